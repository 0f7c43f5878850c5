/*
 * Keeps per-user prenatal check items and their attached report in SQLite. Downloaded
 * PregCheckResp reports enter through insertRecord and edited PregCheckInfo objects through
 * updateInfo; both write whole rows with replace, relying on the unique key of user name plus data
 * id from sqlV65. Reads go through getInfos, whose optional filters serve getInfo and the
 * one-argument overload, and through getUnSyncInfoList for rows still to upload; every read orders
 * by pre_time ascending. Each instance holds one database handle, taken from DbProvider or passed
 * in.
 */
package com.jalnolor.shecare.common.db.table;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.jalnolor.shecare.http.model.PregCheckResp;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.server.DbProvider;

import hardware.PregCheckInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 孕检记录
 **/
public class PregCheckTable {

    public static final String TABLE_NAME = "preg_check_table";
    public static final String IS_DELETE = "is_delete";
    public static final String IS_SYNCED = "is_synced";
    public static final String USER_NAME = "user_name";
    public static final String DATA_ID = "data_id";
    public static final String PREG_CYCLE_ID = "preg_cycle_id";
    public static final String TITLE = "title";
    public static final String PRE_TIME = "pre_time";
    public static final String PRE_TIME_READ = "pre_time_read";
    public static final String POINT = "point";
    public static final String FINISHED = "finished";
    public static final String FLAG = "flag";
    public static final String REPORT_ID = "report_id";
    public static final String CHECK_TIME = "check_time";
    public static final String URLS = "urls";
    public static final String MEMO = "memo";

    /**
     * 创建sql--v65
     */
    public final static String sqlV65() {
        // The pair (user_name, data_id) is the conflict key that turns the replace calls below
        // into overwrites; the report columns report_id through memo live in the same row as the
        // check item.
        return "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
                + "(" + USER_NAME + " TEXT NOT NULL, "
                + IS_DELETE + " INTEGER,"
                + IS_SYNCED + " INTEGER,"

                + DATA_ID + " TEXT NOT NULL, "
                + PREG_CYCLE_ID + " TEXT,"
                + TITLE + " TEXT,"
                + POINT + " TEXT,"
                + FINISHED + " INTEGER,"
                + FLAG + " INTEGER,"
                + PRE_TIME + " TEXT,"
                + PRE_TIME_READ + " TEXT,"

                + REPORT_ID + " TEXT,"
                + CHECK_TIME + " TEXT,"
                + URLS + " TEXT,"
                + MEMO + " TEXT,"

                + "UNIQUE(" + USER_NAME + "," + DATA_ID + ")" + ")";
    }


    /**
     * Set once by whichever constructor is used; this class never closes it.
     */
    private SQLiteDatabase db;

    /**
     * Takes the handle from DbProvider's manager rather than opening one here.
     */
    public PregCheckTable(Context ctx) {
        this.db = DbProvider.getInstance(ctx).getDBManager().getSQLiteDatabase();
    }

    /**
     * abc is passed on as the user name and data_id as the only filter, non-deleted rows only;
     * since user name and data id form the unique key, at most one row can match, so the result is
     * that row or null.
     */
    public PregCheckInfo getInfo(String abc, String data_id) {
        List<PregCheckInfo> data = getInfos(abc, null, data_id);
        return !data.isEmpty() ? data.get(0) : null;
    }


    /**
     * Both optional filters are null, so this returns every non-deleted check item of the user
     * ordered by pre_time.
     */
    public List<PregCheckInfo> getInfos(String userName) {
        return getInfos(userName, null, null);
    }


    /**
     * 获取未同步的数据
     */
    public List<PregCheckInfo> getUnSyncInfoList(String userName) {
        // Unlike getInfos there is no is_delete filter, so rows marked deleted but not yet synced
        // are returned too. String.valueOf turns a null userName into the text "null", which only
        // matches rows stored with that literal name.
        List<PregCheckInfo> dataList = new ArrayList<PregCheckInfo>();
        Cursor c = db.rawQuery("SELECT * FROM " + TABLE_NAME
                + " WHERE " + USER_NAME + " = ? "
                + " AND " + IS_SYNCED + " = " + 0
                + " ORDER BY " + PRE_TIME + " ASC", new String[]{String.valueOf(userName)});
        // Column mapping is the same as in getInfos; a new column must be added to both loops.
        while (c.moveToNext()) {
            PregCheckInfo entity = new PregCheckInfo();
            entity.setIsSynced(c.getInt(c.getColumnIndex(IS_SYNCED)));
            entity.setDeleted(c.getInt(c.getColumnIndex(IS_DELETE)));
            entity.setId(c.getString(c.getColumnIndex(DATA_ID)));
            entity.setPregCycleId(c.getString(c.getColumnIndex(PREG_CYCLE_ID)));
            entity.setTitle(c.getString(c.getColumnIndex(TITLE)));
            entity.setPreTime(c.getString(c.getColumnIndex(PRE_TIME)));
            entity.setPreTimeRead(c.getString(c.getColumnIndex(PRE_TIME_READ)));
            entity.setPoint(c.getString(c.getColumnIndex(POINT)));
            entity.setFinished(c.getInt(c.getColumnIndex(FINISHED)));
            entity.setFlag(c.getInt(c.getColumnIndex(FLAG)));
            /*--------- 报告 ---------*/
            entity.setReportId(c.getString(c.getColumnIndex(REPORT_ID)));
            entity.setCheckTime(c.getString(c.getColumnIndex(CHECK_TIME)));
            entity.setUrls(c.getString(c.getColumnIndex(URLS)));
            entity.setMemo(c.getString(c.getColumnIndex(MEMO)));
            dataList.add(entity);
        }
        c.close();
        return dataList;
    }


    /**
     * @Title: insertRecord
     * @Description: 插入数据操作
     */
    public void insertRecord(List<PregCheckResp.PregCheckReport> dataList) {
        // One transaction covers the whole list: any exception is logged and, because
        // setTransactionSuccessful was not reached, endTransaction rolls back every row of the
        // batch. The user name comes from the session at call time, not from the reports.
        if (dataList != null) {
            try {
                db.beginTransaction();
                for (int i = 0; i < dataList.size(); i++) {
                    PregCheckResp.PregCheckReport dataEntity = dataList.get(i);
                    ContentValues values = new ContentValues();
                    values.put(USER_NAME, AppSessionState.getInstance().getUserName());
                    values.put(IS_SYNCED, dataEntity.getIsSynced());
                    values.put(IS_DELETE, dataEntity.getDeleted());
                    values.put(DATA_ID, dataEntity.getId());
                    values.put(PREG_CYCLE_ID, dataEntity.getPregCycleId());
                    values.put(TITLE, dataEntity.getTitle());
                    values.put(PRE_TIME, dataEntity.getPreTime());
                    values.put(PRE_TIME_READ, dataEntity.getPreTimeRead());
                    values.put(POINT, dataEntity.getPoint());
                    values.put(FINISHED, dataEntity.getFinished());
                    values.put(FLAG, dataEntity.getFlag());
                    // Without a nested report object the report columns are left out of values;
                    // replace deletes the conflicting row and inserts a new one, so report fields
                    // already stored for that data id become NULL.
                    if (dataEntity.getPregCheckReportDto() != null) {
                        values.put(REPORT_ID, dataEntity.getPregCheckReportDto().getId());
                        values.put(CHECK_TIME, dataEntity.getPregCheckReportDto().getCheckTime());
                        values.put(URLS, dataEntity.getPregCheckReportDto().getUrls());
                        values.put(MEMO, dataEntity.getPregCheckReportDto().getMemo());
                    }

                    db.replace(TABLE_NAME, null, values);
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                Logger.i("db Transaction Exception! e = " + e.getMessage());
            } finally {
                db.endTransaction();
            }
        }
    }

    /**
     * Writes every column, report ones included, from the info object in its own transaction,
     * storing a full snapshot of the item; null info does nothing, and a failure is only logged,
     * leaving the table unchanged.
     */
    public void updateInfo(PregCheckInfo info) {
        if (info != null) {
            try {
                db.beginTransaction();
                ContentValues values = new ContentValues();
                values.put(USER_NAME, AppSessionState.getInstance().getUserName());
                values.put(IS_SYNCED, info.getIsSynced());
                values.put(IS_DELETE, info.getDeleted());
                values.put(DATA_ID, info.getId());
                values.put(PREG_CYCLE_ID, info.getPregCycleId());
                values.put(TITLE, info.getTitle());
                values.put(PRE_TIME, info.getPreTime());
                values.put(PRE_TIME_READ, info.getPreTimeRead());
                values.put(POINT, info.getPoint());
                values.put(FINISHED, info.getFinished());
                values.put(FLAG, info.getFlag());

                values.put(REPORT_ID, info.getReportId());
                values.put(CHECK_TIME, info.getCheckTime());
                values.put(URLS, info.getUrls());
                values.put(MEMO, info.getMemo());

                db.replace(TABLE_NAME, null, values);
                db.setTransactionSuccessful();
            } catch (Exception e) {
                Logger.i("db Transaction Exception! e = " + e.getMessage());
            } finally {
                db.endTransaction();
            }
        }
    }


    /**
     * The SQL and its argument list are built side by side, each "?" followed at once by its
     * value, so placeholders and args always line up. Null or empty pregCycleID and dataID skip
     * their filter; (user, "P1", null) gives user name, is_delete 0 and preg_cycle_id P1, ordered
     * by pre_time.
     */
    public List<PregCheckInfo> getInfos(String userName, String pregCycleID, String dataID) {
        List<PregCheckInfo> dataList = new ArrayList<PregCheckInfo>();

        // 获取数据
        StringBuilder sb = new StringBuilder();// 构建sql语句
        List<String> args = new ArrayList<String>();
        sb.append("SELECT * FROM ");
        sb.append(TABLE_NAME);
        sb.append(" WHERE " + USER_NAME + " = ? ");
        args.add(String.valueOf(userName));
        // The 0 is written into the SQL text rather than bound, so nothing is added to args here.
        sb.append(" AND " + IS_DELETE + " = " + 0);   //未删除的数据
        if (!TextUtils.isEmpty(pregCycleID)) {
            sb.append(" AND " + PREG_CYCLE_ID + " = ? ");   //当前孕周期的数据
            args.add(pregCycleID);
        }
        if (!TextUtils.isEmpty(dataID)) {
            sb.append(" AND " + DATA_ID + " = ? ");   //单条数据
            args.add(dataID);
        }
        sb.append(" ORDER BY " + PRE_TIME + " ASC");

        Cursor c = db.rawQuery(sb.toString(), args.toArray(new String[0]));
        while (c.moveToNext()) {
            PregCheckInfo entity = new PregCheckInfo();
            entity.setIsSynced(c.getInt(c.getColumnIndex(IS_SYNCED)));
            entity.setDeleted(c.getInt(c.getColumnIndex(IS_DELETE)));
            entity.setId(c.getString(c.getColumnIndex(DATA_ID)));
            entity.setPregCycleId(c.getString(c.getColumnIndex(PREG_CYCLE_ID)));
            entity.setTitle(c.getString(c.getColumnIndex(TITLE)));
            entity.setPreTime(c.getString(c.getColumnIndex(PRE_TIME)));
            entity.setPreTimeRead(c.getString(c.getColumnIndex(PRE_TIME_READ)));
            entity.setPoint(c.getString(c.getColumnIndex(POINT)));
            entity.setFinished(c.getInt(c.getColumnIndex(FINISHED)));
            entity.setFlag(c.getInt(c.getColumnIndex(FLAG)));
            /*--------- 报告 ---------*/
            entity.setReportId(c.getString(c.getColumnIndex(REPORT_ID)));
            entity.setCheckTime(c.getString(c.getColumnIndex(CHECK_TIME)));
            entity.setUrls(c.getString(c.getColumnIndex(URLS)));
            entity.setMemo(c.getString(c.getColumnIndex(MEMO)));
            dataList.add(entity);
        }
        c.close();
        return dataList;

    }

    /**
     * For callers that already hold a database handle instead of going through DbProvider.
     */
    public PregCheckTable(SQLiteDatabase db) {
        this.db = db;
    }
}
