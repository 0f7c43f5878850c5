/*
 * Fills a pregnancy status card from its inflated layout: onFinishInflate binds the title, state
 * and description texts, a week image and a "baby born" view. setBabyBornDateLayout then sets the
 * three texts and shows either the week image or the born view. It loads the image for the
 * pregnancy week worked out from a day count and makes the born view call back when tapped. Call
 * it only after inflation.
 */
package com.jalnolor.shecare.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.jalnolor.shecare.base.R;

/**
 * app 首页孕期状态的 view
 */
public class HealthPregnancyStateDataDriveView extends LinearLayout {

    private TextView  titleView, stateView, descView;
    private View babyBornView;
    private ImageView imageView;

    public HealthPregnancyStateDataDriveView(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        titleView = findViewById(R.id.healthTitle);
        stateView = findViewById(R.id.healthState);
        descView = findViewById(R.id.healthDesc);
        babyBornView = findViewById(R.id.babyBornView);
        imageView = findViewById(R.id.healthImg);
    }

    public interface ClickCallback {
        public void click();
    }

    public void setBabyBornDateLayout(String title, String state, String desc, int daysBetween, boolean hasBorn, final ClickCallback callback, final ClickCallback callback1) {
        if (titleView != null) {
            titleView.setText(title);
        }

        if (stateView != null) {
            stateView.setText(state);
        }

        if (descView != null) {
            descView.setText(desc);
        }

        // hasBorn swaps which of the two is visible, so exactly one of the image and the born view
        // shows.
        if (hasBorn) {
            imageView.setVisibility(GONE);
            babyBornView.setVisibility(VISIBLE);
        } else {
            imageView.setVisibility(VISIBLE);
            babyBornView.setVisibility(GONE);
        }
        if (imageView != null) {
            // Integer division truncates toward zero, and the week is clamped to 0..39 and then
            // made 1-based, so images 1..40 are requested. Example: daysBetween 45 gives 45/7 = 6,
            // shown as week 7; -10 gives -1, clamped to 0, shown as week 1; 300 gives 42, clamped
            // to 39, shown as week 40.
            int week = daysBetween / 7;
            int day = daysBetween % 7;
            if (week < 0) {
                week = 0;
            }
            if (week > 39) {
                week = 39;
            }
            week = week + 1;
            // The 1-based week number is formatted into the image address as text.
            Glide.with(getContext()).load(String.format("https://files.example/app/pregnancy/home_pic_pregnant_week%s.png", week + "")).into(imageView);
        }


        // Each call replaces the born view's listener; a null callback makes the tap do nothing.
        babyBornView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.click();
                }
            }
        });

    }

    public HealthPregnancyStateDataDriveView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HealthPregnancyStateDataDriveView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
