package com.jalnolor.shecare.stickycalendar;

import static com.jalnolor.shecare.stickycalendar.RecordSteps.await;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.activity.record.CalendarYearActivity;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.testing.PhoneUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import date.DateUtils2;

/**
 * Job 15: a day of a recorded period shows its records (the period row among them) under the
 * legend of the user's stage, and the year calendar shows the months of the records.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordMoreActivityTest {

    @Test
    public void dayOfThePeriodShowsItsRecordsAndTheYearShowsItsMonths() throws Exception {
        PhoneUser.signIn("13931500001");
        Calendar first = Calendar.getInstance();
        first.add(Calendar.DAY_OF_MONTH, -2);
        RecordSteps.recordPeriod(App.getInstance(), first, 5);
        String day = DateUtils2.getSimpleDate(first.getTimeInMillis() / 1000);

        Activity dayScreen = Robolectric.buildActivity(RecordMoreActivity.class, new Intent().putExtra("date", day))
                .setup().visible().get();
        RecyclerView rows = dayScreen.findViewById(R.id.list_record_more);
        await(() -> rows.getAdapter() != null && rows.getChildCount() > 0);
        assertNotNull("the period row", RecordSteps.find(rows, dayScreen.getString(R.string.record_mens_title)));
        // the record rows are a line each: the end of the list shows several of them
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        await(() -> rows.getChildCount() > 3);
        assertNotNull("the legend of a woman trying to conceive",
                RecordSteps.find(dayScreen.getWindow().getDecorView(), dayScreen.getString(R.string.legend_fertile)));

        Activity year = Robolectric.buildActivity(CalendarYearActivity.class, new Intent().putExtra("dateRecord", day))
                .setup().visible().get();
        RecyclerView years = year.findViewById(R.id.recycler_view_calendar);
        await(() -> years.getAdapter() != null && years.getAdapter().getItemCount() > 0);
        assertNotNull("the year of the records", RecordSteps.find(years, String.valueOf(first.get(Calendar.YEAR))));
    }
}
