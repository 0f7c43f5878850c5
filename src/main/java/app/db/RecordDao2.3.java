package app.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import com.jalnolor.shecare.common.al.CycleUnitDS;
import com.jalnolor.shecare.common.eventbusmsg.RecordInfo;
import com.jalnolor.shecare.common.util.DailyRecord;
import com.jalnolor.shecare.http.model.AmhDataInfo;
import com.jalnolor.shecare.info.UserInfoManager;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.record.bean.UserRecordData;
import com.jalnolor.shecare.record.bean.UserTemperatureInfo;
import date.DateUtils;
import hardware.HardwareInfo;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * Reads cycle, temperature, hardware, AMH, HCG and LH records from the
 * database and maps each row into its bean.
 */
public class RecordDao2 {

    private String name;
    private SQLiteDatabase database;

    public synchronized List<UserTemperatureInfo> getBBTGroupByMonths(String userName) {
        List<UserTemperatureInfo> temperatureInfos = new ArrayList<UserTemperatureInfo>();

        // String.valueOf turns a null userName into the text "null", so the query then matches
        // only rows stored under that literal name.
        Cursor cursor = database.rawQuery("SELECT * FROM temperature_table WHERE userName = ?"
                        + " AND isBBT=1 AND isDelete = 0 ORDER BY measureTime DESC" , new String[]{String.valueOf(userName)});

        while (cursor.moveToNext()) {
            UserTemperatureInfo temperatureInfo = new UserTemperatureInfo();

            // getColumnIndex yields -1 for a column the table lacks, and reading index -1 throws.
            // Each column name here must therefore exist in temperature_table.
            temperatureInfo.setTemperatureId(cursor.getString(cursor.getColumnIndex("temperatureId")));
            // The bean's user name comes from the current user in UserInfoManager, not from the
            // userName argument used in the query.
            temperatureInfo.setUserName(UserInfoManager.getInstance().getUserName());
            temperatureInfo.setMeasureTime(cursor.getLong(cursor.getColumnIndex("measureTime")));
            temperatureInfo.setEditTime(cursor.getLong(cursor.getColumnIndex("editTime")));
            temperatureInfo.setTemperature(cursor.getDouble(cursor.getColumnIndex("temperature")));
            temperatureInfo.setIsBBT(cursor.getInt(cursor.getColumnIndex("isBBT")));
            temperatureInfo.setType(cursor.getInt(cursor.getColumnIndex("type")));
            temperatureInfo.setSyncType(cursor.getInt(cursor.getColumnIndex("isSynced")));
            temperatureInfo.setIsDelete(cursor.getInt(cursor.getColumnIndex("isDelete")));

            temperatureInfos.add(temperatureInfo);
        }
        cursor.close();
        // When the newest entry is not BBT, the first BBT entry found is swapped into index 0.
        // This is a single swap: the old head takes that entry's slot, and the rest keep their
        // descending order.
        if (temperatureInfos.size() > 1) {
            if (temperatureInfos.get(0).getIsBBT() != 1) {
                for (int i = 1;i < temperatureInfos.size();i ++) {
                    if (temperatureInfos.get(i).getIsBBT() == 1) {
                        //把该元素换到开头
                        UserTemperatureInfo exchangeInfo = temperatureInfos.get(0);
                        temperatureInfos.set(0, temperatureInfos.get(i));
                        temperatureInfos.set(i, exchangeInfo);
                        break;
                    }
                }
            }
        }

        return temperatureInfos;
    }

    /**
     * Returns one entry per day from startTime to endTime; days without a BBT
     * record get an empty entry.
     */
    public List<UserTemperatureInfo> getBBTDataList(String userName, long startTime, long endTime) {
        Logger.i("查询体温数据开始"+ " startTime:" + startTime + "----endTime:" + endTime);
        // Both ends are anchored to noon of their calendar day, so the day count ignores the hour
        // of the inputs. Example: a start on the 1st at 08:00 and an end on the 3rd at 20:00 give
        // noon times 172800 seconds apart, so s is 2 and size is 3.
        long start = DateUtils.getStringToDate(DateUtils.getDateStr2bit(startTime) + " 12:00:00");
        long end = DateUtils.getStringToDate(DateUtils.getDateStr2bit(endTime) + " 12:00:00");
        // Times here are in seconds, hence the 86400 divisor. The same day for both ends gives one
        // entry. An endTime on an earlier day than startTime makes size zero or less, and the
        // result is empty.
        int s = (int) ((end - start) / (86400L));
        int size = s + 1;
        List<UserTemperatureInfo> bbtDatas = new ArrayList<UserTemperatureInfo>();
        List<UserTemperatureInfo> infoList = new ArrayList<UserTemperatureInfo>();
        // The query window widens to whole calendar days, from midnight of the start day to
        // 23:59:59 of the end day, so readings at any hour of the boundary days are included.
        long mStartTime = DateUtils.getStringToDate(DateUtils.getDateStr2bit(startTime) + " 00:00:00");
        long mEndTime = DateUtils.getStringToDate(DateUtils.getDateStr2bit(endTime) + " 23:59:59");
        Map<Long,UserTemperatureInfo> infoMap = new HashMap<Long,UserTemperatureInfo>();
        Cursor cursor = database.rawQuery("SELECT * FROM temperature_table WHERE userName = ?"
                + " AND measureTime >= " + mStartTime + " AND measureTime <= " + mEndTime + " AND isDelete = 0  AND isBBT = 1 ORDER BY measureTime ASC" , new String[]{String.valueOf(userName)});
        while (cursor.moveToNext()) {
            UserTemperatureInfo temperatureInfo = new UserTemperatureInfo();

            temperatureInfo.setTemperatureId(cursor.getString(cursor.getColumnIndex("temperatureId")));
            temperatureInfo.setUserName(UserInfoManager.getInstance().getUserName());
            temperatureInfo.setMeasureTime(cursor.getLong(cursor.getColumnIndex("measureTime")));
            temperatureInfo.setEditTime(cursor.getLong(cursor.getColumnIndex("editTime")));
            temperatureInfo.setTemperature(cursor.getDouble(cursor.getColumnIndex("temperature")));
            temperatureInfo.setIsBBT(cursor.getInt(cursor.getColumnIndex("isBBT")));
            temperatureInfo.setType(cursor.getInt(cursor.getColumnIndex("type")));
            temperatureInfo.setSyncType(cursor.getInt(cursor.getColumnIndex("isSynced")));
            temperatureInfo.setIsDelete(cursor.getInt(cursor.getColumnIndex("isDelete")));

            // Readings arrive in ascending time, so the map keeps only the earliest BBT reading of
            // each day. Later readings of the same day do not reach the returned list.
            long key = DateUtils.getDateZeroTime2bit(temperatureInfo.getMeasureTime());
            temperatureInfo.setMeasureTime12(key);
            if (!infoMap.containsKey(key)) {
                infoMap.put(key,temperatureInfo);
            }
            infoList.add(temperatureInfo);
        }
        cursor.close();
        boolean isChinese = DateUtils.isChinaTimeZone();
        // Builds one entry per day, oldest first, size entries in all. A day is filled only when
        // its key equals a key that getDateZeroTime2bit produced for a stored row.
        for (int i = 0; i < size; i++) {
            UserTemperatureInfo temperatureInfo = new UserTemperatureInfo();
            // Day i is start plus i whole days, still at noon. In the China time zone this noon
            // value is the key as it stands. Elsewhere it first goes through getDateZeroTime2bit,
            // the same function that built the map keys.
            long key = start + 86400 * i;
            if (!isChinese) {
                key = DateUtils.getDateZeroTime2bit(key);
            }
            temperatureInfo.setMeasureTime(key);
            // On a hit the stored bean replaces the blank one, so its measureTime is the real
            // reading time, not the day key. On a miss the entry holds the day key in both
            // measureTime and measureTime12, and no reading.
            if (infoMap.containsKey(key)) {
                temperatureInfo = infoMap.get(key);
            } else {
                temperatureInfo.setMeasureTime12(key);
            }
            bbtDatas.add(temperatureInfo);
        }
        infoMap.clear();
        Logger.i("查询体温数据结束");
        return bbtDatas;
    }

    public List<UserTemperatureInfo> getAllDayTemperature(String userName) {
        List<UserTemperatureInfo> temperatureInfos = new ArrayList<UserTemperatureInfo>();

        // Returns BBT and non-BBT readings alike, oldest first.
        Cursor cursor = database.rawQuery("SELECT * FROM temperature_table WHERE userName = ?"
                        + "   AND isDelete = 0 ORDER BY measureTime ASC" , new String[]{String.valueOf(userName)});
        while (cursor.moveToNext()) {
            UserTemperatureInfo temperatureInfo = new UserTemperatureInfo();

            temperatureInfo.setTemperatureId(cursor.getString(cursor.getColumnIndex("temperatureId")));
            temperatureInfo.setUserName(UserInfoManager.getInstance().getUserName());
            temperatureInfo.setMeasureTime(cursor.getLong(cursor.getColumnIndex("measureTime")));
            temperatureInfo.setEditTime(cursor.getLong(cursor.getColumnIndex("editTime")));
            temperatureInfo.setTemperature(cursor.getDouble(cursor.getColumnIndex("temperature")));
            temperatureInfo.setIsBBT(cursor.getInt(cursor.getColumnIndex("isBBT")));
            temperatureInfo.setType(cursor.getInt(cursor.getColumnIndex("type")));
            temperatureInfo.setSyncType(cursor.getInt(cursor.getColumnIndex("isSynced")));
            temperatureInfo.setIsDelete(cursor.getInt(cursor.getColumnIndex("isDelete")));

            temperatureInfos.add(temperatureInfo);
        }
        cursor.close();
        return temperatureInfos;
    }

    public List<HardwareInfo> getAllHardwareList(String userName) {
        List<HardwareInfo> hardwareInfoList = new ArrayList<HardwareInfo>();

        // Deleted devices are not filtered out; each bean carries the is_delete value instead.
        // Rows come newest first.
        Cursor cursor = database.rawQuery("SELECT * FROM hardware_table WHERE user_name = ?  ORDER BY create_time DESC" , new String[]{String.valueOf(userName)});
        while (cursor.moveToNext()) {
            HardwareInfo hardwareInfo = new HardwareInfo();

            hardwareInfo.setIsSynced(cursor.getInt(cursor.getColumnIndex("is_synced")));
            hardwareInfo.setDeleted(cursor.getInt(cursor.getColumnIndex("is_delete")));
            hardwareInfo.setGmtCreateTime(cursor.getLong(cursor.getColumnIndex("create_time")));
            hardwareInfo.setGmtUpdateTime(cursor.getLong(cursor.getColumnIndex("update_time")));
            hardwareInfo.setHardMacId(cursor.getString(cursor.getColumnIndex("hard_mac_id")));
            hardwareInfo.setHardBindingLocation(cursor.getString(cursor.getColumnIndex("hard_binding_location")));
            hardwareInfo.setHardBindingPlatftom(cursor.getString(cursor.getColumnIndex("hard_binding_platftom")));
            hardwareInfo.setHardBindingDate(cursor.getLong(cursor.getColumnIndex("hard_binding_date")));
            hardwareInfo.setHardHardwareType(cursor.getInt(cursor.getColumnIndex("hard_hardware_type")));
            hardwareInfo.setHardHardwareVersion(cursor.getString(cursor.getColumnIndex("hard_hardware_version")));
            hardwareInfo.setHardHardwareUuid(cursor.getString(cursor.getColumnIndex("hard_hardware_uuid")));
            hardwareInfo.setHardType(cursor.getInt(cursor.getColumnIndex("hard_type")));

            hardwareInfoList.add(hardwareInfo);
        }
        cursor.close();
        return hardwareInfoList;
    }

    public List<AmhDataInfo> getAmhDataList(String userName) {
        List<AmhDataInfo> amhDataList = new ArrayList<AmhDataInfo>();

        Cursor cursor = database.rawQuery("SELECT * FROM amh_table WHERE user_name = ?  AND is_delete = 0 ORDER BY record_date ASC" , new String[]{String.valueOf(userName)});
        while (cursor.moveToNext()) {
            AmhDataInfo amhDataInfo = new AmhDataInfo();

            amhDataInfo.setIsSynced(cursor.getInt(cursor.getColumnIndex("is_synced")));
            amhDataInfo.setDeleted(cursor.getInt(cursor.getColumnIndex("is_delete")));
            amhDataInfo.setAmhId(cursor.getString(cursor.getColumnIndex("amh_id")));
            amhDataInfo.setRecordDate(cursor.getString(cursor.getColumnIndex("record_date")));
            amhDataInfo.setPicUrl(cursor.getString(cursor.getColumnIndex("pic_url")));
            amhDataInfo.setValue(cursor.getDouble(cursor.getColumnIndex("value")));
            amhDataInfo.setAmhUnit(cursor.getString(cursor.getColumnIndex("amh_unit")));
            amhDataInfo.setMemo(cursor.getString(cursor.getColumnIndex("memo")));

            amhDataList.add(amhDataInfo);
        }
        cursor.close();
        return amhDataList;
    }

    public List<RecordInfo> getAllRecordLHCycle(){
        String sql = "SELECT * FROM record_lh_table WHERE userName = ? and isDelete = 0  ORDER BY date ASC";
        // The user comes from the current user in UserInfoManager; this method takes no user
        // parameter.
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(UserInfoManager.getInstance().getUserName())});
        List<RecordInfo> allInfo = new ArrayList<RecordInfo>();
        // A null cursor yields an empty list rather than an error.
        if (cursor!=null){
            while (cursor.moveToNext()){
                RecordInfo info = new RecordInfo();
                info.setLHPaperID(cursor.getString(cursor.getColumnIndex("LHPaperID")));
                // The image name is filled from the LHPaperID column, so it always equals the
                // paper ID.
                info.setLHImgName(cursor.getString(cursor.getColumnIndex("LHPaperID")));
                info.setLHDate(cursor.getString(cursor.getColumnIndex("date")));
                info.setLHResult(cursor.getInt(cursor.getColumnIndex("result")));

                info.setLHIsDelete(cursor.getInt(cursor.getColumnIndex("isDelete")));
                info.setLHIsSynced(cursor.getInt(cursor.getColumnIndex("isSynced")));

                info.setLHImgOriginalPath(cursor.getString(cursor.getColumnIndex("LHImgOriginalPath")));
                info.setLHBrand(cursor.getInt(cursor.getColumnIndex("brand")));
                info.setAiAnalysisType(cursor.getInt(cursor.getColumnIndex("AiAnalysisType")));
                info.setFlipped(cursor.getInt(cursor.getColumnIndex("flipped")));
                info.setTcLocationChanged(cursor.getInt(cursor.getColumnIndex("TcLocationChanged")));
                info.setOriImgPoints(cursor.getString(cursor.getColumnIndex("OriImgPoints")));

                info.setSource(cursor.getInt(cursor.getColumnIndex("source")));
                info.setOperation(cursor.getInt(cursor.getColumnIndex("operation")));
                info.setAmbiguity(cursor.getDouble(cursor.getColumnIndex("ambiguity")));
                info.setAutoScanTime(cursor.getInt(cursor.getColumnIndex("autoScanTime")));
                info.setLocationT(cursor.getDouble(cursor.getColumnIndex("locationT")));
                info.setLocationC(cursor.getDouble(cursor.getColumnIndex("locationC")));
                info.setPage(cursor.getInt(cursor.getColumnIndex("page")));

                info.setCreateTime(cursor.getLong(cursor.getColumnIndex("createTime")));
                info.setPaperShape(cursor.getInt(cursor.getColumnIndex("paperShape")));
                info.setPeak(cursor.getInt(cursor.getColumnIndex("peak")));
                info.setManualPeak(cursor.getInt(cursor.getColumnIndex("manualPeak")));
                info.setRatio(cursor.getDouble(cursor.getColumnIndex("ratio")));
                info.setManualRatio(cursor.getDouble(cursor.getColumnIndex("manualRatio")));
                info.setFirstPos(cursor.getInt(cursor.getColumnIndex("firstPos")));
                allInfo.add(info);
            }
            cursor.close();
        }
        return allInfo;
    }

    public List<RecordInfo> getAllRecordHCGCycle(int type){
        String sql = "SELECT * FROM record_hcg_table WHERE userName = ?" +
                " and isDelete = 0 " + getRecordHcgFilterSql(type);
        sql +=  " order by date ASC";
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(UserInfoManager.getInstance().getUserName())});
        List<RecordInfo> allInfo = new ArrayList<RecordInfo>();
        if (cursor!=null){
            while (cursor.moveToNext()){
                RecordInfo info = new RecordInfo();
                int x = cursor.getInt(cursor.getColumnIndex("AiAnalysisType"));
                int z = cursor.getInt(cursor.getColumnIndex("page"));

                info.setHCGPaperID(cursor.getString(cursor.getColumnIndex("HCGPaperID")));
                info.setHCGImgName(cursor.getString(cursor.getColumnIndex("HCGPaperID")));
                info.setHCGDate(cursor.getString(cursor.getColumnIndex("date")));
                info.setHCGResult(cursor.getInt(cursor.getColumnIndex("result")));

                info.setHCGIsDelete(cursor.getInt(cursor.getColumnIndex("isDelete")));
                info.setHCGIsSynced(cursor.getInt(cursor.getColumnIndex("isSynced")));

                info.setHCGBrand(cursor.getInt(cursor.getColumnIndex("brand")));
                info.setHCGImgOriginalPath(cursor.getString(cursor.getColumnIndex("HCGImgOriginalPath")));
                info.setAiAnalysisType(x);

                info.setFlipped(cursor.getInt(cursor.getColumnIndex("flipped")));
                info.setTcLocationChanged(cursor.getInt(cursor.getColumnIndex("TcLocationChanged")));
                info.setOriImgPoints(cursor.getString(cursor.getColumnIndex("OriImgPoints")));

                info.setSource(cursor.getInt(cursor.getColumnIndex("source")));
                info.setOperation(cursor.getInt(cursor.getColumnIndex("operation")));
                info.setAmbiguity(cursor.getDouble(cursor.getColumnIndex("ambiguity")));
                info.setAutoScanTime(cursor.getInt(cursor.getColumnIndex("autoScanTime")));
                info.setLocationT(cursor.getDouble(cursor.getColumnIndex("locationT")));
                info.setLocationC(cursor.getDouble(cursor.getColumnIndex("locationC")));

                info.setCreateTime(cursor.getLong(cursor.getColumnIndex("createTime")));
                info.setRatio(cursor.getDouble(cursor.getColumnIndex("ratio")));
                info.setManualRatio(cursor.getDouble(cursor.getColumnIndex("manualRatio")));
                info.setPage(z);
                allInfo.add(info);
            }
            cursor.close();
        }
        return allInfo;
    }

    public synchronized List<UserRecordData> getAllRecordDataList(String userName) {
        List<UserRecordData> userRecordDatas = new ArrayList<UserRecordData>();

        // Only records with recordDate above 1420070400 are returned; zero and earlier dates are
        // left out.
        Cursor cursor = database.rawQuery("SELECT * FROM record_info_table WHERE userName = ?" +
                "  AND recordDate >1420070400 ORDER BY recordDate ASC" , new String[]{String.valueOf(userName)});
        while (cursor.moveToNext()) {
            UserRecordData recordData = new UserRecordData();

            recordData.setId(cursor.getString(cursor.getColumnIndex("id")));
            recordData.setUserName(UserInfoManager.getInstance().getUserName());
            recordData.setRecordDate(cursor.getLong(cursor.getColumnIndex("recordDate")));
            recordData.setRecordEditDate(cursor.getLong(cursor.getColumnIndex("recordEditDate")));
            recordData.setSymptomInfo(cursor.getInt(cursor.getColumnIndex("symptomInfo")));
            recordData.setMucusInfo(cursor.getInt(cursor.getColumnIndex("mucusInfo")));
            recordData.setMensesInfo(cursor.getInt(cursor.getColumnIndex("mensesInfo")));
            recordData.setCopulationInfo(cursor.getInt(cursor.getColumnIndex("copulationInfo")));
            recordData.setOvulationInfo(cursor.getInt(cursor.getColumnIndex("ovulationInfo")));
            recordData.setSexTime(cursor.getLong(cursor.getColumnIndex("sexTime")));
            // The column is named memeoInfo in record_info_table and must be read under that exact
            // name.
            recordData.setMemoInfo(cursor.getString(cursor.getColumnIndex("memeoInfo")));
            recordData.setWeightsInfo(cursor.getString(cursor.getColumnIndex("weightsInfo")));
            recordData.setFolic(cursor.getInt(cursor.getColumnIndex("folic")));
            recordData.setBodySymptom(cursor.getLong(cursor.getColumnIndex("bodySymptom")));

            userRecordDatas.add(recordData);
        }
        cursor.close();

        // Each record triggers one more query for its day's temperatures, so cost grows with the
        // number of records. The lookup uses the current user from UserInfoManager, not userName.
        // A day with no readings leaves the record's temperature array unset.
        for (int i = 0; i < userRecordDatas.size(); i++) {
            long recordDate = userRecordDatas.get(i).getRecordDate();
            String measureDate = DateUtils.getDateStr2bit(recordDate);
            List<UserTemperatureInfo> userTemperatureInfoList = getSelectedDayTemperature(UserInfoManager.getInstance().getUserName(), measureDate);
            //获取当天的体温记录
            if (userTemperatureInfoList.size() > 0) {
                UserTemperatureInfo[] userTemperatureInfos = new UserTemperatureInfo[userTemperatureInfoList.size()];
                for (int j = 0; j < userTemperatureInfoList.size(); j ++) {
                    userTemperatureInfos[j] = userTemperatureInfoList.get(j);
                }
                userRecordDatas.get(i).setUserTemperatureInfos(userTemperatureInfos);
            }

        }
        return userRecordDatas;
    }

    public synchronized List<UserRecordData> getAllRecordDataListDESC(String userName) {
        List<UserRecordData> userRecordDatas = new ArrayList<UserRecordData>();

        // Same mapping and per-day temperature lookup as getAllRecordDataList, newest record
        // first.
        Cursor cursor = database.rawQuery("SELECT * FROM record_info_table WHERE userName = ?" +
                "  AND recordDate > 1420070400 ORDER BY recordDate DESC" , new String[]{String.valueOf(userName)});
        while (cursor.moveToNext()) {
            UserRecordData recordData = new UserRecordData();

            recordData.setId(cursor.getString(cursor.getColumnIndex("id")));
            recordData.setUserName(UserInfoManager.getInstance().getUserName());
            recordData.setRecordDate(cursor.getLong(cursor.getColumnIndex("recordDate")));
            recordData.setRecordEditDate(cursor.getLong(cursor.getColumnIndex("recordEditDate")));

            recordData.setSymptomInfo(cursor.getInt(cursor.getColumnIndex("symptomInfo")));
            recordData.setMucusInfo(cursor.getInt(cursor.getColumnIndex("mucusInfo")));
            recordData.setMensesInfo(cursor.getInt(cursor.getColumnIndex("mensesInfo")));
            recordData.setCopulationInfo(cursor.getInt(cursor.getColumnIndex("copulationInfo")));
            recordData.setOvulationInfo(cursor.getInt(cursor.getColumnIndex("ovulationInfo")));
            recordData.setSexTime(cursor.getLong(cursor.getColumnIndex("sexTime")));
            recordData.setMemoInfo(cursor.getString(cursor.getColumnIndex("memeoInfo")));
            recordData.setWeightsInfo(cursor.getString(cursor.getColumnIndex("weightsInfo")));
            recordData.setFolic(cursor.getInt(cursor.getColumnIndex("folic")));
            recordData.setBodySymptom(cursor.getLong(cursor.getColumnIndex("bodySymptom")));

            userRecordDatas.add(recordData);
        }
        cursor.close();

        for (int i = 0; i < userRecordDatas.size(); i++) {
            long recordDate = userRecordDatas.get(i).getRecordDate();
            String measureDate = DateUtils.getDateStr2bit(recordDate);
            List<UserTemperatureInfo> userTemperatureInfoList = getSelectedDayTemperature(UserInfoManager.getInstance().getUserName(), measureDate);
            //获取当天的体温记录
            if (userTemperatureInfoList.size() > 0) {
                UserTemperatureInfo[] userTemperatureInfos = new UserTemperatureInfo[userTemperatureInfoList.size()];
                for (int j = 0; j < userTemperatureInfoList.size(); j ++) {
                    userTemperatureInfos[j] = userTemperatureInfoList.get(j);
                }
                userRecordDatas.get(i).setUserTemperatureInfos(userTemperatureInfos);
            }

        }
        return userRecordDatas;
    }

    //所有已确认的经期开始日期
    public synchronized List<DailyRecord> getAllCycleUnitDSMensesStartConfirm(String userName) {
        List<DailyRecord> dailyRecordList = new ArrayList<DailyRecord>();
        // The userName argument is not used. Cycles are read for the current user in
        // UserInfoManager, with null as the second argument.
        CycleUnitDS[] cycleUnitDSArr = getALCycleOutput(UserInfoManager.getInstance().getUserName(), null);
        long[] mensesStart = new long[cycleUnitDSArr.length];
        int count = 0;
        for (int i = 0; i < cycleUnitDSArr.length; i ++) {
            DailyRecord dailyRecord = new DailyRecord();
            // Only cycles with a positive confirmed start produce an entry, in array order.
            if (cycleUnitDSArr[i].menstruationStartConfirm > 0) {
                dailyRecord.setDate(DateUtils.getSimpleCircleCalendarTopDate(cycleUnitDSArr[i].menstruationStartConfirm));
                dailyRecordList.add(dailyRecord);
                mensesStart[count] = cycleUnitDSArr[i].menstruationStartConfirm;
                count++;
            }
        }
        return dailyRecordList;
    }

    public synchronized List<Long> getAllCycleStartConfirm() {
        CycleUnitDS[] cycleUnitDSArr = getALCycleOutput2LHWithout99(UserInfoManager.getInstance().getUserName(), null);
        long[] mensesStart = new long[cycleUnitDSArr.length];
        for (int i = 0; i < cycleUnitDSArr.length; i ++) {
            // The confirmed start wins. The forecast is used only when the confirmed value is not
            // above 1262318400. When neither value is above it, the slot stays 0 and is dropped
            // below. Example: a confirmed value of 0 and a forecast above the threshold put the
            // forecast in the list.
            long confirmTime = cycleUnitDSArr[i].menstruationStartConfirm;
            if (confirmTime > 1262318400L) {
                mensesStart[i] = confirmTime;
            } else {
                confirmTime = cycleUnitDSArr[i].menstruationStartForecast;
                if (confirmTime > 1262318400L) {
                    mensesStart[i] = confirmTime;
                }
            }

        }
        List<Long> mStartTimeList = new ArrayList<Long>();
        // Duplicates are dropped while first-seen order is kept, so two cycles with the same start
        // give one entry.
        for (int i = 0;i < mensesStart.length;i ++) {
            long sTime = mensesStart[i];
            boolean existTime = false;
            for (Long time : mStartTimeList) {
                // time is unboxed here, so this compares values, not Long references.
                if (sTime == time) {
                    existTime = true;
                    break;
                }
            }
            if (!existTime) {
                if (sTime > 1262318400L) {
                    mStartTimeList.add(sTime);
                }
            }
        }
        return mStartTimeList;
    }
}
