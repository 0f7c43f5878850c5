/*
 * Keeps one RFCOMM link to a Bluetooth device chosen by name, and reports progress and parsed
 * readings to the caller's Handler as messages. searchDevice connects to a bonded device with a
 * matching name, or else starts discovery. connect starts a ConnectThread; when it succeeds it
 * calls connected, which cancels every other worker and starts a ConnectedThread. ConnectedThread
 * passes the socket's input to ParseData, whose listener turns each result into a message with a
 * volume and 27 band gains. The state field, read and written under this object's lock, decides
 * whether threads keep listening, accept or close sockets, and whether write sends.
 */
package cn.garrerix.bluetooth.connect;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.garrerix.bluetooth.parse.ParseData;
import cn.garrerix.bluetooth.utils.ToastUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Set;
import java.util.UUID;

/**
 * Normally reached through getInstance; its three inner thread classes read and change the outer
 * fields directly.
 */
public class BluetoothUtils {
  /**
   * connect and connected do their work only while this is true, and as a constant it always is.
   */
  public static final boolean enabled = true;
  public static final String logTag = "hwk";
  public static final String SECURE_NAME = "BluetoothChatSecure";
  public static final String INSECURE_NAME = "BluetoothChatInsecure";
  /**
   * getInsecureUuid returns the insecure UUID, which has this same value; both listening and
   * outgoing sockets are built on it.
   */
  public static final UUID SECURE_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
  public static final UUID INSECURE_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
  /**
   * Values of state: NONE after stop, LISTEN while accept threads wait, CONNECTING while a
   * ConnectThread runs, CONNECTED once a ConnectedThread owns the socket.
   */
  public static final int STATE_NONE = 0;
  public static final int STATE_LISTEN = 1;
  public static final int STATE_CONNECTING = 2;
  public static final int STATE_CONNECTED = 3;
  /**
   * Set by getInstance; setFuWei and stop call through this reference rather than through this.
   */
  public static BluetoothUtils bluetoothUtils;
  public static String connectDeviceName;
  /**
   * Set to true by stopSearch, and only when it cancels a discovery that is running.
   */
  public static boolean isFoundBluetoothDevice = false;
  /**
   * Number of connection attempts a ConnectThread makes before it reports failure; with 1, the
   * first error ends the attempt.
   */
  public int retryCount = 1;
  public Context context;
  public Handler handler;
  public AcceptThread insecureAcceptThread;
  public AcceptThread secureAcceptThread;
  public BluetoothAdapter bluetoothAdapter;
  public BluetoothDevice connectingDevice;
  public ConnectedThread connectedThread;
  public ConnectThread connectThread;
  public int state;
  public ParseData parseData;
  public static UUID getInsecureUuid(){
    return INSECURE_UUID;
  }
  /**
   * Message codes sent to handler; SUCCEE carries either the connection-success text in obj or the
   * parsed readings in the data Bundle, so receivers must check which one is present.
   */
  public static final int BLUETOOTH_CONNECT_STATE_SUCCEE = 10000;
  public static final int BLUETOOTH_CONNECT_STATE = 10001;
  public static final int BLUETOOTH_CONNECT_FAIL = 10002;
  /**
   * 创建BluetoothUtils实例
   *
   * @param handler Handler
   */
  public BluetoothUtils(Context context, Handler handler) {
    this.context = context;
    this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    this.handler = handler;
    this.state = STATE_NONE;
    // The listener posts its result to handler, so the receiver gets it on that handler's looper,
    // whatever thread ParseData calls from.
    parseData = ParseData.getInstance(context);
    parseData.setListener(new ParseData.OnParseFinishListener() {
      @Override
      public void OnParseFinish(float volume, HashMap<String, Float> result) {
        // One slot per band, from 31 Hz at index 0 up to 31K at index 26, in the order the keys
        // are read below.
        Double[] gain = new Double[27];
        Message msg = new Message();
        Bundle bundle = new Bundle();
        // The bundle is attached before it is filled; the Message holds this same Bundle object,
        // so the later puts still reach the receiver.
        msg.setData(bundle);
        msg.what = BLUETOOTH_CONNECT_STATE_SUCCEE;
        // 需要返回的数据:音量(dB) 频谱(27个参数)
        bundle.putFloat("VOLUME", volume);
        // Every band key must be present: a missing key yields null, and unboxing it throws
        // NullPointerException inside this callback.
        gain[0] = (double) result.get("31");
        gain[1] = (double) result.get("63");
        gain[2] = (double) result.get("100");
        gain[3] = (double) result.get("160");
        gain[4] = (double) result.get("200");
        gain[5] = (double) result.get("250");
        gain[6] = (double) result.get("315");
        gain[7] = (double) result.get("400");
        gain[8] = (double) result.get("500");
        gain[9] = (double) result.get("630");
        gain[10] = (double) result.get("800");
        gain[11] = (double) result.get("1K");
        gain[12] = (double) result.get("1.25K");
        gain[13] = (double) result.get("1.6K");
        gain[14] = (double) result.get("2K");
        gain[15] = (double) result.get("2.5K");
        gain[16] = (double) result.get("3.15K");
        gain[17] = (double) result.get("4K");
        gain[18] = (double) result.get("5K");
        gain[19] = (double) result.get("6K");
        gain[20] = (double) result.get("8K");
        gain[21] = (double) result.get("10K");
        gain[22] = (double) result.get("12.5K");
        gain[23] = (double) result.get("16K");
        gain[24] = (double) result.get("20K");
        gain[25] = (double) result.get("25K");
        gain[26] = (double) result.get("31K");

        // A Double array is Serializable, so the receiver reads it back with getSerializable on
        // FREQUENCY and casts it to Double[].
        bundle.putSerializable("FREQUENCY", gain);
        BluetoothUtils.this.handler.sendMessage(msg);
      }
    });
  }
  /**
   * Sends an 8-byte command with fuwei in byte 4 through the singleton. Only the low 8 bits
   * survive the cast, so 300 is sent as 44, and nothing is sent unless the state is CONNECTED.
   */
  public void setFuWei(int fuwei){
    byte[] setCmd = new byte[8];
    setCmd[0] = (byte) 0b01010101;
    setCmd[1] = (byte) 0b10101010;
    setCmd[2] = (byte) 0x0a;
    setCmd[3] =0x07;
    setCmd[4] = (byte) fuwei;
    setCmd[5] =0x01;
    setCmd[6] =0x07;
    setCmd[7] =0x03;
    bluetoothUtils.write(setCmd);
  }
  public static String getConnectDeviceName() {
    return connectDeviceName;
  }
  /**
   * Bluetooth超初化方法
   *
   * @param context Activity Context
   * @return bluetoothUtils
   */
  public static BluetoothUtils getInstance(Context context, Handler handler) {
    // Double-checked creation: only the first call's context and handler are kept, and the
    // arguments of later calls are ignored.
    if (bluetoothUtils == null) {
      synchronized (BluetoothUtils.class) {
        if (bluetoothUtils == null) {
          bluetoothUtils = new BluetoothUtils(context, handler);
        }
      }
    }
    return bluetoothUtils;
  }
  public static void setConnectDeviceName(String connectDeviceName) {
    BluetoothUtils.connectDeviceName = connectDeviceName;
  }
  /**
   * 检查连接
   * 如果正在连接且connectThread不为空,取消connectThread线程.
   * 如果connectedThread不为空,取消connectedThread线程,已经连接了一个设备,只能连接一个设备所以取消
   * 启动connectThread线程,连接设备
   * 把当前设置的状态置为STATE_CONNECTING连接中.
   *
   * @param device   The BluetoothDevice to connect
   * @param isSecure 线程名中的类型标签 - Secure (true) , Insecure (false)
   */
  public synchronized void connect(BluetoothDevice device, boolean isSecure) {
    if (enabled) {
      ToastUtils.showShort(context, "找到设备，开始连接");

      // The same text also goes to handler, as obj of a BLUETOOTH_CONNECT_STATE message.
      handler.sendMessage(handler.obtainMessage(BLUETOOTH_CONNECT_STATE,
              "找到设备，开始连接"));
      // The device's own name replaces the name that was given to searchDevice.
      setConnectDeviceName(device.getName());
      // 已有连接时，取消
      if (state == STATE_CONNECTING) {
        // An outgoing attempt is cancelled only while the state is CONNECTING.
        if (connectThread != null) {
          connectThread.cancel();
          connectThread = null;
        }
      }
      // 取消任何正在运行的连接线程
      if (connectedThread != null) {
        // Any live link is dropped first; its cancel joins the reader thread before it closes the
        // socket.
        connectedThread.cancel();
        connectedThread = null;
      }
      // 开始该设备的线程连接
      connectThread = new ConnectThread(device, isSecure);
      // connect holds this object's lock, so the new thread cannot enter its synchronized failure
      // or hand-over code until the state and fields below are set.
      connectThread.start();
      setState(STATE_CONNECTING);
      connectingDevice = device;
    }
  }
  /**
   * 连接成功.
   * 如果这个线程连接,取消.
   * 如果这个线程已经连接任何线程,取消他.
   * 如果正在监听这个线表面,取消并同步接受链接.
   * 如果不安全的线程接受到连接,取消他.
   * 在设备上创建线程
   * 把状态设为 STATE_CONNECTED
   *
   * @param socket         The BluetoothSocket on which the connection was made
   * @param remoteDevice   The BluetoothDevice that has been connected
   * @param securityLabel 是否安全
   */
  public synchronized void connected(BluetoothSocket socket, BluetoothDevice remoteDevice, final String securityLabel) {
    // Runs either on the ConnectThread after it clears connectThread, or on an AcceptThread under
    // this object's lock; in both cases each other worker is cancelled before the new link starts.
    if (enabled) {
      if (connectThread != null) {
        connectThread.cancel();
        connectThread = null;
      }
      if (connectedThread != null) {
        connectedThread.cancel();
        connectedThread = null;
      }
      if (secureAcceptThread != null) {
        // When this runs on an AcceptThread, that thread's own cancel skips join, and its loop
        // then ends because the state becomes CONNECTED.
        secureAcceptThread.cancel();
        secureAcceptThread = null;
      }
      if (insecureAcceptThread != null) {
        insecureAcceptThread.cancel();
        insecureAcceptThread = null;
      }
      // 创建线程 并管理该连接,执行任何传输
      connectedThread = new ConnectedThread(socket, securityLabel);
      connectedThread.start();
      // CONNECTED makes the AcceptThread loops exit and lets write send.
      setState(STATE_CONNECTED);
    }
  }
  /**
   * 不做检索
   */
  public void diss() {
    // Stops a running discovery without changing the connection.
    if (bluetoothAdapter != null) {
      bluetoothAdapter.cancelDiscovery();
    }
  }
  /**
   * 返回当前从连接的状态
   *
   * @return 当前连接状态
   */
  public synchronized int getState() {
    return state;
  }
  /**
   * 例行蓝牙是否打开.遵循下列步骤：
   * 1. 检查 Bluetooth adapter 是否为null.
   * 2. 如果蓝牙未打开,则打开蓝牙
   * 3. 然后找到已近配对的设备
   * 4. 如果在已近配对的设备中以及此设备,则进行连接
   * 5. 如果没有,搜索新的设备
   */
  public void searchDevice(String deviceName) {
    if (bluetoothAdapter == null) {
      // Fetches the adapter again after stop has dropped it.
      bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    }
    // deviceName must not be null, because the name comparison below calls equalsIgnoreCase on it.
    connectDeviceName = deviceName;
    if (bluetoothAdapter != null) {
      if (!bluetoothAdapter.isEnabled()) {
        //打开
        handler.sendMessage(handler.obtainMessage(BLUETOOTH_CONNECT_STATE,
                "打开蓝牙"));
        // Turning the adapter on returns without searching; the caller must call searchDevice
        // again once Bluetooth is on.
        bluetoothAdapter.enable();
      } else {
        //已经打开了
        Set<BluetoothDevice> pairedDevices = bluetoothAdapter
                .getBondedDevices();
        if (pairedDevices != null && pairedDevices.size() > 0) {
          // 有已经配对的设备
          for (BluetoothDevice device : pairedDevices) {
            // Names match ignoring case; the first bonded device that matches gets an insecure
            // connection, and the search ends there.
            if (connectDeviceName.equalsIgnoreCase(device.getName())) {
              connectingDevice=device;
              connect(device,false);
              return;
            }
          }
        }
        //否则 搜索
        handler.sendMessage(handler.obtainMessage(BLUETOOTH_CONNECT_STATE,
                "开始搜索设备"));
        if (bluetoothAdapter != null) {
          if (bluetoothAdapter.isDiscovering()) {
            // A scan that is already running is restarted; this method only starts the scan and
            // does not handle the devices it finds.
            bluetoothAdapter.cancelDiscovery();
          }
          bluetoothAdapter.startDiscovery();
        } else {
          bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
          bluetoothAdapter.startDiscovery();
        }
      }
    } else {
      handler.sendMessage(handler.obtainMessage(BLUETOOTH_CONNECT_STATE,
              "该设备不支持蓝牙"));
    }
  }
  /**
   * 停止所有的线程
   */
  public synchronized void stop() {
    if (connectThread != null) {
      connectThread.cancel();
      connectThread = null;
    }
    if (connectedThread != null) {
      connectedThread.cancel();
      connectedThread = null;
    }
    if (secureAcceptThread != null) {
      secureAcceptThread.cancel();
      secureAcceptThread = null;
    }
    if (insecureAcceptThread != null) {
      insecureAcceptThread.cancel();
      insecureAcceptThread = null;
    }

    setState(STATE_NONE);
    if (bluetoothAdapter != null) {
      // The adapter is dropped, so the next searchDevice fetches it again.
      bluetoothAdapter = null;
    }
      // Also removes the bond with the last device passed to connect or matched by searchDevice.
      bluetoothUtils.unpairDevice();

  }
  /**
   *停止搜索
   */
  public void stopSearch() {
    if (bluetoothAdapter != null && bluetoothAdapter.isDiscovering()) {
      bluetoothAdapter.cancelDiscovery();
      isFoundBluetoothDevice = true;
    }
  }

  /**
   * Calls BluetoothDevice's hidden removeBond method by reflection; any failure, including a
   * missing method, is swallowed.
   */
  public void unpairDevice() {
    try {
      if (null != connectingDevice) {
        Method m = connectingDevice.getClass()
                .getMethod("removeBond", (Class[]) null);
        m.invoke(connectingDevice, (Object[]) null);
      }
    } catch (Exception e) {
    }
  }
  /**
   * 写入ConnectedThread
   *
   * @param out 传输
   * @see ConnectedThread#write(byte[]) (byte[])
   */
  public void write(byte[] out) {
    ConnectedThread r;
    // 同步副本连接线程
    synchronized (this) {
      // The thread reference is copied under the lock and written to outside it, so a slow write
      // does not block state changes; data written while not CONNECTED is dropped.
      if (state != STATE_CONNECTED) return;
      r = connectedThread;
    }
    // 写数据前同步
    r.write(out);
  }
  /**
   * 设置当前状态
   *
   * @param state An integer defining the current connection state
   */
  private synchronized void setState(int state) {
    this.state = state;
  }
  /**
   * Cancels any outgoing attempt or live link, enters LISTEN, and starts each accept thread that
   * is not already running.
   */
  private synchronized void restartListening() {
    if (connectThread != null) {
      connectThread.cancel();
      connectThread = null;
    }
    if (connectedThread != null) {
      connectedThread.cancel();
      connectedThread = null;
    }
    setState(STATE_LISTEN);
    if (secureAcceptThread == null) {
      // Both accept threads listen with the insecure name and UUID; only their thread names
      // differ.
      secureAcceptThread = new AcceptThread(true);
      secureAcceptThread.start();
    }
    if (insecureAcceptThread == null) {
      insecureAcceptThread = new AcceptThread(false);
      insecureAcceptThread.start();
    }
  }
  
  private synchronized void connectionFailed() {
    // An attempt that connect() or stop() cancelled reports nothing: its replacement owns the state.
    if (connectThread != Thread.currentThread()) return;
    // Only the current attempt gets here: it returns to listening, then reports the failure with a
    // hint for the user.
    BluetoothUtils.this.restartListening();

    Message msg =
            handler.obtainMessage(BLUETOOTH_CONNECT_FAIL, "连接失败,请检查设备是否开启，且放在较近位置");
    handler.sendMessage(msg);
  }
  private void connectionLost() {
    // Called from the ConnectedThread itself; restartListening cancels that thread, and its cancel
    // skips join because it is the current thread.
    BluetoothUtils.this.restartListening();
    Message msg = handler.obtainMessage(BLUETOOTH_CONNECT_STATE, "数据丢失");
    handler.sendMessage(msg);
  }
  /**
   * 这个线程执行尝试呼叫设备被连接到的侦听（服务器）线程不是（客户端）线程
   */
  public class AcceptThread extends Thread {
    // 本地的服务器信息
    public String securityLabel;
    public BluetoothServerSocket serverSocket;
    @SuppressLint("MissingPermission")
    public AcceptThread(boolean isSecure) {
      // isSecure only picks the label, and the server socket is always insecure; if listening
      // fails, serverSocket stays null.
      BluetoothServerSocket tmp = null;
      this.securityLabel = isSecure ? "Secure":"Insecure";
      // 创建一个bluetoothserversocket，一个监听连接
      try {
        tmp = bluetoothAdapter.listenUsingInsecureRfcommWithServiceRecord(INSECURE_NAME, getInsecureUuid());
      } catch (IOException e) {
      }
      serverSocket = tmp;
    }
    /**
     * 取消线程
     */
    public void cancel() {
      try {
        // interrupt alone does not end accept(); closing the socket makes accept() throw, which
        // breaks the loop.
        interrupt();
        // 先关闭以结束阻塞中的accept()
        serverSocket.close();
        // Skipped when connected() runs on this same thread, because a thread cannot join itself.
        if (Thread.currentThread() != this) {
          join();
        }
        if(null!=serverSocket){
          serverSocket=null;
        }
      } catch (IOException e) {
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
    }
    @SuppressLint("MissingPermission")
    public void run() {
      setName("AcceptThread" + securityLabel);
      BluetoothSocket socket = null;
      // 如果没有连接，就继续听 ..
      while (state != STATE_CONNECTED) {
        try {
          if (null != serverSocket) {
            socket = serverSocket.accept();
          }
        } catch (IOException e) {
          break;
        }
        if (socket != null) {
          // The lock makes the state check and the hand-over atomic with respect to connect, stop
          // and connected.
          synchronized (BluetoothUtils.this) {
            switch (state) {
              // An incoming link wins over listening or a pending outgoing attempt, and connected
              // cancels the rest.
              case STATE_LISTEN:
              case STATE_CONNECTING:
                connected(socket, socket.getRemoteDevice(),
                        securityLabel);
                break;
              // A link that arrives while idle or already connected is closed at once.
              case STATE_NONE:
              case STATE_CONNECTED:
                try {
                  socket.close();
                } catch (IOException e) {
                }
                break;
            }
          }
        }
      }
    }
  }

  /**
   * 发起连接的线程
   */
  public class ConnectThread extends Thread {

    public BluetoothSocket socket;
    public String securityLabel;
    public BluetoothDevice device;
    @SuppressLint("MissingPermission")
    public ConnectThread(BluetoothDevice device, boolean secure) {
      this.device = device;
      BluetoothSocket tmp = null;
      this.securityLabel = secure ? "Secure" : "Insecure";
      //得到一个bluetoothsocket连接的给定的蓝牙设备
      try {
        // secure only names the thread; the socket is always insecure, and a failure here leaves
        // it null.
        tmp = device.createInsecureRfcommSocketToServiceRecord(getInsecureUuid());
      } catch (IOException e) {
      }
      socket = tmp;
    }
    @SuppressLint("MissingPermission")
    public void run() {
      setName("ConnectThread" + securityLabel);
      // 取消搜索
       if (bluetoothAdapter != null) {
         // Discovery is stopped before connecting, because an active scan slows connection
         // attempts.
         bluetoothAdapter.cancelDiscovery();
       }
      // Make a connection to the BluetoothSocket
      int count=0;
      // With retryCount 1, count 0 fails and equals retryCount - 1, so the socket is closed and
      // failure is reported; with 2, the second try uses the socket built by reflection.
      while (count < retryCount) {
        try {
          // A socket that could not be created fails at once, without retrying.
          if (null != socket) {
            // This is a blocking call and will only return on a
            // successful connection or an exception
            socket.connect();
            ToastUtils.showShort(context, "连接成功，开始读取数据");
          }else{
            connectionFailed();
            return;
          }
          break;
        } catch (IOException e) {
          try {
            // Each failed try builds a new socket for the next attempt, through the hidden
            // createRfcommSocket method on channel 1.
            socket = (BluetoothSocket) device.getClass()
                    .getMethod("createRfcommSocket", new Class[]{int.class})
                    .invoke(device, 1);
          } catch (Exception e1) {
          }
          if (count == retryCount - 1) {
            // Close the socket
            try {
              socket.close();
            } catch (IOException e2) {
            }
            connectionFailed();
            return;
          }
          count++;
        }
      }
      // 重置ConnectThread
      synchronized (BluetoothUtils.this) {
        // A cancelled attempt hands over nothing; cancel() has closed its socket.
        if (connectThread != this) return;
        // Cleared first, so that connected() does not cancel this thread and close the socket it
        // has just opened.
        connectThread = null;
      }
      // 开始连接线程
      connected(socket, device, securityLabel);
    }

    /**
     * 取消线程
     */
    public void cancel() {
      try {
          interrupt();
        // Closing the socket ends a blocking connect(). The thread is not joined: every caller
        // holds this object's lock, which the thread takes before it ends.
        if(null!=socket){
          // Setting the socket to null keeps a second cancel from closing it again.
          socket.close();
          socket=null;
        }

      } catch (IOException e) {
      }
    }
  }

  /**
   * 此线程在连接期间运行
   * 它处理所有传入和传出的传输
   */
  public class ConnectedThread extends Thread {
    public BluetoothSocket socket;
    public InputStream inputStream;
    public OutputStream outputStream;
    /**
     * volatile because cancel sets it to false on another thread, and the read loop must see that.
     */
    public volatile boolean running=true;
    /**
     * Runs on the thread that calls connected, so the success message is posted before reading
     * starts.
     */
    public ConnectedThread(BluetoothSocket socket, final String securityLabel) {
      this.socket = socket;
      InputStream inputStreamTem = null;
      OutputStream outputStreamTem = null;
      // 获取bluetoothsocket输入和输出流
      try {
        // A stream that cannot be obtained stays null.
        inputStreamTem = socket.getInputStream();
        outputStreamTem = socket.getOutputStream();
      } catch (IOException e) {
      }
      inputStream = inputStreamTem;
      outputStream = outputStreamTem;
      Message msg = handler.obtainMessage(BLUETOOTH_CONNECT_STATE_SUCCEE, "连接成功，开始读取数据");
      handler.sendMessage(msg);
    }

    /**
     * 取消线程
     */
    @SuppressLint("MissingPermission")
    public void cancel() {
      try {
        running=false;
        interrupt();
        // join waits for the read loop to see running set to false before the socket and streams
        // close; it is skipped when the thread cancels itself through connectionLost.
        if (Thread.currentThread() != this) {
          join();
        }
        socket.close();
        if(null!=inputStream){
          inputStream.close();
        }
        if(null!=outputStream){
          outputStream.close();
        }
      } catch (IOException e) {
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
    }

    /*循环读取传入的数据*/
    public void run() {
        // The class lock lets only one ConnectedThread read at a time, so a new one waits until
        // the previous loop ends.
        synchronized (BluetoothUtils.class){
          // 缓冲的数据达到324字节时交给parseData解析
          while (running) {
            try {
              // available() is polled without sleeping, so the loop keeps checking until enough
              // bytes arrive.
              if (null == inputStream || inputStream.available()>=324) {
                parseData.pase(inputStream);
              }
            } catch (IOException e) {
              // Any read error ends the link: the loop stops, and connectionLost restarts
              // listening.
              running = false;
              connectionLost();
              break;
            }
          }
        }
    }

    /**
     * 通过socket写入这个驱动器
     *
     * @param buffer 是要写入的字节
     *               写入ConnectedThread的OutStream
     */
    public void write(byte[] buffer) {
      try {
        // Runs on the caller's thread; a failed write is dropped, so the caller is not told.
        outputStream.write(buffer);
      } catch (IOException e) {
      }
    }
  }
}
