package com.jalnolor.shecare.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.jalnolor.shecare.activity.welcome.WelcomeActivity;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.http.postreq.JPushContextBean;
import com.jalnolor.shecare.main.MainActivity;
import com.jalnolor.shecare.testing.PhoneUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 58: a push notification's click opens PushActivity (declared for the push service to
 * start), which carries the message through the start screen to the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PushActivityTest {

    @Test
    public void pushClickCarriesTheMessageToTheMainScreen() throws Exception {
        PhoneUser.registerAndLogIn("13960000058");
        PhoneUser.onboard(0, 20);
        Intent click = new Intent().setClassName(App.getInstance(), PushActivity.class.getName())
                .putExtra("body", "{\"msg_id\":\"m58\",\"display_type\":\"notification\","
                        + "\"body\":{\"title\":\"Clinic hours\",\"text\":\"Open on Sunday\"},"
                        + "\"extra\":{\"title\":\"Clinic hours\",\"url\":\"https://example.org/notice\"}}");
        ResolveInfo declared = App.getInstance().getPackageManager().resolveActivity(click, 0);
        assertNotNull("declared in the manifest", declared);
        assertTrue("the push service starts it from outside the app", declared.activityInfo.exported);

        PushActivity push = Robolectric.buildActivity(PushActivity.class, click).setup().get();
        Intent welcome = shadowOf(push).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), welcome.getComponent().getClassName());
        assertTrue(push.isFinishing());
        assertEquals("https://example.org/notice", ((JPushContextBean) welcome.getSerializableExtra("object")).getUrl());

        // the start screen hands the message on to the main screen
        WelcomeActivity start = Robolectric.buildActivity(WelcomeActivity.class, welcome).setup().get();
        Intent[] main = {null};
        PhoneUser.waitFor(() -> (main[0] = shadowOf(start).getNextStartedActivity()) != null, "main screen");
        assertEquals(MainActivity.class.getName(), main[0].getComponent().getClassName());
        assertEquals("Clinic hours", ((JPushContextBean) main[0].getSerializableExtra("object")).getTitle());
    }

    @Test
    public void clickWithoutMessageBodyStillOpensTheStartScreen() {
        Intent click = new Intent().setClassName(App.getInstance(), PushActivity.class.getName());
        PushActivity push = Robolectric.buildActivity(PushActivity.class, click).setup().get();
        Intent welcome = shadowOf(push).getNextStartedActivity();
        assertNotNull("the start screen opens", welcome);
        assertEquals(WelcomeActivity.class.getName(), welcome.getComponent().getClassName());
        assertTrue(push.isFinishing());
    }
}
