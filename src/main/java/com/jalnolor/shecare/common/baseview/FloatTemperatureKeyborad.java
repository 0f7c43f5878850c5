/*
 * A numeric keypad that forwards taps to a KeyboardListener. After XML inflation it registers
 * itself as the click listener on twelve child views found by id: digits 0 to 9, dot and delete.
 * onClick maps the clicked id to delete(), input(digit) or dot(). Taps are ignored until setEvent
 * supplies a listener.
 */
package com.jalnolor.shecare.common.baseview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.jalnolor.shecare.R;

public class FloatTemperatureKeyborad extends LinearLayout implements View.OnClickListener {

    /**
     * 回调监听
     */
    private KeyboardListener listener;

    public FloatTemperatureKeyborad(Context context) {
        super(context);
    }

    public FloatTemperatureKeyborad(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatTemperatureKeyborad(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onClick(View v) {

        // Delete returns early; the remaining checks compare against distinct ids, so at most one
        // callback fires per tap.
        if (v.getId() == R.id.numberDelBtn && listener != null) {
            listener.delete();
            return;
        }

        if (v.getId() == R.id.number1Btn && listener != null) listener.input(1);
        if (v.getId() == R.id.number2Btn && listener != null) listener.input(2);
        if (v.getId() == R.id.number3Btn && listener != null) listener.input(3);
        if (v.getId() == R.id.number4Btn && listener != null) listener.input(4);
        if (v.getId() == R.id.number5Btn && listener != null) listener.input(5);
        if (v.getId() == R.id.number6Btn && listener != null) listener.input(6);
        if (v.getId() == R.id.number7Btn && listener != null) listener.input(7);
        if (v.getId() == R.id.number8Btn && listener != null) listener.input(8);
        if (v.getId() == R.id.number9Btn && listener != null) listener.input(9);
        if (v.getId() == R.id.number0Btn && listener != null) listener.input(0);
        if (v.getId() == R.id.dotBtn && listener != null) listener.dot();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Runs only after inflation from XML, and the inflated children must include all twelve
        // ids, since each lookup result is used directly.
        this.findViewById(R.id.number1Btn).setOnClickListener(this);
        this.findViewById(R.id.number2Btn).setOnClickListener(this);
        this.findViewById(R.id.number3Btn).setOnClickListener(this);
        this.findViewById(R.id.number4Btn).setOnClickListener(this);
        this.findViewById(R.id.number5Btn).setOnClickListener(this);
        this.findViewById(R.id.number6Btn).setOnClickListener(this);
        this.findViewById(R.id.number7Btn).setOnClickListener(this);
        this.findViewById(R.id.number8Btn).setOnClickListener(this);
        this.findViewById(R.id.number9Btn).setOnClickListener(this);
        this.findViewById(R.id.number0Btn).setOnClickListener(this);
        this.findViewById(R.id.dotBtn).setOnClickListener(this);
        this.findViewById(R.id.numberDelBtn).setOnClickListener(this);

    }

    /**
     * Replaces any previous listener; passing null silences the keypad.
     */
    public void setEvent(KeyboardListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks carry only the key pressed, with digits as int 0 to 9, so the listener must build
     * the typed value itself.
     */
    public interface KeyboardListener {
        void delete();

        void input(int number);

        void dot();
    }
}
