/*
 * Builds the popup that the temperature chart shows for a highlighted day, listing the cycle day,
 * the temperature reading, the test-paper results, the ultrasound value and any abnormal note for
 * that x position. refreshContent reads the static per-x maps held by BBTLineChart to decide which
 * rows have data. For each present row it queries the local database for that day's records, keeps
 * the record with the highest result and formats one line per paper family into a StringBuffer.
 * The buffers are then styled with spans and pushed into the TextViews. getOffset and getRect
 * position the popup, and onTouchEvent turns short taps on it into clicks on the two lockable
 * rows.
 */
package com.jalnolor.shecare.curve.mpchart;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.activity.bultra.contract.BultraDataRepository;
import com.jalnolor.shecare.activity.preganecy.model.PregnancyInfoRepository;
import com.jalnolor.shecare.base.eventbus.ChangeTabEvent;
import com.jalnolor.shecare.base.utils.RouteNavigator;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.common.CenteredImageSpan;
import com.jalnolor.shecare.common.al.DayUnitDSOutput;
import com.jalnolor.shecare.common.eventbusmsg.RecordInfo;
import com.jalnolor.shecare.common.TemperatureUtils;
import com.jalnolor.shecare.http.model.BUltraDataInfo;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.record.bean.UserRecordData;
import com.jalnolor.shecare.record.bean.UserTemperatureInfo;
import com.jalnolor.shecare.server.DbProvider;
import com.jalnolor.shecare.server.StatisticsReporter;
import com.jalnolor.shecare.utils.PaperRatioUtils;
import com.jalnolor.shecare.utils.WebUrls;
import date.DateUtils2;
import paperlock.PaperLockUtils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Custom implementation of the MarkerView.
 */
public class ChartMarkerView extends MarkerView {
    /**
     * Longest press, in milliseconds, that onTouchEvent still treats as a tap on a locked row; a
     * press of 500 ms or more is ignored.
     */
    private static final int CLICK_MAX_DURATION = 500;

    /**
     * Maps a chart x value to whether that day's record has intercourse marked; it is rebuilt from
     * the record list each time fillSexRecordMap runs.
     */
    private Map<Float, Boolean> sexRecordMap = new HashMap<>();
    /**
     * Records loaded for the chart's visible date range by getUserRecordDataList; fillSexRecordMap
     * replaces the list on each run.
     */
    private List<UserRecordData> userRecordDataList;
    /**
     * Becomes true once the highlighted day appears in BBTLineChart.abnormalMap; no line in this
     * class sets it back to false, so it stays true for later highlights of the same marker
     * instance.
     */
    private boolean hasAbnormalRecord = false;

    /**
     * Static x value of the entry most recently passed to refreshContent; getOffset reads it, so
     * the offset always follows the last refreshed entry, including the shifted value used in the
     * magnified mode.
     */
    public static float currentXValue;
    /**
     * Wrapper of all rows; hiding it leaves the marker empty when the day has no data in any
     * series.
     */
    private LinearLayout containerLayout;
    /**
     * One TextView per row. Each refreshContent pass sets every row either VISIBLE with new text
     * or GONE, so no row keeps stale text from an earlier day.
     */
    private TextView dateTv, bbtTv, periodTv, lhTv, lhBoxTv, lhOtherTv, bultraTv,
            fshBoxTv, hcgOtherTv, hcgBoxTv, hcgBoxLdTv, hcgMulCardTv, abnormalTv;

    private ImageView heartIv;

    /**
     * Wall-clock time of the last ACTION_DOWN, compared on ACTION_UP to tell a tap from a long
     * press.
     */
    private long touchDownTimeMillis;

    /**
     * Looks up the row views in the inflated layout and then loads the record list once, so the
     * record map reflects the data at construction time.
     */
    public ChartMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        containerLayout = findViewById(R.id.container);

        dateTv = findViewById(R.id.date_tv);
        periodTv = findViewById(R.id.period_tv);
        bbtTv = findViewById(R.id.bbt_tv);

        lhBoxTv = findViewById(R.id.lh_box_tv);
        lhTv = findViewById(R.id.lh_tv);
        lhOtherTv = findViewById(R.id.lh_other_tv);
        hcgOtherTv = findViewById(R.id.hcg_other_tv);
        hcgBoxTv = findViewById(R.id.hcg_box_tv);
        hcgBoxLdTv = findViewById(R.id.hcg_box_ld_tv);
        hcgMulCardTv = findViewById(R.id.hcg_mul_card_tv);
        heartIv = findViewById(R.id.heart);
        fshBoxTv = findViewById(R.id.fsh_box_tv);
        bultraTv = findViewById(R.id.bultra_tv);
        abnormalTv = findViewById(R.id.abnormal_tv);

        // Runs after the views are bound; it needs the Context from super to query the records.
        fillSexRecordMap();
    }

    /**
     * Fills sexRecordMap from the chart's date range, converting each record date to its x value
     * first.
     */
    private void fillSexRecordMap() {
        sexRecordMap.clear();
        userRecordDataList = getUserRecordDataList();
        for (int i = 0, size = userRecordDataList.size(); i < size; i++) {
            UserRecordData userRecordData = userRecordDataList.get(i);
            float xAxisValue;
            try {
                // A record whose date cannot be mapped to an x value is logged and skipped, so a
                // single bad date does not stop the loop.
                xAxisValue = BBTLineUtil.getXAxisValue(userRecordData.getRecordDate());
            } catch (Exception e) {
                e.printStackTrace();
                Logger.i("getXAxisValue出现异常:" + e.getMessage());
                continue;
            }
            boolean isHaveSex = userRecordData.isCopulationHaveSex();
            // If two records map to the same x value, the later one in list order overwrites the
            // earlier flag.
            sexRecordMap.put(xAxisValue, isHaveSex);
        }
    }

    /**
     * Tests whether a point, given in the parent's coordinates, falls inside a child view. The
     * array is changed in place: first shifted by the child's left and top, then mapped through
     * the inverse of the child's transform when it has one.
     */
    private static boolean isTouchWithinView(View view, float[] touchPoint) {
        // Moves the point from the parent's space into the child's own space, before any scale or
        // rotation is undone.
        touchPoint[0] = touchPoint[0] - view.getLeft();
        touchPoint[1] = touchPoint[1] - view.getTop();
        Matrix inverse = view.getMatrix();
        // The identity check skips the inversion for the usual case where the child has no
        // transform.
        if (!inverse.isIdentity()) {
            inverse.invert(inverse);
            inverse.mapPoints(touchPoint);
        }

        float x = touchPoint[0];
        float y = touchPoint[1];
        // Bounds are half-open: x equal to the width or y equal to the height counts as outside.
        return x >= 0 && y >= 0 && x < view.getWidth() && y < view.getHeight();
    }

    /**
     * Returns the user's records from the start day of the visible range up to now, with times in
     * seconds since the epoch.
     */
    private List<UserRecordData> getUserRecordDataList() {
        long maxDate = System.currentTimeMillis() / 1000;
        // The range reaches back minXValue minus half a day from now; for example, with minXValue
        // 30 it starts 29.5 days (2,548,800 seconds) before the current second.
        long minX = (long) (maxDate - (BBTLineChart.minXValue - 0.5f) * 24 * 3600f);
        // Truncates to a multiple of 86,400 seconds, which is the start of that day in UTC, so the
        // first day's records are loaded whole.
        long minDate = minX - minX % (24 * 3600);

        if (BBTLineChart.fillFromStart) {
            // When the chart fills from the start, the upper bound is pushed MIN_X minus one days
            // past now, so records with future dates are included.
            maxDate = maxDate + (BBTLineChart.MIN_X - 1) * 24 * 3600;
        }
        return UserRecordData.getUserRecordDataList(getContext(), AppSessionState.getInstance().getUserName(), minDate, maxDate);
    }

    /**
     * Centers the marker horizontally on the point with a 10-pixel nudge right; for a
     * 200-pixel-wide marker the x offset is -100 + 10 = -90.
     */
    @Override
    public MPPointF getOffset() {
        int offHalfLength = -(getWidth() / 2);

        Float value = BBTLineChart.bbtPointValues.get(currentXValue);
        // When the temperature at the current x is within 0.3 of fillLineWidth or higher, the
        // marker is centered vertically on the point; otherwise, including when there is no
        // temperature, it sits fully above the point with a 20-pixel gap.
        return new MPPointF(offHalfLength + 10, (value != null && value >= BBTLineChart.fillLineWidth - 0.3) ?
                -getHeight() / 2 :
                -(getHeight() + 20));
    }

    /**
     * Screen rectangle the marker covers, built from the drawing position and getOffset;
     * onTouchEvent uses its top-left corner to turn event coordinates into marker coordinates.
     */
    public Rect getRect() {
        MPPointF offset = getOffset();
        return new Rect(
                (int) (drawingPosX + offset.getX()),
                (int) (drawingPosY + offset.getY()),
                (int) (drawingPosX + getWidth() + offset.getX()),
                (int) (drawingPosY + getHeight() + offset.getY())
        );
    }

    /**
     * Routes a short tap on the marker to whichever lockable row it lands on. Both ACTION_DOWN and
     * ACTION_UP still reach the base handler, whose return value is passed back.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Uses wall-clock time rather than the event's own timestamp; both ends are
                // measured the same way, so the difference is consistent.
                touchDownTimeMillis = Calendar.getInstance().getTimeInMillis();
                break;
            case MotionEvent.ACTION_UP:
                // For example, a release 300 ms after the press counts as a tap; a release at 600
                // ms does nothing here.
                if (Calendar.getInstance().getTimeInMillis() - touchDownTimeMillis < CLICK_MAX_DURATION) {
                    // The rect's left and top are subtracted so the point is relative to the
                    // marker; isTouchWithinView then subtracts the row's own position.
                    Rect rect = getRect();
                    // A row is only hit-tested when it has a click listener, which refreshContent
                    // sets only in its locked state. The LH row is checked first, so at most one
                    // row receives the click.
                    if (lhOtherTv != null && lhOtherTv.hasOnClickListeners() &&
                            isTouchWithinView(lhOtherTv, new float[]{event.getX() - rect.left, event.getY() - rect.top})) {
                        lhOtherTv.performClick();
                    } else if (hcgOtherTv != null && hcgOtherTv.hasOnClickListeners() &&
                            isTouchWithinView(hcgOtherTv, new float[]{event.getX() - rect.left, event.getY() - rect.top})) {
                        hcgOtherTv.performClick();
                    }
                }
                break;
        }
        // The base handler runs for every action, including taps already passed on to a row.
        return super.onTouchEvent(event);
    }

    /**
     * Fills every row for the highlighted entry. The steps run in this order: read the chart maps,
     * hide the whole marker if all are empty, otherwise build the date and temperature rows, build
     * one text buffer per paper family, style and show each buffer, and finally hand over to the
     * base class.
     */
    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // Stored in the static field before any lookup so that getOffset, which the chart calls
        // after this method, uses the same x.
        currentXValue = e.getX();

        // Each chart map is keyed by x value; a missing key gives null, and the checks below treat
        // null and negative values as "no data". Temperature alone treats zero as empty.
        Float bbtValue = BBTLineChart.bbtPointValues.get(currentXValue);
        Float lhBoxMaxResult = BBTLineChart.pointValueMapM.get(currentXValue);
        Float lhMaxResult = BBTLineChart.bbtValuesByX.get(currentXValue);
        Float lhJxMaxResult = BBTLineChart.jxPointValues.get(currentXValue);
        Float hcgMaxResult = BBTLineChart.maxHcgResultByX.get(currentXValue);
        Float hcgBoxMaxResult = BBTLineChart.hcgValuesByX.get(currentXValue);
        Float hcgBoxLdMaxResult = BBTLineChart.fourthPointValues.get(currentXValue);
        Float hcgMulCardMaxResult = BBTLineChart.hcgMulCardResultByX.get(currentXValue);
        Float hcgOtherMaxResult = BBTLineChart.hcgPointValues.get(currentXValue);
        Float lhCardMaxResult = BBTLineChart.lhMaxByX.get(currentXValue);
        Float lhOtherResult = BBTLineChart.pointValueMapN.get(currentXValue);
        Float fshBoxMaxResult = BBTLineChart.fshValuesByX.get(currentXValue);
        Float bultraMaxValue = BBTLineChart.bbtMaxByX.get(currentXValue);

        // The marker is hidden only when every series is absent at this x: all paper and
        // ultrasound values null or negative and the temperature null or zero. A single valid
        // series keeps it visible.
        if ((bultraMaxValue == null || bultraMaxValue < 0)
                && (bbtValue == null || bbtValue == 0)
                && (lhOtherResult == null || lhOtherResult < 0)
                && (lhMaxResult == null || lhMaxResult < 0)
                && (lhJxMaxResult == null || lhJxMaxResult < 0)
                && (hcgMaxResult == null || hcgMaxResult < 0)
                && (hcgMulCardMaxResult == null || hcgMulCardMaxResult < 0)
                && (hcgOtherMaxResult == null || hcgOtherMaxResult < 0)
                && (lhCardMaxResult == null || lhCardMaxResult < 0)
                && (lhBoxMaxResult == null || lhBoxMaxResult < 0)
                && (hcgBoxMaxResult == null || hcgBoxMaxResult < 0)
                && (hcgBoxLdMaxResult == null || hcgBoxLdMaxResult < 0)
                && (fshBoxMaxResult == null || fshBoxMaxResult < 0)) {
            // In this branch the base refreshContent is not called, so the marker keeps the size
            // from its last visible refresh.
            containerLayout.setVisibility(View.GONE);


        } else {
            containerLayout.setVisibility(View.VISIBLE);
            long dateTime;
            // Stays 0 outside the magnified mode. Each later record loop uses realDate > 0 to
            // decide whether to filter records to a window of time within the day.
            long realDate = 0;

            // At magnification level 3 the x value is first shifted down by a fixed 0.083333336
            // and then converted to both the day and a start time within the day; the shifted
            // value also replaces currentXValue for the rest of this method.
            if (getChartView() != null && getChartView().getXAxis().mMagnification == 3) {
                currentXValue = currentXValue - 0.083333336f;
                dateTime = BBTLineUtil.getScaleDayTime12Seconds(currentXValue);
                realDate = BBTLineUtil.getScaleDateTime12Seconds(currentXValue);
            } else {
                dateTime = BBTLineUtil.getDayTime12Seconds(currentXValue);
            }

            // Cycle data is looked up by the day's time; a missing entry gives dayOfCycle 0, which
            // selects the "no cycle" text below.
            DayUnitDSOutput dayUnitDSOutput = App.DayUnitDSOutputMap.get(dateTime);
            int dayOfCycle = dayUnitDSOutput == null ? 0 : dayUnitDSOutput.dayOfCycle;

            // The day as a date string, used as the key for every database query below; a null
            // date skips all the paper and ultrasound rows.
            String date = DateUtils2.getDateTimeStr2bitYMD(dateTime);
            // 当天没有周期信息
            if (dayOfCycle == 0) {
                dateTv.setText(DateUtils2.getDateTimeStr2bitZHOrOtherYMD(dateTime) + " " + getContext().getString(R.string.chart_no_cycle));
            } else {
                String period;
                // In the pregnancy state dayOfCycle is shown as weeks and days: day 45 gives week
                // 6 and "+3", while day 42 gives week 6 with the week-only string.
                if (dayUnitDSOutput.isHuaiyunState()) {
                    int week = dayOfCycle / 7;
                    int day = dayOfCycle % 7;
                    if (day == 0) {
                        period = String.format(getContext().getString(R.string.pregnancy_week), week + "");
                    } else {
                        // Newlines are removed from the resource string so the date and period
                        // stay on a single line.
                        period = String.format(getContext().getString(R.string.pregnancy_week_day).replace("\n", ""), week + "", "+" + day);
                    }
                } else {
                    // Outside pregnancy the raw cycle day number is shown.
                    period = String.format(getContext().getString(R.string.period_day), dayOfCycle + "");
                }
                dateTv.setText(DateUtils2.getDateTimeStr2bitZHOrOtherYMD(dateTime) + " " + period);
            }
            // The temperature row and, further down, the abnormal row appear only when a date
            // exists and the temperature is above zero.
            if (date != null && bbtValue != null && bbtValue.floatValue() > 0) {
                List<UserTemperatureInfo> userTemperatureInfoList = DbProvider.getInstance(getContext()).getDBManager().getSelectedDayBBTTemperatureList(AppSessionState.getInstance().getUserName(), date);
                long mTTime = 0;
                // In magnified mode the time shown is the last reading, in list order, that falls
                // within 14,400 seconds (four hours) from realDate; if none match, mTTime stays 0.
                if (realDate > 0) {

                    for (int i = 0; i < userTemperatureInfoList.size(); i++) {
                        long rTime = userTemperatureInfoList.get(i).getMeasureTime();
                        if (rTime >= realDate && rTime < realDate + 4 * 60 * 60) {
                            mTTime = rTime;
                        }

                    }
                } else {
                    // In normal mode the time comes from the last reading in the returned list for
                    // that day.
                    if (userTemperatureInfoList.size() > 0) {
                        mTTime = userTemperatureInfoList.get(userTemperatureInfoList.size() - 1).getMeasureTime();
                    }
                }

                String bbtTime;
                if (!DateFormat.is24HourFormat(getContext())) {// 非24小时制
                    bbtTime = DateUtils2.getAHourAndMinuteBySeconds(mTTime);
                } else {// 24小时制
                    bbtTime = DateUtils2.getHourAndMinuteBySeconds(mTTime);
                }
                // String.valueOf(36.5f) gives "36.5", which has four characters, so a zero is
                // added to show "36.50"; "36.45" already has five characters and is left as it is.
                String bbtDisplayText = String.valueOf(bbtValue);
                // 显示4位数字，比如35.40
                if (bbtDisplayText.length() == 4) {
                    bbtDisplayText = bbtDisplayText + "0";
                }
                bbtTv.setVisibility(View.VISIBLE);

                String tempDisplayText = getContext().getString(R.string.bbt) + ": " + bbtDisplayText + TemperatureUtils.getTempUnit() + " " + bbtTime;
                SpannableString spString = new SpannableString(tempDisplayText);
                // Greys the text from character index 5 to the end. The index is fixed and does
                // not depend on the length of the translated label.
                spString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_999999)), 5, tempDisplayText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                bbtTv.setText(spString);
            } else {
                bbtTv.setVisibility(View.GONE);
            }

            // One buffer per output row. An empty buffer at the end means the row is hidden, so
            // each section below only appends when it found a record to show.
            StringBuffer lhDateTimeBuffer = new StringBuffer();
            StringBuffer lhOtherBuffer = new StringBuffer();
            StringBuffer hcgMulCardBuffer = new StringBuffer();
            StringBuffer lhBoxBuffer = new StringBuffer();
            StringBuffer hcgPaperBuffer = new StringBuffer();
            StringBuffer hcgBoxLdBuffer = new StringBuffer();
            StringBuffer fshBuffer = new StringBuffer();
            StringBuffer hcgOtherBuffer = new StringBuffer();
            StringBuffer bultraBuffer = new StringBuffer();

            // Without a date string no record query is made, and every paper and ultrasound row
            // falls through to GONE.
            if (date != null) {
                // Records queried with code 0 are shared by the first two LH sections below, which
                // then filter by paper shape.
                List<RecordInfo> recordInfoList = DbProvider.getInstance(getContext()).getDBManager()
                        .getRecordChartLHAsc(date, 0);
                // This section uses shapes 0 and 5 from the shared list and keeps the record with
                // the highest ratio.
                if (lhMaxResult != null && lhMaxResult > -1) {
                    double ratio = -1;
                    String ovulationTestTime = null;
                    RecordInfo recordInfo = null;
                    if (recordInfoList != null && recordInfoList.size() > 0) {
                        for (RecordInfo info : recordInfoList) {
                            // Other shapes in the same list are ignored here; shapes 1 and 4 are
                            // handled by the card section below.
                            if (info.getPaperShape() == 0 || info.getPaperShape() == 5) {
                                // In magnified mode a record counts only if its test time is at or
                                // after realDate and less than 14,400 seconds later.
                                if (realDate > 0) {
                                    long rTime = DateUtils2.getStringToDate(info.getLHDate());
                                    if (rTime < realDate || rTime >= realDate + 4 * 60 * 60) {
                                        continue;
                                    }
                                }

                                double testRatio = info.calcRatioResult();
                                // The comparison is strict, so when two records tie, the earlier
                                // one in list order wins. Since ratio starts at -1, any record
                                // with a ratio of -1 or lower is never chosen.
                                if (testRatio > ratio) {
                                    ratio = testRatio;
                                    ovulationTestTime = info.getLHDate();
                                    recordInfo = info;
                                }
                            }
                        }
                    }

                    if (ovulationTestTime != null && recordInfo != null) {
                        String ovulationTestResult;

                        if (recordInfo.getPeak() == 1) {
                            ovulationTestResult = App.getAppString(R.string.record_ovulation_test_result_peak);
                        } else {
                            // The peak flag overrides the bands. Otherwise: below 0.5 is negative,
                            // below 0.8 is weak positive, 1 or above is strong positive except on
                            // shape 5, and everything else is positive. For example, ratio 1.2 on
                            // shape 0 gives strong positive, but on shape 5 it gives positive;
                            // ratio 0.9 gives positive.
                            ovulationTestResult = ratio < 0.5 ?
                                    App.getAppString(R.string.record_ovulation_test_result_negative)
                                    : (ratio < 0.8 ?
                                    App.getAppString(R.string.record_ovulation_test_result_weak_positive)
                                    : (ratio >= 1 && recordInfo.getPaperShape() != 5 ?
                                    App.getAppString(R.string.record_ovulation_test_result_strong_positive)
                                    : App.getAppString(R.string.record_ovulation_test_result_positive)));

                        }

                        lhTv.setVisibility(View.VISIBLE);

                        String lhDateByHour;
                        if (!DateFormat.is24HourFormat(getContext())) {// 非24小时制
                            lhDateByHour = DateUtils2.getAHourAndMinuteBySeconds(DateUtils2.getStringToLong(ovulationTestTime) / 1000);
                        } else {// 24小时制
                            lhDateByHour = DateUtils2.getHourAndMinuteBySeconds(DateUtils2.getStringToLong(ovulationTestTime) / 1000);
                        }
                        // The first possible line of the LH row, so no leading newline is needed;
                        // the later sections add "\n" only when the buffer already has text.
                        lhDateTimeBuffer.append(getContext().getString(R.string.ovulation_test_shecare) + ": " + PaperRatioUtils.formatRatioStr(recordInfo.calcRatioResult()) + " " + ovulationTestResult + " " + lhDateByHour);
                    }
                }

                // Card papers of shapes 1 and 4 from the same list are chosen by highest ratio,
                // and the chosen record's converted LH result is kept with it.
                if (lhCardMaxResult != null && lhCardMaxResult > -1) {
                    double ratio = -1;
                    int testResult = -1;
                    String ovulationTest1Time = null;
                    RecordInfo recordInfo1 = null;
                    if (recordInfoList != null && recordInfoList.size() > 0) {
                        for (RecordInfo info : recordInfoList) {
                            if (info.getPaperShape() == 1 || info.getPaperShape() == 4) {
                                if (realDate > 0) {
                                    long rTime = DateUtils2.getStringToDate(info.getLHDate());
                                    if (rTime < realDate || rTime >= realDate + 4 * 60 * 60) {
                                        continue;
                                    }
                                }
                                // Computed for each record, but only the value of the record that
                                // wins on ratio is kept; it is used only for shape 1.
                                int lhResult = PaperRatioUtils.calcLhResult(info.getLHResult());

                                double ratio1 = info.calcRatioResult();
                                if (ratio1 > ratio) {
                                    ratio = ratio1;
                                    ovulationTest1Time = info.getLHDate();
                                    recordInfo1 = info;
                                    testResult = lhResult;
                                }
                            }
                        }
                        // The shown number is capped at 80; a converted result of 95 displays as
                        // 80. The cap is applied only when the list is not empty.
                        if (testResult > 80) {
                            testResult = 80;
                        }
                    }

                    if (ovulationTest1Time != null && recordInfo1 != null) {
                        String ovulationTest1Result;

                        // Shape 4 uses ratio bands with a plain 1.0 cutoff for strong positive.
                        // Shape 1 shows only the peak label, or nothing when the record is not a
                        // peak.
                        if (recordInfo1.getPaperShape() != 1) {
                            if (recordInfo1.getPeak() == 1) {
                                ovulationTest1Result = App.getAppString(R.string.record_ovulation_test_result_peak);
                            } else {
                                ovulationTest1Result = ratio < 0.5 ? App.getAppString(R.string.record_ovulation_test_result_negative)
                                        : (ratio < 0.8 ? App.getAppString(R.string.record_ovulation_test_result_weak_positive)
                                        : (ratio < 1 ? App.getAppString(R.string.record_ovulation_test_result_positive)
                                        : App.getAppString(R.string.record_ovulation_test_result_strong_positive)));
                            }

                        } else {
                            ovulationTest1Result = recordInfo1.getPeak() == 1 ?
                                    App.getAppString(R.string.record_ovulation_test_result_peak) : "";

                        }
                        lhTv.setVisibility(View.VISIBLE);

                        String lhDateByHour1;
                        if (!DateFormat.is24HourFormat(getContext())) {// 非24小时制
                            lhDateByHour1 = DateUtils2.getAHourAndMinuteBySeconds(DateUtils2.getStringToLong(ovulationTest1Time) / 1000);
                        } else {// 24小时制
                            lhDateByHour1 = DateUtils2.getHourAndMinuteBySeconds(DateUtils2.getStringToLong(ovulationTest1Time) / 1000);
                        }
                        if (recordInfo1.getPaperShape() != 1) {
                            lhDateTimeBuffer.append((TextUtils.isEmpty(lhDateTimeBuffer) ? "" : "\n") + getContext().getString(R.string.ovulation_test_shecare_card) + ": " + PaperRatioUtils.formatRatioStr(recordInfo1.calcRatioResult()) + " " + ovulationTest1Result + " " + lhDateByHour1);
                        } else {
                            // For shape 1 the line shows the capped number instead of the
                            // formatted ratio.
                            lhDateTimeBuffer.append((TextUtils.isEmpty(lhDateTimeBuffer) ? "" : "\n") + getContext().getString(R.string.ovulation_test_shecare_card) + ": " + testResult
                                    + " " + ovulationTest1Result + " " + lhDateByHour1);
                        }
                    }
                }

                // Queried separately with code 2; every returned record is a candidate, with no
                // shape filter, and the highest ratio wins.
                if (lhJxMaxResult != null && lhJxMaxResult > -1) {

                    // This list is read only when the chart has a value at this x, so days without
                    // one skip the query.
                    List<RecordInfo> recordInfoList1 = DbProvider.getInstance(getContext()).getDBManager()
                            .getRecordChartLHAsc(date, 2);
                    double ratio = -1;
                    String ovulationTest1Time = null;
                    RecordInfo recordInfo1 = null;
                    if (recordInfoList1 != null && recordInfoList1.size() > 0) {
                        for (RecordInfo info : recordInfoList1) {
                            if (realDate > 0) {
                                long rTime = DateUtils2.getStringToDate(info.getLHDate());
                                if (rTime < realDate || rTime >= realDate + 4 * 60 * 60) {
                                    continue;
                                }
                            }
                            double r1 = info.calcRatioResult();
                            if (r1 > ratio) {
                                ratio = r1;
                                ovulationTest1Time = info.getLHDate();
                                recordInfo1 = info;
                            }
                        }
                    }

                    if (ovulationTest1Time != null) {
                        String ovulationTest1Result = recordInfo1 != null ?
                                (recordInfo1.getPeak() == 1 ? App.getAppString(R.string.record_ovulation_test_result_peak)
                                        : ratio < 0.5 ? App.getAppString(R.string.record_ovulation_test_result_negative)
                                        : (ratio < 0.8 ? App.getAppString(R.string.record_ovulation_test_result_weak_positive)
                                        : (ratio < 1 ? App.getAppString(R.string.record_ovulation_test_result_positive)
                                        : App.getAppString(R.string.record_ovulation_test_result_strong_positive))))
                                : "";
                        lhTv.setVisibility(View.VISIBLE);

                        String lhDateByHour1;
                        if (!DateFormat.is24HourFormat(getContext())) {// 非24小时制
                            lhDateByHour1 = DateUtils2.getAHourAndMinuteBySeconds(DateUtils2.getStringToLong(ovulationTest1Time) / 1000);
                        } else {// 24小时制
                            lhDateByHour1 = DateUtils2.getHourAndMinuteBySeconds(DateUtils2.getStringToLong(ovulationTest1Time) / 1000);
                        }

                        lhDateTimeBuffer.append((TextUtils.isEmpty(lhDateTimeBuffer) ? "" : "\n") + getContext().getString(R.string.ovulation_test_shecare_jx_card) + ": "
                                + PaperRatioUtils.formatRatioStr(recordInfo1.calcRatioResult()) + " " + ovulationTest1Result + " " + lhDateByHour1);
                    }
                }

                // LH box records come from a query with code 8. Their ratios use a larger scale,
                // so the bands below use different cutoffs.
                if (lhBoxMaxResult != null && lhBoxMaxResult > -1) {
                    List<RecordInfo> lhBoxRecordList = DbProvider.getInstance(getContext()).getDBManager()
                            .getRecordChartLHAsc(date, 8);
                    double ratio = -1;
                    String lhBoxTime = null;
                    RecordInfo lhBoxRecord = null;
                    if (lhBoxRecordList != null && lhBoxRecordList.size() > 0) {
                        for (RecordInfo info : lhBoxRecordList) {
                            if (realDate > 0) {
                                long rTime = DateUtils2.getStringToDate(info.getLHDate());
                                if (rTime < realDate || rTime >= realDate + 4 * 60 * 60) {
                                    continue;
                                }
                            }
                            double testRatio = info.calcRatioResult();
                            if (testRatio > ratio) {
                                ratio = testRatio;
                                lhBoxTime = info.getLHDate();
                                lhBoxRecord = info;
                            }
                        }
                    }

                    if (lhBoxTime != null) {
                        String lhBoxResult;
                        if (lhBoxRecord != null) {
                            // Either peak flag, automatic or manual, gives the peak label.
                            // Otherwise: below 20 is negative, below 25 is weak positive, below 45
                            // is positive, and 45 or more is strong positive. For example, ratio
                            // 30 is positive.
                            String lhBoxLevel = lhBoxRecord.getPeak() != 1 && lhBoxRecord.getManualPeak() != 1 ?
                                    (ratio < 20 ? App.getAppString(R.string.record_ovulation_test_result_negative)
                                            : (ratio < 25 ? App.getAppString(R.string.record_ovulation_test_result_weak_positive)
                                            : (ratio < 45 ? App.getAppString(R.string.record_ovulation_test_result_positive)
                                            : App.getAppString(R.string.record_ovulation_test_result_strong_positive))))
                                    : App.getAppString(R.string.record_ovulation_test_result_peak);
                            // A negative stored ratio shows the failure text in place of the value
                            // and level.
                            lhBoxResult = lhBoxRecord.getRatio() < 0 ? App.getAppString(R.string.paper_box_result_fail)
                                    : PaperRatioUtils.formatRatioStr(lhBoxRecord.calcRatioResult()) + " " + lhBoxLevel;
                        } else {
                            lhBoxResult = "";
                        }

                        String lhBoxDateByHour;
                        if (!DateFormat.is24HourFormat(getContext())) {// 非24小时制
                            lhBoxDateByHour = DateUtils2.getAHourAndMinuteBySeconds(DateUtils2.getStringToLong(lhBoxTime) / 1000);
                        } else {// 24小时制
                            lhBoxDateByHour = DateUtils2.getHourAndMinuteBySeconds(DateUtils2.getStringToLong(lhBoxTime) / 1000);
                        }
                        lhBoxBuffer.append((TextUtils.isEmpty(lhBoxBuffer) ? "" : "\n") + getContext().getString(R.string.paper_title_lh_box) + ": " + lhBoxResult + " " + lhBoxDateByHour);
                    }
                }

                // Queried on every visible day, even without a chart value, because the fallback
                // below needs the list; this call's result is used without a null check.
                List<RecordInfo> lhOtherRecordList = DbProvider.getInstance(getContext()).getDBManager()
                        .getRecordChartLHAsc(date, 1);
                // When the chart has no value but records exist, the maximum is computed through a
                // temporary UserRecordData and shifted by baseOffset, so the range check below can
                // let the row appear.
                if (!lhOtherRecordList.isEmpty() && lhOtherResult == null) {
                    UserRecordData record = new UserRecordData();
                    record.setHcgOtherRecords(lhOtherRecordList);
                    double lhOtherMaxResult = record.getRatioOtherMaxResult();
                    lhOtherResult = (float) lhOtherMaxResult + BBTLineChart.baseOffset;
                }
                if (lhOtherResult != null && lhOtherResult > -1) {
                    String ovulationTest2Time = null;
                    RecordInfo recordInfo2 = null;
                    if (lhOtherRecordList.size() > 0) {
                        double ratio2 = -1;
                        for (RecordInfo info : lhOtherRecordList) {
                            if (realDate > 0) {
                                long rTime = DateUtils2.getStringToDate(info.getLHDate());
                                if (rTime < realDate || rTime >= realDate + 4 * 60 * 60) {
                                    continue;
                                }
                            }
                            double testRatio2 = info.calcRatioResult();
                            if (testRatio2 > ratio2) {
                                ratio2 = testRatio2;
                                ovulationTest2Time = info.getLHDate();
                                recordInfo2 = info;
                            }
                        }
                    }

                    if (ovulationTest2Time != null) {
                        String lhDateByHour2;
                        if (!DateFormat.is24HourFormat(getContext())) {// 非24小时制
                            lhDateByHour2 = DateUtils2.getAHourAndMinuteBySeconds(DateUtils2.getStringToLong(ovulationTest2Time) / 1000);
                        } else {// 24小时制
                            lhDateByHour2 = DateUtils2.getHourAndMinuteBySeconds(DateUtils2.getStringToLong(ovulationTest2Time) / 1000);
                        }

                        // The lock is checked at the last second of the chosen record's day. When
                        // locked, only the lock text is shown, with no value or time.
                        String dateTime1 = DateUtils2.getSimpleDate(DateUtils2.getStringToDate(recordInfo2.getLHDate())) + " 23:59:59";
                        // 检查其他试纸是否锁定
                        if (PaperLockUtils.checkOtherPaperLock(getContext(), dateTime1)) {
                            lhOtherBuffer.append((TextUtils.isEmpty(lhOtherBuffer) ? "" : "\n")
                                    + getContext().getString(R.string.chart_lh_other) + ": " + getContext().getString(R.string.chart_hcg_other_lock));
                        } else {
                            lhOtherBuffer.append((TextUtils.isEmpty(lhOtherBuffer) ? "" : "\n")
                                    + getContext().getString(R.string.chart_lh_other) + ": " + PaperRatioUtils.formatRatioStr(recordInfo2.calcRatioResult()) + " " + lhDateByHour2);
                        }
                    }
                }
                // HCG paper records come from a query with code 4 and are compared with the HCG
                // ratio rather than the LH one. Their line is added to the LH row's buffer.
                if (hcgMaxResult != null && hcgMaxResult > -1) {
                    List<RecordInfo> recordInfoList2 = DbProvider.getInstance(getContext()).getDBManager()
                            .getRecordHCGAsc(date, 4);
                    String ovulationTest2Time = null;
                    RecordInfo recordInfo2 = null;
                    double ratio2 = -1;
                    if (recordInfoList2 != null && recordInfoList2.size() > 0) {
                        for (RecordInfo info : recordInfoList2) {
                            if (realDate > 0) {
                                long rTime = DateUtils2.getStringToDate(info.getHCGDate());
                                if (rTime < realDate || rTime >= realDate + 4 * 60 * 60) {
                                    continue;
                                }
                            }
                            double testRatio2 = info.calcRatioHcgResult();
                            if (testRatio2 > ratio2) {
                                ratio2 = testRatio2;
                                ovulationTest2Time = info.getHCGDate();
                                recordInfo2 = info;
                            }
                        }
                    }

                    if (ovulationTest2Time != null) {
                        // Any ratio above zero is labelled positive; zero or below is negative.
                        // There is no weak or strong band.
                        String ovulationTest2Result = recordInfo2 != null ?
                                (ratio2 > 0 ? App.getAppString(R.string.record_ovulation_test_result_positive) :
                                        App.getAppString(R.string.record_ovulation_test_result_negative))
                                : "";
                        lhTv.setVisibility(View.VISIBLE);

                        String lhDateByHour2;
                        if (!DateFormat.is24HourFormat(getContext())) {// 非24小时制
                            lhDateByHour2 = DateUtils2.getAHourAndMinuteBySeconds(DateUtils2.getStringToLong(ovulationTest2Time) / 1000);
                        } else {// 24小时制
                            lhDateByHour2 = DateUtils2.getHourAndMinuteBySeconds(DateUtils2.getStringToLong(ovulationTest2Time) / 1000);
                        }
                        lhDateTimeBuffer.append((TextUtils.isEmpty(lhDateTimeBuffer) ? "" : "\n") + getContext().getString(R.string.chart_hcg) + ": " + PaperRatioUtils.formatRatioStr(recordInfo2.calcRatioHcgResult()) + " " + ovulationTest2Result + " " + lhDateByHour2);
                    }
                }
                // HCG box records (code 9) are shown as a value with a unit, or the failure text
                // when the stored ratio is negative.
                if (hcgBoxMaxResult != null && hcgBoxMaxResult > -1) {
                    List<RecordInfo> recordInfoList2 = DbProvider.getInstance(getContext()).getDBManager()
                            .getRecordHCGAsc(date, 9);
                    String ovulationTest2Time = null;
                    RecordInfo recordInfo2 = null;
                    if (recordInfoList2 != null && recordInfoList2.size() > 0) {
                        double ratio2 = -1;
                        for (RecordInfo info : recordInfoList2) {
                            if (realDate > 0) {
                                long rTime = DateUtils2.getStringToDate(info.getHCGDate());
                                if (rTime < realDate || rTime >= realDate + 4 * 60 * 60) {
                                    continue;
                                }
                            }
                            double testRatio2 = info.calcRatioHcgResult();
                            if (testRatio2 > ratio2) {
                                ratio2 = testRatio2;
                                ovulationTest2Time = info.getHCGDate();
                                recordInfo2 = info;
                            }
                        }
                    }

                    if (ovulationTest2Time != null) {
                        String ovulationTest2Result;
                        hcgBoxTv.setVisibility(View.VISIBLE);

                        String lhDateByHour2;
                        if (!DateFormat.is24HourFormat(getContext())) {// 非24小时制
                            lhDateByHour2 = DateUtils2.getAHourAndMinuteBySeconds(DateUtils2.getStringToLong(ovulationTest2Time) / 1000);
                        } else {// 24小时制
                            lhDateByHour2 = DateUtils2.getHourAndMinuteBySeconds(DateUtils2.getStringToLong(ovulationTest2Time) / 1000);
                        }
                        // The failure test uses the stored ratio, while the shown value uses the
                        // HCG calculation.
                        if (recordInfo2.getRatio() < 0) {
                            ovulationTest2Result = App.getAppString(R.string.paper_box_result_fail);
                        } else {
                            ovulationTest2Result = String.format(App.getAppString(R.string.paper_box_result_item_unit_tips), PaperRatioUtils.formatRatioStr(recordInfo2.calcRatioHcgResult()));
                        }
                        hcgPaperBuffer.append((TextUtils.isEmpty(hcgPaperBuffer) ? "" : "\n") + getContext().getString(R.string.paper_title_hcg_box) + ": " + ovulationTest2Result + " " + lhDateByHour2);
                    }
                }
                // Same handling as the HCG box, using code 11 and its own row.
                if (hcgBoxLdMaxResult != null && hcgBoxLdMaxResult > -1) {
                    List<RecordInfo> recordInfoList2 = DbProvider.getInstance(getContext()).getDBManager()
                            .getRecordHCGAsc(date, 11);
                    String ovulationTest2Time = null;
                    RecordInfo recordInfo2 = null;
                    if (recordInfoList2 != null && recordInfoList2.size() > 0) {
                        double ratio2 = -1;
                        for (RecordInfo info : recordInfoList2) {
                            if (realDate > 0) {
                                long rTime = DateUtils2.getStringToDate(info.getHCGDate());
                                if (rTime < realDate || rTime >= realDate + 4 * 60 * 60) {
                                    continue;
                                }
                            }
                            double testRatio2 = info.calcRatioHcgResult();
                            if (testRatio2 > ratio2) {
                                ratio2 = testRatio2;
                                ovulationTest2Time = info.getHCGDate();
                                recordInfo2 = info;
                            }
                        }
                    }

                    if (ovulationTest2Time != null) {
                        String ovulationTest2Result;
                        hcgBoxLdTv.setVisibility(View.VISIBLE);

                        String lhDateByHour2;
                        if (!DateFormat.is24HourFormat(getContext())) {// 非24小时制
                            lhDateByHour2 = DateUtils2.getAHourAndMinuteBySeconds(DateUtils2.getStringToLong(ovulationTest2Time) / 1000);
                        } else {// 24小时制
                            lhDateByHour2 = DateUtils2.getHourAndMinuteBySeconds(DateUtils2.getStringToLong(ovulationTest2Time) / 1000);
                        }
                        if (recordInfo2.getRatio() < 0) {
                            ovulationTest2Result = App.getAppString(R.string.paper_box_result_fail);
                        } else {
                            ovulationTest2Result = String.format(App.getAppString(R.string.paper_box_result_item_unit_tips), PaperRatioUtils.formatRatioStr(recordInfo2.calcRatioHcgResult()));
                        }
                        hcgBoxLdBuffer.append((TextUtils.isEmpty(hcgBoxLdBuffer) ? "" : "\n") + getContext().getString(R.string.paper_title_hcg_box_ld) + ": " + ovulationTest2Result + " " + lhDateByHour2);
                    }
                }
                // Multi-card records (code 5) are ranked by their integer HCG result instead of a
                // ratio; the highest result picks the record and also indexes the result text.
                if (hcgMulCardMaxResult != null && hcgMulCardMaxResult > -1) {
                    List<RecordInfo> recordInfoList2 = DbProvider.getInstance(getContext()).getDBManager()
                            .getRecordHCGAsc(date, 5);
                    String ovulationTest2Time = null;
                    int testResult = -1;
                    RecordInfo recordInfo2 = null;
                    if (recordInfoList2 != null && recordInfoList2.size() > 0) {
                        for (RecordInfo info : recordInfoList2) {
                            if (realDate > 0) {
                                long rTime = DateUtils2.getStringToDate(info.getHCGDate());
                                if (rTime < realDate || rTime >= realDate + 4 * 60 * 60) {
                                    continue;
                                }
                            }
                            int hcgResult = info.getHCGResult();
                            // testResult starts at -1, so a record whose result is -1 or lower is
                            // never chosen and the row stays empty.
                            if (hcgResult > testResult) {
                                testResult = hcgResult;
                                ovulationTest2Time = info.getHCGDate();
                                recordInfo2 = info;

                            }
                        }
                    }

                    if (ovulationTest2Time != null) {
                        String ovulationTest2Result = "";
                        if (recordInfo2 != null) {
                            // A record with page value 5 reads its text from a different string
                            // array; all others use the default array.
                            String[] mulResultStr = App.getInstance().getResources().getStringArray(
                                    recordInfo2.getPage() == 5 ? R.array.hcg_mul_card_results_mltg : R.array.hcg_mul_card_results);
                            // A result outside the array's bounds leaves the text empty, but the
                            // label line is still added.
                            if (testResult > -1 && testResult < mulResultStr.length) {
                                ovulationTest2Result = mulResultStr[testResult];
                            }
                        }

                        // The label and result are always on separate lines, and this row has no
                        // color span.
                        hcgMulCardBuffer.append(getContext().getString(R.string.chart_hcg_mul_card) + ": \n" + ovulationTest2Result);
                    }
                }
                // FSH box records (code 12) follow the same value-or-failure format as the HCG
                // boxes.
                if (fshBoxMaxResult != null && fshBoxMaxResult > -1) {
                    List<RecordInfo> recordInfoList2 = DbProvider.getInstance(getContext()).getDBManager()
                            .getRecordHCGAsc(date, 12);
                    String ovulationTest2Time = null;
                    RecordInfo recordInfo2 = null;
                    if (recordInfoList2 != null && recordInfoList2.size() > 0) {
                        double ratio2 = -1;
                        for (RecordInfo info : recordInfoList2) {
                            if (realDate > 0) {
                                long rTime = DateUtils2.getStringToDate(info.getHCGDate());
                                if (rTime < realDate || rTime >= realDate + 4 * 60 * 60) {
                                    continue;
                                }
                            }
                            double testRatio2 = info.calcRatioHcgResult();
                            if (testRatio2 > ratio2) {
                                ratio2 = testRatio2;
                                ovulationTest2Time = info.getHCGDate();
                                recordInfo2 = info;
                            }
                        }
                    }

                    if (ovulationTest2Time != null) {
                        String ovulationTest2Result;
                        String time2;
                        if (!DateFormat.is24HourFormat(getContext())) {// 非24小时制
                            time2 = DateUtils2.getAHourAndMinuteBySeconds(DateUtils2.getStringToLong(ovulationTest2Time) / 1000);
                        } else {// 24小时制
                            time2 = DateUtils2.getHourAndMinuteBySeconds(DateUtils2.getStringToLong(ovulationTest2Time) / 1000);
                        }
                        if (recordInfo2.getRatio() < 0) {
                            ovulationTest2Result = App.getAppString(R.string.paper_box_result_fail);
                        } else {
                            ovulationTest2Result = String.format(App.getAppString(R.string.paper_box_result_item_unit_tips), PaperRatioUtils.formatRatioStr(recordInfo2.calcRatioHcgResult()));
                        }
                        fshBuffer.append((TextUtils.isEmpty(fshBuffer) ? "" : "\n") + getContext().getString(R.string.paper_title_fsh_box) + ": " +
                                ovulationTest2Result + " " +
                                time2);
                    }
                }
                // Queried on every visible day for the same fallback as the LH-other row; it is
                // used without a null check.
                List<RecordInfo> recordInfoList1 = DbProvider.getInstance(getContext()).getDBManager()
                        .getRecordHCGAsc(date, 6);
                // As with LH-other, a day that has records but no chart value gets a computed
                // maximum plus baseOffset, so the row can still appear.
                if (!recordInfoList1.isEmpty() && hcgOtherMaxResult == null) {
                    UserRecordData record = new UserRecordData();
                    record.setHcgOtherRecords(recordInfoList1);
                    double hcgOtherMaxResult1 = record.getRatioHcgOtherMaxResult();
                    hcgOtherMaxResult = (float) hcgOtherMaxResult1 + BBTLineChart.baseOffset;
                }
                if (hcgOtherMaxResult != null && hcgOtherMaxResult > -1) {
                    String ovulationTest2Time = null;
                    RecordInfo recordInfo2 = null;
                    double hcgOtherResult = -1;
                    if (recordInfoList1.size() > 0) {
                        for (RecordInfo info : recordInfoList1) {
                            if (realDate > 0) {
                                long rTime = DateUtils2.getStringToDate(info.getHCGDate());
                                if (rTime < realDate || rTime >= realDate + 4 * 60 * 60) {
                                    continue;
                                }
                            }
                            double testRatio2 = info.calcRatioHcgResult();
                            if (testRatio2 > hcgOtherResult) {
                                hcgOtherResult = testRatio2;
                                ovulationTest2Time = info.getHCGDate();
                                recordInfo2 = info;
                            }
                        }
                    }

                    if (ovulationTest2Time != null) {
                        String ovulationTest2Result = recordInfo2 != null ?
                                (hcgOtherResult > 0 ? App.getAppString(R.string.record_ovulation_test_result_positive) :
                                        App.getAppString(R.string.record_ovulation_test_result_negative))
                                : "";

                        String time;
                        if (!DateFormat.is24HourFormat(getContext())) {// 非24小时制
                            time = DateUtils2.getAHourAndMinuteBySeconds(DateUtils2.getStringToLong(ovulationTest2Time) / 1000);
                        } else {// 24小时制
                            time = DateUtils2.getHourAndMinuteBySeconds(DateUtils2.getStringToLong(ovulationTest2Time) / 1000);
                        }
                        // The day-end time of the chosen record is checked with the pregnancy HCG
                        // lock rule; when locked, the line shows only the lock text.
                        String dateTime1 = DateUtils2.getSimpleDate(DateUtils2.getStringToDate(recordInfo2.getHCGDate())) + " 23:59:59";
                        // 检查其他试纸是否锁定
                        if (PregnancyInfoRepository.checkPregnancyHcgOtherPaperLock(getContext(), dateTime1)) {
                            hcgOtherBuffer.append((TextUtils.isEmpty(hcgOtherBuffer) ? "" : "\n") + getContext().getString(R.string.chart_hcg_other) + ": " + getContext().getString(R.string.chart_hcg_other_lock));

                        } else {
                            hcgOtherBuffer.append((TextUtils.isEmpty(hcgOtherBuffer) ? "" : "\n") + getContext().getString(R.string.chart_hcg_other) + ": " + PaperRatioUtils.formatRatioStr(recordInfo2.calcRatioHcgResult()) + " " + ovulationTest2Result + " " + time);

                        }

                    }
                }

                // Ultrasound entries are read from their own repository using the same date
                // string.
                if (bultraMaxValue != null && bultraMaxValue > -1) {
                    List<BUltraDataInfo> bUltraDataInfoList = BultraDataRepository.findBUltraData(getContext(), date);
                    String bultraData = null;
                    BUltraDataInfo recordInfo2 = null;
                    if (bUltraDataInfoList != null && bUltraDataInfoList.size() > 0) {
                        for (BUltraDataInfo info : bUltraDataInfoList) {
                            if (realDate > 0) {
                                long rTime = DateUtils2.getStringToDate(info.getDateTime());
                                if (rTime < realDate || rTime >= realDate + 4 * 60 * 60) {
                                    continue;
                                }
                            }
                            // Only the first entry in list order inside the window is used; later
                            // ones are skipped, not compared.
                            if (recordInfo2 == null) {
                                bultraData = info.calcBUltraMaxValueTips();
                                recordInfo2 = info;
                            }

                        }
                    }

                    if (!TextUtils.isEmpty(bultraData)) {
                        // The tip text is shown followed by a fixed millimetre unit; an empty tip
                        // leaves the row hidden.
                        bultraBuffer.append(getContext().getString(R.string.b_ultra_test) + ": " + bultraData + " mm");

                    }
                }
            }

            // Up to four sections write to this row: LH, LH card, JX and HCG paper, one line each.
            if (!TextUtils.isEmpty(lhDateTimeBuffer)) {

                lhTv.setVisibility(View.VISIBLE);

                // Clears any listener from an earlier refresh, so onTouchEvent never hit-tests
                // this row.
                lhTv.setOnClickListener(null);


                String tempDisplayText = lhDateTimeBuffer.toString();
                SpannableString sString = new SpannableString(tempDisplayText);

                // Greys everything after the first ": " to the end, which covers all later lines
                // too.
                sString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_999999)), tempDisplayText.indexOf(": ") + 1, tempDisplayText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Labels after the first line are set back to dark by separate spans. With three
                // lines, the second label runs from the first newline to its ": ", and the third
                // from the last newline to the last ": ". With four lines the third label keeps
                // the grey span.
                if (tempDisplayText.contains("\n")) {
                    int from1 = tempDisplayText.indexOf("\n");
                    int to2 = tempDisplayText.lastIndexOf("\n");

                    int to = tempDisplayText.substring(from1).indexOf(": ") + from1;
                    sString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_333333)), from1, to + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    // Runs only when there are at least three lines, meaning the first and last
                    // newlines are at different positions.
                    if (from1 != to2) {
                        int to1 = tempDisplayText.lastIndexOf(": ");
                        sString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_333333)), to2, to1 + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
                lhTv.setText(sString);
            } else {
                lhTv.setVisibility(View.GONE);
            }
            // The LH-other row has two looks: the lock text with an icon and a click action, or a
            // grey value.
            if (!TextUtils.isEmpty(lhOtherBuffer)) {
                String tempDisplayText = lhOtherBuffer.toString();
                SpannableString sString = new SpannableString(tempDisplayText);

                String lockStr = getContext().getString(R.string.chart_hcg_other_lock);

                // The lock state is detected by finding the lock string in the built text, because
                // the buffer holds only the lock message when locked.
                if (tempDisplayText.contains(lockStr)) {
                    int index = tempDisplayText.indexOf(": ") + 1;
                    sString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.app_primary_dark_color)), index, tempDisplayText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // The image span covers just the first character of the lock string, so the
                    // icon appears in place of that character.
                    sString.setSpan(new CenteredImageSpan(getContext(), BitmapFactory.decodeResource(getResources(), R.drawable.chart_lock)), tempDisplayText.indexOf(lockStr),
                            tempDisplayText.indexOf(lockStr) + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // Set only in the locked branch. A tap on the row, passed on by onTouchEvent,
                    // opens the membership web page and records a statistics event.
                    lhOtherTv.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            RouteNavigator.openWeb(WebUrls.getVipDetail("APP_LH_OTHER_PAPER_CHART_UNLOCK"));
                            StatisticsReporter.statisticsCommon("APP_LH_OTHER_PAPER_CHART_UNLOCK");

                        }
                    });
                } else {
                    sString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_999999)), tempDisplayText.indexOf(": ") + 1, tempDisplayText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                lhOtherTv.setVisibility(View.VISIBLE);
                lhOtherTv.setText(sString);
            } else {
                lhOtherTv.setVisibility(View.GONE);
            }

            // The same two-state styling as the LH-other row, but with the pregnancy HCG lock and
            // a different click action.
            if (!TextUtils.isEmpty(hcgOtherBuffer)) {
                String tempDisplayText = hcgOtherBuffer.toString();
                SpannableString sString = new SpannableString(tempDisplayText);

                String lockStr = getContext().getString(R.string.chart_hcg_other_lock);

                if (tempDisplayText.contains(lockStr)) {
                    int index = tempDisplayText.indexOf(": ") + 1;
                    sString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.app_primary_dark_color)), index, tempDisplayText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    sString.setSpan(new CenteredImageSpan(getContext(), BitmapFactory.decodeResource(getResources(), R.drawable.chart_lock)), tempDisplayText.indexOf(lockStr),
                            tempDisplayText.indexOf(lockStr) + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    // When locked, a tap posts an event on the default EventBus that switches to
                    // the market tab with the purchase URL, and records a statistics event.
                    hcgOtherTv.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EventBus.getDefault().post(new ChangeTabEvent("shecare_market", WebUrls.getBuyLockHcgUrl("APP_HCG_OTHER_PAPER_CHART_UNLOCK")));
                            StatisticsReporter.statisticsCommon("APP_HCG_OTHER_PAPER_CHART_UNLOCK");
                        }
                    });
                } else {
                    sString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_999999)), tempDisplayText.indexOf(": ") + 1, tempDisplayText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                hcgOtherTv.setVisibility(View.VISIBLE);
                hcgOtherTv.setText(sString);
            } else {
                hcgOtherTv.setVisibility(View.GONE);
            }

            // Shown without spans; the text already contains its own line break between label and
            // result.
            if (!TextUtils.isEmpty(hcgMulCardBuffer)) {
                String tempDisplayText = hcgMulCardBuffer.toString();
                SpannableString sString = new SpannableString(tempDisplayText);

                hcgMulCardTv.setText(sString);
                hcgMulCardTv.setVisibility(View.VISIBLE);
            } else {
                hcgMulCardTv.setVisibility(View.GONE);
            }

            // Each of the remaining rows greys its value after the first ": ", then becomes
            // visible.
            if (!TextUtils.isEmpty(lhBoxBuffer)) {
                String tempDisplayText = lhBoxBuffer.toString();
                SpannableString sString = new SpannableString(tempDisplayText);

                sString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_999999)), tempDisplayText.indexOf(": ") + 1, tempDisplayText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                lhBoxTv.setText(sString);

                lhBoxTv.setVisibility(View.VISIBLE);
            } else {
                lhBoxTv.setVisibility(View.GONE);
            }
            // HCG box row; any text present means a record was found for this day.
            if (!TextUtils.isEmpty(hcgPaperBuffer)) {
                String tempDisplayText = hcgPaperBuffer.toString();
                SpannableString sString = new SpannableString(tempDisplayText);

                sString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_999999)), tempDisplayText.indexOf(": ") + 1, tempDisplayText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                hcgBoxTv.setText(sString);

                hcgBoxTv.setVisibility(View.VISIBLE);
            } else {
                hcgBoxTv.setVisibility(View.GONE);
            }
            // HCG box LD row, styled the same way as the HCG box row.
            if (!TextUtils.isEmpty(hcgBoxLdBuffer)) {
                String tempDisplayText = hcgBoxLdBuffer.toString();
                SpannableString sString = new SpannableString(tempDisplayText);

                sString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_999999)), tempDisplayText.indexOf(": ") + 1, tempDisplayText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                hcgBoxLdTv.setText(sString);

                hcgBoxLdTv.setVisibility(View.VISIBLE);
            } else {
                hcgBoxLdTv.setVisibility(View.GONE);
            }
            // FSH box row, styled the same way.
            if (!TextUtils.isEmpty(fshBuffer)) {
                String tempDisplayText = fshBuffer.toString();
                SpannableString sString = new SpannableString(tempDisplayText);

                sString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_999999)), tempDisplayText.indexOf(": ") + 1, tempDisplayText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                fshBoxTv.setText(sString);

                fshBoxTv.setVisibility(View.VISIBLE);
            } else {
                fshBoxTv.setVisibility(View.GONE);
            }
            // Ultrasound row; its single line ends with the millimetre unit, which is also greyed.
            if (!TextUtils.isEmpty(bultraBuffer)) {
                String tempDisplayText = bultraBuffer.toString();
                SpannableString sString = new SpannableString(tempDisplayText);

                sString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_999999)), tempDisplayText.indexOf(": ") + 1, tempDisplayText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                bultraTv.setText(sString);

                bultraTv.setVisibility(View.VISIBLE);
            } else {
                bultraTv.setVisibility(View.GONE);
            }
            // Uses currentXValue after any magnified-mode shift, so the abnormal lookup key
            // follows that shifted x.
            long mTime = BBTLineUtil.getDayTime12Seconds(currentXValue);
            // Only sets the flag; a day missing from the map keeps whatever value an earlier
            // refresh left.
            if (BBTLineChart.abnormalMap != null && BBTLineChart.abnormalMap.containsKey(mTime)) {
                hasAbnormalRecord = true;
            }
            String abnormalMsg = getContext().getString(R.string.no_abnormal_info);
            // With the flag set, the day's message is looked up; a missing or empty message shows
            // the "no abnormal info" text.
            if (hasAbnormalRecord && BBTLineChart.abnormalMsgMap != null) {
                String msg = BBTLineChart.abnormalMsgMap.get(mTime);
                if (!TextUtils.isEmpty(msg)) {
                    abnormalMsg = getContext().getString(R.string.abnormal_info) + msg;
                } else {
                    abnormalMsg = getContext().getString(R.string.no_abnormal_info);
                }
            }
            // The abnormal row follows the same condition as the temperature row, so it appears
            // only for days with a reading above zero.
            if (date != null && bbtValue != null && bbtValue.floatValue() > 0) {
                SpannableString spString = new SpannableString(abnormalMsg);
                // The same fixed index 5 as the temperature row; the text from that index onward
                // is greyed.
                spString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_999999)), 5, abnormalMsg.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                abnormalTv.setText(spString);
                abnormalTv.setVisibility(View.VISIBLE);

            } else {
                abnormalTv.setVisibility(View.GONE);
            }

            // The base MarkerView re-measures and lays out the view here, so it must run after
            // every text and visibility change above for the marker to fit its new content.
            super.refreshContent(e, highlight);
        }
    }

}
