package com.jalnolor.shecare.common.baseview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.jalnolor.shecare.R;

/**
 * Digit keypad of the temperature input: ten digit keys and delete, no dot (the input layout
 * places the decimal point itself). Taps go to the KeyboardEvent. The inflated children must hold
 * every button id used in onFinishInflate.
 */
public class TemperatureKeyborad extends LinearLayout implements View.OnClickListener {

    private KeyboardEvent event;

    public TemperatureKeyborad(Context context) {
        super(context);
    }

    public TemperatureKeyborad(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TemperatureKeyborad(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findViewById(R.id.number0Btn).setOnClickListener(this);
        findViewById(R.id.number1Btn).setOnClickListener(this);
        findViewById(R.id.number2Btn).setOnClickListener(this);
        findViewById(R.id.number3Btn).setOnClickListener(this);
        findViewById(R.id.number4Btn).setOnClickListener(this);
        findViewById(R.id.number5Btn).setOnClickListener(this);
        findViewById(R.id.number6Btn).setOnClickListener(this);
        findViewById(R.id.number7Btn).setOnClickListener(this);
        findViewById(R.id.number8Btn).setOnClickListener(this);
        findViewById(R.id.number9Btn).setOnClickListener(this);
        findViewById(R.id.numberDelBtn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (event == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.numberDelBtn) {
            event.delete();
        } else if (id == R.id.number0Btn) {
            event.input(0);
        } else if (id == R.id.number1Btn) {
            event.input(1);
        } else if (id == R.id.number2Btn) {
            event.input(2);
        } else if (id == R.id.number3Btn) {
            event.input(3);
        } else if (id == R.id.number4Btn) {
            event.input(4);
        } else if (id == R.id.number5Btn) {
            event.input(5);
        } else if (id == R.id.number6Btn) {
            event.input(6);
        } else if (id == R.id.number7Btn) {
            event.input(7);
        } else if (id == R.id.number8Btn) {
            event.input(8);
        } else if (id == R.id.number9Btn) {
            event.input(9);
        }
    }

    /**
     * Only one listener is kept; null silences the keypad.
     */
    public void setEvent(KeyboardEvent event) {
        this.event = event;
    }

    public interface KeyboardEvent {
        void delete();

        /**
         * @param number a single digit, 0 to 9
         */
        void input(int number);
    }
}
