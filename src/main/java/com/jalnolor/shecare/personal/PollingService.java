/*
 * Each time the service is started with a non-null intent, it logs the trigger time and posts a
 * notification that opens WelcomeActivity when tapped. onCreate prepares the notification manager
 * first, which showNotification needs. showNotification then builds the notification, registering
 * a channel on Android 8 and later, with a sound taken from a raw resource of this package. The
 * service works only as a started service, since onBind returns null.
 */
package com.jalnolor.shecare.personal;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.activity.welcome.WelcomeActivity;
import com.jalnolor.shecare.log.Logger;

import date.DateUtils2;

public class PollingService extends Service {

    public static final String SERVICE_CLASS_NAME = "com.jalnolor.shecare.service.PollingService";
    /**
     * 24 × 60 × 60 × 1000 = 86,400,000, which fits in an int, so the int multiplication does not
     * overflow before it is widened to long.
     */
    public static final long ONE_DAY_MILLIS = 24 * 60 * 60 * 1000;
    private static final String CHANNEL_ID = "polling_alarm";
    private Notification notification;
    private NotificationManager notificationManager;

    /**
     * Must run before showNotification, which relies on notificationManager. The Notification
     * object created here is replaced by the builder's result in showNotification.
     */
    private void initNotification() {
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notification = new Notification();
        notification.icon = R.drawable.test_paper_nav_logo;
        notification.tickerText = getResources().getString(R.string.app_notification);
        notification.flags = Notification.FLAG_AUTO_CANCEL;
    }

    private void showNotification(String text) {
        notification.when = System.currentTimeMillis();

        Intent it = new Intent();
        it.setClass(this, WelcomeActivity.class);

        PendingIntent contentIntent;
        // From Android 12 a PendingIntent must state its mutability, so FLAG_IMMUTABLE is needed
        // there. Older versions use FLAG_UPDATE_CURRENT instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            contentIntent = PendingIntent.getActivity(this, 0, it,
                    PendingIntent.FLAG_IMMUTABLE);
        } else {
            contentIntent = PendingIntent.getActivity(this, 0, it,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }
        // The system plays a notification sound only from a URI it can open itself: a raw resource
        // of this package (an asset has no such URI, and a file URI is refused from Android 7 on).
        // From Android 8 on the channel's sound is the one played.
        Uri sound = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getPackageName() + "/raw/spring_memories_alarm");
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    getResources().getString(R.string.app_icon_label_release),
                    NotificationManager.IMPORTANCE_DEFAULT);
            // Once a channel exists, later createNotificationChannel calls with the same id do not
            // change its sound. A changed sound resource therefore only takes effect for a channel
            // that is being created for the first time.
            channel.setSound(sound, Notification.AUDIO_ATTRIBUTES_DEFAULT);
            notificationManager.createNotificationChannel(channel);
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        // The builder produces a new Notification. Title, text, small icon and sound shown to the
        // user come from these calls; the ticker text and icon set in initNotification do not
        // carry over.
        notification = builder
                .setAutoCancel(true)
                .setSound(sound)
                .setContentTitle(getResources().getString(R.string.app_icon_label_release))
                .setContentText(getResources().getString(R.string.app_notification))
                .setContentIntent(contentIntent)
                .setSmallIcon(R.drawable.share_launch_icons)
                .setWhen(System.currentTimeMillis()).build();
        // Id 0 is used every time, so each alarm replaces the previous notification instead of
        // adding another one.
        notificationManager.notify(0, notification);
    }

    @Override
    public void onCreate() {
        initNotification();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        System.out.println("Service:onDestroy");
    }

    @Override
    public void onStart(Intent intent, int startId) {
        // A start without an intent posts no notification and logs nothing.
        if (intent == null) {
            return;
        }
        Logger.i("闹钟触发了... time = " + DateUtils2.getDate());
        showNotification(getString(R.string.notification_title));
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

}
