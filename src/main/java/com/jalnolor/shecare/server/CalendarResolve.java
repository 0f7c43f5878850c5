/*
 * Builds the day models that the calendar screens display. It works from three sources: the stored
 * cycles, the per-day algorithm outputs (DayUnitDSOutput), and the user's daily records.
 * checkCalendarItem decides which entry sections a date offers, and getRecordInfo wraps those
 * flags, the home model and many display strings into one CalendarDayRecord. homeCalendarModel
 * finds the output for a date and builds a CalendarDay, with late-period and post-cycle fallbacks;
 * checkPreProduct covers dates after a type 2, 3 or 4 cycle ends. The week, month and year
 * observables first run loadCalendarRecords to merge records, LH papers and HCG papers into
 * caller-owned maps, then turn them into display cells and clear the maps after emitting. Nearly
 * every method reads the user name and status from AppSessionState, so results follow the session
 * state at the time of the call.
 */
package com.jalnolor.shecare.server;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.activity.amh.AmhDataRepository;
import com.jalnolor.shecare.activity.bultra.contract.BultraDataRepository;
import com.jalnolor.shecare.activity.hcgbloodtest.contract.HcgBloodTestHelper;
import com.jalnolor.shecare.activity.hormone.contract.HormoneRepository;
import com.jalnolor.shecare.activity.record.model.BabyHeartRecordRepository;
import com.jalnolor.shecare.activity.record.model.HotCompressRepository;
import com.jalnolor.shecare.activity.record.model.SpermRecordHelper;
import com.jalnolor.shecare.activity.record.model.YunnangInfoHelper;
import com.jalnolor.shecare.base.utils.BitUtils;
import com.jalnolor.shecare.base.utils.MensesUtils;
import com.jalnolor.shecare.base.widget.calendar.model.CalendarDate;
import com.jalnolor.shecare.base.widget.calendar.model.MonthInfo;
import com.jalnolor.shecare.base.widget.calendar.model.YearData;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.common.TemperatureUtils;
import com.jalnolor.shecare.common.al.CycleData;
import com.jalnolor.shecare.common.al.DayUnitDSOutput;
import com.jalnolor.shecare.common.db.table.AlimaTable;
import com.jalnolor.shecare.common.db.table.MedicationTable;
import com.jalnolor.shecare.common.db.table.NutraceuticalTable;
import com.jalnolor.shecare.common.eventbusmsg.AlgoUpdateMsg;
import com.jalnolor.shecare.common.eventbusmsg.CurveMsg;
import com.jalnolor.shecare.common.eventbusmsg.PaperMsg;
import com.jalnolor.shecare.common.eventbusmsg.RecordInfo;
import com.jalnolor.shecare.home.circlecalendar.CalendarDay;
import com.jalnolor.shecare.http.model.AmhDataInfo;
import com.jalnolor.shecare.http.model.BUltraDataInfo;
import com.jalnolor.shecare.http.model.HcgBloodTestListItemBean;
import com.jalnolor.shecare.http.model.HormoneListItemBean;
import com.jalnolor.shecare.http.model.NutraceuticalInfo;
import com.jalnolor.shecare.http.postreq.HealthWeigthEntity;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.record.bean.UserRecordData;
import com.jalnolor.shecare.record.bean.UserTemperatureInfo;
import com.jalnolor.shecare.stickycalendar.http.util.CalendarDayRecord;
import com.jalnolor.shecare.stickycalendar.http.util.MensesDetailRecord;
import date.DateUtils2;
import app.db.RecordDao2;
import hardware.BabyHeartInfo;
import hardware.HcgReport;
import hardware.HotCompressRecord;
import hardware.UterineScanRecord;
import choice.CalendarChoice;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function3;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Static helpers only, with no instance state. Shared data comes from App.DayUnitDSOutputMap,
 * DbProvider, AppSessionState and the resource strings, so the same call can give different
 * results after the session status or the database changes.
 */
public class CalendarResolve {
    private static final String TAG          = "CalendarResolve";

    /**
     * Period codes are compared with DayUnitDSOutput.getPeriod(status) by equals or switch. They
     * must match exactly the text getPeriod returns, or every branch keyed on them falls through
     * to its default.
     */
    private static final String PERIOD_PLQ   = "plq";
    private static final String PERIOD_YJQ   = "yjq";
    private static final String PERIOD_HTQ   = "htq";
    private static final String PERIOD_LPQ   = "lpq";
    private static final String PERIOD_AQQ   = "aqq";
    private static final String PERIOD_WXQ   = "wxq";
    private static final String PERIOD_PLR   = "plr";
    private static final String PERIOD_YMQ   = "ymq";
    private static final String PERIOD_YWQ   = "ywq";
    private static final String PERIOD_YZQ   = "yzq";
    /**
     * The cell fillers map these codes to display states: yq_start to 9 (or 6 on a bloodless cycle
     * day 1), yq_mens to 10, yq_ov to 15 or 16, yq_ov_window to 17, and yq_end to 11.
     */
    private static final String PERIOD_YQ_START = "yq_start";
    private static final String PERIOD_YQ_MENS  = "yq_mens";
    private static final String PERIOD_YQ_OV    = "yq_ov";
    private static final String PERIOD_YQ_OV_WINDOW  = "yq_ov_window";
    private static final String PERIOD_YQ_END   = "yq_end";

    /**
     * The cell fillers show these two codes as display states 12 and 13, switched to 1 when that
     * day's record has blood.
     */
    private static final String PERIOD_POSTPARTUM_RECOVERY = "postpartum_recovery";
    private static final String PERIOD_CONDITIONING_PERIOD = "conditioning_period";

    /**
     * Decides which record sections are offered for one date, given as a date-only string. It
     * first reads the day's period code from the global output map, then walks the cycles to find
     * the newest cycle's menses span, the newest type 2 cycle, and whether the date lies inside a
     * type 2-4 cycle or outside all cycles. It then picks one flag set by session status and those
     * facts, and finally applies overrides. The caller must pass the day's record, because its
     * menses and ovulation fields are read on the menses and plr paths.
     */
    public static CalendarFunctionItem checkCalendarItem(Context context, CycleData cycleData, String date, UserRecordData userRecordData) {
        CalendarFunctionItem calendarFunctionItem = new CalendarFunctionItem();

        boolean todayHasMensesFlag = false;
        boolean ovulationDayPeriodFlag = false;

        DayUnitDSOutput dayUnitDSOutput = null;
        // An empty or null global map leaves both period flags false. The date is then handled
        // only through the cycle walk.
        if (App.DayUnitDSOutputMap != null && App.DayUnitDSOutputMap.size() > 0) {
            // The lookup key is the date at 12:00:00, the same noon offset fillWeekCells adds
            // before reading its outputs map. A key built at midnight would look up a different
            // timestamp.
            long resultHare = DateUtils2.getStringToDate(date + " 12:00:00");
            dayUnitDSOutput = App.DayUnitDSOutputMap.get(resultHare);
            if (dayUnitDSOutput != null) {
                String dayPeriod = dayUnitDSOutput.getPeriod(AppSessionState.getInstance().getStatus());
                todayHasMensesFlag = PERIOD_YJQ.equals(dayPeriod);
                ovulationDayPeriodFlag = PERIOD_PLR.equals(dayPeriod);
            }
        }

        // A yjq day only counts as a menses day when the record's menses field passes
        // MensesUtils.isBlood. A predicted menses day without recorded blood therefore takes the
        // non-menses flag set.
        if (todayHasMensesFlag && !MensesUtils.isBlood(userRecordData.getMensesInfo())) {
            todayHasMensesFlag = false;
        }

        AppSessionState.getInstance().getUserName();

        // The result is the start of the date, in the same seconds unit as the zero-time cycle
        // bounds it is compared with below.
        long toDayHare = DateUtils2.getStringToDate(date);
        boolean pregnancyFlag = false;
        boolean postMenstrualPeriodFlag = false;
        if (cycleData != null && cycleData.getCycles() != null && cycleData.getCycles().size() > 0) {
            List<CycleData.CyclesBean> cyclesBeans = cycleData.getCycles();
            long menstruationStartConfirm;
            long cycleEnd;
            long menstruationEndConfirm;
            long firstCycleStartHare = 0;
            long firstCycleEndHare = 0;
            long pregnancyStartHare = 0;
            long pregnancyEndHare = 0;
            long pregnancyDay = 0;
            // Cycles are walked from the last to the first. The "first" bounds captured below
            // therefore belong to the newest cycle with a usable start, and the pregnancy bounds
            // to the newest type 2 cycle.
            for (int i = cyclesBeans.size() - 1; i >= 0; i--) {
                CycleData.CyclesBean cycles = cyclesBeans.get(i);
                cycleEnd = cycles.getCycleEnd();
                menstruationStartConfirm = cycles.getMenstruationStartConfirm();

                // Starts below 10000 are treated as unset, and the whole cycle is skipped. It can
                // then neither be the first cycle nor raise any flag, including the
                // outside-all-cycles checks for the first and last indexes.
                if (menstruationStartConfirm < 10000L) {
                    continue;
                }

                long menstruationStartHare = DateUtils2.getDateZeroTime2bit(menstruationStartConfirm);
                menstruationEndConfirm = cycles.getMenstruationEndConfirm();
                // An end earlier than the start means there is no usable confirmed end. The
                // forecast end is used instead, or else the start itself. For example, start on
                // day D with end 0 and forecast 0 gives a one-day span ending on D.
                if (menstruationEndConfirm < menstruationStartHare) {
                    if (cycles.getMenstruationEndForecast() != 0) {
                        menstruationEndConfirm = cycles.getMenstruationEndForecast();
                    } else {
                        menstruationEndConfirm = menstruationStartHare;
                    }
                }
                long menstruationEndHare = DateUtils2.getDateZeroTime2bit(menstruationEndConfirm);
                // Both values stay zero only until the first accepted cycle is reached. Because
                // the walk runs backwards, that cycle is the newest one.
                if (firstCycleStartHare == 0 && firstCycleEndHare == 0) {
                    firstCycleStartHare = menstruationStartHare;
                    firstCycleEndHare = menstruationEndHare;
                }
                // pregnancyDay serves only as a found marker. Once it is set from the newest type
                // 2 cycle, older type 2 cycles no longer replace the pregnancy bounds.
                if (pregnancyDay == 0 && cycles.getType() == 2) {
                    pregnancyDay = cycles.getCycleEnd();
                    pregnancyStartHare = menstruationStartHare;
                    pregnancyEndHare = menstruationEndHare;
                }

                // The date is inside this cycle when it falls from the menses start through
                // cycleEnd inclusive. Types 2, 3 and 4 all set pregnancyFlag, which later adds the
                // blood-test entries and hides the ovulation-day entry.
                if (toDayHare >= menstruationStartHare && toDayHare <= cycleEnd) {
                    if (cycles.getType() == 2
                            || cycles.getType() == 3
                            || cycles.getType() == 4) {
                        pregnancyFlag = true;
                    }
                }

                // Index 0 is the oldest cycle in the list. A date before its start, or after the
                // end of the newest cycle in the next test, lies outside every cycle. Both outside
                // cases later turn off the ovulation-day entry.
                if (i == 0
                        && toDayHare < menstruationStartHare) {
                    postMenstrualPeriodFlag = true;
                }

                if (i == (cyclesBeans.size() - 1)
                        && toDayHare > cycleEnd) {
                    postMenstrualPeriodFlag = true;
                }
            }

            // ovulationFlag drops to false only on a plr day that is not a forecast period and
            // whose ovulationInfo field at (1, 0) is not 1. ovulationDayPeriodFlag is only true
            // when an output was found, so the null test never decides the result.
            boolean ovulationFlag = true;
            if (ovulationDayPeriodFlag && BitUtils.divideBytes(userRecordData.getOvulationInfo(), 1, 0) != 1
                    && (dayUnitDSOutput == null || !dayUnitDSOutput.isForecastPeriod(AppSessionState.getInstance().getStatus()))) {
                ovulationFlag = false;
            }

            // Status 3 uses the newest type 2 cycle's menses span to choose the flag set. Every
            // other status chooses by the day's period code and the newest cycle's menses end.
            boolean homeAllFlag = AppSessionState.getInstance().getStatus() == 3;
            if (!homeAllFlag) {
                // Three sets follow. Only the menses set turns on menstruation detail and leaves
                // CM off. Only the plr set makes the ovulation-day entry depend on ovulationFlag,
                // and the third set turns it on outright.
                if (todayHasMensesFlag) {
                    //经期
                    calendarFunctionItem.setHasRecordMens(true);
                    calendarFunctionItem.setHasMenstruationDetail(true);
                    calendarFunctionItem.setHasIntercourse(true);
                    calendarFunctionItem.setHasBBT(true);
                    calendarFunctionItem.setHasLHPaper(true);
                    calendarFunctionItem.setHasHCGPaper(true);
                    calendarFunctionItem.setHasBUltra(true);
                    calendarFunctionItem.setHasLifeAndHealth(true);
                    calendarFunctionItem.setHasWeight(true);
                    calendarFunctionItem.setHasNote(true);
                    calendarFunctionItem.setHasBBTSummary(true);
                    calendarFunctionItem.setHasLhSummary(true);
                    calendarFunctionItem.setHasHcgSummary(true);
                    calendarFunctionItem.setHasCMSummary(false);
                    calendarFunctionItem.setHasWeightSummary(false);
                    calendarFunctionItem.setHasLifeAndHealthSummary(true);
                } else if (ovulationDayPeriodFlag) {
                    calendarFunctionItem.setHasRecordMens(true);
                    calendarFunctionItem.setHasIntercourse(true);
                    calendarFunctionItem.setHasBBT(true);
                    calendarFunctionItem.setHasLHPaper(true);
                    calendarFunctionItem.setHasHCGPaper(true);
                    calendarFunctionItem.setHasCM(true);
                    calendarFunctionItem.setHasBUltra(true);
                    calendarFunctionItem.setHasLifeAndHealth(true);
                    calendarFunctionItem.setHasWeight(true);
                    calendarFunctionItem.setHasNote(true);
                    calendarFunctionItem.setHasBBTSummary(true);
                    calendarFunctionItem.setHasLhSummary(true);
                    calendarFunctionItem.setHasHcgSummary(true);
                    calendarFunctionItem.setHasCMSummary(true);
                    calendarFunctionItem.setHasWeightSummary(false);
                    calendarFunctionItem.setHasLifeAndHealthSummary(true);
                    calendarFunctionItem.setHasOvulationDay(ovulationFlag);

                } else {
                    //非经期
                    calendarFunctionItem.setHasRecordMens(true);
                    calendarFunctionItem.setHasIntercourse(true);
                    calendarFunctionItem.setHasBBT(true);
                    calendarFunctionItem.setHasLHPaper(true);
                    calendarFunctionItem.setHasHCGPaper(true);
                    calendarFunctionItem.setHasCM(true);
                    calendarFunctionItem.setHasBUltra(true);
                    calendarFunctionItem.setHasOvulationDay(true);
                    calendarFunctionItem.setHasLifeAndHealth(true);
                    calendarFunctionItem.setHasWeight(true);
                    calendarFunctionItem.setHasNote(true);
                    calendarFunctionItem.setHasBBTSummary(true);
                    calendarFunctionItem.setHasLhSummary(true);
                    calendarFunctionItem.setHasHcgSummary(true);
                    calendarFunctionItem.setHasCMSummary(true);
                    calendarFunctionItem.setHasWeightSummary(false);
                    calendarFunctionItem.setHasLifeAndHealthSummary(true);
                }

                // after the menses of the latest cycle
                if (toDayHare > firstCycleEndHare && !ovulationDayPeriodFlag) {
                    // A new object replaces the one built above, so after the newest cycle's
                    // menses end every non-plr date gets this set, even a predicted menses day.
                    // When all cycles were skipped, firstCycleEndHare stays 0 and every date lands
                    // here. This is the only set that enables the pregnancy entry.
                    calendarFunctionItem = new CalendarFunctionItem();
                    calendarFunctionItem.setHasRecordMens(true);
                    calendarFunctionItem.setHasPreganecy(true);
                    calendarFunctionItem.setHasIntercourse(true);
                    calendarFunctionItem.setHasBBT(true);
                    calendarFunctionItem.setHasLHPaper(true);
                    calendarFunctionItem.setHasCM(true);
                    calendarFunctionItem.setHasBUltra(true);
                    calendarFunctionItem.setHasHCGPaper(true);
                    calendarFunctionItem.setHasOvulationDay(true);
                    calendarFunctionItem.setHasLifeAndHealth(true);
                    calendarFunctionItem.setHasWeight(true);
                    calendarFunctionItem.setHasNote(true);
                    calendarFunctionItem.setHasBBTSummary(true);
                    calendarFunctionItem.setHasLhSummary(true);
                    calendarFunctionItem.setHasHcgSummary(true);
                    calendarFunctionItem.setHasCMSummary(true);
                    calendarFunctionItem.setHasWeightSummary(false);
                    calendarFunctionItem.setHasLifeAndHealthSummary(true);
                }

            } else {
                // With no type 2 cycle, both pregnancy bounds stay 0, so every date is greater and
                // takes this first set. This set has no menses entry and no CM entry.
                if (toDayHare > pregnancyEndHare) {
                    calendarFunctionItem.setHasIntercourse(true);
                    calendarFunctionItem.setHasBBT(true);
                    calendarFunctionItem.setHasLHPaper(true);
                    calendarFunctionItem.setHasHCGPaper(true);
                    calendarFunctionItem.setHasLifeAndHealth(true);
                    calendarFunctionItem.setHasWeight(true);
                    calendarFunctionItem.setHasNote(true);
                    calendarFunctionItem.setHasBBTSummary(true);
                    calendarFunctionItem.setHasLhSummary(true);
                    calendarFunctionItem.setHasHcgSummary(true);
                    calendarFunctionItem.setHasCMSummary(false);
                    calendarFunctionItem.setHasWeightSummary(true);
                    calendarFunctionItem.setHasLifeAndHealthSummary(true);
                } else {
                    // Dates inside the type 2 cycle's menses span get the detail set. Earlier
                    // dates fall through to the per-day choice between the menses and non-menses
                    // sets.
                    if (toDayHare >= pregnancyStartHare && toDayHare <= pregnancyEndHare) {
                        calendarFunctionItem.setHasMenstruationDetail(true);
                        calendarFunctionItem.setHasIntercourse(true);
                        calendarFunctionItem.setHasBBT(true);
                        calendarFunctionItem.setHasLHPaper(true);
                        calendarFunctionItem.setHasHCGPaper(true);
                        calendarFunctionItem.setHasBUltra(true);
                        calendarFunctionItem.setHasLifeAndHealth(true);
                        calendarFunctionItem.setHasWeight(true);
                        calendarFunctionItem.setHasNote(true);
                        calendarFunctionItem.setHasBBTSummary(true);
                        calendarFunctionItem.setHasLhSummary(true);
                        calendarFunctionItem.setHasHcgSummary(true);
                        calendarFunctionItem.setHasCMSummary(false);
                        calendarFunctionItem.setHasWeightSummary(true);
                        calendarFunctionItem.setHasLifeAndHealthSummary(true);
                    } else {
                        if (todayHasMensesFlag) {
                            //经期
                            calendarFunctionItem.setHasRecordMens(true);
                            calendarFunctionItem.setHasMenstruationDetail(true);
                            calendarFunctionItem.setHasIntercourse(true);
                            calendarFunctionItem.setHasBBT(true);
                            calendarFunctionItem.setHasLHPaper(true);
                            calendarFunctionItem.setHasHCGPaper(true);
                            calendarFunctionItem.setHasBUltra(true);
                            calendarFunctionItem.setHasLifeAndHealth(true);
                            calendarFunctionItem.setHasWeight(true);
                            calendarFunctionItem.setHasNote(true);
                            calendarFunctionItem.setHasBBTSummary(true);
                            calendarFunctionItem.setHasLhSummary(true);
                            calendarFunctionItem.setHasHcgSummary(true);
                            calendarFunctionItem.setHasCMSummary(false);
                            calendarFunctionItem.setHasWeightSummary(true);
                            calendarFunctionItem.setHasLifeAndHealthSummary(true);
                        } else {
                            //非经期
                            calendarFunctionItem.setHasRecordMens(true);
                            calendarFunctionItem.setHasIntercourse(true);
                            calendarFunctionItem.setHasBBT(true);
                            calendarFunctionItem.setHasLHPaper(true);
                            calendarFunctionItem.setHasCM(true);
                            calendarFunctionItem.setHasBUltra(true);
                            calendarFunctionItem.setHasBUltra(true);
                            calendarFunctionItem.setHasHCGPaper(true);
                            calendarFunctionItem.setHasOvulationDay(ovulationFlag);
                            calendarFunctionItem.setHasLifeAndHealth(true);
                            calendarFunctionItem.setHasWeight(true);
                            calendarFunctionItem.setHasNote(true);
                            calendarFunctionItem.setHasBBTSummary(true);
                            calendarFunctionItem.setHasLhSummary(true);
                            calendarFunctionItem.setHasHcgSummary(true);
                            calendarFunctionItem.setHasCMSummary(false);
                            calendarFunctionItem.setHasWeightSummary(true);
                            calendarFunctionItem.setHasLifeAndHealthSummary(true);
                        }
                    }
                }
            }

            // These overrides run after every branch, so they win. Dates inside any type 2-4 cycle
            // gain the HCG blood test and TxTy entries. Dates inside such a cycle, or outside all
            // cycles, lose the ovulation-day entry, even where a branch turned it on.
            if (pregnancyFlag) {
                calendarFunctionItem.setHasHcgBloodTest(true);
                calendarFunctionItem.setHasTxTy(true);
            }

            if (postMenstrualPeriodFlag || pregnancyFlag) {
                calendarFunctionItem.setHasOvulationDay(false);
            }


        } else {
            // With no cycle data, a fixed set is returned with ovulation day and menstruation
            // detail off. The period flags computed above have no effect on this path.
            calendarFunctionItem.setHasRecordMens(true);
            calendarFunctionItem.setHasMenstruationDetail(false);
            calendarFunctionItem.setHasPreganecy(false);
            calendarFunctionItem.setHasIntercourse(true);
            calendarFunctionItem.setHasBBT(true);
            calendarFunctionItem.setHasLHPaper(true);
            calendarFunctionItem.setHasCM(true);
            calendarFunctionItem.setHasBUltra(true);
            calendarFunctionItem.setHasHCGPaper(true);
            calendarFunctionItem.setHasOvulationDay(false);
            calendarFunctionItem.setHasLifeAndHealth(true);
            calendarFunctionItem.setHasWeight(true);
            calendarFunctionItem.setHasNote(true);
            calendarFunctionItem.setHasBBTSummary(true);
            calendarFunctionItem.setHasLhSummary(true);
            calendarFunctionItem.setHasHcgSummary(true);
            calendarFunctionItem.setHasCMSummary(true);
            calendarFunctionItem.setHasWeightSummary(false);
            calendarFunctionItem.setHasLifeAndHealthSummary(true);

        }

        return calendarFunctionItem;
    }

    /**
     * A serializable bag of visibility flags that checkCalendarItem fills and CalendarDayRecord
     * carries. getRecordInfo reads isHasHcgBloodTest to decide whether to load the blood-test,
     * YunnangInfoHelper and baby-heart records for the date.
     */
    public static class CalendarFunctionItem implements Serializable {

        /**
         * Each entry flag defaults to false, so a section stays hidden unless a branch in
         * checkCalendarItem sets it. Building a fresh item, as the post-menses branch does, resets
         * every flag to these defaults.
         */
        private boolean hasRecordMens = false;
        private boolean hasMenstruationDetail = false;
        private boolean hasPreganecy = false;
        private boolean hasIntercourse = false;
        private boolean hasBBT = false;
        private boolean hasLHPaper = false;
        private boolean hasHCGPaper = false;
        private boolean hasCM = false;
        private boolean hasBUltra = false;
        private boolean hasHcgBloodTest = false;
        private boolean hasTxTy = false;
        private boolean hasOvulationDay = false;
        private boolean hasLifeAndHealth = false;
        private boolean hasWeight = false;
        private boolean hasNote = false;

        /**
         * Summary flags are set independently of their entry flags. For example, hasWeightSummary
         * is true in the status 3 sets and false in all the others.
         */
        private boolean hasBBTSummary = false;
        private boolean hasLhSummary = false;
        private boolean hasHcgSummary = false;
        private boolean hasCMSummary = false;
        private boolean hasWeightSummary = false;
        private boolean hasLifeAndHealthSummary = false;
        /**
         * These are the only two flags that default to true. checkCalendarItem never calls their
         * setters, so every item it returns reports folic acid and medication as available.
         */
        private boolean hasFolicAcid = true;
        private boolean hasMedication = true;

        public boolean isHasBBT() {
            return hasBBT;
        }

        public boolean isHasBBTSummary() {
            return hasBBTSummary;
        }

        public boolean isHasBUltra() {
            return hasBUltra;
        }

        public boolean isHasCM() {
            return hasCM;
        }

        public boolean isHasCMSummary() {
            return hasCMSummary;
        }

        public boolean isHasFolicAcid() {
            return hasFolicAcid;
        }

        public boolean isHasHCGPaper() {
            return hasHCGPaper;
        }

        public boolean isHasHcgBloodTest() {
            return hasHcgBloodTest;
        }

        public boolean isHasHcgSummary() {
            return hasHcgSummary;
        }

        public boolean isHasIntercourse() {
            return hasIntercourse;
        }

        public boolean isHasLHPaper() {
            return hasLHPaper;
        }

        public boolean isHasLhSummary() {
            return hasLhSummary;
        }

        public boolean isHasLifeAndHealth() {
            return hasLifeAndHealth;
        }

        public boolean isHasLifeAndHealthSummary() {
            return hasLifeAndHealthSummary;
        }

        public boolean isHasMedication() {
            return hasMedication;
        }

        public boolean isHasMenstruationDetail() {
            return hasMenstruationDetail;
        }

        public boolean isHasNote() {
            return hasNote;
        }

        public boolean isHasOvulationDay() {
            return hasOvulationDay;
        }

        public boolean isHasPreganecy() {
            return hasPreganecy;
        }

        public boolean isHasRecordMens() {
            return hasRecordMens;
        }

        public boolean isHasTxTy() {
            return hasTxTy;
        }

        public boolean isHasWeight() {
            return hasWeight;
        }

        public boolean isHasWeightSummary() {
            return hasWeightSummary;
        }

        public void setHasBBT(boolean hasBBT) {
            this.hasBBT = hasBBT;
        }

        public void setHasBBTSummary(boolean hasBBTSummary) {
            this.hasBBTSummary = hasBBTSummary;
        }

        public void setHasBUltra(boolean hasBUltra) {
            this.hasBUltra = hasBUltra;
        }

        public void setHasCM(boolean hasCM) {
            this.hasCM = hasCM;
        }

        public void setHasCMSummary(boolean hasCMSummary) {
            this.hasCMSummary = hasCMSummary;
        }

        public void setHasFolicAcid(boolean hasFolicAcid) {
            this.hasFolicAcid = hasFolicAcid;
        }

        public void setHasHCGPaper(boolean hasHCGPaper) {
            this.hasHCGPaper = hasHCGPaper;
        }

        public void setHasHcgBloodTest(boolean hasHcgBloodTest) {
            this.hasHcgBloodTest = hasHcgBloodTest;
        }

        public void setHasHcgSummary(boolean hasHcgSummary) {
            this.hasHcgSummary = hasHcgSummary;
        }

        public void setHasIntercourse(boolean hasIntercourse) {
            this.hasIntercourse = hasIntercourse;
        }

        public void setHasLHPaper(boolean hasLHPaper) {
            this.hasLHPaper = hasLHPaper;
        }

        public void setHasLhSummary(boolean hasLhSummary) {
            this.hasLhSummary = hasLhSummary;
        }

        public void setHasLifeAndHealth(boolean hasLifeAndHealth) {
            this.hasLifeAndHealth = hasLifeAndHealth;
        }

        public void setHasLifeAndHealthSummary(boolean hasLifeAndHealthSummary) {
            this.hasLifeAndHealthSummary = hasLifeAndHealthSummary;
        }

        public void setHasMedication(boolean hasMedication) {
            this.hasMedication = hasMedication;
        }

        public void setHasMenstruationDetail(boolean hasMenstruationDetail) {
            this.hasMenstruationDetail = hasMenstruationDetail;
        }

        public void setHasNote(boolean hasNote) {
            this.hasNote = hasNote;
        }

        public void setHasOvulationDay(boolean hasOvulationDay) {
            this.hasOvulationDay = hasOvulationDay;
        }

        public void setHasPreganecy(boolean hasPreganecy) {
            this.hasPreganecy = hasPreganecy;
        }

        public void setHasRecordMens(boolean hasRecordMens) {
            this.hasRecordMens = hasRecordMens;
        }

        public void setHasTxTy(boolean hasTxTy) {
            this.hasTxTy = hasTxTy;
        }

        public void setHasWeight(boolean hasWeight) {
            this.hasWeight = hasWeight;
        }

        public void setHasWeightSummary(boolean hasWeightSummary) {
            this.hasWeightSummary = hasWeightSummary;
        }

    }

    /**
     * Builds the model for a date after the newest cycle has ended, when that cycle is type 2, 3
     * or 4 and has a confirmed start. In every other case the untouched CalendarDay is returned.
     * Callers detect that case by an empty day, as getRecordInfo does, or by an empty view type,
     * as homeCalendarModelAll does.
     */
    public static CalendarDay checkPreProduct(Context context, String date) {
        long toDayHare = DateUtils2.getStringToDate(date);
        CalendarDay data = new CalendarDay();

        // Cycles are read from the database here, not taken from the caller, and only the last
        // cycle in the list is examined.
        CycleData cycleData = DbProvider.getInstance(context).getDBManager().obtainCycleData(AppSessionState.getInstance().getUserName(), false);
        if (cycleData.getCycles() == null) {
            return data;
        }
        int size = cycleData.getCycles().size();
        if (size <= 0) {
            return data;
        }
        long cycleEnd = 0;
        CycleData.CyclesBean cycles = cycleData.getCycles().get(size - 1);
        if (cycles.getMenstruationStartConfirm() > 0) {
            if (cycles.getType() == 2 || cycles.getType() == 3 || cycles.getType() == 4) {
                cycleEnd = cycles.getCycleEnd();
            }
        }

        // cycleEnd stays 0 unless the last cycle qualifies. A non-qualifying cycle, or one without
        // a positive end, returns the empty model.
        if (cycleEnd <= 0) {
            return data;
        }

        // Only dates strictly after cycleEnd are handled. A date on or before the end returns the
        // empty model, and the in-cycle models come from homeCalendarModel instead.
        if (toDayHare <= cycleEnd) {
            return data;
        }
        boolean postpartumFlag = false;
        boolean conditioningFlag = false;
        if (cycles.getType() == 3) {
            postpartumFlag = true;
        }
        if (cycles.getType() == 4) {
            conditioningFlag = true;
        }

        // Both values come from differentDaysByMillisecond, with second timestamps multiplied by
        // 1000. pregnancyEndDays counts from cycleEnd and pregnancyStartDays from the menses
        // start. The texts below apply Math.abs, so the argument order does not change the number
        // shown.
        long pregnancyEndDays = BitUtils.differentDaysByMillisecond(toDayHare * 1000L, cycleEnd * 1000L);
        long pregnancyStartDays = BitUtils.differentDaysByMillisecond(toDayHare * 1000L,
                (cycles.getMenstruationStartConfirm() > 0 ? cycles.getMenstruationStartConfirm() : cycles.getMenstruationStartForecast())
                        * 1000L);
        // getDateMD() is called without a date, so this label does not depend on the date
        // argument.
        data.setDay(DateUtils2.getDateMD());
        CalendarDay.DayDetails dayDetails = data.getDetailsData();

        // All three cases use view type "lactation". homeCalendarModelAll accepts any non-empty
        // view type as a complete model.
        dayDetails.setViewType("lactation");

        data.setDayOfCycle((int) pregnancyStartDays);
        dayDetails.setDayOfCycle((int) pregnancyStartDays);
        // The description comes from ShecareServerHelper.obtainExpectedDateInfo, using the date,
        // the cycle day stored just above, and cycleEnd.
        dayDetails.setDesc(ShecareServerHelper.obtainExpectedDateInfo(toDayHare, dayDetails.getDayOfCycle(),
                cycleEnd, null).getExpectedWeekDay());

        // Type 3 and type 4 show their own title with the day_way_2 text and hide both buttons. A
        // type 2 cycle reaches the last block, uses day_way_1, and leaves the buttons as they
        // were. The type is a single value, so exactly one of the three blocks runs.
        if (postpartumFlag) {
            dayDetails.setTitle(App.getAppString(R.string.postpartum_recovery_period));
            dayDetails.setPreContent(App.getAppString(R.string.postpartum_recovery_period));
            String content = String.format(App.getAppString(R.string.day_way_2), Math.abs(pregnancyEndDays));
            dayDetails.setLastContent(content);
            dayDetails.setShowBabyBornButton(false);
            dayDetails.setShowAnalysisButton(false);
        }

        if (conditioningFlag) {
            dayDetails.setTitle(App.getAppString(R.string.conditioning_period));
            dayDetails.setPreContent(App.getAppString(R.string.conditioning_period));
            String content = String.format(App.getAppString(R.string.day_way_2), Math.abs(pregnancyEndDays));
            dayDetails.setLastContent(content);
            dayDetails.setShowBabyBornButton(false);
            dayDetails.setShowAnalysisButton(false);
        }

        if (!postpartumFlag && !conditioningFlag) {
            dayDetails.setTitle(App.getAppString(R.string.pre_product_later));
            dayDetails.setPreContent(App.getAppString(R.string.delayed_due_date));
            String content = String.format(App.getAppString(R.string.day_way_1), Math.abs(pregnancyEndDays));
            dayDetails.setLastContent(content);
        }


        return data;
    }

    /**
     * Runs checkPreProduct for today's simple date on the io scheduler. It emits one value and
     * skips the emit once the subscriber has disposed.
     */
    public static Observable<CalendarDay> checkPreProductObservable(final Context context) {

        return Observable.create(new ObservableOnSubscribe<CalendarDay>() {
            @Override
            public void subscribe(ObservableEmitter<CalendarDay> e) throws Exception {
                CalendarDay checkPreProduct = checkPreProduct(context, DateUtils2.getSimpleDate());
                if (!e.isDisposed()) {
                    e.onNext(checkPreProduct);
                }
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Gathers the latest BUltra, sperm, hormone, AMH and FSH records into a single
     * CalendarDayRecord. The record is wrapped in a one-element list, the same shape getRecordInfo
     * returns.
     */
    public static List<CalendarDayRecord> getLastRecordInfo(Context context) {
        BUltraDataInfo maxbUltra = BultraDataRepository.findLastData(context);

        HcgReport sperm = SpermRecordHelper.findLastData(context);
        HormoneListItemBean hormoneListItemBean = HormoneRepository.findLastData(context);
        AmhDataInfo amhDataInfo = AmhDataRepository.findLastData(context);
        RecordInfo fsh = HcgPaperDataHelper.findLastFshData(context);
        List<CalendarDayRecord> obtainData = new ArrayList<>();
        CalendarDayRecord calendarDayRecord = new CalendarDayRecord();
        calendarDayRecord.setbUltraRecord(maxbUltra);
        calendarDayRecord.setSpermRecord(sperm);
        calendarDayRecord.setHormoneRecord(hormoneListItemBean);
        calendarDayRecord.setAmhRecord(amhDataInfo);
        calendarDayRecord.setFshRecord(fsh);
        obtainData.add(calendarDayRecord);

        return obtainData;
    }

    /**
     * Assembles the one CalendarDayRecord for a date. It combines the visibility flags, the home
     * model, the day's raw record fields, display texts for weight, papers, intercourse, mucus,
     * ovulation, symptoms, menses, medication and BBT, and the linked lab records. recordData and
     * selectedDayBBT are dereferenced without null checks after the log line, so the DAO must
     * return objects for any date passed here.
     */
    public static List<CalendarDayRecord> getRecordInfo(Context context, String date) {
        List<CalendarDayRecord> obtainData = new ArrayList<>();
        CalendarDayRecord dayModel = new CalendarDayRecord();

        UserRecordData recordData = DbProvider.getInstance(context).getDBManager().getSelectedDayRecordData(
                                        AppSessionState.getInstance().getUserName(), date);
        if(recordData!=null){
            Logger.d("查看记录详情 "+recordData.toString());
        }
        CycleData cycleData = DbProvider.getInstance(context).getDBManager().obtainCycleData(AppSessionState.getInstance().getUserName(), false);
        // The flags are computed from the same cycle data and record used below, so the sections
        // offered always match the values shown.
        CalendarFunctionItem calendarFuntionItem = checkCalendarItem(context, cycleData, date, recordData);
        // This is the three-argument overload, which has no pre-product fallback of its own. The
        // fallback is applied here when the day label is empty, instead of testing the view type
        // as homeCalendarModelAll does.
        CalendarDay homeCalendarModel = homeCalendarModel(context, cycleData, date);
        if (TextUtils.isEmpty(homeCalendarModel.getDay())) {
            homeCalendarModel = checkPreProduct(context, date);
        }
        dayModel.setCalendarModel(homeCalendarModel);
        dayModel.setCalendarFuncitonItem(calendarFuntionItem);
        dayModel.setUserRecordData(recordData);
        // futureDay compares the midnight of the date with the midnight of today. Today is not a
        // future day, and tomorrow is.
        long timeHare = DateUtils2.getStringToDate(DateUtils2.getSimpleDate() + " 00:00:00");
        long onDayHare = DateUtils2.getStringToDate(date + " 00:00:00");
        boolean futureDay = onDayHare > timeHare;
        UserTemperatureInfo selectedDayBBT = DbProvider.getInstance(context).getDBManager().getSelectedDayBBTTemperature(
                                                 AppSessionState.getInstance().getUserName(), date);
        // Every "[" and "]" in the stored text is removed before parsing. A bracket-wrapped object
        // therefore parses as one HealthWeigthEntity, shown as value then unit. If parsing fails,
        // the raw text is shown with " kg" appended instead.
        String weightsInfo = recordData.getWeightsInfo();
        if (!TextUtils.isEmpty(weightsInfo)) {
            try {
                weightsInfo = weightsInfo.replaceAll("[\\[\\]]", "");
                Gson gson = new Gson();
                HealthWeigthEntity weigthInfo = gson.fromJson(weightsInfo, HealthWeigthEntity.class);
                dayModel.setWeight(weigthInfo.getW() + " " + weigthInfo.getU());
            } catch (Exception e) {
                e.printStackTrace();
                dayModel.setWeight(weightsInfo + " kg");
            }

        }

        // Each paper type is queried twice: plainly, and with an extra argument (8 for LH, 9 for
        // HCG) whose result feeds the box text. Only the first row of each list is used.
        List<RecordInfo> recordLH = DbProvider.getInstance(context).getDBManager().getRecordLH(date);
        List<RecordInfo> recordLHBox = DbProvider.getInstance(context).getDBManager().getRecordLH(date, 8);
        if (recordLH != null && recordLH.size() > 0) {
            dayModel.setLhDesc(recordLH.get(0).getLhResultTip());
        }
        if (recordLHBox != null && recordLHBox.size() > 0) {
            dayModel.setLhBoxDesc(recordLHBox.get(0).getLhBoxResultTip());
        }
        List<RecordInfo> recordHCG = DbProvider.getInstance(context).getDBManager().getRecordHCG(date);
        List<RecordInfo> recordHCGBox = DbProvider.getInstance(context).getDBManager().getRecordHCG(date, 9);
        if (recordHCG != null && !recordHCG.isEmpty()) {
            // The HCG tip text depends on whether the home model reports pregnancy.
            // homeCalendarModel must therefore be resolved before these lines.
            dayModel.setHcgDesc(recordHCG.get(0).getHcgResultTip(homeCalendarModel.isPregnancy()));
        }
        if (recordHCGBox != null && !recordHCGBox.isEmpty()) {
            dayModel.setHcgBoxDesc(recordHCGBox.get(0).getHcgBoxResultTip(homeCalendarModel.isPregnancy()));
        }


        // The five choices are built in a fixed order. The else-if chain marks only the first
        // position k from 0 to 4 where divideBytes(copulationInfo, 1, k) is 1. For example, if k=1
        // and k=3 both give 1, only the second choice is marked. A value of 0 or less marks none.
        int copulationInfo = recordData.getCopulationInfo();
        List<CalendarChoice> sexMoreList = new ArrayList<>();
        sexMoreList.add(new CalendarChoice(context.getString(R.string.intercourse_none), 0, false));
        sexMoreList.add(new CalendarChoice(context.getString(R.string.male_condom), 0, false));
        sexMoreList.add(new CalendarChoice(context.getString(R.string.pills), 0, false));
        sexMoreList.add(new CalendarChoice(context.getString(R.string.intercourse_others), 0, false));
        sexMoreList.add(new CalendarChoice(context.getString(R.string.intercourse_help), 0, false));
        if (copulationInfo > 0) {
            if (BitUtils.divideBytes(copulationInfo, 1, 0) == 1) {
                sexMoreList.get(0).setChoose(1);
                sexMoreList.get(0).setHasML(true);
            } else if (BitUtils.divideBytes(copulationInfo, 1, 1) == 1) {
                sexMoreList.get(1).setChoose(1);
                sexMoreList.get(1).setHasML(true);
            } else if (BitUtils.divideBytes(copulationInfo, 1, 2) == 1) {
                sexMoreList.get(2).setChoose(1);
                sexMoreList.get(2).setHasML(true);
            } else if (BitUtils.divideBytes(copulationInfo, 1, 3) == 1) {
                sexMoreList.get(3).setChoose(1);
                sexMoreList.get(3).setHasML(true);
            } else if (BitUtils.divideBytes(copulationInfo, 1, 4) == 1) {
                sexMoreList.get(4).setChoose(1);
                sexMoreList.get(4).setHasML(true);
            }
        }

        dayModel.setSexMoreList(sexMoreList);
        // sexDesc takes the title of the first item that is both hasML and chosen. Since at most
        // one item was marked above, that is the marked item, and sexDesc stays unset when none is
        // marked.
        for (int i = 0; i < sexMoreList.size(); i++) {
            CalendarChoice calendarChoice = sexMoreList.get(i);
            boolean hasML = calendarChoice.isHasML();
            if (hasML && calendarChoice.getChoose() == 1) {
                dayModel.setSexDesc(calendarChoice.getTitle());
                break;
            }
        }

        // The field value from divideBytes(mucusInfo, 3, 1) picks a string: 1 is dry, 2 wet, 3
        // sticky and 4 eggwhite. Any other value, and a mucusInfo of 0, leave the description
        // unset.
        int mucusInfo = recordData.getMucusInfo();
        if (mucusInfo != 0) {
            int mucusNature = BitUtils.divideBytes(mucusInfo, 3, 1);
            if (mucusNature == 1) {
                dayModel.setMucusInfoDesc(App.getAppString(R.string.dry));
            } else if (mucusNature == 2) {
                dayModel.setMucusInfoDesc(App.getAppString(R.string.wet));
            } else if (mucusNature == 3) {
                dayModel.setMucusInfoDesc(App.getAppString(R.string.sticky));
            } else if (mucusNature == 4) {
                dayModel.setMucusInfoDesc(App.getAppString(R.string.eggwhite));
            }
        }

        int ovulationDayFlags = 0;
        // The BUltra flags are read at the day's noon timestamp. Without a row, ovulationDayFlags
        // stays 0 and no ovulation description is set.
        List<RecordInfo> recordBURCList = DbProvider.getInstance(context).getDBManager().getRecordBUForRC(date + " 12:00:00");
        if (recordBURCList != null && recordBURCList.size() >= 1) {
            ovulationDayFlags = recordBURCList.get(0).getIsOvulationDay();
        }

        // The description and the choice list use the same priority over flag positions 1, 3, 4, 5
        // and 6, but the list is ordered differently. Position 3 marks list index 4 (other), 4
        // marks index 1 (paper), 5 marks index 2 (mucus), and 6 marks index 3 (bbt). Both are
        // skipped unless the record's ovulation mark at (1, 0) is 1.
        int ovulationMark = BitUtils.divideBytes(recordData.getOvulationInfo(), 1, 0);
        if (ovulationMark == 1) {
            if (BitUtils.divideBytes(ovulationDayFlags, 1, 1) == 1) {
                dayModel.setOvuInfoDesc(App.getAppString(R.string.ovu_b));
            } else if (BitUtils.divideBytes(ovulationDayFlags, 1, 3) == 1) {
                dayModel.setOvuInfoDesc(App.getAppString(R.string.ovu_other));
            } else if (BitUtils.divideBytes(ovulationDayFlags, 1, 4) == 1) {
                dayModel.setOvuInfoDesc(App.getAppString(R.string.ovu_paper));
            } else if (BitUtils.divideBytes(ovulationDayFlags, 1, 5) == 1) {
                dayModel.setOvuInfoDesc(App.getAppString(R.string.ovu_mucus));
            } else if (BitUtils.divideBytes(ovulationDayFlags, 1, 6) == 1) {
                dayModel.setOvuInfoDesc(App.getAppString(R.string.ovu_bbt));
            }
        }
        List<CalendarChoice> ovuDayMoreList = new ArrayList<>();
        ovuDayMoreList.add(new CalendarChoice(App.getAppString(R.string.ovu_b), 1));
        ovuDayMoreList.add(new CalendarChoice(App.getAppString(R.string.ovu_paper), 0));
        ovuDayMoreList.add(new CalendarChoice(App.getAppString(R.string.ovu_mucus), 0));
        ovuDayMoreList.add(new CalendarChoice(App.getAppString(R.string.ovu_bbt), 0));
        ovuDayMoreList.add(new CalendarChoice(App.getAppString(R.string.ovu_other), 0));
        if (ovulationMark == 1) {
            if (BitUtils.divideBytes(ovulationDayFlags, 1, 1) == 1) {
                ovuDayMoreList.get(0).setChoose(1);
            } else if (BitUtils.divideBytes(ovulationDayFlags, 1, 3) == 1) {
                ovuDayMoreList.get(4).setChoose(1);
            } else if (BitUtils.divideBytes(ovulationDayFlags, 1, 4) == 1) {
                ovuDayMoreList.get(1).setChoose(1);
            } else if (BitUtils.divideBytes(ovulationDayFlags, 1, 5) == 1) {
                ovuDayMoreList.get(2).setChoose(1);
            } else if (BitUtils.divideBytes(ovulationDayFlags, 1, 6) == 1) {
                ovuDayMoreList.get(3).setChoose(1);
            }
        }

        dayModel.setOvuDayMoreList(ovuDayMoreList);

        // The symptom field falls back to symptomInfo only when bodySymptom is exactly 0. This
        // merged value is stored through setSymptomInfo below, while setBodySymptom still receives
        // the raw field.
        long bodySymptom = recordData.getBodySymptom();
        if (bodySymptom == 0) {
            bodySymptom = recordData.getSymptomInfo();
        }
        if (bodySymptom > 0) {
            dayModel.setSymptomInfoDesc(buildSymptomText(bodySymptom));
        }
        // Three fields of mensesInfo index the resource arrays as 1-based values. For example,
        // flow 2 selects mensFlowArr[1], while 0 or a value past the array length adds nothing.
        // Each piece is followed by a full-width comma, and the last comma is cut off below.
        if (recordData.getMensesInfo() > 0) {
            int mensPainful = BitUtils.divideBytes(recordData.getMensesInfo(), 3, 5); //经痛程度
            int mensFlow = BitUtils.divideBytes(recordData.getMensesInfo(), 3, 2); //流量
            int mensColor = BitUtils.divideBytes(recordData.getMensesInfo(), 3, 8); //颜色
            BitUtils.divideBytes(recordData.getMensesInfo(), 1, 11);
            BitUtils.divideBytes(recordData.getMensesInfo(), 1, 12);
            BitUtils.divideBytes(recordData.getMensesInfo(), 1, 13);
            String[] mensFlowArr = context.getResources().getStringArray(R.array.mens_flow_array);
            String[] mensColorArr = context.getResources().getStringArray(R.array.mens_color_array);
            String[] mensPainfulArr = context.getResources().getStringArray(R.array.mens_painful_array);
            StringBuilder mMensesDesc = new StringBuilder();
            if (mensFlow > 0 && mensFlow <= mensFlowArr.length) {
                mMensesDesc.append(mensFlowArr[mensFlow - 1]);
                mMensesDesc.append("，");
            }
            if (mensColor > 0 && mensColor <= mensColorArr.length) {
                mMensesDesc.append(mensColorArr[mensColor - 1]);
                mMensesDesc.append("，");
            }
            if (mensPainful > 0 && mensPainful <= mensPainfulArr.length) {
                mMensesDesc.append(mensPainfulArr[mensPainful - 1]);
                mMensesDesc.append("，");
            }

            // Trimming happens only when the last comma has text before it. With no pieces the
            // string is empty, and it is stored as an empty description.
            String mMensesDesc2 = mMensesDesc.toString().trim();
            int laseIndexOf = mMensesDesc2.lastIndexOf("，");
            if (laseIndexOf > 0) {
                mMensesDesc2 = mMensesDesc2.substring(0, laseIndexOf);
            }


            dayModel.setMenstruationDetailDesc(mMensesDesc2);
        }

        // The medication text comes from MedicationTable.getResultStr on the stored med value. The
        // Alima and nutraceutical texts are read from their own tables for the date through the
        // application-wide database. A missing nutraceutical row gives an empty string.
        long medName = recordData.getMed();
        String medRes = MedicationTable.getResultStr(medName);

        String alimaName = new AlimaTable(DbProvider.getInstance(App.getInstance()).getDBManager().
                getSQLiteDatabase()).getResultStr(AppSessionState.getInstance().getContext(),
                        AppSessionState.getInstance().getUserName(), date);

        dayModel.setMedicationInfoDesc(medRes);

        NutraceuticalInfo nutraceutical = new NutraceuticalTable(DbProvider.getInstance(App.getInstance()).getDBManager().
                getSQLiteDatabase()).getByDate(date);
        dayModel.setNutraceuticalInfoDesc(nutraceutical == null ? "" : NutraceuticalTable.getResultStr(nutraceutical.getValue()));
        dayModel.setAlimaInfoDesc(alimaName);

        dayModel.setDateRecord(date);
        dayModel.setFutureDay(futureDay);
        dayModel.setCopulationInfo(recordData.getCopulationInfo());
        dayModel.setMensesInfo(recordData.getMensesInfo());
        dayModel.setBBT(selectedDayBBT.getTemperature());

        // formatTempText returns an empty string for a temperature of 0 or below. A day without a
        // reading therefore shows no BBT text, while setBBT above still stores the raw value.
        dayModel.setBBTDesc(formatTempText(selectedDayBBT.getTemperature()));

        dayModel.setBBTType(selectedDayBBT.getType());
        dayModel.setSymptomInfo(bodySymptom);
        dayModel.setMucusInfo(mucusInfo);
        dayModel.setIsOvulationDay(recordData.getIsOvulationDay());
        dayModel.setMemoInfo(recordData.getMemoInfo());
        dayModel.setFolicAcid(recordData.getFolic());
        dayModel.setBodySymptom(recordData.getBodySymptom());

        obtainData.add(dayModel);
        // The linked records are loaded only when the flags enable the HCG blood test, that is,
        // for dates inside a type 2-4 cycle. Elsewhere these three records stay unset.
        if (dayModel.getCalendarFuncitonItem().isHasHcgBloodTest()) {
            UterineScanRecord yunnang = YunnangInfoHelper.findData(date);

            BabyHeartInfo babyHeart = BabyHeartRecordRepository.findData(date);

            HcgBloodTestListItemBean hcgData = HcgBloodTestHelper.findData(context, date);

            dayModel.setYunnangRecord(yunnang);
            dayModel.setBabyHeartRecord(babyHeart);
            dayModel.setHcgBloodTestRecord(hcgData);
        }

        // These lab records are loaded for every date, whatever the flags say. The sperm text is
        // set only when the report's flag is 1, while the tmzp text is set for any non-null
        // report.
        BUltraDataInfo bUltra = BultraDataRepository.findData(context, date);

        HcgReport sperm = SpermRecordHelper.findData(context, date);
        HcgReport tmzp = SpermRecordHelper.findDataTmzp(context, date);

        HormoneListItemBean hormoneListItemBean = HormoneRepository.findData(context, date);
        AmhDataInfo amhDataInfo = AmhDataRepository.findData(context, date);
        RecordInfo fsh = HcgPaperDataHelper.findFshData(context, date);
        String fshDesc = null;
        if (fsh != null) {
            fshDesc = fsh.getFshResultDesc();
        }

        HotCompressRecord hotCompressRecord = HotCompressRepository.obtainLastInfoData(date);

        dayModel.setbUltraRecord(bUltra);
        String spermDesc = null;
        if (sperm != null && sperm.getFlag() == 1) {
            spermDesc = sperm.getCalcResultDesc();
        }

        dayModel.setSpermRecordDesc(spermDesc);

        //精子记录
        dayModel.setSpermRecord(sperm);
        String tmzpDesc = null;
        if (tmzp != null) {
            tmzpDesc = tmzp.getCalcResultDesc();
        }

        dayModel.setTmzpRecordDesc(tmzpDesc);
        dayModel.setTmzpRecord(tmzp);
        dayModel.setHormoneRecord(hormoneListItemBean);
        dayModel.setAmhRecord(amhDataInfo);
        dayModel.setFshRecord(fsh);
        dayModel.setHotCompressInfo(hotCompressRecord);
        dayModel.setFshRecordDesc(fshDesc);

        return obtainData;
    }

    /**
     * Picks the conversion by comparing the value with 95. Under preference type 1, values below
     * 95 are shown as they are and others go through convertTempStr. Under any other type, values
     * below 95 go through getTempStr and others are shown as they are. A four-character text such
     * as 36.5 gets a trailing zero first, giving 36.50. Values of 0 or below return an empty
     * string.
     */
    private static String formatTempText(double temperature) {
        if (temperature > 0) {
            String resTmp = String.valueOf(temperature);
            boolean tempTypeC = AppSessionState.getInstance().getMemory_preference_tempType() == 1;
            if (tempTypeC) {
                if (resTmp.length() == 4) {
                    resTmp = resTmp + "0";
                }
                if (Double.parseDouble(resTmp) < 95) {
                    return resTmp + TemperatureUtils.getTempUnit();
                } else if (Double.parseDouble(resTmp) >= 95) {
                    return TemperatureUtils.convertTempStr(resTmp) + TemperatureUtils.getTempUnit();
                }
            } else {
                if (Double.parseDouble(resTmp) < 95) {
                    return TemperatureUtils.getTempStr(resTmp) + TemperatureUtils.getTempUnit();
                } else if (Double.parseDouble(resTmp) >= 95) {
                    return resTmp + TemperatureUtils.getTempUnit();
                }
            }
            return "";
        } else {
            return "";
        }
    }


    private static String getHcgResultText(int hcgIntflag) {
        if (hcgIntflag <= 0) {
            return "HCG" + App.getAppString(R.string.hcg_negative);
        } else {
            StringBuilder hcgIntDesc = new StringBuilder();
            hcgIntDesc.append("HCG").append(App.getAppString(R.string.hcg_positive));
            return hcgIntDesc.toString();
        }

    }

    /**
     * No subscribeOn is applied, so getLastRecordInfo and its database reads run on whichever
     * thread subscribes.
     */
    public static Observable<List<CalendarDayRecord>> recordAllInfoObservable(final Context context) {
        return Observable.create(new ObservableOnSubscribe<List<CalendarDayRecord>>() {
            @Override
            public void subscribe(ObservableEmitter<List<CalendarDayRecord>> e) throws Exception {
                List<CalendarDayRecord> obtainAllData = getLastRecordInfo(context);
                if (!e.isDisposed()) {
                    e.onNext(obtainAllData);
                }
            }
        });
    }


    /**
     * No subscribeOn is applied here either. getRecordInfo's many queries run on the subscribing
     * thread unless the caller moves them.
     */
    public static Observable<List<CalendarDayRecord>> recordInfoObservable(final Context context, final String date) {
        return Observable.create(new ObservableOnSubscribe<List<CalendarDayRecord>>() {
            @Override
            public void subscribe(ObservableEmitter<List<CalendarDayRecord>> e) throws Exception {
                List<CalendarDayRecord> obtainAllData = getRecordInfo(context, date);
                if (!e.isDisposed()) {
                    e.onNext(obtainAllData);
                }
            }
        });
    }

    /**
     * Maps the day's period code to a label. Any code not listed, including plq and plr, uses the
     * default, which chooses by the sign of homePageOvulation: positive gives ovulation, zero
     * gives ovulation_day, negative gives after_ovulation. Switching on a String throws
     * NullPointerException if getPeriod returns null.
     */
    private static String getStateTagText(Context context, DayUnitDSOutput dayUnitDSOutput) {
        switch (dayUnitDSOutput.getPeriod(AppSessionState.getInstance().getStatus())) {
        case PERIOD_AQQ:
            return context.getResources().getString(R.string.safe);
        case PERIOD_HTQ:
            return context.getResources().getString(R.string.luteal);
        case PERIOD_LPQ:
            return context.getResources().getString(R.string.follicular_phase);
        case PERIOD_WXQ:
            return context.getResources().getString(R.string.dangerous);
        case PERIOD_YJQ:
            return context.getResources().getString(R.string.menstruation);
        default:
            if (dayUnitDSOutput.homePageOvulation > 0) {
                return context.getResources().getString(R.string.ovulation);
            } else if (dayUnitDSOutput.homePageOvulation == 0) {
                return context.getResources().getString(R.string.ovulation_day);
            } else {
                return context.getResources().getString(R.string.after_ovulation);
            }
        }
    }

    /**
     * Under status 0, lpq, plr and yjq show the distance-to-ovulation hint. plq shows it too
     * unless homePageOvulation is negative, which switches to the next-menstruation hint. Under
     * any other status, only yjq shows the distance hint.
     */
    private static String getStateHintText(Context context, DayUnitDSOutput dayUnitDSOutput) {

        if (AppSessionState.getInstance().getStatus() == 0) {
            switch (dayUnitDSOutput.getPeriod(AppSessionState.getInstance().getStatus())) {
            case PERIOD_LPQ:
                return context.getResources().getString(R.string.distance_of_ovulation);
            case PERIOD_PLQ:
                if (dayUnitDSOutput.homePageOvulation < 0) {
                    return context.getResources().getString(R.string.next_time_menstruation);
                }
                return context.getResources().getString(R.string.distance_of_ovulation);
            case PERIOD_PLR:
                return context.getResources().getString(R.string.distance_of_ovulation);
            case PERIOD_YJQ:
                return context.getResources().getString(R.string.distance_of_ovulation);
            default:
                return context.getResources().getString(R.string.next_time_menstruation);
            }
        } else {
            switch (dayUnitDSOutput.getPeriod(AppSessionState.getInstance().getStatus())) {
            case PERIOD_YJQ:
                return context.getResources().getString(R.string.distance_of_ovulation);
            default:
                return context.getResources().getString(R.string.next_time_menstruation);
            }
        }
    }

    /**
     * Only yjq changes this label, to the period-end string. Every other code, including an empty
     * one, uses the pregnancy-probability string.
     */
    private static String getPregnancyChanceText(Context context, DayUnitDSOutput dayUnitDSOutput) {
        String currPeriod = dayUnitDSOutput.getPeriod(AppSessionState.getInstance().getStatus());
        switch (currPeriod) {
        case PERIOD_YJQ:
            return context.getResources().getString(R.string.period_end);
        default:
            return context.getResources().getString(R.string.probability_of_pregnancy);
        }
    }

    /**
     * Returns null when the DAO throws. The exception is only logged, and the null flows into the
     * CalendarDay constructor as the latest temperature.
     */
    private static String getLatestTempText(RecordDao2 recordDao2, DayUnitDSOutput dayUnitDSOutput) {
        String temp = null;
        try {
            temp = recordDao2.getSelectedDayLatestTemp(AppSessionState.getInstance().getUserName(), dayUnitDSOutput.date);
        } catch (Exception e) {
            Logger.e("getPercentNumber Exception e: " + e);
        }
        return temp;
    }

    /**
     * Uses today's simple date and, through the next overload, the pre-product fallback.
     */
    public static CalendarDay homeCalendarModel(final Context context) {
        return homeCalendarModel(context, DateUtils2.getSimpleDate());
    }

    /**
     * @param date 要检索的特定日期
     */
    public static CalendarDay homeCalendarModel(final Context context, final String date) {
        // Loads the cycles itself and goes through homeCalendarModelAll, so an empty primary model
        // is replaced by checkPreProduct's result.
        RecordDao2 recordDao2 = DbProvider.getInstance(context).getDBManager();
        CycleData data = recordDao2.obtainCycleData(AppSessionState.getInstance().getUserName(), false);
        return homeCalendarModelAll(context, data, date);
    }

    /**
     * Falls back to checkPreProduct when the primary model is null, has no details, or has an
     * empty view type. The fallback can itself return an untouched CalendarDay.
     */
    public static CalendarDay homeCalendarModelAll(final Context context, final CycleData data, final String date) {
        CalendarDay homeCalendarModel = homeCalendarModel(context, data, date);
        if (homeCalendarModel == null || homeCalendarModel.getDetailsData() == null || TextUtils.isEmpty(homeCalendarModel.getDetailsData().getViewType())) {
            homeCalendarModel = checkPreProduct(context, date);
        }
        return homeCalendarModel;
    }


    /**
     * @param date 要检索的特定日期
     */
    public static CalendarDay homeCalendarModel(final Context context, final CycleData data, final String date) {
        // Builds the CalendarDay for one date. It loads all outputs, picks the cycle containing
        // the current time and the cycle used for the curve, and scans for a late period and for a
        // run of output code 54. It then returns the model of the output whose top date equals the
        // date, or one of three fallbacks. When none applies, an empty CalendarDay is returned.
        Context mContext;
        if (context == null) {
            // A null context is replaced by the application instance, so the DAO and resource
            // lookups still work.
            mContext = App.getInstance();
        } else {
            mContext = context;
        }
        RecordDao2 recordDao2 = DbProvider.getInstance(mContext).getDBManager();

        // The outputs are loaded before the cycle scan. The scans below read them in list order,
        // so their results depend on that order.
        List<DayUnitDSOutput> gestations = recordDao2.initDayUnitDSOutputsList2Memory(AppSessionState.getInstance().getUserName());
        CycleData.CyclesBean cycleSelector = null;
        CycleData.CyclesBean cycleCurv = null;
        if (data != null) {
            List<CycleData.CyclesBean> cyclesBeans = data.getCycles();
            if (cyclesBeans != null && cyclesBeans.size() > 0) {
                for (int i = 0; i < cyclesBeans.size(); i++) {
                    CycleData.CyclesBean cycles = cyclesBeans.get(i);
                    // cycleSelector is the last cycle whose span contains the current time, not
                    // the requested date. The span runs from midnight of the menses start
                    // (confirmed, else forecast) to 23:59:59 of cycleEnd, and a later matching
                    // cycle overwrites an earlier one.
                    long money = cycles.getMenstruationStartConfirm() > 0 ? cycles.getMenstruationStartConfirm() : cycles.getMenstruationStartForecast();

                    long mStart = DateUtils2.getStringToDate(DateUtils2.getSimpleDate(money) + " 00:00:00");
                    long mEnd = DateUtils2.getStringToDate(DateUtils2.getSimpleDate(cycles.getCycleEnd()) + " 23:59:59");
                    long nowHare = System.currentTimeMillis() / 1000;

                    if (nowHare >= mStart && nowHare <= mEnd) {
                        cycleSelector = cycles;
                    }


                    // cycleCurv needs a confirmed start no later than now. Now must also be within
                    // 30 days after the larger of two ends: the next forecast start (else
                    // cycleEnd), and forecast ovulation plus two days. For example, start D,
                    // ovulation D+14 and next start D+28 allow now up to D+58. Among matching
                    // cycles, the latest start wins.
                    long s_time = cycles.getMenstruationStartConfirm();
                    long e_time = cycles.getNextMenstruationStartForecast() > 0 ? cycles.getNextMenstruationStartForecast() : cycles.getCycleEnd();
                    long k_time = cycles.getOvulationDayForecast() + (2 * 24 * 60 * 60);
                    long e_time_max = Math.max(e_time, k_time);
                    long forCurv = 30 * 24 * 60 * 60;
                    if (s_time > 0 && s_time <= nowHare && nowHare <= (e_time_max + forCurv)) {
                        if (cycleCurv == null) {
                            cycleCurv = cycles;
                        } else {
                            long startTime_cur = cycleCurv.getMenstruationStartConfirm();
                            if (s_time > startTime_cur) {
                                cycleCurv = cycles;
                            }
                        }
                    }

                }
            }

        }
        recordDao2.obtainRecordInfo(AppSessionState.getInstance().getUserName());
        // With no outputs there is nothing to match or fall back on, so an empty model is returned
        // before any date matching.
        if (gestations == null || gestations.isEmpty()) {
            return new CalendarDay();
        }
        // lastDay ends as the first forecast-achieved output after the last confirmed-achieved
        // one, or null when a confirmed output follows every forecast run. For example, confirmed
        // outputs on days 5 to 9 and forecast outputs from day 30 give lastDay = day 30. An output
        // with forecast code 1 counts as forecast even if it is also confirmed.
        DayUnitDSOutput lastDwyTips = null;
        DayUnitDSOutput lastDay = null;
        for (int i = 0; i < gestations.size(); i++) {
            DayUnitDSOutput dayUnitDSOutput = gestations.get(i);
            if (dayUnitDSOutput.periodAchieveForecast == 1) {
                if (lastDay == null) {
                    lastDay = dayUnitDSOutput;
                }
            } else if (dayUnitDSOutput.periodAchieveConfirm == 1) {
                lastDay = null;
            }
            // lastDwyTips holds the latest output with confirm code 54, as long as every later
            // output carries 54, 55 or 60. Any other code on a later date clears it, and a newer
            // 54 output replaces it.
            int periodAchieveConfirm = dayUnitDSOutput.periodAchieveConfirm;
            if (periodAchieveConfirm == 54) {
                lastDwyTips = dayUnitDSOutput;
            } else if (lastDwyTips != null && dayUnitDSOutput.date > lastDwyTips.date) {
                if (periodAchieveConfirm != 55 && periodAchieveConfirm != 60) {
                    lastDwyTips = null;
                }
            }
        }
        for (int i = 0; i < gestations.size(); i++) {
            DayUnitDSOutput dayUnitDSOutput = gestations.get(i);
            // Outputs are matched by their formatted top date. The first match builds the model
            // and returns, so a duplicate date later in the list is never used.
            if (DateUtils2.getSimpleCircleCalendarTopDate(dayUnitDSOutput.date).equals(date)) {
                String mStateTag = getStateTagText(mContext, dayUnitDSOutput);
                String mStateTag1 = dayUnitDSOutput.getPeriod(AppSessionState.getInstance().getStatus());
                String mStateHint = getStateHintText(mContext, dayUnitDSOutput);
                String temp = buildHomePageCountText(dayUnitDSOutput);//计算文案
                String latestTemp = getLatestTempText(recordDao2, dayUnitDSOutput);//最新体温
                String mPregnancyChance = getPregnancyChanceText(mContext, dayUnitDSOutput);
                CalendarDay mModel = new CalendarDay(DateUtils2.getDateMD(),
                                                     temp, mStateHint, mStateTag, latestTemp, mPregnancyChance);
                // The details come from the output, using cycleSelector and all outputs. For a
                // date at or after lastDay, they are replaced by late-period details counting from
                // lastDay's top date.
                CalendarDay.DayDetails detailsData = dayUnitDSOutput.getDetailsData(cycleSelector, gestations);

                if (lastDay != null && dayUnitDSOutput.date >= lastDay.date) {
                    detailsData = buildLutealDetails(date, DateUtils2.getSimpleCircleCalendarTopDate(lastDay.date));
                }
                mModel.setDetailsData(detailsData);
                mModel.setStateTag(mStateTag1);
                mModel.setHomePageOvulation(dayUnitDSOutput.homePageOvulation);
                mModel.setHomePageNextMenstruation(dayUnitDSOutput.homePageNextMenstruation);
                mModel.setHomePageMenstruationEnd(dayUnitDSOutput.homePageMenstruationEnd);
                mModel.setDayOfCycle(dayUnitDSOutput.dayOfCycle);
                mModel.setPeriodAchieveConfirm(dayUnitDSOutput.periodAchieveConfirm);
                mModel.setPeriodAchieveForecast(dayUnitDSOutput.periodAchieveForecast);
                mModel.setTodayCycleData(cycleSelector);
                mModel.setHomeCurveCycleData(cycleCurv);


                // The paper and BUltra flag is only considered for the follicular1-3, ovulation
                // and ovulation_next_day views. luteal1-3 views also qualify when cycleSelector
                // has neither an LH peak nor a confirmed ovulation day.
                if (detailsData != null && (TextUtils.equals(detailsData.getViewType(), "follicular1") || TextUtils
                                            .equals(detailsData.getViewType(), "follicular2") || TextUtils
                                            .equals(detailsData.getViewType(), "follicular3") ||
                                            TextUtils.equals(detailsData.getViewType(), "ovulation") ||
                                            TextUtils.equals(detailsData.getViewType(), "ovulation_next_day") ||
                                            (cycleSelector != null && cycleSelector.getOvulationDayLhPeak() == 0 && cycleSelector.getOvulationDayConfirm() == 0
                                             && (TextUtils.equals(detailsData.getViewType(), "luteal1") || TextUtils
                                                 .equals(detailsData.getViewType(), "luteal2") || TextUtils
                                                 .equals(detailsData.getViewType(), "luteal3"))))
                        ) {
                    boolean doSex = false;
                    boolean doHcg = false;
                    RecordInfo recordInfo = null;
                    // doSex needs the locally stored analysis to have exactly three entries, a
                    // date first and a title second, with the title containing the marker text.
                    // The LH record is looked up by that stored date. doHcg needs the last BUltra
                    // record's maximum to be at least 10.
                    String[] localPaperInfoArrayZh = ReminderManager.getInstance(mContext).getLocalPaperAnalysisInfoArrayZh();
                    if (localPaperInfoArrayZh != null && localPaperInfoArrayZh.length == 3) {
                        String zhDate = localPaperInfoArrayZh[0];
                        recordInfo = DbProvider.getInstance(mContext).getDBManager().getRecordLHId(zhDate);
                        String zhTitle = localPaperInfoArrayZh[1];
                        if (!TextUtils.isEmpty(zhTitle) && zhTitle.contains("同房")) {
                            doSex = true;
                        }
                    }

                    BUltraDataInfo buInfo = BultraDataRepository.findLastData(mContext);
                    if (buInfo != null && buInfo.calcBUltraMaxValue() >= 10) {
                        doHcg = true;
                    }

                    // Freshness decides which signal counts. The dates are compared as text, which
                    // orders correctly for zero-padded dates of the same format. When both the
                    // BUltra and the LH record are dated today or later, either signal sets the
                    // flag. A fresh BUltra alone lets only doHcg count, and a fresh LH record
                    // alone lets only doSex count.
                    if (buInfo != null && DateUtils2.getSimpleDate().compareTo(buInfo.getDateTime()) <= 0 && recordInfo != null && DateUtils2.getSimpleDate().compareTo(recordInfo.getLHDate()) <= 0) {
                        if (doSex || doHcg) {
                            detailsData.setPaperAndBUltraSex(true);
                        }
                    } else {

                        if (buInfo != null && DateUtils2.getSimpleDate().compareTo(buInfo.getDateTime()) <= 0) {
                            if (doHcg) {
                                detailsData.setPaperAndBUltraSex(true);
                            }
                        } else if (recordInfo != null && DateUtils2.getSimpleDate().compareTo(recordInfo.getLHDate()) <= 0) {
                            if (doSex) {
                                detailsData.setPaperAndBUltraSex(true);
                            }

                        } else {
                            // two days back
                            long nowTime = (System.currentTimeMillis() / 1000) - 172800L;
                            // When neither record is fresh, a BUltra dated within the last 172800
                            // seconds, or doSex alone, lets either signal set the flag.
                            if ((buInfo != null && DateUtils2.getStringToDate(buInfo.getDateTime()) >= nowTime) || doSex) {
                                if (doSex || doHcg) {
                                    detailsData.setPaperAndBUltraSex(true);
                                }
                            }
                        }
                    }


                }
                return mModel;
            }
        }
        // Fallbacks for a date with no matching output, tried in order: a late period after
        // lastDay, a code 54 run after a type 3 or 4 last cycle, and the new-fam case near the end
        // of a type 1 cycle.
        CalendarDay mModel = new CalendarDay();
        CalendarDay.DayDetails detailsData;
        String mStateTag;
        String mStateHint;
        String pregnancyChance;
        String lastTemp;
        String temp;
        // The labels and counts come from lastDay itself. The details count days from lastDay's
        // top date to the requested date, so the screen shows how late the period is.
        if (lastDay != null) {
            String topDate = DateUtils2.getSimpleCircleCalendarTopDate(lastDay.date);
            mStateTag = getStateTagText(mContext, lastDay);
            String period = lastDay.getPeriod(AppSessionState.getInstance().getStatus());
            mStateHint = getStateHintText(mContext, lastDay);
            temp = buildHomePageCountText(lastDay);//计算文案
            lastTemp = getLatestTempText(recordDao2, lastDay);//最新体温
            pregnancyChance = getPregnancyChanceText(mContext, lastDay);
            detailsData = buildLutealDetails(date, topDate);
            mModel = new CalendarDay(DateUtils2.getDateMD(),
                                     temp, mStateHint, mStateTag, lastTemp, pregnancyChance);
            mModel.setDetailsData(detailsData);
            mModel.setStateTag(period);
            mModel.setHomePageOvulation(lastDay.homePageOvulation);
            mModel.setHomePageNextMenstruation(lastDay.homePageNextMenstruation);
            mModel.setHomePageMenstruationEnd(lastDay.homePageMenstruationEnd);
            mModel.setDayOfCycle(lastDay.dayOfCycle);
            mModel.setPeriodAchieveConfirm(lastDay.periodAchieveConfirm);
            mModel.setPeriodAchieveForecast(lastDay.periodAchieveForecast);
            mModel.setTodayCycleData(cycleSelector);
            mModel.setHomeCurveCycleData(cycleCurv);

            return mModel;
        } else if (lastDwyTips != null) {
            // Only a type 3 or 4 last cycle produces a synthetic output, with code 55 or 60 as
            // both its confirm and forecast code. Its dayOfCycle is whole days from the last 54
            // output to today's midnight; for example, 10 days and 3 hours apart gives 10, because
            // integer division drops the remainder.
            if (data != null) {
                List<CycleData.CyclesBean> cyclesBeans = data.getCycles();
                if (cyclesBeans != null && cyclesBeans.size() > 0) {
                    CycleData.CyclesBean cycles = cyclesBeans.get(cyclesBeans.size() - 1);
                    if (cycles.getType() == 3 || cycles.getType() == 4) {
                        DayUnitDSOutput dayUnitDSOutput = new DayUnitDSOutput();
                        if (cycles.getType() == 3) {
                            dayUnitDSOutput.periodAchieveConfirm = 55;
                        } else if (cycles.getType() == 4) {
                            dayUnitDSOutput.periodAchieveConfirm = 60;
                        }
                        dayUnitDSOutput.periodAchieveForecast = dayUnitDSOutput.periodAchieveConfirm;
                        dayUnitDSOutput.date = DateUtils2.getStringToDate(DateUtils2.getSimpleDate());
                        dayUnitDSOutput.dayOfCycle = (int) ((dayUnitDSOutput.date - lastDwyTips.date) / 86400L);
                        mStateTag = getStateTagText(mContext, dayUnitDSOutput);
                        String period = dayUnitDSOutput.getPeriod(AppSessionState.getInstance().getStatus());
                        mStateHint = getStateHintText(mContext, dayUnitDSOutput);
                        temp = buildHomePageCountText(dayUnitDSOutput);//计算文案
                        lastTemp = getLatestTempText(recordDao2, dayUnitDSOutput);//最新体温
                        pregnancyChance = getPregnancyChanceText(mContext, dayUnitDSOutput);
                        mModel = new CalendarDay(DateUtils2.getDateMD(),
                                                 temp, mStateHint, mStateTag, lastTemp, pregnancyChance);
                        mModel.setDetailsData(dayUnitDSOutput.getDetailsData(cycleSelector, gestations));
                        mModel.setStateTag(period);
                        mModel.setHomePageOvulation(dayUnitDSOutput.homePageOvulation);
                        mModel.setHomePageNextMenstruation(dayUnitDSOutput.homePageNextMenstruation);
                        mModel.setHomePageMenstruationEnd(dayUnitDSOutput.homePageMenstruationEnd);
                        mModel.setDayOfCycle(dayUnitDSOutput.dayOfCycle);
                        mModel.setPeriodAchieveConfirm(dayUnitDSOutput.periodAchieveConfirm);
                        mModel.setPeriodAchieveForecast(dayUnitDSOutput.periodAchieveForecast);
                        mModel.setTodayCycleData(cycleSelector);
                        mModel.setHomeCurveCycleData(cycleCurv);

                        return mModel;
                    }
                }

            }
        } else {
            // The new-fam fallback requires a confirmed type 1 last cycle with
            // differentDaysByMillisecond from now to cycleEnd between 1 and 52. The synthetic
            // output is dated one day after cycleEnd, with forecast code 1 and cycle day 1.
            if (AppSessionState.getInstance().isNewFam()) {
                if (data != null) {
                    List<CycleData.CyclesBean> cyclesBeans = data.getCycles();
                    if (cyclesBeans != null && cyclesBeans.size() > 0) {
                        CycleData.CyclesBean cycles = cyclesBeans.get(cyclesBeans.size() - 1);
                        if (cycles.getMenstruationStartConfirm() > 0 && cycles.getType() == 1) {
                            long dayNub = DateUtils2.differentDaysByMillisecond(System.currentTimeMillis(), cycles.getCycleEnd() * 1000L);
                            if (dayNub > 0 && dayNub <= 52) {

                                DayUnitDSOutput dayUnitDSOutput = new DayUnitDSOutput();
                                dayUnitDSOutput.periodAchieveForecast = 1;
                                dayUnitDSOutput.date = cycles.getCycleEnd() + 86400;
                                dayUnitDSOutput.dayOfCycle = 1;
                                String topDate = DateUtils2.getSimpleCircleCalendarTopDate(dayUnitDSOutput.date);
                                mStateTag = getStateTagText(mContext, dayUnitDSOutput);
                                String period = dayUnitDSOutput.getPeriod(AppSessionState.getInstance().getStatus());
                                mStateHint = getStateHintText(mContext, dayUnitDSOutput);
                                temp = buildHomePageCountText(dayUnitDSOutput);//计算文案
                                lastTemp = getLatestTempText(recordDao2, dayUnitDSOutput);//最新体温
                                pregnancyChance = getPregnancyChanceText(mContext, dayUnitDSOutput);

                                detailsData = buildLutealDetails(date, topDate);
                                mModel = new CalendarDay(DateUtils2.getDateMD(),
                                                         temp, mStateHint, mStateTag, lastTemp, pregnancyChance);
                                mModel.setDetailsData(detailsData);
                                mModel.setStateTag(period);
                                mModel.setHomePageOvulation(dayUnitDSOutput.homePageOvulation);
                                mModel.setHomePageNextMenstruation(dayUnitDSOutput.homePageNextMenstruation);
                                mModel.setHomePageMenstruationEnd(dayUnitDSOutput.homePageMenstruationEnd);
                                mModel.setDayOfCycle(dayUnitDSOutput.dayOfCycle);
                                mModel.setPeriodAchieveConfirm(dayUnitDSOutput.periodAchieveConfirm);
                                mModel.setPeriodAchieveForecast(dayUnitDSOutput.periodAchieveForecast);
                                // This branch stores the type 1 cycle itself as today's cycle,
                                // instead of cycleSelector.
                                mModel.setTodayCycleData(cycles);
                                mModel.setHomeCurveCycleData(cycleCurv);
                                return mModel;
                            }
                        }
                    }
                }
            }
        }
        // Also reached when lastDwyTips is set but the data is missing or the last cycle is not
        // type 3 or 4. The empty CalendarDay created above is returned.
        return mModel;
    }

    /**
     * Details for a late period: days counted from the forecast start date.
     */
    @NonNull
    private static CalendarDay.DayDetails buildLutealDetails(String date, String topDate) {
        // Both dates are parsed to seconds and multiplied by 1000, and one is added so the
        // starting day counts as day 1. For example, if differentDaysByMillisecond returns 2 for
        // these arguments, the text shows 3.
        long dayStampDate = DateUtils2.getStringToDate(date);
        long dayStampTopDate = DateUtils2.getStringToDate(topDate);
        long differentDaysByMillisecond = DateUtils2.differentDaysByMillisecond(dayStampDate * 1000L, dayStampTopDate * 1000L) + 1;
        CalendarDay.DayDetails detailsData = new CalendarDay.DayDetails();
        detailsData.setViewType("luteal4");
        // Statuses 0 and 1 get the luteal title. Any other status leaves the title unset, while
        // the rest of the details are still filled.
        if (AppSessionState.getInstance().getStatus() == 0) {
            detailsData.setTitle(App.getAppString(R.string.luteal));
        } else if (AppSessionState.getInstance().getStatus() == 1) {
            detailsData.setTitle(App.getAppString(R.string.luteal));
        }
        detailsData.setPreContent(App.getAppString(R.string.menstruation_later));
        detailsData.setMensLater(true);
        detailsData.setToday(TextUtils.equals(date, DateUtils2.getSimpleDate()));
        String content = String.format(App.getAppString(R.string.day_way_1), Math.abs(differentDaysByMillisecond));
        detailsData.setLastContent(content);
        detailsData.setPeriodType(107);
        return detailsData;
    }

    /**
     * Under status 1, yjq days show homePageOvulation and other days show
     * homePageNextMenstruation. Under any other status, homePageOvulation is shown while it is 0
     * or more; for example, -1 switches to homePageNextMenstruation.
     */
    private static String buildHomePageCountText(DayUnitDSOutput dayUnitDSOutput) {
        String temp;
        if (AppSessionState.getInstance().getStatus() == 1) {
            if (dayUnitDSOutput.getPeriod(AppSessionState.getInstance().getStatus()).equals(PERIOD_YJQ)) {
                temp = dayUnitDSOutput.homePageOvulation + "";
            } else {
                temp = dayUnitDSOutput.homePageNextMenstruation + "";
            }
        } else {
            temp = dayUnitDSOutput.homePageOvulation > -1 ? dayUnitDSOutput.homePageOvulation + "" : dayUnitDSOutput.homePageNextMenstruation + "";
        }
        return temp;
    }

    /**
     * Calls the three-argument homeCalendarModel directly, so there is no pre-product fallback. It
     * emits once and completes on the io scheduler.
     */
    public static Observable<CalendarDay> homeCalendarObservable(final Context context) {
        return Observable.create(new ObservableOnSubscribe<CalendarDay>() {
            @Override
            public void subscribe(ObservableEmitter<CalendarDay> e) throws Exception {
                CycleData data =
                    DbProvider.getInstance(context).getDBManager().obtainCycleData(AppSessionState.getInstance().getUserName(), false);
                CalendarDay homeCalendarModel = homeCalendarModel(context, data, DateUtils2.getSimpleDate());
                if (e != null && !e.isDisposed()) {
                    e.onNext(homeCalendarModel);
                    e.onComplete();
                }
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Uses the same late-period scan and top-date match as homeCalendarModel, but always for
     * today. Details come from getDetailsData(gestations) without a cycle. It adds the next day's
     * period tag and the next ovulation date, and emits an empty CalendarDay when nothing matches.
     * No subscribeOn is applied.
     */
    public static Observable<CalendarDay> guideCalendarObservable(final Context context) {
        return Observable.create(new ObservableOnSubscribe<CalendarDay>() {
            @Override
            public void subscribe(ObservableEmitter<CalendarDay> e) throws Exception {
                RecordDao2 recordDao2 = DbProvider.getInstance(context).getDBManager();
                List<DayUnitDSOutput> gestations = recordDao2.initDayUnitDSOutputsList2Memory(AppSessionState.getInstance().getUserName());
                recordDao2.obtainRecordInfo(AppSessionState.getInstance().getUserName());
                if (gestations == null || gestations.isEmpty()) {
                    if (e != null && !e.isDisposed()) {
                        e.onNext(new CalendarDay());
                        e.onComplete();
                    }
                    return;
                }
                String simpleDate = DateUtils2.getSimpleDate();
                DayUnitDSOutput lastDay = null;
                for (int i = 0; i < gestations.size(); i++) {
                    DayUnitDSOutput dayUnitDSOutput = gestations.get(i);
                    if (dayUnitDSOutput.periodAchieveForecast == 1) {
                        if (lastDay == null) {
                            lastDay = dayUnitDSOutput;
                        }
                    } else if (dayUnitDSOutput.periodAchieveConfirm == 1) {
                        lastDay = null;
                    }
                }

                for (int i = 0; i < gestations.size(); i++) {
                    DayUnitDSOutput dayUnitDSOutput = gestations.get(i);
                    if (DateUtils2.getSimpleCircleCalendarTopDate(dayUnitDSOutput.date).equals(simpleDate)) {
                        String mStateTag = getStateTagText(context, dayUnitDSOutput);
                        String nextPeriod;
                        // The last output has no successor, so its next tag is empty. An empty tag
                        // passes the "not wxq, plr or plq" tests further down.
                        if (i < gestations.size() - 1) {
                            nextPeriod = gestations.get(i + 1).getPeriod(AppSessionState.getInstance().getStatus());
                        } else {
                            nextPeriod = "";
                        }
                        String mStateTag1 = dayUnitDSOutput.getPeriod(AppSessionState.getInstance().getStatus());
                        String mStateHint = getStateHintText(context, dayUnitDSOutput);
                        String temp = buildHomePageCountText(dayUnitDSOutput);//计算文案
                        String latestTemp = getLatestTempText(recordDao2, dayUnitDSOutput);//最新体温
                        String mPregnancyChance = getPregnancyChanceText(context, dayUnitDSOutput);
                        CalendarDay mModel = new CalendarDay(DateUtils2.getDateMD(),
                                                             temp, mStateHint, mStateTag, latestTemp, mPregnancyChance);
                        CalendarDay.DayDetails detailsData = dayUnitDSOutput.getDetailsData(gestations);

                        if (lastDay != null && dayUnitDSOutput.date >= lastDay.date) {
                            detailsData = buildLutealDetails(simpleDate, DateUtils2.getSimpleCircleCalendarTopDate(lastDay.date));
                        }
                        mModel.setNextStateTag(nextPeriod);
                        mModel.setDetailsData(detailsData);
                        mModel.setStateTag(mStateTag1);
                        mModel.setHomePageOvulation(dayUnitDSOutput.homePageOvulation);
                        mModel.setHomePageNextMenstruation(dayUnitDSOutput.homePageNextMenstruation);
                        mModel.setHomePageMenstruationEnd(dayUnitDSOutput.homePageMenstruationEnd);
                        mModel.setDayOfCycle(dayUnitDSOutput.dayOfCycle);
                        mModel.setPeriodAchieveConfirm(dayUnitDSOutput.periodAchieveConfirm);
                        mModel.setPeriodAchieveForecast(dayUnitDSOutput.periodAchieveForecast);

                        // find the next ovulation day
                        if (i < gestations.size() - 1
                                && !TextUtils.equals(mModel.getStateTag(), PERIOD_WXQ)
                                && !TextUtils.equals(mModel.getStateTag(), PERIOD_PLR)
                                && !TextUtils.equals(mModel.getStateTag(), PERIOD_PLQ)) {
                            // Taken when today's tag is not wxq, plr or plq. The search starts
                            // tomorrow and stores the date of the first output carrying one of
                            // those codes. If none follows, the next ovulation date stays unset.
                            for (int j = i + 1; j < gestations.size(); j++) {
                                DayUnitDSOutput dayUnitDSOutput2 = gestations.get(j);
                                String period2 = dayUnitDSOutput2.getPeriod(AppSessionState.getInstance().getStatus());
                                if (TextUtils.equals(period2, PERIOD_WXQ)
                                        || TextUtils.equals(period2, PERIOD_PLR)
                                        || TextUtils.equals(period2, PERIOD_PLQ)) {
                                    mModel.setHomePageNextOvulationDate(dayUnitDSOutput2.date);
                                    break;
                                }
                            }
                        } else if (i < gestations.size() - 2
                                && !TextUtils.equals(mModel.getNextStateTag(), PERIOD_WXQ)
                                && !TextUtils.equals(mModel.getNextStateTag(), PERIOD_PLR)
                                && !TextUtils.equals(mModel.getNextStateTag(), PERIOD_PLQ)) {
                            // Reached when today already carries one of those codes, or is the
                            // last output. If tomorrow's tag does not carry one, the search starts
                            // two days ahead. If tomorrow still carries one, no date is set.
                            for (int j = i + 2; j < gestations.size(); j++) {
                                DayUnitDSOutput dayUnitDSOutput2 = gestations.get(j);
                                String period2 = dayUnitDSOutput2.getPeriod(AppSessionState.getInstance().getStatus());
                                if (TextUtils.equals(period2, PERIOD_WXQ)
                                        || TextUtils.equals(period2, PERIOD_PLR)
                                        || TextUtils.equals(period2, PERIOD_PLQ)) {
                                    mModel.setHomePageNextOvulationDate(dayUnitDSOutput2.date);
                                    break;
                                }
                            }
                        }

                        if (e != null && !e.isDisposed()) {
                            e.onNext(mModel);
                            e.onComplete();
                        }
                        return;
                    }
                }
                CalendarDay mModel = new CalendarDay();
                if (e != null && !e.isDisposed()) {
                    e.onNext(mModel);
                    e.onComplete();
                }
            }
        });

    }

    /**
     * 计算日历数据，注意：这些数据应该在load完排卵结果后再计算
     */
    public static Observable<ArrayList<CalendarDate>> obtainCalendarWeekInfo(final Context context) {
        return Observable.create(new ObservableOnSubscribe<ArrayList<CalendarDate>>() {
            @Override
            public void subscribe(final ObservableEmitter<ArrayList<CalendarDate>> e) throws Exception {
                // loadCalendarRecords fills the local maps synchronously on this thread before the
                // week builder subscribes. The builder then reads them on its own io thread.
                final long nowTimeStamp = System.currentTimeMillis();
                final ArrayList<UserRecordData> records = new ArrayList<UserRecordData>();
                final HashMap<String, RecordInfo> lhRecords = new HashMap<String, RecordInfo>();
                final HashMap<String, RecordInfo> hcgRecords = new HashMap<String, RecordInfo>();
                final HashMap<Long, DayUnitDSOutput> outputsMap = new HashMap<Long, DayUnitDSOutput>();
                final HashMap<String, List<DayUnitDSOutput>> yearDayUnitDSOutput = new HashMap<String, List<DayUnitDSOutput>>();
                loadCalendarRecords(context, records, outputsMap, yearDayUnitDSOutput, lhRecords, hcgRecords, e);
                // observeOn(io) hands the result to another io thread. The emit and the map
                // clearing below both happen there, after the week list is complete.
                CalendarResolve.obtainCalendarInfoWeek(records, outputsMap, lhRecords, hcgRecords).observeOn(Schedulers.io()).subscribe(new
                Consumer<ArrayList<CalendarDate>>() {
                    @Override
                    public void accept(ArrayList<CalendarDate> calendarDates) throws Exception {
                        Log.i("ALGORITHM_SPEED", "处理日历数据时间: " + (System.currentTimeMillis() - nowTimeStamp));
                        if (!e.isDisposed()) {
                            e.onNext(calendarDates);
                            e.onComplete();
                        }
                        // The maps are cleared only after the week list has been built and
                        // emitted. The cells in that list are new objects and do not read the maps
                        // again.
                        outputsMap.clear();
                        yearDayUnitDSOutput.clear();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (!e.isDisposed()) {
                            // tryOnError returns false instead of routing to the global error
                            // handler when the emitter can no longer take the error.
                            e.tryOnError(throwable);
                        }
                    }
                });
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * 计算日历数据，注意：这些数据应该在load完排卵结果后再计算
     */
    public static Observable<ArrayList<MonthInfo>> obtainCalendarMonthInfo(final Context context) {
        // Uses the same load step, but the month builder reads yearDayUnitDSOutput. It looks up
        // keys formatted as year, dash and two-digit month, so getDateYM must produce that form.
        return Observable.create(new ObservableOnSubscribe<ArrayList<MonthInfo>>() {
            @Override
            public void subscribe(final ObservableEmitter<ArrayList<MonthInfo>> e) throws Exception {
                final long nowTimeStamp = System.currentTimeMillis();
                final ArrayList<UserRecordData> records = new ArrayList<UserRecordData>();
                final HashMap<String, RecordInfo> lhRecords = new HashMap<String, RecordInfo>();
                final HashMap<String, RecordInfo> hcgRecords = new HashMap<String, RecordInfo>();
                final HashMap<Long, DayUnitDSOutput> outputsMap = new HashMap<Long, DayUnitDSOutput>();
                final HashMap<String, List<DayUnitDSOutput>> yearDayUnitDSOutput = new HashMap<String, List<DayUnitDSOutput>>();
                loadCalendarRecords(context, records, outputsMap, yearDayUnitDSOutput, lhRecords, hcgRecords, e);
                CalendarResolve.obtainCalendarInfoMonth(records, yearDayUnitDSOutput, lhRecords, hcgRecords).observeOn(Schedulers.io()).subscribe(new
                Consumer<ArrayList<MonthInfo>>() {
                    @Override
                    public void accept(ArrayList<MonthInfo> monthInfos) throws Exception {
                        Log.i("ALGORITHM_SPEED", "处理日历数据时间: " + (System.currentTimeMillis() - nowTimeStamp));
                        if (!e.isDisposed()) {
                            e.onNext(monthInfos);
                            e.onComplete();
                        }
                        outputsMap.clear();
                        yearDayUnitDSOutput.clear();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (!e.isDisposed()) {
                            e.tryOnError(throwable);
                        }
                    }
                });
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * 计算日历数据，注意：这些数据应该在load完排卵结果后再计算
     */
    public static Observable<ArrayList<YearData>> obtainCalendarYearInfo(final Context context) {
        return Observable.create(new ObservableOnSubscribe<ArrayList<YearData>>() {
            @Override
            public void subscribe(final ObservableEmitter<ArrayList<YearData>> e) throws Exception {
                final long nowTimeStamp = System.currentTimeMillis();
                final ArrayList<UserRecordData> records = new ArrayList<UserRecordData>();
                final HashMap<String, RecordInfo> lhRecords = new HashMap<String, RecordInfo>();
                final HashMap<String, RecordInfo> hcgRecords = new HashMap<String, RecordInfo>();
                final HashMap<Long, DayUnitDSOutput> outputsMap = new HashMap<Long, DayUnitDSOutput>();
                final HashMap<String, List<DayUnitDSOutput>> yearDayUnitDSOutput = new HashMap<String, List<DayUnitDSOutput>>();
                // The year builder groups the same month lists by year. After emission, only
                // outputsMap is cleared in this path.
                loadCalendarRecords(context, records, outputsMap, yearDayUnitDSOutput, lhRecords, hcgRecords, e);
                CalendarResolve.obtainCalendarInfoYear(records, yearDayUnitDSOutput, lhRecords, hcgRecords).observeOn(Schedulers.io()).subscribe(new
                Consumer<ArrayList<YearData>>() {
                    @Override
                    public void accept(ArrayList<YearData> yearData) throws Exception {
                        Log.i("ALGORITHM_SPEED", "处理日历数据时间: " + (System.currentTimeMillis() - nowTimeStamp));
                        if (!e.isDisposed()) {
                            e.onNext(yearData);
                            e.onComplete();
                        }
                        outputsMap.clear();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (!e.isDisposed()) {
                            e.tryOnError(throwable);
                        }
                    }
                });
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * 计算日历数据，注意：这些数据应该在load完排卵结果后再计算
     */
    public static Observable<HashMap<String, Object>> obtainCalendarInfo(final Context context) {
        // Zips the week, month and year builders over the same loaded maps, and returns one
        // HashMap under the keys "week", "month" and "year". Each builder subscribes on io and may
        // run at the same time as the others, but they only read the shared maps. The maps are
        // cleared in the consumer after all three have emitted.
        return Observable.create(new ObservableOnSubscribe<HashMap<String, Object>>() {
            @Override
            public void subscribe(final ObservableEmitter<HashMap<String, Object>> e) throws Exception {
                final long nowTimeStamp = System.currentTimeMillis();
                final ArrayList<UserRecordData> records = new ArrayList<UserRecordData>();
                final HashMap<String, RecordInfo> lhRecords = new HashMap<String, RecordInfo>();
                final HashMap<String, RecordInfo> hcgRecords = new HashMap<String, RecordInfo>();
                final HashMap<Long, DayUnitDSOutput> outputsMap = new HashMap<Long, DayUnitDSOutput>();
                final HashMap<String, List<DayUnitDSOutput>> yearDayUnitDSOutput = new HashMap<String, List<DayUnitDSOutput>>();
                loadCalendarRecords(context, records, outputsMap, yearDayUnitDSOutput, lhRecords, hcgRecords, e);
                // zip waits for one value from each of the three builders. If a builder returns
                // early because it was disposed, it never emits, and no combined map is produced.
                Observable.zip(obtainCalendarInfoWeek(records, outputsMap, lhRecords, hcgRecords), obtainCalendarInfoMonth(records,
                               yearDayUnitDSOutput, lhRecords, hcgRecords), obtainCalendarInfoYear(records, yearDayUnitDSOutput, lhRecords, hcgRecords),
                new Function3<ArrayList<CalendarDate>, ArrayList<MonthInfo>, ArrayList<YearData>, HashMap<String, Object>>() {
                    @Override
                    public HashMap<String, Object> apply(ArrayList<CalendarDate> calendarDates, ArrayList<MonthInfo> monthInfos, ArrayList<YearData> yearData) throws Exception {
                        HashMap<String, Object> hashMap = new HashMap<String, Object>();
                        hashMap.put("week", calendarDates);
                        hashMap.put("month", monthInfos);
                        hashMap.put("year", yearData);
                        return hashMap;
                    }
                }).observeOn(Schedulers.io()).subscribe(new Consumer<HashMap<String, Object>>() {
                    @Override
                    public void accept(HashMap<String, Object> map) throws Exception {
                        Log.i("ALGORITHM_SPEED", "处理日历数据时间: " + (System.currentTimeMillis() - nowTimeStamp));
                        if (!e.isDisposed()) {
                            e.onNext(map);
                            e.onComplete();
                        }
                        outputsMap.clear();
                        yearDayUnitDSOutput.clear();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (!e.isDisposed()) {
                            e.tryOnError(throwable);
                        }
                    }
                });

            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Gives the day count that bounds the day-of-year walk in obtainCalendarInfoWeek. Any year
     * divisible by 4 gets 366 days.
     */
    private static int getDaysInYear(int year) {
        int monthToDay = 0;
        if (year % 4 == 0) {
            monthToDay += 366;
        } else {
            monthToDay += 365;
        }
        return monthToDay;
    }

    private static int getDaysInMonth(int month, int year) {
        int monthToDay = 0;
        switch (month) {
        case 0:
        case 2:
        case 4:
        case 6:
        case 7:
        case 9:
        case 11:
            monthToDay += 31;
            break;
        case 1:
            if (year % 4 == 0) {
                monthToDay += 29;
            } else {
                monthToDay += 28;
            }
            break;
        case 3:
        case 5:
        case 8:
        case 10:
            monthToDay += 30;
            break;
        default:
            monthToDay += 31;
            break;
        }
        return monthToDay;
    }

    /**
     * Builds one CalendarDate per week starting on Sunday, from the first Sunday of the start year
     * up to the last week that starts before today. The start year is last year, or the year of
     * records.get(0) if that is earlier, so the record list is expected to start with its oldest
     * entry.
     */
    public static Observable<ArrayList<CalendarDate>> obtainCalendarInfoWeek(final List<UserRecordData> records,
            final HashMap<Long, DayUnitDSOutput> outputsMap, final HashMap<String, RecordInfo>
            lhRecords, final HashMap<String, RecordInfo> hcgRecords) {

        return Observable.create(new ObservableOnSubscribe<ArrayList<CalendarDate>>() {
            @Override
            public void subscribe(ObservableEmitter<ArrayList<CalendarDate>> e) throws Exception {
                long nowTimeStamp = System.currentTimeMillis();
                int potentialYear = Integer.valueOf(DateUtils2.getYear(System.currentTimeMillis() / 1000L)) - 1;
                if (records != null && records.size() > 0) {
                    int i = Integer.valueOf(DateUtils2.getYear(records.get(0).getRecordDate()));
                    if (i < potentialYear) {
                        potentialYear = i;
                    }
                }
                ArrayList<CalendarDate> calendarDateList = new ArrayList<CalendarDate>();
                Calendar calendar = Calendar.getInstance();
                int tempyear = calendar.get(Calendar.YEAR);
                int currentMonth = calendar.get(Calendar.MONTH);
                int currentDay = calendar.get(Calendar.DATE);
                boolean reachedToday = false;
                // reachedToday ends both loops once a week starting on or after today is found, so
                // later years are never visited.
                for (; potentialYear <= tempyear && !reachedToday; potentialYear++) {
                    long curYearFirstDay = DateUtils2.getStringToDate(potentialYear + "-01-01 00:00:00");
                    int daysInYear = getDaysInYear(potentialYear);
                    // a week starts on Sunday; look for the first Sunday of the year first
                    boolean firstDaySu = false;
                    // potentialDayOfYear is 1-based. A day's timestamp is the year's first
                    // midnight plus whole 86400-second days, so day 1 is January 1 and day 8 is
                    // January 8.
                    int potentialDayOfYear = 1;
                    while (potentialDayOfYear <= daysInYear) {
                        // Disposal is checked once per visited day. A disposed subscriber stops
                        // the walk without emitting any partial list.
                        if (e.isDisposed()) {
                            return;
                        }
                        calendar = Calendar.getInstance();
                        long total = curYearFirstDay + (potentialDayOfYear - 1) * 86400L;
                        calendar.setTime(new Date(total * 1000L));
                        int tempMonth = calendar.get(Calendar.MONTH) + 1;
                        int tempDay = calendar.get(Calendar.DAY_OF_MONTH);
                        String tempDate = potentialYear + "-" + String.format("%02d", tempMonth) + "-" + String.format("%02d", tempDay);
                        // Days before the year's first Sunday are skipped one at a time. After
                        // that, firstDaySu stays true and each accepted week jumps seven days.
                        if (!firstDaySu) {
                            firstDaySu = calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY;
                            if (!firstDaySu) {
                                potentialDayOfYear++;
                                continue;
                            }
                        }

                        // only weeks that start before today
                        if (potentialYear < tempyear || tempMonth < (currentMonth + 1)
                                || (tempMonth == (currentMonth + 1) && tempDay < currentDay)) {
                            // The test above compares the year, the 1-based month and the day, so
                            // a week starting on today's date fails it and the current week is
                            // left out. Each accepted week gets its own cell list.
                            ArrayList<com.jalnolor.shecare.base.widget.calendar.model.CalendarDay> dayCellBeanList = new ArrayList<com.jalnolor.shecare.base.widget.calendar.model.CalendarDay>();
                            CalendarDate calendarDate = new CalendarDate();
                            calendarDate.setDayCellBeanList(dayCellBeanList);
                            calendarDate.setYear(potentialYear);
                            calendarDate.setMonth(tempMonth);
                            calendarDate.setDay(tempDay);
                            calendarDate.setDate(tempDate);
                            calendarDate.setTime(total);
                            // fillWeekCells adds cells only for days that have an output and
                            // something to show, so a week's list can be empty.
                            fillWeekCells(outputsMap, calendarDate, dayCellBeanList, records, lhRecords, hcgRecords);
                            calendarDateList.add(calendarDate);
                            potentialDayOfYear += 6;
                            potentialDayOfYear += 1;
                            continue;
                        }
                        reachedToday = true;
                        break;
                    }
                }

                Log.i("ALGORITHM_SPEED", "处理周日历数据时间: " + (System.currentTimeMillis() - nowTimeStamp));
                if (!e.isDisposed()) {
                    e.onNext(calendarDateList);
                }
            }
        }).subscribeOn(Schedulers.io());
    }


    public static Observable<ArrayList<MonthInfo>> obtainCalendarInfoMonth(final List<UserRecordData> records,
            final HashMap<String, List<DayUnitDSOutput>> outputsMap, final HashMap<String, RecordInfo>
            lhRecords, final HashMap<String, RecordInfo> hcgRecords) {

        return Observable.create(new ObservableOnSubscribe<ArrayList<MonthInfo>>() {
            @Override
            public void subscribe(ObservableEmitter<ArrayList<MonthInfo>> e) throws Exception {
                long nowTimeStamp = System.currentTimeMillis();

                // Uses the same start-year rule as the week builder. Months run through next year
                // up to the current month; for example, with the current month 3 of year Y, the
                // last month built is month 3 of Y+1.
                int startYear = Integer.valueOf(DateUtils2.getYear(System.currentTimeMillis() / 1000L)) - 1;
                if (records != null && records.size() > 0) {
                    int i = Integer.valueOf(DateUtils2.getYear(records.get(0).getRecordDate()));
                    if (i < startYear) {
                        startYear = i;
                    }
                }
                Calendar calendarCurrent = Calendar.getInstance();
                int tempyear = calendarCurrent.get(Calendar.YEAR);
                int tempMonth = calendarCurrent.get(Calendar.MONTH);
                int endYear = tempyear + 1;

                ArrayList<MonthInfo> monthInfos = new ArrayList<MonthInfo>();
                for (int aCurrentYear = startYear; aCurrentYear <= endYear; aCurrentYear++) {

                    for (int j = 1; j <= 12; j++) {

                        if (e.isDisposed()) {
                            return;
                        }

                        if (aCurrentYear == endYear) {
                            if (j > (tempMonth + 1)) {
                                break;
                            }
                        }

                        String tempDate;

                        MonthInfo monthInfo = new MonthInfo();
                        monthInfo.setYear(aCurrentYear);
                        monthInfo.setMonth(j);
                        ArrayList<com.jalnolor.shecare.base.widget.calendar.model.CalendarDay> dayCellBeanList = new ArrayList<com.jalnolor.shecare.base.widget.calendar.model.CalendarDay>();
                        tempDate = aCurrentYear + "-" + String.format("%02d", j);
                        // A month with no outputs gets a null list, which fillMonthCells treats as
                        // no cells. The MonthInfo is still added.
                        fillMonthCells(outputsMap.get(tempDate), monthInfo, dayCellBeanList, records, lhRecords, hcgRecords);
                        monthInfo.setDayCellBeanList(dayCellBeanList);
                        // Here the index is the position in the flat list across all years.
                        monthInfo.setIndex(monthInfos.size());
                        monthInfos.add(monthInfo);
                    }
                }

                Log.i("ALGORITHM_SPEED", "处理月日历数据时间: " + (System.currentTimeMillis() - nowTimeStamp));
                if (!e.isDisposed()) {
                    e.onNext(monthInfos);
                }
            }
        }).subscribeOn(Schedulers.io());

    }

    public static Observable<ArrayList<YearData>> obtainCalendarInfoYear(final List<UserRecordData> records,
            final HashMap<String, List<DayUnitDSOutput>> outputsMap, final HashMap<String, RecordInfo>
            lhRecords, final HashMap<String, RecordInfo> hcgRecords) {

        return Observable.create(new ObservableOnSubscribe<ArrayList<YearData>>() {
            @Override
            public void subscribe(ObservableEmitter<ArrayList<YearData>> e) throws Exception {
                long nowTimeStamp = System.currentTimeMillis();

                int startYear = Integer.valueOf(DateUtils2.getYear(System.currentTimeMillis() / 1000L)) - 1;
                if (records != null && records.size() > 0) {
                    int i = Integer.valueOf(DateUtils2.getYear(records.get(0).getRecordDate()));
                    if (i < startYear) {
                        startYear = i;
                    }
                }
                ArrayList<YearData> yearList = new ArrayList<YearData>();
                Calendar calendarCurrent = Calendar.getInstance();
                int tempyear = calendarCurrent.get(Calendar.YEAR);
                int tempMonth = calendarCurrent.get(Calendar.MONTH);
                int endYear = tempyear + 1;
                for (int aCurrentYear = startYear; aCurrentYear <= endYear; aCurrentYear++) {
                    ArrayList<MonthInfo> monthInfos = new ArrayList<MonthInfo>();
                    for (int j = 1; j <= 12; j++) {

                        if (e.isDisposed()) {
                            return;
                        }

                        if (aCurrentYear == endYear) {
                            if (j > (tempMonth + 1)) {
                                break;
                            }
                        }

                        String tempDate;

                        MonthInfo monthInfo = new MonthInfo();
                        monthInfo.setYear(aCurrentYear);
                        monthInfo.setMonth(j);
                        ArrayList<com.jalnolor.shecare.base.widget.calendar.model.CalendarDay> dayCellBeanList = new ArrayList<com.jalnolor.shecare.base.widget.calendar.model.CalendarDay>();
                        tempDate = aCurrentYear + "-" + String.format("%02d", j);
                        fillMonthCells(outputsMap.get(tempDate), monthInfo, dayCellBeanList, records, lhRecords, hcgRecords);
                        monthInfo.setDayCellBeanList(dayCellBeanList);
                        // In the year builder, monthInfos is created per year, so the index
                        // restarts at 0 for each year's January.
                        monthInfo.setIndex(monthInfos.size());
                        monthInfos.add(monthInfo);
                    }
                    YearData yearData = new YearData(aCurrentYear, monthInfos);
                    yearList.add(yearData);

                }

                Log.i("ALGORITHM_SPEED", "处理年日历数据时间: " + (System.currentTimeMillis() - nowTimeStamp));
                if (!e.isDisposed()) {
                    e.onNext(yearList);
                }


            }
        }).subscribeOn(Schedulers.io());

    }


    /**
     * Turns each of a week's 7 days into a display cell from its output and merged record. A cell
     * is added only when it has a period state, a marker, or the suggested-love flag.
     */
    private static void fillWeekCells(final HashMap<Long, DayUnitDSOutput> outputsMap, CalendarDate calendarDate,
                                      ArrayList<com.jalnolor.shecare.base.widget.calendar.model.CalendarDay> dayCellBeanList, List<UserRecordData> records,
                                      HashMap<String, RecordInfo> lhRecords, HashMap<String, RecordInfo> hcgRecords) {
        if (outputsMap != null) {
            // The outputsMap keys are output dates. This lookup expects them at the week-start
            // midnight plus 12 hours plus whole days, so an output stored at another time of day
            // is not found and that day is skipped.
            long hare = calendarDate.getTime() + (12 * (60 * 60));
            for (int i = 0; i < 7; i++) {
                long next = hare + (i * 86400L);
                DayUnitDSOutput dayUnitDSOutput = outputsMap.get(next);
                if (dayUnitDSOutput == null) {
                    continue;
                }
                UserRecordData userRecode = dayUnitDSOutput.getUserRecordData();
                boolean todayLike = false;
                boolean todayNote = false;

                boolean excepTion = false;

                boolean bood = false;
                // The love, note, exception and blood markers come from the merged record. A day
                // without a record can still get a period state. exception is set by either the
                // body-symptom field or the symptom-info field.
                if (userRecode != null) {
                    if (userRecode.getCopulationInfo() > 0) {
                        todayLike = true;
                    }
                    if (!TextUtils.isEmpty(userRecode.getMemoInfo())) {
                        todayNote = true;
                    }
                    if (userRecode.getBodySymptom() > 0) {
                        excepTion = true;
                    }
                    if (!excepTion) {
                        if (userRecode.getSymptomInfo() > 0) {
                            excepTion = true;
                        }
                    }
                    if (MensesUtils.isBlood(userRecode.getMensesInfo())) {
                        bood = true;
                    }
                }
                // Forecast status and period code are both read with the current session status,
                // so a status change alters the whole calendar's states.
                boolean forecastPeriod = dayUnitDSOutput.isForecastPeriod(AppSessionState.getInstance().getStatus());
                String period = dayUnitDSOutput.getPeriod(AppSessionState.getInstance().getStatus());
                boolean mensesConfirmed = false;
                boolean mensesForecast = false;
                boolean ovulationPeriod = false;
                boolean ovulationDay = false;
                boolean ovulationDayForecast = false;
                boolean pregnancyStart = false;
                boolean pregnancyMenses = false;
                boolean pregnancyOvulation = false;
                boolean pregnancyOvulationForecast = false;
                boolean pregnancyOvulationWindow = false;
                boolean yzqDay = false;
                boolean ymqDay = false;
                boolean ywqDay = false;
                boolean pregnancyEnd = false;
                // 产后康复期
                boolean postpartumRecoveryPeriod = false;
                // 调理期
                boolean conditioningPeriod = false;
                // The period code sets at most one state flag. wxq with homePageOvulation 0 counts
                // as an ovulation day, forecast or confirmed, and otherwise as ovulation period. A
                // yq_start output that is cycle day 1 without blood is drawn as yzq instead.
                if (PERIOD_YJQ.equals(period)) {
                    mensesConfirmed = dayUnitDSOutput.periodAchieveConfirm == 1 || dayUnitDSOutput.periodAvoidConfirm == 1;
                    mensesForecast = !mensesConfirmed;
                } else if (PERIOD_WXQ.equals(period)) {
                    if (dayUnitDSOutput.homePageOvulation == 0) {
                        if (forecastPeriod) {
                            ovulationDayForecast = true;
                        } else {
                            ovulationDay = true;
                        }
                    } else {
                        ovulationPeriod = true;
                    }
                } else if (PERIOD_PLQ.equals(period)) {
                    ovulationPeriod = true;
                } else if (PERIOD_PLR.equals(period)) {
                    if (forecastPeriod) {
                        ovulationDayForecast = true;
                    } else {
                        ovulationDay = true;
                    }
                } else if (PERIOD_YQ_START.equals(period)) {
                    if (dayUnitDSOutput.dayOfCycle != 1 || bood) {
                        pregnancyStart = true;
                    } else {
                        yzqDay = true;
                    }
                } else if (PERIOD_YQ_MENS.equals(period)) {
                    pregnancyMenses = true;
                } else if (PERIOD_YQ_OV.equals(period)) {
                    if (forecastPeriod) {
                        pregnancyOvulationForecast = true;
                    } else {
                        pregnancyOvulation = true;
                    }
                } else if (PERIOD_YQ_OV_WINDOW.equals(period)) {
                    pregnancyOvulationWindow = true;
                } else if (PERIOD_YZQ.equals(period)) {
                    yzqDay = true;
                } else if (PERIOD_YMQ.equals(period)) {
                    ymqDay = true;
                } else if (PERIOD_YWQ.equals(period)) {
                    ywqDay = true;
                } else if (PERIOD_YQ_END.equals(period)) {
                    pregnancyEnd = true;
                } else if (PERIOD_POSTPARTUM_RECOVERY.equals(period)) {
                    postpartumRecoveryPeriod = true;
                } else if (PERIOD_CONDITIONING_PERIOD.equals(period)) {
                    conditioningPeriod = true;
                }

                // The cell's year, month and day come from the lookup timestamp, not from the
                // output, so the cell stays on the week day even if the output's own date has
                // another time.
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(new Date(next * 1000L));
                int year = calendar.get(Calendar.YEAR);
                int tempMonth = calendar.get(Calendar.MONTH);
                int tempDay = calendar.get(Calendar.DAY_OF_MONTH);
                com.jalnolor.shecare.base.widget.calendar.model.CalendarDay cellBean = new com.jalnolor.shecare.base.widget.calendar.model.CalendarDay();
                cellBean.setYear(year);
                cellBean.setMonth(tempMonth + 1);
                cellBean.setDay(tempDay);
                cellBean.setBoold(bood);

                String simpleDate = DateUtils2.getSimpleDate(dayUnitDSOutput.date);

                // hasPaper is true when the date has an LH or HCG paper. The keys use
                // getSimpleDate of the output date, the same text form loadCalendarRecords puts
                // into both maps.
                boolean hasPaper = lhRecords.containsKey(simpleDate);
                if (hcgRecords.containsKey(simpleDate)) {
                    hasPaper = true;
                }

                boolean hasAddPresent = false;

                // The state blocks run in a fixed order and each one overwrites displayState.
                // Since at most one state flag is true per day, only one applies. For a confirmed
                // menses day, blood picks 1 and no blood picks 5.
                if (mensesConfirmed) {
                    if (bood) {
                        cellBean.setDisplayState(1);
                    } else {
                        cellBean.setDisplayState(5);
                    }
                    hasAddPresent = true;
                }

                if (mensesForecast) {
                    cellBean.setDisplayState(2);
                    hasAddPresent = true;
                }

                if (ovulationPeriod) {
                    cellBean.setDisplayState(3);
                    hasAddPresent = true;
                }

                if (ovulationDay) {
                    cellBean.setDisplayState(4);
                    hasAddPresent = true;
                }

                if (ovulationDayForecast) {
                    cellBean.setDisplayState(14);
                    hasAddPresent = true;
                }

                if (todayLike) {
                    cellBean.setDislpayLove(todayLike);
                    hasAddPresent = true;
                }

                if (todayNote) {
                    cellBean.setDisplayNote(todayNote);
                    hasAddPresent = true;
                }

                if (excepTion) {
                    cellBean.setDisplayException(excepTion);
                    hasAddPresent = true;
                }

                if (hasPaper) {
                    cellBean.setDisplayTestPaper(hasPaper);
                    hasAddPresent = true;
                }

                if (pregnancyStart) {
                    if (dayUnitDSOutput.dayOfCycle == 1) {
                        cellBean.setPreFirstDayOfCycle(true);
                    }
                    cellBean.setDisplayState(9);
                    hasAddPresent = true;
                }

                if (pregnancyMenses) {
                    if (dayUnitDSOutput.dayOfCycle == 1) {
                        cellBean.setPreFirstDayOfCycle(true);
                    }
                    cellBean.setDisplayState(10);
                    hasAddPresent = true;
                }

                if (pregnancyOvulation) {
                    if (dayUnitDSOutput.dayOfCycle == 1) {
                        cellBean.setPreFirstDayOfCycle(true);
                    }
                    cellBean.setDisplayState(15);
                    hasAddPresent = true;
                }

                if (pregnancyOvulationForecast) {
                    if (dayUnitDSOutput.dayOfCycle == 1) {
                        cellBean.setPreFirstDayOfCycle(true);
                    }
                    cellBean.setDisplayState(16);
                    hasAddPresent = true;
                }

                if (pregnancyOvulationWindow) {
                    if (dayUnitDSOutput.dayOfCycle == 1) {
                        cellBean.setPreFirstDayOfCycle(true);
                    }
                    cellBean.setDisplayState(17);
                    hasAddPresent = true;
                }

                if (yzqDay) {
                    if (dayUnitDSOutput.dayOfCycle == 1) {
                        cellBean.setPreFirstDayOfCycle(true);
                    }
                    cellBean.setDisplayState(6);
                    hasAddPresent = true;
                }

                if (ymqDay) {
                    cellBean.setDisplayState(7);
                    hasAddPresent = true;
                }

                if (ywqDay) {
                    cellBean.setDisplayState(8);
                    hasAddPresent = true;
                }

                if (pregnancyEnd) {
                    cellBean.setDisplayState(11);
                    hasAddPresent = true;
                }

                // The last two periods override their own state with 1 when the record has blood,
                // so a bleeding day in those periods looks like a confirmed menses day.
                if (postpartumRecoveryPeriod) {
                    cellBean.setDisplayState(12);
                    if (bood) {
                        cellBean.setDisplayState(1);
                    }
                    hasAddPresent = true;
                }

                if (conditioningPeriod) {
                    cellBean.setDisplayState(13);
                    if (bood) {
                        cellBean.setDisplayState(1);
                    }
                    hasAddPresent = true;
                }

                // Suggested love is computed for any status except 1, for states 3, 4 and 14, or
                // always when the record has a first positive paper. On forecast days with an LH
                // peak it needs homePageOvulation 1 or 0. With no LH positive day, new-fam users
                // need an odd absolute value (e.g. -3 passes, 0 fails); others need 0, 1, 3 or 5.
                // An LH positive day without a peak leaves it false. Confirmed days need 0, 1 or
                // 2.
                boolean adoreFlag = false;
                if (AppSessionState.getInstance().getStatus() != 1) {
                    int displayState = cellBean.getDisplayState();
                    if (userRecode == null || !userRecode.isFirstPaperPositive()) {
                        if (displayState == 3 || displayState == 4 || displayState == 14) {
                            int homePageOvulation = dayUnitDSOutput.homePageOvulation;
                            if (forecastPeriod) {
                                CycleData.CyclesBean cycleB = dayUnitDSOutput.getCyclesBean();
                                if (cycleB != null) {
                                    if (cycleB.getOvulationDayLhPeak() > 0) {
                                        adoreFlag = homePageOvulation == 1 || homePageOvulation == 0;
                                    } else if (cycleB.getLhPositiveDay() == 0) {
                                        if (AppSessionState.getInstance().isNewFam()) {
                                            adoreFlag = Math.abs(homePageOvulation) % 2 == 1;
                                        } else {
                                            adoreFlag = homePageOvulation == 1 || homePageOvulation == 3 || homePageOvulation == 0 || homePageOvulation == 5;
                                        }
                                    }
                                }
                            } else {
                                adoreFlag = homePageOvulation == 2 || homePageOvulation == 1 || homePageOvulation == 0;
                            }
                        }
                    } else {
                        adoreFlag = true;
                    }
                    cellBean.setDisplaySuggestLove(adoreFlag);
                }

                // Days with nothing to show are dropped, so the cell list is sparse and each cell
                // carries its own date fields.
                if (hasAddPresent || adoreFlag) {
                    dayCellBeanList.add(cellBean);
                }

            }

        }
    }


    /**
     * Applies the same cell rules as fillWeekCells to one month's outputs, in list order. The year
     * and month come from monthInfo, and the day from the output's date text.
     */
    private static void fillMonthCells(List<DayUnitDSOutput> gestations, MonthInfo monthInfo,
                                       ArrayList<com.jalnolor.shecare.base.widget.calendar.model.CalendarDay> dayCellBeanList, List<UserRecordData> records,
                                       HashMap<String, RecordInfo> lhRecords, HashMap<String, RecordInfo> hcgRecords) {
        if (gestations != null) {
            for (int i = 0; i < gestations.size(); i++) {
                DayUnitDSOutput dayUnitDSOutput = gestations.get(i);
                UserRecordData userRecordData = dayUnitDSOutput.getUserRecordData();
                boolean todayLike = false;
                boolean todayNote = false;

                boolean excepTion = false;

                boolean bood = false;
                if (userRecordData != null) {
                    if (userRecordData.getCopulationInfo() > 0) {
                        todayLike = true;
                    }
                    if (!TextUtils.isEmpty(userRecordData.getMemoInfo())) {
                        todayNote = true;
                    }
                    if (userRecordData.getBodySymptom() > 0) {
                        excepTion = true;
                    }
                    if (!excepTion) {
                        if (userRecordData.getSymptomInfo() > 0) {
                            excepTion = true;
                        }
                    }
                    if (MensesUtils.isBlood(userRecordData.getMensesInfo())) {
                        bood = true;
                    }
                }
                boolean forecastPeriod = dayUnitDSOutput.isForecastPeriod(AppSessionState.getInstance().getStatus());
                String period = dayUnitDSOutput.getPeriod(AppSessionState.getInstance().getStatus());
                boolean mensesConfirmed = false;
                boolean mensesForecast = false;
                boolean ovulationPeriod = false;
                boolean ovulationDay = false;
                boolean ovulationDayForecast = false;
                boolean pregnancyStart = false;
                boolean pregnancyMenses = false;
                boolean pregnancyOvulation = false;
                boolean pregnancyOvulationForecast = false;
                boolean pregnancyOvulationWindow = false;
                boolean yzqDay = false;
                boolean ymqDay = false;
                boolean ywqDay = false;
                boolean pregnancyEnd = false;
                // 产后康复期
                boolean postpartumRecoveryPeriod = false;
                // 调理期
                boolean conditioningPeriod = false;

                if (PERIOD_YJQ.equals(period)) {
                    mensesConfirmed = dayUnitDSOutput.periodAchieveConfirm == 1 || dayUnitDSOutput.periodAvoidConfirm == 1;
                    mensesForecast = !mensesConfirmed;
                } else if (PERIOD_WXQ.equals(period)) {
                    if (dayUnitDSOutput.homePageOvulation == 0) {
                        if (forecastPeriod) {
                            ovulationDayForecast = true;
                        } else {
                            ovulationDay = true;
                        }
                    } else {
                        ovulationPeriod = true;
                    }
                } else if (PERIOD_PLQ.equals(period)) {
                    ovulationPeriod = true;
                } else if (PERIOD_PLR.equals(period)) {
                    if (forecastPeriod) {
                        ovulationDayForecast = true;
                    } else {
                        ovulationDay = true;
                    }
                } else if (PERIOD_YQ_START.equals(period)) {
                    if (dayUnitDSOutput.dayOfCycle != 1 || bood) {
                        pregnancyStart = true;
                    } else {
                        yzqDay = true;
                    }
                } else if (PERIOD_YQ_MENS.equals(period)) {
                    pregnancyMenses = true;
                } else if (PERIOD_YQ_OV.equals(period)) {
                    if (forecastPeriod) {
                        pregnancyOvulationForecast = true;
                    } else {
                        pregnancyOvulation = true;
                    }
                } else if (PERIOD_YQ_OV_WINDOW.equals(period)) {
                    pregnancyOvulationWindow = true;
                } else if (PERIOD_YZQ.equals(period)) {
                    yzqDay = true;
                } else if (PERIOD_YMQ.equals(period)) {
                    ymqDay = true;
                } else if (PERIOD_YWQ.equals(period)) {
                    ywqDay = true;
                } else if (PERIOD_YQ_END.equals(period)) {
                    pregnancyEnd = true;
                } else if (PERIOD_POSTPARTUM_RECOVERY.equals(period)) {
                    postpartumRecoveryPeriod = true;
                } else if (PERIOD_CONDITIONING_PERIOD.equals(period)) {
                    conditioningPeriod = true;
                }

                String simpleDate = DateUtils2.getSimpleDate(dayUnitDSOutput.date);
                // The day of month is parsed from the third dash-separated part, so getSimpleDate
                // must return text in year-month-day form.
                String[] times = simpleDate.split("-");
                int dayOfMonth = Integer.valueOf(times[2]);
                com.jalnolor.shecare.base.widget.calendar.model.CalendarDay cellBean = new com.jalnolor.shecare.base.widget.calendar.model.CalendarDay();
                cellBean.setYear(monthInfo.getYear());
                cellBean.setMonth(monthInfo.getMonth());
                cellBean.setBoold(bood);
                cellBean.setDay(dayOfMonth);

                boolean hasPaper = lhRecords.containsKey(simpleDate);
                if (hcgRecords.containsKey(simpleDate)) {
                    hasPaper = true;
                }

                boolean hasAddPresent = false;

                if (mensesConfirmed) {
                    if (bood) {
                        cellBean.setDisplayState(1);
                    } else {
                        cellBean.setDisplayState(5);
                    }
                    hasAddPresent = true;
                }

                if (mensesForecast) {
                    cellBean.setDisplayState(2);
                    hasAddPresent = true;
                }

                if (ovulationPeriod) {
                    cellBean.setDisplayState(3);
                    hasAddPresent = true;
                }

                if (ovulationDay) {
                    cellBean.setDisplayState(4);
                    hasAddPresent = true;
                }

                if (ovulationDayForecast) {
                    cellBean.setDisplayState(14);
                    hasAddPresent = true;
                }

                if (todayLike) {
                    cellBean.setDislpayLove(todayLike);
                    hasAddPresent = true;
                }

                if (todayNote) {
                    cellBean.setDisplayNote(todayNote);
                    hasAddPresent = true;
                }

                if (excepTion) {
                    cellBean.setDisplayException(excepTion);
                    hasAddPresent = true;
                }

                if (hasPaper) {
                    cellBean.setDisplayTestPaper(hasPaper);
                    hasAddPresent = true;
                }

                if (pregnancyStart) {
                    if (dayUnitDSOutput.dayOfCycle == 1) {
                        cellBean.setPreFirstDayOfCycle(true);
                    }
                    cellBean.setDisplayState(9);
                    hasAddPresent = true;
                }

                if (pregnancyMenses) {
                    if (dayUnitDSOutput.dayOfCycle == 1) {
                        cellBean.setPreFirstDayOfCycle(true);
                    }
                    cellBean.setDisplayState(10);
                    hasAddPresent = true;
                }

                if (pregnancyOvulation) {
                    if (dayUnitDSOutput.dayOfCycle == 1) {
                        cellBean.setPreFirstDayOfCycle(true);
                    }
                    cellBean.setDisplayState(15);
                    hasAddPresent = true;
                }

                if (pregnancyOvulationForecast) {
                    if (dayUnitDSOutput.dayOfCycle == 1) {
                        cellBean.setPreFirstDayOfCycle(true);
                    }
                    cellBean.setDisplayState(16);
                    hasAddPresent = true;
                }

                if (pregnancyOvulationWindow) {
                    if (dayUnitDSOutput.dayOfCycle == 1) {
                        cellBean.setPreFirstDayOfCycle(true);
                    }
                    cellBean.setDisplayState(17);
                    hasAddPresent = true;
                }

                if (yzqDay) {
                    if (dayUnitDSOutput.dayOfCycle == 1) {
                        cellBean.setPreFirstDayOfCycle(true);
                    }
                    cellBean.setDisplayState(6);
                    hasAddPresent = true;
                }

                if (ymqDay) {
                    cellBean.setDisplayState(7);
                    hasAddPresent = true;
                }

                if (ywqDay) {
                    cellBean.setDisplayState(8);
                    hasAddPresent = true;
                }

                if (pregnancyEnd) {
                    cellBean.setDisplayState(11);
                    hasAddPresent = true;
                }

                if (postpartumRecoveryPeriod) {
                    cellBean.setDisplayState(12);
                    if (bood) {
                        cellBean.setDisplayState(1);
                    }
                    hasAddPresent = true;
                }

                if (conditioningPeriod) {
                    cellBean.setDisplayState(13);
                    if (bood) {
                        cellBean.setDisplayState(1);
                    }
                    hasAddPresent = true;
                }

                boolean adoreFlag = false;
                if (AppSessionState.getInstance().getStatus() != 1) {
                    int displayState = cellBean.getDisplayState();
                    if (userRecordData == null || !userRecordData.isFirstPaperPositive()) {
                        if (displayState == 3 || displayState == 4 || displayState == 14) {
                            int homePageOvulation = dayUnitDSOutput.homePageOvulation;
                            if (forecastPeriod) {
                                CycleData.CyclesBean cycleB = dayUnitDSOutput.getCyclesBean();
                                if (cycleB != null) {
                                    if (cycleB.getOvulationDayLhPeak() > 0) {
                                        adoreFlag = homePageOvulation == 1 || homePageOvulation == 0;
                                    } else if (cycleB.getLhPositiveDay() == 0) {
                                        if (AppSessionState.getInstance().isNewFam()) {
                                            adoreFlag = Math.abs(homePageOvulation) % 2 == 1;
                                        } else {
                                            adoreFlag = homePageOvulation == 1 || homePageOvulation == 3 || homePageOvulation == 0 || homePageOvulation == 5;
                                        }
                                    }
                                }
                            } else {
                                adoreFlag = homePageOvulation == 2 || homePageOvulation == 1 || homePageOvulation == 0;
                            }
                        }
                    } else {
                        adoreFlag = true;
                    }
                    cellBean.setDisplaySuggestLove(adoreFlag);
                }

                // As in the week filler, only cells with a state, a marker or the suggested-love
                // flag are kept, in the order of the month's outputs list.
                if (hasAddPresent || adoreFlag) {
                    dayCellBeanList.add(cellBean);
                }
            }
        }
    }


    private static UserRecordData findRecordByDate(List<UserRecordData> records, long date) {
        for (UserRecordData data : records) {
            if (data.getRecordDate() == date) {
                return data;
            }
        }
        return null;
    }


    /**
     * Appends a label for each set position in a fixed display order, not numeric order, then the
     * 14 extra positions 31 to 44. Each label is followed by a full-width comma, and the trailing
     * comma is removed. For example, with positions 0 and 13 set, the headache label comes first
     * and insomnia later.
     */
    private static String buildSymptomText(long symptomInfo) {
        StringBuilder mSymptomInfoDesc = new StringBuilder();
        if (BitUtils.divideBytes(symptomInfo, 1, 13) == 1) {
            mSymptomInfoDesc.append(App.getAppString(R.string.headache)).append("，");
        }
        if (BitUtils.divideBytes(symptomInfo, 1, 9) == 1) {
            mSymptomInfoDesc.append(App.getAppString(R.string.dizziness)).append("，");
        }
        if (BitUtils.divideBytes(symptomInfo, 1, 25) == 1) {
            mSymptomInfoDesc.append(App.getAppString(R.string.cold_drinks)).append("，");
        }
        if (BitUtils.divideBytes(symptomInfo, 1, 26) == 1) {
            mSymptomInfoDesc.append(App.getAppString(R.string.spicy_food)).append("，");
        }
        if (BitUtils.divideBytes(symptomInfo, 1, 27) == 1) {
            mSymptomInfoDesc.append(App.getAppString(R.string.loss_of_appetite)).append("，");
        }
        if (BitUtils.divideBytes(symptomInfo, 1, 28) == 1) {
            mSymptomInfoDesc.append(App.getAppString(R.string.abdominal_distension)).append("，");
        }
        if (BitUtils.divideBytes(symptomInfo, 1, 29) == 1) {
            mSymptomInfoDesc.append(App.getAppString(R.string.diarrhea)).append("，");
        }

        if (BitUtils.divideBytes(symptomInfo, 1, 23) == 1) {
            mSymptomInfoDesc.append(App.getAppString(R.string.constipation)).append("，");
        }

        if (BitUtils.divideBytes(symptomInfo, 1, 7) == 1) {
            mSymptomInfoDesc.append(App.getAppString(R.string.fever)).append("，");
        }
        if (BitUtils.divideBytes(symptomInfo, 1, 16) == 1) {
            mSymptomInfoDesc.append(App.getAppString(R.string.sore_muscles)).append("，");
        }
        if (BitUtils.divideBytes(symptomInfo, 1, 24) == 1) {
            mSymptomInfoDesc.append(App.getAppString(R.string.profuse_dreaming)).append("，");
        }
        if (BitUtils.divideBytes(symptomInfo, 1, 0) == 1) {
            mSymptomInfoDesc.append(App.getAppString(R.string.insomnia)).append("，");
        }
        if (BitUtils.divideBytes(symptomInfo, 1, 21) == 1) {
            mSymptomInfoDesc.append(App.getAppString(R.string.anxiety)).append("，");
        }
        if (BitUtils.divideBytes(symptomInfo, 1, 22) == 1) {
            mSymptomInfoDesc.append(App.getAppString(R.string.erethism)).append("，");
        }


        if (BitUtils.divideBytes(symptomInfo, 1, 17) == 1) {
            mSymptomInfoDesc.append(App.getAppString(R.string.get_up_late)).append("，");
        }
        if (BitUtils.divideBytes(symptomInfo, 1, 5) == 1) {
            mSymptomInfoDesc.append(App.getAppString(R.string.stay_up_late)).append("，");
        }
        if (BitUtils.divideBytes(symptomInfo, 1, 3) == 1) {
            mSymptomInfoDesc.append(App.getAppString(R.string.drink_alcohol)).append("，");
        }
        if (BitUtils.divideBytes(symptomInfo, 1, 4) == 1) {
            mSymptomInfoDesc.append(App.getAppString(R.string.long_trip)).append("，");
        }
        if (BitUtils.divideBytes(symptomInfo, 1, 18) == 1) {
            mSymptomInfoDesc.append(App.getAppString(R.string.jet_lag)).append("，");
        }
        if (BitUtils.divideBytes(symptomInfo, 1, 19) == 1) {
            mSymptomInfoDesc.append(App.getAppString(R.string.holidays)).append("，");
        }
        if (BitUtils.divideBytes(symptomInfo, 1, 20) == 1) {
            mSymptomInfoDesc.append(App.getAppString(R.string.weather_change)).append("，");
        }

        if (BitUtils.divideBytes(symptomInfo, 1, 14) == 1) {
            mSymptomInfoDesc.append(App.getAppString(R.string.breast_tenderness)).append("，");
        }

        if (BitUtils.divideBytes(symptomInfo, 1, 8) == 1) {
            mSymptomInfoDesc.append(App.getAppString(R.string.record_symptom_blood)).append("，");
        }
        if (BitUtils.divideBytes(symptomInfo, 1, 11) == 1) {
            mSymptomInfoDesc.append(App.getAppString(R.string.record_symptom_anxious)).append("，");
        }


        // The two arrays are parallel: position arrayAndroidSymptoms[i] selects string
        // arrayiOSSymptoms[i]. They must keep the same length and order.
        int[] arrayAndroidSymptoms = new int[]{31, 32, 33, 34, 35, 36, 37, 38, 39, 40, 41, 42, 43, 44};
        int[] arrayiOSSymptoms = new int[]{R.string.phy_item_str31, R.string.phy_item_str32, R.string.phy_item_str33, R.string.phy_item_str34,
                R.string.phy_item_str35, R.string.phy_item_str36, R.string.phy_item_str37, R.string.phy_item_str38, R.string.phy_item_str39,
                R.string.phy_item_str40, R.string.phy_item_str41, R.string.phy_item_str42, R.string.phy_item_str43, R.string.phy_item_str44};
        for (int i = 0; i < arrayAndroidSymptoms.length; i++) {
            if (BitUtils.divideBytes(symptomInfo, 1, arrayAndroidSymptoms[i]) == 1) {
                mSymptomInfoDesc.append(App.getAppString(arrayiOSSymptoms[i])).append("，");
            }
        }

        // As with the menses text, trimming only applies when the last comma has text before it.
        // With no symptoms, an empty string is returned.
        String mSymptomInfoDesc2 = mSymptomInfoDesc.toString().trim();
        int laseIndexOf = mSymptomInfoDesc2.lastIndexOf("，");
        if (laseIndexOf > 0) {
            mSymptomInfoDesc2 = mSymptomInfoDesc2.substring(0, laseIndexOf);
        }


        return mSymptomInfoDesc2;
    }


    /**
     * Posts one new CurveMsg, MensesDetailRecord, AlgoUpdateMsg and PaperMsg on the default
     * EventBus. It does no calendar work itself, so only their subscribers react.
     */
    public static void notifyAllView() {
        EventBus.getDefault().post(new CurveMsg());
        EventBus.getDefault().post(new MensesDetailRecord());
        EventBus.getDefault().post(new AlgoUpdateMsg());
        EventBus.getDefault().post(new PaperMsg());
    }

    /**
     * Fills the caller's collections in place. records gets the user's records plus placeholder
     * records for paper dates that have none. lhRecords and hcgRecords map date text to paper,
     * outputsMap maps output date to output, and yearDayUnitDSOutput groups outputs by year-month.
     * Each output is linked to its cycle and record. On disposal it returns early, leaving the
     * data partly filled.
     */
    private static void loadCalendarRecords(Context context, List<UserRecordData>
                                            records, HashMap<Long, DayUnitDSOutput> outputsMap, HashMap<String, List<DayUnitDSOutput>>
                                            yearDayUnitDSOutput,
                                            HashMap<String, RecordInfo> lhRecords,
                                            HashMap<String, RecordInfo> hcgRecords, ObservableEmitter<?> e) {

        String userName1 = AppSessionState.getInstance().getUserName();
        records.addAll(DbProvider.getInstance(context).getDBManager().obtainRecordInfo(userName1));
        List<RecordInfo> recordInfos = DbProvider.getInstance(context).getDBManager().getAllRecordLHCycle();//所有LH
        List<RecordInfo> recordInfos2 = DbProvider.getInstance(context).getDBManager().getAllRecordHCGCycle(4);//所有HCG
        // Index from date text to record, so that a paper on a given day finds, or creates, the
        // record for that day.
        HashMap<String, UserRecordData> userRecordDataHashMap = new HashMap<String, UserRecordData>();
        for (UserRecordData data : records) {
            userRecordDataHashMap.put(DateUtils2.getSimpleDate(data.getRecordDate()), data);
        }
        for (RecordInfo data : recordInfos) {
            if (e.isDisposed()) {
                return;
            }
            String date = data.getLHDate();
            if (!TextUtils.isEmpty(date)) {
                // The paper date is reduced to that day's zero time before building the key.
                // Several papers on one day share a key, and the last in list order stays in
                // lhRecords.
                long time = DateUtils2.getDateToSencond(date);
                time = DateUtils2.getDateZeroTime2bit(time);
                String lhTimeKey = DateUtils2.getSimpleDate(time);
                lhRecords.put(lhTimeKey, data);
                UserRecordData userRecordData = userRecordDataHashMap.get(lhTimeKey);
                if (userRecordData == null) {
                    // A placeholder record holding only the date is added, so the day gets an
                    // output and a cell that can show the paper marker.
                    userRecordData = new UserRecordData();
                    userRecordData.setRecordDate(time);
                    records.add(userRecordData);
                    userRecordDataHashMap.put(lhTimeKey, userRecordData);
                }
                // firstPaperPositive is set when the paper is a first positive, or a peak on page
                // 7, or a peak on page 0 with AI analysis type 7. The cell fillers and the LH
                // positive day stamping below read this flag.
                if (data.getFirstPos() == 1 || (data.getPeak() == 1
                        && (data.getPage() == 7 || (data.getPage() == 0 && data.getAiAnalysisType() == 7)))) {
                    userRecordData.setFirstPaperPositive(true);
                }
            }
        }

        for (RecordInfo data : recordInfos2) {
            if (e.isDisposed()) {
                return;
            }
            String date = data.getHCGDate();
            if (!TextUtils.isEmpty(date)) {
                long time = DateUtils2.getDateToSencond(date);
                time = DateUtils2.getDateZeroTime2bit(time);
                String hcgTimeKey = DateUtils2.getSimpleDate(time);
                // HCG papers only mark their dates and create placeholder records. They never set
                // firstPaperPositive.
                hcgRecords.put(hcgTimeKey, data);
                UserRecordData userRecordData = userRecordDataHashMap.get(hcgTimeKey);
                if (userRecordData == null) {
                    userRecordData = new UserRecordData();
                    userRecordData.setRecordDate(time);
                    records.add(userRecordData);
                    userRecordDataHashMap.put(hcgTimeKey, userRecordData);
                }

            }
        }


        // Cycles are loaded here with the second argument true, unlike the false used by every
        // other load in this class.
        CycleData cycleData = DbProvider.getInstance(context).getDBManager().obtainCycleData(AppSessionState.getInstance().getUserName(), true);
        List<DayUnitDSOutput> gestations = DbProvider.getInstance(context).getDBManager().initDayUnitDSOutputsList2Memory(userName1);
        for (int i = 0; i < gestations.size(); i++) {
            if (e.isDisposed()) {
                return;
            }
            DayUnitDSOutput dayUnitDSOutput = gestations.get(i);
            DayUnitDSOutput dayUnitDSOutputPre = null;
            if (i > 0) {
                dayUnitDSOutputPre = gestations.get(i - 1);
            }
            long key = dayUnitDSOutput.date;
            outputsMap.put(key, dayUnitDSOutput);
            CycleData.CyclesBean selectedCycle = null;

            // A day reuses the previous day's cycle when its date lies between that cycle's start
            // (confirmed, else forecast) and cycleEnd. When the previous day has no cycle, the
            // null is copied and then triggers the lookup below. Any other case looks the cycle up
            // by date through ShecareServerHelper.getCurrentCycle.
            if (dayUnitDSOutputPre != null) {
                CycleData.CyclesBean cyclePre = dayUnitDSOutputPre.getCyclesBean();
                if (cyclePre != null) {
                    long onStartMoney = cyclePre.getMenstruationStartConfirm() > 0 ? cyclePre.getMenstruationStartConfirm() : cyclePre.getMenstruationStartForecast();
                    long onEndMoney = cyclePre.getCycleEnd();
                    if (key >= onStartMoney && key <= onEndMoney) {
                        selectedCycle = cyclePre;
                    }
                } else {
                    selectedCycle = cyclePre;
                }
            }
            if (selectedCycle == null) {
                selectedCycle = ShecareServerHelper.getCurrentCycle(cycleData, key);
            }
            dayUnitDSOutput.setCyclesBean(selectedCycle);
            // Outputs are grouped under their year-month key in list order, and the month and year
            // builders read these groups.
            String yearMonth = DateUtils2.getDateYM(key);
            List<DayUnitDSOutput> dayUnitDSOutputs = yearDayUnitDSOutput.get(yearMonth);
            if (dayUnitDSOutputs == null) {
                dayUnitDSOutputs = new ArrayList<DayUnitDSOutput>();
                yearDayUnitDSOutput.put(yearMonth, dayUnitDSOutputs);
            }
            dayUnitDSOutputs.add(dayUnitDSOutput);
        }
        // Records without an output get a synthetic output dated at the record date and linked to
        // its cycle. It is appended after the outputs already in that month's list. The lookup
        // only matches when record dates and output dates use the same timestamp form.
        for (UserRecordData data : records) {
            if (e.isDisposed()) {
                return;
            }
            long key = data.getRecordDate();
            DayUnitDSOutput dayUnitDSOutput = outputsMap.get(key);
            if (dayUnitDSOutput == null) {
                dayUnitDSOutput = new DayUnitDSOutput();
                dayUnitDSOutput.date = key;
                gestations.add(dayUnitDSOutput);
                outputsMap.put(key, dayUnitDSOutput);
                String yearMonth = DateUtils2.getDateYM(key);

                CycleData.CyclesBean selectedCycle = ShecareServerHelper.getCurrentCycle(cycleData, key);
                dayUnitDSOutput.setCyclesBean(selectedCycle);
                List<DayUnitDSOutput> dayUnitDSOutputs = yearDayUnitDSOutput.get(yearMonth);
                if (dayUnitDSOutputs == null) {
                    dayUnitDSOutputs = new ArrayList<DayUnitDSOutput>();
                    yearDayUnitDSOutput.put(yearMonth, dayUnitDSOutputs);
                }
                dayUnitDSOutputs.add(dayUnitDSOutput);
            }
            // Every output that has a record gets it attached here. The cell fillers read markers
            // and blood only through getUserRecordData.
            dayUnitDSOutput.setUserRecordData(data);

            CycleData.CyclesBean cyclesBean = dayUnitDSOutput.getCyclesBean();
            if (cyclesBean != null) {
                // A record with a first positive paper stamps its date on the output's cycle as
                // the LH positive day. The cell fillers read this value to choose the forecast
                // suggested-love rule, and with several such days the last in record order wins.
                if (data.isFirstPaperPositive()) {
                    cyclesBean.setLhPositiveDay(dayUnitDSOutput.date);
                }
            }
            userRecordDataHashMap.clear();
        }
    }

}
