package com.obnovio.sdk.event;

/**
 * EventBus event about the running monitor: 0 while monitoring goes on in the background, 1 once
 * the session has finished and its result screen was reached.
 */
public class MonitorStateEvent {
    public int state;

    public MonitorStateEvent(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
