/*
 * Restyles the platform NumberPicker for display only. Every child passed through addView is
 * checked, and the inner EditText gets white text and is disabled, while the picker blocks
 * descendant focus so values cannot be typed. Private NumberPicker fields are reached by
 * reflection: one to resize the input text, and two more, each time displayed values are set, to
 * make the selection divider transparent and 1 px high.
 */
package com.jalnolor.shecare.common.baseview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

import java.lang.reflect.Field;

public class PaperNumberPicker extends NumberPicker {

    public PaperNumberPicker(Context context) {
        super(context);
    }

    public PaperNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PaperNumberPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void addView(View child) {
        // Each addView overload sends the new child through updateView, so the EditText is caught
        // whichever overload adds it.
        super.addView(child);
        updateView(child);
    }

    @Override
    public void addView(View child, int index,
                        android.view.ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        updateView(child);
    }

    @Override
    public void addView(View child, android.view.ViewGroup.LayoutParams params) {
        super.addView(child, params);
        updateView(child);
    }

    public void updateView(View view) {
        // Children other than EditText are left untouched.
        if (view instanceof EditText) {
            ((EditText) view).setTextColor(0xFFFFFFFF);
            view.setEnabled(false);
            setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        }
    }

    /**
     * Text size is in sp, as with EditText.setTextSize(float); the private input field is looked
     * up by name through getFile.
     */
    public void setMInputStyle(Float textSize) {
        Field file = getFile("mInputText");
        try {
            ((EditText) file.get(this)).setTextSize(textSize);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks the field up on NumberPicker itself rather than on this subclass and makes it
     * accessible; on any failure it prints the stack trace and returns null.
     */
    public Field getFile(String name) {
        Field file = null;
        try {
            file = NumberPicker.class.getDeclaredField(name);
            file.setAccessible(true);
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            return file;
        }
    }


    @Override
    public void setDisplayedValues(String[] displayedValues) {
        super.setDisplayedValues(displayedValues);
        // Divider styling runs here, so it is reapplied on every call and never reaches a picker
        // that is not given displayed values.
        setNumberPickerDividerColor(this);
    }

    private void setNumberPickerDividerColor(NumberPicker picker) {
        java.lang.reflect.Field[] pickerFields = NumberPicker.class.getDeclaredFields();
        // Each loop stops at the first field with the matching name; if no field matches, nothing
        // changes.
        for (Field pf : pickerFields) {
            if (pf.getName().equals("mSelectionDivider")) {
                pf.setAccessible(true);
                try {
                    ColorDrawable colorDrawable = new ColorDrawable(getResources().getColor(android.R.color.transparent));
                    pf.set(picker, colorDrawable); // 修改number picker默认的蓝色分割线
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                break;
            }
        }
        for (Field pf : pickerFields) {
            if (pf.getName().equals("mSelectionDividerHeight")) {
                pf.setAccessible(true);
                try {
                    // The height is set as a raw pixel count of 1.
                    pf.set(picker, 1); // 修改number picker默认分割线的高度
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }
}
