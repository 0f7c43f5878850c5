/*
 * Uses the same state-plus-results layout as AutoUploadPaperBoxDataEvent, but has no batch info
 * and only state codes 0 to 8. Constructing with a state leaves lastPaperNameId and the list null.
 * The two-argument constructor fixes state to DATA_END, and setters can overwrite any field
 * afterwards.
 */
package com.jalnolor.shecare.base.eventbus;

import com.jalnolor.bluetoothsdk.model.ScPeripheralData;

import java.util.List;

public class AutoUploadPaperBoxLdDataEvent {

    /**
     * These codes match the first nine codes of AutoUploadPaperBoxDataEvent by value. The
     * device-type, batch and device-data codes have no counterpart here.
     */
    public static final int  TEST_START  = 0;//开始测量
    public static final int  TEST_STOP   = 1;//停止测量
    public static final int  TEST_SUCCESS= 2;//读纸成功
    public static final int  DATA_START  = 3;//开始下载数据
    public static final int  DATA_END  =   4;//测试完成，下载或失败
    public static final int DEVICE_BOX_UPDATE=5;//纸盒电量、温度更新
    public static final int PAPER_INFO_UPDATE=6;//纸批信息上传
    public static final int DEVICE_BOX_BATTERY_LOW =7;//检测到电量低
    public static final int DEVICE_INFO_UPDATE=8;//设备信息更新

    private String lastPaperNameId;
    private List<ScPeripheralData> scPeripheralDataList;
    private int state;

    public AutoUploadPaperBoxLdDataEvent(int state){
        this.state=state;
    }
    public AutoUploadPaperBoxLdDataEvent(String lastPaperNameId, List<ScPeripheralData> scPeripheralDataList) {
        this.lastPaperNameId = lastPaperNameId;
        this.scPeripheralDataList = scPeripheralDataList;
        this.state=DATA_END;
    }


    public String getLastPaperNameId() {
        return lastPaperNameId;
    }

    public List<ScPeripheralData> getScPeripheralDataList() {
        return scPeripheralDataList;
    }

    public int getState() {
        return state;
    }


    public void setLastPaperNameId(String lastPaperNameId) {
        this.lastPaperNameId = lastPaperNameId;
    }

    public void setScPeripheralDataList(List<ScPeripheralData> scPeripheralDataList) {
        this.scPeripheralDataList = scPeripheralDataList;
    }

    public void setState(int state) {
        this.state = state;
    }
}
