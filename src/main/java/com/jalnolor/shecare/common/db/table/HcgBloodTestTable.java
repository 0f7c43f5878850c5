/*
 * Declares column names for a per-user blood test record table and builds its CREATE TABLE
 * statement; each test value is a DOUBLE column with its unit kept as text in a separate column.
 */
package com.jalnolor.shecare.common.db.table;

public class HcgBloodTestTable {

    public static final String TABLE_NAME = "hcg_blood_test_table";
    public static final String IS_DELETE = "is_delete";
    public static final String IS_SYNCED = "is_synced";
    public static final String USER_NAME = "user_name";
    public static final String TEST_ID = "test_id";
    public static final String TEST_TIME = "test_time";
    public static final String MEMO = "memo";
    public static final String IMG_PATH = "img_path";
    public static final String HCG_VALUE = "hcg_value";
    public static final String HCG_UNIT = "hcg_unit";
    public static final String P_VALUE = "p_value";
    public static final String P_UNIT = "p_unit";
    public static final String E2_VALUE = "e2_value";
    public static final String E2_UNIT = "e2_unit";

    /**
     * Creates the table only if it is absent. Rows are keyed by user_name plus test_id, both NOT
     * NULL, so a repeated pair is rejected on a plain insert. test_time is TEXT, so any range
     * query on it compares strings, not times.
     */
    public static final String sqlV52() {
        return "CREATE TABLE IF NOT EXISTS "
                + TABLE_NAME
                + "("
                + USER_NAME + " TEXT NOT NULL, "
                + IS_DELETE + " INTEGER,"
                + IS_SYNCED + " INTEGER,"
                + TEST_ID + " TEXT NOT NULL, "
                + TEST_TIME + " TEXT,"
                + MEMO + " TEXT,"
                + IMG_PATH + " TEXT,"
                + HCG_VALUE + " DOUBLE,"
                + HCG_UNIT + " TEXT,"
                + E2_VALUE + " DOUBLE,"
                + E2_UNIT + " TEXT,"
                + P_VALUE + " DOUBLE,"
                + P_UNIT + " TEXT,"
                + "UNIQUE("
                + USER_NAME + "," + TEST_ID
                + ")"
                + ")";
    }
}
