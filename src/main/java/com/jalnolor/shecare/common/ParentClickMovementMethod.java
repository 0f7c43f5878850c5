/*
 * Lets a TextView with clickable links sit inside a clickable parent: touches on links keep their
 * normal handling, and a release anywhere else is passed on as a click of the parent ViewGroup.
 */
package com.jalnolor.shecare.common;

import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

/**
 * 当textview在parent可点击view上，使用可点击mMovementMethod时，当TextView被点击，会拦截掉父view的点击事件
 */
public class ParentClickMovementMethod extends LinkMovementMethod {

    private static ParentClickMovementMethod instance;

    public static ParentClickMovementMethod getInstance() {
        if (instance == null) {
            instance = new ParentClickMovementMethod();
        }
        return instance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        boolean result = super.onTouchEvent(widget, buffer, event);
        // Only an unhandled ACTION_UP triggers the parent click, so one tap gives one click;
        // non-ViewGroup parents are ignored.
        if (!result && event.getAction() == MotionEvent.ACTION_UP) {
            ViewParent parent = widget.getParent();
            if (parent instanceof ViewGroup) {
                return ((ViewGroup) parent).performClick();
            }
        }
        return result;
    }
}
