/*
 * Holds user data in static fields shared across the process: default period and cycle lengths,
 * sync markers, and lists of tasks, record data and temperature entries. The getters return the
 * live list objects, not copies, so changes made through them are seen by every caller.
 */
package com.jalnolor.shecare.common;

import com.jalnolor.shecare.home.HomeSysTask;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.record.bean.UserRecordData;
import com.jalnolor.shecare.record.bean.UserTemperatureInfo;
import com.jalnolor.shecare.server.DbProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户数据缓存管理类
 */
public class UserDataCache {

    /**
     * Not final, so these defaults of 5 and 28 can be changed at run time.
     */
    public static int DEFAULT_PERIOD_LENGTH = 5;
    public static int DEFAULT_CYCLE_LENGTH = 28;

    public static String LAST_SYNC_TIME;
    public static String LAST_SYNC_TAG;

    public static List<HomeSysTask> homeSysTaskList = new ArrayList<>();

    public static List<UserRecordData> userRecordDataList = new ArrayList<>();
    public static List<UserTemperatureInfo> userTemperatureInfoList = new ArrayList<>();

    public static void init() {
    }

    private static void loadUserData() {
        DbProvider.getInstance(App.getInstance()).getDBManager().getALUserData(AppSessionState.getInstance().getUserName());

    }

    private static void loadRecordDataList() {
        // Replaces the list reference instead of filling the old list, so a caller still holding
        // an earlier result of getUserRecordDataList keeps the old contents.
        userRecordDataList = DbProvider.getInstance(App.getInstance()).getDBManager().getAllRecordDataList(AppSessionState.getInstance().getUserName());
    }

    public static List<HomeSysTask> getHomeSysTaskList() {
        return homeSysTaskList;
    }

    public static List<UserRecordData> getUserRecordDataList() {
        return userRecordDataList;
    }


    public static List<UserTemperatureInfo> getUserTemperatureInfoList() {
        return userTemperatureInfoList;
    }
}
