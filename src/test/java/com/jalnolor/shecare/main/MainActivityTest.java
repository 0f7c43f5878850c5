package com.jalnolor.shecare.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import com.google.android.material.tabs.TabLayout;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.common.al.DayUnitDSOutput;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.server.DbProvider;
import com.jalnolor.shecare.stickycalendar.fragment.CalendarRecordFragment;
import com.jalnolor.shecare.testing.PhoneUser;
import com.jalnolor.shecare.teststrip.TestStripConfigStore;
import com.jalnolor.shecare.teststrip.TestStripFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import date.DateUtils2;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Periods that started 48 and 20 days ago: today is day 21 of a 28-day cycle, in the luteal
     * phase, and the next period is due in 8 days.
     */
    @Test
    public void signedInUserWithPeriodsLandsOnHomeWithCycleDayAndNextPeriodAndEveryTabOpens() throws Exception {
        assertEquals(-206, PhoneUser.registerAndLogIn("13960000001"));
        PhoneUser.onboard(0, 48, 20);

        MainActivity main = PhoneUser.launchToMain();
        assertTrue(page(main, 0) instanceof BeiyunHomeFragment);
        DayUnitDSOutput today = todayOutput(main);
        assertEquals(21, today.dayOfCycle);
        assertEquals(8, today.homePageNextMenstruation);
        List<String> home = texts(page(main, 0).getView());
        assertTrue(home.toString(), home.containsAll(Arrays.asList("距离下次月经", "8天")));
        assertTrue(((TextView) main.findViewById(R.id.topBar_title)).getText().toString().endsWith("黄体期"));

        TabLayout tabs = main.findViewById(R.id.main_tab);
        List<Class<?>> pages = Arrays.asList(BeiyunHomeFragment.class, CalendarRecordFragment.class,
                TestStripFragment.class, HealthFragment.class, PersonalFragment.class);
        assertEquals(pages.size(), tabs.getTabCount());
        for (int i = pages.size() - 1; i >= 0; i--) {
            tabs.getTabAt(i).select();
            idle(10);
            assertEquals(i, main.mViewPager.getCurrentItem());
            Fragment page = page(main, i);
            assertTrue(pages.get(i).isInstance(page));
            assertTrue(page.getClass().getSimpleName(), page.isResumed() && page.getView() != null
                    && page.getView().getParent() != null);
            if (page instanceof TestStripFragment) {
                // one tab and one page with its views for each strip type shown
                TabLayout stripTabs = page.getView().findViewById(R.id.rg_tab);
                assertEquals(TestStripConfigStore.visible(main, false).size(), stripTabs.getTabCount());
                assertEquals(stripTabs.getTabCount(), page.getChildFragmentManager().getFragments().size());
                for (Fragment strip : page.getChildFragmentManager().getFragments()) {
                    assertNotNull(strip.getClass().getSimpleName(), strip.getView());
                }
                assertTrue(texts(page.getView()).containsAll(Arrays.asList("排卵试纸", "早孕试纸", "精子检测")));
            }
        }
        assertNotNull(page(main, 3).getView().findViewById(R.id.bbtChart));
        assertTrue(texts(page(main, 4).getView()).contains(AppSessionState.getInstance().getUserName()));
    }

    /** The stage picks the home tab (the pregnant one: PregnancyHomeFragmentTest). */
    @Test
    public void theStageDecidesTheHomeTab() throws Exception {
        PhoneUser.registerAndLogIn("13960000002");
        PhoneUser.onboard(1, 40, 12);
        MainActivity main = PhoneUser.launchToMain();
        assertTrue(page(main, 0) instanceof BiyunHomeFragment);
        assertTrue(texts(main.findViewById(R.id.main_tab)).containsAll(Arrays.asList("首页", "记录", "试纸", "图表", "我的")));

    }

    static Fragment page(MainActivity main, int position) {
        return ((FragmentPagerAdapter) main.mViewPager.getAdapter()).getItem(position);
    }

    static DayUnitDSOutput todayOutput(MainActivity main) {
        String today = DateUtils2.getSimpleDate();
        for (DayUnitDSOutput day : DbProvider.getInstance(main).getDBManager()
                .initDayUnitDSOutputsList2Memory(AppSessionState.getInstance().getUserName())) {
            if (DateUtils2.getSimpleDate(day.date).equals(today)) {
                return day;
            }
        }
        throw new AssertionError("no day output for today");
    }

    static void idle(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) {
                out.add(t.toString());
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
