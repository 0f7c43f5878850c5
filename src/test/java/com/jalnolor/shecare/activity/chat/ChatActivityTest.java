package com.jalnolor.shecare.activity.chat;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.PermissionRequest;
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
 * to the chat's own host, never to another site handed in as the page, and only the chat's page
 * gets the camera and microphone.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    @Test
    public void chatCarriesTheUserAndKeepsTheTokenToItsOwnHost() throws Exception {
        String phone = "13920000061";
        PhoneUser.signIn(phone);
        String token = AppSessionState.getInstance().getRealAuthToken();

        WebView chatView = webView(new Intent(App.getInstance(), ChatActivity.class).putExtra("type", ChatActivity.TYPE_HCG));
        String chat = shadowOf(chatView).getLastLoadedUrl();
        assertTrue(chat, chat.startsWith(WebUrls.getChatUrlPath()));
        assertTrue(chat, chat.contains("authToken=" + token));
        assertTrue(chat, chat.contains("emailOrPhone=" + phone));
        assertTrue(chat, chat.contains("type=hcg"));
        // the chat's page may use the camera and microphone, another site's page may not
        assertTrue(mediaGranted(chatView, Uri.parse(chat)));
        assertFalse(mediaGranted(chatView, Uri.parse("https://other.example/")));

        String other = shadowOf(webView(new Intent(App.getInstance(), ChatActivity.class).putExtra("url", "https://other.example/help"))).getLastLoadedUrl();
        assertTrue(other, other.startsWith("https://other.example/help?channel=shecare_app"));
        assertFalse(other, other.contains(token));
    }

    private static WebView webView(Intent intent) {
        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class, intent).create().get();
        ViewGroup parent = activity.findViewById(R.id.chatWebViewParent);
        return (WebView) parent.getChildAt(0);
    }

    private static boolean mediaGranted(WebView view, Uri origin) {
        String[] media = {PermissionRequest.RESOURCE_VIDEO_CAPTURE, PermissionRequest.RESOURCE_AUDIO_CAPTURE};
        boolean[] granted = new boolean[1];
        shadowOf(view).getWebChromeClient().onPermissionRequest(new PermissionRequest() {
            @Override
            public Uri getOrigin() {
                return origin;
            }

            @Override
            public String[] getResources() {
                return media;
            }

            @Override
            public void grant(String[] resources) {
                granted[0] = resources.length == media.length;
            }

            @Override
            public void deny() {
            }
        });
        return granted[0];
    }
}
