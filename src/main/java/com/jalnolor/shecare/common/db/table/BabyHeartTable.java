/*
 * Stores fetal heartbeat check records in SQLite, keyed by user name plus data id, and maps rows
 * to BabyHeartInfo objects. sqlV64 adds four measurement columns to the layout built by sqlV60.
 * The writes here use all eleven columns of sqlV64, and the reads use all of them except
 * user_name. Queries filter by the user given and sort by pregnancy_test_time, compared as text.
 * Writes go through REPLACE inside a transaction and file each row under the session's user name,
 * while getUnSyncInfoList lists rows whose is_synced is 0.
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

import date.DateUtils2;
import hardware.BabyHeartInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 胎心表
 */
public class BabyHeartTable {

    /**
     * Set by either constructor and used by every query and write in this class.
     */
    private SQLiteDatabase db;
    public final static String tableName = "baby_heart_table";
    public final static String isDeleteColumn = "is_delete";                  // 是否已删除(0：否  1：是)
    public final static String isSyncedColumn = "is_synced";                  // 是否已被同步过(0：否  1：是)
    public final static String userNameColumn = "user_name";                  // 用户编号（主要）
    public final static String dataIdColumn = "data_id";                      // 记录编号(主要)
    public final static String imageUrlColumn = "image_url";                  // 图片Url
    public final static String babyHeartFlagColumn = "baby_heart_flag";                  // 胎心是否测出(0：否  1：是)
    public final static String pregnancyTestTimeColumn = "pregnancy_test_time"; // 验孕记录时间
    public final static String yunnangSizeColumn = "yunnang_size";                  // 孕囊大小
    public final static String zigongSizeColumn = "zigong_size";                  // 子宫大小
    public final static String babyLengthColumn = "baby_length";                  // 胎宝宝长度
    public final static String heartBeatColumn = "heart_beat";                  // 胎心

    public BabyHeartTable(SQLiteDatabase db) {
        this.db = db;
    }

    /**
     * Fetches the database itself through DbProvider; unlike AlimaTable, the context is not kept.
     */
    public BabyHeartTable(Context context) {

        db = DbProvider.getInstance(context).getDBManager().getSQLiteDatabase();
    }

    /**
     * Earlier seven-column layout. It has no yunnang_size, zigong_size, baby_length or heart_beat,
     * which the reads and writes of this class all use.
     */
    public final static String sqlV60() {

        StringBuilder createTable = new StringBuilder();
        createTable.append("CREATE TABLE IF NOT EXISTS");
        createTable.append(" ");
        createTable.append(tableName);
        createTable.append("(");
        createTable.append(userNameColumn).append(" TEXT NOT NULL, ");
        createTable.append(isDeleteColumn).append(" INTEGER,");
        createTable.append(isSyncedColumn).append(" INTEGER,");
        createTable.append(dataIdColumn).append(" TEXT NOT NULL, ");
        createTable.append(imageUrlColumn).append(" TEXT,");
        createTable.append(babyHeartFlagColumn).append(" INTEGER,");
        createTable.append(pregnancyTestTimeColumn).append(" TEXT,");
        createTable.append("UNIQUE(");
        createTable.append(userNameColumn);
        createTable.append(",");
        createTable.append(dataIdColumn);
        createTable.append(")");
        createTable.append(")");
        return createTable.toString();

    }

    /**
     * Same statement as sqlV60 plus four columns. IF NOT EXISTS means they are created only when
     * the table is absent; on a table already made by sqlV60, this statement changes nothing.
     */
    public final static String sqlV64() {

        StringBuilder createTable = new StringBuilder();
        createTable.append("CREATE TABLE IF NOT EXISTS");
        createTable.append(" ");
        createTable.append(tableName);
        createTable.append("(");
        createTable.append(userNameColumn).append(" TEXT NOT NULL, ");
        createTable.append(isDeleteColumn).append(" INTEGER,");
        createTable.append(isSyncedColumn).append(" INTEGER,");
        createTable.append(dataIdColumn).append(" TEXT NOT NULL, ");
        createTable.append(imageUrlColumn).append(" TEXT,");
        createTable.append(babyHeartFlagColumn).append(" INTEGER,");
        createTable.append(pregnancyTestTimeColumn).append(" TEXT,");
        createTable.append(yunnangSizeColumn).append(" TEXT,");
        createTable.append(zigongSizeColumn).append(" TEXT,");
        createTable.append(babyLengthColumn).append(" TEXT,");
        createTable.append(heartBeatColumn).append(" INTEGER,");
        createTable.append("UNIQUE(");
        createTable.append(userNameColumn);
        createTable.append(",");
        createTable.append(dataIdColumn);
        createTable.append(")");
        createTable.append(")");
        return createTable.toString();

    }


    /**
     * Returns the latest non-deleted record on dateTime's calendar day, or null. The day is
     * bounded by "D 00:00:00" and "D 23:59:59", where D is the date DateUtils2 derives from
     * dateTime. The three-argument getInfo at the end of this class takes its bounds as given
     * instead.
     */
    public BabyHeartInfo getInfo(String userName, String dateTime) {
        String date = DateUtils2.getSimpleDate(DateUtils2.getStringToDate(dateTime));
        List<BabyHeartInfo> list = getInfos(userName, date + " 00:00:00", date + " 23:59:59");
        if (!list.isEmpty()) {
            return list.get(list.size() - 1);
        }
        return null;
    }

    /**
     * Passes null for both bounds, which leaves the range open, so this returns every non-deleted
     * record of the user, oldest first.
     */
    public List<BabyHeartInfo> getInfos(String userName) {
        return getInfos(userName, null, null);
    }

    /**
     * Builds the query piece by piece, so each bound given adds exactly one placeholder and one
     * argument, in matching order. Bounds are inclusive and compared as text against
     * pregnancy_test_time; a null or empty bound is skipped.
     */
    public List<BabyHeartInfo> getInfos(String userName,String startTime, String endTime) {
        List<BabyHeartInfo> list = new ArrayList<>();
        List<String> args = new ArrayList<>();
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT * FROM ");
        sql.append(tableName);
        sql.append(" WHERE ");
        sql.append(userNameColumn).append(" = ? ");
        args.add(String.valueOf(userName));
        // Rows whose is_delete is 1 or NULL are excluded.
        sql.append(" AND ").append(isDeleteColumn).append(" = ").append(0);
        if (!TextUtils.isEmpty(startTime)) {
            sql.append(" AND ").append(pregnancyTestTimeColumn).append(" >= ? ");
            args.add(startTime);
        }
        if (!TextUtils.isEmpty(endTime)) {
            sql.append(" AND ").append(pregnancyTestTimeColumn).append(" <= ? ");
            args.add(endTime);
        }
        // Ascending order is what lets both getInfo overloads take the last element as the latest
        // record.
        sql.append(" ORDER BY ").append(pregnancyTestTimeColumn).append(" ASC");
        Cursor cursor = db.rawQuery(sql.toString(), args.toArray(new String[0]));
        // Each row becomes a new BabyHeartInfo. user_name is not copied, and the gestational sac,
        // uterus and length sizes stay strings as stored.
        while (cursor.moveToNext()) {
            BabyHeartInfo info = new BabyHeartInfo();
            info.setIsSynced(cursor.getInt(cursor.getColumnIndex(isSyncedColumn)));
            info.setDeleted(cursor.getInt(cursor.getColumnIndex(isDeleteColumn)));
            info.setDataId(cursor.getString(cursor.getColumnIndex(dataIdColumn)));
            info.setImageUrl(cursor.getString(cursor.getColumnIndex(imageUrlColumn)));
            info.setPregnancyTestTime(cursor.getString(cursor.getColumnIndex(pregnancyTestTimeColumn)));
            info.setBabyHeartFlag(cursor.getInt(cursor.getColumnIndex(babyHeartFlagColumn)));
            info.setYunnang(cursor.getString(cursor.getColumnIndex(yunnangSizeColumn)));
            info.setZigong(cursor.getString(cursor.getColumnIndex(zigongSizeColumn)));
            info.setBabyLength(cursor.getString(cursor.getColumnIndex(babyLengthColumn)));
            info.setHeartBeat(cursor.getInt(cursor.getColumnIndex(heartBeatColumn)));
            list.add(info);
        }
        cursor.close();

        return list;
    }

    /**
     * 只选出未同步的数据（用于同步数据用)
     */
    public List<BabyHeartInfo> getUnSyncInfoList(String userName) {

        List<BabyHeartInfo> list = new ArrayList<BabyHeartInfo>();

        // No is_delete filter here, so deleted rows still waiting to sync are included, newest
        // first by pregnancy_test_time. Rows with a NULL is_synced are left out.
        String sql = "SELECT * FROM " + tableName + " WHERE " + userNameColumn + " = ? "
                + " AND " + isSyncedColumn + " = 0" + " ORDER BY " + pregnancyTestTimeColumn + " DESC";

        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(userName)});

        while (cursor.moveToNext()) {
            BabyHeartInfo info = new BabyHeartInfo();
            info.setIsSynced(cursor.getInt(cursor.getColumnIndex(isSyncedColumn)));
            info.setDeleted(cursor.getInt(cursor.getColumnIndex(isDeleteColumn)));
            info.setDataId(cursor.getString(cursor.getColumnIndex(dataIdColumn)));
            info.setImageUrl(cursor.getString(cursor.getColumnIndex(imageUrlColumn)));
            info.setPregnancyTestTime(cursor.getString(cursor.getColumnIndex(pregnancyTestTimeColumn)));
            info.setBabyHeartFlag(cursor.getInt(cursor.getColumnIndex(babyHeartFlagColumn)));
            info.setYunnang(cursor.getString(cursor.getColumnIndex(yunnangSizeColumn)));
            info.setZigong(cursor.getString(cursor.getColumnIndex(zigongSizeColumn)));
            info.setBabyLength(cursor.getString(cursor.getColumnIndex(babyLengthColumn)));
            info.setHeartBeat(cursor.getInt(cursor.getColumnIndex(heartBeatColumn)));
            list.add(info);
        }
        cursor.close();
        return list;
    }

    /**
     * 插入或替换记录
     */
    public void insertRecord(List<DownloadDataInfo.BabyHeart> pHrInfoList) {

        if (null != pHrInfoList) {

            try {
                // One transaction covers the batch. Anything thrown is only logged, and
                // endTransaction then rolls back every row, so the caller sees no exception.
                // replace returns -1 rather than throwing on an SQL error, which skips only that
                // row.
                db.beginTransaction();

                for (int i = 0; i < pHrInfoList.size(); i++) {

                    DownloadDataInfo.BabyHeart pHrInfo = pHrInfoList.get(i);

                    ContentValues cv = new ContentValues();
                    // The owner is the session's user name at call time, not a field of the
                    // downloaded item.
                    cv.put(userNameColumn, AppSessionState.getInstance().getUserName());
                    cv.put(isSyncedColumn, pHrInfo.getIsSynced());
                    cv.put(isDeleteColumn, pHrInfo.getDeleted());
                    cv.put(dataIdColumn, pHrInfo.getDataId());
                    cv.put(imageUrlColumn, pHrInfo.getImageUrl());
                    cv.put(babyHeartFlagColumn, pHrInfo.getBabyHeartFlag());
                    cv.put(pregnancyTestTimeColumn, pHrInfo.getPregnancyTestTime());
                    cv.put(yunnangSizeColumn, pHrInfo.getYunnang());
                    cv.put(zigongSizeColumn, pHrInfo.getZigong());
                    cv.put(babyLengthColumn, pHrInfo.getBabyLength());
                    cv.put(heartBeatColumn, pHrInfo.getHeartBeat());
                    // INSERT OR REPLACE: a row with the same user name and data id is removed and
                    // this one inserted, so downloaded flags and measurements overwrite local
                    // values.
                    db.replace(tableName, null, cv);
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                Logger.info("db Transaction Exception! e = " + e.getMessage());
            } finally {
                db.endTransaction();
            }
        }
    }

    /**
     * 更新记录
     */
    public void updateInfo(BabyHeartInfo pHrInfo) {
        // Writes one record with the same replace logic as insertRecord: it inserts a new data id
        // and overwrites an existing one. A null record is ignored, and failures are only logged.
        if (null != pHrInfo) {

            try {
                db.beginTransaction();
                ContentValues cv = new ContentValues();
                cv.put(userNameColumn, AppSessionState.getInstance().getUserName());
                cv.put(isSyncedColumn, pHrInfo.getIsSynced());
                cv.put(isDeleteColumn, pHrInfo.getDeleted());
                cv.put(dataIdColumn, pHrInfo.getDataId());
                cv.put(imageUrlColumn, pHrInfo.getImageUrl());
                cv.put(babyHeartFlagColumn, pHrInfo.getBabyHeartFlag());
                cv.put(pregnancyTestTimeColumn, pHrInfo.getPregnancyTestTime());
                cv.put(yunnangSizeColumn, pHrInfo.getYunnang());
                cv.put(zigongSizeColumn, pHrInfo.getZigong());
                cv.put(babyLengthColumn, pHrInfo.getBabyLength());
                cv.put(heartBeatColumn, pHrInfo.getHeartBeat());
                db.replace(tableName, null, cv);
                db.setTransactionSuccessful();
            } catch (Exception e) {
                Logger.info("db Transaction Exception! e = " + e.getMessage());
            } finally {
                db.endTransaction();
            }
        }
    }

    /**
     * Takes explicit bounds instead of a day. With both bounds null it returns the user's latest
     * non-deleted record overall, or null when there is none.
     */
    public BabyHeartInfo getInfo(String userName, String startTime, String endTime) {
        List<BabyHeartInfo> list = getInfos(userName, startTime, endTime);
        if (!list.isEmpty()) {
            return list.get(list.size() - 1);
        }
        return null;
    }

}
