/*
 * Handles removal of a thermometer binding, following the same shape as the bind task. After
 * reading the unsynced MAC address, it posts the message and stops when there is none. Hardware
 * that is neither Txy nor type 7 gets a request with bound set to 0, sent through
 * RegisterPresenterImpl, and the MAC sync flag is set in onSuccess. Here the branch is chosen from
 * the hardware, whereas the bind task chooses by the message's OS type.
 */
package com.jalnolor.shecare.common.db.sync;

import android.content.Context;

import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.common.eventbusmsg.sync.SyncMACAddressForUnbindMsg;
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

public class MacUnbindSyncTask implements RegisterContract.RegisterView {
    private RecordDao2 dbManager;
    private Context context;
    private SyncMACAddressForUnbindMsg syncMsg;

    public MacUnbindSyncTask(Context context, SyncMACAddressForUnbindMsg syncMsg) {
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

    public void syncMACAddressForUnbindWithNetwork(HardwareInfo hardwareInfo) {
        Logger.i("MyDeviceActivity 开始 syncMACAddressForUnbindWithNetwork()！");
        this.dbManager = DbProvider.getInstance(App.getInstance()).getDBManager();
        String macAddress = this.dbManager.getUnSyncedMacAddress(AppSessionState.getInstance().getUserName());
        if (macAddress == null) {
            Logger.i("MyDeviceActivity syncMACAddressForUnbindWithNetwork 41！");
            EventBus.getDefault().post(this.syncMsg);
            return;
        }
        // The date is the current time formatted to the second in the default time zone, using a
        // formatter created for this call only.
        String updateTimeStr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis()));
        // Example: hardware whose getHardType() is 3 and which is not Txy takes this server path.
        // Type 7 skips it even when isHardTypeTxy is false, and so does any Txy hardware.
        if (!hardwareInfo.isHardTypeTxy() && hardwareInfo.getHardType() != 7) {
            hardwareInfo.setIsSynced(1);
            HardwareManager.updateHardwareInfo(hardwareInfo);
            BindingThermometerReq bindingThermometerReq = new BindingThermometerReq();
            bindingThermometerReq.setMacId(macAddress);
            bindingThermometerReq.setBindingPlatform(DeviceUtils.getDevicesInfo());
            bindingThermometerReq.setBindingLocation("china");
            bindingThermometerReq.setBindingDate(updateTimeStr);
            // The type comes from the message's getType(), while the bind task uses getOSType().
            bindingThermometerReq.setType(this.syncMsg.getType());
            bindingThermometerReq.setVersion(this.syncMsg.getVersion());
            // Bound 0 marks the request as an unbind; the rest of the request is built the same
            // way as in the bind task.
            bindingThermometerReq.setBound(0);
            new RegisterPresenterImpl(this, this.context).onBindingThermometer(bindingThermometerReq);
            return;
        }
        // Txy or type 7 hardware is handled only on the device, clearing the bind state and the
        // stored address and removing the address from the session list. The MAC sync flag is
        // then set on this path as well.
        HardwareManager.saveHardwareInfo(hardwareInfo);
        AppSessionState.getInstance().saveUserPreference("bindState", null);
        this.dbManager.updateUserPreference(AppSessionState.getInstance().getUserName(), "macAddress", null);
        AppSessionState.getInstance().removeMacAddressList(macAddress);
        this.dbManager.updateSyncMACAddressFlag(AppSessionState.getInstance().getUserName());
    }
}
