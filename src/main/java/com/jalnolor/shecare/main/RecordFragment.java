/*
 * Records one day of body signs across a nine-page vertical pager and stores them locally, on the
 * server and in the cycle Algorithm. Loading reads the day for recordDate, decodes each packed int
 * into public static state and button selections, and keeps a snapshot. Collecting packs the
 * widgets back into the same bit fields so hasChanged can compare the two. saveRecord uploads
 * pending test-photo records and then syncs or posts the day record. Local storage, runAlgorithm
 * and uploadCycleData are reached through static access methods, EventBus subscribers and
 * JSON-error paths, and a save ends when dealTemperUploadMsg gets code 2 and closes the spinner.
 */
package com.jalnolor.shecare.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.common.RecordButtonIds;
import com.jalnolor.shecare.common.al.Algorithm;
import com.jalnolor.shecare.common.al.CycleOutput;
import com.jalnolor.shecare.common.al.DayInput;
import com.jalnolor.shecare.common.al.DayOutput;
import com.jalnolor.shecare.common.al.UserInfo;
import com.jalnolor.shecare.base.common.baseview.TopBar;
import com.jalnolor.shecare.common.baseview.pickerDialog.recordPickerDialog.BrandPickerDialog;
import com.jalnolor.shecare.common.baseView.picker.dialog.DateTimePickerDialog;
import com.jalnolor.shecare.common.baseview.pickerDialog.recordPickerDialog.TemperaturePickerDialog;
import com.jalnolor.shecare.common.baseview.recordButtonView.RecordOptionCopulationButton;
import com.jalnolor.shecare.common.baseview.recordButtonView.RecordOptionMensesButton;
import com.jalnolor.shecare.common.baseview.recordButtonView.RecordOptionSymptomButton;
import com.jalnolor.shecare.common.baseview.recordButtonView.RecordSelectBBTContentButton;
import com.jalnolor.shecare.common.baseview.recordButtonView.RecordSelectBUltraButton;
import com.jalnolor.shecare.common.baseview.recordButtonView.RecordSelectButton;
import com.jalnolor.shecare.common.baseview.recordButtonView.RecordSelectCopulationButton;
import com.jalnolor.shecare.common.baseview.recordButtonView.RecordSelectCopulationContentButton;
import com.jalnolor.shecare.common.baseview.recordButtonView.RecordSelectEarlyPregnancyButton;
import com.jalnolor.shecare.common.baseview.recordButtonView.RecordSelectMensesButton;
import com.jalnolor.shecare.common.baseview.recordButtonView.RecordSelectMucusButton;
import com.jalnolor.shecare.common.baseview.recordButtonView.RecordSelectOvulationButton;
import com.jalnolor.shecare.common.baseview.recordButtonView.RecordSelectOvulationContentButton;
import com.jalnolor.shecare.common.baseView.verticalViewPager.OnPageChangeListener;
import com.jalnolor.shecare.common.baseview.verticalViewPager.VerticalPagerAdapter;
import com.jalnolor.shecare.common.baseView.verticalViewPager.VerticalViewPager;
import com.jalnolor.shecare.common.helper.ActivityHelper;
import com.jalnolor.shecare.common.db.sync.ALDataSyncer;
import com.jalnolor.shecare.common.db.sync.RecordInfoSyncer;
import com.jalnolor.shecare.common.events.ALUpdateMsg;
import com.jalnolor.shecare.common.events.CheckGynaRecord;
import com.jalnolor.shecare.common.events.RecordDateMsg;
import com.jalnolor.shecare.common.events.RecordSavedMsg;
import com.jalnolor.shecare.common.eventbusmsg.TemperUploadMsg;
import com.jalnolor.shecare.common.events.ViewPagerNumMsg;
import com.jalnolor.shecare.common.eventbusmsg.sync.SyncALDataMsg;
import com.jalnolor.shecare.common.eventbusmsg.sync.SyncRecordInfoMsg;
import com.jalnolor.shecare.common.swipemenulistview.SwipeMenuListView;
import date.DateUtils2;
import com.jalnolor.shecare.common.util.HttpRequestHelper;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.common.util.NetworkUtil;
import com.jalnolor.shecare.common.util.PermissionUtils;
import com.jalnolor.shecare.record.CameraActivity;
import com.jalnolor.shecare.record.HCGCameraActivity;
import com.jalnolor.shecare.record.HCGPhotoAdapter;
import com.jalnolor.shecare.record.LHPhotoAdapter;
import com.jalnolor.shecare.record.bean.UserRecordData;
import com.jalnolor.shecare.record.model.TemperatureRecord;
import com.jaeger.library.StatusBarUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subcriber;

public class RecordFragment extends Fragment {
    /**
     * Set by collectRecordData to 1 when temperatureList has entries and 0 otherwise, then packed
     * into bit 6 of symptomInfo; isRecordInfoChanged strips that bit before comparing symptoms.
     */
    public static int hasTemperature;
    /**
     * Mucus selections, each 0 for none or a 1-based index into the matching RecordButtonIds
     * array: texture sits in bits 1-3, flow in bits 4-6 and colour in bits 7-9 of mucusInfo.
     */
    public static int mucusColorState;
    public static int mucusTextureState;
    public static int mucusFlowState;
    /**
     * Menses fields packed into mensesInfo: status in bits 0-1, flow level in bits 2-4,
     * dysmenorrhea level in bits 5-7 and colour level in bits 8-10, then the block, odour and
     * drossy flags in bits 11, 12 and 13. Levels are 0 for none, else a 1-based button index.
     */
    public static int mensesStatus;
    public static int mensesDysmenorrheaLevel;
    public static int mensesColorLevel;
    public static int mensesBlockFlag;
    public static int mensesOdourFlag;
    public static int mensesDrossyFlag;
    public static int mensesFlowLevel;
    /**
     * Bit 0 of copulationInfo: 1 selects Yes on the copulation page, anything else shows No.
     */
    public static int copulationStatus;
    /**
     * Packed ints for the menses, mucus, copulation and symptom pages, mirrored into dayRecordData
     * by collectRecordData and decoded back by the show* methods; loadDayRecord zeroes all of them
     * first.
     */
    public static int mensesInfo;
    public static int mucusInfo;
    /**
     * Pager page selected at the end of initRecordViews, numbered as in initPageViews from 0 for
     * BBT to 8 for the note page.
     */
    public static int defaultPageIndex;
    public static int copulationInfo;
    public static int symptomInfo;
    public static int defaultTabIndex = 0;

    /* Menses views. */
    RecordSelectMensesButton mensesDysmenorrheaLessBtn;
    RecordSelectMensesButton mensesDysmenorrheaAverageBtn;
    RecordSelectMensesButton mensesDysmenorrheaManyBtn;
    RecordSelectMensesButton mensesFlowBtn1;
    RecordSelectMensesButton mensesFlowBtn2;
    RecordSelectMensesButton mensesFlowBtn3;
    RecordSelectMensesButton mensesFlowBtn4;
    RecordSelectMensesButton mensesFlowBtn5;
    RecordSelectMensesButton mensesColorBtn1;
    RecordSelectMensesButton mensesColorBtn2;
    RecordSelectMensesButton mensesColorBtn3;
    RecordSelectMensesButton mensesColorBtn4;
    RecordSelectMensesButton mensesColorBtn5;
    RecordOptionMensesButton mensesBlockBtn;
    RecordOptionMensesButton mensesOdourBtn;
    RecordOptionMensesButton mensesDrossyBtn;
    ImageView mensesCrossIcon;
    ImageView mensesTickIcon;
    ImageView copulationCrossIcon;
    ImageView copulationTickIcon;
    RelativeLayout mensesEditLayout;
    TextView mensesMeasureHintText;
    /* Copulation views. */
    RecordSelectCopulationButton copulationYesBtn;
    RecordSelectCopulationButton copulationNoBtn;
    RecordSelectCopulationContentButton copulationTimeBtn;
    RecordOptionCopulationButton contraceptionCondomBtn;
    RelativeLayout temperatureEditLayout;
    RecordSelectEarlyPregnancyButton earlyPregnancyStrongPositiveBtn;
    SwipeMenuListView earlyPregnancyPhotoList;
    HCGPhotoAdapter hcgPhotoAdapter;
    Button earlyPregnancyAddPhotoBtn;
    ImageView earlyPregnancyQuestionIcon;
    RecordSelectBUltraButton bUltraYesBtn;
    RecordSelectBUltraButton bUltraNoBtn;
    Button bUltraAddPhotoBtn;
    ImageView bUltraPhotoView;
    ImageView bUltraPhotoTrashIcon;
    RelativeLayout bUltraEditLayout;
    /* Symptom views. */
    RecordOptionSymptomButton symptomMeasureLateBtn;
    RecordOptionSymptomButton symptomStayUpLateBtn;
    RecordOptionSymptomButton symptomTripBtn;
    RecordOptionSymptomButton symptomJetLagBtn;
    RecordOptionSymptomButton symptomHolidayLossLifeBtn;
    RecordOptionSymptomButton symptomWeatherChangeBtn;
    RecordOptionSymptomButton symptomBigPressureBtn;
    RecordOptionSymptomButton symptomTooExcitedBtn;
    RecordOptionSymptomButton symptomDrunkBtn;
    RecordOptionSymptomButton symptomFeverBtn;
    RecordOptionSymptomButton symptomSickBtn;
    RecordOptionSymptomButton symptomBloodBtn;
    RecordOptionCopulationButton contraceptionMedicineBtn;
    RecordOptionCopulationButton contraceptionOtherBtn;
    RecordOptionCopulationButton kneeChestPositionBtn;
    RecordOptionCopulationButton supinePositionBtn;
    RecordOptionCopulationButton otherPositionBtn;
    RelativeLayout copulationEditLayout;
    /* Ovulation views. */
    RecordSelectOvulationButton ovulationYesBtn;
    RecordSelectOvulationButton ovulationNoBtn;
    RecordSelectOvulationButton ovulationTestNegativeBtn;
    RecordSelectOvulationButton ovulationTestWeakPositiveBtn;
    RecordSelectOvulationButton ovulationTestPositiveBtn;
    RecordSelectOvulationButton ovulationTestStrongPositiveBtn;
    RecordSelectOvulationContentButton ovulationPaperBrandBtn;
    RecordSelectOvulationContentButton ovulationTimeBtn;
    Button ovulationAddPhotoBtn;
    Button ovulationAddPaperBtn;
    Button ovulationRetakePhotoBtn;
    Button ovulationDeletePhotoBtn;
    ImageView ovulationQuestionIcon;
    RelativeLayout ovulationEditLayout;
    SwipeMenuListView ovulationPhotoList;
    /* Early pregnancy views. */
    RecordSelectEarlyPregnancyButton earlyPregnancyNegativeBtn;
    RecordSelectEarlyPregnancyButton earlyPregnancyWeakPositiveBtn;
    RecordSelectEarlyPregnancyButton earlyPregnancyPositiveBtn;
    LinearLayout baseTemperatureLayout;
    /* Navigation page related views. */
    View bbtPageView;
    View mucusPageView;
    View mensesPageView;
    View copulationPageView;
    View ovulationPageView;
    View earlyPregnancyPageView;
    View bUltraPageView;
    View symptomPageView;
    View notePageView;
    /**
     * Page roots in pager order. Each init*Views call searches only its own page, so a widget
     * lookup cannot pick up a same-id view from another page.
     */
    List<View> pageViews;
    /* Temperature related views. */
    TextView baseTemperatureText;
    private TextView baseTemperatureTimeText;
    TextView temperature1Text;
    private TextView temperature1TimeText;
    TextView temperature2Text;
    private TextView temperature2TimeText;
    TextView temperature3Text;
    private TextView temperature3TimeText;
    RecordOptionSymptomButton symptomDizzyBtn;
    RecordOptionSymptomButton symptomBackacheBtn;
    RecordOptionSymptomButton symptomAnxiousBtn;
    RecordOptionSymptomButton symptomBellyacheBtn;
    RecordOptionSymptomButton symptomHeadacheBtn;
    RecordOptionSymptomButton symptomBreastTendernessBtn;
    RecordOptionSymptomButton symptomBodyAchesBtn;
    LinearLayout baseTemperatureEditLayout;
    /**
     * Date part of the top bar text. Loads, saves and algorithm steps key on it after appending a
     * time such as " 00:00:00" or " 12:00:00" for DateUtils2.getStringToDate.
     */
    String recordDate;
    VerticalViewPager pageViewPager;
    private VerticalPagerAdapter pageAdapter;
    /**
     * Algorithm outputs captured at the end of runAlgorithm and sent by uploadCycleData; they stay
     * null until a step has run in this instance, and null parts are left out of the request.
     */
    private JSONArray cycleOutputJson;
    private JSONArray dayOutputJson;
    private JSONObject userInfoJson;
    Algorithm algorithm;
    String spareText;
    /**
     * Local database access for day records, temperatures, test-photo records, cycle and day
     * outputs and user preferences.
     */
    ActivityHelper recordDao;
    /**
     * Set in onCreateView before the page views are built; its first ten characters are the day
     * key for today's LH and HCG records and for camera results.
     */
    String currentDate;
    /**
     * Reset to the placeholder text by loadDayRecord; showTemperaturePicker treats that
     * placeholder as having no value yet.
     */
    RecordSelectButton temperatureAddBtn;
    /**
     * Starts at the current time; collectRecordData appends its hour:minute text to recordDate
     * when a new record gets its date.
     */
    RecordSelectButton temperatureTimeBtn;
    Button temperatureConfirmBtn;
    View rootView;
    /**
     * Its text is the shown day: recordDate, isToday and the dates of photo records taken on other
     * days are all derived from it.
     */
    TopBar topBar;
    private Button baseTemperatureEditBtn;
    private Button temperature1EditBtn;
    private Button temperature2EditBtn;
    private Button temperature3EditBtn;
    private Button baseTemperatureDeleteBtn;
    private Button temperature1DeleteBtn;
    private Button temperature2DeleteBtn;
    private Button temperature3DeleteBtn;
    private Button temperature1ToBbtBtn;
    private Button temperature2ToBbtBtn;
    private Button temperature3ToBbtBtn;
    /**
     * Side marks on the right of the pager; onCreateView checks the BBT mark first.
     */
    RadioGroup marksRadioGroup;
    LHPhotoAdapter lhPhotoAdapter;
    private EditText noteEdit;
    /**
     * BBT value when the day was loaded, 0.0 when it has none. runAlgorithm runs a BBT step only
     * when the first temperature differs from it and then updates it, so a repeat run in the same
     * session skips that step.
     */
    private double originalBbtTemperature;
    /**
     * Mucus info as loaded; runAlgorithm runs the mucus step only for a non-zero value that
     * differs from this, then stores the new value.
     */
    private int originalMucusInfo;
    private int originalMensesStatus;
    private String copulationTime;
    private String memoInfo;
    LinearLayout temperature1Layout;
    /**
     * Saving spinner. dealTemperUploadMsg only reports success while it is non-null and showing,
     * and onPause dismisses it and sets it to null.
     */
    ProgressDialog progressDialog;
    LinearLayout temperature1EditLayout;
    LinearLayout temperature2Layout;
    LinearLayout temperature2EditLayout;
    LinearLayout temperature3Layout;
    LinearLayout temperature3EditLayout;
    View temperatureLayout;
    View mucusLayout;
    /* Mucus views. */
    RecordSelectMucusButton mucusDryBtn;
    RecordSelectMucusButton mucusWetBtn;
    RecordSelectMucusButton mucusMilkyBtn;
    RecordSelectMucusButton mucusWateryBtn;
    RecordSelectMucusButton mucusFlowNoBtn;
    RecordSelectMucusButton mucusFlowLessBtn;
    RecordSelectMucusButton mucusFlowAverageBtn;
    RecordSelectMucusButton mucusFlowManyBtn;
    RecordSelectMucusButton mucusColorTransparentBtn;
    RecordSelectMucusButton mucusColorWhiteBtn;
    RecordSelectMucusButton mucusColorBloodBtn;
    RelativeLayout mucusEditLayout;
    RecordSelectMensesButton mensesYesBtn;
    RecordSelectMensesButton mensesNoBtn;
    RecordSelectMensesButton mensesDysmenorrheaNoBtn;
    /**
     * lhPhotoList and hcgPhotoList back the photo adapters with rows for the shown date. The three
     * *RecordList fields hold the latest query result and are read again by uploadGynaImages.
     */
    List<CheckGynaRecord> lhPhotoList = new ArrayList<>();
    List<CheckGynaRecord> lhRecordList = new ArrayList<>();
    List<CheckGynaRecord> hcgRecordList = new ArrayList<>();
    List<CheckGynaRecord> hcgPhotoList = new ArrayList<>();
    List<CheckGynaRecord> bUltraRecordList = new ArrayList<>();
    private DateUtil dateHelper = new DateUtil();
    /**
     * Working copy of the day's record. collectRecordData writes the widgets into it, and
     * saveRecordData and uploadRecordData store or send it.
     */
    public UserRecordData dayRecordData = new UserRecordData();
    /**
     * Day temperatures with the BBT (isBBT 1) at index 0 and the rest in measure-time order after
     * sorting; showTemperatures displays up to four rows from it.
     */
    public List<TemperatureRecord> temperatureList = new ArrayList<>();
    /**
     * Records removed in the UI, marked isDelete 1. They are saved and uploaded together with the
     * kept ones so the deletion is stored, and each load clears the list.
     */
    List<TemperatureRecord> deletedTemperatureList = new ArrayList<>();
    /**
     * Set by showMensesHint. originalMensesStart 1 puts the menses page in start mode and 0 in end
     * mode, while currentMensesStart says whether the day already counted as menses at load.
     * runAlgorithm and saveRecord combine these with mensesStatus to tell which menses change was
     * made.
     */
    private int originalMensesStart = 0;
    private int originalMensesEnd = 0;
    private int currentMensesStart = 0;
    /**
     * Raised by any algorithm step inside runAlgorithm and cleared there once the outputs have
     * been collected.
     */
    private boolean algorithmNeedsRun = false;
    boolean algorithmExecuted = false;
    private boolean hasPendingChange = false;
    /**
     * UUID file name, without .jpg, of the last B-ultra capture started by takePhoto;
     * onActivityResult uses it for the file path and the database row.
     */
    private String photoName = null;
    /**
     * lhResult and hcgResult are passed to the camera activities and sent as the result of every
     * LH or HCG entry built by getLHJson and getHCGJson.
     */
    int lhResult = 0;
    int hcgResult = 0;
    private int spareStateA = 0;
    private int spareStateB = 0;
    private int spareStateC = 0;
    /**
     * Downsampled bitmap of the last B-ultra capture; uploadGynaImages recycles it.
     */
    private Bitmap bUltraBitmap = null;
    /**
     * Snapshot of the record as loaded, compared with dayRecordData by isRecordInfoChanged. Its
     * mensesInfo is overwritten at the end of loadDayRecord with the value rebuilt from the static
     * fields, so selections made by showMensesHint do not count as edits.
     */
    private UserRecordData savedRecordData = new UserRecordData();
    /**
     * Temperature values at load, in list order, compared index by index by isTemperatureChanged.
     */
    private List<Double> originalTemperatures = new ArrayList<>();
    /**
     * Set by every camera result, including a cancelled one, and cleared at the end of
     * uploadGynaImages; hasChanged counts it as a change on its own.
     */
    boolean photoChanged = false;
    /**
     * Whether the top bar showed today when a camera was opened; onActivityResult uses it to date
     * the B-ultra row.
     */
    boolean isToday = true;
    /**
     * Shifted date computed by changeGynaRecordDate; the camera methods use it for photos on a day
     * other than today, and it stays null until the top bar date has been shifted.
     */
    String selectedDateStr = null;
    /**
     * Listener objects each hold this fragment; the init*Views methods attach them to the page
     * widgets.
     */
    private OnPageChangeListener pageChangeListener = new RecordPageChangeListener(this);
    private RadioGroup.OnCheckedChangeListener marksCheckListener = new RecordMarksCheckedListener(this);
    public View.OnClickListener temperatureClickListener = new TemperatureClickListener(this);
    public View.OnClickListener mucusClickListener = new MucusClickListener(this);
    public View.OnClickListener mensesClickListener = new MensesClickListener(this);
    public View.OnClickListener copulationClickListener = new CopulationClickListener(this);
    public View.OnClickListener ovulationClickListener = new OvulationClickListener(this);
    public View.OnClickListener earlyPregnancyClickListener = new EarlyPregnancyClickListener(this);
    public View.OnClickListener bUltraClickListener = new BUltraClickListener(this);

    /**
     * Static bridges that let other classes in this package reach the private methods below; each
     * passes its arguments through unchanged.
     */
    static void accessChangeTopBarDate(RecordFragment fragment, int days) {
        fragment.changeTopBarDate(days);
    }

    /**
     * syncType is written into the record's isSynced flag before it is stored; the JSON-error path
     * in uploadRecordData passes 0.
     */
    static void accessSaveRecordData(RecordFragment fragment, int syncType) {
        fragment.saveRecordData(syncType);
    }

    static void accessSetTopBarColor(RecordFragment fragment, String date) {
        fragment.setTopBarColor(date);
    }

    /**
     * Each kept and each deleted temperature gets syncType before it is saved.
     */
    static void accessSaveTemperatures(RecordFragment fragment, int syncType) {
        fragment.saveTemperatures(syncType);
    }

    /**
     * Online this starts ALDataSyncer; offline it runs runAlgorithm straight away with the same
     * syncType.
     */
    static void accessSyncAlgorithmData(RecordFragment fragment, int syncType) {
        fragment.syncAlgorithmData(syncType);
    }

    /**
     * syncType 1 makes runAlgorithm finish with uploadCycleData; any other value ends with a
     * code-2 TemperUploadMsg instead.
     */
    static void accessRunAlgorithm(RecordFragment fragment, int syncType) {
        fragment.runAlgorithm(syncType);
    }

    /**
     * Registration happens at construction, not in onCreate, so messages can arrive before any
     * view exists; setViewPagerNum and syncRecordChangeALData check for null fields for that case.
     * onDestroy is the matching unregister.
     */
    public RecordFragment() {
        EventBus.getDefault().register(this);
    }

    /**
     * Order matters here: the pager must exist before initPageViews sets its adapter, recordDao
     * and currentDate must exist before initRecordViews queries photo records, and initTopBar
     * inside initRecordViews sets recordDate before loadDayRecord reads it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        long timeStart = System.currentTimeMillis();
        Logger.i("get in RecordFragment start!");
        rootView = inflater.inflate(R.layout.fragment_record, container, false);
        pageViewPager = (VerticalViewPager) rootView.findViewById(R.id.record_viewpager);
        // Created before the page initialisers because the ovulation, early-pregnancy and B-ultra
        // setups query the database through it.
        recordDao = new ActivityHelper(getActivity());
        initPageViews(inflater);
        marksRadioGroup = (RadioGroup) rootView.findViewById(R.id.record_right_marks_group);
        marksRadioGroup.setOnCheckedChangeListener(marksCheckListener);
        // RadioGroup.check fires marksCheckListener when the checked id changes, so the BBT mark
        // is selected through the same listener path as a tap.
        marksRadioGroup.check(R.id.record_right_bbt_selected_mark);

        // Both must be set before initRecordViews: the photo loaders there slice currentDate, and
        // the algorithm is needed by later saves.
        algorithm = new Algorithm(getActivity());
        currentDate = dateHelper.getDate();

        // Reads the stored day for recordDate and fills every page; it needs all widgets found by
        // initRecordViews.
        initRecordViews();
        loadDayRecord();
        Logger.i("get in RecordFragment end! time = " + (System.currentTimeMillis()- timeStart));
        return rootView;
    }

    /**
     * initPageViews.
     *
     * @param inflater
     */
    private void initPageViews(LayoutInflater inflater) {
        // Page order fixes the indices used by defaultPageIndex and ViewPagerNumMsg: 0 BBT, 1
        // mucus, 2 menses, 3 copulation, 4 ovulation, 5 early pregnancy, 6 B-ultra, 7 symptom, 8
        // note. Each page is inflated with a null parent, so its root layout parameters from XML
        // are not applied at inflation.
        pageViews = new ArrayList<>();
        bbtPageView = inflater.inflate(R.layout.record_bbt_layout, null);
        pageViews.add(bbtPageView);
        mucusPageView = inflater.inflate(R.layout.record_mucus_layout, null);
        pageViews.add(mucusPageView);
        mensesPageView = inflater.inflate(R.layout.record_menses_layout, null);
        pageViews.add(mensesPageView);
        copulationPageView = inflater.inflate(R.layout.record_copulation_layout, null);
        pageViews.add(copulationPageView);
        ovulationPageView = inflater.inflate(R.layout.record_ovulation_layout, null);
        pageViews.add(ovulationPageView);
        earlyPregnancyPageView = inflater.inflate(R.layout.record_early_pregnancy_layout, null);
        pageViews.add(earlyPregnancyPageView);
        bUltraPageView = inflater.inflate(R.layout.record_b_ultra_layout, null);
        pageViews.add(bUltraPageView);
        symptomPageView = inflater.inflate(R.layout.record_symptom_layout, null);
        pageViews.add(symptomPageView);
        notePageView = inflater.inflate(R.layout.record_note_layout, null);
        pageViews.add(notePageView);
        pageAdapter = new VerticalPagerAdapter(pageViews);
        pageViewPager.setAdapter(pageAdapter);
        pageViewPager.setOnPageChangeListener(pageChangeListener);
    }

    /**
     * Init all views of every record page.
     */
    private void initRecordViews() {
        // initTopBar runs first so recordDate is set. initTemperatureViews calls showTemperatures
        // while temperatureList is still empty, hiding every temperature row until the day is
        // loaded.
        initTopBar(rootView);
        initTemperatureViews(bbtPageView);
        initMucusViews(mucusPageView);
        initMensesViews(mensesPageView);
        initCopulationViews(copulationPageView);
        initOvulationViews(ovulationPageView);
        initEarlyPregnancyViews(earlyPregnancyPageView);
        initBUltraViews(bUltraPageView);
        initSymptomViews(symptomPageView);
        initNoteView(notePageView);
        pageViewPager.setCurrentItem(defaultPageIndex);
    }

    /**
     * Load the record data from DB and display to UI.
     */
    final void loadDayRecord() {
        // Zeroing every static field and cached value first keeps the previously shown day from
        // leaking into this one, because the show* methods only set what the stored ints contain.
        mensesInfo = 0;
        mucusInfo = 0;
        mucusColorState = 0;
        mucusTextureState = 0;
        mucusFlowState = 0;
        mensesStatus = 0;
        mensesDysmenorrheaLevel = 0;
        mensesColorLevel = 0;
        mensesBlockFlag = 0;
        mensesOdourFlag = 0;
        mensesDrossyFlag = 0;
        mensesFlowLevel = 0;
        memoInfo = null;
        copulationTime = null;
        copulationStatus = 0;
        symptomInfo = 0;
        copulationInfo = 0;
        originalBbtTemperature = 0.0;
        originalMensesStatus = 0;
        originalMucusInfo = 0;
        // Widget resets run before the stored values are applied, so a day without a stored record
        // shows a blank page.
        temperatureAddBtn.setText(getResources().getString(R.string.record_bbt_temperature));
        resetMucusViews();
        resetMensesViews();
        resetCopulationViews();
        resetSymptomViews();
        hideTemperatureEditLayouts();
        noteEdit.setText(null);
        // An empty or null id means no record exists for the day, and only the resets above apply.
        dayRecordData = recordDao.getSelectedDayRecordData(App.userName, recordDate);
        // Snapshot taken straight from the database record for isRecordInfoChanged; mensesInfo in
        // it is replaced again at the end of this method.
        savedRecordData.setMensesInfo(dayRecordData.getMensesInfo());
        savedRecordData.setMucusInfo(dayRecordData.getMucusInfo());
        savedRecordData.setCopulationInfo(dayRecordData.getCopulationInfo());
        savedRecordData.setMemoInfo(dayRecordData.getMemoInfo());
        savedRecordData.setSexTime(dayRecordData.getSexTime());
        savedRecordData.setSymptomInfo(dayRecordData.getSymptomInfo());
        Logger.i(dayRecordData.getId());
        // Each show* call decodes its packed int into the static fields and selects the matching
        // buttons.
        if (dayRecordData.getId() != null && !"".equals(dayRecordData.getId())) {
            mucusInfo = dayRecordData.getMucusInfo();
            originalMucusInfo = mucusInfo;
            Logger.i("mucus info:" + mucusInfo);
            showMucusInfo(mucusInfo);
            mensesInfo = dayRecordData.getMensesInfo();
            showMensesInfo(mensesInfo);
            copulationInfo = dayRecordData.getCopulationInfo();
            showCopulationInfo();
            symptomInfo = dayRecordData.getSymptomInfo();
            showSymptomInfo();
            // A sexTime of 0 means no time is stored, so the button keeps the placeholder that
            // resetCopulationViews set.
            if (0L != dayRecordData.getSexTime()) {
                copulationTime = DateUtils2.getTimeStr(dayRecordData.getSexTime());
                copulationTimeBtn.setText(copulationTime);
            }
            memoInfo = dayRecordData.getMemoInfo();
            if (memoInfo != null) {
                noteEdit.setText(memoInfo);
            }
        }
        // deletedTemperatureList and originalTemperatures start empty for every day;
        // temperatureList is then replaced by the query.
        temperatureList.clear();
        deletedTemperatureList.clear();
        originalTemperatures.clear();
        temperatureList = recordDao.getSelectedDayTemperature(App.userName, recordDate);
        Logger.i("selectedDayTemper:" + temperatureList.size());
        if (temperatureList.size() != 0) {
            // Marking index 0 as BBT before sortTemperatureList keeps the first record returned by
            // the query in front, so the sort only orders the remaining records by measure time.
            temperatureList.get(0).setIsBBT(1);
            sortTemperatureList();
            // Baseline values are stored in the sorted order, the same order isTemperatureChanged
            // compares in.
            originalBbtTemperature = temperatureList.get(0).getTemperature();
            for (int i = 0; i < temperatureList.size(); i++) {
                originalTemperatures.add(Double.valueOf(temperatureList.get(i).getTemperature()));
            }
        }
        showTemperatures();
        // showMensesHint can click Yes and set mensesStatus, so mensesInfo is rebuilt afterwards
        // and the snapshot updated. A day stored with mensesInfo 0 that the hint turns to Yes then
        // snapshots as 1, the same value collectRecordData will produce, so it does not read as
        // changed.
        showMensesHint();
        // Same packing as collectRecordData: status 1, flow 3, dysmenorrhea 2, colour 1 and the
        // block flag give 1 + 12 + 64 + 256 + 2048 = 2381.
        mensesInfo = mensesStatus | mensesDysmenorrheaLevel << 5 | mensesFlowLevel << 2 | mensesColorLevel << 8
                | mensesBlockFlag << 11 | mensesOdourFlag << 12 | mensesDrossyFlag << 13;
        savedRecordData.setMensesInfo(mensesInfo);
        originalMensesStatus = mensesStatus;
    }

    /**
     * Moves the BBT temperature to the front and sorts the others by measure time.
     */
    private void sortTemperatureList() {
        if (temperatureList.size() > 1) {
            // When several records carry isBBT 1, each later one is swapped to the front in turn,
            // so the last flagged record in the list ends up at index 0.
            if (temperatureList.get(0).getIsBBT() != 1) {
                for (int i = 1; i < temperatureList.size(); i++) {
                    if (temperatureList.get(i).getIsBBT() == 1) {
                        TemperatureRecord first = temperatureList.get(0);
                        temperatureList.set(0, temperatureList.get(i));
                        temperatureList.set(i, first);
                    }
                }
            }
            // Exchange sort of indices 1 onwards by ascending measure time; index 0 stays as the
            // BBT. Times 9, 7, 8 at indices 1 to 3 become 7, 8, 9. With two records only one
            // non-BBT entry exists, so no ordering is needed.
            if (temperatureList.size() > 2) {
                for (int i = 1; i < temperatureList.size(); i++) {
                    for (int j = i + 1; j < temperatureList.size(); j++) {
                        if (temperatureList.get(j).getMeasureTime() < temperatureList.get(i).getMeasureTime()) {
                            TemperatureRecord record = temperatureList.get(i);
                            temperatureList.set(i, temperatureList.get(j));
                            temperatureList.set(j, record);
                        }
                    }
                }
            }
        }
    }

    /**
     * Sets each symptom button's selected value to one bit of symptomInfo, using the bit numbers
     * collectRecordData packs: sick 2, drunk 3, trip 4, stay up late 5, fever 7, blood 8, dizzy 9,
     * backache 10, anxious 11, bellyache 12, headache 13, breast tenderness 14, body aches 16,
     * then measure late, jet lag, holiday, weather change, big pressure and too excited at 17 to
     * 22. Bit 6 is the temperature flag and has no button.
     */
    private void showSymptomInfo() {
        symptomMeasureLateBtn.setBackgroundColor(getBits(symptomInfo, 1, 17));
        symptomStayUpLateBtn.setBackgroundColor(getBits(symptomInfo, 1, 5));
        symptomTripBtn.setBackgroundColor(getBits(symptomInfo, 1, 4));
        symptomJetLagBtn.setBackgroundColor(getBits(symptomInfo, 1, 18));
        symptomHolidayLossLifeBtn.setBackgroundColor(getBits(symptomInfo, 1, 19));
        symptomWeatherChangeBtn.setBackgroundColor(getBits(symptomInfo, 1, 20));
        symptomBigPressureBtn.setBackgroundColor(getBits(symptomInfo, 1, 21));
        symptomTooExcitedBtn.setBackgroundColor(getBits(symptomInfo, 1, 22));
        symptomDrunkBtn.setBackgroundColor(getBits(symptomInfo, 1, 3));
        symptomFeverBtn.setBackgroundColor(getBits(symptomInfo, 1, 7));
        symptomSickBtn.setBackgroundColor(getBits(symptomInfo, 1, 2));
        symptomBloodBtn.setBackgroundColor(getBits(symptomInfo, 1, 8));
        symptomDizzyBtn.setBackgroundColor(getBits(symptomInfo, 1, 9));
        symptomBackacheBtn.setBackgroundColor(getBits(symptomInfo, 1, 10));
        symptomAnxiousBtn.setBackgroundColor(getBits(symptomInfo, 1, 11));
        symptomBellyacheBtn.setBackgroundColor(getBits(symptomInfo, 1, 12));
        symptomHeadacheBtn.setBackgroundColor(getBits(symptomInfo, 1, 13));
        symptomBreastTendernessBtn.setBackgroundColor(getBits(symptomInfo, 1, 14));
        symptomBodyAchesBtn.setBackgroundColor(getBits(symptomInfo, 1, 16));
    }

    /**
     * Bit 0 chooses Yes or No and swaps the tick and cross icons. Bits 1 to 3 are the
     * contraception options and bits 7 to 9 the positions, each 0 or 1 written as the button's
     * background-colour value, which collectRecordData reads back into the same bits.
     */
    private void showCopulationInfo() {
        copulationStatus = getBits(copulationInfo, 1, 0);
        if (copulationStatus == 1) {
            copulationYesBtn.clickAction(copulationPageView);
            copulationTickIcon.setImageResource(R.drawable.record_tick_white);
            copulationCrossIcon.setImageResource(R.drawable.record_copulation_cross);
        } else {
            copulationNoBtn.clickAction(copulationPageView);
            copulationTickIcon.setImageResource(R.drawable.record_copulation_tick);
            copulationCrossIcon.setImageResource(R.drawable.record_cross_white);
        }
        contraceptionCondomBtn.setBackgroundColor(getBits(copulationInfo, 1, 1));
        contraceptionMedicineBtn.setBackgroundColor(getBits(copulationInfo, 1, 2));
        contraceptionOtherBtn.setBackgroundColor(getBits(copulationInfo, 1, 3));
        kneeChestPositionBtn.setBackgroundColor(getBits(copulationInfo, 1, 7));
        supinePositionBtn.setBackgroundColor(getBits(copulationInfo, 1, 8));
        otherPositionBtn.setBackgroundColor(getBits(copulationInfo, 1, 9));
    }

    /**
     * Clears every button in RecordButtonIds.SYMPTOM_IDS to 0, the value collectRecordData packs
     * as a clear bit.
     */
    private void resetSymptomViews() {
        for (int i = 0; i < RecordButtonIds.SYMPTOM_IDS.length; i++) {
            ((RecordOptionSymptomButton) symptomPageView.findViewById(RecordButtonIds.SYMPTOM_IDS[i])).setBackgroundColor(0);
        }
    }

    private void hideTemperatureEditLayouts() {
        // Collapses every per-row edit panel so a newly loaded day opens with none expanded.
        temperature1EditLayout.setVisibility(View.GONE);
        baseTemperatureEditLayout.setVisibility(View.GONE);
        temperature2EditLayout.setVisibility(View.GONE);
        temperature3EditLayout.setVisibility(View.GONE);
    }

    final void resetCopulationViews() {
        // Returns the copulation page to No with every contraception and position option at 0, and
        // puts the placeholder back on the time button; collectRecordData leaves sexTime alone
        // while that placeholder shows.
        copulationTickIcon.setImageResource(R.drawable.record_copulation_tick);
        copulationCrossIcon.setImageResource(R.drawable.record_cross_white);
        copulationNoBtn.clickAction(copulationPageView);
        for (int i = 0; i < RecordButtonIds.COPULATION_CONTRACEPTION_IDS.length; i++) {
            ((RecordOptionCopulationButton) copulationPageView
                    .findViewById(RecordButtonIds.COPULATION_CONTRACEPTION_IDS[i])).setBackgroundColor(0);
        }
        for (int i = 0; i < RecordButtonIds.COPULATION_POSITION_IDS.length; i++) {
            ((RecordOptionCopulationButton) copulationPageView
                    .findViewById(RecordButtonIds.COPULATION_POSITION_IDS[i])).setBackgroundColor(0);
        }
        copulationTimeBtn.setColor(0);
        copulationTimeBtn.setText(R.string.record_copulation_time);
    }

    private void showMucusInfo(int info) {
        // Decodes three 3-bit fields and clicks the button at index value minus 1 in the matching
        // id array; 0 selects nothing. For 404: texture (404 >> 1) & 7 = 2, flow (404 >> 4) & 7 =
        // 1, colour (404 >> 7) & 7 = 3. A stored value must not exceed the length of its id array.
        mucusTextureState = getBits(info, 3, 1);
        if (mucusTextureState > 0) {
            ((RecordSelectMucusButton) mucusPageView
                    .findViewById(RecordButtonIds.MUCUS_TEXTURE_IDS[mucusTextureState - 1])).clickAction(mucusPageView);
        }
        mucusFlowState = getBits(info, 3, 4);
        if (mucusFlowState > 0) {
            ((RecordSelectMucusButton) mucusPageView
                    .findViewById(RecordButtonIds.MUCUS_FLOW_IDS[mucusFlowState - 1])).clickAction(mucusPageView);
        }
        mucusColorState = getBits(info, 3, 7);
        if (mucusColorState > 0) {
            ((RecordSelectMucusButton) mucusPageView
                    .findViewById(RecordButtonIds.MUCUS_COLOR_IDS[mucusColorState - 1])).clickAction(mucusPageView);
        }
    }

    private void resetMucusViews() {
        // setColor(0) on all eleven mucus buttons; the matching state fields are zeroed separately
        // at the top of loadDayRecord.
        mucusDryBtn.setColor(0);
        mucusWetBtn.setColor(0);
        mucusMilkyBtn.setColor(0);
        mucusWateryBtn.setColor(0);
        mucusFlowNoBtn.setColor(0);
        mucusFlowLessBtn.setColor(0);
        mucusFlowAverageBtn.setColor(0);
        mucusFlowManyBtn.setColor(0);
        mucusColorTransparentBtn.setColor(0);
        mucusColorWhiteBtn.setColor(0);
        mucusColorBloodBtn.setColor(0);
    }

    private void showMensesInfo(int info) {
        // Status comes from the low two bits, and only 1 selects Yes, so 0, 2 and 3 all show No.
        // Flow, dysmenorrhea and colour are 3-bit levels at offsets 2, 5 and 8 that click the
        // button at level minus 1, and bits 11 to 13 are single flags. For 2381: status 1, flow 3,
        // dysmenorrhea 2, colour 1, block 1, odour 0, drossy 0.
        mensesStatus = getBits(info, 2, 0);
        originalMensesStatus = mensesStatus;
        if (mensesStatus == 1) {
            mensesYesBtn.clickAction(mensesPageView);
            mensesTickIcon.setImageResource(R.drawable.record_tick_white);
            mensesCrossIcon.setImageResource(R.drawable.record_menses_cross);
        } else {
            mensesTickIcon.setImageResource(R.drawable.record_menses_tick);
            mensesCrossIcon.setImageResource(R.drawable.record_cross_white);
            mensesNoBtn.clickAction(mensesPageView);
        }
        mensesFlowLevel = getBits(info, 3, 2);
        if (mensesFlowLevel > 0) {
            ((RecordSelectMensesButton) mensesPageView
                    .findViewById(RecordButtonIds.MENSES_FLOW_IDS[mensesFlowLevel - 1])).clickAction(mensesPageView);
        }
        mensesDysmenorrheaLevel = getBits(info, 3, 5);
        if (mensesDysmenorrheaLevel > 0) {
            ((RecordSelectMensesButton) mensesPageView
                    .findViewById(RecordButtonIds.MENSES_DYSMENORRHEA_IDS[mensesDysmenorrheaLevel - 1]))
                    .clickAction(mensesPageView);
        }
        mensesColorLevel = getBits(info, 3, 8);
        if (mensesColorLevel > 0) {
            ((RecordSelectMensesButton) mensesPageView
                    .findViewById(RecordButtonIds.MENSES_COLOR_IDS[mensesColorLevel - 1])).clickAction(mensesPageView);
        }
        mensesBlockFlag = getBits(info, 1, 11);
        mensesBlockBtn.setBackgroundColor(mensesBlockFlag);
        mensesOdourFlag = getBits(info, 1, 12);
        mensesOdourBtn.setBackgroundColor(mensesOdourFlag);
        mensesDrossyFlag = getBits(info, 1, 13);
        mensesDrossyBtn.setBackgroundColor(mensesDrossyFlag);
    }

    private void resetMensesViews() {
        // Resets by restoring default drawables and text colour rather than calling clickAction.
        // Colour buttons take the drawable at the same index in MENSES_COLOR_DRAWABLES, so that
        // array must line up with MENSES_COLOR_IDS.
        mensesTickIcon.setImageResource(R.drawable.record_menses_tick);
        mensesCrossIcon.setImageResource(R.drawable.record_cross_white);
        mensesNoBtn.clickAction(mensesPageView);
        for (int i = 0; i < RecordButtonIds.MENSES_FLOW_IDS.length; i++) {
            ((RecordSelectMensesButton) mensesPageView.findViewById(RecordButtonIds.MENSES_FLOW_IDS[i]))
                    .setBackground(getResources()
                    .getDrawable(R.drawable.record_menses_flow_button_default));
        }
        for (int i = 0; i < RecordButtonIds.MENSES_DYSMENORRHEA_IDS.length; i++) {
            RecordSelectMensesButton button = (RecordSelectMensesButton) mensesPageView
                    .findViewById(RecordButtonIds.MENSES_DYSMENORRHEA_IDS[i]);
            button.setBackground(getResources().getDrawable(R.drawable.record_menses_button_default));
            button.setTextColor(getResources().getColor(R.color.yjq_color));
        }
        for (int i = 0; i < RecordButtonIds.MENSES_COLOR_IDS.length; i++) {
            ((RecordSelectMensesButton) mensesPageView.findViewById(RecordButtonIds.MENSES_COLOR_IDS[i]))
                    .setBackground(getResources().getDrawable(RecordButtonIds.MENSES_COLOR_DRAWABLES[i]));
        }
        mensesBlockBtn.setBackgroundColor(0);
        mensesOdourBtn.setBackgroundColor(0);
        mensesDrossyBtn.setBackgroundColor(0);
    }

    final boolean hasChanged() {
        // Both checks run before combining, so isTemperatureChanged logs even when the record
        // already differs. Callers must run collectRecordData first so dayRecordData reflects the
        // widgets.
        boolean recordChanged = isRecordInfoChanged();
        boolean temperatureChanged = isTemperatureChanged();
        return recordChanged || temperatureChanged || photoChanged;
    }

    public void checkChangeAndBackHome() {
        // Collects first so the comparison sees the current widgets. Only a change brings up the
        // save prompt, whose answers go to SaveConfirmListener and SaveCancelListener.
        collectRecordData();
        if (hasChanged()) {
            Dialog dialog = new AlertDialog.Builder(getActivity())
                    .setTitle(getString(R.string.warm_prompt))
                    .setMessage(getString(R.string.save_commit))
                    .setPositiveButton(getString(R.string.sure), new SaveConfirmListener(this))
                    .setNegativeButton(getString(R.string.cancel), new SaveCancelListener(this)).create();
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    private boolean isTemperatureChanged() {
        // A size difference counts as a change; equal sizes compare values index by index with
        // exact double equality. Measure times are not compared, so editing only a time does not
        // count. Baseline [36.5, 36.7] against [36.7, 36.5] after setAsBBT does count.
        boolean changed = false;
        Logger.e("originDayTempers.size():" + originalTemperatures.size() + "selectedDayTemper.size():"
                + temperatureList.size());
        if (originalTemperatures.size() != temperatureList.size()) {
            changed = true;
        } else if (originalTemperatures.size() > 0) {
            for (int i = 0; i < originalTemperatures.size(); i++) {
                if (originalTemperatures.get(i).doubleValue() != temperatureList.get(i).getTemperature()) {
                    return true;
                }
            }
            return changed;
        }
        return changed;
    }

    private boolean isRecordInfoChanged() {
        // Compares the menses, sex time, copulation and mucus ints first, then the symptom bits
        // without bit 6, then the memo. For the memo, null and an empty string count as equal, so
        // a note that was null and is now empty is not a change.
        boolean changed;
        if (savedRecordData.getMensesInfo() != dayRecordData.getMensesInfo()) {
            changed = true;
        } else if (savedRecordData.getSexTime() != dayRecordData.getSexTime()) {
            changed = true;
        } else if (savedRecordData.getCopulationInfo() != dayRecordData.getCopulationInfo()) {
            changed = true;
        } else if (savedRecordData.getMucusInfo() != dayRecordData.getMucusInfo()) {
            changed = true;
        } else {
            // Bit 6 of the symptom info only marks a recorded temperature and is ignored here.
            int savedSymptomInfo = savedRecordData.getSymptomInfo();
            // Removing 64 only when bit 6 is set takes out the temperature flag alone: saved 68
            // and current 4 both become 4 and compare equal.
            int savedSymptoms = getBits(savedRecordData.getSymptomInfo(), 1, 6) != 0 ? savedSymptomInfo - 64
                    : savedSymptomInfo;
            int currentSymptomInfo = dayRecordData.getSymptomInfo();
            if (savedSymptoms != (getBits(dayRecordData.getSymptomInfo(), 1, 6) != 0 ? currentSymptomInfo - 64
                    : currentSymptomInfo)) {
                changed = true;
            } else {
                if (savedRecordData.getMemoInfo() != null && dayRecordData.getMemoInfo() != null) {
                    if (!savedRecordData.getMemoInfo().equals(dayRecordData.getMemoInfo())) {
                        return true;
                    }
                } else {
                    if (savedRecordData.getMemoInfo() != null && !"".equals(savedRecordData.getMemoInfo())
                            && dayRecordData.getMemoInfo() == null) {
                        return true;
                    }
                    if (savedRecordData.getMemoInfo() == null && dayRecordData.getMemoInfo() != null
                            && !"".equals(dayRecordData.getMemoInfo())) {
                        return true;
                    }
                }
                changed = false;
            }
        }
        return changed;
    }

    /**
     * Returns the value of the given number of bits starting at the given offset.
     */
    private int getBits(int value, int bitCount, int offset) {
        // Shift binds tighter than &, so this is (value >> offset) & (2^bitCount - 1).
        // getBits(404, 3, 4) is 404 >> 4 = 25, then 25 & 7 = 1.
        return value >> offset & (int) (Math.pow(2.0, bitCount) - 1.0);
    }

    private void initTopBar(View view) {
        // The text starts as today and is replaced by MainActivity.selectedDate when that is
        // non-empty. recordDate is everything before the first space of the final text, so the top
        // bar format must start with the date.
        topBar = (TopBar) view.findViewById(R.id.topBar);
        topBar.setText(dateHelper.getDateTopBar());
        if (!"".equals(MainActivity.selectedDate)) {
            topBar.setText(DateUtils2.getCircleCalendarTopDate(DateUtils2.getStringToDate(MainActivity.selectedDate
                    + " 00:00:00")));
        }
        recordDate = topBar.getText().split(" ")[0];
        Logger.i("dateRecord = " + recordDate);
        topBar.setOnTopBarClickListener(new TopBarClickListener(this, view));
    }

    final void saveRecord() {
        // Both sides are timestamps of local midnight, so any hour of today passes and every later
        // day is refused with a toast.
        long today = DateUtils2.getStringToDate(DateUtils2.getCurrentDay() + " 00:00:00");
        if (DateUtils2.getStringToDate(recordDate + " 00:00:00") > today) {
            Toast.makeText(getActivity(), R.string.edit_record_information_future, Toast.LENGTH_SHORT).show();
        } else {
            CycleOutput[] cycleOutputs = recordDao.getAllMensesConfirmStartHaveALCycleOutput(App.userName);
            // Start mode with menses already marked, now turned off, on the day that is the
            // confirmed start of the only confirmed cycle (its start is stored at noon): the save
            // stops and a prompt is shown instead.
            if (originalMensesStart == 1 && currentMensesStart == 1 && mensesStatus == 0 && cycleOutputs.length == 1
                    && cycleOutputs[0].menstruationStartConfirm
                    == DateUtils2.getStringToDate(recordDate + " 12:00:00")) {
                showMensesAnotherEnterDialog();
            } else {
                collectRecordData();
                // An unchanged day only shows a toast; nothing is uploaded or stored.
                if (!hasChanged()) {
                    Toast.makeText(getActivity(), R.string.record_information_no_change, Toast.LENGTH_SHORT).show();
                } else {
                    // The spinner goes up before the asynchronous requests so it is already
                    // showing when their results come back through dealTemperUploadMsg.
                    showSavingDialog();
                    uploadCheckGynas();
                    syncRecordData();
                }
            }
        }
    }

    private void showSavingDialog() {
        // Non-cancelable spinner; dealTemperUploadMsg checks that it is showing before it reports
        // a finished save.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getString(R.string.saving));
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    private void showMensesAnotherEnterDialog() {
        // Has only a positive button, handled by MensesAnotherEnterListener, and cannot be
        // cancelled; nothing is saved on this path.
        Dialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.warm_prompt))
                .setMessage(getString(R.string.menstruation_another_enter_again))
                .setPositiveButton(getString(R.string.sure), new MensesAnotherEnterListener(this)).create();
        dialog.setCancelable(false);
        dialog.show();
    }

    final void showDatePickerDialog() {
        // Opens on today and caps the picker at the current time so no future day can be picked;
        // RecordDateSetListener receives the choice.
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dialog = new DatePickerDialog(getActivity(), AlertDialog.THEME_HOLO_LIGHT,
                new RecordDateSetListener(this), year, month, day);
        dialog.setCancelable(false);
        dialog.getDatePicker().setMaxDate(new Date().getTime());
        dialog.show();
    }

    private void uploadRecordData() {
        // Collects the widgets again, attaches kept and deleted temperatures, and posts the record
        // as a one-element JSON array. Kept records fill the front of the array and deleted ones
        // follow: two kept and one deleted give indices 0-1 kept and 2 deleted. With neither, the
        // temperature array on dayRecordData is left as it was.
        collectRecordData();
        if (temperatureList.size() > 0 || deletedTemperatureList.size() > 0) {
            TemperatureRecord[] temperatures = new TemperatureRecord[temperatureList.size()
                    + deletedTemperatureList.size()];
            if (temperatureList.size() > 0) {
                for (int i = 0; i < temperatureList.size(); i++) {
                    temperatures[i] = temperatureList.get(i);
                }
                if (deletedTemperatureList.size() > 0) {
                    for (int i = temperatureList.size(); i < temperatureList.size() + deletedTemperatureList.size(); i++) {
                        temperatures[i] = deletedTemperatureList.get(i - temperatureList.size());
                    }
                }
                dayRecordData.setUserTemperatureInfos(temperatures);
            } else {
                for (int i = 0; i < deletedTemperatureList.size(); i++) {
                    temperatures[i] = deletedTemperatureList.get(i);
                }
                dayRecordData.setUserTemperatureInfos(temperatures);
            }
        }
        JSONArray array = new JSONArray();
        array.put(dayRecordData.getUserRecordDataInfoJson());
        Logger.i("jsonArray = " + array.toString());
        HttpRequestHelper request = new HttpRequestHelper(getActivity());
        try {
            request.add("authToken", App.authToken);
            request.add("records", array);
            // UploadRecordCallback receives the reply together with the request object.
            request.postAsync("sync/addSignsRecords.json", new UploadRecordCallback(this, request));
        } catch (JSONException e) {
            // On a JSON error the record and temperatures are stored as not synced (0), and the
            // algorithm sync still runs so the save can finish.
            saveRecordData(0);
            saveTemperatures(0);
            syncAlgorithmData(0);
            Logger.i("UploadCycleData JSONException!");
            e.printStackTrace();
        }
    }

    private void syncRecordData() {
        // Online, RecordInfoSyncer runs first, tagged for the record screen, and uploadRecordData
        // follows once a SyncRecordInfoMsg with the record-screen tag reaches the subscriber
        // below. Offline, uploadRecordData is called straight away.
        if (NetworkUtil.hasInternet()) {
            SyncRecordInfoMsg msg = new SyncRecordInfoMsg();
            msg.setSyncInActivity(SyncALDataMsg.IN_RECORD_ACTIVITY);
            RecordInfoSyncer syncer = new RecordInfoSyncer(getActivity(), msg);
            Logger.e("SyncRecordInfoWithNetwork");
            syncer.syncRecordInfoWithNetwork();
        } else {
            Logger.e("syncAndUploadRecordDatas");
            uploadRecordData();
        }
    }

    /**
     * The tag check keeps syncs started from other screens from triggering an upload here.
     */
    @Subcriber
    private void syncRecordDataInRecordActivity(SyncRecordInfoMsg msg) {
        if (msg.getSyncInActivity().equals(SyncRecordInfoMsg.IN_RECORD_ACTIVITY)) {
            Logger.e("App.syncRecordDataInRecordActivity");
            uploadRecordData();
        }
    }

    private void syncAlgorithmData(int syncType) {
        // Same split as syncRecordData: online the ALDataSyncer runs and syncRecordChangeALData
        // reacts to its message, offline runAlgorithm runs at once.
        if (NetworkUtil.hasInternet()) {
            SyncALDataMsg msg = new SyncALDataMsg();
            msg.setSyncInActivity(SyncALDataMsg.IN_RECORD_ACTIVITY);
            ALDataSyncer syncer = new ALDataSyncer(getActivity(), msg);
            Logger.e("SyncALDataWithNetwork");
            syncer.SyncALDataWithNetwork();
        } else {
            Logger.e("syncAndUpdateCycleDatas!");
            runAlgorithm(syncType);
        }
    }

    /**
     * Ignores messages tagged for other screens and any that arrive before onCreateView created
     * the algorithm; SyncALDataRunnable then runs on a new thread.
     */
    @Subcriber
    private void syncRecordChangeALData(SyncALDataMsg msg) {
        if (msg.getSyncInActivity().equals(SyncALDataMsg.IN_RECORD_ACTIVITY) && algorithm != null) {
            new Thread(new SyncALDataRunnable(this)).start();
        }
    }

    private void runAlgorithm(int syncType) {
        // Feeds Algorithm one step per kind of change, then publishes. The menses cases are
        // disjoint (originalMensesStart, currentMensesStart, mensesStatus) triples, so at most one
        // runs: (1,0,1) logged inputStart, (0,0,1) inputEnd, (1,1,0) deleteStart, (0,1,0)
        // deleteEnd. BBT and mucus steps follow when their values moved. An executeAL result of
        // 234 triggers reinitAlgorithm. Times are in seconds, with recordTime at local midnight of
        // recordDate.
        long recordTime = DateUtils2.getStringToDate(recordDate + " 00:00:00");
        Logger.e("start algorithm in recordFragment");
        // Start mode, not marked at load, now marked.
        if (originalMensesStart == 1 && currentMensesStart == 0 && mensesStatus == 1) {
            Logger.i("algorithm Menses inputStart");
            if (algorithm.executeAL(2, algorithm.getMensesDayInput(recordTime, 2),
                    algorithm.getAllMensesConfirmStartHaveALCycleOutput(), syncType) == 234) {
                reinitAlgorithm();
            }
            // After a start is added or removed, the cycle containing the current moment is looked
            // up, then the day output at its confirmed start; a periodAchieveConfirm of 0 there
            // runs changeForecastMensesStart.
            long mensesStartConfirm = recordDao.getSelectedDayCycleUnitDSMensesStartConfirm(App.userName,
                    new Date().getTime() / 1000L);
            Logger.e("currentDayCycleUnitDSMensesStartConfirm:" + mensesStartConfirm);
            long periodAchieveConfirm = recordDao.getSelectedDayALDayUnitDSOutput(App.userName, mensesStartConfirm)
                    .periodAchieveConfirm;
            Logger.e("periodAchieveConfirm:" + periodAchieveConfirm);
            if (periodAchieveConfirm == 0L) {
                changeForecastMensesStart();
            }
            algorithmNeedsRun = true;
            algorithmExecuted = true;
        }
        // End mode, not marked at load, now marked.
        if (originalMensesStart == 0 && currentMensesStart == 0 && mensesStatus == 1) {
            Logger.i("algorithm Menses inputEnd");
            if (algorithm.executeAL(3, algorithm.getMensesDayInput(recordTime, 3),
                    algorithm.getAllMensesConfirmStartHaveALCycleOutput(), syncType) == 234) {
                reinitAlgorithm();
            }
            algorithmNeedsRun = true;
            algorithmExecuted = true;
        }
        // Start mode, marked at load, now unmarked.
        if (originalMensesStart == 1 && currentMensesStart == 1 && mensesStatus == 0) {
            Logger.i("algorithm Menses deleteStart");
            if (algorithm.executeAL(4, algorithm.getMensesDayInput(recordTime, 4),
                    algorithm.getAllMensesConfirmStartHaveALCycleOutput(), syncType) == 234) {
                reinitAlgorithm();
            }
            long mensesStartConfirm = recordDao.getSelectedDayCycleUnitDSMensesStartConfirm(App.userName,
                    new Date().getTime() / 1000L);
            Logger.e("currentDayCycleUnitDSMensesStartConfirm:" + mensesStartConfirm);
            long periodAchieveConfirm = recordDao.getSelectedDayALDayUnitDSOutput(App.userName, mensesStartConfirm)
                    .periodAchieveConfirm;
            Logger.e("periodAchieveConfirm:" + periodAchieveConfirm);
            if (periodAchieveConfirm == 0L) {
                changeForecastMensesStart();
            }
            algorithmNeedsRun = true;
            algorithmExecuted = true;
        }
        // End mode, marked at load, now unmarked.
        if (originalMensesStart == 0 && currentMensesStart == 1 && mensesStatus == 0) {
            Logger.i("algorithm Menses deleteEnd");
            if (algorithm.executeAL(5, algorithm.getMensesDayInput(recordTime, 5),
                    algorithm.getAllMensesConfirmStartHaveALCycleOutput(), syncType) == 234) {
                reinitAlgorithm();
            }
            algorithmNeedsRun = true;
            algorithmExecuted = true;
        }
        long mensesStartConfirm = recordDao.getSelectedDayCycleUnitDSMensesStartConfirm(App.userName,
                new Date().getTime() / 1000L);
        Logger.e("currentDayCycleUnitDSMensesStartConfirm:" + mensesStartConfirm);
        long firstMensesStartConfirm = recordDao.getCycleUnitDSMensesFirstStartConfirm(App.userName);
        Logger.e("firstMensesStartConfirm:" + firstMensesStartConfirm);
        // If the current cycle's confirmed start lies before recordTime, only the regular BBT step
        // can run. Otherwise the history step runs when recordTime is after a positive first
        // confirmed start; a first start of 0 skips BBT. Both need a changed first temperature.
        if (mensesStartConfirm < recordTime) {
            if (temperatureList.size() > 0 && originalBbtTemperature != temperatureList.get(0).getTemperature()) {
                Logger.i("algorithm bbt");
                if (algorithm.executeAL(11, algorithm.getBBTDayInput(), algorithm.getBBTMucusCycleInput(),
                        syncType) == 234) {
                    reinitAlgorithm();
                }
                // Moving the baseline stops a later run in the same session from repeating this
                // step.
                originalBbtTemperature = temperatureList.get(0).getTemperature();
                algorithmNeedsRun = true;
            }
        } else if (firstMensesStartConfirm > 0L && recordTime > firstMensesStartConfirm
                && temperatureList.size() > 0 && originalBbtTemperature != temperatureList.get(0).getTemperature()) {
            Logger.i("algorithm bbt history");
            if (algorithm.executeAL(23, algorithm.getHistoryBBTDayInput(recordTime),
                    algorithm.getHistoryBBTCycleInput(recordTime), syncType) == 234) {
                reinitAlgorithm();
            }
            originalBbtTemperature = temperatureList.get(0).getTemperature();
            algorithmNeedsRun = true;
        }
        // Clearing mucus back to 0 runs no step.
        if (mucusInfo != 0 && mucusInfo != originalMucusInfo) {
            Logger.i("algorithm mucus");
            if (algorithm.executeAL(12, algorithm.getMucusDayInput(), algorithm.getBBTMucusCycleInput(),
                    syncType) == 234) {
                reinitAlgorithm();
            }
            originalMucusInfo = mucusInfo;
            algorithmNeedsRun = true;
        }
        // Outputs are captured for uploadCycleData, the day outputs are reloaded for the user, and
        // ALUpdateMsg with code 1 is posted before any upload starts.
        if (algorithmNeedsRun) {
            algorithmNeedsRun = false;
            cycleOutputJson = algorithm.getCycleOutputJson();
            dayOutputJson = algorithm.getDayOutputJson();
            userInfoJson = algorithm.getUserInfoJson();
            recordDao.initDayUnitDSOutputsList2Memory(App.userName);
            ALUpdateMsg updateMsg = new ALUpdateMsg();
            updateMsg.setRespCode(1);
            EventBus.getDefault().post(updateMsg);
            // syncType 1 goes on to uploadCycleData; otherwise code 2 is posted, which
            // dealTemperUploadMsg handles by ending the save.
            if (syncType == 1) {
                uploadCycleData();
            } else {
                Logger.e("msg at is not synced!");
                TemperUploadMsg msg = new TemperUploadMsg();
                msg.setUpdateCode(2);
                EventBus.getDefault().post(msg);
            }
        } else {
            // With no step run, code 2 is still posted so the save spinner closes.
            Logger.e("msg at is not isAlgorithmUsed!");
            TemperUploadMsg msg = new TemperUploadMsg();
            msg.setUpdateCode(2);
            EventBus.getDefault().post(msg);
        }
    }

    final void reinitAlgorithm() {
        // Rebuilds the algorithm state from every stored day record and the average lengths held
        // in App, then resets the forecast fields of the stored outputs.
        UserInfo userInfo = new UserInfo();
        userInfo.averageMenstruationLength = App.averageMenstruationLength;
        userInfo.averageCycleLength = App.averageCycleLength;
        DayInput[] dayInputs = recordDao.getDayInputListFromG1Record(App.userName);
        algorithm.g1FirstLoginG2(userInfo, dayInputs, 0L);
        resetForecastOutputs();
    }

    private void resetForecastOutputs() {
        // Writes -99 into ovulationDayUserRecordBasis of every stored cycle output and 99 into
        // periodAchieveForecast of every day output, saves both with syncType 0, then saves the
        // algorithm data. Null or empty query results are skipped.
        CycleOutput[] cycleOutputs = recordDao.getALCycleOutput(App.userName, null);
        if (cycleOutputs != null && cycleOutputs.length > 0) {
            for (int i = 0; i < cycleOutputs.length; i++) {
                cycleOutputs[i].ovulationDayUserRecordBasis = -99;
            }
            recordDao.saveALCycleOutput(cycleOutputs, 0);
        }
        List<DayOutput> dayOutputs = recordDao.getALDayUnitDSOutputList(App.userName);
        if (dayOutputs != null && dayOutputs.size() > 0) {
            for (int i = 0; i < dayOutputs.size(); i++) {
                dayOutputs.get(i).periodAchieveForecast = 99;
            }
            recordDao.saveALDayOutput(dayOutputs, 0);
        }
        saveAlgorithmData(0);
    }

    private void saveAlgorithmData(int syncType) {
        algorithm.saveALData2Sqlite(syncType);
    }

    private void changeForecastMensesStart() {
        // Today's zero time in seconds minus 43200, i.e. twelve hours back: if today starts at T,
        // the input time is T - 43200, noon of the day before. The step runs with syncType 0.
        long yesterdayNoon = DateUtils2.getDateZeroTime2bit(new Date().getTime() / 1000L) - 43200L;
        if (algorithm.executeAL(7, algorithm.getChangeForecastMensesStartDayInput(yesterdayNoon),
                algorithm.getAllMensesConfirmStartHaveALCycleOutput(), 0) == 234) {
            reinitAlgorithm();
        }
    }

    private void saveTemperatures(int syncType) {
        // Stamps each kept and each deleted record with syncType and saves it on its own, so
        // deletions reach the database as rows marked isDelete rather than being removed here.
        if (temperatureList.size() > 0) {
            for (int i = 0; i < temperatureList.size(); i++) {
                temperatureList.get(i).setSyncType(syncType);
                recordDao.saveTempearatureData(temperatureList.get(i));
            }
        }
        if (deletedTemperatureList.size() > 0) {
            for (int i = 0; i < deletedTemperatureList.size(); i++) {
                deletedTemperatureList.get(i).setSyncType(syncType);
                recordDao.saveTempearatureData(deletedTemperatureList.get(i));
            }
        }
    }

    private void saveRecordData(int syncType) {
        // Stores the record with its sync flag, then refreshes App.lastPeriodDate and the
        // lastPeriodDate preference from the latest menses record when menses was cleared on this
        // day (now 0, previously non-zero) or is set now. When menses was cleared and no menses
        // record remains, the old date stays.
        dayRecordData.setIsSynced(syncType);
        recordDao.saveRecordData(dayRecordData);
        if (dayRecordData.getMensesInfo() == 0 && savedRecordData.getMensesInfo() != 0) {
            if (recordDao.getLastMensesRecordData(App.userName) != null) {
                App.lastPeriodDate = DateUtils2.getDateStr2bit(recordDao.getLastMensesRecordData(App.userName)
                        .getRecordDate());
                recordDao.updateUserPreference(App.userName, "lastPeriodDate", App.lastPeriodDate);
            }
        } else if (dayRecordData.getMensesInfo() != 0 && recordDao.getLastMensesRecordData(App.userName) != null) {
            App.lastPeriodDate = DateUtils2.getDateStr2bit(recordDao.getLastMensesRecordData(App.userName)
                    .getRecordDate());
            recordDao.updateUserPreference(App.userName, "lastPeriodDate", App.lastPeriodDate);
        }
    }

    /**
     * Collects the UI state into the day record, packing each page into its bit field.
     */
    final void collectRecordData() {
        // Testing the empty string first lets a null id reach the null test; either way a new UUID
        // is assigned, so the first save of a day creates its record id.
        if ("".equals(dayRecordData.getId()) || dayRecordData.getId() == null) {
            dayRecordData.setId(UUID.randomUUID().toString());
        }
        dayRecordData.setUserName(App.userName);
        // Drives bit 6 of symptomInfo below.
        if (temperatureList.size() == 0) {
            hasTemperature = 0;
        } else {
            hasTemperature = 1;
        }
        // A record date of 0 marks a new record: its date becomes recordDate at the hour:minute
        // shown on the temperature time button. An existing record keeps its date and gets the
        // current edit time in seconds.
        if (0L == dayRecordData.getRecordDate()) {
            dayRecordData.setRecordDate(DateUtils2.getStringToDate(recordDate + " "
                    + temperatureTimeBtn.getText().toString() + ":00"));
        } else {
            dayRecordData.setRecordEditDate(new Date().getTime() / 1000L);
        }
        // Texture, flow and colour are shifted to bits 1, 4 and 7: texture 2, flow 1 and colour 3
        // give 4 + 16 + 384 = 404.
        mucusInfo = mucusTextureState << 1 | mucusFlowState << 4 | mucusColorState << 7;
        Logger.i("mucusInfo:" + Integer.toBinaryString(mucusInfo));
        dayRecordData.setMucusInfo(mucusInfo);
        mensesInfo = mensesStatus | mensesDysmenorrheaLevel << 5 | mensesFlowLevel << 2 | mensesColorLevel << 8
                | mensesBlockFlag << 11 | mensesOdourFlag << 12 | mensesDrossyFlag << 13;
        Logger.i("mensesInfo:" + Integer.toBinaryString(mensesInfo));
        dayRecordData.setMensesInfo(mensesInfo);
        if (noteEdit.getText() != null) {
            dayRecordData.setMemoInfo(noteEdit.getText().toString());
        }
        // The placeholder text means no time was picked, and sexTime then keeps its stored value.
        if (copulationTimeBtn.getText() != null && !getResources().getString(R.string.record_copulation_time)
                .equals(copulationTimeBtn.getText().toString())) {
            dayRecordData.setSexTime(DateUtils2.getStringToDate(recordDate + " "
                    + copulationTimeBtn.getText().toString() + ":00"));
        }
        // Each option button adds getBackgroundColor() as one bit, which relies on these buttons
        // holding 0 or 1 there, as showCopulationInfo writes. Bits 4 to 6 are not set here.
        copulationInfo = copulationStatus | contraceptionCondomBtn.getBackgroundColor() << 1
                | contraceptionMedicineBtn.getBackgroundColor() << 2 | contraceptionOtherBtn.getBackgroundColor() << 3
                | kneeChestPositionBtn.getBackgroundColor() << 7 | supinePositionBtn.getBackgroundColor() << 8
                | otherPositionBtn.getBackgroundColor() << 9;
        dayRecordData.setCopulationInfo(copulationInfo);
        // Bit 6 carries hasTemperature; bits 0, 1 and 15 are not written. The bit numbers match
        // showSymptomInfo.
        symptomInfo = hasTemperature << 6 | symptomSickBtn.getBackgroundColor() << 2
                | symptomDrunkBtn.getBackgroundColor() << 3 | symptomTripBtn.getBackgroundColor() << 4
                | symptomFeverBtn.getBackgroundColor() << 7 | symptomBloodBtn.getBackgroundColor() << 8
                | symptomDizzyBtn.getBackgroundColor() << 9 | symptomBackacheBtn.getBackgroundColor() << 10
                | symptomAnxiousBtn.getBackgroundColor() << 11 | symptomMeasureLateBtn.getBackgroundColor() << 17
                | symptomStayUpLateBtn.getBackgroundColor() << 5 | symptomJetLagBtn.getBackgroundColor() << 18
                | symptomHolidayLossLifeBtn.getBackgroundColor() << 19
                | symptomWeatherChangeBtn.getBackgroundColor() << 20 | symptomBigPressureBtn.getBackgroundColor() << 21
                | symptomTooExcitedBtn.getBackgroundColor() << 22 | symptomBellyacheBtn.getBackgroundColor() << 12
                | symptomHeadacheBtn.getBackgroundColor() << 13
                | symptomBreastTendernessBtn.getBackgroundColor() << 14
                | symptomBodyAchesBtn.getBackgroundColor() << 16;
        dayRecordData.setSymptomInfo(symptomInfo);
    }

    final void uploadCheckGynas() {
        // Sends every LH, HCG and B-ultra record still needing sync in one request. Building each
        // array also replaces lhRecordList, hcgRecordList and bUltraRecordList, which
        // uploadGynaImages iterates later, so the images follow the records that were sent. On a
        // JSON error nothing is posted.
        HttpRequestHelper request = new HttpRequestHelper(getActivity());
        try {
            request.add("authToken", App.authToken);
            request.add("LHs", getLHJson());
            request.add("HCGs", getHCGJson());
            request.add("BUs", getBUltraJson());
            // CheckGynasCallback receives the reply with the request.
            request.postAsync("gyna/addCheckGynas.json", new CheckGynasCallback(this, request));
        } catch (JSONException e) {
            Logger.i("add Check Gynas failed! e = " + e);
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.i("LifeCycle get in RecordFragment onResume!");
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.i("LifeCycle get in RecordFragment onPause!");
        // Dismissing and nulling the spinner also makes a later code-2 message skip the success
        // steps in dealTemperUploadMsg.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in the constructor.
        EventBus.getDefault().unregister(this);
    }

    private JSONArray getLHJson() {
        // One object per record needing sync. The paper id doubles as the image name, LHResult is
        // the current lhResult for every entry and LHBrand is 1. After a JSON error the entries
        // built so far are returned.
        JSONArray array = null;
        try {
            array = new JSONArray();
            lhRecordList = recordDao.getNeedSyncedRecordLH("LHPaperID");
            for (int i = 0; i < lhRecordList.size(); i++) {
                JSONObject object = new JSONObject();
                object.put("LHPaperID", lhRecordList.get(i).getLHPaperID());
                object.put("LHImgName", lhRecordList.get(i).getLHPaperID());
                object.put("LHDate", lhRecordList.get(i).getLHDate());
                object.put("LHResult", lhResult);
                object.put("LHBrand", 1);
                object.put("LHdelete", lhRecordList.get(i).getLHIsDelete());
                array.put(object);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return array;
    }

    private JSONArray getHCGJson() {
        // Same shape as getLHJson, using the HCG fields and hcgResult.
        JSONArray array = null;
        try {
            array = new JSONArray();
            hcgRecordList = recordDao.getNeedSyncedRecordHCG("HCGPaperID");
            for (int i = 0; i < hcgRecordList.size(); i++) {
                JSONObject object = new JSONObject();
                object.put("HCGPaperID", hcgRecordList.get(i).getHCGPaperID());
                object.put("HCGImgName", hcgRecordList.get(i).getHCGPaperID());
                object.put("HCGDate", hcgRecordList.get(i).getHCGDate());
                object.put("HCGResult", hcgResult);
                object.put("HCGBrand", 1);
                object.put("HCGdelete", hcgRecordList.get(i).getHCGIsDelete());
                array.put(object);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return array;
    }

    private JSONArray getBUltraJson() {
        // Uses BUID as both id and image name and sends the fixed measurement numbers and the
        // hospital string resource with each entry.
        JSONArray array = null;
        try {
            array = new JSONArray();
            bUltraRecordList = recordDao.getNeedSyncedRecordBU("BUID");
            for (int i = 0; i < bUltraRecordList.size(); i++) {
                JSONObject object = new JSONObject();
                object.put("BUltraID", bUltraRecordList.get(i).getBUID());
                object.put("BUImgName", bUltraRecordList.get(i).getBUID());
                object.put("BUDate", bUltraRecordList.get(i).getBUDate());
                object.put("endomeThickness", 2.3);
                object.put("leftOvary", 1.1);
                object.put("rightOvary", 1.1);
                object.put("leftFollicle", 1.1);
                object.put("leftFollicle", 1.1);
                object.put("hospital", getString(R.string.beijing_hospital));
                object.put("BUdelete", bUltraRecordList.get(i).getBUIsDelete());
                array.put(object);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return array;
    }

    /**
     * Type 1 is LH, 2 is HCG and 3 is B-ultra. LH and HCG images are read from PlayCamera under
     * the external files dir, and a missing file sends a null image. B-ultra entries are
     * encoded from each record's own file.
     */
    final void uploadGynaImages() {
        // Each entry of the three record lists becomes its own upload request, using the lists as
        // last assigned, normally by the JSON builders in uploadCheckGynas.
        for (int i = 0; i < lhRecordList.size(); i++) {
            // The LH photo is re-encoded at full quality; a missing or unreadable file yields
            // null, and the request is still sent.
            String image = encodeImageFile(getContext().getExternalFilesDir(null).getAbsolutePath() + "/PlayCamera/"
                    + lhRecordList.get(i).getLHImgName() + ".jpg");
            uploadGynaImage(lhRecordList.get(i).getLHImgName(), lhRecordList.get(i).getLHDate(), image, 1);
        }
        for (int i = 0; i < hcgRecordList.size(); i++) {
            String image = encodeImageFile(getContext().getExternalFilesDir(null).getAbsolutePath() + "/PlayCamera/"
                    + hcgRecordList.get(i).getHCGImgName() + ".jpg");
            uploadGynaImage(hcgRecordList.get(i).getHCGImgName(), hcgRecordList.get(i).getHCGDate(), image, 2);
        }
        for (int i = 0; i < bUltraRecordList.size(); i++) {
            String imagePath = getContext().getExternalFilesDir(null).getAbsolutePath() + "/"
                    + bUltraRecordList.get(i).getBUImgName() + ".jpg";
            // B-ultra images are downsampled by decodeUri and re-encoded at quality 50; a failed
            // decode yields null.
            String image = encodeBitmap(decodeUri(Uri.fromFile(new File(imagePath))));
            uploadGynaImage(bUltraRecordList.get(i).getBUImgName(), bUltraRecordList.get(i).getBUDate(), image, 3);
        }
        // Frees the capture bitmap once the requests are queued; it must not be drawn after this.
        if (bUltraBitmap != null && !bUltraBitmap.isRecycled()) {
            bUltraBitmap.recycle();
        }
        // From here on hasChanged no longer counts the photos.
        photoChanged = false;
    }

    private String encodeImageFile(String path) {
        // Decodes the file and re-encodes it as JPEG at quality 100 into Base64 with default
        // flags, which wrap the output into lines. Any exception, such as a file that exists but
        // fails to decode, returns null.
        String encoded = null;
        try {
            if (new File(path).exists()) {
                Bitmap bitmap = BitmapFactory.decodeFile(path);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                byte[] bytes = stream.toByteArray();
                encoded = new String(Base64.encodeToString(bytes, Base64.DEFAULT));
            } else {
                encoded = null;
            }
        } catch (Exception e) {}
        return encoded;
    }

    private String encodeBitmap(Bitmap bitmap) {
        // Quality-50 JPEG as Base64. A null bitmap throws inside the try, and null is returned.
        String encoded = null;
        try {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, stream);
            stream.flush();
            stream.close();
            byte[] bytes = stream.toByteArray();
            encoded = new String(Base64.encodeToString(bytes, Base64.DEFAULT));
        } catch (Exception e) {}
        return encoded;
    }

    final void uploadGynaImage(String imgName, String date, String img, int type) {
        // type is 1 for LH, 2 for HCG and 3 for B-ultra, as uploadGynaImages passes; every
        // argument is also handed to UploadGynaImgCallback.
        HttpRequestHelper request = new HttpRequestHelper(getActivity());
        try {
            request.add("authToken", App.authToken);
            request.add("imgName", imgName);
            request.add("date", date);
            request.add("img", img);
            request.add("type", type);
            request.postAsync("gyna/uploadGynaImg.json",
                    new UploadGynaImgCallback(this, request, imgName, date, img, type));
        } catch (JSONException e) {
            Logger.i("upload failed! e = " + e);
            e.printStackTrace();
        }
    }

    final void markGynaRecordsSynced() {
        // Queries the records needing sync again and calls the update with 0 and 1 for each LH and
        // HCG record that is neither deleted nor synced. For B-ultra only the first record of the
        // query is checked.
        lhRecordList = recordDao.getNeedSyncedRecordLH("LHPaperID");
        for (int i = 0; i < lhRecordList.size(); i++) {
            if (lhRecordList.get(i).getLHIsDelete() == 0 && lhRecordList.get(i).getLHIsSynced() == 0) {
                recordDao.updateRecordLH(lhRecordList.get(i).getLHPaperID(), 0, 1);
            }
        }
        hcgRecordList = recordDao.getNeedSyncedRecordHCG("HCGPaperID");
        for (int i = 0; i < hcgRecordList.size(); i++) {
            if (hcgRecordList.get(i).getHCGIsDelete() == 0 && hcgRecordList.get(i).getHCGIsSynced() == 0) {
                recordDao.updateRecordHCG(hcgRecordList.get(i).getHCGPaperID(), 0, 1);
            }
        }
        bUltraRecordList = recordDao.getNeedSyncedRecordBU("BUID");
        if (bUltraRecordList.size() != 0 && bUltraRecordList.get(0).getBUIsDelete() == 0
                && bUltraRecordList.get(0).getBUIsSynced() == 0) {
            recordDao.updateRecordBU(bUltraRecordList.get(0).getBUID(), 0, 1);
        }
    }

    public void setDateFromCalendar(String date) {
        // Shifts the top bar by whole days: the seconds between the target and recordDate, cast to
        // int and divided by 86400. A target three days later gives 259200 / 86400 = 3. recordDate
        // is then read back from the shifted text before the day is reloaded.
        changeTopBarDate((int) (DateUtils2.getStringToDate(date + " 00:00:00")
                - DateUtils2.getStringToDate(recordDate + " 00:00:00")) / 86400);
        recordDate = topBar.getText().split(" ")[0];
        loadDayRecord();
    }

    /**
     * EventBus entry for RecordDateMsg; its string is the target date.
     */
    @Subcriber
    public void reflish(RecordDateMsg msg) {
        setDateFromCalendar(msg.getString());
    }

    private void changeTopBarDate(int days) {
        Logger.i("change TopBar date!");
        try {
            // Photo records load first because changeGynaRecordDate computes its date from the top
            // bar text before the shift; doing the shift first would add the offset twice. A parse
            // error in the shift leaves the text as it was.
            changeGynaRecordDate(days);
            topBar.setText(dateHelper.getDateAddOrMinus(topBar.getText(), days));
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    private void changeGynaRecordDate(int days) {
        try {
            // Stores the shifted date for the camera methods, then reloads all three photo records
            // for it.
            selectedDateStr = dateHelper.getSimpleDateAddOrMinus(topBar.getText(), days);
            loadGynaRecords(selectedDateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    private void initOvulationViews(View view) {
        // Wires every ovulation control to ovulationClickListener and fills the LH list for
        // today's date rather than recordDate; loadDayRecord does not reload it, only a top bar
        // shift or setUserVisibleHint does.
        ovulationYesBtn = (RecordSelectOvulationButton) view.findViewById(R.id.record_ovulation_btn_yes);
        ovulationYesBtn.setOnClickListener(ovulationClickListener);
        ovulationNoBtn = (RecordSelectOvulationButton) view.findViewById(R.id.record_ovulation_btn_no);
        ovulationNoBtn.setOnClickListener(ovulationClickListener);
        ovulationTestNegativeBtn = (RecordSelectOvulationButton) view
                .findViewById(R.id.record_ovulation_test_result_negative);
        ovulationTestNegativeBtn.setOnClickListener(ovulationClickListener);
        ovulationTestWeakPositiveBtn = (RecordSelectOvulationButton) view
                .findViewById(R.id.record_ovulation_test_result_weak_positive);
        ovulationTestWeakPositiveBtn.setOnClickListener(ovulationClickListener);
        ovulationTestPositiveBtn = (RecordSelectOvulationButton) view
                .findViewById(R.id.record_ovulation_test_result_positive);
        ovulationTestPositiveBtn.setOnClickListener(ovulationClickListener);
        ovulationTestStrongPositiveBtn = (RecordSelectOvulationButton) view
                .findViewById(R.id.record_ovulation_test_result_strong_positive);
        ovulationTestStrongPositiveBtn.setOnClickListener(ovulationClickListener);
        ovulationPaperBrandBtn = (RecordSelectOvulationContentButton) view
                .findViewById(R.id.record_ovulation_paper_brand_btn);
        ovulationPaperBrandBtn.setOnClickListener(ovulationClickListener);
        ovulationTimeBtn = (RecordSelectOvulationContentButton) view.findViewById(R.id.record_ovulation_time_btn);
        ovulationTimeBtn.setOnClickListener(ovulationClickListener);
        ovulationEditLayout = (RelativeLayout) view.findViewById(R.id.record_ovulation_edit_layout);
        ovulationAddPhotoBtn = (Button) view.findViewById(R.id.record_ovulation_add_photo_btn);
        ovulationAddPhotoBtn.setOnClickListener(ovulationClickListener);
        ovulationAddPaperBtn = (Button) view.findViewById(R.id.record_ovulation_add_paper_btn);
        ovulationAddPaperBtn.setOnClickListener(ovulationClickListener);
        ovulationRetakePhotoBtn = (Button) view.findViewById(R.id.record_ovulation_btn_photo_retake);
        ovulationRetakePhotoBtn.setOnClickListener(ovulationClickListener);
        ovulationDeletePhotoBtn = (Button) view.findViewById(R.id.record_ovulation_btn_photo_delete);
        ovulationDeletePhotoBtn.setOnClickListener(ovulationClickListener);
        ovulationQuestionIcon = (ImageView) view.findViewById(R.id.record_ovulation_question_icon);
        ovulationQuestionIcon.setOnClickListener(ovulationClickListener);
        ovulationPhotoList = (SwipeMenuListView) view.findViewById(R.id.record_ovulation_photo_list);
        loadLHRecords(currentDate.substring(0, 10));
        initOvulationPhotoList();
    }

    private void initEarlyPregnancyViews(View view) {
        // Same pattern for the early-pregnancy page: HCG controls share
        // earlyPregnancyClickListener and the HCG list starts on today's date.
        earlyPregnancyNegativeBtn = (RecordSelectEarlyPregnancyButton) view
                .findViewById(R.id.record_early_pregnancy_test_result_negative);
        earlyPregnancyNegativeBtn.setOnClickListener(earlyPregnancyClickListener);
        earlyPregnancyWeakPositiveBtn = (RecordSelectEarlyPregnancyButton) view
                .findViewById(R.id.record_early_pregnancy_test_result_weak_positive);
        earlyPregnancyWeakPositiveBtn.setOnClickListener(earlyPregnancyClickListener);
        earlyPregnancyPositiveBtn = (RecordSelectEarlyPregnancyButton) view
                .findViewById(R.id.record_early_pregnancy_test_result_positive);
        earlyPregnancyPositiveBtn.setOnClickListener(earlyPregnancyClickListener);
        earlyPregnancyStrongPositiveBtn = (RecordSelectEarlyPregnancyButton) view
                .findViewById(R.id.record_early_pregnancy_test_result_strong_positive);
        earlyPregnancyStrongPositiveBtn.setOnClickListener(earlyPregnancyClickListener);
        earlyPregnancyAddPhotoBtn = (Button) view.findViewById(R.id.record_early_pregnancy_add_photo_btn);
        earlyPregnancyAddPhotoBtn.setOnClickListener(earlyPregnancyClickListener);
        earlyPregnancyQuestionIcon = (ImageView) view.findViewById(R.id.record_early_pregnancy_question_icon);
        earlyPregnancyQuestionIcon.setOnClickListener(earlyPregnancyClickListener);
        earlyPregnancyPhotoList = (SwipeMenuListView) view.findViewById(R.id.record_early_pregnancy_photo_list);
        loadHCGRecords(currentDate.substring(0, 10));
        initHCGPhotoList();
    }

    private void initOvulationPhotoList() {
        // Long presses on LH rows go to LHPhotoLongClickListener.
        ovulationPhotoList.setOnItemLongClickListener(new LHPhotoLongClickListener(this));
    }

    private void initHCGPhotoList() {
        earlyPregnancyPhotoList.setOnItemLongClickListener(new HCGPhotoLongClickListener(this));
    }

    private void initBUltraViews(View view) {
        // loadBUltraRecords gets the full currentDate string here, while the LH and HCG loaders
        // get its first ten characters.
        bUltraYesBtn = (RecordSelectBUltraButton) view.findViewById(R.id.record_b_ultra_btn_yes);
        bUltraYesBtn.setOnClickListener(bUltraClickListener);
        bUltraNoBtn = (RecordSelectBUltraButton) view.findViewById(R.id.record_b_ultra_btn_no);
        bUltraNoBtn.setOnClickListener(bUltraClickListener);
        bUltraEditLayout = (RelativeLayout) view.findViewById(R.id.record_b_ultra_edit_layout);
        bUltraAddPhotoBtn = (Button) view.findViewById(R.id.record_b_ultra_btn_photo_add);
        bUltraAddPhotoBtn.setOnClickListener(bUltraClickListener);
        bUltraPhotoView = (ImageView) view.findViewById(R.id.record_b_ultra_photo);
        bUltraPhotoView.setOnClickListener(bUltraClickListener);
        bUltraPhotoTrashIcon = (ImageView) view.findViewById(R.id.record_b_ultra_photo_trash);
        bUltraPhotoTrashIcon.setOnClickListener(bUltraClickListener);
        loadBUltraRecords(currentDate);
    }

    private void initSymptomViews(View view) {
        symptomMeasureLateBtn = (RecordOptionSymptomButton) view.findViewById(R.id.record_symptom_measure_late_btn);
        symptomStayUpLateBtn = (RecordOptionSymptomButton) view.findViewById(R.id.record_symptom_stay_up_late_btn);
        symptomTripBtn = (RecordOptionSymptomButton) view.findViewById(R.id.record_symptom_trip_btn);
        symptomJetLagBtn = (RecordOptionSymptomButton) view.findViewById(R.id.record_symptom_jet_leg_btn);
        symptomHolidayLossLifeBtn = (RecordOptionSymptomButton) view
                .findViewById(R.id.record_symptom_holiday_loss_life_btn);
        symptomWeatherChangeBtn = (RecordOptionSymptomButton) view.findViewById(R.id.record_symptom_weather_change_btn);
        symptomBigPressureBtn = (RecordOptionSymptomButton) view.findViewById(R.id.record_symptom_big_pressure_btn);
        symptomTooExcitedBtn = (RecordOptionSymptomButton) view.findViewById(R.id.record_symptom_too_excited_btn);
        symptomDrunkBtn = (RecordOptionSymptomButton) view.findViewById(R.id.record_symptom_drunk_btn);
        symptomFeverBtn = (RecordOptionSymptomButton) view.findViewById(R.id.record_symptom_fever_btn);
        symptomSickBtn = (RecordOptionSymptomButton) view.findViewById(R.id.record_symptom_sick_btn);
        symptomBloodBtn = (RecordOptionSymptomButton) view.findViewById(R.id.record_symptom_blood_btn);
        symptomDizzyBtn = (RecordOptionSymptomButton) view.findViewById(R.id.record_symptom_dizzy_btn);
        symptomBackacheBtn = (RecordOptionSymptomButton) view.findViewById(R.id.record_symptom_backache_btn);
        symptomAnxiousBtn = (RecordOptionSymptomButton) view.findViewById(R.id.record_symptom_anxious_btn);
        symptomBellyacheBtn = (RecordOptionSymptomButton) view.findViewById(R.id.record_symptom_bellyache_btn);
        symptomHeadacheBtn = (RecordOptionSymptomButton) view.findViewById(R.id.record_symptom_headache_btn);
        symptomBreastTendernessBtn = (RecordOptionSymptomButton) view
                .findViewById(R.id.record_symptom_breast_tenderness_btn);
        symptomBodyAchesBtn = (RecordOptionSymptomButton) view.findViewById(R.id.record_symptom_body_aches_btn);
    }

    private void initNoteView(View view) {
        noteEdit = (EditText) view.findViewById(R.id.record_note_edit);
    }

    private void initCopulationViews(View view) {
        copulationYesBtn = (RecordSelectCopulationButton) view.findViewById(R.id.record_copulation_btn_yes);
        copulationYesBtn.setOnClickListener(copulationClickListener);
        copulationNoBtn = (RecordSelectCopulationButton) view.findViewById(R.id.record_copulation_btn_no);
        copulationNoBtn.setOnClickListener(copulationClickListener);
        copulationTimeBtn = (RecordSelectCopulationContentButton) view.findViewById(R.id.record_copulation_time_btn);
        copulationTimeBtn.setOnClickListener(copulationClickListener);
        contraceptionCondomBtn = (RecordOptionCopulationButton) view
                .findViewById(R.id.record_copulation_contraception_condom);
        contraceptionMedicineBtn = (RecordOptionCopulationButton) view
                .findViewById(R.id.record_copulation_contraception_medicine);
        contraceptionOtherBtn = (RecordOptionCopulationButton) view
                .findViewById(R.id.record_copulation_contraception_other);
        kneeChestPositionBtn = (RecordOptionCopulationButton) view
                .findViewById(R.id.record_copulation_knee_chest_position);
        supinePositionBtn = (RecordOptionCopulationButton) view.findViewById(R.id.record_copulation_supine_position);
        otherPositionBtn = (RecordOptionCopulationButton) view.findViewById(R.id.record_copulation_other_position);
        copulationEditLayout = (RelativeLayout) view.findViewById(R.id.record_copulation_edit_layout);
        copulationCrossIcon = (ImageView) view.findViewById(R.id.record_copulation_cross);
        copulationTickIcon = (ImageView) view.findViewById(R.id.record_copulation_tick);
    }

    private void initTemperatureViews(View view) {
        // Each row has a layout, edit and delete buttons and, for rows 1 to 3, a to-BBT button,
        // all sharing temperatureClickListener. The time button starts at the current time.
        baseTemperatureText = (TextView) view.findViewById(R.id.record_temperature_base_temperature_record);
        baseTemperatureTimeText = (TextView) view.findViewById(R.id.record_temperature_base_temperature_time);
        temperature1TimeText = (TextView) view.findViewById(R.id.record_temperature_other_temperature1_time);
        temperature1Text = (TextView) view.findViewById(R.id.record_temperature_other_temperature1_record);
        temperature2TimeText = (TextView) view.findViewById(R.id.record_temperature_other_temperature2_time);
        temperature2Text = (TextView) view.findViewById(R.id.record_temperature_other_temperature2_record);
        temperature3TimeText = (TextView) view.findViewById(R.id.record_temperature_other_temperature3_time);
        temperature3Text = (TextView) view.findViewById(R.id.record_temperature_other_temperature3_record);
        temperatureEditLayout = (RelativeLayout) view.findViewById(R.id.record_temperature_edit_layout);
        baseTemperatureLayout = (LinearLayout) view.findViewById(R.id.record_temperature_base_temperature_layout);
        baseTemperatureLayout.setOnClickListener(temperatureClickListener);
        baseTemperatureEditLayout = (LinearLayout) view
                .findViewById(R.id.record_temperature_base_temperature_edit_layout);
        baseTemperatureEditBtn = (Button) view.findViewById(R.id.record_temperature_base_temperature_edit_btn);
        baseTemperatureEditBtn.setOnClickListener(temperatureClickListener);
        temperature1EditBtn = (Button) view.findViewById(R.id.record_temperature_other_temperature1_edit_btn);
        temperature1EditBtn.setOnClickListener(temperatureClickListener);
        temperature2EditBtn = (Button) view.findViewById(R.id.record_temperature_other_temperature2_edit_btn);
        temperature2EditBtn.setOnClickListener(temperatureClickListener);
        temperature3EditBtn = (Button) view.findViewById(R.id.record_temperature_other_temperature3_edit_btn);
        temperature3EditBtn.setOnClickListener(temperatureClickListener);
        baseTemperatureDeleteBtn = (Button) view.findViewById(R.id.record_temperature_base_temperature_delete_btn);
        baseTemperatureDeleteBtn.setOnClickListener(temperatureClickListener);
        temperature1DeleteBtn = (Button) view.findViewById(R.id.record_temperature_other_temperature1_delete_btn);
        temperature1DeleteBtn.setOnClickListener(temperatureClickListener);
        temperature2DeleteBtn = (Button) view.findViewById(R.id.record_temperature_other_temperature2_delete_btn);
        temperature2DeleteBtn.setOnClickListener(temperatureClickListener);
        temperature3DeleteBtn = (Button) view.findViewById(R.id.record_temperature_other_temperature3_delete_btn);
        temperature3DeleteBtn.setOnClickListener(temperatureClickListener);
        temperature1ToBbtBtn = (Button) view.findViewById(R.id.record_temperature_other_temperature1_tobbt_btn);
        temperature1ToBbtBtn.setOnClickListener(temperatureClickListener);
        temperature2ToBbtBtn = (Button) view.findViewById(R.id.record_temperature_other_temperature2_tobbt_btn);
        temperature2ToBbtBtn.setOnClickListener(temperatureClickListener);
        temperature3ToBbtBtn = (Button) view.findViewById(R.id.record_temperature_other_temperature3_tobbt_btn);
        temperature3ToBbtBtn.setOnClickListener(temperatureClickListener);
        temperature1Layout = (LinearLayout) view.findViewById(R.id.record_temperature_other_temperature1_layout);
        temperature1Layout.setOnClickListener(temperatureClickListener);
        temperature1EditLayout = (LinearLayout) view
                .findViewById(R.id.record_temperature_other_temperature1_edit_layout);
        temperature2Layout = (LinearLayout) view.findViewById(R.id.record_temperature_other_temperature2_layout);
        temperature2Layout.setOnClickListener(temperatureClickListener);
        temperature2EditLayout = (LinearLayout) view
                .findViewById(R.id.record_temperature_other_temperature2_edit_layout);
        temperature3Layout = (LinearLayout) view.findViewById(R.id.record_temperature_other_temperature3_layout);
        temperature3Layout.setOnClickListener(temperatureClickListener);
        temperature3EditLayout = (LinearLayout) view
                .findViewById(R.id.record_temperature_other_temperature3_edit_layout);
        temperatureAddBtn = (RecordSelectBBTContentButton) view.findViewById(R.id.record_temperature_add_temperature_btn);
        temperatureAddBtn.setOnClickListener(temperatureClickListener);
        temperatureTimeBtn = (RecordSelectBBTContentButton) view.findViewById(R.id.record_temperature_add_time_btn);
        temperatureTimeBtn.setOnClickListener(temperatureClickListener);
        temperatureTimeBtn.setText(DateUtils2.getCurrentTime());
        temperatureConfirmBtn = (Button) view.findViewById(R.id.record_temperature_add_confirm_btn);
        temperatureConfirmBtn.setOnClickListener(temperatureClickListener);
        temperatureLayout = view.findViewById(R.id.record_temperature_layout);
        showTemperatures();
    }

    final void showTemperatures() {
        // One visible row per list entry: row 0 is the BBT and rows 1 to 3 the others. Only sizes
        // 0 to 4 change visibility; any other size leaves the rows as they were.
        if (temperatureList.size() == 0) {
            baseTemperatureLayout.setVisibility(View.GONE);
            temperature1Layout.setVisibility(View.GONE);
            temperature2Layout.setVisibility(View.GONE);
            temperature3Layout.setVisibility(View.GONE);
        }
        if (temperatureList.size() == 1) {
            baseTemperatureLayout.setVisibility(View.VISIBLE);
            temperature1Layout.setVisibility(View.GONE);
            temperature2Layout.setVisibility(View.GONE);
            temperature3Layout.setVisibility(View.GONE);
            showTemperatureTexts(1);
        }
        if (temperatureList.size() == 2) {
            baseTemperatureLayout.setVisibility(View.VISIBLE);
            temperature1Layout.setVisibility(View.VISIBLE);
            temperature2Layout.setVisibility(View.GONE);
            temperature3Layout.setVisibility(View.GONE);
            showTemperatureTexts(2);
        }
        if (temperatureList.size() == 3) {
            baseTemperatureLayout.setVisibility(View.VISIBLE);
            temperature1Layout.setVisibility(View.VISIBLE);
            temperature2Layout.setVisibility(View.VISIBLE);
            temperature3Layout.setVisibility(View.GONE);
            showTemperatureTexts(3);
        }
        if (temperatureList.size() == 4) {
            baseTemperatureLayout.setVisibility(View.VISIBLE);
            temperature1Layout.setVisibility(View.VISIBLE);
            temperature2Layout.setVisibility(View.VISIBLE);
            temperature3Layout.setVisibility(View.VISIBLE);
            showTemperatureTexts(4);
        }
    }

    private void showTemperatureTexts(int count) {
        // Fills the first count rows with the value plus the unit suffix and the measure time;
        // count must not exceed the list size.
        if (count >= 1) {
            baseTemperatureText.setText(String.valueOf(temperatureList.get(0).getTemperature()) + "\u2103");
            baseTemperatureTimeText.setText(DateUtils2.getTimeStr(temperatureList.get(0).getMeasureTime()));
        }
        if (count >= 2) {
            temperature1Text.setText(String.valueOf(temperatureList.get(1).getTemperature()) + "\u2103");
            temperature1TimeText.setText(DateUtils2.getTimeStr(temperatureList.get(1).getMeasureTime()));
        }
        if (count >= 3) {
            temperature2Text.setText(String.valueOf(temperatureList.get(2).getTemperature()) + "\u2103");
            temperature2TimeText.setText(DateUtils2.getTimeStr(temperatureList.get(2).getMeasureTime()));
        }
        if (count >= 4) {
            temperature3Text.setText(String.valueOf(temperatureList.get(3).getTemperature()) + "\u2103");
            temperature3TimeText.setText(DateUtils2.getTimeStr(temperatureList.get(3).getMeasureTime()));
        }
    }

    private void initMucusViews(View view) {
        mucusDryBtn = (RecordSelectMucusButton) view.findViewById(R.id.record_mucus_btn_dry);
        mucusWetBtn = (RecordSelectMucusButton) view.findViewById(R.id.record_mucus_btn_wet);
        mucusMilkyBtn = (RecordSelectMucusButton) view.findViewById(R.id.record_mucus_btn_milky);
        mucusWateryBtn = (RecordSelectMucusButton) view.findViewById(R.id.record_mucus_btn_watery);
        mucusFlowNoBtn = (RecordSelectMucusButton) view.findViewById(R.id.record_mucus__flow_btn_no);
        mucusFlowLessBtn = (RecordSelectMucusButton) view.findViewById(R.id.record_mucus__flow_btn_less);
        mucusFlowAverageBtn = (RecordSelectMucusButton) view.findViewById(R.id.record_mucus__flow_btn_average);
        mucusFlowManyBtn = (RecordSelectMucusButton) view.findViewById(R.id.record_mucus__flow_btn_many);
        mucusColorTransparentBtn = (RecordSelectMucusButton) view.findViewById(R.id.record_mucus_color_btn_transparent);
        mucusColorWhiteBtn = (RecordSelectMucusButton) view.findViewById(R.id.record_mucus_color_btn_white);
        mucusColorBloodBtn = (RecordSelectMucusButton) view.findViewById(R.id.record_mucus_color_btn_blood);
        mucusLayout = view.findViewById(R.id.record_mucus_layout);
        mucusDryBtn.setOnClickListener(mucusClickListener);
        mucusWetBtn.setOnClickListener(mucusClickListener);
        mucusMilkyBtn.setOnClickListener(mucusClickListener);
        mucusWateryBtn.setOnClickListener(mucusClickListener);
        mucusFlowNoBtn.setOnClickListener(mucusClickListener);
        mucusFlowLessBtn.setOnClickListener(mucusClickListener);
        mucusFlowAverageBtn.setOnClickListener(mucusClickListener);
        mucusFlowManyBtn.setOnClickListener(mucusClickListener);
        mucusColorTransparentBtn.setOnClickListener(mucusClickListener);
        mucusColorWhiteBtn.setOnClickListener(mucusClickListener);
        mucusColorBloodBtn.setOnClickListener(mucusClickListener);
        mucusEditLayout = (RelativeLayout) view.findViewById(R.id.record_mucus_edit_layout);
    }

    private void initMensesViews(View view) {
        mensesMeasureHintText = (TextView) view.findViewById(R.id.record_mmenses_measure_hint);
        mensesYesBtn = (RecordSelectMensesButton) view.findViewById(R.id.record_menses_btn_yes);
        mensesNoBtn = (RecordSelectMensesButton) view.findViewById(R.id.record_menses_btn_no);
        mensesDysmenorrheaNoBtn = (RecordSelectMensesButton) view.findViewById(R.id.record_menses_dysmenorrhea_btn_no);
        mensesDysmenorrheaLessBtn = (RecordSelectMensesButton) view
                .findViewById(R.id.record_menses_dysmenorrhea_btn_less);
        mensesDysmenorrheaAverageBtn = (RecordSelectMensesButton) view
                .findViewById(R.id.record_menses_dysmenorrhea_btn_average);
        mensesDysmenorrheaManyBtn = (RecordSelectMensesButton) view
                .findViewById(R.id.record_menses_dysmenorrhea_btn_many);
        mensesBlockBtn = (RecordOptionMensesButton) view.findViewById(R.id.record_menses_status_btn_block);
        mensesOdourBtn = (RecordOptionMensesButton) view.findViewById(R.id.record_menses_status_btn_odour);
        mensesDrossyBtn = (RecordOptionMensesButton) view.findViewById(R.id.record_menses_status_btn_drossy);
        mensesEditLayout = (RelativeLayout) view.findViewById(R.id.record_menses_edit_layout);
        mensesFlowBtn1 = (RecordSelectMensesButton) view.findViewById(R.id.record_menses_flow_btn1);
        mensesFlowBtn1.setOnClickListener(mensesClickListener);
        mensesFlowBtn2 = (RecordSelectMensesButton) view.findViewById(R.id.record_menses_flow_btn2);
        mensesFlowBtn2.setOnClickListener(mensesClickListener);
        mensesFlowBtn3 = (RecordSelectMensesButton) view.findViewById(R.id.record_menses_flow_btn3);
        mensesFlowBtn3.setOnClickListener(mensesClickListener);
        mensesFlowBtn4 = (RecordSelectMensesButton) view.findViewById(R.id.record_menses_flow_btn4);
        mensesFlowBtn4.setOnClickListener(mensesClickListener);
        mensesFlowBtn5 = (RecordSelectMensesButton) view.findViewById(R.id.record_menses_flow_btn5);
        mensesFlowBtn5.setOnClickListener(mensesClickListener);
        mensesColorBtn1 = (RecordSelectMensesButton) view.findViewById(R.id.record_menses_color_btn1);
        mensesColorBtn1.setOnClickListener(mensesClickListener);
        mensesColorBtn2 = (RecordSelectMensesButton) view.findViewById(R.id.record_menses_color_btn2);
        mensesColorBtn2.setOnClickListener(mensesClickListener);
        mensesColorBtn3 = (RecordSelectMensesButton) view.findViewById(R.id.record_menses_color_btn3);
        mensesColorBtn3.setOnClickListener(mensesClickListener);
        mensesColorBtn4 = (RecordSelectMensesButton) view.findViewById(R.id.record_menses_color_btn4);
        mensesColorBtn4.setOnClickListener(mensesClickListener);
        mensesColorBtn5 = (RecordSelectMensesButton) view.findViewById(R.id.record_menses_color_btn5);
        mensesColorBtn5.setOnClickListener(mensesClickListener);
        mensesYesBtn.setOnClickListener(mensesClickListener);
        mensesNoBtn.setOnClickListener(mensesClickListener);
        mensesDysmenorrheaNoBtn.setOnClickListener(mensesClickListener);
        mensesDysmenorrheaLessBtn.setOnClickListener(mensesClickListener);
        mensesDysmenorrheaAverageBtn.setOnClickListener(mensesClickListener);
        mensesDysmenorrheaManyBtn.setOnClickListener(mensesClickListener);
        mensesCrossIcon = (ImageView) view.findViewById(R.id.record_menses_cross);
        mensesTickIcon = (ImageView) view.findViewById(R.id.record_menses_tick);
    }

    /**
     * Decides from the last 15 days of algorithm output whether the menses page records a start or an end.
     */
    private void showMensesHint() {
        // Noon keys match App.dayOutputMap. Stepping back in 86400-second days walks from 14 days
        // before the record day to the record day itself, oldest first, so the record day, when
        // present, is the last entry.
        long recordTime = DateUtils2.getStringToDate(recordDate + " 12:00:00");
        List<DayOutput> dayOutputs = new ArrayList<>();
        boolean hasNextMenstruation = false;
        for (int i = 14; i >= 0; i--) {
            if (App.dayOutputMap.get(recordTime - i * 86400) != null) {
                dayOutputs.add(App.dayOutputMap.get(Long.valueOf(recordTime - i * 86400)));
                if (App.dayOutputMap.get(Long.valueOf(recordTime - i * 86400)).homePageNextMenstruation == 1) {
                    hasNextMenstruation = true;
                }
            }
        }
        // Fewer than 10 days with output, no day flagged homePageNextMenstruation, or no output on
        // the record day falls back to start mode with No selected.
        if (dayOutputs.size() >= 10) {
            if (hasNextMenstruation && App.dayOutputMap.get(recordTime) != null) {
                // With the record day present and last, dayOutputs.size() - 2 is the latest
                // earlier day that has output. When that day is flagged, the record day stays in
                // start mode: a confirmed period there selects Yes, otherwise No.
                if (dayOutputs.get(dayOutputs.size() - 2).homePageNextMenstruation == 1) {
                    if (App.dayOutputMap.get(recordTime).periodAchieveConfirm > 0) {
                        mensesYesBtn.clickAction(mensesPageView);
                        mensesMeasureHintText.setText(getString(R.string.record_menses_measure_hint));
                        // Start mode and already marked, so turning it off later leads
                        // runAlgorithm into its deleteStart case.
                        originalMensesStart = 1;
                        originalMensesEnd = 1;
                        currentMensesStart = 1;
                        mensesStatus = 1;
                    } else {
                        mensesNoBtn.clickAction(mensesPageView);
                        mensesMeasureHintText.setText(getString(R.string.record_menses_measure_hint));
                        originalMensesStart = 1;
                        originalMensesEnd = 0;
                        currentMensesStart = 0;
                    }
                } else {
                    // Neither the previous output day nor the record day is flagged. Without any
                    // confirmed period in the window the page stays in start mode; with one it
                    // switches to end mode, choosing Yes when the record day's
                    // homePageMenstruationEnd is 0 and No otherwise.
                    if (App.dayOutputMap.get(Long.valueOf(recordTime)).homePageNextMenstruation != 1) {
                        boolean haveConfirmPS = false;
                        for (DayOutput dayOutput : dayOutputs) {
                            if (dayOutput.periodAchieveConfirm > 0) {
                                haveConfirmPS = true;
                                break;
                            }
                        }
                        Logger.e("haveConfirmPS:" + haveConfirmPS);
                        if (!haveConfirmPS) {
                            mensesNoBtn.clickAction(mensesPageView);
                            mensesMeasureHintText.setText(getString(R.string.record_menses_measure_hint));
                            originalMensesStart = 1;
                            originalMensesEnd = 0;
                            currentMensesStart = 0;
                            return;
                        }
                        if (App.dayOutputMap.get(Long.valueOf(recordTime)).homePageMenstruationEnd == 0) {
                            mensesYesBtn.clickAction(mensesPageView);
                            mensesMeasureHintText.setText(getString(R.string.record_menses_measure_hint_no));
                            // End mode and already marked: turning it off leads to deleteEnd.
                            originalMensesStart = 0;
                            originalMensesEnd = 1;
                            currentMensesStart = 1;
                            Logger.e("mensesHint 0 1 1");
                        } else {
                            mensesNoBtn.clickAction(mensesPageView);
                            mensesMeasureHintText.setText(getString(R.string.record_menses_measure_hint_no));
                            // End mode and not marked: turning it on leads to inputEnd.
                            originalMensesStart = 0;
                            originalMensesEnd = 0;
                            currentMensesStart = 0;
                        }
                        if (App.dayOutputMap.get(recordTime).periodAchieveForecast > 0) {
                            return;
                        }
                        return;
                    }
                    // The record day is flagged but the previous output day is not: start mode
                    // with No selected.
                    mensesNoBtn.clickAction(mensesPageView);
                    mensesMeasureHintText.setText(getString(R.string.record_menses_measure_hint));
                    originalMensesStart = 1;
                    originalMensesEnd = 0;
                    currentMensesStart = 0;
                }
            } else {
                mensesNoBtn.clickAction(mensesPageView);
                mensesMeasureHintText.setText(getString(R.string.record_menses_measure_hint));
                originalMensesStart = 1;
                originalMensesEnd = 0;
                currentMensesStart = 0;
            }
        } else {
            mensesNoBtn.clickAction(mensesPageView);
            mensesMeasureHintText.setText(getString(R.string.record_menses_measure_hint));
            originalMensesStart = 1;
            originalMensesEnd = 0;
            currentMensesStart = 0;
        }
    }

    final void deleteTemperature(int index) {
        // The record moves to deletedTemperatureList with isDelete 1 so the deletion is saved and
        // uploaded. Removing index 0 promotes the next record, the earliest of the rest, to BBT:
        // [A bbt, B, C] becomes [B bbt, C].
        temperatureList.get(index).setIsDelete(1);
        deletedTemperatureList.add(temperatureList.get(index));
        temperatureList.remove(index);
        if (index == 0 && temperatureList.size() > 0) {
            temperatureList.get(0).setIsBBT(1);
        }
        showTemperatures();
    }

    final void setAsBBT(int index) {
        // Swaps the chosen row with index 0 and moves the isBBT flag. The former BBT lands at
        // index, so the other rows can be out of time order until the next sort.
        TemperatureRecord first = temperatureList.get(0);
        first.setIsBBT(0);
        temperatureList.set(0, temperatureList.get(index));
        temperatureList.set(index, first);
        temperatureList.get(0).setIsBBT(1);
        showTemperatures();
    }

    private void setTopBarColor(String date) {
        // Finds the calendar day whose date equals noon of the given date. With no match index
        // stays -1 and getPeriodColor returns its fallback; the top bar and status bar get the
        // same colour.
        long time = DateUtils2.getStringToDate(date + " 12:00:00");
        int index = -1;
        for (int i = 0; i < App.calendarDayList.size(); i++) {
            if (time == App.calendarDayList.get(i).date) {
                index = i;
                break;
            }
        }
        topBar.setBackgroundResource(getPeriodColor(index));
        StatusBarUtil.setColor(getActivity(), getResources().getColor(getPeriodColor(index)), 0);
    }

    private int getPeriodColor(int index) {
        // Maps the localized name from getPeriodName back to a type by literal comparison, so a
        // match depends on the string resources returning exactly these texts. Type 0 gives pink
        // or its forecast shade per isConfrimOrForecast, 1 and 3 keep the initial blue, 2 yellow,
        // 4 red, and an unmatched name green. A negative index gives lpq_color.
        int periodType = 0;
        int zhPeriodType = -1;
        int color = R.color.circle_bg_blue;
        // The zh branch compares its own literals and maps them onto the same type numbers as the
        // default branch, which compares English names.
        switch (Locale.getDefault().getLanguage()) {
            case "zh":
                if (index >= 0) {
                    // Prefixing "" turns a null name into "null", since a string switch on null
                    // would throw.
                    switch ("" + getPeriodName(index)) {
                        case "\u5375\u6ce1\u671f":
                            zhPeriodType = 1;
                            break;
                        case "\u5b89\u5168\u671f":
                            zhPeriodType = 3;
                            break;
                        case "\u6613\u5b55\u671f":
                            zhPeriodType = 4;
                            break;
                        case "\u6708\u7ecf\u671f":
                            zhPeriodType = 0;
                            break;
                        case "\u9ec4\u4f53\u671f":
                            zhPeriodType = 2;
                            break;
                        default:
                            break;
                    }
                    switch (zhPeriodType) {
                        case 0:
                            color = "confirm".equals(App.calendarDayList.get(index)
                                    .isConfrimOrForecast(App.cycleOutputList))
                                    ? R.color.circle_bg_pink
                                    : R.color.circle_bg_pink_pre;
                            break;
                        case 1:
                        case 3:
                            break;
                        case 2:
                            color = R.color.circle_bg_yellow;
                            break;
                        case 4:
                            color = R.color.circle_bg_red;
                            break;
                        default:
                            color = R.color.circle_bg_green;
                            break;
                    }
                    break;
                }
                color = R.color.lpq_color;
                break;
            default:
                if (index >= 0) {
                    String periodName = "" + getPeriodName(index);
                    switch (periodName) {
                        case "Infertile Day":
                            periodType = 3;
                            break;
                        case "Fertile Day":
                            periodType = 4;
                            break;
                        case "Follicular Phase":
                            periodType = 1;
                            break;
                        // Menstruation leaves periodType at its initial 0.
                        case "Menstruation":
                            break;
                        case "Luteal Phase":
                            periodType = 2;
                            break;
                        default:
                            periodType = -1;
                            break;
                    }
                    switch (periodType) {
                        case 0:
                            color = "confirm".equals(App.calendarDayList.get(index)
                                    .isConfrimOrForecast(App.cycleOutputList))
                                    ? R.color.circle_bg_pink
                                    : R.color.circle_bg_pink_pre;
                            break;
                        case 1:
                        case 3:
                            break;
                        case 2:
                            color = R.color.circle_bg_yellow;
                            break;
                        case 4:
                            color = R.color.circle_bg_red;
                            break;
                        default:
                            color = R.color.circle_bg_green;
                            break;
                    }
                    break;
                }
                color = R.color.lpq_color;
                break;
        }
        return color;
    }

    private String getPeriodName(int index) {
        // Turns the period code from calendarDayList into a string resource, with jhaqq, jqaqq and
        // aqq all mapping to the same safe text. Any other code, including null, which the ""
        // prefix turns into "null", is named from homePageOvulation: positive, zero or negative.
        String name;
        switch ("" + App.calendarDayList.get(index).getPeriod(App.cycleOutputList)) {
            case "yjq":
                name = getString(R.string.menstruation);
                break;
            case "lpq":
                name = getString(R.string.follicular_phase);
                break;
            case "htq":
                name = getString(R.string.luteal);
                break;
            case "jhaqq":
                name = getString(R.string.safe);
                break;
            case "wxq":
                name = getString(R.string.dangerous);
                break;
            case "jqaqq":
                name = getString(R.string.safe);
                break;
            case "aqq":
                name = getString(R.string.safe);
                break;
            default:
                name = App.calendarDayList.get(index).homePageOvulation > 0 ? getString(R.string.ovulation)
                        : App.calendarDayList.get(index).homePageOvulation == 0 ? getString(R.string.ovulation_day)
                        : getString(R.string.after_ovulation);
                break;
        }
        return name;
    }

    public void takePhoto() {
        // B-ultra capture through the system camera: the picture is written to photoName.jpg in
        // the app's external files dir and comes back with request code 2. isToday is recorded now
        // so onActivityResult can date the database row.
        if (PermissionUtils.checkCameraPermission(getContext())) {
            photoName = UUID.randomUUID().toString();
            isToday = topBar.getText().equals(dateHelper.getDateTopBar());
            String dir = getActivity().getExternalFilesDir(null).getAbsolutePath() + "/";
            String path = dir + photoName + ".jpg";
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path)));
            startActivityForResult(intent, 2);
        } else {
            Toast.makeText(getContext(), R.string.photo_permission, Toast.LENGTH_SHORT).show();
        }
    }

    final void takeLHPhoto() {
        // Opens CameraActivity with request code 1, passing lhResult and either today's full date
        // string or selectedDateStr at noon for another day. Results come back through the
        // resultCode switch in onActivityResult.
        if (PermissionUtils.checkCameraPermission(getContext())) {
            if (topBar.getText().equals(dateHelper.getDateTopBar())) {
                isToday = true;
            } else {
                isToday = false;
            }
            if (isToday) {
                Intent intent = new Intent(getActivity(), CameraActivity.class);
                intent.putExtra("result", lhResult);
                intent.putExtra("date", dateHelper.getDate());
                startActivityForResult(intent, 1);
            } else {
                Intent intent = new Intent(getActivity(), CameraActivity.class);
                intent.putExtra("result", lhResult);
                intent.putExtra("date", selectedDateStr + " 12:00:00");
                startActivityForResult(intent, 1);
            }
        } else {
            Toast.makeText(getContext(), R.string.photo_permission, Toast.LENGTH_SHORT).show();
        }
    }

    final void takeHCGPhoto() {
        // Same flow as takeLHPhoto for HCG, using HCGCameraActivity and hcgResult.
        if (PermissionUtils.checkCameraPermission(getContext())) {
            if (topBar.getText().equals(dateHelper.getDateTopBar())) {
                isToday = true;
            } else {
                isToday = false;
            }
            if (isToday) {
                Intent intent = new Intent(getActivity(), HCGCameraActivity.class);
                intent.putExtra("result", hcgResult);
                intent.putExtra("date", dateHelper.getDate());
                startActivityForResult(intent, 1);
            } else {
                Intent intent = new Intent(getActivity(), HCGCameraActivity.class);
                intent.putExtra("result", hcgResult);
                intent.putExtra("date", selectedDateStr + " 12:00:00");
                startActivityForResult(intent, 1);
            }
        } else {
            Toast.makeText(getContext(), R.string.photo_permission, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * resultCode reports the camera outcome. The requestCode switch below stores a B-ultra record
     * only for RESULT_OK.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // resultCode is handled before requestCode: custom codes 1 to 5 from the camera activities
        // first, then request code 2 from takePhoto.
        super.onActivityResult(requestCode, resultCode, intent);
        Logger.e("resultCode  " + resultCode);
        // Set for every result, a cancel included, so hasChanged reports a change afterwards.
        photoChanged = true;
        // Activity.RESULT_OK is -1 and RESULT_CANCELED is 0, so results from the system camera
        // fall to the default branch of this switch.
        switch (resultCode) {
            case 1:
                {
                    lhRecordList = recordDao.getRecordLH(currentDate.substring(0, 10), "LHPaperID");
                    CheckGynaRecord record = new CheckGynaRecord();
                    // Adds a row only while the stored LH list for today has at most eight
                    // entries, deleted ones included.
                    if (lhRecordList.size() <= 8) {
                        record.setLHDate(intent.getStringExtra("picNameDate"));
                        record.setLHPaperID(intent.getStringExtra("picNameID"));
                        record.setLHIsSynced(0);
                        lhPhotoList.add(record);
                        lhPhotoAdapter.notifyDataSetChanged();
                        fixListViewHeight(ovulationPhotoList);
                        Toast.makeText(getContext(),
                                "2131165444" + getActivity().getExternalFilesDir(null).getAbsolutePath() + "2131165307",
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
            case 2:
                {
                    Glide.with(getContext())
                            .load("file://" + getActivity().getExternalFilesDir(null).getAbsolutePath() + "/photo.jpg")
                            .into(bUltraPhotoView);
                    break;
                }
            case 3:
                Toast.makeText(getContext(), R.string.eight_lh, Toast.LENGTH_SHORT).show();
                break;
            case 4:
                Toast.makeText(getContext(), R.string.one_hcg, Toast.LENGTH_SHORT).show();
                break;
            case 5:
                {
                    // HCG keeps a single row: the list is cleared before the new photo is added.
                    hcgPhotoList.clear();
                    CheckGynaRecord record = new CheckGynaRecord();
                    record.setHCGDate(intent.getStringExtra("picNameDate"));
                    record.setHCGPaperID(intent.getStringExtra("picNameID"));
                    record.setHCGIsSynced(0);
                    hcgPhotoList.add(record);
                    hcgPhotoAdapter.notifyDataSetChanged();
                    fixHCGListViewHeight(earlyPregnancyPhotoList);
                    Toast.makeText(getContext(),
                            "2131165444" + getActivity().getExternalFilesDir(null).getAbsolutePath()
                            + getString(R.string.finder), Toast.LENGTH_SHORT).show();
                    break;
                }
            default:
                break;
        }
        // Request code 2 is the system camera from takePhoto; only RESULT_OK creates the B-ultra
        // row, dated today or selectedDateStr at noon according to isToday.
        switch (requestCode) {
            case 2:
                {
                    if (resultCode != Activity.RESULT_OK) {
                        break;
                    }
                    if (isToday) {
                        recordDao.insertRecordBU(App.userName, currentDate, photoName, 0, 0);
                    } else {
                        recordDao.insertRecordBU(App.userName, selectedDateStr + " 12:00:00", photoName, 0, 0);
                    }
                    String path = getActivity().getExternalFilesDir(null).getAbsolutePath() + "/" + photoName + ".jpg";
                    // The decoded bitmap only decides whether the photo is shown; Glide loads the
                    // file itself for display.
                    bUltraBitmap = decodeUri(Uri.fromFile(new File(path)));
                    if (bUltraBitmap != null) {
                        Glide.with(getContext())
                                .load("file://" + getActivity().getExternalFilesDir(null).getAbsolutePath() + "/"
                                + photoName + ".jpg").into(bUltraPhotoView);
                        bUltraPhotoTrashIcon.setVisibility(View.VISIBLE);
                        Toast.makeText(getContext(),
                                "2131165444" + getActivity().getExternalFilesDir(null).getAbsolutePath()
                                + getString(R.string.finder), Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
            default:
                break;
        }
    }

    private Bitmap decodeUri(Uri uri) {
        // inSampleSize 4 decodes a quarter of each dimension, a sixteenth of the pixels: a
        // 4000x3000 photo becomes 1000x750. The stream is closed in finally, and any failure
        // returns null.
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 4;
            InputStream stream = getContext().getContentResolver().openInputStream(uri);
            try {
                bitmap = BitmapFactory.decodeStream(stream, null, options);
            } finally {
                stream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public void scrollToBottom(View view, int offset) {
        // Posts the scroll to the calling thread's looper, so it runs after the current message
        // instead of inline.
        new Handler().post(new ScrollToBottomRunnable(this, view, offset));
    }

    public void fixListViewHeight(ListView view) {
        // Sets the list height to the sum of every row measured with unspecified size (measure(0,
        // 0)) plus one divider between each pair: three 100px rows with a 2px divider give 300 + 4
        // = 304. An empty adapter gives 0, and a null adapter leaves the height alone.
        if (lhPhotoAdapter != null) {
            int count = lhPhotoAdapter.getCount();
            int totalHeight = 0;
            for (int i = 0; i < count; i++) {
                View item = lhPhotoAdapter.getView(i, null, view);
                item.measure(0, 0);
                totalHeight += item.getMeasuredHeight();
            }
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.height = view.getDividerHeight() * Math.max(0, lhPhotoAdapter.getCount() - 1) + totalHeight;
            view.setLayoutParams(layoutParams);
        }
    }

    public void fixHCGListViewHeight(ListView view) {
        // Same calculation as fixListViewHeight, for the HCG list and its adapter.
        if (hcgPhotoAdapter != null) {
            int count = hcgPhotoAdapter.getCount();
            int totalHeight = 0;
            for (int i = 0; i < count; i++) {
                View item = hcgPhotoAdapter.getView(i, null, view);
                item.measure(0, 0);
                totalHeight += item.getMeasuredHeight();
            }
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.height = view.getDividerHeight() * Math.max(0, hcgPhotoAdapter.getCount() - 1) + totalHeight;
            view.setLayoutParams(layoutParams);
        }
    }

    final void showTemperaturePicker(String temperatureText, int index) {
        // Starts the picker at the row's value: the text before the unit suffix, trimmed, and
        // padded to two decimals when it has four characters, so "36.5" becomes "36.50". The
        // placeholder or an empty string starts at 36.50, and TemperatureSetListener receives the
        // row index.
        TemperaturePickerDialog dialog;
        if (!getResources().getString(R.string.record_bbt_temperature).equals(temperatureText)
                && !"".equals(temperatureText)) {
            String temperature = temperatureText.substring(0, temperatureText.indexOf("\u2103")).trim();
            String paddedTemperature = temperature.length() == 4 ? temperature + "0" : temperature;
            dialog = new TemperaturePickerDialog(getActivity(), paddedTemperature);
        } else {
            dialog = new TemperaturePickerDialog(getActivity(), "36.50");
        }
        dialog.setOnTemperatureeSetListener(new TemperatureSetListener(this, index));
        dialog.show();
        dialog.setCancelable(false);
        toggleSoftInput();
    }

    final void showTimePicker(String timeText, int index) {
        // Unless the text is one of the three time placeholders it must read hour:minute; "7:05"
        // gives hour 7 and minute 5 on today's date with seconds zeroed. A placeholder starts the
        // picker at the current time.
        DateTimePickerDialog dialog;
        if (!getResources().getString(R.string.record_bbt_time).equals(timeText)
                && !getResources().getString(R.string.record_copulation_time).equals(timeText)
                && !getResources().getString(R.string.record_ovulation_time).equals(timeText)) {
            int hour = Integer.parseInt(timeText.substring(0, timeText.indexOf(":")));
            int minute = Integer.parseInt(timeText.substring(timeText.indexOf(":") + 1));
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            calendar.set(Calendar.MINUTE, minute);
            calendar.set(Calendar.SECOND, 0);
            dialog = new DateTimePickerDialog(getActivity(), calendar.getTimeInMillis());
        } else {
            dialog = new DateTimePickerDialog(getActivity(), System.currentTimeMillis());
        }
        dialog.setOnDateTimeSetListener(new DateTimeSetListener(this, index));
        dialog.setCancelable(false);
        dialog.show();
        toggleSoftInput();
    }

    final void showBrandPicker() {
        // BrandSetListener receives the chosen brand; the dialog cannot be cancelled.
        BrandPickerDialog dialog = new BrandPickerDialog(getActivity());
        dialog.setOnBrandSetListener(new BrandSetListener(this));
        dialog.setCancelable(false);
        dialog.show();
        toggleSoftInput();
    }

    private void toggleSoftInput() {
        ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
                .toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * respCode is a pager index ordered as in initPageViews; a message that arrives before
     * onCreateView is ignored.
     */
    @Subcriber
    private void setViewPagerNum(ViewPagerNumMsg msg) {
        Logger.i("viewPagerNumMsg:" + msg.toString());
        int respCode = msg.getRespCode();
        if (pageViewPager != null) {
            pageViewPager.setCurrentItem(respCode);
        }
    }

    private void setRecordDateToChangeRecordMsg(String date) throws ParseException {
        // Reloads the photo records for the date that dateHelper derives from the given text.
        loadGynaRecords(dateHelper.getSimpleDateAddOrMinus(date));
    }

    private void loadGynaRecords(String date) {
        // Refreshes the LH list, the HCG list and the B-ultra image for one date key.
        loadLHRecords(date);
        loadHCGRecords(date);
        loadBUltraRecords(date);
    }

    private void loadLHRecords(String date) {
        // Copies every non-deleted LH record, synced or not, into the cleared row list and builds
        // a new adapter for it.
        lhPhotoList.clear();
        lhRecordList = recordDao.getRecordLH(date, "LHPaperID");
        for (int i = 0; i < lhRecordList.size(); i++) {
            CheckGynaRecord record = new CheckGynaRecord();
            if (lhRecordList.get(i).getLHIsDelete() == 0) {
                record.setLHDate(lhRecordList.get(i).getLHDate());
                record.setLHPaperID(lhRecordList.get(i).getLHPaperID());
                record.setLHIsSynced(lhRecordList.get(i).getLHIsSynced());
                lhPhotoList.add(record);
            }
        }
        lhPhotoAdapter = new LHPhotoAdapter(getContext(), lhPhotoList);
        ovulationPhotoList.setAdapter(lhPhotoAdapter);
        fixListViewHeight(ovulationPhotoList);
    }

    private void loadHCGRecords(String date) {
        // Unlike LH, only rows that are both non-deleted and already synced (isSynced 1) are
        // listed.
        hcgPhotoList.clear();
        hcgRecordList = recordDao.getRecordHCG(date, "HCGPaperID");
        for (int i = 0; i < hcgRecordList.size(); i++) {
            CheckGynaRecord record = new CheckGynaRecord();
            if (hcgRecordList.get(i).getHCGIsDelete() == 0 && hcgRecordList.get(i).getHCGIsSynced() == 1) {
                record.setHCGDate(hcgRecordList.get(i).getHCGDate());
                record.setHCGPaperID(hcgRecordList.get(i).getHCGPaperID());
                record.setHCGIsSynced(hcgRecordList.get(i).getHCGIsSynced());
                hcgPhotoList.add(record);
            }
        }
        hcgPhotoAdapter = new HCGPhotoAdapter(getActivity(), hcgPhotoList);
        earlyPregnancyPhotoList.setAdapter(hcgPhotoAdapter);
        fixHCGListViewHeight(earlyPregnancyPhotoList);
    }

    private void loadBUltraRecords(String date) {
        // Clears the image, then loads each non-deleted, synced record from App.imageServerUrl
        // under bultrasonog/userName/first ten characters of BUDate/BUID.jpg. Each load into the
        // same view replaces the one before, so the last match is the one shown.
        bUltraPhotoTrashIcon.setVisibility(View.GONE);
        bUltraPhotoView.setImageBitmap(null);
        bUltraRecordList = recordDao.getRecordBU(date, "BUID");
        for (int i = 0; i < bUltraRecordList.size(); i++) {
            if (bUltraRecordList.size() != 0 && bUltraRecordList.get(i).getBUIsDelete() == 0
                    && bUltraRecordList.get(i).getBUIsSynced() == 1) {
                String url = App.imageServerUrl + "bultrasonog/" + App.userName + "/"
                        + bUltraRecordList.get(i).getBUDate().substring(0, 10) + "/"
                        + bUltraRecordList.get(i).getBUID() + ".jpg";
                Glide.with(getContext()).load(url).into(bUltraPhotoView);
                bUltraPhotoTrashIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Code 1 reloads the day's temperatures in sorted order and adopts the stored record id. Code
     * 2 finishes a save while the spinner shows, code 5 uploads cycle data, and 201, logged as a
     * token time-out, retries uploadRecordData; other codes are ignored.
     */
    @Subcriber
    private void dealTemperUploadMsg(TemperUploadMsg msg) {
        Logger.i("temperUploadMsg : " + msg.toString());
        switch (msg.getUpdateCode()) {
            case 1:
                {
                    temperatureList = recordDao.getSelectedDayTemperature(App.userName, recordDate);
                    sortTemperatureList();
                    showTemperatures();
                    UserRecordData selectedDayRecordData = recordDao.getSelectedDayRecordData(App.userName, recordDate);
                    // Adopting the stored id keeps the next collectRecordData from generating a
                    // fresh UUID for a record already saved.
                    dayRecordData.setId(selectedDayRecordData.getId());
                    break;
                }
            case 2:
                if (progressDialog != null && progressDialog.isShowing()) {
                    EventBus.getDefault().post(new RecordSavedMsg());
                    setTopBarColor(recordDate);
                    progressDialog.setMessage(getString(R.string.save_success));
                    // SaveSuccessRunnable runs one second later on this thread's looper, leaving
                    // the success text visible in the meantime.
                    new Handler().postDelayed(new SaveSuccessRunnable(this), 1000L);
                }
                break;
            case 5:
                Logger.i("uploadCycleDatas start ");
                uploadCycleData();
                break;
            case 201:
                Logger.e("App.HTTP_RESP_TOKEN_TIME_OUT");
                uploadRecordData();
                break;
            default:
                break;
        }
    }

    final void scheduleDelayedAction() {
        // Runs RecordDelayedRunnable 500 ms later on the calling thread's looper.
        new Handler().postDelayed(new RecordDelayedRunnable(this), 500L);
    }

    final void uploadCycleData() {
        // Sends whichever algorithm outputs are non-null, and makes no request when all three are
        // null; ReplaceCycleCallback handles the reply. On a JSON error the outputs are saved
        // locally with syncType 0 and code 2 is posted so the save spinner closes.
        HttpRequestHelper request = new HttpRequestHelper(getActivity());
        try {
            Logger.i("cycleData = " + cycleOutputJson);
            Logger.i("userData = " + dayOutputJson);
            Logger.i("userInfo = " + userInfoJson);
            request.add("authToken", App.authToken);
            if (cycleOutputJson != null) {
                request.add("cycleData", cycleOutputJson);
            }
            if (dayOutputJson != null) {
                request.add("userData", dayOutputJson);
            }
            if (userInfoJson != null) {
                request.add("userInfo", userInfoJson);
            }
            if (cycleOutputJson != null || userInfoJson != null || dayOutputJson != null) {
                request.postAsync("cycle/replaceCycle.json", new ReplaceCycleCallback(this, request));
            }
        } catch (JSONException e) {
            Logger.i("UploadCycleData JSONException!");
            algorithm.saveALData2Sqlite(0);
            e.printStackTrace();
            TemperUploadMsg msg = new TemperUploadMsg();
            msg.setUpdateCode(2);
            EventBus.getDefault().post(msg);
        }
    }

    /**
     * On becoming visible, switches to the day stored in the kStatusDay preference: top bar text,
     * photo records, recordDate, colour and a full reload. It touches the top bar and page
     * widgets, so it relies on onCreateView having run.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            topBar.setText(App.getPreference("kStatusDay"));
            try {
                setRecordDateToChangeRecordMsg(App.getPreference("kStatusDay").toString());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Same rule as initTopBar: the preference text up to its first space.
            recordDate = App.getPreference("kStatusDay").split(" ")[0];
            Logger.i("RecordFragment date = " + currentDate);
            setTopBarColor(recordDate);
            loadDayRecord();
        }
    }
}
