/*
 * Saves one day's symptom entry. It loads the stored record for the date of the first
 * SymptomRecord and fills in the id, user, dates and symptom fields. It writes the record locally
 * with sync status 0, uploads it with that day's temperatures, and writes it again with status 1
 * when the server reports success. fillRecord must run before the background save, and both public
 * save methods refuse days after today. The callback runs after every local write, so a successful
 * upload triggers it a second time, from the background thread.
 */
package com.jalnolor.shecare.stickycalendar.http;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.utils.BitUtils;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.http.postreq.TemperatureReq;
import com.jalnolor.shecare.http.postreq.UserRecordDataReq;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.record.bean.UserRecordData;
import com.jalnolor.shecare.record.bean.UserTemperatureInfo;
import com.jalnolor.shecare.server.DbProvider;
import com.jalnolor.shecare.stickycalendar.adapter.SymptomAdapter;
import com.jalnolor.shecare.stickycalendar.http.util.SymptomRecord;

import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import app.db.RecordDao2;
import app.upload.TemperatureUploadContract;
import date.DateUtils2;

public class RecordInfoSaver {
    private static RecordDao2 dbManager;
    public UserRecordData userRecordData;
    private Context context;
    private List<SymptomRecord> dayRecords;
    private SymptomAdapter.DialogActionListener saveCallback;

    private String dateRecord;

    /**
     * dayRecords must hold at least one entry; only the first one is read, here for the date and
     * in fillRecord for the symptom value.
     */
    public RecordInfoSaver(Context context, List<SymptomRecord> dayRecords, SymptomAdapter.DialogActionListener saveCallback) {
        this.context = context;
        this.dayRecords = dayRecords;
        this.saveCallback = saveCallback;
        this.dbManager = DbProvider.getInstance(App.getInstance()).getDBManager();
        this.dateRecord = dayRecords.get(0).getDateRecord();
        // The loaded record is edited in place and written back whole, so fields this class does
        // not set keep their stored values.
        userRecordData = dbManager.getSelectedDayRecordData(AppSessionState.getInstance().getUserName(), dateRecord);
        userRecordData.setId(userRecordData.getId());
    }

    private void fillRecord(){
        // An empty or null id marks a day with no saved record yet; a random UUID gives it one, so
        // the local save and the upload share the same id.
        if (TextUtils.isEmpty(userRecordData.getId())){
            UUID uuid = UUID.randomUUID();
            userRecordData.setId(uuid.toString());
        }
        userRecordData.setUserName(AppSessionState.getInstance().getUserName());
        // A zero record date also means a new record, which gets noon of the selected day; an
        // existing record keeps its date and gets the current time in seconds as its edit time.
        if (0 == userRecordData.getRecordDate()) {
            userRecordData.setRecordDate(DateUtils2.getStringToDate(dateRecord + " 12:00:00"));
        } else {
            //编辑情况
            userRecordData.setRecordEditDate(System.currentTimeMillis() / 1000);
        }

        userRecordData.setBodySymptom(dayRecords.get(0).getSymptomInfo());

        // 未选择症状时重写标签信息
        if (0 == dayRecords.get(0).getSymptomInfo()) {
            int tagInfo = BitUtils.divideBytes(userRecordData.getSymptomInfo(), 1, 30);
            tagInfo = tagInfo << 30;
            userRecordData.setSymptomInfo(tagInfo);
        }
    }

    /**
     * 从数据库中获取当天温度，然后封装
     */
    private List<UserTemperatureInfo> getTemperaturesForDate(String date) {
        // The date string must have at least 10 characters; only its first 10 go to the query.
        return dbManager.getSelectedDayAllTemperatureIncludeDeleted(AppSessionState.getInstance().getUserName(), date.substring(0, 10));
    }

    /**
     * Builds a one-element list, the form the upload request takes. Dates are sent as the first 10
     * characters of the formatted time plus noon; the edit date and sex time are sent only when
     * greater than 0.
     */
    private List<UserRecordDataReq> buildRecordRequest(){
        List<UserRecordDataReq> records = new ArrayList<>();
        UserRecordDataReq userRecordDataReq = new UserRecordDataReq();
        userRecordDataReq.setId(userRecordData.getId());
        userRecordDataReq.setRecordDate(DateUtils2.getDateTimeStr2bit(userRecordData.getRecordDate()).substring(0,10) + " 12:00:00");
        userRecordDataReq.setMenstruationProperty(userRecordData.getMensesInfo());
        userRecordDataReq.setMemo(userRecordData.getMemoInfo());
        if (0 < userRecordData.getRecordEditDate()) {
            userRecordDataReq.setRecordEditDate(DateUtils2.getDateTimeStr2bit(userRecordData.getRecordEditDate()).substring(0,10) + " 12:00:00");
        }
        userRecordDataReq.setHadSex(userRecordData.getCopulationInfo());
        userRecordDataReq.setTag(userRecordData.getSymptomInfo());
        userRecordDataReq.setOvulatory(userRecordData.getIsOvulationDay());
        userRecordDataReq.setMucilage(userRecordData.getMucusInfo());
        userRecordDataReq.setBUltrasonicResult(userRecordData.getOvulationInfo());
        userRecordDataReq.setFolic(userRecordData.getFolic());
        userRecordDataReq.setBodySymptom(userRecordData.getBodySymptom());
        if (0 < userRecordData.getSexTime()) {
            userRecordDataReq.setSexTime(DateUtils2.getDateTimeStr2bit(userRecordData.getSexTime()).substring(0,10) + " 12:00:00");
        }
        userRecordDataReq.setTemperatures(getTemperaturesForDate(DateUtils2.getDateTimeStr2bit(userRecordData.getRecordDate())));
        userRecordDataReq.setWeights(userRecordData.getWeightsInfo());
        records.add(userRecordDataReq);
        return records;
    }

    /**
     * Writes the whole record with the given status (0 before upload, 1 after success), then
     * notifies the callback if one was given.
     */
    private void saveSyncStatus(int status){
        userRecordData.setIsSynced(status);
        dbManager.saveRecordData(userRecordData);
        if (saveCallback != null) {
            saveCallback.save();
        }
    }

    private void uploadTemperatureRecords(){
        TemperatureReq req = new TemperatureReq();
        req.setAuthToken(AppSessionState.getInstance().getAuthToken());
        req.setRecords(buildRecordRequest());
        // Only success updates the row; after an error it keeps the status 0 written before the
        // upload.
        new request.SignsRecordRequester(new TemperatureUploadContract.TemperatureResultCallback() {
            @Override
            public void onSuccess() {
                saveSyncStatus(1);
            }

            @Override
            public void showError(int err) {

            }
        }).onAddSignsRecords(req);
    }

    /**
     * A selected day equal to today passes; only a later day shows the toast and saves nothing.
     * fillRecord runs on the caller's thread, while the database write and upload run on an io
     * scheduler thread.
     */
    public void saveRecordInfo() {
        long currentDayTime = DateUtils2.getStringToDate(DateUtils2.getCurrentDay() + " 00:00:00");
        long selectedDayTime = DateUtils2.getStringToDate(dateRecord + " 00:00:00");
        if (selectedDayTime > currentDayTime) {
            Toast.makeText(context, R.string.edit_record_information_future, Toast.LENGTH_SHORT).show();
            return;
        }
        fillRecord();
        Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                saveSyncStatus(0);
                uploadTemperatureRecords();
            }
        });
    }

    /**
     * Runs the same checks and steps as saveRecordInfo.
     */
    public void saveSelectedDayRecord() {
        long currentDayTime = DateUtils2.getStringToDate(DateUtils2.getCurrentDay() + " 00:00:00");
        long selectedDayTime = DateUtils2.getStringToDate(dateRecord + " 00:00:00");
        if (selectedDayTime > currentDayTime) {
            Toast.makeText(context, R.string.edit_record_information_future, Toast.LENGTH_SHORT).show();
            return;
        }
        fillRecord();
        Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                saveSyncStatus(0);
                uploadTemperatureRecords();
            }
        });
    }
}
