/*
 * Holds size readings and state for one user: length, width and thickness strings for the uterus
 * and for the left and right ovary, an integer uterusPosition, a userId and two integer flags.
 * Each field is reached only through its own getter and setter, with no checks or conversions in
 * between, so any validation or unit handling rests with callers. Implementing Serializable makes
 * these fields part of the object's Java serialized form.
 */
package com.jalnolor.shecare.http.model;

import java.io.Serializable;

public class BUltraUterusDataInfo implements Serializable {
    /**
     * deleted and isSynced are ints rather than booleans; nothing here limits them to 0 and 1, and
     * an unset one reads as 0.
     */
    private int deleted;
    private int isSynced;
    /**
     * Measurements are kept as Strings, not numbers, so an empty or non-numeric value is stored
     * exactly as given and any parsing happens in the code that reads it.
     */
    private String leftOvarianLong;
    private String leftOvarianThickness;
    private String leftOvarianWidth;
    private String rightOvarianLong;
    private String rightOvarianThickness;
    private String rightOvarianWidth;
    private int userId;
    private String uterusLong;
    private String uterusThickness;
    private String uterusWidth;

    /**
     * Starts at -1 rather than Java's default 0, so a new instance whose position was never set
     * can be told apart from one explicitly set to 0.
     */
    private int uterusPosition=-1;

    public int getDeleted() {
        return this.deleted;
    }

    public int getIsSynced() {
        return this.isSynced;
    }

    public String getLeftOvarianLong() {
        return this.leftOvarianLong;
    }

    public String getLeftOvarianThickness() {
        return this.leftOvarianThickness;
    }

    public String getLeftOvarianWidth() {
        return this.leftOvarianWidth;
    }

    public String getRightOvarianLong() {
        return this.rightOvarianLong;
    }

    public String getRightOvarianThickness() {
        return this.rightOvarianThickness;
    }

    public String getRightOvarianWidth() {
        return this.rightOvarianWidth;
    }

    public int getUserId() {
        return this.userId;
    }

    public String getUterusLong() {
        return this.uterusLong;
    }

    public int getUterusPosition() {
        return this.uterusPosition;
    }

    public String getUterusThickness() {
        return this.uterusThickness;
    }

    public String getUterusWidth() {
        return this.uterusWidth;
    }

    public void setDeleted(int deleted) {
        this.deleted = deleted;
    }

    public void setIsSynced(int isSynced) {
        this.isSynced = isSynced;
    }

    public void setLeftOvarianLong(String leftOvarianLong) {
        this.leftOvarianLong = leftOvarianLong;
    }

    public void setLeftOvarianThickness(String leftOvarianThickness) {
        this.leftOvarianThickness = leftOvarianThickness;
    }

    public void setLeftOvarianWidth(String leftOvarianWidth) {
        this.leftOvarianWidth = leftOvarianWidth;
    }

    public void setRightOvarianLong(String rightOvarianLong) {
        this.rightOvarianLong = rightOvarianLong;
    }

    public void setRightOvarianThickness(String rightOvarianThickness) {
        this.rightOvarianThickness = rightOvarianThickness;
    }

    public void setRightOvarianWidth(String rightOvarianWidth) {
        this.rightOvarianWidth = rightOvarianWidth;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setUterusLong(String uterusLong) {
        this.uterusLong = uterusLong;
    }

    /**
     * No range check: passing -1 back in restores the unset marker, and any other int is stored as
     * given.
     */
    public void setUterusPosition(int uterusPosition) {
        this.uterusPosition = uterusPosition;
    }

    public void setUterusThickness(String uterusThickness) {
        this.uterusThickness = uterusThickness;
    }

    public void setUterusWidth(String uterusWidth) {
        this.uterusWidth = uterusWidth;
    }
}
