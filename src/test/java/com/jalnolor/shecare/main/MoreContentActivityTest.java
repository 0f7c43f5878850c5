package com.jalnolor.shecare.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.personal.WebPageActivity;
import com.jalnolor.shecare.testing.DeviceCallbacks;
import com.jalnolor.shecare.testing.PhoneUser;
import com.jalnolor.shecare.testing.TestServer;
import com.jalnolor.shecare.utils.WebUrls;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 55: the knowledge page lists the published video groups; a video's picture opens its page. */
@RunWith(RobolectricTestRunner.class)
public class MoreContentActivityTest {

    @BeforeClass
    public static void callbacksOnMainThread() {
        DeviceCallbacks.onMainThread();
    }

    @Test
    public void videoPictureOpensItsPage() throws Exception {
        PhoneUser.signIn("13920000155");
        int group = TestServer.publishVideoGroup("备孕知识", "排卵期怎么算", "https://img.example/1.png", "测温小技巧", "https://img.example/2.png");
        MoreContentActivity more = Robolectric.buildActivity(MoreContentActivity.class).setup().visible().get();
        LinearLayout videos = more.findViewById(R.id.more_video_view);
        PhoneUser.waitFor(() -> videos.isShown() && videos.getChildCount() == 1, "the video group");

        videos.getChildAt(0).findViewById(R.id.video_content_item_image1).performClick();
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebPageActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(WebUrls.getGroupDetailUrl(group * 1000 + 2, "测温小技巧"), page.getStringExtra("url"));
    }
}
