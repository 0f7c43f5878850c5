/*
 * A toggle button for the temperature record that flips on each click between a pressed drawable
 * with white text and a default drawable with lpq_color text. It keeps its state in the inherited
 * backgroundColor flag (0 or 1), and setBackgroundColor sets the same look directly.
 */
package com.jalnolor.shecare.common.baseview.recordButtonView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.jalnolor.shecare.R;

public class RecordOptionBBTButton extends RecordOptionButton implements View.OnClickListener{

    private Context context;

    public RecordOptionBBTButton(Context context) {
        super(context);
        this.context = context;
    }


    /**
     * Only this constructor, the one used for layout inflation, registers the click listener and
     * sets the type "BBT"; the one-argument constructor leaves both unset.
     */
    public RecordOptionBBTButton(Context context, AttributeSet attrs) {
        super(context,attrs);
        this.context = context;
        backgroundColor = 0;
        this.setOnClickListener(this);
        this.setType("BBT");
    }

    @Override
    public void onClick(View v) {
        if(backgroundColor == 0) {
            this.setBackground(getResources().getDrawable(R.drawable.record_temperature_button_pressed));
            this.setTextColor(0xffffffff);
            backgroundColor = 1;
        }else{
            this.setBackground(getResources().getDrawable(R.drawable.record_temperature_button_default));
            this.setTextColor(getResources().getColor(R.color.lpq_color));
            backgroundColor = 0;
        }
    }

    /**
     * super stores color as the flag; 0 gives the default look, and any nonzero value, such as 2,
     * gets the pressed look.
     */
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
        if(color == 0) {
            this.setBackground(getResources().getDrawable(R.drawable.record_temperature_button_default));
            this.setTextColor(getResources().getColor(R.color.lpq_color));
        }else{
            this.setBackground(getResources().getDrawable(R.drawable.record_temperature_button_pressed));
            this.setTextColor(0xffffffff);
        }
    }

}
