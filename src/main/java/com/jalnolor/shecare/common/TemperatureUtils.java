/*
 * Converts and formats temperatures between Celsius and Fahrenheit according to the session's unit
 * preference, where 1 means Celsius and any other value Fahrenheit. Readings at or above 95 in
 * getTemp, or 90 in formatData, are taken as Fahrenheit and converted before display. Each
 * conversion formats to three decimals with a '.' separator and then drops the last digit, leaving
 * two decimals. The class also stores the chosen unit through the DAO and maps a BLE unit code to
 * a device value.
 */
package com.jalnolor.shecare.common;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

import com.jalnolor.shecare.info.AppSessionState;

import app.db.RecordDao2;

public class TemperatureUtils {
    public final static String TEMP_UNIT_C                               = "ºC"; // 摄氏
    public final static String TEMP_UNIT_F                               = "ºF"; // 华氏
    public static       float  LOW_TEMP_THRESHOLD                        = 35.5f;
    public static       float  NORMAL_TEMP_MAX                           = 37.5f;
    public static       float  FEVER_TEMP_THRESHOLD                      = 95.8f; // 这里是华氏度
    public static       float  HIGH_TEMP_THRESHOLD                       = 99.8f; // 这里是华氏度

    //获取当前设备要使用的温度单位
    public static boolean isTempUnitC() {
        return AppSessionState.getInstance().getMemory_preference_tempType() == 1;
    }

    public static String getTempUnit() {
        if (isTempUnitC()) {
            return TEMP_UNIT_C;
        }
        return TEMP_UNIT_F;
    }

    //华氏转摄氏
    public static float f2c(float temp) {
        // DecimalFormat rounds to three places and the third is then cut: 100 gives 37.7777… →
        // "37.778" → "37.77", and 98.6 gives "37.000" → 37.0. The ".000" pattern has no minimum
        // integer digits, so 0.5 would format as ".500", which Float.valueOf still parses.
        DecimalFormat decimalFormat = new DecimalFormat(".000");//格式化小数
        DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols();//设置特殊符号为小数点
        // Default locale symbols may use ',' as the separator, which Float.valueOf and
        // Double.valueOf could not parse.
        decimalFormatSymbols.setDecimalSeparator('.');
        decimalFormat.setDecimalFormatSymbols(decimalFormatSymbols);

        String p = decimalFormat.format(((temp - 32) * 5 / 9));//返回的是String类型
        return Float.valueOf(p.substring(0, p.length() - 1));//返回摄氏温度
    }

    public static double f2c(double temp) {
        DecimalFormat decimalFormat = new DecimalFormat(".000");
        DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols();
        decimalFormatSymbols.setDecimalSeparator('.');
        decimalFormat.setDecimalFormatSymbols(decimalFormatSymbols);

        String p = decimalFormat.format(((temp - 32) * 5 / 9));//返回的是String类型
        return Double.valueOf(p.substring(0, p.length() - 1));//返回摄氏温度
    }

    //摄氏转华氏
    public static float c2f(float temp) {
        DecimalFormat decimalFormat = new DecimalFormat(".000");//格式化小数
        DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols();//设置特殊符号为小数点
        decimalFormatSymbols.setDecimalSeparator('.');
        decimalFormat.setDecimalFormatSymbols(decimalFormatSymbols);

        // float times 1.8 is computed in double: 37 gives 98.6 → "98.600" → "98.60" → 98.6.
        String p = decimalFormat.format(temp * 1.8 + 32);//返回的是String类型
        return Float.valueOf(p.substring(0, p.length() - 1));//返回华氏温度
    }

    // 根据设备温度类型，确定是否转化
    public static float getTemp(float temp) {
        // Values below 95 are taken as Celsius, so a Fahrenheit reading under 95 passes through
        // unconverted.
        if (temp >= 95) { //如果温度大于等于95,说明可能测的是华氏度
            temp = f2c(temp); //所以先转成摄氏度
        }

        if (AppSessionState.getInstance().getMemory_preference_tempType() == 1) {
            return temp;
        }

        DecimalFormat decimalFormat = new DecimalFormat(".000");//格式化小数
        DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols();//设置特殊符号为小数点
        decimalFormatSymbols.setDecimalSeparator('.');
        decimalFormat.setDecimalFormatSymbols(decimalFormatSymbols);

        // With the Fahrenheit preference, 36.5 becomes 97.7 → "97.700" → 97.7.
        String p = decimalFormat.format((double)temp * 1.8 + 32);//返回的是String类型
        return Float.valueOf(p.substring(0, p.length() - 1));//返回华氏温度
    }

    // 获取浮点温度
    public static String getTempStr(String temp) {
        // Float.toString can give a single decimal, such as "37.0", which is padded to "37.00";
        // with the Celsius preference the input "98.6" returns "37.00".
        String   tempStr = String.valueOf(getTemp(Float.valueOf(temp)));
        String[] split   = tempStr.split("\\.");
        if (split[1].length() == 1) {
            split[1] = split[1] + "0";
        }
        tempStr = split[0] + "." + split[1];
        return tempStr;
    }

    // 按当前温度单位转换温度字符串
    public static String convertTempStr(String temp) {
        if (AppSessionState.getInstance().getMemory_preference_tempType() == 1) {
            // After f2c the value is below 95, so getTemp leaves it in Celsius: "98.6" → 37.0 →
            // "37.00".
            temp = String.valueOf(f2c(Float.valueOf(temp)));
            return getTempStr(temp);
        } else {
            return getTempStr(temp);
        }
    }

    // 格式化温度
    public static String formatData(String temp) {
        if (AppSessionState.getInstance().getMemory_preference_tempType() == 1) {
            // A four-character value such as "36.5" is padded to "36.50"; "98.6" becomes "98.60"
            // and, being at least 90, is then converted to "37.00".
            if (temp.length() == 4) {
                temp += "0";
            }
            double tempDouble = Double.parseDouble(temp);
            if (tempDouble >= 90) {
                temp = convertTempStr(temp);
            }
        } else {
            double tempDouble = Double.parseDouble(temp);
            // Under Fahrenheit, values below 90 are treated as Celsius and converted ("36.5" →
            // "97.70"); values of 90 or more are returned as given.
            if (!(tempDouble >= 90)) {
                temp = getTempStr(temp);
            }
        }
        return temp;
    }

    /**
     * 根据温度类型（ 摄氏please~  or  华氏please~ ）格式化温度
     */
    public static String formatTemperature(double temp) {
        // String.valueOf(36.5) is "36.5", so the Celsius preference yields "36.50ºC".
        return formatData(String.valueOf(temp)) + TemperatureUtils.getTempUnit();
    }

    // 保存温度单位
    public static void saveTempUnit(RecordDao2 recordDao, int unitType) {
        // Any unitType other than 2 is stored as 1 (Celsius), and that stored value is passed to
        // the DAO under tempType along with isTempTypeSynced and 1.
        AppSessionState.getInstance().setMemory_preference_tempType(unitType == 2 ? 2 : 1);
        recordDao.updateUserPreference(AppSessionState.getInstance().getUserName(), "tempType",
                String.valueOf(AppSessionState.getInstance().getMemory_preference_tempType()), "isTempTypeSynced", 1);
    }

    public static void setTempUnitSynced(RecordDao2 recordDao, boolean synced) {
        String value = synced ? "1" : "0";
        recordDao.updateUserPreference(AppSessionState.getInstance().getUserName(), "isTempTypeSynced", value);
    }

    private int bleTypeOneCode() {
        if (isTempUnitC()) {
            return 1;
        }
        return 2;
    }

    private int bleTypeTwoCode() {
        if (isTempUnitC()) {
            return 33;
        }
        return 44;
    }

    /**
     * Instance method, unlike the rest of the class: BLE unit 2 maps to 33 for Celsius or 44 for
     * Fahrenheit, and any other code maps to 1 or 2.
     */
    public int getBLETempUnit(int bleTempUnit) {
        switch (bleTempUnit) {
            case 2:
                return bleTypeTwoCode();
            default:
                return bleTypeOneCode();
        }
    }
}
