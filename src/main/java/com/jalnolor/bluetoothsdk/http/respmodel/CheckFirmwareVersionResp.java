package com.jalnolor.bluetoothsdk.http.respmodel;

import java.io.Serializable;

/**
 * 固件版本检查结果
 */
public class CheckFirmwareVersionResp extends BaseModel {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {
        /**
         * 固件下载地址；A/B 双镜像的设备为 {"A":"...","B":"..."} 形式的 JSON 文本
         */
        private String fileUrl;
        private String version;// 最新固件版本
        private int type;// 升级方式
        private boolean mockData;

        public String getFileUrl() {
            return fileUrl;
        }

        public String getVersion() {
            return version;
        }

        public int getType() {
            return type;
        }

        public boolean isMockData() {
            return mockData;
        }
    }
}
