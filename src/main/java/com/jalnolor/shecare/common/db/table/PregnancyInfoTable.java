package com.jalnolor.shecare.common.db.table;

import android.database.sqlite.SQLiteDatabase;

/**
 * PregnancyTable under the name the pregnancy and login code use. All members come from there.
 */
public class PregnancyInfoTable extends PregnancyTable {

    public PregnancyInfoTable(SQLiteDatabase db) {
        super(db);
    }
}
