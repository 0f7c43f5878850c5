/*
 * Saves one day's ovulation-day mark. The constructor loads the day's stored record, its existing
 * BU rows and the confirmed start and end of the cycle holding that day. saveSelectedDayRecord
 * rejects future days; otherwise, on an io thread, it fills ids and dates, updates the cycle and
 * the day locally as unsynced, sends the BU result via OvulationListener and calls the callback.
 * onSuccess repeats the local save with the synced flag, and showError leaves the unsynced rows as
 * they are.
 */
package com.jalnolor.shecare.stickycalendar.http;

import android.content.Context;
import android.widget.Toast;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.common.eventbusmsg.RecordInfo;
import com.jalnolor.shecare.http.postreq.OvulationReq;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.record.bean.UserRecordData;
import com.jalnolor.shecare.server.DbProvider;
import com.jalnolor.shecare.stickycalendar.http.util.OvulationRecord;

import app.db.RecordDao2;
import io.reactivex.schedulers.Schedulers;
import listener.OvulationListener;
import app.upload.OvulationUploadContract;
import date.DateUtils2;
import com.jalnolor.shecare.base.utils.BitUtils;

import java.util.List;
import java.util.UUID;

public class OvulationRecordSaver implements OvulationUploadContract.OvulationResultCallback {
	private Context context;
	private List<OvulationRecord> records;
	public UserRecordData userRecord;
	private static RecordDao2 dbManager;
	private String date;
	private List<RecordInfo> recordBUs;
	private long cycleStartConfirm;
	private long cycleEndConfirm;
	private OvulationCallback callback;
	public interface OvulationCallback {
		void save();
	}
	
	/**
	 * buid is set only in fillOvulation, so it stays null until a save has started; onSuccess
	 * relies on that order.
	 */
	private String buid;
	
	public OvulationRecordSaver(Context context, List<OvulationRecord> records, OvulationCallback callback) {
		this.context = context;
		this.records = records;
		this.callback = callback;
		dbManager = DbProvider.getInstance(App.getInstance()).getDBManager();
		date = records.get(0).getDateRecord();
		//查询BU结果
		recordBUs = dbManager.getRecordBU(date, "BUID");
		userRecord = dbManager.getSelectedDayRecordData(AppSessionState.getInstance().getUserName(), date);
		userRecord.setId(userRecord.getId());
		//获取该天的月经周期
		cycleStartConfirm = dbManager.getSelectedDayCycleStartConfirm(AppSessionState.getInstance().getUserName(), DateUtils2.getStringToDate(date+" 00:00:00"));
		cycleEndConfirm = dbManager.getSelectedDayCycleEndConfirm(AppSessionState.getInstance().getUserName(), DateUtils2.getStringToDate(date+" 00:00:00"));
	}
	
	private void fillOvulation() {
		// This reuses the id of the first BU row already stored for the day, so repeated saves
		// keep one id. A fresh UUID is made only when no row exists.
		if (recordBUs.size() > 0) {
			buid = recordBUs.get(0).getBUID();
		} else {
			buid = UUID.randomUUID().toString();
		}
		if ("".equals(userRecord.getId()) || userRecord.getId() == null) {
			userRecord.setId(UUID.randomUUID().toString());
		}
		userRecord.setUserName(AppSessionState.getInstance().getUserName());
        // A record date of 0 marks a day never saved, which gets noon of that day; otherwise only
        // the edit time is stamped, in seconds.
        if (0 == userRecord.getRecordDate()) {
        	userRecord.setRecordDate(DateUtils2.getStringToDate(date + " 12:00:00"));
        } else {
        	userRecord.setRecordEditDate(System.currentTimeMillis()/1000);
        }
	}
	
	private void saveOvulation(int isSynced) {
		//更新周期内的排卵信息
		dbManager.getRecordDataAndUpdateOvulationInfo(AppSessionState.getInstance().getUserName(), cycleStartConfirm, cycleEndConfirm);
        //更新排卵日
        if(records.get(0).getIsOvulationDay() > 0 ) {
        	if(BitUtils.divideBytes(userRecord.getOvulationInfo(), 1, 8) > 0 ) {
        		userRecord.setOvulationInfo(BitUtils.convertBitToOne(records.get(0).getIsOvulationDay(), 8));
        	} else {
        		userRecord.setOvulationInfo(records.get(0).getIsOvulationDay());
        	}
        	userRecord.setIsSynced(isSynced);
        } else {
        	int ovulationInfo = userRecord.getOvulationInfo();
        	userRecord.setOvulationInfo(BitUtils.convertBitToZero(ovulationInfo, 0));
        	userRecord.setIsSynced(isSynced);
        }
        dbManager.saveRecordData(userRecord);
        // The BU row is written with the same buid that the request uses as its id, with the raw
        // ovulation value and with the given sync flag.
        dbManager.insertRecordBU(AppSessionState.getInstance().getUserName(), date+" 12:00:00", 
    			buid, 0, isSynced, records.get(0).getIsOvulationDay());
	}
	
	private void uploadOvulation() {
    	//上传数据到服务器
        OvulationReq ovulationReq = new OvulationReq();
    	ovulationReq.setAuthToken(AppSessionState.getInstance().getAuthToken());
    	ovulationReq.setId(buid);
    	ovulationReq.setRecordDate(date+" 12:00:00");
    	ovulationReq.setBUltrasonicResult(records.get(0).getIsOvulationDay());
    	new OvulationListener(this).onSaveOvulationData(ovulationReq);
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
				fillOvulation();
				saveOvulation(0);
				uploadOvulation();
				// This runs on the io thread right after uploadOvulation returns, without waiting
				// for onSuccess, so the callback must not touch views directly.
				if (callback != null) {
					callback.save();
				}
			}
        });
	}
	
	@Override
	public void onSuccess() {
		saveOvulation(1);
	}
	
	@Override
	public void showError(){
		
	}
}
