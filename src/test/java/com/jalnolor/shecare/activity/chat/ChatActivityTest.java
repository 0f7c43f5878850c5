package com.jalnolor.shecare.activity.chat;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.testing.PhoneUser;
import com.jalnolor.shecare.utils.WebUrls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 61: asking the coach opens the web chat signed in as the user; the user's token goes only
 * to the chat's own host, never to another site handed in as the page.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    @Test
    public void chatCarriesTheUserAndKeepsTheTokenToItsOwnHost() throws Exception {
        String phone = "13920000061";
        PhoneUser.signIn(phone);
        String token = AppSessionState.getInstance().getRealAuthToken();

        String chat = loadedUrl(new Intent(App.getInstance(), ChatActivity.class).putExtra("type", ChatActivity.TYPE_HCG));
        assertTrue(chat, chat.startsWith(WebUrls.getChatUrlPath()));
        assertTrue(chat, chat.contains("authToken=" + token));
        assertTrue(chat, chat.contains("emailOrPhone=" + phone));
        assertTrue(chat, chat.contains("type=hcg"));

        String other = loadedUrl(new Intent(App.getInstance(), ChatActivity.class).putExtra("url", "https://other.example/help"));
        assertTrue(other, other.startsWith("https://other.example/help?channel=shecare_app"));
        assertFalse(other, other.contains(token));
    }

    private static String loadedUrl(Intent intent) {
        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class, intent).create().get();
        ViewGroup parent = activity.findViewById(R.id.chatWebViewParent);
        return shadowOf((WebView) parent.getChildAt(0)).getLastLoadedUrl();
    }
}
