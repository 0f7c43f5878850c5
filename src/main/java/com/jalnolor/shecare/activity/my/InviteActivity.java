/*
 * Shows an invite page: it fetches an invite code, draws a QR code for the invite URL, and lets
 * the user share a snapshot of the invite view to WeChat friends or Moments. initData stores its
 * subscription in inviteCodeDisposable, so a new fetch first disposes the old one and onDestroy
 * disposes whatever is still active. Sharing goes through a copy/share dialog: its callback copies
 * the given text, then saves and shares the snapshot. If no QR code has been drawn yet, sharing
 * shows a failure toast and runs initData again.
 */
package com.jalnolor.shecare.activity.my;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.Glide;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.common.baseview.TopBar;
import com.jalnolor.shecare.base.utils.RouteNavigator;
import com.jalnolor.shecare.base.utils.ShopUtil;
import com.jalnolor.shecare.base.utils.ToastUtils2;
import com.jalnolor.shecare.common.BaseActivity;
import com.jalnolor.shecare.common.dialog.CopyShareDialog;
import com.jalnolor.shecare.common.util.BitmapUtils;
import com.jalnolor.shecare.common.util.MediaFileUtils;
import com.jalnolor.shecare.common.util.QRCodeUtils;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.server.StatisticsReporter;
import com.jalnolor.shecare.server.UserInfoResolve;
import com.jalnolor.shecare.utils.ShareHelper;
import com.jalnolor.shecare.utils.WebUrls;
import com.umeng.socialize.bean.SHARE_MEDIA;

import com.jalnolor.shecare.base.utils.DensityUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.io.File;

import reactive.RxConsumer;

/**
 * 邀请码页面
 */
@Route(path = "/app/my/invite")
public class InviteActivity extends BaseActivity {
    private TopBar topBar;

    // 微信好友
    private View wechatButton;
    // 微信朋友圈
    private View wechatCircleButton;

    private ImageView qrCodeView;

    private View inviteCodeView;

    private ImageView backgroundView;

    /**
     * The one active invite-code subscription; it is replaced by initData and cleared in
     * onDestroy.
     */
    private Disposable inviteCodeDisposable;

    /**
     * Fetches the invite code and draws its QR code; an empty code shows a failure toast, and an
     * error is only logged.
     */
    private void initData() {
        // Disposing first keeps a repeated call (for example from shareInviteImage) from leaving
        // two subscriptions that both write the QR view.
        if (inviteCodeDisposable != null) {
            inviteCodeDisposable.dispose();
        }
        // Results are observed on the main thread because the callback sets the ImageView bitmap
        // and shows a toast.
        inviteCodeDisposable = UserInfoResolve.createInviteCode().observeOn(AndroidSchedulers.mainThread()).subscribe(new RxConsumer<String>() {
            @Override
            public void accept(String inviteCode) throws Exception {
                if(!TextUtils.isEmpty(inviteCode)){
                    // The code is appended as the c query parameter; a code "AB12" gives
                    // inviteDetailUrl + "?c=AB12".
                    String url = WebUrls.inviteDetailUrl+"?c="+inviteCode;
                    try {
                        // The QR width is 54dp converted to pixels for this screen's density.
                        Bitmap bitmap = QRCodeUtils.encodeToQRWidth(url, DensityUtils.dip2px(InviteActivity.this, 54));
                        qrCodeView.setImageBitmap(bitmap);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }else{
                    ToastUtils2.show(InviteActivity.this, "获取邀请码失败");
                }

            }
        }, new RxConsumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Logger.i("出现异常:" + throwable.getMessage());
            }
        });
    }

    private void initView(){
        topBar = findViewById(R.id.topBar);
        topBar.setOnTopBarClickListener(new TopBar.TopBarClickListener3() {
            @Override
            public void leftClick() {
                finish();
            }

            @Override
            public void rightClick() {
                // The right title-bar action opens the invite rules page with open_share set to
                // false.
                RouteNavigator.go("/app/jpush/web","url", WebUrls.inviteActivityRuleUrl,"open_share", false);
            }

            @Override
            public void midLeftClick() {

            }

            @Override
            public void midRightClick() {

            }
        });

        inviteCodeView = findViewById(R.id.invite_code_img_view);
        backgroundView = findViewById(R.id.invite_code_bg_view);
        qrCodeView = findViewById(R.id.invite_qrcode_view);
        wechatCircleButton = findViewById(R.id.btn_wechat_circle);
        wechatButton = findViewById(R.id.btn_wechat);

        Glide.with(this).load("https://static.app.example/pic/my_recommend.png").into(backgroundView);

        wechatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 0 selects WeChat friends, and the click is also reported for statistics.
                showShareDialog(0);
                StatisticsReporter.statisticsCommon("APP_INVITE_WECHAT");
            }
        });
        wechatCircleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 1 selects WeChat Moments.
                showShareDialog(1);
                StatisticsReporter.statisticsCommon("APP_INVITE_WECHAT_CIRCLE");
            }
        });

    }
    /**
     * 分享邀请码
     * @param i 0好友，1朋友圈
     */
    private void shareInviteImage(int i) {
        // A missing drawable means no QR code has been drawn yet, so sharing stops and the code is
        // fetched again.
        if(qrCodeView.getDrawable() == null){
            ToastUtils2.show(this, "获取邀请码失败");
            initData();
            return;
        }

        // Captures the invite view, with the QR code drawn in it, as a bitmap; if that returns
        // null, nothing is saved or shared.
        Bitmap bitmap = BitmapUtils.loadBitmapFromView(inviteCodeView);
        if (bitmap != null) {
            // A timestamp in the file name gives each share its own file.
            File imagePath = MediaFileUtils.getImagePath(this, "invite_" + System.currentTimeMillis() + ".jpg");
            String path = imagePath.getAbsolutePath();
            // The image is saved before the WeChat check, so it is kept even when WeChat is not
            // installed.
            MediaFileUtils.saveBitmapAndNotifySystem(this, bitmap, new File(path));
            SHARE_MEDIA share_type = SHARE_MEDIA.WEIXIN;
            if (i == 1) {
                share_type = SHARE_MEDIA.WEIXIN_CIRCLE;
            }
            if (ShopUtil.isWeiXinAppExist(this)) {

                ShareHelper.shareBitmapFile(this, imagePath, bitmap, share_type);
            } else {
                ToastUtils2.show(this, getResources().getString(R.string.uninstall_wxchat));
            }
        }
    }

    /**
     * The dialog's callback copies any non-empty share text to the clipboard, then shares the
     * image either way, using the channel chosen by i.
     */
    private void showShareDialog(int i) {
        new CopyShareDialog(this).builder().setEvent(new CopyShareDialog.OnCopyListener() {
            @Override
            public void copy(String share_url) {
                if(!TextUtils.isEmpty(share_url)){
                    ClipboardManager cm = (ClipboardManager) InviteActivity.this.getSystemService(CLIPBOARD_SERVICE);
                    // 将文本内容放到系统剪贴板里。
                    cm.setPrimaryClip(ClipData.newPlainText("share_content",share_url ));
                }
                shareInviteImage(i);
            }
        }).show();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_invite_layout);
        initView();
        // The views must exist before initData, since its callback writes to qrCodeView.
        initData();
    }

    @Override
    protected void onDestroy() {
        // Disposing here stops a fetch still in progress from calling back into a destroyed
        // activity.
        if (inviteCodeDisposable != null) {
            inviteCodeDisposable.dispose();
            inviteCodeDisposable = null;
        }
        super.onDestroy();
    }
}
