package com.jalnolor.shecare.common.dialog;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.main.MainActivity;
import com.jalnolor.shecare.testing.PhoneUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowViewRootImpl;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Job 69 (rating): she opened her account 70 days ago and has had two periods since (60 and 32 days
 * ago), so the home screen asks her to rate the app; four stars lead to the feedback box, and the
 * score with her words reaches the server.
 */
@RunWith(RobolectricTestRunner.class)
public class AppScoreDialogTest {

    @Test
    public void homeAsksForAScoreWhichReachesTheServer() throws Exception {
        String phone = "13920000269";
        PhoneUser.registerAndLogIn(phone);
        PhoneUser.onboard(0, 60, 32);
        openedDaysAgo(phone, 70);
        MainActivity main = PhoneUser.launchToMain();
        // its window takes the focus, as on a phone
        ((ShadowViewRootImpl) Shadow.extract(main.getWindow().getDecorView().getViewRootImpl())).callWindowFocusChanged(true);

        // the score dialog; she declines the Bluetooth prompt if it comes first
        PhoneUser.waitFor(() -> {
            Dialog shown = ShadowDialog.getLatestDialog();
            if (shown instanceof AlertDialog && shown.isShowing()) {
                ((AlertDialog) shown).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            }
            return shown != null && shown.isShowing() && shown.findViewById(R.id.appScoreStar3) != null;
        }, "the score dialog");
        Dialog score = ShadowDialog.getLatestDialog();
        score.findViewById(R.id.appScoreStar3).performClick();
        TextView button = score.findViewById(R.id.btn_pos);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        Dialog words = ShadowDialog.getLatestDialog();
        ((EditText) words.findViewById(R.id.weightValueContent)).setText("希望多些经期提醒");
        words.findViewById(R.id.btn_pos).performClick();
        PhoneUser.waitFor(() -> {
            try {
                JsonObject nps = PhoneUser.serverAccount(phone)
                        .getAsJsonObject("settings").getAsJsonObject("nps");
                return nps.get("feedStar").getAsInt() == 4 && "希望多些经期提醒".equals(nps.get("feedback").getAsString());
            } catch (Exception notYet) {
                return false;
            }
        }, "the score on the server");
    }

    /** Sets when the stand-in server's record says the account was opened. */
    private static void openedDaysAgo(String phone, int days) throws Exception {
        Object server = System.getProperties().get("stubserver.instance");
        Field field = server.getClass().getDeclaredField("store");
        field.setAccessible(true);
        Object store = field.get(server);
        Method byName = store.getClass().getDeclaredMethod("accountByName", String.class);
        byName.setAccessible(true);
        synchronized (store) {
            Object account = byName.invoke(store, phone);
            account.getClass().getMethod("addProperty", String.class, Number.class)
                    .invoke(account, "registerDate", System.currentTimeMillis() / 1000 - days * 24L * 3600);
        }
    }
}
