/*
 * Keeps per-user pregnancy periods in SQLite. sqlV53 and sqlV61 describe two layouts of the same
 * table, the later adding create and update times; the read methods and both writers use those two
 * columns, so they expect the v61 layout. Downloaded DownloadDataInfo.PregnancyInfo lists enter
 * through insertRecordPregnancyInfo and single edited PregnancyInfo objects through
 * updatePregnancyInfo, both replacing rows keyed by user name plus preg id. getPregnancyInfoList
 * returns non-deleted periods and getUnSyncPregnancyInfoList those pending upload, both ordered by
 * preg_start descending.
 */
package com.jalnolor.shecare.common.db.table;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.jalnolor.shecare.http.model.DownloadDataInfo;
import com.jalnolor.shecare.http.model.PregnancyInfo;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.server.DbProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 孕周期
 **/
public class PregnancyTable {

    public static final String TABLE_NAME = "pregnancy_table";
    public static final String IS_DELETE = "is_delete";
    public static final String IS_SYNCED = "is_synced";
    public static final String USER_NAME = "user_name";
    public static final String PREG_ID = "preg_id";
    public static final String LAST_MENS_START = "last_mens_start";
    public static final String PREG_START = "preg_start";
    public static final String PREG_END = "preg_end";
    public static final String PREG_FLAG = "preg_flag";
    public static final String OV = "ov";
    public static final String OV_FLAG = "ov_flag";
    public static final String FS = "fs";
    public static final String FE = "fe";
    public static final String BBT_OV = "bbt_ov";
    public static final String COVERLINE_END = "coverline_end";
    public static final String CREATE_TIME = "create_time";
    public static final String UPDATE_TIME = "update_time";

    /**
     * 创建sql  v53
     */
    public final static String sqlV53() {
        // CREATE TABLE IF NOT EXISTS leaves an existing table untouched, so running sqlV61 on a
        // database already holding the v53 table does not add the two time columns.
        return "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
                + "(" + USER_NAME + " TEXT NOT NULL, "
                + IS_DELETE + " INTEGER,"
                + IS_SYNCED + " INTEGER,"

                + PREG_ID + " TEXT NOT NULL, "
                + LAST_MENS_START + " LONG,"
                + PREG_START + " TEXT,"
                + PREG_END + " TEXT,"
                + PREG_FLAG + " INTEGER,"
                + OV + " LONG,"
                + OV_FLAG + " INTEGER,"
                + FS + " LONG,"
                + FE + " LONG,"
                + BBT_OV + " LONG,"
                + COVERLINE_END + " LONG,"

                + "UNIQUE(" + USER_NAME + "," + PREG_ID + ")" + ")";
    }

    /**
     * 创建sql v61
     */
    public final static String sqlV61() {
        // Same columns as sqlV53 plus create_time and update_time; UNIQUE(user_name, preg_id) is
        // the key that replace uses to overwrite an existing period.
        return "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
                + "(" + USER_NAME + " TEXT NOT NULL, "
                + IS_DELETE + " INTEGER,"
                + IS_SYNCED + " INTEGER,"

                + PREG_ID + " TEXT NOT NULL, "
                + LAST_MENS_START + " LONG,"
                + PREG_START + " TEXT,"
                + PREG_END + " TEXT,"
                + PREG_FLAG + " INTEGER,"
                + OV + " LONG,"
                + OV_FLAG + " INTEGER,"
                + FS + " LONG,"
                + FE + " LONG,"
                + BBT_OV + " LONG,"
                + COVERLINE_END + " LONG,"
                + CREATE_TIME + " LONG,"
                + UPDATE_TIME + " LONG,"

                + "UNIQUE(" + USER_NAME + "," + PREG_ID + ")" + ")";
    }


    /**
     * Set once by a constructor and never closed by this class.
     */
    private SQLiteDatabase db;

    /**
     * Takes the handle from DbProvider's manager rather than opening one here.
     */
    public PregnancyTable(Context ctx) {
        this.db = DbProvider.getInstance(ctx).getDBManager().getSQLiteDatabase();
    }

    /**
     * 获取未删除的孕期数据
     */
    public List<PregnancyInfo> getPregnancyInfoList(String userName) {
        // Wall-clock milliseconds for query and mapping are logged under the ALGORITHM_SPEED tag
        // at the end. Rows with is_delete other than 0 are excluded, and a null userName becomes
        // the text "null" through String.valueOf, matching only rows stored with that literal
        // name.
        long start = System.currentTimeMillis();
        List<PregnancyInfo> dataList = new ArrayList<PregnancyInfo>();
        Cursor c = db.rawQuery("SELECT * FROM " + TABLE_NAME
                + " WHERE " + USER_NAME + " = ? "
                + " AND " + IS_DELETE + " = " + 0
                + " ORDER BY " + PREG_START + " DESC", new String[]{String.valueOf(userName)});
        while (c.moveToNext()) {
            PregnancyInfo info = new PregnancyInfo();
            // preg_start and preg_end are read as text while last_mens_start and the other LONG
            // columns are read as longs, matching their declared types; the same mapping is
            // repeated in getUnSyncPregnancyInfoList and must change with it.
            info.setIsSynced(c.getInt(c.getColumnIndex(IS_SYNCED)));
            info.setDeleted(c.getInt(c.getColumnIndex(IS_DELETE)));
            info.setPregId(c.getString(c.getColumnIndex(PREG_ID)));
            info.setLastMensStart(c.getLong(c.getColumnIndex(LAST_MENS_START)));
            info.setPregStart(c.getString(c.getColumnIndex(PREG_START)));
            info.setPregEnd(c.getString(c.getColumnIndex(PREG_END)));
            info.setPregFlag(c.getInt(c.getColumnIndex(PREG_FLAG)));
            info.setOv(c.getLong(c.getColumnIndex(OV)));
            info.setOvFlag(c.getInt(c.getColumnIndex(OV_FLAG)));
            info.setFs(c.getLong(c.getColumnIndex(FS)));
            info.setFe(c.getLong(c.getColumnIndex(FE)));
            info.setBbtOv(c.getLong(c.getColumnIndex(BBT_OV)));
            info.setCoverlineEnd(c.getLong(c.getColumnIndex(COVERLINE_END)));
            info.setCreateTime(c.getLong(c.getColumnIndex(CREATE_TIME)));
            info.setUpdateTime(c.getLong(c.getColumnIndex(UPDATE_TIME)));
            dataList.add(info);
        }
        c.close();
        Log.i("ALGORITHM_SPEED","孕期数据时间: " + (System.currentTimeMillis() - start));
        return dataList;

    }


    /**
     * 获取未同步的孕期数据
     */
    public List<PregnancyInfo> getUnSyncPregnancyInfoList(String userName) {
        // Filters on is_synced 0 only, so periods marked deleted but not yet synced are included,
        // unlike getPregnancyInfoList.
        List<PregnancyInfo> dataList = new ArrayList<PregnancyInfo>();
        Cursor c = db.rawQuery("SELECT * FROM " + TABLE_NAME
                + " WHERE " + USER_NAME + " = ? "
                + " AND " + IS_SYNCED + " = " + 0
                + " ORDER BY " + PREG_START + " DESC", new String[]{String.valueOf(userName)});
        while (c.moveToNext()) {
            PregnancyInfo info = new PregnancyInfo();
            info.setIsSynced(c.getInt(c.getColumnIndex(IS_SYNCED)));
            info.setDeleted(c.getInt(c.getColumnIndex(IS_DELETE)));
            info.setPregId(c.getString(c.getColumnIndex(PREG_ID)));
            info.setLastMensStart(c.getLong(c.getColumnIndex(LAST_MENS_START)));
            info.setPregStart(c.getString(c.getColumnIndex(PREG_START)));
            info.setPregEnd(c.getString(c.getColumnIndex(PREG_END)));
            info.setPregFlag(c.getInt(c.getColumnIndex(PREG_FLAG)));
            info.setOv(c.getLong(c.getColumnIndex(OV)));
            info.setOvFlag(c.getInt(c.getColumnIndex(OV_FLAG)));
            info.setFs(c.getLong(c.getColumnIndex(FS)));
            info.setFe(c.getLong(c.getColumnIndex(FE)));
            info.setBbtOv(c.getLong(c.getColumnIndex(BBT_OV)));
            info.setCoverlineEnd(c.getLong(c.getColumnIndex(COVERLINE_END)));
            info.setCreateTime(c.getLong(c.getColumnIndex(CREATE_TIME)));
            info.setUpdateTime(c.getLong(c.getColumnIndex(UPDATE_TIME)));
            dataList.add(info);
        }
        c.close();
        return dataList;
    }


    /**
     * @Title: insertRecordPregnancyInfo
     * @Description: 插入数据操作
     */
    public void insertRecordPregnancyInfo(List<DownloadDataInfo.PregnancyInfo> dataList) {
        // The whole list is written in one transaction; an exception is logged, the commit mark is
        // skipped and endTransaction rolls back every row. Each row gets the session user name at
        // call time, not a name carried by the objects.
        if (dataList != null) {
            try {
                db.beginTransaction();
                for (int i = 0; i < dataList.size(); i++) {
                    DownloadDataInfo.PregnancyInfo dataEntity = dataList.get(i);
                    ContentValues values = new ContentValues();
                    values.put(USER_NAME, AppSessionState.getInstance().getUserName());
                    values.put(IS_SYNCED, dataEntity.getIsSynced());
                    values.put(IS_DELETE, dataEntity.getDeleted());
                    values.put(PREG_ID, dataEntity.getPregId());
                    values.put(LAST_MENS_START, dataEntity.getLastMensStart());
                    values.put(PREG_START, dataEntity.getPregStart());
                    values.put(PREG_END, dataEntity.getPregEnd());
                    values.put(PREG_FLAG, dataEntity.getPregFlag());
                    values.put(OV, dataEntity.getOv());
                    values.put(OV_FLAG, dataEntity.getOvFlag());
                    values.put(FS, dataEntity.getFs());
                    values.put(FE, dataEntity.getFe());
                    values.put(BBT_OV, dataEntity.getBbtOv());
                    values.put(COVERLINE_END, dataEntity.getCoverlineEnd());
                    values.put(CREATE_TIME, dataEntity.getCreateTime());
                    values.put(UPDATE_TIME, dataEntity.getUpdateTime());

                    // replace deletes any row with the same user name and preg id before
                    // inserting, so every column, create_time included, is rewritten from
                    // dataEntity.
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
     * Writes the same column set as insertRecordPregnancyInfo for one PregnancyInfo inside its own
     * transaction; null input is ignored, and any exception only reaches the log, with the table
     * left unchanged.
     */
    public void updatePregnancyInfo(PregnancyInfo info) {
        if (info != null) {
            try {
                db.beginTransaction();
                ContentValues values = new ContentValues();
                values.put(USER_NAME, AppSessionState.getInstance().getUserName());
                values.put(IS_SYNCED, info.getIsSynced());
                values.put(IS_DELETE, info.getDeleted());
                values.put(PREG_ID, info.getPregId());
                values.put(LAST_MENS_START, info.getLastMensStart());
                values.put(PREG_START, info.getPregStart());
                values.put(PREG_END, info.getPregEnd());
                values.put(PREG_FLAG, info.getPregFlag());
                values.put(OV, info.getOv());
                values.put(OV_FLAG, info.getOvFlag());
                values.put(FS, info.getFs());
                values.put(FE, info.getFe());
                values.put(BBT_OV, info.getBbtOv());
                values.put(COVERLINE_END, info.getCoverlineEnd());
                values.put(CREATE_TIME, info.getCreateTime());
                values.put(UPDATE_TIME, info.getUpdateTime());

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
     * For callers that already hold a database handle instead of going through DbProvider.
     */
    public PregnancyTable(SQLiteDatabase db) {
        this.db = db;
    }

}
