package com.jalnolor.shecare.activity.message;

import static com.jalnolor.shecare.stickycalendar.RecordSteps.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.activity.bbt.TemperatureDetailActivity;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.http.model.BeiyunKnowledgeResp;
import com.jalnolor.shecare.http.model.MessageRemind;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.server.DbProvider;
import com.jalnolor.shecare.server.ReminderManager;
import com.jalnolor.shecare.stickycalendar.RecordSteps;
import com.jalnolor.shecare.testing.PhoneUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Calendar;

import date.DateUtils2;

/**
 * Job 59: today's BBT brings the day's feedback into the reminders; the reminder screen lists it
 * (locked for a non-member without the temperature plan), and leaving the full list marks it read.
 */
@RunWith(RobolectricTestRunner.class)
public class TodayRemindMessageActivityTest {

    @Test
    public void todaysTemperatureFeedbackIsListedThenMarkedRead() throws Exception {
        PhoneUser.signIn("13960590001");
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DAY_OF_MONTH, -10);
        RecordSteps.recordPeriod(App.getInstance(), start, 5);
        TemperatureDetailActivity entry = Robolectric.buildActivity(TemperatureDetailActivity.class).setup().get();
        ((EditText) entry.findViewById(R.id.bbt_value_et)).setText("36.50");
        entry.findViewById(R.id.temp_add_save).performClick();
        await(() -> !DbProvider.getInstance(App.getInstance()).getDBManager()
                .getSelectedDayTemperature(AppSessionState.getInstance().getUserName(), DateUtils2.getSimpleDate()).isEmpty());

        ReminderManager reminders = ReminderManager.getInstance(App.getInstance());
        reminders.loadUploadTemperatureIMessage(true);
        await(() -> feedback(reminders) != null);
        assertEquals(true, feedback(reminders).isUnRead());

        ActivityController<TodayRemindMessageActivity> screen = Robolectric.buildActivity(TodayRemindMessageActivity.class).setup().visible();
        RecyclerView list = screen.get().findViewById(R.id.todayMessageRecycler);
        await(() -> list.getChildCount() > 0);
        View row = list.getChildAt(0);
        assertNotNull(RecordSteps.find(row, "BBT 36.50 recorded."));
        assertNotNull(RecordSteps.find(row, screen.get().getString(R.string.today_temp_remind)));
        assertEquals(View.VISIBLE, row.findViewById(R.id.remindMessageLock).getVisibility());

        screen.pause().stop().destroy();
        await(() -> !feedback(reminders).isUnRead());
    }

    @Test
    public void reusedScreenListsTheKnowledgeOfItsNewIntent() throws Exception {
        PhoneUser.signIn("13960590002");
        ActivityController<TodayRemindMessageActivity> screen = Robolectric.buildActivity(TodayRemindMessageActivity.class).setup().visible();
        RecyclerView list = screen.get().findViewById(R.id.todayMessageRecycler);
        await(() -> list.getAdapter() != null);

        BeiyunKnowledgeResp.Data knowledge = new BeiyunKnowledgeResp.Data();
        knowledge.setTitle("Folic acid before conceiving");
        screen.newIntent(new Intent(screen.get(), TodayRemindMessageActivity.class).putExtra("beiyunKnowledgeData", knowledge));
        await(() -> list.getChildCount() > 0 && RecordSteps.find(list, "Folic acid before conceiving") != null);
    }

    /** The stored BBT feedback message of today, or null. */
    private static MessageRemind.DataBean.MessagesBean feedback(ReminderManager reminders) {
        Object stored = reminders.getRemindInfo();
        if (!(stored instanceof MessageRemind) || !DateUtils2.getSimpleDate().equals(((MessageRemind) stored).getDate())) {
            return null;
        }
        java.util.List<MessageRemind.DataBean.MessagesBean> messages = ((MessageRemind) stored).getMessage(MessageRemind.bbtUploadFeedbackReminder);
        return messages == null || messages.isEmpty() ? null : messages.get(0);
    }
}
