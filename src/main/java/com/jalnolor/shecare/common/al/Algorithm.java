/*
 * Prepares inputs for a native cycle-prediction routine, runs it, and stores and exports what it
 * produces. Callers first build a DayUnitDSInput array from records, temperatures or stored day
 * outputs read through RecordDao2, plus CycleUnitDS entries from stored cycles. They then pass
 * these to one of the run methods. A run resets the shared cycleOutput buffer, calls the native
 * execAL, turns its cycle output into alDayOutputList through ALDayOutputList, and restamps each
 * day at 12:00. In most paths it then writes user, day and cycle output in one SQLite transaction
 * and reloads the in-memory day list. mUserData, alDayOutputList and cycleOutput are the state
 * shared between runs and the exporters at the end, which turn the latest run into JSON or request
 * beans.
 */
package com.jalnolor.shecare.common.al;

import config.UserConfig;

import android.content.Context;

import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.common.db.sync.ALDataSyncTask;
import com.jalnolor.shecare.common.eventbusmsg.sync.SyncALDataMsg;
import com.jalnolor.shecare.common.eventbusmsg.sync.SyncALDataMsg1;
import com.jalnolor.shecare.common.util.NetworkUtils;
import com.jalnolor.shecare.http.postreq.ALCycleOutputBean;
import com.jalnolor.shecare.http.postreq.ALDayOutputBean;
import com.jalnolor.shecare.http.postreq.ALUserDataBean;
import com.jalnolor.shecare.log.AppLog;
import com.jalnolor.shecare.record.bean.UserRecordData;
import com.jalnolor.shecare.record.bean.UserTemperatureInfo;
import com.jalnolor.shecare.server.DbServer;

import java.util.ArrayList;
import java.util.List;

import date.DateUtils2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.db.RecordDao2;

public class Algorithm {

	/**
	 * Obtained once in the constructor; every query and save below goes through it.
	 */
	private RecordDao2 dbManager;

	/**
	 * User-level values passed to execAL and saved with each run. They are loaded from SQLite in
	 * the constructor and replaced by firstExecAL, g1FirstLoginG2, g2FirstLoginG2 and
	 * chgHealthInfoAL. The field may be null when no stored row exists, which makes executeAL
	 * return 0.
	 */
	private UserUnitDS mUserData;
	/**
	 * firstInitALInOutputSpace fills this array and cycleInput. firstExecAL passes both, the two
	 * first-login methods pass only cycleInput, and executeAL and chgHealthInfoAL use arrays
	 * supplied by their callers.
	 */
	private DayUnitDSInput[] dayInput = new DayUnitDSInput[DAY_INPUT_LEN];
	private CycleUnitDS[] cycleInput = new CycleUnitDS[CYCLE_INPUT_LEN];
	private DayUnitDSOutput[] fakeDayOutput = new DayUnitDSOutput[FAKE_DAY_OUT_LEN];// 真正返回的数据是DayUnitDSOutputList，这个只是为占个位
	/**
	 * Handed to execAL on every run and read afterwards by ALDayOutputList, the savers and the
	 * exporters, so it only ever reflects the most recent run.
	 */
	private CycleUnitDS[] cycleOutput = new CycleUnitDS[CYCLE_OUT_LEN];
	/**
	 * Static fields are initialized before any instance exists, so the array sizes above see these
	 * values even though they are declared later.
	 */
	private static final int DAY_INPUT_LEN = 10;
	private static final int CYCLE_INPUT_LEN = 3;
	/**
	 * These are not final. The arrays are sized from them when an instance is built, while the
	 * loops and execAL calls read their current values, so they must keep matching the array
	 * lengths.
	 */
	public static int FAKE_DAY_OUT_LEN = 1;
	public static int CYCLE_OUT_LEN = 50;

	/**
	 * 102 and 202 lie outside the 1 to 24 range that isALTypeValid accepts. They are reachable
	 * only through g1FirstLoginG2 and g2FirstLoginG2, never through executeAL.
	 */
	public final static int G1_TO_G2_FIRST_LOGIN_AL_TYPE = 102;
	public final static int G2_TO_G2_FIRST_LOGIN_AL_TYPE = 202;
	public final static int G2_AL_TYPE_FIRST_TIME = 1;
	public final static int AL_TYPE_INPUT_MENSES_START = 2;// 插入月经开始和结束
	public final static int AL_TYPE_INPUT_MENSES_END = 3;

	/**
	 * Has the same value as AL_TYPE_ADJUST_FORECAST_DATE, so a type-7 run triggers the network
	 * sync in executeAL whichever name the caller used.
	 */
	public final static int AL_TYPE_INPUT_MENSES = 7;

	public final static int AL_TYPE_DELETE_MENSES_START = 4;// 删除月经开始和结束
	public final static int AL_TYPE_DELETE_MENSES_END = 5;
	public final static int AL_TYPE_CHANGE_MENSES_PERIOD = 9;
	public final static int AL_TYPE_HISTORY_MENSES_MODIFY = 21;
	public final static int AL_TYPE_HISTORY_MENSES_DELETE = 22;
	public final static int AL_TYPE_HISTORY_BBT_INPUT = 23;
	public final static int AL_TYPE_INPUT_BBT = 11;
	public final static int AL_TYPE_INPUT_MUCUS = 12;
	public final static int AL_TYPE_ADJUST_FORECAST_DATE = 7;
	public final static int AL_TYPE_ADJUST_HEALTH_INFO_DATE = 6;

	/**
	 * Day results of the latest run, built by ALDayOutputList from the cycle output.
	 * polishDayOutput, filterDayOutputWithInvalidTime, the public saveALData2Sqlite overload and
	 * the day exporters read it, and it is null until the first run.
	 */
	private List<DayUnitDSOutput> alDayOutputList;

	static {
		// Runs once when the class is initialized; if the library cannot be loaded, class loading
		// fails with UnsatisfiedLinkError before any method can run.
		System.loadLibrary("ShecareAlgorithm");
	}

	public Algorithm(Context context) {
		// The database manager and the stored user data are both fetched once here, keyed by the
		// current UserConfig user name.
		dbManager = DbServer.getInstance(App.getInstance()).getDBManager();
		mUserData = getALUserDataFromSqlite(UserConfig.getInstance().getUserName());// 从数据库中取

	}

	/**
	 * Runs the native routine for one of the ordinary types and, unless the result stops it early,
	 * polishes, saves and reloads the results. It returns 0 for a type outside 1 to 24, for null
	 * user data or null inputs, and when execAL throws. The dayInput and cycleInput parameters
	 * shadow the fields of the same name.
	 */
	public int executeAL(int algorithmType, DayUnitDSInput[] dayInput, CycleUnitDS[] cycleInput, int saveToDBMarkIsSync) {// 1首次执行，2输入月经开始，3,输入月经结束，4删除月经开始，5删除月经结束

		if (!isALTypeValid(algorithmType)) {
			return 0;
		}
		if (mUserData == null || dayInput == null || cycleInput == null) {
			return 0;
		}
		// Gives every cycleOutput slot a fresh object, so the cycleOutput[0] check below never
		// reads a null or an object left by a previous run.
		initALOutputSpace();
		AppLog.i("start Algorithm");
		// Average cycle and menses lengths are refreshed from UserConfig before every run,
		// overriding the values loaded with the stored user row.
		mUserData.averageCycleLength = UserConfig.getInstance().getAveragePeriodLen();
		mUserData.averageMenstruationLength = UserConfig.getInstance().getMemory_preference_mensesLen();
		int result = 0;
		try {
			// Any exception is logged and leaves result at 0, and processing continues with
			// whatever cycleOutput then holds.
			result = execAL(algorithmType, dayInput, dayInput.length, cycleInput, cycleInput.length, mUserData, 0, fakeDayOutput, FAKE_DAY_OUT_LEN, cycleOutput, CYCLE_OUT_LEN);
		} catch (Exception e) {
			AppLog.e("Algorithm executeAL Exception e: " + e);
		}
		// A -100 cycle number in the first slot returns the native result at once, with no day
		// list, save or sync.
		if (cycleOutput[0].cycleNumber == -100) {
			AppLog.e("executeAL argument invalid!");
			return result;
		}
		// The class-wide lock serializes this block with other runs. polishDayOutput and
		// filterDayOutputWithInvalidTime re-enter the same lock, which Java monitors allow.
		synchronized (Algorithm.class) {
			alDayOutputList = ALDayOutputList.getALDayOutputList(algorithmType, cycleInput, cycleOutput, mUserData);
			AppLog.i("end Algorithm and result = " + result);
			// Code 234 returns after the new day list is built but before polishing and saving.
			// The database keeps the previous results while alDayOutputList already holds the new
			// ones.
			if (234 == result) {
				return result;
			}
			polishDayOutput();
			// Code 236 skips the delete-start filters but still saves. Only a delete-menses-start
			// run reaches the filters: they spread a 99 periodAchieveForecast back over stored
			// days and stamp -99 into every stored cycle's ovulationDayUserRecordBasis.
			if (236 != result) {
				if (algorithmType == AL_TYPE_DELETE_MENSES_START) {
					filterDayOutputWithInvalidTime();
					filterCycleOutput();
				}
			}
			// User, day and cycle output go into one transaction. The in-memory day list is then
			// rebuilt from the database while holding the App.class lock.
			saveALData2Sqlite(mUserData, alDayOutputList, cycleOutput, saveToDBMarkIsSync);
			synchronized (App.class) {
				dbManager.initDayUnitDSOutputsList2Memory(UserConfig.getInstance().getUserName());// 把数据库中的所有日期的数据放到全局变量
			}
			// Only a type-7 run with connectivity starts an upload of the new results, using a
			// SyncALDataMsg1 tagged with SYNC_IN_RECORDFRAGMENT.
			if (NetworkUtils.hasInternet()) {// 判断网络
				if (algorithmType == AL_TYPE_ADJUST_FORECAST_DATE) {
					SyncALDataMsg1 syncALDataMsg = new SyncALDataMsg1();
					syncALDataMsg.setSyncInActivity(SyncALDataMsg.SYNC_IN_RECORDFRAGMENT);
					ALDataSyncTask alDataSyncTask = new ALDataSyncTask(App.context, syncALDataMsg);
					AppLog.e("SyncALDataWithNetwork");
					alDataSyncTask.SyncALDataWithNetwork();
				}
			}
		}
		return result;
	}

	/**
	 * Accepts 1 through 24 inclusive: 11 passes, while 0, 25, 102 and 202 fail.
	 */
	private boolean isALTypeValid(int algorithmType) {
		boolean flag = false;
		if (algorithmType >= G2_AL_TYPE_FIRST_TIME && algorithmType <= 24) {
			flag = true;
		}
		return flag;
	}

	/**
	 * Initial run: fills the placeholder inputs, runs type 1 with minMensesStartDate as the first
	 * menses date, then builds, polishes and saves the day list with mark 0. mUserData is replaced
	 * before the argument check, so a null argument still clears the field for later calls. A zero
	 * date or null user data stops after logging, with no run and no save.
	 */
	public void firstExecAL(UserUnitDS mUserData, long minMensesStartDate) {
		AppLog.i("start firstExecAL!");
		firstInitALInOutputSpace();
		this.mUserData = mUserData;
		if (mUserData == null || minMensesStartDate == 0) {
			AppLog.e("FristExecAL argument invalid!");
			return;
		}
		synchronized (Algorithm.class) {
			execAL(G2_AL_TYPE_FIRST_TIME, dayInput, dayInput.length, cycleInput, cycleInput.length, mUserData, minMensesStartDate, fakeDayOutput, FAKE_DAY_OUT_LEN, cycleOutput, CYCLE_OUT_LEN);
			alDayOutputList = ALDayOutputList.getALDayOutputList(Algorithm.G2_AL_TYPE_FIRST_TIME, cycleInput, cycleOutput, mUserData);
			polishDayOutput();
			saveALData2Sqlite(mUserData, alDayOutputList, cycleOutput, 0);
			synchronized (App.class) {
				dbManager.initDayUnitDSOutputsList2Memory(UserConfig.getInstance().getUserName());// 把数据库中的所有日期的数据放到全局变量
			}
		}
	}

	/**
	 * Runs type 202 with the caller's day input and the placeholder cycle input, then builds and
	 * polishes alDayOutputList but saves nothing. The public saveALData2Sqlite(int) persists what
	 * this leaves in the fields. minMensesStartDate is passed on without a zero check.
	 */
	public void g2FirstLoginG2(UserUnitDS mUserData, DayUnitDSInput[] dayInput, long minMensesStartDate) {
		AppLog.i("start g1FirstLoginG2!");
		firstInitALInOutputSpace();
		this.mUserData = mUserData;
		if (mUserData == null) {
			AppLog.e("FristExecAL argument invalid!");
			return;
		}
		synchronized (Algorithm.class) {
			execAL(G2_TO_G2_FIRST_LOGIN_AL_TYPE, dayInput, dayInput.length, cycleInput, cycleInput.length, mUserData, minMensesStartDate, fakeDayOutput, FAKE_DAY_OUT_LEN, cycleOutput, CYCLE_OUT_LEN);
			alDayOutputList = ALDayOutputList.getALDayOutputList(G2_TO_G2_FIRST_LOGIN_AL_TYPE, cycleInput, cycleOutput, mUserData);
			polishDayOutput();
		}
	}

	/**
	 * Same sequence as g2FirstLoginG2 with type 102. dayInput must be non-null, because its length
	 * is read for the log line before the lock is taken.
	 */
	public void g1FirstLoginG2(UserUnitDS mUserData, DayUnitDSInput[] dayInput, long minMensesStartDate) {
		AppLog.i("start g1FirstLoginG2!");
		firstInitALInOutputSpace();
		this.mUserData = mUserData;
		if (mUserData == null) {
			AppLog.e("FristExecAL argument invalid!");
			return;
		}
		AppLog.e("dayInput.length:" + dayInput.length);
		synchronized (Algorithm.class) {
			execAL(G1_TO_G2_FIRST_LOGIN_AL_TYPE, dayInput, dayInput.length, cycleInput, cycleInput.length, mUserData, minMensesStartDate, fakeDayOutput, FAKE_DAY_OUT_LEN, cycleOutput, CYCLE_OUT_LEN);
			alDayOutputList = ALDayOutputList.getALDayOutputList(G1_TO_G2_FIRST_LOGIN_AL_TYPE, cycleInput, cycleOutput, mUserData);
			polishDayOutput();
		}
	}

	/**
	 * Runs type 6 with caller-supplied inputs and user data, then always builds, polishes and
	 * saves the results and reloads the in-memory list. Unlike executeAL, it applies no type or
	 * null checks, no -100 exit and no result-code branches, and an exception from execAL reaches
	 * the caller. The native call runs before the Algorithm.class lock is taken.
	 */
	public int chgHealthInfoAL(DayUnitDSInput[] healthInfoInput, CycleUnitDS[] healthInputCycleoutput, UserUnitDS mUserData, int saveToDBMarkIsSync) {
		initALOutputSpace();
		AppLog.i("start Algorithm");
		this.mUserData = mUserData;
		int result = execAL(Algorithm.AL_TYPE_ADJUST_HEALTH_INFO_DATE, healthInfoInput, healthInfoInput.length, healthInputCycleoutput, healthInputCycleoutput.length, mUserData, 0, fakeDayOutput, FAKE_DAY_OUT_LEN, cycleOutput, CYCLE_OUT_LEN);// 返回cycleOutput
		synchronized (Algorithm.class) {
			alDayOutputList = ALDayOutputList.getALDayOutputList(Algorithm.AL_TYPE_ADJUST_HEALTH_INFO_DATE, healthInputCycleoutput, cycleOutput, mUserData);// 返回DayOutputList
			AppLog.i("end Algorithm");
			polishDayOutput();
			saveALData2Sqlite(mUserData, alDayOutputList, cycleOutput, saveToDBMarkIsSync);
			synchronized (App.class) {
				dbManager.initDayUnitDSOutputsList2Memory(UserConfig.getInstance().getUserName());// 把数据库中的所有日期的数据放到全局变量
			}
		}
		return result;
	}

	/**
	 * Makes one entry per temperature recorded since the current cycle's confirmed menses start,
	 * setting only date, rounded BBT and tempFlag. If no start can be read, getMensesStartTime
	 * gives 0 and the query is given 0 as its start.
	 */
	public DayUnitDSInput[] getBBTDayInput() {
		long mensesTime = getMensesStartTime();// 开始经期时间
		AppLog.e("getBBTDayInput mensesStartTime:" + mensesTime);
		List<UserTemperatureInfo> userTemperatureInfos = dbManager.getTemperatureList(UserConfig.getInstance().getUserName(), mensesTime);// 取基础体温表从开始经期到现在的基础体温记录
		int userTemperatureInfosLen = userTemperatureInfos.size();
		DayUnitDSInput[] result = new DayUnitDSInput[userTemperatureInfosLen];
		AppLog.i("userTemperatureInfos.size():" + userTemperatureInfos.size());
		for (int i = 0; i < userTemperatureInfosLen; i++) {// 遍历基础体温表
			result[i] = new DayUnitDSInput();
			result[i].date = DateUtils2.getDateZeroTime2bit(userTemperatureInfos.get(i).getMeasureTime());
			double temp = userTemperatureInfos.get(i).getTemperature();
			result[i].BBT = getPolishedBBT(temp);
			result[i].dayOfCycle = 0;
			result[i].menstruationRecord = 0;
			result[i].cervicalMunusRecord = 0;
			result[i].ovulationTestResult = 0;
			result[i].tempFlag = userTemperatureInfos.get(i).getTempFlag();
			result[i].showLog();
		}
		return result;
	}

	// 体温按0.05取整
	private float getPolishedBBT(double temp) {
		// Works in tenths: the fractional part of temp*10 picks a step of 0, 0.5 or 1. For
		// example, 36.63 gives 366.3, fraction 0.3, step 0.5, so 3665 and finally 36.65. 36.78
		// gives fraction 0.8 and step 1, so 3680 and 36.80. 36.62 gives fraction 0.2 and step 0,
		// so 36.60.
		double step;
		double digitT = temp * 10;
		double integerT = Math.floor(digitT);
		double fraction = digitT - integerT;
		if (fraction < 0.25)
			step = 0;
		else if (fraction < 0.75)
			step = 0.5;
		else
			step = 1;
		// Math.round drops floating noise from (integer + step) * 10 before the value is scaled
		// back by 0.01. The float is then parsed from the decimal text of that double.
		long calTemp = Math.round((integerT + step) * 10);
		return Float.valueOf(calTemp * 0.01 + "");
	}

	/**
	 * Cycle input for BBT and mucus runs, as chosen by getCurrentDayCycle; getMensesStartTime
	 * reads its first entry.
	 */
	public CycleUnitDS[] getBBTMucusCycleInput() {
		return dbManager.getCurrentDayCycle(UserConfig.getInstance().getUserName());
	}

	/**
	 * A type of 1 selects getCurrentDayNowCycle for the given date; any other value uses
	 * getCurrentDayCycle with that date.
	 */
	public CycleUnitDS[] getBBTMucusCycleInput(long date, int type) {
		if (type == 1) {
			return dbManager.getCurrentDayNowCycle(UserConfig.getInstance().getUserName(), date);
		}
		return dbManager.getCurrentDayCycle(UserConfig.getInstance().getUserName(), date);
	}

	/**
	 * One entry per record since the current menses start, carrying only the mucus status; all
	 * other measurement fields are zeroed.
	 */
	public DayUnitDSInput[] getMucusDayInput() {// 经期确定开始到现在天数的宫颈粘液记录
		long mensesTime = getMensesStartTime();
		List<UserRecordData> records = dbManager.getRecordDataList(UserConfig.getInstance().getUserName(), mensesTime);// 取记录表中开始经期时间到现在的记录
		int recordsLen = records.size();
		DayUnitDSInput[] result = new DayUnitDSInput[recordsLen];
		for (int i = 0; i < recordsLen; i++) {// 遍历记录表
			result[i] = new DayUnitDSInput();
			result[i].date = DateUtils2.getDateZeroTime2bit(records.get(i).getRecordDate());
			result[i].BBT = 0;
			result[i].dayOfCycle = 0;
			result[i].menstruationRecord = 0;
			result[i].cervicalMunusRecord = records.get(i).getMucusStatusValue();
			result[i].ovulationTestResult = 0;
			result[i].tempFlag = 0;
		}
		return result;
	}

	/**
	 * One entry per record that getRecordDataListForAl returns between mensesStartTime and
	 * inputDate, carrying only the ovulation info.
	 */
	public DayUnitDSInput[] getOvulationDayInput(long mensesStartTime, long inputDate) {
		List<UserRecordData> records = dbManager.getRecordDataListForAl(UserConfig.getInstance().getUserName(), mensesStartTime, inputDate);
		int recordsLen = records.size();
		DayUnitDSInput[] result = new DayUnitDSInput[recordsLen];
		for (int i = 0; i < recordsLen; i++) {
			result[i] = new DayUnitDSInput();
			result[i].date = DateUtils2.getDateZeroTime2bit(records.get(i).getRecordDate());
			result[i].BBT = 0;
			result[i].dayOfCycle = 0;
			result[i].menstruationRecord = 0;
			result[i].cervicalMunusRecord = 0;
			result[i].ovulationTestResult = records.get(i).getOvulationInfo();
			result[i].tempFlag = 0;
		}
		return result;
	}

	public DayUnitDSInput[] getLHDayInput(long mensesStartTime, long todayZeroTime, long inputTime) {// 生理高峰
		// Always a single entry dated exactly inputTime, with no truncation to a day boundary, and
		// ovulationTestResult 2. tempFlag is not set here.
		DayUnitDSInput[] result = new DayUnitDSInput[1];
		result[0] = new DayUnitDSInput();
		result[0].BBT = 0;
		result[0].dayOfCycle = 0;
		result[0].menstruationRecord = 0;
		result[0].cervicalMunusRecord = 0;
		result[0].ovulationTestResult = 2;
		result[0].date = inputTime;
		return result;
	}

	/**
	 * Dispatches on the four menses edit types. Each builder first marks nearby records unsynced,
	 * then reads every record from a fixed start date. Any other type yields null, which executeAL
	 * rejects.
	 */
	public DayUnitDSInput[] getMensesDayInput(long inputDate, int alType) {
		DayUnitDSInput[] result = new DayUnitDSInput[1];
		switch (alType) {
			case AL_TYPE_INPUT_MENSES_START:// 插入
				result = getInputMensesStartDayInput(inputDate);
				break;
			case AL_TYPE_INPUT_MENSES_END:
				result = getInputMensesEndDayInput(inputDate);
				break;
			case AL_TYPE_DELETE_MENSES_START:// 删除
				result = getDeleteMensesStartDayInput(inputDate);
				break;
			case AL_TYPE_DELETE_MENSES_END:
				result = getDeleteMensesEndDayInput(inputDate);
				break;
			default:
				result = null;
				break;
		}
		return result;
	}

	/**
	 * Input for removing a menses end: every blood record with its stored menses info, plus one
	 * synthetic record on the input day marked 254, placed after the last earlier blood record.
	 * The array has bloodRecordNum + 1 slots, one more than the filtered list.
	 */
	private DayUnitDSInput[] getDeleteMensesEndDayInput(long inputDate) {
		deleteInputMensesDayNoValidRecordDatas(inputDate, AL_TYPE_DELETE_MENSES_END);
		long startTime = DateUtils2.getStringToDate("2012-01-01 00:00:00");
		AppLog.i("startTime:" + startTime);
		List<UserRecordData> records = dbManager.getRecordDataList(UserConfig.getInstance().getUserName(), startTime);// 开始经期到现在的记录
		int bloodRecordNum = getBloodRecordNum(records);
		AppLog.i("bloodRecordNum size:" + bloodRecordNum);
		DayUnitDSInput[] result = new DayUnitDSInput[bloodRecordNum + 1];

		// Drops non-blood records in place. Iterating from the end keeps the indexes of unvisited
		// items valid while removing.
		for (int i = records.size() - 1; i >= 0; i--) {
			boolean isMenstruationBlood = UserRecordData.isMensesBlood(records.get(i).getMensesInfo());
			if (!isMenstruationBlood) {
				records.remove(i);
			}
		}
		int insertIndex = 0;// 未找到更早的记录时在首位插入
		// Scans from the end and stops at the last blood record dated before the input day. For
		// example, blood days 3, 4 and 5 with input day 4 give insertIndex 1 and the order 3, new
		// 4, 4, 5. With no earlier day, the index stays 0 and the new record goes first.
		for (int j = records.size() - 1; j >= 0; j--) {
			if (records.get(j).getRecordDate() < DateUtils2.getDateZeroTime2bit(inputDate)) {
				insertIndex = j + 1;
				break;
			}
		}

		// 对record排序
		List<UserRecordData> recordSort = new ArrayList<UserRecordData>();
		recordSort.clear();
		// Both branches yield the list with the synthetic record at insertIndex; the first covers
		// the case where insertIndex is 0.
		if (insertIndex == 0) {
			UserRecordData recordDataInsert = new UserRecordData();
			recordDataInsert.setRecordDate(DateUtils2.getDateZeroTime2bit(inputDate));
			recordDataInsert.setMensesInfo(254);
			recordSort.add(recordDataInsert);
			for (int i = 0; i < records.size(); i++) {
				recordSort.add(records.get(i));
			}
		} else {
			for (int i = 0; i < insertIndex; i++) {
				recordSort.add(records.get(i));
			}
			UserRecordData recordDataInsert = new UserRecordData();
			recordDataInsert.setRecordDate(DateUtils2.getDateZeroTime2bit(inputDate));
			recordDataInsert.setMensesInfo(254);
			recordSort.add(recordDataInsert);
			for (int i = insertIndex; i < records.size(); i++) {
				recordSort.add(records.get(i));
			}
		}
		int m = 0;
		// Copies recordSort in order. Real records pass on their stored menses info unchanged,
		// while the synthetic one passes on 254.
		for (int i = 0; i < bloodRecordNum + 1; i++) {
			result[m] = new DayUnitDSInput();
			result[m].date = DateUtils2.getDateZeroTime2bit(recordSort.get(i).getRecordDate());
			result[m].BBT = 0;
			result[m].dayOfCycle = 0;
			result[m].menstruationRecord = recordSort.get(i).getMensesInfo();
			result[m].cervicalMunusRecord = 0;
			result[m].ovulationTestResult = 0;
			result[m].tempFlag = 0;
			result[m].showLog();
			m++;
		}
		return result;
	}

	/**
	 * Mirror of getDeleteMensesEndDayInput for a removed start: the same filtering and insertion,
	 * but the synthetic record carries 255. Its preparatory step also clears bit 0 of the menses
	 * info on stored records near the input day.
	 */
	private DayUnitDSInput[] getDeleteMensesStartDayInput(long inputDate) {// 删除月经开始日
		deleteInputMensesDayNoValidRecordDatas(inputDate, AL_TYPE_DELETE_MENSES_START);
		long startTime = DateUtils2.getStringToDate("2012-01-01 00:00:00");
		AppLog.i("startTime:" + startTime);
		List<UserRecordData> records = dbManager.getRecordDataList(UserConfig.getInstance().getUserName(), startTime);// 开始经期到现在的记录
		int bloodRecordNum = getBloodRecordNum(records);
		AppLog.i("bloodRecordNum size:" + bloodRecordNum);
		DayUnitDSInput[] result = new DayUnitDSInput[bloodRecordNum + 1];

		for (int i = records.size() - 1; i >= 0; i--) {
			boolean isMenstruationBlood = UserRecordData.isMensesBlood(records.get(i).getMensesInfo());
			if (!isMenstruationBlood) {
				records.remove(i);
			}
		}
		int insertIndex = 0;// 未找到更早的记录时在首位插入
		for (int j = records.size() - 1; j >= 0; j--) {
			if (records.get(j).getRecordDate() < DateUtils2.getDateZeroTime2bit(inputDate)) {
				insertIndex = j + 1;
				break;
			}
		}

		// 对record排序
		List<UserRecordData> recordSort = new ArrayList<UserRecordData>();
		recordSort.clear();
		if (insertIndex == 0) {
			UserRecordData recordDataInsert = new UserRecordData();
			recordDataInsert.setRecordDate(DateUtils2.getDateZeroTime2bit(inputDate));
			recordDataInsert.setMensesInfo(255);
			recordSort.add(recordDataInsert);
			for (int i = 0; i < records.size(); i++) {
				recordSort.add(records.get(i));
			}
		} else {
			for (int i = 0; i < insertIndex; i++) {
				recordSort.add(records.get(i));
			}
			UserRecordData recordDataInsert = new UserRecordData();
			recordDataInsert.setRecordDate(DateUtils2.getDateZeroTime2bit(inputDate));
			recordDataInsert.setMensesInfo(255);
			recordSort.add(recordDataInsert);
			for (int i = insertIndex; i < records.size(); i++) {
				recordSort.add(records.get(i));
			}
		}
		int m = 0;
		for (int i = 0; i < bloodRecordNum + 1; i++) {
			result[m] = new DayUnitDSInput();
			result[m].date = DateUtils2.getDateZeroTime2bit(recordSort.get(i).getRecordDate());
			result[m].BBT = 0;
			result[m].dayOfCycle = 0;
			result[m].menstruationRecord = recordSort.get(i).getMensesInfo();
			result[m].cervicalMunusRecord = 0;
			result[m].ovulationTestResult = 0;
			result[m].tempFlag = 0;
			result[m].showLog();
			m++;
		}
		return result;
	}

	// 输入开始处理的信息-----查询
	private DayUnitDSInput[] getInputMensesStartDayInput(long inputDate) {
		// Every blood record becomes an entry marked 1, except any on the same day as inputDate,
		// which is marked 255. No entry is added, so the start day gets its mark only if it is
		// already stored as a blood record.
		deleteInputMensesDayNoValidRecordDatas(inputDate, AL_TYPE_INPUT_MENSES_START);
		long startTime = DateUtils2.getStringToDate("2012-01-01 00:00:00");
		AppLog.i("startTime:" + startTime);
		List<UserRecordData> records = dbManager.getRecordDataList(UserConfig.getInstance().getUserName(), startTime);// 开始经期到现在的记录
		int bloodRecordNum = getBloodRecordNum(records);
		AppLog.i("bloodRecordNum size:" + bloodRecordNum);
		// Sized from the count taken before filtering; once the non-blood records are removed, the
		// list holds exactly that many.
		DayUnitDSInput[] result = new DayUnitDSInput[bloodRecordNum];

		for (int i = records.size() - 1; i >= 0; i--) {
			boolean isMenstruationBlood = UserRecordData.isMensesBlood(records.get(i).getMensesInfo());
			if (!isMenstruationBlood) {
				records.remove(i);
			}
		}
		for (int i = 0; i < bloodRecordNum; i++) {
			result[i] = new DayUnitDSInput();
			result[i].date = DateUtils2.getDateZeroTime2bit(records.get(i).getRecordDate());
			result[i].BBT = 0;
			result[i].dayOfCycle = 0;
			if (DateUtils2.getDateZeroTime2bit(records.get(i).getRecordDate()) == DateUtils2.getDateZeroTime2bit(inputDate)) {
				result[i].menstruationRecord = 255;
			} else {
				result[i].menstruationRecord = 1;
			}
			result[i].cervicalMunusRecord = 0;
			result[i].ovulationTestResult = 0;
			result[i].tempFlag = 0;
			result[i].showLog();
		}
		return result;
	}

	// 按操作类型把输入日期附近的记录标记为未同步
	private void deleteInputMensesDayNoValidRecordDatas(long inputDate, int alType) {
		// Takes records from the start of the menses containing inputDate through 15 days later,
		// and marks some of them unsynced and saves them depending on alType. With type 3 and
		// input date D, records dated at or after D + 86400 seconds are marked. Type 5 marks only
		// a record dated exactly D + 43200 seconds.
		long startTime = getInputMensesStartTime(inputDate);// 开始时间
		AppLog.i("startTime:" + startTime);
		long endTime = DateUtils2.getForthOrBackDateZeroTime(startTime, 15);// 结束时间+15天
		AppLog.i("endTime:" + endTime);
		List<UserRecordData> records = dbManager.getRecordDataList(UserConfig.getInstance().getUserName(), startTime, endTime);
		// Rows with a null id are dropped before any save.
		for (int i = records.size() - 1; i >= 0; i--) {
			if (records.get(i).getId() == null) {
				records.remove(i);
			}
		}
		if (records.size() != 0) {
			if (alType == AL_TYPE_INPUT_MENSES_START) {
				for (int i = 0; i < records.size(); i++) {// 输入日期之前的记录
					// For a start input, records in the window dated before inputDate are marked
					// unsynced.
					if (records.get(i).getRecordDate() < inputDate) {
						records.get(i).setIsSynced(0);
						dbManager.saveRecordData(records.get(i));
					}
				}
			}
			if (alType == AL_TYPE_INPUT_MENSES_END) {
				for (int i = 0; i < records.size(); i++) {// 输入日期一天之后的记录
					if (records.get(i).getRecordDate() >= inputDate + 24 * 60 * 60L) {
						records.get(i).setIsSynced(0);
						dbManager.saveRecordData(records.get(i));
					}
				}
			}
			if (alType == AL_TYPE_DELETE_MENSES_START) {// 删除月经开始
				for (int i = 0; i < records.size(); i++) {
					int info = records.get(i).getMensesInfo();
					// Clears bit 0 on every record in the window and marks it unsynced. The 0xfffe
					// mask also drops the bits above 15: 0x0003 becomes 0x0002, and 0x10001
					// becomes 0.
					int bit0 = info & 0xfffe;
					records.get(i).setMensesInfo(bit0);
					records.get(i).setIsSynced(0);
					dbManager.saveRecordData(records.get(i));
				}
			}
			if (alType == AL_TYPE_DELETE_MENSES_END) {// 删除月经结束
				for (int i = 0; i < records.size(); i++) {
					// Uses exact equality with inputDate plus 12 hours, so a record stamped at any
					// other time of that day is not marked.
					if (records.get(i).getRecordDate() == inputDate + 12 * 60 * 60L) {
						records.get(i).setIsSynced(0);
						dbManager.saveRecordData(records.get(i));
					}
				}
			}
		}
	}

	// 输入结束处理的信息-----查询
	private DayUnitDSInput[] getInputMensesEndDayInput(long inputDate) {
		// Like getInputMensesStartDayInput, but the blood record on the input day is marked 254,
		// and the preparatory step marks records from the day after inputDate.
		deleteInputMensesDayNoValidRecordDatas(inputDate, AL_TYPE_INPUT_MENSES_END);
		long startTime = DateUtils2.getStringToDate("2012-01-01 00:00:00");
		AppLog.i("startTime:" + startTime);
		List<UserRecordData> records = dbManager.getRecordDataList(UserConfig.getInstance().getUserName(), startTime);// 开始经期到现在的记录
		int bloodRecordNum = getBloodRecordNum(records);
		AppLog.i("bloodRecordNum size:" + bloodRecordNum);
		DayUnitDSInput[] result = new DayUnitDSInput[bloodRecordNum];

		for (int i = records.size() - 1; i >= 0; i--) {
			boolean isMenstruationBlood = UserRecordData.isMensesBlood(records.get(i).getMensesInfo());
			if (!isMenstruationBlood) {
				records.remove(i);
			}
		}
		for (int i = 0; i < bloodRecordNum; i++) {
			result[i] = new DayUnitDSInput();
			result[i].date = DateUtils2.getDateZeroTime2bit(records.get(i).getRecordDate());
			result[i].BBT = 0;
			result[i].dayOfCycle = 0;
			if (DateUtils2.getDateZeroTime2bit(records.get(i).getRecordDate()) == DateUtils2.getDateZeroTime2bit(inputDate)) {
				result[i].menstruationRecord = 254;
			} else {
				result[i].menstruationRecord = 1;
			}
			result[i].cervicalMunusRecord = 0;
			result[i].ovulationTestResult = 0;
			result[i].tempFlag = 0;
			result[i].showLog();
		}
		return result;
	}

	/**
	 * Callers size their arrays with this count before filtering the same list, so the filter and
	 * this count must use the same isMensesBlood test.
	 */
	private int getBloodRecordNum(List<UserRecordData> records) {
		int result = 0;
		for (UserRecordData data : records) {
			if (UserRecordData.isMensesBlood(data.getMensesInfo())) {
				result++;
			}
		}
		return result;
	}

	/**
	 * Reads stored day outputs from inputDate's zero hour to the next one and turns each into an
	 * entry that keeps its date and dayOfCycle, marked 1.
	 */
	private DayUnitDSInput[] getDeleteMensesDayInput(long inputDate) {
		long startTime = DateUtils2.getForthOrBackDateZeroTime(inputDate, 0);// 开始时间
		long endTime = DateUtils2.getForthOrBackDateZeroTime(inputDate, 1);// 结束时间+1天
		List<DayUnitDSOutput> outputListInAlPast = dbManager.getALDayUnitDSOutputList(UserConfig.getInstance().getUserName(), startTime, endTime);// 0点至次日0点

		int outputListInAlPastLen = outputListInAlPast.size();
		DayUnitDSInput[] result = new DayUnitDSInput[outputListInAlPastLen];
		for (int i = 0; i < outputListInAlPastLen; i++) {
			result[i] = new DayUnitDSInput();
			result[i].date = outputListInAlPast.get(i).date;
			result[i].BBT = 0;
			result[i].dayOfCycle = outputListInAlPast.get(i).dayOfCycle;
			result[i].menstruationRecord = 1;
			result[i].cervicalMunusRecord = 0;
			result[i].ovulationTestResult = 0;
			result[i].tempFlag = 0;
		}
		return result;
	}

	/**
	 * Like getDeleteMensesDayInput, but the window starts at inputDate itself rather than its zero
	 * hour, and entries are marked 255.
	 */
	private DayUnitDSInput[] getDeleteHistoryMensesDayInput(long inputDate) {
		long endTime = DateUtils2.getForthOrBackDateZeroTime(inputDate, 1);// 结束时间+1天
		List<DayUnitDSOutput> outputListInAlPast = dbManager.getALDayUnitDSOutputList(UserConfig.getInstance().getUserName(), inputDate, endTime);

		int outputListInAlPastLen = outputListInAlPast.size();
		DayUnitDSInput[] result = new DayUnitDSInput[outputListInAlPastLen];
		for (int i = 0; i < outputListInAlPastLen; i++) {
			result[i] = new DayUnitDSInput();
			result[i].date = outputListInAlPast.get(i).date;
			result[i].BBT = 0;
			result[i].dayOfCycle = outputListInAlPast.get(i).dayOfCycle;
			result[i].menstruationRecord = 255;
			result[i].cervicalMunusRecord = 0;
			result[i].ovulationTestResult = 0;
			result[i].tempFlag = 0;
		}
		return result;
	}

	/**
	 * Same as getInputMensesStartDayInput for mensesStartDate, but without the unsync step: blood
	 * records on that day get 255 and the rest get 1.
	 */
	public DayUnitDSInput[] getModifyHealthInfoMensesInput(long mensesStartDate) {
		long startTime = DateUtils2.getStringToDate("2012-01-01 00:00:00");
		AppLog.i("startTime:" + startTime);
		List<UserRecordData> records = dbManager.getRecordDataList(UserConfig.getInstance().getUserName(), startTime);// 开始经期到现在的记录
		int bloodRecordNum = getBloodRecordNum(records);
		AppLog.i("bloodRecordNum size:" + bloodRecordNum);
		DayUnitDSInput[] result = new DayUnitDSInput[bloodRecordNum];

		for (int i = records.size() - 1; i >= 0; i--) {
			boolean isMenstruationBlood = UserRecordData.isMensesBlood(records.get(i).getMensesInfo());
			if (!isMenstruationBlood) {
				records.remove(i);
			}
		}
		for (int i = 0; i < bloodRecordNum; i++) {
			result[i] = new DayUnitDSInput();
			result[i].date = DateUtils2.getDateZeroTime2bit(records.get(i).getRecordDate());
			result[i].BBT = 0;
			result[i].dayOfCycle = 0;
			if (DateUtils2.getDateZeroTime2bit(records.get(i).getRecordDate()) == DateUtils2.getDateZeroTime2bit(mensesStartDate)) {
				result[i].menstruationRecord = 255;
			} else {
				result[i].menstruationRecord = 1;
			}
			result[i].cervicalMunusRecord = 0;
			result[i].ovulationTestResult = 0;
			result[i].tempFlag = 0;
			result[i].showLog();
		}
		return result;
	}

	/**
	 * Builds a start and end pair around mensesStartDate from stored day outputs. The window spans
	 * the preferred menses length plus 15 days, in seconds; a length of 5 gives 20 * 86400 =
	 * 1,728,000 seconds.
	 */
	private DayUnitDSInput[] getModifyHistoryMensesDayInput(long mensesStartDate, boolean isInputNewMenses) {
		if (isInputNewMenses) {
			long modMensesDelteiTime = mensesStartDate;
			long deleteMinTime = mensesStartDate + (UserConfig.getInstance().getMemory_preference_mensesLen() + 15) * 24 * 3600;
			List<DayUnitDSOutput> dayOutput = dbManager.getALDayUnitDSOutputList(UserConfig.getInstance().getUserName(), modMensesDelteiTime, deleteMinTime);
			boolean findMensesEnd = false;
			int i = 0;
			// Finds the first stored day in the window whose homePageMenstruationEnd is 0; i keeps
			// that index after the break.
			for (i = 0; i < dayOutput.size(); i++) {
				if (dayOutput.get(i).homePageMenstruationEnd == 0) {
					findMensesEnd = true;
					break;
				}
			}
			if (findMensesEnd) {
				// If such a day is found, the result is a start at mensesStartDate + 12 hours
				// marked 255 and the found day marked 254. Otherwise it is a single entry at
				// mensesStartDate + 12 hours marked 254.
				DayUnitDSInput[] result = new DayUnitDSInput[2];
				result[0] = new DayUnitDSInput();
				result[0].date = mensesStartDate + 12 * 3600L;
				result[0].menstruationRecord = 255;

				result[1] = new DayUnitDSInput();
				result[1].date = dayOutput.get(i).date;
				result[1].menstruationRecord = 254;
				return result;
			} else {
				DayUnitDSInput[] result = new DayUnitDSInput[1];
				result[0] = new DayUnitDSInput();
				result[0].date = mensesStartDate + 12 * 3600;
				result[0].menstruationRecord = 254;
				return result;
			}
		} else {
			// result[1] is the end entry at mensesStartDate + 12 hours. result[0] is set only if a
			// start is found in the window before mensesStartDate; otherwise it stays null.
			DayUnitDSInput[] result = new DayUnitDSInput[2];
			result[1] = new DayUnitDSInput();
			result[1].date = mensesStartDate + 12 * 3600;
			result[1].menstruationRecord = 254;

			long modInsertTime = mensesStartDate - (UserConfig.getInstance().getMemory_preference_mensesLen() + 15) * 24 * 3600;
			List<DayUnitDSOutput> dayOutput = dbManager.getALDayUnitDSOutputList(UserConfig.getInstance().getUserName(), modInsertTime, mensesStartDate);
			// Walks backwards to the latest day whose predecessor has homePageNextMenstruation 1
			// and which itself has periodAchieveConfirm above 0. Index 0 is never a candidate
			// because it has no predecessor.
			for (int i = dayOutput.size() - 1; i > 0; i--) {
				if (dayOutput.get(i - 1).homePageNextMenstruation == 1 && dayOutput.get(i).periodAchieveConfirm > 0) {
					result[0] = new DayUnitDSInput();
					result[0].date = dayOutput.get(i).date;
					result[0].menstruationRecord = 255;
					break;
				}
			}
			return result;
		}
	}

	/**
	 * Marks every blood record from the start of the menses containing inputDate through 15 days
	 * later with 1. No records are marked unsynced here.
	 */
	private DayUnitDSInput[] getInputMensesDayInput(long inputDate) {
		long startTime = getInputMensesStartTime(inputDate);
		AppLog.i("startTime:" + startTime);
		long endTime = DateUtils2.getForthOrBackDateZeroTime(startTime, 15);// 结束时间+15天
		AppLog.i("endTime:" + endTime);
		List<UserRecordData> records = dbManager.getRecordDataList(UserConfig.getInstance().getUserName(), startTime, endTime);// 开始经期到结束经期+15天的记录
		int bloodRecordNum = getBloodRecordNum(records);
		AppLog.i("bloodRecordNum size:" + bloodRecordNum);
		DayUnitDSInput[] result = new DayUnitDSInput[bloodRecordNum];
		for (int i = records.size() - 1; i >= 0; i--) {
			boolean isMenstruationBlood = UserRecordData.isMensesBlood(records.get(i).getMensesInfo());
			if (!isMenstruationBlood) {
				records.remove(i);
			}
		}
		for (int i = 0; i < bloodRecordNum; i++) {
			result[i] = new DayUnitDSInput();
			result[i].date = DateUtils2.getDateZeroTime2bit(records.get(i).getRecordDate());
			result[i].BBT = 0;
			result[i].dayOfCycle = 0;
			result[i].menstruationRecord = 1;
			result[i].cervicalMunusRecord = 0;
			result[i].ovulationTestResult = 0;
			result[i].tempFlag = 0;
			result[i].showLog();
		}
		return result;
	}

	/**
	 * Returns the date of a record in the 14 days up to inputDate that is earlier than inputDate
	 * and whose divideBytes(info, 2, 0) part is positive. If several match, the last in list order
	 * wins; if none match, inputDate itself is returned.
	 */
	private long getInputMensesStartTime(long inputDate) {
		long startTime = inputDate;// 默认输入的为经期开始
		long searchStartTime = inputDate - 1209600;// 1209600=14 * 24 * 3600
		long searchEndTime = inputDate;
		List<UserRecordData> records = dbManager.getRecordDataList(UserConfig.getInstance().getUserName(), searchStartTime, searchEndTime);
		if (records.size() != 0) {
			int i = 0;
			while (i < records.size()) {
				long menstruationEnd = UserRecordData.divideBytes(records.get(i).getMensesInfo(), 2, 0);
				if (menstruationEnd > 0 && records.get(i).getRecordDate() < inputDate) {
					startTime = records.get(i).getRecordDate();
				}
				i++;
			}
		}
		return startTime;
	}

	/**
	 * Gives each of the CYCLE_OUT_LEN slots a new CycleUnitDS and calls setData(-10) on it. The
	 * cycle exporters skip slots whose cycleNumber is -10.
	 */
	private void initALOutputSpace() {
		for (int i = 0; i < CYCLE_OUT_LEN; i++) {
			cycleOutput[i] = new CycleUnitDS();
			cycleOutput[i].setData(-10);
		}
	}

	/**
	 * Also fills the placeholder inputs, calling setData with each slot's index, for the runs that
	 * do not bring their own arrays.
	 */
	private void firstInitALInOutputSpace() {
		for (int j = 0; j < DAY_INPUT_LEN; j++) {
			dayInput[j] = new DayUnitDSInput();
			dayInput[j].setData(j);
		}
		for (int j = 0; j < CYCLE_INPUT_LEN; j++) {
			cycleInput[j] = new CycleUnitDS();
			cycleInput[j].setData(j);
		}
		for (int j = 0; j < CYCLE_OUT_LEN; j++) {
			cycleOutput[j] = new CycleUnitDS();
			cycleOutput[j].setData(-10);
		}
	}

	public void saveALCycleOutput2Sqlite(CycleUnitDS[] cycleUnits, int saveMarkIsSync) {
		dbManager.saveALCycleOutput(cycleUnits, saveMarkIsSync);
	}

	public void saveALDayOutput2Sqlite(List<DayUnitDSOutput> dayUnitOutputList, int saveMarkIsSync) {
		dbManager.saveALDayOutput(dayUnitOutputList, saveMarkIsSync);
	}

	public void saveALUserData2Sqlite(UserUnitDS userData, int saveMarkIsSync) {
		dbManager.saveALUserData(userData, saveMarkIsSync);
	}

	/**
	 * Persists the fields left by the latest run; g1FirstLoginG2 and g2FirstLoginG2 do not save by
	 * themselves.
	 */
	public void saveALData2Sqlite(int saveMarkIsSync) {
		saveALData2Sqlite(mUserData, alDayOutputList, cycleOutput, saveMarkIsSync);
	}

	/**
	 * An exception in any of the three writes skips setTransactionSuccessful, so endTransaction
	 * rolls all of them back. The failure is only logged and is not reported to the caller.
	 */
	private void saveALData2Sqlite(UserUnitDS userData, List<DayUnitDSOutput> dayUnitOutputList, CycleUnitDS[] cycleUnits, int saveMarkIsSync) {
		try {
			dbManager.getSQLiteDatabase().beginTransaction();
			saveALUserData2Sqlite(userData, saveMarkIsSync);
			saveALDayOutput2Sqlite(dayUnitOutputList, saveMarkIsSync);
			saveALCycleOutput2Sqlite(cycleUnits, saveMarkIsSync);
			dbManager.getSQLiteDatabase().setTransactionSuccessful();
		} catch (Exception e) {
			AppLog.i("db Transaction Exception! e = " + e.getMessage());
		} finally {
			dbManager.getSQLiteDatabase().endTransaction();
		}

	}

	public UserUnitDS getALUserDataFromSqlite(String userName) {
		return dbManager.getALUserData(userName);
	}

	public DayUnitDSOutput[] getALDayOutputFromSqlite(String userName) {
		return dbManager.getALDayOutput(userName);
	}

	public CycleUnitDS[] getALCycleOutputFromSqlite(String userName, String cycleNumber) {
		return dbManager.getALCycleOutput(userName, cycleNumber);
	}

	/**
	 * Takes the first current cycle's confirmed menses start and subtracts 12 hours (43200
	 * seconds). A null or empty cycle array, or any other exception, gives 0.
	 */
	private long getMensesStartTime() {
		long mensesTime = 0;
		try {
			mensesTime = getBBTMucusCycleInput()[0].menstruationStartConfirm - 12 * 3600;
		} catch (Exception e) {
			mensesTime = 0;
			AppLog.e("Algorithm getMensesStartTime e：" + e);
		}
		return mensesTime;
	}

	public CycleUnitDS[] getAllMensesConfirmStartHaveALCycleOutput() {
		return dbManager.getAllMensesConfirmStartHaveALCycleOutput(UserConfig.getInstance().getUserName());
	}

	/**
	 * The averages come from UserConfig and the rest from mUserData, with the error lengths and
	 * luteal phase length written as strings. mUserData must be non-null, because a null throws
	 * outside the JSONException handler.
	 */
	public JSONObject getUserInfoJson() {
		JSONObject userJson = new JSONObject();
		try {
			userJson.put("averageCycleLength", UserConfig.getInstance().getAveragePeriodLen());
			userJson.put("averageMenstruationLength", UserConfig.getInstance().getMemory_preference_mensesLen());
			userJson.put("validCycleCount", mUserData.validCycleCount);
			userJson.put("menstruationErrorLength", mUserData.menstruationLengthError + "");
			userJson.put("cycleErrorLength", mUserData.cycleLengthError + "");
			userJson.put("averageLuteumPhaseLength", mUserData.averageLuteumPhaseLength + "");
			userJson.put("abnormalCaseAlert", mUserData.abnormalCaseAlert);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return userJson;
	}

	/**
	 * Serializes every cycle slot except those whose cycleNumber is -10, with each value as a
	 * string. Some keys differ from field names, such as bBTRiseDay for BBTRiseDay and
	 * fertileStartForecast for fertileWindowStartForecast. A failing slot, including a null one
	 * before any run, is skipped after its stack trace is printed.
	 */
	public JSONArray getCycleOutputJson() {
		JSONArray cycleOutputJsonArray = new JSONArray();
		for (int i = 0; i < cycleOutput.length; i++) {
			try {
				if(cycleOutput[i].cycleNumber == -10){
					continue;
				}
				JSONObject cycleOutputJsonServerObject = new JSONObject();
				cycleOutputJsonServerObject.put("cycleNumber", String.valueOf(cycleOutput[i].cycleNumber));
				cycleOutputJsonServerObject.put("menstruationStartForecast", String.valueOf(cycleOutput[i].menstruationStartForecast));
				cycleOutputJsonServerObject.put("menstruationEndForecast", String.valueOf(cycleOutput[i].menstruationEndForecast));
				cycleOutputJsonServerObject.put("menstruationStartConfirm", String.valueOf(cycleOutput[i].menstruationStartConfirm));
				cycleOutputJsonServerObject.put("menstruationEndConfirm", String.valueOf(cycleOutput[i].menstruationEndConfirm));
				cycleOutputJsonServerObject.put("bBTRiseDay", String.valueOf(cycleOutput[i].BBTRiseDay));
				cycleOutputJsonServerObject.put("peakDay", String.valueOf(cycleOutput[i].peakDay));
				cycleOutputJsonServerObject.put("ovulationDayForecast", String.valueOf(cycleOutput[i].ovulationDayForecast));
				cycleOutputJsonServerObject.put("ovulationDayConfirm", String.valueOf(cycleOutput[i].ovulationDayConfirm));
				cycleOutputJsonServerObject.put("ovulationDayUserRecord", String.valueOf(cycleOutput[i].ovulationDayUserRecord));
				cycleOutputJsonServerObject.put("ovulationDayUserRecordBasis", String.valueOf(cycleOutput[i].ovulationDayUserRecordBasis));
				cycleOutputJsonServerObject.put("ovulationDayBBTRiseDay", String.valueOf(cycleOutput[i].ovulationDayBBTRise));
				cycleOutputJsonServerObject.put("ovulationDayNextMenstruation", String.valueOf(cycleOutput[i].ovulationDayNextMenstruation));
				cycleOutputJsonServerObject.put("fertileStartForecast", String.valueOf(cycleOutput[i].fertileWindowStartForecast));
				cycleOutputJsonServerObject.put("fertileEndForecast", String.valueOf(cycleOutput[i].fertileWindowEndForecast));
				cycleOutputJsonServerObject.put("fertileStartConfirm", String.valueOf(cycleOutput[i].fertileWindowStartConfirm));
				cycleOutputJsonServerObject.put("fertileEndConfirm", String.valueOf(cycleOutput[i].fertileWindowEndConfirm));
				cycleOutputJsonServerObject.put("dangerStartForecast", String.valueOf(cycleOutput[i].dangerWindowStartForecast));
				cycleOutputJsonServerObject.put("dangerEndForecast", String.valueOf(cycleOutput[i].dangerWindowEndForecast));
				cycleOutputJsonServerObject.put("dangerStartConfirm", String.valueOf(cycleOutput[i].dangerWindowStartConfirm));
				cycleOutputJsonServerObject.put("dangerEndConfirm", String.valueOf(cycleOutput[i].dangerWindowEndConfirm));
				cycleOutputJsonServerObject.put("nextMenstruationStartForecast", String.valueOf(cycleOutput[i].nextMenstruationStartForecast));
				cycleOutputJsonServerObject.put("nextMenstruationEndForecast", String.valueOf(cycleOutput[i].nextMenstruationEndForecast));
				cycleOutputJsonServerObject.put("nextOvulateForecast", String.valueOf(cycleOutput[i].nextOvulationDayForecast));
				cycleOutputJsonServerObject.put("nextFertileStartForecast", String.valueOf(cycleOutput[i].nextFertileWindowStartForecast));
				cycleOutputJsonServerObject.put("nextFertileEndForecast", String.valueOf(cycleOutput[i].nextFertileWindowEndForecast));
				cycleOutputJsonServerObject.put("nextDangerStartForecast", String.valueOf(cycleOutput[i].nextDangerWindowStartForecast));
				cycleOutputJsonServerObject.put("nextDangerEndForecast", String.valueOf(cycleOutput[i].nextDangerWindowEndForecast));
				cycleOutputJsonArray.put(cycleOutputJsonServerObject);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return cycleOutputJsonArray;
	}

	/**
	 * Same slot selection and fields as getCycleOutputJson, placed in ALCycleOutputBean objects
	 * instead of JSON.
	 */
	public List<ALCycleOutputBean> getCycleOutput() {
		List<ALCycleOutputBean> alCycleOutputBeanList = new ArrayList<ALCycleOutputBean>();
		for (int i = 0; i < cycleOutput.length; i++) {
			try {
				if(cycleOutput[i].cycleNumber == -10){
					continue;
				}
				ALCycleOutputBean alCycleOutputBean = new ALCycleOutputBean();
				alCycleOutputBean.setCycleNumber(String.valueOf(cycleOutput[i].cycleNumber));
				alCycleOutputBean.setMenstruationStartForecast(String.valueOf(cycleOutput[i].menstruationStartForecast));
				alCycleOutputBean.setMenstruationEndForecast(String.valueOf(cycleOutput[i].menstruationEndForecast));
				alCycleOutputBean.setMenstruationStartConfirm(String.valueOf(cycleOutput[i].menstruationStartConfirm));
				alCycleOutputBean.setMenstruationEndConfirm(String.valueOf(cycleOutput[i].menstruationEndConfirm));
				alCycleOutputBean.setBBTRiseDay(String.valueOf(cycleOutput[i].BBTRiseDay));
				alCycleOutputBean.setPeakDay(String.valueOf(cycleOutput[i].peakDay));
				alCycleOutputBean.setOvulationDayForecast(String.valueOf(cycleOutput[i].ovulationDayForecast));
				alCycleOutputBean.setOvulationDayConfirm(String.valueOf(cycleOutput[i].ovulationDayConfirm));
				alCycleOutputBean.setOvulationDayUserRecord(String.valueOf(cycleOutput[i].ovulationDayUserRecord));
				alCycleOutputBean.setOvulationDayUserRecordBasis(String.valueOf(cycleOutput[i].ovulationDayUserRecordBasis));
				alCycleOutputBean.setOvulationDayBBTRiseDay(String.valueOf(cycleOutput[i].ovulationDayBBTRise));
				alCycleOutputBean.setOvulationDayNextMenstruation(String.valueOf(cycleOutput[i].ovulationDayNextMenstruation));
				alCycleOutputBean.setFertileStartForecast(String.valueOf(cycleOutput[i].fertileWindowStartForecast));
				alCycleOutputBean.setFertileEndForecast(String.valueOf(cycleOutput[i].fertileWindowEndForecast));
				alCycleOutputBean.setFertileStartConfirm(String.valueOf(cycleOutput[i].fertileWindowStartConfirm));
				alCycleOutputBean.setFertileEndConfirm(String.valueOf(cycleOutput[i].fertileWindowEndConfirm));
				alCycleOutputBean.setDangerStartForecast(String.valueOf(cycleOutput[i].dangerWindowStartForecast));
				alCycleOutputBean.setDangerEndForecast(String.valueOf(cycleOutput[i].dangerWindowEndForecast));
				alCycleOutputBean.setDangerStartConfirm(String.valueOf(cycleOutput[i].dangerWindowStartConfirm));
				alCycleOutputBean.setDangerEndConfirm(String.valueOf(cycleOutput[i].dangerWindowEndConfirm));
				alCycleOutputBean.setNextMenstruationStartForecast(String.valueOf(cycleOutput[i].nextMenstruationStartForecast));
				alCycleOutputBean.setNextMenstruationEndForecast(String.valueOf(cycleOutput[i].nextMenstruationEndForecast));
				alCycleOutputBean.setNextOvulateForecast(String.valueOf(cycleOutput[i].nextOvulationDayForecast));
				alCycleOutputBean.setNextFertileStartForecast(String.valueOf(cycleOutput[i].nextFertileWindowStartForecast));
				alCycleOutputBean.setNextFertileEndForecast(String.valueOf(cycleOutput[i].nextFertileWindowEndForecast));
				alCycleOutputBean.setNextDangerStartForecast(String.valueOf(cycleOutput[i].nextDangerWindowStartForecast));
				alCycleOutputBean.setNextDangerEndForecast(String.valueOf(cycleOutput[i].nextDangerWindowEndForecast));
				alCycleOutputBeanList.add(alCycleOutputBean);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return alCycleOutputBeanList;
	}

	/**
	 * 把dayOutputList转换为json结构
	 */
	public JSONArray getDayOutputJson() {
		// Returns null when no run has produced a day list yet; otherwise days whose date fails
		// isValidDate are left out. A JSONException leaves a partly filled object, which is still
		// added.
		JSONArray dayOutputJsonArray = new JSONArray();
		if (alDayOutputList == null) {
			return null;
		}
		for (int i = 0; i < alDayOutputList.size(); i++) {
			if (DateUtils2.isValidDate(alDayOutputList.get(i).date)) {
				JSONObject dayouput = new JSONObject();
				try {
					dayouput.put("infoDate", DateUtils2.getDateTimeStr2bit(alDayOutputList.get(i).date));
					dayouput.put("periodAchieveForecast", String.valueOf(alDayOutputList.get(i).periodAchieveForecast));
					dayouput.put("periodAchieveConfirm", String.valueOf(alDayOutputList.get(i).periodAchieveConfirm));
					dayouput.put("periodAvoidForecast", String.valueOf(alDayOutputList.get(i).periodAvoidForecast));
					dayouput.put("periodAvoidConfirm", String.valueOf(alDayOutputList.get(i).periodAvoidConfirm));
					dayouput.put("homePageMenstruationEnd", String.valueOf(alDayOutputList.get(i).homePageMenstruationEnd));
					dayouput.put("homePageOvulation", String.valueOf(alDayOutputList.get(i).homePageOvulation));
					dayouput.put("homePageConceptionChance", String.valueOf(alDayOutputList.get(i).homePageConceptionChance));
					dayouput.put("homePageNextMenstruation", String.valueOf(alDayOutputList.get(i).homePageNextMenstruation));
					dayouput.put("dayOfCycle", String.valueOf(alDayOutputList.get(i).dayOfCycle));
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (IndexOutOfBoundsException e) {
					e.printStackTrace();
				}
				dayOutputJsonArray.put(dayouput);
			}
		}
		return dayOutputJsonArray;
	}

	/**
	 * 把dayOutputList转换为list结构
	 */
	public List<ALDayOutputBean> getDayOutputLists() {
		// Same filtering as getDayOutputJson, built into ALDayOutputBean objects; it also returns
		// null before the first run.
		List<ALDayOutputBean> alDayOutputBeansList = new ArrayList<ALDayOutputBean>();
		if (alDayOutputList == null) {
			return null;
		}
		for (int i = 0; i < alDayOutputList.size(); i++) {
			if (DateUtils2.isValidDate(alDayOutputList.get(i).date)) {
				String infoDate = DateUtils2.getDateTimeStr2bit(alDayOutputList.get(i).date);
				ALDayOutputBean alDayOutputBean = new ALDayOutputBean();
				alDayOutputBean.setInfoDate(infoDate);
				alDayOutputBean.setPeriodAchieveForecast(String.valueOf(alDayOutputList.get(i).periodAchieveForecast));
				alDayOutputBean.setPeriodAchieveConfirm(String.valueOf(alDayOutputList.get(i).periodAchieveConfirm));
				alDayOutputBean.setPeriodAvoidForecast(String.valueOf(alDayOutputList.get(i).periodAvoidForecast));
				alDayOutputBean.setPeriodAvoidConfirm(String.valueOf(alDayOutputList.get(i).periodAvoidConfirm));
				alDayOutputBean.setHomePageMenstruationEnd(String.valueOf(alDayOutputList.get(i).homePageMenstruationEnd));
				alDayOutputBean.setHomePageOvulation(String.valueOf(alDayOutputList.get(i).homePageOvulation));
				alDayOutputBean.setHomePageConceptionChance(String.valueOf(alDayOutputList.get(i).homePageConceptionChance));
				alDayOutputBean.setHomePageNextMenstruation(String.valueOf(alDayOutputList.get(i).homePageNextMenstruation));
				alDayOutputBean.setDayOfCycle(String.valueOf(alDayOutputList.get(i).dayOfCycle));
				alDayOutputBeansList.add(alDayOutputBean);
			}
		}
		return alDayOutputBeansList;
	}

	/**
	 * Mirrors getUserInfoJson as an ALUserDataBean; mUserData must be non-null.
	 */
	public ALUserDataBean getALUserDataList() {
		ALUserDataBean alUserDataBean = new ALUserDataBean();
		alUserDataBean.setAverageCycleLength(String.valueOf(UserConfig.getInstance().getAveragePeriodLen()));
		alUserDataBean.setAverageMenstruationLength(String.valueOf(UserConfig.getInstance().getMemory_preference_mensesLen()));
		alUserDataBean.setValidCycleCount(mUserData.validCycleCount);
		alUserDataBean.setMenstruationErrorLength(String.valueOf(mUserData.menstruationLengthError));
		alUserDataBean.setCycleErrorLength(String.valueOf(mUserData.cycleLengthError));
		alUserDataBean.setAverageLuteumPhaseLength(String.valueOf(mUserData.averageLuteumPhaseLength));
		alUserDataBean.setAbnormalCaseAlert(mUserData.abnormalCaseAlert);
		return alUserDataBean;
	}

	/**
	 * Returns the stored cycle containing currentDay and the one after it, each taken as the first
	 * element of a lookup by cycle number; an empty lookup throws.
	 */
	public CycleUnitDS[] getHistoryBBTCycleInput(long currentDay) {
		long cycleNumber = dbManager.getSelectedDayCycleUnitDSNum(UserConfig.getInstance().getUserName(), currentDay);
		CycleUnitDS[] result = new CycleUnitDS[2];
		result[0] = getALCycleOutputFromSqlite(UserConfig.getInstance().getUserName(), String.valueOf(cycleNumber))[0];
		result[1] = getALCycleOutputFromSqlite(UserConfig.getInstance().getUserName(), String.valueOf(cycleNumber + 1))[0];
		return result;
	}

	/**
	 * Reads temperatures from this cycle's start to the next cycle's start, minus 12 hours each.
	 * Each bound is the confirmed date when positive, otherwise the forecast. Entries are then
	 * built as in getBBTDayInput.
	 */
	public DayUnitDSInput[] getHistoryBBTDayInput(long currentDay) {
		long cycleNumber = dbManager.getSelectedDayCycleUnitDSNum(UserConfig.getInstance().getUserName(), currentDay);// 选中的日期所在的周期号
		AppLog.e("cycleNum:" + cycleNumber);
		CycleUnitDS thisCycle = getALCycleOutputFromSqlite(UserConfig.getInstance().getUserName(), String.valueOf(cycleNumber))[0];// 本周期
		long thisMenstruationStartConfirm = thisCycle.menstruationStartConfirm > 0 ? thisCycle.menstruationStartConfirm : thisCycle.menstruationStartForecast;// 本次周期开始经期确定或者预测
		CycleUnitDS nextCycle = getALCycleOutputFromSqlite(UserConfig.getInstance().getUserName(), String.valueOf(cycleNumber + 1))[0];// 下一周期
		long nextMenstruationStartConfirm = nextCycle.menstruationStartConfirm > 0 ? nextCycle.menstruationStartConfirm : nextCycle.menstruationStartForecast;// 下次周期开始经期确定或者预测
		List<UserTemperatureInfo> userTemperatureInfos = dbManager.getTemperatureList(UserConfig.getInstance().getUserName(), thisMenstruationStartConfirm - 12 * 3600, nextMenstruationStartConfirm - 12 * 3600);
		int userTemperatureInfosLen = userTemperatureInfos.size();
		DayUnitDSInput[] result = new DayUnitDSInput[userTemperatureInfosLen];
		AppLog.i("userTemperatureInfos.size():" + userTemperatureInfos.size());
		for (int i = 0; i < userTemperatureInfosLen; i++) {
			result[i] = new DayUnitDSInput();
			result[i].date = DateUtils2.getDateZeroTime2bit(userTemperatureInfos.get(i).getMeasureTime());
			double temp = userTemperatureInfos.get(i).getTemperature();
			result[i].BBT = getPolishedBBT(temp);
			result[i].dayOfCycle = 0;
			result[i].menstruationRecord = 0;
			result[i].cervicalMunusRecord = 0;
			result[i].ovulationTestResult = 0;
			result[i].tempFlag = userTemperatureInfos.get(i).getTempFlag();
			result[i].showLog();
		}
		return result;
	}

	/**
	 * Every blood record marked 1, plus one final entry 36 hours (129600 seconds) after
	 * nextPredictMensStart, marked 255. If that value is a zero hour, the extra entry lands at
	 * noon on the following day.
	 */
	public DayUnitDSInput[] getChangeForecastMensesStartDayInput(long nextPredictMensStart) {
		long startTime = DateUtils2.getStringToDate("2012-01-01 00:00:00");
		AppLog.i("startTime:" + startTime);
		List<UserRecordData> records = dbManager.getRecordDataList(UserConfig.getInstance().getUserName(), startTime);// 开始经期到现在的记录
		int bloodRecordNum = getBloodRecordNum(records);
		AppLog.i("bloodRecordNum size:" + bloodRecordNum);
		DayUnitDSInput[] result = new DayUnitDSInput[bloodRecordNum + 1];

		for (int i = records.size() - 1; i >= 0; i--) {
			boolean isMenstruationBlood = UserRecordData.isMensesBlood(records.get(i).getMensesInfo());
			if (!isMenstruationBlood) {
				records.remove(i);
			}
		}
		for (int i = 0; i < bloodRecordNum; i++) {
			result[i] = new DayUnitDSInput();
			result[i].date = DateUtils2.getDateZeroTime2bit(records.get(i).getRecordDate());
			result[i].BBT = 0;
			result[i].dayOfCycle = 0;

			result[i].menstruationRecord = 1;
			result[i].cervicalMunusRecord = 0;
			result[i].ovulationTestResult = 0;
			result[i].tempFlag = 0;
			result[i].showLog();
		}
		{
			result[bloodRecordNum] = new DayUnitDSInput();
			result[bloodRecordNum].date = nextPredictMensStart + 36 * 3600;
			result[bloodRecordNum].menstruationRecord = 255;
		}
		return result;
	}

	/**
	 * Native entry point in the ShecareAlgorithm library. Each array travels with an explicit
	 * length, and callers read cycleOutputOut after it returns.
	 */
	public static native int execAL(int executeType, DayUnitDSInput[] dayInput, int dayInputLength, CycleUnitDS[] cycleInput, int cycleInputLength, UserUnitDS userData, long firstMenstruationStartDate, DayUnitDSOutput[] dayOutputOut, int dayOutputOutLength, CycleUnitDS[] cycleOutputOut, int cycleOutputOutLength);

	/**
	 * Loads every stored cycle, passing null as the cycle number, sets ovulationDayUserRecordBasis
	 * to -99 on each and saves them back with mark 0; a null or empty result saves nothing.
	 */
	private void filterCycleOutput() {
		CycleUnitDS[] cycle = getALCycleOutputFromSqlite(UserConfig.getInstance().getUserName(), null);
		if (cycle != null && cycle.length > 0) {
			for (int i = 0; i < cycle.length; i++) {
				cycle[i].ovulationDayUserRecordBasis = -99;
			}
			saveALCycleOutput2Sqlite(cycle, 0);
		}
	}

	/**
	 * 过滤不合理的数据（输入时间不合理time false 的输出）
	 */
	private void filterDayOutputWithInvalidTime() {
		// Leaves alDayOutputList unchanged and inspects only its first valid-dated entry. If that
		// entry's periodAchieveForecast is 99, every stored day output from time 0 to its date
		// gets the same 99 and is saved with mark 0.
		synchronized (Algorithm.class) {
			if (alDayOutputList.size() == 0) {
				return;
			}
			List<DayUnitDSOutput> validTimeAlDayOutputList = new ArrayList<DayUnitDSOutput>();
			validTimeAlDayOutputList.clear();
			for (int i = 0; i < alDayOutputList.size(); i++) {
				if (DateUtils2.isValidDate(alDayOutputList.get(i).date)) {
					validTimeAlDayOutputList.add(alDayOutputList.get(i));
				}
			}
			if (validTimeAlDayOutputList.size() == 0) {
				return;
			} else {
				if (validTimeAlDayOutputList.get(0).periodAchieveForecast == 99) {
					long timeNow = validTimeAlDayOutputList.get(0).date;
					List<DayUnitDSOutput> validDateAlDayOutputList = dbManager.getALDayUnitDSOutputList(UserConfig.getInstance().getUserName(), 0, timeNow);
					for (int i = 0; i < validDateAlDayOutputList.size(); i++) {
						validDateAlDayOutputList.get(i).periodAchieveForecast = 99;
					}
					saveALDayOutput2Sqlite(validDateAlDayOutputList, 0);
				}
			}
		}
	}

	/**
	 * Any time on a day becomes noon of that day, rebuilt from the date string. A null list throws
	 * inside the try and is only logged. The lock is reentrant, so calls from inside executeAL's
	 * synchronized block do not deadlock.
	 */
	private void polishDayOutput() {// 把dayoutput数据中的时间统一为当天12:00:00
		try {
			synchronized (Algorithm.class) {
				if (alDayOutputList.size() == 0) {
					return;
				}
				for (int i = 0; i < alDayOutputList.size(); i++) {
					long newDate = DateUtils2.getStringToDate(DateUtils2.getDateStr2bit(alDayOutputList.get(i).date) + " 12:00:00");
					alDayOutputList.get(i).date = newDate;
				}
			}
		} catch (Exception e) {
			AppLog.i("Algorithm polishDayOutput Exception e: " + e);
		}
	}
}
