package com.jalnolor.shecare.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.eventbus.AppUiConfigEventBus;
import com.jalnolor.shecare.server.UserInfoResolve;
import com.jalnolor.shecare.testing.PhoneUser;
import com.jalnolor.shecare.testing.TestServer;
import com.jalnolor.shecare.utils.WebUrls;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Job 64: the shop opens its home page (full screen), which may read the location; offline it
 * shows the bundled offline page.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopActivityTest {

    @Test
    public void shopHomeOnlineOfflinePageWithoutNetwork() throws Exception {
        PhoneUser.signIn("13920000064");
        ShopActivity shop = Robolectric.buildActivity(ShopActivity.class).create().get();
        String home = shadowOf((WebView) shop.findViewById(R.id.webview)).getLastLoadedUrl();
        assertTrue(home, home.startsWith(WebUrls.getShopUrl() + "?s=APP_SHOP"));
        assertEquals(View.GONE, shop.findViewById(R.id.topBar).getVisibility());
        // with location allowed to the app, the shop's page gets it and another site's page does not
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        WebChromeClient chrome = shadowOf((WebView) shop.findViewById(R.id.webview)).getWebChromeClient();
        assertTrue(locationAllowed(chrome, Uri.parse(home).getScheme() + "://" + Uri.parse(home).getHost() + "/"));
        assertFalse(locationAllowed(chrome, "https://other.example/"));

        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        ShopActivity offline = Robolectric.buildActivity(ShopActivity.class).create().get();
        String loaded = shadowOf((WebView) offline.findViewById(R.id.webview)).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith("file:///android_asset/network/no_network.html?lan=cn&err=network_error"));
        assertEquals(offline.getString(R.string.network_anomalies), ShadowToast.getTextOfLatestToast());
    }

    private static boolean locationAllowed(WebChromeClient chrome, String origin) {
        boolean[] allowed = new boolean[1];
        chrome.onGeolocationPermissionsShowPrompt(origin, (o, allow, retain) -> allowed[0] = allow && origin.equals(o));
        return allowed[0];
    }

    /** Each config update the app posts makes the open shop fetch the config again (user/functionConfig). */
    public static class ConfigUpdates {
        final AtomicInteger count = new AtomicInteger();

        @Subscribe
        public void onUpdate(AppUiConfigEventBus event) {
            count.incrementAndGet();
        }
    }

    @Test
    public void openShopStopsFetchingAnUnchangedConfig() throws Exception {
        PhoneUser.signIn("13920000064");
        TestServer.publishAppConfig("online_clinic_image", "https://img.example/clinic.png");
        ConfigUpdates updates = new ConfigUpdates();
        EventBus.getDefault().register(updates);
        ShopActivity shop = Robolectric.buildActivity(ShopActivity.class).setup().get();
        UserInfoResolve.handleAppConfig(shop); // as the main screen does on start
        PhoneUser.waitFor(() -> updates.count.get() > 0, "the config");
        long settled = System.currentTimeMillis() + 2000;
        PhoneUser.waitFor(() -> System.currentTimeMillis() > settled);
        int fetches = updates.count.get();
        long end = System.currentTimeMillis() + 2000;
        PhoneUser.waitFor(() -> System.currentTimeMillis() > end);
        assertEquals("the open shop keeps fetching an unchanged config", fetches, updates.count.get());
    }
}
