/*
 * Card layout showing an article image and title. Its two child views are looked up by id once
 * inflation finishes, and the setters fill them in or do nothing when a child was not found.
 */
package com.jalnolor.shecare.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.jalnolor.shecare.base.R;

import com.jalnolor.shecare.base.utils.DensityUtils;

public class KnowledgeVideoView extends LinearLayout {
    private ImageView imageView;
    private TextView titleView;

    public KnowledgeVideoView(Context context) {
        super(context);
    }

    public KnowledgeVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KnowledgeVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        imageView = (ImageView) this.findViewById(R.id.articleImageView);
        titleView = (TextView) this.findViewById(R.id.articleTitleTextView);
    }

    public void setArticleReadImage(String url, int placeholderId) {
        // imageView is set only in onFinishInflate, so a call before inflation or with a layout
        // lacking the id is ignored.
        if (imageView == null) {
            return;
        }
        // Glide center-crops the image, then rounds its corners by 8dp. placeholderId shows while
        // loading and again if the load fails.
        Glide.with(getContext()).load(url).placeholder(placeholderId).error(placeholderId).transform(
            new MultiTransformation<>(new CenterCrop(), new RoundedCorners(DensityUtils.dip2px(getContext(), 8f))))
            .into(imageView);
    }

    public void setArticleTitleTextView(String title) {
        if (titleView == null) {
            return;
        }
        titleView.setText(title);
    }

}
