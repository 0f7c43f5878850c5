package com.jalnolor.shecare.stickycalendar;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.widget.calendar.model.CalendarDay;
import com.jalnolor.shecare.server.CycleAlgorithm;
import com.jalnolor.shecare.server.MensesRecordHelper;
import com.jalnolor.shecare.testing.PhoneUser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import io.reactivex.schedulers.Schedulers;

/**
 * Steps the record tests share (signing in: PhoneUser): a period saved as the period screen saves
 * it, waiting on the app's background work and on the stand-in server, tapping a shown text, and a
 * photo to pick.
 */
public final class RecordSteps {

    private RecordSteps() {
    }

    /**
     * Runs the main looper, its clock moving with the wall clock (delayed posts), until the
     * condition holds (io() work runs meanwhile), at most 10 s.
     */
    public static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting");
    }

    /**
     * Waits until what the server keeps for the account (user/getAllUserData.json) satisfies the
     * check; the app's uploads run in the background.
     */
    public static JsonObject awaitServer(Predicate<JsonObject> check) throws Exception {
        final JsonObject[] last = {null};
        try {
            await(() -> {
                last[0] = PhoneUser.serverData();
                try {
                    return check.test(last[0]);
                } catch (RuntimeException notYet) {
                    return false; // a field the server has not filled in yet
                }
            });
        } catch (AssertionError e) {
            throw new AssertionError("the server did not get it: " + last[0]);
        }
        return last[0];
    }

    /** Taps the view of the dialog that shows the text (a dialog's button or sheet item). */
    public static void click(Dialog dialog, String text) {
        View v = find(dialog.getWindow().getDecorView(), text);
        assertNotNull("\"" + text + "\" is shown", v);
        v.performClick();
    }

    /** The first text view under the root whose text starts with the text, or null. */
    public static View find(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().startsWith(text)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Records a period of the given days from firstDay as the period screen saves it, and lets the
     * cycle engine work out the cycles.
     */
    public static void recordPeriod(Context context, Calendar firstDay, int days) {
        ArrayList<CalendarDay> bleeding = new ArrayList<>();
        for (int i = 0; i < days; i++) {
            Calendar day = (Calendar) firstDay.clone();
            day.add(Calendar.DAY_OF_MONTH, i);
            CalendarDay calendarDay = new CalendarDay();
            calendarDay.setYear(day.get(Calendar.YEAR));
            calendarDay.setMonth(day.get(Calendar.MONTH) + 1);
            calendarDay.setDay(day.get(Calendar.DAY_OF_MONTH));
            calendarDay.clickChangeState(CalendarDay.STATE_FIRST);
            bleeding.add(calendarDay);
        }
        boolean[] done = {false};
        MensesRecordHelper.saveMensRecord(context, bleeding, false)
                .concatWith(CycleAlgorithm.createCycle(context, false))
                .subscribeOn(Schedulers.io())
                .subscribe(ok -> done[0] = true);
        PhoneUser.waitFor(() -> done[0], "the period");
    }

    /** Clicks the first shown view under root whose text is the given one. */
    public static void clickText(View root, String text) {
        View v = findText(root, text);
        if (v == null) {
            throw new AssertionError("no view shows " + text);
        }
        v.performClick();
    }

    /** The first shown text view under the root whose text is the given one, or null. */
    public static View findText(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = findText(g.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Opens the day screen of the date and taps its row of the title; returns the screen the row starts. */
    public static Intent openDayRow(String date, String title) throws Exception {
        RecordMoreActivity day = Robolectric.buildActivity(RecordMoreActivity.class, new Intent().putExtra("date", date))
                .setup().visible().get();
        RecyclerView rows = day.findViewById(R.id.list_record_more);
        View[] found = {null};
        await(() -> {
            if ((found[0] = find(rows, title)) == null) {
                rows.scrollBy(0, 200);
            }
            return found[0] != null;
        });
        View row = found[0];
        while (row.getParent() != rows) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.itemLayout).performClick();
        Intent[] open = {null};
        await(() -> (open[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return open[0];
    }

    /** A photo of the test's own: a JPEG in the app's cache, a light card with a dark band. */
    public static File photo(String name) {
        Bitmap bmp = Bitmap.createBitmap(400, 120, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.drawColor(Color.rgb(240, 236, 230));
        Paint band = new Paint();
        band.setColor(Color.rgb(150, 40, 80));
        canvas.drawRect(180, 20, 196, 100, band);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return file;
    }
}
