/*
 * Saves one day's folic value and uploads the whole day record, temperatures and weights included,
 * as a single signs record. saveSelectedDayRecord rejects future days; otherwise, on an io thread,
 * it fills ids, dates and folic and stores the record as unsynced. It then builds and sends the
 * request through SignsRecordRequester and calls the callback. Only a success result stores the
 * record again as synced, so an error leaves it unsynced.
 */
package com.jalnolor.shecare.stickycalendar.http;

import android.content.Context;
import android.widget.Toast;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.http.postreq.TemperatureReq;
import com.jalnolor.shecare.http.postreq.UserRecordDataReq;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.record.bean.UserRecordData;
import com.jalnolor.shecare.record.bean.UserTemperatureInfo;
import com.jalnolor.shecare.server.DbProvider;
import com.jalnolor.shecare.stickycalendar.http.util.FolicRecord;

import app.db.RecordDao2;
import io.reactivex.schedulers.Schedulers;
import request.SignsRecordRequester;
import app.upload.TemperatureUploadContract;
import date.DateUtils2;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class TemperatureRecordSaver {
	private Context context;
	private List<FolicRecord> records;
	public UserRecordData userRecord;
	private static RecordDao2 dbManager;
	private String date;
	private SaveCallback callback;
	public interface SaveCallback {
		void save();
	}
	
	public TemperatureRecordSaver(Context context, List<FolicRecord> records, SaveCallback callback) {
		this.context = context;
		this.records = records;
		this.callback = callback;
		dbManager = DbProvider.getInstance(App.getInstance()).getDBManager();
		// Only the first FolicRecord is read. The DAO result must be non-null because it is used
		// at once.
		date = records.get(0).getDateRecord();
		userRecord = dbManager.getSelectedDayRecordData(AppSessionState.getInstance().getUserName(), date);
		userRecord.setId(userRecord.getId());
	}
	
	private void fillRecord() {
		// The "".equals check comes first and tolerates null, so a missing id in either form gets
		// a fresh UUID.
		if ("".equals(userRecord.getId())||userRecord.getId()==null) {
        	userRecord.setId(UUID.randomUUID().toString());
		}
		userRecord.setUserName(AppSessionState.getInstance().getUserName());
        if (0 == userRecord.getRecordDate()) {
        	userRecord.setRecordDate(DateUtils2.getStringToDate(date + " 12:00:00"));
        } else {
        	userRecord.setRecordEditDate(System.currentTimeMillis()/1000);
        }
        userRecord.setFolic(records.get(0).getFolic());
	}
	
	private List<UserTemperatureInfo> getTemperatures(String recordDate) {
    	// The first ten characters of the formatted date form the day key, and temperature rows
    	// marked deleted are included in what is sent.
    	return dbManager.getSelectedDayAllTemperatureIncludeDeleted(AppSessionState.getInstance().getUserName(), recordDate.substring(0, 10));
	}
	
	/**
	 * 生成要上传的请求数据
	 */
	private List<UserRecordDataReq> buildRequest() {
        // The list always holds one entry: the whole stored record for this day, not only the
        // folic field.
        List<UserRecordDataReq> reqs = new ArrayList<UserRecordDataReq>();
        UserRecordDataReq req = new UserRecordDataReq();
        req.setId(userRecord.getId());
        // Dates are cut to their first ten characters and set to noon, so the formatted string
        // must be at least ten characters long or substring throws.
        req.setRecordDate(DateUtils2.getDateTimeStr2bit(userRecord.getRecordDate()).substring(0, 10) + " 12:00:00");
        req.setMenstruationProperty(userRecord.getMensesInfo());
        req.setMemo(userRecord.getMemoInfo());
        // Edit date and sex time are sent only when positive; 0 means not set and leaves the
        // request field empty.
        if(userRecord.getRecordEditDate()>0){
        	req.setRecordEditDate(DateUtils2.getDateTimeStr2bit(userRecord.getRecordEditDate()).substring(0, 10) + " 12:00:00");
        }
        req.setHadSex(userRecord.getCopulationInfo());
        req.setTag(userRecord.getSymptomInfo());
        req.setOvulatory(userRecord.getIsOvulationDay());
        req.setMucilage(userRecord.getMucusInfo());
        req.setBUltrasonicResult(userRecord.getOvulationInfo());
        req.setFolic(userRecord.getFolic());
        req.setBodySymptom(userRecord.getBodySymptom());
        if (userRecord.getSexTime() > 0) {
        	req.setSexTime(DateUtils2.getDateTimeStr2bit(userRecord.getSexTime()).substring(0, 10) + " 12:00:00");
        }
        req.setTemperatures(getTemperatures(DateUtils2.getDateTimeStr2bit(userRecord.getRecordDate())));
        req.setWeights(userRecord.getWeightsInfo());
        reqs.add(req);
        return reqs;
	}
	
	/**
	 * 保存同步状态
	 * @param isSynced 是否已同步
	 */
    private void saveSyncState(int isSynced) {
        userRecord.setIsSynced(isSynced);
        dbManager.saveRecordData(userRecord);
    }
    
    /**
     * 上传个人症状信息到服务器
     */
    private void uploadRecord() {
    	TemperatureReq temperatureReq = new TemperatureReq();
    	temperatureReq.setAuthToken(AppSessionState.getInstance().getAuthToken());
    	temperatureReq.setRecords(buildRequest());
    	new SignsRecordRequester(new TemperatureUploadContract.TemperatureResultCallback() {
			
			// Errors are ignored, so the record keeps the unsynced flag that was stored before the
			// upload.
			@Override
			public void showError(int errorCode) {
			}
			
			@Override
			public void onSuccess() {
				saveSyncState(1);
			}
		}).onAddSignsRecords(temperatureReq);
    }
	
	public void saveSelectedDayRecord(){
		long currentDate = DateUtils2.getStringToDate(DateUtils2.getCurrentDay() + " 00:00:00");
		long selectedDayDate = DateUtils2.getStringToDate(date + " 00:00:00");
		if (selectedDayDate > currentDate) {
			Toast.makeText(context, R.string.edit_record_information_future, Toast.LENGTH_SHORT).show();
			return;
		}
		Schedulers.io().scheduleDirect(new Runnable() {
			
			@Override
			public void run() {
				fillRecord();
				saveSyncState(0);
				uploadRecord();
				// This is called on the io thread as soon as uploadRecord returns, not after
				// onSuccess, so callers must not update views from it directly.
				if (callback != null) {
					callback.save();
				}
			}
		});
	}
}
