package app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import com.jalnolor.shecare.activity.record.model.MedicationInfoHelper;
import com.jalnolor.shecare.activity.record.model.SexInfoManager;
import com.jalnolor.shecare.base.utils.BitUtils;
import com.jalnolor.shecare.common.eventbusmsg.RecordInfo;
import com.jalnolor.shecare.http.model.AmhDataInfo;
import com.jalnolor.shecare.http.model.BUltraDataInfo;
import com.jalnolor.shecare.http.model.MedicationInfo;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.record.bean.UserRecordData;
import com.jalnolor.shecare.record.bean.UserTemperatureInfo;
import date.DateUtils2;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import hardware.SexInfo;

/**
 * All methods use `database` directly and expect it to be open. The list queries and
 * saveRecordData are synchronized on this instance; the update methods are not.
 */
public class RecordDao2 {

    private String userName;
    private SQLiteDatabase database;


    /**
     * Changes only the sync state of the HCG row with this paper ID.
     */
    public void updateRecordHCG(String id, int operation) {
        ContentValues cv = new ContentValues();
        cv.put("isSynced", operation);

        String where = "HCGPaperID = ?";
        String[] whereValue = {id};

        int i = database.update("record_hcg_table", cv, where, whereValue);
        Logger.i(String.format("更新HCG数据影响条数:%d  id:%s", i, id));
    }

    /**
     * update LH data, 更新LH数据
     *
     * @param id     data id
     * @param flag   1 is deleted
     * @param synced 0 is not synced or change
     */
    public void updateRecordLH(String id, int flag, int synced) {
        ContentValues cv = new ContentValues();
        cv.put("isDelete", flag);
        cv.put("isSynced", synced);

        String where = "LHPaperID = ?";
        String[] whereValue = {id};

        int i = database.update("record_lh_table", cv, where, whereValue);
        Logger.i("更新LH数据影响条数:" + i);
    }


    /**
     * @param userName user name
     * @param startDay start day time
     * @param endDay   end day time
     * @return return the date record data 返回日期记录数据
     */
    public synchronized List<UserRecordData> getRecordDataList(String userName, long startDay, long endDay) {
        // Both ends are anchored at 12:00:00 so the difference counts whole days. For the 1st to
        // the 3rd, 2 * 86400 / 86400 + 1 = 3 days, inclusive.
        long startDayTime = DateUtils2.getStringToDate(DateUtils2.getDateStr2bit(startDay) + " 12:00:00");
        long endDayTime = DateUtils2.getStringToDate(DateUtils2.getDateStr2bit(endDay) + " 12:00:00");

        int totalDay = (int) ((endDayTime - startDayTime) / 86400) + 1;
        List<UserRecordData> recordDatas = new ArrayList<>();
        List<UserRecordData> datas = new ArrayList<>();

        // The query bounds are widened to 00:00:00 of the first day and 23:59:59 of the last, so
        // every record on either end day is included.
        startDay = DateUtils2.getStringToDate(DateUtils2.getDateStr2bit(startDay) + " 00:00:00");
        endDay = DateUtils2.getStringToDate(DateUtils2.getDateStr2bit(endDay) + " 23:59:59");

        List<SexInfo> polymerizationSexInfos = SexInfoManager.obtainSexInfoData(startDay, endDay);
        Map<Long, SexInfo> mapSexInfo = new HashMap<>();
        if (!polymerizationSexInfos.isEmpty()) {
            for (int i = 0; i < polymerizationSexInfos.size(); i++) {
                SexInfo sexInfo = polymerizationSexInfos.get(i);
                // The key is the sex day's date with its time dropped. It is looked up with
                // recordDate, so the two match only when record_info_table stores dates in that
                // same form. A later entry for the same day replaces an earlier one.
                mapSexInfo.put(DateUtils2.getStringToDate(DateUtils2.getSimpleDate(sexInfo.getSexDay())), sexInfo);
            }
        }

        List<MedicationInfo> polymerizationMedicationInfos = MedicationInfoHelper.obtainMedicationInfosData(startDay, endDay);
        Map<Long, MedicationInfo> mapMedicationInfo = new HashMap<>();
        if (!polymerizationMedicationInfos.isEmpty()) {
            for (int i = 0; i < polymerizationMedicationInfos.size(); i++) {
                MedicationInfo sexInfo = polymerizationMedicationInfos.get(i);
                mapMedicationInfo.put(DateUtils2.getStringToDate(DateUtils2.getSimpleDate(sexInfo.getDayInfo())), sexInfo);
            }
        }

        String sql = "SELECT * FROM record_info_table WHERE userName = ? " + "AND recordDate >= " + startDay + " AND recordDate <= " + endDay;
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(userName)});
        Map<Long, UserRecordData> map = new HashMap<>();
        while (cursor.moveToNext()) {
            UserRecordData data = new UserRecordData();
            data.setId(cursor.getString(cursor.getColumnIndex("id")));
            data.setUserName(AppSessionState.getInstance().getUserName());
            long recordDate = cursor.getLong(cursor.getColumnIndex("recordDate"));
            data.setRecordDate(recordDate);
            data.setRecordEditDate(cursor.getLong(cursor.getColumnIndex("recordEditDate")));
            data.setSymptomInfo(cursor.getInt(cursor.getColumnIndex("symptomInfo")));
            data.setMucusInfo(cursor.getInt(cursor.getColumnIndex("mucusInfo")));
            data.setMensesInfo(cursor.getInt(cursor.getColumnIndex("mensesInfo")));

            // Copulation comes from the SexInfo data, not from the table's copulationInfo column,
            // and stays 0 when that day has no entry.
            int copulationInfo = 0;
            SexInfo sexInfo = mapSexInfo.get(recordDate);
            if (null != sexInfo) {
                copulationInfo = sexInfo.getSexMethod();
                // A negative sexTime leaves sexDayTime unset. Otherwise it is the day value plus
                // the time offset.
                if (sexInfo.getSexTime() >= 0) {
                    data.setSexDayTime(sexInfo.getSexDay() + sexInfo.getSexTime());
                }
            }
            data.setCopulationInfo(copulationInfo);

            long med = 0;
            MedicationInfo medicationInfo = mapMedicationInfo.get(recordDate);
            if (null != medicationInfo) {
                med = medicationInfo.getMed();
            }
            data.setMed(med);

            data.setOvulationInfo(cursor.getInt(cursor.getColumnIndex("ovulationInfo")));

            data.setSexTime(cursor.getLong(cursor.getColumnIndex("sexTime")));

            data.setMemoInfo(cursor.getString(cursor.getColumnIndex("memeoInfo")));
            data.setWeightsInfo(cursor.getString(cursor.getColumnIndex("weightsInfo")));
            data.setFolic(cursor.getInt(cursor.getColumnIndex("folic")));
            //身体症状
            data.setBodySymptom(cursor.getLong(cursor.getColumnIndex("bodySymptom")));
            // recordDatas is only used for the count logged below; the returned list is built from
            // map.
            recordDatas.add(data);
            map.put(recordDate, data);
        }

        cursor.close();

        Logger.i("从record_info_table表里查到的记录为:" + recordDatas.size());

        //当前时区是否为中国
        boolean isCurrentTimeZoneChinese = DateUtils2.isChinaTimeZone();

        for (int i = 0; i < totalDay; i++) {
            UserRecordData data = new UserRecordData();
            // The L suffix keeps the multiply in long; in int, i * 86400 overflows once i reaches
            // 24856. In the China time zone the noon timestamp is kept, elsewhere it is moved to
            // that day's zero time, so a row is matched only if its recordDate was stored under
            // the same rule.
            long time = startDayTime + i * 86400L;
            if (!isCurrentTimeZoneChinese) {
                time = DateUtils2.getDateZeroTime2bit(time);
            }
            data.setRecordDate(time);

            UserRecordData rd = map.get(time);
            // Days with no stored row still get an entry carrying only recordDate, so the result
            // always has exactly totalDay items in date order.
            if (null != rd) {
                data = rd;
            }
            datas.add(data);
        }

        return datas;
    }


    /**
     * A null argument is ignored without touching the database.
     */
    public void saveTempearatureData(UserTemperatureInfo data) {
        if (data == null) {
            return;
        }
        try {
            // The replace and the follow-up sync update share one transaction, so either both are
            // kept or both are rolled back.
            database.beginTransaction();
            ContentValues cv = new ContentValues();
            cv.put("temperatureId", data.getTemperatureId());
            cv.put("userName", data.getUserName());
            cv.put("measureTime", data.getMeasureTime());
            cv.put("editTime", data.getEditTime());
            cv.put("temperature", data.getTemperature());
            cv.put("isBBT", data.getIsBBT());
            cv.put("type", data.getType());
            cv.put("isSynced", data.getSyncType());
            cv.put("isDelete", data.getIsDelete());
            // replace deletes any row that conflicts on the table's unique key and inserts this
            // one, so repeated saves overwrite it instead of adding rows.
            long rowID = database.replace("temperature_table", null, cv);
            Logger.i(String.format("向体温表插入数据测量时间:%s 温度:%s 同步状态:%s id:%s rowId:%s", String.valueOf(data.getMeasureTime()), String.valueOf(data.getTemperature()), String.valueOf(data.getSyncType()), data.getTemperatureId(), String.valueOf(rowID)));

            updateTempearatureSyncData(data);

            // This must stay the last statement in the try block; anything that throws after it
            // would still be committed.
            database.setTransactionSuccessful();  //通知数据库已经完成了提交事务的全部任务，该方法不能乱放 必须放到endTransaction之前
        } catch (Exception e) {
            Logger.i("出现异常:" + e.getMessage());
        } finally {
            database.endTransaction();   //如果没有设置事务成功标志， 则回滚事务
        }
    }


    /**
     * Sets the delete and sync flags of the HCG row with this paper ID together.
     */
    public void updateRecordHCG(String id, int isDelete, int synced) {
        ContentValues cv = new ContentValues();
        cv.put("isDelete", isDelete);
        cv.put("isSynced", synced);

        String where = "HCGPaperID = ?";
        String[] whereValue = {id};

        int i = database.update("record_hcg_table", cv, where, whereValue);
        Logger.i(String.format("更新HCG数据影响条数:%d  id:%s", i, id));
    }


    /**
     * 根据日期获取体温数据
     *
     * @param startDate 开始日期
     * @param endDate   结束日期
     */

    public List<UserTemperatureInfo> getTemperatureList(String userName, long startDate, long endDate) {
        List<UserTemperatureInfo> temperatureInfoList = new ArrayList<>();
        // The start is inclusive and the end is exclusive. Only non-deleted basal (isBBT = 1)
        // readings are returned, oldest first.
        String sql = "SELECT * FROM temperature_table WHERE userName = ? " +
                "AND measureTime >= " + startDate + " " +
                "AND measureTime < " + endDate + " " +
                "AND isBBT = 1 " +
                "AND isDelete = 0 " +
                " ORDER BY measureTime ASC";
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(userName)});
        while (cursor.moveToNext()) {
            UserTemperatureInfo info = new UserTemperatureInfo();
            info.setTemperatureId(cursor.getString(cursor.getColumnIndex("temperatureId")));
            info.setUserName(AppSessionState.getInstance().getUserName());
            info.setMeasureTime(cursor.getLong(cursor.getColumnIndex("measureTime")));
            info.setEditTime(cursor.getLong(cursor.getColumnIndex("editTime")));
            info.setTemperature(cursor.getDouble(cursor.getColumnIndex("temperature")));
            info.setIsBBT(cursor.getInt(cursor.getColumnIndex("isBBT")));
            info.setType(cursor.getInt(cursor.getColumnIndex("type")));
            info.setSyncType(cursor.getInt(cursor.getColumnIndex("isSynced")));
            info.setIsDelete(cursor.getInt(cursor.getColumnIndex("isDelete")));

            // Each reading runs one more query, for the record of its day at 12:00:00.
            // getSelectedDayRecordData returns an object even when no row exists.
            UserRecordData data = getSelectedDayRecordData(userName, DateUtils2.getStringToDate(DateUtils2.getSimpleDate(info.getMeasureTime()) + " 12:00:00"));
            if (null != data) {
                info.setTempFlag(data.getSymptomInfo());
                // tempFlag receives the whole symptomInfo value, while the exception flag takes
                // only the bits picked out by divideBytes(…, 1, 30).
                info.setException(BitUtils.divideBytes(data.getSymptomInfo(), 1, 30));
            }

            temperatureInfoList.add(info);
        }
        cursor.close();
        return temperatureInfoList;
    }

    public List<AmhDataInfo> getAmhDataList(String userName, String beginTime, String endTime) {
        List<AmhDataInfo> result = new ArrayList<>();
        // record_date is bound as text, so the bounds compare as strings and need the same format
        // as the stored values. Both ends are inclusive and results are newest first.
        String sql = "SELECT * FROM amh_table WHERE user_name = ? "
                + " AND is_delete = 0 " + "AND record_date >= ? AND record_date <= ? ORDER BY record_date DESC";
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(userName), String.valueOf(beginTime), String.valueOf(endTime)});
        while (cursor.moveToNext()) {
            AmhDataInfo amhDataInfo = new AmhDataInfo();
            int synced = cursor.getInt(cursor.getColumnIndex("is_synced"));
            amhDataInfo.setIsSynced(synced);
            int isDeleted = cursor.getInt(cursor.getColumnIndex("is_delete"));
            amhDataInfo.setDeleted(isDeleted);
            String amhId = cursor.getString(cursor.getColumnIndex("amh_id"));
            amhDataInfo.setAmhId(amhId);
            String recordDate = cursor.getString(cursor.getColumnIndex("record_date"));
            amhDataInfo.setRecordDate(recordDate);
            String picUrl = cursor.getString(cursor.getColumnIndex("pic_url"));
            amhDataInfo.setPicUrl(picUrl);
            double value = cursor.getDouble(cursor.getColumnIndex("value"));
            amhDataInfo.setValue(value);
            String amhUnit = cursor.getString(cursor.getColumnIndex("amh_unit"));
            amhDataInfo.setAmhUnit(amhUnit);
            String memo = cursor.getString(cursor.getColumnIndex("memo"));
            amhDataInfo.setMemo(memo);
            result.add(amhDataInfo);
        }
        cursor.close();
        return result;
    }

    /**
     * 获取某天的体温数据
     *
     * @param date yyyy-MM-dd
     */

    public List<UserTemperatureInfo> getSelectedDayTemperature(String userName, String date) {
        List<UserTemperatureInfo> temperatureInfoList = new ArrayList<>();
        // Both day bounds are inclusive, and the date must be in yyyy-MM-dd form for the appended
        // time to parse.
        long startDay = DateUtils2.getStringToDate(date + " 00:00:00");
        long endDay = DateUtils2.getStringToDate(date + " 23:59:59");

        String sql = "SELECT * FROM temperature_table WHERE userName = ? "
                + "AND measureTime >= " + startDay + " " + "AND measureTime <= " + endDay + " "
                + "AND isDelete = 0 ORDER BY measureTime ASC";

        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(userName)});
        while (cursor.moveToNext()) {
            UserTemperatureInfo info = new UserTemperatureInfo();
            info.setTemperatureId(cursor.getString(cursor.getColumnIndex("temperatureId")));
            info.setUserName(AppSessionState.getInstance().getUserName());
            info.setMeasureTime(cursor.getLong(cursor.getColumnIndex("measureTime")));
            info.setEditTime(cursor.getLong(cursor.getColumnIndex("editTime")));
            info.setTemperature(cursor.getDouble(cursor.getColumnIndex("temperature")));
            info.setIsBBT(cursor.getInt(cursor.getColumnIndex("isBBT")));
            info.setType(cursor.getInt(cursor.getColumnIndex("type")));
            info.setSyncType(cursor.getInt(cursor.getColumnIndex("isSynced")));
            info.setIsDelete(cursor.getInt(cursor.getColumnIndex("isDelete")));
            temperatureInfoList.add(info);
        }
        cursor.close();

        // 把第一条基础体温放到最前面
        if (temperatureInfoList.size() > 1) {
            if (temperatureInfoList.get(0).getIsBBT() != 1) {
                for (int i = 1; i < temperatureInfoList.size(); i++) {
                    if (temperatureInfoList.get(i).getIsBBT() == 1) {
                        UserTemperatureInfo infoA = temperatureInfoList.get(0);
                        UserTemperatureInfo infoB = temperatureInfoList.get(i);
                        temperatureInfoList.set(0, infoB);
                        temperatureInfoList.set(i, infoA);
                        break;
                    }
                }
            }
        }
        return temperatureInfoList;
    }


    /**
     * update LH data, 更新LH数据
     *
     * @param id     data id
     * @param synced 0 is not synced or change
     */
    public void updateRecordLH(String id, int synced) {
        ContentValues cv = new ContentValues();
        cv.put("isSynced", synced);

        String where = "LHPaperID = ?";
        String[] whereValue = {id};

        int i = database.update("record_lh_table", cv, where, whereValue);
        Logger.i("更新LH数据影响条数:" + i);
    }

    public List<BUltraDataInfo> getBUltraDataList(String userName, String beginTime, String endTime) {
        String selectedTime = DateUtils2.getDateYMD(beginTime);
        List<BUltraDataInfo> result = new ArrayList<>();
        String sql = "SELECT * FROM b_ultra_table WHERE user_name = ? "
                + " AND is_delete = 0 " + "AND date_time >= ? AND date_time <= ? OR date_time = ? ORDER BY date_time DESC";
        // The arguments bind to the placeholders in order: user, begin, end, then the yyyy-MM-dd
        // day of beginTime.
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(userName), String.valueOf(beginTime), String.valueOf(endTime), String.valueOf(selectedTime)});
        while (cursor.moveToNext()) {
            BUltraDataInfo bUltraDataInfo = new BUltraDataInfo();

            int synced = cursor.getInt(cursor.getColumnIndex("is_synced"));
            bUltraDataInfo.setIsSynced(synced);
            int isDeleted = cursor.getInt(cursor.getColumnIndex("is_delete"));
            bUltraDataInfo.setDeleted(isDeleted);


            String bultraID = cursor.getString(cursor.getColumnIndex("b_ultra_id"));
            bUltraDataInfo.setBultraId(bultraID);

            String recordDate = cursor.getString(cursor.getColumnIndex("date_time"));
            bUltraDataInfo.setDateTime(recordDate);

            String imgPath = cursor.getString(cursor.getColumnIndex("img_path"));
            bUltraDataInfo.setImgPath(imgPath);

            String left = cursor.getString(cursor.getColumnIndex("left_ova_size"));
            bUltraDataInfo.setLeftOvarianFollicle(left);
            String right = cursor.getString(cursor.getColumnIndex("right_ova_size"));
            bUltraDataInfo.setRightOvarianFollicle(right);
            String thickness = cursor.getString(cursor.getColumnIndex("thickness"));
            bUltraDataInfo.setThickness(thickness);
            int ovFlag = cursor.getInt(cursor.getColumnIndex("ov_flag"));
            bUltraDataInfo.setOvFlag(ovFlag);
            String memo = cursor.getString(cursor.getColumnIndex("memo"));
            bUltraDataInfo.setMemo(memo);


            result.add(bUltraDataInfo);
        }
        cursor.close();
        return result;
    }

    /**
     * Marks every HCG row of this user as synced (1), whatever its delete state.
     */
    public void updateRecordHCG(String userName) {
        ContentValues cv = new ContentValues();
        cv.put("isSynced", 1);

        String where = "userName = ?";
        String[] whereValue = {userName};

        int i = database.update("record_hcg_table", cv, where, whereValue);
        Logger.i("更新HCG数据影响条数:" + i);
    }


    /**
     * get the selected day data, 获取指定某一天数据
     *
     * @param userName user name
     * @param selDay   record day time
     * @return the selected day data
     */
    public synchronized UserRecordData getSelectedDayRecordData(String userName, long selDay) {
        UserRecordData data = new UserRecordData();
        // The match is on the exact recordDate value, so selDay must be stored in the same form,
        // such as noon of the day. A new object is returned even if no row matches; if several
        // rows match, the last one wins.
        String sql = "SELECT * FROM record_info_table WHERE userName = ? AND recordDate = " + selDay;
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(userName)});
        while (cursor.moveToNext()) {
            data.setId(cursor.getString(cursor.getColumnIndex("id")));
            data.setUserName(AppSessionState.getInstance().getUserName());
            data.setRecordDate(cursor.getLong(cursor.getColumnIndex("recordDate")));
            data.setRecordEditDate(cursor.getLong(cursor.getColumnIndex("recordEditDate")));
            data.setSymptomInfo(cursor.getInt(cursor.getColumnIndex("symptomInfo")));
            data.setMucusInfo(cursor.getInt(cursor.getColumnIndex("mucusInfo")));
            data.setMensesInfo(cursor.getInt(cursor.getColumnIndex("mensesInfo")));

            // Unlike getRecordDataList, copulationInfo here is read from the stored column.
            data.setCopulationInfo(cursor.getInt(cursor.getColumnIndex("copulationInfo")));
            data.setOvulationInfo(cursor.getInt(cursor.getColumnIndex("ovulationInfo")));
            data.setSexTime(cursor.getLong(cursor.getColumnIndex("sexTime")));
            data.setMemoInfo(cursor.getString(cursor.getColumnIndex("memeoInfo")));
            data.setWeightsInfo(cursor.getString(cursor.getColumnIndex("weightsInfo")));
            data.setFolic(cursor.getInt(cursor.getColumnIndex("folic")));

            //身体症状
            data.setBodySymptom(cursor.getLong(cursor.getColumnIndex("bodySymptom")));
        }
        cursor.close();
        return data;
    }

    /**
     * 获取时间段内当前用户未删除的HCG试纸记录
     *
     * @param preTime  开始时间
     * @param cycleEnd 结束时间
     */
    public List<RecordInfo> getRecordHCGCycle(String preTime, String cycleEnd, int limit) {
        //@formatter:off
        String sql = "SELECT * FROM " + "record_hcg_table" + " WHERE date >= ? and date <= ? and userName = ? and isDelete = 0 ";

        // Whatever getRecordHcgFilterSql returns sits between the WHERE conditions and ORDER BY,
        // so it has to be a further condition or empty.
        sql += getRecordHcgFilterSql(limit);
        sql += " order by date ASC";

        //@formatter:on
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(preTime), String.valueOf(cycleEnd),
                String.valueOf(AppSessionState.getInstance().getUserName())});
        RecordInfo data;
        List<RecordInfo> resultList = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                data = new RecordInfo();
                String paperID = cursor.getString(cursor.getColumnIndex("HCGPaperID"));
                data.setHCGPaperID(paperID);
                // The image name is filled from the paper ID column.
                data.setHCGImgName(cursor.getString(cursor.getColumnIndex("HCGPaperID")));
                data.setHCGDate(cursor.getString(cursor.getColumnIndex("date")));
                int hcgResult = cursor.getInt(cursor.getColumnIndex("result"));
                data.setHCGResult(hcgResult);
                data.setHCGIsDelete(cursor.getInt(cursor.getColumnIndex("isDelete")));
                data.setHCGIsSynced(cursor.getInt(cursor.getColumnIndex("isSynced")));
                data.setHCGBrand(cursor.getInt(cursor.getColumnIndex("brand")));
                data.setHCGImgOriginalPath(cursor.getString(cursor.getColumnIndex("HCGImgOriginalPath")));
                data.setAiAnalysisType(cursor.getInt(cursor.getColumnIndex("AiAnalysisType")));
                data.setFlipped(cursor.getInt(cursor.getColumnIndex("flipped")));
                data.setTcLocationChanged(cursor.getInt(cursor.getColumnIndex("TcLocationChanged")));
                data.setOriImgPoints(cursor.getString(cursor.getColumnIndex("OriImgPoints")));
                data.setSource(cursor.getInt(cursor.getColumnIndex("source")));
                data.setOperation(cursor.getInt(cursor.getColumnIndex("operation")));
                data.setAmbiguity(cursor.getDouble(cursor.getColumnIndex("ambiguity")));
                data.setAutoScanTime(cursor.getInt(cursor.getColumnIndex("autoScanTime")));
                data.setLocationT(cursor.getDouble(cursor.getColumnIndex("locationT")));
                data.setLocationC(cursor.getDouble(cursor.getColumnIndex("locationC")));
                data.setPage(cursor.getInt(cursor.getColumnIndex("page")));
                data.setCreateTime(cursor.getLong(cursor.getColumnIndex("createTime")));
                data.setRatio(cursor.getDouble(cursor.getColumnIndex("ratio")));
                data.setManualRatio(cursor.getDouble(cursor.getColumnIndex("manualRatio")));
                resultList.add(data);
            }
            cursor.close();
        }

        return resultList;
    }


    public synchronized void saveRecordData(UserRecordData data) {
        // Values are positional, so this list must follow the table's column order and count (15).
        // Adding a column means changing both. REPLACE overwrites any row with the same key.
        database.execSQL("REPLACE INTO record_info_table VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?,?)",
                new Object[]{data.getId(), data.getUserName(), data.getRecordDate(),
                        data.getRecordEditDate(), data.getSymptomInfo(), data.getMucusInfo(),
                        data.getMensesInfo(), data.getCopulationInfo(), data.getOvulationInfo(), data.getSexTime(),
                        data.getMemoInfo(), data.getIsSynced(), data.getWeightsInfo(), data.getFolic(), data.getBodySymptom()});
    }

}
