/*
 * Linear layout for one article row with a cover image, title, date and read count. Child views
 * are looked up once in onFinishInflate, and each setter returns without effect when its view was
 * not found, for example when the view was built in code instead of inflated.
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

public class ArticleView extends LinearLayout {

    private ImageView articleImageView;
    private TextView titleView;
    private TextView dateView;
    private TextView readView;
    private ImageView readImageView;

    public ArticleView(Context context) {
        super(context);
    }

    public ArticleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ArticleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        articleImageView = findViewById(R.id.articleImageView);
        readImageView = findViewById(R.id.articleImageView);
        titleView = findViewById(R.id.articleTitleTextView);
        dateView = findViewById(R.id.articleDateTextView);
        readView = findViewById(R.id.articleReadTextView);
    }

    /**
     * Takes already formatted text; no date parsing happens here.
     */
    public void setArticleDateTextView(String date) {
        if (dateView == null) {
            return;
        }
        dateView.setText(date);
    }

    /**
     * Sets a local drawable resource on readImageView.
     */
    public void setArticleReadImage(int resId) {
        if (readImageView == null) {
            return;
        }
        readImageView.setImageResource(resId);
    }

    /**
     * Loads a remote image into articleImageView. MultiTransformation applies center crop first
     * and then rounding, so the 4 dp corners, converted to pixels by DensityUtils, land on the
     * cropped bitmap; defaultResId shows while loading and on failure.
     */
    public void setArticleReadImage(String imageUrl, int defaultResId) {
        if (articleImageView == null) {
            return;
        }
        Glide.with(getContext()).load(imageUrl)
                .placeholder(defaultResId)
                .error(defaultResId)
                .transform(new MultiTransformation<>(new CenterCrop(), new RoundedCorners(DensityUtils.dip2px(getContext(), 4.0f))))
                .into(articleImageView);
    }

    /**
     * Takes the count as ready-made text, so any number formatting belongs to the caller.
     */
    public void setArticleReadTextView(String readCount) {
        if (readView == null) {
            return;
        }
        readView.setText(readCount);
    }

    public void setArticleTitleTextView(String title) {
        if (titleView == null) {
            return;
        }
        titleView.setText(title);
    }
}
