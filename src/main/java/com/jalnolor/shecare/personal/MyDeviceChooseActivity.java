/*
 * Offers two device choices; each starts a version-specific settings screen and passes along the
 * incoming "type" extra. It also carries a login-and-sync flow: an OAuth button hands off to the
 * UMeng share API, and loginAccount posts credentials. Login results and download progress arrive
 * as EventBus events, so the activity registers in onCreate and unregisters in onDestroy. A
 * successful login can fire eight asynchronous downloads whose callback objects are built with
 * this activity. Progress is gathered in one shared DataDownloadEvent. Once every part is ready,
 * the cycle algorithm may run and upload its results, and then MainActivity opens.
 */
package com.jalnolor.shecare.personal;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.common.BaseActivity;
import com.jalnolor.shecare.common.helper.ActivityHelper;
import com.jalnolor.shecare.common.al.Algorithm;
import com.jalnolor.shecare.common.al.CycleOutput;
import com.jalnolor.shecare.common.al.CycleSummary;
import com.jalnolor.shecare.common.al.DayInput;
import com.jalnolor.shecare.common.al.DayOutput;
import com.jalnolor.shecare.base.common.baseview.TopBar;
import com.jalnolor.shecare.common.events.DataDownloadEvent;
import com.jalnolor.shecare.common.events.LoginEvent2;
import com.jalnolor.shecare.common.logging.ActivityStack;
import date.DateUtils2;
import com.jalnolor.shecare.common.logging.DeviceUtil;
import com.jalnolor.shecare.common.logging.HttpRequest;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.main.MainActivity;
import com.jalnolor.shecare.record.model.DayRecordHelper;
import com.jalnolor.shecare.record.model.TemperatureRecord;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subcriber;

/**
 * 绑定设备选择页面，选择两个设备之一绑定。
 */
public class MyDeviceChooseActivity extends BaseActivity implements View.OnClickListener {
    private LayoutInflater inflater;
    /**
     * Set to true in onCreate and cleared after the first request, so the location prompt appears
     * at most once per activity instance even though onResume runs on every return to the screen.
     */
    private boolean locationPermissionPending;
    /**
     * Value of the "type" intent extra, which may be null. Both version screens receive it
     * unchanged, and "bindThermometer" hides the third-party login views.
     */
    private String chooseType;
    private TopBar topBar;
    private Button chooseShecare1Button;
    private Button chooseShecare2Button;

    private LinearLayout thirdLoginLayout;

    private TextView registerByOtherWayText;

    /**
     * Fetched in onCreate; onClickAuth and onActivityResult both call through it, so neither may
     * run before onCreate has set it.
     */
    private UMShareAPI shareApi = null;
    /**
     * Created anew by each showLoginProgress call and reset to null by dismissLoginProgress, but
     * only when the dialog was showing at that moment.
     */
    private ProgressDialog progressDialog;
    /**
     * Read from a string resource. The value "god" switches loginAccount to the internal endpoint
     * and leaves out the password and phone ID.
     */
    private String buildType;
    /**
     * Reset to 0 in onDestroy, alongside openId.
     */
    int pendingState = 0;
    /**
     * Written to the user's "openID" preference twice: in requestMacId, and again once all data is
     * ready. It is cleared in onDestroy.
     */
    String openId = null;
    /**
     * Shared event instance that loginAccount fills with the user name and password before the
     * request is sent.
     */
    LoginEvent2 loginEvent = new LoginEvent2();
    ActivityHelper localDataManager;
    /**
     * A single instance whose flags build up over the flow. Every post sends this same object, so
     * a handler sees every flag set so far, not only the newest one.
     */
    DataDownloadEvent dataDownloadEvent = new DataDownloadEvent();
    /**
     * computeCycleData runs only while this is true. It is cleared just before the run, so later
     * posts that carry the same loaded flags do not run the algorithm again.
     */
    boolean uploadPending = false;
    /**
     * While true, a "data downloaded" event starts the background runnable and the all-ready
     * branch returns early; MainActivity is opened only after it becomes false.
     */
    boolean downloadPending = true;

    /**
     * Compared against the isDeviceChanged value of a login event in handleLoginState. Any value
     * outside 0 to 3 matches no case and is ignored.
     */
    private final int noParamCode = 0;
    private final int noDeviceCode = 1;
    private final int sameDeviceCode = 2;
    private final int forceSyncCode = 3;
    /**
     * Set to 1 on each path where computeCycleData skips the algorithm (no last period date, a
     * last period date that is too old, or no day inputs). It is handed to MainActivity as
     * "isNeedFirstExecAL"; when the algorithm runs it keeps its earlier value.
     */
    private int firstExecAlFlag;
    private Algorithm algorithm;
    /**
     * Receives the OAuth outcome from shareApi and is built with this activity so it can reach
     * back into it.
     */
    private UMAuthListener authListener = new AuthListener(this);

    /**
     * Maps the tapped button (Sina, QQ or WeChat) to a UMeng platform and starts OAuth. The result
     * arrives through authListener once onActivityResult has forwarded the activity result to
     * shareApi.
     */
    public void onClickAuth(View view) {
        SHARE_MEDIA platform = null;
        if (view.getId() == R.id.sina) {
            platform = SHARE_MEDIA.SINA;
        } else if (view.getId() == R.id.qq) {
            platform = SHARE_MEDIA.QQ;
        } else if (view.getId() == R.id.wechat) {
            platform = SHARE_MEDIA.WEIXIN;
        }
        shareApi.doOauthVerify(MyDeviceChooseActivity.this, platform, authListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_device_choose);
        ActivityStack.addActivity(this); // 将当前Activity压入栈
        shareApi = UMShareAPI.get(this);

        // Null when the launching intent has no "type" extra; initViews checks for null, and
        // onClick forwards it as is.
        chooseType = getIntent().getStringExtra("type");

        inflater = LayoutInflater.from(this);
        locationPermissionPending = true;

        localDataManager = new ActivityHelper(this);
        buildType = getResources().getString(R.string.buildType);

        // The activity is tracked both in ActivityStack (above) and in App.activityList; onDestroy
        // removes it from both.
        App.activityList.add(this);
        EventBus.getDefault().register(this);

        // One Algorithm instance is kept for the activity's life, because computeCycleData reads
        // its JSON outputs after running it and saveAlData persists its state later.
        algorithm = new Algorithm(this);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Asks only when the permission is missing and this instance has not asked yet. Request
        // code 106 is matched in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) !=
            PackageManager.PERMISSION_GRANTED && locationPermissionPending) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 106);
            locationPermissionPending = false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] paramArrayOfInt) {
        super.onRequestPermissionsResult(requestCode, permissions, paramArrayOfInt);
        if (requestCode == 106) {
            // Only the first result is checked, since a single permission was requested. The
            // length guard covers an interrupted request, which returns empty arrays. A denial
            // only shows a toast and leaves the screen usable.
            if (paramArrayOfInt.length > 0 && paramArrayOfInt[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(MyDeviceChooseActivity.this, R.string.device_choose_toast, Toast.LENGTH_LONG)
                     .show();
            }
        }
    }

    private void initViews() {
        topBar = (TopBar) findViewById(R.id.topBar);
        topBar.setOnTopBarClickListener(new TopBarClickListener(this));

        chooseShecare1Button = (Button) findViewById(R.id.chooseShecare1);
        chooseShecare1Button.setOnClickListener(this);
        chooseShecare2Button = (Button) findViewById(R.id.chooseShecare2);
        chooseShecare2Button.setOnClickListener(this);

        thirdLoginLayout = (LinearLayout) findViewById(R.id.thirdLoginLayout);
        registerByOtherWayText = (TextView) findViewById(R.id.registerByOtherWayText);
        // A null or empty type leaves the third-party login layout and its caption visible; only
        // the exact value "bindThermometer" hides them.
        if (chooseType != null && chooseType.length() > 0) {
            if (chooseType.equals("bindThermometer")) {
                thirdLoginLayout.setVisibility(View.GONE);
                registerByOtherWayText.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.chooseShecare1:
                // Both buttons forward chooseType unchanged, including null, so the version
                // screens can tell binding apart from other entry paths.
                Intent goToFineSetting1 = new Intent(MyDeviceChooseActivity.this, MyDeviceVersion1Activity.class);
                goToFineSetting1.putExtra("type", chooseType);
                startActivity(goToFineSetting1);
                break;

            case R.id.chooseShecare2:
                Intent goToFineSetting2 = new Intent(MyDeviceChooseActivity.this, MyDeviceVersion2Activity.class);
                goToFineSetting2.putExtra("type", chooseType);
                startActivity(goToFineSetting2);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding here lets UMeng finish the OAuth round trip that onClickAuth began.
        shareApi.onActivityResult(requestCode, resultCode, data);
    }

    final void showLoginProgress() {
        // A non-cancelable spinner: the user cannot back out while login and downloads are in
        // flight, and the dialog closes only through dismissLoginProgress.
        progressDialog = new ProgressDialog(MyDeviceChooseActivity.this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(MyDeviceChooseActivity.this.getString(R.string.logining));
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    final void dismissLoginProgress() {
        // A dialog that exists but is not showing is left alone, and its reference is kept.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Builds one POST and hands it to LoginCallback together with the device ID and credentials.
     * For "god" builds only emailOrPhone is sent, plus serviceID when one is given. Other builds
     * also send the password and this phone's device ID. If adding a field throws a JSONException,
     * the request is never sent and no login event follows.
     */
    private void loginAccount(final String userName, final String userPswd, final String deviceID) {
        HttpRequest httpRequest = new HttpRequest(this);
        loginEvent.setUserName(userName);
        loginEvent.setUserPswd(userPswd);

        final String loginUrl;
        if (buildType.equals("god")) {
            loginUrl = "login/internal.json";
        } else {
            loginUrl = "login/login.json";
        }
        try {
            httpRequest.add("emailOrPhone", userName);
            if (!buildType.equals("god")) {
                httpRequest.add("password", userPswd);
                String PhoneID = DeviceUtil.getDeviceID();
                httpRequest.add("phoneID", PhoneID);
                Logger.i("phoneID = " + PhoneID);
            }

            // serviceID is left out for a null or empty device ID, so the server gets no device to
            // compare against.
            if (deviceID != null && deviceID.length() > 0) {
                httpRequest.add("serviceID", deviceID);
            }
            httpRequest.postAsync(loginUrl, new LoginCallback(this, httpRequest, deviceID, userName, userPswd));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The parameter shadows the loginEvent field. Response code 1 goes on to device handling, 2
     * only closes the dialog, 9 closes it and stores the returned auth token, and any other code
     * is ignored.
     */
    @Subcriber
    private void handleLoginInMyDeviceChoose(final LoginEvent2 loginEvent) {
        switch (loginEvent.getRespCode()) {
            case 1:
                handleLoginState(loginEvent.getIsDeviceChanged());

                break;
            case 2:
                dismissLoginProgress();

                break;
            case 9:
                dismissLoginProgress();
                App.authToken = loginEvent.getAuthToken();
                break;
        }
    }

    /**
     * Trace: 0 only logs, so no download starts and no DataDownloadEvent is posted from here. 1
     * and 3 always download everything. 2 downloads only when no local record exists for
     * App.userName; otherwise it marks all data ready straight away.
     */
    private void handleLoginState(int isDeviceChanged) {
        switch (isDeviceChanged) {
            case noParamCode:
                Logger.i("Login NO_DEVICEID_PARAM_FOUND!");

                break;
            case noDeviceCode:
                Logger.i("Login NO_DEVICEID_FOUND!");
                downloadAllUserData();
                break;
            case sameDeviceCode:
                Logger.i("Login SAME_DEVICEID_FOUND!");
                // 本地没有此用户信息时才下载
                if (!localDataManager.hasUser(App.userName)) {
                    downloadAllUserData();
                } else {
                    // 不下载数据
                    dataDownloadEvent.setAllDataReady();
                    EventBus.getDefault()
                            .post(dataDownloadEvent);
                }

                break;
            case forceSyncCode:
                downloadAllUserData();
                break;
        }
    }

    /**
     * Fires eight asynchronous requests back to back without waiting for any of them, so responses
     * can arrive in any order. requestMacId goes first because it writes the user's local
     * preference row before the other requests are sent. Downloads are not called in dependency
     * order, so no save step may assume another response has arrived.
     */
    private void downloadAllUserData() {
        requestMacId();
        downloadCollections();
        downloadUserInfo();
        downloadCompletedTasks();
        downloadSignsRecords();
        downloadCycles();
        downloadGynaRecords();

        downloadAllTasks();
    }

    /**
     * Stores the user name, password and openID locally, then asks for the MAC ID of hardware type
     * 1. If building the request throws, macIdDone is set and the event is posted, so this step
     * still counts as finished and the flow can complete.
     */
    final void requestMacId() {
        // insertUserName2Local
        localDataManager.insertUserPreference(App.userName, App.userPswd);
        localDataManager.updateUserPreference(App.userName, "openID", openId);

        HttpRequest httpRequest = new HttpRequest(this);
        try {
            httpRequest.add("authToken", App.authToken);
            httpRequest.add("hardwareType", 1);

            httpRequest.postAsync("hardware/obtainMacID.json", new MacIdCallback(this, httpRequest));
        } catch (JSONException e) {
            Logger.i("obtainMacID JSONException!");
            e.printStackTrace();
            dataDownloadEvent.macIdDone = true;
            EventBus.getDefault()
                    .post(dataDownloadEvent);
        }
    }

    /**
     * Keeps only the last entry of the "MACAddresss" array; for ["a", "b"] it stores "b". An empty
     * array returns without touching the stored value or App.macAddress. Errors are logged and
     * swallowed, so a bad response leaves the previous MAC address in place.
     */
    private void saveMacIdData(JSONObject response) {
        Logger.i("start downloadMacIDData2DB!");
        try {
            JSONArray macIdArray = response.getJSONArray("MACAddresss");
            if (macIdArray == null || macIdArray.length() == 0) {
                return;
            }
            String macID = macIdArray.getString(macIdArray.length() - 1);
            localDataManager.updateUserPreference(App.userName, "macAddress", macID);
            App.macAddress = macID;
        } catch (JSONException e1) {
            Logger.i("downloadMacIDData2DB JSONException!");
            e1.printStackTrace();
        }
        catch (Exception e2) {
            Logger.i("downloadMacIDData2DB failed!");
            e2.printStackTrace();
        }
    }

    /**
     * The auth token goes into the query string as is. Each download creates its own HttpRequest
     * and passes it to its callback.
     */
    private void downloadCollections() {
        HttpRequest r = new HttpRequest(this);
        r.getAsync("collection/getAllCollections.json?authToken=" + App.authToken, new CollectionsCallback(this, r));
    }

    private void downloadUserInfo() {
        HttpRequest r = new HttpRequest(this);
        r.getAsync("user/getUserInfo.json?authToken=" + App.authToken, new UserInfoCallback(this, r));
    }

    private void downloadCycles() {
        HttpRequest r = new HttpRequest(this);
        r.getAsync("cycle/getAllCycle.json?authToken=" + App.authToken, new CyclesCallback(this, r));
    }

    /**
     * The key and value lists are parallel and must stay in the same order: the n-th key gets the
     * n-th value. The write also sets "isHealthInfoSynced" to syncFlag. The App fields are updated
     * last, and computeCycleData reads them.
     */
    final void saveUserPeriodPrefs(int mensesLen, int preiodLen, int mensesType, int syncFlag) {
        ArrayList<String> keyList = new ArrayList<>();
        keyList.add("mensesLen");
        keyList.add("periodLen");
        keyList.add("mensesType");
        ArrayList<String> valueList = new ArrayList<>();
        valueList.add(String.valueOf(mensesLen));
        valueList.add(String.valueOf(preiodLen));
        valueList.add(String.valueOf(mensesType));
        localDataManager.updateUserPrefList(App.userName, keyList, valueList, "isHealthInfoSynced",
                syncFlag);
        App.mensesLen = mensesLen;
        App.periodLen = preiodLen;
        App.mensesType = mensesType;
    }

    /**
     * Values arrive as JSON strings and are parsed one by one. If a key is missing, parsing stops
     * at that field, the later fields keep their defaults, and the partly filled summary is still
     * saved with sync type 1.
     */
    private void saveCycleSummary(JSONObject response) {
        CycleSummary cycleSummary = new CycleSummary();
        try {
            cycleSummary.validCycleCount = Integer.valueOf(response.getString("validCycleCount")); // 历史记录的有效周期个数
            cycleSummary.averageMenstruationLength = Float.valueOf(response.getString("averageMenstruationLength")); // 历史记录的平均经期长度
            cycleSummary.menstruationLengthError = Float.valueOf(response.getString("menstruationErrorLength"));
            cycleSummary.averageCycleLength = Float.valueOf(response.getString("averageCycleLength")); // 历史记录的平均周期长度
            cycleSummary.cycleLengthError = Float.valueOf(response.getString("cycleErrorLength"));
            cycleSummary.averageLuteumPhaseLength = Float.valueOf(response.getString("averageLuteumPhaseLength")); // 历史记录的平均黄体期长度
            cycleSummary.abnormalCaseAlert = Integer.valueOf(response.getString("abnormalCaseAlert"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        localDataManager.saveALUserData(cycleSummary, 1);
    }

    /**
     * A day that fails to parse is logged and left out, while the remaining days are still saved
     * together in one call with sync type 1. An empty array saves an empty list.
     */
    private void saveDayOutputs(JSONArray response) {
        List<DayOutput> list = new ArrayList<DayOutput>();
        JSONObject jsonObject;
        for (int i = 0; i < response.length(); i++) {
            try {
                jsonObject = response.getJSONObject(i);
                DayOutput dayOutput = new DayOutput();
                dayOutput.date = DateUtils2.getStringToDate(jsonObject.getString("infoDate"));
                dayOutput.periodAchieveForecast = Integer.valueOf(jsonObject.getString("periodAchieveForecast"));
                dayOutput.periodAchieveConfirm = Integer.valueOf(jsonObject.getString("periodAchieveConfirm"));
                dayOutput.periodAvoidForecast = Integer.valueOf(jsonObject.getString("periodAvoidForecast"));
                dayOutput.periodAvoidConfirm = Integer.valueOf(jsonObject.getString("periodAvoidConfirm"));
                dayOutput.homePageMenstruationEnd = Integer.valueOf(jsonObject.getString("homePageMenstruationEnd"));
                dayOutput.homePageOvulation = Integer.valueOf(jsonObject.getString("homePageOvulation"));
                dayOutput.homePageConceptionChance = Float.valueOf(jsonObject.getString("homePageConceptionChance"));
                dayOutput.homePageNextMenstruation = Integer.valueOf(jsonObject.getString("homePageNextMenstruation"));
                dayOutput.dayOfCycle = Integer.valueOf(jsonObject.getString("dayOfCycle"));
                list.add(dayOutput);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        localDataManager.saveALDayOutput(list, 1);
    }

    private void downloadCompletedTasks() {
        HttpRequest httpRequest = new HttpRequest(this);
        httpRequest.getAsync("task/getComplete.json?authToken=" + App.authToken, new CompleteTasksCallback(this, httpRequest));
    }

    /**
     * Passes the server's JSON array of completed task IDs straight through, stored with sync type
     * 1.
     */
    private void saveCompleteTasks(JSONArray completeTaskIdsJson) {
        localDataManager.insertUserCompleteTaskIDs(completeTaskIdsJson, 1);
    }

    /**
     * The array is sized to the response length up front, so an entry that throws a JSONException
     * leaves a null slot at its index, and that slot is passed on to saveALCycleOutput. Every key
     * is required except nextDangerEndForecast, which defaults to 0 when absent.
     */
    final void saveCycleOutputs(JSONArray response) {
        CycleOutput[] outputs = new CycleOutput[response.length()];
        JSONObject jsonObject;
        for (int i = 0; i < response.length(); i++) {
            try {
                jsonObject = response.getJSONObject(i);
                CycleOutput output = new CycleOutput();
                output.cycleNumber = Integer.valueOf(jsonObject.getString("cycleNumber"));
                output.menstruationStartForecast = Long.valueOf(jsonObject.getString("menstruationStartForecast"));
                output.menstruationEndForecast = Long.valueOf(jsonObject.getString("menstruationEndForecast"));
                output.menstruationStartConfirm = Long.valueOf(jsonObject.getString("menstruationStartConfirm"));
                output.menstruationEndConfirm = Long.valueOf(jsonObject.getString("menstruationEndConfirm"));
                output.peakDay = Long.valueOf(jsonObject.getString("peakDay"));
                output.ovulationDayForecast = Long.valueOf(jsonObject.getString("ovulationDayForecast"));
                output.ovulationDayConfirm = Long.valueOf(jsonObject.getString("ovulationDayConfirm"));
                output.ovulationDayUserRecord = Long.valueOf(jsonObject.getString("ovulationDayUserRecord"));
                output.ovulationDayUserRecordBasis = Integer.valueOf(jsonObject.getString("ovulationDayUserRecordBasis"));
                output.ovulationDayBBTRise = Long.valueOf(jsonObject.getString("ovulationDayBBTRiseDay"));
                output.ovulationDayNextMenstruation = Long.valueOf(jsonObject.getString("ovulationDayNextMenstruation"));
                output.fertileWindowStartForecast = Long.valueOf(jsonObject.getString("fertileStartForecast"));
                output.fertileWindowEndForecast = Long.valueOf(jsonObject.getString("fertileEndForecast"));
                output.fertileWindowStartConfirm = Long.valueOf(jsonObject.getString("fertileStartConfirm"));
                output.fertileWindowEndConfirm = Long.valueOf(jsonObject.getString("fertileEndConfirm"));
                output.dangerWindowStartForecast = Long.valueOf(jsonObject.getString("dangerStartForecast"));
                output.dangerWindowEndForecast = Long.valueOf(jsonObject.getString("dangerEndForecast"));
                output.dangerWindowStartConfirm = Long.valueOf(jsonObject.getString("dangerStartConfirm"));
                output.dangerWindowEndConfirm = Long.valueOf(jsonObject.getString("dangerEndConfirm"));
                output.nextMenstruationStartForecast = Long.valueOf(jsonObject.getString("nextMenstruationStartForecast"));
                output.nextMenstruationEndForecast = Long.valueOf(jsonObject.getString("nextMenstruationEndForecast"));
                output.nextOvulationDayForecast = Long.valueOf(jsonObject.getString("nextOvulateForecast"));
                output.nextFertileWindowStartForecast = Long.valueOf(jsonObject.getString("nextFertileStartForecast"));
                output.nextFertileWindowEndForecast = Long.valueOf(jsonObject.getString("nextFertileEndForecast"));
                output.nextDangerWindowStartForecast = Long.valueOf(jsonObject.getString("nextDangerStartForecast"));
                if (jsonObject.has("nextDangerEndForecast")) {
                    output.nextDangerWindowEndForecast = Long.valueOf(jsonObject.getString("nextDangerEndForecast"));
                } else {
                    output.nextDangerWindowEndForecast = 0L;
                }
                outputs[i] = output;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        localDataManager.saveALCycleOutput(outputs, 1);
    }

    private void downloadSignsRecords() {
        HttpRequest r = new HttpRequest(this);
        r.getAsync("sync/getAllSignsRecords.json?authToken=" + App.authToken, new SignsRecordsCallback(this, r));
    }

    /**
     * Each outer element carries its own "temperatures" array. Readings below 35.0 are skipped, so
     * 34.9 is dropped and 35.0 is kept. The try block wraps the whole inner loop, so one bad
     * reading also drops the rest of that element's list, but not the later outer elements.
     */
    final void saveTemperatures(JSONArray tempList) {
        for (int i = 0; i < tempList.length(); i++) {
            try {
                JSONArray array = tempList.getJSONObject(i)
                                          .getJSONArray("temperatures");
                for (int j = 0; j < array.length(); j++) {
                    JSONObject temp = array.getJSONObject(j);
                    Logger.i(temp.toString());
                    TemperatureRecord b = new TemperatureRecord();
                    b.setTemperatureId(temp.getString("temperatureID"));
                    b.setTemperature(temp.getDouble("basalBodyTempreture"));
                    // 忽略低于35.0的温度记录
                    if (!(b.getTemperature() < 35.0)) {
                        b.setMeasureTime(DateUtils2.getStringToDate(temp.getString("temperatureDate")));
                        b.setSyncType(1);
                        b.setUserName(App.userName);
                        b.setIsBBT(temp.getInt("isBBT"));
                        // A missing or null "deleted" counts as 0, i.e. not deleted.
                        if (!temp.isNull("deleted"))
                            b.setIsDelete(temp.getInt("deleted"));
                        else
                            b.setIsDelete(0);
                        localDataManager.saveTempearatureData(b);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * "memo", "sexTime" and "recordEditDate" are optional; every other key is required, and a
     * record missing one is skipped. Each saved record is marked as synced.
     */
    final void saveMenstrualRecords(JSONArray array) {
        for (int i = 0; i < array.length(); i++) {
            try {
                JSONObject object = array.getJSONObject(i);
                DayRecordHelper b = new DayRecordHelper();
                b.setId(object.getString("id"));
                b.setUserName(App.userName);
                b.setRecordDate(DateUtils2.getStringToDate(object.getString("recordDate")));
                b.setMucusInfo(object.getInt("mucilage"));
                b.setMensesInfo(object.getInt("menstruationProperty"));
                b.setCopulationInfo(object.getInt("hadSex"));
                b.setSymptomInfo(object.getInt("tag"));
                if (object.has("memo"))
                    b.setMemoInfo(object.getString("memo"));
                if (object.has("sexTime"))
                    b.setSexTime(DateUtils2.getStringToDate(object.getString("sexTime")));
                if (object.has("recordEditDate"))
                    b.setRecordEditDate(DateUtils2.getStringToDate(object.getString("recordEditDate")));
                b.setOvulationInfo(object.getInt("ovulatoryTest"));
                b.setIsSynced(1);
                localDataManager.saveRecordData(b);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The last menses record is read back from local storage, not taken from this batch. A
        // null result leaves both the stored lastPeriodDate and App.lastPeriodDate unchanged, and
        // computeCycleData later reads the App value.
        DayRecordHelper mensesRecordData = localDataManager.getLastMensesRecordData(App.userName);
        if (mensesRecordData != null) {
            localDataManager.updateUserPreference(App.userName,
                    "lastPeriodDate",
                    DateUtils2.getDateStr2bit(mensesRecordData.getRecordDate()));
            App.lastPeriodDate = DateUtils2.getDateStr2bit(mensesRecordData.getRecordDate());
        }
    }

    private void downloadGynaRecords() {
        HttpRequest r = new HttpRequest(this);
        r.getAsync("gyna/getAllSignsGynas.json?authToken=" + App.authToken, new GynaCallback(this, r));
    }

    /**
     * Each element is converted to text and parsed again as an object. A missing or null LHdelete
     * is stored as 0. Unlike the other save methods, a JSONException here is thrown to the caller
     * and stops the remaining entries.
     */
    final void saveLhRecords(JSONArray response) throws JSONException {
        for (int i = 0; i < response.length(); i++) {
            JSONObject json = new JSONObject(response.get(i)
                                                     .toString());
            if (!json.isNull("LHdelete"))
                localDataManager.insertRecordLH(App.userName,
                        json.getString("LHDate"),
                        json.getString("LHPaperID"),
                        json.getInt("LHResult"),
                        json.getInt("LHdelete"),
                        1);
            else
                localDataManager.insertRecordLH(App.userName,
                        json.getString("LHDate"),
                        json.getString("LHPaperID"),
                        json.getInt("LHResult"),
                        0,
                        1);
        }
    }

    /**
     * Same shape as saveLhRecords but for HCG keys; a missing or null HCGdelete becomes 0, and
     * errors are thrown to the caller.
     */
    final void saveHcgRecords(JSONArray response) throws JSONException {
        for (int i = 0; i < response.length(); i++) {
            JSONObject json = new JSONObject(response.get(i)
                                                     .toString());
            if (!json.isNull("HCGdelete"))
                localDataManager.insertRecordHCG(App.userName,
                        json.getString("HCGDate"),
                        json.getString("HCGPaperID"),
                        json.getInt("HCGResult"),
                        json.getInt("HCGdelete"),
                        1);
            else
                localDataManager.insertRecordHCG(App.userName,
                        json.getString("HCGDate"),
                        json.getString("HCGPaperID"),
                        json.getInt("HCGResult"),
                        0,
                        1);
        }
    }

    /**
     * Ultrasound entries have no result field, only date, ID and delete flag, and a missing or
     * null BUdelete becomes 0.
     */
    final void saveBuRecords(JSONArray response) throws JSONException {
        for (int i = 0; i < response.length(); i++) {
            JSONObject json = new JSONObject(response.get(i)
                                                     .toString());
            if (!json.isNull("BUdelete"))
                localDataManager.insertRecordBU(App.userName,
                        json.getString("BUDate"),
                        json.getString("BUltraID"),
                        json.getInt("BUdelete"),
                        1);
            else
                localDataManager.insertRecordBU(App.userName, json.getString("BUDate"), json.getString("BUltraID"), 0, 1);
        }
    }

    /**
     * A POST rather than a GET like the other downloads, with the language fixed to "ch". A
     * JSONException while building the request means it is never sent.
     */
    final void downloadAllTasks() {
        HttpRequest httpRequest = new HttpRequest(this);
        try {
            httpRequest.add("authToken", App.authToken);
            httpRequest.add("language", "ch");
            httpRequest.postAsync("task/getAllTask.json", new AllTasksCallback(this, httpRequest));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理下载监听，以便将界面切换至MainActivity
     */
    @Subcriber
    private void handleLoginDownloadMsgInMyDeviceChoose(DataDownloadEvent downloadEvent) {
        // 收到数据则开始处理
        if (downloadEvent.isDataDownloadedOK() && downloadPending) {
            // Each event passes through three independent checks, and one event can trigger more
            // than one of them: it can start the background runnable, run the algorithm once, and
            // open MainActivity once downloadPending is false.
            startDataDownload();
        }

        // Runs only once both user preferences and records have loaded, because computeCycleData
        // reads the period lengths and the last period date that those loads put into App.
        if (downloadEvent.userPrefsLoaded && downloadEvent.recordsLoaded) {
            if (uploadPending) {
                uploadPending = false;
                computeCycleData();
            }
        }
        if (downloadEvent.isAllDataReady()) {
            // 不重复生成
            if (downloadPending)
                return;

            // Only a dialog that is still showing gets the success message.
            if (progressDialog != null) {
                if (progressDialog.isShowing())
                    progressDialog.setMessage(getString(R.string.loginOK));
            }

            markDataDownloaded();

            // openId is written again, and the user name and auth token are saved to app
            // preferences before navigating, so the next launch can pick them up.
            localDataManager.updateUserPreference(App.userName, "openID", openId);
            App.saveUserPreference("userName", App.userName);
            App.saveUserPreference("authToken", App.authToken);

            Intent intent = new Intent(MyDeviceChooseActivity.this, MainActivity.class);
            intent.putExtra("isNeedFirstExecAL", firstExecAlFlag);
            // The dialog is closed before MainActivity starts, so it does not outlive this
            // screen's window.
            dismissLoginProgress();
            startActivity(intent);
        }
    }

    /**
     * Each call starts a new thread. The guard against repeats is the downloadPending check in the
     * event handler.
     */
    private void startDataDownload() {
        // 开启线程
        new Thread(new DataDownloadRunnable(this)).start();
    }

    /**
     * 运行算法
     */
    private void computeCycleData() {
        // A period length of 0 means unset; it is replaced with 5 days and a cycle length of 28,
        // and both are saved. The algorithm is skipped when there is no last period date, when the
        // date is more than two cycles old, or when there are no day inputs. In each of those
        // cases algorithmDone is posted at once. Otherwise the algorithm runs and its three
        // outputs are uploaded.
        CycleSummary cs = new CycleSummary();
        int mensesLen = App.mensesLen;
        if (mensesLen == 0) {
            cs.averageMenstruationLength = 5;
            localDataManager.updateUserPreference(App.userName, "mensesLen", "5");
            App.mensesLen = 5;
        } else {
            cs.averageMenstruationLength = mensesLen;
        }
        int periodLen = App.periodLen;

        if (periodLen == 0) {
            cs.averageCycleLength = 28;
            localDataManager.updateUserPreference(App.userName,
                    "periodLen",
                    "28");
            App.periodLen = 28;
        } else {
            cs.averageCycleLength = periodLen;
        }

        // Null and the empty string are both treated as "no last period".
        if (App.lastPeriodDate == null || "".equals(App.lastPeriodDate)) {
            dataDownloadEvent.algorithmDone = true;
            EventBus.getDefault()
                    .post(dataDownloadEvent);
            firstExecAlFlag = 1;
            return;
        }
        // Appending midnight parses the stored day as the start of that day. The result is
        // compared with now in seconds, so both sides use the same unit.
        long lastPeriodTime = DateUtils2.getStringToDate(App.lastPeriodDate + " 00:00:00");
        // With a 28-day cycle this is 28 × 2 × 86,400 = 4,838,400 seconds, i.e. 56 days after the
        // last period start. The current App.periodLen is used, which may be the 28 default just
        // set above.
        long deadline = lastPeriodTime + App.periodLen * 2 * 24 * 3600; // 向后推2个完美周期为空
        long now = System.currentTimeMillis() / 1000;
        if (deadline < now) {
            dataDownloadEvent.algorithmDone = true;
            EventBus.getDefault()
                    .post(dataDownloadEvent);
            firstExecAlFlag = 1;
        }
        else {
            DayInput[] dayInputs = localDataManager.getDayInputListFromG1Record(App.userName);
            // Logs the summary and every day input before the run, for tracing what the algorithm
            // was given.
            cs.showLog();
            for (int i = 0; i < dayInputs.length; i++) {
                dayInputs[i].showLog();
            }
            if (dayInputs.length == 0) {
                dataDownloadEvent.algorithmDone = true;
                EventBus.getDefault()
                        .post(dataDownloadEvent);
                firstExecAlFlag = 1;
            } else {
                // The outputs are read back from the same algorithm instance right after this
                // call, so the run must finish before uploadCycleData builds its request.
                algorithm.g1FirstLoginG2(cs, dayInputs, 0L);
                uploadCycleData(algorithm.getCycleOutputJson(),
                        algorithm.getDayOutputJson(),
                        algorithm.getUserInfoJson());
            }
        }
    }

    private void markDataDownloaded() {
        // Stored as the string "true", like every other user preference value written here.
        localDataManager.updateUserPreference(App.userName, "isDataDownloaded", "true");
    }

    /**
     * This and the next two methods load the current user's stored data into memory. They are
     * package-visible so that objects in this package can call them.
     */
    final void initCollectionIds() {
        localDataManager.initCollectionIDs2Memory(App.userName);
    }

    final void initUserPreferences() {
        localDataManager.initUserPreferences2Memory(App.userName);
    }

    final void initDayUnitList() {
        localDataManager.initDayUnitDSOutputsList2Memory(App.userName);
    }

    /**
     * Sends the algorithm's cycle, day and user-info JSON in one replaceCycle request;
     * UploadCycleCallback also receives the three payloads. If building the request throws,
     * algorithmDone is set and posted, so the flow still finishes without an upload.
     */
    private void uploadCycleData(JSONArray cycleData, JSONArray dayUnitDSOutputs, JSONObject userInfo) {
        HttpRequest h = new HttpRequest(this);
        try {
            Logger.i("cycleData = " + cycleData.toString());
            Logger.i("userData = " + dayUnitDSOutputs.toString());
            Logger.i("userInfo = " + userInfo.toString());
            h.add("authToken", App.authToken);
            h.add("cycleData", cycleData);
            h.add("userData", dayUnitDSOutputs);
            h.add("userInfo", userInfo);
            h.postAsync("cycle/replaceCycle.json", new UploadCycleCallback(this, h, cycleData, dayUnitDSOutputs, userInfo));
        } catch (JSONException e) {
            Logger.i("UploadCycleData JSONException!");
            e.printStackTrace();
            dataDownloadEvent.algorithmDone = true;
            EventBus.getDefault()
                    .post(dataDownloadEvent);
        }
    }

    private void saveAlData(int syncType) {
        // The sync type is passed through to the algorithm's SQLite save unchanged.
        algorithm.saveALData2Sqlite(syncType);
    }

    /**
     * Undoes everything onCreate registered; without the EventBus unregister, later events would
     * still reach this destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.removeActivity(this); // 将Activity弹出栈
        App.activityList.remove(this);
        EventBus.getDefault().unregister(this);
        openId = null;
        pendingState = 0;
    }
}
