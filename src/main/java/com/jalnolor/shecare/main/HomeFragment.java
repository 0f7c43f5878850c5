package com.jalnolor.shecare.main;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.common.DownloadService;
import com.jalnolor.shecare.common.RecordButtonIds;
import com.jalnolor.shecare.common.al.Algorithm;
import com.jalnolor.shecare.common.al.CycleSummary;
import com.jalnolor.shecare.common.al.DayOutput;
import com.jalnolor.shecare.common.baseview.ListBar;
import com.jalnolor.shecare.common.baseView.ListBarClickListener;
import com.jalnolor.shecare.base.common.baseview.TopBar;
import com.jalnolor.shecare.common.baseView.article.ArticleAdapter;
import com.jalnolor.shecare.common.baseview.articleList.ArticleItem;
import com.jalnolor.shecare.common.baseView.collection.CollectedArticle;
import com.jalnolor.shecare.common.helper.ActivityHelper;
import com.jalnolor.shecare.common.db.task.CompleteTaskSyncer;
import com.jalnolor.shecare.common.event.AlgorithmDoneEvent;
import com.jalnolor.shecare.common.event.ArticleCollectionEvent;
import com.jalnolor.shecare.common.event.BatteryVolumeEvent;
import com.jalnolor.shecare.common.event.BindResultEvent;
import com.jalnolor.shecare.common.event.CurveMessage;
import com.jalnolor.shecare.common.event.DataReadyEvent;
import com.jalnolor.shecare.common.event.NewVersionEvent;
import com.jalnolor.shecare.common.event.RecordClickEvent;
import com.jalnolor.shecare.common.event.StateChangeEvent;
import com.jalnolor.shecare.common.event.task.CompleteTaskEvent;
import date.DateUtils2;
import com.jalnolor.shecare.common.util.DeviceInfo;
import com.jalnolor.shecare.common.util.HttpRequest;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.common.util.NetworkUtils;
import com.jalnolor.shecare.common.util.TaskCompleteData;
import com.jalnolor.shecare.home.HomeTask;
import com.jalnolor.shecare.home.ModifyTaskListActivity;
import com.jalnolor.shecare.home.calendar.CalendarDay;
import com.jalnolor.shecare.home.circlecalendar.CircleCalendarListener;
import com.jalnolor.shecare.home.circlecalendar.CircleDay;
import com.jalnolor.shecare.home.circlecalendar.FlipViewPager;
import com.jalnolor.shecare.home.circlecalendar.PageAdapter;
import com.jalnolor.shecare.home.circlecalendar.ZoomOutPageTransformer;
import com.jalnolor.shecare.personal.MyDeviceChooseActivity;
import com.jalnolor.shecare.record.bean.UserRecordData;
import com.jalnolor.shecare.record.model.TemperatureRecord;
import com.jaeger.library.StatusBarUtil;
import com.squareup.okhttp.Request;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subcriber;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Implements View.OnClickListener for the task bars and header views, ListBarClickListener for the
 * task bars' right buttons, and CircleCalendarListener for taps on pager cards; all three
 * callbacks lead into the same toggle and flip logic below.
 */
public class HomeFragment extends Fragment implements View.OnClickListener, ListBarClickListener, CircleCalendarListener {

    /**
     * Pager position of the card most recently flipped by click; it is compared with the adapter's
     * primary position to decide whether flipped still describes the card now on screen.
     */
    private int currentPosition = 0;

    private LinearLayout upperLayout;
    private TextView connectionStateText;
    private ImageView connectionStateImage;

    private TextView bbtValueText;
    private TextView mensesOrMucusText;

    /**
     * Base height of the upper layout, read once from its layout params in onActivityCreated;
     * refreshRecordInfo sets the layout to this value or to this value plus 100.
     */
    private int upperHeight;

    private View rootView;

    /**
     * Codes stored on TaskCompleteData by markSynced and markSyncFailed; taskIDs switches on them
     * and ignores any other code.
     */
    private final static int TASK_COMPLETE_SUCCESS_CODE = 9;
    private final static int TASK_COMPLETE_FAIL_CODE = 10;

    /**
     * Articles currently bound to the list; replaced wholesale by a successful request or by the
     * cache rebuild, and changed in place by markCollectedArticles and setArticleCollectionStatus.
     */
    List<ArticleItem> articles = null;
    private List<ArticleItem> articleCache = null;

    private Button addTaskButton;
    private LinearLayout taskBottomLine;
    private LinearLayout recordLayout;
    private RelativeLayout bbtTodayLayout;
    private ImageView bbtIcon;
    private ImageView mensesOrMucusIcon;

    /**
     * Number of task bars shown as selected. Being static, one counter is shared by every instance
     * of the fragment. resetTaskBarStyles zeroes it, each toggle adds or subtracts one, and the
     * task title line color follows whether it is above zero.
     */
    private static int selectedTaskCount = 0;

    private BaseAdapter articleAdapter;
    private ListView articleListView;

    /**
     * Formats and shifts the top bar date text; its getDateTopBar gives today's text, which
     * toggleTaskBar compares against to tell whether the bar shows today.
     */
    DateUtil dateHelper = new DateUtil();
    /**
     * currentDate is the simple-format date of the shown day, used for completed-task lookup and
     * sync; currentDateString holds the picked date as year-month-day without padding;
     * selectedDate is the first space-separated token of the top bar text, mirrored into
     * MainActivity.selectedDate.
     */
    String currentDate;
    String currentDateString;
    String selectedDate;

    /**
     * Whether the card at currentPosition shows its back; click resets it to false when a
     * different card is tapped.
     */
    boolean flipped;

    /**
     * Spinner shown during the first algorithm run; updateAlgorithm or onPause dismisses it and
     * clears the reference, so showProgressDialog always creates a new one.
     */
    ProgressDialog processDialog;

    private Algorithm algorithm;

    ActivityHelper dbHelper;

    private float density;

    /**
     * Both sets are reloaded from resources on every accepted card tap in click, so the listeners
     * added there never accumulate across taps.
     */
    private AnimatorSet flipOutAnim, flipInAnim; // (翻转)动画
    private FlipViewPager circlePager;
    ArrayList<CircleDay> circleDays;

    /**
     * Replaced by each initCirclePager call; click relies on its primary item and primary position
     * to find the card on screen.
     */
    PageAdapter pageAdapter;

    /**
     * Shared holder for the latest offline task completion. It is filled by syncTaskComplete and
     * posted on the event bus by markSyncFailed.
     */
    private TaskCompleteData pendingCompleteTask = new TaskCompleteData();

    private List<UserRecordData> records;
    private List<CalendarDay> calendarDays;

    int syncCounter;
    boolean flagPending;

    ListBar bbtBar;
    ListBar waterBar;
    ListBar medicineBar;
    ListBar sportBar;
    ListBar fruitBar;
    ListBar mucusBar;
    ListBar lhPaperBar;
    ListBar ultrasonicBar;

    TopBar topBar;

    /**
     * These hold color resource IDs, not color values; getResources().getColor resolves them when
     * a bar is painted as selected.
     */
    private int bbtBgColor, waterBgColor, medicineBgColor, sportBgColor, fruitBgColor, mucusBgColor, lhPaperBgColor, ultrasonicBgColor;
    private int bbtBottomLineColor, waterBottomLineColor, medicineBottomLineColor, sportBottomLineColor, fruitBottomLineColor, mucusBottomLineColor, lhPaperBottomLineColor, ultrasonicBottomLineColor;

    /**
     * Created by the no-argument constructor while the fragment is constructed, so it dispatches
     * on that thread's looper. Message 3 recolors the top bar and status bar for the pager's
     * current item; message 16 makes the view carried in msg.obj clickable again after a card
     * flip.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 3:
                    setUpperBackground(circlePager.getCurrentItem());
                    break;
                case 16:
                    ((View) msg.obj).setClickable(true);
                    break;
            }
        }
    };

    /**
     * Registers with the EventBus at construction, before any view exists, so subscriber methods
     * can run before initViews; connectStateAction guards for that with a null check. onDestroy
     * unregisters.
     */
    public HomeFragment() {
        EventBus.getDefault().register(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Logger.i("LifeCycle get in HomeFragment onAttach!");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.i("LifeCycle get in HomeFragment onCreate!");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Logger.i("LifeCycle get in HomeFragment onViewCreated!");
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.i("LifeCycle get in HomeFragment onStart!");

    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.i("LifeCycle get in HomeFragment onResume!");
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.i("LifeCycle get in HomeFragment onPause!");

        // Dismissing here and dropping the reference keeps a first-run spinner from outliving the
        // paused screen; updateAlgorithm checks for null before dismissing again.
        if (null != processDialog && processDialog.isShowing()) {
            processDialog.dismiss();
            processDialog = null;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.i("LifeCycle get in HomeFragment onStop!");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.i("LifeCycle get in HomeFragment onDestroyView!");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Logger.i("LifeCycle get in HomeFragment onDetach!");
    }

    /**
     * Inflates the layout and wires every view through initViews before the algorithm helper is
     * created; the period prompt comes last, when the views and dbHelper already exist for
     * runFirstAlgorithm to use.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        long currentTimeMillis = System.currentTimeMillis();
        Logger.i("get in HomeFragment start!");

        density = getResources().getDisplayMetrics().density;
        calendarDays = new ArrayList<>();
        records = new ArrayList<>();

        // The cast truncates the density: 2.75 is stored as 2 and 1.5 as 1.
        App.savePreference("density", (int) density);
        Log.d("density", "" + density);

        rootView = inflater.inflate(R.layout.fragment_home, container, false);
        initViews(rootView);
        rootView.findViewById(R.id.connectionStateLayout).setOnClickListener(this);
        rootView.findViewById(R.id.recordLayout).setOnClickListener(this);

        algorithm = new Algorithm(getActivity());

        // 没有上次月经日期或需要首次运行算法时，弹出对话框输入月经日期
        int isNeedFirstAL = getActivity().getIntent().getIntExtra("isNeedFirstExecAL", 0);
        Logger.e("isNeedFirstAL:" + isNeedFirstAL + " memory_preference_lastPeriodDate:" + App.lastPeriodDate);

        // The prompt appears when App holds no last period date, or when the launching intent
        // carries isNeedFirstExecAL equal to 1; a missing extra reads as 0 and never forces it.
        if (null == App.lastPeriodDate || "".equals(App.lastPeriodDate) || 1 == isNeedFirstAL) {
            showPeriodPrompt();
        }

        Logger.i("get in HomeFragment end! time = " + (System.currentTimeMillis() - currentTimeMillis));
        return rootView;
    }

    /**
     * 获取今天的位置
     *
     * @return 返回今天的位置
     */
    final int getTodayPosition() {
        // Scans every day output and keeps the last index whose circle calendar date matches
        // today's; if none matches, 0 is returned, the same value as a match at index 0.
        int currentPosition = 0;
        for (int i = 0; i < App.dayUnitOutputs.size(); i++) {
            if (dateHelper.getCircleCalendarDate().equals(DateUtils2.getCircleCalendarDate2(App.dayUnitOutputs.get(i).date))) {
                currentPosition = i;
            }
        }
        return currentPosition;
    }

    /**
     * 初始化UI界面
     *
     * @param view View
     */
    private void initViews(View view) {

        // Order matters here: the top bar text must be set before selectedDate is cut from it, and
        // dbHelper must exist before updateTaskBarVisibility and applyCompletedTasks read the
        // database. The pager is built last, and the stored getCurrentPosition preference is
        // today's pager index.
        topBar = (TopBar) view.findViewById(R.id.topBar);
        topBar.setText(dateHelper.getDateTopBar());
        dbHelper = new ActivityHelper(getActivity());
        // Keeps only the text before the first space of the top bar, so a text of the form date
        // plus weekday yields just the date; MainActivity reads the static copy.
        selectedDate = topBar.getText().split(" ")[0];
        MainActivity.selectedDate = selectedDate;
        // The left and right arrows move the shown date one day back or forward through shiftDate.
        topBar.setOnTopBarClickListener(new TopBar.onTopBarClickListener() {
            @Override
            public void leftClick() {
                shiftDate(-1);
            }

            @Override
            public void rightClick() {
                shiftDate(1);
            }
        });

        addTaskButton = (Button) view.findViewById(R.id.addTask);
        taskBottomLine = (LinearLayout) view.findViewById(R.id.taskTitleBottomLine);

        bbtBar = (ListBar) view.findViewById(R.id.taskBBT);
        waterBar = (ListBar) view.findViewById(R.id.taskWater);
        medicineBar = (ListBar) view.findViewById(R.id.taskMedicine);
        sportBar = (ListBar) view.findViewById(R.id.taskSport);
        fruitBar = (ListBar) view.findViewById(R.id.taskFruit);
        mucusBar = (ListBar) view.findViewById(R.id.taskMucus);
        lhPaperBar = (ListBar) view.findViewById(R.id.taskLHPaper);
        ultrasonicBar = (ListBar) view.findViewById(R.id.taskBUltrasonic);

        upperLayout = (LinearLayout) view.findViewById(R.id.fragment_home_upper_layout);
        // Making the upper layout focusable in touch mode and requesting focus puts the initial
        // focus on it rather than on a focusable view further down.
        upperLayout.setFocusable(true);
        upperLayout.setFocusableInTouchMode(true);
        upperLayout.requestFocus();

        recordLayout = (LinearLayout) view.findViewById(R.id.recordLayout);

        // Each task bar gets both a plain click listener and a right-button listener; onClick and
        // rightButtonClick map the same IDs to the same toggleTaskBar calls, so either gesture
        // toggles the task.
        addTaskButton.setOnClickListener(this);
        bbtBar.setOnClickListener(this);
        bbtBar.setOnListBarClickListener(this);
        waterBar.setOnClickListener(this);
        waterBar.setOnListBarClickListener(this);
        medicineBar.setOnClickListener(this);
        medicineBar.setOnListBarClickListener(this);
        sportBar.setOnClickListener(this);
        sportBar.setOnListBarClickListener(this);
        fruitBar.setOnClickListener(this);
        fruitBar.setOnListBarClickListener(this);
        mucusBar.setOnClickListener(this);
        mucusBar.setOnListBarClickListener(this);
        lhPaperBar.setOnClickListener(this);
        lhPaperBar.setOnListBarClickListener(this);
        ultrasonicBar.setOnClickListener(this);
        ultrasonicBar.setOnListBarClickListener(this);

        bbtBgColor = R.color.task_selected_bbt_bg_color;
        waterBgColor = R.color.task_selected_water_bg_color;
        medicineBgColor = R.color.task_selected_medicine_bg_color;
        sportBgColor = R.color.task_selected_sport_bg_color;
        fruitBgColor = R.color.task_selected_fruit_bg_color;
        mucusBgColor = R.color.task_selected_mucus_bg_color;
        lhPaperBgColor = R.color.task_selected_lh_paper_bg_color;
        ultrasonicBgColor = R.color.task_selected_b_ultrasonic_bg_color;

        bbtBottomLineColor = R.color.task_selected_bbt_bottom_line_color;
        waterBottomLineColor = R.color.task_selected_water_bottom_line_color;
        medicineBottomLineColor = R.color.task_selected_medicine_bottom_line_color;
        sportBottomLineColor = R.color.task_selected_sport_bottom_line_color;
        fruitBottomLineColor = R.color.task_selected_fruit_bottom_line_color;
        mucusBottomLineColor = R.color.task_selected_mucus_bottom_line_color;
        lhPaperBottomLineColor = R.color.task_selected_lh_paper_bottom_line_color;
        ultrasonicBottomLineColor = R.color.task_selected_b_ultrasonic_bottom_line_color;

        bbtTodayLayout = (RelativeLayout) view.findViewById(R.id.home_bbt_today);
        bbtValueText = (TextView) view.findViewById(R.id.home_bbt_today_value);
        bbtIcon = (ImageView) view.findViewById(R.id.home_bbt_icon);
        mensesOrMucusText = (TextView) view.findViewById(R.id.home_menses_or_mucus_value);
        mensesOrMucusIcon = (ImageView) view.findViewById(R.id.home_menses_or_mucus_icon);

        articleListView = (ListView) view.findViewById(R.id.articleListView);

        connectionStateImage = (ImageView) view.findViewById(R.id.connectionStateImg);
        connectionStateText = (TextView) view.findViewById(R.id.connectionStateText);

        connectionStateText.setOnClickListener(this);

        // Initial label only: a stored device MAC shows the unconnected label, otherwise the
        // not-paired label, which onClick later checks before opening device pairing. Later
        // changes come from connectStateAction.
        if (null != App.macId && !"".equals(App.macId)) {
            connectionStateText.setText(this.getResources().getString(R.string.un_connection));
        } else {
            connectionStateText.setText(this.getResources().getString(R.string.not_paired));
        }

        // currentDate starts as today in the simple format so today's completed tasks are applied
        // first.
        currentDate = DateUtils2.getSimpleDate();

        updateTaskBarVisibility();

        applyCompletedTasks(currentDate);

        initCirclePager(view);
        App.savePreference("getCurrentPosition", getTodayPosition());
    }

    /**
     * Underlines and colors the glossary range and colors a second text range of the task string,
     * then makes the middle text open a dialog titled with the glossary and showing the task
     * detail. All four indices must lie inside the task string or setSpan throws
     * IndexOutOfBoundsException; the two ranges may overlap. The last two arguments are drawable
     * IDs for the checkbox and the task icon.
     */
    final void bindTaskBarWithGlossary(final ListBar bar, String task, int glossaryBegin, int glossaryEnd, int textBegin, int textEnd,
                                       final String glossary, final String taskDetail, int glossaryColor, int textColor, int rightButton, int leftButton) {
        SpannableString sp = new SpannableString(task);
        sp.setSpan(new UnderlineSpan(), glossaryBegin, glossaryEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(new ForegroundColorSpan(glossaryColor), glossaryBegin, glossaryEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(new ForegroundColorSpan(textColor), textBegin, textEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        bar.setmMidTextView(sp);
        bar.setClickable(true);
        bar.setMidClick(new ListBar.midOnclickListener() {
            @Override
            public void midClick() {
                // 点击术语时显示任务说明
                new AlertDialog.Builder(getActivity())
                        .setTitle(glossary)
                        .setMessage(taskDetail)
                        .create()
                        .show();
            }
        });
        bar.setmRightButton(rightButton);
        bar.setmLeftButton(leftButton);
    }

    /**
     * Colors characters 0 to textEnd; callers pass the full string length so the whole task text
     * is colored, and no glossary dialog is attached.
     */
    final void bindTaskBarPlain(final ListBar bar, String task, int textEnd, int textColor, int rightButton, int leftButton) {
        SpannableString sp = new SpannableString(task);
        sp.setSpan(new ForegroundColorSpan(textColor), 0, textEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        bar.setmMidTextView(sp);
        bar.setClickable(true);

        bar.setmRightButton(rightButton);
        bar.setmLeftButton(leftButton);
    }

    /**
     * Binds the eight task bars from system tasks stored locally. With none stored and a
     * connection, fetchAllTasks runs on the io scheduler and only an error reaches the main
     * thread, where showDisabledTasks greys out every bar; with none stored and no connection, a
     * toast is shown and the bars stay as they are.
     */
    final void loadHomeTasks() {
        if(dbHelper.getHomeSysTask().size()==0){
            if (NetworkUtils.hasInternet()) {
                Observable.create(new Observable.OnSubscribe<Boolean>() {
                    @Override
                    public void call(Subscriber<? super Boolean> subscriber) {
                        subscriber.onNext(fetchAllTasks());
                        subscriber.onCompleted();
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<Boolean>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                showDisabledTasks();
                            }

                            @Override
                            public void onNext(Boolean result) {

                            }
                        });
            } else {
                Toast.makeText(getActivity(), getContext().getText(R.string.network_anomalies), Toast.LENGTH_SHORT).show();
            }
        }else{
            // The list is read by fixed position: entries 0 to 7 feed the BBT, water, medicine,
            // sport, fruit, mucus, LH paper and ultrasonic bars, so at least eight entries are
            // required. Entries 1, 3 and 4 use the plain binder; the rest carry a glossary.
            List<HomeTask> homeSysTask=dbHelper.getHomeSysTask();
            // Chinese locales use the base task fields with short fixed text ranges; every other
            // language uses the En fields with longer ranges, such as 0 to 7 for the first bar.
            // The ranges are fixed while the strings come from the database, so each stored string
            // must reach at least its range end.
            switch (Locale.getDefault().getLanguage()) {
                case "zh":
                    // Stored glossary colors lack the leading #, so it is prepended before
                    // Color.parseColor: a stored FF8800 becomes #FF8800, while a malformed value
                    // makes parseColor throw IllegalArgumentException.
                    bindTaskBarWithGlossary(bbtBar, homeSysTask.get(0).getTask(), homeSysTask.get(0).getGlossaryBegin(), homeSysTask.get(0).getGlossaryEnd(), 0, 2, homeSysTask.get(0).getGlossary(), homeSysTask.get(0).getTaskDetail(),Color.parseColor("#"+homeSysTask.get(0).getGlossaryColor()), getContext().getResources().getColor(R.color.text_black), R.drawable.home_task_bbt_checkbox,R.drawable.home_task_bbt);
                    bindTaskBarPlain(waterBar, homeSysTask.get(1).getTask(), homeSysTask.get(1).getTask().length(), getContext().getResources().getColor(R.color.text_black), R.drawable.home_task_water_checkbox,R.drawable.home_task_water);
                    bindTaskBarWithGlossary(medicineBar, homeSysTask.get(2).getTask(), homeSysTask.get(2).getGlossaryBegin(), homeSysTask.get(2).getGlossaryEnd(), 0, 2, homeSysTask.get(2).getGlossary(), homeSysTask.get(2).getTaskDetail(),Color.parseColor("#"+homeSysTask.get(2).getGlossaryColor()), getContext().getResources().getColor(R.color.text_black), R.drawable.home_task_medicine_checkbox,R.drawable.home_task_medicine);
                    bindTaskBarPlain(sportBar, homeSysTask.get(3).getTask(), homeSysTask.get(3).getTask().length(), getContext().getResources().getColor(R.color.text_black), R.drawable.home_task_sport_checkbox,R.drawable.home_task_sport);
                    bindTaskBarPlain(fruitBar, homeSysTask.get(4).getTask(), homeSysTask.get(4).getTask().length(), getContext().getResources().getColor(R.color.text_black), R.drawable.home_task_fruit_checkbox,R.drawable.home_task_fruit);
                    bindTaskBarWithGlossary(mucusBar, homeSysTask.get(5).getTask(), homeSysTask.get(5).getGlossaryBegin(), homeSysTask.get(5).getGlossaryEnd(), 0, 2, homeSysTask.get(5).getGlossary(), homeSysTask.get(5).getTaskDetail(),Color.parseColor("#"+homeSysTask.get(5).getGlossaryColor()), getContext().getResources().getColor(R.color.text_black), R.drawable.home_task_mucus_checkbox,R.drawable.home_task_mucus);
                    bindTaskBarWithGlossary(lhPaperBar, homeSysTask.get(6).getTask(), homeSysTask.get(6).getGlossaryBegin(), homeSysTask.get(6).getGlossaryEnd(), 0, 2, homeSysTask.get(6).getGlossary(), homeSysTask.get(6).getTaskDetail(),Color.parseColor("#"+homeSysTask.get(6).getGlossaryColor()), getContext().getResources().getColor(R.color.text_black), R.drawable.home_task_lh_paper_checkbox,R.drawable.home_task_lh_paper);
                    bindTaskBarWithGlossary(ultrasonicBar, homeSysTask.get(7).getTask(), homeSysTask.get(7).getGlossaryBegin(), homeSysTask.get(7).getGlossaryEnd(), 2, 4, homeSysTask.get(7).getGlossary(), homeSysTask.get(7).getTaskDetail(),Color.parseColor("#"+homeSysTask.get(7).getGlossaryColor()), getContext().getResources().getColor(R.color.text_black), R.drawable.home_task_b_ultrasonic_checkbox,R.drawable.home_task_b_ultrasonic);
                    break;
                case "en":
                default:
                    bindTaskBarWithGlossary(bbtBar, homeSysTask.get(0).getTaskEn(), homeSysTask.get(0).getGlossaryBeginEn(), homeSysTask.get(0).getGlossaryEndEn(), 0, 7, homeSysTask.get(0).getGlossaryEn(), homeSysTask.get(0).getTaskDetailEn(),Color.parseColor("#"+homeSysTask.get(0).getGlossaryColor()), getContext().getResources().getColor(R.color.text_black), R.drawable.home_task_bbt_checkbox,R.drawable.home_task_bbt);
                    bindTaskBarPlain(waterBar, homeSysTask.get(1).getTaskEn(), homeSysTask.get(1).getTaskEn().length(), getContext().getResources().getColor(R.color.text_black), R.drawable.home_task_water_checkbox,R.drawable.home_task_water);
                    bindTaskBarWithGlossary(medicineBar, homeSysTask.get(2).getTaskEn(), homeSysTask.get(2).getGlossaryBeginEn(), homeSysTask.get(2).getGlossaryEndEn(), 0, 4, homeSysTask.get(2).getGlossaryEn(), homeSysTask.get(2).getTaskDetailEn(),Color.parseColor("#"+homeSysTask.get(2).getGlossaryColor()), getContext().getResources().getColor(R.color.text_black), R.drawable.home_task_medicine_checkbox,R.drawable.home_task_medicine);
                    bindTaskBarPlain(sportBar, homeSysTask.get(3).getTaskEn(), homeSysTask.get(3).getTaskEn().length(), getContext().getResources().getColor(R.color.text_black), R.drawable.home_task_sport_checkbox,R.drawable.home_task_sport);
                    bindTaskBarPlain(fruitBar, homeSysTask.get(4).getTaskEn(), homeSysTask.get(4).getTaskEn().length(), getContext().getResources().getColor(R.color.text_black), R.drawable.home_task_fruit_checkbox,R.drawable.home_task_fruit);
                    bindTaskBarWithGlossary(mucusBar, homeSysTask.get(5).getTaskEn(), homeSysTask.get(5).getGlossaryBeginEn(), homeSysTask.get(5).getGlossaryEndEn(), 0, 5, homeSysTask.get(5).getGlossaryEn(), homeSysTask.get(5).getTaskDetailEn(),Color.parseColor("#"+homeSysTask.get(5).getGlossaryColor()), getContext().getResources().getColor(R.color.text_black), R.drawable.home_task_mucus_checkbox,R.drawable.home_task_mucus);
                    bindTaskBarWithGlossary(lhPaperBar, homeSysTask.get(6).getTaskEn(), homeSysTask.get(6).getGlossaryBeginEn(), homeSysTask.get(6).getGlossaryEndEn(), 0, 9, homeSysTask.get(6).getGlossaryEn(), homeSysTask.get(6).getTaskDetailEn(),Color.parseColor("#"+homeSysTask.get(6).getGlossaryColor()), getContext().getResources().getColor(R.color.text_black), R.drawable.home_task_lh_paper_checkbox,R.drawable.home_task_lh_paper);
                    bindTaskBarWithGlossary(ultrasonicBar, homeSysTask.get(7).getTaskEn(), homeSysTask.get(7).getGlossaryBeginEn(), homeSysTask.get(7).getGlossaryEndEn(), 11, 21, homeSysTask.get(7).getGlossaryEn(), homeSysTask.get(7).getTaskDetailEn(),Color.parseColor("#"+homeSysTask.get(7).getGlossaryColor()), getContext().getResources().getColor(R.color.text_black), R.drawable.home_task_b_ultrasonic_checkbox,R.drawable.home_task_b_ultrasonic);
                    break;
            }
        }
    }

    /**
     * Puts all eight bars into a non-interactive state: gray text over a fixed prefix of each
     * localized task string, bar and right button unclickable, the default checkbox and a disabled
     * icon. The prefix lengths, from 3 to 6 characters, are fixed, so each string resource must be
     * at least that long or setSpan throws.
     */
    final void showDisabledTasks() {
        SpannableString sp = new SpannableString(getContext().getString(R.string.task_bbt));
        sp.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.text_gray)), 0, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        bbtBar.setmMidTextView(sp);
        bbtBar.setClickable(false);
        bbtBar.setRightButtonClickAble(false);

        bbtBar.setmRightButton(R.drawable.home_modify_task_checkbox_default);
        bbtBar.setmLeftButton(R.drawable.home_task_bbt_disabled);

         sp = new SpannableString(getContext().getString(R.string.task_water));
        sp.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.text_gray)), 0, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        waterBar.setmMidTextView(sp);
        waterBar.setClickable(false);
        waterBar.setRightButtonClickAble(false);

        waterBar.setmRightButton(R.drawable.home_modify_task_checkbox_default);
        waterBar.setmLeftButton(R.drawable.home_task_water_disabled);

         sp = new SpannableString(getContext().getString(R.string.task_medicine));
        sp.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.text_gray)), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        medicineBar.setmMidTextView(sp);
        medicineBar.setClickable(false);
        medicineBar.setRightButtonClickAble(false);

        medicineBar.setmRightButton(R.drawable.home_modify_task_checkbox_default);
        medicineBar.setmLeftButton(R.drawable.home_task_medicine_disabled);

         sp = new SpannableString(getContext().getString(R.string.task_mucus));
        sp.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.text_gray)), 0, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mucusBar.setmMidTextView(sp);
        mucusBar.setClickable(false);
        mucusBar.setRightButtonClickAble(false);

        mucusBar.setmRightButton(R.drawable.home_modify_task_checkbox_default);
        mucusBar.setmLeftButton(R.drawable.home_task_mucus_disabled);

         sp = new SpannableString(getContext().getString(R.string.task_sport));
        sp.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.text_gray)), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sportBar.setmMidTextView(sp);
        sportBar.setClickable(false);
        sportBar.setRightButtonClickAble(false);

        sportBar.setmRightButton(R.drawable.home_modify_task_checkbox_default);
        sportBar.setmLeftButton(R.drawable.home_task_sport_disabled);

         sp = new SpannableString(getContext().getString(R.string.task_fruit));
        sp.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.text_gray)), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        fruitBar.setmMidTextView(sp);
        fruitBar.setClickable(false);
        fruitBar.setRightButtonClickAble(false);

        fruitBar.setmRightButton(R.drawable.home_modify_task_checkbox_default);
        fruitBar.setmLeftButton(R.drawable.home_task_fruit_disabled);

         sp = new SpannableString(getContext().getString(R.string.task_LHPaper));
        sp.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.text_gray)), 0, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        lhPaperBar.setmMidTextView(sp);
        lhPaperBar.setClickable(false);
        lhPaperBar.setRightButtonClickAble(false);

        lhPaperBar.setmRightButton(R.drawable.home_modify_task_checkbox_default);
        lhPaperBar.setmLeftButton(R.drawable.home_task_lhpaper_disabled);

         sp = new SpannableString(getContext().getString(R.string.task_BUltrasonic));
        sp.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.text_gray)), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ultrasonicBar.setmMidTextView(sp);
        ultrasonicBar.setClickable(false);
        ultrasonicBar.setRightButtonClickAble(false);

        ultrasonicBar.setmRightButton(R.drawable.home_modify_task_checkbox_default);
        ultrasonicBar.setmLeftButton(R.drawable.home_task_buitrasonic_disabled);
    }

    private void showPeriodPrompt() {
        // Non-cancelable and with only a positive button, so the only way out of the prompt is on
        // to the date picker.
        Dialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.warm_prompt))
                .setMessage(getString(R.string.menstruation_long_enter_again))
                .setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        showDatePicker();
                    }
                }).create();
        dialog.setCancelable(false);
        dialog.show();
    }

    final void showDatePicker() {
        // Opens on today's date with the maximum set to now, so a future last-period date cannot
        // be picked; being non-cancelable too, back and outside taps do not close it.
        final Calendar calendar = Calendar.getInstance();
        int yearOfCurrentDate = calendar.get(Calendar.YEAR);
        int monthOfCurrentDate = calendar.get(Calendar.MONTH);
        int dayOfCurrentDate = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), AlertDialog.THEME_HOLO_LIGHT, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                // 以选中的日期作为上次月经日期运行算法
                currentDateString = year + "-" + (month + 1) + "-" + day;
                // Calendar months are zero-based, hence month + 1 above; the string is not
                // zero-padded, so month index 2 and day 5 give year-3-5, and runFirstAlgorithm
                // appends a noon time before parsing it.
                runFirstAlgorithm();
            }
        }, yearOfCurrentDate, monthOfCurrentDate, dayOfCurrentDate);
        datePickerDialog.setCancelable(false);
        datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
        datePickerDialog.show();
    }

    /**
     * 根据上次月经时间首次运行算法并上传结果
     */
    final void runFirstAlgorithm() {
        // The spinner goes up before any work and stays until updateAlgorithm receives the
        // AlgorithmDoneEvent that every path of uploadCycleData posts, or until onPause dismisses
        // it.
        showProgressDialog();
        CycleSummary cycleSummary = new CycleSummary();
        //第一次运行算法
        int mensesLen = App.mensesLen;
        // A zero menses length becomes 5 days and a zero cycle length 28 days; each default is
        // written to the user preference table and to App so later runs see the same values.
        if (mensesLen == 0) {
            dbHelper.updateUserPreference(App.userId, "mensesLen", "5");
            App.mensesLen = 5;
            mensesLen = 5;
        }
        int periodLen = App.periodLen;
        if (periodLen == 0) {
            dbHelper.updateUserPreference(App.userId, "periodLen", "28");
            App.periodLen = 28;
            periodLen=28;
        }

        cycleSummary.averageMenstruationLength = mensesLen;
        cycleSummary.averageCycleLength = periodLen;

        // The picked date is parsed at 12:00:00 and passed through getDateZeroTime2bit before
        // firstExecAL receives it as the last period start.
        long date = DateUtils2.getDateZeroTime2bit(DateUtils2.getStringToDate(currentDateString + " 12:00:00"));
        algorithm.firstExecAL(cycleSummary, date);
        // The three JSON results are read after firstExecAL returns; saving them locally happens
        // inside the upload callbacks.
        uploadCycleData(algorithm.getCycleOutputJson(), algorithm.getDayOutputJson(), algorithm.getUserInfoJson());
    }

    private void showProgressDialog() {
        processDialog = new ProgressDialog(getActivity());
        processDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        processDialog.setMessage(getString(R.string.data_in_process));
        processDialog.setIndeterminate(false);
        processDialog.setCancelable(false);
        processDialog.show();
    }

    /**
     * Posts the cycle, day and user JSON with the auth token to replaceCycle. Every outcome takes
     * the same three steps in order: save locally with a sync flag, reload day outputs, post
     * AlgorithmDoneEvent. Only a response with code 200 saves with flag 1; another code, an
     * unparsable response, a network error or a JSONException while building the request all save
     * with 0.
     */
    private void uploadCycleData(JSONArray cycleOutputJson, JSONArray dayOutputJson, JSONObject userInfo) {
        HttpRequest request = new HttpRequest(getActivity());
        try {
            Logger.i("cycleData = " + cycleOutputJson.toString());
            Logger.i("userData = " + dayOutputJson.toString());
            Logger.i("userInfo = " + userInfo.toString());

            request.add("authToken", App.authToken);
            request.add("cycleData", cycleOutputJson);
            request.add("userData", dayOutputJson);
            request.add("userInfo", userInfo);
            request.postAsync("cycle/replaceCycle.json", request.new Callback() {
                @Override
                public void onSuccess(String response) {
                    Logger.i("onSuccess = " + response);
                    try {
                        JSONObject resp = new JSONObject(response);
                        if (200 == resp.getInt("code")) {
                            // 上传成功，保存为已同步
                            saveAlDataToSqlite(1);
                        } else {
                            saveAlDataToSqlite(0);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        saveAlDataToSqlite(0);
                    }
                    // The save comes before the reload so the reload can include what was just
                    // written, and the done event goes last so its handler sees the reloaded
                    // outputs.
                    loadDayOutputsToMemory();
                    postAlgorithmDone();
                }

                @Override
                public void onError(Request request, Exception e) {
                    // 网络异常，保存到本地数据库
                    saveAlDataToSqlite(0);
                    loadDayOutputsToMemory();
                    postAlgorithmDone();
                }
            });
        } catch (JSONException e) {
            Logger.i("UploadCycleData JSONException!");
            e.printStackTrace();

            saveAlDataToSqlite(0);
            loadDayOutputsToMemory();
            postAlgorithmDone();
        }
    }

    /**
     * The sync argument is 1 when the server accepted the upload and 0 otherwise.
     */
    private void saveAlDataToSqlite(int sync) {
        // 保存到本地数据库
        algorithm.saveALData2Sqlite(sync);
    }

    final void loadDayOutputsToMemory() {
        dbHelper.initDayUnitDSOutputsList2Memory(App.userId);
    }

    final void postAlgorithmDone() {
        AlgorithmDoneEvent algorithmDoneEvent = new AlgorithmDoneEvent();
        // 1 is the only response code updateAlgorithm acts on.
        algorithmDoneEvent.setRespCode(1);
        EventBus.getDefault().post(algorithmDoneEvent);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.i("LifeCycle get in HomeFragment onActivityCreated!");
        // upperHeight must be captured before refreshRecordInfo, which resizes the upper layout
        // relative to it; here it still holds the height from the inflated layout params.
        upperHeight = ((LinearLayout.LayoutParams)upperLayout.getLayoutParams()).height;
        Logger.i("upperHeight:"+upperHeight);
        loadRecommendations();
        refreshRecordInfo();

        checkNewVersion();

    }

    /**
     * Asks the server for the newest Android build for this device type. A NewVersionEvent is
     * posted only when the code is 200 and downloadURL is non-empty; a missing key throws
     * JSONException, which is caught, and network errors are only logged. foundNewAppVersion in
     * this fragment receives the event.
     */
    private void checkNewVersion() {
        HttpRequest request = new HttpRequest(getActivity());
        DeviceInfo deviceInfo = new DeviceInfo(getContext());
        String getURLStr = "product/getNewVersionInfo.json?OSType=Android&DevType=" + deviceInfo.getDevType();
        request.getAsync(getURLStr, request.new Callback() {
            @Override
            public void onSuccess(String response) {
                Logger.i("checkNewVersion onSuccess = " + response);
                try {
                    JSONObject resp = new JSONObject(response);

                    if (200 == resp.getInt("code")) {
                        String downloadURL = resp.getString("downloadURL");
                        String updateList = resp.getString("updateList");
                        Logger.i("downloadURL = " + downloadURL);
                        Logger.i("updateList = " + updateList);

                        if (null != downloadURL && !"".equals(downloadURL)) {
                            NewVersionEvent newVersionEvent = new NewVersionEvent();
                            newVersionEvent.setDownloadURL(downloadURL);
                            newVersionEvent.setUpdateList(updateList);
                            EventBus.getDefault().post(newVersionEvent);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                Logger.i("checkNewVersion onError e = " + e.getMessage());
            }
        });
    }

    @Subcriber
    private void foundNewAppVersion(NewVersionEvent newVersionEvent) {
        // Shows a non-cancelable dialog whose message is the update text followed by the formatted
        // change list; the positive button starts the download service with the URL, and the
        // negative button only closes the dialog.
        final String downloadURL = newVersionEvent.getDownloadURL();
        String updateList = formatUpdateList(newVersionEvent.getUpdateList());

        String updateAlertTitle = getString(R.string.updateAlertTitle);
        String updateAlertMsg = getString(R.string.updateAlertMsg);
        String updatePositiveButtonTxt = getString(R.string.updateAlertPositiveButtonTxt);
        String updateNegativeButtonTxt = getString(R.string.updateAlertNegativeButtonTxt);

        AlertDialog updateAlertDialog = new AlertDialog.Builder(getContext())
                .setTitle(updateAlertTitle)
                .setMessage(updateAlertMsg + updateList)
                .setCancelable(false).setPositiveButton(updatePositiveButtonTxt, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        startDownloadApk(downloadURL);
                    }
                }).setNegativeButton(updateNegativeButtonTxt, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                }).create();
        updateAlertDialog.show();
    }

    private String formatUpdateList(String updateList) {
        Logger.i("new version updateList = " + updateList);
        // Expects a JSON array of objects that each carry an update string and joins them one per
        // line after a leading newline: [{update:A},{update:B}] gives a newline, A, newline, B,
        // newline. A parse error stops the loop and returns whatever was built, at least the
        // leading newline.
        String formatUpdateList = "\n";
        try {
            JSONArray updateListArray = new JSONArray(updateList);
            for (int i = 0; i < updateListArray.length(); i++) {
                JSONObject updateObject = (JSONObject) updateListArray.get(i);
                String updateContent = updateObject.getString("update");
                formatUpdateList += updateContent + "\n";
            }
        } catch (JSONException e) {
            Logger.i("JSONException e = " + e.getMessage());
        }
        return formatUpdateList;
    }

    private void startDownloadApk(String downloadURL) {
        Logger.i("start downloading apk from url = " + downloadURL);
        // The URL travels to DownloadService as the downloadURL extra.
        Intent intent = new Intent(getActivity(), DownloadService.class);
        intent.putExtra("downloadURL", downloadURL);
        getActivity().startService(intent);
    }

    private void updateTaskBarVisibility() {

        // Hides every optional bar, then shows those whose IDs appear in the comma-separated
        // taskIDs value. The BBT bar is shown regardless, so ID 1 needs no case, and unknown IDs
        // are ignored. With no stored value the default 1,2,3 shows BBT, water and medicine. Each
        // token must parse as an integer, so an empty stored string makes parseInt throw
        // NumberFormatException.
        bbtBar.setVisibility(View.VISIBLE);
        waterBar.setVisibility(View.GONE);
        medicineBar.setVisibility(View.GONE);
        sportBar.setVisibility(View.GONE);
        fruitBar.setVisibility(View.GONE);
        mucusBar.setVisibility(View.GONE);
        lhPaperBar.setVisibility(View.GONE);
        ultrasonicBar.setVisibility(View.GONE);

        String selectedIDStr = dbHelper.getSqliteKeyValue(App.userId, "taskIDs");
        if (selectedIDStr == null) {
            selectedIDStr = "1,2,3";
        }
        String[] selectedIDs = selectedIDStr.split(",");

        for (int i = 0; i < selectedIDs.length; i++) {
            if (Integer.parseInt(selectedIDs[i]) == 2) {
                waterBar.setVisibility(View.VISIBLE);
            } else if (Integer.parseInt(selectedIDs[i]) == 3) {
                medicineBar.setVisibility(View.VISIBLE);
            } else if (Integer.parseInt(selectedIDs[i]) == 4) {
                sportBar.setVisibility(View.VISIBLE);
            } else if (Integer.parseInt(selectedIDs[i]) == 5) {
                fruitBar.setVisibility(View.VISIBLE);
            } else if (Integer.parseInt(selectedIDs[i]) == 6) {
                mucusBar.setVisibility(View.VISIBLE);
            } else if (Integer.parseInt(selectedIDs[i]) == 7) {
                lhPaperBar.setVisibility(View.VISIBLE);
            } else if (Integer.parseInt(selectedIDs[i]) == 8) {
                ultrasonicBar.setVisibility(View.VISIBLE);
            }
        }
    }

    private void applyCompletedTasks(String date) {
        // Restores the selected look for tasks stored as completed on the given date, without
        // sending anything to the server. After the reset every bar is unselected, so one
        // toggleTaskBarSimple call selects a bar; an ID listed twice would toggle it back off.
        // Null or empty IDs leave every bar reset.
        String completedIDs = dbHelper.getSelectedTaskIds(date);

        resetTaskBarStyles();

        if (null != completedIDs && 0 != completedIDs.length()) {
            String[] completedIDStrs = completedIDs.split(",");

            for (int i = 0; i < completedIDStrs.length; i++) {
                if (Integer.parseInt(completedIDStrs[i]) == 1) {
                    toggleTaskBarSimple(bbtBar, bbtBgColor, bbtBottomLineColor);
                } else if (Integer.parseInt(completedIDStrs[i]) == 2) {
                    toggleTaskBarSimple(waterBar, waterBgColor, waterBottomLineColor);
                } else if (Integer.parseInt(completedIDStrs[i]) == 3) {
                    toggleTaskBarSimple(medicineBar, medicineBgColor, medicineBottomLineColor);
                } else if (Integer.parseInt(completedIDStrs[i]) == 4) {
                    toggleTaskBarSimple(sportBar, sportBgColor, sportBottomLineColor);
                } else if (Integer.parseInt(completedIDStrs[i]) == 5) {
                    toggleTaskBarSimple(fruitBar, fruitBgColor, fruitBottomLineColor);
                } else if (Integer.parseInt(completedIDStrs[i]) == 6) {
                    toggleTaskBarSimple(mucusBar, mucusBgColor, mucusBottomLineColor);
                } else if (Integer.parseInt(completedIDStrs[i]) == 7) {
                    toggleTaskBarSimple(lhPaperBar, lhPaperBgColor, lhPaperBottomLineColor);
                } else if (Integer.parseInt(completedIDStrs[i]) == 8) {
                    toggleTaskBarSimple(ultrasonicBar, ultrasonicBgColor, ultrasonicBottomLineColor);
                }
            }
        }
    }

    private void resetTaskBarStyles() {
        // Returns every bar to unselected gray and zeroes selectedTaskCount; it must run before
        // any counted toggle, since the counter is afterwards only moved by one at a time.
        bbtBar.setSelected(false);
        bbtBar.setBackgroundColor(getResources().getColor(R.color.article_gray));
        bbtBar.setBottomLineColor(getResources().getColor(R.color.black_overlay));

        waterBar.setSelected(false);
        waterBar.setBackgroundColor(getResources().getColor(R.color.article_gray));
        waterBar.setBottomLineColor(getResources().getColor(R.color.black_overlay));

        medicineBar.setSelected(false);
        medicineBar.setBackgroundColor(getResources().getColor(R.color.article_gray));
        medicineBar.setBottomLineColor(getResources().getColor(R.color.black_overlay));

        sportBar.setSelected(false);
        sportBar.setBackgroundColor(getResources().getColor(R.color.article_gray));
        sportBar.setBottomLineColor(getResources().getColor(R.color.black_overlay));

        fruitBar.setSelected(false);
        fruitBar.setBackgroundColor(getResources().getColor(R.color.article_gray));
        fruitBar.setBottomLineColor(getResources().getColor(R.color.black_overlay));

        mucusBar.setSelected(false);
        mucusBar.setBackgroundColor(getResources().getColor(R.color.article_gray));
        mucusBar.setBottomLineColor(getResources().getColor(R.color.black_overlay));

        lhPaperBar.setSelected(false);
        lhPaperBar.setBackgroundColor(getResources().getColor(R.color.article_gray));
        lhPaperBar.setBottomLineColor(getResources().getColor(R.color.black_overlay));

        ultrasonicBar.setSelected(false);
        ultrasonicBar.setBackgroundColor(getResources().getColor(R.color.article_gray));
        ultrasonicBar.setBottomLineColor(getResources().getColor(R.color.black_overlay));

        taskBottomLine.setBackgroundColor(getResources().getColor(R.color.black_overlay));
        selectedTaskCount = 0;
    }

    private void shiftDate(int step) {
        try {
            // Both date helpers read the top bar text before it is replaced, so currentDate and
            // the new text shift by the same step from the same old day. If this first call throws
            // ParseException nothing changes; completed tasks are reapplied for the new day before
            // the text changes.
            currentDate = dateHelper.getSimpleDateAddOrMinus(topBar.getText(), step);
            applyCompletedTasks(currentDate);

            topBar.setText(dateHelper.getDateAddOrMinus(topBar.getText(), step));
            selectedDate = topBar.getText().split(" ")[0];
            MainActivity.selectedDate=selectedDate;
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        // Task bars toggle with IDs 1 to 8 in bar order, the same IDs used by the taskIDs value
        // and the completed-task strings. addTask opens the task list editor for a result, handled
        // in onActivityResult.
        switch (v.getId()) {
            case R.id.taskBBT:
                toggleTaskBar(bbtBar, bbtBgColor, bbtBottomLineColor, 1);
                break;
            case R.id.taskWater:
                toggleTaskBar(waterBar, waterBgColor, waterBottomLineColor, 2);
                break;
            case R.id.taskMedicine:
                toggleTaskBar(medicineBar, medicineBgColor, medicineBottomLineColor, 3);
                break;
            case R.id.taskSport:
                toggleTaskBar(sportBar, sportBgColor, sportBottomLineColor, 4);
                break;
            case R.id.taskFruit:
                toggleTaskBar(fruitBar, fruitBgColor, fruitBottomLineColor, 5);
                break;
            case R.id.taskMucus:
                toggleTaskBar(mucusBar, mucusBgColor, mucusBottomLineColor, 6);
                break;
            case R.id.taskLHPaper:
                toggleTaskBar(lhPaperBar, lhPaperBgColor, lhPaperBottomLineColor, 7);
                break;
            case R.id.taskBUltrasonic:
                toggleTaskBar(ultrasonicBar, ultrasonicBgColor, ultrasonicBottomLineColor, 8);
                break;
            case R.id.addTask:
                Intent intent = new Intent(getActivity(), ModifyTaskListActivity.class);
                startActivityForResult(intent, 0);
                break;
            case R.id.connectionStateLayout:
                Logger.i("tabLayoutLeft clicked!");
                break;
            case R.id.connectionStateText:
                // The label is compared with the not_paired string, so the device screen opens
                // only while no thermometer is paired.
                if ((connectionStateText.getText().toString().trim()).equals(getString(R.string.not_paired))) {
                    Intent myDeviceIntent = new Intent(getActivity(), MyDeviceChooseActivity.class);
                    myDeviceIntent.putExtra("type", "bindThermometer");
                    startActivity(myDeviceIntent);
                }
                break;
            case R.id.recordLayout:
                // Posts the full top bar text, not only selectedDate, for the subscriber that
                // handles record clicks.
                RecordClickEvent recordClick = new RecordClickEvent();
                recordClick.setDate(topBar.getText().toString());
                EventBus.getDefault().post(recordClick);
                break;
        }
    }

    private void toggleTaskBar(ListBar taskBar, int selectedBgColor, int selectedStrokeColor, int bindTaskID) {
        // Flips the bar's selected state, repaints it and syncs the change: selecting sends
        // isDelete 0 and deselecting sends 1. The completion date is today when the top bar shows
        // today's text, otherwise currentDate, with 12:00:00 in both cases. Once selectedTaskCount
        // reaches zero the add-task button is deselected and the title line returns to its neutral
        // color.
        taskBar.setSelected(!taskBar.isSelected());
        if (taskBar.isSelected()) {
            taskBar.setBackgroundColor(getResources().getColor(selectedBgColor));
            taskBar.setBottomLineColor(getResources().getColor(selectedStrokeColor));
            if (topBar.getText().equals(dateHelper.getDateTopBar())) {
                syncTaskComplete(bindTaskID, DateUtils2.getSimpleDate() + " 12:00:00", 0);
            } else {
                syncTaskComplete(bindTaskID, currentDate + " 12:00:00", 0);
            }
            selectedTaskCount++;
        } else {
            taskBar.setBackgroundColor(getResources().getColor(R.color.article_gray));
            taskBar.setBottomLineColor(getResources().getColor(R.color.black_overlay));
            if (topBar.getText().equals(dateHelper.getDateTopBar())) {
                syncTaskComplete(bindTaskID, DateUtils2.getSimpleDate() + " 12:00:00", 1);
            } else {
                syncTaskComplete(bindTaskID, currentDate + " 12:00:00", 1);
            }
            selectedTaskCount--;
        }
        if (selectedTaskCount > 0) {
            taskBottomLine.setBackgroundColor(getResources().getColor(R.color.task_selected_line_color));
        } else {
            addTaskButton.setSelected(false);
            taskBottomLine.setBackgroundColor(getResources().getColor(R.color.black_overlay));
        }
    }

    private void toggleTaskBarSimple(ListBar taskBar, int selectedBgColor, int selectedStrokeColor) {
        // Same visual toggle and counting as toggleTaskBar but without any sync, for restoring
        // stored state. Deselecting here clears the background alpha instead of painting it gray.
        taskBar.setSelected(!taskBar.isSelected());

        if (taskBar.isSelected()) {
            taskBar.setBackgroundColor(getResources().getColor(selectedBgColor));
            taskBar.setBottomLineColor(getResources().getColor(selectedStrokeColor));
            selectedTaskCount++;
        } else {
            taskBar.getBackground().setAlpha(0);
            taskBar.setBottomLineColor(getResources().getColor(R.color.black_overlay));
            selectedTaskCount--;
        }
        if (selectedTaskCount > 0) {
            taskBottomLine.setBackgroundColor(getResources().getColor(R.color.task_selected_line_color));
        } else {
            addTaskButton.setSelected(false);
            taskBottomLine.setBackgroundColor(getResources().getColor(R.color.black_overlay));
        }
    }

    private void syncTaskComplete(int taskID, String completeDate, int isDelete) {
        // Online, the change is wrapped in a CompleteTaskEvent of task type 1 and handed to
        // CompleteTaskSyncer. Offline, it is marked failed at once, which posts it for taskIDs to
        // store with isSynced 0, and a toast asks the user to wait.
        if (NetworkUtils.hasInternet()) {
            CompleteTaskEvent clickTask = new CompleteTaskEvent();
            clickTask.setTaskID(taskID);
            clickTask.setTaskType(1);
            clickTask.setCompleteDate(completeDate);
            clickTask.setTaskDelete(isDelete);
            CompleteTaskSyncer syncer = new CompleteTaskSyncer(getContext(), clickTask);
            syncer.syncCompleteTaskWithNetwork();
        } else {
            // pendingCompleteTask is a single instance reused for every offline change and posted
            // as it is. Its fields are overwritten by the next offline toggle.
            pendingCompleteTask.setTaskID(taskID);
            pendingCompleteTask.setCompleteDate(completeDate);
            pendingCompleteTask.setTaskDelete(isDelete);
            markSyncFailed(pendingCompleteTask);
            Toast.makeText(getContext(), getString(R.string.network_anomalies_wait), Toast.LENGTH_SHORT).show();
        }
    }

    private void uploadCompleteTask(final TaskCompleteData pendingCompleteTask) {

        // Sends one task as a single-element comTasks array. The parameter shadows the field of
        // the same name, so the callbacks report on the holder passed in. Code 200 marks it
        // synced; any other code, a parse error, a network error or a JSON build error marks it
        // failed, and either way the result is posted for taskIDs.
        HttpRequest request = new HttpRequest(getActivity());
        JSONArray completeTasks = new JSONArray();
        JSONObject taskObject = new JSONObject();
        try {
            taskObject.put("taskID", pendingCompleteTask.getTaskID());
            taskObject.put("taskType", 1);
            taskObject.put("completeDate", pendingCompleteTask.getCompleteDate());
            taskObject.put("taskDelete", pendingCompleteTask.getTaskDelete());

            completeTasks.put(taskObject);
            request.add("authToken", App.authToken);
            request.add("comTasks", completeTasks);

            request.postAsync("task/addOrUpdateComplete.json", request.new Callback() {
                @Override
                public void onSuccess(String response) {
                    Logger.i("add complete task response = " + response);
                    try {
                        JSONObject respObject = new JSONObject(response);
                        if (200 == respObject.getInt("code")) {
                            Logger.i("update task complete onResponse success!");
                            markSynced(pendingCompleteTask);
                        } else {
                            markSyncFailed(pendingCompleteTask);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        markSyncFailed(pendingCompleteTask);
                    }
                }

                @Override
                public void onError(Request request, Exception e) {
                    markSyncFailed(pendingCompleteTask);
                }
            });
        } catch (JSONException e) {
            markSyncFailed(pendingCompleteTask);
            e.printStackTrace();
        }
    }

    @Subcriber
    private void syncCompleteTask(CompleteTaskEvent clickTask) {
        // The event's fields are copied into a new holder for this event, which is then both
        // uploaded and later posted with the result.
        TaskCompleteData completeTask = new TaskCompleteData();
        // Runs for each CompleteTaskEvent posted on the bus while this fragment is registered.
        completeTask.setTaskID(clickTask.getTaskID());
        completeTask.setCompleteDate(clickTask.getCompleteDate());
        completeTask.setTaskDelete(clickTask.getTaskDelete());
        uploadCompleteTask(completeTask);
    }

    private void markSynced(TaskCompleteData clickTask) {
        // Tags the holder as synced and posts it; taskIDs in this fragment picks it up.
        clickTask.setCode(TASK_COMPLETE_SUCCESS_CODE);
        clickTask.setIsSynced(1);
        EventBus.getDefault().post(clickTask);
    }

    private void markSyncFailed(TaskCompleteData clickTask) {
        // Tags the holder as failed with isSynced 0; taskIDs still writes the record locally, only
        // flagged unsynced.
        clickTask.setCode(TASK_COMPLETE_FAIL_CODE);
        clickTask.setIsSynced(0);
        EventBus.getDefault().post(clickTask);
    }

    @Subcriber
    private void taskIDs(TaskCompleteData bindSuccess) {
        // Both result codes write the completion through completeTask2DB, differing only in the
        // isSynced value the holder carries; TaskCompleteData events with any other code are
        // ignored.
        switch (bindSuccess.getCode()) {
            case TASK_COMPLETE_SUCCESS_CODE:
                Logger.i("update task ids onResponse success!");
                completeTask2DB(bindSuccess);
                break;
            case TASK_COMPLETE_FAIL_CODE:
                Logger.i("update task ids onResponse failed!");
                completeTask2DB(bindSuccess);
                break;
        }
    }

    public void completeTask2DB(TaskCompleteData bindSuccess) {
        // Passes date, task ID, delete flag and sync flag to the completed-task table for the
        // current user.
        dbHelper.updateUserCompleteTaskID(App.userId, bindSuccess.getCompleteDate(), bindSuccess.getTaskID(), bindSuccess.getTaskDelete(), bindSuccess.getIsSynced());
    }

    @Subcriber
    public void onCurveMsg(CurveMessage curveMessage) {
        // A curve message only triggers a refresh of the selected day's summary.
        refreshRecordInfo();
    }

    // 根据选中日期获取对应的记录并显示
    final void refreshRecordInfo() {
        // The day record is read at 00:00:00 of selectedDate, while the period status key is built
        // from 12:00:00 of the same day.
        UserRecordData dayRecord = new UserRecordData(getActivity(), DateUtils2.getStringToDate(selectedDate + " 00:00:00"), App.userId);

        int menstruationState = getPeriodStatus(DateUtils2.getStringToDate(selectedDate + " 12:00:00"));
        int mucusStatus = dayRecord.getMucusStatus();
        TemperatureRecord selectedDayBBTTemperature = dbHelper.getSelectedDayBBTTemperature(App.userId, selectedDate);

        // With no temperature, no menstruation state and no positive mucus status, the summary row
        // is hidden and the upper layout returns to its base height; otherwise the row is shown
        // and the layout grows by 100 pixels, a raw value not scaled by density.
        if (selectedDayBBTTemperature == null && menstruationState == 0 && mucusStatus <= 0) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) upperLayout.getLayoutParams();
            layoutParams.height = upperHeight;
            upperLayout.setLayoutParams(layoutParams);
            bbtTodayLayout.setVisibility(View.GONE);
        }else{
            bbtTodayLayout.setVisibility(View.VISIBLE);

            if (selectedDayBBTTemperature != null) {
                bbtIcon.setVisibility(View.VISIBLE);
                bbtValueText.setVisibility(View.VISIBLE);
                bbtValueText.setText(getString(R.string.bbt) + selectedDayBBTTemperature.getTemperature() + "℃");
            } else {
                bbtIcon.setVisibility(View.GONE);
                bbtValueText.setVisibility(View.GONE);
            }

            // Mucus and menstruation share one icon and text slot, and a positive mucus status
            // wins. Status names are indexed from 1, so status 2 shows mucusStatusNames[1].
            if (mucusStatus > 0) {
                mensesOrMucusIcon.setVisibility(View.VISIBLE);
                mensesOrMucusText.setVisibility(View.VISIBLE);
                mensesOrMucusIcon.setBackground(getResources().getDrawable(R.drawable.record_mucus_icon));
                mensesOrMucusText.setText(getString(R.string.record_mucus_icon_name) + "：" + RecordButtonIds.mucusStatusNames[mucusStatus - 1]);
            } else {
                if (menstruationState != 0) {
                    mensesOrMucusIcon.setVisibility(View.VISIBLE);
                    mensesOrMucusText.setVisibility(View.VISIBLE);
                    // State 1 shows the bleeding text; state 2, the only other nonzero value
                    // getPeriodStatus returns, shows the bleeding-away text.
                    if (menstruationState == 1) {
                        mensesOrMucusIcon.setBackground(getResources().getDrawable(R.drawable.record_menses_icon));
                        mensesOrMucusText.setText(getString(R.string.menstruation_bleeding));
                    } else {
                        mensesOrMucusIcon.setBackground(getResources().getDrawable(R.drawable.record_menses_icon));
                        mensesOrMucusText.setText(getString(R.string.menstruation_bleeding_away));
                    }
                } else {
                    mensesOrMucusIcon.setVisibility(View.GONE);
                    mensesOrMucusText.setVisibility(View.GONE);
                }
            }

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) upperLayout.getLayoutParams();
            layoutParams.height = upperHeight+100;
            upperLayout.setLayoutParams(layoutParams);

        }

    }

    // 根据时间获取所在周期的状态
    private int getPeriodStatus(long currentRecordTime) {
        // Returns 0 for no period and 1 or 2 for the two period states refreshRecordInfo shows,
        // reading App.dayUnitOutputMap at the given key. A missing entry, or one with neither a
        // confirmed nor a forecast period, gives 0 at once. Otherwise the current day and the 14
        // before it are collected oldest first; fewer than 10 found, or none with
        // homePageNextMenstruation 1, also gives 0.
        int hasMenstruation = 1;
        if (App.dayUnitOutputMap.get(currentRecordTime) == null) {
            Logger.e("App.DayUnitDSOutputMap.get(currentRecordTime) is NULL, currentRecordTime:" + currentRecordTime);
            hasMenstruation = 0;
        } else if (App.dayUnitOutputMap.get(currentRecordTime).periodAchieveConfirm == 0
                && App.dayUnitOutputMap.get(currentRecordTime).periodAchieveForecast == 0) {
            hasMenstruation = 0;
        } else {
            List<DayOutput> dayUnitOutputList = new ArrayList<DayOutput>();

            int k = 14;
            boolean nextMenstruation = false; // 判断前14天内是否存在下次来月经

            // 当前日期前14天的数据
            while (k >= 0) {
                // Each step back subtracts k * 86400 from the key, one day per step when keys
                // count seconds; missing days are skipped, so list positions are not tied to
                // calendar offsets.
                if (App.dayUnitOutputMap.get(currentRecordTime - k * 24 * 60 * 60) != null) {
                    dayUnitOutputList.add(App.dayUnitOutputMap.get(currentRecordTime - k * 24 * 60 * 60));
                    if (App.dayUnitOutputMap.get(currentRecordTime - k * 24 * 60 * 60).homePageNextMenstruation == 1)
                        nextMenstruation = true;
                }
                k--;
            }

            if (dayUnitOutputList.size() >= 10) {
                if (nextMenstruation) {

                    // 前一天是否为下次来月经
                    if (dayUnitOutputList.get(dayUnitOutputList.size() - 2).homePageNextMenstruation == 1) {
                        // The second-to-last collected entry is the previous day only when that
                        // day exists in the map. If it has homePageNextMenstruation 1, the result
                        // is 1 when the current day has a confirmed period and 0 otherwise.
                        if (App.dayUnitOutputMap.get(currentRecordTime).periodAchieveConfirm > 0)
                            hasMenstruation = 1;
                        else
                            hasMenstruation = 0;

                    } else {

                        // When the current day is not itself marked as next menstruation, the
                        // result stays 0 unless some collected day has a confirmed period; then it
                        // is 2 while the current day's homePageMenstruationEnd is 0, else 0.
                        // Example: 15 entries present, one flagged 10 days back, one confirmed
                        // day, current end count 0 gives 2.
                        if (App.dayUnitOutputMap.get(currentRecordTime).homePageNextMenstruation != 1) { // 当前天不是下次来月经

                            hasMenstruation = 0;
                            for (DayOutput output : dayUnitOutputList) { // 判断是否有月经确认，N天内
                                if (output.periodAchieveConfirm > 0) {
                                    hasMenstruation = 1;
                                    break;
                                }
                            }

                            if (hasMenstruation == 0) return hasMenstruation; // 如果N天内没有来月经，则直接返回结果

                            if (App.dayUnitOutputMap.get(currentRecordTime).periodAchieveForecast > 0)
                                hasMenstruation = 1;

                            if (App.dayUnitOutputMap.get(currentRecordTime).homePageMenstruationEnd == 0)
                                hasMenstruation = 2;
                            else
                                hasMenstruation = 0;
                        } else
                            hasMenstruation = 0;
                    }
                } else
                    hasMenstruation = 0;
            } else
                hasMenstruation = 0;
        }
        return hasMenstruation;
    }

    // 右边按钮监听
    @Override
    public void rightButtonClick(ListBar bar) {
        Logger.i("rightButtonClick  " + bar.getId());
        // Same ID-to-task mapping as onClick, so the right button and the bar body toggle the same
        // task; other IDs are ignored.
        switch (bar.getId()) {
            case R.id.taskBBT:
                toggleTaskBar(bbtBar, bbtBgColor, bbtBottomLineColor, 1);
                break;
            case R.id.taskWater:
                toggleTaskBar(waterBar, waterBgColor, waterBottomLineColor, 2);
                break;
            case R.id.taskMedicine:
                toggleTaskBar(medicineBar, medicineBgColor, medicineBottomLineColor, 3);
                break;
            case R.id.taskSport:
                toggleTaskBar(sportBar, sportBgColor, sportBottomLineColor, 4);
                break;
            case R.id.taskFruit:
                toggleTaskBar(fruitBar, fruitBgColor, fruitBottomLineColor, 5);
                break;
            case R.id.taskMucus:
                toggleTaskBar(mucusBar, mucusBgColor, mucusBottomLineColor, 6);
                break;
            case R.id.taskLHPaper:
                toggleTaskBar(lhPaperBar, lhPaperBgColor, lhPaperBottomLineColor, 7);
                break;
            case R.id.taskBUltrasonic:
                toggleTaskBar(ultrasonicBar, ultrasonicBgColor, ultrasonicBottomLineColor, 8);
                break;
        }
    }

    /**
     * 首页新闻列表
     */
    private void loadRecommendations() {
        // Online, the server is asked; offline, the cached articles are shown at once.
        if (NetworkUtils.hasInternet()) {
            requestRecommendations();
        } else {
            loadArticles();
        }
    }

    /**
     * 请求新闻列表
     */
    private void requestRecommendations() {
        // Asks for two random recommendations for the current user type. A non-empty parsed list
        // replaces articles, gets collection flags from the local database, is bound and then
        // cached; an empty or null list leaves the shown articles as they are. A null response,
        // one containing the word timeout, any exception while handling it and any network error
        // fall back to the cache.
        HttpRequest httpRequest = new HttpRequest(getActivity());
        try {
            httpRequest.add("userType", String.valueOf(App.userType));
            httpRequest.add("counter", String.valueOf(2));
            httpRequest.postAsync("recomda/getRandomRecomdations.json", httpRequest.new Callback() {
                @Override
                public void onSuccess(String response) {
                    try {
                        if (null != response && !response.contains("timeout")) {
                            List<ArticleItem> parsedArticles = parseArticleList(response);
                            if (null != parsedArticles && parsedArticles.size() != 0) {
                                articles = parsedArticles;
                                markCollectedArticles();
                                bindArticleAdapter();
                                saveArticleCache();
                            }
                        } else {
                            loadArticles();
                            Toast.makeText(getActivity(), getString(R.string.network_anomalies), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        loadArticles();
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Request request, Exception e) {
                    loadArticles();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 标记收藏新闻
     */
    final void markCollectedArticles() {
        // Checks each article against the user's collected list by a linear search; any exception
        // is swallowed, keeping the flags set so far.
        try {
            List<CollectedArticle> collectedArticles = dbHelper.getCollectionArticles(App.userId);
            for (int i = 0; i < articles.size(); i++) {
                boolean isCollected = isArticleCollected(collectedArticles, articles.get(i).getArticleId());
                articles.get(i).setIsCollected(isCollected);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断新闻是否被收藏
     *
     * @param collectedArticlesExternal List<CollectedArticle>
     * @param articleId                 int
     * @return 是否被收藏
     */
    private boolean isArticleCollected(List<CollectedArticle> collectedArticlesExternal, int articleId) {
        // A null or empty collection means nothing is collected; otherwise the first ID match
        // returns true.
        if (null == collectedArticlesExternal || 0 == collectedArticlesExternal.size()) {
            return false;
        }
        for (CollectedArticle article : collectedArticlesExternal) {
            if (article.getArticleId() == articleId) {
                return true;
            }
        }
        return false;
    }

    @Subcriber
    private void dealBatteryVolumeMsg(BatteryVolumeEvent batteryVolume) {
        // The event's response code is used directly as the battery level.
        setBatteryVolumeImage(batteryVolume.getRespCode());
    }

    /**
     * 设置电池电量
     *
     * @param value int
     */
    public void setBatteryVolumeImage(int value) {
        // Value 0 shows the paired-but-unconnected image and 1 to 5 pick a battery level image;
        // any other value leaves the current image.
        if (value == 0)
            connectionStateImage.setImageResource(R.drawable.home_upper_tab_left_binded_unconnected);
        if (value == 1)
            connectionStateImage.setImageResource(R.drawable.battery_power_1);
        if (value == 2)
            connectionStateImage.setImageResource(R.drawable.battery_power_2);
        if (value == 3)
            connectionStateImage.setImageResource(R.drawable.battery_power_3);
        if (value == 4)
            connectionStateImage.setImageResource(R.drawable.battery_power_4);
        if (value == 5)
            connectionStateImage.setImageResource(R.drawable.battery_power_5);
    }

    /**
     * 加载缓存的新闻
     */
    final void loadArticles() {
        // Replaces articles with the preference cache, which can be empty, and rebinds the list.
        articles = loadArticlesFromCache();
        bindArticleAdapter();
    }

    private void sendHandlerMessage(int what) {
        // Sends an empty message with the given what code to the handler; used with code 3 after a
        // page is selected.
        Message msg = Message.obtain();
        msg.what = what;
        handler.sendMessage(msg);
    }

    private List<ArticleItem> parseArticleList(String articleListStr) {
        Logger.i("getArticleBeanListFromResp! response = " + articleListStr);
        // Returns null when the code is not 200 or the text is not JSON. The list is created
        // before the loop, so a bad entry midway returns the articles parsed so far. Image URLs
        // are App.imageBaseUrl with imgName appended.
        List<ArticleItem> articleList = null;

        try {
            JSONObject jsonArticleList = new JSONObject(articleListStr);
            int code = jsonArticleList.getInt("code");
            Logger.i("home fragment article list respCode = " + code);
            if (200 == code) {
                JSONArray forums = jsonArticleList.getJSONArray("forums");
                articleList = new ArrayList<>();
                for (int i = 0; i < forums.length(); i++) {
                    JSONObject article = forums.getJSONObject(i);
                    int articleID = article.getInt("forumID");
                    String article_path = article.getString("imgName");
                    String article_title = article.getString("title");
                    String article_date = article.getString("date");
                    int isRead = article.getInt("read");
                    ArticleItem articleItem = new ArticleItem();
                    articleItem.setArticleId(articleID);
                    articleItem.setImageUrl(App.imageBaseUrl + article_path);
                    articleItem.setTitle(article_title);
                    articleItem.setDate(article_date);
                    articleItem.setRead(isRead);
                    articleList.add(articleItem);
                }
            } else {
                Logger.e("fragment article list get error response Code!");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return articleList;
    }

    @Override
    public void click(final View v) {

        // v.getTag() == pageAdapter.getPrimaryItemPostion() 为了判断当前点击的是不是当前显示的item view
        if ((v.getTag() + "").equals(pageAdapter.getPrimaryItemPostion() + "")) {

            //动画加载
            flipOutAnim = (AnimatorSet) AnimatorInflater.loadAnimator(getContext(), R.animator.anim_out);
            flipInAnim = (AnimatorSet) AnimatorInflater.loadAnimator(getContext(), R.animator.anim_in);


            // All three layouts come from the adapter's primary item, which the check above ties
            // to the tapped view.
            final FrameLayout flContainer = (FrameLayout) pageAdapter.getPrimaryItem().findViewById(R.id.main_fl_container);
            final FrameLayout mCardBackLayout = (FrameLayout) pageAdapter.getPrimaryItem().findViewById(R.id.main_fl_card_back);
            final FrameLayout mCardFrontLayout = (FrameLayout) pageAdapter.getPrimaryItem().findViewById(R.id.main_fl_card_front);

            // 隐藏flContainer布局
            // Hide the flContainer layout
            flipOutAnim.addListener(new AnimatorListenerAdapter() {
                public void onAnimationEnd(Animator animation) {
                    flContainer.setVisibility(View.GONE);

                }
            });

            // 显示flContainer布局
            // Show the flContainer layout
            flipInAnim.addListener(new AnimatorListenerAdapter() {
                public void onAnimationStart(Animator animation) {
                    flContainer.setVisibility(View.VISIBLE);

                }
            });

            // 动画过程中，相机会将我们用户离屏幕的近端拉到更远处，从而看到整个动画过程
            // In the process of animation, the camera will take us away from the
            // near end of the screen to the farther distance, so that
            // you can see the whole animation process
            float scale = 16000 * getContext().getResources().getDisplayMetrics().density;
            // With density 2.0 the distance is 16000 * 2 = 32000 pixels; both faces get the same
            // value so they rotate with the same perspective.
            mCardFrontLayout.setCameraDistance(scale);
            mCardBackLayout.setCameraDistance(scale);

            // Clicking stays off until the worker thread below posts message 16 after 500 ms, so a
            // second tap cannot start overlapping flip animations.
            v.setClickable(false);

            // flipped describes only the last flipped card; a tap on a different card assumes that
            // card shows its front.
            if (currentPosition != pageAdapter.getPrimaryItemPostion()) {
                flipped = false;
            }

            if (!flipped) { // 由mCardFrontLayout翻转到mCardBackLayout
                // the mCardFrontLayout is flipped to mCardBackLayout
                flipOutAnim.setTarget(mCardBackLayout);
                flipInAnim.setTarget(mCardFrontLayout);
                flipOutAnim.start();
                flipInAnim.start();
                flipped = true;
            } else {  // 由mCardBackLayout翻转到mCardFrontLayout
                // the mCardBackLayout is flipped to mCardFrontLayout
                flipOutAnim.setTarget(mCardFrontLayout);
                flipInAnim.setTarget(mCardBackLayout);
                flipOutAnim.start();
                flipInAnim.start();
                flipped = false;
            }

            // 点击的item view的tag值赋给currentPosition
            currentPosition = (Integer) v.getTag();

            // The thread sleeps 500 ms and then posts through the handler, whose thread makes the
            // view clickable again.
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    if (null != v) {
                        try {
                            Thread.sleep(500);
                            Message message = Message.obtain();
                            message.what = 16;
                            message.obj = v;
                            handler.sendMessage(message);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }.start();

        }


    }


    /**
     * 绑定新闻适配器
     */
    final void bindArticleAdapter() {
        // A new adapter is created each time articles is replaced, and the list height is
        // recomputed from it.
        articleAdapter = new ArticleAdapter(getContext(), articles);
        articleListView.setAdapter(articleAdapter);
        adjustArticleListHeight();
    }

    private void adjustArticleListHeight() {
        // Sizes the list to the sum of its rows: each row is built through the adapter, measured
        // unconstrained with measure(0, 0), and dividers are added between rows. Two rows of 120
        // with a divider of 1 give 120 + 120 + 1 = 241. A null or empty list leaves the height
        // unchanged.
        if (null != articles && 0 != articles.size()) {
            int totalHeight = 0;
            for (int i = 0; i < articles.size(); i++) {
                View articleItem = articleAdapter.getView(i, null, articleListView);
                if (null == articleItem.getLayoutParams()) {
                    articleItem.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
                articleItem.measure(0, 0);
                totalHeight += articleItem.getMeasuredHeight();
            }
            ViewGroup.LayoutParams articleLayoutParams = articleListView.getLayoutParams();
            articleLayoutParams.height = totalHeight + (articleListView.getDividerHeight() * Math.max(0, articleListView.getCount() - 1));
            articleListView.setLayoutParams(articleLayoutParams);
        }
    }

    final void saveArticleCache() {
        // Writes the article count and, per index, id, title, date and collection flag to
        // preferences on a background thread, under keys such as article0_title that
        // loadArticlesFromCache reads back. Images are not written here; the loader points at
        // article{i}.jpg in the external cache directory. Nothing is written when offline.
        if (NetworkUtils.hasInternet()) {
            try {
                new Thread() {
                    public void run() {

                        App.savePreference("article_count", articles.size());
                        for (int i = 0; i < articles.size(); i++) {
                            App.savePreference("article" + i + "_id", articles.get(i).getArticleId());
                            App.savePreference("article" + i + "_title", articles.get(i).getTitle());
                            App.savePreference("article" + i + "_time", articles.get(i).getDate());
                            App.savePreference("article" + i + "_isCollected", articles.get(i).isCollected());
                        }
                    }
                }.start();
            } catch (Exception e) {
                Logger.i("saveArticleListIntoCache failed!");
                e.printStackTrace();
            }
        }
    }

    private List<ArticleItem> loadArticlesFromCache() {
        Logger.i("has no network access! getArticleBeanListFromCache!");
        List<ArticleItem> articleList = new ArrayList<>();
        int article_count = App.getPreferenceInt("article_count");
        for (int i = 0; i < article_count; i++) {
            int articleID = App.getPreferenceInt("article" + i + "_id");
            String article_imageName = "article" + i + ".jpg";
            String fullFilename = "file://" + getContext().getExternalCacheDir().getAbsolutePath() + "/" + article_imageName;
            String article_title = App.getPreference("article" + i + "_title");
            String article_date = App.getPreference("article" + i + "_time");
            Boolean isCollected = App.getPreferenceBoolean("article" + i + "_isCollected");
            ArticleItem articleItem = new ArticleItem();
            articleItem.setArticleId(articleID);
            articleItem.setImageUrl(fullFilename);
            articleItem.setTitle(article_title);
            articleItem.setDate(article_date);
            articleItem.setIsCollected(isCollected);
            articleList.add(articleItem);
        }
        return articleList;
    }

    public void temperatureAction(String value, String  level) {

        // Shows the value as given, with no unit appended, after the BBT label and reveals the
        // summary row.
        bbtValueText.setText(getString(R.string.bbt) + value);
        bbtTodayLayout.setVisibility(View.VISIBLE);
    }

    public void connectionStateTextAction(String string) {
        // Replaces the connection label with the given text.
        connectionStateText.setText(string);
    }

    @Subcriber
    private void connectStateAction(BindResultEvent code) {
        // Codes 0, 1 and 2 set the unconnected, connected and not-paired labels, and code 0 also
        // resets the battery image. The null check covers events that arrive before initViews,
        // since registration happens in the constructor.
        if (connectionStateText != null) {
            if (code.getRespCode() == 0) {
                connectionStateText.setText(getString(R.string.un_connection));
                setBatteryVolumeImage(0);
            }
            if (code.getRespCode() == 1)
                connectionStateText.setText(getString(R.string.connected));
            if (code.getRespCode() == 2)
                connectionStateText.setText(getString(R.string.not_paired));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode 8 is handled, whatever the request code, and it re-reads which task bars
        // to show.
        switch (resultCode) {
            case 8:
                updateTaskBarVisibility();
                break;
        }
    }

    // 取消收藏时调用此事件更新收藏状态
    @Subcriber
    private void setArticleCollectionStatus(ArticleCollectionEvent updateArticle) {
        // The ID comes from the static ArticleCollectionEvent.articleId, not from the event
        // instance. Only the first matching article is marked uncollected before the adapter is
        // refreshed; nothing happens while no articles are loaded.
        Logger.i("intent to setArticleCollectionStatus! delCollectedArticle.articleId = " + ArticleCollectionEvent.articleId);

        if (null == articles) {
            return;
        }
        for (int i = 0; i < articles.size(); i++) {
            if (articles.get(i).getArticleId() == ArticleCollectionEvent.articleId) {
                articles.get(i).setIsCollected(false);
                break;
            }
        }
        articleAdapter.notifyDataSetChanged();
    }

    /**
     * 初始化首页的翻转
     *
     * @param view View
     */
    private void initCirclePager(View view) {
        // Rebuilds every card from App.dayUnitOutputs, and each call creates a new PageAdapter, so
        // calling it again shows state changes and new algorithm results. Up to 5 pages on each
        // side are kept alive. Selecting a page recolors the record tab at once and posts message
        // 3 so the top bar and status bar are recolored through the handler.
        circleDays = new ArrayList<>();
        for (int i = 0; i < App.dayUnitOutputs.size(); i++) {
            // Each card gets its date, the day count, the count's label, the phase label, and the
            // conception or period-end value with its label, each computed per index below.
            CircleDay circleDay = new CircleDay(DateUtils2.getDateOnlyStr2bit2(App.dayUnitOutputs.get(i).date), getCircleCalendarStateText(i), getCircleStateLabel(i), getStateLabel(i), getProbabilityValue(i), getProbabilityLabel(i));
            circleDays.add(circleDay);
        }
        circlePager = (FlipViewPager) view.findViewById(R.id.flip_view_pager);
        pageAdapter = new PageAdapter(getActivity(), circleDays, this);

        circlePager.setOffscreenPageLimit(5);
        circlePager.setPageTransformer(true, new ZoomOutPageTransformer());

        circlePager.setAdapter(pageAdapter);
        circlePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                String state = circleDays.get(position).getState() + "";

                //设置左右背景色
                setRightTabBackground(state);
                sendHandlerMessage(3);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        // Same last-match scan as getTodayPosition: the pager opens on today's card, or on 0 when
        // today is not among the outputs.
        int currentPosition = 0;
        for (int i = 0; i < App.dayUnitOutputs.size(); i++) {
            if (dateHelper.getCircleCalendarDate().equals(DateUtils2.getCircleCalendarDate2(App.dayUnitOutputs.get(i).date))) {
                currentPosition = i;
            }
        }
        setCurrentCirclePage(currentPosition);

    }

    /**
     * 设置背景色
     *
     * @param currentPosition int
     */
    private void setUpperBackground(int currentPosition) {
        // The top bar and the status bar get the same resource from getCircleColor, the status bar
        // with alpha 0.
        topBar.setBackgroundResource(getCircleColor(currentPosition));
        //状态栏背景色
        StatusBarUtil.setColor(getActivity(), getResources().getColor(getCircleColor(currentPosition)), 0);
    }

    private void setRightTabBackground(String state) {

        // Maps the localized phase name to an index from 0 to 4, or -1 for anything else; Chinese
        // locales match Chinese names and every other language the English ones. For index 0 the
        // day output at the pager's current item decides between the confirmed and the forecast
        // pink; -1 falls through to green.
        int st;
        switch (Locale.getDefault().getLanguage()) {
            case "zh":
                switch (state) {
                    case "月经期":
                        st = 0;
                        break;
                    case "卵泡期":
                        st = 1;
                        break;
                    case "黄体期":
                        st = 2;
                        break;
                    case "安全期":
                        st = 3;
                        break;
                    case "易孕期":
                        st = 4;
                        break;
                    default:
                        st = -1;
                        break;
                }
                break;
            default:
                switch (state) {
                    case "Menstruation":
                        st = 0;
                        break;
                    case "Follicular Phase":
                        st = 1;
                        break;
                    case "Luteal Phase":
                        st = 2;
                        break;
                    case "Infertile Day":
                        st = 3;
                        break;
                    case "Fertile Day":
                        st = 4;
                        break;
                    default:
                        st = -1;
                        break;
                }

                break;
        }

        switch (st) {
            case 0:
                String s = App.dayUnitOutputs.get(circlePager.getCurrentItem()).isConfrimOrForecast(App.userType);

                if (s == "confirm"){
                    recordLayout.setBackgroundResource(R.drawable.home_upper_tab_right_bg_pink);
                } else {
                    recordLayout.setBackgroundResource(R.drawable.home_upper_tab_right_bg_pink_pre);
                }
                break;
            case 1:
                recordLayout.setBackgroundResource(R.drawable.home_upper_tab_right_bg_blue);
                break;
            case 2:
                recordLayout.setBackgroundResource(R.drawable.home_upper_tab_right_bg_yellow);
                break;
            case 3:
                recordLayout.setBackgroundResource(R.drawable.home_upper_tab_right_bg_deep_green);

                break;
            case 4:
                recordLayout.setBackgroundResource(R.drawable.home_upper_tab_right_bg_red);
                break;
            default:
                recordLayout.setBackgroundResource(R.drawable.home_upper_tab_right_bg_green);
                break;
        }
    }

    private int getCircleColor(int currentPosition) {
        // Same phase mapping as setRightTabBackground, returning a color resource for the given
        // position. Indices 1 and 3 share blue, an unmatched phase gives green, and an empty card
        // list gives blue. The Chinese branch appends an empty string before matching, so a null
        // state becomes the text null and reaches the default.
        int circleColor = R.color.circle_bg_green;
        switch (Locale.getDefault().getLanguage()) {
            case "zh":
                if (circleDays.size() > 0) {
                    String state = circleDays.get(currentPosition).getState() + "";
                    int st;
                    switch (state) {
                        case "月经期":
                            st = 0;
                            break;
                        case "卵泡期":
                            st = 1;
                            break;
                        case "黄体期":
                            st = 2;
                            break;
                        case "安全期":
                            st = 3;
                            break;
                        case "易孕期":
                            st = 4;
                            break;
                        default:
                            st = -1;
                            break;
                    }

                    switch (st) {
                        case 0:
                            String s = App.dayUnitOutputs.get(currentPosition).isConfrimOrForecast(App.userType);
                            if (s == "confirm"){
                            circleColor = R.color.circle_bg_pink;
                            }else{
                                circleColor = R.color.circle_bg_pink_pre;
                            }
                            break;
                        case 1:
                            circleColor = R.color.circle_bg_blue;
                            break;
                        case 2:
                            circleColor = R.color.circle_bg_yellow;
                            break;
                        case 3:
                            circleColor = R.color.circle_bg_blue;

                            break;
                        case 4:
                            circleColor = R.color.circle_bg_red;
                            break;
                        default:
                            circleColor = R.color.circle_bg_green;
                            break;
                    }
                } else {
                    circleColor = R.color.circle_bg_blue;
                }
                break;

            default:
                if (circleDays.size() > 0) {
                    String state = circleDays.get(currentPosition).getState();
                    switch (state) {
                        case "Menstruation":
                            String s = App.dayUnitOutputs.get(currentPosition).isConfrimOrForecast(App.userType);
                            if (s == "confirm"){
                                circleColor = R.color.circle_bg_pink;
                            }else{
                                circleColor = R.color.circle_bg_pink_pre;
                            }
                            break;
                        case "Follicular Phase":
                            circleColor = R.color.circle_bg_blue;
                            break;
                        case "Luteal Phase":
                            circleColor = R.color.circle_bg_yellow;
                            break;
                        case "Infertile Day":
                            circleColor = R.color.circle_bg_blue;

                            break;
                        case "Fertile Day":
                            circleColor = R.color.circle_bg_red;
                            break;
                        default:
                            circleColor = R.color.circle_bg_green;
                            break;
                    }
                } else {
                    circleColor = R.color.circle_bg_blue;
                }

                break;
        }

        return circleColor;
    }
    /**
     * 获取周期状态对应的深色
     *
     * @param currentPosition 当前位置
     * @return 颜色
     */
    final int getCircleDarkColor(int currentPosition) {
        // Dark counterpart of getCircleColor with the same mapping; an empty card list gives
        // lpq_color instead of blue.
        int circleColor = R.color.circle_bg_green_d;
        switch (Locale.getDefault().getLanguage()) {
            case "zh":
                if (circleDays.size() > 0) {
                    String state = circleDays.get(currentPosition).getState() + "";
                    int st;
                    switch (state) {
                        case "月经期":
                            st = 0;
                            break;
                        case "卵泡期":
                            st = 1;
                            break;
                        case "黄体期":
                            st = 2;
                            break;
                        case "安全期":
                            st = 3;
                            break;
                        case "易孕期":
                            st = 4;
                            break;
                        default:
                            st = -1;
                            break;
                    }

                    switch (st) {
                        case 0:
                            String s = App.dayUnitOutputs.get(currentPosition).isConfrimOrForecast(App.userType);
                            if (s == "confirm"){
                            circleColor = R.color.circle_bg_pink_d;
                            }else{
                                circleColor = R.color.circle_bg_pink_d_pre;
                            }

                            break;
                        case 1:
                            circleColor = R.color.circle_bg_blue_d;
                            break;
                        case 2:
                            circleColor = R.color.circle_bg_yellow_d;
                            break;
                        case 3:
                            circleColor = R.color.circle_bg_blue_d;
                            break;
                        case 4:
                            circleColor = R.color.circle_bg_red_d;
                            break;
                        default:
                            circleColor = R.color.circle_bg_green_d;
                            break;
                    }
                } else {
                    circleColor = R.color.lpq_color;
                }
                break;

            default:
                if (circleDays.size() > 0) {
                    String state = circleDays.get(currentPosition).getState() + "";
                    switch (state) {
                        case "Menstruation":
                            String s = App.dayUnitOutputs.get(currentPosition).isConfrimOrForecast(App.userType);
                            if (s == "confirm"){
                                circleColor = R.color.circle_bg_pink_d;
                            }else{
                                circleColor = R.color.circle_bg_pink_d_pre;
                            }
                            break;
                        case "Follicular Phase":
                            circleColor = R.color.circle_bg_blue_d;
                            break;
                        case "Luteal Phase":
                            circleColor = R.color.circle_bg_yellow_d;
                            break;
                        case "Infertile Day":
                            circleColor = R.color.circle_bg_blue_d;
                            break;
                        case "Fertile Day":
                            circleColor = R.color.circle_bg_red_d;
                            break;
                        default:
                            circleColor = R.color.circle_bg_green_d;
                            break;
                    }
                } else {
                    circleColor = R.color.lpq_color;
                }

                break;

        }

        return circleColor;
    }
    /**
     * 获取距排卵或下次月经的天数
     *
     * @param position 周期位置
     * @return 天数
     */
    private String getCircleCalendarStateText(int position) {
        // For user type 1 the number is the ovulation count when the period code is yjq and the
        // next menstruation count otherwise. For other types the ovulation count is used while it
        // is above -1, else the next menstruation count: ovulation -1 with next menstruation 12
        // gives 12.
        if (App.userType == 1) {
            if (App.dayUnitOutputs.get(position).getPeriod(App.userType).equals("yjq")) {
                return "" + App.dayUnitOutputs.get(position).homePageOvulation;
            }
            return "" + App.dayUnitOutputs.get(position).homePageNextMenstruation;
        }
        return App.dayUnitOutputs.get(position).homePageOvulation > -1 ?
                "" + App.dayUnitOutputs.get(position).homePageOvulation :
                "" + App.dayUnitOutputs.get(position).homePageNextMenstruation;
    }

    /**
     * 标题状态
     *
     * @param position 周期位置
     * @return 状态
     */
    private String getCircleStateLabel(int position) {
        // Label for the number above. User type 0 shows the ovulation distance for lpq, plr and
        // yjq, and for plq only while homePageOvulation is not negative; everything else shows
        // next menstruation. Other user types show the ovulation distance only for yjq.
        String s = "";
        switch (App.userType) {
            case 0:
                switch ("" + App.dayUnitOutputs.get(position).getPeriod(App.userType)) {
                    case "lpq":
                        s = getString(R.string.distance_of_ovulation);
                        break;
                    case "plq":
                        if (App.dayUnitOutputs.get(position).homePageOvulation < 0) {
                            s = getString(R.string.next_time_menstruation);
                        } else {
                            s = getString(R.string.distance_of_ovulation);
                        }
                        break;
                    case "plr":
                        s = getString(R.string.distance_of_ovulation);
                        break;
                    case "yjq":
                        s = getString(R.string.distance_of_ovulation);
                        break;
                    default:
                        s = getString(R.string.next_time_menstruation);
                        break;
                }

                break;

            default:
                switch ("" + App.dayUnitOutputs.get(position).getPeriod(App.userType)) {
                    case "yjq":
                        s = getString(R.string.distance_of_ovulation);
                        break;

                    default:
                        s = getString(R.string.next_time_menstruation);
                        break;
                }
                break;

        }

        return s;
    }

    /**
     * 周期状态
     *
     * @param position 周期位置
     */
    final String getStateLabel(int position) {
        // Known period codes map to fixed phase strings, three of them to the same safe string.
        // Unknown codes fall back on the ovulation count: above 0 gives the ovulation label,
        // exactly 0 the ovulation-day label, below 0 the after-ovulation label.
        String s = "";

        switch ("" + App.dayUnitOutputs.get(position).getPeriod(App.userType)) {
            case "yjq"://月经期
                s = getString(R.string.menstruation);
                break;
            case "lpq"://卵泡期
                s = getString(R.string.follicular_phase);
                break;
            case "htq"://黄体期
                s = getString(R.string.luteal);
                break;
            case "jhaqq"://安全期
                s = getString(R.string.safe);
                break;
            case "wxq"://危险期
                s = getString(R.string.dangerous);
                break;
            case "jqaqq"://安全期
                s = getString(R.string.safe);
                break;
            case "aqq"://安全期
                s = getString(R.string.safe);
                break;
            default:
                if (App.dayUnitOutputs.get(position).homePageOvulation > 0) {
                    s = getString(R.string.ovulation);
                } else if (App.dayUnitOutputs.get(position).homePageOvulation == 0) {
                    s = getString(R.string.ovulation_day);
                } else {
                    s = getString(R.string.after_ovulation);
                }
                break;
        }

        return s;
    }

    /**
     * 经期结束天数或怀孕概率
     *
     * @param position 周期位置
     * @return 数值
     */
    private String getProbabilityValue(int position) {
        // For yjq the value is the number of days until the period ends; otherwise it is the
        // conception chance as a percentage with at most one decimal, so 0.256 shows as 25.6 and
        // 0.3 as 30.
        String value;

        switch ("" + App.dayUnitOutputs.get(position).getPeriod(App.userType)) {
            case "yjq"://月经期
                value = "" + App.dayUnitOutputs.get(position).homePageMenstruationEnd;
                break;

            default:
                DecimalFormat df = new DecimalFormat("#.#");
                value = "" + df.format(App.dayUnitOutputs.get(position).homePageConceptionChance * 100.0F);
                break;
        }
        return value;
    }

    /**
     * 周期标题
     *
     * @param position 周期位置
     * @return 标题
     */
    private String getProbabilityLabel(int position) {
        String s;

        // Pairs with getProbabilityValue: the period-end label for yjq, the pregnancy probability
        // label for every other code.
        switch ("" + App.dayUnitOutputs.get(position).getPeriod(App.userType)) {
            case "yjq"://月经期
                s = getString(R.string.period_end);
                break;

            default:
                s = getString(R.string.probability_of_pregnancy);
                break;
        }
        return s;
    }

    final void setCurrentCirclePage(int position) {
        // Moves the pager to the given card.
        circlePager.setCurrentItem(position);
    }
    // 设置自己的状态
    @Subcriber
    private void changeState(StateChangeEvent myState) {
        // userType is updated before the pager is rebuilt because every label and number on the
        // cards is computed from it.
        App.userType = myState.getState();
        initCirclePager(rootView);
        StatusBarUtil.setColor(getActivity(), getResources().getColor(R.color.orange), 0);

    }

    /**
     * 算法结束
     *
     * @param algorithmDoneEvent AlgorithmDoneEvent
     */
    @Subcriber
    private void updateAlgorithm(AlgorithmDoneEvent algorithmDoneEvent) {
        // Acts only on respCode 1. If memory still holds no day outputs they are loaded and
        // DataReadyEvent is posted for other subscribers; the pager is then rebuilt and the
        // spinner, if still showing, is dismissed.
        if (1 == algorithmDoneEvent.getRespCode()) {
            if (0 == App.dayUnitOutputs.size()) {
                dbHelper.initDayUnitDSOutputsList2Memory(App.userId);
                EventBus.getDefault().post(new DataReadyEvent());
            }
            initCirclePager(rootView);
            if (null != processDialog && processDialog.isShowing()) {
                processDialog.dismiss();
                processDialog = null;
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // This can run before the view exists, hence the null check. When the page becomes visible
        // the top bar and status bar colors are reapplied, except while the pager sits on item 0.
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && circlePager != null) {
            if (circlePager.getCurrentItem() != 0)
                setUpperBackground(circlePager.getCurrentItem());
        }
    }

    /**
     * 获取任务
     *
     * @return boolean
     */
    final Boolean fetchAllTasks() {

        // Queues the task list request with the auth token and language ch and returns true
        // straight after; the response callbacks do nothing with the result.
        HttpRequest request = new HttpRequest(getActivity());
        try {
            request.add("authToken", App.authToken);
            request.add("language", "ch");
            request.postAsync("task/getAllTask.json", request.new Callback() {
                @Override
                public void onSuccess(String response) {
                }

                @Override
                public void onError(Request request, Exception e) {
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return true;
    }
}
