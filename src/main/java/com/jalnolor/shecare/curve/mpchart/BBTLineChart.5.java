package com.jalnolor.shecare.curve.mpchart;
import android.graphics.Color;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.jalnolor.shecare.common.al.CycleData;
import com.jalnolor.shecare.common.eventbusmsg.RecordInfo;
import com.jalnolor.shecare.info.UserInfoManager;
import com.jalnolor.shecare.record.bean.UserTemperatureInfo;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * BBT 折线图
 */
public class BBTLineChart extends LineChart implements OnChartGestureListener, OnChartValueSelectedListener {
    /**
     * Eight hex digits are read as #AARRGGBB, so the alpha byte 0x6E (110 of 255, about 43%
     * opacity) lets the grid and line show through the highlight.
     */
    public static final int highlightColor = Color.parseColor("#6Eff7486");
    public static final int gridColor = Color.parseColor("#E8E8E8");

    // 是否显示折线
    private boolean showBbtLine = true;

    private float dataExceptionY;
    // HCG 点的 y 轴基准值
    public static float baseOffset;

    /**
     * Static, so every BBTLineChart instance shares these x-to-ratio maps, and each rebuild clears
     * them for all instances.
     */
    public static Map<Float, Float> hcgPointValues = new HashMap();
    public static Map<Float, Float> hcgMulCardResultByX = new HashMap<>();

    private ArrayList<ILineDataSet> dataSets = new ArrayList<>();


    public Map<Long, Integer> cycleNumberByDay = new LinkedHashMap<>();

    public Map<Long, Float> basalTempByDate = new LinkedHashMap<>();
    public Map<Long, Float> bbtMaxByDate = new LinkedHashMap<>();
    public Map<Long, Float> bbtBaseMap = new LinkedHashMap<>();
    public Map<Long, List<RecordInfo>> dangerPeriodRecords = new LinkedHashMap<>();

    public Map<Long, List<RecordInfo>> dateToRecordsE = new LinkedHashMap<>();

    private List<UserTemperatureInfo> temperatureInfos;
    private List<CycleData.CyclesBean> cycles;
    private ArrayList<Entry> entriesSet8 = new ArrayList<>();
    private ArrayList<Entry> entriesSet9 = new ArrayList<>();
    private HashMap<Integer, ArrayList<Entry>> entriesByCycle4 = new HashMap<>();
    private ArrayList<Entry> entriesSet10 = new ArrayList<>();
    private ArrayList<Entry> entriesSet11 = new ArrayList<>();
    private HashMap<Integer, ArrayList<Entry>> cycleEntries3 = new HashMap<>();
    private HashMap<Integer, ArrayList<Entry>> cycleEntriesB = new HashMap<>();

    /**
     * 绘制多合一
     */
    private void buildMulCardEntries(){

        // Rebuilds the multi-card points from scratch. entriesSet10 holds dates before the first
        // confirmed period, entriesSet11 holds dates from the latest confirmed period start on,
        // and cycleEntries3 holds dates inside cycles, keyed by cycle number. Clearing first keeps
        // repeated calls from stacking points.
        entriesSet10.clear();
        entriesSet11.clear();
        cycleEntries3.clear();
        hcgMulCardResultByX.clear();

        // Each point's y is baseOffset plus the record's ratio. For example, baseOffset 2 and
        // ratio 0.5 give y 2.5.
        float oGrade = baseOffset;

        if(cycles != null && cycles.size()>0){

            // Only type 2 cycles produce points. These two flags decide the dates that fall
            // outside every cycle.
            boolean firCycleIsBPContext = cycles.get(0).getType() == 2;
            boolean lastCycleIsBPContext = cycles.get(cycles.size()-1).getType() == 2;

            long maxCycleEnd = 0;
            long cycleEndLimit = 0;
            long minStart = Long.MAX_VALUE;
            long cycleStartLimit = 0;

            CycleData.CyclesBean tempCycle;
            for (int i=0; i<cycles.size(); i++ ){
                tempCycle = cycles.get(i);
                // A confirmed start at or below 86400 counts as no period. Such a cycle still gets
                // its list and can still raise maxCycleEnd.
                if(tempCycle.getMenstruationStartConfirm() > 86400){ // 当前周期有经期
                    if(tempCycle.getMenstruationStartConfirm() < minStart){
                        cycleStartLimit = minStart = tempCycle.getMenstruationStartConfirm();
                    }
                    // This runs before maxCycleEnd is raised below, so cycleEndLimit ends as the
                    // start of the last confirmed cycle whose end exceeds every earlier cycle's
                    // end. After the update the test could never pass. If no cycle has a confirmed
                    // start, both limits stay 0, so no non-negative date counts as before the
                    // first cycle and every one falls into the after-last branch.
                    if(tempCycle.getCycleEnd() > maxCycleEnd){
                        cycleEndLimit = tempCycle.getMenstruationStartConfirm();
                    }
                }
                if(tempCycle.getCycleEnd() > maxCycleEnd){
                    maxCycleEnd = tempCycle.getCycleEnd();
                }
                // Pre-filled so the get inside the cycle loop never returns null for a listed
                // cycle number. Two cycles with the same number both write to the list put last.
                cycleEntries3.put(tempCycle.getCycleNumber(), new ArrayList<Entry>());
            }

            List<RecordInfo> singleCycleRecords;
            for (Long tempDate: bbtBaseMap.keySet()) {
                // Every key of bbtBaseMap needs a list here. A missing one throws at size()
                // whenever a branch reaches its record loop.
                singleCycleRecords = dateToRecordsE.get(tempDate);
                if (tempDate < cycleStartLimit){ // 当前处于第一个周期之前
                    if(firCycleIsBPContext){
                        for (int i = 0; i < singleCycleRecords.size(); i++) {
                            RecordInfo singleH = singleCycleRecords.get(i);
                            String time = singleH.getLHDate();
                            double ba = singleH.calcRatioHcgMulCardResult();
                            // x is the day's axis value plus getTimeOffset of the record's time.
                            // Records collide on one x only when both sums match exactly.
                            float date = BBTLineUtil.getXAxisValue(tempDate) + getTimeOffset(time);
                            float temp = (float) (oGrade + ba);

                            // Keeps only the highest ratio per x, across all three lists. A
                            // strictly larger ratio appends a second entry at the same x, and an
                            // equal or smaller one is dropped. For example, ratios 0.3, 0.5, 0.2
                            // at one x add 0.3 and 0.5, and the de-duplication below leaves 0.5.
                            Float oriH = hcgMulCardResultByX.get(date);
                            if(oriH == null || ba > oriH){
                                entriesSet10.add(new Entry(date, temp));
                                hcgMulCardResultByX.put(date, (float) ba);
                            }
                        }
                    }
                }else if(tempDate >= cycleEndLimit){ // 处于最后一个周期开始之后
                    if(lastCycleIsBPContext){
                        for (int i = 0; i < singleCycleRecords.size(); i++) {
                            RecordInfo singleH = singleCycleRecords.get(i);
                            String time = singleH.getLHDate();
                            double ba = singleH.calcRatioHcgMulCardResult();
                            float date = BBTLineUtil.getXAxisValue(tempDate) + getTimeOffset(time);
                            float temp = (float) (oGrade + ba);

                            Float oriH = hcgMulCardResultByX.get(date);
                            if(oriH == null || ba > oriH){
                                entriesSet11.add(new Entry(date, temp));
                                hcgMulCardResultByX.put(date, (float) ba);
                            }
                        }
                    }
                }else{ // 处于周期之内
                    // Scans from the last cycle back. The date goes to the first cycle that ends
                    // on or after it and whose start (confirmed, else forecast) is on or before
                    // it. The break stops there even when that cycle is not type 2, so the date
                    // then gets no point. A date that fits no cycle also gets no point.
                    for (int ci=cycles.size()-1; ci>=0; ci--){
                        tempCycle  = cycles.get(ci);
                        // 判断体温所在周期 有经期
                        if (tempDate <= tempCycle.getCycleEnd()) {

                            if (tempCycle.getMenstruationStartConfirm() > 86400) {
                                if (tempDate >= tempCycle.getMenstruationStartConfirm()) {
                                    if(tempCycle.getType() == 2){
                                        for (int i = 0; i < singleCycleRecords.size(); i++) {
                                            RecordInfo singleH = singleCycleRecords.get(i);
                                            String time = singleH.getLHDate();
                                            double ba = singleH.calcRatioHcgMulCardResult();
                                            float date = BBTLineUtil.getXAxisValue(tempDate) + getTimeOffset(time);
                                            float temp = (float) (oGrade + ba);

                                            Float oriH = hcgMulCardResultByX.get(date);
                                            if(oriH == null || ba > oriH){
                                                cycleEntries3.get(tempCycle.getCycleNumber()).add(new Entry(date, temp));
                                                hcgMulCardResultByX.put(date, (float) ba);
                                            }
                                        }
                                    }
                                    break;
                                }
                            } else if (tempCycle.getMenstruationStartForecast() > 86400) { // 预测有经期
                                if (tempDate >= tempCycle.getMenstruationStartForecast()) {
                                    if(tempCycle.getType() == 2){
                                        for (int i = 0; i < singleCycleRecords.size(); i++) {
                                            RecordInfo singleH = singleCycleRecords.get(i);
                                            String time = singleH.getLHDate();
                                            double ba = singleH.calcRatioHcgMulCardResult();
                                            float date = BBTLineUtil.getXAxisValue(tempDate) + getTimeOffset(time);
                                            float temp = (float) (oGrade + ba);

                                            Float oriH = hcgMulCardResultByX.get(date);
                                            if(oriH == null || ba > oriH){
                                                cycleEntries3.get(tempCycle.getCycleNumber()).add(new Entry(date, temp));
                                                hcgMulCardResultByX.put(date, (float) ba);
                                            }
                                        }
                                    }
                                    break;
                                }
                            }

                        }
                    }
                }
            }
        }else{
            // With no cycle data, every record lands in entriesSet10 whatever its type.
            List<RecordInfo> singleCycleRecords;
            for (Long tempDate: bbtBaseMap.keySet()) {
                singleCycleRecords = dateToRecordsE.get(tempDate);
                for (int i = 0; i < singleCycleRecords.size(); i++) {
                    RecordInfo singleH = singleCycleRecords.get(i);
                    String time = singleH.getLHDate();
                    double ba = singleH.calcRatioHcgMulCardResult();
                    float date = BBTLineUtil.getXAxisValue(tempDate) + getTimeOffset(time);
                    float temp = (float) (oGrade + ba);
                    Float oriH = hcgMulCardResultByX.get(date);
                    if(oriH == null || ba > oriH){
                        entriesSet10.add(new Entry(date, temp));
                        hcgMulCardResultByX.put(date, (float) ba);
                    }
                }
            }
        }

        //*********** 排除重复的x
        if(entriesSet10.size() > 0){
            Entry tempEntry;
            // Removes an entry when the next one has the same x, so in a run of equal x only the
            // last, highest-ratio entry stays. The i-- makes the loop compare the shifted element
            // again, so a run of three collapses to one. Only neighbours are compared, so this
            // relies on the entries already being in x order.
            for (int i=0; i<entriesSet10.size(); i++){
                tempEntry = entriesSet10.get(i);
                if(i<entriesSet10.size()-1){
                    if(tempEntry.getX() == entriesSet10.get(i+1).getX()){
                        entriesSet10.remove(i);
                        i--;
                    }
                }
            }
        }

        // The same neighbour de-duplication, applied to each cycle's list.
        for (List<Entry> singleCycleArray: cycleEntries3.values()) {
            Entry temp;
            for (int i=0; i<singleCycleArray.size(); i++){
                temp = singleCycleArray.get(i);
                if(i<singleCycleArray.size()-1){
                    if(temp.getX() == singleCycleArray.get(i+1).getX()){
                        singleCycleArray.remove(i);
                        i--;
                    }
                }
            }
        }

        // The same neighbour de-duplication for the after-last-cycle set.
        if(entriesSet11.size() > 0){
            Entry tempEntry;
            for (int i=0; i<entriesSet11.size(); i++){
                tempEntry = entriesSet11.get(i);
                if(i<entriesSet11.size()-1){
                    if(tempEntry.getX() == entriesSet11.get(i+1).getX()){
                        entriesSet11.remove(i);
                        i--;
                    }
                }
            }
        }
        //*********** /排除重复的x

    }

    /**
     * 记录HCG 已根据x轴进行排序
     * 先初始化点集合 再添加
     */
    private void buildHcgEntries() {

        // Mirrors buildMulCardEntries for single HCG results. Dates come from bbtMaxByDate,
        // records from dangerPeriodRecords, and the ratio from calcRatioHcgResult. It fills
        // entriesSet8 (before the first period), entriesSet9 (from the latest confirmed start on)
        // and entriesByCycle4 (per cycle number).
        entriesSet8.clear();
        entriesSet9.clear();
        entriesByCycle4.clear();
        // Static and shared by every instance, so this clears another chart's values too.
        hcgPointValues.clear();

        float oGrade = baseOffset;

        if(cycles != null && cycles.size()>0){

            boolean firCycleIsBPContext = cycles.get(0).getType() == 2;
            boolean lastCycleIsBPContext = cycles.get(cycles.size()-1).getType() == 2;

            long maxCycleEnd = 0;
            long cycleEndLimit = 0;
            long minStart = Long.MAX_VALUE;
            long cycleStartLimit = 0;

            CycleData.CyclesBean tempCycle;
            for (int i=0; i<cycles.size(); i++ ){
                tempCycle = cycles.get(i);
                if(tempCycle.getMenstruationStartConfirm() > 86400){ // 当前周期有经期
                    if(tempCycle.getMenstruationStartConfirm() < minStart){
                        cycleStartLimit = minStart = tempCycle.getMenstruationStartConfirm();
                    }
                    // Must run before maxCycleEnd is raised below, for the same reason as in
                    // buildMulCardEntries.
                    if(tempCycle.getCycleEnd() > maxCycleEnd){
                        cycleEndLimit = tempCycle.getMenstruationStartConfirm();
                    }
                }
                if(tempCycle.getCycleEnd() > maxCycleEnd){
                    maxCycleEnd = tempCycle.getCycleEnd();
                }
                entriesByCycle4.put(tempCycle.getCycleNumber(), new ArrayList<Entry>());
            }

            List<RecordInfo> singleCycleRecords;
            for (Long tempDate: bbtMaxByDate.keySet()) {
                // Every key of bbtMaxByDate needs a list here, or size() throws once a branch
                // reaches its record loop.
                singleCycleRecords = dangerPeriodRecords.get(tempDate);
                if (tempDate < cycleStartLimit){ // 当前处于第一个周期之前
                    if(firCycleIsBPContext){
                        for (int i = 0; i < singleCycleRecords.size(); i++) {
                            RecordInfo singleH = singleCycleRecords.get(i);
                            String time = singleH.getLHDate();
                            double ba = singleH.calcRatioHcgResult();
                            float date = BBTLineUtil.getXAxisValue(tempDate) + getTimeOffset(time);
                            float temp = (float) (oGrade + ba);

                            // Same highest-ratio-per-x rule: only a strictly larger ratio appends
                            // a new entry at an existing x.
                            Float oriH = hcgPointValues.get(date);
                            if(oriH == null || ba > oriH){
                                entriesSet8.add(new Entry(date, temp));
                                hcgPointValues.put(date, (float) ba);
                            }
                        }
                    }
                 }else if(tempDate >= cycleEndLimit){ // 处于最后一个周期开始之后
                    if(lastCycleIsBPContext){
                        for (int i = 0; i < singleCycleRecords.size(); i++) {
                            RecordInfo singleH = singleCycleRecords.get(i);
                            String time = singleH.getLHDate();
                            double ba = singleH.calcRatioHcgResult();
                            float date = BBTLineUtil.getXAxisValue(tempDate) + getTimeOffset(time);
                            float temp = (float) (oGrade + ba);

                            Float oriH = hcgPointValues.get(date);
                            if(oriH == null || ba > oriH){
                                entriesSet9.add(new Entry(date, temp));
                                hcgPointValues.put(date, (float) ba);
                            }
                        }
                    }
                }else{ // 处于周期之内
                    // The first cycle from the end that contains the date claims it. A non-type-2
                    // cycle claims it without adding a point.
                    for (int ci=cycles.size()-1; ci>=0; ci--){
                        tempCycle  = cycles.get(ci);
                        // 判断体温所在周期 有经期
                        if (tempDate <= tempCycle.getCycleEnd()) {

                            if (tempCycle.getMenstruationStartConfirm() > 86400) {
                                if (tempDate >= tempCycle.getMenstruationStartConfirm()) {
                                    if(tempCycle.getType() == 2){
                                        for (int i = 0; i < singleCycleRecords.size(); i++) {
                                            RecordInfo singleH = singleCycleRecords.get(i);
                                            String time = singleH.getLHDate();
                                            double ba = singleH.calcRatioHcgResult();
                                            float date = BBTLineUtil.getXAxisValue(tempDate) + getTimeOffset(time);
                                            float temp = (float) (oGrade + ba);

                                            Float oriH = hcgPointValues.get(date);
                                            if(oriH == null || ba > oriH){
                                                entriesByCycle4.get(tempCycle.getCycleNumber()).add(new Entry(date, temp));
                                                hcgPointValues.put(date, (float) ba);
                                            }
                                        }
                                    }
                                    break;
                                }
                            } else if (tempCycle.getMenstruationStartForecast() > 86400) { // 预测有经期
                                if (tempDate >= tempCycle.getMenstruationStartForecast()) {
                                    if(tempCycle.getType() == 2){
                                        for (int i = 0; i < singleCycleRecords.size(); i++) {
                                            RecordInfo singleH = singleCycleRecords.get(i);
                                            String time = singleH.getLHDate();
                                            double ba = singleH.calcRatioHcgResult();
                                            float date = BBTLineUtil.getXAxisValue(tempDate) + getTimeOffset(time);
                                            float temp = (float) (oGrade + ba);

                                            Float oriH = hcgPointValues.get(date);
                                            if(oriH == null || ba > oriH){
                                                entriesByCycle4.get(tempCycle.getCycleNumber()).add(new Entry(date, temp));
                                                hcgPointValues.put(date, (float) ba);
                                            }
                                        }
                                    }
                                    break;
                                }
                            }

                        }
                    }
                }
            }
        }else if(UserInfoManager.getInstance().getStatus() == 3){
            List<RecordInfo> singleCycleRecords;
            for (Long tempDate: bbtMaxByDate.keySet()) {
                singleCycleRecords = dangerPeriodRecords.get(tempDate);
                for (int i = 0; i < singleCycleRecords.size(); i++) {
                    RecordInfo singleH = singleCycleRecords.get(i);
                    String time = singleH.getLHDate();
                    double ba = singleH.calcRatioHcgResult();
                    float date = BBTLineUtil.getXAxisValue(tempDate) + getTimeOffset(time);
                    float temp = (float) (oGrade + ba);
                    Float oriH = hcgPointValues.get(date);
                    if(oriH == null || ba > oriH){
                        entriesSet8.add(new Entry(date, temp));
                        hcgPointValues.put(date, (float) ba);
                    }
                }
            }
        }


        // ******************************** 排除重复的x
        // 已根据x排序 相同x只保留最后一个
        if(entriesSet8.size() > 0){
            Entry tempEntry;
            // Keeps the last entry of each run of equal neighbouring x, which is the highest ratio
            // because larger ratios are appended later.
            for (int i=0; i<entriesSet8.size(); i++){
                tempEntry = entriesSet8.get(i);
                if(i<entriesSet8.size()-1){
                    if(tempEntry.getX() == entriesSet8.get(i+1).getX()){
                        entriesSet8.remove(i);
                        i--;
                    }
                }
            }
        }

        for (List<Entry> singleCycleArray: entriesByCycle4.values()) {
            Entry temp;
            for (int i=0; i<singleCycleArray.size(); i++){
                temp = singleCycleArray.get(i);
                if(i<singleCycleArray.size()-1){
                    if(temp.getX() == singleCycleArray.get(i+1).getX()){
                        singleCycleArray.remove(i);
                        i--;
                    }
                }
            }
        }

        if(entriesSet9.size() > 0){
            Entry tempEntry;
            for (int i=0; i<entriesSet9.size(); i++){
                tempEntry = entriesSet9.get(i);
                if(i<entriesSet9.size()-1){
                    if(tempEntry.getX() == entriesSet9.get(i+1).getX()){
                        entriesSet9.remove(i);
                        i--;
                    }
                }
            }
        }
        // ======================================= /排除重复的x
    }
}
