package com.jalnolor.shecare.http.model;

public class OvulationDayChangeRemindParams {
    private long newOvulationDay;
    private long oldOvulationDay;
    private int type;

    public void setNewOvulationDay(long newOvulationDay) {
        this.newOvulationDay = newOvulationDay;
    }

    public void setOldOvulationDay(long oldOvulationDay) {
        this.oldOvulationDay = oldOvulationDay;
    }

    public void setType(int type) {
        this.type = type;
    }
}
