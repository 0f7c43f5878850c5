/*
 * Handles the mucus record buttons, arranged in three single-choice rows (dryness, texture and
 * color) whose view ids come from RecordButtonIds. Unlike the other record buttons, a click
 * toggles. An unselected button becomes selected, writes its 1-based position into the matching
 * static field on RecordFragment and resets the rest of its row. A selected button clears itself
 * and sets that field back to 0. setColor is overridden to apply the matching look, so resetting a
 * sibling through it also restyles it.
 */
package com.jalnolor.shecare.common.baseview.recordButtonView;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.common.RecordButtonIds;
import com.jalnolor.shecare.main.RecordFragment;

public class RecordSelectMucusButton extends RecordSelectButton {

    private Context context;

    public RecordSelectMucusButton(Context context) {
        super(context);
        this.context = context;
        setType("MUCUS");
    }

    public RecordSelectMucusButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.color = 0;
    }

    @Override
    public void setColor(int color) {
        super.setColor(color);
        if (color == 0) {
            setBackground(getResources().getDrawable(R.drawable.record_mucus_button_default));
            setTextColor(getResources().getColor(R.color.mucus_color));
        } else if (color == 1) {
            setBackground(getResources().getDrawable(R.drawable.record_mucus_button_pressed));
            setTextColor(Color.WHITE);
        }
    }

    @Override
    public void clickAction(View r) {
        if (r == null) {
            return;
        }
        // Any nonzero color, not only 1, takes the deselect branch below.
        if (color == 0) { //非选中状态
            // Styling is set by hand here because color is assigned directly rather than through
            // setColor.
            setBackground(getResources().getDrawable(R.drawable.record_mucus_button_pressed));
            setTextColor(Color.WHITE);
            color = 1;
            for (int i = 0; i < RecordButtonIds.mucusDryIds.length; i++) {
                if (this.getId() == RecordButtonIds.mucusDryIds[i]) {
                    // The third dryness button, for example, stores 3; 0 is kept for nothing
                    // chosen.
                    RecordFragment.mucusDryState = i + 1;
                    for (int j = 0; j < RecordButtonIds.mucusDryIds.length; j++) {
                        if (RecordButtonIds.mucusDryIds[i] != RecordButtonIds.mucusDryIds[j]) {
                            // Every other id in the row must resolve under r to a
                            // RecordSelectMucusButton.
                            RecordSelectMucusButton otherRecordSelectMucusButton = (RecordSelectMucusButton) r.findViewById(RecordButtonIds.mucusDryIds[j]);
                            otherRecordSelectMucusButton.setColor(0);
                            otherRecordSelectMucusButton.setTextColor(getResources().getColor(R.color.mucus_color));
                        }
                    }
                }
            }
            for (int i = 0; i < RecordButtonIds.mucusTextureIds.length; i++) {
                if (this.getId() == RecordButtonIds.mucusTextureIds[i]) {
                    RecordFragment.mucusTextureState = i + 1;
                    for (int j = 0; j < RecordButtonIds.mucusTextureIds.length; j++) {
                        if (RecordButtonIds.mucusTextureIds[i] != RecordButtonIds.mucusTextureIds[j]) {
                            RecordSelectMucusButton otherRecordSelectMucusButton = (RecordSelectMucusButton) r.findViewById(RecordButtonIds.mucusTextureIds[j]);
                            otherRecordSelectMucusButton.setColor(0);
                            otherRecordSelectMucusButton.setTextColor(getResources().getColor(R.color.mucus_color));
                        }
                    }
                }
            }
            for (int i = 0; i < RecordButtonIds.mucusColorIds.length; i++) {
                if (this.getId() == RecordButtonIds.mucusColorIds[i]) {
                    RecordFragment.mucusColorState = i + 1;
                    for (int j = 0; j < RecordButtonIds.mucusColorIds.length; j++) {
                        if (RecordButtonIds.mucusColorIds[i] != RecordButtonIds.mucusColorIds[j]) {
                            RecordSelectMucusButton otherRecordSelectMucusButton = (RecordSelectMucusButton) r.findViewById(RecordButtonIds.mucusColorIds[j]);
                            otherRecordSelectMucusButton.setColor(0);
                            otherRecordSelectMucusButton.setTextColor(getResources().getColor(R.color.mucus_color));
                        }
                    }
                }
            }
        } else {//取消选中
            // Deselecting touches only this button; its siblings were already reset when it was
            // chosen.
            setBackground(getResources().getDrawable(R.drawable.record_mucus_button_default));
            setTextColor(getResources().getColor(R.color.mucus_color));
            color = 0;
            // Only the field for the row containing this button goes back to 0.
            for (int i = 0; i < RecordButtonIds.mucusDryIds.length; i++) {
                if (this.getId() == RecordButtonIds.mucusDryIds[i]) {
                    RecordFragment.mucusDryState = 0;
                }
            }
            for (int i = 0; i < RecordButtonIds.mucusTextureIds.length; i++) {
                if (this.getId() == RecordButtonIds.mucusTextureIds[i]) {
                    RecordFragment.mucusTextureState = 0;
                }
            }
            for (int i = 0; i < RecordButtonIds.mucusColorIds.length; i++) {
                if (this.getId() == RecordButtonIds.mucusColorIds[i]) {
                    RecordFragment.mucusColorState = 0;
                }
            }
        }
    }
}
