/*
 * Sends a pending thermometer MAC binding for the current user. The unsynced MAC address is read
 * from the local database; when there is none, the stored message is posted and nothing else
 * happens. When the message's OS type is 1, the hardware record is marked synced and a bind
 * request with bound set to 1 goes to the server through RegisterPresenterImpl, and onSuccess then
 * sets the MAC sync flag. For any other OS type the binding is applied on the device. The hardware
 * is saved, the bind state and MAC preference are stored, the address is added to the session
 * list, and the flag is set at once.
 */
package com.jalnolor.shecare.common.db.sync;

import android.content.Context;

import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.common.eventbusmsg.sync.SyncMACAddressForBindMsg;
import com.jalnolor.shecare.http.postreq.BindingThermometerReq;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.personal.model.HardwareManager;
import com.jalnolor.shecare.server.DbProvider;

import app.db.RecordDao2;
import app.util.DeviceUtils;
import contract.RegisterContract;
import hardware.HardwareInfo;
import presenter.RegisterPresenterImpl;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;

public class MacBindSyncTask implements RegisterContract.RegisterView {
    private RecordDao2 dbManager;
    private Context context;
    private SyncMACAddressForBindMsg syncMsg;

    public MacBindSyncTask(Context context, SyncMACAddressForBindMsg syncMsg) {
        this.context = context;
        this.syncMsg = syncMsg;
    }

    @Override
    public void onSuccess(int objectFlag) {
        Logger.i("upload registerUserInfo onResponse success!");
        this.dbManager.updateSyncMACAddressFlag(AppSessionState.getInstance().getUserName());
    }

    @Override
    public void showError(int errorCode) {
    }

    public void syncMACAddressForBindWithNetwork(HardwareInfo hardwareInfo) {
        Logger.i("开始 syncMACAddressForBindWithNetwork 35！");
        this.dbManager = DbProvider.getInstance(App.getInstance()).getDBManager();
        String macAddress = this.dbManager.getUnSyncedMacAddress(AppSessionState.getInstance().getUserName());
        if (macAddress == null) {
            Logger.i("syncMACAddressForBindWithNetwork 41！");
            EventBus.getDefault().post(this.syncMsg);
            return;
        }
        // The bind date is the current time formatted to the second in the device's default time
        // zone. A new SimpleDateFormat is made on each call, so no formatter instance is shared.
        long updateTime = System.currentTimeMillis();
        String updateTimeStr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(updateTime));
        if (this.syncMsg.getOSType() == 1) {
            hardwareInfo.setIsSynced(1);
            HardwareManager.updateHardwareInfo(hardwareInfo);
            BindingThermometerReq bindingThermometerReq = new BindingThermometerReq();
            bindingThermometerReq.setMacId(macAddress);
            bindingThermometerReq.setBindingPlatform(DeviceUtils.getDevicesInfo());
            bindingThermometerReq.setBindingLocation("china");
            bindingThermometerReq.setBindingDate(updateTimeStr);
            bindingThermometerReq.setType(this.syncMsg.getOSType());
            bindingThermometerReq.setVersion(this.syncMsg.getVersion());
            // Bound is 1 for binding; the unbind task sends the same request type with 0.
            bindingThermometerReq.setBound(1);
            new RegisterPresenterImpl(this, this.context).onBindingThermometer(bindingThermometerReq);
            return;
        }
        // Any OS type other than 1 reaches this path. It writes the binding to the device and sets
        // the sync flag directly, with no server call.
        HardwareManager.saveHardwareInfo(hardwareInfo);
        AppSessionState.getInstance().saveUserPreference("bindState", "binded");
        this.dbManager.updateUserPreference(AppSessionState.getInstance().getUserName(), "macAddress", macAddress);
        AppSessionState.getInstance().addMacAddressList(macAddress);
        this.dbManager.updateSyncMACAddressFlag(AppSessionState.getInstance().getUserName());
    }
}
