/*
 * Stores daily supplement-intake records in a SQLite table and maps rows to and from AlimaRecord
 * objects. Each row is keyed by the pair of user name and info id, so a write with a pair that
 * already exists replaces that row instead of adding one. Reads filter by the user name passed in,
 * and the day queries also filter by a text range on data_time. Writes take the user name from the
 * current session rather than from the record. is_synced separates rows still waiting to sync, and
 * is_delete hides rows from the normal reads.
 */
package com.jalnolor.shecare.common.db.table;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.http.model.DownloadDataInfo;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.server.DbProvider;

import date.DateUtils2;
import hardware.AlimaRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * 阿莉玛表
 */
public class AlimaTable {

    /**
     * Set only by the Context constructor; it stays null when the table is built from a database
     * handle.
     */
    public Context context;
    private SQLiteDatabase db;
    public AlimaTable(SQLiteDatabase db) {
        this.db = db;
    }
    /**
     * Fetches the database through DbProvider for the given context and keeps the context as well.
     */
    public AlimaTable(Context context) {
        super();
        this.context = context;
        db = DbProvider.getInstance(context).getDBManager().getSQLiteDatabase();
    }

    public static final String tableName = "alima_table";
    public static final String userNameColumn = "user_name";                  // 用户编号（主要）
    public static final String isDeleteColumn = "is_delete";                  // 是否已删除(0：否  1：是)
    public static final String isSyncedColumn = "is_synced";                  // 是否已被同步过(0：否  1：是)
    public static final String infoIdColumn = "info_id";                      // 记录编号(主要)
    public static final String dataTimeColumn = "data_time";                  // 记录时间
    public static final String memoColumn = "memo";                           // 备注
    public static final String vitaminsColumn = "vitamins";                   // 维生素
    public static final String folicAcidColumn = "folicAcid";                 // 叶酸
    public static final String dhaColumn = "dha";                             // dha
    public static final String calciumColumn = "calcium";                     // 钙
    public static final String multivitaminColumn = "multivitamin";           // 复合维生素
    public static final String probioticColumn = "probiotic";                 // 益生菌
    public static final String ironColumn = "iron";                           // 铁

    /**
     * Builds the CREATE TABLE statement for the thirteen columns. The seven supplement columns are
     * INTEGER flags that getResultStr counts as taken only when equal to 1. The UNIQUE pair of
     * user name and info id is what makes db.replace overwrite an existing row. With IF NOT EXISTS
     * the statement does nothing on a table that already exists, so columns added here do not
     * reach such a table.
     */
    public static final String sqlV68() {
        StringBuilder createTable = new StringBuilder();
        createTable.append("CREATE TABLE IF NOT EXISTS");
        createTable.append(" ");
        createTable.append(tableName);
        createTable.append("(");
        createTable.append(userNameColumn).append(" TEXT NOT NULL, ");
        createTable.append(isDeleteColumn).append(" INTEGER,");
        createTable.append(isSyncedColumn).append(" INTEGER,");
        createTable.append(infoIdColumn).append(" TEXT NOT NULL, ");
        createTable.append(dataTimeColumn).append(" TEXT,");
        createTable.append(memoColumn).append(" TEXT,");
        createTable.append(vitaminsColumn).append(" INTEGER,");
        createTable.append(folicAcidColumn).append(" INTEGER,");
        createTable.append(dhaColumn).append(" INTEGER,");
        createTable.append(calciumColumn).append(" INTEGER,");
        createTable.append(multivitaminColumn).append(" INTEGER,");
        createTable.append(probioticColumn).append(" INTEGER,");
        createTable.append(ironColumn).append(" INTEGER,");
        createTable.append("UNIQUE(");
        createTable.append(userNameColumn);
        createTable.append(",");
        createTable.append(infoIdColumn);
        createTable.append(")");
        createTable.append(")");
        return createTable.toString();
    }


    /**
     * Returns the latest non-deleted record on the calendar day of dateTime, or null when there is
     * none. DateUtils2 reduces dateTime to a date D, and the day is covered by the text bounds "D
     * 00:00:00" to "D 23:59:59". Because getInfos sorts in ascending order, the last element is
     * the latest record of that day.
     */
    public AlimaRecord getInfo(String userName, String dateTime) {
        String date = DateUtils2.getSimpleDate(DateUtils2.getStringToDate(dateTime));
        List<AlimaRecord> list = getInfos(userName, date + " 00:00:00", date + " 23:59:59");
        if (!list.isEmpty()) {
            return list.get(list.size() - 1);
        }
        return null;
    }

    /**
     * Loads the user's non-deleted records whose data_time lies within the inclusive bounds,
     * oldest first; a null or empty bound leaves that side open. The bounds are compared as text
     * against a TEXT column, so they order correctly only when stored times use the same layout as
     * the bounds.
     */
    public List<AlimaRecord> getInfos(String userName,String startTime, String endTime) {
        List<AlimaRecord> list = new ArrayList<>();
        List<String> args = new ArrayList<>();
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT * FROM ");
        sql.append(tableName);
        sql.append(" WHERE ");
        sql.append(userNameColumn).append(" = ? ");
        // String.valueOf turns a null user name into the text "null", so a null argument matches
        // only rows with that literal name instead of failing the bind.
        args.add(String.valueOf(userName));
        // The 0 is written into the SQL rather than bound. Rows with is_delete 1 are hidden, and
        // so are rows where it is NULL, since NULL = 0 is not true in SQL.
        sql.append(" AND ").append(isDeleteColumn).append(" = ").append(0);
        // Each optional bound appends its placeholder and its argument together, which keeps args
        // in the same order as the ? marks.
        if (!TextUtils.isEmpty(startTime)) {
            sql.append(" AND ").append(dataTimeColumn).append(" >= ? ");
            args.add(startTime);
        }
        if (!TextUtils.isEmpty(endTime)) {
            sql.append(" AND ").append(dataTimeColumn).append(" <= ? ");
            args.add(endTime);
        }
        sql.append(" ORDER BY ").append(dataTimeColumn).append(" ASC");
        Cursor cursor = db.rawQuery(sql.toString(), args.toArray(new String[0]));
        // Columns are looked up by name, so the mapping does not depend on column order; user_name
        // is not copied into the record.
        while (cursor.moveToNext()) {
            AlimaRecord info = new AlimaRecord();
            info.setIsSynced(cursor.getInt(cursor.getColumnIndex(isSyncedColumn)));
            info.setDeleted(cursor.getInt(cursor.getColumnIndex(isDeleteColumn)));
            info.setInfoId(cursor.getString(cursor.getColumnIndex(infoIdColumn)));
            info.setDateTime(cursor.getString(cursor.getColumnIndex(dataTimeColumn)));
            info.setMemo(cursor.getString(cursor.getColumnIndex(memoColumn)));
            info.setVitamins(cursor.getInt(cursor.getColumnIndex(vitaminsColumn)));
            info.setFolicAcid(cursor.getInt(cursor.getColumnIndex(folicAcidColumn)));
            info.setDha(cursor.getInt(cursor.getColumnIndex(dhaColumn)));
            info.setCalcium(cursor.getInt(cursor.getColumnIndex(calciumColumn)));
            info.setMultivitamin(cursor.getInt(cursor.getColumnIndex(multivitaminColumn)));
            info.setProbiotic(cursor.getInt(cursor.getColumnIndex(probioticColumn)));
            info.setIron(cursor.getInt(cursor.getColumnIndex(ironColumn)));
            list.add(info);
        }
        cursor.close();

        return list;
    }

    /**
     * 获取记录string值
     */
    public String getResultStr(Context context, String userName, String dateTime) {
        // Builds a comma-separated list of the labels of the supplements taken in the latest
        // record of dateTime's day, using the same day bounds as getInfo. Returns null when that
        // day has no record.
        String date = DateUtils2.getSimpleDate(DateUtils2.getStringToDate(dateTime));
        List<AlimaRecord> list = getInfos(userName, date + " 00:00:00", date + " 23:59:59");
        if (!list.isEmpty()) {
            int[] valueArray = new int[7];
            AlimaRecord info = list.get(list.size() - 1);
            // The resource array must hold at least seven labels in the same order as valueArray:
            // vitamins, folic acid, dha, calcium, multivitamin, probiotic, iron. A shorter array
            // throws when a flag past its end is 1.
            String[] strArray = context.getResources().getStringArray(R.array.record_alima_array);
            valueArray[0] = info.getVitamins();
            valueArray[1] = info.getFolicAcid();
            valueArray[2] = info.getDha();
            valueArray[3] = info.getCalcium();
            valueArray[4] = info.getMultivitamin();
            valueArray[5] = info.getProbiotic();
            valueArray[6] = info.getIron();

            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < valueArray.length; i++) {
                // Only a value of exactly 1 counts; 0 or any other value is skipped.
                if (valueArray[i] == 1) {
                    sb.append(strArray[i]);
                    sb.append(",");
                }
            }

            // Each label is appended with a trailing comma. Example: vitamins 1, dha 1, rest 0
            // gives "L0,L2,"; the last comma is at index 5, and substring(0, 5) leaves "L0,L2".
            // With no flag set the string is empty, lastIndex is -1 and "" is returned.
            String retStr = sb.toString().trim();
            int lastIndex = retStr.lastIndexOf(",");
            if (lastIndex>0) {
                retStr = retStr.substring(0,lastIndex);
            }
            return retStr;
        }
        return null;
    }

    /**
     * 只选出未同步的数据（用于同步数据用)
     */
    public List<AlimaRecord> getUnSyncInfoList(String userName) {
        List<AlimaRecord> list = new ArrayList<AlimaRecord>();
        // Unlike getInfos, this query has no is_delete filter, so rows marked deleted but not yet
        // synced are returned too, newest first. Rows with a NULL is_synced are not matched.
        String sql = "SELECT * FROM " + tableName + " WHERE " + userNameColumn + " = ? "
                + " AND " + isSyncedColumn + " = 0" + " ORDER BY " + dataTimeColumn + " DESC";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(userName)});
        while (cursor.moveToNext()) {
            AlimaRecord info = new AlimaRecord();
            info.setIsSynced(cursor.getInt(cursor.getColumnIndex(isSyncedColumn)));
            info.setDeleted(cursor.getInt(cursor.getColumnIndex(isDeleteColumn)));
            info.setInfoId(cursor.getString(cursor.getColumnIndex(infoIdColumn)));
            info.setDateTime(cursor.getString(cursor.getColumnIndex(dataTimeColumn)));
            info.setMemo(cursor.getString(cursor.getColumnIndex(memoColumn)));
            info.setVitamins(cursor.getInt(cursor.getColumnIndex(vitaminsColumn)));
            info.setFolicAcid(cursor.getInt(cursor.getColumnIndex(folicAcidColumn)));
            info.setDha(cursor.getInt(cursor.getColumnIndex(dhaColumn)));
            info.setCalcium(cursor.getInt(cursor.getColumnIndex(calciumColumn)));
            info.setMultivitamin(cursor.getInt(cursor.getColumnIndex(multivitaminColumn)));
            info.setProbiotic(cursor.getInt(cursor.getColumnIndex(probioticColumn)));
            info.setIron(cursor.getInt(cursor.getColumnIndex(ironColumn)));
            list.add(info);
        }
        cursor.close();
        return list;
    }

    /**
     * 插入或替换记录
     */
    public void insertRecord(List<DownloadDataInfo.AlimaInfo> pHrInfoList) {

        if (null != pHrInfoList) {

            try {
                // The whole batch is one transaction. If anything throws, the exception is only
                // logged, endTransaction runs without setTransactionSuccessful, and every row of
                // the batch is rolled back; the caller sees no exception.
                db.beginTransaction();

                for (int i = 0; i < pHrInfoList.size(); i++) {

                    DownloadDataInfo.AlimaInfo pHrInfo = pHrInfoList.get(i);

                    ContentValues cv = new ContentValues();
                    // Every row is filed under the session's user name at call time, not under a
                    // value from the downloaded item.
                    cv.put(userNameColumn, AppSessionState.getInstance().getUserName());
                    cv.put(isSyncedColumn, pHrInfo.getIsSynced());
                    cv.put(isDeleteColumn, pHrInfo.getDeleted());
                    cv.put(infoIdColumn, pHrInfo.getInfoId());
                    cv.put(dataTimeColumn, pHrInfo.getDateTime());
                    cv.put(memoColumn, pHrInfo.getMemo());
                    cv.put(vitaminsColumn, pHrInfo.getVitamins());
                    cv.put(folicAcidColumn, pHrInfo.getFolicAcid());
                    cv.put(dhaColumn, pHrInfo.getDha());
                    cv.put(calciumColumn, pHrInfo.getCalcium());
                    cv.put(multivitaminColumn, pHrInfo.getMultivitamin());
                    cv.put(probioticColumn, pHrInfo.getProbiotic());
                    cv.put(ironColumn, pHrInfo.getIron());
                    // replace is INSERT OR REPLACE: a row with the same user name and info id is
                    // removed and the new one inserted, so downloaded flags and values overwrite
                    // local ones. On an SQL error replace returns -1 instead of throwing, so that
                    // row is skipped while the others still commit.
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
    public void updateInfo(AlimaRecord pHrInfo) {
        // Writes one record with the same replace logic as insertRecord. It inserts the record
        // when its info id is new for the session user and overwrites the existing row otherwise.
        // A null record is ignored, and failures are only logged.
        if (null != pHrInfo) {

            try {
                db.beginTransaction();
                ContentValues cv = new ContentValues();
                cv.put(userNameColumn, AppSessionState.getInstance().getUserName());
                cv.put(isSyncedColumn, pHrInfo.getIsSynced());
                cv.put(isDeleteColumn, pHrInfo.getDeleted());
                cv.put(infoIdColumn, pHrInfo.getInfoId());
                cv.put(dataTimeColumn, pHrInfo.getDateTime());
                cv.put(memoColumn, pHrInfo.getMemo());
                cv.put(vitaminsColumn, pHrInfo.getVitamins());
                cv.put(folicAcidColumn, pHrInfo.getFolicAcid());
                cv.put(dhaColumn, pHrInfo.getDha());
                cv.put(calciumColumn, pHrInfo.getCalcium());
                cv.put(multivitaminColumn, pHrInfo.getMultivitamin());
                cv.put(probioticColumn, pHrInfo.getProbiotic());
                cv.put(ironColumn, pHrInfo.getIron());
                db.replace(tableName, null, cv);
                db.setTransactionSuccessful();
            } catch (Exception e) {
                Logger.info("db Transaction Exception! e = " + e.getMessage());
            } finally {
                db.endTransaction();
            }
        }
    }
}
