/*
 * Shows a pregnancy reminder as a dialog-style activity. onCreate inflates the layout and runs
 * initView, which binds the views, sets a minimum width and closes on backdrop or close-icon taps.
 * It then titles the card from the "dayOfCycle" extra. Back also closes the activity with its exit
 * transition.
 */
package com.jalnolor.shecare.common.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.common.BaseActivity;
import com.jalnolor.shecare.utils.PregnancyWeekUtils;

/**
 * 首页孕期早孕消息 提醒
 */
public class HomeTodayRemindPregnancyActivity extends BaseActivity {
    // dialog
    private Context context;
    private View dialogView;
    private TextView titleView;
    private TextView messageTitleView;
    private TextView messageTipsView;
    private TextView messageDetailView;

    /**
     * Sets the card to at least 90% of the display width and binds the views. It needs context and
     * dialogView to be assigned first and returns this.
     */
    public HomeTodayRemindPregnancyActivity initView() {
        WindowManager windowManager = (WindowManager) context.getSystemService(WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        dialogView.setMinimumWidth((int) (display.getWidth() * 0.9));

        titleView = dialogView.findViewById(R.id.txt_title);
        messageDetailView = dialogView.findViewById(R.id.remindMessageDetail);
        messageTitleView = dialogView.findViewById(R.id.remindMessageTitle);
        messageTipsView = dialogView.findViewById(R.id.remindMessageTips);

        // Making the inner card clickable keeps taps inside it from reaching the closing listener
        // on the root.
        dialogView.findViewById(R.id.lLayout_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ignore touch event
            }
        });

        // A tap on the backdrop closes the activity with its exit transition.
        dialogView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeTodayRemindPregnancyActivity.this.supportFinishAfterTransition();
            }
        });

        dialogView.findViewById(R.id.iv_dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeTodayRemindPregnancyActivity.this.supportFinishAfterTransition();
            }
        });
        return this;
    }

    @Override
    public void onBackPressed() {
        this.supportFinishAfterTransition();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be assigned before initView, which reads the window service through it.
        context = this;
        dialogView = LayoutInflater.from(this).inflate(R.layout.home_today_remind_pregnnacy_layout, null);
        setContentView(dialogView);
        initView();

        Intent intent = getIntent();
        // Defaults to 1 when the extra is missing.
        int dayOfCycle = intent.getIntExtra("dayOfCycle",1);
        PregnancyWeekUtils.getPregnancyWeek(dayOfCycle);
        // The title is the full pregnancy-week text that PregnancyWeekUtils formats from
        // dayOfCycle.
        titleView.setText(PregnancyWeekUtils.formatPregnancyWeekAll(dayOfCycle));

    }

}
