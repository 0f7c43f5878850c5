/*
 * Keeps the summary statistics the cycle algorithm works from for one user: a count of valid
 * cycles and averages and error margins of cycle, menstruation and luteal lengths. The values
 * start from built-in defaults until setData replaces them all at once, and showLog writes them
 * out as one log line through Logger.i.
 */
package com.jalnolor.shecare.common.al;

import com.jalnolor.shecare.log.Logger;

public class UserUnitDS {

    /**
     * Defaults describe a cycle length of 28 with menstruation 5 and luteal phase 14, error
     * margins 3 and 4, and zero valid cycles.
     */
    public int validCycleCount = 0;
    public float averageMenstruationLength = 5;
    public float menstruationLengthError = 3;
    public float averageCycleLength = 28;
    public float cycleLengthError = 4;
    public float averageLuteumPhaseLength = 14;
    /**
     * The default is the constant 14, computed once at declaration; changing averageCycleLength or
     * averageLuteumPhaseLength later does not update it.
     */
    public float averageOvulationDay = 28 - 14;    //平均周期长度减平均黄体期长度
    public int abnormalCaseAlert = 0;              //异常情况提醒

    /**
     *
     * @param validCycleCount                       有效周期个数
     * @param averageMenstruationLength             平均月经长度
     * @param menstruationLengthError               月经长度误差
     * @param averageCycleLength                    平均周期长度
     * @param cycleLengthError                      周期长度误差
     * @param averageLuteumPhaseLength              平均黄体期长度
     * @param averageOvulationDay                   平均排卵日
     * @param abnormalCaseAlert                     异常情况提醒
     */
    public void setData(int validCycleCount, float averageMenstruationLength,
                        float menstruationLengthError, float averageCycleLength,
                        float cycleLengthError, float averageLuteumPhaseLength,
                        float averageOvulationDay, int abnormalCaseAlert){
        // Overwrites all eight fields in the order given with no validation, so
        // averageOvulationDay stays whatever is passed even if it no longer equals
        // averageCycleLength minus averageLuteumPhaseLength.
        this.validCycleCount = validCycleCount;
        this.averageMenstruationLength = averageMenstruationLength;
        this.menstruationLengthError = menstruationLengthError;
        this.averageCycleLength = averageCycleLength;
        this.cycleLengthError = cycleLengthError;
        this.averageLuteumPhaseLength = averageLuteumPhaseLength;
        this.averageOvulationDay = averageOvulationDay;
        this.abnormalCaseAlert = abnormalCaseAlert;
    }

    /**
     * 打印参数
     */
    public void showLog(){
        StringBuilder sb = new StringBuilder();
        sb.append("Algorithm ");
        sb.append("UserUnitDS");
        sb.append(" Data show --> ");
        sb.append("validCycleCount:"+validCycleCount);
        sb.append(", averageMenstruationLength:"+averageMenstruationLength);
        sb.append(", menstruationLengthError:"+menstruationLengthError);
        sb.append(", averageCycleLength:"+averageCycleLength);
        sb.append(", cycleLengthError:"+cycleLengthError);
        sb.append(", averageLuteumPhaseLength:"+averageLuteumPhaseLength);
        sb.append(", averageOvulationDay:"+averageOvulationDay);
        sb.append(", abnormalCaseAlert:"+abnormalCaseAlert);
        // Floats print through string concatenation, so the default cycle length appears as
        // averageCycleLength:28.0.
        Logger.i(sb.toString());
    }
}
