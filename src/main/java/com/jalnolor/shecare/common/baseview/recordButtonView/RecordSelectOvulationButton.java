/*
 * Drives the ovulation record buttons: a yes/no pair looked up by fixed ids and a single-choice
 * row listed in RecordButtonIds.ovulationIds. A click paints this button pressed with white text.
 * Through findViewById on the root view passed in, it returns the other members of its pair or row
 * to the default look with color 0. Nothing here writes shared record state. The inherited color
 * field acts as the selection flag, and clicks do nothing unless it is 0 or 1.
 */
package com.jalnolor.shecare.common.baseview.recordButtonView;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.common.RecordButtonIds;
import com.jalnolor.shecare.base.utils.DensityUtils;

public class RecordSelectOvulationButton extends RecordSelectButton {

    private Context context;

    public RecordSelectOvulationButton(Context context) {
        super(context);
        this.context = context;
        setType("OVULATION");
    }

    public RecordSelectOvulationButton(Context context, AttributeSet attrs) {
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
        if (r == null) {
            return;
        }

        // Both buttons of the pair are fetched, and their ids read, before the color check, so
        // they must exist under r even when a row button is clicked.
        RecordSelectOvulationButton recordSelectOvulationButton1 = (RecordSelectOvulationButton) r.findViewById(R.id.record_ovulation_btn_yes);//是
        RecordSelectOvulationButton recordSelectOvulationButton2 = (RecordSelectOvulationButton) r.findViewById(R.id.record_ovulation_btn_no);//否
        if (!(color == 0 || color == 1)) { //color正常
            return;
        }
        // A click on an already selected button keeps it selected; there is no deselect path.
        color = 1;
        if (this.getId() == recordSelectOvulationButton1.getId()) {
            setBackground(getResources().getDrawable(R.drawable.record_ovulation_button_pressed));
            setTextColor(Color.WHITE);
            // setColor here only delegates, so the next two lines supply the default look.
            recordSelectOvulationButton2.setColor(0);
            recordSelectOvulationButton2.setBackground(getResources().getDrawable(R.drawable.record_ovulation_button_default));
            recordSelectOvulationButton2.setTextColor(getResources().getColor(R.color.ovulation_color));
        }
        if (this.getId() == recordSelectOvulationButton2.getId()) {
            setBackground(getResources().getDrawable(R.drawable.record_ovulation_button_pressed));
            setTextColor(Color.WHITE);
            recordSelectOvulationButton1.setColor(0);
            recordSelectOvulationButton1.setBackground(getResources().getDrawable(R.drawable.record_ovulation_button_default));
            recordSelectOvulationButton1.setTextColor(getResources().getColor(R.color.ovulation_color));
        }
        // This loop runs after the yes/no checks with no else, so an id found both in the pair and
        // in ovulationIds gets both treatments.
        for (int i = 0; i < RecordButtonIds.ovulationIds.length; i++) {
            if (this.getId() == RecordButtonIds.ovulationIds[i]) {
                setBackground(getResources().getDrawable(R.drawable.record_ovulation_button_pressed));
                setTextColor(Color.WHITE);
                // The left inset is reapplied after setBackground because a new background
                // drawable can replace the view's padding. Row buttons keep a 10dp start offset
                // whether pressed or reset.
                setPadding(DensityUtils.dip2px(context, 10), 0, 0, 0);

                for (int j = 0; j < RecordButtonIds.ovulationIds.length; j++) {
                    if (RecordButtonIds.ovulationIds[i] != RecordButtonIds.ovulationIds[j]) {
                        RecordSelectOvulationButton otherRecordSelectOvulationButton = (RecordSelectOvulationButton) r.findViewById(RecordButtonIds.ovulationIds[j]);
                        otherRecordSelectOvulationButton.setColor(0);
                        otherRecordSelectOvulationButton.setBackground(getResources().getDrawable(R.drawable.record_ovulation_button_default));
                        otherRecordSelectOvulationButton.setTextColor(getResources().getColor(R.color.ovulation_color));
                        otherRecordSelectOvulationButton.setPadding(DensityUtils.dip2px(context, 10), 0, 0, 0);
                    }
                }
            }
        }
    }
}
