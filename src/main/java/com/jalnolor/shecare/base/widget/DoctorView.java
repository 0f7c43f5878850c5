/*
 * A LinearLayout that shows a doctor's avatar, name, level, title and hospital from views declared
 * in its layout. onFinishInflate looks up the five child views by id, and the public setters then
 * fill them. Each text setter hides its view when given null or empty text and shows it otherwise.
 * Each setter does nothing if its view was not found, which is the case when the view is built in
 * code instead of inflated from XML.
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

import com.jalnolor.shecare.base.utils.DensityUtil;

public class DoctorView extends LinearLayout {

    /**
     * These stay null until onFinishInflate runs, and stay null if the layout lacks the id; every
     * setter checks for that.
     */
    private ImageView avatarView;
    private TextView  nameView;
    private TextView  levelView;
    private TextView  titleView;
    private TextView  hospitalView;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        avatarView = findViewById(R.id.doctor_avatar);
        nameView = findViewById(R.id.doctor_name);
        levelView = findViewById(R.id.doctor_level);
        titleView = findViewById(R.id.doctor_title);
        hospitalView = findViewById(R.id.doctor_hospital);
    }

    public void setDoctorAvatar(String url, int defaultIcon) {
        if (null == avatarView) {
            return;
        }
        // Both the placeholder and the error image are defaultIcon, so a null or failing url still
        // shows it. MultiTransformation applies CenterCrop first and then rounds the corners of
        // the cropped bitmap, with the radius DensityUtil.dip2px gives for 4.0.
        Glide.with(getContext()).load(url).placeholder(defaultIcon).error(defaultIcon)
                .transform(new MultiTransformation(new CenterCrop(), new RoundedCorners(DensityUtil.dip2px(getContext(), 4.0f))))
                .into(avatarView);
    }

    public void setDoctorHospitalTextView(String content) {
        if (null == hospitalView) {
            return;
        }
        // TextUtils.isEmpty treats null and "" alike, so both collapse the row with GONE and take
        // no space.
        if (TextUtils.isEmpty(content)) {
            hospitalView.setVisibility(View.GONE);
        } else {
            hospitalView.setVisibility(View.VISIBLE);
            hospitalView.setText(content);
        }
    }

    /**
     * Same show/hide rule as the hospital setter, applied to the level view.
     */
    public void setDoctorLevelTextView(String content) {
        if (null == levelView) {
            return;
        }
        if (TextUtils.isEmpty(content)) {
            levelView.setVisibility(View.GONE);
        } else {
            levelView.setVisibility(View.VISIBLE);
            levelView.setText(content);
        }
    }

    /**
     * An empty name hides the name view; otherwise the name is shown.
     */
    public void setDoctorNameTextView(String content) {
        if (null == nameView) {
            return;
        }
        if (TextUtils.isEmpty(content)) {
            nameView.setVisibility(View.GONE);
        } else {
            nameView.setVisibility(View.VISIBLE);
            nameView.setText(content);
        }
    }

    /**
     * Same show/hide rule, applied to the title view.
     */
    public void setDoctorTitleTextView(String content) {
        if (null == titleView) {
            return;
        }
        if (TextUtils.isEmpty(content)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(content);
        }
    }

    /**
     * The constructors only pass through; child lookups wait for onFinishInflate.
     */
    public DoctorView(Context context) {
        super(context);
    }

    public DoctorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DoctorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
