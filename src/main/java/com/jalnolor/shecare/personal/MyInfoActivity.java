/*
 * Runs the personal-info screen. It shows the nickname, account IDs, birth year, avatar and the
 * bind state of four third-party platforms, and sends each tap to an editing screen, a dialog or a
 * network request. An avatar change runs from the gallery or camera through onActivityResult to
 * cropAvatar, then back to onActivityResult, which decodes the crop and hands it to
 * uploadBitmapAvatar for a Base64 upload and a local copy. Binding runs startThirdPartyAuth →
 * authListener.onComplete → bindThirdPartyAccount, and unbinding runs confirmUnbind →
 * unbindPlatform → requestDeleteThirdParty; both answer through onSuccess(int) or showError. The
 * fields platform, openID, unionID, bindType and whichClick carry the pending operation between
 * these steps, and the text of each platform's state label is what onBindClick reads to choose
 * between binding and unbinding.
 */
package com.jalnolor.shecare.personal;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.ObjectKey;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.common.baseview.TopBar;
import com.jalnolor.shecare.base.utils.ResultCode;
import com.jalnolor.shecare.base.utils.RouteNavigator;
import com.jalnolor.shecare.base.utils.ShopUtil;
import com.jalnolor.shecare.base.utils.ToastUtils2;
import com.jalnolor.shecare.common.BaseActivity;
import com.jalnolor.shecare.common.baseview.CircleImageView;
import com.jalnolor.shecare.common.baseview.ListBar;
import com.jalnolor.shecare.common.dialog.ActionSheetDialog;
import com.jalnolor.shecare.common.dialog.AlertDialogBuilder;
import com.jalnolor.shecare.common.dialog.BasicOptionDialog;
import com.jalnolor.shecare.common.dialog.BirthYearDialog;
import com.jalnolor.shecare.common.dialog.ServiceQrDialog;
import com.jalnolor.shecare.common.dialog.SingleOptionDialog;
import com.jalnolor.shecare.common.eventbusmsg.Bind3rdPlatformMsg;
import com.jalnolor.shecare.common.eventbusmsg.MyInfo;
import com.jalnolor.shecare.common.eventbusmsg.NickNameMsg;
import com.jalnolor.shecare.common.eventbusmsg.UserInfo;
import com.jalnolor.shecare.common.util.ImageCacheUtil;
import com.jalnolor.shecare.common.util.MediaFileUtils;
import com.jalnolor.shecare.common.util.NetworkUtils;
import com.jalnolor.shecare.common.util.FileProviderUtils;
import com.jalnolor.shecare.common.util.ResponseStatus;
import com.jalnolor.shecare.common.util.ValidateUtils;
import com.jalnolor.shecare.http.client.BaseCallback;
import com.jalnolor.shecare.http.httpmain.DataManager;
import com.jalnolor.shecare.http.model.LoginInfoResp;
import com.jalnolor.shecare.http.model.ResetPwdInfo;
import com.jalnolor.shecare.http.postreq.BondThirdPartyAccountReq;
import com.jalnolor.shecare.http.postreq.DeleteThirdPartyAccountReq;
import com.jalnolor.shecare.http.postreq.HeadPhotoReq;
import com.jalnolor.shecare.http.postreq.UserinfoReq;
import com.jalnolor.shecare.info.UserInfoManager;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.personal.login.LoginActivity;
import com.jalnolor.shecare.server.UserInfoResolve;
import com.jalnolor.shecare.server.DbProvider;
import com.jalnolor.shecare.server.StatisticsReporter;
import com.jalnolor.shecare.server.WechatServiceApi;
import com.jalnolor.shecare.utils.ImagePickUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.db.RecordDao2;
import contract.HeadPhotoContract;
import contract.ThirdPartyAccountContract;
import contract.UserInfoContract;
import date.DateUtils2;
import presenter.HeadPhotoPresenterImpl;
import presenter.ThirdPartyAccountPresenterImpl;
import presenter.UserInfoSaver;
import reactive.RxConsumer;

/**
 * 个人信息
 */
@Route(path = "/app/my/info")
public class MyInfoActivity extends BaseActivity implements OnClickListener, UserInfoContract.UserInfoView, ThirdPartyAccountContract.ThirdPartyAccountView, HeadPhotoContract.HeadPhotoView {

    /**
     * Camera request code given to ImagePickUtils.pick; onActivityResult matches it and then reads
     * the captured image from the fixed user-avatar path.
     */
    private static final int REQUEST_CAMERA         = 1;
    private static final int REQUEST_CAMERA_CAPTURE = 1;
    /**
     * Gallery request code; the picked content is first copied to a timestamped JPEG so that the
     * crop activity gets a file this app can grant access to.
     */
    private static final int REQUEST_PICK_PHOTO     = 2;
    /**
     * Crop request code; the cropped image is read back from imageUri, never from the returned
     * Intent, because the crop intent asks for no returned data.
     */
    private static final int REQUEST_CROP           = 3;

    /**
     * Third-type code sent for Facebook in a bind request; it is the same number platformCode
     * returns for FACEBOOK, so bind and delete requests agree.
     */
    private static final int PLATFORM_FACEBOOK = 4;
    /**
     * showError posts this value as a MyInfo response code; handleMyInfo treats 5 as a failed
     * avatar upload and shows the failure toast.
     */
    private static final int RESULT_CODE_SINA  = 5;


    /**
     * Output URI of the crop activity. cropAvatar resets it to null at the start of each crop, and
     * the crop result is read only when it is non-null.
     */
    private Uri         imageUri;
    private TopBar      topBar;
    private LinearLayout nickNameLayout;
    private TextView     nickNameTv;
    private TextView     shecareIdTv;
    private TextView     ycIdTv;
    private ListBar      dataReportLb;
    private LinearLayout birthdayLayout;
    private TextView     birthdayTv;
    private ListBar      changePswLb;
    private Button       logoutBtn;
    /**
     * File that holds the picked or captured source image before it goes to the crop activity.
     */
    private File             localPath;
    private RecordDao2       dbManager;
    private TextView         wxStateTv;
    private TextView         wbStateTv;
    private TextView         qqStateTv;
    private TextView         fbStateTv;
    /**
     * One instance is reused for every birthday save; saveBirthday sets its birthday and posts
     * this same object on EventBus.
     */
    private UserInfo         userInfo   = new UserInfo();
    /**
     * Object posted with response code 4 when the avatar upload succeeds, which makes handleMyInfo
     * show success and close the screen.
     */
    private MyInfo           myInfo     = new MyInfo();
    /**
     * Third-type code of the pending bind: 1 WeChat, 2 Weibo, 3 QQ, 4 Facebook.
     * authListener.onComplete sets it and bindThirdPartyAccount sends it.
     */
    private int              bindType   = 0;//绑定类型
    /**
     * Platform of the pending bind or unbind. onSuccess(int) and showError get no platform from
     * the presenters, so they rely on this field to pick which row to update.
     */
    private SHARE_MEDIA      platform   = null;
    /**
     * Open ID from the last finished authorisation; it goes into the bind request and, after
     * success, into the local store.
     */
    private String           openID     = null;
    /**
     * WeChat union ID from authorisation. It is sent with the bind request only when not empty,
     * and on bind success it is stored with the open ID and in UserInfoManager.
     */
    private String           unionID    = null;
    /**
     * Pending operation: 1 bind, 2 unbind, -1 none. showError uses it to put the row back to its
     * state before the attempt, and onSuccess(int) resets it to -1.
     */
    private int              whichClick = -1;//是绑定还是解绑
    private CircleImageView avatar;          //显示头像
    private final int actionGetProfile = 2;
    /**
     * onSuccess(int) reads the presenter's type argument against these values, and
     * Bind3rdPlatformMsg uses UNBIND and BIND as its bind type for handleBindResult.
     */
    private static final int BIND_TYPE_UNBIND = 0;
    private static final int BIND_TYPE_BIND   = 1;
    private static final int BIND_TYPE_DELETE = 2;
    private static final int BIND_TYPE_RESULT = 3;

    public static final int USER_BIND = 1;

    /**
     * The database manager has to exist before initView runs, because initView reads the stored
     * platform IDs from it to set each row's first state.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_my_info);
        dbManager = DbProvider.getInstance(this).getDBManager();
        initView();
    }

    /**
     * Handles taps on the four platform rows. Each row's label decides the action: the unbound
     * label starts authorisation, while the bound label, the WeChat nickname, or any text that is
     * neither the binding nor the unbinding label asks for confirmation to unbind. A row that
     * shows the binding or unbinding label matches neither branch, so taps during a request are
     * ignored. With no network nothing changes and a toast is shown.
     */
    public void onBindClick(View v) {
        // The unbound label is the default, so a view id outside the four cases reaches
        // startThirdPartyAuth with null media, and that method returns without sending a request.
        String state = getResources().getString(R.string.unbind);
        SHARE_MEDIA media = null;
        String wechatNickname = null;
        switch (v.getId()) {
            case R.id.bindWB: {
                Logger.info("点击微博");

                media = SHARE_MEDIA.SINA;
                state = wbStateTv.getText().toString().trim();
            }
            break;

            case R.id.bindQQ: {
                Logger.info("点击QQ");
                media = SHARE_MEDIA.QQ;
                state = qqStateTv.getText().toString().trim();
            }
            break;

            case R.id.bindWX: {
                Logger.info("点击微信");
                media = SHARE_MEDIA.WEIXIN;
                state = wxStateTv.getText().toString().trim();
                // The WeChat row can show the nickname in place of the bound label (see
                // showBoundState), so the nickname is read for the comparison below.
                wechatNickname = UserInfoManager.getInstance().getWechatNickname();
            }
            break;

            case R.id.bindFB: {
                Logger.info("点击FB");
                media = SHARE_MEDIA.FACEBOOK;
                state = fbStateTv.getText().toString().trim();
            }
            break;
        }
        // 判断网络
        if (!NetworkUtils.hasInternet()) {
            Toast.makeText(this, getResources().getString(R.string.network_anomalies), Toast.LENGTH_SHORT).show();
            return;
        }
        // Trace: a WeChat row that reads "abcdefgh..." (a long nickname cut by showBoundState)
        // equals neither the bind label nor the full nickname. It is also neither progress label,
        // so the last clause is true and the unbind confirmation opens.
        if (state.equals(getResources().getString(R.string.unbind))) // 未绑定
        {
            startThirdPartyAuth(media);
        } else if (state.equals(getResources().getString(R.string.bind))
                || TextUtils.equals(state, wechatNickname) // 已绑定
                || !(TextUtils.equals(state, getString(R.string.bindingStr))
                || TextUtils.equals(state, getString(R.string.unbindingStr)))) {
            confirmUnbind(media);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        refreshWechatState();
    }

    /**
     * Handles three avatar steps in one method. A gallery pick and a camera capture both lead to
     * cropAvatar, and a crop result is decoded and uploaded. Whatever the request code, the result
     * is then passed to super and to the share library, which needs it to finish a third-party
     * authorisation that returns through an activity result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.info("MyInfoActivity onActivityResult! requestCode = " + requestCode + ", resultCode = " + resultCode);
        if (requestCode == REQUEST_PICK_PHOTO && resultCode == RESULT_OK) {
            if (data != null) {
                // The file name is the current time in milliseconds, so each pick gets its own
                // file, for example 1700000000000.jpg, under the camera path.
                localPath = new File(MediaFileUtils.getPlayCameraPath(), System.currentTimeMillis() + ".jpg");
                MediaFileUtils.saveFileUri(this, data.getData(), localPath.getAbsolutePath());
                Uri sourceImageUri;
                // API 23 and below take a plain file URI. Newer versions need a FileProvider
                // content URI, because a file URI passed to another app is rejected from API 24
                // on.
                if (Build.VERSION.SDK_INT <= 23) {
                    sourceImageUri = Uri.fromFile(localPath);
                } else {
                    sourceImageUri = FileProvider.getUriForFile(this, FileProviderUtils.getFileProviderName(this), localPath);
                }
                cropAvatar(sourceImageUri);

            }
        } else if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK) {

            // The capture went to the fixed user-avatar path, so no Intent data is read here;
            // without external storage only a toast is shown.
            if (ImagePickUtils.hasSdcard()) {
                String IMAGE_FILE_NAME = ImageCacheUtil.getUserAvatarPath();
                localPath = new File(IMAGE_FILE_NAME);
                Uri sourceImageUri;
                if (Build.VERSION.SDK_INT <= 23) {
                    sourceImageUri = Uri.fromFile(localPath);
                } else {
                    sourceImageUri = FileProvider.getUriForFile(this, FileProviderUtils.getFileProviderName(this), localPath);
                }
                cropAvatar(sourceImageUri);

            } else {
                Toast.makeText(getApplicationContext(), R.string.no_photo_sd, Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == REQUEST_CROP && resultCode == RESULT_OK) {
            // Null means cropAvatar set no output location, so there is no crop file to read.
            if (imageUri != null) {
                try {
                    // The stream is closed before the upload. Any exception, such as a missing or
                    // unreadable crop file, shows the avatar-failure toast and uploads nothing.
                    InputStream in = getContentResolver().openInputStream(imageUri);
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    if (in != null) {
                        in.close();
                    }
                    if (bitmap != null) {
                        uploadBitmapAvatar(bitmap);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils2.show(this, getString(R.string.portrait_fail));
                }
            }

        } else if (requestCode == 5650 && resultCode == RESULT_CANCELED) {
            // A cancelled result for this request code puts the Weibo row back to unbound, because
            // the auth listener may not be called in that case.
            showUnboundState(SHARE_MEDIA.SINA);
        }
        // Both of these run after the avatar branches, whatever the request code, so authorisation
        // results also reach the share library.
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Sends taps on the nickname, data-report, birthday, avatar, password and logout views by id;
     * the platform rows are handled by onBindClick instead.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.nickName) {
            Intent intent = new Intent(this, NickNameActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.dataReport) {
            Intent intent = new Intent(this, DataReportActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.birthday) {
            showBirthdayPicker();
            MobclickAgent.onEvent(this, "kAppMethod_UM_Birthday");
        } else if (v.getId() == R.id.avata) {
            pickAvatar();
        } else if (v.getId() == R.id.changePswd) {
            //忘记密码
            if (!NetworkUtils.hasInternet()) {
                ToastUtils2.show(getApplicationContext(), getString(R.string.network_anomalies));
                return;
            }
            // The login user name decides how the password is reset: a mobile number opens the SMS
            // reset screen, an email address gets a reset mail.
            String phoneOrEmail = null;
            // 获取手机号
            if (!TextUtils.isEmpty(UserInfoManager.getInstance().getUserName())) {
                phoneOrEmail = UserInfoManager.getInstance().getUserName().trim();
            }
            // 请输入手机号
            if (TextUtils.isEmpty(phoneOrEmail)) {
                ToastUtils2.show(getApplicationContext(), getString(R.string.mail_phone_not_null));
                return;
            }
            // 判断手机号
            if (ValidateUtils.isMobile(phoneOrEmail)) {
                // Mobile is checked before email; a name that is neither gets an invalid-format
                // toast and no request is sent.
                goResetPasswordByPhone(phoneOrEmail);
            } else if (ValidateUtils.isEmail(phoneOrEmail)) {
                sendForgotPasswordEmail(phoneOrEmail);
            } else {
                ToastUtils2.show(getApplicationContext(), getString(R.string.phone_mail_not_true));
            }
        } else if (v.getId() == R.id.logout_button) {
            // 退出应用
            new AlertDialogBuilder(this).builder().setTitle(getString(R.string.warm_prompt)).setMsg(getString(R.string.quit_app)).setNegativeButton(getString(R.string.option_button_no), new OnClickListener() {
                @Override
                public void onClick(View v) { }
            }).setPositiveButton(getString(R.string.option_button_yes), new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Runs before the login screen is started and this screen finishes, so the
                    // login screen opens after logout has run.
                    logout();
                    startActivity(new Intent(MyInfoActivity.this, LoginActivity.class));
                    finish();
                }
            }).show();
        }
    }

    /**
     * Nothing to update: saveBirthday has already changed the label, the in-memory user info and
     * the local preference before it sends the request.
     */
    @Override
    public void onSuccess() {

    }

    /**
     * Presenter callback for bind and delete requests. Going by what each case does, type 0 is a
     * successful bind, 1 a failed bind, 2 a successful delete and 3 a failed delete. Success cases
     * build a Bind3rdPlatformMsg with result 0 and pass it to handleBindResult; failure cases go
     * through onBindFailed or onUnbindFailed, which send result -1.
     */
    @Override
    public void onSuccess(int type) {

        // Clearing the pending operation first means a later showError cannot roll back a row
        // whose request has already been answered.
        whichClick = -1;
        Bind3rdPlatformMsg msg = new Bind3rdPlatformMsg();
        switch (type) {
            case BIND_TYPE_UNBIND:
                Logger.info("绑定成功,绑定类型:" + bindType + ", openID = " + openID);
                ToastUtils2.show(MyInfoActivity.this, "绑定成功");
                msg.setBindType(BIND_TYPE_BIND);
                msg.setPlatformType(platform);
                msg.setOpenID(openID);
                // With result 0, handleBindResult shows the bound state, stores the open and union
                // IDs and then refreshes the WeChat row.
                msg.setResult(0);
                handleBindResult(msg);

                // Shows the service QR dialog only when the screen was opened with the matching
                // go_source extra; otherwise nothing happens.
                showWechatServiceLink();
                break;
            case BIND_TYPE_BIND:
                onBindFailed(platform);
                break;
            case BIND_TYPE_DELETE:
                ToastUtils2.show(this, "解绑成功");
                Logger.info("解绑成功,解绑类型:" + platformCode(platform));

                msg.setBindType(BIND_TYPE_UNBIND);
                msg.setPlatformType(platform);
                msg.setResult(0);
                handleBindResult(msg);
                break;
            case BIND_TYPE_RESULT:
                onUnbindFailed(platform);
                break;
        }
    }

    /**
     * Error path for the bind and delete presenters, and for the avatar upload through its own
     * view. Code 5 becomes a MyInfo event that handleMyInfo shows as an avatar failure, and no row
     * is changed. Any other code shows a message, then puts the pending row back: a failed bind
     * (whichClick 1) returns to unbound and a failed unbind (2) to bound.
     */
    @Override
    public void showError(int errorCode) {

        Logger.info("出现错误码:" + errorCode);
        // Returns before the rollback below, so whichClick keeps its value in this case.
        if (errorCode == 5) {
            MyInfo myInfo = new MyInfo(RESULT_CODE_SINA);
            EventBus.getDefault().post(myInfo);
            return;
        }

        // WeChat has its own bind-failure text for error code 276; every other code uses the
        // generic message that ResultCode gives for it.
        if (platform == SHARE_MEDIA.WEIXIN && errorCode == 276) {
            ToastUtils2.show(this, getString(R.string.bind_wx_fail));
        }else {
            ToastUtils2.show(getApplicationContext(), ResultCode.getMessage(errorCode));
        }

        if (whichClick > 0) {
            if (whichClick == 1) {
                showUnboundState(platform);
            }

            if (whichClick == 2) {
                showBoundState(platform);
            }
            whichClick = -1;
        }

    }

    /**
     * Main-thread EventBus handler for avatar upload outcomes. Code 4 clears the system-services
     * flag, posts a ResponseStatus with code 2 for other subscribers, shows the success toast and
     * closes the screen. Code 5 clears the flag and shows the failure toast. Any other code is
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleMyInfo(MyInfo myInfo) {
        int code = myInfo.getRespCode();
        switch (code) {
            case 4: {
                UserInfoManager.getInstance().setIS_ACCESS_SYSTEM_SERVICES(false);

                ResponseStatus responseStatus = new ResponseStatus();
                responseStatus.setRespCode(2);
                EventBus.getDefault().post(responseStatus);

                Toast.makeText(getApplicationContext(), R.string.portrait_success, Toast.LENGTH_SHORT).show();
                finish();
            }
            break;
            case 5: {
                UserInfoManager.getInstance().setIS_ACCESS_SYSTEM_SERVICES(false);
                Toast.makeText(getApplicationContext(), R.string.portrait_fail, Toast.LENGTH_SHORT).show();
                break;
            }
        }
    }

    /**
     * Takes a nickname posted on EventBus. A message with any code other than 1 is ignored; with
     * 1, both the label and UserInfoManager get the new name.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getNickNameEventBusMsg(NickNameMsg nickNameMsg) {
        int respCode = nickNameMsg.getRespCode();
        if (respCode != 1) {
            return;
        }

        nickNameTv.setText(nickNameMsg.getNickName());
        UserInfoManager.getInstance().setNickName(nickNameMsg.getNickName());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Finds every view and fills it from UserInfoManager and the local database. Each platform row
     * starts bound or unbound only by whether an ID is stored for the current user, so it depends
     * on the IDs that handleBindResult saves. The avatar is shown last, once its view has been
     * found.
     */
    private void initView() {
        topBar = (TopBar) findViewById(R.id.topBar);
        // Only the left button does anything here: it closes the screen. The other three callbacks
        // are required by TopBarClickListener3 and are left empty.
        topBar.setOnTopBarClickListener(new TopBar.TopBarClickListener3() {
            @Override
            public void leftClick() {
                MyInfoActivity.this.finish();
            }

            @Override
            public void midLeftClick() {

            }

            @Override
            public void midRightClick() {

            }

            @Override
            public void rightClick() {

            }
        });
        // 进行头像的修改
        findViewById(R.id.avata).setOnClickListener(this);
        // 进行昵称的修改
        nickNameLayout = findViewById(R.id.nickName);
        nickNameLayout.setOnClickListener(this);
        // 初始化昵称
        nickNameTv = findViewById(R.id.nickNameTv);
        nickNameTv.setText(UserInfoManager.getInstance().getNickName());
        // 初始化Yc ID，使用TextView的方式实现
        ycIdTv = findViewById(R.id.ycIdTv);
        // 初始化Shecare ID
        shecareIdTv = findViewById(R.id.shecareIdTv);
        // 初始化Yc ID
        ycIdTv.setText(UserInfoManager.getInstance().getYcId());

        // Copies the Yc ID to the clipboard under the label ycId; an empty label copies nothing,
        // and no toast is shown if the clipboard service is unavailable.
        ycIdTv.setOnClickListener(new OnClickListener() {
                                      @Override
                                      public void onClick(View view) {
                                          CharSequence content = ycIdTv.getText();
                                          if (!TextUtils.isEmpty(content)) {
                                              ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                              if (clipboardManager != null) {
                                                  ClipData data = ClipData.newPlainText("ycId", content);
                                                  clipboardManager.setPrimaryClip(data);

                                                  Toast.makeText(getApplicationContext(), "已复制", Toast.LENGTH_SHORT).show();
                                              }
                                          }
                                      }
                                  }
        );
        // 初始化手机号
        String strVersion = getResources().getString(R.string.buildType);
        // For the god, readonly and fam build types, the account row shows the Yc ID instead of
        // the user name.
        if (strVersion.equals("god") || strVersion.equals("readonly") || strVersion.equals("fam")) {
            shecareIdTv.setText(UserInfoManager.getInstance().getYcId());
        } else {
            shecareIdTv.setText(UserInfoManager.getInstance().getUserName());
        }

        // Tapping the account row offers a phone-number change only for a mobile user name. An
        // email account gets a toast that it cannot be changed, and any other name an
        // invalid-format toast.
        shecareIdTv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                String userName = null;
                if (!TextUtils.isEmpty(UserInfoManager.getInstance().getUserName())) {
                    userName = UserInfoManager.getInstance().getUserName().trim();
                }

                if (TextUtils.isEmpty(userName)) {
                    ToastUtils2.show(getApplicationContext(), getString(R.string.mail_phone_not_null));
                    return;
                }
                if (ValidateUtils.isMobile(userName)) {
                    ActionSheetDialog dialog = new ActionSheetDialog(MyInfoActivity.this).builder();
                    dialog.setCancelColor(Color.parseColor(ActionSheetDialog.SheetItemColor.Black.getName()));
                    dialog.addSheetItem(getString(R.string.account_update_phone), ActionSheetDialog.SheetItemColor.Black3, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            RouteNavigator.go("/app/my/account/phone");
                        }
                    }).show();
                    return;
                }

                if (ValidateUtils.isEmail(userName)) {
                    ToastUtils2.show(getApplicationContext(), getString(R.string.account_not_update_mail));
                    return;
                }

                ToastUtils2.show(getApplicationContext(), getString(R.string.phone_mail_not_true));
            }
        });
        // 管理数据上传与否
        dataReportLb = (ListBar) findViewById(R.id.dataReport);
        dataReportLb.setOnClickListener(this);
        // 设定生日
        birthdayLayout = (LinearLayout) findViewById(R.id.birthday);
        birthdayLayout.setOnClickListener(this);
        // 忘记密码
        changePswLb = (ListBar) findViewById(R.id.changePswd);
        changePswLb.setOnClickListener(this);
        // A missing birthday falls back to 2000-01-01 12:00:00. The label shows the first four
        // characters of the text DateUtils2.getDateByLine returns, which is the same rule
        // showBirthdayPicker uses.
        String birth = UserInfoManager.getInstance().getBirthday();
        birthdayTv = (TextView) findViewById(R.id.birthdayTv);
        if (TextUtils.isEmpty(birth)) {
            birth = "2000-01-01 12:00:00";
        }
        birthdayTv.setText(DateUtils2.getDateByLine(birth).substring(0, 4));
        // 退出应用
        logoutBtn = (Button) findViewById(R.id.logout_button);
        logoutBtn.setOnClickListener(this);
        // 微信、微博、qq、facebook
        wxStateTv = (TextView) findViewById(R.id.wxStateTv);
        wbStateTv = (TextView) findViewById(R.id.wbStateTv);
        qqStateTv = (TextView) findViewById(R.id.qqStateTv);
        fbStateTv = (TextView) findViewById(R.id.fbStateTv);
        // Rows are keyed by the user name plus wxID, wbID, qqID or fbID; an empty or null value
        // counts as unbound. handleBindResult writes these through saveOpenID.
        String wxState = dbManager.getSqliteKeyValue(UserInfoManager.getInstance().getUserName(), "wxID");
        String wbState = dbManager.getSqliteKeyValue(UserInfoManager.getInstance().getUserName(), "wbID");
        String qqState = dbManager.getSqliteKeyValue(UserInfoManager.getInstance().getUserName(), "qqID");
        String fbState = dbManager.getSqliteKeyValue(UserInfoManager.getInstance().getUserName(), "fbID");
        if (!TextUtils.isEmpty(wxState)) {
            wxStateTv.setText(getResources().getString(R.string.bind));
            wxStateTv.setTextColor(getResources().getColor(R.color.pink));
        } else {
            wxStateTv.setText(getResources().getString(R.string.unbind));
            wxStateTv.setTextColor(getResources().getColor(R.color.text_black));
        }
        if (!TextUtils.isEmpty(wbState)) {
            wbStateTv.setText(getResources().getString(R.string.bind));
            wbStateTv.setTextColor(getResources().getColor(R.color.pink));
        } else {
            wbStateTv.setText(getResources().getString(R.string.unbind));
            wbStateTv.setTextColor(getResources().getColor(R.color.text_black));
        }
        if (!TextUtils.isEmpty(qqState)) {
            qqStateTv.setText(getResources().getString(R.string.bind));
            qqStateTv.setTextColor(getResources().getColor(R.color.pink));
        } else {
            qqStateTv.setText(getResources().getString(R.string.unbind));
            qqStateTv.setTextColor(getResources().getColor(R.color.text_black));
        }
        if (!TextUtils.isEmpty(fbState)) {
            fbStateTv.setText(getResources().getString(R.string.bind));
            fbStateTv.setTextColor(getResources().getColor(R.color.pink));
        } else {
            fbStateTv.setText(getResources().getString(R.string.unbind));
            fbStateTv.setTextColor(getResources().getColor(R.color.text_black));
        }
        // 显示头像
        avatar = findViewById(R.id.profile_image);
        // Runs after avatar has been found, because showAvatarImage loads nothing while avatar is
        // null.
        showAvatarImage();

    }

    /**
     * Yes in the dialog leads to unbindPlatform, which may still ask for a second confirmation; No
     * only closes the dialog and the row keeps its label.
     */
    private void confirmUnbind(final SHARE_MEDIA platform) {
        new BasicOptionDialog(MyInfoActivity.this).builder().content(getString(R.string.unbind_hint), Gravity.CENTER).leftButtonText(getString(R.string.option_button_no)).rightButtonText(getString(R.string.option_button_yes)).initEvent(new BasicOptionDialog.OptionClickListener() {
            @Override
            public void clickLeftButton() {
            }

            @Override
            public void clickRightButton() {
                Logger.info("用户删除授权");
                unbindPlatform(platform);
            }
        }).show();
    }

    /**
     * @param platform 第三方平台类型
     * @return 返回平台类型
     */
    private int platformCode(SHARE_MEDIA platform) {
        // Maps a platform to the server's third-type code: WeChat 1, Weibo 2, QQ 3, Facebook 4,
        // and null or any other platform -1. These are the same numbers onComplete puts in
        // bindType, and unbindPlatform compares them with the stored 3rdLoginPlatformType
        // preference.
        int code = -1;
        if (platform == null) {
            code = -1;
        } else if (platform == SHARE_MEDIA.WEIXIN) {
            code = 1;
        } else if (platform == SHARE_MEDIA.SINA) {
            code = 2;
        } else if (platform == SHARE_MEDIA.QQ) {
            code = 3;
        } else if (platform == SHARE_MEDIA.FACEBOOK) {
            code = 4;
        }

        return code;

    }

    /**
     * Applies a bind or unbind outcome to both the row and the local store. A successful unbind
     * stores empty IDs and clears the WeChat union ID and nickname. A successful bind stores the
     * open ID with the current unionID field and then refreshes WeChat. Failures only reset the
     * row: a failed unbind shows bound again, a failed bind shows unbound.
     */
    private void handleBindResult(Bind3rdPlatformMsg msg) {
        if (msg.getBindType() == BIND_TYPE_UNBIND) {
            if (msg.getResult() == 0) {
                // 解绑成功
                showUnboundState(msg.getPlatformType());
                dbManager.saveOpenID(UserInfoManager.getInstance().getUserName(), msg.getPlatformType(), "", "");

                UserInfoManager.getInstance().setWeChatUnionId("");

                UserInfoManager.getInstance().setWechatNickname("");
            } else {
                // 解绑失败
                showBoundState(msg.getPlatformType());
            }
        } else if (msg.getBindType() == BIND_TYPE_BIND) {
            if (msg.getResult() == 0) {

                // 绑定成功
                showBoundState(msg.getPlatformType());
                dbManager.saveOpenID(UserInfoManager.getInstance().getUserName(), msg.getPlatformType(), msg.getOpenID(), unionID);

                UserInfoManager.getInstance().setWeChatUnionId(unionID);

                // An empty nickname makes showBoundState show the plain bound label for WeChat,
                // not an old nickname.
                UserInfoManager.getInstance().setWechatNickname("");

                refreshWechatState();
            } else {
                // 绑定失败
                showUnboundState(msg.getPlatformType());
            }
        }
    }

    // 微信服务号链接
    private void showWechatServiceLink() {
        // Runs only when the screen was opened with go_source set to upload_temperature_guide_wx.
        // It asks for the service link, shows it in a QR dialog, and reports the statistics event
        // as soon as the source matches, whether or not a link comes back.
        String sourceCmd = getIntent().getStringExtra("go_source");
        if ("upload_temperature_guide_wx".equals(sourceCmd)) {
            WechatServiceApi.wechatServiceLinkCodeObservable().subscribe(new RxConsumer<String>() {
                @Override
                public void accept(final String url) throws Exception {
                    if (!TextUtils.isEmpty(url)) {
                        // The link arrives asynchronously, so the dialog is shown only if the
                        // screen is not already finishing; an empty link shows nothing.
                        if (!isFinishing()) {
                            new ServiceQrDialog(MyInfoActivity.this).builder()
                                    .title(getString(R.string.notice_service_title))
                                    .hint(getString(R.string.how_notice_wx_service),
                                            getString(R.string.how_notice_wx_hint))
                                    .setUrl(url)
                                    .show();
                        }
                    }
                }
            });

            StatisticsReporter.statisticsCommon("YC_THERMOMETRY_WECHAT_BIND");
        }
    }

    /**
     * select image from file
     */
    private void pickAvatar() {
        // The file name is the lower-cased user name plus _avatar.jpg. Both request codes go to
        // ImagePickUtils, so the camera and gallery results come back to onActivityResult.
        String fileName = UserInfoManager.getInstance().getUserName().toLowerCase() + "_avatar.jpg";
        ImagePickUtils.pick(MyInfoActivity.this, REQUEST_CAMERA, REQUEST_PICK_PHOTO, fileName);
        MobclickAgent.onEvent(this, "kAppMethod_UM_ChangeAvatar");
    }

    /**
     * 通过系统裁剪获取头像
     *
     * @param source 图片来源地址
     */
    private void cropAvatar(Uri source) {

        // Launches the system crop intent for a 1:1, 250 by 250 JPEG written to imageUri
        // (return-data false). On API 30 and up the output is a FileProvider URI for a new file in
        // the app's external pictures folder; on API 23 to 29 it is a file URI under the camera
        // path. Resetting imageUri first means no earlier crop's output can be read as this one's.
        imageUri = null;
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(source, "image/*");
        intent.putExtra("crop", "true");
        // Aspect 1:1 with a 250 by 250 output gives a square avatar at a fixed size, whatever the
        // size of the source image.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        intent.putExtra("outputX", 250);
        intent.putExtra("outputY", 250);
        intent.putExtra("outputFormat", "JPEG");
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("return-data", false);

        //文件路径可读可写，显式运行FLAG
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Build.VERSION.SDK_INT >= 30) {
                String dirPath = getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath();
                File file = new File(dirPath, System.currentTimeMillis() + ".jpg");
                try {
                    file.createNewFile();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The fixed authority must match a FileProvider declared for this app, or
                // getUriForFile throws.
                imageUri = FileProvider.getUriForFile(getApplicationContext(), "com.jalnolor.shecare.provider", file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            } else {
                String path = MediaFileUtils.getPlayCameraPath();
                imageUri = Uri.parse("file:///" + path + "/" + System.currentTimeMillis() + ".jpg");
            }

            // 给能处理裁剪的应用授予输出文件的读写权限
            List<ResolveInfo> resolveInfoList = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            // Every activity that can handle the crop intent gets read and write access to
            // imageUri, because the crop app writes its output there. A grant that fails is logged
            // and the loop goes on.
            for (ResolveInfo resolveInfo : resolveInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                try {
                    grantUriPermission(packageName, imageUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            intent.putExtra("scale", true);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        // If no activity can crop, the launch throws and the uncropped source image is decoded and
        // uploaded instead. That fallback runs only when imageUri was set.
        try {
            startActivityForResult(intent, REQUEST_CROP);
        } catch (Exception e) {
            e.printStackTrace();
            // 无法裁剪时直接使用原图
            try {
                if (imageUri != null) {
                    InputStream in = getContentResolver().openInputStream(source);
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    if (in != null) {
                        in.close();
                    }
                    if (bitmap != null) {
                        uploadBitmapAvatar(bitmap);
                    }
                }
            } catch (Exception e1) {
                e1.printStackTrace();
                ToastUtils2.show(this, getString(R.string.portrait_fail));
            }
        }
    }

    //start third Auth

    private void startThirdPartyAuth(SHARE_MEDIA platform) {
        // Marks a pending bind and shows the binding label before any check, so the Weibo and QQ
        // not-installed branches must put the row back to unbound. WeChat has no install check
        // here; it is checked only when getPlatformInfo throws. Any platform other than Weibo, QQ
        // and WeChat returns without a request.
        whichClick = 1;
        this.platform = platform;
        showBindingState(platform);
        if (platform == SHARE_MEDIA.SINA) {
            if (!ShopUtil.isInstalled(this, ShopUtil.WEIBO_PACKAGE)) {
                ToastUtils2.show(this, getResources().getString(R.string.myinfo_sina_client), 0);
                showUnboundState(platform);
                return;
            }
        } else if (platform == SHARE_MEDIA.QQ) {
            if (!ShopUtil.isInstalled(this, ShopUtil.QQ_PACKAGE)) {
                ToastUtils2.show(this, getResources().getString(R.string.myinfo_qq_client), 0);
                showUnboundState(platform);
                return;
            }
        } else if (platform == SHARE_MEDIA.WEIXIN) {

        } else {
            return;
        }

        // 每次授权都获取用户信息
        UMShareAPI mShareAPI = UMShareAPI.get(this);
        // Asking for authorisation on every get-user-info call means the callback's data map holds
        // the user's IDs even if this app was authorised before.
        UMShareConfig config = new UMShareConfig();
        config.isNeedAuthOnGetUserInfo(true);
        mShareAPI.setShareConfig(config);

        try {
            // The outcome arrives in authListener; only a synchronous exception is handled here,
            // with a not-installed toast for WeChat or the exception message otherwise.
            mShareAPI.getPlatformInfo(this, platform, authListener);
        } catch (Exception e) {
            if (platform == SHARE_MEDIA.WEIXIN) {
                boolean installedWX = ShopUtil.isInstalled(this, ShopUtil.WECHAT_PACKAGE);
                if (!installedWX) {
                    ToastUtils2.show(this, getResources().getString(R.string.myinfo_weixin_client));
                    return;
                }
            }
            ToastUtils2.show(this, "失败：" + e.getMessage());
        }
    }

    /**
     * Callbacks for getPlatformInfo. onComplete turns a finished authorisation into a bind
     * request; onError and onCancel put the platform's row back to unbound.
     */
    private UMAuthListener authListener = new UMAuthListener() {
        /**
         * @desc 授权开始的回调
         * @param platform 平台名称
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {
            Logger.info("授权onStart>>>");
        }

        /**
         * @desc 授权成功的回调
         * @param platform 平台名称
         * @param action 行为序号
         * @param data 用户资料返回
         */
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {


            // actionGetProfile (2) is the action value handled as a finished get-user-info authorisation,
            // and only that value leads to a bind request. Action 1 is handled as a removed
            // authorisation and leads to an unbind.
            if (action == actionGetProfile) {
                Logger.info("授权成功:" + platform.toString() + " " + data.toString());
                String platformString = platform.toString();
                // Compares by the enum's string name. Each branch sets the numeric third type and
                // reads the key that platform returns: openid for WeChat and QQ, uid for Weibo and
                // Facebook.
                if ("WEIXIN".equals(platformString)) {
                    bindType = 1;// 微信
                    openID = data.get("openid");// 微信openid
                    unionID = data.get("unionid");// 微信unionid
                    // WeChat needs both IDs. If either is empty, the user sees a notice, the row
                    // goes back to unbound and no bind request is sent.
                    if (TextUtils.isEmpty(unionID) || TextUtils.isEmpty(openID)) {
                        new SingleOptionDialog(MyInfoActivity.this).builder()
                                .title(getString(R.string.warm_prompt))
                                .buttonText(getString(R.string.sure))
                                .content(getString(R.string.wx_auth_fail))
                                .initEvent(new SingleOptionDialog.ButtonClickListener() {
                                    @Override
                                    public void clickButton() {

                                    }
                                }).show();
                        showUnboundState(platform);
                        return;
                    }
                } else if ("QQ".equals(platformString)) {
                    bindType = 3;// qq
                    openID = data.get("openid");
                } else if ("SINA".equals(platformString)) {
                    bindType = 2;
                    openID = data.get("uid");
                } else if ("FACEBOOK".equals(platformString)) {
                    bindType = PLATFORM_FACEBOOK;
                    openID = data.get("uid");
                }
                // unionID is passed for every platform; bindThirdPartyAccount adds it to the
                // request only when it is not empty.
                bindThirdPartyAccount(platform, unionID, openID);
            }

            if (action == 1) {
                Logger.info("用户删除授权成功");
                unbindPlatform(platform);
            }
        }

        /**
         * @Desc 授权失败的回调
         * @param platform 平台名称
         * @param action 行为序号
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {

            // A null platform is only logged, because there is no row to reset.
            if (platform != null) {
                Logger.info("授权失败:" + platform.toString());
                ToastUtils2.show(MyInfoActivity.this, "失败：" + t.getMessage());
                showUnboundState(platform);
            } else {
                Logger.info("授权失败: action" + action);
            }
        }

        /**
         * @Desc 授权取消的回调
         * @param platform 平台名称
         * @param action 行为序号
         */
        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {

            if (platform != null) {
                Logger.info("授权取消:" + platform.toString());
                showUnboundState(platform);
            } else {
                Logger.info("授权取消: action" + action);
            }
        }
    };

    // end third Auth

    private void bindThirdPartyAccount(SHARE_MEDIA platform, String unionId, String openId) {
        // Builds the bind request from the auth token, the current bindType field and the open ID,
        // and adds the union ID only when it is not empty. A new presenter for each call reports
        // back to this screen through onSuccess(int) or showError.
        Logger.info("绑定: " + platform.toString() + " unionid:" + unionId + " openID:" + openId);
        BondThirdPartyAccountReq bondThirdPartyAccountReq = new BondThirdPartyAccountReq();
        bondThirdPartyAccountReq.setAuthToken(UserInfoManager.getInstance().getAuthToken());
        bondThirdPartyAccountReq.setThirdType(bindType);
        bondThirdPartyAccountReq.setThirdAccount(openId);
        if (!TextUtils.isEmpty(unionId)) {
            bondThirdPartyAccountReq.setWechatUnionId(unionId);
        }
        ThirdPartyAccountPresenterImpl thirdPartyAccountPresenter = new ThirdPartyAccountPresenterImpl(MyInfoActivity.this);
        thirdPartyAccountPresenter.onBondThirdPartyAccount(bondThirdPartyAccountReq);
    }

    /**
     * Loads the cached avatar file with Glide, using the file's last-modified time as the cache
     * signature, so an overwritten avatar file is loaded fresh instead of from Glide's cache. With
     * no file nothing is loaded; any exception is only logged.
     */
    @SuppressWarnings("deprecation")
    private void showAvatarImage() {
        try {
            if (avatar != null) {
                String localImgPath = ImageCacheUtil.getUserAvatarPath();
                File file = new File(localImgPath);
                if (file.exists()) {

                    Glide.with(this).load(file).signature(new ObjectKey(file.lastModified())).error(R.drawable.pic_default_avatar).into(avatar);
                }
            }
        } catch (Exception e) {
            Logger.error("showAvatarImage出现异常:" + e.getMessage());
        }
    }

    /**
     * @desc 解绑第三方登录平台
     * @param platform SHARE_MEDIA.WEIXIN
     */
    private void unbindPlatform(SHARE_MEDIA platform) {
        // Sets the pending unbind first so that showError can put the row back to bound. If the
        // account has no password and this platform is the one stored as the login platform, the
        // user must confirm in showUnbindDialog; otherwise the delete request goes out at once.
        // For example, with an empty password and 3rdLoginPlatformType 1, WeChat (code 1) opens
        // the dialog and QQ (code 3) is deleted directly.
        this.platform = platform;
        whichClick = 2;
        // 无密码,没有密码
        if (TextUtils.isEmpty(UserInfoManager.getInstance().getUserPswd()) && platformCode(platform) == UserInfoManager.getInstance().getIntUserPreference("3rdLoginPlatformType")) {
            showUnbindDialog(platform);
        } else {
            showUnbindingState(platform);
            requestDeleteThirdParty(platform);
        }
    }

    // 未设置密码，没有密码
    private void showUnbindDialog(final SHARE_MEDIA platform) {
        // Confirm sends the delete request and opens the login screen without waiting for the
        // answer; Cancel changes nothing and the row keeps its label.
        baseShecareDialogs.add(
                new AlertDialogBuilder(this).builder().setTitle(getString(R.string.warm_prompt))
                        .setMsg(getString(R.string.unbind_3rd_platform_prompt))
                        .setPositiveButton(getString(R.string.sure), new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showUnbindingState(platform);
                                requestDeleteThirdParty(platform);
                                // 跳转到登录页

                                Intent intent = new Intent(MyInfoActivity.this, LoginActivity.class);
                                startActivity(intent);
                            }
                        }).setNegativeButton(getString(R.string.cancel), new OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }).show()
        );
    }

    /**
     * The request carries only the auth token and platformCode(platform). Its presenter answers
     * through onSuccess(int) with type 2 or 3, or through showError.
     */
    private void requestDeleteThirdParty(SHARE_MEDIA platform) {
        DeleteThirdPartyAccountReq deleteThirdPartyAccountReq = new DeleteThirdPartyAccountReq();
        deleteThirdPartyAccountReq.setAuthToken(UserInfoManager.getInstance().getAuthToken());
        deleteThirdPartyAccountReq.setThirdType(platformCode(platform));
        ThirdPartyAccountPresenterImpl thirdPartyAccountPresenter = new ThirdPartyAccountPresenterImpl(MyInfoActivity.this);
        thirdPartyAccountPresenter.onDeleteThirdPartyAccount(deleteThirdPartyAccountReq);
    }

    /**
     * Overwrites the cached avatar at full JPEG quality at the same path showAvatarImage reads and
     * the camera capture uses. A failure is only logged, since the upload has already been
     * started.
     */
    private void saveAvatarToFile(Bitmap photo) {

        String imageName = ImageCacheUtil.getUserAvatarPath();
        File avatarFile = new File(imageName);
        try {
            FileOutputStream fos = new FileOutputStream(avatarFile);
            photo.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            Logger.info("出现异常:" + e.getMessage());
        }
    }

    /**
     * Updates in this order: EventBus subscribers of UserInfo, UserInfoManager, the local
     * preference row, and last the server. The order matters because saveUserInfoToServer reads
     * the birthday back from UserInfoManager.
     */
    private void saveBirthday(String birthday) {
        Logger.info("save birthday!");
        userInfo.setBirthday(birthday);
        EventBus.getDefault().post(userInfo);

        UserInfoManager.getInstance().setBirthday(birthday);
        dbManager.updateUserPreference(UserInfoManager.getInstance().getUserName(), "birthday", birthday);
        saveUserInfoToServer();
    }

    /**
     * Shows a toast and a log entry, then sends result -1 to handleBindResult with bind type 1,
     * which puts the row back to unbound.
     */
    private void onBindFailed(SHARE_MEDIA platform) {
        String logInfo;
        ToastUtils2.show(this, "绑定失败");
        logInfo = "绑定失败: ";
        Logger.info(logInfo + platform.toString());

        Bind3rdPlatformMsg msg = new Bind3rdPlatformMsg();
        msg.setBindType(1);
        msg.setPlatformType(platform);
        msg.setResult(-1);
        handleBindResult(msg);
    }

    /**
     * Result -1 with bind type 0 makes handleBindResult show the row as bound again.
     */
    private void onUnbindFailed(SHARE_MEDIA platform) {
        Bind3rdPlatformMsg msg = new Bind3rdPlatformMsg();
        msg.setBindType(0);
        msg.setPlatformType(platform);
        msg.setResult(-1);
        handleBindResult(msg);
    }

    /**
     * Sends the email reset request with a platform flag of 1 when the current language is zh and
     * 2 otherwise. The progress dialog is closed on each of the three outcomes, and a non-200
     * answer shows the message for its code.
     */
    private void sendForgotPasswordEmail(String email) {
        showProgressDialog();
        String platform;
        if (UserInfoManager.getInstance().getCurrentLanguate().equals("zh")) {
            platform = "1";
        } else {
            platform = "2";
        }
        String[] params = new String[]{email, platform};

        DataManager.sendGetHttpRequest("forgetPasswordForEmail", params, new BaseCallback<ResetPwdInfo>() {
            @Override
            protected void on200Resp(ResetPwdInfo resetPwdInfo) {
                dismissProgressDialog();
                ToastUtils2.show(getApplicationContext(), getString(R.string.please_check_email));
            }

            @Override
            protected void onNon200Resp(ResetPwdInfo resetPwdInfo) {
                dismissProgressDialog();
                ToastUtils2.show(getApplicationContext(), ResultCode.getMessage(resetPwdInfo.getCode()));
            }

            @Override
            protected void onFailure(Throwable t) {
                Logger.info("出现异常:" + t.getMessage());

                ToastUtils2.show(getApplicationContext(), getString(R.string.please_try_later));
                dismissProgressDialog();
            }
        });
    }

    /**
     * Opens the reset screen with the phone number and sendPhoneCode set to false, then closes
     * this screen.
     */
    private void goResetPasswordByPhone(String phoneNumber) {
        Intent intent = new Intent();
        intent.putExtra("phoneNumber", phoneNumber);
        intent.putExtra("sendPhoneCode", false);
        intent.setClass(getApplicationContext(), ResetPasswordActivity.class);
        startActivity(intent);
        finish();
        Logger.info("find password by phone onResponse success!");
    }

    /**
     * The dialog starts at the year in the label. Confirm reads the picked date from
     * BirthYearDialog, shows its first four characters as initView does, and saves the full
     * string; cancel changes nothing.
     */
    private void showBirthdayPicker() {
        baseShecareDialogs.add(
                new BirthYearDialog(this, birthdayTv.getText().toString()).builder()
                        .setTitle(getString(R.string.date_setting))
                        .setPositiveButton(getString(R.string.sure), new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The result is read from BirthYearDialog's static method, not
                                // from this dialog instance.
                                String dateStr = BirthYearDialog.dateResult();

                                // 设置显示
                                String infoDate = DateUtils2.getDateByLine(dateStr).substring(0, 4);
                                birthdayTv.setText(infoDate);
                                // 回来之后保存到本地
                                saveBirthday(dateStr);
                            }
                        }).setNegativeButton(getString(R.string.cancel), new OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }).setCancelable(false).show()
        );
    }

    // 显示UI

    /**
     * @desc 显示已绑定
     * @param platform 第三方平台
     */
    private void showBoundState(SHARE_MEDIA platform) {
        // For WeChat, shows the stored nickname when there is one and the bound label otherwise.
        // Other platforms always get the bound label, and every platform gets pink text.
        // onBindClick later reads this text to decide the next action.
        if (platform == SHARE_MEDIA.WEIXIN) {
            String nickName = UserInfoManager.getInstance().getWechatNickname();
            if(TextUtils.isEmpty(nickName)){
                wxStateTv.setText(getResources().getString(R.string.bind));
            }else{
                if(nickName.length() > 8){
                    // A nickname longer than 8 characters is cut: a 10-character name shows its
                    // first 8 characters followed by "...".
                    wxStateTv.setText(nickName.substring(0, 8)+"...");
                }else{
                    wxStateTv.setText(nickName);
                }
            }
            wxStateTv.setTextColor(getResources().getColor(R.color.pink));
        } else if (platform == SHARE_MEDIA.SINA) {
            wbStateTv.setText(getResources().getString(R.string.bind));
            wbStateTv.setTextColor(getResources().getColor(R.color.pink));
        } else if (platform == SHARE_MEDIA.QQ) {
            qqStateTv.setText(getResources().getString(R.string.bind));
            qqStateTv.setTextColor(getResources().getColor(R.color.pink));
        } else if (platform == SHARE_MEDIA.FACEBOOK) {
            fbStateTv.setText(getResources().getString(R.string.bind));
            fbStateTv.setTextColor(getResources().getColor(R.color.pink));
        }
    }

    /**
     * @desc 显示正在绑定
     * @param platform 第三方平台
     */
    private void showBindingState(SHARE_MEDIA platform) {
        // Changes only the text; the colour stays from the previous state. While a row shows this
        // label, onBindClick ignores taps on it.
        if (platform == SHARE_MEDIA.WEIXIN) {
            wxStateTv.setText(getResources().getString(R.string.bindingStr));
        } else if (platform == SHARE_MEDIA.SINA) {
            wbStateTv.setText(getResources().getString(R.string.bindingStr));
        } else if (platform == SHARE_MEDIA.QQ) {
            qqStateTv.setText(getResources().getString(R.string.bindingStr));
        } else if (platform == SHARE_MEDIA.FACEBOOK) {
            fbStateTv.setText(getResources().getString(R.string.bindingStr));
        }
    }

    /**
     * @desc 显示正在解绑
     * @param platform 第三方平台
     */
    private void showUnbindingState(SHARE_MEDIA platform) {
        // Changes only the text, as showBindingState does; taps on a row with this label are
        // ignored until the delete request answers.
        if (platform == SHARE_MEDIA.WEIXIN) {
            wxStateTv.setText(getResources().getString(R.string.unbindingStr));
        } else if (platform == SHARE_MEDIA.SINA) {
            wbStateTv.setText(getResources().getString(R.string.unbindingStr));
        } else if (platform == SHARE_MEDIA.QQ) {
            qqStateTv.setText(getResources().getString(R.string.unbindingStr));
        } else if (platform == SHARE_MEDIA.FACEBOOK) {
            fbStateTv.setText(getResources().getString(R.string.unbindingStr));
        }
    }

    /**
     * @desc 显示未绑定
     * @param platform 第三方平台
     */
    private void showUnboundState(SHARE_MEDIA platform) {
        // Sets the unbound label with black text; a null or unknown platform changes no row.
        if (platform == SHARE_MEDIA.WEIXIN) {
            wxStateTv.setText(getResources().getString(R.string.unbind));
            wxStateTv.setTextColor(getResources().getColor(R.color.text_black));
        } else if (platform == SHARE_MEDIA.SINA) {
            wbStateTv.setText(getResources().getString(R.string.unbind));
            wbStateTv.setTextColor(getResources().getColor(R.color.text_black));
        } else if (platform == SHARE_MEDIA.QQ) {
            qqStateTv.setText(getResources().getString(R.string.unbind));
            qqStateTv.setTextColor(getResources().getColor(R.color.text_black));
        } else if (platform == SHARE_MEDIA.FACEBOOK) {
            fbStateTv.setText(getResources().getString(R.string.unbind));
            fbStateTv.setTextColor(getResources().getColor(R.color.text_black));
        }
    }

    /**
     * Sends the Base64 image with the auth token and the lower-cased user name. Any exception
     * while building or sending the request is only logged, without a toast.
     */
    private void uploadHeadPhoto(String avataString, String authToken) {
        try {
            HeadPhotoReq headPhotoReq = new HeadPhotoReq();
            headPhotoReq.setAuthToken(authToken);
            headPhotoReq.setImg(avataString);
            headPhotoReq.setUserName(UserInfoManager.getInstance().getUserName().toLowerCase());
            // The upload's own view: this screen's onSuccess() also answers the user-info save.
            HeadPhotoPresenterImpl headPhotoPresenter = new HeadPhotoPresenterImpl(new HeadPhotoContract.HeadPhotoView() {
                @Override
                public void onSuccess() {
                    // handleMyInfo code 4 then shows the success toast and finishes this screen.
                    myInfo.setRespCode(4);
                    EventBus.getDefault().post(myInfo);
                }

                @Override
                public void showError(int errorCode) {
                    // Upload errors go through the screen's showError, where code 5 becomes the
                    // avatar-failure event.
                    MyInfoActivity.this.showError(errorCode);
                }
            });
            headPhotoPresenter.onSaveHeadPhoto(headPhotoReq);
        } catch (Exception e) {
            Logger.info("出现异常:" + e.getMessage());
        }
    }

    private void uploadBitmapAvatar(Bitmap photo) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();// 初始化一个流对象
        photo.compress(Bitmap.CompressFormat.JPEG, 100, baos);// 把bitmap100%高质量压缩到outputStream
        byte[] b1 = baos.toByteArray();
        // Base64.DEFAULT adds a line break every 76 characters, so the string sent to the server
        // is split into lines.
        String filecode = Base64.encodeToString(b1, Base64.DEFAULT);// 编码
        String authToken = UserInfoManager.getInstance().getAuthToken();
        uploadHeadPhoto(filecode, authToken);
        // The local file is written right after the upload call, without waiting for the server's
        // answer.
        saveAvatarToFile(photo);
    }

    /**
     * Starts from the user row in the local database and overwrites the fields that
     * UserInfoManager holds, so those values replace the database copy. UserInfoSaver is given
     * this screen as its view.
     */
    private void saveUserInfoToServer() {
        // 同步到网络端

        String datasourceName = UserInfoManager.getInstance().getUserName();
        // A local manager from DbProvider is used here, not the dbManager field.
        RecordDao2 dbManager = DbProvider.getInstance(this).getDBManager();
        UserinfoReq userinfoReq = dbManager.getUserInfo(datasourceName);
        userinfoReq.setAuthToken(UserInfoManager.getInstance().getAuthToken());
        userinfoReq.setStatus(UserInfoManager.getInstance().getStatus());
        userinfoReq.setBirthday(UserInfoManager.getInstance().getBirthday());
        userinfoReq.setMensesLen(UserInfoManager.getInstance().getMemory_preference_mensesLen());
        userinfoReq.setPeriodLen(UserInfoManager.getInstance().getAveragePeriodLen());
        userinfoReq.setMensesType(UserInfoManager.getInstance().getMensType());

        userinfoReq.setLastPeriodDate(UserInfoManager.getInstance().getLastPeriodDate());

        UserInfoSaver userInfoSaver = new UserInfoSaver(this);
        userInfoSaver.onSaveUserinfo(userinfoReq);

    }

    /**
     * Once the user-info call succeeds, reads the WeChat union ID from UserInfoManager on the main
     * thread and shows WeChat as bound if it is not empty. An empty ID leaves the row as it is,
     * and errors are only logged. The subscription is added to compositeDisposable.
     */
    private void refreshWechatState() {
        compositeDisposable.add(UserInfoResolve.userInfoByAuthTokenObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxConsumer<LoginInfoResp>() {
                    @Override
                    public void accept(LoginInfoResp loginInfoResp) throws Exception {
                        String unionid = UserInfoManager.getInstance().getWeChatUnionId();
                        if (!TextUtils.isEmpty(unionid)) {
                            showBoundState(SHARE_MEDIA.WEIXIN);
                        }
                    }
                }, new RxConsumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.info("出现异常:" + throwable.getMessage());
                    }
                }));
    }
}
