/*
 * A toggle button for symptom options whose drawables switch to _en variants whenever the default
 * locale language is not "zh". Clicking flips the inherited backgroundColor flag between 0 and 1,
 * selecting with a pressed drawable and white text and deselecting with the default drawable and
 * symptom_color text; setBackgroundColor applies the same look from a given value without a click.
 */
package com.jalnolor.shecare.common.baseview.recordButtonView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.jalnolor.shecare.R;

import java.util.Locale;

public class RecordOptionSymptomButton extends RecordOptionButton implements View.OnClickListener{

    private Context context;

    public RecordOptionSymptomButton(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Only this inflation constructor wires the click listener and the "SYMPTOM" type; the
     * one-argument constructor leaves both unset.
     */
    public RecordOptionSymptomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        backgroundColor = 0;
        this.setOnClickListener(this);
        this.setType("SYMPTOM");
    }

    @Override
    public void onClick(View v) {
        // The language is read on each click, so the drawable follows the locale current at that
        // moment, while the text colors are the same in both languages.
        if (backgroundColor == 0) {
            switch (Locale.getDefault().getLanguage()) {
                case "zh":
                    this.setBackground(getResources().getDrawable(R.drawable.record_symptom_button_pressed));
                    this.setTextColor(0xffffffff);
                    backgroundColor = 1;
                    break;
                default:
                    this.setBackground(getResources().getDrawable(R.drawable.record_symptom_button_pressed_en));
                    this.setTextColor(0xffffffff);
                    backgroundColor = 1;
                    break;
            }
        } else {
            switch (Locale.getDefault().getLanguage()) {
                case "zh":
                    this.setBackground(getResources().getDrawable(R.drawable.record_symptom_button_default));
                    this.setTextColor(getResources().getColor(R.color.symptom_color));
                    backgroundColor = 0;
                    break;
                default:
                    this.setBackground(getResources().getDrawable(R.drawable.record_symptom_button_default_en));
                    this.setTextColor(getResources().getColor(R.color.symptom_color));
                    backgroundColor = 0;
                    break;
            }
        }
    }

    /**
     * super records color as the flag; 0 gives the default look and any nonzero value, such as 1,
     * the pressed one, each in the variant chosen by the current language.
     */
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
        if (color == 0) {
            switch (Locale.getDefault().getLanguage()) {
                case "zh":
                    this.setBackground(getResources().getDrawable(R.drawable.record_symptom_button_default));
                    this.setTextColor(getResources().getColor(R.color.symptom_color));
                    break;
                default:
                    this.setBackground(getResources().getDrawable(R.drawable.record_symptom_button_default_en));
                    this.setTextColor(getResources().getColor(R.color.symptom_color));
                    break;
            }
        } else {
            switch (Locale.getDefault().getLanguage()) {
                case "zh":
                    this.setBackground(getResources().getDrawable(R.drawable.record_symptom_button_pressed));
                    this.setTextColor(0xffffffff);
                    break;
                default:
                    this.setBackground(getResources().getDrawable(R.drawable.record_symptom_button_pressed_en));
                    this.setTextColor(0xffffffff);
                    break;
            }
        }
    }

}
