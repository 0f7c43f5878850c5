/*
 * Saves the sex and measurement marks for one day. On an io scheduler thread it fills the stored
 * day record and writes it with sync status 0. It then notifies the SaveCallback, posts the
 * current day outputs on EventBus and uploads the record. The upload result writes the record
 * again, with 1 on success or 0 on error. The class is its own upload callback, so both results
 * act on the same userRecordData.
 */
package com.jalnolor.shecare.stickycalendar.http;

import android.content.Context;
import android.widget.Toast;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.http.postreq.SexReq;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.record.bean.UserRecordData;
import com.jalnolor.shecare.server.DbProvider;
import com.jalnolor.shecare.stickycalendar.http.util.MensesDetailRecord;
import com.jalnolor.shecare.stickycalendar.http.util.SexAndMeasureRecord;

import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.UUID;

import app.db.RecordDao2;
import app.upload.SexUploadContract;
import date.DateUtils2;

import org.greenrobot.eventbus.EventBus;

public class SexRecordSaver implements SexUploadContract.SexResultCallback {
    private static RecordDao2 dbManager;
    public UserRecordData userRecordData = new UserRecordData();
    private Context context;
    private List<SexAndMeasureRecord> dayRecords;
    private String dateRecord;
    // 同房及测量标记按位组合
    private int copulationInfo;

    /**
     * Flags for measure types 1 to 3; they start at 0, and each fillRecord call sets at most one
     * of them to 1.
     */
    private int hadMeasureType1 = 0;
    private int hadMeasureType2 = 0;
    private int hadMeasureType3 = 0;
    private SaveCallback saveCallback;

    /**
     * dayRecords must be non-empty; only its first entry is read.
     */
    public SexRecordSaver(Context context, List<SexAndMeasureRecord> dayRecords, SaveCallback saveCallback) {
        this.context = context;
        this.dayRecords = dayRecords;
        this.saveCallback = saveCallback;
        this.dbManager = DbProvider.getInstance(App.getInstance()).getDBManager();
        this.dateRecord = dayRecords.get(0).getDateRecord();
        userRecordData = dbManager.getSelectedDayRecordData(AppSessionState.getInstance().getUserName(), dateRecord);
        userRecordData.setId(userRecordData.getId());
    }

    private void fillRecord() {
        // A null or empty id means a day not saved before, so a random UUID is assigned.
        if ("".equals(userRecordData.getId()) || userRecordData.getId() == null) {
            UUID uuid = UUID.randomUUID();
            userRecordData.setId(uuid.toString());
        }
        userRecordData.setUserName(AppSessionState.getInstance().getUserName());
        if (0 == userRecordData.getRecordDate()) {
            userRecordData.setRecordDate(DateUtils2.getStringToDate(dateRecord + " 12:00:00"));
        } else {
            //编辑情况
            userRecordData.setRecordEditDate(System.currentTimeMillis() / 1000);
        }

        // Measure values other than 1, 2 or 3, including 0, set no flag.
        if (0 != dayRecords.get(0).getHadMeasure()) {
            if (1 == dayRecords.get(0).getHadMeasure()) {
                hadMeasureType1 = 1;
            } else if (2 == dayRecords.get(0).getHadMeasure()) {
                hadMeasureType2 = 1;
            } else if (3 == dayRecords.get(0).getHadMeasure()) {
                hadMeasureType3 = 1;
            }
        }
        // Bit 0 holds hadSex and bits 1 to 3 hold the measure type: hadSex 1 with measure type 2
        // gives 1 | 0 | 1 << 2 | 0 = 5. hadSex is ORed in as it is, so a value above 1 would also
        // set measure bits.
        copulationInfo = dayRecords.get(0).getHadSex() | (hadMeasureType1 << 1) | (hadMeasureType2 << 2) | (hadMeasureType3 << 3);
        userRecordData.setCopulationInfo(copulationInfo);
    }

    private void saveSyncStatus(int status) {
        userRecordData.setIsSynced(status);
        dbManager.saveRecordData(userRecordData);
    }

    private void postDayOutputUpdate() {
        MensesDetailRecord mensesDetailRecord = new MensesDetailRecord();
        // Sends the shared App.dayUnitDSOutputsList so subscribers receive the current day
        // outputs.
        mensesDetailRecord.setAlDayOutputList(App.dayUnitDSOutputsList);
        EventBus.getDefault().post(mensesDetailRecord);
    }

    private void uploadSexRecord() {
        SexReq req = new SexReq();
        req.setAuthToken(AppSessionState.getInstance().getAuthToken());

        req.setId(userRecordData.getId());
        // The record date goes out as the string from getDateTimeStr2bit, without the noon suffix
        // the other savers append.
        req.setRecordDate("" + DateUtils2.getDateTimeStr2bit(userRecordData.getRecordDate()));
        req.setHadSex(userRecordData.getCopulationInfo());
        new request.SexDataRequester(this).onSaveSexData(req);
    }

    @Override
    public void onSuccess() {
        saveSyncStatus(1);
    }

    @Override
    public void showError() {
        saveSyncStatus(0);
    }

    /**
     * Days after today show a toast and save nothing; today passes. Everything else, fillRecord
     * included, runs on an io scheduler thread, so the callback runs off the caller's thread and
     * before the upload starts.
     */
    public void saveSelectedDayRecord() {
        long currentDayTime = DateUtils2.getStringToDate(DateUtils2.getCurrentDay() + " 00:00:00");
        long selectedDayTime = DateUtils2.getStringToDate(dateRecord + " 00:00:00");
        if (selectedDayTime > currentDayTime) {
            Toast.makeText(context, R.string.edit_record_information_future, Toast.LENGTH_SHORT).show();
            return;
        }
        Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                fillRecord();
                saveSyncStatus(0);
                if (saveCallback != null){
                    saveCallback.save();
                }
                postDayOutputUpdate();
                uploadSexRecord();
            }
        });
    }

    public interface SaveCallback {
        void save();
    }
}
