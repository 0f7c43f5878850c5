package app.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.common.eventbusmsg.RecordInfo;
import com.jalnolor.shecare.http.postreq.UserinfoReq;
import com.jalnolor.shecare.info.UserInfoManager;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.record.bean.UserRecordData;
import com.jalnolor.shecare.record.bean.UserTemperatureInfo;
import date.DateUtils2;
import java.util.ArrayList;
import java.util.List;

// Queries on the local record, user preference, temperature and collected article tables.
public class RecordDao2 {

    private String name;
    private SQLiteDatabase database;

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
}
