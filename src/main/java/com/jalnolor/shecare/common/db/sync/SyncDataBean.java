/*
 * Plain holder for a user's birthday, last period date, menses length, menses type and period
 * length. Each field has a getter and a setter, and no value is checked.
 */
package com.jalnolor.shecare.common.db.sync;

public class SyncDataBean {
    // 出生年月日
    private String birthday;
    // 最后一次月经时间
    private String lastPeriodDate;
    // 经期长度
    private int    mensesLen;
    // 经期类型
    private int    mensesType;
    // 经期周期
    private int    periodLen;

    /**
     * A field that was never set returns its default: null for the strings and 0 for the ints.
     */
    public String getBirthday() {
        return this.birthday;
    }

    public String getLastPeriodDate() {
        return this.lastPeriodDate;
    }

    public int getMensesLen() {
        return this.mensesLen;
    }

    public int getMensesType() {
        return this.mensesType;
    }

    public int getPeriodLen() {
        return this.periodLen;
    }

    public void setBirthday(String string) {
        this.birthday = string;
    }

    public void setLastPeriodDate(String string) {
        this.lastPeriodDate = string;
    }

    public void setMensesLen(int i) {
        this.mensesLen = i;
    }

    public void setMensesType(int i) {
        this.mensesType = i;
    }

    public void setPeriodLen(int i) {
        this.periodLen = i;
    }
}
