package com.jalnolor.shecare.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.testing.PhoneUser;
import com.jalnolor.shecare.utils.WebUrls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job 64: the shop opens its home page (full screen); offline it shows the bundled offline page. */
@RunWith(RobolectricTestRunner.class)
public class ShopActivityTest {

    @Test
    public void shopHomeOnlineOfflinePageWithoutNetwork() throws Exception {
        PhoneUser.signIn("13920000064");
        ShopActivity shop = Robolectric.buildActivity(ShopActivity.class).create().get();
        String home = shadowOf((WebView) shop.findViewById(R.id.webview)).getLastLoadedUrl();
        assertTrue(home, home.startsWith(WebUrls.getShopUrl() + "?s=APP_SHOP"));
        assertEquals(View.GONE, shop.findViewById(R.id.topBar).getVisibility());

        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        ShopActivity offline = Robolectric.buildActivity(ShopActivity.class).create().get();
        String loaded = shadowOf((WebView) offline.findViewById(R.id.webview)).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith("file:///android_asset/network/no_network.html?lan=cn&err=network_error"));
        assertEquals(offline.getString(R.string.network_anomalies), ShadowToast.getTextOfLatestToast());
    }
}
