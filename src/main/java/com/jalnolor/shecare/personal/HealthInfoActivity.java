/*
 * Collects four menses settings in a form and saves them: duration, cycle length, regularity and
 * last period date. initFormValues fills the form from UserConfig and from the last confirmed
 * menses start in DataManager. Pickers write the chosen values into the mensesLength,
 * periodLength, mensesType and lastPeriodDate fields, and the save button reads those fields on an
 * RxJava io thread. When opened from personal info, a changed length reruns the Algorithm and
 * uploads through CycleUploader. Any other launch stores a menses record, runs the algorithm for
 * the first time, requests tasks and saves user info. Each step and server reply posts a
 * HealthInfoMsg, and dealHealthInfoMsg turns each code into the next step on the main thread.
 */
package com.jalnolor.shecare.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.common.baseview.TopBar;
import com.jalnolor.shecare.base.eventbus.ALEventBus;
import com.jalnolor.shecare.base.utils.ToastUtil;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.common.BaseActivity;
import com.jalnolor.shecare.common.al.Algorithm;
import com.jalnolor.shecare.common.al.CycleUnitDS;
import com.jalnolor.shecare.common.al.DayUnitDSInput;
import com.jalnolor.shecare.common.al.DayUnitDSOutput;
import com.jalnolor.shecare.common.al.UserUnitDS;
import com.jalnolor.shecare.common.baseview.pickerDialog.PickerOptionsEn;
import com.jalnolor.shecare.common.baseview.pickerDialog.PickerOptionsZh;
import com.jalnolor.shecare.common.db.sync.HealthInfoSync;
import com.jalnolor.shecare.common.dialog.DateSettingDialog;
import com.jalnolor.shecare.common.dialog.MyInfoPickerDialog;
import com.jalnolor.shecare.common.eventbusmsg.AlgoUpdateMsg;
import com.jalnolor.shecare.common.eventbusmsg.HealthInfoMsg;
import com.jalnolor.shecare.common.util.NetworkUtil;
import com.jalnolor.shecare.curve.CustomerData;
import com.jalnolor.shecare.curve.WebViewCfg;
import com.jalnolor.shecare.http.model.AllTaskInfo;
import com.jalnolor.shecare.http.postreq.ALCycleOutputBean;
import com.jalnolor.shecare.http.postreq.ALDayOutputBean;
import com.jalnolor.shecare.http.postreq.ALUserDataBean;
import com.jalnolor.shecare.http.postreq.AllTaskReq;
import com.jalnolor.shecare.http.postreq.TaskReq;
import com.jalnolor.shecare.http.postreq.UserStatusReq;
import com.jalnolor.shecare.http.postreq.UserinfoReq;
import com.jalnolor.shecare.log.AppLog;
import com.jalnolor.shecare.main.contract.AllTaskContract;
import com.jalnolor.shecare.record.bean.UserRecordData;
import com.jalnolor.shecare.server.DbServer;
import com.jalnolor.shecare.stickycalendar.http.util.CycleUploader;
import com.umeng.analytics.MobclickAgent;

import alltask.AllTaskFetcher;
import config.UserConfig;
import contract.StatusContract;
import contract.TaskContract;
import contract.UserInfoContract;
import database.DataManager;
import date.DateUtils2;
import presenter.StatusSaver;
import presenter.TaskSaver;
import presenter.UserInfoSaver;

import io.reactivex.schedulers.Schedulers;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Des:基本信息录入
 */
@Route(path = "/app/health/info")
@Deprecated
public class HealthInfoActivity extends BaseActivity implements View.OnClickListener, UserInfoContract.UserInfoCallback, TaskContract.TaskCallback, StatusContract.StatusCallback, AllTaskContract.StatusTaskView {

    /**
     * 保存状态失败
     */
    private static final int STATS_FAIL = 1;

    /**
     * 状态保存成功
     */
    private static final int SAVE_SUCCESS = 2;

    /**
     * 注册时周期数据上传成功，继续保存状态
     */
    private static final int STATUS_RETRY = 3;

    /**
     * 从个人信息页面进入
     */
    public static final int MYINFO_INTO = 106;
    /**
     * 注册时周期数据上传失败
     */
    private static final int UPLOAD_FAILED = 4;

    /**
     * 任务ID更新成功
     */
    private static final int TASK_IDS_UPDATED = 5;

    /**
     * 任务ID失败
     */
    private static final int TASK_IDS_FAILED = 6;
    /**
     * 算法更新成功
     */
    private static final int ALGO_UPDATED = 7;

    /**
     * 从注册页面进入
     */
    public static final int REGISTER_INTO = 107;

    /**
     * 周期数据未上传（上传失败或经期信息无变化）
     */
    private static final int CYCLE_UPDATE_FAILED = 8;
    /**
     * Current form values. initFormValues sets them first, the picker dialogs overwrite them, and
     * saveLocalPreference and saveUserInfoRecord read them on save.
     */
    private int mensesLength;
    private int periodLength;
    private int mensesType;
    /**
     * Read from the "status" extra only on a REGISTER_INTO launch; otherwise it keeps its default
     * of 0.
     */
    private int status;
    /**
     * Date in the dash form used in preferences. saveMensesRecord appends " 12:00:00" to it before
     * converting it to a time, so it must hold only a date.
     */
    private String lastPeriodDate;
    /**
     * Read from the "type" extra, defaulting to MYINFO_INTO. It decides whether the last-date row
     * is hidden and which save path onClick takes.
     */
    private int activityType;

    private LinearLayout mensesDurationLayout; //经期长度
    private TextView mensesDurationText;//经期时长
    private LinearLayout mensesPeriodLayout; //月经周期
    private TextView mensesPeriodText;//经期周期
    private LinearLayout mensesRegularLayout; //月经规律
    private TextView mensesRegularText;//是否规律
    private LinearLayout lastMensesTimeLayout;//上一次经期时间
    private TextView lastMensesTimeText;//上次经期时间
    private Button saveButton;//保存按钮
    private TopBar topBar;
    private final int defaultCycleDays = 55;
    /**
     * Used as the duration when the stored duration is 0, meaning unset; the cycle length falls
     * back to a literal 28 instead.
     */
    private final int defaultMensesDays = 5;

    /**
     * Created in onCreate for this activity. It keeps the outputs of the last run, which the
     * getters read back after firstExecAL or chgHealthInfoAL.
     */
    private Algorithm algorithm;
    private JSONArray jsonArrayList;
    private JSONObject jsonObjectCache;
    private JSONArray jsonArrayCache;
    private WebView webView;
    /**
     * Confirmed menses start found in initFormValues for today's noon. Its date replaces any
     * stored last period date shown in the form.
     */
    private long mensesStartTime;
    /**
     * Outputs of the latest algorithm run, taken from firstExecAlgorithm or recalculateCycle. They
     * must be filled before either upload method builds its CycleUploader.
     */
    private List<ALCycleOutputBean> cycleOutputs;
    private List<ALDayOutputBean> dayOutputs;
    private ALUserDataBean userDataBean;
    private DataManager dataManager;
    /**
     * Sent as the "fromFlag" extra to LoadingMainActivity so that screen can tell where it was
     * opened from.
     */
    public static final int ACTIVITY_FROM_HEALTHINFOACTIVITY = 9; // 从经期信息填写页面跳转到loading

    /**
     * 用修改后的经期长度和周期长度重新计算周期，并上传结果
     *
     * @param changeType 传给算法的修改标识
     */
    private void recalculateCycle(int changeType) {
        // This local shadows the field. It holds the confirmed menses start for the current moment
        // rather than for today's noon.
        long mensesStartTime;

        UserUnitDS userUnitDS = new UserUnitDS();
        // The label is a number, followed by R.string.day in zh mode. Removing that suffix leaves
        // only the number, so a label of 5 plus the suffix parses to 5.0f. Any other text would
        // throw NumberFormatException.
        userUnitDS.averageMenstruationLength = Float.parseFloat(mensesDurationText.getText().toString().replace(getResources().getString(R.string.day), ""));
        userUnitDS.averageCycleLength = Float.parseFloat(mensesPeriodText.getText().toString().replace(getResources().getString(R.string.day), ""));
        String userName = UserConfig.getInstance().getUserName();
        // Seconds, not milliseconds, matching the times DataManager stores.
        long currentTime = System.currentTimeMillis() / 1000;
        mensesStartTime = dataManager.getSelectedDayCycleUnitDSMensesStartConfirm(userName, currentTime);

        // Feeds the algorithm the edited lengths, the input built from the confirmed start, and
        // every confirmed cycle output. changeType is passed through unchanged.
        int ret = algorithm.chgHealthInfoAL(algorithm.getModifyHealthInfoMensesInput(mensesStartTime),
                algorithm.getAllMensesConfirmStartHaveALCycleOutput(),
                userUnitDS, changeType);
        // 算法要求先用已有记录重新初始化
        if (ret == 234) {
            // initAlgorithmFromRecords reads the lengths from UserConfig. changeAndUpdate has
            // already saved the form values there, so the new lengths still reach the algorithm.
            initAlgorithmFromRecords();
        }

        // Takes the outputs whichever branch ran. uploadCycleData then ends in either ALGO_UPDATED
        // or CYCLE_UPDATE_FAILED.
        this.cycleOutputs = algorithm.getCycleOutput();
        this.dayOutputs = algorithm.getDayOutputLists();
        this.userDataBean = algorithm.getALUserDataList();
        uploadCycleData();
    }

    /**
     * Sends the values now in UserConfig, which the personal-info save has just updated, rather
     * than the form fields. A successful reply reaches onSuccess, which stores them again with the
     * synced flag set to 1.
     */
    private void saveUserInfo() {
        UserinfoReq userinfoReq = new UserinfoReq();
        userinfoReq.setAuthToken(UserConfig.getInstance().getAuthToken());
        userinfoReq.setStatus(UserConfig.getInstance().getStatus());
        if (UserConfig.getInstance().getBirthday() != null) {
            userinfoReq.setBirthday(UserConfig.getInstance().getBirthday());
        } else {
            // A missing birthday is sent as an empty string.
            userinfoReq.setBirthday("");
        }
        userinfoReq.setMensesLen(UserConfig.getInstance().getMemory_preference_mensesLen());
        userinfoReq.setPeriodLen(UserConfig.getInstance().getAveragePeriodLen());
        userinfoReq.setMensesType(UserConfig.getInstance().getMensType());
        userinfoReq.setLastPeriodDate(UserConfig.getInstance().getLastPeriodDate());
        new UserInfoSaver(this).onSaveUserinfo(userinfoReq);
    }

    /**
     * 当前周期已达到预测时，刷新预测的月经开始日
     */
    private void refreshForecast() {
        String userName = UserConfig.getInstance().getUserName();
        long currentTime = System.currentTimeMillis() / 1000;
        long mensesStartTime = dataManager.getSelectedDayCycleUnitDSMensesStartConfirm(userName, currentTime);
        if (App.DayUnitDSOutputMap.get(mensesStartTime) != null) {
            if (App.DayUnitDSOutputMap.get(mensesStartTime).periodAchieveForecast == 1) {
                // Takes today's zero time in seconds from getDateZeroTime2bit and moves it back by
                // 43200 seconds.
                long mensesStart2bit = DateUtils2.getDateZeroTime2bit(System.currentTimeMillis() / 1000) - 43200;
                algorithm.executeAL(7,
                        algorithm.getChangeForecastMensesStartDayInput(mensesStart2bit),
                        algorithm.getAllMensesConfirmStartHaveALCycleOutput(),
                        0);
            }
        }
    }

    /**
     * 清空已保存的排卵日依据和预测标记，并重新保存算法数据
     */
    private void clearOvulationAndForecast() {
        // Sets every stored cycle's ovulationDayUserRecordBasis to -99 and every day output's
        // periodAchieveForecast to 99. It writes both lists back with flag 0, then saves the
        // algorithm data as not uploaded. Null or empty lists are skipped.
        CycleUnitDS[] cycleOutputs;
        List<DayUnitDSOutput> dayUnitDSOutputs;
        DayUnitDSOutput dayOutput;
        long ovulationClear = -99;
        int forecastClear = 99;
        cycleOutputs = dataManager.getALCycleOutput(UserConfig.getInstance().getUserName(), null);
        if (cycleOutputs != null && cycleOutputs.length > 0) {
            for (int i = 0; i < cycleOutputs.length; i++) {
                cycleOutputs[i].ovulationDayUserRecordBasis = ovulationClear;
            }
            dataManager.saveALCycleOutput(cycleOutputs, 0);
        }
        dayUnitDSOutputs = dataManager.getALDayUnitDSOutputList(UserConfig.getInstance().getUserName());
        if (dayUnitDSOutputs != null && dayUnitDSOutputs.size() > 0) {
            for (int i = 0; i < dayUnitDSOutputs.size(); i++) {
                dayOutput = dayUnitDSOutputs.get(i);
                dayOutput.periodAchieveForecast = forecastClear;
            }
            dataManager.saveALDayOutput(dayUnitDSOutputs, 0);
        }
        saveAlgorithmData(0);
    }

    /**
     * Rebuilds the algorithm's state from the stored lengths and from the day inputs read out of
     * the user's records. It passes 0L as the last argument.
     */
    private void initAlgorithmFromRecords() {
        UserUnitDS userUnitDS = new UserUnitDS();
        userUnitDS.averageMenstruationLength = UserConfig.getInstance().getMemory_preference_mensesLen();
        userUnitDS.averageCycleLength = UserConfig.getInstance().getAveragePeriodLen();
        DayUnitDSInput[] dayUnitDSInput = dataManager.getDayInputListFromG1Record(UserConfig.getInstance().getUserName());
        algorithm.g1FirstLoginG2(userUnitDS, dayUnitDSInput, 0L);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters. algorithm and dataManager must exist before initFormValues queries the
        // database, and initView must bind the labels before initFormValues writes into them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_health_info);
        activityType = getIntent().getIntExtra("type", MYINFO_INTO);
        if (activityType == REGISTER_INTO) {
            status = getIntent().getIntExtra("status", 0);
        }
        algorithm = new Algorithm(this);
        dataManager = DbServer.getInstance(App.getInstance()).getDBManager();
        initView();
        initFormValues();
        // The health info sync starts only when a connection is available; offline, the form shows
        // only local data.
        if (NetworkUtil.hasInternet()) {
            new HealthInfoSync(this).syncHealthInfoWithNetwork();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private Boolean requestAllTasks() {
        // The "ch" argument is sent as is. The reply arrives through the AllTaskContract callbacks
        // below.
        AllTaskReq req = new AllTaskReq(UserConfig.getInstance().getAuthToken(), "ch");
        new AllTaskFetcher(this).onGetAllTask(req);
        // Always returns true, so the register path in onClick always posts code 200.
        return true;
    }

    private void openLoadingAfterSync() {
        // Closes the progress dialog shown by the save button before leaving for the loading
        // screen.
        dismissProgressDialog();
        Intent intent = new Intent(this, LoadingMainActivity.class);
        intent.putExtra("fromFlag", ACTIVITY_FROM_HEALTHINFOACTIVITY);
        startActivity(intent);
        // Stores the current user name under both "userName" and "history_userName".
        UserConfig.getInstance().saveUserPreference("userName", UserConfig.getInstance().getUserName());
        UserConfig.getInstance().saveUserPreference("history_userName", UserConfig.getInstance().getUserName());
    }

    /**
     * Expects the zh display form with 年/月/日, or the dash form shown for other languages. Any
     * other text prints the parse exception and falls back to the current time.
     */
    private long parseDateToMillis(String str) {
        // Both patterns use the device's default time zone, so the result is midnight of that
        // local day in milliseconds.
        DateFormat df = new SimpleDateFormat("yyyy年MM月dd日");
        Date date = new Date();
        try {
            date = df.parse(str);
        } catch (ParseException e) {
            try {
                date = new SimpleDateFormat("yyyy-MM-dd").parse(str);
            } catch (ParseException e2) {
                e2.printStackTrace();
            }
        }
        long millis = date.getTime();
        return millis;
    }

    /**
     * 用户注册的全周期和月经信息第一次都传给算法
     */
    private void firstExecAlgorithm() {
        // Runs the algorithm for a new registration. The lengths come from the labels, and the
        // start day comes from the last-date label converted to a zero time in seconds. The
        // outputs are kept for uploadCycleDataOnRegister.
        UserUnitDS userUnitDS = new UserUnitDS();
        userUnitDS.averageMenstruationLength = Float.parseFloat(mensesDurationText.getText().toString().replace(getResources().getString(R.string.day), ""));
        userUnitDS.averageCycleLength = Float.parseFloat(mensesPeriodText.getText().toString().replace(getResources().getString(R.string.day), ""));
        long mensesTime = parseDateToMillis(lastMensesTimeText.getText().toString());
        long mensesStartDay = DateUtils2.getDateZeroTime2bit(mensesTime / 1000);
        algorithm.firstExecAL(userUnitDS, mensesStartDay);
        this.cycleOutputs = algorithm.getCycleOutput();
        this.dayOutputs = algorithm.getDayOutputLists();
        this.userDataBean = algorithm.getALUserDataList();
    }

    private void initDayOutputMemory() {
        // Reloads the stored day outputs into memory so views reading them see what the algorithm
        // last saved.
        dataManager.initDayUnitDSOutputsList2Memory(UserConfig.getInstance().getUserName());
    }

    private void initFormValues() {
        // Uses today's date at 12:00:00 as the lookup time, so the menses start found is the one
        // covering today.
        long currentTime = DateUtils2.getStringToDate(DateUtils2.getSimpleDate() + " 12:00:00");
        mensesStartTime = dataManager.getSelectedDayCycleUnitDSMensesStartConfirm(UserConfig.getInstance().getUserName(), currentTime);
        // A personal-info launch hides the last-date row. Its label is still filled below.
        if (activityType == MYINFO_INTO) {
            hideLastMensesTimeLayout();
        }
        String language = UserConfig.getInstance().getCurrentLanguate();
        // The zh branch appends R.string.day to the number labels and uses PickerOptionsZh. Every
        // other language shows bare numbers and uses PickerOptionsEn. recalculateCycle and
        // firstExecAlgorithm strip the suffix, so both forms parse.
        switch (language) {
            case "zh":
                // A stored value of 0 means unset. The field and label both take the default, so
                // the form and the fields always agree.
                if (UserConfig.getInstance().getMemory_preference_mensesLen() == 0) {
                    mensesDurationText.setText(defaultMensesDays + "" + getResources().getString(R.string.day));
                    mensesLength = defaultMensesDays;
                } else {
                    mensesLength = UserConfig.getInstance().getMemory_preference_mensesLen();
                    mensesDurationText.setText(UserConfig.getInstance().getMemory_preference_mensesLen() + "" + getResources().getString(R.string.day));
                }

                if (UserConfig.getInstance().getAveragePeriodLen() == 0) {
                    mensesPeriodText.setText("28" + getResources().getString(R.string.day));
                    periodLength = 28;

                } else {
                    periodLength = UserConfig.getInstance().getAveragePeriodLen();
                    mensesPeriodText.setText(UserConfig.getInstance().getAveragePeriodLen() + "" + getResources().getString(R.string.day));
                }

                if (UserConfig.getInstance().getMensType() == 0) {
                    if (!UserConfig.getInstance().getCurrentLanguate().equals("zh")) {
                        mensesRegularText.setText(PickerOptionsEn.MENSES_TYPES[0]);
                    } else {
                        mensesRegularText.setText(PickerOptionsZh.MENSES_TYPES[0]);
                    }
                    mensesType = 0;
                } else {
                    mensesType = UserConfig.getInstance().getMensType();
                    // mensesType indexes MENSES_TYPES directly, so it must stay within that
                    // array's range.
                    mensesRegularText.setText(PickerOptionsZh.MENSES_TYPES[UserConfig.getInstance().getMensType()]);
                }

                // A stored date is not shown as stored. It is replaced by the date of the
                // confirmed menses start found above.
                if (!"".equals(UserConfig.getInstance().getLastPeriodDate()) && UserConfig.getInstance().getLastPeriodDate() != null) {
                    UserConfig.getInstance().setLastPeriodDate(DateUtils2.getSimpleCircleCalendarTopDate(mensesStartTime));
                    // Expects year, month and day joined by "-". Text with fewer than three parts
                    // would throw ArrayIndexOutOfBoundsException.
                    String[] s = UserConfig.getInstance().getLastPeriodDate().split("-");
                    lastMensesTimeText.setText(DateUtils2.getDateNYR(s[0] + getString(R.string.year) + s[1] + getString(R.string.month) + s[2] + getString(R.string.day)));
                    lastPeriodDate = UserConfig.getInstance().getLastPeriodDate();
                } else {
                    Calendar now = Calendar.getInstance();
                    int year = now.get(Calendar.YEAR);
                    // Calendar.MONTH counts from 0, hence the + 1.
                    int month = now.get(Calendar.MONTH) + 1;
                    int day = now.get(Calendar.DAY_OF_MONTH);
                    String date = year + getString(R.string.year) + month + getString(R.string.month) + day + getString(R.string.day);
                    String datetemp = year + "-" + month + "-" + day;
                    // With no stored date, the form defaults to today. The field gets the dash
                    // form from getDateByLine, while the label gets the year, month and day form.
                    lastPeriodDate = DateUtils2.getDateByLine(datetemp);
                    @SuppressWarnings("unused")
                    String time = DateUtils2.getCurrentTime();
                    lastMensesTimeText.setText(DateUtils2.getDateNYR(date));
                }
                break;
            default:
                if (UserConfig.getInstance().getMemory_preference_mensesLen() == 0) {
                    mensesDurationText.setText(defaultMensesDays + "");
                    mensesLength = defaultMensesDays;
                } else {
                    mensesLength = UserConfig.getInstance().getMemory_preference_mensesLen();
                    mensesDurationText.setText(UserConfig.getInstance().getMemory_preference_mensesLen() + "");
                }

                if (UserConfig.getInstance().getAveragePeriodLen() == 0) {
                    mensesPeriodText.setText("28");
                    periodLength = 28;

                } else {
                    periodLength = UserConfig.getInstance().getAveragePeriodLen();
                    mensesPeriodText.setText(UserConfig.getInstance().getAveragePeriodLen() + "");
                }

                if (UserConfig.getInstance().getMensType() == 0) {
                    mensesRegularText.setText(PickerOptionsEn.MENSES_TYPES[0]);
                    mensesType = 0;
                } else {
                    mensesType = UserConfig.getInstance().getMensType();
                    mensesRegularText.setText(PickerOptionsEn.MENSES_TYPES[UserConfig.getInstance().getMensType()]);
                }

                if (!"".equals(UserConfig.getInstance().getLastPeriodDate()) && UserConfig.getInstance().getLastPeriodDate() != null) {
                    // Same replacement as in the zh branch, but the label shows the dash form
                    // directly.
                    UserConfig.getInstance().setLastPeriodDate(DateUtils2.getSimpleCircleCalendarTopDate(mensesStartTime));
                    lastMensesTimeText.setText(UserConfig.getInstance().getLastPeriodDate());

                    lastPeriodDate = UserConfig.getInstance().getLastPeriodDate();
                } else {
                    Calendar now = Calendar.getInstance();
                    String date = now.get(Calendar.YEAR) + "-" + (now.get(Calendar.MONTH) + 1) + "-" + now.get(Calendar.DAY_OF_MONTH);
                    lastPeriodDate = DateUtils2.getDateByLine(date);
                    lastMensesTimeText.setText(DateUtils2.getDateByLine(date));
                }
                break;
        }
    }

    /**
     * 从个人信息进入时隐藏上次经期时间
     */
    private void hideLastMensesTimeLayout() {
        // Removing the listener as well keeps the hidden row from opening the date picker.
        lastMensesTimeLayout.setVisibility(View.GONE);
        lastMensesTimeLayout.setOnClickListener(null);
    }

    private void initWebView() {
        // Builds the WebView from WebViewCfg. It exposes a CustomerData object for the user to
        // page scripts under the name "CustomerData", then loads a bundled asset page.
        webView = findViewById(R.id.webview);
        WebViewCfg webViewBuilder = new WebViewCfg(webView);
        webView = webViewBuilder.getCfgedWebView(HealthInfoActivity.this, false);

        AppLog.i("jdoe LoginActivity initData.html");
        webView.addJavascriptInterface(new CustomerData(this, UserConfig.getInstance().getUserName()), "CustomerData");
        webView.loadUrl("file:///android_asset/health/initData.html");
    }

    private void saveTasks() {
        // Saves the task ids "1,2,3". onTaskSuccess writes the same string into the preferences.
        TaskReq req = new TaskReq(UserConfig.getInstance().getAuthToken(), "1,2,3");
        new TaskSaver(this).onSaveTask(req);
    }

    private void saveAlgorithmData(int successToUpload) {
        // Pass 1 only after a successful upload and 0 otherwise, as the upload listeners do.
        algorithm.saveALData2Sqlite(successToUpload);
    }

    /**
     * 修改后执行处理；经期长度和周期长度无变化时不重新计算
     *
     * @param successFlag
     */
    private void changeAndUpdate(int successFlag) {
        // This compares the form with UserConfig before saveLocalPreference overwrites it, so the
        // check must stay first. A change only to regularity takes this branch and skips
        // recalculation. CYCLE_UPDATE_FAILED then closes the progress dialog and reports the save
        // as done.
        if (this.mensesLength == UserConfig.getInstance().getMemory_preference_mensesLen() && this.periodLength == UserConfig.getInstance().getAveragePeriodLen()) {
            saveLocalPreference(successFlag);
            postHealthInfoMsg(CYCLE_UPDATE_FAILED);
            return;
        }
        saveLocalPreference(successFlag);
        // successFlag serves both as the sync flag and as the algorithm's change type; onClick
        // passes 0.
        recalculateCycle(successFlag);
    }

    private void saveUserInfoRecord() {
        // Unlike saveUserInfo, this sends the form fields and always an empty birthday. The
        // register path uses it.
        UserinfoReq userinfoReq = new UserinfoReq();
        userinfoReq.setAuthToken(UserConfig.getInstance().getAuthToken());
        userinfoReq.setStatus(UserConfig.getInstance().getStatus());
        userinfoReq.setBirthday("");
        userinfoReq.setMensesLen(mensesLength);
        userinfoReq.setPeriodLen(periodLength);
        userinfoReq.setMensesType(mensesType);
        userinfoReq.setLastPeriodDate(lastPeriodDate);
        new UserInfoSaver(this).onSaveUserinfo(userinfoReq);
    }

    private void saveHealthInfoAndNotify(int flag) {
        // A flag of 1 posts 200, which starts the register upload. Any other flag posts 500, which
        // shows the save-fail toast. The register steps are the same as those in onClick.
        saveLocalPreference(flag);
        if (activityType == REGISTER_INTO) {
            saveMensesRecord();
            firstExecAlgorithm();
        }
        postHealthInfoMsg(flag == 1 ? 200 : 500);
    }

    private void saveLocalPreference(int flag) {
        // Keys and values are paired by index, so both lists must keep the same order.
        ArrayList<String> key = new ArrayList<>();
        key.add("mensesLen");
        key.add("periodLen");
        key.add("mensesType");
        key.add("lastPeriodDate");

        ArrayList<String> value = new ArrayList<>();
        value.add(String.valueOf(mensesLength));
        value.add(String.valueOf(periodLength));
        value.add(String.valueOf(mensesType));
        value.add(lastPeriodDate);

        // The flag is written to "isHealthInfoSynced": 0 while the data is only local, 1 after the
        // server accepted it.
        dataManager.updateUserPrefList(UserConfig.getInstance().getUserName(), key, value, "isHealthInfoSynced", flag);
        UserConfig.getInstance().setMemory_preference_mensesLen(mensesLength);
        // The single cycle length is saved as both the minimum and the maximum.
        UserConfig.getInstance().setPeriodMinLen(periodLength);
        UserConfig.getInstance().setPeriodMaxLen(periodLength);
        UserConfig.getInstance().setMensType(mensesType);
        UserConfig.getInstance().setLastPeriodDate(lastPeriodDate);
    }

    /**
     * 存储月经信息到数据库
     */
    private void saveMensesRecord() {
        // Each call adds a new record with a random id. The record date is noon of lastPeriodDate
        // with mensesInfo set to 1.
        UserRecordData recordData = new UserRecordData();
        recordData.setId(UUID.randomUUID().toString());
        recordData.setRecordDate(DateUtils2.getStringToDate(lastPeriodDate + " 12:00:00"));
        recordData.setMensesInfo(1);
        recordData.setUserName(UserConfig.getInstance().getUserName());
        dataManager.saveRecordData(recordData);
    }

    /**
     * 保存用户当前状态
     */
    private void saveStatus() {
        // Sends the status now in UserConfig. The reply arrives at onStatusSuccess or
        // showStatusError.
        UserStatusReq userStatusReq = new UserStatusReq(UserConfig.getInstance().getAuthToken(), UserConfig.getInstance().getStatus());
        new StatusSaver(this).onSaveStatus(userStatusReq);
    }

    @Override
    public void onSuccess() {
        // Reached when the server accepts the user info. It saves the form values again, this time
        // marked synced.
        saveLocalPreference(1);
    }

    @Override
    public void showError(int nErrCode) {
    }


    @Override
    public void onAllTaskSuccess(AllTaskInfo allTaskInfo) {
    }

    @Override
    public void showAllTaskError(int errorCode) {

    }

    /**
     * Also called directly by the SAVE_SUCCESS handler. Either way it posts TASK_IDS_UPDATED,
     * which marks the data downloaded and opens the loading screen.
     */
    @Override
    public void onTaskSuccess() {
        dataManager.updateUserPreference(UserConfig.getInstance().getUserName(), "taskIDs", "1,2,3", "isDataDownloaded", 1);
        AppLog.i("update task ids onResponse success!");
        postHealthInfoMsg(TASK_IDS_UPDATED);
    }

    @Override
    public void showAllTaskError() {

    }

    @Override
    public void showTaskError(int errorCode) {
    }

    @Override
    public void showTaskError() {
        AppLog.i("update task ids onResponse respCode failed!");
        postHealthInfoMsg(TASK_IDS_FAILED);
    }

    @Override
    public void onStatusSuccess() {
        AppLog.i("save status onResponse success!");
        dataManager.updateUserPreference(UserConfig.getInstance().getUserName(), "state", String.valueOf(UserConfig.getInstance().getStatus()), "isStateSynced", 1);
        UserConfig.getInstance().saveUserPreference("bindType", "bindThermometer");

        postHealthInfoMsg(SAVE_SUCCESS);
    }

    @Override
    public void showStatusError(int errorCode) {

    }

    @Override
    public void showStatusError() {
        // Leads to the stats_fail toast, and the register chain stops here.
        AppLog.i("save status onResponse failed! ");
        postHealthInfoMsg(STATS_FAIL);
    }

    /**
     * Every step goes through the default EventBus. dealHealthInfoMsg runs on the main thread, so
     * toasts and dialogs appear there even when posted from the io thread.
     */
    private void postHealthInfoMsg(int respCode) {
        HealthInfoMsg msg = new HealthInfoMsg();
        msg.setRespCode(respCode);
        EventBus.getDefault().post(msg);
    }

    /**
     * Stores "true" as a string, while onTaskSuccess writes the same key as the int 1.
     */
    private void markDataDownloaded() {
        // 标记数据已下载
        dataManager.updateUserPreference(UserConfig.getInstance().getUserName(), "isDataDownloaded", "true");
    }

    /**
     * 点击上次经期时间弹出日期选择框
     */
    private void showDatePicker() {
        // The dialog opens on the date now shown. On confirm, dateResult is read with the year at
        // characters 0 to 3, the month at 5 to 6 and the day from 8. The zh label is rebuilt from
        // those pieces, and the raw string goes into lastPeriodDate. Cancel leaves both unchanged.
        new DateSettingDialog(this, lastMensesTimeText.getText().toString())
                .builder()
                .setTitle(getString(R.string.date_setting))
                .setPositiveButton(getString(R.string.sure),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String str = DateSettingDialog.dateResult();
                                String displayStr;
                                if (UserConfig.getInstance().getCurrentLanguate().equals("zh")) {
                                    displayStr = str.substring(0, 4) + getString(R.string.year) + str.substring(5, 7) + getString(R.string.month) + str.substring(8) + getString(R.string.day);
                                } else {
                                    displayStr = str;
                                }
                                lastMensesTimeText.setText(displayStr);
                                lastPeriodDate = str;
                            }
                        })
                .setNegativeButton(getString(R.string.cancel),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).setCancelable(false)
                .show();
    }

    private void uploadCycleData() {
        // Uploads the latest outputs. On failure, the data is saved as not uploaded and
        // CYCLE_UPDATE_FAILED is posted. On success, it is saved as uploaded and ALGO_UPDATED is
        // posted. Both end the personal-info save.
        CycleUploader cycleUploader = new CycleUploader(
                this, cycleOutputs, dayOutputs, userDataBean
        );
        cycleUploader.uploadCycleDatas();
        cycleUploader.setResultListener(new CycleUploader.UploadResultListener() {
            @Override
            public void onFaliure() {
                saveAlgorithmData(0);
                postHealthInfoMsg(HealthInfoActivity.CYCLE_UPDATE_FAILED);
            }

            @Override
            public void onSuccess() {
                saveAlgorithmData(1);
                postHealthInfoMsg(HealthInfoActivity.ALGO_UPDATED);
                AppLog.i("UploadCycleData onResponse success!");
            }
        });
    }

    private void uploadCycleDataOnRegister() {
        // Register variant. Failure posts UPLOAD_FAILED without saving the algorithm data. Success
        // saves it as uploaded and posts STATUS_RETRY, which goes on to save the status.
        CycleUploader cycleUploader = new CycleUploader(
                this, cycleOutputs, dayOutputs, userDataBean
        );
        cycleUploader.uploadCycleDatas();
        cycleUploader.setResultListener(new CycleUploader.UploadResultListener() {
            @Override
            public void onFaliure() {
                HealthInfoActivity.this.postHealthInfoMsg(HealthInfoActivity.UPLOAD_FAILED);
            }

            @Override
            public void onSuccess() {
                HealthInfoActivity.this.saveAlgorithmData(1);
                HealthInfoActivity.this.postHealthInfoMsg(HealthInfoActivity.STATUS_RETRY);
                AppLog.i("UploadCycleData onResponse success!");
            }
        });
    }

    /**
     * On register, the codes chain: 200 uploads cycles, STATUS_RETRY saves the status,
     * SAVE_SUCCESS records the tasks, and TASK_IDS_UPDATED opens the loading screen. The codes
     * 200, 500 and 1 to 8 must stay distinct.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dealHealthInfoMsg(HealthInfoMsg msg) {
        int respCode = msg.getRespCode();
        switch (respCode) {
            case 200:
                // 注册成功才上传数据记录
                if (activityType == REGISTER_INTO) {
                    // Only the register launch uploads here. A personal-info save never posts 200.
                    uploadCycleDataOnRegister();
                }
                break;
            case 500:
                Toast.makeText(getApplicationContext(), R.string.save_fail, Toast.LENGTH_SHORT).show();
                break;
            case STATS_FAIL:
                Toast.makeText(getApplicationContext(), R.string.stats_fail, Toast.LENGTH_SHORT).show();
                break;
            case SAVE_SUCCESS:
                Toast.makeText(getApplicationContext(), R.string.save_success, Toast.LENGTH_SHORT).show();
                onTaskSuccess();
                break;
            case STATUS_RETRY:
                saveStatus();
                initDayOutputMemory();
                break;
            case UPLOAD_FAILED:
                Toast.makeText(getApplicationContext(), R.string.upload_failed, Toast.LENGTH_SHORT).show();
                initDayOutputMemory();
                break;
            case TASK_IDS_UPDATED:
                AppLog.i("update task ids onResponse success!");
                markDataDownloaded();
                openLoadingAfterSync();
                break;
            case TASK_IDS_FAILED:
                AppLog.i("update task ids onResponse failed!");
                break;
            // Closes the dialog, reloads day outputs and broadcasts an AlgoUpdateMsg with code 1.
            // Only this case also posts ALEventBus.
            case ALGO_UPDATED:
                dismissProgressDialog();
                initDayOutputMemory();
                AlgoUpdateMsg algoMsg = new AlgoUpdateMsg();
                algoMsg.setRespCode(1);
                EventBus.getDefault().post(algoMsg);
                EventBus.getDefault().post(new ALEventBus());
                ToastUtil.show(getApplicationContext(), getString(R.string.save_success));
                break;
            case CYCLE_UPDATE_FAILED:
                dismissProgressDialog();
                initDayOutputMemory();
                AlgoUpdateMsg algoMsg2 = new AlgoUpdateMsg();
                algoMsg2.setRespCode(1);
                EventBus.getDefault().post(algoMsg2);
                ToastUtil.show(getApplicationContext(), getString(R.string.save_success));
                break;
            default:
                // Do nothing.
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mensesDuration:
                // Picker mode 1 is duration, 2 is cycle length and 3 is regularity. On confirm,
                // each reads the static MyInfoPickerDialog.myInfoResult and updates both the label
                // and the field.
                final MyInfoPickerDialog myInfoPickerDialog = new MyInfoPickerDialog(this, 1).builder()
                        .setTitle(getString(R.string.personal_health_info_menses_duration_str))
                        .setPositiveButton(getString(R.string.sure),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        mensesDurationText.setText(MyInfoPickerDialog.myInfoResult() + getString(R.string.day));
                                        mensesLength = Integer.valueOf(MyInfoPickerDialog.myInfoResult());
                                    }
                                })
                        .setNegativeButton(getString(R.string.cancel),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                }).setCancelable(true);
                // Shown dialogs are tracked in baseShecareDialogs, which comes from BaseActivity.
                baseShecareDialogs.add(myInfoPickerDialog.show());
                break;
            case R.id.mensesPeriod:
                MyInfoPickerDialog mPickerDialog1 = new MyInfoPickerDialog(this, 2).builder()
                        .setTitle(getString(R.string.personal_health_info_menses_period_str))
                        .setPositiveButton(getString(R.string.sure),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        mensesPeriodText.setText(MyInfoPickerDialog.myInfoResult() + getString(R.string.day));
                                        periodLength = Integer.valueOf(MyInfoPickerDialog.myInfoResult());
                                    }
                                })
                        .setNegativeButton(getString(R.string.cancel),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                }).setCancelable(true);
                baseShecareDialogs.add(mPickerDialog1.show());
                break;
            case R.id.mensesRegular:
                MyInfoPickerDialog mPickerDialog = new MyInfoPickerDialog(this, 3).builder()
                        .setTitle(getString(R.string.personal_health_info_menses_regular_str))
                        .setPositiveButton(getString(R.string.sure),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // 1 means irregular and 0 means regular; any other result
                                        // leaves the current choice in place.
                                        if (1 == MyInfoPickerDialog.myInfoResult()) {
                                            mensesRegularText.setText(getString(R.string.personal_health_info_menses_irregular_text));
                                            mensesType = 1;
                                        } else if (0 == MyInfoPickerDialog.myInfoResult()) {
                                            mensesRegularText.setText(getString(R.string.personal_health_info_menses_regular_text));
                                            mensesType = 0;
                                        }
                                    }
                                })
                        .setNegativeButton(getString(R.string.cancel),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                }).setCancelable(true);
                baseShecareDialogs.add(mPickerDialog.show());
                break;
            case R.id.lastMensesTime:
                showDatePicker();
                break;
            case R.id.healthInfo_save_button:
                if (activityType == MYINFO_INTO) {
                    // Nothing is saved, and no dialog is shown, unless one of the three values
                    // differs from UserConfig. The analytics event below is sent either way.
                    if (this.mensesLength != UserConfig.getInstance().getMemory_preference_mensesLen() || this.periodLength != UserConfig.getInstance().getAveragePeriodLen() || this.mensesType != UserConfig.getInstance().getMensType()) {
                        showProgressDialog();
                        AppLog.e("changeAndUpdateHealthInfo start!");
                        Schedulers.io().scheduleDirect(new Runnable() {
                            @Override
                            public void run() {
                                // changeAndUpdate runs first so that saveUserInfo sends the
                                // updated UserConfig values.
                                changeAndUpdate(0);
                                saveUserInfo();
                            }
                        });
                    }
                    MobclickAgent.onEvent(this, "kAppMethod_UM_PersionalInformation");
                } else {
                    showProgressDialog();
                    AppLog.e("register and saveHealthInfo start!");
                    Schedulers.io().scheduleDirect(new Runnable() {
                        @Override
                        public void run() {
                            // Saved with flag 0, marking the data unsynced until onSuccess stores
                            // it again with 1.
                            saveLocalPreference(0);
                            dataManager.updateUserPreference(UserConfig.getInstance().getUserName(), "lastPeriodDate", lastPeriodDate);
                            UserConfig.getInstance().setLastPeriodDate(lastPeriodDate);
                            // 注册的时候全周期信息也传给算法跑一次逻辑
                            if (activityType == REGISTER_INTO) {
                                saveMensesRecord();
                                firstExecAlgorithm();
                            }

                            HealthInfoMsg msg = new HealthInfoMsg();
                            msg.setRespCode(200);
                            if (requestAllTasks()) {
                                EventBus.getDefault().post(msg);
                            }
                            // The user info request goes out after 200 is posted. Its reply
                            // arrives separately at onSuccess.
                            saveUserInfoRecord();
                        }
                    });
                }
                break;
            default:
                // Do nothing.
        }

    }

    /**
     * Binds each form row to this activity's onClick and keeps its label for later updates. The
     * top bar's left button closes the screen.
     */
    private void initView() {
        // topBar
        topBar = findViewById(R.id.topBar);
        topBar.setOnTopBarClickListener(new TopBar.OnTopBarClickListener() {
            @Override
            public void leftClick() {
                HealthInfoActivity.this.finish();
            }

            @Override
            public void rightClick() {

            }

            @Override
            public void midLeftClick() {

            }

            @Override
            public void midRightClick() {

            }
        });

        mensesDurationLayout = findViewById(R.id.mensesDuration);
        mensesDurationLayout.setOnClickListener(this);
        mensesDurationText = findViewById(R.id.mensesDurationTv);

        mensesPeriodLayout = findViewById(R.id.mensesPeriod);
        mensesPeriodLayout.setOnClickListener(this);
        mensesPeriodText = findViewById(R.id.mensesPeriodTv);

        mensesRegularLayout = findViewById(R.id.mensesRegular);
        mensesRegularLayout.setOnClickListener(this);
        mensesRegularText = findViewById(R.id.mensesRegularTv);

        lastMensesTimeLayout = findViewById(R.id.lastMensesTime);
        lastMensesTimeLayout.setOnClickListener(this);
        lastMensesTimeText = findViewById(R.id.lastMensesTimeTv);

        saveButton = findViewById(R.id.healthInfo_save_button);
        saveButton.setOnClickListener(this);
    }
}
