package com.jalnolor.shecare.http.postreq;

public class ALDayOutputBean {
    private String dayOfCycle;
    private String homePageConceptionChance;
    private String homePageMenstruationEnd;
    private String homePageNextMenstruation;
    private String homePageOvulation;
    private String infoDate;
    private String periodAchieveConfirm;
    private String periodAchieveForecast;
    private String periodAvoidConfirm;
    private String periodAvoidForecast;

    public void setDayOfCycle(String dayOfCycle) {
        this.dayOfCycle = dayOfCycle;
    }

    public void setHomePageConceptionChance(String homePageConceptionChance) {
        this.homePageConceptionChance = homePageConceptionChance;
    }

    public void setHomePageMenstruationEnd(String homePageMenstruationEnd) {
        this.homePageMenstruationEnd = homePageMenstruationEnd;
    }

    public void setHomePageNextMenstruation(String homePageNextMenstruation) {
        this.homePageNextMenstruation = homePageNextMenstruation;
    }

    public void setHomePageOvulation(String homePageOvulation) {
        this.homePageOvulation = homePageOvulation;
    }

    public void setInfoDate(String infoDate) {
        this.infoDate = infoDate;
    }

    public void setPeriodAchieveConfirm(String periodAchieveConfirm) {
        this.periodAchieveConfirm = periodAchieveConfirm;
    }

    public void setPeriodAchieveForecast(String periodAchieveForecast) {
        this.periodAchieveForecast = periodAchieveForecast;
    }

    public void setPeriodAvoidConfirm(String periodAvoidConfirm) {
        this.periodAvoidConfirm = periodAvoidConfirm;
    }

    public void setPeriodAvoidForecast(String periodAvoidForecast) {
        this.periodAvoidForecast = periodAvoidForecast;
    }
}
