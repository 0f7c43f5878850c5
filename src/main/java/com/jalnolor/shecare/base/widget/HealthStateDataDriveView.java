/*
 * A home-screen health card with two display modes. The first is a container of date, title and
 * analysis texts; the second is an animation frame holding one inflated layout. handleAnimView
 * switches to the frame and setHealthDate switches back to the container. The other setters fill
 * texts and attach ClickAction callbacks to the analysis, expected-date, record-period and
 * pregnancy-index views. setPregnancyIndexValue rates today against a date range. All of this
 * relies on onFinishInflate having bound the child views.
 */
package com.jalnolor.shecare.base.widget;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalnolor.shecare.base.R;
import com.jalnolor.shecare.base.listener.ViewInflater;
import com.jalnolor.shecare.base.utils.RouterUtil;

import date.DateUtils2;

public class HealthStateDataDriveView extends RelativeLayout {

    private TextView                      dateView;
    private TextView                      titleView, editDateView, pregnancyIndexView, pregnancyIndexValueView, analysisView, recordPeriodView, homeRecordPeriodView;
    private FrameLayout                   animLayout;
    private LinearLayout                  containerLayout;

    public HealthStateDataDriveView(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        titleView = findViewById(R.id.healthTitle);
        dateView = findViewById(R.id.healthDate);
        analysisView = findViewById(R.id.healthAnalysis);
        animLayout = findViewById(R.id.animLayout);
        containerLayout = findViewById(R.id.healthContainer);
        recordPeriodView = findViewById(R.id.recordPeriod);
        // recordPeriod must exist in the layout, since it is used here before any null check.
        recordPeriodView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        recordPeriodView.getPaint().setAntiAlias(true);// 设置画笔的抗锯齿效果
        editDateView = findViewById(R.id.editExpectedDate);
        pregnancyIndexView = findViewById(R.id.homePregnancyIndex);
        pregnancyIndexValueView = findViewById(R.id.homePregnancyIndexValue);
        homeRecordPeriodView = findViewById(R.id.homeRecordPeriod);
    }

    public interface ClickAction {
        public void click();
    }

    /**
     * Hides the text container, then swaps whatever is in the animation frame for a fresh
     * inflation of layoutResId sized MATCH_PARENT. It returns the new view so the caller can drive
     * it. It returns null if the frame is missing or the inflater yields nothing; in that case the
     * container stays hidden and the frame stays empty.
     */
    public View handleAnimView(final int layoutResId, final boolean isAnalysis) {
        if (containerLayout != null) {
            containerLayout.setVisibility(GONE);
        }

        if (animLayout != null) {
            // Clearing first keeps at most one child in the frame across repeated calls.
            animLayout.removeAllViews();
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping opens the help route only when isAnalysis is true; otherwise the
                    // listener still consumes the tap but does nothing.
                    if (isAnalysis) {
                        RouterUtil.go("/app/test/paper/help", "testPaperType", "howPeriodWorks");
                    }
                }
            };
            ViewInflater viewInflater = new DefaultViewInflater();
            View view = viewInflater.inflater(LayoutInflater.from(getContext()), layoutResId);
            if (view == null) {
                return null;
            }
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            view.setLayoutParams(layoutParams);
            view.setOnClickListener(listener);
            animLayout.addView(view);
            animLayout.setVisibility(VISIBLE);
            return view;
        }
        return null;
    }

    public void setHealthAnalysis(final int analysisRes) {
    }

    /**
     * Sets the text and replaces any earlier listener; a null callback turns taps into no-ops.
     */
    public void setHealthAnalysis(String analysisRes, final ClickAction callback) {
        if (null == analysisView) {
            return;
        }
        analysisView.setText(analysisRes);
        analysisView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.click();
                }
            }
        });
    }

    /**
     * Restores container mode before the dateView check, so the mode switch happens even when
     * dateView is missing.
     */
    public void setHealthDate(String date) {
        if (containerLayout != null) {
            containerLayout.setVisibility(VISIBLE);
        }
        if (animLayout != null) {
            animLayout.setVisibility(GONE);
        }
        if (null == dateView) {
            return;
        }
        if (TextUtils.isEmpty(date)) {
            dateView.setVisibility(GONE);
        } else {
            dateView.setVisibility(View.VISIBLE);
            dateView.setText(date);
        }
    }

    /**
     * An empty date hides the edit view but leaves any listener set by an earlier call in place.
     */
    public void setBabyBornDateLayout(String date, final ClickAction callback) {

        if (editDateView != null) {
            if (TextUtils.isEmpty(date)) {
                editDateView.setVisibility(GONE);
            } else {
                editDateView.setVisibility(View.VISIBLE);
                editDateView.setText(date);
                editDateView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (callback != null) {
                            callback.click();
                        }
                    }
                });
            }
        }

    }

    /**
     * Reuses the analysis view: it overwrites the text, removes its compound drawables and
     * replaces the listener. Whichever of this and setHealthAnalysis runs last decides what the
     * view shows and does.
     */
    public void setBabyBornLayout(final ClickAction callback) {

        if (analysisView != null) {
            analysisView.setVisibility(View.VISIBLE);
            analysisView.setText(getResources().getString(R.string.baby_born));
            analysisView.setCompoundDrawables(null, null, null, null);
            analysisView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.click();
                    }
                }
            });
        }
    }

    public void setHealthTitle(String title) {
        if (null == titleView) {
            return;
        }
        // An empty title hides the title and both record-period entries. A non-empty one always
        // shows the home entry, while the underlined entry depends on the title match below.
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(GONE);
            recordPeriodView.setVisibility(GONE);
            homeRecordPeriodView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            homeRecordPeriodView.setVisibility(View.VISIBLE);
            titleView.setText(title);
            //标题不是 menstruation_later 时，不显示记录经期的入口
            if (!TextUtils.equals(title, getContext().getString(R.string.menstruation_later))) {
                recordPeriodView.setVisibility(GONE);
            } else {
                recordPeriodView.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Both record-period entries call the same action, and the pregnancy index view calls the
     * second one. Only recordPeriodView is checked for null, and the actions are called without a
     * null check.
     */
    public void setRecordPeriodEvent(final ClickAction recordPeriodAction, final ClickAction pregnancyIndexAction) {
        if (null == recordPeriodView) {
            return;
        }

        recordPeriodView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                recordPeriodAction.click();
            }
        });

        homeRecordPeriodView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                recordPeriodAction.click();
            }
        });
        pregnancyIndexView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pregnancyIndexAction.click();
            }
        });
    }

    /**
     * A start or end of zero or below clears the rating text and stops there.
     */
    public void setPregnancyIndexValue(long foldActualDate, long foldStartDate, long foldEndDate) {
        if (pregnancyIndexValueView == null) {
            return;
        }

        if (foldStartDate <= 0 || foldEndDate <= 0) {
            pregnancyIndexValueView.setText("");
            return;
        }

        // today must be in the same unit as the three arguments for the equality and range tests
        // below to mean anything.
        long today = DateUtils2.getStringToDate(DateUtils2.getSimpleDate());
        // 24 * 60 * 60 = 86400 is one day in seconds, so the rating is highest on foldActualDate
        // and on the day before it. Example: with foldActualDate = D, today = D - 86400 also shows
        // "最高".
        if (today == foldActualDate || today == foldActualDate - 24 * 60 * 60) {
            pregnancyIndexValueView.setText("最高");
            return;
        }

        // Both ends are inclusive: a today equal to foldStartDate or to foldEndDate rates "高", and
        // any other day rates "低".
        if (today >= foldStartDate && today <= foldEndDate) {
            pregnancyIndexValueView.setText("高");
        } else {
            pregnancyIndexValueView.setText("低");
        }
    }

    public HealthStateDataDriveView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HealthStateDataDriveView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
