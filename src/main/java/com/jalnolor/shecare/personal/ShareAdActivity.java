/*
 * Shows a full-screen ad image with an action button and a close button. If the launching intent
 * carries an "imageUrl" extra, the button saves that image to local storage; otherwise the screen
 * shows the husband ad URL from UserInfoManager and the button shares it as a bitmap to WeChat.
 * Every Glide load skips both memory and disk caches, so each display or share fetches the image
 * again. The close button and system back share onBackPressed, which applies the closing
 * animation.
 */
package com.jalnolor.shecare.personal;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.utils.ToastUtils2;
import com.jalnolor.shecare.base.utils.ShopUtil;
import com.jalnolor.shecare.common.BaseActivity;
import com.jalnolor.shecare.common.util.MediaFileUtils;
import com.jalnolor.shecare.http.client.BaseRetrofitClient;
import com.jalnolor.shecare.info.UserInfoManager;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.utils.ShareHelper;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import reactive.RxConsumer;

/**
 * 分享活动
 */
@Route(path = "/app/share/husband")
public class ShareAdActivity extends BaseActivity {

    //显示广告图
    private ImageView adCover;
    //分享按钮
    private Button shareBtn;
    //取消退出按钮
    private ImageView cancelBtn;
    /**
     * Read from the launching intent. A null or empty value selects share mode instead of save
     * mode.
     */
    private String imageUrl;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The exit animation is applied after the back press has finished the activity, so it
        // replaces the default close transition.
        overridePendingTransition(0, R.anim.activity_close);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageUrl = getIntent().getStringExtra("imageUrl");
        setContentView(R.layout.activity_share_ad);
        adCover = findViewById(R.id.adCover);
        shareBtn = findViewById(R.id.shareBtn);
        cancelBtn = findViewById(R.id.cancelBtn);
        if(!TextUtils.isEmpty(imageUrl)) {
            shareBtn.setText(getString(R.string.save_image_to_local));
            shareBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showProgressDialog();
                    // Both download callbacks only close the progress dialog, so whether the save
                    // succeeded is reported (if at all) by downloadImageFile itself.
                    MediaFileUtils.downloadImageFile(ShareAdActivity.this,imageUrl, new BaseRetrofitClient.IDownloadEvent() {
                        @Override
                        public void fail() {
                            dismissProgressDialog();
                        }

                        @Override
                        public void success() {
                            dismissProgressDialog();
                        }
                    });
                }
            });
            Glide.with(this).load(imageUrl).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(adCover);
        }else {
            shareBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With no ad URL a tap does nothing: no dialog is shown and no load starts.
                    if (!TextUtils.isEmpty(UserInfoManager.getInstance().getHusbandAd())) {
                        showProgressDialog();
                        Observable.create(new ObservableOnSubscribe<Bitmap>() {
                            @Override
                            public void subscribe(ObservableEmitter<Bitmap> emitter) throws Exception {
                                // get() blocks until the image loads, which is why the observable
                                // subscribes on the io scheduler. The image is centre-cropped to
                                // 750 x 1334 pixels, and a load failure thrown here reaches the
                                // error consumer below.
                                Bitmap bitmap = Glide.with(ShareAdActivity.this).asBitmap().load(UserInfoManager.getInstance().getHusbandAd()).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)
                                        .centerCrop().into(750, 1334).get();
                                if (bitmap != null) {
                                    emitter.onNext(bitmap);
                                }
                            }
                        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new RxConsumer<Bitmap>() {
                            @Override
                            public void accept(Bitmap bitmap) throws Exception {
                                dismissProgressDialog();
                                // Shares only when WeChat is installed; otherwise a toast says it
                                // is missing and nothing is sent.
                                if (ShopUtil.isWeiXinAppExist(ShareAdActivity.this)) {
                                    Logger.info("用户选择微信进行分享");
                                    ShareHelper.shareBitmap(ShareAdActivity.this, bitmap, SHARE_MEDIA.WEIXIN);
                                } else {
                                    ToastUtils2.show(ShareAdActivity.this, getResources().getString(R.string.uninstall_wxchat));
                                }
                            }
                        }, new RxConsumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // A failed load still closes the progress dialog, and the error is
                                // only logged.
                                dismissProgressDialog();
                                Logger.info("分享海报图片:" + throwable.getMessage());
                            }
                        });
                    }
                }
            });
            // Preview of the same ad that the button shares, also loaded without caching.
            Glide.with(this).load(UserInfoManager.getInstance().getHusbandAd()).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(adCover);
        }
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

}
