package com.jalnolor.shecare.activity.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.info.AppSessionState;

import com.jalnolor.shecare.testing.DeviceCallbacks;
import com.jalnolor.shecare.testing.PhoneUser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Job 63: a membership code read from a QR picture is sent to the server, which refuses it; the user
 * stays unpaid. The membership page opens and draws for her, and the back key leaves it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanQRCodeActivityTest {

    @BeforeClass
    public static void callbacksOnMainThread() {
        DeviceCallbacks.onMainThread();
    }

    @Test
    public void scannedMembershipCodeIsRefused() throws Exception {
        String phone = "13920000063";
        PhoneUser.signIn(phone);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ScanQRCodeActivity scan = Robolectric.buildActivity(ScanQRCodeActivity.class).setup().get();

        scan.findViewById(R.id.open_album).performClick();
        Intent pick = shadowOf(scan).getNextStartedActivity();
        File picture = new File(scan.getCacheDir(), "card.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            qr("https://example.invalid/bind/vip?code=YC2024ABCD", 300).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(scan).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        PhoneUser.waitFor(() -> find(ShadowDialog.getLatestDialog(), "membership code not valid") != null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, PhoneUser.serverAccount(phone).getAsJsonObject("vip").get("status").getAsInt());
        assertTrue(!AppSessionState.getInstance().isVip());
    }

    @Test
    public void membershipPageOpensAndTheBackKeyLeavesIt() throws Exception {
        PhoneUser.signIn("13920000163");
        VipContentActivity page = Robolectric.buildActivity(VipContentActivity.class).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(page.findViewById(R.id.content_vip_view).getHeight() > 0);
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    @Test
    public void membershipPageShowsWhenTheSettingOffersNoZhuyunqiProduct() throws Exception {
        PhoneUser.signIn("13920000263");
        // the membership setting the app keeps from the server: forever, month and code, no zhuyunqi
        AppSessionState.getInstance().saveUserPreference(AppSessionState.getInstance().getUserName() + "_app_vip_config",
                "{\"foreverVip\":{\"name\":\"forever\",\"goods\":{\"content\":\"forever\",\"button\":\"buy\"},\"price\":99},"
                        + "\"tempVip\":{\"name\":\"month\"},\"exchangeVip\":{\"name\":\"code\"}}");
        VipContentActivity page = Robolectric.buildActivity(VipContentActivity.class).setup().visible().get();
        PhoneUser.waitFor(() -> page.findViewById(R.id.vip_content_goods_view).getVisibility() == View.VISIBLE
                || page.findViewById(R.id.content_vip_view).getVisibility() != View.VISIBLE);
        assertEquals(View.VISIBLE, page.findViewById(R.id.content_vip_view).getVisibility());
    }

    private static Bitmap qr(String text, int size) throws Exception {
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
        Bitmap bmp = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                bmp.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        return bmp;
    }

    private static View find(Dialog dialog, String text) {
        return dialog == null ? null : find(dialog.getWindow().getDecorView(), text);
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }
}
