/*
 * Holds SDK settings at two levels: static flags shared by the whole process (debug, test server,
 * paper box full data) and per-instance fields that a Builder collects and the constructor copies
 * over. The Builder supplies the real defaults, five connections and low power scanning, and
 * checks only the connection count. setDebug also overwrites testServer and switches LogUtils
 * logging and file logging, so whichever of setDebug and setTestServer runs last decides
 * testServer.
 */
package com.jalnolor.bluetoothsdk;

import android.bluetooth.le.ScanSettings;

import com.jalnolor.bluetoothsdk.util.LogUtils;

import java.io.Serializable;
import java.io.Writer;

public class Config {

    public static boolean testServer = false;
    public static boolean debug = false;
    public static boolean paperBoxAllData = false;
    /**
     * 蓝牙最大连接数，默认5
     */
    public int maxConnectCount = 5;

    public String baseUrl;
    public String logFilePath;
    /**
     * 是否强制外部发送Ack
     */
    public boolean forceOutsideSendAck = false;
    /**
     * 扫描模式,默认低电耗 {@link android.bluetooth.le.ScanSettings#SCAN_MODE_LOW_POWER}
     */
    public int scanMode = 0;

    public Writer writer;

    /**
     * Every instance field is overwritten from the builder, so the field initializers above never
     * survive construction; defaults belong in Builder.
     */
    public Config(Builder builder) {
        this.logFilePath = builder.logFilePath;
        this.writer = builder.writer;
        this.maxConnectCount = builder.maxConnectCount;
        this.forceOutsideSendAck = builder.forceOutsideSendAck;
        this.scanMode = builder.scanMode;
        this.baseUrl = builder.baseUrl;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static boolean isPaperBoxAllData() {
        return paperBoxAllData;
    }

    public static boolean isTestServer() {
        return testServer;
    }

    public static void setDebug(boolean debug) {
        Config.debug = debug;
        Config.testServer = debug;
        LogUtils.setLogSwitch(debug);
        LogUtils.setLogToFile(debug);
    }

    public static void setPaperBoxAllData(boolean paperBoxAllData) {
        Config.paperBoxAllData = paperBoxAllData;
    }

    public static void setTestServer(boolean testServer) {
        Config.testServer = testServer;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getLogFilePath() {
        return logFilePath;
    }

    public int getMaxConnectCount() {
        return maxConnectCount;
    }

    public int getScanMode() {
        return scanMode;
    }

    public Writer getWriter() {
        return writer;
    }

    public boolean isForceOutsideSendAck() {
        return forceOutsideSendAck;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public void setForceOutsideSendAck(boolean forceOutsideSendAck) {
        this.forceOutsideSendAck = forceOutsideSendAck;
    }

    public void setLogFilePath(String logFilePath) {
        this.logFilePath = logFilePath;
    }

    /**
     * No range check is done here; the 1 to 5 limit applies only through Builder.maxConnectCount.
     */
    public void setMaxConnectCount(int maxConnectCount) {
        this.maxConnectCount = maxConnectCount;
    }

    public void setScanMode(int scanMode) {
        this.scanMode = scanMode;
    }

    public void setWriter(Writer writer) {
        this.writer = writer;
    }

    /**
     * The SCAN_MODE_* constants equal the platform ScanSettings values, so scanMode is passed on
     * in the form the platform expects; scanMode itself is not checked against them.
     */
    public static class Builder implements Serializable {
        public static final int SCAN_MODE_OPPORTUNISTIC = ScanSettings.SCAN_MODE_OPPORTUNISTIC;
        public static final int SCAN_MODE_LOW_POWER = ScanSettings.SCAN_MODE_LOW_POWER;
        public static final int SCAN_MODE_BALANCED = ScanSettings.SCAN_MODE_BALANCED;
        public static final int SCAN_MODE_LOW_LATENCY = ScanSettings.SCAN_MODE_LOW_LATENCY;

        private String logFilePath;

        private String baseUrl;

        private int maxConnectCount = 5;

        private boolean forceOutsideSendAck = false;

        private int scanMode = SCAN_MODE_LOW_POWER;

        private Writer writer;


        public Builder() {

        }

        /**
         * 最大连接数，只接受1到5
         */
        public Builder maxConnectCount(int maxConnectCount) {
            // Out-of-range values are dropped without error and the earlier value stays:
            // maxConnectCount(0) or maxConnectCount(6) leaves 5, while maxConnectCount(3) stores
            // 3.
            if (maxConnectCount < 1 || maxConnectCount > 5) {
                return this;
            }
            this.maxConnectCount = maxConnectCount;
            return this;
        }


        public Builder forceOutsideSendAck(boolean forceOutsideSendAck) {
            this.forceOutsideSendAck = forceOutsideSendAck;
            return this;
        }

        /**
         * 日志文件存储路径
         */
        public Builder logFilePath(String logFilePath) {
            this.logFilePath = logFilePath;
            return this;
        }

        /**
         * 日志自定义写入
         */
        public Builder logWriter(Writer writer) {
            this.writer = writer;
            return this;
        }

        public Builder scanMode(int scanMode) {
            this.scanMode = scanMode;
            return this;
        }

        public Builder baseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        /**
         * Each call builds a new Config from the builder's current state, so one builder can yield
         * several configs.
         */
        public Config build() {
            return new Config(this);
        }

    }
}
