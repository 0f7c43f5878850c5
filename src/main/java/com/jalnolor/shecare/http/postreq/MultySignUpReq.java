/*
 * Holds four sign-up activation values: an activation id, two int codes (activeSign and
 * activeType) and a long signTime. All four start null or 0, and no method checks or relates them.
 */
package com.jalnolor.shecare.http.postreq;

public class MultySignUpReq {

    private String activationId;
    private int    activeSign;
    private int    activeType;
    /**
     * Held as a long, unlike the two int codes beside it.
     */
    private long   signTime;

    public String getActivationId() {
        return activationId;
    }

    public int getActiveSign() {
        return activeSign;
    }

    public int getActiveType() {
        return activeType;
    }

    public long getSignTime() {
        return signTime;
    }

    public void setActivationId(String activationId) {
        this.activationId = activationId;
    }

    public void setActiveSign(int activeSign) {
        this.activeSign = activeSign;
    }

    public void setActiveType(int activeType) {
        this.activeType = activeType;
    }

    public void setSignTime(long signTime) {
        this.signTime = signTime;
    }
}
