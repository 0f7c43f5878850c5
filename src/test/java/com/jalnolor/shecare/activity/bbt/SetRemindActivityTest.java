package com.jalnolor.shecare.activity.bbt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.gson.JsonObject;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.activity.push.PushSettingsActivity;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.testing.PhoneUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The daily temperature reminder (/app/bbt/set_remind), opened from the push settings: the time
 * picked is kept on the server's timer push and read back at the next start.
 */
@RunWith(RobolectricTestRunner.class)
public class SetRemindActivityTest {

    @Test
    public void reminderTimeIsStoredAndReadBack() throws Exception {
        String phone = "13920000360";
        PhoneUser.signIn(phone);
        PushSettingsActivity settings = Robolectric.buildActivity(PushSettingsActivity.class).setup().get();
        settings.findViewById(R.id.set_temp_push_view).performClick();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SetRemindActivity.class.getName(), open.getComponent().getClassName());
        SetRemindActivity remind = Robolectric.buildActivity(SetRemindActivity.class, open).setup().get();

        // 06:30 on the picker's hour and minute wheels
        remind.findViewById(R.id.temp_remind_view).performClick();
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        List<NumberPicker> wheels = new ArrayList<>();
        collect(picker, NumberPicker.class, wheels);
        turn(wheels.get(0), 6);
        turn(wheels.get(1), 30);
        List<TextView> texts = new ArrayList<>();
        collect(picker, TextView.class, texts);
        String ok = RuntimeEnvironment.getApplication().getString(android.R.string.ok);
        texts.stream().filter(t -> ok.contentEquals(t.getText())).findFirst().get().performClick();

        PhoneUser.waitFor(() -> timer(phone) != null && !remind.isShowProgressDialog());
        assertEquals(6 * 3600 + 30 * 60, timer(phone).get("appSchedulePushTime").getAsLong());
        assertEquals(0, timer(phone).get("disable").getAsInt());

        // the next start reads the user's stored reminder, as WelcomeActivity does
        AppSessionState.getInstance().setTemp_remind_day_date_switch(0);
        AppSessionState.getInstance().setMeasureTemperaturePushTime(0);
        AppSessionState.getInstance().initUserPreferenceData(AppSessionState.getInstance().getUserName());
        SetRemindActivity again = Robolectric.buildActivity(SetRemindActivity.class).setup().get();
        assertEquals("06:30", ((TextView) again.findViewById(R.id.remind_day_time_tv)).getText().toString().trim());
        assertTrue(((ToggleButton) again.findViewById(R.id.remind_day_switch)).isChecked());
    }

    private static JsonObject timer(String phone) {
        try {
            return PhoneUser.serverAccount(phone).getAsJsonObject("settings").getAsJsonObject("timers")
                    .getAsJsonObject("app/appMeasureTemperature/1");
        } catch (Exception e) {
            return null;
        }
    }

    private static void turn(NumberPicker wheel, int value) {
        int old = wheel.getValue();
        wheel.setValue(value);
        shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, old, value);
    }

    private static <T extends View> void collect(View view, Class<T> type, List<T> out) {
        if (type.isInstance(view)) {
            out.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, out);
            }
        }
    }
}
