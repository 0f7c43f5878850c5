/*
 * Names the columns of a table that links photos to records and builds its CREATE TABLE statement.
 */
package com.jalnolor.shecare.common.db.table;

public class CmImgTable {

    public final static String tableName = "cm_img_table";
    public final static String isDeleteColumn = "is_delete";          // 是否已删除(0：否  1：是)
    public final static String isSyncedColumn = "is_synced";          // 是否已同步(0：否  1：是)
    public final static String userNameColumn = "user_name";          // 用户编号（主要）
    public final static String recordIdColumn = "record_id";          // 关注记录编号(主要)
    public final static String picIdColumn = "pic_id";                // 照片编号
    public final static String picPathColumn = "pic_path";            // 照片URl

    /**
     * UNIQUE covers user name and record id, so each record of a user has at most one row here. A
     * REPLACE with the same pair overwrites its picture id and path, and pic_id and pic_path may
     * be NULL.
     */
    public final static String sqlV39() {

        StringBuilder createTable = new StringBuilder();
        createTable.append("CREATE TABLE IF NOT EXISTS");
        createTable.append(" ");
        createTable.append(tableName);
        createTable.append("(");
        createTable.append(userNameColumn).append(" TEXT NOT NULL, ");
        createTable.append(isDeleteColumn).append(" INTEGER,");
        createTable.append(isSyncedColumn).append(" INTEGER,");
        createTable.append(recordIdColumn).append(" TEXT NOT NULL, ");
        createTable.append(picIdColumn).append(" TEXT,");
        createTable.append(picPathColumn).append(" TEXT,");
        createTable.append("UNIQUE(");
        createTable.append(userNameColumn);
        createTable.append(",");
        createTable.append(recordIdColumn);
        createTable.append(")");
        createTable.append(")");

        return createTable.toString();
    }
}
