/*
 * Pop-up marker for the HCG chart: when a point is highlighted, it turns the entry's x value into
 * a day timestamp, looks up that day's blood test in the chart's bloodTestMap, and then either
 * hides its container or fills the tips text. The text holds the daily increase, the HCG value
 * with its unit, and a tip chosen from the increase. At construction it also reads the user's
 * records over the chart's date window into a map from x value to copulation flag. The highlighted
 * x is published through the static currentX, which every instance shares.
 */
package com.jalnolor.shecare.curve.mpchart;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.activity.hormone.HormoneDetailsActivity;
import com.jalnolor.shecare.http.model.HcgBloodTestListItemBean;
import com.jalnolor.shecare.info.UserInfoManager;
import com.jalnolor.shecare.record.bean.UserRecordData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HcgChartMarkerView extends MarkerView {
    /**
     * Written on every refreshContent, including when no test is found; in the magnified mode it
     * holds the value after the 1/12 shift.
     */
    public static float currentX;
    private final TextView tipsView;
    private final LinearLayout container;
    /**
     * Keyed by chart x value, so records on the same day share a key and the later record in the
     * list overwrites the earlier flag.
     */
    private Map<Float, Boolean> copulationFlagByX = new HashMap<>();
    private List<UserRecordData> userRecordDataList;
    private boolean hasRecords = false;
    private HcgLineChart chart;

    public HcgChartMarkerView(Context context, int layoutResource, HcgLineChart chart) {
        super(context, layoutResource);
        this.chart = chart;
        container = (LinearLayout) findViewById(R.id.container);
        tipsView = (TextView) findViewById(R.id.hcg_progress_tips_tv);
        loadRecordFlags();
    }

    private void loadRecordFlags() {
        copulationFlagByX.clear();
        userRecordDataList = getUserRecordDataList();
        int userRecordDataSize = userRecordDataList.size();
        for (int i = 0; i < userRecordDataSize; i++) {
            UserRecordData dayUserRecordData = userRecordDataList.get(i);
            float xAxisValue = HcgLineUtil.getXAxisValue(dayUserRecordData.getRecordDate());
            boolean copulationFlag = dayUserRecordData.isCopulationHaveSex();
            copulationFlagByX.put(xAxisValue, copulationFlag);
        }
    }

    private List<UserRecordData> getUserRecordDataList() {
        long currentTimeSeconds = System.currentTimeMillis() / 1000;
        // Window start is minXValue minus 0.5 days back from now, so minXValue 30.5 gives 30 days
        // before now; the next line cuts it to a multiple of 86400 seconds, which is midnight UTC.
        long minXValueSeconds = (long) (currentTimeSeconds - (HcgLineChart.minXValue - 0.5f) * 24 * 3600);
        long dateStartTime = minXValueSeconds - minXValueSeconds % 86400;
        // With useFullRange the end also reaches dayRange - 1 days past now; otherwise it stops at
        // the current second.
        long dateEndTime = HcgLineChart.useFullRange ? currentTimeSeconds + ((HcgLineChart.dayRange - 1) * 86400) : currentTimeSeconds;
        return UserRecordData.getUserRecordDataList(getContext(), UserInfoManager.getInstance().getUserName(), dateStartTime, dateEndTime);
    }

    @Override
    public MPPointF getOffset() {
        // Minus half the width, halved as an integer, centres the marker on the point before the
        // 10 px shift.
        float x = -(getWidth() / 2) + 10;//增加10点击偏差
        float y = -(getHeight()); //负数，向上移动
        MPPointF mTempOffset = new MPPointF();
        mTempOffset.x = x;
        mTempOffset.y = y;
        return mTempOffset;
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        currentX = e.getX();
        long dayTime;
        // At magnification 3 the x moves back 1/12 of a day and the day offset is rounded;
        // otherwise the offset is truncated toward zero. Both paths give a day timestamp that
        // serves as the key into bloodTestMap.
        if (null != getChartView() && getChartView().getXAxis().mMagnification == 3) {
            currentX -= 1f / 12;
            dayTime = HcgLineUtil.getScaleDayTime12Seconds(currentX);
        } else {
            dayTime = HcgLineUtil.getDayTime12Seconds(currentX);
        }
        HcgBloodTestListItemBean hcgBloodTestListItemBean = chart.bloodTestMap.get(dayTime);
        // No test on that day hides the container, and the early return skips super.refreshContent
        // for this point.
        if (null == hcgBloodTestListItemBean) {
            container.setVisibility(GONE);
            return;
        } else {
            container.setVisibility(VISIBLE);
        }
        double hcgResult = hcgBloodTestListItemBean.getHcgResult();
        double hcgIncrease = hcgBloodTestListItemBean.getHcgIncrease();
        // The increase is clamped to 0..100 before it selects the tip; the text itself shows
        // getHcgIncreaseStr, not this value.
        if (hcgIncrease > 100) {
            hcgIncrease = 100;
        }
        if (hcgIncrease < 0) {
            hcgIncrease = 0;
        }

        StringBuilder sb = new StringBuilder();
        // The HCG value is printed with four decimals before formatContent and the unit are
        // applied.
        sb.append("日增").append(hcgBloodTestListItemBean.getHcgIncreaseStr()).append("，HCG：").append(HormoneDetailsActivity.formatContent(String.format("%.4f", hcgBloodTestListItemBean.getHcgResult())) + hcgBloodTestListItemBean.getHcgUnit()).append("，");
        // A result above 10000 takes precedence over the increase; otherwise an increase of 20
        // gives tips1, 50 gives tips2 and 70 gives tips3.
        if (hcgResult > 10000) {
            sb.append(getContext().getString(R.string.hcg_progress_title_tips_error_value));
        } else if (hcgIncrease < 29) {
            sb.append(getContext().getString(R.string.hcg_progress_title_tips1));
        } else if (hcgIncrease <= 66) {
            sb.append(getContext().getString(R.string.hcg_progress_title_tips2));
        } else {
            sb.append(getContext().getString(R.string.hcg_progress_title_tips3));
        }
        tipsView.setText(sb);
        super.refreshContent(e, highlight);
    }
}
