/*
 * Adds an optional callback to the common fragment base so that register pages can report whether
 * their value is empty and pass button text; the no-argument constructor leaves the callback null.
 */
package com.jalnolor.shecare.activity.register.fragment;

public class BaseFragment extends com.jalnolor.shecare.common.BaseFragment {
    protected FragmentCallback callback;

    public BaseFragment() {
    }

    public BaseFragment(FragmentCallback callback) {
        this.callback = callback;
    }

    public interface FragmentCallback {
        void valueInvalid(boolean empty);

        void buttonText(String text);
    }
}
