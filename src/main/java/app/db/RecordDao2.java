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
	 * Returns the values in dbSet that are absent from nowSet and logs each one. Neither input set
	 * is changed, and an empty result is logged as well.
	 */
	private Set<Long> findMissedRecords(Set<Long> nowSet, Set<Long> dbSet) {
		Set<Long> missedSet = new HashSet<>();
		for (long l: dbSet) {
			if (!nowSet.contains(l)) {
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
		DatabaseHelper.destroy();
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
	
}
