/*
 * A checkable row with an icon, a title and a check box, filled from XML attributes or from
 * setData. The constructors that get attributes read the styled values, and onFinishInflate finds
 * the children by id and calls initData. initData applies the stored values, forwards check-box
 * changes to the CheckedChangeListener and makes a tap on the row click the box. The setters
 * update the stored fields and any child views already found.
 */
package com.jalnolor.shecare.common.baseview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.jalnolor.shecare.R;

public class MedicationItemView extends RelativeLayout{

    private ImageView iconView;
    private TextView titleView;
    private CheckBox checkBox;
    private CharSequence titleText;
    private int iconRes;
    private boolean checked;
    private int backgroundRes;

    /**
     * Reads no attributes, so the icon and background stay 0, the title stays null and the box
     * stays unchecked until setData is called.
     */
    public MedicationItemView(Context context) {
        super(context);
    }

    public MedicationItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readStyleAttributes(context, attrs);
    }

    public MedicationItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readStyleAttributes(context, attrs);
    }

    private void readStyleAttributes(Context context, AttributeSet attrs){
        // Indexes are positions in the MedicationItemView array: 0 background, 1 checked, 2 icon, 3 title.
        // Defaults apply when an attribute is absent, and the title is null then.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MedicationItemView);
        backgroundRes = a.getResourceId(0, R.drawable.medication_item_bg);
        iconRes = a.getResourceId(2, R.drawable.medication_record_fertility_icon_fsh);
        titleText = a.getText(3);
        checked = a.getBoolean(1, false);
        a.recycle();
    }

    /**
     * Calling it again replaces both listeners rather than adding to them.
     */
    public void initData(){
        if(null!=iconView){
            iconView.setImageResource(iconRes);
        }
        if(null!=titleView){
            titleView.setText(titleText);
        }
        if(null!=checkBox){
            // The initial state is applied before the change listener is attached, so it is not
            // reported to checkedChangeListener.
            checkBox.setChecked(checked);
            checkBox.setBackgroundResource(backgroundRes);
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The field is read when the event fires, so a listener set after inflation
                    // still receives changes.
                    if(null!= checkedChangeListener){
                        checkedChangeListener.onCheckedChanged(isChecked);
                    }
                }
            });
        }
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(null!= checkBox){
                    // performClick toggles the box, which fires the change listener above.
                    checkBox.performClick();
                }
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        iconView = (ImageView) findViewById(R.id.medication_item_icon);
        titleView = (TextView) findViewById(R.id.medication_item_title);
        checkBox = (CheckBox) findViewById(R.id.medication_item_check);

        // Runs here because the child views exist only once inflation has finished.
        initData();
    }

    /**
     * Before inflation the values are only stored, and initData applies them when the children are
     * found.
     */
    public void setData(String titleText, @DrawableRes int iconRes, @DrawableRes int backgroundRes){
        this.titleText = titleText;
        this.iconRes = iconRes;
        this.backgroundRes = backgroundRes;

        if(null!=iconView){
            iconView.setImageResource(iconRes);
        }
        if(null!=titleView){
            titleView.setText(titleText);
        }
        if(null!=checkBox){
            checkBox.setBackgroundResource(backgroundRes);
        }
    }

    /**
     * Keeps the current background resource.
     */
    public void setData(String titleText, @DrawableRes int iconRes){
        this.titleText = titleText;
        this.iconRes = iconRes;

        if(null!=iconView){
            iconView.setImageResource(iconRes);
        }
        if(null!=titleView){
            titleView.setText(titleText);
        }
    }

    /**
     * Does not update the stored checked field, so before inflation it does nothing and initData
     * later applies the attribute value.
     */
    public void setChecked(boolean checked){
        if(null!=checkBox){
            checkBox.setChecked(checked);
        }
    }

    public interface CheckedChangeListener{
        void onCheckedChanged(boolean isChecked);
    }

    private CheckedChangeListener checkedChangeListener;

    public void setOnCheckedChangeListener(CheckedChangeListener listener){
        this.checkedChangeListener = listener;
    }
}
