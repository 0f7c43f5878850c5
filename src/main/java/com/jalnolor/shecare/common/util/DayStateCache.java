package com.jalnolor.shecare.common.util;

import android.content.Context;
import android.text.TextUtils;

import calendar.DayState;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.common.al.DayUnitDSOutput;
import com.jalnolor.shecare.info.UserInfoManager;
import com.jalnolor.shecare.record.bean.UserRecordData;
import date.DateUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Unknown dates give defaults: "" for the state, false for the flags and 0 for the numbers.
 */
public class DayStateCache {
    private Context context;
    private List<UserRecordData> userRecords;
    // 按日期缓存每天的状态
    private Map<String, DayState> dayStates = new HashMap<String, DayState>();

    public DayStateCache(Context context) {
        this.context = context;
        try {
            // If loading throws, for example on an empty App.dayUnitDSOutputsList, the error is
            // only printed. The map stays empty or partly filled.
            this.loadDayStates();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadDayStates() throws Exception {
        synchronized (App.class) {
            userRecords = new ArrayList<>();
            // Records are read by the same index i as the day outputs. This relies on the list
            // holding one record per day from the first to the last date, in order. A shorter list
            // throws part way through.
            userRecords = UserRecordData.getUserRecordDataList(context, UserInfoManager.getInstance().getUserName(), App.dayUnitDSOutputsList.get(0).date, App.dayUnitDSOutputsList.get(App.dayUnitDSOutputsList.size() - 1).date);
            int status = UserInfoManager.getInstance().getStatus();
            for (int i = 0; i < App.dayUnitDSOutputsList.size(); i++) {
                DayUnitDSOutput dayUnitDSOutput = App.dayUnitDSOutputsList.get(i);
                UserRecordData userRecordData = userRecords.get(i);
                // When status is 1 the stored confirm value is periodAvoidConfirm, otherwise
                // periodAchieveConfirm. getPeriodAchieveConfirm returns whichever was stored.
                DayState temState = new DayState(dayUnitDSOutput.getPeriod(status), userRecordData.isCopulationHaveSex(), 0, 0, 0, 0, status == 1 ? dayUnitDSOutput.periodAvoidConfirm : dayUnitDSOutput.periodAchieveConfirm, dayUnitDSOutput.homePageOvulation, !TextUtils.isEmpty(userRecordData.getMemoInfo()), dayUnitDSOutput.dayOfCycle, dayUnitDSOutput.isForecastPeriod(status));
                // Keys use the getDateStr2bit format, so callers must pass dates in that same
                // format.
                dayStates.put(DateUtils2.getDateStr2bit(dayUnitDSOutput.date), temState);
            }
        }
    }

    public String getDayStates(String dateStr) {
        DayState dayState = dayStates.get(dateStr);
        if (dayState == null) {
            return "";
        }
        return dayState.getState();
    }

    public Boolean getDayStatesIsForecast(String dateStr) {
        DayState dayState = dayStates.get(dateStr);
        if (dayState == null) {
            return false;
        }
        if (dayState.isForecast()) {
            return true;
        } else {
            return false;
        }
    }

    public Boolean getDayStatesIsYJQ(String dateStr) {
        DayState dayState = dayStates.get(dateStr);
        if (dayState == null) {
            return false;
        }
        if (dayState.getState().equals("yjq")) {
            return true;
        } else {
            return false;
        }
    }

    public int getHomePageOvulation(String dateStr) {
        DayState dayState = dayStates.get(dateStr);
        if (dayStates.get(dateStr) == null) {
            return 0;
        }
        return dayState.getHomePageOvulation();
    }

    public int getDayOfCycle(String dateStr) {
        DayState dayState = dayStates.get(dateStr);
        if (dayStates.get(dateStr) == null) {
            return 0;
        }
        return dayState.getDayOfCycle();
    }

    public int getPeriodAchieveConfirm(String dateStr) {

        DayState dayState = dayStates.get(dateStr);
        if (dayStates.get(dateStr) == null) {
            return 0;
        }

        return dayState.getPeriodAchieveConfirm();
    }

}
