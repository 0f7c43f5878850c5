package sync;

/**
 * Screens a record sync is started from; the tag goes into the SyncRecordInfoMsg posted when the
 * sync ends.
 */
public class SyncType {
    public static final String TEST_STRIP = "TestStrip";
    public static final String LH_PAPER_ACTIVITY = "LhPaperActivity";
}
