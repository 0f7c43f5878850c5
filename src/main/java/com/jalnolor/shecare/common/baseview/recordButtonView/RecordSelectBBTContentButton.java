/*
 * A one-way select button for adding a temperature entry: clickAction marks an unselected button
 * as pressed and may restyle a confirm button found in the container passed in, and setColor sets
 * either look directly.
 */
package com.jalnolor.shecare.common.baseview.recordButtonView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.jalnolor.shecare.R;

public class RecordSelectBBTContentButton extends RecordSelectButton {

    private Context context;

    public RecordSelectBBTContentButton(Context context) {
        super(context);
        this.context = context;
        this.setType("BBTCONTENT");
    }

    /**
     * Inflated buttons start at color 0 with a null type; only the one-argument constructor sets
     * "BBTCONTENT".
     */
    public RecordSelectBBTContentButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        color = 0;
    }

    public void setColor(int color) {
        super.setColor(color);
        if (color == 0) {
            this.setBackground(getResources().getDrawable(R.drawable.record_temperature_button_default));
            this.setTextColor(getResources().getColor(R.color.lpq_color));
        } else if (color == 1) {
            this.setBackground(getResources().getDrawable(R.drawable.record_temperature_button_pressed));
            this.setTextColor(0xffffffff);
        }
    }

    @Override
    public void clickAction(View view) {
        // view is the container searched for the temperature, time and confirm buttons, so a null
        // container ends the action before any lookup.
        if (view == null) {
            return;
        }
        // Only an unselected button reacts; once color is 1, further clicks do nothing until
        // setColor(0) resets it.
        if (color == 0) {
            RecordSelectBBTContentButton temperatureBtn = (RecordSelectBBTContentButton) view.findViewById(R.id.record_temperature_add_temperature_btn);
            RecordSelectBBTContentButton timeBtn = (RecordSelectBBTContentButton) view.findViewById(R.id.record_temperature_add_time_btn);
            Button confirmBtn = (Button) view.findViewById(R.id.record_temperature_add_confirm_btn);
            if (color == 0) {
                this.setBackground(getResources().getDrawable(R.drawable.record_temperature_button_pressed));
                this.setTextColor(0xffffffff);
                color = 1;

                // Checked after this button's color is set, so when this button is the temperature
                // button itself the condition holds and the confirm button is restyled in the same
                // click.
                if(temperatureBtn.getColor() == 1) {
                    confirmBtn.setBackground(getResources().getDrawable(R.drawable.record_temperature_button_default));
                    confirmBtn.setTextColor(getResources().getColor(R.color.lpq_color));
                }

            }
        }
    }

}
