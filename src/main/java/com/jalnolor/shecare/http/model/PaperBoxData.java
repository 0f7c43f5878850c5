/*
 * Combines a connected device, the server's paper box details and the device's own box report, and
 * derives from them a test completion deadline in epoch seconds. Setting either box info
 * recomputes the deadline through its refresh method, and getPaperLeftTime counts down to it.
 */
package com.jalnolor.shecare.http.model;

import com.jalnolor.bluetoothsdk.http.respmodel.PaperDetailResp;
import com.jalnolor.bluetoothsdk.info.PaperBoxInfo;
import com.jalnolor.bluetoothsdk.model.ScPeripheral;
import com.jalnolor.shecare.info.AppSessionState;

public class PaperBoxData {

    /**
     * This field is public, so assigning it directly skips the deviceType update that
     * setConnectScPeripheral and the peripheral constructor perform.
     */
    public ScPeripheral connectScPeripheral;
    private PaperDetailResp.Data paperBoxInfo;//后台返回的试纸盒信息

    private PaperBoxInfo deviceBoxInfo;//设备传回的试纸盒信息

    private int deviceType;

    private int power = 100;

    /**
     * Epoch seconds at which the current test should finish, or 0 when none is pending.
     */
    private long testCompleteTime;

    public ScPeripheral getConnectScPeripheral() {
        return connectScPeripheral;
    }

    public PaperBoxInfo getDeviceBoxInfo() {
        return deviceBoxInfo;
    }

    /**
     * Returns a tab key only when deviceType is 9 and both the peripheral and the server info are
     * present, otherwise null. Strip flag 2 picks the hcg key, 3 picks the fsh key, and any other
     * value picks the lh key.
     */
    public String getDevicePaperTypeTab(){
        String devicePaperTypeTab = null;
        if(deviceType == 9 && connectScPeripheral != null && paperBoxInfo != null){
            if(paperBoxInfo.getStripFlag() == 2){
                devicePaperTypeTab = "take_device_paper_box_hcg";
            }else if(paperBoxInfo.getStripFlag() == 3){
                devicePaperTypeTab = "take_device_paper_box_fsh";
            }else{
                devicePaperTypeTab = "take_device_paper_box_lh";
            }
        }
        return devicePaperTypeTab;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public PaperDetailResp.Data getPaperBoxInfo() {
        return paperBoxInfo;
    }

    public int getPaperLeftTime() {
        if (testCompleteTime > 0) {
            // Seconds left, clamped at 0 once the deadline has passed. Example: a deadline of 1300
            // and a current time of 1100 seconds give 200.
            return Math.max(0, (int) (testCompleteTime - System.currentTimeMillis() / 1000));
        }
        return 0;
    }

    public int getPower() {
        return power;
    }

    public long getTestCompleteTime() {
        return testCompleteTime;
    }

    public void refreshDeviceTestTime() {
        if (deviceBoxInfo != null && deviceBoxInfo.getLeftTime() > 0) {
            // Always overwrites the deadline with now plus the device's remaining time.
            testCompleteTime = System.currentTimeMillis() / 1000 + deviceBoxInfo.getLeftTime();
        } else {
            testCompleteTime = 0;
        }
    }

    public void refreshPaperTestTime() {
        if (paperBoxInfo != null && paperBoxInfo.getReactTime() > 0) {
            // Keeps an existing deadline, so a pending countdown, such as one set from the device,
            // is not restarted. Only a zero deadline is replaced by now plus the reaction time.
            if (testCompleteTime == 0) {
                testCompleteTime = System.currentTimeMillis() / 1000 + paperBoxInfo.getReactTime();
            }
        } else {
            testCompleteTime = 0;
        }
        // A missing server box also resets the session's dilute-data flag to 0.
        if(paperBoxInfo == null){
            AppSessionState.getInstance().setUseDiluteData(0);
        }
    }

    public void setConnectScPeripheral(ScPeripheral connectScPeripheral) {
        this.connectScPeripheral = connectScPeripheral;
        if(connectScPeripheral != null){
            deviceType = connectScPeripheral.getDeviceType();
        }
    }

    public PaperBoxData(ScPeripheral connectScPeripheral) {
        this.connectScPeripheral = connectScPeripheral;
        if(connectScPeripheral != null){
            deviceType = connectScPeripheral.getDeviceType();
        }
    }

    /**
     * The box-info constructors assign the field directly without refreshing, so testCompleteTime
     * stays 0 until the matching setter runs.
     */
    public PaperBoxData(PaperDetailResp.Data paperBoxInfo) {
        this.paperBoxInfo = paperBoxInfo;
    }

    public PaperBoxData(PaperBoxInfo deviceBoxInfo) {
        this.deviceBoxInfo = deviceBoxInfo;
    }

    public PaperBoxData() {
    }

    public void setDeviceBoxInfo(PaperBoxInfo deviceBoxInfo) {
        this.deviceBoxInfo = deviceBoxInfo;
        refreshDeviceTestTime();
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setPaperBoxInfo(PaperDetailResp.Data paperBoxInfo) {
        this.paperBoxInfo = paperBoxInfo;
        refreshPaperTestTime();
    }

    public void setPower(int power) {
        this.power = power;
    }
}
