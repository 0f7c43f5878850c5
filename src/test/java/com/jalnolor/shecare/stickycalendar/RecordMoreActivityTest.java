package com.jalnolor.shecare.stickycalendar;

import static com.jalnolor.shecare.stickycalendar.RecordSteps.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.activity.record.CalendarYearActivity;
import com.jalnolor.shecare.activity.record.MensInfoRecordActivity;
import com.jalnolor.shecare.base.utils.BitUtils;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.testing.PhoneUser;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.main.MainActivity;
import com.jalnolor.shecare.server.DbProvider;
import com.jalnolor.shecare.stickycalendar.http.MensesRecordSaver;
import com.jalnolor.shecare.stickycalendar.http.util.MensesDetailRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Calendar;
import java.util.Collections;

import date.DateUtils2;

/**
 * Job 15: a day of a recorded period shows its records (the period row among them) under the
 * legend of the user's stage, and the year calendar shows the months of the records; the calendar
 * tab lists the day's records, and its period row opens the period details.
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
        await(() -> rows.getChildCount() >= 3);
        assertNotNull("the legend of a woman trying to conceive",
                RecordSteps.find(dayScreen.getWindow().getDecorView(), dayScreen.getString(R.string.legend_fertile)));

        Activity year = Robolectric.buildActivity(CalendarYearActivity.class, new Intent().putExtra("dateRecord", day))
                .setup().visible().get();
        RecyclerView years = year.findViewById(R.id.recycler_view_calendar);
        await(() -> years.getAdapter() != null && years.getAdapter().getItemCount() > 0);
        assertNotNull("the year of the records", RecordSteps.find(years, String.valueOf(first.get(Calendar.YEAR))));
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp") // a phone tall enough to show the list below the month
    public void calendarTabListsTodaysRecordsAndItsPeriodRowOpensTheDetails() throws Exception {
        PhoneUser.registerAndLogIn("13931500002");
        PhoneUser.onboard(0, 29, 1);
        String today = DateUtils2.getSimpleDate();
        // today's period details, as the day's "more" list saves them
        MensesDetailRecord details = new MensesDetailRecord();
        details.setDateRecord(today);
        details.setMensesFlow(3);
        details.setMensesColor(2);
        new MensesRecordSaver(App.getInstance(), Collections.singletonList(details), null).saveRecordInfo();
        await(() -> BitUtils.divideBytes(DbProvider.getInstance(App.getInstance()).getDBManager()
                .getSelectedDayRecordData(AppSessionState.getInstance().getUserName(), today).getMensesInfo(), 3, 2) == 3);

        MainActivity main = PhoneUser.launchToMain();
        ((TabLayout) main.findViewById(R.id.main_tab)).getTabAt(1).select();
        RecyclerView rows = ((FragmentPagerAdapter) main.mViewPager.getAdapter()).getItem(1).getView()
                .findViewById(R.id.list_record_more);
        await(() -> rows.getChildCount() > 0);
        // the day's list shows in the sheet below the calendar
        assertTrue(rows.isShown() && rows.getChildAt(0).getGlobalVisibleRect(new Rect()));
        assertNotNull("the period row", RecordSteps.find(rows.getChildAt(0), main.getString(R.string.edit_period)));
        for (String placeholder : new String[]{"开关", "标题"}) {
            assertNull(placeholder, RecordSteps.findText(rows.getChildAt(0), placeholder));
        }
        assertFalse("the period row's switch", rows.getChildAt(0).findViewById(R.id.title_switch).isShown());
        rows.getChildAt(0).performClick();
        assertEquals(MensInfoRecordActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
