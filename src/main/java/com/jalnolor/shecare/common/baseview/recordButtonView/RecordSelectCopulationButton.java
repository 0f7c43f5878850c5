/*
 * A yes/no select pair for the copulation record that works like radio buttons and records the
 * answer in the static RecordFragment.copulationStatus. Clicking yes stores 1 and clicking no
 * stores 0; the clicked button takes the pressed drawable with white text, and its partner is
 * reset to color 0 with the default drawable and conpulation_color text.
 */
package com.jalnolor.shecare.common.baseview.recordButtonView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.main.RecordFragment;

public class RecordSelectCopulationButton extends RecordSelectButton {

    private Context context;

    public RecordSelectCopulationButton(Context context) {
        super(context);
        this.context = context;
        this.setType("COPULATION");
    }

    public RecordSelectCopulationButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        color = 0;
    }

    public void setColor(int color) {
        super.setColor(color);
    }

    @Override
    public void clickAction(View view) {
        if(view == null) {
            return;
        }
        RecordSelectCopulationButton yesBtn = (RecordSelectCopulationButton) view.findViewById(R.id.record_copulation_btn_yes);
        RecordSelectCopulationButton noBtn = (RecordSelectCopulationButton) view.findViewById(R.id.record_copulation_btn_no);
        // Any value other than 0 or 1 skips the action, leaving copulationStatus unchanged;
        // otherwise this button ends at 1 whichever state it was in.
        if(color == 0 || color == 1) {
            color = 1;
            // Ids are compared rather than references; a button whose id matches neither only has
            // its color set to 1.
            if (this.getId() == yesBtn.getId()) {
                RecordFragment.copulationStatus = 1;
                this.setBackground(getResources().getDrawable(R.drawable.record_copulation_button_pressed));
                this.setTextColor(0xffffffff);
                noBtn.setColor(0);
                noBtn.setBackground(getResources().getDrawable(R.drawable.record_copulation_button_default));
                noBtn.setTextColor(getResources().getColor(R.color.conpulation_color));
            }

            if (this.getId() == noBtn.getId()) {
                RecordFragment.copulationStatus = 0;
                this.setBackground(getResources().getDrawable(R.drawable.record_copulation_button_pressed));
                this.setTextColor(0xffffffff);
                yesBtn.setColor(0);
                yesBtn.setBackground(getResources().getDrawable(R.drawable.record_copulation_button_default));
                yesBtn.setTextColor(getResources().getColor(R.color.conpulation_color));
            }
        }
    }

}
