package app.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.activity.record.model.MedicationInfoHelper;
import com.jalnolor.shecare.activity.record.model.SexInfoManager;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.common.TemperatureUtils;
import com.jalnolor.shecare.common.al.CycleUnitDS;
import com.jalnolor.shecare.common.al.DayUnitDSOutput;
import com.jalnolor.shecare.common.eventbusmsg.RecordInfo;
import com.jalnolor.shecare.http.model.MedicationInfo;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.record.bean.UserRecordData;
import com.jalnolor.shecare.record.bean.UserTemperatureInfo;
import date.DateUtils2;
import hardware.SexInfo;
import java.util.ArrayList;
import java.util.List;

// Reads record, temperature and cycle data from the local database.
public class RecordDao2 {

    private SQLiteDatabase database;

    private String userName;

    /**
     * Returns a fragment that starts with " and", so it must be appended after an existing WHERE
     * condition. Any filter other than 0, 1, 2, 8 or 10 yields an empty string and adds no
     * condition.
     */
    public String getRecordLHFilterSql(int filter) {
        String sql = "";
        if (filter == 0) {
            sql += " and (";
            sql += "page" + " = 0 ";
            sql += " and AiAnalysisType = 7 ";
            // SQL binds AND tighter than OR, so this reads as (page = 0 and AiAnalysisType = 7) or
            // (page = 7 and paperShape not 3, 6 or 7). The outer parentheses keep the OR from
            // escaping the caller's other conditions.
            sql += " or page = 7 ";
            sql += " and paperShape != 3 ";
            sql += " and paperShape != 6 ";
            sql += " and paperShape != 7 )";
        } else if (filter == 2) {
            sql += " and " + "page" + " = 7 ";
            sql += "  and paperShape = 3 ";
        } else if (filter == 1) {
            sql += " and (";
            sql += "page" + " = 0 ";
            sql += " and AiAnalysisType != 7 ";
            // The same precedence applies here: (page = 0 and AiAnalysisType != 7) or (page
            // neither 0 nor 7).
            sql += " or page != 0 ";
            sql += " and page != 7 )";
        } else if (filter == 8) {
            sql += " and " + "page" + " = 7 ";
            sql += "  and paperShape = 7";
        } else if (filter == 10) {
            sql += " and " + "page" + " = 7 ";
            sql += "  and paperShape = 6";
        }
        return sql;
    }

    /**
     * Returns null when no undeleted row matches. The user comes from the session, not from a
     * parameter.
     */
    public RecordInfo getRecordLHId(String id) {

        RecordInfo recordInfo = null;
        Cursor cursor = this.database.rawQuery("SELECT * FROM record_lh_table"
                + " WHERE LHPaperID = ? and userName = ? and isDelete = 0  order by date DESC",
                new String[]{String.valueOf(id), String.valueOf(AppSessionState.getInstance().getUserName())});
        if (cursor != null) {
            // Every row replaces recordInfo, so with several rows the last one read wins; with
            // date DESC that is the earliest-dated row.
            while (cursor.moveToNext()) {
                recordInfo = new RecordInfo();
                recordInfo.setLHPaperID(
                        cursor.getString(cursor.getColumnIndex("LHPaperID")));
                recordInfo.setLHImgName(
                        cursor.getString(cursor.getColumnIndex("LHPaperID")));
                recordInfo.setLHDate(cursor.getString(cursor.getColumnIndex("date")));
                recordInfo.setLHResult(cursor.getInt(cursor.getColumnIndex("result")));
                recordInfo.setLHIsDelete(
                        cursor.getInt(cursor.getColumnIndex("isDelete")));
                recordInfo.setLHIsSynced(
                        cursor.getInt(cursor.getColumnIndex("isSynced")));
                recordInfo.setLHBrand(cursor.getInt(cursor.getColumnIndex("brand")));
                recordInfo.setAiAnalysisType(
                        cursor.getInt(cursor.getColumnIndex("AiAnalysisType")));
                recordInfo.setFlipped(
                        cursor.getInt(cursor.getColumnIndex("flipped")));
                recordInfo.setTcLocationChanged(
                        cursor.getInt(cursor.getColumnIndex("TcLocationChanged")));
                recordInfo.setOriImgPoints(
                        cursor.getString(cursor.getColumnIndex("OriImgPoints")));
                recordInfo.setSource(cursor.getInt(cursor.getColumnIndex("source")));
                recordInfo.setOperation(
                        cursor.getInt(cursor.getColumnIndex("operation")));
                recordInfo.setAmbiguity(
                        cursor.getDouble(cursor.getColumnIndex("ambiguity")));
                recordInfo.setAutoScanTime(
                        cursor.getInt(cursor.getColumnIndex("autoScanTime")));
                recordInfo.setLocationT(cursor.getDouble(cursor.getColumnIndex("locationT")));
                recordInfo.setLocationC(cursor.getDouble(cursor.getColumnIndex("locationC")));
                recordInfo.setPage(cursor.getInt(cursor.getColumnIndex("page")));
                recordInfo.setCreateTime(
                        cursor.getLong(cursor.getColumnIndex("createTime")));
                recordInfo.setPaperShape(
                        cursor.getInt(cursor.getColumnIndex("paperShape")));
                recordInfo.setPeak(cursor.getInt(cursor.getColumnIndex("peak")));
                recordInfo.setManualPeak(
                        cursor.getInt(cursor.getColumnIndex("manualPeak")));
                recordInfo.setRatio(
                        cursor.getDouble(cursor.getColumnIndex("ratio")));
                recordInfo.setManualRatio(
                        cursor.getDouble(cursor.getColumnIndex("manualRatio")));
                recordInfo.setFirstPos(cursor.getInt(cursor.getColumnIndex("firstPos")));
            }
            cursor.close();
        }
        return recordInfo;
    }

    /**
     * Hands out the same connection this DAO queries with, so closing it also closes the one used
     * here.
     */
    public SQLiteDatabase getSQLiteDatabase() {
        return this.database;
    }

    public synchronized DayUnitDSOutput getSelectedDayALDayUnitDSOutput(String selectedDay, long currentTimestamp) {
        DayUnitDSOutput dayUnitDSOutput = new DayUnitDSOutput();
        return dayUnitDSOutput;
    }


    /**
     * 获取某天的所有的体温测试数据
     */
    public synchronized List<UserTemperatureInfo> getSelectedDayAllTemperatureIncludeDeleted(String userId, String selectedDay) {
        // Includes deleted readings. The day is the closed range from 00:00:00 to 23:59:59 of
        // selectedDay.
        List<UserTemperatureInfo> userTemperatureInfoList = new ArrayList();
        long startTimestamp = DateUtils2.getStringToDate(selectedDay + " 00:00:00");
        long endTimestamp = DateUtils2.getStringToDate(selectedDay + " 23:59:59");
        Cursor cursor = this.database.rawQuery("SELECT * FROM temperature_table WHERE userName = ? AND measureTime >= " + startTimestamp + " AND measureTime <= " + endTimestamp + " ORDER BY measureTime ASC", new String[]{String.valueOf(userId)});
        while (cursor.moveToNext()) {
            UserTemperatureInfo userTemperatureInfo = new UserTemperatureInfo();
            userTemperatureInfo.setTemperatureID(cursor.getString(cursor.getColumnIndex("temperatureId")));
            userTemperatureInfo.setBasalBodyTempreture(cursor.getDouble(cursor.getColumnIndex("temperature")));
            userTemperatureInfo.setTemperatureDate(DateUtils2.getDateTimeStr2bit(cursor.getLong(cursor.getColumnIndex("measureTime"))));
            userTemperatureInfo.setIsBBT(cursor.getInt(cursor.getColumnIndex("isBBT")));
            userTemperatureInfo.setTemperatureEditDate(DateUtils2.getDateTimeStr2bit(cursor.getLong(cursor.getColumnIndex("editTime"))));
            userTemperatureInfo.setType(cursor.getInt(cursor.getColumnIndex("type")));
            userTemperatureInfo.setDeleted(cursor.getInt(cursor.getColumnIndex("isDelete")));
            userTemperatureInfo.setUserName(AppSessionState.getInstance().getUserName());
            userTemperatureInfo.setMeasureTime(cursor.getLong(cursor.getColumnIndex("measureTime")));
            userTemperatureInfo.setEditTime(cursor.getLong(cursor.getColumnIndex("editTime")));
            userTemperatureInfo.setTemperature(cursor.getDouble(cursor.getColumnIndex("temperature")));
            userTemperatureInfo.setSyncType(cursor.getInt(cursor.getColumnIndex("isSynced")));
            userTemperatureInfo.setIsDelete(cursor.getInt(cursor.getColumnIndex("isDelete")));
            userTemperatureInfoList.add(userTemperatureInfo);
        }
        cursor.close();
        // Empty and single-entry lists, and lists already starting with a BBT reading, keep the
        // query order.
        if (userTemperatureInfoList.size() <= 1 || userTemperatureInfoList.get(0).getIsBBT() == 1) {
            return userTemperatureInfoList;
        }
        // Swaps the first BBT reading to index 0, and the earliest reading takes its old slot, so
        // the list stays ascending except for those two. For example, [A, B, C(BBT), D] becomes
        // [C, B, A, D]. If no reading is BBT, the order is unchanged.
        int i = 1;
        while (i < userTemperatureInfoList.size()) {
            if (userTemperatureInfoList.get(i).getIsBBT() != 1) {
                i++;
            } else {
                UserTemperatureInfo userTemperatureInfoTemp = userTemperatureInfoList.get(0);
                userTemperatureInfoList.set(0, userTemperatureInfoList.get(i));
                userTemperatureInfoList.set(i, userTemperatureInfoTemp);
                break;
            }
        }
        return userTemperatureInfoList;
    }

    /**
     * 返回选择日期的体温数据
     */
    public synchronized UserTemperatureInfo getSelectedDayBBTTemperature(String userId, String selectedDay) {
        // Never returns null. With no matching row the fields keep their defaults. With several
        // rows the last one read wins, and since the query has no ORDER BY, which row that is is
        // not defined.
        UserTemperatureInfo userTemperatureInfoTemp = new UserTemperatureInfo();
        long startTimestamp = DateUtils2.getStringToDate(selectedDay + " 00:00:00");
        long endTimestamp = DateUtils2.getStringToDate(selectedDay + " 23:59:59");
        Cursor cursor = this.database.rawQuery("SELECT * FROM temperature_table WHERE userName = ? AND measureTime >= " + startTimestamp + " AND measureTime <= " + endTimestamp + " AND isDelete = 0 " + " AND isBBT = 1 ", new String[]{String.valueOf(userId)});
        while (cursor.moveToNext()) {
            userTemperatureInfoTemp.setTemperatureId(cursor.getString(cursor.getColumnIndex("temperatureId")));
            userTemperatureInfoTemp.setUserName(AppSessionState.getInstance().getUserName());
            userTemperatureInfoTemp.setMeasureTime(cursor.getLong(cursor.getColumnIndex("measureTime")));
            userTemperatureInfoTemp.setEditTime(cursor.getLong(cursor.getColumnIndex("editTime")));
            userTemperatureInfoTemp.setTemperature(cursor.getDouble(cursor.getColumnIndex("temperature")));
            userTemperatureInfoTemp.setIsBBT(cursor.getInt(cursor.getColumnIndex("isBBT")));
            userTemperatureInfoTemp.setType(cursor.getInt(cursor.getColumnIndex("type")));
            userTemperatureInfoTemp.setSyncType(cursor.getInt(cursor.getColumnIndex("isSynced")));
            userTemperatureInfoTemp.setIsDelete(cursor.getInt(cursor.getColumnIndex("isDelete")));
        }
        cursor.close();
        return userTemperatureInfoTemp;
    }

    /**
     * 返回选择日期的bbt体温的数据
     */
    public synchronized List<UserTemperatureInfo> getSelectedDayBBTTemperatureList(String userId, String selectedDay) {
        // Uses the same filter as getSelectedDayBBTTemperature but keeps every match. There is no
        // ORDER BY, so the query does not fix the list order.
        List<UserTemperatureInfo> userTemperatureInfoList = new ArrayList();
        long startTimestamp = DateUtils2.getStringToDate(selectedDay + " 00:00:00");
        long endTimestamp = DateUtils2.getStringToDate(selectedDay + " 23:59:59");
        Cursor cursor = this.database.rawQuery("SELECT * FROM temperature_table WHERE userName = ? AND measureTime >= " + startTimestamp + " AND measureTime <= " + endTimestamp + " AND isDelete = 0 " + " AND isBBT = 1 ", new String[]{String.valueOf(userId)});
        while (cursor.moveToNext()) {
            UserTemperatureInfo userTemperatureInfoTemp = new UserTemperatureInfo();
            userTemperatureInfoTemp.setTemperatureId(cursor.getString(cursor.getColumnIndex("temperatureId")));
            userTemperatureInfoTemp.setUserName(AppSessionState.getInstance().getUserName());
            userTemperatureInfoTemp.setMeasureTime(cursor.getLong(cursor.getColumnIndex("measureTime")));
            userTemperatureInfoTemp.setEditTime(cursor.getLong(cursor.getColumnIndex("editTime")));
            userTemperatureInfoTemp.setTemperature(cursor.getDouble(cursor.getColumnIndex("temperature")));
            userTemperatureInfoTemp.setIsBBT(cursor.getInt(cursor.getColumnIndex("isBBT")));
            userTemperatureInfoTemp.setType(cursor.getInt(cursor.getColumnIndex("type")));
            userTemperatureInfoTemp.setSyncType(cursor.getInt(cursor.getColumnIndex("isSynced")));
            userTemperatureInfoTemp.setIsDelete(cursor.getInt(cursor.getColumnIndex("isDelete")));
            userTemperatureInfoList.add(userTemperatureInfoTemp);
        }
        cursor.close();
        return userTemperatureInfoList;
    }

    /**
     * 返回所选日期所在周期之后下一个确认的月经开始时间戳；找不到时按最早的确认开始时间加一年，都没有则返回0
     */
    public synchronized long getSelectedDayCycleEndConfirm(String userId, long currentTimestamp) {
        // userId is not read; the session user name selects the cycles, as in the other cycle
        // lookups below.
        CycleUnitDS[] cycles = getALCycleOutput2LH(AppSessionState.getInstance().getUserName(), null);
        // Cycles without a confirmed start keep 0 in their slot. A range ending at such a zero
        // slot never matches a non-negative timestamp.
        long[] LastMensesCycleFirstDay = new long[cycles.length];
        long cycleDayPlusOneFirstDayLongLong = 0;
        for (int periodIndex = 0; periodIndex < cycles.length; periodIndex++) {
            if (cycles[periodIndex].menstruationStartConfirm > 0) {
                LastMensesCycleFirstDay[periodIndex] = cycles[periodIndex].menstruationStartConfirm;
            }
        }
        // Finds i with start[i] <= currentTimestamp < start[i+1] and keeps start[i+1], the next
        // confirmed start. With fewer than two cycles the loop does not run.
        for (int cycleIndex = 0; cycleIndex < LastMensesCycleFirstDay.length - 1; cycleIndex++) {
            if (currentTimestamp < LastMensesCycleFirstDay[cycleIndex] || currentTimestamp >= LastMensesCycleFirstDay[cycleIndex + 1]) {
                // outside this interval
            } else {
                cycleDayPlusOneFirstDayLongLong = LastMensesCycleFirstDay[cycleIndex + 1];
                break;
            }
        }
        long returnTimestamp = cycleDayPlusOneFirstDayLongLong;
        if (returnTimestamp == 0 && LastMensesCycleFirstDay.length > 0) {
            // There is no break, so the last assignment comes from the lowest index with a
            // confirmed start. 365 * 24 * 60 * 60L is 31,536,000 (365 × 86,400), and the trailing
            // L makes the final multiply long.
            for (int j = LastMensesCycleFirstDay.length - 1; j >= 0; j--) {
                if (LastMensesCycleFirstDay[j] > 0) {
                    returnTimestamp = LastMensesCycleFirstDay[j] + 365 * 24 * 60 * 60L;
                }
            }
        }
        return returnTimestamp;
    }

    /**
     * 返回所选日期所在周期的确认月经开始时间戳，找不到时返回0
     */
    public synchronized long getSelectedDayCycleStartConfirm(String userId, long currentTimestamp) {
        CycleUnitDS[] cycles = getALCycleOutput2LH(AppSessionState.getInstance().getUserName(), null);
        long[] LastMensesCycleFirstDay = new long[cycles.length];
        long cycleDayFirstDayLongLong = 0;
        for (int periodIndex = 0; periodIndex < cycles.length; periodIndex++) {
            if (cycles[periodIndex].menstruationStartConfirm > 0) {
                LastMensesCycleFirstDay[periodIndex] = cycles[periodIndex].menstruationStartConfirm;
            }
        }
        // Matches start[i] <= ts < start[i+1], or start[i] <= ts when the next cycle has no
        // confirmed start. A timestamp at or after a confirmed final entry matches nothing and
        // gives 0, as do fewer than two cycles.
        for (int cycleIndex = 0; cycleIndex < LastMensesCycleFirstDay.length - 1; cycleIndex++) {
            if (currentTimestamp >= LastMensesCycleFirstDay[cycleIndex] && currentTimestamp < LastMensesCycleFirstDay[cycleIndex + 1]) {

            } else if (currentTimestamp >= LastMensesCycleFirstDay[cycleIndex] && LastMensesCycleFirstDay[cycleIndex + 1] == 0) {

            } else {
                continue;
            }
            // Reached only from one of the two matching branches; the continue skips it otherwise.
            cycleDayFirstDayLongLong = LastMensesCycleFirstDay[cycleIndex];
            break;
        }
        return cycleDayFirstDayLongLong;
    }

    /**
     * 月经期，从当前到未来时间返回月经期第一天时间戳
     */
    public synchronized long getSelectedDayCycleUnitDSMensesEndConfirm(String userId, long currentTimestamp) {
        // Forecast starts fill in unconfirmed cycles, so a slot is 0 only when both values are 0.
        CycleUnitDS[] cycles = getALCycleOutput2LH(AppSessionState.getInstance().getUserName(), null);
        long[] LastMensesCycleFirstDay = new long[cycles.length];
        long cycleDayPlusOneFirstDayLongLong = 0;
        for (int periodIndex = 0; periodIndex < cycles.length; periodIndex++) {
            if (cycles[periodIndex].menstruationStartConfirm > 0) {
                LastMensesCycleFirstDay[periodIndex] = cycles[periodIndex].menstruationStartConfirm;
            } else {
                LastMensesCycleFirstDay[periodIndex] = cycles[periodIndex].menstruationStartForecast;
            }
        }
        // On a match this keeps the following start. Each miss overwrites the result with the
        // final entry's start, so a timestamp before the first start or after the last one yields
        // the final start. One cycle or none gives 0.
        for (int cycleIndex = 0; cycleIndex < LastMensesCycleFirstDay.length - 1; cycleIndex++) {
            if (currentTimestamp >= LastMensesCycleFirstDay[cycleIndex] && currentTimestamp < LastMensesCycleFirstDay[cycleIndex + 1]) {
                cycleDayPlusOneFirstDayLongLong = LastMensesCycleFirstDay[cycleIndex + 1];
                break;
            } else {
                cycleDayPlusOneFirstDayLongLong = LastMensesCycleFirstDay[LastMensesCycleFirstDay.length - 1];
            }
        }
        return cycleDayPlusOneFirstDayLongLong;
    }

    /**
     * 月经期，返回所选日期所在周期的月经开始时间戳
     */
    public synchronized long getSelectedDayCycleUnitDSMensesStartConfirm(String userId, long currentTimestamp) {
        CycleUnitDS[] cycles = getALCycleOutput2LH(AppSessionState.getInstance().getUserName(), null);
        long[] LastMensesCycleFirstDay = new long[cycles.length];
        long cycleDayFirstDayLongLong = 0;
        for (int periodIndex = 0; periodIndex < cycles.length; periodIndex++) {
            if (cycles[periodIndex].menstruationStartConfirm > 0) {
                LastMensesCycleFirstDay[periodIndex] = cycles[periodIndex].menstruationStartConfirm;
            } else {
                LastMensesCycleFirstDay[periodIndex] = cycles[periodIndex].menstruationStartForecast;
            }
        }
        // Uses the same fallback: a timestamp outside every range yields the final entry's start,
        // and one cycle or none gives 0. For example, with starts [100, 130, 160], ts 140 gives
        // 130, while ts 170 or 50 gives 160.
        for (int cycleIndex = 0; cycleIndex < LastMensesCycleFirstDay.length - 1; cycleIndex++) {

            if (currentTimestamp >= LastMensesCycleFirstDay[cycleIndex] && currentTimestamp < LastMensesCycleFirstDay[cycleIndex + 1]) {

            } else {
                cycleDayFirstDayLongLong = LastMensesCycleFirstDay[LastMensesCycleFirstDay.length - 1];
                continue;
            }
            cycleDayFirstDayLongLong = LastMensesCycleFirstDay[cycleIndex];
            break;
        }
        return cycleDayFirstDayLongLong;
    }

    /**
     * 月经期，返回所选日期所在周期的月经开始时间戳，周期数据取自 getALCycleOutput2LHWithout99
     */
    public synchronized long getSelectedDayCycleUnitDSMensesStartConfirmWith99(String userId, long currentTimestamp) {
        // Differs from getSelectedDayCycleUnitDSMensesStartConfirm only in reading
        // getALCycleOutput2LHWithout99.
        CycleUnitDS[] cycles = getALCycleOutput2LHWithout99(AppSessionState.getInstance().getUserName(), null);
        long[] LastMensesCycleFirstDay = new long[cycles.length];
        long cycleDayFirstDayLongLong = 0;
        for (int periodIndex = 0; periodIndex < cycles.length; periodIndex++) {
            if (cycles[periodIndex].menstruationStartConfirm > 0) {
                LastMensesCycleFirstDay[periodIndex] = cycles[periodIndex].menstruationStartConfirm;
            } else {
                LastMensesCycleFirstDay[periodIndex] = cycles[periodIndex].menstruationStartForecast;
            }
        }
        for (int cycleIndex = 0; cycleIndex < LastMensesCycleFirstDay.length - 1; cycleIndex++) {

            if (currentTimestamp >= LastMensesCycleFirstDay[cycleIndex] && currentTimestamp < LastMensesCycleFirstDay[cycleIndex + 1]) {

            } else {
                cycleDayFirstDayLongLong = LastMensesCycleFirstDay[LastMensesCycleFirstDay.length - 1];
                continue;
            }
            cycleDayFirstDayLongLong = LastMensesCycleFirstDay[cycleIndex];
            break;
        }
        return cycleDayFirstDayLongLong;
    }


    /**
     * get cycle number for selected day
     */
    public synchronized long getSelectedDayCycleUnitDSNum(String userId, long currentTimestamp) {
        // Reads getALCycleOutput rather than the getALCycleOutput2LH used by the lookups above.
        CycleUnitDS[] cycles = getALCycleOutput(AppSessionState.getInstance().getUserName(), null);
        long[] LastMensesCycleFirstDay = new long[cycles.length];
        for (int periodIndex = 0; periodIndex < cycles.length; periodIndex++) {
            if (cycles[periodIndex].menstruationStartConfirm > 0) {
                LastMensesCycleFirstDay[periodIndex] = cycles[periodIndex].menstruationStartConfirm;
            } else {
                LastMensesCycleFirstDay[periodIndex] = cycles[periodIndex].menstruationStartForecast;
            }
        }
        // Returns the cycleNumber of the cycle whose range holds the timestamp. A miss falls
        // through to the last cycle's number below.
        for (int cycleIndex = 0; cycleIndex < LastMensesCycleFirstDay.length - 1; cycleIndex++) {

            if (currentTimestamp >= LastMensesCycleFirstDay[cycleIndex] && currentTimestamp < LastMensesCycleFirstDay[cycleIndex + 1]) {
                return cycles[cycleIndex].cycleNumber;
            } else {
                continue;
            }
        }
        // fewer than two cycles: no interval was checked
        return LastMensesCycleFirstDay.length > 1 ? cycles[LastMensesCycleFirstDay.length - 1].cycleNumber : 0;
    }

    /**
     * get latest temperature for selected day
     */
    public synchronized String getSelectedDayLatestTemp(String userId, long selectedDay) {
        // This text marks "no rows". The check below compares against the same literal, so the two
        // must change together.
        String latestTemp = "今天\n未测温";
        int latestTempType = 0;
        try {
            String selectedDayStr = DateUtils2.getSimpleCircleCalendarTopDate(selectedDay);
            long startTimestamp = DateUtils2.getStringToDate(selectedDayStr + " 00:00:00");
            long endTimestamp = DateUtils2.getStringToDate(selectedDayStr + " 23:59:59");
            Cursor cursor = this.database.rawQuery("SELECT * FROM temperature_table WHERE userName = ? AND measureTime >= " + startTimestamp + " AND measureTime <= " + endTimestamp + " AND isDelete = 0 ORDER BY measureTime ASC", new String[]{String.valueOf(userId)});
            // Rows come oldest first, so the last one read is the day's latest undeleted reading.
            while (cursor.moveToNext()) {
                latestTemp = cursor.getString(cursor.getColumnIndex("temperature"));
                latestTempType = cursor.getInt(cursor.getColumnIndex("type"));
            }
            cursor.close();
            if (latestTemp.equals("今天\n未测温")) {
                return App.getAppString(R.string.today_unmeasured);
            }
            // Only extractBits results 0 and 1 give a string; any other value falls through to
            // return null.
            int displayTmperatureType = AppSessionState.getInstance().getMemory_preference_tempType();
            if (displayTmperatureType == 1) {
                // In display type 1, result 0 returns the stored text as is and result 1 converts
                // it. The other display types do the reverse.
                if (extractBits(latestTempType, 1, 3) == 0) {
                    return latestTemp;
                } else if (extractBits(latestTempType, 1, 3) == 1) {
                    return TemperatureUtils.convertTempStr(latestTemp);
                }
            } else {
                if (extractBits(latestTempType, 1, 3) == 0) {
                    return TemperatureUtils.getTempStr(latestTemp);
                } else if (extractBits(latestTempType, 1, 3) == 1) {
                    return latestTemp;
                }
            }
        } catch (Exception e) {
            // Any failure is logged and ends in null. This includes a null temperature column,
            // which makes the equals call above throw.
            Logger.e("出现异常:" + e);
        }
        return null;
    }

    /**
     * 返回所选日期的记录数据
     */
    public UserRecordData getSelectedDayRecordData(String userId, String selectedDay) {
        // Unlike the other readers, this method is not synchronized. With several rows in the day
        // the last one read wins, and deleted rows are not filtered out. It never returns null.
        UserRecordData userRecordDataTemp = new UserRecordData();
        long startTimestamp = DateUtils2.getStringToDate(selectedDay + " 00:00:00");
        long endTimestamp = DateUtils2.getStringToDate(selectedDay + " 23:59:59");
        Cursor cursor = this.database.rawQuery("SELECT * FROM record_info_table WHERE userName = ? AND recordDate >= " + startTimestamp + " AND recordDate <= " + endTimestamp, new String[]{String.valueOf(userId)});
        while (cursor.moveToNext()) {
            userRecordDataTemp.setId(cursor.getString(cursor.getColumnIndex("id")));
            userRecordDataTemp.setUserName(AppSessionState.getInstance().getUserName());
            userRecordDataTemp.setRecordDate(cursor.getLong(cursor.getColumnIndex("recordDate")));
            userRecordDataTemp.setRecordEditDate(cursor.getLong(cursor.getColumnIndex("recordEditDate")));
            userRecordDataTemp.setSymptomInfo(cursor.getInt(cursor.getColumnIndex("symptomInfo")));
            userRecordDataTemp.setMucusInfo(cursor.getInt(cursor.getColumnIndex("mucusInfo")));
            userRecordDataTemp.setMensesInfo(cursor.getInt(cursor.getColumnIndex("mensesInfo")));
            userRecordDataTemp.setOvulationInfo(cursor.getInt(cursor.getColumnIndex("ovulationInfo")));
            userRecordDataTemp.setSexTime(cursor.getLong(cursor.getColumnIndex("sexTime")));
            userRecordDataTemp.setMemoInfo(cursor.getString(cursor.getColumnIndex("memeoInfo")));
            userRecordDataTemp.setWeightsInfo(cursor.getString(cursor.getColumnIndex("weightsInfo")));
            userRecordDataTemp.setFolic(cursor.getInt(cursor.getColumnIndex("folic")));
            userRecordDataTemp.setBodySymptom(cursor.getLong(cursor.getColumnIndex("bodySymptom")));
        }
        cursor.close();

        // Only the last entry of the day's sex info list is used. An empty list leaves copulation
        // info and sex day time unset.
        List<SexInfo> sexInfoList = SexInfoManager.obtainSexInfoData(selectedDay);
        if (sexInfoList.isEmpty()) {

        } else {
            SexInfo sexInfo = sexInfoList.get(sexInfoList.size() - 1);
            userRecordDataTemp.setCopulationInfo(sexInfo.getSexMethod());
            // A negative sexTime skips the sum, so sex day time stays at its default.
            if (sexInfo.getSexTime() >= 0) {
                userRecordDataTemp.setSexDayTime(sexInfo.getSexDay() + sexInfo.getSexTime());
            }
        }
        // A null result leaves med at its default.
        MedicationInfo medicationInfo = MedicationInfoHelper.obtainMedicationInfoData(selectedDay);
        if(medicationInfo != null) {
            userRecordDataTemp.setMed(medicationInfo.getMed());
        }
        return userRecordDataTemp;
    }

}
