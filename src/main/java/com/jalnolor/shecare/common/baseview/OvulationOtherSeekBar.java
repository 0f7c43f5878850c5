/*
 * Wraps a slider and nine tappable option rows into one control that reports a reading from 0 to
 * 2, in steps of 0.25, through an OtherSeekBarCallback. A tap on an option row sets a fixed bar
 * position and reports that row's exact value. A finished drag converts progress p to p * 2 / 100
 * and clamps both ends. setSeekBarStatus runs the same mapping backwards to show a stored value
 * without firing the callback. The slider starts disabled, and taps and drags do nothing until
 * setSeekbarEnable(true) is called; showUpdateView adds a separate button that forwards to
 * showUpdateDialog.
 */
package com.jalnolor.shecare.common.baseview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.info.AppSessionState;

public class OvulationOtherSeekBar extends LinearLayout implements View.OnClickListener {
    /**
     * Values the nine option rows report to the callback, from row 1 (0.00) to row 9 (2.00) in
     * steps of 0.25.
     */
    private final double RESULT_0_00 = 0.00;
    private final double RESULT_0_25 = 0.25;
    private final double RESULT_0_50 = 0.50;
    private final double RESULT_0_75 = 0.75;
    private final double RESULT_1_00 = 1.00;
    private final double RESULT_1_25 = 1.25;
    private final double RESULT_1_50 = 1.50;
    private final double RESULT_1_75 = 1.75;
    private final double RESULT_2_00 = 2.00;
    /**
     * Bar positions for the option rows: each value times 50, rounded half up, so 0.25 * 50 = 12.5
     * gives 13 and 1.75 * 50 = 87.5 gives 88.
     */
    public static final int PROGRESS_100 = 100;
    public static final int PROGRESS_88 = 88;
    public static final int PROGRESS_75 = 75;
    public static final int PROGRESS_63 = 63;
    public static final int PROGRESS_50 = 50;
    public static final int PROGRESS_38 = 38;
    public static final int PROGRESS_25 = 25;
    public static final int PROGRESS_13 = 13;
    public static final int PROGRESS_0 = 0;
    private LhSeekBar seekBar;
    private TextView title;
    private LinearLayout option1Layout;
    private LinearLayout option2Layout;
    private LinearLayout option3Layout;
    private LinearLayout option4Layout;
    private LinearLayout option5Layout;
    private LinearLayout option6Layout;
    private LinearLayout option7Layout;
    private LinearLayout option8Layout;
    private LinearLayout option9Layout;
    /**
     * Subtracted from progress when a drag ends and added in setSeekBarStatus; the constructor
     * sets it to 0, so progress and value map directly.
     */
    private int progressOffset;
    /**
     * Null until setCallbackListener is called; every call site checks for null, so without a
     * listener the control only moves its bar.
     */
    private OtherSeekBarCallback listener = null;

    /**
     * changeResult receives the chosen value in the range 0 to 2; showUpdateDialog fires when the
     * button added by showUpdateView is tapped.
     */
    public interface OtherSeekBarCallback {
        void changeResult(double status);

        void showUpdateDialog();
    }

    public OvulationOtherSeekBar(Context context) {
        this(context, null);
    }

    public OvulationOtherSeekBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OvulationOtherSeekBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Drawable drawable = context.getResources().getDrawable(R.drawable.ovulation_t_line_color);
        drawable.getIntrinsicWidth();
        AppSessionState.getInstance().getScreenWidth();
        drawable.getIntrinsicWidth();
        progressOffset = 0;
        // Inflates the shared layout into this LinearLayout; every findViewById below relies on
        // ids defined in that layout.
        LayoutInflater.from(context).inflate(R.layout.activity_show_lh_seekbar, this);
        seekBar = findViewById(R.id.seekBar_shecare);
        title = findViewById(R.id.seekbarTitle);
        option1Layout = findViewById(R.id.ll_seekbar_1);
        option2Layout = findViewById(R.id.ll_seekbar_2);
        option3Layout = findViewById(R.id.ll_seekbar_3);
        option4Layout = findViewById(R.id.ll_seekbar_4);
        option5Layout = findViewById(R.id.ll_seekbar_5);
        option6Layout = findViewById(R.id.ll_seekbar_6);
        option7Layout = findViewById(R.id.ll_seekbar_7);
        option8Layout = findViewById(R.id.ll_seekbar_8);
        option9Layout = findViewById(R.id.ll_seekbar_9);
        // All nine rows share this view's onClick, which tells them apart by id.
        option1Layout.setOnClickListener(this);
        option2Layout.setOnClickListener(this);
        option3Layout.setOnClickListener(this);
        option4Layout.setOnClickListener(this);
        option5Layout.setOnClickListener(this);
        option6Layout.setOnClickListener(this);
        option7Layout.setOnClickListener(this);
        option8Layout.setOnClickListener(this);
        option9Layout.setOnClickListener(this);
        // Starts read-only: a disabled bar takes no drags and onClick returns early, so input
        // needs setSeekbarEnable(true).
        seekBar.setEnabled(false);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            /**
             * 滑动 结束 回调
             */
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Turns the final position into a value, e.g. progress 40 gives result 40, which
                // is reported as 40 * 2.0 / 100 = 0.8.
                int result = seekBar.getProgress() - progressOffset;
                // Below 5 the bar is parked at 5 but 0.0 is reported; at 95 or more the bar snaps
                // to 100 and 2.0 is reported, so progress 96 yields 2.0 and not 1.92.
                if (result < 5) {
                    //拦截不正确的数值输出
                    seekBar.setProgress(5);
                    result = 0;
                } else if (result >= 95) {
                    //如果超过95 则代表 2 默认展示最大值 100
                    seekBar.setProgress(PROGRESS_100);
                    result = 100;
                }
                double sliderResult = (double) result * 2.0 / 100;
                if (listener != null) listener.changeResult(sliderResult);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored while the bar is disabled, which matches how a disabled bar treats
        // drags.
        if (seekBar != null) {
            if (!seekBar.isEnabled()) {
                return;
            }
        }
        // Each row sets its fixed position and sends its exact value; a tap on row 6, for example,
        // shows 63 and sends 1.25.
        if (v.getId() == R.id.ll_seekbar_1) {
            seekBar.setProgress(PROGRESS_0);
            if (listener != null) listener.changeResult(RESULT_0_00);
        } else if (v.getId() == R.id.ll_seekbar_2) {
            seekBar.setProgress(PROGRESS_13);
            if (listener != null) listener.changeResult(RESULT_0_25);
        } else if (v.getId() == R.id.ll_seekbar_3) {
            seekBar.setProgress(PROGRESS_25);
            if (listener != null) listener.changeResult(RESULT_0_50);
        } else if (v.getId() == R.id.ll_seekbar_4) {
            seekBar.setProgress(PROGRESS_38);
            if (listener != null) listener.changeResult(RESULT_0_75);
        } else if (v.getId() == R.id.ll_seekbar_5) {
            seekBar.setProgress(PROGRESS_50);
            if (listener != null) listener.changeResult(RESULT_1_00);
        } else if (v.getId() == R.id.ll_seekbar_6) {
            seekBar.setProgress(PROGRESS_63);
            if (listener != null) listener.changeResult(RESULT_1_25);
        } else if (v.getId() == R.id.ll_seekbar_7) {
            seekBar.setProgress(PROGRESS_75);
            if (listener != null) listener.changeResult(RESULT_1_50);
        } else if (v.getId() == R.id.ll_seekbar_8) {
            seekBar.setProgress(PROGRESS_88);
            if (listener != null) listener.changeResult(RESULT_1_75);
        } else if (v.getId() == R.id.ll_seekbar_9) {
            seekBar.setProgress(PROGRESS_100);
            if (listener != null) listener.changeResult(RESULT_2_00);
        }
    }

    public void setCallbackListener(OtherSeekBarCallback callback) {
        this.listener = callback;
    }

    public void setSeekBarStatus(double status) {
        // Inverse of the drag mapping: status 1.5 gives 150 / 2 = 75, and the sum with the offset
        // is truncated to an int.
        int progress = (int) ((100 * status) / 2.0d + progressOffset);
        // Above 95 snaps to 100 and below 5 snaps to 0, e.g. status 1.94 gives 97 and shows 100,
        // and status 0.08 gives 4 and shows 0; exactly 95 stays 95.
        if (progress > 95) {
            seekBar.setProgress(PROGRESS_100);
        } else if (progress < 5) {
            seekBar.setProgress(PROGRESS_0);
        } else {
            seekBar.setProgress(progress);
        }
    }

    /**
     * This setter and the two below do nothing when the inflated view was not found.
     */
    public void setSeekBarTitle(String text) {
        if (title != null) title.setText(text);
    }

    public void setSeekbarEnable(boolean status) {
        if (seekBar != null) seekBar.setEnabled(status);
    }

    /**
     * Passes the flag on to LhSeekBar, which decides what is drawn.
     */
    public void setSeekbarMapEnable(boolean drawMap) {
        if (seekBar != null) seekBar.setDrawMap(drawMap);
    }

    /**
     * 显示更新dialog按钮点击
     */
    public void showUpdateView() {
        // Shows the update button and routes its tap to showUpdateDialog; the listener is read at
        // tap time, so it may be set after this call.
        findViewById(R.id.update_value_view).setVisibility(VISIBLE);
        findViewById(R.id.update_value_view).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.showUpdateDialog();
            }
        });
    }
}
