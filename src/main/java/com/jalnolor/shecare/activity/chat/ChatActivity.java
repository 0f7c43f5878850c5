/*
 * Builds the chat page address from intent extras and the stored chat account, loads it in a web
 * view created in code, and copies the page title into the top bar. onCreate binds the views and
 * adds the web view before calling loadChatUrl. The title callback registered there writes to
 * topBar, so the bar must already be bound. The back key and the top bar's left button both step
 * back through the web history before closing the screen.
 */
package com.jalnolor.shecare.activity.chat;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jalnolor.shecare.ali.im.R;
import com.jalnolor.shecare.ali.im.activity.ChatWebChromeClient;
import com.jalnolor.shecare.base.common.baseview.TopBar;
import com.jalnolor.shecare.base.eventbus.BottomIndicateEventBus;
import com.jalnolor.shecare.common.BaseActivity;
import com.jalnolor.shecare.common.baseview.ProgressWebView;
import com.jalnolor.shecare.info.UserInfoManager;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.server.HintHelper;
import com.jalnolor.shecare.server.LogHandler;
import com.jalnolor.shecare.server.UserInfoResolve;

import date.DateUtils2;

import aliuser.ChatInfo;

import org.greenrobot.eventbus.EventBus;

@Route(path = "/ali/im/chat")
public class ChatActivity extends BaseActivity {

    /**
     * Values the caller may pass in the "type" extra. loadChatUrl forwards any value as the type
     * parameter; only the three cycle values also add the cycle length and last period parameters.
     */
    public static final String TYPE_VIP = "vip";
    public static final String TYPE_TEMP_COURSE = "thermometerCourse";    // 体温课程
    public static final String TYPE_CYCLE_OVER = "cycleOverLength"; // 超过周期
    public static final String TYPE_CYCLE_SHORT = "cycleShortLength"; // 周期过短
    public static final String TYPE_LAST_MENS = "lastMenstruationFarAway";    // 距上次月经过久
    public static final String TYPE_HORMONE = "hormone"; // 激素
    public static final String TYPE_PREGNANCY_COUCH = "pregnancyCouch"; // 怀孕教练
    public static final String TYPE_FETAL_HEARTBEAT_STUDY = "fetalFavorite";
    public static final String TYPE_OFFLINE = "offLine";
    public static final String TYPE_CM = "cervicalMucus";
    public static final String TYPE_FEEDBACK = "feedback";
    public static final String TYPE_OVULATION_EXCEPTION = "ovulationException"; // 排卵异常，排卵类疾病
    public static final String TYPE_VIP_LEARN_VIDEO = "vipLearnVideo";    // Vip课程
    public static final String TYPE_FSH = "fsh";    // FSH测量：促卵泡成熟素
    public static final String TYPE_LH = "lh";    // LH测量：促黄体生成素
    public static final String TYPE_HCG = "hcg";    // HCG测量：人绒毛膜促性腺激素

    private TopBar topBar;
    private FrameLayout containerView;
    private ViewGroup chatWebViewParent;
    private ProgressWebView webView;

    /* 图片地址 */
    private String picUrl;
    /**
     * Filled from the intent inside loadChatUrl, and stays null when the chat info or web view is
     * missing.
     */
    private String type;

    /**
     * Applies only on API 23 and later. setSystemUiVisibility replaces the whole flag set with the
     * light status bar flag, so any other system UI flags are cleared.
     */
    private void enableImmersive() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * Two identical strings, including two nulls, match before any parsing. Otherwise both must be
     * non-empty and their parsed hosts must be equal ignoring case. Two chat addresses that differ
     * only in path, query or host letter case return true; a URL with no parsable host returns
     * false.
     */
    private static boolean isSameHost(String url, String baseUrl) {
        if (TextUtils.equals(url, baseUrl)) {
            return true;
        }
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(baseUrl)) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        String baseHost = Uri.parse(baseUrl).getHost();
        return host != null && host.equalsIgnoreCase(baseHost);
    }

    /**
     * When the chat info or the web view is null, nothing is loaded, but the service message state
     * is still reset and the bottom indicator event is still posted.
     */
    private void loadChatUrl() {
        UserInfoResolve userInfoResolve = new UserInfoResolve(this);
        ChatInfo chatInfo = userInfoResolve.getChatInfo();
        if (chatInfo != null && webView != null) {
            String url = getIntent().getStringExtra("url");
            if (TextUtils.isEmpty(url)) {
                url = chatInfo.getChatUrl();
            }
            picUrl = getIntent().getStringExtra("picUrl");
            type = getIntent().getStringExtra("type");

            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(url);

            // From here on the address always has a query part, so every later parameter can start
            // with an ampersand.
            if (url.contains("?")) {
                stringBuilder.append("&channel=shecare_app");
            }
            else {
                stringBuilder.append("?channel=shecare_app");
            }

            // The auth token is added only when the target shares the account chat URL's host, so
            // an address from the "url" extra on another host does not receive it.
            if (isSameHost(url, chatInfo.getChatUrl())) {
                stringBuilder.append("&authToken=" + UserInfoManager.getInstance().getRealAuthToken());
            }

            stringBuilder.append("&emailOrPhone=" + (TextUtils.isEmpty(chatInfo.getEmailOrPhone()) ? "" : chatInfo.getEmailOrPhone()));

            stringBuilder.append("&unionid=" + (!TextUtils.isEmpty(chatInfo.getUnionid()) ? chatInfo.getUnionid() : ""));

            if (!TextUtils.isEmpty(picUrl)) {
                // The picture URL is Base64 encoded without line breaks using the platform default
                // charset. It is then percent-encoded so characters such as plus, slash and equals
                // stay inside one query value.
                stringBuilder.append("&picurl=" + Uri.encode(Base64.encodeToString(picUrl.getBytes(), Base64.NO_WRAP)));
            }

            if (!TextUtils.isEmpty(type)) {
                stringBuilder.append("&type=" + type);
            }

            if (TextUtils.equals(type, TYPE_CYCLE_OVER) || TextUtils.equals(type, TYPE_CYCLE_SHORT) || TextUtils.equals(type, TYPE_LAST_MENS)) {
                stringBuilder.append("&cl=" + UserInfoManager.getInstance().getPeriodAverageLen());
                stringBuilder.append("&rp=" + DateUtils2.getDateToSencond(UserInfoManager.getInstance().getLastPeriodDate()));
            }

            webView.addProgressBar();
            webView.setEvent(new ChatWebChromeClient.SilentWebChromeCallback() {
                @Override
                public void receivedTitle(String title) {
                    if (topBar != null && !TextUtils.isEmpty(title) && !title.startsWith("http"))// 标题为url时不显示
                    {
                        topBar.setText(title);
                    }
                }

                @Override
                public void onPageFinished(String url) {

                }
            });

            // Only the chosen base URL is logged, not the built address that carries the token and
            // user parameters.
            Logger.d("咨询备孕教练" + url);
            webView.loadUrl(stringBuilder.toString());
        }

        HintHelper.resetServiceMessageState(0);
        EventBus.getDefault().post(new BottomIndicateEventBus()); // 通知底部指示刷新
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (webView != null) {
            webView.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Finishes only when the web view has no earlier page.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        }
        else {
            finish();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableImmersive();
        setContentView(R.layout.layout_ali_chat);
        topBar = findViewById(R.id.aliTopBar);
        chatWebViewParent = findViewById(R.id.chatWebViewParent);
        // MATCH_PARENT (-1) in both directions makes the web view fill chatWebViewParent.
        webView = new ProgressWebView(this);
        chatWebViewParent.addView(webView, new FrameLayout.LayoutParams(-1, -1));

        containerView = findViewById(R.id.containerAli);
        topBar.setOnTopBarClickListener(new TopBar.OnTopBarClickListener() {
            @Override
            public void leftClick() {
                onBackPressed();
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

        if (containerView != null) {
            containerView.setVisibility(View.GONE);
        }
        if (webView != null) {
            webView.setVisibility(View.VISIBLE);
        }
        // Must stay after the view setup, since loadChatUrl uses webView and its title callback
        // uses topBar.
        loadChatUrl();

        Logger.d("咨询备孕教练上传日志");
        LogHandler.handleLogInfo(3, 2);
    }

}
