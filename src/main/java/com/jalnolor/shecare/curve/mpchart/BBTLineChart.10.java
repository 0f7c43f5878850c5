package com.jalnolor.shecare.curve.mpchart;

import android.graphics.Color;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.jalnolor.shecare.common.al.CycleData;
import com.jalnolor.shecare.common.eventbusmsg.RecordInfo;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.log.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Line chart that splits day-keyed values into before-first-cycle, after-last-start and per-cycle
 * entry lists. It keeps maps from chart x to the raw values.
 */
public class BBTLineChart extends LineChart implements OnChartGestureListener, OnChartValueSelectedListener {

    public static final int DEFAULT_COUNT = 20;

    public static final int COLOR_LIGHT_GREY       = Color.parseColor("#E8E8E8");
    /**
     * The leading byte 6E is the alpha, so this color is partly transparent.
     */
    public static final int COLOR_PINK_TRANSLUCENT = Color.parseColor("#6Eff7486");
    public static final int COLOR_PURPLE           = Color.parseColor("#B272FF");
    public static final int COLOR_AMBER            = Color.parseColor("#FBB323");
    public static final int COLOR_TEAL             = Color.parseColor("#5ED4A9");
    public static final int COLOR_GREY_TEAL        = Color.parseColor("#9DBDB8");
    public static final int COLOR_CYAN             = Color.parseColor("#83DBE5");
    public static final int COLOR_PURPLE_LIGHT     = Color.parseColor("#B272FF");
    public static final int COLOR_GREY_MAUVE       = Color.parseColor("#9D93A8");
    public static final int COLOR_BLUE_SOFT        = Color.parseColor("#68A3FF");
    public static final int COLOR_GREEN_DARK       = Color.parseColor("#57A731");
    public static final int COLOR_GREEN_LIME       = Color.parseColor("#9BD224");
    public static final int COLOR_ORANGE_GOLD      = Color.parseColor("#FFA900");
    public static final int COLOR_MAGENTA          = Color.parseColor("#AA3588");
    public static final int COLOR_SKY_BLUE         = Color.rgb(14, 161, 247);

    /**
     * Each add*LineDataSet call appends one more set here, so calling one twice adds a second set
     * rather than replacing the first.
     */
    private            ArrayList<ILineDataSet> dataSets                  = new ArrayList<>();

    private boolean showBbtLine = true;

    private ArrayList<Entry> entriesSet4                               = new ArrayList<>();
    private ArrayList<Entry> entriesSet5                               = new ArrayList<>();
    private HashMap<Integer, ArrayList<Entry>> cycleEntriesMap                       = new HashMap<>();

    private ArrayList<Entry>            entriesSet8         = new ArrayList<>();
    private ArrayList<Entry>            entriesSet9         = new ArrayList<>();
    private HashMap<Integer, ArrayList<Entry>> entriesByCycle4             = new HashMap<>();
    private ArrayList<Entry> entriesSet10                = new ArrayList<>();
    private ArrayList<Entry> entriesSet11                = new ArrayList<>();
    private HashMap<Integer, ArrayList<Entry>> cycleEntries3             = new HashMap<>();
    private HashMap<Integer, ArrayList<Entry>> otherCycleEntries         = new HashMap<>();

    public static float baseOffset;//基线偏移量

    private List<CycleData.CyclesBean> cycles;

    /**
     * These static maps are shared by every BBTLineChart instance. They are keyed by chart x, and
     * lookups need exact float equality.
     */
    public static Map<Float, Float> bbtPointValues = new HashMap<Float, Float>();
    public static Map<Float, Float> bbtValuesByX = new HashMap<Float, Float>();
    /**
     * LinkedHashMap keeps insertion order, so the fill methods walk the days in the order they
     * were put in.
     */
    public Map<Long, Float> bbtAvgMap = new LinkedHashMap<Long, Float>();
    public Map<Long, Float> bbtMaxByDate = new LinkedHashMap<Long, Float>();
    public Map<Long, Float> bbtBaseMap = new LinkedHashMap<Long, Float>();
    public Map<Long, List<RecordInfo>> dateRecordsC = new LinkedHashMap<Long, List<RecordInfo>>();
    public static Map<Float, Float> jxPointValues = new HashMap<Float, Float>();
    public static Map<Float, Float> hcgPointValues = new HashMap<Float, Float>();
    public static Map<Float, Float> hcgMulCardResultByX = new HashMap<Float, Float>();
    public static Map<Float, Float> lhMaxByX = new HashMap<Float, Float>();

    public Map<Long, Integer> cycleNumberByDay=new LinkedHashMap<>();

    public Map<Long, Float> basalTempByDate=new LinkedHashMap<Long, Float>();
    public Map<Long,Float> boxResultByDay=new LinkedHashMap<>();
    public Map<Long,List<RecordInfo>> boxRecordsByDay=new LinkedHashMap<>();

    private IEvent eventListener;

    /**
     * 将数值分为首个确认经期之前、最后一个周期开始之后以及各周期内的点
     */
    private void fillFshEntries(){
        // hcgMulCardResultByX is static and shared by every chart instance. Clearing it here also
        // drops values another instance filled.
        hcgMulCardResultByX.clear();
        entriesSet10.clear();
        entriesSet11.clear();
        cycleEntries3.clear();
        // baseOffset is static and read once per fill, so a change shows only after the next fill.
        float offset = baseOffset;
        if (cycles!=null&&cycles.size()>0){
            // lastMarked reads the first cycle and lastUnmarked the last one. Days before the
            // earliest confirmed start are kept only if the first cycle has type 2. Days from
            // lastStartDay on are kept only if the last cycle has type 2.
            boolean lastMarked=cycles.get(0).getType()==2;
            boolean lastUnmarked=cycles.get(cycles.size()-1).getType()==2;
            long lastConfirmDay=0,lastStartDay=0,lastEndDay=0;
            for (int i=0;i<cycles.size();i++){
                CycleData.CyclesBean cycleBean = cycles.get(i);
                // A confirmed start of 86400 or less counts as absent. Such a cycle still raises
                // lastEndDay, but it never sets lastConfirmDay or lastStartDay.
                if (cycleBean.getMenstruationStartConfirm()>86400){
                    if (cycleBean.getMenstruationStartConfirm()<lastConfirmDay||lastConfirmDay==0){
                        lastConfirmDay = cycleBean.getMenstruationStartConfirm();
                    }
                    // This test must run before lastEndDay is raised below. Only then does
                    // lastStartDay become the confirmed start of a confirmed cycle whose end is
                    // later than every cycle seen before it. A later-listed cycle that ends
                    // earlier leaves lastStartDay unchanged.
                    if (cycleBean.getCycleEnd()>lastEndDay){
                        lastStartDay = cycleBean.getMenstruationStartConfirm();
                    }
                }
                if (cycleBean.getCycleEnd()>lastEndDay){
                    lastEndDay = cycleBean.getCycleEnd();
                }
                cycleEntries3.put(cycleBean.getCycleNumber(),new ArrayList<>());
            }
            // If no cycle has a confirmed start, lastConfirmDay and lastStartDay stay 0. Then no
            // day falls before lastConfirmDay, and every non-negative day takes the second branch,
            // which keeps it only when lastUnmarked holds.
            for (Long bbtDay:bbtBaseMap.keySet()){
                Float cumulative = bbtBaseMap.get(bbtDay);
                if (bbtDay<lastConfirmDay){
                    if (lastMarked){
                        float xData=BBTLineUtil.getXAxisValue(bbtDay);
                        // The plotted y is shifted by baseOffset, while the map keeps the
                        // unshifted value under the same x. For example, value 0.6 with baseOffset
                        // 36 plots at 36.6 and stores 0.6.
                        entriesSet10.add(new Entry(xData, cumulative+offset));
                        hcgMulCardResultByX.put(xData,cumulative);
                    }
                }else if (bbtDay>=lastStartDay){
                    if (lastUnmarked){
                        float xData=BBTLineUtil.getXAxisValue(bbtDay);
                        entriesSet11.add(new Entry(xData, cumulative+offset));
                        hcgMulCardResultByX.put(xData,cumulative);
                    }
                }else {
                    // Cycles are searched from last to first, and a cycle whose end is before the
                    // day is skipped. The first cycle whose start (confirmed, else forecast) is on
                    // or before the day claims it. The day is dropped unless that cycle has type
                    // 2, and a day no cycle claims is dropped too.
                    for (int i=cycles.size()-1;i>=0;i--){
                        CycleData.CyclesBean cycleBean = cycles.get(i);
                        if (bbtDay<=cycleBean.getCycleEnd()){
                            if (cycleBean.getMenstruationStartConfirm()>86400){
                                if (bbtDay>=cycleBean.getMenstruationStartConfirm()){
                                    if (cycleBean.getType()!=2){
                                        break;
                                    }
                                    float xData=BBTLineUtil.getXAxisValue(bbtDay);
                                    // The list cannot be null here, because the first loop gave
                                    // every cycle number an empty list.
                                    cycleEntries3.get(cycleBean.getCycleNumber()).add(new Entry(xData, cumulative+offset));
                                    hcgMulCardResultByX.put(xData,cumulative);
                                    break;
                                }else {
                                    continue;
                                }
                            }else if (cycleBean.getMenstruationStartForecast()>86400){
                                if (bbtDay>=cycleBean.getMenstruationStartForecast()){
                                    if (cycleBean.getType()!=2){
                                        break;
                                    }
                                    float xData=BBTLineUtil.getXAxisValue(bbtDay);
                                    cycleEntries3.get(cycleBean.getCycleNumber()).add(new Entry(xData, cumulative+offset));
                                    hcgMulCardResultByX.put(xData,cumulative);
                                    break;
                                }else {
                                    continue;
                                }
                            }else {
                                continue;
                            }
                        }
                    }
                }
            }
        }else {
            // With null or empty cycles, every value goes to entriesSet10 with no type check.
            for (Long bbtDay:bbtBaseMap.keySet()){
                Float cumulative = bbtBaseMap.get(bbtDay);
                float xDate=BBTLineUtil.getXAxisValue(bbtDay);
                entriesSet10.add(new Entry(xDate, cumulative+offset));
                hcgMulCardResultByX.put(xDate,cumulative);
            }
        }
    }

    /**
     * Same split as fillFshEntries, over bbtMaxByDate into entriesSet8, entriesSet9 and
     * entriesByCycle4, with raw values in hcgPointValues.
     */
    private void fillLhEntries(){
        hcgPointValues.clear();
        entriesSet8.clear();
        entriesSet9.clear();
        entriesByCycle4.clear();
        float offset = baseOffset;
        List<CycleData.CyclesBean> cycles = this.cycles;
        if (cycles!=null&&cycles.size()>0){
            boolean lastMarked=cycles.get(0).getType()==2;
            boolean lastUnmarked=cycles.get(cycles.size()-1).getType()==2;
            long lastConfirmDay=0,lastStartDay=0,lastEndDay=0;
            for (int i=0;i<cycles.size();i++){
                CycleData.CyclesBean cycleBean = cycles.get(i);
                if (cycleBean.getMenstruationStartConfirm()>86400){
                    if (cycleBean.getMenstruationStartConfirm()<lastConfirmDay||lastConfirmDay==0){
                        lastConfirmDay = cycleBean.getMenstruationStartConfirm();
                    }
                    if (cycleBean.getCycleEnd()>lastEndDay){
                        lastStartDay = cycleBean.getMenstruationStartConfirm();
                    }
                }
                if (cycleBean.getCycleEnd()>lastEndDay){
                    lastEndDay = cycleBean.getCycleEnd();
                }
                entriesByCycle4.put(cycleBean.getCycleNumber(),new ArrayList<>());
            }

            for (Long bbtDay:bbtMaxByDate.keySet()){
                Float cumulative = bbtMaxByDate.get(bbtDay);
                if (bbtDay<lastConfirmDay){
                    if (lastMarked){
                        float xData=BBTLineUtil.getXAxisValue(bbtDay);
                        entriesSet8.add(new Entry(xData, cumulative+offset));
                        hcgPointValues.put(xData,cumulative);
                    }
                }else if (bbtDay>=lastStartDay){
                    if (lastUnmarked){
                        float xData=BBTLineUtil.getXAxisValue(bbtDay);
                        entriesSet9.add(new Entry(xData, cumulative+offset));
                        hcgPointValues.put(xData,cumulative);
                    }
                }else {
                    // Same search as in fillFshEntries: last to first, and a day in a cycle whose
                    // type is not 2 is dropped.
                    for (int i=cycles.size()-1;i>=0;i--){
                        CycleData.CyclesBean cycleBean = cycles.get(i);
                        if (bbtDay<=cycleBean.getCycleEnd()){
                            if (cycleBean.getMenstruationStartConfirm()>86400){
                                if (bbtDay>=cycleBean.getMenstruationStartConfirm()){
                                    if (cycleBean.getType()!=2){
                                        break;
                                    }
                                    float xData=BBTLineUtil.getXAxisValue(bbtDay);
                                    entriesByCycle4.get(cycleBean.getCycleNumber()).add(new Entry(xData, cumulative+offset));
                                    hcgPointValues.put(xData,cumulative);
                                    break;
                                }else {
                                    continue;
                                }
                            }else if (cycleBean.getMenstruationStartForecast()>86400){
                                if (bbtDay>=cycleBean.getMenstruationStartForecast()){
                                    if (cycleBean.getType()!=2){
                                        break;
                                    }
                                    float xData=BBTLineUtil.getXAxisValue(bbtDay);
                                    entriesByCycle4.get(cycleBean.getCycleNumber()).add(new Entry(xData, cumulative+offset));
                                    hcgPointValues.put(xData,cumulative);
                                    break;
                                }else {
                                    continue;
                                }
                            }else {
                                continue;
                            }
                        }
                    }
                }
            }
        }else if (AppSessionState.getInstance().getStatus() == 3){
            // Reached only when there are no cycles and the session status is 3. With any other
            // status the lists stay empty after the clears above.
            for (Long bbtDay:bbtMaxByDate.keySet()){
                Float cumulative = bbtMaxByDate.get(bbtDay);
                float xDate=BBTLineUtil.getXAxisValue(bbtDay);
                entriesSet8.add(new Entry(xDate, cumulative+offset));
                hcgPointValues.put(xDate,cumulative);
            }
        }
    }

    /**
     * Same split as fillFshEntries, over bbtAvgMap into entriesSet4, entriesSet5 and
     * cycleEntriesMap, with raw values in jxPointValues. There is no type check: every day before
     * lastConfirmDay or from lastStartDay on is kept.
     */
    private void fillHcgEntries(){
        jxPointValues.clear();
        entriesSet4.clear();
        entriesSet5.clear();
        cycleEntriesMap.clear();
        float offset = baseOffset;
        List<CycleData.CyclesBean> cycles = this.cycles;
        if (cycles!=null&&cycles.size()>0){
            long lastConfirmDay=0,lastStartDay=0,lastEndDay=0;
            for (int i=0;i<cycles.size();i++){
                CycleData.CyclesBean cycleBean = cycles.get(i);
                if (cycleBean.getMenstruationStartConfirm()>86400){
                    if (cycleBean.getMenstruationStartConfirm()<lastConfirmDay||lastConfirmDay==0){
                        lastConfirmDay = cycleBean.getMenstruationStartConfirm();
                    }
                    if (cycleBean.getCycleEnd()>lastEndDay){
                        lastStartDay = cycleBean.getMenstruationStartConfirm();
                    }
                }
                if (cycleBean.getCycleEnd()>lastEndDay){
                    lastEndDay = cycleBean.getCycleEnd();
                }
                cycleEntriesMap.put(cycleBean.getCycleNumber(),new ArrayList<>());
            }
            for (Long bbtDay:bbtAvgMap.keySet()){
                Float cumulative = bbtAvgMap.get(bbtDay);
                if (bbtDay<lastConfirmDay){
                    float xData=BBTLineUtil.getXAxisValue(bbtDay);
                    entriesSet4.add(new Entry(xData, cumulative+offset));
                    jxPointValues.put(xData,cumulative);
                }else if (bbtDay>=lastStartDay){
                    float xData=BBTLineUtil.getXAxisValue(bbtDay);
                    entriesSet5.add(new Entry(xData, cumulative+offset));
                    jxPointValues.put(xData,cumulative);
                }else {
                    // Unlike the other two fills, cycles are searched first to last. Where cycle
                    // ranges overlap, a day goes to the earliest-listed cycle that fits.
                    for (int i=0;i<cycles.size();i++){
                        CycleData.CyclesBean cycleBean = cycles.get(i);
                        if (bbtDay<=cycleBean.getCycleEnd()){
                            if (cycleBean.getMenstruationStartConfirm()>86400){
                                if (bbtDay>=cycleBean.getMenstruationStartConfirm()){
                                    float xData=BBTLineUtil.getXAxisValue(bbtDay);
                                    cycleEntriesMap.get(cycleBean.getCycleNumber()).add(new Entry(xData, cumulative+offset));
                                    jxPointValues.put(xData,cumulative);
                                    break;
                                }else {
                                    continue;
                                }
                            }else if (cycleBean.getMenstruationStartForecast()>86400){
                                if (bbtDay>=cycleBean.getMenstruationStartForecast()){
                                    float xData=BBTLineUtil.getXAxisValue(bbtDay);
                                    cycleEntriesMap.get(cycleBean.getCycleNumber()).add(new Entry(xData, cumulative+offset));
                                    jxPointValues.put(xData,cumulative);
                                    break;
                                }else {
                                    continue;
                                }
                            }else {
                                continue;
                            }
                        }
                    }
                }
            }
        }else {
            for (Long bbtDay:bbtAvgMap.keySet()){
                Float cumulative = bbtAvgMap.get(bbtDay);
                float xData=BBTLineUtil.getXAxisValue(bbtDay);
                entriesSet4.add(new Entry(xData, cumulative+offset));
                jxPointValues.put(xData,cumulative);
            }
        }
    }

    /**
     * Adds one set drawn in COLOR_MAGENTA with no point circles. Icons are drawn, and the
     * highlight shows only the vertical line.
     */
    public void addBUltraLineDataSet(List<Entry> entries) {
        LineDataSet lineDataSet = new LineDataSet(entries, "bbtData");
        BBTLineUtil.setLineStyle(lineDataSet);

        List<Float> xVales = new ArrayList<>();
        for (Entry entry : entries) {
            xVales.add(entry.getX());
        }
        // The x of every entry is handed over as dash data.
        lineDataSet.setDashLineData(xVales);

        lineDataSet.setColors(new int[]{COLOR_MAGENTA});
        lineDataSet.setDrawCircles(false);//画点
        lineDataSet.setDrawIcons(true);
        lineDataSet.setDrawHorizontalHighlightIndicator(false);
        lineDataSet.setHighLightColor(COLOR_SKY_BLUE);

        dataSets.add(lineDataSet);
    }

    /**
     * Like the other add*LineDataSet methods, this only appends to dataSets. These sets differ
     * only in label, color and circle settings.
     */
    public void addLineDataSet(List<Entry> entries){
        LineDataSet lineDataSet = new LineDataSet(entries, "Ratio");
        lineDataSet.setLineWidth(1.0f);
        lineDataSet.setCircleRadius(3.5f);
        lineDataSet.setCircleHoleRadius(3.0f);//point hole radius
        lineDataSet.setDrawCircleHole(false);
        lineDataSet.setDrawValues(false);//点的文字
        lineDataSet.setHighlightLineWidth(2);

        lineDataSet.setCircleColor(COLOR_PURPLE);
        lineDataSet.setColor(COLOR_PURPLE);
        lineDataSet.setDrawHorizontalHighlightIndicator(false);
        lineDataSet.setHighLightColor(COLOR_SKY_BLUE);

        dataSets.add(lineDataSet);
    }
    public void addJxLineDataSet(List<Entry> entries){
        LineDataSet lineDataSet = new LineDataSet(entries, "JxRatio");
        lineDataSet.setLineWidth(1f);
        lineDataSet.setCircleRadius(3.5f);
        lineDataSet.setCircleHoleRadius(3.0f);//point hole radius
        lineDataSet.setDrawCircleHole(false);
        lineDataSet.setDrawValues(false);//点的文字
        lineDataSet.setHighlightLineWidth(2);

        lineDataSet.setCircleColor(COLOR_AMBER);
        lineDataSet.setColor(COLOR_AMBER);
        lineDataSet.setDrawHorizontalHighlightIndicator(false);
        lineDataSet.setHighLightColor(COLOR_SKY_BLUE);

        dataSets.add(lineDataSet);
    }

    /**
     * 添加lh折线的单独一个数据集合
     * @param entries 折线
     */
    public void addLhLineDataSet(List<Entry> entries,boolean filledHcg){
        LineDataSet lineDataSet = new LineDataSet(entries, "LH");
        lineDataSet.setLineWidth(1.0f);
        // Without filledHcg the LH line has no point circles, so the hole radius and circle color
        // set below matter only when filledHcg is true.
        if (filledHcg){
            lineDataSet.setCircleRadius(3.5f);
        }else {
            lineDataSet.setDrawCircles(false);//画点
        }
        lineDataSet.setCircleHoleRadius(3.0f);//point hole radius
        lineDataSet.setDrawCircleHole(false);
        lineDataSet.setDrawValues(false);//点的文字
        lineDataSet.setHighlightLineWidth(2);

        // COLOR_PURPLE_LIGHT has the same value as COLOR_PURPLE, so this line and the "Ratio" line
        // share a color.
        lineDataSet.setCircleColor(COLOR_PURPLE_LIGHT);
        lineDataSet.setColor(COLOR_PURPLE_LIGHT);
        lineDataSet.setDrawHorizontalHighlightIndicator(false);
        lineDataSet.setHighLightColor(COLOR_SKY_BLUE);

        dataSets.add(lineDataSet);
    }


    public void addFshBoxLineDataSet(List<Entry> entries){
        LineDataSet lineDataSet = new LineDataSet(entries, "FshBoxRatio");
        lineDataSet.setLineWidth(1.0f);
        lineDataSet.setCircleRadius(3.5f);
        lineDataSet.setCircleHoleRadius(3.0f);//point hole radius
        lineDataSet.setDrawCircleHole(false);
        lineDataSet.setDrawValues(false);//点的文字
        lineDataSet.setHighlightLineWidth(2);

        lineDataSet.setCircleColor(COLOR_ORANGE_GOLD);
        lineDataSet.setColor(COLOR_ORANGE_GOLD);
        lineDataSet.setDrawHorizontalHighlightIndicator(false);
        lineDataSet.setHighLightColor(COLOR_SKY_BLUE);

        dataSets.add(lineDataSet);
    }

    public void addLhBoxLineDataSet(List<Entry> entries){
        LineDataSet lineDataSet = new LineDataSet(entries, "LhBoxRatio");
        lineDataSet.setLineWidth(1.0f);
        lineDataSet.setCircleRadius(3.5f);
        lineDataSet.setCircleHoleRadius(3.0f);//point hole radius
        lineDataSet.setDrawCircleHole(false);
        lineDataSet.setDrawValues(false);//点的文字
        lineDataSet.setHighlightLineWidth(2);

        lineDataSet.setCircleColor(COLOR_BLUE_SOFT);
        lineDataSet.setColor(COLOR_BLUE_SOFT);
        lineDataSet.setDrawHorizontalHighlightIndicator(false);
        lineDataSet.setHighLightColor(COLOR_SKY_BLUE);

        dataSets.add(lineDataSet);
    }

    public void addHcgBoxLdLineDataSet(List<Entry> entries){
        LineDataSet lineDataSet = new LineDataSet(entries, "HcgBoxLdRatio");
        lineDataSet.setLineWidth(1.0f);
        lineDataSet.setCircleRadius(3.5f);
        lineDataSet.setCircleHoleRadius(3.0f);//point hole radius
        lineDataSet.setDrawCircleHole(false);
        lineDataSet.setDrawValues(false);//点的文字
        lineDataSet.setHighlightLineWidth(2);

        lineDataSet.setCircleColor(COLOR_GREEN_LIME);
        lineDataSet.setColor(COLOR_GREEN_LIME);
        lineDataSet.setDrawHorizontalHighlightIndicator(false);
        lineDataSet.setHighLightColor(COLOR_SKY_BLUE);

        dataSets.add(lineDataSet);
    }

    public void addHcgBoxJjLineDataSet(List<Entry> entries){
        LineDataSet lineDataSet = new LineDataSet(entries, "HcgBoxJjRatio");
        lineDataSet.setLineWidth(1.0f);
        lineDataSet.setCircleRadius(3.5f);
        lineDataSet.setCircleHoleRadius(3.0f);//point hole radius
        lineDataSet.setDrawCircleHole(false);
        lineDataSet.setDrawValues(false);//点的文字
        lineDataSet.setHighlightLineWidth(2);

        lineDataSet.setCircleColor(COLOR_GREEN_DARK);
        lineDataSet.setColor(COLOR_GREEN_DARK);
        lineDataSet.setDrawHorizontalHighlightIndicator(false);
        lineDataSet.setHighLightColor(COLOR_SKY_BLUE);

        dataSets.add(lineDataSet);
    }

    public void addHcgLineDataSet(List<Entry> entries){
        LineDataSet lineDataSet = new LineDataSet(entries, "HcgRatio");
        lineDataSet.setLineWidth(1.0f);
        lineDataSet.setCircleRadius(3.5f);
        lineDataSet.setCircleHoleRadius(3.0f);//point hole radius
        lineDataSet.setDrawCircleHole(false);
        lineDataSet.setDrawValues(false);//点的文字
        lineDataSet.setHighlightLineWidth(2);

        lineDataSet.setCircleColor(COLOR_TEAL);
        lineDataSet.setColor(COLOR_TEAL);
        lineDataSet.setDrawHorizontalHighlightIndicator(false);
        lineDataSet.setHighLightColor(COLOR_SKY_BLUE);

        dataSets.add(lineDataSet);
    }

    public void addHcgOtherLineDataSet(List<Entry> entries){
        LineDataSet lineDataSet = new LineDataSet(entries, "HcgOtherRatio");
        lineDataSet.setLineWidth(1.0f);
        lineDataSet.setCircleRadius(3.5f);
        lineDataSet.setCircleHoleRadius(3.0f);//point hole radius
        lineDataSet.setDrawCircleHole(false);
        lineDataSet.setDrawValues(false);//点的文字
        lineDataSet.setHighlightLineWidth(2);

        lineDataSet.setCircleColor(COLOR_GREY_TEAL);
        lineDataSet.setColor(COLOR_GREY_TEAL);
        lineDataSet.setDrawHorizontalHighlightIndicator(false);
        lineDataSet.setHighLightColor(COLOR_SKY_BLUE);

        dataSets.add(lineDataSet);
    }

    public void addHcgMulCardLineDataSet(List<Entry> entries){
        LineDataSet lineDataSet = new LineDataSet(entries, "HcgMulCardRatio");
        lineDataSet.setLineWidth(1.0f);
        lineDataSet.setCircleRadius(3.5f);
        lineDataSet.setCircleHoleRadius(3.0f);//point hole radius
        lineDataSet.setDrawCircleHole(false);
        lineDataSet.setDrawValues(false);//点的文字
        lineDataSet.setHighlightLineWidth(2);

        lineDataSet.setCircleColor(COLOR_CYAN);
        lineDataSet.setColor(COLOR_CYAN);
        lineDataSet.setDrawHorizontalHighlightIndicator(false);
        lineDataSet.setHighLightColor(COLOR_SKY_BLUE);

        dataSets.add(lineDataSet);
    }

    public void addOtherLineDataSet(List<Entry> entries){
        LineDataSet lineDataSet = new LineDataSet(entries, "OtherRatio");
        lineDataSet.setLineWidth(1.0f);
        lineDataSet.setCircleRadius(3.5f);
        lineDataSet.setCircleHoleRadius(3.0f);//point hole radius
        lineDataSet.setDrawCircleHole(false);
        lineDataSet.setDrawValues(false);//点的文字
        lineDataSet.setHighlightLineWidth(2);

        lineDataSet.setCircleColor(COLOR_GREY_MAUVE);
        lineDataSet.setColor(COLOR_GREY_MAUVE);
        lineDataSet.setDrawHorizontalHighlightIndicator(false);
        lineDataSet.setHighLightColor(COLOR_SKY_BLUE);

        dataSets.add(lineDataSet);
    }

    /**
     * 判断是否双曲线模式
     */
    public void checkChartNum() {
        boolean bbtIbtBool = false;
        boolean jxBool = false;
        float high = this.getHighestVisibleX();
        // The visible range is cut to whole numbers and walked in steps of 0.5. Lookups find only
        // keys exactly equal to these half steps; for example, a visible range from 3.7 to 6.2
        // checks 3.0, 3.5, up to 6.0. Adding 0.5 is exact in float, so the counter does not drift.
        for (float bbtDay = (int) this.getLowestVisibleX(); bbtDay <=(int) high; bbtDay+=0.5) {

            Float offsets = bbtPointValues.get(bbtDay);
            Float cumulative = bbtValuesByX.get(bbtDay);
            Float micturation = jxPointValues.get(bbtDay);
            Float ifCapital = lhMaxByX.get(bbtDay);
            // A BBT point counts only if it is strictly positive; the other three series count at
            // zero as well.
            if (offsets != null && offsets > 0) {
                bbtIbtBool = true;
            }
            if (micturation != null && micturation >= 0) {
                jxBool = true;
            }
            if (cumulative != null && cumulative >= 0) {
                jxBool = true;
            }
            if (ifCapital != null && ifCapital >= 0) {
                jxBool = true;
            }
        }
        // Double-chart mode needs a BBT point and at least one point of the other three series
        // inside the visible range.
        if (bbtIbtBool && jxBool) {
            Logger.debug("双曲线标记");
        } else {
            Logger.debug("非双曲线标记");
        }

        // The listener is told on every call, even when the mode has not changed.
        if (eventListener != null) {
            eventListener.showDoubleChart(bbtIbtBool && jxBool);
        }

    }

    /**
     * Removes only the given marker and asks for a redraw. postInvalidate may be called from a
     * thread other than the UI thread. Nothing happens when markerList is null.
     */
    public void closeMarker(MarkerView mv){
        if(markerList != null){
            markerList.remove(mv);
            postInvalidate();
        }
    }

    public interface IEvent {
        void showLabelDialog();

        /**
         * checkChartNum calls this with true only when a BBT point and a point of another series
         * are both in view.
         */
        void showDoubleChart(boolean show);

        void showZoomHorizontalView();

        void showTempRemind();

        void showTodayView(boolean show);
    }

}
