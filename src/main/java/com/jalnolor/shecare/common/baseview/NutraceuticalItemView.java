/*
 * A checkable row with an icon, a title and a check box that keeps no state of its own.
 * onFinishInflate finds the children and wires the listeners, and setData and setChecked write
 * straight into them. Changes of the box are passed to the CheckedChangeListener, and tapping the
 * row flips the box.
 */
package com.jalnolor.shecare.common.baseview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.jalnolor.shecare.R;

public class NutraceuticalItemView extends RelativeLayout{

    private CheckBox checkBox;
    private TextView titleView;
    private ImageView iconView;

    public NutraceuticalItemView(Context context) {
        super(context);
    }

    public NutraceuticalItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NutraceuticalItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // No null checks follow, so these ids must be in the layout, and setData or setChecked
        // must not run before inflation finishes.
        checkBox = (CheckBox) findViewById(R.id.nutraceutical_item_check);
        iconView = (ImageView) findViewById(R.id.nutraceutical_item_icon);
        titleView = (TextView) findViewById(R.id.nutraceutical_item_title);
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (null != checkedChangeListener) {
                checkedChangeListener.onCheckedChanged(isChecked);
            }
        });
        // Flipping the box fires the listener above, so a row tap is reported too.
        setOnClickListener(v -> checkBox.setChecked(!checkBox.isChecked()));
    }

    public void setData(String title, @DrawableRes int iconId){
        titleView.setText(title);
        iconView.setImageResource(iconId);
    }

    public void setChecked(boolean isChecked){
        // Setting the current value again reports nothing.
        checkBox.setChecked(isChecked);
    }

    public interface CheckedChangeListener{
        void onCheckedChanged(boolean isChecked);
    }

    private CheckedChangeListener checkedChangeListener;

    public void setOnCheckedChangeListener(CheckedChangeListener listener){
        this.checkedChangeListener = listener;
    }
}
