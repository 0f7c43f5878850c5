package com.jalnolor.shecare.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.common.jsinterface.WebJsBridge;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.testing.PhoneUser;
import com.jalnolor.shecare.utils.WebUrls;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Job 55: an H5 article page of the app is loaded with the session's token, and its script reads
 * the signed-in account and closes the page through the app's bridge; an outside page that it
 * opens is sent neither the token nor the account.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPageActivityTest {

    @Test
    public void articlePageReadsTheAccountThroughTheBridge() throws Exception {
        String phone = "13920000055";
        PhoneUser.signIn(phone);
        String url = WebUrls.getStaticWebViewUrl() + "article?id=7";
        ActivityController<WebPageActivity> controller = Robolectric.buildActivity(WebPageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WebPageActivity.class).putExtra("url", url)).create();
        WebPageActivity page = controller.get();
        WebView web = page.findViewById(R.id.webview);
        // the page is asked for in the app's language, marked as opened in the app, with the session's token
        String loaded = shadowOf(web).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith(url + "&language=") && loaded.endsWith("&from=app"));
        assertEquals(AppSessionState.getInstance().getRealAuthToken(), shadowOf(web).getLastAdditionalHttpHeaders().get("authToken"));

        // the page reads the account before onResume: Robolectric's web view reports the script that onResume loads as its address
        WebJsBridge bridge = (WebJsBridge) shadowOf(web).getJavascriptInterface("AnalyticsClickListener");
        JSONObject account = new JSONObject(bridge.getAccountForH5());
        assertEquals(phone, account.getString("emailOrPhone"));
        assertEquals(AppSessionState.getInstance().getRealAuthToken(), account.getString("authToken"));
        assertEquals("android", account.getString("OSType"));

        String outsideUrl = "https://h5.example/video?id=7";
        bridge.postSwitchToView("{\"switchToView\":\"lh_empty_play_video\",\"url\":\"" + outsideUrl + "\"}");
        Intent[] next = new Intent[1];
        PhoneUser.waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        WebView outside = Robolectric.buildActivity(WebPageActivity.class, next[0]).create().get().findViewById(R.id.webview);
        assertTrue(shadowOf(outside).getLastLoadedUrl().startsWith(outsideUrl));
        assertNull(shadowOf(outside).getLastAdditionalHttpHeaders().get("authToken"));
        assertNull(((WebJsBridge) shadowOf(outside).getJavascriptInterface("AnalyticsClickListener")).getAccountForH5());

        controller.start().resume();
        bridge.backPressed();
        PhoneUser.waitFor(page::isFinishing);
        assertTrue(page.isFinishing());
    }
}
