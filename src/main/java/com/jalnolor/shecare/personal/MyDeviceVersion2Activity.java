/*
 * Runs the phone-to-thermometer binding screen over BLEThermometerService. onCreate subscribes to
 * EventBus and binds the service. onResume marks the Bluetooth step and starts a scan once the
 * static service reference is available, then listens for thermometer broadcasts through
 * BleStateReceiver2. The bind itself advances through events: dealRegisterMsg switches on a
 * BindEvent code, a BindSyncRequest leads to the POST in bindFromServer, and failures here are
 * reported as code 4. Package-visible fields and methods are reachable from the same-package
 * helpers constructed with this activity, and onDestroy stops scanning, unbinds and stops the
 * service, then clears the static reference.
 */
package com.jalnolor.shecare.personal;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.common.BaseActivity;
import com.jalnolor.shecare.base.common.baseview.TopBar;
import com.jalnolor.shecare.common.helper.ActivityHelper;
import com.jalnolor.shecare.common.dao.sync.MacAddressSyncTask;
import com.jalnolor.shecare.common.event.BindEvent;
import com.jalnolor.shecare.common.event.BindResultEvent;
import com.jalnolor.shecare.common.event.request.BindSyncRequest;
import com.jalnolor.shecare.common.services.ble.BLEThermometerService;
import com.jalnolor.shecare.common.services.ble.BleAction;
import com.jalnolor.shecare.common.util.ActivityStack;
import com.jalnolor.shecare.common.util.DeviceUtil;
import com.jalnolor.shecare.common.util.HttpRequest;
import com.jalnolor.shecare.common.util.LogUtils;
import com.jalnolor.shecare.common.util.NetworkUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subcriber;

public class MyDeviceVersion2Activity extends BaseActivity implements View.OnClickListener {

	ImageView stepFirstState;
	ImageView stepSecondState;
	Button bindButton;

	private TopBar titleBar;
	/**
	 * Stores per-user preferences under App.userName, including the last connect time and the MAC
	 * address with an isMACAddressSynced flag of 1 or 0.
	 */
	private ActivityHelper preferenceDao;
	private String type;
	ProgressDialog progressDialog;

	/**
	 * True only if bindService succeeded; onDestroy uses it to decide whether to unbind.
	 */
	private boolean serviceBound = false;
	// 蓝牙设备
	BluetoothDevice device = null;

	private final long scanTimeout = 5000;
	/**
	 * Static, shared by all instances; set from scanThermometers' result and set to false when the
	 * scan is turned off.
	 */
	private static boolean scanning;

	int scanState = 0;
	boolean enabled = false;
	private int retryCount = 0;
	public final String databaseName = "Database";
	/**
	 * Static and package-visible; while null, onResume does not scan and operateThermometerScan
	 * shows the bluetooth_init toast instead. onDestroy resets it to null.
	 */
	static BLEThermometerService thermometerService = null;
	int resumeState = 0;
	int counter = 0;

	/**
	 * Static address of the device being bound, read by syncMacAddress, bindFromServer and the
	 * preference updates in dealRegisterMsg.
	 */
	static String macAddress;

	static String lastValue;

	private boolean receiverRegistered = false;
	private DeviceUtil phoneInfo;

	/**
	 * Added to the bind request only when non-null.
	 */
	String hardwareVersion = null;
	/**
	 * Reused for every failure report: the code is set to 4 and the same object is posted again.
	 */
	BindEvent bindEvent = new BindEvent();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_device_version2);
		ActivityStack.addActivity(this);
		// A missing type extra throws here; dealRegisterMsg later handles only "bindThermometer"
		// and "register", so for any other type code 0 ends after bindThermometer.
		type = getIntent().getStringExtra("type");
		if (type.equals("register")) {
			App.saveUserPreference("bindType", type);
		}
		// Stays true while this activity exists and is reset to false in onDestroy.
		App.isBindingDevice = true;

		phoneInfo = new DeviceUtil(this);
		preferenceDao = new ActivityHelper(this);
		// Subscribing before binding the service ensures bind events posted after this point reach
		// this activity.
		EventBus.getDefault().register(this);
		initViews();
		bindBleService();
	}

	private void initViews() {
		titleBar = (TopBar) findViewById(R.id.topBar);
		titleBar.setOnTopBarClickListener(new TopBarClickListener2(this));
		stepFirstState = (ImageView) findViewById(R.id.stepFirstState2);
		stepSecondState = (ImageView) findViewById(R.id.stepSecondState2);
		bindButton = (Button) findViewById(R.id.version2_bind_btn);
		bindButton.setOnClickListener(new BindClickListener2(this));
		// The bind button is not clickable at start.
		bindButton.setClickable(false);
	}

	/**
	 * 查询mac地址是否已被绑定
	 */
	final void checkBinding(String macAddress) {
		HttpRequest httpRequest = new HttpRequest(this);
		// The address is concatenated into the query string; CheckBindingCallback2 receives the
		// activity and the request and handles the asynchronous reply.
		httpRequest.getAsync("hardware/checkIsBinding.json?MACAddress=" + macAddress, new CheckBindingCallback2(this, httpRequest));
	}

	/**
	 * 将mac地址与设备请求绑定
	 */
	private void syncMacAddress() {
		// When offline nothing is sent; posting code 4 makes dealRegisterMsg close the dialog and
		// mark the address unsynced.
		if (NetworkUtils.hasInternet()) {
			BindSyncRequest bindSyncRequest = new BindSyncRequest();
			bindSyncRequest.setMacAddress(MyDeviceVersion2Activity.macAddress);
			bindSyncRequest.setOSType(phoneInfo.getPhoneVersion());
			// The sync task is given the MAC address and the phone's OS version.
			new MacAddressSyncTask(this, bindSyncRequest).syncMACAddressForBindWithNetwork();
		} else {
			// 网络异常
			bindEvent.setRespCode(4);
			EventBus.getDefault().post(bindEvent);
			Toast.makeText(this, R.string.network_anomalies, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 向服务器发出bindThermometer绑定请求
	 */
	final void bindFromServer() {
		LogUtils.i("MyDeviceVersion2Activity 准备 bindFromServer！");
		long currentTime = System.currentTimeMillis();
		// Default-locale, default-zone time as year-month-day and 24-hour hour:minute:second,
		// every field zero-padded.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String bindingTime = simpleDateFormat.format(new Date(currentTime));

		HttpRequest httpRequest = new HttpRequest(this);
		try {
			httpRequest.add("authToken", App.authToken);
			httpRequest.add("MACAddress", macAddress);
			httpRequest.add("OSType", phoneInfo.getPhoneVersion());
			// location is sent unconditionally with an empty value.
			httpRequest.add("location", "");
			httpRequest.add("bindingTime", bindingTime);
			// When the hardware version is unknown the field is simply omitted.
			if (hardwareVersion != null){
				httpRequest.add("hardwareVersion", hardwareVersion);
			}
			httpRequest.postAsync("hardware/bindingThermometer.json", new BindingCallback2(this, httpRequest));
		} catch (JSONException e) {
			// Building the form failed, so the same code 4 used for network errors is posted.
			bindEvent.setRespCode(4);
			EventBus.getDefault().post(bindEvent);
			e.printStackTrace();
		}
	}

	// 体温计与手机绑定
	@Subcriber
	private void syncMACAddressForBind(BindSyncRequest bindSyncRequest) {
		// Fires for any BindSyncRequest on EventBus while this activity is registered; the
		// request's contents are unused, and bindFromServer reads the static macAddress instead.
		bindFromServer();
	}

	@Override
	protected void onResume() {
		resumeState = 0;
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();// 本机蓝牙适配器
		if (adapter != null) {
            LogUtils.e("本机有蓝牙设备！");
			// Only with Bluetooth enabled and the service reference present does step one turn
			// green and scanning begin; with no service yet nothing changes.
			if (adapter.isEnabled()) {
				if (thermometerService != null) {
					stepFirstState.setImageResource(R.drawable.personal_my_device_bind_ok);
					operateThermometerScan(true);
				}
			} else {
				stepFirstState.setImageResource(R.drawable.personal_my_device_bind_false);
			}
		}
		// 注册测温防为前台的广播
		registerReceiver(stateReceiver, buildIntentFilter());
		// Set right after registering, so onPause and onDestroy unregister only a receiver that is
		// actually registered; Android throws IllegalArgumentException otherwise.
		receiverRegistered = true;
		super.onResume();
	}

	@Override
	protected void onPause() {
		// Cleared here, so onDestroy does not unregister the receiver a second time.
		if (receiverRegistered) {
			unregisterReceiver(stateReceiver);
			receiverRegistered = false;
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Unsubscribed first, so no bind event is handled during teardown.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
		LogUtils.e("-----onDestroy");
		App.isBindingDevice = false;
		// Needs thermometerService still set, which holds because it is cleared only at the end of
		// this method.
		operateThermometerScan(false);
		if (stateReceiver != null && receiverRegistered) {
			unregisterReceiver(stateReceiver);
			receiverRegistered = false;
		}
		if (serviceBound && serviceConnection != null) {
			getApplicationContext().unbindService(serviceConnection);
            LogUtils.e("onDestroy unbindService");
			serviceBound = false;
		}
		// Stopped in addition to being unbound; clearing the static reference afterwards makes a
		// later instance treat the service as unavailable.
		getApplicationContext().stopService(new Intent(this, BLEThermometerService.class));
		thermometerService = null;
		ActivityStack.removeActivity(this);
	}

	/**
	 * 蓝牙状态变化广播
	 */
	private final BroadcastReceiver stateReceiver = new BleStateReceiver2(this);

	final void saveLastConnectTime() {
		long currentTime = System.currentTimeMillis();
		// Stamp with minute precision in the form year.month.day hour:minute, written to the
		// user's preferences and to App.lastConnectTime.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm");
		String time = simpleDateFormat.format(new Date(currentTime));
		preferenceDao.updateUserPreference(App.userName, "lastConnectTime", time);
		App.lastConnectTime = time;
	}

	private void bindBleService() {
		// 绑定Service服务
		Intent service = new Intent(this, BLEThermometerService.class);
		// The binding is made through the application context, so onDestroy unbinds through it as
		// well; BIND_AUTO_CREATE creates the service if it is not running.
		serviceBound = getApplicationContext().bindService(service, serviceConnection, Context.BIND_AUTO_CREATE);
	}

	private final ServiceConnection serviceConnection = new ThermometerServiceConnection2(this);

	@SuppressLint("NewApi")
	BluetoothAdapter.LeScanCallback scanCallback = new ThermometerScanCallback2(this);

	final void operateThermometerScan(boolean on) {
        LogUtils.e("ThermometerService come in operateThermometerScan");
		if (thermometerService == null) {
			Toast.makeText(this, R.string.bluetooth_init, Toast.LENGTH_SHORT).show();
		} else if (on) {
            LogUtils.e("CalendarActivity begin operateThermometerScan");
			// Scans only while the service reports zero devices; otherwise scanning keeps whatever
			// value it had.
			if (thermometerService.devices.size() == 0) {
				scanning = thermometerService.scanThermometers(scanCallback);
			}
		} else {
			// Turning off resets the flag and stops the scan with the same callback object that
			// started it.
			scanning = false;
			thermometerService.stopScanThermometers(scanCallback);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			default:
				break;
		}

	}

	final void showBindingDialog() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getString(R.string.binding));
		progressDialog.setIndeterminate(false);
		// The user cannot cancel the spinner; it stays until code dismisses it.
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	private IntentFilter buildIntentFilter() {
		final IntentFilter intentFilter = new IntentFilter();

		// 发现体温计设备
		intentFilter.addAction(BleAction.THERMOMETER_FOUND.getName());

		// 体温计连接成功
		intentFilter.addAction(BleAction.THERMOMETER_CONNECTED.getName());

		// 体温计断开连接
		intentFilter.addAction(BleAction.THERMOMETER_DISCONNECTED.getName());

		// Rssi数据可用
		intentFilter.addAction(BleAction.RSSI_DATA_AVAILABLE.getName());

		// 发现体温计测温特征
		intentFilter.addAction(BleAction.TEMPERATURE_MEASUREMENT_OPEN.getName());

		// 发现体温计中间体温测温特征
		intentFilter.addAction(BleAction.INTERMEDIATE_TEMPERATURE_OPEN.getName());

		// 体温计测温数据可用
		intentFilter.addAction(BleAction.TEMPERATURE_MEASUREMENT_READ.getName());

		// 体温计中间体温测温数据可用
		intentFilter.addAction(BleAction.INTERMEDIATE_TEMPERATURE_READ.getName());

		// 体温计硬件版本号读取
		intentFilter.addAction(BleAction.HARDWARE_REVISION_READ.getName());

		// These four actions are heard in addition to the discovery, connection and reading
		// actions above.
		intentFilter.addAction(BleAction.BIND_PHONE_FOUND.getName());

		intentFilter.addAction(BleAction.FIRMWARE_TIMESYNC_FOUND.getName());

		intentFilter.addAction(BleAction.FIRMWARE_REVISION_READ.getName());

		intentFilter.addAction(BleAction.CLOSE_THERMOMETER_FOUND.getName());
		return intentFilter;
	}

	@Subcriber
	private void dealRegisterMsg(BindEvent bindEvent) {
		// Codes 1, 2 and 4 close the dialog if it is showing and null the field. Code 3, and code
		// 0 when type is register, call setMessage unchecked, so showBindingDialog must already
		// have run.
		switch (bindEvent.getRespCode()) {
			case 0: // 成功
                LogUtils.i("MyDeviceVersion2Activity CHECKBIND_SUCCESS");
				// Requires a non-null thermometerService; the service bind happens before the type
				// decides the next step.
				thermometerService.bindThermometer();
				// 去绑定
				if (type.equals("bindThermometer")){
					syncMacAddress();
				}else if (type.equals("register")){
					progressDialog.setMessage(getString(R.string.attach_success));
					Handler handler = new Handler();
					Runnable runnable = new RegisterDelayedTask2(this);
					// The success message stays visible for 1500 ms before RegisterDelayedTask2
					// runs on this Handler's looper.
					handler.postDelayed(runnable, 1500);
				}
				break;
			case 1: // 失败
                LogUtils.i("MyDeviceVersion2Activity CHECKBIND_FAILURE");
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
					progressDialog = null;
				}
				break;
			case 2: // 已经绑定
                LogUtils.i("MyDeviceVersion2Activity BIND_REPETE");
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
					progressDialog = null;
				}
				Toast.makeText(getApplicationContext(), R.string.hardware_attached_unattach, Toast.LENGTH_SHORT).show();
				break;
			case 3: // 服务器绑定成功
                LogUtils.i("MyDeviceVersion2Activity BIND_SUCCESS");
				progressDialog.setMessage(getString(R.string.attach_success));
				// Success is stored as the bindState preference, the per-user MAC with synced flag
				// 1, and App.macAddress; a BindResultEvent with code 0 is then posted for other
				// subscribers.
				App.saveUserPreference("bindState", "binded");
				preferenceDao.updateUserPreference(App.userName, "macAddress", MyDeviceVersion2Activity.macAddress, "isMACAddressSynced", 1);
				App.macAddress = MyDeviceVersion2Activity.macAddress;
				BindResultEvent bindResultEvent = new BindResultEvent();
				bindResultEvent.setRespCode(0);
				EventBus.getDefault().post(bindResultEvent);
				Handler handler = new Handler();
				Runnable runnable = new BindDelayedTask2(this);
				handler.postDelayed(runnable, 1500);
				break;
			case 4: // 服务器绑定异常
                LogUtils.i("MyDeviceVersion2Activity BIND_FAILURE");
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
					progressDialog = null;
				}
				// The MAC address is kept locally with flag 0, marking it as not yet synced with
				// the server.
				preferenceDao.updateUserPreference(App.userName, "macAddress", MyDeviceVersion2Activity.macAddress, "isMACAddressSynced", 0);
				Toast.makeText(getApplicationContext(), R.string.attach_service_error, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
		}
	}

}
