/*
 * Shows a nine-step ovulation test scale as a LhCardSeekBar with nine tappable labels, mapping bar
 * progress 0 to 100 onto the results 0, 5, 10, 15, 20, 25, 45, 65 and 80. The constructor inflates
 * the layout, finds the bar, the title and the labels, and starts with the bar disabled. While the
 * bar is enabled, a label tap moves the bar to that step and reports its result to
 * SeekBarCallback. Releasing a drag snaps the bar to the step its progress falls in and reports
 * that result. setSeekBarStatus goes the other way, moving the bar to the step for a stored result
 * without reporting it.
 */
package com.jalnolor.shecare.common.baseview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.jalnolor.shecare.R;

public class OvulationCardSeekBar extends LinearLayout implements View.OnClickListener {

    /**
     * Bar position of each step, 12.5 apart across 0 to 100 with halves rounded up; the drag
     * handler also uses them as range bounds.
     */
    public static final int PROGRESS_0 = 0;
    public static final int PROGRESS_13 = 13;
    public static final int PROGRESS_25 = 25;
    public static final int PROGRESS_38 = 38;
    public static final int PROGRESS_50 = 50;
    public static final int PROGRESS_63 = 63;
    public static final int PROGRESS_75 = 75;
    public static final int PROGRESS_88 = 88;
    public static final int PROGRESS_100 = 100;

    /**
     * Result of each step, paired in order with the positions above. The gaps are uneven: 5 each
     * up to 25, then 20, 20 and 15.
     */
    private final int RESULT_0 = 0;
    private final int RESULT_5 = 5;
    private final int RESULT_10 = 10;
    private final int RESULT_15 = 15;
    private final int RESULT_20 = 20;
    private final int RESULT_25 = 25;
    private final int RESULT_45 = 45;
    private final int RESULT_65 = 65;
    private final int RESULT_80 = 80;

    /**
     * Label layouts for the nine steps, lowest first: ll_seekbar_1 is result 0 and ll_seekbar_9 is
     * 80.
     */
    private LinearLayout itemLayout1, itemLayout2, itemLayout3, itemLayout4, itemLayout5;
    private LinearLayout itemLayout6, itemLayout7, itemLayout8, itemLayout9;

    private LhCardSeekBar seekBar;

    private TextView titleView;

    public OvulationCardSeekBar(Context context) {
        this(context, null);
    }

    public OvulationCardSeekBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OvulationCardSeekBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with this view as root attaches the layout's children here, so the lookups
        // below find them.
        LayoutInflater.from(context).inflate(R.layout.activity_show_lh_card_seekbar, this);
        seekBar = (LhCardSeekBar) findViewById(R.id.seekBar_shecare);
        titleView = (TextView) findViewById(R.id.seekbarTitle);
        itemLayout1 = (LinearLayout) findViewById(R.id.ll_seekbar_1);
        itemLayout2 = (LinearLayout) findViewById(R.id.ll_seekbar_2);
        itemLayout3 = (LinearLayout) findViewById(R.id.ll_seekbar_3);
        itemLayout4 = (LinearLayout) findViewById(R.id.ll_seekbar_4);
        itemLayout5 = (LinearLayout) findViewById(R.id.ll_seekbar_5);
        itemLayout6 = (LinearLayout) findViewById(R.id.ll_seekbar_6);
        itemLayout7 = (LinearLayout) findViewById(R.id.ll_seekbar_7);
        itemLayout8 = (LinearLayout) findViewById(R.id.ll_seekbar_8);
        itemLayout9 = (LinearLayout) findViewById(R.id.ll_seekbar_9);

        itemLayout1.setOnClickListener(this);
        itemLayout2.setOnClickListener(this);
        itemLayout3.setOnClickListener(this);
        itemLayout4.setOnClickListener(this);
        itemLayout5.setOnClickListener(this);
        itemLayout6.setOnClickListener(this);
        itemLayout7.setOnClickListener(this);
        itemLayout8.setOnClickListener(this);
        itemLayout9.setOnClickListener(this);

        // Starts disabled, so dragging and label taps both do nothing until
        // setSeekbarEnable(true).
        seekBar.setEnabled(false);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Each range includes its lower bound and excludes the next. A release at 30 falls
                // in 25 to 37, so the bar snaps to 25 and result 10 is reported.
                int progress = seekBar.getProgress();
                // With no callback the bar is not snapped either and stays where it was released.
                if (null == callback) {
                    return;
                }
                if (progress < PROGRESS_13) {// 0
                    // The bar is moved to the step position before the result is reported.
                    setSeekBarStatus(RESULT_0);
                    callback.changeResult(RESULT_0);
                } else if (progress >= PROGRESS_13 && progress < PROGRESS_25) {// 5
                    setSeekBarStatus(RESULT_5);
                    callback.changeResult(RESULT_5);
                } else if (progress >= PROGRESS_25 && progress < PROGRESS_38) {// 10
                    setSeekBarStatus(RESULT_10);
                    callback.changeResult(RESULT_10);
                } else if (progress >= PROGRESS_38 && progress < PROGRESS_50) {// 15
                    setSeekBarStatus(RESULT_15);
                    callback.changeResult(RESULT_15);
                } else if (progress >= PROGRESS_50 && progress < PROGRESS_63) {// 20
                    setSeekBarStatus(RESULT_20);
                    callback.changeResult(RESULT_20);
                } else if (progress >= PROGRESS_63 && progress < PROGRESS_75) {// 25
                    setSeekBarStatus(RESULT_25);
                    callback.changeResult(RESULT_25);
                } else if (progress >= PROGRESS_75 && progress < PROGRESS_88) {// 45
                    setSeekBarStatus(RESULT_45);
                    callback.changeResult(RESULT_45);
                } else if (progress >= PROGRESS_88 && progress < PROGRESS_100) {// 65
                    setSeekBarStatus(RESULT_65);
                    callback.changeResult(RESULT_65);
                } else if (progress >= PROGRESS_100) {// 80
                    setSeekBarStatus(RESULT_80);
                    callback.changeResult(RESULT_80);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Label taps are ignored while the bar is disabled, matching the bar's own refusal of
        // drags.
        if (null != seekBar && !seekBar.isEnabled()) {
            return;
        }
        // Setting progress from code does not call onStopTrackingTouch, so each branch reports its
        // result here itself. The position is already a step, so no snapping is needed.
        if (v.getId() == R.id.ll_seekbar_1) {
            seekBar.setProgress(PROGRESS_0);
            if (null != callback) {
                callback.changeResult(RESULT_0);
            }
        } else if (v.getId() == R.id.ll_seekbar_2) {
            seekBar.setProgress(PROGRESS_13);
            if (null != callback) {
                callback.changeResult(RESULT_5);
            }
        } else if (v.getId() == R.id.ll_seekbar_3) {
            seekBar.setProgress(PROGRESS_25);
            if (null != callback) {
                callback.changeResult(RESULT_10);
            }
        } else if (v.getId() == R.id.ll_seekbar_4) {
            seekBar.setProgress(PROGRESS_38);
            if (null != callback) {
                callback.changeResult(RESULT_15);
            }
        } else if (v.getId() == R.id.ll_seekbar_5) {
            seekBar.setProgress(PROGRESS_50);
            if (null != callback) {
                callback.changeResult(RESULT_20);
            }
        } else if (v.getId() == R.id.ll_seekbar_6) {
            seekBar.setProgress(PROGRESS_63);
            if (null != callback) {
                callback.changeResult(RESULT_25);
            }
        } else if (v.getId() == R.id.ll_seekbar_7) {
            seekBar.setProgress(PROGRESS_75);
            if (null != callback) {
                callback.changeResult(RESULT_45);
            }
        } else if (v.getId() == R.id.ll_seekbar_8) {
            seekBar.setProgress(PROGRESS_88);
            if (null != callback) {
                callback.changeResult(RESULT_65);
            }
        } else if (v.getId() == R.id.ll_seekbar_9) {
            seekBar.setProgress(PROGRESS_100);
            if (null != callback) {
                callback.changeResult(RESULT_80);
            }
        }
    }

    /**
     * Receives the chosen result, which is one of the nine values, and the request raised by
     * tapping the update view.
     */
    public interface SeekBarCallback {

        /* 0, 5, 10, 15, 20, 25, 45, 65, 80 */
        void changeResult(int result);

        void showUpdateDialog();
    }

    /**
     * Null until setCallbackListener is called; every report is skipped while it is null.
     */
    private SeekBarCallback callback = null;

    public void setCallbackListener(SeekBarCallback callBack) {
        this.callback = callBack;
    }

    /**
     * Maps a result to its bar position without calling the callback. Any other value, such as 30,
     * falls to default and leaves the bar where it is.
     */
    public void setSeekBarStatus(int status_ovulation_test) {
        switch (status_ovulation_test) {
            case RESULT_0 :
                seekBar.setProgress(PROGRESS_0);
                break;
            case RESULT_5 :
                seekBar.setProgress(PROGRESS_13);
                break;
            case RESULT_10 :
                seekBar.setProgress(PROGRESS_25);
                break;
            case RESULT_15 :
                seekBar.setProgress(PROGRESS_38);
                break;
            case RESULT_20 :
                seekBar.setProgress(PROGRESS_50);
                break;
            case RESULT_25 :
                seekBar.setProgress(PROGRESS_63);
                break;
            case RESULT_45 :
                seekBar.setProgress(PROGRESS_75);
                break;
            case RESULT_65 :
                seekBar.setProgress(PROGRESS_88);
                break;
            case RESULT_80 :
                seekBar.setProgress(PROGRESS_100);
                break;
            default :
                break;
        }
    }

    /**
     * Does nothing if the layout has no seekbarTitle view.
     */
    public void setSeekBarTitle(String format) {
        if (null != titleView) {
            titleView.setText(format);
        }
    }

    /**
     * Enabling also lets label taps through, since onClick checks the bar's enabled state.
     */
    public void setSeekbarEnable(boolean enable) {
        if (null != seekBar) {
            seekBar.setEnabled(enable);
        }
    }

    /**
     * Passes the flag to the bar's setDrawMap.
     */
    public void setSeekbarMapEnable(boolean drawMap) {
        if (null != seekBar) {
            seekBar.setDrawMap(drawMap);
        }
    }

    public void showUpdateView() {
        // The layout must contain update_value_view, as it is used without a null check. Each call
        // replaces its click listener, and nothing here hides it again.
        View view = findViewById(R.id.update_value_view);
        view.setVisibility(View.VISIBLE);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != callback) {
                    callback.showUpdateDialog();
                }
            }
        });
    }
}
