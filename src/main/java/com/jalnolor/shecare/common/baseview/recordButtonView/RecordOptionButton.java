/*
 * Abstract Button base for the record option toggles, holding a type tag, a selection flag and an
 * integer value; subclasses set the flag in onClick and override setBackgroundColor to draw the
 * matching look.
 */
package com.jalnolor.shecare.common.baseview.recordButtonView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public abstract class RecordOptionButton extends Button{

    public String type;

    /**
     * Selection flag rather than a color: 0 means unselected, and the subclasses' onClick sets it
     * to 1.
     */
    public int backgroundColor;

    public int value;

    public RecordOptionButton(Context context) {
		super(context);
	}

	public RecordOptionButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

    public int getBackgroundColor() {
        return backgroundColor;
    }

    // Only stores the state; subclasses apply the drawables
    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }


}
