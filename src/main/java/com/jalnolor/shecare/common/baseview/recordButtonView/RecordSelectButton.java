/*
 * Abstract Button base for the record select buttons, holding a type tag and a public color state
 * that subclasses read and write; clickAction receives a container view in which subclasses look
 * up sibling buttons.
 */
package com.jalnolor.shecare.common.baseview.recordButtonView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

public abstract class RecordSelectButton extends Button{

    private String type;

    public int color;

    public RecordSelectButton(Context context) {
		super(context);
	}

	public RecordSelectButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public abstract void clickAction(View view);

}
