/*
 * Hosts a fetal-heart guide web page in a WebView and drives it with live readings from a
 * Bluetooth fetal-heart device. Device packets reach the listener, are decoded by two SoundCard
 * instances, and the newest heart rate is pushed onto a queue. A sampling thread drains that queue
 * every 500 ms, appends a point to fhrDataList and runs postFhrData on the UI thread. postFhrData
 * is a timed search state machine that starts and stops on SwitchViewEventBus events and reports
 * progress to the page through window.onYCEvent. A per-position clip is uploaded once a steady
 * rate is found, and the whole-session audio is saved as a local record on disconnect or destroy.
 */
package com.jalnolor.shecare.activity.txy;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.gson.Gson;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.jalnolor.bluetoothsdk.BleCommand;
import com.jalnolor.bluetoothsdk.ScPeripheralManager;
import com.jalnolor.bluetoothsdk.audio.SoundCard;
import com.jalnolor.bluetoothsdk.listener.ReceiveDataListenerAdapter;
import com.jalnolor.bluetoothsdk.model.ScPeripheral;
import com.jalnolor.bluetoothsdk.model.ScPeripheralData;
import com.jalnolor.bluetoothsdk.util.LogUtils;
import com.jalnolor.bluetoothsdk.util.PcmToWavUtil;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.activity.txy.data.FhrData;
import com.jalnolor.shecare.activity.txy.data.TxyRecordInfo;
import com.jalnolor.shecare.activity.txy.model.TxyRecordHelper;
import com.jalnolor.shecare.activity.txy.ui.FhrPoint;
import com.jalnolor.shecare.activity.txy.util.GsonUtil;
import com.jalnolor.shecare.base.common.baseview.TopBar;
import com.jalnolor.shecare.base.eventbus.ChangeTabEvent;
import com.jalnolor.shecare.base.eventbus.SwitchViewEventBus;
import com.jalnolor.shecare.base.listener.LayoutDialog;
import com.jalnolor.shecare.base.utils.AppConstants;
import com.jalnolor.shecare.base.utils.MultiLanguageUtil;
import com.jalnolor.shecare.base.utils.ShopUtil;
import com.jalnolor.shecare.base.utils.ToastUtils2;
import com.jalnolor.shecare.base.widget.BasicOptionView;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.common.BaseActivity;
import com.jalnolor.shecare.common.baseview.ProgressWebView;
import com.jalnolor.shecare.common.util.MediaFileUtils;
import com.jalnolor.shecare.common.util.NetworkUtils;
import com.jalnolor.shecare.home.circlecalendar.CalendarDay;
import com.jalnolor.shecare.http.client.BaseCallback;
import com.jalnolor.shecare.http.httpmain.DataManager;
import com.jalnolor.shecare.http.model.KnowledgeContent;
import com.jalnolor.shecare.http.model.ShopModelParams;
import com.jalnolor.shecare.http.model.UpLoadFileResp;
import com.jalnolor.shecare.info.UserInfoManager;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.personal.model.HardwareManager;
import com.jalnolor.shecare.server.ReminderManager;
import com.jalnolor.shecare.server.CalendarResolve;
import com.jalnolor.shecare.server.CoachHelper;
import com.jalnolor.shecare.server.LogUploadHelper;
import com.jalnolor.shecare.utils.JpushActionHandler;
import com.jalnolor.shecare.utils.PregnancyWeekUtils;
import com.jalnolor.shecare.utils.SslErrorUtils;
import com.jalnolor.shecare.utils.WebUrls;

import hardware.HardwareInfo;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 听心音引导页
 */
@Route(path = "/app/txy/guide")
public class FetalHeartGuideActivity extends BaseActivity {

    /**
     * Sampling period in milliseconds: the sampling thread adds one point per tick, and
     * getRecordingTime multiplies point counts by it.
     */
    public static final int DATA_TIME = 500;
    /**
     * Static, so a range set by one fetal_heart_start event stays in force for later instances
     * until the next start event replaces it.
     */
    private static int minFhr = 110;
    private static int maxFhr = 190;
    /**
     * Each constant is sent as the type field of window.onYCEvent so the page can tell connection,
     * reading, signal and search-result events apart.
     */
    private static final String CONNECT_EVENT = "fetal_heart_connect";
    private static final String DISCONNECT_EVENT = "fetal_heart_disconnect";
    private static final String UPLOAD_EVENT = "fetal_heart_upload";
    private static final String FIND_EVENT = "fetal_heart_find";
    private static final String ADJUST_EVENT = "fetal_heart_adjust";
    private static final String SIGNAL_EVENT = "fetal_heart_signal";
    private static final String SIGNAL_CANCEL_EVENT = "fetal_heart_signal_cancel";
    private static final String NOT_FIND_EVENT = "fetal_heart_notfind";
    private static final String NOT_FIND_VOICE_EVENT = "fetal_heart_notfind_voice";
    private ProgressWebView webView;
    private ScPeripheralManager peripheralManager;
    private SimpleDateFormat dateTimeFormat;
    /**
     * currentPcmPath is the clip for the position being searched and is replaced on each
     * startRecording; sessionPcmPath spans the whole session and is set once per session.
     */
    private String currentPcmPath;
    private String sessionPcmPath;
    /**
     * Both cards receive every device packet, but only the current card's decode result is used
     * for the heart rate.
     */
    protected SoundCard currentSoundCard;
    protected SoundCard sessionSoundCard;
    private SimpleDateFormat fileTimeFormat;
    protected SimpleDateFormat minuteSecondFormat;
    /**
     * Search state: searching gates postFhrData, and the timestamp fields below hold whole seconds
     * since the epoch, with 0 meaning "not yet reached".
     */
    private boolean searching;
    private long searchStartTime;
    private long signalFoundTime;
    private long normalFhrStartTime;
    private long abnormalStartTime;
    private long pendingTimeA;
    private long pendingTimeB;
    /**
     * Quality and volume from the latest accepted decode; postFhrData only reads signalVolume, as
     * its test for sound being present.
     */
    private int signalQuality;
    private int signalVolume;
    /**
     * Latest heart rate other than -1 from the device; reset to 0 on disconnect.
     */
    protected int lastFhr;
    /**
     * Read by the sampling thread to decide whether a tick records a point, and by onResume to
     * decide whether the sound cards resume.
     */
    protected boolean connected = false;
    private String connectedDeviceId;
    private ScPeripheral connectedPeripheral;
    /**
     * Set only on the first connect, so a later status-2 callback keeps the original time;
     * onReceiveCommandData treats 0 as "no connect seen yet".
     */
    private long connectTime;
    private TopBar topBar;
    private String url;
    /**
     * Written on the UI thread in onPageStarted and read by getAccountForH5 on the JavaScript
     * bridge thread, so it is volatile.
     */
    private volatile boolean foreignPage;
    /**
     * Cleared in onDestroy, which ends the sampling thread's loop after its current tick.
     */
    protected boolean active = true;
    /**
     * Set at the half-way check of the sound wait and cleared once NOT_FIND_VOICE_EVENT is sent,
     * so that event fires at most once per search.
     */
    private boolean voiceNotFound;

    @SuppressLint("MissingPermission")
    private void callNumber(String phone) {
        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.parse(phone));
        startActivity(intent);
    }

    /**
     * Asks for CALL_PHONE first and dials only from the granted callback; a denial shows a toast
     * and nothing is dialled.
     */
    private void requestCallPermission(String phone) {
        XXPermissions.with(this)
                .permission(Manifest.permission.CALL_PHONE)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        // Dials only when every requested permission is granted, not on partial
                        // grants.
                        if (all) {
                            callNumber(phone);
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        ToastUtils2.show(FetalHeartGuideActivity.this, getString(R.string.no_permission_call));
                    }
                });
    }

    /**
     * A local file page only reloads itself through JavaScript; a remote page is replaced with the
     * bundled offline page.
     */
    private void showNetworkError() {
        if (webView != null) {
            if (!TextUtils.isEmpty(url) && url.startsWith("file")) {
                //本地网页刷新
                webView.loadUrl("javascript:location.reload();");
            } else {
                webView.loadUrl("file:///android_asset/network/no_network.html?lan=cn&err=network_error");
            }
        }
    }

    /**
     * Two separate decoders are built with the same settings so the per-position clip and the
     * session recording can start and stop on their own.
     */
    private void initSoundCards() {
        currentSoundCard = new SoundCard(1000 * 8, 2000);
        sessionSoundCard = new SoundCard(1000 * 8, 2000);
    }

    /**
     * 重新加载当前页面
     */
    private void loadCurrentUrl() {
        // Both branches load the same URL; only the remote branch logs it, with the authToken
        // value masked by the regex.
        if (!TextUtils.isEmpty(url) && url.startsWith("file")) {
            webView.loadUrl(url);
        } else {
            Logger.d("打开网页：" + url.replaceAll("authToken=[^&]*", "authToken=***"));
            webView.loadUrl(url);
        }
    }

    /**
     * Compares scheme and host only, so two https pages on one host match whatever their path or
     * port; returns false while url is empty.
     */
    private boolean isSameOrigin(String link) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri base = Uri.parse(url);
        Uri target = Uri.parse(link);
        return TextUtils.equals(base.getScheme(), target.getScheme())
                && TextUtils.equals(base.getHost(), target.getHost());
    }

    /**
     * Copies the stored device state into connected only when the stored hardware type is the
     * fetal-heart type and the two values differ.
     */
    private void syncThermometerState() {
        //判断体温计是否连接上
        if (HardwareInfo.isHardTypeTxy(UserInfoManager.getInstance().getHardwareType()) && connected != UserInfoManager.getInstance().isThermometerState()) {
            connected = UserInfoManager.getInstance().isThermometerState();
        }
    }

    /**
     * 删除录制音频
     */
    private void deleteCurrentRecording() {
        // Stopping first ends writing to the file before it is deleted.
        currentSoundCard.stopRecord();
        if (!TextUtils.isEmpty(currentPcmPath)) {
            new File(currentPcmPath).delete();
        }
        // Clearing the path lets startRecording and the disconnect handler see that no clip is
        // pending.
        currentPcmPath = null;
    }

    /**
     * 转换格式上传
     */
    private void convertAndUpload() {
        // Needs currentPcmPath set by startRecording; postFhrData only calls this after
        // normalFhrStartTime was set, which happens together with startRecording.
        currentSoundCard.stopRecord();

        // The WAV file sits beside the PCM file with only the extension changed.
        String wavPath = currentPcmPath.replace(".pcm", ".wav");
        Logger.d("胎心文件：" + currentPcmPath + " ," + new File(currentPcmPath).length());
        PcmToWavUtil pcmToWavUtil = new PcmToWavUtil();
        boolean result = pcmToWavUtil.pcmToWav(currentPcmPath, wavPath);
        Logger.d("转换后胎心文件：" + wavPath + " ," + new File(wavPath).length());
        // The upload starts only if conversion succeeded; every outcome, success or failure,
        // clears currentPcmPath and sends FIND_EVENT to the page.
        if (result) {
            showProgressDialog();
            Map<String, String> map = new HashMap<>();
            map.put("authToken", UserInfoManager.getInstance().getAuthToken());
            // Sets the upload path field to baby-sound, alongside the user's auth token.
            map.put("path", "baby-sound");
            DataManager.uploadFile(map, new File(wavPath), new BaseCallback<UpLoadFileResp>() {
                @Override
                protected void on200Resp(UpLoadFileResp upLoadFileResp) {
                    dismissProgressDialog();
                    Logger.i("上传胎心记录文件到shecare服务器成功");
                    currentPcmPath = null;
                    // Only a 200 response adds audio_url to FIND_EVENT; the failure paths send the
                    // event with empty data.
                    sendAudioEventToH5(FIND_EVENT, upLoadFileResp.getData());
                }

                @Override
                protected void onNon200Resp(UpLoadFileResp upLoadFileResp) {
                    dismissProgressDialog();
                    Logger.i("上传胎心记录文件到shecare服务器失败");
                    currentPcmPath = null;
                    sendEventToH5(FIND_EVENT);
                }

                @Override
                protected void onFailure(Throwable t) {
                    dismissProgressDialog();
                    Logger.i("上传胎心记录文件到shecare服务器失败:" + t.getMessage());
                    currentPcmPath = null;
                    sendEventToH5(FIND_EVENT);
                }

            });
        } else {
            // Conversion failed, so the page is still told the position was found, just without
            // audio.
            currentPcmPath = null;
            sendEventToH5(FIND_EVENT);
        }
    }

    /**
     * Builds a JavaScript call string; the url is placed inside single quotes in the data object.
     */
    private void sendAudioEventToH5(String eventName, String url) {
        Logger.d("sendH5Msg:" + eventName + " " + url);
        if (webView != null) {
            webView.loadUrl("javascript:window.onYCEvent({type:'" + eventName + "',data:{audio_url:'" + url + "'}});");
        }
    }

    private void sendEventToH5(String eventName) {
        if (webView != null) {
            webView.loadUrl("javascript:window.onYCEvent({type:'" + eventName + "',data:{}});");
        }
    }

    /**
     * The value goes to the page as a quoted string, so 140 arrives as '140'.
     */
    private void sendValueToH5(String eventName, int value) {
        if (webView != null) {
            webView.loadUrl("javascript:window.onYCEvent({type:'" + eventName + "',data:{value:'" + value + "'}});");
        }
    }

    /**
     * 加载页面
     */
    private void loadPage() {
        // Does nothing until initData has set url, because showPage returns early on an empty url.
        showPage();
    }

    private void showPage() {
        // With no url extra the WebView is left as it is and nothing loads.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        webView.setVisibility(View.VISIBLE);
        loadCurrentUrl();
    }

    /**
     * Holds device heart rates with the newest at the head; the receive callback and the sampling
     * thread both lock on it.
     */
    private LinkedList<Integer> fhrQueue = new LinkedList<Integer>();

    /**
     * Synchronized on the activity like the fhrDataList readers, so clearing the list here cannot
     * interleave with getSaveFHR or saveData.
     */
    private synchronized void startRecording() {
        if (!TextUtils.isEmpty(currentPcmPath)) {
            deleteCurrentRecording();
        }
        // A session file is opened only when none exists, and the point list is cleared then so
        // its points line up with the session audio from its start.
        if (TextUtils.isEmpty(sessionPcmPath)) {
            fhrDataList.clear();
            sessionPcmPath = MediaFileUtils.getAudioPath(this) + "/audio_" + System.currentTimeMillis() + ".pcm";
            sessionSoundCard.startRecord(sessionPcmPath);
        }

        // A new current clip is opened on every call; file names use the millisecond clock, so two
        // calls in one millisecond would share a name.
        currentPcmPath = MediaFileUtils.getAudioPath(this) + "/audio_" + System.currentTimeMillis() + ".pcm";
        currentSoundCard.startRecord(currentPcmPath);
    }

    /**
     * Adds the language, then authToken and from=app only when a token exists and the url lacks
     * them. Example: page becomes page?language=xx&authToken=t&from=app.
     */
    private void initData() {
        url = getIntent().getStringExtra("url");
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // After this step url always contains "?", so the later appends can safely start with "&".
        if (url.contains("?")) {
            url = url + "&language=" + MultiLanguageUtil.getLanguage();
        } else {
            url = url + "?language=" + MultiLanguageUtil.getLanguage();
        }

        String authToken = UserInfoManager.getInstance().getAuthToken();
        if (!TextUtils.isEmpty(authToken) && !url.contains("authToken")) {
            url = url + "&authToken=" + authToken;
        }
        // from=app is added only when an auth token exists, so a guest gets neither parameter.
        if (!TextUtils.isEmpty(authToken) && !url.contains("from")) {
            url = url + "&from=app";
        }

        // The regex masks the token value up to the next "&" before the url is logged.
        Logger.d("打开网页：" + url.replaceAll("authToken=[^&]*", "authToken=***"));
    }

    /**
     * Must run before loadPage, since showPage uses webView; the listeners set here are bound to
     * this activity.
     */
    private void initView() {
        topBar = findViewById(R.id.topBar);
        topBar.setOnTopBarClickListener(new TopBar.TopBarClickListener3() {
            @Override
            public void leftClick() {
                // Goes back in history only when online; offline it closes rather than returning
                // to a page that may not load.
                if (webView.canGoBack()) {
                    if (NetworkUtils.hasInternet()) {
                        webView.goBack();
                    } else {
                        finish();
                    }
                } else {
                    finish();
                }
            }

            @Override
            public void rightClick() {
                // Asks the home screen to switch to its fetal-heart tab, then closes this page.
                EventBus.getDefault().post(new ChangeTabEvent("home_txy"));
                finish();
            }

            @Override
            public void midRightClick() {

            }

            @Override
            public void midLeftClick() {

            }
        });
        webView = findViewById(R.id.webview);
        webView.getSettings().setUserAgentString(UserInfoManager.getInstance().getUserAgent());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBlockNetworkImage(false);
        webView.getSettings().setDomStorageEnabled(true);

        int sysVersion = android.os.Build.VERSION.SDK_INT;
        // Lets the guide page play audio without a tap, which it needs because it reacts to device
        // events rather than to user input.
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        if (sysVersion >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Exposes JsBridge to page scripts under the name AnalyticsClickListener.
        webView.addJavascriptInterface(new JsBridge(), "AnalyticsClickListener");
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setGeolocationEnabled(true);
        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // Gives the geolocation database an app-private directory.
        String dir = this.getDir("database", Context.MODE_PRIVATE).getPath();
        webView.getSettings().setGeolocationDatabasePath(dir);
        webView.setWebChromeClient(new WebChromeClient() {
            // 授予网页定位权限 (only to a page of the guide's own origin)
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                Logger.e("获取地理位置");
                // Allows location only when the requesting origin matches the loaded url's scheme
                // and host; retain is false, so the grant is not remembered.
                callback.invoke(origin, isSameOrigin(origin), false);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Recomputed on each navigation so getAccountForH5 refuses account data to any
                // page that does not share the guide's origin.
                foreignPage = !isSameOrigin(url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // A page loaded after the device connected would have missed CONNECT_EVENT, so it
                // is sent again once loading finishes.
                if (connected) {
                    sendEventToH5(CONNECT_EVENT);
                }
            }

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                Logger.d("加载网页错误：" + error);
                // Load errors switch to the offline page only when there is no network; other
                // errors leave the page as it is.
                if (!NetworkUtils.hasInternet()) {
                    showNetworkError();
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // The decision on an SSL error is passed to SslErrorUtils together with the
                // handler.
                SslErrorUtils.receivedSslError(FetalHeartGuideActivity.this, handler);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView mWebView, String url) {
                // The branches are checked in order: weixin pay, tel links, shop-prefix links,
                // then ShopUtil codes 1 to 5; anything else reloads in this WebView with a Referer
                // header.
                if (url.startsWith("weixin://wap/pay?")) {
                    boolean weixinAppExist = ShopUtil.isWeiXinAppExist(FetalHeartGuideActivity.this);
                    if (weixinAppExist) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri uri = Uri.parse(url);
                        intent.setData(uri);
                        startActivity(intent);
                        return true;
                    } else {
                        // When weixin is not installed, only a toast is shown and the final return
                        // true drops the link.
                        ToastUtils2.show(FetalHeartGuideActivity.this, getString(R.string.please_install_weixin));
                    }
                } else {
                    if (url.startsWith("tel://")) {
                        callPhone(url);
                        return true;
                    }
                    // Shop links are passed to the market tab through EventBus instead of opening
                    // here.
                    if (url.contains(WebUrls.getShopPreUrl())) {
                        EventBus.getDefault().post(new ChangeTabEvent("shecare_market", url));
                        return true;
                    }
                    // Codes 1 to 5 go to ShopUtil.handleShop; if that throws, control falls
                    // through and the url loads in this WebView.
                    int handleUrl = ShopUtil.handleUrl(url);
                    if (handleUrl == 1 || handleUrl == 2 ||
                            handleUrl == 3 ||
                            handleUrl == 4 ||
                            handleUrl == 5) {
                        try {
                            ShopUtil.handleShop(FetalHeartGuideActivity.this, url);
                            return true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // The fallback always loads through loadUrl with a Referer taken from
                    // AppConstants.wechatBaseUrl, and returning true stops the WebView's own load.
                    Map<String, String> extraHeaders = new HashMap<>();
                    extraHeaders.put("Referer", AppConstants.wechatBaseUrl);
                    mWebView.loadUrl(url, extraHeaders);
                }
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Logger.d("加载网页错误：" + "errorCode" + errorCode + "," + "Jp" + description);
                if (!NetworkUtils.hasInternet()) {
                    showNetworkError();
                }
            }
        });
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Only images and image links offer the save dialog; returning false lets other
                // long presses keep their default handling.
                final WebView.HitTestResult hitTestResult = webView.getHitTestResult();
                int hit = hitTestResult.getType();
                //如果是图片类型或者是带有图片链接的类型
                if (hit == WebView.HitTestResult.IMAGE_TYPE || hit == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                    // Confirming downloads the hit-test extra, the image URL, through
                    // MediaFileUtils.
                    AlertDialog.Builder builder = new AlertDialog.Builder(FetalHeartGuideActivity.this);
                    builder.setTitle(getString(R.string.title_tip));
                    builder.setMessage(getString(R.string.save_image_to_local));
                    builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 获取图片的路径
                            String imageUrl = hitTestResult.getExtra();
                            //下载图片
                            MediaFileUtils.downloadImageFile(FetalHeartGuideActivity.this, imageUrl);
                        }
                    });
                    builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    builder.create().show();
                    return true;
                }
                return false;
            }
        });
    }

    public void callPhone(final String phone) {
        // Shows a confirm dialog when the inflated view is a BasicOptionView; OK closes it and
        // starts the permission request, and Cancel only closes it.
        LayoutDialog layoutDialog = new LayoutDialog(this);

        View optionView = layoutDialog.show(com.jalnolor.shecare.base.R.layout.layout_basic_option);
        if (optionView instanceof BasicOptionView) {
            BasicOptionView view = (BasicOptionView) optionView;
            view.setOptionTitle(getString(R.string.warm_prompt));
            view.setOptionContent(getString(R.string.call_phone));
            view.setEvent(new BasicOptionView.OptionListener() {
                @Override
                public void ok() {
                    layoutDialog.dissmiss();
                    requestCallPermission(phone);
                }

                @Override
                public void cancel() {
                    layoutDialog.dissmiss();
                }
            });
        }
    }

    /**
     * Averages only points above zero, ignoring -1 "no new reading" ticks. Example: 140, -1, 150
     * gives (140 + 150) / 2 = 145; a list with no positive point gives 0.
     */
    public synchronized int getAvaFHR() {
        if (fhrDataList.size() <= 0) {
            return 0;
        }
        int fhrNum = 0;
        int fhrValue = 0;
        for (FhrPoint f : fhrDataList) {
            if (f.getFhr() > 0) {
                fhrNum++;
                fhrValue = fhrValue + f.getFhr();
            }
        }

        if (fhrNum > 0) {
            return fhrValue / fhrNum;
        }
        return fhrNum;
    }

    /**
     * left is clamped to 0; right must be below the list size, since the loop indexes it directly.
     * Lists of one point or fewer return empty.
     */
    public synchronized ArrayList<FhrPoint> getFhrDataList(int left, int right) {

        if (left < 0) {
            left = 0;
        }

        ArrayList<FhrPoint> result = new ArrayList<>();
        if (fhrDataList.size() <= 1 || left > right) {
            return result;
        }

        for (int i = left; i <= right; i++) {
            FhrPoint point = fhrDataList.get(i);
            // A rate of -2 ends the copy there, so points after it are left out.
            if (point.getFhr() == -2) {
                break;
            }
            result.add(point);
        }

        return result;
    }


    /**
     * Counts the intervals between points after mLeft. Example: 11 points and mLeft 0 give (11 - 1
     * - 0) * 500 = 5000 ms.
     */
    public long getRecordingTime(int mLeft) {
        if (fhrDataList.size() > 0) {
            long time = (fhrDataList.size() - 1 - mLeft) * DATA_TIME;
            return time;
        }
        return 0;

    }


    /**
     * Builds the saved history: v holds the rates from left up to right or the first -2, and qn
     * holds the indices within v of points marked as quickening.
     */
    public synchronized FhrData getSaveFHR(int left, int right) {
        FhrData data = new FhrData();
        ArrayList<Integer> quickeningList = new ArrayList();
        ArrayList<Integer> fhrList = new ArrayList();

        if (left < 0) {
            left = 0;
        }
        if (fhrDataList.size() > 1 && left <= right) {
            for (int i = left; i <= right; i++) {
                FhrPoint point = fhrDataList.get(i);
                if (point.getFhr() == -2) {
                    break;
                }
                // Negative markers such as -1 are stored as 0 so the saved series holds no
                // negative values.
                fhrList.add(point.getFhr() < 0 ? 0 : point.getFhr());
                // The index is taken after the add, so it refers to this point's own position in
                // fhrList.
                if (point.isQuickening()) {
                    quickeningList.add(fhrList.size() - 1);
                }
            }
        }
        //计算资料
        data.setQn(quickeningList);
        data.setV(fhrList);
        return data;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The guide flag is set here and cleared in onDestroy, so other code can check whether
        // this page is open.
        super.onCreate(savedInstanceState);
        UserInfoManager.getInstance().setFetalHeartGuide(true);
        setContentView(R.layout.activity_fatal_heart_guide);
        // initView must come before loadPage because showPage uses webView, and initData must come
        // before it because it builds url.
        initView();
        initData();
        loadPage();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The formats are made by casting the default date instance and replacing its pattern with
        // a localized one.
        dateTimeFormat = (SimpleDateFormat) DateFormat.getDateInstance();
        dateTimeFormat.applyLocalizedPattern("yyyy-MM-dd HH:mm:ss");
        fileTimeFormat = (SimpleDateFormat) DateFormat.getDateInstance();
        fileTimeFormat.applyLocalizedPattern("yyyy-MM-dd HH_mm_ss");
        minuteSecondFormat = (SimpleDateFormat) DateFormat.getDateInstance();
        minuteSecondFormat.applyLocalizedPattern("mm:ss");

        // The sound cards must exist before the listener is registered, since the first packet or
        // connect callback uses them.
        initSoundCards();
        peripheralManager = ScPeripheralManager.getInstance();
        peripheralManager.addReceiveDataListener(receiveDataListener);
        syncThermometerState();
        // The sampling thread runs until active is cleared in onDestroy.
        new FhrSampleThread().start();
    }

    @Override
    protected void onDestroy() {
        // Setting webView to null makes the later sendEventToH5 calls from saveData and the
        // listener do nothing.
        super.onDestroy();
        UserInfoManager.getInstance().setFetalHeartGuide(false);
        if (null != webView) {
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        // Clearing active first ends the sampling loop, so no new points arrive while the session
        // is saved below.
        active = false;
        if (currentSoundCard != null) {
            deleteCurrentRecording();
        }
        if (sessionSoundCard != null) {
            sessionSoundCard.stopRecord();
        }
        // 蓝牙
        if (peripheralManager != null) {
            peripheralManager.removeReceiveDataListener(receiveDataListener);
        }

        // With an open session the audio and points are saved as a record; otherwise only the log
        // upload runs.
        if (!TextUtils.isEmpty(sessionPcmPath)) {
            saveData();
        } else {
            Logger.d("胎心引导结束上传日志");
            // 上传日志
            LogUploadHelper.handleLogInfo(3, 2);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Audio capture pauses with the activity whether or not the device is connected.
        currentSoundCard.setPause(true);
        sessionSoundCard.setPause(true);
        if (null != webView) {
            webView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(null != webView){
            webView.onResume();
        }
        // On resume the cards restart only while a device is connected.
        currentSoundCard.setPause(!connected);
        sessionSoundCard.setPause(!connected);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Matches the keep-screen-on flag set in onCreate.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Runs on the UI thread once per sampling tick. Times are whole seconds; with
     * audioSignalDuration 5 and continuedDuration 5 the checks below give the worked limits shown.
     */
    public void postFhrData(int value) {
        long timeSec = System.currentTimeMillis() / 1000;
        // Readings outside a search are ignored; a search begins only with the fetal_heart_start
        // event.
        if (searching) {
            // The sound check runs only while elapsed seconds are 5 or 6; once a signal is found,
            // signalFoundTime keeps this branch active on every later tick.
            if (timeSec - searchStartTime >= audioSignalDuration && timeSec - searchStartTime <= audioSignalDuration + 1 || signalFoundTime > 0) {
                // 接收到音量信号，不管是否是胎心都要录制
                if (signalVolume > 0 && signalFoundTime == 0) {
                    Logger.d("开始收到声音信号:" + signalVolume);
                    // Records the first tick with volume as the start of the 11-second limit
                    // checked below.
                    signalFoundTime = System.currentTimeMillis() / 1000;
                }
                // An in-range rate starts the per-position clip and sends SIGNAL_EVENT on its
                // first occurrence; every reading is sent as UPLOAD_EVENT either way.
                if (value >= minFhr && value <= maxFhr) {
                    sendValueToH5(UPLOAD_EVENT, value);
                    if (normalFhrStartTime == 0) {
                        Logger.d("开始收到正常范围胎心率:" + value);
                        normalFhrStartTime = timeSec;
                        startRecording();
                        sendEventToH5(SIGNAL_EVENT);
                    }
                } else {//非胎心的情况
                    sendValueToH5(UPLOAD_EVENT, value);
                    // Marks when out-of-range readings began after normal ones; later in-range
                    // readings do not clear it.
                    if (normalFhrStartTime > 0 && abnormalStartTime == 0) {
                        abnormalStartTime = timeSec;
                        Logger.d("收到异常胎心率:" + value);
                    }
                    // Cancels when, after normal readings began, an out-of-range one comes more
                    // than 1 s after abnormalStartTime (12 then 14), or when none were normal and
                    // elapsed passes 5 + 3 = 8 s.
                    if (normalFhrStartTime > 0 && timeSec - abnormalStartTime > 1
                            || normalFhrStartTime == 0 && timeSec - searchStartTime > audioSignalDuration + 3) {
                        Logger.d("持续2s收到异常胎心率,断开持续胎心计时:" + value);
                        searching = false;
                        signalFoundTime = 0;
                        normalFhrStartTime = 0;
                        abnormalStartTime = 0;
                        pendingTimeA = 0;
                        pendingTimeB = 0;
                        searchStartTime = 0;
                        sendEventToH5(SIGNAL_CANCEL_EVENT);
                        return;
                    }
                }
                // Success once normal readings last longer than continuedDuration, for example
                // normal from 10 and checked at 16 gives 6 > 5; the state is reset before the clip
                // is uploaded.
                if (normalFhrStartTime > 0 && timeSec - normalFhrStartTime > continuedDuration) {
                    Logger.d("持续收到正常范围胎心率，查找胎心位置完成");
                    searching = false;
                    signalFoundTime = 0;
                    normalFhrStartTime = 0;
                    abnormalStartTime = 0;
                    pendingTimeA = 0;
                    pendingTimeB = 0;
                    searchStartTime = 0;
                    // Stores a preference flag named fetal_heart_skip after a successful find.
                    UserInfoManager.getInstance().saveUserPreference("fetal_heart_skip", true);
                    convertAndUpload();
                    return;
                }
                // 已经收到音量信号，但切换信号的情况
                if (signalFoundTime > 0 && timeSec - signalFoundTime > continuedDuration + continuedDuration + 1) {
                    Logger.d("超时未找到正确胎心位置,移动到下个位置");
                    searching = false;
                    signalFoundTime = 0;
                    normalFhrStartTime = 0;
                    abnormalStartTime = 0;
                    pendingTimeA = 0;
                    pendingTimeB = 0;
                    searchStartTime = 0;
                    sendEventToH5(NOT_FIND_EVENT);
                    return;
                }
            } else {
                // 未收到音量信号的情况
                if (timeSec - searchStartTime < audioSignalDuration) {
                    Logger.d("正在等待声音信号");
                    // With integer division, 5 / 2 = 2, so volume is sampled only at elapsed
                    // second 1, and the notice comes at second 2 or later if that sample was
                    // silent.
                    if (timeSec - searchStartTime >= audioSignalDuration / 2 - 1 && timeSec - searchStartTime < audioSignalDuration / 2) {
                        if (signalVolume > 0) {
                            voiceNotFound = false;
                        } else {
                            voiceNotFound = true;
                        }
                    } else if (timeSec - searchStartTime >= audioSignalDuration / 2 && voiceNotFound) {
                        // Clearing the flag keeps NOT_FIND_VOICE_EVENT to one send per search.
                        Logger.d("第5s未发现声音信号");
                        voiceNotFound = false;
                        sendEventToH5(NOT_FIND_VOICE_EVENT);
                    }
                } else {
                    // No sound by the end of the window, for example elapsed 7 with no signal,
                    // ends the search at this position and resets every timer.
                    Logger.d("超时未找到声音信号,移动到下个位置");
                    searching = false;
                    signalFoundTime = 0;
                    normalFhrStartTime = 0;
                    abnormalStartTime = 0;
                    pendingTimeA = 0;
                    pendingTimeB = 0;
                    searchStartTime = 0;
                    sendEventToH5(NOT_FIND_EVENT);
                }

            }
        }
    }

    /**
     * Needs sessionPcmPath set, which both callers check first. The whole point list and session
     * WAV become a local record, and null is returned when conversion fails.
     */
    public synchronized TxyRecordInfo saveData() {
        Logger.d("胎心引导结束上传回放数据");

        int size = fhrDataList.size();
        // size - 1 is -1 for an empty list, so getSaveFHR returns empty series.
        FhrData fhrData = getSaveFHR(0, size - 1);

        String wavPath = sessionPcmPath.replace(".pcm", ".wav");
        PcmToWavUtil pcmToWavUtil = new PcmToWavUtil();
        // The session card is not stopped here; onDestroy stops it before calling, while on
        // disconnect the card is only paused.
        boolean result = pcmToWavUtil.pcmToWav(sessionPcmPath, wavPath);

        TxyRecordInfo info = new TxyRecordInfo();
        info.setDeleted(0);
        info.setShowGuide(true);
        info.setAudio(wavPath);
        info.setThumbnail("");
        info.setHistory(GsonUtil.toJson(fhrData));
        info.setDuration((int) getRecordingTime(0) / 1000);
        info.setQuickening(0);
        info.setAverageFhr(getAvaFHR());
        info.setRecordCreateTime(System.currentTimeMillis() / 1000);
        info.setGmtUpdateTime(System.currentTimeMillis() / 1000);
        info.setGmtCreateTime(System.currentTimeMillis() / 1000);

        CalendarDay calendarDay = CalendarResolve.homeCalendarModel(this);
        int pregnancyWeek = 1;
        // The title and week come from the home calendar description and its dayOfCycle; without
        // them the title uses week 40 and pregnancyWeek stays 1.
        if (calendarDay != null && calendarDay.getDetailsData() != null && (!TextUtils.isEmpty(calendarDay.getDetailsData().getDesc()))) {
            info.setTitle(calendarDay.getDetailsData().getDesc().replace("\n", ""));
            pregnancyWeek = calendarDay.getDetailsData().dayOfCycle;
        } else {
            info.setTitle(String.format(App.getAppString(R.string.pregnancy_week), "40"));
        }
        // The upper bound depends on the week: under 13 gives 190, 13 to 20 gives 170, and later
        // gives 160. calFlag receives 110 as the lower bound.
        int currentWeek = PregnancyWeekUtils.getPregnancyWeek(pregnancyWeek);
        int level;
        if (currentWeek < 13) {
            level = 190;
        } else if (currentWeek <= 20) {
            level = 170;
        } else {
            level = 160;
        }
        int flag = info.calFlag(110, level);
        info.setFlag(flag);
        info.setMemo(TxyRecordHelper.getRandomShareTxtContent(this, info));

        // The session path and points are cleared before the result check, so the next connection
        // starts a new session even when this save failed.
        sessionPcmPath = null; // 清除上传的path
        fhrDataList.clear();

        // The record is stored through TxyRecordHelper only when the WAV conversion succeeded.
        if (result) {
            TxyRecordHelper.saveTxyRecordInfo(info);
            return info;
        } else {
            return null;
        }
    }

    /**
     * Methods marked JavascriptInterface run on the WebView's bridge thread, not the UI thread, so
     * the ones that touch views or finish post through runOnUiThread.
     */
    class JsBridge {

        @JavascriptInterface
        public void postSwitchToView(final String contextBean) {
            // Passes the JSON string to the push-action handler on the UI thread.
            FetalHeartGuideActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    JpushActionHandler.handleJpushContextBean(FetalHeartGuideActivity.this, contextBean);
                }
            });
        }

        @JavascriptInterface
        public String getAccountForH5() {
            Logger.i("向app发起请求用户信息");
            // A page from another origin gets no account data.
            if (foreignPage) {
                // Any page whose origin differs from the guide url gets null instead of the
                // account JSON.
                return null;
            }

            // Returns the login name, stored password, service id and union id as ShopModelParams
            // JSON, with OS type android.
            ShopModelParams shopModelParams = new ShopModelParams();
            Gson gson = new Gson();

            shopModelParams.setOSType("android");
            shopModelParams.setEmailOrPhone(UserInfoManager.getInstance().getUserName());
            shopModelParams.setPassword(UserInfoManager.getInstance().getUserPswd());
            shopModelParams.setServiceID(UserInfoManager.getInstance().getServiceId());
            shopModelParams.setWechatUnionId(UserInfoManager.getInstance().getWeChatUnionId());

            String data = gson.toJson(shopModelParams, ShopModelParams.class);

            return data;
        }

        @JavascriptInterface
        public void backPressed() {
            Logger.i("商城触发返回按键回到首页");
            FetalHeartGuideActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });
        }

        @JavascriptInterface
        public void coachPregnancy() {
            Logger.i("H5打开备孕教练");
            // Runs on the bridge thread, not posted to the UI thread.
            CoachHelper.getInstance(FetalHeartGuideActivity.this).checkCoach();
        }

        @JavascriptInterface
        public void search(String keyWord) {
            Logger.i("用户搜索内容为:" + keyWord);
            // The argument is JSON; only its keyword field is passed to the knowledge search.
            KnowledgeContent knowledgeContent = new Gson().fromJson(keyWord, KnowledgeContent.class);
            if (knowledgeContent != null) {
                ReminderManager.getInstance(FetalHeartGuideActivity.this).searchKnowledgeContent(knowledgeContent.getKeyword());
            }
        }

        @JavascriptInterface
        public void networkError() {
            Logger.i("网络异常");
            FetalHeartGuideActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // When online, a page-reported error only goes back; offline it shows the
                    // offline page.
                    if (NetworkUtils.hasInternet()) {
                        webView.goBack();
                    } else {
                        showNetworkError();
                    }
                }
            });
        }

        @JavascriptInterface
        public void openOutsideUrl(String url) {
            try {
                // Uses the application context instead of this activity, with any exception
                // printed and dropped.
                ShopUtil.handleShop(App.getInstance(), url);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Defaults in seconds, replaced by the values carried in each fetal_heart_start event.
     */
    private int audioSignalDuration = 5;// 收到声音信号时长
    private int continuedDuration = 5;// 胎心持续时长
    private int suspectSignalDuration = 20; // 找疑似胎心时长

    /**
     * Turns the irregular device readings into a fixed 500 ms series: each tick reads the newest
     * queued value and then leaves -1, so a tick with no new reading records -1.
     */
    private class FhrSampleThread extends Thread {
        int fhrValue;

        @Override
        public void run() {
            try {
                // Seeds the queue with 0 so the first tick has a head value before any device data
                // arrives.
                Thread.sleep(25);
                synchronized (fhrQueue) {
                    fhrQueue.addFirst(0);
                }

                // Points are only recorded while connected; a disconnected tick just sleeps, so
                // gaps in connection add no points.
                while (active) {
                    long startTime = System.currentTimeMillis();

                    if (connected) {
                        synchronized (fhrQueue) {
                            // Lock order is the queue, then the activity, matching no other path
                            // here that takes both.
                            fhrValue = fhrQueue.getFirst();
                            synchronized (FetalHeartGuideActivity.this) {
                                fhrDataList.add(new FhrPoint(fhrValue, false));
                            }

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    postFhrData(fhrValue);
                                }
                            });

                            // Dropping all older readings keeps only the newest per tick; the -1
                            // marks the tick as consumed.
                            fhrQueue.clear();
                            fhrQueue.addFirst(-1);
                        }
                    }
                    // Sleeps the rest of the period. Example: a 30 ms tick sleeps 470 ms; a tick
                    // over 500 ms runs the next one at once.
                    long duration = System.currentTimeMillis() - startTime;
                    if (duration < DATA_TIME) {
                        Thread.sleep(DATA_TIME - duration);
                    }
                }

            } catch (Exception e) {
                // Any exception, including an interrupt during sleep, ends the loop and stops
                // sampling for this activity.
                e.printStackTrace();
            }
        }

    }

    /**
     * One point per connected tick; it is cleared when a session recording starts and when a
     * session is saved.
     */
    protected ArrayList<FhrPoint> fhrDataList = new ArrayList<FhrPoint>();

    /**
     * Device callbacks; raw data and error callbacks only log or ignore, and command data carries
     * the audio.
     */
    private ReceiveDataListenerAdapter receiveDataListener = new ReceiveDataListenerAdapter() {

        @Override
        public void onReceiveData(String macAddress, List<ScPeripheralData> dataList) {
        }

        @Override
        public void onConnectionStateChange(String macAddress, int status) {
            // Every callback records the address, even for hardware that is not the fetal-heart
            // type.
            connectedDeviceId = macAddress;
            final HardwareInfo connectedHardware = HardwareManager.findHardwareInfo(macAddress);
            // Only addresses matching a known fetal-heart hardware entry change state; other
            // devices are ignored.
            if (connectedHardware != null && connectedHardware.isHardTypeTxy()) {
                // Status 2 is treated as connected and 0 as disconnected; other statuses leave
                // connected unchanged but still set the card pause state below.
                if (status == 2) {
                    connectedPeripheral = peripheralManager.getConnectDevice(macAddress);
                    connected = true;
                    if (connectTime == 0) {
                        connectTime = System.currentTimeMillis() / 1000;
                    }
                    sendEventToH5(CONNECT_EVENT);
                } else if (status == 0) {
                    // On disconnect the unfinished clip is discarded while the session recorded so
                    // far is saved, then every search timer and signal value is reset.
                    if (!TextUtils.isEmpty(currentPcmPath)) {
                        deleteCurrentRecording();
                    }
                    if (!TextUtils.isEmpty(sessionPcmPath)) {
                        saveData();
                    }
                    connectTime = 0;
                    connected = false;
                    lastFhr = 0;
                    searching = false;
                    signalFoundTime = 0;
                    normalFhrStartTime = 0;
                    abnormalStartTime = 0;
                    pendingTimeA = 0;
                    pendingTimeB = 0;
                    searchStartTime = 0;
                    signalQuality = 0;
                    signalVolume = 0;
                    sendEventToH5(DISCONNECT_EVENT);
                    connectedPeripheral = null;
                }
                // The cards record only while connected.
                currentSoundCard.setPause(!connected);
                sessionSoundCard.setPause(!connected);
            }
        }

        @Override
        public void onReceiveCommandData(String macAddress, int commandType, int stateType, final byte[] commandData) {
            connectedDeviceId = macAddress;
            // 6 为胎心音频数据
            if (commandType == BleCommand.GET_DEVICE_DATA) {
                // Data that arrives before any connect callback is treated as a connect, so the
                // page still gets CONNECT_EVENT, but only for known fetal-heart hardware.
                if (connectTime == 0) {
                    receiveDataListener.onConnectionStateChange(connectedDeviceId, 2);
                }

                final Message msg = Message.obtain();
                msg.what = 1;
                msg.arg1 = commandData.length;
                msg.obj = commandData;
                int[] fhr;

                // Device type 10 is decoded with handleP811Data and others with handleData; both
                // cards receive each packet so session and clip audio match.
                if (connectedPeripheral != null && connectedPeripheral.getDeviceType() == 10) {
                    sessionSoundCard.handleP811Data(commandData);
                    fhr = currentSoundCard.handleP811Data(commandData);
                } else {
                    sessionSoundCard.handleData(commandData);
                    fhr = currentSoundCard.handleData(commandData);
                }

                if (fhr != null) {
                    // The decode result holds rate, quality and volume in that order; a null
                    // result means the packet produced no reading.
                    int lastHeartRate = fhr[0];
                    int signalQuality = fhr[1];
                    int signalVolume = fhr[2];
                    // A rate of -1 is skipped, so quality and volume keep their previous values
                    // until a real rate arrives.
                    if (lastHeartRate != -1) {
                        lastFhr = lastHeartRate;
                        synchronized (fhrQueue) {
                            fhrQueue.addFirst(lastHeartRate);
                        }
                        // The local variables hide the fields, so the assignment names the outer
                        // instance.
                        FetalHeartGuideActivity.this.signalQuality = signalQuality;
                        FetalHeartGuideActivity.this.signalVolume = signalVolume;
                    }
                }
            }
        }

        @Override
        public void onReceiveError(String macAddress, int code, String message) {
            // Errors are only logged.
            LogUtils.d("onReceiveError:" + code + "  " + message);
        }
    };

    /**
     * Called through EventBus; start opens a search with the page's timings and range, and end
     * resets the search state without sending an event.
     */
    @Subscribe
    public void switchViewEvent(SwitchViewEventBus switchViewEventBus) {
        String switchView = switchViewEventBus.getSwitchView();
        if (TextUtils.equals(switchView, "fetal_heart_start")) {
            searching = true;
            searchStartTime = System.currentTimeMillis() / 1000;
            // Replaces the default durations for this and later searches; the new range also goes
            // into the static minFhr and maxFhr.
            audioSignalDuration = switchViewEventBus.getFetalHeartAudioTime();
            continuedDuration = switchViewEventBus.getFetalHeartContinuedTime();
            suspectSignalDuration = switchViewEventBus.getFetalHeartSignalTime();
            maxFhr = switchViewEventBus.getFetalHeartMax();
            minFhr = switchViewEventBus.getFetalHeartMin();
            Logger.d("开始找胎心，找声音信号时长:" + audioSignalDuration + " 胎心持续时长:" + continuedDuration + " 找疑似胎心时长:" + suspectSignalDuration + " 最大胎心:" + maxFhr + " 最小胎心:" + minFhr);
        } else if (TextUtils.equals(switchView, "fetal_heart_end")) {
            // Ending does not stop or delete a clip already recording; the next startRecording or
            // a disconnect discards it.
            searching = false;
            signalFoundTime = 0;
            normalFhrStartTime = 0;
            abnormalStartTime = 0;
            pendingTimeA = 0;
            pendingTimeB = 0;
            searchStartTime = 0;
            Logger.d("当前点找胎心结束");
        }

    }
}
