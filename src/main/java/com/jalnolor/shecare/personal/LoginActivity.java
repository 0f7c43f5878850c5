/*
 * Runs the login screen and, after a successful login, the first download of the account's server
 * data into local storage before MainActivity opens. The login request's callback fills one shared
 * LoginEvent and posts it on the EventBus. handleLogin reacts to the event's code and, through
 * handleDeviceCheck, may start downloadAllData. Each download stage reports by setting flags on
 * one shared LoginDownloadEvent and posting it again. handleLoginDownloadMsg reads those flags to
 * start a worker thread once and to navigate once. The stages share state through static fields of
 * App, such as the user name and auth token, and through the local data helper.
 */
package com.jalnolor.shecare.personal;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.common.BaseActivityWithoutS;
import com.jalnolor.shecare.common.helper.ActivityHelper;
import com.jalnolor.shecare.common.al.Algorithm;
import com.jalnolor.shecare.common.al.CycleOutput;
import com.jalnolor.shecare.common.al.CycleSummary;
import com.jalnolor.shecare.common.al.DayInput;
import com.jalnolor.shecare.common.al.DayOutput;
import com.jalnolor.shecare.common.events.LoginDownloadEvent;
import com.jalnolor.shecare.common.events.LoginEvent;
import com.jalnolor.shecare.common.logging.ActivityStack;
import date.DateUtils2;
import com.jalnolor.shecare.common.logging.DeviceUtil;
import com.jalnolor.shecare.common.logging.HttpRequest;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.common.logging.ResultCallbackI;
import com.jalnolor.shecare.main.MainActivity;
import com.jalnolor.shecare.record.model.DayRecordHelper;
import com.jalnolor.shecare.record.model.TemperatureRecord;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subcriber;

/**
 * Also serves as the click listener for the forgot-password link; the login button and the
 * register link get their own anonymous listeners in initViews.
 */
public class LoginActivity extends BaseActivityWithoutS implements View.OnClickListener {
    /**
     * Read once in onCreate from a string resource. The button handler and login compare it with
     * "normal", "alpha" and "god" to choose the endpoint and the parameters to send. With any
     * other value the login button does nothing after its empty-field check.
     */
    String buildType;
    /**
     * Stays null until handleLoginDownloadMsg navigates. Once it is set, a later download event
     * cannot open MainActivity a second time.
     */
    private Intent mainIntent;
    EditText userNameInput;
    EditText passwordInput;
    /**
     * Passed to MainActivity as the "isNeedFirstExecAL" extra. It stays 0 unless
     * computeCycleFirstLogin abandons the first-login calculation, which sets it to 1.
     */
    private int firstExecAL; //是否首次执行算法

    /**
     * One instance is reused for every login attempt. Each attempt overwrites only the fields its
     * response branch sets, so a field such as the captcha image URL keeps an earlier attempt's
     * value when the current branch leaves it alone.
     */
    LoginEvent loginEvent = new LoginEvent();
    /**
     * Gateway to the local store. Every download stage writes through it, keyed by App.userName,
     * and the in-memory caches are loaded through it.
     */
    ActivityHelper userDataHelper;
    /**
     * The same instance runs g1FirstLoginG2 and is then asked for its output JSON and to save its
     * data, so it must not be replaced between those calls.
     */
    private Algorithm algorithm;
    /**
     * Created anew by each showLoginProgress call and set to null by dismissProgressDialog;
     * handleLoginDownloadMsg also changes its message just before navigating.
     */
    private ProgressDialog progressDialog;
    /**
     * These four values are matched against the isDeviceChanged field of a successful login
     * response in handleDeviceCheck.
     */
    private final int noDeviceIdParamFound = 0;                                       // 没有deviceID参数
    private final int noDeviceIdFound = 1;                                            // 数据库中无deviceID
    private final int sameDeviceIdFound = 2;                                          // 相同的deviceID
    private final int deviceCheckFailed = 3;
    /**
     * True until the worker in startDownloadThread begins. handleLoginDownloadMsg starts that
     * worker only while it is true, and navigates only after it has turned false.
     */
    boolean isFirstDownload = true;
    /**
     * One event object shared by all download callbacks and the worker thread. Each stage sets its
     * own ready or failed flag on it and posts it again, so every post carries all the flags set
     * so far.
     */
    LoginDownloadEvent downloadEvent = new LoginDownloadEvent();
    /**
     * When true, handleLoginDownloadMsg reruns computeCycleFirstLogin once cycle data and the
     * calculation are both reported done, and clears it again.
     */
    boolean waitingForCycleCalc = false;
    /**
     * Set in onCreate; onClickAuth starts authorization through it and onActivityResult forwards
     * results to it.
     */
    private UMShareAPI shareApi = null;
    /**
     * Set to 1 by authListener.onComplete, and back to 0 on error, on cancel and in onDestroy.
     */
    int shareLoginState = 0; //0-没有第三方登录当前状态为1-第三方登录中
    /**
     * Written to the user's "openID" preference in obtainMacId and again just before navigation;
     * onDestroy resets it to null.
     */
    String openId = null;
    /**
     * Time in milliseconds of the last back press that showed the leave prompt. Because it starts
     * at 0, the first press always shows the prompt.
     */
    private long lastBackPressTime = 0;

    /**
     * Made visible by handleLogin's code 5 branch, and nothing here hides it again. While it is
     * visible, the button demands a non-empty code and login sends it as verifyCode.
     */
    private EditText validateCodeInput;
    private ImageView validateImage;

    private Button loginButton;
    private TextView registerText;

    /**
     * 分享登录
     *
     * @param view view
     */
    public void onClickAuth(View view) {
        // Maps the tapped view to a platform. A view with any other ID leaves platform null, which
        // is passed to doOauthVerify as is. The outcome arrives in authListener, which only
        // updates shareLoginState.
        SHARE_MEDIA platform = null;
        if (view.getId() == R.id.sina) {
            platform = SHARE_MEDIA.SINA;
        } else if (view.getId() == R.id.qq) {
            platform = SHARE_MEDIA.QQ;
        } else if (view.getId() == R.id.wechat) {
            platform = SHARE_MEDIA.WEIXIN;
        }
        shareApi.doOauthVerify(this, platform, authListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isTaskRoot();
        shareApi = UMShareAPI.get(this);

        // A launch that only brought an existing task to the front ends here, before the layout is
        // set and before the EventBus registration is made.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        setContentView(R.layout.activity_login);
        buildType = getResources().getString(R.string.buildType);

        App.activityList.add(this);
        ActivityStack.addActivity(this);
        // Registration has to come before any request is posted, because every login and download
        // result reaches this activity only as an EventBus event.
        EventBus.getDefault().register(this);

        algorithm = new Algorithm(this);
        userDataHelper = new ActivityHelper(this);

        // Runs after setContentView, because the view lookups read the inflated layout.
        initViews();
    }

    /**
     * Looks up the input, captcha and link views and wires the three click listeners.
     */
    private void initViews() {
        userNameInput = findViewById(R.id.login_editText_user_name);
        passwordInput = findViewById(R.id.login_editText_pswd);
        loginButton = findViewById(R.id.login_btn);
        validateCodeInput = findViewById(R.id.login_validate_code);
        validateImage = findViewById(R.id.login_validate_image);
        registerText = findViewById(R.id.tv_register_new);

        // The forgot-password link uses the activity itself as its listener, and onClick handles
        // it.
        findViewById(R.id.tv_forget_pswd).setOnClickListener(this);

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The name is trimmed and lowercased, so " UserA01 " becomes "usera01"; the
                // password is only trimmed.
                String userName = userNameInput.getText().toString().trim().toLowerCase();
                String password = passwordInput.getText().toString().trim();

                // App.userName is set before the empty-field check, so even a rejected attempt
                // replaces the cached name that the download stages key their storage on.
                App.userName = userName;
                // Rejects an empty name or password, and also an empty captcha once the captcha
                // field has been made visible.
                if ("".equals(userName) || "".equals(password) || (validateCodeInput.getVisibility() == View.VISIBLE && validateCodeInput.getText().toString().trim().isEmpty())) {
                    Toast.makeText(LoginActivity.this, R.string.name_and_pass_empty, Toast.LENGTH_SHORT).show();
                    return;
                }

                // Normal and alpha builds need a network check and send an empty serviceID, which
                // login then leaves out. God builds skip the check and send neither a password nor
                // a serviceID. The two conditions can never both match, and any other buildType
                // sends nothing.
                if (buildType.equals("normal") || buildType.equals("alpha")) {
                    if (!DeviceUtil.isNetworkAvailable()) {
                        Toast.makeText(LoginActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The dialog is shown before the request goes out, so the attempt's outcome
                    // paths are what dismiss it.
                    showLoginProgress();
                    login(userName, password, "");
                }

                if (buildType.equals("god")) {
                    showLoginProgress();
                    login(userName, null, null);
                }
            }
        });

        registerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplication(), RegisterActivity.class);
                startActivity(intent);
                // Slides the register screen in from the right; the login screen is not finished
                // and stays underneath.
                overridePendingTransition(R.anim.anim_translate_in_from_right, R.anim.anim_translate_out_to_left);
            }
        });
    }

    /**
     * Builds a new spinner dialog and keeps it in progressDialog for dismissProgressDialog. The
     * user can't cancel it, so it stays up until a handler dismisses it.
     */
    final void showLoginProgress() {
        progressDialog = new ProgressDialog(this);
        // The message choice below looks up the stored "userName" key using the input trimmed but
        // not lowercased, unlike the name that login sends.
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        // 判断首次登陆显示不同的等待提示信息
        if (userDataHelper.getSqliteKeyValue(userNameInput.getText().toString().trim(), "userName") == null) {
            progressDialog.setMessage(getString(R.string.firstLogining));
        } else {
            progressDialog.setMessage(getString(R.string.logining));
        }
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    private void login(String userName, String password, String serviceID) {
        // Builds and posts one login request. For a parsed reply, the callback only records the
        // result on the shared loginEvent and posts it, and handleLogin does the rest. An
        // unparsable body and a failed request both reach onFailed.
        HttpRequest loginHttpReq = new HttpRequest(this);

        // 事件对象设置，其内容将带入反馈消息处理方法中
        loginEvent.setUserName(userName);
        loginEvent.setUserPswd(password);

        // God builds post to the internal endpoint; all other builds use the normal login path.
        String url = "login/login.json";
        if (buildType.equals("god")) {
            url = "login/internal.json";
        }

        try {
            // 请求参数
            loginHttpReq.add("emailOrPhone", userName);

            // Only builds other than god send the password and the device ID.
            if (!buildType.equals("god")) {
                loginHttpReq.add("password", password);

                // 获取设备ID，并发送请求参数
                String deviceID = DeviceUtil.getDeviceID();
                loginHttpReq.add("phoneID", deviceID);
                Logger.i("phoneID = " + deviceID);
            }

            // serviceID is added only when it is non-null and non-empty, so both the "" and the
            // null passed by the button leave it out.
            if (serviceID != null && serviceID.length() > 0)
                loginHttpReq.add("serviceID", serviceID);

            // The field's visibility decides whether the captcha is sent, so once handleLogin has
            // revealed the field, every later attempt sends it.
            if (validateCodeInput.getVisibility() == View.VISIBLE) {
                loginHttpReq.add("verifyCode", validateCodeInput.getText().toString().trim());
            }

            loginHttpReq.postAsync(url, new ResultCallbackI() {
                @Override
                public void onSuccess(String result) {
                    // 关闭HTTP请求实例
                    if (loginHttpReq != null) {
                        // The request is closed before parsing, so it is released even when the
                        // body turns out to be malformed.
                        loginHttpReq.close();
                    }

                    try {
                        JSONObject responseJson = new JSONObject(result);
                        // A missing or non-numeric code throws JSONException and falls through to
                        // onFailed below, which treats it like a network failure.
                        int code = responseJson.getInt("code");
                        switch (code) {
                            // Success needs isDeviceChanged, loginWay and data.authToken; if any
                            // of them is missing, the exception sends the attempt to onFailed.
                            // isDeviceChanged later picks the download path in handleDeviceCheck.
                            case LoginEvent.LOGINSUCCESS:
                                loginEvent.setRespCode(LoginEvent.LOGINSUCCESS);
                                loginEvent.setIsDeviceChanged(responseJson.getInt("isDeviceChanged"));
                                loginEvent.setLoginWay(responseJson.getString("loginWay"));
                                JSONObject dataObj1 = responseJson.getJSONObject("data");
                                String authToken = dataObj1.getString("authToken");
                                loginEvent.setAuthToken(authToken);
                                // The password from the button is kept on the event alongside the
                                // token.
                                loginEvent.setPassword(password);
                                EventBus.getDefault().post(loginEvent);
                                break;
                            case LoginEvent.EMAILORPHONEERROR:
                                loginEvent.setRespCode(LoginEvent.EMAILORPHONEERROR);
                                EventBus.getDefault().post(loginEvent);
                                break;
                            case LoginEvent.PASSWORDERROR:
                                loginEvent.setRespCode(LoginEvent.PASSWORDERROR);
                                EventBus.getDefault().post(loginEvent);
                                break;
                            // The four captcha-related codes each read a new captcha image URL
                            // from data.imageUrl, which handleLogin loads into validateImage.
                            case LoginEvent.INPUTVALID:
                                loginEvent.setRespCode(LoginEvent.INPUTVALID);
                                JSONObject dataObj = responseJson.getJSONObject("data");
                                String imageUrl = dataObj.getString("imageUrl");
                                loginEvent.setImageUrl(imageUrl);
                                EventBus.getDefault().post(loginEvent);
                                break;
                            case LoginEvent.OUTCAPTCHA:
                                loginEvent.setRespCode(LoginEvent.OUTCAPTCHA);
                                JSONObject dataObj3 = responseJson.getJSONObject("data");
                                String imageUrl3 = dataObj3.getString("imageUrl");
                                loginEvent.setImageUrl(imageUrl3);
                                EventBus.getDefault().post(loginEvent);
                                break;
                            case LoginEvent.CAPTCHAFAIL:
                                loginEvent.setRespCode(LoginEvent.CAPTCHAFAIL);
                                JSONObject dataObj4 = responseJson.getJSONObject("data");
                                String imageUrl4 = dataObj4.getString("imageUrl");
                                loginEvent.setImageUrl(imageUrl4);
                                EventBus.getDefault().post(loginEvent);
                                break;
                            case LoginEvent.CAPTCHANULL:
                                loginEvent.setRespCode(LoginEvent.CAPTCHANULL);
                                JSONObject dataObj5 = responseJson.getJSONObject("data");
                                String imageUrl5 = dataObj5.getString("imageUrl");
                                loginEvent.setImageUrl(imageUrl5);
                                EventBus.getDefault().post(loginEvent);
                                break;
                            // Any server code not listed is reported as OTHERERRORS.
                            default:
                                loginEvent.setRespCode(LoginEvent.OTHERERRORS);
                                EventBus.getDefault().post(loginEvent);
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        onFailed();
                    }
                }

                @Override
                public void onFailed() {
                    // Closes the waiting dialog so the user can retry. It is reached both for a
                    // failed request and for a reply that can't be parsed.
                    dismissProgressDialog();
                    Toast.makeText(LoginActivity.this, R.string.network_error, Toast.LENGTH_LONG).show();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives each LoginEvent posted from login's callback and switches on its numeric response
     * code. Codes 2 to 9 all close the dialog. Code 1 leaves it up, because handleDeviceCheck may
     * go on to download data, and that ends in navigation.
     */
    @Subcriber
    private void handleLogin(LoginEvent loginEvent) {
        switch (loginEvent.getRespCode()) {
            case 1:
                handleDeviceCheck(loginEvent.getIsDeviceChanged());
                break;
            case 2:
                dismissProgressDialog();
                // Code 2 closes the dialog without showing any message.
                break;
            case 3:
                dismissProgressDialog();
                // Codes 3 and 4 show the same name-or-password message.
                Toast.makeText(getApplicationContext(), R.string.name_or_pass_fail, Toast.LENGTH_SHORT).show();
                break;
            case 4:
                dismissProgressDialog();
                Toast.makeText(getApplicationContext(), R.string.name_or_pass_fail, Toast.LENGTH_SHORT).show();
                break;
            case 5:
                // 需要输入验证码
                dismissProgressDialog();
                // Both the captcha input and its image are revealed, and the image is filled from
                // the URL the response carried.
                validateCodeInput.setVisibility(View.VISIBLE);
                validateImage.setVisibility(View.VISIBLE);
                Toast.makeText(getApplicationContext(), R.string.name_or_pass_fail, Toast.LENGTH_SHORT).show();
                //更新验证码
                Glide.with(this).load(loginEvent.getImageUrl()).into(validateImage);
                break;
            case 6:
                dismissProgressDialog();
                //验证码为空
                Toast.makeText(getApplicationContext(), R.string.captcha_null, Toast.LENGTH_SHORT).show();
                // Codes 6 to 8 each show their own message and load a fresh captcha image into the
                // image view.
                Glide.with(this).load(loginEvent.getImageUrl()).into(validateImage);
                break;
            case 7:
                dismissProgressDialog();
                //验证码错误
                Toast.makeText(getApplicationContext(), R.string.captcha_fail, Toast.LENGTH_SHORT).show();
                Glide.with(this).load(loginEvent.getImageUrl()).into(validateImage);
                break;
            case 8:
                dismissProgressDialog();
                //验证码超时
                Toast.makeText(getApplicationContext(), R.string.captcha_out, Toast.LENGTH_SHORT).show();
                Glide.with(this).load(loginEvent.getImageUrl()).into(validateImage);
                break;
            case 9:
                dismissProgressDialog();
                // Stores the token in App.authToken, which obtainMacId and every download and
                // upload request in this class read.
                App.authToken = loginEvent.getAuthToken();
                break;
            default:
                break;
        }
    }

    /**
     * Chooses how much data to fetch from the isDeviceChanged value. Flag 0 only logs. Flags 1 and
     * 3 always download everything. Flag 2 downloads only when the local store has no record of
     * App.userName, and otherwise reports all data ready at once so that handleLoginDownloadMsg
     * can go straight on. Other values do nothing.
     */
    private void handleDeviceCheck(int deviceChangeFlag) {
        switch (deviceChangeFlag) {
            case noDeviceIdParamFound:
                Logger.i("Login NO_DEVICEID_PARAM_FOUND!");
                break;
            case noDeviceIdFound:
                Logger.i("Login NO_DEVICEID_FOUND!");
                downloadAllData();
                break;
            case sameDeviceIdFound:
                Logger.i("Login SAME_DEVICEID_FOUND!");
                if (userDataHelper.hasUser(App.userName)) {
                    // For a known user on the same device, local data is reused: setAllDataReady
                    // and one post take the place of all eight requests.
                    downloadEvent.setAllDataReady();
                    EventBus.getDefault().post(downloadEvent);
                } else {
                    downloadAllData();
                }
                break;
            case deviceCheckFailed:
                downloadAllData();
                break;
            default:
                break;
        }
    }

    /**
     * Safe to call repeatedly and when no dialog exists. It dismisses only a dialog that is
     * showing and then drops the reference, so the next showLoginProgress builds a new one.
     */
    final void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Fires eight asynchronous operations back to back without waiting for any of them. Their
     * replies can come back in any order, and each reports only through flags on downloadEvent.
     * obtainMacId goes first, and its preference writes run synchronously before the first request
     * is sent.
     */
    private void downloadAllData() {
        obtainMacId();
        getAllCollections();
        getUserInfo();
        getCompleteTasks();
        getAllSignsRecords();
        getAllCycle();
        getAllSignsGynas();
        getAllTasks();
    }

    /**
     * Writes the user preference and the openID locally, then posts the token and hardwareType 1
     * to the MAC address endpoint.
     */
    final void obtainMacId() {
        userDataHelper.insertUserPreference(App.userName, App.userPswd);
        userDataHelper.updateUserPreference(App.userName, "openID", openId);
        HttpRequest obtainMacIDHttpReq = new HttpRequest(this);

        try {
            obtainMacIDHttpReq.add("authToken", App.authToken);
            obtainMacIDHttpReq.add("hardwareType", 1);
            obtainMacIDHttpReq.postAsync("hardware/obtainMacID.json", new ResultCallbackI() {
                @Override
                public void onSuccess(String msg) {
                    if (obtainMacIDHttpReq != null)
                        obtainMacIDHttpReq.close();

                    try {
                        // 接收反馈信息
                        JSONObject respJson = new JSONObject(msg);
                        int errorCode = respJson.getInt("code");
                        switch (errorCode) {
                            // A 200 stores the address and then reports success. macIdSucceed is
                            // set even when the list is empty or unreadable, because
                            // downloadMacIdData swallows its own errors.
                            case 200:
                                downloadMacIdData(respJson.getJSONObject("data"));
                                downloadEvent.macIdSucceed = true;
                                EventBus.getDefault().post(downloadEvent);
                                break;
                            // Code 500, any unlisted code, a parse error, a failed request and an
                            // error while adding parameters all set macIdFailed.
                            case 500:
                                downloadEvent.macIdFailed = true;
                                EventBus.getDefault().post(downloadEvent);
                                break;
                            // Codes 501, 502, 504 and 999 only log: no flag is set and nothing is
                            // posted, so this stage reports neither success nor failure.
                            case 501:
                                // 登录超时，请登录重新获取数据
                                Logger.i("MacID error 501!");
                                break;
                            case 502:
                                Logger.i("MacID error 502!");
                                break;
                            case 504:
                                Logger.i("MacID error 504!");
                                break;
                            case 999:
                                Logger.i("MacID error 999!");
                                break;
                            default:
                                downloadEvent.macIdFailed = true;
                                EventBus.getDefault().post(downloadEvent);
                                break;
                        }
                    } catch (JSONException e) {
                        Logger.i("obtainMacID JSONException!");
                        e.printStackTrace();
                        downloadEvent.macIdFailed = true;
                        EventBus.getDefault().post(downloadEvent);
                    }
                }

                @Override
                public void onFailed() {
                    downloadEvent.macIdFailed = true;
                    EventBus.getDefault().post(downloadEvent);
                }
            });
        } catch (JSONException e) {
            Logger.i("obtainMacID JSONException!");
            e.printStackTrace();
            downloadEvent.macIdFailed = true;
            EventBus.getDefault().post(downloadEvent);
        }
    }

    /**
     * Stores the last entry of the MACAddresss array both in the user preference and in
     * App.macAddress; an array of three entries, for example, yields the entry at index 2. An
     * empty array leaves both untouched, and any exception is logged and swallowed.
     */
    private void downloadMacIdData(JSONObject dataObj) {
        Logger.i("start downloadMacIDData2DB!");
        JSONArray MACAddresss;

        try {
            MACAddresss = dataObj.getJSONArray("MACAddresss");
            if (MACAddresss == null || MACAddresss.length() == 0) {
                return;
            }
            // 取数组最后一个数值
            String macAddress = MACAddresss.getString(MACAddresss.length() - 1);
            userDataHelper.updateUserPreference(App.userName, "macAddress", macAddress);
            App.macAddress = macAddress;
        } catch (JSONException e) {
            Logger.i("downloadMacIDData2DB JSONException!");
            e.printStackTrace();
        } catch (Exception e) {
            Logger.i("downloadMacIDData2DB failed!");
            e.printStackTrace();
        }
    }

    /**
     * Sends the token in the query string. A 200 saves the collection IDs, loads them into memory
     * and then marks collections ready. Codes 501, 502 and 504 report nothing. Any other code, a
     * parse error or a failed request sets collectionsFailed.
     */
    private void getAllCollections() {
        HttpRequest getAllCollections = new HttpRequest(this);
        getAllCollections.getAsync("collection/getAllCollections.json?authToken=" +
                App.authToken, new ResultCallbackI() {
            @Override
            public void onSuccess(String msg) {
                if (getAllCollections != null) getAllCollections.close();

                try {
                    // 接收反馈信息
                    JSONObject respJson = new JSONObject(msg);
                    int errorCode = respJson.getInt("code");
                    switch (errorCode) {
                        case 200:
                            // 解析数据信息
                            JSONArray completeArray = respJson.getJSONArray("data");
                            userDataHelper.saveUserCollectionIDs(completeArray, 1);
                            // Loading into memory comes after the save, so the cache reflects what
                            // was just stored; getAllTasks repeats this load after saving tasks.
                            initCollectionIds();
                            downloadEvent.setCollectionsReady();
                            EventBus.getDefault().post(downloadEvent);
                            break;
                        case 501:
                            break;
                        case 502:
                            Logger.i("getAllCollections error 502!");
                            break;
                        case 504:
                            Logger.i("getAllCollections error 504!");
                            break;
                        default:
                            downloadEvent.collectionsFailed = true;
                            EventBus.getDefault().post(downloadEvent);
                            break;
                    }
                } catch (JSONException e) {
                    Logger.i("getAllCollections JSONException!");
                    e.printStackTrace();
                    downloadEvent.collectionsFailed = true;
                    EventBus.getDefault().post(downloadEvent);
                }
            }

            @Override
            public void onFailed() {
                downloadEvent.collectionsFailed = true;
                EventBus.getDefault().post(downloadEvent);
            }
        });
    }

    /**
     * Copies profile fields into local preferences. A 200 stores them without setting any ready
     * flag and without posting. Codes 500, 501, 504 and 999 do nothing beyond logging. Only other
     * codes, parse errors and failed requests set userDataFailed.
     */
    private void getUserInfo() {
        HttpRequest getUserInfoHttpReq = new HttpRequest(this);

        getUserInfoHttpReq.getAsync("user/getUserInfo.json?authToken=" + App.authToken, new ResultCallbackI() {
            @Override
            public void onSuccess(String result) {
                if (getUserInfoHttpReq != null)
                    getUserInfoHttpReq.close();

                try {
                    // 接收反馈信息
                    JSONObject respJson = new JSONObject(result);
                    int errorCode = respJson.getInt("code");
                    switch (errorCode) {
                        case 200:
                            // 解析数据信息
                            JSONObject dataJson = respJson.getJSONObject("data");
                            String userName = App.userName;
                            int personePhoto = dataJson.getInt("personalPhoto");
                            String nickName = dataJson.getString("nickName");
                            // An avatar index outside 0 to 4 becomes 0, so 3 stays 3 while 7 and
                            // -1 become 0.
                            personePhoto = personePhoto >= 0 && personePhoto < 5 ? personePhoto : 0;
                            // The stored nickname is the server's nickName unless it or
                            // App.userName is empty or null; in that case App.userName is used if
                            // it is usable, and nickName otherwise. A user "usera01" with nickName
                            // "" stores "usera01"; with nickName "Moon" it stores "Moon". The
                            // equals calls come first, but "".equals(null) is false, so a null
                            // doesn't throw.
                            userName = "".equals(userName) || "".equals(nickName) || userName == null || nickName == null ? (!"".equals(userName) && userName != null ? userName :
                                    nickName) : nickName;

                            String title = dataJson.getString("title");
                            String birthday = dataJson.getString("birthday");
                            // The text "null" stores no birth date. For any other value only the
                            // part before the first space is stored, which drops a trailing time;
                            // a date without a time is stored whole.
                            if (!"null".equals(birthday))
                                userDataHelper.updateUserPreference(App.userName, "birthDate",
                                        birthday.indexOf(' ') < 0 ? birthday : birthday.substring(0, birthday.indexOf(' ')));
                            userDataHelper.updateUserPreference(App.userName, "title", title);
                            // The avatar index and the chosen nickname go through a different
                            // helper call from the preferences written above.
                            userDataHelper.updateUserPreDayUserUnitList(App.userName, "personePhoto", String.valueOf(personePhoto));
                            userDataHelper.updateUserPreDayUserUnitList(App.userName, "nickName", userName);
                            break;
                        case 500:
                            // 检查身份验证的错误代码
                            break;
                        case 501:
                            // 登录超时，请登录重新获取数据
                            break;
                        case 504:
                            // 权限错误
                            Logger.i("getUserInfo error 504!");
                            break;
                        case 999:
                            // 服务器异常，请联系技术支持
                            Logger.i("getUserInfo error 999!");
                            break;
                        default:
                            downloadEvent.userDataFailed = true;
                            EventBus.getDefault().post(downloadEvent);
                            break;
                    }
                } catch (JSONException e) {
                    Logger.i("getUserInfo JSONException!");
                    e.printStackTrace();
                    downloadEvent.userDataFailed = true;
                    EventBus.getDefault().post(downloadEvent);
                }
            }

            @Override
            public void onFailed() {
                downloadEvent.userDataFailed = true;
                EventBus.getDefault().post(downloadEvent);
            }
        });
    }

    /**
     * Loads the server's cycle results and cycle summary. When something is missing, a 200 falls
     * back to computeCycleFirstLogin, whose upload callbacks report calcDone or calcFailed.
     * cycleDataReady is set only when the server says the summary was already computed.
     */
    private void getAllCycle() {
        HttpRequest getAllCycleHttpReq = new HttpRequest(this);
        getAllCycleHttpReq.getAsync("cycle/getAllCycle.json?authToken=" + App.authToken, new ResultCallbackI() {
            @Override
            public void onSuccess(String result) {
                if (getAllCycleHttpReq != null)
                    getAllCycleHttpReq.close();

                try {
                    // 接收反馈信息
                    JSONObject respJson = new JSONObject(result);
                    int errorCode = respJson.getInt("code");
                    switch (errorCode) {
                        case 200:
                            // 解析数据信息
                            JSONObject dataObj = respJson.getJSONObject("data");
                            JSONArray cycleDataArray = dataObj.getJSONArray("cycleData");
                            // An empty cycleData array means there are no server results to copy,
                            // so the results are computed locally instead.
                            if (cycleDataArray == null || cycleDataArray.length() == 0) {
                                computeCycleFirstLogin();
                            } else {
                                // The one-argument overload only parses the results and stores
                                // them locally; it uploads nothing.
                                saveCycleOutput(cycleDataArray);
                            }

                            // 解析用户参数
                            JSONObject userDataJsonObject = dataObj.getJSONObject("userData");
                            // 判断是否已执行过内部算法
                            if (userDataJsonObject.getInt("initComputeFlag") == 0) {
                                // 缺少参数，需要先执行内部算法，成功后上传所有新产生的参数
                                computeCycleFirstLogin();
                            } else {
                                // Order matters here: the summary is saved before the preferences
                                // and day outputs are loaded into memory, and only after that is
                                // cycle data reported ready.
                                saveUserData(userDataJsonObject);
                                initUserPreferences();
                                initDayUnitDsOutputs();
                                downloadEvent.setCycleDataReady();
                                EventBus.getDefault().post(downloadEvent);
                            }
                            break;
                        // Codes 501, 504 and 999 set no flag; only unlisted codes, parse errors
                        // and failed requests set cycleDataFailed.
                        case 501:
                            // 登录超时，请登录重新获取数据
                            break;
                        case 504:
                            // 操作错误
                            Logger.i("getAllCycle error 504!");
                            break;
                        case 999:
                            // 服务器异常，请联系技术支持
                            Logger.i("getAllCycle error 999!");
                            break;
                        default:
                            downloadEvent.cycleDataFailed = true;
                            EventBus.getDefault().post(downloadEvent);
                            break;
                    }
                } catch (JSONException e) {
                    Logger.i("getAllCycle JSONException!");
                    downloadEvent.cycleDataFailed = true;
                    e.printStackTrace();
                    EventBus.getDefault().post(downloadEvent);
                }
            }

            @Override
            public void onFailed() {
                downloadEvent.cycleDataFailed = true;
                EventBus.getDefault().post(downloadEvent);
            }
        });
    }

    /**
     * Builds a first cycle locally when the server has none. Menstruation and cycle lengths of
     * zero default to 5 and 28 days, both in memory and in storage. The run is abandoned, with
     * calcFailed posted and firstExecAL set to 1, when there is no last period date, when that
     * date is more than two cycles back, or when the store yields no day inputs.
     */
    private void computeCycleFirstLogin() {
        CycleSummary cycleSummary = new CycleSummary();

        // 取用户最后一次大姨妈信息
        int lastMensesLen = App.mensesLen;
        int lastMensesGap = App.periodLen;

        // 重要用户参数初始化
        if (lastMensesLen == 0) {
            // The default is written to storage as well as to App, so later reads of the
            // preference see 5 rather than 0.
            lastMensesLen = 5;
            userDataHelper.updateUserPreference(App.userName, "mensesLen", "5");
            App.mensesLen = 5;
        }
        if (lastMensesGap == 0) {
            lastMensesGap = 28;
            userDataHelper.updateUserPreference(App.userName, "periodLen", "28");
            App.periodLen = 28;
        }

        // 先判断最后一次大姨妈时间是否在两个周期以内
        if (App.lastPeriodDate == null || "".equals(App.lastPeriodDate)) {
            // 最后一次大姨妈时间为空
            downloadEvent.calcFailed = true;
            // With no last period date there is nothing to anchor a cycle to, so the calculation
            // reports failure straight away.
            EventBus.getDefault().post(downloadEvent);
            firstExecAL = 1;
        } else {
            // The test is done in seconds: the date parsed at midnight, plus two cycles, is
            // compared with currentTimeMillis()/1000. With a 28-day cycle the window is
            // 28*2*24*3600 = 4,838,400 seconds, or 56 days, so a last period 60 days ago fails and
            // one 40 days ago passes. App.periodLen has already been defaulted above, so a stored
            // 0 can't shrink the window to nothing.
            if (DateUtils2.getStringToDate(App.lastPeriodDate + " 00:00:00") + App.periodLen * 2
                    * 24 * 3600 < System.currentTimeMillis() / 1000) {
                // 超过两个周期，则不自动补充大姨妈信息
                downloadEvent.calcFailed = true;
                EventBus.getDefault().post(downloadEvent);
                firstExecAL = 1;
            } else {
                // 在两个周期以内，根据初始化信息，自动补充一个大姨妈
                cycleSummary.averageMenstruationLength = lastMensesLen;
                cycleSummary.averageCycleLength = lastMensesGap;

                // Day inputs are read from local storage for App.userName, and the loop below only
                // logs them.
                DayInput[] dayInputList = userDataHelper.getDayInputListFromG1Record(App.userName);

                cycleSummary.showLog();
                for (int i = 0; i < dayInputList.length; i++) {
                    dayInputList[i].showLog();
                }
                // 预防异常情况下数据错误，导致数组为0
                if (dayInputList.length == 0) {
                    // An empty input list would give the algorithm nothing to work on, so this
                    // case is reported as a failed calculation.
                    downloadEvent.calcFailed = true;
                    EventBus.getDefault().post(downloadEvent);
                    firstExecAL = 1;
                } else {
                    // Results are uploaded first; they are saved locally by saveALData(1) only
                    // after the server answers 200.
                    algorithm.g1FirstLoginG2(cycleSummary, dayInputList, 0);
                    // 内部算法执行成功后，上传运算结果，包括周期结果数组、周期天数组及用户总参数

                    saveCycleOutput(algorithm.getCycleOutputJson(),
                            algorithm.getDayOutputJson(), algorithm.getUserInfoJson());
                }
            }
        }
    }

    /**
     * Uploads the three locally computed result sets to the replace-cycle endpoint. Only a 200
     * counts as success: it saves the algorithm data locally, loads the day outputs into memory
     * and sets calcDone. Every other code, a parse error, a failed request or an error while
     * adding parameters sets calcFailed.
     */
    private void saveCycleOutput(final JSONArray cycleData, final JSONArray userData,
                                 final JSONObject userInfo) {
        final HttpRequest saveCycleDataReq = new HttpRequest(this);
        try {
            Logger.i("cycleData = " + cycleData.toString());
            Logger.i("userData = " + userData.toString());
            Logger.i("userInfo = " + userInfo.toString());

            // All three payloads go out in one request together with the token.
            saveCycleDataReq.add("authToken", App.authToken);
            // 设置周期结果数组
            saveCycleDataReq.add("cycleData", cycleData);
            // 设置周期天数组
            saveCycleDataReq.add("userData", userData);

            // 设置用户总参数
            saveCycleDataReq.add("userInfo", userInfo);

            saveCycleDataReq.postAsync("cycle/replaceCycle.json", new ResultCallbackI() {
                @Override
                public void onSuccess(String msg) {
                    if (saveCycleDataReq != null)
                        saveCycleDataReq.close();
                    try {
                        // 接收反馈信息
                        JSONObject respJson = new JSONObject(msg);
                        int errorCode = respJson.getInt("code");
                        switch (errorCode) {
                            case 200:
                                // 周期内部算法计算结果上传成功
                                saveALData(1);
                                // 取初始化周期信息向用户展示
                                initDayUnitDsOutputs();

                                // calcDone is set only after the local save and the memory load,
                                // so a handler that sees it can rely on both.
                                downloadEvent.setCalcDone();
                                EventBus.getDefault().post(downloadEvent);
                                break;
                            // Code 501 has no break, so it falls through to the 502 branch and
                            // also reports calcFailed.
                            case 501:
                                // 登录超时，请登录重新获取数据
                            case 502:
                                downloadEvent.calcFailed = true;
                                EventBus.getDefault().post(downloadEvent);
                                break;
                            case 504:
                                // 操作错误
                                downloadEvent.calcFailed = true;
                                EventBus.getDefault().post(downloadEvent);
                                break;
                            case 999:
                                // 服务器异常，请联系技术支持
                                downloadEvent.calcFailed = true;
                                EventBus.getDefault().post(downloadEvent);
                                break;
                            default:
                                downloadEvent.calcFailed = true;
                                EventBus.getDefault().post(downloadEvent);
                                break;
                        }
                    } catch (JSONException e) {
                        Logger.i("UploadCycleData JSONException!");
                        e.printStackTrace();

                        downloadEvent.calcFailed = true;
                        EventBus.getDefault().post(downloadEvent);
                    }
                }

                @Override
                public void onFailed() {
                    downloadEvent.calcFailed = true;
                    EventBus.getDefault().post(downloadEvent);
                }
            });
        } catch (JSONException e) {
            Logger.i("UploadCycleData JSONException!");
            e.printStackTrace();

            downloadEvent.calcFailed = true;
            EventBus.getDefault().post(downloadEvent);
        }
    }

    /**
     * Delegates to the algorithm's own save. It is called with 1 after a successful upload and
     * with 2 from the download worker thread.
     */
    private void saveALData(int operationBits) {
        algorithm.saveALData2Sqlite(operationBits);
    }

    /**
     * Converts the server's cycle list into CycleOutput objects, parsing every value from its
     * string form. The array is sized to the input, so an entry that throws JSONException is left
     * as a null slot in what gets saved.
     */
    private void saveCycleOutput(JSONArray cycleOutputJsonArray) {
        CycleOutput[] cycleOutputList = new CycleOutput[cycleOutputJsonArray.length()];
        for (int i = 0; i < cycleOutputJsonArray.length(); i++) {
            try {
                JSONObject cycleOutputJson = cycleOutputJsonArray.getJSONObject(i);
                CycleOutput cycleOutput = new CycleOutput();
                cycleOutput.cycleNumber = Integer.valueOf(cycleOutputJson.getString("cycleNumber"));
                cycleOutput.menstruationStartForecast = Long.valueOf(cycleOutputJson.getString("menstruationStartForecast"));
                cycleOutput.menstruationEndForecast = Long.valueOf(cycleOutputJson.getString("menstruationEndForecast"));
                cycleOutput.menstruationStartConfirm = Long.valueOf(cycleOutputJson.getString("menstruationStartConfirm"));
                cycleOutput.menstruationEndConfirm = Long.valueOf(cycleOutputJson.getString("menstruationEndConfirm"));
                cycleOutput.peakDay = Long.valueOf(cycleOutputJson.getString("peakDay"));
                cycleOutput.ovulationDayForecast = Long.valueOf(cycleOutputJson.getString("ovulationDayForecast"));
                cycleOutput.ovulationDayConfirm = Long.valueOf(cycleOutputJson.getString("ovulationDayConfirm"));
                cycleOutput.ovulationDayUserRecord = Long.valueOf(cycleOutputJson.getString("ovulationDayUserRecord"));
                cycleOutput.ovulationDayUserRecordBasis = Integer.valueOf(cycleOutputJson.getString("ovulationDayUserRecordBasis"));
                // Several server keys differ from the field names, for example
                // ovulationDayBBTRiseDay, and the fertile and danger keys that leave out "Window".
                cycleOutput.ovulationDayBBTRise = Long.valueOf(cycleOutputJson.getString("ovulationDayBBTRiseDay"));
                cycleOutput.ovulationDayNextMenstruation = Long.valueOf(cycleOutputJson.getString("ovulationDayNextMenstruation"));
                cycleOutput.fertileWindowStartForecast = Long.valueOf(cycleOutputJson.getString("fertileStartForecast"));
                cycleOutput.fertileWindowEndForecast = Long.valueOf(cycleOutputJson.getString("fertileEndForecast"));
                cycleOutput.fertileWindowStartConfirm = Long.valueOf(cycleOutputJson.getString("fertileStartConfirm"));
                cycleOutput.fertileWindowEndConfirm = Long.valueOf(cycleOutputJson.getString("fertileEndConfirm"));
                cycleOutput.dangerWindowStartForecast = Long.valueOf(cycleOutputJson.getString("dangerStartForecast"));
                cycleOutput.dangerWindowEndForecast = Long.valueOf(cycleOutputJson.getString("dangerEndForecast"));
                cycleOutput.dangerWindowStartConfirm = Long.valueOf(cycleOutputJson.getString("dangerStartConfirm"));
                cycleOutput.dangerWindowEndConfirm = Long.valueOf(cycleOutputJson.getString("dangerEndConfirm"));
                cycleOutput.nextMenstruationStartForecast = Long.valueOf(cycleOutputJson.getString("nextMenstruationStartForecast"));
                cycleOutput.nextMenstruationEndForecast = Long.valueOf(cycleOutputJson.getString("nextMenstruationEndForecast"));
                cycleOutput.nextOvulationDayForecast = Long.valueOf(cycleOutputJson.getString("nextOvulateForecast"));
                cycleOutput.nextFertileWindowStartForecast = Long.valueOf(cycleOutputJson.getString("nextFertileStartForecast"));
                cycleOutput.nextFertileWindowEndForecast = Long.valueOf(cycleOutputJson.getString("nextFertileEndForecast"));
                cycleOutput.nextDangerWindowStartForecast = Long.valueOf(cycleOutputJson.getString("nextDangerStartForecast"));

                // nextDangerEndForecast is the one optional key and becomes 0 when absent; any
                // other missing key throws and drops the whole entry.
                if (cycleOutputJson.has("nextDangerEndForecast")) {
                    cycleOutput.nextDangerWindowEndForecast = Long.valueOf(cycleOutputJson.getString("nextDangerEndForecast"));
                } else {
                    cycleOutput.nextDangerWindowEndForecast = 0;
                }

                cycleOutputList[i] = cycleOutput;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // 保存算法运算周期结果记录
        userDataHelper.saveALCycleOutput(cycleOutputList, 1);
    }

    /**
     * Builds day results from server JSON. Unlike the cycle array, this list only grows, so an
     * entry that fails to parse is simply left out.
     */
    private void saveDayOutput(JSONArray dayOutputArray) {
        List<DayOutput> dayOutputList = new ArrayList<>();
        for (int i = 0; i < dayOutputArray.length(); i++) {
            try {
                JSONObject dayOutputJson = dayOutputArray.getJSONObject(i);
                DayOutput dayOutput = new DayOutput();
                // infoDate goes through the same DateUtils2 parser as the other date strings in
                // this class.
                dayOutput.date = DateUtils2.getStringToDate(dayOutputJson.getString("infoDate"));
                dayOutput.periodAchieveForecast = Integer.valueOf(dayOutputJson.getString("periodAchieveForecast"));
                dayOutput.periodAchieveConfirm = Integer.valueOf(dayOutputJson.getString("periodAchieveConfirm"));
                dayOutput.periodAvoidForecast = Integer.valueOf(dayOutputJson.getString("periodAvoidForecast"));
                dayOutput.periodAvoidConfirm = Integer.valueOf(dayOutputJson.getString("periodAvoidConfirm"));
                dayOutput.homePageMenstruationEnd = Integer.valueOf(dayOutputJson.getString("homePageMenstruationEnd"));
                dayOutput.homePageOvulation = Integer.valueOf(dayOutputJson.getString("homePageOvulation"));
                dayOutput.homePageConceptionChance = Float.valueOf(dayOutputJson.getString("homePageConceptionChance"));
                dayOutput.homePageNextMenstruation = Integer.valueOf(dayOutputJson.getString("homePageNextMenstruation"));
                dayOutput.dayOfCycle = Integer.valueOf(dayOutputJson.getString("dayOfCycle"));
                dayOutputList.add(dayOutput);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // 保存算法日结果
        userDataHelper.saveALDayOutput(dayOutputList, 1);
    }

    /**
     * Fills a CycleSummary from string values. A missing key stops the remaining assignments, and
     * the partly filled summary is still saved.
     */
    private void saveUserData(JSONObject userDataJsonObject) {
        CycleSummary cycleSummary = new CycleSummary();
        try {
            // 设置大姨妈长度及周期长度
            cycleSummary.validCycleCount = Integer.valueOf(userDataJsonObject.getString("validCycleCount"));
            cycleSummary.averageMenstruationLength =
                    Float.valueOf(userDataJsonObject.getString("averageMenstruationLength"));
            cycleSummary.menstruationLengthError =
                    Float.valueOf(userDataJsonObject.getString("menstruationErrorLength"));
            cycleSummary.averageCycleLength =
                    Float.valueOf(userDataJsonObject.getString("averageCycleLength"));
            cycleSummary.cycleLengthError =
                    Float.valueOf(userDataJsonObject.getString("cycleErrorLength"));
            cycleSummary.averageLuteumPhaseLength =
                    Float.valueOf(userDataJsonObject.getString("averageLuteumPhaseLength"));
            cycleSummary.abnormalCaseAlert =
                    Integer.valueOf(userDataJsonObject.getString("abnormalCaseAlert"));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // 保存算法用户数据
        userDataHelper.saveALUserData(cycleSummary, 1);
    }

    /**
     * Writes three preferences as parallel lists, each key paired with the value at the same
     * index, plus isHealthInfoSynced as a separate pair, and then mirrors the three numbers into
     * App.
     */
    final void saveUserPreferences(int mensesLen, int periodLen, int mensesType, int isHealthSynced) {
        ArrayList<String> keys = new ArrayList<>();
        keys.add("mensesLen");
        keys.add("periodLen");
        keys.add("mensesType");

        ArrayList<String> values = new ArrayList<>();
        values.add(String.valueOf(mensesLen));
        values.add(String.valueOf(periodLen));
        values.add(String.valueOf(mensesType));

        userDataHelper.updateUserPrefList(App.userName, keys, values, "isHealthInfoSynced", isHealthSynced);

        App.mensesLen = mensesLen;
        App.periodLen = periodLen;
        App.mensesType = mensesType;
    }

    /**
     * A 200 saves the records, updates the user's downloaded range and marks record data ready.
     * Codes 400, 501, 502 and 504 report nothing. Other codes and all errors set recordDataFailed.
     */
    private void getAllSignsRecords() {
        HttpRequest getAllSignsRecordsReq = new HttpRequest(this);
        getAllSignsRecordsReq.getAsync("sync/getAllSignsRecords.json?authToken=" + App.authToken, new ResultCallbackI() {
            @Override
            public void onSuccess(String result) {
                if (getAllSignsRecordsReq != null) getAllSignsRecordsReq.close();

                try {
                    // 接收反馈信息
                    JSONObject respJson = new JSONObject(result);
                    int errorCode = respJson.getInt("code");
                    switch (errorCode) {
                        case 200:
                            // 解析数据信息
                            JSONObject dataJson = respJson.getJSONObject("data");
                            JSONArray recordArray = dataJson.getJSONArray("allRecords");
                            saveRecords(recordArray);
                            // The downloaded range is updated only after saveRecords returns, so
                            // it follows the stored records.
                            userDataHelper.updateUserDayUserInfoDownloadedRange(App.userName);
                            downloadEvent.setRecordDataReady();
                            EventBus.getDefault().post(downloadEvent);
                            break;
                        case 400:
                            break;
                        case 501:
                            // 登录超时，请登录重新获取数据
                            break;
                        case 502:
                            Logger.i("getAllSignsRecords error 502!");
                            break;
                        case 504:
                            // 操作错误
                            Logger.i("getAllSignsRecords error 504!");
                            break;
                        default:
                            downloadEvent.recordDataFailed = true;
                            EventBus.getDefault().post(downloadEvent);
                            break;
                    }
                } catch (JSONException e) {
                    Logger.i("getAllSignsRecords JSONException!");
                    e.printStackTrace();
                    downloadEvent.recordDataFailed = true;
                    EventBus.getDefault().post(downloadEvent);
                }
            }

            @Override
            public void onFailed() {
                downloadEvent.recordDataFailed = true;
                EventBus.getDefault().post(downloadEvent);
            }
        });
    }

    /**
     * Walks an array of groups, each holding a temperatures list, and saves every reading with
     * sync type 1. Readings below 35.0 are dropped, so 34.8 is skipped and 36.5 is kept. A
     * JSONException inside a group abandons the rest of that group and moves on to the next one.
     */
    final void saveTemperatures(JSONArray temperatureArray) {
        for (int i = 0; i < temperatureArray.length(); i++) {
            try {
                JSONObject tempObj = temperatureArray.getJSONObject(i);
                JSONArray temperatures = tempObj.getJSONArray("temperatures");
                for (int j = 0; j < temperatures.length(); j++) {
                    JSONObject temperatureObj = temperatures.getJSONObject(j);
                    Logger.i(temperatureObj.toString());
                    TemperatureRecord temperatureRecord = new TemperatureRecord();
                    temperatureRecord.setTemperatureId(temperatureObj.getString("temperatureID"));
                    temperatureRecord.setTemperature(temperatureObj.getDouble("basalBodyTempreture"));

                    //体温异常值判断——过滤
                    if (temperatureRecord.getTemperature() < 35.0) {
                        // The skip happens before the date and flags are read, so a dropped
                        // reading is never stored.
                        continue;
                    }

                    temperatureRecord.setMeasureTime(DateUtils2.getStringToDate(temperatureObj.getString("temperatureDate")));
                    temperatureRecord.setSyncType(1);
                    temperatureRecord.setUserName(App.userName);
                    temperatureRecord.setIsBBT(temperatureObj.getInt("isBBT"));
                    // isNull is true both for a JSON null and for a missing key, so either case
                    // stores 0.
                    if (!temperatureObj.isNull("deleted")) {
                        int precision = temperatureObj.getInt("deleted");
                        temperatureRecord.setIsDelete(precision);
                    } else {
                        temperatureRecord.setIsDelete(0); // deleted字段不存在时默认为0
                    }
                    userDataHelper.saveTempearatureData(temperatureRecord);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Saves each downloaded record marked as synced. Memo, sexTime and recordEditDate are set only
     * when present, and a record that throws is skipped. Afterwards the latest menses record in
     * the local store sets lastPeriodDate in the preferences and in App, which is the value
     * computeCycleFirstLogin checks.
     */
    final void saveRecords(JSONArray recordArray) {
        for (int i = 0; i < recordArray.length(); i++) {
            try {
                JSONObject signDataObj = recordArray.getJSONObject(i);

                DayRecordHelper dayRecordHelper = new DayRecordHelper();
                dayRecordHelper.setId(signDataObj.getString("id"));
                dayRecordHelper.setUserName(App.userName);
                dayRecordHelper.setRecordDate(DateUtils2.getStringToDate(signDataObj.getString("recordDate")));
                dayRecordHelper.setMucusInfo(signDataObj.getInt("mucilage"));
                dayRecordHelper.setMensesInfo(signDataObj.getInt("menstruationProperty"));
                dayRecordHelper.setCopulationInfo(signDataObj.getInt("hadSex"));
                dayRecordHelper.setSymptomInfo(signDataObj.getInt("tag"));
                if (signDataObj.has("memo")) {
                    dayRecordHelper.setMemoInfo(signDataObj.getString("memo"));
                }
                if (signDataObj.has("sexTime")) {
                    dayRecordHelper.setSexTime(DateUtils2.getStringToDate(signDataObj.getString("sexTime")));
                }
                if (signDataObj.has("recordEditDate")) {
                    dayRecordHelper.setRecordEditDate(DateUtils2.getStringToDate(signDataObj.getString("recordEditDate")));
                }
                dayRecordHelper.setOvulationInfo(signDataObj.getInt("ovulatoryTest"));
                dayRecordHelper.setIsSynced(1);

                // 保存从服务器同步下来的记录
                userDataHelper.saveRecordData(dayRecordHelper);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // 取最后一次大姨妈时间更新至用户参数
        DayRecordHelper dayRecordHelper = userDataHelper.getLastMensesRecordData(App.userName);
        // When no menses record exists, lastPeriodDate keeps its previous value.
        if (dayRecordHelper != null) {
            userDataHelper.updateUserPreference(App.userName, "lastPeriodDate",
                    DateUtils2.getDateStr2bit(dayRecordHelper.getRecordDate()));
            App.lastPeriodDate = DateUtils2.getDateStr2bit(dayRecordHelper.getRecordDate());
        }
    }

    /**
     * Replaces the LH, HCG and ultrasound record sets, each only when the server sends a non-empty
     * array for it. Local records of that kind are deleted and the downloaded ones inserted, while
     * an empty array leaves the local ones untouched. A malformed entry throws out of the save
     * method and is reported as healthCheckDataFailed.
     */
    private void getAllSignsGynas() {
        HttpRequest getAllSignsGynasReq = new HttpRequest(this);
        getAllSignsGynasReq.getAsync("gyna/getAllSignsGynas.json?authToken=" + App.authToken, new ResultCallbackI() {
            @Override
            public void onSuccess(String result) {
                if (getAllSignsGynasReq != null)
                    getAllSignsGynasReq.close();
                try {
                    // 接收反馈信息
                    JSONObject respJson = new JSONObject(result);
                    int errorCode = respJson.getInt("code");
                    switch (errorCode) {
                        case 200:
                            // 解析数据信息
                            JSONObject dataObj = respJson.getJSONObject("data");

                            // 检查并保存LH记录
                            JSONArray lhRecordArray = dataObj.getJSONArray("LHPaperallRecords");
                            if (lhRecordArray.length() != 0) {
                                userDataHelper.deleteAllRecordLH(App.userName);
                                saveLhRecords(lhRecordArray);
                            }

                            // 检查并保存HCG记录
                            JSONArray hcgRecordArray = dataObj.getJSONArray("HCGPaperallRecords");
                            if (hcgRecordArray.length() != 0) {
                                userDataHelper.deleteAllRecordHCG(App.userName);
                                saveHcgRecords(hcgRecordArray);
                            }

                            // 检查并保存B超记录
                            JSONArray buRecordArray = dataObj.getJSONArray("BUltrasonicallRecords");
                            if (buRecordArray.length() != 0) {
                                userDataHelper.deleteAllRecordBU(App.userName);
                                saveBuRecords(buRecordArray);
                            }

                            // Marked ready whether or not any array had entries.
                            downloadEvent.setHealthCheckDataReady();
                            EventBus.getDefault().post(downloadEvent);
                            break;
                        case 501:
                            // 登录超时，请登录重新获取数据
                            break;
                        case 502:
                            Logger.i("getAllSignsGynas error 502!");
                            break;
                        case 504:
                            // 检查身份验证的错误代码
                            Logger.i("getAllSignsGynas error 504!");
                            break;
                        default:
                            downloadEvent.healthCheckDataFailed = true;
                            EventBus.getDefault().post(downloadEvent);
                            break;
                    }
                } catch (JSONException e) {
                    Logger.i("getAllSignsGynas JSONException!");
                    e.printStackTrace();
                    downloadEvent.healthCheckDataFailed = true;
                    EventBus.getDefault().post(downloadEvent);
                }
            }

            @Override
            public void onFailed() {
                downloadEvent.healthCheckDataFailed = true;
                EventBus.getDefault().post(downloadEvent);
            }
        });
    }

    /**
     * Posts the token and the language code "ch" to fetch the task list. A 200 saves the tasks,
     * reloads collection IDs into memory and marks tasks ready. Code 501 reports nothing. An error
     * while adding parameters is only printed and sets no flag.
     */
    final void getAllTasks() {
        // 获取每日阅读内容
        HttpRequest getAllTasksReq = new HttpRequest(this);
        try {
            getAllTasksReq.add("authToken", App.authToken);
            getAllTasksReq.add("language", "ch");
            getAllTasksReq.postAsync("task/getAllTask.json", new ResultCallbackI() {
                @Override
                public void onSuccess(String msg) {
                    if (getAllTasksReq != null)
                        getAllTasksReq.close();

                    try {
                        // 接收反馈信息
                        JSONObject respJson = new JSONObject(msg);
                        int errorCode = respJson.getInt("code");
                        switch (errorCode) {
                            case 200:
                                // 解析数据信息
                                JSONObject dataObj = respJson.getJSONObject("data");
                                JSONArray taskArray = dataObj.getJSONArray("alltasks");

                                // 保存每日阅读内容至数据库
                                userDataHelper.saveAllTasks2Sqlite(taskArray, 1);
                                initCollectionIds();
                                downloadEvent.setTasksReady();
                                EventBus.getDefault().post(downloadEvent);
                                break;
                            case 501:
                                break;
                            default:
                                downloadEvent.tasksFailed = true;
                                EventBus.getDefault().post(downloadEvent);
                                break;
                        }
                    } catch (JSONException e) {
                        Logger.i("getAllTasks JSONException!");
                        e.printStackTrace();
                        downloadEvent.tasksFailed = true;
                        EventBus.getDefault().post(downloadEvent);
                    }
                }

                @Override
                public void onFailed() {
                    downloadEvent.tasksFailed = true;
                    EventBus.getDefault().post(downloadEvent);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each element is reparsed from its string form into a fresh JSONObject. The delete flag comes
     * from LHdelete, or is 0 when that key is null or missing, and the last argument is 1 for
     * every record. Any JSONException propagates to the caller.
     */
    final void saveLhRecords(JSONArray lhRecordArray) throws JSONException {
        for (int i = 0; i < lhRecordArray.length(); i++) {
            JSONObject oneLHRecordObj = new JSONObject(lhRecordArray.get(i).toString());
            if (!oneLHRecordObj.isNull("LHdelete")) {
                userDataHelper.insertRecordLH(App.userName, oneLHRecordObj.getString("LHDate"),
                        oneLHRecordObj.getString("LHPaperID"),
                        oneLHRecordObj.getInt("LHResult"),
                        oneLHRecordObj.getInt("LHdelete"),
                        1);
            } else {
                userDataHelper.insertRecordLH(App.userName, oneLHRecordObj.getString("LHDate"),
                        oneLHRecordObj.getString("LHPaperID"),
                        oneLHRecordObj.getInt("LHResult"),
                        0,
                        1);
            }
        }
    }

    /**
     * Follows the same pattern as saveLhRecords, using the HCG keys.
     */
    final void saveHcgRecords(JSONArray hcgRecordArray) throws JSONException {
        for (int i = 0; i < hcgRecordArray.length(); i++) {
            JSONObject oneHCGRecordObj = new JSONObject(hcgRecordArray.get(i).toString());
            if (!oneHCGRecordObj.isNull("HCGdelete")) {
                userDataHelper.insertRecordHCG(App.userName, oneHCGRecordObj.getString("HCGDate"),
                        oneHCGRecordObj.getString("HCGPaperID"),
                        oneHCGRecordObj.getInt("HCGResult"),
                        oneHCGRecordObj.getInt("HCGdelete"),
                        1);
            } else {
                userDataHelper.insertRecordHCG(App.userName, oneHCGRecordObj.getString("HCGDate"),
                        oneHCGRecordObj.getString("HCGPaperID"),
                        oneHCGRecordObj.getInt("HCGResult"),
                        0,
                        1);
            }
        }
    }

    /**
     * Follows the same pattern for ultrasound records, which carry no result value.
     */
    final void saveBuRecords(JSONArray buRecordArray) throws JSONException {
        for (int i = 0; i < buRecordArray.length(); i++) {
            JSONObject oneBURecordObj = new JSONObject(buRecordArray.get(i).toString());
            if (!oneBURecordObj.isNull("BUdelete")) {
                userDataHelper.insertRecordBU(App.userName, oneBURecordObj.getString("BUDate"),
                        oneBURecordObj.getString("BUltraID"),
                        oneBURecordObj.getInt("BUdelete"),
                        1);
            } else {
                userDataHelper.insertRecordBU(App.userName, oneBURecordObj.getString("BUDate"),
                        oneBURecordObj.getString("BUltraID"),
                        0,
                        1);
            }
        }
    }

    /**
     * A 200 saves the completed task IDs and marks them ready. Codes 501, 502 and 504 report
     * nothing. Other codes and all errors set taskCompletesFailed.
     */
    private void getCompleteTasks() {
        HttpRequest getCompleteReq = new HttpRequest(this);
        getCompleteReq.getAsync("task/getComplete.json?authToken=" + App.authToken, new ResultCallbackI() {
            @Override
            public void onSuccess(String msg) {
                if (getCompleteReq != null)
                    getCompleteReq.close();
                try {
                    // 接收反馈信息
                    JSONObject respJson = new JSONObject(msg);
                    int errorCode = respJson.getInt("code");
                    switch (errorCode) {
                        case 200:
                            // 解析数据信息
                            JSONArray tasksArray = respJson.getJSONArray("data");
                            saveCompleteTaskIds(tasksArray);
                            downloadEvent.setTaskCompleteReady();
                            EventBus.getDefault().post(downloadEvent);
                            break;
                        case 501:
                            break;
                        case 502:
                            Logger.i("getCompleteTasks error 502!");
                            break;
                        case 504:
                            // 检查身份验证的错误代码
                            Logger.i("getCompleteTasks error 504!");
                            break;
                        default:
                            downloadEvent.taskCompletesFailed = true;
                            EventBus.getDefault().post(downloadEvent);
                            break;
                    }
                } catch (JSONException e) {
                    Logger.i("getCompleteTasks JSONException!");
                    e.printStackTrace();
                    downloadEvent.taskCompletesFailed = true;
                    EventBus.getDefault().post(downloadEvent);
                }
            }

            @Override
            public void onFailed() {
                downloadEvent.taskCompletesFailed = true;
                EventBus.getDefault().post(downloadEvent);
            }
        });
    }

    /**
     * Passes the whole array through to the helper with 1 as the second argument, as the other
     * save calls do.
     */
    final void saveCompleteTaskIds(JSONArray taskCompleteIds) {
        // 保存今天完成信息ID至数据库
        userDataHelper.insertUserCompleteTaskIDs(taskCompleteIds, 1);
    }

    /**
     * Runs for each posted LoginDownloadEvent, whether it came from a download stage,
     * handleDeviceCheck or the worker thread, and makes three independent checks on its flags.
     */
    @Subcriber
    private void handleLoginDownloadMsg(LoginDownloadEvent downloadMsg) {
        // isDataDownloadedOK decides when enough data has arrived to start the worker; after the
        // worker has run, isFirstDownload keeps later posts from starting it again.
        if (downloadMsg.isDataDownloadedOK() && isFirstDownload) {
            // 数据满足登录条件时，启动计算启动线程
            startDownloadThread();
        }

        // 如果数据下载完毕，开始本地大姨妈收集计算
        if (downloadMsg.cycleDataReady && downloadMsg.calcDone && waitingForCycleCalc) {
            // The flag is cleared before the calculation, so the next post can't trigger it again.
            waitingForCycleCalc = false;
            computeCycleFirstLogin();
        }

        // Navigation waits until every stage flag is ready and the worker thread has cleared
        // isFirstDownload, and runs once: mainIntent is set only here. The preferences and the
        // cached user name and token are written before MainActivity starts, so they are in place
        // when it opens.
        if (downloadMsg.isAllDataReady() && !isFirstDownload && mainIntent == null) {
            // The message changes only if the dialog is still showing, and the dialog is dismissed
            // a few lines later, before MainActivity starts.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.setMessage(getString(R.string.loginOK));
            }

            // 跳转到首页
            markDataDownloaded();
            // openID is written again here because obtainMacId may have run with an earlier value.
            userDataHelper.updateUserPreference(App.userName, "openID", openId);

            //缓存userName,authToken...
            App.saveUserPreference("userName", App.userName);
            App.saveUserPreference("authToken", App.authToken);

            // The extra carries firstExecAL, telling MainActivity whether computeCycleFirstLogin
            // gave up during login.
            mainIntent = new Intent(this, MainActivity.class);
            mainIntent.putExtra("isNeedFirstExecAL", firstExecAL);

            dismissProgressDialog();

            startActivity(mainIntent);
            Logger.i("LifeCycle startActivity(LoginActivity.this, MainActivity.class)");
            // Finishing removes the login screen, so pressing back in MainActivity doesn't return
            // here.
            finish();
        }
    }

    /**
     * Runs on a new background thread. It first clears isFirstDownload and calls clearAllDataReady
     * on the shared event. It then saves the algorithm data with 2 and loads the day outputs into
     * memory. Last, it marks temperatures, completed tasks, tasks and avatar ready and posts the
     * event, which brings handleLoginDownloadMsg to its navigation check.
     */
    private void startDownloadThread() {
        // 初次登录，进行主要数据下载
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Cleared first thing, so a post that arrives while the worker is running doesn't
                // start another worker.
                isFirstDownload = false;
                downloadEvent.clearAllDataReady();

                // 保存大姨妈信息至计算算法记录
                saveALData(2);
                // 取初始化周期信息向用户展示
                initDayUnitDsOutputs();

                downloadEvent.setTemperaturesReady();
                downloadEvent.setTaskCompleteReady();
                downloadEvent.setTasksReady();
                downloadEvent.setAvatarReady();

                // This post comes from the worker thread, not from a network callback.
                EventBus.getDefault().post(downloadEvent);
            }
        });
        thread.start();
    }

    /**
     * Receives the outcome of onClickAuth. Only shareLoginState changes; the data map from a
     * successful authorization is not read.
     */
    private UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            //授权开始的回调
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, final int action, final Map<String, String> data) {
            // 授权成功的回调
            shareLoginState = 1;
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            //授权失败的回调
            Toast.makeText(LoginActivity.this, "Authorize fail", Toast.LENGTH_SHORT).show();
            // Error and cancel both show a short message and return the state to 0.
            shareLoginState = 0;
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            //授权取消的回调
            Toast.makeText(LoginActivity.this, "Authorize cancel", Toast.LENGTH_SHORT).show();
            shareLoginState = 0;
        }
    };

    /**
     * Forwards the result to UMShareAPI so that the answer from the third-party authorization
     * screen reaches authListener.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        shareApi.onActivityResult(requestCode, resultCode, data);
    }

    private void markDataDownloaded() {
        // Set only on the way to MainActivity, after every download flag is ready.
        userDataHelper.updateUserPreference(App.userName, "isDataDownloaded", "true");
    }

    final void initCollectionIds() {
        // Loads the stored collection IDs for App.userName into memory; called after collections
        // are saved and again after tasks are saved.
        userDataHelper.initCollectionIDs2Memory(App.userName);
    }

    final void initUserPreferences() {
        // 初始一些常用的用户参数变量到内存参数中
        userDataHelper.initUserPreferences2Memory(App.userName);
    }

    /**
     * Called after the cycle summary is saved, after a successful upload and from the worker
     * thread, so memory follows each of those writes.
     */
    final void initDayUnitDsOutputs() {
        // 初始日单元输出列表到内存中
        userDataHelper.initDayUnitDSOutputsList2Memory(App.userName);
    }

    @Override
    protected void onDestroy() {
        // Unregistering first stops any event from reaching the activity during teardown.
        // Dismissing the dialog avoids leaking its window, and openId and shareLoginState are
        // reset.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        ActivityStack.removeActivity(this);
        dismissProgressDialog();

        openId = null;
        shareLoginState = 0;
    }

    @Override
    public void onClick(View v) {
        // Only the forgot-password link is routed here; any other view ID is ignored.
        switch (v.getId()) {
            case R.id.tv_forget_pswd:
                Intent intent = new Intent(getApplication(), FindPasswordActivity.class);
                startActivity(intent);
                break;

        }
    }

    @Override
    public void onBackPressed() {
        // The back callback and the key handler both go through handleBackPress.
        handleBackPress();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true for BACK consumes the key, so the default back handling isn't triggered a
        // second time.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBackPress();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * A press more than 2000 ms after the last prompt shows the prompt again, and a second press
     * within 2000 ms ends the process. With presses at 10,000 and 11,500 ms, the first prompts
     * because 10,000 - 0 > 2000, and the second exits because 1,500 ≤ 2000.
     */
    private void handleBackPress() {
        if ((System.currentTimeMillis() - lastBackPressTime) > 2000) {
            Toast.makeText(LoginActivity.this, R.string.confirm_to_leave, Toast.LENGTH_SHORT).show();
            lastBackPressTime = System.currentTimeMillis();
        } else {
            finish();
            System.exit(0);
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }
}
