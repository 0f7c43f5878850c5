/*
 * Stores per-user sex records in sex_table and reads them back, merging in entries derived from
 * record_info_table. Writes use SQLite REPLACE inside a transaction, so the UNIQUE(user_name,
 * sex_id) key makes each write an insert-or-overwrite, and the user name is taken from the current
 * session rather than from the record. The range query getSexInfos(userName, time1, time2) does
 * the reading for the other two getSexInfos overloads, while getUnSyncSexInfoList queries
 * sex_table directly. Every method works on the single database handle set by the constructor.
 */
package com.jalnolor.shecare.common.db.table;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalnolor.shecare.base.utils.BitUtils;
import com.jalnolor.shecare.common.util.UuidUtils;
import com.jalnolor.shecare.http.model.DownloadDataInfo;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.server.DbProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import date.DateUtils2;
import hardware.SexInfo;

public class SexInfoDao {

    //表名
    public static final String TABLE_NAME = "sex_table";
    //字段
    public static final String COLUMN_USER_NAME = "user_name";
    public static final String COLUMN_IS_SYNCED = "is_synced";
    public static final String COLUMN_IS_DELETE = "is_delete";
    public static final String COLUMN_SEX_ID = "sex_id";
    public static final String COLUMN_SEX_DAY = "sex_day";
    public static final String COLUMN_SEX_TIME = "sex_time";
    public static final String COLUMN_SEX_METHOD = "sex_method";

    /**
     * Schema for sex_table. The UNIQUE(user_name, sex_id) constraint is what lets replace() below
     * overwrite an existing row instead of adding a duplicate. Under SQLite's type-affinity rules
     * the LONG columns get NUMERIC affinity, not INTEGER.
     */
    public static final String sqlV56(){
        return "CREATE TABLE IF NOT EXISTS "
                + TABLE_NAME + "("
                + COLUMN_USER_NAME + " TEXT NOT NULL, "
                + COLUMN_IS_DELETE + " INTEGER,"
                + COLUMN_IS_SYNCED + " INTEGER,"
                + COLUMN_SEX_ID + " TEXT NOT NULL, "
                + COLUMN_SEX_DAY + " LONG,"
                + COLUMN_SEX_METHOD + " LONG,"
                + COLUMN_SEX_TIME + " LONG,"
                + "UNIQUE(" + COLUMN_USER_NAME + "," + COLUMN_SEX_ID + ")"
                + ")";
    }

    /**
     * The one handle shared by all queries and transactions in this object; it is never reassigned
     * after construction.
     */
    private SQLiteDatabase db;

    public SexInfoDao(Context context) {
        this.db = DbProvider.getInstance(context).getDBManager().getSQLiteDatabase();
    }

    /**
     * Lets a caller supply an already opened database instead of going through the provider
     * singleton.
     */
    public SexInfoDao(SQLiteDatabase db) {
        this.db = db;
    }

    /**
     * 根据用户获取所有同房信息
     * @param userName 用户名
     */
    public List<SexInfo> getSexInfos(String userName){
        // Passes a fixed lower bound on the day together with -1 as the upper bound, and the range
        // query treats any bound not greater than 0 as no limit, so only the start is restricted.
        return getSexInfos(userName, 1420070400L, -1L);
    }

    /**
     * 根据用户获取所有未同步同房信息列表
     * @param userName
     */
    public List<SexInfo> getUnSyncSexInfoList(String userName) {
        // Unlike the range query, this reads only sex_table and does not filter on is_delete, so
        // unsynced deletions are returned too.
        List<SexInfo> list = new ArrayList<SexInfo>();
        // DESC applies only to sex_time, so rows come out by ascending day and, within a day, by
        // descending time.
        String str = String.format("SELECT * FROM %s WHERE %s = ?  AND %s = %d ORDER BY %s,%s DESC",
                    TABLE_NAME,
                    COLUMN_USER_NAME,
                    COLUMN_IS_SYNCED , 0,
                    COLUMN_SEX_DAY, COLUMN_SEX_TIME);
        // String.valueOf turns a null user name into the text "null", so a null argument matches
        // no real user instead of throwing.
        Cursor cursor = db.rawQuery(str, new String[]{String.valueOf(userName)});
        while (cursor.moveToNext()) {
            SexInfo sexInfo = new SexInfo();
            sexInfo.setIsSynced(cursor.getInt(cursor.getColumnIndex(COLUMN_IS_SYNCED )));
            sexInfo.setDeleted(cursor.getInt(cursor.getColumnIndex(COLUMN_IS_DELETE )));
            sexInfo.setSexId(cursor.getString(cursor.getColumnIndex(COLUMN_SEX_ID)));
            sexInfo.setSexDay(cursor.getLong(cursor.getColumnIndex(COLUMN_SEX_DAY)));
            sexInfo.setSexTime(cursor.getLong(cursor.getColumnIndex(COLUMN_SEX_TIME)));
            sexInfo.setSexMethod(cursor.getInt(cursor.getColumnIndex(COLUMN_SEX_METHOD)));
            list.add(sexInfo);
        }
        cursor.close();
        return list;
    }

    /**
     * 插入SexInfo列表
     * @param list
     */
    public void insertRecordSexInfo(List<DownloadDataInfo.SexInfo> list) {
        // A null list is ignored, while an empty list opens and commits an empty transaction.
        if (list == null) {
            return;
        }
        try {
            db.beginTransaction();
            for (int i = 0; i < list.size(); i++) {
                DownloadDataInfo.SexInfo sexInfo = list.get(i);
                ContentValues values = new ContentValues();
                // Every row is stored under the current session user, whatever user the downloaded
                // item came from.
                values.put(COLUMN_USER_NAME, AppSessionState.getInstance().getUserName());
                values.put(COLUMN_IS_SYNCED, sexInfo.getIsSynced());
                values.put(COLUMN_IS_DELETE, sexInfo.getDeleted());
                values.put(COLUMN_SEX_ID, sexInfo.getSexId());
                values.put(COLUMN_SEX_DAY, sexInfo.getSexDay());
                values.put(COLUMN_SEX_METHOD, sexInfo.getSexMethod());
                values.put(COLUMN_SEX_TIME, sexInfo.getSexTime());
                // With the UNIQUE key, an item whose sex_id already exists for this user replaces
                // the stored row, so a repeated download leaves one row per id.
                db.replace(TABLE_NAME, null, values);
            }
            // Reached only if every replace succeeded; on an exception the catch just logs,
            // endTransaction then rolls back the whole batch, and the caller gets no error.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.i("db Transaction Exception! e = "+e.getMessage());
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 插入/更新SexInfo
     * @param sexInfo
     */
    public void updateSexInfo(SexInfo sexInfo) {
        // Used for both new and edited records, since replace() inserts when the (user, sex_id)
        // pair is new and overwrites it otherwise.
        if (sexInfo == null) {
            return;
        }
        try {
            db.beginTransaction();
            ContentValues values = new ContentValues();
            values.put(COLUMN_USER_NAME, AppSessionState.getInstance().getUserName());
            values.put(COLUMN_IS_SYNCED, sexInfo.getIsSynced());
            values.put(COLUMN_IS_DELETE, sexInfo.getDeleted());
            values.put(COLUMN_SEX_ID, sexInfo.getSexId());
            values.put(COLUMN_SEX_DAY, sexInfo.getSexDay());
            values.put(COLUMN_SEX_METHOD, sexInfo.getSexMethod());
            values.put(COLUMN_SEX_TIME, sexInfo.getSexTime());
            db.replace(TABLE_NAME, null, values);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.i("db Transaction Exception! e = "+e.getMessage());
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 根据用户和时间获取同房信息
     * @param userName
     * @param recordDay yyyy-MM-dd
     */
    public List<SexInfo> getSexInfos(String userName, String recordDay){
        // The date is parsed and reformatted before the day-start and day-end times are appended,
        // and both strings are then converted back to numeric bounds for the range query.
        String day = DateUtils2.getSimpleDate(DateUtils2.getStringToDate(recordDay));
        String time1 = day + " 00:00:00";
        String time2 = day + " 23:59:59";
        return getSexInfos(userName, DateUtils2.getStringToDate(time1),  DateUtils2.getStringToDate(time2));
    }

    /**
     * 根据用户名/时间区域获取同房信息
     * @param userName 用户名
     * @param time1 开始时间 不大于0表示不限制
     * @param time2 结束时间 不大于0表示不限制
     */
    public List<SexInfo> getSexInfos(String userName, long time1, long time2){

        // Collects results from both tables; the first pass reads record_info_table and the second
        // reads sex_table, then the combined list is sorted at the end.
        List<SexInfo> list = new ArrayList<SexInfo>();

        for (int loop = 0; loop < 2; loop++) {
            StringBuilder stringBuilder = new StringBuilder();
            Cursor cursor;

            if(loop == 0){ // 获取 record_info_table 中的同房信息
                stringBuilder.append("SELECT * FROM ");
                stringBuilder.append("record_info_table");
                stringBuilder.append(" WHERE ");
                stringBuilder.append("userName");
                stringBuilder.append(" = ? ");
                // Time bounds are appended as literal numbers, and only the user name is a bound
                // parameter.
                if (time1 > 0){
                    stringBuilder.append(" AND ");
                    stringBuilder.append("recordDate");
                    stringBuilder.append(" >=");
                    stringBuilder.append(time1);
                }
                if (time2 > 0){
                    stringBuilder.append(" AND ");
                    stringBuilder.append("recordDate");
                    stringBuilder.append(" <=");
                    stringBuilder.append(time2);
                }
                // Only legacy rows with a positive copulationInfo value are read, and the bits
                // decoded below decide whether each one becomes a record.
                stringBuilder.append(" AND ");
                stringBuilder.append("copulationInfo");
                stringBuilder.append(" >");
                stringBuilder.append(0);
                stringBuilder.append(" ORDER BY ");
                stringBuilder.append("recordDate");
                stringBuilder.append(" ASC");

                cursor = db.rawQuery(stringBuilder.toString(), new String[]{String.valueOf(userName)});

                while (cursor.moveToNext()) {
                    String id = cursor.getString(cursor.getColumnIndex("id"));
                    long recordTime = cursor.getLong(cursor.getColumnIndex("recordDate"));
                    int copulationInformation = cursor.getInt(cursor.getColumnIndex("copulationInfo"));
                    // 同房检测
                    int status = 0;

                    // Status starts at 1 when the first check returns 1, and the later checks run
                    // in priority order, so the first of them to return 1 sets status to 3, 5 or
                    // 9; for example, if both the second and the third checks return 1, status is
                    // 3. If the first check does not return 1, status stays 0 and the row is
                    // skipped.
                    int byteData = BitUtils.divideBytes(copulationInformation, 1, 0);
                    if(byteData == 1){
                        status = 1;
                        if(BitUtils.divideBytes(copulationInformation, 1, 1) == 1){
                            status = 3;
                        }else if(BitUtils.divideBytes(copulationInformation, 1, 2) == 1){
                            status = 5;
                        }else if(BitUtils.divideBytes(copulationInformation, 1, 3) == 1){
                            status = 9;
                        }
                    }

                    // These entries are built fresh on each call and never written to sex_table
                    // here, so every call gives the same legacy row a new UUID. They are marked as
                    // synced and not deleted, and keep the source row's id and date.
                    if(status > 0){
                        SexInfo sexInfo = new SexInfo();
                        sexInfo.setOldRecordDate(recordTime);
                        sexInfo.setOldRecordId(id);
                        sexInfo.setIsSynced(1);
                        sexInfo.setDeleted(0);
                        sexInfo.setSexId(UuidUtils.getUUID());
                        sexInfo.setSexDay(DateUtils2.getDateToSencond(DateUtils2.getSimpleDate(recordTime)));
                        // A sex_time of -1 marks that legacy rows carry no time of day; in the
                        // final sort it lowers their key by one.
                        sexInfo.setSexTime(-1L);
                        sexInfo.setSexMethod(status);
                        list.add(sexInfo);
                    }
                }
            }else{ // 获取 sex_table 中的同房信息
                stringBuilder.append("SELECT * FROM ");
                stringBuilder.append(TABLE_NAME);
                stringBuilder.append(" WHERE ");
                stringBuilder.append(COLUMN_USER_NAME);
                stringBuilder.append(" = ? ");
                // Soft-deleted rows are left out here, unlike in getUnSyncSexInfoList.
                stringBuilder.append(" AND ");
                stringBuilder.append(COLUMN_IS_DELETE);
                stringBuilder.append(" = ");
                stringBuilder.append(0);
                if (time1 > 0){
                    stringBuilder.append(" AND ");
                    stringBuilder.append(COLUMN_SEX_DAY);
                    stringBuilder.append(" >= ");
                    stringBuilder.append(time1);
                }
                if (time2 > 0){
                    stringBuilder.append(" AND ");
                    stringBuilder.append(COLUMN_SEX_DAY);
                    stringBuilder.append(" <= ");
                    stringBuilder.append(time2);
                }
                stringBuilder.append(" ORDER BY ");
                stringBuilder.append(COLUMN_SEX_DAY);
                stringBuilder.append(",");
                stringBuilder.append(COLUMN_SEX_TIME);
                stringBuilder.append(" ASC");

                cursor = db.rawQuery(stringBuilder.toString(), new String[]{String.valueOf(userName)});

                while (cursor.moveToNext()) {
                    SexInfo sexInfo = new SexInfo();
                    sexInfo.setIsSynced(cursor.getInt(cursor.getColumnIndex(COLUMN_IS_SYNCED )));
                    sexInfo.setDeleted(cursor.getInt(cursor.getColumnIndex(COLUMN_IS_DELETE )));
                    sexInfo.setSexId(cursor.getString(cursor.getColumnIndex(COLUMN_SEX_ID)));
                    sexInfo.setSexDay(cursor.getLong(cursor.getColumnIndex(COLUMN_SEX_DAY)));
                    sexInfo.setSexTime(cursor.getLong(cursor.getColumnIndex(COLUMN_SEX_TIME)));
                    sexInfo.setSexMethod(cursor.getInt(cursor.getColumnIndex(COLUMN_SEX_METHOD)));

                    list.add(sexInfo);
                }
            }

            // Runs once per pass, so both cursors are closed; an exception while reading would
            // skip the close.
            cursor.close();
        }

        // Sorting is needed because each pass is ordered on its own, so the two result sets arrive
        // one after the other. The key is sexDay plus sexTime; for example, a legacy entry with
        // day D and time -1 sorts just before a stored entry with day D and time 0.
        Collections.sort(list, new Comparator<SexInfo>() {
            @Override
            public int compare(SexInfo info1, SexInfo info2) {
                return (int) ((info1.getSexDay()+info1.getSexTime()) - (info2.getSexDay()+info2.getSexTime()));
            }
        });

        return list;
    }

}
