package app.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import com.jalnolor.shecare.common.al.CycleUnitDS;
import com.jalnolor.shecare.common.al.DayUnitDSInput;
import com.jalnolor.shecare.common.baseview.collectionList.CollectionArticleBean;
import com.jalnolor.shecare.home.HomeSysTask;
import com.jalnolor.shecare.http.model.BUltraDataInfo;
import com.jalnolor.shecare.http.model.BUltraUterusDataInfo;
import com.jalnolor.shecare.http.model.CmDataInfo;
import com.jalnolor.shecare.http.model.HcgBloodTestListItemBean;
import com.jalnolor.shecare.http.model.HormoneListItemBean;
import com.jalnolor.shecare.http.postreq.BabyMsgUpdateReq;
import com.jalnolor.shecare.info.UserInfoManager;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.record.bean.UserRecordData;
import com.jalnolor.shecare.record.bean.UserTemperatureInfo;
import date.DateUtils2;
import hardware.HardwareInfo;
import java.util.ArrayList;
import java.util.List;

// Queries on the local record database.
public class RecordDao2 {
    private String userName;
    private SQLiteDatabase database;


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

}
