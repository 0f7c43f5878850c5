package com.jalnolor.shecare.teststrip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.server.DbProvider;
import com.jalnolor.shecare.testing.PhoneUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Job 34: order and hide the strip tabs (test_strip_list_config). */
@RunWith(RobolectricTestRunner.class)
public class TestStripEditActivityTest {

    private static final String PHONE = "13950000034";
    private Context app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void hidingTheFirstTabIsSavedForTheUser() {
        PhoneUser.signIn(PHONE);
        Activity edit = Robolectric.buildActivity(TestStripEditActivity.class).setup().visible().get();
        RecyclerView shown = edit.findViewById(R.id.shown_list);
        PhoneUser.waitFor(() -> shown.getChildCount() > 0);
        View first = shown.getChildAt(0);
        assertEquals(TestStrips.title(0), ((TextView) first.findViewById(R.id.name)).getText().toString());

        first.findViewById(R.id.action).performClick();
        edit.findViewById(R.id.save).performClick();

        assertTrue(edit.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        List<Integer> visible = TestStripConfigStore.visible(app, false);
        assertFalse(visible.contains(0));
        assertEquals(Integer.valueOf(4), visible.get(0));
        assertEquals(0, storedVisibleFlag(0));
    }

    @Test
    public void theLastShownTabCannotBeRemoved() {
        PhoneUser.signIn("13950000035");
        TestStripConfigStore.save(app, false, Collections.singletonList(4), Arrays.asList(0, 1, 5, 6, 7, 8, 9, 12, 13, 14));
        Activity edit = Robolectric.buildActivity(TestStripEditActivity.class).setup().visible().get();
        RecyclerView shown = edit.findViewById(R.id.shown_list);
        PhoneUser.waitFor(() -> shown.getChildCount() == 1);

        shown.getChildAt(0).findViewById(R.id.action).performClick();
        edit.findViewById(R.id.save).performClick();

        assertEquals(app.getString(R.string.test_strip_keep_one), ShadowToast.getTextOfLatestToast());
        assertEquals(Collections.singletonList(4), TestStripConfigStore.visible(app, false));
    }

    @Test
    public void aTabDraggedOneRowDownIsSavedInTheOrderShown() {
        PhoneUser.signIn("13950000036");
        List<Integer> before = TestStripConfigStore.visible(app, false);
        Activity edit = Robolectric.buildActivity(TestStripEditActivity.class).setup().visible().get();
        RecyclerView shown = edit.findViewById(R.id.shown_list);
        PhoneUser.waitFor(() -> shown.getChildCount() > 4);

        // the first tab is dragged onto the one below it, three places on in the three-column grid
        View first = shown.getChildAt(0);
        View below = shown.getChildAt(3);
        touch(shown, MotionEvent.ACTION_DOWN, first, 0);
        ((ItemTouchHelper) shown.getItemDecorationAt(0)).startDrag(shown.getChildViewHolder(first));
        touch(shown, MotionEvent.ACTION_MOVE, below, 1);
        touch(shown, MotionEvent.ACTION_MOVE, below, 1);
        touch(shown, MotionEvent.ACTION_UP, below, 1);
        edit.findViewById(R.id.save).performClick();

        List<Integer> expected = new ArrayList<>(before);
        expected.add(3, expected.remove(0));
        assertEquals(expected, TestStripConfigStore.visible(app, false));
    }

    private static void touch(RecyclerView list, int action, View at, int pastTop) {
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, at.getLeft() + at.getWidth() / 2f, at.getTop() + at.getHeight() / 2f + pastTop, 0);
        list.dispatchTouchEvent(e);
        e.recycle();
    }

    private int storedVisibleFlag(int tabType) {
        SQLiteDatabase db = DbProvider.getInstance(app).getDBManager().getSQLiteDatabase();
        try (Cursor c = db.rawQuery("SELECT visible FROM test_strip_list_config WHERE user_name=? AND mode=0 AND tab_type=?",
                new String[]{PHONE, String.valueOf(tabType)})) {
            assertTrue(c.moveToFirst());
            return c.getInt(0);
        }
    }
}
