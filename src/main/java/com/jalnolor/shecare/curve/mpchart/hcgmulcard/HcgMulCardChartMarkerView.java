/*
 * Popup shown above a selected point of the hCG multi-card chart. refreshContent converts the
 * entry's x value to an index into the chart's hcgMulIndexList and takes the date stored there. It
 * then looks up the test-paper record for that date in chartView.ovulationTestPapers. The text is
 * the cycle day or a no-period note, followed by the record's result description.
 */
package com.jalnolor.shecare.curve.mpchart.hcgmulcard;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.http.model.OvulationTestPaperBean;
import com.jalnolor.shecare.utils.PregnancyWeekUtils;

import java.util.List;

/**
 * HcgMulCard曲线数据弹窗图
 */
public class HcgMulCardChartMarkerView extends MarkerView {
	private final LinearLayout		containerLayout;
	private HcgMulCardLineChart		chartView;
	/**
	 * Static, so the last highlighted index is shared by every instance; it is set before the
	 * range check, even for out-of-range points.
	 */
	public static float				highlightedX;
	private final TextView			tipsTextView;

	public HcgMulCardChartMarkerView(Context context, int layoutResource, HcgMulCardLineChart chartView) {
		super(context, layoutResource);
		this.chartView = chartView;
		containerLayout = findViewById(R.id.container);
		tipsTextView = findViewById(R.id.hcg_progress_tips_tv);
	}

	// 弹窗水平居中（略偏右）显示在选中点的上方
	@Override
	public MPPointF getOffset() {
		// getWidth() / 2 is integer division; a 201-pixel-wide view gives -100 + 10 = -90.
		float x = -(getWidth() / 2) + 10;
		float y = -getHeight();
		MPPointF offset = new MPPointF();
		offset.x = x;
		offset.y = y;
		return offset;
	}

	@Override
	public void refreshContent(Entry e, Highlight highlight) {
		// 高亮的xValue向前偏移2，得到hcgMulIndexList中的下标
		highlightedX = e.getX() - 2;
		List<Long> hcgMulIndexList = chartView.getHcgMulIndexList();
		// Out-of-range points return before super.refreshContent, leaving the previous content in
		// place.
		if (highlightedX < 0 || highlightedX >= hcgMulIndexList.size()) {
			return;
		}

		// 第一步：xValue(x)----->date
		Long indexDate = hcgMulIndexList.get((int) highlightedX);
		long xDate = indexDate.longValue();
		// 第二步：date------>OvulationTestPaperBean
		OvulationTestPaperBean ovulationTestPaperBean = chartView.ovulationTestPapers.get(xDate);
		// A date with no record hides the text container and skips super.refreshContent.
		if (ovulationTestPaperBean == null) {
			containerLayout.setVisibility(View.GONE);
			return;
		}
		containerLayout.setVisibility(View.VISIBLE);
		StringBuilder stringBuilder = new StringBuilder();
		boolean isHasPeriod = ovulationTestPaperBean.getPeriod();
		// 是否有月经
		if (isHasPeriod) {
			// Full-width commas are removed from the formatted week text before it is shown.
			stringBuilder.append(PregnancyWeekUtils.formatPregnancyWeek((int) ovulationTestPaperBean.getDayInCycle()).replaceAll("，", ""));
		} else {
			stringBuilder.append(App.getAppString(R.string.has_no_period));
		}
		stringBuilder.append("\n").append(ovulationTestPaperBean.getCalcResultDesc());
		tipsTextView.setText(stringBuilder);
		super.refreshContent(e, highlight);
	}
}
