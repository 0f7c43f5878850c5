package com.jalnolor.shecare.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.common.HealthRecordsItemView;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.server.DbProvider;
import com.jalnolor.shecare.testing.PhoneUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;

/**
 * Job 12: the health profile (period length, cycle, height, weight, then the answers page with a
 * condition and a birthday) saved on the server; a condition picked on the profile page is kept
 * there too.
 */
@RunWith(RobolectricTestRunner.class)
public class HealthRecordsMoreBActivityTest {

    @Test
    public void profileIsSavedAndTheLastPageOpens() throws Exception {
        PhoneUser.signIn("13920000012");
        // the last period start, as the period page of the profile records it
        AppSessionState.getInstance().setLastPeriodDate("2024-03-01");

        HealthRecordsMoreBActivity first = Robolectric.buildActivity(HealthRecordsMoreBActivity.class).setup().visible().get();
        assertFalse(first.findViewById(R.id.button_health_more_done).isEnabled());
        for (int row : new int[]{R.id.tv_health_more_periods, R.id.tv_health_more_cycle, R.id.tv_health_more_height, R.id.tv_health_more_weight}) {
            first.findViewById(row).performClick();
            Dialog picker = ShadowDialog.getLatestDialog();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            assertTrue(picker.findViewById(R.id.np_health_picker1).getHeight() > 0);
            picker.findViewById(R.id.tv_health_save).performClick();
        }
        assertTrue(first.findViewById(R.id.button_health_more_done).isEnabled());
        // each row keeps its name beside the picked value and is a finger high
        ArrayList<View> periodsName = new ArrayList<>();
        first.getWindow().getDecorView().findViewsWithText(periodsName, "经期长度", View.FIND_VIEWS_WITH_TEXT);
        assertTrue(periodsName.size() == 1 && periodsName.get(0).isShown());
        for (int row : new int[]{R.id.tv_health_more_menstrual, R.id.tv_health_more_periods, R.id.tv_health_more_cycle, R.id.tv_health_more_height, R.id.tv_health_more_weight}) {
            assertTrue(first.findViewById(row).getHeight() >= 48 * first.getResources().getDisplayMetrics().density);
        }
        // 完成 comes after the options, below the last of them
        int weightBottom = first.findViewById(R.id.tv_health_more_weight).getBottom();
        assertTrue(weightBottom > 0 && first.findViewById(R.id.button_health_more_done).getTop() >= weightBottom);
        first.findViewById(R.id.button_health_more_done).performClick();
        Intent second = shadowOf(first).getNextStartedActivity();
        assertEquals(HealthRecordsMoreActivity.class.getName(), second.getComponent().getClassName());

        HealthRecordsMoreActivity answers = Robolectric.buildActivity(HealthRecordsMoreActivity.class, second).setup().visible().get();
        // its labelled conditions row: the condition picked there shows and is sent
        HealthRecordsItemView conditionsRow = answers.findViewById(R.id.health_conditions);
        assertTrue(((TextView) conditionsRow.findViewById(R.id.tv_item_title)).getText().length() > 0);
        conditionsRow.findViewById(R.id.rl_item_view).performClick();
        Dialog picked = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        ((CheckBox) ((ViewGroup) picked.findViewById(R.id.channel_ll1)).getChildAt(1)).setChecked(true);
        picked.findViewById(R.id.tv_health_save).performClick();
        assertEquals(answers.getString(R.string.personal_health_oligo), conditionsRow.getTextContent());
        // the birthday picked on its row is saved with the answers
        answers.findViewById(R.id.health_birthday).findViewById(R.id.rl_item_view).performClick();
        Dialog birthday = ShadowDialog.getLatestDialog();
        ((DatePicker) birthday.findViewById(R.id.date_picker)).updateDate(1990, 4, 12);
        birthday.findViewById(R.id.tv_health_save).performClick();
        answers.findViewById(R.id.button_health_more_next).performClick();
        Intent[] last = new Intent[1];
        PhoneUser.waitFor(() -> (last[0] = shadowOf(answers).getNextStartedActivity()) != null);
        assertEquals(HealthRecordsMoreCActivity.class.getName(), last[0].getComponent().getClassName());

        JsonObject user = PhoneUser.serverUser();
        assertEquals(second.getIntExtra("height", -1), user.get("userHeight").getAsInt());
        assertEquals(second.getIntExtra("periods", -1), user.get("mensesLen").getAsInt());
        assertEquals(AppSessionState.getInstance().getPeriodMinLen(), user.get("periodLen").getAsInt());
        assertTrue(user.get("userHeight").getAsInt() > 0);
        assertEquals(2, user.get("healthConditions").getAsInt());
        assertEquals("\"1990-05-12\"", String.valueOf(user.get("birthday")));
        // the last period picked before page 1 is the one page 2 stores
        DbProvider.getInstance(answers).getDBManager().initUserPreferences2Memory(AppSessionState.getInstance().getUserName());
        assertEquals("2024-03-01", AppSessionState.getInstance().getLastPeriodDate());

        // the profile page's conditions: labels two to a row; one more picked is kept on the server
        HealthRecordsActivity profile = Robolectric.buildActivity(HealthRecordsActivity.class).setup().get();
        profile.findViewById(R.id.health_conditions_men).findViewById(R.id.rl_item_view).performClick();
        Dialog conditions = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        CheckBox pocos = (CheckBox) ((ViewGroup) conditions.findViewById(R.id.channel_ll1)).getChildAt(0);
        assertEquals(profile.getString(R.string.personal_health_pocos), pocos.getText().toString());
        assertTrue(pocos.getHeight() > 0);
        pocos.setChecked(true);
        conditions.findViewById(R.id.tv_health_save).performClick();
        PhoneUser.waitFor(() -> {
            try {
                return PhoneUser.serverUser().get("healthConditions").getAsInt() == 3;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }
}
