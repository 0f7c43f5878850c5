package com.jalnolor.shecare.http.postreq;

public class ALUserDataBean {
    private int abnormalCaseAlert;
    private String averageCycleLength;
    private String averageLuteumPhaseLength;
    private String averageMenstruationLength;
    private String cycleErrorLength;
    private String menstruationErrorLength;
    private int validCycleCount;

    public void setAbnormalCaseAlert(int abnormalCaseAlert) {
        this.abnormalCaseAlert = abnormalCaseAlert;
    }

    public void setAverageCycleLength(String averageCycleLength) {
        this.averageCycleLength = averageCycleLength;
    }

    public void setAverageLuteumPhaseLength(String averageLuteumPhaseLength) {
        this.averageLuteumPhaseLength = averageLuteumPhaseLength;
    }

    public void setAverageMenstruationLength(String averageMenstruationLength) {
        this.averageMenstruationLength = averageMenstruationLength;
    }

    public void setCycleErrorLength(String cycleErrorLength) {
        this.cycleErrorLength = cycleErrorLength;
    }

    public void setMenstruationErrorLength(String menstruationErrorLength) {
        this.menstruationErrorLength = menstruationErrorLength;
    }

    public void setValidCycleCount(int validCycleCount) {
        this.validCycleCount = validCycleCount;
    }
}
