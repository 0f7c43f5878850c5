/*
 * Lets the user choose among three states. Two choices open the user-data route at once with
 * status 1 or 0. The pregnancy choice first runs ShecareServerHelper.bloodObservable on an io
 * thread and opens status 3 only when it emits false; otherwise it shows a single-button prompt
 * and stays here. initView sets up the peripheral manager before attaching one shared click
 * listener to the three views. Back runs the inherited beforeFinish hook before finishing.
 */
package com.jalnolor.shecare.activity.register;

import android.os.Bundle;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jalnolor.bluetoothsdk.Config;
import com.jalnolor.bluetoothsdk.ScPeripheralManager;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.listener.LayoutDialog;
import com.jalnolor.shecare.base.utils.RouteNavigator;
import com.jalnolor.shecare.base.widget.BasicSingleOptionView;
import com.jalnolor.shecare.common.BaseActivity;
import com.jalnolor.shecare.common.CycleConstants;
import com.jalnolor.shecare.log.LogManager;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.server.PushRegisterUtil;
import com.jalnolor.shecare.server.ShecareServerHelper;
import com.jalnolor.shecare.server.StatisticsReporter;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import reactive.RxConsumer;

/**
 * 所有状态页面：备孕、孕期、观望中
 */
@Route(path = "/app/register/state")
public class StateActivity extends BaseActivity {

    /**
     * Status sent for the biyun choice; the other two choices pass 0 and 3 as literals.
     */
    private static final int BIYUN_STATUS = 1;

    public static final int EXPECTED_DATE_REQUEST_CODE = 2;

    private View biyunView;
    private View beiyunView;
    private View pregnancyView;

    private void initView() {
        // The peripheral SDK is set up with the app code, sign key, push union id and a log writer
        // from LogManager, each time initView runs.
        ScPeripheralManager.getInstance().init(this, CycleConstants.APP_CODE, CycleConstants.SIGN_KEY, PushRegisterUtil.getSDKUnionId(), new Config.Builder().logWriter(LogManager.getInstance().getLogWriter()).build());

        // One listener serves all three views and branches on the clicked view's id.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.biyun_state) {
                    // Both non-pregnancy choices report the same analytics event before
                    // navigating.
                    MobclickAgent.onEvent(StateActivity.this, "kAppMethod_UM_ChangeIntention");
                    openBeiyunUserData(BIYUN_STATUS);
                } else if (v.getId() == R.id.beiyun_state) {
                    MobclickAgent.onEvent(StateActivity.this, "kAppMethod_UM_ChangeIntention");
                    openBeiyunUserData(0);
                } else if (v.getId() == R.id.preganecy_state) {
                    ShecareServerHelper.bloodObservable(StateActivity.this).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new RxConsumer<Boolean>() {
                                @Override
                                public void accept(Boolean isMens) throws Exception {
                                    // false opens the pregnancy user data with status 3; true
                                    // shows the prompt instead, and no route is opened.
                                    if (!isMens) {
                                        openBeiyunUserData(3);
                                    } else {
                                        LayoutDialog layoutDialog = new LayoutDialog(StateActivity.this);
                                        // The dialog is added to the inherited baseShecareDialogs
                                        // list as well as shown.
                                        baseShecareDialogs.add(layoutDialog);
                                        View view = layoutDialog.show(com.jalnolor.shecare.base.R.layout.layout_basic_single_option);
                                        // Title, text and button are filled in only when the
                                        // inflated root is a BasicSingleOptionView.
                                        if (view instanceof BasicSingleOptionView) {
                                            final BasicSingleOptionView basicDoubleOptionView = (BasicSingleOptionView) view;
                                            basicDoubleOptionView.setOptionTitle(getString(R.string.warm_prompt));
                                            basicDoubleOptionView.setOptionContent(getString(R.string.please_first_finished_mens_period));
                                            basicDoubleOptionView.setConfirmContent(getString(R.string.ok));
                                            basicDoubleOptionView.setEvent(new BasicSingleOptionView.ConfirmListener() {
                                                @Override
                                                public void confirm() {
                                                    // Confirming only closes the prompt; the user stays
                                                    // on this screen.
                                                    layoutDialog.dissmiss();
                                                }
                                            });
                                        }
                                    }
                                }
                            }, new RxConsumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    // An error is logged and nothing else happens, so no route is
                                    // opened.
                                    Logger.info("出现异常:" + throwable.getMessage());
                                }
                            });
                }
            }
        };

        biyunView = findViewById(R.id.biyun_state);
        biyunView.setOnClickListener(onClickListener);
        beiyunView = findViewById(R.id.beiyun_state);
        beiyunView.setOnClickListener(onClickListener);
        pregnancyView = findViewById(R.id.preganecy_state);
        pregnancyView.setOnClickListener(onClickListener);

    }

    private void openBeiyunUserData(int type) {
        // Passes the chosen type to the route as its "status" extra.
        RouteNavigator.go("/app/register/beiyun_user_data", "status", type);
    }

    @Override
    public void onBackPressed() {
        // The inherited beforeFinish hook runs first, then the activity finishes.
        beforeFinish();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_state);
        initView();

        // Reports this screen's event once the layout and listeners are in place.
        StatisticsReporter.statisticsCommon("APP_REGISTER_SATE");
    }
}
