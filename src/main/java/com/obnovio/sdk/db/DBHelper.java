/*
 * Opens the weitaixin.db database at schema version 4. A fresh database gets the record table from
 * RecordDao.DB_USER_CREATE; an older one is migrated by adding columns in onUpgrade.
 */
package com.obnovio.sdk.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

    public DBHelper(Context context) {
        super(context, "weitaixin.db", null, 4);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(RecordDao.DB_USER_CREATE);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // This runs on every upgrade, before the versioned steps. A SQLException here (column
        // already present) is only printed.
        try {
            db.execSQL("alter table record add account varchar(20)");
        } catch (SQLException e) {
            e.printStackTrace();
        }
        try {
            // Both steps share one try, so if the version-3 ALTER throws, the version-4 ALTER is
            // skipped. For example, oldVersion 2 adds isInnerHospital and then userid, while
            // oldVersion 3 adds only userid.
            if (oldVersion < 3) {//当旧版本小于3时
                db.execSQL("ALTER TABLE record ADD COLUMN isInnerHospital varchar(20)");
            }
            if (oldVersion < 4) {//当旧版本小于4时
                db.execSQL("ALTER TABLE record ADD COLUMN userid varchar(20)");
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

}
