/*
 * SYNC_DB_TYPE starts at 0, so it equals SYNC_COLLECTION_DB_TYPE only once it is set to 1.
 */
package com.jalnolor.shecare.common.eventbusmsg;

public class SyncDBMsg {
    public static final int SYNC_COLLECTION_DB_TYPE = 1;
    public int SYNC_DB_TYPE;
    public boolean SYNC_COLLECTION_DB_OK = false;
}
