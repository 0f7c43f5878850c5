package com.jalnolor.shecare.personal.oad;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.jalnolor.shecare.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/**
 * Download of the OAD image (first-generation thermometers). The device keeps two image slots: the
 * image it runs (A or B, reported by command 19) can't be overwritten, so the other one is fetched.
 * The server's file address is either one URL or a JSON text {"A": url, "B": url}.
 * The file is downloaded under a temporary name into the app's download folder; OADActivity
 * renames it when DownloadManager reports the download id, then starts the OAD (command 20).
 */
public class BinaryFirmwareTask {
    /**
     * Id before a download is queued; it never matches a completion broadcast.
     */
    private static final long NO_DOWNLOAD_ID = -1;

    private final Context context;
    private final String latestVer;
    private final String fileUrl;
    private int oadFileType = 'A';
    private long downloadId = NO_DOWNLOAD_ID;

    public BinaryFirmwareTask(Context context, String latestVer, String fileUrl) {
        this.context = context;
        this.latestVer = latestVer;
        this.fileUrl = fileUrl;
    }

    public static String getFileName(int fileType, String version) {
        return "oad_" + (char) fileType + "_" + version + ".bin";
    }

    public static String getFileNameTemp(int fileType, String version) {
        return getFileName(fileType, version) + ".tmp";
    }

    public long getDownloadId() {
        return downloadId;
    }

    public int getOadFileType() {
        return oadFileType;
    }

    public String getLatestVer() {
        return latestVer;
    }

    /**
     * @param firmwareImgAB image the device runs: 0 for A, 1 for B
     */
    public void handleFirmwareImgABMsg(int firmwareImgAB) {
        oadFileType = firmwareImgAB == 0 ? 'B' : 'A';
        String url = getImageUrl(oadFileType);
        Logger.i("OAD 设备当前镜像 " + (firmwareImgAB == 0 ? 'A' : 'B') + ", 下载镜像 " + (char) oadFileType + ": " + url);
        if (TextUtils.isEmpty(url)) {
            Logger.e("OAD 没有镜像 " + (char) oadFileType + " 的下载地址");
            return;
        }
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        File fileTemp = new File(dir, getFileNameTemp(oadFileType, latestVer));
        if (fileTemp.exists()) {
            fileTemp.delete();
        }
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, fileTemp.getName());
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        downloadId = downloadManager.enqueue(request);
    }

    private String getImageUrl(int fileType) {
        if (fileUrl != null && fileUrl.trim().startsWith("{")) {
            try {
                return new JSONObject(fileUrl).optString(String.valueOf((char) fileType));
            } catch (JSONException e) {
                Logger.e("OAD 下载地址解析失败: " + e.getMessage());
                return null;
            }
        }
        return fileUrl;
    }
}
