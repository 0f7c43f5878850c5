package com.jalnolor.shecare.utils;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.jalnolor.shecare.log.Logger;

/**
 * 本地提醒：在设定时间弹出通知（试纸、B超等提醒），以及通知权限是否打开
 */
public class NotificationHelper {

    private static final String ACTION_REMIND = ".action.LOCAL_REMIND";
    private static final String EXTRA_TITLE = "remind_title";
    private static final String EXTRA_REPEAT = "remind_repeat";
    private static final String CHANNEL_ID = "local_remind";
    private static final String CHANNEL_NAME = "提醒";

    public static boolean isNotificationEnable(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * A reminder is known by its title: the same title replaces or cancels it.
     */
    private static PendingIntent remindIntent(Context context, String title, boolean repeat, int flags) {
        Intent intent = new Intent(context, RemindReceiver.class);
        intent.setAction(context.getPackageName() + ACTION_REMIND);
        intent.setData(Uri.fromParts("remind", title, null));
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_REPEAT, repeat);
        int mutability = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0;
        return PendingIntent.getBroadcast(context, 0, intent, flags | mutability);
    }

    /**
     * Shows the reminder at timeSeconds (epoch seconds); a repeating one again every day.
     */
    public static void openTimer(Context context, long timeSeconds, boolean repeat, String title) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (am == null) {
            return;
        }
        PendingIntent sender = remindIntent(context, title, repeat, PendingIntent.FLAG_UPDATE_CURRENT);
        long triggerAt = timeSeconds * 1000;
        if (repeat) {
            am.setRepeating(AlarmManager.RTC_WAKEUP, triggerAt, AlarmManager.INTERVAL_DAY, sender);
        } else {
            am.set(AlarmManager.RTC_WAKEUP, triggerAt, sender);
        }
        Logger.i("设置本地提醒:" + title + " " + timeSeconds + (repeat ? " 每天" : ""));
    }

    /**
     * Cancels the reminder of that title.
     */
    public static void dismissAlarm(Context context, String title) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (am != null) {
            am.cancel(remindIntent(context, title, false, PendingIntent.FLAG_UPDATE_CURRENT));
        }
    }

    /**
     * Posts a notification at once; a tap starts the given intent. An ongoing one stays until it
     * is cancelled, any other one goes when tapped.
     */
    public static void pushMessage(Context context, boolean ongoing, String title, String content, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT));
        }
        int mutability = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0;
        PendingIntent contentIntent = intent == null ? null
                : PendingIntent.getActivity(context, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT | mutability);
        Notification notification = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(title)
                .setContentText(content)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(content))
                .setContentIntent(contentIntent)
                .setOngoing(ongoing)
                .setAutoCancel(!ongoing)
                .build();
        manager.notify((int) (System.currentTimeMillis() % Integer.MAX_VALUE), notification);
    }

    /**
     * Posts the reminder notification; a tap opens the app.
     */
    public static class RemindReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || !(context.getPackageName() + ACTION_REMIND).equals(intent.getAction())) {
                return;
            }
            String title = intent.getStringExtra(EXTRA_TITLE);
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager == null) {
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT));
            }
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            int mutability = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0;
            PendingIntent content = launch == null ? null : PendingIntent.getActivity(context, 0, launch, PendingIntent.FLAG_UPDATE_CURRENT | mutability);
            Notification notification = new NotificationCompat.Builder(context, CHANNEL_ID)
                    .setSmallIcon(android.R.drawable.ic_lock_idle_alarm)
                    .setContentTitle(title)
                    .setContentIntent(content)
                    .setAutoCancel(true)
                    .build();
            manager.notify(title == null ? 0 : title.hashCode(), notification);
        }
    }
}
