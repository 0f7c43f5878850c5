package cn.garrerix.bluetooth.connect;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

/**
 * start() is overridden and never calls Thread.start(), so no thread of this class runs. Ticks
 * come from a Timer and a Handler.
 */
public abstract class FixedRateCountDownTimer<Data> extends Thread {
  public static final String TAG = "FixedRateCountDownTimer";
  /***
   * 定时的精度
   */
  public static final int ACCURACY = 100;
  /***
   * 定义的消息id
   */
  public static final int MSG = 1;
  /***
   * 要统计的总时长，单位毫秒
   */
  public long duration;

  public int remainingTicks;
  public int ticks;

  /***
   *开始计时时的系统时间
   */
  public long startTime;

  /***
   *开始计时时设置的偏移量
   */
  public long startOffset;
  /***
   * 执行统计的间隔时长，单位毫秒
   */
  public final long interval;
  /***
   * 自定义精度的计时间隔
   */
  public final long accuracyInterval;
  /***
   * 是否已经取消了计时
   */
  public boolean cancelled;
  public Timer timer;


  /**
   *
   * @param duration 要统计的总时长，从start()执行开始时算起，到onFinish()执行结束为止，单位毫秒
   * @param interval 执行onTick任务的时间间隔，单位毫秒
   */
  public FixedRateCountDownTimer(long duration, long interval) {
    this.duration = duration;
    this.interval = interval;
    // The poll period is a hundredth of interval, so 1000 ms gives 10 ms. An interval below 100
    // polls every 1 ms, the shortest period scheduleAtFixedRate accepts.
    this.accuracyInterval = Math.max(1, interval / ACCURACY);
  }


  /**
   * 执行取消操作
   */
  public void cancel() {
    cancelled = true;
    handler.removeMessages(MSG);
    if(null!=timer){
      timer.cancel();
    }
  }

  /**
   * 计时的中途可以补时，比方闹钟，还没响的时候，发现时间太短，想延长睡眠时间。中途不能补时的话，就只能从头开始了。
   *
   * @param extra the amount of extend time
   */
  public void extra(long extra){
    duration += extra;
    // Example: duration 5000 plus 2000 with interval 1000 gives 7.
    remainingTicks = (int)(duration / interval);
    onExtra(duration,extra);
  }

  /**
   * 返回从开始计时到现在已经过去的时长，单位毫秒
   *
   * @return long
   */
  public long getConsumedTime(){
    return System.currentTimeMillis() - startTime ;
  }

  /**
   * Gets the total duration of the timer.
   */
  public long getDuration() {

    return duration;
  }

  /**
   * Gets the interval that the timer was set to.
   */
  public long getInterval() {
    return interval;
  }

  /**
   * 重启计时器,执行该方法后会执行cancel和onRestart方法
   *
   */
  public void restart() {
    cancel();
    start();
    onRestart();
  }

  /**
   * 开始调用，重写了Thread的start方法，开启计时
   */
  @Override
  public void start() {
    startAt(0);
  }

  /**
   * 开启一个job，在offset时刻开始开计时
   *
   * @param offset
   */
  public void startAt(long offset){
    // 清除取消标记
    cancelled = false;
    // 起始偏移量
    this.startOffset = offset;
    // 计时剩余数
    remainingTicks = (int)(duration / interval);
    // 已经计时的数量
    ticks = (int)(offset / interval);
    // 开始的时间
    startTime = System.currentTimeMillis() - offset;
    // ticks counts the intervals already passed. With offset 2500 and interval 1000 it starts at
    // 2, so the first message goes at once (2500 ≥ 2000) and the next at 3000.
    timer = new Timer();
    TimerTask timerTask = new TimerTask() {
      @Override
      public void run() {
        // Runs on the Timer thread, so readData() is called there while onTick() runs on the
        // handler's thread.
        if(getConsumedTime()   >=    (interval * ticks)){
          Message message = handler.obtainMessage(MSG);
          message.obj = readData();
          FixedRateCountDownTimer.this.handler.sendMessage(message);
          ticks ++ ;
        }
      }
    };
    onStart(startTime,offset);
    timer.scheduleAtFixedRate(timerTask,0,this.accuracyInterval);
  }




  @SuppressLint("HandlerLeak")
  public Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      // Messages still queued after cancel() are ignored.
      if (cancelled) {
        return;
      }
      final long leftTime = duration - getConsumedTime();
      if (leftTime <= 0) {
        cancel();
        onFinish();
        return;
      }
      if (leftTime < interval) {
        // less than one interval left: schedule the final message
        sendEmptyMessageDelayed(MSG, leftTime);
      }
      onTick(leftTime,(Data) msg.obj);
    }
  };


  /**
   * 执行缓冲区的读取
   *
   * @return Data
   */
  public abstract Data   readData();


  /**
   * 每过指定周期执行一次该方法
   *
   * @param untilFinished long
   * @param data Data
   */
  public abstract void onTick(long untilFinished, Data data);


  /**
   * 当定时任务结束时执行
   *
   */
  public abstract void onFinish();

  /**
   * 当定时任务开始时执行
   *
   * @param startTime long
   * @param startOffset long
   */
  public abstract void onStart(long startTime,long startOffset);

  /**
   * 中途补时时执行
   *
   * @param newTotalDuration long
   * @param extraDuration long
   */
  public abstract void onExtra(long newTotalDuration, long extraDuration);

  /**
   * 重启时执行
   *
   */
  public abstract void onRestart();





}
