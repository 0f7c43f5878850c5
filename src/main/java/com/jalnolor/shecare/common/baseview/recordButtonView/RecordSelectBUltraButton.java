/*
 * A yes/no select pair for the B-ultrasound record where clicking either button presses it and
 * resets the other, like radio buttons. clickAction finds both buttons by id inside the container
 * view it receives, and setColor only stores the flag without redrawing.
 */
package com.jalnolor.shecare.common.baseview.recordButtonView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.jalnolor.shecare.R;

public class RecordSelectBUltraButton extends RecordSelectButton{

    private Context context;

    public RecordSelectBUltraButton(Context context) {
        super(context);
        this.context = context;
        this.setType("BULTRA");
    }

    public RecordSelectBUltraButton(Context context, AttributeSet attrs) {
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
        // Both lookups need the container that holds the yes and no ids, and the casts require
        // those views to be of this class.
        RecordSelectBUltraButton yesBtn = (RecordSelectBUltraButton) view.findViewById(R.id.record_b_ultra_btn_yes);
        RecordSelectBUltraButton noBtn = (RecordSelectBUltraButton) view.findViewById(R.id.record_b_ultra_btn_no);
        // Values other than 0 and 1 skip the action; a click in either of those states leaves this
        // button at 1, so pressing a selected button keeps it selected.
        if(color == 0 || color == 1) {
            color = 1;
            if (this.getId() == yesBtn.getId()) {
                this.setBackground(getResources().getDrawable(R.drawable.record_b_ultra_button_pressed));
                this.setTextColor(0xffffffff);
                noBtn.setColor(0);
                noBtn.setBackground(getResources().getDrawable(R.drawable.record_b_ultra_button_default));
                noBtn.setTextColor(getResources().getColor(R.color.b_ultra_color));
            }

            if (this.getId() == noBtn.getId()) {
                this.setBackground(getResources().getDrawable(R.drawable.record_b_ultra_button_pressed));
                this.setTextColor(0xffffffff);
                yesBtn.setColor(0);
                yesBtn.setBackground(getResources().getDrawable(R.drawable.record_b_ultra_button_default));
                yesBtn.setTextColor(getResources().getColor(R.color.b_ultra_color));
            }
        }
    }

}
