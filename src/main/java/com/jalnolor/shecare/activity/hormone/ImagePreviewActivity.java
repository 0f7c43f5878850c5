/*
 * Shows one image, whose address comes from the "uri" intent extra, in a zoomable photo view under
 * a top bar titled by the "title" extra. Glide first loads the image as a Drawable with memory and
 * disk caching turned off. If either side is over 12775 pixels, or the load fails or throws,
 * downloadImage fetches the raw file through Glide and decodes it with BitmapUtils instead.
 * loadImage stores imageUri in a field before any request starts, and downloadImage reads it from
 * there, so loadImage must run first.
 */
package com.jalnolor.shecare.activity.hormone;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.github.chrisbanes.photoview.PhotoView;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.common.baseview.TopBar;
import com.jalnolor.shecare.base.utils.ToastUtils2;
import com.jalnolor.shecare.common.BaseActivity;
import com.jalnolor.shecare.common.util.BitmapUtils;

import java.io.File;

/**
 * 图片预览
 */
@Route(path = "/app/image/preview")
public class ImagePreviewActivity extends BaseActivity {


    //图片的视图
    private PhotoView photoView;
    private ImageView imageView;
    private TopBar topBar;
    private String title;
    private String imageUri;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_preview);
        photoView = (PhotoView) findViewById(R.id.src_pic);
        // Both fields hold the same PhotoView, so the size check and the display act on one view.
        imageView = photoView;
        // Glide delivers the image asynchronously, so starting the load before the title and top
        // bar are set up does not race with them.
        loadImage();
        title = getIntent().getStringExtra("title");
        initTopBar();
    }

    private void loadImage() {
        // Kept in a field because both fallback paths call downloadImage later, which reads it
        // from here.
        imageUri = getIntent().getStringExtra("uri");
        //先按Drawable加载并检查尺寸,过大或加载失败时改为下载文件后解码显示
        try {
            // The no-argument SimpleTarget requests the original size rather than the view's size,
            // so the intrinsic width and height below are the full image dimensions.
            SimpleTarget simpleTarget = new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    imageView.getWidth();
                    imageView.getHeight();
                    int imgWidth = resource.getIntrinsicWidth();
                    int imgHeight = resource.getIntrinsicHeight();
                    // Strictly greater: a 13000 x 900 image shows the toast and switches to the
                    // file download, while a 12775 x 12775 image is shown directly.
                    if (imgWidth > 12775 || imgHeight > 12775) {
                        ToastUtils2.show(ImagePreviewActivity.this, getString(R.string.max_image_width));
                        downloadImage();
                    } else {
                        photoView.setImageDrawable(resource);
                    }
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    downloadImage();
                }
            };
            // Skipping both caches means each opening fetches the image again, and the fallback
            // download fetches it once more.
            Glide.with(this).load(imageUri).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(simpleTarget);
        } catch (Throwable e) {
            e.printStackTrace();
            downloadImage();
        }
    }

    private void initTopBar() {
        topBar = (TopBar) findViewById(R.id.topBar);
        // Only the left button does anything, closing the screen; the other three callbacks are
        // empty.
        topBar.setOnTopBarClickListener(new TopBar.OnTopBarClickListener() {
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
        topBar.setText(title);
    }

    /**
     * downloadOnly returns the file without decoding it. No failure callback is overridden, so a
     * failed download does nothing further here.
     */
    private void downloadImage() {
        Glide.with(this).load(imageUri).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)
                .downloadOnly(new SimpleTarget<File>() {
                    @Override
                    public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
                        Bitmap bitmap = BitmapUtils.getBitmapByFile(resource);
                        photoView.setImageBitmap(bitmap);
                    }
                });
    }

}
