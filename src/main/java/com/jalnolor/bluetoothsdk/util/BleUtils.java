/*
 * Encodes command frames for several thermometer and box devices, writes them to a GATT
 * characteristic, and decodes the devices' reply frames into temperatures, timestamps, battery
 * levels and version strings. Sending follows one pattern: stage bytes on the characteristic with
 * setValue, then call writeCharacteristic (or readCharacteristic). History temperature syncing
 * shares static state across calls. requestTemp or reset clears the counters. The frame parsers
 * append Data records to validTempList and advance receiveTempNum against the device-announced
 * tempRecordNum, and isSyncHistoryData tells the caller whether to keep requesting. getRecTemps
 * drains the records and moves the count into waitAckNum, which handleACKCharResponse reads once
 * and then clears.
 */
package com.jalnolor.bluetoothsdk.util;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import com.google.gson.Gson;
import com.jalnolor.bluetoothsdk.ReceiveCallback;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;
import java.util.UUID;

/**
 * All members are static, so every connection in the process shares one set of history counters,
 * one record list and one temperature-unit flag.
 */
public class BleUtils {

    /**
     * Count of history records taken in since the last reset. The parsers raise it, and
     * getRecTemps, requestTemp, reset and a version-2/3 "current temperature" frame set it back to
     * zero. handleACKCharResponse returns whether it is zero.
     */
    public static int receiveTempNum = 0; // 已接受历史温度条数
    /**
     * Holds the record count that getRecTemps handed out. While it is non-zero, the "device has no
     * temperature" branches of handleACKCharResponse are skipped; every call to that method resets
     * it to zero.
     */
    private static int waitAckNum = 0; //等待应答历史结果
    /**
     * Total number of records the device says it will send. It is overwritten by each frame in
     * isAkyTempRecComplete and isTempRecComplete, and by the header frame in
     * parseIFeverTempRecData.
     */
    private static int tempRecordNum = 0; // 历史温度条数
    /**
     * Buffer of decoded records waiting to be collected. reset replaces it with a new list,
     * requestTemp and getRecTemps clear it, and getNewRecTemp only peeks at it.
     */
    private static List<Data> validTempList = new ArrayList<>(); //有效历史温度数据集合

    /**
     * Remembers the unit last passed to getBLETempUnit or getAkyBLETempUnit. handleACKCharResponse
     * compares a version-2 unit reply against the code for this flag and flips the flag when they
     * differ.
     */
    private static boolean IS_TEMP_UNIT_C = true; //2, 3代设备温度单位(摄氏度/华氏度)
    /**
     * Client characteristic configuration descriptor that the notification and indication helpers
     * write to.
     */
    private final static UUID DESC_CCC = BleParam.DESC_CCC;

    /**
     * One timestamped reading. Its fields are mutable, so getRecTemps and getNewRecTemp return new
     * Data objects built from the list entries instead of handing out the entries themselves.
     */
    public static class Data {

        private String dateTime;
        private Double data;

        public Data(String dateTime, Double data) {
            this.dateTime = dateTime;
            this.data = data;
        }

        public Double getData() {
            return data;
        }

        public String getDateTime() {
            return dateTime;
        }

        public void setData(Double data) {
            this.data = data;
        }

        public void setDateTime(String dateTime) {
            this.dateTime = dateTime;
        }
    }


    //byte转int
    public static int bytesToInt(byte b) {
        // Masks off sign extension, so (byte) 0xFE, which is -2, returns 254.
        return b & 0xFF;
    }

    /**
     * 字节数组转为以空格分隔的16进制字符串
     *
     * @param bytes 字节数组
     * @return 转换的字符串数据
     */
    public static String byte2hex(byte[] bytes) {
        // Gives two uppercase hex digits plus a space for each byte, trailing space included:
        // {0x0A, 0xFF} gives "0A FF ". A null or empty array gives "".
        StringBuilder sb = new StringBuilder();
        String tmp = null;
        for (int i = 0; bytes != null && i < bytes.length; i++) {
            // 将每个字节与0xFF进行与运算，然后转化为10进制，然后借助于Integer再转化为16进制
            tmp = Integer.toHexString(0xFF & bytes[i]);
            if (tmp.length() == 1) {// 每个字节8为，转为16进制标志，2个16进制位
                tmp = "0" + tmp;
            }
            sb.append((tmp + " ").toUpperCase());
        }
        return sb.toString();

    }

    /**
     * 字节数组转为16进制字符串
     *
     * @param bytes 字节数组
     * @return 转换的字符串数据
     */
    public static String byte2hexResult(Byte[] bytes) {
        // Same digits as byte2hex but without separators, so {0x0A, 0xFF} gives "0AFF". Each Byte
        // is unboxed for the mask, so a null element throws NullPointerException.
        StringBuilder sb = new StringBuilder();
        String tmp = null;
        for (int i = 0; bytes != null && i < bytes.length; i++) {
            // 将每个字节与0xFF进行与运算，然后转化为10进制，然后借助于Integer再转化为16进制
            tmp = Integer.toHexString(0xFF & bytes[i]);
            if (tmp.length() == 1) {// 每个字节8为，转为16进制标志，2个16进制位
                tmp = "0" + tmp;
            }
            sb.append((tmp + "").toUpperCase());
        }
        return sb.toString();

    }


    /**
     * 将16进制的字符串转换成byte数组
     *
     * @param hex 字符串
     * @return 转换的字节数据
     */
    public static byte[] hexStringToByte(String hex) {
        // Reads two characters per byte, high nibble first: "1A2B" gives {0x1A, 0x2B}. An odd
        // final character is dropped because len rounds down. Letters must be uppercase to be
        // found in toByte's table.
        int len = (hex.length() / 2);
        byte[] result = new byte[len];
        char[] achar = hex.toCharArray();
        for (int i = 0; i < len; i++) {
            int pos = i * 2;
            result[i] = (byte) (toByte(achar[pos]) << 4 | toByte(achar[pos + 1]));
        }
        return result;
    }


    /**
     * Position of c in the uppercase hex table, 0 to 15 for a digit that is found.
     */
    private static int toByte(char c) {
        return (byte) "0123456789ABCDEF".indexOf(c);
    }


    /**
     * Big-endian: the first byte lands in the highest position. {0x01, 0x02} with size 2 gives
     * 0x0102 = 258. With size 1 it is an unsigned single-byte read, which is how the box parsers
     * use it.
     */
    public static int bytesToInt(byte[] bytes, int offset, int size) {
        int Value = 0;
        for (int i = 0; i < size; i++) {
            int n = (bytes[offset + i] & 0xFF) << (8 * (size - i - 1));
            Value = Value | n;
        }
        return Value;
    }


    /**
     * Boxed-array twin of the big-endian reader. It is used by getPaperBoxDataTimeResult, whose
     * input arrives as Byte[].
     */
    public static int bytesToInt(Byte[] bytes, int offset, int size) {
        int Value = 0;
        for (int i = 0; i < size; i++) {
            int n = (bytes[offset + i] & 0xFF) << (8 * (size - i - 1));
            Value = Value | n;
        }
        return Value;
    }

    /**
     * Little-endian over four bytes, the opposite order to the sized readers: {0x78, 0x56, 0x34,
     * 0x12} gives 0x12345678. getTime relies on this order.
     */
    public static int bytesToInt(byte[] bytes, int offset) {
        int b0 = bytes[offset] & 0xFF;
        int b1 = bytes[offset + 1] & 0xFF;
        int b2 = bytes[offset + 2] & 0xFF;
        int b3 = bytes[offset + 3] & 0xFF;
        int value = (b3 << 24) | (b2 << 16) | (b1 << 8) | b0;
        return value;
    }


    /**
     * Big-endian like bytesToInt. Masking with 0xffL makes each shift happen in long arithmetic,
     * so up to eight bytes fit.
     */
    public static long bytesToLong(Byte[] arr, int startIndex, int size) {
        long temp = 0L;
        for (int i = 0; i < size; i++) {
            temp |= (arr[startIndex + i] & 0xffL) << (long) (8 * ((size - i - 1)));//翻转所以要-1
        }
        return temp;
    }

    /**
     * Same big-endian order as the Byte[] variant, for primitive arrays.
     */
    public static long bytesToLong(byte[] arr, int startIndex, int size) {
        long temp = 0L;
        for (int i = 0; i < size; i++) {
            temp |= (arr[startIndex + i] & 0xff) << (8 * (size - i - 1));//翻转所以要-1
        }
        return temp;
    }

    /**
     * 字节数组转为16进制字符串.
     */
    public static String byteArrayToHexStr(byte[] data) {
        // Unlike byte2hex, a null input gives null here rather than an empty string.
        if (data == null) {
            return null;
        }
        final char[] DIGITS_LOWER = {'0', '1', '2', '3', '4', '5',
                '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        int l = data.length;
        // Two characters per byte and no separators. The high nibble is masked with 0xF0 and
        // shifted with >>> so a negative byte still indexes 0 to 15: 0xAB gives 'A' then 'B'.
        char[] out = new char[l << 1];
        for (int i = 0, j = 0; i < l; i++) {
            out[j++] = DIGITS_LOWER[(0xF0 & data[i]) >>> 4];
            out[j++] = DIGITS_LOWER[0x0F & data[i]];
        }
        return new String(out);
    }

    public static byte[] int2byte(byte data1, int data) {
        return new byte[]{};
    }

    /**
     * Sets IS_TEMP_UNIT_C as a side effect, then returns the unit code for the generation. Version
     * 2 gives 0x21 or 0x2C, version 3 gives 1 or 2, and any other version gives 0.
     */
    private static int getBLETempUnit(int version,boolean isC) {
        IS_TEMP_UNIT_C = isC;

        if (version == 2) {
            return isC ? 0x21 : 0x2C;
        } else if (version == 3) {
            return isC ? 1 : 2;
        }

        return 0;
    }

    /**
     * 同步用户温度单位 成功/失败
     *
     * @param val
     * @return
     */
    public static boolean syncAkyUnitSuccess(byte[] val) {
        // Success means byte 4 equals 1. A null frame is false, and a frame shorter than five
        // bytes throws.
        boolean ret = false;
        if (val != null
                && val[4] == 1) {
            ret = true;
        }
        return ret;
    }

    /**
     * Same test as syncAkyUnitSuccess but on byte 3.
     */
    public static boolean syncAkyDataSuccess(byte[] val) {
        boolean ret = false;
        if (val != null && val[3] == 1) {
            ret = true;
        }
        return ret;
    }


    /**
     * 检查同步温度单位结果, 成功/失败
     *
     * @param val
     * @return
     */
    public static boolean syncTempUnitSucc(byte[] val) {
        // Reads byte 3 just like syncAkyDataSuccess; null yields false.
        boolean ret = false;
        if (val != null && val[3] == 1) {
            ret = true;
        }
        return ret;
    }


    /**
     * Only generations 2 and 3 get a write. Every other version is only logged, and isC is only
     * logged as well.
     */
    public static void syncTempUnit(int version, BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, boolean isC) {
        if (version == 2) {
            LogUtils.i("" + isC);
            byte[] syncCommand;
            syncCommand = new byte[]{};
            characteristic.setValue(syncCommand);
            gatt.writeCharacteristic(characteristic);
        } else if (version == 3) {
            LogUtils.i("" + isC);
            byte[] syncCommand;
            syncCommand = new byte[]{};
            characteristic.setValue(syncCommand);
            gatt.writeCharacteristic(characteristic);
        } else {
            //为一代设备, 无需设置温度单位.
            LogUtils.i("为一代设备，无需设置温度单位!");
        }
    }


    /**
     * 根据不同的蓝牙主设备调用不同的同步接口
     *
     * @param version        蓝牙主设备代号
     * @param gatt           gatt服务对象
     * @param characteristic characteristic
     */
    public static void syncTime(int version, BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        // Formats the local time as "yyyy-MM-dd HH:mm:ss" and slices fixed character positions.
        // Characters 2–3 give the two-digit year, and the month text "07" parses to 7. Seconds are
        // not sent.
        long currentTimeMillis = System.currentTimeMillis();
        Date date = new Date(currentTimeMillis);
        String dd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
        int year = Integer.parseInt(dd.subSequence(2, 4) + "");
        int month = Integer.parseInt(dd.subSequence(5, 7) + "");
        int day = Integer.parseInt(dd.subSequence(8, 10) + "");
        int hour = Integer.parseInt(dd.subSequence(11, 13) + "");
        int minute = Integer.parseInt(dd.subSequence(14, 16) + "");

        // Generation 2 counts month and day from zero, so a month of 7 is sent as 6.
        // isTempRecComplete adds the one back when it reads frames from that generation.
        if (version == 2) {
            month -= 1;
            day -= 1;
        }
        LogUtils.d("sync time! syncTime year = " + year + ", month:" + month + ", day: " + day + ", hour:" + hour + ", minute: " + minute);
        // Each field is a single byte between the 0x5a and 0xfa framing bytes. Only the third byte
        // differs: 0x05 for version 1, 0x06 otherwise.
        byte[] syncCommand = new byte[]{0x5a, 0x03, 0x06, (byte) year, (byte) month, (byte) day, (byte) hour, (byte) minute, (byte) 0xfa};
        if (version == 1) {
            syncCommand = new byte[]{0x5a, 0x03, 0x05, (byte) year, (byte) month, (byte) day, (byte) hour, (byte) minute, (byte) 0xfa};
        }
        characteristic.setValue(syncCommand);
        gatt.writeCharacteristic(characteristic);
    }

    public static void sendAkyHTempACK(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        byte[] getHisTemp = new byte[]{};

        characteristic.setValue(getHisTemp);
        gatt.writeCharacteristic(characteristic);
    }

    /**
     * Unlike syncTime, this takes the four-digit year, sends it as an offset from 1970 (a year of
     * 1970 + 50 sends 50), and puts seconds in the last byte instead of 0xfa.
     */
    public static void syncAkyTime(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        long currentTimeMillis = System.currentTimeMillis();
        Date date = new Date(currentTimeMillis);
        String dd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
        int year = Integer.parseInt(dd.subSequence(0, 4) + "");
        int month = Integer.parseInt(dd.subSequence(5, 7) + "");
        int day = Integer.parseInt(dd.subSequence(8, 10) + "");
        int hour = Integer.parseInt(dd.subSequence(11, 13) + "");
        int minute = Integer.parseInt(dd.subSequence(14, 16) + "");
        int second = Integer.parseInt(dd.subSequence(17, 19) + "");

        LogUtils.d("sync time! syncTime year = " + year + ", month:" + month + ", day: " + day + ", hour:" + hour + ", minute: " + minute + "" + second);
        byte[] syncCommand = new byte[]{0x5a, 0x03, 0x06, (byte) (year - 1970), (byte) month, (byte) day, (byte) hour, (byte) minute, (byte) second};

        characteristic.setValue(syncCommand);
        gatt.writeCharacteristic(characteristic);
    }

    /**
     * Like the other senders here, this only stages bytes and starts an asynchronous write. The
     * boolean from writeCharacteristic is ignored, and the result arrives through the app's
     * BluetoothGattCallback.
     */
    public static void getAkyTime(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        byte[] syncCommand = new byte[]{};

        characteristic.setValue(syncCommand);
        gatt.writeCharacteristic(characteristic);
    }

    public static void requestAkyBind(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        byte[] syncCommand = new byte[]{};

        characteristic.setValue(syncCommand);
        gatt.writeCharacteristic(characteristic);
    }


    public static void requestAkyPower(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        byte[] syncCommand = new byte[]{};

        characteristic.setValue(syncCommand);
        gatt.writeCharacteristic(characteristic);
    }

    /**
     * Battery level is the unsigned value of byte 3.
     */
    public static int getAkyBatteryVolume(byte[] val) {
        int data = getCharValue(val, 3);
        LogUtils.d("Electricity value:" + data);
        return data;
    }

    /**
     * The temperature is a little-endian 16-bit count of hundredths in bytes 4–5. Byte 4 = 0x16
     * and byte 5 = 0x09 give 0x0916 = 2326, so 23.26.
     */
    public static ArrayList<Data> getAkyOnlineTemp(byte[] val) {
        int year = 0;
        int month = 0;
        int day = 0;
        int hour = 0;
        int minute = 0;
        int second = 0;
        double temp1 = (double) (getCharValue(val, 5) * 256 + (getCharValue(val, 4))) / 100;
        double temp = temp1;

        // Two byte pairs override the computed value: 0x81,0x00 becomes 999.0 and 0x82,0x00
        // becomes 0. Any other pair keeps the decoded value.
        if ((getCharValue(val, 4) == 0x81) && (getCharValue(val, 5) == 0)) {
            LogUtils.d("temp==high");
            temp = 999.0;
        } else if ((getCharValue(val, 4) == 0x82) && (getCharValue(val, 5) == 0)) {
            LogUtils.d("");
            temp = 0;

        }

        // The time fields need at least 16 bytes. Bytes 8–9 are a little-endian year offset added
        // to 1970, and bytes 10–14 are month (1–12), day, hour, minute and second. A shorter frame
        // leaves every field at zero and is only logged.
        if (val.length >= 16) {
            year = getCharValue(val, 9) * 256 + getCharValue(val, 8) + 1970;
            month = getCharValue(val, 10);//0x1 ~0xc
            day = getCharValue(val, 11);
            hour = getCharValue(val, 12);
            minute = getCharValue(val, 13);
            second = getCharValue(val, 14);
        } else {
            LogUtils.e("The receive error online data");
        }

        //12.01 12:12:12  temp:23.26
        LogUtils.d("time:" + year + "-" + month + "-" + day + " " + hour + ":" + minute + ":" + second + "  temp:" + temp);

        // The Calendar starts at the current instant and all fields except milliseconds are
        // overwritten. Month is made zero-based here. Because Calendar is lenient, a month of 0
        // from a short frame becomes -1 and rolls back into the previous year.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, second);

        String date = DateUtil.getSimpleDateMeasure(calendar.getTime());

        ArrayList<Data> tempData = new ArrayList<>();
        tempData.add(new Data(date, temp));
        // Set rather than incremented, so an online reading always counts as exactly one received
        // record.
        receiveTempNum = 1;

        return tempData;
    }

    /**
     * Same time layout as getAkyOnlineTemp but without the length check, so the frame must reach
     * byte 14. A month or day of 0 is replaced with 1, which gives a real calendar date when the
     * device clock is blank.
     */
    public static String getAkyTimeResult(byte[] val) {
        int year = 0;
        int month = 0;
        int day = 0;
        int hour = 0;
        int minute = 0;
        int second = 0;

        year = getCharValue(val, 9) * 256 + getCharValue(val, 8) + 1970;
        month = getCharValue(val, 10);//0x1 ~0xc
        day = getCharValue(val, 11);
        hour = getCharValue(val, 12);
        minute = getCharValue(val, 13);
        second = getCharValue(val, 14);
        if (month == 0) {
            month = 1;
        }
        if (day == 0) {
            day = 1;
        }
        //12.01 12:12:12  temp:23.26
        LogUtils.d("time:" + year + "-" + month + "-" + day + " " + hour + ":" + minute + ":" + second);

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, second);

        String date = DateUtil.getSimpleDateMeasure(calendar.getTime());
        return date;
    }

    /**
     * Decodes one history frame with the same temperature and time layout as getAkyOnlineTemp.
     * Byte 6 is a flag (1 marks the final record) and byte 7 is the total, which overwrites
     * tempRecordNum every frame. Both branches add the record and increment receiveTempNum; the
     * method returns the flag.
     */
    public static int isAkyTempRecComplete(byte[] val) {
        int year = 0;
        int month = 0;
        int day = 0;
        int hour = 0;
        int minute = 0;
        int second = 0;
        double temp1 = (double) (getCharValue(val, 5) * 256 + (getCharValue(val, 4))) / 100;
        double temp = temp1;
        int flag = getCharValue(val, 6);
        int total = getCharValue(val, 7);
        tempRecordNum = total;
        if (val.length >= 16) {
            year = getCharValue(val, 9) * 256 + getCharValue(val, 8) + 1970;
            month = getCharValue(val, 10);//0x1 ~0xc
            day = getCharValue(val, 11);
            hour = getCharValue(val, 12);
            minute = getCharValue(val, 13);
            second = getCharValue(val, 14);
        } else {
            LogUtils.e("The receive error history data");
        }

        LogUtils.d("time:" + year + "-" + month + "-" + day + " " + hour + ":" + minute + ":" + second + "  temp:" + temp + "" + flag + "  num:" + total);

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, second);

        String date = DateUtil.getSimpleDateMeasure(calendar.getTime());
        validTempList.add(new Data(date, temp));
        if (flag == 1) {//最后一条数据.
            LogUtils.d("Deal with last temperature!");
            receiveTempNum++;
            return flag;
        } else {
            receiveTempNum++;
            LogUtils.d("Deal with non-last temperature!");
            return flag;
        }
    }

    /**
     * 获取要发送到APP端的历史温度数据.
     *
     * @return Data集合
     */
    public static ArrayList<Data> getRecTemps() {
        // Copies the buffer, then hands the count to waitAckNum before zeroing receiveTempNum;
        // swapping those two lines would always hand over 0. An empty buffer returns an empty list
        // and sets waitAckNum to 0.
        ArrayList<Data> recTemps = new ArrayList<>();
        for (int i = 0; i < validTempList.size(); i++) {
            recTemps.add(new Data(validTempList.get(i).dateTime, validTempList.get(i).data));
        }
        waitAckNum = receiveTempNum;
        receiveTempNum = 0;
        validTempList.clear();
        return recTemps;
    }

    /**
     * 获取设备发过来的最新的历史温度数据.
     *
     * @return
     */
    public static Data getNewRecTemp() {
        // Returns a copy of the newest record without consuming it, or null when nothing is
        // buffered.
        if (validTempList == null || validTempList.isEmpty()) {
            return null;
        }

        return new Data(validTempList.get(validTempList.size() - 1).dateTime, validTempList.get(validTempList.size() - 1).data);
    }

    /**
     * Version 1 takes the temperature from the packed ver2Val. Other versions read it from bytes
     * 3–4 (integer part, then hundredths), so 0x24, 0x5D gives 36 + 93/100 = 36.93. The date and
     * time come from bytes 5–10 and the total from byte 11. The return value is false only while
     * more frames are expected.
     */
    public static boolean isTempRecComplete(int version, byte[] val, int ver2Val) {
        int year = 0;
        int month = 0;
        int day = 0;
        int hour = 0;
        int minute = 0;
        double temp = 0.00d;
        int total = 1;
        if (version == 1) {
            temp = getCharTempValue(ver2Val);
        } else {
            temp = getCharTempValue(val);
        }
        year = getCharYearValue(val);
        month = getCharMonthValue(val);//0x1 ~0xc
        day = getCharDayValue(val);
        hour = getCharHourValue(val);
        minute = getCharMinValue(val);
        total = getCharTotalNumValue(val);
        // Generation 2 sends month and day zero-based, so both are incremented: a raw month of 6
        // becomes 7. Version 1 frames always count as a total of 1.
        if (version == 2) {
            month++;//0x1 ~0xc
            day++;
        } else if (version == 1) {
            total = 1;
        }

        tempRecordNum = total;

        LogUtils.d("time:" + year + "-" + month + "-" + day + " " + hour + ":" + minute + "  temp:" + temp + "  num:" + total + "" + (receiveTempNum + 1));//7.19 10:36  temp:36.93

        // This check runs after the generation-2 increment. A match replaces the record with
        // 1970-01-01 00:00 and temperature 0, and the record is still stored.
        if ((year == 2255) && (month == 255) && (day == 255)) {//两代关机前发关机值给APP端
            year = 1970;
            temp = 0;
            month = 1;
            day = 1;
            hour = 0;
            minute = 0;
        }


        // The state byte decides how the record is counted. 0x06 is a current reading: it zeroes
        // the count and returns true. 0x16 means more frames follow: it counts the record and
        // returns false. 0x26 marks the last frame: it counts the record and returns true. Any
        // other value returns true without counting. The record is appended in every case.
        byte state = val[0];

        String temp1 = "0.00";
        DecimalFormat decimalFormat = new DecimalFormat(temp1);
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        // These frames carry no seconds, so the second is pinned to 0 so that it does not inherit
        // the current time's seconds.
        calendar.set(Calendar.SECOND, 0);

        String date = DateUtil.getSimpleDateMeasure(calendar.getTime());
        validTempList.add(new Data(date, temp));
        if (state == 0x06) {
            LogUtils.d("Deal with current temperature!");
            receiveTempNum = 0; //收到一个当前温度. 已接收历史温度条数清零.
            return true;
        }
        if (state == 0x16) {
            receiveTempNum++;
            LogUtils.d("Deal with non-last temperature!");
            return false;
        }

        if (state == 0x26) {
            LogUtils.d("Deal with last temperature!");
            receiveTempNum++;
        }

        return true;
    }

    /**
     * Two frame kinds are handled. A header has four zero leading bytes and carries the total in
     * bytes 4–5; it resets the count and returns -1 for an empty total, else 0. A data frame has
     * little-endian epoch seconds in bytes 0–3 and tenths in bytes 4–5. It returns 1 while more
     * frames are due and 2 once the total is reached; a frame arriving after that is not stored.
     */
    public static int parseIFeverTempRecData(byte[] val) {
        if (((int) val[0] == 0) && ((int) val[1] == 0) && ((int) val[2] == 0) && ((int) val[3] == 0)) {
            receiveTempNum = 0;
            // getShort is signed, so a total with the high bit set comes out negative. In that
            // case neither the zero test nor the 48 test matches, the header returns 0, and every
            // later data frame returns 2.
            tempRecordNum = getShort(val, 4);
            LogUtils.e("", "his[4]" + val[4] + ",his[5]" + val[5] + "" + tempRecordNum);
            if (tempRecordNum == 0) {
                return -1;
            } else if (tempRecordNum > 48) {
                // A large total only produces a log line; processing goes on as normal.
                LogUtils.d("showToast time:" + tempRecordNum / 60);
            }
            return receiveTempNum;
        }

        LogUtils.d("" + tempRecordNum + " ");

        if (receiveTempNum < tempRecordNum) {
            receiveTempNum++;
            LogUtils.d("" + val[0] + ",his[1] " + val[1] + ",his[2] " + val[2] + ",his[3] " + val[3] + " ");

            double temp;
            // The value is in tenths: 0x6D, 0x01 gives 0x016D = 365, so 36.5.
            temp = (double) (getShort(val, 4)) / 10;

            long timeStamp;
            timeStamp = getTime(val);//seconds arrived since '70
            Date date1 = new Date(timeStamp * 1000);
            final String realDate = DateUtil.getSimpleDateMeasure(date1);
            validTempList.add(new Data(realDate, temp));

            // tempTime only feeds the log line below; the stored record uses timeStamp directly.
            long tempTime = DateUtil.getStringToDate("") + timeStamp; //iFever 时间偏移时间间隔.
            Date date = new Date(tempTime * 1000);
            LogUtils.d("" + temp + "  timeStamp:" + DateUtil.getSimpleDateMeasure(date));
            if ((receiveTempNum >= tempRecordNum) && (tempRecordNum != 0)) {
                return 2;
            }

            return 1;
        }

        return 2;

    }

    /**
     * Record total in byte 11, unsigned.
     */
    public static int getCharTotalNumValue(byte[] val) {
        return val[11] & 0xff;
    }

    /**
     * Byte 3 is the whole part and byte 4 is added as hundredths, so 0x24, 0x5D gives 36.93. A
     * byte 4 above 99 adds one degree or more.
     */
    private static double getCharTempValue(byte[] val) {
        return (double) ((val[3]) & 0xff) + (double) ((val[4]) & 0xff) / 100.00d;
    }

    /**
     * The top byte is a signed power-of-ten exponent and the low 24 bits are an unsigned mantissa.
     * 0xFE000E6D gives exponent -2 and mantissa 3693, so 36.93. The value 8388607 is logged as
     * invalid but is still converted and returned.
     */
    private static double getCharTempValue(int vall) {
        // 高8位为10的指数, 低24位为数值
        byte exponent = (byte) (vall >> 24);
        int mantissa = vall & 0xffffff;
        if (vall == 8388607)
            LogUtils.e("收到无效体温数据.");

        double scale = Math.pow(10, exponent);
        double num = mantissa * scale;
        return num;
    }

    /**
     * The low byte is masked but the high byte is not, so a high byte of 0x80 or more adds a
     * negative amount. Bytes 0x34, 0x01 give 52 + 256 = 308.
     */
    private static int getCharYearValue(byte[] val) {
        return (val[5] & 0xff) + val[6] * 256;
    }

    private static int getCharMonthValue(byte[] val) {
        return val[7] & 0xff;
    }

    private static int getCharDayValue(byte[] val) {
        return val[8] & 0xff;
    }

    /**
     * Minute is byte 10 and hour is byte 9, one position before it.
     */
    private static int getCharMinValue(byte[] val) {
        return val[10] & 0xff;
    }

    private static int getCharHourValue(byte[] val) {
        return val[9] & 0xff;
    }

    /**
     * Unsigned read of one byte, with no bounds check; an index past the end throws
     * ArrayIndexOutOfBoundsException.
     */
    public static int getCharValue(byte[] val, int index) {
        return val[index] & 0xff;
    }


    /**
     * Dispatches an acknowledgement frame by generation and reports through the callback using
     * code 4 for battery, code 17 for the unit result, or an empty list when there is no history.
     * Whatever happens, including a null frame or an unknown version, it clears waitAckNum and
     * returns whether receiveTempNum is zero.
     */
    public static boolean handleACKCharResponse(int version, byte[] val, ReceiveCallback callback) {
        if (val != null) {
            int battery;
            LogUtils.d("handleACKCharResponse: val = " + printCharacteristicValue(val));
            if (version == 2) {
                // Generation 2 keeps the reply type in byte 3 and its value in byte 4.
                if (val[3] == 0x08) {
                    LogUtils.d("Received the 2-generation device power response, processing power data...!");
                    battery = val[4] & 0xff;//该字节表示对应的电量值，例如：0x7D 表示 125% 电量 0x5F 表示 95% 电量 0x00 表示 0% 电量.
                    LogUtils.d("Battery value:"+battery);

                    if(null != callback) {
                        callback.onReceiveCommandData(4, 0, "" + battery);
                    }
                } else if ((val[3] == 0x0a) && (val[4] == 0x01) && (waitAckNum == 0)) {
                    LogUtils.d("The 2-generation thermometer does not have any temperature...");
                    if(null != callback) {
                        callback.onReceiveData(new ArrayList<>());
                    }
                } else if (val[3] == 0x09) {
                    //2代设置温度单位应答.
                    if(val[4] == getBLETempUnit(2, IS_TEMP_UNIT_C)){
                        LogUtils.i("");
                        //回调APP. 同步成功.
                        if(null != callback) {
                            callback.onReceiveCommandData(17, 0, "");
                        }
                    }else{
                        LogUtils.i("");
                        // On a mismatch the flag is flipped, so the next comparison expects the
                        // other unit's code.
                        IS_TEMP_UNIT_C = !IS_TEMP_UNIT_C;
                        //回调APP. 同步失败.
                        if(null != callback) {
                            callback.onReceiveCommandData(17, -1, "");
                        }
                    }
                }
            } else if (version == 3) {
                // The (byte) cast is needed because val[4] is signed: the int 0xFE (254) would
                // never equal the byte -2.
                if (val[4] == (byte) 0xFE) {
                    LogUtils.d("Received the 3-generation device power response, processing power data...!");
                    battery = getBatteryVolume(val);
                    LogUtils.d("Battery value:"+battery);
                    if(null != callback) {
                        callback.onReceiveCommandData(4, 0, "" + battery);
                    }
                } else if ((val[4] == (byte) 0xF2) && (waitAckNum == 0)) {//历史温度数据.
                    LogUtils.d("The 3-generation thermometer does not have any temperature...");
                    if(null != callback) {
                        callback.onReceiveData(new ArrayList<>());
                    }
                } else if((val[3] == 0x02) && (val[4] == (byte) 0xF2)){
                    LogUtils.d("The third-generation thermometer failed to send historical temperature...");
                } else if (((val[3] == 0x01) || (val[3] == 0x03) || (val[3] == 0x04)) && (val[4] == (byte) 0xF2)){
                    LogUtils.d("The third-generation thermometer successfully sends historical temperature...");
                }
            }
        } else {
            LogUtils.d("handleACKCharResponse: val is NULL!");
        }
        // Cleared after every acknowledgement, so only the first acknowledgement after getRecTemps
        // sees the handed-over count.
        waitAckNum = 0;
        return receiveTempNum == 0;
    }

    public static void sendGetAkyMeasureTime(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        byte[] data = new byte[]{};

        characteristic.setValue(data);
        gatt.writeCharacteristic(characteristic);
    }


    public static void sendClearAkyData(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        byte[] data = {};

        characteristic.setValue(data);
        gatt.writeCharacteristic(characteristic);
    }

    public static void sendClearData(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        byte[] data = {};

        characteristic.setValue(data);
        gatt.writeCharacteristic(characteristic);
    }


    public static void sendAkyOtaUpgradeTime(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int time) {
        characteristic.setValue(new byte[]{});
        gatt.writeCharacteristic(characteristic);
    }

    public static void sendAkyOtaSuccess(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        //send ota status
        characteristic.setValue(new byte[]{});
        gatt.writeCharacteristic(characteristic);
    }

    public static void sendAkyOtaFail(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        //send ota status
        characteristic.setValue(new byte[]{});
        gatt.writeCharacteristic(characteristic);
    }

    public static void requestAkyFirmVer(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        byte[] syncCommand;
        syncCommand = new byte[]{};

        characteristic.setValue(syncCommand);
        gatt.writeCharacteristic(characteristic);
    }

    public static void requestAkyUnit(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        byte[] request;
        request = new byte[]{};
        characteristic.setValue(request);
        gatt.writeCharacteristic(characteristic);
    }

    public static void syncAkyTempUnit(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, boolean unit) {
        byte[] syncCommand;
        syncCommand = new byte[]{};

        characteristic.setValue(syncCommand);
        gatt.writeCharacteristic(characteristic);
    }

    public static int syncAkyUnitData(byte[] val) {
        return getCharValue(val, 4);
    }


    public static void sendGetAkyThermometerMode(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) { //读取设备模式
        byte[] syncCommand;
        syncCommand = new byte[]{};

        characteristic.setValue(syncCommand);
        gatt.writeCharacteristic(characteristic);
    }

    //蓝牙主设备为2.0端
    public static void sendSetAkyMeasureTime2(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int measureTime) {
        byte[] syncCommand;
        // The measure time is little-endian in bytes 3–4: 300 gives 0x2C, 0x01. Values above 65535
        // lose their upper bits.
        syncCommand = new byte[]{0x5A, 0x22, 0x06, (byte) (measureTime % 256), (byte) (measureTime / 256), (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFA};

        characteristic.setValue(syncCommand);
        gatt.writeCharacteristic(characteristic);
    }

    //蓝牙主设备为2.0端
    public static void sendSetAkyMeasureTime1(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int measureTime) {
        byte[] syncCommand;
        // Same layout as sendSetAkyMeasureTime2; only the second byte differs (0x09 instead of
        // 0x22).
        syncCommand = new byte[]{0x5A, 0x09, 0x06, (byte) (measureTime % 256), (byte) (measureTime / 256), (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFA};

        characteristic.setValue(syncCommand);
        gatt.writeCharacteristic(characteristic);
    }

    public static void sendSetAkyThermometerMode(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int modeVal) { //设置设备模式
        byte[] syncCommand;
        syncCommand = new byte[]{};
        characteristic.setValue(syncCommand);
        gatt.writeCharacteristic(characteristic);
    }

    /**
     * Mode is the unsigned byte 3.
     */
    public static int getAkyThermometerMode(byte[] val) {
        return getCharValue(val, 3);
    }

    public static void sendTempACK(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int version) {
        byte[] getHisTemp = {};

        characteristic.setValue(getHisTemp);
        gatt.writeCharacteristic(characteristic);
    }

    /**
     * True only when a positive total is known and fewer records have arrived: a total of 5 with 3
     * received gives true, 5 of 5 gives false, and a total of 0 always gives false.
     */
    public static boolean isSyncHistoryData() {
        return (tempRecordNum > 0 && receiveTempNum < tempRecordNum);//若接收温度条数小于温度总条数以及总条数大于0, 则继续发送获取历史温度命令及ack.
    }

    /**
     * Frame type is the unsigned byte 1.
     */
    public static int getAkyDataType(byte[] val) {
        return getCharValue(val, 1);
    }

    /**
     * Operation type is the unsigned byte 3.
     */
    public static int getAkyOperateType(byte[] val) {
        return getCharValue(val, 3);
    }

    /**
     * Same byte 7 that isAkyTempRecComplete treats as the record total.
     */
    public static int getAkyDataNum(byte[] val) {
        return getCharValue(val, 7);
    }

    /**
     * Decodes the whole frame as text using the platform default charset.
     */
    public static String getFirmVer(byte[] val) {
        return new String(val);
    }

    /**
     * Returns all shared state to its starting values, including the Celsius flag, and installs a
     * new record list.
     */
    public static void reset() {
        waitAckNum = 0;
        receiveTempNum = 0; // 已接受历史温度条数
        tempRecordNum = 0; // 历史温度条数
        validTempList = new ArrayList<>(); //有效历史温度数据集合
        IS_TEMP_UNIT_C = true; //2, 3代设备温度单位(摄氏度/华氏度)
    }

    /**
     * State is cleared before the write, so the counts start from zero before any reply to this
     * request can be parsed. A null list is replaced rather than cleared.
     */
    public static void requestTemp(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        byte[] getTemp = {};

        waitAckNum = 0;
        receiveTempNum = 0;
        tempRecordNum = 0;

        if (validTempList != null)
            validTempList.clear();
        else
            validTempList = new ArrayList<Data>();

        characteristic.setValue(getTemp);

        gatt.writeCharacteristic(characteristic);
    }

    public static void requestHistoryTemp(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        byte[] getHisTemp = {};

        characteristic.setValue(getHisTemp);
        gatt.writeCharacteristic(characteristic);
    }

    /**
     * Serialises the map to JSON with Gson and sends its bytes, encoded in the platform default
     * charset, through the byte-array overload.
     */
    public static void requestCommandData(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, HashMap commandDataMap) {
        String temp = new Gson().toJson(commandDataMap);

        requestCommandData(gatt, characteristic, temp.getBytes());
    }

    public static void requestCommandData(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] temp) {

        characteristic.setValue(temp);
        gatt.writeCharacteristic(characteristic);
    }


    /**
     * Issues a read, not a write; the value arrives in the read callback and is not returned here.
     */
    public static void requestFirmVer(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        gatt.readCharacteristic(characteristic);
    }


    public static void requestBatteryVolume(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        byte[] batteryVolume = {};

        characteristic.setValue(batteryVolume);
        gatt.writeCharacteristic(characteristic);
    }

    /**
     * Only a frame tagged 0xFE in byte 4 carries a level, taken from byte 3. Null or untagged
     * frames return 0, which looks the same as an empty battery.
     */
    public static int getBatteryVolume(byte[] val) {
        if ((val != null) && (val[4] == (byte) 0xFE)) {
            int data = val[3] & 0xFF;
            return data;
        }

        return 0;
    }

    /**
     * Enables the local listener, then writes the indication value to the CCC descriptor. If the
     * characteristic has no such descriptor, descriptor.setValue throws NullPointerException.
     */
    public static void requestIndication(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        LogUtils.d("requestIndication!");

        gatt.setCharacteristicNotification(characteristic, true);

        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(DESC_CCC);
        descriptor.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
        gatt.writeDescriptor(descriptor);
    }

    /**
     * Returns the result of writeDescriptor, or false when the descriptor is missing. The result
     * of setCharacteristicNotification is ignored.
     */
    public static boolean requestNotification(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        LogUtils.i("requestNotification!");

        gatt.setCharacteristicNotification(characteristic, true);

        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(DESC_CCC);
        boolean writeDesOrders = false;
        if (descriptor != null) {
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            writeDesOrders = gatt.writeDescriptor(descriptor);
        }
        return writeDesOrders;
    }

    /**
     * The local listener must be enabled first; if that fails, nothing is written. Indication wins
     * when the characteristic supports both. If it supports neither, b is already true at that
     * point, so the method reports success without writing the descriptor.
     */
    public static boolean requestNotificationOrIndication(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        if (gatt == null || characteristic == null) return false;

        boolean b;
        b = gatt.setCharacteristicNotification(characteristic, true);
        if (!b) return false;

        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(DESC_CCC);
        if (descriptor == null) return false;
        boolean writeDesOrders;
        if ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_INDICATE) > 0) {
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
            writeDesOrders = gatt.writeDescriptor(descriptor);
            LogUtils.i("requestIndication!");
        } else if ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            writeDesOrders = gatt.writeDescriptor(descriptor);
            LogUtils.i("requestNotification!");
        } else {
            writeDesOrders = b;
        }

        return writeDesOrders;
    }

    public static void requestEwqFirmVer(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        gatt.readCharacteristic(characteristic);
    }

    public static void requestEwqTemp(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        byte[] getTemp = {};

        characteristic.setValue(getTemp);
        gatt.writeCharacteristic(characteristic);
    }

    /**
     * Bytes 5–8 are read as text and parsed, so "36.5" gives 36.5. Text that is not a number
     * throws NumberFormatException.
     */
    public static double getEwqTemp(byte[] val) {
        byte[] ret = new byte[4];

        ret[0] = val[5];
        ret[1] = val[6];
        ret[2] = val[7];
        ret[3] = val[8];

        double retDouble = Double.valueOf(new String(ret));

        return retDouble;
    }

    /**
     * Little-endian and signed: {0x6D, 0x01} gives 365 and {0xFF, 0xFF} gives -1.
     */
    public static short getShort(byte[] buf, int startIndex) {
        return (short) ((((buf[startIndex + 1] & 0xFF) << 8) | (buf[startIndex] & 0xFF)));
    }

    /**
     * Copies the first four bytes and reads them little-endian, as parseIFeverTempRecData needs
     * for its epoch seconds.
     */
    public static int getTime(byte[] buf) {
        byte[] ret = new byte[4];

        for (int i = 0; i < 4; i++) {
            ret[i] = buf[i];
        }

        return bytesToInt(ret, 0);
    }


    /**
     * Unlike getShort, this reads bytes 4–5 big-endian: 0x01, 0x2C gives 300.
     */
    public static int getPaperBoxDataResult(byte[] resData) {
        return bytesToInt(resData, 4, 2);
    }

    /**
     * One byte per field from index 5: the year is an offset from 2000, then month (1–12), day,
     * hour, minute and second. A zero month or day becomes 1.
     */
    public static String getPaperBoxDataTimeResult(Byte[] resData) {
        int year = 0;
        int month = 0;
        int day = 0;
        int hour = 0;
        int minute = 0;
        int second = 0;

        year = bytesToInt(resData, 5, 1) + 2000;
        month = bytesToInt(resData, 6, 1);
        day = bytesToInt(resData, 7, 1);
        hour = bytesToInt(resData, 8, 1);
        minute = bytesToInt(resData, 9, 1);
        second = bytesToInt(resData, 10, 1);
        if (month == 0) {
            month = 1;
        }
        if (day == 0) {
            day = 1;
        }

        //12.01 12:12:12  temp:23.26
        LogUtils.d("time:" + year + "-" + month + "-" + day + " " + hour + ":" + minute + ":" + second);

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, second);

        String date = DateUtil.getSimpleDateMeasure(calendar.getTime());
        return date;
    }

    /**
     * Data type is the unsigned byte 1.
     */
    public static int getPaperBoxDataType(byte[] resData) {
        return bytesToInt(resData, 1, 1);
    }

    /**
     * Same fields and zero handling as getPaperBoxDataTimeResult, but starting one byte earlier at
     * index 4.
     */
    public static String getPaperBoxTimeResult(byte[] cc) {
        int year = 0;
        int month = 0;
        int day = 0;
        int hour = 0;
        int minute = 0;
        int second = 0;

        year = bytesToInt(cc, 4, 1) + 2000;
        month = bytesToInt(cc, 5, 1);
        day = bytesToInt(cc, 6, 1);
        hour = bytesToInt(cc, 7, 1);
        minute = bytesToInt(cc, 8, 1);
        second = bytesToInt(cc, 9, 1);
        if (month == 0) {
            month = 1;
        }
        if (day == 0) {
            day = 1;
        }

        //12.01 12:12:12  temp:23.26
        LogUtils.d("time:" + year + "-" + month + "-" + day + " " + hour + ":" + minute + ":" + second);

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, second);

        String date = DateUtil.getSimpleDateMeasure(calendar.getTime());
        return date;
    }


    public static void sendGetOadImgType(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        byte[] syncCommand = {};

        LogUtils.i("");
        characteristic.setValue(syncCommand);
        gatt.writeCharacteristic(characteristic);
    }


    /**
     * Stores the flag and returns the same codes as getBLETempUnit uses for version 3.
     */
    private static int getAkyBLETempUnit(boolean isC) {
        IS_TEMP_UNIT_C = isC;

        return isC ? 1 : 2;
    }


    /**
     * Major version from byte 3, minor from byte 4 padded to two digits: 1 and 5 give "1.05", and
     * 2 and 12 give "2.12". A minor above 99 produces three digits.
     */
    public static String getAkyFirmVer(byte[] val) {
        int valHigh = 0;
        int valLow = 0;
        String tempB = "";

        valHigh = getCharValue(val, 3);
        valLow = getCharValue(val, 4);
        if (valLow < 10) {
            tempB = "0" + valLow;
        } else {
            tempB = valLow + "";
        }

        return valHigh + "." + tempB;
    }

    /**
     * Two little-endian 16-bit values: the user time in bytes 3–4 and the default time in bytes
     * 5–6. 0x2C, 0x01 gives 300, matching the layout sendSetAkyMeasureTime1/2 write.
     */
    public static int[] getAkyMeasureTime(byte[] val) {
        int[] akyTime = new int[2];
        int userTime = getCharValue(val, 3) + getCharValue(val, 4) * 256;//user
        int defTime = getCharValue(val, 5) + getCharValue(val, 6) * 256;//def
        akyTime[0] = userTime;
        akyTime[1] = defTime;
        return akyTime;
    }

    public static void sendAkyHistoryTempACK(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int index, int version) {
        // index and version keep only their low byte, so an index of 300 is sent as 44.
        byte[] getHisTemp = new byte[]{0x5A, 0x11, 0x06, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) index, (byte) version, (byte) 0xFA};

        characteristic.setValue(getHisTemp);
        gatt.writeCharacteristic(characteristic);
    }

    public static void sendAkyHistoryData(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        byte[] data = {};

        characteristic.setValue(data);
        gatt.writeCharacteristic(characteristic);
    }

    public static void sendAkyOfflineData(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        byte[] data = {};

        characteristic.setValue(data);
        gatt.writeCharacteristic(characteristic);
    }


    public static void requestLjNewData(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        byte[] syncCommand = {};

        characteristic.setValue(syncCommand);
        gatt.writeCharacteristic(characteristic);
    }

    /**
     * When a pair code is given, its bytes 1–4 go into positions 8–11 after fixed bytes, so
     * pairCode needs at least five elements.
     */
    public static void iFeverVerify(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] pairCode) {
        byte[] syncCommand = {};
        if (pairCode != null) {
            syncCommand = new byte[]{0x21, 0x07, 6, 5, 4, 3, 2, 1, pairCode[1], pairCode[2], pairCode[3], pairCode[4], 0, 0, 0};
        }
        LogUtils.e("pair碼1=" + (int) syncCommand[1] + " pair碼2=" + (int) syncCommand[2] + " pair碼3=" + (int) syncCommand[3]
                + " pair碼4=" + (int) syncCommand[4]);
        characteristic.setValue(syncCommand);
        gatt.writeCharacteristic(characteristic);
    }

    /**
     * type 1 only adds a log line; the bytes written are the same for every type.
     */
    public static void requestIFeverActiveHistory(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int type) {
        byte[] syncCommand = {};
        if (type == 1) {
            LogUtils.d("开始同步历史数据");
        }
        characteristic.setValue(syncCommand);
        gatt.writeCharacteristic(characteristic);
    }

    public static void requestIFeverStartHistory(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] pairCode) {
        byte[] syncCommand = {};
        if (pairCode != null) {
            syncCommand[1] = pairCode[0];
            syncCommand[2] = pairCode[1];
            syncCommand[3] = pairCode[2];
            syncCommand[4] = pairCode[3];
        }
        characteristic.setValue(syncCommand);
        gatt.writeCharacteristic(characteristic);
    }

    public static void requestIFeverBattery(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        byte[] syncCommand;
        syncCommand = new byte[]{};

        characteristic.setValue(syncCommand);
        gatt.writeCharacteristic(characteristic);
    }

    /**
     * Counts whole seconds from the calendar instant set just below, taken in GMT, to now; the
     * count is cast to int and passed to int2byte together with 0x01.
     */
    public static void requestIFeverSyncTime(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        Calendar mNow = Calendar.getInstance();
        mNow.set(2000, 0, 1, 0, 0, 0);
        mNow.setTimeZone(TimeZone.getTimeZone("GMT"));
        long timeInterval = mNow.getTimeInMillis();
        int interval = (int) ((System.currentTimeMillis() - timeInterval) / 1000);
        byte[] syncCommand;
        syncCommand = int2byte((byte) 0X01, interval);

        LogUtils.d("开始==== 同步时间====到设备：" + interval);
        characteristic.setValue(syncCommand);
        gatt.writeCharacteristic(characteristic);
    }

    /**
     * Same output as byte2hex, but it reads val.length directly, so a null frame throws
     * NullPointerException; handleACKCharResponse calls it only after its own null check.
     */
    public static String printCharacteristicValue(byte[] val) {
        String rValue = "";
        for (int i = 0; i < val.length; i++) {
            String sTemp = Integer.toHexString(val[i] & 0xff);
            if (sTemp.length() == 1)
                sTemp = "0" + sTemp;
            rValue += (sTemp.toUpperCase()) + " ";
        }
        return rValue;
    }

    /**
     * Content value is bytes 4–5 big-endian.
     */
    public static int getPaperBoxContent(byte[] val) {
        return bytesToInt(val, 4, 2);
    }

    /**
     * Three big-endian 32-bit fields at offsets 4, 8 and 12 need a frame of at least 16 bytes.
     * Only the middle field is returned; the other two are only logged.
     */
    public static String getPaperBoxFirmVer(byte[] val) {
        int sn, swmajor, swminor;

        sn = bytesToInt(val, 4, 4);
        swmajor = bytesToInt(val, 8, 4);
        swminor = bytesToInt(val, 12, 4);

        LogUtils.d( "version：sn:" + sn + "" + swmajor + "" + swminor);
        return "" + swmajor;
    }

    /**
     * Payload length is bytes 2–3 big-endian, the same field setPaperDataCheck reads.
     */
    public static int getPaperBoxDataLength(byte[] val) {
        return bytesToInt(val, 2, 2);
    }

    /**
     * Sums the payload bytes, unsigned, starting at index 4 for the length stored in bytes 2–3,
     * and writes the sum big-endian into the four bytes that follow. For a length of 2 with
     * payload 0x10, 0x20 the sum is 0x30, written as 00 00 00 30 at indexes 6–9. The array must
     * hold at least 8 + length bytes.
     */
    public static void setPaperDataCheck(byte[] data) {
        int dataLen = 0;
        int checkValue = 0;

        dataLen = bytesToInt(data, 2, 2);

        for (int i = 0; i < dataLen; i++) {
            checkValue += bytesToInt(data, 4 + i, 1);
        }

        for (int i = 0; i < 4; i++) {
            data[4 + dataLen + i] = (byte) ((checkValue >> (8 * (3 - i))) & 0xFF);
        }

    }

    /**
     * Each request-only box command below passes its own type code to requestPaperCommand.
     */
    public static void requestPaperDeviceInfo(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        byte type = 0x06;

        requestPaperCommand(gatt, characteristic, type);
    }
    //开始测试
    public static void requestPaperStartTest(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        byte type = 0x09;

        requestPaperCommand(gatt, characteristic, type);
    }
    //清除所有数据
    public static void requestPaperClearAllData(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        byte type = 0x17;

        requestPaperCommand(gatt, characteristic, type);
    }
    //离线模式
    public static void requestPaperOfflineMode(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        byte type = 0x16;

        requestPaperCommand(gatt, characteristic, type);
    }
    //重启
    public static void requestPaperReboot(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        byte type = 0x14;

        requestPaperCommand(gatt, characteristic, type);
    }

    public static void requestPaperBoxDataSize(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        byte type = 0x10;

        requestPaperCommand(gatt, characteristic, type);
    }
    public static void requestPaperBoxPower(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        byte type = 0x13;

        requestPaperCommand(gatt, characteristic, type);
    }

    //数据ack
    public static void requestPaperBoxDataAck(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        byte type = 0x12;

        requestPaperCommand(gatt, characteristic, type);
    }
    public static void requestPaperBoxDeviceOta(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        byte type = 0x50;

        requestPaperCommand(gatt, characteristic, type);
    }

    //同步时间
    public static void requestPaperBoxTime(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        byte type = 0x24;

        requestPaperCommand(gatt, characteristic, type);
    }

    //修改测试模式
    public static void requestPaperSetMode(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int type) {
        byte[] mode = {};


        // The checksum must be filled in before setValue stages the bytes; if it ran after the
        // write, the device would get the frame without it.
        setPaperDataCheck(mode);

        characteristic.setValue(mode);
        gatt.writeCharacteristic(characteristic);
    }

    //修改测试时长
    public static void requestPaperSetTime(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int type) {
        byte[] timeoutData = {};


        setPaperDataCheck(timeoutData);

        characteristic.setValue(timeoutData);
        gatt.writeCharacteristic(characteristic);
    }

    public static void requestPaperSetTimeout(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int type) {
        byte[] timeoutData = {};


        setPaperDataCheck(timeoutData);

        characteristic.setValue(timeoutData);
        gatt.writeCharacteristic(characteristic);
    }

    //修改测试消费卡id
    public static void requestPaperSetCardId(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int type, int len) {
        byte[] timeoutData = {};


        setPaperDataCheck(timeoutData);

        characteristic.setValue(timeoutData);
        gatt.writeCharacteristic(characteristic);
    }

    //修改自动化测试参数
    public static void requestPaperSetCardLineTestMode(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int type, int len, int FanSpeed) {

        byte[] timeoutData = {};

        setPaperDataCheck(timeoutData);

        characteristic.setValue(timeoutData);
        gatt.writeCharacteristic(characteristic);
    }

    public static void requestPaperSetRid(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int type) {
        byte[] timeoutData = {};

        setPaperDataCheck(timeoutData);

        characteristic.setValue(timeoutData);
        gatt.writeCharacteristic(characteristic);
    }

    //修改UID
    public static void requestPaperSetUid(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int type) {
        byte[] timeoutData = {};

        setPaperDataCheck(timeoutData);

        characteristic.setValue(timeoutData);
        gatt.writeCharacteristic(characteristic);
    }

    //还原出厂默认设置
    public static void requestPaperSetCardLineReset(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int type, int len) {
        byte[] timeoutData = {};

        setPaperDataCheck(timeoutData);

        characteristic.setValue(timeoutData);
        gatt.writeCharacteristic(characteristic);
    }

    /**
     * Shared sender used by the box command wrappers that carry no payload.
     */
    public static void requestPaperCommand(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte type) {
        byte[] timeoutData = {};

        characteristic.setValue(timeoutData);
        gatt.writeCharacteristic(characteristic);
    }

    public static void requestPaperBoxDeviceInfo(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        byte type = 0x18;

        requestPaperCommand(gatt, characteristic, type);
    }

    public static void requestPaperBoxFirmVer(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        byte type = 0x01;

        requestPaperCommand(gatt, characteristic, type);
    }

    /**
     * Fills in the checksum, then stages and writes the time frame in the same order as the other
     * payload commands.
     */
    public static void syncPaperBoxTime(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        Date date = new Date();
        String dd = DateUtil.getSimpleDateMeasure(date);

        byte[] timeData = {};

        setPaperDataCheck(timeData);

        characteristic.setValue(timeData);
        gatt.writeCharacteristic(characteristic);
    }

    /**
     * Same checksum-then-write order as the other box payload commands.
     */
    public static void requestPaperBoxData(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int beginPos, int dataLen) {
        byte[] imageData = {};

        setPaperDataCheck(imageData);

        characteristic.setValue(imageData);
        gatt.writeCharacteristic(characteristic);
    }

    public static void requestPaperBoxImageData(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int beginPos, int dataLen) {
        byte[] imageData = {};

        setPaperDataCheck(imageData);

        characteristic.setValue(imageData);
        gatt.writeCharacteristic(characteristic);
    }


}
