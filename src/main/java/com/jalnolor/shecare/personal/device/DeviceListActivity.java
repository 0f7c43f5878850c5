/*
 * Shows the user's bound hardware devices in a vertical list, fetching them through
 * HardwareManager on an IO thread and rendering results on the main thread. The list reloads on
 * every resume, and the subscription is disposed on pause. A "type" extra of "bindThermometer"
 * starts a one-shot binding flow, which shows a notice if devices exist or opens
 * MyDeviceVersion3Activity if none do. BLE state events redraw existing rows without refetching.
 */
package com.jalnolor.shecare.personal.device;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.common.baseview.TopBar;
import com.jalnolor.shecare.base.eventbus.BleStateEventBus;
import com.jalnolor.shecare.base.utils.RouteNavigator;
import com.jalnolor.shecare.common.BaseActivity;
import com.jalnolor.shecare.common.dialog.SingleOptionDialog;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.personal.adapter.DeviceListAdapter;
import com.jalnolor.shecare.personal.model.HardwareManager;

import java.util.List;

import reactive.RxConsumer;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import hardware.HardwareInfo;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

@Route(path = "/app/device/list")
public class DeviceListActivity extends BaseActivity {

    private TopBar topBar;
    private RecyclerView deviceList;
    private DeviceListAdapter adapter;
    /**
     * Holds the "type" intent extra; it is set to null once the bind flow has run, so later
     * resumes do not repeat it.
     */
    private String deviceType;
    /**
     * Subscription from the latest loadDevices call, kept so onPause can cancel it before results
     * reach a paused screen.
     */
    private Disposable disposable;

    /**
     * 初始化view
     */
    private void initView(){
        topBar = (TopBar) findViewById(R.id.topBar);
        topBar.setOnTopBarClickListener(new TopBar.OnTopBarClickListener() {
            @Override
            public void leftClick() {
                DeviceListActivity.this.finish();
            }

            @Override
            public void rightClick() {
                // The right button is only visible while the list is empty, so this starts device
                // selection already flagged as a thermometer binding.
                RouteNavigator.go("/app/device/choose", "type","bindThermometer");
            }

            @Override
            public void midLeftClick() {

            }

            @Override
            public void midRightClick() {

            }
        });

        deviceList = (RecyclerView) findViewById(R.id.deviceList);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        deviceList.setLayoutManager(manager);
    }

    /**
     * 加载设备列表
     */
    private void loadDevices(){
        // Each call replaces the field, which relies on onPause having disposed the previous
        // subscription.
        disposable = HardwareManager.obtainHardwareObservable(this)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxConsumer<List<HardwareInfo>>() {
                    @Override
                    public void accept(List<HardwareInfo> hardwareInfos) throws Exception {
                        // Guards against results arriving before initView has found the list view.
                        if(deviceList != null){
                            if (hardwareInfos.size() > 0) {
                                // With at least one device bound, the add button is hidden.
                                topBar.setRightButtonVisible(false);
                                if(TextUtils.equals(deviceType,"bindThermometer")){
                                    // Cleared before showing the dialog, so a later reload shows
                                    // it no more than once.
                                    deviceType = null;
                                    new SingleOptionDialog(DeviceListActivity.this)
                                            .builder()
                                            .title(getString(R.string.warm_prompt))
                                            .buttonText(getString(R.string.sure))
                                            .content(getString(R.string.bind_device_warm))
                                            .initEvent(new SingleOptionDialog.ButtonClickListener() {
                                                @Override
                                                public void clickButton() {
                                                }
                                            }).show();
                                }
                            }else {
                                // An empty list shows the add button so the user can bind a
                                // device.
                                topBar.setRightButtonVisible(true);
                                if(TextUtils.equals(deviceType,"bindThermometer")){
                                    Intent intent = new Intent(DeviceListActivity.this, MyDeviceVersion3Activity.class);
                                    // The extra is read before deviceType is cleared on the next
                                    // line; reversing the two would pass null.
                                    intent.putExtra("type",deviceType);
                                    deviceType = null;
                                    startActivity(intent);
                                }
                            }
                            // A new adapter is built on every load rather than updating the old
                            // one, so the list always matches the latest fetch.
                            adapter = new DeviceListAdapter(DeviceListActivity.this,hardwareInfos);
                            deviceList.setAdapter(adapter);
                            adapter.setEvent(new DeviceListAdapter.ItemClickListener() {
                                @Override
                                public void clickItem(HardwareInfo hardwareInfo) {
                                    // Devices with hard type 7 open the "/app/device/my_fhrm"
                                    // page, and every other type opens the generic
                                    // "/app/device/my" page, each receiving the device as "bean".
                                    if (hardwareInfo.getHardType() == 7) {
                                        RouteNavigator.go("/app/device/my_fhrm", "bean", hardwareInfo);
                                        return;
                                    }
                                    RouteNavigator.go("/app/device/my", "bean", hardwareInfo);
                                }
                            });
                        }
                    }
                }, new RxConsumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Failures are only logged, so the list keeps whatever the previous
                        // successful load showed.
                        Logger.info("绑定设备列表出现异常:" + throwable.getMessage());
                    }
                });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        deviceType = getIntent().getStringExtra("type");
        setContentView(R.layout.activity_device_list);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here refreshes the list when the user returns from the choose or detail
        // screens.
        loadDevices();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The null check and reset keep a pause with no active load harmless.
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
    }
    /**
     * Runs on the main thread as the adapter requires, and has no effect if no load has built an
     * adapter yet.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void syncBLeState(BleStateEventBus state) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
