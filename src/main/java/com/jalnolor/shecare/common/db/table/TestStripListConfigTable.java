/*
 * Holds the column names and the CREATE statement for a per-user configuration table that stores a
 * sort order and a visibility value for each mode and tab type.
 */
package com.jalnolor.shecare.common.db.table;

public final class TestStripListConfigTable {

    public static final String TABLE_NAME = "test_strip_list_config";
    //=============================================================字段==========================================================================
    public static final String USER_NAME = "user_name";           // TEXT, 用户名
    public static final String MODE = "mode";                     // INTEGER, 模式
    public static final String TAB_TYPE = "tab_type";             // INTEGER, 显示页面
    public static final String SORT_ORDER = "sort_order";         // INTEGER, 显示顺序
    public static final String VISIBLE = "visible";               // INTEGER, 是否显示
    //=============================================================SQL语句=======================================================================

    private TestStripListConfigTable() {
    }


    /**
     * Returns CREATE TABLE IF NOT EXISTS test_strip_list_config with every column NOT NULL and
     * PRIMARY KEY(user_name,mode,tab_type). Each user therefore has at most one order and one
     * visibility per mode and tab, and a second row with the same three values violates the key.
     */
    public static String createSql() {
        StringBuilder sbSQL = new StringBuilder();
        sbSQL.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_NAME);
        sbSQL.append(" (").append(USER_NAME).append(" ").append("TEXT NOT NULL, ");
        sbSQL.append(MODE).append(" ").append("INTEGER NOT NULL, ");
        sbSQL.append(TAB_TYPE).append(" ").append("INTEGER NOT NULL, ");
        sbSQL.append(SORT_ORDER).append(" ").append("INTEGER NOT NULL, ");
        sbSQL.append(VISIBLE).append(" ").append("INTEGER NOT NULL, ");
        sbSQL.append("PRIMARY KEY(");
        sbSQL.append(USER_NAME).append(",").append(MODE).append(",").append(TAB_TYPE).append("))");

        return sbSQL.toString();
    }
}
