package com.jalnolor.shecare.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.jalnolor.shecare.base.widget.calendar.model.CalendarDay;
import com.jalnolor.shecare.base.widget.calendar.model.MonthInfo;
import com.jalnolor.shecare.common.al.CycleData;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.testing.NewPhone;
import com.jalnolor.shecare.testing.PhoneUser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;

import date.DateUtils2;

/**
 * Periods entered as the period screen saves them (MensesRecordHelper, then CycleAlgorithm's run of
 * the cycle engine) give the next period and the ovulation day: in al_cycleOutput, uploaded to the
 * server, and on the calendar built from it.
 */
@RunWith(RobolectricTestRunner.class)
public class PeriodPredictionTest {

    /** Nothing of this user stays in the process for the next test. */
    @After
    public void leavePhone() {
        NewPhone.start();
    }

    @Test
    public void enteredPeriodsPredictTheNextPeriodAndOvulationDay() throws Exception {
        NewPhone.start();
        PhoneUser.signIn("13970000001");
        Context app = RuntimeEnvironment.getApplication();
        String user = AppSessionState.getInstance().getUserName();
        enterPeriod(app, -40, 5);
        CalendarResolve.obtainCalendarMonthInfo(app).blockingFirst();   // the calendar as it was shown
        enterPeriod(app, -12, 5);

        // 28-day cycle: next period 16 days from now, ovulation 14 days before it
        CycleData data = DbProvider.getInstance(app).getDBManager().obtainCycleData(user, false);
        CycleData.CyclesBean current = null;
        for (CycleData.CyclesBean cycle : data.getCycles()) {
            if (DateUtils2.getSimpleDate(cycle.getMenstruationStartConfirm()).equals(day(-12))) {
                current = cycle;
            }
        }
        assertNotNull("the last period starts a cycle", current);
        assertEquals(day(16), DateUtils2.getSimpleDate(current.getNextMenstruationStartForecast()));
        assertEquals(day(2), DateUtils2.getSimpleDate(current.getOvulationDayForecast()));

        ArrayList<MonthInfo> calendar = CalendarResolve.obtainCalendarMonthInfo(app).blockingFirst();
        assertEquals("recorded period day", 1, displayState(calendar, -10));
        assertEquals("predicted ovulation day", 14, displayState(calendar, 2));
        assertEquals("predicted period", 2, displayState(calendar, 16));
    }

    /** Saves the days as the period screen does, then waits until its new cycles reached the server. */
    private static void enterPeriod(Context app, int startOffset, int length) throws Exception {
        ArrayList<CalendarDay> days = new ArrayList<>();
        for (int i = 0; i < length; i++) {
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DAY_OF_MONTH, startOffset + i);
            CalendarDay day = new CalendarDay();
            day.setYear(c.get(Calendar.YEAR));
            day.setMonth(c.get(Calendar.MONTH) + 1);
            day.setDay(c.get(Calendar.DAY_OF_MONTH));
            day.clickChangeState(CalendarDay.STATE_FIRST);   // tapped as bleeding
            days.add(day);
        }
        assertTrue(MensesRecordHelper.saveMensRecord(app, days, false)
                .concatWith(CycleAlgorithm.createCycle(app, false)).blockingFirst());
        String user = AppSessionState.getInstance().getUserName();
        // uploaded (cycle/replaceCycle.json), then kept as synced
        PhoneUser.waitFor(() -> DbProvider.getInstance(app).getDBManager().getUnSyncedALCycleOutputList(user).isEmpty());
    }

    private static int displayState(ArrayList<MonthInfo> calendar, int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        for (MonthInfo month : calendar) {
            for (CalendarDay cell : month.getDayCellBeanList()) {
                if (cell.getYear() == c.get(Calendar.YEAR) && cell.getMonth() == c.get(Calendar.MONTH) + 1
                        && cell.getDay() == c.get(Calendar.DAY_OF_MONTH)) {
                    return cell.getDisplayState();
                }
            }
        }
        return -1;
    }

    private static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return String.format("%04d-%02d-%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
    }
}
