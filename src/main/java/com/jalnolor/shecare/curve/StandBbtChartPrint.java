/*
 * Draws a chart of daily records onto a bitmap and saves it as a JPEG whose path is returned.
 * drawChart resets the cell lists, stores the context and date range, prepares paints and a
 * DayStateCache, and returns an Observable that emits an empty string. buildRecordsJson gathers
 * each day's data into JSON newest first, and parseRecords reads it back oldest first. The
 * rendering steps in renderChartImage run in a fixed order. drawGridAndAxes builds nine rows of
 * ChartCell per day column and moves chartOffsetY, and the cycle-day labels and dots then read
 * those cells. Every drawing call goes to the canvas field and saving reads the bitmap field, so
 * both must be set before rendering.
 */
package com.jalnolor.shecare.curve;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.text.TextPaint;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.common.util.DailyRecord;
import com.jalnolor.shecare.common.util.DayStateCache;
import com.jalnolor.shecare.common.util.MediaFileUtils;
import com.jalnolor.shecare.info.UserInfoManager;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.record.bean.UserRecordData;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import date.DateUtils2;
import com.jalnolor.shecare.base.utils.DensityUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StandBbtChartPrint {
    /**
     * Pixel size of one grid cell. Each column is one day, 35 px wide. Each row is 70 px tall and
     * spans 0.1 on the 35.5–36.3 scale, so one hundredth maps to 7 px.
     */
    private final float cellWidth = 35;
    private final float cellHeight = 70;

    private int bbtColor = Color.parseColor("#FF7486");
    private int lhColor = Color.parseColor("#957DF8");
    private int ratioColor = Color.parseColor("#67A3FF");
    private int hcgColor = Color.parseColor("#FF8960");
    /**
     * Eight-digit colors are #AARRGGBB with an alpha prefix (6E, 1A, C9…), so these fills stay
     * translucent; six-digit ones are opaque.
     */
    private int menstruationColor = Color.parseColor("#6Eff7486");
    private int forecastMenstruationColor = Color.parseColor("#1Aff7486");
    private int dangerColor = Color.parseColor("#1A68A3FF");
    private int ovulationColor = Color.parseColor("#C968A3FF");
    private int preProductColor = Color.parseColor("#6E68A3FF");
    private int preProductMiddleColor = Color.parseColor("#67A3FF");
    private int preProductLaterColor = Color.parseColor("#6667A3FF");
    private int abnormalColor = Color.parseColor("#99ff7487");

    private int baseWidth = 750;
    private TextPaint legendPaint = new TextPaint();
    private TextPaint axisTextPaint = new TextPaint();
    private TextPaint gridPaint = new TextPaint();
    private TextPaint cycleTextPaint = new TextPaint();
    private TextPaint cycleTextColorPaint = new TextPaint();
    private TextPaint headerTextPaint = new TextPaint();
    private TextPaint bbtPaint = new TextPaint();
    private TextPaint lhPaint = new TextPaint();
    private TextPaint ratioPaint = new TextPaint();
    private TextPaint fillPaint = new TextPaint();
    private Paint borderPaint = new TextPaint();
    private TextPaint fillHollowPaint = new TextPaint();
    private Paint bitmapPaint = new Paint();

    private DayStateCache stateHelper;

    /**
     * Total bitmap width in pixels. drawGridAndAxes subtracts both margins from it to get
     * gridWidth, and right-aligns the cycle-day axis title against chartWidth - rightMargin.
     */
    private int chartWidth;
    private int chartOffsetY;// bottom position of the latest drawn chart board
    /**
     * Left edge of the grid. Y-axis labels are right-aligned 20 px to its left, and the date title
     * is centred on it.
     */
    private int leftMargin = 150;
    private int rightMargin = 100;
    /**
     * Number of day columns. cells holds 9 * recordCount entries, and every loop that walks
     * columns stops at it.
     */
    private int recordCount;

    /**
     * Row-major grid filled by drawGridAndAxes. The cell for row r and column c is at index r *
     * recordCount + c, so index r * recordCount is the leftmost cell of row r.
     */
    private ArrayList<ChartCell> cells = new ArrayList<ChartCell>();
    private ArrayList<ChartCell> extraCells = new ArrayList<ChartCell>();
    /**
     * Day records in ascending date order after parseRecords; the list index equals the column
     * index.
     */
    private List<DailyRecord> records;
    private Context context;
    private String startDate;
    private String endDate;
    /**
     * Drawing target and its backing image. Every draw method writes to canvas and saveChartImage
     * encodes bitmap, so both must be assigned before renderChartImage runs.
     */
    Canvas canvas;
    Bitmap bitmap;
    float gridWidth;
    float gridHeight;

    public Observable<String> drawChart(Context context, final String startDate, final String endDate) {
        // Both lists are cleared so cells from an earlier render don't carry into the next grid;
        // drawGridAndAxes only appends.
        cells.clear();
        extraCells.clear();
        this.context = context;
        this.startDate = startDate;
        this.endDate = endDate;
        bitmapPaint.setAntiAlias(true);
        PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        bitmapPaint.setFilterBitmap(true);
        borderPaint.setColor(Color.parseColor("#FF7486"));
        borderPaint.setStrokeWidth(3);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeCap(Paint.Cap.ROUND);
        // Rebuilt for the given context. buildRecordsJson reads period state, cycle day, ovulation
        // and forecast flags from it.
        stateHelper = new DayStateCache(context);

        return Observable.create(new ObservableOnSubscribe<String>() {
                    @Override
                    public void subscribe(
                            ObservableEmitter<String> emitter) throws Exception {
                        emitter.onNext("");
                    }
                });
    }

    // 返回截图图片存储位置
    private String renderChartImage(JSONArray jsonArray) throws JSONException {
        // Order matters here. The background goes first so it doesn't cover later drawing. Records
        // must exist before the grid builds cells from them. The grid must set cells and
        // chartOffsetY before the labels and dots read them.
        parseRecords(jsonArray);// parse the input json array into list of records
        fillBackground();
        drawGridAndAxes();// draw grids lines, axes and x-y ticks
        drawCycleDayLabels();// draw cycle day labels
        drawBbtPoints();// bbt points
        return saveChartImage();
    }

    /**
     * Collects every cell, from all nine rows, that passes isBBT, sorts them by date, and draws a
     * radius-6 dot at the column centre. The dot's height comes from getTemperatureDateY, i.e. the
     * measurement time of day, not the temperature value.
     */
    private void drawBbtPoints() {
        bbtPaint.setColor(bbtColor);
        bbtPaint.setStrokeWidth(2);
        bbtPaint.setAntiAlias(true);
        bbtPaint.setStyle(Paint.Style.FILL);
        lhPaint.setColor(lhColor);
        lhPaint.setStrokeWidth(2);
        lhPaint.setAntiAlias(true);
        lhPaint.setStyle(Paint.Style.FILL);
        ratioPaint.setColor(ratioColor);
        ratioPaint.setStrokeWidth(2);
        ratioPaint.setAntiAlias(true);
        ratioPaint.setStyle(Paint.Style.FILL);

        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);

        List<ChartCell> bbtList = new ArrayList<ChartCell>();
        HashMap<ChartCell, ChartCell> mMap = new HashMap<ChartCell, ChartCell>();
        HashMap<ChartCell, ChartCell> hMap = new HashMap<ChartCell, ChartCell>();
        if (!cells.isEmpty()) {
            for (ChartCell cell : cells) {
                cells.indexOf(cell);
                // isBBT clamps the cell's temperature into 35.5–36.3 and checks it against that
                // row's band. All nine rows of a column hold the same record, so a reading on a
                // band edge such as 36.2 passes in two rows. Both of those cells compute about the
                // same y.
                if (cell.isBBT()) {
                    bbtList.add(cell);
                }
            }
        }

        // Dates compare as strings, which follows calendar order for the zero-padded
        // year-month-day form parseRecords slices. Only initialised cells reach this point,
        // because the default temperature of 0 fails isBBT, so date comes from a record.
        Collections.sort(bbtList, new Comparator<ChartCell>() {
            @Override
            public int compare(ChartCell lhs, ChartCell rhs) {
                return lhs.date.compareTo(rhs.date);
            }
        });

        // A single reading is drawn on its own and the method returns, since the pair loop below
        // needs at least two cells.
        if (bbtList.size() == 1) {
            ChartCell lAo = bbtList.get(0);
            canvas.drawCircle(lAo.getTemperatureX(), lAo.getTemperatureDateY(), 6, bbtPaint);
            return;
        }
        if (bbtList.size() > 1) {
            // Draws both dots of each adjacent pair, so every inner dot is painted twice at the
            // same spot. No line joins them, and an empty list draws nothing.
            for (int i = 0; i < bbtList.size() - 1; i++) {
                ChartCell lAo1 = bbtList.get(i);
                ChartCell lAo2 = bbtList.get(i + 1);
                canvas.drawCircle(lAo1.getTemperatureX(), lAo1.getTemperatureDateY(), 6, bbtPaint);
                canvas.drawCircle(lAo2.getTemperatureX(), lAo2.getTemperatureDateY(), 6, bbtPaint);
            }
        }
    }

    /**
     * Walks the first recordCount cells, which is row 0 and thus one cell per day column, and
     * writes each column's cycle day centred under it.
     */
    private void drawCycleDayLabels() {
        cycleTextPaint.setAntiAlias(true);
        int textW = DensityUtils.sp2px(context, 6);
        cycleTextPaint.setTextSize(textW);
        int cy = chartOffsetY;// y
        if (!cells.isEmpty()) {
            for (int i = 0; i < recordCount; i++) {
                ChartCell cell = cells.get(i);
                if (cell == null) continue;
                int xx = cell.month;
                int yy = cell.day;

                String mDateText = yy == 1 ? (xx + "/" + yy) : yy > 0 ? String.valueOf(yy) : "";
                float mWidth1 = cycleTextPaint.measureText(mDateText);
                float centerX = cell.getCenterX();
                // chartOffsetY here is what drawGridAndAxes left, chartHeight + 620, so the
                // baseline is chartHeight + 685 + textW/2 (integer halving). That sits inside row
                // 8, which spans chartHeight + 660 to 730, below the x axis.
                float baseY = cy + cellHeight + textW / 2 - 5;
                cycleTextPaint.setColor(Color.parseColor("#999999"));
                int dayOfCycle = cell.dayOfCycle;
                // Zero or negative cycle days are skipped, leaving that column blank.
                if (dayOfCycle > 0) {// 只绘制第几期大于0的，别的都不显示
                    String mCycleDayText = String.valueOf(dayOfCycle);
                    float mWidth = cycleTextPaint.measureText(mCycleDayText);
                    float tmpX = centerX - mWidth / 2;
                    canvas.drawText(mCycleDayText, tmpX, baseY, cycleTextPaint);

                }
            }
        }
    }

    private String saveChartImage() {
        canvas.save();
        canvas.restore();
        // The file is named after the current time in milliseconds, in the image directory
        // MediaFileUtils returns. The bitmap is written there and the absolute path is returned.
        String mImgPath = MediaFileUtils.getImagePath(context, System.currentTimeMillis() + ".jpg").getAbsolutePath();
        saveBitmap(bitmap, mImgPath);
        return mImgPath;
    }

    private void fillBackground() {
        // Must run first: drawColor floods the whole bitmap, so anything drawn before it would be
        // erased.
        canvas.drawColor(Color.WHITE);
    }

    private void drawLegend() {
        // Moves the offset 120 px down and draws the legend row there. Each entry is a colored dot
        // of radius 10 followed by its grey label, laid out left to right.
        chartOffsetY += 120;

        String[] menstrualPeriodLegend = {
                context.getString(R.string.menstruation),
                context.getString(R.string.forecast_menstruation),
                context.getString(R.string.dangerous),
                context.getString(R.string.forecast_ovulation_day),
                context.getString(R.string.ovulation_day)
        };
        Integer[] legendIndicator = {
                menstruationColor,
                forecastMenstruationColor,
                dangerColor,
                preProductColor,
                ovulationColor
        };
        // Status 1 only swaps the third label string. Status 3 replaces both arrays with four
        // entries. The arrays are read with the same index, so they must stay the same length.
        if (UserInfoManager.getInstance().getStatus() == 1) {
            menstrualPeriodLegend = new String[]{
                    context.getString(R.string.menstruation),
                    context.getString(R.string.forecast_menstruation),
                    context.getString(R.string.danger),
                    context.getString(R.string.forecast_ovulation_day),
                    context.getString(R.string.ovulation_day)
            };
        }
        if (UserInfoManager.getInstance().getStatus() == 3) {
            menstrualPeriodLegend = new String[]{
                    context.getString(R.string.menstruation),
                    context.getString(R.string.pre_product_start),
                    context.getString(R.string.pre_product_middle),
                    context.getString(R.string.pre_product_later),
            };
            legendIndicator = new Integer[]{
                    menstruationColor,
                    preProductMiddleColor,
                    preProductLaterColor,
                    abnormalColor,
            };
        }
        // 月经期图例以及颜色设置
        legendPaint.setTextSize(DensityUtils.sp2px(context, 10));
        // Example: x starts at 155. The first dot is centred there, 8 px above the baseline, and
        // its text starts at 175. The next dot sits at 175 + text width + 20.
        float x = leftMargin + 5;
        float y = chartOffsetY + 5;
        float radius = 10;
        final float horizontalGap = 20;
        int arrLen = menstrualPeriodLegend.length;
        for (int i = 0; i < arrLen; i++) {
            String legend = menstrualPeriodLegend[i];
            int indicatro = legendIndicator[i];
            float tmpWidth = legendPaint.measureText(legend);// 宽度根据长度不一样

            legendPaint.setColor(indicatro);
            canvas.drawCircle(x, y - 8, radius, legendPaint);
            x = x + horizontalGap;
            legendPaint.setColor(Color.parseColor("#999999"));
            canvas.drawText(legend, x, y, legendPaint);
            x += tmpWidth + horizontalGap;
        }
    }

    /**
     * Builds the cells for nine rows by recordCount columns, then draws two axis lines and the
     * tick labels. Rows run top to bottom from 36.3 down to 35.5 and are labelled as times of day,
     * from ≥12:00 down to 4:00.
     */
    private void drawGridAndAxes() {
        int chartHeight = chartOffsetY;
        String[] yAxisLabels = {"≥12:00", "11:00", "10:00", "9:00", "8:00", "7:00", "6:00", "5:00", "4:00"};
        double[] lowHighTemp = {36.3, 36.2, 36.1, 36.0, 35.9, 35.8, 35.7, 35.6, 35.5};
        gridWidth = chartWidth - leftMargin - rightMargin;
        gridHeight = cellHeight * 8;
        float caX = leftMargin;// 150
        // Rows start 100 px below the previous offset. chartOffsetY becomes chartHeight + 60 +
        // 560; with chartHeight 0 that is 620, 40 px above row 8's top at 660.
        float caY = chartHeight + 100;
        chartOffsetY = (int) (chartHeight + 60 + gridHeight);
        double lowerBound, upperBound;
        Logger.i("绘制图表>>>cellNum:" + recordCount * 9);
        // Row r gets tempMax = lowHighTemp[r] and tempMin = the next lower value, so each row
        // spans 0.1 (row 0 runs from 36.3 down to 36.2). The last row has no lower neighbour and
        // gets 35.5 for both, a zero-width band.
        for (int r = 0; r < 9; r++) {
            lowerBound = lowHighTemp[r];
            int ci = r + 1;
            if (ci < 9) {
                upperBound = lowHighTemp[ci];
            } else {
                upperBound = lowHighTemp[r];
            }
            // Every row of a column is initialised from the same record, so the nine cells differ
            // only in position and band. Columns beyond records.size() stay uninitialised, with
            // temperature 0 and the -1 defaults.
            for (int col = 0; col < recordCount; col++) {
                ChartCell cell = new ChartCell();
                cell.left = caX + col * cellWidth;
                cell.top = caY + r * cellHeight;
                cell.width = cellWidth;
                cell.height = cellHeight;
                cell.tempMax = lowerBound;
                cell.tempMin = upperBound;
                // record can be null
                if (col < records.size()) {
                    DailyRecord record = records.get(col);
                    if (record != null) {
                        cell.init(record);
                    }
                }
                cells.add(cell);
            }
        }
        gridPaint.setAntiAlias(true);
        gridPaint.setColor(Color.parseColor("#E8E8E8"));
        gridPaint.setStrokeWidth(1);

        // bottom row grid line
        int num;
        // Only t == 8 draws: a horizontal line along row 8's top, from the first column's left
        // edge across gridWidth. This forms the x axis, and row 8 below it carries the cycle-day
        // labels.
        for (int t = 0; t < 9; t++) {
            num = t * recordCount;
            if (cells.isEmpty()) continue;
            ChartCell cell = cells.get(num);
            if (cell == null) continue;
            float cX = cell.left;
            float cY = cell.top;
            float cX1 = cX + gridWidth;
            float cY1 = cY;
            if (t == 8) canvas.drawLine(cX, cY, cX1, cY1, gridPaint);
        }

        // leftmost column grid line
        for (int t1 = 0; t1 < recordCount; t1++) {
            if (cells.isEmpty()) continue;
            ChartCell cell = cells.get(t1);
            if (cell == null) continue;
            float cX = cell.left;
            float cY = cell.top;
            float cX1 = cX;
            float cY1 = cY + gridHeight;
            if (t1 == 0) canvas.drawLine(cX, cY - 35, cX1, cY1, gridPaint);
        }

        // draw axis labels
        axisTextPaint.setAntiAlias(true);
        axisTextPaint.setColor(Color.parseColor("#999999"));
        int textH = DensityUtils.sp2px(context, 6);
        axisTextPaint.setTextSize(textH);

        // Each tick label is right-aligned 20 px left of leftMargin at its row's top + 5, so a
        // tick names the row's top edge.
        for (int tmpNum1 = 0; tmpNum1 < 9; tmpNum1++) {
            // y axis tick
            int tmpNum = tmpNum1 * recordCount;
            if (cells.isEmpty()) continue;
            ChartCell cell = cells.get(tmpNum);
            if (cell != null) {
                String temp = yAxisLabels[tmpNum1];
                float tmpWidth = axisTextPaint.measureText(temp);
                float x = leftMargin - tmpWidth - 20;
                float y = cell.top + 5;
                canvas.drawText(temp, x, y, axisTextPaint);
            }

            // x axis tick
            if (tmpNum1 == 0) {// 日期
                // The date title is drawn at 10sp, centred on leftMargin and 35 px above row 0.
                // The size is reset to 6sp afterwards so the remaining tick labels stay small.
                // cell is the one fetched above, since an empty list has already skipped this
                // iteration.
                String temp = context.getString(R.string.chart_date);
                float tmpWidth = axisTextPaint.measureText(temp);
                float x = leftMargin - tmpWidth / 2;
                float y = cell.top - 35;
                axisTextPaint.setTextSize(DensityUtils.sp2px(context, 10));
                canvas.drawText(temp, x, y, axisTextPaint);
                axisTextPaint.setTextSize(DensityUtils.sp2px(context, 6));
            }
            if (tmpNum1 == 8) {// 第几期
                // The 10sp size is left in place; this branch runs on the last iteration, so no
                // later label in this loop uses it.
                axisTextPaint.setTextSize(DensityUtils.sp2px(context, 10));
                String temp = context.getString(R.string.chart_day_of_cycle);
                float tmpWidth = axisTextPaint.measureText(temp);
                float x = chartWidth - rightMargin - tmpWidth;
                float y = cell.top - 5;
                canvas.drawText(temp, x, y, axisTextPaint);
            }
        }

    }

    private void drawLegendItem(boolean drawLabel, String label, String content, Bitmap icon, int x, int y, int width,
                                int height) {
        // The label's width is always reserved, even when drawLabel is false, so entries with and
        // without labels line up. The icon is scaled into a width × height rectangle starting 20
        // px after that width, with its top 20 px above the baseline. The content text starts 10
        // px after the icon.
        float labelLen = headerTextPaint.measureText(label);
        if (drawLabel) {
            canvas.drawText(label, x, y, headerTextPaint);
        }
        int iconLeft = (int) (x + labelLen + 20);
        int iconTop = y - 20;
        Rect iconRect = new Rect(iconLeft, iconTop, iconLeft + width, iconTop + height);
        canvas.drawBitmap(icon, null, iconRect, bitmapPaint);
        canvas.drawText(content, iconLeft + width + 10, y, headerTextPaint);

    }

    private void parseRecords(JSONArray jsonArray) throws JSONException {
        records = new ArrayList<DailyRecord>();
        // Reads the array from its last element to its first, so the newest-first array from
        // buildRecordsJson becomes oldest-first. For a three-day range, [end, middle, start]
        // yields records [start, middle, end], and column 0 is the start date.
        int start = jsonArray.length() - 1;
        for (int i = start; i >= 0; i--) {
            DailyRecord record = new DailyRecord();
            // Any missing key or wrong type throws JSONException out of renderChartImage; no entry
            // is skipped.
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            String date = jsonObject.getString("date");
            // The date must be at least 10 characters, with year, month and day at positions 0–4,
            // 5–7 and 8–10. Shorter strings throw StringIndexOutOfBoundsException, and non-digits
            // throw NumberFormatException.
            String year = date.substring(0, 4);
            String month = date.substring(5, 7);
            String day = date.substring(8, 10);
            record.setDate(date);
            record.setYear(Integer.parseInt(year));
            record.setMonth(Integer.parseInt(month));
            record.setDay(Integer.parseInt(day));
            record.setTemperatureDate(jsonObject.getLong("temperatureDate"));
            // buildRecordsJson stores temperature as a string. org.json's getDouble also accepts
            // numeric strings, so it parses back to a double.
            record.setTemperature(jsonObject.getDouble("temperature"));
            record.setPeriodType(jsonObject.getString("periodType"));
            record.setHadSex(jsonObject.getInt("hadSex"));
            record.setCondition(jsonObject.getInt("condition"));
            record.setIsYjqStart(jsonObject.getBoolean("isYjqStart"));//月经开始
            record.setSick(jsonObject.getBoolean("isSick"));
            record.setDrunk(jsonObject.getBoolean("isDrunk"));
            record.setLongTrip(jsonObject.getBoolean("isLongTrip"));
            record.setLostSleep(jsonObject.getBoolean("isLostSleep"));
            record.setFever(jsonObject.getBoolean("isFever"));
            record.setNonMensesBlood(jsonObject.getBoolean("isNonMensesBlood"));
            record.setDizzy(jsonObject.getBoolean("isDizzy"));
            record.setBackAche(jsonObject.getBoolean("isBackAche"));
            record.setAnxious(jsonObject.getBoolean("isAnxious"));
            record.setBellyAche(jsonObject.getBoolean("isBellyAche"));
            record.setHeadache(jsonObject.getBoolean("isHeadache"));
            record.setBreastAche(jsonObject.getBoolean("isBreastAche"));
            record.setBodyAche(jsonObject.getBoolean("isBodyAche"));
            record.setMeasureLate(jsonObject.getBoolean("isMeasureLate"));
            record.setJetLag(jsonObject.getBoolean("isJetLag"));
            record.setHolidayOutofLife(jsonObject.getBoolean("isHolidayOutofLife"));
            record.setWeatherChange(jsonObject.getBoolean("isWeatherChange"));
            record.setBigPressure(jsonObject.getBoolean("isBigPressure"));
            record.setTooExcited(jsonObject.getBoolean("isTooExcited"));
            record.setMucusResultType(jsonObject.getInt("mucusResultType"));
            record.setSexResultType(jsonObject.getInt("sexResultType"));
            record.setLhResultType(jsonObject.getInt("lhResultType"));
            record.setHcgResultType(jsonObject.getInt("hcgResultType"));
            record.setDayOfCycle(jsonObject.getInt("dayOfCycle"));
            record.setPeriodAchieveConfirm(jsonObject.getInt("periodAchieveConfirm"));
            record.setHomePageOvulation(jsonObject.getInt("homePageOvulation"));
            record.setForecast(jsonObject.getBoolean("isForecast"));
            record.setRatioResult(jsonObject.getDouble("ratioResult"));
            record.setLhResult(jsonObject.getDouble("lhResult"));

            records.add(record);
        }
    }

    private void saveBitmap(Bitmap bitmap, String toPath) {
        MediaFileUtils.saveBitmapToPath(bitmap, toPath);
    }

    /**
     * Walks from endDate back toward startDate one day at a time, building one object per day,
     * newest first. Each object combines that day's UserRecordData with state from stateHelper. t
     * runs from num down to 0, so num + 1 days are produced.
     */
    private JSONArray buildRecordsJson(Context context) {
        JSONArray jsonArray = new JSONArray();
        String curDateString = endDate;
        long num = DateUtils2.getDayInterval(startDate, curDateString);
        for (int t = (int) num; t >= 0; t--) {
            // Noon of the current date is the timestamp used to look up that day's UserRecordData.
            long TemperatureDate = DateUtils2.getStringToDate(curDateString + " 12:00:00");
            JSONObject jsonObject = new JSONObject();
            UserRecordData userRecord = new UserRecordData(context, TemperatureDate, UserInfoManager.getInstance().getUserName());
            String bBT = String.valueOf(userRecord.getBBT());
            long bBTDate = userRecord.getBBTDate();
            String dateState = stateHelper.getDayStates(curDateString);
            int dayOfCycle = stateHelper.getDayOfCycle(curDateString);
            int condition = userRecord.getSymptomInfo();// 备注信息，身体症状
            boolean isYjqStart = stateHelper.getDayStatesIsYJQ(curDateString);
            int periodAchieveConfirm = stateHelper.getPeriodAchieveConfirm(curDateString);
            int homePageOvulation = stateHelper.getHomePageOvulation(curDateString);
            boolean isForecast = stateHelper.getDayStatesIsForecast(curDateString);
            // A JSONException leaves out only that day, since the put into the array is inside the
            // try; the date still steps back below.
            try {
                jsonObject.put("date", curDateString);
                jsonObject.put("temperature", bBT);
                jsonObject.put("temperatureDate", bBTDate);
                jsonObject.put("periodType", dateState);
                jsonObject.put("isYjqStart", isYjqStart);
                jsonObject.put("hadSex", userRecord.isCopulationHaveSex() ? 1 : 0);//房事
                jsonObject.put("condition", condition);
                jsonObject.put("isSick", userRecord.isSick());
                jsonObject.put("isDrunk", userRecord.isDrunk());
                jsonObject.put("isLongTrip", userRecord.isLongTrip());
                jsonObject.put("isLostSleep", userRecord.isLostSleep());
                jsonObject.put("isFever", userRecord.isFever());
                jsonObject.put("isNonMensesBlood", userRecord.isNonMensesBlood());
                jsonObject.put("isDizzy", userRecord.isDizzy());
                jsonObject.put("isBackAche", userRecord.isBackAche());
                jsonObject.put("isAnxious", userRecord.isAnxious());
                jsonObject.put("isBellyAche", userRecord.isBellyAche());
                jsonObject.put("isHeadache", userRecord.isHeadache());
                jsonObject.put("isBreastAche", userRecord.isBreastAche());
                jsonObject.put("isBodyAche", userRecord.isBodyAche());
                jsonObject.put("isMeasureLate", userRecord.isMeasureLate());
                jsonObject.put("isJetLag", userRecord.isJetLag());
                jsonObject.put("isHolidayOutofLife", userRecord.isHolidayOutofLife());
                jsonObject.put("isWeatherChange", userRecord.isWeatherChange());
                jsonObject.put("isBigPressure", userRecord.isBigPressure());
                jsonObject.put("isTooExcited", userRecord.isTooExcited());
                jsonObject.put("mucusResultType", userRecord.getMucusResultType());
                jsonObject.put("sexResultType", userRecord.getSexResultType());
                jsonObject.put("lhResultType", userRecord.getLhResultType());
                jsonObject.put("hcgResultType", userRecord.getHcgResultType());
                jsonObject.put("dayOfCycle", dayOfCycle);
                jsonObject.put("periodAchieveConfirm", periodAchieveConfirm);
                jsonObject.put("homePageOvulation", homePageOvulation);
                jsonObject.put("isForecast", isForecast);
                jsonObject.put("ratioResult", userRecord.getRatioMaxResult());
                jsonObject.put("lhResult", userRecord.getLhMaxResult());
                jsonArray.put(jsonObject);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            curDateString = DateUtils2.getSimpleDateAddOneDay(curDateString, -1);// 减少一天
        }
        return jsonArray;
    }

    /**
     * One grid square: its position and size, the 0.1-wide band of the 35.5–36.3 scale its row
     * covers, and a copy of that day's record. The is* tests clamp their field in place before
     * checking it against the band, so calling them changes the cell.
     */
    private static class ChartCell {
        public float left;// x
        public float top;// y
        public float width;// 35
        public float height;// 70
        public double tempMax;// 最高温
        public double tempMin;// 最低温
        public double temperature;// 该天的体温
        public long temperatureDate;// 测量体温时间
        public String periodType;
        /**
         * -1 means no result; init overwrites these from the record.
         */
        public int sexResultType = -1;
        public int mucusResultType = -1;
        public int lhResultType = -1;
        public int hcgResultType = -1;
        public int bUltraResultType = -1;

        /**
         * -1 means no value; isLh and isRatio fail for anything not above -1.
         */
        public double lhValue = -1;
        public double ratioResult = -1;

        public boolean isMarked;
        public boolean isFertile;
        public boolean isHighlighted;
        public boolean isOvulationDay;
        private boolean forecast;

        private boolean abnormal;//症状
        public String date;
        public int dayOfCycle;
        public int periodAchieveConfirm;
        public int homePageOvulation;
        public int month;
        public int day;

        public float getCenterX() {
            return left + width / 2;
        }

        public float getCenterY() {
            return top + height / 2;
        }

        /**
         * LH values share the scale after adding 35.5, so 0 maps to 35.5 and 0.8 to 36.3. Values
         * at or above the band go to the top, values at or below it go to the bottom, and others
         * step by hundredths of 7 px. Example: tempMax 36.3 and lhValue 0.75 give v ≈ 0.05, so y ≈
         * top + 35, though int truncation can give one step less.
         */
        public float getLhY() {
            double v = tempMax - lhValue - 35.5;// value
            if (lhValue >= tempMax - 35.5) {
                return this.top;
            } else if (lhValue <= tempMin - 35.5) {
                return this.top + this.height;
            } else {
                return this.top + this.height * ((int) (v * 100)) / 10f;
            }
        }

        public float getRatioY() {
            double v = tempMax - ratioResult - 35.5;// value
            // Uses strict > where getLhY uses >=. A ratio exactly at the band's top edge falls
            // through to the formula, where v is about 0, so y is about the top anyway.
            if (ratioResult > tempMax - 35.5) {
                return this.top;
            } else if (ratioResult <= tempMin - 35.5) {
                return this.top + this.height;
            } else {
                return this.top + this.height * ((int) (v * 100)) / 10f;
            }
        }

        public float getTemperatureDateY() {
            double temperatureY5;

            long temperaturey2 = DateUtils2.getDateToSencond(DateUtils2.getSimpleDate(this.temperatureDate));
            long temperaturey3 = this.temperatureDate - temperaturey2;
            // temperaturey3 is the time into the day, and the cap of 43200 s (12:00) keeps later
            // readings at 36.3, the ≥12:00 row. There is no floor, so readings before 4:00 map
            // below 35.5.
            long temperaturey4 = temperaturey3 > 43200 ? 43200 : temperaturey3;
            // time of day from 4:00 to 12:00 mapped onto the 35.5 to 36.3 scale
            double temperaturey1 = (temperaturey4 - 4 * 3600) / 36000.0f;
            // Example: a reading at 8:00 is 28800 s, and (28800 - 14400) / 36000 = 0.4, giving
            // 35.9. That is about 40 hundredths below 36.3, or 280 px below row 0's top, which is
            // the top of the 8:00 row. 36000 s is ten hours, so 12:00 reaches 0.8.
            temperatureY5 = temperaturey1 + 35.5;
            // Equality is exact. Every other value, including ones outside this row's band, uses
            // the proportional branch, which is not clamped to the cell. Because y is measured
            // from this cell's own top and tempMax, cells from different rows give about the same
            // absolute y.
            if (temperatureY5 == tempMax) {
                return this.top;
            } else if (temperatureY5 == tempMin) {
                return this.top + this.height;
            } else {
                return this.top + this.height * ((int) ((tempMax - temperatureY5) * 100)) / 10f;
            }
        }

        /**
         * Same value as getCenterX, so dots are centred horizontally in their column.
         */
        public float getTemperatureX() {
            return left + width / 2;
        }

        /**
         * Same mapping as getTemperatureDateY but using the temperature itself. Example: tempMax
         * 36.3 and temperature 36.25 give 5 hundredths, so y ≈ top + 35.
         */
        public float getTemperatureY() {
            double temperatureY;
            temperatureY = tempMax - temperature;
            if (temperature == tempMax) {
                return this.top;
            } else if (temperature == tempMin) {
                return this.top + this.height;
            } else {
                return this.top + this.height * ((int) (temperatureY * 100)) / 10f;
            }
        }

        /**
         * A null record leaves the 0 and -1 defaults. Otherwise the record's fields are copied,
         * and a non-zero condition marks the cell abnormal.
         */
        public void init(DailyRecord record) {
            if (null == record) return;

            this.date = record.getDate();
            this.month = record.getMonth();
            this.day = record.getDay();
            this.dayOfCycle = record.getDayOfCycle();
            this.sexResultType = record.getSexResultType();
            this.mucusResultType = record.getMucusResultType();
            this.lhResultType = record.getLhResultType();
            this.hcgResultType = record.getHcgResultType();
            this.bUltraResultType = record.getbUltraResultType();
            this.temperature = record.getTemperature();
            this.temperatureDate = record.getTemperatureDate();
            this.periodType = record.getPeriodType();
            this.periodAchieveConfirm = record.getPeriodAchieveConfirm();
            this.homePageOvulation = record.getHomePageOvulation();
            this.abnormal = record.getCondition() != 0;
            this.forecast = record.isForecast();
            this.ratioResult = record.getRatioResult();
            this.lhValue = record.getLhResult();
        }

        public boolean isAbnormal() {
            return abnormal;
        }

        /**
         * A temperature of zero or below counts as no reading. Otherwise it is clamped in place:
         * 36.7 becomes 36.3 and passes only in row 0 (36.2–36.3). Row 8's zero-width band accepts
         * exactly 35.5.
         */
        public boolean isBBT() {
            if (temperature > 0) {
                if (temperature >= 36.3) {
                    temperature = 36.3;
                } else if (temperature <= 35.5) {
                    temperature = 35.5;
                }
                if (temperature < tempMin || temperature > tempMax) {//大于12：00或者小于4：00
                    return false;
                } else {
                    return true;
                }
            } else {
                return false;
            }
        }

        /**
         * Requires lhValue above -1, clamps it in place to 0..2, and checks it against the band
         * shifted down by 35.5. Row 8, where tempMin equals tempMax, always fails. The shifted
         * bands only cover 0..0.8, so clamped values above 0.8 pass in no row.
         */
        public boolean isLh() {
            if (lhValue > -1) {
                if (lhValue >= 2) {
                    lhValue = 2;
                } else if (lhValue <= 0) {
                    lhValue = 0;
                }
                if (tempMin != tempMax) {
                    if (lhValue >= tempMin - 35.5 && lhValue <= tempMax - 35.5) {
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }

        /**
         * Applies the same rule as isLh to ratioResult, clamping that field in place.
         */
        public boolean isRatio() {
            if (ratioResult > -1) {
                if (ratioResult >= 2) {
                    ratioResult = 2;
                } else if (ratioResult <= 0) {
                    ratioResult = 0;
                }
                if (tempMin != tempMax) {
                    if (ratioResult >= tempMin - 35.5 && ratioResult <= tempMax - 35.5) {
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }

    }



}
