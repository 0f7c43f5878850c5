/*
 * Reads and writes rows of the record table through a DBHelper it owns. Each method opens the
 * database, runs one insert, query, delete or update, and closes the database before returning, so
 * no connection is held between calls. Rows are matched by localrecordid, recordStartTime, upload
 * state with userid, feelingId or cloudRecordId. The three list queries map the same seventeen
 * columns into Record objects by position. The create statement defined here is the one
 * DBHelper.onCreate executes.
 */
package com.obnovio.sdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obnovio.sdk.db.bean.Record;
import com.obnovio.sdk.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

public class RecordDao {
    /**
     * Every method below opens and closes the database through this helper; the field is public,
     * so callers can reach the same helper.
     */
    public DBHelper mMyDBHelper;

    /**
     * These names are shared by the create statement, the query projections and the ContentValues
     * keys. DBHelper.onUpgrade uses literal column names instead, so renaming a constant only
     * changes newly created databases.
     */
    public static final String Table_tbName = "record";
    public static final String LOCALRECORD_ID = "localrecordid";
    public static final String SERIAL_NUMBER = "serialNumber";
    public static final String UPLOAD_STATE_TAIYIN = "uploadStateTaiyin";
    public static final String UPLOAD_STATE_DATA = "uploadStateData";
    public static final String RECORD_START_TIME = "recordStartTime";
    public static final String GESTATIONAL_WEEKS = "gestationalWeeks";
    public static final String DURATION = "duration";
    public static final String RECORD_DATA = "recordData";
    public static final String SOUND_PATH = "soundPath";
    public static final String FEELING_ID = "feelingId";
    public static final String FEELING_STRING = "feelingString";
    public static final String PURPOSE_ID = "purposeId";
    public static final String PURPOSE_STRING = "purposeString";
    public static final String CLOUD_RECORD_ID = "cloudRecordId";
    public static final String ISINNERHOSPITAL = "isInnerHospital";
    public static final String LOCALRECORD_USERID = "userid";

    /**
     * Every column except _id and recordData is declared varchar(40), which gives text affinity.
     * Numbers put through ContentValues are therefore stored as text, which is why the readers
     * parse them back with Integer.valueOf and Long.valueOf.
     */
    public static final String typevarchar = " varchar(40)";
    /**
     * Appended after RECORD_DATA, this gives that column a declared type containing TEXT, so
     * SQLite assigns it text affinity.
     */
    public static final String typevarchar_text = " longContext text";

    /**
     * Executed by DBHelper.onCreate for new databases. It includes isInnerHospital and userid but
     * not the account column, which only onUpgrade adds.
     */
    public static String DB_USER_CREATE = "create table " + Table_tbName + "("
            + "_id integer primary key autoincrement," + LOCALRECORD_ID
            + typevarchar + "," + SERIAL_NUMBER + typevarchar + ","
            + UPLOAD_STATE_TAIYIN + typevarchar + "," + UPLOAD_STATE_DATA
            + typevarchar + "," + RECORD_START_TIME + typevarchar + ","
            + GESTATIONAL_WEEKS + typevarchar + "," + DURATION + typevarchar
            + "," + RECORD_DATA + typevarchar_text + "," + SOUND_PATH
            + typevarchar + "," + FEELING_ID + typevarchar + "," + FEELING_STRING
            + typevarchar + "," + PURPOSE_ID + typevarchar + "," + PURPOSE_STRING
            + typevarchar + "," + CLOUD_RECORD_ID + typevarchar + "," + ISINNERHOSPITAL
            + typevarchar + "," + LOCALRECORD_USERID + typevarchar + ")";

    /**
     * Constructing the helper does not open the database; the first getWritableDatabase or
     * getReadableDatabase call does.
     */
    public RecordDao(Context context) {
        mMyDBHelper = new DBHelper(context);
    }

    /**
     * The insert runs and the database closes as soon as this method is called, not when the
     * Observable is subscribed. The returned Observable only hands the already-known row id to
     * each subscriber. db.insert yields -1 when the insert fails, so callers must check for that
     * value.
     */
    public Observable<Long> addDate(final Context context, Record record) {
        SQLiteDatabase db = mMyDBHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(LOCALRECORD_ID, record.getLocalrecordid());
        cv.put(SERIAL_NUMBER, record.getSerialNumber());
        cv.put(UPLOAD_STATE_TAIYIN, record.getUploadStateTaiyin());
        cv.put(UPLOAD_STATE_DATA, record.getUploadStateData());
        cv.put(RECORD_START_TIME, record.getRecordStartTime());
        cv.put(GESTATIONAL_WEEKS, record.getGestationalWeeks());
        cv.put(DURATION, record.getDuration());
        cv.put(RECORD_DATA, record.getRecordData());
        cv.put(SOUND_PATH, record.getSoundPath());
        // Missing values get defaults: feelingId 0 is stored as 3 and a null feeling text as a
        // fixed default string. purposeId 0 is stored as 1, with its own default text. A record
        // with feelingId 5 keeps 5.
        cv.put(FEELING_ID, record.getFeelingId()==0?3:record.getFeelingId());
        cv.put(FEELING_STRING, record.getFeelingString()==null?"一般":record.getFeelingString());
        cv.put(PURPOSE_ID, record.getPurposeId()==0?1:record.getPurposeId());
        cv.put(PURPOSE_STRING, record.getPurposeString()==null?"日常监护":record.getPurposeString());
        cv.put(CLOUD_RECORD_ID, record.getCloudRecordId());
        cv.put(ISINNERHOSPITAL, record.getInside());
        cv.put(LOCALRECORD_USERID, record.getUserid());
        final long rowid = db.insert(Table_tbName, null, cv);
        LogUtils.e("rowid=" + String.valueOf(rowid));
        db.close();
        final Observable<Long> longObservable = Observable.create(new Observable.OnSubscribe<Long>() {
            @Override
            public void call(Subscriber<? super Long> subscriber) {
                try {
                    // Only onNext is sent. An exception thrown from the subscriber's onNext is
                    // logged rather than passed to onError.
                    subscriber.onNext(rowid);
                } catch (Exception e) {
                    LogUtils.e("Error reading from the database" + e.getMessage());
                }
            }
        });
        return longObservable;
    }

    /**
     * Returns every row whose localrecordid equals recordId, or an empty list when none match. The
     * cursor and database are closed in finally even if parsing throws.
     */
    public List<Record> alrerRecord(String recordId) {
        // The projection order fixes the cursor indexes read below. Index 0 is _id and is never
        // read; indexes 1 to 16 run from localrecordid to userid, so index 14 is cloudRecordId.
        String[] columns = new String[]{"_id", LOCALRECORD_ID, SERIAL_NUMBER, UPLOAD_STATE_TAIYIN, UPLOAD_STATE_DATA, RECORD_START_TIME,
                GESTATIONAL_WEEKS, DURATION, RECORD_DATA, SOUND_PATH, FEELING_ID, FEELING_STRING, PURPOSE_ID, PURPOSE_STRING,
                CLOUD_RECORD_ID, ISINNERHOSPITAL, LOCALRECORD_USERID};
        List<Record> list = new ArrayList<>();
        SQLiteDatabase db = mMyDBHelper.getReadableDatabase();
        //2.用Cursor获取数据
        Cursor cursor = db.query(Table_tbName,
                columns, LOCALRECORD_ID + "=?",
                new String[]{recordId},
                null, null, null);
        try {
        //3.转换成集合
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                Record record = new Record();
                //将各个字段获取出来
                record.setLocalrecordid(cursor.getString(1));
                record.setSerialNumber(cursor.getString(2));
                // Numeric fields are parsed from their stored text. A null or non-numeric value in
                // uploadStateTaiyin, uploadStateData, duration, feelingId, purposeId or
                // cloudRecordId makes the whole query throw NumberFormatException instead of
                // returning.
                record.setUploadStateTaiyin(Integer.valueOf(cursor.getString(3)));
                record.setUploadStateData(Integer.valueOf(cursor.getString(4)));
                record.setRecordStartTime(cursor.getString(5));
                record.setGestationalWeeks(cursor.getString(6));
                record.setDuration(Integer.valueOf(cursor.getString(7)));
                record.setRecordData(cursor.getString(8));
                record.setSoundPath(cursor.getString(9));
                record.setFeelingId(Integer.valueOf(cursor.getString(10)));
                record.setFeelingString(cursor.getString(11));
                record.setPurposeId(Integer.valueOf(cursor.getString(12) ));
                record.setPurposeString(cursor.getString(13));
                record.setCloudRecordId(Long.valueOf(cursor.getString(14)));
                record.setInside(cursor.getString(15));
                record.setUserid(cursor.getString(16));
                list.add(record);
            }
        }
        } finally {
            cursor.close();
            db.close();
        }
        return list;
    }

    /**
     * Uses the same mapping as alrerRecord but matches the exact recordStartTime text. The columns
     * array must stay in step with the index reads below.
     */
    public List<Record> alrerRecordStartTime(String recordStartTime) {
        String[] columns = new String[]{"_id", LOCALRECORD_ID, SERIAL_NUMBER, UPLOAD_STATE_TAIYIN, UPLOAD_STATE_DATA, RECORD_START_TIME,
                GESTATIONAL_WEEKS,  DURATION, RECORD_DATA, SOUND_PATH, FEELING_ID, FEELING_STRING, PURPOSE_ID, PURPOSE_STRING,
                CLOUD_RECORD_ID, ISINNERHOSPITAL, LOCALRECORD_USERID};
        List<Record> list = new ArrayList<>();
        SQLiteDatabase db = mMyDBHelper.getReadableDatabase();
        //2.用Cursor获取数据
        Cursor cursor = db.query(Table_tbName,
                columns, RECORD_START_TIME + "=?",
                new String[]{recordStartTime},
                null, null, null);
        try {
        //3.转换成集合
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                Record record = new Record();
                //将各个字段获取出来
                record.setLocalrecordid(cursor.getString(1));
                record.setSerialNumber(cursor.getString(2));
                record.setUploadStateTaiyin(Integer.valueOf(cursor.getString(3)));
                record.setUploadStateData(Integer.valueOf(cursor.getString(4)));
                record.setRecordStartTime(cursor.getString(5));
                record.setGestationalWeeks(cursor.getString(6));
                record.setDuration(Integer.valueOf(cursor.getString(7)));
                record.setRecordData(cursor.getString(8));
                record.setSoundPath(cursor.getString(9));
                record.setFeelingId(Integer.valueOf(cursor.getString(10)));
                record.setFeelingString(cursor.getString(11));
                record.setPurposeId(Integer.valueOf(cursor.getString(12) ));
                record.setPurposeString(cursor.getString(13));
                record.setCloudRecordId(Long.valueOf(cursor.getString(14)));
                record.setInside(cursor.getString(15));
                record.setUserid(cursor.getString(16));
                list.add(record);
            }
        }
        } finally {
            cursor.close();
            db.close();
        }
        return list;
    }

    /**
     * 查询未上传数据
     */
    public List<Record> alterNoUpload(String uploadType, String userid) {
        // Both conditions must hold: uploadStateData equals uploadType and userid equals the given
        // id. Rows whose userid is null, such as rows written before that column existed, never
        // match '=?'.
        String[] columns = new String[]{"_id", LOCALRECORD_ID, SERIAL_NUMBER, UPLOAD_STATE_TAIYIN, UPLOAD_STATE_DATA, RECORD_START_TIME, GESTATIONAL_WEEKS,
                DURATION, RECORD_DATA, SOUND_PATH, FEELING_ID, FEELING_STRING, PURPOSE_ID, PURPOSE_STRING,CLOUD_RECORD_ID, ISINNERHOSPITAL, LOCALRECORD_USERID};
        List<Record> list = new ArrayList<>();
        SQLiteDatabase db = mMyDBHelper.getReadableDatabase();
        //2.用Cursor获取数据
        Cursor cursor = db.query(Table_tbName,
                columns, UPLOAD_STATE_DATA + "=? and " + LOCALRECORD_USERID + "=?",
                new String[]{uploadType,userid},
                null, null, null);
        try {
        //3.转换成集合
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                Record record = new Record();
                //将各个字段获取出来
                record.setLocalrecordid(cursor.getString(1));
                record.setSerialNumber(cursor.getString(2));
                record.setUploadStateTaiyin(Integer.valueOf(cursor.getString(3)));
                record.setUploadStateData(Integer.valueOf(cursor.getString(4)));
                record.setRecordStartTime(cursor.getString(5));
                record.setGestationalWeeks(cursor.getString(6));
                record.setDuration(Integer.valueOf(cursor.getString(7)));
                record.setRecordData(cursor.getString(8));
                record.setSoundPath(cursor.getString(9));
                record.setFeelingId(Integer.valueOf(cursor.getString(10)));
                record.setFeelingString(cursor.getString(11));
                record.setPurposeId(Integer.valueOf(cursor.getString(12) ));
                record.setPurposeString(cursor.getString(13));
                record.setCloudRecordId(Long.valueOf(cursor.getString(14)));
                record.setInside(cursor.getString(15));
                record.setUserid(cursor.getString(16));
                list.add(record);
            }
        }
        } finally {
            cursor.close();
            db.close();
        }
        return list;
    }

    /**
     * 删除记录
     */
    public int deleteDate(String messageId) {
        // Deletes every row whose localrecordid equals messageId and returns the number removed,
        // which is 0 when none match.
        SQLiteDatabase db = mMyDBHelper.getWritableDatabase();
        // 删除条件
        String whereClause = LOCALRECORD_ID + "=?";
        // 删除条件参数
        String[] whereArgs = new String[]{messageId};
        // 执行删除
        int result = db.delete(Table_tbName, whereClause, whereArgs);
        db.close();
        return result;
    }

    /**
     * Returns the feelingString of the first row with that feelingId, or null when no row matches.
     * With several matches, which row comes first depends on SQLite's unspecified row order.
     */
    public String queryDate(String feeling_id) {
        String feeling_string = null;
        String[] columns = new String[]{FEELING_STRING};
        SQLiteDatabase db = mMyDBHelper.getReadableDatabase();
        Cursor cursor = db.query(Table_tbName, columns, FEELING_ID + "=?", new String[]{feeling_id}, null, null, null);

        if (cursor.moveToNext()) {
            feeling_string = cursor.getString(0);
        }
        cursor.close();
        db.close();
        return feeling_string;
    }

    /**
     * 根据云端记录ID获取音频路径
     */
    public String queryLocalSound(String cloud_id) {
        // Returns the soundPath of the first row whose cloudRecordId equals cloud_id, or null when
        // none matches; querySound runs the identical query.
        String sound = null;
        String[] columns = new String[]{SOUND_PATH};
        SQLiteDatabase db = mMyDBHelper.getReadableDatabase();
        Cursor cursor = db.query(Table_tbName, columns, CLOUD_RECORD_ID + "=?", new String[]{cloud_id}, null, null, null);
        if (cursor.moveToNext()) {
            sound = cursor.getString(0);
        }
        cursor.close();
        db.close();
        return sound;
    }

    /**
     * 根据云端记录ID获取音频路径
     */
    public String querySound(String cloud_id) {
        String sound = null;
        String[] columns = new String[]{SOUND_PATH};
        SQLiteDatabase db = mMyDBHelper.getReadableDatabase();
        Cursor cursor = db.query(Table_tbName, columns, CLOUD_RECORD_ID + "=?", new String[]{cloud_id}, null, null, null);
        if (cursor.moveToNext()) {
            sound = cursor.getString(0);
        }
        cursor.close();
        db.close();
        return sound;
    }

    /**
     * Overwrites all four feeling and purpose fields on rows with the given localrecordid and
     * returns the number of rows changed. None of the defaults that addDate applies are used here,
     * so zero or null are written as given.
     */
    public int updateData(String localrecordid,
                          int feelingId, String FeelingString, int purposeId, String purposeString) {
        SQLiteDatabase db = mMyDBHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(FEELING_ID, feelingId);
        cv.put(FEELING_STRING, FeelingString);
        cv.put(PURPOSE_ID, purposeId);
        cv.put(PURPOSE_STRING, purposeString);
        String whereClause = LOCALRECORD_ID + "=?";
        // 修改条件参数
        String[] whereArgs = {localrecordid};
        int result = db.update(Table_tbName, cv, whereClause, whereArgs);
        db.close();
        return result;
    }

    /**
     * Sets upload state, sound path and cloud id together on the row with that localrecordid.
     * After this call, querySound and updateStatusTaiyin can find the row by its cloud id.
     */
    public int updateStatusData(String localrecordid,
                                String uploadState, String soundPath, String cloudRecordId) {
        SQLiteDatabase db = mMyDBHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(UPLOAD_STATE_DATA, uploadState);
        cv.put(SOUND_PATH, soundPath);
        cv.put(CLOUD_RECORD_ID, cloudRecordId);
        String whereClause = LOCALRECORD_ID + "=?";
        // 修改条件参数
        String[] whereArgs = {localrecordid};
        int result = db.update(Table_tbName, cv, whereClause, whereArgs);
        db.close();
        return result;
    }

    /**
     * Unlike the other updates, this one is keyed by cloudRecordId, so it only reaches rows that
     * addDate or updateStatusData gave that id. It returns the number of rows changed, which is 0
     * when the id is unknown.
     */
    public int updateStatusTaiyin(String cloudRecordId,
                                  String uploadState) {
        SQLiteDatabase db = mMyDBHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(UPLOAD_STATE_TAIYIN, uploadState);
        String whereClause = CLOUD_RECORD_ID + "=?";
        // 修改条件参数
        String[] whereArgs = {cloudRecordId};
        int result = db.update(Table_tbName, cv, whereClause, whereArgs);
        db.close();
        return result;
    }
}
