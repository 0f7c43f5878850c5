package com.jalnolor.shecare.activity.bbt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.main.MainActivity;
import com.jalnolor.shecare.record.bean.UserTemperatureInfo;
import com.jalnolor.shecare.server.DbProvider;
import com.jalnolor.shecare.testing.PhoneUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import date.DateUtils2;

/** Job 19: enter a temperature by hand on the detail screen (the home's BBT button) with its number pad. */
@RunWith(RobolectricTestRunner.class)
public class TemperatureDetailActivityTest {

    private static List<UserTemperatureInfo> today() {
        return DbProvider.getInstance(RuntimeEnvironment.getApplication()).getDBManager()
                .getSelectedDayTemperature(AppSessionState.getInstance().getUserName(), DateUtils2.getSimpleDate());
    }

    private static void type(Dialog pad, int... ids) {
        for (int id : ids) {
            pad.findViewById(id).performClick();
        }
    }

    @Test
    public void typedTemperatureIsSavedAsTodaysBbtAndSynced() throws Exception {
        PhoneUser.registerAndLogIn("13940000191");
        PhoneUser.onboard(0, 48, 20);
        // the home's BBT button opens the screen when no thermometer is bound
        MainActivity main = PhoneUser.launchToMain();
        main.findViewById(R.id.home_record_bbt).performClick();
        Intent[] opened = {null};
        PhoneUser.waitFor(() -> (opened[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null,
                "the temperature screen");
        assertEquals(TemperatureDetailActivity.class.getName(), opened[0].getComponent().getClassName());
        TemperatureDetailActivity screen = Robolectric.buildActivity(TemperatureDetailActivity.class, opened[0]).setup().visible().get();
        // the top bar, the value field and the save button are laid out on the screen
        int height = screen.getWindow().getDecorView().getHeight();
        for (int id : new int[]{R.id.topBar, R.id.bbt_value_et, R.id.temp_add_save}) {
            View shown = screen.findViewById(id);
            int[] at = new int[2];
            shown.getLocationInWindow(at);
            assertTrue("on screen: " + screen.getResources().getResourceEntryName(id),
                    shown.isShown() && shown.getHeight() > 0 && at[1] + shown.getHeight() <= height);
        }

        EditText value = screen.findViewById(R.id.bbt_value_et);
        value.performClick();
        Dialog pad = ShadowDialog.getLatestDialog();
        type(pad, R.id.number3Btn, R.id.number6Btn, R.id.number5Btn, R.id.number5Btn, R.id.operator);
        assertEquals("36.55", value.getText().toString());

        screen.findViewById(R.id.temp_add_save).performClick();

        assertTrue("the server holds the temperature", PhoneUser.waitFor(() -> serverHas(36.55)));
        List<UserTemperatureInfo> stored = today();
        assertEquals(1, stored.size());
        assertEquals(36.55, stored.get(0).getTemperature(), 1e-9);
        assertTrue(stored.get(0).isBBT());
    }

    @Test
    public void temperatureOutsideTheRangeIsRefused() throws Exception {
        PhoneUser.signIn("13940000192");
        TemperatureDetailActivity screen = Robolectric.buildActivity(TemperatureDetailActivity.class).setup().get();

        int before = today().size();
        ((EditText) screen.findViewById(R.id.bbt_value_et)).setText("34.2");
        screen.findViewById(R.id.temp_add_save).performClick();

        assertEquals("体温34.2℃无效，请输入35-42℃之间的体温", ShadowToast.getTextOfLatestToast());
        assertEquals(before, today().size());
        assertTrue(!screen.isFinishing());
    }

    private static boolean serverHas(double value) {
        JsonObject data = PhoneUser.serverData();
        for (JsonElement day : data.getAsJsonObject("sync_getAllSignsRecords_result").getAsJsonArray("records")) {
            for (JsonElement t : day.getAsJsonObject().getAsJsonArray("temperatures")) {
                JsonObject temp = t.getAsJsonObject();
                if (Math.abs(temp.get("basalBodyTempreture").getAsDouble() - value) < 1e-6) {
                    return true;
                }
            }
        }
        return false;
    }
}
