package com.jalnolor.shecare.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;

import com.google.android.material.tabs.TabLayout;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.main.MainActivity;
import com.jalnolor.shecare.server.DbProvider;
import com.jalnolor.shecare.testing.PhoneUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 13: the Me page's stage switch (trying to conceive → contraception; a pregnant user reaches it too). */
@RunWith(RobolectricTestRunner.class)
public class StateActivityTest {

    @Test
    public void switchingToContraceptionIsStoredOnServerAndDevice() throws Exception {
        String phone = "13920000013";
        PhoneUser.registerAndLogIn(phone);
        PhoneUser.onboard(0, 20);
        assertEquals(0, AppSessionState.getInstance().getStatus());

        // the Me tab's stage row opens the stage screen
        MainActivity main = PhoneUser.launchToMain();
        ((TabLayout) main.findViewById(R.id.main_tab)).getTabAt(4).select();
        PhoneUser.waitFor(() -> main.findViewById(R.id.myStateLayout).isShown(), "the Me tab");
        main.findViewById(R.id.myStateLayout).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(StateActivity.class.getName(), intent.getComponent().getClassName());
        StateActivity activity = Robolectric.buildActivity(StateActivity.class, intent).setup().get();
        activity.findViewById(R.id.biyun_state).performClick();
        PhoneUser.waitFor(activity::isFinishing);

        assertEquals(1, shadowOf(activity).getResultCode());
        assertEquals(1, shadowOf(activity).getResultIntent().getIntExtra("personal_state", -1));
        assertEquals(1, AppSessionState.getInstance().getStatus());
        assertEquals(1, PhoneUser.serverUser().get("status").getAsInt());
        try (Cursor c = DbProvider.getInstance(activity).getDBManager().getSQLiteDatabase()
                .rawQuery("SELECT state, isStateSynced FROM user_preference WHERE userName = ?", new String[]{phone})) {
            assertTrue(c.moveToFirst());
            assertEquals(1, c.getInt(0));
            assertEquals(1, c.getInt(1));
        }
    }

    /** A pregnant user's Me tab shows the stage row, beside her due date, and it opens the stage screen. */
    @Test
    public void pregnantUserOpensTheStageScreenFromTheMeTab() throws Exception {
        PhoneUser.registerAndLogIn("13920000113");
        PhoneUser.onboardPregnant(70);
        MainActivity main = PhoneUser.launchToMain();
        ((TabLayout) main.findViewById(R.id.main_tab)).getTabAt(4).select();
        PhoneUser.waitFor(() -> main.findViewById(R.id.myStateLayout).isShown()
                && main.findViewById(R.id.expected_date_layout).isShown(), "the pregnant Me tab");
        main.findViewById(R.id.myStateLayout).performClick();
        assertEquals(StateActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
