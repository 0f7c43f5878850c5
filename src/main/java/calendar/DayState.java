package calendar;

/**
 * The state of one calendar day: its period phase ("yjq", "yyq" ...), whether there was
 * intercourse, the record marks and the cycle values the calendar cells draw.
 */
public class DayState {

    private String day;
    private String state;
    private boolean haveSex;
    private int mucus;
    private int ovulationTest;
    private int pregnancyTest;
    private int temperature;
    private int periodAchieveConfirm;
    private int homePageOvulation;
    private boolean haveMemo;
    private int dayOfCycle;
    private boolean forecast;

    /**
     * A day of the old calendar page, known by its date text.
     */
    public DayState(String day, String state, boolean haveSex) {
        this.day = day;
        this.state = state;
        this.haveSex = haveSex;
    }

    public DayState(String state, boolean haveSex, int mucus, int ovulationTest, int pregnancyTest, int temperature,
                    int periodAchieveConfirm, int homePageOvulation, boolean haveMemo, int dayOfCycle, boolean forecast) {
        this.state = state;
        this.haveSex = haveSex;
        this.mucus = mucus;
        this.ovulationTest = ovulationTest;
        this.pregnancyTest = pregnancyTest;
        this.temperature = temperature;
        this.periodAchieveConfirm = periodAchieveConfirm;
        this.homePageOvulation = homePageOvulation;
        this.haveMemo = haveMemo;
        this.dayOfCycle = dayOfCycle;
        this.forecast = forecast;
    }

    public String getDay() {
        return day;
    }

    public String getState() {
        return state;
    }

    public int getPeriodAchieveConfirm() {
        return periodAchieveConfirm;
    }

    public int getHomePageOvulation() {
        return homePageOvulation;
    }

    public int getDayOfCycle() {
        return dayOfCycle;
    }

    public boolean isForecast() {
        return forecast;
    }
}
