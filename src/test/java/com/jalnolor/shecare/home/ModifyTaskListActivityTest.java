package com.jalnolor.shecare.home;

import static com.jalnolor.shecare.stickycalendar.RecordSteps.await;
import static org.junit.Assert.assertEquals;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.common.baseview.TopBar;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.server.DbProvider;
import com.jalnolor.shecare.stickycalendar.RecordSteps;
import com.jalnolor.shecare.testing.PhoneUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 70: the user changes her daily health tasks (drops water, adds exercise) and saves; the
 * choice is kept and the server gets it.
 */
@RunWith(RobolectricTestRunner.class)
public class ModifyTaskListActivityTest {

    @Test
    public void changedTasksAreSavedAndSent() throws Exception {
        PhoneUser.signIn("13937000001");
        ModifyTaskListActivity activity = Robolectric.buildActivity(ModifyTaskListActivity.class).setup().get();
        activity.findViewById(R.id.taskWater).performClick();
        activity.findViewById(R.id.taskSport).performClick();
        ((TopBar) activity.findViewById(R.id.topBar)).getRightButton().performClick();
        await(activity::isFinishing);

        assertEquals("1,3,4", DbProvider.getInstance(App.getInstance()).getDBManager()
                .getSqliteKeyValue(AppSessionState.getInstance().getUserName(), "taskIDs"));
        RecordSteps.awaitServer(s -> "1,3,4".equals(
                s.getAsJsonObject("user_getUserInfo_result").get("taskIDs").getAsString()));
    }
}
