package com.jalnolor.shecare.common;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.common.util.FileProviderUtils;
import com.jalnolor.shecare.http.client.BaseRetrofitClient;
import com.jalnolor.shecare.http.client.ExtBasicRetrofitClient;
import com.jalnolor.shecare.log.Logger;

import java.io.File;

/**
 * 下载新版本APK，下载完成后打开安装界面
 */
public class DownloadService extends Service {

    private static final String CHANNEL_ID = "app_download";
    private static final int NOTIFICATION_ID = 1103;

    private boolean downloading;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager != null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getString(R.string.download_apk_hint), NotificationManager.IMPORTANCE_LOW));
        }
        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(getString(R.string.download_apk_hint))
                .setOngoing(true)
                .build();
        startForeground(NOTIFICATION_ID, notification);

        String url = intent == null ? null : intent.getStringExtra("downloadURL");
        if (TextUtils.isEmpty(url) || downloading) {
            if (!downloading) {
                stopSelf();
            }
            return START_NOT_STICKY;
        }
        downloading = true;
        File dir = getExternalFilesDir("apk");
        if (dir == null) {
            dir = new File(getFilesDir(), "apk");
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        final File apk = new File(dir, "shecare.apk");
        Logger.i("开始下载apk:" + url);
        ExtBasicRetrofitClient.getInstance().downLoadFileByUrl(apk.getAbsolutePath(), url, new BaseRetrofitClient.IDownloadEvent() {
            @Override
            public void success() {
                Logger.i("apk下载完成");
                install(apk);
                finish();
            }

            @Override
            public void fail() {
                Logger.i("apk下载失败");
                finish();
            }
        });
        return START_NOT_STICKY;
    }

    private void install(File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(this, FileProviderUtils.getFileProviderName(this), apk)
                : Uri.fromFile(apk);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(intent);
        } catch (Exception e) {
            Logger.e("打开安装界面失败:" + e.getMessage());
        }
    }

    private void finish() {
        downloading = false;
        stopForeground(true);
        stopSelf();
    }
}
