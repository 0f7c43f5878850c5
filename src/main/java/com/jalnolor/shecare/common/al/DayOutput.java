package com.jalnolor.shecare.common.al;

import java.util.List;

public class DayOutput {
    private List<DayOutput.DaysOutputBean> daysOutput;
    private int famCode;

    public List<DayOutput.DaysOutputBean> getDaysOutput() {
        return daysOutput;
    }

    public int getFamCode() {
        return famCode;
    }

    public static class DaysOutputBean {
        private long date;
        private int dayOfCycle;
        private float homePageConceptionChance;
        private int homePageMenstruationEnd;
        private int homePageNextMenstruation;
        private int homePageOvulation;
        private int periodAchieveConfirm;
        private int periodAchieveForecast;
        private int periodAvoidConfirm;
        private int periodAvoidForecast;

        public long getDate() {
            return date;
        }

        public int getDayOfCycle() {
            return dayOfCycle;
        }

        public float getHomePageConceptionChance() {
            return homePageConceptionChance;
        }

        public int getHomePageMenstruationEnd() {
            return homePageMenstruationEnd;
        }

        public int getHomePageNextMenstruation() {
            return homePageNextMenstruation;
        }

        public int getHomePageOvulation() {
            return homePageOvulation;
        }

        public int getPeriodAchieveConfirm() {
            return periodAchieveConfirm;
        }

        public int getPeriodAchieveForecast() {
            return periodAchieveForecast;
        }

        public int getPeriodAvoidConfirm() {
            return periodAvoidConfirm;
        }

        public int getPeriodAvoidForecast() {
            return periodAvoidForecast;
        }
    }
}
