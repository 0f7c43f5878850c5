package com.jalnolor.shecare.log;

/**
 * Connection state of the thermometer for the log: whether the BLE link is up and whether the
 * temperature request has been sent on it. Each change is written to the log.
 */
public class ConnectionLog {
    private static volatile ConnectionLog instance;

    private boolean connectBLE;
    private boolean sendTempInstruction;

    private ConnectionLog() {
    }

    public static ConnectionLog getInstance() {
        if (instance == null) {
            synchronized (ConnectionLog.class) {
                if (instance == null) {
                    instance = new ConnectionLog();
                }
            }
        }
        return instance;
    }

    public boolean isConnectBLE() {
        return connectBLE;
    }

    public void setConnectBLE(boolean connectBLE) {
        this.connectBLE = connectBLE;
        Logger.i("ConnectionLog connectBLE = " + connectBLE);
    }

    public boolean isSendTempInstruction() {
        return sendTempInstruction;
    }

    public void setSendTempInstruction(boolean sendTempInstruction) {
        this.sendTempInstruction = sendTempInstruction;
        Logger.i("ConnectionLog sendTempInstruction = " + sendTempInstruction);
    }
}
