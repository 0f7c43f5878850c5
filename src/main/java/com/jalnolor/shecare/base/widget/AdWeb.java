/*
 * Frame layout that shows an advertisement image and a close button, both found among inflated
 * children in onFinishInflate, and forwards taps on each to an AdClickListener. load only acts
 * after inflation; before that adImageView is null and the call does nothing.
 */
package com.jalnolor.shecare.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.jalnolor.shecare.base.R;
import com.jalnolor.shecare.base.utils.RoundCornerTransform;

public class AdWeb extends FrameLayout {

    private ImageView adImageView;
    private ImageButton cancelButton;

    public AdWeb(Context context) {
        super(context);
    }

    public AdWeb(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AdWeb(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Loads the image URL through Glide with a rounded-corner transform of 8, showing the default
     * ad icon while loading and on error. Each call replaces both click listeners, and a null
     * listener makes taps do nothing.
     */
    public void load(String articleUrl, AdClickListener listener) {
        if (adImageView != null) {
            Glide.with(getContext()).load(articleUrl).centerCrop()
                    .transform(new RoundCornerTransform(getContext(), 8))
                    .placeholder(R.drawable.ad_default_icon).error(R.drawable.ad_default_icon).into(adImageView);
            adImageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.click();
                    }
                }
            });
            cancelButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.cancel();
                    }
                }
            });
        }
    }

    /**
     * GONE removes the button from layout so it takes no space when hidden.
     */
    public void showCancelBtn(boolean showCancel) {
        if (cancelButton != null)
            cancelButton.setVisibility(showCancel ? VISIBLE : GONE);
    }

    /**
     * Child lookup depends on the inflated layout containing these ids.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        adImageView = findViewById(R.id.adPic);
        cancelButton = findViewById(R.id.cacelBtn);
    }

    public interface AdClickListener {
        void cancel();

        void click();
    }
}
