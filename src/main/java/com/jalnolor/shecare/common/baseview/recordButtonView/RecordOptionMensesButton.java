/*
 * A toggle button for menses status options that flips between pressed and default drawables on
 * click and mirrors three of the buttons into static flags on RecordFragment. When the clicked
 * button's id is the block, odour or drossy status id, the matching RecordFragment field is set to
 * 1 on selection and 0 on deselection; other ids only change their look.
 */
package com.jalnolor.shecare.common.baseview.recordButtonView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.main.RecordFragment;

public class RecordOptionMensesButton extends RecordOptionButton implements View.OnClickListener{

    private Context context;

    public RecordOptionMensesButton(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Only this inflation constructor registers the click listener and sets the "MENSES" type; the
     * one-argument constructor leaves both unset.
     */
    public RecordOptionMensesButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        backgroundColor = 0;
        this.setOnClickListener(this);
        this.setType("MENSES");
    }

    @Override
    public void onClick(View v) {
        if(backgroundColor == 0) {
            this.setBackground(getResources().getDrawable(R.drawable.record_menses_button_pressed));
            this.setTextColor(0xffffffff);
            backgroundColor = 1;
            if(this.getId() ==  R.id.record_menses_status_btn_block) {
                RecordFragment.mensesBlockFlag = 1;
            }
            if(this.getId() == R.id.record_menses_status_btn_odour) {
                RecordFragment.mensesOdourFlag = 1;
            }
            if(this.getId() == R.id.record_menses_status_btn_drossy) {
                RecordFragment.mensesDrossyFlag = 1;
            }
        }else{
            this.setBackground(getResources().getDrawable(R.drawable.record_menses_button_default));
            this.setTextColor(getResources().getColor(R.color.yjq_color));
            backgroundColor = 0;
            if(this.getId() ==  R.id.record_menses_status_btn_block) {
                RecordFragment.mensesBlockFlag = 0;
            }
            if(this.getId() == R.id.record_menses_status_btn_odour) {
                RecordFragment.mensesOdourFlag = 0;
            }
            if(this.getId() == R.id.record_menses_status_btn_drossy) {
                RecordFragment.mensesDrossyFlag = 0;
            }
        }
    }

    /**
     * Sets the look and the inherited flag only; unlike onClick it leaves the RecordFragment
     * menses flags unchanged, so a button shown as selected this way has not written its flag.
     */
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
        if(color == 0) {
            this.setBackground(getResources().getDrawable(R.drawable.record_menses_button_default));
            this.setTextColor(getResources().getColor(R.color.yjq_color));
        }else{
            this.setBackground(getResources().getDrawable(R.drawable.record_menses_button_pressed));
            this.setTextColor(0xffffffff);
        }
    }

}
