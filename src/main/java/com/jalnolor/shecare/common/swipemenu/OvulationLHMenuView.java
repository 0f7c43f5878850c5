/*
 * Custom row with a "peak" toggle and a save/delete button, configured from the OvulationMenuView
 * styled attributes. The constructor inflates the child layout first, then applyAttributes reads
 * the icons and label, binds the child views and registers this view as their click listener.
 * Tapping peak flips its selection and colour and restores the save look. Tapping save forwards
 * clickType, saveStatus and peakSelected to the listener set through setCallbackListener.
 * setStatus repaints both buttons from stored values and overwrites the same state fields.
 */
package com.jalnolor.shecare.common.swipemenu;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.jalnolor.shecare.R;

public class OvulationLHMenuView extends LinearLayout implements View.OnClickListener {

    /**
     * Starts at 0; the peak click sets it to 2 when it turns peak on, and nothing in this class
     * sets it back.
     */
    private int clickType = 0;
    /**
     * 0：保存
     * 1：删除
     */
    private int saveStatus = 0;
    /**
     * 0：未选中
     * 1：选中
     */
    private int peakSelected = 0;

    private ImageView peakIcon, saveIcon;
    private TextView peakText, saveText;
    private View peakLayout, saveLayout;
    private int peakIconResId;
    private int saveIconResId;
    private String saveLabel;

    private OvulationMenuListener callback = null;

    public OvulationLHMenuView(Context context) {
        this(context, null);
    }

    public OvulationLHMenuView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OvulationLHMenuView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.OvulationMenuView);
        int layoutId = R.layout.ovulation_item_menu;
        // Inflation must come before applyAttributes, because that method looks up the inflated
        // children by id.
        LayoutInflater.from(context).inflate(layoutId, this);
        applyAttributes(a);
    }


    /**
     * Recycles the TypedArray it is given, so the caller must not read it afterwards.
     */
    private void applyAttributes(TypedArray a) {
        // Indices 0, 1 and 2 follow the attribute order in R.styleable.OvulationMenuView.
        peakIconResId = a.getResourceId(0, R.drawable.pregnant_other_paper_icon_peak);
        saveIconResId = a.getResourceId(1, R.drawable.pregnant_other_paper_icon_save);
        saveLabel = a.getString(2);
        a.recycle();

        saveLayout = findViewById(R.id.rl_ovulation_save);
        peakLayout = findViewById(R.id.rl_ovulation_peak);
        peakIcon = findViewById(R.id.iv_ovulation_peak);
        saveIcon = findViewById(R.id.iv_ovulation_save);
        saveText = findViewById(R.id.tv_ovulation_save);
        peakText = findViewById(R.id.tv_ovulation_peak);

        if (peakIconResId == 0) {
            peakLayout.setVisibility(GONE);
        } else {
            peakLayout.setVisibility(VISIBLE);
        }

        peakIcon.setImageResource(peakIconResId);
        saveIcon.setImageResource(saveIconResId);
        saveText.setText(saveLabel);

        saveLayout.setOnClickListener(this);
        peakLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the two inflated layouts are registered with this listener, so other ids never
        // reach this switch.
        switch (v.getId()) {
            case R.id.rl_ovulation_peak:
                // Any peak tap puts the save button back into save mode, both in state and in
                // looks.
                saveStatus = 0;
                if (peakSelected == 1) {
                    peakSelected = 0;
                    peakLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_C7C7CB));
                } else {
                    peakSelected = 1;
                    peakLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_A65E76));
                    clickType = 2;
                }

                saveLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_67A3FF));
                saveIcon.setImageResource(R.drawable.pregnant_other_paper_icon_save);
                saveText.setText(getContext().getString(R.string.save));

                break;
            case R.id.rl_ovulation_save:
                // Throws NullPointerException if setCallbackListener has not been called before
                // the save button is tapped.
                callback.clickSave(clickType, saveStatus, peakSelected);
                break;
        }
    }

    public void setCallbackListener(OvulationMenuListener cb) {
        callback = cb;
    }

    public interface OvulationMenuListener {
        void clickEdit();

        void clickSave(int type, int saveStatus, int peakStatus);
    }

    /**
     * Overrides the visibility chosen from the peak icon attribute.
     */
    public void setShow(boolean isShow) {
        if (isShow) {
            peakLayout.setVisibility(VISIBLE);
        } else {
            peakLayout.setVisibility(GONE);
        }
    }

    /**
     * The peak colour is grey only when both type and saveStatus are 0. For example, type 2 with
     * saveStatus 0 gives status 1, so peak is painted A65E76. A non-zero peakSelect switches the
     * save button to the red delete look.
     */
    public void setStatus(int type, int saveStatus, int peakSelect) {
        int status = 0;
        if (saveStatus == 0 && type == 0) {
            status = 0;
        } else {
            status = 1;
        }

        if (status == 1) {
            peakLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_A65E76));
        } else {
            peakLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_C7C7CB));
        }

        if (peakSelect == 0) {
            saveLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_67A3FF));
            saveIcon.setImageResource(R.drawable.pregnant_other_paper_icon_save);
            saveText.setText(getContext().getString(R.string.save));
        } else {
            saveLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_FE3A30));
            saveIcon.setImageResource(R.drawable.pregnant_other_paper_icon_delete);
            saveText.setText(getContext().getString(R.string.delete));
        }

        // The stored saveStatus takes peakSelect, and peakSelected takes the derived status, so
        // the next save click reports these values.
        this.saveStatus = peakSelect;
        this.peakSelected = status;
    }

    public void setTextSizes(float size) {
        peakText.setTextSize(size);
        saveText.setTextSize(size);
    }

}
