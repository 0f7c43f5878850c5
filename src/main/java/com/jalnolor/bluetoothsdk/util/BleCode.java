/*
 * Maps numeric result codes to user-facing text. General SDK codes get resource strings in the
 * codes map that init fills. getMessage falls back to the CODE_ERROR text for unlisted codes, and
 * until init runs it returns null. Two switch lookups turn test-device status codes into fixed
 * Chinese strings, with "unknown error" as the default. init also fills the public oTaErrors and
 * oadErrors tables with fixed English texts.
 */
package com.jalnolor.bluetoothsdk.util;

import android.content.Context;

import com.jalnolor.bluetoothsdk.R;

import java.util.HashMap;
import java.util.Map;

public class BleCode {

    /**
     * The OAD codes reuse -1 to -3, the same values as CODE_ERROR, CODE_MAC_ADDRESS_ERROR and
     * CODE_LOCATION_SWITCH_CLOSE, so they can't be told apart by value, and getMessage returns the
     * general texts for them.
     */
    public static final int CODE_DEVICE_OAD_NOT_SUPPORT = -1;
    public static final int CODE_DEVICE_OAD_PARAM_ERROR = -2;
    public static final int CODE_DEVICE_OAD_IMG_FILE_ERROR = -3;
    public static final int CODE_ERROR = -1;
    public static final int CODE_MAC_ADDRESS_ERROR = -2;
    public static final int CODE_LOCATION_SWITCH_CLOSE = -3;
    public static final int CODE_LOST_LOCATION_PERMISSION = -4;
    public static final int CODE_BLE_SWITCH_CLOSE = -5;
    public static final int CODE_COMMAND_NOT_SUPPORT = -6;
    public static final int CODE_DEVICE_DISCONNECT = -7;
    public static final int CODE_DEVICE_COUNT_OVER_LIMIT = -8;// 设备连接数量达到上限
    public static final int CODE_BLE_FAIL = -9;
    public static final int CODE_NET_FAIL = -10;
    public static final int CODE_CARD_EXPIRE = -11;// 试纸卡已过期
    /**
     * Positive, unlike the others; it keys oTaErrors, not codes.
     */
    public static final int CODE_DEVICE_OTA_NOT_POWER = 2;


    private static Map<Integer, String> codes = new HashMap<>();

    /**
     * Example: CODE_DEVICE_COUNT_OVER_LIMIT (-8) and CODE_CARD_EXPIRE (-11) are never put into
     * codes, so both return the unknown-error text.
     */
    public static String getMessage(int code) {
        if (codes.containsKey(code)) {
            return codes.get(code);
        }
        return codes.get(CODE_ERROR);
    }

    /**
     * Only -11 matches a constant above (CODE_CARD_EXPIRE). Code 43 means something different here
     * than in getPaperBoxLDMessage, so the caller must pick the method that matches the device.
     */
    public static String getPaperBoxMessage(int code) {
        String s = "unknown error";
        switch (code) {
            case -11:// 试纸卡过期
                s = "试纸卡已过期";
                break;
            case 23:// 试纸卡校准
                s = "读取校准数据失败";
                break;
            // Four codes share one "no data to sync" message.
            case 162:
            case 172:
            case 712:
            case 722:
                s = "当前不存在需要同步的数据";
                break;
            case 202:
                s = "未检测到T线和C线，如果T线和C线存在，请重新插卡识别";
                break;
            case 203:
                s = "未检测到T线，如果T线存在，请重新插卡识别";
                break;
            case 43:
                s = "检测 ID 长度不符";
                break;
            case 95:
                s = "未设置孵育时间";
                break;
            case 94:
                s = "未设置检测ID";
                break;
            case 93:
                s = "未插卡";
                break;
            case 692:
                s = "试剂卡不存在";
                break;
            case 693:
                s = "测试时间不能为0";
                break;
            case 182:
                s = "不存在需要删除的数据";
                break;
            case 1:
                s = "发送的指令错误";
                break;
            case 2401:
                s = "设备空间不足";
                break;
            case 21:
                s = "选择区域不能为 0";
                break;
            case 22:
                s = "选择区域超出范围";
                break;
            case 703:
                s = "拍照失败";
                break;
            case 1363:
                s = "读取卡信息失败";
                break;
            case 1364:
                s = "卡拔出";
                break;
            case 1365:
                s = "卡拔出并停止了检测";
                break;
            case 1367:
                s = "批次信息错误";
                break;
            case 1366:
                s = "反应时间错误";
                break;
            case -100:
                s = "解析试纸结果错误";
                break;
            default:
                break;
        }
        return s;
    }

    /**
     * 4100 to 4105 are progress states, not errors; any unlisted code, including 0, returns
     * "unknown error".
     */
    public static String getPaperBoxLDMessage(int code) {
        String s = "unknown error";
        switch (code) {
            case 4100:
                s = "准备中";
                break;
            case 4101:
                s = "准备条码";
                break;
            case 4102:
                s = "孵化中";
                break;
            case 4103:
                s = "计算中";
                break;
            case 4104:
                s = "显示项目";
                break;
            case 4105:
                s = "显示结果";
                break;
            case 41:
                s = "自检异常";
                break;
            case 42:
                s = "条码异常";
                break;
            case 43:
                s = "卡拔出";
                break;
            case 44:
                s = "有效期异常";
                break;
            case 45:
                s = "未检测到有效值，请重新测试！";
                break;
        }
        return s;
    }

    //-1:未知错误  -2:获取不到MAC地址  -3：位置服务被关闭  -4 app缺少位置权限 -5：蓝牙关闭
    public static void init(Context context) {
        codes.put(CODE_ERROR, context.getString(R.string.msg_unknow_error));
        codes.put(CODE_MAC_ADDRESS_ERROR, context.getString(R.string.msg_mac_address_error));
        codes.put(CODE_LOCATION_SWITCH_CLOSE, context.getString(R.string.msg_location_off_error));
        codes.put(CODE_LOST_LOCATION_PERMISSION, context.getString(R.string.msg_lost_permission_error));
        codes.put(CODE_BLE_SWITCH_CLOSE, context.getString(R.string.msg_ble_close_error));
        codes.put(CODE_COMMAND_NOT_SUPPORT, context.getString(R.string.msg_command_error));
        codes.put(CODE_DEVICE_DISCONNECT, context.getString(R.string.msg_device_disconnect));
        codes.put(CODE_BLE_FAIL, context.getString(R.string.ble_fail));
        codes.put(CODE_NET_FAIL, context.getString(R.string.net_fail));
        // Keys 0x01 to 0x16 fit in one byte, while 0xffff and 0xfffe (65535 and 65534) lie above
        // that range and cannot collide with them.
        oTaErrors.put(CODE_DEVICE_OTA_NOT_POWER, "Connect the device to the power source, and then start OTA");
        oTaErrors.put(0x03, "Forced exit of SPOTA service.");
        oTaErrors.put(0x04, "Patch Data CRC mismatch.");
        oTaErrors.put(0x05, "Received patch Length not equal to PATCH_LEN characteristic value.");
        oTaErrors.put(0x06, "External Memory Error. Writing to external device failed.");
        oTaErrors.put(0x07, "Internal Memory Error. Not enough internal memory space for patch.");
        oTaErrors.put(0x08, "Invalid memory device.");
        oTaErrors.put(0x09, "Application error.");
        oTaErrors.put(0x01, "SPOTA service started instead of SUOTA.");
        oTaErrors.put(0x11, "Invalid image bank.");
        oTaErrors.put(0x12, "Invalid image header.");
        oTaErrors.put(0x13, "Invalid image size.");
        oTaErrors.put(0x14, "Invalid product header.");
        oTaErrors.put(0x15, "Same Image Error.");
        oTaErrors.put(0x16, "Failed to read from external memory device.");
        oTaErrors.put(0xffff, "Communication error.");
        oTaErrors.put(0xfffe, "The remote device does not support SUOTA.");
        // Keyed by -1 to -3, which equal the CODE_DEVICE_OAD_* constants.
        oadErrors.put(CODE_ERROR, "The remote device does not support OAD.");
        oadErrors.put(CODE_MAC_ADDRESS_ERROR, "Invalid image bank.");
        oadErrors.put(CODE_LOCATION_SWITCH_CLOSE, "Invalid image size.");
    }

    /**
     * Declared below init, but as static fields they are created when the class loads, before init
     * can run.
     */
    public static final HashMap<Integer, String> oTaErrors = new HashMap<>();
    public static final HashMap<Integer, String> oadErrors = new HashMap<>();


}
