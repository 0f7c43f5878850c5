/*
 * Holds a view name for switching plus five fetal-heart settings that start from defaults and can
 * each be overwritten. The class declares no constructor, so switchView is null until
 * setSwitchView runs.
 */
package com.jalnolor.shecare.base.eventbus;

public class SwitchViewEventBus {

    private String switchView;
    /**
     * Defaults for the audio, continued and signal times are 5, 5 and 20. Their unit is not stated
     * here.
     */
    private int fetalHeartAudioTime = 5;
    private int fetalHeartContinuedTime = 5;
    private int fetalHeartSignalTime = 20;

    /**
     * The default range is 110 to 190. The setters do not check that min stays below max.
     */
    private int fetalHeartMax = 190;
    private int fetalHeartMin = 110;

    public int getFetalHeartAudioTime() {
        return fetalHeartAudioTime;
    }

    public int getFetalHeartContinuedTime() {
        return fetalHeartContinuedTime;
    }

    public int getFetalHeartMax() {
        return fetalHeartMax;
    }

    public int getFetalHeartMin() {
        return fetalHeartMin;
    }

    public int getFetalHeartSignalTime() {
        return fetalHeartSignalTime;
    }

    public String getSwitchView() {
        return switchView;
    }

    public void setFetalHeartAudioTime(int fetalHeartAudioTime) {
        this.fetalHeartAudioTime = fetalHeartAudioTime;
    }

    public void setFetalHeartContinuedTime(int fetalHeartContinuedTime) {
        this.fetalHeartContinuedTime = fetalHeartContinuedTime;
    }

    public void setFetalHeartMax(int fetalHeartMax) {
        this.fetalHeartMax = fetalHeartMax;
    }

    public void setFetalHeartMin(int fetalHeartMin) {
        this.fetalHeartMin = fetalHeartMin;
    }

    public void setFetalHeartSignalTime(int fetalHeartSignalTime) {
        this.fetalHeartSignalTime = fetalHeartSignalTime;
    }

    public void setSwitchView(String switchView) {
        this.switchView = switchView;
    }
}
