/*
 * Describes an ovulation change by a type code plus either a single ovulation time or a two-date
 * range, depending on the constructor used. The (int, long, boolean) constructor sets
 * ovulationTime and showOvulationPop and leaves both range dates at 0. The (int, long, long)
 * constructor sets the range and leaves ovulationTime at 0 and showOvulationPop false.
 * dialogContent is set only through its setter.
 */
package com.jalnolor.shecare.base.eventbus;

public class OvulationChangeEventBus {

    /**
     * Type codes run from 1 to 9, but the type field accepts any int without checking.
     */
    public static final int TYPE_FORECAST = 1;
    public static final int TYPE_CONFIRM = 2;
    public static final int TYPE_FORECAST_CONFIRM_EQUAL = 3; /**预测标记和测试标记同意*/
    public static final int TYPE_LH_FORECAST_CONFIRM_EQUAL = 4; /**LH预测标记和测试标记同意*/
    public static final int TYPE_CONFIRM_CHANGE_FORECAST = 5; /**从预测改为确认排卵标记*/
    public static final int TYPE_OVULATION_WINDOW_DATE_CHANGE = 6; /**排卵期范围发生变化*/
    public static final int TYPE_CONFIRM_CHANGE_EXCEPTION1 = 7; /**由其他标记改为确认排卵标记（定义1）*/
    public static final int TYPE_CONFIRM_CHANGE_EXCEPTION2 = 8; /**由其他标记改为确认排卵标记（定义2）*/
    public static final int TYPE_USER_RECORD_CONFIRM = 9; /**用户记录拟排卵期改为确认排卵期*/

    private int type;
    private long ovulationTime;//排卵日期
    /**
     * This field is public as well as having accessors, so code can change it without calling the
     * setter.
     */
    public boolean showOvulationPop = false;//是否需要提示排卵期修改
    private String dialogContent;//提示弹窗内容
    private long ovulationDate1; //排卵期范围计算
    private long ovulationDate2; //排卵期范围计算

    /**
     * Overload resolution picks this constructor when the third argument is a boolean. A call such
     * as (type, t, 0L) goes to the range constructor instead.
     */
    public OvulationChangeEventBus(int type, long ovulationTime, boolean showOvulationPop) {
        this.type = type;
        this.ovulationTime = ovulationTime;
        this.showOvulationPop = showOvulationPop;
    }

    public OvulationChangeEventBus(int type, long ovulationDate1, long ovulationDate2) {
        this.type = type;
        this.ovulationDate1 = ovulationDate1;
        this.ovulationDate2 = ovulationDate2;
    }

    public String getDialogContent() {
        return dialogContent;
    }

    public long getOvulationDate1() {
        return ovulationDate1;
    }

    public long getOvulationDate2() {
        return ovulationDate2;
    }

    public long getOvulationTime() {
        return ovulationTime;
    }

    public int getType() {
        return type;
    }

    public boolean isShowOvulationPop() {
        return showOvulationPop;
    }

    public void setDialogContent(String dialogContent) {
        this.dialogContent = dialogContent;
    }

    public void setOvulationDate1(long ovulationDate1) {
        this.ovulationDate1 = ovulationDate1;
    }

    public void setOvulationDate2(long ovulationDate2) {
        this.ovulationDate2 = ovulationDate2;
    }

    public void setOvulationTime(long ovulationTime) {
        this.ovulationTime = ovulationTime;
    }

    public void setShowOvulationPop(boolean showOvulationPop) {
        this.showOvulationPop = showOvulationPop;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * The output shows only type and ovulationTime. Range dates, showOvulationPop and
     * dialogContent are left out.
     */
    @Override
    public String toString() {
        return "OvulationChangeEventBus{" +
            "type=" + type +
            ", ovulationTime=" + ovulationTime  +
            '}';
    }
}
