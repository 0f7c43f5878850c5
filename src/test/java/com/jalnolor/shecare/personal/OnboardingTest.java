package com.jalnolor.shecare.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.activity.register.BeiyunUserDataActivity;
import com.jalnolor.shecare.activity.register.StateActivity;
import com.jalnolor.shecare.base.widget.calendar.view.MonthView;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.common.dialog.ChannelActionSheetDialog;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.server.DbProvider;
import com.jalnolor.shecare.testing.DeviceCallbacks;
import com.jalnolor.shecare.testing.PhoneUser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import date.DateUtils2;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * Job 7: onboarding. The stage screen (contraception), then the questionnaire: cycle, last period
 * (tapped on the calendar), birthday, health conditions; the answers and the cycles computed from
 * them are stored and uploaded, and the guide ends with the channel question (leaving the doctor's
 * input asks to confirm) and the loading screen.
 */
@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {

    @BeforeClass
    public static void callbacksOnMainThread() {
        DeviceCallbacks.onMainThread();
    }

    @Test
    public void questionnaireIsStoredUploadedAndLeadsToTheLoadingScreen() throws Exception {
        String phone = "13920000007";
        PhoneUser.signIn(phone);

        StateActivity state = Robolectric.buildActivity(StateActivity.class).setup().get();
        state.findViewById(R.id.biyun_state).performClick();
        Intent open = nextActivity();
        assertEquals(BeiyunUserDataActivity.class.getName(), open.getComponent().getClassName());
        BeiyunUserDataActivity guide = Robolectric.buildActivity(BeiyunUserDataActivity.class, open).setup().visible().get();
        View next = guide.findViewById(R.id.beiyun_user_next);

        next.performClick(); // cycle length: the defaults
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DAY_OF_MONTH, -Math.min(3, start.get(Calendar.DAY_OF_MONTH) - 1)); // within this month
        ViewGroup calendar = guide.findViewById(R.id.calendar);
        PhoneUser.waitFor(() -> monthView(calendar, start) != null);
        tap(monthView(calendar, start), start.get(Calendar.DAY_OF_MONTH));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        PhoneUser.waitFor(next::isEnabled);
        next.performClick(); // last period
        next.performClick(); // birthday: the default
        for (CheckBox box : boxes(guide.getWindow().getDecorView(), guide.getString(R.string.personal_health_normal))) {
            box.setChecked(true);
        }
        PhoneUser.waitFor(next::isEnabled);
        next.performClick(); // conditions: complete

        PhoneUser.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.channel_item1) != null);
        Dialog channels = ShadowDialog.getLatestDialog();
        // a doctor's recommendation asks for the doctor; leaving that input is confirmed first
        CheckBox doctor = channels.findViewById(R.id.channel_item6);
        doctor.setChecked(true);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_neg).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(confirm.isShowing() && confirm.findViewById(R.id.txt_msg).getWidth() > 0);
        assertEquals(guide.getString(R.string.input_doctor_hint), ((TextView) confirm.findViewById(R.id.txt_msg)).getText().toString());
        confirm.findViewById(R.id.btn_neg).performClick();
        assertFalse(doctor.isChecked());
        ((CheckBox) channels.findViewById(R.id.channel_item1)).setChecked(true);
        assertEquals(LoadingMainActivity.class.getName(), nextActivity().getComponent().getClassName());

        assertEquals(1, AppSessionState.getInstance().getStatus());
        assertTrue(DbProvider.getInstance(guide).getDBManager().obtainCycleData(phone, false).getCycles().size() > 0);
        assertEquals(1, PhoneUser.serverUser().get("status").getAsInt());
    }

    @Test
    public void cycleLengthsAreStoredAsShown() throws Exception {
        PhoneUser.signIn("13920000177");
        StateActivity state = Robolectric.buildActivity(StateActivity.class).setup().get();
        state.findViewById(R.id.biyun_state).performClick();
        BeiyunUserDataActivity guide = Robolectric.buildActivity(BeiyunUserDataActivity.class, nextActivity()).setup().visible().get();
        NumberPicker min = guide.findViewById(R.id.np_health_picker1);
        NumberPicker max = guide.findViewById(R.id.np_health_picker2);
        String day = guide.getString(R.string.health_day);
        String shownMin = min.getDisplayedValues()[min.getValue()].replace(day, "");
        String shownMax = max.getDisplayedValues()[max.getValue()].replace(day, "");

        guide.findViewById(R.id.beiyun_user_next).performClick();
        assertEquals(shownMin, String.valueOf(AppSessionState.getInstance().getPeriodMinLen()));
        assertEquals(shownMax, String.valueOf(AppSessionState.getInstance().getPeriodMaxLen()));
    }

    @Test
    public void hospitalAndCommunityReportTheirOwnChannels() {
        // the channel question that ends the guide, each item checked on a sheet of its own
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        List<Integer> reported = new ArrayList<>();
        ChannelActionSheetDialog.ItemClickListener listener = new ChannelActionSheetDialog.ItemClickListener() {
            @Override
            public void clickItem(int position) {
                reported.add(position);
            }

            @Override
            public void clickItem(int position, String infoWill) {
            }

            @Override
            public void clickItem(int position, String doctorName, String hospital) {
            }
        };
        for (int item : new int[]{R.id.channel_item13, R.id.channel_item14, R.id.channel_item15}) {
            new ChannelActionSheetDialog(host).builder().setEvent(listener).show();
            ((CheckBox) ShadowDialog.getLatestDialog().findViewById(item)).setChecked(true);
        }
        assertEquals(Arrays.asList(13, 14, 15), reported);
    }

    /** The birthday answer counts the age in whole years: 35 only from the 35th birthday on. */
    @Test
    public void theAgeFromTheBirthdayCountsOnlyBirthdaysReached() {
        Calendar birthday = Calendar.getInstance();
        birthday.add(Calendar.YEAR, -35);
        birthday.add(Calendar.DAY_OF_MONTH, 1);
        assertEquals(34, DateUtils2.getAge(DateUtils2.getDateByCalendar(birthday)));
        birthday.add(Calendar.DAY_OF_MONTH, -1);
        assertEquals(35, DateUtils2.getAge(DateUtils2.getDateByCalendar(birthday)));
    }

    private static Intent nextActivity() throws InterruptedException {
        Intent[] next = new Intent[1];
        PhoneUser.waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    private static List<CheckBox> boxes(View root, String text) {
        List<CheckBox> found = new ArrayList<>();
        if (root instanceof CheckBox && text.equals(((CheckBox) root).getText().toString())) {
            found.add((CheckBox) root);
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(boxes(((ViewGroup) root).getChildAt(i), text));
            }
        }
        return found;
    }

    /** The laid-out month view showing the given day, or null. */
    private static MonthView monthView(ViewGroup calendar, Calendar day) {
        ViewGroup list = calendar.findViewById(R.id.recycler_view_calendar);
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (child instanceof MonthView && child.getWidth() > 0) {
                try {
                    Field y = MonthView.class.getDeclaredField("year");
                    Field m = MonthView.class.getDeclaredField("month");
                    y.setAccessible(true);
                    m.setAccessible(true);
                    if (y.getInt(child) == day.get(Calendar.YEAR) && m.getInt(child) == day.get(Calendar.MONTH)) {
                        return (MonthView) child;
                    }
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return null;
    }

    /** Taps the cell of a day of the month, as a finger does, once the month is drawn. */
    private static void tap(MonthView month, int dayOfMonth) throws Exception {
        month.draw(new Canvas(Bitmap.createBitmap(month.getWidth(), month.getHeight(), Bitmap.Config.ARGB_8888)));
        Method dayAt = MonthView.class.getDeclaredMethod("getDayAt", int.class, int.class);
        dayAt.setAccessible(true);
        for (int y = 0; y < month.getHeight(); y += 4) {
            for (int x = 0; x < month.getWidth(); x += 4) {
                if ((int) dayAt.invoke(month, x, y) == dayOfMonth) {
                    long t = SystemClock.uptimeMillis();
                    month.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x + 2, y + 2, 0));
                    month.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x + 2, y + 2, 0));
                    return;
                }
            }
        }
        throw new AssertionError("day " + dayOfMonth + " is not on the month view");
    }
}
