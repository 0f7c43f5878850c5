/*
 * Holds process-wide flags about temperature readings, the BLE connection and conversion or
 * algorithm errors, and forwards upload events to a single registered UploadCallback. Each setter
 * stores its flag and logs only when the flag is set to true. isTrigger and
 * isHistoryTempErrorTrigger combine flags into a yes/no answer that is always false while
 * AppSessionState reports bind state. setConnectBLE(false) and the two event methods pass a fixed
 * event code to the callback, and do nothing when no callback is registered.
 */
package com.jalnolor.shecare.log;

import com.jalnolor.shecare.info.AppSessionState;

public class LogTrigger {
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance.
     */
    private volatile static LogTrigger instance;

    private boolean tempInstructionSent;
    private boolean tempDateDistanceError;
    private boolean tempError;
    private boolean bleConnected;
    private boolean recordConvertError;
    private boolean algorithmError;
    private boolean historyTempError;

    private ConnectType type = ConnectType.BLE;//默认是BLE
    enum ConnectType{
        BLE,
        LH
    }

    private LogTrigger() {
        Logger.i("LogTrigger初始化");
    }

    public static LogTrigger getInstance() {
        if (instance == null) {
            synchronized (LogTrigger.class) {
                if (instance == null) {
                    instance = new LogTrigger();
                }
            }
        }
        return instance;
    }

    /**
     * The single listener: setUploadEvent replaces any earlier one, and setting null silences
     * every callback.
     */
    private UploadCallback uploadEvent;

    public UploadCallback getUploadEvent() {
        return uploadEvent;
    }

    public boolean isAlgorithmError() {
        return algorithmError;
    }

    /**
     * 历史温度错误是否触发
     * @return 绑定操作中始终为false
     */
    public boolean isHistoryTempErrorTrigger(){
        Logger.i("当前HistoryTempErrorTrigger状态>>> 历史温度错误:" + historyTempError);
        // 用户正在进行绑定操作时不触发
        if (AppSessionState.getInstance().isBindState()) {
            Logger.i("用户进行绑定操作,不发送温度指令");
            return false;
        }
        return historyTempError;
    }

    public boolean isRecordConvertError() {
        return recordConvertError;
    }

    /**
     * True when the temperature instruction has not been sent yet, or when either temperature
     * error is set. For example, sent=true with no errors gives false, and sent=true with
     * tempError=true gives true.
     */
    public boolean isTrigger() {
        Logger.i("当前Trigger状态>>>温度指令:" + tempInstructionSent + " 温度时间跨度过长:" + tempDateDistanceError + " 温度错误:" + tempError);
        // 用户正在进行绑定操作时不触发
        if (AppSessionState.getInstance().isBindState()) {
            Logger.i("用户进行绑定操作,不发送温度指令");
            return false;
        }
        return !tempInstructionSent || tempDateDistanceError || tempError;
    }

    /**
     * Clears every flag but keeps the callback and the connection type. Unlike
     * setConnectBLE(false), it fires no callback even though bleConnected becomes false.
     */
    public void reset() {
        bleConnected = false;
        tempDateDistanceError = false;
        tempError = false;
        tempInstructionSent = false;
        recordConvertError = false;
        algorithmError = false;
        historyTempError = false;
    }

    public void setAlgorithmError(boolean algorithmError) {
        if (algorithmError) {
            Logger.i("已触发算法调用异常:" + algorithmError);
        }
        this.algorithmError = algorithmError;
    }

    public void setAutoUploadLogEvent() {
        if(uploadEvent != null){
            uploadEvent.callBack(UploadCallback.AUTO_UPLOAD);
        }
    }

    /**
     * Only a value of false notifies the listener, with BLE_DISCONNECT; true just stores the flag.
     * Repeated false calls fire the callback each time.
     */
    public void setConnectBLE(boolean connectBLE) {
        bleConnected = connectBLE;
        if(!connectBLE){//断开后开始上传
            if(uploadEvent != null){
                uploadEvent.callBack(UploadCallback.BLE_DISCONNECT);
            }
        }
    }

    public void setHistoryTempError(boolean historyTempError) {
        if (historyTempError) {
            Logger.i("已触发历史温度错误:" + historyTempError);
        }
        this.historyTempError = historyTempError;
    }

    public void setHistoryTempErrorLogEvent(){
        if(uploadEvent != null){
            uploadEvent.callBack(UploadCallback.HISTORY_TEMP_ERROR_EVENT);
        }
    }

    public void setRecordConvertError(boolean recordConvertError) {
        if (recordConvertError) {
            Logger.i("已触发Record转化异常:" + recordConvertError);
        }
        this.recordConvertError = recordConvertError;
    }

    /**
     * While this flag is false, isTrigger is true. Setting it to true is what lets isTrigger turn
     * false when no error flag is set.
     */
    public void setSendTempInstruction(boolean sendTempInstruction) {
        if (sendTempInstruction) {
            Logger.i("已发送温度指令:" + sendTempInstruction);
        }
        this.tempInstructionSent = sendTempInstruction;
    }

    public void setTempDateDistanceError(boolean tempDateDistanceError) {
        if (tempDateDistanceError) {
            Logger.i("已触发温度时间跨度过长:" + tempDateDistanceError);
        }
        this.tempDateDistanceError = tempDateDistanceError;
    }

    public void setTempError(boolean tempError) {
        if (tempError) {
            Logger.i("已触发温度错误:" + tempError);
        }
        this.tempError = tempError;
    }

    public void setType(ConnectType connectType){
        type = connectType;
    }

    public void setUploadEvent(UploadCallback uploadEvent) {
        this.uploadEvent = uploadEvent;
    }

    /**
     * Event codes passed to callBack: setAutoUploadLogEvent sends AUTO_UPLOAD,
     * setConnectBLE(false) sends BLE_DISCONNECT, and setHistoryTempErrorLogEvent sends
     * HISTORY_TEMP_ERROR_EVENT.
     */
    public interface UploadCallback{
        int AUTO_UPLOAD = 0x00;
        int BLE_DISCONNECT = 0x01;//断开BLE
        int ERROR_EVENT = 0x02;
        int HISTORY_TEMP_ERROR_EVENT = 0x03;
        void callBack(int event);
    }
}
