/*
 * Pairs a record id with a boolean result, plus a showGuide flag that starts false. showGuide is
 * public, so it can be set directly as well as through setShowGuide.
 */
package com.jalnolor.shecare.base.eventbus;

public class TxyInfoEventBus {

    private String recordId;
    private boolean result;

    public boolean showGuide = false;

    public TxyInfoEventBus(String recordId, boolean result) {
        this.recordId = recordId;
        this.result = result;
    }

    public String getRecordId() {
        return recordId;
    }

    public boolean isResult() {
        return result;
    }

    public boolean isShowGuide() {
        return showGuide;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public void setShowGuide(boolean showGuide) {
        this.showGuide = showGuide;
    }
}
