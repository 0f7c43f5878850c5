package app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import com.jalnolor.shecare.activity.txy.data.TxyRecordInfo;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.common.al.CycleUnitDS;
import com.jalnolor.shecare.common.al.DayUnitDSOutput;
import com.jalnolor.shecare.http.model.HcgBloodTestListItemBean;
import com.jalnolor.shecare.http.model.HormoneListItemBean;
import com.jalnolor.shecare.info.UserInfoManager;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.record.bean.UserRecordData;
import com.jalnolor.shecare.record.bean.UserTemperatureInfo;
import com.jalnolor.shecare.server.DbProvider;
import com.umeng.socialize.bean.SHARE_MEDIA;
import date.DateUtils2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * This is the data access class over the writable database from ShecareDbHelper. Only some of its
 * methods are synchronized, so the unsynchronized ones can run alongside them.
 */
public class RecordDao2 {
    public static final int START_TIME_SECONDS = 1420070400;
    private SQLiteDatabase db;
    private String userName;

    /**
     * When getShareMediaIdKey gives no column for the media, nothing is written. This is an update
     * only, so if the user has no user_preference row, nothing is stored.
     */
    public void saveOpenID(String userName, SHARE_MEDIA media, String openId, String union_id) {
        ContentValues values = new ContentValues();
        String idName = getShareMediaIdKey(media);
        if(idName == null) {
            return;
        }
        values.put(idName, openId);
        // The WeChat id also stores the union id, written as an empty string rather than null when
        // it is missing.
        if("wxID".equals(idName)){
            values.put("login_wechat_union_id", TextUtils.isEmpty(union_id) ? "" : union_id);
        }

        String whereClause = "userName = ?";
        String[] whereArgs = new String[] { userName };
        db.update("user_preference", values, whereClause, whereArgs);
    }

    // 表名
    private static final String TABLE_RECORD_INFO = "record_info_table";

    private static final String TABLE_RECORD_HCG = "record_hcg_table";

    private static final String TABLE_RECORD_LH = "record_lh_table";

    private static final String TABLE_TEMPERATURE = "temperature_table";

    private static final String TABLE_USER_PREFERENCE = "user_preference";

    private static final String COLUMN_USER_NAME = "userName";
    private static final String COLUMN_RECORD_DATE = "recordDate";
    private static final String COLUMN_ISDELETE = "isDelete";
    private static final String COLUMN_IS_SYNCED = "isSynced";
    private static final String COLUMN_DATE = "date";
    private static final String COLUMN_TYPE = "type";
    private static final String COLUMN_SYNCTYPE = "syncType";

    // hcg相关
    private static final String COLUMN_RESULT = "result";
    private static final String COLUMN_MANUALRATIO = "manualRatio";

    // lh
    private static final String COLUMN_PEAK = "peak";
    private static final String COLUMN_MANUALPEAK = "manualPeak";

    // temperature_table
    private static final String COLUMN_MEASURETIME = "measureTime";

    // USER_PREFERENCE
    private static final String COLUMN_USER_PSWD = "userPswd";
    private static final String COLUMN_NICK_NAME = "nickName";

    private static final String COLUMN_ISMACADDRESSSYNCED = "isMACAddressSynced";

    private static final String COLUMN_ISNICKNAMESYNCED = "isNickNameSynced";
    private static final String COLUMN_ISSTATESYNCED = "isStateSynced";
    private static final String COLUMN_ISTASKIDSYNCED = "isTaskIDSynced";

    private static final String COLUMN_ISHEALTHINFOSYNCED = "isHealthInfoSynced";

    /**
     * A null context falls back to the context held by UserInfoManager.
     */
    public RecordDao2(Context context) {
        if (context == null) {
            context = UserInfoManager.getInstance().getContext();
        }
        String mExternalCacheDir = "";
        // If the external files directory cannot be resolved, the exception is logged and the
        // helper is given an empty directory string.
        try {
            mExternalCacheDir = context
                    .getExternalFilesDir(null).getAbsolutePath() + File.separator;
        } catch (Exception e) {
            Logger.d("初始化数据库异常:" + e.getMessage());
        }
        ShecareDbHelper dbHelper = ShecareDbHelper.getInstance(context, mExternalCacheDir);
        this.db = dbHelper.getWritableDatabase();
    }

    /**
     * These sync-flag setters only flip a flag from 0 to 1 for this user. Rows already at 1, or a
     * user with no row, are left unchanged.
     */
    public synchronized void updateSyncTaskItemFlag(String userName) {
        Logger.i("start updateSyncTaskItemFlag!");
        ContentValues values = new ContentValues();
        values.put(COLUMN_ISTASKIDSYNCED, 1);
        String whereClause = COLUMN_USER_NAME + " = ? AND " + COLUMN_ISTASKIDSYNCED + " = ?";
        String[] whereArgs = new String[] { userName, "0" };
        db.update(TABLE_USER_PREFERENCE, values, whereClause, whereArgs);
    }

    public synchronized void updateSyncNickNameFlag(String userName) {

        Logger.i("start updateSyncNickNameFlag!");

        ContentValues values = new ContentValues();
        values.put(COLUMN_ISNICKNAMESYNCED, 1);

        String whereClause = COLUMN_USER_NAME + " = ? AND " + COLUMN_ISNICKNAMESYNCED + " = ?";
        String[] whereArgs = new String[] { userName, "0" };
        db.update(TABLE_USER_PREFERENCE, values, whereClause, whereArgs);
    }

    public synchronized void updateSyncStateFlag(String userName) {
        Logger.i("start updateSyncStateFlag!");
        ContentValues values = new ContentValues();
        values.put(COLUMN_ISSTATESYNCED, 1);
        String whereClause = COLUMN_USER_NAME + " = ? AND " + COLUMN_ISSTATESYNCED + " = ?";
        String[] whereArgs = new String[] { userName, "0" };
        db.update(TABLE_USER_PREFERENCE, values, whereClause, whereArgs);
    }

    public synchronized void updateSyncMACAddressFlag(String userName) {
        Logger.i("start updateSyncTaskItemFlag!");
        ContentValues values = new ContentValues();
        values.put(COLUMN_ISMACADDRESSSYNCED, 1);
        String whereClause = COLUMN_USER_NAME + " = ? AND " + COLUMN_ISMACADDRESSSYNCED + " = ?";
        String[] whereArgs = new String[] { userName, "0" };
        db.update(TABLE_USER_PREFERENCE, values, whereClause, whereArgs);
    }

    public synchronized void updateSyncHealthInfoFlag(String userName) {
        Logger.i("修改user_preference同步状态");
        ContentValues values = new ContentValues();
        values.put(COLUMN_ISHEALTHINFOSYNCED, 1);
        String whereClause = COLUMN_USER_NAME + " = ? AND "+ COLUMN_ISHEALTHINFOSYNCED+"" +
                " = ?";
        String[] whereArgs = new String[] {userName,"0"};
        db.update(TABLE_USER_PREFERENCE,values,whereClause,whereArgs);
    }

    public void updateSyncRecordInfoFlag(String userName, List<UserRecordData> list) {
        Logger.i("修改temperature_table/record_info_table同步状态");
        try {
            // All days in the list are updated in one transaction. Any exception, including a null
            // list, skips setTransactionSuccessful, so endTransaction rolls every update back; the
            // error is only logged. An empty list commits nothing.
            db.beginTransaction();
            for (int i = 0; i < list.size(); i++) {
                String date = DateUtils2.getSimpleDate(list.get(i).getRecordDate());
                // Both bounds are inclusive and cover the whole calendar day of the record. The
                // same bounds are used for measureTime in temperature_table and recordDate in
                // record_info_table.
                long recordStart = DateUtils2.getStringToDate(date + " 00:00:00");
                long recordEnd = DateUtils2.getStringToDate(date + " 23:59:59");
                ContentValues values = new ContentValues();
                // Only rows still at isSynced = 0 are touched, so running this again for the same
                // days changes nothing.
                values.put(COLUMN_IS_SYNCED, 1);

                Logger.i("更新" + TABLE_TEMPERATURE + "表中记录中" + date + "状态" + COLUMN_IS_SYNCED + "=1");
                String temperatureWhereClause = COLUMN_USER_NAME + " = ? AND " + COLUMN_IS_SYNCED + " = ? AND "
                        + COLUMN_MEASURETIME + " >= ? AND " + COLUMN_MEASURETIME + " <= ? ";
                String[] temperatureWhereArgs = new String[]{userName, "0", "" + recordStart, "" + recordEnd};
                db.update(TABLE_TEMPERATURE, values, temperatureWhereClause, temperatureWhereArgs);

                Logger.i("更新" + TABLE_RECORD_INFO + "表中记录中" + date + "状态" + COLUMN_IS_SYNCED + "=1");
                String recordWhereClause = COLUMN_USER_NAME + " = ? AND " + COLUMN_IS_SYNCED + " = ? AND "
                        + COLUMN_RECORD_DATE + " >= ? AND " + COLUMN_RECORD_DATE + " <= ? ";
                String[] recordWhereArgs = new String[]{userName, "0", "" + recordStart, "" + recordEnd};
                db.update(TABLE_RECORD_INFO, values, recordWhereClause, recordWhereArgs);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.i("出现异常:" + e.getMessage());
        } finally {
            db.endTransaction();
        }
    }

    /**
     * The caller supplies the table and the filter. Every row matching the filter gets syncType =
     * 1.
     */
    public synchronized void updateSyncType(String tableName, String whereClause, String[] whereArgs) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_SYNCTYPE, 1);
        db.update(tableName, values, whereClause, whereArgs);
    }

    /**
     * This counts the non-deleted rows of the given type from the start of date1's day to the end
     * of date2's day. The user name is the only bound argument, so a null user is matched as the
     * text "null".
     */
    public synchronized int getTemperatureNum(String userName, long date1, long date2, int type) {
        String dateStr1 = DateUtils2.getDateStr2bit(date1);

        String dateStr2 = DateUtils2.getDateStr2bit(date2);
        String sql = "SELECT * FROM " + TABLE_TEMPERATURE + " WHERE " + COLUMN_USER_NAME + " = ?"
                + " AND " +

                COLUMN_MEASURETIME + " >= " + DateUtils2.getStringToDate(dateStr1 + " 00:00:00")
                + " AND "
                + COLUMN_MEASURETIME + " <= " + DateUtils2.getStringToDate(dateStr2 + " 23:59:59")
                +
                " AND " + COLUMN_ISDELETE + " = 0 " + " AND " + COLUMN_TYPE + " = "
                + type;
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(userName)});
        int num = cursor.getCount();
        cursor.close();
        return num;
    }

    public void updateTempearatureSyncData(UserTemperatureInfo info) {
        if(info == null) {
            return;
        }
        // Only a syncType of 0 causes any change. For any other value the method does nothing.
        if (info.getSyncType() == 0) {
            String date = DateUtils2.getDateStr2bit(info.getMeasureTime());
            Logger.i("更新"+ RecordDao2.TABLE_RECORD_INFO + "表中记录中" + date + "状态" +
                    RecordDao2.COLUMN_IS_SYNCED + "=0");

            String startTime = date + " 00:00:00";
            long recordStart = DateUtils2.getStringToDate(startTime);
            String endTime = date + " 23:59:59";
            long recordEnd = DateUtils2.getStringToDate(endTime);

            // Only rows of that day that are currently synced are set back to 0. The range runs
            // from the start to the end of the measurement's day.
            String sql = "UPDATE " + TABLE_RECORD_INFO + " SET " + COLUMN_IS_SYNCED + " = 0"
                    + " WHERE " + COLUMN_USER_NAME + " = ?"
                    + " AND " + COLUMN_RECORD_DATE + " >= " + recordStart
                    + " AND " + COLUMN_RECORD_DATE + " <= " + recordEnd
                    + " AND " + COLUMN_IS_SYNCED + " = 1";
            // The user name bound here comes from the current session, not from the temperature
            // info.
            db.execSQL(sql, new Object[]{String.valueOf(UserInfoManager.getInstance().getUserName())});

            /* 本地没有该日期的记录时, 先新建一条 */
            UserRecordData recordData = DbProvider.getInstance(App.getInstance()).getDBManager()
                    .getSelectedDayRecordData(UserInfoManager.getInstance().getUserName(), date);
            // An empty id is taken to mean there is no local record for that day. A new record is
            // then saved with a random id, a record date at the start of the day, and the session
            // user.
            if (TextUtils.isEmpty(recordData.getId())) {
                recordData.setId(UUID.randomUUID().toString());
                recordData.setRecordDate(DateUtils2.getStringToDate(date));
                recordData.setUserName(UserInfoManager.getInstance().getUserName());
                DbProvider.getInstance(App.getInstance()).getDBManager().saveRecordData(recordData);
                Logger.i(String.format("新创建id:%s,%sRecord记录到本地", recordData.getId(), recordData
                        .getRecordDate()));
            }
        }
    }

    public void updateTxyRecordInfo(TxyRecordInfo info) {
        if (info == null) {
            return;
        }
        try {
            db.beginTransaction();
            ContentValues values = new ContentValues();
            // The owner is the session user, not a field of the info.
            values.put("user_name", UserInfoManager.getInstance().getUserName());
            values.put("is_synced", info.getIsSynced());
            values.put("is_delete", info.getDeleted());
            values.put("txy_record_uuid", info.getRecord_uuid());
            // txy_record_id is always written as 0, whatever the info holds.
            values.put("txy_record_id", 0);
            values.put("record_create_time", info.getRecordCreateTime());
            values.put("create_time", info.getGmtCreateTime());
            values.put("update_time", info.getGmtUpdateTime());
            values.put("duration", info.getDuration());
            values.put("average_fhr", info.getAverageFhr());
            values.put("quickening", info.getQuickening());
            values.put("audio", info.getAudio());
            values.put("history", info.getHistory());
            values.put("title", info.getTitle());
            values.put("thumbnail", info.getThumbnail());
            values.put("flag", info.getFlag());
            values.put("memo", info.getMemo());
            // replace inserts the row. On a constraint conflict, SQLite deletes the old row first,
            // so any column not put here falls back to its default.
            db.replace("txy_record_table", null, values);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.i("db Transaction Exception! e = " + e.getMessage());
        } finally {
            db.endTransaction();
        }
    }


    /**
     * Rows are matched by HCGPaperID. If no row matches, nothing is inserted and only the count of
     * 0 is logged.
     */
    public void updateRecordHCG(String hcgPaperID, String date, int result, double manualRatio,
                                int isDeleteHCG, int isSynced) {
        ContentValues hcgValues = new ContentValues();
        hcgValues.put(COLUMN_DATE, date);
        hcgValues.put(COLUMN_ISDELETE, isDeleteHCG);
        hcgValues.put(COLUMN_IS_SYNCED, isSynced);
        hcgValues.put(COLUMN_RESULT, result);
        hcgValues.put(COLUMN_MANUALRATIO, manualRatio);
        String hcgWhereClause = "HCGPaperID = ?";
        String[] hcgWhereArgs = new String[]{hcgPaperID};
        int affectNum = db.update(TABLE_RECORD_HCG, hcgValues, hcgWhereClause, hcgWhereArgs);
        Logger.i(String.format("更新HCG数据影响条数:%d  id:%s", affectNum, hcgPaperID));

    }

    /**
     * This form leaves date and manualRatio as they are stored.
     */
    public void updateRecordHCG(String hcgPaperID, int result, int isDeleteHCG, int isSynced) {
        ContentValues hcgValues = new ContentValues();
        hcgValues.put(COLUMN_ISDELETE, isDeleteHCG);
        hcgValues.put(COLUMN_IS_SYNCED, isSynced);
        hcgValues.put(COLUMN_RESULT, result);
        String hcgWhereClause = "HCGPaperID = ?";
        String[] hcgWhereArgs = new String[]{hcgPaperID};
        int affectNum = db.update(TABLE_RECORD_HCG, hcgValues, hcgWhereClause, hcgWhereArgs);
        Logger.i(String.format("更新HCG数据影响条数:%d  id:%s", affectNum, hcgPaperID));

    }

    /**
     * Rows are matched by LHPaperID. peak is written here, but manualPeak is left unchanged.
     */
    public void updateRecordLH(String lhPaperID, String date, int result, double manualRatio,
                               int peak,
                               int isDelete, int isSynced) {
        ContentValues hcgValues = new ContentValues();
        hcgValues.put(COLUMN_DATE, date);
        hcgValues.put(COLUMN_ISDELETE, isDelete);
        hcgValues.put(COLUMN_IS_SYNCED, isSynced);
        hcgValues.put(COLUMN_RESULT, result);
        hcgValues.put(COLUMN_MANUALRATIO, manualRatio);
        hcgValues.put(COLUMN_PEAK, peak);
        String hcgWhereClause = "LHPaperID = ?";
        String[] hcgWhereArgs = new String[]{lhPaperID};
        int affectNum = db.update(TABLE_RECORD_LH, hcgValues, hcgWhereClause, hcgWhereArgs);
        Logger.i("更新LH数据影响条数:" + affectNum);
    }


    /**
     * This form leaves date, manualRatio and peak as they are stored.
     */
    public void updateRecordLH(String lhPaperID, int result, int isDelete, int isSynced) {
        ContentValues hcgValues = new ContentValues();
        hcgValues.put(COLUMN_ISDELETE, isDelete);
        hcgValues.put(COLUMN_IS_SYNCED, isSynced);
        hcgValues.put(COLUMN_RESULT, result);
        String hcgWhereClause = "LHPaperID = ?";
        String[] hcgWhereArgs = new String[]{lhPaperID};
        int affectNum = db.update(TABLE_RECORD_LH, hcgValues, hcgWhereClause, hcgWhereArgs);
        Logger.i("更新LH数据影响条数:" + affectNum);
    }

    /**
     * Only peak and the sync flag change; manualPeak is kept.
     */
    public void updateRecordPeakLH(String id, int peak, int isSync) {
        ContentValues lhValues = new ContentValues();
        lhValues.put(COLUMN_PEAK, peak);
        lhValues.put(COLUMN_IS_SYNCED, isSync);
        String lhWhereClause = "LHPaperID = ?";
        String[] lhWhereArgs = new String[]{id};
        int affectNum = db.update(TABLE_RECORD_LH, lhValues, lhWhereClause, lhWhereArgs);
        Logger.i("更新LH数据影响条数:" + affectNum);
    }

    /**
     * Only manualPeak and the sync flag change; peak is kept.
     */
    public void updateRecordManualPeakLH(String id, int manualPeak, int isSync) {
        ContentValues lhValues = new ContentValues();
        lhValues.put(COLUMN_MANUALPEAK, manualPeak);
        lhValues.put(COLUMN_IS_SYNCED, isSync);
        String lhWhereClause = "LHPaperID = ?";
        String[] lhWhereArgs = new String[]{id};
        int affectNum = db.update(TABLE_RECORD_LH, lhValues, lhWhereClause, lhWhereArgs);
        Logger.i("更新LH数据影响条数:" + affectNum);
    }

    public synchronized CycleUnitDS[] getCurrentDayCycle(String userName, long date) {
        CycleUnitDS[] cycleUnitAllDS = getALCycleOutput(UserInfoManager.getInstance().getUserName(), null);
        int size = cycleUnitAllDS.length;
        long[] cycleStartDateSeconds = new long[size];
        for (int i = 0; i < cycleUnitAllDS.length; i++) {
            long currentDate = cycleUnitAllDS[i].menstruationStartConfirm;
            // Start values of 100 or less stay 0 in the array. For any non-negative date, a 0 at
            // position i + 1 means that pair can never match.
            if (currentDate > 100) {
                cycleStartDateSeconds[i] = currentDate;
            }
        }

        int currentCycle = -1;
        // A date belongs to cycle i when start[i] <= date < start[i + 1], so the last cycle can
        // never match because it has no following start. With starts {1000, 3000, 5000}, date 3500
        // gives i = 1 and returns cycles 1 and 2, while date 6000 or 500 returns null.
        for (int i = 0; i < size - 1; i++) {
            if (date >= cycleStartDateSeconds[i] && date < cycleStartDateSeconds[i + 1]) {
                currentCycle = i;
                Logger.e("currentCycle num:" + cycleUnitAllDS[currentCycle].cycleNumber);
                break;
            }
        }

        if (currentCycle < 0) {
            return null;
        } else {
            // The result is always exactly two entries: the cycle holding the date, followed by
            // the next cycle.
            CycleUnitDS[] cycleUnitDS = new CycleUnitDS[2];
            cycleUnitDS[0] = cycleUnitAllDS[currentCycle];
            cycleUnitDS[1] = cycleUnitAllDS[currentCycle + 1];
            return cycleUnitDS;
        }
    }

    public void insertRecordBU(String id, String name, String value, int isDelete, int isSynced,
                               int syncType) {
        // The values are positional, so record_b_table must have exactly these six columns, in
        // this order.
        db.execSQL("REPLACE INTO record_b_table VALUES(?, ?, ?, ?, ?, ?)",
                new Object[]{id, name, value, isDelete, isSynced, syncType});
    }

    /**
     * This always returns a new empty list and does not read the database.
     */
    public synchronized List<DayUnitDSOutput> getALDayUnitDSOutputList(String userName) {
        return new ArrayList<DayUnitDSOutput>();
    }

    /**
     * keys and values are read as parallel lists. values must hold at least keys.size() entries,
     * or get throws. The extra int column is written only when columnName is not null.
     */
    public void updateUserPrefList(String account, ArrayList<String> keys,
                                   ArrayList<String> values, String columnName,
                                   int column_value) {
        ContentValues contentValues = new ContentValues();
        for (int i = 0; i < keys.size(); i++) {
            contentValues.put(keys.get(i), values.get(i));
        }
        if (columnName != null) {
            contentValues.put(columnName, column_value);
        }
        String selection = COLUMN_USER_NAME + " = ?";
        String[] selectionArgs = new String[]{account};
        db.update(TABLE_USER_PREFERENCE, contentValues, selection, selectionArgs);
    }

    public synchronized void insertUserPreference(final String account, final String pswd, String nickName) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_USER_NAME, account);
        values.put(COLUMN_USER_PSWD, pswd);
        values.put(COLUMN_NICK_NAME, nickName);
        // replace will delete a conflicting row and insert a new one, so any preference columns
        // not set here fall back to their defaults instead of being kept.
        db.replace(TABLE_USER_PREFERENCE, null, values);
    }

    public void updateUserPreference(String userName, String columnName, String value) {
        updateUserPreference(userName, columnName, value, null, 0);
    }

    public void updateUserPreference(String userName, String columnName, String value, String otherColumn, int
            otherColumnValue) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(columnName, value);
        if (otherColumn != null) {
            contentValues.put(otherColumn, otherColumnValue);
        }

        String selection = COLUMN_USER_NAME + " = ?";
        String[] selectionArgs = new String[]{userName};
        // Only this overload catches and logs update failures. The other updateUserPreference
        // forms let exceptions reach the caller.
        try {
            db.update(TABLE_USER_PREFERENCE, contentValues, selection, selectionArgs);
        } catch (Exception e) {
            Logger.e("出现异常:" + e.getMessage());
        }
    }

    public void updateUserPreference(String userName, ContentValues values) {
        String selection = COLUMN_USER_NAME + " = ?";
        String[] selectionArgs = new String[]{userName};
        db.update(TABLE_USER_PREFERENCE, values, selection, selectionArgs);
    }

    public void updateUserPreference(String userName, String columnName, int value) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(columnName, value);
        String selection = COLUMN_USER_NAME + " = ?";
        String[] selectionArgs = new String[]{userName};
        db.update(TABLE_USER_PREFERENCE, contentValues, selection, selectionArgs);
    }

    /**
     * Deleted tests are excluded and results are ordered newest first. Each date bound is added
     * only when it is non-empty, and its argument is appended in the same order as its
     * placeholder.
     */
    public List<HcgBloodTestListItemBean> getHcgBloodTestList(String userName, String startDate, String endDate) {
        List<HcgBloodTestListItemBean> list = new ArrayList<>();
        List<String> sqlArgs = new ArrayList<>();
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT * FROM ");
        sql.append("hcg_blood_test_table");
        sql.append(" WHERE ");
        sql.append("user_name");
        sql.append(" = ?");
        sqlArgs.add(String.valueOf(userName));
        sql.append(" ");
        sql.append(" AND ");
        sql.append("is_delete");
        sql.append(" = ");
        sql.append(0);// 0是未删除

        // startDate and endDate are compared as text against test_time, both inclusive.
        if (!TextUtils.isEmpty(startDate)) {
            sql.append(" AND ");
            sql.append("test_time");
            sql.append(" >= ?");
            sqlArgs.add(startDate);
            sql.append(" ");
        }

        if (!TextUtils.isEmpty(endDate)) {
            sql.append(" AND ");
            sql.append("test_time");
            sql.append(" <= ?");
            sqlArgs.add(endDate);
            sql.append(" ");
        }

        sql.append(" ORDER BY "); // 排序
        sql.append("test_time");
        sql.append(" DESC"); //倒序排序

        Cursor cursor = db.rawQuery(sql.toString(), sqlArgs.toArray(new String[0]));
        while (cursor.moveToNext()) {
            HcgBloodTestListItemBean bean = new HcgBloodTestListItemBean();

            bean.setIsSynced(cursor.getInt(cursor.getColumnIndex("is_synced")));
            bean.setDeleted(cursor.getInt(cursor.getColumnIndex("is_delete")));

            bean.setTestId(cursor.getString(cursor.getColumnIndex("test_id")));
            bean.setTestTime(cursor.getString(cursor.getColumnIndex("test_time")));
            bean.setMemo(cursor.getString(cursor.getColumnIndex("memo")));
            bean.setImagePath(cursor.getString(cursor.getColumnIndex("img_path")));

            bean.setHcgResult(cursor.getDouble(cursor.getColumnIndex("hcg_value")));
            bean.setHcgUnit(cursor.getString(cursor.getColumnIndex("hcg_unit")));

            bean.setE2Result(cursor.getDouble(cursor.getColumnIndex("e2_value")));
            bean.setE2Unit(cursor.getString(cursor.getColumnIndex("e2_unit")));

            bean.setpResult(cursor.getDouble(cursor.getColumnIndex("p_value")));
            bean.setpUnit(cursor.getString(cursor.getColumnIndex("p_unit")));

            list.add(bean);
        }
        cursor.close();

        return list;
    }

    /**
     * Deleted entries are excluded and results are ordered by check_time, newest first. Without a
     * dateTime, every entry for the user is returned.
     */
    public List<HormoneListItemBean> getHormoneList(String userName, String dateTime) {
        List<HormoneListItemBean> list = new ArrayList<>();

        StringBuilder sql = new StringBuilder();
        sql.append("SELECT * FROM ");
        sql.append("hormone_table");
        sql.append(" WHERE ");
        sql.append("user_name");
        sql.append(" = ?");
        sql.append(" ");
        sql.append(" AND ");
        sql.append("is_delete");
        sql.append(" = ");
        sql.append(0);// 0是未删除

        // dateTime is expanded to its whole day, from 00:00:00 to 23:59:59, before being turned
        // into the bounds for check_time.
        if (!TextUtils.isEmpty(dateTime)) {
            String startTime = dateTime + " 00:00:00";
            String endTime = dateTime + " 23:59:59";

            sql.append(" AND ");
            sql.append("check_time");
            sql.append(" >= ");
            sql.append("'");
            sql.append(DateUtils2.getStringToDate(startTime));
            sql.append("'");
            sql.append(" ");

            sql.append(" AND ");
            sql.append("check_time");
            sql.append(" <= ");
            sql.append("'");
            sql.append(DateUtils2.getStringToDate(endTime));
            sql.append("'");
            sql.append(" ");
        }
        sql.append(" ORDER BY "); // 排序
        sql.append("check_time");
        sql.append(" DESC"); //倒序排序

        Cursor cursor = db.rawQuery(sql.toString(), new String[]{String.valueOf(userName)});
        while (cursor.moveToNext()) {
            HormoneListItemBean bean = new HormoneListItemBean();

            bean.setIsSynced(cursor.getInt(cursor.getColumnIndex("is_synced")));
            bean.setDeleted(cursor.getInt(cursor.getColumnIndex("is_delete")));

            bean.setHormoneId(cursor.getString(cursor.getColumnIndex("hormone_id")));
            bean.setCreateTime(cursor.getLong(cursor.getColumnIndex("create_time")));
            bean.setUpdateTime(cursor.getLong(cursor.getColumnIndex("update_time")));
            bean.setCheckTime(cursor.getLong(cursor.getColumnIndex("check_time")));
            bean.setNote(cursor.getString(cursor.getColumnIndex("doctor_advices")));
            bean.setPicUrl(cursor.getString(cursor.getColumnIndex("img_path")));

            bean.setFshResult(cursor.getDouble(cursor.getColumnIndex("fsh")));
            bean.setFshUnit(cursor.getString(cursor.getColumnIndex("fsh_unit")));

            bean.setLhResult(cursor.getDouble(cursor.getColumnIndex("lh")));
            bean.setLhUnit(cursor.getString(cursor.getColumnIndex("lh_unit")));

            bean.setE2Result(cursor.getDouble(cursor.getColumnIndex("e2")));
            bean.setE2Unit(cursor.getString(cursor.getColumnIndex("e2_unit")));

            bean.setpResult(cursor.getDouble(cursor.getColumnIndex("p")));
            bean.setpUnit(cursor.getString(cursor.getColumnIndex("p_unit")));

            bean.settResult(cursor.getDouble(cursor.getColumnIndex("t")));
            bean.settUnit(cursor.getString(cursor.getColumnIndex("t_unit")));

            bean.setPrlResult(cursor.getDouble(cursor.getColumnIndex("prl")));
            bean.setPrlUnit(cursor.getString(cursor.getColumnIndex("prl_unit")));

            list.add(bean);
        }
        cursor.close();

        return list;
    }

}
