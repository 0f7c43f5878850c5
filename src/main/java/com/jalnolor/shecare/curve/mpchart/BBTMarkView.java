/*
 * Popup marker for an MPAndroidChart temperature chart. When a point is highlighted,
 * refreshContent shows its temperature, its cycle day from Menses, and a heart icon when the
 * user's records for that x contain sex. The records are loaded once in the constructor for about
 * the last 395 days up to now, so data added later is not seen by this instance. The highlighted x
 * is stored in the static selectedX, which the click handler reads.
 */
package com.jalnolor.shecare.curve.mpchart;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.record.data.DayRecordHelper;

import java.util.List;

/**
 * Custom implementation of the MarkerView.
 */

public class BBTMarkView extends MarkerView{
    private TextView bbtText, periodText;
    private Context context;
    private ImageView heartIcon;
    /**
     * Static, so all instances share it; it holds the last x passed to refreshContent.
     */
    public static float selectedX = 0; 
    private LinearLayout markLayout;
    private List<DayRecordHelper> records; // 该用户在指定日期内的数据集合

    public BBTMarkView(Context context, int layoutResource) {
        super(context, layoutResource);
        this.context = context;
        markLayout = (LinearLayout) findViewById(R.id.markview);
        markLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Logger.i("BBTMarkView onClick, e.getX() = " + selectedX);
                Toast.makeText(context, "BBTMarkView e.getX() = " + selectedX, Toast.LENGTH_LONG).show();
            }
        });
        periodText = (TextView) findViewById(R.id.period_tv);
        bbtText = (TextView) findViewById(R.id.bbt_tv);
        heartIcon = (ImageView) findViewById(R.id.heart);

        long nowTime = System.currentTimeMillis() / 1000;
        // 当前时间往前推395天，并取整到天
        long xDaysAgoTime = (long)(nowTime - 3.4128E07F);
        // Rounds down to a multiple of 86400 seconds, the start of a UTC day; for example 90000 %
        // 86400 = 3600 gives t1 = 86400.
        long t1 = (xDaysAgoTime - xDaysAgoTime % (24 * 60 * 60));
        records = DayRecordHelper.getUserRecordDataList(context, App.userName, t1, nowTime);
    }

    /**
     * A 200-pixel-wide marker gives -100 + 10 = -90, so the marker sits slightly right of center.
     */
    @Override
    public int getXOffset(float xpos) {
        // this will center the marker-view horizontally
        return -(getWidth() / 2) + 10;
    }

    /**
     * A 60-pixel-high marker gives -80, putting its bottom edge 20 pixels above the point.
     */
    @Override
    public int getYOffset(float ypos) {
        // this will cause the marker-view to be above the selected value
        return -(getHeight() + 20);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        Logger.i("BBTMarkView e.getX() = " + e.getX());
        selectedX = e.getX();
        // Entries with no temperature in BBTLineChart.bbtPointValues hide the whole marker.
        if (BBTLineChart.bbtPointValues.get(selectedX) == null)
            markLayout.setVisibility(View.GONE);
        else{
            markLayout.setVisibility(View.VISIBLE);

            // A result of 0 means no cycle day, so the label is hidden; otherwise, for example, 5
            // shows 周期第5天.
            int result = Menses.getPeriodNum(e.getX());
            if(result == 0)
                periodText.setVisibility(GONE);
            else{
                periodText.setVisibility(VISIBLE);
                periodText.setText("周期第" + result + "天");
            }
            bbtText.setText(e.getY() + "°C");
            if (BBTLineUtil.hasSex(e.getX(), records)) {
                heartIcon.setVisibility(VISIBLE);
            } else {
                heartIcon.setVisibility(ImageView.GONE);
            }
        }

    }
}
