/*
 * Holds the column names of a per-user hormone record table and the statement that creates it.
 * Each measured value has a DOUBLE column paired with a TEXT unit column, so a value and its unit
 * are stored side by side in one row.
 */
package com.jalnolor.shecare.common.db.table;

/**
 * 激素
 */
public class HormoneTable {

    public static final String TABLE_NAME = "hormone_table";

    public static final String IS_DELETE = "is_delete";
    public static final String IS_SYNCED = "is_synced";
    public static final String USER_NAME = "user_name";
    public static final String HORMONE_ID = "hormone_id";
    public static final String CREATE_TIME = "create_time";
    public static final String UPDATE_TIME = "update_time";
    public static final String CHECK_TIME = "check_time";
    public static final String DOCTOR_ADVICES = "doctor_advices";
    public static final String IMG_PATH = "img_path";
    public static final String FSH = "fsh";
    public static final String FSH_UNIT = "fsh_unit";
    public static final String LH = "lh";
    public static final String LH_UNIT = "lh_unit";
    public static final String E2 = "e2";
    public static final String E2_UNIT = "e2_unit";
    public static final String P = "p";
    public static final String P_UNIT = "p_unit";
    public static final String T = "t";
    public static final String T_UNIT = "t_unit";
    public static final String PRL = "prl";
    public static final String PRL_UNIT = "prl_unit";

    /**
     * Returns a CREATE TABLE IF NOT EXISTS string, so running it on a database that already has
     * hormone_table changes nothing. The unique key is user_name plus hormone_id; both are NOT
     * NULL, so a row without either is rejected. DOUBLE gives REAL affinity and LONG gives NUMERIC
     * affinity, so create, update and check times stored as whole numbers stay integers.
     */
    public static final String sqlV27() {
        return "CREATE TABLE IF NOT EXISTS "
                + TABLE_NAME
                + "("
                + USER_NAME + " TEXT NOT NULL, "
                + IS_DELETE + " INTEGER,"
                + IS_SYNCED + " INTEGER,"
                + HORMONE_ID + " TEXT NOT NULL, "
                + CREATE_TIME + " LONG,"
                + UPDATE_TIME + " LONG,"
                + CHECK_TIME + " LONG,"
                + DOCTOR_ADVICES + " TEXT,"
                + IMG_PATH + " TEXT,"
                + FSH + " DOUBLE,"
                + FSH_UNIT + " TEXT,"
                + LH + " DOUBLE,"
                + LH_UNIT + " TEXT,"
                + E2 + " DOUBLE,"
                + E2_UNIT + " TEXT,"
                + P + " DOUBLE,"
                + P_UNIT + " TEXT,"
                + T + " DOUBLE,"
                + T_UNIT + " TEXT,"
                + PRL + " DOUBLE,"
                + PRL_UNIT + " TEXT,"
                + "UNIQUE("
                + USER_NAME + "," + HORMONE_ID
                + ")"
                + ")";
    }
}
