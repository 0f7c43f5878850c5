package com.jalnolor.shecare.stickycalendar;

import static com.jalnolor.shecare.stickycalendar.RecordSteps.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.common.baseview.TopBar;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.common.BaseActivity;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.server.DbProvider;
import com.jalnolor.shecare.testing.PhoneUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.function.Predicate;

import date.DateUtils2;

/**
 * Job 26: a note written for a day, and the day marked as the ovulation day through the day
 * screen's B超排卵 switch, are kept on the day's record, reach the server and are read back.
 */
@RunWith(RobolectricTestRunner.class)
public class NoteCalendarActivityTest {

    @Test
    public void noteAndOvulationMarkAreSavedAndSent() throws Exception {
        PhoneUser.signIn("13932600001");
        String day = DateUtils2.getSimpleDateAddOneDay(DateUtils2.getSimpleDate(), -1);
        String user = AppSessionState.getInstance().getUserName();

        NoteCalendarActivity note = Robolectric.buildActivity(NoteCalendarActivity.class,
                new Intent().putExtra("dateRecord", day)).setup().get();
        ((EditText) note.findViewById(R.id.content_edit)).setText("腰有点酸");
        ((TopBar) note.findViewById(R.id.topBar)).getRightButton().performClick();
        await(note::isFinishing);
        assertEquals("腰有点酸", DbProvider.getInstance(App.getInstance()).getDBManager()
                .getSelectedDayRecordData(user, day).getMemoInfo());
        awaitServerDay(day, o -> o.has("memo") && "腰有点酸".equals(o.get("memo").getAsString()));

        // The day screen's B超排卵 switch opens the choice of how ovulation was seen; 宫颈粘液 is saved.
        Calendar first = Calendar.getInstance();
        first.add(Calendar.DAY_OF_MONTH, -8);
        RecordSteps.recordPeriod(App.getInstance(), first, 5);
        Activity dayScreen = openDay(day);
        ovulationRow(dayScreen).findViewById(R.id.title_switch).performClick();
        View decor = dayScreen.getWindow().getDecorView();
        String mucusText = dayScreen.getString(R.string.ovu_mucus);
        await(() -> RecordSteps.find(decor, mucusText) != null);
        View mucus = RecordSteps.find(decor, mucusText);
        ListView options = (ListView) mucus.getParent().getParent();
        View option = (View) mucus.getParent();
        options.performItemClick(option, options.getPositionForView(option), 0);
        RecordSteps.find((View) options.getParent(), dayScreen.getString(R.string.save)).performClick();
        await(() -> DbProvider.getInstance(App.getInstance()).getDBManager()
                .getSelectedDayRecordData(user, day).getOvulationInfo() == (1 | 1 << 5));
        awaitServerDay(day, o -> o.get("doctorConfirmOvulation").getAsInt() == (1 | 1 << 5));
        await(() -> !((BaseActivity) dayScreen).isShowProgressDialog()); // the cycles are rebuilt

        View row = ovulationRow(openDay(day));
        assertTrue("the mark is read back", ((ToggleButton) row.findViewById(R.id.title_switch)).isChecked());
        assertEquals(dayScreen.getString(R.string.ovu_mucus),
                ((TextView) row.findViewById(R.id.title_switch_text)).getText().toString());
    }

    private static Activity openDay(String day) throws Exception {
        Activity dayScreen = Robolectric.buildActivity(RecordMoreActivity.class, new Intent().putExtra("date", day))
                .setup().visible().get();
        RecyclerView rows = dayScreen.findViewById(R.id.list_record_more);
        await(() -> rows.getAdapter() != null && rows.getChildCount() > 0);
        return dayScreen;
    }

    /**
     * The row of the day screen's list that holds the B超排卵 switch, scrolled to as a user scrolls
     * (again while the screen reloads its rows).
     */
    private static View ovulationRow(Activity dayScreen) throws Exception {
        RecyclerView rows = dayScreen.findViewById(R.id.list_record_more);
        String title = dayScreen.getString(R.string.ultrasound);
        View[] row = {null};
        await(() -> {
            for (int p = 0; p < rows.getAdapter().getItemCount(); p++) {
                rows.scrollToPosition(p);
                rows.measure(View.MeasureSpec.makeMeasureSpec(rows.getWidth(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(rows.getHeight(), View.MeasureSpec.EXACTLY));
                rows.layout(rows.getLeft(), rows.getTop(), rows.getRight(), rows.getBottom());
                for (int i = 0; i < rows.getChildCount(); i++) {
                    if (RecordSteps.find(rows.getChildAt(i), title) != null) {
                        row[0] = rows.getChildAt(i);
                        return true;
                    }
                }
            }
            return false;
        });
        return row[0];
    }

    private static void awaitServerDay(String day, Predicate<JsonObject> check) throws Exception {
        RecordSteps.awaitServer(s -> {
            for (JsonElement r : s.getAsJsonObject("sync_getAllSignsRecords_result").getAsJsonArray("records")) {
                JsonObject o = r.getAsJsonObject();
                if (o.get("recordDate").getAsString().startsWith(day) && check.test(o)) {
                    return true;
                }
            }
            return false;
        });
    }
}
