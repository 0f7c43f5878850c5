/*
 * Saves one day's temperatures and day record, uploads them, and then brings the algorithm data on
 * the server up to date. The constructor prepares the record. saveRecord and saveSelectedDayRecord
 * write the record and temperatures with sync status 0 on an io thread, post update events and
 * upload. After a successful upload, onSuccess marks both as synced and starts the algorithm sync.
 * With internet, that sync runs ALDataSyncTask while this object waits on EventBus for a
 * SyncALDataMsg1 that leads to uploadCycleData; without internet it calls uploadCycleData
 * directly. saveRecordInfo instead leaves the server sync to ShecareServerHelper.syncRecords.
 */
package com.jalnolor.shecare.stickycalendar.http;

import android.content.Context;
import android.text.TextUtils;

import com.jalnolor.shecare.base.eventbus.BBTEventBus;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.common.al.CycleUnitDS;
import com.jalnolor.shecare.common.al.DayUnitDSOutput;
import com.jalnolor.shecare.common.eventbusmsg.AlgoUpdateMsg;
import com.jalnolor.shecare.common.eventbusmsg.BBTListDataMsg;
import com.jalnolor.shecare.common.eventbusmsg.TempUnitChangedMsg;
import com.jalnolor.shecare.common.eventbusmsg.TemperUploadMsg;
import com.jalnolor.shecare.common.eventbusmsg.sync.SyncALDataMsg;
import com.jalnolor.shecare.common.eventbusmsg.sync.SyncALDataMsg1;
import com.jalnolor.shecare.common.db.sync.ALDataSyncTask;
import com.jalnolor.shecare.common.util.NetworkUtils;
import com.jalnolor.shecare.http.postreq.ALCycleOutputBean;
import com.jalnolor.shecare.http.postreq.ALDayOutputBean;
import com.jalnolor.shecare.http.postreq.ALUserDataBean;
import com.jalnolor.shecare.http.postreq.TemperatureReq;
import com.jalnolor.shecare.http.postreq.UserRecordDataReq;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.record.bean.UserRecordData;
import com.jalnolor.shecare.record.bean.UserTemperatureInfo;
import com.jalnolor.shecare.server.DbProvider;
import com.jalnolor.shecare.server.ShecareServerHelper;
import com.jalnolor.shecare.stickycalendar.http.util.CycleDataUploader;
import com.jalnolor.shecare.stickycalendar.http.util.MensesDetailRecord;
import com.jalnolor.shecare.stickycalendar.http.util.MensesRecord;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.db.RecordDao2;
import app.upload.CycleDataUploadContract;
import app.upload.TemperatureUploadContract;
import date.DateUtils2;

public class TemperatureRecordSaver2 implements TemperatureUploadContract.TemperatureResultCallback, CycleDataUploadContract.CycleDataUploadResultCallback {
    private static RecordDao2 dbManager;
    private Context context;
    private UserRecordData userRecord;
    /**
     * Starts as the constructor's list but is replaced by a fresh database query whenever the
     * request or the JSON is built, so the status written after upload goes to the reloaded rows.
     */
    private List<UserTemperatureInfo> temperatures;
    private String date;
    /**
     * Copied into every BBTListDataMsg posted by saveTemperatureSyncStatus.
     */
    private int flag;
    /**
     * Id of the day record, fixed at construction and reused by getUserRecordDataInfoJson.
     */
    private String recordId;
    /**
     * userData, cycleOutputs and dayOutputs hold the unsynced algorithm rows last read by
     * uploadCycleData.
     */
    private ALUserDataBean userData;
    private List<ALCycleOutputBean> cycleOutputs;
    private List<ALDayOutputBean> dayOutputs;

    /**
     * @param temperatures all temperatures from one day
     * @param dataFlag     flag sent with BBTListDataMsg
     */
    public TemperatureRecordSaver2(Context context, List<UserTemperatureInfo> temperatures, String date, int dataFlag) {
        this.context = context;
        this.temperatures = temperatures;
        this.dbManager = DbProvider.getInstance(App.getInstance()).getDBManager();
        this.date = date;
        this.flag = dataFlag;
        // Unlike the other savers, this class fills id, user and dates once here, so every save on
        // this instance sends the same id and dates.
        userRecord = dbManager.getSelectedDayRecordData(AppSessionState.getInstance().getUserName(), this.date);
        // An empty id means the day has no saved record, so a random UUID becomes its id.
        if (TextUtils.isEmpty(userRecord.getId())) {
            UUID uuid = UUID.randomUUID();
            recordId = uuid.toString();
        } else {
            recordId = userRecord.getId();
        }
        userRecord.setId(recordId);
        userRecord.setUserName(AppSessionState.getInstance().getUserName());
        // A zero record date marks a new record, which gets noon of the given date; otherwise the
        // edit time is set to the current time in seconds.
        if (0 == userRecord.getRecordDate()) {
            userRecord.setRecordDate(DateUtils2.getStringToDate(this.date + " 12:00:00"));
        } else {
            userRecord.setRecordEditDate(System.currentTimeMillis() / 1000);
        }
    }

    /**
     * Posts five events in this order: TemperUploadMsg with code 2, TempUnitChangedMsg with type
     * 3, AlgoUpdateMsg, MensesDetailRecord carrying the shared App.dayUnitDSOutputsList, and an
     * empty MensesRecord.
     */
    private void postUpdateEvents(int changedTempType) {
        AlgoUpdateMsg algoUpdateMsg = new AlgoUpdateMsg();
        Logger.e("msg at is not isAlgorithmUsed!");
        TemperUploadMsg temperUploadMsg = new TemperUploadMsg();
        temperUploadMsg.setUpdateCode(2);
        EventBus.getDefault().post(temperUploadMsg);
        TempUnitChangedMsg tempMsg = new TempUnitChangedMsg(3);
        tempMsg.setTempType(3);
        EventBus.getDefault().post(tempMsg);
        EventBus.getDefault().post(algoUpdateMsg);
        MensesDetailRecord mensesDetailRecord = new MensesDetailRecord();
        mensesDetailRecord.setAlDayOutputList(App.dayUnitDSOutputsList);
        EventBus.getDefault().post(mensesDetailRecord);
        MensesRecord mensesRecord = new MensesRecord();
        EventBus.getDefault().post(mensesRecord);
    }

    /**
     * Sets ovulationDayUserRecordBasis to -99 on every stored cycle output and
     * periodAchieveForecast to 99 on every stored day output, then saves each set with 0 as the
     * second argument. Null or empty results are skipped.
     */
    private void resetAlgorithmData() {
        CycleUnitDS[] aCycleUnitDSes = dbManager.getALCycleOutput(AppSessionState.getInstance().getUserName(), null);
        if (aCycleUnitDSes != null && aCycleUnitDSes.length > 0) {
            for (int i = 0; i < aCycleUnitDSes.length; i++) {
                aCycleUnitDSes[i].ovulationDayUserRecordBasis = -99L;
            }
            dbManager.saveALCycleOutput(aCycleUnitDSes, 0);
        }

        List<DayUnitDSOutput> dayUnitDSOutputList = dbManager.getALDayUnitDSOutputList(AppSessionState.getInstance().getUserName());
        if (dayUnitDSOutputList != null && dayUnitDSOutputList.size() > 0) {
            for (int i = 0; i < dayUnitDSOutputList.size(); i++) {
                dayUnitDSOutputList.get(i).periodAchieveForecast = 99;
            }
            dbManager.saveALDayOutput(dayUnitDSOutputList, 0);

        }
        clearAlgorithmFlags(0);
    }

    private JSONArray buildTemperatureJson(){
        JSONArray result = new JSONArray();
        // Reloads the day's temperatures into the field before converting each row with
        // getUserTemperatureInfoJson, so the result reflects the stored rows, not the
        // constructor's list.
        temperatures = dbManager.getSelectedDayAllTemperatureIncludeDeleted(AppSessionState.getInstance().getUserName(),date);
        for (int i = 0; i < temperatures.size(); i++){
            result.put(temperatures.get(i).getUserTemperatureInfoJson());
        }
        return result;
    }

    private List<UserTemperatureInfo> loadTemperatures() {
        temperatures = dbManager.getSelectedDayAllTemperatureIncludeDeleted(AppSessionState.getInstance().getUserName(),date);
        return temperatures;
    }

    /**
     * Builds the single-record list the upload takes. Dates are the first 10 characters of the
     * formatted time plus noon; the edit date and sex time go only when greater than 0.
     * Temperatures come from loadTemperatures, which also replaces the field.
     */
    private List<UserRecordDataReq> buildRecordRequest(){
        List<UserRecordDataReq> records = new ArrayList<>();
        UserRecordDataReq userRecordDataReq = new UserRecordDataReq();
        userRecordDataReq.setId(userRecord.getId());
        userRecordDataReq.setRecordDate(DateUtils2.getDateTimeStr2bit(userRecord.getRecordDate()).substring(0,10) + " 12:00:00");
        userRecordDataReq.setMenstruationProperty(userRecord.getMensesInfo());
        userRecordDataReq.setMemo(userRecord.getMemoInfo());
        if (0 < userRecord.getRecordEditDate()) {
            userRecordDataReq.setRecordEditDate(DateUtils2.getDateTimeStr2bit(userRecord.getRecordEditDate()).substring(0,10) + " 12:00:00");
        }
        userRecordDataReq.setHadSex(userRecord.getCopulationInfo());
        userRecordDataReq.setTag(userRecord.getSymptomInfo());
        userRecordDataReq.setOvulatory(userRecord.getIsOvulationDay());
        userRecordDataReq.setMucilage(userRecord.getMucusInfo());
        userRecordDataReq.setBUltrasonicResult(userRecord.getOvulationInfo());
        userRecordDataReq.setFolic(userRecord.getFolic());
        userRecordDataReq.setBodySymptom(userRecord.getBodySymptom());
        if (0 < userRecord.getSexTime()){
            userRecordDataReq.setSexTime(DateUtils2.getDateTimeStr2bit(userRecord.getSexTime()).substring(0,10) + " 12:00:00");
        }
        userRecordDataReq.setTemperatures(loadTemperatures());
        userRecordDataReq.setWeights(userRecord.getWeightsInfo());
        records.add(userRecordDataReq);
        return records;
    }

    private void clearAlgorithmFlags(int selectedFlag) {
    }

    /**
     * Writes the whole record with the given status: 0 before upload, 1 after success.
     */
    private void saveRecordSyncStatus(int status) {
        userRecord.setIsSynced(status);
        dbManager.saveRecordData(userRecord);
    }

    /**
     * Marks and saves each row of the current temperatures list one by one; the BBTListDataMsg is
     * posted even when the list is empty.
     */
    private void saveTemperatureSyncStatus(int status) {
        for (int i = 0; i < temperatures.size(); i++) {
            UserTemperatureInfo userTemperatureInfo = temperatures.get(i);
            userTemperatureInfo.setSyncType(status);
            dbManager.saveTempearatureData(userTemperatureInfo);
        }

        BBTListDataMsg bbtListDataMsg = new BBTListDataMsg();
        bbtListDataMsg.setFlag(flag);
        EventBus.getDefault().post(bbtListDataMsg);
    }

    /**
     * Upload errors change nothing here; the record and temperatures keep the status 0 written
     * before the upload.
     */
    @Override
    public void showError(int err) {
    }

    private void syncAlDataWithNetwork(int flag) {
        // Without internet the algorithm sync is skipped and the unsynced algorithm rows are
        // uploaded at once.
        if (NetworkUtils.hasInternet()) {
            // EventBus refuses to register the same subscriber twice, so this check lets onSuccess
            // run more than once on one instance.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            SyncALDataMsg1 syncALDataMsg = new SyncALDataMsg1();
            // syncRecordChangeALData acts only on messages carrying this marker.
            syncALDataMsg.setSyncInActivity(SyncALDataMsg.SYNC_IN_RECORDFRAGMENT);
            ALDataSyncTask raken = new ALDataSyncTask(context, syncALDataMsg);
            Logger.e("SyncALDataWithNetwork");
            raken.SyncALDataWithNetwork();
        } else {
            uploadCycleData();
        }
    }

    /**
     * Only reads and logs, and changes no state. It compares the menses start confirmed for now
     * with the start of the given day. When that start is not earlier, it checks whether a first
     * confirmed start exists before that day; each branch logs only when the day has temperatures.
     */
    private void runAlgorithmCheck(int checkType) {
        long currentDayTime = DateUtils2.getStringToDate(date + " 00:00:00");
        Logger.e("start algorithm in recordFragment");

        long currentDayCycleUnitDSMensesStartConfirm = dbManager.getSelectedDayCycleUnitDSMensesStartConfirm(AppSessionState.getInstance().getUserName(), System.currentTimeMillis() / 1000);
        Logger.e("currentDayCycleUnitDSMensesStartConfirm:" + currentDayCycleUnitDSMensesStartConfirm);
        long firstMenses = dbManager.getCycleUnitDSMensesFirstStartConfirm(AppSessionState.getInstance().getUserName());
        Logger.e("firstMensesStartConfirm:" + firstMenses);
        if (currentDayCycleUnitDSMensesStartConfirm < currentDayTime) {
            if (temperatures.size() > 0) {
                Logger.i("algorithm bbt");
            }
        } else {
            if (firstMenses > 0 && currentDayTime > firstMenses) {
                if (temperatures.size() > 0) {
                    Logger.i("algorithm bbt history");
                }
            }
        }
    }

    private void uploadCycleData() {
        // Unregistering first ends the wait begun in syncAlDataWithNetwork, so a later
        // SyncALDataMsg1 does not start a second upload from this object.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        TemperUploadMsg temperUploadMsg = new TemperUploadMsg();
        // The uploader sends what the database holds unsynced, as ALDataSyncTask does; user data
        // goes only when an unsynced row exists, so an empty bean never replaces the server's.
        String userName = AppSessionState.getInstance().getUserName();
        cycleOutputs = dbManager.getUnSyncedALCycleOutputList(userName);
        dayOutputs = dbManager.getUnSyncedALDayOutputList(userName);
        userData = dbManager.getUnSyncedALUserData(userName).length() == 0 ? null : dbManager.getUnSyncedALUserDataList(userName);
        // Both result paths post TemperUploadMsg with code 2, so listeners get the same update
        // either way.
        CycleDataUploader cycleDataUploader = new CycleDataUploader(context, cycleOutputs, dayOutputs, userData);
        cycleDataUploader.uploadCycleDatas();
        cycleDataUploader.setResultListener(new CycleDataUploader.UploadResultListener() {
            @Override
            public void onFaliure() {
                Logger.i("UploadCycleData JSONException!");
                TemperUploadMsg temperUploadMsg = new TemperUploadMsg();
                temperUploadMsg.setUpdateCode(2);
                EventBus.getDefault().post(temperUploadMsg);
            }

            @Override
            public void onSuccess() {
                Logger.i("UploadCycleData onResponse success!");
                temperUploadMsg.setUpdateCode(2);
                EventBus.getDefault().post(temperUploadMsg);
            }
        });
    }

    private void uploadTemperatureRecords() {
        TemperatureReq temperatureReq = new TemperatureReq();
        temperatureReq.setAuthToken(AppSessionState.getInstance().getAuthToken());
        temperatureReq.setRecords(buildRecordRequest());
        new request.SignsRecordRequester(this).onAddSignsRecords(temperatureReq);
    }

    /**
     * Returns the id, noon of the date and the day's stored temperatures as JSON. On a
     * JSONException the trace is printed and the object comes back with whatever fields were
     * already put.
     */
    public JSONObject getUserRecordDataInfoJson() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("id", recordId);
            obj.put("recordDate", date + " 12:00:00");
            obj.put("temperatures", buildTemperatureJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.i(obj.toString());
        return obj;
    }

    @Override
    public void onSuccess() {
        // On upload success, the temperatures and the day record are marked 1.
        // After that, the algorithm data sync starts.
        saveRecordSyncStatus(1);
        // These are the rows reloaded by buildRecordRequest, not the list passed to the
        // constructor.
        saveTemperatureSyncStatus(1);
        syncAlDataWithNetwork(1);
    }

    @Override
    public void onUploadCycleDatasFaliure() {
        TemperUploadMsg temperUploadMsg = new TemperUploadMsg();
        temperUploadMsg.setUpdateCode(2);
        EventBus.getDefault().post(temperUploadMsg);
    }

    @Override
    public void onUploadCycleDatasSuccess() {
        Logger.i("UploadCycleData onResponse success!");
        TemperUploadMsg temperUploadMsg = new TemperUploadMsg();
        temperUploadMsg.setUpdateCode(2);
        EventBus.getDefault().post(temperUploadMsg);
    }

    /**
     * Nothing runs until the Observable is subscribed. The steps then run on an io scheduler
     * thread in this order: write the record and temperatures as unsynced, run the logging-only
     * algorithm check, post the update events, start the upload, post BBTEventBus, and emit true
     * unless disposed. The upload result arrives later through onSuccess or showError.
     */
    public Observable<Boolean> saveRecord(){
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                saveRecordSyncStatus(0);
                saveTemperatureSyncStatus(0);
                runAlgorithmCheck(0);
                postUpdateEvents(0);
                uploadTemperatureRecords();
                EventBus.getDefault().post(new BBTEventBus());
                if (e != null && !e.isDisposed()){
                    e.onNext(true);
                }
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Writes the record and temperatures with status 0, posts BBTEventBus and a default
     * TempUnitChangedMsg, then hands the server sync to ShecareServerHelper.syncRecords rather
     * than this class's own upload.
     */
    public Observable<Boolean> saveRecordInfo() {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                saveRecordSyncStatus(0);
                saveTemperatureSyncStatus(0);
                EventBus.getDefault().post(new BBTEventBus());
                TempUnitChangedMsg msg = new TempUnitChangedMsg();
                EventBus.getDefault().post(msg);
                ShecareServerHelper.syncRecords(context);
                if (e != null && !e.isDisposed()){
                    e.onNext(true);
                }
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Same steps as saveRecord, scheduled directly on an io thread with no result for the caller.
     */
    public void saveSelectedDayRecord() {
        Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                saveRecordSyncStatus(0);
                saveTemperatureSyncStatus(0);
                runAlgorithmCheck(0);
                postUpdateEvents(0);
                uploadTemperatureRecords();
                EventBus.getDefault().post(new BBTEventBus());
            }
        });
    }

    /**
     * ThreadMode.ASYNC delivers this on a thread separate from the poster's; the marker check
     * ignores messages that carry a different marker.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void syncRecordChangeALData(SyncALDataMsg1 msg) {
        if (msg.getSyncInActivity().equals(SyncALDataMsg.SYNC_IN_RECORDFRAGMENT)) {
            uploadCycleData();
        }
    }
}
