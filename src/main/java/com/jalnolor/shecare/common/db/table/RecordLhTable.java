/*
 * Defines the column names of the LH record table and a run of builders that each return a full
 * CREATE TABLE statement for one schema generation. Each later builder repeats the previous column
 * list and appends new columns, so the newest describes the whole current shape. Nothing here runs
 * SQL; the strings are only returned. Every statement uses IF NOT EXISTS, so running a later one
 * where the table already exists leaves it unchanged, and adding columns to an existing table
 * needs separate statements.
 */
package com.jalnolor.shecare.common.db.table;

public class RecordLhTable {
    /**
     * Table name used by every create statement below.
     */
    public static final String recordTable = "record_lh_table";
    /**
     * userName and date are NOT NULL in every generation; date is TEXT, so any comparison on it is
     * by string, not by time.
     */
    public static final String userName = "userName";
    public static final String date = "date";
    /**
     * Second half of the unique key in every generation. The column is nullable, and SQLite treats
     * NULLs as distinct in a UNIQUE constraint, so one user may hold several rows with no paper
     * id.
     */
    public static final String paperId = "LHPaperID";
    public static final String result = "result";
    /**
     * isDelete and isSynced are INTEGER with no default, so an insert that omits them stores NULL
     * rather than 0.
     */
    public static final String isDelete = "isDelete";
    public static final String isSynced = "isSynced";
    public static final String imgOriginalPath = "LHImgOriginalPath";
    public static final String brand = "brand";
    public static final String flipped = "flipped";
    /**
     * The column is created under the string value, which differs from the constant's name.
     */
    public static final String locationChanged = "TcLocationChanged";
    public static final String oriImgPoints = "OriImgPoints";
    public static final String aiAnalysisType = "AiAnalysisType";
    public static final String source = "source";
    public static final String operation = "operation";
    public static final String ambiguity = "ambiguity";
    public static final String autoScanTime = "autoScanTime";
    public static final String locationT = "locationT";
    public static final String locationC = "locationC";
    public static final String page = "page";
    /**
     * Declared LONG DEFAULT 0, giving the column NUMERIC affinity and 0 for rows inserted without
     * it.
     */
    public static final String createTime = "createTime";
    public static final String paperShape = "paperShape";
    public static final String peak = "peak";
    /**
     * ratio and manualRatio default to -1 rather than 0, unlike the other columns that have
     * defaults.
     */
    public static final String ratio = "ratio";
    public static final String manualRatio = "manualRatio";
    public static final String manualPeak = "manualPeak";
    public static final String firstPos = "firstPos";//第一个位置

    /**
     * Earliest generation: owner, date, paper id, result, delete and sync flags and the original
     * image path. The UNIQUE pair of userName and paperId set here is kept by every later builder.
     */
    public static final String sqlV12() {
        return "CREATE TABLE IF NOT EXISTS " + recordTable + "(" +
                userName + " TEXT NOT NULL, " +
                date + " TEXT NOT NULL, " +
                paperId + " TEXT," +
                result + " INTEGER," +
                isDelete + " INTEGER," +
                isSynced + " INTEGER," +
                imgOriginalPath + " TEXT," +
                "UNIQUE(" + userName + "," + paperId + ")" +
                ")";
    }

    /**
     * Same as sqlV12 with brand appended as INTEGER.
     */
    public static final String sqlV15() {
        return "CREATE TABLE IF NOT EXISTS " + recordTable + "(" +
                userName + " TEXT NOT NULL, " +
                date + " TEXT NOT NULL, " +
                paperId + " TEXT," +
                result + " INTEGER," +
                isDelete + " INTEGER," +
                isSynced + " INTEGER," +
                imgOriginalPath + " TEXT," +
                brand + " INTEGER," +
                "UNIQUE(" + userName + "," + paperId + ")" +
                ")";
    }

    /**
     * Appends six columns after brand, from flipped through operation; oriImgPoints is the only
     * new TEXT column, the rest are INTEGER.
     */
    public static final String sqlV26() {
        return "CREATE TABLE IF NOT EXISTS " + recordTable + "(" +
                userName + " TEXT NOT NULL, " +
                date + " TEXT NOT NULL, " +
                paperId + " TEXT," +
                result + " INTEGER," +
                isDelete + " INTEGER," +
                isSynced + " INTEGER," +
                imgOriginalPath + " TEXT," +
                brand + " INTEGER," +
                flipped + " INTEGER," +
                locationChanged + " INTEGER," +
                oriImgPoints + " TEXT," +
                aiAnalysisType + " INTEGER," +
                source + " INTEGER," +
                operation + " INTEGER," +
                "UNIQUE(" + userName + "," + paperId + ")" +
                ")";
    }

    /**
     * Appends ambiguity as DOUBLE, which SQLite stores with REAL affinity, and autoScanTime as
     * INTEGER.
     */
    public static final String sqlV28() {
        return "CREATE TABLE IF NOT EXISTS " + recordTable + "(" +
                userName + " TEXT NOT NULL, " +
                date + " TEXT NOT NULL, " +
                paperId + " TEXT," +
                result + " INTEGER," +
                isDelete + " INTEGER," +
                isSynced + " INTEGER," +
                imgOriginalPath + " TEXT," +
                brand + " INTEGER," +
                flipped + " INTEGER," +
                locationChanged + " INTEGER," +
                oriImgPoints + " TEXT," +
                aiAnalysisType + " INTEGER," +
                source + " INTEGER," +
                operation + " INTEGER," +
                ambiguity + " DOUBLE," +
                autoScanTime + " INTEGER," +
                "UNIQUE(" + userName + "," + paperId + ")" +
                ")";
    }

    /**
     * Appends locationT and locationC, both DOUBLE, after autoScanTime.
     */
    public static final String sqlV30() {
        return "CREATE TABLE IF NOT EXISTS " + recordTable + "(" +
                userName + " TEXT NOT NULL, " +
                date + " TEXT NOT NULL, " +
                paperId + " TEXT," +
                result + " INTEGER," +
                isDelete + " INTEGER," +
                isSynced + " INTEGER," +
                imgOriginalPath + " TEXT," +
                brand + " INTEGER," +
                flipped + " INTEGER," +
                locationChanged + " INTEGER," +
                oriImgPoints + " TEXT," +
                aiAnalysisType + " INTEGER," +
                source + " INTEGER," +
                operation + " INTEGER," +
                ambiguity + " DOUBLE," +
                autoScanTime + " INTEGER," +
                locationT + " DOUBLE," +
                locationC + " DOUBLE," +
                "UNIQUE(" + userName + "," + paperId + ")" +
                ")";
    }

    /**
     * First generation with a declared default: page is 0 for inserts that omit it, where earlier
     * columns would hold NULL.
     */
    public static final String sqlV34() {
        return "CREATE TABLE IF NOT EXISTS " + recordTable + "(" +
                userName + " TEXT NOT NULL, " +
                date + " TEXT NOT NULL, " +
                paperId + " TEXT," +
                result + " INTEGER," +
                isDelete + " INTEGER," +
                isSynced + " INTEGER," +
                imgOriginalPath + " TEXT," +
                brand + " INTEGER," +
                flipped + " INTEGER," +
                locationChanged + " INTEGER," +
                oriImgPoints + " TEXT," +
                aiAnalysisType + " INTEGER," +
                source + " INTEGER," +
                operation + " INTEGER," +
                ambiguity + " DOUBLE," +
                autoScanTime + " INTEGER," +
                locationT + " DOUBLE," +
                locationC + " DOUBLE," +
                page + " INTEGER DEFAULT 0," +
                "UNIQUE(" + userName + "," + paperId + ")" +
                ")";
    }

    /**
     * Appends createTime; LONG matches no SQLite affinity keyword, so the column gets NUMERIC
     * affinity, with 0 as its default.
     */
    public static final String sqlV35() {
        return "CREATE TABLE IF NOT EXISTS " + recordTable + "(" +
                userName + " TEXT NOT NULL, " +
                date + " TEXT NOT NULL, " +
                paperId + " TEXT," +
                result + " INTEGER," +
                isDelete + " INTEGER," +
                isSynced + " INTEGER," +
                imgOriginalPath + " TEXT," +
                brand + " INTEGER," +
                flipped + " INTEGER," +
                locationChanged + " INTEGER," +
                oriImgPoints + " TEXT," +
                aiAnalysisType + " INTEGER," +
                source + " INTEGER," +
                operation + " INTEGER," +
                ambiguity + " DOUBLE," +
                autoScanTime + " INTEGER," +
                locationT + " DOUBLE," +
                locationC + " DOUBLE," +
                page + " INTEGER DEFAULT 0," +
                createTime + " LONG DEFAULT 0," +
                "UNIQUE(" + userName + "," + paperId + ")" +
                ")";
    }

    /**
     * Appends four columns: paperShape and peak default to 0, while ratio and manualRatio default
     * to -1, so a row written without a ratio holds -1.
     */
    public static final String sqlV44() {
        return "CREATE TABLE IF NOT EXISTS " + recordTable + "(" +
                userName + " TEXT NOT NULL, " +
                date + " TEXT NOT NULL, " +
                paperId + " TEXT," +
                result + " INTEGER," +
                isDelete + " INTEGER," +
                isSynced + " INTEGER," +
                imgOriginalPath + " TEXT," +
                brand + " INTEGER," +
                flipped + " INTEGER," +
                locationChanged + " INTEGER," +
                oriImgPoints + " TEXT," +
                aiAnalysisType + " INTEGER," +
                source + " INTEGER," +
                operation + " INTEGER," +
                ambiguity + " DOUBLE," +
                autoScanTime + " INTEGER," +
                locationT + " DOUBLE," +
                locationC + " DOUBLE," +
                page + " INTEGER DEFAULT 0," +
                createTime + " LONG DEFAULT 0," +
                paperShape + " INTEGER DEFAULT 0," +
                peak + " INTEGER DEFAULT 0," +
                ratio + " DOUBLE  DEFAULT -1," +
                manualRatio + " DOUBLE  DEFAULT -1," +
                "UNIQUE(" + userName + "," + paperId + ")" +
                ")";
    }

    /**
     * Appends manualPeak as INTEGER defaulting to 0, placed after manualRatio.
     */
    public static final String sqlV48() {
        return "CREATE TABLE IF NOT EXISTS " + recordTable + "(" +
                userName + " TEXT NOT NULL, " +
                date + " TEXT NOT NULL, " +
                paperId + " TEXT," +
                result + " INTEGER," +
                isDelete + " INTEGER," +
                isSynced + " INTEGER," +
                imgOriginalPath + " TEXT," +
                brand + " INTEGER," +
                flipped + " INTEGER," +
                locationChanged + " INTEGER," +
                oriImgPoints + " TEXT," +
                aiAnalysisType + " INTEGER," +
                source + " INTEGER," +
                operation + " INTEGER," +
                ambiguity + " DOUBLE," +
                autoScanTime + " INTEGER," +
                locationT + " DOUBLE," +
                locationC + " DOUBLE," +
                page + " INTEGER DEFAULT 0," +
                createTime + " LONG DEFAULT 0," +
                paperShape + " INTEGER DEFAULT 0," +
                peak + " INTEGER DEFAULT 0," +
                ratio + " DOUBLE  DEFAULT -1," +
                manualRatio + " DOUBLE  DEFAULT -1," +
                manualPeak + " INTEGER DEFAULT 0," +
                "UNIQUE(" + userName + "," + paperId + ")" +
                ")";
    }

    /**
     * Newest generation and the only one that declares every column constant of this class, ending
     * with firstPos defaulting to 0.
     */
    public static final String sqlV54() {
        return "CREATE TABLE IF NOT EXISTS " + recordTable + "(" +
                userName + " TEXT NOT NULL, " +
                date + " TEXT NOT NULL, " +
                paperId + " TEXT," +
                result + " INTEGER," +
                isDelete + " INTEGER," +
                isSynced + " INTEGER," +
                imgOriginalPath + " TEXT," +
                brand + " INTEGER," +
                flipped + " INTEGER," +
                locationChanged + " INTEGER," +
                oriImgPoints + " TEXT," +
                aiAnalysisType + " INTEGER," +
                source + " INTEGER," +
                operation + " INTEGER," +
                ambiguity + " DOUBLE," +
                autoScanTime + " INTEGER," +
                locationT + " DOUBLE," +
                locationC + " DOUBLE," +
                page + " INTEGER DEFAULT 0," +
                createTime + " LONG DEFAULT 0," +
                paperShape + " INTEGER DEFAULT 0," +
                peak + " INTEGER DEFAULT 0," +
                ratio + " DOUBLE  DEFAULT -1," +
                manualRatio + " DOUBLE  DEFAULT -1," +
                manualPeak + " INTEGER DEFAULT 0," +
                firstPos + " INTEGER DEFAULT 0," +
                "UNIQUE(" + userName + "," + paperId + ")" +
                ")";
    }
}
