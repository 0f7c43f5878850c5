/*
 * Stores per-user nutraceutical records in SQLite and turns a record's value into a readable list
 * of names. createSql supplies the schema, whose unique key on user name plus info id lets insert
 * overwrite a record with the same id through replace. getByDate and getUnsynced each build a
 * where clause for the current session user and hand it to queryInfos, which maps the rows to
 * NutraceuticalInfo objects in date-time order. getResultStr is static and needs no database.
 */
package com.jalnolor.shecare.common.db.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.utils.BitUtils;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.http.model.NutraceuticalInfo;
import com.jalnolor.shecare.info.AppSessionState;

import java.util.ArrayList;
import java.util.List;

public class NutraceuticalTable {
    public static final String TABLE_NAME = "nutraceutical_table";
    private static final String INFO_ID = "info_id";
    private static final String USER_NAME = "user_name";
    private static final String DATE_TIME = "date_time";
    private static final String VALUE = "value";
    private static final String DELETED = "deleted";
    private static final String MEMO = "memo";
    private static final String IS_SYNCED = "is_synced";

    /**
     * Supplied by the constructor and shared by every query and insert; this class never closes
     * it.
     */
    private final SQLiteDatabase db;

    /**
     * @Title: createSql
     * @Description: 创建表sql语句
     */
    public static String createSql() {
        // IF NOT EXISTS lets the statement run on a database that already has the table;
        // UNIQUE(user_name, info_id) is what makes db.replace in insert overwrite a row instead of
        // adding a second one.
        return ("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
                USER_NAME + " TEXT NOT NULL" + ", " +
                INFO_ID + " TEXT NOT NULL" + ", " +
                DATE_TIME + " TEXT" + ", " +
                VALUE + " LONG" + ", " +
                DELETED + " INTEGER" + ", " +
                MEMO + " TEXT" + ", " +
                IS_SYNCED + " INTEGER" + ", " +
                "UNIQUE(" + USER_NAME + "," + INFO_ID + ")" +
                ")");
    }

    /**
     * Ordered by DATE_TIME ascending as text; the cursor is closed in finally even if a getter
     * throws, and no match gives an empty list, never null.
     */
    private List<NutraceuticalInfo> queryInfos(String selection, String[] selectionArgs) {
        List<NutraceuticalInfo> infos = new ArrayList<>();
        Cursor cursor = db.query(TABLE_NAME, null, selection, selectionArgs, null, null, DATE_TIME + " ASC");
        try {
            while (cursor.moveToNext()) {
                NutraceuticalInfo info = new NutraceuticalInfo();
                info.setInfoId(cursor.getString(cursor.getColumnIndex(INFO_ID)));
                info.setDateTime(cursor.getString(cursor.getColumnIndex(DATE_TIME)));
                info.setValue(cursor.getLong(cursor.getColumnIndex(VALUE)));
                info.setDeleted(cursor.getInt(cursor.getColumnIndex(DELETED)));
                info.setMemo(cursor.getString(cursor.getColumnIndex(MEMO)));
                info.setIsSynced(cursor.getInt(cursor.getColumnIndex(IS_SYNCED)));
                infos.add(info);
            }
        } finally {
            cursor.close();
        }
        return infos;
    }

    public NutraceuticalTable(SQLiteDatabase db) {
        this.db = db;
    }

    /**
     * The bounds are built by appending day start and end times to date, e.g. "D" becomes "D
     * 00:00:00" to "D 23:59:59", compared as text, so stored DATE_TIME values must begin with the
     * same date form. Returns null with no session user or no match, otherwise the last row of the
     * ascending list, the latest non-deleted record that day.
     */
    public NutraceuticalInfo getByDate(String date) {
        String userName = AppSessionState.getInstance().getUserName();
        if (TextUtils.isEmpty(userName)) {
            return null;
        }
        List<NutraceuticalInfo> infos = queryInfos(USER_NAME + "=? AND "
                + DELETED + "=0" + " AND " + DATE_TIME + ">=? AND " + DATE_TIME + "<=?"
                , new String[]{userName, date + " 00:00:00", date + " 23:59:59"});
        return infos.isEmpty() ? null : infos.get(infos.size() - 1);
    }

    /**
     * Deleted rows are included while is_synced is 0; with no session user an empty list comes
     * back instead of null.
     */
    public List<NutraceuticalInfo> getUnsynced() {
        String userName = AppSessionState.getInstance().getUserName();
        if (TextUtils.isEmpty(userName)) {
            return new ArrayList<>();
        }
        return queryInfos(USER_NAME + "=? AND " + IS_SYNCED + "=0", new String[]{userName});
    }

    /**
     * One transaction covers the list: an exception skips setTransactionSuccessful, so
     * endTransaction rolls back the whole batch. The user name is taken from the session at call
     * time, not from the info objects.
     */
    public void insert(List<NutraceuticalInfo> infos) {
        if (infos == null) {
            return;
        }
        db.beginTransaction();
        try {
            for (NutraceuticalInfo info : infos) {
                ContentValues values = new ContentValues();
                values.put(USER_NAME, AppSessionState.getInstance().getUserName());
                values.put(INFO_ID, info.getInfoId());
                values.put(DATE_TIME, info.getDateTime());
                values.put(VALUE, info.getValue());
                values.put(DELETED, info.getDeleted());
                values.put(MEMO, info.getMemo());
                values.put(IS_SYNCED, info.getIsSynced());
                db.replace(TABLE_NAME, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * For each index d of the 13 resource ids, a divideBytes(value, 1, d) result of 1 appends that
     * name, with the separator only between names. If it returns 1 for d = 0 and d = 2 only, the
     * result is the first and third names joined by one separator; if never, the result is empty.
     */
    public static String getResultStr(long value) {
        int ResId[] = {
                R.string.nutraceutical_folic_acid,
                R.string.nutraceutical_vitamin_d3,
                R.string.nutraceutical_vitamin_e,
                R.string.nutraceutical_coenzyme_q10,
                R.string.nutraceutical_whey_protein,
                R.string.nutraceutical_dha,
                R.string.nutraceutical_iron,
                R.string.nutraceutical_calcium,
                R.string.nutraceutical_multivitamin,
                R.string.nutraceutical_inositol,
                R.string.nutraceutical_probiotics,
                R.string.nutraceutical_dhea,
                R.string.nutraceutical_formula_powder
        };

        StringBuilder resultStr = new StringBuilder();
        for (int d = 0; d < ResId.length; d++) {
            if (BitUtils.divideBytes(value, 1, d) == 1) {
                if (resultStr.length() > 0) {
                    resultStr.append("、");
                }
                resultStr.append(App.getAppString(ResId[d]));
            }
        }
        return resultStr.toString();
    }
}
