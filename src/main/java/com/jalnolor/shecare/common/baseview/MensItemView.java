/*
 * A checkable row with a round icon, a round highlight behind it, a title and a check box, filled
 * from XML attributes or from setData. onFinishInflate finds the children by id and calls
 * initData, which applies the stored icon, title and checked state. Each change of the box
 * recolors the title, shows or hides the highlight and then notifies the
 * MensCheckedChangeListener. Tapping the row flips the box.
 */
package com.jalnolor.shecare.common.baseview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.jalnolor.shecare.R;

public class MensItemView extends RelativeLayout{

    private CircleImageView iconView;
    /**
     * Highlight shown behind the icon while the box is checked and hidden otherwise.
     */
    private CircleImageView iconBgView;

    private TextView titleView;
    private CheckBox checkBox;
    private CharSequence titleText;
    private int iconRes;
    private int bgRes;
    private boolean checked;

    public MensItemView(Context context) {
        super(context);
    }

    public MensItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readStyleAttributes(context, attrs);
    }

    public MensItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readStyleAttributes(context, attrs);
    }

    private void readStyleAttributes(Context context, AttributeSet attrs){
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MensItemView);
        // Indexes are positions in MensItemView: 0 background, 1 checked, 2 icon, 3 title. Defaults
        // apply when an attribute is absent.
        bgRes = a.getResourceId(0, R.drawable.mens_item_bg);
        iconRes = a.getResourceId(2, R.drawable.menses_flow_icon1);
        titleText = a.getText(3);
        checked = a.getBoolean(1, false);
        a.recycle();
    }

    public void initData(){
        if(null!=iconView){
            iconView.setImageResource(iconRes);
        }
        if(null!=titleView){
            titleView.setText(titleText);
        }
        if(null!=checkBox){
            // Set before the listener exists, so the first title color and highlight visibility
            // come from the layout, not from this value.
            checkBox.setChecked(checked);
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // titleView and iconBgView are used without null checks, so the layout must
                    // hold both ids whenever it holds the check box.
                    if (isChecked){
                        titleView.setTextColor(getContext().getResources().getColor(R.color.app_primary_dark_color));
                        iconBgView.setVisibility(VISIBLE);
                    }else{
                        titleView.setTextColor(getContext().getResources().getColor(R.color.color_666666));
                        iconBgView.setVisibility(INVISIBLE);
                    }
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
                    // Flipping the box fires the listener above, which updates the look and then
                    // notifies.
                    checkBox.setChecked(!checkBox.isChecked());
                }
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        iconView = (CircleImageView) findViewById(R.id.medication_item_icon);
        iconBgView = (CircleImageView) findViewById(R.id.medication_item_icon_bg);

        titleView = (TextView) findViewById(R.id.medication_item_title);
        checkBox = (CheckBox) findViewById(R.id.medication_item_check);

        // Children exist only after inflation, so the stored attribute values are applied here.
        initData();
    }

    /**
     * Before inflation this only stores the values, and initData applies them later; the
     * background is not changed.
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
     * Setting the value the box already has fires no change, so neither the look nor the listener
     * is updated.
     */
    public void setChecked(boolean checked){
        if(null!=checkBox){
            checkBox.setChecked(checked);
        }
    }

    public interface MensCheckedChangeListener{
        void onCheckedChanged(boolean isChecked);
    }

    private MensCheckedChangeListener checkedChangeListener;

    public void setOnCheckedChangeListener(MensCheckedChangeListener listener){
        this.checkedChangeListener = listener;
    }
}
