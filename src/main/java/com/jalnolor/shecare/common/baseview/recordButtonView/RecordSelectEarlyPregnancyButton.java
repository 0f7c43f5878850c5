/*
 * Makes a button one of a single-choice group whose view ids are listed in
 * RecordButtonIds.earlyPregnancyIds. A click marks this button pressed, with the pressed drawable
 * and white text. It then uses findViewById on the root view passed in to return every other id in
 * the group to the default look with color 0. The inherited color field is the selection flag: 0
 * means unselected, 1 selected, and any other value makes clicks do nothing.
 */
package com.jalnolor.shecare.common.baseview.recordButtonView;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.common.RecordButtonIds;
import com.jalnolor.shecare.base.utils.DensityUtils;

public class RecordSelectEarlyPregnancyButton extends RecordSelectButton {

    private Context context;

    /**
     * Only this constructor sets the type; the XML-inflation constructor below does not call
     * setType and instead starts color at 0.
     */
    public RecordSelectEarlyPregnancyButton(Context context) {
        super(context);
        this.context = context;
        setType("EARLY_PREGNANCY");
    }

    public RecordSelectEarlyPregnancyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.color = 0;
    }

    @Override
    public void setColor(int color) {
        super.setColor(color);
    }

    @Override
    public void clickAction(View r) {
        // A button that is already selected passes this check and is restyled again, so a click
        // never deselects.
        if (r == null || !(color == 0 || color == 1)) { //color正常
            return;
        }

        color = 1;
        for (int i = 0; i < RecordButtonIds.earlyPregnancyIds.length; i++) {
            if (this.getId() == RecordButtonIds.earlyPregnancyIds[i]) {
                setBackground(getResources().getDrawable(R.drawable.record_early_pregnancy_button_pressed));
                setTextColor(Color.WHITE);
                // Padding is set after setBackground because a new background drawable can replace
                // the view's padding; the 10dp left inset is restored on both the pressed button
                // and the reset ones.
                setPadding(DensityUtils.dip2px(context, 10), 0, 0, 0);
                for (int j = 0; j < RecordButtonIds.earlyPregnancyIds.length; j++) {
                    if (RecordButtonIds.earlyPregnancyIds[i] != RecordButtonIds.earlyPregnancyIds[j]) {
                        // Each other id must resolve under r to a
                        // RecordSelectEarlyPregnancyButton. With three ids and this button at
                        // index 1, indices 0 and 2 are reset here.
                        RecordSelectEarlyPregnancyButton recordSelectEarlyPregnancyButton = (RecordSelectEarlyPregnancyButton) r.findViewById(RecordButtonIds.earlyPregnancyIds[j]);
                        recordSelectEarlyPregnancyButton.setColor(0);
                        recordSelectEarlyPregnancyButton.setBackground(getResources().getDrawable(R.drawable.record_early_pregnancy_button_default));
                        recordSelectEarlyPregnancyButton.setTextColor(getResources().getColor(R.color.early_pregnancy_color));
                        recordSelectEarlyPregnancyButton.setPadding(DensityUtils.dip2px(context, 10), 0, 0, 0);
                    }
                }
            }
        }
    }
}
