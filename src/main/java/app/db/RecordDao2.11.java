package app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.jalnolor.fam.Fam;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.common.al.CycleData;
import com.jalnolor.shecare.common.al.DayOutput;
import com.jalnolor.shecare.common.al.DayUnitDSOutput;
import com.jalnolor.shecare.common.db.table.PregnancyInfoTable;
import com.jalnolor.shecare.http.model.DownloadDataInfo;
import com.jalnolor.shecare.http.model.PregnancyInfo;
import com.jalnolor.shecare.info.UserInfoManager;
import com.jalnolor.shecare.log.LogTrigger;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.server.DbProvider;
import com.jalnolor.shecare.server.LogHandler;
import date.DateUtils2;
import hardware.HardwareInfo;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

// Database methods that load day outputs, user preferences and hardware data into memory and
// write synced records to the tables.
public class RecordDao2 {
  private SQLiteDatabase database;
  private String userName;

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
}
