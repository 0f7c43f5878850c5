/*
 * Inflates a layout resource for the ViewInflater interface, passing no parent, so the view comes
 * back unattached.
 */
package com.jalnolor.shecare.base.widget;

import android.view.LayoutInflater;
import android.view.View;

import com.jalnolor.shecare.base.listener.ViewInflater;

public class DefaultViewInflater implements ViewInflater {
   @Override
   public View inflater(LayoutInflater inflater, int layoutRes) {
      return inflater.inflate(layoutRes, null);
   }
}
