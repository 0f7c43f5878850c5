/*
 * Carries only the activeSign and activeType int pair, both 0 until set, with no activation id or
 * time.
 */
package com.jalnolor.shecare.http.postreq;

public class PackSignUpReq {

    private int activeSign;
    private int activeType;

    public int getActiveSign() {
        return activeSign;
    }

    public int getActiveType() {
        return activeType;
    }

    public void setActiveSign(int activeSign) {
        this.activeSign = activeSign;
    }

    public void setActiveType(int activeType) {
        this.activeType = activeType;
    }
}
