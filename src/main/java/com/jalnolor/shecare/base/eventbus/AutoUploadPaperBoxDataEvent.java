/*
 * Holds the state of a paper-box measurement together with optional results: a state code, the
 * last paper name id, a list of ScPeripheralData and batch info of type PaperDetailResp.Data. The
 * single-int constructor sets only the state and leaves every other field null. The two-argument
 * constructor always sets state to DATA_END, so a result list comes paired with that state unless
 * setState later changes it. All four fields can be overwritten through setters.
 */
package com.jalnolor.shecare.base.eventbus;

import com.jalnolor.bluetoothsdk.http.respmodel.PaperDetailResp;
import com.jalnolor.bluetoothsdk.model.ScPeripheralData;

import java.util.List;

public class AutoUploadPaperBoxDataEvent {

    /**
     * State codes run 0 to 9 and then 11 and 12, with no constant for 10. Nothing here checks that
     * state holds one of these values.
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
    public static final int DEVICE_TYPE_ERROR=9;//设备类型不匹配
    public static final int UPDATE_DEVICE_BATCH=11;//设备纸批信息更新
    public static final int UPDATE_DEVICE_DATA=12;//更新设备数据
    private String lastPaperNameId;
    /**
     * Neither constructor fills this field, so it stays null until setBatchInfo runs.
     */
    private PaperDetailResp.Data batchInfo;
    private List<ScPeripheralData> scPeripheralDataList;
    private int state;

    public AutoUploadPaperBoxDataEvent(int state){
        this.state=state;
    }
    public AutoUploadPaperBoxDataEvent(String lastPaperNameId, List<ScPeripheralData> scPeripheralDataList) {
        this.lastPaperNameId = lastPaperNameId;
        this.scPeripheralDataList = scPeripheralDataList;
        this.state=DATA_END;
    }

    public PaperDetailResp.Data getBatchInfo() {
        return batchInfo;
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

    public void setBatchInfo(PaperDetailResp.Data batchInfo) {
        this.batchInfo = batchInfo;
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
