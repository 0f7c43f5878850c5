/*
 * Holds the column names of the txy record table and five CREATE TABLE builders, one per schema
 * step. Each builder returns a full statement that repeats the earlier columns in the same order
 * and appends the new ones. Every statement keys rows by UNIQUE(user_name, txy_record_uuid) and
 * uses IF NOT EXISTS, so it creates the table only when it is absent and changes nothing on an
 * existing table. No method here reads or writes rows; the class only supplies names and
 * statements.
 */
package com.jalnolor.shecare.common.db.table;

public class TxyRecordTable {
    //数据库table
    public static final String TABLE_NAME = "txy_record_table";
    //数据库列名

    public static final String USER_NAME = "user_name";//string

    /**
     * IS_SYNCED and IS_DELETE are marked bool but stored in INTEGER columns, since SQLite has no
     * boolean type.
     */
    public static final String IS_SYNCED = "is_synced";//bool

    public static final String IS_DELETE = "is_delete";//bool

    /**
     * INTEGER NOT NULL but not part of the unique key; two rows of one user may share this id as
     * long as their uuids differ.
     */
    public static final String TXY_RECORD_ID = "txy_record_id";//int

    /**
     * TEXT NOT NULL and, together with user_name, the unique key: a second row for the same user
     * and uuid conflicts with the existing one.
     */
    public static final String TXY_RECORD_UUID = "txy_record_uuid";//string

    public static final String CREATE_TIME = "create_time";//long

    public static final String UPDATE_TIME = "update_time";//long

    /**
     * Added in sqlV38 as a separate LONG column alongside create_time and update_time.
     */
    public static final String RECORD_CREATE_TIME = "record_create_time";//创建时间 long

    public static final String DURATION = "duration";//胎心时长 int

    public static final String HISTORY = "history";//history string

    public static final String AUDIO = "audio";//audio string

    public static final String AVERAGE_FHR = "average_fhr";//胎心 int

    public static final String QUICKENING = "quickening";//int

    public static final String TITLE = "title";//string

    public static final String THUMBNAIL = "thumbnail";//string

    /**
     * FLAG and MEMO exist only from sqlV57 on.
     */
    public static final String FLAG = "flag";//int

    public static final String MEMO = "memo";//备注内容


    /**
     * Earliest schema, with twelve columns; it lacks record_create_time, title, thumbnail, flag
     * and memo even though their names are declared above. Only user_name, txy_record_id and
     * txy_record_uuid are NOT NULL.
     */
    public static final String sqlV36(){
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE IF NOT EXISTS ");
        sb.append(TABLE_NAME);
        sb.append("(");
        sb.append(TxyRecordTable.USER_NAME);
        sb.append(" TEXT NOT NULL, ");
        sb.append(TxyRecordTable.IS_DELETE);
        sb.append(" INTEGER,");
        sb.append(TxyRecordTable.IS_SYNCED);
        sb.append(" INTEGER,");
        sb.append(TxyRecordTable.TXY_RECORD_ID);
        sb.append(" INTEGER NOT NULL, ");
        sb.append(TxyRecordTable.TXY_RECORD_UUID);
        sb.append(" TEXT NOT NULL, ");
        sb.append(TxyRecordTable.CREATE_TIME);
        // LONG is not a SQLite storage class; SQLite's affinity rules give it NUMERIC affinity, so
        // whole-number times are kept as integers.
        sb.append(" LONG,");
        sb.append(TxyRecordTable.UPDATE_TIME);
        sb.append(" LONG,");
        sb.append(TxyRecordTable.DURATION);
        sb.append(" INTEGER,");
        sb.append(TxyRecordTable.HISTORY);
        sb.append(" TEXT,");
        sb.append(TxyRecordTable.AUDIO);
        sb.append(" TEXT,");
        sb.append(TxyRecordTable.AVERAGE_FHR);
        sb.append(" INTEGER,");
        sb.append(TxyRecordTable.QUICKENING);
        sb.append(" INTEGER,");
        sb.append("UNIQUE(");
        sb.append(USER_NAME);
        sb.append(",");
        sb.append(TXY_RECORD_UUID);
        sb.append(")");
        sb.append(")");

        return sb.toString();
    }

    /**
     * sqlV36 plus record_create_time at the end, thirteen columns in all.
     */
    public static final String sqlV38(){
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE IF NOT EXISTS ");
        sb.append(TABLE_NAME);
        sb.append("(");
        sb.append(TxyRecordTable.USER_NAME);
        sb.append(" TEXT NOT NULL, ");
        sb.append(TxyRecordTable.IS_DELETE);
        sb.append(" INTEGER,");
        sb.append(TxyRecordTable.IS_SYNCED);
        sb.append(" INTEGER,");
        sb.append(TxyRecordTable.TXY_RECORD_ID);
        sb.append(" INTEGER NOT NULL, ");
        sb.append(TxyRecordTable.TXY_RECORD_UUID);
        sb.append(" TEXT NOT NULL, ");
        sb.append(TxyRecordTable.CREATE_TIME);
        sb.append(" LONG,");
        sb.append(TxyRecordTable.UPDATE_TIME);
        sb.append(" LONG,");
        sb.append(TxyRecordTable.DURATION);
        sb.append(" INTEGER,");
        sb.append(TxyRecordTable.HISTORY);
        sb.append(" TEXT,");
        sb.append(TxyRecordTable.AUDIO);
        sb.append(" TEXT,");
        sb.append(TxyRecordTable.AVERAGE_FHR);
        sb.append(" INTEGER,");
        sb.append(TxyRecordTable.QUICKENING);
        sb.append(" INTEGER,");
        sb.append(TxyRecordTable.RECORD_CREATE_TIME);
        sb.append(" LONG,");
        sb.append("UNIQUE(");
        sb.append(USER_NAME);
        sb.append(",");
        sb.append(TXY_RECORD_UUID);
        sb.append(")");
        sb.append(")");

        return sb.toString();
    }

    /**
     * Adds title after record_create_time, fourteen columns.
     */
    public static final String sqlV41(){
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE IF NOT EXISTS ");
        sb.append(TABLE_NAME);
        sb.append("(");
        sb.append(TxyRecordTable.USER_NAME);
        sb.append(" TEXT NOT NULL, ");
        sb.append(TxyRecordTable.IS_DELETE);
        sb.append(" INTEGER,");
        sb.append(TxyRecordTable.IS_SYNCED);
        sb.append(" INTEGER,");
        sb.append(TxyRecordTable.TXY_RECORD_ID);
        sb.append(" INTEGER NOT NULL, ");
        sb.append(TxyRecordTable.TXY_RECORD_UUID);
        sb.append(" TEXT NOT NULL, ");
        sb.append(TxyRecordTable.CREATE_TIME);
        sb.append(" LONG,");
        sb.append(TxyRecordTable.UPDATE_TIME);
        sb.append(" LONG,");
        sb.append(TxyRecordTable.DURATION);
        sb.append(" INTEGER,");
        sb.append(TxyRecordTable.HISTORY);
        sb.append(" TEXT,");
        sb.append(TxyRecordTable.AUDIO);
        sb.append(" TEXT,");
        sb.append(TxyRecordTable.AVERAGE_FHR);
        sb.append(" INTEGER,");
        sb.append(TxyRecordTable.QUICKENING);
        sb.append(" INTEGER,");
        sb.append(TxyRecordTable.RECORD_CREATE_TIME);
        sb.append(" LONG,");
        sb.append(TxyRecordTable.TITLE);
        sb.append(" TEXT,");
        sb.append("UNIQUE(");
        sb.append(USER_NAME);
        sb.append(",");
        sb.append(TXY_RECORD_UUID);
        sb.append(")");
        sb.append(")");

        return sb.toString();
    }

    /**
     * Adds thumbnail after title, fifteen columns.
     */
    public static final String sqlV43(){
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE IF NOT EXISTS ");
        sb.append(TABLE_NAME);
        sb.append("(");
        sb.append(TxyRecordTable.USER_NAME);
        sb.append(" TEXT NOT NULL, ");
        sb.append(TxyRecordTable.IS_DELETE);
        sb.append(" INTEGER,");
        sb.append(TxyRecordTable.IS_SYNCED);
        sb.append(" INTEGER,");
        sb.append(TxyRecordTable.TXY_RECORD_ID);
        sb.append(" INTEGER NOT NULL, ");
        sb.append(TxyRecordTable.TXY_RECORD_UUID);
        sb.append(" TEXT NOT NULL, ");
        sb.append(TxyRecordTable.CREATE_TIME);
        sb.append(" LONG,");
        sb.append(TxyRecordTable.UPDATE_TIME);
        sb.append(" LONG,");
        sb.append(TxyRecordTable.DURATION);
        sb.append(" INTEGER,");
        sb.append(TxyRecordTable.HISTORY);
        sb.append(" TEXT,");
        sb.append(TxyRecordTable.AUDIO);
        sb.append(" TEXT,");
        sb.append(TxyRecordTable.AVERAGE_FHR);
        sb.append(" INTEGER,");
        sb.append(TxyRecordTable.QUICKENING);
        sb.append(" INTEGER,");
        sb.append(TxyRecordTable.RECORD_CREATE_TIME);
        sb.append(" LONG,");
        sb.append(TxyRecordTable.TITLE);
        sb.append(" TEXT,");
        sb.append(TxyRecordTable.THUMBNAIL);
        sb.append(" TEXT,");
        sb.append("UNIQUE(");
        sb.append(USER_NAME);
        sb.append(",");
        sb.append(TXY_RECORD_UUID);
        sb.append(")");
        sb.append(")");

        return sb.toString();
    }

    /**
     * Adds flag and memo, seventeen columns covering every name declared in this class. Like the
     * other builders, running it where the table already exists leaves the older column set in
     * place.
     */
    public static final String sqlV57(){
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE IF NOT EXISTS ");
        sb.append(TABLE_NAME);
        sb.append("(");
        sb.append(TxyRecordTable.USER_NAME);
        sb.append(" TEXT NOT NULL, ");
        sb.append(TxyRecordTable.IS_DELETE);
        sb.append(" INTEGER,");
        sb.append(TxyRecordTable.IS_SYNCED);
        sb.append(" INTEGER,");
        sb.append(TxyRecordTable.TXY_RECORD_ID);
        sb.append(" INTEGER NOT NULL, ");
        sb.append(TxyRecordTable.TXY_RECORD_UUID);
        sb.append(" TEXT NOT NULL, ");
        sb.append(TxyRecordTable.CREATE_TIME);
        sb.append(" LONG,");
        sb.append(TxyRecordTable.UPDATE_TIME);
        sb.append(" LONG,");
        sb.append(TxyRecordTable.DURATION);
        sb.append(" INTEGER,");
        sb.append(TxyRecordTable.HISTORY);
        sb.append(" TEXT,");
        sb.append(TxyRecordTable.AUDIO);
        sb.append(" TEXT,");
        sb.append(TxyRecordTable.AVERAGE_FHR);
        sb.append(" INTEGER,");
        sb.append(TxyRecordTable.QUICKENING);
        sb.append(" INTEGER,");
        sb.append(TxyRecordTable.RECORD_CREATE_TIME);
        sb.append(" LONG,");
        sb.append(TxyRecordTable.TITLE);
        sb.append(" TEXT,");
        sb.append(TxyRecordTable.THUMBNAIL);
        sb.append(" TEXT,");
        sb.append(TxyRecordTable.FLAG);
        sb.append(" INTEGER,");
        sb.append(TxyRecordTable.MEMO);
        sb.append(" TEXT,");
        sb.append("UNIQUE(");
        sb.append(USER_NAME);
        sb.append(",");
        sb.append(TXY_RECORD_UUID);
        sb.append(")");
        sb.append(")");

        return sb.toString();
    }

}
