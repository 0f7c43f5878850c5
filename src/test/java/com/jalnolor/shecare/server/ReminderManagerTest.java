package com.jalnolor.shecare.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jalnolor.papersdk.event.ICyclesAnalysisResultEvent;
import com.jalnolor.papersdk.http.respmodel.PaperCyclesAnalysisResp;
import com.jalnolor.papersdk.util.AiCode;
import com.jalnolor.shecare.http.model.MessageRemind;
import com.jalnolor.shecare.main.MainActivity;
import com.jalnolor.shecare.testing.LocalServices;
import com.jalnolor.shecare.testing.PhoneUser;
import com.jalnolor.shecare.testing.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import date.DateUtils2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Job 33: the ovulation-strip analysis of the current cycle. ReminderManager gathers the cycle's
 * strips and hands them to the strip SDK, whose licence check refuses (the stand-in never grants a
 * licence): the caller hears the SDK's refusal and no analysis hint is stored.
 */
@RunWith(RobolectricTestRunner.class)
public class ReminderManagerTest {

    @Test
    public void theCycleAnalysisStopsAtTheRefusedLicence() throws Exception {
        TestServer.url();
        LocalServices.register();
        PhoneUser.signIn("13940000033", "cycle-pass-33");
        AtomicInteger code = new AtomicInteger(PhoneUser.UNSET);
        AtomicReference<String> message = new AtomicReference<>();
        ReminderManager.getInstance(RuntimeEnvironment.getApplication()).loadOvulationPaperMessage(false, false, false,
                new ICyclesAnalysisResultEvent() {
                    @Override
                    public void onSuccessPaperCyclesAnalysis(ArrayList<PaperCyclesAnalysisResp.Data> list) {
                        code.set(0);
                    }

                    @Override
                    public void onFailurePaperCyclesAnalysis(int errorCode, String errorMsg) {
                        message.set(errorMsg);
                        code.set(errorCode);
                    }
                });
        PhoneUser.waitFor(() -> code.get() != PhoneUser.UNSET);

        assertEquals(-2, code.get());
        assertEquals(AiCode.getMessage(-2), message.get());
        assertNull(ReminderManager.getInstance(RuntimeEnvironment.getApplication()).getLocalPaperAnalysisInfoArray());
    }

    /**
     * Job 59: periods that started 48 and 20 days ago put today in the luteal phase, 8 days before
     * the next period. Opening home runs the bundled reminder rules, which store today's period
     * reminder counting down to that period.
     */
    @Test
    public void theHomeStoresTodaysPeriodReminderFromTheRules() throws Exception {
        PhoneUser.registerAndLogIn("13960590033");
        PhoneUser.onboard(0, 48, 20);
        MainActivity main = PhoneUser.launchToMain();
        ReminderManager reminders = ReminderManager.getInstance(main);
        PhoneUser.waitFor(() -> periodReminder(reminders) != null, "today's period reminder");

        assertEquals("距离下次月经还有8天，记得每天测量基础体温。", periodReminder(reminders).getMessageDesc());
    }

    /**
     * Appending reminders that hold no entry for a key keeps the messages stored under it, and a
     * key not stored yet gets an empty entry.
     */
    @Test
    public void appendingRemindersWithoutTheKeyKeepsItsStoredMessages() {
        MessageRemind.DataBean.MessagesBean message = new MessageRemind.DataBean.MessagesBean();
        message.setMessageId("period-1");
        MessageRemind.DataBean period = new MessageRemind.DataBean();
        period.setMessage_key(MessageRemind.periodReminder);
        period.setMessages(new ArrayList<>(Arrays.asList(message)));
        MessageRemind stored = new MessageRemind();
        stored.setData(new ArrayList<>(Arrays.asList(period)));
        MessageRemind incoming = new MessageRemind();
        incoming.setData(new ArrayList<>());

        assertTrue(stored.appendAddMessage(MessageRemind.periodReminder, incoming));
        assertTrue(stored.appendAddMessage(MessageRemind.other_reminder, incoming));
        assertEquals(Arrays.asList(message), stored.getMessage(MessageRemind.periodReminder));
        assertTrue(stored.getMessage(MessageRemind.other_reminder).isEmpty());
    }

    /** The first stored period reminder of today, or null. */
    private static MessageRemind.DataBean.MessagesBean periodReminder(ReminderManager reminders) {
        Object stored = reminders.getRemindInfo();
        if (!(stored instanceof MessageRemind) || !DateUtils2.getSimpleDate().equals(((MessageRemind) stored).getDate())) {
            return null;
        }
        List<MessageRemind.DataBean.MessagesBean> messages = ((MessageRemind) stored).getMessage(MessageRemind.periodReminder);
        return messages == null || messages.isEmpty() ? null : messages.get(0);
    }
}
