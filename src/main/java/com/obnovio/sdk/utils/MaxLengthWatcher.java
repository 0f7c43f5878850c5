package com.obnovio.sdk.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Cuts the text of an EditText to maxLen characters and shows "count/maxLen" in a counter view.
 */
public class MaxLengthWatcher implements TextWatcher {
    public int maxLen;
    public EditText editText;
    public TextView countView;

    public MaxLengthWatcher(int maxLen, EditText editText, TextView countView) {
        this.maxLen = maxLen;
        this.editText = editText;
        this.countView = countView;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() > maxLen) {
            s.delete(maxLen, s.length());
        }
        if (countView != null) {
            countView.setText(s.length() + "/" + maxLen);
        }
    }
}
