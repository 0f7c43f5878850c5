/*
 * Linear layout that shows a video section title, a "more" link and up to two thumbnail images.
 * setContentVideoData fills the title and loads each thumbnail, and setClickEvent routes taps on
 * the link and both thumbnails to one listener. Both methods skip all work when titleView was not
 * found, which they take as a sign the layout was not inflated.
 */
package com.jalnolor.shecare.base.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.jalnolor.shecare.base.R;

import com.jalnolor.shecare.base.utils.DensityUtils;

public class ContentVideoView extends LinearLayout {

    private TextView titleView;
    private TextView moreView;
    private ImageView image0View;
    private ImageView image1View;

    public ContentVideoView(Context context) {
        super(context);
    }

    public ContentVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContentVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        titleView = findViewById(R.id.video_content_item_title);
        moreView = findViewById(R.id.video_content_item_more);
        image0View = findViewById(R.id.video_content_item_image0);
        image1View = findViewById(R.id.video_content_item_image1);
    }

    /**
     * Each handler passes the view that was actually tapped to the listener, so callers can tell
     * the link and the two thumbnails apart by id. Thumbnail taps are forwarded only while isShown
     * reports the image and all its ancestors visible.
     */
    public void setClickEvent(OnClickListener listener) {
        if (titleView == null) {
            return;
        }
        moreView.setOnClickListener(listener);
        image0View.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (image0View.isShown()) {
                    listener.onClick(v);
                }
            }
        });
        image1View.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (image1View.isShown()) {
                    listener.onClick(v);
                }
            }
        });
    }

    public void setContentVideoData(String title, String image0Url, String image1Url) {
        if (titleView == null) {
            return;
        }
        titleView.setText(title);
        // An empty or null URL hides the slot with INVISIBLE rather than GONE, so it keeps its
        // layout space; with only image0Url set, image0 shows and image1 stays a blank slot.
        if (!TextUtils.isEmpty(image0Url)) {
            image0View.setVisibility(VISIBLE);
            // Center crop, then 8 dp rounded corners converted to pixels, with the default article
            // image as placeholder and on error.
            Glide.with(getContext()).load(image0Url)
                    .placeholder(R.drawable.article_img_default).error(R.drawable.article_img_default)
                    .transform(new MultiTransformation<>(new CenterCrop(), new RoundedCorners(DensityUtils.dip2px(getContext(), 8.0f))))
                    .into(image0View);
        } else {
            image0View.setVisibility(INVISIBLE);
        }

        // Same rule as the first thumbnail, decided independently for this one.
        if (!TextUtils.isEmpty(image1Url)) {
            image1View.setVisibility(VISIBLE);
            Glide.with(getContext()).load(image1Url)
                    .placeholder(R.drawable.article_img_default).error(R.drawable.article_img_default)
                    .transform(new MultiTransformation<>(new CenterCrop(), new RoundedCorners(DensityUtils.dip2px(getContext(), 8.0f))))
                    .into(image1View);
        } else {
            image1View.setVisibility(INVISIBLE);
        }
    }
}
