/*
 * Shows the basal body temperature chart as a local HTML page in a WebView and lets the user save
 * it as an image. onCreate sets up swipe-back, sensor-driven orientation, EventBus registration
 * and the views, then adds the activity to App.activityList. onDestroy undoes the registration and
 * the list entry. The top bar's right button and the landscape share button both start a
 * SaveChartImg2Local run, and any CurveMessage posted on EventBus reloads the page.
 */
package com.jalnolor.shecare.curve;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.common.events.CurveMessage;
import com.jalnolor.shecare.base.common.baseview.TopBar;
import com.jalnolor.shecare.common.util.ClickUtils;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.main.MainActivity;
import com.jaeger.library.StatusBarUtil;
import com.umeng.analytics.MobclickAgent;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subcriber;

public class BBTChartActivity extends SwipeBackActivity implements View.OnClickListener{
    /**
     * Replaced by a fresh helper on every accepted save tap; the field only keeps the latest one.
     */
    SaveChartImg2Local saveChartHelper;
    private WebView webView;
    private TopBar topBar;
    private RelativeLayout horizontalTopBar;
    private ImageView shareButton;

    /** topBar左侧返回键*/
    private ImageView backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // App.appState of -1 is taken as the process having been killed, so control is handed to
        // MainActivity; finish() only schedules teardown, so the rest of onCreate still runs.
        if(App.appState == -1) {
            Logger.i("shecare is killed by Android OS! now begin reStart!");
            restartApp();
        } else{
            Logger.i("shecare normally start!");
        }
        setContentView(R.layout.bbtchart_layout);
        SwipeBackLayout swipeBackLayout = getSwipeBackLayout();
        swipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        // Registration lets onCurveMsg receive CurveMessage posts; onDestroy unregisters to match.
        EventBus.getDefault().register(this);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.lpq_color), 0);
        initViews();
        // Added here and removed in onDestroy, so the list holds this activity only while it is
        // alive.
        App.activityList.add(this);
    }

    /** 强制重启acitvity*/
    protected void restartApp() {
        // FLAG_ACTIVITY_CLEAR_TOP brings an existing MainActivity forward and clears the
        // activities above it in the task.
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
    
    private final void initViews() {
        webView = (WebView) findViewById(R.id.webview);
        // Must run after webView is looked up, because loadChartPage wraps that view.
        loadChartPage();
        backButton = (ImageView) findViewById(R.id.topBar_back);
        shareButton = (ImageView) findViewById(R.id.share);
        shareButton.setOnClickListener(this);
        horizontalTopBar = (RelativeLayout) findViewById(R.id.Horizontal_topbar);
        topBar = (TopBar) findViewById(R.id.topBar);
        
        // The bar is chosen only here; onConfigurationChanged just logs, so the bars keep this
        // state unless the activity is recreated. For any other orientation value neither branch
        // runs, and the layout's own visibility stands.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            topBar.setVisibility(View.GONE);
            horizontalTopBar.setVisibility(View.VISIBLE);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            topBar.setVisibility(View.VISIBLE);
            horizontalTopBar.setVisibility(View.GONE);
        }

        final TopBar.OnTopBarClickListener btnListener = new TopBar.OnTopBarClickListener() {
            @Override
            public void leftClick() {
                finish();
            }

            @Override
            public void rightClick() {
                // Skipped while ClickUtils reports a fast repeat click. A new SaveChartImg2Local is
                // created on every accepted tap.
                if(!ClickUtils.isFastDoubleClick()){
                    Logger.i("get User Msg And Draw Table");
                    Toast.makeText(BBTChartActivity.this, R.string.BBTToast, Toast.LENGTH_SHORT).show();
                    saveChartHelper = new SaveChartImg2Local();
                    saveChartHelper.getUserMsgAndDrawTable(BBTChartActivity.this);
                }
            }

            @Override
            public void midLeftClick() {
            }

            @Override
            public void midRightClick() {
            }
        };
        topBar.setOnTopBarClickListener(btnListener);

        // Back arrow of the landscape bar; it closes the screen just like the portrait bar's left
        // button.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Any CurveMessage, whatever it carries, reloads the same asset page so the chart is drawn
     * again.
     */
    @Subcriber
    public void onCurveMsg(CurveMessage msg) {
        webView.loadUrl("file:///android_asset/health/bbtChart.html");
    }

    private void loadChartPage() {
        // The field is replaced with the view returned by getCfgedWebView, so later loads and
        // destroy act on that instance.
        WebViewCfg webViewCfg = new WebViewCfg(webView);
        webView = webViewCfg.getCfgedWebView(this);
        webView.loadUrl("file:///android_asset/health/bbtChart.html");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag;
        // 4 is KeyEvent.KEYCODE_BACK; back closes the activity and reports the event as consumed,
        // while other keys get the default handling.
        if (keyCode == 4) {
        	finish();
            flag = true;
   
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only logs the new orientation; the bars are not switched here.
        super.onConfigurationChanged(newConfig);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Logger.i("BBTChartActivity is now ORIENTATION_LANDSCAPE"); //宽>高
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            Logger.i("BBTChartActivity is now ORIENTATION_PORTRAIT"); //宽<高
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause so the analytics agent records each period this screen is in the
        // foreground.
        MobclickAgent.onResume(this);
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Releases the WebView and unregisters from EventBus before the superclass teardown, then
        // drops the list entry made in onCreate.
        webView.destroy();
        webView.removeAllViews();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        App.activityList.remove(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.share:
        	// Uses the id-keyed fast-click check, while the top bar's right button uses the check
        	// without an id; both then run the same save flow.
        	if (!ClickUtils.isFastDoubleClick(R.id.share)) {
                Logger.i("get User Msg And Draw Table");
                Toast.makeText(BBTChartActivity.this, R.string.BBTToast, Toast.LENGTH_SHORT).show();
                saveChartHelper = new SaveChartImg2Local();
                saveChartHelper.getUserMsgAndDrawTable(BBTChartActivity.this);
            }
            break;
        default:
            break;
        }
    }
}
