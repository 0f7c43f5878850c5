/*
 * Drives a three-step WeChat setup screen: bind the WeChat account, save a QR code image, then
 * follow an account inside WeChat. Four flags (bound, isQrImageSaved, isFollowed, wxLaunched)
 * record progress, and refreshViews maps them onto a spinner, a state icon and a label for each
 * step. On each resume, initData reloads the saved-image flag from user preferences, asks the
 * server for the bound WeChat ids, and polls the follow status. The bind, save and follow clicks
 * each update one flag, which the next refreshViews shows. Subscriptions made on resume go into
 * one CompositeDisposable that onPause clears, so they are redone each time the screen returns.
 */
package com.jalnolor.shecare.activity.push;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.common.baseview.TopBar;
import com.jalnolor.shecare.base.utils.ResultCode;
import com.jalnolor.shecare.base.utils.ShopUtil;
import com.jalnolor.shecare.base.utils.ToastUtils2;
import com.jalnolor.shecare.common.BaseActivity;
import com.jalnolor.shecare.common.baseview.loading.LoadingView;
import com.jalnolor.shecare.common.util.MediaFileUtils;
import com.jalnolor.shecare.http.model.AppConfigResp;
import com.jalnolor.shecare.http.model.LoginInfoResp;
import com.jalnolor.shecare.http.postreq.BondThirdPartyAccountReq;
import com.jalnolor.shecare.info.UserInfoManager;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.server.UserInfoResolve;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import contract.ThirdPartyAccountContract;
import reactive.RxConsumer;
import presenter.ThirdPartyAccountPresenterImpl;

/**
 * ARouter resolves this path to the activity, so navigation by path must use this exact string.
 */
@Route(path = "/app/wx/push")
public class WxPushSetActivity extends BaseActivity {

    private TopBar       topBar;
    private ImageView    qrCodeImage;
    private TextView     bindWxText;//绑定微信
    private TextView     saveQrImageText;//保存二维码图片
    private TextView     followShecareText;//关注小优妈妈
    private LoadingView  bindWxLoading;//绑定微信loading动画
    private LoadingView  saveQrImageLoading;//保存二维码loading动画
    private LoadingView  followShecareLoading;//关注小优妈妈loading动画
    private ImageView    bindWxState;//绑定微信状态
    private ImageView    saveQrImageState;//保存二维码状态
    private ImageView    followShecareState;//关注小优妈妈状态
    /**
     * Mirrors the "isSaveQrImage" user preference; initData reads it and the save click writes
     * both the field and the preference.
     */
    private boolean      isQrImageSaved;
    /**
     * True only when the server returns both a WeChat open id and union id, or right after a
     * successful bind request.
     */
    private boolean      bound;//是否已经绑定
    /**
     * Set by the follow click just before WeChat is opened and consumed by the next initData,
     * which then polls the follow status three times instead of once.
     */
    private boolean      wxLaunched;
    /**
     * Holds the last follow-status value: false for 0, true for any other non-null value.
     */
    private boolean      isFollowed;
    /**
     * Filled from the "mp_qr_code_config" server config; stays null until that request answers,
     * and the save click refuses to act while it is empty.
     */
    private String       qrImageUrl;
    /**
     * Counts follow-status answers within one polling run of checkFollowShecare; initData sets it
     * to 0 before each run.
     */
    private int          retryCount;
    /**
     * Collects the user-info and follow-status subscriptions; clearing it in onPause disposes
     * them, so late answers do not touch the views while the screen is paused.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wx_push_set);
        initView();
        // Runs with every flag still false, so the bind step starts with its spinner and the other
        // two steps show gray icons until initData's answers arrive.
        refreshViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here, not only in onCreate, means that coming back from WeChat or from the
        // system UI re-checks the bind and follow state.
        initData();
    }

    @Override
    protected void onPause() {
        // Drops pending server answers; onResume's initData subscribes again, so nothing is lost.
        disposables.clear();
        super.onPause();
    }

    /**
     * The spinner and "go bind" label mark binding as the step still to do; the gray icon is set
     * while hidden so a later switch back to VISIBLE starts gray.
     */
    private void viewsForBond() {
        bindWxLoading.startLoading();
        bindWxLoading.setVisibility(View.VISIBLE);
        bindWxState.setVisibility(View.INVISIBLE);
        bindWxState.setImageResource(R.drawable.october_guide_select_gray);
        bindWxText.setText(getString(R.string.bind_wx_goto_bind));
    }

    /**
     * Stops the spinner and shows the success icon with the bound label.
     */
    private void viewsForBinded() {
        bindWxLoading.finishLoading();
        bindWxLoading.setVisibility(View.INVISIBLE);
        bindWxState.setVisibility(View.VISIBLE);
        bindWxState.setImageResource(R.drawable.october_guide_select_success);
        bindWxText.setText(getString(R.string.bind_wx_binded));//已绑定
    }

    /**
     * Marks saving as the current step: spinner running, icon hidden.
     */
    private void viewsForSaveImageReady() {
        saveQrImageLoading.startLoading();
        saveQrImageLoading.setVisibility(View.VISIBLE);
        saveQrImageState.setVisibility(View.INVISIBLE);
        saveQrImageState.setImageResource(R.drawable.october_guide_select_gray);
        saveQrImageText.setText(getString(R.string.save));
    }

    /**
     * Idle look for the save step, used before binding: no spinner, gray icon.
     */
    private void viewsForSaveImageNotReady() {
        saveQrImageLoading.finishLoading();
        saveQrImageLoading.setVisibility(View.INVISIBLE);
        saveQrImageState.setVisibility(View.VISIBLE);
        saveQrImageState.setImageResource(R.drawable.october_guide_select_gray);
        saveQrImageText.setText(getString(R.string.save));
    }

    /**
     * Done look for the save step, used once the image is saved or the follow is already done.
     */
    private void viewsForSaveImageFinish() {
        saveQrImageLoading.finishLoading();
        saveQrImageLoading.setVisibility(View.INVISIBLE);
        saveQrImageState.setVisibility(View.VISIBLE);
        saveQrImageState.setImageResource(R.drawable.october_guide_select_success);
        saveQrImageText.setText(getString(R.string.saved));//已保存
    }

    /**
     * Marks following as the current step: spinner running, icon hidden.
     */
    private void viewsForFollowShecareReady() {
        followShecareLoading.startLoading();
        followShecareLoading.setVisibility(View.VISIBLE);
        followShecareState.setVisibility(View.INVISIBLE);
        followShecareState.setImageResource(R.drawable.october_guide_select_gray);
        followShecareText.setText(getString(R.string.follow_shecare_not));
    }

    /**
     * Idle look for the follow step: no spinner, gray icon.
     */
    private void viewsForFollowShecareNotReady() {
        followShecareLoading.finishLoading();
        followShecareLoading.setVisibility(View.INVISIBLE);
        followShecareState.setVisibility(View.VISIBLE);
        followShecareState.setImageResource(R.drawable.october_guide_select_gray);
        followShecareText.setText(getString(R.string.follow_shecare_not));
    }

    /**
     * Done look for the follow step with the success icon.
     */
    private void viewsForFollowShecareFinish() {
        followShecareLoading.finishLoading();
        followShecareLoading.setVisibility(View.INVISIBLE);
        followShecareState.setVisibility(View.VISIBLE);
        followShecareState.setImageResource(R.drawable.october_guide_select_success);
        followShecareText.setText(getString(R.string.follow_shecare_finish));//已关注
    }

    /**
     * Rebuilds all three rows from the flags alone; call it after any flag changes, since no view
     * is updated anywhere else.
     */
    private void refreshViews() {
        //绑定微信按钮状态设置
        if (!bound) {
            viewsForBond();
        } else {
            viewsForBinded();
        }
        //保存图片按钮状态设置
        if (!isQrImageSaved && bound && !isFollowed) {
            viewsForSaveImageReady();
        } else if (!isQrImageSaved && !isFollowed) {
            viewsForSaveImageNotReady();
        } else if (bound && (isQrImageSaved || isFollowed)) {
            viewsForSaveImageFinish();
        }
        //关注按钮状态设置
        if (!isFollowed && bound && isQrImageSaved) {
            viewsForFollowShecareReady();
        } else if (!isFollowed) {
            viewsForFollowShecareNotReady();
        } else if (bound && isFollowed) {
            viewsForFollowShecareFinish();
        }
    }

    private void initData() {
        // Read before the async request so the save flag is already current when the user-info
        // answer calls refreshViews.
        isQrImageSaved = UserInfoManager.getInstance().getBooleanUserPreference("isSaveQrImage", false);
        disposables.add(UserInfoResolve.userInfoByAuthTokenObservable().observeOn(AndroidSchedulers.mainThread()).subscribe(new RxConsumer<LoginInfoResp>() {
            @Override
            public void accept(LoginInfoResp loginInfoModel) throws Exception {
                if (loginInfoModel != null) {
                    LoginInfoResp.DataBean dataBean = loginInfoModel.getData();
                    if (dataBean != null) {
                        String openId = dataBean.getWechatSid();
                        String unionid = dataBean.getWechatUnionId();
                        dataBean.getWechatNickname();
                        Logger.info("同步微信信息:openId:" + openId + " wechatunionid:" + unionid);
                        // Both ids are needed to count as bound; an empty or missing value in
                        // either one means not bound.
                        if (TextUtils.isEmpty(openId) || TextUtils.isEmpty(unionid)) {
                            bound = false;
                        } else {
                            bound = true;
                        }
                        // The refresh only happens when both the response and its data are
                        // non-null; otherwise the flags and views stay as they were.
                        refreshViews();
                    }
                }
            }
        }, new RxConsumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Errors are only logged, so bound keeps its previous value and the views are not
                // refreshed.
                Logger.info("出现异常:" + throwable.getMessage());
            }
        }));
        // Resets the shared counter before a new polling run, since an earlier run ended by an
        // error or a null value leaves it nonzero.
        retryCount = 0;
        // After a normal resume one check is enough. After returning from WeChat the follow may
        // still be registering, so up to three answers are requested, and wxLaunched is cleared so
        // only that one resume polls more.
        if (!wxLaunched) {
            checkFollowShecare(1);
        } else {
            wxLaunched = false;
            checkFollowShecare(3);
        }

    }

    /**
     * Returns false for a null or empty name without asking the package manager; otherwise
     * getApplicationInfo throws NameNotFoundException when the package is absent, which is mapped
     * to false.
     */
    public boolean isInstalled(Context context, String packageName) {
        if (packageName == null || "".equals(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;

        }
    }

    /**
     * Sends the bind request with the stored auth token, using the open id as the third-party
     * account; the union id is attached only when non-empty. The progress dialog shown here is
     * dismissed in both the success and the error callback.
     */
    private void bindThirdPartyAccount(final SHARE_MEDIA share_media, final int thirdType, String unionid, final String openid) {
        Logger.info("绑定: " + share_media.toString() + " unionid:" + unionid + " openID:" + openid);
        BondThirdPartyAccountReq bondThirdPartyAccountModel = new BondThirdPartyAccountReq();
        bondThirdPartyAccountModel.setAuthToken(UserInfoManager.getInstance().getAuthToken());
        bondThirdPartyAccountModel.setThirdType(thirdType);
        bondThirdPartyAccountModel.setThirdAccount(openid);
        if (!TextUtils.isEmpty(unionid)) {
            bondThirdPartyAccountModel.setWechatUnionId(unionid);
        }
        showProgressDialog();
        ThirdPartyAccountPresenterImpl thirdPartyAccountPresenter = new ThirdPartyAccountPresenterImpl(new ThirdPartyAccountContract.ThirdPartyAccountView() {
            @Override
            public void onSuccess(int code) {
                WxPushSetActivity.this.dismissProgressDialog();
                Logger.info("绑定成功,绑定类型:" + thirdType + ", openID = " + openid);
                ToastUtils2.show(WxPushSetActivity.this, getString(R.string.bind_result_success));
                // Sets bound directly from the success callback instead of fetching user info
                // again; the next resume confirms it from the server.
                bound = true;
                refreshViews();
            }

            @Override
            public void showError(int errCode) {
                WxPushSetActivity.this.dismissProgressDialog();
                Logger.info("出现错误码:" + errCode);
                // Error code 276 gets a dedicated message in a larger toast with 4.5 passed as its
                // extra argument; every other code is turned into text by ResultCode.getMessage.
                if (errCode == 276) {
                    ToastUtils2.showBigToast(WxPushSetActivity.this.getApplicationContext(), getString(R.string.bind_wx_fail), 4.5);
                } else {
                    ToastUtils2.show(WxPushSetActivity.this.getApplicationContext(), ResultCode.getMessage(errCode));
                }
            }
        });
        thirdPartyAccountPresenter.onBondThirdPartyAccount(bondThirdPartyAccountModel);
    }

    /**
     * retry the num of times
     */
    private void checkFollowShecare(final int times) {
        // Each call makes a new subscription and adds it to disposables; recursion goes through
        // the answer callback, so calls run one after another, never in parallel.
        disposables.add(UserInfoResolve.getFollowShecareObservable().observeOn(AndroidSchedulers.mainThread()).subscribe(new RxConsumer<Integer>() {
            @Override
            public void accept(Integer value) throws Exception {
                // retryCount is a field shared across the recursive calls. It is reset when a run
                // starts and when the loop ends with a value.
                retryCount++;
                if (value != null) {
                    if (value == 0) {
                        isFollowed = false;
                    } else {
                        isFollowed = true;
                    }
                    // With times=3 and three answers of 0: retryCount goes 1, 2, then 3, which is
                    // not below 3, so polling stops, retryCount returns to 0 and the views
                    // refresh. A nonzero answer stops at once; a null answer ends the run with no
                    // refresh and no reset.
                    if (retryCount < times && !isFollowed) {
                        checkFollowShecare(times);
                    } else {
                        retryCount = 0;
                        refreshViews();
                    }
                }
            }
        }, new RxConsumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // An error ends the polling run without refreshing; retryCount keeps its count
                // until initData resets it.
                Logger.info("出现异常:" + throwable.getMessage());
            }
        }));
    }

    private void initView() {
        topBar = findViewById(R.id.topBar);
        topBar.setOnTopBarClickListener(new TopBar.OnTopBarClickListener() {
            @Override
            public void leftClick() {
                // The left top-bar button closes the screen; the other three top-bar callbacks do
                // nothing.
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
        qrCodeImage = findViewById(R.id.wx_push_code);
        bindWxText = findViewById(R.id.bind_wx_tv);
        saveQrImageText = findViewById(R.id.save_qr_image_tv);
        followShecareText = findViewById(R.id.follow_shecare_tv);

        bindWxLoading = findViewById(R.id.bind_wx_loading);
        saveQrImageLoading = findViewById(R.id.save_qr_image_loading);
        followShecareLoading = findViewById(R.id.follow_shecare_loading);
        bindWxState = findViewById(R.id.bind_wx_state);
        saveQrImageState = findViewById(R.id.save_qr_image_state);
        followShecareState = findViewById(R.id.follow_shecare_state);
        bindWxText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //绑定微信
                if (!bound) {
                    // Umeng's WeChat authorization needs the WeChat app, so the flow stops with a
                    // toast when it is not installed.
                    if (!isInstalled(WxPushSetActivity.this, ShopUtil.WX_PACKAGE_NAME)) {
                        Toast.makeText(WxPushSetActivity.this, WxPushSetActivity.this.getResources().getString(R.string.myinfo_weixin_client), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    //授权登录
                    final UMShareAPI mShareAPI = UMShareAPI.get(WxPushSetActivity.this);
                    UMShareConfig config = new UMShareConfig();
                    // Asks Umeng to run the authorization before it fetches the user info, so the
                    // callback map holds the WeChat open id and union id.
                    config.isNeedAuthOnGetUserInfo(true);
                    mShareAPI.setShareConfig(config);
                    mShareAPI.getPlatformInfo(WxPushSetActivity.this, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
                        @Override
                        public void onStart(SHARE_MEDIA share_media) {

                        }

                        @Override
                        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                            // Only a completion with action code 2 from a WeChat platform
                            // continues; other completions, errors and cancels are ignored
                            // silently.
                            if (i == 2) {
                                Logger.info("授权成功:" + share_media.toString());
                                if ("WEIXIN".equals(share_media.toString())) {
                                    String openId = map.get("openid");
                                    String unionId = map.get("unionid");
                                    // Both ids must be present, matching initData's bound rule;
                                    // thirdType 1 is the value sent for a WeChat bind.
                                    if (TextUtils.isEmpty(unionId) || TextUtils.isEmpty(openId)) {
                                        ToastUtils2.show(WxPushSetActivity.this, getString(R.string.wx_auth_fail));
                                    } else {
                                        bindThirdPartyAccount(share_media, 1, unionId, openId);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {

                        }

                        @Override
                        public void onCancel(SHARE_MEDIA share_media, int i) {

                        }
                    });
                }
            }
        });

        saveQrImageText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //保存二维码图片
                if (!TextUtils.isEmpty(qrImageUrl)) {
                    // Glide decodes the configured URL into a Bitmap off the main thread and calls
                    // onResourceReady once the image is ready.
                    Glide.with(WxPushSetActivity.this).asBitmap().load(qrImageUrl).into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                            // The file name uses the current time in milliseconds, so each save
                            // makes a new .jpg instead of overwriting an earlier one.
                            String path = MediaFileUtils.getImagePath(WxPushSetActivity.this, System.currentTimeMillis() + ".jpg").getAbsolutePath();
                            MediaFileUtils.saveBitmapToPath(bitmap, path);
                            // Tells the system about the new file so the image appears in the
                            // gallery.
                            MediaFileUtils.notifyBitMapToSystem(WxPushSetActivity.this, bitmap, new File(path));
                            isQrImageSaved = true;
                            // Persists the flag so the next initData, including after a restart,
                            // sees the step as done.
                            UserInfoManager.getInstance().saveUserPreference("isSaveQrImage", true);
                            refreshViews();
                            ToastUtils2.show(WxPushSetActivity.this, getString(R.string.save_succeed));
                        }
                    });
                } else {
                    // Reached when the config request has not answered yet or returned no QR code
                    // entry.
                    ToastUtils2.show(WxPushSetActivity.this, getString(R.string.save_failed));
                }
            }
        });
        followShecareText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //关注小优妈妈
                if (!isFollowed) {
                    // Set before startActivity and left set even if launching fails, so the next
                    // resume polls the follow status three times either way.
                    wxLaunched = true;
                    Intent intent = new Intent();
                    // An explicit component for WeChat's launcher activity; NEW_TASK opens it in
                    // its own task, and any launch exception becomes a toast.
                    ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                    intent.setAction(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setComponent(cmp);
                    try {
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils2.show(WxPushSetActivity.this, getString(R.string.open_wx_fail));
                    }
                }
            }
        });
        //服务器取二维码配置
        UserInfoResolve.configJsonObservable(new String[]{"mp_qr_code_config"}).observeOn(AndroidSchedulers.mainThread()).subscribe(new RxConsumer<HashMap<String, AppConfigResp.JsonData>>() {
            @Override
            public void accept(HashMap<String, AppConfigResp.JsonData> mapper) throws Exception {
                // The config subscription is made once per onCreate and is not added to
                // disposables. When the key is missing, qrImageUrl stays null, nothing is shown
                // and saving reports failure.
                AppConfigResp.JsonData mp_qr_code_config = mapper.get("mp_qr_code_config");
                if (mp_qr_code_config != null) {
                    qrImageUrl = mp_qr_code_config.getImageUrl();
                    Glide.with(WxPushSetActivity.this).load(qrImageUrl).into(qrCodeImage);
                }
            }
        });
    }
}
