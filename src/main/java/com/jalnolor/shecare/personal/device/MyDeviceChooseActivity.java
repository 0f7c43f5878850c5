/*
 * Shows a list of device rows and sends the user to a binding screen for the chosen one. A tap
 * stores the row in pendingView and runs the BLE feature check; once the check passes, the route
 * is opened with a device type taken from the row's id. pendingView is the shared state: onClick
 * sets it, navigateToSelectedDevice consumes it, and the checker's cancel path or a failed
 * settings result in onActivityResult clears it, so only one selection is in flight at a time.
 * onResume marks rows whose hardware is already stored as bound. A separate OAuth flow saves the
 * authorized platform as a number and shows a loading dialog.
 */
package com.jalnolor.shecare.personal.device;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jalnolor.bluetoothsdk.util.BleTools;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.common.baseview.TopBar;
import com.jalnolor.shecare.base.utils.RouteNavigator;
import com.jalnolor.shecare.base.utils.ToastUtils2;
import com.jalnolor.shecare.common.BaseActivity;
import com.jalnolor.shecare.common.dialog.LoadingDialog;
import com.jalnolor.shecare.info.UserInfoManager;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.personal.model.HardwareManager;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.List;
import java.util.Map;

import hardware.HardwareInfo;

@Route(path = "/app/device/choose")
public class MyDeviceChooseActivity extends BaseActivity implements View.OnClickListener {


    private TopBar topBar;

    /**
     * Each row layout is kept so initView can attach this activity as its click listener;
     * shecareFhmLayout is also hidden in onResume once that device is bound.
     */
    private RelativeLayout shecare3Layout;
    private RelativeLayout laijiaTxyLayout;
    private RelativeLayout laijiaTxy168Layout;
    private RelativeLayout txyP811Layout;
    private RelativeLayout shecareA33Layout;

    private RelativeLayout shecareFhmLayout;
    private RelativeLayout paperBoxLayout;
    private RelativeLayout paperBoxLdLayout;

    // 第三方登录类型 （ 1-微信  2-新浪微博  3-QQ）
    private int authPlatform = 0;

    /**
     * Latest dialog from showProgressDialog, kept so it can be dismissed before it is replaced and
     * again in onDestroy.
     */
    private Dialog loadingDialog;

    /**
     * Row tapped but not yet navigated to. While non-null, a selection is waiting on the BLE check
     * or on a settings result, and onClick ignores further taps.
     */
    private View pendingView;

    /**
     * Must run after setContentView, since every lookup here expects the layout inflated in
     * onCreate; the top bar's only active action is the left one, which closes the screen.
     */
    private void initView() {
        topBar = findViewById(R.id.topBar);
        topBar.setOnTopBarClickListener(new TopBar.TopBarClickListener3() {
            @Override
            public void leftClick() {
                finish();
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
        shecare3Layout = findViewById(R.id.chooseShecare3);
        shecare3Layout.setOnClickListener(this);
        laijiaTxyLayout = findViewById(R.id.chooseLaijiaTxy);
        laijiaTxyLayout.setOnClickListener(this);
        laijiaTxy168Layout = findViewById(R.id.chooseLaijiaTxy168);
        laijiaTxy168Layout.setOnClickListener(this);
        shecareA33Layout = findViewById(R.id.chooseShecareA33);
        shecareA33Layout.setOnClickListener(this);

        shecareFhmLayout = findViewById(R.id.chooseShecareFhm);
        shecareFhmLayout.setOnClickListener(this);

        txyP811Layout = findViewById(R.id.chooseTxyP811);
        txyP811Layout.setOnClickListener(this);

        paperBoxLayout = findViewById(R.id.choosePaperBox);
        paperBoxLayout.setOnClickListener(this);

        paperBoxLdLayout = findViewById(R.id.choosePaperBoxLd);
        paperBoxLdLayout.setOnClickListener(this);
    }

    /**
     * Can be entered from onClick, from the checker's next callback and from onActivityResult, and
     * it re-runs the check each time until the check reports goNext; it does nothing when no row
     * is pending.
     */
    private void navigateToSelectedDevice() {
        if (pendingView != null) {
            // A callback that arrives while the activity is going away drops the selection instead
            // of starting a new screen.
            if (isFinishing() || isDestroyed()) {
                pendingView = null;
                return;
            }
            // The returned boolean decides whether to navigate now; in the listener, next retries
            // this method, cancel drops the selection and intercept leaves pendingView as it is.
            boolean goNext = BleFeatureChecker.checkBleFeatures(this, new BleFeatureChecker.BleCheckListener() {
                @Override
                public void next() {
                    navigateToSelectedDevice();
                }

                @Override
                public void cancel() {
                    pendingView = null;
                }

                @Override
                public void intercept() {

                }
            });
            // pendingView is read again because a nested call made through next may already have
            // navigated and cleared it before checkBleFeatures returned, which would otherwise
            // route twice.
            if (!goNext || pendingView == null) return;
            View v = pendingView;
            // Cleared before routing, so a later tap can start a new selection and a repeated
            // callback finds nothing pending.
            pendingView = null;
            switch (v.getId()) {
                case R.id.chooseShecare3:
                    RouteNavigator.go("/app/device/choose/device3", "targetDeviceType", -1);
                    break;
                case R.id.chooseShecareFhm:
                    // This route is opened without a targetDeviceType extra.
                    RouteNavigator.go("/app/device/choose/device_fhm");
                    break;
                case R.id.chooseShecareA33:
                    RouteNavigator.go("/app/device/choose/device4", "targetDeviceType", 5);
                    break;
                case R.id.chooseLaijiaTxy:
                case R.id.chooseLaijiaTxy168:
                case R.id.chooseTxyP811:
                    // The three rows share one route and differ only in the type passed: a tap on
                    // chooseLaijiaTxy168 gives 8, chooseTxyP811 gives 10, and chooseLaijiaTxy
                    // falls through to 6.
                    int deviceType;
                    if (v.getId() == R.id.chooseLaijiaTxy168) {
                        deviceType = 8;
                    } else if (v.getId() == R.id.chooseTxyP811) {
                        deviceType = 10;
                    } else {
                        deviceType = 6;
                    }
                    RouteNavigator.go("/app/device/choose/device_txy", "targetDeviceType", deviceType);
                    break;
                case R.id.choosePaperBox:
                    RouteNavigator.go("/app/device/choose/device_paper_box", "targetDeviceType", 9);
                    break;
                case R.id.choosePaperBoxLd:
                    RouteNavigator.go("/app/device/choose/device_paper_box_ld", "targetDeviceType", 11);
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to UMShareAPI first so OAuth callbacks still fire; BLE handling
        // follows only while a selection is pending.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if(pendingView == null) return;
        // 2001: bluetooth enable request, 2000: location enable request
        if (requestCode == BleFeatureChecker.REQUEST_BLUETOOTH) {
            // Bluetooth counts as ready only if the user accepted and both the permission and the
            // adapter state check out again; otherwise the selection is dropped, not retried.
            if (resultCode == RESULT_OK && BleTools.checkBlePermission(this) && BleTools.checkBleEnable()) {
                navigateToSelectedDevice();
            } else {
                pendingView = null;
            }
        } else if (requestCode == BleFeatureChecker.REQUEST_LOCATION) {
            // The location result code is ignored; only the current location setting decides
            // whether to continue.
            if (BleTools.isLocationEnable(this)) {
                navigateToSelectedDevice();
            } else {
                pendingView = null;
            }
        }
    }

    /**
     * An unmatched platform name leaves authPlatform at its previous value, which is 0 until a
     * match, and that value is still saved.
     */
    private UMAuthListener authListener = new UMAuthListener() {

        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            Logger.i("Authorize succeed, user info: " + data.toString());
            if (platform.toString().equals("WEIXIN")) {
                authPlatform = 1;
            } else if (platform.toString().equals("QQ")) {
                authPlatform = 3;
            } else if (platform.toString().equals("SINA")) {
                authPlatform = 2;
            }
            UserInfoManager.getInstance().saveUserPreference("3rdLoginPlatformType", authPlatform);

            // The loading dialog opens only after the platform preference is written.
            showProgressDialog();
        }

        // Failures and cancels only log, so no dialog is opened and nothing needs dismissing.
        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            Logger.i("Authorize fail");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            Logger.i("Authorize cancel");
        }
    };

    @Override
    public void onClick(View view) {
        // Taps on rows that are not currently shown are ignored, and so is any tap while another
        // selection is pending.
        if (view.isShown()) {
            if(pendingView != null) return;
            if (view.getId() == R.id.chooseLaijiaTxy
                    || view.getId() == R.id.chooseLaijiaTxy168
                    || view.getId() == R.id.chooseTxyP811
                    || view.getId() == R.id.chooseShecareFhm) {
                // these devices are only available in status 3
                if (UserInfoManager.getInstance().getStatus() != 3) {
                    // pendingView stays null on this path, so the next tap is handled normally.
                    ToastUtils2.show(this, getString(R.string.switch_pregnancy));
                } else {
                    pendingView = view;
                    navigateToSelectedDevice();
                }
            } else {
                pendingView = view;
                navigateToSelectedDevice();
            }
        }
    }

    /**
     * Picks the platform from the tapped view's id and starts OAuth with a config that requires
     * authorization when user info is fetched; results reach authListener through the UMShareAPI
     * forwarding in onActivityResult.
     */
    public void onClickAuth(View v) {
        SHARE_MEDIA platform = null;
        if (v.getId() == R.id.sina) {
            platform = SHARE_MEDIA.SINA;
        } else if (v.getId() == R.id.qq) {
            platform = SHARE_MEDIA.QQ;
        } else if (v.getId() == R.id.wechat) {
            platform = SHARE_MEDIA.WEIXIN;
        }
        UMShareConfig config = new UMShareConfig();
        config.isNeedAuthOnGetUserInfo(true);
        UMShareAPI.get(this).setShareConfig(config);
        UMShareAPI.get(this).doOauthVerify(this, platform, authListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_device_choose);
        initView();
    }

    @Override
    public void showProgressDialog() {
        // Any dialog still showing is closed before a new one replaces the stored reference.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = LoadingDialog.createLoadingDialog(this, getString(R.string.logining));
        loadingDialog.show();
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so a dialog still showing is not left attached to the
        // closing window.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Runs on every resume, so a device bound on a screen opened from here shows its connected
     * icon on return. Icons are only ever set here, never reset.
     */
    @Override
    protected void onResume() {
        super.onResume();
        List<HardwareInfo> lists = HardwareManager.hardwareList(this);
        if (lists.isEmpty()) {
            return;
        }
        for (HardwareInfo info : lists) {
            // Stored hard types differ from the targetDeviceType sent on navigation: the row
            // routed with type 8 is marked by hard type 10.
            switch (info.getHardType()) {
                case 1:
                    // Type 1 is split further by hardware type; any other hardware type under type
                    // 1 changes nothing.
                    switch (info.getHardHardwareType()) {
                        case 3:
                            ((ImageView) findViewById(R.id.chooseShecare3_bind)).setImageResource(R.drawable.device_list_pic_connect);
                            break;
                        case 6:
                            ((ImageView) findViewById(R.id.chooseShecare4_bind)).setImageResource(R.drawable.device_list_pic_connect);
                            break;
                    }
                    break;
                case 5:
                    ((ImageView) findViewById(R.id.chooseLaijiaTxy_bind)).setImageResource(R.drawable.device_list_pic_connect);
                    break;
                case 7:
                    ((ImageView) findViewById(R.id.chooseTxyFhrm_bind)).setImageResource(R.drawable.device_list_pic_connect);
                    // A bound type 7 device also hides its row while keeping its space, so it can
                    // no longer be tapped.
                    shecareFhmLayout.setVisibility(View.INVISIBLE);
                    break;
                case 10:
                    ((ImageView) findViewById(R.id.chooseLaijiaTxy168_bind)).setImageResource(R.drawable.device_list_pic_connect);
                    break;
                case 13:
                    ((ImageView) findViewById(R.id.choosePaperBox_bind)).setImageResource(R.drawable.device_list_pic_connect);
                    break;
                case 12:
                    ((ImageView) findViewById(R.id.chooseShecare_bind_ld)).setImageResource(R.drawable.device_list_pic_connect);
                    break;
                case 11:
                    ((ImageView) findViewById(R.id.chooseTxyP811_bind)).setImageResource(R.drawable.device_list_pic_connect);
                    break;
            }
        }
    }

}
