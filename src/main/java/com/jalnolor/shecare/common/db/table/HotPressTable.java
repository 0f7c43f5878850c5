/*
 * Stores and reads per-user records in hot_press_table and turns cursor rows into
 * HotCompressRecord objects. Both read queries sort by data_time descending, and getLastInfo
 * relies on that order to pick a day's newest record. Writes use replace inside a transaction, so
 * a row with the same user and info_id is swapped out rather than duplicated.
 */
package com.jalnolor.shecare.common.db.table;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.jalnolor.shecare.http.model.DownloadDataInfo;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.server.DbProvider;

import java.util.ArrayList;
import java.util.List;

import hardware.HotCompressRecord;
import date.DateUtils2;

/**
 * 热敷通道
 */
public class HotPressTable {
    /**
     * Set only by the Context constructor; the SQLiteDatabase constructor leaves it null.
     */
    public Context context;
    private SQLiteDatabase database;
    public static final String TABLE_NAME = "hot_press_table";

    public static final String IS_DELETE = "is_delete";
    public static final String IS_SYNCED = "is_synced";
    public static final String USER_NAME = "user_name";
    public static final String INFO_ID = "info_id";
    public static final String DATA_TIME = "data_time";
    public static final String MEMO = "memo";
    public static final String DURATION = "duration";


    /**
     * Gets the handle from the DbProvider singleton once; every later query and write reuses it.
     */
    public HotPressTable(Context context) {
        this.context = context;
        database = DbProvider.getInstance(context).getDBManager().getSQLiteDatabase();
    }

    /**
     * Creates the table only when it is absent; user_name and info_id are NOT NULL and unique
     * together, which is the key replace matches on in the write methods below.
     */
    public static final String sqlV74(){
        return "CREATE TABLE IF NOT EXISTS "
                +TABLE_NAME
                +"("
                +USER_NAME+" TEXT NOT NULL, "
                +IS_DELETE+" INTEGER,"
                +IS_SYNCED+" INTEGER,"
                +INFO_ID +" TEXT NOT NULL, "
                +DATA_TIME+" TEXT,"
                +MEMO+" TEXT,"
                +DURATION+" INTEGER,"
                +"UNIQUE("
                +USER_NAME+","+ INFO_ID
                +")"
                +")";
    }

    /**
     * 获取给定时间段内的数据信息
     *
     * @param userName  当前用户
     * @param startTime 时间段的起始时间，如果为空就不设置起始时间限制
     * @param endTime   时间段的结束时间，如果为空就不设置结束时间限制
     * @return          记录的集合
     */
    public List<HotCompressRecord> getInfos(String userName, String startTime, String endTime) {
        List<HotCompressRecord> itemList = new ArrayList<>();
        List<String> args = new ArrayList<>();
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT * FROM ");
        sql.append(TABLE_NAME);
        sql.append(" WHERE ");
        sql.append(USER_NAME);
        sql.append(" = ? ");
        // String.valueOf on a null String gives the text "null", so a null user matches only rows
        // whose user_name is that text instead of throwing.
        args.add(String.valueOf(userName));
        sql.append(" AND ");
        sql.append(IS_DELETE);
        sql.append(" = ");
        sql.append(0);
        // Null or empty bounds add no condition, so getInfos(user, null, null) returns every
        // non-deleted row of the user.
        if (!TextUtils.isEmpty(startTime)) {
            sql.append(" AND ");
            sql.append(DATA_TIME);
            // data_time is TEXT, so bounds compare as strings and order like times only with one
            // fixed-width layout, e.g. "D 00:00:00" <= "D 13:05:00" <= "D 23:59:59" for one day
            // string D.
            sql.append(" >= ? ");
            args.add(startTime);
        }
        if (!TextUtils.isEmpty(endTime)) {
            sql.append(" AND ");
            sql.append(DATA_TIME);
            sql.append(" <= ? ");
            args.add(endTime);
        }
        sql.append(" ORDER BY ");
        sql.append(DATA_TIME);
        sql.append(" DESC");
        Cursor cursor = database.rawQuery(sql.toString(), args.toArray(new String[0]));
        while (cursor.moveToNext()) {
            HotCompressRecord item = new HotCompressRecord();
            item.setIsSynced(cursor.getInt(cursor.getColumnIndex(IS_SYNCED)));
            item.setDeleted(cursor.getInt(cursor.getColumnIndex(IS_DELETE)));
            item.setInfoId(cursor.getString(cursor.getColumnIndex(INFO_ID)));
            item.setDateTime(cursor.getString(cursor.getColumnIndex(DATA_TIME)));
            item.setMemo(cursor.getString(cursor.getColumnIndex(MEMO)));
            item.setDuration(cursor.getInt(cursor.getColumnIndex(DURATION)));

            itemList.add(item);
        }
        cursor.close();
        return itemList;
    }

    /**
     * 获取最后一条
     * @param userName
     * @param currentDate
     * @return
     */
    public HotCompressRecord getLastInfo(String userName, String currentDate) {
        // currentDate is parsed and reformatted through DateUtils2, and the result becomes the
        // shared prefix of both day bounds below.
        currentDate = DateUtils2.getSimpleDate(DateUtils2.getStringToDate(currentDate));
        List<HotCompressRecord> itemList = getInfos(userName, currentDate + " 00:00:00", currentDate + " 23:59:59");
        // The list is sorted newest first, so index 0 is the latest record of that day; null means
        // the day has no non-deleted record.
        if (!itemList.isEmpty()) {
            return itemList.get(0);
        }
        return null;
    }


    /**
     * 查询未同步数据
     * @param userName
     * @return
     */
    public List<HotCompressRecord> getUnSyncInfoList(String userName) {
        List<HotCompressRecord> itemList = new ArrayList<>();
        // Unlike getInfos there is no is_delete filter, so records marked deleted but not yet
        // synced are returned with their deleted flag set.
        String sql = "SELECT * FROM " + TABLE_NAME + " WHERE " + USER_NAME + " = ? "+" AND " + IS_SYNCED + " = " + 0 + " ORDER BY " + DATA_TIME + " DESC";
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(userName)});
        while (cursor.moveToNext()) {
            HotCompressRecord item = new HotCompressRecord();
            item.setIsSynced(cursor.getInt(cursor.getColumnIndex(IS_SYNCED)));
            item.setDeleted(cursor.getInt(cursor.getColumnIndex(IS_DELETE)));
            item.setInfoId(cursor.getString(cursor.getColumnIndex(INFO_ID)));
            item.setDateTime(cursor.getString(cursor.getColumnIndex(DATA_TIME)));
            item.setMemo(cursor.getString(cursor.getColumnIndex(MEMO)));
            item.setDuration(cursor.getInt(cursor.getColumnIndex(DURATION)));
            itemList.add(item);
        }
        cursor.close();
        return itemList;
    }


    /**
     * 热敷记录
     *
     * @param list List<HotCompressInfo>
     */
    public void insertRecord(List<DownloadDataInfo.HotCompressInfo> list) {
        // A null list is ignored; an empty list just opens and commits an empty transaction.
        if (list == null) {
            return;
        }
        try {
            database.beginTransaction();
            for (int i = 0; i < list.size(); i++) {
                DownloadDataInfo.HotCompressInfo item = list.get(i);
                ContentValues contentValues = new ContentValues();
                //1.必要字段
                contentValues.put(USER_NAME, AppSessionState.getInstance().getUserName());
                // The user_name put just above comes from AppSessionState at write time, so every
                // row of this batch is stored under the current session user.
                contentValues.put(IS_SYNCED, item.getIsSynced());
                contentValues.put(IS_DELETE, item.getDeleted());
                contentValues.put(INFO_ID, item.getInfoId());
                contentValues.put(DATA_TIME, item.getDateTime());
                contentValues.put(MEMO, item.getMemo());
                contentValues.put(DURATION, item.getDuration());
                // replace deletes any row with the same user_name and info_id and inserts this
                // one, so a re-downloaded record overwrites the local copy in full.
                database.replace(TABLE_NAME, null, contentValues);
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.i("db Transaction Exception! e = " + e.getMessage());
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Writes one record the same way insertRecord does: every column is rewritten, so null or
     * default fields on the item replace the stored values too.
     */
    public void updateInfo(HotCompressRecord item) {
        if (item == null) {
            return;
        }
        try {
            database.beginTransaction();
            ContentValues contentValues = new ContentValues();
            //1.必要字段
            contentValues.put(USER_NAME, AppSessionState.getInstance().getUserName());
            contentValues.put(IS_SYNCED, item.getIsSynced());
            contentValues.put(IS_DELETE, item.getDeleted());
            contentValues.put(INFO_ID, item.getInfoId());
            contentValues.put(DATA_TIME, item.getDateTime());
            contentValues.put(MEMO, item.getMemo());
            contentValues.put(DURATION, item.getDuration());
            database.replace(TABLE_NAME, null, contentValues);
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.i("db Transaction Exception! e = " + e.getMessage());
        } finally {
            database.endTransaction();
        }
    }

    public HotPressTable(SQLiteDatabase database) {
        this.database = database;
    }

}
