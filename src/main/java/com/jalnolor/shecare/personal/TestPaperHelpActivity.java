/*
 * Shows a help or information web page in a progress web view under a top bar. The page is chosen
 * by a "testPaperType" intent extra, or taken from a direct "url" extra. onCreate reads the extras
 * and sets the orientation, then builds the views before choosing the URL, because initData needs
 * topBar, submitFeedbackButton and webView to exist. The webGoBackEnabled flag is set for direct
 * URLs and for the device and feedback pages, and it decides whether Back walks the web history or
 * closes the screen. Lifecycle calls are forwarded to the web view, and onResume also sends a
 * refresh event into the page's JavaScript.
 */
package com.jalnolor.shecare.personal;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.ali.im.activity.ChatWebChromeClient;
import com.jalnolor.shecare.base.common.baseview.TopBar;
import com.jalnolor.shecare.base.utils.RouteNavigator;
import com.jalnolor.shecare.base.widget.AlphaButton;
import com.jalnolor.shecare.common.BaseActivity;
import com.jalnolor.shecare.common.baseview.ProgressWebView;
import com.jalnolor.shecare.common.dialog.ActionSheetDialog2;
import com.jalnolor.shecare.common.util.NetworkUtils;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.utils.JpushActionHandler;
import com.jalnolor.shecare.utils.WebUrls;
import com.umeng.analytics.MobclickAgent;

@Route(path = "/app/test/paper/help")
public class TestPaperHelpActivity extends BaseActivity {
    private ProgressWebView webView;
    private String url;
    private String paperType;
    private TopBar topBar;
    private AlphaButton submitFeedbackButton;
    /**
     * When true and the web view has history, Back navigates within the page history instead of
     * closing.
     */
    private boolean webGoBackEnabled;

    /**
     * Maps paperType to a URL. When no branch matches, url keeps the value from the "url" extra,
     * which may be null. For example, paperType "" with a url extra set matches nothing, so that
     * extra is the URL loaded.
     */
    private void initData() {
        if (paperType.equals("LH")) {
            url = WebUrls.LH_HELP_URL;
        } else if (paperType.equals("HCG")) {
            url = WebUrls.HCG_HELP_URL;
        } else if (paperType.equals("TermsAndPrivacyPolicy")) {
            // The title is cleared here and may be filled later by receivedTitle.
            topBar.setText("");
            url = WebUrls.TERMS_AND_PRIVACY_POLICY_URL;
        } else if (paperType.equals("BBTHelp")) {
            url = WebUrls.BBT_HELP_URL;
        } else if (paperType.equals("vchart")) {
            url = WebUrls.VCHART_HELP_URL;
        } else if (paperType.equals("hchart")) {
            url = WebUrls.HCHART_HELP_URL;
        } else if (paperType.equals("intelligent_analysis")) {
            // The real auth token is appended directly to the end of the URL.
            url = WebUrls.INTELLIGENT_ANALYSIS_URL + AppSessionState.getInstance().getRealAuthToken();
        } else if (paperType.equals("howPeriodWorks")) {
            MobclickAgent.onEvent(getApplicationContext(), "UM_Homepage_Period_Help");
            url = WebUrls.PERIOD_WORKS_HELP_URL;
        } else if (paperType.equals("device_1")) {
            webGoBackEnabled = true;
            // This URL is built from the static prefix plus a file name instead of a constant.
            url = WebUrls.getStaticPreUrl() + "help_thermometer_1_cn.html";
        } else if (paperType.equals("device_2")) {
            webGoBackEnabled = true;
            url = WebUrls.DEVICE_2_HELP_URL;
        } else if (paperType.equals("device_3")) {
            webGoBackEnabled = true;
            url = WebUrls.DEVICE_3_HELP_URL;
        } else if (paperType.equals("device_laijia_txy")) {
            webGoBackEnabled = true;
            url = WebUrls.fetal_heart_help();
        } else if (paperType.equals("CalendarHelper")) {
            url = WebUrls.CALENDAR_HELP_URL;
        } else if (paperType.equals("help_feedback")) {
            webGoBackEnabled = true;
            url = WebUrls.FEEDBACK_HELP_URL;
            // Only the feedback page shows the submit-feedback button.
            submitFeedbackButton.setVisibility(View.VISIBLE);
        } else if (paperType.equals("buy_temperature")) {
            url = WebUrls.BUY_TEMPERATURE_URL;
        }
        webView.loadUrl(url);
    }

    private void initView() {
        topBar = (TopBar) findViewById(R.id.topBar);
        topBar.setOnTopBarClickListener(new TopBar.TopBarClickListener3() {

            @Override
            public void leftClick() {
                finish();
            }

            @Override
            public void rightClick() {
                // The right button of the top bar opens the feedback route.
                RouteNavigator.go("/app/about/feedback");
            }

            @Override
            public void midLeftClick() {
            }

            @Override
            public void midRightClick() {
            }
        });
        submitFeedbackButton = (AlphaButton) findViewById(R.id.btnSubmitFeedback);
        // Opens a sheet with two actions: online service through a mini-program path, or the
        // in-app feedback screen.
        submitFeedbackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ActionSheetDialog2(TestPaperHelpActivity.this)
                            .addSheetItem(getString(R.string.online_service_time), ActionSheetDialog2.SheetColor.Black,
                                    new ActionSheetDialog2.ItemClickListener() {
                                        @Override
                                        public void onClick(int which) {
                                            JpushActionHandler.handleUnionIdOpenMiniProgram(TestPaperHelpActivity.this, WebUrls.getKefuPath());
                                        }
                                    })
                            .addSheetItem(getString(R.string.personal_about_feedback), ActionSheetDialog2.SheetColor.Black,
                                    new ActionSheetDialog2.ItemClickListener() {
                                        @Override
                                        public void onClick(int which) {
                                            RouteNavigator.go("/app/about/feedback");
                                        }
                                    })
                            .builder().setCancelColor(Color.parseColor("#444444")).show();
            }
        });
        webView = (ProgressWebView) findViewById(R.id.webview);
        webView.init(this);
        // onPageFinished keeps url set to the last finished page. receivedTitle copies page titles
        // into the top bar, skipping empty titles and titles that start with "http".
        webView.setEvent(new ChatWebChromeClient.SilentWebChromeCallback() {
            @Override
            public void onPageFinished(String linkUrl) {
                url = linkUrl;
            }

            @Override
            public void receivedTitle(String title) {
                if (topBar != null && !TextUtils.isEmpty(title) && !title.startsWith("http")) {
                    topBar.setText(title);
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The web view receives every result before this activity checks for its own request code.
        if (webView != null) {
            webView.onActivityResult(requestCode, resultCode, data);
        }

        // A successful result for request code 100 is handed back to this activity's caller, and
        // the screen closes.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            setResult(resultCode, data);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back uses web history only when there is history and the flag is set. Offline, it closes
        // the screen instead of navigating back.
        if (webView.canGoBack() && webGoBackEnabled) {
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        paperType = intent.getStringExtra("testPaperType");
        url = intent.getStringExtra("url");
        // A missing type becomes "" so the equals chains in initData and below never meet a null.
        if (paperType == null) {
            paperType = "";
        }
        // A direct URL enables back-navigation inside the web page.
        if (!TextUtils.isEmpty(url)) {
            webGoBackEnabled = true;
        }
        int orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        // Only "hchart" opens in landscape. Every other type is portrait.
        if (paperType.equals("hchart")) {
            orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        }
        // A failed orientation request is logged and ignored.
        try {
            setRequestedOrientation(orientation);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Layout or init failures are logged; the activity stays open only if the web view exists.
        try {
            setContentView(R.layout.record_test_paper_help);
            initView();
            initData();
        } catch (Exception e) {
            e.printStackTrace();
            if (webView == null) {
                finish();
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The child views are removed and the web view destroyed, and the field is nulled so later
        // null checks see it gone.
        if (null != webView) {
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
        // On each resume, calls window.onYCEvent in the loaded page with a refresh_1v1 event, so
        // the page needs to define that function.
        webView.loadUrl("javascript:window.onYCEvent({type:'refresh_1v1',data:{}});");
    }
}
