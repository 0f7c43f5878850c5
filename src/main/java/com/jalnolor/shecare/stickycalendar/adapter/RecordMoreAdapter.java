/*
 * Builds the record list for one calendar day and rebuilds the two tabs above it. The constructor
 * fills the tabs, creates a single RecordItemListener and calls initRecordItems. initRecordItems
 * picks pregnancy-oriented rows when the day's function item reports an HCG blood test, and cycle
 * rows otherwise. onBindViewHolder shapes each row from its right-hand type and title, then wires
 * the switch, add icon, detail text and row body to that listener. The listener dispatches on the
 * row title to routes, EventBus tab changes, dialogs or the save helpers. Each save helper shows
 * the host's progress dialog and dismisses it from its save callbacks, unless a caller-supplied
 * callback takes over.
 */
package com.jalnolor.shecare.stickycalendar.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.jalnolor.papersdk.event.ICycleFshAnalysisResultEvent;
import com.jalnolor.papersdk.event.ICyclesAnalysisResultEvent;
import com.jalnolor.papersdk.http.respmodel.PaperCycleFshAnalysisResp;
import com.jalnolor.papersdk.http.respmodel.PaperCyclesAnalysisResp;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.activity.bultra.contract.BultraDataRepository;
import com.jalnolor.shecare.activity.record.model.YunnangInfoHelper;
import com.jalnolor.shecare.base.eventbus.ChangeTabEvent;
import com.jalnolor.shecare.base.listener.LayoutDialog;
import com.jalnolor.shecare.base.utils.BitUtils;
import com.jalnolor.shecare.base.utils.RouteNavigator;
import com.jalnolor.shecare.base.utils.ToastUtils2;
import com.jalnolor.shecare.base.widget.BasicOptionView;
import com.jalnolor.shecare.common.dialog.AlertDialogBuilder;
import com.jalnolor.shecare.common.eventbusmsg.RecordInfo;
import com.jalnolor.shecare.http.model.BUltraDataInfo;
import com.jalnolor.shecare.http.model.MonitorInfoResp;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.personal.model.HardwareManager;
import com.jalnolor.shecare.record.bean.UserRecordData;
import com.jalnolor.shecare.server.CalendarResolve;
import com.jalnolor.shecare.server.CycleAlgorithm;
import com.jalnolor.shecare.server.DbProvider;
import com.jalnolor.shecare.server.ReminderManager;
import com.jalnolor.shecare.server.StatisticsReporter;
import com.jalnolor.shecare.server.UserInfoResolve;
import com.jalnolor.shecare.stickycalendar.http.MensesRecordSaver;
import com.jalnolor.shecare.stickycalendar.http.OvulationRecordSaver;
import com.jalnolor.shecare.stickycalendar.http.TemperatureRecordSaver;
import com.jalnolor.shecare.stickycalendar.http.util.CalendarDayRecord;
import com.jalnolor.shecare.stickycalendar.http.util.FolicRecord;
import com.jalnolor.shecare.stickycalendar.http.util.MensesDetailRecord;
import com.jalnolor.shecare.stickycalendar.http.util.OvulationRecord;
import com.jalnolor.shecare.utils.JpushActionHandler;
import com.jalnolor.shecare.utils.PregnancyWeekUtils;
import com.jalnolor.shecare.utils.WebUrls;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.OnItemClickListener;
import com.umeng.analytics.MobclickAgent;

import choice.CalendarChoice;
import com.jalnolor.shecare.common.events.RecordItem;
import date.DateUtils2;
import ui.ProgressDialogHost;
import hardware.UterineScanRecord;
import io.reactivex.schedulers.Schedulers;
import reactive.RxConsumer;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Rows are fixed once the constructor finishes: only initRecordItems adds to recordItems, so
 * getItemCount stays at the size it reached there.
 */
public class RecordMoreAdapter extends RecyclerView.Adapter<RecordMoreAdapter.ViewHolder> {
    /**
     * The public tab tags and the private row types share values: TYPE_CHECK and TYPE_SWITCH are
     * both 1, TYPE_CHOICE and TYPE_ADD both 2, TYPE_MENS and TYPE_HELP both 3. So onBindViewHolder
     * and onCreateViewHolder cannot tell the members of each pair apart.
     */
    public static final int TYPE_CHECK = 1;
    public static final int TYPE_CHOICE = 2;
    /**
     * Also tags the life tab. As a row type, 3 selects the inline menses editor layout.
     */
    public static final int TYPE_MENS = 3;

    /**
     * Rows in display order. Each RecordItem supplies an icon, a title, a right-hand type used as
     * the view type, optional summary text and, for switch rows, a checked state.
     */
    private List<RecordItem> recordItems;
    private Context context;
    /**
     * Every save path calls showProgressDialog on this host first and relies on its own callbacks,
     * or the caller's, to dismiss it.
     */
    private ProgressDialogHost progressCallback;
    /**
     * Date-only string for the edited day. The code appends " 12:00:00" or " 00:00:00" to parse
     * it, compares it with DateUtils2.getSimpleDate() and uses it as a prefix when matching
     * B-ultrasound date times.
     */
    private String dateRecord;

    private static final int TYPE_DEFAULT = 0; //RecyclerView默认类型数值是0(item的type)
    private static final int TYPE_SWITCH = 1; //自定义item类型：显示开关
    private static final int TYPE_ADD = 2; //自定义item类型：显示添加
    private static final int TYPE_HELP = 3; //自定义item类型：显示统计帮助

    /**
     * Read only by the flow, colour and dysmenorrhea branches of onItemAddClick, which call
     * getDataDesc with tag 0, 1 or 2 before showing the dialog.
     */
    private MensesRecordAdapter menstruationDialogAdapter;
    /**
     * The day's record. It supplies row summaries, the ovulation choices, the pending menses
     * change, and the object passed as "bean" to several routes.
     */
    private CalendarDayRecord calendarInfo;


    /**
     * Order matters: the tabs are rebuilt first, the listener is created next, and initRecordItems
     * runs last, so itemListener exists before any row can be bound.
     */
    public RecordMoreAdapter(Context context, TabLayout topTab, ProgressDialogHost progressCallback,
                             CalendarDayRecord calendarInfo, String date) {
        this.context = context;
        this.progressCallback = progressCallback;
        this.dateRecord = date;
        this.calendarInfo = calendarInfo;
        recordItems = new ArrayList<>();

        // Clears earlier tabs so the layout ends with exactly the two tabs added below.
        topTab.removeAllTabs();
        CalendarResolve.CalendarFunctionItem calendarFunctionItem = calendarInfo.getCalendarFuncitonItem();

        // Each tab gets a custom TextView that fills it and centres its label. setText is still
        // called on the tab, so the tab also keeps its own text.
        TextView originView = new TextView(getContext());
        ViewGroup.LayoutParams params1 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        originView.setLayoutParams(params1);
        originView.setGravity(Gravity.CENTER);
        // Uses the same isHasHcgBloodTest flag that initRecordItems uses to choose its row set.
        // The first tab is the pregnancy tab tagged TYPE_CHOICE (2), or otherwise the ovulation
        // tab tagged TYPE_CHECK (1). The true argument selects it.
        if (calendarFunctionItem.isHasHcgBloodTest()) {
            originView.setText(R.string.record_pregnancy);
            topTab.addTab(topTab.newTab().setTag(TYPE_CHOICE).setText(R.string.record_pregnancy).setCustomView(originView), true);
        } else {
            originView.setText(R.string.record_ov);
            topTab.addTab(topTab.newTab().setTag(TYPE_CHECK).setText(R.string.record_ov).setCustomView(originView), true);
        }

        TextView livesView = new TextView(getContext());
        ViewGroup.LayoutParams params2 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        livesView.setLayoutParams(params2);
        livesView.setGravity(Gravity.CENTER);
        livesView.setText(R.string.record_life);
        // The life tab is added unselected and tagged TYPE_MENS (3).
        topTab.addTab(topTab.newTab().setTag(TYPE_MENS).setText(R.string.record_life).setCustomView(livesView));

        // Every branch compares the clicked title with a localized string resource, so a row is
        // handled only when its RecordItem title came from the same resource.
        itemListener = new RecordItemListener() {
            @Override
            public void onItemClick(int position, String title, boolean select) {
                // Only switching the pregnancy row on does anything here. It asks for confirmation
                // first. Switching it off runs no branch in this method.
                if (getString(R.string.has_preganecy).equals(title) && select) {
                    LayoutDialog layoutDialog = new LayoutDialog(getContext());
                    View obeserView = layoutDialog.show(com.jalnolor.shecare.base.R.layout.layout_basic_option);
                    if (obeserView instanceof BasicOptionView) {
                        BasicOptionView pregnancyView = (BasicOptionView) obeserView;
                        pregnancyView.setOptionTitle(getString(R.string.warm_prompt));
                        pregnancyView.setOptionContent(getString(R.string.confirm_expected));
                        pregnancyView.setEvent(new BasicOptionView.OptionListener() {
                            @Override
                            public void cancel() {
                                layoutDialog.dissmiss();
                            }

                            @Override
                            public void ok() {
                                // ok closes the dialog before routing to the expected-date screen
                                // and logging the analytics event; cancel only closes it.
                                layoutDialog.dissmiss();
                                RouteNavigator.go("/app/expected/date");
                                MobclickAgent.onEvent(getContext(), "kAppMethod_UM_CRPregnantAdd");
                            }
                        });
                    }
                }

                // Ovulation-day switch. The date is parsed at noon for the database check. Only a
                // result of 1 allows a change; any other result shows a toast, and the toggle is
                // not reset here.
                if (getString(R.string.ultrasound).equals(title)) {
                    int isCycleMenses = DbProvider.getInstance(getContext()).getDBManager().checkSelectedDayInCycleUnitDSMenses(DateUtils2.getStringToDate(dateRecord + " 12:00:00"));
                    // 当isCycleMenses=1时处于生理期内
                    if (isCycleMenses == 1) {
                        // Inserted before the branch below, so the reminder is queued both when
                        // the day is marked and when it is cleared.
                        ReminderManager.getInstance(getContext()).insertOvulationDayChangeRemindMsg("");
                        // Switching off refreshes the message with manual false, then saves with
                        // saveValue 0. That writes ovulationInfo 0 whatever the index argument is.
                        if (!select) {
                            refreshOvulationMessage(false);
                            saveOvulationDay(0, 0);
                            MobclickAgent.onEvent(getContext(), "kAppMethod_UM_CRBUltrasonicDelete");
                        } else {
                            // Switching on opens a single-choice dialog over the day's ovulation
                            // options. Nothing is saved until the save button is tapped, so
                            // cancelling the dialog leaves the stored value unchanged.
                            final List<CalendarChoice> ovuDayMoreList = calendarInfo.getOvuDayMoreList();
                            final SexOptionAdapter optionAdapter = new SexOptionAdapter(getContext(), ovuDayMoreList);
                            ovulationDialog = DialogPlus.newDialog(getContext())
                                    .setAdapter(optionAdapter)
                                    .setCancelable(true)
                                    .setGravity(Gravity.CENTER)
                                    .setOnItemClickListener(new OnItemClickListener() {
                                        @Override
                                        public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
                                            // The tapped option gets choose 1 and all others 0,
                                            // and its index is kept for the save button. A
                                            // position of -1 leaves the choices untouched, but the
                                            // list is still redrawn.
                                            if (position != -1) {
                                                selectedOvulationIndex = position;
                                                for (int i = 0; i < ovuDayMoreList.size(); i++) {
                                                    if (i == position) {
                                                        ovuDayMoreList.get(i).setChoose(1);
                                                    } else {
                                                        ovuDayMoreList.get(i).setChoose(0);
                                                    }
                                                }
                                            }
                                            optionAdapter.notifyDataSetChanged();
                                        }
                                    })
                                    .setHeader(R.layout.layout_set_headerview)
                                    .setFooter(R.layout.layout_foot_dialog_double_btn)
                                    .setOnClickListener(new OnClickListener() {
                                        @Override
                                        public void onClick(DialogPlus dialog, View view) {
                                            // Save passes the chosen index to saveOvulationDay,
                                            // where indexes 0 to 4 each select one bit. If no
                                            // option was tapped, the index is 0 or whatever an
                                            // earlier save left.
                                            if (view.getId() == R.id.saveBtn) {
                                                saveOvulationDay(1, selectedOvulationIndex);
                                                refreshOvulationMessage(true);
                                                ovulationDialog.dismiss();
                                            } else if (view.getId() == R.id.cacelBtn) {
                                                // The index is reset to 0 only when the last saved
                                                // ovulationInfo is 0. After a successful save, the
                                                // chosen index is kept for the next time the dialog
                                                // opens.
                                                if (ovulationInfo == 0) {
                                                    selectedOvulationIndex = 0;
                                                }
                                                ovulationDialog.dismiss();
                                            }
                                        }
                                    }).create();
                            ovulationDialog.show();
                            MobclickAgent.onEvent(getContext(), "kAppMethod_UM_CRBUltrasonicAdd");
                        }
                    } else {
                        // Days outside the menses cycle only get this toast; no record is touched.
                        ToastUtils2.show(getContext(), getString(R.string.selected_day_not_in_cycle_menses));
                    }
                }
                // Folic acid switch: on saves 1, off saves 0.
                if(TextUtils.equals(title,getString(R.string.take_folic_acid))){
                    saveFolicAcid(select?1:0);
                }
            }

            // Row body and detail-text taps. AMH and sex-hormone rows open their list screens;
            // every other title is handled exactly as if its add icon were tapped.
            @Override
            public void onItemClick(int position, String title) {
                if (getString(R.string.function_amh).equals(title)) {
                    RouteNavigator.go("/app/amh/list", "dateRecord", date);
                    MobclickAgent.onEvent(getContext(), "kAppMethod_UM_Amh_Cell");
                } else if (getString(R.string.sex_hormone_six).equals(title)) {
                    RouteNavigator.go("/app/hormone");
                } else {
                    onItemAddClick(position, title);
                }
            }

            // One branch per row title. A title that matches none does nothing.
            @Override
            public void onItemAddClick(int position, String title) {
                if (getString(R.string.record_mens_title).equals(title)) {
                    // The menses row opens the menses record screen for the constructor's date.
                    RouteNavigator.go("/app/record/mens", "date", date);
                    MobclickAgent.onEvent(getContext(), "kAppMethod_UM_CRMensAdd");
                } else if (getString(R.string.record_menses_flow_hint).equals(title)) {
                    // The three menses detail branches differ only in the tag passed to
                    // getDataDesc (0 flow, 1 colour, 2 dysmenorrhea). Each replaces
                    // menstruationDialog with a new dialog over the same adapter.
                    if (menstruationDialogAdapter != null) {
                        int tag = 0; // 设置当前被选择的内容
                        menstruationDialogAdapter.getDataDesc(tag);
                        menstruationDialog = DialogPlus.newDialog(getContext())
                                .setAdapter(menstruationDialogAdapter)
                                .setGravity(Gravity.CENTER)
                                .setContentBackgroundResource(com.jalnolor.shecare.base.R.drawable.app_corner_background)
                                .create();
                        menstruationDialog.show();
                    }
                    MobclickAgent.onEvent(getContext(), "kAppMethod_UM_CRMensDetailCell");
                } else if (getString(R.string.menstruation_color).equals(title)) {
                    int tag = 1; // 设置当前被选择的内容
                    menstruationDialogAdapter.getDataDesc(tag);
                    if (menstruationDialogAdapter != null) {
                        menstruationDialog = DialogPlus.newDialog(getContext())
                                .setAdapter(menstruationDialogAdapter)
                                .setGravity(Gravity.CENTER)
                                .setContentBackgroundResource(com.jalnolor.shecare.base.R.drawable.app_corner_background)
                                .create();
                        menstruationDialog.show();
                    }
                    MobclickAgent.onEvent(getContext(), "kAppMethod_UM_CRMensDetailCell");
                } else if (getString(R.string.record_menses_dysmenorrhea_hint).equals(title)) {
                    int tag = 2;// 设置当前被选择的内容
                    menstruationDialogAdapter.getDataDesc(tag);
                    if (menstruationDialogAdapter != null) {
                        menstruationDialog = DialogPlus.newDialog(getContext())
                                .setAdapter(menstruationDialogAdapter)
                                .setGravity(Gravity.CENTER)
                                .setContentBackgroundResource(com.jalnolor.shecare.base.R.drawable.app_corner_background)
                                .create();
                        menstruationDialog.show();
                    }
                    MobclickAgent.onEvent(getContext(), "kAppMethod_UM_CRMensDetailCell");
                } else if (getString(R.string.intercourse).equals(title)) {
                    // Intercourse, BBT, CM, B-ultrasound and alima rows route with dateRecord.
                    // Medication, nutraceutical and symptom rows pass the whole calendarInfo as
                    // "bean" instead.
                    RouteNavigator.go("/app/record/sex", "dateRecord", dateRecord);
                } else if (getString(R.string.sperm_title).equals(title)) {
                    // Test-strip titles post ChangeTabEvent("test_strip", page, date). Fixed pages
                    // are sperm 14, LH paper box 8, HCG paper box 9, FSH 7 and tmzp 13. The LH and
                    // HCG strip rows compute their page below.
                    EventBus.getDefault().post(new ChangeTabEvent("test_strip", 14, date));
                } else if (getString(R.string.bbt).equals(title)) {
                    RouteNavigator.go("/app/bbt/record", "dateRecord", dateRecord);
                    StatisticsReporter.statisticsCommon("APP_RECORD_LIST_BBT");
                } else if (getString(R.string.ovulation_test).equals(title) || getString(R.string.ovulation_test_history).equals(title)) {
                    // The page comes from the day's first LH record. Page 7, or page 0 with AI
                    // analysis type 7, gives item 0; any other stored record gives 1; no record
                    // keeps 0. Example: page 0 with type 7 posts page 0, and page 2 posts page 1.
                    int item = 0;
                    List<RecordInfo> recordInfos = (List<RecordInfo>) DbProvider.getInstance(context).getDBManager().getRecordLH(date);
                    if (recordInfos != null && recordInfos.size() > 0) {
                        RecordInfo recordInfo = recordInfos.get(0);
                        int page = recordInfo.getPage();
                        // The paper shape is read but not used in the choice.
                        recordInfo.getPaperShape();
                        if (page == 7 || (page == 0 && recordInfo.getAiAnalysisType() == 7)) {
                            item = 0;
                        } else {
                            item = 1;
                        }
                    }
                    EventBus.getDefault().post(new ChangeTabEvent("test_strip", item, date));
                } else if (getString(R.string.home_record_paper_box).equals(title)) {
                    EventBus.getDefault().post(new ChangeTabEvent("test_strip", 8, date));
                } else if (TextUtils.equals(title, getString(R.string.medication_record))) {
                    RouteNavigator.go("/app/record/medication", "bean", calendarInfo);
                } else if (TextUtils.equals(title, getString(R.string.nutraceutical_record))) {
                    RouteNavigator.go("/app/record/nutraceutical", "bean", calendarInfo);
                } else if (TextUtils.equals(title, getString(R.string.alima_record))) {
                    RouteNavigator.go("/app/record/alima", "dateRecord", dateRecord);
                } else if (getString(R.string.life_and_health).equals(title)) {
                    RouteNavigator.go("/app/record/body_symptom", "bean", calendarInfo);
                } else if (getString(R.string.home_record_weight).equals(title)) {
                    RouteNavigator.go("/app/health/weight");
                } else if (getString(R.string.cm).equals(title)) {
                    RouteNavigator.go("/app/cm/cm_detail", "dateRecord", dateRecord);
                    MobclickAgent.onEvent(getContext(), "kAppMethod_UM_CRMucusCell");
                } else if (getString(R.string.b_ultra_test).equals(title)) {
                    RouteNavigator.go("/app/b_ultra", "dateRecord", dateRecord);
                    MobclickAgent.onEvent(getContext(), "kAppMethod_UM_BULTRACell");
                } else if (getString(R.string.pregnancy_test).equals(title)) {
                    // 根据绑定的盒子类型选择默认页
                    boolean isBindLd = HardwareManager.isBindBoxDeviceLd(getContext());
                    // The default page is 11 when a Ld box is bound and 5 otherwise. The day's
                    // first HCG record then overrides it: page 6 gives 11, page 3 gives 6, and
                    // pages 5, 1, 9 or 10 give 5. Any other page keeps the default; for example,
                    // page 2 with no Ld box stays 5.
                    int item = 11;
                    if (isBindLd) item = 11;
                    else item = 5;

                    List<RecordInfo> recordHCGs = (List<RecordInfo>) DbProvider.getInstance(context).getDBManager().getRecordHCG(date);
                    if (recordHCGs != null && recordHCGs.size() > 0) {
                        RecordInfo recordInfo = recordHCGs.get(0);
                        int page = recordInfo.getPage();
                        if (page == 6) {
                            item = 11;
                        } else if (page == 3) {
                            item = 6;
                        } else if (page == 5 || page == 1 || page == 9 || page == 10) {
                            item = 5;
                        }
                    }
                    EventBus.getDefault().post(new ChangeTabEvent("test_strip", item, date));
                    MobclickAgent.onEvent(getContext(), "kAppMethod_UM_CRHCGPaperCell");
                } else if (getString(R.string.home_record_paper_box_hcg).equals(title)) {
                    EventBus.getDefault().post(new ChangeTabEvent("test_strip", 9, date));
                } else if (getString(R.string.record_hcg_blood_test).equals(title)) {
                    RouteNavigator.go("/app/hcg_blood_test");
                } else if (TextUtils.equals(getString(R.string.record_yunnang), title)) {
                    // Opens the yunnang page only when the last stored record exists and its flag
                    // is nonzero. Otherwise it opens the help page with the yunnang URL.
                    UterineScanRecord uterineScanRecord = YunnangInfoHelper.obtainLastYunnangInfoData();
                    if (uterineScanRecord != null && uterineScanRecord.getYunnangFlag() != 0) {
                        RouteNavigator.go("/app/b_ultra/yunnang", "dateRecord", dateRecord);
                    } else {
                        RouteNavigator.go("/app/test/paper/help", "url", WebUrls.yunnangHelpUrl);
                    }
                } else if (TextUtils.equals(getString(R.string.record_baby_heart), title)) {
                    RouteNavigator.go("/app/b_ultra/baby_heart", "dateRecord", dateRecord);
                } else if (TextUtils.equals(getString(R.string.home_record_heart), title)) {
                    EventBus.getDefault().post(new ChangeTabEvent("home_txy"));
                } else if (TextUtils.equals(getString(R.string.home_record_fhrm), title)) {
                    MonitorInfoResp.DeviceInfo deviceInfo = AppSessionState.getInstance().getMonitorDeviceInfo();
                    // Switches to the home_fhm tab only when a device is bound and the session
                    // holds monitor device info. If either is missing, the help page opens
                    // instead.
                    if (!HardwareManager.isBindFhrmDevice(getContext()) || deviceInfo == null) {
                        RouteNavigator.go("/app/test/paper/help", "url", WebUrls.fhrmHelpUrl);
                    } else {
                        EventBus.getDefault().post(new ChangeTabEvent("home_fhm"));
                    }
                } else if (getString(R.string.notes).equals(title)) {
                    // Notes route with both the date and the current memo text.
                    RouteNavigator.go("/app/note/calendar", "dateRecord", dateRecord, "memo", calendarInfo.getMemoInfo());
                } else if (getString(R.string.sex_hormone_six).equals(title)) {
                    RouteNavigator.go("/app/hormone/add");
                } else if (getString(R.string.function_amh).equals(title)) {
                    RouteNavigator.go("/app/amh/list", "dateRecord", date);
                    MobclickAgent.onEvent(getContext(), "kAppMethod_UM_Amh_Cell");
                } else if (getString(R.string.record_fsh).equals(title)) {
                    EventBus.getDefault().post(new ChangeTabEvent("test_strip", 7, date));
                } else if (getString(R.string.home_record_tmzp).equals(title)) {
                    EventBus.getDefault().post(new ChangeTabEvent("test_strip", 13, date));
                } else if (getString(R.string.hot_compress_title).equals(title)) {//暖宫管理页
                    RouteNavigator.go("/app/record/hot_compress");
                }
            }
        };
        // Runs last so the rows are built after the tabs and listener.
        initRecordItems(calendarInfo);
    }

    /**
     * Holds every right-hand control of the common row layout. Holders of one view type are reused
     * across rows, so onBindViewHolder sets each control's visibility again on every bind.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private View itemLayout;
        private ToggleButton switchBtn;
        private ImageView addImg;
        private ImageView helpImg;
        private ImageView helpImg2;
        private TextView titleText;
        private ImageView leftImg;

        private ImageView moreDetail;
        private TextView moreDetailText;
        private TextView contentText;
        private TextView switchPupText;

        private TextView helpImg3;

        public ViewHolder(View view) {
            super(view);
            switchBtn = (ToggleButton) view.findViewById(R.id.title_switch);
            addImg = (ImageView) view.findViewById(R.id.title_img);
            helpImg = (ImageView) view.findViewById(R.id.title_help);
            helpImg2 = (ImageView) view.findViewById(R.id.title_help2);
            titleText = (TextView) view.findViewById(R.id.title);
            leftImg = (ImageView) view.findViewById(R.id.title_icon);

            moreDetail = (ImageView) view.findViewById(R.id.title_img_more);
            moreDetailText = (TextView) view.findViewById(R.id.title_tv_more);
            contentText = (TextView) view.findViewById(R.id.title_text);
            switchPupText = (TextView) view.findViewById(R.id.title_switch_text);

            itemLayout = (View) view.findViewById(R.id.itemLayout);
            helpImg3 = (TextView) view.findViewById(R.id.title_help3);
            // setFlags replaces the paint's whole flag set with the underline flag alone.
            helpImg3.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        }
    }

    /**
     * 记录菜单单击的事件回调
     */
    public interface RecordItemListener {

        /**
         * Switch taps arrive here with the ToggleButton state after the tap. The add icon uses
         * onItemAddClick. Row body and detail-text taps use the two-argument onItemClick.
         */
        void onItemClick(int position, String title, boolean select); // 开关切换

        void onItemAddClick(int position, String title); // 单击添加按钮

        void onItemClick(int position, String title);  // 单击item

    }

    /**
     * Assigned in the constructor before any row exists; onBindViewHolder still checks it for null
     * before each dispatch.
     */
    private RecordItemListener itemListener;
    /**
     * Kept in a field so the footer click handler can dismiss the dialog it belongs to. It is
     * replaced each time the ovulation switch is turned on.
     */
    private DialogPlus ovulationDialog;
    /**
     * Index of the chosen ovulation option, starting at 0. The dialog's item click writes it, and
     * the save and cancel buttons read or reset it.
     */
    private int selectedOvulationIndex;
    private DialogPlus menstruationDialog;
    /**
     * Inline menses editor used for view type 3. It has three groups of five check boxes (flow,
     * colour, pain); each group acts as a single choice that can also be cleared. Every change
     * stores a MensesRecord as calendarInfo's pending menses change instead of saving it.
     */
    public static class MensViewHolder extends ViewHolder {

        /**
         * Each Boxes array pairs by index with a Values array of 0/1 flags and an Options array of
         * labels. Each of the three resource arrays needs at least five entries, or setText fails
         * with an index error.
         */
        private CheckBox[] flowBoxes ;
        private String[] flowOptions;
        private long[] flowValues;
        private CheckBox[] colorBoxes;
        private String[] colorOptions;
        private long[] colorValues;
        private CheckBox[] painfulBoxes;
        private String[] painfulOptions;
        private long[] painfulValues;
        /**
         * Set by bindMensInfo and used by notifyMensInfoChanged as the target for the pending
         * change.
         */
        public CalendarDayRecord calendarInfo;

        public MensViewHolder(View itemView) {
            super(itemView);

            CheckBox b1 = (CheckBox) itemView.findViewById(R.id.medication_item11);
            CheckBox b2 = (CheckBox) itemView.findViewById(R.id.medication_item12);
            CheckBox b3 = (CheckBox) itemView.findViewById(R.id.medication_item13);
            CheckBox b4 = (CheckBox) itemView.findViewById(R.id.medication_item14);
            CheckBox b5 = (CheckBox) itemView.findViewById(R.id.medication_item15);
            flowBoxes = new CheckBox[]{b1, b2, b3, b4, b5};
            b1 = (CheckBox) itemView.findViewById(R.id.medication_item21);
            b2 = (CheckBox) itemView.findViewById(R.id.medication_item22);
            b3 = (CheckBox) itemView.findViewById(R.id.medication_item23);
            b4 = (CheckBox) itemView.findViewById(R.id.medication_item24);
            b5 = (CheckBox) itemView.findViewById(R.id.medication_item25);
            colorBoxes = new CheckBox[]{b1, b2, b3, b4, b5};
            b1 = (CheckBox) itemView.findViewById(R.id.medication_item31);
            b2 = (CheckBox) itemView.findViewById(R.id.medication_item32);
            b3 = (CheckBox) itemView.findViewById(R.id.medication_item33);
            b4 = (CheckBox) itemView.findViewById(R.id.medication_item34);
            b5 = (CheckBox) itemView.findViewById(R.id.medication_item35);
            painfulBoxes = new CheckBox[]{b1, b2, b3, b4, b5};

            // Checking a box sets its flag and unchecks the others. Each uncheck fires that box's
            // own listener, which clears its flag and publishes again. Example: with box 1
            // checked, tapping box 3 sets flowValues[2], then box 1 clears flowValues[0] and
            // publishes flow 3, then box 3 publishes flow 3. Boxes already unchecked fire nothing.
            flowValues = new long[]{0, 0, 0, 0, 0};
            flowOptions = itemView.getResources().getStringArray(R.array.mens_flow_array);
            for (int i = 0; i < flowBoxes.length; i++) {
                final int index = i;
                CheckBox cb = flowBoxes[index];
                cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            flowValues[index] = 1;
                            for (int j = 0; j < flowBoxes.length; j++) {
                                if (j != index) {
                                    flowBoxes[j].setChecked(false);
                                }
                            }
                        } else {
                            flowValues[index] = 0;
                        }
                        notifyMensInfoChanged();
                    }
                });
                cb.setText(flowOptions[i]);
            }

            // Colour group, with the same single-choice behaviour as flow.
            colorValues = new long[]{0, 0, 0, 0, 0};
            colorOptions = itemView.getResources().getStringArray(R.array.mens_color_array);
            for (int i = 0; i < colorBoxes.length; i++) {
                final int index = i;
                CheckBox cb = colorBoxes[index];
                cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            colorValues[index] = 1;
                            for (int j = 0; j < colorBoxes.length; j++) {
                                if (j != index) {
                                    colorBoxes[j].setChecked(false);
                                }
                            }
                        } else {
                            colorValues[index] = 0;
                        }
                        notifyMensInfoChanged();
                    }
                });
                cb.setText(colorOptions[i]);
            }

            // Pain group, with the same single-choice behaviour.
            painfulValues = new long[]{0, 0, 0, 0, 0};
            painfulOptions = itemView.getResources().getStringArray(R.array.mens_painful_array);
            for (int i = 0; i < painfulBoxes.length; i++) {
                final int index = i;
                CheckBox cb = painfulBoxes[index];
                cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            painfulValues[index] = 1;
                            for (int j = 0; j < painfulBoxes.length; j++) {
                                if (j != index) {
                                    painfulBoxes[j].setChecked(false);
                                }
                            }
                        } else {
                            painfulValues[index] = 0;
                        }
                        notifyMensInfoChanged();
                    }
                });
                cb.setText(painfulOptions[i]);
            }
        }

        /**
         * Builds the record from the current selections, with message flag 1 and the block, drossy
         * and odour statuses set to 0. bindMensInfo sets calendarInfo before it checks any box, so
         * the listeners it triggers already have a target.
         */
        private void notifyMensInfoChanged() {
            int dysmenorrhea = mensesDysmenorrhea();
            int flow = mensesFlow();
            int color = mensesColor();
            MensesRecordAdapter.MensesRecord record = new MensesRecordAdapter.MensesRecord();
            record.setMensesColor(color);
            record.setMensesDysmenorrhea(dysmenorrhea);
            record.setMensesFlow(flow);
            record.setMensesMsgFlag(1);
            record.setMensesStatusBlock(0);
            record.setMensesStatusDrossy(0);
            record.setMensesStatusOdour(0);

            calendarInfo.setChangeMensInfo(record);
        }

        /**
         * Reads three fields of the stored menses info through BitUtils.divideBytes, with
         * arguments (3,5), (3,2) and (3,8). A value v from 1 to 5 checks box v-1; 0 or a value
         * above 5 leaves that group unchanged. Example: flow 2 checks flowBoxes[1], whose listener
         * sets flowValues[1] and publishes a pending change even though the user edited nothing.
         */
        private void bindMensInfo(CalendarDayRecord calendarInfo) {
            this.calendarInfo = calendarInfo;
            UserRecordData recordData = calendarInfo.getUserRecordData();
            int mensesDysmenorrhea = BitUtils.divideBytes(recordData.getMensesInfo(),3,5); //疼痛数值;
            int mensesFlow = BitUtils.divideBytes(recordData.getMensesInfo(),3,2); //流量数值;
            int mensesColor = BitUtils.divideBytes(recordData.getMensesInfo(),3,8); //颜色数值;
            if(mensesFlow>0 && mensesFlow<=flowBoxes.length){
                flowBoxes[mensesFlow-1].setChecked(true);
            }
            if(mensesColor>0 && mensesColor<=colorBoxes.length){
                colorBoxes[mensesColor-1].setChecked(true);
            }
            if(mensesDysmenorrhea>0 && mensesDysmenorrhea<=painfulBoxes.length){
                painfulBoxes[mensesDysmenorrhea-1].setChecked(true);
            }
        }

        /**
         * Returns the 1-based position of the first set flag, or 0 when none is set. The
         * single-choice listeners keep at most one flag set per group.
         */
        public int mensesColor() {
            for (int i = 0; i < colorValues.length; i++) {
                if (colorValues[i] == 1) {
                    return i+1;
                }
            }
            return 0;
        }

        /**
         * The same 1-based scheme for the pain group. painfulBoxes and painfulValues both have
         * length five, so either bounds the loop.
         */
        public int mensesDysmenorrhea() {
            for (int i = 0; i < painfulBoxes.length; i++) {
                if (painfulValues[i] == 1) {
                    return i+1;
                }
            }
            return 0;
        }

        /**
         * The same 1-based scheme for the flow group.
         */
        public int mensesFlow() {
            for (int i = 0; i < flowValues.length; i++) {
                if (flowValues[i] == 1) {
                    return i+1;
                }
            }
            return 0;
        }
    }

    /**
     * The context passed to the constructor, used for resources, dialogs, the database and
     * reminders.
     */
    private Context getContext() {
        return context;
    }

    private String getString(@StringRes int res) {
        return getContext().getString(res);
    }

    /**
     * @param saveValue 叶酸打卡值
     */
    private void saveFolicAcid(final int saveValue) {
        // Wraps the value in a one-element FolicRecord list for this date and hands it to
        // TemperatureRecordSaver. Its save callback posts an empty MensesDetailRecord event and
        // then dismisses the progress dialog.
        progressCallback.showProgressDialog();
        Logger.i("叶酸打卡操作" + dateRecord + ">>>folicAcid:" + saveValue);
        List<FolicRecord> folics = new ArrayList<>();
        FolicRecord folic = new FolicRecord();
        folic.setFolic(saveValue);
        folic.setDateRecord(dateRecord);
        folics.add(folic);
        TemperatureRecordSaver saver = new TemperatureRecordSaver(getContext(), folics, new TemperatureRecordSaver.SaveCallback() {
            @Override
            public void save() {
                EventBus.getDefault().post(new MensesDetailRecord());// 保存后更新日历底部内容
                progressCallback.dismissProgressDialog();
            }
        });
        saver.saveSelectedDayRecord();
    }

    /**
     * The last value written as isOvulationDay, bit-packed by saveOvulationDay; 0 means the day is
     * not marked. The ovulation dialog's cancel button reads it.
     */
    private int ovulationInfo;
    // 保存排卵日：公用的方法，因此在这里写
    private void saveOvulationDay(final int saveValue, int value) {
        // saveValue 1 marks the day and any other value clears it. value is the chosen option
        // index. The progress dialog stays up until one of the callback paths below ends.
        progressCallback.showProgressDialog();

        int tobit0;
        int tobit3;
        int tobit4;
        int tobit5;
        int tobit6;
        // Bit 0 holds saveValue, and the index sets exactly one more bit: 0 sets bit 1, 1 sets bit
        // 4, 2 sets bit 5, 3 sets bit 6, 4 sets bit 3, and any other index sets none.
        if (value == 0) {
            tobit0 = 1;
            tobit3 = 0;
            tobit4 = 0;
            tobit5 = 0;
            tobit6 = 0;
        } else if (value == 1) {
            tobit0 = 0;
            tobit3 = 0;
            tobit4 = 1;
            tobit5 = 0;
            tobit6 = 0;
        } else if (value == 2) {
            tobit0 = 0;
            tobit3 = 0;
            tobit4 = 0;
            tobit5 = 1;
            tobit6 = 0;
        } else if (value == 3) {
            tobit0 = 0;
            tobit3 = 0;
            tobit4 = 0;
            tobit5 = 0;
            tobit6 = 1;
        } else if (value == 4) {
            tobit0 = 0;
            tobit3 = 1;
            tobit4 = 0;
            tobit5 = 0;
            tobit6 = 0;
        } else {
            tobit0 = 0;
            tobit3 = 0;
            tobit4 = 0;
            tobit5 = 0;
            tobit6 = 0;
        }
        if (saveValue == 1) {
            // Example: saveValue 1 with value 2 gives 1 | 1<<5 = 33. Value 0 gives 1 | 1<<1 = 3.
            // Value 7 gives just 1.
            ovulationInfo = saveValue | tobit0 << 1 | tobit3 << 3 | tobit4 << 4 | tobit5 << 5 | tobit6 << 6;
        } else { // 更改为 否 ，所有位赋值为0
            ovulationInfo = 0;
        }
        Logger.i("设为排卵日操作" + dateRecord + ">>>isOvulationDay:" + saveValue + " ovuValue:" + value + " ovuInfo:" + ovulationInfo);
        // The packed value is saved as a one-element OvulationRecord list. The save callback
        // rebuilds the cycle prediction before any views are refreshed.
        List<OvulationRecord> ovulationRecords = new ArrayList<>();
        OvulationRecord ovulationRecord = new OvulationRecord();
        ovulationRecord.setDateRecord(dateRecord);
        ovulationRecord.setIsOvulationDay(ovulationInfo);
        ovulationRecords.add(ovulationRecord);
        OvulationRecordSaver ovulationSaver = new OvulationRecordSaver(getContext(), ovulationRecords, new OvulationRecordSaver.OvulationCallback() {
            @Override
            public void save() {
                // 刷新预测算法
                CycleAlgorithm.createCycle(getContext(), false)
                        .subscribeOn(Schedulers.io()) // 执行下面的 在io线程
                        .subscribe(new RxConsumer<Boolean>() {
                            @Override
                            public void accept(Boolean flag) throws Exception {
                                // Marking only needs a full calendar refresh. Clearing sets
                                // operate type 1 and reloads the LH cycle analysis. If that fails,
                                // it refreshes the calendar and stops. If it succeeds, the
                                // B-ultrasound analysis is loaded next, and either outcome then
                                // syncs the cycle. Every path dismisses the progress dialog.
                                if (saveValue == 1) {
                                    CalendarResolve.notifyAllView(); // 发出通知让日历界面全部刷新
                                    progressCallback.dismissProgressDialog();
                                } else {
                                    AppSessionState.getInstance().setOvulationDayChangeByOperateType(1);
                                    ReminderManager.getInstance(getContext()).loadOvulationPaperMessage(true, true, true, new ICyclesAnalysisResultEvent() {
                                        @Override
                                        public void onFailurePaperCyclesAnalysis(int code, String desc) {
                                            CalendarResolve.notifyAllView(); // 发出通知让日历界面全部刷新
                                            progressCallback.dismissProgressDialog();
                                        }

                                        @Override
                                        public void onSuccessPaperCyclesAnalysis(ArrayList<PaperCyclesAnalysisResp.Data> receivedData) {
                                            ReminderManager.getInstance(getContext()).loadBUltraPaperMessage(true, new ICycleFshAnalysisResultEvent() {
                                                @Override
                                                public void onFailurePaperCycleAnalysis(int code, String desc) {
                                                    // 最后刷新页面状态
                                                    CycleAlgorithm.syncCycle(getContext());
                                                    progressCallback.dismissProgressDialog();
                                                }

                                                @Override
                                                public void onSuccessPaperCycleAnalysis(PaperCycleFshAnalysisResp.Data receivedData) {
                                                    // 最后刷新页面状态
                                                    CycleAlgorithm.syncCycle(getContext());
                                                    progressCallback.dismissProgressDialog();
                                                }
                                            });
                                        }
                                    });
                                }
                            }
                        }, new RxConsumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // An error from the cycle rebuild only logs it and dismisses the
                                // dialog; nothing is rolled back.
                                Logger.i("出现异常:" + throwable.getMessage());
                                progressCallback.dismissProgressDialog();
                            }
                        });
            }
        });
        // The B-ultrasound flag updates below run as soon as saveSelectedDayRecord returns,
        // without waiting for its callback.
        ovulationSaver.saveSelectedDayRecord();
        if (saveValue == 1) {
            // 根据该天前后的周期范围进行置位
            long confirmStartTime = DbProvider.getInstance(getContext()).getDBManager().getSelectedDayCycleStartConfirm(AppSessionState.getInstance().getUserName(), DateUtils2.getStringToDate(dateRecord + " 00:00:00"));
            long confirmEndTime = DbProvider.getInstance(getContext()).getDBManager().getSelectedDayCycleEndConfirm(AppSessionState.getInstance().getUserName(), DateUtils2.getStringToDate(dateRecord + " 00:00:00"));
            String startDateTime = DateUtils2.getSimpleDate(confirmStartTime) + " 00:00:00";
            // The subtraction is 86,400, which is one day only if these timestamps count seconds.
            // The formatted end date is then closed at 23:59:59 so entries on that last day are
            // included.
            String endDateTime = DateUtils2.getSimpleDate(confirmEndTime - 60 * 60 * 24) + " 23:59:59"; // 本周期的最后一天就是结束时间的前一天

            List<BUltraDataInfo> ultraDatas = BultraDataRepository.findBUltraData(getContext(), startDateTime, endDateTime);
            for (BUltraDataInfo ultraData : ultraDatas) {
                // Entries dated on this day get ovFlag 1 only for index 0; indexes 1 to 4 write 0.
                // Example: saving with value 3 clears the flag on this day's entries as well.
                if (ultraData.getDateTime().startsWith(dateRecord)) { // 当天的情况
                    ultraData.setOvFlag(value == 0 ? 1 : 0);
                    ultraData.setIsSynced(0);
                    BultraDataRepository.saveBUltraData(ultraData);
                } else { // 本周期的其他的天
                    // Entries already at 0 are not saved again, so only the changed entries are
                    // marked unsynced. After this loop, this day is the only day in the cycle that
                    // can keep the flag.
                    if (ultraData.getOvFlag() == 1) { // 不是当天的排卵日的数据都要还原
                        ultraData.setOvFlag(0);
                        ultraData.setIsSynced(0);
                        BultraDataRepository.saveBUltraData(ultraData);
                    }
                }
            }
        } else {
            // 根据该天进行置位
            List<BUltraDataInfo> ultraDatas = BultraDataRepository.findBUltraData(getContext(), dateRecord);
            // Clearing touches only this day's entries, setting each to ovFlag 0 and unsynced; the
            // cycle's other days are not examined.
            if (!ultraDatas.isEmpty()) {
                for (BUltraDataInfo ultraData : ultraDatas) {
                    ultraData.setOvFlag(0);
                    ultraData.setIsSynced(0);
                    BultraDataRepository.saveBUltraData(ultraData);
                }
            }
        }
    }

    /**
     * Always records operate type 2 in the session. The manual ovulation message is reloaded on an
     * io thread only when the edited day is today; other days change the type but load nothing.
     * manual is true after saving and false after clearing.
     */
    private void refreshOvulationMessage(final boolean manual) {
        AppSessionState.getInstance().setOvulationDayChangeByOperateType(2);
        if (DateUtils2.getSimpleDate().equals(dateRecord)) {
            Schedulers.io().scheduleDirect(new Runnable() {
                @Override
                public void run() {
                    ReminderManager.getInstance(getContext()).loadManualOvulationMessage(manual);
                }
            });
        }
    }

    /**
     * Builds rows in display order. The HCG-blood-test state appends a mostly fixed list;
     * otherwise each cycle row is gated by its CalendarFunctionItem flag. Both lists end with the
     * notes row.
     */
    private void initRecordItems(CalendarDayRecord calendarInfo) {

        CalendarResolve.CalendarFunctionItem functionItem = calendarInfo.getCalendarFuncitonItem();

        // This is the same flag that chose the first tab in the constructor, so the tab and the
        // row set always agree.
        if (calendarInfo.getCalendarFuncitonItem().isHasHcgBloodTest()) { // 验孕状态
            recordItems.add(new RecordItem(R.drawable.record_icon_color_yunnang, getString(R.string.record_yunnang), TYPE_DEFAULT, ""));
            recordItems.add(new RecordItem(R.drawable.record_icon_color_baby_heart, getString(R.string.record_baby_heart), TYPE_DEFAULT, ""));
            recordItems.add(new RecordItem(R.drawable.record_icon_color_hcg, getString(R.string.record_hcg_blood_test), TYPE_DEFAULT, ""));
            recordItems.add(new RecordItem(R.drawable.record_icon_color_pregnant, getString(R.string.pregnancy_test), TYPE_DEFAULT, calendarInfo.getHcgDesc())); //验孕试纸
            recordItems.add(new RecordItem(R.drawable.record_icon_color_pregnant, getString(R.string.home_record_paper_box_hcg), TYPE_DEFAULT, calendarInfo.getHcgBoxDesc())); //绑盒
            recordItems.add(new RecordItem(R.drawable.record_icon_color_heart, getString(R.string.home_record_heart), TYPE_DEFAULT, ""));
            recordItems.add(new RecordItem(R.drawable.record_icon_color_fhrm, getString(R.string.home_record_fhrm), TYPE_DEFAULT, ""));
            // The tmzp row is added only from pregnancy week 16: week 15 omits it, week 16
            // includes it.
            int pregnancyDays = PregnancyWeekUtils.getPregnancyDays(context);
            int pregnancyWeek = PregnancyWeekUtils.getPregnancyWeek(pregnancyDays);
            if (pregnancyWeek >= 16) {
                recordItems.add(new RecordItem(R.drawable.record_icon_color_tmzp, getString(R.string.home_record_tmzp), TYPE_DEFAULT, calendarInfo.getTmzpRecordDesc()));
            }
            recordItems.add(new RecordItem(R.drawable.record_icon_color_alima, getString(R.string.alima_record), TYPE_DEFAULT, calendarInfo.getAlimaInfoDesc()));
            recordItems.add(new RecordItem(R.drawable.record_icon_color_weight, getString(R.string.home_record_weight), TYPE_DEFAULT, calendarInfo.getWeight()));
            // 叶酸打卡
            {
                if(calendarInfo.getFolicAcid()==1){ // 该数值为1时才显示叶酸打卡选项
                    // Because this row exists only when the value is 1, the checked argument is
                    // always true and the switch starts on.
                    recordItems.add(new RecordItem(R.drawable.record_icon_color_folic_acid, getString(R.string.take_folic_acid), TYPE_SWITCH,"",calendarInfo.getFolicAcid() == 1));
                }
            }
            recordItems.add(new RecordItem(R.drawable.record_icon_color_temperature, getString(R.string.bbt), TYPE_DEFAULT, calendarInfo.getBBTDesc()));
            recordItems.add(new RecordItem(R.drawable.record_icon_color_ovulation, getString(R.string.ovulation_test), TYPE_DEFAULT, calendarInfo.getLhDesc())); //排卵试纸
            recordItems.add(new RecordItem(R.drawable.record_icon_color_paper_box, getString(R.string.home_record_paper_box), TYPE_DEFAULT, calendarInfo.getLhBoxDesc())); //绑盒
            recordItems.add(new RecordItem(R.drawable.record_icon_color_room, getString(R.string.intercourse), TYPE_DEFAULT, calendarInfo.getSexDesc()));
            recordItems.add(new RecordItem(R.drawable.record_icon_color_b_mode, getString(R.string.b_ultra_test), TYPE_DEFAULT, ""));
            recordItems.add(new RecordItem(R.drawable.record_icon_color_mucus, getString(R.string.cm), TYPE_DEFAULT, calendarInfo.getMucusInfoDesc()));

            recordItems.add(new RecordItem(R.drawable.record_icon_color_nutraceutical, getString(R.string.nutraceutical_record), TYPE_DEFAULT, calendarInfo.getNutraceuticalInfoDesc()));
            recordItems.add(new RecordItem(R.drawable.record_icon_color_hot_compress, getString(R.string.hot_compress_title), TYPE_DEFAULT, calendarInfo.getHotCompressInfoDesc()));
            recordItems.add(new RecordItem(R.drawable.record_icon_color_medication, getString(R.string.medication_record), TYPE_DEFAULT, calendarInfo.getMedicationInfoDesc()));
            recordItems.add(new RecordItem(R.drawable.record_icon_color_abnormal, getString(R.string.life_and_health), TYPE_DEFAULT, calendarInfo.getSymptomInfoDesc()));
            recordItems.add(new RecordItem(R.drawable.record_icon_color_sperm, getString(R.string.sperm_title), TYPE_DEFAULT, calendarInfo.getSpermRecordDesc()));

            recordItems.add(new RecordItem(R.drawable.record_icon_color_six, getString(R.string.sex_hormone_six), TYPE_DEFAULT, ""));
            recordItems.add(new RecordItem(R.drawable.record_icon_color_ovaries, getString(R.string.function_amh), TYPE_DEFAULT, ""));
            recordItems.add(new RecordItem(R.drawable.record_icon_color_fsh, getString(R.string.record_fsh), TYPE_DEFAULT, calendarInfo.getFshRecordDesc()));
        } else {// 非验孕状态 增加生理期
            // With menstruation details the row uses TYPE_HELP. Since that equals TYPE_MENS (3),
            // the row is inflated and bound as the inline menses editor. Without details it is a
            // plain add row.
            if (functionItem.isHasRecordMens()) {
                if (functionItem.isHasMenstruationDetail()) {
                    recordItems.add(new RecordItem(R.drawable.record_icon_color_menstruation, getString(R.string.record_mens_title), TYPE_HELP));
                } else {
                    recordItems.add(new RecordItem(R.drawable.record_icon_color_menstruation, getString(R.string.record_mens_title), TYPE_DEFAULT));
                }
            }
            // TYPE_CHECK equals the switch type, so this row is a toggle. It starts checked
            // whenever the day has an ovulation description, and that description also makes the
            // row body clickable in onBindViewHolder.
            if (functionItem.isHasOvulationDay()) {
                boolean check = !TextUtils.isEmpty(calendarInfo.getOvuInfoDesc());
                recordItems.add(new RecordItem(R.drawable.record_icon_color_day, getString(R.string.ultrasound), TYPE_CHECK, calendarInfo.getOvuInfoDesc(), check));
            }
            if (functionItem.isHasBBT()) {
                recordItems.add(new RecordItem(R.drawable.record_icon_color_temperature, getString(R.string.bbt), TYPE_DEFAULT, calendarInfo.getBBTDesc()));
            }
            if (functionItem.isHasLHPaper()) {
                recordItems.add(new RecordItem(R.drawable.record_icon_color_ovulation, getString(R.string.ovulation_test), TYPE_DEFAULT, calendarInfo.getLhDesc()));
                recordItems.add(new RecordItem(R.drawable.record_icon_color_paper_box, getString(R.string.home_record_paper_box), TYPE_DEFAULT, calendarInfo.getLhBoxDesc())); //绑盒
            }
            if (functionItem.isHasIntercourse()) {
                recordItems.add(new RecordItem(R.drawable.record_icon_color_room, getString(R.string.intercourse), TYPE_DEFAULT, calendarInfo.getSexDesc()));
            }
            if (functionItem.isHasHCGPaper()) {
                recordItems.add(new RecordItem(R.drawable.record_icon_color_pregnant, getString(R.string.pregnancy_test), TYPE_DEFAULT, calendarInfo.getHcgDesc())); //验孕试纸
            }
            if (functionItem.isHasPreganecy()) {
                // Only switching this row on triggers the confirmation dialog in itemListener.
                recordItems.add(new RecordItem(R.drawable.record_icon_color_pregnancy, getString(R.string.has_preganecy), TYPE_SWITCH)); //已怀孕，状态弹框
            }
            if (functionItem.isHasBUltra()) {
                recordItems.add(new RecordItem(R.drawable.record_icon_color_b_mode, getString(R.string.b_ultra_test), TYPE_DEFAULT, ""));
            }
            if (functionItem.isHasCM()) {
                recordItems.add(new RecordItem(R.drawable.record_icon_color_mucus, getString(R.string.cm), TYPE_DEFAULT, calendarInfo.getMucusInfoDesc()));
            }
            // The sperm, hormone, AMH and FSH rows are added in the cycle list regardless of the
            // function flags.
            recordItems.add(new RecordItem(R.drawable.record_icon_color_sperm, getString(R.string.sperm_title), TYPE_DEFAULT, calendarInfo.getSpermRecordDesc()));

            recordItems.add(new RecordItem(R.drawable.record_icon_color_six, getString(R.string.sex_hormone_six), TYPE_DEFAULT, ""));
            recordItems.add(new RecordItem(R.drawable.record_icon_color_ovaries, getString(R.string.function_amh), TYPE_DEFAULT, ""));
            recordItems.add(new RecordItem(R.drawable.record_icon_color_fsh, getString(R.string.record_fsh), TYPE_DEFAULT, calendarInfo.getFshRecordDesc()));

            // 叶酸打卡
            {
                if(calendarInfo.getFolicAcid()==1){ // 该数值为1时才显示叶酸打卡选项
                    recordItems.add(new RecordItem(R.drawable.record_icon_color_folic_acid, getString(R.string.take_folic_acid), TYPE_SWITCH,"",calendarInfo.getFolicAcid() == 1));
                }
            }

            recordItems.add(new RecordItem(R.drawable.record_icon_color_nutraceutical, getString(R.string.nutraceutical_record), TYPE_DEFAULT, calendarInfo.getNutraceuticalInfoDesc()));
            recordItems.add(new RecordItem(R.drawable.record_icon_color_hot_compress, getString(R.string.hot_compress_title), TYPE_DEFAULT, calendarInfo.getHotCompressInfoDesc()));
            recordItems.add(new RecordItem(R.drawable.record_icon_color_medication, getString(R.string.medication_record), TYPE_DEFAULT, calendarInfo.getMedicationInfoDesc()));
            recordItems.add(new RecordItem(R.drawable.record_icon_color_abnormal, getString(R.string.life_and_health), TYPE_DEFAULT, calendarInfo.getSymptomInfoDesc()));

            recordItems.add(new RecordItem(R.drawable.record_icon_color_weight, getString(R.string.home_record_weight), TYPE_DEFAULT, calendarInfo.getWeight()));
        }
        // The notes row is appended in both states, always last.
        recordItems.add(new RecordItem(R.drawable.record_icon_color_memorandum, getString(R.string.notes), TYPE_DEFAULT, calendarInfo.getMemoInfo()));
    }


    @Override
    public int getItemCount() {
        return recordItems.size();
    }

    /**
     * The row's right-hand type doubles as its view type. onCreateViewHolder maps 3 to the menses
     * layout and every other value to the common one.
     */
    @Override
    public int getItemViewType(int position) {
        return recordItems.get(position).getRightType();
    }

    /**
     * @param activity 当前页面实例
     * @param record 生理期记录数据
     * @param callback 请求回调
     */
    public void httpPostForMenses(Activity activity, @NonNull final MensesRecordAdapter.MensesRecord record, final MensesRecordSaver.MensesCallback callback) {
        // Copies the record into a one-element MensesDetailRecord list for this date, with hint,
        // refer-choice and blood set to 0. On save, the pending change in calendarInfo is cleared
        // first. A non-null callback takes over both outcomes, and this method then neither
        // dismisses the dialog, posts the event nor finishes the activity. Without one, save
        // dismisses, posts and finishes a non-null activity, and fail only dismisses.
        progressCallback.showProgressDialog();
        List<MensesDetailRecord> mensesDetailRecords = new ArrayList<>();
        MensesDetailRecord mensesDetailRecord = new MensesDetailRecord();
        mensesDetailRecord.setMensesHintValue(0);
        mensesDetailRecord.setReferMensesChoiceValue(0);
        mensesDetailRecord.setMensesBlood(0);
        mensesDetailRecord.setDateRecord(dateRecord);
        mensesDetailRecord.setMensesDysmenorrhea(record.getMensesDysmenorrhea());
        mensesDetailRecord.setMensesFlow(record.getMensesFlow());
        mensesDetailRecord.setMensesColor(record.getMensesColor());
        mensesDetailRecord.setMensesStatusBlock(record.getMensesStatusBlock());
        mensesDetailRecord.setMensesStatusOdour(record.getMensesStatusOdour());
        mensesDetailRecord.setMensesStatusDrossy(record.getMensesStatusDrossy());
        mensesDetailRecord.setMensesMsgFlag(record.getMensesMsgFlag());
        mensesDetailRecords.add(mensesDetailRecord);
        MensesRecordSaver saver = new MensesRecordSaver(getContext(), mensesDetailRecords, new MensesRecordSaver.MensesCallback() {
            @Override
            public void save() {
                calendarInfo.setChangeMensInfo(null);// 清空缓存
                if (callback != null) {
                    callback.save();
                    return;
                }
                progressCallback.dismissProgressDialog();
                EventBus.getDefault().post(new MensesDetailRecord());// 保存后更新日历底部内容
                if (activity != null) {
                    activity.finish();
                }
            }

            @Override
            public void fail() {
                if (callback != null) {
                    callback.fail();
                    return;
                }
                progressCallback.dismissProgressDialog();
            }
        });
        saver.saveRecordInfo();
    }

    /**
     * helpImg2 and helpImg3 are hidden up front because only some title branches show them. Each
     * type branch then sets the controls it uses. The four click listeners are set last for every
     * type and capture this position and item.
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        final RecordItem item = recordItems.get(position);
        holder.leftImg.setImageResource(item.getImg());
        holder.titleText.setText(item.getTitle());
        holder.helpImg2.setVisibility(View.GONE);
        holder.helpImg3.setVisibility(View.GONE);
        switch (item.getRightType()) {
            // The toggle mirrors isChecked. When summary text is present, it is shown beside the
            // switch and the row body is enabled. Otherwise the row body is disabled, so only the
            // toggle reacts.
            case TYPE_SWITCH: // 部分开关
                holder.helpImg.setVisibility(View.GONE);
                holder.switchBtn.setVisibility(View.VISIBLE);
                holder.addImg.setVisibility(View.GONE);
                holder.moreDetailText.setVisibility(View.GONE);
                boolean check = item.isChecked();
                holder.switchBtn.setChecked(check);
                if (!TextUtils.isEmpty(item.getTypeContent())) {
                    holder.switchPupText.setText(item.getTypeContent());
                    holder.switchPupText.setVisibility(View.VISIBLE);
                    holder.itemLayout.setEnabled(true);
                    holder.itemLayout.setClickable(true);
                } else {
                    holder.switchPupText.setVisibility(View.GONE);
                    holder.itemLayout.setClickable(false);
                    holder.itemLayout.setEnabled(false);
                }
                break;
            // Reached by rows of type 3, for which onCreateViewHolder built a MensViewHolder, so
            // the cast matches. The analysis icon opens the menses analysis for this date, and
            // bindMensInfo fills the check boxes.
            case TYPE_MENS: // 生理期详情
                holder.helpImg.setImageResource(R.drawable.record_icon_label_analysis);
                holder.helpImg.setVisibility(View.VISIBLE);
                holder.helpImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        JpushActionHandler.openMensAnalysis(context, dateRecord);
                    }
                });
                ((MensViewHolder) holder).bindMensInfo(calendarInfo);
                break;
            // TYPE_CHOICE (2, the same as TYPE_ADD) shares the add-style layout with TYPE_DEFAULT.
            case TYPE_CHOICE: // 部分开关
            case TYPE_DEFAULT: // 全无开关
                holder.switchBtn.setVisibility(View.GONE);
                holder.switchPupText.setVisibility(View.GONE);
                holder.addImg.setVisibility(View.VISIBLE);
                holder.moreDetailText.setVisibility(View.GONE);
                holder.helpImg2.setImageResource(R.drawable.record_icon_label_chart);

                // AMH always shows the add icon with no summary. Other rows show their summary
                // with the revise icon when they have one, and the add icon otherwise. INVISIBLE
                // keeps the text's space in the layout.
                if (TextUtils.equals(item.getTitle(), context.getString(R.string.function_amh))) {
                    holder.contentText.setVisibility(View.INVISIBLE);
                    holder.addImg.setImageResource(R.drawable.record_icon_color_add);
                } else if (!TextUtils.isEmpty(item.getTypeContent())) {
                    holder.contentText.setText(item.getTypeContent());
                    holder.contentText.setVisibility(View.VISIBLE);
                    holder.addImg.setImageResource(R.drawable.record_icon_color_revise);
                } else {
                    holder.contentText.setVisibility(View.INVISIBLE);
                    holder.addImg.setImageResource(R.drawable.record_icon_color_add);
                }

                // When status is 3, the analysis icon is hidden and the chart icon shown.
                // Otherwise the analysis icon is shown and the chart icon stays hidden from the
                // reset above. Both click handlers are set either way, but a hidden view receives
                // no taps.
                if (TextUtils.equals(item.getTitle(), context.getString(R.string.ovulation_test)) ||
                        TextUtils.equals(item.getTitle(), context.getString(R.string.ovulation_test_history)) ||
                        TextUtils.equals(item.getTitle(), context.getString(R.string.home_record_paper_box))) {
                    if (AppSessionState.getInstance().getStatus() == 3) { // 状态为3时不显示统计报告箭头
                        holder.helpImg.setVisibility(View.GONE);
                        holder.helpImg2.setVisibility(View.VISIBLE);
                    } else {
                        holder.helpImg.setImageResource(R.drawable.record_icon_label_analysis);
                        holder.helpImg.setVisibility(View.VISIBLE);// 统计报告
                    }
                    holder.helpImg.setOnClickListener(new View.OnClickListener() {// 统计报告
                        @Override
                        public void onClick(View v) {
                            JpushActionHandler.openVipReport("APP_9_CYCLES_CYCLE_REPORT_RECORD");
                        }
                    });
                    holder.helpImg2.setOnClickListener(new View.OnClickListener() {// 排卵试纸图表
                        @Override
                        public void onClick(View v) {
                            EventBus.getDefault().post(new ChangeTabEvent("shecare_charts")); // 切换到图表页
                        }
                    });
                } else if (TextUtils.equals(item.getTitle(), context.getString(R.string.pregnancy_test)) ||
                        TextUtils.equals(item.getTitle(), context.getString(R.string.home_record_paper_box_hcg))) {
                    if (AppSessionState.getInstance().getStatus() == 3) { // 状态为3时不显示统计报告箭头
                        holder.helpImg.setVisibility(View.GONE);
                        holder.helpImg2.setVisibility(View.VISIBLE);
                    } else {
                        holder.helpImg.setImageResource(R.drawable.record_icon_label_analysis);
                        holder.helpImg.setVisibility(View.VISIBLE);// 统计报告
                    }
                    holder.helpImg.setOnClickListener(new View.OnClickListener() {// 验孕试纸统计报告
                        @Override
                        public void onClick(View v) {
                            JpushActionHandler.openVipReport("APP_9_CYCLES_CYCLE_REPORT_RECORD");
                        }
                    });
                    holder.helpImg2.setOnClickListener(new View.OnClickListener() {// 验孕试纸图表
                        @Override
                        public void onClick(View v) {
                            EventBus.getDefault().post(new ChangeTabEvent("shecare_charts")); // 切换到图表页
                        }
                    });
                } else if (TextUtils.equals(item.getTitle(), context.getString(R.string.life_and_health))) {
                    holder.helpImg.setImageResource(R.drawable.record_icon_help);
                    holder.helpImg.setVisibility(View.VISIBLE);
                    holder.helpImg.setOnClickListener(new View.OnClickListener() {// 身体症状说明
                        @Override
                        public void onClick(View v) {
                            new AlertDialogBuilder(context)
                                    .builder()
                                    .setTitle(context.getString(R.string.body_symptom_title))
                                    .setMsg(context.getString(R.string.body_symptom_tips), 3)
                                    .setNegativeButton(context.getString(R.string.confirm_close), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            /* no-op */
                                        }
                                    })
                                    .setPositiveButton(context.getString(R.string.learn_more), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            RouteNavigator.go("/app/test/paper/help", "url", WebUrls.symptomHelpUrl);
                                        }
                                    })
                                    .show();
                        }
                    });
                } else if (TextUtils.equals(item.getTitle(), context.getString(R.string.pregnancy_test)) ) {
                    holder.helpImg.setImageResource(R.drawable.record_icon_help);
                    holder.helpImg.setVisibility(View.VISIBLE); // 关于验孕试纸
                    holder.helpImg.setOnClickListener(new View.OnClickListener() {// 关于验孕试纸
                        @Override
                        public void onClick(View v) {
                            // 提示弹框(无跳转)
                            new AlertDialogBuilder(context)
                                    .builder()
                                    .setTitle(context.getString(R.string.pregnancy_test))
                                    .setMsg(context.getString(R.string.pregnancy_test_tips), 3)
                                    .setPositiveButton(context.getString(R.string.i_know), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            /* no-op */
                                        }
                                    })
                                    .show();
                        }
                    });
                } else if (TextUtils.equals(item.getTitle(), context.getString(R.string.record_hcg_blood_test))
                        || TextUtils.equals(item.getTitle(), context.getString(R.string.hcg_blood_test))) {
                    holder.helpImg.setImageResource(R.drawable.record_icon_label_analysis);
                    holder.helpImg.setVisibility(View.VISIBLE); // 妊娠检测报告
                    holder.helpImg.setOnClickListener(new View.OnClickListener() {// 妊娠检测报告
                        @Override
                        public void onClick(View v) {
                            RouteNavigator.go("/app/hcg_blood_test/chart"); // 路由-妊娠检测报告;
                        }
                    });
                } else if (TextUtils.equals(item.getTitle(), context.getString(R.string.intercourse))) {
                    // Intercourse has no chart icon; status 3 hides its report icon entirely.
                    if (AppSessionState.getInstance().getStatus() == 3) { // 状态为3时不显示统计报告箭头
                        holder.helpImg.setVisibility(View.GONE);
                    } else {
                        holder.helpImg.setImageResource(R.drawable.record_icon_label_analysis);
                        holder.helpImg.setVisibility(View.VISIBLE);
                    }
                    holder.helpImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            JpushActionHandler.openVipReport("APP_9_CYCLES_CYCLE_REPORT_RECORD");
                        }
                    });
                } else if (TextUtils.equals(item.getTitle(), context.getString(R.string.bbt))) {
                    // Outside status 3, BBT shows the report icon and the underlined alarm text.
                    // In status 3 it shows only the chart icon.
                    if (AppSessionState.getInstance().getStatus() == 3) { // 状态为3时不显示统计报告箭头
                        holder.helpImg.setVisibility(View.GONE);
                        holder.helpImg2.setVisibility(View.VISIBLE);
                    } else {
                        holder.helpImg.setImageResource(R.drawable.record_icon_label_analysis);
                        holder.helpImg.setVisibility(View.VISIBLE);
                        holder.helpImg3.setVisibility(View.VISIBLE); // 闹钟
                    }
                    holder.helpImg.setOnClickListener(new View.OnClickListener() { // 统计报告
                        @Override
                        public void onClick(View v) {
                            JpushActionHandler.openVipReport("APP_9_CYCLES_CYCLE_REPORT_RECORD");
                        }
                    });
                    holder.helpImg2.setOnClickListener(new View.OnClickListener() {// 基础体温图表
                        @Override
                        public void onClick(View v) {
                            EventBus.getDefault().post(new ChangeTabEvent("shecare_charts")); // 切换到图表页
                        }
                    });
                    holder.helpImg3.setOnClickListener(new View.OnClickListener() {// 闹钟
                        @Override
                        public void onClick(View v) {
                            UserInfoResolve.openTestTempClock(getContext(),"APP_TEST_TEMP_CLOCK_RECORD_LIST","APP_TEST_TEMP_CLOCK_RECORD_LIST");
                        }
                    });
                } else if (TextUtils.equals(item.getTitle(), context.getString(R.string.cm))) {
                    // CM follows the same report and chart rule as the LH rows.
                    if (AppSessionState.getInstance().getStatus() == 3) { // 状态为3时不显示统计报告箭头
                        holder.helpImg.setVisibility(View.GONE);
                        holder.helpImg2.setVisibility(View.VISIBLE);
                    } else {
                        holder.helpImg.setImageResource(R.drawable.record_icon_label_analysis);
                        holder.helpImg.setVisibility(View.VISIBLE);
                    }
                    holder.helpImg.setOnClickListener(new View.OnClickListener() { // 统计报告
                        @Override
                        public void onClick(View v) {
                            JpushActionHandler.openVipReport("APP_9_CYCLES_CYCLE_REPORT_RECORD");
                        }
                    });
                    holder.helpImg2.setOnClickListener(new View.OnClickListener() {// 宫颈粘液图表
                        @Override
                        public void onClick(View v) {
                            EventBus.getDefault().post(new ChangeTabEvent("shecare_charts")); // 切换到图表页
                        }
                    });
                } else if (TextUtils.equals(item.getTitle(), context.getString(R.string.record_mens_title))
                        || TextUtils.equals(item.getTitle(), context.getString(R.string.edit_period))) {
                    // The menses row reaches this branch only when built with TYPE_DEFAULT. Built
                    // with TYPE_HELP, it is bound as the menses editor instead.
                    holder.helpImg.setImageResource(R.drawable.record_icon_label_analysis);
                    holder.helpImg.setVisibility(View.VISIBLE); // 生理期统计页面
                    holder.helpImg.setOnClickListener(new View.OnClickListener() {// 生理期统计页面
                        @Override
                        public void onClick(View v) {
                            JpushActionHandler.openMensAnalysis(context, dateRecord);
                        }
                    });
                } else {
                    // Rows with no special title get no help icon, which hides any icon left from
                    // the holder's earlier row.
                    holder.helpImg.setVisibility(View.GONE);
                }
                // Add-style rows are always enabled and clickable, unlike switch rows without a
                // summary.
                holder.itemLayout.setEnabled(true);
                holder.itemLayout.setClickable(true);
                break;
        }
        // The toggle has already flipped when onClick runs, so isChecked is the new state passed
        // as select.
        holder.switchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppSessionState.getInstance().getStatus();
                if (v instanceof ToggleButton) {
                    boolean check = ((ToggleButton) v).isChecked();
                    if (itemListener != null)
                        itemListener.onItemClick(position, item.getTitle(), check);
                }
            }
        });
        // The add or revise icon always goes to onItemAddClick with this row's title.
        holder.addImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null)
                    itemListener.onItemAddClick(position, item.getTitle());
            }
        });
        holder.moreDetailText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null)
                    itemListener.onItemClick(position, item.getTitle());
            }
        });
        // Row body taps take the same path as the detail text. A disabled layout, as on switch
        // rows without a summary, delivers no tap.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null)
                    itemListener.onItemClick(position, item.getTitle());
            }
        });

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // View type 3 inflates more_re_mens_item into a MensViewHolder; every other type shares
        // more_re_item.
        if (viewType == TYPE_MENS) {
            View view = LayoutInflater.from(context).inflate(R.layout.more_re_mens_item, parent, false);
            return new MensViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.more_re_item, parent, false);
            return new ViewHolder(view);
        }
    }

}
