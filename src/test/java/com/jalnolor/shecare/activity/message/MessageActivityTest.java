package com.jalnolor.shecare.activity.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.personal.WebPageActivity;
import com.jalnolor.shecare.server.ServerMessageManager;
import com.jalnolor.shecare.testing.PhoneUser;
import com.jalnolor.shecare.testing.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Jobs 58 and 55: a message the server sends reaches the message centre; tapping it opens its
 * page in WebPageActivity, and reading it is reported back to the server.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {

    @Test
    public void serverMessageIsListedOpensItsPageAndIsMarkedRead() throws Exception {
        String phone = "13920000058";
        PhoneUser.signIn(phone);
        String page = TestServer.url() + "h5/notice?id=7";
        String id = TestServer.sendMessage(phone, "Clinic hours", "Open on Sunday", page);

        // the home screen fetches the message centre
        AtomicInteger fetched = new AtomicInteger(PhoneUser.UNSET);
        ServerMessageManager.obtain(App.getInstance(), false, ok -> fetched.set(ok ? 1 : 0));
        PhoneUser.await(fetched);
        assertEquals(1, fetched.get());

        MessageActivity center = Robolectric.buildActivity(MessageActivity.class).setup().visible().get();
        RecyclerView list = center.findViewById(R.id.messageView);
        assertEquals(1, list.getAdapter().getItemCount());
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        assertEquals("Clinic hours", ((android.widget.TextView) row.itemView.findViewById(R.id.messageTitle)).getText().toString());

        row.itemView.performClick();
        Intent open = shadowOf(App.getInstance()).getNextStartedActivity();
        assertEquals(WebPageActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(id, open.getStringExtra("messageId"));

        ActivityController<WebPageActivity> web = Robolectric.buildActivity(WebPageActivity.class, open).create();
        WebView view = web.get().findViewById(R.id.webview);
        assertTrue(shadowOf(view).getLastLoadedUrl().startsWith(page));
        web.start().postCreate(null).resume().visible();
        Thread.sleep(1100); // read for a second
        web.pause();
        PhoneUser.waitFor(() -> readCount(id) > 0);
    }

    private static long readCount(String id) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(TestServer.url() + "ThermometerV2/api/v2/message-center?authToken="
                    + com.jalnolor.shecare.info.AppSessionState.getInstance().getAuthToken()).openConnection();
            try (InputStreamReader in = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
                JsonArray list = com.google.gson.JsonParser.parseReader(in).getAsJsonObject()
                        .getAsJsonObject("data").getAsJsonArray("messageList");
                for (int i = 0; i < list.size(); i++) {
                    JsonObject m = list.get(i).getAsJsonObject();
                    if (id.equals(m.get("id").getAsString())) {
                        return m.get("read_count").getAsLong();
                    }
                }
                return -1;
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
