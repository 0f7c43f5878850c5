/*
 * Maps the sperm report table to and from report objects. String constants name each column, the
 * sqlV methods return the CREATE statements for successive schemas, and the DAO methods read rows
 * into HcgReport and write SpermResp.SpermReport or HcgReport values back. Every query and write
 * goes through the one SQLiteDatabase held in the database field, which a constructor sets once.
 * Rows are keyed by user name plus report id, so writes use replace and overwrite the stored row
 * for that pair. Reads filter by the user name passed in, while writes always take the user name
 * from AppSessionState.
 */
package com.jalnolor.shecare.common.db.table;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.jalnolor.shecare.http.model.SpermResp;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.server.DbProvider;

import hardware.HcgReport;

import java.util.ArrayList;
import java.util.List;

public class SpermTableDao {

    /**
     * Used by every query and write below and never reassigned after construction; no method here
     * opens or closes it, so whoever supplied it controls its lifetime.
     */
    private SQLiteDatabase database;

    public SpermTableDao(Context context) {
        // Looks the database up once through DbProvider.getInstance(context) and its DB manager;
        // the reference is stored, so later changes inside the provider do not reach this object.
        database = DbProvider.getInstance(context).getDBManager().getSQLiteDatabase();
    }

    public SpermTableDao(SQLiteDatabase database) {
        // Uses the given database with no lookup; a null here only fails later, when a method runs
        // its first statement.
        this.database = database;
    }

    public static final String TABLE_NAME = "sperm_table";               // 精子表table

    public static final String USER_NAME = "user_name";                 // 用户名

    public static final String IS_SYNCED = "is_synced";                 // 是否同步过服务器

    public static final String IS_DELETE = "is_delete";                 // 删除标识

    /**
     * Together with user_name this forms the UNIQUE key in every schema below; that key is what
     * makes replace overwrite an existing row instead of adding a second one.
     */
    public static final String REPORT_ID = "report_id";                 // 报告Id

    /**
     * Value 3 is treated specially by the readers: getInfos with flag -1 leaves rows with flag 3
     * out.
     */
    public static final String FLAG = "flag";                           // Flag标识
    public static final String MEMO = "memo";                           // 备注
    public static final String IMAGE_URL = "imageUrl";                  // 精子照片地址url
    public static final String CHECK_TIME = "check_time";               // 测试时间
    public static final String ABSTINENCE_DAYS = "abstinenceDays";      // 禁欲天数
    public static final String SPERM_QUS = "spermQus";                  // 精子量
    public static final String PH = "ph";                               // PH
    public static final String SPERM_APPEAR = "spermAppear";            // 精子外观
    public static final String YEHUA_TIME = "yehuaTime";                // 液化时间
    public static final String PR = "pr";
    public static final String NP = "np";
    public static final String PR_NP = "prNp";
    public static final String NORMAL_SPERM = "normalSperm";            // 正常精子数
    public static final String STRIP_RESULT = "stripResult";
    public static final String SPERM_CONCENTRATION = "spermConcentration"; // 精子浓度
    /**
     * Added in sqlV68; the string is the column name on disk, so existing databases depend on it
     * staying exactly as written.
     */
    public static final String REPORT_ANALYSIS_RESULT = "reportAnalyisisResult";// 判读结论
    /**
     * Added in sqlV68 together with MANUAL_RATIO, both with DEFAULT -1, and both read back with
     * getDouble.
     */
    public static final String RATIO = "ratio";
    public static final String MANUAL_RATIO = "manualRatio";
    /**
     * VIDEO_URL, RESULT_URL and DOCTOR_ANALYSIS_TIME first appear in sqlV71.
     */
    public static final String VIDEO_URL = "videoUrl";                  // 云端原始视频
    public static final String RESULT_URL = "resultUrl";                // 云端分析后视频
    public static final String DOCTOR_ANALYSIS_TIME = "doctorAnalysisTime";//医生分析报告的时间

    /**
     * Prefix shared by the three schema builders; IF NOT EXISTS makes each statement do nothing
     * when sperm_table already exists, so running a newer builder on an older table adds no
     * columns.
     */
    private static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS ";

    /**
     * 升级到66的建表语句
     */
    public static final String sqlV66() {
        // Base schema, in which only user_name and report_id are NOT NULL. UNIQUE(user_name,
        // report_id) keeps at most one row per user and report id. It lacks the columns added in
        // sqlV68 and sqlV71, which the readers below also fetch.
        return CREATE_TABLE
                + TABLE_NAME
                + "("
                + USER_NAME
                + " TEXT NOT NULL, "
                + IS_DELETE
                + " INTEGER,"
                + IS_SYNCED
                + " INTEGER,"
                + REPORT_ID
                + " TEXT NOT NULL, "
                + FLAG
                + " INTEGER,"
                + MEMO
                + " TEXT,"
                + IMAGE_URL
                + " TEXT,"
                + CHECK_TIME
                + " TEXT,"
                + ABSTINENCE_DAYS
                + " INTEGER,"
                + SPERM_QUS
                + " TEXT,"
                + PH
                + " TEXT,"
                + SPERM_APPEAR
                + " INTEGER,"
                + YEHUA_TIME
                + " TEXT,"
                + PR
                + " TEXT,"
                + NP
                + " TEXT,"
                + PR_NP
                + " TEXT,"
                + NORMAL_SPERM
                + " TEXT,"
                + STRIP_RESULT
                + " INTEGER,"
                + SPERM_CONCENTRATION
                + " TEXT,"
                + "UNIQUE("
                + USER_NAME
                + ","
                + REPORT_ID
                + ")"
                + ")";
    }

    /**
     * 升级到68的建表语句
     */
    public static final String sqlV68() {
        // Same as sqlV66 plus the analysis result text and two DOUBLE ratio columns; DOUBLE gets
        // REAL affinity in SQLite, and a row inserted without a ratio reads back as -1.0.
        String sbSqlV68 = CREATE_TABLE
                + TABLE_NAME
                + "("
                + USER_NAME
                + " TEXT NOT NULL, "
                + IS_DELETE
                + " INTEGER,"
                + IS_SYNCED
                + " INTEGER,"
                + REPORT_ID
                + " TEXT NOT NULL, "
                + FLAG
                + " INTEGER,"
                + MEMO
                + " TEXT,"
                + IMAGE_URL
                + " TEXT,"
                + CHECK_TIME
                + " TEXT,"
                + ABSTINENCE_DAYS
                + " INTEGER,"
                + SPERM_QUS
                + " TEXT,"
                + PH
                + " TEXT,"
                + SPERM_APPEAR
                + " INTEGER,"
                + YEHUA_TIME
                + " TEXT,"
                + PR
                + " TEXT,"
                + NP
                + " TEXT,"
                + PR_NP
                + " TEXT,"
                + NORMAL_SPERM
                + " TEXT,"
                + STRIP_RESULT
                + " INTEGER,"
                + SPERM_CONCENTRATION
                + " TEXT,"
                + REPORT_ANALYSIS_RESULT
                + " TEXT,"
                + RATIO
                + " DOUBLE  DEFAULT -1,"
                + MANUAL_RATIO
                + " DOUBLE  DEFAULT -1,"
                + "UNIQUE("
                + USER_NAME
                + ","
                + REPORT_ID
                + ")"
                + ")";
        return sbSqlV68;
    }

    /**
     * 升级到71的建表语句
     */
    public static final String sqlV71() {
        // The only one of the three schemas that has every column the DAO methods read and write.
        // It adds the two video URL columns and the doctor analysis time, whose LONG type gets
        // NUMERIC affinity in SQLite and defaults to 0.
        return CREATE_TABLE
                + TABLE_NAME
                + "("
                + USER_NAME
                + " TEXT NOT NULL, "          // 用户名
                + IS_DELETE
                + " INTEGER,"                 // 删除标识
                + IS_SYNCED
                + " INTEGER,"                  // 是否同步
                + REPORT_ID
                + " TEXT NOT NULL, "          // 报告Id
                + FLAG
                + " INTEGER,"                 // Flag标识
                + MEMO
                + " TEXT,"                 // 备注
                + IMAGE_URL
                + " TEXT,"                 // 精子照片地址url
                + CHECK_TIME
                + " TEXT,"                 // 测试时间
                + ABSTINENCE_DAYS
                + " INTEGER,"              // 禁欲天数
                + SPERM_QUS
                + " TEXT,"                 // 精子量
                + PH
                + " TEXT,"                 // PH
                + SPERM_APPEAR
                + " INTEGER,"              // 精子外观
                + YEHUA_TIME
                + " TEXT,"                 // 液化时间
                + PR
                + " TEXT,"
                + NP
                + " TEXT,"
                + PR_NP
                + " TEXT,"
                + NORMAL_SPERM
                + " TEXT,"                 // 正常精子数
                + STRIP_RESULT
                + " INTEGER,"
                + SPERM_CONCENTRATION
                + " TEXT,"                 // 精子浓度
                + REPORT_ANALYSIS_RESULT
                + " TEXT,"                 // 判读结论
                + RATIO
                + " DOUBLE  DEFAULT -1,"
                + MANUAL_RATIO
                + " DOUBLE  DEFAULT -1,"
                + VIDEO_URL
                + " TEXT,"                 // 云端原始视频
                + RESULT_URL
                + " TEXT,"                 // 云端分析后视频
                + DOCTOR_ANALYSIS_TIME
                + " LONG DEFAULT 0,"       // 医生分析报告的时间
                + "UNIQUE("
                + USER_NAME
                + ","
                + REPORT_ID
                + ")"
                + ")";
    }

    /**
     * 获取全部未被删除的精子
     */
    public List<HcgReport> getInfos(String userName) {
        // Delegates with no date, which the next overload turns into flag -1: the result holds
        // every non-deleted row of the user whose flag is not 3, across all days and report ids.
        return getInfos(userName, null);
    }

    /**
     * 按照checkTime查询信息, 不包含flag为3的记录
     */
    public List<HcgReport> getInfos(String userName, String checkTime) {
        // Passes no report id and flag -1, so rows with flag 3 are dropped.
        return getInfos(userName, null, checkTime, -1);
    }

    /**
     * 按照checkTime查询信息
     *
     * @param flag      -1 代表查询flag不为3的记录
     */
    public List<HcgReport> getInfos(String userName, String checkTime, int flag) {
        // Any flag other than -1 becomes an exact match; for example, flag 3 returns only the rows
        // that the other overloads drop.
        return getInfos(userName, null, checkTime, flag);
    }

    /**
     * 查询userName对应的当天指定reportId的checkTime精子信息
     */
    public List<HcgReport> getInfos(String userName, String reportId, String checkTime, int flag) {
        // Builds the WHERE clause piece by piece and adds the ? values to args in the same order
        // as the placeholders. With every filter set, the SQL is SELECT * FROM sperm_table WHERE
        // user_name = ? AND is_delete = 0 AND flag != 3 AND report_id = ? AND check_time >= ? AND
        // check_time <= ? ORDER BY check_time ASC, with args userName, reportId, start and end.
        List<HcgReport> reportInfoList = new ArrayList<HcgReport>();
        StringBuilder sbSQL = new StringBuilder();
        List<String> args = new ArrayList<String>();

        sbSQL.append("SELECT * FROM ");
        sbSQL.append(TABLE_NAME);
        sbSQL.append(" WHERE user_name = ?");
        // String.valueOf turns a null userName into the text "null", so the query still runs and
        // matches only rows stored under that text instead of throwing.
        args.add(String.valueOf(userName));

        sbSQL.append(" AND ");
        sbSQL.append(IS_DELETE);
        sbSQL.append(" = ");
        // Only rows with is_delete exactly 0 pass; a NULL in that column fails the test too. The
        // constant is written into the SQL text rather than bound.
        sbSQL.append(0);

        // -1 selects the default filter flag != 3. Under SQL rules a NULL flag fails both != 3 and
        // = flag, so such rows never come back. The int is appended into the SQL text rather than
        // bound.
        if (flag == -1) {
            sbSQL.append(" AND ");
            sbSQL.append(FLAG);
            sbSQL.append(" != ");
            sbSQL.append(3);
        } else {
            sbSQL.append(" AND ");
            sbSQL.append(FLAG);
            sbSQL.append(" = ");
            sbSQL.append(flag);
        }

        // Skipped for a null or empty reportId, so the overloads with three or fewer arguments
        // never narrow by report.
        if (!TextUtils.isEmpty(reportId)) {
            sbSQL.append(" AND ");
            sbSQL.append(REPORT_ID);
            sbSQL.append(" = ?");
            args.add(reportId);
        }

        // A day string D becomes the closed range "D 00:00:00" to "D 23:59:59". check_time is
        // TEXT, so this is a string comparison; it selects that day only when stored values start
        // with the same date text followed by a space and an HH:mm:ss time.
        if (!TextUtils.isEmpty(checkTime)) {
            String startTime = checkTime + " 00:00:00";
            String endTime = checkTime + " 23:59:59";
            sbSQL.append(" AND ");
            sbSQL.append(CHECK_TIME);
            sbSQL.append(" >= ?");
            args.add(startTime);

            sbSQL.append(" AND ");
            sbSQL.append(CHECK_TIME);
            sbSQL.append(" <= ?");
            args.add(endTime);
        }

        // Oldest first; getUnSyncInfoList sorts the other way.
        sbSQL.append(" ORDER BY ");
        sbSQL.append(CHECK_TIME);
        sbSQL.append(" ASC");

        // Each row becomes a new HcgReport, and every column of the sqlV71 schema is looked up by
        // name.
        Cursor cursor = database.rawQuery(sbSQL.toString(), args.toArray(new String[0]));
        while (cursor.moveToNext()) {
            HcgReport reportInfo = new HcgReport();
            reportInfo.setIsSynced(cursor.getInt(cursor.getColumnIndex(IS_SYNCED)));
            reportInfo.setDeleted(cursor.getInt(cursor.getColumnIndex(IS_DELETE)));
            reportInfo.setReportId(cursor.getString(cursor.getColumnIndex(REPORT_ID)));
            reportInfo.setFlag(cursor.getInt(cursor.getColumnIndex(FLAG)));
            reportInfo.setMemo(cursor.getString(cursor.getColumnIndex(MEMO)));
            reportInfo.setImgUrl(cursor.getString(cursor.getColumnIndex(IMAGE_URL)));
            reportInfo.setCheckTime(cursor.getString(cursor.getColumnIndex(CHECK_TIME)));
            reportInfo.setAbstinenceDays(cursor.getInt(cursor.getColumnIndex(ABSTINENCE_DAYS)));
            reportInfo.setSpermQus(cursor.getString(cursor.getColumnIndex(SPERM_QUS)));
            reportInfo.setPh(cursor.getString(cursor.getColumnIndex(PH)));
            reportInfo.setSpermAppear(cursor.getInt(cursor.getColumnIndex(SPERM_APPEAR)));
            reportInfo.setYehuaTime(cursor.getString(cursor.getColumnIndex(YEHUA_TIME)));
            reportInfo.setPr(cursor.getString(cursor.getColumnIndex(PR)));
            reportInfo.setNp(cursor.getString(cursor.getColumnIndex(NP)));
            reportInfo.setPrNp(cursor.getString(cursor.getColumnIndex(PR_NP)));
            reportInfo.setNormalSperm(cursor.getString(cursor.getColumnIndex(NORMAL_SPERM)));
            reportInfo.setStripResult(cursor.getInt(cursor.getColumnIndex(STRIP_RESULT)));
            reportInfo.setSpermConcentration(cursor.getString(cursor.getColumnIndex(SPERM_CONCENTRATION)));
            reportInfo.setReportAnalyisisResult(cursor.getString(cursor.getColumnIndex(REPORT_ANALYSIS_RESULT)));
            reportInfo.setRatioAl(cursor.getDouble(cursor.getColumnIndex(RATIO)));
            reportInfo.setRatioManual(cursor.getDouble(cursor.getColumnIndex(MANUAL_RATIO)));

            reportInfo.setVideoUrl(cursor.getString(cursor.getColumnIndex(VIDEO_URL)));
            reportInfo.setResultUrl(cursor.getString(cursor.getColumnIndex(RESULT_URL)));
            reportInfo.setDoctorAnalysisTime(cursor.getLong(cursor.getColumnIndex(DOCTOR_ANALYSIS_TIME)));

            reportInfoList.add(reportInfo);
        }

        // Closed after the loop. The returned list holds plain objects that do not depend on the
        // cursor, and it is empty, never null, when no row matches.
        cursor.close();

        return reportInfoList;
    }


    /**
     * 查询userName对应的未同步的精子信息
     */
    public List<HcgReport> getUnSyncInfoList(String userName) {
        List<HcgReport> reportInfoList = new ArrayList<HcgReport>();
        // Unlike getInfos, there is no is_delete or flag filter: unsynced rows come back even when
        // marked deleted or flagged 3, newest check_time first.
        String sql = "SELECT * FROM " + TABLE_NAME + " WHERE " + USER_NAME + " = ?" + " AND is_synced = 0" + " ORDER BY " + CHECK_TIME + " DESC";
        // A null userName is again turned into the text "null".
        String[] args = new String[]{String.valueOf(userName)};
        Cursor cursor = database.rawQuery(sql, args);

        while (cursor.moveToNext()) {
            // Same column-to-field mapping as getInfos; a change to one mapping should be mirrored
            // in the other.
            HcgReport reportInfo = new HcgReport();
            reportInfo.setIsSynced(cursor.getInt(cursor.getColumnIndex(IS_SYNCED)));
            reportInfo.setDeleted(cursor.getInt(cursor.getColumnIndex(IS_DELETE)));
            reportInfo.setReportId(cursor.getString(cursor.getColumnIndex(REPORT_ID)));
            reportInfo.setFlag(cursor.getInt(cursor.getColumnIndex(FLAG)));
            reportInfo.setMemo(cursor.getString(cursor.getColumnIndex(MEMO)));
            reportInfo.setImgUrl(cursor.getString(cursor.getColumnIndex(IMAGE_URL)));
            reportInfo.setCheckTime(cursor.getString(cursor.getColumnIndex(CHECK_TIME)));
            reportInfo.setAbstinenceDays(cursor.getInt(cursor.getColumnIndex(ABSTINENCE_DAYS)));
            reportInfo.setSpermQus(cursor.getString(cursor.getColumnIndex(SPERM_QUS)));
            reportInfo.setPh(cursor.getString(cursor.getColumnIndex(PH)));
            reportInfo.setSpermAppear(cursor.getInt(cursor.getColumnIndex(SPERM_APPEAR)));
            reportInfo.setYehuaTime(cursor.getString(cursor.getColumnIndex(YEHUA_TIME)));
            reportInfo.setPr(cursor.getString(cursor.getColumnIndex(PR)));
            reportInfo.setNp(cursor.getString(cursor.getColumnIndex(NP)));
            reportInfo.setPrNp(cursor.getString(cursor.getColumnIndex(PR_NP)));
            reportInfo.setNormalSperm(cursor.getString(cursor.getColumnIndex(NORMAL_SPERM)));
            reportInfo.setStripResult(cursor.getInt(cursor.getColumnIndex(STRIP_RESULT)));
            reportInfo.setSpermConcentration(cursor.getString(cursor.getColumnIndex(SPERM_CONCENTRATION)));
            reportInfo.setReportAnalyisisResult(cursor.getString(cursor.getColumnIndex(REPORT_ANALYSIS_RESULT)));
            reportInfo.setRatioAl(cursor.getDouble(cursor.getColumnIndex(RATIO)));
            reportInfo.setRatioManual(cursor.getDouble(cursor.getColumnIndex(MANUAL_RATIO)));

            reportInfo.setVideoUrl(cursor.getString(cursor.getColumnIndex(VIDEO_URL)));
            reportInfo.setResultUrl(cursor.getString(cursor.getColumnIndex(RESULT_URL)));
            reportInfo.setDoctorAnalysisTime(cursor.getLong(cursor.getColumnIndex(DOCTOR_ANALYSIS_TIME)));
            reportInfoList.add(reportInfo);
        }

        cursor.close();

        return reportInfoList;
    }


    /**
     * 插入精子信息
     */
    public void insertRecord(List<SpermResp.SpermReport> spermList) {
        // A null list is ignored; an empty list still opens and commits an empty transaction.
        if (spermList != null) {
            try {
                // One transaction covers the whole list: any exception thrown before
                // setTransactionSuccessful makes endTransaction roll back every row of this call.
                database.beginTransaction();
                for (int i = 0; i < spermList.size(); i++) {
                    SpermResp.SpermReport spermReport = spermList.get(i);
                    ContentValues contentValues = new ContentValues();
                    // The owner comes from the session user name, not from the report, so every
                    // row is stored under that name whatever the list contains.
                    contentValues.put(SpermTableDao.USER_NAME, AppSessionState.getInstance().getUserName());
                    contentValues.put(SpermTableDao.IS_SYNCED, spermReport.getIsSynced());
                    contentValues.put(SpermTableDao.IS_DELETE, spermReport.getDeleted());
                    contentValues.put(SpermTableDao.REPORT_ID, spermReport.getReportId());
                    contentValues.put(SpermTableDao.FLAG, spermReport.getFlag());
                    contentValues.put(SpermTableDao.MEMO, spermReport.getMemo());
                    contentValues.put(SpermTableDao.IMAGE_URL, spermReport.getImgUrl());
                    contentValues.put(SpermTableDao.CHECK_TIME, spermReport.getCheckTime());
                    contentValues.put(SpermTableDao.ABSTINENCE_DAYS, spermReport.getAbstinenceDays());
                    contentValues.put(SpermTableDao.SPERM_QUS, spermReport.getSpermQus());
                    contentValues.put(SpermTableDao.PH, spermReport.getPh());
                    contentValues.put(SpermTableDao.SPERM_APPEAR, spermReport.getSpermAppear());
                    contentValues.put(SpermTableDao.YEHUA_TIME, spermReport.getYehuaTime());
                    contentValues.put(SpermTableDao.PR, spermReport.getPr());
                    contentValues.put(SpermTableDao.NP, spermReport.getNp());
                    contentValues.put(SpermTableDao.PR_NP, spermReport.getPrNp());
                    contentValues.put(SpermTableDao.NORMAL_SPERM, spermReport.getNormalSperm());
                    contentValues.put(SpermTableDao.STRIP_RESULT, spermReport.getStripResult());
                    contentValues.put(SpermTableDao.SPERM_CONCENTRATION, spermReport.getSpermConcentration());
                    contentValues.put(SpermTableDao.REPORT_ANALYSIS_RESULT, spermReport.getReportAnalyisisResult());
                    contentValues.put(SpermTableDao.RATIO, spermReport.getRatioAl());
                    contentValues.put(SpermTableDao.MANUAL_RATIO, spermReport.getRatioManual());
                    contentValues.put(SpermTableDao.VIDEO_URL, spermReport.getVideoUrl());
                    contentValues.put(SpermTableDao.RESULT_URL, spermReport.getResultUrl());
                    contentValues.put(SpermTableDao.DOCTOR_ANALYSIS_TIME, spermReport.getDoctorAnalysisTime());
                    // replace performs INSERT OR REPLACE. For example, a second report with id R
                    // for the same user leaves one row holding the newer values.
                    // SQLiteDatabase.replace reports a failed row by returning -1 instead of
                    // throwing, so that row is skipped and the rest still commit.
                    database.replace(TABLE_NAME, null, contentValues);
                }
                database.setTransactionSuccessful();
            } catch (Exception e) {
                // The error is only logged; the caller gets no signal, and endTransaction in
                // finally undoes the batch.
                Logger.i("db Transaction Exception! e = " + e.getMessage());
            } finally {
                database.endTransaction();
            }
        }
    }



    /**
     * 更新精子信息
     */
    public void updateInfo(HcgReport spermReport) {
        // A null report is ignored.
        if (spermReport != null) {
            try {
                database.beginTransaction();

                ContentValues contentValues = new ContentValues();
                // As in insertRecord, the user name comes from the session rather than from the
                // report.
                contentValues.put(SpermTableDao.USER_NAME, AppSessionState.getInstance().getUserName());
                contentValues.put(SpermTableDao.IS_SYNCED, spermReport.getIsSynced());
                contentValues.put(SpermTableDao.IS_DELETE, spermReport.getDeleted());
                contentValues.put(SpermTableDao.REPORT_ID, spermReport.getReportId());
                contentValues.put(SpermTableDao.FLAG, spermReport.getFlag());
                contentValues.put(SpermTableDao.MEMO, spermReport.getMemo());
                contentValues.put(SpermTableDao.IMAGE_URL, spermReport.getImgUrl());
                contentValues.put(SpermTableDao.CHECK_TIME, spermReport.getCheckTime());
                contentValues.put(SpermTableDao.ABSTINENCE_DAYS, spermReport.getAbstinenceDays());
                contentValues.put(SpermTableDao.SPERM_QUS, spermReport.getSpermQus());
                contentValues.put(SpermTableDao.PH, spermReport.getPh());
                contentValues.put(SpermTableDao.SPERM_APPEAR, spermReport.getSpermAppear());
                contentValues.put(SpermTableDao.YEHUA_TIME, spermReport.getYehuaTime());
                contentValues.put(SpermTableDao.PR, spermReport.getPr());
                contentValues.put(SpermTableDao.NP, spermReport.getNp());
                contentValues.put(SpermTableDao.PR_NP, spermReport.getPrNp());
                contentValues.put(SpermTableDao.NORMAL_SPERM, spermReport.getNormalSperm());
                contentValues.put(SpermTableDao.STRIP_RESULT, spermReport.getStripResult());
                contentValues.put(SpermTableDao.SPERM_CONCENTRATION, spermReport.getSpermConcentration());
                contentValues.put(SpermTableDao.REPORT_ANALYSIS_RESULT, spermReport.getReportAnalyisisResult());
                contentValues.put(SpermTableDao.RATIO, spermReport.getRatioAl());
                contentValues.put(SpermTableDao.MANUAL_RATIO, spermReport.getRatioManual());
                contentValues.put(SpermTableDao.VIDEO_URL, spermReport.getVideoUrl());
                contentValues.put(SpermTableDao.RESULT_URL, spermReport.getResultUrl());
                contentValues.put(SpermTableDao.DOCTOR_ANALYSIS_TIME, spermReport.getDoctorAnalysisTime());
                // Works as an upsert: it inserts when no row has this user and report id,
                // otherwise it replaces the whole row. Every column must therefore be put above,
                // or it would fall back to NULL or its default.
                database.replace(TABLE_NAME, null, contentValues);
                database.setTransactionSuccessful();
            } catch (Exception e) {
                Logger.i("db Transaction Exception! e = " + e.getMessage());
            } finally {
                database.endTransaction();
            }
        }
    }

}
