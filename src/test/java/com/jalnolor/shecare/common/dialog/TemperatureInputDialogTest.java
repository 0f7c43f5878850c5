package com.jalnolor.shecare.common.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.eventbus.TemperatureEventBus;
import com.jalnolor.shecare.info.AppSessionState;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

/**
 * The temperature keypad sheets: digits typed on TemperatureKeyborad fill InputTemperatureLayout
 * ("dd.dd"); confirming hands the value to the caller, and the reading editor refuses one outside
 * the body temperature range. The picker dialogs show a message set after builder().
 */
@RunWith(RobolectricTestRunner.class)
public class TemperatureInputDialogTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void typedTemperatureGoesToTheListener() {
        AtomicReference<String> typed = new AtomicReference<>();
        new TemperatureInputDialog(activity).builder().setiEvent(typed::set).show();
        type(R.id.number3Btn, R.id.number6Btn, R.id.number5Btn, R.id.number8Btn, R.id.numberDelBtn, R.id.operator);
        assertEquals("36.5", typed.get());
    }

    @Test
    public void readingEditorRefusesATemperatureOutOfRange() {
        AppSessionState.getInstance().setMemory_preference_tempType(1);
        Readings readings = new Readings();
        EventBus.getDefault().register(readings);
        try {
            new TemperatureEditDialog(activity).builder().withMeasureTime(1700000000L).show();
            type(R.id.number4Btn, R.id.number5Btn, R.id.operator);
            assertNull("45 °C is not saved", readings.last);
            assertEquals(activity.getString(R.string.bbt_should_between_hint, "45.0", "35", "42"),
                    ShadowToast.getTextOfLatestToast());

            new TemperatureEditDialog(activity).builder().withMeasureTime(1700000000L).show();
            type(R.id.number3Btn, R.id.number6Btn, R.id.number7Btn, R.id.operator);
            assertEquals("36.7", readings.last.getTemperature());
            assertEquals(1700000000L, readings.last.getMeasureTime());
        } finally {
            EventBus.getDefault().unregister(readings);
        }
    }

    @Test
    public void pickerDialogsShowTheMessageSetAfterBuilder() {
        new BirthYearDialog(activity, "1990-01-01").builder().setMsg("出生年份").show();
        assertMessageShown("出生年份");
        new BottomDatePickerDialog(activity, "2024-03-05").builder().setMsg("记录日期").show();
        assertMessageShown("记录日期");
        new DateDialog(activity, "2024-03-05").builder().setMsg("开始日期").show();
        assertMessageShown("开始日期");
        new MyInfoPickerDialog(activity, 1).builder().setMsg("经期长度").show();
        assertMessageShown("经期长度");
        new TemperatureDialog2(activity).builder().setMsg("基础体温").show();
        assertMessageShown("基础体温");
        new TimeAlertDialog(activity, 0).builder().setMsg("测温时间").show();
        assertMessageShown("测温时间");
    }

    private static void assertMessageShown(String message) {
        TextView shown = ShadowDialog.getLatestDialog().findViewById(R.id.txt_msg);
        assertEquals(View.VISIBLE, shown.getVisibility());
        assertEquals(message, shown.getText().toString());
    }

    private static void type(int... keys) {
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        for (int key : keys) {
            sheet.findViewById(key).performClick();
        }
    }

    public static class Readings {
        TemperatureEventBus last;

        @Subscribe
        public void onReading(TemperatureEventBus reading) {
            last = reading;
        }
    }
}
