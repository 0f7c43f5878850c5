package com.jalnolor.shecare.common.db.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.jalnolor.shecare.base.utils.MensesUtils;
import com.jalnolor.shecare.base.widget.calendar.model.CalendarDay;
import com.jalnolor.shecare.common.eventbusmsg.sync.SyncStateMsg;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.record.bean.UserRecordData;
import com.jalnolor.shecare.server.DbProvider;
import com.jalnolor.shecare.server.MensesRecordHelper;
import com.jalnolor.shecare.server.ShecareServerHelper;
import com.jalnolor.shecare.testing.NewPhone;
import com.jalnolor.shecare.testing.PhoneUser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import date.DateUtils2;

/**
 * A day record saved on one phone goes to the server with the record sync (RecordSyncTask) and is
 * in the database of a new phone after logging in there (user/getAllUserData.json).
 */
@RunWith(RobolectricTestRunner.class)
public class RecordSyncTest {

    private static final String PHONE = "13970000002";

    /** Nothing of this user stays in the process for the next test. */
    @After
    public void leavePhone() {
        NewPhone.start();
    }

    @Test
    public void syncedRecordComesBackOnAFreshLogin() throws Exception {
        NewPhone.start();
        PhoneUser.signIn(PHONE);
        Context app = RuntimeEnvironment.getApplication();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -3);
        CalendarDay cell = new CalendarDay();
        cell.setYear(day.get(Calendar.YEAR));
        cell.setMonth(day.get(Calendar.MONTH) + 1);
        cell.setDay(day.get(Calendar.DAY_OF_MONTH));
        cell.clickChangeState(CalendarDay.STATE_FIRST);
        ArrayList<CalendarDay> cells = new ArrayList<>();
        cells.add(cell);
        MensesRecordHelper.saveMensRecord(app, cells, false).blockingSubscribe();
        String user = AppSessionState.getInstance().getUserName();
        assertEquals(1, DbProvider.getInstance(app).getDBManager().getUnSyncedRecordDataList(user).size());

        ShecareServerHelper.syncRecords(app);
        PhoneUser.waitFor(() -> DbProvider.getInstance(app).getDBManager().getUnSyncedRecordDataList(user).isEmpty());

        NewPhone.start();
        assertTrue(DbProvider.getInstance(app).getDBManager().obtainRecordInfo(PHONE).isEmpty());
        PhoneUser.signIn(PHONE);
        List<UserRecordData> records = DbProvider.getInstance(app).getDBManager().obtainRecordInfo(PHONE);
        assertEquals(1, records.size());
        assertEquals(DateUtils2.getSimpleDate(day.getTimeInMillis() / 1000), DateUtils2.getSimpleDate(records.get(0).getRecordDate()));
        assertTrue("a period day", MensesUtils.isBlood(records.get(0).getMensesInfo()));
    }

    @Test
    public void statusSyncSuccessFlagsTheStateSynced() throws Exception {
        NewPhone.start();
        PhoneUser.signIn(PHONE);
        Context app = RuntimeEnvironment.getApplication();
        String user = AppSessionState.getInstance().getUserName();
        DbProvider.getInstance(app).getDBManager().updateUserPreference(user, "isStateSynced", 0);
        assertTrue(DbProvider.getInstance(app).getDBManager().getUnSyncedState(user) != -1);

        new StateSyncTask(app, new SyncStateMsg()).onStatusSuccess();
        assertEquals(-1, DbProvider.getInstance(app).getDBManager().getUnSyncedState(user));
    }
}
