/*
 * Makes a button that only ever turns on. A click while unselected paints it pressed and sets
 * color to 1, and nothing else in its group or in shared state changes. setColor, given 0 or 1,
 * applies the matching look, so setting the flag from outside also restyles the button.
 */
package com.jalnolor.shecare.common.baseview.recordButtonView;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import com.jalnolor.shecare.R;

public class RecordSelectOvulationContentButton extends RecordSelectButton {

    private Context context;

    public RecordSelectOvulationContentButton(Context context) {
        super(context);
        this.context = context;
        setType("BBTCONTENT");
    }

    public RecordSelectOvulationContentButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.color = 0;
    }

    @Override
    public void setColor(int color) {
        super.setColor(color);

        if (color == 0) {
            setBackground(getResources().getDrawable(R.drawable.record_ovulation_button_default));
            setTextColor(getResources().getColor(R.color.ovulation_color));
        } else if (color == 1) {
            setBackground(getResources().getDrawable(R.drawable.record_ovulation_button_pressed));
            setTextColor(Color.WHITE);
        }
    }

    @Override
    public void clickAction(View r) {
        if (r == null) {
            return;
        }

        // Runs only when color is 0; a selected button is left untouched, so clicking offers no
        // way to deselect it.
        if (color == 0 || color == 0) {
            setBackground(getResources().getDrawable(R.drawable.record_ovulation_button_pressed));
            setTextColor(Color.WHITE);
            color = 1;
        }
    }
}
