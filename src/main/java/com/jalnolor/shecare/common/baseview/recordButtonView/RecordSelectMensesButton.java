/*
 * Drives the menses record buttons, each in one of several groups: a yes/no pair plus the flow,
 * color and dysmenorrhea rows listed in RecordButtonIds. A click restyles this button as pressed
 * and resets the other buttons of its group through findViewById on the root view passed in. It
 * also writes the choice into static fields on RecordFragment, which hold the shared record state.
 * Row choices are stored 1-based, so the first button of a row gives 1, while mensesStatus is 1
 * for yes and 0 for no. Clicks act only while the inherited color flag is 0 or 1.
 */
package com.jalnolor.shecare.common.baseview.recordButtonView;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.common.RecordButtonIds;
import com.jalnolor.shecare.main.RecordFragment;

public class RecordSelectMensesButton extends RecordSelectButton {
    private Context context;

    public RecordSelectMensesButton(Context context) {
        super(context);
        this.context = context;
        setType("MENSES");
    }

    public RecordSelectMensesButton(Context context, AttributeSet attrs) {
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

        // Both the yes and the no button are looked up, and their ids read, on every click
        // whatever group this button is in, so both must exist under r for any menses button to
        // work.
        RecordSelectMensesButton recordSelectMensesButton1 = (RecordSelectMensesButton) r.findViewById(R.id.record_menses_btn_yes);//是
        RecordSelectMensesButton recordSelectMensesButton2 = (RecordSelectMensesButton) r.findViewById(R.id.record_menses_btn_no);//否
        // Selecting is not a toggle: a selected button clicked again stays selected and rewrites
        // the same state.
        if (color == 0 || color == 1) {
            color = 1;
            if (this.getId() == recordSelectMensesButton1.getId()) {
                RecordFragment.mensesStatus = 1;
                this.setBackground(getResources().getDrawable(R.drawable.record_menses_button_pressed));
                this.setTextColor(Color.WHITE);
                recordSelectMensesButton2.setBackground(getResources().getDrawable(R.drawable.record_menses_button_default));
                recordSelectMensesButton2.setTextColor(getResources().getColor(R.color.yjq_color));
                // Only the flag is cleared here; setColor in this class just delegates, so the
                // default look comes from the two lines above.
                recordSelectMensesButton2.setColor(0);
            }
            if (this.getId() == recordSelectMensesButton2.getId()) {
                RecordFragment.mensesStatus = 0;
                this.setTextColor(Color.WHITE);
                this.setBackground(getResources().getDrawable(R.drawable.record_menses_button_pressed));
                recordSelectMensesButton1.setBackground(getResources().getDrawable(R.drawable.record_menses_button_default));
                recordSelectMensesButton1.setTextColor(getResources().getColor(R.color.yjq_color));
                recordSelectMensesButton1.setColor(0);
            }

            // The groups are checked one after another rather than exclusively, so an id appearing
            // in more than one array would update each matching field.
            for (int i = 0; i < RecordButtonIds.mensesFlowIds.length; i++) {//流量
                if (this.getId() == RecordButtonIds.mensesFlowIds[i]) {
                    // Stores the 1-based position, so the second flow button stores 2.
                    RecordFragment.mensesFlowLevel = i + 1;
                    this.setBackground(getResources().getDrawable(R.drawable.record_menses_button_pressed));
                    this.setTextColor(Color.WHITE);
                    for (int j = 0; j < RecordButtonIds.mensesFlowIds.length; j++) {
                        if (RecordButtonIds.mensesFlowIds[i] != RecordButtonIds.mensesFlowIds[j]) {
                            RecordSelectMensesButton otherRecordSelectMensesButton = (RecordSelectMensesButton) r.findViewById(RecordButtonIds.mensesFlowIds[j]);
                            otherRecordSelectMensesButton.setColor(0);
                            otherRecordSelectMensesButton.setBackground(getResources().getDrawable(R.drawable.record_menses_button_default));
                            otherRecordSelectMensesButton.setTextColor(getResources().getColor(R.color.yjq_color));
                        }
                    }
                }
            }

            for (int i = 0; i < RecordButtonIds.mensesColorIds.length; i++) {//颜色
                if (this.getId() == RecordButtonIds.mensesColorIds[i]) {
                    RecordFragment.mensesColorLevel = i + 1;
                    // Color buttons use per-index drawables. mensesColorPressedDrawables and
                    // mensesColorDefaultDrawables must be at least as long as mensesColorIds and
                    // in the same order, since i and j pick from them. Text color is not changed
                    // for this row.
                    setBackground(getResources().getDrawable(RecordButtonIds.mensesColorPressedDrawables[i]));
                    for (int j = 0; j < RecordButtonIds.mensesColorIds.length; j++) {
                        if (RecordButtonIds.mensesColorIds[i] != RecordButtonIds.mensesColorIds[j]) {
                            RecordSelectMensesButton otherRecordSelectMensesButton = (RecordSelectMensesButton) r.findViewById(RecordButtonIds.mensesColorIds[j]);
                            otherRecordSelectMensesButton.setBackground(getResources().getDrawable(RecordButtonIds.mensesColorDefaultDrawables[j]));
                            otherRecordSelectMensesButton.setColor(0);
                        }
                    }
                }
            }

            // Dysmenorrhea works as a level bar rather than a single choice. Buttons before the
            // clicked one are also pressed and flagged 1, and those after it are reset to 0.
            for (int i = 0; i < RecordButtonIds.mensesDysmenorrheaIds.length; i++) {//痛经
                if (this.getId() == RecordButtonIds.mensesDysmenorrheaIds[i]) {
                    RecordFragment.mensesDysmenorrheaLevel = i + 1;
                    this.setBackground(getResources().getDrawable(R.drawable.record_menses_flow_button_pressed));
                    for (int j = 0; j < RecordButtonIds.mensesDysmenorrheaIds.length; j++) {
                        if (RecordButtonIds.mensesDysmenorrheaIds[i] != RecordButtonIds.mensesDysmenorrheaIds[j]) {
                            RecordSelectMensesButton otherRecordSelectMensesButton = (RecordSelectMensesButton) r.findViewById(RecordButtonIds.mensesDysmenorrheaIds[j]);
                            // With four buttons and a click on index 2, the level becomes 3.
                            // Indices 0 and 1 turn pressed along with this one, and index 3 turns
                            // default.
                            if (j < i) {
                                otherRecordSelectMensesButton.setBackground(getResources().getDrawable(R.drawable.record_menses_flow_button_pressed));
                                otherRecordSelectMensesButton.setColor(1);
                            } else {
                                otherRecordSelectMensesButton.setBackground(getResources().getDrawable(R.drawable.record_menses_flow_button_default));
                                otherRecordSelectMensesButton.setColor(0);
                            }
                        }
                    }
                }
            }

        }
    }
}
