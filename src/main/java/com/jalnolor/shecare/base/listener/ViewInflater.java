/*
 * Callback contract that turns a LayoutInflater and a layout resource id into a View.
 */
package com.jalnolor.shecare.base.listener;

import android.view.LayoutInflater;
import android.view.View;

public interface ViewInflater {
    View inflater(LayoutInflater layoutInflater, int resouceId);
}
