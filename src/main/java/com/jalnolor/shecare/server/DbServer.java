package com.jalnolor.shecare.server;

/**
 * DbProvider under another name: getInstance(context).getDBManager() is the same RecordDao2.
 */
public class DbServer extends DbProvider {

    private DbServer() {
        super();
    }
}
