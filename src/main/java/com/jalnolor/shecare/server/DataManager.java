package com.jalnolor.shecare.server;

/**
 * DbProvider under another name: getInstance(context).getDBManager() is the same RecordDao2.
 */
public class DataManager extends DbProvider {

    private DataManager() {
        super();
    }
}
