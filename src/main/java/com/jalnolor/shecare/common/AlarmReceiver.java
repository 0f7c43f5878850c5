/*
 * Schedules, cancels and answers one exact wake-up alarm that ends the test-paper countdown.
 * openAlarm and cancelAlarm each build the same broadcast intent, with the ".paper" action and
 * ALARM_REQUEST_CODE, so the PendingIntent given to AlarmManager.cancel matches the one that was
 * set. When the alarm fires, the system delivers that broadcast to onReceive, which posts a
 * notification under NOTIFICATION_ID. cancelAlarm also removes any notification with that id, so
 * one call clears both the pending alarm and its result.
 */
package com.jalnolor.shecare.common;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.log.Logger;

/**
 * Function: 精准定时，可休眠唤醒（在Android6.0系统以上）
 */
public class AlarmReceiver extends BroadcastReceiver {
    /**
     * Request code shared by openAlarm and cancelAlarm; changing it in only one of them leaves an
     * alarm that cannot be cancelled.
     */
    public static final int ALARM_REQUEST_CODE = 1003;
    /**
     * Id of the alarm notification, distinct from AlarmService's foreground id 1002, so the two
     * notifications never replace each other.
     */
    public static final int NOTIFICATION_ID = 1004;

    public static void cancelAlarm(Context context) {
        Intent intent = new Intent(context, AlarmReceiver.class);
        // Must stay identical to the action in openAlarm and onReceive: the PendingIntent match
        // depends on it, and onReceive ignores other actions.
        intent.setAction(AlarmReceiver.class.getName() + ".paper");
        PendingIntent sender;
        // Android 12 and later require an explicit mutability flag on a PendingIntent, so
        // FLAG_IMMUTABLE is used there; older versions use FLAG_UPDATE_CURRENT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            sender = PendingIntent.getBroadcast(context, ALARM_REQUEST_CODE, intent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            sender = PendingIntent.getBroadcast(context, ALARM_REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(sender);
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Also clears a notification that onReceive has already posted.
        mNotificationManager.cancel(NOTIFICATION_ID);
        Logger.debug("取消闹钟通知");
    }

    public static void openAlarm(Context context, long time) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Measured on the elapsed-realtime clock, which keeps counting through sleep and ignores
        // wall-clock changes; time is a delay in ms, so openAlarm(context, 300000) fires five
        // minutes from now.
        long triggerTime = SystemClock.elapsedRealtime() + time;

        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.setAction(AlarmReceiver.class.getName() + ".paper");
        PendingIntent sender;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                sender = PendingIntent.getBroadcast(context, ALARM_REQUEST_CODE, intent, PendingIntent.FLAG_IMMUTABLE);
            } else {
                sender = PendingIntent.getBroadcast(context, ALARM_REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
        } catch (Exception e) {
            // If the PendingIntent cannot be created, no alarm is set and the method returns
            // without further action.
            e.printStackTrace();
            return;
        }
        // setExactAndAllowWhileIdle lets the alarm fire and wake the device even while idle on
        // Android 6.0+; earlier versions fall back to setExact.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            am.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerTime, sender);
        } else {
            am.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerTime, sender);
        }
        Logger.debug("创建闹钟通知:" + triggerTime);
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        Logger.debug("收到闹钟响了通知");
        // Only the ".paper" broadcast set by openAlarm is handled; any other action is ignored.
        if (TextUtils.equals(intent.getAction(), AlarmReceiver.class.getName() + ".paper")) {
            // 点击通知栏跳转页面
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification notification;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The channel id is the package name, the same id AlarmService uses, so both
                // notifications share one minimum-importance channel.
                String id = context.getPackageName();
                Notification.Builder notificationBuilder = new Notification.Builder(context.getApplicationContext(), context.getApplicationContext().getPackageName());
                notificationBuilder.setContentTitle("试纸闹钟响了");
                notificationBuilder.setSmallIcon(android.R.drawable.ic_lock_idle_alarm);
                notificationBuilder.setContentText(context.getString(R.string.end_of_count_down));
                String channelName = "试纸闹钟";
                // 配置通知渠道的属性
                NotificationChannel notificationChannel = new NotificationChannel(id, channelName, NotificationManager.IMPORTANCE_MIN);
                notificationChannel.enableLights(false);
                notificationChannel.setShowBadge(false);
                notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
                //最后在 notificationManager 中创建该通知渠道
                notificationManager.createNotificationChannel(notificationChannel);
                // 跳转
                Intent notificationIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                PendingIntent pendingIntent;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
                } else {
                    pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                }
                notificationBuilder.setContentIntent(pendingIntent);
                // Channel ID
                notificationBuilder.setChannelId(id);
                notification = notificationBuilder.build();
            } else {
                // Before Android O the notification is built without a channel.
                notification = new Notification.Builder(context)
                        .setContentTitle("试纸闹钟响了")
                        .setSmallIcon(android.R.drawable.ic_lock_idle_alarm)
                        .setContentText(context.getString(R.string.end_of_count_down))
                        .build();
            }
            // Posted under NOTIFICATION_ID so cancelAlarm can remove it later.
            notificationManager.notify(NOTIFICATION_ID, notification);
        }
    }
}
