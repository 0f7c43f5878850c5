package app.db;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import com.jalnolor.shecare.activity.record.model.MedicationInfoHelper;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.common.al.CycleData;
import com.jalnolor.shecare.common.al.DayUnitDSOutput;
import com.jalnolor.shecare.http.model.DownloadDataInfo;
import com.jalnolor.shecare.http.model.MedicationInfo;
import com.jalnolor.shecare.info.UserInfoManager;
import com.jalnolor.shecare.record.bean.UserRecordData;
import com.jalnolor.shecare.record.bean.UserTemperatureInfo;
import com.jalnolor.shecare.activity.record.model.SexInfoManager;
import com.jalnolor.shecare.base.utils.BitUtils;
import com.jalnolor.shecare.log.Logger;
import date.DateUtils2;
import hardware.SexInfo;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class RecordDao2 {
    private String userName;
    private SQLiteDatabase database;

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
            }
        }
    }
}
