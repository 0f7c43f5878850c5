/*
 * A temperature select button whose setColor draws the default drawable for 0 and the pressed one
 * for 1 and only stores any other value; clickAction does nothing.
 */
package com.jalnolor.shecare.common.baseview.recordButtonView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.jalnolor.shecare.R;

public class RecordSelectBBTButton extends RecordSelectButton {

    private Context context;

    /**
     * The type "BBT" is set only here; the inflation constructor sets color to 0 but leaves the
     * type null.
     */
    public RecordSelectBBTButton(Context context) {
        super(context);
        this.context = context;
        this.setType("BBT");
    }

    public RecordSelectBBTButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        color = 0;
    }

    public void setColor(int color) {
        super.setColor(color);
        if (color == 0) {
            this.setBackground(getResources().getDrawable(R.drawable.record_temperature_button_default));
        } else if (color == 1) {
            this.setBackground(getResources().getDrawable(R.drawable.record_temperature_button_pressed));
        }
    }

    @Override
    public void clickAction(View view) {

    }

}
