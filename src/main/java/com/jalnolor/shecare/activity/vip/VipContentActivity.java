/*
 * Shows the VIP purchase page, either inside the registration flow or from elsewhere, and picks a
 * statistics source string from the launch extras. In register mode the VIP UI configuration is
 * fetched first, and the page waits for its event before handleUiConfig runs; otherwise
 * handleUiConfig runs at once. handleUiConfig fills ContentVipView from the config, loads user
 * comments for non-VIP users and closes the flow if the user is already VIP. A back press may be
 * caught to switch to the register offer or to show a retention dialog offering a coupon. onResume
 * re-checks VIP status to detect a finished purchase.
 */
package com.jalnolor.shecare.activity.vip;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.SheCareApp;
import com.jalnolor.shecare.base.common.baseview.TopBar;
import com.jalnolor.shecare.base.eventbus.AppUiConfigEventBus;
import com.jalnolor.shecare.base.utils.ToastUtils2;
import com.jalnolor.shecare.common.BaseActivity;
import com.jalnolor.shecare.common.baseview.ContentVipView;
import com.jalnolor.shecare.common.dialog.VipContentDialog;
import com.jalnolor.shecare.http.model.AppConfigInfoResp;
import com.jalnolor.shecare.http.model.AppUiConfigResp;
import com.jalnolor.shecare.http.model.VipCommentListResp;
import com.jalnolor.shecare.http.model.VipCommentStatusResp;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.personal.WebPageActivity;
import com.jalnolor.shecare.server.UserInfoResolve;
import com.jalnolor.shecare.server.StatisticsReporter;
import com.jalnolor.shecare.utils.JpushActionHandler;
import date.DateUtils2;
import reactive.RxConsumer;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/app/vip/vip_content")
public class VipContentActivity extends BaseActivity {

    private TopBar topBar;
    private ContentVipView contentVipView;

    /**
     * True when launched for registration, either from the "register" extra or a "REGISTER"
     * source; it changes the title, the back behaviour and the auto-close once the user is VIP.
     */
    private boolean isRegisterMode;
    /**
     * Checked in onResume; when true the page finishes instead of refreshing.
     */
    private boolean shouldFinish;
    /**
     * Statistics and config source; filled in initData when the launcher passed none, and appended
     * to every reported event name.
     */
    private String source;

    /**
     * Config from the last successful handleUiConfig; null until then, so onBackPressed can show
     * the retention dialog only after it has arrived.
     */
    AppUiConfigResp.VipConfig vipConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.i("get in VipContentActivity! onCreate()!");

        // Both extras are optional: register defaults to false and source may be null, which
        // initData resolves.
        isRegisterMode = getIntent().getBooleanExtra("register", false);
        source = getIntent().getStringExtra("source");

        setContentView(R.layout.activity_vip_content_layout);
        // initView must run before initData, which writes to topBar and may call handleUiConfig,
        // which uses contentVipView.
        initView();
        initData();
    }

    private void initData() {

        // 确定来源,用于统计与配置.
        if (TextUtils.isEmpty(source)) {
            // Example: a register launch with no source and a thermometer gives source
            // "paper_REGISTER" and reports "vip_content_show_paper_REGISTER"; the show event is
            // reported only on this path.
            if (isRegisterMode) {
                source = "REGISTER";
                if (AppSessionState.getInstance().hasYcThermometer()) {
                    source = "paper_REGISTER";
                }
                StatisticsReporter.statisticsCommon("vip_content_show_" + source);
            } else {
                source = "MY";
            }
        } else {
            // Only the exact value "REGISTER" turns on register mode here; a passed
            // "paper_REGISTER" leaves it off.
            if (TextUtils.equals(source, "REGISTER")) {
                isRegisterMode = true;
            }
        }

        if (isRegisterMode) {
            topBar.setText(getString(R.string.shecare_vip_title_register));
            topBar.setLeftDrawable(R.drawable.title_icon_close);

            // The progress dialog is closed at the start of handleUiConfig when the config event
            // arrives.
            showProgressDialog();
            // 拿网络配置,结果通过事件回到handleUiConfig.
            UserInfoResolve.handleAppUiConfig(this);
        } else {
            // handleUiConfig never reads its event argument, so passing null runs the same config
            // handling without waiting for the network.
            handleUiConfig(null);
        }
    }

    private void initView() {
        topBar = (TopBar) findViewById(R.id.topBar);
        topBar.setOnTopBarClickListener(new TopBar.TopBarClickListener3() {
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
        contentVipView = (ContentVipView) findViewById(R.id.content_vip_view);
    }

    /**
     * Receives AppUiConfigEventBus on the main thread; the config itself is read from
     * appVipUiConfigObservable, not from the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleUiConfig(AppUiConfigEventBus appUiConfigEventBus) {
        dismissProgressDialog();
        UserInfoResolve.appVipUiConfigObservable().observeOn(AndroidSchedulers.mainThread()).subscribe(
            new RxConsumer<HashMap<String, Object>>() {
                @Override
                public void accept(HashMap<String, Object> stringObjectHashMap) throws Exception {
                    // If the map has no "vipConfig" key or the new-VIP status is -1, nothing
                    // happens: the view keeps its layout visibility and register mode does not
                    // auto-close.
                    if (stringObjectHashMap.containsKey("vipConfig")
                        && AppSessionState.getInstance().getNewVip1Status() != -1) {
                        vipConfig = (AppUiConfigResp.VipConfig) stringObjectHashMap.get("vipConfig");
                        if (vipConfig != null) {
                            // Copies the resolved source into the config, so later actions such as
                            // the coupon dialog report the same source.
                            vipConfig.setSource(source);
                            if (contentVipView != null) {
                                contentVipView.setVisibility(View.VISIBLE);
                                contentVipView.initData(VipContentActivity.this, vipConfig);

                                // Comments are shown only to non-VIP users.
                                if (!AppSessionState.getInstance().isNewVip1()) {
                                    // 已有评论列表时直接使用,否则再拉取.
                                    ArrayList<AppUiConfigResp.VipConfigComment> vipConfigComments =
                                        AppSessionState.getInstance().getVipConfigComments();
                                    // The session cache is empty, so the list is refreshed and
                                    // then read back from the session rather than from the
                                    // response; it is added only if the refresh filled it.
                                    if (vipConfigComments == null || vipConfigComments.isEmpty()) {
                                        UserInfoResolve.refreshVipCommentList()
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(new RxConsumer<VipCommentListResp>() {
                                                @Override
                                                public void accept(VipCommentListResp vipCommentListResp)
                                                    throws Exception {
                                                    ArrayList<AppUiConfigResp.VipConfigComment> vipConfigComments =
                                                        AppSessionState.getInstance().getVipConfigComments();
                                                    if (vipConfigComments != null && !vipConfigComments.isEmpty()) {
                                                        if (contentVipView != null) {
                                                            contentVipView.addVipComments(vipConfigComments);
                                                        }
                                                    }
                                                }
                                            }, new RxConsumer<Throwable>() {
                                                @Override
                                                public void accept(Throwable throwable) throws Exception {
                                                    Logger.i("出现异常:" + throwable.getMessage());
                                                }
                                            });
                                    } else {
                                        if (contentVipView != null) {
                                            contentVipView.addVipComments(vipConfigComments);
                                        }
                                    }
                                }
                            }
                        } else {
                            // A present but null config entry hides the VIP view.
                            if (contentVipView != null) {
                                contentVipView.setVisibility(View.GONE);
                            }
                        }

                        if (isRegisterMode) {
                            // 注册流程中已是会员时,关闭网页与本页面.
                            if (AppSessionState.getInstance().isNewVip1()) {
                                if (SheCareApp.activityList != null) {
                                    for (int i = 0; i < SheCareApp.activityList.size(); i++) {
                                        Activity activity = SheCareApp.activityList.get(i);
                                        if (activity instanceof WebPageActivity) {
                                            activity.finish();
                                        }
                                    }
                                }
                                finish();
                            }
                        }
                    }
                }
            }, new RxConsumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    // Any config error hides the VIP view rather than leaving partly filled
                    // content.
                    throwable.printStackTrace();
                    if (contentVipView != null) {
                        contentVipView.setVisibility(View.GONE);
                    }
                }
            });
    }

    @Override
    public void onBackPressed() {
        // VIP users leave directly, with no statistics and no dialog.
        if (AppSessionState.getInstance().isNewVip1()) {
            this.finish();
        } else {
            // In register mode, back on the exchange view switches the selection to the register
            // goods and consumes the press; a later back goes on below.
            if (isRegisterMode && contentVipView.isRegisterExchangeView()) {
                // 默认选中领取注册购买,而不是退出.
                contentVipView.selectRegisterGoodsTong();
                return;
            }

            // 统计用户退出.
            StatisticsReporter.statisticsCommon("vip_content_close_" + source);

            // Example: outside register mode, the first back today marks "registerVipBackPop" for
            // today and shows the dialog, and a second back that day goes straight to finish.
            // Register mode shows the dialog on every back. The day is marked even when
            // registerVipBack is null.
            if (isRegisterMode || !AppSessionState.getInstance().isDailyMarked("registerVipBackPop",
                DateUtils2.getSimpleDate())) {
                // With no config loaded yet, the press falls through to finish.
                if (vipConfig != null) {
                    AppSessionState.getInstance().markDaily("registerVipBackPop", DateUtils2.getSimpleDate());
                    AppUiConfigResp.VipConfigData registerVipBack = vipConfig.getRegisterVipBack();
                    if (registerVipBack != null) {
                        showBackDialog(registerVipBack);
                        return;
                    }
                }
            }

            finish();
        }
    }

    /**
     * Builds the retention dialog from registerVipBack's image, text, button labels and countdown.
     */
    private void showBackDialog(final AppUiConfigResp.VipConfigData registerVipBack) {
        new VipContentDialog(this).builder()
            .setMsgImg(registerVipBack.getImageUrl())
            .setLeftButton(registerVipBack.getLeftButton(), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 统计用户退出.
                    StatisticsReporter.statisticsCommon("vip_content_refuse_" + source);

                    // Left button: report the refusal with the source, then close the page.
                    finish();
                }
            })
            .setRightButton(registerVipBack.getRightButton(), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showProgressDialog();
                    // The coupon is requested for registerVipBack's goods id. On success or
                    // failure the progress dialog is closed and the same registerVipBack action
                    // runs with the config's source, so a failed coupon fetch does not block the
                    // user.
                    UserInfoResolve.getCoupon(registerVipBack.getGoodsId())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new RxConsumer<String>() {
                                @Override
                                public void accept(String s) throws Exception {
                                    dismissProgressDialog();
                                    JpushActionHandler.handleJpushContextBean(VipContentActivity.this, registerVipBack, vipConfig.getSource());
                                }
                            }, new RxConsumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    dismissProgressDialog();
                                    Logger.i("出现异常:" + throwable.getMessage());
                                    JpushActionHandler.handleJpushContextBean(VipContentActivity.this, registerVipBack, vipConfig.getSource());
                                }
                            });
                }
            })
            .setMsgText(registerVipBack.getContent())
            .startCountdown(registerVipBack.getCountdown())
            .show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When the flag is set, finishing replaces both refreshes below.
        if (shouldFinish) {
            finish();
        } else {
            // VIP state is captured before the refresh, so the callback can detect a change from
            // false to true; only that change reloads the app config and shows the
            // purchase-success toast.
            final boolean wasNewVip1 = AppSessionState.getInstance().isNewVip1();

            // 刷新user
            UserInfoResolve.refreshUserStatus().observeOn(AndroidSchedulers.mainThread()).subscribe(
                    new RxConsumer<AppConfigInfoResp>() {
                        @Override
                        public void accept(AppConfigInfoResp appConfigInfoResp) throws Exception {
                            final boolean isNewVip1 = AppSessionState.getInstance().isNewVip1();
                            if (!wasNewVip1 && isNewVip1) {
                                UserInfoResolve.handleAppConfig(VipContentActivity.this);
                                ToastUtils2.show(VipContentActivity.this,
                                        getString(R.string.vip_buy_success_tips));
                            }
                        }
                    }, new RxConsumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            Logger.i("出现异常:" + throwable.getMessage());
                        }
                    });

            // Comment status is refreshed on every resume, separately from the user refresh;
            // errors are only logged.
            UserInfoResolve.refreshVipCommentStatus().observeOn(AndroidSchedulers.mainThread()).subscribe(
                    new RxConsumer<VipCommentStatusResp>() {
                        @Override
                        public void accept(VipCommentStatusResp vipCommentStatusResp) throws Exception {
                            if (contentVipView != null) {
                                contentVipView.refreshVipCommentStatus();
                            }
                        }
                    }, new RxConsumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            Logger.i("出现异常:" + throwable.getMessage());
                        }
                    });
        }
    }
}
