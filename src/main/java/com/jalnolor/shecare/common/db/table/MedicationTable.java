/*
 * Stores per-user medication records in a local SQLite table and turns a flag value into display
 * strings. Rows are keyed by the pair of user name and drug id, so both write methods use replace,
 * which swaps out any row holding the same pair; the user name written always comes from the
 * current session, not from the record. Reads bind the user name as a query argument and copy each
 * cursor row into a MedicationInfo. They differ in filters: range reads drop soft-deleted rows and
 * sort by day ascending, while the unsynced read keeps them and sorts descending. All instance
 * methods share one database handle given at construction.
 */
package com.jalnolor.shecare.common.db.table;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.utils.BitUtils;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.http.model.DownloadDataInfo;
import com.jalnolor.shecare.http.model.MedicationInfo;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.server.DbProvider;
import date.DateUtils2;

import java.util.ArrayList;
import java.util.List;

public class MedicationTable {

    /**
     * Table name shared by the create statement and every query in this class.
     */
    public static final String medicationTable = "medication_table";
    /**
     * Handle used by every instance method; nothing here opens or closes it, so its lifetime
     * belongs to whoever supplied it.
     */
    private SQLiteDatabase database;
    public static final String userName = "user_name";
    public static final String isDelete = "is_delete";
    public static final String isSynced = "is_synced";
    public static final String drugId = "drug_id";
    /**
     * Column that range reads filter on and both reads sort by; declared LONG, which matches no
     * SQLite affinity keyword and so gets NUMERIC affinity.
     */
    public static final String dayInfo = "day_info";
    public static final String med = "med";
    public static final String memo = "memo";

    /**
     * Returns an empty list for 0 without reading any resources. Otherwise it checks positions 1
     * to 10 through BitUtils.divideBytes with width 1, and each position that yields 1 adds the
     * string at the same index, so the list follows array order. items and resourceIds are paired
     * by index and must keep the same length and order.
     */
    public static List<String> getResult(long result) {
        List<String> usedList = new ArrayList<>();
        if (result != 0) {
            int[] items = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10};
            int[] resourceIds = {R.string.medication_item_str1, R.string.medication_item_str2, R.string.medication_item_str3, R.string.medication_item_str4, R.string.medication_item_str5,
                    R.string.medication_item_str6, R.string.medication_item_str7, R.string.medication_item_str8, R.string.medication_item_str9, R.string.medication_item_str10};
            for (int i = 0; i < items.length; i++) {
                long bit = BitUtils.divideBytes(result, 1, items[i]);
                if (bit == 1) {
                    usedList.add(App.getAppString(resourceIds[i]));
                }
            }
        }
        return usedList;
    }

    /**
     * Same position checks as getResult, but joins the strings with a full-width comma into one
     * string; 0 gives an empty string.
     */
    public static String getResultStr(long result) {
        if (result == 0) {
            return "";
        }
        int[] items = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10};
        int[] resourceIds = {R.string.medication_item_str1, R.string.medication_item_str2, R.string.medication_item_str3,
                R.string.medication_item_str4, R.string.medication_item_str5, R.string.medication_item_str6,
                R.string.medication_item_str7, R.string.medication_item_str8, R.string.medication_item_str9, R.string.medication_item_str10};
        StringBuilder used = new StringBuilder();
        for (int i = 0; i < items.length; i++) {
            long bit = BitUtils.divideBytes(result, 1, items[i]);
            if (bit == 1) {
                used.append(App.getAppString(resourceIds[i]));
                used.append("，");
            }
        }
        // trim strips only characters at or below a space, so the trailing full-width comma
        // survives it and is cut below. Example: items A and B flagged build "A，B，", and cutting
        // at the last comma leaves "A，B".
        String usedStr = used.toString().trim();
        int last = usedStr.lastIndexOf("，");
        // When no position in 1 to 10 is flagged the string is empty, lastIndexOf gives -1 and the
        // empty string is returned as is.
        if (last > 0) {
            usedStr = usedStr.substring(0, last);
        }
        return usedStr;
    }

    /**
     * UNIQUE on user name and drug id is what makes replace in the write methods overwrite a
     * record instead of adding a second one.
     */
    public static final String sqlV55() {
        return "CREATE TABLE IF NOT EXISTS " + medicationTable + "(" +
                userName + " TEXT NOT NULL, " +
                isDelete + " INTEGER," +
                isSynced + " INTEGER," +
                drugId + " TEXT NOT NULL, " +
                dayInfo + " LONG," +
                med + " LONG," +
                memo + " TEXT," +
                "UNIQUE(" + userName + "," + drugId + ")" +
                ")";
    }

    public MedicationTable(Context context) {
        this.database = DbProvider.getInstance(context).getDBManager().getSQLiteDatabase();
    }

    public MedicationTable(SQLiteDatabase database) {
        this.database = database;
    }

    /**
     * Builds the first and last second of the given day by appending fixed times, so date must be
     * in the form DateUtils2.getStringToDate parses. The range read sorts ascending, so the last
     * element is the row with the latest day value in that span; null when none match.
     */
    public MedicationInfo getMedicationInfo(String userNameStr, String date) {
        String startStr = date + " 00:00:00";
        long start = DateUtils2.getStringToDate(startStr);
        String endStr = date + " 23:59:59";
        long end = DateUtils2.getStringToDate(endStr);
        List<MedicationInfo> list = getMedicationInfos(userNameStr, start, end);
        if (!list.isEmpty()) {
            return list.get(list.size() - 1);
        }
        return null;
    }

    /**
     * 默认从2015-01-01开始获取数据
     */
    public List<MedicationInfo> getMedicationInfos(String userNameStr) {
        // end of -1 skips the upper bound, because the range read only applies positive bounds.
        return getMedicationInfos(userNameStr, 1420070400, -1);
    }

    /**
     * 用藥提醒表
     * 查询未上传的获取数据
     */
    public List<MedicationInfo> getUnSyncMedicationInfoList(String userNameStr) {
        List<MedicationInfo> list = new ArrayList<>();
        // No is_delete filter here, so unsynced rows marked deleted are returned too.
        String sql = "SELECT * FROM " + medicationTable +
                " WHERE " + userName + " = ? " +
                " AND " + isSynced + " = " + 0 +
                " ORDER BY " + dayInfo + " DESC";
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(userNameStr)});
        MedicationInfo medicationInfo;
        // Columns are read by name, so their order in the schema does not matter; user_name is not
        // copied into the result.
        while (cursor.moveToNext()) {
            medicationInfo = new MedicationInfo();
            medicationInfo.setIsSynced(cursor.getInt(cursor.getColumnIndex(isSynced)));
            medicationInfo.setDeleted(cursor.getInt(cursor.getColumnIndex(isDelete)));
            medicationInfo.setDrugId(cursor.getString(cursor.getColumnIndex(drugId)));
            medicationInfo.setDayInfo(cursor.getLong(cursor.getColumnIndex(dayInfo)));
            medicationInfo.setMed(cursor.getLong(cursor.getColumnIndex(med)));
            medicationInfo.setMemo(cursor.getString(cursor.getColumnIndex(memo)));
            list.add(medicationInfo);
        }
        cursor.close();
        return list;
    }

    /**
     * A null list returns without a transaction; an empty list commits an empty one. Every row is
     * stamped with the session user, whatever user the data came from.
     */
    public void insertRecordMedicationInfo(List<DownloadDataInfo.DrugInfo> list) {
        if (list == null) {
            return;
        }
        try {
            // All rows share one transaction: if any replace throws, the error is only logged,
            // setTransactionSuccessful is skipped, and endTransaction rolls back every row of this
            // call.
            database.beginTransaction();
            for (int i = 0; i < list.size(); i++) {
                DownloadDataInfo.DrugInfo info = list.get(i);
                ContentValues values = new ContentValues();
                values.put(userName, AppSessionState.getInstance().getUserName());
                values.put(isSynced, info.getIsSynced());
                values.put(isDelete, info.getDeleted());
                values.put(drugId, info.getDrugId());
                values.put(dayInfo, info.getDayInfo());
                values.put(med, info.getMed());
                values.put(memo, info.getMemo());
                database.replace(medicationTable, null, values);
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.info("db Transaction Exception! e = " + e.getMessage());
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Writes one record as an upsert on user and drug id under the session user; a failure is
     * logged and rolled back, never thrown. Null does nothing.
     */
    public void updateMedicationInfo(MedicationInfo info) {
        if (info == null) {
            return;
        }
        try {
            database.beginTransaction();
            ContentValues values = new ContentValues();
            values.put(userName, AppSessionState.getInstance().getUserName());
            values.put(isSynced, info.getIsSynced());
            values.put(isDelete, info.getDeleted());
            values.put(drugId, info.getDrugId());
            values.put(dayInfo, info.getDayInfo());
            values.put(med, info.getMed());
            values.put(memo, info.getMemo());
            database.replace(medicationTable, null, values);
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.info("db Transaction Exception! e = " + e.getMessage());
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Bounds are applied only when above 0, so 0 or a negative value drops that side. Example:
     * start 100, end -1 gives "... is_delete = 0 AND day_info >= 100 ORDER BY day_info asc".
     */
    public List<MedicationInfo> getMedicationInfos(String userNameStr, long start, long end) {
        List<MedicationInfo> list = new ArrayList<>();
        StringBuilder sqlSb = new StringBuilder();
        sqlSb.append("SELECT * FROM ");
        sqlSb.append(medicationTable);
        sqlSb.append(" WHERE ");
        sqlSb.append(userName);
        sqlSb.append(" = ? ");
        sqlSb.append(" AND ");
        sqlSb.append(isDelete);
        sqlSb.append(" = ");
        sqlSb.append(0);
        // start and end are longs and go into the SQL text as numbers; only the user name is bound
        // as an argument.
        if (start > 0) {
            sqlSb.append(" AND ");
            sqlSb.append(dayInfo);
            sqlSb.append(" >= ");
            sqlSb.append(start);
        }
        if (end > 0) {
            sqlSb.append(" AND ");
            sqlSb.append(dayInfo);
            sqlSb.append(" <= ");
            sqlSb.append(end);
        }
        sqlSb.append(" ORDER BY " + dayInfo + " asc");
        String sql = sqlSb.toString();
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(userNameStr)});
        MedicationInfo medicationInfo;
        while (cursor.moveToNext()) {
            medicationInfo = new MedicationInfo();
            medicationInfo.setIsSynced(cursor.getInt(cursor.getColumnIndex(isSynced)));
            medicationInfo.setDeleted(cursor.getInt(cursor.getColumnIndex(isDelete)));
            medicationInfo.setDrugId(cursor.getString(cursor.getColumnIndex(drugId)));
            medicationInfo.setDayInfo(cursor.getLong(cursor.getColumnIndex(dayInfo)));
            medicationInfo.setMed(cursor.getLong(cursor.getColumnIndex(med)));
            medicationInfo.setMemo(cursor.getString(cursor.getColumnIndex(memo)));
            list.add(medicationInfo);
        }
        cursor.close();
        return list;
    }
}
