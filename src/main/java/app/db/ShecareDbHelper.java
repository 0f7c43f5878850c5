/*
 * Opens and versions a per-user SQLite database. A fresh file gets every table at the current
 * version in one pass through onCreate. An older file is walked version by version through
 * onUpgrade until it reaches databaseVersion. One helper is cached in a static field by
 * getInstance and cleared by destroy, so the first caller's userName decides which file later
 * callers open. Most upgrade steps rename a table, create its new shape and copy the rows back,
 * either by position with SELECT * plus filler values or by named columns when columns move; each
 * helper logs and swallows its own exceptions instead of rethrowing them.
 */
package app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jalnolor.shecare.common.db.table.AlimaTable;
import com.jalnolor.shecare.common.db.table.AmhTable;
import com.jalnolor.shecare.common.db.table.BUltraTable;
import com.jalnolor.shecare.common.db.table.BUltraUterusTable;
import com.jalnolor.shecare.common.db.table.BabyHeartTable;
import com.jalnolor.shecare.common.db.table.CmImgTable;
import com.jalnolor.shecare.common.db.table.HardwareTable;
import com.jalnolor.shecare.common.db.table.HcgBloodTestTable;
import com.jalnolor.shecare.common.db.table.RecordHcgTable;
import com.jalnolor.shecare.common.db.table.HormoneTable;
import com.jalnolor.shecare.common.db.table.HotPressTable;
import com.jalnolor.shecare.common.db.table.RecordLhTable;
import com.jalnolor.shecare.common.db.table.MedicationTable;
import com.jalnolor.shecare.common.db.table.NutraceuticalTable;
import com.jalnolor.shecare.common.db.table.PregCheckTable;
import com.jalnolor.shecare.common.db.table.PregnancyTable;
import com.jalnolor.shecare.common.db.table.SexInfoDao;
import com.jalnolor.shecare.common.db.table.SpermTableDao;
import com.jalnolor.shecare.common.db.table.TestStripListConfigTable;
import com.jalnolor.shecare.common.db.table.TxyRecordTable;
import com.jalnolor.shecare.common.db.table.YunnangTable;
import com.jalnolor.shecare.log.Logger;

/**
 * Extends SQLiteOpenHelper, so the platform calls onCreate when the file has no version yet and
 * onUpgrade when the stored version is below the one given to the constructor. The schema that
 * onCreate writes must therefore equal what the chain of onUpgrade steps produces, down to column
 * order, because later steps copy rows by position.
 */
public class ShecareDbHelper extends SQLiteOpenHelper {
	/**
	 * Suffix of the file name. The userName constructor prefixes it, so userName "u1" gives a file
	 * named "u1" followed by this text, and each user gets a separate file.
	 */
	public static final String databaseName = "shecare.db";
	/**
	 * Current schema version. Raising it makes the helper call onUpgrade on existing files, which
	 * runs one switch case per version above the stored one, so a new version needs a matching
	 * case plus the same change in onCreate.
	 */
	private static final int databaseVersion = 75;
	/**
	 * The one cached helper shared by every caller of getInstance; null until the first call and
	 * again after destroy.
	 */
	private static ShecareDbHelper instance;

	/**
	 * Passes name and version through unchanged; unlike the userName constructor it adds no suffix
	 * and does not touch the cached instance.
	 */
	public ShecareDbHelper(Context context, String name,SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	/**
	 * Same as the constructor above, plus an error handler that SQLiteOpenHelper passes on when it
	 * opens the database.
	 */
	public ShecareDbHelper(Context context, String name,SQLiteDatabase.CursorFactory factory, int version,
						   DatabaseErrorHandler errorHandler) {
		super(context, name, factory, version, errorHandler);
	}

	/**
	 * Builds the file name by plain concatenation and pins the version to databaseVersion; a null
	 * userName becomes the text "null" in front of the suffix, as Java string concatenation does
	 * with null.
	 */
	public ShecareDbHelper(Context context, String userName) {
		super(context, userName + databaseName, null, databaseVersion);
	}

	/**
	 * Returns the cached helper, creating it on the first call. The method is static synchronized,
	 * so it already holds the class lock, and the inner synchronized block on the same class
	 * re-enters that lock. Once an instance exists, context and userName are not read, so a later
	 * call with another userName still gets the helper for the first user's file until destroy
	 * clears it.
	 */
	public static synchronized ShecareDbHelper getInstance(
			Context context, String userName) {
		if (instance == null) {
			synchronized (ShecareDbHelper.class) {
				if (instance == null) {
					Logger.d("初始化数据库:"+userName);
					instance = new ShecareDbHelper(context, userName);
				}

			}
		}
		return instance;
	}

	// Drops the cached instance.
	public static synchronized void destroy() {
		// Only the field is cleared; the helper it held is not closed here, and the next
		// getInstance call builds a new one from that call's context and userName. Being static
		// synchronized, it cannot interleave with getInstance.
		instance = null;
	}

	/**
	 * Runs once for a file with no schema version. All statements share one transaction, so a
	 * failure in any CREATE leaves setTransactionSuccessful unreached and none of the tables made
	 * so far are committed; the exception is only logged. Each CREATE uses IF NOT EXISTS, so a
	 * table that already has the name is kept as it is, not replaced.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		Logger.i("DatabaseHelper onCreate");
		try {
			db.beginTransaction();
			// ------------ 1. user_preference
			String sql = "CREATE TABLE IF NOT EXISTS user_preference"
					+ "(userName TEXT NOT NULL PRIMARY KEY, "
					+ "userPswd TEXT, "
					+ "nickName TEXT,"
					+ "isNickNameSynced NUMERIC,"
					+ "state NUMERIC,"
					+ "isStateSynced NUMERIC,"
					+ "birthday TEXT,"
					+ "macAddress TEXT,deviceType INTEGER,"
					+ "isMACAddressSynced NUMERIC,"
					+ "lastConnectTime TEXT,"
					+ "periodLen TEXT,"
					+ "mensesLen TEXT,"
					+ "mensesType INTEGER,"
					+ "lastPeriodDate TEXT,"
					+ "isHealthInfoSynced NUMERIC,"
					+ "taskIDs TEXT,"
					+ "isTaskIDSynced NUMERIC,"
					+ "tempType NUMERIC,"
					+ "isTempTypeSynced NUMERIC,"
					+ "isDataDownloaded NUMERIC,"
					+ "wxID TEXT, "
					+ "wbID TEXT, "
					+ "qqID TEXT, "
					+ "fbID TEXT, "
					+ "pin TEXT, "
					+ "deployVersion TEXT, "
					+ "user_conceive_time TEXT, "
					+ "user_height INTEGER,"
					+ "user_memo TEXT, "
					+ "healthConditions INTEGER, "
					+ "methodsOfConceive INTEGER, "
					+ "shecare_period_len_max INTEGER,"
					+ "confinementStart TEXT,"
					+ "confinementEnd TEXT,"
					+ "algorithmVersion INTEGER,"
					+ "login_wechat_union_id TEXT,"
					+ "shecare_course_thermometer INTEGER,"
					+ "device TEXT,"
					+ "app_language TEXT,"
					+ "isNewFam INTEGER,"
					+ "pregAlStatus INTEGER,"
					+ "conditionOther TEXT, "
					+ "methodsOfConceiveOther TEXT, "
					+ "registerDate LONG DEFAULT 0,"
					+ "conditionOtherHusband TEXT, "
					+ "UNIQUE(userName)" + ")";
			// Column order here must match the order that the version 2 to 72 steps leave behind,
			// because later positional copies such as SELECT *, '' assume it;
			// conditionOtherHusband, the newest column, sits last.
			db.execSQL(sql);

			// ------------- 2. record_info_table
			sql = "CREATE TABLE IF NOT EXISTS record_info_table"
					+ "(id TEXT NOT NULL PRIMARY KEY, "
					+ "userName TEXT, "// 所属用户
					+ "recordDate TEXT, " // 记录日期
					+ "recordEditDate TEXT," // 记录最后操作时间
					+ "symptomInfo INTEGER," // 症状记录
					+ "mucusInfo INTEGER," // 白带记录
					+ "mensesInfo INTEGER," // 月事记录
					+ "copulationInfo INTEGER," // 房事记录
					+ "ovulationInfo INTEGER,"
					+ "sexTime TEXT, " // 性生活记录
					+ "memeoInfo TEXT, " // 备注记录
					+ "isSynced INTEGER,"
					+ "weightsInfo TEXT, "
					+ "folic INTEGER, "
					+ "bodySymptom LONG, "
					+ " UNIQUE(userName, id)" + ")";
			// folic and bodySymptom come last, in the order that steps 46 and 50 append them, so
			// an upgraded file and a fresh one share one layout.
			db.execSQL(sql);
			// ----------- 3. sys_task_table
			sql = "CREATE TABLE IF NOT EXISTS sys_task_table"
					+ "(sysTaskID INTEGER NOT NULL," + "userName TEXT NOT NULL,"
					+ "isDelete INTEGER," + "isChoose INTEGER,"
					+ "taskDetail TEXT," + "taskDetailEn," + "glossary TEXT,"
					+ "glossaryEn TEXT," + "glossaryColor TEXT,"
					+ "bgColor TEXT," + "glossaryBegin INTEGER,"
					+ "glossaryEnd INTEGER," + "glossaryBeginEn INTEGER,"
					+ "glossaryEndEn INTEGER," + "date TEXT," + "task TEXT,"
					+ "taskEn TEXT," + "UNIQUE(sysTaskID, userName)" + ")";
			// Unique on (sysTaskID, userName), so each user holds each system task once; the same
			// text is built by createSysTaskTable for step 3.
			db.execSQL(sql);
			// ---------- 4. collected_article
			sql = "CREATE TABLE IF NOT EXISTS collected_article"// 收藏的文章
					+ "(collectionID TEXT NOT NULL PRIMARY KEY, "
					+ "articleTitle TEXT, " + "articleId INTEGER,"
					+ "collectionFrom NUMERIC," + "collectionDate TEXT,"
					+ "collectionDelete NUMERIC," + "userName TEXT,"
					+ "isSynced NUMERIC," + " UNIQUE(userName, articleId)"
					+ ")";
			// collectionID is the primary key, and UNIQUE(userName, articleId) also allows only
			// one row per user and article, so a plain insert of the same article under a new
			// collectionID fails.
			db.execSQL(sql);
			// ---------- 5. al_userData
			sql = "CREATE TABLE IF NOT EXISTS al_userData"// user_data表
					+ "(userName TEXT NOT NULL PRIMARY KEY, "
					+ "validCycleCount INTEGER,avgMensesLen FLOAT,mensesLenError FLOAT,avgCycleLen FLOAT,cycleLenError FLOAT,avgLuteumLen FLOAT,avgOvulationDay FLOAT,abCaseAlert INTEGER, isSynced NUMERIC,"
					+ " UNIQUE(userName)" + ")";
			// userName is both primary key and UNIQUE, so the table holds at most one row per
			// user.
			db.execSQL(sql);
			// Runs a statement kept as a constant in DatabaseSchema rather than inline text.
			db.execSQL(DatabaseSchema.CREATE_AL_DAY_OUTPUT);

			// ----------- 6. al_cycleOutput
			sql = "CREATE TABLE IF NOT EXISTS al_cycleOutput"// cycleOutpu表
					+ "(userName TEXT NOT NULL, "
					+ "menstruationStartForecast TEXT,"
					+ "menstruationEndForecast TEXT,"
					+ "menstruationStartConfirm TEXT,"
					+ "menstruationEndConfirm TEXT,"
					+ "BBTRiseDay TEXT,"
					+ "peakDay TEXT,"
					+ "ovulationDayForecast TEXT,"
					+ "ovulationDayConfirm TEXT,"
					+ "ovulationDayUserRecord TEXT,"
					+ "ovulationDayBBTRise TEXT,"
					+ "ovulationDayNextMenstruation TEXT,"
					+ "fertileWindowStartForecast TEXT,"
					+ "fertileWindowEndForecast TEXT,"
					+ "fertileWindowStartConfirm TEXT,"
					+ "fertileWindowEndConfirm TEXT,"
					+ "dangerWindowStartForecast TEXT,"
					+ "dangerWindowEndForecast TEXT,"
					+ "dangerWindowStartConfirm TEXT,"
					+ "dangerWindowEndConfirm TEXT,"
					+ "nextMenstruationStartForecast TEXT,"
					+ "nextMenstruationEndForecast TEXT,"
					+ "nextOvulationDayForecast TEXT,"
					+ "nextFertileWindowStartForecast TEXT,"
					+ "nextFertileWindowEndForecast TEXT,"
					+ "nextDangerWindowStartForecast TEXT,"
					+ "nextDangerWindowEndForecast TEXT,"
					+ "cycleNumber INTEGER,"
					+ "ovulationDayUserRecordBasis INTEGER,"
					+ " isSynced NUMERIC,"
					+ " ovulationDayLhPeak TEXT,"
					+ " cycleEnd TEXT,"
					+ " type TEXT,"
					+ " ovulationDayLhUp TEXT,"  // 预计排卵日 LH上升
					+ "ovulationDayBUltraUp TEXT," // 预计排卵日 B超结果
					+ "UNIQUE(userName, cycleNumber)"
					+ ")";

			// ovulationDayLhUp and ovulationDayBUltraUp close the column list; they are the two
			// columns step 73 appends with two '' values.
			db.execSQL(sql);
			// ------------ 7. temperature_table
			sql = "CREATE TABLE IF NOT EXISTS temperature_table"// 体温数据表
					+ "(temperatureId TEXT NOT NULL PRIMARY KEY, "
					+ "userName TEXT, " + "measureTime LONG,"
					+ "editTime LONG," + "temperature TEXT,"
					+ "isBBT INTEGER,"
					+ "type INTEGER,"
					+ "isSynced INTEGER," + "isDelete INTEGER,"
					+ " UNIQUE(userName, temperatureId)" + ")";
			// measureTime and editTime are declared LONG; under SQLite's affinity rules a type
			// name without INT, CHAR, CLOB, TEXT, BLOB, REAL, FLOA or DOUB gets NUMERIC affinity,
			// so whole numbers are still stored as integers.
			db.execSQL(sql);
			// ------------ 8. complete_task_table
			sql = "CREATE TABLE IF NOT EXISTS complete_task_table"// 任务完成记录
					+ "(userName TEXT NOT NULL, " + "date TEXT NOT NULL, "
					+ "taskID INTEGER,isDelete INTEGER,isSynced INTEGER,"
					+ " UNIQUE(userName, date, taskID)" + ")";
			// Unique on (userName, date, taskID), so a task is marked complete at most once per
			// user per day.
			db.execSQL(sql);

			  // -------------9.record_lh_table
				db.execSQL(RecordLhTable.sqlV54());
			  // -------------10.record_hcg_table
				db.execSQL(RecordHcgTable.sqlV51());

			// ------------ 11. record_b_table
			sql = "CREATE TABLE IF NOT EXISTS record_b_table"//B超记录
					+ "(userName TEXT NOT NULL, " + "date TEXT NOT NULL, "
					+ "BUID TEXT,isDelete INTEGER,isSynced INTEGER,"
					+ "isOvulationDay INTEGER,"
					+ "UNIQUE(userName, date)" + ")";
			// Already includes isOvulationDay, the column that step 6 adds only when hasColumn
			// reports it absent.
			db.execSQL(sql);

			// ------------ 12. baby_info
			sql = "CREATE TABLE IF NOT EXISTS baby_info"//宝宝信息表
					+ "(userName TEXT NOT NULL,"
					+ "babyId TEXT, " + "babyGender INTEGER,"
					+ "babyNickName TEXT," + "babyBirthday TEXT,"
					+ "alarm INTEGER," 	// 是否开启提醒
					+ "hAlarmThreshold TEXT,"
					+ "lAlarmThreshold TEXT,"
					+ "babySelected INTEGER,"
					+ "syncType INTEGER," + "UNIQUE(userName, babyId)" + ")";
			// Unique on (userName, babyId), so one user can hold several babies but each id only
			// once.
			db.execSQL(sql);
			// ------------ 13. baby_device
			sql = "CREATE TABLE IF NOT EXISTS baby_device"// 宝宝设备表
					+ "(userName TEXT NOT NULL,"
					+ "deviceType INTEGER," + "macAddress TEXT,"
					+ "firmwareVersion TEXT," + "bind INTEGER,"
					+ "syncType INTEGER," + "UNIQUE(userName)" + ")";
			// Unique on userName alone, so each user has at most one baby_device row.
			db.execSQL(sql);

			// ------------ 14. baby_record_info
			sql = "CREATE TABLE IF NOT EXISTS baby_record_info"//新生儿记录
					+ "(rid TEXT NOT NULL PRIMARY KEY,"
					+ "userName TEXT,"
					+ "babyId TEXT," + "recordDate TEXT,"
					+ "syncType INTEGER," + "UNIQUE(userName, babyId, recordDate)" + ")";
			// rid is the key that baby_temp_info rows point at through their own rid column.
			db.execSQL(sql);
			
			// ------------ 15. baby_temp_info
			sql = "CREATE TABLE IF NOT EXISTS baby_temp_info"// 宝宝温度表
					+ "(rid TEXT,"
					+ "babyTemp TEXT," + "measureTime TEXT,"
					+ "syncType INTEGER"
					+ "," + "UNIQUE(rid, measureTime)" + ")";
			db.execSQL(sql);

			// ------------ 16. baby_temp_info
			sql = "CREATE TABLE IF NOT EXISTS baby_temp_info"//宝宝体温信息表
					+ "(rid TEXT,"
					+ "babyTemp TEXT," + "measureTime TEXT,"
					+ "syncType INTEGER"
					+ "," + "UNIQUE(rid, measureTime)" + ")";
			// Same statement as the one before it; with IF NOT EXISTS this second run finds the
			// table and changes nothing.
			db.execSQL(sql);
			// ------------ 17. 消息中心表
			sql = "CREATE TABLE IF NOT EXISTS message_center"
					+ "(message_id TEXT NOT NULL, "
					+ "userName TEXT NOT NULL,"
					+ "title TEXT,"//标题
					+ "summary TEXT,"
					+ "type INTEGER,"
					+ "recalled BOOLEAN,"//是否可以撤回
					+ "expire_time TEXT,"//过期时间(时间格式)
					+ "image_url TEXT,"
					+ "switchToView TEXT,"//消息点击后的跳转路由
					+ "url INTEGER,"//消息点击调整链接
					+ "read_count INTEGER,"//阅读次数
					+ "read_duration LONG,"//阅读时长
					+ "create_time INTEGER,"//创建时间戳
					+ "is_synced INTEGER ,"//用户标记是否需要同步服务器
					+ "activity TEXT ,"//活动编码
					+ "banner_url TEXT,"//轮播banner图
					+ "is_pop INTEGER ,"//是否弹窗
					+ "data TEXT ,"// 某些字段需要额外存储的数据
					+ "UNIQUE(userName, message_id)" + ")";
			// Holds every column that steps 16, 25, 58, 62 and 69 build up, in the same order,
			// with data last.
			db.execSQL(sql);

			// ----------- 18. homefragmeng_deploy_info
			sql = "CREATE TABLE IF NOT EXISTS homefragmeng_deploy_info"// 后台配置
					+ "(sysTaskID INTEGER NOT NULL,"
					+ "userName TEXT NOT NULL,"
					+ "infoID INTEGER," + "img TEXT,"
					+ "titleZh TEXT," + "titleEn TEXT," + "url TEXT," + "type INTEGER," + "iOSVersion TEXT,"
					+ "androidVersion TEXT," + "UNIQUE(sysTaskID, userName)" + ")";
			// Same shape that createHomeFragmentDeployInfoTable builds for step 14, unique on
			// (sysTaskID, userName).
			db.execSQL(sql);

			// ------------ 19. 激素表
			db.execSQL(HormoneTable.sqlV27());

			// ------------ 20. txy_record_table
			db.execSQL(TxyRecordTable.sqlV57());

			 // ------------ 21. 硬件表
			db.execSQL(HardwareTable.sqlV37());

			// ------------ 22. cm img
			db.execSQL(CmImgTable.sqlV39());

			// ------------ 23. B超表
			db.execSQL(BUltraTable.sqlV45());

			// ------------ 24. AMH表
			db.execSQL(AmhTable.sqlV47());

			// ------------ 25. B超子宫表
			db.execSQL(BUltraUterusTable.sqlV49());

			// ------------ 26. hcg验血表
			db.execSQL(HcgBloodTestTable.sqlV52());

			// ------------ 27. pregnancy_table
			db.execSQL(PregnancyTable.sqlV61());

			  // ------------ 28.药方表
			db.execSQL(MedicationTable.sqlV55());

			// ------------ 29.营养品表
			db.execSQL(NutraceuticalTable.createSql());

			// ------------ 30.性生活记录表
			db.execSQL(SexInfoDao.sqlV56());

			// ------------ 31.胎心表
			db.execSQL(BabyHeartTable.sqlV64());

			// ------------ 32.云囊表
			db.execSQL(YunnangTable.sqlV64());

			// ------------ 33.孕检列表表
			db.execSQL(PregCheckTable.sqlV65());

			// ------------ 34.精子报告表
			db.execSQL(SpermTableDao.sqlV71());

			// ------------ 35.阿里玛检测表
			db.execSQL(AlimaTable.sqlV68());

			// ------------ 36.热压表
			db.execSQL(HotPressTable.sqlV74());

			// ------------ 37. 检测纸数据配置表
			db.execSQL(TestStripListConfigTable.createSql());

			// Reached only if every statement above ran without throwing; only then does
			// endTransaction commit.
			db.setTransactionSuccessful();
		} catch (Exception e) {
			// The exception is swallowed, so onCreate returns normally and the caller is not told
			// that tables may be absent.
			Logger.i("出现异常:" + e.getMessage());
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Applies each missing version in turn: with oldVersion 72 and newVersion 75 the loop runs
	 * cases 73, 74 and 75 in that order. Steps are cumulative, so each case assumes the shape left
	 * by all earlier ones; a case that rebuilds user_preference lists every column added up to its
	 * version. Versions with no case, such as 17, 18, 33, 63, 67 and 70, change nothing.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase paramSQLiteDatabase, int oldVersion,
                          int newVersion) {
		Logger.i("DatabaseHelper onUpgrade! oldVersion = " + oldVersion + ", newVersion = " + newVersion);
		// When oldVersion is equal to or above newVersion nothing in the loop runs.
		if (oldVersion < newVersion) {

			String insertSql;

			// i starts one past the stored version, so the step for that version is not repeated,
			// and each i selects at most one case.
			for (int i = oldVersion + 1; i <= newVersion; i++) {
				switch (i) {
					case 2:
						insertSql = "CREATE TABLE IF NOT EXISTS user_preference"
								+ "(userName TEXT NOT NULL PRIMARY KEY, "
								+ "userPswd TEXT, "
								+ "nickName TEXT,"
								+ "isNickNameSynced NUMERIC,"
								+ "state NUMERIC,"
								+ "isStateSynced NUMERIC,"
								+ "birthday TEXT,"
								+ "macAddress TEXT,"
								+ "lastConnectTime TEXT,"
								+ "periodLen TEXT,"
								+ "mensesLen TEXT,"
								+ "mensesType INTEGER,"
								+ "lastPeriodDate TEXT,"
								+ "isHealthInfoSynced NUMERIC,"
								+ "taskIDs TEXT,"
								+ "isTaskIDSynced NUMERIC,"
								+ "isDataDownloaded NUMERIC,"
								+ "isMACAddressSynced NUMERIC,"
								+ "UNIQUE(userName)" + ")";
						// Adds one column at the end by positional copy: old rows fill the columns
						// in order and '' fills the last one, isMACAddressSynced.
						alterTableAddEmptyColumn(paramSQLiteDatabase,"user_preference", insertSql);
						break;
					case 3:
						// Creates sys_task_table in its own transaction; IF NOT EXISTS keeps a
						// table that is already there.
						createSysTaskTable(paramSQLiteDatabase);
						break;
					case 4:
						insertSql = "CREATE TABLE IF NOT EXISTS user_preference"
								+ "(userName TEXT NOT NULL PRIMARY KEY, "
								+ "userPswd TEXT, "
								+ "nickName TEXT,"
								+ "isNickNameSynced NUMERIC,"
								+ "state NUMERIC,"
								+ "isStateSynced NUMERIC,"
								+ "birthday TEXT,"
								+ "macAddress TEXT,"
								+ "isMACAddressSynced NUMERIC,"
								+ "lastConnectTime TEXT,"
								+ "periodLen TEXT,"
								+ "mensesLen TEXT,"
								+ "mensesType INTEGER,"
								+ "lastPeriodDate TEXT,"
								+ "isHealthInfoSynced NUMERIC,"
								+ "taskIDs TEXT,"
								+ "isTaskIDSynced NUMERIC,"
								+ "isDataDownloaded NUMERIC,"
								+ "openID TEXT, "
								+ "UNIQUE(userName)" + ")";
						// isMACAddressSynced moves from the end to after macAddress, so the rows are
						// copied by column name and openID starts as ''.
						recreateTableMovingMacSynced(paramSQLiteDatabase, "user_preference", insertSql);
						break;
					case 5:
						insertSql = "CREATE TABLE IF NOT EXISTS user_preference"
								+ "(userName TEXT NOT NULL PRIMARY KEY, "
								+ "userPswd TEXT, "
								+ "nickName TEXT,"
								+ "isNickNameSynced NUMERIC,"
								+ "state NUMERIC,"
								+ "isStateSynced NUMERIC,"
								+ "birthday TEXT,"
								+ "macAddress TEXT,"
								+ "isMACAddressSynced NUMERIC,"
								+ "lastConnectTime TEXT,"
								+ "periodLen TEXT,"
								+ "mensesLen TEXT,"
								+ "mensesType INTEGER,"
								+ "lastPeriodDate TEXT,"
								+ "isHealthInfoSynced NUMERIC,"
								+ "taskIDs TEXT,"
								+ "isTaskIDSynced NUMERIC,"
								+ "isDataDownloaded NUMERIC,"
								+ "wxID TEXT, "
								+ "wbID TEXT, "
								+ "qqID TEXT, "
								+ "UNIQUE(userName)" + ")";
						// Rebuilds by named columns: openID values from step 4 move into wxID,
						// while wbID and qqID, absent from the INSERT list, start as NULL.
						recreateTable(paramSQLiteDatabase,"user_preference", insertSql);
						break;
					case 6:// 增加排卵日字段
						// Guarded because alterTableAddEmptyColumn appends exactly one '' value;
						// on a table that already has isOvulationDay the copy would supply one
						// value too many and fail.
						if (!hasColumn(paramSQLiteDatabase,"record_b_table", "isOvulationDay"))
							alterTableAddEmptyColumn(paramSQLiteDatabase,
									"record_b_table", "CREATE TABLE IF NOT EXISTS record_b_table"
											+ "(userName TEXT NOT NULL, " + "date TEXT NOT NULL, "
											+ "BUID TEXT,isDelete INTEGER,isSynced INTEGER,"
											+ "isOvulationDay INTEGER,"
											+ "UNIQUE(userName, date)" + ")");
						break;
					case 7:
						insertSql = "CREATE TABLE IF NOT EXISTS user_preference"
								+ "(userName TEXT NOT NULL PRIMARY KEY, "
								+ "userPswd TEXT, "
								+ "nickName TEXT,"
								+ "isNickNameSynced NUMERIC,"
								+ "state NUMERIC,"
								+ "isStateSynced NUMERIC,"
								+ "birthday TEXT,"
								+ "macAddress TEXT,"
								+ "isMACAddressSynced NUMERIC,"
								+ "lastConnectTime TEXT,"
								+ "periodLen TEXT,"
								+ "mensesLen TEXT,"
								+ "mensesType INTEGER,"
								+ "lastPeriodDate TEXT,"
								+ "isHealthInfoSynced NUMERIC,"
								+ "taskIDs TEXT,"
								+ "isTaskIDSynced NUMERIC,"
								+ "tempType NUMERIC,"
								+ "isTempTypeSynced NUMERIC,"
								+ "isDataDownloaded NUMERIC,"
								+ "wxID TEXT, "
								+ "wbID TEXT, "
								+ "qqID TEXT, "
								+ "UNIQUE(userName)" + ")";
						// Copies by name, so tempType and isTempTypeSynced, new in the middle of
						// the list, are left out of the copy and then set to 1 on every row by the
						// helper.
						recreateTableWithTempType(paramSQLiteDatabase,"user_preference", insertSql);
						break;
					case 8:// add table for babys
						insertSql = "CREATE TABLE IF NOT EXISTS user_preference"
								+ "(userName TEXT NOT NULL PRIMARY KEY, "
								+ "userPswd TEXT, "
								+ "nickName TEXT,"
								+ "isNickNameSynced NUMERIC,"
								+ "state NUMERIC,"
								+ "isStateSynced NUMERIC,"
								+ "birthday TEXT,"
								+ "macAddress TEXT,"
								+ "deviceType INTEGER,"
								+ "isMACAddressSynced NUMERIC,"
								+ "lastConnectTime TEXT,"
								+ "periodLen TEXT,"
								+ "mensesLen TEXT,"
								+ "mensesType INTEGER,"
								+ "lastPeriodDate TEXT,"
								+ "isHealthInfoSynced NUMERIC,"
								+ "taskIDs TEXT,"
								+ "isTaskIDSynced NUMERIC,"
								+ "tempType NUMERIC,"
								+ "isTempTypeSynced NUMERIC,"
								+ "isDataDownloaded NUMERIC,"
								+ "wxID TEXT, "
								+ "wbID TEXT, "
								+ "qqID TEXT, "
								+ "UNIQUE(userName)" + ")";
						// deviceType goes in after macAddress, not at the end, yet the copy is
						// positional: each old value from isMACAddressSynced on lands one column
						// early (old isMACAddressSynced in deviceType, old qqID in wbID) and ''
						// lands in qqID. Step 9 moves those values back one column.
						alterTableAddEmptyColumn(paramSQLiteDatabase,"user_preference", insertSql);
						// sqls is declared in this case yet reassigned by case 27 and later ones;
						// all cases of a switch share one block scope, so that compiles, and each
						// case assigns it before reading.
						String[] sqls = new String[]{
						// baby info
						"CREATE TABLE IF NOT EXISTS baby_info"//宝宝信息表
								+ "(userName TEXT NOT NULL,"
								+ "babyId TEXT, " + "babyGender INTEGER,"
								+ "babyNickName TEXT," + "babyBirthday TEXT,"
								+ "alarm INTEGER," 	// 是否开启提醒
								+ "hAlarmThreshold TEXT,"
								+ "lAlarmThreshold TEXT,"
								+ "babySelected INTEGER,"
								+ "syncType INTEGER," + "UNIQUE(userName, babyId)" + ")",
								// baby device
						"CREATE TABLE IF NOT EXISTS baby_device"// 宝宝设备表
								+ "(userName TEXT NOT NULL,"
								+ "deviceType INTEGER," + "macAddress TEXT,"
								+ "firmwareVersion TEXT," + "bind INTEGER,"
								+ "syncType INTEGER," + "UNIQUE(userName)" + ")",
								// baby_record_info
						"CREATE TABLE IF NOT EXISTS baby_record_info"//新生儿记录
								+ "(rid TEXT NOT NULL PRIMARY KEY,"
								+ "userName TEXT,"
								+ "babyId TEXT," + "recordDate TEXT,"
								+ "syncType INTEGER," + "UNIQUE(userName, babyId, recordDate)" + ")",
								// baby_temp_info
						"CREATE TABLE IF NOT EXISTS baby_temp_info"//宝宝体温信息表
								+ "(rid TEXT,"
								+ "babyTemp TEXT," + "measureTime TEXT,"
								+ "syncType INTEGER"
								+ "," + "UNIQUE(rid, measureTime)" + ")"
				};
						// Creates the four baby tables in one transaction; if one statement fails,
						// none of this array is committed.
						runSqlStatements(paramSQLiteDatabase, sqls);
						break;
					case 9:
						migrateUserPreference(paramSQLiteDatabase);
						break;
					case 10:
						insertSql = "CREATE TABLE IF NOT EXISTS user_preference"
								+ "(userName TEXT NOT NULL PRIMARY KEY, "
								+ "userPswd TEXT, "
								+ "nickName TEXT,"
								+ "isNickNameSynced NUMERIC,"
								+ "state NUMERIC,"
								+ "isStateSynced NUMERIC,"
								+ "birthday TEXT,"
								+ "macAddress TEXT,"
								+ "deviceType INTEGER,"
								+ "isMACAddressSynced NUMERIC,"
								+ "lastConnectTime TEXT,"
								+ "periodLen TEXT,"
								+ "mensesLen TEXT,"
								+ "mensesType INTEGER,"
								+ "lastPeriodDate TEXT,"
								+ "isHealthInfoSynced NUMERIC,"
								+ "taskIDs TEXT,"
								+ "isTaskIDSynced NUMERIC,"
								+ "tempType NUMERIC,"
								+ "isTempTypeSynced NUMERIC,"
								+ "isDataDownloaded NUMERIC,"
								+ "wxID TEXT, "
								+ "wbID TEXT, "
								+ "qqID TEXT, "
								+ "fbID TEXT, "
								+ "UNIQUE(userName)" + ")";
						// Appends fbID with ''; the list equals the step 8 shape plus that last
						// column.
						alterTableAddEmptyColumn(paramSQLiteDatabase,"user_preference", insertSql);
						break;
					case 11:
						insertSql = "CREATE TABLE IF NOT EXISTS user_preference"
								+ "(userName TEXT NOT NULL PRIMARY KEY, "
								+ "userPswd TEXT, "
								+ "nickName TEXT,"
								+ "isNickNameSynced NUMERIC,"
								+ "state NUMERIC,"
								+ "isStateSynced NUMERIC,"
								+ "birthday TEXT,"
								+ "macAddress TEXT,"
								+ "deviceType INTEGER,"
								+ "isMACAddressSynced NUMERIC,"
								+ "lastConnectTime TEXT,"
								+ "periodLen TEXT,"
								+ "mensesLen TEXT,"
								+ "mensesType INTEGER,"
								+ "lastPeriodDate TEXT,"
								+ "isHealthInfoSynced NUMERIC,"
								+ "taskIDs TEXT,"
								+ "isTaskIDSynced NUMERIC,"
								+ "tempType NUMERIC,"
								+ "isTempTypeSynced NUMERIC,"
								+ "isDataDownloaded NUMERIC,"
								+ "wxID TEXT, "
								+ "wbID TEXT, "
								+ "qqID TEXT, "
								+ "fbID TEXT, "
								+ "pin TEXT, "
								+ "UNIQUE(userName)" + ")";
						// Same pattern, appending pin as the one new trailing column.
						alterTableAddEmptyColumn(paramSQLiteDatabase,"user_preference", insertSql);
						break;
					case 12:
						// The table class supplies the full definition, which must list the
						// table's current columns in order plus exactly one more at the end, since
						// one '' is appended.
						alterTableAddEmptyColumn(paramSQLiteDatabase,
								"record_lh_table", RecordLhTable.sqlV12());
						break;
					case 13:
						alterTableAddEmptyColumn(paramSQLiteDatabase,
								"record_hcg_table", RecordHcgTable.sqlV13());
						break;
					case 14:
						// 添加后台可配置任务表
						insertSql = "CREATE TABLE IF NOT EXISTS user_preference"
								+ "(userName TEXT NOT NULL PRIMARY KEY, "
								+ "userPswd TEXT, "
								+ "nickName TEXT,"
								+ "isNickNameSynced NUMERIC,"
								+ "state NUMERIC,"
								+ "isStateSynced NUMERIC,"
								+ "birthday TEXT,"
								+ "macAddress TEXT,"
								+ "deviceType INTEGER,"
								+ "isMACAddressSynced NUMERIC,"
								+ "lastConnectTime TEXT,"
								+ "periodLen TEXT,"
								+ "mensesLen TEXT,"
								+ "mensesType INTEGER,"
								+ "lastPeriodDate TEXT,"
								+ "isHealthInfoSynced NUMERIC,"
								+ "taskIDs TEXT,"
								+ "isTaskIDSynced NUMERIC,"
								+ "tempType NUMERIC,"
								+ "isTempTypeSynced NUMERIC,"
								+ "isDataDownloaded NUMERIC,"
								+ "wxID TEXT, "
								+ "wbID TEXT, "
								+ "qqID TEXT, "
								+ "fbID TEXT, "
								+ "pin TEXT, "
								+ "deployVersion TEXT, "
								+ "UNIQUE(userName)"
								+ ")";
						alterTableAddEmptyColumn(paramSQLiteDatabase,"user_preference", insertSql);
						// Runs after the user_preference rebuild; the two use separate
						// transactions, so either can fail on its own.
						createHomeFragmentDeployInfoTable(paramSQLiteDatabase);
						break;
					case 15:
						alterTableAddEmptyColumn(paramSQLiteDatabase,
								"record_lh_table", RecordLhTable.sqlV15());
						break;
					case 16:// 添加消息中心表
						// Creates message_center in its first shape, ending at is_synced; steps
						// 25, 58, 62 and 69 each append one column.
						createMessageCenterTable(paramSQLiteDatabase);
						break;
					// Two rebuilds: record_info_table gains weightsInfo through one '', then
					// user_preference gains eight trailing columns.
					case 19:
						// recordTable多了部分字段，userTable多了部分字段
						alterTableAddEmptyColumn(paramSQLiteDatabase, "record_info_table",
								"CREATE TABLE IF NOT EXISTS record_info_table"
										+ "(id TEXT NOT NULL PRIMARY KEY, "
										+ "userName TEXT, " + "recordDate TEXT, "
										+ "recordEditDate TEXT,"
										+ "symptomInfo INTEGER," + "mucusInfo INTEGER,"
										+ "mensesInfo INTEGER," + "copulationInfo INTEGER,"
										+ "ovulationInfo INTEGER," + "sexTime TEXT, "
										+ "memeoInfo TEXT, " + "isSynced INTEGER,"
										+ "weightsInfo TEXT, "
										+ " UNIQUE(userName, id)" + ")");

						// userTable is declared here and reused by the cases from 22 to 72; the
						// shared switch scope lets them assign it even when this case did not run.
						String userTable = "CREATE TABLE IF NOT EXISTS user_preference"
								+ "(userName TEXT NOT NULL PRIMARY KEY, "
								+ "userPswd TEXT, "
								+ "nickName TEXT,"
								+ "isNickNameSynced NUMERIC,"
								+ "state NUMERIC,"
								+ "isStateSynced NUMERIC,"
								+ "birthday TEXT,"
								+ "macAddress TEXT,"
								+ "deviceType INTEGER,"
								+ "isMACAddressSynced NUMERIC,"
								+ "lastConnectTime TEXT,"
								+ "periodLen TEXT,"
								+ "mensesLen TEXT,"
								+ "mensesType INTEGER,"
								+ "lastPeriodDate TEXT,"
								+ "isHealthInfoSynced NUMERIC,"
								+ "taskIDs TEXT,"
								+ "isTaskIDSynced NUMERIC,"
								+ "tempType NUMERIC,"
								+ "isTempTypeSynced NUMERIC,"
								+ "isDataDownloaded NUMERIC,"
								+ "wxID TEXT, "
								+ "wbID TEXT, "
								+ "qqID TEXT, "
								+ "fbID TEXT, "
								+ "pin TEXT, "
								+ "deployVersion TEXT, "
								+ "user_conceive_time TEXT, "
								+ "user_height INTEGER,"
								+ "user_memo TEXT, "
								+ "healthConditions INTEGER, "
								+ "methodsOfConceive INTEGER, "
								+ "shecare_period_len_max INTEGER,"
								+ "confinementStart TEXT,"
								+ "confinementEnd TEXT,"
								+ "UNIQUE(userName)"
								+ ")";
						// 8 matches the eight columns from user_conceive_time to confinementEnd
						// that follow deployVersion; any other count makes the INSERT supply the
						// wrong number of values and the step fails.
						alterTableAddEmptyColumns(paramSQLiteDatabase,"user_preference", userTable, 8);
						break;
					case 20:
						// sql is declared here and reused by cases 21, 23 and 73; the single ''
						// fills ovulationDayLhPeak, the last column.
						String sql = "CREATE TABLE IF NOT EXISTS al_cycleOutput"// cycleOutpu表
								+ "(userName TEXT NOT NULL, "
								+ "menstruationStartForecast TEXT,"
								+ "menstruationEndForecast TEXT,"
								+ "menstruationStartConfirm TEXT,"
								+ "menstruationEndConfirm TEXT,"
								+ "BBTRiseDay TEXT,"
								+ "peakDay TEXT,"
								+ "ovulationDayForecast TEXT,"
								+ "ovulationDayConfirm TEXT,"
								+ "ovulationDayUserRecord TEXT,"
								+ "ovulationDayBBTRise TEXT,"
								+ "ovulationDayNextMenstruation TEXT,"
								+ "fertileWindowStartForecast TEXT,"
								+ "fertileWindowEndForecast TEXT,"
								+ "fertileWindowStartConfirm TEXT,"
								+ "fertileWindowEndConfirm TEXT,"
								+ "dangerWindowStartForecast TEXT,"
								+ "dangerWindowEndForecast TEXT,"
								+ "dangerWindowStartConfirm TEXT,"
								+ "dangerWindowEndConfirm TEXT,"
								+ "nextMenstruationStartForecast TEXT,"
								+ "nextMenstruationEndForecast TEXT,"
								+ "nextOvulationDayForecast TEXT,"
								+ "nextFertileWindowStartForecast TEXT,"
								+ "nextFertileWindowEndForecast TEXT,"
								+ "nextDangerWindowStartForecast TEXT,"
								+ "nextDangerWindowEndForecast TEXT,"
								+ "cycleNumber INTEGER,"
								+ "ovulationDayUserRecordBasis INTEGER,"
								+ " isSynced NUMERIC,"
								+ " ovulationDayLhPeak TEXT,"
								+ " UNIQUE(userName, cycleNumber)"
								+ ")";
						alterTableAddEmptyColumns(paramSQLiteDatabase,"al_cycleOutput", sql, 1);
						break;
					case 21:
						sql = "CREATE TABLE IF NOT EXISTS al_cycleOutput"// cycleOutpu表
								+ "(userName TEXT NOT NULL, "
								+ "menstruationStartForecast TEXT,"
								+ "menstruationEndForecast TEXT,"
								+ "menstruationStartConfirm TEXT,"
								+ "menstruationEndConfirm TEXT,"
								+ "BBTRiseDay TEXT,"
								+ "peakDay TEXT,"
								+ "ovulationDayForecast TEXT,"
								+ "ovulationDayConfirm TEXT,"
								+ "ovulationDayUserRecord TEXT,"
								+ "ovulationDayBBTRise TEXT,"
								+ "ovulationDayNextMenstruation TEXT,"
								+ "fertileWindowStartForecast TEXT,"
								+ "fertileWindowEndForecast TEXT,"
								+ "fertileWindowStartConfirm TEXT,"
								+ "fertileWindowEndConfirm TEXT,"
								+ "dangerWindowStartForecast TEXT,"
								+ "dangerWindowEndForecast TEXT,"
								+ "dangerWindowStartConfirm TEXT,"
								+ "dangerWindowEndConfirm TEXT,"
								+ "nextMenstruationStartForecast TEXT,"
								+ "nextMenstruationEndForecast TEXT,"
								+ "nextOvulationDayForecast TEXT,"
								+ "nextFertileWindowStartForecast TEXT,"
								+ "nextFertileWindowEndForecast TEXT,"
								+ "nextDangerWindowStartForecast TEXT,"
								+ "nextDangerWindowEndForecast TEXT,"
								+ "cycleNumber INTEGER,"
								+ "ovulationDayUserRecordBasis INTEGER,"
								+ " isSynced NUMERIC,"
								+ " ovulationDayLhPeak TEXT,"
								+ " cycleEnd TEXT,"
								+ " UNIQUE(userName, cycleNumber)"
								+ ")";
						// One '' fills cycleEnd, now the last column.
						alterTableAddEmptyColumns(paramSQLiteDatabase,"al_cycleOutput", sql, 1);
						break;
					case 22:
						userTable = "CREATE TABLE IF NOT EXISTS user_preference"
								+ "(userName TEXT NOT NULL PRIMARY KEY, "
								+ "userPswd TEXT, "
								+ "nickName TEXT,"
								+ "isNickNameSynced NUMERIC,"
								+ "state NUMERIC,"
								+ "isStateSynced NUMERIC,"
								+ "birthday TEXT,"
								+ "macAddress TEXT,"
								+ "deviceType INTEGER,"
								+ "isMACAddressSynced NUMERIC,"
								+ "lastConnectTime TEXT,"
								+ "periodLen TEXT,"
								+ "mensesLen TEXT,"
								+ "mensesType INTEGER,"
								+ "lastPeriodDate TEXT,"
								+ "isHealthInfoSynced NUMERIC,"
								+ "taskIDs TEXT,"
								+ "isTaskIDSynced NUMERIC,"
								+ "tempType NUMERIC,"
								+ "isTempTypeSynced NUMERIC,"
								+ "isDataDownloaded NUMERIC,"
								+ "wxID TEXT, "
								+ "wbID TEXT, "
								+ "qqID TEXT, "
								+ "fbID TEXT, "
								+ "pin TEXT, "
								+ "deployVersion TEXT, "
								+ "user_conceive_time TEXT, "
								+ "user_height INTEGER,"
								+ "user_memo TEXT, "
								+ "healthConditions INTEGER, "
								+ "methodsOfConceive INTEGER, "
								+ "shecare_period_len_max INTEGER,"
								+ "confinementStart TEXT,"
								+ "confinementEnd TEXT,"
								+ "algorithmVersion INTEGER,"
								+ "UNIQUE(userName)"
								+ ")";
						// One '' fills algorithmVersion, appended after confinementEnd.
						alterTableAddEmptyColumns(paramSQLiteDatabase,"user_preference", userTable, 1);
						break;
					case 23:
						sql = "CREATE TABLE IF NOT EXISTS al_cycleOutput"// cycleOutpu表
								+ "(userName TEXT NOT NULL, "
								+ "menstruationStartForecast TEXT,"
								+ "menstruationEndForecast TEXT,"
								+ "menstruationStartConfirm TEXT,"
								+ "menstruationEndConfirm TEXT,"
								+ "BBTRiseDay TEXT,"
								+ "peakDay TEXT,"
								+ "ovulationDayForecast TEXT,"
								+ "ovulationDayConfirm TEXT,"
								+ "ovulationDayUserRecord TEXT,"
								+ "ovulationDayBBTRise TEXT,"
								+ "ovulationDayNextMenstruation TEXT,"
								+ "fertileWindowStartForecast TEXT,"
								+ "fertileWindowEndForecast TEXT,"
								+ "fertileWindowStartConfirm TEXT,"
								+ "fertileWindowEndConfirm TEXT,"
								+ "dangerWindowStartForecast TEXT,"
								+ "dangerWindowEndForecast TEXT,"
								+ "dangerWindowStartConfirm TEXT,"
								+ "dangerWindowEndConfirm TEXT,"
								+ "nextMenstruationStartForecast TEXT,"
								+ "nextMenstruationEndForecast TEXT,"
								+ "nextOvulationDayForecast TEXT,"
								+ "nextFertileWindowStartForecast TEXT,"
								+ "nextFertileWindowEndForecast TEXT,"
								+ "nextDangerWindowStartForecast TEXT,"
								+ "nextDangerWindowEndForecast TEXT,"
								+ "cycleNumber INTEGER,"
								+ "ovulationDayUserRecordBasis INTEGER,"
								+ " isSynced NUMERIC,"
								+ " ovulationDayLhPeak TEXT,"
								+ " cycleEnd TEXT,"
								+ " type TEXT,"
								+ " UNIQUE(userName, cycleNumber)"
								+ ")";
						// One '' fills type, appended after cycleEnd.
						alterTableAddEmptyColumns(paramSQLiteDatabase,"al_cycleOutput", sql, 1);
						break;
					case 24:
						userTable = "CREATE TABLE IF NOT EXISTS user_preference"
								+ "(userName TEXT NOT NULL PRIMARY KEY, "
								+ "userPswd TEXT, "
								+ "nickName TEXT,"
								+ "isNickNameSynced NUMERIC,"
								+ "state NUMERIC,"
								+ "isStateSynced NUMERIC,"
								+ "birthday TEXT,"
								+ "macAddress TEXT,"
								+ "deviceType INTEGER,"
								+ "isMACAddressSynced NUMERIC,"
								+ "lastConnectTime TEXT,"
								+ "periodLen TEXT,"
								+ "mensesLen TEXT,"
								+ "mensesType INTEGER,"
								+ "lastPeriodDate TEXT,"
								+ "isHealthInfoSynced NUMERIC,"
								+ "taskIDs TEXT,"
								+ "isTaskIDSynced NUMERIC,"
								+ "tempType NUMERIC,"
								+ "isTempTypeSynced NUMERIC,"
								+ "isDataDownloaded NUMERIC,"
								+ "wxID TEXT, "
								+ "wbID TEXT, "
								+ "qqID TEXT, "
								+ "fbID TEXT, "
								+ "pin TEXT, "
								+ "deployVersion TEXT, "
								+ "user_conceive_time TEXT, "
								+ "user_height INTEGER,"
								+ "user_memo TEXT, "
								+ "healthConditions INTEGER, "
								+ "methodsOfConceive INTEGER, "
								+ "shecare_period_len_max INTEGER,"
								+ "confinementStart TEXT,"
								+ "confinementEnd TEXT,"
								+ "algorithmVersion INTEGER,"
								+ "login_wechat_union_id TEXT,"
								+ "UNIQUE(userName)"
								+ ")";
						alterTableAddEmptyColumns(paramSQLiteDatabase,"user_preference", userTable, 1);
						break;
					case 25:
						// One '' fills activity, the column after is_synced that
						// createMessageCenterTable did not have.
						alterTableAddEmptyColumns(paramSQLiteDatabase,
								"message_center",
								"CREATE TABLE IF NOT EXISTS message_center"
										+ "(message_id TEXT NOT NULL, "
										+ "userName TEXT NOT NULL,"
										+ "title TEXT,"
										+ "summary TEXT,"
										+ "type INTEGER,"
										+ "recalled BOOLEAN,"
										+ "expire_time TEXT,"
										+ "image_url TEXT,"
										+ "switchToView TEXT,"
										+ "url INTEGER,"
										+ "read_count INTEGER,"
										+ "read_duration LONG,"
										+ "create_time INTEGER,"
										+ "is_synced INTEGER ,"
										+ "activity TEXT ,"
										+ "UNIQUE(userName, message_id)" + ")", 1);
						break;
					case 26:
						// Six '' values, so RecordLhTable.sqlV26 must define six more trailing
						// columns than the table had after step 15.
						alterTableAddEmptyColumns(paramSQLiteDatabase,
								"record_lh_table", RecordLhTable.sqlV26(), 6);
						break;
					case 27:
						alterTableAddEmptyColumns(paramSQLiteDatabase,
								"record_hcg_table", RecordHcgTable.sqlV27(), 7);
						// sqls, declared in case 8, now holds a one-element array; the hcg rebuild
						// above and the hormone create here run as separate transactions.
						sqls = new String[]{
								// hormone data
								HormoneTable.sqlV27()
						};
						runSqlScripts(paramSQLiteDatabase, sqls);
						break;
					case 28:
						alterTableAddEmptyColumns(paramSQLiteDatabase,
								"record_lh_table", RecordLhTable.sqlV28(), 2);
						alterTableAddEmptyColumns(paramSQLiteDatabase,
								"record_hcg_table", RecordHcgTable.sqlV28(), 2);
						break;
					case 29:
						userTable = "CREATE TABLE IF NOT EXISTS user_preference"
								+ "(userName TEXT NOT NULL PRIMARY KEY, "
								+ "userPswd TEXT, "
								+ "nickName TEXT,"
								+ "isNickNameSynced NUMERIC,"
								+ "state NUMERIC,"
								+ "isStateSynced NUMERIC,"
								+ "birthday TEXT,"
								+ "macAddress TEXT,"
								+ "deviceType INTEGER,"
								+ "isMACAddressSynced NUMERIC,"
								+ "lastConnectTime TEXT,"
								+ "periodLen TEXT,"
								+ "mensesLen TEXT,"
								+ "mensesType INTEGER,"
								+ "lastPeriodDate TEXT,"
								+ "isHealthInfoSynced NUMERIC,"
								+ "taskIDs TEXT,"
								+ "isTaskIDSynced NUMERIC,"
								+ "tempType NUMERIC,"
								+ "isTempTypeSynced NUMERIC,"
								+ "isDataDownloaded NUMERIC,"
								+ "wxID TEXT, "
								+ "wbID TEXT, "
								+ "qqID TEXT, "
								+ "fbID TEXT, "
								+ "pin TEXT, "
								+ "deployVersion TEXT, "
								+ "user_conceive_time TEXT, "
								+ "user_height INTEGER,"
								+ "user_memo TEXT, "
								+ "healthConditions INTEGER, "
								+ "methodsOfConceive INTEGER, "
								+ "shecare_period_len_max INTEGER,"
								+ "confinementStart TEXT,"
								+ "confinementEnd TEXT,"
								+ "algorithmVersion INTEGER,"
								+ "login_wechat_union_id TEXT,"
								+ "shecare_course_thermometer INTEGER,"
								+ "UNIQUE(userName)"
								+ ")";
						alterTableAddEmptyColumns(paramSQLiteDatabase,"user_preference", userTable, 1);
						break;
					case 30:
						alterTableAddEmptyColumns(paramSQLiteDatabase,
								"record_lh_table", RecordLhTable.sqlV30(), 2);
						alterTableAddEmptyColumns(paramSQLiteDatabase,
								"record_hcg_table", RecordHcgTable.sqlV30(), 2);
						break;
					case 31:
						userTable = "CREATE TABLE IF NOT EXISTS user_preference"
								+ "(userName TEXT NOT NULL PRIMARY KEY, "
								+ "userPswd TEXT, "
								+ "nickName TEXT,"
								+ "isNickNameSynced NUMERIC,"
								+ "state NUMERIC,"
								+ "isStateSynced NUMERIC,"
								+ "birthday TEXT,"
								+ "macAddress TEXT,"
								+ "deviceType INTEGER,"
								+ "isMACAddressSynced NUMERIC,"
								+ "lastConnectTime TEXT,"
								+ "periodLen TEXT,"
								+ "mensesLen TEXT,"
								+ "mensesType INTEGER,"
								+ "lastPeriodDate TEXT,"
								+ "isHealthInfoSynced NUMERIC,"
								+ "taskIDs TEXT,"
								+ "isTaskIDSynced NUMERIC,"
								+ "tempType NUMERIC,"
								+ "isTempTypeSynced NUMERIC,"
								+ "isDataDownloaded NUMERIC,"
								+ "wxID TEXT, "
								+ "wbID TEXT, "
								+ "qqID TEXT, "
								+ "fbID TEXT, "
								+ "pin TEXT, "
								+ "deployVersion TEXT, "
								+ "user_conceive_time TEXT, "
								+ "user_height INTEGER,"
								+ "user_memo TEXT, "
								+ "healthConditions INTEGER, "
								+ "methodsOfConceive INTEGER, "
								+ "shecare_period_len_max INTEGER,"
								+ "confinementStart TEXT,"
								+ "confinementEnd TEXT,"
								+ "algorithmVersion INTEGER,"
								+ "login_wechat_union_id TEXT,"
								+ "shecare_course_thermometer INTEGER,"
								+ "device TEXT,"
								+ "UNIQUE(userName)"
								+ ")";
						alterTableAddEmptyColumns(paramSQLiteDatabase,"user_preference", userTable, 1);
						break;
					case 32:
						userTable = "CREATE TABLE IF NOT EXISTS user_preference"
								+ "(userName TEXT NOT NULL PRIMARY KEY, "
								+ "userPswd TEXT, "
								+ "nickName TEXT,"
								+ "isNickNameSynced NUMERIC,"
								+ "state NUMERIC,"
								+ "isStateSynced NUMERIC,"
								+ "birthday TEXT,"
								+ "macAddress TEXT,"
								+ "deviceType INTEGER,"
								+ "isMACAddressSynced NUMERIC,"
								+ "lastConnectTime TEXT,"
								+ "periodLen TEXT,"
								+ "mensesLen TEXT,"
								+ "mensesType INTEGER,"
								+ "lastPeriodDate TEXT,"
								+ "isHealthInfoSynced NUMERIC,"
								+ "taskIDs TEXT,"
								+ "isTaskIDSynced NUMERIC,"
								+ "tempType NUMERIC,"
								+ "isTempTypeSynced NUMERIC,"
								+ "isDataDownloaded NUMERIC,"
								+ "wxID TEXT, "
								+ "wbID TEXT, "
								+ "qqID TEXT, "
								+ "fbID TEXT, "
								+ "pin TEXT, "
								+ "deployVersion TEXT, "
								+ "user_conceive_time TEXT, "
								+ "user_height INTEGER,"
								+ "user_memo TEXT, "
								+ "healthConditions INTEGER, "
								+ "methodsOfConceive INTEGER, "
								+ "shecare_period_len_max INTEGER,"
								+ "confinementStart TEXT,"
								+ "confinementEnd TEXT,"
								+ "algorithmVersion INTEGER,"
								+ "login_wechat_union_id TEXT,"
								+ "shecare_course_thermometer INTEGER,"
								+ "device TEXT,"
								+ "app_language TEXT,"
								+ "UNIQUE(userName)"
								+ ")";
						alterTableAddEmptyColumns(paramSQLiteDatabase,"user_preference", userTable, 1);
						break;
					case 34:
						// alterIntTable fills the new trailing column with '0' instead of '',
						// which an INTEGER-affinity column stores as the integer 0.
						alterIntTable(paramSQLiteDatabase,"record_lh_table", RecordLhTable.sqlV34(),1);
						alterIntTable(paramSQLiteDatabase,"record_hcg_table", RecordHcgTable.sqlV34(),1);

						break;
					case 35:
						alterIntTable(paramSQLiteDatabase,"record_lh_table", RecordLhTable.sqlV35(),1);
						alterIntTable(paramSQLiteDatabase,"record_hcg_table", RecordHcgTable.sqlV35(),1);
						break;
					case 36:
						sqls = new String[]{
						// txy record data
						TxyRecordTable.sqlV36()
				};
						// A one-statement array, so only the txy create runs, in its own
						// transaction.
						runSqlScripts(paramSQLiteDatabase, sqls);
						break;
					case 37:
						sqls = new String[]{
						// hardware data
						HardwareTable.sqlV37()
				};
						runSqlScripts(paramSQLiteDatabase, sqls);
						break;
					case 38:
						// One '0' column appended to txy_record_table; steps 41, 43 and 57 add
						// more the same way.
						alterIntTable(paramSQLiteDatabase,"txy_record_table", TxyRecordTable.sqlV38(),1);
						break;
					case 39:
						sqls = new String[]{
						// cm img data
						CmImgTable.sqlV39()
				};
						runSqlScripts(paramSQLiteDatabase, sqls);
						break;
					case 40:
						userTable = "CREATE TABLE IF NOT EXISTS user_preference"
								+ "(userName TEXT NOT NULL PRIMARY KEY, "
								+ "userPswd TEXT, "
								+ "nickName TEXT,"
								+ "isNickNameSynced NUMERIC,"
								+ "state NUMERIC,"
								+ "isStateSynced NUMERIC,"
								+ "birthday TEXT,"
								+ "macAddress TEXT,"
								+ "deviceType INTEGER,"
								+ "isMACAddressSynced NUMERIC,"
								+ "lastConnectTime TEXT,"
								+ "periodLen TEXT,"
								+ "mensesLen TEXT,"
								+ "mensesType INTEGER,"
								+ "lastPeriodDate TEXT,"
								+ "isHealthInfoSynced NUMERIC,"
								+ "taskIDs TEXT,"
								+ "isTaskIDSynced NUMERIC,"
								+ "tempType NUMERIC,"
								+ "isTempTypeSynced NUMERIC,"
								+ "isDataDownloaded NUMERIC,"
								+ "wxID TEXT, "
								+ "wbID TEXT, "
								+ "qqID TEXT, "
								+ "fbID TEXT, "
								+ "pin TEXT, "
								+ "deployVersion TEXT, "
								+ "user_conceive_time TEXT, "
								+ "user_height INTEGER,"
								+ "user_memo TEXT, "
								+ "healthConditions INTEGER, "
								+ "methodsOfConceive INTEGER, "
								+ "shecare_period_len_max INTEGER,"
								+ "confinementStart TEXT,"
								+ "confinementEnd TEXT,"
								+ "algorithmVersion INTEGER,"
								+ "login_wechat_union_id TEXT,"
								+ "shecare_course_thermometer INTEGER,"
								+ "device TEXT,"
								+ "app_language TEXT,"
								+ "isNewFam INTEGER,"
								+ "UNIQUE(userName)"
								+ ")";
						alterTableAddEmptyColumns(paramSQLiteDatabase,"user_preference", userTable, 1);
						break;
					case 41:
						alterIntTable(paramSQLiteDatabase,"txy_record_table", TxyRecordTable.sqlV41(), 1);
						break;
					case 42:
						userTable = "CREATE TABLE IF NOT EXISTS user_preference"
								+ "(userName TEXT NOT NULL PRIMARY KEY, "
								+ "userPswd TEXT, "
								+ "nickName TEXT,"
								+ "isNickNameSynced NUMERIC,"
								+ "state NUMERIC,"
								+ "isStateSynced NUMERIC,"
								+ "birthday TEXT,"
								+ "macAddress TEXT,"
								+ "deviceType INTEGER,"
								+ "isMACAddressSynced NUMERIC,"
								+ "lastConnectTime TEXT,"
								+ "periodLen TEXT,"
								+ "mensesLen TEXT,"
								+ "mensesType INTEGER,"
								+ "lastPeriodDate TEXT,"
								+ "isHealthInfoSynced NUMERIC,"
								+ "taskIDs TEXT,"
								+ "isTaskIDSynced NUMERIC,"
								+ "tempType NUMERIC,"
								+ "isTempTypeSynced NUMERIC,"
								+ "isDataDownloaded NUMERIC,"
								+ "wxID TEXT, "
								+ "wbID TEXT, "
								+ "qqID TEXT, "
								+ "fbID TEXT, "
								+ "pin TEXT, "
								+ "deployVersion TEXT, "
								+ "user_conceive_time TEXT, "
								+ "user_height INTEGER,"
								+ "user_memo TEXT, "
								+ "healthConditions INTEGER, "
								+ "methodsOfConceive INTEGER, "
								+ "shecare_period_len_max INTEGER,"
								+ "confinementStart TEXT,"
								+ "confinementEnd TEXT,"
								+ "algorithmVersion INTEGER,"
								+ "login_wechat_union_id TEXT,"
								+ "shecare_course_thermometer INTEGER,"
								+ "device TEXT,"
								+ "app_language TEXT,"
								+ "isNewFam INTEGER,"
								+ "pregAlStatus INTEGER,"
								+ "UNIQUE(userName)"
								+ ")";
						alterTableAddEmptyColumns(paramSQLiteDatabase,"user_preference", userTable, 1);
						break;
					case 43:
						alterIntTable(paramSQLiteDatabase,"txy_record_table", TxyRecordTable.sqlV43(), 1);
						break;
					case 44:
						// Four '0' values, so sqlV44 must define four more trailing columns than
						// the table had after step 35.
						alterIntTable(paramSQLiteDatabase,"record_lh_table", RecordLhTable.sqlV44(),4);
						break;
					case 45:
						runSqlScripts(paramSQLiteDatabase, new String[]{BUltraTable.sqlV45()});
						break;
					case 46:
						insertSql = "CREATE TABLE IF NOT EXISTS record_info_table"
								+ "(id TEXT NOT NULL PRIMARY KEY, "
								+ "userName TEXT, "// 所属用户
								+ "recordDate TEXT, " // 记录日期
								+ "recordEditDate TEXT," // 记录最后操作时间
								+ "symptomInfo INTEGER," // 症状记录
								+ "mucusInfo INTEGER," // 白带记录
								+ "mensesInfo INTEGER," // 月事记录
								+ "copulationInfo INTEGER," // 房事记录
								+ "ovulationInfo INTEGER,"
								+ "sexTime TEXT, " // 性生活记录
								+ "memeoInfo TEXT, " // 备注记录
								+ "isSynced INTEGER,"
								+ "weightsInfo TEXT, "
								+ "folic INTEGER, "
								+ " UNIQUE(userName, id)" + ")";
						// folic is appended with '0', so existing rows read 0 rather than empty
						// text.
						alterIntTable(paramSQLiteDatabase,"record_info_table", insertSql, 1);
						break;
					case 47:
						runSqlScripts(paramSQLiteDatabase, new String[]{AmhTable.sqlV47()});
						break;
					case 48:
						alterIntTable(paramSQLiteDatabase,"record_lh_table", RecordLhTable.sqlV48(), 1);
						break;
					case 49:
						runSqlScripts(paramSQLiteDatabase, new String[]{BUltraUterusTable.sqlV49()});
						break;
					case 50:
						insertSql = "CREATE TABLE IF NOT EXISTS record_info_table"
								+ "(id TEXT NOT NULL PRIMARY KEY, "
								+ "userName TEXT, "// 所属用户
								+ "recordDate TEXT, " // 记录日期
								+ "recordEditDate TEXT," // 记录最后操作时间
								+ "symptomInfo INTEGER," // 症状记录
								+ "mucusInfo INTEGER," // 白带记录
								+ "mensesInfo INTEGER," // 月事记录
								+ "copulationInfo INTEGER," // 房事记录
								+ "ovulationInfo INTEGER,"
								+ "sexTime TEXT, " // 性生活记录
								+ "memeoInfo TEXT, " // 备注记录
								+ "isSynced INTEGER,"
								+ "weightsInfo TEXT, "
								+ "folic INTEGER, "
								+ "bodySymptom LONG, "
								+ " UNIQUE(userName, id)" + ")";
						// bodySymptom is appended last with '0'; the list must keep folic before
						// it to match the positional copy.
						alterIntTable(paramSQLiteDatabase,"record_info_table", insertSql, 1);
						break;
					case 51:
						// Two '0' values for the record_hcg_table columns that sqlV51 defines
						// beyond the step 35 shape; onCreate runs sqlV51 directly.
						alterIntTable(paramSQLiteDatabase,"record_hcg_table", RecordHcgTable.sqlV51(), 2);
						break;
					case 52:
						runSqlScripts(paramSQLiteDatabase, new String[]{HcgBloodTestTable.sqlV52()});
						break;
					case 53:
						// Creates pregnancy_table from sqlV53; step 61 then rebuilds it from
						// sqlV61 with two '0' columns, the definition onCreate uses.
						runSqlScripts(paramSQLiteDatabase, new String[]{PregnancyTable.sqlV53()});
						break;
					case 54:
						alterIntTable(paramSQLiteDatabase,"record_lh_table", RecordLhTable.sqlV54(), 1);
						break;
					case 55:
						runSqlScripts(paramSQLiteDatabase, new String[]{MedicationTable.sqlV55()});
						break;
					case 56:
						runSqlScripts(paramSQLiteDatabase, new String[]{SexInfoDao.sqlV56()});
						break;
					case 57:
						// Two '0' values, matching sqlV57, the txy definition onCreate also runs.
						alterIntTable(paramSQLiteDatabase,"txy_record_table", TxyRecordTable.sqlV57(), 2);
						break;
					case 58:
						alterTableAddEmptyColumns(paramSQLiteDatabase,
								"message_center",
								"CREATE TABLE IF NOT EXISTS message_center"
										+ "(message_id TEXT NOT NULL, "
										+ "userName TEXT NOT NULL,"
										+ "title TEXT,"
										+ "summary TEXT,"
										+ "type INTEGER,"
										+ "recalled BOOLEAN,"
										+ "expire_time TEXT,"
										+ "image_url TEXT,"
										+ "switchToView TEXT,"
										+ "url INTEGER,"
										+ "read_count INTEGER,"
										+ "read_duration LONG,"
										+ "create_time INTEGER,"
										+ "is_synced INTEGER ,"
										+ "activity TEXT ,"
										+ "banner_url TEXT,"
										+ "UNIQUE(userName, message_id)" + ")", 1);
						break;
					case 59:
						userTable = "CREATE TABLE IF NOT EXISTS user_preference"
								+ "(userName TEXT NOT NULL PRIMARY KEY, "
								+ "userPswd TEXT, "
								+ "nickName TEXT,"
								+ "isNickNameSynced NUMERIC,"
								+ "state NUMERIC,"
								+ "isStateSynced NUMERIC,"
								+ "birthday TEXT,"
								+ "macAddress TEXT,"
								+ "deviceType INTEGER,"
								+ "isMACAddressSynced NUMERIC,"
								+ "lastConnectTime TEXT,"
								+ "periodLen TEXT,"
								+ "mensesLen TEXT,"
								+ "mensesType INTEGER,"
								+ "lastPeriodDate TEXT,"
								+ "isHealthInfoSynced NUMERIC,"
								+ "taskIDs TEXT,"
								+ "isTaskIDSynced NUMERIC,"
								+ "tempType NUMERIC,"
								+ "isTempTypeSynced NUMERIC,"
								+ "isDataDownloaded NUMERIC,"
								+ "wxID TEXT, "
								+ "wbID TEXT, "
								+ "qqID TEXT, "
								+ "fbID TEXT, "
								+ "pin TEXT, "
								+ "deployVersion TEXT, "
								+ "user_conceive_time TEXT, "
								+ "user_height INTEGER,"
								+ "user_memo TEXT, "
								+ "healthConditions INTEGER, "
								+ "methodsOfConceive INTEGER, "
								+ "shecare_period_len_max INTEGER,"
								+ "confinementStart TEXT,"
								+ "confinementEnd TEXT,"
								+ "algorithmVersion INTEGER,"
								+ "login_wechat_union_id TEXT,"
								+ "shecare_course_thermometer INTEGER,"
								+ "device TEXT,"
								+ "app_language TEXT,"
								+ "isNewFam INTEGER,"
								+ "pregAlStatus INTEGER,"
								+ "conditionOther TEXT, "
								+ "methodsOfConceiveOther TEXT, "
								+ "registerDate LONG DEFAULT 0,"
								+ "UNIQUE(userName)"
								+ ")";
						// Three '' values fill conditionOther, methodsOfConceiveOther and
						// registerDate. Because the INSERT supplies a value for registerDate, its
						// DEFAULT 0 applies only to rows inserted later without one; migrated rows
						// hold ''.
						alterTableAddEmptyColumns(paramSQLiteDatabase,"user_preference", userTable, 3);
						break;
					case 60:
						runSqlScripts(paramSQLiteDatabase, new String[]{BabyHeartTable.sqlV60()});
						break;
					case 61:
						alterIntTable(paramSQLiteDatabase,"pregnancy_table", PregnancyTable.sqlV61(), 2);
						break;
					case 62:
						alterTableAddEmptyColumns(paramSQLiteDatabase,
								"message_center",
								"CREATE TABLE IF NOT EXISTS message_center"
										+ "(message_id TEXT NOT NULL, "
										+ "userName TEXT NOT NULL,"
										+ "title TEXT,"
										+ "summary TEXT,"
										+ "type INTEGER,"
										+ "recalled BOOLEAN,"
										+ "expire_time TEXT,"
										+ "image_url TEXT,"
										+ "switchToView TEXT,"
										+ "url INTEGER,"
										+ "read_count INTEGER,"
										+ "read_duration LONG,"
										+ "create_time INTEGER,"
										+ "is_synced INTEGER ,"
										+ "activity TEXT ,"
										+ "banner_url TEXT,"
										+ "is_pop INTEGER ,"
										+ "UNIQUE(userName, message_id)" + ")", 1);
						break;
					case 64:
						// Rebuilds baby_heart_table with four '0' columns, then creates the table
						// from YunnangTable; each call has its own transaction.
						alterIntTable(paramSQLiteDatabase,"baby_heart_table", BabyHeartTable.sqlV64(), 4);
						runSqlScripts(paramSQLiteDatabase, new String[]{YunnangTable.sqlV64()});
						break;
					case 65:
						runSqlScripts(paramSQLiteDatabase, new String[]{PregCheckTable.sqlV65()});
						break;
					case 66:
						runSqlScripts(paramSQLiteDatabase, new String[]{SpermTableDao.sqlV66()});
						break;
					case 68:
						// The helpers already catch their own errors; this outer catch only meets
						// what they let through, such as an exception while SpermTableDao or
						// AlimaTable builds its statement. Either way the loop moves on to the
						// next version.
						try {
							alterIntTable(paramSQLiteDatabase, "sperm_table", SpermTableDao.sqlV68(), 3);
							runSqlScripts(paramSQLiteDatabase, new String[]{AlimaTable.sqlV68()});
						}catch (Exception e){
							e.getMessage();
							Logger.d("出现异常:" + e.getMessage());
						}break;
					case 69:
						alterTableAddEmptyColumns(paramSQLiteDatabase,
								"message_center",
								"CREATE TABLE IF NOT EXISTS message_center"
										+ "(message_id TEXT NOT NULL, "
										+ "userName TEXT NOT NULL,"
										+ "title TEXT,"
										+ "summary TEXT,"
										+ "type INTEGER,"
										+ "recalled BOOLEAN,"
										+ "expire_time TEXT,"
										+ "image_url TEXT,"
										+ "switchToView TEXT,"
										+ "url INTEGER,"
										+ "read_count INTEGER,"
										+ "read_duration LONG,"
										+ "create_time INTEGER,"
										+ "is_synced INTEGER ,"
										+ "activity TEXT ,"
										+ "banner_url TEXT,"
										+ "is_pop INTEGER ,"
										+ "data TEXT ,"
										+ "UNIQUE(userName, message_id)" + ")", 1);
						break;
					case 71:
						// Three '' values appended; sqlV71 is also what onCreate runs, so both
						// paths end with the same sperm_table.
						alterTableAddEmptyColumns(paramSQLiteDatabase,
								"sperm_table", SpermTableDao.sqlV71(), 3);
						break;
					case 72:
						userTable = "CREATE TABLE IF NOT EXISTS user_preference"
								+ "(userName TEXT NOT NULL PRIMARY KEY, "
								+ "userPswd TEXT, "
								+ "nickName TEXT,"
								+ "isNickNameSynced NUMERIC,"
								+ "state NUMERIC,"
								+ "isStateSynced NUMERIC,"
								+ "birthday TEXT,"
								+ "macAddress TEXT,"
								+ "deviceType INTEGER,"
								+ "isMACAddressSynced NUMERIC,"
								+ "lastConnectTime TEXT,"
								+ "periodLen TEXT,"
								+ "mensesLen TEXT,"
								+ "mensesType INTEGER,"
								+ "lastPeriodDate TEXT,"
								+ "isHealthInfoSynced NUMERIC,"
								+ "taskIDs TEXT,"
								+ "isTaskIDSynced NUMERIC,"
								+ "tempType NUMERIC,"
								+ "isTempTypeSynced NUMERIC,"
								+ "isDataDownloaded NUMERIC,"
								+ "wxID TEXT, "
								+ "wbID TEXT, "
								+ "qqID TEXT, "
								+ "fbID TEXT, "
								+ "pin TEXT, "
								+ "deployVersion TEXT, "
								+ "user_conceive_time TEXT, "
								+ "user_height INTEGER,"
								+ "user_memo TEXT, "
								+ "healthConditions INTEGER, "
								+ "methodsOfConceive INTEGER, "
								+ "shecare_period_len_max INTEGER,"
								+ "confinementStart TEXT,"
								+ "confinementEnd TEXT,"
								+ "algorithmVersion INTEGER,"
								+ "login_wechat_union_id TEXT,"
								+ "shecare_course_thermometer INTEGER,"
								+ "device TEXT,"
								+ "app_language TEXT,"
								+ "isNewFam INTEGER,"
								+ "pregAlStatus INTEGER,"
								+ "conditionOther TEXT, "
								+ "methodsOfConceiveOther TEXT, "
								+ "registerDate LONG DEFAULT 0,"
								+ "conditionOtherHusband TEXT, "
								+ "UNIQUE(userName)"
								+ ")";
						alterTableAddEmptyColumns(paramSQLiteDatabase,"user_preference", userTable, 1);
						break;
					case 73:
						sql = "CREATE TABLE IF NOT EXISTS al_cycleOutput"// cycleOutpu表
								+ "(userName TEXT NOT NULL, "
								+ "menstruationStartForecast TEXT,"
								+ "menstruationEndForecast TEXT,"
								+ "menstruationStartConfirm TEXT,"
								+ "menstruationEndConfirm TEXT,"
								+ "BBTRiseDay TEXT,"
								+ "peakDay TEXT,"
								+ "ovulationDayForecast TEXT,"
								+ "ovulationDayConfirm TEXT,"
								+ "ovulationDayUserRecord TEXT,"
								+ "ovulationDayBBTRise TEXT,"
								+ "ovulationDayNextMenstruation TEXT,"
								+ "fertileWindowStartForecast TEXT,"
								+ "fertileWindowEndForecast TEXT,"
								+ "fertileWindowStartConfirm TEXT,"
								+ "fertileWindowEndConfirm TEXT,"
								+ "dangerWindowStartForecast TEXT,"
								+ "dangerWindowEndForecast TEXT,"
								+ "dangerWindowStartConfirm TEXT,"
								+ "dangerWindowEndConfirm TEXT,"
								+ "nextMenstruationStartForecast TEXT,"
								+ "nextMenstruationEndForecast TEXT,"
								+ "nextOvulationDayForecast TEXT,"
								+ "nextFertileWindowStartForecast TEXT,"
								+ "nextFertileWindowEndForecast TEXT,"
								+ "nextDangerWindowStartForecast TEXT,"
								+ "nextDangerWindowEndForecast TEXT,"
								+ "cycleNumber INTEGER,"
								+ "ovulationDayUserRecordBasis INTEGER,"
								+ " isSynced NUMERIC,"
								+ " ovulationDayLhPeak TEXT,"
								+ " cycleEnd TEXT,"
								+ " type TEXT,"
								+ " ovulationDayLhUp TEXT,"  // 预计排卵日 LH上升
								+ "ovulationDayBUltraUp TEXT," // 预计排卵日 B超结果
								+ "UNIQUE(userName, cycleNumber)"
								+ ")";

						// Two '' values for ovulationDayLhUp and ovulationDayBUltraUp, the last
						// two columns above.
						alterTableAddEmptyColumns(paramSQLiteDatabase,"al_cycleOutput", sql, 2);
						break;
					case 74:
						// 热压
						runSqlScripts(paramSQLiteDatabase, new String[]{HotPressTable.sqlV74()});
						break;
					case 75:
						// 营养品
						runSqlScripts(paramSQLiteDatabase, new String[]{NutraceuticalTable.createSql()});

						// A separate runSqlScripts call, so the nutraceutical and test-strip
						// creates commit or fail independently.
						runSqlScripts(paramSQLiteDatabase, new String[]{TestStripListConfigTable.createSql()});
						break;
				}
			}
		}
	}

	// 根据数据库userPereference表结构的变化，使用此方法代替alterTableAddEmptyColumn方法
	private void recreateTable(SQLiteDatabase db, String tableName, String create_SQL) {
		// Used only by step 5. The INSERT names each column, so the new table's column order does
		// not matter, but the old table must have openID from step 4, or the SELECT throws, the
		// catch logs it and setTransactionSuccessful is skipped.
		try {
			db.beginTransaction();
			// The temporary name is fixed rather than derived from tableName; the DROP below
			// removes it so the name is free again for step 7, which uses the same one.
			db.execSQL("ALTER TABLE " + tableName + " rename to _temp_table");
			db.execSQL(create_SQL);
			// openID 迁移为 wxID
			db.execSQL("INSERT INTO "+tableName+" (userName, userPswd, nickName, isNickNameSynced, state, isStateSynced, birthday, macAddress, isMACAddressSynced, lastConnectTime, periodLen, mensesLen, mensesType, lastPeriodDate, isHealthInfoSynced, taskIDs, isTaskIDSynced, isDataDownloaded, wxID) SELECT userName, userPswd, nickName, isNickNameSynced, state, isStateSynced, birthday, macAddress, isMACAddressSynced, lastConnectTime, periodLen, mensesLen, mensesType, lastPeriodDate, isHealthInfoSynced, taskIDs, isTaskIDSynced, isDataDownloaded, openID FROM _temp_table");
			db.execSQL("DROP TABLE " + "_temp_table");
			db.setTransactionSuccessful();
		} catch (Exception e) {
			Logger.i("出现异常:" + e.getMessage());
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Used by step 4. Copies the listed columns by name from the renamed table, which keeps each
	 * value with its column even though isMACAddressSynced changes position, and writes '' into
	 * openID, the one column the old table lacks.
	 */
	private void recreateTableMovingMacSynced(SQLiteDatabase db, String tableName, String create_SQL) {
		try {
			db.beginTransaction();
			String tempTableName = tableName + "_temp";
			db.execSQL("ALTER TABLE " + tableName + " rename to " + tempTableName);
			db.execSQL(create_SQL);
			String columns = "userName, userPswd, nickName, isNickNameSynced, state, isStateSynced, birthday, macAddress, isMACAddressSynced, lastConnectTime, periodLen, mensesLen, mensesType, lastPeriodDate, isHealthInfoSynced, taskIDs, isTaskIDSynced, isDataDownloaded";
			// columns is used on both sides of the INSERT, so the target and SELECT lists stay in
			// step: 18 names plus openID give 19 values for 19 targets.
			db.execSQL("INSERT INTO " + tableName + " (" + columns + ", openID) SELECT " + columns + ", '' FROM " + tempTableName);
			db.execSQL("DROP TABLE " + tempTableName);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			Logger.i("出现异常:" + e.getMessage());
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Used by step 7. Copies 21 named columns; tempType and isTempTypeSynced are not in the list,
	 * so they arrive NULL until the UPDATE sets both to 1 on every row, inside the same
	 * transaction as the copy.
	 */
	private void recreateTableWithTempType(SQLiteDatabase db, String tableName, String create_SQL) {
		try {
			db.beginTransaction();
			db.execSQL("ALTER TABLE " + tableName + " rename to _temp_table");
			db.execSQL(create_SQL);
			db.execSQL("INSERT INTO "+tableName+" (userName, userPswd, nickName, isNickNameSynced, state, isStateSynced, birthday, macAddress, isMACAddressSynced, lastConnectTime, periodLen, mensesLen, mensesType, lastPeriodDate, isHealthInfoSynced, taskIDs, isTaskIDSynced, isDataDownloaded, wxID, wbID, qqID) SELECT userName, userPswd, nickName, isNickNameSynced, state, isStateSynced, birthday, macAddress, isMACAddressSynced, lastConnectTime, periodLen, mensesLen, mensesType, lastPeriodDate, isHealthInfoSynced, taskIDs, isTaskIDSynced, isDataDownloaded, wxID, wbID, qqID FROM _temp_table");
			db.execSQL("DROP TABLE " + "_temp_table");
			// Runs after the DROP and before setTransactionSuccessful, so a failure here also
			// leaves the copy uncommitted.
			db.execSQL("UPDATE " + tableName + " SET tempType = 1, isTempTypeSynced = 1");
			db.setTransactionSuccessful();
		} catch (Exception e) {
			Logger.i("出现异常:" + e.getMessage());
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Used by step 3; the statement matches onCreate's sys_task_table. taskDetailEn has no
	 * declared type, which SQLite accepts, giving that column BLOB affinity so values are stored
	 * as given.
	 */
	private void createSysTaskTable(SQLiteDatabase db) {

		try {
			db.beginTransaction();
			// 创建sys_task_table
			db.execSQL("CREATE TABLE IF NOT EXISTS sys_task_table"
							+ "(sysTaskID INTEGER NOT NULL,"
							+ "userName TEXT NOT NULL,"
							+ "isDelete INTEGER,"
							+ "isChoose INTEGER,"
							+ "taskDetail TEXT,"
							+ "taskDetailEn,"
							+ "glossary TEXT,"
							+ "glossaryEn TEXT,"
							+ "glossaryColor TEXT,"
							+ "bgColor TEXT,"
							+ "glossaryBegin INTEGER,"
							+ "glossaryEnd INTEGER,"
							+ "glossaryBeginEn INTEGER,"
							+ "glossaryEndEn INTEGER,"
							+ "date TEXT,"
							+ "task TEXT,"
							+ "taskEn TEXT,"
							+ "UNIQUE(sysTaskID, userName)" + ")");
			db.setTransactionSuccessful();
		} catch (Exception e) {
			Logger.i("出现异常:" + e.getMessage());
		}finally {
			db.endTransaction();
		}
	}

	/**
	 * Used by step 14; builds the same homefragmeng_deploy_info shape as onCreate.
	 */
	private void createHomeFragmentDeployInfoTable(SQLiteDatabase db) {
		try {
			db.beginTransaction();
			db.execSQL(
					"CREATE TABLE IF NOT EXISTS homefragmeng_deploy_info"
							+ "(sysTaskID INTEGER NOT NULL,"
							+ "userName TEXT NOT NULL,"
							+ "infoID INTEGER," + "img TEXT,"
							+ "titleZh TEXT,"
							+ "titleEn TEXT,"
							+ "url TEXT,"
							+ "type INTEGER,"
							+ "iOSVersion TEXT,"
							+ "androidVersion TEXT,"
							+ "UNIQUE(sysTaskID, userName)" + ")");
			db.setTransactionSuccessful();
		} catch (Exception e) {
			Logger.i("出现异常:" + e.getMessage());
		}finally {
			db.endTransaction();
		}
	}

	/**
	 * Used by step 16; builds message_center without activity, banner_url, is_pop or data, which
	 * later steps append one at a time.
	 */
	private void createMessageCenterTable(SQLiteDatabase db) {
		try {
			db.beginTransaction();
			db.execSQL("CREATE TABLE IF NOT EXISTS message_center"
							+ "(message_id TEXT NOT NULL, "
							+ "userName TEXT NOT NULL,"
							+ "title TEXT,"
							+ "summary TEXT,"
							+ "type INTEGER,"
							+ "recalled BOOLEAN,"
							+ "expire_time TEXT,"
							+ "image_url TEXT,"
							+ "switchToView TEXT,"
							+ "url INTEGER,"
							+ "read_count INTEGER,"
							+ "read_duration LONG,"
							+ "create_time INTEGER,"
							+ "is_synced INTEGER ,"
							+ "UNIQUE(userName, message_id)" + ")");
			db.setTransactionSuccessful();
		} catch (Exception e) {
			Logger.i("出现异常:" + e.getMessage());
		}finally {
			db.endTransaction();
		}
	}

	// 将每行数据按列整体后移一位重新写回 user_preference
	private void migrateUserPreference(SQLiteDatabase db) {
		// Used by step 9 to realign the values that step 8's positional copy left one column
		// early: each column read here holds the value meant for the next one, so each update
		// writes it one column later, e.g. the value in periodLen goes to mensesLen. Rows are
		// matched by userName, all in one transaction; a non-numeric deviceType or mensesLen such
		// as '' makes Integer.valueOf throw, the catch logs it and the updates are never marked
		// successful.
		try {
			db.beginTransaction();
			// SELECT * with getColumnIndex by name, so the lookups do not depend on column
			// positions.
			Cursor cursor = db.rawQuery("SELECT * FROM user_preference", null);
			while (cursor.moveToNext()) {
				String userName = cursor.getString(cursor.getColumnIndex("userName"));
				String deviceType = cursor.getString(cursor.getColumnIndex("deviceType"));
				// Reads the isMACAddressSynced column, which after step 8 holds the value meant
				// for lastConnectTime; it is written there below.
				String macAddress = cursor.getString(cursor.getColumnIndex("isMACAddressSynced"));
				String lastConnectTime = cursor.getString(cursor.getColumnIndex("lastConnectTime"));
				String periodLen = cursor.getString(cursor.getColumnIndex("periodLen"));
				String mensesLen = cursor.getString(cursor.getColumnIndex("mensesLen"));
				String mensesType = cursor.getString(cursor.getColumnIndex("mensesType"));
				String lastPeriodDate = cursor.getString(cursor.getColumnIndex("lastPeriodDate"));
				String isHealthInfoSynced = cursor.getString(cursor.getColumnIndex("isHealthInfoSynced"));
				String taskIDs = cursor.getString(cursor.getColumnIndex("taskIDs"));
				String isTaskIDSynced = cursor.getString(cursor.getColumnIndex("isTaskIDSynced"));
				String tempType = cursor.getString(cursor.getColumnIndex("tempType"));
				String isTempTypeSynced = cursor.getString(cursor.getColumnIndex("isTempTypeSynced"));
				String isDataDownloaded = cursor.getString(cursor.getColumnIndex("isDataDownloaded"));
				String wxID = cursor.getString(cursor.getColumnIndex("wxID"));
				String wbID = cursor.getString(cursor.getColumnIndex("wbID"));

				//铺数据
				ContentValues values = new ContentValues();
				// deviceType here holds the old isMACAddressSynced value. Only null, 0 or 1 is
				// moved into isMACAddressSynced; any other number leaves that column as it is,
				// since the first branch is empty.
				if(deviceType != null && Integer.valueOf(deviceType) != 0 && Integer.valueOf(deviceType) != 1) {
				} else {
					values.put("isMACAddressSynced", deviceType);
				}
				values.put("lastConnectTime", macAddress);
				values.put("periodLen", lastConnectTime);
				values.put("mensesLen", periodLen);
				// The mensesLen column holds the old mensesType. Values above 1 become 0, so 0 and
				// 1 survive, 3 becomes 0 and NULL gives 0, while a negative number passes through
				// unchanged.
				int mensesLenInt = 0;
				if (mensesLen != null) {
					mensesLenInt = Integer.valueOf(mensesLen);
					mensesLenInt = mensesLenInt > 1 ? 0 : mensesLenInt;
				}
				Logger.i("mensesLen = " + mensesLen + ", mensesLenInt = " + mensesLenInt + ", mensesType 替换为" + mensesLenInt);
				values.put("mensesType", mensesLenInt);
				values.put("lastPeriodDate", mensesType);
				values.put("isHealthInfoSynced", lastPeriodDate);
				values.put("taskIDs", isHealthInfoSynced);
				values.put("isTaskIDSynced", taskIDs);
				values.put("tempType", isTaskIDSynced);
				values.put("isTempTypeSynced", tempType);
				values.put("isDataDownloaded", isTempTypeSynced);
				values.put("wxID", isDataDownloaded);
				values.put("wbID", wxID);
				values.put("qqID", wbID);
				// Only columns put into values change; the columns up to and including deviceType
				// keep what step 8 wrote.
				db.update("user_preference", values, "userName = ?", new String[]{userName});
			}
			cursor.close();
			db.setTransactionSuccessful();
		} catch (Exception e) {
			Logger.i("出现异常:" + e.getMessage());
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Rebuilds tableName with exactly one extra trailing column. The copy is positional, so
	 * create_SQL must list the old columns in their old order and add one more last: with an old
	 * table of 5 columns and a new one of 6, SELECT *, '' yields 6 values in order and the sixth
	 * column gets ''. A column inserted anywhere else shifts the later values by one, as step 8
	 * shows.
	 */
	private void alterTableAddEmptyColumn(SQLiteDatabase db, String tableName, String create_SQL) {
		try {
			db.beginTransaction();
			String tempTableName = tableName + "_temp";
			db.execSQL("ALTER TABLE " + tableName + " rename to " + tempTableName);
			db.execSQL(create_SQL);
			// '' is an empty string; an INTEGER or NUMERIC column cannot convert it, so SQLite
			// stores it as text rather than NULL or 0.
			db.execSQL("INSERT INTO " + tableName + " SELECT *, '' FROM "
					+ tempTableName);
			db.execSQL("DROP TABLE " + tempTableName);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			Logger.i("出现异常:" + e.getMessage());
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Same rename, create, positional copy and drop as alterTableAddEmptyColumns, but the
	 * int_columns trailing values are '0', which numeric-affinity columns store as 0.
	 */
	private void alterIntTable(SQLiteDatabase db, String tableName, String create_SQL,int int_columns) {
		try {
			db.beginTransaction();
			String tempTableName = tableName + "_temp";
			db.execSQL("ALTER TABLE " + tableName + " rename to " + tempTableName);
			db.execSQL(create_SQL);
			StringBuilder sql2 = new StringBuilder();
			sql2.append("INSERT INTO ");
			sql2.append(tableName);
			// For int_columns 2 the text becomes INSERT INTO t SELECT *, '0' , '0'  FROM t_temp;
			// with 0 it ends in a comma before FROM, execSQL throws and the catch logs it.
			sql2.append(" SELECT *,");
			for(int i = 0; i < int_columns; i++){
				sql2.append(" '0' ");
				if(i+1 < int_columns)
					sql2.append(",");
			}
			sql2.append(" FROM ");
			sql2.append(tempTableName);
			db.execSQL(sql2.toString());
			db.execSQL("DROP TABLE " + tempTableName);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			Logger.i("alterIntTable 出现异常:" + e.getMessage());
		} finally {
			db.endTransaction();
			// Logged in finally, so this line is written after every call, including those that
			// reached the catch.
			Logger.i("alterIntTable 成功:" + tableName);
		}
	}

	/**
	 * Generalizes alterTableAddEmptyColumn to empty_columns trailing '' values; the count must
	 * equal how many columns create_SQL has beyond the old table, or the INSERT fails on a
	 * value-count mismatch. sql2 is declared before the try so the catch can log the statement
	 * built so far.
	 */
	private void alterTableAddEmptyColumns(SQLiteDatabase db, String tableName, String create_SQL,int empty_columns) {
		StringBuilder sql2 = new StringBuilder();
		try {
			db.beginTransaction();
			String tempTableName = tableName + "_temp";
			db.execSQL("ALTER TABLE " + tableName + " rename to " + tempTableName);
			db.execSQL(create_SQL);
			sql2.append("INSERT INTO ");
			sql2.append(tableName);
			// For empty_columns 3 the text becomes INSERT INTO t SELECT *, '' , '' , ''  FROM
			// t_temp.
			sql2.append(" SELECT *,");
			for(int i = 0; i < empty_columns; i++){
				sql2.append(" '' ");
				if(i+1 < empty_columns)
					sql2.append(",");
			}
			sql2.append(" FROM ");
			sql2.append(tempTableName);
			db.execSQL(sql2.toString());
			db.execSQL("DROP TABLE " + tempTableName);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			Logger.i("出现异常:" + e.getMessage());
			Logger.d("sql1:"+create_SQL);
			Logger.d("sql2:"+sql2);
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Reads only the column names: LIMIT 0 returns no rows, but the cursor still knows the table's
	 * columns, and getColumnIndex gives -1 for a name that is absent. A missing table makes
	 * rawQuery throw; the catch logs it and the method returns false.
	 */
	private boolean hasColumn(SQLiteDatabase db, String tableName, String columnName) {
		boolean isExist = false;
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("SELECT * FROM " + tableName + " LIMIT 0", null);
			if (cursor != null && cursor.getColumnIndex(columnName) != -1) {
				isExist = true;
			}
		} catch (Exception e) {
			Logger.e("出现异常:" + e.getMessage());
		} finally {
			if (null != cursor && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return isExist;
	}

	/**
	 * Runs the statements in order inside one transaction. A null array runs nothing and commits
	 * an empty transaction; the first failing statement stops the loop, and none of the array is
	 * committed.
	 */
	private void runSqlStatements(SQLiteDatabase db, String[] statements) {
		try {
			db.beginTransaction();
			for (int i = 0; statements != null && i < statements.length; i++) {
				db.execSQL(statements[i]);
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			Logger.i("出现异常:" + e.getMessage());
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Same body as runSqlStatements; every step from 27 on uses this one, mostly with one-element
	 * arrays, so each table create gets its own transaction.
	 */
	private void runSqlScripts(SQLiteDatabase db, String[] scripts) {
		try {
			db.beginTransaction();
			for (int i = 0; scripts != null && i < scripts.length; i++) {
				db.execSQL(scripts[i]);
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			Logger.i("出现异常:" + e.getMessage());
		} finally {
			db.endTransaction();
		}
	}
}
