/*
 * Names the columns of a per-user HCG test record table and keeps several CREATE TABLE builders,
 * each a superset of the one before it. Every builder uses CREATE TABLE IF NOT EXISTS with the
 * same table name and the same UNIQUE pair, so only the first one run against a database takes
 * effect, and a later one cannot add columns to a table that already exists.
 */
package com.jalnolor.shecare.common.db.table;

/**
 * HCG试纸测试记录表
 */
public class RecordHcgTable {

    public static final String TABLE_NAME = "record_hcg_table";

    /**
     * The string values are the stored column names, in camelCase and mixed case, so SQL against
     * this table should use these constants rather than snake_case names.
     */
    public static final String USER_NAME = "userName";
    public static final String DATE = "date";
    /**
     * Part of the unique key but nullable; SQLite treats NULLs as distinct under UNIQUE, so
     * several rows of one user with no paper id can coexist.
     */
    public static final String HCG_PAPER_ID = "HCGPaperID";
    public static final String RESULT = "result";
    /**
     * isDelete and isSynced are plain INTEGER columns with no default, so a row inserted without
     * them holds NULL, which an SQL equality test against 0 does not match.
     */
    public static final String IS_DELETE = "isDelete";
    public static final String IS_SYNCED = "isSynced";
    public static final String HCG_IMG_ORIGINAL_PATH = "HCGImgOriginalPath";
    public static final String BRAND = "brand";
    public static final String FLIPPED = "flipped";
    public static final String TC_LOCATION_CHANGED = "TcLocationChanged";
    public static final String ORI_IMG_POINTS = "OriImgPoints";
    public static final String AI_ANALYSIS_TYPE = "AiAnalysisType";
    public static final String SOURCE = "source";
    public static final String OPERATION = "operation";

    /**
     * Columns from here down appear only in the later builders; a table made by sqlV13 or sqlV27
     * has none of them, and getColumnIndex returns -1 for them.
     */
    public static final String AMBIGUITY = "ambiguity";
    public static final String AUTO_SCAN_TIME = "autoScanTime";
    public static final String LOCATION_T = "locationT";
    public static final String LOCATION_C = "locationC";
    public static final String PAGE = "page";
    public static final String CREATE_TIME = "createTime";
    public static final String RATIO = "ratio";
    public static final String MANUAL_RATIO = "manualRatio";


    /**
     * Smallest layout, seven columns. date is NOT NULL while HCGPaperID is not, so a row needs a
     * user and a date but not a paper id.
     */
    public static final String sqlV13() {
        return "CREATE TABLE IF NOT EXISTS "
                + TABLE_NAME
                + "("
                + USER_NAME + " TEXT NOT NULL, "
                + DATE + " TEXT NOT NULL, "
                + HCG_PAPER_ID + " TEXT,"
                + RESULT + " INTEGER,"
                + IS_DELETE + " INTEGER,"
                + IS_SYNCED + " INTEGER,"
                + HCG_IMG_ORIGINAL_PATH + " TEXT,"
                + "UNIQUE("
                + USER_NAME + "," + HCG_PAPER_ID
                + ")"
                + ")";
    }

    /**
     * Adds seven columns after HCGImgOriginalPath, brand through operation, for 14 in all;
     * OriImgPoints is the only TEXT one of the seven.
     */
    public static final String sqlV27() {
        return "CREATE TABLE IF NOT EXISTS "
                + TABLE_NAME
                + "("
                + USER_NAME + " TEXT NOT NULL, "
                + DATE + " TEXT NOT NULL, "
                + HCG_PAPER_ID + " TEXT,"
                + RESULT + " INTEGER,"
                + IS_DELETE + " INTEGER,"
                + IS_SYNCED + " INTEGER,"
                + HCG_IMG_ORIGINAL_PATH + " TEXT,"
                + BRAND + " INTEGER,"
                + FLIPPED + " INTEGER,"
                + TC_LOCATION_CHANGED + " INTEGER,"
                + ORI_IMG_POINTS + " TEXT,"
                + AI_ANALYSIS_TYPE + " INTEGER,"
                + SOURCE + " INTEGER,"
                + OPERATION + " INTEGER,"
                + "UNIQUE("
                + USER_NAME + "," + HCG_PAPER_ID
                + ")"
                + ")";
    }

    /**
     * Extends sqlV27 with ambiguity (DOUBLE) and autoScanTime (INTEGER), 16 columns; because of IF
     * NOT EXISTS, a table already made by sqlV27 keeps its 14 columns if this runs later.
     */
    public static final String sqlV28() {
        return "CREATE TABLE IF NOT EXISTS "
                + TABLE_NAME
                + "("
                + USER_NAME + " TEXT NOT NULL, "
                + DATE + " TEXT NOT NULL, "
                + HCG_PAPER_ID + " TEXT,"
                + RESULT + " INTEGER,"
                + IS_DELETE + " INTEGER,"
                + IS_SYNCED + " INTEGER,"
                + HCG_IMG_ORIGINAL_PATH + " TEXT,"
                + BRAND + " INTEGER,"
                + FLIPPED + " INTEGER,"
                + TC_LOCATION_CHANGED + " INTEGER,"
                + ORI_IMG_POINTS + " TEXT,"
                + AI_ANALYSIS_TYPE + " INTEGER,"
                + SOURCE + " INTEGER,"
                + OPERATION + " INTEGER,"
                + AMBIGUITY + " DOUBLE,"
                + AUTO_SCAN_TIME + " INTEGER,"
                + "UNIQUE("
                + USER_NAME + "," + HCG_PAPER_ID
                + ")"
                + ")";
    }


    /**
     * Adds locationT and locationC as DOUBLE after autoScanTime, giving 18 columns; everything
     * else matches sqlV28.
     */
    public static final String sqlV30() {
        return "CREATE TABLE IF NOT EXISTS "
                + TABLE_NAME
                + "("
                + USER_NAME + " TEXT NOT NULL, "
                + DATE + " TEXT NOT NULL, "
                + HCG_PAPER_ID + " TEXT,"
                + RESULT + " INTEGER,"
                + IS_DELETE + " INTEGER,"
                + IS_SYNCED + " INTEGER,"
                + HCG_IMG_ORIGINAL_PATH + " TEXT,"
                + BRAND + " INTEGER,"
                + FLIPPED + " INTEGER,"
                + TC_LOCATION_CHANGED + " INTEGER,"
                + ORI_IMG_POINTS + " TEXT,"
                + AI_ANALYSIS_TYPE + " INTEGER,"
                + SOURCE + " INTEGER,"
                + OPERATION + " INTEGER,"
                + AMBIGUITY + " DOUBLE,"
                + AUTO_SCAN_TIME + " INTEGER,"
                + LOCATION_T + " DOUBLE,"
                + LOCATION_C + " DOUBLE,"
                + "UNIQUE("
                + USER_NAME + "," + HCG_PAPER_ID
                + ")"
                + ")";
    }


    /**
     * Adds page with DEFAULT 0, the first column here with a default, so an insert that omits page
     * stores 0 instead of NULL; 19 columns.
     */
    public static final String sqlV34() {
        return "CREATE TABLE IF NOT EXISTS "
                + TABLE_NAME
                + "("
                + USER_NAME + " TEXT NOT NULL, "
                + DATE + " TEXT NOT NULL, "
                + HCG_PAPER_ID + " TEXT,"
                + RESULT + " INTEGER,"
                + IS_DELETE + " INTEGER,"
                + IS_SYNCED + " INTEGER,"
                + HCG_IMG_ORIGINAL_PATH + " TEXT,"
                + BRAND + " INTEGER,"
                + FLIPPED + " INTEGER,"
                + TC_LOCATION_CHANGED + " INTEGER,"
                + ORI_IMG_POINTS + " TEXT,"
                + AI_ANALYSIS_TYPE + " INTEGER,"
                + SOURCE + " INTEGER,"
                + OPERATION + " INTEGER,"
                + AMBIGUITY + " DOUBLE,"
                + AUTO_SCAN_TIME + " INTEGER,"
                + LOCATION_T + " DOUBLE,"
                + LOCATION_C + " DOUBLE,"
                + PAGE + " INTEGER DEFAULT 0,"
                + "UNIQUE("
                + USER_NAME + "," + HCG_PAPER_ID
                + ")"
                + ")";
    }

    /**
     * Adds createTime as LONG DEFAULT 0; LONG has NUMERIC affinity in SQLite, so whole-number
     * times stay integers. 20 columns.
     */
    public static final String sqlV35() {
        return "CREATE TABLE IF NOT EXISTS "
                + TABLE_NAME
                + "("
                + USER_NAME + " TEXT NOT NULL, "
                + DATE + " TEXT NOT NULL, "
                + HCG_PAPER_ID + " TEXT,"
                + RESULT + " INTEGER,"
                + IS_DELETE + " INTEGER,"
                + IS_SYNCED + " INTEGER,"
                + HCG_IMG_ORIGINAL_PATH + " TEXT,"
                + BRAND + " INTEGER,"
                + FLIPPED + " INTEGER,"
                + TC_LOCATION_CHANGED + " INTEGER,"
                + ORI_IMG_POINTS + " TEXT,"
                + AI_ANALYSIS_TYPE + " INTEGER,"
                + SOURCE + " INTEGER,"
                + OPERATION + " INTEGER,"
                + AMBIGUITY + " DOUBLE,"
                + AUTO_SCAN_TIME + " INTEGER,"
                + LOCATION_T + " DOUBLE,"
                + LOCATION_C + " DOUBLE,"
                + PAGE + " INTEGER DEFAULT 0,"
                + CREATE_TIME + " LONG DEFAULT 0,"
                + "UNIQUE("
                + USER_NAME + "," + HCG_PAPER_ID
                + ")"
                + ")";
    }

    /**
     * Adds ratio and manualRatio, both DOUBLE DEFAULT -1, for 22 columns; rows inserted without
     * them read back -1, not NULL or 0.
     */
    public static final String sqlV51() {
        return "CREATE TABLE IF NOT EXISTS "
                + TABLE_NAME
                + "("
                + USER_NAME + " TEXT NOT NULL, "
                + DATE + " TEXT NOT NULL, "
                + HCG_PAPER_ID + " TEXT,"
                + RESULT + " INTEGER,"
                + IS_DELETE + " INTEGER,"
                + IS_SYNCED + " INTEGER,"
                + HCG_IMG_ORIGINAL_PATH + " TEXT,"
                + BRAND + " INTEGER,"
                + FLIPPED + " INTEGER,"
                + TC_LOCATION_CHANGED + " INTEGER,"
                + ORI_IMG_POINTS + " TEXT,"
                + AI_ANALYSIS_TYPE + " INTEGER,"
                + SOURCE + " INTEGER,"
                + OPERATION + " INTEGER,"
                + AMBIGUITY + " DOUBLE,"
                + AUTO_SCAN_TIME + " INTEGER,"
                + LOCATION_T + " DOUBLE,"
                + LOCATION_C + " DOUBLE,"
                + PAGE + " INTEGER DEFAULT 0,"
                + CREATE_TIME + " LONG DEFAULT 0,"
                + RATIO + " DOUBLE  DEFAULT -1,"
                + MANUAL_RATIO + " DOUBLE  DEFAULT -1,"
                + "UNIQUE("
                + USER_NAME + "," + HCG_PAPER_ID
                + ")"
                + ")";
    }
}
