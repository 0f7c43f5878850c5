package com.jalnolor.shecare.personal.oad;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.jalnolor.shecare.log.Logger;

import java.io.File;

/**
 * Download of the OTA image (newer thermometers and the strip box). The file is downloaded under
 * a temporary name into the app's download folder; OADActivity renames it when DownloadManager
 * reports the download id and then starts the OTA.
 */
public class OtaFirmwareTask {
    /**
     * Id before a download is queued; it never matches a completion broadcast.
     */
    private static final long NO_DOWNLOAD_ID = -1;

    private final Context context;
    private final String hardwareType;
    private final String latestVer;
    private final String fileUrl;
    private long downloadId = NO_DOWNLOAD_ID;

    public OtaFirmwareTask(Context context, String hardwareType, String latestVer, String fileUrl) {
        this.context = context;
        this.hardwareType = hardwareType;
        this.latestVer = latestVer;
        this.fileUrl = fileUrl;
    }

    public long getDownloadId() {
        return downloadId;
    }

    public String getLatestVer() {
        return latestVer;
    }

    private String getFileName() {
        return "ota_" + hardwareType + "_" + latestVer + ".img";
    }

    public String getOtaFilePath() {
        return new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), getFileName()).getPath();
    }

    public String getOtaFilePathTemp() {
        return getOtaFilePath() + ".tmp";
    }

    /**
     * Starts the download of the latest image.
     */
    public void handleFirmwareImgMsg() {
        Logger.i("OTA 下载固件 " + latestVer + ": " + fileUrl);
        if (TextUtils.isEmpty(fileUrl)) {
            Logger.e("OTA 没有固件下载地址");
            return;
        }
        File fileTemp = new File(getOtaFilePathTemp());
        if (fileTemp.exists()) {
            fileTemp.delete();
        }
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(fileUrl));
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, fileTemp.getName());
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        downloadId = downloadManager.enqueue(request);
    }
}
