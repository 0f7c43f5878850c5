/*
 * Drives a personal-profile page that shows the user header, how complete the health profile is, a
 * VIP banner, the husband account binding, menus that depend on the user's status, and banner and
 * shop entries that come from remote config, and routes taps to other pages. initView binds the
 * views once and onDestroyView sets them back to null. refreshData re-reads AppSessionState and
 * starts network requests each time the fragment is both resumed and visible. EventBus handlers
 * for state, nickname, avatar, config and message-count events re-run the same render methods.
 * Async results arrive through RxJava consumers whose subscriptions are added to disposables, and
 * several methods switch whole sections on the status value 3.
 */
package com.jalnolor.shecare.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.ObjectKey;
import com.githang.statusbar.StatusBarCompat;
import com.obnovio.sdk.ui.activity.MonitorRecordActivity;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.activity.bbt.StudyTestTempActivity;
import com.jalnolor.shecare.base.eventbus.AppConfigEventBus;
import com.jalnolor.shecare.base.eventbus.AppUiConfigEventBus;
import com.jalnolor.shecare.base.eventbus.BackTypeEventBus;
import com.jalnolor.shecare.base.eventbus.BottomIndicateEventBus;
import com.jalnolor.shecare.base.eventbus.ChangeTabEvent;
import com.jalnolor.shecare.base.utils.BitUtils;
import com.jalnolor.shecare.base.utils.RouteNavigator;
import com.jalnolor.shecare.base.utils.ToastUtils2;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.common.BaseFragment;
import com.jalnolor.shecare.common.ExtPersonalItemView;
import com.jalnolor.shecare.common.baseview.InfoScrollView;
import com.jalnolor.shecare.common.baseview.PersonalHealthGuide;
import com.jalnolor.shecare.common.dialog.BasicOptionDialog;
import com.jalnolor.shecare.common.dialog.MonitorServiceInputDialog;
import com.jalnolor.shecare.common.eventbusmsg.ChooseStateMsg;
import com.jalnolor.shecare.common.eventbusmsg.NickNameMsg;
import com.jalnolor.shecare.common.util.ImageCacheUtil;
import com.jalnolor.shecare.common.util.MediaFileUtils;
import com.jalnolor.shecare.common.util.NetworkUtils;
import com.jalnolor.shecare.common.util.ResponseStatus;
import com.jalnolor.shecare.http.model.AppConfigInfoResp;
import com.jalnolor.shecare.http.model.AppConfigResp;
import com.jalnolor.shecare.http.model.AppUiConfigResp;
import com.jalnolor.shecare.http.model.LoginInfoResp;
import com.jalnolor.shecare.http.model.MonitorInfoResp;
import com.jalnolor.shecare.http.model.Order1v1StatusResp;
import com.jalnolor.shecare.http.model.PregnancyInfo;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.personal.AboutActivity;
import com.jalnolor.shecare.personal.HelpCenterChooseActivity;
import com.jalnolor.shecare.personal.SettingsActivity;
import com.jalnolor.shecare.personal.StateActivity;
import com.jalnolor.shecare.personal.model.HardwareManager;
import com.jalnolor.shecare.server.HintHelper;
import com.jalnolor.shecare.server.ShecareServerHelper;
import com.jalnolor.shecare.server.StatisticsReporter;
import com.jalnolor.shecare.server.UserInfoResolve;
import com.jalnolor.shecare.server.WechatServiceApi;
import com.jalnolor.shecare.utils.JpushActionHandler;
import com.jalnolor.shecare.utils.WebUrls;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import date.DateUtils2;
import com.jalnolor.shecare.base.utils.DensityUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import reactive.RxConsumer;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Relies on the inherited disposables, subscription and dataLoaded members and on the inherited
 * addDialog and resetSubscriptions methods. Render methods read AppSessionState directly, so
 * calling any of them again is enough to bring a section up to date.
 */
public class PersonalFragment extends BaseFragment {

    private static final int    REQUEST_CODE_STATE     = 1;
    /**
     * Activity result code for a changed status, which onActivityResult handles by re-rendering
     * the state label. The same value is the only NickNameMsg response code that
     * getNickNameEventBusMsg acts on.
     */
    private static final int    RESULT_STATE_CHANGED   = 1;
    /**
     * Public, and read both as a ResponseStatus event code in getAvatarImageMsg and as an activity
     * result code in onActivityResult. Either route reloads the avatar file from disk when
     * external storage is present.
     */
    public static final int     RESULT_AVATAR_UPDATED  = 2;

    private MediaFileUtils storageUtils  = new MediaFileUtils();

    /**
     * The view fields below are assigned in initView and set back to null in onDestroyView. Any
     * method that can run after the view is gone, such as an Rx callback or an EventBus handler,
     * has to check them for null before use, as refreshVipView and updateHealthProgress do.
     */
    private TextView     userNameView;
    private TextView     stateTextView;
    private View         healthLayout;
    private TextView     healthNumView;
    private View         newsView;
    private TextView     messageNumView;
    private ExtPersonalItemView dnReportLayout;
    private ExtPersonalItemView pregnancyCouchMessageLayout;
    private ExtPersonalItemView deviceLayout;
    private ExtPersonalItemView deviceHelpLayout;
    private ExtPersonalItemView studyTestTempLayout;
    private ExtPersonalItemView txyStudyTestTempLayout;
    private ExtPersonalItemView pregnancy9CyclesStudyLayout;
    private ExtPersonalItemView feedbackLayout;
    private ExtPersonalItemView aboutShecareLayout;
    private ExtPersonalItemView scanVipLayout;
    private ImageView vipStatusIcon;
    private ExtPersonalItemView settingLayout;
    private View         analysisLayout;
    private View         consultPregnancySpecialistLayout;
    private View         groupLayout;
    private View         reproductiveReportLayout;
    private View         testTempClockLayout;
    private View         pregnantMasterLayout;
    private View         pregnantMasterLayout1;
    private TextView     serviceMessageNumView;
    private View         serviceMessageLayout;

    private ImageView    profileImageView;
    private InfoScrollView infoScrollView;
    private TextView     nickNameTextView;
    private View         rootView;
    private View         titleView;
    private View         horizontalTopBar;
    private Button       leftBackButton;
    private Button       scanQrButton;
    private View         expectedDateLayout;
    private TextView     expectedDateTextView;
    private TextView     husbandLayout;
    private ExtPersonalItemView inviteFriendsBannerView;
    private TextView     serviceMessageNum1;
    private View         serviceMessageLayout1;
    private View         shopLayout;
    private View         shopLayout1;
    private ImageView    shopIconView;
    private TextView     shopTitleView;
    private ImageView    shopIconView1;
    private TextView     shopTitleView1;
    private View         analysisLayout1;
    private View         beiyunMenuLayout;
    private View         beiyunMenuLayout2;
    private View         huaiyunMenuLayout;
    private GridLayout   huaiyunMenuGrid;
    private ImageView    topBarMeView;
    private TextView     topBarNameView;
    private ImageView    vipLogoView;
    private View         vipContentHaveView;
    private TextView     vipTopBannerTitleView;
    private TextView     vipTopBannerDescView;
    private View         vipTopBannerExchangeView;
    private View         vipTopBannerLeftView;
    private View         vipTopBannerRightView;
    private View         vipTopBannerMiddleView;
    private View         faganActivityView;
    private ImageView    myVipIconBgView;
    private View         fhrmServiceLayout;
    private View         fhrmRecordLayout;
    private View         groupMamaLayout;
    private ImageView    activityBannerView;
    /**
     * Banner texts for the VIP states, taken from the UI config map in handleUiConfig with its
     * source set to "MY". While this is null, refreshVipView only hides the VIP logo and content
     * views and then returns.
     */
    private AppUiConfigResp.VipConfig vipConfig;
    private ExtPersonalItemView pregnancyRecordLayout;
    private View         questionFertilityLayout;
    private View         infertilityReasonLayout;
    private View         bodyHealthLayout;
    private View         doctorChartLayout;
    /**
     * Guide overlay created only by showHealthGuide. It is kept so that onDestroyView can destroy
     * it together with the views it was attached to.
     */
    private PersonalHealthGuide healthGuide;

    @Override
    protected boolean isAutoLoad() {
        return true;
    }

    /**
     * Ignores its argument, so onActivityResult can call it with null. It refreshes the state
     * label, the health completion (whose item count depends on the status), the status-dependent
     * views, and the remote config, because loadPersonalConfig picks a different banner key for
     * status 3.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeState(ChooseStateMsg bus) {
        if (stateTextView != null) {
            stateTextView.setText(App.getStatus(AppSessionState.getInstance().getStatus()) + " >");
        }
        updateHealthProgress();
        refreshStatusViews();
        loadPersonalConfig();
    }

    /**
     * Requests the ten-cycle pregnancy info through UserInfoResolve, composed through
     * subscription.latest under the key "pregnantStatus" and tracked in disposables. The fragment
     * does not read the emitted Boolean, and a failure is only logged.
     */
    public void checkPregnantIn10CyclesInfo(){
        disposables.add(UserInfoResolve.appPregnantIn10CyclesInfo().compose(subscription.latest("pregnantStatus")).doOnSubscribe(disposables::add)
                    .subscribe(new RxConsumer<Boolean>() {
                                   @Override
                                   public void accept(Boolean result) throws Exception {
                                   }
                               }, new RxConsumer<Throwable>() {
                                   @Override
                                   public void accept(Throwable throwable) throws Exception {
                                       Logger.info("出现异常:" + throwable.getMessage());
                                   }
                               }));
    }

    /**
     * Starts three independent requests, each composed through subscription.latest under its own
     * key. Only the user-status result feeds back into the UI, by re-rendering the VIP banner,
     * because the VIP fields in AppSessionState are what refreshVipView reads. The order-status
     * and multi-signup results are not read here, and their failures are logged.
     */
    public void refreshUserStatus() {
        // 每次用户进来界面时刷新服务器端用户状态
        disposables.add(UserInfoResolve.refreshUserStatus().compose(subscription.latest("userStatus")).doOnSubscribe(disposables::add)
                                .subscribe(new RxConsumer<AppConfigInfoResp>() {
                                      @Override
                                      public void accept(AppConfigInfoResp configInfoResp) throws Exception {
                                         refreshVipView();
                                      }
                                  }, new RxConsumer<Throwable>() {
                                      @Override
                                      public void accept(Throwable throwable) throws Exception {
                                          Logger.info("出现异常:" + throwable.getMessage());
                                      }
                                  }));

        // 请求最新的一对一服务状态
        UserInfoResolve.refreshOrder1v1Status().compose(subscription.latest("orderStatus")).doOnSubscribe(disposables::add)
                    .subscribe(new RxConsumer<Order1v1StatusResp>() {
                                   @Override
                                   public void accept(Order1v1StatusResp orderStatus) throws Exception {
                                   }
                               }, new RxConsumer<Throwable>() {
                                   @Override
                                   public void accept(Throwable throwable) throws Exception {
                                       Logger.info("出现异常:" + throwable.getMessage());
                                   }
                               });

        UserInfoResolve.appMultySignupStatus().compose(subscription.latest("signupStatus")).doOnSubscribe(disposables::add)
                    .subscribe(new RxConsumer<Boolean>() {
                                  @Override
                                  public void accept(Boolean inMultySignup) throws Exception {
                                  }
                              }, new RxConsumer<Throwable>() {
                                  @Override
                                  public void accept(Throwable throwable) throws Exception {
                                      Logger.info("出现异常:" + throwable.getMessage());
                                  }
                              });
    }

    /**
     * Reacts only to RESULT_AVATAR_UPDATED. Without external storage the avatar cannot be read
     * from its cached path, so the user gets a toast asking for the SD card instead of a reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getAvatarImageMsg(ResponseStatus response) {
        switch (response.getRespCode()) {
            case RESULT_AVATAR_UPDATED:
                if (MediaFileUtils.existSDCard()) {
                    loadAvatar();
                } else {
                    Toast.makeText(getContext(), R.string.inster_sd, Toast.LENGTH_SHORT).show();
                }
                Logger.info("set profile image.");
                break;
            default:
                break;
        }
    }

    /**
     * Applies a nickname change to the header text, the collapsed top-bar text and the session, so
     * that a later initView shows the new name too. This handler assumes the views exist and does
     * not check them for null.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getNickNameEventBusMsg(NickNameMsg bus) {
        switch (bus.getRespCode()) {
            case RESULT_STATE_CHANGED:
                nickNameTextView.setText(bus.getNickName());
                topBarNameView.setText(bus.getNickName());
                AppSessionState.getInstance().setNickName(bus.getNickName());
                break;
            default:
                break;
        }
    }

    /**
     * A new app config may change the banner and mall menu entries, so the whole config load runs
     * again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleAppConfig(AppConfigEventBus config) {
        loadPersonalConfig();
    }

    /**
     * Subscribes to the VIP UI config on the main thread. The result is applied only when the map
     * contains "vipConfig" and the session's new-VIP status is not -1, so with a status of -1 the
     * previous vipConfig and banner state stay as they are. On error the logo and content are
     * hidden, which matches what refreshVipView shows when no config is present.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleUiConfig(AppUiConfigEventBus config) {
        UserInfoResolve.appVipUiConfigObservable().observeOn(AndroidSchedulers.mainThread()).doOnSubscribe(disposables::add)
                    .subscribe(new RxConsumer<HashMap<String, Object>>() {
                                   @Override
                                   public void accept(HashMap<String, Object> configMap) throws Exception {
                                       if (configMap.containsKey("vipConfig") && (AppSessionState.getInstance().getNewVip1Status() != -1)) {
                                           // The cast assumes the map stores an
                                           // AppUiConfigResp.VipConfig under this key. A null
                                           // value passes through and makes refreshVipView hide
                                           // the banner.
                                           vipConfig = (AppUiConfigResp.VipConfig) configMap.get("vipConfig");
                                           if (vipConfig != null) {
                                               vipConfig.setSource("MY");
                                           }
                                           refreshVipView();
                                       }
                                   }
                               }, new RxConsumer<Throwable>() {
                                   @Override
                                   public void accept(Throwable throwable) throws Exception {
                                       throwable.printStackTrace();
                                       if (vipLogoView != null) {
                                           vipLogoView.setVisibility(View.GONE);
                                       }
                                       if (vipContentHaveView != null) {
                                           vipContentHaveView.setVisibility(View.GONE);
                                       }
                                   }
                               });
    }

    /**
     * Resets the logo and content to hidden first, so that every early return leaves the banner
     * hidden. It then picks exactly one of three layouts: a permanent VIP, a current VIP with an
     * end date, or a non-VIP.
     */
    public void refreshVipView() {
        if(vipLogoView != null ){
            vipLogoView.setVisibility(View.GONE);
        }
        if(vipContentHaveView != null ){
            vipContentHaveView.setVisibility(View.GONE);
        }

        // Status 3 and a missing vipConfig both leave the banner hidden. This return also skips
        // the faganActivityView update at the end.
        if (AppSessionState.getInstance().getStatus() == 3 || vipConfig == null) {
            return;

        }

        // Permanent VIP: the right-hand entry replaces the left one, the title comes from the
        // "have" texts, and the description and exchange button are hidden because there is no end
        // date to show.
        if (AppSessionState.getInstance().isForeverNewVip1()) {
            if (vipContentHaveView != null) {
                vipContentHaveView.setVisibility(View.VISIBLE);
            }
            if (vipLogoView != null) {
                vipLogoView.setVisibility(View.VISIBLE);
            }
            if (vipTopBannerLeftView != null) {
                vipTopBannerLeftView.setVisibility(View.GONE);
            }
            if(vipTopBannerMiddleView != null){
                vipTopBannerMiddleView.setVisibility(View.VISIBLE);
            }
            if(vipTopBannerRightView != null){
                vipTopBannerRightView.setVisibility(View.VISIBLE);
            }
            if (vipTopBannerTitleView != null) {
                if(vipConfig.getVipHave() != null){
                    vipTopBannerTitleView.setText(vipConfig.getVipHave().getTitle());
                    vipTopBannerTitleView.setVisibility(View.VISIBLE);
                }
            }
            if (vipTopBannerDescView != null) {
                vipTopBannerDescView.setVisibility(View.GONE);
                vipTopBannerDescView.setText("");
            }
            if (vipTopBannerExchangeView != null) {
                vipTopBannerExchangeView.setVisibility(View.GONE);
            }
        } else if (AppSessionState.getInstance().isNewVip1()) {
            // Current, non-permanent VIP: the left and middle entries and the exchange button are
            // shown, the title text is set but kept hidden, and the description carries the end
            // date.
            if (vipContentHaveView != null) {
                vipContentHaveView.setVisibility(View.VISIBLE);
            }
            if (vipLogoView != null) {
                vipLogoView.setVisibility(View.VISIBLE);
            }
            if (vipTopBannerLeftView != null) {
                vipTopBannerLeftView.setVisibility(View.VISIBLE);
            }
            if(vipTopBannerMiddleView != null){
                vipTopBannerMiddleView.setVisibility(View.VISIBLE);
            }
            if(vipTopBannerRightView != null){
                vipTopBannerRightView.setVisibility(View.GONE);
            }
            if (vipTopBannerTitleView != null) {
                if(vipConfig.getVipUpgrade() != null){
                    vipTopBannerTitleView.setText(vipConfig.getVipUpgrade().getTitle());
                    vipTopBannerTitleView.setVisibility(View.GONE);
                }
            }
            if (vipTopBannerDescView != null) {
                vipTopBannerDescView.setVisibility(View.VISIBLE);
                // A type of 0 selects the free-VIP date string and any other type selects the paid
                // one. The end time from the session is formatted by DateUtils2.getSimpleDate and
                // put into the %s-style slot of that string.
                vipTopBannerDescView.setText(String.format(getContext().getString(AppSessionState.getInstance().getNewVip1Type() == 0 ? R.string.top_free_vip_date : R.string.top_vip_date), DateUtils2.getSimpleDate(AppSessionState.getInstance().getNewVip1EndTime())));
            }
            if (vipTopBannerExchangeView != null) {
                vipTopBannerExchangeView.setVisibility(View.VISIBLE);
            }
        } else {
            // Non-VIP: the left and middle entries are shown, and the exchange button is shown at
            // the end of this branch whichever sub-case applies.
            if (vipContentHaveView != null) {
                vipContentHaveView.setVisibility(View.VISIBLE);
            }
            if (vipTopBannerLeftView != null) {
                vipTopBannerLeftView.setVisibility(View.VISIBLE);
            }
            if(vipTopBannerMiddleView != null){
                vipTopBannerMiddleView.setVisibility(View.VISIBLE);
            }
            if(vipTopBannerRightView != null){
                vipTopBannerRightView.setVisibility(View.GONE);
            }

            // A non-negative VIP type shows an expiry tip, free or paid depending on whether the
            // type is 0, in place of the title. A negative type shows the "no VIP" title and hides
            // the description.
            if (AppSessionState.getInstance().getNewVip1Type() >= 0) {
                if (vipTopBannerTitleView != null) {
                    if(vipConfig.getVipNo() != null){
                        vipTopBannerTitleView.setText(vipConfig.getVipNo().getTitle());
                        vipTopBannerTitleView.setVisibility(View.GONE);
                    }
                }
                if (vipTopBannerDescView != null) {
                    vipTopBannerDescView.setVisibility(View.VISIBLE);
                    String tip = getContext().getString(AppSessionState.getInstance().getNewVip1Type() == 0 ? R.string.top_free_vip_expire : R.string.top_vip_expire);
                    vipTopBannerDescView.setText(tip);
                    // Shrinks long tips so they fit. For example, a 20-character tip is drawn at
                    // 12 and a 16-character tip stays at 14, because the test is strictly greater
                    // than 16.
                    vipTopBannerDescView.setTextSize( (tip.length() > 16 ? 12 : 14));
                }
            } else {
                if (vipTopBannerTitleView != null) {
                    if(vipConfig.getVipNo() != null) {
                        vipTopBannerTitleView.setText(vipConfig.getVipNo().getTitle());
                        vipTopBannerTitleView.setVisibility(View.VISIBLE);
                    }
                }
                if (vipTopBannerDescView != null) {
                    vipTopBannerDescView.setVisibility(View.GONE);
                }
            }
            if (vipTopBannerExchangeView != null) {
                vipTopBannerExchangeView.setVisibility(View.VISIBLE);
            }
        }

        // Runs only when the early return above was not taken. The view is hidden when either
        // master flag in the session equals 1 and shown otherwise.
        if(faganActivityView != null){
            faganActivityView.setVisibility( (AppSessionState.getInstance().getMasterFlag() == 1 || AppSessionState.getInstance().getBaseMasterFlag() == 1 ? View.GONE : View.VISIBLE) );
        }
    }

    /**
     * Opens the husband-sharing page with the custom open animation. When the session has no
     * husband ad text, the QR request runs first and the page opens only from its success
     * callback. openPage forces navigation; otherwise HintHelper decides whether the prompt is
     * due.
     */
    public void handleWechatHusband(final boolean openPage) {
        if (TextUtils.isEmpty(AppSessionState.getInstance().getHusbandAd())) {
            WechatServiceApi.qrObservable().doOnSubscribe(disposables::add)
                    .subscribe(new RxConsumer<String>() {
                                   @Override
                                   public void accept(String husbandQr) throws Exception {
                                       // The QR request can finish after the host activity is
                                       // gone, and navigating from a finished activity would start
                                       // a page with no screen behind it.
                                       if (getActivity() == null || getActivity().isFinishing()) {
                                           return;
                                       }
                                       // After navigating, resetHintState(true) is called, so an
                                       // automatic prompt through hintHusbandFuture does not
                                       // repeat on every refresh.
                                       if (HintHelper.hintHusbandFuture() || openPage) {
                                           RouteNavigator.goWithAnim(getContext(),"/app/share/husband",R.anim.activity_open,R.anim.activity_self_anim);
                                           HintHelper.resetHintState(true);
                                       }
                                   }
                               }, new RxConsumer<Throwable>() {
                                   @Override
                                   public void accept(Throwable throwable) throws Exception {
                                       Logger.info("出现异常:" + throwable.getMessage());
                                   }
                               });
        } else {
            // Same navigation rule as the async path, applied right away because the ad text is
            // already in the session.
            if (HintHelper.hintHusbandFuture() || openPage) {
                RouteNavigator.goWithAnim(getContext(),"/app/share/husband",R.anim.activity_open,R.anim.activity_self_anim);
                HintHelper.resetHintState(true);
            }
        }
    }

    /**
     * onResume and setUserVisibleHint(true) both call this, and the guard lets it run only when
     * both conditions hold at once, with the view created, resumed and visible. Local renders run
     * first from the session, then network refreshes start. Their callbacks later re-render the
     * husband label and the VIP banner.
     */
    private void refreshData() {
        if (rootView != null && isResumed() && getUserVisibleHint()) {
            updateStudyItems();
            updateHealthProgress();
            refreshStatusViews();
            // The config load is skipped once it has succeeded, because dataLoaded is set true in
            // its success callback and false in its error callback, so a failed load is retried on
            // the next refresh.
            if (!dataLoaded) {
                loadPersonalConfig();
            }
            // Renders with whatever vipConfig and session state exist now. refreshUserStatus below
            // re-renders after the server answers.
            refreshVipView();
            resetStatusBarColor();
            updateMenuLayout();
            if (stateTextView != null) {
                stateTextView.setText(App.getStatus(AppSessionState.getInstance().getStatus()) + " >");
            }

            // Fetches user info and then redraws the husband binding label from the session.
            loadUserInfo();

            // 每次用户进来界面时刷新服务器端用户状态
            refreshUserStatus();

            checkPregnantIn10CyclesInfo();

            // Shows the guide only the first time, controlled by a stored preference flag.
            showHealthGuide();

            // 通知切换底部指示器出现新信息标识
            EventBus.getDefault().post(new BottomIndicateEventBus());
        }
    }

    /**
     * Forwards every result to UMShareAPI before its own handling, so share and login flows
     * started through that library still get their callbacks. Canceled results stop here. Any code
     * other than 1 or 2, including Activity.RESULT_OK, falls to default and does nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(getContext()).onActivityResult(requestCode, resultCode, data);

        if (resultCode != Activity.RESULT_CANCELED) {
            switch (resultCode) {
                case RESULT_STATE_CHANGED:
                    // Reads the new status from the "personal_state" extra, defaulting to 0, only
                    // to log it and label it. This code path assumes data is not null when the
                    // state page returns this code.
                    int statusCode = data.getIntExtra("personal_state", 0);
                    String status = App.getStatus(statusCode);
                    Logger.info("用户状态:" + status);
                    stateTextView.setText(status + " >");
                    // Runs the full state refresh, which also recomputes health completion, status
                    // views and config from the session rather than from the intent.
                    changeState(null);
                    break;
                case RESULT_AVATAR_UPDATED:
                    if (MediaFileUtils.existSDCard()) {
                        loadAvatar();
                    } else {
                        Toast.makeText(getContext(), R.string.inster_sd, Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Resets inherited subscription bookkeeping before any view exists, then inflates and binds.
     * The refresh itself waits for onResume or a visibility change, since refreshData needs
     * rootView set.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        resetSubscriptions();
        Logger.error("start>>>");
        rootView = inflater.inflate(R.layout.fragment_personal, container, false);
        initView(rootView);
        return rootView;
    }

    /**
     * Destroys the guide overlay before dropping references, then clears every view field.
     * Clearing them turns callbacks that arrive later into the no-op paths of their null checks.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(healthGuide != null){
            healthGuide.destroy();
        }
        healthGuide = null;

        userNameView = null;
        stateTextView = null;
        healthLayout = null;
        healthNumView = null;
        newsView = null;
        messageNumView = null;
        dnReportLayout = null;
        pregnancyCouchMessageLayout = null;
        deviceLayout = null;
        deviceHelpLayout = null;
        studyTestTempLayout = null;
        txyStudyTestTempLayout = null;
        feedbackLayout = null;
        aboutShecareLayout = null;
        scanVipLayout = null;
        settingLayout = null;
        pregnancy9CyclesStudyLayout = null;
        inviteFriendsBannerView = null;
        serviceMessageLayout = null;
        serviceMessageNumView = null;
        consultPregnancySpecialistLayout = null;
        analysisLayout = null;
        groupLayout = null;
        reproductiveReportLayout = null;
        testTempClockLayout = null;
        pregnantMasterLayout = null;
        pregnantMasterLayout1 = null;
        profileImageView = null;
        nickNameTextView = null;
        rootView = null;
        infoScrollView = null;
        titleView = null;
        horizontalTopBar = null;
        vipStatusIcon = null;
        leftBackButton = null;
        scanQrButton = null;
        expectedDateLayout = null;
        expectedDateTextView = null;
        husbandLayout = null;
        serviceMessageNum1 = null;
        serviceMessageLayout1 = null;
        analysisLayout1 = null;
        shopLayout = null;
        shopLayout1 = null;
        shopIconView = null;
        shopTitleView = null;
        shopIconView1 = null;
        shopTitleView1 = null;
        beiyunMenuLayout = null;
        beiyunMenuLayout2 = null;
        huaiyunMenuLayout = null;
        huaiyunMenuGrid = null;
        topBarMeView = null;
        topBarNameView = null;
        vipLogoView = null;
        vipContentHaveView = null;
        vipTopBannerTitleView = null;
        vipTopBannerDescView = null;
        vipTopBannerExchangeView = null;
        vipTopBannerLeftView = null;
        vipTopBannerRightView = null;
        vipTopBannerMiddleView = null;
        faganActivityView = null;
        myVipIconBgView = null;
        fhrmServiceLayout = null;
        fhrmRecordLayout = null;
        groupMamaLayout = null;
        activityBannerView = null;
        pregnancyRecordLayout = null;
        questionFertilityLayout = null;
        infertilityReasonLayout = null;
        bodyHealthLayout = null;
        doctorChartLayout = null;
    }

    /**
     * Every return to the page re-reads session state and restarts the network refresh, as long as
     * the fragment is also visible.
     */
    @Override
    public void onResume() {
        super.onResume();
        Logger.info("onResume");
        refreshData();
    }

    /**
     * Re-applies a visible hint that was set before the view existed, so the refresh path runs
     * through setUserVisibleHint. refreshData still needs isResumed, so before resume this does
     * nothing and onResume does the work.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if(getUserVisibleHint()){
            setUserVisibleHint(true);
        }
    }

    /**
     * Inside a pager this is called on tab switches. Only becoming visible triggers a refresh, and
     * hiding does nothing.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser){
            refreshData();
        }
    }

    /**
     * 显示头像
     */
    private void loadAvatar() {
        // The cached avatar lives at a fixed path, so a replaced image keeps the same file name.
        // Using lastModified as the Glide signature makes a new write produce a new cache key, so
        // the stale bitmap is not reused.
        try {
            String path = ImageCacheUtil.getUserAvatarPath();
            File avatarFile = new File(path);
            // Read before the exists check, which is harmless, since File.lastModified returns 0
            // for a missing file and a missing file skips the loads anyway.
            long lastModified = avatarFile.lastModified();
            if (avatarFile.exists()) {
                // Loads the same file into the header avatar and the small top-bar avatar. Each
                // falls back to the default avatar drawable if decoding fails.
                Glide.with(getContext()).load(avatarFile).signature(new ObjectKey(lastModified)).error(R.drawable.pic_default_avatar).into(profileImageView);
                Glide.with(getContext()).load(avatarFile).signature(new ObjectKey(lastModified)).error(R.drawable.pic_default_avatar).into(topBarMeView);
            }
        } catch (Exception e) {
            Logger.error("显示头像出现异常:" + e.getMessage());
        }
    }

    // 仅首次进入时显示引导
    private void showHealthGuide() {
        // The flag is written before the guide is built. If building or showing the guide throws,
        // the guide still counts as shown and will not be attempted again.
        if (AppSessionState.getInstance().getPreferenceInt("showPersonalHealth") == 0) {
            AppSessionState.getInstance().savePreference("showPersonalHealth", 1);
            healthGuide = new PersonalHealthGuide();
            healthGuide.initData(getActivity(), infoScrollView);
            healthGuide.showFirstUserGuide();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showBackTypeView(BackTypeEventBus bus) {
        if (bus != null) {
            bus.getExampleType();
        }
    }

    /**
     * Also triggered by refreshData's own post of BottomIndicateEventBus. It reads both counters
     * from HintHelper at that moment.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showMessageNum(BottomIndicateEventBus bus) {
        if (messageNumView != null) {
            // The general message badge shows the unread count when it is positive and becomes
            // INVISIBLE rather than GONE at zero, so it keeps its layout space.
            if (HintHelper.messageCount() > 0) {
                messageNumView.setVisibility(View.VISIBLE);
                messageNumView.setText(HintHelper.messageCount() + "");
            } else {
                messageNumView.setVisibility(View.INVISIBLE);
            }
        }
        if(serviceMessageNumView != null){
            if(HintHelper.serviceMessageCount() > 0){
                serviceMessageNumView.setText(HintHelper.serviceMessageCount() + "");
                serviceMessageNumView.setVisibility(View.GONE);
            } else {
                serviceMessageNumView.setVisibility(View.GONE);
            }
            // This block is entered only when serviceMessageNumView exists, and it then also uses
            // serviceMessageNum1 without a null check of its own.
            if(HintHelper.serviceMessageCount() > 0){
                serviceMessageNum1.setText(HintHelper.serviceMessageCount() + "");
                serviceMessageNum1.setVisibility(View.INVISIBLE);
            } else {
                serviceMessageNum1.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Three header areas, the background, the avatar and the account button, share this listener.
     * It opens the user info route with request code 0 on the host activity and reports an
     * analytics event.
     */
    private View.OnClickListener headerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v.getId() == R.id.bg_layout || v.getId() == R.id.profile_image || v.getId() == R.id.account_btn){
                RouteNavigator.goWithRequestCode(PersonalFragment.this.getActivity(),"/app/my/info",0);
                MobclickAgent.onEvent(getContext(), "kAppMethod_UM_MyInfoPage");
            }
        }
    };

    /**
     * Binds every view and installs static click handlers. The shop entries get a default
     * market-tab handler here, which loadPersonalConfig may later replace with a config-driven
     * one. The VIP views are bound at the very end, so anything that touches them before this
     * method returns would see null.
     */
    private void initView(View rootView) {
        leftBackButton = (Button) rootView.findViewById(R.id.left_back);
        leftBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        scanQrButton = (Button) rootView.findViewById(R.id.scan_qr);
        scanQrButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RouteNavigator.go("/app/vip/scan_vip_code");
            }
        });
        horizontalTopBar = rootView.findViewById(R.id.horizontal_topbar);
        titleView = rootView.findViewById(R.id.title_view);
        infoScrollView = rootView.findViewById(R.id.info_content_view);

        nickNameTextView = rootView.findViewById(R.id.nickNameTextView);
        // The nickname falls back to the change-nickname prompt string when the session has none.
        // The same text goes to the header and to the collapsed top bar.
        String nickName = AppSessionState.getInstance().getNickName();
        if(nickName == null){
            nickName = getString(R.string.change_nickname);
        }
        nickNameTextView.setText(nickName);

        userNameView = (TextView) rootView.findViewById(R.id.userName);
        userNameView.setText(AppSessionState.getInstance().getUserName());
        topBarMeView = rootView.findViewById(R.id.topBar_me_view);

        topBarNameView = rootView.findViewById(R.id.topBar_name_view);
        topBarNameView.setText(nickName);

        healthLayout = rootView.findViewById(R.id.healthLayout);
        healthNumView = (TextView) rootView.findViewById(R.id.healthNumView);

        dnReportLayout = (ExtPersonalItemView) rootView.findViewById(R.id.dnReportLayout);
        stateTextView = (TextView) rootView.findViewById(R.id.myStateLayout);
        deviceLayout = (ExtPersonalItemView) rootView.findViewById(R.id.deviceLayout);
        deviceHelpLayout = (ExtPersonalItemView) rootView.findViewById(R.id.deviceHelpLayout);
        studyTestTempLayout = (ExtPersonalItemView) rootView.findViewById(R.id.studyTestTempLayout);
        txyStudyTestTempLayout = (ExtPersonalItemView) rootView.findViewById(R.id.txyStudyTestTempLayout);
        pregnancy9CyclesStudyLayout = (ExtPersonalItemView) rootView.findViewById(R.id.pregnancy9CyclesStudyLayout);
        feedbackLayout = (ExtPersonalItemView) rootView.findViewById(R.id.feedbackLayout);
        aboutShecareLayout = (ExtPersonalItemView) rootView.findViewById(R.id.aboutShecareLayout);
        scanVipLayout = (ExtPersonalItemView) rootView.findViewById(R.id.scanVipLayout);
        vipStatusIcon = rootView.findViewById(R.id.vip_status_icon);
        settingLayout = (ExtPersonalItemView) rootView.findViewById(R.id.settingLayout);
        pregnancyCouchMessageLayout = (ExtPersonalItemView) rootView.findViewById(R.id.pregnancyCouchMessageLayout);

        analysisLayout = rootView.findViewById(R.id.analysisLayout);
        expectedDateLayout = rootView.findViewById(R.id.expected_date_layout);
        expectedDateTextView = rootView.findViewById(R.id.expected_date_tv);
        husbandLayout = rootView.findViewById(R.id.husbandLayout);
        serviceMessageLayout1 = rootView.findViewById(R.id.serviceMessageLayout1);
        serviceMessageNum1 = rootView.findViewById(R.id.serviceMessageNum1);
        analysisLayout1 = rootView.findViewById(R.id.analysisLayout1);
        shopLayout = rootView.findViewById(R.id.shopLayout);
        shopLayout1 = rootView.findViewById(R.id.shopLayout1);
        shopIconView = rootView.findViewById(R.id.shopIconIv);
        shopTitleView = rootView.findViewById(R.id.shopTitleTv);
        shopIconView1 = rootView.findViewById(R.id.shopIconIv1);
        shopTitleView1 = rootView.findViewById(R.id.shopTitleTv1);
        fhrmServiceLayout = rootView.findViewById(R.id.fhrmServiceLayout1);
        fhrmRecordLayout = rootView.findViewById(R.id.fhrmRecordLayout1);
        groupLayout = rootView.findViewById(R.id.groupLayout);
        reproductiveReportLayout = rootView.findViewById(R.id.reproductiveReportLayout);
        testTempClockLayout = rootView.findViewById(R.id.testTempClockLayout);
        pregnantMasterLayout = rootView.findViewById(R.id.pregnantMasterLayout);
        questionFertilityLayout = rootView.findViewById(R.id.questionFertilityLayout);
        infertilityReasonLayout = rootView.findViewById(R.id.infertilityReasonLayout);
        beiyunMenuLayout = rootView.findViewById(R.id.personal_menu_view_beiyun);
        beiyunMenuLayout2 = rootView.findViewById(R.id.personal_menu_view2_beiyun);
        huaiyunMenuLayout = rootView.findViewById(R.id.personal_menu_view_huaiyun);
        huaiyunMenuGrid = rootView.findViewById(R.id.personal_menu_grid_view_huaiyun);
        inviteFriendsBannerView = rootView.findViewById(R.id.invite_friends_banner_view);
        activityBannerView = rootView.findViewById(R.id.activity_banner_view);

        pregnancyRecordLayout = rootView.findViewById(R.id.pregnancyRecordLayout);
        bodyHealthLayout = rootView.findViewById(R.id.bodyHealthLayout);
        doctorChartLayout = rootView.findViewById(R.id.doctorChartLayout);

        pregnantMasterLayout1 = rootView.findViewById(R.id.pregnantMasterLayout1);

        // Starts the state page for a result with request code 0 and the extra "personalChange"
        // set to 1. The page's reply comes back through onActivityResult as RESULT_STATE_CHANGED.
        stateTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent state = new Intent(getActivity(), StateActivity.class);
                state.putExtra("personalChange", 1);
                startActivityForResult(state, 0);
            }
        });
        healthLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RouteNavigator.go("/app/health/record");
                MobclickAgent.onEvent(getContext(), "UM_Health_Profile");
            }
        });
        // Both shop entries switch the host to the market tab with the shop URL plus
        // "?s=APP_SHOP", through a ChangeTabEvent on EventBus rather than by starting a page.
        shopLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new ChangeTabEvent("shecare_market", WebUrls.getShopUrl() + "?s=APP_SHOP"));
                MobclickAgent.onEvent(PersonalFragment.this.getActivity(), "kAppMethod_UM_Mall");
            }
        });
        shopLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new ChangeTabEvent("shecare_market", WebUrls.getShopUrl() + "?s=APP_SHOP"));
                MobclickAgent.onEvent(PersonalFragment.this.getActivity(), "kAppMethod_UM_Mall");
            }
        });
        // ExtPersonalItemView.setContent takes an icon, a title, a subtitle (empty here) and the
        // callback for taps on the row.
        deviceLayout.setContent(R.drawable.my_line_icon_equipment, getString(R.string.personal_my_thermometer),"", new ExtPersonalItemView.ClickCallback() {
            @Override
            public void click() {
                RouteNavigator.go("/app/device/list");
                MobclickAgent.onEvent(getContext(), "kAppMethod_UM_MyDevicePage");
            }
        });
        // With the current language "us" the help center row is hidden and never given content or
        // a callback.
        if (AppSessionState.getInstance().getCurrentLanguate().equals("us")) {
            deviceHelpLayout.setVisibility(View.GONE);
        } else {
            deviceHelpLayout.setContent(R.drawable.my_line_icon_guide,getString(R.string.personal_list_helpCenter),"", new ExtPersonalItemView.ClickCallback() {
                @Override
                public void click() {
                    Intent helpCenter = new Intent(getActivity(), HelpCenterChooseActivity.class);
                    startActivity(helpCenter);
                    MobclickAgent.onEvent(getContext(), "kAppMethod_UM_HelpMethodCount");
                }
            });
        }
        txyStudyTestTempLayout.setContent(R.drawable.my_line_icon_fetus,getString(R.string.txy_use_study),"", new ExtPersonalItemView.ClickCallback() {
            @Override
            public void click() {
                RouteNavigator.go("/app/txy/txy_study");
            }
        });
        feedbackLayout.setContent(R.drawable.my_line_icon_feedback,getString(R.string.help_feedback),"", new ExtPersonalItemView.ClickCallback() {
            @Override
            public void click() {
                RouteNavigator.go("/app/test/paper/help","testPaperType","help_feedback");
            }
        });
        aboutShecareLayout.setContent(R.drawable.my_line_icon_about,getString(R.string.personal_list_about),"", new ExtPersonalItemView.ClickCallback() {
            @Override
            public void click() {
                Intent about = new Intent(getActivity(), AboutActivity.class);
                startActivity(about);
                MobclickAgent.onEvent(getContext(), "kAppMethod_UM_AboutPageCount");
            }
        });
        scanVipLayout.setContent(R.drawable.my_line_icon_scan,getString(R.string.scan_vip),"", new ExtPersonalItemView.ClickCallback() {
            @Override
            public void click() {
                RouteNavigator.goWithRequestCode(getActivity(), "/app/vip/scan_vip_code", 1001);
            }
        });
        settingLayout.setContent(R.drawable.my_line_icon_set,getString(R.string.settings),"", new ExtPersonalItemView.ClickCallback() {
            @Override
            public void click() {
                Intent settings = new Intent(getContext(), SettingsActivity.class);
                startActivity(settings);
                MobclickAgent.onEvent(getContext(), "kAppMethod_UM_SettingPage");
            }
        });
        analysisLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JpushActionHandler.openVipReport("APP_9_CYCLES_CYCLE_REPORT_ME");
            }
        });
        analysisLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JpushActionHandler.openVipReport("APP_9_CYCLES_CYCLE_REPORT_ME");
            }
        });
        fhrmServiceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Without monitor device info in the session the tap does nothing. That info is
                // also what updateMenuLayout uses to decide whether this entry sits in the grid at
                // all.
                final MonitorInfoResp.DeviceInfo monitorDeviceInfo = AppSessionState.getInstance().getMonitorDeviceInfo();
                if (monitorDeviceInfo == null) {
                    return;
                }
                // A missing phone number or birthday opens an input dialog first. Its update
                // callback calls callOnClick on the same view, so the check runs again with the
                // saved values and continues to the service page once both are filled.
                if (TextUtils.isEmpty(monitorDeviceInfo.getTel()) || TextUtils.isEmpty(monitorDeviceInfo.getBirthday())) {
                    addDialog(new MonitorServiceInputDialog(getContext(), monitorDeviceInfo)).setEvent(new MonitorServiceInputDialog.UpdateResultListener() {
                        @Override
                        public void updateResult() {
                            // 打开胎心仓监服务页面
                            v.callOnClick();
                        }
                    }).builder().show();
                } else {
                    // 打开胎心仓监服务页面
                    RouteNavigator.go("/app/jpush/web","url", WebUrls.fhrmServiceListUrl,"open_share",false);
                }
            }
        });
        fhrmRecordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final MonitorInfoResp.DeviceInfo monitorDeviceInfo = AppSessionState.getInstance().getMonitorDeviceInfo();
                if (monitorDeviceInfo == null) {
                    return;
                }
                if (TextUtils.isEmpty(monitorDeviceInfo.getTel()) || TextUtils.isEmpty(monitorDeviceInfo.getBirthday())) {
                    addDialog(new MonitorServiceInputDialog(getContext(), monitorDeviceInfo)).setEvent(new MonitorServiceInputDialog.UpdateResultListener() {
                        @Override
                        public void updateResult() {
                            v.callOnClick();
                        }
                    }).builder().show();
                } else {
                    // Passes the device phone number to the monitor record screen from the
                    // external SDK, which is opened only after the same completeness check as the
                    // service entry.
                    MonitorRecordActivity.startActivity(getContext(), monitorDeviceInfo.getTel(), true);
                }
            }
        });
        consultPregnancySpecialistLayout = rootView.findViewById(R.id.consultPregnancySpecialistLayout);

        profileImageView = (ImageView) rootView.findViewById(R.id.profile_image);
        newsView = rootView.findViewById(R.id.my_news_view);
        messageNumView = (TextView) rootView.findViewById(R.id.messageNumView);
        serviceMessageLayout = rootView.findViewById(R.id.serviceMessageLayout);
        serviceMessageNumView = rootView.findViewById(R.id.serviceMessageNum);
        groupMamaLayout = rootView.findViewById(R.id.groupMamaLayout);
        // The avatar is loaded as soon as the views are bound. Without external storage only a
        // toast appears and the image views keep whatever the layout defines.
        if (MediaFileUtils.existSDCard()) {
            loadAvatar();
        } else {
            Toast.makeText(getContext(), R.string.inster_sd, Toast.LENGTH_SHORT).show();
        }

        // Each header area is looked up and checked separately, because the layout may not contain
        // all three IDs.
        if (rootView.findViewById(R.id.profile_image) != null) {
            rootView.findViewById(R.id.profile_image).setOnClickListener(headerClickListener);
        }
        if (rootView.findViewById(R.id.account_btn) != null) {
            rootView.findViewById(R.id.account_btn).setOnClickListener(headerClickListener);
        }
        if (rootView.findViewById(R.id.bg_layout) != null) {
            rootView.findViewById(R.id.bg_layout).setOnClickListener(headerClickListener);
        }
        if (newsView != null) {
            newsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RouteNavigator.go("/app/message/center");
                }
            });
        }
        // A tap on the badge forwards to the message-center row, so both open the same route.
        if (messageNumView != null) {
            messageNumView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    newsView.callOnClick();
                }
            });
        }
        // Both customer-service rows open the same mini-program path through JpushActionHandler.
        // The second row's listener is installed only when the first row exists.
        if(serviceMessageLayout != null){
            serviceMessageLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JpushActionHandler.handleUnionIdOpenMiniProgram(getActivity(), WebUrls.getKefuPath());
                }
            });
            serviceMessageLayout1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JpushActionHandler.handleUnionIdOpenMiniProgram(getActivity(), WebUrls.getKefuPath());
                }
            });
        }
        if (consultPregnancySpecialistLayout != null) {
            consultPregnancySpecialistLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserInfoResolve.openPregnancyMaster(getActivity(), "APP_ME_PREGNANCY_MASTER", "APP_ME_CONSULT_PREGNANCY_SPECIALIST");
                }
            });
        }
        groupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JpushActionHandler.handleUnionIdOpenMiniProgram(getActivity(),WebUrls.getBeiyunGroupPath());
                StatisticsReporter.statisticsCommon("APP_9_CYCLES_ME_GROUP");
            }
        });
        groupMamaLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RouteNavigator.go("/app/jpush/web","url", WebUrls.setValueByName(WebUrls.mamaGroupUrl, "s", "me"));
                StatisticsReporter.statisticsCommon("APP_ME_MAMA_GROUP");
            }
        });
        pregnantMasterLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JpushActionHandler.handleUnionIdOpenMiniProgram(getActivity(),WebUrls.getMasterMamaPath());
                StatisticsReporter.statisticsCommon("APP_ME_MAMA_MASTER");
            }
        });
        reproductiveReportLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RouteNavigator.go("/app/record/reproductive");
            }
        });
        // Every scroll re-evaluates the status bar and top-bar state from the current scroll
        // offset.
        infoScrollView.setOnScrollListener(new InfoScrollView.OnScrollListener() {
            @Override
            public void onScroll(int scrollY) {
                resetStatusBarColor();
            }
        });
        vipStatusIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RouteNavigator.go("/app/test/paper/help","url", WebUrls.getVipContentUrl());
            }
        });
        husbandLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.info("点击老公账户");
                // Checks connectivity first, because both branches below start network work.
                if (!NetworkUtils.hasInternet()) {
                    Toast.makeText(getContext(), getResources().getString(R.string.network_anomalies),Toast.LENGTH_SHORT).show();
                    return;
                }

                // The label text decides the action. updateHusbandWechat writes the
                // unbind_husband_account string when no husband is bound, so that label starts the
                // bind flow with openPage true. Any other label, such as a nickname or the bind
                // string, asks to confirm unbinding.
                if (husbandLayout.getText().toString().contains(getResources().getString(R.string.unbind_husband_account))) {
                    handleWechatHusband(true);
                } else {
                    // The dialog is registered through addDialog before being built. Only the
                    // right button runs the unbind request, and the left button just closes it.
                    final BasicOptionDialog basicOptionDialog = addDialog(new BasicOptionDialog(getContext()));
                    basicOptionDialog.builder()
                            .leftButtonText(getString(R.string.cancel))
                            .rightButtonText(getString(R.string.ok))
                            .content(getString(R.string.myinfo_unbind_husband))
                            .initEvent(new BasicOptionDialog.OptionClickListener() {
                                @Override
                                public void clickRightButton() {
                                    unbindHusbandWechat();
                                }

                                @Override
                                public void clickLeftButton() {
                                }
                            })
                            .show();
                }
            }
        });

        expectedDateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RouteNavigator.go("/app/expected/date");
            }
        });
        if(stateTextView != null){
            stateTextView.setText(App.getStatus(AppSessionState.getInstance().getStatus()) + " >");
        }
        testTempClockLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInfoResolve.openTestTempClock(getContext(),"APP_ME_PLAN","APP_TEST_TEMP_CLOCK_ME");
            }
        });
        pregnantMasterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RouteNavigator.openWeb(WebUrls.setValueByName(WebUrls.pregnantMasterUrl, "s", "my_page"));
                StatisticsReporter.statisticsCommon("APP_PREGNANT_MASTER_1V1_ME");
            }
        });
        questionFertilityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RouteNavigator.openWeb(WebUrls.fertilityQuestionUrl);
                StatisticsReporter.statisticsCommon("APP_MY_TOOL_QUESTION_FERTILITY");
            }
        });
        infertilityReasonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RouteNavigator.openWeb(WebUrls.infertilityReasonUrl);
                StatisticsReporter.statisticsCommon("APP_MY_TOOL_REASON_FERTILITY");
            }
        });
        bodyHealthLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RouteNavigator.openWebShare(WebUrls.setValueByName(WebUrls.bodyHealthUrl, "s", "my_page"));
                StatisticsReporter.statisticsCommon("APP_MY_TOOL_HEALTH");
            }
        });
        doctorChartLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JpushActionHandler.openChartsDoctor("APP_MY_TOOL_DOCTOR");
            }
        });
        inviteFriendsBannerView.setBackgroundResource(R.drawable.my_info_bg);
        inviteFriendsBannerView.setContent(R.drawable.my_line_icon_recommend,getString(R.string.invite_friends_str),"", new ExtPersonalItemView.ClickCallback() {
            @Override
            public void click() {
                RouteNavigator.openWeb(WebUrls.inviteFriendsUrl);
                StatisticsReporter.statisticsCommon("APP_MY_INVITE_BANNER");
            }
        });
        pregnancyRecordLayout.setBackgroundResource(R.drawable.my_info_bg);
        pregnancyRecordLayout.setContent(R.drawable.my_line_icon_pregnancy,getString(R.string.pregnancy_record_str),"", new ExtPersonalItemView.ClickCallback() {
            @Override
            public void click() {
                RouteNavigator.go("/app/record/pregnancy");
            }
        });

        // The VIP banner views are bound only here at the end of initView. refreshVipView checks
        // each of them for null because it can run before this point or after onDestroyView.
        vipLogoView = rootView.findViewById(R.id.vip_logo_view);
        vipContentHaveView = rootView.findViewById(R.id.vip_content_view_have);
        myVipIconBgView = rootView.findViewById(R.id.my_vip_icon_bg_view);
        vipTopBannerTitleView = rootView.findViewById(R.id.vip_top_banner_title);
        vipTopBannerDescView = rootView.findViewById(R.id.vip_top_banner_desc);
        vipTopBannerExchangeView = rootView.findViewById(R.id.vip_top_banner_exchange_view);
        vipTopBannerLeftView = rootView.findViewById(R.id.vip_top_banner_left);
        vipTopBannerRightView = rootView.findViewById(R.id.vip_top_banner_right);
        vipTopBannerMiddleView = rootView.findViewById(R.id.vip_top_banner_middle);
        faganActivityView = rootView.findViewById(R.id.fangan_activity_view);

        // The content area, the left entry and the right entry all open the VIP detail page with
        // source "MY" and report the same event.
        vipContentHaveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RouteNavigator.openWeb(WebUrls.getVipDetail("MY"));
                StatisticsReporter.statisticsCommon("APP_VIP_SEE_MY");
            }
        });
        vipTopBannerLeftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RouteNavigator.openWeb(WebUrls.getVipDetail("MY"));
                StatisticsReporter.statisticsCommon("APP_VIP_SEE_MY");
            }
        });
        vipTopBannerMiddleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The middle entry depends on the VIP state at tap time: current new VIPs go to
                // the new-VIP page without an event, and everyone else goes to the VIP detail
                // page.
                if(AppSessionState.getInstance().isNewVip1()){
                    RouteNavigator.openWeb(WebUrls.newVip1Url);
                } else {
                    RouteNavigator.openWeb(WebUrls.getVipDetail("MY"));
                    StatisticsReporter.statisticsCommon("APP_VIP_SEE_MY");
                }
            }
        });
        vipTopBannerRightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RouteNavigator.openWeb(WebUrls.getVipDetail("MY"));
                StatisticsReporter.statisticsCommon("APP_VIP_SEE_MY");
            }
        });
        vipTopBannerExchangeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RouteNavigator.openWeb(WebUrls.getExchangeVip("MY"));
                StatisticsReporter.statisticsCommon("APP_VIP_EXCHANGE");
            }
        });
    }

    // 更新health completion
    private void updateHealthProgress() {
        // Six fields are counted, plus a TTC field when status is 0, so the denominator is 7 for
        // status 0 and 6 otherwise. The result goes into healthNumView as "complete" followed by a
        // percentage.
        if (healthLayout == null) {
            return;
        }
        // completeNum is a float, so completeNum / allNeedCompleteNum below is floating-point
        // division rather than integer division, which would give 0 for any partial profile.
        int allNeedCompleteNum = 6;
        float completeNum = 0f;

        int status = AppSessionState.getInstance().getStatus();
        if (status == 0) {
            allNeedCompleteNum = 7;
        }
        // 生理期长度
        if (AppSessionState.getInstance().getMensesLen() > 0) {
            completeNum = completeNum + 1;
        }
        // 生理周期
        if (AppSessionState.getInstance().getPeriodLen() > 0) {
            completeNum = completeNum + 1;
        }
        // 生日
        String strBirthday = AppSessionState.getInstance().getBirthday();
        if (!TextUtils.isEmpty(strBirthday)) {
            completeNum = completeNum + 1;
        }
        // 身高
        if (AppSessionState.getInstance().getHeight() != 0) {
            completeNum = completeNum + 1;
        }
        // 体重
        String weight = AppSessionState.getInstance().getWeight();
        // A weight counts only when it is present and not the literal string "0". Height and the
        // other fields count when they are non-zero or non-empty.
        if (!TextUtils.isEmpty(weight) && !"0".equals(weight)) {
            completeNum = completeNum + 1;
        }
        int contraceptive = AppSessionState.getInstance().getConditions();
        if (contraceptive != 0) {
            completeNum = completeNum + 1;
        }
        // The extra TTC item is counted only for status 0, matching the larger denominator chosen
        // above.
        if (status == 0) {
            int tctc = AppSessionState.getInstance().getTtc();
            if (tctc != 0) {
                completeNum = completeNum + 1;
            }
        }
        DecimalFormat df = new DecimalFormat("0.00");
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator('.');
        df.setDecimalFormatSymbols(symbols);
        // The ratio is formatted by BitUtils.fortmatNumber, parsed back to a float, multiplied by
        // 100 and truncated. For example, 3 of 6 gives 0.5, and if the formatter returns "0.50"
        // the label reads 50%. The DecimalFormat built just above is never passed in here.
        int completion = (int) (Float.valueOf(BitUtils.fortmatNumber(completeNum / allNeedCompleteNum)) * 100);
        healthNumView.setText(getString(R.string.complete) + completion + "%");
        // A full profile hides the label, while anything under 100 shows it.
        if (completion >= 100) {
            healthNumView.setVisibility(View.GONE);
        } else {
            healthNumView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets up the temperature-learning row and decides whether the learning rows are visible. The
     * fetal-heart request sets the visibility of the txy row, and for status 3 the learning row
     * depends on the clock status, VIP state or a bound thermometer.
     */
    private void updateStudyItems() {
        if(studyTestTempLayout != null){
            String testTemp = getString(R.string.personal_study_test_temp);
            String desc = getString(R.string.study_test_temp_fail);
            // Only a course-thermometer value of 3 switches the subtitle to the success string,
            // and every other value keeps the failure string.
            if (AppSessionState.getInstance().getCourseThermometer() == 3) {
                desc = getString(R.string.study_test_temp_success);
            }
            studyTestTempLayout.setContent(R.drawable.my_line_icon_study,testTemp,desc, new ExtPersonalItemView.ClickCallback() {
                @Override
                public void click() {
                    // The device list is checked when the row is tapped, not when it is rendered.
                    // With no thermometer the user goes to the choose page, and otherwise to the
                    // learning page with StudyTestTempActivity.TEST_TEMP_FROM_INFO as its source.
                    if (HardwareManager.thermometerList(getContext()).isEmpty()) {
                        RouteNavigator.go("/app/bbt/study_test_temp_choose","test_temp_from","APP_ME_Templearning_NO");
                    } else {
                        RouteNavigator.go("/app/bbt/study_test_temp","test_temp_from", StudyTestTempActivity.TEST_TEMP_FROM_INFO);
                        StatisticsReporter.statisticsCommon("APP_FROM_INFO_IN_STUDY_TEST_TEMP");
                    }
                }
            });
        }

        // The txy learning row follows whether a fetal-heart device is found, and a failure leaves
        // its visibility unchanged.
        HardwareManager.obtainFetalHeartObservable(getContext()).compose(subscription.latest("study")).doOnSubscribe(disposables::add)
                    .subscribe(new RxConsumer<Boolean>() {
                                   @Override
                                   public void accept(Boolean deviceHaved) throws Exception {
                                       if (deviceHaved) {
                                           txyStudyTestTempLayout.setVisibility(View.VISIBLE);
                                       } else {
                                           txyStudyTestTempLayout.setVisibility(View.GONE);
                                       }
                                   }
                               }, new RxConsumer<Throwable>() {
                                   @Override
                                   public void accept(Throwable throwable) throws Exception {
                                       Logger.info("出现异常:" + throwable.getMessage());
                                   }
                               });

        // 孕期测温教学
        if (AppSessionState.getInstance().getStatus() == 3) {
            // For status 3, a clock status of 1 or a current new-VIP state shows the row at once
            // and returns before the thermometer request. Otherwise the row's visibility waits for
            // the bound-thermometer result.
            if (AppSessionState.getInstance().getTestTempClockStatus() == 1 || AppSessionState.getInstance().isNewVip1()) {
                studyTestTempLayout.setVisibility(View.VISIBLE);
                return;
            }
            HardwareManager.obtainBindThermometerObservable(getContext()).observeOn(AndroidSchedulers.mainThread()).doOnSubscribe(disposables::add)
                        .subscribe(new RxConsumer<Boolean>() {
                                       @Override
                                       public void accept(Boolean bound) throws Exception {
                                           if (bound) {
                                               studyTestTempLayout.setVisibility(View.VISIBLE);
                                           } else {
                                               studyTestTempLayout.setVisibility(View.GONE);
                                           }
                                       }
                                   }, new RxConsumer<Throwable>() {
                                       @Override
                                       public void accept(Throwable throwable) throws Exception {
                                           Logger.info("出现异常:" + throwable.getMessage());
                                       }
                                   });
        } else {
            // For any status other than 3, the row is always shown.
            studyTestTempLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The label shows the first bound husband's WeChat nickname, the bind string when that
     * nickname is empty, or the unbind string when there is no binding or the list is empty. The
     * husband click handler depends on that last string.
     */
    private void updateHusbandWechat() {
        boolean bindHusband = AppSessionState.getInstance().isBindHusbandWechat();
        ArrayList<LoginInfoResp.WechatHusbandInfo> husbandInfoList = AppSessionState.getInstance().getWechatHusbandInfo();
        if (husbandLayout != null) {
            if (bindHusband && husbandInfoList != null && husbandInfoList.size() > 0) {
                LoginInfoResp.WechatHusbandInfo info = husbandInfoList.get(0);
                if (!TextUtils.isEmpty(info.getWechatNickname())) {
                    // Nicknames longer than 8 characters are cut. For example, a 10-character name
                    // becomes its first 8 characters followed by "...", while one of exactly 8 is
                    // shown in full.
                    if (info.getWechatNickname().length() > 8) {
                        husbandLayout.setText(info.getWechatNickname().substring(0, 8) + "...");
                    } else {
                        husbandLayout.setText(info.getWechatNickname());
                    }
                } else {
                    husbandLayout.setText(getResources().getString(R.string.bind_husband_account));
                }
            } else {
                husbandLayout.setText(getResources().getString(R.string.unbind_husband_account));
            }
        }

    }

    private void loadUserInfo() {
        disposables.add(UserInfoResolve.userInfoByAuthTokenObservable()
                                .compose(subscription.latest("userInfo")).doOnSubscribe(disposables::add)
                                .subscribe(new RxConsumer<LoginInfoResp>() {
                                               @Override
                                               public void accept(LoginInfoResp loginInfoResp) throws Exception {
                                                   // Reads the binding from AppSessionState rather than
                                                   // from the response, and only after a response that
                                                   // has data.
                                                   if (loginInfoResp != null && loginInfoResp.getData() != null) {
                                                       updateHusbandWechat();
                                                   }
                                               }
                                           }, new RxConsumer<Throwable>() {
                                               @Override
                                               public void accept(Throwable throwable) throws Exception {
                                                   Logger.info("出现异常:" + throwable.getMessage());
                                               }
                                           }));
    }

    /**
     * A response code of 200 clears the binding in the session and redraws the label, which then
     * shows the unbind string, so the next tap starts the bind flow. Any other code and any error
     * leave the session untouched and show a failure toast.
     */
    private void unbindHusbandWechat() {
        WechatServiceApi.unbindWechatHusbandObservable().doOnSubscribe(disposables::add)
                                .subscribe(new RxConsumer<WechatServiceApi.OperateResult>() {
                                               @Override
                                               public void accept(WechatServiceApi.OperateResult operateResult) throws Exception {
                                                   if (operateResult != null && operateResult.getCode() == 200) {
                                                       AppSessionState.getInstance().setBindHusbandWechat(false);
                                                       AppSessionState.getInstance().setWechatHusbandInfo(null);
                                                       updateHusbandWechat();
                                                       ToastUtils2.show(getContext(),"解绑成功");
                                                   }else{
                                                       ToastUtils2.show(getContext(),"出现异常，请稍后再试");
                                                   }
                                               }
                                           }, new RxConsumer<Throwable>() {
                                               @Override
                                               public void accept(Throwable throwable) throws Exception {
                                                   Logger.info("出现异常:" + throwable.getMessage());
                                                   ToastUtils2.show(getContext(),"出现异常，请稍后再试");
                                               }
                                           });
    }

    /**
     * Toggles the three status-dependent blocks. For status 3, the expected-date row is shown and
     * refreshed from the server, and the invite banner and pregnancy record row are hidden. Every
     * other status reverses these.
     */
    private void refreshStatusViews() {
        int status = AppSessionState.getInstance().getStatus();
        if(expectedDateLayout != null){
            if (status == 3) {
                expectedDateLayout.setVisibility(View.VISIBLE);
                ShecareServerHelper.expectedObservable(getActivity()).observeOn(AndroidSchedulers.mainThread()).doOnSubscribe(disposables::add)
                            .subscribe(new RxConsumer<PregnancyInfo>() {
                                           @Override
                                           public void accept(PregnancyInfo pregnancyInfo) throws Exception {
                                               // The date comes from the session's pre-product end
                                               // time after the request completes, not from the
                                               // emitted PregnancyInfo. This line runs without a
                                               // null check on expectedDateTextView.
                                               expectedDateTextView.setText(DateUtils2.getSimpleDate(AppSessionState.getInstance().getPreProductEndTime()));
                                           }
                                       }, new RxConsumer<Throwable>() {
                                           @Override
                                           public void accept(Throwable throwable) throws Exception {
                                               Logger.info("出现异常:" + throwable.getMessage());
                                           }
                                       });
            } else {
                expectedDateLayout.setVisibility(View.GONE);
            }
        }
        if(inviteFriendsBannerView != null){
            if(status == 3){
                inviteFriendsBannerView.setVisibility(View.GONE);
            } else {
                inviteFriendsBannerView.setVisibility(View.VISIBLE);
            }
        }
        if(pregnancyRecordLayout != null){
            if(status == 3){
                pregnancyRecordLayout.setVisibility(View.GONE);
            } else {
                pregnancyRecordLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Requests two config entries in one call: the banner key, which depends on status, and
     * "person_menu_config". For status 3 the keys are "personal_banner_pregnancy_config" and
     * "person_menu_config", and for other statuses they are "personal_banner_config" and
     * "person_menu_config".
     */
    private void loadPersonalConfig() {
        String bannerKey = "personal_banner_config";
        if (AppSessionState.getInstance().getStatus() == 3) {
            bannerKey = "personal_banner_pregnancy_config";
        }
        final String configKey = bannerKey;
        UserInfoResolve.configJsonObservable(new String[]{bannerKey,"person_menu_config"}).compose(subscription.latest("menu")).doOnSubscribe(disposables::add)
                                .subscribe(new RxConsumer<HashMap<String, AppConfigResp.JsonData>>() {
                                               @Override
                                               public void accept(HashMap<String, AppConfigResp.JsonData> jsonDataMap) throws Exception {
                                                   // A missing key hides the banner. A present entry
                                                   // shows it only when enable is 1.
                                                   if(!TextUtils.isEmpty(configKey) && jsonDataMap.containsKey(configKey)){
                                                       final AppConfigResp.JsonData data = jsonDataMap.get(configKey);
                                                       // Returning here when the views are gone also skips
                                                       // the menu handling and leaves dataLoaded unchanged,
                                                       // so the next refreshData loads again.
                                                       if (activityBannerView == null) {
                                                           return;
                                                       }
                                                       if(data != null && data.getEnable() == 1) {
                                                           activityBannerView.setVisibility(View.VISIBLE);
                                                           Glide.with(getActivity()).load(data.getImageUrl()).into(activityBannerView);
                                                           activityBannerView.setOnClickListener(new View.OnClickListener() {
                                                               @Override
                                                               public void onClick(View v) {
                                                                   // The whole config entry is serialized with fastjson
                                                                   // and handed to JpushActionHandler, which decides
                                                                   // where the tap leads.
                                                                   JpushActionHandler.handleJpushContextBean(getActivity(),JSON.toJSONString(data));
                                                               }
                                                           });
                                                       } else {
                                                           activityBannerView.setVisibility(View.GONE);
                                                       }
                                                   } else {
                                                       if (activityBannerView != null) {
                                                           activityBannerView.setVisibility(View.GONE);
                                                       }
                                                   }
                                                   if(!TextUtils.isEmpty("person_menu_config") && jsonDataMap.containsKey("person_menu_config")){
                                                       final AppConfigResp.JsonData menu = jsonDataMap.get("person_menu_config");
                                                       // Same early return as for the banner, so dataLoaded
                                                       // is set only when the shop views still exist.
                                                       if (shopLayout1 == null) {
                                                           return;
                                                       }
                                                       // The mall entry replaces the default shop handlers
                                                       // from initView only when the menu is usable and its
                                                       // mall item has not expired. Otherwise the
                                                       // market-tab handlers and the layout's icon and
                                                       // title stay.
                                                       if (menu != null && menu.canUse()) {
                                                           final AppConfigResp.JsonData data = menu.getMall();
                                                           if (data != null && !data.isExpire()) {
                                                               Glide.with(getActivity()).load(data.getImageUrl()).into(shopIconView);
                                                               shopTitleView.setText(data.getName());
                                                               shopLayout.setOnClickListener(new View.OnClickListener() {
                                                                   @Override
                                                                   public void onClick(View v) {
                                                                       // Both shop slots share this one data object, and
                                                                       // each tap writes the event name
                                                                       // "APP_PERSONAL_MENU_" plus the title before
                                                                       // serializing it.
                                                                       data.setEvent("APP_PERSONAL_MENU_" + data.getTitle());
                                                                       JpushActionHandler.handleJpushContextBean(getActivity(),JSON.toJSONString(data));
                                                                   }
                                                               });

                                                               Glide.with(getActivity()).load(data.getImageUrl()).into(shopIconView1);
                                                               shopTitleView1.setText(data.getName());
                                                               shopLayout1.setOnClickListener(new View.OnClickListener() {
                                                                   @Override
                                                                   public void onClick(View v) {
                                                                       data.setEvent("APP_PERSONAL_MENU_" + data.getTitle());
                                                                       JpushActionHandler.handleJpushContextBean(getActivity(),JSON.toJSONString(data));
                                                                   }
                                                               });
                                                           }
                                                       }
                                                   }
                                                   // Marks the config as loaded so that refreshData
                                                   // stops requesting it until the error callback or a
                                                   // config or state event forces a reload.
                                                   dataLoaded = true;
                                               }
                                           }, new RxConsumer<Throwable>() {
                                               @Override
                                               public void accept(Throwable throwable) throws Exception {
                                                   // Clearing the flag makes the next refreshData
                                                   // retry, and the banner is hidden so no stale image
                                                   // stays visible.
                                                   dataLoaded = false;
                                                   if(activityBannerView != null){
                                                       activityBannerView.setVisibility(View.GONE);
                                                   }
                                               }
                                           });
    }

    private void loadDutuCount() {
        AppSessionState.getInstance().getYouyunshiDutuCount();
    }

    /**
     * 更新menu区域样式
     */
    private void updateMenuLayout() {
        // The fetal-heart entries and the analysis entry are moved in and out of the grid rather
        // than only hidden. Inserts check getParent, because adding a view that already has a
        // parent throws IllegalStateException, and removeView does nothing for a view that is not
        // a child.
        ViewGroup menuGroup = huaiyunMenuGrid;
        if (AppSessionState.getInstance().getStatus() == 3) {
            beiyunMenuLayout.setVisibility(View.GONE);
            beiyunMenuLayout2.setVisibility(View.GONE);
            huaiyunMenuLayout.setVisibility(View.VISIBLE);
            if (AppSessionState.getInstance().getMonitorDeviceInfo() != null) {
                // The service entry goes to index 0 and the record entry to index 1, so the two
                // always lead the grid in that order when device info exists.
                if (fhrmServiceLayout.getParent() == null) {
                    menuGroup.addView(fhrmServiceLayout, 0);
                }
                if (fhrmRecordLayout.getParent() == null) {
                    menuGroup.addView(fhrmRecordLayout, 1);
                }
            } else {
                menuGroup.removeView(fhrmServiceLayout);
                menuGroup.removeView(fhrmRecordLayout);
            }
            if (AppSessionState.getInstance().isNewVip1()) {
                analysisLayout1.setVisibility(View.VISIBLE);
                // The analysis entry is inserted right after the record entry. When the record
                // entry is not in the grid, indexOfChild returns -1, so vipIndex + 1 is 0 and the
                // analysis entry goes to the front.
                int vipIndex = menuGroup.indexOfChild(fhrmRecordLayout);
                if (analysisLayout1.getParent() == null) {
                    menuGroup.addView(analysisLayout1, vipIndex + 1);
                }
            } else {
                analysisLayout1.setVisibility(View.GONE);
                menuGroup.removeView(analysisLayout1);
            }
        } else {
            beiyunMenuLayout.setVisibility(View.VISIBLE);
            beiyunMenuLayout2.setVisibility(View.VISIBLE);
            huaiyunMenuLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Ties the status bar and top bar to how far the page is scrolled, and is called from the
     * scroll listener and from refreshData. When the scroll view is missing or the fragment is not
     * visible, the status bar is simply set to white.
     */
    public void resetStatusBarColor() {
        if(infoScrollView != null && getUserVisibleHint() == true){
            int scrollY = infoScrollView.getScrollY();
            // The pixel offset is converted to dp so the thresholds below mean the same distance
            // on every screen density.
            int dp = DensityUtils.px2dip(getContext(), scrollY);
            // Past 54 dp the top bar becomes solid white with a white status bar. At 54 dp or less
            // the bar is transparent and the status bar takes the light pink of the page header,
            // #FFEEF0.
            if(dp > 54){
                horizontalTopBar.setBackgroundColor(Color.WHITE);
                StatusBarCompat.setStatusBarColor(getActivity(), Color.WHITE);
            } else {
                horizontalTopBar.setBackgroundColor(Color.TRANSPARENT);
                StatusBarCompat.setStatusBarColor(getActivity(), Color.parseColor("#FFEEF0"));
            }
            // Past 92 dp the small avatar and name appear in the top bar. If the conversion yields
            // 60, the bar is already white but these two stay hidden.
            if(dp > 92){
                topBarMeView.setVisibility(View.VISIBLE);
                topBarNameView.setVisibility(View.VISIBLE);
            } else {
                topBarMeView.setVisibility(View.GONE);
                topBarNameView.setVisibility(View.GONE);
            }
        } else {
            StatusBarCompat.setStatusBarColor(getActivity(), Color.WHITE);
        }
    }

}
