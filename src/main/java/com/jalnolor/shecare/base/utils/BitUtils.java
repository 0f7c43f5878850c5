package com.jalnolor.shecare.base.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Calendar;

import com.jalnolor.shecare.log.Logger;

/**
 * Bit fields of the record flags, day differences, number formatting and saving objects to files.
 */
public class BitUtils {

    /**
     * The value of length bits starting at bit start, e.g. divideBytes(0b1100, 2, 2) is 3.
     */
    public static int divideBytes(long value, int length, int start) {
        return (int) ((value >> start) & ((1L << length) - 1));
    }

    public static boolean getBit(int value, int index) {
        return ((value >> index) & 1) == 1;
    }

    /**
     * Sets bit index to 1.
     */
    public static int convertBitToOne(int value, int index) {
        return value | (1 << index);
    }

    /**
     * Sets bit index to 0.
     */
    public static int convertBitToZero(int value, int index) {
        return value & ~(1 << index);
    }

    /**
     * Calendar days from end to start in local time; positive when start is later.
     */
    public static long differentDaysByMillisecond(long startMillisecond, long endMillisecond) {
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(startMillisecond);
        Calendar end = Calendar.getInstance();
        end.setTimeInMillis(endMillisecond);
        clearTime(start);
        clearTime(end);
        return Math.round((start.getTimeInMillis() - end.getTimeInMillis()) / (24d * 60 * 60 * 1000));
    }

    private static void clearTime(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    /**
     * Two decimals rounded half up with a '.' separator, e.g. 36.456 gives "36.46".
     */
    public static String fortmatNumber(double number) {
        return new BigDecimal(Double.toString(number)).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * Writes a serializable object to the file, replacing it.
     */
    public static void saveObject(String path, Serializable object) {
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(object);
        } catch (Exception e) {
            Logger.e("saveObject失败:" + e.getMessage());
        }
    }

    /**
     * The object saved in the file, or null when there is none or it cannot be read.
     */
    public static Object restoreObject(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        } catch (Exception e) {
            Logger.e("restoreObject失败:" + e.getMessage());
            return null;
        }
    }
}
