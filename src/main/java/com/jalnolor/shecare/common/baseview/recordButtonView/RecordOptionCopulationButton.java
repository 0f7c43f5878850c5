/*
 * A toggle button for copulation options whose drawable depends on both the button's view id and
 * the default locale language. Buttons with the knee-chest or supine position ids get their own
 * drawables, with _en variants when the language is not "zh"; any other id uses the shared
 * copulation drawables in every language. onClick flips the inherited backgroundColor flag between
 * 0 and 1, and setBackgroundColor applies the same look from a given flag without a click.
 * Selected buttons show white text, unselected ones conpulation_color.
 */
package com.jalnolor.shecare.common.baseview.recordButtonView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.jalnolor.shecare.R;

import java.util.Locale;

public class RecordOptionCopulationButton extends RecordOptionButton implements View.OnClickListener{

    private Context context;
    
    public RecordOptionCopulationButton(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Only the inflation constructor wires the click listener and the "COPULATION" type; the
     * one-argument constructor leaves a button with no click handling and a null type.
     */
    public RecordOptionCopulationButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        backgroundColor = 0;
        this.setOnClickListener(this);
        this.setType("COPULATION");
    }

    @Override
    public void onClick(View v) {
        // Like setBackgroundColor, the click path picks the _en drawables outside the "zh"
        // language. v is this button, because the listener is the button itself.
        boolean zh = "zh".equals(Locale.getDefault().getLanguage());
        // Flag 0 means unselected, so the click selects: pressed drawable, white text, and the
        // flag set to 1.
        if (backgroundColor == 0) {
            if (v.getId() == R.id.record_copulation_knee_chest_position) {
                this.setBackground(getResources().getDrawable(zh ? R.drawable.record_copulation_knee_chest_button_pressed : R.drawable.record_copulation_knee_chest_button_pressed_en));
            }else if (v.getId() == R.id.record_copulation_supine_position) {
                this.setBackground(getResources().getDrawable(zh ? R.drawable.record_copulation_supine_button_pressed : R.drawable.record_copulation_supine_button_pressed_en));
            }else{
                this.setBackground(getResources().getDrawable(R.drawable.record_copulation_button_pressed));
            }
            this.setTextColor(0xffffffff);
            backgroundColor = 1;
        } else {
            // Any nonzero flag counts as selected, so this branch returns the button to its
            // default drawable and conpulation_color text and stores 0.
            if (v.getId() == R.id.record_copulation_knee_chest_position) {
                this.setBackground(getResources().getDrawable(zh ? R.drawable.record_copulation_knee_chest_button_default : R.drawable.record_copulation_knee_chest_button_default_en));
            }else if (v.getId() == R.id.record_copulation_supine_position) {
                this.setBackground(getResources().getDrawable(zh ? R.drawable.record_copulation_supine_button_default : R.drawable.record_copulation_supine_button_default_en));
            }else{
                this.setBackground(getResources().getDrawable(R.drawable.record_copulation_button_default));
            }
            this.setTextColor(getResources().getColor(R.color.conpulation_color));
            backgroundColor = 0;
        }
    }

    /**
     * Picks the drawables from Locale.getDefault() at call time, so a language change shows on the
     * next call. super stores color as the flag; 0 gives the default look, any other value the
     * pressed one.
     */
    public void setBackgroundColor(int color) {
        // Only the exact language code "zh" takes the first branch; every other code falls to
        // default and the _en drawables.
        switch (Locale.getDefault().getLanguage()) {
            case "zh":
                super.setBackgroundColor(color);
                if (color == 0) {
                    if (this.getId() == R.id.record_copulation_knee_chest_position) {
                        this.setBackground(getResources().getDrawable(R.drawable.record_copulation_knee_chest_button_default));
                    }else if (this.getId() == R.id.record_copulation_supine_position) {
                        this.setBackground(getResources().getDrawable(R.drawable.record_copulation_supine_button_default));
                    }else{
                        this.setBackground(getResources().getDrawable(R.drawable.record_copulation_button_default));
                    }
                    this.setTextColor(getResources().getColor(R.color.conpulation_color));
                } else {
                    if (this.getId() == R.id.record_copulation_knee_chest_position) {
                        this.setBackground(getResources().getDrawable(R.drawable.record_copulation_knee_chest_button_pressed));
                    }else if (this.getId() == R.id.record_copulation_supine_position) {
                        this.setBackground(getResources().getDrawable(R.drawable.record_copulation_supine_button_pressed));
                    }else{
                        this.setBackground(getResources().getDrawable(R.drawable.record_copulation_button_pressed));
                    }
                    this.setTextColor(0xffffffff);
                }
                break;
            default:
                super.setBackgroundColor(color);
                if (color == 0) {
                    if (this.getId() == R.id.record_copulation_knee_chest_position) {
                        this.setBackground(getResources().getDrawable(R.drawable.record_copulation_knee_chest_button_default_en));
                    }else if (this.getId() == R.id.record_copulation_supine_position) {
                        this.setBackground(getResources().getDrawable(R.drawable.record_copulation_supine_button_default_en));
                    }else{
                        // Buttons with neither position id use the same shared drawable as in the
                        // "zh" branch, since no _en variant is chosen for them.
                        this.setBackground(getResources().getDrawable(R.drawable.record_copulation_button_default));
                    }
                    this.setTextColor(getResources().getColor(R.color.conpulation_color));
                } else {
                    if (this.getId() == R.id.record_copulation_knee_chest_position) {
                        this.setBackground(getResources().getDrawable(R.drawable.record_copulation_knee_chest_button_pressed_en));
                    }else if (this.getId() == R.id.record_copulation_supine_position) {
                        this.setBackground(getResources().getDrawable(R.drawable.record_copulation_supine_button_pressed_en));
                    }else{
                        this.setBackground(getResources().getDrawable(R.drawable.record_copulation_button_pressed));
                    }
                    this.setTextColor(0xffffffff);
                }
                break;

        }


    }

}
