package com.jalnolor.shecare.base.eventbus;

/**
 * The VIP result dialog was closed; state is the result it showed.
 */
public class VipDialogDismissEvent {

    private int state;

    public VipDialogDismissEvent(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
