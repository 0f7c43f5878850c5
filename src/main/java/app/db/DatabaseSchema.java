/*
 * Defines table names and CREATE TABLE statements, as Java string constants, for a relational
 * database with a per-user profile table plus record, temperature, task, cycle-output, day-output,
 * article, message and baby tables. Each statement joins a table-name constant to column
 * fragments, so its whole text is a compile-time constant and nothing is assembled at runtime.
 * Several tables have more than one statement, and along each suffix chain most strings repeat the
 * preceding column list and add columns. Every statement uses CREATE TABLE IF NOT EXISTS, so only
 * the first statement run for a table on a given database creates it, and later ones leave its
 * columns as they were.
 */
package app.db;

/**
 * Holds only public static final fields, with no methods or instance state. Each field is a
 * constant expression, so the compiler copies its text into any class that reads it, and those
 * classes must be recompiled to pick up a change made here. No statement declares a FOREIGN KEY,
 * so the database does not tie userName in any table to a user_preference row. Removing a profile
 * row leaves that user's rows in every other table.
 */
public class DatabaseSchema {

    /**
     * Table name for all 18 CREATE_USER_PREFERENCE_* statements below. Because they share this one
     * name, at most one of them can create the table in a given database. Changing this value
     * makes all of them target a new, separate table and leaves any existing table untouched.
     */
    public static final String USER_PREFERENCE = "user_preference";
    /**
     * Read only by CREATE_RECORD_B_TABLE in this class.
     */
    public static final String RECORD_B_TABLE_NAME = "record_b_table";
    /**
     * The four baby_* names each feed exactly one statement near the end of the class:
     * CREATE_BABY_INFO, CREATE_BABY_DEVICE, CREATE_BABY_RECORD_INFO and CREATE_BABY_TEMP_INFO.
     */
    public static final String BABY_INFO_TABLE = "baby_info";
    public static final String BABY_DEVICE_TABLE = "baby_device";
    public static final String BABY_RECORD_INFO_TABLE = "baby_record_info";
    public static final String BABY_TEMP_INFO_TABLE = "baby_temp_info";
    /**
     * Used by both CREATE_HOMEFRAGMENT_DEPLOY_INFO strings. SQL against this table must use the
     * value exactly as written here, so reading the constant keeps other code matched to the
     * created table.
     */
    public static final String HOMEFRAGMENT_DEPLOY_INFO_TABLE = "homefragmeng_deploy_info";
    public static final String COLLECTED_ARTICLE_TABLE = "collected_article";
    /**
     * The three AL_ names hold mixed-case values and are the tables for CREATE_AL_USER_DATA,
     * CREATE_AL_DAY_OUTPUT and the five CREATE_AL_CYCLE_OUTPUT_V* statements, in that order.
     */
    public static final String AL_USER_DATA_TABLE = "al_userData";
    public static final String AL_DAY_OUTPUT_TABLE = "al_dayOutput";
    public static final String AL_CYCLE_OUTPUT_TABLE = "al_cycleOutput";
    /**
     * Only CREATE_TEMPERATURE_TABLE uses this name.
     */
    public static final String TEMPERATURE_TABLE = "temperature_table";
    /**
     * Shared by CREATE_SYS_TASK_TABLE and CREATE_SYS_TASK_TABLE_V2. The complete_task_table named
     * next is a separate table, and its taskID column has no declared link to sysTaskID here.
     */
    public static final String SYS_TASK_TABLE = "sys_task_table";
    public static final String COMPLETE_TASK_TABLE = "complete_task_table";
    /**
     * Target of the three CREATE_RECORD_INFO_TABLE_V* strings.
     */
    public static final String RECORD_INFO_TABLE = "record_info_table";
    /**
     * Target of the five CREATE_MESSAGE_CENTER_V* strings.
     */
    public static final String MESSAGE_CENTER_TABLE = "message_center";

    public static final String CREATE_USER_PREFERENCE_MINIMAL = "CREATE TABLE IF NOT EXISTS " + USER_PREFERENCE + "(" +
            "userName TEXT NOT NULL PRIMARY KEY, " +
            "userPswd TEXT, " +
            "nickName TEXT," +
            "isNickNameSynced NUMERIC," +
            "state NUMERIC," +
            "isStateSynced NUMERIC," +
            "birthday TEXT," +
            "macAddress TEXT," +
            "lastConnectTime TEXT," +
            "periodLen TEXT," +
            "mensesLen TEXT," +
            "mensesType INTEGER," +
            "lastPeriodDate TEXT," +
            "isHealthInfoSynced NUMERIC," +
            "taskIDs TEXT," +
            "isTaskIDSynced NUMERIC," +
            "isDataDownloaded NUMERIC," +
            "isMACAddressSynced NUMERIC," +
            /* Create unique Key*/
            "UNIQUE(userName)" +
            ")";

    /**
     * Has 19 columns: the minimal list with isMACAddressSynced moved up beside macAddress and one
     * TEXT column, openID, appended. periodLen and mensesLen are TEXT in this and every
     * user_preference statement, while mensesType is INTEGER. Ordering or comparing the lengths
     * inside SQL is therefore by text, where '9' sorts after '28'.
     */
    public static final String CREATE_USER_PREFERENCE_OPENID = "CREATE TABLE IF NOT EXISTS " + USER_PREFERENCE + "(" +
            "userName TEXT NOT NULL PRIMARY KEY, " +
            "userPswd TEXT, " +
            "nickName TEXT," +
            "isNickNameSynced NUMERIC," +
            "state NUMERIC," +
            "isStateSynced NUMERIC," +
            "birthday TEXT," +
            "macAddress TEXT," +
            "isMACAddressSynced NUMERIC," +
            "lastConnectTime TEXT," +
            "periodLen TEXT," +
            "mensesLen TEXT," +
            "mensesType INTEGER," +
            "lastPeriodDate TEXT," +
            "isHealthInfoSynced NUMERIC," +
            "taskIDs TEXT," +
            "isTaskIDSynced NUMERIC," +
            "isDataDownloaded NUMERIC," +
            "openID TEXT, " +
            /* Create unique Key*/
            "UNIQUE(userName)" +
            ")";

    /**
     * Has 21 columns and no openID; wxID, wbID and qqID take its place at the end. If a database
     * already holds the table made by CREATE_USER_PREFERENCE_OPENID, running this string does
     * nothing, so that table keeps openID and still lacks the three ID columns. IF NOT EXISTS
     * never adds or drops columns.
     */
    public static final String CREATE_USER_PREFERENCE_SOCIAL_IDS = "CREATE TABLE IF NOT EXISTS " + USER_PREFERENCE + "(" +
            "userName TEXT NOT NULL PRIMARY KEY, " +
            "userPswd TEXT, " +
            "nickName TEXT," +
            "isNickNameSynced NUMERIC," +
            "state NUMERIC," +
            "isStateSynced NUMERIC," +
            "birthday TEXT," +
            "macAddress TEXT," +
            "isMACAddressSynced NUMERIC," +
            "lastConnectTime TEXT," +
            "periodLen TEXT," +
            "mensesLen TEXT," +
            "mensesType INTEGER," +
            "lastPeriodDate TEXT," +
            "isHealthInfoSynced NUMERIC," +
            "taskIDs TEXT," +
            "isTaskIDSynced NUMERIC," +
            "isDataDownloaded NUMERIC," +
            "wxID TEXT, " +
            "wbID TEXT, " +
            "qqID TEXT, " +
            /* Create unique Key*/
            "UNIQUE(userName)" +
            ")";

    /**
     * Has 23 columns. tempType and isTempTypeSynced are inserted between isTaskIDSynced and
     * isDataDownloaded rather than appended, so every column after isTaskIDSynced sits two places
     * later than in CREATE_USER_PREFERENCE_SOCIAL_IDS. Counting from 1, isDataDownloaded moves
     * from position 18 to 20 and qqID from 21 to 23.
     */
    public static final String CREATE_USER_PREFERENCE_WITH_TEMP_TYPE = "CREATE TABLE IF NOT EXISTS " + USER_PREFERENCE + "(" +
            "userName TEXT NOT NULL PRIMARY KEY, " +
            "userPswd TEXT, " +
            "nickName TEXT," +
            "isNickNameSynced NUMERIC," +
            "state NUMERIC," +
            "isStateSynced NUMERIC," +
            "birthday TEXT," +
            "macAddress TEXT," +
            "isMACAddressSynced NUMERIC," +
            "lastConnectTime TEXT," +
            "periodLen TEXT," +
            "mensesLen TEXT," +
            "mensesType INTEGER," +
            "lastPeriodDate TEXT," +
            "isHealthInfoSynced NUMERIC," +
            "taskIDs TEXT," +
            "isTaskIDSynced NUMERIC," +
            "tempType NUMERIC," +
            "isTempTypeSynced NUMERIC," +
            "isDataDownloaded NUMERIC," +
            "wxID TEXT, " +
            "wbID TEXT, " +
            "qqID TEXT, " +
            /* Create unique Key*/
            "UNIQUE(userName)" +
            ")";

    /**
     * Has 24 columns. deviceType INTEGER goes directly after macAddress, which shifts
     * isMACAddressSynced and every later column one place to the right; for example,
     * isMACAddressSynced moves from position 9 to 10.
     */
    public static final String CREATE_USER_PREFERENCE_WITH_DEVICE_TYPE = "CREATE TABLE IF NOT EXISTS " + USER_PREFERENCE + "(" +
            "userName TEXT NOT NULL PRIMARY KEY, " +
            "userPswd TEXT, " +
            "nickName TEXT," +
            "isNickNameSynced NUMERIC," +
            "state NUMERIC," +
            "isStateSynced NUMERIC," +
            "birthday TEXT," +
            "macAddress TEXT," +
            "deviceType INTEGER," +
            "isMACAddressSynced NUMERIC," +
            "lastConnectTime TEXT," +
            "periodLen TEXT," +
            "mensesLen TEXT," +
            "mensesType INTEGER," +
            "lastPeriodDate TEXT," +
            "isHealthInfoSynced NUMERIC," +
            "taskIDs TEXT," +
            "isTaskIDSynced NUMERIC," +
            "tempType NUMERIC," +
            "isTempTypeSynced NUMERIC," +
            "isDataDownloaded NUMERIC," +
            "wxID TEXT, " +
            "wbID TEXT, " +
            "qqID TEXT, " +
            /* Create unique Key*/
            "UNIQUE(userName)" +
            ")";

    /**
     * Has 25 columns: the CREATE_USER_PREFERENCE_WITH_DEVICE_TYPE list with fbID TEXT appended
     * after qqID, so every earlier position stays the same.
     */
    public static final String CREATE_USER_PREFERENCE_WITH_FBID = "CREATE TABLE IF NOT EXISTS " + USER_PREFERENCE + "(" +
            "userName TEXT NOT NULL PRIMARY KEY, " +
            "userPswd TEXT, " +
            "nickName TEXT," +
            "isNickNameSynced NUMERIC," +
            "state NUMERIC," +
            "isStateSynced NUMERIC," +
            "birthday TEXT," +
            "macAddress TEXT," +
            "deviceType INTEGER," +
            "isMACAddressSynced NUMERIC," +
            "lastConnectTime TEXT," +
            "periodLen TEXT," +
            "mensesLen TEXT," +
            "mensesType INTEGER," +
            "lastPeriodDate TEXT," +
            "isHealthInfoSynced NUMERIC," +
            "taskIDs TEXT," +
            "isTaskIDSynced NUMERIC," +
            "tempType NUMERIC," +
            "isTempTypeSynced NUMERIC," +
            "isDataDownloaded NUMERIC," +
            "wxID TEXT, " +
            "wbID TEXT, " +
            "qqID TEXT, " +
            "fbID TEXT, " +
            /* Create unique Key*/
            "UNIQUE(userName)" +
            ")";

    /**
     * Has 26 columns and appends pin as TEXT after fbID. A TEXT column keeps the characters it is
     * given, so a value like "0042" stays four characters long, where an INTEGER column would hold
     * 42.
     */
    public static final String CREATE_USER_PREFERENCE_WITH_PIN = "CREATE TABLE IF NOT EXISTS " + USER_PREFERENCE + "(" +
            "userName TEXT NOT NULL PRIMARY KEY, " +
            "userPswd TEXT, " +
            "nickName TEXT," +
            "isNickNameSynced NUMERIC," +
            "state NUMERIC," +
            "isStateSynced NUMERIC," +
            "birthday TEXT," +
            "macAddress TEXT," +
            "deviceType INTEGER," +
            "isMACAddressSynced NUMERIC," +
            "lastConnectTime TEXT," +
            "periodLen TEXT," +
            "mensesLen TEXT," +
            "mensesType INTEGER," +
            "lastPeriodDate TEXT," +
            "isHealthInfoSynced NUMERIC," +
            "taskIDs TEXT," +
            "isTaskIDSynced NUMERIC," +
            "tempType NUMERIC," +
            "isTempTypeSynced NUMERIC," +
            "isDataDownloaded NUMERIC," +
            "wxID TEXT, " +
            "wbID TEXT, " +
            "qqID TEXT, " +
            "fbID TEXT, " +
            "pin TEXT, " +
            /* Create unique Key*/
            "UNIQUE(userName)" +
            ")";
    /**
     * Has 27 columns and appends deployVersion TEXT. From here through CREATE_USER_PREFERENCE_V11,
     * each V-suffixed string keeps the preceding list and its order exactly and only appends. A
     * column therefore has the same position in every one of them.
     */
    public static final String CREATE_USER_PREFERENCE_V1 = "CREATE TABLE IF NOT EXISTS " + USER_PREFERENCE + "(" +
            "userName TEXT NOT NULL PRIMARY KEY, " +
            "userPswd TEXT, " +
            "nickName TEXT," +
            "isNickNameSynced NUMERIC," +
            "state NUMERIC," +
            "isStateSynced NUMERIC," +
            "birthday TEXT," +
            "macAddress TEXT," +
            "deviceType INTEGER," +
            "isMACAddressSynced NUMERIC," +
            "lastConnectTime TEXT," +
            "periodLen TEXT," +
            "mensesLen TEXT," +
            "mensesType INTEGER," +
            "lastPeriodDate TEXT," +
            "isHealthInfoSynced NUMERIC," +
            "taskIDs TEXT," +
            "isTaskIDSynced NUMERIC," +
            "tempType NUMERIC," +
            "isTempTypeSynced NUMERIC," +
            "isDataDownloaded NUMERIC," +
            "wxID TEXT, " +
            "wbID TEXT, " +
            "qqID TEXT, " +
            "fbID TEXT, " +
            "pin TEXT, " +
            "deployVersion TEXT, " +
            /* Create unique Key*/
            "UNIQUE(userName)" +
            ")";

    /**
     * Has 13 columns keyed by id alone as PRIMARY KEY, so two users can never hold rows with the
     * same id, and the UNIQUE(userName, id) pair holds whenever the key does. No constraint covers
     * recordDate, so one user may have several rows for the same date as long as their ids differ.
     * The symptom, mucus, menses, copulation and ovulation fields are INTEGER; sexTime, memeoInfo
     * and weightsInfo are TEXT.
     */
    public static final String CREATE_RECORD_INFO_TABLE_V1 = "CREATE TABLE IF NOT EXISTS " + RECORD_INFO_TABLE + "(" +
            "id TEXT NOT NULL PRIMARY KEY, " +
            "userName TEXT, " +
            "recordDate TEXT, " +
            "recordEditDate TEXT," +
            "symptomInfo INTEGER," +
            "mucusInfo INTEGER," +
            "mensesInfo INTEGER," +
            "copulationInfo INTEGER," +
            "ovulationInfo INTEGER," +
            "sexTime TEXT, " +
            "memeoInfo TEXT, " +
            "isSynced INTEGER," +
            "weightsInfo TEXT,  " +
			/* Create Unique Key */
            "UNIQUE(userName, id)" +
            ")";

    /**
     * Has 14 columns: the V1 list with folic INTEGER appended after weightsInfo, so nothing else
     * moves.
     */
    public static final String CREATE_RECORD_INFO_TABLE_V2 = "CREATE TABLE IF NOT EXISTS " + RECORD_INFO_TABLE + "(" +
            "id TEXT NOT NULL PRIMARY KEY, " +
            "userName TEXT, " +
            "recordDate TEXT, " +
            "recordEditDate TEXT," +
            "symptomInfo INTEGER," +
            "mucusInfo INTEGER," +
            "mensesInfo INTEGER," +
            "copulationInfo INTEGER," +
            "ovulationInfo INTEGER," +
            "sexTime TEXT, " +
            "memeoInfo TEXT, " +
            "isSynced INTEGER," +
            "weightsInfo TEXT, " +
            "folic INTEGER,  " +
			/* Create Unique Key */
            "UNIQUE(userName, id)" +
            ")";

    /**
     * Has 15 columns and appends bodySymptom, whose declared type LONG is the only one in this
     * table that is neither TEXT nor INTEGER.
     */
    public static final String CREATE_RECORD_INFO_TABLE_V3 = "CREATE TABLE IF NOT EXISTS " + RECORD_INFO_TABLE + "(" +
            "id TEXT NOT NULL PRIMARY KEY, " +
            "userName TEXT, " +
            "recordDate TEXT, " +
            "recordEditDate TEXT," +
            "symptomInfo INTEGER," +
            "mucusInfo INTEGER," +
            "mensesInfo INTEGER," +
            "copulationInfo INTEGER," +
            "ovulationInfo INTEGER," +
            "sexTime TEXT, " +
            "memeoInfo TEXT, " +
            "isSynced INTEGER," +
            "weightsInfo TEXT, " +
            "folic INTEGER, " +
            "bodySymptom LONG,  " +
			/* Create Unique Key */
            "UNIQUE(userName, id)" +
            ")";

    /**
     * Has 35 columns and appends eight columns to the V1 list, from user_conceive_time through
     * confinementEnd. user_height, healthConditions, methodsOfConceive and the column after it are
     * INTEGER. user_conceive_time, user_memo, confinementStart and confinementEnd are TEXT.
     */
    public static final String CREATE_USER_PREFERENCE_V2 = "CREATE TABLE IF NOT EXISTS " + USER_PREFERENCE + "(" +
            "userName TEXT NOT NULL PRIMARY KEY, " +
            "userPswd TEXT, " +
            "nickName TEXT," +
            "isNickNameSynced NUMERIC," +
            "state NUMERIC," +
            "isStateSynced NUMERIC," +
            "birthday TEXT," +
            "macAddress TEXT," +
            "deviceType INTEGER," +
            "isMACAddressSynced NUMERIC," +
            "lastConnectTime TEXT," +
            "periodLen TEXT," +
            "mensesLen TEXT," +
            "mensesType INTEGER," +
            "lastPeriodDate TEXT," +
            "isHealthInfoSynced NUMERIC," +
            "taskIDs TEXT," +
            "isTaskIDSynced NUMERIC," +
            "tempType NUMERIC," +
            "isTempTypeSynced NUMERIC," +
            "isDataDownloaded NUMERIC," +
            "wxID TEXT, " +
            "wbID TEXT, " +
            "qqID TEXT, " +
            "fbID TEXT, " +
            "pin TEXT, " +
            "deployVersion TEXT, " +
            "user_conceive_time TEXT, " +
            "user_height INTEGER," +
            "user_memo TEXT, " +
            "healthConditions INTEGER, " +
            "methodsOfConceive INTEGER, " +
            "shecare_period_len_max INTEGER," +
            "confinementStart TEXT," +
            "confinementEnd TEXT," +
            /* Create unique Key*/
            "UNIQUE(userName)" +
            ")";

    /**
     * Has 36 columns and appends algorithmVersion INTEGER after confinementEnd.
     */
    public static final String CREATE_USER_PREFERENCE_V3 = "CREATE TABLE IF NOT EXISTS " + USER_PREFERENCE + "(" +
            "userName TEXT NOT NULL PRIMARY KEY, " +
            "userPswd TEXT, " +
            "nickName TEXT," +
            "isNickNameSynced NUMERIC," +
            "state NUMERIC," +
            "isStateSynced NUMERIC," +
            "birthday TEXT," +
            "macAddress TEXT," +
            "deviceType INTEGER," +
            "isMACAddressSynced NUMERIC," +
            "lastConnectTime TEXT," +
            "periodLen TEXT," +
            "mensesLen TEXT," +
            "mensesType INTEGER," +
            "lastPeriodDate TEXT," +
            "isHealthInfoSynced NUMERIC," +
            "taskIDs TEXT," +
            "isTaskIDSynced NUMERIC," +
            "tempType NUMERIC," +
            "isTempTypeSynced NUMERIC," +
            "isDataDownloaded NUMERIC," +
            "wxID TEXT, " +
            "wbID TEXT, " +
            "qqID TEXT, " +
            "fbID TEXT, " +
            "pin TEXT, " +
            "deployVersion TEXT, " +
            "user_conceive_time TEXT, " +
            "user_height INTEGER," +
            "user_memo TEXT, " +
            "healthConditions INTEGER, " +
            "methodsOfConceive INTEGER, " +
            "shecare_period_len_max INTEGER," +
            "confinementStart TEXT," +
            "confinementEnd TEXT," +
            "algorithmVersion INTEGER," +
            /* Create unique Key*/
            "UNIQUE(userName)" +
            ")";

    /**
     * Has 37 columns and appends one TEXT column after algorithmVersion.
     */
    public static final String CREATE_USER_PREFERENCE_V4 = "CREATE TABLE IF NOT EXISTS " + USER_PREFERENCE + "(" +
            "userName TEXT NOT NULL PRIMARY KEY, " +
            "userPswd TEXT, " +
            "nickName TEXT," +
            "isNickNameSynced NUMERIC," +
            "state NUMERIC," +
            "isStateSynced NUMERIC," +
            "birthday TEXT," +
            "macAddress TEXT," +
            "deviceType INTEGER," +
            "isMACAddressSynced NUMERIC," +
            "lastConnectTime TEXT," +
            "periodLen TEXT," +
            "mensesLen TEXT," +
            "mensesType INTEGER," +
            "lastPeriodDate TEXT," +
            "isHealthInfoSynced NUMERIC," +
            "taskIDs TEXT," +
            "isTaskIDSynced NUMERIC," +
            "tempType NUMERIC," +
            "isTempTypeSynced NUMERIC," +
            "isDataDownloaded NUMERIC," +
            "wxID TEXT, " +
            "wbID TEXT, " +
            "qqID TEXT, " +
            "fbID TEXT, " +
            "pin TEXT, " +
            "deployVersion TEXT, " +
            "user_conceive_time TEXT, " +
            "user_height INTEGER," +
            "user_memo TEXT, " +
            "healthConditions INTEGER, " +
            "methodsOfConceive INTEGER, " +
            "shecare_period_len_max INTEGER," +
            "confinementStart TEXT," +
            "confinementEnd TEXT," +
            "algorithmVersion INTEGER," +
            "login_wechat_union_id TEXT," +
            /* Create unique Key*/
            "UNIQUE(userName)" +
            ")";

    /**
     * Has 38 columns and appends one INTEGER column after the TEXT column that
     * CREATE_USER_PREFERENCE_V4 added.
     */
    public static final String CREATE_USER_PREFERENCE_V5 = "CREATE TABLE IF NOT EXISTS " + USER_PREFERENCE + "(" +
            "userName TEXT NOT NULL PRIMARY KEY, " +
            "userPswd TEXT, " +
            "nickName TEXT," +
            "isNickNameSynced NUMERIC," +
            "state NUMERIC," +
            "isStateSynced NUMERIC," +
            "birthday TEXT," +
            "macAddress TEXT," +
            "deviceType INTEGER," +
            "isMACAddressSynced NUMERIC," +
            "lastConnectTime TEXT," +
            "periodLen TEXT," +
            "mensesLen TEXT," +
            "mensesType INTEGER," +
            "lastPeriodDate TEXT," +
            "isHealthInfoSynced NUMERIC," +
            "taskIDs TEXT," +
            "isTaskIDSynced NUMERIC," +
            "tempType NUMERIC," +
            "isTempTypeSynced NUMERIC," +
            "isDataDownloaded NUMERIC," +
            "wxID TEXT, " +
            "wbID TEXT, " +
            "qqID TEXT, " +
            "fbID TEXT, " +
            "pin TEXT, " +
            "deployVersion TEXT, " +
            "user_conceive_time TEXT, " +
            "user_height INTEGER," +
            "user_memo TEXT, " +
            "healthConditions INTEGER, " +
            "methodsOfConceive INTEGER, " +
            "shecare_period_len_max INTEGER," +
            "confinementStart TEXT," +
            "confinementEnd TEXT," +
            "algorithmVersion INTEGER," +
            "login_wechat_union_id TEXT," +
            "shecare_course_thermometer INTEGER," +
            /* Create unique Key*/
            "UNIQUE(userName)" +
            ")";
    /**
     * Has 39 columns and appends device TEXT. deviceType INTEGER stays, so the table carries both
     * a numeric deviceType and a text device column, and a write to one does not change the other.
     */
    public static final String CREATE_USER_PREFERENCE_V6 = "CREATE TABLE IF NOT EXISTS " + USER_PREFERENCE + "(" +
            "userName TEXT NOT NULL PRIMARY KEY, " +
            "userPswd TEXT, " +
            "nickName TEXT," +
            "isNickNameSynced NUMERIC," +
            "state NUMERIC," +
            "isStateSynced NUMERIC," +
            "birthday TEXT," +
            "macAddress TEXT," +
            "deviceType INTEGER," +
            "isMACAddressSynced NUMERIC," +
            "lastConnectTime TEXT," +
            "periodLen TEXT," +
            "mensesLen TEXT," +
            "mensesType INTEGER," +
            "lastPeriodDate TEXT," +
            "isHealthInfoSynced NUMERIC," +
            "taskIDs TEXT," +
            "isTaskIDSynced NUMERIC," +
            "tempType NUMERIC," +
            "isTempTypeSynced NUMERIC," +
            "isDataDownloaded NUMERIC," +
            "wxID TEXT, " +
            "wbID TEXT, " +
            "qqID TEXT, " +
            "fbID TEXT, " +
            "pin TEXT, " +
            "deployVersion TEXT, " +
            "user_conceive_time TEXT, " +
            "user_height INTEGER," +
            "user_memo TEXT, " +
            "healthConditions INTEGER, " +
            "methodsOfConceive INTEGER, " +
            "shecare_period_len_max INTEGER," +
            "confinementStart TEXT," +
            "confinementEnd TEXT," +
            "algorithmVersion INTEGER," +
            "login_wechat_union_id TEXT," +
            "shecare_course_thermometer INTEGER," +
            "device TEXT," +
            /* Create unique Key*/
            "UNIQUE(userName)" +
            ")";

    /**
     * Has 40 columns and appends app_language TEXT.
     */
    public static final String CREATE_USER_PREFERENCE_V7 = "CREATE TABLE IF NOT EXISTS " + USER_PREFERENCE + "(" +
            "userName TEXT NOT NULL PRIMARY KEY, " +
            "userPswd TEXT, " +
            "nickName TEXT," +
            "isNickNameSynced NUMERIC," +
            "state NUMERIC," +
            "isStateSynced NUMERIC," +
            "birthday TEXT," +
            "macAddress TEXT," +
            "deviceType INTEGER," +
            "isMACAddressSynced NUMERIC," +
            "lastConnectTime TEXT," +
            "periodLen TEXT," +
            "mensesLen TEXT," +
            "mensesType INTEGER," +
            "lastPeriodDate TEXT," +
            "isHealthInfoSynced NUMERIC," +
            "taskIDs TEXT," +
            "isTaskIDSynced NUMERIC," +
            "tempType NUMERIC," +
            "isTempTypeSynced NUMERIC," +
            "isDataDownloaded NUMERIC," +
            "wxID TEXT, " +
            "wbID TEXT, " +
            "qqID TEXT, " +
            "fbID TEXT, " +
            "pin TEXT, " +
            "deployVersion TEXT, " +
            "user_conceive_time TEXT, " +
            "user_height INTEGER," +
            "user_memo TEXT, " +
            "healthConditions INTEGER, " +
            "methodsOfConceive INTEGER, " +
            "shecare_period_len_max INTEGER," +
            "confinementStart TEXT," +
            "confinementEnd TEXT," +
            "algorithmVersion INTEGER," +
            "login_wechat_union_id TEXT," +
            "shecare_course_thermometer INTEGER," +
            "device TEXT," +
            "app_language TEXT," +
            /* Create unique Key*/
            "UNIQUE(userName)" +
            ")";

    /**
     * Has 41 columns and appends isNewFam INTEGER.
     */
    public static final String CREATE_USER_PREFERENCE_V8 = "CREATE TABLE IF NOT EXISTS " + USER_PREFERENCE + "(" +
            "userName TEXT NOT NULL PRIMARY KEY, " +
            "userPswd TEXT, " +
            "nickName TEXT," +
            "isNickNameSynced NUMERIC," +
            "state NUMERIC," +
            "isStateSynced NUMERIC," +
            "birthday TEXT," +
            "macAddress TEXT," +
            "deviceType INTEGER," +
            "isMACAddressSynced NUMERIC," +
            "lastConnectTime TEXT," +
            "periodLen TEXT," +
            "mensesLen TEXT," +
            "mensesType INTEGER," +
            "lastPeriodDate TEXT," +
            "isHealthInfoSynced NUMERIC," +
            "taskIDs TEXT," +
            "isTaskIDSynced NUMERIC," +
            "tempType NUMERIC," +
            "isTempTypeSynced NUMERIC," +
            "isDataDownloaded NUMERIC," +
            "wxID TEXT, " +
            "wbID TEXT, " +
            "qqID TEXT, " +
            "fbID TEXT, " +
            "pin TEXT, " +
            "deployVersion TEXT, " +
            "user_conceive_time TEXT, " +
            "user_height INTEGER," +
            "user_memo TEXT, " +
            "healthConditions INTEGER, " +
            "methodsOfConceive INTEGER, " +
            "shecare_period_len_max INTEGER," +
            "confinementStart TEXT," +
            "confinementEnd TEXT," +
            "algorithmVersion INTEGER," +
            "login_wechat_union_id TEXT," +
            "shecare_course_thermometer INTEGER," +
            "device TEXT," +
            "app_language TEXT," +
            "isNewFam INTEGER," +
            /* Create unique Key*/
            "UNIQUE(userName)" +
            ")";

    /**
     * Has 42 columns and appends pregAlStatus INTEGER.
     */
    public static final String CREATE_USER_PREFERENCE_V9 = "CREATE TABLE IF NOT EXISTS " + USER_PREFERENCE + "(" +
            "userName TEXT NOT NULL PRIMARY KEY, " +
            "userPswd TEXT, " +
            "nickName TEXT," +
            "isNickNameSynced NUMERIC," +
            "state NUMERIC," +
            "isStateSynced NUMERIC," +
            "birthday TEXT," +
            "macAddress TEXT," +
            "deviceType INTEGER," +
            "isMACAddressSynced NUMERIC," +
            "lastConnectTime TEXT," +
            "periodLen TEXT," +
            "mensesLen TEXT," +
            "mensesType INTEGER," +
            "lastPeriodDate TEXT," +
            "isHealthInfoSynced NUMERIC," +
            "taskIDs TEXT," +
            "isTaskIDSynced NUMERIC," +
            "tempType NUMERIC," +
            "isTempTypeSynced NUMERIC," +
            "isDataDownloaded NUMERIC," +
            "wxID TEXT, " +
            "wbID TEXT, " +
            "qqID TEXT, " +
            "fbID TEXT, " +
            "pin TEXT, " +
            "deployVersion TEXT, " +
            "user_conceive_time TEXT, " +
            "user_height INTEGER," +
            "user_memo TEXT, " +
            "healthConditions INTEGER, " +
            "methodsOfConceive INTEGER, " +
            "shecare_period_len_max INTEGER," +
            "confinementStart TEXT," +
            "confinementEnd TEXT," +
            "algorithmVersion INTEGER," +
            "login_wechat_union_id TEXT," +
            "shecare_course_thermometer INTEGER," +
            "device TEXT," +
            "app_language TEXT," +
            "isNewFam INTEGER," +
            "pregAlStatus INTEGER," +
            /* Create unique Key*/
            "UNIQUE(userName)" +
            ")";

    /**
     * Has 45 columns. It appends conditionOther and methodsOfConceiveOther as TEXT and
     * registerDate as LONG DEFAULT 0. registerDate is the only user_preference column with a
     * default, so an insert that names only userName stores 0 there and NULL in every other
     * column.
     */
    public static final String CREATE_USER_PREFERENCE_V10 = "CREATE TABLE IF NOT EXISTS " + USER_PREFERENCE + "(" +
            "userName TEXT NOT NULL PRIMARY KEY, " +
            "userPswd TEXT, " +
            "nickName TEXT," +
            "isNickNameSynced NUMERIC," +
            "state NUMERIC," +
            "isStateSynced NUMERIC," +
            "birthday TEXT," +
            "macAddress TEXT," +
            "deviceType INTEGER," +
            "isMACAddressSynced NUMERIC," +
            "lastConnectTime TEXT," +
            "periodLen TEXT," +
            "mensesLen TEXT," +
            "mensesType INTEGER," +
            "lastPeriodDate TEXT," +
            "isHealthInfoSynced NUMERIC," +
            "taskIDs TEXT," +
            "isTaskIDSynced NUMERIC," +
            "tempType NUMERIC," +
            "isTempTypeSynced NUMERIC," +
            "isDataDownloaded NUMERIC," +
            "wxID TEXT, " +
            "wbID TEXT, " +
            "qqID TEXT, " +
            "fbID TEXT, " +
            "pin TEXT, " +
            "deployVersion TEXT, " +
            "user_conceive_time TEXT, " +
            "user_height INTEGER," +
            "user_memo TEXT, " +
            "healthConditions INTEGER, " +
            "methodsOfConceive INTEGER, " +
            "shecare_period_len_max INTEGER," +
            "confinementStart TEXT," +
            "confinementEnd TEXT," +
            "algorithmVersion INTEGER," +
            "login_wechat_union_id TEXT," +
            "shecare_course_thermometer INTEGER," +
            "device TEXT," +
            "app_language TEXT," +
            "isNewFam INTEGER," +
            "pregAlStatus INTEGER," +
            "conditionOther TEXT, " +
            "methodsOfConceiveOther TEXT, " +
            "registerDate LONG DEFAULT 0," +
            /* Create unique Key*/
            "UNIQUE(userName)" +
            ")";

    /**
     * Has 46 columns: the V10 list with conditionOtherHusband TEXT appended. registerDate keeps
     * its DEFAULT 0 and stays the 45th column, with conditionOtherHusband 46th.
     */
    public static final String CREATE_USER_PREFERENCE_V11 = "CREATE TABLE IF NOT EXISTS " + USER_PREFERENCE + "(" +
            "userName TEXT NOT NULL PRIMARY KEY, " +
            "userPswd TEXT, " +
            "nickName TEXT," +
            "isNickNameSynced NUMERIC," +
            "state NUMERIC," +
            "isStateSynced NUMERIC," +
            "birthday TEXT," +
            "macAddress TEXT," +
            "deviceType INTEGER," +
            "isMACAddressSynced NUMERIC," +
            "lastConnectTime TEXT," +
            "periodLen TEXT," +
            "mensesLen TEXT," +
            "mensesType INTEGER," +
            "lastPeriodDate TEXT," +
            "isHealthInfoSynced NUMERIC," +
            "taskIDs TEXT," +
            "isTaskIDSynced NUMERIC," +
            "tempType NUMERIC," +
            "isTempTypeSynced NUMERIC," +
            "isDataDownloaded NUMERIC," +
            "wxID TEXT, " +
            "wbID TEXT, " +
            "qqID TEXT, " +
            "fbID TEXT, " +
            "pin TEXT, " +
            "deployVersion TEXT, " +
            "user_conceive_time TEXT, " +
            "user_height INTEGER," +
            "user_memo TEXT, " +
            "healthConditions INTEGER, " +
            "methodsOfConceive INTEGER, " +
            "shecare_period_len_max INTEGER," +
            "confinementStart TEXT," +
            "confinementEnd TEXT," +
            "algorithmVersion INTEGER," +
            "login_wechat_union_id TEXT," +
            "shecare_course_thermometer INTEGER," +
            "device TEXT," +
            "app_language TEXT," +
            "isNewFam INTEGER," +
            "pregAlStatus INTEGER," +
            "conditionOther TEXT, " +
            "methodsOfConceiveOther TEXT, " +
            "registerDate LONG DEFAULT 0," +
            "conditionOtherHusband TEXT, " +
            /* Create unique Key*/
            "UNIQUE(userName)" +
            ")";

    /**
     * Has no primary key; rows are identified by the NOT NULL pair (sysTaskID, userName), so each
     * task appears at most once per user, and inserting that pair again violates UNIQUE. Text is
     * held in paired columns, one plain and one with an En suffix: taskDetail, glossary, task and
     * the glossary begin and end positions. Setting isDelete leaves the row in place, where it
     * still blocks reinserting that pair.
     */
    public static final String CREATE_SYS_TASK_TABLE = "CREATE TABLE IF NOT EXISTS " + SYS_TASK_TABLE + "(" +
            "sysTaskID INTEGER NOT NULL," +
            "userName TEXT NOT NULL," +
            "isDelete INTEGER," +
            "isChoose INTEGER," +
            "taskDetail TEXT," +
            "taskDetailEn," +
            "glossary TEXT," +
            "glossaryEn TEXT," +
            "glossaryColor TEXT," +
            "bgColor TEXT," +
            "glossaryBegin INTEGER," +
            "glossaryEnd INTEGER," +
            "glossaryBeginEn INTEGER," +
            "glossaryEndEn INTEGER," +
            "date TEXT," +
            "task TEXT," +
            "taskEn TEXT," +
            "UNIQUE(sysTaskID, userName)" +
            ")";

    /**
     * Same text, character for character, as CREATE_SYS_TASK_TABLE. Running either on a fresh
     * database yields the identical table, and running both still creates it only once.
     */
    public static final String CREATE_SYS_TASK_TABLE_V2 = "CREATE TABLE IF NOT EXISTS " + SYS_TASK_TABLE + "(" +
            "sysTaskID INTEGER NOT NULL," +
            "userName TEXT NOT NULL," +
            "isDelete INTEGER," +
            "isChoose INTEGER," +
            "taskDetail TEXT," +
            "taskDetailEn," +
            "glossary TEXT," +
            "glossaryEn TEXT," +
            "glossaryColor TEXT," +
            "bgColor TEXT," +
            "glossaryBegin INTEGER," +
            "glossaryEnd INTEGER," +
            "glossaryBeginEn INTEGER," +
            "glossaryEndEn INTEGER," +
            "date TEXT," +
            "task TEXT," +
            "taskEn TEXT," +
            "UNIQUE(sysTaskID, userName)" +
            ")";

    /**
     * Keeps one row per (userName, date, taskID), and only userName and date are NOT NULL. Under
     * standard SQL UNIQUE rules two NULLs are not equal, so rows for the same user and date whose
     * taskID is NULL do not conflict with each other. A row with isDelete set still holds its
     * triple.
     */
    public static final String CREATE_COMPLETE_TASK_TABLE = "CREATE TABLE IF NOT EXISTS " + COMPLETE_TASK_TABLE + "(" +
            "userName TEXT NOT NULL, " +
            "date TEXT NOT NULL, " +
            "taskID INTEGER," +
            "isDelete INTEGER," +
            "isSynced INTEGER, " +
            "UNIQUE(userName, date, taskID)" +
            ")";
    /**
     * Has nine columns keyed by temperatureId alone, so ids are unique across all users, not per
     * user. measureTime and editTime are declared LONG, while temperature itself is TEXT. Nothing
     * constrains measureTime, so one user may have several rows with the same measureTime.
     */
    public static final String CREATE_TEMPERATURE_TABLE = "CREATE TABLE IF NOT EXISTS " + TEMPERATURE_TABLE + "(" +
            "temperatureId TEXT NOT NULL PRIMARY KEY, " +
            "userName TEXT, " +
            "measureTime LONG," +
            "editTime LONG," +
            "temperature TEXT," +
            "isBBT INTEGER," +
            "type INTEGER," +
            "isSynced INTEGER," +
            "isDelete INTEGER, " +
            "UNIQUE(userName, temperatureId)" +
            ")";
    /**
     * Has 30 columns: userName, then 26 TEXT day columns from menstruationStartForecast to
     * nextDangerWindowEndForecast, then cycleNumber, ovulationDayUserRecordBasis and isSynced.
     * Most day values come in Forecast and Confirm pairs. There is no primary key, so (userName,
     * cycleNumber) is the identity. cycleNumber may be NULL, and NULLs never clash under UNIQUE,
     * so several unnumbered cycle rows can coexist for one user.
     */
    public static final String CREATE_AL_CYCLE_OUTPUT_V1 = "CREATE TABLE IF NOT EXISTS " + AL_CYCLE_OUTPUT_TABLE + "(" +
            "userName TEXT NOT NULL, " +
            "menstruationStartForecast TEXT," +
            "menstruationEndForecast TEXT," +
            "menstruationStartConfirm TEXT," +
            "menstruationEndConfirm TEXT," +
            "BBTRiseDay TEXT," +
            "peakDay TEXT," +
            "ovulationDayForecast TEXT," +
            "ovulationDayConfirm TEXT," +
            "ovulationDayUserRecord TEXT," +
            "ovulationDayBBTRise TEXT," +
            "ovulationDayNextMenstruation TEXT," +
            "fertileWindowStartForecast TEXT," +
            "fertileWindowEndForecast TEXT," +
            "fertileWindowStartConfirm TEXT," +
            "fertileWindowEndConfirm TEXT," +
            "dangerWindowStartForecast TEXT," +
            "dangerWindowEndForecast TEXT," +
            "dangerWindowStartConfirm TEXT," +
            "dangerWindowEndConfirm TEXT," +
            "nextMenstruationStartForecast TEXT," +
            "nextMenstruationEndForecast TEXT," +
            "nextOvulationDayForecast TEXT," +
            "nextFertileWindowStartForecast TEXT," +
            "nextFertileWindowEndForecast TEXT," +
            "nextDangerWindowStartForecast TEXT," +
            "nextDangerWindowEndForecast TEXT," +
            "cycleNumber INTEGER," +
            "ovulationDayUserRecordBasis INTEGER, " +
            "isSynced NUMERIC, " +
            "UNIQUE(userName, cycleNumber)" +
            ")";

    /**
     * Has 31 columns and appends ovulationDayLhPeak TEXT after isSynced, leaving earlier positions
     * unchanged.
     */
    public static final String CREATE_AL_CYCLE_OUTPUT_V2 = "CREATE TABLE IF NOT EXISTS " + AL_CYCLE_OUTPUT_TABLE + "(" +
            "userName TEXT NOT NULL, " +
            "menstruationStartForecast TEXT," +
            "menstruationEndForecast TEXT," +
            "menstruationStartConfirm TEXT," +
            "menstruationEndConfirm TEXT," +
            "BBTRiseDay TEXT," +
            "peakDay TEXT," +
            "ovulationDayForecast TEXT," +
            "ovulationDayConfirm TEXT," +
            "ovulationDayUserRecord TEXT," +
            "ovulationDayBBTRise TEXT," +
            "ovulationDayNextMenstruation TEXT," +
            "fertileWindowStartForecast TEXT," +
            "fertileWindowEndForecast TEXT," +
            "fertileWindowStartConfirm TEXT," +
            "fertileWindowEndConfirm TEXT," +
            "dangerWindowStartForecast TEXT," +
            "dangerWindowEndForecast TEXT," +
            "dangerWindowStartConfirm TEXT," +
            "dangerWindowEndConfirm TEXT," +
            "nextMenstruationStartForecast TEXT," +
            "nextMenstruationEndForecast TEXT," +
            "nextOvulationDayForecast TEXT," +
            "nextFertileWindowStartForecast TEXT," +
            "nextFertileWindowEndForecast TEXT," +
            "nextDangerWindowStartForecast TEXT," +
            "nextDangerWindowEndForecast TEXT," +
            "cycleNumber INTEGER," +
            "ovulationDayUserRecordBasis INTEGER, " +
            "isSynced NUMERIC, " +
            "ovulationDayLhPeak TEXT, " +
            "UNIQUE(userName, cycleNumber)" +
            ")";

    /**
     * Has 32 columns and appends cycleEnd TEXT.
     */
    public static final String CREATE_AL_CYCLE_OUTPUT_V3 = "CREATE TABLE IF NOT EXISTS " + AL_CYCLE_OUTPUT_TABLE + "(" +
            "userName TEXT NOT NULL, " +
            "menstruationStartForecast TEXT," +
            "menstruationEndForecast TEXT," +
            "menstruationStartConfirm TEXT," +
            "menstruationEndConfirm TEXT," +
            "BBTRiseDay TEXT," +
            "peakDay TEXT," +
            "ovulationDayForecast TEXT," +
            "ovulationDayConfirm TEXT," +
            "ovulationDayUserRecord TEXT," +
            "ovulationDayBBTRise TEXT," +
            "ovulationDayNextMenstruation TEXT," +
            "fertileWindowStartForecast TEXT," +
            "fertileWindowEndForecast TEXT," +
            "fertileWindowStartConfirm TEXT," +
            "fertileWindowEndConfirm TEXT," +
            "dangerWindowStartForecast TEXT," +
            "dangerWindowEndForecast TEXT," +
            "dangerWindowStartConfirm TEXT," +
            "dangerWindowEndConfirm TEXT," +
            "nextMenstruationStartForecast TEXT," +
            "nextMenstruationEndForecast TEXT," +
            "nextOvulationDayForecast TEXT," +
            "nextFertileWindowStartForecast TEXT," +
            "nextFertileWindowEndForecast TEXT," +
            "nextDangerWindowStartForecast TEXT," +
            "nextDangerWindowEndForecast TEXT," +
            "cycleNumber INTEGER," +
            "ovulationDayUserRecordBasis INTEGER, " +
            "isSynced NUMERIC, " +
            "ovulationDayLhPeak TEXT, " +
            "cycleEnd TEXT, " +
            "UNIQUE(userName, cycleNumber)" +
            ")";

    /**
     * Has 33 columns and appends type as TEXT, unlike the INTEGER type columns in
     * temperature_table and message_center.
     */
    public static final String CREATE_AL_CYCLE_OUTPUT_V4 = "CREATE TABLE IF NOT EXISTS " + AL_CYCLE_OUTPUT_TABLE + "(" +
            "userName TEXT NOT NULL, " +
            "menstruationStartForecast TEXT," +
            "menstruationEndForecast TEXT," +
            "menstruationStartConfirm TEXT," +
            "menstruationEndConfirm TEXT," +
            "BBTRiseDay TEXT," +
            "peakDay TEXT," +
            "ovulationDayForecast TEXT," +
            "ovulationDayConfirm TEXT," +
            "ovulationDayUserRecord TEXT," +
            "ovulationDayBBTRise TEXT," +
            "ovulationDayNextMenstruation TEXT," +
            "fertileWindowStartForecast TEXT," +
            "fertileWindowEndForecast TEXT," +
            "fertileWindowStartConfirm TEXT," +
            "fertileWindowEndConfirm TEXT," +
            "dangerWindowStartForecast TEXT," +
            "dangerWindowEndForecast TEXT," +
            "dangerWindowStartConfirm TEXT," +
            "dangerWindowEndConfirm TEXT," +
            "nextMenstruationStartForecast TEXT," +
            "nextMenstruationEndForecast TEXT," +
            "nextOvulationDayForecast TEXT," +
            "nextFertileWindowStartForecast TEXT," +
            "nextFertileWindowEndForecast TEXT," +
            "nextDangerWindowStartForecast TEXT," +
            "nextDangerWindowEndForecast TEXT," +
            "cycleNumber INTEGER," +
            "ovulationDayUserRecordBasis INTEGER, " +
            "isSynced NUMERIC, " +
            "ovulationDayLhPeak TEXT, " +
            "cycleEnd TEXT, " +
            "type TEXT, " +
            "UNIQUE(userName, cycleNumber)" +
            ")";

    /**
     * Has 35 columns and appends ovulationDayLhUp and ovulationDayBUltraUp, both TEXT. The
     * UNIQUE(userName, cycleNumber) identity is the same in all five cycle-output strings.
     */
    public static final String CREATE_AL_CYCLE_OUTPUT_V5 = "CREATE TABLE IF NOT EXISTS " + AL_CYCLE_OUTPUT_TABLE + "(" +
            "userName TEXT NOT NULL, " +
            "menstruationStartForecast TEXT," +
            "menstruationEndForecast TEXT," +
            "menstruationStartConfirm TEXT," +
            "menstruationEndConfirm TEXT," +
            "BBTRiseDay TEXT," +
            "peakDay TEXT," +
            "ovulationDayForecast TEXT," +
            "ovulationDayConfirm TEXT," +
            "ovulationDayUserRecord TEXT," +
            "ovulationDayBBTRise TEXT," +
            "ovulationDayNextMenstruation TEXT," +
            "fertileWindowStartForecast TEXT," +
            "fertileWindowEndForecast TEXT," +
            "fertileWindowStartConfirm TEXT," +
            "fertileWindowEndConfirm TEXT," +
            "dangerWindowStartForecast TEXT," +
            "dangerWindowEndForecast TEXT," +
            "dangerWindowStartConfirm TEXT," +
            "dangerWindowEndConfirm TEXT," +
            "nextMenstruationStartForecast TEXT," +
            "nextMenstruationEndForecast TEXT," +
            "nextOvulationDayForecast TEXT," +
            "nextFertileWindowStartForecast TEXT," +
            "nextFertileWindowEndForecast TEXT," +
            "nextDangerWindowStartForecast TEXT," +
            "nextDangerWindowEndForecast TEXT," +
            "cycleNumber INTEGER," +
            "ovulationDayUserRecordBasis INTEGER, " +
            "isSynced NUMERIC, " +
            "ovulationDayLhPeak TEXT, " +
            "cycleEnd TEXT, " +
            "type TEXT, " +
            "ovulationDayLhUp TEXT," +
            "ovulationDayBUltraUp TEXT," +
            "UNIQUE(userName, cycleNumber)" +
            ")";
    /**
     * Has ten columns keyed by (sysTaskID, userName), both NOT NULL; these are the same names that
     * key sys_task_table. No FOREIGN KEY joins the two tables, so a row here may carry a sysTaskID
     * with no match there, and infoID carries no constraint. Titles come as titleZh and titleEn.
     * The two platform version fields are TEXT, so comparing them in SQL is textual and '10' sorts
     * before '9'.
     */
    public static final String CREATE_HOMEFRAGMENT_DEPLOY_INFO = "CREATE TABLE IF NOT EXISTS " + HOMEFRAGMENT_DEPLOY_INFO_TABLE + "(" +
            "sysTaskID INTEGER NOT NULL," +
            "userName TEXT NOT NULL," +
            "infoID INTEGER," +
            "img TEXT," +
            "titleZh TEXT," +
            "titleEn TEXT," +
            "url TEXT," +
            "type INTEGER," +
            "iOSVersion TEXT," +
            "androidVersion TEXT," +
            "UNIQUE(sysTaskID, userName)" +
            ")";
    /**
     * Same text as CREATE_HOMEFRAGMENT_DEPLOY_INFO, so the two produce identical tables, and
     * whichever runs first on a database is the one that takes effect.
     */
    public static final String CREATE_HOMEFRAGMENT_DEPLOY_INFO_V2 = "CREATE TABLE IF NOT EXISTS " + HOMEFRAGMENT_DEPLOY_INFO_TABLE + "(" +
            "sysTaskID INTEGER NOT NULL," +
            "userName TEXT NOT NULL," +
            "infoID INTEGER," +
            "img TEXT," +
            "titleZh TEXT," +
            "titleEn TEXT," +
            "url TEXT," +
            "type INTEGER," +
            "iOSVersion TEXT," +
            "androidVersion TEXT," +
            "UNIQUE(sysTaskID, userName)" +
            ")";
    /**
     * Has 12 columns and keeps one row per (userName, dateStr). dateStr is nullable, so rows
     * without it are not held unique. homePageConceptChance is the only FLOAT. The four period
     * Forecast and Confirm columns, the other homePage columns and dayOfCycle are INTEGER, and
     * isSynced is NUMERIC.
     */
    public static final String CREATE_AL_DAY_OUTPUT = "CREATE TABLE IF NOT EXISTS " + AL_DAY_OUTPUT_TABLE + "(" +
            "userName TEXT NOT NULL, " +
            "periodAchieveForecast INTEGER," +
            "periodAchieveConfirm INTEGER," +
            "periodAvoidForecast INTEGER," +
            "periodAvoidConfirm INTEGER," +
            "homePageMensesEnd INTEGER," +
            "homePageOvulation INTEGER," +
            "homePageConceptChance FLOAT," +
            "homePageNextMenses INTEGER," +
            "dateStr TEXT," +
            "dayOfCycle INTEGER, " +
            "isSynced NUMERIC, " +
            "UNIQUE(userName, dateStr)" +
            ")";
    /**
     * Has ten columns, with userName as both PRIMARY KEY and UNIQUE, so there is at most one row
     * per user. validCycleCount and abCaseAlert are INTEGER. The six avg and Error columns are
     * FLOAT, so a fractional value such as 28.5 is kept as a number.
     */
    public static final String CREATE_AL_USER_DATA = "CREATE TABLE IF NOT EXISTS " + AL_USER_DATA_TABLE + "(" +
            "userName TEXT NOT NULL PRIMARY KEY, " +
            "validCycleCount INTEGER," +
            "avgMensesLen FLOAT," +
            "mensesLenError FLOAT," +
            "avgCycleLen FLOAT," +
            "cycleLenError FLOAT," +
            "avgLuteumLen FLOAT," +
            "avgOvulationDay FLOAT," +
            "abCaseAlert INTEGER, " +
            "isSynced NUMERIC, " +
            "UNIQUE(userName)" +
            ")";
    /**
     * Keeps one row per user per date, and both parts are NOT NULL. A second insert for the same
     * (userName, date) violates UNIQUE even when the first row has isDelete set, so later changes
     * for that date have to go through the existing row. BUID is TEXT and isOvulationDay is
     * INTEGER.
     */
    public static final String CREATE_RECORD_B_TABLE = "CREATE TABLE IF NOT EXISTS " + RECORD_B_TABLE_NAME + "(" +
            "userName TEXT NOT NULL, " +
            "date TEXT NOT NULL, " +
            "BUID TEXT," +
            "isDelete INTEGER," +
            "isSynced INTEGER," +
            "isOvulationDay INTEGER," +
            "UNIQUE(userName, date)" +
            ")";
    /**
     * collectionID is the primary key, and (userName, articleId) is UNIQUE as well, so a user
     * holds at most one row per article. Collecting article 7 again under a new collectionID fails
     * while the earlier row exists, even if its collectionDelete flag is set.
     */
    public static final String CREATE_COLLECTED_ARTICLE = "CREATE TABLE IF NOT EXISTS " + COLLECTED_ARTICLE_TABLE + "(" +
            "collectionID TEXT NOT NULL PRIMARY KEY, " +
            "articleTitle TEXT, " +
            "articleId INTEGER," +
            "collectionFrom NUMERIC," +
            "collectionDate TEXT," +
            "collectionDelete NUMERIC," +
            "userName TEXT," +
            "isSynced NUMERIC, " +
            "UNIQUE(userName, articleId)" +
            ")";

    /**
     * Has 14 columns and no primary key. (userName, message_id), both NOT NULL, is the identity,
     * so the same message_id can appear once for each user. Column names here are snake_case, such
     * as is_synced rather than the isSynced used in other tables, and SQL against this table must
     * use them exactly as written. recalled is declared BOOLEAN and read_duration LONG.
     */
    public static final String CREATE_MESSAGE_CENTER_V1 = "CREATE TABLE IF NOT EXISTS " + MESSAGE_CENTER_TABLE + "(" +
            "message_id TEXT NOT NULL, " +
            "userName TEXT NOT NULL," +
            "title TEXT," +
            "summary TEXT," +
            "type INTEGER," +
            "recalled BOOLEAN," +
            "expire_time TEXT," +
            "image_url TEXT," +
            "switchToView TEXT," +
            "url INTEGER," +
            "read_count INTEGER," +
            "read_duration LONG," +
            "create_time INTEGER," +
            "is_synced INTEGER ," +
            "UNIQUE(userName, message_id)" +
            ")";

    /**
     * Has 15 columns and appends activity TEXT after is_synced.
     */
    public static final String CREATE_MESSAGE_CENTER_V2 = "CREATE TABLE IF NOT EXISTS " + MESSAGE_CENTER_TABLE + "(" +
            "message_id TEXT NOT NULL, " +
            "userName TEXT NOT NULL," +
            "title TEXT," +
            "summary TEXT," +
            "type INTEGER," +
            "recalled BOOLEAN," +
            "expire_time TEXT," +
            "image_url TEXT," +
            "switchToView TEXT," +
            "url INTEGER," +
            "read_count INTEGER," +
            "read_duration LONG," +
            "create_time INTEGER," +
            "is_synced INTEGER ," +
            "activity TEXT ," +
            "UNIQUE(userName, message_id)" +
            ")";

    /**
     * Has 16 columns and appends banner_url TEXT.
     */
    public static final String CREATE_MESSAGE_CENTER_V3 = "CREATE TABLE IF NOT EXISTS " + MESSAGE_CENTER_TABLE + "(" +
            "message_id TEXT NOT NULL, " +
            "userName TEXT NOT NULL," +
            "title TEXT," +
            "summary TEXT," +
            "type INTEGER," +
            "recalled BOOLEAN," +
            "expire_time TEXT," +
            "image_url TEXT," +
            "switchToView TEXT," +
            "url INTEGER," +
            "read_count INTEGER," +
            "read_duration LONG," +
            "create_time INTEGER," +
            "is_synced INTEGER ," +
            "activity TEXT ," +
            "banner_url TEXT," +
            "UNIQUE(userName, message_id)" +
            ")";

    /**
     * Has 17 columns and appends is_pop INTEGER.
     */
    public static final String CREATE_MESSAGE_CENTER_V4 = "CREATE TABLE IF NOT EXISTS " + MESSAGE_CENTER_TABLE + "(" +
            "message_id TEXT NOT NULL, " +
            "userName TEXT NOT NULL," +
            "title TEXT," +
            "summary TEXT," +
            "type INTEGER," +
            "recalled BOOLEAN," +
            "expire_time TEXT," +
            "image_url TEXT," +
            "switchToView TEXT," +
            "url INTEGER," +
            "read_count INTEGER," +
            "read_duration LONG," +
            "create_time INTEGER," +
            "is_synced INTEGER ," +
            "activity TEXT ," +
            "banner_url TEXT," +
            "is_pop INTEGER ," +
            "UNIQUE(userName, message_id)" +
            ")";

    /**
     * Has 18 columns and appends data TEXT; the first 17 columns keep the same order as in
     * CREATE_MESSAGE_CENTER_V4.
     */
    public static final String CREATE_MESSAGE_CENTER_V5 = "CREATE TABLE IF NOT EXISTS " + MESSAGE_CENTER_TABLE + "(" +
            "message_id TEXT NOT NULL, " +
            "userName TEXT NOT NULL," +
            "title TEXT," +
            "summary TEXT," +
            "type INTEGER," +
            "recalled BOOLEAN," +
            "expire_time TEXT," +
            "image_url TEXT," +
            "switchToView TEXT," +
            "url INTEGER," +
            "read_count INTEGER," +
            "read_duration LONG," +
            "create_time INTEGER," +
            "is_synced INTEGER ," +
            "activity TEXT ," +
            "banner_url TEXT," +
            "is_pop INTEGER ," +
            "data TEXT ," +
            "UNIQUE(userName, message_id)" +
            ")";

    /**
     * Has ten columns identified by (userName, babyId), and only userName is NOT NULL, so rows
     * with a NULL babyId are not held unique. Sync state is a single syncType INTEGER, as in the
     * other three baby tables, rather than an isSynced flag. hAlarmThreshold and lAlarmThreshold
     * are TEXT, beside the INTEGER alarm and babySelected columns.
     */
    public static final String CREATE_BABY_INFO = "CREATE TABLE IF NOT EXISTS " + BABY_INFO_TABLE + "(" +
            "userName TEXT NOT NULL," +
            "babyId TEXT, " +
            "babyGender INTEGER,"+
            "babyNickName TEXT," +
            "babyBirthday TEXT," +
            "alarm INTEGER," +
            "hAlarmThreshold TEXT," +
            "lAlarmThreshold TEXT," +
            "babySelected INTEGER," +
            "syncType INTEGER," +
            "UNIQUE(userName, babyId)" +
            ")";

    /**
     * Has six columns with UNIQUE(userName) but no primary key, so each user has at most one
     * device row. Recording a different device for the same user means changing that row rather
     * than inserting another. firmwareVersion is TEXT and bind is INTEGER.
     */
    public static final String CREATE_BABY_DEVICE = "CREATE TABLE IF NOT EXISTS " + BABY_DEVICE_TABLE + "(" +
            "userName TEXT NOT NULL," +
            "deviceType INTEGER,"+
            "macAddress TEXT," +
            "firmwareVersion TEXT," +
            "bind INTEGER," +
            "syncType INTEGER," +
            "UNIQUE(userName)" +
            ")";

    /**
     * rid is the primary key, and (userName, babyId, recordDate) is also UNIQUE, so a baby has one
     * record row per date when all three values are present. None of the three is NOT NULL, and a
     * row with a NULL in any of them is not held unique.
     */
    public static final String CREATE_BABY_RECORD_INFO = "CREATE TABLE IF NOT EXISTS " + BABY_RECORD_INFO_TABLE + "(" +
            "rid TEXT NOT NULL PRIMARY KEY," +
            "userName TEXT,"+
            "babyId TEXT," +
            "recordDate TEXT," +
            "syncType INTEGER," +
            "UNIQUE(userName, babyId, recordDate)" +
            ")";
    /**
     * Has no userName column and no primary key, so a reading is tied to a record only through
     * rid. No FOREIGN KEY is declared, so the database neither checks that the rid exists in
     * baby_record_info nor removes readings when that row goes. UNIQUE(rid, measureTime) allows
     * one reading per rid per measureTime. measureTime is TEXT here but LONG in temperature_table,
     * and babyTemp is TEXT.
     */
    public static final String CREATE_BABY_TEMP_INFO = "CREATE TABLE IF NOT EXISTS " + BABY_TEMP_INFO_TABLE + "(" +
            "rid TEXT," +
            "babyTemp TEXT," +
            "measureTime TEXT," +
            "syncType INTEGER," +
            "UNIQUE(rid, measureTime)" +
            ")";
}
