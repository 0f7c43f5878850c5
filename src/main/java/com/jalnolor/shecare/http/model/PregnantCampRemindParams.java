package com.jalnolor.shecare.http.model;

import java.util.List;

public class PregnantCampRemindParams {
    private long conceiveTime;
    private List<PregnantCampRemindParams.Cycle> cycles;

    public void setConceiveTime(long conceiveTime) {
        this.conceiveTime = conceiveTime;
    }

    public List<PregnantCampRemindParams.Cycle> getCycles() {
        return cycles;
    }

    public static class Cycle {
        private long bbtRiseDay;
        private long cycleEnd;
        private long menstruationEndConfirm;
        private long menstruationEndForecast;
        private long menstruationStartConfirm;
        private long menstruationStartForecast;
        private long ovulationDayConfirm;
        private long ovulationDayForecast;
        private int type;

        public void setBbtRiseDay(long bbtRiseDay) {
            this.bbtRiseDay = bbtRiseDay;
        }

        public void setCycleEnd(long cycleEnd) {
            this.cycleEnd = cycleEnd;
        }

        public void setMenstruationEndConfirm(long menstruationEndConfirm) {
            this.menstruationEndConfirm = menstruationEndConfirm;
        }

        public void setMenstruationEndForecast(long menstruationEndForecast) {
            this.menstruationEndForecast = menstruationEndForecast;
        }

        public void setMenstruationStartConfirm(long menstruationStartConfirm) {
            this.menstruationStartConfirm = menstruationStartConfirm;
        }

        public void setMenstruationStartForecast(long menstruationStartForecast) {
            this.menstruationStartForecast = menstruationStartForecast;
        }

        public void setOvulationDayConfirm(long ovulationDayConfirm) {
            this.ovulationDayConfirm = ovulationDayConfirm;
        }

        public void setOvulationDayForecast(long ovulationDayForecast) {
            this.ovulationDayForecast = ovulationDayForecast;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
