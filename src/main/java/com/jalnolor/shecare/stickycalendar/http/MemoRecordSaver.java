/*
 * Saves one day's memo text for the signed-in user. The constructor loads that day's stored
 * record, and saveSelectedDayRecord refuses future days. For other days it fills the record,
 * stores it locally as unsynced and sends it to the server through MemoListener. The result comes
 * back through onSuccess or showError, which store the sync flag again and tell the
 * MemoResultListener.
 */
package com.jalnolor.shecare.stickycalendar.http;

import android.content.Context;
import android.widget.Toast;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.http.postreq.MemoReq;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.record.bean.UserRecordData;
import com.jalnolor.shecare.server.DbProvider;
import com.jalnolor.shecare.stickycalendar.http.util.MemoRecord;

import app.db.RecordDao2;
import listener.MemoListener;
import app.upload.MemoUploadContract;
import date.DateUtils2;

import java.util.List;
import java.util.UUID;

public class MemoRecordSaver implements MemoUploadContract.MemoResultCallback {
	private Context context;
	private List<MemoRecord> records;
	private static RecordDao2 dbManager;
	public UserRecordData userRecord;
	private String date;
	private MemoResultListener listener;
	public interface MemoResultListener {
		void success();
		void fail();
	}
	
	/**
	 * Only the first MemoRecord is read, so the list must hold at least one. The DAO result is
	 * used at once, so it must not be null.
	 */
	public MemoRecordSaver(Context context, List<MemoRecord> records, MemoResultListener listener) {
		this.context = context;
		this.records = records;
		this.listener = listener;
		dbManager = DbProvider.getInstance(App.getInstance()).getDBManager();
		date = records.get(0).getDateRecord();
		userRecord = dbManager.getSelectedDayRecordData(AppSessionState.getInstance().getUserName(), date);
		userRecord.setId(userRecord.getId());
	}
	
	private void fillMemo() {
		// A new id is minted when the stored record has none. A record date of 0 marks a day never
		// saved, which gets noon of that day; an existing record only gets its edit time stamped,
		// in seconds.
		if ("".equals(userRecord.getId()) || userRecord.getId() == null) {
			userRecord.setId(UUID.randomUUID().toString());
		}
		userRecord.setUserName(AppSessionState.getInstance().getUserName());
        if (0 == userRecord.getRecordDate()) {
        	userRecord.setRecordDate(DateUtils2.getStringToDate(date + " 12:00:00"));
        } else {
        	userRecord.setRecordEditDate(System.currentTimeMillis()/1000);
        }
        userRecord.setMemoInfo(records.get(0).getMemo());
	}
	
	private void saveSyncState(int isSynced) {
		userRecord.setIsSynced(isSynced);
		dbManager.saveRecordData(userRecord);
	}
	
	/**
	 * 上传笔记信息
	 */
    private void uploadMemo() {
    	fillMemo();
    	// The record is stored as unsynced before the request goes out, so the memo stays on the
    	// device even if the upload fails.
    	saveSyncState(0);
    	
    	// 上传备注信息到服务器
    	MemoReq memoReq = new MemoReq();
    	memoReq.setAuthToken(AppSessionState.getInstance().getAuthToken());
    	memoReq.setId(userRecord.getId());
    	memoReq.setRecordDate("" + DateUtils2.getDateTimeStr2bit(userRecord.getRecordDate()));
    	memoReq.setMemo(userRecord.getMemoInfo());
    	new MemoListener(this).onSaveMemoData(memoReq);
    }
	
	public void saveSelectedDayRecord(){
		long currentDate = DateUtils2.getStringToDate(DateUtils2.getCurrentDay() + " 00:00:00");
		long selectedDayDate = DateUtils2.getStringToDate(date + " 00:00:00");
		if (selectedDayDate > currentDate) {
			Toast.makeText(context, R.string.edit_record_information_future, Toast.LENGTH_SHORT).show();
			return;
		}
		uploadMemo();
	}
	
	@Override
	public void onSuccess() {
		saveSyncState(1);
		if (listener != null) {
			listener.success();
		}
	}
	
	@Override
	public void showError() {
		saveSyncState(0);
		if (listener != null) {
			listener.fail();
		}
	}
}
