/*
 * Renders the user's basal body temperature history for up to three recent cycles as a JPEG chart,
 * saves it to external storage and adds it to the media store. getUserMsgAndDrawTable allocates
 * the bitmap and canvas, then a worker thread runs buildBbtData to collect day records
 * newest-first from App.dayUnitDSOutputsList as JSON. parseData turns that JSON into oldest-first
 * ChartRecord lists, draws the empty frame, indexes cycle starts, plots each cycle into one of
 * three stacked grid blocks and writes the image. All drawing methods share one Paint, the canvas
 * and the per-cycle lists that setDrawUserMsgList fills and drawUserMsg clears, so Paint settings
 * such as text size, style and bold carry over from one call to the next.
 */
package com.jalnolor.shecare.curve;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.Toast;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.common.al.DayUnitDSOutput;
import com.jalnolor.shecare.common.util.ChartPoint;
import com.jalnolor.shecare.common.util.ChartRecord;
import date.DateUtils2;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.common.logging.YjqIndex;
import com.jalnolor.shecare.record.helper.DayRecordHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds all drawing state in instance fields. A call to getUserMsgAndDrawTable sets them up, and
 * its worker thread then reads and changes them.
 */
public class SaveChartImg2Local {

    /**
     * getUserMsgAndDrawTable assigns canvas, chartBitmap and context. Every draw method and
     * saveBitmap depends on them, so none of those methods works before that call.
     */
    Canvas canvas;
    Bitmap chartBitmap;
    Context context;

    /**
     * Running counter for the day-number row. drawChartBlock resets it to 1 for each block, and
     * drawDayNumbers increments it once per day column, so each block reads 1 to 42.
     */
    int dayNumber = 1;
    /**
     * rowHeight and cellHeight are both 20 px, and a block is 28 rows, or 560 px, tall.
     * drawSymptomIcons uses rowHeight, the other methods use cellHeight, and setDrawUserMsgList
     * hard-codes 20 and 80 (4 rows) in its y formula, so these values must change together.
     */
    int rowHeight = 20;
    float cellHeight = rowHeight;
    /**
     * A block has 45 columns: 3 label columns and 42 day columns. That is 45 × 28.6 = 1287 px
     * wide, so from chartLeft 100 it ends at x 1387, inside the 1487 px bitmap.
     */
    float cellWidth = 28.6F;
    /**
     * Used for the scale labels and to centre 15 px digits in a column: (28.6 - 15) / 2 = 6.8 px
     * inset.
     */
    float textSize = 15;

    private List<ChartRecord> dayDataList;     //全部用户数据
    private List<YjqIndex> yjqIndexList;   //每次经期开始日在 dayDataList 中的索引
    private int yjqCount;                  //经期开始的次数

    Paint paint = new Paint();
    /**
     * drawDayList holds one record per calendar day of the cycle being drawn, with index 0 as the
     * cycle's start day. pointList holds only the days whose temperature can be plotted, in day
     * order.
     */
    private List<ChartRecord> drawDayList;     //当前周期每天的数据
    private List<ChartPoint> pointList;    //当前周期的体温点
    /**
     * Counts the matched days marked "yjq" inside the current cycle window. drawPeriodLabels reads
     * it, and drawUserMsg resets it after each cycle.
     */
    private int periodCount = 0;           //记录经期天数

    /**
     * Top y of the three blocks. They are 610 px apart and 560 px tall, which leaves a 50 px gap
     * between them. drawUserMsg draws its j-th cycle into chartTops[j], so at most three cycles
     * have a place.
     */
    private int[] chartTops = new int[]{140, 750, 1360};
    private int chartLeft = 100;


    /**
     * @param context
     * @function 在后台线程中获取用户数据，绘制BBT图表并保存到本地
     */
    public void getUserMsgAndDrawTable(final Context context) {
        this.context = context;
        // A fixed 1487 × 2105 ARGB canvas is created on the calling thread before the worker
        // starts, so canvas and chartBitmap are set before any drawing begins.
        chartBitmap = Bitmap.createBitmap(1527-40, 2105, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(chartBitmap);
        // Reading day records, drawing and file output all run on this thread. The caller gets no
        // result, and the only feedback is the toast when there is no data.
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONArray data;
                try {
                    // Asks for data reaching back over three cycle starts.
                    data = buildBbtData(context, 3);
                    // The array is empty when the list is empty, or when no entry matches the date
                    // buildBbtData waits for before collecting.
                    if (data.length() != 0) {
                        parseData(data);
                    } else {
                        // A Toast needs a Looper on the calling thread, and this is a plain worker
                        // thread, so the toast is posted to the main thread's looper.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(context, "亲~数据太少哦~", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } catch (JSONException e) {
                    // A JSONException from parseData, for example a temperature string that is not
                    // numeric, abandons the chart: nothing is saved and no message is shown.
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 获取并组合体温计检测的相应指标数据
     */
    private JSONArray buildBbtData(Context context, int period) {
        JSONArray data_h = new JSONArray();// 保存近 3 次生理期的基础体温值
        int temp_length = App.dayUnitDSOutputsList.size();
        // k is 0 while entries are still being skipped and 1 once collection has begun. x counts
        // the cycle-start days already collected.
        int k = 0;
        int x = 0;
        String yjqStartTime;
        // 记录获取到某次的时间
        String rowTime;
        String dateToday = DateUtils2.getSimpleDate();
        // Walks App.dayUnitDSOutputsList from the newest entry backwards, so it assumes the list is in
        // date order.
        for (int i = temp_length - 1; i >= 0; i--) {
            yjqStartTime = DateUtils2.getSimpleCircleCalendarTopDate(App.dayUnitDSOutputsList.get(i).date);
            // 跳过今天之后的日期，从今天开始往前获取数据
            if (k == 0) {
                // The entry dated DateUtils2.getSimpleDateAddOneDay(dateToday, 1) is the boundary.
                // It is skipped as well, because continue runs after k is set, so collection
                // begins with the entry just before it in the list. If no entry matches, nothing
                // is collected.
                if (yjqStartTime.equals(DateUtils2.getSimpleDateAddOneDay(dateToday, 1))) {
                    k = 1;
                }
                continue;
            }
            Logger.i("start retrieve data for saving local image of BBT curve!");
            JSONObject dayJSONObject = new JSONObject();
            DayUnitDSOutput dayOutput = App.dayUnitDSOutputsList.get(i);
            rowTime = DateUtils2.getSimpleCircleCalendarTopDate(dayOutput.date);
            // For this day, the helper supplies the recorded BBT, the sex flag, the condition
            // bitmask and the individual condition flags.
            DayRecordHelper dayRecordHelper = new DayRecordHelper(context, dayOutput.date, App.userName);
            // The temperature is stored as a string. fillDayData reads it back with getDouble,
            // which org.json accepts for numeric strings.
            String temperature = String.valueOf(dayRecordHelper.getBBT());
            String periodType = dayOutput.getPeriod(App.periodState);
            int isCopulationHaveSex = dayRecordHelper.isCopulationHaveSex() ? 1 : 0;
            int condition = dayRecordHelper.getSymptomInfo();
            // The check runs against the full App list, so a cycle start is recognised correctly
            // even when the previous day lies outside the collected range.
            boolean isYjqStart = isYjqStart(i);

            try {
                dayJSONObject.put("date", rowTime);
                dayJSONObject.put("temperature", temperature);
                dayJSONObject.put("periodType", periodType);
                dayJSONObject.put("isYjqStart", isYjqStart);
                dayJSONObject.put("hadSex", isCopulationHaveSex);
                dayJSONObject.put("condition", condition);
                dayJSONObject.put("isSick", dayRecordHelper.isSick());
                dayJSONObject.put("isDrunk", dayRecordHelper.isDrunk());
                dayJSONObject.put("isLongTrip", dayRecordHelper.isLongTrip());
                dayJSONObject.put("isLostSleep", dayRecordHelper.isLostSleep());
                dayJSONObject.put("isFever", dayRecordHelper.isFever());
                dayJSONObject.put("isNonMensesBlood", dayRecordHelper.isNonMensesBlood());
                dayJSONObject.put("isDizzy", dayRecordHelper.isDizzy());
                dayJSONObject.put("isBackAche", dayRecordHelper.isBackAche());
                dayJSONObject.put("isAnxious", dayRecordHelper.isAnxious());
                dayJSONObject.put("isBellyAche", dayRecordHelper.isBellyAche());
                dayJSONObject.put("isHeadache", dayRecordHelper.isHeadache());
                dayJSONObject.put("isBreastAche", dayRecordHelper.isBreastAche());
                dayJSONObject.put("isBodyAche", dayRecordHelper.isBodyAche());
                dayJSONObject.put("isMeasureLate", dayRecordHelper.isMeasureLate());
                dayJSONObject.put("isJetLag", dayRecordHelper.isJetLag());
                dayJSONObject.put("isHolidayOutofLife", dayRecordHelper.isHolidayOutofLife());
                dayJSONObject.put("isWeatherChange", dayRecordHelper.isWeatherChange());
                dayJSONObject.put("isBigPressure", dayRecordHelper.isBigPressure());
                dayJSONObject.put("isTooExcited", dayRecordHelper.isTooExcited());
                // If put throws, this day's partly built object is dropped and the loop goes on to
                // the next day.
                data_h.put(dayJSONObject);
                Logger.i("dayJSONObject = " + dayJSONObject.toString());
            } catch (JSONException e) {
                Logger.e("getData4LocalImg JSONException!");
                e.printStackTrace();
            }
            // 只获取指定时间段的数据
            if (x >= period)
                break;
            if (isYjqStart) {
                x++;
            }
        }
        Logger.i("retrieve data for saving local image of BBT curve completed!");
        return data_h;
    }

    /**
     * @param index
     * @return
     * @function 判断该天是否为经期的第一天
     */
    private boolean isYjqStart(int index) {
        if (App.dayUnitDSOutputsList.get(index).getPeriod(App.periodState).equals("yjq")) {
            // Index 0 has no previous day to compare with, so a "yjq" day at the start of the list
            // counts as a cycle start.
            if (index == 0) {
                return true;
            } else if (!App.dayUnitDSOutputsList.get(index - 1).getPeriod(App.periodState).equals("yjq")) {
                return true;
            }
        }
        return false;
    }


    /**
     * The order matters. fillDayData must run before buildYjqIndex and drawing, the white frame
     * must be drawn before the cycle data or drawColor would erase it, and saveChart must come
     * last.
     */
    private void parseData(JSONArray data) throws JSONException {
        fillDayData(data);
        drawChartFrame();
        buildYjqIndex();
        drawLatestUserMsg();
        saveChart();
    }

    /**
     * @param data
     * @throws JSONException
     * @function 建立全部用户数据的具体集合：getDate()，getYear()，getMonth()，
     * getDay()，getTemperature()，getHadSex()，getPeriodType()，getIsYjqStart()
     * getSick，getDrunk，getLongTrip，getLostSleep，getFever，getNonMensesBlood，
     * getDizzy，getBackAche，getAnxious，getBellyAche，getHeadache，getBreastAche，
     * getBodyAche，getMeasureLate，getJetLag，getHolidayOutofLife，getWeatherChange，
     * getBigPressure，getTooExcited
     */
    private void fillDayData(JSONArray data) throws JSONException {
        // The JSON array is newest-first, and reading it from its last element reverses it, so
        // dayDataList runs oldest-first. buildYjqIndex and drawLatestUserMsg rely on that order.
        dayDataList = new ArrayList<>();

        int temp_length = data.length();

        for (int i = temp_length - 1; i >= 0; i--) {
            ChartRecord dayData = new ChartRecord();
            JSONObject dayRecord = data.getJSONObject(i);
            String date = dayRecord.getString("date");
            // The substring offsets assume the date starts with yyyy-MM-dd. A shorter string
            // throws StringIndexOutOfBoundsException, which the JSONException handler in run does
            // not catch.
            String year = date.substring(0, 4);
            String month = date.substring(5, 7);
            String day = date.substring(8, 10);
            dayData.setDate(date);
            dayData.setYear(Integer.parseInt(year));
            dayData.setMonth(Integer.parseInt(month));
            dayData.setDay(Integer.parseInt(day));
            // Throws JSONException when the stored string is not a number, which ends parseData
            // before anything is drawn or saved.
            dayData.setTemperature(dayRecord.getDouble("temperature"));
            dayData.setPeriodType(dayRecord.getString("periodType"));
            dayData.setHadSex(dayRecord.getInt("hadSex"));
            dayData.setCondition(dayRecord.getInt("condition"));
            dayData.setIsYjqStart(dayRecord.getBoolean("isYjqStart"));
            dayData.setSick(dayRecord.getBoolean("isSick"));
            dayData.setDrunk(dayRecord.getBoolean("isDrunk"));
            dayData.setLongTrip(dayRecord.getBoolean("isLongTrip"));
            dayData.setLostSleep(dayRecord.getBoolean("isLostSleep"));
            dayData.setFever(dayRecord.getBoolean("isFever"));
            dayData.setNonMensesBlood(dayRecord.getBoolean("isNonMensesBlood"));
            dayData.setDizzy(dayRecord.getBoolean("isDizzy"));
            dayData.setBackAche(dayRecord.getBoolean("isBackAche"));
            dayData.setAnxious(dayRecord.getBoolean("isAnxious"));
            dayData.setBellyAche(dayRecord.getBoolean("isBellyAche"));
            dayData.setHeadache(dayRecord.getBoolean("isHeadache"));
            dayData.setBreastAche(dayRecord.getBoolean("isBreastAche"));
            dayData.setBodyAche(dayRecord.getBoolean("isBodyAche"));
            dayData.setMeasureLate(dayRecord.getBoolean("isMeasureLate"));
            dayData.setJetLag(dayRecord.getBoolean("isJetLag"));
            dayData.setHolidayOutofLife(dayRecord.getBoolean("isHolidayOutofLife"));
            dayData.setWeatherChange(dayRecord.getBoolean("isWeatherChange"));
            dayData.setBigPressure(dayRecord.getBoolean("isBigPressure"));
            dayData.setTooExcited(dayRecord.getBoolean("isTooExcited"));
            dayDataList.add(dayData);
        }
    }

    /**
     * @function 记录每次经期开始日在用户数据集合中的索引
     */
    private void buildYjqIndex() {
        // The indices are ascending because dayDataList is oldest-first. A YjqIndex is created on
        // every pass, but only the ones for start days are kept.
        yjqIndexList = new ArrayList<>();
        for (int i = 0; i < dayDataList.size(); i++) {
            YjqIndex yjqIndex = new YjqIndex();
            if (dayDataList.get(i).getIsYjqStart()) {
                yjqIndex.setIndex(i);
                yjqIndexList.add(yjqIndex);
            }
        }
        yjqCount = yjqIndexList.size();
    }



    /**
     * @function 绘制最近的三个周期的用户数据
     */
    private void drawLatestUserMsg(){
        // The three blocks take only the last three starts. Example: with yjqCount 5,
        // drawUserMsg(2) draws starts 2, 3 and 4 into blocks 0, 1 and 2.
        if (yjqCount > 3) {
            drawUserMsg(yjqCount - 3); //json文件中的数据排列是依照时间先后
        }else {
            drawUserMsg(0);
        }
    }
    /**
     * @function 保存最新的表格信息
     */
    private void saveChart(){
        // No transform or clip is applied between save and restore, so the canvas state is
        // unchanged. The bitmap pixels already hold all the drawing.
        canvas.save(Canvas.ALL_SAVE_FLAG);  /* 支持所有的元素，图形，文本等.并且保存所有的层 */
        canvas.restore();                   //往往和 save() 配合使用。
        // The file name is fixed at the external storage root, so each run overwrites the previous
        // chart file.
        String filePath = Environment.getExternalStorageDirectory().getPath() + "/mychart.jpg";
        saveBitmap(chartBitmap, filePath);
    }


    /**
     * @function 绘制表格的基本框架和标题注释
     */
    private void drawChartFrame(){
        int i;
        // canvas & background
        canvas.drawColor(Color.WHITE);
        paint.setAntiAlias(true);

        drawHeader();

        // auxiliary grid
        for (i = 0; i < 3; i++) {
            drawChartBlock(chartLeft, chartTops[i]);
        }
    }

    /**
     * @param x
     * @param y_static
     * @function 画出一个表格：横线、左侧的文字与温度刻度、竖线、1号2号3号
     */
    private void drawChartBlock(int x,int y_static) {
        // Resetting here is what makes each block's day numbers start at 1 and not continue from
        // the block above.
        dayNumber = 1;

        // drawing lines for basic body temperature record
        drawHorizontalLines( x,y_static);

        // set the scale on the left
        drawTemperatureLabels( x,y_static);

        // papers oriented lines
        drawVerticalLines( x ,y_static);

        // mark  1,2,3,...
        drawDayNumbers( x,y_static);
    }

    private void drawHeader() {
        drawTitle();
        drawLegend();
        drawLegendMarker();
    }

    private void drawTitle() {
        int res = R.string.bbtexcel;

        paint.setColor(Color.BLACK);
        // The title is drawn at 30 px, then the size goes back to 20, because drawLegend draws its
        // first strings without setting a size.
        paint.setTextSize(30);
        canvas.drawText(context.getString(res), 603, 100, paint);
        paint.setTextSize(20);
    }

    private void drawDateRange(int count1,int count2){

        paint.setTextSize(20);
        // Shows the yyyy-MM prefix of the first and last drawn cycles' start dates at the top
        // right. count1 and count2 are indices into yjqIndexList.
        canvas.drawText(context.getString(R.string.datef) + dayDataList.get(yjqIndexList.get(count1).
                getIndex()).getDate().substring(0,7)+"  -  "+dayDataList.get(yjqIndexList.get(count2).
                getIndex()).getDate().substring(0,7), 950, 120, paint);
    }

    private void drawLegend() {
        // The legend is a grid of columns at x 140/165, 320, 500, 680 and 860, with rows 30 px
        // apart from y 1955 to 2075.
        canvas.drawText(context.getString(R.string.note), chartLeft, 1955, paint);
        canvas.drawText(context.getString(R.string.my_chart_isCopulationHaveSex), 165, 1955, paint);
        canvas.drawText(context.getString(R.string.my_chart_isSick), 140, 1985, paint);
        canvas.drawText(context.getString(R.string.my_chart_isDrunk), 140, 2015, paint);
        canvas.drawText(context.getString(R.string.my_chart_isLongTrip), 140, 2045, paint);
        canvas.drawText(context.getString(R.string.my_chart_isLostSleep), 140, 2075, paint);

        canvas.drawText(context.getString(R.string.my_chart_isFever), 320, 1955, paint);
        canvas.drawText(context.getString(R.string.my_chart_isNonMensesBlood), 320, 1985, paint);
        canvas.drawText(context.getString(R.string.my_chart_isDizzy), 320, 2015, paint);
        canvas.drawText(context.getString(R.string.my_chart_isBackAche), 320, 2045, paint);
        canvas.drawText(context.getString(R.string.my_chart_isAnxious), 320, 2075, paint);

        canvas.drawText(context.getString(R.string.my_chart_isBellyAche), 500, 1955, paint);
        canvas.drawText(context.getString(R.string.my_chart_isHeadache), 500, 1985, paint);
        canvas.drawText(context.getString(R.string.my_chart_isBreastAche), 500, 2015, paint);
        canvas.drawText(context.getString(R.string.my_chart_isBodyAche), 500, 2045, paint);
        canvas.drawText(context.getString(R.string.my_chart_isMeasureLate), 500, 2075, paint);

        canvas.drawText(context.getString(R.string.my_chart_isJetLag), 680, 1955, paint);
        canvas.drawText(context.getString(R.string.my_chart_isHolidayOutofLife), 680, 1985, paint);
        canvas.drawText(context.getString(R.string.my_chart_isWeatherChange), 680, 2015, paint);
        canvas.drawText(context.getString(R.string.my_chart_isBigPressure), 680, 2045, paint);
        canvas.drawText(context.getString(R.string.my_chart_isTooExcited), 680, 2075, paint);

        canvas.drawText(context.getString(R.string.my_chart_period), 860, 1955, paint);

        // The text size is left at 25 after this. Later text methods set their own size before
        // drawing.
        paint.setTextSize(50);
        canvas.drawText(context.getString(R.string.app_icon_label_release), 1287, 1980, paint);

        paint.setTextSize(25);
        canvas.drawText(context.getString(R.string.help_you_easily_for_pregnancy), 1237, 2020, paint);
    }

    private void drawLegendMarker() {
        // A dot inside a ring: the same shape drawSexMarkers uses for days with sex, placed just
        // left of that legend text at x 165.
        canvas.drawCircle(150, 1950, 4, paint);
        paint.setStyle(Paint.Style.STROKE);//设置空心
        paint.setStrokeWidth(2);
        canvas.drawCircle(150, 1950, 9, paint);
        // Puts the shared Paint back to FILL, so later dots and text are filled and not outlined.
        paint.setStyle(Paint.Style.FILL);//设置实心
        paint.setStrokeWidth(2);
    }

    //About drawChartBlock

    private void drawHorizontalLines(int x, int y) {

        paint.setColor(Color.rgb(170, 170, 170));
        paint.setStrokeWidth(2);

        // Lines are drawn on row boundaries 0 to 28. Rows 0 to 3 and boundaries 24 and 28 span the
        // whole block, while 4 to 23 start at column 3 so the scale labels have no lines through
        // them. Boundaries 25 to 27 are skipped, so the symptom band has no inner lines.
        for (int i = 0; i < 29; i++) {
            if (i < 4) {
                canvas.drawLine(x, y + i * cellHeight, x + cellWidth*45,
                        y + i * cellHeight, paint);
            } else if (i > 3 && i < 24) {
                canvas.drawLine(x + cellWidth * 3, y + i * cellHeight, x + cellWidth*45,
                        y + i * cellHeight, paint);
            } else if (i == 24) {
                canvas.drawLine(x, y + i * cellHeight, x + cellWidth*45,
                        y + i * cellHeight, paint);
            } else if (i == 28) {
                canvas.drawLine(x, y + i * cellHeight, x + cellWidth*45,
                        y + i * cellHeight, paint);
            }
        }
    }

    // set the scale on the left
    private void drawTemperatureLabels(int x, int y) {

        paint.setColor(Color.BLACK);
        paint.setTextSize(textSize);

        // Each label sits 5 px above boundary i, inside the row that ends there. Rows 5 to 24 form
        // the scale, going down 0.1 degree per row from .4 (37.4) to 35.5. Indices 0, 25 and 28 to
        // 30 draw nothing.
        for (int i = 0; i < 31; i++) {
            if (i == 1) {
                canvas.drawText(context.getString(R.string.month), x + cellWidth + 1, y + i * cellHeight - 5, paint); //month
            } else if (i == 2) {
                canvas.drawText(context.getString(R.string.day), x + cellWidth + 1, y + i * cellHeight - 5, paint);
            } else if (i == 3) {
                canvas.drawText(context.getString(R.string.personal_health_info_menses_period_str), x + 18 + 1, y + i * cellHeight - 5, paint);
            } else if (i == 4) {
                canvas.drawText(context.getString(R.string.body_temperature), x + 18 + 1, y + i * cellHeight - 5, paint);
            } else if (i == 5) {
                canvas.drawText("     .4", x + 18 + 1, y + i * cellHeight - 5, paint);
            } else if (i == 6) {
                canvas.drawText("     .3", x + 18 + 1, y + i * cellHeight - 5, paint);
            } else if (i == 7) {
                canvas.drawText("     .2", x + 18 + 1, y + i * cellHeight - 5, paint);
            } else if (i == 8) {
                canvas.drawText("     .1", x + 18 + 1, y + i * cellHeight - 5, paint);
            } else if (i == 9) {
                // This matches the plot formula in setDrawUserMsgList: for 37.0, 560 - (1.5 × 200
                // + 80) = 180 = 9 × 20, which is boundary 9.
                canvas.drawText("37.0", x + 18 + 1, y + i * cellHeight - 5, paint);
            } else if (i == 10) {
                canvas.drawText("     .9", x + 18 + 1, y + i * cellHeight - 5, paint);
            } else if (i == 11) {
                canvas.drawText("     .8", x + 18 + 1, y + i * cellHeight - 5, paint);
            } else if (i == 12) {
                canvas.drawText("     .7", x + 18 + 1, y + i * cellHeight - 5, paint);
            } else if (i == 13) {
                canvas.drawText("     .6", x + 18 + 1, y + i * cellHeight - 5, paint);
            } else if (i == 14) {
                canvas.drawText("36.5", x + 18 + 1, y + i * cellHeight - 5, paint);
            } else if (i == 15) {
                canvas.drawText("     .4", x + 18 + 1, y + i * cellHeight - 5, paint);
            } else if (i == 16) {
                canvas.drawText("     .3", x + 18 + 1, y + i * cellHeight - 5, paint);
            } else if (i == 17) {
                canvas.drawText("     .2", x + 18 + 1, y + i * cellHeight - 5, paint);
            } else if (i == 18) {
                canvas.drawText("     .1", x + 18 + 1, y + i * cellHeight - 5, paint);
            } else if (i == 19) {
                canvas.drawText("36.0", x + 18 + 1, y + i * cellHeight - 5, paint);
            } else if (i == 20) {
                canvas.drawText("     .9", x + 18 + 1, y + i * cellHeight - 5, paint);
            } else if (i == 21) {
                canvas.drawText("     .8", x + 18 + 1, y + i * cellHeight - 5, paint);
            } else if (i == 22) {
                canvas.drawText("     .7", x + 18 + 1, y + i * cellHeight - 5, paint);
            } else if (i == 23) {
                canvas.drawText("     .6", x + 18 + 1, y + i * cellHeight - 5, paint);
            } else if (i == 24) {
                canvas.drawText("35.5", x + 18 + 1, y + i * cellHeight - 5, paint);
            } else if (i == 26) {
                canvas.drawText(context.getString(R.string.bei), x + cellWidth + 1, y + i * cellHeight - 5, paint);
            } else if (i == 27) {
                canvas.drawText(context.getString(R.string.zhu), x + cellWidth + 1, y + i * cellHeight - 5, paint);
            }
        }

    }

    // papers oriented lines
    private void drawVerticalLines(int x, int y) {

        paint.setColor(Color.rgb(170, 170, 170));
        paint.setStrokeWidth(2);

        // Columns 1 and 2 get no vertical lines, so the label area is one wide cell from column 0
        // to column 3.
        for (int i = 0; i < 46; i++) {
            if (i > 0 && i < 3) {
                continue;
            }
            if (i > 3 && i < 45) {
                // Day-column lines run from boundary 1 (y + 20) to boundary 24 (y + 480), so they
                // leave out the title row and the symptom band.
                canvas.drawLine(x + i * cellWidth, y + cellHeight, x + i * cellWidth,
                        y + cellHeight * 28 - 80, paint);
            } else {
                // The outer lines (i = 0 and 45) and the label/day divider (i = 3) run the full
                // 560 px height.
                canvas.drawLine(x + i * cellWidth, y, x + i * cellWidth,
                        y + cellHeight * 28, paint);
            }
        }
    }

    public void drawUserMsg(int yjqCountDiff) {

        drawDayList = new ArrayList<>();
        pointList = new ArrayList<>();//存放当前周期的BBT数据点 每个周期重新置空

        // i indexes cycle starts in yjqIndexList, and j picks the block. Because drawLatestUserMsg
        // picks the start index, j never goes past 2.
        for (int i = yjqCountDiff,j = 0; i < yjqCount; i++,j++) {  //yjqCount表示的记录的个数，j表示的canvas画图坐标
            String startDate = dayDataList.get(yjqIndexList.get(i).getIndex()).getDate().substring(0, 10);   //提取每次的开始时间

            int days;
            // The last cycle ends at the last collected record and includes it. Example: a start
            // and a last record 10 days apart give 11 day columns.
            if (i+1 == yjqCount) {
                days = daysBetween(getDate(i), dayDataList.get(dayDataList.size() - 1).getDate()) + 1;
                setDrawUserMsgList(dayDataList.size(), 0,startDate,j,i,days);
            } else {
                // An earlier cycle stops just before the next start. Example: starts 28 days apart
                // give days = 28, and the scan stops at the next start's index.
                days = daysBetween(getDate(i), getDate(i+1));
                setDrawUserMsgList(yjqIndexList.get(i+1).getIndex(), 0,startDate,j,i,days);
            }

            // The dots are drawn first and the connecting lines over them, both in black. The
            // labels and icons come after and read drawDayList and periodCount as
            // setDrawUserMsgList left them.
            drawSexMarkers();
            drawPointLines();
            drawDayLabels( chartLeft, chartTops[j], days);
            drawMonthLabel( chartLeft, chartTops[j]);
            drawSymptomIcons( chartLeft, chartTops[j] );
            drawPeriodLabels( chartLeft, chartTops[j] );
            drawDayList.clear();//每个周期循环后进行一次清空操作
            pointList.clear();
            periodCount = 0;// 清空一段时间内的经期天数
        }
        // Needs at least one cycle start. With yjqCount 0 the loop draws nothing and the range
        // is skipped.
        if (yjqCount > 0) {
            drawDateRange(yjqCountDiff, yjqCount - 1);
        }
    }

    /**
     * @param endIndex
     * @param dayOffset
     * @param startDate
     * @param m 表格序号
     * @param n 经期序号
     * @param days
     */
    public void setDrawUserMsgList(int endIndex, int dayOffset,String startDate,int m,int n,int days){
        String date_h = startDate;
        // j is this cycle's start index in dayDataList. The scan below never looks before it or at
        // or after endIndex.
        int j = yjqIndexList.get(n).getIndex();

        int maxDays = 40;
        // Only the first 40 days of a long cycle get records and points, although the grid has 42
        // day columns.
        if (days > maxDays) {
            days = maxDays ;
        }
        for (int i = 0; i < days; i++) {

            ChartRecord dayData = new ChartRecord();
            ChartPoint point = new ChartPoint();
            ChartPoint point_m = new ChartPoint();
            dayData.setDate(date_h);
            point = new ChartPoint();
            // Scans only this cycle's records, from its start index up to the exclusive endIndex.
            // A day with no matching record still gets a ChartRecord holding just its date, so later
            // days keep their column.
            for (int k = j; k < endIndex; k++) {
                if (dayDataList.get(k).getDate().substring(0,10).equals(date_h)) {
                    // Only temperatures from 35.5 to 37.6 are plotted, which is boundaries 24 up
                    // to 3. Days outside that range get no dot, and drawPointLines joins their
                    // neighbours directly.
                    if (dayDataList.get(k).getTemperature() <= 37.6 && dayDataList.get(k).getTemperature() >= 35.5) {
                        // Example: dayOffset 0 gives 100 + 85.8 + 14.3 = 200.1, the centre of
                        // column 3.
                        point.setX( chartLeft + 3 * cellWidth + cellWidth * dayOffset + cellWidth / 2);// 为了把横轴的点对称放在中间，也就是把施加横轴的点向右移动半个cellWidth的单位距离
                        // The y value is 10 rows per degree at 20 px, offset by 80 px (4 rows)
                        // from the block bottom. Example: 36.5 gives 560 - (200 + 80) = 280,
                        // boundary 14, which is the row labelled 36.5.
                        point.setY((float)(chartTops[m] + cellHeight * 28 - ((dayDataList.get(k).getTemperature() - 35.5) * 10 * 20 + 80))); // 在纵坐标与实际温度点上能够对应上
                        //记录是否有性行为
                        point.setHadSex(dayDataList.get(k).getHadSex());
                        pointList.add(point);
                    }

                    //获取当天的疾病 即生病不舒服
                    dayData.setSick(dayDataList.get(k).isSick());
                    dayData.setDrunk(dayDataList.get(k).isDrunk());
                    dayData.setLongTrip(dayDataList.get(k).isLongTrip());
                    dayData.setLostSleep(dayDataList.get(k).isLostSleep());
                    dayData.setFever(dayDataList.get(k).isFever());
                    dayData.setNonMensesBlood(dayDataList.get(k).isNonMensesBlood());
                    dayData.setDizzy(dayDataList.get(k).isDizzy());
                    dayData.setBackAche(dayDataList.get(k).isBackAche());
                    dayData.setAnxious(dayDataList.get(k).isAnxious());
                    dayData.setBellyAche(dayDataList.get(k).isBellyAche());
                    dayData.setHeadache(dayDataList.get(k).isHeadache());
                    dayData.setBreastAche(dayDataList.get(k).isBreastAche());
                    dayData.setBodyAche(dayDataList.get(k).isBodyAche());
                    dayData.setMeasureLate(dayDataList.get(k).isMeasureLate());
                    dayData.setJetLag(dayDataList.get(k).isJetLag());
                    dayData.setHolidayOutofLife(dayDataList.get(k).isHolidayOutofLife());
                    dayData.setWeatherChange(dayDataList.get(k).isWeatherChange());
                    dayData.setBigPressure(dayDataList.get(k).isBigPressure());
                    dayData.setTooExcited(dayDataList.get(k).isTooExcited());
                        // This counts every matched "yjq" day in the window, not only consecutive
                        // ones from the start.
                        if (dayDataList.get(k).getPeriodType().equals("yjq")) {
                            periodCount++;
                        }
                }
            }

            // A record is added for every day whether or not a match was found, so
            // drawDayList.size() equals the capped day count and its positions line up with the
            // columns.
            drawDayList.add(dayData); //转换成提取 数字用的数据集合
            // addDateDay returns null if the date cannot be parsed.
            date_h = addDateDay(date_h);   //数据集合外用 画时间用的
            dayOffset++;
        }
    }




    /**
     * 绘制当前周期起始日期的月份
     */
    private void drawMonthLabel( int x, int y) {
        paint.setTextSize(15);
        paint.setFakeBoldText(false);
        paint.setColor(Color.BLACK);
        // Shows the month of the cycle's first day in column 3 of row 1. drawDayList must not be
        // empty, or get(0) throws.
        canvas.drawText(DateUtils2.getSimpleDateForMonth(drawDayList.get(0).getDate()) + context.getString(R.string.month), x + 3 * cellWidth + 1, y + cellHeight - 5, paint);
    }

    /**
     * 获取的开始日期 一直显示每天日期 以YJQ开始日期为开头 应该为n个绘图单位长度
     */
    private void drawDayLabels( int x, int y, int count) {
        int i = 0;
        paint.setTextSize(15);
        paint.setFakeBoldText(false);
        paint.setColor(Color.BLACK);

        String startDate = drawDayList.get(0).getDate().substring(0, 10);
        // count is the uncapped number of days, but only columns 3 to 44 draw, so at most 42 date
        // labels appear.
        for (i = 0; i < count + 3; i++) {
            if (i >= 3 && i < 45) {
                    canvas.drawText(startDate.substring(8,10), x + i * cellWidth + (cellWidth - textSize) / 2, y + cellHeight * 2 - 5, paint);//可以表示在与日期对应的位置
                    // When a day is the 1st of a month, that month's label is also drawn in row 1
                    // above that column, so a cycle that crosses months shows both months.
                    if (startDate.substring(8,10).equals("01")) {
                        canvas.drawText(DateUtils2.getSimpleDateForMonth(startDate) + context.getString(R.string.month), x + i * cellWidth + 1, y + cellHeight - 5, paint);
                    }
                startDate = addDateDay(startDate);


            }
        }
    }

    /**
     * 显示周期第几天的数字行，每个表格从1开始编号
     */
    private void drawDayNumbers(int x, int y) {
        int i = 0;
        paint.setTextSize(15);
        paint.setFakeBoldText(false);
        paint.setColor(Color.BLACK);

        for (i = 0; i < 46; i++) {
            if (i >= 3 && i < 45) {
                // Day numbers go in row 3, between the date row and the temperature scale.
                canvas.drawText(dayNumber + "", x + i * cellWidth + (cellWidth - textSize) / 2, y + 3 * cellHeight - 5, paint);
                dayNumber++;
            }
        }
    }

    /**
     * 绘制体温点，有同房记录的点画成圆环
     */
    private void drawSexMarkers() {
        int i;
        paint.setColor(Color.rgb(0, 0, 0));

        for (i = 0; i < pointList.size(); i++) {
            // A point with hadSex 1 gets a 3 px dot and an 8 px ring. Any other point gets a plain
            // 5 px dot.
            if (pointList.get(i).getHadSex() == 1) {
                canvas.drawCircle(pointList.get(i).getX(), pointList.get(i).getY(), 3, paint);
                paint.setStyle(Paint.Style.STROKE);//设置空心
                paint.setStrokeWidth(2);
                canvas.drawCircle(pointList.get(i).getX(), pointList.get(i).getY(), 8, paint);
                paint.setStyle(Paint.Style.FILL);//设置实心
                paint.setStrokeWidth(2);
            } else {
                canvas.drawCircle(pointList.get(i).getX(), pointList.get(i).getY(), 5, paint);//具体体温数据画点
            }

        }
    }

    private void drawPointLines() {
        int i;
        paint.setColor(Color.rgb(0, 0, 0));
        paint.setStrokeWidth(2);

        // Stopping at size - 1 links only neighbouring pairs, so zero or one point draws no line.
        for (i = 0; i < pointList.size() - 1; i++) {
            canvas.drawLine(pointList.get(i).getX(), pointList.get(i).getY(), pointList.get(i + 1).getX(),
                    pointList.get(i + 1).getY(), paint);          //黑线
        }

    }

    /**
     * 在每天的日期下绘制最多4个症状编号
     */
    private void drawSymptomIcons(int x, int y) {
        // The list is refilled for each day and cleared at the end of each pass.
        List<String> sList = new ArrayList<>();
        for (int i = 0; i < drawDayList.size(); i++) {
            if (drawDayList.get(i).isSick()) {
                // The flags add circled numbers 1 to 19 in the same order as the condition strings
                // in drawLegend.
                sList.add("\u2460");
            }
            if (drawDayList.get(i).isDrunk()) {
                sList.add("\u2461");
            }
            if (drawDayList.get(i).isLongTrip()) {
                sList.add("\u2462");
            }
            if (drawDayList.get(i).isLostSleep()) {
                sList.add("\u2463");
            }
            if (drawDayList.get(i).isFever()) {
                sList.add("\u2464");
            }
            if (drawDayList.get(i).isNonMensesBlood()) {
                sList.add("\u2465");
            }
            if (drawDayList.get(i).isDizzy()) {
                sList.add("\u2466");
            }
            if (drawDayList.get(i).isBackAche()) {
                sList.add("\u2467");
            }
            if (drawDayList.get(i).isAnxious()) {
                sList.add("\u2468");
            }
            if (drawDayList.get(i).isBellyAche()) {
                sList.add("\u2469");
            }
            if (drawDayList.get(i).isHeadache()) {
                sList.add("\u246a");
            }
            if (drawDayList.get(i).isBreastAche()) {
                sList.add("\u246b");
            }
            if (drawDayList.get(i).isBodyAche()) {
                sList.add("\u246c");
            }
            if (drawDayList.get(i).isMeasureLate()) {
                sList.add("\u246d");
            }
            if (drawDayList.get(i).isJetLag()) {
                sList.add("\u246e");
            }
            if (drawDayList.get(i).isHolidayOutofLife()) {
                sList.add("\u246f");
            }
            if (drawDayList.get(i).isWeatherChange()) {
                sList.add("\u2470");
            }
            if (drawDayList.get(i).isBigPressure()) {
                sList.add("\u2471");
            }
            if (drawDayList.get(i).isTooExcited()) {
                sList.add("\u2472");
            }

            int symptomSize = 18; // text size of symptom
            paint.setTextSize(symptomSize);
            paint.setFakeBoldText(false);
            // Only the first four symbols in this fixed order are shown. They are stacked in rows
            // 25 to 28, so a fifth or later condition is not drawn.
            if (sList.size() > 4) {
                for (int j = 0; j < 4; j++) {    //绘制在日期下
                    // Example: j = 0 puts the baseline at 25 × 20 + y - 2 = y + 498. The x
                    // position is column i + 3, with a (28.6 - 18) / 2 = 5.3 px inset.
                    canvas.drawText(sList.get(j) + "", x + cellWidth * 3 + i * cellWidth + (cellWidth - symptomSize) / 2, (j + 25) * rowHeight + y - 2, paint); //字符位于上下格的交界处
                }
            } else if (sList.size() > 0 && sList.size() <= 4) {
                for (int j = 0; j < sList.size(); j++) {    //绘制在日期下
                    canvas.drawText(sList.get(j) + "", x + cellWidth * 3 + i * cellWidth + (cellWidth - symptomSize) / 2, (j + 25) * rowHeight + y - 2, paint); //字符位于上下格的交界处
                }
            }
            sList.clear();
        }
    }

    private void drawPeriodLabels( int x, int y) {
        // Labels fill the first periodCount day columns from column 3, in the row ending at
        // boundary 24, whatever positions the "yjq" days had in the cycle.
        for (int k = 0; k < periodCount; k++) {
            paint.setTextSize(20);
            // Fake bold stays on after this. In the next cycle drawDayLabels turns it off, but
            // drawDateRange, which runs after the last cycle, does not reset it.
            paint.setFakeBoldText(true);
            canvas.drawText(context.getString(R.string.my_chart_isPeriod), x + 3 * cellWidth + k * cellWidth + (cellWidth - 20) / 2, y + 24 * cellHeight - 1, paint);
        }
    }


    //存储图表图片

    private void saveBitmap(Bitmap bm, String picName) { //存储图片
        File f = new File(picName);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(f);
            // Writes the bitmap as a JPEG at quality 100. Any exception is printed, and the stream
            // is closed in finally.
            bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        try {
            // Inserts a separate copy of the bitmap into the media store under the title
            // "mychart". A failure is only printed and does not stop the broadcast.
            MediaStore.Images.Media.insertImage(context.getContentResolver(), bm, "mychart", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //相册中更新图片
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(f);
        intent.setData(uri);
        context.sendBroadcast(intent);
    }

    /*其余的方法（提取和计算）*/
    /**
     * @param sdate
     * @param bdate
     * @return
     * @function 计算起始日期和结束日期之间的总天数
     */
    public int daysBetween(String sdate, String bdate) {
        long between_days = 0;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date date1 = sdf.parse("" + sdate);
            Date date2 = sdf.parse("" + bdate);
            // Divides the millisecond difference by 86,400,000 and rounds, in the default time
            // zone. Example: 2016-03-01 to 2016-03-05 gives 4. An earlier bdate gives a negative
            // result, and a parse failure returns 0.
            between_days = Math.round((date2.getTime() - date1.getTime()) / (1000 * 3600 * 24.0));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return (int) between_days;
    }

    /**
     * @param index
     * @return
     * @function 提取第index次经期开始的日期
     */
    public String getDate(int index) {    //提取时间
        // index is a position in yjqIndexList, not in dayDataList. The call returns the first 10
        // characters of that cycle start's date.
        return dayDataList.get(yjqIndexList.get(index).getIndex()).getDate().substring(0, 10);
    }

    /**
     * @param date
     * @param index
     * @return
     * @function 获取状态具体数据
     */
    public int daily(int date, int index) {    //提取第date位的状态数据
        // Tests bit (date - 1) of the day's condition mask. Example: condition 5 (binary 101)
        // gives 1 for date 1, 0 for date 2 and 1 for date 3.
        return ((dayDataList.get(index).getCondition() & (1 << (date - 1))) != 0) ? 1 : 0;
    }

    /**
     * @param date  yyyy-MM-dd 格式的日期
     * @return 加一天后的日期
     * @function 日期加一天
     */
    public String addDateDay(String date) {
        // Parses yyyy-MM-dd, adds one calendar day and formats it back, so the last day of a month
        // rolls over to 01 of the next month. A parse failure returns null.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String dateString = null;

        try {
            Date curDate = sdf.parse( date );
            Date preDate = addDate( curDate, 1 );
            dateString = sdf.format( preDate );
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return dateString;
    }

    /**
     * @param date
     * @param day
     * @return
     * @function 在给定时间上加上若干天
     */
    public static Date addDate(Date date, long day) {

        // Adds calendar days in the default time zone, not fixed 24-hour spans.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime( date );
        calendar.add( Calendar.DAY_OF_MONTH, (int) day );

        return calendar.getTime();
    }

}
