/*
 * A FrameLayout card with an image, a "follow" text and a cancel button. onFinishInflate binds the
 * three views, and load then fetches the image with Glide. load also routes taps on the follow
 * text to ShareCallback.click and taps on the cancel button to ShareCallback.cancel. load must
 * come after inflation.
 */
package com.jalnolor.shecare.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.jalnolor.shecare.base.R;
import com.jalnolor.shecare.base.utils.RoundCornerTransform;

public class ShareWechatWeb extends FrameLayout {

    private ImageView adImageView;
    private ImageView cancelButton;
    private TextView  focusWechatView;

    public interface ShareCallback {
        public void click();

        public void cancel();
    }

    public ShareWechatWeb(Context context) {
        super(context);
    }

    public void load(String url, final ShareCallback callback) {
        // Only adImageView is tested; when it is missing the image and both listeners are skipped.
        if (adImageView != null) {
            // ad_default_icon serves as both the placeholder and the error image, so a null or
            // failing url still shows it.
            Glide.with(getContext()).load(url).centerCrop().transform(new RoundCornerTransform(getContext(), 8)).placeholder(R.drawable.ad_default_icon).error(R.drawable.ad_default_icon).into(adImageView);
            focusWechatView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.click();
                    }
                }
            });

            // Each load call replaces both listeners, so the newest callback wins; a null callback
            // makes both taps no-ops.
            cancelButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.cancel();
                    }
                }
            });
        }
    }

    /**
     * Binds by id; cacelBtn is the id name as it appears in the layout.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        adImageView = findViewById(R.id.adPic);
        cancelButton = findViewById(R.id.cacelBtn);
        focusWechatView = findViewById(R.id.focusWechat);
    }

    public ShareWechatWeb(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ShareWechatWeb(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
