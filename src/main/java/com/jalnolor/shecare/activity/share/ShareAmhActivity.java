/*
 * Shows a shareable image and sends it to WeChat. onCreate wires the top bar, the share buttons
 * and the cancel button. loadShareImage then parses the JSON "content" intent extra, fetches the
 * image at its qrcodeurl with Glide on an I/O thread, sizes the cover view to the screen width and
 * keeps the bitmap in shareBitmap. The two share buttons act only once shareBitmap is set and
 * WeChat is installed. The image subscription is kept in disposables and disposed in onDestroy.
 */
package com.jalnolor.shecare.activity.share;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.activity.BaseAppActivity;
import com.jalnolor.shecare.base.common.baseview.TopBar;
import com.jalnolor.shecare.base.utils.ShopUtil;
import com.jalnolor.shecare.base.utils.ToastUtils2;
import com.jalnolor.shecare.http.model.AmhContent;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.utils.ShareHelper;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import reactive.RxConsumer;

/**
 * Opened through the ARouter path "/app/share/amh"; the caller is expected to pass the JSON in a
 * "content" string extra.
 */
@Route(path = "/app/share/amh")
public class ShareAmhActivity extends BaseAppActivity {

    private TopBar topBar;
    private ImageView coverImage; // AMH图片
    private TextView wxChatButton; // 微信好友分享
    private TextView wxCircleButton; // 微信朋友圈分享
    private TextView cancelButton; // 取消分享
    /**
     * Null until the image load succeeds; share taps are ignored until then.
     */
    private Bitmap shareBitmap; // 可分享图片资源
    /**
     * Holds the image-load subscription so onDestroy can dispose it and no bitmap is delivered to
     * a destroyed activity.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_amh);
        topBar = findViewById(R.id.topBar);
        coverImage = findViewById(R.id.shareCoverImg);
        wxChatButton = findViewById(R.id.wxChatLayout);
        wxCircleButton = findViewById(R.id.wxCircleLayout);
        cancelButton = findViewById(R.id.cancelShare);

        // Each view is null-checked, so a layout without one of these ids just skips that view's
        // setup.
        if (topBar != null) {
            topBar.setLeftDrawable(R.drawable.icon_delete, 22, 22);
            // Only the left icon acts, closing the page the same way as the back key; the other
            // callbacks are empty.
            topBar.setOnTopBarClickListener(new TopBar.OnTopBarClickListener() {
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

        if (wxChatButton != null) {
            wxChatButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps before the image has loaded do nothing. After that, WeChat must be
                    // installed, or a toast explains why nothing is shared.
                    if (shareBitmap != null) {
                        if (ShopUtil.isWeiXinAppExist(ShareAmhActivity.this)) {
                            Logger.i("用户选择微信进行分享");
                            ShareHelper.shareBitmap(ShareAmhActivity.this, shareBitmap, SHARE_MEDIA.WEIXIN);
                        } else {
                            // 没有安装微信进行提示
                            ToastUtils2.show(ShareAmhActivity.this, getResources().getString(R.string.uninstall_wxchat));
                        }
                    }
                }
            });
        }

        if (wxCircleButton != null) {
            wxCircleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same checks as the chat button, but the bitmap goes to WeChat Moments
                    // through SHARE_MEDIA.WEIXIN_CIRCLE.
                    if (shareBitmap != null) {
                        if (ShopUtil.isWeiXinAppExist(ShareAmhActivity.this)) {
                            Logger.i("用户选择微信朋友圈分享");
                            ShareHelper.shareBitmap(ShareAmhActivity.this, shareBitmap, SHARE_MEDIA.WEIXIN_CIRCLE);
                        } else {
                            // 没有安装微信进行提示
                            ToastUtils2.show(ShareAmhActivity.this, getResources().getString(R.string.uninstall_wxchat));
                        }
                    }
                }
            });
        }

        if (cancelButton != null) {
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }

        // Runs after the listeners are set, so the buttons work as soon as the bitmap arrives.
        loadShareImage();

    }

    /**
     * 加载图片
     */
    private void loadShareImage() {
        final String contentExtra = getIntent().getStringExtra("content");

        // A missing or empty extra loads nothing, leaving the cover empty and sharing disabled.
        if (!TextUtils.isEmpty(contentExtra)) {
            // The extra is emitted on subscription and handed to the main thread for parsing.
            Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                    emitter.onNext(contentExtra);
                }
            }).observeOn(AndroidSchedulers.mainThread()).subscribe(new RxConsumer<String>() {
                @Override
                public void accept(String s) throws Exception {
                    // Gson maps the JSON onto AmhContent; only a non-empty qrcodeurl leads to a
                    // download.
                    AmhContent amhContent = new Gson().fromJson(s, AmhContent.class);
                    if (amhContent != null) {
                        final String qrcodeurl = amhContent.getQrcodeurl();
                        if (!TextUtils.isEmpty(qrcodeurl)) {
                            Logger.i("图片url:" + qrcodeurl);

                            // FutureTarget.get blocks until the image is ready, so this part runs
                            // on Schedulers.io and its result is observed on the main thread.
                            // SIZE_ORIGINAL keeps the source dimensions.
                            disposables.add(Observable.create(new ObservableOnSubscribe<Bitmap>() {
                                @Override
                                public void subscribe(ObservableEmitter<Bitmap> emitter) throws Exception {
                                    FutureTarget<Bitmap> target = Glide.with(ShareAmhActivity.this)
                                            .asBitmap()
                                            .load(qrcodeurl)
                                            .centerCrop()
                                            .into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);

                                    Bitmap bitmap;
                                    try {
                                        bitmap = target.get();
                                    } catch (Exception e) {
                                        // A failure after disposal is dropped instead of rethrown,
                                        // since no observer remains to receive it; otherwise it
                                        // reaches the error consumer below.
                                        if (!emitter.isDisposed()) {
                                            throw e;
                                        }
                                        return;
                                    }
                                    // A null bitmap emits nothing, so shareBitmap stays null.
                                    if (bitmap != null) {
                                        emitter.onNext(bitmap);
                                    }
                                }
                            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new RxConsumer<Bitmap>() {
                                @Override
                                public void accept(Bitmap roughBitmap) throws Exception {
                                    if (coverImage != null) {
                                        int width = roughBitmap.getWidth();
                                        int height = roughBitmap.getHeight();
                                        int screenWidth = AppSessionState.getInstance().getScreenWidth();
                                        // The view is stretched to the screen width and its height
                                        // scaled by the same factor to keep the aspect ratio. For
                                        // example, a 540 by 960 image on a 1080-wide screen gives
                                        // a scale of 2.0 and a height of 1920.
                                        float scale = (float) screenWidth / width;
                                        ViewGroup.LayoutParams params = coverImage.getLayoutParams();
                                        params.width = screenWidth;
                                        params.height = (int) (height * scale);
                                        coverImage.setLayoutParams(params);
                                        coverImage.setImageBitmap(roughBitmap);
                                    }

                                    // Set even when coverImage is null, so sharing works without
                                    // the preview.
                                    shareBitmap = roughBitmap;
                                }
                            }, new RxConsumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    // Failures are only logged; shareBitmap stays null and the
                                    // share buttons do nothing.
                                    Logger.i("分享海报图片:" + throwable.getMessage());
                                }
                            }));
                        }
                    }
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // Disposing before super stops a pending download from delivering a bitmap to this
        // activity after it is destroyed.
        disposables.dispose();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after finishing, this plays no enter animation and R.anim.activity_close for the
        // closing page; both the back key and the cancel button come through here.
        overridePendingTransition(0, R.anim.activity_close);
    }

}
