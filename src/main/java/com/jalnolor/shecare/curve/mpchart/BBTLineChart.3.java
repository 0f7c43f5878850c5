package com.jalnolor.shecare.curve.mpchart;
import android.graphics.Color;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.jalnolor.shecare.common.al.CycleData;
import com.jalnolor.shecare.common.eventbusmsg.RecordInfo;
import com.jalnolor.shecare.http.model.BUltraDataInfo;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BBTLineChart extends LineChart implements
        OnChartGestureListener, OnChartValueSelectedListener {

    /**
     * Added to every plotted value to give its y; each update method reads it once at its start,
     * so a change shows on the next rebuild.
     */
    public static float baseOffset;
    public static final int gridColor = Color.parseColor("#E8E8E8");
    /**
     * parseColor reads eight hex digits with alpha first, so this colour is partly transparent.
     */
    public static final int highlightColor = Color.parseColor("#6Eff7486");

    /**
     * Static, so these lookups are shared by every BBTLineChart; each update method clears and
     * refills its own map, replacing what another chart stored. Keys are exact float x values.
     */
    public static Map<Float, Float> bbtValuesByX = new HashMap<>();
    public static Map<Float, Float> hcgValuesByX  = new HashMap<>();
    public static Map<Float, Float> fshValuesByX = new HashMap<>();

    private List<CycleData.CyclesBean> cycles;
    private ArrayList<ILineDataSet> dataSets = new ArrayList<>();

    /**
     * Linked maps keep insertion order, which is the order the update methods walk dates and
     * append entries. The end-of-method pass only merges equal x values that end up next to each
     * other.
     */
    public Map<Long, Integer> cycleNumberByDay = new LinkedHashMap<>();
    public Map<Long, Float> basalTempByDate = new LinkedHashMap<>();
    public Map<Long, Float> bbtMaxByDate = new LinkedHashMap<>();
    public Map<Long, List<RecordInfo>> menstruationRecords = new LinkedHashMap<>();
    public Map<Long, Float> dateToTempI = new LinkedHashMap<>();
    public Map<Long, List<RecordInfo>> dateToRecordsJ = new LinkedHashMap<>();
    public Map<Long, Float> dateToTempJ = new LinkedHashMap<>();
    public Map<Long, List<RecordInfo>> dateToRecordsK = new LinkedHashMap<>();
    public Map<Long, Integer> cycleTypeByDate = new LinkedHashMap<>();
    public Map<Long, List<BUltraDataInfo>> bbtRecordsByDay = new LinkedHashMap<>();
    public Map<Long, Float> bbtValueDays = new LinkedHashMap<>();

    private boolean showBbtLine = true;

    private ArrayList<Entry> peakEntries = new ArrayList<>();

    private ArrayList<Entry> bbtEntries = new ArrayList<>();

    private ArrayList<Entry> entriesSet3 = new ArrayList<>();
    private HashMap<Integer, ArrayList<Entry>> bbtEntriesByCycle = new HashMap<>();
    private HashMap<Integer, ArrayList<Entry>> cycleEntries3 = new HashMap<>();
    private HashMap<Integer, ArrayList<Entry>> cycleEntriesB = new HashMap<>();
    private ArrayList<Entry> entriesSet20 = new ArrayList<>();
    private ArrayList<Entry> entriesSet21 = new ArrayList<>();
    private HashMap<Integer, ArrayList<Entry>> cycleEntriesD = new HashMap<>();
    private ArrayList<Entry> entriesSet22 = new ArrayList<>();
    private ArrayList<Entry> entriesSet23 = new ArrayList<>();
    private HashMap<Integer, ArrayList<Entry>> cycleEntriesE = new HashMap<>();

    /**
     * Rebuilds bbtEntries, entriesSet3, bbtEntriesByCycle and peakEntries from the dates in
     * basalTempByDate and the records in menstruationRecords. Each value comes from
     * calcRatioResult and is plotted at y = baseOffset + value; records with getPeak() == 1 are
     * also added to peakEntries.
     */
    private void updateBbtEntries2() {
        // Every output list and the shared lookup are emptied first so repeated calls rebuild
        // instead of appending.
        peakEntries.clear();
        bbtEntries.clear();
        entriesSet3.clear();
        bbtEntriesByCycle.clear();
        bbtValuesByX.clear();

        float offset = baseOffset;

        long firstConfirmStart = 0;
        long lastCycleEnd = 0;
        long lastConfirmStart = 0;

        if (cycles != null && cycles.size() > 0) {
            for (int i = 0; i < cycles.size(); i++) {
                CycleData.CyclesBean bean = cycles.get(i);
                // Confirmed and forecast starts of 86400 or less are treated as unset throughout
                // this class.
                if (bean.getMenstruationStartConfirm() > 86400) {
                    if (bean.getMenstruationStartConfirm() < firstConfirmStart || firstConfirmStart == 0) {
                        firstConfirmStart = bean.getMenstruationStartConfirm();
                    }
                    if (bean.getCycleEnd() > lastCycleEnd) {
                        // lastConfirmStart only changes when this confirmed cycle ends later than
                        // every cycle before it in list order; the check runs before lastCycleEnd
                        // is raised below. If no confirmed cycle sets such a new maximum it stays
                        // 0, and then every date from firstConfirmStart on falls into the tail
                        // branch. Example: ends 20 (unconfirmed) then 10 (confirmed) leave it at
                        // 0.
                        lastConfirmStart = bean.getMenstruationStartConfirm();
                    }
                }
                if (bean.getCycleEnd() > lastCycleEnd) {
                    lastCycleEnd = bean.getCycleEnd();
                }
                // One empty list per cycle, made before any date is placed, so the get in the
                // cycle branch finds a list for every listed cycle.
                bbtEntriesByCycle.put(bean.getCycleNumber(), new ArrayList<Entry>());
            }
            for (Long date : basalTempByDate.keySet()) {
                // The list comes from a different map than the one iterated; a date in
                // basalTempByDate with no list in menstruationRecords throws NullPointerException
                // on records.size().
                List<RecordInfo> records = menstruationRecords.get(date);
                // Dates split three ways. Dates before the earliest confirmed start go to
                // bbtEntries, dates from lastConfirmStart on go to entriesSet3, and the rest go to
                // the list of the cycle holding them. With no confirmed start both bounds are 0,
                // so every positive date lands in entriesSet3.
                if (date < firstConfirmStart) {
                    for (int k = 0; k < records.size(); k++) {
                        RecordInfo info = records.get(k);
                        String time = info.getLHDate();
                        double value = info.calcRatioResult();
                        // x is the day's axis position plus getTimeOffset of the record's time;
                        // records of one day whose times give the same offset share an x.
                        float x = BBTLineUtil.getXAxisValue(date) + getTimeOffset(time);
                        float y = (float) (offset + value);
                        Float originalValue = bbtValuesByX.get(x);
                        // An x already seen only gets a new entry when the value is larger, and
                        // the older, smaller entry stays in the list until the pass at the end.
                        // The map is shared by all three target lists, so a value stored from one
                        // branch also blocks smaller values at that x in the others.
                        if (originalValue == null || value > originalValue.floatValue()) {
                            bbtEntries.add(new Entry(x, y));
                            bbtValuesByX.put(x, (float) value);
                            if (1 == info.getPeak()) {
                                peakEntries.add(new Entry(x, y));
                            }
                        }
                    }
                } else if (date >= lastConfirmStart) {
                    for (int k = 0; k < records.size(); k++) {
                        RecordInfo info = records.get(k);
                        String time = info.getLHDate();
                        double value = info.calcRatioResult();
                        float x = BBTLineUtil.getXAxisValue(date) + getTimeOffset(time);
                        float y = (float) (offset + value);
                        Float originalValue = bbtValuesByX.get(x);
                        if (originalValue == null || value > originalValue.floatValue()) {
                            entriesSet3.add(new Entry(x, y));
                            bbtValuesByX.put(x, (float) value);
                            if (1 == info.getPeak()) {
                                peakEntries.add(new Entry(x, y));
                            }
                        }
                    }
                } else {
                    // Cycles are searched in list order and the first one wins. It must not end
                    // before the date, and its confirmed start, or its forecast start when the
                    // confirmed one is unset, must not be after it. The break keeps later cycles
                    // from getting the same date; a date no cycle matches is dropped.
                    for (int i = 0; i < cycles.size(); i++) {
                        CycleData.CyclesBean bean = cycles.get(i);
                        if (date <= bean.getCycleEnd()) {
                            if (bean.getMenstruationStartConfirm() > 86400) {
                                if (date >= bean.getMenstruationStartConfirm()) {
                                    for (int k = 0; k < records.size(); k++) {
                                        RecordInfo info = records.get(k);
                                        String time = info.getLHDate();
                                        double value = info.calcRatioResult();
                                        float x = BBTLineUtil.getXAxisValue(date) + getTimeOffset(time);
                                        float y = (float) (offset + value);
                                        Float originalValue = bbtValuesByX.get(x);
                                        if (originalValue == null || value > originalValue.floatValue()) {
                                            // Lists are keyed by cycle number, so two cycles with
                                            // the same number share the list put last in the setup
                                            // loop.
                                            bbtEntriesByCycle.get(bean.getCycleNumber()).add(new Entry(x, y));
                                            bbtValuesByX.put(x, (float) value);
                                            if (1 == info.getPeak()) {
                                                peakEntries.add(new Entry(x, y));
                                            }
                                        }
                                    }
                                    break;
                                }
                            } else if (bean.getMenstruationStartForecast() > 86400) {
                                if (date >= bean.getMenstruationStartForecast()) {
                                    for (int k = 0; k < records.size(); k++) {
                                        RecordInfo info = records.get(k);
                                        String time = info.getLHDate();
                                        double value = info.calcRatioResult();
                                        float x = BBTLineUtil.getXAxisValue(date) + getTimeOffset(time);
                                        float y = (float) (offset + value);
                                        Float originalValue = bbtValuesByX.get(x);
                                        if (originalValue == null || value > originalValue.floatValue()) {
                                            bbtEntriesByCycle.get(bean.getCycleNumber()).add(new Entry(x, y));
                                            bbtValuesByX.put(x, (float) value);
                                            if (1 == info.getPeak()) {
                                                peakEntries.add(new Entry(x, y));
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
        } else {
            // Without cycles every date goes to bbtEntries and bbtEntriesByCycle stays empty.
            for (Long date : basalTempByDate.keySet()) {
                List<RecordInfo> records = menstruationRecords.get(date);
                for (int k = 0; k < records.size(); k++) {
                    RecordInfo info = records.get(k);
                    String time = info.getLHDate();
                    double value = info.calcRatioResult();
                    float x = BBTLineUtil.getXAxisValue(date) + getTimeOffset(time);
                    float y = (float) (offset + value);
                    Float originalValue = bbtValuesByX.get(x);
                    if (originalValue == null || value > originalValue.floatValue()) {
                        bbtEntries.add(new Entry(x, y));
                        bbtValuesByX.put(x, (float) value);
                        if (1 == info.getPeak()) {
                            peakEntries.add(new Entry(x, y));
                        }
                    }
                }
            }
        }
        // Of neighbouring entries with the same x, only the later one is kept
        if (bbtEntries.size() > 0) {
            for (int k = 0; k < bbtEntries.size(); k++) {
                Entry entry = bbtEntries.get(k);
                // Removes an entry when the next one has the same x, so in each run the last entry
                // survives, which is the one with the largest value. k-- re-checks the same index,
                // so runs longer than two also collapse: x values 3,3,3,4 become 3,4. Only
                // neighbours are compared, and peakEntries is never thinned this way.
                if (k < bbtEntries.size() - 1 && entry.getX() == bbtEntries.get(k + 1).getX()) {
                    bbtEntries.remove(k);
                    k--;
                }
            }
        }
        for (List<Entry> entries : bbtEntriesByCycle.values()) {
            for (int k = 0; k < entries.size(); k++) {
                Entry entry = entries.get(k);
                if (k < entries.size() - 1 && entry.getX() == entries.get(k + 1).getX()) {
                    entries.remove(k);
                    k--;
                }
            }
        }
        if (entriesSet3.size() > 0) {
            for (int k = 0; k < entriesSet3.size(); k++) {
                Entry entry = entriesSet3.get(k);
                if (k < entriesSet3.size() - 1 && entry.getX() == entriesSet3.get(k + 1).getX()) {
                    entriesSet3.remove(k);
                    k--;
                }
            }
        }
    }

    /**
     * Same scheme as updateBbtEntries2 for calcRatioFshBoxResult, with dates from dateToTempJ and
     * records from dateToRecordsK. There is no peak list: the bounds fill entriesSet22 and
     * entriesSet23, and cycles fill cycleEntriesE.
     */
    private void updateFshEntries() {
        entriesSet22.clear();
        entriesSet23.clear();
        cycleEntriesE.clear();
        fshValuesByX.clear();

        float offset = baseOffset;

        long firstConfirmStart = 0;
        long lastInfoDate = 0;
        long lastConfirmStart = 0;
        if (cycles != null && cycles.size() > 0) {
            for (int i = 0; i < cycles.size(); i++) {
                CycleData.CyclesBean bean = cycles.get(i);
                if (bean.getMenstruationStartConfirm() > 86400) {
                    if (bean.getMenstruationStartConfirm() < firstConfirmStart || firstConfirmStart == 0) {
                        firstConfirmStart = bean.getMenstruationStartConfirm();
                    }
                    // lastInfoDate is the largest cycle end seen so far, and lastConfirmStart
                    // follows the same ordering rule as in updateBbtEntries2.
                    if (bean.getCycleEnd() > lastInfoDate) {
                        lastConfirmStart = bean.getMenstruationStartConfirm();
                    }
                }
                if (bean.getCycleEnd() > lastInfoDate) {
                    lastInfoDate = bean.getCycleEnd();
                }
                cycleEntriesE.put(bean.getCycleNumber(), new ArrayList<Entry>());
            }
            for (Long date : dateToTempJ.keySet()) {
                List<RecordInfo> records = dateToRecordsK.get(date);
                if (date < firstConfirmStart) {
                    for (int k = 0; k < records.size(); k++) {
                        RecordInfo info = records.get(k);
                        String time = info.getLHDate();
                        double value = info.calcRatioFshBoxResult();
                        float x = BBTLineUtil.getXAxisValue(date) + getTimeOffset(time);
                        float y = (float) (offset + value);
                        Float originalValue = fshValuesByX.get(x);
                        if (originalValue == null || value > originalValue.floatValue()) {
                            entriesSet22.add(new Entry(x, y));
                            fshValuesByX.put(x, (float) value);
                        }
                    }
                } else if (date >= lastConfirmStart) {
                    for (int k = 0; k < records.size(); k++) {
                        RecordInfo info = records.get(k);
                        String time = info.getLHDate();
                        double value = info.calcRatioFshBoxResult();
                        float x = BBTLineUtil.getXAxisValue(date) + getTimeOffset(time);
                        float y = (float) (offset + value);
                        Float originalValue = fshValuesByX.get(x);
                        if (originalValue == null || value > originalValue.floatValue()) {
                            entriesSet23.add(new Entry(x, y));
                            fshValuesByX.put(x, (float) value);
                        }
                    }
                } else {
                    // Unlike updateBbtEntries2, cycles are searched from the end of the list, so
                    // where cycles overlap a date goes to the last matching one in list order.
                    for (int i = cycles.size() - 1; i >= 0; i--) {
                        CycleData.CyclesBean bean = cycles.get(i);
                        if (date <= bean.getCycleEnd()) {
                            if (bean.getMenstruationStartConfirm() > 86400) {
                                if (date >= bean.getMenstruationStartConfirm()) {
                                    for (int k = 0; k < records.size(); k++) {
                                        RecordInfo info = records.get(k);
                                        String time = info.getLHDate();
                                        double value = info.calcRatioFshBoxResult();
                                        float x = BBTLineUtil.getXAxisValue(date) + getTimeOffset(time);
                                        float y = (float) (offset + value);
                                        Float originalValue = fshValuesByX.get(x);
                                        if (originalValue == null || value > originalValue.floatValue()) {
                                            cycleEntriesE.get(bean.getCycleNumber()).add(new Entry(x, y));
                                            fshValuesByX.put(x, (float) value);
                                        }
                                    }
                                    break;
                                }
                            } else if (bean.getMenstruationStartForecast() > 86400) {
                                if (date >= bean.getMenstruationStartForecast()) {
                                    for (int k = 0; k < records.size(); k++) {
                                        RecordInfo info = records.get(k);
                                        String time = info.getLHDate();
                                        double value = info.calcRatioFshBoxResult();
                                        float x = BBTLineUtil.getXAxisValue(date) + getTimeOffset(time);
                                        float y = (float) (offset + value);
                                        Float originalValue = fshValuesByX.get(x);
                                        if (originalValue == null || value > originalValue.floatValue()) {
                                            cycleEntriesE.get(bean.getCycleNumber()).add(new Entry(x, y));
                                            fshValuesByX.put(x, (float) value);
                                        }
                                    }
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        } else {
            for (Long date : dateToTempJ.keySet()) {
                List<RecordInfo> records = dateToRecordsK.get(date);
                for (int k = 0; k < records.size(); k++) {
                    RecordInfo info = records.get(k);
                    String time = info.getLHDate();
                    double value = info.calcRatioFshBoxResult();
                    float x = BBTLineUtil.getXAxisValue(date) + getTimeOffset(time);
                    float y = (float) (offset + value);
                    Float originalValue = fshValuesByX.get(x);
                    if (originalValue == null || value > originalValue.floatValue()) {
                        entriesSet22.add(new Entry(x, y));
                        fshValuesByX.put(x, (float) value);
                    }
                }
            }
        }
        if (entriesSet22.size() > 0) {
            for (int k = 0; k < entriesSet22.size(); k++) {
                Entry entry = entriesSet22.get(k);
                if (k < entriesSet22.size() - 1 && entry.getX() == entriesSet22.get(k + 1).getX()) {
                    entriesSet22.remove(k);
                    k--;
                }
            }
        }
        for (List<Entry> entries : cycleEntriesE.values()) {
            for (int k = 0; k < entries.size(); k++) {
                Entry entry = entries.get(k);
                if (k < entries.size() - 1 && entry.getX() == entries.get(k + 1).getX()) {
                    entries.remove(k);
                    k--;
                }
            }
        }
        if (entriesSet23.size() > 0) {
            for (int k = 0; k < entriesSet23.size(); k++) {
                Entry entry = entriesSet23.get(k);
                if (k < entriesSet23.size() - 1 && entry.getX() == entriesSet23.get(k + 1).getX()) {
                    entriesSet23.remove(k);
                    k--;
                }
            }
        }
    }


    /**
     * Hcg counterpart, with dates from dateToTempI, records from dateToRecordsJ and values from
     * calcRatioHcgBoxResult. Unlike the other two, points are only kept where the deciding cycle
     * has type 2; the results fill entriesSet20, entriesSet21 and cycleEntriesD.
     */
    private void updateHcgEntries() {
        entriesSet20.clear();
        entriesSet21.clear();
        cycleEntriesD.clear();
        hcgValuesByX.clear();

        float offset = baseOffset;

        long firstConfirmStart = 0;
        long lastInfoDate = 0;
        long lastConfirmStart = 0;
        if (cycles != null && cycles.size() > 0) {
            // Head and tail are positions in the cycles list, not earliest or latest by date; the
            // list is not sorted here.
            boolean isHeadPregnancy = cycles.get(0).getType() == 2;
            boolean isTailPregnancy = cycles.get(cycles.size() - 1).getType() == 2;
            for (int i = 0; i < cycles.size(); i++) {
                CycleData.CyclesBean bean = cycles.get(i);
                if (bean.getMenstruationStartConfirm() > 86400) {
                    if (bean.getMenstruationStartConfirm() < firstConfirmStart || firstConfirmStart == 0) {
                        firstConfirmStart = bean.getMenstruationStartConfirm();
                    }
                    if (bean.getCycleEnd() > lastInfoDate) {
                        lastConfirmStart = bean.getMenstruationStartConfirm();
                    }
                }
                if (bean.getCycleEnd() > lastInfoDate) {
                    lastInfoDate = bean.getCycleEnd();
                }
                cycleEntriesD.put(bean.getCycleNumber(), new ArrayList<Entry>());
            }
            for (Long date : dateToTempI.keySet()) {
                List<RecordInfo> records = dateToRecordsJ.get(date);
                if (date < firstConfirmStart) {
                    // Dates before the earliest confirmed start are plotted only when the first
                    // cycle in the list has type 2, and skipped otherwise.
                    if (isHeadPregnancy) {
                        for (int k = 0; k < records.size(); k++) {
                            RecordInfo info = records.get(k);
                            String time = info.getLHDate();

                            double value = info.calcRatioHcgBoxResult();
                            float x = BBTLineUtil.getXAxisValue(date) + getTimeOffset(time);
                            float y = (float) (offset + value);
                            Float originalValue = hcgValuesByX.get(x);
                            if (originalValue == null || value > originalValue.floatValue()) {
                                entriesSet20.add(new Entry(x, y));
                                hcgValuesByX.put(x, (float) value);
                            }
                        }
                    }
                } else if (date >= lastConfirmStart) {
                    // Likewise, dates from lastConfirmStart on need the last cycle in the list to
                    // have type 2.
                    if (isTailPregnancy) {
                        for (int k = 0; k < records.size(); k++) {
                            RecordInfo info = records.get(k);
                            String time = info.getLHDate();

                            double value = info.calcRatioHcgBoxResult();
                            float x = BBTLineUtil.getXAxisValue(date) + getTimeOffset(time);
                            float y = (float) (offset + value);
                            Float originalValue = hcgValuesByX.get(x);
                            if (originalValue == null || value > originalValue.floatValue()) {
                                entriesSet21.add(new Entry(x, y));
                                hcgValuesByX.put(x, (float) value);
                            }
                        }
                    }
                } else {
                    for (int i = cycles.size() - 1; i >= 0; i--) {
                        CycleData.CyclesBean bean = cycles.get(i);
                        if (date <= bean.getCycleEnd()) {
                            if (bean.getMenstruationStartConfirm() > 86400) {
                                if (date >= bean.getMenstruationStartConfirm()) {
                                    // A matching cycle of any other type ends the search, so the
                                    // date is not plotted even if an earlier cycle in the list
                                    // would also match.
                                    if (bean.getType() != 2) {
                                        break;
                                    }
                                    for (int k = 0; k < records.size(); k++) {
                                        RecordInfo info = records.get(k);
                                        String time = info.getLHDate();
                                        double value = info.calcRatioHcgBoxResult();
                                        float x = BBTLineUtil.getXAxisValue(date) + getTimeOffset(time);
                                        float y = (float) (offset + value);
                                        Float originalValue = hcgValuesByX.get(x);
                                        if (originalValue == null || value > originalValue.floatValue()) {
                                            cycleEntriesD.get(bean.getCycleNumber()).add(new Entry(x, y));
                                            hcgValuesByX.put(x, (float) value);
                                        }
                                    }
                                    break;
                                }
                            } else if (bean.getMenstruationStartForecast() > 86400) {
                                if (date >= bean.getMenstruationStartForecast()) {
                                    if (bean.getType() != 2) {
                                        break;
                                    }
                                    for (int k = 0; k < records.size(); k++) {
                                        RecordInfo info = records.get(k);
                                        String time = info.getLHDate();
                                        double value = info.calcRatioHcgBoxResult();
                                        float x = BBTLineUtil.getXAxisValue(date) + getTimeOffset(time);
                                        float y = (float) (offset + value);
                                        Float originalValue = hcgValuesByX.get(x);
                                        if (originalValue == null || value > originalValue.floatValue()) {
                                            cycleEntriesD.get(bean.getCycleNumber()).add(new Entry(x, y));
                                            hcgValuesByX.put(x, (float) value);
                                        }
                                    }
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        } else {
            // With no cycles there is no type check, and every date is plotted in entriesSet20.
            for (Long date : dateToTempI.keySet()) {
                List<RecordInfo> records = dateToRecordsJ.get(date);
                for (int k =0; k < records.size(); k++) {
                    RecordInfo info = records.get(k);
                    String time = info.getLHDate();
                    double value = info.calcRatioHcgBoxResult();
                    float x = BBTLineUtil.getXAxisValue(date) + getTimeOffset(time);
                    float y = (float) (offset + value);
                    Float originalValue = hcgValuesByX.get(x);
                    if (originalValue == null || value > originalValue.floatValue()) {
                        entriesSet20.add(new Entry(x, y));
                        hcgValuesByX.put(x, (float) value);
                    }
                }
            }
        }
        if (entriesSet20.size() > 0) {
            for (int k = 0; k < entriesSet20.size(); k++) {
                Entry entry = entriesSet20.get(k);
                if (k < entriesSet20.size() - 1 && entry.getX() == entriesSet20.get(k + 1).getX()) {
                    entriesSet20.remove(k);
                    k--;
                }
            }
        }
        for (List<Entry> entries : cycleEntriesD.values()) {
            for (int k = 0; k < entries.size(); k++) {
                Entry entry = entries.get(k);
                if (k < entries.size() - 1 && entry.getX() == entries.get(k + 1).getX()) {
                    entries.remove(k);
                    k--;
                }
            }
        }
        if (entriesSet21.size() > 0) {
            for (int k = 0; k < entriesSet21.size(); k++) {
                Entry entry = entriesSet21.get(k);
                if (k < entriesSet21.size() - 1 && entry.getX() == entriesSet21.get(k + 1).getX()) {
                    entriesSet21.remove(k);
                    k--;
                }
            }
        }
    }
}
