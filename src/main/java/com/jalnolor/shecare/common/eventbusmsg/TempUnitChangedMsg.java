/*
 * Carries a temperature unit code. The no-argument constructor leaves tempType at 0, which matches
 * neither documented code, 1 or 2, until the setter runs.
 */
package com.jalnolor.shecare.common.eventbusmsg;

/**
 * 切换温度单位刷新页面
 */
public class TempUnitChangedMsg {
    /**
     * 1表示表示的是摄氏度
     * 2表示华氏度
     */
    private int tempType;

    public int getTempType() {
        return tempType;
    }

    public void setTempType(int tempType) {
        this.tempType = tempType;
    }

    public TempUnitChangedMsg(int tempType) {
        this.tempType = tempType;
    }

    public TempUnitChangedMsg() {
    }
}
