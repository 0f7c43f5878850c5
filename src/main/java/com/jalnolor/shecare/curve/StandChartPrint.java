/*
 * Renders one user's cycle records over a date range into a single chart bitmap, saves it as a
 * JPEG and reports the file path. A public entry point resets the instance's state and then, on an
 * Rx subscription, does the work: it builds cover lines and per-day records from local storage
 * into JSON, sizes the bitmap from the day count, and calls renderChart. renderChart parses the
 * JSON into chronological DailyRecord objects, then draws the header, the temperature/ratio grid,
 * the date rows, the icon rows, the legend, the curves and the footer, in that fixed order. Each
 * drawing step starts from the vertical cursor currentY left by the step before it. drawGrid and
 * drawIntercourseRows fill the gridCells and iconCells lists that drawPointLines reads, and
 * drawPointLines sets hasBbt and hasRatio for drawQrFooter, so the steps cannot be reordered. Each
 * curve point is a ChartCell that knows its grid row's temperature bounds; ratios share that scale
 * by subtracting 35.5 from the bounds.
 */
package com.jalnolor.shecare.curve;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.github.mikephil.charting.utils.Utils;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.eventbus.PrintChartEvent;
import com.jalnolor.shecare.base.utils.ToastUtils2;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.common.RecordDataAggregator;
import com.jalnolor.shecare.common.TemperatureUtils;
import com.jalnolor.shecare.common.al.CycleData;
import com.jalnolor.shecare.common.al.DayUnitDSOutput;
import com.jalnolor.shecare.common.db.table.PregnancyTable;
import com.jalnolor.shecare.common.util.DailyRecord;
import com.jalnolor.shecare.common.util.DayStateCache;
import com.jalnolor.shecare.common.util.MediaFileUtils;
import com.jalnolor.shecare.common.util.QRCodeUtils;
import com.jalnolor.shecare.curve.mpchart.CoverLine;
import com.jalnolor.shecare.http.client.BaseCallback;
import com.jalnolor.shecare.http.httpmain.DataManager;
import com.jalnolor.shecare.http.model.UpLoadFileResp;
import com.jalnolor.shecare.http.model.PregnancyInfo;
import com.jalnolor.shecare.info.UserInfoManager;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.record.bean.UserRecordData;
import com.jalnolor.shecare.record.bean.UserTemperatureInfo;
import com.jalnolor.shecare.server.DbProvider;
import com.jalnolor.shecare.utils.WebUrls;
import com.umeng.analytics.MobclickAgent;

import date.DateUtils2;
import com.jalnolor.shecare.base.utils.DensityUtils;
import com.jalnolor.shecare.base.utils.DisplayUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import reactive.RxConsumer;

/**
 * All render state lives in instance fields that each public entry point resets before drawing.
 * One instance can therefore be reused for successive charts, but it renders only one chart at a
 * time. drawChartObservable performs that reset when it is called, not when the returned
 * Observable is subscribed.
 */
public class StandChartPrint {

    /**
     * 单元格宽度
     */
    private final float cellWidth = 35;
    /**
     * 单元格高度
     */
    private final float cellHeight = 35;

    /**
     * 颜色相关
     */
    private int colorMenses = Color.parseColor("#FF7486");
    /**
     * The opaque colors from here to colorCoral tint the curve paints and the short swatch strokes
     * beside the axis headers. colorLhPurple and colorPurpleBright hold the same value but feed
     * different paints: ratioPaint and the swatch use colorLhPurple, while lhLinePaint uses
     * colorPurpleBright.
     */
    private int colorLhPurple = Color.parseColor("#B272FF");
    private int colorOvulation = Color.parseColor("#FBB323");
    private int colorTempGreen = Color.parseColor("#5ED4A9");
    private int colorCyan = Color.parseColor("#83DBE5");
    private int colorSage = Color.parseColor("#9DBDB8");
    private int colorGrayPurple = Color.parseColor("#9D93A8");
    private int colorBlue = Color.parseColor("#68A3FF");
    private int colorAmber = Color.parseColor("#FFA900");
    private int colorDarkGreen = Color.parseColor("#57A731");
    private int colorLime = Color.parseColor("#9BD224");
    private int colorMagenta = Color.parseColor("#AA3588");
    private int colorPurpleBright = Color.parseColor("#B272FF");
    private int colorCoral = Color.parseColor("#FF8960");
    /**
     * Colors from here to colorPurpleSoft carry an alpha prefix. drawPointLines paints them as
     * full-height column fills behind the curves, and drawHeader reuses them as legend dots, so a
     * change here alters both places.
     */
    private int colorPinkAlpha = Color.parseColor("#6Eff7486");
    private int colorRedFaint = Color.parseColor("#1Aff7486");
    private int colorBlueFaint = Color.parseColor("#1A68A3FF");
    private int colorBlueMid = Color.parseColor("#C968A3FF");
    private int colorBlueDim = Color.parseColor("#6E68A3FF");
    private int colorPurpleGlow = Color.parseColor("#29b272ff");
    private int colorPurpleMid = Color.parseColor("#4db272ff");
    private int colorPurpleSoft = Color.parseColor("#66b272ff");
    /**
     * Fixed bitmap height in pixels, independent of dayCount. Example: with the title drawn and no
     * legend wrap, the last legend line lands at y 1394 and the footer baseline at 1359. Each
     * wrapped header legend line adds 40 px to every later y, pushing content toward this limit.
     */
    private int chartHeight = 1470;

    /**
     * 画笔
     */
    private TextPaint titlePaint = new TextPaint();
    private TextPaint axisPaint = new TextPaint();
    private TextPaint gridPaint = new TextPaint();
    private TextPaint dateTextPaint = new TextPaint();
    private TextPaint labelPaint = new TextPaint();
    private TextPaint rowLabelPaint = new TextPaint();
    private TextPaint menstruationPaint = new TextPaint();
    private TextPaint ratioPaint = new TextPaint();
    private TextPaint jxPaint = new TextPaint();
    private TextPaint ratioLhBoxPaint = new TextPaint();
    private TextPaint hcgPaint = new TextPaint();
    private TextPaint hcgOtherPaint = new TextPaint();
    private TextPaint hcgMulCardPaint = new TextPaint();
    private TextPaint hcgBoxJjPaint = new TextPaint();
    private TextPaint fshBoxJjPaint = new TextPaint();
    private TextPaint hcgBoxLdPaint = new TextPaint();
    private TextPaint otherPaint = new TextPaint();
    private TextPaint lhDashPaint = new TextPaint();
    private TextPaint lhLinePaint = new TextPaint();
    private TextPaint bbtPaint = new TextPaint();
    /**
     * Configured only in the public entry points (width 3, round cap, stroke style). drawGrid then
     * changes only its color to draw the short swatch strokes under the axis headers.
     */
    private Paint coverPaint = new TextPaint();
    private TextPaint coverLinePaint = new TextPaint();

    /**
     * Shared by most icon draws. The entry points turn on anti-aliasing and bitmap filtering,
     * which smooth icons that are scaled into their target rectangles.
     */
    private Paint bitmapPaint = new Paint();

    /**
     * 上下文
     */
    private Context context;
    /**
     * 当前绘制坐标
     */
    private int currentY;
    /**
     * 边距配置
     */
    private int chartLeft = 150;
    /**
     * Right margin. chartWidth is chartLeft + chartRight + dayCount × cellWidth, so the grid width
     * is exactly dayCount × cellWidth. The temperature labels, date-range text and QR footer are
     * all placed relative to this margin.
     */
    private int chartRight = 100;
    /**
     * 日期范围参数
     */
    private String startDate;
    /**
     * Range bounds as date strings, set by the entry points. buildDayRecords walks from endDate
     * back to startDate, and buildTemperatureReferences uses both as the query window for mode-13
     * clipping.
     */
    private String endDate;
    /**
     * 图表总宽度
     */
    private int chartWidth;
    /**
     * 画布和位图
     */
    Bitmap chartBitmap;
    /**
     * Canvas over chartBitmap, recreated for every render so that each draw method paints into the
     * current bitmap. The entry points recycle chartBitmap and set it to null after saving, so
     * this canvas is only usable during renderChart.
     */
    Canvas canvas;
    /**
     * 每天的数据对象数组
     */
    private List<DailyRecord> records;
    /**
     * 网格单元格对象列表
     */
    private ArrayList<ChartCell> gridCells = new ArrayList<ChartCell>();
    /**
     * 三行icon对象列表
     */
    private ArrayList<ChartCell> iconCells = new ArrayList<ChartCell>();
    /**
     * 是否有BBT数据
     */
    private boolean hasBbt;
    /**
     * 是否有Ratio数据
     */
    private boolean hasRatio;
    /**
     * 周期数据对象
     */
    private CycleData cycleData;
    /**
     * Cycle data given to the six-argument drawChartObservable, or the database copy when none is
     * given. There it feeds only the empty-data check and buildCoverLines; drawPointLines groups
     * points by cycleData instead. drawChart never sets this field.
     */
    private CycleData overrideCycleData;
    /**
     * DayState帮助类
     */
    private DayStateCache dayStateHelper;
    /**
     * 网格尺寸
     */
    float gridWidth;
    /**
     * Grid size in pixels, set by drawGrid: gridWidth = dayCount × 35 and gridHeight = 20 × 35 =
     * 700. drawDateRow, drawIntercourseRows and drawPointLines read both values, so drawGrid must
     * run before them.
     */
    float gridHeight;
    /**
     * 数据天数
     */
    private int dayCount;
    /**
     * 是否为HCG模式
     */
    private boolean isHcgMode;
    /**
     * 覆盖线列表
     */
    private List<CoverLine.CoverLineBean> coverLines = new ArrayList<>();
    /**
     * 覆盖线参考列表
     */
    private List<CoverLine.CoverLineBean> coverReferences = new ArrayList<>();

    /**
     * 是否合并绘制LH与T/C比值曲线
     */
    public boolean isCompact;


    /**
     * 单元格内部类
     */
    private static class ChartCell {
        /**
         * Pixel rectangle of the cell on the chart canvas. equals compares only left and top, so
         * two cells are the same cell when they occupy the same grid position.
         */
        public float left;
        public float top;
        public float width;
        public float height;
        /**
         * Fields from date onward are copied from a DailyRecord by init. Cells in columns past the
         * last record keep these defaults: date stays null and day and month stay 0.
         */
        public String date;
        public int month;
        public int day;
        public int dayOfCycle;
        public String periodType;
        public int periodAchieveConfirm;
        public int homePageOvulation;
        /**
         * A value of -1 means nothing was recorded. drawPointLines draws an icon only when the
         * type is not -1 and the cell also carries the matching row flag.
         */
        public int sexResultType = -1;
        public int mucusResultType = -1;
        public int lhResultType = -1;
        public int hcgResultType = -1;
        public int hcgOtherResultType = -1;
        public int bUltraResultType = -1;

        /**
         * temperature is the day's BBT. upperBound and lowerBound are this grid row's temperature
         * edges, set by drawGrid. Ratio-type values are placed by comparing them against these
         * bounds minus 35.5, which maps 35.5..37.5 onto 0..2.
         */
        public double temperature;
        public double upperBound;
        public double lowerBound;

        /**
         * Ratio-type values default to -1, meaning absent. The is* checks clamp present values
         * into 0..2 in place, and the matching get*Y methods rely on that clamp having happened
         * first.
         */
        public double lhResult = -1;
        public double ratioResult = -1;
        public double ratioJxResult = -1;
        public double ratioLhBoxResult = -1;
        public double ratioHcgResult = -1;
        public double ratioHcgMulCardResult = -1;
        public double ratioHcgBoxJjResult = -1;
        public double ratioFshBoxJjResult = -1;
        public double ratioHcgBoxLdResult = -1;
        public double ratioHcgOtherResult = -1;
        public double ratioOtherResult = -1;
        /**
         * Peak fields stay -1 unless the record flags that value as a peak, in which case init
         * copies the value. Drawing code tests >= 0 to decide whether to add the peak marker.
         */
        public double lhPeakValue = -1;
        public double ratioPeakValue = -1;
        public double ratioJxPeakValue = -1;
        public double ratioLhBoxPeakValue = -1;
        public double ratioOtherPeakValue = -1;
        public double bUltraValue = -1;

        /**
         * Row flags set by drawIntercourseRows to say which of the three icon rows this cell
         * belongs to. Only cells that have a record get a flag.
         */
        public boolean hasSexIcon;
        public boolean hasLeucorrhea;
        public boolean hasHcgIcon;
        public boolean hasIconI;
        public boolean hasExtraIcon;
        /**
         * abnormal is true when the record's condition is non-zero; it makes temperature segments
         * dashed. forecast and blood help choose column fill colors. useLhMode mirrors isCompact
         * and lets a dominant LH value take over the ratio slot.
         */
        private boolean abnormal;
        private boolean forecast;
        private boolean useLhMode;
        private boolean blood;

        public float getCenterX() {
            return left + width / 2;
        }

        /**
         * Vertical middle of the cell. Icon rows center their 24 px icons on it, and row titles
         * use it for their baseline.
         */
        public float getCenterY() {
            return top + height / 2;
        }

        public float getTemperatureX() {
            return left + width / 2;
        }

        /**
         * Places the bUltra value on the ratio scale. Values above this row's upper ratio edge
         * (upperBound − 35.5) pin to the top, and values at or below the lower edge pin to the
         * bottom. Values in between are offset from the top by height/10 per hundredth, e.g. 0.05
         * below the upper edge gives 35 × 5 / 10 = 17.5 px, the cell's middle.
         */
        public float getBUltraY() {
            if (bUltraValue > upperBound - 35.5) {
                return top;
            } else if (bUltraValue <= lowerBound - 35.5) {
                return top + height;
            } else {
                return top + height * (int) ((upperBound - bUltraValue - 35.5) * 100) / 10F;
            }
        }

        /**
         * Same mapping as getBUltraY, applied to lhResult. getRatioY also returns this position
         * for LH-dominant cells in compact mode.
         */
        public float getLhY() {
            if (lhResult >= upperBound - 35.5) {
                return top;
            } else if (lhResult <= lowerBound - 35.5) {
                return top + height;
            } else {
                return top + height * (int) ((upperBound - lhResult - 35.5) * 100) / 10F;
            }
        }

        /**
         * Temperatures use the bounds directly: an exact match with either edge returns that edge.
         * Otherwise the pixel is top plus height × (hundredths below upperBound) / 10. The int
         * cast truncates the hundredths count, so a floating difference just under a whole
         * hundredth gives one 3.5 px step less.
         */
        public float getTemperatureY() {
            if (temperature == upperBound) {
                return top;
            } else if (temperature == lowerBound) {
                return top + height;
            } else {
                return top + height * (int) ((upperBound - temperature) * 100) / 10F;
            }
        }

        /**
         * In compact mode, a cell whose LH value is present and at least its ratio is placed at
         * its LH position. This matches isRatio deferring to isLh, so the ratio line passes
         * through the LH point. Otherwise the ratio maps the same way as in getBUltraY.
         */
        public float getRatioY() {
            if (useLhMode) {
                if (lhResult >= ratioResult && lhResult > -1) {
                    return getLhY();
                }
            }
            if (ratioResult > upperBound - 35.5) {
                return top;
            } else if (ratioResult <= lowerBound - 35.5) {
                return top + height;
            } else {
                return top + height * (int) ((upperBound - ratioResult - 35.5) * 100) / 10F;
            }
        }

        /**
         * Each getRatio*Y method from here to getRatioOtherY applies the same ratio mapping to its
         * own field: pin to top above the upper ratio edge, pin to bottom at or below the lower
         * edge, else 3.5 px per hundredth below the top.
         */
        public float getRatioJxY() {
            if (ratioJxResult > upperBound - 35.5) {
                return top;
            } else if (ratioJxResult <= lowerBound - 35.5) {
                return top + height;
            } else {
                return top + height * (int) ((upperBound - ratioJxResult - 35.5) * 100) / 10F;
            }
        }

        public float getRatioLhBoxY() {
            if (ratioLhBoxResult > upperBound - 35.5) {
                return top;
            } else if (ratioLhBoxResult <= lowerBound - 35.5) {
                return top + height;
            } else {
                return top + height * (int) ((upperBound - ratioLhBoxResult - 35.5) * 100) / 10F;
            }
        }

        public float getRatioHcgY() {
            if (ratioHcgResult > upperBound - 35.5) {
                return top;
            } else if (ratioHcgResult <= lowerBound - 35.5) {
                return top + height;
            } else {
                return top + height * (int) ((upperBound - ratioHcgResult - 35.5) * 100) / 10F;
            }
        }

        public float getRatioHcgOtherY() {
            if (ratioHcgOtherResult > upperBound - 35.5) {
                return top;
            } else if (ratioHcgOtherResult <= lowerBound - 35.5) {
                return top + height;
            } else {
                return top + height * (int) ((upperBound - ratioHcgOtherResult - 35.5) * 100) / 10F;
            }
        }

        public float getRatioHcgMulCardY() {
            if (ratioHcgMulCardResult > upperBound - 35.5) {
                return top;
            } else if (ratioHcgMulCardResult <= lowerBound - 35.5) {
                return top + height;
            } else {
                return top + height * (int) ((upperBound - ratioHcgMulCardResult - 35.5) * 100) / 10F;
            }
        }

        public float getRatioHcgBoxJjY() {
            if (ratioHcgBoxJjResult > upperBound - 35.5) {
                return top;
            } else if (ratioHcgBoxJjResult <= lowerBound - 35.5) {
                return top + height;
            } else {
                return top + height * (int) ((upperBound - ratioHcgBoxJjResult - 35.5) * 100) / 10F;
            }
        }

        public float getRatioFshBoxJjY() {
            if (ratioFshBoxJjResult > upperBound - 35.5) {
                return top;
            } else if (ratioFshBoxJjResult <= lowerBound - 35.5) {
                return top + height;
            } else {
                return top + height * (int) ((upperBound - ratioFshBoxJjResult - 35.5) * 100) / 10F;
            }
        }

        public float getRatioHcgBoxLdY() {
            if (ratioHcgBoxLdResult > upperBound - 35.5) {
                return top;
            } else if (ratioHcgBoxLdResult <= lowerBound - 35.5) {
                return top + height;
            } else {
                return top + height * (int) ((upperBound - ratioHcgBoxLdResult - 35.5) * 100) / 10F;
            }
        }

        public float getRatioOtherY() {
            if (ratioOtherResult > upperBound - 35.5) {
                return top;
            } else if (ratioOtherResult <= lowerBound - 35.5) {
                return top + height;
            } else {
                return top + height * (int) ((upperBound - ratioOtherResult - 35.5) * 100) / 10F;
            }
        }

        /**
         * Maps any temperature from this row's upper bound without limiting the result to the row.
         * Example: a value 0.14 below upperBound lands 35 × 14 / 10 = 49 px down, inside the next
         * row. drawPointLines uses this to draw cover lines at the unrounded reference
         * temperature.
         */
        public float getTemperatureY(double com) {
            if (com == upperBound) {
                return top;
            } else if (com == lowerBound) {
                return top + height;
            } else {
                return top + height * (int) ((upperBound - com) * 100) / 10F;
            }
        }

        public boolean isAbnormal() {
            return abnormal;
        }

        /**
         * Clamps the stored temperature in place into 35.5..37.5, so getTemperatureY later sees
         * the clamped value. It then accepts the cell only if the value lies within this row's
         * bounds, inclusive. A temperature on a row boundary qualifies in both adjacent rows; both
         * resolve to the same pixel, because the lower edge of one row is the top of the next.
         * Zero or negative temperatures never qualify.
         */
        public boolean isBBT() {
            if (temperature > 0) {
                if (temperature >= 37.5) {
                    temperature = 37.5;
                } else if (temperature <= 35.5) {
                    temperature = 35.5;
                }
                if (temperature >= lowerBound && temperature <= upperBound) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Clamps ratioResult into 0..2 in place and accepts the row whose ratio edges (bounds −
         * 35.5) contain it, inclusive. The last grid row has equal bounds and never matches. In
         * compact mode, when LH is present and at least the ratio, the answer is isLh(); the ratio
         * list then receives the same cell as the LH list, and ratioResult is left unclamped.
         */
        public boolean isRatio() {
            if (useLhMode) {
                if (lhResult >= ratioResult && lhResult > -1) {
                    return isLh();
                }
            }
            boolean flag = false;
            if (ratioResult > -1) {
                if (ratioResult >= 2) {
                    ratioResult = 2;
                } else if (ratioResult <= 0) {
                    ratioResult = 0;
                }
                if (lowerBound != upperBound) {
                    if (ratioResult >= lowerBound - 35.5 && ratioResult <= upperBound - 35.5) {
                        flag = true;
                    }
                }
            }
            return flag;
        }

        /**
         * isJxRatio and each following is*Ratio method up to isOtherRatio apply the same
         * clamp-then-range test to their own field, without the compact-mode branch.
         */
        public boolean isJxRatio() {
            boolean flag = false;
            if (ratioJxResult > -1) {
                if (ratioJxResult >= 2) {
                    ratioJxResult = 2;
                } else if (ratioJxResult <= 0) {
                    ratioJxResult = 0;
                }
                if (lowerBound != upperBound) {
                    if (ratioJxResult >= lowerBound - 35.5 && ratioJxResult <= upperBound - 35.5) {
                        flag = true;
                    }
                }
            }
            return flag;
        }

        public boolean isLhBoxRatio() {
            boolean flag = false;
            if (ratioLhBoxResult > -1) {
                if (ratioLhBoxResult >= 2) {
                    ratioLhBoxResult = 2;
                } else if (ratioLhBoxResult <= 0) {
                    ratioLhBoxResult = 0;
                }
                if (lowerBound != upperBound) {
                    if (ratioLhBoxResult >= lowerBound - 35.5 && ratioLhBoxResult <= upperBound - 35.5) {
                        flag = true;
                    }
                }
            }
            return flag;
        }

        public boolean isHcgRatio() {
            boolean flag = false;
            if (ratioHcgResult > -1) {
                if (ratioHcgResult >= 2) {
                    ratioHcgResult = 2;
                } else if (ratioHcgResult <= 0) {
                    ratioHcgResult = 0;
                }
                if (lowerBound != upperBound) {
                    if (ratioHcgResult >= lowerBound - 35.5 && ratioHcgResult <= upperBound - 35.5) {
                        flag = true;
                    }
                }
            }
            return flag;
        }


        public boolean isHcgOtherRatio() {
            boolean flag = false;
            if (ratioHcgOtherResult > -1) {
                if (ratioHcgOtherResult >= 2) {
                    ratioHcgOtherResult = 2;
                } else if (ratioHcgOtherResult <= 0) {
                    ratioHcgOtherResult = 0;
                }

                if (lowerBound != upperBound) {
                    if (ratioHcgOtherResult >= lowerBound - 35.5 && ratioHcgOtherResult <= upperBound - 35.5) {
                        flag = true;
                    }
                }
            }
            return flag;
        }

        public boolean isHcgMulCardRatio() {
            boolean flag = false;
            if (ratioHcgMulCardResult > -1) {
                if (ratioHcgMulCardResult >= 2) {
                    ratioHcgMulCardResult = 2;
                } else if (ratioHcgMulCardResult <= 0) {
                    ratioHcgMulCardResult = 0;
                }
                if (lowerBound != upperBound) {
                    if (ratioHcgMulCardResult >= lowerBound - 35.5 && ratioHcgMulCardResult <= upperBound - 35.5) {
                        flag = true;
                    }
                }
            }
            return flag;
        }


        public boolean isHcgBoxJjRatio() {
            boolean flag = false;
            if (ratioHcgBoxJjResult > -1) {
                if (ratioHcgBoxJjResult >= 2) {
                    ratioHcgBoxJjResult = 2;
                } else if (ratioHcgBoxJjResult <= 0) {
                    ratioHcgBoxJjResult = 0;
                }
                if (lowerBound != upperBound) {
                    if (ratioHcgBoxJjResult >= lowerBound - 35.5 && ratioHcgBoxJjResult <= upperBound - 35.5) {
                        flag = true;
                    }
                }
            }
            return flag;
        }

        public boolean isFshBoxJjRatio() {
            boolean flag = false;
            if (ratioFshBoxJjResult > -1) {
                if (ratioFshBoxJjResult >= 2) {
                    ratioFshBoxJjResult = 2;
                } else if (ratioFshBoxJjResult <= 0) {
                    ratioFshBoxJjResult = 0;
                }
                if (lowerBound != upperBound) {
                    if (ratioFshBoxJjResult >= lowerBound - 35.5 && ratioFshBoxJjResult <= upperBound - 35.5) {
                        flag = true;
                    }
                }
            }
            return flag;
        }

        public boolean isHcgBoxLdRatio() {
            boolean flag = false;
            if (ratioHcgBoxLdResult > -1) {
                if (ratioHcgBoxLdResult >= 2) {
                    ratioHcgBoxLdResult = 2;
                } else if (ratioHcgBoxLdResult <= 0) {
                    ratioHcgBoxLdResult = 0;
                }
                if (lowerBound != upperBound) {
                    if (ratioHcgBoxLdResult >= lowerBound - 35.5 && ratioHcgBoxLdResult <= upperBound - 35.5) {
                        flag = true;
                    }
                }
            }
            return flag;
        }

        public boolean isOtherRatio() {
            boolean flag = false;
            if (ratioOtherResult > -1) {
                if (ratioOtherResult >= 2) {
                    ratioOtherResult = 2;
                } else if (ratioOtherResult <= 0) {
                    ratioOtherResult = 0;
                }
                if (lowerBound != upperBound) {
                    if (ratioOtherResult >= lowerBound - 35.5 && ratioOtherResult <= upperBound - 35.5) {
                        flag = true;
                    }
                }
            }
            return flag;
        }

        /**
         * In compact mode, an LH value below the ratio is left to the ratio curve and this returns
         * false. Otherwise LH is clamped into 0..2 and accepted like a ratio. When LH equals the
         * ratio, both isLh and isRatio accept the cell.
         */
        public boolean isLh() {
            if (useLhMode) {
                if (lhResult < ratioResult) {
                    return false;
                }
            }
            boolean flag = false;
            if (lhResult > -1) {
                if (lhResult >= 2) {
                    lhResult = 2;
                } else if (lhResult <= 0) {
                    lhResult = 0;
                }
                if (lowerBound != upperBound) {
                    if (lhResult >= lowerBound - 35.5 && lhResult <= upperBound - 35.5) {
                        flag = true;
                    }
                }
            }
            return flag;
        }

        /**
         * Same clamp and range test as the ratio checks, but the upper edge is exclusive. A value
         * exactly on a row boundary therefore belongs only to the row whose lower edge it is.
         */
        public boolean isBUltra() {
            boolean flag = false;
            if (bUltraValue > -1) {
                if (bUltraValue >= 2) {
                    bUltraValue = 2;
                } else if (bUltraValue <= 0) {
                    bUltraValue = 0;
                }
                if (lowerBound != upperBound) {
                    if (bUltraValue >= lowerBound - 35.5 && bUltraValue < upperBound - 35.5) {
                        flag = true;
                    }
                }
            }
            return flag;
        }

        /**
         * Copies a record into the cell. useLhMode is set from isCompact even when record is null.
         * Peak fields are filled only for flagged records, so otherwise their -1 defaults remain.
         */
        public void init(DailyRecord record, boolean isCompact) {
            useLhMode = isCompact;
            if (null != record) {
                date = record.getDate();
                month = record.getMonth();
                day = record.getDay();
                dayOfCycle = record.getDayOfCycle();
                sexResultType = record.getSexResultType();
                mucusResultType = record.getMucusResultType();
                lhResultType = record.getLhResultType();
                hcgResultType = record.getHcgResultType();
                hcgOtherResultType = record.getHcgOtherResultType();
                bUltraResultType = record.getbUltraResultType();
                temperature = record.getTemperature();
                periodType = record.getPeriodType();
                periodAchieveConfirm = record.getPeriodAchieveConfirm();
                homePageOvulation = record.getHomePageOvulation();
                abnormal = record.getCondition() != 0;
                forecast = record.isForecast();
                ratioResult = record.getRatioResult();
                ratioJxResult = record.getRatioJxResult();
                ratioLhBoxResult = record.getRatioLhBoxResult();
                ratioHcgResult = record.getRatioHcgResult();
                ratioHcgMulCardResult = record.getRatioHcgMulCardResult();
                ratioHcgBoxJjResult = record.getRatioHcgBoxJjResult();
                ratioFshBoxJjResult = record.getRatioFshBoxJjResult();
                ratioHcgBoxLdResult = record.getRatioHcgBoxLdResult();
                ratioHcgOtherResult = record.getRatioHcgOtherResult();
                lhResult = record.getLhResult();
                ratioOtherResult = record.getRatioOtherResult();
                bUltraValue = record.getbUltraValueResult();
                if (record.getRatioPeakResult()) {
                    ratioPeakValue = record.getRatioResult();
                }
                if (record.getRatioJxPeakResult()) {
                    ratioJxPeakValue = record.getRatioJxResult();
                }
                if (record.isRatioLhBoxPeakResult()) {
                    ratioLhBoxPeakValue = record.getRatioLhBoxResult();
                }
                if (record.getLhPeakResult()) {
                    lhPeakValue = record.getLhResult();
                }
                if (record.isRatioOtherPeakResult()) {
                    ratioOtherPeakValue = record.getRatioOtherResult();
                }
                blood = record.isBlood();
            }
        }

        /**
         * Equality is purely positional: left and top must match within Utils.FLOAT_EPSILON,
         * whatever data the cells hold. The compact LH drawing relies on this through
         * ArrayList.indexOf.
         */
        @Override
        public boolean equals(@Nullable Object obj) {
            if (obj == null) {
                return false;
            }
            if (obj instanceof ChartCell) {
                ChartCell info = (ChartCell) obj;
                if (Math.abs(info.left - left) > Utils.FLOAT_EPSILON) {
                    return false;
                }
                return !(Math.abs(info.top - top) > Utils.FLOAT_EPSILON);
            } else {
                return false;
            }
        }
    }

    /**
     * 解析每日记录
     */
    private void parseRecords(JSONArray dayRecordsJson) throws JSONException {
        // Rebuilds records from scratch. buildDayRecords writes days from endDate backward, so
        // walking the array from its last element makes records chronological, with records[0] on
        // startDate. drawHeader's range label and the grid's column order depend on that order.
        records = new ArrayList<>();
        for (int i = dayRecordsJson.length() - 1; i >= 0; i--) {
            DailyRecord record = new DailyRecord();
            JSONObject json = dayRecordsJson.getJSONObject(i);
            String date = json.getString("date");
            // The date must carry the year at characters 0–3, the month at 5–6 and the day at 8–9.
            // A shorter string throws StringIndexOutOfBoundsException and aborts the render.
            String year = date.substring(0, 4);
            String month = date.substring(5, 7);
            String day = date.substring(8, 10);
            record.setDate(date);
            record.setYear(Integer.parseInt(year));
            record.setMonth(Integer.parseInt(month));
            record.setDay(Integer.parseInt(day));
            // getDouble also parses the string form that buildDayRecords stores for temperature. A
            // missing key makes any of these getters throw JSONException, which renderChart passes
            // to its caller.
            record.setTemperature(json.getDouble("temperature"));
            record.setPeriodType(json.getString("periodType"));
            record.setHadSex(json.getInt("hadSex"));
            record.setCondition(json.getInt("condition"));
            record.setIsYjqStart(json.getBoolean("isYjqStart"));
            record.setSick(json.getBoolean("isSick"));
            record.setDrunk(json.getBoolean("isDrunk"));
            record.setLongTrip(json.getBoolean("isLongTrip"));
            record.setLostSleep(json.getBoolean("isLostSleep"));
            record.setFever(json.getBoolean("isFever"));
            record.setNonMensesBlood(json.getBoolean("isNonMensesBlood"));
            record.setDizzy(json.getBoolean("isDizzy"));
            record.setBackAche(json.getBoolean("isBackAche"));
            record.setAnxious(json.getBoolean("isAnxious"));
            record.setBellyAche(json.getBoolean("isBellyAche"));
            record.setHeadache(json.getBoolean("isHeadache"));
            record.setBreastAche(json.getBoolean("isBreastAche"));
            record.setBodyAche(json.getBoolean("isBodyAche"));
            record.setMeasureLate(json.getBoolean("isMeasureLate"));
            record.setJetLag(json.getBoolean("isJetLag"));
            record.setHolidayOutofLife(json.getBoolean("isHolidayOutofLife"));
            record.setWeatherChange(json.getBoolean("isWeatherChange"));
            record.setBigPressure(json.getBoolean("isBigPressure"));
            record.setTooExcited(json.getBoolean("isTooExcited"));
            record.setMucusResultType(json.getInt("mucusResultType"));
            record.setSexResultType(json.getInt("sexResultType"));
            record.setLhResultType(json.getInt("lhResultType"));
            record.setHcgResultType(json.getInt("hcgResultType"));
            record.setHcgOtherResultType(json.getInt("hcgOtherResultType"));
            record.setbUltraResultType(json.getInt("bUltraResultType"));
            record.setDayOfCycle(json.getInt("dayOfCycle"));
            record.setPeriodAchieveConfirm(json.getInt("periodAchieveConfirm"));
            record.setHomePageOvulation(json.getInt("homePageOvulation"));
            record.setForecast(json.getBoolean("isForecast"));
            record.setRatioResult(json.getDouble("ratioResult"));
            record.setRatioJxResult(json.getDouble("ratioJxResult"));
            record.setRatioLhBoxResult(json.getDouble("ratioLhBoxResult"));
            record.setRatioHcgResult(json.getDouble("ratioHcgResult"));
            record.setRatioHcgMulCardResult(json.getDouble("ratioHcgMulCardResult"));
            record.setRatioHcgBoxJjResult(json.getDouble("ratioHcgBoxJjResult"));
            record.setRatioFshBoxJjResult(json.getDouble("ratioFshBoxJjResult"));
            record.setRatioHcgBoxLdResult(json.getDouble("ratioHcgBoxLdResult"));
            record.setRatioHcgOtherResult(json.getDouble("ratioHcgOtherResult"));
            record.setLhResult(json.getDouble("lhResult"));
            record.setRatioOtherResult(json.getDouble("ratioOtherResult"));
            record.setbUltraValueResult(json.getDouble("bUltraValueResult"));
            record.setRatioPeakResult(json.getBoolean("ratioPeakResult"));
            record.setRatioJxPeakResult(json.getBoolean("ratioJxPeakResult"));
            record.setRatioLhBoxPeakResult(json.getBoolean("ratioLhBoxPeakResult"));
            record.setLhPeakResult(json.getBoolean("lhPeakResult"));
            record.setRatioOtherPeakResult(json.getBoolean("ratioOtherPeakResult"));
            record.setBlood(json.getBoolean("isBlood"));
            records.add(record);
        }
    }

    /**
     * 绘制表头
     */
    private void drawHeader() {
        // Clears the whole bitmap to white before anything else is drawn, so drawHeader must be
        // the first drawing step.
        canvas.drawColor(Color.WHITE);
        titlePaint.setAntiAlias(true);
        titlePaint.setColor(Color.parseColor("#444444"));
        titlePaint.setTextSize(DisplayUtils.sp2px(context, 18));
        titlePaint.setFakeBoldText(true);
        String title = context.getString(R.string.shecare_bbt_chart_title);
        if (!TextUtils.isEmpty(title)) {
            float titleWidth = titlePaint.measureText(title);
            float x = (chartWidth - titleWidth) / 2;
            // The compound assignment moves the cursor 100 px down and uses the result as the
            // title baseline. When the title string is empty the cursor does not move, and
            // everything below shifts 100 px up.
            canvas.drawText(title, x, currentY += 100, titlePaint);
        }

        // The logo is drawn at its own decoded pixel size. The next assignment both advances
        // currentY by 20 and marks the logo's top edge.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.draw_chart_logo);
        int topY = currentY += 20;
        if (chartBitmap != null) {
            Rect src = new Rect(chartLeft, topY, chartLeft + bitmap.getWidth(), topY + bitmap.getHeight());
            canvas.drawBitmap(bitmap, null, src, null);
            String WEB_URL = "www.bbtchart.example";
            if (!TextUtils.isEmpty(WEB_URL)) {
                titlePaint.setFakeBoldText(false);
                titlePaint.setTextSize(DisplayUtils.sp2px(context, 10));
                canvas.drawText(WEB_URL, chartLeft + bitmap.getWidth() + 20, currentY + (bitmap.getHeight()) - 5, titlePaint);
            }
            if (records != null && !records.isEmpty()) {
                titlePaint.setTextSize(DisplayUtils.sp2px(context, 12));
                titlePaint.setFakeBoldText(false);
                // The range label uses the first and last parsed records, which are the startDate
                // and endDate days because records are chronological.
                String text = context.getString(R.string.datef) + DateUtils2.getDateTimeStr2bitZHOrOtherYMDShort(DateUtils2.getDateToSencond(records.get(0).getDate())) + "  -  " + DateUtils2.getDateTimeStr2bitZHOrOtherYMDShort(DateUtils2.getDateToSencond(records.get(records.size() - 1).getDate()));
                float textWidth = titlePaint.measureText(text);
                // Right-aligned so that the text ends chartRight pixels from the bitmap's right
                // edge.
                float textX = chartWidth - textWidth - chartRight;
                canvas.drawText(text, textX, currentY + (bitmap.getHeight()) - 5, titlePaint);
            }
        }
        // Leaves 110 px for the logo row; the legend baseline sits 5 px below the new cursor.
        currentY += 110;

        // Default legend: the first pregStart (5) entries are colored dots using legendColors[a],
        // and the rest are icons using legendDrawIds[a − pregStart]. 12 texts need 7 icon ids,
        // which is how many this array holds.
        String[] legendTexts = {context.getString(R.string.menstruation),
                context.getString(R.string.forecast_menstruation),
                context.getString(R.string.dangerous),
                context.getString(R.string.forecast_ovulation_day),
                context.getString(R.string.ovulation_day),
                context.getString(R.string.chart_bbt),
                context.getString(R.string.lh_content_cycle_tc),
                context.getString(R.string.paper_box_lh_title),
                context.getString(R.string.paper_box_fsh_title),
                context.getString(R.string.lh_content_cycle_tc_other),
                context.getString(R.string.record_ovulation_test_result_peak),
                context.getString(R.string.bbt_cover_line)
        };

        Integer[] legendColors = {
                colorPinkAlpha,
                colorRedFaint,
                colorBlueFaint,
                colorBlueDim,
                colorBlueMid,
                colorPinkAlpha,
                colorRedFaint,
                colorBlueFaint,
                colorBlueDim,
                colorBlueMid
        };
        int[] legendDrawIds = {
                R.drawable.chart_page_ic_bbt,
                R.drawable.chart_page_ic_ratio,
                R.drawable.chart_page_ic_paper_box_lh,
                R.drawable.chart_page_ic_paper_box_fsh,
                R.drawable.chart_page_ic_other,
                R.drawable.chart_page_ic_bbt_peak,
                R.drawable.bbt_cover_line
        };
        int pregStart = 5;

        // Status 1 keeps only the five dot entries, so no icon id is read.
        if (UserInfoManager.getInstance().getStatus() == 1) {
            legendTexts = new String[]{
                    context.getString(R.string.menstruation),
                    context.getString(R.string.forecast_menstruation),
                    context.getString(R.string.danger),
                    context.getString(R.string.forecast_ovulation_day),
                    context.getString(R.string.ovulation_day)
            };
        }
        // Status 3 (the same test that sets isHcgMode) switches to 9 entries: 4 dots in
        // colorPinkAlpha and the three purple fills, then 5 icons, with pregStart set to 4.
        if (UserInfoManager.getInstance().getStatus() == 3) {
            legendTexts = new String[]{
                    context.getString(R.string.menstruation),
                    context.getString(R.string.pre_product_start),
                    context.getString(R.string.pre_product_middle),
                    context.getString(R.string.pre_product_later),
                    context.getString(R.string.paper_box_hcg_title),
                    context.getString(R.string.paper_box_hcg_ld_title),
                    context.getString(R.string.paper_ratio_hcg_title),
                    context.getString(R.string.paper_ratio_hcg_mul_card_title),
                    context.getString(R.string.paper_ratio_hcg_other_title),
            };
            legendColors = new Integer[]{
                    colorPinkAlpha,
                    colorPurpleGlow,
                    colorPurpleMid,
                    colorPurpleSoft

            };
            legendDrawIds = new int[]{
                    R.drawable.chart_page_ic_paper_box_hcg,
                    R.drawable.chart_page_ic_paper_box_hcg_ld,
                    R.drawable.chart_page_ic_hcg,
                    R.drawable.chart_page_ic_hcg_mul_card,
                    R.drawable.chart_page_ic_hcg_other
            };
            pregStart = 4;
        }
        //图例绘制偏移
        int offsetX = 5;
        int space = 20;

        //文字基线偏移
        titlePaint.setTextSize(DensityUtils.sp2px(context, 10));
        Paint.FontMetricsInt fontMetrics = titlePaint.getFontMetricsInt();
        // ~ascent equals −ascent − 1. For example, ascent −28, descent 7 and bottom 8 give 27 − 1
        // = 26. Half of this value is subtracted from icon and dot positions to center them on the
        // text's visible middle instead of its baseline.
        int titleBaseline = ~fontMetrics.ascent - (fontMetrics.bottom - fontMetrics.descent);

        // x is the running left edge of the next legend entry and y is its baseline. Both reset to
        // the left margin when an icon entry wraps.
        float x = chartLeft + offsetX;
        float y = currentY + offsetX;
        int drawWidth = space;
        int legendCount = legendTexts.length;
        for (int a = 0; a < legendCount; a++) {
            String label = legendTexts[a];
            float textWidth = titlePaint.measureText(label);
            float itemX;

            // 从第pregStart项开始使用图标
            if (a >= pregStart) {
                // Icon entries start 10 px left of x, pulling the icon toward the previous label.
                itemX = x - space + 10;
                int resId = legendDrawIds[a - pregStart];
                Bitmap itemBitmap = BitmapFactory.decodeResource(context.getResources(), resId);
                // decodeResource returns null when a resource cannot be decoded as a bitmap, as
                // with vector or shape drawables. Such a drawable is rendered into a 20 dp × 2 dp
                // bitmap instead, giving a thin line swatch.
                if (itemBitmap == null) {
                    Drawable drawable = context.getResources().getDrawable(resId);
                    if (drawable != null) {
                        itemBitmap = Bitmap.createBitmap(DensityUtils.dip2px(context, 20), DensityUtils.dip2px(context, 2), Bitmap.Config.ARGB_8888);
                        Canvas drawableCanvas = new Canvas(itemBitmap);
                        drawable.setBounds(0, 0, itemBitmap.getWidth(), itemBitmap.getHeight());
                        drawable.draw(drawableCanvas);
                        int drawHeight = itemBitmap.getHeight();
                        drawWidth = itemBitmap.getWidth();

                        //宽度计算判断换行
                        if (itemX + drawWidth + 10 + textWidth > chartWidth) {
                            currentY += 40;
                            x = chartLeft + offsetX;
                            y = currentY + offsetX;
                            itemX = x - space + 10;
                        }

                        Rect src = new Rect((int) itemX, (int) (y - drawHeight / 2 - offsetX) - titleBaseline / 2, (int) itemX + drawWidth, drawHeight + (int) (y - drawHeight / 2 - offsetX) - titleBaseline / 2);
                        canvas.drawBitmap(itemBitmap, null, src, bitmapPaint);
                    }

                } else {
                    // Bitmap icons are scaled to the 20 px space height while keeping their aspect
                    // ratio, e.g. a 40 × 60 icon is drawn at 20 × 30.
                    drawWidth = (int) (space * 1f / itemBitmap.getHeight() * itemBitmap.getWidth());

                    //宽度计算判断换行
                    if (itemX + drawWidth + 10 + textWidth > chartWidth) {
                        currentY += 40;
                        x = chartLeft + offsetX;
                        y = currentY + offsetX;
                        itemX = x - space + 10;
                    }

                    Rect src = new Rect((int) itemX, (int) (y - space / 2) - titleBaseline / 2, (int) itemX + drawWidth, space + (int) (y - space / 2) - titleBaseline / 2);
                    canvas.drawBitmap(itemBitmap, null, src, bitmapPaint);
                }
                // The label starts 10 px after the icon's right edge.
                itemX = itemX + drawWidth + 10;
            } else {
                int color = legendColors[a];
                titlePaint.setColor(color);
                // Dots have a 10 px radius centered on x, and their label starts space px to the
                // right. Dot entries never wrap.
                canvas.drawCircle(x, y - titleBaseline / 2, 10, titlePaint);
                itemX = x + space;
            }
            // The color is reset because the dot branch leaves titlePaint tinted.
            titlePaint.setColor(Color.parseColor("#444444"));
            canvas.drawText(label, itemX, y, titlePaint);

            // The next entry starts space px after this label's end.
            x = itemX + space + textWidth;
        }
    }


    /**
     * 绘制体温/比值网格
     */
    private void drawGrid() {

        // gridStartY keeps the cursor's entry value while currentY moves 10 px, and the grid
        // itself starts 50 px below the entry value. Example: with currentY 230, the grid top is
        // 280 and currentY ends at 240 + 700 = 940, which is 40 px above the grid's bottom edge at
        // 980.
        int gridStartY = currentY;
        currentY = currentY + 10;

        gridStartY += 50;

        float gridLeft = chartLeft;
        float gridTop = gridStartY;

        // leftLabels and temperatures align by index with the 21 rows. Row g's top edge is
        // temperatures[g] and its bottom edge is temperatures[g + 1], so rows are 0.1 degree and
        // 35 px apart. Index 0 holds the column header, not a value.
        String[] leftLabels = new String[]{"BBT", "≥37.4", ".3", ".2", ".1", "37.0", ".9", ".8", ".7", ".6", "36.5", ".4", ".3", ".2", ".1", "36.0", ".9", ".8", ".7", ".6", "≤35.5"};
        double[] temperatures = new double[]{37.5, 37.4, 37.3, 37.2, 37.1, 37.0, 36.9, 36.8, 36.7, 36.6, 36.5, 36.4, 36.3, 36.2, 36.1, 36.0, 35.9, 35.8, 35.7, 35.6, 35.5};
        String[] rightLabels;
        // Status 3 swaps the ratio-side labels for the HCG scale. Only the text changes; cells are
        // placed with the same 0..2 ratio mapping.
        if (isHcgMode) {
            // hcg模式显示T/C HCG
            rightLabels = new String[]{"T/C比值 HCG", "≥1.9  　 　　　 ", "    　160000", " 1.7  　 　　　 ", "    　 80000", " 1.5  　 　　　 ", "    　 40000", " 1.3  　 　　　 ", "    　 20000", " 1.1  　 　　　 ", "    　 10000", " 0.9  　 　　　 ", "    　  2000", " 0.7  　 　　　 ", "    　 　  600", " 0.5 　 　  500", "  　  　 　　　 ", " 0.3 　 　  100", "  　  　 　　　 ", " 0.1  　　　25", "    　 　　　 0"};
        } else {
            // 非hcg模式显示T/C LH
            rightLabels = new String[]{"T/C比值 LH", "≥1.9　≥95", "  　　 　", " 1.7　 　", "  　80", " 1.5　 　", "  　65", " 1.3　 　", "  　45", " 1.1　 　", "  　25", " 0.9　 　", "  　20", " 0.7　 　", "  　15", " 0.5　 　", "  　10", " 0.3　 　", "  　 5", " 0.1　 　", "  　0"};
        }
        // gridWidth equals dayCount × cellWidth because chartWidth was built from the same
        // margins. 20 bands of 35 px give the 700 px height that spans the 21 row edges.
        gridWidth = chartWidth - chartLeft - chartRight;
        gridHeight = cellHeight * 20;
        currentY = (int) (currentY + gridHeight);
        // 21 rows of cells are created although the grid shows 20 bands. The last row has both
        // bounds at 35.5, and its top lies on the grid's bottom line, which gives the lowest
        // temperature a cell to land in.
        int cellNum = 21;
        Logger.i("绘制图表>>>cellNum:" + dayCount * cellNum);

        // 网格单元格
        for (int g = 0; g < cellNum; g++) {
            ChartCell cell;
            double upperBound = temperatures[g];
            // The last row reuses its own value as lower bound instead of reading past the array.
            double lowerBound = temperatures[g + 1 < cellNum ? g + 1 : g];
            for (int row = 0; row < dayCount; row++) {
                cell = new ChartCell();
                cell.left = gridLeft + row * cellWidth;
                cell.top = gridTop + g * cellHeight;
                cell.width = cellWidth;
                cell.height = cellHeight;
                cell.upperBound = upperBound;
                cell.lowerBound = lowerBound;
                // Columns beyond the parsed records exist because dayCount is padded to a minimum;
                // they get no data and stay blank.
                if (row < records.size()) {
                    DailyRecord record = records.get(row);
                    if (record != null) {
                        cell.init(record, isCompact);
                    }
                }
                gridCells.add(cell);
            }
        }

        gridPaint.setAntiAlias(true);
        gridPaint.setColor(Color.parseColor("#E8E8E8"));
        gridPaint.setStrokeWidth(1);

        // 绘制横线
        for (int c = 0; c < cellNum; c++) {
            // Index dayCount × c is the first cell of row c. Each horizontal line runs the full
            // grid width from that cell's top, 21 lines in all, the last one on the bottom edge.
            int index = dayCount * c;
            if (gridCells.isEmpty()) {
                continue;
            }
            ChartCell cell = gridCells.get(index);
            if (cell == null) {
                continue;
            }
            float left = cell.left;
            float top = cell.top;
            float right = left + gridWidth;
            float bottom = top;
            canvas.drawLine(left, top, right, bottom, gridPaint);
        }
        // 绘制竖线
        for (int gc = 0; gc < dayCount; gc++) {
            if (gridCells.isEmpty()) {
                continue;
            }
            ChartCell cell = gridCells.get(gc);
            if (cell == null) {
                continue;
            }
            float left = cell.left;
            float top = cell.top;
            float right = left;
            float bottom = top + gridHeight;
            canvas.drawLine(left, top, right, bottom, gridPaint);

            // 绘制表尾
            if (gc == dayCount - 1) {
                left = left + cellWidth;
                right = left;
                canvas.drawLine(left, top, right, bottom, gridPaint);
            }
        }

        axisPaint.setAntiAlias(true);
        axisPaint.setColor(Color.parseColor("#444444"));
        // A text size of 6 sp is shared by both label columns.
        int textSize = DisplayUtils.sp2px(context, 6);
        axisPaint.setTextSize(textSize);

        // rightLabels holds the ratio scale and is drawn to the left of the grid, right-aligned 20
        // px before chartLeft and 5 px below each row edge.
        for (int m = 0; m < cellNum; m++) {
            int index = dayCount * m;
            if (gridCells.isEmpty()) {
                continue;
            }
            ChartCell cell = gridCells.get(index);
            if (cell == null) {
                continue;
            }
            String label = rightLabels[m];
            float labelWidth = axisPaint.measureText(label);
            float labelX = chartLeft - labelWidth - 20;
            float labelY = cell.top + 5;
            // Row 0 shows the column header instead of a value, followed by short colored strokes
            // in colors also used by the curve paints. The strokes are stacked half a text height
            // apart: three on the left and two on the right in HCG mode, three and three
            // otherwise.
            if (m == 0) {
                if (isHcgMode) {
                    canvas.drawText("T/C比值 HCG", labelX, labelY - 10, axisPaint);
                    float lineW = labelWidth / 2;
                    float lineStartX = labelX + lineW;
                    float lineStartY = labelY - 10 + axisPaint.getTextSize() / 2;
                    float gap = axisPaint.getTextSize();
                    float lineTextWidth = axisPaint.measureText("LH");
                    float lineEndX = labelX - (lineTextWidth * 1.5f) + lineW;
                    float lineEndY = lineStartY;
                    // Only the color changes here; coverPaint's width, stroke style and round cap
                    // come from the entry point.
                    coverPaint.setColor(colorDarkGreen);
                    canvas.drawLine(lineStartX, lineStartY, lineEndX, lineEndY, coverPaint);
                    lineStartY += gap / 2;
                    lineEndY = lineStartY;
                    coverPaint.setColor(colorLime);
                    canvas.drawLine(lineStartX, lineStartY, lineEndX, lineEndY, coverPaint);
                    lineStartY += gap / 2;
                    lineEndY = lineStartY;
                    coverPaint.setColor(colorTempGreen);
                    canvas.drawLine(lineStartX, lineStartY, lineEndX, lineEndY, coverPaint);
                    lineStartX = labelX + labelWidth;
                    lineStartY = labelY - 10 + axisPaint.getTextSize() / 2;
                    lineEndX = labelX + labelWidth - (lineTextWidth * 1.5f);
                    lineEndY = lineStartY;
                    coverPaint.setColor(colorCyan);
                    canvas.drawLine(lineStartX, lineStartY, lineEndX, lineEndY, coverPaint);
                    lineStartY += gap / 2;
                    lineEndY = lineStartY;
                    coverPaint.setColor(colorSage);
                    canvas.drawLine(lineStartX, lineStartY, lineEndX, lineEndY, coverPaint);
                } else {
                    canvas.drawText("T/C比值   ", labelX, labelY - 10, axisPaint);
                    float lineW = labelWidth / 2;
                    float lineStartX = labelX + lineW;
                    float lineStartY = labelY - 10 + axisPaint.getTextSize() / 2;
                    float gap = axisPaint.getTextSize();
                    float lineTextWidth = axisPaint.measureText("LH");
                    float lineEndX = labelX - (lineTextWidth * 1.5f) + lineW;
                    float lineEndY = lineStartY;
                    coverPaint.setColor(colorLhPurple);
                    canvas.drawLine(lineStartX, lineStartY, lineEndX, lineEndY, coverPaint);
                    lineStartY += gap / 2;
                    lineEndY = lineStartY;
                    coverPaint.setColor(colorTempGreen);
                    canvas.drawLine(lineStartX, lineStartY, lineEndX, lineEndY, coverPaint);
                    lineStartY += gap / 2;
                    lineEndY = lineStartY;
                    coverPaint.setColor(colorGrayPurple);
                    canvas.drawLine(lineStartX, lineStartY, lineEndX, lineEndY, coverPaint);
                    lineStartX = labelX + labelWidth;
                    lineStartY = labelY - 10 + axisPaint.getTextSize() / 2;
                    lineEndX = labelX + labelWidth - (lineTextWidth * 1.5f);
                    lineEndY = lineStartY;
                    coverPaint.setColor(colorBlue);
                    canvas.drawLine(lineStartX, lineStartY, lineEndX, lineEndY, coverPaint);
                    lineStartY += gap / 2;
                    lineEndY = lineStartY;
                    coverPaint.setColor(colorAmber);
                    canvas.drawLine(lineStartX, lineStartY, lineEndX, lineEndY, coverPaint);
                    lineStartY += gap / 2;
                    lineEndY = lineStartY;
                    coverPaint.setColor(colorSage);
                    canvas.drawLine(lineStartX, lineStartY, lineEndX, lineEndY, coverPaint);
                }
            } else {
                canvas.drawText(label, labelX, labelY, axisPaint);
            }
        }
        // leftLabels, the temperature scale, is drawn 20 px to the right of the grid's right edge
        // at chartWidth − chartRight.
        for (int h = 0; h < cellNum; h++) {
            int index = h * dayCount;
            if (gridCells.isEmpty()) {
                continue;
            }
            ChartCell cell = gridCells.get(index);
            if (cell == null) {
                continue;
            }
            String label = leftLabels[h];
            float labelWidth = axisPaint.measureText(label);
            float labelX = chartWidth + 20 - chartRight;
            float labelY = cell.top + 5;
            // The header gets one stroke across its middle three quarters (from 1/8 to 7/8 of its
            // width), in the same value as colorMenses, the temperature curve's color.
            if (h == 0) {
                canvas.drawText(label, labelX, labelY - 10, axisPaint);
                float lineY = labelY - 10 + axisPaint.getTextSize() / 2;
                float lineStartX = labelX + labelWidth / 8;
                float lineEndX = labelX + labelWidth * 7 / 8;
                coverPaint.setColor(Color.parseColor("#FF7486"));
                canvas.drawLine(lineStartX, lineY, lineEndX, lineY, coverPaint);
            } else {
                canvas.drawText(label, labelX, labelY, axisPaint);
            }
        }
    }

    /**
     * 绘制日期行
     */
    private void drawDateRow() {
        // The date block starts 52.5 px below the cursor, truncated to int (e.g. 940 → 992). Its
        // grey background spans three cell heights, 105 px.
        currentY = (int) (currentY + 52.5f);
        int dateStartY = currentY;

        dateTextPaint.setAntiAlias(true);
        int textSize = DisplayUtils.sp2px(context, 6);
        dateTextPaint.setTextSize(textSize);
        int textY = dateStartY;
        // 绘制背景
        Paint paint = new Paint();
        paint.setColor(Color.parseColor("#F8F8F8"));
        Rect rect = new Rect(chartLeft, dateStartY, (int) (chartLeft + gridWidth), (int) (dateStartY + cellHeight * 3));
        canvas.drawRect(rect, paint);
        // Only the first dayCount cells of gridCells (temperature row 0) are read; every row holds
        // the same day data in a given column.
        if (!gridCells.isEmpty()) {
            int range = dayCount;
            for (int i = 0; i < range; i++) {
                ChartCell cell = gridCells.get(i);
                if (cell == null) {
                    continue;
                }
                int month = cell.month;
                int day = cell.day;
                String date = cell.date;
                String label = "";

                // 绘制日期行
                if (day == 1) {
                    // The first day of a month shows the month number followed by 月, in blue,
                    // instead of the day. Cells without a record have day 0 and get an empty
                    // label.
                    label = month + "月";
                    dateTextPaint.setColor(Color.parseColor("#68A3FF"));
                } else if (day > 0) {
                    label = String.valueOf(day);
                }
                float textWidth = dateTextPaint.measureText(label);
                float textX = cell.getCenterX() - textWidth / 2;
                // Date baseline: block top + half the text size + one cell height − 5 px, near the
                // bottom of the block's first 35 px band.
                float dateY = textY + textSize / 2 + cellHeight - 5;
                // When the cell's date equals DateUtils2.getSimpleDate(), the label turns pink and
                // a guide icon is centered on the block's top edge. This is skipped on day 1 when
                // isHuaiyunState holds, because another icon below takes that spot.
                if (DateUtils2.getSimpleDate().equals(date) && (!DayUnitDSOutput.isHuaiyunState(cell.periodType) || cell.dayOfCycle != 1)) {
                    dateTextPaint.setColor(Color.parseColor("#FF7486"));
                    canvas.drawText(label, textX, dateY, dateTextPaint);

                    Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.tabbar_button_calendar_normal_guide);
                    int bitmapWidth = bitmap.getWidth();
                    int bitmapHeight = bitmap.getHeight();
                    Rect src = new Rect((int) (cell.getCenterX() - bitmapWidth / 2), dateStartY - bitmapHeight / 2, (int) (cell.getCenterX() - bitmapWidth / 2) + bitmapWidth, dateStartY + bitmapHeight - bitmapHeight / 2);
                    canvas.drawBitmap(bitmap, null, src, bitmapPaint);
                } else {
                    if (!TextUtils.isEmpty(label)) {
                        canvas.drawText(label, textX, dateY, dateTextPaint);
                    }
                }
                // The color is reset for the next cell because the month and highlight branches
                // change it.
                dateTextPaint.setColor(Color.parseColor("#444444"));
                // Row titles are drawn once, alongside the first column.
                if (i == 0) {
                    labelPaint.setAntiAlias(true);
                    labelPaint.setColor(Color.parseColor("#444444"));
                    int dateTextSize = DisplayUtils.sp2px(context, 6);
                    labelPaint.setTextSize(dateTextSize);
                    float dateLabelY = dateStartY + textSize / 2 + cellHeight - 5;
                    String dayLabel = context.getString(R.string.chart_date);
                    String dayOfCycleLabel = context.getString(R.string.chart_day_of_cycle);
                    float labelWidth = labelPaint.measureText(dayOfCycleLabel);
                    // x is measured from the cycle-day title's width, so both row titles start at
                    // the same x however long the date title is.
                    float labelX = chartLeft - labelWidth - 20;
                    canvas.drawText(dayLabel, labelX, dateLabelY, labelPaint);
                }

                // 绘制周期天数行
                int cycleDay = cell.dayOfCycle;
                // Days with a cycle day of 0 or less, including empty columns, show no number.
                if (cycleDay > 0) {
                    String cycleDayText = String.valueOf(cycleDay);
                    // When DayUnitDSOutput.isHuaiyunState is true for the period type, the count
                    // is shown by weeks: whole weeks as the number plus the week string, other
                    // days as +remainder. Examples: 14 → 2 followed by the week string, 15 → +1.
                    if (DayUnitDSOutput.isHuaiyunState(cell.periodType)) {
                        int week = cycleDay / 7;
                        int remainder = cycleDay % 7;
                        if (remainder == 0) {
                            cycleDayText = week + context.getString(R.string.week);
                        } else {
                            cycleDayText = "+" + remainder;
                        }
                        // Day 1 in that state draws the icon centered on the block's top edge, in
                        // the same place the highlight icon would use.
                        if (cycleDay == 1) {
                            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), com.jalnolor.shecare.base.R.drawable.tabbar_button_chart_normal_pregnant);
                            int bitmapWidth = bitmap.getWidth();
                            int bitmapHeight = bitmap.getHeight();
                            Rect src = new Rect((int) (cell.getCenterX() - bitmapWidth / 2), dateStartY - bitmapHeight / 2, (int) (cell.getCenterX() - bitmapWidth / 2) + bitmapWidth, dateStartY + bitmapHeight - bitmapHeight / 2);
                            canvas.drawBitmap(bitmap, null, src, bitmapPaint);
                        }
                    }
                    float cycleTextWidth = dateTextPaint.measureText(cycleDayText);
                    float cycleTextX = cell.getCenterX() - cycleTextWidth / 2;
                    // The cycle-day baseline is 45 px below the date baseline: one more cell
                    // height, plus 5 instead of − 5.
                    float cycleY = textY + textSize / 2 + cellHeight * 2 + 5;
                    canvas.drawText(cycleDayText, cycleTextX, cycleY, dateTextPaint);
                }
                if (i == 0) {
                    labelPaint.setAntiAlias(true);
                    labelPaint.setColor(Color.parseColor("#444444"));
                    int textSizeSmall = DisplayUtils.sp2px(context, 6);
                    labelPaint.setTextSize(textSizeSmall);
                    // textY + 70 + textSize/2 + 5 equals the cycle-day numbers' baseline, so the
                    // title lines up with them.
                    float dateLabelY = textY + 70 + textSize / 2 + 5;
                    String dayOfCycleLabel = context.getString(R.string.chart_day_of_cycle);
                    float dayLabelWidth = labelPaint.measureText(dayOfCycleLabel);
                    float dayLabelX = chartLeft - dayLabelWidth - 20;
                    canvas.drawText(dayOfCycleLabel, dayLabelX, dateLabelY, labelPaint);
                }
            }
        }
    }

    /**
     * 绘制同房、白带、HCG三行
     */
    private void drawIntercourseRows() {
        // Moves 3.5 cell heights (122.5 px) past the date block's top, e.g. 992 → 1114 after the
        // int cast. The three icon rows are each 40 px tall.
        currentY += cellHeight * 3.5f;
        int rowHeight = 40;
        String[] cellLabels = new String[]{context.getString(R.string.chart_intercourse),
                context.getString(R.string.chart_cm),
                context.getString(R.string.chart_hcg)
        };
        // Builds 3 × dayCount cells row-major, like gridCells, so iconCells[row × dayCount + d] is
        // icon row row on day d. Row 0 gets hasSexIcon, row 1 hasLeucorrhea and row 2 hasHcgIcon;
        // these flags decide which icons drawPointLines draws in each row.
        for (int i = 0; i < 3; i++) {
            //三行
            for (int d = 0; d < dayCount; d++) {
                ChartCell cellI = new ChartCell();
                cellI.left = chartLeft + d * cellWidth;
                cellI.top = currentY + i * rowHeight;
                cellI.width = cellWidth;
                cellI.height = rowHeight;
                // Cells past the last record get neither data nor a row flag, so nothing is drawn
                // in them.
                if (d < records.size()) {
                    DailyRecord record = records.get(d);
                    cellI.init(record, isCompact);
                    if (i == 0) {
                        cellI.hasSexIcon = true;
                    } else if (i == 1) {
                        cellI.hasLeucorrhea = true;
                    } else if (i == 2) {
                        cellI.hasHcgIcon = true;
                    }
                }
                iconCells.add(cellI);
            }
        }

        // Horizontal edges: one at the top of each row, plus the bottom of the last row, four
        // lines across the grid width in all.
        for (int b = 0; b < 3; b++) {
            //每行第一个单元格
            int index = b * dayCount;
            if (iconCells.isEmpty()) {
                continue;
            }
            ChartCell cell = iconCells.get(index);
            if (cell == null) {
                continue;
            }
            float left = cell.left;
            float top = cell.top;
            float right = left + gridWidth;
            float bottom = top;
            canvas.drawLine(left, top, right, bottom, gridPaint);

            // 绘制表尾
            if (b == 2) {
                top = top + rowHeight;
                canvas.drawLine(left, top, right, top, gridPaint);
            }
        }
        // 绘制格子
        for (int c = 0; c < dayCount; c++) {
            // Vertical edges run through all three rows (120 px), starting from the first row's
            // cells, with a closing line after the last column.
            if (iconCells.isEmpty()) {
                continue;
            }
            ChartCell cell = iconCells.get(c);
            if (cell == null) {
                continue;
            }
            float left = cell.left;
            float right = left;
            float top = cell.top;
            float bottom = top + rowHeight * 3;
            canvas.drawLine(left, top, right, bottom, gridPaint);

            // 绘制表尾
            if (c == dayCount - 1) {
                left = left + cellWidth;
                right = left;
                canvas.drawLine(left, top, right, bottom, gridPaint);
            }
        }

        rowLabelPaint.setAntiAlias(true);
        rowLabelPaint.setColor(Color.parseColor("#444444"));
        int textSize = DisplayUtils.sp2px(context, 6);
        rowLabelPaint.setTextSize(textSize);
        // Row titles are right-aligned 20 px before chartLeft, like the grid labels.
        for (int s = 0; s < 3; s++) {
            //每行第一个单元格
            int index = s * dayCount;
            if (iconCells.isEmpty()) {
                continue;
            }
            ChartCell cell = iconCells.get(index);
            if (cell == null) {
                continue;
            }
            String label = cellLabels[s];
            float labelWidth = rowLabelPaint.measureText(label);
            float labelX = chartLeft - labelWidth - 20;
            // The title baseline is the row's vertical center plus half the text size, which
            // roughly centers the text in the 40 px row.
            float labelY = cell.getCenterY() + textSize / 2;
            canvas.drawText(label, labelX, labelY, rowLabelPaint);
        }
        // Advances past the three rows, e.g. 1114 → 1234.
        currentY += rowHeight * 3;
    }

    /**
     * 绘制底部图例
     */
    private void drawLegendIcons() {

        currentY += 60;

        int y1 = currentY;
        int y2 = currentY + 50;
        int y3 = currentY + 100;
        int size = 25;
        String elasticTitle = context.getString(R.string.b_ultra_test_title);

        String eggSinusTitle = context.getString(R.string.curve_mode_egg_elastic_sinus_title);
        Bitmap eggSinus = BitmapFactory.decodeResource(context.getResources(), R.drawable.curve_mode_egg_5);

        String eggAdvTitle = context.getString(R.string.curve_mode_egg_elastic_sinus_title);
        Bitmap eggAdv = BitmapFactory.decodeResource(context.getResources(), R.drawable.curve_mode_egg_5_10);

        String eggBestTitle = context.getString(R.string.curve_mode_egg_elastic_advantage_title);
        Bitmap eggBest = BitmapFactory.decodeResource(context.getResources(), R.drawable.curve_mode_egg_10_18);

        String eggMatureTitle = context.getString(R.string.curve_mode_egg_elastic_mature_title);
        Bitmap eggMature = BitmapFactory.decodeResource(context.getResources(), R.drawable.curve_mode_egg_18);

        String eggOvTitle = context.getString(R.string.curve_mode_egg_elastic_ov_title);
        Bitmap eggOv = BitmapFactory.decodeResource(context.getResources(), R.drawable.curve_mode_egg_ov);

        // Four groups start at chartLeft plus 0, 340, 640 and 940 px. Second-column items sit 110
        // px (first group) or 100 px to the right. Only the first item of each group draws the
        // group title.
        int x = chartLeft;
        // 绘制第一组图标和文字
        drawLegendItem(true, elasticTitle, eggSinusTitle, eggSinus, x, y1, size, size);
        drawLegendItem(false, elasticTitle, eggAdvTitle, eggAdv, (int) (x + 1.1f * 100), y1, size, size);
        drawLegendItem(false, elasticTitle, eggMatureTitle, eggMature, x, y2, size, size);

        drawLegendItem(false, elasticTitle, eggOvTitle, eggOv, (int) (x + 1.1f * 100), y2, size, size);
        drawLegendItem(false, elasticTitle, eggBestTitle, eggBest, x, y3, size, size);

        String leucorrhe = context.getString(R.string.mucust_title);
        String dry = context.getString(R.string.dry);
        Bitmap bitmapDry = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_leucorrhea_dry);

        String wet = context.getString(R.string.wet);
        Bitmap bitmapWet = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_leucorrhea_moist);

        String ropiness = context.getString(R.string.sticky);
        Bitmap bitmapRopiness = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_leucorrhea_ropiness);

        String waterSample = context.getString(R.string.eggwhite);
        Bitmap bitmapWaterSample = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_leucorrhea_water_sample);

        x = (int) (chartLeft + 3.4f * 100);
        // 绘制第二组图标和文字
        drawLegendItem(true, leucorrhe, dry, bitmapDry, x, y1, size, size);
        drawLegendItem(false, leucorrhe, wet, bitmapWet, (int) x + 100, y1, size, size);
        drawLegendItem(false, leucorrhe, ropiness, bitmapRopiness, (int) x, y2, size, size);
        drawLegendItem(false, leucorrhe, waterSample, bitmapWaterSample, (int) x + 100, y2, size, size);

        String fuck = context.getString(R.string.fuck_title);
        String contraceptive = context.getString(R.string.intercourse_none);
        Bitmap bitmapContraceptive = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_sex_no_measures);

        String condom = context.getString(R.string.male_condom);
        Bitmap bitmapCondom = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_sex_condom);

        String nature = context.getString(R.string.pills);
        Bitmap bitmapNature = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_sex_contraceptive);

        String interOth = context.getString(R.string.intercourse_others);
        Bitmap bitmapInterOth = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_sex_other_measures);

        String inter = context.getString(R.string.intercourse_help);
        Bitmap bitmapInter = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_sex_help_measures_big);

        x = (int) (chartLeft + 6.4f * 100);
        // 绘制第三组图标和文字
        drawLegendItem(true, fuck, contraceptive, bitmapContraceptive, x, y1, size, size);
        drawLegendItem(false, fuck, condom, bitmapCondom, (int) x + 100, y1, size, size);
        drawLegendItem(false, fuck, nature, bitmapNature, x, y2, size, size);
        drawLegendItem(false, fuck, interOth, bitmapInterOth, (int) x + 100, y2, size, size);
        drawLegendItem(false, fuck, inter, bitmapInter, x, y3, size, size);

        // HCG试纸状态
        String hcgTStatus = context.getString(R.string.strip_neg);
        String hcgYStatus = context.getString(R.string.strip_pos);
        String hcgTitle = context.getString(R.string.hcg_title);

        Bitmap hcgTBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_hcg_feminine);
        Bitmap hcgYBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_hcg_positive);
        x = (int) (100 * 9.4) + chartLeft;
        // 绘制第四组图标和文字
        drawLegendItem(true, hcgTitle, hcgTStatus, hcgTBitmap, x, y1, size, size);
        drawLegendItem(false, hcgTitle, hcgYStatus, hcgYBitmap, x, y2, size, size);


    }

    /**
     * Draws an icon scaled to drawWidth × drawHeight followed by its description on baseline y.
     * The title is drawn only when isTextAtDefaultYAxis is true, but its width is always measured,
     * so untitled items in the same column leave the same blank space and their icons line up with
     * the titled item's. The icon is vertically centered with the half-baseline offset used in
     * drawHeader.
     */
    private void drawLegendItem(boolean isTextAtDefaultYAxis, String texts, String describe, Bitmap bitmap, int x, int y, int drawWidth, int drawHeight) {

        float textWidth = rowLabelPaint.measureText(texts);
        if (isTextAtDefaultYAxis) {
            canvas.drawText(texts, x, y, rowLabelPaint);
        }

        Paint.FontMetricsInt fontMetrics = rowLabelPaint.getFontMetricsInt();
        int titleBaseline = ~fontMetrics.ascent - (fontMetrics.bottom - fontMetrics.descent);
        int iconLeft = (int) (x + textWidth + 20);
        int iconTop = y - titleBaseline / 2 - drawHeight / 2;
        int iconRight = drawWidth + iconLeft;
        Rect src = new Rect(iconLeft, iconTop, iconRight, drawHeight + iconTop);
        canvas.drawBitmap(bitmap, null, src, bitmapPaint);
        canvas.drawText(describe, iconRight + 10, y, rowLabelPaint);
    }

    /**
     * Paints column fills for each day's period type, then sorts every qualifying grid cell into
     * per-cycle point lists for each series. It then draws the temperature, ratio, LH, HCG-family,
     * FSH, other and bUltra curves, the cover lines and the three icon rows. The is* checks clamp
     * values in place, so grouping must precede the drawing that reads get*Y. It sets hasBbt and
     * hasRatio, which drawQrFooter reads afterwards.
     */
    private void drawPointLines() {
        menstruationPaint.setColor(colorMenses);
        menstruationPaint.setStrokeWidth(2);
        menstruationPaint.setAntiAlias(true);
        menstruationPaint.setStyle(Paint.Style.FILL);

        ratioPaint.setColor(colorLhPurple);
        ratioPaint.setStrokeWidth(2);
        ratioPaint.setAntiAlias(true);
        ratioPaint.setStyle(Paint.Style.FILL);

        jxPaint.setColor(colorOvulation);
        jxPaint.setStrokeWidth(2);
        jxPaint.setAntiAlias(true);
        jxPaint.setStyle(Paint.Style.FILL);

        hcgPaint.setColor(colorTempGreen);
        hcgPaint.setStrokeWidth(2);
        hcgPaint.setAntiAlias(true);
        hcgPaint.setStyle(Paint.Style.FILL);

        hcgOtherPaint.setColor(colorSage);
        hcgOtherPaint.setStrokeWidth(2);
        hcgOtherPaint.setAntiAlias(true);
        hcgOtherPaint.setStyle(Paint.Style.FILL);

        hcgMulCardPaint.setColor(colorCyan);
        hcgMulCardPaint.setStrokeWidth(2);
        hcgMulCardPaint.setAntiAlias(true);
        hcgMulCardPaint.setStyle(Paint.Style.FILL);

        lhLinePaint.setColor(colorPurpleBright);
        lhLinePaint.setStrokeWidth(2);
        lhLinePaint.setAntiAlias(true);
        lhLinePaint.setStyle(Paint.Style.FILL);

        otherPaint.setColor(colorGrayPurple);
        otherPaint.setStrokeWidth(2);
        otherPaint.setAntiAlias(true);
        otherPaint.setStyle(Paint.Style.FILL);

        ratioLhBoxPaint.setColor(colorBlue);
        ratioLhBoxPaint.setStrokeWidth(2);
        ratioLhBoxPaint.setAntiAlias(true);
        ratioLhBoxPaint.setStyle(Paint.Style.FILL);

        hcgBoxJjPaint.setColor(colorDarkGreen);
        hcgBoxJjPaint.setStrokeWidth(2);
        hcgBoxJjPaint.setAntiAlias(true);
        hcgBoxJjPaint.setStyle(Paint.Style.FILL);

        fshBoxJjPaint.setColor(colorAmber);
        fshBoxJjPaint.setStrokeWidth(2);
        fshBoxJjPaint.setAntiAlias(true);
        fshBoxJjPaint.setStyle(Paint.Style.FILL);

        hcgBoxLdPaint.setColor(colorLime);
        hcgBoxLdPaint.setStrokeWidth(2);
        hcgBoxLdPaint.setAntiAlias(true);
        hcgBoxLdPaint.setStyle(Paint.Style.FILL);

        lhDashPaint.setColor(colorMagenta);
        lhDashPaint.setStrokeWidth(2);
        lhDashPaint.setAntiAlias(true);
        lhDashPaint.setStyle(Paint.Style.FILL);
        // Dashed 10/10 paint used for the bUltra connectors.
        lhDashPaint.setPathEffect(new DashPathEffect(new float[]{10, 10}, 0));

        bbtPaint.setAntiAlias(true);
        bbtPaint.setStyle(Paint.Style.FILL);

        // Each map holds one point list per key: the cycle numbers from cycleData plus keys 0 and
        // 1. A cell joins at most one list per series, so lines never connect points that fall in
        // different cycles.
        Map<Integer, ArrayList<ChartCell>> mensesLineMap = new HashMap<>();
        Map<Integer, ArrayList<ChartCell>> ratioLineMap = new HashMap<>();
        Map<Integer, ArrayList<ChartCell>> jxRatioLineMap = new HashMap<>();
        Map<Integer, ArrayList<ChartCell>> hcgRatioLineMap = new HashMap<>();
        Map<Integer, ArrayList<ChartCell>> hcgMulCardRatioLineMap = new HashMap<>();
        Map<Integer, ArrayList<ChartCell>> hcgOtherRatioLineMap = new HashMap<>();
        Map<Integer, ArrayList<ChartCell>> lhLineMap = new HashMap<>();
        Map<Integer, ArrayList<ChartCell>> otherRatioLineMap = new HashMap<>();
        Map<Integer, ArrayList<ChartCell>> ratioLhBoxLineMap = new HashMap<>();
        Map<Integer, ArrayList<ChartCell>> hcgBoxJjRatioLineMap = new HashMap<>();
        Map<Integer, ArrayList<ChartCell>> fshBoxJjRatioLineMap = new HashMap<>();
        Map<Integer, ArrayList<ChartCell>> hcgBoxLdRatioLineMap = new HashMap<>();
        Map<Integer, ArrayList<ChartCell>> bUltraLineMap = new HashMap<>();
        mensesLineMap.put(0, new ArrayList<ChartCell>());
        // 最早的确认经期开始时间
        long menstruationStartTimestamp = Long.MAX_VALUE;
        // 最晚的周期结束时间
        long lastCycleEnd = 0;
        // 第一个周期的开始时间
        long firstCycleStart = 0;
        // 最后一个周期的开始时间
        long lastCycleStart = 0;
        // Only cycles with a confirmed start above 86400 count here. firstCycle has the earliest
        // confirmed start. lastCycle is the confirmed cycle whose end exceeded the largest end of
        // all earlier cycles in list order. With no such cycle, both start values stay 0, and
        // every dated cell falls into the "on or after lastCycleStart" branch.
        CycleData.CyclesBean firstCycle = null, lastCycle = null;
        for (int c = 0; c < cycleData.getCycles().size(); c++) {
            CycleData.CyclesBean tempCycle = cycleData.getCycles().get(c);
            if (tempCycle.getMenstruationStartConfirm() > 86400L) {
                if (tempCycle.getMenstruationStartConfirm() < menstruationStartTimestamp) {
                    menstruationStartTimestamp = tempCycle.getMenstruationStartConfirm();
                    firstCycle = tempCycle;
                    firstCycleStart = menstruationStartTimestamp;
                }
                if (tempCycle.getCycleEnd() > lastCycleEnd) {
                    lastCycleStart = tempCycle.getMenstruationStartConfirm();
                    lastCycle = tempCycle;
                }
            }
            // lastCycleEnd tracks the end of every cycle, confirmed or not, and is updated after
            // the lastCycle test.
            if (tempCycle.getCycleEnd() > lastCycleEnd) {
                lastCycleEnd = tempCycle.getCycleEnd();
            }
            // Registers an empty list for each cycle number in every series map.
            mensesLineMap.put(tempCycle.getCycleNumber(), new ArrayList<ChartCell>());
            ratioLineMap.put(tempCycle.getCycleNumber(), new ArrayList<ChartCell>());
            jxRatioLineMap.put(tempCycle.getCycleNumber(), new ArrayList<ChartCell>());
            hcgRatioLineMap.put(tempCycle.getCycleNumber(), new ArrayList<ChartCell>());
            hcgMulCardRatioLineMap.put(tempCycle.getCycleNumber(), new ArrayList<ChartCell>());
            hcgOtherRatioLineMap.put(tempCycle.getCycleNumber(), new ArrayList<ChartCell>());
            lhLineMap.put(tempCycle.getCycleNumber(), new ArrayList<ChartCell>());
            otherRatioLineMap.put(tempCycle.getCycleNumber(), new ArrayList<ChartCell>());
            ratioLhBoxLineMap.put(tempCycle.getCycleNumber(), new ArrayList<ChartCell>());
            hcgBoxJjRatioLineMap.put(tempCycle.getCycleNumber(), new ArrayList<ChartCell>());
            fshBoxJjRatioLineMap.put(tempCycle.getCycleNumber(), new ArrayList<ChartCell>());
            hcgBoxLdRatioLineMap.put(tempCycle.getCycleNumber(), new ArrayList<ChartCell>());
            bUltraLineMap.put(tempCycle.getCycleNumber(), new ArrayList<ChartCell>());
        }

        // Keys 0 and 1 are then reset to fresh lists. Key 0 collects points before the first
        // confirmed cycle, or all points when there are no cycles.
        mensesLineMap.put(0, new ArrayList<ChartCell>());
        ratioLineMap.put(0, new ArrayList<ChartCell>());
        jxRatioLineMap.put(0, new ArrayList<ChartCell>());
        hcgRatioLineMap.put(0, new ArrayList<ChartCell>());
        hcgMulCardRatioLineMap.put(0, new ArrayList<ChartCell>());
        hcgOtherRatioLineMap.put(0, new ArrayList<ChartCell>());
        lhLineMap.put(0, new ArrayList<ChartCell>());
        otherRatioLineMap.put(0, new ArrayList<ChartCell>());
        ratioLhBoxLineMap.put(0, new ArrayList<ChartCell>());
        hcgBoxJjRatioLineMap.put(0, new ArrayList<ChartCell>());
        fshBoxJjRatioLineMap.put(0, new ArrayList<ChartCell>());
        hcgBoxLdRatioLineMap.put(0, new ArrayList<ChartCell>());
        bUltraLineMap.put(0, new ArrayList<ChartCell>());
        mensesLineMap.put(1, new ArrayList<ChartCell>());
        ratioLineMap.put(1, new ArrayList<ChartCell>());
        jxRatioLineMap.put(1, new ArrayList<ChartCell>());
        hcgRatioLineMap.put(1, new ArrayList<ChartCell>());
        hcgMulCardRatioLineMap.put(1, new ArrayList<ChartCell>());
        hcgOtherRatioLineMap.put(1, new ArrayList<ChartCell>());
        lhLineMap.put(1, new ArrayList<ChartCell>());
        otherRatioLineMap.put(1, new ArrayList<ChartCell>());
        ratioLhBoxLineMap.put(1, new ArrayList<ChartCell>());
        hcgBoxJjRatioLineMap.put(1, new ArrayList<ChartCell>());
        fshBoxJjRatioLineMap.put(1, new ArrayList<ChartCell>());
        hcgBoxLdRatioLineMap.put(1, new ArrayList<ChartCell>());
        bUltraLineMap.put(1, new ArrayList<ChartCell>());

        if (!gridCells.isEmpty()) {
            int len = gridCells.size();
            for (int g = 0; g < len; g++) {
                ChartCell cell = gridCells.get(g);
                // gridCells is row-major, so indices below dayCount are temperature row 0, one per
                // day; only those paint the column fill.
                if (g < dayCount) {
                    boolean skip = false;
                    // Later matches override earlier colors. Any match sets skip, which here means
                    // "fill this column". Each fill spans gridHeight from the grid top and is
                    // drawn over the grid lines but before any curve, so the curves stay on top.
                    if ("yjq".equals(cell.periodType)) {
                        if (cell.periodAchieveConfirm > 0) {
                            bbtPaint.setColor(colorPinkAlpha);
                        } else {
                            bbtPaint.setColor(colorRedFaint);
                        }
                        skip = true;
                    }
                    if ("plq".equals(cell.periodType)) {
                        if (cell.forecast) {
                            bbtPaint.setColor(colorBlueFaint);
                        } else {
                            bbtPaint.setColor(colorBlueFaint);
                        }
                        skip = true;
                    }
                    if ("wxq".equals(cell.periodType)) {
                        bbtPaint.setColor(colorBlueFaint);
                        if (cell.homePageOvulation == 0) {
                            bbtPaint.setColor(colorBlueMid);
                        }
                        skip = true;
                    }
                    if ("plr".equals(cell.periodType)) {
                        if (cell.forecast) {
                            bbtPaint.setColor(colorBlueDim);
                        } else {
                            bbtPaint.setColor(colorBlueMid);
                        }
                        skip = true;
                    }
                    // 怀孕期状态颜色
                    if ("yq_start".equals(cell.periodType)) {
                        // 孕期开始
                        if (cell.dayOfCycle == 1 && !cell.blood) {
                            bbtPaint.setColor(colorPurpleGlow);
                        } else {
                            bbtPaint.setColor(colorPinkAlpha);
                        }
                        skip = true;
                    }
                    if ("yq_mens".equals(cell.periodType)) {
                        bbtPaint.setColor(colorPinkAlpha);
                        skip = true;
                    }
                    if ("yq_ov".equals(cell.periodType)) {
                        // 排卵日
                        if (cell.forecast) {
                            bbtPaint.setColor(colorBlueDim);
                        } else {
                            bbtPaint.setColor(colorBlueMid);
                        }
                        skip = true;
                    }
                    if ("yq_ov_window".equals(cell.periodType)) {
                        // 排卵期
                        bbtPaint.setColor(colorBlueFaint);
                        skip = true;
                    }
                    if ("yzq".equals(cell.periodType)) {
                        // 孕早期
                        bbtPaint.setColor(colorPurpleGlow);
                        skip = true;
                    }
                    if ("ymq".equals(cell.periodType)) {
                        // 孕中期
                        bbtPaint.setColor(colorPurpleMid);
                        skip = true;
                    }
                    if ("ywq".equals(cell.periodType) || "yq_end".equals(cell.periodType)) {
                        // 孕晚期
                        bbtPaint.setColor(colorPurpleSoft);
                        skip = true;
                    }
                    if (skip) {
                        canvas.drawRect(cell.left, cell.top, cell.left + cellWidth, (int) (cell.top + gridHeight), bbtPaint);
                    }
                }
                // Every cell is tested, not just row 0; only the row or rows bounding the value
                // pass.
                if (cell.isBBT()) {
                    hasBbt = true;
                    long dateMillis = DateUtils2.getStringToDate(cell.date);
                    // Routing, repeated for each series: with no cycles, a point goes to key 0;
                    // before firstCycleStart, also key 0; on or after lastCycleStart, key size −
                    // 1, which is the highest cycle number when cycle numbers run 1..n. Otherwise
                    // it goes to the first cycle in list order whose end is not before the date
                    // and whose confirmed start (or, when unconfirmed, forecast start above 86400)
                    // is not after it. A date that matches none of these is dropped.
                    if (cycleData.getCycles() == null || cycleData.getCycles().size() <= 0) {
                        if (!mensesLineMap.containsKey(0)) {
                            mensesLineMap.put(0, new ArrayList<ChartCell>());
                        }
                        mensesLineMap.get(0).add(cell);
                    } else {
                        if (dateMillis < firstCycleStart) {
                            mensesLineMap.get(0).add(cell);
                        } else if (dateMillis >= lastCycleStart) {
                            mensesLineMap.get(mensesLineMap.size() - 1).add(cell);
                        } else {
                            for (int n = 0; n < cycleData.getCycles().size(); n++) {
                                CycleData.CyclesBean tempCycle = cycleData.getCycles().get(n);
                                if (dateMillis <= tempCycle.getCycleEnd()) {
                                    if (tempCycle.getMenstruationStartConfirm() > 86400) {
                                        if (dateMillis >= tempCycle.getMenstruationStartConfirm()) {
                                            if (!mensesLineMap.containsKey(tempCycle.getCycleNumber())) {
                                                mensesLineMap.put(tempCycle.getCycleNumber(), new ArrayList<ChartCell>());
                                            }
                                            mensesLineMap.get(tempCycle.getCycleNumber()).add(cell);
                                            break;
                                        }
                                    } else if (tempCycle.getMenstruationStartForecast() > 86400) {
                                        if (dateMillis >= tempCycle.getMenstruationStartForecast()) {
                                            if (!mensesLineMap.containsKey(tempCycle.getCycleNumber())) {
                                                mensesLineMap.put(tempCycle.getCycleNumber(), new ArrayList<ChartCell>());
                                            }
                                            mensesLineMap.get(tempCycle.getCycleNumber()).add(cell);
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Same routing for the ratio series. In compact mode, LH-dominant cells also land
                // here because isRatio defers to isLh.
                if (cell.isRatio()) {
                    hasRatio = true;
                    long dateMillis = DateUtils2.getStringToDate(cell.date);
                    if (cycleData.getCycles() == null || cycleData.getCycles().size() <= 0) {
                        ratioLineMap.get(0).add(cell);
                    } else {
                        if (dateMillis < firstCycleStart) {
                            ratioLineMap.get(0).add(cell);
                        } else if (dateMillis >= lastCycleStart) {
                            ratioLineMap.get(ratioLineMap.size() - 1).add(cell);
                        } else {
                            for (int n = 0; n < cycleData.getCycles().size(); n++) {
                                CycleData.CyclesBean tempCycle = cycleData.getCycles().get(n);
                                if (dateMillis <= tempCycle.getCycleEnd()) {
                                    if (tempCycle.getMenstruationStartConfirm() > 86400) {
                                        if (dateMillis >= tempCycle.getMenstruationStartConfirm()) {
                                            if (!ratioLineMap.containsKey(tempCycle.getCycleNumber())) {
                                                ratioLineMap.put(tempCycle.getCycleNumber(), new ArrayList<ChartCell>());
                                            }
                                            ratioLineMap.get(tempCycle.getCycleNumber()).add(cell);
                                            break;
                                        }
                                    } else if (tempCycle.getMenstruationStartForecast() > 86400) {
                                        if (dateMillis >= tempCycle.getMenstruationStartForecast()) {
                                            if (!ratioLineMap.containsKey(tempCycle.getCycleNumber())) {
                                                ratioLineMap.put(tempCycle.getCycleNumber(), new ArrayList<ChartCell>());
                                            }
                                            ratioLineMap.get(tempCycle.getCycleNumber()).add(cell);
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Same forward routing for the Jx ratio series.
                if (cell.isJxRatio()) {
                    hasRatio = true;
                    long dateMillis = DateUtils2.getStringToDate(cell.date);
                    if (cycleData.getCycles() == null || cycleData.getCycles().size() <= 0) {
                        jxRatioLineMap.get(0).add(cell);
                    } else {
                        if (dateMillis < firstCycleStart) {
                            jxRatioLineMap.get(0).add(cell);
                        } else if (dateMillis >= lastCycleStart) {
                            jxRatioLineMap.get(jxRatioLineMap.size() - 1).add(cell);
                        } else {
                            for (int n = 0; n < cycleData.getCycles().size(); n++) {
                                CycleData.CyclesBean tempCycle = cycleData.getCycles().get(n);
                                if (dateMillis <= tempCycle.getCycleEnd()) {
                                    if (tempCycle.getMenstruationStartConfirm() > 86400) {
                                        if (dateMillis >= tempCycle.getMenstruationStartConfirm()) {
                                            if (!jxRatioLineMap.containsKey(tempCycle.getCycleNumber())) {
                                                jxRatioLineMap.put(tempCycle.getCycleNumber(), new ArrayList<ChartCell>());
                                            }
                                            jxRatioLineMap.get(tempCycle.getCycleNumber()).add(cell);
                                            break;
                                        }
                                    } else if (tempCycle.getMenstruationStartForecast() > 86400) {
                                        if (dateMillis >= tempCycle.getMenstruationStartForecast()) {
                                            if (!jxRatioLineMap.containsKey(tempCycle.getCycleNumber())) {
                                                jxRatioLineMap.put(tempCycle.getCycleNumber(), new ArrayList<ChartCell>());
                                            }
                                            jxRatioLineMap.get(tempCycle.getCycleNumber()).add(cell);
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Same forward routing for the LhBox ratio series.
                if (cell.isLhBoxRatio()) {
                    hasRatio = true;
                    long dateMillis = DateUtils2.getStringToDate(cell.date);
                    if (cycleData.getCycles() == null || cycleData.getCycles().size() <= 0) {
                        ratioLhBoxLineMap.get(0).add(cell);
                    } else {
                        if (dateMillis < firstCycleStart) {
                            ratioLhBoxLineMap.get(0).add(cell);
                        } else if (dateMillis >= lastCycleStart) {
                            ratioLhBoxLineMap.get(ratioLhBoxLineMap.size() - 1).add(cell);
                        } else {
                            for (int n = 0; n < cycleData.getCycles().size(); n++) {
                                CycleData.CyclesBean tempCycle = cycleData.getCycles().get(n);
                                if (dateMillis <= tempCycle.getCycleEnd()) {
                                    if (tempCycle.getMenstruationStartConfirm() > 86400) {
                                        if (dateMillis >= tempCycle.getMenstruationStartConfirm()) {
                                            if (!ratioLhBoxLineMap.containsKey(tempCycle.getCycleNumber())) {
                                                ratioLhBoxLineMap.put(tempCycle.getCycleNumber(), new ArrayList<ChartCell>());
                                            }
                                            ratioLhBoxLineMap.get(tempCycle.getCycleNumber()).add(cell);
                                            break;
                                        }
                                    } else if (tempCycle.getMenstruationStartForecast() > 86400) {
                                        if (dateMillis >= tempCycle.getMenstruationStartForecast()) {
                                            if (!ratioLhBoxLineMap.containsKey(tempCycle.getCycleNumber())) {
                                                ratioLhBoxLineMap.put(tempCycle.getCycleNumber(), new ArrayList<ChartCell>());
                                            }
                                            ratioLhBoxLineMap.get(tempCycle.getCycleNumber()).add(cell);
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // HCG routing differs. With no cycles, points are kept only when status is 3. The
                // edge ranges need firstCycle or lastCycle to have type 2. The middle search runs
                // from the last cycle backward, and the first matching cycle ends the search even
                // when its type is not 2, which drops the point.
                if (cell.isHcgRatio()) {
                    hasRatio = true;
                    long dateMillis = DateUtils2.getStringToDate(cell.date);
                    if (cycleData.getCycles() == null || cycleData.getCycles().size() <= 0) {
                        if (UserInfoManager.getInstance().getStatus() == 3) {
                            hcgRatioLineMap.get(0).add(cell);
                        }
                    } else {
                        if (dateMillis < firstCycleStart) {
                            // 第一个周期为HCG周期
                            if ((firstCycle != null) && (firstCycle.getType() == 2)) {
                                hcgRatioLineMap.get(0).add(cell);
                            }
                        } else if (dateMillis >= lastCycleStart) {
                            // 最后一个周期为HCG周期
                            if ((lastCycle != null) && (lastCycle.getType() == 2)) {
                                hcgRatioLineMap.get(hcgRatioLineMap.size() - 1).add(cell);
                            }
                        } else {
                            for (int n = cycleData.getCycles().size() - 1; n >= 0; n--) {
                                CycleData.CyclesBean tempCycle = cycleData.getCycles().get(n);
                                if (dateMillis <= tempCycle.getCycleEnd()) {
                                    if (tempCycle.getMenstruationStartConfirm() > 86400) {
                                        if (dateMillis >= tempCycle.getMenstruationStartConfirm()) {
                                            if (tempCycle.getType() == 2) {
                                                if (!hcgRatioLineMap.containsKey(tempCycle.getCycleNumber())) {
                                                    hcgRatioLineMap.put(tempCycle.getCycleNumber(), new ArrayList<ChartCell>());
                                                }
                                                hcgRatioLineMap.get(tempCycle.getCycleNumber()).add(cell);
                                            }
                                            break;
                                        }
                                    } else if (tempCycle.getMenstruationStartForecast() > 86400) {
                                        if (dateMillis >= tempCycle.getMenstruationStartForecast()) {
                                            if (tempCycle.getType() == 2) {
                                                if (!hcgRatioLineMap.containsKey(tempCycle.getCycleNumber())) {
                                                    hcgRatioLineMap.put(tempCycle.getCycleNumber(), new ArrayList<ChartCell>());
                                                }
                                                hcgRatioLineMap.get(tempCycle.getCycleNumber()).add(cell);
                                            }
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Same type-2 routing as the HCG series.
                if (cell.isHcgOtherRatio()) {
                    hasRatio = true;
                    long dateMillis = DateUtils2.getStringToDate(cell.date);
                    if (cycleData.getCycles() == null || cycleData.getCycles().size() <= 0) {
                        if (UserInfoManager.getInstance().getStatus() == 3) {
                            hcgOtherRatioLineMap.get(0).add(cell);
                        }
                    } else {
                        if (dateMillis < firstCycleStart) {
                            // 第一个周期为HCG周期
                            if ((firstCycle != null) && (firstCycle.getType() == 2)) {
                                hcgOtherRatioLineMap.get(0).add(cell);
                            }
                        } else if (dateMillis >= lastCycleStart) {
                            // 最后一个周期为HCG周期
                            if ((lastCycle != null) && (lastCycle.getType() == 2)) {
                                hcgOtherRatioLineMap.get(hcgOtherRatioLineMap.size() - 1).add(cell);
                            }
                        } else {
                            for (int n = cycleData.getCycles().size() - 1; n >= 0; n--) {
                                CycleData.CyclesBean tempCycle = cycleData.getCycles().get(n);
                                if (dateMillis <= tempCycle.getCycleEnd()) {
                                    if (tempCycle.getMenstruationStartConfirm() > 86400) {
                                        if (dateMillis >= tempCycle.getMenstruationStartConfirm()) {
                                            if (tempCycle.getType() == 2) {
                                                if (!hcgOtherRatioLineMap.containsKey(tempCycle.getCycleNumber())) {
                                                    hcgOtherRatioLineMap.put(tempCycle.getCycleNumber(), new ArrayList<ChartCell>());
                                                }
                                                hcgOtherRatioLineMap.get(tempCycle.getCycleNumber()).add(cell);
                                            }
                                            break;
                                        }
                                    } else if (tempCycle.getMenstruationStartForecast() > 86400) {
                                        if (dateMillis >= tempCycle.getMenstruationStartForecast()) {
                                            if (tempCycle.getType() == 2) {
                                                if (!hcgOtherRatioLineMap.containsKey(tempCycle.getCycleNumber())) {
                                                    hcgOtherRatioLineMap.put(tempCycle.getCycleNumber(), new ArrayList<ChartCell>());
                                                }
                                                hcgOtherRatioLineMap.get(tempCycle.getCycleNumber()).add(cell);
                                            }
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Same type-2 routing as the HCG series.
                if (cell.isHcgMulCardRatio()) {
                    hasRatio = true;
                    long dateMillis = DateUtils2.getStringToDate(cell.date);
                    if (cycleData.getCycles() == null || cycleData.getCycles().size() <= 0) {
                        if (UserInfoManager.getInstance().getStatus() == 3) {
                            hcgMulCardRatioLineMap.get(0).add(cell);
                        }
                    } else {
                        if (dateMillis < firstCycleStart) {
                            // 第一个周期为HCG周期
                            if ((firstCycle != null) && (firstCycle.getType() == 2)) {
                                hcgMulCardRatioLineMap.get(0).add(cell);
                            }
                        } else if (dateMillis >= lastCycleStart) {
                            // 最后一个周期为HCG周期
                            if ((lastCycle != null) && (lastCycle.getType() == 2)) {
                                hcgMulCardRatioLineMap.get(hcgMulCardRatioLineMap.size() - 1).add(cell);
                            }
                        } else {
                            for (int n = cycleData.getCycles().size() - 1; n >= 0; n--) {
                                CycleData.CyclesBean tempCycle = cycleData.getCycles().get(n);
                                if (dateMillis <= tempCycle.getCycleEnd()) {
                                    if (tempCycle.getMenstruationStartConfirm() > 86400) {
                                        if (dateMillis >= tempCycle.getMenstruationStartConfirm()) {
                                            if (tempCycle.getType() == 2) {
                                                if (!hcgMulCardRatioLineMap.containsKey(tempCycle.getCycleNumber())) {
                                                    hcgMulCardRatioLineMap.put(tempCycle.getCycleNumber(), new ArrayList<ChartCell>());
                                                }
                                                hcgMulCardRatioLineMap.get(tempCycle.getCycleNumber()).add(cell);
                                            }
                                            break;
                                        }
                                    } else if (tempCycle.getMenstruationStartForecast() > 86400) {
                                        if (dateMillis >= tempCycle.getMenstruationStartForecast()) {
                                            if (tempCycle.getType() == 2) {
                                                if (!hcgMulCardRatioLineMap.containsKey(tempCycle.getCycleNumber())) {
                                                    hcgMulCardRatioLineMap.put(tempCycle.getCycleNumber(), new ArrayList<ChartCell>());
                                                }
                                                hcgMulCardRatioLineMap.get(tempCycle.getCycleNumber()).add(cell);
                                            }
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Same type-2 routing as the HCG series.
                if (cell.isHcgBoxJjRatio()) {
                    hasRatio = true;
                    long dateMillis = DateUtils2.getStringToDate(cell.date);
                    if (cycleData.getCycles() == null || cycleData.getCycles().size() <= 0) {
                        if (UserInfoManager.getInstance().getStatus() == 3) {
                            hcgBoxJjRatioLineMap.get(0).add(cell);
                        }
                    } else {
                        if (dateMillis < firstCycleStart) {
                            // 第一个周期为HCG周期
                            if ((firstCycle != null) && (firstCycle.getType() == 2)) {
                                hcgBoxJjRatioLineMap.get(0).add(cell);
                            }
                        } else if (dateMillis >= lastCycleStart) {
                            // 最后一个周期为HCG周期
                            if ((lastCycle != null) && (lastCycle.getType() == 2)) {
                                hcgBoxJjRatioLineMap.get(hcgBoxJjRatioLineMap.size() - 1).add(cell);
                            }
                        } else {
                            for (int n = cycleData.getCycles().size() - 1; n >= 0; n--) {
                                CycleData.CyclesBean tempCycle = cycleData.getCycles().get(n);
                                if (dateMillis <= tempCycle.getCycleEnd()) {
                                    if (tempCycle.getMenstruationStartConfirm() > 86400) {
                                        if (dateMillis >= tempCycle.getMenstruationStartConfirm()) {
                                            if (tempCycle.getType() == 2) {
                                                if (!hcgBoxJjRatioLineMap.containsKey(tempCycle.getCycleNumber())) {
                                                    hcgBoxJjRatioLineMap.put(tempCycle.getCycleNumber(), new ArrayList<ChartCell>());
                                                }
                                                hcgBoxJjRatioLineMap.get(tempCycle.getCycleNumber()).add(cell);
                                            }
                                            break;
                                        }
                                    } else if (tempCycle.getMenstruationStartForecast() > 86400) {
                                        if (dateMillis >= tempCycle.getMenstruationStartForecast()) {
                                            if (tempCycle.getType() == 2) {
                                                if (!hcgBoxJjRatioLineMap.containsKey(tempCycle.getCycleNumber())) {
                                                    hcgBoxJjRatioLineMap.put(tempCycle.getCycleNumber(), new ArrayList<ChartCell>());
                                                }
                                                hcgBoxJjRatioLineMap.get(tempCycle.getCycleNumber()).add(cell);
                                            }
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // FSH-box routing has no status test. The edge ranges only need firstCycle or
                // lastCycle to exist, and the middle search runs backward like the HCG series but
                // without the type test.
                if (cell.isFshBoxJjRatio()) {
                    hasRatio = true;
                    long dateMillis = DateUtils2.getStringToDate(cell.date);
                    if (cycleData.getCycles() == null || cycleData.getCycles().size() <= 0) {
                        fshBoxJjRatioLineMap.get(0).add(cell);
                    } else {
                        if (dateMillis < firstCycleStart) {
                            if (firstCycle != null) {
                                fshBoxJjRatioLineMap.get(0).add(cell);
                            }
                        } else if (dateMillis >= lastCycleStart) {
                            if (lastCycle != null) {
                                fshBoxJjRatioLineMap.get(fshBoxJjRatioLineMap.size() - 1).add(cell);
                            }
                        } else {
                            for (int n = cycleData.getCycles().size() - 1; n >= 0; n--) {
                                CycleData.CyclesBean tempCycle = cycleData.getCycles().get(n);
                                if (dateMillis <= tempCycle.getCycleEnd()) {
                                    if (tempCycle.getMenstruationStartConfirm() > 86400) {
                                        if (dateMillis >= tempCycle.getMenstruationStartConfirm()) {
                                            if (!fshBoxJjRatioLineMap.containsKey(tempCycle.getCycleNumber())) {
                                                fshBoxJjRatioLineMap.put(tempCycle.getCycleNumber(), new ArrayList<ChartCell>());
                                            }
                                            fshBoxJjRatioLineMap.get(tempCycle.getCycleNumber()).add(cell);
                                            break;
                                        }
                                    } else if (tempCycle.getMenstruationStartForecast() > 86400) {
                                        if (dateMillis >= tempCycle.getMenstruationStartForecast()) {
                                            if (!fshBoxJjRatioLineMap.containsKey(tempCycle.getCycleNumber())) {
                                                fshBoxJjRatioLineMap.put(tempCycle.getCycleNumber(), new ArrayList<ChartCell>());
                                            }
                                            fshBoxJjRatioLineMap.get(tempCycle.getCycleNumber()).add(cell);
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Same type-2 routing as the HCG series.
                if (cell.isHcgBoxLdRatio()) {
                    hasRatio = true;
                    long dateMillis = DateUtils2.getStringToDate(cell.date);
                    if (cycleData.getCycles() == null || cycleData.getCycles().size() <= 0) {
                        if (UserInfoManager.getInstance().getStatus() == 3) {
                            hcgBoxLdRatioLineMap.get(0).add(cell);
                        }
                    } else {
                        if (dateMillis < firstCycleStart) {
                            // 第一个周期为HCG周期
                            if ((firstCycle != null) && (firstCycle.getType() == 2)) {
                                hcgBoxLdRatioLineMap.get(0).add(cell);
                            }
                        } else if (dateMillis >= lastCycleStart) {
                            // 最后一个周期为HCG周期
                            if ((lastCycle != null) && (lastCycle.getType() == 2)) {
                                hcgBoxLdRatioLineMap.get(hcgBoxLdRatioLineMap.size() - 1).add(cell);
                            }
                        } else {
                            for (int n = cycleData.getCycles().size() - 1; n >= 0; n--) {
                                CycleData.CyclesBean tempCycle = cycleData.getCycles().get(n);
                                if (dateMillis <= tempCycle.getCycleEnd()) {
                                    if (tempCycle.getMenstruationStartConfirm() > 86400) {
                                        if (dateMillis >= tempCycle.getMenstruationStartConfirm()) {
                                            if (tempCycle.getType() == 2) {
                                                if (!hcgBoxLdRatioLineMap.containsKey(tempCycle.getCycleNumber())) {
                                                    hcgBoxLdRatioLineMap.put(tempCycle.getCycleNumber(), new ArrayList<ChartCell>());
                                                }
                                                hcgBoxLdRatioLineMap.get(tempCycle.getCycleNumber()).add(cell);
                                            }
                                            break;
                                        }
                                    } else if (tempCycle.getMenstruationStartForecast() > 86400) {
                                        if (dateMillis >= tempCycle.getMenstruationStartForecast()) {
                                            if (tempCycle.getType() == 2) {
                                                if (!hcgBoxLdRatioLineMap.containsKey(tempCycle.getCycleNumber())) {
                                                    hcgBoxLdRatioLineMap.put(tempCycle.getCycleNumber(), new ArrayList<ChartCell>());
                                                }
                                                hcgBoxLdRatioLineMap.get(tempCycle.getCycleNumber()).add(cell);
                                            }
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Same forward routing as the temperature series.
                if (cell.isOtherRatio()) {
                    hasRatio = true;
                    long dateMillis = DateUtils2.getStringToDate(cell.date);
                    if (cycleData.getCycles() == null || cycleData.getCycles().size() <= 0) {
                        otherRatioLineMap.get(0).add(cell);
                    } else {
                        if (dateMillis < firstCycleStart) {
                            otherRatioLineMap.get(0).add(cell);
                        } else if (dateMillis >= lastCycleStart) {
                            otherRatioLineMap.get(otherRatioLineMap.size() - 1).add(cell);
                        } else {
                            for (int n = 0; n < cycleData.getCycles().size(); n++) {
                                CycleData.CyclesBean tempCycle = cycleData.getCycles().get(n);
                                if (dateMillis <= tempCycle.getCycleEnd()) {
                                    if (tempCycle.getMenstruationStartConfirm() > 86400) {
                                        if (dateMillis >= tempCycle.getMenstruationStartConfirm()) {
                                            if (!otherRatioLineMap.containsKey(tempCycle.getCycleNumber())) {
                                                otherRatioLineMap.put(tempCycle.getCycleNumber(), new ArrayList<ChartCell>());
                                            }
                                            otherRatioLineMap.get(tempCycle.getCycleNumber()).add(cell);
                                            break;
                                        }
                                    } else if (tempCycle.getMenstruationStartForecast() > 86400) {
                                        if (dateMillis >= tempCycle.getMenstruationStartForecast()) {
                                            if (!otherRatioLineMap.containsKey(tempCycle.getCycleNumber())) {
                                                otherRatioLineMap.put(tempCycle.getCycleNumber(), new ArrayList<ChartCell>());
                                            }
                                            otherRatioLineMap.get(tempCycle.getCycleNumber()).add(cell);
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // LH points use the forward routing. In compact mode, isLh has already rejected
                // cells whose ratio is higher.
                if (cell.isLh()) {
                    hasRatio = true;
                    long dateMillis = DateUtils2.getStringToDate(cell.date);
                    if (cycleData.getCycles() == null || cycleData.getCycles().size() <= 0) {
                        lhLineMap.get(0).add(cell);
                    } else {
                        if (dateMillis < firstCycleStart) {
                            lhLineMap.get(0).add(cell);
                        } else if (dateMillis >= lastCycleStart) {
                            lhLineMap.get(lhLineMap.size() - 1).add(cell);
                        } else {
                            for (int n = 0; n < cycleData.getCycles().size(); n++) {
                                CycleData.CyclesBean tempCycle = cycleData.getCycles().get(n);
                                if (dateMillis <= tempCycle.getCycleEnd()) {
                                    if (tempCycle.getMenstruationStartConfirm() > 86400) {
                                        if (dateMillis >= tempCycle.getMenstruationStartConfirm()) {
                                            if (!lhLineMap.containsKey(tempCycle.getCycleNumber())) {
                                                lhLineMap.put(tempCycle.getCycleNumber(), new ArrayList<ChartCell>());
                                            }
                                            lhLineMap.get(tempCycle.getCycleNumber()).add(cell);
                                            break;
                                        }
                                    } else if (tempCycle.getMenstruationStartForecast() > 86400) {
                                        if (dateMillis >= tempCycle.getMenstruationStartForecast()) {
                                            if (!lhLineMap.containsKey(tempCycle.getCycleNumber())) {
                                                lhLineMap.put(tempCycle.getCycleNumber(), new ArrayList<ChartCell>());
                                            }
                                            lhLineMap.get(tempCycle.getCycleNumber()).add(cell);
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // bUltra points use the FSH-style routing: existence checks at the edges and a
                // backward search.
                if (cell.isBUltra()) {
                    hasRatio = true;
                    long dateMillis = DateUtils2.getStringToDate(cell.date);
                    if (cycleData.getCycles() == null || cycleData.getCycles().size() <= 0) {
                        bUltraLineMap.get(0).add(cell);
                    } else {
                        if (dateMillis < firstCycleStart) {
                            if (firstCycle != null) {
                                bUltraLineMap.get(0).add(cell);
                            }
                        } else if (dateMillis >= lastCycleStart) {
                            if (lastCycle != null) {
                                bUltraLineMap.get(bUltraLineMap.size() - 1).add(cell);
                            }
                        } else {
                            for (int n = cycleData.getCycles().size() - 1; n >= 0; n--) {
                                CycleData.CyclesBean tempCycle = cycleData.getCycles().get(n);
                                if (dateMillis <= tempCycle.getCycleEnd()) {
                                    if (tempCycle.getMenstruationStartConfirm() > 86400) {
                                        if (dateMillis >= tempCycle.getMenstruationStartConfirm()) {
                                            if (!bUltraLineMap.containsKey(tempCycle.getCycleNumber())) {
                                                bUltraLineMap.put(tempCycle.getCycleNumber(), new ArrayList<ChartCell>());
                                            }
                                            bUltraLineMap.get(tempCycle.getCycleNumber()).add(cell);
                                            break;
                                        }
                                    } else if (tempCycle.getMenstruationStartForecast() > 86400) {
                                        if (dateMillis >= tempCycle.getMenstruationStartForecast()) {
                                            if (!bUltraLineMap.containsKey(tempCycle.getCycleNumber())) {
                                                bUltraLineMap.put(tempCycle.getCycleNumber(), new ArrayList<ChartCell>());
                                            }
                                            bUltraLineMap.get(tempCycle.getCycleNumber()).add(cell);
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // 体温点线
        Iterator<ArrayList<ChartCell>> it = mensesLineMap.values().iterator();
        while (it.hasNext()) {
            ArrayList<ChartCell> mensesList = it.next();
            // Date strings compare lexicographically, which matches calendar order because
            // parseRecords requires zero-padded fixed positions.
            Collections.sort(mensesList, new Comparator<ChartCell>() {
                @Override
                public int compare(ChartCell o1, ChartCell o2) {
                    return o1.date.compareTo(o2.date);
                }
            });
            // A lone point is only a dot. Longer lists draw each segment plus dots at both ends,
            // so inner dots are drawn twice. An empty list draws nothing.
            if (mensesList.size() == 1) {
                ChartCell cell = mensesList.get(0);
                canvas.drawCircle(cell.getTemperatureX(), cell.getTemperatureY(), 6, menstruationPaint);

            } else {
                for (int m = 0; m < mensesList.size() - 1; m++) {
                    ChartCell menstruationBefore = mensesList.get(m);
                    ChartCell menstruationAfter = mensesList.get(m + 1);
                    // 异常体温用虚线连接
                    if (menstruationBefore.isAbnormal() || menstruationAfter.isAbnormal()) {
                        menstruationPaint.setPathEffect(new DashPathEffect(new float[]{10, 10}, 0));
                    } else {
                        menstruationPaint.setPathEffect(null);
                    }

                    canvas.drawLine(menstruationBefore.getTemperatureX(),
                            menstruationBefore.getTemperatureY(),
                            menstruationAfter.getTemperatureX(),
                            menstruationAfter.getTemperatureY(),
                            menstruationPaint);
                    canvas.drawCircle(menstruationBefore.getTemperatureX(), menstruationBefore.getTemperatureY(), 6, menstruationPaint);
                    canvas.drawCircle(menstruationAfter.getTemperatureX(), menstruationAfter.getTemperatureY(), 6, menstruationPaint);
                }
            }
        }

        // T/C比值线
        Iterator<ArrayList<ChartCell>> ratioIt = ratioLineMap.values().iterator();
        // Ratio lists are drawn in map iteration order, one independent polyline per cycle key.
        while (ratioIt.hasNext()) {
            ArrayList<ChartCell> ratioList = ratioIt.next();
            Collections.sort(ratioList, new Comparator<ChartCell>() {
                @Override
                public int compare(ChartCell o1, ChartCell o2) {
                    return o1.date.compareTo(o2.date);
                }
            });
            if (ratioList.size() == 1) {
                ChartCell cell = ratioList.get(0);
                canvas.drawCircle(cell.getCenterX(), cell.getRatioY(), 6, ratioPaint);
                // ratioPeakValue is set only for flagged peaks, so >= 0 means drawing the 24 × 24
                // marker centered on the point.
                if (cell.ratioPeakValue >= 0) {
                    Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.curve_tabbar_icon_add);
                    if (bitmap != null) {
                        Rect src = new Rect((int) cell.getCenterX() - 12, (int) cell.getRatioY() - 12, (int) cell.getCenterX() - 12 + 24, (int) cell.getRatioY() - 12 + 24);//定义要绘制图片的位置
                        canvas.drawBitmap(bitmap, null, src, bitmapPaint);
                    }
                }
            } else {
                for (int r = 0; r < ratioList.size() - 1; r++) {
                    ChartCell ratioBefore = ratioList.get(r);
                    ChartCell ratioAfter = ratioList.get(r + 1);
                    canvas.drawLine(ratioBefore.getCenterX(),
                            ratioBefore.getRatioY(),
                            ratioAfter.getCenterX(),
                            ratioAfter.getRatioY(),
                            ratioPaint);
                    canvas.drawCircle(ratioBefore.getCenterX(), ratioBefore.getRatioY(), 6, ratioPaint);
                    canvas.drawCircle(ratioAfter.getCenterX(), ratioAfter.getRatioY(), 6, ratioPaint);
                    if (ratioBefore.ratioPeakValue >= 0) {
                        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.curve_tabbar_icon_add);
                        if (bitmap != null) {
                            Rect src = new Rect((int) ratioBefore.getCenterX() - 12, (int) ratioBefore.getRatioY() - 12, (int) ratioBefore.getCenterX() - 12 + 24, (int) ratioBefore.getRatioY() - 12 + 24);//定义要绘制图片的位置
                            canvas.drawBitmap(bitmap, null, src, bitmapPaint);
                        }
                    }
                    if (ratioAfter.ratioPeakValue >= 0) {
                        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.curve_tabbar_icon_add);
                        if (bitmap != null) {
                            Rect src = new Rect((int) ratioAfter.getCenterX() - 12, (int) ratioAfter.getRatioY() - 12, (int) ratioAfter.getCenterX() - 12 + 24, (int) ratioAfter.getRatioY() - 12 + 24);//定义要绘制图片的位置
                            canvas.drawBitmap(bitmap, null, src, bitmapPaint);
                        }
                    }
                }
            }
        }

        // JX T/C比值
        Iterator<ArrayList<ChartCell>> jxRatioIt = jxRatioLineMap.values().iterator();
        // Jx ratio lists are drawn like the ratio lists, with their own Y mapping and peak field.
        while (jxRatioIt.hasNext()) {
            ArrayList<ChartCell> ratioList = jxRatioIt.next();
            Collections.sort(ratioList, new Comparator<ChartCell>() {
                @Override
                public int compare(ChartCell o1, ChartCell o2) {
                    return o1.date.compareTo(o2.date);
                }
            });
            if (ratioList.size() == 1) {
                ChartCell cell = ratioList.get(0);
                canvas.drawCircle(cell.getCenterX(), cell.getRatioJxY(), 6, jxPaint);

                if (cell.ratioJxPeakValue >= 0) {
                    Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.curve_tabbar_icon_add);
                    if (bitmap != null) {
                        Rect src = new Rect((int) cell.getCenterX() - 12, (int) cell.getRatioJxY() - 12, (int) cell.getCenterX() - 12 + 24, (int) cell.getRatioJxY() - 12 + 24);//定义要绘制图片的位置
                        canvas.drawBitmap(bitmap, null, src, bitmapPaint);
                    }
                }
            } else {
                for (int r = 0; r < ratioList.size() - 1; r++) {
                    ChartCell ratioBefore = ratioList.get(r);
                    ChartCell ratioAfter = ratioList.get(r + 1);
                    canvas.drawLine(ratioBefore.getCenterX(),
                            ratioBefore.getRatioJxY(),
                            ratioAfter.getCenterX(),
                            ratioAfter.getRatioJxY(), jxPaint);
                    canvas.drawCircle(ratioBefore.getCenterX(), ratioBefore.getRatioJxY(), 6, jxPaint);
                    canvas.drawCircle(ratioAfter.getCenterX(), ratioAfter.getRatioJxY(), 6, jxPaint);
                    if (ratioBefore.ratioJxPeakValue >= 0) {
                        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.curve_tabbar_icon_add);
                        if (bitmap != null) {
                            Rect src = new Rect((int) ratioBefore.getCenterX() - 12, (int) ratioBefore.getRatioJxY() - 12, (int) ratioBefore.getCenterX() - 12 + 24, (int) ratioBefore.getRatioJxY() - 12 + 24);//定义要绘制图片的位置
                            canvas.drawBitmap(bitmap, null, src, bitmapPaint);
                        }
                    }
                    if (ratioAfter.ratioJxPeakValue >= 0) {
                        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.curve_tabbar_icon_add);
                        if (bitmap != null) {
                            Rect src = new Rect((int) ratioAfter.getCenterX() - 12, (int) ratioAfter.getRatioJxY() - 12, (int) ratioAfter.getCenterX() - 12 + 24, (int) ratioAfter.getRatioJxY() - 12 + 24);//定义要绘制图片的位置
                            canvas.drawBitmap(bitmap, null, src, bitmapPaint);
                        }
                    }
                }
            }
        }

        // LHBOX比值
        Iterator<ArrayList<ChartCell>> lhBoxRatioIt = ratioLhBoxLineMap.values().iterator();
        // LhBox ratio lists are drawn like the ratio lists, with their own Y mapping and peak
        // field.
        while (lhBoxRatioIt.hasNext()) {
            ArrayList<ChartCell> ratioList = lhBoxRatioIt.next();
            Collections.sort(ratioList, new Comparator<ChartCell>() {
                @Override
                public int compare(ChartCell o1, ChartCell o2) {
                    return o1.date.compareTo(o2.date);
                }
            });
            if (ratioList.size() == 1) {
                ChartCell cell = ratioList.get(0);
                canvas.drawCircle(cell.getCenterX(), cell.getRatioLhBoxY(), 6, ratioLhBoxPaint);
                if (cell.ratioLhBoxPeakValue >= 0) {
                    Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.curve_tabbar_icon_add);
                    if (bitmap != null) {
                        Rect src = new Rect((int) cell.getCenterX() - 12, (int) cell.getRatioLhBoxY() - 12, (int) cell.getCenterX() - 12 + 24, (int) cell.getRatioLhBoxY() - 12 + 24);//定义要绘制图片的位置
                        canvas.drawBitmap(bitmap, null, src, bitmapPaint);
                    }
                }
            } else {
                for (int r = 0; r < ratioList.size() - 1; r++) {
                    ChartCell ratioBefore = ratioList.get(r);
                    ChartCell ratioAfter = ratioList.get(r + 1);
                    canvas.drawLine(ratioBefore.getCenterX(),
                            ratioBefore.getRatioLhBoxY(),
                            ratioAfter.getCenterX(),
                            ratioAfter.getRatioLhBoxY(), ratioLhBoxPaint);
                    canvas.drawCircle(ratioBefore.getCenterX(), ratioBefore.getRatioLhBoxY(), 6, ratioLhBoxPaint);
                    canvas.drawCircle(ratioAfter.getCenterX(), ratioAfter.getRatioLhBoxY(), 6, ratioLhBoxPaint);
                    if (ratioBefore.ratioLhBoxPeakValue >= 0) {
                        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.curve_tabbar_icon_add);
                        if (bitmap != null) {
                            Rect src = new Rect((int) ratioBefore.getCenterX() - 12, (int) ratioBefore.getRatioLhBoxY() - 12, (int) ratioBefore.getCenterX() - 12 + 24, (int) ratioBefore.getRatioLhBoxY() - 12 + 24);//定义要绘制图片的位置
                            canvas.drawBitmap(bitmap, null, src, bitmapPaint);
                        }
                    }
                    if (ratioAfter.ratioLhBoxPeakValue >= 0) {
                        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.curve_tabbar_icon_add);
                        if (bitmap != null) {
                            Rect src = new Rect((int) ratioAfter.getCenterX() - 12, (int) ratioAfter.getRatioLhBoxY() - 12, (int) ratioAfter.getCenterX() - 12 + 24, (int) ratioAfter.getRatioLhBoxY() - 12 + 24);//定义要绘制图片的位置
                            canvas.drawBitmap(bitmap, null, src, bitmapPaint);
                        }
                    }
                }
            }
        }

        // LH值
        for (int i = 0; i < lhLineMap.size(); i++) {
            // Keys are read as 0 .. size − 1 in order; the compact lookup below reads ratioLineMap
            // with the same key.
            ArrayList<ChartCell> lhUltraList = lhLineMap.get(i);
            Collections.sort(lhUltraList, new Comparator<ChartCell>() {
                @Override
                public int compare(ChartCell o1, ChartCell o2) {
                    return o1.date.compareTo(o2.date);
                }
            });
            // Compact mode splits LH points into runs that are consecutive in the ratio list,
            // which also holds the LH-dominant cells. Each run after the first is prefixed with
            // the ratio point just before it, so the LH curve continues from the ratio curve.
            // Example: ratio list R0 R1 L2 L3 R4 L5 with LH points L2 L3 L5 gives the runs [L2,
            // L3] and [R4, L5].
            if (isCompact) {
                ArrayList<ChartCell> ratioList = ratioLineMap.get(i);
                Collections.sort(ratioList, new Comparator<ChartCell>() {
                    @Override
                    public int compare(ChartCell o1, ChartCell o2) {
                        return o1.date.compareTo(o2.date);
                    }
                });
                int lastIndex = -1;
                ArrayList<ChartCell> drawList = new ArrayList<>();
                for (int j = 0; j < lhUltraList.size(); j++) {
                    ChartCell cell = lhUltraList.get(j);
                    // indexOf uses ChartCell.equals, matching by grid position.
                    int index = ratioList.indexOf(cell);
                    // 上一个点和当前点有无中间间隔
                    if ((lastIndex != -1) && ((index - lastIndex) > 1)) {
                        // 画图
                        if (!drawList.isEmpty()) {
                            drawLhCurve(drawList);
                        }
                        // 清空drawList 新增点到drawList
                        drawList = new ArrayList<>();
                        // The prefixed point is the ratio-list entry just before the gap;
                        // drawLhCurve draws it at its ratio position.
                        drawList.add(ratioList.get(index - 1));
                    }
                    drawList.add(cell);
                    lastIndex = index;
                }


                if (!drawList.isEmpty()) {
                    // 画图
                    drawLhCurve(drawList);
                }
            } else {
                // Non-compact mode draws all LH points of a key as one run.
                drawLhCurve(lhUltraList);
            }
        }

        // HCG线
        Iterator<ArrayList<ChartCell>> hcgRatioIt = hcgRatioLineMap.values().iterator();
        // HCG-family lists (HCG, multi-card, box Jj, box Ld, HCG other) are drawn without peak
        // markers.
        while (hcgRatioIt.hasNext()) {
            ArrayList<ChartCell> ratioList = hcgRatioIt.next();
            Collections.sort(ratioList, new Comparator<ChartCell>() {
                @Override
                public int compare(ChartCell o1, ChartCell o2) {
                    return o1.date.compareTo(o2.date);
                }
            });
            if (ratioList.size() == 1) {
                ChartCell cell = ratioList.get(0);
                canvas.drawCircle(cell.getCenterX(), cell.getRatioHcgY(), 6, hcgPaint);
            } else {
                for (int r = 0; r < ratioList.size() - 1; r++) {
                    ChartCell ratioBefore = ratioList.get(r);
                    ChartCell ratioAfter = ratioList.get(r + 1);
                    canvas.drawLine(ratioBefore.getCenterX(),
                            ratioBefore.getRatioHcgY(),
                            ratioAfter.getCenterX(),
                            ratioAfter.getRatioHcgY(), hcgPaint);
                    canvas.drawCircle(ratioBefore.getCenterX(), ratioBefore.getRatioHcgY(), 6, hcgPaint);
                    canvas.drawCircle(ratioAfter.getCenterX(), ratioAfter.getRatioHcgY(), 6, hcgPaint);
                }
            }
        }

        // HCG多卡线
        Iterator<ArrayList<ChartCell>> hcgMulCardRatioIt = hcgMulCardRatioLineMap.values().iterator();
        while (hcgMulCardRatioIt.hasNext()) {
            ArrayList<ChartCell> ratioList = hcgMulCardRatioIt.next();
            Collections.sort(ratioList, new Comparator<ChartCell>() {
                @Override
                public int compare(ChartCell o1, ChartCell o2) {
                    return o1.date.compareTo(o2.date);
                }
            });
            if (ratioList.size() == 1) {
                ChartCell cell = ratioList.get(0);
                canvas.drawCircle(cell.getCenterX(), cell.getRatioHcgMulCardY(), 6, hcgMulCardPaint);
            } else {
                for (int r = 0; r < ratioList.size() - 1; r++) {
                    ChartCell ratioBefore = ratioList.get(r);
                    ChartCell ratioAfter = ratioList.get(r + 1);
                    canvas.drawLine(ratioBefore.getCenterX(),
                            ratioBefore.getRatioHcgMulCardY(),
                            ratioAfter.getCenterX(),
                            ratioAfter.getRatioHcgMulCardY(), hcgMulCardPaint);
                    canvas.drawCircle(ratioBefore.getCenterX(), ratioBefore.getRatioHcgMulCardY(), 6, hcgMulCardPaint);
                    canvas.drawCircle(ratioAfter.getCenterX(), ratioAfter.getRatioHcgMulCardY(), 6, hcgMulCardPaint);
                }
            }
        }

        // HCG试纸盒线
        Iterator<ArrayList<ChartCell>> hcgBoxJjRatioIt = hcgBoxJjRatioLineMap.values().iterator();
        while (hcgBoxJjRatioIt.hasNext()) {
            ArrayList<ChartCell> ratioList = hcgBoxJjRatioIt.next();
            Collections.sort(ratioList, new Comparator<ChartCell>() {
                @Override
                public int compare(ChartCell o1, ChartCell o2) {
                    return o1.date.compareTo(o2.date);
                }
            });
            if (ratioList.size() == 1) {
                ChartCell cell = ratioList.get(0);
                canvas.drawCircle(cell.getCenterX(), cell.getRatioHcgBoxJjY(), 6, hcgBoxJjPaint);
            } else {
                for (int r = 0; r < ratioList.size() - 1; r++) {
                    ChartCell ratioBefore = ratioList.get(r);
                    ChartCell ratioAfter = ratioList.get(r + 1);
                    canvas.drawLine(ratioBefore.getCenterX(),
                            ratioBefore.getRatioHcgBoxJjY(),
                            ratioAfter.getCenterX(),
                            ratioAfter.getRatioHcgBoxJjY(), hcgBoxJjPaint);
                    canvas.drawCircle(ratioBefore.getCenterX(), ratioBefore.getRatioHcgBoxJjY(), 6, hcgBoxJjPaint);
                    canvas.drawCircle(ratioAfter.getCenterX(), ratioAfter.getRatioHcgBoxJjY(), 6, hcgBoxJjPaint);
                }
            }
        }

        // FSH试纸盒线
        Iterator<ArrayList<ChartCell>> fshBoxJjRatioIt = fshBoxJjRatioLineMap.values().iterator();
        // FSH-box lists use fshBoxJjPaint and the FSH Y mapping, again without peak markers.
        while (fshBoxJjRatioIt.hasNext()) {
            ArrayList<ChartCell> ratioList = fshBoxJjRatioIt.next();
            Collections.sort(ratioList, new Comparator<ChartCell>() {
                @Override
                public int compare(ChartCell o1, ChartCell o2) {
                    return o1.date.compareTo(o2.date);
                }
            });
            if (ratioList.size() == 1) {
                ChartCell cell = ratioList.get(0);
                canvas.drawCircle(cell.getCenterX(), cell.getRatioFshBoxJjY(), 6, fshBoxJjPaint);
            } else {
                for (int r = 0; r < ratioList.size() - 1; r++) {
                    ChartCell ratioBefore = ratioList.get(r);
                    ChartCell ratioAfter = ratioList.get(r + 1);
                    canvas.drawLine(ratioBefore.getCenterX(),
                            ratioBefore.getRatioFshBoxJjY(),
                            ratioAfter.getCenterX(),
                            ratioAfter.getRatioFshBoxJjY(), fshBoxJjPaint);
                    canvas.drawCircle(ratioBefore.getCenterX(), ratioBefore.getRatioFshBoxJjY(), 6, fshBoxJjPaint);
                    canvas.drawCircle(ratioAfter.getCenterX(), ratioAfter.getRatioFshBoxJjY(), 6, fshBoxJjPaint);
                }
            }
        }

        // HCG试纸盒LD线
        Iterator<ArrayList<ChartCell>> hcgBoxJjLdRatioIt = hcgBoxLdRatioLineMap.values().iterator();
        while (hcgBoxJjLdRatioIt.hasNext()) {
            ArrayList<ChartCell> ratioList = hcgBoxJjLdRatioIt.next();
            Collections.sort(ratioList, new Comparator<ChartCell>() {
                @Override
                public int compare(ChartCell o1, ChartCell o2) {
                    return o1.date.compareTo(o2.date);
                }
            });
            if (ratioList.size() == 1) {
                ChartCell cell = ratioList.get(0);
                canvas.drawCircle(cell.getCenterX(), cell.getRatioHcgBoxLdY(), 6, hcgBoxLdPaint);
            } else {
                for (int r = 0; r < ratioList.size() - 1; r++) {
                    ChartCell ratioBefore = ratioList.get(r);
                    ChartCell ratioAfter = ratioList.get(r + 1);
                    canvas.drawLine(ratioBefore.getCenterX(),
                            ratioBefore.getRatioHcgBoxLdY(),
                            ratioAfter.getCenterX(),
                            ratioAfter.getRatioHcgBoxLdY(), hcgBoxLdPaint);
                    canvas.drawCircle(ratioBefore.getCenterX(), ratioBefore.getRatioHcgBoxLdY(), 6, hcgBoxLdPaint);
                    canvas.drawCircle(ratioAfter.getCenterX(), ratioAfter.getRatioHcgBoxLdY(), 6, hcgBoxLdPaint);
                }
            }
        }

        // HCG其他检测线
        Iterator<ArrayList<ChartCell>> hcgOtherRatioIt = hcgOtherRatioLineMap.values().iterator();
        while (hcgOtherRatioIt.hasNext()) {
            ArrayList<ChartCell> ratioList = hcgOtherRatioIt.next();
            Collections.sort(ratioList, new Comparator<ChartCell>() {
                @Override
                public int compare(ChartCell o1, ChartCell o2) {
                    return o1.date.compareTo(o2.date);
                }
            });
            if (ratioList.size() == 1) {
                ChartCell cell = ratioList.get(0);
                canvas.drawCircle(cell.getCenterX(), cell.getRatioHcgOtherY(), 6, hcgOtherPaint);
            } else {
                for (int r = 0; r < ratioList.size() - 1; r++) {
                    ChartCell ratioBefore = ratioList.get(r);
                    ChartCell ratioAfter = ratioList.get(r + 1);
                    canvas.drawLine(ratioBefore.getCenterX(),
                            ratioBefore.getRatioHcgOtherY(),
                            ratioAfter.getCenterX(),
                            ratioAfter.getRatioHcgOtherY(), hcgOtherPaint);
                    canvas.drawCircle(ratioBefore.getCenterX(), ratioBefore.getRatioHcgOtherY(), 6, hcgOtherPaint);
                    canvas.drawCircle(ratioAfter.getCenterX(), ratioAfter.getRatioHcgOtherY(), 6, hcgOtherPaint);
                }
            }
        }

        // 其他比值线
        Iterator<ArrayList<ChartCell>> otherRatioIt = otherRatioLineMap.values().iterator();
        // Other-ratio lists are drawn like the ratio lists, with their own peak field.
        while (otherRatioIt.hasNext()) {
            ArrayList<ChartCell> ratioList = otherRatioIt.next();
            Collections.sort(ratioList, new Comparator<ChartCell>() {
                @Override
                public int compare(ChartCell o1, ChartCell o2) {
                    return o1.date.compareTo(o2.date);
                }
            });
            if (ratioList.size() == 1) {
                ChartCell cell = ratioList.get(0);
                canvas.drawCircle(cell.getCenterX(), cell.getRatioOtherY(), 6, otherPaint);
                if (cell.ratioOtherPeakValue >= 0) {
                    Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.curve_tabbar_icon_add);
                    if (bitmap != null) {
                        Rect src = new Rect((int) cell.getCenterX() - 12, (int) cell.getRatioOtherY() - 12, (int) cell.getCenterX() - 12 + 24, (int) cell.getRatioOtherY() - 12 + 24);//定义要绘制图片的位置
                        canvas.drawBitmap(bitmap, null, src, bitmapPaint);
                    }
                }
            } else {
                for (int r = 0; r < ratioList.size() - 1; r++) {
                    ChartCell ratioBefore = ratioList.get(r);
                    ChartCell ratioAfter = ratioList.get(r + 1);
                    canvas.drawLine(ratioBefore.getCenterX(),
                            ratioBefore.getRatioOtherY(),
                            ratioAfter.getCenterX(),
                            ratioAfter.getRatioOtherY(), otherPaint);
                    canvas.drawCircle(ratioBefore.getCenterX(), ratioBefore.getRatioOtherY(), 6, otherPaint);
                    canvas.drawCircle(ratioAfter.getCenterX(), ratioAfter.getRatioOtherY(), 6, otherPaint);
                    if (ratioBefore.ratioOtherPeakValue >= 0) {
                        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.curve_tabbar_icon_add);
                        if (bitmap != null) {
                            Rect src = new Rect((int) ratioBefore.getCenterX() - 12, (int) ratioBefore.getRatioOtherY() - 12, (int) ratioBefore.getCenterX() - 12 + 24, (int) ratioBefore.getRatioOtherY() - 12 + 24);//定义要绘制图片的位置
                            canvas.drawBitmap(bitmap, null, src, bitmapPaint);
                        }
                    }
                    if (ratioAfter.ratioOtherPeakValue >= 0) {
                        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.curve_tabbar_icon_add);
                        if (bitmap != null) {
                            Rect src = new Rect((int) ratioAfter.getCenterX() - 12, (int) ratioAfter.getRatioOtherY() - 12, (int) ratioAfter.getCenterX() - 12 + 24, (int) ratioAfter.getRatioOtherY() - 12 + 24);//定义要绘制图片的位置
                            canvas.drawBitmap(bitmap, null, src, bitmapPaint);
                        }
                    }
                }
            }
        }

        // B超点状图
        Iterator<ArrayList<ChartCell>> bUltraIt = bUltraLineMap.values().iterator();
        while (bUltraIt.hasNext()) {
            ArrayList<ChartCell> ratioList = bUltraIt.next();
            Collections.sort(ratioList, new Comparator<ChartCell>() {
                @Override
                public int compare(ChartCell o1, ChartCell o2) {
                    return o1.date.compareTo(o2.date);
                }
            });
            // A lone bUltra point shows only its egg icon, for result types 1–5; any other type
            // draws nothing.
            if (ratioList.size() == 1) {
                ChartCell cell = ratioList.get(0);
                Bitmap bitmap = null;
                if (cell.bUltraResultType != 0) {
                    if (cell.bUltraResultType == 1) {
                        bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.curve_mode_egg_5);
                    } else if (cell.bUltraResultType == 2) {
                        bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.curve_mode_egg_5_10);
                    } else if (cell.bUltraResultType == 3) {
                        bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.curve_mode_egg_10_18);
                    } else if (cell.bUltraResultType == 4) {
                        bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.curve_mode_egg_18);
                    } else if (cell.bUltraResultType == 5) {
                        bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.curve_mode_egg_ov);
                    }
                    if (bitmap != null) {
                        Rect src = new Rect((int) cell.getCenterX() - 12, (int) cell.getBUltraY() - 12, (int) cell.getCenterX() - 12 + 24, (int) cell.getBUltraY() - 12 + 24);//定义要绘制图片的位置
                        canvas.drawBitmap(bitmap, null, src, bitmapPaint);
                    }
                }
            } else {
                for (int r = 0; r < ratioList.size() - 1; r++) {
                    ChartCell ratioBefore = ratioList.get(r);
                    ChartCell ratioAfter = ratioList.get(r + 1);
                    float ratioBeforeY = ratioBefore.getBUltraY();
                    float ratioAfterY = ratioAfter.getBUltraY();
                    // Type-5 points are raised by one cell height. A type-5 "before" point that is
                    // not first goes one row above the point before it, and a type-5 "after" point
                    // goes one row above the "before" point's drawn Y.
                    if (ratioBefore.bUltraResultType == 5) {
                        // 上一个点
                        if (r > 0) {
                            ChartCell last = ratioList.get(r - 1);
                            ratioBeforeY = last.getBUltraY() - ratioBefore.height;
                        }
                    }
                    if (ratioAfter.bUltraResultType == 5) {
                        ratioAfterY = ratioBeforeY - ratioBefore.height;
                    }

                    // Connectors join the adjusted Y values, not getBUltraY, so the dashed line
                    // meets the raised icons.
                    canvas.drawLine(ratioBefore.getCenterX(),
                            ratioBeforeY,
                            ratioAfter.getCenterX(),
                            ratioAfterY, lhDashPaint);
                    // Icons are drawn at the same adjusted Y values so they sit on the connector's
                    // ends.
                    Bitmap bitmap = null;
                    if (ratioBefore.bUltraResultType != 0) {
                        if (ratioBefore.bUltraResultType == 1) {
                            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.curve_mode_egg_5);
                        } else if (ratioBefore.bUltraResultType == 2) {
                            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.curve_mode_egg_5_10);
                        } else if (ratioBefore.bUltraResultType == 3) {
                            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.curve_mode_egg_10_18);
                        } else if (ratioBefore.bUltraResultType == 4) {
                            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.curve_mode_egg_18);
                        } else if (ratioBefore.bUltraResultType == 5) {
                            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.curve_mode_egg_ov);
                        }
                        if (bitmap != null) {
                            Rect src = new Rect((int) ratioBefore.getCenterX() - 12, (int) ratioBeforeY - 12, (int) ratioBefore.getCenterX() - 12 + 24, (int) ratioBeforeY - 12 + 24);//定义要绘制图片的位置
                            canvas.drawBitmap(bitmap, null, src, bitmapPaint);
                        }
                    }
                    bitmap = null;
                    if (ratioAfter.bUltraResultType != 0) {
                        if (ratioAfter.bUltraResultType == 1) {
                            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.curve_mode_egg_5);
                        } else if (ratioAfter.bUltraResultType == 2) {
                            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.curve_mode_egg_5_10);
                        } else if (ratioAfter.bUltraResultType == 3) {
                            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.curve_mode_egg_10_18);
                        } else if (ratioAfter.bUltraResultType == 4) {
                            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.curve_mode_egg_18);
                        } else if (ratioAfter.bUltraResultType == 5) {
                            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.curve_mode_egg_ov);
                        }
                        if (bitmap != null) {
                            Rect src = new Rect((int) ratioAfter.getCenterX() - 12, (int) ratioAfterY - 12, (int) ratioAfter.getCenterX() - 12 + 24, (int) ratioAfterY - 12 + 24);//定义要绘制图片的位置
                            canvas.drawBitmap(bitmap, null, src, bitmapPaint);
                        }
                    }
                }
            }
        }

        // 绘制BBT覆盖线
        coverLinePaint.setColor(colorCoral);
        // Dashed coral paint for cover lines, separate from coverPaint, which is used for the axis
        // swatches.
        coverLinePaint.setStrokeWidth(2);
        coverLinePaint.setAntiAlias(true);
        coverLinePaint.setPathEffect(new DashPathEffect(new float[]{10, 10}, 0));

        // Each reference from buildTemperatureReferences becomes one dashed line at its
        // temperature, from its start day's left edge to its end day's right edge.
        if (coverReferences != null && coverReferences.size() > 0) {
            for (CoverLine.CoverLineBean bean : coverReferences) {
                String startDateStr = DateUtils2.getSimpleDate(bean.getCoverLineStartTime());
                String endDateStr = DateUtils2.getSimpleDate(bean.getCoverLineEndTime());
                double reference = bean.getTemperatureReference();
                // The reference is rounded half-up to one decimal only to choose a row whose
                // bounds contain it. The line's Y uses the unrounded value through
                // getTemperatureY(double), which measures from that row's upper bound and stays
                // correct outside the row.
                reference = new BigDecimal(reference).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
                DateUtils2.getSimpleDate(bean.getTemperatureReferenceDate());
                // 根据日期 画线
                // 1. 根据参考体温和起止日期找到单元格
                // 2. 画线
                List<ChartCell> findList = new ArrayList<>();
                if (!gridCells.isEmpty()) {
                    boolean findStart = false;
                    boolean finsEnd = false;
                    // gridCells is scanned row-major from the 37.5 row down. Both dates match in
                    // the first row containing the reference; when start is not after end, the
                    // start column comes first, so findList holds start then end. Equal dates add
                    // the same cell twice, giving a one-column line. If either date is not a chart
                    // column, no line is drawn.
                    for (ChartCell cell : gridCells) {
                        boolean temp = false;
                        if (reference >= cell.lowerBound && reference <= cell.upperBound) {
                            temp = true;
                        }
                        if (temp && !findStart && startDateStr.equals(cell.date)) {
                            findList.add(cell);
                            findStart = true;
                        }
                        if (temp && !finsEnd && endDateStr.equals(cell.date)) {
                            findList.add(cell);
                            finsEnd = true;
                        }
                        if (findStart && finsEnd) {
                            break;
                        }
                    }
                    if (findList.size() == 2) {
                        ChartCell startCell = findList.get(0);
                        ChartCell endCell = findList.get(1);
                        canvas.drawLine(startCell.left,
                                startCell.getTemperatureY(bean.getTemperatureReference()),
                                endCell.left + cellWidth,
                                endCell.getTemperatureY(bean.getTemperatureReference()), coverLinePaint);
                    }
                }
            }
        }


        // 逐个绘制三行图标
        if (!iconCells.isEmpty()) {
            // hcgFlag limits the guide image to the first cell with sexResultType 4, scanning row
            // 0 from left to right.
            int hcgFlag = 0;
            for (ChartCell cell : iconCells) {
                // Each icon cell carries the whole record, but only the row's flag lets its own
                // icon draw, so row 1 shows only the mucus type.
                if (cell.mucusResultType != -1 && cell.hasLeucorrhea) {
                    Bitmap bitmap = null;
                    if (cell.mucusResultType == 0) {
                        bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_leucorrhea_dry);
                    } else if (cell.mucusResultType == 1) {
                        bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_leucorrhea_moist);
                    } else if (cell.mucusResultType == 2) {
                        bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_leucorrhea_ropiness);
                    } else if (cell.mucusResultType == 3) {
                        bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_leucorrhea_water_sample);
                    }
                    if (bitmap != null) {
                        Rect src = new Rect((int) cell.getCenterX() - 12, (int) cell.getCenterY() - 12, (int) cell.getCenterX() - 12 + 24, (int) cell.getCenterY() - 12 + 24);//定义要绘制图片的位置
                        canvas.drawBitmap(bitmap, null, src, bitmapPaint);
                    }
                }
                if (cell.sexResultType != -1 && cell.hasSexIcon) {
                    Bitmap bitmap = null;
                    // Type 4 uses a 40 × 40 icon and the other types 24 × 24, all centered in the
                    // cell.
                    int width = 24, height = 24;
                    if (cell.sexResultType == 0) {
                        bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_sex_no_measures);
                    } else if (cell.sexResultType == 1) {
                        bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_sex_condom);
                    } else if (cell.sexResultType == 2) {
                        bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_sex_contraceptive);
                    } else if (cell.sexResultType == 3) {
                        bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_sex_other_measures);
                    } else if (cell.sexResultType == 4) {
                        bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_sex_help_measures_chart);
                        width = height = 40;
                    }
                    if (bitmap != null) {
                        Rect src = new Rect((int) (cell.getCenterX() - width / 2), (int) (cell.getCenterY() - height / 2), (int) (cell.getCenterX() - width / 2 + width), (int) (cell.getCenterY() - height / 2 + height));//定义要绘制图片的位置
                        canvas.drawBitmap(bitmap, null, src, bitmapPaint);
                    }

                    // 绘制助孕期提示
                    if (hcgFlag == 0 && cell.sexResultType == 4) {
                        // The guide is 215 × 100 px, starting 143 px left of the cell center, with
                        // its bottom 40 px above the center.
                        Bitmap guide = BitmapFactory.decodeResource(context.getResources(), R.drawable.zyq_guide);
                        Rect guideSrc = new Rect((int) (cell.getCenterX() - 143), (int) (cell.getCenterY() - 100 - 40f), (int) (cell.getCenterX() - 143) + 215, (int) (cell.getCenterY() - 100 - 40f) + 100);//定义要绘制图片的位置
                        canvas.drawBitmap(guide, null, guideSrc, bitmapPaint);
                        hcgFlag = 1;
                    }
                }
                // Row 2 draws an icon for hcgResultType 0 or 1 only.
                if (cell.hcgResultType != -1 && cell.hasHcgIcon) {
                    Bitmap bitmap = null;
                    if (cell.hcgResultType == 0) {
                        bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_hcg_feminine);
                    } else if (cell.hcgResultType == 1) {
                        bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_hcg_positive);
                    }
                    if (bitmap != null) {
                        Rect src = new Rect((int) cell.getCenterX() - 12, (int) cell.getCenterY() - 12, (int) cell.getCenterX() - 12 + 24, (int) cell.getCenterY() - 12 + 24);//定义要绘制图片的位置
                        canvas.drawBitmap(bitmap, null, src, bitmapPaint);
                    }
                }
            }
        }

    }

    /**
     * Draws one LH run. In compact mode, a run of two or more may start with the ratio point it
     * grows out of, which is not itself an LH point. That point is drawn with ratioPaint at getRatioY, with the ratio
     * peak marker, and the first segment runs from its ratio position to the next LH position.
     * Every other point is an LH dot with its LH peak marker. A single point is always an LH dot.
     */
    private void drawLhCurve(ArrayList<ChartCell> drawList) {
        if (drawList.size() == 1) {
            ChartCell cell = drawList.get(0);
            canvas.drawCircle(cell.getCenterX(), cell.getLhY(), 6, lhLinePaint);

            if (cell.lhPeakValue >= 0) {
                Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.curve_tabbar_icon_add);
                if (bitmap != null) {
                    Rect src = new Rect((int) cell.getCenterX() - 12, (int) cell.getLhY() - 12, (int) cell.getCenterX() - 12 + 24, (int) cell.getLhY() - 12 + 24);//定义要绘制图片的位置
                    canvas.drawBitmap(bitmap, null, src, bitmapPaint);
                }
            }
        } else {
            // Each pass draws segment r to r + 1, the "before" dot and the "after" dot, so inner
            // points are drawn once as "after" and again as "before".
            for (int r = 0; r < drawList.size() - 1; r++) {
                ChartCell ratioBefore = drawList.get(r);
                ChartCell ratioAfter = drawList.get(r + 1);
                // r == 0 can be the ratio point only in compact mode. For an LH-dominant cell,
                // getRatioY already returns the LH position, so the segment still starts at the
                // right pixel.
                if (isCompact && (r == 0) && !ratioBefore.isLh()) {
                    canvas.drawLine(ratioBefore.getCenterX(),
                            ratioBefore.getRatioY(),
                            ratioAfter.getCenterX(),
                            ratioAfter.getLhY(),
                            lhLinePaint);
                    canvas.drawCircle(ratioBefore.getCenterX(), ratioBefore.getRatioY(), 6, ratioPaint);
                    // 比值峰值标记
                    if (ratioBefore.ratioPeakValue >= 0) {
                        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.curve_tabbar_icon_add);
                        if (bitmap != null) {
                            Rect src = new Rect((int) ratioBefore.getCenterX() - 12, (int) ratioBefore.getRatioY() - 12, (int) ratioBefore.getCenterX() - 12 + 24, (int) ratioBefore.getRatioY() - 12 + 24);//定义要绘制图片的位置
                            canvas.drawBitmap(bitmap, null, src, bitmapPaint);
                        }
                    }
                } else {
                    canvas.drawLine(ratioBefore.getCenterX(),
                            ratioBefore.getLhY(),
                            ratioAfter.getCenterX(),
                            ratioAfter.getLhY(),
                            lhLinePaint);
                    canvas.drawCircle(ratioBefore.getCenterX(), ratioBefore.getLhY(), 6, lhLinePaint);
                    if (ratioBefore.lhPeakValue >= 0) {
                        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.curve_tabbar_icon_add);
                        if (bitmap != null) {
                            Rect src = new Rect((int) ratioBefore.getCenterX() - 12, (int) ratioBefore.getLhY() - 12, (int) ratioBefore.getCenterX() - 12 + 24, (int) ratioBefore.getLhY() - 12 + 24);//定义要绘制图片的位置
                            canvas.drawBitmap(bitmap, null, src, bitmapPaint);
                        }
                    }
                }

                canvas.drawCircle(ratioAfter.getCenterX(), ratioAfter.getLhY(), 6, lhLinePaint);
                if (ratioAfter.lhPeakValue >= 0) {
                    Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.curve_tabbar_icon_add);
                    if (bitmap != null) {
                        Rect src = new Rect((int) ratioAfter.getCenterX() - 12, (int) ratioAfter.getLhY() - 12, (int) ratioAfter.getCenterX() - 12 + 24, (int) ratioAfter.getLhY() - 12 + 24);//定义要绘制图片的位置
                        canvas.drawBitmap(bitmap, null, src, bitmapPaint);
                    }
                }
            }
        }
    }

    /**
     * 创建体温数据查询参考温度线
     *
     * @param startDate
     * @param endDate
     * @param mode
     */
    private void buildTemperatureReferences(String startDate, String endDate, int mode) {
        // Query window bounds, used only for mode-13 clipping below.
        long queryStartDate = DateUtils2.getDateToSencond(startDate);
        long queryEndDate = DateUtils2.getDateToSencond(endDate);

        // Without cover lines no references are produced, so buildCoverLines must run first.
        if (coverLines.size() <= 0) {
            return;
        }

        for (int i = 0; i < coverLines.size(); i++) {
            CoverLine.CoverLineBean bean = coverLines.get(i);

            long coverLineStartDate = bean.getCoverLineStartTime();
            long coverLineEndDate = bean.getCoverLineEndTime();
            long coverBBTRaiseTIme = bean.getCoverBBTRaiseTIme();

            // Each cover line's span is normalized to whole days through a date-string round trip.
            // It is then used to load abnormal-day flags and BBT readings for that span, two
            // storage reads per cover line.
            long startDateMillis = DateUtils2.getDateToSencond(DateUtils2.getSimpleDate(coverLineStartDate));
            long endDateMillis = DateUtils2.getDateToSencond(DateUtils2.getSimpleDate(coverLineEndDate));
            Map<Long, Boolean> abnormalMap = new RecordDataAggregator(context, startDateMillis, endDateMillis, UserInfoManager.getInstance().isNewUser()).getData(true).getAbnormalMap();
            List<UserTemperatureInfo> listTemp = UserTemperatureInfo.getBBTList(context, UserInfoManager.getInstance().getUserName(), startDateMillis, endDateMillis);
            int searchCount = 0;
            float selectedTemperature = 0;
            long selectedTime = 0;
            // Readings are walked from the end of the list, and nothing is selected until the
            // raise-day reading is met. That reading starts the selection; up to five further
            // non-abnormal readings are then counted, and the highest of these six is kept, while
            // abnormal readings are skipped without counting. Example: raise day 36.5, then 36.7,
            // an abnormal 36.9, 36.4, 36.3, 36.2 and 36.6 selects 36.7 with its time.
            for (int j = listTemp.size() - 1; j >= 0; j--) {
                UserTemperatureInfo myUserTemperature = listTemp.get(j);
                long measureTime = DateUtils2.getDateZeroTime2bit(myUserTemperature.getMeasureTime());
                float temperature = (float) myUserTemperature.getTemperature();
                // Readings of 95 or more go through TemperatureUtils.f2c before
                // TemperatureUtils.getTemp produces the comparison value.
                if (temperature >= 95) {
                    temperature = TemperatureUtils.f2c(temperature);
                }
                float coverTemperature = TemperatureUtils.getTemp(temperature);

                // Several readings on the raise day each count and each overwrite the selection
                // unconditionally.
                if (measureTime == coverBBTRaiseTIme) {
                    searchCount++;
                } else {
                    // 尚未找到升温日前的体温
                    if (!(selectedTemperature > 0)) {
                        // Readings met before the raise day in this walk are ignored.
                        continue;
                    }
                    // 向前搜索到结束
                    if (searchCount == 6) {
                        // Six counted readings end the search for this cover line.
                        break;
                    }

                    // Days missing from abnormalMap count as normal.
                    boolean isAbnormal = abnormalMap.containsKey(measureTime) ? abnormalMap.get(measureTime) : false;
                    if (isAbnormal) {
                        continue;
                    }
                    // 排除异常体温后 搜索索引+1
                    searchCount = searchCount + 1;

                    // Only a strictly higher value replaces the selection; ties keep the earlier
                    // pick and its time.
                    if (!(selectedTemperature < coverTemperature)) {
                        continue;
                    }
                }
                // 保存选中的最高温
                selectedTemperature = coverTemperature;
                selectedTime = measureTime;
            }
            // A cover line yields a reference only when a reading above zero was selected.
            if (selectedTemperature > 0) {
                // Mode 13 clips a span that crosses one end of the query window to that end; spans
                // entirely inside or entirely outside are kept as they are. Other modes keep the
                // full span, and drawPointLines draws a line only when both ends fall on chart
                // columns.
                if (mode == 13) {
                    // 开始日期在查询区间内
                    if (startDateMillis >= queryStartDate && startDateMillis <= queryEndDate) {
                        // 结束日期大于 搜索区间结束日期
                        if (endDateMillis > queryEndDate) {
                            coverLineEndDate = DateUtils2.getDateZeroTime2bit(queryEndDate);
                        }
                    }
                    // 结束日期在查询区间内 但是开始日期在外部
                    else if (endDateMillis >= queryStartDate && endDateMillis <= queryEndDate) {
                        if (startDateMillis < queryStartDate) {
                            coverLineStartDate = DateUtils2.getDateZeroTime2bit(queryStartDate);
                        }
                    }

                }
                // The reference keeps the selected temperature at full precision; rounding happens
                // only when a row is chosen in drawPointLines.
                CoverLine.CoverLineBean coverLineBean = new CoverLine.CoverLineBean();
                coverLineBean.setTemperatureReference(selectedTemperature);
                coverLineBean.setTemperatureReferenceDate(selectedTime);
                coverLineBean.setCoverLineStartTime(coverLineStartDate);
                coverLineBean.setCoverLineEndTime(coverLineEndDate);
                coverReferences.add(coverLineBean);
            }
        }
    }

    /**
     * 创建覆盖线
     *
     * @param cycleData
     * @param pregnancyInfoList
     */
    private void buildCoverLines(CycleData cycleData, List<PregnancyInfo> pregnancyInfoList) {
        if (cycleData != null) {
            for (CycleData.CyclesBean bean : cycleData.getCycles()) {
                // Cycles with a BBT-rise day and a confirmed start above 10000 become spans from
                // the confirmed start to the cycle end. The rise day is stored for
                // buildTemperatureReferences.
                if (bean.getOvulationDayBBTRise() > 0 && bean.getMenstruationStartConfirm() > 10000) {
                    CoverLine.CoverLineBean coverLine = new CoverLine.CoverLineBean();
                    coverLine.setCoverLineStartTime(bean.getMenstruationStartConfirm());
                    coverLine.setCoverLineEndTime(bean.getCycleEnd());
                    coverLine.setCoverBBTRaiseTIme(bean.getOvulationDayBBTRise());
                    coverLines.add(coverLine);
                }
            }
        }
        if (pregnancyInfoList != null && !pregnancyInfoList.isEmpty()) {
            for (PregnancyInfo info : pregnancyInfoList) {
                // Entries from PregnancyTable need a BBT-rise day, a coverline end and a
                // last-start above 10000.
                if (info.getBbtOv() > 0 && info.getCoverlineEnd() > 0 && info.getLastMensStart() > 10000) {
                    CoverLine.CoverLineBean coverLine = new CoverLine.CoverLineBean();
                    coverLine.setCoverLineStartTime(info.getLastMensStart());
                    // The span ends at the earlier of the coverline end and the parsed pregEnd.
                    coverLine.setCoverLineEndTime(Math.min(info.getCoverlineEnd(), DateUtils2.getStringToDate(info.getPregEnd())));
                    coverLine.setCoverBBTRaiseTIme(info.getBbtOv());
                    coverLines.add(coverLine);
                }
            }
        }
    }

    /**
     * 读取本地记录构建每日数据，从结束日期倒序到开始日期
     */
    private JSONArray buildDayRecords(Context context) {
        JSONArray array = new JSONArray();
        // Iterates getDayInterval(startDate, endDate) + 1 times, from endDate backward one day at
        // a time, so the array is newest first and parseRecords reverses it. An interval of 2
        // yields three objects: end, end − 1, start.
        String dateStr = endDate;
        for (int day = DateUtils2.getDayInterval(startDate, dateStr); day >= 0; day--) {
            String temp = dateStr;
            // Local records are looked up with the day's midday time.
            long tempDate = DateUtils2.getStringToDate(temp + " 12:00:00");
            JSONObject json = new JSONObject();

            UserRecordData recordData = new UserRecordData(context, tempDate, UserInfoManager.getInstance().getUserName());

            // The temperature is stored as a string; parseRecords reads it back with getDouble.
            String temperature = String.valueOf(recordData.getBBT());
            // The period type, day of cycle and forecast flags come from dayStateHelper, which
            // each entry point creates before rendering.
            String periodType = dayStateHelper.getDayStates(temp);
            int dayOfCycle = dayStateHelper.getDayOfCycle(temp);
            int condition = recordData.getSymptomInfo();
            boolean isYjqStart = dayStateHelper.getDayStatesIsYJQ(temp);
            int periodAchieveConfirm = dayStateHelper.getPeriodAchieveConfirm(temp);
            int homePageOvulation = dayStateHelper.getHomePageOvulation(temp);
            boolean isForecast = dayStateHelper.getDayStatesIsForecast(temp);
            // A JSONException skips only that day's object; the date still steps back below.
            try {
                json.put("date", temp);
                json.put("temperature", temperature);
                json.put("periodType", periodType);
                json.put("isYjqStart", isYjqStart);
                json.put("hadSex", recordData.isCopulationHaveSex() ? 1 : 0);
                json.put("condition", condition);
                json.put("isSick", recordData.isSick());
                json.put("isDrunk", recordData.isDrunk());
                json.put("isLongTrip", recordData.isLongTrip());
                json.put("isLostSleep", recordData.isLostSleep());
                json.put("isFever", recordData.isFever());
                json.put("isNonMensesBlood", recordData.isNonMensesBlood());
                json.put("isDizzy", recordData.isDizzy());
                json.put("isBackAche", recordData.isBackAche());
                json.put("isAnxious", recordData.isAnxious());
                json.put("isBellyAche", recordData.isBellyAche());
                json.put("isHeadache", recordData.isHeadache());
                json.put("isBreastAche", recordData.isBreastAche());
                json.put("isBodyAche", recordData.isBodyAche());
                json.put("isMeasureLate", recordData.isMeasureLate());
                json.put("isJetLag", recordData.isJetLag());
                json.put("isHolidayOutofLife", recordData.isHolidayOutofLife());
                json.put("isWeatherChange", recordData.isWeatherChange());
                json.put("isBigPressure", recordData.isBigPressure());
                json.put("isTooExcited", recordData.isTooExcited());
                json.put("mucusResultType", recordData.getMucusResultType());
                json.put("sexResultType", recordData.getSexResultType());
                json.put("lhResultType", recordData.getLhResultType());
                json.put("hcgResultType", recordData.getHcgResultType());
                json.put("hcgOtherResultType", recordData.getHcgOtherResultType());
                json.put("bUltraResultType", recordData.getBUltraResultType());
                json.put("dayOfCycle", dayOfCycle);
                json.put("periodAchieveConfirm", periodAchieveConfirm);
                json.put("homePageOvulation", homePageOvulation);
                json.put("isForecast", isForecast);
                json.put("ratioResult", recordData.getRatioMaxResult());
                json.put("ratioJxResult", recordData.getRatioJxMaxResult());
                json.put("ratioLhBoxResult", recordData.getRatioLhBoxMaxResult());
                json.put("ratioHcgResult", recordData.getRatioHcgMaxResult());
                json.put("ratioHcgOtherResult", recordData.getRatioHcgOtherMaxResult());
                json.put("ratioHcgMulCardResult", recordData.getRatioHcgMulCardMaxResult());
                json.put("ratioHcgBoxJjResult", recordData.getRatioHcgBoxJjMaxResult());
                json.put("ratioFshBoxJjResult", recordData.getRatioFshBoxMaxResult());
                json.put("ratioHcgBoxLdResult", recordData.getRatioHcgBoxLdMaxResult());
                json.put("lhResult", recordData.getLhMaxResult());
                json.put("ratioOtherResult", recordData.getRatioOtherMaxResult());
                json.put("bUltraValueResult", recordData.getBUltraMaxResult());
                json.put("ratioPeakResult", recordData.isRatioPeak());
                json.put("ratioJxPeakResult", recordData.isRatioJxPeak());
                json.put("ratioLhBoxPeakResult", recordData.isRatioLhBoxPeak());
                json.put("lhPeakResult", recordData.isLhPeak());
                json.put("ratioOtherPeakResult", recordData.isRatioOtherPeak());
                json.put("isBlood", recordData.isMensesBlood());
                array.put(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Steps one day back, so a JSON error never stalls the loop.
            dateStr = DateUtils2.getSimpleDateAddOneDay(dateStr, -1);
        }

        return array;
    }

    /**
     * Scales the whole bitmap into the disWidth × disHeight rectangle at (dst_left, dst_top), with
     * a null paint.
     */
    public static void drawImage(Canvas canvas, Bitmap bp, int dst_left, int dst_top, int disWidth, int disHeight, int src_left, int src_top) {
        Rect src = new Rect();
        Rect sec = new Rect();
        // 源区域（未参与绘制，整张图片绘制到目标区域）
        src.left = src_left;
        src.top = src_top;
        src.right = src_left + disWidth;
        src.bottom = src_top + disHeight;
        // 目标区域，以canvas坐标系描述
        sec.left = dst_left;
        sec.top = dst_top;
        sec.right = dst_left + disWidth;
        sec.bottom = dst_top + disHeight;
        canvas.drawBitmap(bp, null, sec, null);
    }

    /**
     * 渲染图表，返回Bitmap的路径
     */
    private String renderChart(JSONArray dayRecordsJson, boolean savePic, int drawImageType) throws JSONException {
        // 1. 解析数据
        parseRecords(dayRecordsJson);

        // 2. 绘制表头
        drawHeader();

        // 3. 绘制网格
        drawGrid();

        // 4. 绘制日期行
        drawDateRow();

        // 5. 绘制同房、白带、HCG三行
        drawIntercourseRows();

        // 6. 绘制底部图例
        drawLegendIcons();

        // 7. 绘制点线
        drawPointLines();

        // 8. 绘制二维码和标记
        drawQrFooter(drawImageType);

        // 9. 保存图表
        return saveChart(savePic);
    }


    /**
     * 绘制二维码和标记
     */
    private void drawQrFooter(int drawImageType) {

        // The footer baseline is 65 px below the cursor left by drawLegendIcons, e.g. 1294 → 1359.
        // The QR images end at that baseline.
        currentY += 60;
        float footerY = currentY + 5;
        int type = drawImageType;

        int qrWidth = 94;
        int qrHeight = 94;
        int originArucoQrWidth = 250;
        // Mode 13 gets neither a QR code nor a corner marker.
        if (type != 13) {
            try {
                Bitmap originArucoBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.curvepage_stand_pic_qr_code);
                // The 250 px-wide base image and the 94 px QR share the same left edge and top, so
                // the QR is drawn over the base image's left part. Example with 40 days: 1650 −
                // 100 − 35 − 150 = 1365.
                int qrLeft = (int) (chartWidth - chartRight - cellWidth - 150);
                int qrTop = (int) footerY - qrHeight;
                drawImage(canvas, originArucoBitmap, qrLeft, qrTop, originArucoQrWidth, qrHeight, 0, 0);
                // The QR encodes the download address from WebUrls, with the render type and the
                // user id as query parameters.
                Bitmap qrBitmap = QRCodeUtils.encodeToQRWidth(WebUrls.getDownLoad() + String.format("?t=%s&u=%s", "" + type, UserInfoManager.getInstance().getUserId()), qrWidth);
                drawImage(canvas, qrBitmap, (int) (chartWidth - chartRight - cellWidth - 150), qrTop, qrWidth, qrHeight, 0, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Bitmap bitmap = null;
        if (type != 13) {
            // Marker choice: type 4 uses yc_aruco_10. Otherwise yc_aruco_07 is used when
            // drawPointLines found both a temperature point and a ratio-type point, and
            // yc_aruco_06 when it did not.
            if (type == 4) {
                Logger.d("导出试纸曲线标记");
                bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.yc_aruco_10);
            } else if (hasBbt && hasRatio) {
                Logger.d("导出双曲线标记");
                bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.yc_aruco_07);
            } else {
                Logger.d("导出非双曲线标记");
                bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.yc_aruco_06);
            }
        }
        if (bitmap != null) {
            // Right and bottom are twice the bitmap size, so a 50 × 50 marker is drawn into
            // 20..100 on each axis, 80 px square.
            Rect src = new Rect(20, 20, bitmap.getWidth() * 2, bitmap.getHeight() * 2);//定义要绘制图片的位置
            canvas.drawBitmap(bitmap, null, src, null);
        }
    }

    /**
     * 保存图表
     */
    private String saveChart(boolean savePic) {
        canvas.save();
        canvas.restore();
        File file;
        // Saved pictures get a millisecond-timestamp name and are passed to
        // MediaFileUtils.notifyBitMapToSystem. Otherwise the fixed name is overwritten by each
        // render.
        if (savePic) {
            file = MediaFileUtils.getImagePath(context, System.currentTimeMillis() + ".jpg");
        } else {
            file = MediaFileUtils.getImagePath(context, "stand_chart_img.jpg");
        }
        // The bitmap is written before the caller recycles it.
        MediaFileUtils.saveBitmapToPath(chartBitmap, file.getAbsolutePath());
        if (savePic) {
            MediaFileUtils.notifyBitMapToSystem(context, chartBitmap, new File(file.getAbsolutePath()));
        }
        return file.getAbsolutePath();
    }

    /**
     * 渲染图表 - 支持对外接口
     */
    public void drawChart(Context context, String startDate, String endDate, CycleData cycleData, boolean isCompact) {
        // Resets all per-render state before drawing; otherwise cells, cover lines and flags from
        // an earlier render would be added to this one.
        isHcgMode = UserInfoManager.getInstance().getStatus() == 3;
        this.isCompact = isCompact;
        gridCells.clear();
        iconCells.clear();
        coverLines.clear();
        coverReferences.clear();
        currentY = 0;
        hasBbt = false;
        hasRatio = false;
        this.context = context;
        this.startDate = startDate;
        this.endDate = endDate;
        this.cycleData = cycleData;
        // 初始化画笔
        bitmapPaint.setAntiAlias(true);
        // The draw filter is attached to each new canvas inside the subscription.
        PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        bitmapPaint.setFilterBitmap(true);
        coverPaint.setColor(Color.parseColor("#FF7486"));
        coverPaint.setStrokeWidth(3);
        coverPaint.setStyle(Paint.Style.STROKE);
        coverPaint.setStrokeCap(Paint.Cap.ROUND);
        dayStateHelper = new DayStateCache(context);
        // Records an analytics event with MobclickAgent.
        MobclickAgent.onEvent(context, "kAppMethod_UM_DataReports");

        // Storage reads, JSON building and drawing run on the io scheduler, and the result is
        // handled on the main thread. Nothing is returned to the caller; the outcome arrives as a
        // PrintChartEvent.
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                List<PregnancyInfo> pregnancyInfoList = new PregnancyTable(DbProvider.getInstance(App.getInstance()).getDBManager().getSQLiteDatabase()).getPregnancyInfoList(UserInfoManager.getInstance().getUserName());
                buildCoverLines(cycleData, pregnancyInfoList);
                buildTemperatureReferences(startDate, endDate, 2);
                JSONArray dayRecordsJson = buildDayRecords(context);
                // At least 40 columns are drawn; columns past the records stay empty.
                if (dayRecordsJson.length() < 40) {
                    dayCount = 40; // 默认最少40天的图表
                } else {
                    dayCount = dayRecordsJson.length();
                }
                // e.g. 40 days → 150 + 100 + 1400 = 1650 px wide, and always 1470 px high.
                chartWidth = (int) (chartLeft + chartRight + dayCount * cellWidth);
                chartBitmap = Bitmap.createBitmap(chartWidth, chartHeight, Bitmap.Config.ARGB_8888);
                canvas = new Canvas(chartBitmap);
                canvas.setDrawFilter(pfd);
                // With no days the bitmap is still created, but nothing is drawn on it.
                if (dayRecordsJson.length() == 0) {
                    emitter.onNext(false);
                } else {
                    // 渲染图表
                    String chartPath = renderChart(dayRecordsJson, true, 2);
                    // Renders as type 2 with savePic true. The path is posted on the event bus
                    // from the io thread, before the main-thread handler runs.
                    PrintChartEvent eventBus = new PrintChartEvent();
                    eventBus.setChartPath(chartPath);
                    EventBus.getDefault().post(eventBus);
                    emitter.onNext(true);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxConsumer<Boolean>() {
                    @Override
                    public void accept(Boolean bool) throws Exception { // 通知主界面
                        // false means there were no day records: a toast follows, and an empty
                        // PrintChartEvent clears the printed image.
                        if (!bool) {
                            ToastUtils2.show(context, "亲~数据太少哦~");
                            // 清空打印图片
                            EventBus.getDefault().post(new PrintChartEvent());
                        }
                        // 回收位图
                        if (chartBitmap != null) {
                            // The bitmap is recycled on the main thread after rendering has
                            // finished; the saved file keeps the image.
                            chartBitmap.recycle();
                            chartBitmap = null;
                        }
                    }
                }, new RxConsumer<Throwable>() {
                    @Override // 通知主界面
                    public void accept(Throwable throwable) throws Exception {
                        // Errors, including a JSONException from parsing, post an empty
                        // PrintChartEvent.
                        throwable.printStackTrace();
                        Logger.i("绘制图表出现异常:" + throwable.getMessage());
                        // 清空打印图片
                        EventBus.getDefault().post(new PrintChartEvent());
                    }
                });
    }

    /**
     * Type 13 with no caller cycle data, so the database cycle data is used throughout. This is
     * the only type that can shrink the day count to 35.
     */
    public Observable<String> drawChartObservable(Context context, String startDate, String endDate, boolean isCompact) {
        return drawChartObservable(context, startDate, endDate, null, 13, isCompact);
    }

    /**
     * Type 4, which selects the yc_aruco_10 corner marker.
     */
    public Observable<String> drawPaperChartObservable(Context context, String startDate, String endDate, CycleData cycleData, boolean isCompact) {
        return drawChartObservable(context, startDate, endDate, cycleData, 4, isCompact);
    }

    /**
     * 渲染图表 - 支持 Observable 链式调用
     */
    public Observable<String> drawChartObservable(Context context, String startDate, String endDate, CycleData cycleData, boolean isCompact) {
        // Type 2, the same type drawChart uses, but without saving to a timestamped file.
        return drawChartObservable(context, startDate, endDate, cycleData, 2, isCompact);
    }

    /**
     * 渲染图表 - 支持 Observable 链式调用
     *
     * @param context
     * @param startDate
     * @param endDate
     * @param inputCycleData
     * @param drawImageType 绘制类型
     * @param isCompact
     * @return 图表图片路径，无数据时为空字符串
     */
    public Observable<String> drawChartObservable(Context context, String startDate, String endDate, CycleData inputCycleData, final int drawImageType, boolean isCompact) {
        // The state reset and the database read of cycle data run on the caller's thread when this
        // method is called. Drawing waits for subscription and runs on whatever scheduler the
        // subscriber chooses, since no subscribeOn is applied.
        isHcgMode = UserInfoManager.getInstance().getStatus() == 3;
        this.isCompact = isCompact;
        gridCells.clear();
        iconCells.clear();
        coverLines.clear();
        coverReferences.clear();
        currentY = 0;
        hasBbt = false;
        hasRatio = false;
        this.context = context;
        this.startDate = startDate;
        this.endDate = endDate;
        CycleData tempCycleData = DbProvider.getInstance(context).getDBManager().obtainCycleData(UserInfoManager.getInstance().getUserName(), false);
        // drawPointLines groups points by this database copy even when inputCycleData is given.
        cycleData = tempCycleData;
        overrideCycleData = inputCycleData;
        if (inputCycleData == null) {
            overrideCycleData = tempCycleData;
        }
        // 初始化画笔
        bitmapPaint.setAntiAlias(true);
        PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        bitmapPaint.setFilterBitmap(true);
        coverPaint.setColor(Color.parseColor("#FF7486"));
        coverPaint.setStrokeWidth(3);
        coverPaint.setStyle(Paint.Style.STROKE);
        coverPaint.setStrokeCap(Paint.Cap.ROUND);
        dayStateHelper = new DayStateCache(context);

        // 构造链式调用
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                // With no cycles, an empty string is emitted and no records are built.
                if (overrideCycleData == null || overrideCycleData.getCycles() == null || overrideCycleData.getCycles().isEmpty()) {
                    emitter.onNext("");
                    return;
                }
                List<PregnancyInfo> pregnancyInfoList = new PregnancyTable(DbProvider.getInstance(App.getInstance()).getDBManager().getSQLiteDatabase()).getPregnancyInfoList(UserInfoManager.getInstance().getUserName());
                buildCoverLines(overrideCycleData, pregnancyInfoList);
                buildTemperatureReferences(startDate, endDate, drawImageType);
                JSONArray dayRecordsJson = buildDayRecords(context);
                // Type 13 with at most 35 days uses 35 columns; otherwise at least 40, so 36–39
                // days also get 40 columns.
                if (drawImageType == 13 && dayRecordsJson.length() <= 35) {
                    StandChartPrint.this.dayCount = 35;
                } else if (dayRecordsJson.length() < 40) {
                    StandChartPrint.this.dayCount = 40; // 默认最少40天的图表
                } else {
                    StandChartPrint.this.dayCount = dayRecordsJson.length();
                }
                // e.g. 35 columns → 150 + 100 + 1225 = 1475 px wide.
                chartWidth = (int) (chartLeft + chartRight + StandChartPrint.this.dayCount * cellWidth);
                chartBitmap = Bitmap.createBitmap(chartWidth, chartHeight, Bitmap.Config.ARGB_8888);
                canvas = new Canvas(chartBitmap);
                canvas.setDrawFilter(pfd);
                if (dayRecordsJson.length() == 0) {
                    emitter.onNext("");
                } else {
                    // 渲染图表
                    String chartPath = renderChart(dayRecordsJson, false, drawImageType);
                    // 回收位图
                    if (chartBitmap != null) {
                        // The bitmap is recycled before the path is emitted; the file written by
                        // saveChart keeps the image.
                        chartBitmap.recycle();
                        chartBitmap = null;
                    }
                    // Emits a single value and does not call onComplete.
                    emitter.onNext(chartPath);
                }
            }
        });
    }

    /**
     * Uploads a chart file with the caller's upload parameters and emits the file's server
     * address once, or an empty string when the upload fails. The local file is deleted either way.
     */
    public Observable<String> uploadChartObservable(final Map<String, Object> params, final File file) {
        // Cold Observable: each subscription starts a new upload. Each callback below emits one
        // value and deletes the local file before emitting.
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                DataManager.uploadFile(params, file, new BaseCallback<UpLoadFileResp>() {
                    @Override
                    protected void on200Resp(UpLoadFileResp upLoadFileResp) {
                        Logger.i("上传标准曲线图表文件到shecare服务器成功");
                        if (file != null) {
                            if (file.exists()) {
                                file.delete();
                            }
                        }
                        // A null response or null data becomes an empty string, the same value a
                        // failure emits.
                        emitter.onNext(upLoadFileResp == null || upLoadFileResp.getData() == null ? "" : upLoadFileResp.getData());
                    }

                    @Override
                    protected void onNon200Resp(UpLoadFileResp upLoadFileResp) {
                        Logger.i("上传标准曲线图表文件到shecare服务器失败");
                        if (file != null) {
                            if (file.exists()) {
                                file.delete();
                            }
                        }
                        emitter.onNext("");
                    }

                    @Override
                    protected void onFailure(Throwable throwable) {
                        Logger.i("上传标准曲线图表文件到shecare服务器失败:" + throwable.getMessage());
                        if (file != null) {
                            if (file.exists()) {
                                file.delete();
                            }
                        }
                        emitter.onNext("");
                    }
                });
            }
        });
    }
}
