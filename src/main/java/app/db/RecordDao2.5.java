package app.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.jalnolor.shecare.common.eventbusmsg.RecordInfo;
import com.jalnolor.shecare.http.model.MessageResp;
import com.jalnolor.shecare.info.UserInfoManager;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.record.bean.UserRecordData;
import date.DateUtils2;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Reads and writes the local SQLite tables for records, messages and preferences. Most queries
 * take the user from UserInfoManager at call time. The synchronized methods lock on this instance,
 * and the others do not.
 */
public class RecordDao2 {
    private String userName;
    private SQLiteDatabase database;

    public synchronized String getMacAddress(String userName) {
        String macAddress = null;
        // String.valueOf turns a null name into the text "null", so the query then matches only
        // rows stored under that literal.
        Cursor cursor = database.rawQuery("SELECT * FROM user_preference WHERE userName = ?", new String[]{String.valueOf(userName)});
        // With several rows the last one read wins; with none, null is returned.
        while (cursor.moveToNext()) {
            macAddress = cursor.getString(cursor.getColumnIndex("macAddress"));
        }
        cursor.close();
        return macAddress;
    }

    public synchronized String getMemoInfo(String time) {
        String str = null;
        String startStr = time + " 00:00:00";
        String endStr = time + " 23:59:59";
        long begin = DateUtils2.getStringToDate(startStr);
        long end = DateUtils2.getStringToDate(endStr);

        // Both bounds are inclusive and cover the whole day from 00:00:00 to 23:59:59 as parsed by
        // DateUtils2. The column is spelled memeoInfo in the table.
        String sql = "SELECT memeoInfo FROM record_info_table WHERE userName = ? AND recordDate >= " + begin + " AND recordDate <= " + end;
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(UserInfoManager.getInstance().getUserName())});
        // With several rows in the day the last one read wins; with none, null is returned.
        while (cursor.moveToNext()) {
            str = cursor.getString(cursor.getColumnIndex("memeoInfo"));
        }
        cursor.close();
        return str;
    }

    public List<MessageResp.DataBean> getMessage() {
        List<MessageResp.DataBean> list = new ArrayList<>();
        Cursor cursor = database.rawQuery("SELECT * FROM message_center WHERE userName = ? and recalled =0 order by create_time DESC ", new String[]{String.valueOf(UserInfoManager.getInstance().getUserName())});
        while (cursor.moveToNext()) {
            MessageResp.DataBean data = new MessageResp.DataBean();
            data.setId(cursor.getString(cursor.getColumnIndex("message_id")));
            data.setRead_count(cursor.getInt(cursor.getColumnIndex("read_count")));
            int recalled = cursor.getInt(cursor.getColumnIndex("recalled"));
            // The query keeps only recalled = 0, so this is always false here.
            data.setRecalled(recalled > 0);
            data.setRead_duration(cursor.getLong(cursor.getColumnIndex("read_duration")));
            data.setSummary(cursor.getString(cursor.getColumnIndex("summary")));
            data.setTitle(cursor.getString(cursor.getColumnIndex("title")));
            data.setType(cursor.getInt(cursor.getColumnIndex("type")));
            MessageResp.DataBean.ExtrasBean extras = new MessageResp.DataBean.ExtrasBean();
            extras.setMessageId(data.getId());
            extras.setExpireTime(cursor.getString(cursor.getColumnIndex("expire_time")));
            extras.setImageUrl(cursor.getString(cursor.getColumnIndex("image_url")));
            extras.setBannerUrl(cursor.getString(cursor.getColumnIndex("banner_url")));
            extras.setSwitchToView(cursor.getString(cursor.getColumnIndex("switchToView")));
            String activityStr = cursor.getString(cursor.getColumnIndex("activity"));
            // A null or empty activity leaves the extras without one. Otherwise the text must be
            // JSON that Gson can map to ActivityBean.
            if (!TextUtils.isEmpty(activityStr)) {
                MessageResp.ActivityBean activityBean = new Gson().fromJson(activityStr, MessageResp.ActivityBean.class);
                if (activityBean != null) {
                    extras.setActivity(activityBean);
                }
            }
            extras.setUrl(cursor.getString(cursor.getColumnIndex("url")));
            extras.setData(cursor.getString(cursor.getColumnIndex("data")));
            data.setExtras(extras);
            data.setActivityTime(cursor.getString(cursor.getColumnIndex("create_time")));
            data.setIs_synced(cursor.getInt(cursor.getColumnIndex("is_synced")));
            int isPop = cursor.getInt(cursor.getColumnIndex("is_pop"));
            // Only exactly 1 allows a pop-up; any other value gives false.
            data.setAllowPop(isPop == 1);
            list.add(data);
        }
        cursor.close();

        return list;
    }

    public synchronized Set<Long> getMissRecordDateSet() {
        Set<Long> set1 = new HashSet<>();
        Set<Long> set2 = new HashSet<>();
        Cursor recordDateCursor = null;
        Cursor temperatureCursor = null;
        try {
            // The transaction only groups the two reads. Nothing is written, so the rollback in
            // endTransaction loses no data when an exception skips setTransactionSuccessful.
            database.beginTransaction();
            String username = UserInfoManager.getInstance().getUserName();
            recordDateCursor = database.rawQuery("SELECT recordDate FROM record_info_table WHERE userName = ? ORDER BY recordDate ASC", new String[]{String.valueOf(username)});
            temperatureCursor = database.rawQuery("SELECT measureTime FROM temperature_table WHERE userName = ? ORDER BY measureTime ASC", new String[]{String.valueOf(username)});
            while (recordDateCursor.moveToNext()) {
                //日期+12点间
                String s1 = DateUtils2.getDateStr2bit(recordDateCursor.getLong(recordDateCursor.getColumnIndex("recordDate")));
                // Every timestamp is moved to 12:00:00 of its own day, so a record and a
                // temperature from the same day become the same Long. For example, a record at
                // 08:15 and a measurement at 22:40 on one day both become that day's noon value.
                set1.add(DateUtils2.getStringToDate(s1 + " " + "12:00:00"));
            }
            while (temperatureCursor.moveToNext()) {
                String s2 = DateUtils2.getDateStr2bit(temperatureCursor.getLong(temperatureCursor.getColumnIndex("measureTime")));
                set2.add(DateUtils2.getStringToDate(s2 + " " + "12:00:00"));
            }
            recordDateCursor.close();
            temperatureCursor.close();
            database.setTransactionSuccessful();
        } catch (Exception e) {
            // On failure the sets hold whatever was gathered before it, and they are still
            // compared below.
            Logger.i("出现异常:" + e.getMessage());
        } finally {
            database.endTransaction();
        }
        // set1 holds record days and set2 holds temperature days, both as noon timestamps.
        return findMissedRecords(set1, set2);
    }


    public List<RecordInfo> getNeedSyncedRecordBU(String recordTableDateKey) {
        // There is no userName condition, so unsynced, undeleted rows of every user come back.
        Cursor cursor = database.rawQuery("SELECT * FROM record_b_table WHERE isDelete = 0 and isSynced = 0", null);
        List<RecordInfo> recordInfoList = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                RecordInfo recordInfo = new RecordInfo();
                // The caller picks the column, and the same value fills both the ID and the image
                // name. Cursor.getColumnIndex returns -1 for an unknown name, which makes the
                // getter fail, so the name must exist in record_b_table.
                recordInfo.setBUID(cursor.getString(cursor.getColumnIndex(recordTableDateKey)));
                recordInfo.setBUImgName(cursor.getString(cursor.getColumnIndex(recordTableDateKey)));
                recordInfo.setBUDate(cursor.getString(cursor.getColumnIndex("date")));
                recordInfo.setBUIsDelete(cursor.getInt(cursor.getColumnIndex("isDelete")));
                recordInfo.setBUIsSynced(cursor.getInt(cursor.getColumnIndex("isSynced")));
                recordInfoList.add(recordInfo);
            }
            cursor.close();
        }
        return recordInfoList;
    }

    public String getPIN() {
        // This returns "" when no preference row exists, unlike getMacAddress, which returns null.
        // A stored NULL still comes back as null.
        String pin = "";
        Cursor cursor = database.rawQuery("SELECT pin FROM user_preference WHERE userName = ?", new String[]{String.valueOf(UserInfoManager.getInstance().getUserName())});
        while (cursor.moveToNext()) {
            pin = cursor.getString(cursor.getColumnIndex("pin"));
        }
        cursor.close();
        return pin;
    }



    public List<MessageResp.DataBean> getPopMessage() {
        List<MessageResp.DataBean> list = new ArrayList<>();
        Cursor cursor = database.rawQuery("SELECT * FROM message_center WHERE userName = ? and recalled =0 and is_pop =1 order by create_time DESC ", new String[]{String.valueOf(UserInfoManager.getInstance().getUserName())});
        while (cursor.moveToNext()) {
            MessageResp.DataBean data = new MessageResp.DataBean();
            data.setId(cursor.getString(cursor.getColumnIndex("message_id")));
            data.setRead_count(cursor.getInt(cursor.getColumnIndex("read_count")));
            int recalled = cursor.getInt(cursor.getColumnIndex("recalled"));
            // The query keeps only recalled = 0, so this is always false here.
            data.setRecalled(recalled > 0);
            data.setRead_duration(cursor.getLong(cursor.getColumnIndex("read_duration")));
            data.setSummary(cursor.getString(cursor.getColumnIndex("summary")));
            data.setTitle(cursor.getString(cursor.getColumnIndex("title")));
            data.setType(cursor.getInt(cursor.getColumnIndex("type")));
            MessageResp.DataBean.ExtrasBean extras = new MessageResp.DataBean.ExtrasBean();
            extras.setMessageId(data.getId());
            extras.setExpireTime(cursor.getString(cursor.getColumnIndex("expire_time")));
            extras.setImageUrl(cursor.getString(cursor.getColumnIndex("image_url")));
            extras.setBannerUrl(cursor.getString(cursor.getColumnIndex("banner_url")));
            extras.setSwitchToView(cursor.getString(cursor.getColumnIndex("switchToView")));
            String activityStr = cursor.getString(cursor.getColumnIndex("activity"));
            if (!TextUtils.isEmpty(activityStr)) {
                MessageResp.ActivityBean activityBean = new Gson().fromJson(activityStr, MessageResp.ActivityBean.class);
                if (activityBean != null) {
                    extras.setActivity(activityBean);
                }
            }
            extras.setUrl(cursor.getString(cursor.getColumnIndex("url")));
            extras.setData(cursor.getString(cursor.getColumnIndex("data")));
            data.setExtras(extras);
            data.setActivityTime(cursor.getString(cursor.getColumnIndex("create_time")));
            data.setIs_synced(cursor.getInt(cursor.getColumnIndex("is_synced")));
            int isPop = cursor.getInt(cursor.getColumnIndex("is_pop"));
            // The query requires is_pop = 1, so this is always true here.
            data.setAllowPop(isPop == 1);
            list.add(data);
        }
        cursor.close();

        return list;
    }

    public List<RecordInfo> getRecordBU(String recordDate, String recordTableDateKey) {//按日期前缀获取bu记录
        // LIKE with a trailing % makes recordDate a prefix, and any % or _ inside it also acts as
        // a wildcard. A null recordDate becomes the text "null%".
        Cursor cursor = database.rawQuery("SELECT * FROM record_b_table WHERE date like ? and userName = ? and isDelete = 0", new String[]{String.valueOf(recordDate) + "%", String.valueOf(UserInfoManager.getInstance().getUserName())});
        List<RecordInfo> recordInfoList = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                RecordInfo recordInfo = new RecordInfo();
                recordInfo.setBUID(cursor.getString(cursor.getColumnIndex(recordTableDateKey)));
                recordInfo.setBUImgName(cursor.getString(cursor.getColumnIndex(recordTableDateKey)));
                recordInfo.setBUDate(cursor.getString(cursor.getColumnIndex("date")));
                recordInfo.setIsOvulationDay(cursor.getInt(cursor.getColumnIndex("isOvulationDay")));
                recordInfo.setBUIsDelete(cursor.getInt(cursor.getColumnIndex("isDelete")));
                recordInfo.setBUIsSynced(cursor.getInt(cursor.getColumnIndex("isSynced")));
                recordInfoList.add(recordInfo);
            }
            cursor.close();
        }
        return recordInfoList;
    }

    public List<RecordInfo> getRecordBUForRC(String recordDate) {//获取bu记录某天
        // This is an exact match on the date string, unlike the prefix search in getRecordBU. The
        // ID comes from the fixed BUID column, and no image name is set.
        Cursor cursor = database.rawQuery("SELECT * FROM record_b_table WHERE date = ? and userName = ? and isDelete = 0", new String[]{String.valueOf(recordDate), String.valueOf(UserInfoManager.getInstance().getUserName())});
        List<RecordInfo> recordInfoList = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                RecordInfo recordInfo = new RecordInfo();
                recordInfo.setBUID(cursor.getString(cursor.getColumnIndex("BUID")));
                recordInfo.setBUDate(cursor.getString(cursor.getColumnIndex("date")));
                recordInfo.setIsOvulationDay(cursor.getInt(cursor.getColumnIndex("isOvulationDay")));
                recordInfo.setBUIsDelete(cursor.getInt(cursor.getColumnIndex("isDelete")));
                recordInfo.setBUIsSynced(cursor.getInt(cursor.getColumnIndex("isSynced")));
                recordInfoList.add(recordInfo);
            }
            cursor.close();
        }
        return recordInfoList;
    }

    public List<RecordInfo> getRecordChartLHAsc(String recordDate, int filter) {//按日期前缀获取并以日期升序
        String sql = "SELECT * FROM record_lh_table WHERE date like ? and userName = ? and isDelete = 0 ";
        // The returned clause is placed right after "isDelete = 0" and before ORDER BY, so it must
        // read as a continuation of the WHERE clause or be empty.
        sql = sql + getRecordLHChartFilterSql(filter);
        // date is compared as text, so the order is chronological only while the stored strings
        // sort that way.
        sql = sql + " order by date ASC";
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(recordDate) + "%", String.valueOf(UserInfoManager.getInstance().getUserName())});
        List<RecordInfo> lhInfoList = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                int pageAscending = cursor.getInt(cursor.getColumnIndex("page"));
                int AiAnalysisType = cursor.getInt(cursor.getColumnIndex("AiAnalysisType"));
                int PaperShape = cursor.getInt(cursor.getColumnIndex("paperShape"));
                RecordInfo recordInfo = new RecordInfo();
                recordInfo.setLHPaperID(cursor.getString(cursor.getColumnIndex("LHPaperID")));
                recordInfo.setLHImgName(cursor.getString(cursor.getColumnIndex("LHPaperID")));
                recordInfo.setLHDate(cursor.getString(cursor.getColumnIndex("date")));
                recordInfo.setLHResult(cursor.getInt(cursor.getColumnIndex("result")));
                recordInfo.setLHIsDelete(cursor.getInt(cursor.getColumnIndex("isDelete")));
                recordInfo.setLHIsSynced(cursor.getInt(cursor.getColumnIndex("isSynced")));
                recordInfo.setLHImgOriginalPath(cursor.getString(cursor.getColumnIndex("LHImgOriginalPath")));
                recordInfo.setLHBrand(cursor.getInt(cursor.getColumnIndex("brand")));
                recordInfo.setAiAnalysisType(AiAnalysisType);
                recordInfo.setFlipped(cursor.getInt(cursor.getColumnIndex("flipped")));
                recordInfo.setTcLocationChanged(cursor.getInt(cursor.getColumnIndex("TcLocationChanged")));
                recordInfo.setOriImgPoints(cursor.getString(cursor.getColumnIndex("OriImgPoints")));
                recordInfo.setSource(cursor.getInt(cursor.getColumnIndex("source")));
                recordInfo.setOperation(cursor.getInt(cursor.getColumnIndex("operation")));
                recordInfo.setAmbiguity(cursor.getDouble(cursor.getColumnIndex("ambiguity")));
                recordInfo.setAutoScanTime(cursor.getInt(cursor.getColumnIndex("autoScanTime")));
                recordInfo.setLocationT(cursor.getDouble(cursor.getColumnIndex("locationT")));
                recordInfo.setLocationC(cursor.getDouble(cursor.getColumnIndex("locationC")));
                recordInfo.setCreateTime(cursor.getLong(cursor.getColumnIndex("createTime")));
                recordInfo.setPage(pageAscending);
                recordInfo.setPaperShape(PaperShape);
                recordInfo.setPeak(cursor.getInt(cursor.getColumnIndex("peak")));
                recordInfo.setManualPeak(cursor.getInt(cursor.getColumnIndex("manualPeak")));
                recordInfo.setRatio(cursor.getDouble(cursor.getColumnIndex("ratio")));
                recordInfo.setManualRatio(cursor.getDouble(cursor.getColumnIndex("manualRatio")));
                recordInfo.setFirstPos(cursor.getInt(cursor.getColumnIndex("firstPos")));
                lhInfoList.add(recordInfo);
            }
            cursor.close();
        }
        return lhInfoList;
    }

    public synchronized List<UserRecordData> getRecordDataAndUpdateOvulationInfo(String userName, long startTime, long endTime) {
        Cursor cursor = null;
        List<UserRecordData> list = new ArrayList<>();
        try {
            // Only rows with a nonzero ovulationInfo inside the inclusive range are read.
            // startTime and endTime are joined into the SQL as plain numbers.
            cursor = database.rawQuery("SELECT * FROM record_info_table WHERE userName = ? AND ovulationInfo != 0 AND recordDate >= " + startTime + " AND recordDate <= " + endTime + " ORDER BY recordDate ASC", new String[]{String.valueOf(userName)});
            while (cursor.moveToNext()) {
                UserRecordData record = new UserRecordData();
                record.setId(cursor.getString(cursor.getColumnIndex("id")));
                record.setUserName(UserInfoManager.getInstance().getUserName());
                record.setRecordDate(cursor.getLong(cursor.getColumnIndex("recordDate")));
                record.setRecordEditDate(cursor.getLong(cursor.getColumnIndex("recordEditDate")));
                record.setSymptomInfo(cursor.getInt(cursor.getColumnIndex("symptomInfo")));
                record.setMucusInfo(cursor.getInt(cursor.getColumnIndex("mucusInfo")));
                record.setMensesInfo(cursor.getInt(cursor.getColumnIndex("mensesInfo")));
                record.setCopulationInfo(cursor.getInt(cursor.getColumnIndex("copulationInfo")));
                record.setOvulationInfo(cursor.getInt(cursor.getColumnIndex("ovulationInfo")));
                record.setSexTime(cursor.getLong(cursor.getColumnIndex("sexTime")));
                record.setMemoInfo(cursor.getString(cursor.getColumnIndex("memeoInfo")));
                record.setWeightsInfo(cursor.getString(cursor.getColumnIndex("weightsInfo")));
                record.setFolic(cursor.getInt(cursor.getColumnIndex("folic")));
                record.setBodySymptom(cursor.getLong(cursor.getColumnIndex("bodySymptom")));
                list.add(record);
            }
            cursor.close();
            // The cursor is closed before the transaction starts, so every row is already in
            // memory when the rewrites begin. The transaction makes the rewrites apply all
            // together or not at all.
            database.beginTransaction();
            for (int i = 0; i < list.size(); i++) {
                // Values are bound by position, so the 15 entries must follow the table's column
                // order exactly. The literal 0 in the ninth slot clears ovulationInfo, so a second
                // call over the same range finds nothing. REPLACE deletes any row that conflicts
                // on a unique key and inserts this one in its place.
                database.execSQL("REPLACE INTO record_info_table VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", new Object[]{
                        list.get(i).getId(),
                        list.get(i).getUserName(),
                        list.get(i).getRecordDate(),
                        list.get(i).getRecordEditDate(),
                        list.get(i).getSymptomInfo(),
                        list.get(i).getMucusInfo(),
                        list.get(i).getMensesInfo(),
                        list.get(i).getCopulationInfo(),
                        0,
                        list.get(i).getSexTime(),
                        list.get(i).getMemoInfo(),
                        list.get(i).getIsSynced(),
                        list.get(i).getWeightsInfo(),
                        list.get(i).getFolic(),
                        list.get(i).getBodySymptom()
                });
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.i("出现异常:" + e.getMessage());
        } finally {
            database.endTransaction();
        }
        // The returned records keep the ovulationInfo values read before clearing. If an exception
        // occurs, the rewrites roll back, but the list built so far is still returned.
        return list;
    }


    public synchronized List<UserRecordData> getRecordDataList(String userName, long startTime) {
        List<UserRecordData> list = new ArrayList<>();
        // There is only a lower bound, so every record from startTime onward is returned.
        Cursor cursor = database.rawQuery("SELECT * FROM record_info_table WHERE userName = ? AND recordDate >= " + startTime + " ORDER BY recordDate ASC", new String[]{String.valueOf(userName)});
        while (cursor.moveToNext()) {
            UserRecordData record = new UserRecordData();
            record.setId(cursor.getString(cursor.getColumnIndex("id")));
            record.setUserName(UserInfoManager.getInstance().getUserName());
            record.setRecordDate(cursor.getLong(cursor.getColumnIndex("recordDate")));
            record.setRecordEditDate(cursor.getLong(cursor.getColumnIndex("recordEditDate")));
            record.setSymptomInfo(cursor.getInt(cursor.getColumnIndex("symptomInfo")));
            record.setMucusInfo(cursor.getInt(cursor.getColumnIndex("mucusInfo")));
            record.setMensesInfo(cursor.getInt(cursor.getColumnIndex("mensesInfo")));
            record.setCopulationInfo(cursor.getInt(cursor.getColumnIndex("copulationInfo")));
            record.setOvulationInfo(cursor.getInt(cursor.getColumnIndex("ovulationInfo")));
            record.setSexTime(cursor.getLong(cursor.getColumnIndex("sexTime")));
            record.setMemoInfo(cursor.getString(cursor.getColumnIndex("memeoInfo")));
            record.setWeightsInfo(cursor.getString(cursor.getColumnIndex("weightsInfo")));
            record.setFolic(cursor.getInt(cursor.getColumnIndex("folic")));
            record.setBodySymptom(cursor.getLong(cursor.getColumnIndex("bodySymptom")));
            list.add(record);

        }
        cursor.close();
        return list;

    }

    public List<UserRecordData> getRecordDataListByOneDay(String userName, long startTime) {
        List<UserRecordData> list = new ArrayList<>();
        // This is an equality test, so only rows whose recordDate is exactly startTime match, not
        // any other moment of that day. ORDER BY has no effect because all matches share one
        // value.
        Cursor cursor = database.rawQuery("SELECT * FROM record_info_table WHERE userName = ? AND recordDate = " + startTime + " ORDER BY recordDate ASC", new String[]{String.valueOf(userName)});
        while (cursor.moveToNext()) {
            UserRecordData record = new UserRecordData();
            record.setId(cursor.getString(cursor.getColumnIndex("id")));
            record.setUserName(UserInfoManager.getInstance().getUserName());
            record.setRecordDate(cursor.getLong(cursor.getColumnIndex("recordDate")));
            record.setRecordEditDate(cursor.getLong(cursor.getColumnIndex("recordEditDate")));
            record.setSymptomInfo(cursor.getInt(cursor.getColumnIndex("symptomInfo")));
            record.setMucusInfo(cursor.getInt(cursor.getColumnIndex("mucusInfo")));
            record.setMensesInfo(cursor.getInt(cursor.getColumnIndex("mensesInfo")));
            record.setCopulationInfo(cursor.getInt(cursor.getColumnIndex("copulationInfo")));
            record.setOvulationInfo(cursor.getInt(cursor.getColumnIndex("ovulationInfo")));
            record.setSexTime(cursor.getLong(cursor.getColumnIndex("sexTime")));
            record.setMemoInfo(cursor.getString(cursor.getColumnIndex("memeoInfo")));
            record.setWeightsInfo(cursor.getString(cursor.getColumnIndex("weightsInfo")));
            record.setFolic(cursor.getInt(cursor.getColumnIndex("folic")));
            record.setBodySymptom(cursor.getLong(cursor.getColumnIndex("bodySymptom")));
            list.add(record);

        }
        cursor.close();
        return list;

    }

}
