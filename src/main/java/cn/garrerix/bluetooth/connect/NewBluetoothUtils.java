/*
 * Keeps one RFCOMM connection to a Bluetooth device, opened with the SPP UUID, and feeds what it
 * receives to the shared ParseData parser. connect stops any previous link, opens and connects a
 * new socket, takes its streams and starts a reader thread that calls ParseData.pase while
 * connected stays true. Progress and failures go to the Handler as messages. write, sendData and
 * setFuWei send through the same output stream. getInstance keeps one shared instance, and the
 * static helpers read its fields.
 */
package cn.garrerix.bluetooth.connect;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import cn.garrerix.bluetooth.parse.ParseData;
import cn.garrerix.bluetooth.parse.TaiyinDataListener;
import cn.garrerix.bluetooth.utils.ToastUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.Set;
import java.util.UUID;

public class NewBluetoothUtils {

    // 标准SPP UUID
    public static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    public static final String TAG = "BluetoothUtils";
    /**
     * Sent as Message.what with a text obj: 10000 after socket.connect succeeds, 10001 for
     * progress and for a read error, 10002 when connecting fails.
     */
    public static final int BLUETOOTH_CONNECT_STATE_SUCCEE = 10000;
    public static final int BLUETOOTH_CONNECT_STATE = 10001;
    public static final int BLUETOOTH_CONNECT_FAIL = 10002;


    // 蓝牙状态常量
    public static final int STATE_NONE = 0;
    public static final int STATE_LISTEN = 1;
    public static final int STATE_CONNECTING = 2;
    public static final int STATE_CONNECTED = 3;


    /**
     * The current socket. Each reader thread compares it with the socket it captured and stops
     * once connect has put a newer one here.
     */
    public BluetoothSocket socket;
    public BluetoothAdapter adapter;
    public int state;
    public InputStream inputStream;
    public OutputStream outputStream;
    public BluetoothDevice device;
    /**
     * Loop flag for the reader thread. It is set true just before the thread starts and cleared by
     * stop, markDisconnected or a read error.
     */
    public boolean connected;
    public Handler handler;
    public Context context;
    public ParseData parseData;


    public NewBluetoothUtils(Context context, Handler handler)
    {
        this.context = context;
        this.handler=handler;
        adapter = BluetoothAdapter.getDefaultAdapter();
        this.state = STATE_NONE;
        parseData=ParseData.getInstance(context);
        // ParseData is a shared instance, so this replaces any audio listener set earlier; audio
        // packets are then still decoded but dropped.
        parseData.setListener(new TaiyinDataListener() {
            @Override
            public void getTaiyinData(byte[] data) {
                // 胎音数据在此不做处理
            }
        });
    }





    public static NewBluetoothUtils bluetoothUtils;

    /**
     * Clears the flag so the reader thread leaves its loop at its next check. The socket and
     * streams stay open, and the result is always false.
     */
    public static boolean markDisconnected(NewBluetoothUtils bluetoothUtils)
    {
        bluetoothUtils.connected=false;
        return false;
    }
    public static Handler getHandler(NewBluetoothUtils bluetoothUtils)
    {

        return bluetoothUtils.handler;
    }

    public static ParseData getParseData(NewBluetoothUtils bluetoothUtils) {



        return bluetoothUtils.parseData;
    }

    public   static String getConnectDeviceName()
    {
        return connectDeviceName;
    }

    public static String connectDeviceName;


    public static  void setConnectDeviceName(String name)
    {
        connectDeviceName=name;
    }
    /**
     * Later calls ignore their arguments, so the first caller's handler gets every message. The
     * second null check inside the lock keeps two racing callers from creating two instances.
     */
    public static NewBluetoothUtils getInstance(Context context, Handler handler)
    {

        if (bluetoothUtils==null)
        {
            synchronized (BluetoothUtils.class)
            {
                if (bluetoothUtils == null)
                {
                    bluetoothUtils = new NewBluetoothUtils(context,handler);
                }
            }
        }

        return bluetoothUtils;
    }


    /**
     * 检查设备是否支持蓝牙
     *
     * @return true表示支持，false不支持
     */
    public boolean isBluetoothSupported() {
        return adapter != null;
    }

    /**
     * 检查蓝牙是否开启
     *
     * @return true已开启，false未开启
     */
    public boolean isBluetoothEnabled() {
        return adapter != null && adapter.isEnabled();
    }

    /**
     * 开启蓝牙
     */
    public void enableBluetooth() {
        if (adapter != null && !adapter.isEnabled()) {
            adapter.enable();
        }
    }

    /**
     * 搜索蓝牙设备
     */
    public void startDiscovery() {
        if (adapter != null && !adapter.isDiscovering()) {
            adapter.startDiscovery();
        }
    }

    /**
     * 停止搜索蓝牙设备
     */
    public void stopSearch() {
        if (adapter != null && adapter.isDiscovering()) {
            adapter.cancelDiscovery();
        }
    }


    /**
     * 取消与当前设备的配对
     */
    public void unpairDevice() {

        // removeBond is looked up by name through reflection on the device last passed to connect.
        // Any exception is swallowed, so a failed unpair is silent, and nothing happens before the
        // first connect.
        try {
            if (device != null) {
                Method m = device.getClass()
                        .getMethod("removeBond", (Class[]) null);
                m.invoke(device, (Object[]) null);
            }
        } catch (Exception e) {

        }

    }

    public Set<BluetoothDevice> getPairedDevices() {
        // 获取已配对设备
        return adapter.getBondedDevices();

    }

    /**
     * 连接指定设备并启动读取线程
     *
     * @param device 要连接的蓝牙设备
     * @return 连接过程未抛出异常返回true，否则返回false
     */
    public boolean connect(BluetoothDevice device, boolean isClient) {
        handler.sendMessage(handler.obtainMessage(BLUETOOTH_CONNECT_STATE,"找到设备，开始连接"));
        try {

            setConnectDeviceName(device.getName());
            // ParseData reads the name from BluetoothUtils to choose the audio block size, so it
            // is recorded there as well.
            BluetoothUtils.setConnectDeviceName(device.getName());
            // 创建连接socket并连接
            stop();
            socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
            this.device=device;
            // 建立连接（阻塞调用）
            if (socket!=null)
            {
                socket.connect();
                ToastUtils.showShort(context,"连接成功，开始读取数据");
                handler.sendMessage(handler.obtainMessage(BLUETOOTH_CONNECT_STATE_SUCCEE,"连接成功，开始读取数据"));
                // 获取输入输出流
                outputStream = socket.getOutputStream();
                inputStream = socket.getInputStream();

                // 启动读取线程
                connected = true;
                // The thread captures its own socket and stream, so after a reconnect the old
                // thread exits and never reads the new stream.
                final BluetoothSocket readSocket = socket;
                final InputStream readStream = inputStream;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        while (connected && socket == readSocket)
                        {
                            try {
                                // 缓冲区数据足够时才解析
                                if (readStream == null || readStream.available() >= 324)
                                {
                                    // Parsing waits for at least 324 bytes, more than the longest
                                    // packet pase reads (2 header, 1 type and 320 audio bytes make
                                    // 323), so its reads find the data already buffered. Below
                                    // that, the loop checks again without pausing.
                                    parseData.pase(readStream);
                                }
                            } catch (IOException e)
                            {
                                // Once its socket has been replaced, an old thread's errors are
                                // neither reported nor allowed to clear the new connection's flag.
                                if (socket == readSocket)
                                {
                                    handler.sendMessage(handler.obtainMessage(BLUETOOTH_CONNECT_STATE,"数据丢失"));
                                    connected=false;
                                }
                            }
                        }
                    }
                }).start();

            }else {
                stop();
                handler.sendMessage(handler.obtainMessage(BLUETOOTH_CONNECT_FAIL,"连接失败,请检查设备是否开启，且放在较近位置"));
            }
        return true;
        } catch (IOException  e) {
            // Closes the half-opened socket and clears the flag before reporting failure; the
            // method then returns false.
            stop();
            handler.sendMessage(handler.obtainMessage(BLUETOOTH_CONNECT_FAIL,"连接失败,请检查设备是否开启，且放在较近位置"));

            return false;
        }


    }

    /**
     * 停止搜索蓝牙
     */
    public void diss() {
        if (adapter != null) {
            adapter.cancelDiscovery();
        }
    }

    /**
     * 取消搜索设备
     */
    public void cancelDiscovery() {
        if (adapter != null && adapter.isDiscovering()) {
            adapter.cancelDiscovery();
        }
    }

    /**
     * 复位（发送特定指令）
     *
     * @param i 指令参数
     */


    public void setFuWei(int i) {
        // The command opens with the same 0x55 0xAA pair that ParseData checks on incoming
        // packets. i is narrowed to its low byte, so 1 sends 0x01 and 257 also sends 0x01.
        byte[] bytes = new byte[]{(byte) 0x55, (byte) 0xAA, (byte) 0x0A, (byte) 0x07, (byte) i, (byte) 0x01, (byte) 0x07, (byte) 0x03,};
        write(bytes);
    }


    /**
     * 写数据
     */
    public void write(byte[] bytes) {

        // Before the first connect the stream is null and the bytes are dropped. After stop the
        // field still holds the closed stream. Write errors are only logged, so callers get no
        // failure signal.
        if (outputStream!=null)
        {
            try {
                outputStream.write(bytes);
            } catch (IOException e) {
                Log.e(TAG, "发送数据失败", e);
            }
        }

    }
    /**
     * 写数据
     * @param data 发送数据
     */
    public void sendData(String data) {
        if (outputStream!=null)
        {
            try {
                outputStream.write(data.getBytes());
            } catch (IOException e) {
                Log.e(TAG, "发送数据失败", e);
            }
        }

    }

    /**
     * 读取数据线程
     */
    private void startReadThread() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Unlike the thread in connect, this loop reads the inputStream field on every
                // pass and has no socket check, so any IOException posts "data lost" and clears
                // connected.
                while (connected)
                {
                    try {
                        if (inputStream == null || inputStream.available() >= 324)
                        {
                            parseData.pase(inputStream);
                        }
                    } catch (IOException e)
                    {
                        handler.sendMessage(handler.obtainMessage(BLUETOOTH_CONNECT_STATE,"数据丢失"));
                        connected=false;
                    }
                }
            }
        }).start();
    }

    public static InputStream getInputStream(NewBluetoothUtils bluetoothUtils) {
        return bluetoothUtils.inputStream;
    }

    public  static boolean isConnected(NewBluetoothUtils bluetoothUtils) {

        return  bluetoothUtils.connected;
    }

    /**
     * 关闭连接和资源
     */
    public void stop() {
        try {
            // The flag is cleared first so reader loops end even if a close below throws. An
            // exception from socket.close skips closing both streams, and the fields are not set
            // to null.
            connected = false;
            if (socket != null) socket.close();
            if (inputStream != null) inputStream.close();
            if (outputStream != null) outputStream.close();
        } catch (IOException e) {
            Log.e(TAG, "断开连接失败", e);
        }
    }

}
