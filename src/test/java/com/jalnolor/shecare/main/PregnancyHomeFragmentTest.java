package com.jalnolor.shecare.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.activity.txy.fragment.MonitorBLEFragment;
import com.jalnolor.shecare.testing.PhoneUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PregnancyHomeFragmentTest {

    /**
     * Her last period started 70 days ago: week 10, day 0 of the pregnancy, the due date 279 days
     * after that period's start.
     */
    @Test
    public void pregnantUserSeesHerBabysWeekAndTheDopplerTabOpens() throws Exception {
        PhoneUser.registerAndLogIn("13960000003");
        PhoneUser.onboardPregnant(70);
        MainActivity main = PhoneUser.launchToMain();

        assertTrue(MainActivityTest.page(main, 0) instanceof PregnancyHomeFragment);
        // the home's two loads: its calendar loader's result, then the week's reminders in their views
        Field loader = PregnancyHomeFragment.class.getDeclaredField("periodPresenter");
        loader.setAccessible(true);
        CalendarLoader calendar = (CalendarLoader) loader.get(MainActivityTest.page(main, 0));
        PhoneUser.waitFor(() -> calendar.getState() == CalendarLoader.LoadState.READY, "the home's calendar");
        TextView baby = MainActivityTest.page(main, 0).getView().findViewById(R.id.home_health_remind_view_pregnancy_content_baby);
        PhoneUser.waitFor(() -> baby.getText().length() > 0, "the week's reminders");
        List<String> home = MainActivityTest.texts(MainActivityTest.page(main, 0).getView());
        assertTrue(home.toString(), home.contains("孕10周"));
        assertTrue(home.toString(), home.contains("距离预产期209天"));
        // the week's change of her baby, from the pregnancy reminders of week 10
        assertTrue(home.toString(), home.stream().anyMatch(t -> t.startsWith("宝宝：宝宝身长约3.1厘米")));
        assertTrue(((TextView) main.findViewById(R.id.topBar_title)).getText().toString().endsWith("孕早期"));

        TabLayout tabs = main.findViewById(R.id.main_tab);
        assertTrue(MainActivityTest.texts(tabs).containsAll(Arrays.asList("首页", "记录", "验孕", "胎心", "我的")));
        tabs.getTabAt(3).select();
        MainActivityTest.idle(10);
        assertEquals(3, main.mViewPager.getCurrentItem());
        assertTrue(MainActivityTest.page(main, 3) instanceof MonitorBLEFragment);
        assertTrue(MainActivityTest.page(main, 3).isResumed());
    }
}
