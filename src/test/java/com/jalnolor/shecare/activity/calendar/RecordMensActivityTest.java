package com.jalnolor.shecare.activity.calendar;

import static com.jalnolor.shecare.stickycalendar.RecordSteps.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.utils.MensesUtils;
import com.jalnolor.shecare.base.widget.calendar.view.MonthView;
import com.jalnolor.shecare.base.widget.calendar.view.VerCalendarView;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.common.al.CycleData;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.main.RecordSyncCoordinator;
import com.jalnolor.shecare.record.bean.UserRecordData;
import com.jalnolor.shecare.server.DbProvider;
import com.jalnolor.shecare.stickycalendar.RecordSteps;
import com.jalnolor.shecare.testing.PhoneUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.List;

import app.db.RecordDao2;
import date.DateUtils2;

/**
 * Job 16: from the day screen's period row the user taps the first day of her period on the
 * calendar and saves; the days land in the database, the cycle engine re-predicts the next period
 * from them, and both reach the server.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordMensActivityTest {

    private static final long DAY = 24 * 60 * 60;

    @Test
    public void tappedPeriodIsSavedPredictedAndSynced() throws Exception {
        PhoneUser.signIn("13931600001");
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DAY_OF_MONTH, -2);
        String startDate = DateUtils2.getSimpleDate(start.getTimeInMillis() / 1000);

        Intent opened = RecordSteps.openDayRow(startDate, App.getInstance().getString(R.string.record_mens_title));
        assertEquals(RecordMensActivity.class.getName(), opened.getComponent().getClassName());
        RecordMensActivity activity = Robolectric.buildActivity(RecordMensActivity.class, opened).setup().visible().get();
        VerCalendarView calendar = activity.findViewById(R.id.calendar);
        await(() -> monthView(calendar, start) != null);
        MonthView month = monthView(calendar, start);
        // the screen draws the month before the finger lands on it
        month.draw(new Canvas(Bitmap.createBitmap(month.getWidth(), month.getHeight(), Bitmap.Config.ARGB_8888)));
        tap(month, start.get(Calendar.DAY_OF_MONTH));
        // the tap marks the period's days (the user's 5) as bleeding once the month has updated
        await(() -> calendar.getData().stream().anyMatch(m -> m.getDayCellBeanList().stream()
                .anyMatch(d -> d.getDayRecordInfo() != null && d.getDayRecordInfo().getRecordState() != 2)));
        activity.findViewById(R.id.saveBtn).performClick();

        RecordDao2 db = DbProvider.getInstance(App.getInstance()).getDBManager();
        String user = AppSessionState.getInstance().getUserName();
        long first = DateUtils2.getStringToDate(startDate + " 12:00:00");
        await(() -> bleeding(db.obtainRecordInfo(user), first));
        // the next period comes out of the engine's cycles in the database: 28 days on
        await(() -> nextForecast(db.obtainCycleData(user, false), first) > 0);
        long next = nextForecast(db.obtainCycleData(user, false), first);
        assertEquals(DateUtils2.getSimpleDate(first + 28 * DAY), DateUtils2.getSimpleDate(next));

        RecordSyncCoordinator.request();
        JsonObject server = RecordSteps.awaitServer(s -> {
            for (JsonElement r : s.getAsJsonObject("sync_getAllSignsRecords_result").getAsJsonArray("records")) {
                JsonObject o = r.getAsJsonObject();
                if (o.get("recordDate").getAsString().startsWith(startDate)
                        && MensesUtils.isBlood(o.get("menstruationProperty").getAsInt())) {
                    return s.getAsJsonObject("cycle_getAllCycle_result").getAsJsonArray("cycleData").size() > 0;
                }
            }
            return false;
        });
        assertTrue(server.toString(), server.getAsJsonObject("cycle_getAllCycle_result").getAsJsonArray("cycleData").size() > 0);
    }

    private static boolean bleeding(List<UserRecordData> records, long day) {
        for (UserRecordData r : records) {
            if (r.getRecordDate() == day && MensesUtils.isBlood(r.getMensesInfo())) {
                return true;
            }
        }
        return false;
    }

    /** The forecast start of the first cycle that begins after the recorded period. */
    private static long nextForecast(CycleData data, long first) {
        if (data == null || data.getCycles() == null) {
            return 0;
        }
        for (CycleData.CyclesBean c : data.getCycles()) {
            long s = c.getMenstruationStartForecast();
            if (c.getMenstruationStartConfirm() <= 0 && s > first + DAY * 10) {
                return s;
            }
        }
        return 0;
    }

    /** The laid-out month view showing the given day, or null. */
    private static MonthView monthView(ViewGroup calendar, Calendar day) throws Exception {
        ViewGroup list = calendar.findViewById(R.id.recycler_view_calendar);
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (child instanceof MonthView && child.getWidth() > 0) {
                Field y = MonthView.class.getDeclaredField("year");
                Field m = MonthView.class.getDeclaredField("month");
                y.setAccessible(true);
                m.setAccessible(true);
                if (y.getInt(child) == day.get(Calendar.YEAR) && m.getInt(child) == day.get(Calendar.MONTH)) {
                    return (MonthView) child;
                }
            }
        }
        return null;
    }

    /** Taps the cell of a day of the month, as a finger does. */
    private static void tap(MonthView month, int dayOfMonth) throws Exception {
        Method dayAt = MonthView.class.getDeclaredMethod("getDayAt", int.class, int.class);
        dayAt.setAccessible(true);
        for (int y = 0; y < month.getHeight(); y += 4) {
            for (int x = 0; x < month.getWidth(); x += 4) {
                if ((int) dayAt.invoke(month, x, y) == dayOfMonth) {
                    long t = SystemClock.uptimeMillis();
                    month.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x + 2, y + 2, 0));
                    month.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x + 2, y + 2, 0));
                    return;
                }
            }
        }
        assertNotNull("day " + dayOfMonth + " is on the month view", null);
    }
}
