package com.jalnolor.bluetoothsdk.util;

import java.util.UUID;

/**
 * GATT 服务与特征 UUID。
 * 标准值：CCC 描述符 0x2902、健康体温计服务 0x1809 与温度测量特征 0x2A1C、固件版本特征 0x2A26，
 * 以及 SUOTA 升级服务（0xFEF5 及其特征）。
 * 厂商自定义的服务与特征取下列值，设备端须使用相同的 UUID。
 */
public class BleParam {

    /**
     * 开启通知/指示用的 Client Characteristic Configuration 描述符
     */
    public static final UUID DESC_CCC = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    public static final UUID CLIENT_CONFIG_DESCRIPTOR = DESC_CCC;

    /* 体温计（type 1） */
    public static final String BLE_THERMOMETER_SERVICE_UUID = "00001809-0000-1000-8000-00805f9b34fb";
    public static final String TEMP_CHAR_UUID = "00002a1c-0000-1000-8000-00805f9b34fb";
    public static final String FIRMWAREVERSION_CHAR_UUID = "00002a26-0000-1000-8000-00805f9b34fb";
    public static final String ACK_CHAR_UUID = "0000ffa1-0000-1000-8000-00805f9b34fb";
    public static final String TIME_SYNC_UUID = "0000ffa2-0000-1000-8000-00805f9b34fb";
    public static final String TEMP_UNIT_UUID = "0000ffa3-0000-1000-8000-00805f9b34fb";

    /* 额温枪（type 3），温度特征为 0000FEC8-FEBA-F1F1-99C0-7E0CE07D0C03 */
    public static final String EWQ_THERMOMETER_SERVICE_UUID = "0000FEC7-FEBA-F1F1-99C0-7E0CE07D0C03";
    public static final String EWQ_FMW_VERSION_CHAR_UUID = "0000FEC9-FEBA-F1F1-99C0-7E0CE07D0C03";

    /* 体温计（type 4、5） */
    public static final String AKY_THERMOMETER_SERVICE_UUID = "0000ffb0-0000-1000-8000-00805f9b34fb";
    public static final String AKY_SEND_UUID = "0000ffb1-0000-1000-8000-00805f9b34fb";
    public static final String AKY_RECEIVE_UUID = "0000ffb2-0000-1000-8000-00805f9b34fb";

    /* SUOTA 固件升级（type 4、5） */
    public static final UUID SPOTA_SERVICE_UUID = UUID.fromString("0000fef5-0000-1000-8000-00805f9b34fb");
    public static final UUID SPOTA_MEM_DEV_UUID = UUID.fromString("8082caa8-41a6-4021-91c6-56f9b954cc34");
    public static final UUID SPOTA_GPIO_MAP_UUID = UUID.fromString("724249f0-5ec3-4b5f-8804-42345af08651");
    public static final UUID SPOTA_PATCH_LEN_UUID = UUID.fromString("9d84b9a3-000c-49d8-9183-855b673fda31");
    public static final UUID SPOTA_PATCH_DATA_UUID = UUID.fromString("457871e8-d516-4ca1-9116-57d0b17b9cb2");
    public static final UUID SPOTA_SERV_STATUS_UUID = UUID.fromString("5f78df94-798c-46f5-990a-b3eb6a065c88");

    /* 试纸盒（type 9）升级模式下的写/通知特征，属于服务 39FC2DC8-558F-4548-B663-A60686E5F0C2 */
    public static final UUID PAPER_BOX_OTA_TX_UUID = UUID.fromString("39FC2DC9-558F-4548-B663-A60686E5F0C2");
    public static final UUID PAPER_BOX_OTA_RX_UUID = UUID.fromString("39FC2DCA-558F-4548-B663-A60686E5F0C2");

    /**
     * 不指定地址扫描时的服务过滤：SDK 支持的各类设备的服务
     */
    public static final UUID[] TEMPER_SERVICEUUIDS = new UUID[]{
            UUID.fromString(BLE_THERMOMETER_SERVICE_UUID),
            UUID.fromString(EWQ_THERMOMETER_SERVICE_UUID),
            UUID.fromString(AKY_THERMOMETER_SERVICE_UUID),
            UUID.fromString("00005500-D102-11E1-9B23-00025B00A5A5"),
            UUID.fromString("0000ae30-0000-1000-8000-00805f9b34fb"),
            UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb"),
            UUID.fromString("39FC2DC8-558F-4548-B663-A60686E5F0C2")
    };
}
