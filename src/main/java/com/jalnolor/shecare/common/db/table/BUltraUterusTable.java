/*
 * Names the columns of a uterus and ovary measurement table and builds its CREATE TABLE statement.
 */
package com.jalnolor.shecare.common.db.table;

public class BUltraUterusTable {

    public final static String tableName = "b_ultra_uterus_table";
    public final static String isDeleteColumn = "is_delete";       // 是否已删除(0：否  1：是)
    public final static String isSyncedColumn = "is_synced";       // 是否已同步(0：否  1：是)
    public final static String userNameColumn = "user_name";       // 用户编号（主要）
    public final static String createTimeColumn = "create_time";   // 创建时间
    public final static String updateTimeColumn = "update_time";   // 最后更新时间
    /**
     * The column names mix snake_case and camelCase; they go into SQL exactly as written, and
     * SQLite matches column names without regard to case.
     */
    public final static String uterusPositionColumn = "uterus_Position";// 子宫位置
    public final static String uterusLongColumn = "uterus_long";       // 子宫长度
    public final static String uterusWidthColumn = "uterus_width";     // 子宫宽度
    public final static String uterusThicknessColumn = "uterus_thickness";// 子宫厚度
    public final static String leftOvarianLongColumn = "leftOvarianLong";// 左卵巢长度
    public final static String leftOvarianWidthColumn = "leftOvarianWidth";// 左卵巢宽度
    public final static String leftOvarianThicknessColumn = "leftOvarianThickness";// 左卵厚度
    public final static String rightOvarianLongColumn = "rightOvarianLong";// 右卵长度
    public final static String rightOvarianWidthColumn = "rightOvarianWidth";// 右卵宽度
    public final static String rightOvarianThicknessColumn = "rightOvarianThickness";// 右卵厚度

    /**
     * The UNIQUE clause covers the user name alone, so the table holds at most one row per user,
     * and a REPLACE for that user overwrites the whole row. Every measurement is TEXT and defaults
     * to NULL, except uterus_Position, which defaults to -1 when an insert leaves it out.
     * create_time and update_time use LONG, which gives NUMERIC affinity.
     */
    public final static String sqlV49() {

        StringBuilder createTable = new StringBuilder();
        createTable.append("CREATE TABLE IF NOT EXISTS");
        createTable.append(" ");
        createTable.append(tableName);
        createTable.append("(");
        createTable.append(userNameColumn).append(" TEXT NOT NULL, ");
        createTable.append(isDeleteColumn).append(" INTEGER,");
        createTable.append(isSyncedColumn).append(" INTEGER,");
        createTable.append(createTimeColumn).append(" LONG,");
        createTable.append(updateTimeColumn).append(" LONG,");
        // The concatenation yields "INTEGER  DEFAULT -1," with two spaces, which SQLite accepts.
        createTable.append(uterusPositionColumn).append(" INTEGER ").append(" DEFAULT -1,");
        createTable.append(uterusLongColumn).append(" TEXT,");
        createTable.append(uterusWidthColumn).append(" TEXT,");
        createTable.append(uterusThicknessColumn).append(" TEXT,");
        createTable.append(leftOvarianLongColumn).append(" TEXT,");
        createTable.append(leftOvarianWidthColumn).append(" TEXT,");
        createTable.append(leftOvarianThicknessColumn).append(" TEXT,");
        createTable.append(rightOvarianLongColumn).append(" TEXT,");
        createTable.append(rightOvarianWidthColumn).append(" TEXT,");
        createTable.append(rightOvarianThicknessColumn).append(" TEXT,");
        createTable.append("UNIQUE(");
        createTable.append(userNameColumn);
        createTable.append(")");
        createTable.append(")");
        return createTable.toString();
    }
}
