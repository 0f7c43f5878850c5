package com.jalnolor.shecare.common.al;

import com.jalnolor.shecare.log.Logger;

public class CycleSummary {
    public int abnormalCaseAlert;
    public int averageCycleLength;
    public float averageLuteumPhaseLength;
    public int averageMenstruationLength;
    public float cycleLengthError;
    public float menstruationLengthError;
    public int validCycleCount;

    public void showLog() {
        StringBuilder sb = new StringBuilder();
        sb.append("Algorithm ");
        sb.append("CycleSummary");
        sb.append(" Data show --> ");
        sb.append("abnormalCaseAlert:" + abnormalCaseAlert);
        sb.append(", averageCycleLength:" + averageCycleLength);
        sb.append(", averageLuteumPhaseLength:" + averageLuteumPhaseLength);
        sb.append(", averageMenstruationLength:" + averageMenstruationLength);
        sb.append(", cycleLengthError:" + cycleLengthError);
        sb.append(", menstruationLengthError:" + menstruationLengthError);
        sb.append(", validCycleCount:" + validCycleCount);
        Logger.i(sb.toString());
    }
}
