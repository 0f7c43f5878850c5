/*
 * Defines the integer codes that name each Bluetooth command. It groups them into per-device
 * Integer arrays that list which codes each device family takes. Nested classes hold constants for
 * thermometer units, result codes and measure modes. The codes are plain ints with no behavior,
 * and the arrays only reference them, so changing a code's value changes every list that holds it.
 * Codes run from -1 to 46 with no gaps, and the ones from 25 up are the paper box commands.
 */
package com.jalnolor.bluetoothsdk;

public class BleCommand {

    public static final int GET_DEVICE_DATA = 6;
    /**
     * GET_DEVICE_DATA (6) and GET_TIME (3) sit above the rest, so declaration order is not numeric
     * order; when adding a code, check every existing value rather than only the last one to keep
     * each code unique.
     */
    public static final int GET_TIME = 3;

    /**
     * 温度计命令类型
     */
    @SuppressWarnings("DeprecatedIsStillUsed")
    @Deprecated
    public static final int SYNC_THERMOMETER_UNIT_C = 0;
    /**
     * Both deprecated unit codes, 0 and 1, are still listed in THERMOMETER3_BLE_COMMAND_LIST, so
     * deleting them breaks that array's initializer.
     */
    @Deprecated
    public static final int SYNC_THERMOMETER_UNIT_F = 1;
    // upload temperator ack
    public static final int SEND_TEMP_ACK = -1;
    /**
     * Every value must stay distinct from every other code, because lists such as
     * PAPER_BOX_BLE_COMMAND_LIST mix codes from both ranges, for example SYNC_TIME 2 next to
     * GET_DEVICE_INFO 25; two commands sharing a value could not be told apart within one list.
     */
    public static final int SYNC_TIME = 2;
    public static final int GET_POWER = 4;
    public static final int GET_FIRMWARE_VERSION = 5;
    public static final int BIND_THERMOMETER = 7;
    public static final int GET_THERMOMETER_UNIT = 8;
    public static final int SET_THERMOMETER_MODE = 9;
    public static final int GET_THERMOMETER_MODE = 10;
    public static final int GET_THERMOMETER_MEASURE_TIME = 11;
    public static final int SET_THERMOMETER_MEASURE_TIME1 = 12;
    public static final int SET_THERMOMETER_MEASURE_TIME2 = 13;
    public static final int CLEAR_THERMOMETER_DATA = 14;
    public static final int GET_DEVICE_HISTORY_DATA = 15;
    /**
     * SEND_HISTORY_DATA_ACK appears only in the two paper box lists, never in a thermometer list.
     */
    public static final int SEND_HISTORY_DATA_ACK = 16;
    // sync thermometer unit
    public static final int SYNC_THERMOMETER_UNIT = 17;
    public static final int THERMOMETER_OTA_UPGRADE = 18;
    public static final int GET_THERMOMETER_OAD_IMG_TYPE = 19;
    public static final int THERMOMETER_OAD_UPGRADE = 20;
    public static final int IFEVER_DEVICE_VERIFY = 21;

    public static final int LJ_DEVICE_NEW_DATA = 22;
    /**
     * 温度计OTA结果
     */
    public static final int THERMOMETER_OTA_UPGRADE_SUCCESS = 23;
    /**
     * The OTA success and fail codes appear only in AKY3_BLE_COMMAND_LIST and
     * AKY4_BLE_COMMAND_LIST.
     */
    public static final int THERMOMETER_OTA_UPGRADE_FAIL = 24;

    /**
     * 纸盒命令类型
     */
    public static final int GET_DEVICE_INFO = 25;
    public static final int SET_MEASURE_RID = 26;
    public static final int SET_MEASURE_UID = 27;
    public static final int SET_MEASURE_TIME = 28;
    public static final int DEVICE_START_TEST = 29;
    public static final int DEVICE_REBOOT = 30;
    public static final int SET_DEVICE_MODE = 31;
    public static final int CLEAR_DEVICE_DATA = 32;
    public static final int DEVICE_INFO_NOTIFY = 33;
    public static final int DEVICE_OFFLINE_TEST = 34;
    public static final int GET_DEVICE_BOX_INFO = 35;
    public static final int GET_DEVICE_BOX_IMAGE = 36;
    public static final int DEVICE_BOX_OTA = 37;
    public static final int GET_DEVICE_BOX_IMAGE_DATA = 38;
    public static final int CLEAR_DEVICE_BOX_IMAGE = 39;
    public static final int SET_DEVICE_BOX_TIMEOUT = 40;
    public static final int DEVICE_BOX_VERSION = 41;
    public static final int SET_DEVICE_BOX_CARD_ID = 42;
    public static final int SET_DEVICE_BOX_CARD_LINE_TEST_MODE = 43;
    public static final int RESET_DEVICE_BOX_CARD_LINE = 44;
    public static final int GET_DEVICE_BOX_CARD_LINE_STATUS = 45;
    public static final int GET_DEVICE_BOX_DATA = 46;

    /**
     * Twelve codes, including both deprecated unit codes and the OAD pair (19, 20) rather than
     * THERMOMETER_OTA_UPGRADE (18); the entries follow no numeric order, so nothing may rely on
     * the array being sorted.
     */
    public static final Integer[] THERMOMETER3_BLE_COMMAND_LIST = new Integer[]{
            SEND_TEMP_ACK,
            SYNC_THERMOMETER_UNIT_C,
            SYNC_THERMOMETER_UNIT_F,
            SYNC_TIME, // 2
            GET_FIRMWARE_VERSION, // 5
            GET_DEVICE_DATA,
            SYNC_THERMOMETER_UNIT,
            GET_POWER,
            GET_THERMOMETER_OAD_IMG_TYPE,
            THERMOMETER_OAD_UPGRADE,
            GET_DEVICE_HISTORY_DATA,
            CLEAR_THERMOMETER_DATA
    };

    /**
     * Holds just two codes, firmware version (5) and device data (6).
     */
    public static final Integer[] EWQ_BLE_COMMAND_LIST = new Integer[]{
            GET_FIRMWARE_VERSION, // 5
            GET_DEVICE_DATA
    };

    /**
     * Eighteen codes; this is the only family list with SET_THERMOMETER_MODE and
     * GET_THERMOMETER_MODE (9 and 10).
     */
    public static final Integer[] AKY3_BLE_COMMAND_LIST = new Integer[]{
            SEND_TEMP_ACK,
            SYNC_TIME, // 2
            GET_TIME,
            GET_FIRMWARE_VERSION, // 5
            GET_DEVICE_DATA,
            SET_THERMOMETER_MODE,
            GET_THERMOMETER_MODE,
            GET_THERMOMETER_MEASURE_TIME,
            SET_THERMOMETER_MEASURE_TIME1,
            SET_THERMOMETER_MEASURE_TIME2,
            CLEAR_THERMOMETER_DATA,
            GET_DEVICE_HISTORY_DATA,
            SYNC_THERMOMETER_UNIT,
            GET_THERMOMETER_UNIT,
            GET_POWER,
            THERMOMETER_OTA_UPGRADE,
            THERMOMETER_OTA_UPGRADE_SUCCESS,
            THERMOMETER_OTA_UPGRADE_FAIL
    };

    /**
     * The same as AKY3_BLE_COMMAND_LIST with the two mode codes 9 and 10 removed, which leaves 16
     * entries in the same order.
     */
    public static final Integer[] AKY4_BLE_COMMAND_LIST = new Integer[]{
            SEND_TEMP_ACK,
            SYNC_TIME, // 2
            GET_TIME,
            GET_FIRMWARE_VERSION, // 5
            GET_DEVICE_DATA,
            GET_THERMOMETER_MEASURE_TIME,
            SET_THERMOMETER_MEASURE_TIME1,
            SET_THERMOMETER_MEASURE_TIME2,
            CLEAR_THERMOMETER_DATA,
            GET_DEVICE_HISTORY_DATA,
            SYNC_THERMOMETER_UNIT,
            GET_THERMOMETER_UNIT,
            GET_POWER,
            THERMOMETER_OTA_UPGRADE,
            THERMOMETER_OTA_UPGRADE_SUCCESS,
            THERMOMETER_OTA_UPGRADE_FAIL
    };

    /**
     * TXY命令类型
     */
    public static final Integer[] LJ_TXY_BLE_COMMAND_LIST = new Integer[]{
            LJ_DEVICE_NEW_DATA,
            GET_FIRMWARE_VERSION,
    };

    /**
     * Holds only GET_FIRMWARE_VERSION; LJ_TXY_BLE_COMMAND_LIST above holds that code plus
     * LJ_DEVICE_NEW_DATA (22).
     */
    public static final Integer[] TXY_BLE_P811_COMMAND_LIST = new Integer[]{
            GET_FIRMWARE_VERSION,
    };

    /**
     * IFEVER命令类型
     */
    public static final Integer[] IFEVER_BLE_COMMAND_LIST = new Integer[]{
            SYNC_TIME,
            GET_FIRMWARE_VERSION,
            GET_DEVICE_DATA,
            GET_POWER,

            IFEVER_DEVICE_VERIFY,
    };


    /**
     * 纸盒命令类型
     */
    public static final Integer[] PAPER_BOX_BLE_COMMAND_LIST = new Integer[]{
            GET_FIRMWARE_VERSION, // 5
            GET_DEVICE_DATA,
            GET_POWER,

            SEND_HISTORY_DATA_ACK,

            GET_DEVICE_INFO,
            SET_MEASURE_RID,
            SET_MEASURE_UID,
            SET_MEASURE_TIME,
            DEVICE_START_TEST,
            DEVICE_REBOOT,
            SET_DEVICE_MODE,
            CLEAR_DEVICE_DATA,

            DEVICE_INFO_NOTIFY,

            DEVICE_OFFLINE_TEST,
            SYNC_TIME,
            GET_TIME,

            GET_DEVICE_BOX_INFO,
            GET_DEVICE_BOX_IMAGE,
            DEVICE_BOX_OTA,
            GET_DEVICE_BOX_IMAGE_DATA,
            CLEAR_DEVICE_BOX_IMAGE,
            SET_DEVICE_BOX_TIMEOUT,
            SET_DEVICE_BOX_CARD_ID,
            SET_DEVICE_BOX_CARD_LINE_TEST_MODE,
            RESET_DEVICE_BOX_CARD_LINE,
            GET_DEVICE_BOX_CARD_LINE_STATUS,

            GET_DEVICE_BOX_DATA
    };


    /**
     * 纸盒命令类型
     */
    public static final Integer[] PAPER_BOX_LD_BLE_COMMAND_LIST = new Integer[]{
            GET_FIRMWARE_VERSION, // 5
            GET_DEVICE_DATA,
            GET_POWER,

            SEND_HISTORY_DATA_ACK,

            GET_DEVICE_INFO,
            DEVICE_REBOOT,
            CLEAR_DEVICE_DATA,

            DEVICE_INFO_NOTIFY,

            SYNC_TIME,

            GET_DEVICE_BOX_INFO,
    };

    /**
     * These are unit values, not command codes: Celsius is 1 here but SYNC_THERMOMETER_UNIT_C is
     * 0, so the two sets must not be mixed.
     */
    public static class ThermometerUnit {
        /**
         * 温度计单位C
         */
        public static final int THERMOMETER_UNIT_C = 0x01;
        /**
         * 温度计单位F
         */
        public static final int THERMOMETER_UNIT_F = 0x02;
    }

    /**
     * RESULT_FAIL is written 0xFFFFFFFF, which as a Java int is -1, the same number as
     * SEND_TEMP_ACK; result codes and command codes are separate number spaces.
     */
    public static class ResultCode {
        /**
         * 失败
         */
        public static final int RESULT_FAIL = 0xFFFFFFFF;
        /**
         * 成功
         */
        public static final int RESULT_OK = 0x00;
        public static final int RESULT_START = 0x01;

        public static final int RESULT_OTA_INIT = 0x0A;
        public static final int RESULT_OTA_START = 0x0B;
        public static final int RESULT_OTA_PROGRESS = 0x0C;
        public static final int RESULT_OTA_FAIL = 0x0D;
        public static final int RESULT_OTA_END = 0x0E;

        /**
         * OAD codes run 0x15 to 0x18 (21 to 24) and OTA codes run 0x0A to 0x0E (10 to 14). FAIL
         * comes before END for OTA (0x0D, 0x0E) but after END for OAD (0x17, 0x18), so a range or
         * ordering check cannot treat the two groups alike.
         */
        public static final int RESULT_OAD_START = 0x15;
        public static final int RESULT_OAD_PROGRESS = 0x16;
        public static final int RESULT_OAD_END = 0x17;
        public static final int RESULT_OAD_FAIL = 0x18;
    }

    /**
     * Mode values start at 1 while MODE_NAME is indexed from 0 in the same order, so the name for
     * mode m sits at MODE_NAME[m - 1]. For example, ARMPIT 3 maps to index 2,
     * R.string.mode_armpit; indexing by the raw value would shift every name and overrun the
     * three-entry array for ARMPIT.
     */
    public static class MeasureMode {
        // 预测模式
        public static final int PREDICTION = 0x01;
        // 口腔模式
        public static final int ORAL_CAVITY = 0x02;
        // 腋下模式
        public static final int ARMPIT = 0x03;

        /**
         * 测量模式名称资源数组
         */
        public static final int[] MODE_NAME = {
                R.string.mode_prediction, R.string.mode_oral_cavity, R.string.mode_armpit
        };
    }

}
