package com.jalnolor.shecare.common.al;

import static org.junit.Assert.assertEquals;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import date.DateUtils2;

/**
 * The cycle engine's rules as Algorithm's callers get them from a first run over all records (as
 * after a login): cycles from the bleeding days, the ovulation forecast with its fertile window,
 * and ovulation confirmed by a rise of the basal body temperature. Days count from today.
 */
@RunWith(RobolectricTestRunner.class)
public class AlgorithmTest {

    private final List<DayUnitDSInput> days = new ArrayList<>();

    @Test
    public void cyclesRunFromPeriodStartToPeriodStart() throws Exception {
        period(-95, 4);
        period(-65, 4);
        days.remove(days.size() - 3);   // no record on day -64: still one period
        period(-35, 4);
        period(-5, 4);

        JSONArray cycles = run();
        assertDay(-95, cycles, 0, "menstruationStartConfirm");
        assertDay(-92, cycles, 0, "menstruationEndConfirm");
        assertDay(-65, cycles, 1, "menstruationStartConfirm");
        assertDay(-62, cycles, 1, "menstruationEndConfirm");
        assertDay(-35, cycles, 2, "menstruationStartConfirm");
        assertDay(-5, cycles, 3, "menstruationStartConfirm");
        // three 30-day cycles: the next period 30 days after the last start, then a forecast cycle
        assertDay(25, cycles, 3, "nextMenstruationStartForecast");
        assertDay(25, cycles, 4, "menstruationStartForecast");
        assertDay(null, cycles, 4, "menstruationStartConfirm");
    }

    @Test
    public void ovulationIsForecastFromTheNextPeriodAndOpensTheFertileWindow() throws Exception {
        period(-95, 4);
        period(-65, 4);
        period(-35, 4);
        period(-5, 4);
        JSONArray cycles = run();
        // 14 days before the next period (day 25), fertile from 5 days before to the day after
        assertDay(11, cycles, 3, "ovulationDayForecast");
        assertDay(6, cycles, 3, "fertileStartForecast");
        assertDay(12, cycles, 3, "fertileEndForecast");

        // 7-day periods in 21-day cycles: the window cannot start inside the period
        days.clear();
        period(-63, 7);
        period(-42, 7);
        period(-21, 7);
        period(0, 7);
        cycles = run();
        assertDay(-57, cycles, 0, "menstruationEndConfirm");
        assertDay(-56, cycles, 0, "fertileStartForecast");
        assertDay(-55, cycles, 0, "ovulationDayForecast");
    }

    @Test
    public void aTemperatureRiseConfirmsOvulationOnTheDayBefore() throws Exception {
        period(-20, 4);
        for (int d = -15; d <= -6; d++) {
            bbt(d, 36.3f, 0);
        }
        bbt(-8, 37.2f, 1);              // a reading taken with a fever does not count
        bbt(-5, 36.6f, 0);
        bbt(-4, 36.55f, 0);
        bbt(-3, 36.7f, 0);
        JSONArray cycles = run();
        assertDay(-6, cycles, 0, "ovulationDayConfirm");
        assertDay(-11, cycles, 0, "fertileStartConfirm");
        assertDay(-5, cycles, 0, "fertileEndConfirm");
        // the next period a luteal phase (14 days) after ovulation
        assertDay(8, cycles, 0, "nextMenstruationStartForecast");

        // three readings over the six before, but the third less than 0.2 °C above them
        days.remove(days.size() - 1);
        bbt(-3, 36.45f, 0);
        cycles = run();
        assertDay(null, cycles, 0, "ovulationDayConfirm");
    }

    private JSONArray run() {
        Algorithm algorithm = new Algorithm(RuntimeEnvironment.getApplication());
        algorithm.g1FirstLoginG2(new UserUnitDS(), days.toArray(new DayUnitDSInput[0]), 0);
        return algorithm.getCycleOutputJson();
    }

    private static void assertDay(Integer expected, JSONArray cycles, int cycle, String field) throws Exception {
        assertEquals(field + " of cycle " + cycle, expected, day(cycles, cycle, field));
    }

    /** The day of a cycle's date field, counted from today; null when the field is not set. */
    private static Integer day(JSONArray cycles, int cycle, String field) throws Exception {
        JSONObject c = cycles.getJSONObject(cycle);
        long seconds = Long.parseLong(c.getString(field));
        if (seconds <= 0) {
            return null;
        }
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        return (int) Math.floor((seconds * 1000.0 - today.getTimeInMillis()) / 86400000.0);
    }

    private void period(int start, int length) {
        for (int i = 0; i < length; i++) {
            DayUnitDSInput day = new DayUnitDSInput();
            day.date = dayTime(start + i);
            day.menstruationRecord = 1;
            days.add(day);
        }
    }

    private void bbt(int offset, float celsius, int disturbed) {
        DayUnitDSInput day = new DayUnitDSInput();
        day.date = dayTime(offset);
        day.BBT = celsius;
        day.tempFlag = disturbed;
        days.add(day);
    }

    private static long dayTime(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return DateUtils2.getDateZeroTime2bit(c.getTimeInMillis() / 1000);
    }
}
