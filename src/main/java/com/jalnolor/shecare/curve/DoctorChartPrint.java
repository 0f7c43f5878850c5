/*
 * Renders a basal body temperature chart for a doctor as JPEG images. Per-day data is read from
 * the local database into a JSON array, parsed back into ascending ChartRecord objects, split into
 * pages at cycle starts, and drawn onto one large Bitmap per sheet. drawTable puts up to three
 * page grids on each sheet with a logo, legend and QR code, and reports the saved paths through an
 * EventBus event. drawOnlyTableObservable draws one widened grid per image and emits the paths of
 * the cropped images. The drawing methods share mutable fields (records, pageIndexes, pageRecords,
 * the point lists, canvas, bitmap, dayCounter, periodCount), so they depend on the parse, index,
 * draw order that prepareAndDraw sets up. Fields changed by one call, such as dayColumns and
 * pagesPerSheet, are not reset by the next.
 */
package com.jalnolor.shecare.curve;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.eventbus.PrintChartEvent;
import com.jalnolor.shecare.base.utils.BitUtils;
import com.jalnolor.shecare.base.utils.ToastUtils2;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.common.al.CycleData;
import com.jalnolor.shecare.common.al.DayUnitDSOutput;
import com.jalnolor.shecare.common.db.table.MedicationTable;
import com.jalnolor.shecare.common.util.BitmapUtils;
import com.jalnolor.shecare.common.util.ChartPoint;
import com.jalnolor.shecare.common.util.ChartRecord;
import com.jalnolor.shecare.common.util.MediaFileUtils;
import com.jalnolor.shecare.common.util.PageIndex;
import com.jalnolor.shecare.common.util.QRCodeUtils;
import com.jalnolor.shecare.info.UserInfoManager;
import com.jalnolor.shecare.log.AppLog;
import com.jalnolor.shecare.record.bean.UserRecordData;
import com.jalnolor.shecare.server.DbProvider;
import com.jalnolor.shecare.utils.WebUrls;
import com.umeng.analytics.MobclickAgent;

import date.DateUtils2;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DoctorChartPrint {

    /**
     * Every pixel measure below is multiplied by this factor, so the sheet is drawn at twice its
     * base size; for example a 25.5 cell becomes 51 px.
     */
    private int scale = 2;
    /**
     * Base text size in pixels (32); drawRowLabels and drawLegend draw with it, and drawDateHeader
     * uses it to offset day numbers inside a column.
     */
    private float textSize = 2 * 16;

    private Paint paint = new Paint();
    /**
     * Sheet size in pixels, 2974 by 4210 here. drawOnlyTableObservable and drawPage recompute the
     * width from the column count; no shown code changes the height.
     */
    private int bitmapWidth = scale * 1487;
    private int bitmapHeight = scale * 2105;
    private float rowHeight = scale * 25.5F;           // 单个方格的高
    private float columnWidth = scale * 25.5F;         // 单个方格的宽
    private int footerRows = 3;        // 底部附属区域占用的行数
    /**
     * Rows of one grid including the footer rows; temperature Y values are measured up from the
     * bottom of these 23 rows.
     */
    private int gridRows = 23;
    private int[] yPositions;          // 每页表格的起始Y坐标
    /**
     * Top Y of the first grid slot, 280 px; saveAndResetBitmap crops from here in single-page
     * mode.
     */
    private int chartTopY = scale * 140;
    /**
     * Row height used for the footer layout in drawSymptomTags; it equals rowHeight.
     */
    private float blockHeight = scale * 25.5F;
    /**
     * Left X of every grid, (int)(2 * 131.5) = 263 px; it also serves as the right margin when the
     * width is computed.
     */
    private int leftMargin = (int) (scale * 131.5);
    private Context context;
    private int dayColumns = 45;       // 每页显示的天数
    private int columnCount = 48;      // 表格总列数(天数 + 3 列标签)
    private int rowCount = 23;         // 表格总行数
    private int headerY;               // 图例与二维码区域的起始高度
    /**
     * 23 * 51 = 1173 px.
     */
    private int pageHeight = (int) (rowCount * rowHeight); // 单页表格高度
    private int pageSpacing = (int) (pageHeight + rowHeight); // 相邻两页表格的纵向间距
    /**
     * Day records in ascending date order, filled by parseRecords; pageIndexes and all draw
     * methods index into this list.
     */
    private List<ChartRecord> records;
    /**
     * Points of the current page that carry a temperature; drawTemperatureLine joins them and
     * drawSexMarkers fills the ones without sex.
     */
    private List<ChartPoint> tempPoints;
    /**
     * Points of every day drawn since drawUserMsg last started, with or without a reading. It is
     * not cleared between pages of one sheet, and only drawSexMarkers reads it.
     */
    private List<ChartPoint> allPoints;

    /**
     * Current sheet. saveAndResetBitmap and drawPage replace bitmap and canvas together, so
     * drawing must go through the canvas field rather than a Canvas kept from earlier.
     */
    private Bitmap bitmap;
    private Canvas canvas;

    /**
     * One entry per page holding its first record index and its page number within the cycle,
     * followed by one closing entry that points at the last record.
     */
    private List<PageIndex> pageIndexes;
    /**
     * One ChartRecord per day column of the page being drawn, filled by setDrawUserMsgList and
     * cleared after the page.
     */
    private List<ChartRecord> pageRecords;
    /**
     * Count of days on the current page with a confirmed 'yjq' period; drawPeriodLabel reads it
     * and drawUserMsg resets it after each page.
     */
    private int periodCount = 0;
    /**
     * Running cycle-day number; drawCycleNumbers resets it on the first page of a cycle and
     * continues it on later pages.
     */
    private int dayCounter = 1;
    private int pagesPerSheet = 3;     // 每张纸上印刷有几页表格
    /**
     * Range bounds, compared in buildChartJson against day dates in seconds; they are also part of
     * single-page file names.
     */
    private long startTime;
    private long endTime;
    /**
     * Paths of saved images in save order; drawTable's consumer and drawOnlyTableObservable's
     * emitter hand out this same list object.
     */
    private ArrayList<String> savedPaths = new ArrayList<>();
    private int chartType;
    /**
     * When true, drawLogo also draws the marker image near the top-left corner.
     */
    private boolean showLogo = true;

    /**
     * 绘制 BBT 表格，完成后通过 EventBus 发送生成的图片路径
     *
     * @param context 上下文
     * @param chartType 图表类型
     * @param startTime 开始时间
     * @param endTime 结束时间
     * @param isShowLogo 是否显示定位标记
     */
    public void drawTable(final Context context, int chartType, final long startTime, final long endTime, boolean isShowLogo) {
        showLogo = isShowLogo;

        // Top Y of each grid slot on a sheet; with three slots this gives 280, 1504 and 2728.
        int[] yHeightPositions = new int[pagesPerSheet];
        for (int i = 0; i < pagesPerSheet; i++) {
            yHeightPositions[i] = chartTopY + i * pageSpacing;
        }
        setyHeightPositionList(yHeightPositions);
        // The legend and QR code start below the third slot whatever pagesPerSheet is: 280 + 3 *
        // 1224 - 51 = 3901 px.
        headerY = (int) (chartTopY + 3 * pageSpacing - blockHeight);
        this.context = context;
        this.chartType = chartType;
        this.startTime = startTime;
        this.endTime = endTime;

        // An ARGB_8888 sheet of 2974 by 4210 px takes about 50 MB; both the result consumer and
        // the error consumer recycle it.
        bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
        // Reports an analytics event each time a chart is requested.
        MobclickAgent.onEvent(context, "kAppMethod_UM_DataReports");

        // 在 IO 线程生成图片，在主线程发送结果
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                // One JSON object per day, newest first; an empty array means no day produced
                // data.
                JSONArray dataArr = buildChartJson(context, startTime, endTime);
                if (dataArr.length() != 0) {
                    // false selects saving the whole sheet and notifying the system of the file,
                    // rather than cropping.
                    prepareAndDraw(dataArr, false);
                    if( emitter!= null && !emitter.isDisposed()){
                        emitter.onNext(true);
                    }
                } else {
                    if( emitter!= null && !emitter.isDisposed()){
                        emitter.onNext(false);
                    }
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean hadData) throws Exception {
                // A PrintChartEvent without a path is still posted here, so success, no data and
                // error each end in exactly one posted event.
                if( !hadData ) {
                    ToastUtils2.show(context, "亲~数据太少哦~");
                    EventBus.getDefault().post(new PrintChartEvent());
                } else {
                    PrintChartEvent event = new PrintChartEvent();
                    // A single image goes in the single-path field; any other count is passed as
                    // the whole list.
                    if( savedPaths.size() == 1 ) {
                        event.setChartPath(savedPaths.get(0));
                    } else {
                        event.setChartPathList(savedPaths);
                    }
                    EventBus.getDefault().post(event);
                }
                // Freed here because the IO work has ended; a new call creates a new sheet.
                if (bitmap != null) {
                    bitmap.recycle();
                    bitmap = null;
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Exceptions from database access, JSON parsing or drawing end here; the sheet is
                // freed and an event without a path is posted.
                throwable.printStackTrace();
                AppLog.i("getUserMsgAndDrawTable出现异常:" +
                        throwable.getMessage());
                EventBus.getDefault().post(new PrintChartEvent());
                if (bitmap != null) {
                    bitmap.recycle();
                    bitmap = null;
                }
            }
        });
    }

    /**
     * 只绘制一页表格，返回生成的图片路径
     *
     * @param context 上下文
     * @param chartType 图表类型
     * @param startTime 开始时间
     * @param endTime 结束时间
     * @return 保存的图片路径列表
     */
    public Observable<ArrayList<String>> drawOnlyTableObservable(final Context context, int chartType, final long startTime, final long endTime) {
        // 每页天数限制在 45 到 280 天之间
        dayColumns = daysBetween(DateUtils2.getSimpleDate(startTime), DateUtils2.getSimpleDate(endTime)) + 1;
        // Example: dates 30 days apart give 31 and are raised to 45; dates 400 days apart give 401
        // and are cut to 280.
        if (dayColumns < 45) {
            dayColumns = 45;
        }
        if (dayColumns > 280) {
            dayColumns = 280;
        }
        // Three label columns come before the day columns. rowHeight equals columnWidth, so 91
        // days give 94 columns and a width of 94 * 51 + 2 * 263 = 5320 px.
        columnCount = dayColumns + 3;
        bitmapWidth = (int) (columnCount * rowHeight) + 2 * leftMargin;

        // 仅仅绘制一页就可以了
        pagesPerSheet = 1;

        // With one slot, the only grid top is chartTopY, 280 px.
        int[] yHeightPositions = new int[pagesPerSheet];

        for (int i = 0; i < pagesPerSheet; i++) {
            yHeightPositions[i] = chartTopY + i * pageSpacing;
        }
        setyHeightPositionList(yHeightPositions);
        // Same legend position as drawTable; it lies outside the area that saveAndResetBitmap
        // crops in this mode.
        headerY = (int) (chartTopY + 3 * pageSpacing - blockHeight);

        this.context = context;
        this.chartType = chartType;
        this.startTime = startTime;
        this.endTime = endTime;

        // Above 180 days the sheet uses RGB_565, which halves the bytes per pixel;
        // saveAndResetBitmap and drawPage choose the config by the same rule.
        bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, dayColumns > 180 ? Bitmap.Config.RGB_565 : Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
        MobclickAgent.onEvent(context, "kAppMethod_UM_DataReports");

        // The Observable is cold: nothing is loaded or drawn until the caller subscribes. No
        // scheduler is set here, so the work runs on the subscribing thread unless the caller
        // picks one.
        return Observable.create(new ObservableOnSubscribe<ArrayList<String>>() {
            @Override
            public void subscribe(ObservableEmitter<ArrayList<String>> emitter) throws Exception {

                // finally frees the sheet whether drawing succeeded or threw, so an exception
                // still reaches the subscriber's error path without keeping the bitmap alive.
                try {
                    JSONArray dataArr = buildChartJson(context, startTime, endTime);
                    if (dataArr.length() != 0) {
                        // true crops each saved image to the single grid, leaving out the header
                        // and legend.
                        prepareAndDraw(dataArr, true);
                        if( emitter!= null && !emitter.isDisposed()){
                            // Emits the instance's savedPaths list itself, not a copy.
                            emitter.onNext(savedPaths);
                        }
                    } else {
                        if( emitter!= null && !emitter.isDisposed()){
                            // No data gives an empty list instead of an error.
                            emitter.onNext(new ArrayList<String>());
                        }
                    }
                } finally {
                    if (bitmap != null) {
                        bitmap.recycle();
                        bitmap = null;
                    }
                }
            }
        });
    }

    /**
     * 准备并绘制图表
     *
     * @param data 图表数据（JSON数组）
     * @param shouldSaveBitmap 是否只裁剪保存表格区域
     * @throws JSONException JSON异常
     */
    private void prepareAndDraw(JSONArray data, boolean shouldSaveBitmap) throws JSONException {
        // Order matters: buildPageIndexes reads the records parsed here, and drawPages reads both.
        parseRecords(data);
        buildPageIndexes();
        drawPages(shouldSaveBitmap);
    }

    /**
     * 取得相关天数
     *
     * @param start start
     * @param end end
     * @return 两个日期相差的天数，解析失败时为 0
     */
    public int daysBetween(String start, String end) {
        long between;
        try {
            DateFormat f = new SimpleDateFormat("yyyy-MM-dd");
            // DateFormat.parse reads from the start of the string and ignores trailing characters,
            // so full date-time strings also work. Dividing by one day in milliseconds and
            // rounding absorbs 23- or 25-hour days: 2021-03-01 to 2021-03-05 gives 4, and an end
            // before the start gives a negative count.
            Date dt1 = f.parse("" + start);
            //得到两者的天数
            between = Math.round((f.parse("" + end).getTime() - dt1.getTime()) / (24 * 60 * 60 * 1000.0));
        } catch (ParseException e) {
            // A string that does not start with a date, including a null turned into "null" by the
            // concatenation, gives 0.
            e.printStackTrace();
            between = 0;
        }
        return (int) between;
    }

    /**
     * 判断某项状况位是否被标记
     *
     * @param ev 状况位序号（从 1 开始）
     * @param startIndex 记录索引
     * @return 已标记返回 1，否则返回 0
     */
    public int daily(int ev, int startIndex) {
        // ev selects bit ev - 1 of the record's condition; for example, ev 3 tests mask 4.
        // startIndex indexes records directly.
        if (((1 << (ev - 1)) & records.get(startIndex).getCondition()) != 0) {
            return 1;
        }
        return 0;
    }

    /**
     * 设置每页表格的起始Y坐标
     *
     * @param listPoint listPoint
     */

    public void setyHeightPositionList(int[] listPoint) {
        // Stores the array itself. drawPage, drawUserMsg and setDrawUserMsgList index it by i %
        // pagesPerSheet, so it must hold pagesPerSheet entries.
        this.yPositions = listPoint;
    }

    /**
     * 绘制相关信息
     *
     * @param startIndex 起始页索引
     * @param endIndex 终止页索引
     */
    public void drawUserMsg(int startIndex, int endIndex) {
        // 重置本批次的数据
        pageRecords = new ArrayList<ChartRecord>();
        // tempPoints and pageRecords are cleared after each page, but allPoints is only replaced
        // here, once per sheet.
        tempPoints = new ArrayList<ChartPoint>();
        allPoints = new ArrayList<ChartPoint>();
        int point = 0;

        for (int i = startIndex; i <= endIndex; i++) {
            // Slot on the sheet. drawPages starts each batch at a multiple of pagesPerSheet, so
            // pages fill slots 0, 1, 2 in order.
            point = i % pagesPerSheet;
            String date = records.get(pageIndexes.get(i).getIndex()).getDate().substring(0, 10);
            int realIndex = 0;
            // When this is the last real page or the closing entry, the page runs to the last
            // record inclusive, hence the +1, and the record search ends at the last record.
            // Otherwise the page ends the day before the next page start.
            if ((i + 1) >= pageIndexes.size() - 1) {
                realIndex = daysBetween(getDate(i), getDate(pageIndexes.size() - 1)) + 1;
                setDrawUserMsgList(pageIndexes.get((pageIndexes.size() - 1)).getIndex(), 0, date, point, pageIndexes.get(i).getIndex(), realIndex);
            } else {
                realIndex = daysBetween(getDate(i), getDate(i + 1));
                setDrawUserMsgList(pageIndexes.get(i + 1).getIndex(), 0, date, point, pageIndexes.get(i).getIndex(), realIndex);
            }
            // A page with no day columns (a day count of 0 or less) stops the rest of the batch
            // from being drawn.
            if (pageRecords.isEmpty()) {
                break;
            }
            // Markers and the curve are drawn after drawPage has painted the grid, so they sit on
            // top of it.
            drawSexMarkers();
            drawTemperatureLine();
            drawDateHeader(leftMargin, yPositions[point], realIndex);
            drawMonthLabel(leftMargin, yPositions[point]);
            drawSymptomTags(leftMargin, yPositions[point]);
            drawPeriodLabel(leftMargin, yPositions[point]);
            pageRecords.clear();
            tempPoints.clear();
            periodCount = 0;
        }
    }

    /**
     * 生成医用图表所需的每日数据
     *
     * @param context 上下文
     * @param startTime 开始时间
     * @param endTime 结束时间
     * @return 按日期倒序排列的每日数据
     */
    private JSONArray buildChartJson(Context context, long startTime, long endTime) {
        JSONArray dataArr = new JSONArray();
        String userName = UserInfoManager.getInstance().getUserName();
        // Cycles of the current user. When there are none, no day is flagged as a cycle start, so
        // buildPageIndexes makes no pages and nothing is drawn.
        CycleData allCycle = DbProvider.getInstance(context).getDBManager().obtainCycleData(userName, true);

        // Stored day outputs; they are read from the last element backwards below, so the list is
        // taken to be in ascending date order.
        List<DayUnitDSOutput> dsOutputsFromDB = DbProvider.getInstance(context).getDBManager().initDayUnitDSOutputsList2Memory(userName);
        int mDayLength = dsOutputsFromDB.size();
        AppLog.i(
                String.format("生成医用图表days:%d", mDayLength)
        );
        // Start date string that stops the backward scan; yyyy-MM-dd strings compare in date
        // order.
        String startDateString = DateUtils2.getSimpleCircleCalendarTopDate(startTime);
        DateUtils2.getSimpleCircleCalendarTopDate(endTime);

        Map<String, String> cycleStartEndMap = new HashMap<String, String>(); // 每一个周期所对应的周期开始与周期结束的时间
        // Keys are cycle start dates. A key is removed when a day claims it, so each cycle start
        // flags only one day.
        if (null != allCycle && null != allCycle.getCycles() && !allCycle.getCycles().isEmpty()) {
            for (int i = 0; i < allCycle.getCycles().size(); i++) {
                CycleData.CyclesBean cycle = (CycleData.CyclesBean) allCycle.getCycles().get(i);
                if (i == allCycle.getCycles().size() - 1) { // 当前取值是最后一个周期
                    String currentDate = DateUtils2.getSimpleDate();
                    long currentDateSeconds = DateUtils2.getStringToDate(currentDate);
                    long cycleEndDateSeconds = cycle.getCycleEnd();// 时间戳为结束时间
                    // If the last cycle ended before today, its end is moved to today. This
                    // changes the cycle object itself, so the forecast block below sees the
                    // extended end.
                    if (cycleEndDateSeconds < currentDateSeconds) {
                        cycleEndDateSeconds = currentDateSeconds;
                        cycle.setCycleEnd(cycleEndDateSeconds);
                    }
                }
                long cycleStartSeconds = 0;
                // The confirmed period start wins; the forecast start is used when the confirmed
                // value is 0 or less.
                if (cycle.getMenstruationStartConfirm() > 0) {
                    cycleStartSeconds = cycle.getMenstruationStartConfirm();
                } else {
                    cycleStartSeconds = cycle.getMenstruationStartForecast();
                }
                long cycleEndSeconds = cycle.getCycleEnd();
                String cycleStartDateStr = DateUtils2.getSimpleCircleCalendarTopDate(cycleStartSeconds);
                String cycleEndDateStr = DateUtils2.getSimpleCircleCalendarTopDate(cycleEndSeconds);
                cycleStartEndMap.put(cycleStartDateStr, cycleEndDateStr);
            }
        }

        DayUnitDSOutput fDsOutputDB = null;
        String simpleDateStr = "";

        DayUnitDSOutput dateDsOutput;
        boolean isStartCycle1 = false;

        if (null != allCycle && allCycle.getCycles() != null && !allCycle.getCycles().isEmpty()) {
            CycleData.CyclesBean forecastCycleBean = (CycleData.CyclesBean) allCycle.getCycles().get(allCycle.getCycles().size() - 1);
            long forecastPeriodStartSeconds = forecastCycleBean.getMenstruationStartConfirm();
            if (forecastPeriodStartSeconds > 0) {
                forecastPeriodStartSeconds = forecastCycleBean.getMenstruationStartConfirm();
            } else {
                forecastPeriodStartSeconds = forecastCycleBean.getMenstruationStartForecast();
            }
            long cycleEndDateSeconds = forecastCycleBean.getCycleEnd();
            // Only the last cycle, of type 3 or 4, whose start lies inside the range is expanded
            // day by day here.
            if ((forecastCycleBean.getType() == 3 || forecastCycleBean.getType() == 4) &&
                    (forecastPeriodStartSeconds >= startTime && forecastPeriodStartSeconds <= endTime)) { //最后一个周期是预测的周期
                simpleDateStr = DateUtils2.getSimpleCircleCalendarTopDate(forecastPeriodStartSeconds);
                // Whole days from start to cycle end. An end 4 days after the start gives 4, and
                // the loop emits 5 days from the end back to the start, newest first to match the
                // array order.
                int dayCount = (int) ((cycleEndDateSeconds - forecastPeriodStartSeconds) / (24 * 60 * 60));
                for (int i = dayCount; i >= 0; i--) {
                    long currentDate = forecastPeriodStartSeconds + i * (24 * 60 * 60);
                    int periodAchieveConfirm = 0;
                    // 预测周期的经期标记值
                    if (forecastCycleBean.getType() == 3) {
                        periodAchieveConfirm = 55;
                    } else {
                        periodAchieveConfirm = 60;
                    }
                    dateDsOutput = new DayUnitDSOutput();
                    dateDsOutput.periodAchieveConfirm = periodAchieveConfirm;
                    dateDsOutput.date = currentDate;
                    // Only the earliest generated day (i == 0) is flagged as a cycle start; none
                    // is flagged as a period start.
                    JSONObject dayObj = buildDayJson(dateDsOutput, i == 0, false);
                    if (dayObj != null) {
                        dataArr.put(dayObj);
                    }
                }
                // Removed so the later loops do not flag the same date again.
                cycleStartEndMap.remove(simpleDateStr);
            }
        }
        // Latest stored day; the days after it, up to endTime, are built from its period fields.
        fDsOutputDB = dsOutputsFromDB.get(mDayLength - 1);
        isStartCycle1 = false;
        if (endTime > fDsOutputDB.date) { // 填充结束时间与最后一条记录日期之间的区间
            // 计算最后一个区间范围的累积天数
            int dayCount = (int) ((endTime - fDsOutputDB.date) / (24 * 60 * 60));
            // Days from the last stored day up to endTime are filled in newest first, copying that
            // day's period fields. For example, endTime 3 days later gives i = 3 down to 1: three
            // entries. The stored day's own date (i = 0) is added here only when it lies before
            // startTime, since otherwise the loop below emits it.
            for (int i = dayCount; i >= (fDsOutputDB.date >= startTime ? 1 : 0); i--) {
                dateDsOutput = new DayUnitDSOutput();
                dateDsOutput.periodAchieveConfirm = fDsOutputDB.periodAchieveConfirm;
                dateDsOutput.periodAchieveForecast = fDsOutputDB.periodAchieveForecast;
                dateDsOutput.periodAvoidConfirm = fDsOutputDB.periodAvoidConfirm;
                dateDsOutput.periodAvoidForecast = fDsOutputDB.periodAvoidForecast;

                long currentDate = (fDsOutputDB.date + i * (24 * 60 * 60));
                dateDsOutput.date = currentDate;
                simpleDateStr = DateUtils2.getSimpleCircleCalendarTopDate(currentDate);
                if (cycleStartEndMap.containsKey(simpleDateStr)) {
                    isStartCycle1 = true;
                    cycleStartEndMap.remove(simpleDateStr);
                }
                JSONObject dayObj = buildDayJson(dateDsOutput, isStartCycle1, false);
                if (dayObj != null) {
                    dataArr.put(dayObj);
                }
                isStartCycle1 = false;
            }
        }

        DayUnitDSOutput unionDateDsOutput = null;
        for (int i = mDayLength - 1; i >= 0; i--) {// 从最后一条记录向前遍历，只收录起止时间范围内的数据
            dateDsOutput = dsOutputsFromDB.get(i);
            boolean isYjqBeginStartFlag = false;
            int nextIndex = i - 1;
            // The entry before i is the previous day in ascending order; it shows whether a period
            // began on this day.
            if (nextIndex >= 0) {
                unionDateDsOutput = dsOutputsFromDB.get(nextIndex);
            } else {
                unionDateDsOutput = null;
            }
            String currentDateString = DateUtils2.getSimpleCircleCalendarTopDate(dateDsOutput.date);
            long currentDateSeconds = dateDsOutput.date;
            // Both bounds are inclusive and use the same seconds unit as the day dates.
            if (currentDateSeconds >= startTime && currentDateSeconds <= endTime) {
                // 判断当前是否是经期的第一天
                if (!dateDsOutput.isForecastPeriod(UserInfoManager.getInstance().getStatus())
                        && dateDsOutput.getPeriod(UserInfoManager.getInstance().getStatus()).equals("yjq")) {// 当前观察的是经期
                    // A non-forecast 'yjq' day starts a period when it is the first stored day or
                    // the previous stored day is not 'yjq'.
                    if (i == 0 || (null != unionDateDsOutput && !unionDateDsOutput.getPeriod(UserInfoManager.getInstance().getStatus()).equals("yjq"))) {
                        isYjqBeginStartFlag = true;
                    }
                }

                if (cycleStartEndMap.containsKey(currentDateString)) {
                    isStartCycle1 = true;
                    cycleStartEndMap.remove(currentDateString);
                }
                JSONObject dayObj = buildDayJson(dateDsOutput, isStartCycle1, isYjqBeginStartFlag);
                if (dayObj != null) {
                    dataArr.put(dayObj);
                }
            }
            isStartCycle1 = false;
            // The scan stops at the start date or at the first day before it; newer days outside
            // the range are passed over.
            if (currentDateString.equals(startDateString)) {
                break;
            } else if (currentDateString.compareTo(startDateString) > 0) {
                // 仍晚于起始日期，继续向前遍历
            } else {
                break;
            }
        }
        return dataArr;
    }

    /**
     * 返回指定日期加上若干天后的日期
     *
     * @param time time
     * @param days days
     * @return 新的日期
     * @throws ParseException 抛出
     */
    public static Date addDate(Date time, long days) throws ParseException {
        // Adds days as 24-hour spans in milliseconds; days = 1 adds 86,400,000 ms.
        long myTime = time.getTime() + days * 24 * 60 * 60 * 1000;
        return new Date(myTime);
    }

    /**
     * 将位图缩放绘制到目标区域
     */
    public static void drawImage(Canvas canvas, Bitmap bitmap, int x, int y, int width, int height, int srcX, int srcY) {
        // The whole source bitmap is scaled into the rectangle from (x, y) to (x + width, y +
        // height); for example, a 60 by 30 icon drawn with width and height 48 is stretched to 48
        // by 48.
        Rect srcRect = new Rect();
        Rect dstRect = new Rect();
        srcRect.left = srcX;
        srcRect.top = srcY;
        srcRect.right = srcX + width;
        srcRect.bottom = srcY + height;
        dstRect.left = x;
        dstRect.top = y;
        dstRect.right = x + width;
        dstRect.bottom = y + height;
        canvas.drawBitmap(bitmap, null, dstRect, null);
    }

    /**
     * 取得日期
     *
     * @param index index
     * @return 日期
     */
    public String getDate(int index) {
        // Date of the first record on page entry index, cut to yyyy-MM-dd; the closing entry gives
        // the last record's date.
        return records.get(pageIndexes.get(index).getIndex()).getDate().substring(0, 10);
    }

    /**
     * 返回下一天的日期
     *
     * @param time time
     * @return yyyy-MM-dd
     */
    public String addDateDay(String time) {
        // Example: 2021-12-31 becomes 2022-01-01. On a parse failure the error is logged and null
        // is returned.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        String endTime = null;
        Date add = null;
        try {
            add = addDate(formatter.parse(time), 1);
            endTime = formatter.format(add);
        } catch (ParseException e) {
            AppLog.i("出现异常:" + e.getMessage());
        }
        return endTime;
    }

    /**
     * 生成一页内每天的记录与体温点
     *
     * @param upperThreshold 查找记录的结束索引
     * @param currentPageLoopNumber 起始列序号
     * @param date 起始日期
     * @param currentPage 当前页在纸上的位置
     * @param positivePageLoop 查找记录的起始索引
     * @param dayCount 天数
     */
    public void setDrawUserMsgList(int upperThreshold, int currentPageLoopNumber, String date, int currentPage, int positivePageLoop, int dayCount) {
        // At most dayColumns columns: with 45 columns, a 50-day page draws 45 days and a 30-day
        // page draws 30.
        int length = dayColumns;
        if (dayCount <= dayColumns) {
            length = dayCount;
        }

        for (int j = 0; j < length; j++) {
            ChartRecord records2 = new ChartRecord();
            records2.setDate(date);
            ChartPoint points = new ChartPoint();

            // Every record between the two page-start indexes is checked for the column's date; a
            // match sets the point and copies that day's data into the column record.
            for (int n = positivePageLoop; n <= upperThreshold; n++) {
                ChartRecord ds = records.get(n);
                if (ds.getDate().substring(0, 10).equals(date)) {
                    double bbt = -1;
                    // A temperature of 0 or less means no reading and takes the else branch.
                    if (ds.getTemperature() > 0) {
                        bbt = ds.getTemperature();
                        // 超出刻度范围的体温按边界显示
                        if (bbt > 37.6) {
                            bbt = 37.6;
                        }
                        if (bbt < 35.9) {
                            bbt = 35.9;
                        }


                        points.setDate(date);
                        // X is the centre of day column currentPageLoopNumber after the three
                        // label columns; column 0 lies at 263 + 153 + 25.5 = 441.5.
                        points.setX(leftMargin + (columnWidth * 3) + (currentPageLoopNumber * columnWidth) + columnWidth / 2);
                        // Y counts rows up from the footer top, ten rows per degree. 36.5 gives 6
                        // rows, so with a top of 280 the point is at 280 + 1173 - (6 + 3) * 51 =
                        // 994, on the 36.5 line. Clamping keeps points between the 35.9 line
                        // (1300) and the 37.6 line (433).
                        points.setY((float) ((yPositions[currentPage] + (gridRows * rowHeight)) - ((bbt - 35.9f) * 10 * rowHeight + footerRows * rowHeight)));
                        points.setHadSex(ds.getHadSex());
                        tempPoints.add(points);
                        allPoints.add(points);
                    } else {
                        // 无体温时点位于最低刻度上方约半格
                        points.setDate(date);
                        points.setX(leftMargin + (columnWidth * 3) + (currentPageLoopNumber * columnWidth) + columnWidth / 2);
                        points.setY((float) ((yPositions[currentPage] + (gridRows * rowHeight)) - (rowHeight * 0.4999847412109659 + footerRows * rowHeight)));
                        points.setHadSex(records.get(n).getHadSex());
                        // These points go only into allPoints, so they can carry a sex marker but
                        // are not part of the temperature line.
                        allPoints.add(points);
                    }


                    records2.setSick(ds.isSick());
                    records2.setDrunk(ds.isDrunk());
                    records2.setLongTrip(ds.isLongTrip());
                    records2.setLostSleep(ds.isLostSleep());

                    records2.setFever(ds.isFever());
                    records2.setNonMensesBlood(ds.isNonMensesBlood());
                    records2.setDizzy(ds.isDizzy());

                    records2.setBackAche(ds.isBackAche());
                    records2.setAnxious(ds.isAnxious());

                    records2.setBellyAche(ds.isBellyAche());


                    records2.setHeadache(ds.isHeadache());
                    records2.setBreastAche(ds.isBreastAche());
                    records2.setBodyAche(ds.isBodyAche());
                    records2.setMeasureLate(ds.isMeasureLate());


                    records2.setJetLag(ds.isJetLag());
                    records2.setHolidayOutofLife(ds.isHolidayOutofLife());
                    records2.setWeatherChange(ds.isWeatherChange());
                    records2.setBigPressure(ds.isBigPressure());
                    records2.setTooExcited(ds.isTooExcited());

                    records2.setLhResultType(ds.getLhResultType());
                    records2.setHcgResultType(ds.getHcgResultType());
                    records2.setHcgOtherResultType(ds.getHcgOtherResultType());
                    records2.setSymptomInfo(ds.getSymptomInfo());
                    records2.setHadSex(ds.getHadSex());
                    records2.setSexDayTime(ds.getSexDayTime());
                    records2.setMed(ds.getMed());
                    // Counts confirmed 'yjq' days of the page; drawPeriodLabel uses only the
                    // count, not which columns those days were in.
                    if (ds.getPeriodType().equals("yjq") && ds.getPeriodAchieveConfirm() > 0) {
                        periodCount += 1;
                    }
                }
            }
            // A column without a matching record is still added, blank, so the columns stay
            // aligned with the dates.
            pageRecords.add(records2);
            // One calendar day per column.
            date = addDateDay(date);
            currentPageLoopNumber += 1;
        }
    }

    /**
     * 构建日期JSON
     *
     * @param dateDsOutput 日期记录
     * @param start 是否周期开始
     * @param isYjqBeginStartFlag 是否经期第一天
     * @return JSON对象
     */
    private JSONObject buildDayJson(DayUnitDSOutput dateDsOutput, boolean start, boolean isYjqBeginStartFlag) {
        JSONObject dayObj = null;
        try {
            // The object is created first, so an exception later keeps the keys added so far and
            // the object is still returned; parseRecords then throws JSONException for any missing
            // key.
            dayObj = new JSONObject();
            int periodAchieveConfirm = 0;
            String simpleDateStr = DateUtils2.getSimpleCircleCalendarTopDate(dateDsOutput.date);

            // Temperature, sex, medication and symptom values come from the stored record for this
            // date and user; period data comes from dateDsOutput.
            UserRecordData obj = new UserRecordData(context, dateDsOutput.date,
                UserInfoManager.getInstance().getUserName());
            periodAchieveConfirm = dateDsOutput.periodAchieveConfirm;

            // Stored as a string; parseRecords reads it back with getDouble, which converts
            // numeric strings.
            String bbt = String.valueOf(obj.getBBT());

            String period = dateDsOutput.getPeriod(UserInfoManager.getInstance().getStatus());
            boolean isYjqBeginStart = isYjqBeginStartFlag;

            int sexFlag = 0;
            if (obj.isCopulationHaveSex()) {
                sexFlag = 1;
            }
            long sexDayTime = obj.getSexDayTime();

            long aMed = obj.getMed();
            int aCondition = obj.getSymptomInfo();

            long bodySymptom = obj.getBodySymptom();
            // symptomInfo falls back to getSymptomInfo when the body symptom value is 0, while
            // condition always holds getSymptomInfo.
            if (bodySymptom == 0) {
                bodySymptom = obj.getSymptomInfo();
            }

            dayObj.put("date", simpleDateStr);// 用于医用图表 yyyy-MM-dd格式取值
            dayObj.put("cycleStart", start);// 用于判断是否是周期开始区间
            dayObj.put("temperature", bbt);
            dayObj.put("periodType", period);
            dayObj.put("isYjqStart", isYjqBeginStart);// 经期点符号信息
            dayObj.put("hadSex", sexFlag);
            dayObj.put("sexDayTime", sexDayTime);
            dayObj.put("med", aMed);
            dayObj.put("condition", aCondition);

            dayObj.put("isSick", obj.isSick()); // 是否感冒
            dayObj.put("isDrunk", obj.isDrunk());// 是否饮酒
            dayObj.put("isLongTrip", obj.isLongTrip());// 是否长途旅行
            dayObj.put("isLostSleep", obj.isLostSleep());// 是否失眠

            dayObj.put("isFever", obj.isFever());
            dayObj.put("isNonMensesBlood", obj.isNonMensesBlood());
            dayObj.put("isDizzy", obj.isDizzy());

            dayObj.put("isBackAche", obj.isBackAche());
            dayObj.put("isAnxious", obj.isAnxious());

            dayObj.put("isBellyAche", obj.isBellyAche());

            dayObj.put("isHeadache", obj.isHeadache());
            dayObj.put("isBreastAche", obj.isBreastAche());
            dayObj.put("isBodyAche", obj.isBodyAche());
            dayObj.put("isMeasureLate", obj.isMeasureLate());

            dayObj.put("isJetLag", obj.isJetLag());
            dayObj.put("isHolidayOutofLife", obj.isHolidayOutofLife());
            dayObj.put("isWeatherChange", obj.isWeatherChange());
            dayObj.put("isBigPressure", obj.isBigPressure());
            dayObj.put("isTooExcited", obj.isTooExcited());
            dayObj.put("periodAchieveConfirm", periodAchieveConfirm);

            dayObj.put("lhResultType", obj.getLhMaxResultType());
            dayObj.put("hcgResultType", obj.getHcgResultType());

            dayObj.put("symptomInfo", bodySymptom); // 只适用于医用图表

        } catch (Exception e) {
            AppLog.e("出现异常:" + e.getMessage());
        }

        return dayObj;
    }

    /**
     * 绘制表格竖线
     */
    private void drawVerticalGrid(int startX, int startY) {
        paint.setColor(Color.rgb(170, 170, 170));
        paint.setStrokeWidth(2 * scale);
        for (int grid = 0; grid < columnCount + 1; grid++) {
            if (grid > 0 && grid < 3) { // 左侧标签区的第1、2条竖线不绘制
                continue;
            } else if (grid > 3 && grid < columnCount) { // 日期列的竖线不穿过顶部第一行与底部附属区域
                canvas.drawLine(columnWidth * grid + startX, startY + rowHeight, columnWidth * grid + startX,
                        startY + gridRows * rowHeight - (footerRows * rowHeight), paint);
            } else { // 画全线处理
                canvas.drawLine(columnWidth * grid + startX, startY, columnWidth * grid + startX,
                        startY + gridRows * rowHeight, paint);
            }
        }
    }

    /**
     * 绘制表格横线
     */
    private void drawGridLines(int startX, int startY) {
        paint.setColor(Color.rgb(170, 170, 170));

        for (int grid = 0; grid <= rowCount; grid++) {
            // Reset on every pass because the thick lines change it.
            paint.setStrokeWidth(2 * scale); // 默认的线条全部进行样式的设置
            if (grid < 4) { // 前4条横线贯穿整个表格
                canvas.drawLine(startX, startY + grid * rowHeight, startX + columnCount * columnWidth,
                        startY + grid * rowHeight, paint);
            } else if (grid > 3 && grid < (rowCount - footerRows)) {
                if( grid == 4 || grid == 9 || grid ==14 || grid ==19 ) {
                    paint.setStrokeWidth(4 * scale);
                }
                canvas.drawLine(startX + 3 * columnWidth, // 从第3栏开始绘制,
                        startY + grid * rowHeight, startX + columnCount * columnWidth,
                        startY + grid * rowHeight, paint);
            } else { // 只画表格最底部的线
                if (grid == (rowCount - footerRows)) {
                    canvas.drawLine(startX, startY + grid * rowHeight, startX + columnCount * columnWidth,
                            startY + grid * rowHeight, paint);
                } else if (grid == rowCount) {
                    canvas.drawLine( startX, startY + grid * rowHeight,
                            startX + columnCount * columnWidth, startY + grid * rowHeight, paint);
                }
            }
        }
    }

    /**
     * 绘制每行的左侧文字标签（如：月、日、体温范围等）
     *
     * @param startX 起始 X 坐标
     * @param startY 起始 Y 坐标
     */
    private void drawRowLabels(int startX, int startY) {
        paint.setColor(Color.BLACK);
        paint.setTextSize(textSize);

        for (int grid = 0; grid < 31; grid++) {
            if (grid == 1) {
                canvas.drawText(context.getString(R.string.month), startX + columnWidth + 1,
                        startY + grid * rowHeight - (5 * scale), paint);
            } else if (grid == 2) {
                canvas.drawText(context.getString(R.string.day), startX + columnWidth + 1, startY
                        + grid * rowHeight - (5 * scale), paint);
            } else if (grid == 3) {
                canvas.drawText(context.getString(R.string.personal_health_info_menses_period_str),
                        startX + (18 * scale) + 1, startY + grid * rowHeight - (5 * scale), paint);
            } else if (grid == 4) {
                canvas.drawText(context.getString(R.string.body_temperature),
                        startX + (18 * scale) + 1, startY + grid * rowHeight - (5 * scale), paint);
            } else if (grid == 5) {
                canvas.drawText("     .4", startX + (18 * scale) + 1, startY + grid * rowHeight
                        - (5 * scale), paint);
            } else if (grid == 6) {
                canvas.drawText("     .3", startX + (18 * scale) + 1, startY + grid * rowHeight
                        - (5 * scale), paint);
            } else if (grid == 7) {
                canvas.drawText("     .2", startX + (18 * scale) + 1, startY + grid * rowHeight
                        - (5 * scale), paint);
            } else if (grid == 8) {
                canvas.drawText("     .1", startX + (18 * scale) + 1, startY + grid * rowHeight
                        - (5 * scale), paint);
            } else if (grid == 9) {
                canvas.drawText(" 37.0", startX + (18 * scale) + 1, startY + grid * rowHeight
                        - (5 * scale), paint);
            } else if (grid == 10) {
                canvas.drawText("     .9", startX + (18 * scale) + 1, startY + grid * rowHeight
                        - (5 * scale), paint);
            } else if (grid == 11) {
                canvas.drawText("     .8", startX + (18 * scale) + 1, startY + grid * rowHeight
                        - (5 * scale), paint);
            } else if (grid == 12) {
                canvas.drawText("     .7", startX + (18 * scale) + 1, startY + grid * rowHeight
                        - (5 * scale), paint);
            } else if (grid == 13) {
                canvas.drawText("     .6", startX + (18 * scale) + 1, startY + grid * rowHeight
                        - (5 * scale), paint);
            } else if (grid == 14) {
                canvas.drawText(" 36.5", startX + (18 * scale) + 1, startY + grid * rowHeight
                        - (5 * scale), paint);
            } else if (grid == 15) {
                canvas.drawText("     .4", startX + (18 * scale) + 1, startY + grid * rowHeight
                        - (5 * scale), paint);
            } else if (grid == 16) {
                canvas.drawText("     .3", startX + (18 * scale) + 1, startY + grid * rowHeight
                        - (5 * scale), paint);
            } else if (grid == 17) {
                canvas.drawText("     .2", startX + (18 * scale) + 1, startY + grid * rowHeight
                        - (5 * scale), paint);
            } else if (grid == 18) {
                canvas.drawText("     .1", startX + (18 * scale) + 1, startY + grid * rowHeight
                        - (5 * scale), paint);
            } else if (grid == 19) {
                canvas.drawText(" 36.0", startX + (18 * scale) + 1, startY + grid * rowHeight
                        - (5 * scale), paint);
            } else if (grid == 20) {
                canvas.drawText("     .9", startX + (18 * scale) + 1, startY + grid * rowHeight
                        - (5 * scale), paint);
                // 底部的备注信息
            } else if (grid == 22) {
                canvas.drawText(context.getString(R.string.bei) + context.getString(R.string.zhu), startX + columnWidth + 1,
                        startY + grid * rowHeight - (5 * scale), paint);
            }
        }
    }

    /**
     * 建立性生活的符号效果
     */
    private void drawSexMarkers() {
        // Filled 10 px dots mark readings without sex. Every point with sex, with or without a
        // reading, gets a 6 px dot inside a 16 px ring. Points kept in allPoints from earlier
        // pages of the same sheet are drawn again at the same spots.
        paint.setColor(Color.rgb(0, 0, 0));
        // 有体温且无性生活的点画实心圆
        for (int pointStart = 0; pointStart < tempPoints.size(); pointStart++) {
            if ((int) tempPoints.get(pointStart).getHadSex() == 0) {
                canvas.drawCircle(tempPoints.get(pointStart).getX(), tempPoints.get(pointStart).getY(), 5 * scale, paint);
            }
        }

        // 有性生活的点画实心圆加外圈
        for (int pointStart = 0; pointStart < allPoints.size(); pointStart++) {
            if ((int) allPoints.get(pointStart).getHadSex() == 1) {
                canvas.drawCircle(allPoints.get(pointStart).getX(), allPoints.get(pointStart).getY(), 3 * scale, paint);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(2 * scale);
                canvas.drawCircle(allPoints.get(pointStart).getX(), allPoints.get(pointStart).getY(), 8 * scale, paint);
                // The style goes back to FILL because the shared paint is reused for text and
                // filled dots.
                paint.setStyle(Paint.Style.FILL);
                paint.setStrokeWidth(2 * scale);
            }
        }
    }

    /**
     * 在指定位置画实心圆加外圈
     */
    private void drawRingMarker(int x, int y) {
        // Same mark as in drawSexMarkers, but with radii of 4 and 9 px that are not multiplied by
        // scale.
        canvas.drawCircle(x, y, 4.0F, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(scale * 2);
        canvas.drawCircle(x, y, 9.0F, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(scale * 2);
    }

    /**
     * 绘制每页的 LOGO、标题和图例（二维码、颜色图例等）
     */
    private void drawHeader() {
        // drawPage calls this after the grids, so the header and legend are drawn last on each
        // sheet.
        drawLogo();
        drawLegend();
    }

    /**
     * 绘制 LOGO、标题和定位标记
     */
    private void drawLogo() {
        int logoDrawY = scale * 100;

        Bitmap headPic = BitmapFactory.decodeResource(context.getResources(), R.drawable.draw_chart_logo);
        // The logo sits at x 1124, scaled to 240 by 72 px; its top is raised above the 200 px
        // title baseline by half the resource height times scale, plus 12 px.
        drawImage(canvas, headPic, scale * 562, logoDrawY - (headPic.getHeight() / 2 * scale) - scale * 6, scale * 120, scale * 36, 0, 0);

        // 标题
        paint.setColor(Color.BLACK);
        paint.setTextSize(36 * scale);
        // Title baseline at x 1380, y 200, with 72 px text.
        canvas.drawText(context.getString(R.string.bbtexcel), 690 * scale, logoDrawY, paint);

        paint.setTextSize(scale * 20);

        if( showLogo ) {
            Bitmap marker = BitmapFactory.decodeResource(context.getResources(), R.drawable.yc_aruco_08);
            if (marker != null) {
                int padding = 20 * scale;
                // The marker rectangle runs from (40, 40) to twice the decoded bitmap's size, so
                // its size on the sheet depends on the resource's decoded pixels.
                Rect dstRect = new Rect(padding, padding, marker.getWidth() * 2, marker.getHeight() * 2);
                canvas.drawBitmap(marker, null, dstRect, null);
            }
        }
    }

    /**
     * 图标绘制
     */
    private void drawLegend() {
        paint.setTextSize(textSize);
        Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
        // Baseline offset from the font metrics, used to line icons up with the text beside them.
        int center = (-fontMetricsInt.ascent - 1) - (fontMetricsInt.bottom - fontMetricsInt.descent);

        // Baseline of the first legend row: 3901 + 80 + center in the default layout.
        int qy = headerY + 40 * scale + center;

        int startX = leftMargin;
        // 体温
        Bitmap headPic = BitmapFactory.decodeResource(context.getResources(), R.drawable.medical_chart_icon_bbt);
        // Each legend icon is drawn at 48 by 48 px. Items move right by fixed steps, and the
        // second row sits 80 px lower.
        drawImage(canvas, headPic, startX, qy + (24 * scale) / 2 - headPic.getHeight() * scale / 2 - center / 2, scale * 24, scale * 24, 0, 0);
        canvas.drawText(context.getString(R.string.bbt), startX + (32 * scale), qy, paint); // 第一纵列的信息

        // 性生活的效果
        startX += 140 * scale;
        headPic = BitmapFactory.decodeResource(context.getResources(), R.drawable.medical_chart_icon_sleep);
        drawImage(canvas, headPic, startX, qy + (24 * scale) / 2 - headPic.getHeight() * scale / 2 - center / 2, scale * 24, scale * 24, 0, 0);
        canvas.drawText(context.getString(R.string.chart_sex_tag), startX + (32 * scale), qy, paint);

        // 经期的效果
        startX += 260 * scale;
        headPic = BitmapFactory.decodeResource(context.getResources(), R.drawable.medical_chart_icon_menstruation);
        drawImage(canvas, headPic, startX, qy - headPic.getHeight()/2 * scale + (24 * scale) / 2 - center / 2 , scale * 24, scale * 24, 0, 0);
        canvas.drawText(context.getString(R.string.my_chart_period), startX + (32 * scale), qy, paint);

        // 服药开始效果
        startX += 100 * scale;
        headPic = BitmapFactory.decodeResource(context.getResources(), R.drawable.medical_chart_icon_symptom_start);
        drawImage(canvas, headPic, startX, qy - headPic.getHeight()/2 * scale + (24 * scale) / 2 - center / 2, scale * 24, scale * 24, 0, 0);
        canvas.drawText(context.getString(R.string.medication_symptoms_start), startX + (32 * scale), qy, paint);

        // 服药结束效果
        startX += 210 * scale;
        headPic = BitmapFactory.decodeResource(context.getResources(), R.drawable.medical_chart_icon_symptom_end);
        drawImage(canvas, headPic, startX, qy - headPic.getHeight()/2 * scale
                        + (24 * scale) / 2 - center / 2, scale * 24, scale * 24, 0, 0);
        canvas.drawText(context.getString(R.string.medication_end), startX + (32 * scale), qy, paint);

        // 尿 LH 阴性
        startX += 150 * scale;
        canvas.drawText(context.getString(R.string.urine), startX , qy, paint);
        headPic = BitmapFactory.decodeResource(context.getResources(), R.drawable.medical_chart_icon_lh01);
        drawImage(canvas, headPic, startX + 20 * scale, qy - headPic.getHeight()/2 * scale
                        + (24 * scale) / 2 - center / 2, scale * 24, scale * 24, 0, 0);
        canvas.drawText(context.getString(R.string.urine_lh_negative), startX + (20 * scale) + (32 * scale), qy, paint);

        // 第二行：尿 LH 阳性
        startX =leftMargin;
        canvas.drawText(context.getString(R.string.urine), startX ,qy + 40 * scale, paint);
        headPic = BitmapFactory.decodeResource(context.getResources(), R.drawable.medical_chart_icon_lh02);
        drawImage(canvas, headPic, startX + 20 * scale, qy- headPic.getHeight()/2 * scale
                        + (24 * scale) / 2 - center / 2 + (40 * scale), scale * 24, scale * 24, 0, 0);

        canvas.drawText(context.getString(R.string.urine_lh_positive), startX + (20 * scale) + (32 * scale), qy + 40 * scale, paint);

        // HCG(-) 的效果
        startX += 140 * scale;
        canvas.drawText(context.getString(R.string.urine_hcg_negative), startX,qy +  40 * scale, paint);

        // HCG(+) 的效果
        startX += 120 * scale;
        canvas.drawText(context.getString(R.string.urine_hcg_positive), startX, qy + 40 * scale, paint);

        // 二维码区域
        qy = headerY + 40 * scale;

        // QR area: a 468 by 192 px background at x 2264, with the generated code inset at x 2296.
        headPic = BitmapFactory.decodeResource(context.getResources(), R.drawable.curvepage_pic_qr_code);
        drawImage(canvas, headPic, (1132) * scale, qy - (14) * scale, scale * 234, scale * 96, 0, 0);

        // 二维码宽高 68;
        try {
            // The download URL with t=1 and the user id is encoded into a 136 px QR code. Failures
            // are only printed, so the sheet is still saved without the code.
            String downloadUrl = WebUrls.getDownLoad();
            downloadUrl = downloadUrl + String.format("?t=%s&u=%s", "1", UserInfoManager.getInstance().getUserId());
            headPic = QRCodeUtils.encodeToQRWidth(downloadUrl, 68 * scale);
            drawImage(canvas, headPic, (1148) * scale, qy, scale * 68, scale * 68, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 绘制日期行，每月1号在上一行标出月份
     */
    private void drawDateHeader(int startX, int startY, int dayCount) {
        paint.setTextSize(scale * 15);
        paint.setFakeBoldText(false);
        paint.setColor(Color.BLACK);
        // Dates start at the first column's record and advance one day per column.
        String date = pageRecords.get(0).getDate().substring(0, 10);
        // Columns 3 to dayCount + 2 get a label, never past columnCount - 1. A page starting
        // 2021-03-30 shows 30, 31, 01, and so on, and writes the month name above the 01 column
        // (column 5).
        for (int grid = 0; grid < dayCount + 3; grid++) {
            if (grid >= 3 && grid < columnCount) {
                // The offset (51 - 32) / 2 = 9.5 px roughly centres two digits in the column.
                canvas.drawText(date.substring(8, 10), grid * columnWidth + startX + (columnWidth - textSize) / 2,
                        rowHeight * 2 + startY - scale * 5, paint);
                if (date.substring(8, 10).equals("01")) {
                    canvas.drawText(DateUtils2.getSimpleDateForMonth(date), startX + grid * columnWidth + 1,
                            startY + rowHeight - scale * 5, paint);
                }
                date = addDateDay(date);
            }
        }
    }

    /**
     * 绘制本页首月
     */
    private void drawMonthLabel(int startX, int startY) {
        paint.setTextSize(scale * 15);
        paint.setFakeBoldText(false);
        paint.setColor(Color.BLACK);

        // The first record's month goes in row 1 at the first day column, so every page names its
        // starting month even when it does not begin on the 1st.
        canvas.drawText(DateUtils2.getSimpleDateForMonth(pageRecords.get(0).getDate()), columnWidth * 3 + startX + 1,
                startY + rowHeight - (5 * scale), paint);
    }

    /**
     * drawSymptomTags：绘制底部备注区域（用药、尿检、症状、性生活时间）
     */
    private void drawSymptomTags(int startX, int startY) {

        // Each day column gets at most one kind of footer note, in this priority: medication start
        // or end, then urine LH or HCG result, then body symptoms, then time of sex.
        for (int i = 0; i < pageRecords.size(); i++) {

            List<String> aTags = new ArrayList<>();
            List<String> aMedList = MedicationTable.getResult(pageRecords.get(i).getMed());
            List<String> aPreMedList;
            // The previous day comes from the previous column; for the first column it is read
            // from the database.
            if (i > 0) {
                aPreMedList = MedicationTable.getResult(pageRecords.get(i - 1).getMed());
            } else {// 查询前一天数据
                UserRecordData preDayData = DbProvider.getInstance(context).getDBManager().getSelectedDayRecordData(
                        UserInfoManager.getInstance().getUserName(),
                        DateUtils2.getSimpleDate(DateUtils2.getDateToSencond(pageRecords.get(i).getDate()) - 24 * 60 * 60));
                // A missing record, or one with an empty id, counts as no medication the day
                // before.
                if (null != preDayData && !TextUtils.isEmpty(preDayData.getId())) {
                    aPreMedList = MedicationTable.getResult(preDayData.getMed());
                } else {
                    aPreMedList = null;
                }
            }
            List<String> aMedStrList = new ArrayList<>();
            if (aMedList != null && !aMedList.isEmpty()) {
                if (aPreMedList != null && !aPreMedList.isEmpty()) {        // 药品没变化的不记录
                    // Example: yesterday A and B, today B and C. B is unchanged, A ended and C
                    // started; because both happened, the end list is dropped and the tags become
                    // 开始 and C.
                    boolean isLineEnd = false;
                    for (int j = 0; j < aPreMedList.size(); j++) {            // 取昨天的,结束了吗
                        String str = aPreMedList.get(j);
                        if (!aMedList.contains(str)) {
                            isLineEnd = true;
                            if (aMedStrList.isEmpty()) {
                                aMedStrList.add("结束");
                            }
                            aMedStrList.add(str);
                        }
                    }
                    for (int j = 0; j < aMedList.size(); j++) {                // 取今天的是否开始了
                        String str = aMedList.get(j);
                        if (!aPreMedList.contains(str)) {
                            if (isLineEnd) {                /* 同一天既有结束又有开始时只显示开始 */
                                aMedStrList.clear();
                                isLineEnd = false;
                            }
                            if ( aMedStrList.isEmpty()) {
                                aMedStrList.add("开始");
                            }
                            aMedStrList.add(str);
                        }
                    }
                } else {// 昨天没有用药,说明今天开始了
                    aMedStrList.add("开始");
                    for (int j = 0; j < aMedList.size(); j++) {
                        aMedStrList.add(aMedList.get(j));
                    }
                }
            } else if ((aPreMedList != null && !aPreMedList.isEmpty()) && (pageRecords.get(i).getDate().compareTo(DateUtils2.getSimpleDate()) <= 0)) {    // 昨天停药了，记录一下
                aMedStrList.add("结束");
                for (int j = 0; j < aPreMedList.size(); j++) {                // 取昨天的
                    aMedStrList.add(aPreMedList.get(j));
                }
            }

            if (!aMedStrList.isEmpty()) {      // 有数据
                aTags.add(aMedStrList.get(0));        // 开始或结束标记
                // Names are joined and split into two-character tags: ABCDE gives AB, CD, E, and
                // ABCDEFGH gives AB, CD, E….
                StringBuilder builder = new StringBuilder();
                for (int j = 1; j < aMedStrList.size(); j++) {
                    builder.append(aMedStrList.get(j));
                }
                if (builder.length() > 6) { // 过长时只显示前5个字符加省略号
                    aTags.add(builder.substring(0, 2));
                    aTags.add(builder.substring(2, 4));
                    aTags.add(builder.substring(4, 5) + "…");
                } else {
                    for (int j = 0; j < builder.length(); j += 2) {
                        aTags.add(builder.substring(j, (j + 2) > builder.length() ? builder.length() : (j + 2)));
                    }
                }
            }

            if (aTags.isEmpty()) { // 尿-LH HCG
                // LH type 0 gives the negative paper icon (—) and type 1 the positive one (=); HCG
                // types 0 and 1 give text. LH is checked first, so an LH result hides an HCG one.
                if (pageRecords.get(i).getLhResultType() == 0) {
                    aTags.add("尿");
                    aTags.add("LH");
                    aTags.add("—");
                } else if (pageRecords.get(i).getLhResultType() == 1) {
                    aTags.add("尿");
                    aTags.add("LH");
                    aTags.add("=");
                } else if (pageRecords.get(i).getHcgResultType() == 0) {
                    aTags.add("尿");
                    aTags.add("HCG");
                    aTags.add("（-）");
                } else if (pageRecords.get(i).getHcgResultType() == 1) {
                    aTags.add("尿");
                    aTags.add("HCG");
                    aTags.add("（+）");
                }
            }

            if (aTags.isEmpty()) {   // body症状
                long symptomInfo = (long) pageRecords.get(i).getSymptomInfo();
                int[] symptomArray = {7, 31, 13, 9, 32, 20, 17, 5, 3, 4, 18, 19, 24, 0, 21, 22, 37, 11, 14, 33, 28, 16,
                        34, 8, 35, 36, 38, 27, 39, 40, 41, 29, 23, 42, 43, 44, 25, 26}; // 各症状在 symptomInfo 中的位序号

                // symptomArray and symptomNameId are parallel. Entry j of the first is the
                // position passed to BitUtils.divideBytes, and entry j of the second is the name
                // shown when that call returns 1, so both arrays must be edited together and kept
                // the same length.
                int symptomNameId[] = {R.string.fever, R.string.phy_item_str31, R.string.headache, R.string.dizziness,
                        R.string.phy_item_str32, R.string.weather_change, R.string.get_up_late,
                        R.string.stay_up_late, R.string.drink_alcohol, R.string.long_trip, R.string.jet_lag,
                        R.string.holidays, R.string.profuse_dreaming, R.string.insomnia, R.string.anxiety,
                        R.string.erethism, R.string.phy_item_str37, R.string.record_symptom_anxious, R.string.breast_tenderness, R.string.phy_item_str33,
                        R.string.abdominal_distension, R.string.sore_muscles, R.string.phy_item_str34, R.string.record_symptom_blood, R.string.phy_item_str35,
                        R.string.phy_item_str36, R.string.phy_item_str38, R.string.loss_of_appetite, R.string.phy_item_str39, R.string.phy_item_str40,
                        R.string.phy_item_str41, R.string.diarrhea, R.string.constipation, R.string.phy_item_str42, R.string.phy_item_str43, R.string.phy_item_str44,
                        R.string.cold_drinks, R.string.spicy_food};

                StringBuilder builder = new StringBuilder();
                boolean isFull = false;
                // Names are appended in table order, and the scan stops once the text passes six
                // characters; longer text is cut to AB, CD, E… as for medication.
                for (int j = 0; j < symptomArray.length; j++) {
                    long symptom = BitUtils.divideBytes(symptomInfo, 1, symptomArray[j]);
                    if (symptom == 1) {
                        builder.append(App.getAppString(symptomNameId[j]));
                        if (builder.length() > 6) { // 文字已超出可显示长度
                            isFull = true;
                            break;
                        }
                    }
                }
                if (isFull || builder.length() > 6) {
                    aTags.add(builder.substring(0, 2));
                    aTags.add(builder.substring(2, 4));
                    aTags.add(builder.substring(4, 5) + "…");
                } else {
                    for (int j = 0; j < builder.length(); j += 2) {
                        aTags.add(builder.substring(j, (j + 2) > builder.length() ? builder.length() : (j + 2)));
                    }
                }
            }

            boolean hadSexBody = false;        // 显示的是性生活时间时不画开始图标
            if (aTags.isEmpty()) {   // 性生活时间
                long time = pageRecords.get(i).getSexDayTime();
                if (time >= 0) {
                    String timeHour = DateUtils2.formatHH(time);
                    if (!TextUtils.isEmpty(timeHour)) {
                        // Hours map to day-part words: 1–4, 5–7, 8–10, 11–12, 13–18, 19–22, with
                        // 23 and 0 falling to the last word. Hour 15 gives 下午 and then 3.
                        int timeHour1 = Integer.valueOf(timeHour);
                        if (timeHour1 >= 1 && timeHour1 < 5) {
                            aTags.add("凌晨");
                        } else if (timeHour1 >= 5 && timeHour1 < 8) {
                            aTags.add("早上");
                        } else if (timeHour1 >= 8 && timeHour1 < 11) {
                            aTags.add("上午");
                        } else if (timeHour1 >= 11 && timeHour1 < 13) {
                            aTags.add("中午");
                        } else if (timeHour1 >= 13 && timeHour1 < 19) {
                            aTags.add("下午");
                        } else if (timeHour1 >= 19 && timeHour1 < 23) {
                            aTags.add("晚上");
                        } else {
                            aTags.add("深夜");
                        }
                        hadSexBody = true;

                        // 转换为12小时制
                        if (timeHour1 >= 12) {
                            // 0 becomes 12, 13 to 23 lose 12, and 12 stays as it is.
                            if (timeHour1 > 12) {
                                timeHour1 -= 12;
                            }
                        } else {
                            if (timeHour1 == 0) {
                                timeHour1 = 12;
                            }
                        }
                        aTags.add(timeHour1 + "");
                    }
                }
            }

            // Footer tags use 20 px bold text.
            paint.setTextSize(10 * scale);
            paint.setFakeBoldText(true);

            // 开始或结束处理
            if (!aTags.isEmpty()) {
                String firstTag = aTags.get(0);
                // A leading start or end marker is removed from the tags and drawn as an icon
                // centred in the column at the top of the footer. LH, HCG and symptom notes also
                // get the start icon; time-of-sex notes get none.
                if (TextUtils.equals(firstTag, "开始")) {
                    aTags = aTags.subList(1, aTags.size());
                    Bitmap headPic = BitmapFactory.decodeResource(context.getResources(), R.drawable.medical_chart_icon_symptom_start_01);
                    drawImage(canvas, headPic, (int) (startX + 3 * columnWidth + (i * columnWidth) + columnWidth / 2 - 12 * scale),
                            (int) (startY + (rowCount - footerRows) * blockHeight - scale * 2), scale * 24, scale * 24, 0, 0);
                } else if (TextUtils.equals(firstTag, "结束")) {
                    aTags = aTags.subList(1, aTags.size());
                    Bitmap headPic = BitmapFactory.decodeResource(context.getResources(), R.drawable.medical_chart_icon_symptom_end);
                    drawImage(canvas, headPic, (int) (startX + 3 * columnWidth + (i * columnWidth) + columnWidth / 2 - 12 * scale),
                            (int) (startY + (rowCount - footerRows) * blockHeight - scale * 2), scale * 24, scale * 24, 0, 0);
                } else if (!hadSexBody) {
                    Bitmap headPic = BitmapFactory.decodeResource(context.getResources(), R
                            .drawable.medical_chart_icon_symptom_start_01);
                    drawImage(canvas, headPic, (int) (startX + 3 * columnWidth + (i * columnWidth) + columnWidth / 2 - 12 * scale), (int) (startY + (rowCount - footerRows) * blockHeight - scale * 2),
                            scale * 24, scale * 24, 0, 0);
                }
            }

            // Both branches draw the same way; together they limit a column to four tags. Each tag
            // sits half a block lower than the one before, starting 21 blocks down, or 20.5 for
            // time of sex.
            if (aTags.size() > 4) {      // 最多绘制4个标签
                for (int j = 0; j < 4; j++) {
                    String tag = aTags.get(j).toString();
                    if (TextUtils.equals(tag, "=") || TextUtils.equals(tag, "—")) {
                        Bitmap headPic = null;
                        // The two dash tags are drawn as 22 by 12 px paper icons instead of text.
                        if (TextUtils.equals(tag, "—")) {
                            headPic =BitmapFactory.decodeResource(context.getResources(), R.drawable.medical_chart_icon_paper_nag);
                        } else {
                            headPic =BitmapFactory.decodeResource(context.getResources(), R.drawable.medical_chart_icon_paper_pos);
                        }
                        drawImage(canvas, headPic,(int) (startX + 3 * columnWidth + (i * columnWidth) + columnWidth / 2 - 5.5 * scale),
                                (int) (startY + (21 + j / 2.) * blockHeight - 2 * scale), 11 * scale, 6 * scale, 0, 0);

                    } else {
                        if (hadSexBody) {
                            canvas.drawText(tag, startX + 3 * columnWidth + (i * columnWidth) + columnWidth / 2 - paint.measureText(tag) / 2,
                                    (float) (startY + (20.5 + j / 2.) * blockHeight + 5 * scale), paint);
                        } else {
                            canvas.drawText(tag, startX + 3 * columnWidth + (i * columnWidth) + columnWidth / 2 - paint.measureText(tag) / 2,
                                    (float) (startY + (21 + j / 2.) * blockHeight + 5 * scale), paint);

                        }
                    }
                }
            } else if (aTags.size() > 0 && aTags.size() <= 4) {
                for (int j = 0; j < aTags.size(); j++) {
                    String tag = aTags.get(j).toString();
                    if (TextUtils.equals(tag, "=") || TextUtils.equals(tag, "—")) {
                        Bitmap headPic = null;
                        if (TextUtils.equals(tag, "—")) {
                            headPic = BitmapFactory.decodeResource(context.getResources(), R.drawable.medical_chart_icon_paper_nag);
                        } else {
                            headPic = BitmapFactory.decodeResource(context.getResources(), R.drawable.medical_chart_icon_paper_pos);
                        }
                        drawImage(canvas, headPic, (int) (startX + 3 * columnWidth + (i * columnWidth) + columnWidth / 2 - 5.5 * scale),
                                (int) (startY + (21 + j / 2.) * blockHeight - 2 * scale), 11 * scale, 6 * scale, 0, 0);
                    } else {
                        if (hadSexBody) {
                            canvas.drawText(aTags.get(j).toString(), startX + 3 * columnWidth + (i * columnWidth) + columnWidth / 2 - paint.measureText(tag) / 2,
                                    (float) (startY + (20.5 + j / 2.) * blockHeight + 5 * scale), paint);
                        } else {
                            canvas.drawText(aTags.get(j).toString(), startX + 3 * columnWidth + (i * columnWidth) + columnWidth / 2 - paint.measureText(tag) / 2,
                                    (float) (startY + (21 + j / 2.) * blockHeight + 5 * scale), paint);
                        }
                    }
                }
            }
            aTags.clear();
        }
    }

    /**
     * drawPeriodLabel：标注是否来了“月经”
     */
    private void drawPeriodLabel(int startX, int startY) {
        for (int i = 0; i < periodCount; i++) {
            paint.setTextSize(scale * 20);
            paint.setFakeBoldText(true);
            canvas.drawText(context.getString(R.string.my_chart_isPeriod), startX + 3 * columnWidth + (i * columnWidth) + (columnWidth - scale * 20) / 2, startY + rowHeight * 20 - 1, paint);
        }
    }

    /**
     * drawPageBody：绘制整页表格内容
     */
    private void drawPageBody(int startX, int startY, int realIndex, int realDays) {
        // Draws the empty grid for one slot; drawUserMsg adds the day data later.
        drawGridLines(startX, startY);
        drawRowLabels(startX, startY);
        drawVerticalGrid(startX, startY);
        drawCycleNumbers(startX, startY, realIndex, realDays);
    }

    /**
     * drawPages：开始绘制页面，分批写入并生成图片
     */
    private void drawPages(boolean shouldSaveBitmap) {
        // Pages are drawn pagesPerSheet at a time, one sheet per batch; with no pages the loop
        // does not run. With three slots and four pages plus the closing entry, pages 0 to 2 fill
        // one sheet, and page 3 goes alone on a second sheet with two empty grids.
        for (int i = 0; i < pageIndexes.size(); ) {
            if (i + (pagesPerSheet - 1) < pageIndexes.size() - 1) {
                drawPage(i, i + (pagesPerSheet - 1));
                drawUserMsg(i, i + (pagesPerSheet - 1));
                drawDateRange(i, i + (pagesPerSheet - 1));
                saveAndResetBitmap(shouldSaveBitmap);
                i += (pagesPerSheet - 1) + 1;
            } else {
                int from = pageIndexes.size() - 1;
                // The closing entry gets its own page only when it lies more than dayColumns
                // record indexes after the last page start.
                if (pageIndexes.get(pageIndexes.size() - 2).getIndex() + dayColumns < pageIndexes.get(pageIndexes.size() - 1).getIndex()) {
                    from = pageIndexes.size() - 1;
                } else {
                    from = pageIndexes.size() - 2;
                }
                // If the last full batch already reached from (for example three pages, from 2 and
                // i 3), nothing more is drawn.
                if (i <= from) {
                    drawPage(i, from); // 末尾页码计算最后结束处理
                    drawUserMsg(i, from);
                    drawDateRange(i, from);
                    saveAndResetBitmap(shouldSaveBitmap);
                }
                break;
            }
        }
    }

    /**
     * saveAndResetBitmap：将当前绘制的 Bitmap 保存为图片，并重置一个新的空白画布供继续绘制
     */
    private void saveAndResetBitmap(boolean shouldSaveBitmap) {
        canvas.save();
        canvas.restore();
        // Full sheets are named by the current time in milliseconds; cropped images by range and
        // count. Start 100, end 200, first image: doctor_chart_100_2000.jpg.
        String fileName = System.currentTimeMillis() + ".jpg";
        if (shouldSaveBitmap) {
            fileName = "doctor_chart_" + startTime + "_" + endTime + savedPaths.size() + ".jpg";
        }

        String imagePath =  MediaFileUtils.getImagePath(context, fileName).getAbsolutePath();
        if( shouldSaveBitmap ) {
            // The crop covers only the first grid slot: from (262, 279), 48 * 51 + 2 = 2450 px
            // wide for 48 columns and 1175 px high, so the header and legend are left out.
            Bitmap subBitmap = BitmapUtils.cropBitmap(bitmap,
                    (int) (leftMargin - 0.5f),
                    (int) (chartTopY - 0.5f),
                    (int) (columnCount * columnWidth + 2),
                    pageHeight + 2);

            MediaFileUtils.saveBitmapToPath(subBitmap, imagePath);

            if (null != subBitmap) {
                subBitmap.recycle();
            }
        } else {
            // Full sheets are saved whole and passed with their file to
            // MediaFileUtils.notifyBitMapToSystem.
            MediaFileUtils.saveBitmapToPath(bitmap, imagePath);
            MediaFileUtils.notifyBitMapToSystem(context, bitmap, new File(imagePath));
        }

        savedPaths.add(imagePath);

        // A blank sheet of the same size replaces the saved one so drawing can go on; the old one
        // is recycled only after the new canvas exists.
        Bitmap newBitmap = Bitmap.createBitmap( bitmap.getWidth(), bitmap.getHeight(), dayColumns > 180 ? Bitmap.Config.RGB_565 : Bitmap.Config.ARGB_8888);
        canvas = new Canvas(newBitmap);
        bitmap.recycle();
        bitmap = newBitmap;
    }

    private void buildPageIndexes() {
        pageIndexes = new ArrayList<>();
        List<PageIndex> monthDateIndex = new ArrayList<>();
        // Collects the indexes of records flagged cycleStart. Records before the first such record
        // get no page, and with none, pageIndexes stays empty.
        for (int i = 0; i < records.size(); i++) {
            PageIndex indexClass = new PageIndex();
            if (records.get(i).isCycleStart()) {
                indexClass.setIndex(i);
                monthDateIndex.add(indexClass);
            }
        }
        for (int i = 0; i < monthDateIndex.size(); i++) {
            if (i + 1 == monthDateIndex.size()) {
                String date = records.get(monthDateIndex.get(i).getIndex()).getDate().substring(0, 10);
                // Last cycle: days to the final record, inclusive. 50 days with 45 columns give 2
                // pages at offsets 0 and 45, then a closing entry at the last record with page
                // number 2.
                int realCount = daysBetween(date, records.get((records.size() - 1)).getDate()) + 1;
                int count = (int) Math.ceil(realCount / ((dayColumns) * 1.0));
                for (int j = 0; j < count; j++) {
                    PageIndex indexClass = new PageIndex();
                    // Page starts step by dayColumns record indexes, which match days only when
                    // records hold one entry per consecutive day.
                    indexClass.setIndex(monthDateIndex.get(i).getIndex() + j * (dayColumns));
                    indexClass.setRealIndex(j);
                    pageIndexes.add(indexClass);
                }
                PageIndex indexClass = new PageIndex();
                indexClass.setIndex(records.size() - 1);
                indexClass.setRealIndex(count);
                pageIndexes.add(indexClass);
                return;
            } else {
                String startDate = records.get(monthDateIndex.get(i).getIndex()).getDate().substring(0, 10);
                String endDate = records.get(monthDateIndex.get(i + 1).getIndex()).getDate().substring(0, 10);
                // Other cycles count days up to the next start, exclusive: 28 days give 1 page and
                // 46 give 2.
                int realCount = daysBetween(startDate, endDate);
                // 每页 dayColumns 天，不足一页的剩余天数也单独占一页
                int count = (int) Math.ceil(realCount / ((dayColumns) * 1.0));
                for (int j = 0; j < count; j++) {
                    PageIndex indexClass = new PageIndex();
                    indexClass.setIndex(monthDateIndex.get(i).getIndex() + j * (dayColumns));
                    indexClass.setRealIndex(j); //page index
                    pageIndexes.add(indexClass);
                }
            }
        }
    }

    private void drawPage(int start, int end) {
        // Clears the whole sheet to white before the grids are drawn.
        canvas.drawColor(Color.WHITE);
        paint.setAntiAlias(true);
        int point = 0;
        for (int i = start; i <= end; i++) {
            point = i % pagesPerSheet;
            int realDays = 0;
            // Same day-count rule as drawUserMsg: a page ending at the closing entry counts
            // through the last record.
            if ((i + 1) >= pageIndexes.size() - 1) {
                // 末尾的日期直接取值宽度就可以了
                realDays = daysBetween(getDate(i), getDate(pageIndexes.size() - 1)) + 1;
                if (realDays < dayColumns) {
                    // Only a widened sheet (more than 45 columns) shrinks. 120 columns and 70 real
                    // days give 70 day columns, 73 in all, and a width of 73 * 51 + 526 = 4249 px;
                    // a count below 45 is raised to 45.
                    if (dayColumns > 45) {
                        // 自适应调整表格的尺寸
                        dayColumns = realDays;

                        if (dayColumns < 45) {
                            dayColumns = 45;
                        }
                        // 重新取值周期的列宽,并重新设置图片的宽度
                        columnCount = dayColumns + 3;
                        bitmapWidth = (int) (columnCount * rowHeight) + 2 * leftMargin;
                        Bitmap oldBitmap = bitmap;
                        bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, dayColumns > 180 ? Bitmap.Config.RGB_565 : Bitmap.Config.ARGB_8888);
                        canvas = new Canvas(bitmap);
                        oldBitmap.recycle();
                        canvas.drawColor(Color.WHITE);
                    }
                }
            } else {
                realDays = daysBetween(getDate(i), getDate(i + 1));
            }
            // The page number within its cycle tells drawCycleNumbers whether cycle-day numbering
            // restarts.
            drawPageBody(leftMargin, yPositions[point], pageIndexes.get(i).getRealIndex(), realDays);
        }

        // Unused slots get an empty grid with page number 0 and 0 days; with 45 columns,
        // drawCycleNumbers still numbers them 1 to 45.
        int left = (end - start + 1);
        if (left < pagesPerSheet) {
            for (int i = left; i < pagesPerSheet; i++) {
                point = i % pagesPerSheet;
                drawPageBody(leftMargin, yPositions[point], 0, 0);
            }
        }
        drawHeader();
    }

    /**
     * parseRecords：解析 JSON 数据，填充到 records 集合中
     */
    private void parseRecords(JSONArray dataArr) throws JSONException {
        records = new ArrayList<ChartRecord>();

        // The JSON array is newest first, so reading it from the end gives records in ascending
        // date order.
        for (int i = dataArr.length() - 1; i >= 0; i--) {
            ChartRecord classRecord = new ChartRecord();
            JSONObject dayObj = dataArr.getJSONObject(i);

            String date = dayObj.getString("date");
            // date must start with yyyy-MM-dd; its parts are parsed as numbers.
            String year = date.substring(0, 4);
            String month = date.substring(5, 7);
            String day = date.substring(8, 10);

            classRecord.setDate(date);
            classRecord.setYear(Integer.parseInt(year));
            classRecord.setMonth(Integer.parseInt(month));
            classRecord.setDay(Integer.parseInt(day));
            classRecord.setTemperature(dayObj.getDouble("temperature"));
            classRecord.setPeriodType(dayObj.getString("periodType"));
            classRecord.setHadSex(dayObj.getInt("hadSex"));
            classRecord.setSexDayTime(dayObj.getInt("sexDayTime"));
            classRecord.setMed(dayObj.getInt("med"));
            classRecord.setCondition(dayObj.getInt("condition"));

            classRecord.setIsYjqStart(dayObj.getBoolean("isYjqStart"));
            classRecord.setSick(dayObj.getBoolean("isSick"));
            classRecord.setDrunk(dayObj.getBoolean("isDrunk"));
            classRecord.setLongTrip(dayObj.getBoolean("isLongTrip"));
            classRecord.setLostSleep(dayObj.getBoolean("isLostSleep"));

            classRecord.setFever(dayObj.getBoolean("isFever"));
            classRecord.setNonMensesBlood(dayObj.getBoolean("isNonMensesBlood"));
            classRecord.setDizzy(dayObj.getBoolean("isDizzy"));

            classRecord.setBackAche(dayObj.getBoolean("isBackAche"));
            classRecord.setAnxious(dayObj.getBoolean("isAnxious"));

            classRecord.setBellyAche(dayObj.getBoolean("isBellyAche"));

            classRecord.setHeadache(dayObj.getBoolean("isHeadache"));
            classRecord.setBreastAche(dayObj.getBoolean("isBreastAche"));
            classRecord.setBodyAche(dayObj.getBoolean("isBodyAche"));
            classRecord.setMeasureLate(dayObj.getBoolean("isMeasureLate"));

            classRecord.setJetLag(dayObj.getBoolean("isJetLag"));
            classRecord.setHolidayOutofLife(dayObj.getBoolean("isHolidayOutofLife"));
            classRecord.setWeatherChange(dayObj.getBoolean("isWeatherChange"));
            classRecord.setBigPressure(dayObj.getBoolean("isBigPressure"));
            classRecord.setTooExcited(dayObj.getBoolean("isTooExcited"));

            classRecord.setPeriodAchieveConfirm(dayObj.getInt("periodAchieveConfirm"));
            classRecord.setLhResultType(dayObj.getInt("lhResultType"));
            classRecord.setHcgResultType(dayObj.getInt("hcgResultType"));
            classRecord.setCycleStart(dayObj.getBoolean("cycleStart")); // 周期开始区间的标记
            classRecord.setSymptomInfo(dayObj.getLong("symptomInfo"));

            records.add(classRecord);
        }
    }

    /**
     * drawTemperatureLine：画出体温曲线
     */
    private void drawTemperatureLine() {
        paint.setColor(Color.rgb(0, 0, 0));
        paint.setStrokeWidth(scale * 2);

        // Joins consecutive readings in tempPoints order. Days without a reading are not in the
        // list, so the line runs straight across them; fewer than two readings draw nothing.
        for (int i = 0; i < tempPoints.size() - 1; i++) {
            canvas.drawLine(tempPoints.get(i).getX(), tempPoints.get(i).getY(),
                    tempPoints.get(i + 1).getX(), tempPoints.get(i + 1).getY(), paint);
        }
    }

    /**
     * 绘制周期天数序号
     */
    private void drawCycleNumbers(int startX, int startY, int currentPage, int realDays) {
        // Page 0 of a cycle restarts numbering at 1. Later pages of the same cycle continue from
        // where the previous page stopped, so pages must be drawn in order.
        if (currentPage == 0) {
            dayCounter = 1;
        }
        paint.setTextSize(scale * 15);
        paint.setFakeBoldText(false);
        paint.setColor(Color.BLACK);

        for (int grid = 0; grid < columnCount; grid++) {
            if (grid >= 3 && grid < columnCount) {
                // 超出本页实际天数时停止
                if (grid - 2 > realDays && dayColumns > 45) {
                    return;
                }
                String dayStr = dayCounter + "";
                // Three-digit numbers drop to 24 px so they fit the 51 px column.
                if (dayStr.length() >= 3) {
                    paint.setTextSize(12 * scale);
                }
                float length = paint.measureText(dayStr);
                canvas.drawText(dayStr, startX + grid * columnWidth + (columnWidth - length) / 2, startY + rowHeight * 3 - (5 * scale), paint);
                dayCounter++;
            }
        }
    }

    /**
     * drawDateRange：绘制本页的日期区间（起始 ~ 结束日期）
     */
    private void drawDateRange(int start, int end) {
        // The start is the first record of the batch's first page. The end is the last record when
        // the batch reaches the closing entry, otherwise the record just before the next batch's
        // first page.
        String startDate = records.get(pageIndexes.get(start).getIndex()).getDate();
        String endDate = "";
        if ((end + 1) >= pageIndexes.size() - 1) {
            endDate = records.get(records.size() - 1).getDate();
        } else {
            endDate = records.get(pageIndexes.get(end + 1).getIndex() - 1).getDate();
        }
        paint.setTextSize(scale * 20);
        StringBuilder builder = new StringBuilder();
        builder.append(context.getString(R.string.datef));

        builder.append(DateUtils2.getDateTimeStr2bitZHOrOtherYM(DateUtils2.getStringToDate(startDate)));
        builder.append(" - ");
        builder.append(DateUtils2.getDateTimeStr2bitZHOrOtherYM(DateUtils2.getStringToDate(endDate)));
        float length = paint.measureText(builder.toString());

        // Right-aligned to the grid's right edge at bitmapWidth - 263, with the baseline at 220
        // px.
        canvas.drawText(builder.toString(), (bitmapWidth - leftMargin - length), (100 + 10) * scale, paint);
    }

}
