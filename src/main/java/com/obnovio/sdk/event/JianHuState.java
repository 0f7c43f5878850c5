package com.obnovio.sdk.event;

/**
 * EventBus event for the state of a monitoring record's question; 2 is posted once a question to
 * the doctor has been submitted.
 */
public class JianHuState {
    public int state;

    public JianHuState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
