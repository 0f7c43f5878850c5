/*
 * Toggle button for recording mucus, grouped by id into the dryness, texture and color sets listed
 * in RecordButtonIds. Selecting a button paints it pressed and writes its 1-based position within
 * its set to the matching static field in RecordFragment. It also repaints the other buttons of
 * that set with the default look. Tapping a selected button again unselects it and writes 0. The
 * other buttons are found through the root view passed to clickAction.
 */
package com.jalnolor.shecare.stickycalendar.recordButton;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.common.RecordButtonIds;
import com.jalnolor.shecare.common.baseview.recordButtonView.RecordSelectButton;
import com.jalnolor.shecare.main.RecordFragment;

public class MenstruationButton extends RecordSelectButton {
    private Context context;

    public MenstruationButton(Context context) {
        super(context);
        this.context = context;
        // Only this constructor calls setType; the AttributeSet constructor below leaves the type
        // as the superclass sets it.
        setType("MUCUS");
    }

    public MenstruationButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Starts unselected; selectState is inherited from the superclass.
        this.selectState = 0;
    }

    @Override
    public void setColor(int state) {
        // The superclass handling runs first and is then overridden with the mucus drawables; any
        // state other than 0 or 1 keeps only the superclass result.
        super.setColor(state);
        if (state == 0) {
            setBackground(getResources().getDrawable(R.drawable.ca_record_mucus_button_default));
            setTextColor(getResources().getColor(R.color.mucus_color));
        } else if (state == 1) {
            setBackground(getResources().getDrawable(R.drawable.ca_record_mucus_button_pressed));
            setTextColor(Color.WHITE);
        }
    }

    @Override
    public void clickAction(View rootView) {
        // With a null root nothing happens, not even this button's own toggle.
        if(rootView != null){
            if(selectState == 0){
                setBackground(getResources().getDrawable(R.drawable.ca_record_mucus_button_pressed));
                setTextColor(Color.WHITE);
                selectState = 1;
                for (int i = 0; i < RecordButtonIds.mucusDryButtonIds.length; i++) {
                    // For example, if this id is the second entry of mucusDryButtonIds,
                    // mucusDryState becomes 2; 0 means nothing in that set is selected.
                    if(getId() == RecordButtonIds.mucusDryButtonIds[i]){
                        RecordFragment.mucusDryState = i+1;
                        for (int j = 0; j < RecordButtonIds.mucusDryButtonIds.length; j++) {
                            // Compares id values, so every other entry of the set is repainted,
                            // while an id listed twice in one set is skipped.
                            if(RecordButtonIds.mucusDryButtonIds[i] != RecordButtonIds.mucusDryButtonIds[j]){
                                // Each other id must resolve under rootView to a
                                // MenstruationButton; another view type makes the cast throw, and
                                // an id that is not found gives null.
                                MenstruationButton tb = (MenstruationButton) rootView.findViewById(RecordButtonIds.mucusDryButtonIds[j]);
                                tb.setColor(0);
                                tb.setTextColor(getResources().getColor(R.color.mucus_color));
                            }
                        }
                    }
                }
                // An id is checked against all three sets, so a button listed in several sets
                // updates each of them.
                for (int i = 0; i < RecordButtonIds.mucusTextureButtonIds.length; i++) {
                    if(getId() == RecordButtonIds.mucusTextureButtonIds[i]){
                        RecordFragment.mucusTextureState = i+1;
                        for (int j = 0; j < RecordButtonIds.mucusTextureButtonIds.length; j++) {
                            if(RecordButtonIds.mucusTextureButtonIds[i] != RecordButtonIds.mucusTextureButtonIds[j]){
                                MenstruationButton tb = (MenstruationButton) rootView.findViewById(RecordButtonIds.mucusTextureButtonIds[j]);
                                tb.setColor(0);
                                tb.setTextColor(getResources().getColor(R.color.mucus_color));
                            }
                        }
                    }
                }
                for (int i = 0; i < RecordButtonIds.mucusColorButtonIds.length; i++) {
                    if(getId() == RecordButtonIds.mucusColorButtonIds[i]){
                        RecordFragment.mucusColorState = i+1;
                        for (int j = 0; j < RecordButtonIds.mucusColorButtonIds.length; j++) {
                            if(RecordButtonIds.mucusColorButtonIds[i] != RecordButtonIds.mucusColorButtonIds[j]){
                                MenstruationButton tb = (MenstruationButton) rootView.findViewById(RecordButtonIds.mucusColorButtonIds[j]);
                                tb.setColor(0);
                                tb.setTextColor(getResources().getColor(R.color.mucus_color));
                            }
                        }
                    }
                }

            }else{
                setBackground(getResources().getDrawable(R.drawable.ca_record_mucus_button_default));
                setTextColor(getResources().getColor(R.color.mucus_color));
                selectState = 0;

                // Only the stored value of each set containing this id is reset to 0; the other
                // buttons are not repainted.
                for (int i = 0; i < RecordButtonIds.mucusDryButtonIds.length; i++) {
                    if(getId() == RecordButtonIds.mucusDryButtonIds[i]){
                        RecordFragment.mucusDryState = 0;
                    }
                }
                for (int i = 0; i < RecordButtonIds.mucusTextureButtonIds.length; i++) {
                    if(getId() == RecordButtonIds.mucusTextureButtonIds[i]){
                        RecordFragment.mucusTextureState = 0;
                    }
                }
                for (int i = 0; i < RecordButtonIds.mucusColorButtonIds.length; i++) {
                    if(getId() == RecordButtonIds.mucusColorButtonIds[i]){
                        RecordFragment.mucusColorState = 0;
                    }
                }
            }
        }

    }


}
