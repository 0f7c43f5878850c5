package cn.garrerix.bluetooth.connect;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 监听系统蓝牙广播并转给 BluetoothListener
 */
public class BluetoothReceiver extends BroadcastReceiver {

    public BluetoothListener listener;

    public void setListener(BluetoothListener listener) {
        this.listener = listener;
    }

    public void register(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        filter.addAction(BluetoothAdapter.ACTION_LOCAL_NAME_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);
        filter.addAction(BluetoothDevice.ACTION_CLASS_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_NAME_CHANGED);
        context.registerReceiver(this, filter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (listener == null || action == null) {
            return;
        }
        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        switch (action) {
            case BluetoothAdapter.ACTION_STATE_CHANGED: {
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                if (state == BluetoothAdapter.STATE_OFF) {
                    listener.onStateOFF();
                } else if (state == BluetoothAdapter.STATE_ON) {
                    listener.onStateOn();
                } else if (state == BluetoothAdapter.STATE_TURNING_ON) {
                    listener.onRequestBluetoothEnable();
                }
                break;
            }
            case BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED: {
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, BluetoothAdapter.ERROR);
                if (state == BluetoothProfile.STATE_CONNECTED) {
                    listener.onConnect(device);
                } else if (state == BluetoothProfile.STATE_DISCONNECTED) {
                    listener.onDisconnect(device);
                }
                break;
            }
            case BluetoothAdapter.ACTION_DISCOVERY_STARTED:
                listener.onDiscoveryStarted();
                break;
            case BluetoothAdapter.ACTION_DISCOVERY_FINISHED:
                listener.onDiscoveryFinished();
                break;
            case BluetoothAdapter.ACTION_LOCAL_NAME_CHANGED:
                listener.onLocalNameChanged(intent.getStringExtra(BluetoothAdapter.EXTRA_LOCAL_NAME));
                break;
            case BluetoothDevice.ACTION_ACL_DISCONNECTED:
                listener.onActionAclDisConnected(device);
                break;
            case BluetoothDevice.ACTION_FOUND: {
                String name = intent.getStringExtra(BluetoothDevice.EXTRA_NAME);
                short rssi = intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, Short.MIN_VALUE);
                BluetoothClass bluetoothClass = intent.getParcelableExtra(BluetoothDevice.EXTRA_CLASS);
                listener.onFound(device, name, rssi, bluetoothClass);
                break;
            }
            case BluetoothDevice.ACTION_PAIRING_REQUEST: {
                int type = intent.getIntExtra(BluetoothDevice.EXTRA_PAIRING_VARIANT, BluetoothDevice.ERROR);
                int key = intent.getIntExtra(BluetoothDevice.EXTRA_PAIRING_KEY, BluetoothDevice.ERROR);
                String pin = key == BluetoothDevice.ERROR ? null : String.valueOf(key);
                listener.onPairingRequest(device, pin, device != null ? device.getName() : null, type);
                break;
            }
            case BluetoothDevice.ACTION_CLASS_CHANGED:
                listener.remoteClassChanged(device, (BluetoothClass) intent.getParcelableExtra(BluetoothDevice.EXTRA_CLASS));
                break;
            case BluetoothDevice.ACTION_NAME_CHANGED:
                listener.onRemoteNameChanged(device, intent.getStringExtra(BluetoothDevice.EXTRA_NAME));
                break;
            default:
                break;
        }
    }
}
