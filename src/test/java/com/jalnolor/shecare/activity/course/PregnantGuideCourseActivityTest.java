package com.jalnolor.shecare.activity.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.common.jsinterface.WebJsBridge;
import com.jalnolor.shecare.info.UserInfoManager;
import com.jalnolor.shecare.main.MoreContentActivity;
import com.jalnolor.shecare.personal.WebPageActivity;

import com.jalnolor.shecare.testing.DeviceCallbacks;
import com.jalnolor.shecare.testing.PhoneUser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Job 56: the audio course, opened from the knowledge page, is locked until redeemed; a code the
 * server does not know is refused with its message and the course stays locked. A malformed code
 * never reaches the server.
 */
@RunWith(RobolectricTestRunner.class)
public class PregnantGuideCourseActivityTest {

    @BeforeClass
    public static void callbacksOnMainThread() {
        DeviceCallbacks.onMainThread();
    }

    @Test
    public void unknownExchangeCodeLeavesTheCourseLocked() throws Exception {
        PhoneUser.signIn("13920000056");
        // an article's link opens the knowledge page, whose guide entry opens the course
        WebPageActivity article = Robolectric.buildActivity(WebPageActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                WebPageActivity.class).putExtra("url", "https://h5.example/article?id=7")).setup().get();
        WebJsBridge bridge = (WebJsBridge) shadowOf((WebView) article.findViewById(R.id.webview)).getJavascriptInterface("AnalyticsClickListener");
        bridge.postSwitchToView("{\"switchToView\":\"openKnowledge\"}");
        Intent knowledge = nextScreen();
        assertEquals(MoreContentActivity.class.getName(), knowledge.getComponent().getClassName());
        MoreContentActivity more = Robolectric.buildActivity(MoreContentActivity.class, knowledge).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View guide = more.findViewById(R.id.more_guide_view);
        assertTrue(guide.isShown() && guide.getHeight() > 0);
        guide.performClick();
        PregnantGuideCourseActivity course = Robolectric.buildActivity(PregnantGuideCourseActivity.class, nextScreen()).setup().get();
        View exchange = course.findViewById(R.id.pregnant_guide_course_exchange_view);
        PhoneUser.waitFor(() -> exchange.getVisibility() == View.VISIBLE && !course.isShowProgressDialog());
        String tips = ((TextView) course.findViewById(R.id.new_user_pregnant_guide_course_tips_tv)).getText().toString();
        assertTrue(tips, tips.matches("已有\\S+人在学习"));
        assertTrue("the lessons are listed", ((RecyclerView) course.findViewById(R.id.pregnant_guide_course_content_view)).getAdapter().getItemCount() > 0);

        exchange.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.input_content_et)).setText("1234567");
        dialog.findViewById(R.id.rightOperate).performClick();
        assertEquals(course.getString(R.string.input_exchange_code_fail), ShadowToast.getTextOfLatestToast());
        assertTrue("a malformed code keeps the dialog open", dialog.isShowing());

        ((EditText) dialog.findViewById(R.id.input_content_et)).setText("ABCD1234");
        dialog.findViewById(R.id.rightOperate).performClick();
        PhoneUser.waitFor(() -> "no such exchange code".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, exchange.getVisibility());
        assertEquals(0, UserInfoManager.getInstance().getPregnantGuideCourseStatus());
    }

    private static Intent nextScreen() throws InterruptedException {
        Intent[] next = new Intent[1];
        PhoneUser.waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }
}
