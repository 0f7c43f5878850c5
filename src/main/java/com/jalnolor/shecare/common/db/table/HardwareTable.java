/*
 * Defines the column names of a per-user device table and, through sqlV37, the SQL string that
 * creates it; the string is only returned, so running it is up to the caller.
 */
package com.jalnolor.shecare.common.db.table;

/**
 * mac数据库
 */
public class HardwareTable {
    public static final String TABLE_NAME = "hardware_table";
    public static final String IS_DELETE = "is_delete";
    public static final String IS_SYNCED = "is_synced";
    public static final String USER_NAME = "user_name";
    public static final String CREATE_TIME = "create_time";
    public static final String UPDATE_TIME = "update_time";
    public static final String HARD_MAC_ID = "hard_mac_id";
    public static final String HARD_BINDING_LOCATION = "hard_binding_location";
    public static final String HARD_BINDING_PLATFTOM = "hard_binding_platftom";
    public static final String HARD_BINDING_DATE = "hard_binding_date";
    public static final String HARD_HARDWARE_TYPE = "hard_hardware_type";
    public static final String HARD_HARDWARE_VERSION = "hard_hardware_version";
    public static final String HARD_HARDWARE_UUID = "hard_hardware_uuid";
    public static final String HARD_TYPE = "hard_type";


    /**
     * The table is created only when none exists, so an existing table keeps its old columns.
     * user_name and hard_mac_id are NOT NULL and unique as a pair: a second plain insert for the
     * same user and MAC fails, while the same MAC under another user is allowed. The LONG columns
     * get SQLite's NUMERIC affinity, so whole-number times stay integers.
     */
    public static final String sqlV37(){
        return "CREATE TABLE IF NOT EXISTS "
                + TABLE_NAME
                + "("
                + USER_NAME + " TEXT NOT NULL, "
                + IS_DELETE + " INTEGER,"
                + IS_SYNCED + " INTEGER,"
                + CREATE_TIME + " LONG,"
                + UPDATE_TIME + " LONG,"
                + HARD_MAC_ID + " TEXT NOT NULL, "
                + HARD_BINDING_LOCATION + " TEXT,"
                + HARD_BINDING_PLATFTOM + " TEXT,"
                + HARD_BINDING_DATE + " LONG,"
                + HARD_HARDWARE_TYPE + " INTEGER,"
                + HARD_HARDWARE_VERSION + " TEXT,"
                + HARD_HARDWARE_UUID + " TEXT,"
                + HARD_TYPE + " INTEGER,"
                + "UNIQUE("
                + USER_NAME + "," + HARD_MAC_ID
                + ")"
                + ")";
    }
}
