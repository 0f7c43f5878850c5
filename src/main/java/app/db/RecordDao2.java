package app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.jalnolor.shecare.activity.txy.data.TxyRecordInfo;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.common.al.CycleUnitDS;
import com.jalnolor.shecare.common.al.DayUnitDSOutput;
import com.jalnolor.shecare.common.RecordItem;
import com.jalnolor.shecare.http.model.MessageResp;
import com.jalnolor.shecare.info.UserInfoManager;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.record.bean.UserTemperatureInfo;
import com.umeng.socialize.bean.SHARE_MEDIA;
import date.DateUtils2;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import android.content.Context;
import com.jalnolor.fam.Fam;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.activity.record.model.MedicationInfoHelper;
import com.jalnolor.shecare.activity.record.model.SexInfoManager;
import com.jalnolor.shecare.base.utils.BitUtils;
import com.jalnolor.shecare.common.TemperatureUtils;
import com.jalnolor.shecare.common.al.CycleData;
import com.jalnolor.shecare.common.al.DayOutput;
import com.jalnolor.shecare.common.al.DayUnitDSInput;
import com.jalnolor.shecare.common.al.UserUnitDS;
import com.jalnolor.shecare.common.baseview.collectionList.CollectionArticleBean;
import com.jalnolor.shecare.common.db.table.PregnancyInfoTable;
import com.jalnolor.shecare.common.eventbusmsg.RecordInfo;
import com.jalnolor.shecare.common.util.CompleteTaskBean;
import com.jalnolor.shecare.common.util.DailyRecord;
import com.jalnolor.shecare.home.HomeSysTask;
import com.jalnolor.shecare.http.model.AmhDataInfo;
import com.jalnolor.shecare.http.model.BUltraDataInfo;
import com.jalnolor.shecare.http.model.BUltraUterusDataInfo;
import com.jalnolor.shecare.http.model.BabySoundListResp;
import com.jalnolor.shecare.http.model.CmDataInfo;
import com.jalnolor.shecare.http.model.DownloadDataInfo;
import com.jalnolor.shecare.http.model.HcgBloodTestListItemBean;
import com.jalnolor.shecare.http.model.HormoneListItemBean;
import com.jalnolor.shecare.http.model.MedicationInfo;
import com.jalnolor.shecare.http.model.PregnancyInfo;
import com.jalnolor.shecare.http.postreq.ALCycleOutputBean;
import com.jalnolor.shecare.http.postreq.ALDayOutputBean;
import com.jalnolor.shecare.http.postreq.ALUserDataBean;
import com.jalnolor.shecare.http.postreq.BabyMsgUpdateReq;
import com.jalnolor.shecare.http.postreq.UserinfoReq;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.log.LogTrigger;
import com.jalnolor.shecare.record.bean.UserRecordData;
import com.jalnolor.shecare.server.DbProvider;
import com.jalnolor.shecare.server.LogHandler;
import date.DateUtils;
import hardware.HardwareInfo;
import hardware.SexInfo;
import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 本地数据库操作
 *
 */
public class RecordDao2 {

	/**
	 * Every method here uses this handle; no method in this class opens it, and after closeDB or
	 * destroySQLiteDatabase the other methods can no longer use it.
	 */
	private SQLiteDatabase database;
    private String userName;

	public final static int TIMESTAMP_2015_START = 1420041600;
	public final static int START_TIME_SECONDS = 1420070400;    //  2015.1.1 00:00:00

	/**
	 * Private and empty, so instances can only be made inside this class and both fields start out
	 * null.
	 */
	private RecordDao2() {}

	/**
	 * Returns k bits of i starting at bit p. Example: i = 52 (binary 110100), k = 3, p = 2 gives
	 * 52 >> 2 = 13 (binary 1101), masked with 7, which is 5. k = 0 gives a mask of 0 and so 0.
	 */
	private int extractBits(int i, int k, int p) {
		return ((i >> (p)) &  (int)(Math.pow(2, k) - 1));
	}

	/**
	 * Returns the values in temperatureDays that are absent from recordDays and logs each one.
	 * Neither input set is changed, and an empty result is logged as well.
	 */
	private Set<Long> findMissedRecords(Set<Long> recordDays, Set<Long> temperatureDays) {
		Set<Long> missedSet = new HashSet<>();
		for (long l: temperatureDays) {
			if (!recordDays.contains(l)) {
				missedSet.add(l);
				Logger.error("Find Missed Record Set! measureTime = " + DateUtils2.getDateStr2bit(l));
			}
		}
		if (missedSet.isEmpty()) {
			Logger.info("Did NOT Find Missed Record Set!");
		}
		return missedSet;
	}
	
	/**
	 * Types 1 to 4 map to the same key strings as getShareMediaIdKey, so the two methods must be
	 * changed together. Any other type returns null, which callers have to handle.
	 */
	private String getSocialIdKeyByType(int type) {
		if (type == 1) {
			return "wxID";
		} else if (type == 2) {
			return "wbID";
		} else if (type == 3) {
			return "qqID";		
		} else if (type == 4) {
			return "fbID";
		} else {
			return null;
		}
	}
	
	private String getShareMediaIdKey(SHARE_MEDIA type) {
		if (type == SHARE_MEDIA.WEIXIN) {
			return "wxID";
		} else if (type == SHARE_MEDIA.SINA) {
			return "wbID";
		} else if (type == SHARE_MEDIA.QQ) {
			return "qqID";		
		} else if (type == SHARE_MEDIA.FACEBOOK) {
			return "fbID";
		} else {
			return null;
		}
	}
	
		
	
	private void logDayOutput(DayUnitDSOutput output){
		String date=DateUtils2.getSimpleCircleCalendarTopDate(output.date);
		String AchieveForecast="  AchieveForecast："+output.periodAchieveForecast;
		String AchieveConfirm="  AchieveConfirm："+output.periodAchieveConfirm;
		String AvoidForecast="  AvoidForecast："+output.periodAvoidForecast;
		String AvoidConfirm="  AvoidConfirm："+output.periodAvoidConfirm;
		String dayOfCycle="  dayOfCycle："+output.dayOfCycle;
		String homePageOvulation="  homePageOvulation："+output.homePageOvulation;
		String homePageNextMenstruation="  homePageNextMenstruation："+output.homePageNextMenstruation;
		String homePageMenstruationEnd="  homePageMenstruationEnd："+output.homePageMenstruationEnd;
	}




	/**
	 * An empty list still opens and commits an empty transaction, while a null list returns before
	 * any transaction starts. Values are bound by position, so their order must match the column
	 * order of collected_article. The last column is always 1 here, whereas addOrDelete takes it
	 * from the caller.
	 */
	public  synchronized  void add(List<RecordItem> collectedArticles){
		if (collectedArticles == null) {
			return;
		}
		try{
			Logger.info("DBManager --> add collectedArticles");
			database.beginTransaction();
			for(RecordItem collection : collectedArticles){
				database.execSQL("REPLACE INTO collected_article VALUES(?, ?, ?, ?, ?, ?, ?, ?)",
						new Object[]{ collection.title, collection.content, collection.remark, collection.type, collection.iconUrl, collection.sortOrder, UserInfoManager.getInstance().getUserName(), 1});
			}
			// This line is only reached if every row succeeds. Any exception skips it, so
			// endTransaction rolls back the whole batch. The exception is only logged and the
			// caller is not told.
			database.setTransactionSuccessful(); 
		}catch (Exception e) {
			Logger.info("db Transaction Exception! e = " + e.getMessage());
		}finally{
			database.endTransaction();
		}
	}

	/**
	 * The whole list is written in one transaction, so a failure on any message rolls back all of
	 * them and is only logged. If a message conflicts with an existing row on a unique key,
	 * replace() overwrites that row, which resets is_synced to 0 and create_time to now.
	 */
	public void addMessageToCenter(List<MessageResp.DataBean> list) {
		if (list == null || list.isEmpty()) {
			return;
		}
		try {
			database.beginTransaction();
			for (int i = 0; i < list.size(); i++) {
				MessageResp.DataBean message = list.get(i);
				ContentValues values = new ContentValues();
				values.put("message_id", message.getId());
				values.put("userName", UserInfoManager.getInstance().getUserName());
				values.put("title", message.getTitle());
				values.put("summary", message.getSummary());
				values.put("type", message.getType());
				values.put("recalled", message.isRecalled());
				MessageResp.DataBean.ExtrasBean extras = message.getExtras();
				// When extras is null, none of these columns is put. A replaced row then gets the
				// column defaults rather than keeping its earlier values.
				if (extras != null) {
					values.put("expire_time", extras.getExpireTime());
					values.put("image_url", extras.getImageUrl());
					values.put("banner_url", extras.getBannerUrl());
					values.put("switchToView", extras.getSwitchToView());
					values.put("url", extras.getUrl());
					// Both null and empty data are stored as "", so this path never writes NULL
					// into data.
					if (TextUtils.isEmpty(extras.getData())) {
						values.put("data", "");
					} else {
						values.put("data", extras.getData());
					}
					MessageResp.ActivityBean activity = extras.getActivity();
					if (activity != null) {
						values.put("activity", new Gson().toJson(activity));
					}
				}
				values.put("read_count", message.getRead_count());
				values.put("read_duration", message.getRead_duration());
				values.put("create_time", DateUtils2.getDate());
				values.put("is_synced", 0);
				values.put("is_pop", message.isAllowPop() ? 1 : 0);
				database.replace("message_center", null, values);
			}
			database.setTransactionSuccessful();
		} catch (Exception ex) {
			Logger.info("出现异常:" + ex.getMessage());
		} finally {
			database.endTransaction();
		}
	}

  /**
   * No null check is made, so a null collection throws before anything is written. The write runs
   * outside any transaction. The App maps are updated only after execSQL returns, so a failed
   * write leaves them unchanged.
   */
  public synchronized void addOrDelete(RecordItem collection, int isSynced){
      Logger.info("collectionID=" + collection.title +
              ",collectionName=" + collection.content + ",collectionURL=" + collection.remark +
              ",collectionFrom=" + collection.type + ",collectionDate=" + collection.iconUrl +
              ",collectionDelete=" + collection.sortOrder + ",userName=" +
              UserInfoManager.getInstance().getUserName() + ",isSynced=" + isSynced);
      database.execSQL("REPLACE INTO collected_article VALUES(?, ?, ?, ?, ?, ?, ?, ?)",
              new Object[]{ collection.title, collection.content, collection.remark, collection.type, collection.iconUrl, collection.sortOrder, UserInfoManager.getInstance().getUserName(), isSynced});
      App.articleId2CollectionIDMap.put(collection.remark , collection.title);
      App.collectedArticleIdList.add(collection.remark);
   }


    /**
     * Returns 1 if myTime lies in any cycle from its start to cycleEnd, both ends inclusive, and 0
     * otherwise. The start is the confirmed start when it is set, and the forecast start when it
     * is not. The cycle list is read from the database again on every call.
     */
    public int checkSelectedDayInCycleUnitDSMenses(long myTime){
        //将各周期开始日（已确认优先，否则用预测日）与周期结束日转排为long数组


        CycleUnitDS[] cycles = getALCycleOutput(UserInfoManager.getInstance().getUserName(), null);
        long time[] = new long[cycles.length];
        long timeend[] = new long[cycles.length];


        for (int i = 0; i < cycles.length; i++) {
            CycleUnitDS cycleUnit = cycles[i];
            if(cycleUnit.menstruationStartConfirm>0){
                time[i]=cycleUnit.menstruationStartConfirm;
            }else{
                time[i]=cycleUnit.menstruationStartForecast;
            }
            timeend[i]=cycleUnit.cycleEnd;
        }

        //逐个周期与当前日比较
        for (int i = 0; i <= time.length-1; i++) {
            // Both bounds must exceed 946699200, so cycles whose start or end is 0 or unset can
            // never match.
            if(myTime>=time[i]&&myTime<=timeend[i]&&time[i]>946699200&&timeend[i]>946699200){
                return 1;
            }
        }

        return 0;
    }
    
 /**
  * Returns 1 if myTime lies within a confirmed menstruation, start to end inclusive. Cycles
  * without a confirmed start keep 0 in both arrays, and the threshold check below skips them.
  */
 public int checkSelectedDayInCycleUnitDSPeriod(long myTime){
	 CycleUnitDS[] cycles = getALCycleOutput(UserInfoManager.getInstance().getUserName(), null);
	 long time[] = new long[cycles.length];
     long timeend[] = new long[cycles.length];
     for (int i = 0; i < cycles.length; i++) {
         CycleUnitDS cycleUnit = cycles[i];
         if(cycleUnit.menstruationStartConfirm>0){
             time[i]=cycleUnit.menstruationStartConfirm;
             timeend[i]=cycleUnit.menstruationEndConfirm;
         }
     }
        for (int i = 0; i <= time.length-1; i++) {
            if(myTime>=time[i]&&myTime<=timeend[i]&&time[i]>946699200&&timeend[i]>946699200){
                return 1;
            }
        }
          return 0;
 }


 /**
  * Returns true when a non-deleted row exists for this user, time and type, whether or not that
  * row is synced. The isBBT argument is matched against the type column.
  */
 public boolean checkTemperatureIsUploaded(String userName, long measureTime, int isBBT) {
		boolean flag = true;
		Cursor cursor = database.rawQuery("SELECT * FROM temperature_table " +
				                          "WHERE userName = ?" +
				                          " AND measureTime = " + measureTime +
				                          " AND isDelete = 0 " +
				                          " AND type = " + isBBT, new String[]{String.valueOf(userName)});
		if (cursor.getCount() == 0) {  //新增
			flag = false;
		}
		cursor.close();
		return flag;
	}

	/**
	 * Deleted rows are included as long as they are unsynced, and their isDelete flag is carried
	 * along. The user name is taken from UserInfoManager, not from the row or the argument. The
	 * list is empty when nothing matches.
	 */
	public synchronized List<UserTemperatureInfo> checkUnsyncedTemperatureList(String userName) {
		List<UserTemperatureInfo> uploadtemperatureList = new ArrayList<UserTemperatureInfo>();
		Cursor cursor = database.rawQuery("SELECT * FROM temperature_table " +
						"WHERE userName = ?" +
						" AND isSynced = 0 ",
				new String[]{String.valueOf(userName)});
		while (cursor.moveToNext()) {
			UserTemperatureInfo temperatureInfo = new UserTemperatureInfo();
			temperatureInfo.setTemperatureId(cursor.getString(cursor.getColumnIndex("temperatureId")));
			temperatureInfo.setUserName(UserInfoManager.getInstance().getUserName());
			temperatureInfo.setMeasureTime(cursor.getLong(cursor.getColumnIndex("measureTime")));
			temperatureInfo.setEditTime(cursor.getLong(cursor.getColumnIndex("editTime")));
			temperatureInfo.setTemperature(cursor.getDouble(cursor.getColumnIndex("temperature")));
			temperatureInfo.setIsBBT(cursor.getInt(cursor.getColumnIndex("isBBT")));
			temperatureInfo.setType(cursor.getInt(cursor.getColumnIndex("type")));
			temperatureInfo.setIsDelete(cursor.getInt(cursor.getColumnIndex("isDelete")));

			uploadtemperatureList.add(temperatureInfo);
		}
		cursor.close();
		return uploadtemperatureList;
	}

	
	public void closeDB(){
		Logger.info("DBManager --> closeDB");
		database.close();
	}

	
	public void destroySQLiteDatabase(){
		database.close();
		ShecareDbHelper.destroy();
	}

	/**
	 * Returns null when nothing matches. With several matches each row overwrites the one before,
	 * so the result is the last row in DESC order, which is the one with the earliest
	 * record_create_time.
	 */
	public TxyRecordInfo findTxyRecord(String userName, String recordUuid) {
		TxyRecordInfo record  = null;
		Cursor cursor = database.rawQuery("SELECT * FROM txy_record_table " +
				"WHERE user_name = ? " +
				" AND is_delete = 0 " +
				"AND txy_record_uuid = ? " +
				"ORDER BY record_create_time DESC",
				new String[]{String.valueOf(userName), String.valueOf(recordUuid)});

		while (cursor.moveToNext()) {
			record = new TxyRecordInfo();
			record.setRecord_uuid(cursor.getString(cursor.getColumnIndex("txy_record_uuid")));
			record.setIsSynced(cursor.getInt(cursor.getColumnIndex("is_synced")));
			record.setDeleted(cursor.getInt(cursor.getColumnIndex("is_delete")));
			record.setRecordCreateTime(cursor.getLong(cursor.getColumnIndex("record_create_time")));
			record.setGmtCreateTime(cursor.getLong(cursor.getColumnIndex("create_time")));
			record.setGmtUpdateTime(cursor.getLong(cursor.getColumnIndex("update_time")));
			record.setAudio(cursor.getString(cursor.getColumnIndex("audio")));
			record.setDuration(cursor.getInt(cursor.getColumnIndex("duration")));
			record.setAverageFhr(cursor.getInt(cursor.getColumnIndex("average_fhr")));
			record.setQuickening(cursor.getInt(cursor.getColumnIndex("quickening")));
			record.setHistory(cursor.getString(cursor.getColumnIndex("history")));
			record.setTitle(cursor.getString(cursor.getColumnIndex("title")));
			record.setThumbnail(cursor.getString(cursor.getColumnIndex("thumbnail")));
			record.setFlag(cursor.getInt(cursor.getColumnIndex("flag")));
			record.setMemo(cursor.getString(cursor.getColumnIndex("memo")));
		}
		cursor.close();
		return record;
	}


	/**
	 * Has no ORDER BY and no duplicate filtering, unlike getALCycleOutput, so rows come back in
	 * SQLite's order.
	 */
	public List<CycleUnitDS> getALCycleList(String userName) {
		List<CycleUnitDS> cycles = new ArrayList<>();
		Cursor cursor = database.rawQuery("SELECT * FROM al_cycleOutput WHERE " +
				"userName = ?", new String[]{String.valueOf(userName)});
		while (cursor.moveToNext()) {
			CycleUnitDS dCycleUnit = new CycleUnitDS();
			dCycleUnit.cycleNumber = cursor.getInt(cursor.getColumnIndex("cycleNumber"));
			dCycleUnit.ovulationDayUserRecordBasis = cursor.getInt(cursor.getColumnIndex("ovulationDayUserRecordBasis"));

			// Rows with cycleNumber -10 or ovulationDayUserRecordBasis -99 are dropped before the
			// remaining columns are read.
			if ((dCycleUnit.cycleNumber == -10) || (dCycleUnit.ovulationDayUserRecordBasis == -99)) {
				continue;
			}
			dCycleUnit.menstruationStartForecast = cursor.getLong(cursor.getColumnIndex("menstruationStartForecast"));
			dCycleUnit.menstruationEndForecast = cursor.getLong(cursor.getColumnIndex("menstruationEndForecast"));
			dCycleUnit.menstruationStartConfirm = cursor.getLong(cursor.getColumnIndex("menstruationStartConfirm"));
			dCycleUnit.menstruationEndConfirm = cursor.getLong(cursor.getColumnIndex("menstruationEndConfirm"));
			dCycleUnit.BBTRiseDay = cursor.getLong(cursor.getColumnIndex("BBTRiseDay"));
			dCycleUnit.peakDay = cursor.getLong(cursor.getColumnIndex("peakDay"));
			dCycleUnit.ovulationDayForecast = cursor.getLong(cursor.getColumnIndex("ovulationDayForecast"));
			dCycleUnit.ovulationDayConfirm =cursor.getLong(cursor.getColumnIndex("ovulationDayConfirm"));
			dCycleUnit.ovulationDayUserRecord = cursor.getLong(cursor.getColumnIndex("ovulationDayUserRecord"));
			dCycleUnit.ovulationDayBBTRise = cursor.getLong(cursor.getColumnIndex("ovulationDayBBTRise"));
			dCycleUnit.ovulationDayNextMenstruation = cursor.getLong(cursor.getColumnIndex("ovulationDayNextMenstruation"));
			dCycleUnit.fertileWindowStartForecast = cursor.getLong(cursor.getColumnIndex("fertileWindowStartForecast"));
			dCycleUnit.fertileWindowEndForecast = cursor.getLong(cursor.getColumnIndex("fertileWindowEndForecast"));
			dCycleUnit.fertileWindowStartConfirm = cursor.getLong(cursor.getColumnIndex("fertileWindowStartConfirm"));
			dCycleUnit.fertileWindowEndConfirm = cursor.getLong(cursor.getColumnIndex("fertileWindowEndConfirm"));
			dCycleUnit.dangerWindowStartForecast = cursor.getLong(cursor.getColumnIndex("dangerWindowStartForecast"));
			dCycleUnit.dangerWindowEndForecast = cursor.getLong(cursor.getColumnIndex("dangerWindowEndForecast"));
			dCycleUnit.dangerWindowStartConfirm = cursor.getLong(cursor.getColumnIndex("dangerWindowStartConfirm"));
			dCycleUnit.dangerWindowEndConfirm = cursor.getLong(cursor.getColumnIndex("dangerWindowEndConfirm"));
			dCycleUnit.nextMenstruationStartForecast = cursor.getLong(cursor.getColumnIndex("nextMenstruationStartForecast"));
			dCycleUnit.nextMenstruationEndForecast = cursor.getLong(cursor.getColumnIndex("nextMenstruationEndForecast"));
			dCycleUnit.nextOvulationDayForecast = cursor.getLong(cursor.getColumnIndex("nextOvulationDayForecast"));
			dCycleUnit.nextFertileWindowStartForecast = cursor.getLong(cursor.getColumnIndex("nextFertileWindowStartForecast"));
			dCycleUnit.nextFertileWindowEndForecast = cursor.getLong(cursor.getColumnIndex("nextFertileWindowEndForecast"));
			dCycleUnit.nextDangerWindowStartForecast = cursor.getLong(cursor.getColumnIndex("nextDangerWindowStartForecast"));
			dCycleUnit.nextDangerWindowEndForecast = cursor.getLong(cursor.getColumnIndex("nextDangerWindowEndForecast"));
			dCycleUnit.ovulationDayLhPeak = cursor.getInt(cursor.getColumnIndex("ovulationDayLhPeak"));
			dCycleUnit.cycleEnd = cursor.getInt(cursor.getColumnIndex("cycleEnd"));
			dCycleUnit.cycleType = cursor.getInt(cursor.getColumnIndex("type"));
			dCycleUnit.ovulationDayLhUp = cursor.getLong(cursor.getColumnIndex("ovulationDayLhUp"));
			dCycleUnit.ovulationDayBUltraUp = cursor.getLong(cursor.getColumnIndex("ovulationDayBUltraUp"));

			cycles.add(dCycleUnit);
		}
		cursor.close();
		return cycles;
	}

    /**
     * A null cycleNum returns every cycle for the user, and a non-null one limits the result to
     * that cycleNumber. Rows with basis -99 are always excluded. The result is never null, and an
     * empty result is a zero-length array.
     */
    public CycleUnitDS[] getALCycleOutput( String userName, String cycleNum){
    	Logger.info("start getALCycleOutput!");
    	List<Long> menstruationStartConfirmList = new ArrayList<>();
		List<CycleUnitDS> cycleList = new ArrayList<CycleUnitDS>();
        String sql = "SELECT * FROM al_cycleOutput " +
                "WHERE userName = ? " +
                		" AND ovulationDayUserRecordBasis != -99 ";
        String[] args;

        if(cycleNum != null){
			// The base query ends with a space, so this clause can be appended without one.
			sql += "and cycleNumber=?";
			args = new String[]{String.valueOf(userName), cycleNum};
		} else {
			args = new String[]{String.valueOf(userName)};
		}

        sql += " ORDER BY cycleNumber ASC";
		Cursor cursor = database.rawQuery(sql, args);
			while(cursor.moveToNext()){
	            CycleUnitDS cycleUnit = new CycleUnitDS();
                cycleUnit.menstruationStartForecast = cursor.getLong(cursor.getColumnIndex("menstruationStartForecast"));
                cycleUnit.menstruationEndForecast = cursor.getLong(cursor.getColumnIndex("menstruationEndForecast"));
                cycleUnit.menstruationStartConfirm = cursor.getLong(cursor.getColumnIndex("menstruationStartConfirm"));
                cycleUnit.menstruationEndConfirm = cursor.getLong(cursor.getColumnIndex("menstruationEndConfirm"));
                cycleUnit.BBTRiseDay = cursor.getLong(cursor.getColumnIndex("BBTRiseDay"));
                cycleUnit.peakDay = cursor.getLong(cursor.getColumnIndex("peakDay"));
                cycleUnit.ovulationDayForecast = cursor.getLong(cursor.getColumnIndex("ovulationDayForecast"));
                cycleUnit.ovulationDayConfirm =cursor.getLong(cursor.getColumnIndex("ovulationDayConfirm"));
                cycleUnit.ovulationDayUserRecord = cursor.getLong(cursor.getColumnIndex("ovulationDayUserRecord"));
                cycleUnit.ovulationDayBBTRise = cursor.getLong(cursor.getColumnIndex("ovulationDayBBTRise"));
                cycleUnit.ovulationDayNextMenstruation = cursor.getLong(cursor.getColumnIndex("ovulationDayNextMenstruation"));
                cycleUnit.fertileWindowStartForecast = cursor.getLong(cursor.getColumnIndex("fertileWindowStartForecast"));
                cycleUnit.fertileWindowEndForecast = cursor.getLong(cursor.getColumnIndex("fertileWindowEndForecast"));
                cycleUnit.fertileWindowStartConfirm = cursor.getLong(cursor.getColumnIndex("fertileWindowStartConfirm"));
                cycleUnit.fertileWindowEndConfirm = cursor.getLong(cursor.getColumnIndex("fertileWindowEndConfirm"));
                cycleUnit.dangerWindowStartForecast = cursor.getLong(cursor.getColumnIndex("dangerWindowStartForecast"));
                cycleUnit.dangerWindowEndForecast = cursor.getLong(cursor.getColumnIndex("dangerWindowEndForecast"));
                cycleUnit.dangerWindowStartConfirm = cursor.getLong(cursor.getColumnIndex("dangerWindowStartConfirm"));
                cycleUnit.dangerWindowEndConfirm = cursor.getLong(cursor.getColumnIndex("dangerWindowEndConfirm"));
                cycleUnit.nextMenstruationStartForecast = cursor.getLong(cursor.getColumnIndex("nextMenstruationStartForecast"));
                cycleUnit.nextMenstruationEndForecast = cursor.getLong(cursor.getColumnIndex("nextMenstruationEndForecast"));
                cycleUnit.nextOvulationDayForecast = cursor.getLong(cursor.getColumnIndex("nextOvulationDayForecast"));
                cycleUnit.nextFertileWindowStartForecast = cursor.getLong(cursor.getColumnIndex("nextFertileWindowStartForecast"));
                cycleUnit.nextFertileWindowEndForecast = cursor.getLong(cursor.getColumnIndex("nextFertileWindowEndForecast"));
                cycleUnit.nextDangerWindowStartForecast = cursor.getLong(cursor.getColumnIndex("nextDangerWindowStartForecast"));
                cycleUnit.nextDangerWindowEndForecast = cursor.getLong(cursor.getColumnIndex("nextDangerWindowEndForecast"));
                cycleUnit.cycleNumber = cursor.getInt(cursor.getColumnIndex("cycleNumber"));
                cycleUnit.ovulationDayUserRecordBasis = cursor.getInt(cursor.getColumnIndex("ovulationDayUserRecordBasis"));
				cycleUnit.ovulationDayLhPeak =cursor.getInt(cursor.getColumnIndex("ovulationDayLhPeak"));
				cycleUnit.cycleType=cursor.getInt(cursor.getColumnIndex("type"));
				cycleUnit.cycleEnd= cursor.getInt(cursor.getColumnIndex("cycleEnd"));
				cycleUnit.ovulationDayLhUp = cursor.getLong(cursor.getColumnIndex("ovulationDayLhUp"));
				cycleUnit.ovulationDayBUltraUp = cursor.getLong(cursor.getColumnIndex("ovulationDayBUltraUp"));
				// Skip a cycle whose confirmed menstruation start was already taken
				if (menstruationStartConfirmList.contains(cycleUnit.menstruationStartConfirm) && cycleUnit.menstruationStartConfirm != 0)  {
					continue;
				} else {
					menstruationStartConfirmList.add(cycleUnit.menstruationStartConfirm);
					cycleList.add(cycleUnit);
				}
			}
		cursor.close();
        CycleUnitDS[] cycleOutput = cycleList.toArray(new CycleUnitDS[cycleList.size()]);
        Logger.info("cycleOutput length = " + cycleOutput.length);

		return cycleOutput;
    }

    /**
     * The user's cycles whose menstruation start is confirmed, in cycleNumber order: the cycle
     * input of the algorithm runs that change a confirmed period.
     */
    public CycleUnitDS[] getAllMensesConfirmStartHaveALCycleOutput(String userName) {
        List<CycleUnitDS> confirmedCycles = new ArrayList<>();
        for (CycleUnitDS cycleUnit : getALCycleOutput(userName, null)) {
            if (cycleUnit.menstruationStartConfirm > 0) {
                confirmedCycles.add(cycleUnit);
            }
        }
        return confirmedCycles.toArray(new CycleUnitDS[confirmedCycles.size()]);
    }

    /**
     * 获取算法周期信息
     *
     * @return 周期信息内容
     */
    public synchronized CycleUnitDS[] getALCycleOutput2LH(String userName, String cycleNumber) {
        // Returns cycle rows ordered by cycleNumber, with duplicate confirmed starts removed. The
        // result is never null; it is an empty array when nothing matches.
        Logger.i("start getALCycleOutput!");
        List<Long> uniqueCycles = new ArrayList<>();
        List<CycleUnitDS> cycleUnitDSList = new ArrayList<>();
        // A null cycleNumber returns every cycle of the user, and a non-null one restricts the
        // result to that cycle.
        String sql = "SELECT * FROM al_cycleOutput WHERE userName = ? ";
        String[] args;
        if (cycleNumber != null) {
            // The leading "and" depends on the trailing space in the base query, and the cycle
            // number is bound as a parameter rather than concatenated into the SQL.
            sql = sql + "and cycleNumber=?";
            // String.valueOf turns a null userName into the text "null", so the query then matches
            // rows stored under that literal name.
            args = new String[]{String.valueOf(userName), cycleNumber};
        } else {
            args = new String[]{String.valueOf(userName)};
        }
        // ORDER BY must come after the optional cycleNumber filter, or the SQL is invalid. The
        // ascending order also decides which duplicate survives below.
        sql = sql + " ORDER BY cycleNumber ASC";
        Cursor cursor = database.rawQuery(sql, args);
        while (cursor.moveToNext()) {
            CycleUnitDS cycleUnitDS = new CycleUnitDS();
            cycleUnitDS.menstruationStartForecast = cursor.getLong(cursor.getColumnIndex("menstruationStartForecast"));
            cycleUnitDS.menstruationEndForecast = cursor.getLong(cursor.getColumnIndex("menstruationEndForecast"));
            cycleUnitDS.menstruationStartConfirm = cursor.getLong(cursor.getColumnIndex("menstruationStartConfirm"));
            cycleUnitDS.menstruationEndConfirm = cursor.getLong(cursor.getColumnIndex("menstruationEndConfirm"));
            cycleUnitDS.BBTRiseDay = cursor.getLong(cursor.getColumnIndex("BBTRiseDay"));
            cycleUnitDS.peakDay = cursor.getLong(cursor.getColumnIndex("peakDay"));
            cycleUnitDS.ovulationDayForecast = cursor.getLong(cursor.getColumnIndex("ovulationDayForecast"));
            cycleUnitDS.ovulationDayConfirm = cursor.getLong(cursor.getColumnIndex("ovulationDayConfirm"));
            cycleUnitDS.ovulationDayUserRecord = cursor.getLong(cursor.getColumnIndex("ovulationDayUserRecord"));
            cycleUnitDS.ovulationDayBBTRise = cursor.getLong(cursor.getColumnIndex("ovulationDayBBTRise"));
            cycleUnitDS.ovulationDayNextMenstruation = cursor.getLong(cursor.getColumnIndex("ovulationDayNextMenstruation"));
            cycleUnitDS.fertileWindowStartForecast = cursor.getLong(cursor.getColumnIndex("fertileWindowStartForecast"));
            cycleUnitDS.fertileWindowEndForecast = cursor.getLong(cursor.getColumnIndex("fertileWindowEndForecast"));
            cycleUnitDS.fertileWindowStartConfirm = cursor.getLong(cursor.getColumnIndex("fertileWindowStartConfirm"));
            cycleUnitDS.fertileWindowEndConfirm = cursor.getLong(cursor.getColumnIndex("fertileWindowEndConfirm"));
            cycleUnitDS.dangerWindowStartForecast = cursor.getLong(cursor.getColumnIndex("dangerWindowStartForecast"));
            cycleUnitDS.dangerWindowEndForecast = cursor.getLong(cursor.getColumnIndex("dangerWindowEndForecast"));
            cycleUnitDS.dangerWindowStartConfirm = cursor.getLong(cursor.getColumnIndex("dangerWindowStartConfirm"));
            cycleUnitDS.dangerWindowEndConfirm = cursor.getLong(cursor.getColumnIndex("dangerWindowEndConfirm"));
            cycleUnitDS.nextMenstruationStartForecast = cursor.getLong(cursor.getColumnIndex("nextMenstruationStartForecast"));
            cycleUnitDS.nextMenstruationEndForecast = cursor.getLong(cursor.getColumnIndex("nextMenstruationEndForecast"));
            cycleUnitDS.nextOvulationDayForecast = cursor.getLong(cursor.getColumnIndex("nextOvulationDayForecast"));
            cycleUnitDS.nextFertileWindowStartForecast = cursor.getLong(cursor.getColumnIndex("nextFertileWindowStartForecast"));
            cycleUnitDS.nextFertileWindowEndForecast = cursor.getLong(cursor.getColumnIndex("nextFertileWindowEndForecast"));
            cycleUnitDS.nextDangerWindowStartForecast = cursor.getLong(cursor.getColumnIndex("nextDangerWindowStartForecast"));
            cycleUnitDS.nextDangerWindowEndForecast = cursor.getLong(cursor.getColumnIndex("nextDangerWindowEndForecast"));
            cycleUnitDS.cycleNumber = cursor.getInt(cursor.getColumnIndex("cycleNumber"));
            cycleUnitDS.ovulationDayUserRecordBasis = cursor.getInt(cursor.getColumnIndex("ovulationDayUserRecordBasis"));
            cycleUnitDS.ovulationDayLhPeak = cursor.getInt(cursor.getColumnIndex("ovulationDayLhPeak"));
            // The table column is named "type" while the field is cycleType.
            cycleUnitDS.cycleType = cursor.getInt(cursor.getColumnIndex("type"));
            cycleUnitDS.ovulationDayLhUp = cursor.getLong(cursor.getColumnIndex("ovulationDayLhUp"));
            cycleUnitDS.ovulationDayBUltraUp = cursor.getLong(cursor.getColumnIndex("ovulationDayBUltraUp"));
            // Keeps only the first row for each confirmed start value, and with the ascending
            // order that is the row with the lowest cycleNumber. Rows whose
            // menstruationStartConfirm is 0 are always kept, so several rows with no confirmed
            // start can all appear in the result.
            if (!uniqueCycles.contains(cycleUnitDS.menstruationStartConfirm) || 0 == cycleUnitDS.menstruationStartConfirm) {
                uniqueCycles.add(cycleUnitDS.menstruationStartConfirm);
                cycleUnitDSList.add(cycleUnitDS);
            }
        }
        // The cursor is closed only after the loop, so the array is built from the list and not
        // from the cursor.
        cursor.close();
        CycleUnitDS[] result1 = cycleUnitDSList.toArray(new CycleUnitDS[cycleUnitDSList.size()]);
        Logger.i("cycleOutput length = " + result1.length);
        return result1;

    }

    /**
     * 获取算法周期信息
     *
     * @return 周期信息内容
     */
    public synchronized CycleUnitDS[] getALCycleOutput2LHWithout99(String userName, String cycleNumber) {
        // Returns cycle rows ordered by cycleNumber, without -99 basis rows and with duplicate
        // confirmed starts removed. The result is never null.
        Logger.i("start getALCycleOutput!");
        List<Long> uniqueCycles = new ArrayList<>();
        List<CycleUnitDS> cycleUnitDSList = new ArrayList<>();
        // Same as getALCycleOutput2LH except that rows whose ovulationDayUserRecordBasis is -99
        // never reach the result.
        String sql = "SELECT * FROM al_cycleOutput WHERE userName = ?  AND ovulationDayUserRecordBasis != -99 ";
        String[] args;
        if (cycleNumber != null) {
            // The leading "and" depends on the trailing space in the base query. The cycle number
            // is bound as a parameter.
            sql = sql + "and cycleNumber=?";
            args = new String[]{String.valueOf(userName), cycleNumber};
        } else {
            args = new String[]{String.valueOf(userName)};
        }
        sql = sql + " ORDER BY cycleNumber ASC";
        Cursor cursor = database.rawQuery(sql, args);
        while (cursor.moveToNext()) {
            CycleUnitDS cycleUnitDS = new CycleUnitDS();
            cycleUnitDS.menstruationStartForecast = cursor.getLong(cursor.getColumnIndex("menstruationStartForecast"));
            cycleUnitDS.menstruationEndForecast = cursor.getLong(cursor.getColumnIndex("menstruationEndForecast"));
            cycleUnitDS.menstruationStartConfirm = cursor.getLong(cursor.getColumnIndex("menstruationStartConfirm"));
            cycleUnitDS.menstruationEndConfirm = cursor.getLong(cursor.getColumnIndex("menstruationEndConfirm"));
            cycleUnitDS.BBTRiseDay = cursor.getLong(cursor.getColumnIndex("BBTRiseDay"));
            cycleUnitDS.peakDay = cursor.getLong(cursor.getColumnIndex("peakDay"));
            cycleUnitDS.ovulationDayForecast = cursor.getLong(cursor.getColumnIndex("ovulationDayForecast"));
            cycleUnitDS.ovulationDayConfirm = cursor.getLong(cursor.getColumnIndex("ovulationDayConfirm"));
            cycleUnitDS.ovulationDayUserRecord = cursor.getLong(cursor.getColumnIndex("ovulationDayUserRecord"));
            cycleUnitDS.ovulationDayBBTRise = cursor.getLong(cursor.getColumnIndex("ovulationDayBBTRise"));
            cycleUnitDS.ovulationDayNextMenstruation = cursor.getLong(cursor.getColumnIndex("ovulationDayNextMenstruation"));
            cycleUnitDS.fertileWindowStartForecast = cursor.getLong(cursor.getColumnIndex("fertileWindowStartForecast"));
            cycleUnitDS.fertileWindowEndForecast = cursor.getLong(cursor.getColumnIndex("fertileWindowEndForecast"));
            cycleUnitDS.fertileWindowStartConfirm = cursor.getLong(cursor.getColumnIndex("fertileWindowStartConfirm"));
            cycleUnitDS.fertileWindowEndConfirm = cursor.getLong(cursor.getColumnIndex("fertileWindowEndConfirm"));
            cycleUnitDS.dangerWindowStartForecast = cursor.getLong(cursor.getColumnIndex("dangerWindowStartForecast"));
            cycleUnitDS.dangerWindowEndForecast = cursor.getLong(cursor.getColumnIndex("dangerWindowEndForecast"));
            cycleUnitDS.dangerWindowStartConfirm = cursor.getLong(cursor.getColumnIndex("dangerWindowStartConfirm"));
            cycleUnitDS.dangerWindowEndConfirm = cursor.getLong(cursor.getColumnIndex("dangerWindowEndConfirm"));
            cycleUnitDS.nextMenstruationStartForecast = cursor.getLong(cursor.getColumnIndex("nextMenstruationStartForecast"));
            cycleUnitDS.nextMenstruationEndForecast = cursor.getLong(cursor.getColumnIndex("nextMenstruationEndForecast"));
            cycleUnitDS.nextOvulationDayForecast = cursor.getLong(cursor.getColumnIndex("nextOvulationDayForecast"));
            cycleUnitDS.nextFertileWindowStartForecast = cursor.getLong(cursor.getColumnIndex("nextFertileWindowStartForecast"));
            cycleUnitDS.nextFertileWindowEndForecast = cursor.getLong(cursor.getColumnIndex("nextFertileWindowEndForecast"));
            cycleUnitDS.nextDangerWindowStartForecast = cursor.getLong(cursor.getColumnIndex("nextDangerWindowStartForecast"));
            cycleUnitDS.nextDangerWindowEndForecast = cursor.getLong(cursor.getColumnIndex("nextDangerWindowEndForecast"));
            cycleUnitDS.cycleNumber = cursor.getInt(cursor.getColumnIndex("cycleNumber"));
            cycleUnitDS.ovulationDayUserRecordBasis = cursor.getInt(cursor.getColumnIndex("ovulationDayUserRecordBasis"));
            cycleUnitDS.ovulationDayLhPeak = cursor.getInt(cursor.getColumnIndex("ovulationDayLhPeak"));
            cycleUnitDS.cycleType = cursor.getInt(cursor.getColumnIndex("type"));
            cycleUnitDS.ovulationDayLhUp = cursor.getLong(cursor.getColumnIndex("ovulationDayLhUp"));
            cycleUnitDS.ovulationDayBUltraUp = cursor.getLong(cursor.getColumnIndex("ovulationDayBUltraUp"));
            // Keeps only the first row for each confirmed start value, which is the lowest
            // cycleNumber given the ascending order. Rows with a confirmed start of 0 are always
            // kept, even when there are several of them.
            if (!uniqueCycles.contains(cycleUnitDS.menstruationStartConfirm) || 0 == cycleUnitDS.menstruationStartConfirm) {
                uniqueCycles.add(cycleUnitDS.menstruationStartConfirm);
                cycleUnitDSList.add(cycleUnitDS);
            }
        }
        cursor.close();
        CycleUnitDS[] result = cycleUnitDSList.toArray(new CycleUnitDS[cycleUnitDSList.size()]);
        Logger.i("cycleOutput length = " + result.length);
        return result;

    }

    /**
     * 获取算法周期信息
     *
     * @return 周期信息内容
     */
    public List<ALCycleOutputBean> getALCycleOutputList(String userName) {
        List<ALCycleOutputBean> list = new ArrayList<>();

        // This query has no ORDER BY, so the list follows whatever order SQLite returns. Unlike
        // the array readers it does not hold the instance lock.
        String sql = "SELECT * FROM al_cycleOutput WHERE userName = ?";
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(userName)});
        while (cursor.moveToNext()) {
            CycleUnitDS cycleUnitDS = new CycleUnitDS();
            cycleUnitDS.cycleNumber = cursor.getInt(cursor.getColumnIndex("cycleNumber"));
            cycleUnitDS.ovulationDayUserRecordBasis = cursor.getInt(cursor.getColumnIndex("ovulationDayUserRecordBasis"));
            // Rows with cycleNumber -10 are skipped entirely. Only cycleNumber and
            // ovulationDayUserRecordBasis are read before this check because the check needs
            // nothing else.
            if (cycleUnitDS.cycleNumber != -10) {
                cycleUnitDS.menstruationStartForecast = cursor.getLong(cursor.getColumnIndex("menstruationStartForecast"));
                cycleUnitDS.menstruationEndForecast = cursor.getLong(cursor.getColumnIndex("menstruationEndForecast"));
                cycleUnitDS.menstruationStartConfirm = cursor.getLong(cursor.getColumnIndex("menstruationStartConfirm"));
                cycleUnitDS.menstruationEndConfirm = cursor.getLong(cursor.getColumnIndex("menstruationEndConfirm"));
                cycleUnitDS.BBTRiseDay = cursor.getLong(cursor.getColumnIndex("BBTRiseDay"));
                cycleUnitDS.peakDay = cursor.getLong(cursor.getColumnIndex("peakDay"));
                cycleUnitDS.ovulationDayForecast = cursor.getLong(cursor.getColumnIndex("ovulationDayForecast"));
                cycleUnitDS.ovulationDayConfirm = cursor.getLong(cursor.getColumnIndex("ovulationDayConfirm"));
                cycleUnitDS.ovulationDayUserRecord = cursor.getLong(cursor.getColumnIndex("ovulationDayUserRecord"));
                cycleUnitDS.ovulationDayBBTRise = cursor.getLong(cursor.getColumnIndex("ovulationDayBBTRise"));
                cycleUnitDS.ovulationDayNextMenstruation = cursor.getLong(cursor.getColumnIndex("ovulationDayNextMenstruation"));
                cycleUnitDS.fertileWindowStartForecast = cursor.getLong(cursor.getColumnIndex("fertileWindowStartForecast"));
                cycleUnitDS.fertileWindowEndForecast = cursor.getLong(cursor.getColumnIndex("fertileWindowEndForecast"));
                cycleUnitDS.fertileWindowStartConfirm = cursor.getLong(cursor.getColumnIndex("fertileWindowStartConfirm"));
                cycleUnitDS.fertileWindowEndConfirm = cursor.getLong(cursor.getColumnIndex("fertileWindowEndConfirm"));
                cycleUnitDS.dangerWindowStartForecast = cursor.getLong(cursor.getColumnIndex("dangerWindowStartForecast"));
                cycleUnitDS.dangerWindowEndForecast = cursor.getLong(cursor.getColumnIndex("dangerWindowEndForecast"));
                cycleUnitDS.dangerWindowStartConfirm = cursor.getLong(cursor.getColumnIndex("dangerWindowStartConfirm"));
                cycleUnitDS.dangerWindowEndConfirm = cursor.getLong(cursor.getColumnIndex("dangerWindowEndConfirm"));
                cycleUnitDS.nextMenstruationStartForecast = cursor.getLong(cursor.getColumnIndex("nextMenstruationStartForecast"));
                cycleUnitDS.nextMenstruationEndForecast = cursor.getLong(cursor.getColumnIndex("nextMenstruationEndForecast"));
                cycleUnitDS.nextOvulationDayForecast = cursor.getLong(cursor.getColumnIndex("nextOvulationDayForecast"));
                cycleUnitDS.nextFertileWindowStartForecast = cursor.getLong(cursor.getColumnIndex("nextFertileWindowStartForecast"));
                cycleUnitDS.nextFertileWindowEndForecast = cursor.getLong(cursor.getColumnIndex("nextFertileWindowEndForecast"));
                cycleUnitDS.nextDangerWindowStartForecast = cursor.getLong(cursor.getColumnIndex("nextDangerWindowStartForecast"));
                cycleUnitDS.nextDangerWindowEndForecast = cursor.getLong(cursor.getColumnIndex("nextDangerWindowEndForecast"));
                cycleUnitDS.ovulationDayLhPeak = cursor.getInt(cursor.getColumnIndex("ovulationDayLhPeak"));
                cycleUnitDS.cycleEnd = cursor.getInt(cursor.getColumnIndex("cycleEnd"));
                cycleUnitDS.cycleType = cursor.getInt(cursor.getColumnIndex("type"));
                cycleUnitDS.ovulationDayLhUp = cursor.getLong(cursor.getColumnIndex("ovulationDayLhUp"));
                cycleUnitDS.ovulationDayBUltraUp = cursor.getLong(cursor.getColumnIndex("ovulationDayBUltraUp"));

                // Every value is sent as its decimal string, so an unset long field becomes "0"
                // rather than null. This is the only reader that also fills cycleEnd.
                ALCycleOutputBean bean = new ALCycleOutputBean();
                bean.setCycleNumber(String.valueOf(cycleUnitDS.cycleNumber));
                bean.setMenstruationStartForecast(String.valueOf(cycleUnitDS.menstruationStartForecast));
                bean.setMenstruationEndForecast(String.valueOf(cycleUnitDS.menstruationEndForecast));
                bean.setMenstruationStartConfirm(String.valueOf(cycleUnitDS.menstruationStartConfirm));
                bean.setMenstruationEndConfirm(String.valueOf(cycleUnitDS.menstruationEndConfirm));
                bean.setBBTRiseDay(String.valueOf(cycleUnitDS.BBTRiseDay));
                bean.setPeakDay(String.valueOf(cycleUnitDS.peakDay));
                bean.setOvulationDayForecast(String.valueOf(cycleUnitDS.ovulationDayForecast));
                bean.setOvulationDayConfirm(String.valueOf(cycleUnitDS.ovulationDayConfirm));
                bean.setOvulationDayUserRecord(String.valueOf(cycleUnitDS.ovulationDayUserRecord));
                bean.setOvulationDayUserRecordBasis(String.valueOf(cycleUnitDS.ovulationDayUserRecordBasis));
                bean.setOvulationDayBBTRiseDay(String.valueOf(cycleUnitDS.ovulationDayBBTRise));
                bean.setOvulationDayNextMenstruation(String.valueOf(cycleUnitDS.ovulationDayNextMenstruation));
                bean.setFertileStartForecast(String.valueOf(cycleUnitDS.fertileWindowStartForecast));
                bean.setFertileEndForecast(String.valueOf(cycleUnitDS.fertileWindowEndForecast));
                bean.setFertileStartConfirm(String.valueOf(cycleUnitDS.fertileWindowStartConfirm));
                bean.setFertileEndConfirm(String.valueOf(cycleUnitDS.fertileWindowEndConfirm));
                bean.setDangerStartForecast(String.valueOf(cycleUnitDS.dangerWindowStartForecast));
                bean.setDangerEndForecast(String.valueOf(cycleUnitDS.dangerWindowEndForecast));
                bean.setDangerStartConfirm(String.valueOf(cycleUnitDS.dangerWindowStartConfirm));
                bean.setDangerEndConfirm(String.valueOf(cycleUnitDS.dangerWindowEndConfirm));
                bean.setNextMenstruationStartForecast(String.valueOf(cycleUnitDS.nextMenstruationStartForecast));
                bean.setNextMenstruationEndForecast(String.valueOf(cycleUnitDS.nextMenstruationEndForecast));
                bean.setNextOvulateForecast(String.valueOf(cycleUnitDS.nextOvulationDayForecast));
                bean.setNextFertileStartForecast(String.valueOf(cycleUnitDS.nextFertileWindowStartForecast));
                bean.setNextFertileEndForecast(String.valueOf(cycleUnitDS.nextFertileWindowEndForecast));
                bean.setNextDangerStartForecast(String.valueOf(cycleUnitDS.nextDangerWindowStartForecast));
                bean.setNextDangerEndForecast(String.valueOf(cycleUnitDS.nextDangerWindowEndForecast));
                bean.setOvulationDayLhPeak(String.valueOf(cycleUnitDS.ovulationDayLhPeak));
                bean.setCycleEnd(String.valueOf(cycleUnitDS.cycleEnd));
                bean.setCycleType(String.valueOf(cycleUnitDS.cycleType));
                bean.setOvulationDayLhUp(String.valueOf(cycleUnitDS.ovulationDayLhUp));
                bean.setOvulationDayBUltraUp(String.valueOf(cycleUnitDS.ovulationDayBUltraUp));
                list.add(bean);
            }
        }
        cursor.close();

        return list;
    }

    /**
     * 获取每天信息数据列表
     *
     * @return 每天信息数据列表
     */
    public synchronized DayUnitDSOutput[] getALDayOutput(String userName) {
        Logger.i("start getALDayOutput!");
        // Data comes from the in-memory App.dayUnitDSOutputsList, not from the database. An empty
        // list yields null rather than an empty array, so callers must check for null.
        int size = App.dayUnitDSOutputsList.size();
        if (size > 0) {
            // Because the array is sized exactly, toArray fills it and returns that same array.
            DayUnitDSOutput[] targetUnitDS = new DayUnitDSOutput[size];
            return App.dayUnitDSOutputsList.toArray(targetUnitDS);
        }
        return null;
    }

    /**
     * 获取每天信息输出列表
     *
     * @param userName  用户名
     * @param startTime 周期输出开始时间
     * @param endTime   周期输出结束时间
     * @return 每天信息输出列表
     */
    public synchronized List<DayUnitDSOutput> getALDayUnitDSOutputList(String userName, long startTime, long endTime) {
        return new ArrayList<>();
    }

    /**
     * 获取算法用户数据数据
     *
     * @return 算法用户数据数据
     */
    public UserUnitDS getALUserData(String userName) {
        Logger.i("start getALUserData!");
        UserUnitDS userUnitDS = new UserUnitDS();
        Cursor cursor = database.rawQuery("SELECT * FROM al_userData WHERE userName = ?", new String[]{String.valueOf(userName)});
        try {
            // If several rows match, the last one overwrites the earlier ones. With no match, the
            // fields keep the defaults of a fresh UserUnitDS.
            while (cursor.moveToNext()) {
                userUnitDS.validCycleCount = cursor.getInt(cursor.getColumnIndex("validCycleCount"));
                // Column names are abbreviated forms of the field names, for example avgMensesLen
                // fills averageMenstruationLength.
                userUnitDS.averageMenstruationLength = cursor.getFloat(cursor.getColumnIndex("avgMensesLen"));
                userUnitDS.menstruationLengthError = cursor.getFloat(cursor.getColumnIndex("mensesLenError"));
                userUnitDS.averageCycleLength = cursor.getFloat(cursor.getColumnIndex("avgCycleLen"));
                userUnitDS.cycleLengthError = cursor.getFloat(cursor.getColumnIndex("cycleLenError"));
                userUnitDS.averageLuteumPhaseLength = cursor.getFloat(cursor.getColumnIndex("avgLuteumLen"));
                userUnitDS.averageOvulationDay = cursor.getFloat(cursor.getColumnIndex("avgOvulationDay"));
                userUnitDS.abnormalCaseAlert = cursor.getInt(cursor.getColumnIndex("abCaseAlert"));
            }
        } catch (Exception e) {
            Logger.e("出现异常:" + e.getMessage());
        }
        cursor.close();
        return userUnitDS;
    }

    /**
     * 获取所有周期开始时间
     *
     * @return 周期开始时间列表
     */
    public synchronized List<Long> getAllCycleStart() {
        // Uses the current user from UserInfoManager rather than a parameter, and excludes rows
        // whose ovulationDayUserRecordBasis is -99. The nested synchronized call is fine because
        // the instance lock is reentrant.
        CycleUnitDS[] cycles = getALCycleOutput2LHWithout99(UserInfoManager.getInstance().getUserName(), null);
        // 最后一格留给下一次月经的预测开始时间
        long cycleStarts[] = new long[cycles.length + 1];
        for (int i = 0; i < cycles.length; i++) {
            CycleUnitDS cycle = cycles[i];
            // A confirmed start wins over a forecast one, and a value must exceed 1262318400 to
            // count. If neither value exceeds it, the slot stays 0 and is dropped later.
            if (cycle.menstruationStartConfirm > 1262318400) {
                cycleStarts[i] = cycle.menstruationStartConfirm;
            } else if (cycle.menstruationStartForecast > 1262318400) {
                cycleStarts[i] = cycle.menstruationStartForecast;
            }

            // Only the last iteration writes the extra slot at i + 1, so the index never goes past
            // cycles.length.
            if (i == cycles.length - 1) {
                cycleStarts[i + 1] = cycle.nextMenstruationStartForecast;
            }

        }

        List<Long> cycleStartsList = new ArrayList<>();
        for (long cycleStart : cycleStarts) {
            // Drops unset slots and repeated values and keeps the first occurrence, so the order
            // follows cycleNumber rather than sorted time. For example, cycle A (confirm 0,
            // forecast 1500000000) and cycle B (confirm 1502419200, next forecast 1504838400) give
            // [1500000000, 1502419200, 1504838400].
            if (!cycleStartsList.contains(cycleStart) && cycleStart > 1262318400) {
                cycleStartsList.add(cycleStart);
            }
        }


        return cycleStartsList;

    }

    private String name;

    public synchronized List<UserTemperatureInfo> getBBTGroupByMonths(String userName) {
        List<UserTemperatureInfo> temperatureInfos = new ArrayList<UserTemperatureInfo>();

        // String.valueOf turns a null userName into the text "null", so the query then matches
        // only rows stored under that literal name.
        Cursor cursor = database.rawQuery("SELECT * FROM temperature_table WHERE userName = ?"
                        + " AND isBBT=1 AND isDelete = 0 ORDER BY measureTime DESC" , new String[]{String.valueOf(userName)});

        while (cursor.moveToNext()) {
            UserTemperatureInfo temperatureInfo = new UserTemperatureInfo();

            // getColumnIndex yields -1 for a column the table lacks, and reading index -1 throws.
            // Each column name here must therefore exist in temperature_table.
            temperatureInfo.setTemperatureId(cursor.getString(cursor.getColumnIndex("temperatureId")));
            // The bean's user name comes from the current user in UserInfoManager, not from the
            // userName argument used in the query.
            temperatureInfo.setUserName(UserInfoManager.getInstance().getUserName());
            temperatureInfo.setMeasureTime(cursor.getLong(cursor.getColumnIndex("measureTime")));
            temperatureInfo.setEditTime(cursor.getLong(cursor.getColumnIndex("editTime")));
            temperatureInfo.setTemperature(cursor.getDouble(cursor.getColumnIndex("temperature")));
            temperatureInfo.setIsBBT(cursor.getInt(cursor.getColumnIndex("isBBT")));
            temperatureInfo.setType(cursor.getInt(cursor.getColumnIndex("type")));
            temperatureInfo.setSyncType(cursor.getInt(cursor.getColumnIndex("isSynced")));
            temperatureInfo.setIsDelete(cursor.getInt(cursor.getColumnIndex("isDelete")));

            temperatureInfos.add(temperatureInfo);
        }
        cursor.close();
        // When the newest entry is not BBT, the first BBT entry found is swapped into index 0.
        // This is a single swap: the old head takes that entry's slot, and the rest keep their
        // descending order.
        if (temperatureInfos.size() > 1) {
            if (temperatureInfos.get(0).getIsBBT() != 1) {
                for (int i = 1;i < temperatureInfos.size();i ++) {
                    if (temperatureInfos.get(i).getIsBBT() == 1) {
                        //把该元素换到开头
                        UserTemperatureInfo exchangeInfo = temperatureInfos.get(0);
                        temperatureInfos.set(0, temperatureInfos.get(i));
                        temperatureInfos.set(i, exchangeInfo);
                        break;
                    }
                }
            }
        }

        return temperatureInfos;
    }

    /**
     * Returns one entry per day from startTime to endTime; days without a BBT
     * record get an empty entry.
     */
    public List<UserTemperatureInfo> getBBTDataList(String userName, long startTime, long endTime) {
        Logger.i("查询体温数据开始"+ " startTime:" + startTime + "----endTime:" + endTime);
        // Both ends are anchored to noon of their calendar day, so the day count ignores the hour
        // of the inputs. Example: a start on the 1st at 08:00 and an end on the 3rd at 20:00 give
        // noon times 172800 seconds apart, so daysApart is 2 and size is 3.
        long start = DateUtils.getStringToDate(DateUtils.getDateStr2bit(startTime) + " 12:00:00");
        long end = DateUtils.getStringToDate(DateUtils.getDateStr2bit(endTime) + " 12:00:00");
        // Times here are in seconds, hence the 86400 divisor. The same day for both ends gives one
        // entry. An endTime on an earlier day than startTime makes size zero or less, and the
        // result is empty.
        int daysApart = (int) ((end - start) / (86400L));
        int size = daysApart + 1;
        List<UserTemperatureInfo> bbtDatas = new ArrayList<UserTemperatureInfo>();
        List<UserTemperatureInfo> infoList = new ArrayList<UserTemperatureInfo>();
        // The query window widens to whole calendar days, from midnight of the start day to
        // 23:59:59 of the end day, so readings at any hour of the boundary days are included.
        long mStartTime = DateUtils.getStringToDate(DateUtils.getDateStr2bit(startTime) + " 00:00:00");
        long mEndTime = DateUtils.getStringToDate(DateUtils.getDateStr2bit(endTime) + " 23:59:59");
        Map<Long,UserTemperatureInfo> infoMap = new HashMap<Long,UserTemperatureInfo>();
        Cursor cursor = database.rawQuery("SELECT * FROM temperature_table WHERE userName = ?"
                + " AND measureTime >= " + mStartTime + " AND measureTime <= " + mEndTime + " AND isDelete = 0  AND isBBT = 1 ORDER BY measureTime ASC" , new String[]{String.valueOf(userName)});
        while (cursor.moveToNext()) {
            UserTemperatureInfo temperatureInfo = new UserTemperatureInfo();

            temperatureInfo.setTemperatureId(cursor.getString(cursor.getColumnIndex("temperatureId")));
            temperatureInfo.setUserName(UserInfoManager.getInstance().getUserName());
            temperatureInfo.setMeasureTime(cursor.getLong(cursor.getColumnIndex("measureTime")));
            temperatureInfo.setEditTime(cursor.getLong(cursor.getColumnIndex("editTime")));
            temperatureInfo.setTemperature(cursor.getDouble(cursor.getColumnIndex("temperature")));
            temperatureInfo.setIsBBT(cursor.getInt(cursor.getColumnIndex("isBBT")));
            temperatureInfo.setType(cursor.getInt(cursor.getColumnIndex("type")));
            temperatureInfo.setSyncType(cursor.getInt(cursor.getColumnIndex("isSynced")));
            temperatureInfo.setIsDelete(cursor.getInt(cursor.getColumnIndex("isDelete")));

            // Readings arrive in ascending time, so the map keeps only the earliest BBT reading of
            // each day. Later readings of the same day do not reach the returned list.
            long key = DateUtils.getDateZeroTime2bit(temperatureInfo.getMeasureTime());
            temperatureInfo.setMeasureTime12(key);
            if (!infoMap.containsKey(key)) {
                infoMap.put(key,temperatureInfo);
            }
            infoList.add(temperatureInfo);
        }
        cursor.close();
        boolean isChinese = DateUtils.isChinaTimeZone();
        // Builds one entry per day, oldest first, size entries in all. A day is filled only when
        // its key equals a key that getDateZeroTime2bit produced for a stored row.
        for (int i = 0; i < size; i++) {
            UserTemperatureInfo temperatureInfo = new UserTemperatureInfo();
            // Day i is start plus i whole days, still at noon. In the China time zone this noon
            // value is the key as it stands. Elsewhere it first goes through getDateZeroTime2bit,
            // the same function that built the map keys.
            long key = start + 86400 * i;
            if (!isChinese) {
                key = DateUtils.getDateZeroTime2bit(key);
            }
            temperatureInfo.setMeasureTime(key);
            // On a hit the stored bean replaces the blank one, so its measureTime is the real
            // reading time, not the day key. On a miss the entry holds the day key in both
            // measureTime and measureTime12, and no reading.
            if (infoMap.containsKey(key)) {
                temperatureInfo = infoMap.get(key);
            } else {
                temperatureInfo.setMeasureTime12(key);
            }
            bbtDatas.add(temperatureInfo);
        }
        infoMap.clear();
        Logger.i("查询体温数据结束");
        return bbtDatas;
    }

    public List<UserTemperatureInfo> getAllDayTemperature(String userName) {
        List<UserTemperatureInfo> temperatureInfos = new ArrayList<UserTemperatureInfo>();

        // Returns BBT and non-BBT readings alike, oldest first.
        Cursor cursor = database.rawQuery("SELECT * FROM temperature_table WHERE userName = ?"
                        + "   AND isDelete = 0 ORDER BY measureTime ASC" , new String[]{String.valueOf(userName)});
        while (cursor.moveToNext()) {
            UserTemperatureInfo temperatureInfo = new UserTemperatureInfo();

            temperatureInfo.setTemperatureId(cursor.getString(cursor.getColumnIndex("temperatureId")));
            temperatureInfo.setUserName(UserInfoManager.getInstance().getUserName());
            temperatureInfo.setMeasureTime(cursor.getLong(cursor.getColumnIndex("measureTime")));
            temperatureInfo.setEditTime(cursor.getLong(cursor.getColumnIndex("editTime")));
            temperatureInfo.setTemperature(cursor.getDouble(cursor.getColumnIndex("temperature")));
            temperatureInfo.setIsBBT(cursor.getInt(cursor.getColumnIndex("isBBT")));
            temperatureInfo.setType(cursor.getInt(cursor.getColumnIndex("type")));
            temperatureInfo.setSyncType(cursor.getInt(cursor.getColumnIndex("isSynced")));
            temperatureInfo.setIsDelete(cursor.getInt(cursor.getColumnIndex("isDelete")));

            temperatureInfos.add(temperatureInfo);
        }
        cursor.close();
        return temperatureInfos;
    }

    public List<HardwareInfo> getAllHardwareList(String userName) {
        List<HardwareInfo> hardwareInfoList = new ArrayList<HardwareInfo>();

        // Deleted devices are not filtered out; each bean carries the is_delete value instead.
        // Rows come newest first.
        Cursor cursor = database.rawQuery("SELECT * FROM hardware_table WHERE user_name = ?  ORDER BY create_time DESC" , new String[]{String.valueOf(userName)});
        while (cursor.moveToNext()) {
            HardwareInfo hardwareInfo = new HardwareInfo();

            hardwareInfo.setIsSynced(cursor.getInt(cursor.getColumnIndex("is_synced")));
            hardwareInfo.setDeleted(cursor.getInt(cursor.getColumnIndex("is_delete")));
            hardwareInfo.setGmtCreateTime(cursor.getLong(cursor.getColumnIndex("create_time")));
            hardwareInfo.setGmtUpdateTime(cursor.getLong(cursor.getColumnIndex("update_time")));
            hardwareInfo.setHardMacId(cursor.getString(cursor.getColumnIndex("hard_mac_id")));
            hardwareInfo.setHardBindingLocation(cursor.getString(cursor.getColumnIndex("hard_binding_location")));
            hardwareInfo.setHardBindingPlatftom(cursor.getString(cursor.getColumnIndex("hard_binding_platftom")));
            hardwareInfo.setHardBindingDate(cursor.getLong(cursor.getColumnIndex("hard_binding_date")));
            hardwareInfo.setHardHardwareType(cursor.getInt(cursor.getColumnIndex("hard_hardware_type")));
            hardwareInfo.setHardHardwareVersion(cursor.getString(cursor.getColumnIndex("hard_hardware_version")));
            hardwareInfo.setHardHardwareUuid(cursor.getString(cursor.getColumnIndex("hard_hardware_uuid")));
            hardwareInfo.setHardType(cursor.getInt(cursor.getColumnIndex("hard_type")));

            hardwareInfoList.add(hardwareInfo);
        }
        cursor.close();
        return hardwareInfoList;
    }

    public List<AmhDataInfo> getAmhDataList(String userName) {
        List<AmhDataInfo> amhDataList = new ArrayList<AmhDataInfo>();

        Cursor cursor = database.rawQuery("SELECT * FROM amh_table WHERE user_name = ?  AND is_delete = 0 ORDER BY record_date ASC" , new String[]{String.valueOf(userName)});
        while (cursor.moveToNext()) {
            AmhDataInfo amhDataInfo = new AmhDataInfo();

            amhDataInfo.setIsSynced(cursor.getInt(cursor.getColumnIndex("is_synced")));
            amhDataInfo.setDeleted(cursor.getInt(cursor.getColumnIndex("is_delete")));
            amhDataInfo.setAmhId(cursor.getString(cursor.getColumnIndex("amh_id")));
            amhDataInfo.setRecordDate(cursor.getString(cursor.getColumnIndex("record_date")));
            amhDataInfo.setPicUrl(cursor.getString(cursor.getColumnIndex("pic_url")));
            amhDataInfo.setValue(cursor.getDouble(cursor.getColumnIndex("value")));
            amhDataInfo.setAmhUnit(cursor.getString(cursor.getColumnIndex("amh_unit")));
            amhDataInfo.setMemo(cursor.getString(cursor.getColumnIndex("memo")));

            amhDataList.add(amhDataInfo);
        }
        cursor.close();
        return amhDataList;
    }

    public List<RecordInfo> getAllRecordLHCycle(){
        String sql = "SELECT * FROM record_lh_table WHERE userName = ? and isDelete = 0  ORDER BY date ASC";
        // The user comes from the current user in UserInfoManager; this method takes no user
        // parameter.
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(UserInfoManager.getInstance().getUserName())});
        List<RecordInfo> allInfo = new ArrayList<RecordInfo>();
        // A null cursor yields an empty list rather than an error.
        if (cursor!=null){
            while (cursor.moveToNext()){
                RecordInfo info = new RecordInfo();
                info.setLHPaperID(cursor.getString(cursor.getColumnIndex("LHPaperID")));
                // The image name is filled from the LHPaperID column, so it always equals the
                // paper ID.
                info.setLHImgName(cursor.getString(cursor.getColumnIndex("LHPaperID")));
                info.setLHDate(cursor.getString(cursor.getColumnIndex("date")));
                info.setLHResult(cursor.getInt(cursor.getColumnIndex("result")));

                info.setLHIsDelete(cursor.getInt(cursor.getColumnIndex("isDelete")));
                info.setLHIsSynced(cursor.getInt(cursor.getColumnIndex("isSynced")));

                info.setLHImgOriginalPath(cursor.getString(cursor.getColumnIndex("LHImgOriginalPath")));
                info.setLHBrand(cursor.getInt(cursor.getColumnIndex("brand")));
                info.setAiAnalysisType(cursor.getInt(cursor.getColumnIndex("AiAnalysisType")));
                info.setFlipped(cursor.getInt(cursor.getColumnIndex("flipped")));
                info.setTcLocationChanged(cursor.getInt(cursor.getColumnIndex("TcLocationChanged")));
                info.setOriImgPoints(cursor.getString(cursor.getColumnIndex("OriImgPoints")));

                info.setSource(cursor.getInt(cursor.getColumnIndex("source")));
                info.setOperation(cursor.getInt(cursor.getColumnIndex("operation")));
                info.setAmbiguity(cursor.getDouble(cursor.getColumnIndex("ambiguity")));
                info.setAutoScanTime(cursor.getInt(cursor.getColumnIndex("autoScanTime")));
                info.setLocationT(cursor.getDouble(cursor.getColumnIndex("locationT")));
                info.setLocationC(cursor.getDouble(cursor.getColumnIndex("locationC")));
                info.setPage(cursor.getInt(cursor.getColumnIndex("page")));

                info.setCreateTime(cursor.getLong(cursor.getColumnIndex("createTime")));
                info.setPaperShape(cursor.getInt(cursor.getColumnIndex("paperShape")));
                info.setPeak(cursor.getInt(cursor.getColumnIndex("peak")));
                info.setManualPeak(cursor.getInt(cursor.getColumnIndex("manualPeak")));
                info.setRatio(cursor.getDouble(cursor.getColumnIndex("ratio")));
                info.setManualRatio(cursor.getDouble(cursor.getColumnIndex("manualRatio")));
                info.setFirstPos(cursor.getInt(cursor.getColumnIndex("firstPos")));
                allInfo.add(info);
            }
            cursor.close();
        }
        return allInfo;
    }

    public List<RecordInfo> getAllRecordHCGCycle(int type){
        String sql = "SELECT * FROM record_hcg_table WHERE userName = ?" +
                " and isDelete = 0 " + getRecordHcgFilterSql(type);
        sql +=  " order by date ASC";
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(UserInfoManager.getInstance().getUserName())});
        List<RecordInfo> allInfo = new ArrayList<RecordInfo>();
        if (cursor!=null){
            while (cursor.moveToNext()){
                RecordInfo info = new RecordInfo();
                int aiAnalysisType = cursor.getInt(cursor.getColumnIndex("AiAnalysisType"));
                int page = cursor.getInt(cursor.getColumnIndex("page"));

                info.setHCGPaperID(cursor.getString(cursor.getColumnIndex("HCGPaperID")));
                info.setHCGImgName(cursor.getString(cursor.getColumnIndex("HCGPaperID")));
                info.setHCGDate(cursor.getString(cursor.getColumnIndex("date")));
                info.setHCGResult(cursor.getInt(cursor.getColumnIndex("result")));

                info.setHCGIsDelete(cursor.getInt(cursor.getColumnIndex("isDelete")));
                info.setHCGIsSynced(cursor.getInt(cursor.getColumnIndex("isSynced")));

                info.setHCGBrand(cursor.getInt(cursor.getColumnIndex("brand")));
                info.setHCGImgOriginalPath(cursor.getString(cursor.getColumnIndex("HCGImgOriginalPath")));
                info.setAiAnalysisType(aiAnalysisType);

                info.setFlipped(cursor.getInt(cursor.getColumnIndex("flipped")));
                info.setTcLocationChanged(cursor.getInt(cursor.getColumnIndex("TcLocationChanged")));
                info.setOriImgPoints(cursor.getString(cursor.getColumnIndex("OriImgPoints")));

                info.setSource(cursor.getInt(cursor.getColumnIndex("source")));
                info.setOperation(cursor.getInt(cursor.getColumnIndex("operation")));
                info.setAmbiguity(cursor.getDouble(cursor.getColumnIndex("ambiguity")));
                info.setAutoScanTime(cursor.getInt(cursor.getColumnIndex("autoScanTime")));
                info.setLocationT(cursor.getDouble(cursor.getColumnIndex("locationT")));
                info.setLocationC(cursor.getDouble(cursor.getColumnIndex("locationC")));

                info.setCreateTime(cursor.getLong(cursor.getColumnIndex("createTime")));
                info.setRatio(cursor.getDouble(cursor.getColumnIndex("ratio")));
                info.setManualRatio(cursor.getDouble(cursor.getColumnIndex("manualRatio")));
                info.setPage(page);
                allInfo.add(info);
            }
            cursor.close();
        }
        return allInfo;
    }

    public synchronized List<UserRecordData> getAllRecordDataList(String userName) {
        List<UserRecordData> userRecordDatas = new ArrayList<UserRecordData>();

        // Only records with recordDate above 1420070400 are returned; zero and earlier dates are
        // left out.
        Cursor cursor = database.rawQuery("SELECT * FROM record_info_table WHERE userName = ?" +
                "  AND recordDate >1420070400 ORDER BY recordDate ASC" , new String[]{String.valueOf(userName)});
        while (cursor.moveToNext()) {
            UserRecordData recordData = new UserRecordData();

            recordData.setId(cursor.getString(cursor.getColumnIndex("id")));
            recordData.setUserName(UserInfoManager.getInstance().getUserName());
            recordData.setRecordDate(cursor.getLong(cursor.getColumnIndex("recordDate")));
            recordData.setRecordEditDate(cursor.getLong(cursor.getColumnIndex("recordEditDate")));
            recordData.setSymptomInfo(cursor.getInt(cursor.getColumnIndex("symptomInfo")));
            recordData.setMucusInfo(cursor.getInt(cursor.getColumnIndex("mucusInfo")));
            recordData.setMensesInfo(cursor.getInt(cursor.getColumnIndex("mensesInfo")));
            recordData.setCopulationInfo(cursor.getInt(cursor.getColumnIndex("copulationInfo")));
            recordData.setOvulationInfo(cursor.getInt(cursor.getColumnIndex("ovulationInfo")));
            recordData.setSexTime(cursor.getLong(cursor.getColumnIndex("sexTime")));
            // The column is named memeoInfo in record_info_table and must be read under that exact
            // name.
            recordData.setMemoInfo(cursor.getString(cursor.getColumnIndex("memeoInfo")));
            recordData.setWeightsInfo(cursor.getString(cursor.getColumnIndex("weightsInfo")));
            recordData.setFolic(cursor.getInt(cursor.getColumnIndex("folic")));
            recordData.setBodySymptom(cursor.getLong(cursor.getColumnIndex("bodySymptom")));

            userRecordDatas.add(recordData);
        }
        cursor.close();

        // Each record triggers one more query for its day's temperatures, so cost grows with the
        // number of records. The lookup uses the current user from UserInfoManager, not userName.
        // A day with no readings leaves the record's temperature array unset.
        for (int i = 0; i < userRecordDatas.size(); i++) {
            long recordDate = userRecordDatas.get(i).getRecordDate();
            String measureDate = DateUtils.getDateStr2bit(recordDate);
            List<UserTemperatureInfo> userTemperatureInfoList = getSelectedDayTemperature(UserInfoManager.getInstance().getUserName(), measureDate);
            //获取当天的体温记录
            if (userTemperatureInfoList.size() > 0) {
                UserTemperatureInfo[] userTemperatureInfos = new UserTemperatureInfo[userTemperatureInfoList.size()];
                for (int j = 0; j < userTemperatureInfoList.size(); j ++) {
                    userTemperatureInfos[j] = userTemperatureInfoList.get(j);
                }
                userRecordDatas.get(i).setUserTemperatureInfos(userTemperatureInfos);
            }

        }
        return userRecordDatas;
    }

    public synchronized List<UserRecordData> getAllRecordDataListDESC(String userName) {
        List<UserRecordData> userRecordDatas = new ArrayList<UserRecordData>();

        // Same mapping and per-day temperature lookup as getAllRecordDataList, newest record
        // first.
        Cursor cursor = database.rawQuery("SELECT * FROM record_info_table WHERE userName = ?" +
                "  AND recordDate > 1420070400 ORDER BY recordDate DESC" , new String[]{String.valueOf(userName)});
        while (cursor.moveToNext()) {
            UserRecordData recordData = new UserRecordData();

            recordData.setId(cursor.getString(cursor.getColumnIndex("id")));
            recordData.setUserName(UserInfoManager.getInstance().getUserName());
            recordData.setRecordDate(cursor.getLong(cursor.getColumnIndex("recordDate")));
            recordData.setRecordEditDate(cursor.getLong(cursor.getColumnIndex("recordEditDate")));

            recordData.setSymptomInfo(cursor.getInt(cursor.getColumnIndex("symptomInfo")));
            recordData.setMucusInfo(cursor.getInt(cursor.getColumnIndex("mucusInfo")));
            recordData.setMensesInfo(cursor.getInt(cursor.getColumnIndex("mensesInfo")));
            recordData.setCopulationInfo(cursor.getInt(cursor.getColumnIndex("copulationInfo")));
            recordData.setOvulationInfo(cursor.getInt(cursor.getColumnIndex("ovulationInfo")));
            recordData.setSexTime(cursor.getLong(cursor.getColumnIndex("sexTime")));
            recordData.setMemoInfo(cursor.getString(cursor.getColumnIndex("memeoInfo")));
            recordData.setWeightsInfo(cursor.getString(cursor.getColumnIndex("weightsInfo")));
            recordData.setFolic(cursor.getInt(cursor.getColumnIndex("folic")));
            recordData.setBodySymptom(cursor.getLong(cursor.getColumnIndex("bodySymptom")));

            userRecordDatas.add(recordData);
        }
        cursor.close();

        for (int i = 0; i < userRecordDatas.size(); i++) {
            long recordDate = userRecordDatas.get(i).getRecordDate();
            String measureDate = DateUtils.getDateStr2bit(recordDate);
            List<UserTemperatureInfo> userTemperatureInfoList = getSelectedDayTemperature(UserInfoManager.getInstance().getUserName(), measureDate);
            //获取当天的体温记录
            if (userTemperatureInfoList.size() > 0) {
                UserTemperatureInfo[] userTemperatureInfos = new UserTemperatureInfo[userTemperatureInfoList.size()];
                for (int j = 0; j < userTemperatureInfoList.size(); j ++) {
                    userTemperatureInfos[j] = userTemperatureInfoList.get(j);
                }
                userRecordDatas.get(i).setUserTemperatureInfos(userTemperatureInfos);
            }

        }
        return userRecordDatas;
    }

    //所有已确认的经期开始日期
    public synchronized List<DailyRecord> getAllCycleUnitDSMensesStartConfirm(String userName) {
        List<DailyRecord> dailyRecordList = new ArrayList<DailyRecord>();
        // The userName argument is not used. Cycles are read for the current user in
        // UserInfoManager, with null as the second argument.
        CycleUnitDS[] cycleUnitDSArr = getALCycleOutput(UserInfoManager.getInstance().getUserName(), null);
        long[] mensesStart = new long[cycleUnitDSArr.length];
        int count = 0;
        for (int i = 0; i < cycleUnitDSArr.length; i ++) {
            DailyRecord dailyRecord = new DailyRecord();
            // Only cycles with a positive confirmed start produce an entry, in array order.
            if (cycleUnitDSArr[i].menstruationStartConfirm > 0) {
                dailyRecord.setDate(DateUtils.getSimpleCircleCalendarTopDate(cycleUnitDSArr[i].menstruationStartConfirm));
                dailyRecordList.add(dailyRecord);
                mensesStart[count] = cycleUnitDSArr[i].menstruationStartConfirm;
                count++;
            }
        }
        return dailyRecordList;
    }

    public synchronized List<Long> getAllCycleStartConfirm() {
        CycleUnitDS[] cycleUnitDSArr = getALCycleOutput2LHWithout99(UserInfoManager.getInstance().getUserName(), null);
        long[] mensesStart = new long[cycleUnitDSArr.length];
        for (int i = 0; i < cycleUnitDSArr.length; i ++) {
            // The confirmed start wins. The forecast is used only when the confirmed value is not
            // above 1262318400. When neither value is above it, the slot stays 0 and is dropped
            // below. Example: a confirmed value of 0 and a forecast above the threshold put the
            // forecast in the list.
            long confirmTime = cycleUnitDSArr[i].menstruationStartConfirm;
            if (confirmTime > 1262318400L) {
                mensesStart[i] = confirmTime;
            } else {
                confirmTime = cycleUnitDSArr[i].menstruationStartForecast;
                if (confirmTime > 1262318400L) {
                    mensesStart[i] = confirmTime;
                }
            }

        }
        List<Long> mStartTimeList = new ArrayList<Long>();
        // Duplicates are dropped while first-seen order is kept, so two cycles with the same start
        // give one entry.
        for (int i = 0;i < mensesStart.length;i ++) {
            long sTime = mensesStart[i];
            boolean existTime = false;
            for (Long time : mStartTimeList) {
                // time is unboxed here, so this compares values, not Long references.
                if (sTime == time) {
                    existTime = true;
                    break;
                }
            }
            if (!existTime) {
                if (sTime > 1262318400L) {
                    mStartTimeList.add(sTime);
                }
            }
        }
        return mStartTimeList;
    }


    public List<BUltraDataInfo> getBUltraDataList(String userName) {
        List<BUltraDataInfo> bUltraDataInfo = new ArrayList<BUltraDataInfo>();
        SQLiteDatabase db = this.database;
        // Soft-deleted rows are excluded, so is_delete is always 0 in the result. date_time is
        // sorted by its stored type, so text dates sort only as well as their format allows.
        Cursor cursor = db.rawQuery("SELECT * FROM b_ultra_table WHERE user_name = ?"
                + "  AND is_delete = 0 ORDER BY date_time ASC", new String[]{String.valueOf(userName)});

        while (cursor.moveToNext()) {
            BUltraDataInfo bUltraData = new BUltraDataInfo();
            bUltraData.setIsSynced(cursor.getInt(cursor.getColumnIndex("is_synced")));
            bUltraData.setDeleted(cursor.getInt(cursor.getColumnIndex("is_delete")));

            bUltraData.setBultraId(cursor.getString(cursor.getColumnIndex("b_ultra_id")));
            bUltraData.setDateTime(cursor.getString(cursor.getColumnIndex("date_time")));
            bUltraData.setImgPath(cursor.getString(cursor.getColumnIndex("img_path")));
            bUltraData.setLeftOvarianFollicle(cursor.getString(cursor.getColumnIndex("left_ova_size")));
            bUltraData.setRightOvarianFollicle(cursor.getString(cursor.getColumnIndex("right_ova_size")));
            bUltraData.setThickness(cursor.getString(cursor.getColumnIndex("thickness")));
            bUltraData.setOvFlag(cursor.getInt(cursor.getColumnIndex("ov_flag")));
            bUltraData.setMemo(cursor.getString(cursor.getColumnIndex("memo")));

            bUltraDataInfo.add(bUltraData);
        }
        cursor.close();
        return bUltraDataInfo;
    }


    public List<BUltraUterusDataInfo> getBUltraUterusDataList(String userName) {
        List<BUltraUterusDataInfo> bUltraUterusDataInfo = new ArrayList<BUltraUterusDataInfo>();
        SQLiteDatabase db = this.database;
        // No ORDER BY is given, so the rows come back in whatever order SQLite returns them.
        Cursor cursor = db.rawQuery("SELECT * FROM b_ultra_uterus_table WHERE user_name = ?"
                + "  AND is_delete = 0", new String[]{String.valueOf(userName)});

        while (cursor.moveToNext()) {
            BUltraUterusDataInfo bUltraData = new BUltraUterusDataInfo();
            bUltraData.setIsSynced(cursor.getInt(cursor.getColumnIndex("is_synced")));
            bUltraData.setDeleted(cursor.getInt(cursor.getColumnIndex("is_delete")));

            bUltraData.setUterusPosition(cursor.getInt(cursor.getColumnIndex("uterus_Position")));
            bUltraData.setUterusLong(cursor.getString(cursor.getColumnIndex("uterus_long")));
            bUltraData.setUterusWidth(cursor.getString(cursor.getColumnIndex("uterus_width")));
            bUltraData.setUterusThickness(cursor.getString(cursor.getColumnIndex("uterus_thickness")));

            bUltraData.setLeftOvarianLong(cursor.getString(cursor.getColumnIndex("leftOvarianLong")));
            bUltraData.setLeftOvarianWidth(cursor.getString(cursor.getColumnIndex("leftOvarianWidth")));
            bUltraData.setLeftOvarianThickness(cursor.getString(cursor.getColumnIndex("leftOvarianThickness")));
            bUltraData.setRightOvarianLong(cursor.getString(cursor.getColumnIndex("rightOvarianLong")));
            bUltraData.setRightOvarianWidth(cursor.getString(cursor.getColumnIndex("rightOvarianWidth")));
            bUltraData.setRightOvarianThickness(cursor.getString(cursor.getColumnIndex("rightOvarianThickness")));

            bUltraUterusDataInfo.add(bUltraData);
        }
        cursor.close();
        return bUltraUterusDataInfo;
    }


    public String getBabyId() {
        String babyId = null;
        SQLiteDatabase db = this.database;
        // If several babies are marked selected, the last row read wins. Returns null when none is
        // selected.
        Cursor cursor = db.rawQuery("SELECT babyId FROM baby_info WHERE babySelected = 1 AND userName = ?",
                new String[]{String.valueOf(UserInfoManager.getInstance().getUserName())});

        while (cursor.moveToNext()) {
            babyId = cursor.getString(cursor.getColumnIndex("babyId"));
        }
        cursor.close();
        return babyId;
    }


    public List<BabyMsgUpdateReq.BabyInfoBean> getBabyInfoList2() {
        SQLiteDatabase db = this.database;
        // Returns every baby of the current user, selected or not.
        Cursor cursor = db.rawQuery("SELECT * FROM baby_info WHERE userName = ?",
                new String[]{String.valueOf(UserInfoManager.getInstance().getUserName())});
        List<BabyMsgUpdateReq.BabyInfoBean> babyInfoBeanList = new ArrayList<>();
        while (cursor.moveToNext()) {
            BabyMsgUpdateReq.BabyInfoBean babyInfoBeanReq = new BabyMsgUpdateReq.BabyInfoBean();
            babyInfoBeanReq.setBabyId(cursor.getString(cursor.getColumnIndex("babyId")));
            babyInfoBeanReq.setBabyGender(cursor.getInt(cursor.getColumnIndex("babyGender")));
            babyInfoBeanReq.setBabyNickname(cursor.getString(cursor.getColumnIndex("babyNickName")));
            babyInfoBeanReq.setBabyBirthday(cursor.getString(cursor.getColumnIndex("babyBirthday")));
            babyInfoBeanReq.setAlarm(cursor.getInt(cursor.getColumnIndex("alarm")));
            babyInfoBeanReq.sethAlarmThreshold(cursor.getString(cursor.getColumnIndex("hAlarmThreshold")));
            babyInfoBeanReq.setlAlarmThreshold(cursor.getString(cursor.getColumnIndex("lAlarmThreshold")));
            babyInfoBeanReq.setIsSelected(cursor.getInt(cursor.getColumnIndex("babySelected")));
            babyInfoBeanList.add(babyInfoBeanReq);
        }
        cursor.close();
        return babyInfoBeanList;
    }


    public List<CmDataInfo> getCmImgList(String userName, String recordId) {
        List<CmDataInfo> cmDataInfo = new ArrayList<CmDataInfo>();
        SQLiteDatabase db = this.database;
        // Only images of one record are returned, and soft-deleted ones are skipped.
        Cursor cursor = db.rawQuery("SELECT * FROM cm_img_table WHERE user_name = ?"
                + "  and record_id = ?  AND is_delete = 0",
                new String[]{String.valueOf(userName), String.valueOf(recordId)});

        while (cursor.moveToNext()) {
            CmDataInfo cmData = new CmDataInfo();
            cmData.setIsSynced(cursor.getInt(cursor.getColumnIndex("is_synced")));
            cmData.setImgDeleted(cursor.getInt(cursor.getColumnIndex("is_delete")));

            cmData.setRecordId(cursor.getString(cursor.getColumnIndex("record_id")));
            cmData.setPicId(cursor.getString(cursor.getColumnIndex("pic_id")));
            cmData.setPicUrl(cursor.getString(cursor.getColumnIndex("pic_path")));

            cmDataInfo.add(cmData);
        }
        cursor.close();
        return cmDataInfo;
    }


    /**
     * 获取本地收藏数据
     */
    public synchronized List<CollectionArticleBean> getCollectionArticles(String userName) {
        List<CollectionArticleBean> collectionArticles = new ArrayList<CollectionArticleBean>();

        SQLiteDatabase db = this.database;
        // Rows with collectionDelete = 0 only. The articleTitle column feeds collectionTitle.
        Cursor cursor = db.rawQuery("SELECT * FROM collected_article WHERE userName = ? and collectionDelete = 0",
                new String[]{String.valueOf(userName)});
        while (cursor.moveToNext()) {
            CollectionArticleBean collectionArticleBean = new CollectionArticleBean();
            String collectionID=cursor.getString(cursor.getColumnIndex("collectionID"));
            String collectionTitle=cursor.getString(cursor.getColumnIndex("articleTitle"));
            int articleId=cursor.getInt(cursor.getColumnIndex("articleId"));
            String collectionDate=cursor.getString(cursor.getColumnIndex("collectionDate"));
            collectionArticleBean.setCollectionID(collectionID);
            collectionArticleBean.setCollectionTitle(collectionTitle);
            collectionArticleBean.setArticleId(articleId);
            collectionArticleBean.setCollectionDate(collectionDate);
            collectionArticles.add(collectionArticleBean);
        }
        cursor.close();
        return collectionArticles;
    }


    /**
     * Picks the cycle containing the present moment: cycle i matches when its start <= now < start
     * of cycle i+1. For example, with starts 1000, 2000 and 3000 and now = 2500, index 1 is
     * returned. The last cycle is never matched because it has no following start, so a moment
     * after the last start, or before the first, gives null. An empty cycle array also gives null.
     */
    public synchronized CycleUnitDS[] getCurrentDayCycle(String userName) {
        // Seconds, not milliseconds, so this compares directly with the cycle start fields.
        long currentDayTs = System.currentTimeMillis() / 1000;
        // Cycles are loaded for the user in UserInfoManager; the userName argument is not read.
        CycleUnitDS[] CycleUnitDS = getALCycleOutput(UserInfoManager.getInstance().getUserName(), null);

        int i = 0;
        index_found:
        {
            long CycleUnitDS_start_ts[] = new long[CycleUnitDS.length];
            for (i = 0; i < CycleUnitDS.length; i++) {
                CycleUnitDS cu = CycleUnitDS[i];

                // A confirmed start wins over the forecast whenever it is positive, so one cycle
                // may use a confirmed start while its neighbour uses a forecast one.
                if (cu.menstruationStartConfirm > 0) {
                    CycleUnitDS_start_ts[i] = cu.menstruationStartConfirm;
                } else {
                    CycleUnitDS_start_ts[i] = cu.menstruationStartForecast;
                }
            }

            for (i = 0; i < CycleUnitDS.length - 1; i++) {
                if (currentDayTs >= CycleUnitDS_start_ts[i] && currentDayTs < CycleUnitDS_start_ts[i + 1]) {
                    Logger.e("出现异常:" + CycleUnitDS[i].cycleNumber);
                    // Leaving the labelled block skips the i = -1 below, so i keeps the matching
                    // index.
                    break index_found;
                }
            }
            i = -1;
        }
        if (i < 0) {
            return null;
        } else {
            CycleUnitDS[] resultCu = new CycleUnitDS[1];
            resultCu[0] = CycleUnitDS[i];
            return resultCu;
        }
    }


    /**
     * Finds the cycle whose confirmed start equals the given value exactly. The result is a
     * one-element array, or null when no cycle before the last one matches.
     */
    public synchronized CycleUnitDS[] getCurrentDayNowCycle(String userName, long menstruationStartConfirm) {
        CycleUnitDS[] CycleUnitDS = getALCycleOutput(UserInfoManager.getInstance().getUserName(), null);

        int i = 0;
        index_found:
        {
            long CycleUnitDS_start_ts[] = new long[CycleUnitDS.length];
            for (i = 0; i < CycleUnitDS.length; i++) {
                CycleUnitDS cu = CycleUnitDS[i];

                // Confirmed starts of 100 or less are left at 0 in the array. Passing 0 therefore
                // matches the first cycle whose confirmed start is not above 100.
                if (cu.menstruationStartConfirm > 100) {
                    CycleUnitDS_start_ts[i] = cu.menstruationStartConfirm;
                }
            }
            for (i = 0; i < CycleUnitDS.length - 1; i++) {
                if (menstruationStartConfirm == CycleUnitDS_start_ts[i]) {
                    Logger.e("currentCycle num:" + CycleUnitDS[i].cycleNumber);
                    break index_found;
                }
            }
            i = -1;
        }
        if (i < 0) {
            return null;
        } else {
            CycleUnitDS[] resultCu = new CycleUnitDS[1];
            resultCu[0] = CycleUnitDS[i];
            return resultCu;
        }
    }


    /**
     * Returns the first positive confirmed start in the order getALCycleOutput yields, or 0 when
     * no cycle has one.
     */
    public synchronized long getCycleUnitDSMensesFirstStartConfirm(String userName) {
        CycleUnitDS[] CycleUnitDS = getALCycleOutput(UserInfoManager.getInstance().getUserName(), null);
        for (int i = 0; i < CycleUnitDS.length; i++) {
            long menstruationStartConfirm = CycleUnitDS[i].menstruationStartConfirm;
            if (menstruationStartConfirm > 0) {
                return menstruationStartConfirm;
            }
        }
        return 0;

    }


    /**
     * Builds one algorithm input per daily record, in ascending recordDate order. Records are read
     * for the userName argument, but temperatures are read for the user in UserInfoManager. Two
     * records on the same day give two inputs.
     */
    public synchronized DayUnitDSInput[] getDayInputListFromG1Record(String userName) {
        List<DayUnitDSInput> dayUnitDSInputs = new ArrayList<DayUnitDSInput>();

        List<UserRecordData> userRecordDataArr = new ArrayList<>();
        SQLiteDatabase db = this.database;

        // Records dated before this fixed cutoff are skipped in the loop below, not in the SQL.
        long mEndQueryTime = DateUtils2.getStringToDate("2015-01-01 00:00:00");
        Cursor cursor = db.rawQuery("SELECT * FROM record_info_table WHERE userName = ?"
                + " ORDER BY recordDate ASC", new String[]{String.valueOf(userName)});

        while (cursor.moveToNext()) {
            long recordDate = cursor.getLong(cursor.getColumnIndex("recordDate"));
            if (recordDate >= mEndQueryTime) {
                UserRecordData userRecordData = new UserRecordData();
                userRecordData.setId(cursor.getString(cursor.getColumnIndex("id")));
                userRecordData.setUserName(UserInfoManager.getInstance().getUserName());
                userRecordData.setRecordDate(recordDate);

                userRecordData.setRecordEditDate(cursor.getLong(cursor.getColumnIndex("recordEditDate")));
                userRecordData.setSymptomInfo(cursor.getInt(cursor.getColumnIndex("symptomInfo")));
                userRecordData.setMucusInfo(cursor.getInt(cursor.getColumnIndex("mucusInfo")));
                userRecordData.setMensesInfo(cursor.getInt(cursor.getColumnIndex("mensesInfo")));
                userRecordData.setCopulationInfo(cursor.getInt(cursor.getColumnIndex("copulationInfo")));
                userRecordData.setOvulationInfo(cursor.getInt(cursor.getColumnIndex("ovulationInfo")));
                userRecordData.setSexTime(cursor.getLong(cursor.getColumnIndex("sexTime")));
                userRecordData.setMemoInfo(cursor.getString(cursor.getColumnIndex("memeoInfo")));
                userRecordData.setWeightsInfo(cursor.getString(cursor.getColumnIndex("weightsInfo")));
                userRecordData.setFolic(cursor.getInt(cursor.getColumnIndex("folic")));
                userRecordData.setBodySymptom(cursor.getLong(cursor.getColumnIndex("bodySymptom")));

                userRecordDataArr.add(userRecordData);
            }
        }
        cursor.close();

        List<UserTemperatureInfo> userTemperatureInfos = getTemperatureList(UserInfoManager.getInstance().getUserName(), 0);
        if (userRecordDataArr.size() > 0) {
            for (int i = 0; i < userRecordDataArr.size(); i++) {
                DayUnitDSInput dayUnitDSInput = new DayUnitDSInput();
                long recordDate = DateUtils2.getDateZeroTime2bit(userRecordDataArr.get(i).getRecordDate());

                for (int j = 0; j < userTemperatureInfos.size(); j++) {
                    // For example, with midnight at 86400, a reading at 10:00 (122400) gives a
                    // diff of 36000 and is used. A reading at 13:00 gives 46800 and is not. Only
                    // the first match in list order is taken; with none, BBT keeps its default.
                    long diffTime = userTemperatureInfos.get(j).getMeasureTime() - recordDate;
                    if (diffTime >= -3600 * 12 && diffTime < 3600 * 12) {   //与当天零点相差12小时以内的体温
                        dayUnitDSInput.BBT = (float) userTemperatureInfos.get(j).getTemperature();
                        break;
                    }
                }
                // Only the part of mensesInfo that divideBytes extracts with these arguments
                // reaches the algorithm.
                dayUnitDSInput.menstruationRecord = (int) UserRecordData.divideBytes(userRecordDataArr.get(i).getMensesInfo(), 2, 0);
                dayUnitDSInput.date = recordDate;
                dayUnitDSInput.tempFlag = userRecordDataArr.get(i).getSymptomInfo();
                dayUnitDSInputs.add(dayUnitDSInput);
            }
        }
        return dayUnitDSInputs.toArray(new DayUnitDSInput[dayUnitDSInputs.size()]);

    }


    /**
     * Returns 0 when the user has no preference row. If there are several rows, the last one read
     * wins.
     */
    public synchronized int getDeviceType(String userName) {
        SQLiteDatabase db = this.database;
        Cursor cursor = db.rawQuery("SELECT * FROM user_preference WHERE userName = ?",
                new String[]{String.valueOf(userName)});
        int deviceType = 0;
        while (cursor.moveToNext()) {
            deviceType = cursor.getInt(cursor.getColumnIndex("deviceType"));
        }
        cursor.close();
        return deviceType;
    }


    /**
     * Returns the userName field as is.
     */
    public String getDirectoryPath() {
        return userName;
    }


    public HardwareInfo getHardwareInfo(String userName, String hardMacId) {
        SQLiteDatabase db = this.database;
        // Newest binding first; only the first row is read, so older bindings of the same MAC are
        // ignored. Returns null when none is found.
        Cursor cursor = db.rawQuery("SELECT * FROM hardware_table WHERE user_name = ?"
                + "  AND hard_mac_id = ? AND is_delete = 0 ORDER BY create_time DESC",
                new String[]{String.valueOf(userName), String.valueOf(hardMacId)});
        HardwareInfo  hardwareInfo = null;
        if (cursor.moveToNext()) {
            hardwareInfo = new HardwareInfo();
            hardwareInfo.setIsSynced(cursor.getInt(cursor.getColumnIndex("is_synced")));
            hardwareInfo.setDeleted(cursor.getInt(cursor.getColumnIndex("is_delete")));

            hardwareInfo.setGmtCreateTime(cursor.getLong(cursor.getColumnIndex("create_time")));
            hardwareInfo.setGmtUpdateTime(cursor.getLong(cursor.getColumnIndex("update_time")));
            hardwareInfo.setHardMacId(cursor.getString(cursor.getColumnIndex("hard_mac_id")));
            hardwareInfo.setHardBindingLocation(cursor.getString(cursor.getColumnIndex("hard_binding_location")));
            hardwareInfo.setHardBindingPlatftom(cursor.getString(cursor.getColumnIndex("hard_binding_platftom")));
            hardwareInfo.setHardBindingDate(cursor.getLong(cursor.getColumnIndex("hard_binding_date")));
            hardwareInfo.setHardHardwareType(cursor.getInt(cursor.getColumnIndex("hard_hardware_type")));
            hardwareInfo.setHardHardwareVersion(cursor.getString(cursor.getColumnIndex("hard_hardware_version")));
            hardwareInfo.setHardHardwareUuid(cursor.getString(cursor.getColumnIndex("hard_hardware_uuid")));
            hardwareInfo.setHardType(cursor.getInt(cursor.getColumnIndex("hard_type")));
        }
        cursor.close();
        return hardwareInfo;
    }


    public List<HardwareInfo> getHardwareList(String userName) {
        List<HardwareInfo> hardwareInfos = new ArrayList<HardwareInfo>();
        SQLiteDatabase db = this.database;
        // Newest first by create_time; soft-deleted devices are left out.
        Cursor cursor = db.rawQuery("SELECT * FROM hardware_table WHERE user_name = ?"
                + "  AND is_delete = 0 ORDER BY create_time DESC", new String[]{String.valueOf(userName)});

        while (cursor.moveToNext()) {
            HardwareInfo hardwareInfo = new HardwareInfo();
            hardwareInfo.setIsSynced(cursor.getInt(cursor.getColumnIndex("is_synced")));
            hardwareInfo.setDeleted(cursor.getInt(cursor.getColumnIndex("is_delete")));

            hardwareInfo.setGmtCreateTime(cursor.getLong(cursor.getColumnIndex("create_time")));
            hardwareInfo.setGmtUpdateTime(cursor.getLong(cursor.getColumnIndex("update_time")));
            hardwareInfo.setHardMacId(cursor.getString(cursor.getColumnIndex("hard_mac_id")));
            hardwareInfo.setHardBindingLocation(cursor.getString(cursor.getColumnIndex("hard_binding_location")));
            hardwareInfo.setHardBindingPlatftom(cursor.getString(cursor.getColumnIndex("hard_binding_platftom")));
            hardwareInfo.setHardBindingDate(cursor.getLong(cursor.getColumnIndex("hard_binding_date")));
            hardwareInfo.setHardHardwareType(cursor.getInt(cursor.getColumnIndex("hard_hardware_type")));
            hardwareInfo.setHardHardwareVersion(cursor.getString(cursor.getColumnIndex("hard_hardware_version")));
            hardwareInfo.setHardHardwareUuid(cursor.getString(cursor.getColumnIndex("hard_hardware_uuid")));
            hardwareInfo.setHardType(cursor.getInt(cursor.getColumnIndex("hard_type")));
            hardwareInfos.add(hardwareInfo);
        }
        cursor.close();
        return hardwareInfos;
    }


    public List<HcgBloodTestListItemBean> getHcgBloodTestList(String userName) {
        // Same query with both extra arguments passed as null.
        return getHcgBloodTestList(userName, null, null);
    }


    public synchronized List<HomeSysTask> getHomeSysTask() {
        List<HomeSysTask> sysTaskList = new ArrayList<HomeSysTask>();
        SQLiteDatabase db = this.database;
        // Reads all tasks for every user, including rows whose isDelete is set.
        Cursor cursor = db.rawQuery("SELECT * FROM sys_task_table", null);

        while (cursor.moveToNext()) {

            HomeSysTask homeSysTaskObject = new HomeSysTask();
            homeSysTaskObject.setSysTaskID(cursor.getInt(cursor.getColumnIndex("sysTaskID")));
            homeSysTaskObject.setUserName(cursor.getString(cursor.getColumnIndex("userName")));
            homeSysTaskObject.setIsDelete(cursor.getInt(cursor.getColumnIndex("isDelete")));
            homeSysTaskObject.setIsChoose(cursor.getInt(cursor.getColumnIndex("isChoose")));
            homeSysTaskObject.setTaskDetail(cursor.getString(cursor.getColumnIndex("taskDetail")));
            homeSysTaskObject.setTaskDetailEn(cursor.getString(cursor.getColumnIndex("taskDetailEn")));
            homeSysTaskObject.setGlossary(cursor.getString(cursor.getColumnIndex("glossary")));
            homeSysTaskObject.setGlossaryEn(cursor.getString(cursor.getColumnIndex("glossaryEn")));
            homeSysTaskObject.setGlossaryColor(cursor.getString(cursor.getColumnIndex("glossaryColor")));
            homeSysTaskObject.setBgColor(cursor.getString(cursor.getColumnIndex("bgColor")));
            homeSysTaskObject.setGlossaryBeginEn(cursor.getInt(cursor.getColumnIndex("glossaryBeginEn")));
            homeSysTaskObject.setGlossaryEndEn(cursor.getInt(cursor.getColumnIndex("glossaryEndEn")));
            homeSysTaskObject.setGlossaryBegin(cursor.getInt(cursor.getColumnIndex("glossaryBegin")));
            homeSysTaskObject.setGlossaryEnd(cursor.getInt(cursor.getColumnIndex("glossaryEnd")));
            homeSysTaskObject.setDate(cursor.getString(cursor.getColumnIndex("date")));
            homeSysTaskObject.setTask(cursor.getString(cursor.getColumnIndex("task")));
            homeSysTaskObject.setTaskEn(cursor.getString(cursor.getColumnIndex("taskEn")));
            sysTaskList.add(homeSysTaskObject);
        }
        cursor.close();
        return sysTaskList;
    }


    public List<HormoneListItemBean> getHormoneList(String userName) {
        // Same query with the extra argument passed as null.
        return getHormoneList(userName, null);
    }


    /**
     * Finds the first day of the latest bleed. Rows come back in no set order; the first row is
     * the seed and is kept even when it is not a bleeding day. A later row replaces it only if it
     * is later and isMensesBlood accepts it.
     */
    public synchronized UserRecordData getLastMensesRecordData(String userName) {
        List<UserRecordData> dataList = new ArrayList<>();
        SQLiteDatabase db = this.database;
        Cursor cur = db.rawQuery("SELECT * FROM record_info_table WHERE userName = ?" +
                " AND mensesInfo != 0 ", new String[]{String.valueOf(userName)});
        while (cur.moveToNext()) {
            UserRecordData data = new UserRecordData();
            data.setRecordDate(cur.getLong(cur.getColumnIndex("recordDate")));
            data.setMensesInfo(cur.getInt(cur.getColumnIndex("mensesInfo")));
            dataList.add(data);
        }
        cur.close();
        Logger.i("用户的月经开始记录数：" + dataList.size());
        UserRecordData mensesStart;

        if (dataList.size() == 0) {
            return null;
        } else if (dataList.size() == 1) {
            return dataList.get(0);
        } else {


            mensesStart = new UserRecordData();
            mensesStart.setRecordDate(dataList.get(0).getRecordDate());
            mensesStart.setMensesInfo(dataList.get(0).getMensesInfo());
            for (int i = 1; i < dataList.size(); i++) {
                if (dataList.get(i).getRecordDate() > mensesStart.getRecordDate() && UserRecordData.isMensesBlood(dataList.get(i).getMensesInfo())) {
                    mensesStart.setRecordDate(dataList.get(i).getRecordDate());
                    mensesStart.setMensesInfo(dataList.get(i).getMensesInfo());
                }
            }
            Logger.e("userRecordData1 getRecordDate:" + mensesStart.getRecordDate() + " getMensesInfo:" + mensesStart.getMensesInfo());

            // Truncates to the start of that day so the window below ends at midnight.
            long lastMensesDayZero = DateUtils2.getStringToDate(DateUtils2.getDateStr2bit(mensesStart.getRecordDate()) + " 00:00:00");

            // Looks back 9 days: 3600 * 24 * 9 = 777600 seconds before that midnight, up to the
            // midnight itself.
            List<UserRecordData> recordDataList = getRecordDataList(UserInfoManager.getInstance().getUserName(), lastMensesDayZero - 3600 * 24 * 9, lastMensesDayZero);
            if (recordDataList != null && recordDataList.size() != 0) {
                for (int i = 0; i < recordDataList.size(); i++) {
                    // Each hit lowers the bar, so the earliest bleeding day in the window wins
                    // whatever order the list is in.
                    if (recordDataList.get(i).getRecordDate() < mensesStart.getRecordDate() && UserRecordData.isMensesBlood(recordDataList.get(i).getMensesInfo())) {
                        mensesStart.setRecordDate(recordDataList.get(i).getRecordDate());
                        mensesStart.setMensesInfo(recordDataList.get(i).getMensesInfo());
                    }
                }
            }


        }
        Logger.i("用户的月经开始记录：" + mensesStart.getRecordDate());
        // When two or more rows were found, the result is a new object carrying only recordDate
        // and mensesInfo.
        return mensesStart;
    }

    public synchronized String getMacAddress(String userName) {
        String macAddress = null;
        // String.valueOf turns a null name into the text "null", so the query then matches only
        // rows stored under that literal.
        Cursor cursor = database.rawQuery("SELECT * FROM user_preference WHERE userName = ?", new String[]{String.valueOf(userName)});
        // With several rows the last one read wins; with none, null is returned.
        while (cursor.moveToNext()) {
            macAddress = cursor.getString(cursor.getColumnIndex("macAddress"));
        }
        cursor.close();
        return macAddress;
    }

    public synchronized String getMemoInfo(String time) {
        String str = null;
        String startStr = time + " 00:00:00";
        String endStr = time + " 23:59:59";
        long begin = DateUtils2.getStringToDate(startStr);
        long end = DateUtils2.getStringToDate(endStr);

        // Both bounds are inclusive and cover the whole day from 00:00:00 to 23:59:59 as parsed by
        // DateUtils2. The column is spelled memeoInfo in the table.
        String sql = "SELECT memeoInfo FROM record_info_table WHERE userName = ? AND recordDate >= " + begin + " AND recordDate <= " + end;
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(UserInfoManager.getInstance().getUserName())});
        // With several rows in the day the last one read wins; with none, null is returned.
        while (cursor.moveToNext()) {
            str = cursor.getString(cursor.getColumnIndex("memeoInfo"));
        }
        cursor.close();
        return str;
    }

    public List<MessageResp.DataBean> getMessage() {
        List<MessageResp.DataBean> list = new ArrayList<>();
        Cursor cursor = database.rawQuery("SELECT * FROM message_center WHERE userName = ? and recalled =0 order by create_time DESC ", new String[]{String.valueOf(UserInfoManager.getInstance().getUserName())});
        while (cursor.moveToNext()) {
            MessageResp.DataBean data = new MessageResp.DataBean();
            data.setId(cursor.getString(cursor.getColumnIndex("message_id")));
            data.setRead_count(cursor.getInt(cursor.getColumnIndex("read_count")));
            int recalled = cursor.getInt(cursor.getColumnIndex("recalled"));
            // The query keeps only recalled = 0, so this is always false here.
            data.setRecalled(recalled > 0);
            data.setRead_duration(cursor.getLong(cursor.getColumnIndex("read_duration")));
            data.setSummary(cursor.getString(cursor.getColumnIndex("summary")));
            data.setTitle(cursor.getString(cursor.getColumnIndex("title")));
            data.setType(cursor.getInt(cursor.getColumnIndex("type")));
            MessageResp.DataBean.ExtrasBean extras = new MessageResp.DataBean.ExtrasBean();
            extras.setMessageId(data.getId());
            extras.setExpireTime(cursor.getString(cursor.getColumnIndex("expire_time")));
            extras.setImageUrl(cursor.getString(cursor.getColumnIndex("image_url")));
            extras.setBannerUrl(cursor.getString(cursor.getColumnIndex("banner_url")));
            extras.setSwitchToView(cursor.getString(cursor.getColumnIndex("switchToView")));
            String activityStr = cursor.getString(cursor.getColumnIndex("activity"));
            // A null or empty activity leaves the extras without one. Otherwise the text must be
            // JSON that Gson can map to ActivityBean.
            if (!TextUtils.isEmpty(activityStr)) {
                MessageResp.ActivityBean activityBean = new Gson().fromJson(activityStr, MessageResp.ActivityBean.class);
                if (activityBean != null) {
                    extras.setActivity(activityBean);
                }
            }
            extras.setUrl(cursor.getString(cursor.getColumnIndex("url")));
            extras.setData(cursor.getString(cursor.getColumnIndex("data")));
            data.setExtras(extras);
            data.setActivityTime(cursor.getString(cursor.getColumnIndex("create_time")));
            data.setIs_synced(cursor.getInt(cursor.getColumnIndex("is_synced")));
            int isPop = cursor.getInt(cursor.getColumnIndex("is_pop"));
            // Only exactly 1 allows a pop-up; any other value gives false.
            data.setAllowPop(isPop == 1);
            list.add(data);
        }
        cursor.close();

        return list;
    }

    public synchronized Set<Long> getMissRecordDateSet() {
        Set<Long> recordDays = new HashSet<>();
        Set<Long> temperatureDays = new HashSet<>();
        Cursor recordDateCursor = null;
        Cursor temperatureCursor = null;
        try {
            // The transaction only groups the two reads. Nothing is written, so the rollback in
            // endTransaction loses no data when an exception skips setTransactionSuccessful.
            database.beginTransaction();
            String username = UserInfoManager.getInstance().getUserName();
            recordDateCursor = database.rawQuery("SELECT recordDate FROM record_info_table WHERE userName = ? ORDER BY recordDate ASC", new String[]{String.valueOf(username)});
            temperatureCursor = database.rawQuery("SELECT measureTime FROM temperature_table WHERE userName = ? ORDER BY measureTime ASC", new String[]{String.valueOf(username)});
            while (recordDateCursor.moveToNext()) {
                //日期+12点间
                String recordDay = DateUtils2.getDateStr2bit(recordDateCursor.getLong(recordDateCursor.getColumnIndex("recordDate")));
                // Every timestamp is moved to 12:00:00 of its own day, so a record and a
                // temperature from the same day become the same Long. For example, a record at
                // 08:15 and a measurement at 22:40 on one day both become that day's noon value.
                recordDays.add(DateUtils2.getStringToDate(recordDay + " " + "12:00:00"));
            }
            while (temperatureCursor.moveToNext()) {
                String temperatureDay = DateUtils2.getDateStr2bit(temperatureCursor.getLong(temperatureCursor.getColumnIndex("measureTime")));
                temperatureDays.add(DateUtils2.getStringToDate(temperatureDay + " " + "12:00:00"));
            }
            recordDateCursor.close();
            temperatureCursor.close();
            database.setTransactionSuccessful();
        } catch (Exception e) {
            // On failure the sets hold whatever was gathered before it, and they are still
            // compared below.
            Logger.i("出现异常:" + e.getMessage());
        } finally {
            database.endTransaction();
        }
        // Both sets hold days as noon timestamps.
        return findMissedRecords(recordDays, temperatureDays);
    }


    public List<RecordInfo> getNeedSyncedRecordBU(String recordTableDateKey) {
        // There is no userName condition, so unsynced, undeleted rows of every user come back.
        Cursor cursor = database.rawQuery("SELECT * FROM record_b_table WHERE isDelete = 0 and isSynced = 0", null);
        List<RecordInfo> recordInfoList = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                RecordInfo recordInfo = new RecordInfo();
                // The caller picks the column, and the same value fills both the ID and the image
                // name. Cursor.getColumnIndex returns -1 for an unknown name, which makes the
                // getter fail, so the name must exist in record_b_table.
                recordInfo.setBUID(cursor.getString(cursor.getColumnIndex(recordTableDateKey)));
                recordInfo.setBUImgName(cursor.getString(cursor.getColumnIndex(recordTableDateKey)));
                recordInfo.setBUDate(cursor.getString(cursor.getColumnIndex("date")));
                recordInfo.setBUIsDelete(cursor.getInt(cursor.getColumnIndex("isDelete")));
                recordInfo.setBUIsSynced(cursor.getInt(cursor.getColumnIndex("isSynced")));
                recordInfoList.add(recordInfo);
            }
            cursor.close();
        }
        return recordInfoList;
    }

    public String getPIN() {
        // This returns "" when no preference row exists, unlike getMacAddress, which returns null.
        // A stored NULL still comes back as null.
        String pin = "";
        Cursor cursor = database.rawQuery("SELECT pin FROM user_preference WHERE userName = ?", new String[]{String.valueOf(UserInfoManager.getInstance().getUserName())});
        while (cursor.moveToNext()) {
            pin = cursor.getString(cursor.getColumnIndex("pin"));
        }
        cursor.close();
        return pin;
    }



    public List<MessageResp.DataBean> getPopMessage() {
        List<MessageResp.DataBean> list = new ArrayList<>();
        Cursor cursor = database.rawQuery("SELECT * FROM message_center WHERE userName = ? and recalled =0 and is_pop =1 order by create_time DESC ", new String[]{String.valueOf(UserInfoManager.getInstance().getUserName())});
        while (cursor.moveToNext()) {
            MessageResp.DataBean data = new MessageResp.DataBean();
            data.setId(cursor.getString(cursor.getColumnIndex("message_id")));
            data.setRead_count(cursor.getInt(cursor.getColumnIndex("read_count")));
            int recalled = cursor.getInt(cursor.getColumnIndex("recalled"));
            // The query keeps only recalled = 0, so this is always false here.
            data.setRecalled(recalled > 0);
            data.setRead_duration(cursor.getLong(cursor.getColumnIndex("read_duration")));
            data.setSummary(cursor.getString(cursor.getColumnIndex("summary")));
            data.setTitle(cursor.getString(cursor.getColumnIndex("title")));
            data.setType(cursor.getInt(cursor.getColumnIndex("type")));
            MessageResp.DataBean.ExtrasBean extras = new MessageResp.DataBean.ExtrasBean();
            extras.setMessageId(data.getId());
            extras.setExpireTime(cursor.getString(cursor.getColumnIndex("expire_time")));
            extras.setImageUrl(cursor.getString(cursor.getColumnIndex("image_url")));
            extras.setBannerUrl(cursor.getString(cursor.getColumnIndex("banner_url")));
            extras.setSwitchToView(cursor.getString(cursor.getColumnIndex("switchToView")));
            String activityStr = cursor.getString(cursor.getColumnIndex("activity"));
            if (!TextUtils.isEmpty(activityStr)) {
                MessageResp.ActivityBean activityBean = new Gson().fromJson(activityStr, MessageResp.ActivityBean.class);
                if (activityBean != null) {
                    extras.setActivity(activityBean);
                }
            }
            extras.setUrl(cursor.getString(cursor.getColumnIndex("url")));
            extras.setData(cursor.getString(cursor.getColumnIndex("data")));
            data.setExtras(extras);
            data.setActivityTime(cursor.getString(cursor.getColumnIndex("create_time")));
            data.setIs_synced(cursor.getInt(cursor.getColumnIndex("is_synced")));
            int isPop = cursor.getInt(cursor.getColumnIndex("is_pop"));
            // The query requires is_pop = 1, so this is always true here.
            data.setAllowPop(isPop == 1);
            list.add(data);
        }
        cursor.close();

        return list;
    }

    public List<RecordInfo> getRecordBU(String recordDate, String recordTableDateKey) {//按日期前缀获取bu记录
        // LIKE with a trailing % makes recordDate a prefix, and any % or _ inside it also acts as
        // a wildcard. A null recordDate becomes the text "null%".
        Cursor cursor = database.rawQuery("SELECT * FROM record_b_table WHERE date like ? and userName = ? and isDelete = 0", new String[]{String.valueOf(recordDate) + "%", String.valueOf(UserInfoManager.getInstance().getUserName())});
        List<RecordInfo> recordInfoList = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                RecordInfo recordInfo = new RecordInfo();
                recordInfo.setBUID(cursor.getString(cursor.getColumnIndex(recordTableDateKey)));
                recordInfo.setBUImgName(cursor.getString(cursor.getColumnIndex(recordTableDateKey)));
                recordInfo.setBUDate(cursor.getString(cursor.getColumnIndex("date")));
                recordInfo.setIsOvulationDay(cursor.getInt(cursor.getColumnIndex("isOvulationDay")));
                recordInfo.setBUIsDelete(cursor.getInt(cursor.getColumnIndex("isDelete")));
                recordInfo.setBUIsSynced(cursor.getInt(cursor.getColumnIndex("isSynced")));
                recordInfoList.add(recordInfo);
            }
            cursor.close();
        }
        return recordInfoList;
    }

    public List<RecordInfo> getRecordBUForRC(String recordDate) {//获取bu记录某天
        // This is an exact match on the date string, unlike the prefix search in getRecordBU. The
        // ID comes from the fixed BUID column, and no image name is set.
        Cursor cursor = database.rawQuery("SELECT * FROM record_b_table WHERE date = ? and userName = ? and isDelete = 0", new String[]{String.valueOf(recordDate), String.valueOf(UserInfoManager.getInstance().getUserName())});
        List<RecordInfo> recordInfoList = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                RecordInfo recordInfo = new RecordInfo();
                recordInfo.setBUID(cursor.getString(cursor.getColumnIndex("BUID")));
                recordInfo.setBUDate(cursor.getString(cursor.getColumnIndex("date")));
                recordInfo.setIsOvulationDay(cursor.getInt(cursor.getColumnIndex("isOvulationDay")));
                recordInfo.setBUIsDelete(cursor.getInt(cursor.getColumnIndex("isDelete")));
                recordInfo.setBUIsSynced(cursor.getInt(cursor.getColumnIndex("isSynced")));
                recordInfoList.add(recordInfo);
            }
            cursor.close();
        }
        return recordInfoList;
    }

    public List<RecordInfo> getRecordChartLHAsc(String recordDate, int filter) {//按日期前缀获取并以日期升序
        String sql = "SELECT * FROM record_lh_table WHERE date like ? and userName = ? and isDelete = 0 ";
        // The returned clause is placed right after "isDelete = 0" and before ORDER BY, so it must
        // read as a continuation of the WHERE clause or be empty.
        sql = sql + getRecordLHChartFilterSql(filter);
        // date is compared as text, so the order is chronological only while the stored strings
        // sort that way.
        sql = sql + " order by date ASC";
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(recordDate) + "%", String.valueOf(UserInfoManager.getInstance().getUserName())});
        List<RecordInfo> lhInfoList = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                int pageAscending = cursor.getInt(cursor.getColumnIndex("page"));
                int AiAnalysisType = cursor.getInt(cursor.getColumnIndex("AiAnalysisType"));
                int PaperShape = cursor.getInt(cursor.getColumnIndex("paperShape"));
                RecordInfo recordInfo = new RecordInfo();
                recordInfo.setLHPaperID(cursor.getString(cursor.getColumnIndex("LHPaperID")));
                recordInfo.setLHImgName(cursor.getString(cursor.getColumnIndex("LHPaperID")));
                recordInfo.setLHDate(cursor.getString(cursor.getColumnIndex("date")));
                recordInfo.setLHResult(cursor.getInt(cursor.getColumnIndex("result")));
                recordInfo.setLHIsDelete(cursor.getInt(cursor.getColumnIndex("isDelete")));
                recordInfo.setLHIsSynced(cursor.getInt(cursor.getColumnIndex("isSynced")));
                recordInfo.setLHImgOriginalPath(cursor.getString(cursor.getColumnIndex("LHImgOriginalPath")));
                recordInfo.setLHBrand(cursor.getInt(cursor.getColumnIndex("brand")));
                recordInfo.setAiAnalysisType(AiAnalysisType);
                recordInfo.setFlipped(cursor.getInt(cursor.getColumnIndex("flipped")));
                recordInfo.setTcLocationChanged(cursor.getInt(cursor.getColumnIndex("TcLocationChanged")));
                recordInfo.setOriImgPoints(cursor.getString(cursor.getColumnIndex("OriImgPoints")));
                recordInfo.setSource(cursor.getInt(cursor.getColumnIndex("source")));
                recordInfo.setOperation(cursor.getInt(cursor.getColumnIndex("operation")));
                recordInfo.setAmbiguity(cursor.getDouble(cursor.getColumnIndex("ambiguity")));
                recordInfo.setAutoScanTime(cursor.getInt(cursor.getColumnIndex("autoScanTime")));
                recordInfo.setLocationT(cursor.getDouble(cursor.getColumnIndex("locationT")));
                recordInfo.setLocationC(cursor.getDouble(cursor.getColumnIndex("locationC")));
                recordInfo.setCreateTime(cursor.getLong(cursor.getColumnIndex("createTime")));
                recordInfo.setPage(pageAscending);
                recordInfo.setPaperShape(PaperShape);
                recordInfo.setPeak(cursor.getInt(cursor.getColumnIndex("peak")));
                recordInfo.setManualPeak(cursor.getInt(cursor.getColumnIndex("manualPeak")));
                recordInfo.setRatio(cursor.getDouble(cursor.getColumnIndex("ratio")));
                recordInfo.setManualRatio(cursor.getDouble(cursor.getColumnIndex("manualRatio")));
                recordInfo.setFirstPos(cursor.getInt(cursor.getColumnIndex("firstPos")));
                lhInfoList.add(recordInfo);
            }
            cursor.close();
        }
        return lhInfoList;
    }

    public synchronized List<UserRecordData> getRecordDataAndUpdateOvulationInfo(String userName, long startTime, long endTime) {
        Cursor cursor = null;
        List<UserRecordData> list = new ArrayList<>();
        try {
            // Only rows with a nonzero ovulationInfo inside the inclusive range are read.
            // startTime and endTime are joined into the SQL as plain numbers.
            cursor = database.rawQuery("SELECT * FROM record_info_table WHERE userName = ? AND ovulationInfo != 0 AND recordDate >= " + startTime + " AND recordDate <= " + endTime + " ORDER BY recordDate ASC", new String[]{String.valueOf(userName)});
            while (cursor.moveToNext()) {
                UserRecordData record = new UserRecordData();
                record.setId(cursor.getString(cursor.getColumnIndex("id")));
                record.setUserName(UserInfoManager.getInstance().getUserName());
                record.setRecordDate(cursor.getLong(cursor.getColumnIndex("recordDate")));
                record.setRecordEditDate(cursor.getLong(cursor.getColumnIndex("recordEditDate")));
                record.setSymptomInfo(cursor.getInt(cursor.getColumnIndex("symptomInfo")));
                record.setMucusInfo(cursor.getInt(cursor.getColumnIndex("mucusInfo")));
                record.setMensesInfo(cursor.getInt(cursor.getColumnIndex("mensesInfo")));
                record.setCopulationInfo(cursor.getInt(cursor.getColumnIndex("copulationInfo")));
                record.setOvulationInfo(cursor.getInt(cursor.getColumnIndex("ovulationInfo")));
                record.setSexTime(cursor.getLong(cursor.getColumnIndex("sexTime")));
                record.setMemoInfo(cursor.getString(cursor.getColumnIndex("memeoInfo")));
                record.setWeightsInfo(cursor.getString(cursor.getColumnIndex("weightsInfo")));
                record.setFolic(cursor.getInt(cursor.getColumnIndex("folic")));
                record.setBodySymptom(cursor.getLong(cursor.getColumnIndex("bodySymptom")));
                list.add(record);
            }
            cursor.close();
            // The cursor is closed before the transaction starts, so every row is already in
            // memory when the rewrites begin. The transaction makes the rewrites apply all
            // together or not at all.
            database.beginTransaction();
            for (int i = 0; i < list.size(); i++) {
                // Values are bound by position, so the 15 entries must follow the table's column
                // order exactly. The literal 0 in the ninth slot clears ovulationInfo, so a second
                // call over the same range finds nothing. REPLACE deletes any row that conflicts
                // on a unique key and inserts this one in its place.
                database.execSQL("REPLACE INTO record_info_table VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", new Object[]{
                        list.get(i).getId(),
                        list.get(i).getUserName(),
                        list.get(i).getRecordDate(),
                        list.get(i).getRecordEditDate(),
                        list.get(i).getSymptomInfo(),
                        list.get(i).getMucusInfo(),
                        list.get(i).getMensesInfo(),
                        list.get(i).getCopulationInfo(),
                        0,
                        list.get(i).getSexTime(),
                        list.get(i).getMemoInfo(),
                        list.get(i).getIsSynced(),
                        list.get(i).getWeightsInfo(),
                        list.get(i).getFolic(),
                        list.get(i).getBodySymptom()
                });
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.i("出现异常:" + e.getMessage());
        } finally {
            database.endTransaction();
        }
        // The returned records keep the ovulationInfo values read before clearing. If an exception
        // occurs, the rewrites roll back, but the list built so far is still returned.
        return list;
    }


    public synchronized List<UserRecordData> getRecordDataList(String userName, long startTime) {
        List<UserRecordData> list = new ArrayList<>();
        // There is only a lower bound, so every record from startTime onward is returned.
        Cursor cursor = database.rawQuery("SELECT * FROM record_info_table WHERE userName = ? AND recordDate >= " + startTime + " ORDER BY recordDate ASC", new String[]{String.valueOf(userName)});
        while (cursor.moveToNext()) {
            UserRecordData record = new UserRecordData();
            record.setId(cursor.getString(cursor.getColumnIndex("id")));
            record.setUserName(UserInfoManager.getInstance().getUserName());
            record.setRecordDate(cursor.getLong(cursor.getColumnIndex("recordDate")));
            record.setRecordEditDate(cursor.getLong(cursor.getColumnIndex("recordEditDate")));
            record.setSymptomInfo(cursor.getInt(cursor.getColumnIndex("symptomInfo")));
            record.setMucusInfo(cursor.getInt(cursor.getColumnIndex("mucusInfo")));
            record.setMensesInfo(cursor.getInt(cursor.getColumnIndex("mensesInfo")));
            record.setCopulationInfo(cursor.getInt(cursor.getColumnIndex("copulationInfo")));
            record.setOvulationInfo(cursor.getInt(cursor.getColumnIndex("ovulationInfo")));
            record.setSexTime(cursor.getLong(cursor.getColumnIndex("sexTime")));
            record.setMemoInfo(cursor.getString(cursor.getColumnIndex("memeoInfo")));
            record.setWeightsInfo(cursor.getString(cursor.getColumnIndex("weightsInfo")));
            record.setFolic(cursor.getInt(cursor.getColumnIndex("folic")));
            record.setBodySymptom(cursor.getLong(cursor.getColumnIndex("bodySymptom")));
            list.add(record);

        }
        cursor.close();
        return list;

    }

    public List<UserRecordData> getRecordDataListByOneDay(String userName, long startTime) {
        List<UserRecordData> list = new ArrayList<>();
        // This is an equality test, so only rows whose recordDate is exactly startTime match, not
        // any other moment of that day. ORDER BY has no effect because all matches share one
        // value.
        Cursor cursor = database.rawQuery("SELECT * FROM record_info_table WHERE userName = ? AND recordDate = " + startTime + " ORDER BY recordDate ASC", new String[]{String.valueOf(userName)});
        while (cursor.moveToNext()) {
            UserRecordData record = new UserRecordData();
            record.setId(cursor.getString(cursor.getColumnIndex("id")));
            record.setUserName(UserInfoManager.getInstance().getUserName());
            record.setRecordDate(cursor.getLong(cursor.getColumnIndex("recordDate")));
            record.setRecordEditDate(cursor.getLong(cursor.getColumnIndex("recordEditDate")));
            record.setSymptomInfo(cursor.getInt(cursor.getColumnIndex("symptomInfo")));
            record.setMucusInfo(cursor.getInt(cursor.getColumnIndex("mucusInfo")));
            record.setMensesInfo(cursor.getInt(cursor.getColumnIndex("mensesInfo")));
            record.setCopulationInfo(cursor.getInt(cursor.getColumnIndex("copulationInfo")));
            record.setOvulationInfo(cursor.getInt(cursor.getColumnIndex("ovulationInfo")));
            record.setSexTime(cursor.getLong(cursor.getColumnIndex("sexTime")));
            record.setMemoInfo(cursor.getString(cursor.getColumnIndex("memeoInfo")));
            record.setWeightsInfo(cursor.getString(cursor.getColumnIndex("weightsInfo")));
            record.setFolic(cursor.getInt(cursor.getColumnIndex("folic")));
            record.setBodySymptom(cursor.getLong(cursor.getColumnIndex("bodySymptom")));
            list.add(record);

        }
        cursor.close();
        return list;

    }



    /**
     * @description 获取指定用户在 start 与 end 之间的所有记录，按日期升序
     */
    public synchronized List<UserRecordData> getRecordDataListForAl(String userName,
    																long start,
    																long end) {
    	// start and end are longs concatenated into the SQL text, and only userName is bound. Both
    	// bounds are inclusive, so start greater than end returns an empty list.
    	String sql = "SELECT * FROM record_info_table WHERE userName = ?" +
						" AND recordDate >= " + start +
						" AND recordDate <= " + end +
				" ORDER BY recordDate ASC";
        List<UserRecordData> list = new ArrayList<>();
        // String.valueOf turns a null userName into the text "null", which then only matches rows
        // stored with that text.
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(userName)});
        while (cursor.moveToNext()) {
            UserRecordData record = new UserRecordData();
            record.setId(cursor.getString(cursor.getColumnIndex("id")));
            // The userName written into each record comes from the session, not from the row or
            // the userName argument. A query for another user therefore returns records labelled
            // with the session user.
            record.setUserName(AppSessionState.getInstance().getUserName());
            record.setRecordDate(cursor.getLong(cursor.getColumnIndex("recordDate")));
			record.setRecordEditDate(cursor.getLong(cursor.getColumnIndex("recordEditDate")));
            record.setSymptomInfo(cursor.getInt(cursor.getColumnIndex("symptomInfo")));
            record.setMucusInfo(cursor.getInt(cursor.getColumnIndex("mucusInfo")));
            record.setMensesInfo(cursor.getInt(cursor.getColumnIndex("mensesInfo")));
            record.setCopulationInfo(cursor.getInt(cursor.getColumnIndex("copulationInfo")));
            record.setOvulationInfo(cursor.getInt(cursor.getColumnIndex("ovulationInfo")));
            record.setSexTime(cursor.getLong(cursor.getColumnIndex("sexTime")));
            record.setMemoInfo(cursor.getString(cursor.getColumnIndex("memeoInfo")));
            record.setWeightsInfo(cursor.getString(cursor.getColumnIndex("weightsInfo")));
            record.setFolic(cursor.getInt(cursor.getColumnIndex("folic")));

			record.setBodySymptom(cursor.getLong(cursor.getColumnIndex("bodySymptom")));
            list.add(record);
        }
        cursor.close();
        return list;
    }

    /*************************************************   HCG ****************************************************************/

    public List<RecordInfo> getRecordHCG(String date) {
        // Pages 7, 4 and 8 are left out here. They are the pages that currentPage 9, 7 and 12
        // select in getRecordHcgFilterSql.
        String sql = "SELECT * FROM record_hcg_table WHERE date like ? and userName = ? and isDelete = 0";
        sql += " and page != 7";
        sql += " and page != 4";
        sql += " and page != 8";
        sql += "  order by date  DESC";
        // LIKE with a trailing % treats date as a prefix: a day prefix matches every time on that
        // day, and a shorter prefix matches a whole month or year. A % or _ inside date also acts
        // as a wildcard.
        Cursor cursor = database.rawQuery(sql, new String[]{date + "%", String.valueOf(AppSessionState.getInstance().getUserName())});
        List<RecordInfo> recordInfos = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                RecordInfo recordInfo = new RecordInfo();
                recordInfo.setHCGPaperID(cursor.getString(cursor.getColumnIndex("HCGPaperID")));
                // The image name is the paper ID itself; no separate image column is read.
                recordInfo.setHCGImgName(cursor.getString(cursor.getColumnIndex("HCGPaperID")));
                recordInfo.setHCGDate(cursor.getString(cursor.getColumnIndex("date")));
                recordInfo.setHCGResult(cursor.getInt(cursor.getColumnIndex("result")));
                recordInfo.setHCGIsDelete(cursor.getInt(cursor.getColumnIndex("isDelete")));
                recordInfo.setHCGIsSynced(cursor.getInt(cursor.getColumnIndex("isSynced")));
                recordInfo.setHCGBrand(cursor.getInt(cursor.getColumnIndex("brand")));
                recordInfo.setAiAnalysisType(cursor.getInt(cursor.getColumnIndex("AiAnalysisType")));
                recordInfo.setFlipped(cursor.getInt(cursor.getColumnIndex("flipped")));
                recordInfo.setTcLocationChanged(cursor.getInt(cursor.getColumnIndex("TcLocationChanged")));
                recordInfo.setOriImgPoints(cursor.getString(cursor.getColumnIndex("OriImgPoints")));
                recordInfo.setSource(cursor.getInt(cursor.getColumnIndex("source")));
                recordInfo.setOperation(cursor.getInt(cursor.getColumnIndex("operation")));
                recordInfo.setAmbiguity(cursor.getDouble(cursor.getColumnIndex("ambiguity")));
                recordInfo.setAutoScanTime(cursor.getInt(cursor.getColumnIndex("autoScanTime")));
                recordInfo.setLocationT(cursor.getDouble(cursor.getColumnIndex("locationT")));
                recordInfo.setLocationC(cursor.getDouble(cursor.getColumnIndex("locationC")));
                recordInfo.setPage(cursor.getInt(cursor.getColumnIndex("page")));
                recordInfo.setCreateTime(cursor.getLong(cursor.getColumnIndex("createTime")));
                recordInfo.setRatio(cursor.getDouble(cursor.getColumnIndex("ratio")));
                recordInfo.setManualRatio(cursor.getDouble(cursor.getColumnIndex("manualRatio")));
                recordInfos.add(recordInfo);
            }
            cursor.close();
        }
        return recordInfos;
    }

    /**
     * Same columns as getRecordHCG, but oldest first and filtered by getRecordHcgFilterSql instead
     * of the fixed page exclusions.
     */
    public List<RecordInfo> getRecordHCGAsc(String date, int currentPage) {
        String sql = "SELECT * FROM record_hcg_table WHERE date like ? and userName = ? and isDelete = 0";
        String filterPage = getRecordHcgFilterSql(currentPage);
        sql += filterPage;
        sql += "  order by date  ASC";
        Cursor cursor = database.rawQuery(sql, new String[]{date + "%", String.valueOf(AppSessionState.getInstance().getUserName())});
        List<RecordInfo> recordInfos = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                RecordInfo recordInfo = new RecordInfo();
                recordInfo.setHCGPaperID(cursor.getString(cursor.getColumnIndex("HCGPaperID")));
                recordInfo.setHCGImgName(cursor.getString(cursor.getColumnIndex("HCGPaperID")));
                recordInfo.setHCGDate(cursor.getString(cursor.getColumnIndex("date")));
                recordInfo.setHCGResult(cursor.getInt(cursor.getColumnIndex("result")));
                recordInfo.setHCGIsDelete(cursor.getInt(cursor.getColumnIndex("isDelete")));
                recordInfo.setHCGIsSynced(cursor.getInt(cursor.getColumnIndex("isSynced")));
                recordInfo.setHCGBrand(cursor.getInt(cursor.getColumnIndex("brand")));
                recordInfo.setAiAnalysisType(cursor.getInt(cursor.getColumnIndex("AiAnalysisType")));
                recordInfo.setFlipped(cursor.getInt(cursor.getColumnIndex("flipped")));
                recordInfo.setTcLocationChanged(cursor.getInt(cursor.getColumnIndex("TcLocationChanged")));
                recordInfo.setOriImgPoints(cursor.getString(cursor.getColumnIndex("OriImgPoints")));
                recordInfo.setSource(cursor.getInt(cursor.getColumnIndex("source")));
                recordInfo.setOperation(cursor.getInt(cursor.getColumnIndex("operation")));
                recordInfo.setAmbiguity(cursor.getDouble(cursor.getColumnIndex("ambiguity")));
                recordInfo.setAutoScanTime(cursor.getInt(cursor.getColumnIndex("autoScanTime")));
                recordInfo.setLocationT(cursor.getDouble(cursor.getColumnIndex("locationT")));
                recordInfo.setLocationC(cursor.getDouble(cursor.getColumnIndex("locationC")));
                recordInfo.setPage(cursor.getInt(cursor.getColumnIndex("page")));
                recordInfo.setCreateTime(cursor.getLong(cursor.getColumnIndex("createTime")));
                recordInfo.setRatio(cursor.getDouble(cursor.getColumnIndex("ratio")));
                recordInfo.setManualRatio(cursor.getDouble(cursor.getColumnIndex("manualRatio")));
                recordInfos.add(recordInfo);
            }
            cursor.close();
        }
        return recordInfos;
    }


    public List<RecordInfo> getRecordHCGCycle(String firstDate, String lastDate) {
        // date is compared as text, so the range is chronological only while stored dates and both
        // arguments share one fixed-width layout. Unlike getRecordLHCycle, the bounds are used as
        // given. A date-only lastDate sorts before any timestamp on that same day, so those rows
        // fall outside the range.
        String sql = "SELECT * FROM record_hcg_table WHERE  date >= ? and date <= ?"
                + " and userName = ? and isDelete = 0"
                + " ORDER BY date ASC";
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(firstDate), String.valueOf(lastDate),
                String.valueOf(AppSessionState.getInstance().getUserName())});
        List<RecordInfo> recordInfos = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                RecordInfo recordInfo = new RecordInfo();
                recordInfo.setHCGPaperID(cursor.getString(cursor.getColumnIndex("HCGPaperID")));
                recordInfo.setHCGImgName(cursor.getString(cursor.getColumnIndex("HCGPaperID")));
                recordInfo.setHCGDate(cursor.getString(cursor.getColumnIndex("date")));
                recordInfo.setHCGResult(cursor.getInt(cursor.getColumnIndex("result")));
                recordInfo.setHCGIsDelete(cursor.getInt(cursor.getColumnIndex("isDelete")));
                recordInfo.setHCGIsSynced(cursor.getInt(cursor.getColumnIndex("isSynced")));
                recordInfo.setHCGBrand(cursor.getInt(cursor.getColumnIndex("brand")));
                // Of the HCG queries, only this one fills HCGImgOriginalPath.
                recordInfo.setHCGImgOriginalPath(cursor.getString(cursor.getColumnIndex("HCGImgOriginalPath")));
                recordInfo.setAiAnalysisType(cursor.getInt(cursor.getColumnIndex("AiAnalysisType")));
                recordInfo.setFlipped(cursor.getInt(cursor.getColumnIndex("flipped")));
                recordInfo.setTcLocationChanged(cursor.getInt(cursor.getColumnIndex("TcLocationChanged")));
                recordInfo.setOriImgPoints(cursor.getString(cursor.getColumnIndex("OriImgPoints")));
                recordInfo.setSource(cursor.getInt(cursor.getColumnIndex("source")));
                recordInfo.setOperation(cursor.getInt(cursor.getColumnIndex("operation")));
                recordInfo.setAmbiguity(cursor.getDouble(cursor.getColumnIndex("ambiguity")));
                recordInfo.setAutoScanTime(cursor.getInt(cursor.getColumnIndex("autoScanTime")));
                recordInfo.setLocationT(cursor.getDouble(cursor.getColumnIndex("locationT")));
                recordInfo.setLocationC(cursor.getDouble(cursor.getColumnIndex("locationC")));
                recordInfo.setPage(cursor.getInt(cursor.getColumnIndex("page")));
                recordInfo.setCreateTime(cursor.getLong(cursor.getColumnIndex("createTime")));
                recordInfo.setRatio(cursor.getDouble(cursor.getColumnIndex("ratio")));
                recordInfo.setManualRatio(cursor.getDouble(cursor.getColumnIndex("manualRatio")));
                recordInfos.add(recordInfo);
            }
            cursor.close();
        }
        return recordInfos;
    }

    /**
     * Maps a screen number to the page values shown for HCG rows. 5 gives pages 1, 5, 9 and 10; 7
     * gives 4; 6 gives 3; 9 gives 7; 11 gives 6; 12 gives 8. Any other value, including negatives,
     * gives page 0. The clause starts with " and " and must follow a WHERE condition.
     */
    public String getRecordHcgFilterSql(int currentPage) {
        String sql = "";
        if (currentPage == 5) {
            // The parentheses keep the ORs inside this group. Without them a page 5, 9 or 10 row
            // would match even when the date, userName or isDelete conditions do not.
            sql += " and (";
            sql += "page" + " = " + 1;
            sql += " or page = " + 5;
            sql += " or page = " + 9;
            sql += " or page = " + 10;
            sql += " )";
        } else if (currentPage == 7) {
            sql += " and " + "page" + " = " + 4;
        } else if (currentPage == 6) {
            sql += " and " + "page" + " = " + 3;
        }else if (currentPage == 9) {
            sql += " and " + "page" + " = " + 7;
        }else if (currentPage == 11) {
            sql += " and " + "page" + " = " + 6;
        }else if (currentPage == 12) {
            sql += " and " + "page" + " = " + 8;
        } else {
            sql += " and " + "page" + " = " + 0;
        }
        return sql;
    }

    /***************************************************  LH **************************************************/
    public List<RecordInfo> getRecordLH(String date) {
        String sql = "SELECT * FROM record_lh_table WHERE date like ? and userName = ? and isDelete = 0 ";
        // Rows with paperShape 7 are left out here. currentPage 8 in getRecordLHChartFilterSql
        // shows page 7 rows with that shape.
        sql += " and paperShape != 7";
        sql += "  order by date  DESC";
        Cursor cursor = database.rawQuery(sql, new String[]{date + "%", String.valueOf(AppSessionState.getInstance().getUserName())});
        List<RecordInfo> recordInfos = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                RecordInfo recordInfo = new RecordInfo();
                recordInfo.setLHPaperID(cursor.getString(cursor.getColumnIndex("LHPaperID")));
                recordInfo.setLHImgName(cursor.getString(cursor.getColumnIndex("LHPaperID")));
                recordInfo.setLHDate(cursor.getString(cursor.getColumnIndex("date")));
                recordInfo.setLHResult(cursor.getInt(cursor.getColumnIndex("result")));
                recordInfo.setLHIsDelete(cursor.getInt(cursor.getColumnIndex("isDelete")));
                recordInfo.setLHIsSynced(cursor.getInt(cursor.getColumnIndex("isSynced")));
                recordInfo.setLHBrand(cursor.getInt(cursor.getColumnIndex("brand")));
                recordInfo.setAiAnalysisType(cursor.getInt(cursor.getColumnIndex("AiAnalysisType")));
                recordInfo.setFlipped(cursor.getInt(cursor.getColumnIndex("flipped")));
                recordInfo.setTcLocationChanged(cursor.getInt(cursor.getColumnIndex("TcLocationChanged")));
                recordInfo.setOriImgPoints(cursor.getString(cursor.getColumnIndex("OriImgPoints")));
                recordInfo.setSource(cursor.getInt(cursor.getColumnIndex("source")));
                recordInfo.setOperation(cursor.getInt(cursor.getColumnIndex("operation")));
                recordInfo.setAmbiguity(cursor.getDouble(cursor.getColumnIndex("ambiguity")));
                recordInfo.setAutoScanTime(cursor.getInt(cursor.getColumnIndex("autoScanTime")));
                recordInfo.setLocationT(cursor.getDouble(cursor.getColumnIndex("locationT")));
                recordInfo.setLocationC(cursor.getDouble(cursor.getColumnIndex("locationC")));
                recordInfo.setPage(cursor.getInt(cursor.getColumnIndex("page")));
                recordInfo.setCreateTime(cursor.getLong(cursor.getColumnIndex("createTime")));
                recordInfo.setPaperShape(cursor.getInt(cursor.getColumnIndex("paperShape")));
                recordInfo.setPeak(cursor.getInt(cursor.getColumnIndex("peak")));
                recordInfo.setManualPeak(cursor.getInt(cursor.getColumnIndex("manualPeak")));
                recordInfo.setRatio(cursor.getDouble(cursor.getColumnIndex("ratio")));
                recordInfo.setManualRatio(cursor.getDouble(cursor.getColumnIndex("manualRatio")));
                recordInfo.setFirstPos(cursor.getInt(cursor.getColumnIndex("firstPos")));
                recordInfos.add(recordInfo);
            }
            cursor.close();
        }
        return recordInfos;
    }

    /**
     * Covers every date for the session user; which pages appear depends on
     * getRecordLHChartFilterSql.
     */
    public List<RecordInfo> getRecordLHChartAsc(int currentPage) {
        String sql = "SELECT * FROM record_lh_table WHERE userName = ? and isDelete = 0 ";
        String filterPage = getRecordLHChartFilterSql(currentPage);
        sql += filterPage;
        sql += " order by date ASC";
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(AppSessionState.getInstance().getUserName())});
        List<RecordInfo> recordInfos = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                int pagePosition = cursor.getInt(cursor.getColumnIndex("page"));
                int aiAnalysisType = cursor.getInt(cursor.getColumnIndex("AiAnalysisType"));
                int pdLine = cursor.getInt(cursor.getColumnIndex("paperShape"));
                RecordInfo recordInfo = new RecordInfo();
                recordInfo.setLHPaperID(cursor.getString(cursor.getColumnIndex("LHPaperID")));
                recordInfo.setLHImgName(cursor.getString(cursor.getColumnIndex("LHPaperID")));
                recordInfo.setLHDate(cursor.getString(cursor.getColumnIndex("date")));
                recordInfo.setLHResult(cursor.getInt(cursor.getColumnIndex("result")));
                recordInfo.setLHIsDelete(cursor.getInt(cursor.getColumnIndex("isDelete")));
                recordInfo.setLHIsSynced(cursor.getInt(cursor.getColumnIndex("isSynced")));
                // Of the LH queries, only this one fills LHImgOriginalPath.
                recordInfo.setLHImgOriginalPath(cursor.getString(cursor.getColumnIndex("LHImgOriginalPath")));
                recordInfo.setLHBrand(cursor.getInt(cursor.getColumnIndex("brand")));
                recordInfo.setAiAnalysisType(aiAnalysisType);
                recordInfo.setFlipped(cursor.getInt(cursor.getColumnIndex("flipped")));
                recordInfo.setTcLocationChanged(cursor.getInt(cursor.getColumnIndex("TcLocationChanged")));
                recordInfo.setOriImgPoints(cursor.getString(cursor.getColumnIndex("OriImgPoints")));
                recordInfo.setSource(cursor.getInt(cursor.getColumnIndex("source")));
                recordInfo.setOperation(cursor.getInt(cursor.getColumnIndex("operation")));
                recordInfo.setAmbiguity(cursor.getDouble(cursor.getColumnIndex("ambiguity")));
                recordInfo.setAutoScanTime(cursor.getInt(cursor.getColumnIndex("autoScanTime")));
                recordInfo.setLocationT(cursor.getDouble(cursor.getColumnIndex("locationT")));
                recordInfo.setLocationC(cursor.getDouble(cursor.getColumnIndex("locationC")));
                recordInfo.setCreateTime(cursor.getLong(cursor.getColumnIndex("createTime")));
                recordInfo.setPage(pagePosition);
                recordInfo.setPaperShape(pdLine);
                recordInfo.setPeak(cursor.getInt(cursor.getColumnIndex("peak")));
                recordInfo.setManualPeak(cursor.getInt(cursor.getColumnIndex("manualPeak")));
                recordInfo.setRatio(cursor.getDouble(cursor.getColumnIndex("ratio")));
                recordInfo.setManualRatio(cursor.getDouble(cursor.getColumnIndex("manualRatio")));
                recordInfo.setFirstPos(cursor.getInt(cursor.getColumnIndex("firstPos")));
                recordInfos.add(recordInfo);
            }
            cursor.close();
        }
        return recordInfos;
    }

    /**
     * Builds the page clause appended to the LH chart query. It starts with " and ", so it must
     * follow an existing WHERE condition. Page 7 rows are split by paperShape: 3 goes to
     * currentPage 2, 7 to 8, 6 to 10, and every other shape to 0. Page 0 rows are split by
     * AiAnalysisType: 7 goes to 0 and anything else to 1. Rows whose page, AiAnalysisType or
     * paperShape is NULL match neither "=" nor "!=", so they fall into no branch. Any currentPage
     * other than 0, 1, 2, 8 or 10 yields an empty clause, and the query then returns every page.
     */
    public String getRecordLHChartFilterSql(int currentPage) {
        String sql = "";
        if (currentPage == 0) {
            sql += " and (";
            // AND binds tighter than OR in SQLite, so this group reads as (page 0 with
            // AiAnalysisType 7) or (page 7 with paperShape not 3, 6 or 7). The outer parentheses
            // keep that OR from escaping the userName and isDelete conditions.
            sql += "page" + " = 0 ";
            sql += " and AiAnalysisType = 7 ";

            sql += " or page = 7 ";
            sql += " and paperShape != 3 ";
            sql += " and paperShape != 6 ";
            sql += " and paperShape != 7 )";
        } else if (currentPage == 2) {
            sql += " and " + "page" + " = 7 ";
            sql += "  and paperShape = 3 ";
        } else if (currentPage == 1) {
            sql += " and (";
            // This reads as (page 0 with AiAnalysisType other than 7) or (any page besides 0 and
            // 7). Together with currentPage 0 this covers page 0 completely, and page 7 rows are
            // left to the paperShape branches.
            sql += "page" + " = 0 ";
            sql += " and AiAnalysisType != 7 ";

            sql += " or page != 0 ";
            sql += " and page != 7 )";
        } else if (currentPage==8){
            sql += " and " + "page" + " = 7 ";
            sql += "  and paperShape = 7";
        }else if (currentPage==10){
            sql += " and " + "page" + " = 7 ";
            sql += "  and paperShape = 6";
        }
        return sql;
    }


    public List<RecordInfo> getRecordLHCycle(String firstDate, String lastDate) {
        String sql = "SELECT * FROM record_lh_table";
        // The first ten characters are taken as the day and widened to the whole day, so
        // "yyyy-MM-dd HH:mm:ss" becomes "yyyy-MM-dd 00:00:00" through "yyyy-MM-dd 23:59:59". An
        // argument shorter than ten characters throws StringIndexOutOfBoundsException, and null
        // throws NullPointerException.
        String firstTime = firstDate.substring(0, 10) + " 00:00:00";
        String lastTime = lastDate.substring(0, 10) + " 23:59:59";
        sql += " WHERE date >= ?";
        sql += " and date <= ?";
        // Results come newest first here, while getRecordHCGCycle returns oldest first.
        sql += " and userName = ? and isDelete = 0  order by date DESC";
        Cursor cursor = database.rawQuery(sql, new String[]{firstTime, lastTime,
                String.valueOf(AppSessionState.getInstance().getUserName())});
        List<RecordInfo> recordInfos = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                RecordInfo recordInfo = new RecordInfo();
                recordInfo.setLHPaperID(cursor.getString(cursor.getColumnIndex("LHPaperID")));
                recordInfo.setLHImgName(cursor.getString(cursor.getColumnIndex("LHPaperID")));
                recordInfo.setLHDate(cursor.getString(cursor.getColumnIndex("date")));
                recordInfo.setLHResult(cursor.getInt(cursor.getColumnIndex("result")));
                recordInfo.setLHIsDelete(cursor.getInt(cursor.getColumnIndex("isDelete")));
                recordInfo.setLHIsSynced(cursor.getInt(cursor.getColumnIndex("isSynced")));
                recordInfo.setLHBrand(cursor.getInt(cursor.getColumnIndex("brand")));
                recordInfo.setAiAnalysisType(cursor.getInt(cursor.getColumnIndex("AiAnalysisType")));
                recordInfo.setFlipped(cursor.getInt(cursor.getColumnIndex("flipped")));
                recordInfo.setTcLocationChanged(cursor.getInt(cursor.getColumnIndex("TcLocationChanged")));
                recordInfo.setOriImgPoints(cursor.getString(cursor.getColumnIndex("OriImgPoints")));
                recordInfo.setSource(cursor.getInt(cursor.getColumnIndex("source")));
                recordInfo.setOperation(cursor.getInt(cursor.getColumnIndex("operation")));
                recordInfo.setAmbiguity(cursor.getDouble(cursor.getColumnIndex("ambiguity")));
                recordInfo.setAutoScanTime(cursor.getInt(cursor.getColumnIndex("autoScanTime")));
                recordInfo.setLocationT(cursor.getDouble(cursor.getColumnIndex("locationT")));
                recordInfo.setLocationC(cursor.getDouble(cursor.getColumnIndex("locationC")));
                recordInfo.setPage(cursor.getInt(cursor.getColumnIndex("page")));
                recordInfo.setCreateTime(cursor.getLong(cursor.getColumnIndex("createTime")));
                recordInfo.setPaperShape(cursor.getInt(cursor.getColumnIndex("paperShape")));
                recordInfo.setPeak(cursor.getInt(cursor.getColumnIndex("peak")));
                recordInfo.setManualPeak(cursor.getInt(cursor.getColumnIndex("manualPeak")));
                recordInfo.setRatio(cursor.getDouble(cursor.getColumnIndex("ratio")));
                recordInfo.setManualRatio(cursor.getDouble(cursor.getColumnIndex("manualRatio")));
                recordInfo.setFirstPos(cursor.getInt(cursor.getColumnIndex("firstPos")));
                recordInfos.add(recordInfo);
            }
            cursor.close();
        }
        // Logs the widened bounds and the number of rows found.
        Logger.d(firstTime+"  "+lastTime+" 试纸数："+recordInfos.size());
        return recordInfos;
    }

    /**
     * Returns a fragment that starts with " and", so it must be appended after an existing WHERE
     * condition. Any filter other than 0, 1, 2, 8 or 10 yields an empty string and adds no
     * condition.
     */
    public String getRecordLHFilterSql(int filter) {
        String sql = "";
        if (filter == 0) {
            sql += " and (";
            sql += "page" + " = 0 ";
            sql += " and AiAnalysisType = 7 ";
            // SQL binds AND tighter than OR, so this reads as (page = 0 and AiAnalysisType = 7) or
            // (page = 7 and paperShape not 3, 6 or 7). The outer parentheses keep the OR from
            // escaping the caller's other conditions.
            sql += " or page = 7 ";
            sql += " and paperShape != 3 ";
            sql += " and paperShape != 6 ";
            sql += " and paperShape != 7 )";
        } else if (filter == 2) {
            sql += " and " + "page" + " = 7 ";
            sql += "  and paperShape = 3 ";
        } else if (filter == 1) {
            sql += " and (";
            sql += "page" + " = 0 ";
            sql += " and AiAnalysisType != 7 ";
            // The same precedence applies here: (page = 0 and AiAnalysisType != 7) or (page
            // neither 0 nor 7).
            sql += " or page != 0 ";
            sql += " and page != 7 )";
        } else if (filter == 8) {
            sql += " and " + "page" + " = 7 ";
            sql += "  and paperShape = 7";
        } else if (filter == 10) {
            sql += " and " + "page" + " = 7 ";
            sql += "  and paperShape = 6";
        }
        return sql;
    }

    /**
     * Returns null when no undeleted row matches. The user comes from the session, not from a
     * parameter.
     */
    public RecordInfo getRecordLHId(String id) {

        RecordInfo recordInfo = null;
        Cursor cursor = this.database.rawQuery("SELECT * FROM record_lh_table"
                + " WHERE LHPaperID = ? and userName = ? and isDelete = 0  order by date DESC",
                new String[]{String.valueOf(id), String.valueOf(AppSessionState.getInstance().getUserName())});
        if (cursor != null) {
            // Every row replaces recordInfo, so with several rows the last one read wins; with
            // date DESC that is the earliest-dated row.
            while (cursor.moveToNext()) {
                recordInfo = new RecordInfo();
                recordInfo.setLHPaperID(
                        cursor.getString(cursor.getColumnIndex("LHPaperID")));
                recordInfo.setLHImgName(
                        cursor.getString(cursor.getColumnIndex("LHPaperID")));
                recordInfo.setLHDate(cursor.getString(cursor.getColumnIndex("date")));
                recordInfo.setLHResult(cursor.getInt(cursor.getColumnIndex("result")));
                recordInfo.setLHIsDelete(
                        cursor.getInt(cursor.getColumnIndex("isDelete")));
                recordInfo.setLHIsSynced(
                        cursor.getInt(cursor.getColumnIndex("isSynced")));
                recordInfo.setLHBrand(cursor.getInt(cursor.getColumnIndex("brand")));
                recordInfo.setAiAnalysisType(
                        cursor.getInt(cursor.getColumnIndex("AiAnalysisType")));
                recordInfo.setFlipped(
                        cursor.getInt(cursor.getColumnIndex("flipped")));
                recordInfo.setTcLocationChanged(
                        cursor.getInt(cursor.getColumnIndex("TcLocationChanged")));
                recordInfo.setOriImgPoints(
                        cursor.getString(cursor.getColumnIndex("OriImgPoints")));
                recordInfo.setSource(cursor.getInt(cursor.getColumnIndex("source")));
                recordInfo.setOperation(
                        cursor.getInt(cursor.getColumnIndex("operation")));
                recordInfo.setAmbiguity(
                        cursor.getDouble(cursor.getColumnIndex("ambiguity")));
                recordInfo.setAutoScanTime(
                        cursor.getInt(cursor.getColumnIndex("autoScanTime")));
                recordInfo.setLocationT(cursor.getDouble(cursor.getColumnIndex("locationT")));
                recordInfo.setLocationC(cursor.getDouble(cursor.getColumnIndex("locationC")));
                recordInfo.setPage(cursor.getInt(cursor.getColumnIndex("page")));
                recordInfo.setCreateTime(
                        cursor.getLong(cursor.getColumnIndex("createTime")));
                recordInfo.setPaperShape(
                        cursor.getInt(cursor.getColumnIndex("paperShape")));
                recordInfo.setPeak(cursor.getInt(cursor.getColumnIndex("peak")));
                recordInfo.setManualPeak(
                        cursor.getInt(cursor.getColumnIndex("manualPeak")));
                recordInfo.setRatio(
                        cursor.getDouble(cursor.getColumnIndex("ratio")));
                recordInfo.setManualRatio(
                        cursor.getDouble(cursor.getColumnIndex("manualRatio")));
                recordInfo.setFirstPos(cursor.getInt(cursor.getColumnIndex("firstPos")));
            }
            cursor.close();
        }
        return recordInfo;
    }

    /**
     * Hands out the same connection this DAO queries with, so closing it also closes the one used
     * here.
     */
    public SQLiteDatabase getSQLiteDatabase() {
        return this.database;
    }

    public synchronized DayUnitDSOutput getSelectedDayALDayUnitDSOutput(String selectedDay, long currentTimestamp) {
        return new DayUnitDSOutput();
    }


    /**
     * 获取某天的所有的体温测试数据
     */
    public synchronized List<UserTemperatureInfo> getSelectedDayAllTemperatureIncludeDeleted(String userId, String selectedDay) {
        // Includes deleted readings. The day is the closed range from 00:00:00 to 23:59:59 of
        // selectedDay.
        List<UserTemperatureInfo> userTemperatureInfoList = new ArrayList();
        long startTimestamp = DateUtils2.getStringToDate(selectedDay + " 00:00:00");
        long endTimestamp = DateUtils2.getStringToDate(selectedDay + " 23:59:59");
        Cursor cursor = this.database.rawQuery("SELECT * FROM temperature_table WHERE userName = ? AND measureTime >= " + startTimestamp + " AND measureTime <= " + endTimestamp + " ORDER BY measureTime ASC", new String[]{String.valueOf(userId)});
        while (cursor.moveToNext()) {
            UserTemperatureInfo userTemperatureInfo = new UserTemperatureInfo();
            userTemperatureInfo.setTemperatureID(cursor.getString(cursor.getColumnIndex("temperatureId")));
            userTemperatureInfo.setBasalBodyTempreture(cursor.getDouble(cursor.getColumnIndex("temperature")));
            userTemperatureInfo.setTemperatureDate(DateUtils2.getDateTimeStr2bit(cursor.getLong(cursor.getColumnIndex("measureTime"))));
            userTemperatureInfo.setIsBBT(cursor.getInt(cursor.getColumnIndex("isBBT")));
            userTemperatureInfo.setTemperatureEditDate(DateUtils2.getDateTimeStr2bit(cursor.getLong(cursor.getColumnIndex("editTime"))));
            userTemperatureInfo.setType(cursor.getInt(cursor.getColumnIndex("type")));
            userTemperatureInfo.setDeleted(cursor.getInt(cursor.getColumnIndex("isDelete")));
            userTemperatureInfo.setUserName(AppSessionState.getInstance().getUserName());
            userTemperatureInfo.setMeasureTime(cursor.getLong(cursor.getColumnIndex("measureTime")));
            userTemperatureInfo.setEditTime(cursor.getLong(cursor.getColumnIndex("editTime")));
            userTemperatureInfo.setTemperature(cursor.getDouble(cursor.getColumnIndex("temperature")));
            userTemperatureInfo.setSyncType(cursor.getInt(cursor.getColumnIndex("isSynced")));
            userTemperatureInfo.setIsDelete(cursor.getInt(cursor.getColumnIndex("isDelete")));
            userTemperatureInfoList.add(userTemperatureInfo);
        }
        cursor.close();
        // Empty and single-entry lists, and lists already starting with a BBT reading, keep the
        // query order.
        if (userTemperatureInfoList.size() <= 1 || userTemperatureInfoList.get(0).getIsBBT() == 1) {
            return userTemperatureInfoList;
        }
        // Swaps the first BBT reading to index 0, and the earliest reading takes its old slot, so
        // the list stays ascending except for those two. For example, [A, B, C(BBT), D] becomes
        // [C, B, A, D]. If no reading is BBT, the order is unchanged.
        int i = 1;
        while (i < userTemperatureInfoList.size()) {
            if (userTemperatureInfoList.get(i).getIsBBT() != 1) {
                i++;
            } else {
                UserTemperatureInfo userTemperatureInfoTemp = userTemperatureInfoList.get(0);
                userTemperatureInfoList.set(0, userTemperatureInfoList.get(i));
                userTemperatureInfoList.set(i, userTemperatureInfoTemp);
                break;
            }
        }
        return userTemperatureInfoList;
    }

    /**
     * 返回选择日期的体温数据
     */
    public synchronized UserTemperatureInfo getSelectedDayBBTTemperature(String userId, String selectedDay) {
        // Never returns null. With no matching row the fields keep their defaults. With several
        // rows the last one read wins, and since the query has no ORDER BY, which row that is is
        // not defined.
        UserTemperatureInfo userTemperatureInfoTemp = new UserTemperatureInfo();
        long startTimestamp = DateUtils2.getStringToDate(selectedDay + " 00:00:00");
        long endTimestamp = DateUtils2.getStringToDate(selectedDay + " 23:59:59");
        Cursor cursor = this.database.rawQuery("SELECT * FROM temperature_table WHERE userName = ? AND measureTime >= " + startTimestamp + " AND measureTime <= " + endTimestamp + " AND isDelete = 0 " + " AND isBBT = 1 ", new String[]{String.valueOf(userId)});
        while (cursor.moveToNext()) {
            userTemperatureInfoTemp.setTemperatureId(cursor.getString(cursor.getColumnIndex("temperatureId")));
            userTemperatureInfoTemp.setUserName(AppSessionState.getInstance().getUserName());
            userTemperatureInfoTemp.setMeasureTime(cursor.getLong(cursor.getColumnIndex("measureTime")));
            userTemperatureInfoTemp.setEditTime(cursor.getLong(cursor.getColumnIndex("editTime")));
            userTemperatureInfoTemp.setTemperature(cursor.getDouble(cursor.getColumnIndex("temperature")));
            userTemperatureInfoTemp.setIsBBT(cursor.getInt(cursor.getColumnIndex("isBBT")));
            userTemperatureInfoTemp.setType(cursor.getInt(cursor.getColumnIndex("type")));
            userTemperatureInfoTemp.setSyncType(cursor.getInt(cursor.getColumnIndex("isSynced")));
            userTemperatureInfoTemp.setIsDelete(cursor.getInt(cursor.getColumnIndex("isDelete")));
        }
        cursor.close();
        return userTemperatureInfoTemp;
    }

    /**
     * 返回选择日期的bbt体温的数据
     */
    public synchronized List<UserTemperatureInfo> getSelectedDayBBTTemperatureList(String userId, String selectedDay) {
        // Uses the same filter as getSelectedDayBBTTemperature but keeps every match. There is no
        // ORDER BY, so the query does not fix the list order.
        List<UserTemperatureInfo> userTemperatureInfoList = new ArrayList();
        long startTimestamp = DateUtils2.getStringToDate(selectedDay + " 00:00:00");
        long endTimestamp = DateUtils2.getStringToDate(selectedDay + " 23:59:59");
        Cursor cursor = this.database.rawQuery("SELECT * FROM temperature_table WHERE userName = ? AND measureTime >= " + startTimestamp + " AND measureTime <= " + endTimestamp + " AND isDelete = 0 " + " AND isBBT = 1 ", new String[]{String.valueOf(userId)});
        while (cursor.moveToNext()) {
            UserTemperatureInfo userTemperatureInfoTemp = new UserTemperatureInfo();
            userTemperatureInfoTemp.setTemperatureId(cursor.getString(cursor.getColumnIndex("temperatureId")));
            userTemperatureInfoTemp.setUserName(AppSessionState.getInstance().getUserName());
            userTemperatureInfoTemp.setMeasureTime(cursor.getLong(cursor.getColumnIndex("measureTime")));
            userTemperatureInfoTemp.setEditTime(cursor.getLong(cursor.getColumnIndex("editTime")));
            userTemperatureInfoTemp.setTemperature(cursor.getDouble(cursor.getColumnIndex("temperature")));
            userTemperatureInfoTemp.setIsBBT(cursor.getInt(cursor.getColumnIndex("isBBT")));
            userTemperatureInfoTemp.setType(cursor.getInt(cursor.getColumnIndex("type")));
            userTemperatureInfoTemp.setSyncType(cursor.getInt(cursor.getColumnIndex("isSynced")));
            userTemperatureInfoTemp.setIsDelete(cursor.getInt(cursor.getColumnIndex("isDelete")));
            userTemperatureInfoList.add(userTemperatureInfoTemp);
        }
        cursor.close();
        return userTemperatureInfoList;
    }

    /**
     * 返回所选日期所在周期之后下一个确认的月经开始时间戳；找不到时按最早的确认开始时间加一年，都没有则返回0
     */
    public synchronized long getSelectedDayCycleEndConfirm(String userId, long currentTimestamp) {
        // userId is not read; the session user name selects the cycles, as in the other cycle
        // lookups below.
        CycleUnitDS[] cycles = getALCycleOutput2LH(AppSessionState.getInstance().getUserName(), null);
        // Cycles without a confirmed start keep 0 in their slot. A range ending at such a zero
        // slot never matches a non-negative timestamp.
        long[] LastMensesCycleFirstDay = new long[cycles.length];
        long cycleDayPlusOneFirstDayLongLong = 0;
        for (int periodIndex = 0; periodIndex < cycles.length; periodIndex++) {
            if (cycles[periodIndex].menstruationStartConfirm > 0) {
                LastMensesCycleFirstDay[periodIndex] = cycles[periodIndex].menstruationStartConfirm;
            }
        }
        // Finds i with start[i] <= currentTimestamp < start[i+1] and keeps start[i+1], the next
        // confirmed start. With fewer than two cycles the loop does not run.
        for (int cycleIndex = 0; cycleIndex < LastMensesCycleFirstDay.length - 1; cycleIndex++) {
            if (currentTimestamp < LastMensesCycleFirstDay[cycleIndex] || currentTimestamp >= LastMensesCycleFirstDay[cycleIndex + 1]) {
                // outside this interval
            } else {
                cycleDayPlusOneFirstDayLongLong = LastMensesCycleFirstDay[cycleIndex + 1];
                break;
            }
        }
        long returnTimestamp = cycleDayPlusOneFirstDayLongLong;
        if (returnTimestamp == 0 && LastMensesCycleFirstDay.length > 0) {
            // There is no break, so the last assignment comes from the lowest index with a
            // confirmed start. 365 * 24 * 60 * 60L is 31,536,000 (365 × 86,400), and the trailing
            // L makes the final multiply long.
            for (int j = LastMensesCycleFirstDay.length - 1; j >= 0; j--) {
                if (LastMensesCycleFirstDay[j] > 0) {
                    returnTimestamp = LastMensesCycleFirstDay[j] + 365 * 24 * 60 * 60L;
                }
            }
        }
        return returnTimestamp;
    }

    /**
     * 返回所选日期所在周期的确认月经开始时间戳，找不到时返回0
     */
    public synchronized long getSelectedDayCycleStartConfirm(String userId, long currentTimestamp) {
        CycleUnitDS[] cycles = getALCycleOutput2LH(AppSessionState.getInstance().getUserName(), null);
        long[] LastMensesCycleFirstDay = new long[cycles.length];
        long cycleDayFirstDayLongLong = 0;
        for (int periodIndex = 0; periodIndex < cycles.length; periodIndex++) {
            if (cycles[periodIndex].menstruationStartConfirm > 0) {
                LastMensesCycleFirstDay[periodIndex] = cycles[periodIndex].menstruationStartConfirm;
            }
        }
        // Matches start[i] <= ts < start[i+1], or start[i] <= ts when the next cycle has no
        // confirmed start. A timestamp at or after a confirmed final entry matches nothing and
        // gives 0, as do fewer than two cycles.
        for (int cycleIndex = 0; cycleIndex < LastMensesCycleFirstDay.length - 1; cycleIndex++) {
            if (currentTimestamp >= LastMensesCycleFirstDay[cycleIndex] && currentTimestamp < LastMensesCycleFirstDay[cycleIndex + 1]) {

            } else if (currentTimestamp >= LastMensesCycleFirstDay[cycleIndex] && LastMensesCycleFirstDay[cycleIndex + 1] == 0) {

            } else {
                continue;
            }
            // Reached only from one of the two matching branches; the continue skips it otherwise.
            cycleDayFirstDayLongLong = LastMensesCycleFirstDay[cycleIndex];
            break;
        }
        return cycleDayFirstDayLongLong;
    }

    /**
     * 月经期，从当前到未来时间返回月经期第一天时间戳
     */
    public synchronized long getSelectedDayCycleUnitDSMensesEndConfirm(String userId, long currentTimestamp) {
        // Forecast starts fill in unconfirmed cycles, so a slot is 0 only when both values are 0.
        CycleUnitDS[] cycles = getALCycleOutput2LH(AppSessionState.getInstance().getUserName(), null);
        long[] LastMensesCycleFirstDay = new long[cycles.length];
        long cycleDayPlusOneFirstDayLongLong = 0;
        for (int periodIndex = 0; periodIndex < cycles.length; periodIndex++) {
            if (cycles[periodIndex].menstruationStartConfirm > 0) {
                LastMensesCycleFirstDay[periodIndex] = cycles[periodIndex].menstruationStartConfirm;
            } else {
                LastMensesCycleFirstDay[periodIndex] = cycles[periodIndex].menstruationStartForecast;
            }
        }
        // On a match this keeps the following start. Each miss overwrites the result with the
        // final entry's start, so a timestamp before the first start or after the last one yields
        // the final start. One cycle or none gives 0.
        for (int cycleIndex = 0; cycleIndex < LastMensesCycleFirstDay.length - 1; cycleIndex++) {
            if (currentTimestamp >= LastMensesCycleFirstDay[cycleIndex] && currentTimestamp < LastMensesCycleFirstDay[cycleIndex + 1]) {
                cycleDayPlusOneFirstDayLongLong = LastMensesCycleFirstDay[cycleIndex + 1];
                break;
            } else {
                cycleDayPlusOneFirstDayLongLong = LastMensesCycleFirstDay[LastMensesCycleFirstDay.length - 1];
            }
        }
        return cycleDayPlusOneFirstDayLongLong;
    }

    /**
     * 月经期，返回所选日期所在周期的月经开始时间戳
     */
    public synchronized long getSelectedDayCycleUnitDSMensesStartConfirm(String userId, long currentTimestamp) {
        CycleUnitDS[] cycles = getALCycleOutput2LH(AppSessionState.getInstance().getUserName(), null);
        long[] LastMensesCycleFirstDay = new long[cycles.length];
        long cycleDayFirstDayLongLong = 0;
        for (int periodIndex = 0; periodIndex < cycles.length; periodIndex++) {
            if (cycles[periodIndex].menstruationStartConfirm > 0) {
                LastMensesCycleFirstDay[periodIndex] = cycles[periodIndex].menstruationStartConfirm;
            } else {
                LastMensesCycleFirstDay[periodIndex] = cycles[periodIndex].menstruationStartForecast;
            }
        }
        // Uses the same fallback: a timestamp outside every range yields the final entry's start,
        // and one cycle or none gives 0. For example, with starts [100, 130, 160], ts 140 gives
        // 130, while ts 170 or 50 gives 160.
        for (int cycleIndex = 0; cycleIndex < LastMensesCycleFirstDay.length - 1; cycleIndex++) {

            if (currentTimestamp >= LastMensesCycleFirstDay[cycleIndex] && currentTimestamp < LastMensesCycleFirstDay[cycleIndex + 1]) {

            } else {
                cycleDayFirstDayLongLong = LastMensesCycleFirstDay[LastMensesCycleFirstDay.length - 1];
                continue;
            }
            cycleDayFirstDayLongLong = LastMensesCycleFirstDay[cycleIndex];
            break;
        }
        return cycleDayFirstDayLongLong;
    }

    /**
     * 月经期，返回所选日期所在周期的月经开始时间戳，周期数据取自 getALCycleOutput2LHWithout99
     */
    public synchronized long getSelectedDayCycleUnitDSMensesStartConfirmWith99(String userId, long currentTimestamp) {
        // Differs from getSelectedDayCycleUnitDSMensesStartConfirm only in reading
        // getALCycleOutput2LHWithout99.
        CycleUnitDS[] cycles = getALCycleOutput2LHWithout99(AppSessionState.getInstance().getUserName(), null);
        long[] LastMensesCycleFirstDay = new long[cycles.length];
        long cycleDayFirstDayLongLong = 0;
        for (int periodIndex = 0; periodIndex < cycles.length; periodIndex++) {
            if (cycles[periodIndex].menstruationStartConfirm > 0) {
                LastMensesCycleFirstDay[periodIndex] = cycles[periodIndex].menstruationStartConfirm;
            } else {
                LastMensesCycleFirstDay[periodIndex] = cycles[periodIndex].menstruationStartForecast;
            }
        }
        for (int cycleIndex = 0; cycleIndex < LastMensesCycleFirstDay.length - 1; cycleIndex++) {

            if (currentTimestamp >= LastMensesCycleFirstDay[cycleIndex] && currentTimestamp < LastMensesCycleFirstDay[cycleIndex + 1]) {

            } else {
                cycleDayFirstDayLongLong = LastMensesCycleFirstDay[LastMensesCycleFirstDay.length - 1];
                continue;
            }
            cycleDayFirstDayLongLong = LastMensesCycleFirstDay[cycleIndex];
            break;
        }
        return cycleDayFirstDayLongLong;
    }


    /**
     * get cycle number for selected day
     */
    public synchronized long getSelectedDayCycleUnitDSNum(String userId, long currentTimestamp) {
        // Reads getALCycleOutput rather than the getALCycleOutput2LH used by the lookups above.
        CycleUnitDS[] cycles = getALCycleOutput(AppSessionState.getInstance().getUserName(), null);
        long[] LastMensesCycleFirstDay = new long[cycles.length];
        for (int periodIndex = 0; periodIndex < cycles.length; periodIndex++) {
            if (cycles[periodIndex].menstruationStartConfirm > 0) {
                LastMensesCycleFirstDay[periodIndex] = cycles[periodIndex].menstruationStartConfirm;
            } else {
                LastMensesCycleFirstDay[periodIndex] = cycles[periodIndex].menstruationStartForecast;
            }
        }
        // Returns the cycleNumber of the cycle whose range holds the timestamp. A miss falls
        // through to the last cycle's number below.
        for (int cycleIndex = 0; cycleIndex < LastMensesCycleFirstDay.length - 1; cycleIndex++) {

            if (currentTimestamp >= LastMensesCycleFirstDay[cycleIndex] && currentTimestamp < LastMensesCycleFirstDay[cycleIndex + 1]) {
                return cycles[cycleIndex].cycleNumber;
            } else {
                continue;
            }
        }
        // fewer than two cycles: no interval was checked
        return LastMensesCycleFirstDay.length > 1 ? cycles[LastMensesCycleFirstDay.length - 1].cycleNumber : 0;
    }

    /**
     * get latest temperature for selected day
     */
    public synchronized String getSelectedDayLatestTemp(String userId, long selectedDay) {
        // This text marks "no rows". The check below compares against the same literal, so the two
        // must change together.
        String latestTemp = "今天\n未测温";
        int latestTempType = 0;
        try {
            String selectedDayStr = DateUtils2.getSimpleCircleCalendarTopDate(selectedDay);
            long startTimestamp = DateUtils2.getStringToDate(selectedDayStr + " 00:00:00");
            long endTimestamp = DateUtils2.getStringToDate(selectedDayStr + " 23:59:59");
            Cursor cursor = this.database.rawQuery("SELECT * FROM temperature_table WHERE userName = ? AND measureTime >= " + startTimestamp + " AND measureTime <= " + endTimestamp + " AND isDelete = 0 ORDER BY measureTime ASC", new String[]{String.valueOf(userId)});
            // Rows come oldest first, so the last one read is the day's latest undeleted reading.
            while (cursor.moveToNext()) {
                latestTemp = cursor.getString(cursor.getColumnIndex("temperature"));
                latestTempType = cursor.getInt(cursor.getColumnIndex("type"));
            }
            cursor.close();
            if (latestTemp.equals("今天\n未测温")) {
                return App.getAppString(R.string.today_unmeasured);
            }
            // Only extractBits results 0 and 1 give a string; any other value falls through to
            // return null.
            int displayTmperatureType = AppSessionState.getInstance().getMemory_preference_tempType();
            if (displayTmperatureType == 1) {
                // In display type 1, result 0 returns the stored text as is and result 1 converts
                // it. The other display types do the reverse.
                if (extractBits(latestTempType, 1, 3) == 0) {
                    return latestTemp;
                } else if (extractBits(latestTempType, 1, 3) == 1) {
                    return TemperatureUtils.convertTempStr(latestTemp);
                }
            } else {
                if (extractBits(latestTempType, 1, 3) == 0) {
                    return TemperatureUtils.getTempStr(latestTemp);
                } else if (extractBits(latestTempType, 1, 3) == 1) {
                    return latestTemp;
                }
            }
        } catch (Exception e) {
            // Any failure is logged and ends in null. This includes a null temperature column,
            // which makes the equals call above throw.
            Logger.e("出现异常:" + e);
        }
        return null;
    }

    /**
     * 返回所选日期的记录数据
     */
    public UserRecordData getSelectedDayRecordData(String userId, String selectedDay) {
        // Unlike the other readers, this method is not synchronized. With several rows in the day
        // the last one read wins, and deleted rows are not filtered out. It never returns null.
        UserRecordData userRecordDataTemp = new UserRecordData();
        long startTimestamp = DateUtils2.getStringToDate(selectedDay + " 00:00:00");
        long endTimestamp = DateUtils2.getStringToDate(selectedDay + " 23:59:59");
        Cursor cursor = this.database.rawQuery("SELECT * FROM record_info_table WHERE userName = ? AND recordDate >= " + startTimestamp + " AND recordDate <= " + endTimestamp, new String[]{String.valueOf(userId)});
        while (cursor.moveToNext()) {
            userRecordDataTemp.setId(cursor.getString(cursor.getColumnIndex("id")));
            userRecordDataTemp.setUserName(AppSessionState.getInstance().getUserName());
            userRecordDataTemp.setRecordDate(cursor.getLong(cursor.getColumnIndex("recordDate")));
            userRecordDataTemp.setRecordEditDate(cursor.getLong(cursor.getColumnIndex("recordEditDate")));
            userRecordDataTemp.setSymptomInfo(cursor.getInt(cursor.getColumnIndex("symptomInfo")));
            userRecordDataTemp.setMucusInfo(cursor.getInt(cursor.getColumnIndex("mucusInfo")));
            userRecordDataTemp.setMensesInfo(cursor.getInt(cursor.getColumnIndex("mensesInfo")));
            userRecordDataTemp.setOvulationInfo(cursor.getInt(cursor.getColumnIndex("ovulationInfo")));
            userRecordDataTemp.setSexTime(cursor.getLong(cursor.getColumnIndex("sexTime")));
            userRecordDataTemp.setMemoInfo(cursor.getString(cursor.getColumnIndex("memeoInfo")));
            userRecordDataTemp.setWeightsInfo(cursor.getString(cursor.getColumnIndex("weightsInfo")));
            userRecordDataTemp.setFolic(cursor.getInt(cursor.getColumnIndex("folic")));
            userRecordDataTemp.setBodySymptom(cursor.getLong(cursor.getColumnIndex("bodySymptom")));
        }
        cursor.close();

        // Only the last entry of the day's sex info list is used. An empty list leaves copulation
        // info and sex day time unset.
        List<SexInfo> sexInfoList = SexInfoManager.obtainSexInfoData(selectedDay);
        if (sexInfoList.isEmpty()) {

        } else {
            SexInfo sexInfo = sexInfoList.get(sexInfoList.size() - 1);
            userRecordDataTemp.setCopulationInfo(sexInfo.getSexMethod());
            // A negative sexTime skips the sum, so sex day time stays at its default.
            if (sexInfo.getSexTime() >= 0) {
                userRecordDataTemp.setSexDayTime(sexInfo.getSexDay() + sexInfo.getSexTime());
            }
        }
        // A null result leaves med at its default.
        MedicationInfo medicationInfo = MedicationInfoHelper.obtainMedicationInfoData(selectedDay);
        if(medicationInfo != null) {
            userRecordDataTemp.setMed(medicationInfo.getMed());
        }
        return userRecordDataTemp;
    }

    /**
     * Returns every non-deleted reading of the given type for one calendar day, both BBT and
     * non-BBT. After reordering, a BBT reading, if the day has one, sits at index 0. The result is
     * empty, never null, when nothing matches.
     */
    public List<UserTemperatureInfo> getSelectedDayTemperature(String userName, String simpleDate, int deviceType) {
        List<UserTemperatureInfo> tList = new ArrayList<>();
        // Both ends of the day window are inclusive here. getTemperatureNorList instead uses a
        // half-open range ending below endTime.
        long start = DateUtils2.getStringToDate(simpleDate + " 00:00:00");
        long end = DateUtils2.getStringToDate(simpleDate + " 23:59:59");
        // 先找到主 永远排第一
        Cursor cursor = database.rawQuery(
                "SELECT * FROM temperature_table WHERE userName = ? AND measureTime >= " + start + " AND measureTime <= " + end
                        + " AND isDelete = 0  AND type = " + deviceType + " ORDER BY measureTime ASC",
                new String[]{String.valueOf(userName)});
        while (cursor.moveToNext()) {
            UserTemperatureInfo temperatureInfo = new UserTemperatureInfo();
            temperatureInfo.setTemperatureId(cursor.getString(cursor.getColumnIndex("temperatureId")));
            // The user name stored on each item comes from UserInfoManager's current user, not
            // from the userName argument used in the query.
            temperatureInfo.setUserName(UserInfoManager.getInstance().getUserName());
            temperatureInfo.setMeasureTime(cursor.getLong(cursor.getColumnIndex("measureTime")));
            temperatureInfo.setEditTime(cursor.getLong(cursor.getColumnIndex("editTime")));
            temperatureInfo.setTemperature(cursor.getDouble(cursor.getColumnIndex("temperature")));
            temperatureInfo.setIsBBT(cursor.getInt(cursor.getColumnIndex("isBBT")));
            temperatureInfo.setType(cursor.getInt(cursor.getColumnIndex("type")));
            temperatureInfo.setSyncType(cursor.getInt(cursor.getColumnIndex("isSynced")));
            temperatureInfo.setIsDelete(cursor.getInt(cursor.getColumnIndex("isDelete")));
            tList.add(temperatureInfo);
        }
        cursor.close();
        // Only the first isBBT == 1 row found is moved, and only by swapping it with index 0. The
        // old first row lands where the BBT row was, so the tail is no longer strictly in time
        // order. For example, isBBT [0, 0, 1, 1] at t1..t4 becomes [t3, t2, t1, t4]. A list with
        // no BBT row, or with one row, is left as the query returned it.
        if (tList.size() > 1) {
            // 有副，有主但没排第一的 排第一
            if (tList.get(0).getIsBBT() != 1) {
                for (int i = 1; i < tList.size(); i++) {
                    if (tList.get(i).getIsBBT() == 1) {
                        UserTemperatureInfo temp = tList.get(0);

                        tList.set(0, tList.get(i));

                        tList.set(i, temp);
                        break;
                    }
                }
            }
        }
        return tList;
    }

    /**
     * Looks up one message of the current user. It returns null when there is no match, and the
     * last row when there are several.
     */
    public MessageResp.DataBean getSingleMessage(String message_id) {
        Cursor cursor = database.rawQuery(
                "SELECT * FROM message_center WHERE message_id = ? and userName=?",
                new String[]{String.valueOf(message_id), String.valueOf(UserInfoManager.getInstance().getUserName())});
        MessageResp.DataBean messageheader = null;
        while (cursor.moveToNext()) {
            messageheader = new MessageResp.DataBean();
            messageheader.setId(cursor.getString(cursor.getColumnIndex("message_id")));
            messageheader.setRead_count(cursor.getInt(cursor.getColumnIndex("read_count")));
            messageheader.setRecalled(cursor.getInt(cursor.getColumnIndex("recalled")) > 0);
            messageheader.setRead_duration(cursor.getLong(cursor.getColumnIndex("read_duration")));
            messageheader.setSummary(cursor.getString(cursor.getColumnIndex("summary")));
            messageheader.setTitle(cursor.getString(cursor.getColumnIndex("title")));
            messageheader.setType(cursor.getInt(cursor.getColumnIndex("type")));

            //设置额外信息
            MessageResp.DataBean.ExtrasBean extrasBean = new MessageResp.DataBean.ExtrasBean();
            extrasBean.setMessageId(messageheader.getId());
            extrasBean.setExpireTime(cursor.getString(cursor.getColumnIndex("expire_time")));
            extrasBean.setImageUrl(cursor.getString(cursor.getColumnIndex("image_url")));
            extrasBean.setBannerUrl(cursor.getString(cursor.getColumnIndex("banner_url")));
            extrasBean.setSwitchToView(cursor.getString(cursor.getColumnIndex("switchToView")));

            //设置活动参数
            String activityStr = cursor.getString(cursor.getColumnIndex("activity"));
            // The activity JSON is parsed only when the column is non-empty. A null result from
            // Gson leaves the activity unset. Gson throws on malformed JSON, and nothing in this
            // method catches it.
            if (!TextUtils.isEmpty(activityStr)) {
                MessageResp.ActivityBean activityBean = new Gson().fromJson(activityStr, MessageResp.ActivityBean.class);
                if (activityBean != null)
                    extrasBean.setActivity(activityBean);
            }
            extrasBean.setUrl(cursor.getString(cursor.getColumnIndex("url")));
            extrasBean.setData(cursor.getString(cursor.getColumnIndex("data")));
            messageheader.setExtras(extrasBean);

            messageheader.setActivityTime(cursor.getString(cursor.getColumnIndex("create_time")));
            messageheader.setIs_synced(cursor.getInt(cursor.getColumnIndex("is_synced")));
        }
        cursor.close();
        return messageheader;
    }

    public String getSqliteKeyValue(String userName, String colLabel) {
        String colValue = null;
        // colLabel goes straight into the SQL text and into getColumnIndex, so it must be an exact
        // column name of user_preference. The method returns null when no row exists or the column
        // is null. If several rows match, the last one wins.
        Cursor cursor = database.rawQuery("SELECT " + colLabel + " FROM user_preference WHERE userName = ?", new String[]{String.valueOf(userName)});
        while (cursor.moveToNext()) {
            colValue = cursor.getString(cursor.getColumnIndex(colLabel));
        }
        cursor.close();
        return colValue;
    }

    public String getSqliteOpenIDValue(int loginType, String openId) {
        // A login type with no column name returns null before any query runs.
        String colLabel = getSocialIdKeyByType(loginType);
        if (colLabel == null) {
            return null;
        }

        String colValue = null;
        // The column selected is the same one filtered on, so a hit returns openId itself. The
        // result is openId when some row matches and null otherwise.
        Cursor cursor = database.rawQuery("SELECT " + colLabel + " FROM user_preference WHERE " + colLabel + " = ?", new String[]{String.valueOf(openId)});

        while (cursor.moveToNext()) {
            colValue = cursor.getString(cursor.getColumnIndex(colLabel));
        }
        cursor.close();
        return colValue;
    }

    public List<UserTemperatureInfo> getTemperatureList(String userName, long startTime) {
        List<UserTemperatureInfo> tList = new ArrayList<>();
        // Only BBT readings at or after startTime are returned, with no upper bound and no type
        // filter.
        Cursor cursor = database.rawQuery(
                "SELECT * FROM temperature_table WHERE userName = ? AND measureTime >= " + startTime
                        + " AND isBBT = 1 AND isDelete = 0  ORDER BY measureTime ASC",
                new String[]{String.valueOf(userName)});
        while (cursor.moveToNext()) {
            UserTemperatureInfo temperatureInfo = new UserTemperatureInfo();
            temperatureInfo.setTemperatureId(cursor.getString(cursor.getColumnIndex("temperatureId")));
            temperatureInfo.setUserName(UserInfoManager.getInstance().getUserName());
            temperatureInfo.setMeasureTime(cursor.getLong(cursor.getColumnIndex("measureTime")));
            temperatureInfo.setEditTime(cursor.getLong(cursor.getColumnIndex("editTime")));
            temperatureInfo.setTemperature(cursor.getDouble(cursor.getColumnIndex("temperature")));
            temperatureInfo.setIsBBT(cursor.getInt(cursor.getColumnIndex("isBBT")));
            temperatureInfo.setType(cursor.getInt(cursor.getColumnIndex("type")));
            temperatureInfo.setSyncType(cursor.getInt(cursor.getColumnIndex("isSynced")));
            temperatureInfo.setIsDelete(cursor.getInt(cursor.getColumnIndex("isDelete")));
            // Each reading's time is moved to 12:00:00 of its own calendar day, so all readings of
            // one day use the same lookup time. This costs one extra lookup per returned row.
            long time = DateUtils2.getStringToDate(DateUtils2.getSimpleDate(temperatureInfo.getMeasureTime()) + " 12:00:00");
            UserRecordData recordData = getSelectedDayRecordData(userName, time);
            if (recordData != null) {
                temperatureInfo.setTempFlag(recordData.getSymptomInfo());
                // tempFlag keeps the raw symptomInfo value, while exception is taken from it by
                // BitUtils.divideBytes with the arguments 1 and 30. Both stay unset when the day
                // has no record.
                temperatureInfo.setException(BitUtils.divideBytes(recordData.getSymptomInfo(), 1, 30));
            }
            tList.add(temperatureInfo);
        }
        cursor.close();
        return tList;
    }

    public List<UserTemperatureInfo> getTemperatureNorList(String userName, long startTime, long endTime) {
        List<UserTemperatureInfo> tList = new ArrayList<>();
        // Unlike getTemperatureList, this returns both BBT and non-BBT readings, within
        // [startTime, endTime).
        Cursor cursor = database.rawQuery(
                "SELECT * FROM temperature_table WHERE userName = ? AND measureTime >= " + startTime
                        + " AND measureTime < " + endTime
                        + "  AND isDelete = 0  ORDER BY measureTime ASC"
                , new String[]{String.valueOf(userName)});
        while (cursor.moveToNext()) {
            UserTemperatureInfo temperatureInfo = new UserTemperatureInfo();
            temperatureInfo.setTemperatureId(cursor.getString(cursor.getColumnIndex("temperatureId")));
            temperatureInfo.setUserName(UserInfoManager.getInstance().getUserName());
            temperatureInfo.setMeasureTime(cursor.getLong(cursor.getColumnIndex("measureTime")));
            temperatureInfo.setEditTime(cursor.getLong(cursor.getColumnIndex("editTime")));
            temperatureInfo.setTemperature(cursor.getDouble(cursor.getColumnIndex("temperature")));
            temperatureInfo.setIsBBT(cursor.getInt(cursor.getColumnIndex("isBBT")));
            temperatureInfo.setType(cursor.getInt(cursor.getColumnIndex("type")));
            temperatureInfo.setSyncType(cursor.getInt(cursor.getColumnIndex("isSynced")));
            temperatureInfo.setIsDelete(cursor.getInt(cursor.getColumnIndex("isDelete")));
            long time = DateUtils2.getStringToDate(DateUtils2.getSimpleDate(temperatureInfo.getMeasureTime()) + " 12:00:00");
            UserRecordData recordData = getSelectedDayRecordData(userName, time);
            if (recordData != null) {
                temperatureInfo.setTempFlag(recordData.getSymptomInfo());
                temperatureInfo.setException(BitUtils.divideBytes(recordData.getSymptomInfo(), 1, 30));
            }
            tList.add(temperatureInfo);
        }
        cursor.close();
        return tList;
    }

    public synchronized UserTemperatureInfo getTemperatureForId(String userName, String temperatureId) {
        // The object is created before the query, so this never returns null. When no row matches,
        // it comes back with none of its setters called. If several rows match, the last one
        // overwrites the earlier ones.
        UserTemperatureInfo temperatureInfo = new UserTemperatureInfo();
        Cursor cursor = database.rawQuery(
                "SELECT * FROM temperature_table WHERE userName = ? AND temperatureId == ?"
                , new String[]{String.valueOf(userName), String.valueOf(temperatureId)});
        while (cursor.moveToNext()) {
            temperatureInfo.setTemperatureId(cursor.getString(cursor.getColumnIndex("temperatureId")));
            temperatureInfo.setUserName(UserInfoManager.getInstance().getUserName());
            temperatureInfo.setMeasureTime(cursor.getLong(cursor.getColumnIndex("measureTime")));
            temperatureInfo.setEditTime(cursor.getLong(cursor.getColumnIndex("editTime")));
            temperatureInfo.setTemperature(cursor.getDouble(cursor.getColumnIndex("temperature")));
            temperatureInfo.setIsBBT(cursor.getInt(cursor.getColumnIndex("isBBT")));
            temperatureInfo.setType(cursor.getInt(cursor.getColumnIndex("type")));
            temperatureInfo.setSyncType(cursor.getInt(cursor.getColumnIndex("isSynced")));
            temperatureInfo.setIsDelete(cursor.getInt(cursor.getColumnIndex("isDelete")));
        }
        cursor.close();
        return temperatureInfo;
    }

    public synchronized int getTemperatureNum(String userName, long time) {
        int num = 0;
        // The date string from getDateStr2bit must be in the form getStringToDate expects once a
        // time is appended.
        String simpleDate = DateUtils2.getDateStr2bit(time);
        long start = DateUtils2.getStringToDate(simpleDate + " 00:00:00");
        long end = DateUtils2.getStringToDate(simpleDate + " 23:59:59");
        // This counts readings of every type and both isBBT values, excluding only deleted rows.
        // The count is taken from the cursor, not from SQL count.
        Cursor cursor = database.rawQuery(
                "SELECT * FROM temperature_table WHERE userName = ? AND measureTime >= " + start + " AND measureTime <= " + end +
                        " AND isDelete = 0 "
                , new String[]{String.valueOf(userName)});
        num = cursor.getCount();
        cursor.close();
        return num;
    }

    public List<TxyRecordInfo> getTxyRecordList(String userName) {
        List<TxyRecordInfo> txyRecordList = new ArrayList<>();
        // Records marked deleted are left out, and the newest record_create_time comes first.
        Cursor cursor = database.rawQuery("SELECT * FROM txy_record_table WHERE user_name = ?  AND is_delete = 0 ORDER BY record_create_time DESC", new String[]{String.valueOf(userName)});
        while (cursor.moveToNext()) {
            TxyRecordInfo recordInfo = new TxyRecordInfo();
            recordInfo.setRecord_uuid(cursor.getString(cursor.getColumnIndex("txy_record_uuid")));
            recordInfo.setIsSynced(cursor.getInt(cursor.getColumnIndex("is_synced")));
            recordInfo.setDeleted(cursor.getInt(cursor.getColumnIndex("is_delete")));
            recordInfo.setRecordCreateTime(cursor.getLong(cursor.getColumnIndex("record_create_time")));
            recordInfo.setGmtCreateTime(cursor.getLong(cursor.getColumnIndex("create_time")));
            recordInfo.setGmtUpdateTime(cursor.getLong(cursor.getColumnIndex("update_time")));
            recordInfo.setAudio(cursor.getString(cursor.getColumnIndex("audio")));
            recordInfo.setDuration(cursor.getInt(cursor.getColumnIndex("duration")));
            recordInfo.setAverageFhr(cursor.getInt(cursor.getColumnIndex("average_fhr")));
            recordInfo.setQuickening(cursor.getInt(cursor.getColumnIndex("quickening")));
            recordInfo.setHistory(cursor.getString(cursor.getColumnIndex("history")));
            recordInfo.setTitle(cursor.getString(cursor.getColumnIndex("title")));
            recordInfo.setThumbnail(cursor.getString(cursor.getColumnIndex("thumbnail")));
            recordInfo.setFlag(cursor.getInt(cursor.getColumnIndex("flag")));
            recordInfo.setMemo(cursor.getString(cursor.getColumnIndex("memo")));
            txyRecordList.add(recordInfo);
        }
        cursor.close();
        return txyRecordList;
    }

    public int getUnReadMessage() {
        int count = 0;
        Cursor cursor = database.rawQuery(
                "SELECT count(*) FROM message_center WHERE userName = ? and  read_count=0 and recalled=0 "
                , new String[]{String.valueOf(UserInfoManager.getInstance().getUserName())});
        while (cursor.moveToNext()) {
            // The column name must match the select expression "count(*)" character for character,
            // or getColumnIndex will not find it. The method returns 0 when there is no row.
            count = cursor.getInt(cursor.getColumnIndex("count(*)"));
        }
        cursor.close();
        return count;
    }

    public List<MessageResp.DataBean> getUnSynMessage() {
        List<MessageResp.DataBean> messageheaderList = new ArrayList<>();
        // This selects messages that have been read, either by count or by duration, but not yet
        // synced. Recalled messages are excluded.
        Cursor cursor = database.rawQuery(
                "SELECT * FROM message_center WHERE userName = ? and (read_duration >0 or read_count >0) and is_synced =0 and recalled =0"
                , new String[]{String.valueOf(UserInfoManager.getInstance().getUserName())});
        while (cursor.moveToNext()) {
            MessageResp.DataBean messageheader = new MessageResp.DataBean();
            messageheader.setId(cursor.getString(cursor.getColumnIndex("message_id")));
            messageheader.setRead_count(cursor.getInt(cursor.getColumnIndex("read_count")));
            messageheader.setRecalled(cursor.getInt(cursor.getColumnIndex("recalled")) > 0);
            if (messageheader.isRecalled()) {
                continue;
            }
            messageheader.setRead_duration(cursor.getLong(cursor.getColumnIndex("read_duration")));
            messageheader.setSummary(cursor.getString(cursor.getColumnIndex("summary")));
            messageheader.setTitle(cursor.getString(cursor.getColumnIndex("title")));
            messageheader.setType(cursor.getInt(cursor.getColumnIndex("type")));

            //设置额外信息
            MessageResp.DataBean.ExtrasBean extrasBean = new MessageResp.DataBean.ExtrasBean();
            extrasBean.setMessageId(messageheader.getId());
            extrasBean.setExpireTime(cursor.getString(cursor.getColumnIndex("expire_time")));
            extrasBean.setImageUrl(cursor.getString(cursor.getColumnIndex("image_url")));
            extrasBean.setBannerUrl(cursor.getString(cursor.getColumnIndex("banner_url")));
            extrasBean.setSwitchToView(cursor.getString(cursor.getColumnIndex("switchToView")));

            //设置活动参数
            String activityStr = cursor.getString(cursor.getColumnIndex("activity"));
            if (!TextUtils.isEmpty(activityStr)) {
                MessageResp.ActivityBean activityBean = new Gson().fromJson(activityStr, MessageResp.ActivityBean.class);
                if (activityBean != null)
                    extrasBean.setActivity(activityBean);
            }

            extrasBean.setUrl(cursor.getString(cursor.getColumnIndex("url")));
            extrasBean.setData(cursor.getString(cursor.getColumnIndex("data")));
            messageheader.setExtras(extrasBean);

            messageheader.setActivityTime(cursor.getString(cursor.getColumnIndex("create_time")));
            messageheader.setIs_synced(cursor.getInt(cursor.getColumnIndex("is_synced")));
            messageheaderList.add(messageheader);
        }
        cursor.close();
        return messageheaderList;
    }

    public List<AmhDataInfo> getUnSyncAmhDataList(String userName) {
        List<AmhDataInfo> amhDatas = new ArrayList<>();
        // There is no is_delete filter, so unsynced rows marked deleted are returned too, carrying
        // their deleted flag. The list is newest record_date first.
        Cursor cursor = database.rawQuery("SELECT * FROM amh_table WHERE user_name = ?  AND is_synced = 0 ORDER BY record_date DESC", new String[]{String.valueOf(userName)});
        while (cursor.moveToNext()) {
            AmhDataInfo amhInfo = new AmhDataInfo();
            amhInfo.setIsSynced(cursor.getInt(cursor.getColumnIndex("is_synced")));
            amhInfo.setDeleted(cursor.getInt(cursor.getColumnIndex("is_delete")));
            amhInfo.setAmhId(cursor.getString(cursor.getColumnIndex("amh_id")));
            amhInfo.setRecordDate(cursor.getString(cursor.getColumnIndex("record_date")));
            amhInfo.setPicUrl(cursor.getString(cursor.getColumnIndex("pic_url")));
            amhInfo.setValue(cursor.getDouble(cursor.getColumnIndex("value")));
            amhInfo.setAmhUnit(cursor.getString(cursor.getColumnIndex("amh_unit")));
            amhInfo.setMemo(cursor.getString(cursor.getColumnIndex("memo")));
            amhDatas.add(amhInfo);
        }
        cursor.close();
        return amhDatas;
    }


    public List<BUltraDataInfo> getUnSyncBUltraDataList(String userName) {
        List<BUltraDataInfo> bUltraDatas = new ArrayList<>();
        // Deleted but unsynced rows are included here as well, ordered by date_time descending.
        Cursor cursor = database.rawQuery("SELECT * FROM b_ultra_table WHERE user_name = ?  AND is_synced = 0 ORDER BY date_time DESC", new String[]{String.valueOf(userName)});
        while (cursor.moveToNext()) {
            BUltraDataInfo bInfo = new BUltraDataInfo();
            bInfo.setIsSynced(cursor.getInt(cursor.getColumnIndex("is_synced")));
            bInfo.setDeleted(cursor.getInt(cursor.getColumnIndex("is_delete")));
            bInfo.setBultraId(cursor.getString(cursor.getColumnIndex("b_ultra_id")));
            bInfo.setDateTime(cursor.getString(cursor.getColumnIndex("date_time")));
            bInfo.setImgPath(cursor.getString(cursor.getColumnIndex("img_path")));
            bInfo.setLeftOvarianFollicle(cursor.getString(cursor.getColumnIndex("left_ova_size")));
            bInfo.setRightOvarianFollicle(cursor.getString(cursor.getColumnIndex("right_ova_size")));
            bInfo.setThickness(cursor.getString(cursor.getColumnIndex("thickness")));
            bInfo.setOvFlag(cursor.getInt(cursor.getColumnIndex("ov_flag")));
            bInfo.setMemo(cursor.getString(cursor.getColumnIndex("memo")));
            bUltraDatas.add(bInfo);
        }
        cursor.close();
        return bUltraDatas;
    }

    public List<BUltraUterusDataInfo> getUnSyncBUltraUterusDataList(String userName) {
        List<BUltraUterusDataInfo> bUltraUterusDatas = new ArrayList<>();
        // There is no ORDER BY here, so the row order is whatever SQLite returns. Deleted but
        // unsynced rows are included.
        Cursor cursor = database.rawQuery("SELECT * FROM b_ultra_uterus_table WHERE user_name = ?  AND is_synced = 0", new String[]{String.valueOf(userName)});
        while (cursor.moveToNext()) {
            BUltraUterusDataInfo bInfo = new BUltraUterusDataInfo();
            bInfo.setIsSynced(cursor.getInt(cursor.getColumnIndex("is_synced")));
            bInfo.setDeleted(cursor.getInt(cursor.getColumnIndex("is_delete")));
            bInfo.setUterusPosition(cursor.getInt(cursor.getColumnIndex("uterus_Position")));
            bInfo.setUterusLong(cursor.getString(cursor.getColumnIndex("uterus_long")));
            bInfo.setUterusWidth(cursor.getString(cursor.getColumnIndex("uterus_width")));
            bInfo.setUterusThickness(cursor.getString(cursor.getColumnIndex("uterus_thickness")));
            bInfo.setLeftOvarianLong(cursor.getString(cursor.getColumnIndex("leftOvarianLong")));
            bInfo.setLeftOvarianWidth(cursor.getString(cursor.getColumnIndex("leftOvarianWidth")));
            bInfo.setLeftOvarianThickness(cursor.getString(cursor.getColumnIndex("leftOvarianThickness")));
            bInfo.setRightOvarianLong(cursor.getString(cursor.getColumnIndex("rightOvarianLong")));
            bInfo.setRightOvarianWidth(cursor.getString(cursor.getColumnIndex("rightOvarianWidth")));
            bInfo.setRightOvarianThickness(cursor.getString(cursor.getColumnIndex("rightOvarianThickness")));
            bUltraUterusDatas.add(bInfo);
        }
        cursor.close();
        return bUltraUterusDatas;
    }

    public List<CmDataInfo> getUnSyncCmImgList(String userName) {
        List<CmDataInfo> cmImgList = new ArrayList<>();
        // Deleted but unsynced images are included, with no defined order. pic_path is read into
        // the picUrl field.
        Cursor cursor = database.rawQuery("SELECT * FROM cm_img_table WHERE user_name = ?  AND is_synced = 0", new String[]{String.valueOf(userName)});
        while (cursor.moveToNext()) {
            CmDataInfo cmInfo = new CmDataInfo();
            cmInfo.setIsSynced(cursor.getInt(cursor.getColumnIndex("is_synced")));
            cmInfo.setImgDeleted(cursor.getInt(cursor.getColumnIndex("is_delete")));
            cmInfo.setRecordId(cursor.getString(cursor.getColumnIndex("record_id")));
            cmInfo.setPicId(cursor.getString(cursor.getColumnIndex("pic_id")));
            cmInfo.setPicUrl(cursor.getString(cursor.getColumnIndex("pic_path")));
            cmImgList.add(cmInfo);
        }
        cursor.close();
        return cmImgList;
    }

    // 固件设备
    public List<HardwareInfo> getUnSyncHardwareList(String userName) {
        // Returns an empty list, not null, when nothing is unsynced.
        List<HardwareInfo> hardwareInfos = new ArrayList<>();
        // String.valueOf turns a null userName into the text "null", as in every query in this
        // class. The query then matches that literal rather than failing on a null bind argument.
        // Only rows with is_synced = 0 are returned, newest create_time first.
        Cursor cursor = database.rawQuery(
                "SELECT * FROM hardware_table WHERE user_name = ? "
                        + " AND is_synced = 0 ORDER BY create_time DESC", new String[]{String.valueOf(userName)});
        while (cursor.moveToNext()) {
            HardwareInfo hardwareInfo = new HardwareInfo();
            // getColumnIndex gives -1 for a missing column and the getter then fails, so each name
            // here must match a hardware_table column exactly. The same holds for every column
            // read in this class.
            hardwareInfo.setIsSynced(cursor.getInt(cursor.getColumnIndex("is_synced")));
            hardwareInfo.setDeleted(cursor.getInt(cursor.getColumnIndex("is_delete")));
            hardwareInfo.setGmtCreateTime(cursor.getLong(cursor.getColumnIndex("create_time")));
            hardwareInfo.setGmtUpdateTime(cursor.getLong(cursor.getColumnIndex("update_time")));

            // -----------------------设备内容---------------------
            hardwareInfo.setHardMacId(cursor.getString(cursor.getColumnIndex("hard_mac_id")));
            hardwareInfo.setHardBindingLocation(cursor.getString(cursor.getColumnIndex("hard_binding_location")));
            hardwareInfo.setHardBindingPlatftom(cursor.getString(cursor.getColumnIndex("hard_binding_platftom")));
            hardwareInfo.setHardBindingDate(cursor.getLong(cursor.getColumnIndex("hard_binding_date")));
            hardwareInfo.setHardHardwareType(cursor.getInt(cursor.getColumnIndex("hard_hardware_type")));
            hardwareInfo.setHardHardwareVersion(cursor.getString(cursor.getColumnIndex("hard_hardware_version")));
            hardwareInfo.setHardHardwareUuid(cursor.getString(cursor.getColumnIndex("hard_hardware_uuid")));
            hardwareInfo.setHardType(cursor.getInt(cursor.getColumnIndex("hard_type")));

            hardwareInfos.add(hardwareInfo);
        }
        cursor.close();
        return hardwareInfos;
    }

    // HCG
    public List<HcgBloodTestListItemBean> getUnSyncHcgBloodTestList(String userName) {
        List<HcgBloodTestListItemBean> hcgBloodTestListItemBeans = new ArrayList<>();
        // Rows are ordered by test_time, newest first. test_time is read back as a string, and the
        // order follows the stored column value.
        Cursor cursor = database.rawQuery(
                "SELECT * FROM hcg_blood_test_table WHERE user_name = ? "
                        + " AND is_synced = 0 ORDER BY test_time DESC", new String[]{String.valueOf(userName)});
        while (cursor.moveToNext()) {
            HcgBloodTestListItemBean hcgBloodTestListItemBean = new HcgBloodTestListItemBean();

            hcgBloodTestListItemBean.setIsSynced(cursor.getInt(cursor.getColumnIndex("is_synced")));
            hcgBloodTestListItemBean.setDeleted(cursor.getInt(cursor.getColumnIndex("is_delete")));

            hcgBloodTestListItemBean.setTestId(cursor.getString(cursor.getColumnIndex("test_id")));
            hcgBloodTestListItemBean.setTestTime(cursor.getString(cursor.getColumnIndex("test_time")));
            hcgBloodTestListItemBean.setMemo(cursor.getString(cursor.getColumnIndex("memo")));
            // The img_path column feeds imagePath here, while the hormone query maps the same
            // column name to picUrl.
            hcgBloodTestListItemBean.setImagePath(cursor.getString(cursor.getColumnIndex("img_path")));

            hcgBloodTestListItemBean.setHcgResult(cursor.getDouble(cursor.getColumnIndex("hcg_value")));
            hcgBloodTestListItemBean.setHcgUnit(cursor.getString(cursor.getColumnIndex("hcg_unit")));

            hcgBloodTestListItemBean.setE2Result(cursor.getDouble(cursor.getColumnIndex("e2_value")));
            hcgBloodTestListItemBean.setE2Unit(cursor.getString(cursor.getColumnIndex("e2_unit")));

            hcgBloodTestListItemBean.setpResult(cursor.getDouble(cursor.getColumnIndex("p_value")));
            hcgBloodTestListItemBean.setpUnit(cursor.getString(cursor.getColumnIndex("p_unit")));

            hcgBloodTestListItemBeans.add(hcgBloodTestListItemBean);
        }
        cursor.close();
        return hcgBloodTestListItemBeans;
    }

    // 月经激素
    public List<HormoneListItemBean> getUnSyncHormoneList(String userName) {
        List<HormoneListItemBean> hormoneListItemBeans = new ArrayList<>();
        // Rows are ordered by check_time, newest first.
        Cursor cursor = database.rawQuery(
                "SELECT * FROM hormone_table WHERE user_name = ? "
                        + " AND is_synced = 0 ORDER BY check_time DESC", new String[]{String.valueOf(userName)});
        while (cursor.moveToNext()) {
            HormoneListItemBean hormoneListItemBean = new HormoneListItemBean();
            hormoneListItemBean.setIsSynced(cursor.getInt(cursor.getColumnIndex("is_synced")));
            hormoneListItemBean.setDeleted(cursor.getInt(cursor.getColumnIndex("is_delete")));

            hormoneListItemBean.setHormoneId(cursor.getString(cursor.getColumnIndex("hormone_id")));
            hormoneListItemBean.setCreateTime(cursor.getLong(cursor.getColumnIndex("create_time")));
            hormoneListItemBean.setUpdateTime(cursor.getLong(cursor.getColumnIndex("update_time")));
            hormoneListItemBean.setCheckTime(cursor.getLong(cursor.getColumnIndex("check_time")));
            // The doctor_advices column feeds the note field.
            hormoneListItemBean.setNote(cursor.getString(cursor.getColumnIndex("doctor_advices")));
            hormoneListItemBean.setPicUrl(cursor.getString(cursor.getColumnIndex("img_path")));

            hormoneListItemBean.setFshResult(cursor.getDouble(cursor.getColumnIndex("fsh")));
            hormoneListItemBean.setFshUnit(cursor.getString(cursor.getColumnIndex("fsh_unit")));

            hormoneListItemBean.setLhResult(cursor.getDouble(cursor.getColumnIndex("lh")));
            hormoneListItemBean.setLhUnit(cursor.getString(cursor.getColumnIndex("lh_unit")));

            hormoneListItemBean.setE2Result(cursor.getDouble(cursor.getColumnIndex("e2")));
            hormoneListItemBean.setE2Unit(cursor.getString(cursor.getColumnIndex("e2_unit")));

            hormoneListItemBean.setpResult(cursor.getDouble(cursor.getColumnIndex("p")));
            hormoneListItemBean.setpUnit(cursor.getString(cursor.getColumnIndex("p_unit")));

            hormoneListItemBean.settResult(cursor.getDouble(cursor.getColumnIndex("t")));
            hormoneListItemBean.settUnit(cursor.getString(cursor.getColumnIndex("t_unit")));

            hormoneListItemBean.setPrlResult(cursor.getDouble(cursor.getColumnIndex("prl")));
            hormoneListItemBean.setPrlUnit(cursor.getString(cursor.getColumnIndex("prl_unit")));

            hormoneListItemBeans.add(hormoneListItemBean);
        }
        cursor.close();
        return hormoneListItemBeans;
    }

    // 胎心音
    public List<TxyRecordInfo> getUnSyncTxyRecordList(String userName) {
        List<TxyRecordInfo> txyRecordInfos = new ArrayList<>();
        // Rows are ordered by record_create_time, newest first, not by the row's create_time.
        Cursor cursor = database.rawQuery(
                "SELECT * FROM txy_record_table WHERE user_name = ? "
                        + " AND is_synced = 0 ORDER BY record_create_time DESC", new String[]{String.valueOf(userName)});
        while (cursor.moveToNext()) {
            TxyRecordInfo txyRecordInfo = new TxyRecordInfo();
            // The record key is read from txy_record_uuid.
            txyRecordInfo.setRecord_uuid(cursor.getString(cursor.getColumnIndex("txy_record_uuid")));
            txyRecordInfo.setIsSynced(cursor.getInt(cursor.getColumnIndex("is_synced")));
            txyRecordInfo.setDeleted(cursor.getInt(cursor.getColumnIndex("is_delete")));
            txyRecordInfo.setGmtCreateTime(cursor.getLong(cursor.getColumnIndex("create_time")));
            txyRecordInfo.setRecordCreateTime(cursor.getLong(cursor.getColumnIndex("record_create_time")));
            txyRecordInfo.setGmtUpdateTime(cursor.getLong(cursor.getColumnIndex("update_time")));

            txyRecordInfo.setAudio(cursor.getString(cursor.getColumnIndex("audio")));
            txyRecordInfo.setDuration(cursor.getInt(cursor.getColumnIndex("duration")));
            txyRecordInfo.setAverageFhr(cursor.getInt(cursor.getColumnIndex("average_fhr")));
            txyRecordInfo.setQuickening(cursor.getInt(cursor.getColumnIndex("quickening")));
            txyRecordInfo.setHistory(cursor.getString(cursor.getColumnIndex("history")));
            txyRecordInfo.setTitle(cursor.getString(cursor.getColumnIndex("title")));
            txyRecordInfo.setThumbnail(cursor.getString(cursor.getColumnIndex("thumbnail")));
            txyRecordInfo.setFlag(cursor.getInt(cursor.getColumnIndex("flag")));
            txyRecordInfo.setMemo(cursor.getString(cursor.getColumnIndex("memo")));

            txyRecordInfos.add(txyRecordInfo);
        }
        cursor.close();
        return txyRecordInfos;
    }


    // 月经周期表 --未同步的ALCycleOutputBean
    public synchronized List<ALCycleOutputBean> getUnSyncedALCycleOutputList(String userName) {
        // This method and the ones below are synchronized on this DAO, so they exclude each other,
        // but not the four list queries above, which take no lock.
        CycleUnitDS cycleUnitDS = new CycleUnitDS();
        List<ALCycleOutputBean> aLCycleOutputBeans = new ArrayList<>();
        // There is no ORDER BY, so rows come in whatever order SQLite returns them. The al_ tables
        // and the tables after them use camelCase columns (userName, isSynced) where the first
        // four tables use user_name and is_synced.
        Cursor cursor = database.rawQuery(
                "SELECT * FROM al_cycleOutput WHERE " + "userName = ? AND isSynced = 0", new String[]{String.valueOf(userName)});
        while (cursor.moveToNext()) {
            // The single CycleUnitDS is reused for every row. Each field is reassigned before it
            // is copied out, so no value carries over from an earlier row. A field added to the
            // copy below must also be read here, or it would repeat the previous row's value.
            cycleUnitDS.cycleNumber = cursor.getInt(cursor.getColumnIndex("cycleNumber"));
            // 周期号为 -10 的记录不上传
            if (cycleUnitDS.cycleNumber == -10L) {
                // The check runs before the other columns are read and before a bean is built, so
                // a skipped row adds nothing to the result.
                continue;
            }
            cycleUnitDS.menstruationStartForecast = cursor.getLong(cursor.getColumnIndex("menstruationStartForecast"));
            cycleUnitDS.menstruationEndForecast = cursor.getLong(cursor.getColumnIndex("menstruationEndForecast"));
            cycleUnitDS.menstruationStartConfirm = cursor.getLong(cursor.getColumnIndex("menstruationStartConfirm"));
            cycleUnitDS.menstruationEndConfirm = cursor.getLong(cursor.getColumnIndex("menstruationEndConfirm"));
            cycleUnitDS.BBTRiseDay = cursor.getLong(cursor.getColumnIndex("BBTRiseDay"));
            cycleUnitDS.peakDay = cursor.getLong(cursor.getColumnIndex("peakDay"));
            cycleUnitDS.ovulationDayForecast = cursor.getLong(cursor.getColumnIndex("ovulationDayForecast"));
            cycleUnitDS.ovulationDayConfirm = cursor.getLong(cursor.getColumnIndex("ovulationDayConfirm"));
            cycleUnitDS.ovulationDayUserRecord = cursor.getLong(cursor.getColumnIndex("ovulationDayUserRecord"));
            cycleUnitDS.ovulationDayUserRecordBasis = cursor.getInt(cursor.getColumnIndex("ovulationDayUserRecordBasis"));
            cycleUnitDS.ovulationDayBBTRise = cursor.getLong(cursor.getColumnIndex("ovulationDayBBTRise"));
            cycleUnitDS.ovulationDayNextMenstruation = cursor.getLong(cursor.getColumnIndex("ovulationDayNextMenstruation"));
            cycleUnitDS.fertileWindowStartForecast = cursor.getLong(cursor.getColumnIndex("fertileWindowStartForecast"));
            cycleUnitDS.fertileWindowEndForecast = cursor.getLong(cursor.getColumnIndex("fertileWindowEndForecast"));
            cycleUnitDS.fertileWindowStartConfirm = cursor.getLong(cursor.getColumnIndex("fertileWindowStartConfirm"));
            cycleUnitDS.fertileWindowEndConfirm = cursor.getLong(cursor.getColumnIndex("fertileWindowEndConfirm"));
            cycleUnitDS.dangerWindowStartForecast = cursor.getLong(cursor.getColumnIndex("dangerWindowStartForecast"));
            cycleUnitDS.dangerWindowEndForecast = cursor.getLong(cursor.getColumnIndex("dangerWindowEndForecast"));
            cycleUnitDS.dangerWindowStartConfirm = cursor.getLong(cursor.getColumnIndex("dangerWindowStartConfirm"));
            cycleUnitDS.dangerWindowEndConfirm = cursor.getLong(cursor.getColumnIndex("dangerWindowEndConfirm"));
            cycleUnitDS.nextMenstruationStartForecast = cursor.getLong(cursor.getColumnIndex("nextMenstruationStartForecast"));
            cycleUnitDS.nextMenstruationEndForecast = cursor.getLong(cursor.getColumnIndex("nextMenstruationEndForecast"));
            cycleUnitDS.nextOvulationDayForecast = cursor.getLong(cursor.getColumnIndex("nextOvulationDayForecast"));
            cycleUnitDS.nextFertileWindowStartForecast = cursor.getLong(cursor.getColumnIndex("nextFertileWindowStartForecast"));
            cycleUnitDS.nextFertileWindowEndForecast = cursor.getLong(cursor.getColumnIndex("nextFertileWindowEndForecast"));
            cycleUnitDS.nextDangerWindowStartForecast = cursor.getLong(cursor.getColumnIndex("nextDangerWindowStartForecast"));
            cycleUnitDS.nextDangerWindowEndForecast = cursor.getLong(cursor.getColumnIndex("nextDangerWindowEndForecast"));
            cycleUnitDS.ovulationDayLhPeak = cursor.getInt(cursor.getColumnIndex("ovulationDayLhPeak"));
            // The column is named type, not cycleType.
            cycleUnitDS.cycleType = cursor.getInt(cursor.getColumnIndex("type"));
            cycleUnitDS.ovulationDayLhUp = cursor.getLong(cursor.getColumnIndex("ovulationDayLhUp"));
            cycleUnitDS.ovulationDayBUltraUp = cursor.getLong(cursor.getColumnIndex("ovulationDayBUltraUp"));
            // A fresh bean is made per row. Every value, including the int cycleNumber and
            // cycleType, is sent as its decimal string; for example, cycleNumber 3 becomes "3".
            ALCycleOutputBean aLCycleOutputBean = new ALCycleOutputBean();
            aLCycleOutputBean.setCycleNumber(String.valueOf(cycleUnitDS.cycleNumber));
            aLCycleOutputBean.setMenstruationStartForecast(String.valueOf(cycleUnitDS.menstruationStartForecast));
            aLCycleOutputBean.setMenstruationEndForecast(String.valueOf(cycleUnitDS.menstruationEndForecast));
            aLCycleOutputBean.setMenstruationStartConfirm(String.valueOf(cycleUnitDS.menstruationStartConfirm));
            aLCycleOutputBean.setMenstruationEndConfirm(String.valueOf(cycleUnitDS.menstruationEndConfirm));
            aLCycleOutputBean.setBBTRiseDay(String.valueOf(cycleUnitDS.BBTRiseDay));
            aLCycleOutputBean.setPeakDay(String.valueOf(cycleUnitDS.peakDay));
            aLCycleOutputBean.setOvulationDayForecast(String.valueOf(cycleUnitDS.ovulationDayForecast));
            aLCycleOutputBean.setOvulationDayConfirm(String.valueOf(cycleUnitDS.ovulationDayConfirm));
            aLCycleOutputBean.setOvulationDayUserRecord(String.valueOf(cycleUnitDS.ovulationDayUserRecord));
            aLCycleOutputBean.setOvulationDayUserRecordBasis(String.valueOf(cycleUnitDS.ovulationDayUserRecordBasis));
            aLCycleOutputBean.setOvulationDayBBTRiseDay(String.valueOf(cycleUnitDS.ovulationDayBBTRise));
            aLCycleOutputBean.setOvulationDayNextMenstruation(String.valueOf(cycleUnitDS.ovulationDayNextMenstruation));
            aLCycleOutputBean.setFertileStartForecast(String.valueOf(cycleUnitDS.fertileWindowStartForecast));
            aLCycleOutputBean.setFertileEndForecast(String.valueOf(cycleUnitDS.fertileWindowEndForecast));
            aLCycleOutputBean.setFertileStartConfirm(String.valueOf(cycleUnitDS.fertileWindowStartConfirm));
            aLCycleOutputBean.setFertileEndConfirm(String.valueOf(cycleUnitDS.fertileWindowEndConfirm));
            aLCycleOutputBean.setDangerStartForecast(String.valueOf(cycleUnitDS.dangerWindowStartForecast));
            aLCycleOutputBean.setDangerEndForecast(String.valueOf(cycleUnitDS.dangerWindowEndForecast));
            aLCycleOutputBean.setDangerStartConfirm(String.valueOf(cycleUnitDS.dangerWindowStartConfirm));
            aLCycleOutputBean.setDangerEndConfirm(String.valueOf(cycleUnitDS.dangerWindowEndConfirm));
            aLCycleOutputBean.setNextMenstruationStartForecast(String.valueOf(cycleUnitDS.nextMenstruationStartForecast));
            aLCycleOutputBean.setNextMenstruationEndForecast(String.valueOf(cycleUnitDS.nextMenstruationEndForecast));
            aLCycleOutputBean.setNextOvulateForecast(String.valueOf(cycleUnitDS.nextOvulationDayForecast));
            aLCycleOutputBean.setNextFertileStartForecast(String.valueOf(cycleUnitDS.nextFertileWindowStartForecast));
            aLCycleOutputBean.setNextFertileEndForecast(String.valueOf(cycleUnitDS.nextFertileWindowEndForecast));
            aLCycleOutputBean.setNextDangerStartForecast(String.valueOf(cycleUnitDS.nextDangerWindowStartForecast));
            aLCycleOutputBean.setNextDangerEndForecast(String.valueOf(cycleUnitDS.nextDangerWindowEndForecast));
            aLCycleOutputBean.setOvulationDayLhPeak(String.valueOf(cycleUnitDS.ovulationDayLhPeak));
            aLCycleOutputBean.setCycleType(String.valueOf(cycleUnitDS.cycleType));
            aLCycleOutputBean.setOvulationDayLhUp(String.valueOf(cycleUnitDS.ovulationDayLhUp));
            aLCycleOutputBean.setOvulationDayBUltraUp(String.valueOf(cycleUnitDS.ovulationDayBUltraUp));

            aLCycleOutputBeans.add(aLCycleOutputBean);
        }
        cursor.close();
        return aLCycleOutputBeans;
    }

    // 行为表 --未同步的dayOut
    public synchronized JSONArray getUnSyncedALDayOutput(String userName) {
        return new JSONArray();
    }


    // 行为表 --未同步的DayOutputBean
    public synchronized List<ALDayOutputBean> getUnSyncedALDayOutputList(String userName) {
        return new ArrayList<>();
    }

    // 行为表 --最后一条未同步的DayOutputBean
    public synchronized List<ALDayOutputBean> getUnSyncedALDayOutputListLast(String userName) {
        return new ArrayList<>();
    }

    // 用户统计数据 --未同步的userData
    public synchronized JSONObject getUnSyncedALUserData(String userName) {
        UserUnitDS userUnitDS = new UserUnitDS();
        JSONObject aLUserData = new JSONObject();
        Cursor cursor = database.rawQuery(
                "SELECT * FROM al_userData WHERE " + "userName = ? AND isSynced = 0", new String[]{String.valueOf(userName)});
        while (cursor.moveToNext()) {
            // All rows write into the same UserUnitDS and the same JSONObject keys, so with
            // several unsynced rows the last one read wins. With no rows an empty object is
            // returned.
            userUnitDS.validCycleCount = cursor.getInt(cursor.getColumnIndex("validCycleCount"));
            userUnitDS.averageMenstruationLength = cursor.getFloat(cursor.getColumnIndex("avgMensesLen"));
            userUnitDS.menstruationLengthError = cursor.getFloat(cursor.getColumnIndex("mensesLenError"));
            userUnitDS.averageCycleLength = cursor.getFloat(cursor.getColumnIndex("avgCycleLen"));
            userUnitDS.cycleLengthError = cursor.getFloat(cursor.getColumnIndex("cycleLenError"));
            userUnitDS.averageLuteumPhaseLength = cursor.getFloat(cursor.getColumnIndex("avgLuteumLen"));
            userUnitDS.averageOvulationDay = cursor.getFloat(cursor.getColumnIndex("avgOvulationDay"));
            userUnitDS.abnormalCaseAlert = cursor.getInt(cursor.getColumnIndex("abCaseAlert"));
            try {
                // validCycleCount and abnormalCaseAlert go in as numbers. The lengths go in as
                // decimal strings, so a float 28 is sent as "28.0".
                aLUserData.put("validCycleCount", userUnitDS.validCycleCount);
                aLUserData.put("averageMenstruationLength", String.valueOf(userUnitDS.averageMenstruationLength));
                aLUserData.put("menstruationErrorLength", String.valueOf(userUnitDS.menstruationLengthError));
                aLUserData.put("averageCycleLength", String.valueOf(userUnitDS.averageCycleLength));
                aLUserData.put("cycleErrorLength", String.valueOf(userUnitDS.cycleLengthError));
                aLUserData.put("averageLuteumPhaseLength", String.valueOf(userUnitDS.averageLuteumPhaseLength));
                aLUserData.put("abnormalCaseAlert", userUnitDS.abnormalCaseAlert);
            } catch (Exception e) {
                // A failure is logged and the loop moves on to the next row. Keys put earlier in
                // the failing row stay in the object.
                Logger.info("出现异常:" + e.getMessage());
            }
        }
        cursor.close();
        return aLUserData;
    }

    // 用户统计数据 --未同步的userData
    public synchronized ALUserDataBean getUnSyncedALUserDataList(String userName) {
        UserUnitDS userUnitDS = new UserUnitDS();
        ALUserDataBean aLUserDataBean = new ALUserDataBean();
        Cursor cursor = database.rawQuery(
                "SELECT * FROM al_userData WHERE " + "userName = ? AND isSynced = 0", new String[]{String.valueOf(userName)});
        while (cursor.moveToNext()) {
            // Each row overwrites the same bean, so the last unsynced row read decides every
            // field. With no rows the bean is returned as constructed.
            userUnitDS.validCycleCount = cursor.getInt(cursor.getColumnIndex("validCycleCount"));
            userUnitDS.averageMenstruationLength = cursor.getFloat(cursor.getColumnIndex("avgMensesLen"));
            userUnitDS.menstruationLengthError = cursor.getFloat(cursor.getColumnIndex("mensesLenError"));
            userUnitDS.averageCycleLength = cursor.getFloat(cursor.getColumnIndex("avgCycleLen"));
            userUnitDS.cycleLengthError = cursor.getFloat(cursor.getColumnIndex("cycleLenError"));
            userUnitDS.averageLuteumPhaseLength = cursor.getFloat(cursor.getColumnIndex("avgLuteumLen"));
            userUnitDS.averageOvulationDay = cursor.getFloat(cursor.getColumnIndex("avgOvulationDay"));
            userUnitDS.abnormalCaseAlert = cursor.getInt(cursor.getColumnIndex("abCaseAlert"));

            aLUserDataBean.setAverageCycleLength(String.valueOf(userUnitDS.averageCycleLength));
            aLUserDataBean.setAverageMenstruationLength(String.valueOf(userUnitDS.averageMenstruationLength));
            aLUserDataBean.setValidCycleCount(userUnitDS.validCycleCount);
            aLUserDataBean.setMenstruationErrorLength(String.valueOf(userUnitDS.menstruationLengthError));
            aLUserDataBean.setCycleErrorLength(String.valueOf(userUnitDS.cycleLengthError));
            aLUserDataBean.setAverageLuteumPhaseLength(String.valueOf(userUnitDS.averageLuteumPhaseLength));
            aLUserDataBean.setAbnormalCaseAlert(userUnitDS.abnormalCaseAlert);
        }
        cursor.close();
        return aLUserDataBean;
    }

    // 未同步的 收藏文章数据
    public synchronized List<CollectionArticleBean> getUnSyncedCollectionArticles(String userName) {
        Logger.info("start getUnSyncedCollectionArticles!");
        List<CollectionArticleBean> collectionArticleBeanList = new ArrayList<>();

        // Rows whose collectionDelete is not 0 are excluded, so every returned bean carries
        // collectionDelete 0. Un-collected articles never appear in this list.
        Cursor cursor = database.rawQuery(
                "SELECT * FROM collected_article WHERE userName = ? AND isSynced = 0 and collectionDelete = 0",
                new String[]{String.valueOf(userName)});
        while (cursor.moveToNext()) {
            CollectionArticleBean collectionArticleBean = new CollectionArticleBean();

            // The article id is read as an int, while collectionID and collectionDate stay as
            // strings.
            String mCollectionID = cursor.getString(cursor.getColumnIndex("collectionID"));
            String mCollectionTitle = cursor.getString(cursor.getColumnIndex("articleTitle"));
            int mArticleId = cursor.getInt(cursor.getColumnIndex("articleId"));
            String mCollectionDate = cursor.getString(cursor.getColumnIndex("collectionDate"));
            int mCollectionDelete = cursor.getInt(cursor.getColumnIndex("collectionDelete"));

            collectionArticleBean.setCollectionID(mCollectionID);
            collectionArticleBean.setCollectionTitle(mCollectionTitle);
            collectionArticleBean.setArticleId(mArticleId);
            collectionArticleBean.setCollectionDate(mCollectionDate);
            collectionArticleBean.setCollectionDelete(mCollectionDelete);

            collectionArticleBeanList.add(collectionArticleBean);
        }

        cursor.close();
        return collectionArticleBeanList;
    }

    // 未同步的 完成的任务
    public synchronized List<CompleteTaskBean> getUnSyncedCompleteTask(String userName) {
        List<CompleteTaskBean> completeTaskList = new ArrayList<>();
        // The isDelete = 0 filter means mTaskDelete is always 0 here, and deleted completions are
        // not returned. There is no ORDER BY, so row order is whatever SQLite returns.
        Cursor cursor = database.rawQuery(
                "SELECT * FROM complete_task_table WHERE userName = ? and isSynced = 0 and isDelete = 0",
                new String[]{String.valueOf(userName)});
        while (cursor.moveToNext()) {
            CompleteTaskBean completeTaskBean = new CompleteTaskBean();

            // The completion date is kept as the stored string, and taskID as an int.
            String mCompleteDate = cursor.getString(cursor.getColumnIndex("date"));
            int mTaskID = cursor.getInt(cursor.getColumnIndex("taskID"));
            int mTaskDelete = cursor.getInt(cursor.getColumnIndex("isDelete"));

            completeTaskBean.setCompleteDate(mCompleteDate);
            completeTaskBean.setTaskID(mTaskID);
            completeTaskBean.setTaskDelete(mTaskDelete);

            completeTaskList.add(completeTaskBean);
        }

        cursor.close();
        return completeTaskList;
    }

    /**
     * Returns every HCG row for the user still flagged unsynced, deleted ones included, since
     * isDelete is read and not filtered. A null cursor or no match gives an empty list, never
     * null.
     */
    public List<RecordInfo> getUnSyncedHCGRecordDataList(String userName){
        String allRecordDataTable = "SELECT * FROM record_hcg_table WHERE userName = ? AND isSynced = 0";

        Cursor cursor = database.rawQuery(allRecordDataTable, new String[]{String.valueOf(userName)});
        List<RecordInfo> dataList = new ArrayList<RecordInfo>();
        if(cursor != null) {
            while (cursor.moveToNext()){
                RecordInfo data = new RecordInfo();
                data.setHCGPaperID(cursor.getString(cursor.getColumnIndex("HCGPaperID")));
                // The image name is filled from the HCGPaperID column, so both fields carry the
                // same value for each row.
                data.setHCGImgName(cursor.getString(cursor.getColumnIndex("HCGPaperID")));
                data.setHCGDate(cursor.getString(cursor.getColumnIndex("date")));
                data.setHCGResult(cursor.getInt(cursor.getColumnIndex("result")));
                data.setHCGIsDelete(cursor.getInt(cursor.getColumnIndex("isDelete")));
                data.setHCGIsSynced(cursor.getInt(cursor.getColumnIndex("isSynced")));
                data.setHCGBrand(cursor.getInt(cursor.getColumnIndex("brand")));
                data.setAiAnalysisType(cursor.getInt(cursor.getColumnIndex("AiAnalysisType")));
                data.setFlipped(cursor.getInt(cursor.getColumnIndex("flipped")));
                data.setTcLocationChanged(cursor.getInt(cursor.getColumnIndex("TcLocationChanged")));
                data.setOriImgPoints(cursor.getString(cursor.getColumnIndex("OriImgPoints")));
                data.setSource(cursor.getInt(cursor.getColumnIndex("source")));
                data.setOperation(cursor.getInt(cursor.getColumnIndex("operation")));
                data.setAmbiguity(cursor.getDouble(cursor.getColumnIndex("ambiguity")));
                data.setAutoScanTime(cursor.getInt(cursor.getColumnIndex("autoScanTime")));
                data.setLocationT(cursor.getDouble(cursor.getColumnIndex("locationT")));
                data.setLocationC(cursor.getDouble(cursor.getColumnIndex("locationC")));
                data.setPage(cursor.getInt(cursor.getColumnIndex("page")));
                data.setCreateTime(cursor.getLong(cursor.getColumnIndex("createTime")));
                data.setRatio(cursor.getDouble(cursor.getColumnIndex("ratio")));
                data.setManualRatio(cursor.getDouble(cursor.getColumnIndex("manualRatio")));
                dataList.add(data);
            }
            cursor.close();
        }
        return dataList;
    }

    /**
     * Returns null when the user has no unsynced health row. If several rows match, the fields of
     * the last row win, because each pass replaces obj.
     */
    public UserinfoReq getUnSyncedHealthInfo(String userName){
        String sql = "SELECT * FROM user_preference WHERE userName = ? AND isHealthInfoSynced = 0";
        UserinfoReq obj = null;
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(userName)});
        while (cursor.moveToNext()){
            obj = new UserinfoReq();
            obj.setConceiveDate(cursor.getString(cursor.getColumnIndex("user_conceive_time")));
            obj.setMemo(cursor.getString(cursor.getColumnIndex("user_memo")));
            obj.setUserHeight(cursor.getInt(cursor.getColumnIndex("user_height")));
            obj.setHealthConditions(cursor.getInt(cursor.getColumnIndex("healthConditions")));
            obj.setMethodsOfConceive(cursor.getInt(cursor.getColumnIndex("methodsOfConceive")));
            obj.setPeriodLenMax(cursor.getInt(cursor.getColumnIndex("shecare_period_len_max")));
            obj.setLastExpectedConfirmMens(cursor.getString(cursor.getColumnIndex("confinementStart")));
            obj.setPreProductTime(cursor.getString(cursor.getColumnIndex("confinementEnd")));
            // The auth token comes from the current session, not from the table, so it reflects
            // whoever is logged in when this runs.
            obj.setAuthToken(UserInfoManager.getInstance().getAuthToken());
            obj.setStatus(cursor.getInt(cursor.getColumnIndex("state")));
            obj.setBirthday(cursor.getString(cursor.getColumnIndex("birthday")));
            obj.setMensesLen(cursor.getInt(cursor.getColumnIndex("mensesLen")));
            obj.setPeriodLen(cursor.getInt(cursor.getColumnIndex("periodLen")));
            obj.setMensesType(cursor.getInt(cursor.getColumnIndex("mensesType")));
            obj.setLastPeriodDate(cursor.getString(cursor.getColumnIndex("lastPeriodDate")));
            obj.setAlgorithmDataVersion(cursor.getInt(cursor.getColumnIndex("algorithmVersion")));
            obj.setCourseThermometer(cursor.getInt(cursor.getColumnIndex("shecare_course_thermometer")));
            obj.setDevice(cursor.getString(cursor.getColumnIndex("device")));
            obj.setAppLanguage(cursor.getString(cursor.getColumnIndex("app_language")));
            obj.setFamAlStatus(cursor.getInt(cursor.getColumnIndex("isNewFam")));
            obj.setPregAlStatus(cursor.getInt(cursor.getColumnIndex("pregAlStatus")));
            obj.setIsHealthInfoSynced(cursor.getInt(cursor.getColumnIndex("isHealthInfoSynced")));
            obj.setIsStateSynced(cursor.getInt(cursor.getColumnIndex("isStateSynced")));
            obj.setHealthOther(cursor.getString(cursor.getColumnIndex("conditionOther")));
            obj.setHusbandHealthOther(cursor.getString(cursor.getColumnIndex("conditionOtherHusband")));
            obj.setConceiveMethodOther(cursor.getString(cursor.getColumnIndex("methodsOfConceiveOther")));
            obj.setNickName(cursor.getString(cursor.getColumnIndex("nickName")));
        }
        cursor.close();
        return obj;
    }

    /**
     * Same shape as the HCG query, plus the LH-only columns paperShape, peak, manualPeak and
     * firstPos. Deleted rows are returned too, and the image name again repeats LHPaperID.
     */
    public List<RecordInfo> getUnSyncedLHRecordDataList(String userName){
        String allRecordDataTable = "SELECT * FROM record_lh_table WHERE userName = ? AND isSynced = 0";

        Cursor cursor = database.rawQuery(allRecordDataTable, new String[]{String.valueOf(userName)});
        List<RecordInfo> dataList = new ArrayList<RecordInfo>();
        if(cursor != null) {
            while (cursor.moveToNext()){
                RecordInfo data = new RecordInfo();
                data.setLHPaperID(cursor.getString(cursor.getColumnIndex("LHPaperID")));
                data.setLHImgName(cursor.getString(cursor.getColumnIndex("LHPaperID")));
                data.setLHDate(cursor.getString(cursor.getColumnIndex("date")));
                data.setLHResult(cursor.getInt(cursor.getColumnIndex("result")));
                data.setLHIsDelete(cursor.getInt(cursor.getColumnIndex("isDelete")));
                data.setLHIsSynced(cursor.getInt(cursor.getColumnIndex("isSynced")));
                data.setLHBrand(cursor.getInt(cursor.getColumnIndex("brand")));
                data.setAiAnalysisType(cursor.getInt(cursor.getColumnIndex("AiAnalysisType")));
                data.setFlipped(cursor.getInt(cursor.getColumnIndex("flipped")));
                data.setTcLocationChanged(cursor.getInt(cursor.getColumnIndex("TcLocationChanged")));
                data.setOriImgPoints(cursor.getString(cursor.getColumnIndex("OriImgPoints")));
                data.setSource(cursor.getInt(cursor.getColumnIndex("source")));
                data.setOperation(cursor.getInt(cursor.getColumnIndex("operation")));
                data.setAmbiguity(cursor.getDouble(cursor.getColumnIndex("ambiguity")));
                data.setAutoScanTime(cursor.getInt(cursor.getColumnIndex("autoScanTime")));
                data.setLocationT(cursor.getDouble(cursor.getColumnIndex("locationT")));
                data.setLocationC(cursor.getDouble(cursor.getColumnIndex("locationC")));
                data.setPage(cursor.getInt(cursor.getColumnIndex("page")));
                data.setCreateTime(cursor.getLong(cursor.getColumnIndex("createTime")));
                data.setPaperShape(cursor.getInt(cursor.getColumnIndex("paperShape")));
                data.setPeak(cursor.getInt(cursor.getColumnIndex("peak")));
                data.setManualPeak(cursor.getInt(cursor.getColumnIndex("manualPeak")));
                data.setRatio(cursor.getDouble(cursor.getColumnIndex("ratio")));
                data.setManualRatio(cursor.getDouble(cursor.getColumnIndex("manualRatio")));
                data.setFirstPos(cursor.getInt(cursor.getColumnIndex("firstPos")));
                dataList.add(data);
            }
            cursor.close();
        }
        return dataList;
    }

    /**
     * Returns null when nothing matches. With several matching rows, the last one read wins.
     */
    public synchronized String getUnSyncedMacAddress(String userName){
        String sql = "SELECT * FROM user_preference WHERE userName = ? AND isMACAddressSynced = 0";
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(userName)});
        String macAddress = null;
        while (cursor.moveToNext()){
            macAddress = cursor.getString(cursor.getColumnIndex("macAddress"));
        }
        cursor.close();
        return macAddress;
    }

    public synchronized String getUnSyncedNickName(String userName){
        String sql = "SELECT * FROM user_preference WHERE userName = ? AND isNickNameSynced = 0";
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(userName)});
        String nickName = null;
        while (cursor.moveToNext()){
            nickName = cursor.getString(cursor.getColumnIndex("nickName"));
        }
        cursor.close();
        return nickName;
    }

    /**
     * Collects unsynced daily records and attaches each day's temperatures. Only rows with
     * recordDate greater than 1420070400 are read. Any exception is logged and swallowed, so the
     * caller gets whatever rows were gathered before the failure, possibly an empty list.
     */
    public synchronized List<UserRecordData> getUnSyncedRecordDataList(String userName){
        List<UserRecordData> dataList = new ArrayList<UserRecordData>();
        try{
            String unSyncedAllRecordDataTable = "SELECT * FROM record_info_table WHERE userName = ? AND isSynced = 0 AND recordDate > 1420070400";
            Cursor cursor = database.rawQuery(unSyncedAllRecordDataTable, new String[]{String.valueOf(userName)});
            UserRecordData data = null;
            while (cursor.moveToNext()){
                data = new UserRecordData();
                data.setId(cursor.getString(cursor.getColumnIndex("id")));
                // The user name stored on each record comes from the session, not from the
                // userName argument. The two differ if this is called for another user.
                data.setUserName(UserInfoManager.getInstance().getUserName());
                data.setRecordDate(cursor.getLong(cursor.getColumnIndex("recordDate")));
                data.setRecordEditDate(cursor.getLong(cursor.getColumnIndex("recordEditDate")));
                data.setSymptomInfo(cursor.getInt(cursor.getColumnIndex("symptomInfo")));
                data.setMucusInfo(cursor.getInt(cursor.getColumnIndex("mucusInfo")));
                data.setMensesInfo(cursor.getInt(cursor.getColumnIndex("mensesInfo")));
                data.setCopulationInfo(cursor.getInt(cursor.getColumnIndex("copulationInfo")));
                data.setOvulationInfo(cursor.getInt(cursor.getColumnIndex("ovulationInfo")));
                data.setSexTime(cursor.getLong(cursor.getColumnIndex("sexTime")));
                data.setMemoInfo(cursor.getString(cursor.getColumnIndex("memeoInfo")));
                data.setWeightsInfo(cursor.getString(cursor.getColumnIndex("weightsInfo")));
                data.setFolic(cursor.getInt(cursor.getColumnIndex("folic")));
                data.setBodySymptom(cursor.getLong(cursor.getColumnIndex("bodySymptom")));
                dataList.add(data);
            }
            cursor.close();
            int count = dataList.size();
            for (int i = 0; i < count; i++) {
                long recordDate = dataList.get(i).getRecordDate();
                // Temperatures are looked up for the session user and the record's day string, not
                // for the userName argument.
                List<UserTemperatureInfo> temperatureInfos = getSelectedDayTemperature(UserInfoManager.getInstance().getUserName(), DateUtils2.getDateStr2bit(recordDate));
                // When a day has no temperatures, the record's temperature array is left unset
                // rather than set to an empty array.
                if (temperatureInfos.size() > 0) {
                    UserTemperatureInfo[] userTemperatureInfos = new UserTemperatureInfo[temperatureInfos.size()];
                    for (int j = 0; j < temperatureInfos.size(); j++) {
                        userTemperatureInfos[j] = temperatureInfos.get(j);
                    }
                    dataList.get(i).setUserTemperatureInfos(userTemperatureInfos);
                }
            }
        }catch (Exception e){
            Logger.i("出现异常:" + e.getMessage());
        }
        return dataList;
    }

    /**
     * Returns -1 when no unsynced state row exists, so callers can tell "nothing to send" apart
     * from any stored state.
     */
    public synchronized int getUnSyncedState(String userName){
        String sql = "SELECT * FROM user_preference WHERE userName = ? AND isStateSynced = 0";
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(userName)});
        int state = -1;
        while (cursor.moveToNext()){
            state = cursor.getInt(cursor.getColumnIndex("state"));
        }
        cursor.close();
        return state;
    }

    /**
     * Returns null when no row matches, otherwise the taskIDs text of the last matching row.
     */
    public synchronized String getUnSyncedTaskItems(String userName){
        String sql = "SELECT * FROM user_preference WHERE userName = ? AND isTaskIDSynced = 0";
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(userName)});
        String taskIDs = null;
        while (cursor.moveToNext()){
            taskIDs = cursor.getString(cursor.getColumnIndex("taskIDs"));
        }
        cursor.close();
        return taskIDs;
    }

    // 查询未同步的所选日期各时间段的体温记录以及已删除的体温记录
    public synchronized List<UserTemperatureInfo> getUnsyncSelectedDayAllTemperatureIncludeDeleted(String userName, String selectedDay) {
        // The day is bounded from 00:00:00 to 23:59:59 inclusive, using whatever units
        // DateUtils2.getStringToDate returns. Those bounds are concatenated into the SQL text, and
        // only userName is bound.
        List<UserTemperatureInfo> dataList = new ArrayList<UserTemperatureInfo>();
        long beginMills = DateUtils2.getStringToDate(selectedDay + " 00:00:00");
        long endMills = DateUtils2.getStringToDate(selectedDay + " 23:59:59");
        // Deleted rows are kept on purpose: with isSynced = 0 and no isDelete filter, pending
        // deletions are returned along with new readings.
        Cursor cursor = database.rawQuery("SELECT * FROM temperature_table WHERE userName = ? AND isSynced = 0 AND measureTime >= " + beginMills + " AND measureTime <= " + endMills + " ORDER BY measureTime ASC", new String[]{String.valueOf(userName)});
        while (cursor.moveToNext()) {
            UserTemperatureInfo data = new UserTemperatureInfo();
            data.setTemperatureID(cursor.getString(cursor.getColumnIndex("temperatureId")));
            data.setBasalBodyTempreture(cursor.getDouble(cursor.getColumnIndex("temperature")));
            data.setTemperatureDate(DateUtils2.getDateTimeStr2bit(cursor.getLong(cursor.getColumnIndex("measureTime"))));
            data.setIsBBT(cursor.getInt(cursor.getColumnIndex("isBBT")));
            data.setTemperatureEditDate(DateUtils2.getDateTimeStr2bit(cursor.getLong(cursor.getColumnIndex("editTime"))));
            data.setType(cursor.getInt(cursor.getColumnIndex("type")));
            data.setDeleted(cursor.getInt(cursor.getColumnIndex("isDelete")));
            data.setUserName(UserInfoManager.getInstance().getUserName());
            data.setMeasureTime(cursor.getLong(cursor.getColumnIndex("measureTime")));
            data.setEditTime(cursor.getLong(cursor.getColumnIndex("editTime")));
            data.setTemperature(cursor.getDouble(cursor.getColumnIndex("temperature")));
            data.setSyncType(cursor.getInt(cursor.getColumnIndex("isSynced")));
            data.setIsDelete(cursor.getInt(cursor.getColumnIndex("isDelete")));
            dataList.add(data);
        }
        cursor.close();
        // Lists of zero or one entry are returned unchanged. Otherwise the first isBBT == 1 entry
        // is swapped to index 0, and the swap moves the old head into its slot. Example: ascending
        // [A(0), B(0), C(1)] becomes [C, B, A]. So past index 0 the list is no longer fully in
        // time order. If no entry has isBBT == 1, the order stays as queried.
        if(dataList.size() > 1){
            if(dataList.get(0).getIsBBT() != 1){//判断第一个元素是否标记第一次测量时间，如果不是将第一次测量的元素与原来第一个元素交换位置
                for(int i = 1; i < dataList.size(); i++){
                    if(dataList.get(i).getIsBBT() == 1){
                        UserTemperatureInfo info = dataList.get(0);
                        dataList.set(0, dataList.get(i));
                        dataList.set(i, info);
                        break;
                    }
                }
                return  dataList;
            }else{
                return dataList;
            }
        }else{
            return dataList;
        }
    }

    // 查询用户个人信息
    public UserinfoReq getUserInfo(String userName) {
        // Never returns null. When the user has no row, the caller still gets an empty object
        // carrying the session auth token. When several rows match, the last one's fields win.
        UserinfoReq obj = new UserinfoReq();
        boolean hasData = false;
        String sql = "SELECT * FROM user_preference WHERE userName = ?";
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(userName)});
        while (cursor.moveToNext()){
            hasData = true;
            obj.setConceiveDate(cursor.getString(cursor.getColumnIndex("user_conceive_time")));
            obj.setMemo(cursor.getString(cursor.getColumnIndex("user_memo")));
            obj.setUserHeight(cursor.getInt(cursor.getColumnIndex("user_height")));
            obj.setHealthConditions(cursor.getInt(cursor.getColumnIndex("healthConditions")));
            obj.setMethodsOfConceive(cursor.getInt(cursor.getColumnIndex("methodsOfConceive")));
            obj.setPeriodLenMax(cursor.getInt(cursor.getColumnIndex("shecare_period_len_max")));
            obj.setLastExpectedConfirmMens(cursor.getString(cursor.getColumnIndex("confinementStart")));
            obj.setPreProductTime(cursor.getString(cursor.getColumnIndex("confinementEnd")));
            obj.setAuthToken(UserInfoManager.getInstance().getAuthToken());
            obj.setStatus(cursor.getInt(cursor.getColumnIndex("state")));
            obj.setBirthday(cursor.getString(cursor.getColumnIndex("birthday")));
            obj.setMensesLen(cursor.getInt(cursor.getColumnIndex("mensesLen")));
            obj.setPeriodLen(cursor.getInt(cursor.getColumnIndex("periodLen")));
            obj.setMensesType(cursor.getInt(cursor.getColumnIndex("mensesType")));
            obj.setLastPeriodDate(cursor.getString(cursor.getColumnIndex("lastPeriodDate")));
            obj.setAlgorithmDataVersion(cursor.getInt(cursor.getColumnIndex("algorithmVersion")));
            obj.setCourseThermometer(cursor.getInt(cursor.getColumnIndex("shecare_course_thermometer")));
            obj.setDevice(cursor.getString(cursor.getColumnIndex("device")));
            obj.setAppLanguage(cursor.getString(cursor.getColumnIndex("app_language")));
            obj.setFamAlStatus(cursor.getInt(cursor.getColumnIndex("isNewFam")));
            obj.setPregAlStatus(cursor.getInt(cursor.getColumnIndex("pregAlStatus")));
            obj.setIsHealthInfoSynced(cursor.getInt(cursor.getColumnIndex("isHealthInfoSynced")));
            obj.setIsStateSynced(cursor.getInt(cursor.getColumnIndex("isStateSynced")));
            obj.setHealthOther(cursor.getString(cursor.getColumnIndex("conditionOther")));
            obj.setHusbandHealthOther(cursor.getString(cursor.getColumnIndex("conditionOtherHusband")));
            obj.setConceiveMethodOther(cursor.getString(cursor.getColumnIndex("methodsOfConceiveOther")));
            obj.setNickName(cursor.getString(cursor.getColumnIndex("nickName")));
            // This logs the whole object, auth token included, once per row read.
            Logger.d("获取到用户信息：" + userName + " info:" + obj.toString());
        }
        if(!hasData){
            Logger.d("未获取到用户信息：" + userName);
            obj.setAuthToken(UserInfoManager.getInstance().getAuthToken());
        }
        cursor.close();
        return obj;
    }

    /**
     * True when the current session user has at least one non-deleted HCG row matching the cycle
     * filter. The userName is taken from the session, not passed in.
     */
    public boolean hasAllRecordHCGCycle(int cycleId) {
        boolean has = false;

        String userName = UserInfoManager.getInstance().getUserName();
        // The text from getRecordHcgFilterSql is concatenated straight into the SQL. Only userName
        // is a bound argument.
        String selection = "SELECT * FROM record_hcg_table WHERE userName = ? and isDelete = 0 " + getRecordHcgFilterSql(cycleId);

        // The ordering has no effect on the result, since only the row count is checked.
        selection += " order by date ASC";
        Cursor cursor = database.rawQuery(selection, new String[]{String.valueOf(userName)});
        if (cursor != null && cursor.getCount() > 0) {
            has = true;
        }
        return has;
    }

    /**
     * The LH counterpart of hasAllRecordHCGCycle, with the same session user and the same
     * count-only check.
     */
    public boolean hasAllRecordLHCycle(int cycleId) {
        boolean has = false;

        String userName = UserInfoManager.getInstance().getUserName();
        String selection = "SELECT * FROM record_lh_table WHERE userName = ? and isDelete = 0 " + getRecordLHFilterSql(cycleId);

        selection += " ORDER BY date ASC";
        Cursor cursor = database.rawQuery(selection, new String[]{String.valueOf(userName)});
        if (cursor != null && cursor.getCount() > 0) {
            has = true;
        }
        return has;
    }

    /**
     * Unlike hasAllRecordHCGCycle, this has no isDelete filter, so a deleted row for the date
     * still counts as present.
     */
    public boolean hasRecordHCGDate(int cycleId, String date) {
        boolean has = false;

        String userName = UserInfoManager.getInstance().getUserName();
        String selection = "SELECT * FROM record_hcg_table WHERE userName = ? and date = ?" + getRecordHcgFilterSql(cycleId);

        selection += " order by date ASC";
        Cursor cursor = database.rawQuery(selection, new String[]{String.valueOf(userName), String.valueOf(date)});
        if (cursor != null && cursor.getCount() > 0) {
            has = true;
        }
        return has;
    }

    /**
     * Matches by paper ID for the session user, and deleted rows count here too.
     */
    public boolean hasRecordHCGId(int cycleId, String hcgPaperID) {
        boolean has = false;

        String userName = UserInfoManager.getInstance().getUserName();
        String selection = "SELECT * FROM record_hcg_table WHERE userName = ? and HCGPaperID = ?" + getRecordHcgFilterSql(cycleId);

        selection += " order by date ASC";
        Cursor cursor = database.rawQuery(selection, new String[]{String.valueOf(userName), String.valueOf(hcgPaperID)});
        if (cursor != null && cursor.getCount() > 0) {
            has = true;
        }
        return has;
    }

    /**
     * This date check counts deleted LH rows as well, because only userName, date and the cycle
     * filter are applied.
     */
    public boolean hasRecordLHDate(int cycleId, String date) {
        boolean has = false;

        String userName = UserInfoManager.getInstance().getUserName();
        String selection = "SELECT * FROM record_lh_table WHERE userName = ? and date = ?" + getRecordLHFilterSql(cycleId);

        selection += " ORDER BY date ASC";
        Cursor cursor = database.rawQuery(selection, new String[]{String.valueOf(userName), String.valueOf(date)});
        if (cursor != null && cursor.getCount() > 0) {
            has = true;
        }
        return has;
    }

    /**
     * True if any LH row with this paper ID passes the cycle filter, whether or not it is deleted.
     */
    public boolean hasRecordLHId(int cycleId, String lHPaperID) {
        boolean has = false;

        String userName = UserInfoManager.getInstance().getUserName();
        String selection = "SELECT * FROM record_lh_table WHERE userName = ? and LHPaperID = ?" + getRecordLHFilterSql(cycleId);

        selection += " ORDER BY date ASC";
        Cursor cursor = database.rawQuery(selection, new String[]{String.valueOf(userName), String.valueOf(lHPaperID)});
        if (cursor != null && cursor.getCount() > 0) {
            has = true;
        }
        return has;
    }

    /**
     * Rebuilds the app-wide collected-article caches from the table. Both are cleared first, so
     * entries from a previously loaded user never survive. If an articleId appears twice, the list
     * holds it twice and the map keeps the last collectionID read.
     */
    public synchronized void initCollectionIDs2Memory(String userName) {
        App.collectedArticleIdList.clear();
        App.articleId2CollectionIDMap.clear();
        Cursor cursor = database.rawQuery("SELECT * FROM collected_article WHERE userName = ? AND collectionDelete = 0 ", new String[]{String.valueOf(userName)});
        String collectionID;
        String articleId;
        while (cursor.moveToNext()) {
            collectionID = cursor.getString(cursor.getColumnIndex("collectionID"));
            articleId = cursor.getString(cursor.getColumnIndex("articleId"));
            App.collectedArticleIdList.add(articleId);
            App.articleId2CollectionIDMap.put(articleId, collectionID);
        }
        cursor.close();
    }

  /**
   * 初始化每日计算后数据 DayUnitDSOutput List 到内存
   */
  public List<DayUnitDSOutput> initDayUnitDSOutputsList2Memory(String userName) {
    //先查看缓存中是否有数据
    List<DayUnitDSOutput> dayUnitDSOutputs = App.dayUnitDSOutputsList;
    // A filled cache short-circuits the whole computation. The caller gets the result of cloneAll,
    // never App.dayUnitDSOutputsList itself.
    if(null != dayUnitDSOutputs && !dayUnitDSOutputs.isEmpty()) {
      List<DayUnitDSOutput> cloneList = DayUnitDSOutput.cloneAll(dayUnitDSOutputs);
      // A null or empty clone falls through to a full recompute rather than being returned.
      if (null != cloneList && !cloneList.isEmpty()) {
        return cloneList;
      }
    }

    List<DayUnitDSOutput> copyList = new CopyOnWriteArrayList<>();

    CycleData cycleData = obtainCycleData(userName, false);

    // Pregnancy info is overlaid onto the cycles before they are serialised, so the algorithm sees
    // the adjusted ovulation and fertile-window days.
    if (null != cycleData && null != cycleData.getCycles() && !cycleData.getCycles().isEmpty()) {
      PregnancyInfoTable pregnancyInfoTable = new PregnancyInfoTable(DbProvider.getInstance(App.getInstance()).getDBManager().getSQLiteDatabase());
      List<PregnancyInfo> pregnancyInfoList = pregnancyInfoTable.getPregnancyInfoList(userName);
      if (!pregnancyInfoList.isEmpty()) {
        // 标准化历史 map
        Map<Long, PregnancyInfo> pregnancyInfoMap = new HashMap<>();
        for (PregnancyInfo pregnancyInfo : pregnancyInfoList) {
          // Entries with no positive last-period start cannot be matched and are skipped. Two
          // entries with the same start keep only the later one.
          if (pregnancyInfo.getLastMensStart() > 0) {
            pregnancyInfoMap.put(pregnancyInfo.getLastMensStart(), pregnancyInfo);
          }
        }

        for (CycleData.CyclesBean cyclesBean : cycleData.getCycles()) {
          // A cycle matches only when its confirmed period start equals lastMensStart exactly.
          // Unmatched cycles keep the values they came with.
          PregnancyInfo pregnancyInfo = pregnancyInfoMap.get(cyclesBean.getMenstruationStartConfirm());
          if (pregnancyInfo != null) {
            // An ovFlag of exactly 1 overwrites the confirmed ovulation and fertile window. Any
            // other value goes into the forecast fields instead.
            if (pregnancyInfo.getOvFlag() == 1) {
              cyclesBean.setOvulationDayConfirm(pregnancyInfo.getOv());
              cyclesBean.setFertileWindowStartConfirm(pregnancyInfo.getFs());
              cyclesBean.setFertileWindowEndConfirm(pregnancyInfo.getFe());
            } else {
              cyclesBean.setOvulationDayForecast(pregnancyInfo.getOv());
              cyclesBean.setFertileWindowStartForecast(pregnancyInfo.getFs());
              cyclesBean.setFertileWindowEndForecast(pregnancyInfo.getFe());
            }
          }
        }
      }
    }

    // When cycleData is null, Gson serialises it to the text "null", which is not empty, so the
    // algorithm is still called with it.
    Gson gson = new Gson();
    String cycleJson = gson.toJson(cycleData);

    if (!TextUtils.isEmpty(cycleJson)) {

      // 调用算法组件
      String daySingleJson = null;
      DayOutput dayOutput = null;
      try {
        // The isNewFam flag loaded by initUserPreferences2Memory picks the real-time algorithm
        // entry point. Both variants take the same cycle JSON.
        if (UserInfoManager.getInstance().isNewFam()) {
          daySingleJson = Fam.cycleToDaysRealTime(cycleJson);
        } else {
          daySingleJson = Fam.cycleToDays(cycleJson);
        }
      } catch (Throwable e) {
        e.printStackTrace();
        Logger.error("算法出现异常" + e.getMessage());
        LogTrigger.getInstance().setAlgorithmError(true);
        LogHandler.handleLogInfo(3, 2);
      }

      if (!TextUtils.isEmpty(daySingleJson)) {
        try {
          dayOutput = gson.fromJson(daySingleJson, DayOutput.class);
        } catch (Throwable e) {
          e.printStackTrace();
          Logger.error("算法出现异常" + e.getMessage());
          LogTrigger.getInstance().setAlgorithmError(true);
          LogHandler.handleLogInfo(3, 2);
        }
      }

      if (dayOutput != null) {
        // Only famCode 0 is accepted. Any other code logs the input cycle JSON and flags an
        // algorithm error, and no days are added.
        if (dayOutput.getFamCode() == 0) {
          List<DayOutput.DaysOutputBean> daysOutput = dayOutput.getDaysOutput();
          if (null != daysOutput && daysOutput.size() > 0) {
            for (int j = 0; j < daysOutput.size(); j++) {
              DayUnitDSOutput dailyDSOutput = new DayUnitDSOutput();

              DayOutput.DaysOutputBean daysOutputBean = daysOutput.get(j);

              //如果这一天日期有问题，则过滤掉
              if(!DateUtils2.isValidDate(daysOutputBean.getDate())) continue;

              dailyDSOutput.date = DateUtils2.forceParseTimestamp(daysOutputBean.getDate());
              dailyDSOutput.periodAchieveForecast = daysOutputBean.getPeriodAchieveForecast();
              dailyDSOutput.periodAchieveConfirm = daysOutputBean.getPeriodAchieveConfirm();
              dailyDSOutput.periodAvoidForecast = daysOutputBean.getPeriodAvoidForecast();
              dailyDSOutput.periodAvoidConfirm = daysOutputBean.getPeriodAvoidConfirm();
              dailyDSOutput.homePageMenstruationEnd = daysOutputBean.getHomePageMenstruationEnd();
              dailyDSOutput.homePageOvulation = daysOutputBean.getHomePageOvulation();
              dailyDSOutput.homePageConceptionChance = daysOutputBean.getHomePageConceptionChance();
              dailyDSOutput.homePageNextMenstruation = daysOutputBean.getHomePageNextMenstruation();
              dailyDSOutput.dayOfCycle = daysOutputBean.getDayOfCycle();
              copyList.add(dailyDSOutput);
              // The map is keyed by the parsed timestamp. A later day with the same timestamp
              // replaces the earlier entry.
              if(App.DayUnitDSOutputMap != null) {
                App.DayUnitDSOutputMap.put(dailyDSOutput.date, dailyDSOutput);
              }
            }
          }
        } else {
          Logger.info("算法调用出现异常:" + cycleJson);
          LogTrigger.getInstance().setAlgorithmError(true);
          LogHandler.handleLogInfo(3, 2);
        }
      }
    }

    // The cache is emptied even when the algorithm failed or produced nothing. The next call then
    // finds it empty and recomputes instead of returning stale days.
    try {
      if (App.dayUnitDSOutputsList != null) {
        App.dayUnitDSOutputsList.clear();
      } else {
        App.dayUnitDSOutputsList = new CopyOnWriteArrayList<>();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    if (App.dayUnitDSOutputsList != null) {
      App.dayUnitDSOutputsList.addAll(copyList);
    }

    // Never returns null. When nothing was computed, the empty copyList itself is returned.
    List<DayUnitDSOutput> cloneList = DayUnitDSOutput.cloneAll(copyList);
    if(null != cloneList && !cloneList.isEmpty()) {
      return cloneList;
    }

    return copyList;
  }

  /**
   * 初始化每日计算后数据 DayUnitDSOutput List 到内存
   */
  @Deprecated
  public synchronized void initDayUnitDSOutputsList2MemoryTemp(String userName) {
    // Both caches are reset before reading, so afterwards they hold only what this query returns.
    // The method is synchronized on this instance.
    if (App.dayUnitDSOutputsList != null) {
      App.dayUnitDSOutputsList.clear();
    } else {
      App.dayUnitDSOutputsList = new CopyOnWriteArrayList<>();
    }

    if(App.DayUnitDSOutputMap != null) {
      App.DayUnitDSOutputMap.clear();
    }else{
      App.DayUnitDSOutputMap = new ConcurrentHashMap<>();
    }

    // Rows whose periodAchieveForecast is 99 are excluded. Ordering by dateStr keeps the list in
    // ascending date order.
    Cursor cursor = database.rawQuery("SELECT * FROM al_dayOutput WHERE userName = ? AND periodAchieveForecast <> 99 ORDER BY dateStr ASC", new String[] { String.valueOf(userName) });
    while (cursor.moveToNext()) {
      DayUnitDSOutput output = new DayUnitDSOutput();
      output.date =  cursor.getLong(cursor.getColumnIndex("dateStr"));
      // The row is skipped before any other column is read, so a bad date never reaches either
      // cache.
      if(!DateUtils2.isValidDate(output.date)) continue;//如果是无效日期，则不读取

      output.periodAchieveForecast = cursor.getInt(cursor.getColumnIndex("periodAchieveForecast"));
      output.periodAchieveConfirm = cursor.getInt(cursor.getColumnIndex("periodAchieveConfirm"));
      output.periodAvoidForecast = cursor.getInt(cursor.getColumnIndex("periodAvoidForecast"));
      output.periodAvoidConfirm = cursor.getInt(cursor.getColumnIndex("periodAvoidConfirm"));
      output.homePageMenstruationEnd = cursor.getInt(cursor.getColumnIndex("homePageMensesEnd"));
      output.homePageOvulation = cursor.getInt(cursor.getColumnIndex("homePageOvulation"));
      output.homePageConceptionChance = cursor.getFloat(cursor.getColumnIndex("homePageConceptChance"));
      output.homePageNextMenstruation = cursor.getInt(cursor.getColumnIndex("homePageNextMenses"));
      output.dayOfCycle = cursor.getInt(cursor.getColumnIndex("dayOfCycle"));

      if (App.dayUnitDSOutputsList != null) {
        App.dayUnitDSOutputsList.add(output);
      }
      if (App.DayUnitDSOutputMap != null) {
        App.DayUnitDSOutputMap.put(output.date, output);
      }
    }

    cursor.close();
  }

  /**
   * 初始化每日计算后数据 DayUnitDSOutput List 到内存[剔除99日数据]
   */
  @Deprecated
  public synchronized void initDayUnitDSOutputsList2MemoryWithout99(String userName) {
    if (App.dayUnitDSOutputsList != null) {
      App.dayUnitDSOutputsList.clear();
    } else {
      App.dayUnitDSOutputsList = new CopyOnWriteArrayList<>();
    }

    if (App.DayUnitDSOutputMap != null) {
      App.DayUnitDSOutputMap.clear();
    }else{
      App.DayUnitDSOutputMap = new ConcurrentHashMap<>();
    }

    // Only rows whose dateStr is at or above the fixed bound are read, ordered ascending.
    Cursor cursor = database.rawQuery("SELECT * FROM al_dayOutput WHERE userName = ? AND dateStr >= '1451577600' ORDER BY dateStr ASC", new String[] { String.valueOf(userName) });
    while (cursor.moveToNext()) {
      DayUnitDSOutput output = new DayUnitDSOutput();
      output.date =  cursor.getLong(cursor.getColumnIndex("dateStr"));
      if(!DateUtils2.isValidDate(output.date)) continue;//如果是无效日期，则不读取

      output.periodAchieveForecast = cursor.getInt(cursor.getColumnIndex("periodAchieveForecast"));
      output.periodAchieveConfirm = cursor.getInt(cursor.getColumnIndex("periodAchieveConfirm"));
      output.periodAvoidForecast = cursor.getInt(cursor.getColumnIndex("periodAvoidForecast"));
      output.periodAvoidConfirm = cursor.getInt(cursor.getColumnIndex("periodAvoidConfirm"));
      output.homePageMenstruationEnd = cursor.getInt(cursor.getColumnIndex("homePageMensesEnd"));
      output.homePageOvulation = cursor.getInt(cursor.getColumnIndex("homePageOvulation"));
      output.homePageConceptionChance = cursor.getFloat(cursor.getColumnIndex("homePageConceptChance"));
      output.homePageNextMenstruation = cursor.getInt(cursor.getColumnIndex("homePageNextMenses"));
      output.dayOfCycle = cursor.getInt(cursor.getColumnIndex("dayOfCycle"));

      if (App.dayUnitDSOutputsList != null) {
        App.dayUnitDSOutputsList.add(output);
      }
      if (App.DayUnitDSOutputMap != null) {
        App.DayUnitDSOutputMap.put(output.date, output);
      }
    }

    cursor.close();
  }

  public void initTaskDetail(int taskId, String userName, int isSynced, int isDelete,
      String taskNote, String extStr1, String extStr2, String extStr3, String extStr4, String extStr5,
      int taskType, int type, int status, int executeCount, String notes, String lanWords,
      String transWords) {
    // Values are positional, so their order must match the column order of sys_task_table. A row
    // with the same key is replaced, not duplicated.
    database.execSQL("REPLACE INTO sys_task_table VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
        new Object[] { taskId, userName, isSynced, isDelete, taskNote, extStr1, extStr2, extStr3,
            extStr4, extStr5, taskType, type, status, executeCount, notes, lanWords, transWords });
  }

  /**
   * 获取用户信息
   */
  public boolean initUserPreferences2Memory(String userName) {
    // Clearing first keeps repeated calls from piling up addresses. The list is then rebuilt from
    // the preference rows and the hardware table.
    UserInfoManager.getInstance().getMacAddressList().clear();
    boolean result = false;
    Cursor cursor = database.rawQuery("SELECT * FROM user_preference WHERE userName = ?", new String[] { String.valueOf(userName) });
    // If several rows match, each setter keeps the last row's value, but every row's macAddress is
    // added to the list.
    while (cursor.moveToNext()) {
      UserInfoManager.getInstance().setNickName(
          cursor.getString(cursor.getColumnIndex("nickName")));
      UserInfoManager.getInstance().setStatus(
          cursor.getInt(cursor.getColumnIndex("state")));
      UserInfoManager.getInstance().setBirthday(
          cursor.getString(cursor.getColumnIndex("birthday")));
      UserInfoManager.getInstance().setPeriodMinLen(
          cursor.getInt(cursor.getColumnIndex("periodLen")));
      // 用户设置信息(经期长度)
      UserInfoManager.getInstance().setMemory_preference_mensesLen(cursor.getInt(cursor.getColumnIndex("mensesLen")));
      UserInfoManager.getInstance().setMensType(
          cursor.getInt(cursor.getColumnIndex("mensesType")));
      UserInfoManager.getInstance().setLastPeriodDate(
          cursor.getString(cursor.getColumnIndex("lastPeriodDate")));
      String macAddressCollect = cursor.getString(cursor.getColumnIndex("macAddress"));
      UserInfoManager.getInstance().setOldMacAddress(macAddressCollect);
      UserInfoManager.getInstance().addMacAddressList(macAddressCollect);
      UserInfoManager.getInstance().setTaskIDs(
          cursor.getString(cursor.getColumnIndex("taskIDs")));
      UserInfoManager.getInstance().setIsDataDownloaded(
          cursor.getString(cursor.getColumnIndex("isDataDownloaded")));
      UserInfoManager.getInstance().setLastConnectTime(
          cursor.getString(cursor.getColumnIndex("lastConnectTime")));
      // Any stored value other than 2, including 0 for a NULL column, is treated as 1.
      UserInfoManager.getInstance().setMemory_preference_tempType(cursor.getInt(cursor.getColumnIndex("tempType")) == 2 ? 2 : 1);
      UserInfoManager.getInstance().setConceiveDate(
          cursor.getString(cursor.getColumnIndex("user_conceive_time")));
      UserInfoManager.getInstance().setMemo(
          cursor.getString(cursor.getColumnIndex("user_memo")));
      UserInfoManager.getInstance().setHeight(
          cursor.getInt(cursor.getColumnIndex("user_height")));
      UserInfoManager.getInstance().setTtc(
          cursor.getInt(cursor.getColumnIndex("methodsOfConceive")));
      UserInfoManager.getInstance().setPeriodMaxLen(
          cursor.getInt(cursor.getColumnIndex("shecare_period_len_max")));
      UserInfoManager.getInstance().setConditions(
          cursor.getInt(cursor.getColumnIndex("healthConditions")));
      // 温度计显示项(Celsius or Fahrenheit)
      UserInfoManager.getInstance().setCourseThermometer(
              cursor.getInt(cursor.getColumnIndex("shecare_course_thermometer")));
      // 硬件设备类型
      UserInfoManager.getInstance().setHardwareType(
              cursor.getInt(cursor.getColumnIndex("deviceType")));
      // Only exactly 1 turns the flag on. The flag selects the algorithm variant in
      // initDayUnitDSOutputsList2Memory.
      UserInfoManager.getInstance().setNewFam(
              cursor.getInt(cursor.getColumnIndex("isNewFam")) == 1);
      UserInfoManager.getInstance().setPregAlStatus(cursor.getInt(cursor.getColumnIndex("pregAlStatus")));
      UserInfoManager.getInstance().setDevice(cursor.getString(cursor.getColumnIndex("device")));
      UserInfoManager.getInstance().setConditionOther(cursor.getString(cursor.getColumnIndex("conditionOther")));
      UserInfoManager.getInstance().setConditionOtherHusband(cursor.getString(cursor.getColumnIndex("conditionOtherHusband")));
      UserInfoManager.getInstance().setTtcOther(cursor.getString(cursor.getColumnIndex("methodsOfConceiveOther")));
      UserInfoManager.getInstance().setLoginRegisterDate(cursor.getLong(cursor.getColumnIndex("registerDate")));
      // True as soon as one preference row was read. The hardware list below does not affect the
      // result.
      result = true;
    }
    cursor.close();

    // Hardware addresses are added even when no preference row exists.
    List<HardwareInfo> hardwareList = getHardwareList(userName);
    for (HardwareInfo h : hardwareList) {
      UserInfoManager.getInstance().addMacAddressList(h.getHardMacId());
    }

    Logger.info("初始化用户数据,已绑定设备："+UserInfoManager.getInstance().getMacAddressList());
    return result;
  }

  public void insertAmhData(List<DownloadDataInfo.AmhData> datas) {
    // A null list does nothing. An empty list commits an empty transaction.
    if (datas != null) {
      try {
        database.beginTransaction();
        for (int i = 0; i < datas.size(); i++) {
          DownloadDataInfo.AmhData amhData = datas.get(i);
          ContentValues values = new ContentValues();
          // The owner comes from UserInfoManager, not from the downloaded record.
          values.put("user_name", UserInfoManager.getInstance().getUserName());
          // 云端同步至本地，默认为已同步至云端
          values.put("is_synced", 1);
          values.put("is_delete", amhData.getDeleted());
          values.put("amh_id", amhData.getAmhId());
          values.put("record_date", amhData.getRecordDate());
          values.put("pic_url", amhData.getPicUrl());
          values.put("value", amhData.getValue());
          values.put("amh_unit", amhData.getAmhUnit());
          values.put("memo", amhData.getMemo());
          // A row colliding on a unique key is replaced. Duplicates within one batch leave the
          // last one.
          database.replace("amh_table", null, values);
        }
        // Reached only if every row was written. Any exception rolls back the whole batch and is
        // only logged, not rethrown.
        database.setTransactionSuccessful();
      } catch (Exception e) {
        Logger.info("db Transaction Exception! e = " + e.getMessage());
      } finally {
        database.endTransaction();
      }
    }
  }

  public void insertBUltraData(List<DownloadDataInfo.BUltraData> datas) {
    if (datas != null) {
      try {
        database.beginTransaction();
        for (int i = 0; i < datas.size(); i++) {
          DownloadDataInfo.BUltraData bUltraData = datas.get(i);
          ContentValues values = new ContentValues();
          values.put("user_name", UserInfoManager.getInstance().getUserName());
          // 云端同步至本地，默认为已同步至云端
          values.put("is_synced", 1);
          values.put("is_delete", bUltraData.getDeleted());
          values.put("b_ultra_id", bUltraData.getBultraId());
          values.put("date_time", bUltraData.getDateTime());
          values.put("img_path", bUltraData.getImgPath());
          values.put("left_ova_size", bUltraData.getLeftOvarianFollicle());
          values.put("right_ova_size", bUltraData.getRightOvarianFollicle());
          values.put("thickness", bUltraData.getThickness());
          values.put("ov_flag", bUltraData.getOvFlag());
          values.put("memo", bUltraData.getMemo());
          // As with AMH data, a colliding row is replaced and the last duplicate in the batch
          // wins.
          database.replace("b_ultra_table", null, values);
        }
        database.setTransactionSuccessful();
      } catch (Exception e) {
        Logger.info("db Transaction Exception! e = " + e.getMessage());
      } finally {
        database.endTransaction();
      }
    }
  }

  public void insertBUltraUterusData(DownloadDataInfo.BUltraUterusData data) {
    if (data != null) {
      try {
        database.beginTransaction();
          // A single record is still wrapped in a transaction, so a failed replace is rolled back
          // and logged like the list variants.
          ContentValues values = new ContentValues();
          values.put("user_name", UserInfoManager.getInstance().getUserName());
          // 云端同步至本地，默认为已同步至云端
          values.put("is_synced", 1);
          values.put("is_delete", data.getDeleted());
          values.put("uterus_Position", data.getUterusPosition());
          values.put("uterus_long", data.getUterusLong());
          values.put("uterus_width", data.getUterusWidth());
          values.put("uterus_thickness", data.getUterusThickness());
          values.put("leftOvarianLong", data.getLeftOvarianLong());
          values.put("leftOvarianWidth", data.getLeftOvarianWidth());
          values.put("leftOvarianThickness", data.getLeftOvarianThickness());
          values.put("rightOvarianLong", data.getRightOvarianLong());
          values.put("rightOvarianWidth", data.getRightOvarianWidth());
          values.put("rightOvarianThickness", data.getRightOvarianThickness());
          database.replace("b_ultra_uterus_table", null, values);
        database.setTransactionSuccessful();
      } catch (Exception e) {
        Logger.info("db Transaction Exception! e = " + e.getMessage());
      } finally {
        database.endTransaction();
      }
    }
  }

  public void insertHardwareInfo(List<DownloadDataInfo.HardwareBean> datas) {
    if (datas != null) {
      try {
        database.beginTransaction();
        for (int i = 0; i < datas.size(); i++) {
          DownloadDataInfo.HardwareBean hardwareBean = datas.get(i);
          ContentValues values = new ContentValues();
          values.put("user_name", UserInfoManager.getInstance().getUserName());
          // 云端同步至本地，默认为已同步至云端
          values.put("is_synced", 1);
          // The server's bound flag is inverted: a bound device is stored as not deleted (0) and
          // an unbound one as deleted (1).
          values.put("is_delete", hardwareBean.isHardIsBinded() ? 0 : 1);
          values.put("create_time", hardwareBean.getGmtCreateTime());
          values.put("update_time", hardwareBean.getGmtUpdateTime());
          values.put("hard_mac_id", hardwareBean.getHardMacId());
          values.put("hard_binding_location", hardwareBean.getHardBindingLocation());
          values.put("hard_binding_platftom", hardwareBean.getHardBindingPlatftom());
          values.put("hard_binding_date", hardwareBean.getHardBindingDate());
          values.put("hard_hardware_type", hardwareBean.getHardHardwareType());
          values.put("hard_hardware_version", hardwareBean.getHardHardwareVersion());
          values.put("hard_hardware_uuid", hardwareBean.getHardHardwareUuid());
          values.put("hard_type", hardwareBean.getHardType());
          database.replace("hardware_table", null, values);
        }
        database.setTransactionSuccessful();
      } catch (Exception e) {
        Logger.info("db Transaction Exception! e = " + e.getMessage());
      } finally {
        database.endTransaction();
      }
    }
  }

    public synchronized void insertMissedRecSet(Set<Long> missedRecSet) {
        long recordMillis;
        // no transaction is started for an empty set, so there is none to end
        if (missedRecSet.isEmpty()) {
            return;
        }
        try {
            database.beginTransaction();
            UserRecordData data = new UserRecordData();
            for (Iterator iterator = missedRecSet.iterator(); iterator.hasNext(); this.saveRecordData(data)) {
                recordMillis = (Long) iterator.next();
                Logger.e((new StringBuilder()).append("insert Missed Record Set! recordDate = ").append(recordMillis).toString());
                data.setId(UUID.randomUUID().toString());
                data.setRecordDate(recordMillis);
                data.setUserName(UserInfoManager.getInstance().getUserName());
                data.setIsSynced(0);
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.i((new StringBuilder()).append("\u51FA\u73B0\u5F02\u5E38:").append(e.getMessage()).toString());
        } finally {
            database.endTransaction();
        }
    }

    public void insertOldHardwareInfo(List<DownloadDataInfo.HardwareObtainMacIDResultBean.HardwareInfosBean> hardwareInfos) {
        if (hardwareInfos == null) {
            return;
        }
        try {
            database.beginTransaction();
            for (int i = 0; i < hardwareInfos.size(); i++) {
                DownloadDataInfo.HardwareObtainMacIDResultBean.HardwareInfosBean hardwareInfo = hardwareInfos.get(i);
                ContentValues d = new ContentValues();
                d.put("user_name", UserInfoManager.getInstance().getUserName());
                d.put("is_synced", 1);
                d.put("is_delete", hardwareInfo.getHardIsBinded() == 1 ? 0 : 1);
                d.put("create_time", System.currentTimeMillis() / 1000);
                d.put("update_time", System.currentTimeMillis() / 1000);
                d.put("hard_mac_id", hardwareInfo.getMACAddress());
                d.put("hard_binding_location", "");
                d.put("hard_binding_platftom", "");
                d.put("hard_binding_date", System.currentTimeMillis() / 1000);
                d.put("hard_hardware_version", hardwareInfo.getHardwareVersion());
                d.put("hard_hardware_uuid", "");
                if (hardwareInfo.getHardwareType() == 13 || hardwareInfo.getHardwareType() == 12) {
                    d.put("hard_hardware_type", 1);
                    d.put("hard_type", hardwareInfo.getHardwareType());
                } else {
                    d.put("hard_hardware_type", hardwareInfo.getHardwareType());
                    d.put("hard_type", 1);
                }
                database.replace("hardware_table", null, d);
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.i("db Transaction Exception! e = " + e.getMessage());
        } finally {
            database.endTransaction();
        }
    }

    public void insertRecordHCG(List<DownloadDataInfo.GynaGetAllSignsGynasResultBean.HCGsBean> hcgBeanList) {
        List<RecordInfo> unSyncedHCGPaperRecordDataList = getUnSyncedHCGRecordDataList(UserInfoManager.getInstance().getUserName()); // 本地未同步数据

        if (hcgBeanList == null) {
            return;
        }
        try {
            database.beginTransaction();
            for (int i = 0; i < hcgBeanList.size(); i++) {
                DownloadDataInfo.GynaGetAllSignsGynasResultBean.HCGsBean hcgBean = hcgBeanList.get(i);

                boolean isUnSyncedData = false;
                for (RecordInfo record : unSyncedHCGPaperRecordDataList) {
                    if (hcgBean.getHCGPaperID().equals(record.getLHPaperID())) {
                        isUnSyncedData = true;
                        break;
                    }
                }

                ContentValues d = new ContentValues();
                d.put("userName", UserInfoManager.getInstance().getUserName());
                d.put("date", hcgBean.getHCGDate());
                d.put("HCGPaperID", hcgBean.getHCGPaperID());
                d.put("result", hcgBean.getHCGResult());
                d.put("isDelete", hcgBean.getHCGdelete());
                d.put("isSynced", !isUnSyncedData ? 1 : 0);
                d.put("HCGImgOriginalPath", hcgBean.getHCGImgName());
                d.put("brand", hcgBean.getHCGBrand());

                d.put("flipped", hcgBean.getFlipped()); // 镜像
                d.put("TcLocationChanged", hcgBean.getTcLocationChanged());
                d.put("OriImgPoints", hcgBean.getOriImgPoints());
                d.put("AiAnalysisType", hcgBean.getAiAnalysisType());

                d.put("source", hcgBean.getSource());
                d.put("operation", hcgBean.getOperation());
                d.put("ambiguity", hcgBean.getAmbiguity());
                d.put("autoScanTime", hcgBean.getAutoScanTime());
                d.put("locationT", hcgBean.getLocationT());
                d.put("locationC", hcgBean.getLocationC());
                d.put("page", hcgBean.getPage());

                d.put("createTime", hcgBean.getGmtCreateTime());

                d.put("ratio", hcgBean.getRatio());
                d.put("manualRatio", hcgBean.getManualRatio());

                this.database.replace("record_hcg_table", null, d);
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.i("db Transaction Exception! e = " + e.getMessage());
        } finally {
            database.endTransaction();
        }
    }

    public void insertRecordLH(List<DownloadDataInfo.GynaGetAllSignsGynasResultBean.LHsBean> lhBeanList) {
        List<RecordInfo> unSyncedTestPaperRecordDataList = getUnSyncedLHRecordDataList(UserInfoManager.getInstance().getUserName()); // 本地未同步数据

        if (lhBeanList == null) {
            return;
        }
        try {
            database.beginTransaction();
            for (int i = 0; i < lhBeanList.size(); i++) {
                DownloadDataInfo.GynaGetAllSignsGynasResultBean.LHsBean lhBean = lhBeanList.get(i);
                if (TextUtils.isEmpty(lhBean.getLHDate())) {
                    continue;
                }
                boolean isUnSyncedData = false;
                for (RecordInfo record : unSyncedTestPaperRecordDataList) {
                    if (lhBean.getLHPaperID().equals(record.getLHPaperID())) {
                        isUnSyncedData = true;
                        break;
                    }
                }

                ContentValues d = new ContentValues();
                d.put("userName", UserInfoManager.getInstance().getUserName());
                d.put("date", lhBean.getLHDate());
                d.put("LHPaperID", lhBean.getLHPaperID());
                d.put("result", lhBean.getLHResult());
                d.put("isDelete", lhBean.getLHdelete());
                d.put("isSynced", !isUnSyncedData ? 1 : 0);
                d.put("LHImgOriginalPath", lhBean.getLHImgName());
                d.put("brand", lhBean.getLHBrand());

                d.put("flipped", lhBean.getLhFlipped()); // 镜像
                d.put("TcLocationChanged", lhBean.getLhTcLocationChanged());
                d.put("OriImgPoints", lhBean.getLhOriImgPoints());
                d.put("AiAnalysisType", lhBean.getLhAiAnalysisType());

                d.put("source", lhBean.getSource());
                d.put("operation", lhBean.getOperation());
                d.put("ambiguity", lhBean.getAmbiguity());
                d.put("autoScanTime", lhBean.getAutoScanTime());
                d.put("locationT", lhBean.getLocationT());
                d.put("locationC", lhBean.getLocationC());
                d.put("page", lhBean.getPage());

                d.put("createTime", lhBean.getGmtCreateTime());

                d.put("paperShape", lhBean.getPaperShape());
                d.put("peak", lhBean.getPeak());
                d.put("manualPeak", lhBean.getManualPeak());
                d.put("ratio", lhBean.getRatio());
                d.put("manualRatio", lhBean.getManualRatio());
                d.put("firstPos", lhBean.getFirstPos());

                this.database.replace("record_lh_table", null, d);
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.i("出现异常:" + e.getMessage());
        } finally {
            database.endTransaction();
        }
    }

    public void insertRecordHormone(List<DownloadDataInfo.HormoneResultBean> hormoneResultBeanList) {
        if (hormoneResultBeanList == null) {
            return;
        }
        try {
            database.beginTransaction();
            for (int i = 0; i < hormoneResultBeanList.size(); i++) {
                DownloadDataInfo.HormoneResultBean bean = hormoneResultBeanList.get(i);
                ContentValues d = new ContentValues();
                d.put("user_name", UserInfoManager.getInstance().getUserName());
                d.put("is_synced", 1);
                d.put("is_delete", bean.getDeleted());
                d.put("hormone_id", bean.getHormoneId());
                d.put("create_time", bean.getCreateTime());
                d.put("update_time", bean.getUpdateTime());
                d.put("check_time", bean.getCheckTime());
                d.put("doctor_advices", bean.getDoctorAdvices());
                d.put("img_path", bean.getImgPath());

                d.put("fsh", bean.getFsh());
                d.put("fsh_unit", bean.getFshUnit());

                d.put("lh", bean.getLh());
                d.put("lh_unit", bean.getLhUnit());

                d.put("e2", bean.getE2());
                d.put("e2_unit", bean.getE2Unit());

                d.put("p", bean.getP());
                d.put("p_unit", bean.getProgestoneUnit());

                d.put("t", bean.getT());
                d.put("t_unit", bean.getTestosteroneUnit());

                d.put("prl", bean.getPrl());
                d.put("prl_unit", bean.getPrlUnit());

                database.replace("hormone_table", null, d);
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.i("db Transaction Exception! e = " + e.getMessage());
        } finally {
            database.endTransaction();
        }
    }

    public void insertRecordHcgBloodTest(List<DownloadDataInfo.HcgBloodTestResultBean> hcgBloodTestResultBeanList) {
        if (hcgBloodTestResultBeanList == null) {
            return;
        }
        try {
            database.beginTransaction();
            for (int i = 0; i < hcgBloodTestResultBeanList.size(); i++) {
                DownloadDataInfo.HcgBloodTestResultBean bean = hcgBloodTestResultBeanList.get(i);
                ContentValues d = new ContentValues();
                d.put("user_name", UserInfoManager.getInstance().getUserName());
                d.put("is_synced", 1);
                d.put("is_delete", bean.getDeleted());
                d.put("test_id", bean.getTestId());
                d.put("test_time", bean.getTestTime());
                d.put("memo", bean.getMemo());
                d.put("img_path", bean.getLaboratoryTestUrl());

                d.put("hcg_value", bean.getHcgValue());
                d.put("hcg_unit", bean.getHcgUnit());

                d.put("e2_value", bean.getE2Value());
                d.put("e2_unit", bean.getE2Unit());

                d.put("p_value", bean.getProgValue());
                d.put("p_unit", bean.getProgUnit());

                database.replace("hcg_blood_test_table", null, d);
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.i("db Transaction Exception! e = " + e.getMessage());
        } finally {
            database.endTransaction();
        }
    }

    public void insertRecordBU(List<DownloadDataInfo.SyncGetAllSignsRecordsResultBean.RecordsBean> buSignRecords) {
        if (buSignRecords == null) {
            return;
        }
        try {
            database.beginTransaction();
            for (int i = 0; i < buSignRecords.size(); i++) {
                long recordDateLong = DateUtils2.getStringToDate(buSignRecords.get(i).getRecordDate());
                if (buSignRecords.get(i).getDoctorConfirmOvulation() > 0) {
                    database.execSQL("REPLACE INTO record_b_table VALUES(?, ?, ?, ?, ?, ?)",
                            new Object[]{UserInfoManager.getInstance().getUserName(), DateUtils2.getDateTime12Str(recordDateLong), buSignRecords.get(i).getId(),
                                    0, 1, buSignRecords.get(i).getDoctorConfirmOvulation()});
                }
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.i("出现异常:" + e.getMessage());
        } finally {
            database.endTransaction();
        }
    }

    public void insertRecordCmImg(List<DownloadDataInfo.SyncGetAllSignsRecordsResultBean.RecordsBean> cmImgSignRecords) {
        if (cmImgSignRecords == null) {
            return;
        }
        try {
            database.beginTransaction();
            for (DownloadDataInfo.SyncGetAllSignsRecordsResultBean.RecordsBean bean : cmImgSignRecords) {
                List<DownloadDataInfo.SyncGetAllSignsRecordsResultBean.RecordsBean.CmImgData> mucilagePics = bean.getMucilagePics();
                if (mucilagePics != null) {
                    for (int i = 0; i < mucilagePics.size(); i++) {
                        DownloadDataInfo.SyncGetAllSignsRecordsResultBean.RecordsBean.CmImgData data = mucilagePics.get(i);
                        ContentValues d = new ContentValues();
                        d.put("user_name", UserInfoManager.getInstance().getUserName());
                        d.put("is_synced", 1);
                        d.put("is_delete", 0);
                        d.put("record_id", bean.getId());
                        d.put("pic_id", data.getPicId());
                        d.put("pic_path", data.getPicPath());
                        database.replace("cm_img_table", null, d);
                    }
                }
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.i("db Transaction Exception! e = " + e.getMessage());
        } finally {
            database.endTransaction();
        }
    }

    public void insertTxyRecordInfo(List<BabySoundListResp.Data> txyRecords) {
        if (txyRecords == null) {
            return;
        }
        try {
            database.beginTransaction();
            for (int i = 0; i < txyRecords.size(); i++) {
                BabySoundListResp.Data data = txyRecords.get(i);
                ContentValues d = new ContentValues();
                d.put("user_name", UserInfoManager.getInstance().getUserName());
                d.put("is_synced", 1);
                d.put("is_delete", data.getDisabled());
                d.put("txy_record_uuid", data.getUniqueId());
                d.put("txy_record_id", 0);
                d.put("record_create_time", data.getRecordCreateTime());
                d.put("create_time", data.getGmtCreateTime());
                d.put("update_time", data.getGmtUpdateTime());
                d.put("duration", data.getDuration());
                d.put("audio", data.getAudio());
                d.put("average_fhr", data.getAverageFhr());
                d.put("quickening", data.getQuickening());
                d.put("history", data.getHistory());
                d.put("title", data.getTitle());
                d.put("thumbnail", data.getThumbnail());
                d.put("flag", data.getFlag());
                d.put("memo", data.getMemo());
                database.replace("txy_record_table", null, d);
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.i("db Transaction Exception! e = " + e.getMessage());
        } finally {
            database.endTransaction();
        }
    }

    public void insertUserCompleteTaskIDs(List<DownloadDataInfo.TaskGetCompleteResultBean.ComTasksBean> completeTasks, int sourceType) {
        if (completeTasks == null) {
            return;
        }
        try {
            database.beginTransaction();
            for (int i = 0; i < completeTasks.size(); i++) {
                database.execSQL("REPLACE INTO complete_task_table VALUES(?, ?, ?, ?, ?)",
                        new Object[]{UserInfoManager.getInstance().getUserName(), completeTasks.get(i).getCompleteDate(),
                                completeTasks.get(i).getTaskID(), 0, sourceType});
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.i("出现异常:" + e.getMessage());
        } finally {
            database.endTransaction();
        }
    }

    public void insertUserPlatformID(String userName, int platformType, String platformID, String expireTime) {
        ContentValues cv = new ContentValues();
        cv.put("userName", userName);
        database.replace("user_preference", null, cv);
        this.saveOpenID(UserInfoManager.getInstance().getUserName(), platformType, platformID, expireTime);
    }

    public synchronized void insertUserPreference(String userName, String userPswd) {
        ContentValues values = new ContentValues();
        values.put("userName", userName);
        values.put("userPswd", userPswd);
        this.database.replace("user_preference", null, values);
    }

    /**
     * Returns this user's cycles, only confirmed ones when readConfirmed is true. A non-empty
     * cached list in App is returned as a clone without reading the database, and the userName
     * argument is not checked against it. Otherwise the list is built from al_cycleOutput, cleaned
     * up below, and a clone of it is cached.
     */
    public CycleData obtainCycleData(String userName, boolean readConfirmed) {
        CycleData data;
        List<CycleData.CyclesBean> cycles = new ArrayList<>();
        CycleData.AppCommunionBean bean = new CycleData.AppCommunionBean();
        Logger.i("开始获取CycleData");
        if (readConfirmed) {
            data = App.confirmCycleData;
        } else {
            data = App.allCycleData;
        }
        if (data != null && data.getCycles() != null) {
            if (!data.getCycles().isEmpty()) {
                // The clone lets callers change the result without touching the shared cache.
                data = data.clone();
                Logger.i("获取缓存CycleData结束:" + data.getCycles().size());
                return data;
            }
        }
        data = new CycleData();
        StringBuilder builder2 = new StringBuilder();
        // Rows with cycleNumber 10000 or more, and rows whose ovulationDayUserRecordBasis is -99,
        // are excluded. The ordering by cycleNumber is what the removal and end-filling passes
        // below rely on.
        builder2.append("SELECT * FROM ").append("al_cycleOutput").append(" WHERE userName = ?").append(" AND cycleNumber < 10000");
        if (readConfirmed) {
            // In confirmed mode a row needs a confirmed start above 10000, so zero or unset
            // confirmations are left out.
            builder2.append(" AND menstruationStartConfirm > 10000");
        }
        builder2.append(" AND ovulationDayUserRecordBasis != -99 ").append(" order by cycleNumber ");
        Cursor cursor = this.database.rawQuery(builder2.toString(), new String[]{String.valueOf(userName)});
        while (cursor.moveToNext()) {
            CycleData.CyclesBean cycle = new CycleData.CyclesBean();
            cycle.setUserId(userName);
            cycle.setMenstruationStartForecast(cursor.getInt(cursor.getColumnIndex("menstruationStartForecast")));
            cycle.setMenstruationEndForecast(cursor.getInt(cursor.getColumnIndex("menstruationEndForecast")));
            cycle.setMenstruationStartConfirm(cursor.getInt(cursor.getColumnIndex("menstruationStartConfirm")));
            cycle.setMenstruationEndConfirm(cursor.getInt(cursor.getColumnIndex("menstruationEndConfirm")));
            cycle.setBBTRiseDay(cursor.getInt(cursor.getColumnIndex("BBTRiseDay")));
            cycle.setPeakDay(cursor.getInt(cursor.getColumnIndex("peakDay")));
            cycle.setOvulationDayForecast(cursor.getInt(cursor.getColumnIndex("ovulationDayForecast")));
            cycle.setOvulationDayConfirm(cursor.getInt(cursor.getColumnIndex("ovulationDayConfirm")));
            cycle.setOvulationDayUserRecord(cursor.getInt(cursor.getColumnIndex("ovulationDayUserRecord")));
            cycle.setOvulationDayBBTRise(cursor.getInt(cursor.getColumnIndex("ovulationDayBBTRise")));
            cycle.setOvulationDayNextMenstruation(cursor.getInt(cursor.getColumnIndex("ovulationDayNextMenstruation")));
            cycle.setFertileWindowStartForecast(cursor.getInt(cursor.getColumnIndex("fertileWindowStartForecast")));
            cycle.setFertileWindowEndForecast(cursor.getInt(cursor.getColumnIndex("fertileWindowEndForecast")));
            cycle.setFertileWindowStartConfirm(cursor.getInt(cursor.getColumnIndex("fertileWindowStartConfirm")));
            cycle.setFertileWindowEndConfirm(cursor.getInt(cursor.getColumnIndex("fertileWindowEndConfirm")));
            cycle.setDangerWindowStartForecast(cursor.getInt(cursor.getColumnIndex("dangerWindowStartForecast")));
            cycle.setDangerWindowEndForecast(cursor.getInt(cursor.getColumnIndex("dangerWindowEndForecast")));
            cycle.setDangerWindowStartConfirm(cursor.getInt(cursor.getColumnIndex("dangerWindowStartConfirm")));
            cycle.setDangerWindowEndConfirm(cursor.getInt(cursor.getColumnIndex("dangerWindowEndConfirm")));
            cycle.setNextMenstruationStartForecast(cursor.getInt(cursor.getColumnIndex("nextMenstruationStartForecast")));
            cycle.setNextMenstruationEndForecast(cursor.getInt(cursor.getColumnIndex("nextMenstruationEndForecast")));
            cycle.setNextOvulationDayForecast(cursor.getInt(cursor.getColumnIndex("nextOvulationDayForecast")));
            cycle.setNextFertileWindowStartForecast(cursor.getInt(cursor.getColumnIndex("nextFertileWindowStartForecast")));
            cycle.setNextFertileWindowEndForecast(cursor.getInt(cursor.getColumnIndex("nextFertileWindowEndForecast")));
            cycle.setNextDangerWindowStartForecast(cursor.getInt(cursor.getColumnIndex("nextDangerWindowStartForecast")));
            cycle.setNextDangerWindowEndForecast(cursor.getInt(cursor.getColumnIndex("nextDangerWindowEndForecast")));
            cycle.setCycleNumber(cursor.getInt(cursor.getColumnIndex("cycleNumber")));
            cycle.setOvulationDayUserRecordBasis(cursor.getInt(cursor.getColumnIndex("ovulationDayUserRecordBasis")));
            cycle.setOvulationDayLhPeak(cursor.getInt(cursor.getColumnIndex("ovulationDayLhPeak")));
            cycle.setCycleEnd(cursor.getInt(cursor.getColumnIndex("cycleEnd")));
            cycle.setType(cursor.getInt(cursor.getColumnIndex("type")));
            cycle.setOvulationDayLhUp(cursor.getLong(cursor.getColumnIndex("ovulationDayLhUp")));
            cycle.setOvulationDayBUltraUp(cursor.getLong(cursor.getColumnIndex("ovulationDayBUltraUp")));
            cycles.add(cycle);
        }
        cursor.close();
        // Drop cycles whose menstruation start does not advance past the previous one
        long lastMenstruationTime = 0;
        Iterator<CycleData.CyclesBean> it = cycles.iterator();
        while (it.hasNext()) {
            CycleData.CyclesBean cycleBean = it.next();
            // The confirmed start is used when it is positive, otherwise the forecast. A start
            // that does not move past the last kept one is removed: starts 100, 200, 150 keep 100
            // and 200. A zero start is kept and resets the baseline to zero, so 100, 0, 50 keeps
            // all three.
            long menstruationTime = cycleBean.getMenstruationStartConfirm() > 0 ? cycleBean.getMenstruationStartConfirm() : cycleBean.getMenstruationStartForecast();
            if (menstruationTime <= lastMenstruationTime && menstruationTime != 0) {
                it.remove();
            } else {
                lastMenstruationTime = menstruationTime;
            }
        }
        // Fill in missing cycle ends from the next cycle's start or the forecast
        int cycleCount = cycles.size();
        // cycleCount is taken after the removal pass, so i + 1 is the next surviving cycle and
        // depends on the cycleNumber ordering from the query.
        for (int i = 0; i < cycleCount; i++) {
            CycleData.CyclesBean cycle = cycles.get(i);
            // cycleEnd is in seconds, as the later multiplication by 1000 shows, and a value at or
            // below this threshold counts as unset. For cycles other than type 2, the end becomes
            // one day (86400 s) before the next cycle's start, or before this cycle's forecast
            // next menstruation. A next start of 1700086400 gives an end of 1700000000.
            if (cycle.getCycleEnd() <= 1325347200) {
                if (cycle.getType() != 2) {
                    int temp = i + 1;
                    if (temp < cycleCount) {
                        CycleData.CyclesBean cycle1 = cycles.get(temp);
                        cycle.setCycleEnd((cycle1.getMenstruationStartConfirm() > 0 ? cycle1.getMenstruationStartConfirm() : cycle1.getMenstruationStartForecast()) - 86400);
                    } else if (cycle.getNextMenstruationStartForecast() > 0) {
                        cycle.setCycleEnd(cycle.getNextMenstruationStartForecast() - 86400);
                    } else {
                        cycle.setCycleEnd(cycle.getCycleEnd());
                    }
                } else {
                    cycle.setCycleEnd(cycle.getCycleEnd());
                }
            }
        }
        data.setCycles(cycles);
        bean.setInvalidOv(new ArrayList<>());
        data.setAppCommunion(bean);
        Logger.i("获取CycleData结束:" + data.getCycles().size());
        // For isNewFam users, the last cycle, if it has a confirmed start and type 1, has its end
        // moved later by the day difference between now and its end, at most 8 days. A difference
        // of 3 adds 259200 s. A difference of zero or less changes nothing.
        if (UserInfoManager.getInstance().isNewFam()) {
            List<CycleData.CyclesBean> cycleList = data.getCycles();
            if (cycleList != null && cycleList.size() > 0) {
                CycleData.CyclesBean cycleBean = cycleList.get(cycleList.size() - 1);
                if (cycleBean.getMenstruationStartConfirm() > 0 && cycleBean.getType() == 1) {
                    long defrent = DateUtils2.differentDaysByMillisecond(System.currentTimeMillis(), cycleBean.getCycleEnd() * 1000);
                    if (defrent > 0) {
                        cycleBean.setCycleEnd(cycleBean.getCycleEnd() + (86400 * Math.min(defrent, 8)));
                    }
                }
            }
        }
        if (readConfirmed) {
            // The cache holds its own clone, so edits to the returned object do not reach it.
            App.confirmCycleData = data.clone();
        } else {
            App.allCycleData = data.clone();
        }
        return data;
    }

    public synchronized void saveALDayOutput(List<DayUnitDSOutput> dsOutputList, int versionID) {
    }


    /**
     * Rows with periodAchieveForecast 99 are excluded, and rows whose dateStr fails isValidDate
     * are skipped. The list is a CopyOnWriteArrayList, so it can be iterated while it is being
     * changed.
     */
    @Deprecated
    public List<DayUnitDSOutput> obtainDayUnitDSOutputsListTemp(String userName) {
        List<DayUnitDSOutput> dsOutputList = new CopyOnWriteArrayList<>();
        Cursor cursor = this.database.rawQuery("SELECT * FROM al_dayOutput WHERE userName = ? AND periodAchieveForecast <> 99 ORDER BY dateStr ASC", new String[]{String.valueOf(userName)});
        while (cursor.moveToNext()) {
            DayUnitDSOutput dsOutput = new DayUnitDSOutput();
            dsOutput.date = cursor.getLong(cursor.getColumnIndex("dateStr"));
            if (DateUtils2.isValidDate(dsOutput.date)) {
                dsOutput.periodAchieveForecast = cursor.getInt(cursor.getColumnIndex("periodAchieveForecast"));
                dsOutput.periodAchieveConfirm = cursor.getInt(cursor.getColumnIndex("periodAchieveConfirm"));
                dsOutput.periodAvoidForecast = cursor.getInt(cursor.getColumnIndex("periodAvoidForecast"));
                dsOutput.periodAvoidConfirm = cursor.getInt(cursor.getColumnIndex("periodAvoidConfirm"));
                dsOutput.homePageMenstruationEnd = cursor.getInt(cursor.getColumnIndex("homePageMensesEnd"));
                dsOutput.homePageOvulation = cursor.getInt(cursor.getColumnIndex("homePageOvulation"));
                dsOutput.homePageConceptionChance = cursor.getFloat(cursor.getColumnIndex("homePageConceptChance"));
                dsOutput.homePageNextMenstruation = cursor.getInt(cursor.getColumnIndex("homePageNextMenses"));
                dsOutput.dayOfCycle = cursor.getInt(cursor.getColumnIndex("dayOfCycle"));
                dsOutputList.add(dsOutput);
            }
        }
        cursor.close();
        return dsOutputList;
    }

    /**
     * Builds one UserRecordData per calendar day from record_info_table. Sex, medication and
     * temperature data are joined in by the simple-date string of each timestamp. Temperatures are
     * read for UserInfoManager's current user name, not for the userName argument.
     */
    public List<UserRecordData> obtainRecordInfo(String userName) {
        long recordDate;
        List<SexInfo> sexInfos = SexInfoManager.obtainSexInfoData(1420070400L, -1L);
        Map<String, SexInfo> sexInfoMap = new HashMap<>();
        if (!sexInfos.isEmpty()) {
            for (int i = 0; i < sexInfos.size(); i++) {
                SexInfo sexInfo = sexInfos.get(i);
                // Keys are calendar days, so a later entry for the same day replaces an earlier
                // one. Temperatures, by contrast, keep every entry of a day.
                sexInfoMap.put(DateUtils2.getSimpleDate(sexInfo.getSexDay()), sexInfo);
            }
        }
        List<MedicationInfo> medicationInfos = MedicationInfoHelper.obtainMedicationInfosData(1420070400L, -1L);
        Map<String, MedicationInfo> medicationInfoMap = new HashMap<>();
        if (!medicationInfos.isEmpty()) {
            for (int i = 0; i < medicationInfos.size(); i++) {
                MedicationInfo medicationInfo = medicationInfos.get(i);
                medicationInfoMap.put(DateUtils2.getSimpleDate(medicationInfo.getDayInfo()), medicationInfo);
            }
        }
        List<UserTemperatureInfo> temperatureInfos = getAllDayTemperature(UserInfoManager.getInstance().getUserName());
        Map<String, ArrayList<UserTemperatureInfo>> temperatureInfoMap = new HashMap<>();
        if (!temperatureInfos.isEmpty()) {
            for (int i = 0; i < temperatureInfos.size(); i++) {
                UserTemperatureInfo temperatureInfo = temperatureInfos.get(i);
                String simpleDate = DateUtils2.getSimpleDate(temperatureInfo.getMeasureTime());
                ArrayList<UserTemperatureInfo> temperatureInfo2 = temperatureInfoMap.get(simpleDate);
                if (temperatureInfo2 == null) {
                    temperatureInfo2 = new ArrayList<>();
                    temperatureInfoMap.put(simpleDate, temperatureInfo2);
                }
                temperatureInfo2.add(temperatureInfo);
            }
        }
        Cursor cursor = this.database.rawQuery("SELECT * FROM record_info_table WHERE userName = ? ORDER BY recordDate ASC", new String[]{String.valueOf(userName)});
        List<UserRecordData> recordDatas = new ArrayList<>();
        List<UserRecordData> deleteExceptionRecordDatas = new ArrayList<>();
        while (cursor.moveToNext()) {
            recordDate = cursor.getLong(cursor.getColumnIndex("recordDate"));
            // Rows dated below this threshold are skipped. The rest are passed through
            // forceParseTimestamp before the day key is made and before the same-day check
            // compares dates.
            if (recordDate >= 1420041600) {
                recordDate = DateUtils2.forceParseTimestamp(recordDate);
                UserRecordData data = new UserRecordData();
                data.setId(cursor.getString(cursor.getColumnIndex("id")));
                data.setUserName(UserInfoManager.getInstance().getUserName());
                data.setRecordDate(recordDate);
                data.setRecordEditDate(cursor.getLong(cursor.getColumnIndex("recordEditDate")));
                data.setSymptomInfo(cursor.getInt(cursor.getColumnIndex("symptomInfo")));
                data.setMucusInfo(cursor.getInt(cursor.getColumnIndex("mucusInfo")));
                data.setMensesInfo(cursor.getInt(cursor.getColumnIndex("mensesInfo")));
                String recordStr = DateUtils2.getSimpleDate(recordDate);

                int sexMed = 0;
                SexInfo sexInfo = sexInfoMap.get(recordStr);
                if (sexInfo != null) {
                    sexMed = sexInfo.getSexMethod();
                    // A negative sexTime means no time of day was stored. Only a non-negative
                    // value is added to the day timestamp.
                    if (sexInfo.getSexTime() >= 0) {
                        data.setSexDayTime(sexInfo.getSexDay() + sexInfo.getSexTime());
                    }
                }
                data.setCopulationInfo(sexMed);
                long med = 0;
                MedicationInfo medicationInfo = medicationInfoMap.get(recordStr);
                if (medicationInfo != null) {
                    med = medicationInfo.getMed();
                }
                data.setMed(med);
                ArrayList<UserTemperatureInfo> temperatureInfo2 = temperatureInfoMap.get(recordStr);
                if (temperatureInfo2 != null && !temperatureInfo2.isEmpty()) {
                    UserTemperatureInfo t;
                    // Move the first BBT measurement to the front
                    if (temperatureInfo2.size() > 1 && temperatureInfo2.get(0).getIsBBT() != 1) {
                        for (int j = 1; j < temperatureInfo2.size(); j++) {
                            if (temperatureInfo2.get(j).getIsBBT() == 1) {
                                t = temperatureInfo2.get(0);
                                temperatureInfo2.set(0, temperatureInfo2.get(j));
                                temperatureInfo2.set(j, t);
                                break;
                            }
                        }
                    }
                    data.setUserTemperatureInfos(temperatureInfo2.toArray(new UserTemperatureInfo[temperatureInfo2.size()]));
                }
                data.setSexTime(cursor.getLong(cursor.getColumnIndex("sexTime")));
                data.setMemoInfo(cursor.getString(cursor.getColumnIndex("memeoInfo")));
                data.setWeightsInfo(cursor.getString(cursor.getColumnIndex("weightsInfo")));
                data.setFolic(cursor.getInt(cursor.getColumnIndex("folic")));
                data.setBodySymptom(cursor.getLong(cursor.getColumnIndex("bodySymptom")));
                int ovulationInfo = cursor.getInt(cursor.getColumnIndex("ovulationInfo"));
                data.setOvulationInfo(ovulationInfo);
                // The raw ovulationInfo is stored, and four values are also taken from it at
                // positions 0, 8, 9 and 10.
                data.setUserOvulationInfo(BitUtils.divideBytes(ovulationInfo, 1, 0));
                data.setLHResult(BitUtils.divideBytes(ovulationInfo, 1, 8));
                data.setOvulationDayByLhUp(BitUtils.divideBytes(ovulationInfo, 1, 9));
                data.setOvulationDayByBUltraUp(BitUtils.divideBytes(ovulationInfo, 1, 10));
                // A second record on the same day is scheduled for deletion instead of being returned
                if (recordDatas.size() != 0) {
                    UserRecordData lastRecordData = recordDatas.get(recordDatas.size() - 1);
                    if (lastRecordData.getRecordDate() == data.getRecordDate()) {
                        deleteExceptionRecordDatas.add(data);
                        continue;
                    }
                }
                recordDatas.add(data);
            }
        }
        if (deleteExceptionRecordDatas.size() > 0) {
            try {
                // The deletes run in one transaction, keyed by the current user's name and the
                // record id. If any delete throws, none of them is kept. The returned list omits
                // the duplicates either way.
                this.database.beginTransaction();
                for (int i = 0; i < deleteExceptionRecordDatas.size(); i++) {
                    UserRecordData exceptionUserRecordData = deleteExceptionRecordDatas.get(i);
                    this.database.execSQL("DELETE FROM record_info_table WHERE userName= ? AND id= ?", new Object[]{exceptionUserRecordData.getUserName(), exceptionUserRecordData.getId()});
                }
                this.database.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
                Logger.i("出现异常:" + e.getMessage());
            } finally {
                this.database.endTransaction();
            }
        }
        cursor.close();
        return recordDatas;
    }

    /**
     * Returns only rows with isDelete 0, ordered by measureTime. userName is set to the current
     * user, not read from the row.
     */
    public List<UserTemperatureInfo> obtainUserTemperatures(String userName) {
        List<UserTemperatureInfo> userTemperatureInfos = new ArrayList<>();
        Cursor cursor = this.database.rawQuery("SELECT * FROM temperature_table WHERE userName = ? AND isDelete = 0 ORDER BY measureTime ASC", new String[]{String.valueOf(userName)});
        while (cursor.moveToNext()) {
            UserTemperatureInfo totalUserTemperatureInfo = new UserTemperatureInfo();
            totalUserTemperatureInfo.setTemperatureId(cursor.getString(cursor.getColumnIndex("temperatureId")));
            totalUserTemperatureInfo.setUserName(UserInfoManager.getInstance().getUserName());
            totalUserTemperatureInfo.setMeasureTime(cursor.getLong(cursor.getColumnIndex("measureTime")));
            totalUserTemperatureInfo.setEditTime(cursor.getLong(cursor.getColumnIndex("editTime")));
            totalUserTemperatureInfo.setTemperature(cursor.getDouble(cursor.getColumnIndex("temperature")));
            totalUserTemperatureInfo.setIsBBT(cursor.getInt(cursor.getColumnIndex("isBBT")));
            totalUserTemperatureInfo.setType(cursor.getInt(cursor.getColumnIndex("type")));
            totalUserTemperatureInfo.setSyncType(cursor.getInt(cursor.getColumnIndex("isSynced")));
            totalUserTemperatureInfo.setIsDelete(cursor.getInt(cursor.getColumnIndex("isDelete")));
            userTemperatureInfos.add(totalUserTemperatureInfo);
        }
        cursor.close();
        return userTemperatureInfos;
    }

    /**
     * Writes each cycle with REPLACE INTO using 35 positional values, so the argument order must
     * match the al_cycleOutput column order. versionID is the 30th value. Entries with cycleNumber
     * -10 are skipped, and a null list does nothing. An exception ends the transaction without
     * marking it successful, so none of this call's rows are kept.
     */
    public synchronized void saveALCycleOutput(List<DownloadDataInfo.CycleGetAllCycleResultBean.CycleDataBean> cycleOutputList, int versionID) {


        if (cycleOutputList != null) {
            int i;
            try {
                Logger.i("start saveALCycleOutput!");
                this.database.beginTransaction();
                i = 0;
                while (i < cycleOutputList.size()) {
                    if (cycleOutputList.get(i).getCycleNumber() != -10) {
                        StringBuilder insertSQl = new StringBuilder();
                        insertSQl.append("REPLACE INTO ").append("al_cycleOutput").append(" VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?,?,?)");
                        this.database.execSQL(insertSQl.toString(), new Object[]{UserInfoManager.getInstance().getUserName(), cycleOutputList.get(i).getMenstruationStartForecast(), cycleOutputList.get(i).getMenstruationEndForecast(), cycleOutputList.get(i).getMenstruationStartConfirm(), cycleOutputList.get(i).getMenstruationEndConfirm(), cycleOutputList.get(i).getOvulationDayBBTRiseDay(), cycleOutputList.get(i).getPeakDay(), cycleOutputList.get(i).getOvulationDayForecast(), cycleOutputList.get(i).getOvulationDayConfirm(), cycleOutputList.get(i).getOvulationDayUserRecord(), cycleOutputList.get(i).getOvulationDayBBTRiseDay(), cycleOutputList.get(i).getOvulationDayNextMenstruation(), cycleOutputList.get(i).getFertileStartForecast(), cycleOutputList.get(i).getFertileEndForecast(), cycleOutputList.get(i).getFertileStartConfirm(), cycleOutputList.get(i).getFertileEndConfirm(), cycleOutputList.get(i).getDangerStartForecast(), cycleOutputList.get(i).getDangerEndForecast(), cycleOutputList.get(i).getDangerStartConfirm(), cycleOutputList.get(i).getDangerEndConfirm(), cycleOutputList.get(i).getNextMenstruationStartForecast(), cycleOutputList.get(i).getNextMenstruationEndForecast(), cycleOutputList.get(i).getNextOvulateForecast(), cycleOutputList.get(i).getNextFertileStartForecast(), cycleOutputList.get(i).getNextFertileEndForecast(), cycleOutputList.get(i).getNextDangerStartForecast(), cycleOutputList.get(i).getNextDangerEndForecast(), cycleOutputList.get(i).getCycleNumber(), cycleOutputList.get(i).getOvulationDayUserRecordBasis(), Integer.valueOf(versionID), cycleOutputList.get(i).getOvulationDayLhPeak(), cycleOutputList.get(i).getCycleEnd(), cycleOutputList.get(i).getCycleType(), cycleOutputList.get(i).getOvulationDayLhUp(), cycleOutputList.get(i).getOvulationDayBUltraUp()});
                    }
                    i++;
                }
                this.database.setTransactionSuccessful();
            } catch (Exception e) {
                Logger.i("出现异常:" + e.getMessage());
            } finally {
                this.database.endTransaction();
                forgetCachedCycles();
            }
        }
    }

    /**
     * The cycles cached in App (obtainCycleData) and the days computed from them
     * (initDayUnitDSOutputsList2Memory) are stale once al_cycleOutput is written: the next read
     * takes the new rows.
     */
    private static void forgetCachedCycles() {
        App.allCycleData = null;
        App.confirmCycleData = null;
        App.dayUnitDSOutputsList.clear();
        App.DayUnitDSOutputMap.clear();
    }

    public void setDirectoryPath(String userName) {
        this.userName = userName;
    }

    public synchronized void saveALDayOutput1(List<DownloadDataInfo.CycleGetAllCycleResultBean.UserDataBean> ovulationCycleUserDatas, int savedCyclesCount) {
        // 空实现
    }

    public synchronized void saveALUserData(UserUnitDS userUnitDS, int isSynced) {
        Logger.i("start saveALUserData!");
        // The VALUES are positional here too, so the ten entries must match the column order of
        // al_userData. The user name comes from the session, not from userUnitDS, so the row
        // belongs to whoever is logged in when this runs.
        database.execSQL("REPLACE INTO al_userData VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                new Object[]{AppSessionState.getInstance().getUserName(), userUnitDS.validCycleCount,
                        userUnitDS.averageMenstruationLength, userUnitDS.menstruationLengthError,
                        userUnitDS.averageCycleLength, userUnitDS.cycleLengthError,
                        userUnitDS.averageLuteumPhaseLength, userUnitDS.averageOvulationDay,
                        userUnitDS.abnormalCaseAlert, isSynced});
    }

    public void saveOpenID(String userName, int loginType, String openID, String openID_2) {
        ContentValues contentValues = new ContentValues();
        String loginType2Str = getSocialIdKeyByType(loginType);
        // getSocialIdKeyByType supplies the column name for this login type. A null result means
        // there is no column, so nothing is stored.
        if (loginType2Str == null) {
            // 如果登陆类型有问题，则不保存
            return;
        }

        // 微信需要两个id
        if ("wxID".equals(loginType2Str)) {
            // A blank second id is stored as "" rather than null.
            contentValues.put("login_wechat_union_id", TextUtils.isEmpty(openID_2) ? "" : openID_2);
        }

        contentValues.put(loginType2Str, openID);
        // This only updates an existing user_preference row. If no row has this user name, nothing
        // is saved.
        database.update("user_preference", contentValues, "userName = ?", new String[]{userName});
    }

    public synchronized  void saveRecordData(List<DownloadDataInfo.SyncGetAllSignsRecordsResultBean.RecordsBean> signsRecordsBeans){
        if (signsRecordsBeans != null) {
            try {
                // The whole download is one transaction. An exception on any record skips
                // setTransactionSuccessful, so endTransaction rolls back every row already written
                // in this call, and the exception is only printed and logged.
                database.beginTransaction();
                for (int i = 0; i < signsRecordsBeans.size(); i++) {
                    long recordEditDate = 0;
                    long sexTime = 0;
                    // A null edit date is stored as 0. A null or empty sex time also stays 0
                    // instead of being parsed.
                    if (signsRecordsBeans.get(i).getRecordEditDate() == null) {
                        recordEditDate = 0;
                    } else {
                        recordEditDate = DateUtils2.getStringToDate(signsRecordsBeans.get(i).getRecordEditDate());
                    }
                    if (!TextUtils.isEmpty(signsRecordsBeans.get(i).getSexTime()))
                        sexTime = DateUtils2.getStringToDate(signsRecordsBeans.get(i).getSexTime());
                    // REPLACE INTO has no column list, so the fifteen values bind by position and
                    // must stay in the column order of record_info_table. A row whose key already
                    // exists is deleted and written again, not merged. The twelfth value is always
                    // the literal 1.
                    database.execSQL("REPLACE INTO record_info_table VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?," +
                                    " ?, ?, ?,?,?)",
                            new Object[]{signsRecordsBeans.get(i).getId(), AppSessionState.getInstance().getUserName(), DateUtils2.getStringToDate(signsRecordsBeans.get(i).getRecordDate()), recordEditDate,
                                    signsRecordsBeans.get(i).getTag(), signsRecordsBeans.get(i).getMucilage(), signsRecordsBeans.get(i).getMenstruationProperty(), signsRecordsBeans.get(i).getHadSex(), signsRecordsBeans.get(i).getDoctorConfirmOvulation(),
                                    sexTime, signsRecordsBeans.get(i).getMemo(), 1, signsRecordsBeans.get(i).getWeights(),
                                    signsRecordsBeans.get(i).getFolic(), signsRecordsBeans.get(i).getBodySymptom()});
                }

                database.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();

                Logger.i("出现异常:" + e.getMessage());
            } finally {
                database.endTransaction();
            }
        }
    }

    public synchronized void saveTempearatureData(List<DownloadDataInfo.SyncGetAllSignsRecordsResultBean.RecordsBean> signsRecordsBeans) {
        if (signsRecordsBeans != null) {
            try {
                // This follows the same all-or-nothing rule as saveRecordData: one failing
                // temperature row undoes the whole batch. Values bind by position; the fourth
                // column is always 0 and the eighth always 1.
                database.beginTransaction();
                for (int i = 0; i < signsRecordsBeans.size(); i++) {
                    List<DownloadDataInfo.SyncGetAllSignsRecordsResultBean.RecordsBean.TemperaturesBeanX> temperaturesBeans = signsRecordsBeans.get(i).getTemperatures();
                    for (int j = 0; j < temperaturesBeans.size(); j++) {
                        database.execSQL("REPLACE INTO temperature_table VALUES(?, ?, ?, ?, ?, ?, ?, ?,?)",
                                new Object[]{temperaturesBeans.get(j).getTemperatureID(), AppSessionState.getInstance().getUserName(), DateUtils2.getStringToDate(temperaturesBeans.get(j).getTemperatureDate()),
                                        0, temperaturesBeans.get(j).getBasalBodyTempreture(), temperaturesBeans.get(j).getIsBBT(), temperaturesBeans.get(j).getType(), 1, temperaturesBeans.get(j).getDeleted()});
                    }
                }
                database.setTransactionSuccessful();
            } catch (Exception e) {
                Logger.i("出现异常:" + e.getMessage());
            } finally {
                database.endTransaction();
            }
        }
    }

    /**
     * 获取最近一次经期开始日期
     */
    public String searchLastMensDate(String userName){
        // Rows marked -99 by setAllDayCycleInvalid are skipped, so after that call this returns ""
        // until new cycle rows are written. Only the row with the highest menstruationStartConfirm
        // is read.
        String searchLastDate= "select * from al_cycleOutput where userName=?  and ovulationDayUserRecordBasis <>-99 " +
                "order by menstruationStartConfirm desc limit 0,1";
        Cursor cursor = database.rawQuery(searchLastDate, new String[]{String.valueOf(userName)});
        // At most one row is read. The result is "" both when no row matches and when the stored
        // value is null or empty.
        while (cursor.moveToNext()) {
            String lastMonth = cursor.getString(cursor.getColumnIndex("menstruationStartConfirm"));
            if (null != lastMonth && !TextUtils.isEmpty(lastMonth)){
                return lastMonth;
            }else {
                return "";
            }
        }
        return  "";
    }

    /**
     * 将所有的数据置为不可靠数据
     */
    public void setAllDayCycleInvalid() {
        // -99 is the marker that searchLastMensDate excludes. Every cycle row of the session user
        // gets it, not just the newest.
        database.execSQL("UPDATE al_cycleOutput SET ovulationDayUserRecordBasis=-99 WHERE userName =?",
                new Object[]{String.valueOf(AppSessionState.getInstance().getUserName())});
    }

    /**
     * 记录旧经期的起止日期
     */
    public synchronized void setOldPeriodStartEnd(String userName){
        List<DayUnitDSOutput> mDayUnitDSOutputList = getALDayUnitDSOutputList(userName);
        // With fewer than two entries, App.oldPeriodStartEnd keeps whatever value it held before.
        // Start and end are the dates of the first and last elements, in the order the list is
        // returned.
        if (mDayUnitDSOutputList != null && mDayUnitDSOutputList.size() >= 2) {
            App.oldPeriodStartEnd = new long[2];
            App.oldPeriodStartEnd[0] = mDayUnitDSOutputList.get(0).date;
            App.oldPeriodStartEnd[1] = mDayUnitDSOutputList.get(mDayUnitDSOutputList.size()-1).date;
        }
    }

    /**
     * 获取所选日期的日记内容
     */
    public  void setSelectedDayRecordDataInfo(UserRecordData mOvulationResultBean){
        String date = DateUtils2.getDateStr2bit(mOvulationResultBean.getDayTime());
        // Both bounds are inclusive and cover one calendar day, from 00:00:00 through 23:59:59 of
        // the bean's date.
        long startLong = DateUtils2.getStringToDate(date + " " + "00:00:00");
        long endLong = DateUtils2.getStringToDate(date + " " + "23:59:59");
        Cursor cursor = database.rawQuery(
                "SELECT * FROM record_info_table WHERE userName = ? AND recordDate >= "
                        + startLong
                        + " AND recordDate <= "
                        + endLong
                , new String[]{String.valueOf(AppSessionState.getInstance().getUserName())});
        // If several records fall on that day, each one overwrites the bean, so the last row the
        // cursor yields wins. With no row, the bean keeps its earlier fields.
        while (cursor.moveToNext()) {
            mOvulationResultBean.setId(cursor.getString(cursor.getColumnIndex("id")));
            mOvulationResultBean.setUserName(AppSessionState.getInstance().getUserName());
            mOvulationResultBean.setRecordDate(cursor.getLong(cursor.getColumnIndex("recordDate")));
            mOvulationResultBean.setRecordEditDate(cursor.getLong(cursor.getColumnIndex("recordEditDate")));
            mOvulationResultBean.setSymptomInfo(cursor.getInt(cursor.getColumnIndex("symptomInfo")));
            mOvulationResultBean.setMucusInfo(cursor.getInt(cursor.getColumnIndex("mucusInfo")));
            mOvulationResultBean.setMensesInfo(cursor.getInt(cursor.getColumnIndex("mensesInfo")));
            mOvulationResultBean.setOvulationInfo(cursor.getInt(cursor.getColumnIndex("ovulationInfo")));
            mOvulationResultBean.setSexTime(cursor.getLong(cursor.getColumnIndex("sexTime")));
            mOvulationResultBean.setMemoInfo(cursor.getString(cursor.getColumnIndex("memeoInfo")));
            mOvulationResultBean.setWeightsInfo(cursor.getString(cursor.getColumnIndex("weightsInfo")));
            mOvulationResultBean.setFolic(cursor.getInt(cursor.getColumnIndex("folic")));
            mOvulationResultBean.setBodySymptom(cursor.getLong(cursor.getColumnIndex("bodySymptom")));
        }
        cursor.close();
        List<SexInfo> sexInfos = SexInfoManager.obtainSexInfoData(date);
        if (!sexInfos.isEmpty()) {
            // Only the last entry of the day's sex info list is applied.
            SexInfo sexInfo = sexInfos.get(sexInfos.size() - 1);

                mOvulationResultBean.setCopulationInfo(sexInfo.getSexMethod());
                // A negative sex time leaves SexDayTime unchanged. Otherwise SexDayTime is the sum
                // of the two; for example, sexDay 1000 plus sexTime 300 gives 1300.
                if (sexInfo.getSexTime() >= 0) {
                    mOvulationResultBean.setSexDayTime(sexInfo.getSexDay() + sexInfo.getSexTime());
                }
        }
        MedicationInfo medicationInfo = MedicationInfoHelper.obtainMedicationInfoData(date);
        // Med is changed only when medication info exists for the date.
        if (medicationInfo != null) {
            mOvulationResultBean.setMed(medicationInfo.getMed());
        }
    }

    public boolean txyRecordIsSynced(String usrName, String uuid) {
        String selectSql = "SELECT * FROM txy_record_table WHERE user_name = ? " +
                " AND is_synced = 1 AND txy_record_uuid = ? " +
                "ORDER BY record_create_time DESC";
        Cursor cursor = database.rawQuery(selectSql, new String[]{String.valueOf(usrName), String.valueOf(uuid)});
        // Only existence is checked. The result is true when at least one synced row has this uuid
        // for the user; the ORDER BY does not change it.
        boolean hasData = cursor.moveToNext();
        cursor.close();
        return hasData;
    }

    public void updateAmhData(AmhDataInfo amh) {
        if (amh != null) {
            try {
                database.beginTransaction();

                ContentValues contentValues = new ContentValues();
                contentValues.put("user_name", AppSessionState.getInstance().getUserName());
                contentValues.put("is_synced", 1);
                contentValues.put("is_delete", amh.getDeleted());
                contentValues.put("amh_id", amh.getAmhId());
                contentValues.put("record_date", amh.getRecordDate());
                contentValues.put("pic_url", amh.getPicUrl());
                contentValues.put("value", amh.getValue());
                contentValues.put("amh_unit", amh.getAmhUnit());
                contentValues.put("memo", amh.getMemo());
                // replace() inserts, or deletes and reinserts when a unique constraint on the
                // table conflicts. On such a row, columns not put here fall back to their
                // defaults. is_synced is forced to 1 whatever the bean holds.
                database.replace("amh_table", null, contentValues);

                database.setTransactionSuccessful();
            } catch (Exception e) {
                // Failures are logged and swallowed, so the caller cannot tell whether the row was
                // written.
                Logger.i("db Transaction Exception! e = " + e.getMessage());
            } finally {
                database.endTransaction();
            }
        }
    }

    public void updateBUltraData(BUltraDataInfo bultra) {
        if (bultra != null) {
            try {
                database.beginTransaction();

                ContentValues contentValues = new ContentValues();
                contentValues.put("user_name", AppSessionState.getInstance().getUserName());
                // Unlike updateAmhData, the sync flag is taken from the bean.
                contentValues.put("is_synced", bultra.getIsSynced());
                contentValues.put("is_delete", bultra.getDeleted());
                contentValues.put("b_ultra_id", bultra.getBultraId());
                contentValues.put("date_time", bultra.getDateTime());
                contentValues.put("img_path", bultra.getImgPath());
                contentValues.put("left_ova_size", bultra.getLeftOvarianFollicle());
                contentValues.put("right_ova_size", bultra.getRightOvarianFollicle());
                contentValues.put("thickness", bultra.getThickness());
                contentValues.put("ov_flag", bultra.getOvFlag());
                contentValues.put("memo", bultra.getMemo());
                database.replace("b_ultra_table", null, contentValues);

                database.setTransactionSuccessful();
            } catch (Exception e) {
                Logger.i("db Transaction Exception! e = " + e.getMessage());
            } finally {
                database.endTransaction();
            }
        }
    }

    public void updateBUltraUterusData(BUltraUterusDataInfo bultraUterus) {
        if (bultraUterus != null) {
            try {
                database.beginTransaction();

                ContentValues contentValues = new ContentValues();
                contentValues.put("user_name", AppSessionState.getInstance().getUserName());
                // is_synced is forced to 1, as in updateAmhData.
                contentValues.put("is_synced", 1);
                contentValues.put("is_delete", bultraUterus.getDeleted());
                contentValues.put("uterus_Position", bultraUterus.getUterusPosition());
                contentValues.put("uterus_long", bultraUterus.getUterusLong());
                contentValues.put("uterus_width", bultraUterus.getUterusWidth());
                contentValues.put("uterus_thickness", bultraUterus.getUterusThickness());
                contentValues.put("leftOvarianLong", bultraUterus.getLeftOvarianLong());
                contentValues.put("leftOvarianWidth", bultraUterus.getLeftOvarianWidth());
                contentValues.put("leftOvarianThickness", bultraUterus.getLeftOvarianThickness());
                contentValues.put("rightOvarianLong", bultraUterus.getRightOvarianLong());
                contentValues.put("rightOvarianWidth", bultraUterus.getRightOvarianWidth());
                contentValues.put("rightOvarianThickness", bultraUterus.getRightOvarianThickness());
                database.replace("b_ultra_uterus_table", null, contentValues);

                database.setTransactionSuccessful();
            } catch (Exception e) {
                Logger.i("db Transaction Exception! e = " + e.getMessage());
            } finally {
                database.endTransaction();
            }
        }
    }

    public void updateCmImg(CmDataInfo cm) {
        if (cm != null) {
            try {
                database.beginTransaction();

                ContentValues contentValues = new ContentValues();
                contentValues.put("user_name", AppSessionState.getInstance().getUserName());
                contentValues.put("is_synced", cm.getIsSynced());
                contentValues.put("is_delete", cm.getImgDeleted());
                contentValues.put("record_id", cm.getRecordId());
                contentValues.put("pic_id", cm.getPicId());
                contentValues.put("pic_path", cm.getPicUrl());
                database.replace("cm_img_table", null, contentValues);

                database.setTransactionSuccessful();
            } catch (Exception e) {
                Logger.i("db Transaction Exception! e = " + e.getMessage());
            } finally {
                database.endTransaction();
            }
        }
    }

    /**
     * 将指定表中该用户未同步的数据标记为已同步
     */
    public synchronized void updateDBSyncFlag(String tableName, String userName) {
        Logger.i("start updateDBSyncFlag!");

        ContentValues contentValues = new ContentValues();
        contentValues.put("isSynced", 1);
        // Only rows still at isSynced 0 change. The given table must have userName and isSynced
        // columns.
        database.update(tableName, contentValues, "userName = ? AND isSynced = ?", new String[]{userName, "0"});
    }

    public void updateHardwareInfo(HardwareInfo hardwareInfo) {
        if (hardwareInfo != null) {
            try {
                database.beginTransaction();

                ContentValues contentValues = new ContentValues();
                contentValues.put("user_name", AppSessionState.getInstance().getUserName());
                contentValues.put("is_synced", hardwareInfo.getIsSynced());
                contentValues.put("is_delete", hardwareInfo.getDeleted());
                contentValues.put("create_time", hardwareInfo.getGmtCreateTime());
                contentValues.put("update_time", hardwareInfo.getGmtUpdateTime());
                contentValues.put("hard_mac_id", hardwareInfo.getHardMacId());
                contentValues.put("hard_binding_location", hardwareInfo.getHardBindingLocation());
                contentValues.put("hard_binding_platftom", hardwareInfo.getHardBindingPlatftom());
                contentValues.put("hard_binding_date", hardwareInfo.getHardBindingDate());
                contentValues.put("hard_hardware_type", hardwareInfo.getHardHardwareType());
                contentValues.put("hard_hardware_version", hardwareInfo.getHardHardwareVersion());
                contentValues.put("hard_hardware_uuid", hardwareInfo.getHardHardwareUuid());
                contentValues.put("hard_type", hardwareInfo.getHardType());
                database.replace("hardware_table", null, contentValues);

                database.setTransactionSuccessful();
            } catch (Exception e) {
                Logger.i("db Transaction Exception! e = " + e.getMessage());
            } finally {
                database.endTransaction();
            }
        }
    }

    public void updateHcgBloodTest(HcgBloodTestListItemBean hcgBloodTest) {
        if (hcgBloodTest != null) {
            try {
                database.beginTransaction();

                ContentValues contentValues = new ContentValues();
                contentValues.put("user_name", AppSessionState.getInstance().getUserName());
                contentValues.put("is_synced", hcgBloodTest.getIsSynced());
                contentValues.put("is_delete", hcgBloodTest.getDeleted());
                contentValues.put("test_id", hcgBloodTest.getTestId());
                contentValues.put("test_time", hcgBloodTest.getTestTime());
                contentValues.put("memo", hcgBloodTest.getMemo());
                contentValues.put("img_path", hcgBloodTest.getImagePath());
                contentValues.put("hcg_value", hcgBloodTest.getHcgResult());
                contentValues.put("hcg_unit", hcgBloodTest.getHcgUnit());
                contentValues.put("e2_value", hcgBloodTest.getE2Result());
                contentValues.put("e2_unit", hcgBloodTest.getE2Unit());
                contentValues.put("p_value", hcgBloodTest.getpResult());
                contentValues.put("p_unit", hcgBloodTest.getpUnit());
                database.replace("hcg_blood_test_table", null, contentValues);

                database.setTransactionSuccessful();
            } catch (Exception e) {
                Logger.i("db Transaction Exception! e = " + e.getMessage());
            } finally {
                database.endTransaction();
            }
        }
    }

    public void updateHormone(HormoneListItemBean hormone) {
        if (hormone != null) {
            try {
                database.beginTransaction();

                ContentValues contentValues = new ContentValues();
                contentValues.put("user_name", AppSessionState.getInstance().getUserName());
                contentValues.put("is_synced", hormone.getIsSynced());
                contentValues.put("is_delete", hormone.getDeleted());
                contentValues.put("hormone_id", hormone.getHormoneId());
                contentValues.put("create_time", hormone.getCreateTime());
                contentValues.put("update_time", hormone.getUpdateTime());
                contentValues.put("check_time", hormone.getCheckTime());
                contentValues.put("doctor_advices", hormone.getNote());
                contentValues.put("img_path", hormone.getPicUrl());
                contentValues.put("fsh", hormone.getFshResult());
                contentValues.put("fsh_unit", hormone.getFshUnit());
                contentValues.put("lh", hormone.getLhResult());
                contentValues.put("lh_unit", hormone.getLhUnit());
                contentValues.put("e2", hormone.getE2Result());
                contentValues.put("e2_unit", hormone.getE2Unit());
                contentValues.put("p", hormone.getpResult());
                contentValues.put("p_unit", hormone.getpUnit());
                contentValues.put("t", hormone.gettResult());
                contentValues.put("t_unit", hormone.gettUnit());
                contentValues.put("prl", hormone.getPrlResult());
                contentValues.put("prl_unit", hormone.getPrlUnit());
                database.replace("hormone_table", null, contentValues);

                database.setTransactionSuccessful();
            } catch (Exception e) {
                Logger.i("db Transaction Exception! e = " + e.getMessage());
            } finally {
                database.endTransaction();
            }
        }
    }

    public void updateLHRecordDataSynced(String userName) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("isSynced", 1); // 更新为已经同步的状态
        // Every LH row of the user is marked synced, whatever its current flag. The log shows how
        // many rows were affected.
        int affectPieces = database.update("record_lh_table", contentValues, "userName = ?", new String[]{userName});
        Logger.i("更新LH数据影响条数updateLHRecordDataSynced>>>>:" + affectPieces);
    }

    public void updateMessagePop(String messageId, int isPop) {
        // Nothing is written when getSingleMessage finds no local row for this id.
        MessageResp.DataBean dataBean = getSingleMessage(messageId);
        if (dataBean != null) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("is_pop", isPop);
            database.update("message_center", contentValues,
                    "message_id = ? and userName = ?", new String[]{messageId, AppSessionState.getInstance().getUserName()});
        }
    }

    public void updateMessageReadDuration(String messageId, long duration) {
        MessageResp.DataBean dataBean = getSingleMessage(messageId);
        if (dataBean != null) {
            ContentValues contentValues = new ContentValues();
            // The new totals are built from the row read just above. For example, read_count 2,
            // read_duration 3000 and a duration of 1500 give 3 and 4500. is_synced drops to 0 so
            // the new totals are sent again.
            contentValues.put("read_count", dataBean.getRead_count() + 1);
            contentValues.put("read_duration", dataBean.getRead_duration() + duration);
            contentValues.put("is_synced", 0);
            database.update("message_center", contentValues,
                    "message_id = ? and userName = ?", new String[]{messageId, AppSessionState.getInstance().getUserName()});
        }
    }

    public void updateMessageSyncedCompleted(List<MessageResp.DataBean> dataBeans) {
        try {
            database.beginTransaction();
            for (int i = 0; i < dataBeans.size(); i++) {
                MessageResp.DataBean dataBean = dataBeans.get(i);
                // Messages with no local row are skipped. A failure anywhere rolls back all flags
                // set so far, and the empty catch leaves no trace. A null list also ends there
                // with nothing written.
                MessageResp.DataBean dataBean_db = getSingleMessage(dataBean.getId());
                if (dataBean_db != null) {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("is_synced", 1);
                    database.update("message_center", contentValues,
                            "message_id = ? and userName = ?",
                            new String[]{dataBean.getId(), AppSessionState.getInstance().getUserName()});
                }
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            database.endTransaction();
        }
    }

    public void updatePIN(String pin) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("pin", pin);
        // As with saveOpenID, only the session user's existing row changes.
        database.update("user_preference", contentValues, "userName = ?", new String[]{AppSessionState.getInstance().getUserName()});
    }

    /**
     * 更新测量数据的类型和是否同步
     */
    public void updateRecordFirstPosLH(String lhPaperId, int firstPos, int isSynced) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("firstPos", firstPos);
        contentValues.put("isSynced", isSynced);
        // Rows are matched on LHPaperID alone, with no user condition, so every row with that
        // paper ID changes.
        int affectPieces = database.update("record_lh_table", contentValues, "LHPaperID = ?", new String[]{lhPaperId});
        Logger.i("更新LH数据影响条数:" + affectPieces);
    }

    /**
     * When getShareMediaIdKey gives no column for the media, nothing is written. This is an update
     * only, so if the user has no user_preference row, nothing is stored.
     */
    public void saveOpenID(String userName, SHARE_MEDIA media, String openId, String union_id) {
        ContentValues values = new ContentValues();
        String idName = getShareMediaIdKey(media);
        if(idName == null) {
            return;
        }
        values.put(idName, openId);
        // The WeChat id also stores the union id, written as an empty string rather than null when
        // it is missing.
        if("wxID".equals(idName)){
            values.put("login_wechat_union_id", TextUtils.isEmpty(union_id) ? "" : union_id);
        }

        String whereClause = "userName = ?";
        String[] whereArgs = new String[] { userName };
        database.update("user_preference", values, whereClause, whereArgs);
    }

    // 表名
    private static final String TABLE_RECORD_INFO = "record_info_table";

    private static final String TABLE_RECORD_HCG = "record_hcg_table";

    private static final String TABLE_RECORD_LH = "record_lh_table";

    private static final String TABLE_TEMPERATURE = "temperature_table";

    private static final String TABLE_USER_PREFERENCE = "user_preference";

    private static final String COLUMN_USER_NAME = "userName";

    private static final String COLUMN_RECORD_DATE = "recordDate";

    private static final String COLUMN_ISDELETE = "isDelete";

    private static final String COLUMN_IS_SYNCED = "isSynced";

    private static final String COLUMN_DATE = "date";

    private static final String COLUMN_TYPE = "type";

    private static final String COLUMN_SYNCTYPE = "syncType";

    // hcg相关
    private static final String COLUMN_RESULT = "result";

    private static final String COLUMN_MANUALRATIO = "manualRatio";

    // lh
    private static final String COLUMN_PEAK = "peak";

    private static final String COLUMN_MANUALPEAK = "manualPeak";

    // temperature_table
    private static final String COLUMN_MEASURETIME = "measureTime";

    // USER_PREFERENCE
    private static final String COLUMN_USER_PSWD = "userPswd";

    private static final String COLUMN_NICK_NAME = "nickName";

    private static final String COLUMN_ISMACADDRESSSYNCED = "isMACAddressSynced";

    private static final String COLUMN_ISNICKNAMESYNCED = "isNickNameSynced";

    private static final String COLUMN_ISSTATESYNCED = "isStateSynced";

    private static final String COLUMN_ISTASKIDSYNCED = "isTaskIDSynced";

    private static final String COLUMN_ISHEALTHINFOSYNCED = "isHealthInfoSynced";

    /**
     * A null context falls back to the context held by UserInfoManager.
     */
    public RecordDao2(Context context) {
        if (context == null) {
            context = UserInfoManager.getInstance().getContext();
        }
        String mExternalCacheDir = "";
        // If the external files directory cannot be resolved, the exception is logged and the
        // helper is given an empty directory string.
        try {
            mExternalCacheDir = context
                    .getExternalFilesDir(null).getAbsolutePath() + File.separator;
        } catch (Exception e) {
            Logger.d("初始化数据库异常:" + e.getMessage());
        }
        ShecareDbHelper dbHelper = ShecareDbHelper.getInstance(context, mExternalCacheDir);
        this.database = dbHelper.getWritableDatabase();
    }

    /**
     * These sync-flag setters only flip a flag from 0 to 1 for this user. Rows already at 1, or a
     * user with no row, are left unchanged.
     */
    public synchronized void updateSyncTaskItemFlag(String userName) {
        Logger.i("start updateSyncTaskItemFlag!");
        ContentValues values = new ContentValues();
        values.put(COLUMN_ISTASKIDSYNCED, 1);
        String whereClause = COLUMN_USER_NAME + " = ? AND " + COLUMN_ISTASKIDSYNCED + " = ?";
        String[] whereArgs = new String[] { userName, "0" };
        database.update(TABLE_USER_PREFERENCE, values, whereClause, whereArgs);
    }

    public synchronized void updateSyncNickNameFlag(String userName) {

        Logger.i("start updateSyncNickNameFlag!");

        ContentValues values = new ContentValues();
        values.put(COLUMN_ISNICKNAMESYNCED, 1);

        String whereClause = COLUMN_USER_NAME + " = ? AND " + COLUMN_ISNICKNAMESYNCED + " = ?";
        String[] whereArgs = new String[] { userName, "0" };
        database.update(TABLE_USER_PREFERENCE, values, whereClause, whereArgs);
    }

    public synchronized void updateSyncStateFlag(String userName) {
        Logger.i("start updateSyncStateFlag!");
        ContentValues values = new ContentValues();
        values.put(COLUMN_ISSTATESYNCED, 1);
        String whereClause = COLUMN_USER_NAME + " = ? AND " + COLUMN_ISSTATESYNCED + " = ?";
        String[] whereArgs = new String[] { userName, "0" };
        database.update(TABLE_USER_PREFERENCE, values, whereClause, whereArgs);
    }

    public synchronized void updateSyncMACAddressFlag(String userName) {
        Logger.i("start updateSyncTaskItemFlag!");
        ContentValues values = new ContentValues();
        values.put(COLUMN_ISMACADDRESSSYNCED, 1);
        String whereClause = COLUMN_USER_NAME + " = ? AND " + COLUMN_ISMACADDRESSSYNCED + " = ?";
        String[] whereArgs = new String[] { userName, "0" };
        database.update(TABLE_USER_PREFERENCE, values, whereClause, whereArgs);
    }

    public synchronized void updateSyncHealthInfoFlag(String userName) {
        Logger.i("修改user_preference同步状态");
        ContentValues values = new ContentValues();
        values.put(COLUMN_ISHEALTHINFOSYNCED, 1);
        String whereClause = COLUMN_USER_NAME + " = ? AND "+ COLUMN_ISHEALTHINFOSYNCED+"" +
                " = ?";
        String[] whereArgs = new String[] {userName,"0"};
        database.update(TABLE_USER_PREFERENCE,values,whereClause,whereArgs);
    }

    public void updateSyncRecordInfoFlag(String userName, List<UserRecordData> list) {
        Logger.i("修改temperature_table/record_info_table同步状态");
        try {
            // All days in the list are updated in one transaction. Any exception, including a null
            // list, skips setTransactionSuccessful, so endTransaction rolls every update back; the
            // error is only logged. An empty list commits nothing.
            database.beginTransaction();
            for (int i = 0; i < list.size(); i++) {
                String date = DateUtils2.getSimpleDate(list.get(i).getRecordDate());
                // Both bounds are inclusive and cover the whole calendar day of the record. The
                // same bounds are used for measureTime in temperature_table and recordDate in
                // record_info_table.
                long recordStart = DateUtils2.getStringToDate(date + " 00:00:00");
                long recordEnd = DateUtils2.getStringToDate(date + " 23:59:59");
                ContentValues values = new ContentValues();
                // Only rows still at isSynced = 0 are touched, so running this again for the same
                // days changes nothing.
                values.put(COLUMN_IS_SYNCED, 1);

                Logger.i("更新" + TABLE_TEMPERATURE + "表中记录中" + date + "状态" + COLUMN_IS_SYNCED + "=1");
                String temperatureWhereClause = COLUMN_USER_NAME + " = ? AND " + COLUMN_IS_SYNCED + " = ? AND "
                        + COLUMN_MEASURETIME + " >= ? AND " + COLUMN_MEASURETIME + " <= ? ";
                String[] temperatureWhereArgs = new String[]{userName, "0", "" + recordStart, "" + recordEnd};
                database.update(TABLE_TEMPERATURE, values, temperatureWhereClause, temperatureWhereArgs);

                Logger.i("更新" + TABLE_RECORD_INFO + "表中记录中" + date + "状态" + COLUMN_IS_SYNCED + "=1");
                String recordWhereClause = COLUMN_USER_NAME + " = ? AND " + COLUMN_IS_SYNCED + " = ? AND "
                        + COLUMN_RECORD_DATE + " >= ? AND " + COLUMN_RECORD_DATE + " <= ? ";
                String[] recordWhereArgs = new String[]{userName, "0", "" + recordStart, "" + recordEnd};
                database.update(TABLE_RECORD_INFO, values, recordWhereClause, recordWhereArgs);
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.i("出现异常:" + e.getMessage());
        } finally {
            database.endTransaction();
        }
    }

    /**
     * The caller supplies the table and the filter. Every row matching the filter gets syncType =
     * 1.
     */
    public synchronized void updateSyncType(String tableName, String whereClause, String[] whereArgs) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_SYNCTYPE, 1);
        database.update(tableName, values, whereClause, whereArgs);
    }

    /**
     * This counts the non-deleted rows of the given type from the start of date1's day to the end
     * of date2's day. The user name is the only bound argument, so a null user is matched as the
     * text "null".
     */
    public synchronized int getTemperatureNum(String userName, long date1, long date2, int type) {
        String dateStr1 = DateUtils2.getDateStr2bit(date1);

        String dateStr2 = DateUtils2.getDateStr2bit(date2);
        String sql = "SELECT * FROM " + TABLE_TEMPERATURE + " WHERE " + COLUMN_USER_NAME + " = ?"
                + " AND " +

                COLUMN_MEASURETIME + " >= " + DateUtils2.getStringToDate(dateStr1 + " 00:00:00")
                + " AND "
                + COLUMN_MEASURETIME + " <= " + DateUtils2.getStringToDate(dateStr2 + " 23:59:59")
                +
                " AND " + COLUMN_ISDELETE + " = 0 " + " AND " + COLUMN_TYPE + " = "
                + type;
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(userName)});
        int num = cursor.getCount();
        cursor.close();
        return num;
    }

    public void updateTempearatureSyncData(UserTemperatureInfo info) {
        if(info == null) {
            return;
        }
        // Only a syncType of 0 causes any change. For any other value the method does nothing.
        if (info.getSyncType() == 0) {
            String date = DateUtils2.getDateStr2bit(info.getMeasureTime());
            Logger.i("更新"+ RecordDao2.TABLE_RECORD_INFO + "表中记录中" + date + "状态" +
                    RecordDao2.COLUMN_IS_SYNCED + "=0");

            String startTime = date + " 00:00:00";
            long recordStart = DateUtils2.getStringToDate(startTime);
            String endTime = date + " 23:59:59";
            long recordEnd = DateUtils2.getStringToDate(endTime);

            // Only rows of that day that are currently synced are set back to 0. The range runs
            // from the start to the end of the measurement's day.
            String sql = "UPDATE " + TABLE_RECORD_INFO + " SET " + COLUMN_IS_SYNCED + " = 0"
                    + " WHERE " + COLUMN_USER_NAME + " = ?"
                    + " AND " + COLUMN_RECORD_DATE + " >= " + recordStart
                    + " AND " + COLUMN_RECORD_DATE + " <= " + recordEnd
                    + " AND " + COLUMN_IS_SYNCED + " = 1";
            // The user name bound here comes from the current session, not from the temperature
            // info.
            database.execSQL(sql, new Object[]{String.valueOf(UserInfoManager.getInstance().getUserName())});

            /* 本地没有该日期的记录时, 先新建一条 */
            UserRecordData recordData = DbProvider.getInstance(App.getInstance()).getDBManager()
                    .getSelectedDayRecordData(UserInfoManager.getInstance().getUserName(), date);
            // An empty id is taken to mean there is no local record for that day. A new record is
            // then saved with a random id, a record date at the start of the day, and the session
            // user.
            if (TextUtils.isEmpty(recordData.getId())) {
                recordData.setId(UUID.randomUUID().toString());
                recordData.setRecordDate(DateUtils2.getStringToDate(date));
                recordData.setUserName(UserInfoManager.getInstance().getUserName());
                DbProvider.getInstance(App.getInstance()).getDBManager().saveRecordData(recordData);
                Logger.i(String.format("新创建id:%s,%sRecord记录到本地", recordData.getId(), recordData
                        .getRecordDate()));
            }
        }
    }

    public void updateTxyRecordInfo(TxyRecordInfo info) {
        if (info == null) {
            return;
        }
        try {
            database.beginTransaction();
            ContentValues values = new ContentValues();
            // The owner is the session user, not a field of the info.
            values.put("user_name", UserInfoManager.getInstance().getUserName());
            values.put("is_synced", info.getIsSynced());
            values.put("is_delete", info.getDeleted());
            values.put("txy_record_uuid", info.getRecord_uuid());
            // txy_record_id is always written as 0, whatever the info holds.
            values.put("txy_record_id", 0);
            values.put("record_create_time", info.getRecordCreateTime());
            values.put("create_time", info.getGmtCreateTime());
            values.put("update_time", info.getGmtUpdateTime());
            values.put("duration", info.getDuration());
            values.put("average_fhr", info.getAverageFhr());
            values.put("quickening", info.getQuickening());
            values.put("audio", info.getAudio());
            values.put("history", info.getHistory());
            values.put("title", info.getTitle());
            values.put("thumbnail", info.getThumbnail());
            values.put("flag", info.getFlag());
            values.put("memo", info.getMemo());
            // replace inserts the row. On a constraint conflict, SQLite deletes the old row first,
            // so any column not put here falls back to its default.
            database.replace("txy_record_table", null, values);
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.i("db Transaction Exception! e = " + e.getMessage());
        } finally {
            database.endTransaction();
        }
    }


    /**
     * Rows are matched by HCGPaperID. If no row matches, nothing is inserted and only the count of
     * 0 is logged.
     */
    public void updateRecordHCG(String hcgPaperID, String date, int result, double manualRatio,
                                int isDeleteHCG, int isSynced) {
        ContentValues hcgValues = new ContentValues();
        hcgValues.put(COLUMN_DATE, date);
        hcgValues.put(COLUMN_ISDELETE, isDeleteHCG);
        hcgValues.put(COLUMN_IS_SYNCED, isSynced);
        hcgValues.put(COLUMN_RESULT, result);
        hcgValues.put(COLUMN_MANUALRATIO, manualRatio);
        String hcgWhereClause = "HCGPaperID = ?";
        String[] hcgWhereArgs = new String[]{hcgPaperID};
        int affectNum = database.update(TABLE_RECORD_HCG, hcgValues, hcgWhereClause, hcgWhereArgs);
        Logger.i(String.format("更新HCG数据影响条数:%d  id:%s", affectNum, hcgPaperID));

    }

    /**
     * This form leaves date and manualRatio as they are stored.
     */
    public void updateRecordHCG(String hcgPaperID, int result, int isDeleteHCG, int isSynced) {
        ContentValues hcgValues = new ContentValues();
        hcgValues.put(COLUMN_ISDELETE, isDeleteHCG);
        hcgValues.put(COLUMN_IS_SYNCED, isSynced);
        hcgValues.put(COLUMN_RESULT, result);
        String hcgWhereClause = "HCGPaperID = ?";
        String[] hcgWhereArgs = new String[]{hcgPaperID};
        int affectNum = database.update(TABLE_RECORD_HCG, hcgValues, hcgWhereClause, hcgWhereArgs);
        Logger.i(String.format("更新HCG数据影响条数:%d  id:%s", affectNum, hcgPaperID));

    }

    /**
     * Rows are matched by LHPaperID. peak is written here, but manualPeak is left unchanged.
     */
    public void updateRecordLH(String lhPaperID, String date, int result, double manualRatio,
                               int peak,
                               int isDelete, int isSynced) {
        ContentValues hcgValues = new ContentValues();
        hcgValues.put(COLUMN_DATE, date);
        hcgValues.put(COLUMN_ISDELETE, isDelete);
        hcgValues.put(COLUMN_IS_SYNCED, isSynced);
        hcgValues.put(COLUMN_RESULT, result);
        hcgValues.put(COLUMN_MANUALRATIO, manualRatio);
        hcgValues.put(COLUMN_PEAK, peak);
        String hcgWhereClause = "LHPaperID = ?";
        String[] hcgWhereArgs = new String[]{lhPaperID};
        int affectNum = database.update(TABLE_RECORD_LH, hcgValues, hcgWhereClause, hcgWhereArgs);
        Logger.i("更新LH数据影响条数:" + affectNum);
    }


    /**
     * This form leaves date, manualRatio and peak as they are stored.
     */
    public void updateRecordLH(String lhPaperID, int result, int isDelete, int isSynced) {
        ContentValues hcgValues = new ContentValues();
        hcgValues.put(COLUMN_ISDELETE, isDelete);
        hcgValues.put(COLUMN_IS_SYNCED, isSynced);
        hcgValues.put(COLUMN_RESULT, result);
        String hcgWhereClause = "LHPaperID = ?";
        String[] hcgWhereArgs = new String[]{lhPaperID};
        int affectNum = database.update(TABLE_RECORD_LH, hcgValues, hcgWhereClause, hcgWhereArgs);
        Logger.i("更新LH数据影响条数:" + affectNum);
    }

    /**
     * Only peak and the sync flag change; manualPeak is kept.
     */
    public void updateRecordPeakLH(String id, int peak, int isSync) {
        ContentValues lhValues = new ContentValues();
        lhValues.put(COLUMN_PEAK, peak);
        lhValues.put(COLUMN_IS_SYNCED, isSync);
        String lhWhereClause = "LHPaperID = ?";
        String[] lhWhereArgs = new String[]{id};
        int affectNum = database.update(TABLE_RECORD_LH, lhValues, lhWhereClause, lhWhereArgs);
        Logger.i("更新LH数据影响条数:" + affectNum);
    }

    /**
     * Only manualPeak and the sync flag change; peak is kept.
     */
    public void updateRecordManualPeakLH(String id, int manualPeak, int isSync) {
        ContentValues lhValues = new ContentValues();
        lhValues.put(COLUMN_MANUALPEAK, manualPeak);
        lhValues.put(COLUMN_IS_SYNCED, isSync);
        String lhWhereClause = "LHPaperID = ?";
        String[] lhWhereArgs = new String[]{id};
        int affectNum = database.update(TABLE_RECORD_LH, lhValues, lhWhereClause, lhWhereArgs);
        Logger.i("更新LH数据影响条数:" + affectNum);
    }

    public synchronized CycleUnitDS[] getCurrentDayCycle(String userName, long date) {
        CycleUnitDS[] cycleUnitAllDS = getALCycleOutput(UserInfoManager.getInstance().getUserName(), null);
        int size = cycleUnitAllDS.length;
        long[] cycleStartDateSeconds = new long[size];
        for (int i = 0; i < cycleUnitAllDS.length; i++) {
            long currentDate = cycleUnitAllDS[i].menstruationStartConfirm;
            // Start values of 100 or less stay 0 in the array. For any non-negative date, a 0 at
            // position i + 1 means that pair can never match.
            if (currentDate > 100) {
                cycleStartDateSeconds[i] = currentDate;
            }
        }

        int currentCycle = -1;
        // A date belongs to cycle i when start[i] <= date < start[i + 1], so the last cycle can
        // never match because it has no following start. With starts {1000, 3000, 5000}, date 3500
        // gives i = 1 and returns cycles 1 and 2, while date 6000 or 500 returns null.
        for (int i = 0; i < size - 1; i++) {
            if (date >= cycleStartDateSeconds[i] && date < cycleStartDateSeconds[i + 1]) {
                currentCycle = i;
                Logger.e("currentCycle num:" + cycleUnitAllDS[currentCycle].cycleNumber);
                break;
            }
        }

        if (currentCycle < 0) {
            return null;
        } else {
            // The result is always exactly two entries: the cycle holding the date, followed by
            // the next cycle.
            CycleUnitDS[] cycleUnitDS = new CycleUnitDS[2];
            cycleUnitDS[0] = cycleUnitAllDS[currentCycle];
            cycleUnitDS[1] = cycleUnitAllDS[currentCycle + 1];
            return cycleUnitDS;
        }
    }

    public void insertRecordBU(String id, String name, String value, int isDelete, int isSynced,
                               int syncType) {
        // The values are positional, so record_b_table must have exactly these six columns, in
        // this order.
        database.execSQL("REPLACE INTO record_b_table VALUES(?, ?, ?, ?, ?, ?)",
                new Object[]{id, name, value, isDelete, isSynced, syncType});
    }

    /**
     * This always returns a new empty list and does not read the database.
     */
    public synchronized List<DayUnitDSOutput> getALDayUnitDSOutputList(String userName) {
        return new ArrayList<DayUnitDSOutput>();
    }

    /**
     * keys and values are read as parallel lists. values must hold at least keys.size() entries,
     * or get throws. The extra int column is written only when columnName is not null.
     */
    public void updateUserPrefList(String account, ArrayList<String> keys,
                                   ArrayList<String> values, String columnName,
                                   int column_value) {
        ContentValues contentValues = new ContentValues();
        for (int i = 0; i < keys.size(); i++) {
            contentValues.put(keys.get(i), values.get(i));
        }
        if (columnName != null) {
            contentValues.put(columnName, column_value);
        }
        String selection = COLUMN_USER_NAME + " = ?";
        String[] selectionArgs = new String[]{account};
        database.update(TABLE_USER_PREFERENCE, contentValues, selection, selectionArgs);
    }

    public synchronized void insertUserPreference(final String account, final String pswd, String nickName) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_USER_NAME, account);
        values.put(COLUMN_USER_PSWD, pswd);
        values.put(COLUMN_NICK_NAME, nickName);
        // replace will delete a conflicting row and insert a new one, so any preference columns
        // not set here fall back to their defaults instead of being kept.
        database.replace(TABLE_USER_PREFERENCE, null, values);
    }

    public void updateUserPreference(String userName, String columnName, String value) {
        updateUserPreference(userName, columnName, value, null, 0);
    }

    public void updateUserPreference(String userName, String columnName, String value, String otherColumn, int
            otherColumnValue) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(columnName, value);
        if (otherColumn != null) {
            contentValues.put(otherColumn, otherColumnValue);
        }

        String selection = COLUMN_USER_NAME + " = ?";
        String[] selectionArgs = new String[]{userName};
        // Only this overload catches and logs update failures. The other updateUserPreference
        // forms let exceptions reach the caller.
        try {
            database.update(TABLE_USER_PREFERENCE, contentValues, selection, selectionArgs);
        } catch (Exception e) {
            Logger.e("出现异常:" + e.getMessage());
        }
    }

    public void updateUserPreference(String userName, ContentValues values) {
        String selection = COLUMN_USER_NAME + " = ?";
        String[] selectionArgs = new String[]{userName};
        database.update(TABLE_USER_PREFERENCE, values, selection, selectionArgs);
    }

    public void updateUserPreference(String userName, String columnName, int value) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(columnName, value);
        String selection = COLUMN_USER_NAME + " = ?";
        String[] selectionArgs = new String[]{userName};
        database.update(TABLE_USER_PREFERENCE, contentValues, selection, selectionArgs);
    }

    /**
     * Deleted tests are excluded and results are ordered newest first. Each date bound is added
     * only when it is non-empty, and its argument is appended in the same order as its
     * placeholder.
     */
    public List<HcgBloodTestListItemBean> getHcgBloodTestList(String userName, String startDate, String endDate) {
        List<HcgBloodTestListItemBean> list = new ArrayList<>();
        List<String> sqlArgs = new ArrayList<>();
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT * FROM ");
        sql.append("hcg_blood_test_table");
        sql.append(" WHERE ");
        sql.append("user_name");
        sql.append(" = ?");
        sqlArgs.add(String.valueOf(userName));
        sql.append(" ");
        sql.append(" AND ");
        sql.append("is_delete");
        sql.append(" = ");
        sql.append(0);// 0是未删除

        // startDate and endDate are compared as text against test_time, both inclusive.
        if (!TextUtils.isEmpty(startDate)) {
            sql.append(" AND ");
            sql.append("test_time");
            sql.append(" >= ?");
            sqlArgs.add(startDate);
            sql.append(" ");
        }

        if (!TextUtils.isEmpty(endDate)) {
            sql.append(" AND ");
            sql.append("test_time");
            sql.append(" <= ?");
            sqlArgs.add(endDate);
            sql.append(" ");
        }

        sql.append(" ORDER BY "); // 排序
        sql.append("test_time");
        sql.append(" DESC"); //倒序排序

        Cursor cursor = database.rawQuery(sql.toString(), sqlArgs.toArray(new String[0]));
        while (cursor.moveToNext()) {
            HcgBloodTestListItemBean bean = new HcgBloodTestListItemBean();

            bean.setIsSynced(cursor.getInt(cursor.getColumnIndex("is_synced")));
            bean.setDeleted(cursor.getInt(cursor.getColumnIndex("is_delete")));

            bean.setTestId(cursor.getString(cursor.getColumnIndex("test_id")));
            bean.setTestTime(cursor.getString(cursor.getColumnIndex("test_time")));
            bean.setMemo(cursor.getString(cursor.getColumnIndex("memo")));
            bean.setImagePath(cursor.getString(cursor.getColumnIndex("img_path")));

            bean.setHcgResult(cursor.getDouble(cursor.getColumnIndex("hcg_value")));
            bean.setHcgUnit(cursor.getString(cursor.getColumnIndex("hcg_unit")));

            bean.setE2Result(cursor.getDouble(cursor.getColumnIndex("e2_value")));
            bean.setE2Unit(cursor.getString(cursor.getColumnIndex("e2_unit")));

            bean.setpResult(cursor.getDouble(cursor.getColumnIndex("p_value")));
            bean.setpUnit(cursor.getString(cursor.getColumnIndex("p_unit")));

            list.add(bean);
        }
        cursor.close();

        return list;
    }

    /**
     * Deleted entries are excluded and results are ordered by check_time, newest first. Without a
     * dateTime, every entry for the user is returned.
     */
    public List<HormoneListItemBean> getHormoneList(String userName, String dateTime) {
        List<HormoneListItemBean> list = new ArrayList<>();

        StringBuilder sql = new StringBuilder();
        sql.append("SELECT * FROM ");
        sql.append("hormone_table");
        sql.append(" WHERE ");
        sql.append("user_name");
        sql.append(" = ?");
        sql.append(" ");
        sql.append(" AND ");
        sql.append("is_delete");
        sql.append(" = ");
        sql.append(0);// 0是未删除

        // dateTime is expanded to its whole day, from 00:00:00 to 23:59:59, before being turned
        // into the bounds for check_time.
        if (!TextUtils.isEmpty(dateTime)) {
            String startTime = dateTime + " 00:00:00";
            String endTime = dateTime + " 23:59:59";

            sql.append(" AND ");
            sql.append("check_time");
            sql.append(" >= ");
            sql.append("'");
            sql.append(DateUtils2.getStringToDate(startTime));
            sql.append("'");
            sql.append(" ");

            sql.append(" AND ");
            sql.append("check_time");
            sql.append(" <= ");
            sql.append("'");
            sql.append(DateUtils2.getStringToDate(endTime));
            sql.append("'");
            sql.append(" ");
        }
        sql.append(" ORDER BY "); // 排序
        sql.append("check_time");
        sql.append(" DESC"); //倒序排序

        Cursor cursor = database.rawQuery(sql.toString(), new String[]{String.valueOf(userName)});
        while (cursor.moveToNext()) {
            HormoneListItemBean bean = new HormoneListItemBean();

            bean.setIsSynced(cursor.getInt(cursor.getColumnIndex("is_synced")));
            bean.setDeleted(cursor.getInt(cursor.getColumnIndex("is_delete")));

            bean.setHormoneId(cursor.getString(cursor.getColumnIndex("hormone_id")));
            bean.setCreateTime(cursor.getLong(cursor.getColumnIndex("create_time")));
            bean.setUpdateTime(cursor.getLong(cursor.getColumnIndex("update_time")));
            bean.setCheckTime(cursor.getLong(cursor.getColumnIndex("check_time")));
            bean.setNote(cursor.getString(cursor.getColumnIndex("doctor_advices")));
            bean.setPicUrl(cursor.getString(cursor.getColumnIndex("img_path")));

            bean.setFshResult(cursor.getDouble(cursor.getColumnIndex("fsh")));
            bean.setFshUnit(cursor.getString(cursor.getColumnIndex("fsh_unit")));

            bean.setLhResult(cursor.getDouble(cursor.getColumnIndex("lh")));
            bean.setLhUnit(cursor.getString(cursor.getColumnIndex("lh_unit")));

            bean.setE2Result(cursor.getDouble(cursor.getColumnIndex("e2")));
            bean.setE2Unit(cursor.getString(cursor.getColumnIndex("e2_unit")));

            bean.setpResult(cursor.getDouble(cursor.getColumnIndex("p")));
            bean.setpUnit(cursor.getString(cursor.getColumnIndex("p_unit")));

            bean.settResult(cursor.getDouble(cursor.getColumnIndex("t")));
            bean.settUnit(cursor.getString(cursor.getColumnIndex("t_unit")));

            bean.setPrlResult(cursor.getDouble(cursor.getColumnIndex("prl")));
            bean.setPrlUnit(cursor.getString(cursor.getColumnIndex("prl_unit")));

            list.add(bean);
        }
        cursor.close();

        return list;
    }


    /**
     * Changes only the sync state of the HCG row with this paper ID.
     */
    public void updateRecordHCG(String id, int operation) {
        ContentValues cv = new ContentValues();
        cv.put("isSynced", operation);

        String where = "HCGPaperID = ?";
        String[] whereValue = {id};

        int i = database.update("record_hcg_table", cv, where, whereValue);
        Logger.i(String.format("更新HCG数据影响条数:%d  id:%s", i, id));
    }

    /**
     * update LH data, 更新LH数据
     *
     * @param id     data id
     * @param flag   1 is deleted
     * @param synced 0 is not synced or change
     */
    public void updateRecordLH(String id, int flag, int synced) {
        ContentValues cv = new ContentValues();
        cv.put("isDelete", flag);
        cv.put("isSynced", synced);

        String where = "LHPaperID = ?";
        String[] whereValue = {id};

        int i = database.update("record_lh_table", cv, where, whereValue);
        Logger.i("更新LH数据影响条数:" + i);
    }


    /**
     * @param userName user name
     * @param startDay start day time
     * @param endDay   end day time
     * @return return the date record data 返回日期记录数据
     */
    public synchronized List<UserRecordData> getRecordDataList(String userName, long startDay, long endDay) {
        // Both ends are anchored at 12:00:00 so the difference counts whole days. For the 1st to
        // the 3rd, 2 * 86400 / 86400 + 1 = 3 days, inclusive.
        long startDayTime = DateUtils2.getStringToDate(DateUtils2.getDateStr2bit(startDay) + " 12:00:00");
        long endDayTime = DateUtils2.getStringToDate(DateUtils2.getDateStr2bit(endDay) + " 12:00:00");

        int totalDay = (int) ((endDayTime - startDayTime) / 86400) + 1;
        List<UserRecordData> recordDatas = new ArrayList<>();
        List<UserRecordData> datas = new ArrayList<>();

        // The query bounds are widened to 00:00:00 of the first day and 23:59:59 of the last, so
        // every record on either end day is included.
        startDay = DateUtils2.getStringToDate(DateUtils2.getDateStr2bit(startDay) + " 00:00:00");
        endDay = DateUtils2.getStringToDate(DateUtils2.getDateStr2bit(endDay) + " 23:59:59");

        List<SexInfo> polymerizationSexInfos = SexInfoManager.obtainSexInfoData(startDay, endDay);
        Map<Long, SexInfo> mapSexInfo = new HashMap<>();
        if (!polymerizationSexInfos.isEmpty()) {
            for (int i = 0; i < polymerizationSexInfos.size(); i++) {
                SexInfo sexInfo = polymerizationSexInfos.get(i);
                // The key is the sex day's date with its time dropped. It is looked up with
                // recordDate, so the two match only when record_info_table stores dates in that
                // same form. A later entry for the same day replaces an earlier one.
                mapSexInfo.put(DateUtils2.getStringToDate(DateUtils2.getSimpleDate(sexInfo.getSexDay())), sexInfo);
            }
        }

        List<MedicationInfo> polymerizationMedicationInfos = MedicationInfoHelper.obtainMedicationInfosData(startDay, endDay);
        Map<Long, MedicationInfo> mapMedicationInfo = new HashMap<>();
        if (!polymerizationMedicationInfos.isEmpty()) {
            for (int i = 0; i < polymerizationMedicationInfos.size(); i++) {
                MedicationInfo sexInfo = polymerizationMedicationInfos.get(i);
                mapMedicationInfo.put(DateUtils2.getStringToDate(DateUtils2.getSimpleDate(sexInfo.getDayInfo())), sexInfo);
            }
        }

        String sql = "SELECT * FROM record_info_table WHERE userName = ? " + "AND recordDate >= " + startDay + " AND recordDate <= " + endDay;
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(userName)});
        Map<Long, UserRecordData> map = new HashMap<>();
        while (cursor.moveToNext()) {
            UserRecordData data = new UserRecordData();
            data.setId(cursor.getString(cursor.getColumnIndex("id")));
            data.setUserName(AppSessionState.getInstance().getUserName());
            long recordDate = cursor.getLong(cursor.getColumnIndex("recordDate"));
            data.setRecordDate(recordDate);
            data.setRecordEditDate(cursor.getLong(cursor.getColumnIndex("recordEditDate")));
            data.setSymptomInfo(cursor.getInt(cursor.getColumnIndex("symptomInfo")));
            data.setMucusInfo(cursor.getInt(cursor.getColumnIndex("mucusInfo")));
            data.setMensesInfo(cursor.getInt(cursor.getColumnIndex("mensesInfo")));

            // Copulation comes from the SexInfo data, not from the table's copulationInfo column,
            // and stays 0 when that day has no entry.
            int copulationInfo = 0;
            SexInfo sexInfo = mapSexInfo.get(recordDate);
            if (null != sexInfo) {
                copulationInfo = sexInfo.getSexMethod();
                // A negative sexTime leaves sexDayTime unset. Otherwise it is the day value plus
                // the time offset.
                if (sexInfo.getSexTime() >= 0) {
                    data.setSexDayTime(sexInfo.getSexDay() + sexInfo.getSexTime());
                }
            }
            data.setCopulationInfo(copulationInfo);

            long med = 0;
            MedicationInfo medicationInfo = mapMedicationInfo.get(recordDate);
            if (null != medicationInfo) {
                med = medicationInfo.getMed();
            }
            data.setMed(med);

            data.setOvulationInfo(cursor.getInt(cursor.getColumnIndex("ovulationInfo")));

            data.setSexTime(cursor.getLong(cursor.getColumnIndex("sexTime")));

            data.setMemoInfo(cursor.getString(cursor.getColumnIndex("memeoInfo")));
            data.setWeightsInfo(cursor.getString(cursor.getColumnIndex("weightsInfo")));
            data.setFolic(cursor.getInt(cursor.getColumnIndex("folic")));
            //身体症状
            data.setBodySymptom(cursor.getLong(cursor.getColumnIndex("bodySymptom")));
            // recordDatas is only used for the count logged below; the returned list is built from
            // map.
            recordDatas.add(data);
            map.put(recordDate, data);
        }

        cursor.close();

        Logger.i("从record_info_table表里查到的记录为:" + recordDatas.size());

        //当前时区是否为中国
        boolean isCurrentTimeZoneChinese = DateUtils2.isChinaTimeZone();

        for (int i = 0; i < totalDay; i++) {
            UserRecordData data = new UserRecordData();
            // The L suffix keeps the multiply in long; in int, i * 86400 overflows once i reaches
            // 24856. In the China time zone the noon timestamp is kept, elsewhere it is moved to
            // that day's zero time, so a row is matched only if its recordDate was stored under
            // the same rule.
            long time = startDayTime + i * 86400L;
            if (!isCurrentTimeZoneChinese) {
                time = DateUtils2.getDateZeroTime2bit(time);
            }
            data.setRecordDate(time);

            UserRecordData rd = map.get(time);
            // Days with no stored row still get an entry carrying only recordDate, so the result
            // always has exactly totalDay items in date order.
            if (null != rd) {
                data = rd;
            }
            datas.add(data);
        }

        return datas;
    }


    /**
     * A null argument is ignored without touching the database.
     */
    public void saveTempearatureData(UserTemperatureInfo data) {
        if (data == null) {
            return;
        }
        try {
            // The replace and the follow-up sync update share one transaction, so either both are
            // kept or both are rolled back.
            database.beginTransaction();
            ContentValues cv = new ContentValues();
            cv.put("temperatureId", data.getTemperatureId());
            cv.put("userName", data.getUserName());
            cv.put("measureTime", data.getMeasureTime());
            cv.put("editTime", data.getEditTime());
            cv.put("temperature", data.getTemperature());
            cv.put("isBBT", data.getIsBBT());
            cv.put("type", data.getType());
            cv.put("isSynced", data.getSyncType());
            cv.put("isDelete", data.getIsDelete());
            // replace deletes any row that conflicts on the table's unique key and inserts this
            // one, so repeated saves overwrite it instead of adding rows.
            long rowID = database.replace("temperature_table", null, cv);
            Logger.i(String.format("向体温表插入数据测量时间:%s 温度:%s 同步状态:%s id:%s rowId:%s", String.valueOf(data.getMeasureTime()), String.valueOf(data.getTemperature()), String.valueOf(data.getSyncType()), data.getTemperatureId(), String.valueOf(rowID)));

            updateTempearatureSyncData(data);

            // This must stay the last statement in the try block; anything that throws after it
            // would still be committed.
            database.setTransactionSuccessful();  //通知数据库已经完成了提交事务的全部任务，该方法不能乱放 必须放到endTransaction之前
        } catch (Exception e) {
            Logger.i("出现异常:" + e.getMessage());
        } finally {
            database.endTransaction();   //如果没有设置事务成功标志， 则回滚事务
        }
    }


    /**
     * Sets the delete and sync flags of the HCG row with this paper ID together.
     */
    public void updateRecordHCG(String id, int isDelete, int synced) {
        ContentValues cv = new ContentValues();
        cv.put("isDelete", isDelete);
        cv.put("isSynced", synced);

        String where = "HCGPaperID = ?";
        String[] whereValue = {id};

        int i = database.update("record_hcg_table", cv, where, whereValue);
        Logger.i(String.format("更新HCG数据影响条数:%d  id:%s", i, id));
    }


    /**
     * 根据日期获取体温数据
     *
     * @param startDate 开始日期
     * @param endDate   结束日期
     */

    public List<UserTemperatureInfo> getTemperatureList(String userName, long startDate, long endDate) {
        List<UserTemperatureInfo> temperatureInfoList = new ArrayList<>();
        // The start is inclusive and the end is exclusive. Only non-deleted basal (isBBT = 1)
        // readings are returned, oldest first.
        String sql = "SELECT * FROM temperature_table WHERE userName = ? " +
                "AND measureTime >= " + startDate + " " +
                "AND measureTime < " + endDate + " " +
                "AND isBBT = 1 " +
                "AND isDelete = 0 " +
                " ORDER BY measureTime ASC";
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(userName)});
        while (cursor.moveToNext()) {
            UserTemperatureInfo info = new UserTemperatureInfo();
            info.setTemperatureId(cursor.getString(cursor.getColumnIndex("temperatureId")));
            info.setUserName(AppSessionState.getInstance().getUserName());
            info.setMeasureTime(cursor.getLong(cursor.getColumnIndex("measureTime")));
            info.setEditTime(cursor.getLong(cursor.getColumnIndex("editTime")));
            info.setTemperature(cursor.getDouble(cursor.getColumnIndex("temperature")));
            info.setIsBBT(cursor.getInt(cursor.getColumnIndex("isBBT")));
            info.setType(cursor.getInt(cursor.getColumnIndex("type")));
            info.setSyncType(cursor.getInt(cursor.getColumnIndex("isSynced")));
            info.setIsDelete(cursor.getInt(cursor.getColumnIndex("isDelete")));

            // Each reading runs one more query, for the record of its day at 12:00:00.
            // getSelectedDayRecordData returns an object even when no row exists.
            UserRecordData data = getSelectedDayRecordData(userName, DateUtils2.getStringToDate(DateUtils2.getSimpleDate(info.getMeasureTime()) + " 12:00:00"));
            if (null != data) {
                info.setTempFlag(data.getSymptomInfo());
                // tempFlag receives the whole symptomInfo value, while the exception flag takes
                // only the bits picked out by divideBytes(…, 1, 30).
                info.setException(BitUtils.divideBytes(data.getSymptomInfo(), 1, 30));
            }

            temperatureInfoList.add(info);
        }
        cursor.close();
        return temperatureInfoList;
    }

    public List<AmhDataInfo> getAmhDataList(String userName, String beginTime, String endTime) {
        List<AmhDataInfo> result = new ArrayList<>();
        // record_date is bound as text, so the bounds compare as strings and need the same format
        // as the stored values. Both ends are inclusive and results are newest first.
        String sql = "SELECT * FROM amh_table WHERE user_name = ? "
                + " AND is_delete = 0 " + "AND record_date >= ? AND record_date <= ? ORDER BY record_date DESC";
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(userName), String.valueOf(beginTime), String.valueOf(endTime)});
        while (cursor.moveToNext()) {
            AmhDataInfo amhDataInfo = new AmhDataInfo();
            int synced = cursor.getInt(cursor.getColumnIndex("is_synced"));
            amhDataInfo.setIsSynced(synced);
            int isDeleted = cursor.getInt(cursor.getColumnIndex("is_delete"));
            amhDataInfo.setDeleted(isDeleted);
            String amhId = cursor.getString(cursor.getColumnIndex("amh_id"));
            amhDataInfo.setAmhId(amhId);
            String recordDate = cursor.getString(cursor.getColumnIndex("record_date"));
            amhDataInfo.setRecordDate(recordDate);
            String picUrl = cursor.getString(cursor.getColumnIndex("pic_url"));
            amhDataInfo.setPicUrl(picUrl);
            double value = cursor.getDouble(cursor.getColumnIndex("value"));
            amhDataInfo.setValue(value);
            String amhUnit = cursor.getString(cursor.getColumnIndex("amh_unit"));
            amhDataInfo.setAmhUnit(amhUnit);
            String memo = cursor.getString(cursor.getColumnIndex("memo"));
            amhDataInfo.setMemo(memo);
            result.add(amhDataInfo);
        }
        cursor.close();
        return result;
    }

    /**
     * 获取某天的体温数据
     *
     * @param date yyyy-MM-dd
     */

    public List<UserTemperatureInfo> getSelectedDayTemperature(String userName, String date) {
        List<UserTemperatureInfo> temperatureInfoList = new ArrayList<>();
        // Both day bounds are inclusive, and the date must be in yyyy-MM-dd form for the appended
        // time to parse.
        long startDay = DateUtils2.getStringToDate(date + " 00:00:00");
        long endDay = DateUtils2.getStringToDate(date + " 23:59:59");

        String sql = "SELECT * FROM temperature_table WHERE userName = ? "
                + "AND measureTime >= " + startDay + " " + "AND measureTime <= " + endDay + " "
                + "AND isDelete = 0 ORDER BY measureTime ASC";

        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(userName)});
        while (cursor.moveToNext()) {
            UserTemperatureInfo info = new UserTemperatureInfo();
            info.setTemperatureId(cursor.getString(cursor.getColumnIndex("temperatureId")));
            info.setUserName(AppSessionState.getInstance().getUserName());
            info.setMeasureTime(cursor.getLong(cursor.getColumnIndex("measureTime")));
            info.setEditTime(cursor.getLong(cursor.getColumnIndex("editTime")));
            info.setTemperature(cursor.getDouble(cursor.getColumnIndex("temperature")));
            info.setIsBBT(cursor.getInt(cursor.getColumnIndex("isBBT")));
            info.setType(cursor.getInt(cursor.getColumnIndex("type")));
            info.setSyncType(cursor.getInt(cursor.getColumnIndex("isSynced")));
            info.setIsDelete(cursor.getInt(cursor.getColumnIndex("isDelete")));
            temperatureInfoList.add(info);
        }
        cursor.close();

        // 把第一条基础体温放到最前面
        if (temperatureInfoList.size() > 1) {
            if (temperatureInfoList.get(0).getIsBBT() != 1) {
                for (int i = 1; i < temperatureInfoList.size(); i++) {
                    if (temperatureInfoList.get(i).getIsBBT() == 1) {
                        UserTemperatureInfo infoA = temperatureInfoList.get(0);
                        UserTemperatureInfo infoB = temperatureInfoList.get(i);
                        temperatureInfoList.set(0, infoB);
                        temperatureInfoList.set(i, infoA);
                        break;
                    }
                }
            }
        }
        return temperatureInfoList;
    }


    /**
     * update LH data, 更新LH数据
     *
     * @param id     data id
     * @param synced 0 is not synced or change
     */
    public void updateRecordLH(String id, int synced) {
        ContentValues cv = new ContentValues();
        cv.put("isSynced", synced);

        String where = "LHPaperID = ?";
        String[] whereValue = {id};

        int i = database.update("record_lh_table", cv, where, whereValue);
        Logger.i("更新LH数据影响条数:" + i);
    }

    public List<BUltraDataInfo> getBUltraDataList(String userName, String beginTime, String endTime) {
        String selectedTime = DateUtils2.getDateYMD(beginTime);
        List<BUltraDataInfo> result = new ArrayList<>();
        String sql = "SELECT * FROM b_ultra_table WHERE user_name = ? "
                + " AND is_delete = 0 " + "AND date_time >= ? AND date_time <= ? OR date_time = ? ORDER BY date_time DESC";
        // The arguments bind to the placeholders in order: user, begin, end, then the yyyy-MM-dd
        // day of beginTime.
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(userName), String.valueOf(beginTime), String.valueOf(endTime), String.valueOf(selectedTime)});
        while (cursor.moveToNext()) {
            BUltraDataInfo bUltraDataInfo = new BUltraDataInfo();

            int synced = cursor.getInt(cursor.getColumnIndex("is_synced"));
            bUltraDataInfo.setIsSynced(synced);
            int isDeleted = cursor.getInt(cursor.getColumnIndex("is_delete"));
            bUltraDataInfo.setDeleted(isDeleted);


            String bultraID = cursor.getString(cursor.getColumnIndex("b_ultra_id"));
            bUltraDataInfo.setBultraId(bultraID);

            String recordDate = cursor.getString(cursor.getColumnIndex("date_time"));
            bUltraDataInfo.setDateTime(recordDate);

            String imgPath = cursor.getString(cursor.getColumnIndex("img_path"));
            bUltraDataInfo.setImgPath(imgPath);

            String left = cursor.getString(cursor.getColumnIndex("left_ova_size"));
            bUltraDataInfo.setLeftOvarianFollicle(left);
            String right = cursor.getString(cursor.getColumnIndex("right_ova_size"));
            bUltraDataInfo.setRightOvarianFollicle(right);
            String thickness = cursor.getString(cursor.getColumnIndex("thickness"));
            bUltraDataInfo.setThickness(thickness);
            int ovFlag = cursor.getInt(cursor.getColumnIndex("ov_flag"));
            bUltraDataInfo.setOvFlag(ovFlag);
            String memo = cursor.getString(cursor.getColumnIndex("memo"));
            bUltraDataInfo.setMemo(memo);


            result.add(bUltraDataInfo);
        }
        cursor.close();
        return result;
    }

    /**
     * Marks every HCG row of this user as synced (1), whatever its delete state.
     */
    public void updateRecordHCG(String userName) {
        ContentValues cv = new ContentValues();
        cv.put("isSynced", 1);

        String where = "userName = ?";
        String[] whereValue = {userName};

        int i = database.update("record_hcg_table", cv, where, whereValue);
        Logger.i("更新HCG数据影响条数:" + i);
    }


    /**
     * get the selected day data, 获取指定某一天数据
     *
     * @param userName user name
     * @param selDay   record day time
     * @return the selected day data
     */
    public synchronized UserRecordData getSelectedDayRecordData(String userName, long selDay) {
        UserRecordData data = new UserRecordData();
        // The match is on the exact recordDate value, so selDay must be stored in the same form,
        // such as noon of the day. A new object is returned even if no row matches; if several
        // rows match, the last one wins.
        String sql = "SELECT * FROM record_info_table WHERE userName = ? AND recordDate = " + selDay;
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(userName)});
        while (cursor.moveToNext()) {
            data.setId(cursor.getString(cursor.getColumnIndex("id")));
            data.setUserName(AppSessionState.getInstance().getUserName());
            data.setRecordDate(cursor.getLong(cursor.getColumnIndex("recordDate")));
            data.setRecordEditDate(cursor.getLong(cursor.getColumnIndex("recordEditDate")));
            data.setSymptomInfo(cursor.getInt(cursor.getColumnIndex("symptomInfo")));
            data.setMucusInfo(cursor.getInt(cursor.getColumnIndex("mucusInfo")));
            data.setMensesInfo(cursor.getInt(cursor.getColumnIndex("mensesInfo")));

            // Unlike getRecordDataList, copulationInfo here is read from the stored column.
            data.setCopulationInfo(cursor.getInt(cursor.getColumnIndex("copulationInfo")));
            data.setOvulationInfo(cursor.getInt(cursor.getColumnIndex("ovulationInfo")));
            data.setSexTime(cursor.getLong(cursor.getColumnIndex("sexTime")));
            data.setMemoInfo(cursor.getString(cursor.getColumnIndex("memeoInfo")));
            data.setWeightsInfo(cursor.getString(cursor.getColumnIndex("weightsInfo")));
            data.setFolic(cursor.getInt(cursor.getColumnIndex("folic")));

            //身体症状
            data.setBodySymptom(cursor.getLong(cursor.getColumnIndex("bodySymptom")));
        }
        cursor.close();
        return data;
    }

    /**
     * 获取时间段内当前用户未删除的HCG试纸记录
     *
     * @param preTime  开始时间
     * @param cycleEnd 结束时间
     */
    public List<RecordInfo> getRecordHCGCycle(String preTime, String cycleEnd, int limit) {
        //@formatter:off
        String sql = "SELECT * FROM " + "record_hcg_table" + " WHERE date >= ? and date <= ? and userName = ? and isDelete = 0 ";

        // Whatever getRecordHcgFilterSql returns sits between the WHERE conditions and ORDER BY,
        // so it has to be a further condition or empty.
        sql += getRecordHcgFilterSql(limit);
        sql += " order by date ASC";

        //@formatter:on
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(preTime), String.valueOf(cycleEnd),
                String.valueOf(AppSessionState.getInstance().getUserName())});
        RecordInfo data;
        List<RecordInfo> resultList = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                data = new RecordInfo();
                String paperID = cursor.getString(cursor.getColumnIndex("HCGPaperID"));
                data.setHCGPaperID(paperID);
                // The image name is filled from the paper ID column.
                data.setHCGImgName(cursor.getString(cursor.getColumnIndex("HCGPaperID")));
                data.setHCGDate(cursor.getString(cursor.getColumnIndex("date")));
                int hcgResult = cursor.getInt(cursor.getColumnIndex("result"));
                data.setHCGResult(hcgResult);
                data.setHCGIsDelete(cursor.getInt(cursor.getColumnIndex("isDelete")));
                data.setHCGIsSynced(cursor.getInt(cursor.getColumnIndex("isSynced")));
                data.setHCGBrand(cursor.getInt(cursor.getColumnIndex("brand")));
                data.setHCGImgOriginalPath(cursor.getString(cursor.getColumnIndex("HCGImgOriginalPath")));
                data.setAiAnalysisType(cursor.getInt(cursor.getColumnIndex("AiAnalysisType")));
                data.setFlipped(cursor.getInt(cursor.getColumnIndex("flipped")));
                data.setTcLocationChanged(cursor.getInt(cursor.getColumnIndex("TcLocationChanged")));
                data.setOriImgPoints(cursor.getString(cursor.getColumnIndex("OriImgPoints")));
                data.setSource(cursor.getInt(cursor.getColumnIndex("source")));
                data.setOperation(cursor.getInt(cursor.getColumnIndex("operation")));
                data.setAmbiguity(cursor.getDouble(cursor.getColumnIndex("ambiguity")));
                data.setAutoScanTime(cursor.getInt(cursor.getColumnIndex("autoScanTime")));
                data.setLocationT(cursor.getDouble(cursor.getColumnIndex("locationT")));
                data.setLocationC(cursor.getDouble(cursor.getColumnIndex("locationC")));
                data.setPage(cursor.getInt(cursor.getColumnIndex("page")));
                data.setCreateTime(cursor.getLong(cursor.getColumnIndex("createTime")));
                data.setRatio(cursor.getDouble(cursor.getColumnIndex("ratio")));
                data.setManualRatio(cursor.getDouble(cursor.getColumnIndex("manualRatio")));
                resultList.add(data);
            }
            cursor.close();
        }

        return resultList;
    }


    public synchronized void saveRecordData(UserRecordData data) {
        // Values are positional, so this list must follow the table's column order and count (15).
        // Adding a column means changing both. REPLACE overwrites any row with the same key.
        database.execSQL("REPLACE INTO record_info_table VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?,?)",
                new Object[]{data.getId(), data.getUserName(), data.getRecordDate(),
                        data.getRecordEditDate(), data.getSymptomInfo(), data.getMucusInfo(),
                        data.getMensesInfo(), data.getCopulationInfo(), data.getOvulationInfo(), data.getSexTime(),
                        data.getMemoInfo(), data.getIsSynced(), data.getWeightsInfo(), data.getFolic(), data.getBodySymptom()});
    }

    /**
     * Returns the current user's non-deleted HCG rows whose date starts with the given prefix,
     * newest first.
     */
    public List<RecordInfo> getRecordHCG(String date, int paperFilter) {
        String sql = "SELECT * FROM record_hcg_table WHERE date like ? and userName = ?"
                + " and isDelete = 0";
        // The filter fragment is pasted into the WHERE clause before ORDER BY, so it has to read
        // as a continuation of that clause.
        sql += getRecordHcgFilterSql(paperFilter);
        sql += "  order by date  DESC";
        // The date argument is a prefix match via LIKE, so a shorter value selects more rows, and
        // an empty string matches every date. String.valueOf turns a null session user into the
        // text "null" rather than passing a null bind argument.
        Cursor cursor = database.rawQuery(sql, new String[]{date + "%",
                String.valueOf(AppSessionState.getInstance().getUserName())});
        List<RecordInfo> list = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                RecordInfo info = new RecordInfo();
                // getColumnIndex gives -1 for a column the table lacks, and reading index -1
                // fails. Every name below must exist in record_hcg_table.
                info.setHCGPaperID(cursor.getString(cursor.getColumnIndex("HCGPaperID")));
                info.setHCGImgName(cursor.getString(cursor.getColumnIndex("HCGPaperID")));
                info.setHCGDate(cursor.getString(cursor.getColumnIndex("date")));
                info.setHCGResult(cursor.getInt(cursor.getColumnIndex("result")));
                info.setHCGIsDelete(cursor.getInt(cursor.getColumnIndex("isDelete")));
                info.setHCGIsSynced(cursor.getInt(cursor.getColumnIndex("isSynced")));
                info.setHCGBrand(cursor.getInt(cursor.getColumnIndex("brand")));
                info.setAiAnalysisType(cursor.getInt(cursor.getColumnIndex("AiAnalysisType")));
                info.setFlipped(cursor.getInt(cursor.getColumnIndex("flipped")));
                info.setTcLocationChanged(cursor.getInt(cursor.getColumnIndex("TcLocationChanged")));
                info.setOriImgPoints(cursor.getString(cursor.getColumnIndex("OriImgPoints")));
                info.setSource(cursor.getInt(cursor.getColumnIndex("source")));
                info.setOperation(cursor.getInt(cursor.getColumnIndex("operation")));
                info.setAmbiguity(cursor.getDouble(cursor.getColumnIndex("ambiguity")));
                info.setAutoScanTime(cursor.getInt(cursor.getColumnIndex("autoScanTime")));
                info.setLocationT(cursor.getDouble(cursor.getColumnIndex("locationT")));
                info.setLocationC(cursor.getDouble(cursor.getColumnIndex("locationC")));
                info.setPage(cursor.getInt(cursor.getColumnIndex("page")));
                info.setCreateTime(cursor.getLong(cursor.getColumnIndex("createTime")));
                info.setRatio(cursor.getDouble(cursor.getColumnIndex("ratio")));
                info.setManualRatio(cursor.getDouble(cursor.getColumnIndex("manualRatio")));
                list.add(info);
            }
            cursor.close();
        }
        return list;
    }

    /**
     * Returns the user's LH rows for all dates, oldest first, with no date restriction. This query
     * uses getRecordLHFilterSql, while the date-bounded LH queries use getRecordLHChartFilterSql.
     */
    public List<RecordInfo> getAllRecordLHCycle(int paperFilter) {
        String sql = "SELECT * FROM record_lh_table WHERE userName = ?"
                + " and isDelete = 0 ";
        // The fragment lands between the isDelete clause and ORDER BY.
        sql += getRecordLHFilterSql(paperFilter);
        sql += " ORDER BY date ASC";
        Cursor cursor = database.rawQuery(sql, new String[]{
                String.valueOf(AppSessionState.getInstance().getUserName())});
        List<RecordInfo> list = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // These three columns are read first and set later. The order of reads does not
                // matter for a cursor row.
                int page = cursor.getInt(cursor.getColumnIndex("page"));
                int aiAnalysisType = cursor.getInt(cursor.getColumnIndex("AiAnalysisType"));
                int paperShape = cursor.getInt(cursor.getColumnIndex("paperShape"));
                RecordInfo info = new RecordInfo();
                info.setLHPaperID(cursor.getString(cursor.getColumnIndex("LHPaperID")));
                info.setLHImgName(cursor.getString(cursor.getColumnIndex("LHPaperID")));
                info.setLHDate(cursor.getString(cursor.getColumnIndex("date")));
                info.setLHResult(cursor.getInt(cursor.getColumnIndex("result")));
                info.setLHIsDelete(cursor.getInt(cursor.getColumnIndex("isDelete")));
                info.setLHIsSynced(cursor.getInt(cursor.getColumnIndex("isSynced")));
                info.setLHImgOriginalPath(cursor.getString(cursor.getColumnIndex("LHImgOriginalPath")));
                info.setLHBrand(cursor.getInt(cursor.getColumnIndex("brand")));
                info.setAiAnalysisType(aiAnalysisType);
                info.setFlipped(cursor.getInt(cursor.getColumnIndex("flipped")));
                info.setTcLocationChanged(cursor.getInt(cursor.getColumnIndex("TcLocationChanged")));
                info.setOriImgPoints(cursor.getString(cursor.getColumnIndex("OriImgPoints")));
                info.setSource(cursor.getInt(cursor.getColumnIndex("source")));
                info.setOperation(cursor.getInt(cursor.getColumnIndex("operation")));
                info.setAmbiguity(cursor.getDouble(cursor.getColumnIndex("ambiguity")));
                info.setAutoScanTime(cursor.getInt(cursor.getColumnIndex("autoScanTime")));
                info.setLocationT(cursor.getDouble(cursor.getColumnIndex("locationT")));
                info.setLocationC(cursor.getDouble(cursor.getColumnIndex("locationC")));
                info.setCreateTime(cursor.getLong(cursor.getColumnIndex("createTime")));
                info.setPage(page);
                info.setPaperShape(paperShape);
                info.setPeak(cursor.getInt(cursor.getColumnIndex("peak")));
                info.setManualPeak(cursor.getInt(cursor.getColumnIndex("manualPeak")));
                info.setRatio(cursor.getDouble(cursor.getColumnIndex("ratio")));
                info.setManualRatio(cursor.getDouble(cursor.getColumnIndex("manualRatio")));
                info.setFirstPos(cursor.getInt(cursor.getColumnIndex("firstPos")));
                list.add(info);
            }
            cursor.close();
        }
        return list;
    }

    /**
     * Returns LH rows whose date starts with the given prefix, newest first. Unlike
     * getAllRecordLHCycle, LHImgOriginalPath is not copied.
     */
    public List<RecordInfo> getRecordLH(String date, int paperFilter) {
        String sql = "SELECT * FROM record_lh_table WHERE date like ?"
                + " and userName = ? and isDelete = 0 ";
        sql += getRecordLHChartFilterSql(paperFilter);
        sql += " order by date DESC";
        Cursor cursor = database.rawQuery(sql, new String[]{date + "%",
                String.valueOf(AppSessionState.getInstance().getUserName())});
        List<RecordInfo> list = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                RecordInfo info = new RecordInfo();
                info.setLHPaperID(cursor.getString(cursor.getColumnIndex("LHPaperID")));
                info.setLHImgName(cursor.getString(cursor.getColumnIndex("LHPaperID")));
                info.setLHDate(cursor.getString(cursor.getColumnIndex("date")));
                info.setLHResult(cursor.getInt(cursor.getColumnIndex("result")));
                info.setLHIsDelete(cursor.getInt(cursor.getColumnIndex("isDelete")));
                info.setLHIsSynced(cursor.getInt(cursor.getColumnIndex("isSynced")));
                info.setLHBrand(cursor.getInt(cursor.getColumnIndex("brand")));
                info.setAiAnalysisType(cursor.getInt(cursor.getColumnIndex("AiAnalysisType")));
                info.setFlipped(cursor.getInt(cursor.getColumnIndex("flipped")));
                info.setTcLocationChanged(cursor.getInt(cursor.getColumnIndex("TcLocationChanged")));
                info.setOriImgPoints(cursor.getString(cursor.getColumnIndex("OriImgPoints")));
                info.setSource(cursor.getInt(cursor.getColumnIndex("source")));
                info.setOperation(cursor.getInt(cursor.getColumnIndex("operation")));
                info.setAmbiguity(cursor.getDouble(cursor.getColumnIndex("ambiguity")));
                info.setAutoScanTime(cursor.getInt(cursor.getColumnIndex("autoScanTime")));
                info.setLocationT(cursor.getDouble(cursor.getColumnIndex("locationT")));
                info.setLocationC(cursor.getDouble(cursor.getColumnIndex("locationC")));
                info.setPage(cursor.getInt(cursor.getColumnIndex("page")));
                info.setCreateTime(cursor.getLong(cursor.getColumnIndex("createTime")));
                info.setPaperShape(cursor.getInt(cursor.getColumnIndex("paperShape")));
                info.setPeak(cursor.getInt(cursor.getColumnIndex("peak")));
                info.setManualPeak(cursor.getInt(cursor.getColumnIndex("manualPeak")));
                info.setRatio(cursor.getDouble(cursor.getColumnIndex("ratio")));
                info.setManualRatio(cursor.getDouble(cursor.getColumnIndex("manualRatio")));
                info.setFirstPos(cursor.getInt(cursor.getColumnIndex("firstPos")));
                list.add(info);
            }
            cursor.close();
        }
        return list;
    }

    /**
     * Returns LH rows between two days inclusive, oldest first. Start and end may carry a time
     * part, which is discarded.
     */
    public List<RecordInfo> getRecordLHCycle(String startDate, String endDate, int paperFilter) {
        // Only the first ten characters of each bound are kept, so both arguments need at least
        // ten characters or substring throws. The range is then widened to the whole first and
        // last day. The query compares these bounds to the date column as text, so stored dates
        // must share this fixed-width "day time" layout for the range to be right.
        startDate = startDate.substring(0, 10) + " 00:00:00";
        endDate = endDate.substring(0, 10) + " 23:59:59";
        // Both ends are inclusive. A row stamped at the last second of endDate is returned, and
        // anything later that day is not.
        String sql = "SELECT * FROM record_lh_table WHERE date >= ?"
                + " and date <= ?"
                + " and userName = ? and isDelete = 0 ";
        sql += getRecordLHChartFilterSql(paperFilter);
        sql += " order by date ASC";
        Cursor cursor = database.rawQuery(sql, new String[]{startDate, endDate,
                String.valueOf(AppSessionState.getInstance().getUserName())});
        List<RecordInfo> list = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                RecordInfo info = new RecordInfo();
                info.setLHPaperID(cursor.getString(cursor.getColumnIndex("LHPaperID")));
                info.setLHImgName(cursor.getString(cursor.getColumnIndex("LHPaperID")));
                info.setLHDate(cursor.getString(cursor.getColumnIndex("date")));
                info.setLHResult(cursor.getInt(cursor.getColumnIndex("result")));
                info.setLHIsDelete(cursor.getInt(cursor.getColumnIndex("isDelete")));
                info.setLHIsSynced(cursor.getInt(cursor.getColumnIndex("isSynced")));
                info.setLHBrand(cursor.getInt(cursor.getColumnIndex("brand")));
                info.setAiAnalysisType(cursor.getInt(cursor.getColumnIndex("AiAnalysisType")));
                info.setFlipped(cursor.getInt(cursor.getColumnIndex("flipped")));
                info.setTcLocationChanged(cursor.getInt(cursor.getColumnIndex("TcLocationChanged")));
                info.setOriImgPoints(cursor.getString(cursor.getColumnIndex("OriImgPoints")));
                info.setSource(cursor.getInt(cursor.getColumnIndex("source")));
                info.setOperation(cursor.getInt(cursor.getColumnIndex("operation")));
                info.setAmbiguity(cursor.getDouble(cursor.getColumnIndex("ambiguity")));
                info.setAutoScanTime(cursor.getInt(cursor.getColumnIndex("autoScanTime")));
                info.setLocationT(cursor.getDouble(cursor.getColumnIndex("locationT")));
                info.setLocationC(cursor.getDouble(cursor.getColumnIndex("locationC")));
                info.setPage(cursor.getInt(cursor.getColumnIndex("page")));
                info.setCreateTime(cursor.getLong(cursor.getColumnIndex("createTime")));
                info.setPaperShape(cursor.getInt(cursor.getColumnIndex("paperShape")));
                info.setPeak(cursor.getInt(cursor.getColumnIndex("peak")));
                info.setManualPeak(cursor.getInt(cursor.getColumnIndex("manualPeak")));
                info.setRatio(cursor.getDouble(cursor.getColumnIndex("ratio")));
                info.setManualRatio(cursor.getDouble(cursor.getColumnIndex("manualRatio")));
                info.setFirstPos(cursor.getInt(cursor.getColumnIndex("firstPos")));
                list.add(info);
            }
            cursor.close();
        }
        Logger.d(startDate + "  " + endDate + " 锁定试纸数：" + list.size());
        return list;
    }

    public void insertRecordHCG(int isSynced, DownloadDataInfo.GynaGetAllSignsGynasResultBean.HCGsBean HCGsBean) {
        ContentValues values = new ContentValues();
        // The owner comes from the current session, not from the downloaded bean, so rows are
        // stored under whoever is logged in when the insert runs.
        values.put("userName", AppSessionState.getInstance().getUserName());
        values.put("date", HCGsBean.getHCGDate());
        values.put("HCGPaperID", HCGsBean.getHCGPaperID());
        values.put("result", HCGsBean.getHCGResult());
        values.put("isDelete", HCGsBean.getHCGdelete());
        values.put("isSynced", isSynced);
        // The bean's image name is stored in the HCGImgOriginalPath column.
        values.put("HCGImgOriginalPath", HCGsBean.getHCGImgName());
        values.put("brand", HCGsBean.getHCGBrand());
        values.put("flipped", HCGsBean.getFlipped());
        values.put("TcLocationChanged", HCGsBean.getTcLocationChanged());
        values.put("OriImgPoints", HCGsBean.getOriImgPoints());
        values.put("AiAnalysisType", HCGsBean.getAiAnalysisType());
        values.put("source", HCGsBean.getSource());
        values.put("operation", HCGsBean.getOperation());
        values.put("ambiguity", HCGsBean.getAmbiguity());
        values.put("autoScanTime", HCGsBean.getAutoScanTime());
        values.put("locationT", HCGsBean.getLocationT());
        values.put("locationC", HCGsBean.getLocationC());
        values.put("page", HCGsBean.getPage());
        values.put("createTime", HCGsBean.getGmtCreateTime());
        values.put("ratio", HCGsBean.getRatio());
        values.put("manualRatio", HCGsBean.getManualRatio());
        // replace inserts, or on a key conflict deletes the old row and inserts this one.
        // Downloading the same record again overwrites it instead of duplicating it. Errors are
        // reported through the return value, which is ignored here.
        database.replace("record_hcg_table", null, values);
    }

    /**
     * 保存多个 记录
     */
    public void saveRecordData(ArrayList<UserRecordData> list) {

        // A null or empty list returns without touching the database or opening a transaction.
        if (list != null && list.size() > 0) {
            try {
                //采用事务处理，确保数据完整性
                database.beginTransaction(); //开始事务
                for (int i = 0; i < list.size(); i++) {
                    UserRecordData userRecord = list.get(i);
                    // The VALUES list is positional with fifteen parameters. The argument order
                    // must follow the column order of record_info_table, and a schema change there
                    // breaks this statement.
                    database.execSQL("REPLACE INTO " + "record_info_table"
                                    + " VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?,?)",
                            new Object[]{userRecord.getId(), userRecord.getUserName(), userRecord.getRecordDate(),
                                    userRecord.getRecordEditDate(), userRecord.getSymptomInfo(),
                                    userRecord.getMucusInfo(), userRecord.getMensesInfo(),
                                    userRecord.getCopulationInfo(), userRecord.getOvulationInfo(),
                                    userRecord.getSexTime(), userRecord.getMemoInfo(), userRecord.getIsSynced(),
                                    userRecord.getWeightsInfo(), userRecord.getFolic(), userRecord.getBodySymptom()
                            });

                }
                // Without this call, endTransaction rolls back every row of the batch, not just
                // the one that failed.
                database.setTransactionSuccessful();    //设置事务处理成功，不设置会自动回滚不提交
            } catch (Exception e) {
                // The exception is swallowed, so callers cannot tell a rolled-back save from a
                // successful one.
                Logger.i("出现异常:" + e.getMessage());
            } finally {
                // Runs on both paths. It commits when the transaction was marked successful and
                // rolls back otherwise.
                database.endTransaction();    //处理完成
            }
        }
    }

    public void insertRecordLH(int isSynced, DownloadDataInfo.GynaGetAllSignsGynasResultBean.LHsBean lHsBean) {
        ContentValues values = new ContentValues();
        values.put("userName", AppSessionState.getInstance().getUserName());
        values.put("date", lHsBean.getLHDate());
        values.put("LHPaperID", lHsBean.getLHPaperID());
        values.put("result", lHsBean.getLHResult());
        values.put("isDelete", lHsBean.getLHdelete());
        values.put("isSynced", isSynced);
        // The bean's image name is stored in the LHImgOriginalPath column. getAllRecordLHCycle
        // reads this column back, and the other LH queries do not.
        values.put("LHImgOriginalPath", lHsBean.getLHImgName());
        values.put("brand", lHsBean.getLHBrand());
        values.put("flipped", lHsBean.getLhFlipped());
        values.put("TcLocationChanged", lHsBean.getLhTcLocationChanged());
        values.put("OriImgPoints", lHsBean.getLhOriImgPoints());
        values.put("AiAnalysisType", lHsBean.getLhAiAnalysisType());
        values.put("source", lHsBean.getSource());
        values.put("operation", lHsBean.getOperation());
        values.put("ambiguity", lHsBean.getAmbiguity());
        values.put("autoScanTime", lHsBean.getAutoScanTime());
        values.put("locationT", lHsBean.getLocationT());
        values.put("locationC", lHsBean.getLocationC());
        values.put("page", lHsBean.getPage());
        values.put("createTime", lHsBean.getGmtCreateTime());
        values.put("paperShape", lHsBean.getPaperShape());
        values.put("peak", lHsBean.getPeak());
        values.put("manualPeak", lHsBean.getManualPeak());
        values.put("ratio", lHsBean.getRatio());
        values.put("manualRatio", lHsBean.getManualRatio());
        values.put("firstPos", lHsBean.getFirstPos());
        // Same replace behaviour as the HCG insert: a conflicting row is replaced and failures are
        // not raised.
        database.replace("record_lh_table", null, values);
    }

    /**
     * 保存 AL 输出结果
     */
    public void saveALCycleOutput(CycleUnitDS[] ds, int isSynced) {
        // A null array does nothing. An empty array opens and commits a transaction that writes no
        // rows.
        if (ds != null) {
            try {
                //采用事务处理，确保数据完整性
                Logger.i("start saveALCycleOutput!");
                database.beginTransaction(); //开始事务
                for (int i = 0; i < ds.length; i++) {
                    ds[i].showLog();

                    // Entries whose cycleNumber is -10 are logged above but never written. The
                    // rest of the batch still goes into the same transaction.
                    if (ds[i].cycleNumber != -10) {

                        StringBuilder insertCommand = new StringBuilder();
                        insertCommand.append("REPLACE INTO ").append("al_cycleOutput").append(
                                " VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?)");
                        // Every stored cycle takes the user name from the session, not from the
                        // entry itself.
                        database.execSQL(insertCommand.toString(), new Object[]{AppSessionState.getInstance().getUserName(),// userName
                                ds[i].menstruationStartForecast,// menstruationStartForecast
                                ds[i].menstruationEndForecast,// menstruationEndForecast
                                ds[i].menstruationStartConfirm,// menstruationStartConfirm
                                ds[i].menstruationEndConfirm,// menstruationEndConfirm
                                ds[i].BBTRiseDay,// BBTRiseDay
                                ds[i].peakDay,// peakDay
                                ds[i].ovulationDayForecast,// ovulationDayForecast
                                ds[i].ovulationDayConfirm,// ovulationDayConfirm
                                ds[i].ovulationDayUserRecord,// ovulationDayUserRecord
                                ds[i].ovulationDayBBTRise,// ovulationDayBBTRise
                                ds[i].ovulationDayNextMenstruation,// ovulationDayNextMenstruation
                                ds[i].fertileWindowStartForecast,// fertileWindowStartForecast
                                ds[i].fertileWindowEndForecast,// fertileWindowEndForecast
                                ds[i].fertileWindowStartConfirm,// fertileWindowStartConfirm
                                ds[i].fertileWindowEndConfirm,// fertileWindowEndConfirm
                                ds[i].dangerWindowStartForecast,// dangerWindowStartForecast
                                ds[i].dangerWindowEndForecast,// dangerWindowEndForecast
                                ds[i].dangerWindowStartConfirm,// dangerWindowStartConfirm
                                ds[i].dangerWindowEndConfirm,// dangerWindowEndConfirm
                                ds[i].nextMenstruationStartForecast,// nextMenstruationStartForecast
                                ds[i].nextMenstruationEndForecast,// nextMenstruationEndForecast
                                ds[i].nextOvulationDayForecast,// nextOvulationDayForecast
                                ds[i].nextFertileWindowStartForecast,// nextFertileWindowStartForecast
                                ds[i].nextFertileWindowEndForecast,// nextFertileWindowEndForecast
                                ds[i].nextDangerWindowStartForecast,// nextDangerWindowStartForecast
                                ds[i].nextDangerWindowEndForecast,// nextDangerWindowEndForecast
                                ds[i].cycleNumber,// cycleNumber
                                ds[i].ovulationDayUserRecordBasis,// ovulationDayUserRecordBasis
                                isSynced, // isSynced
                                ds[i].ovulationDayLhPeak,// ovulationDayLhPeak
                                ds[i].cycleEnd,// cycleEnd
                                ds[i].cycleType, // cycleType
                                ds[i].ovulationDayLhUp, // ovulationDayLhUp
                                ds[i].ovulationDayBUltraUp // ovulationDayBUltraUp
                        });
                    }

                }
                // This is reached only if every entry was written. A null entry or a failed
                // statement jumps to the catch, and the whole batch is rolled back.
                database.setTransactionSuccessful();    //设置事务处理成功，不设置会自动回滚不提交
            } catch (Exception e) {
                // The failure is only logged, and the caller gets no signal that nothing was
                // saved.
                Logger.i("出现异常:" + e.getMessage());
            } finally {
                database.endTransaction();    //处理完成
                forgetCachedCycles();
            }
        }
    }

    /**
     * Only seven columns are set. If this replaces an existing row, that row's other columns, such
     * as brand, ratio and createTime, fall back to the table defaults.
     */
    public void insertRecordHCG(String userName, String date, String HcgPaperID,
                                int HcgResult, int HcgIsDelete, int HcgIsSynced,
                                String storagePathName) {
        ContentValues values = new ContentValues();
        values.put("userName", userName);
        values.put("date", date);
        values.put("HCGPaperID", HcgPaperID);
        values.put("result", HcgResult);
        values.put("isDelete", HcgIsDelete);
        values.put("isSynced", HcgIsSynced);
        values.put("HCGImgOriginalPath", storagePathName);
        database.replace("record_hcg_table", null, values);
    }
	
}
