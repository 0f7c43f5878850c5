/*
 * Saves one day's menstruation details. The constructor copies the first record's values into
 * static fields, loads the day's stored record and packs the values into it straight away.
 * saveRecordInfo then, on an io thread, stores the record as unsynced and sends the packed value
 * via MensesListener. onSuccess stores it again as synced and calls save on the callback, while
 * showError only calls fail.
 */
package com.jalnolor.shecare.stickycalendar.http;

import android.content.Context;

import com.jalnolor.shecare.base.utils.BitUtils;
import com.jalnolor.shecare.base.utils.MensesUtils;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.http.postreq.MensesReq;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.record.bean.UserRecordData;
import com.jalnolor.shecare.server.DbProvider;
import com.jalnolor.shecare.stickycalendar.http.util.MensesDetailRecord;

import app.db.RecordDao2;
import io.reactivex.schedulers.Schedulers;
import listener.MensesListener;
import app.upload.MensesUploadContract;
import date.DateUtils2;

import java.util.List;
import java.util.UUID;

public class MensesRecordSaver implements MensesUploadContract.MensesResultCallback {
	private Context context;
	private static RecordDao2 dbManager;
	public UserRecordData userRecord;
	private String date;
	/**
	 * These fields are static, so every new instance overwrites them and all instances read the
	 * latest values.
	 */
	public static int mensesBlood;
	public static int mensesDysmenorrhea;
	public static int mensesColor;
	public static int mensesStatusBlock;
	public static int mensesStatusOdour;
	public static int mensesStatusDrossy;
	public static int mensesFlow;
	private MensesCallback callback;
	public interface MensesCallback {
		void fail();
		void save();
	}
	
	public MensesRecordSaver(Context context, List<MensesDetailRecord> records, MensesCallback callback) {
		this.context = context;
		this.callback = callback;
		dbManager = DbProvider.getInstance(App.getInstance()).getDBManager();
		mensesBlood = records.get(0).getMensesBlood();
		date = records.get(0).getDateRecord();
		mensesDysmenorrhea = records.get(0).getMensesDysmenorrhea();
		mensesFlow = records.get(0).getMensesFlow();
		mensesColor = records.get(0).getMensesColor();
		mensesStatusBlock = records.get(0).getMensesStatusBlock();
		mensesStatusOdour = records.get(0).getMensesStatusOdour();
		mensesStatusDrossy = records.get(0).getMensesStatusDrossy();
		userRecord = dbManager.getSelectedDayRecordData(AppSessionState.getInstance().getUserName(), date);
		userRecord.setId(userRecord.getId());
		// Packing happens here, so the record is already complete before saveRecordInfo is called.
		fillMenses();
	}
	
	private void fillMenses() {
		if ("".equals(userRecord.getId()) || userRecord.getId() == null) {
			userRecord.setId(UUID.randomUUID().toString());
		}
		userRecord.setUserName(AppSessionState.getInstance().getUserName());
        if (0 == userRecord.getRecordDate()) {
        	userRecord.setRecordDate(DateUtils2.getStringToDate(date + " 12:00:00"));
        } else {
        	userRecord.setRecordEditDate(System.currentTimeMillis()/1000);
        }
    	// Each value sits at its own offset: blood at bit 0, flow at 2, dysmenorrhea at 5, color
    	// at 8, then single bits 11, 12 and 13. For example, blood 1, flow 1 and dysmenorrhea 2
    	// give 1 | 4 | 64 = 69. A value wider than its slot spills into the next field.
    	int mensesInfo = mensesBlood
                | mensesDysmenorrhea << 5
                | mensesFlow << 2
                | mensesColor << 8
                | mensesStatusBlock << 11
                | mensesStatusOdour << 12
                | mensesStatusDrossy <<13;
    	// This checks the previously stored info, not the new value. If MensesUtils.isBlood holds
    	// for it, the new value is passed through BitUtils.convertBitToOne at position 15.
    	if (MensesUtils.isBlood(userRecord.getMensesInfo())) {
    		mensesInfo = BitUtils.convertBitToOne(mensesInfo, 15);
    	}
    	// 设置经期信息
    	userRecord.setMensesInfo(mensesInfo);
	}
	
	private void saveSyncState(int isSynced) {
		userRecord.setIsSynced(isSynced);
		dbManager.saveRecordData(userRecord);
		// Only the synced save reaches callback.save, so the caller hears of success only after
		// onSuccess.
		if (isSynced == 1) {
			if (null != callback) {
				callback.save();
			}
		}
	}
	
	/**
	 * 上传经期信息到服务器
	 */
	private void uploadMenses() {
    	MensesReq mensesReq = new MensesReq();
    	mensesReq.setAuthToken(AppSessionState.getInstance().getAuthToken());
    	mensesReq.setId(userRecord.getId());
    	mensesReq.setRecordDate("" + DateUtils2.getDateTimeStr2bit(userRecord.getRecordDate()));
    	mensesReq.setMenstruationProperty(userRecord.getMensesInfo());
    	new MensesListener(this).onSaveMensesData(mensesReq);
	}
	
	@Override
	public void onSuccess() {
		saveSyncState(1);
	}
	
	@Override
	public void showError(){
		if (null != callback) {
			callback.fail();
		}
	}
	
	public void saveRecordInfo() {
		Schedulers.io().scheduleDirect(new Runnable() {
			
			@Override
			public void run() {
				saveSyncState(0);
				uploadMenses();
			}
		});
	}
}
