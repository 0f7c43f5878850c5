/*
 * Names the SQLite table and columns for AMH records and builds the statement that creates the
 * table; nothing in this class reads or writes rows.
 */
package com.jalnolor.shecare.common.db.table;

/**
 * amh表
 */
public class AmhTable {

    public final static String tableName = "amh_table";
    public final static String isDeleteColumn = "is_delete";                // 是否已删除(0：否  1：是)
    public final static String isSyncedColumn = "is_synced";                // 是否已同步(0：否  1：是)
    public final static String userNameColumn = "user_name";                // 用户编号（主要）
    public final static String amhIdColumn = "amh_id";                         // 记录编号(主要)
    public final static String recordDateColumn = "record_date";            // 记录时间
    public final static String memoColumn = "memo";                         // 备注
    public final static String picUrlColumn = "pic_url";                    // 图片地址
    public final static String valueColumn = "value";                     // 值
    public final static String amhUnitColumn = "amh_unit";                  // AMH单位


    /**
     * value is stored as DOUBLE, and its unit is kept separately as text. The UNIQUE pair of user
     * name and amh id lets a REPLACE with the same pair overwrite the row. IF NOT EXISTS leaves a
     * table that already exists, and its columns, unchanged.
     */
    public final static String sqlV47() {

        StringBuilder createTable = new StringBuilder();
        createTable.append("CREATE TABLE IF NOT EXISTS");
        createTable.append(" ");
        createTable.append(tableName);
        createTable.append("(");
        createTable.append(userNameColumn).append(" TEXT NOT NULL, ");
        createTable.append(isDeleteColumn).append(" INTEGER,");
        createTable.append(isSyncedColumn).append(" INTEGER,");
        createTable.append(amhIdColumn).append(" TEXT NOT NULL, ");
        createTable.append(recordDateColumn).append(" TEXT,");
        createTable.append(memoColumn).append(" TEXT,");
        createTable.append(picUrlColumn).append(" TEXT,");
        createTable.append(valueColumn).append(" DOUBLE,");
        createTable.append(amhUnitColumn).append(" TEXT,");
        createTable.append("UNIQUE(");
        createTable.append(userNameColumn);
        createTable.append(",");
        createTable.append(amhIdColumn);
        createTable.append(")");
        createTable.append(")");
        return createTable.toString();

    }
}
