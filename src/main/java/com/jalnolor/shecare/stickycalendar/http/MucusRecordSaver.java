/*
 * Saves one day's cervical mucus record together with its photos. saveSelectedDayRecord rejects
 * future days; otherwise uploadMucus packs status, flow and color into the day's stored record,
 * stores it as unsynced and tells the adapter listener. It then sends the packed value and photo
 * list via MucusListener. Whether the call ends in onSuccess or showError, the sync flag is stored
 * again and the cycle is resynchronised with CycleAlgorithm.
 */
package com.jalnolor.shecare.stickycalendar.http;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.http.model.CmDataInfo;
import com.jalnolor.shecare.http.postreq.MucusReq;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.record.bean.UserRecordData;
import com.jalnolor.shecare.server.CycleAlgorithm;
import com.jalnolor.shecare.server.DbProvider;
import com.jalnolor.shecare.stickycalendar.adapter.MucusRecordAdapter;
import com.jalnolor.shecare.stickycalendar.http.util.MucusRecord;

import app.db.RecordDao2;
import listener.MucusListener;
import app.upload.MucusUploadContract;
import date.DateUtils2;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class MucusRecordSaver implements MucusUploadContract.MucusResultCallback {
	private Context context;
	private static RecordDao2 dbManager;
	public UserRecordData userRecord;
	private String date;
	private int mucusInfo;
	private MucusRecordAdapter.OnMucusActionListener adapterListener;
	private List<CmDataInfo> cmImages;
	private int mucusStatus;
	private int mucusFlow;
	private int mucusColor;
	
	/**
	 * Only the first MucusRecord is read, so the list must not be empty. The image list may be
	 * null.
	 */
	public MucusRecordSaver(Context context, List<MucusRecord> records, List<CmDataInfo> cmImages,
			MucusRecordAdapter.OnMucusActionListener listener) {
		this.context = context;
		this.adapterListener = listener;
		dbManager = DbProvider.getInstance(App.getInstance()).getDBManager();
		date = records.get(0).getDateRecord();
		userRecord = dbManager.getSelectedDayRecordData(AppSessionState.getInstance().getUserName(), date);
		userRecord.setId(userRecord.getId());
		mucusStatus = records.get(0).getMucusStatus();
		mucusFlow = records.get(0).getMucusFlow();
		mucusColor = records.get(0).getMucusColor();
		this.cmImages = cmImages;		
	}
	
	private void fillMucus() {
		if ("".equals(userRecord.getId()) || userRecord.getId() == null) {
			userRecord.setId(UUID.randomUUID().toString());
		}
		userRecord.setUserName(AppSessionState.getInstance().getUserName());
        if (0 == userRecord.getRecordDate()) {
        	userRecord.setRecordDate(DateUtils2.getStringToDate(date + " 12:00:00"));
        } else {
        	userRecord.setRecordEditDate(System.currentTimeMillis()/1000);	
        }
        // Bit 0 stays clear. Status starts at bit 1 and flow at bit 4, three bits each, and color
        // starts at bit 7. For example, status 2, flow 1 and color 3 give 4 | 16 | 384 = 404.
        mucusInfo = mucusStatus << 1 | mucusFlow << 4 | mucusColor << 7;
        Logger.i("mucusInfo:" + Integer.toBinaryString(mucusInfo));
        userRecord.setMucusInfo(mucusInfo);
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
	 * 上传宫颈粘液到服务器
	 */
    private void uploadMucus() {
    	fillMucus();
    	saveSyncState(0);
    	// The listener is told once the local save is done, before the upload starts, so it cannot
    	// rely on the server result.
    	if (adapterListener != null) {
    		adapterListener.save();
    	}
    	
    	// 上传宫颈粘液到服务器
    	MucusReq mucusReq = new MucusReq();
    	mucusReq.setAuthToken(AppSessionState.getInstance().getAuthToken());
    	mucusReq.setId(userRecord.getId());
    	mucusReq.setRecordDate("" + DateUtils2.getDateTimeStr2bit(userRecord.getRecordDate()));
    	// mucusInfo is the field set by fillMucus at the start of this method, so filling must
    	// come before the request is built.
    	mucusReq.setMucilage(mucusInfo);
    	List<MucusReq.ImgData> appPics = new ArrayList<MucusReq.ImgData>();
			// A null image list sends an empty list. Images without a picture id are neither
			// relinked nor sent. The rest are pointed at this record's id in the database and sent
			// with their deleted flag and URL, so deleted pictures are sent too.
			if (cmImages != null) {
				for (int i = 0; i < cmImages.size(); i++) {
					CmDataInfo imgInfo = cmImages.get(i);
					if (!TextUtils.isEmpty(imgInfo.getPicId())) {
						imgInfo.setRecordId(userRecord.getId());
						dbManager.updateCmImg(imgInfo);
						MucusReq.ImgData cmData = new MucusReq.ImgData();
						cmData.setPicId(imgInfo.getPicId());
						cmData.setDeleted(imgInfo.getImgDeleted());
						cmData.setPicPath(imgInfo.getPicUrl());
						appPics.add(cmData);
					}
				}
			}
			mucusReq.setAppPics(appPics);
    	new MucusListener(this).onSaveMucusData(mucusReq);
    }
	
	public void saveSelectedDayRecord(){
		long currentDate = DateUtils2.getStringToDate(DateUtils2.getCurrentDay() + " 00:00:00");
		long selectedDayDate = DateUtils2.getStringToDate(date + " 00:00:00");
		if (selectedDayDate > currentDate) {
			Toast.makeText(context, R.string.edit_record_information_future, Toast.LENGTH_SHORT).show();
			return;
		}
		uploadMucus();
	}

	@Override
	public void onSuccess() {
		// Both outcomes store the record again and resynchronise the cycle, so the cycle is
		// recomputed even when the upload fails.
		saveSyncState(1);
        CycleAlgorithm.syncCycle(context);
	}

	@Override
	public void showError() {
		saveSyncState(0);
        CycleAlgorithm.syncCycle(context);
		return;
	}
	
}
