/*
 * Holds the display data for one day of the circular calendar: the texts shown in and under the
 * large circles, cycle counters, home page figures, the cycle records for today and for the curve,
 * and a nested DayDetails with per-day flags and texts. Callers fill it through setters, and the
 * UI reads it back through getters, several of which derive their result instead of returning a
 * field. The period accessors combine the confirmed and forecast values with DayDetails.mensLater,
 * so they depend on detailsData being set. setTodayCycleData also rewrites the pregnancy flag.
 * Both classes implement Serializable.
 */
package com.jalnolor.shecare.home.circlecalendar;

import android.text.TextUtils;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.common.al.CycleData;
import com.jalnolor.shecare.info.UserInfoManager;

import java.io.Serializable;

public class CalendarDay implements Serializable {
    private String dayDay; //大圈圈底下的日期
    private String stateTag; //大圈圈底下的主tag
    private String nextStateTag; //大圈圈底下的次tag
    private String day; //哪天
    private String percentNumber; //大圈圈数字
    private String percentTitle; //大圈圈title
    private String state; //状态
    private String dayTitle;
    private int dayOfCycle; //周期天数
    private int periodAchieveConfirm; //确认的例假天数
    private int periodAchieveForecast; //预测的例假天数
    private boolean pregnancy; //是否孕期
    /**
     * Starts as an empty DayDetails, so the null checks below only matter after
     * setDetailsData(null); by default mensLater and ovulationDay are false.
     */
    private DayDetails detailsData = new DayDetails();

    private int homePageNextMenstruation;
    private int homePageMenstruationEnd;
    private int homePageOvulation;
    private long homePageNextOvulationDate;
    /**
     * Set only through setTodayCycleData, which also derives pregnancy from it.
     */
    private CycleData.CyclesBean todayCycleData;
    private CycleData.CyclesBean homeCurveCycleData;

    public CalendarDay() {
    }

    /**
     * Leaves stateTag, nextStateTag, the counters and the cycle records at their defaults (null,
     * 0, false); detailsData still gets its fresh DayDetails from the field initializer.
     */
    public CalendarDay(String day, String dayDay, String dayTitle, String state, String percentNumber, String percentTitle) {
        this.dayDay = dayDay;
        this.dayTitle = dayTitle;
        this.percentNumber = percentNumber;
        this.percentTitle = percentTitle;
        this.state = state;
        this.day = day;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getDayDay() {
        return dayDay;
    }

    public void setDayDay(String dayDay) {
        this.dayDay = dayDay;
    }

    public int getDayOfCycle() {
        return this.dayOfCycle;
    }

    public void setDayOfCycle(int dayOfCycle) {
        this.dayOfCycle = dayOfCycle;
    }

    public String getDayTitle() {
        return this.dayTitle;
    }

    public void setDayTitle(String dayTitle) {
        this.dayTitle = dayTitle;
    }

    public DayDetails getDetailsData() {
        return this.detailsData;
    }

    public void setDetailsData(DayDetails detailsData) {
        this.detailsData = detailsData;
    }

    public String getPercentNumber() {
        // Swaps one fixed literal for the localized R.string.today_unmeasured text and returns any
        // other value unchanged; getPercentNumberWithoutDay returns the raw stored value.
        return !percentNumber.equals("今天\n未测温") ? percentNumber : App.getAppString(R.string.today_unmeasured);
    }

    public void setPercentNumber(String percentNumber) {
        this.percentNumber = percentNumber;
    }

    /**
     * 获取原始的大圈数字
     */
    public String getPercentNumberWithoutDay() {
        return percentNumber;
    }

    public String getPercentTitle() {
        return percentTitle;
    }

    public void setPercentTitle(String percentTitle) {
        this.percentTitle = percentTitle;
    }

    public String getState() {
        // Null and empty both come back as "", so callers can use the result without a null check.
        return TextUtils.isEmpty(state) ? "" : state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public boolean isOvulationDay() {
        if (detailsData == null) {
            return false;
        }
        // A day never counts as an ovulation day while the period is marked late, even if
        // DayDetails.ovulationDay is true; a null detailsData gives false.
        return !detailsData.isMensLater() && detailsData.isOvulationDay();
    }

    public boolean isConfirmOvulationDay() {
        // Looks only at the confirmed value, which must be exactly 4; the forecast and detailsData
        // play no part.
        return this.periodAchieveConfirm == 4;
    }

    public boolean isPregnancy() {
        return pregnancy;
    }

    /**
     * 推迟例假时为5，否则优先返回确认值，没有时返回预测值
     */
    public int getPeriodConfirm() {
        if (detailsData != null) {
            if (detailsData.isMensLater()) {
                return 5;
            }

            // The confirmed value wins when positive; otherwise the forecast is used, even if it
            // is 0. For example, confirm 0 and forecast 3 give 3, and confirm 2 and forecast 3
            // give 2.
            return periodAchieveConfirm > 0 ? periodAchieveConfirm : periodAchieveForecast;
        }

        // Reached only when detailsData is null; getAlType then maps this -1 to 5.
        return -1;
    }

    public int getAlType() {
        // Keeps 1 to 4 as they are and folds every other value, such as 0, -1, the late-period 5
        // or anything above 5, into 5. For example, a null detailsData gives -1 from
        // getPeriodConfirm and so 5 here.
        int perConfirm = getPeriodConfirm();

        if (perConfirm == 1) {
            return 1;
        } else if (perConfirm == 2) {
            return 2;
        } else if (perConfirm == 3) {
            return 3;
        } else if (perConfirm == 4) {
            return 4;
        }

        return 5;
    }

    /**
     * 推迟例假时为5，否则返回预测值
     */
    public int getPeriodForecast() {
        if (detailsData != null) {
            if (detailsData.isMensLater()) {
                return 5;
            }

            // Unlike getPeriodConfirm, this ignores any confirmed value.
            return periodAchieveForecast;
        }

        return -1;
    }

    public void setPeriodAchieveForecast(int periodAchieveForecast) {
        this.periodAchieveForecast = periodAchieveForecast;
    }

    public void setPeriodAchieveConfirm(int periodAchieveConfirm) {
        this.periodAchieveConfirm = periodAchieveConfirm;
    }

    public void setPregnancy(boolean pregnancy) {
        this.pregnancy = pregnancy;
    }

    public String getStateTag() {
        return stateTag;
    }

    public void setStateTag(String stateTag) {
        this.stateTag = stateTag;
    }

    public String getNextStateTag() {
        return nextStateTag;
    }

    public void setNextStateTag(String nextStateTag) {
        this.nextStateTag = nextStateTag;
    }

    public int getHomePageNextMenstruation() {
        return homePageNextMenstruation;
    }

    public void setHomePageNextMenstruation(int homePageNextMenstruation) {
        this.homePageNextMenstruation = homePageNextMenstruation;
    }

    public int getHomePageMenstruationEnd() {
        return homePageMenstruationEnd;
    }

    public void setHomePageMenstruationEnd(int homePageMenstruationEnd) {
        this.homePageMenstruationEnd = homePageMenstruationEnd;
    }

    public int getHomePageOvulation() {
        return homePageOvulation;
    }

    public void setHomePageOvulation(int homePageOvulation) {
        this.homePageOvulation = homePageOvulation;
    }

    public long getHomePageNextOvulationDate() {
        return homePageNextOvulationDate;
    }

    public void setHomePageNextOvulationDate(long homePageNextOvulationDate) {
        this.homePageNextOvulationDate = homePageNextOvulationDate;
    }

    public CycleData.CyclesBean getTodayCycleData() {
        return todayCycleData;
    }

    public void setTodayCycleData(CycleData.CyclesBean todayCycleData) {
        // Pregnancy is derived before the record is stored: with a record it is true when the
        // record's type is 2, and with null it falls back to the user's status being 3. A later
        // setPregnancy call overrides this, and any earlier one is overwritten here.
        this.pregnancy = todayCycleData != null ? todayCycleData.getType() == 2 : UserInfoManager.getInstance().getStatus() == 3;
        this.todayCycleData = todayCycleData;
    }

    public CycleData.CyclesBean getHomeCurveCycleData() {
        return homeCurveCycleData;
    }

    public void setHomeCurveCycleData(CycleData.CyclesBean homeCurveCycleData) {
        this.homeCurveCycleData = homeCurveCycleData;
    }

    /**
     * Per-day flags and texts; it must be Serializable for CalendarDay's serialization to include
     * its detailsData field. Both buttons start shown, and the late, ovulation and today flags
     * start false.
     */
    public static class DayDetails implements Serializable {
        private String title;

        private String preContent;
        public int dayOfCycle;
        private boolean isShowAnalysisButton = true;
        private boolean isShowBabyBornButton = true;
        private boolean mensLater = false; //推迟例假
        private boolean ovulationDay = false; //排卵日
        private String desc;
        private String lastContent;
        private int pregnancyType;
        private int periodType;
        private String viewType;
        private boolean paperAndBUltraSex;
        private boolean today = false;

        public int getPregnancyType() {
            return pregnancyType;
        }

        public void setPregnancyType(int pregnancyType) {
            this.pregnancyType = pregnancyType;
        }

        public int getPeriodType() {
            return periodType;
        }

        public void setPeriodType(int periodType) {
            this.periodType = periodType;
        }

        public int getDayOfCycle() {
            return this.dayOfCycle;
        }

        public void setDayOfCycle(int dayOfCycle) {
            this.dayOfCycle = dayOfCycle;
        }

        public String getPreContent() {
            return preContent;
        }

        public void setPreContent(String pre_day_content) {
            this.preContent = pre_day_content;
        }

        public String getLastContent() {
            return lastContent;
        }

        public void setLastContent(String desc1) {
            this.lastContent = desc1;
        }

        public boolean isShowAnalysisButton() {
            return isShowAnalysisButton;
        }

        public void setShowAnalysisButton(boolean showAnalysisButton) {
            isShowAnalysisButton = showAnalysisButton;
        }

        public boolean isShowBabyBornButton() {
            return isShowBabyBornButton;
        }

        public void setShowBabyBornButton(boolean showBabyBornButton) {
            isShowBabyBornButton = showBabyBornButton;
        }

        public boolean isMensLater() {
            return this.mensLater;
        }

        public void setMensLater(boolean mensLater) {
            this.mensLater = mensLater;
        }

        public String getDesc() {
            return this.desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public boolean isOvulationDay() {
            return this.ovulationDay;
        }

        public void setOvulationDay(boolean ovulationDay) {
            this.ovulationDay = ovulationDay;
        }

        public String getTitle() {
            // Follows the same empty-to-"" rule as CalendarDay.getState.
            return TextUtils.isEmpty(title) ? "" : title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public boolean isPaperAndBUltraSex() {
            return paperAndBUltraSex;
        }

        public void setPaperAndBUltraSex(boolean paperAndBUltraSex) {
            this.paperAndBUltraSex = paperAndBUltraSex;
        }

        public boolean isToday() {
            return today;
        }

        public void setToday(boolean today) {
            this.today = today;
        }

        public String getViewType() {
            return viewType;
        }

        public void setViewType(String viewType) {
            this.viewType = viewType;
        }
    }
}
