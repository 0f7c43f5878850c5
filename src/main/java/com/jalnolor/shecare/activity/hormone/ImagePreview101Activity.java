/*
 * Shows one image whose address arrives as the "uri" extra, under a title taken from the "title"
 * extra. loadImageWithGlide asks Glide for a Drawable and sets it on photoView when it is ready.
 * If starting that request throws, downloadImageFallback downloads the same address to a file and
 * decodes it into a bitmap instead. The back arrow and the system back button both finish through
 * supportFinishAfterTransition, so any shared-element return transition can run.
 */
package com.jalnolor.shecare.activity.hormone;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.common.baseview.TopBar;
import com.jalnolor.shecare.common.BaseActivity;
import com.jalnolor.shecare.common.util.BitmapUtils;

import java.io.File;

@Route(path = "/app/image/preview101")
public class ImagePreview101Activity extends BaseActivity {
    private TopBar topBar;
    private ImageView photoView;
    private Matrix savedMatrix = new Matrix();
    private Matrix imageMatrix = new Matrix();
    /**
     * 不同状态的表示
     */
    private static final int MODE_NONE = 0;
    private static final int MODE_DRAG = 1;
    private static final int MODE_ZOOM = 2;
    private int touchMode = MODE_NONE;// 初始状态
    /**
     * 起始、中心点坐标
     */
    private PointF startPoint = new PointF();
    private PointF midPoint = new PointF();
    private float oldDistance = 1f;
    float savedScale = 0.0f;
    private String title;
    private String imageUri;
    private ImageView sourceImageView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_preview101);
        // Both fields refer to the same ImageView.
        sourceImageView = photoView = (ImageView) findViewById(R.id.src_pic);
        loadImageWithGlide();
        title = getIntent().getStringExtra("title");
        setupTopBar();
    }

    private void loadImageWithGlide() {
        imageUri = getIntent().getStringExtra("uri");
        try {
            // A SimpleTarget built with its default constructor asks Glide for the original image
            // size, and the drawable is set on the view by hand.
            SimpleTarget target = new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    photoView.setImageDrawable(resource);
                }
            };
            Glide.with(this).load(imageUri).into(target);
        } catch (Throwable e) {
            e.printStackTrace();
            downloadImageFallback();
        }
    }

    private void setupTopBar() {
        topBar = findViewById(R.id.topBar);
        topBar.setOnTopBarClickListener(new TopBar.OnTopBarClickListener() {
            @Override
            public void leftClick() {
                supportFinishAfterTransition();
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
        // The title is null when the extra is absent, and it is passed to TopBar as it is.
        topBar.setText(title);
    }

    private void downloadImageFallback() {
        Glide.with(this).load(imageUri).downloadOnly(new SimpleTarget<File>() {
            @Override
            public void onResourceReady(@NonNull File file, @Nullable Transition<? super File> transition) {
                // The downloaded file is decoded through BitmapUtils.getBitmapByFile and shown as
                // a plain bitmap.
                Bitmap bitmap = BitmapUtils.getBitmapByFile(file);
                photoView.setImageBitmap(bitmap);
            }
        });
    }

    @Override
    public void onBackPressed() {
        supportFinishAfterTransition();
    }
}
