package com.jalnolor.shecare.curve.mpchart;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Utils;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.common.al.DayUnitDSOutput;
import com.jalnolor.shecare.common.eventbusmsg.RecordInfo;
import com.jalnolor.shecare.common.TemperatureUtils;

import date.DateUtils2;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Line chart for temperature curves with label overlays and rows of record icons, placed by date
 * on the x axis.
 */
public class BBTLineChart extends LineChart implements OnChartGestureListener, OnChartValueSelectedListener {

    /**
     * Shared by all instances. 540.5 - 180 = 360.5, and this is also the x of the default calendar
     * icon.
     */
    public static float minXValue = 540.5f - 180;

    public static float MIN_MARGIN_RATIO = 0.1f;
    public static float MAX_MARGIN_RATIO = 0.2f;
    /**
     * Static, so every chart instance shares the same vertical base for its icon and label rows.
     */
    public static float baseOffset;
    public static final int axisTextColor = Color.rgb(82, 79, 79);

    private float dataExceptionX;
    private float dataExceptionY;

    private ArrayList<ILineDataSet> dataSets = new ArrayList<>();
    private BBTLineChartRenderer renderer;

    public Map<Long , Integer> dateToCycleValueA = new LinkedHashMap<>();  // sex record type by date
    public Map<Long , Integer> cycleNumberByDay = new LinkedHashMap<>();  // cervical mucus type by date
    public Map<Long , Integer> cycleDayTypes = new LinkedHashMap<>();  //  HCG test result by date
    public Map<Long , Float> basalTempByDate = new LinkedHashMap<>();
    public Map<Long , Float> bbtMaxByDate = new LinkedHashMap<>();
    public Map<Long , Float> bbtTrendMap = new LinkedHashMap<>();
    public Map<Long, List<RecordInfo>> dangerPeriodRecords = new LinkedHashMap<>();
    public Map<Long, DayUnitDSOutput> dateToDayOutput = new LinkedHashMap<>();

    private float baseShift = 0.0f;
    public Map<Long, Float> bbtDayMap = new LinkedHashMap<>();
    public Map<Long, Float> dateToValueB = new LinkedHashMap<>();
    public Map<Long, Float> dateToValueC = new LinkedHashMap<>();
    public Map<Long, Float> dateToValueD = new LinkedHashMap<>();
    public Map<Long, Float> dateToValueE = new LinkedHashMap<>();
    private boolean bbtLineVisible = true;
    private boolean showBbtLine = true;
    private boolean isLabelVisible = true;

    private ArrayList<Entry> peakEntries = new ArrayList<>();
    private ArrayList<Entry> bbtEntries = new ArrayList<>();
    private ArrayList<Entry> entriesSet3 = new ArrayList<>();
    private HashMap<Integer, ArrayList<Entry>> bbtEntriesByCycle = new HashMap<>();
    private ArrayList<Entry> entriesSet4 = new ArrayList<>();
    private ArrayList<Entry> entriesSet5 = new ArrayList<>();
    private HashMap<Integer, ArrayList<Entry>> cycleEntriesMap = new HashMap<>();
    private ArrayList<Entry> entriesSet6 = new ArrayList<>();    // hcg
    private ArrayList<Entry> entriesSet7 = new ArrayList<>();
    private HashMap<Integer, ArrayList<Entry>> cycleEntries2 = new HashMap<>();
    private ArrayList<Entry> entriesSet8 = new ArrayList<>();
    private ArrayList<Entry> entriesSet9 = new ArrayList<>();
    private HashMap<Integer, ArrayList<Entry>> entriesByCycle4 = new HashMap<>();
    private ArrayList<Entry> entriesSet10 = new ArrayList<>();
    private ArrayList<Entry> entriesSet11 = new ArrayList<>();
    private HashMap<Integer, ArrayList<Entry>> cycleEntries3 = new HashMap<>();
    private ArrayList<Entry> beforeCycleEntries = new ArrayList<>();
    private ArrayList<Entry> afterCycleEntries = new ArrayList<>();
    private HashMap<Integer, ArrayList<Entry>> cycleEntryMap = new HashMap<>();
    private ArrayList<Entry> entriesSet14 = new ArrayList<>();
    private ArrayList<Entry> entriesSet15 = new ArrayList<>();
    private HashMap<Integer, ArrayList<Entry>> cycleEntriesB = new HashMap<>();
    private ArrayList<Entry> entriesSet16 = new ArrayList<>();
    private ArrayList<Entry> dangerEntries = new ArrayList<>();
    private HashMap<Integer, ArrayList<Entry>> cycleEntriesMapM = new HashMap<>();

    private ArrayList<Entry> boxPreEntries = new ArrayList<>();    //HCG
    private ArrayList<Entry> boxPostEntries = new ArrayList<>();
    private HashMap<Integer, ArrayList<Entry>> boxCycleEntries = new HashMap<>();
    private ArrayList<Entry> entriesSet20 = new ArrayList<>();
    private ArrayList<Entry> entriesSet21 = new ArrayList<>();
    private HashMap<Integer, ArrayList<Entry>> cycleEntriesD = new HashMap<>();
    private ArrayList<Entry> entriesSet22 = new ArrayList<>();  // FSH
    private ArrayList<Entry> entriesSet23 = new ArrayList<>();
    private HashMap<Integer, ArrayList<Entry>> cycleEntriesE = new HashMap<>();
    private ArrayList<Entry> bbtEntries2 = new ArrayList<>();      //B超
    private ArrayList<Entry> bbtEntriesAfter = new ArrayList<>();
    private HashMap<Integer, ArrayList<Entry>> bbtCycleEntries = new HashMap<>();

    public boolean applyTimeOffset = false;
    private float touchDistance = 0.0f;
    private Context context;

    private IEvent eventListener;

    /**
     * Callbacks to the host screen. Of these, drawBBTChart calls only showZoomHorizontalView.
     */
    public interface IEvent {
        void showLabelDialog();
        void showTodayView(boolean isCurrentDate);
        void showZoomHorizontalView();
        void showDoubleChart(boolean isShowDoubleChart);
        void showTempRemind();
    }

    /**
     * Rebuilds all data sets from the entry lists and date maps, then sets them on the chart. Line
     * sets come first, then the cycle-day labels and the icon rows below the curve.
     */
    public void drawBBTChart() {
        // Cleared first so repeated calls rebuild every set instead of stacking new sets on old
        // ones.
        dataSets.clear();
        float base = baseOffset;
        float margin;
        // Row spacing is 0.1 for Celsius and 0.2 otherwise. All icon and label rows below are
        // offsets from base in steps of this margin.
        if (TemperatureUtils.isTempUnitC()) {
            margin = MIN_MARGIN_RATIO;
        } else {
            margin = MAX_MARGIN_RATIO;
        }

        // Fill lines are built only when the two values differ.
        if (dataExceptionX != dataExceptionY) {
            buildFillLines();
        }

        if (bbtLineVisible) {
            buildDataSets();

        }

        // Data sets are drawn in the order they are added, so later groups paint over earlier
        // ones. Base lines come first, then label overlays, then marker icons.
        if (showBbtLine) {
            // Start
            if (bbtEntries.size() > 0) {
                addLineDataSet(bbtEntries);
            }
            // Middle
            for (Integer cycleNumber : bbtEntriesByCycle.keySet()) {
                addLineDataSet(bbtEntriesByCycle.get(cycleNumber));
            }
            // End
            if (entriesSet3.size() > 0) {
                addLineDataSet(entriesSet3);
            }

            if (beforeCycleEntries.size() > 0) {

                // Label entries are split into runs that sit next to each other in bbtEntries.
                // Every run after a gap starts with the bbtEntries point just before the gap, so
                // the run joins the base line. Each run is added twice: whole with flag false,
                // then without its first point with flag true. Example: labels at base indices
                // 3,4,7,8 give [e3,e4], then [e6,e7,e8].
                if (isLabelVisible) {
                    // split into segments wherever the entries are not adjacent in the base line
                    List<Entry> oneLineNodata = new ArrayList<>();
                    int lastIndex = -1;
                    for (int i = 0; i < beforeCycleEntries.size(); i++) {
                        Entry entry = beforeCycleEntries.get(i);
                        int index = entryIndexOf(bbtEntries, entry);

                        // The first entry only opens the run; nothing is flushed yet.
                        if (lastIndex == -1) {
                        } else if ((index - lastIndex) > 1) {
                            if (!oneLineNodata.isEmpty()) {
                                addLhLineDataSet(oneLineNodata, false);
                                List<Entry> oneLineData = new ArrayList<>(oneLineNodata);
                                oneLineData.remove(0);
                                addLhLineDataSet(oneLineData, true);
                            }
                            oneLineNodata = new ArrayList<>();
                            oneLineNodata.add(bbtEntries.get(index - 1));
                        }

                        oneLineNodata.add(entry);
                        lastIndex = index;
                    }
                    // Flushes the last run the same way as a gap does. For the first run,
                    // remove(0) drops a label point itself, because no base point was put in front
                    // of it.
                    if (!oneLineNodata.isEmpty()) {
                        addLhLineDataSet(oneLineNodata, false);
                        List<Entry> oneLineData = new ArrayList<>(oneLineNodata);
                        oneLineData.remove(0);
                        addLhLineDataSet(oneLineData, true);
                    }
                } else {
                    addLhLineDataSet(beforeCycleEntries, true);
                }
            }

            // Each cycle's label entries are matched against the base-line entries stored under
            // the same cycle key in bbtEntriesByCycle.
            for (Integer key : cycleEntryMap.keySet()) {
                List<Entry> list = bbtEntriesByCycle.get(key);
                List<Entry> list2 = cycleEntryMap.get(key);
                if (isLabelVisible) {

                    List<Entry> oneLineNodata = new ArrayList<>();
                    int lastIndex = -1;
                    for (int i = 0; i < list2.size(); i++) {
                        Entry entry = list2.get(i);
                        int index = entryIndexOf(list, entry);

                        if (lastIndex == -1) {
                        } else if ((index - lastIndex) > 1) {
                            if (!oneLineNodata.isEmpty()) {
                                addLhLineDataSet(oneLineNodata, false);
                                List<Entry> oneLineData = new ArrayList<>(oneLineNodata);
                                oneLineData.remove(0);
                                addLhLineDataSet(oneLineData, true);
                            }
                            oneLineNodata = new ArrayList<>();
                            oneLineNodata.add(list.get(index - 1));
                        }

                        oneLineNodata.add(entry);
                        lastIndex = index;
                    }
                    if (!oneLineNodata.isEmpty()) {
                        addLhLineDataSet(oneLineNodata, false);
                        List<Entry> oneLineData = new ArrayList<>(oneLineNodata);
                        oneLineData.remove(0);
                        addLhLineDataSet(oneLineData, true);
                    }
                } else {
                    addLhLineDataSet(list2, true);
                }

            }

            // Entries after the last cycle are matched against entriesSet3, the end segment of the
            // base line.
            if (afterCycleEntries.size() > 0) {

                if (isLabelVisible) {
                    List<Entry> oneLineNodata = new ArrayList<>();
                    int lastIndex = -1;
                    for (int i = 0; i < afterCycleEntries.size(); i++) {
                        Entry entry = afterCycleEntries.get(i);
                        int index = entryIndexOf(entriesSet3, entry);

                        if (lastIndex == -1) {
                        } else if ((index - lastIndex) > 1) {
                            if (!oneLineNodata.isEmpty()) {
                                addLhLineDataSet(oneLineNodata, false);
                                List<Entry> oneLineData = new ArrayList<>(oneLineNodata);
                                oneLineData.remove(0);
                                addLhLineDataSet(oneLineData, true);
                            }
                            oneLineNodata = new ArrayList<>();
                            oneLineNodata.add(entriesSet3.get(index - 1));
                        }

                        oneLineNodata.add(entry);
                        lastIndex = index;
                    }

                    if (!oneLineNodata.isEmpty()) {
                        addLhLineDataSet(oneLineNodata, false);
                        List<Entry> oneLineData = new ArrayList<>(oneLineNodata);
                        oneLineData.remove(0);
                        addLhLineDataSet(oneLineData, true);
                    }

                } else {
                    addLhLineDataSet(afterCycleEntries, true);
                }
            }

            // Jx
            // Start
            if (entriesSet4.size() > 0) {
                addJxLineDataSet(entriesSet4);
            }

            // Middle
            for (Integer cycleNumber : cycleEntriesMap.keySet()) {
                List<Entry> list = cycleEntriesMap.get(cycleNumber);
                addJxLineDataSet(list);
            }

            // End
            if (entriesSet5.size() > 0) {
                addJxLineDataSet(entriesSet5);
            }

            // LH box Start
            if (entriesSet16.size() > 0) {
                addLhBoxLineDataSet(entriesSet16);
            }
            // LH box Middle
            for (Integer cycleNumber : cycleEntriesMapM.keySet()) {
                List<Entry> list = cycleEntriesMapM.get(cycleNumber);
                addLhBoxLineDataSet(list);
            }
            // LH box End
            if (dangerEntries.size() > 0) {
                addLhBoxLineDataSet(dangerEntries);
            }

            // HCG - Start
            if (entriesSet6.size() > 0) {
                addHcgLineDataSet(entriesSet6);
            }

            // HCG - Middle
            for (Integer cycleNumber : cycleEntries2.keySet()) {
                List<Entry> list = cycleEntries2.get(cycleNumber);
                addHcgLineDataSet(list);
            }
            // HCG - End
            if (entriesSet7.size() > 0) {
                addHcgLineDataSet(entriesSet7);
            }

            // HCG other - Start
            if (entriesSet8.size() > 0) {
                addHcgOtherLineDataSet(entriesSet8);
            }

            // HCG other - Middle
            for (Integer cycleNumber : entriesByCycle4.keySet()) {
                List<Entry> list = entriesByCycle4.get(cycleNumber);
                addHcgOtherLineDataSet(list);
            }
            // HCG other - End
            if (entriesSet9.size() > 0) {
                addHcgOtherLineDataSet(entriesSet9);
            }
            // HCG multi card
            // Start
            if (entriesSet10.size() > 0) {
                addHcgMulCardLineDataSet(entriesSet10);
            }

            for (Integer cycleNumber : cycleEntries3.keySet()) {
                List<Entry> list = cycleEntries3.get(cycleNumber);
                addHcgMulCardLineDataSet(list);
            }
            if (entriesSet11.size() > 0) {
                addHcgMulCardLineDataSet(entriesSet11);
            }
            if(boxPreEntries.size() > 0){
                addHcgBoxLdLineDataSet(boxPreEntries);
            }
            for(Integer cycleNumber:boxCycleEntries.keySet()){
                List<Entry> list = boxCycleEntries.get(cycleNumber);
                addHcgBoxLdLineDataSet(list);
            }
            if(boxPostEntries.size() > 0){
                addHcgBoxLdLineDataSet(boxPostEntries);
            }

            // HCG box Jj
            // Start
            if (entriesSet20.size() > 0) {
                addHcgBoxJjLineDataSet(entriesSet20);
            }

            for (Integer cycleNumber : cycleEntriesD.keySet()) {
                List<Entry> list = cycleEntriesD.get(cycleNumber);
                addHcgBoxJjLineDataSet(list);
            }
            // End
            if (entriesSet21.size() > 0) {
                addHcgBoxJjLineDataSet(entriesSet21);
            }

            // FSH
            // Start
            if (entriesSet22.size() > 0) {
                addFshBoxLineDataSet(entriesSet22);
            }

            for (Integer cycleNumber : cycleEntriesE.keySet()) {
                List<Entry> list = cycleEntriesE.get(cycleNumber);
                addFshBoxLineDataSet(list);
            }
            // End
            if (entriesSet23.size() > 0) {
                addFshBoxLineDataSet(entriesSet23);
            }

            // Other
            // Start
            if (entriesSet14.size() > 0) {
                addOtherLineDataSet(entriesSet14);
            }

            for (Integer cycleNumber : cycleEntriesB.keySet()) {
                List<Entry> list = cycleEntriesB.get(cycleNumber);
                addOtherLineDataSet(list);
            }
            // End
            if (entriesSet15.size() > 0) {
                addOtherLineDataSet(entriesSet15);
            }

            // B ultrasound
            // Start
            if (bbtEntries2.size() > 0) {
                addBUltraLineDataSet(bbtEntries2);
            }

            // Middle
            for (Integer cycleNumber : bbtCycleEntries.keySet()) {
                List<Entry> list = bbtCycleEntries.get(cycleNumber);
                addBUltraLineDataSet(list);
            }
            // End
            if (bbtEntriesAfter.size() > 0) {
                addBUltraLineDataSet(bbtEntriesAfter);
            }

            // Local copy of the shared static offset added to every peak y value.
            float _baseOffset = baseOffset;
            // With applyTimeOffset set, the existing peakEntries are kept and only their icon is
            // refreshed. Otherwise the list is rebuilt from the five date maps below.
            if (applyTimeOffset) {
                Drawable icon = ContextCompat.getDrawable(context, R.drawable.curve_tabbar_icon_add);
                for (Entry peakEntry : peakEntries) {
                    peakEntry.setIcon(icon);
                }
            } else {
                peakEntries.clear();
                Drawable icon = ContextCompat.getDrawable(context, R.drawable.curve_tabbar_icon_add);
                // Only null keys are skipped. A null value would fail when it is unboxed for the
                // offset addition, so every stored value must be non-null.
                for (Long key : bbtDayMap.keySet()) {
                    if (key == null)
                        continue;
                    Float y = bbtDayMap.get(key);
                    float x = BBTLineUtil.getXAxisValue(key);
                    y += _baseOffset;
                    if (applyTimeOffset) {
                        x += getTimeOffset(DateUtils2.getDateStr2bit(key));
                    }
                    // If the drawable cannot be loaded, no peak points are added at all.
                    if (icon != null) {
                        peakEntries.add(new Entry(x, y, icon));
                    }
                }
                for (Long key : dateToValueB.keySet()) {
                    if (key == null)
                        continue;
                    Float y = dateToValueB.get(key);
                    float x = BBTLineUtil.getXAxisValue(key);
                    y += _baseOffset;
                    if (applyTimeOffset) {
                        x += getTimeOffset(DateUtils2.getDateStr2bit(key));
                    }
                    if (icon != null) {
                        peakEntries.add(new Entry(x, y, icon));
                    }
                }

                for (Long key : dateToValueE.keySet()) {
                    if (key == null)
                        continue;
                    Float y = dateToValueE.get(key);
                    float x = BBTLineUtil.getXAxisValue(key);
                    y += _baseOffset;
                    if (applyTimeOffset) {
                        x += getTimeOffset(DateUtils2.getDateStr2bit(key));
                    }
                    if (icon != null) {
                        peakEntries.add(new Entry(x, y, icon));
                    }
                }

                for (Long key : dateToValueC.keySet()) {
                    if (key == null)
                        continue;
                    Float y = dateToValueC.get(key);
                    float x = BBTLineUtil.getXAxisValue(key);
                    y += _baseOffset;
                    if (applyTimeOffset) {
                        x += getTimeOffset(DateUtils2.getDateStr2bit(key));
                    }
                    if (icon != null) {
                        peakEntries.add(new Entry(x, y, icon));
                    }
                }
                for (Long key : dateToValueD.keySet()) {
                    if (key == null)
                        continue;
                    Float y = dateToValueD.get(key);
                    float x = BBTLineUtil.getXAxisValue(key);
                    y += _baseOffset;
                    if (applyTimeOffset) {
                        x += getTimeOffset(DateUtils2.getDateStr2bit(key));
                    }
                    if (icon != null) {
                        peakEntries.add(new Entry(x, y, icon));
                    }
                }
            }
            // The entries are sorted by x because the five maps are merged one after another and
            // the chart looks entries up by x.
            Collections.sort(peakEntries, new Comparator<Entry>() {
                @Override
                public int compare(Entry entry1, Entry entry2) {
                    float result = entry1.getX() - entry2.getX();
                    if(result > 0){
                        return 1;
                    }else{
                        return (int)(result);
                    }
                }
            });
            LineDataSet peakDataSet = new LineDataSet(peakEntries, "peak");
            peakDataSet.setDrawIcons(true);
            peakDataSet.setDrawValues(false);
            peakDataSet.setHighlightEnabled(false);
            // A fully transparent line color hides the connecting line, so only the icons show.
            peakDataSet.setColor(Color.parseColor("#00000000"));
            peakDataSet.setDrawCircles(false);
            dataSets.add(peakDataSet);
        }

        initBBTChart();
        float z = minXValue;
        ArrayList<Entry> extImageEntries = new ArrayList<>();
        Drawable icon = ContextCompat.getDrawable(context, R.drawable.tabbar_button_calendar_normal_guide);
        // When touchDistance is positive, icons shift right by touchDistance - 0.5. At zero they
        // sit on the unshifted x.
        float iconOffset = touchDistance > 0 ? touchDistance - 0.5f : 0f;
        float iconX = z + iconOffset;
        // This works out to base - margin/2. Example: base 36.0 with margin 0.1 gives 35.95, with
        // margin 0.2 gives 35.9.
        float iconY = base - margin * 0f + margin / 2 - margin;
        extImageEntries.add(new Entry(iconX, iconY, icon));

        float x;
        float y;
        ArrayList<Entry> cycleEntriesSet = new ArrayList<>();
        ArrayList<Entry> extImageEntriesAfter = new ArrayList<>();
        for (Long key : dateToDayOutput.keySet()) {
            if (key == null)
                continue;

            DayUnitDSOutput  dayUnitDSOutput = dateToDayOutput.get(key);
            int cycleValue = dayUnitDSOutput.dayOfCycle;
            // Days with no positive cycle day get no label.
            if(cycleValue <= 0){
                continue;
            }
            x = BBTLineUtil.getXAxisValue(key);
            // Cycle-day labels shift only by -0.5, unlike the icons, which add touchDistance -
            // 0.5. Days whose shifted x is negative are not labelled.
            x += touchDistance > 0 ? -0.5f : 0f;
            if (x < 0) {
                continue;
            }
            // The cycle-day label row is at base - 2*margin. Example: 36.0 - 0.2 = 35.8 in
            // Celsius.
            y = base - margin * 2f;

            String text;
            if(dayUnitDSOutput.isHuaiyunState()) {
                // In pregnancy, whole weeks show the week count with the week string, and other
                // days show only the remainder. Example: day 14 shows "2" plus the week text, and
                // day 16 shows "+2".
                int week = cycleValue / 7;
                int day = cycleValue % 7;
                if (day == 0) {
                    text = week + getContext().getString(R.string.week);
                } else {
                    text = "+" + day;
                }
                cycleEntriesSet.add(new Entry(x, y, text));

                // Day 1 of a pregnancy gets its own icon on the default icon's row.
                if (cycleValue == 1) {
                    Drawable iconCycle = ContextCompat.getDrawable(context, com.jalnolor.shecare.base.R.drawable.tabbar_button_chart_normal_pregnant);

                    float extImageEntriesAfterX = BBTLineUtil.getXAxisValue(key);
                    // The unshifted x is compared with minXValue. If they match, the default
                    // calendar icon is dropped so two icons do not land on the same spot.
                    if (z == extImageEntriesAfterX) {
                        extImageEntries.clear();
                    }
                    extImageEntriesAfterX += touchDistance > 0 ? touchDistance - 0.5f : 0f;
                    extImageEntriesAfter.add(new Entry(extImageEntriesAfterX, iconY, iconCycle));
                }
            }else {
                text = "" + cycleValue;
                cycleEntriesSet.add(new Entry(x, y, text));
            }
        }
        LineDataSet cyclePeakDataSet = new LineDataSet(cycleEntriesSet, "cd");
        cyclePeakDataSet.setDrawIcons(false);
        cyclePeakDataSet.setDrawValues(true);
        cyclePeakDataSet.setColor(Color.parseColor("#00000000"));  // transparent line, only the labels are shown
        cyclePeakDataSet.setHighlightEnabled(false);
        cyclePeakDataSet.setDrawCircles(false);
        // The axis reports its text size in pixels, while setValueTextSize takes dp, so the value
        // is converted back to keep labels the axis size.
        cyclePeakDataSet.setValueTextSize(Utils.convertPixelsToDp(getXAxis().getTextSize()));
        cyclePeakDataSet.setValueTextColor(axisTextColor);
        cyclePeakDataSet.setValueFormatter(new ValueFormatter() {
            @Override
            public String getPointLabel(Entry entry) {
                // The label text is the String stored as the entry's data when the entry was
                // built, not the y value.
                String s = entry.getData()+"";
                return s;
            }
        });
        dataSets.add(cyclePeakDataSet);

        LineDataSet extImageSet = new LineDataSet(extImageEntries, "extImage");
        extImageSet.setDrawIcons(true);
        extImageSet.setDrawValues(false);
        extImageSet.setHighlightEnabled(false);
        extImageSet.setColor(Color.parseColor("#00000000"));
        extImageSet.setDrawCircles(false);
        dataSets.add(extImageSet);

        LineDataSet extImageSet2After = new LineDataSet(extImageEntriesAfter, "preStart");
        extImageSet2After.setDrawIcons(true);
        extImageSet2After.setDrawValues(false);
        extImageSet2After.setHighlightEnabled(false);
        extImageSet2After.setColor(Color.parseColor("#00000000"));
        extImageSet2After.setDrawCircles(false);
        dataSets.add(extImageSet2After);

        // sex record icons
        ArrayList<Entry> extImageEntries2 = new ArrayList<>();
        for (Long key : dateToCycleValueA.keySet()) {
            if (key == null)
                continue;
            Integer cycleValue = dateToCycleValueA.get(key);
            if (cycleValue == null)
                continue;
            Drawable icon2 = null;
            // Codes 0 to 4 each map to an icon. Any other code gives no icon, and that day is left
            // out.
            if (cycleValue == 0) {
                icon2 = ContextCompat.getDrawable(context, R.drawable.ic_sex_no_measures);
            } else if (cycleValue == 1) {
                icon2 = ContextCompat.getDrawable(context, R.drawable.ic_sex_condom);
            } else if (cycleValue == 2) {
                icon2 = ContextCompat.getDrawable(context, R.drawable.ic_sex_contraceptive);
            } else if (cycleValue == 3) {
                icon2 = ContextCompat.getDrawable(context, R.drawable.ic_sex_other_measures);
            } else if (cycleValue == 4) {
                icon2 = ContextCompat.getDrawable(context, R.drawable.ic_sex_help_measures_big);
            }
            x = BBTLineUtil.getXAxisValue(key);
            x += touchDistance > 0 ? touchDistance - 0.5f : 0f;
            // Sex icons sit at base - 3.5*margin. Example: 36.0 - 0.35 = 35.65 in Celsius.
            y = base - margin * 3f + margin / 2 - margin;
            if (icon2 != null) {
                extImageEntries2.add(new Entry(x, y, icon2));
            }
        }
        LineDataSet extImageSet2 = new LineDataSet(extImageEntries2, "SEX");
        extImageSet2.setDrawIcons(true);
        extImageSet2.setDrawValues(false);
        extImageSet2.setHighlightEnabled(false);
        extImageSet2.setDrawCircles(false);
        extImageSet2.setColor(Color.parseColor("#00000000"));
        dataSets.add(extImageSet2);

        // cervical mucus icons
        ArrayList<Entry> extImageEntries3 = new ArrayList<>();
        for (Long key : cycleNumberByDay.keySet()) {
            if (key == null)
                continue;
            Integer cycleValue = cycleNumberByDay.get(key);
            if (cycleValue == null)
                continue;
            Drawable icon3 = null;
            if (cycleValue == 0) {
                icon3 = ContextCompat.getDrawable(context, R.drawable.ic_leucorrhea_dry);
            } else if (cycleValue == 1) {
                icon3 = ContextCompat.getDrawable(context, R.drawable.ic_leucorrhea_moist);
            } else if (cycleValue == 2) {
                icon3 = ContextCompat.getDrawable(context, R.drawable.ic_leucorrhea_ropiness);
            } else if (cycleValue == 3) {
                icon3 = ContextCompat.getDrawable(context, R.drawable.ic_leucorrhea_water_sample);
            }
            x = BBTLineUtil.getXAxisValue(key);
            x += touchDistance > 0 ? touchDistance - 0.5f : 0f;
            // Cervical mucus icons sit at base - 4.5*margin. Example: 35.55 in Celsius with base
            // 36.0. Only codes 0 to 3 get an icon.
            y = base - margin * 4f + margin / 2 - margin;
            if (icon3 != null) {
                extImageEntries3.add(new Entry(x, y, icon3));
            }
        }
        LineDataSet extImageSet3 = new LineDataSet(extImageEntries3, "CM");
        extImageSet3.setDrawIcons(true);
        extImageSet3.setDrawValues(false);
        extImageSet3.setHighlightEnabled(false);
        extImageSet3.setColor(Color.parseColor("#00000000"));
        extImageSet3.setDrawCircles(false);
        dataSets.add(extImageSet3);

        ArrayList<Entry> extImageEntries4 = new ArrayList<>();
        for (Long key : cycleDayTypes.keySet()) {
            if (key == null)
                continue;
            Integer cycleValue = cycleDayTypes.get(key);
            if (cycleValue == null)
                continue;
            Drawable icon4 = null;
            if (cycleValue == 0) {
                icon4 = ContextCompat.getDrawable(context, R.drawable.ic_hcg_feminine);
            } else if (cycleValue == 1) {
                icon4 = ContextCompat.getDrawable(context, R.drawable.ic_hcg_positive);
            }
            x = BBTLineUtil.getXAxisValue(key);
            x += touchDistance > 0 ? touchDistance - 0.5f : 0f;
            // HCG icons sit at base - 5.5*margin. Example: 35.45 in Celsius with base 36.0. Only
            // codes 0 and 1 get an icon.
            y = base - margin * 5f + margin / 2 - margin;
            if (icon4 != null) {
                extImageEntries4.add(new Entry(x, y, icon4));
            }
        }
        LineDataSet extImageSet4 = new LineDataSet(extImageEntries4, "HCG");
        extImageSet4.setDrawIcons(true);
        extImageSet4.setDrawValues(false);
        extImageSet4.setHighlightEnabled(false);
        extImageSet4.setColor(Color.parseColor("#00000000"));
        extImageSet4.setDrawCircles(false);
        dataSets.add(extImageSet4);
        // setData replaces any data the chart held before, with every set built above.
        LineData data = new LineData(dataSets);
        setData(data);

        Description description = new Description();
        description.setText(context.getResources().getString(R.string.today_temperature) + getTodayBBT());
        description.setTextSecond(getContext().getString(R.string.chart_temp_remind));
        description.setEnabled(false);
        setDescription(description);

        // The horizontal zoom view is requested only when the chart has data and a listener is
        // attached.
        if (!isEmpty() && eventListener != null) {
            eventListener.showZoomHorizontalView();
        }
    }
}
