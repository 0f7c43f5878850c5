package com.jalnolor.shecare.common.baseview.recordButtonView;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.LinearLayout;

import com.jalnolor.shecare.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Record buttons of the day record: an option toggles on each tap and reports its state; of a
 * yes/no pair only the one tapped last is selected.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordButtonTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void optionTogglesOnEachTap() {
        // the inflating constructor, as the record layout builds it
        RecordOptionCopulationButton kneeChest = new RecordOptionCopulationButton(activity,
                Robolectric.buildAttributeSet().build());
        kneeChest.setId(R.id.record_copulation_knee_chest_position);

        kneeChest.performClick();
        assertEquals(1, kneeChest.getBackgroundColor());
        assertEquals(R.drawable.record_copulation_knee_chest_button_pressed,
                shadowOf(kneeChest.getBackground()).getCreatedFromResId());

        kneeChest.performClick();
        assertEquals(0, kneeChest.getBackgroundColor());
        assertEquals(R.drawable.record_copulation_knee_chest_button_default,
                shadowOf(kneeChest.getBackground()).getCreatedFromResId());
    }

    @Test
    public void yesAndNoAreOneChoice() {
        LinearLayout page = new LinearLayout(activity);
        RecordSelectOvulationButton yes = new RecordSelectOvulationButton(activity, Robolectric.buildAttributeSet().build());
        RecordSelectOvulationButton no = new RecordSelectOvulationButton(activity, Robolectric.buildAttributeSet().build());
        yes.setId(R.id.record_ovulation_btn_yes);
        no.setId(R.id.record_ovulation_btn_no);
        page.addView(yes);
        page.addView(no);

        yes.clickAction(page);
        assertEquals(1, yes.getColor());
        assertEquals(0, no.getColor());

        no.clickAction(page);
        assertEquals(0, yes.getColor());
        assertEquals(1, no.getColor());
    }
}
