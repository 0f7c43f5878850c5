/*
 * A one-way select button for copulation content: setColor shows the default drawable with
 * conpulation_color text for 0 and the pressed drawable with white text for 1, storing any other
 * value only, and clickAction selects an unselected button.
 */
package com.jalnolor.shecare.common.baseview.recordButtonView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.jalnolor.shecare.R;

public class RecordSelectCopulationContentButton extends RecordSelectButton {

    private Context context;

    public RecordSelectCopulationContentButton(Context context) {
        super(context);
        this.context = context;
        this.setType("COPULATIONCONTENT");
    }

    /**
     * Inflated buttons start at 0 with a null type; only the one-argument constructor sets
     * "COPULATIONCONTENT".
     */
    public RecordSelectCopulationContentButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        color = 0;
    }

    public void setColor(int color) {
        super.setColor(color);
        if (color == 0) {
            this.setBackground(getResources().getDrawable(R.drawable.record_copulation_button_default));
            this.setTextColor(getResources().getColor(R.color.conpulation_color));
        } else if (color == 1) {
            this.setBackground(getResources().getDrawable(R.drawable.record_copulation_button_pressed));
            this.setTextColor(0xffffffff);
        }
    }

    @Override
    public void clickAction(View view) {
        if (view == null) {
            return;
        }
        // Only color 0 reacts, so a selected button stays selected until setColor(0) is called.
        if (color == 0) {
            RecordSelectCopulationContentButton timeButton = (RecordSelectCopulationContentButton) view.findViewById(R.id.record_copulation_time_btn);
            if (color == 0){
                this.setBackground(getResources().getDrawable(R.drawable.record_copulation_button_pressed));
                this.setTextColor(0xffffffff);
                color = 1;
            }
        }
    }

}
