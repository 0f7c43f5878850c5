package com.jalnolor.shecare.teststrip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.TextView;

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

    private int storedVisibleFlag(int tabType) {
        SQLiteDatabase db = DbProvider.getInstance(app).getDBManager().getSQLiteDatabase();
        try (Cursor c = db.rawQuery("SELECT visible FROM test_strip_list_config WHERE user_name=? AND mode=0 AND tab_type=?",
                new String[]{PHONE, String.valueOf(tabType)})) {
            assertTrue(c.moveToFirst());
            return c.getInt(0);
        }
    }
}
