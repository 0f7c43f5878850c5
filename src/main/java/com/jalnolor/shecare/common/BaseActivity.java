package com.jalnolor.shecare.common;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebStorage;

import androidx.annotation.Nullable;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.activity.BaseAppActivity;
import com.jalnolor.shecare.base.common.baseview.TopBar;
import com.jalnolor.shecare.base.common.dialog.BaseDialog;
import com.jalnolor.shecare.common.dialog.LoadingDialog;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.server.PushRegisterUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;

import io.reactivex.disposables.CompositeDisposable;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

import ui.ProgressDialogHost;

/**
 * 页面基类：加载框、页面内弹框和订阅随页面关闭，标题栏返回，退出登录
 */
public class BaseActivity extends BaseAppActivity implements ProgressDialogHost {

    /**
     * Subscriptions of the screen, disposed in onDestroy. The three names are the same object.
     */
    protected CompositeDisposable compositeDisposable = new CompositeDisposable();
    protected CompositeDisposable disposables = compositeDisposable;
    protected CompositeDisposable disposable = compositeDisposable;

    /**
     * The loading dialog shown by showProgressDialog. The three names are the same dialog.
     */
    protected Dialog progressDialog;
    protected Dialog loadingDialog;
    protected Dialog dialog;

    /**
     * Dialogs of the screen, closed in onDestroy.
     */
    public ArrayList<BaseDialog> baseShecareDialogs = new ArrayList<>();

    private float swipeStartX = -1;
    private float swipeStartY;

    /**
     * Whether the user has accepted the privacy policy. Push and page statistics start only after
     * that.
     */
    protected boolean isPolicyAccepted() {
        return AppSessionState.getInstance().getPreferenceBoolean("user_agreement_and_privacy_policy", false);
    }

    @Override
    protected boolean isPushEnabled() {
        return isPolicyAccepted();
    }

    protected boolean isRegisterEventBus() {
        return true;
    }

    /**
     * True when the screen colours the status bar itself; its icons are then drawn light.
     */
    protected boolean isStatusBarEnabled() {
        return false;
    }

    /**
     * True lets a swipe from the left edge go back.
     */
    protected boolean enableSwipeBack() {
        return false;
    }

    /**
     * True gives the layout's R.id.topBar a left button that goes back, until the screen sets its
     * own listener.
     */
    protected boolean isTopBarEnabled() {
        return false;
    }

    /**
     * True keeps the screen in landscape from the start instead of the default portrait.
     */
    protected boolean isLandscapeLocked() {
        return false;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        if (isLandscapeLocked()) {
            screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        }
        super.onCreate(savedInstanceState);
        if (isRegisterEventBus() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (isStatusBarEnabled() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = getWindow().getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        if (isTopBarEnabled()) {
            View view = findViewById(R.id.topBar);
            if (view instanceof TopBar) {
                ((TopBar) view).setOnTopBarClickListener(new TopBar.OnTopBarClickListener() {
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
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (enableSwipeBack()) {
            float edge = 24 * getResources().getDisplayMetrics().density;
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    swipeStartX = ev.getX() <= edge ? ev.getX() : -1;
                    swipeStartY = ev.getY();
                    break;
                case MotionEvent.ACTION_UP:
                    if (swipeStartX >= 0) {
                        float dx = ev.getX() - swipeStartX;
                        float dy = Math.abs(ev.getY() - swipeStartY);
                        swipeStartX = -1;
                        if (dx > getWindow().getDecorView().getWidth() / 3f && dy < dx) {
                            onBackPressed();
                            return true;
                        }
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    swipeStartX = -1;
                    break;
                default:
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void showProgressDialog() {
        showProgressDialog(null);
    }

    @Override
    public void showProgressDialog(String tip) {
        // 已经显示了就不用再显示
        if (progressDialog != null && progressDialog.isShowing()) {
            return;
        }
        if (isFinishing()) {
            return;
        }
        progressDialog = LoadingDialog.createLoadingDialog(this, tip);
        progressDialog.setCancelable(true);
        loadingDialog = progressDialog;
        dialog = progressDialog;
        progressDialog.show();
    }

    public boolean isShowProgressDialog() {
        return progressDialog != null && progressDialog.isShowing();
    }

    @Override
    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            LoadingDialog.destroy();
        }
        progressDialog = null;
        loadingDialog = null;
        dialog = null;
    }

    /**
     * Runs before the screen is closed by the back key: the soft keyboard is put away.
     */
    protected void beforeFinish() {
        View focus = getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
            }
        }
    }

    /**
     * 退出登录：解除推送别名，清除网页数据和内存中的用户信息
     */
    protected void logout() {
        // The push alias is removed while the user name is still known.
        unbindUmPush();
        clearWebViewData();
        AppSessionState.getInstance().editUserPreferences().put("userName", "").apply();
        App.clearMemoryValue();
        MobclickAgent.onEvent(this, "kAppMethod_UM_Logout");
    }

    /**
     * Deletes WebView databases, cookies and web storage.
     */
    public void clearWebViewData() {
        deleteDatabase("webview.db");
        deleteDatabase("webviewCache.db");
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.removeSessionCookies(null);
            cookieManager.removeAllCookie();
            cookieManager.flush();
        } else {
            cookieManager.removeAllCookie();
            CookieSyncManager.getInstance().sync();
        }
        WebStorage.getInstance().deleteAllData();
    }

    /**
     * Removes the push alias of the signed-in user, the one the main screen set.
     */
    public void unbindUmPush() {
        String name = AppSessionState.getInstance().getUserName();
        if (TextUtils.isEmpty(name)) {
            return;
        }
        MobclickAgent.onProfileSignOff();
        String umAlias = PushRegisterUtil.MD5(PushRegisterUtil.MD5(name + PushRegisterUtil.pushTagSuffix));
        PushAgent.getInstance(this).deleteAlias(umAlias, "shecare", new UTrack.ICallBack() {
            @Override
            public void onMessage(boolean isSuccess, String message) {
                Logger.i("推送删除别名：" + isSuccess + " " + message);
            }
        });
    }

    @Override
    protected void onDestroy() {
        dismissProgressDialog();
        for (BaseDialog baseDialog : baseShecareDialogs) {
            if (baseDialog != null) {
                baseDialog.dissmiss();
            }
        }
        baseShecareDialogs.clear();
        compositeDisposable.dispose();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
