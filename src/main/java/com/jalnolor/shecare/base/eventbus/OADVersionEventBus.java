/*
 * Wraps one firmware version string that is set at construction and is read-only afterward.
 */
package com.jalnolor.shecare.base.eventbus;

public class OADVersionEventBus {

    private String firmVersion;

    public OADVersionEventBus(String firmVersion) {
        this.firmVersion = firmVersion;
    }

    public String getFirmVersion() {
        return firmVersion;
    }

}
