/*
 * Names the columns of the ultrasound record table and builds its CREATE TABLE statement; each
 * user can hold many rows, one for each b_ultra_id.
 */
package com.jalnolor.shecare.common.db.table;

/**
 * BUltra表
 */
public class BUltraTable {

    public final static String tableName = "b_ultra_table";
    public final static String isDeleteColumn = "is_delete";                  // 是否已删除(0：否  1：是)
    public final static String isSyncedColumn = "is_synced";                  // 是否已同步(0：否  1：是)
    public final static String userNameColumn = "user_name";                  // 用户编号（主要）
    public final static String createTimeColumn = "create_time";              // 创建时间
    public final static String updateTimeColumn = "update_time";              // 最后更新时间
    public final static String bUltraIdColumn = "b_ultra_id";            // B超编号(主要)
    public final static String imgPathColumn = "img_path";                    // 图片路径
    public final static String leftOvaSizeColumn = "left_ova_size";           // 左卵尺寸
    public final static String rightOvaSizeColumn = "right_ova_size";         // 右卵尺寸
    public final static String thicknessColumn = "thickness";                 // 内膜厚度
    public final static String dateTimeColumn = "date_time";                  // 时间
    public final static String memoColumn = "memo";                           // 备注
    public final static String ovFlagColumn = "ov_flag";                     // 卵泡标识

    /**
     * create_time and update_time use the type name LONG, which SQLite gives NUMERIC affinity
     * because it contains none of the usual type keywords. The ovary sizes and the thickness are
     * TEXT, so they are stored and compared as strings, not numbers. The UNIQUE pair of user name
     * and b_ultra_id lets a REPLACE overwrite a single row, and IF NOT EXISTS leaves an existing
     * table untouched.
     */
    public final static String sqlV45() {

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
        createTable.append(bUltraIdColumn).append(" TEXT NOT NULL, ");
        createTable.append(leftOvaSizeColumn).append(" TEXT,");
        createTable.append(rightOvaSizeColumn).append(" TEXT,");
        createTable.append(thicknessColumn).append(" TEXT,");
        createTable.append(imgPathColumn).append(" TEXT,");
        createTable.append(dateTimeColumn).append(" TEXT,");
        createTable.append(memoColumn).append(" TEXT,");
        createTable.append(ovFlagColumn).append(" INTEGER,");
        createTable.append("UNIQUE(");
        createTable.append(userNameColumn);
        createTable.append(",");
        createTable.append(bUltraIdColumn);
        createTable.append(")");
        createTable.append(")");
        return createTable.toString();

    }
}
