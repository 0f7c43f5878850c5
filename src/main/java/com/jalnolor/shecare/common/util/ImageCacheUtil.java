package com.jalnolor.shecare.common.util;

import android.content.Context;

import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.http.client.ServerEndpoints;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.log.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Images kept in the app's private cache folder: the user's avatar, collected article pictures
 * and strip photos downloaded again from the server.
 */
public class ImageCacheUtil {

    /**
     * The app's external cache folder, ending with a separator.
     */
    public static String getExternalCacheDir() {
        File dir = App.getInstance().getExternalCacheDir();
        if (dir == null) {
            dir = App.getInstance().getCacheDir();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + File.separator;
    }

    /**
     * The avatar file of the signed-in user, named after the lower-cased user name.
     */
    public static String getUserAvatarPath() {
        String userName = AppSessionState.getInstance().getUserName();
        return getExternalCacheDir() + (userName == null ? "" : userName.toLowerCase()) + "_avatar.jpg";
    }

    /**
     * Downloads the image into the cache folder under the name. Runs on the calling thread.
     */
    public static boolean saveImage2SDCardPrivateCacheDirFromNetwork(String url, String fileName, Context context) {
        return download(url, new File(getExternalCacheDir() + fileName));
    }

    /**
     * Downloads a strip photo into the photo folder (optionally a sub folder of it), where the
     * strip lists look for it.
     */
    public static boolean saveGynaeImage2SDCardPrivateCacheDirFromNetwork(String url, String fileName, Context context, String subDir) {
        File dir = new File(MediaFileUtils.getPlayCameraPath(), subDir == null ? "" : subDir);
        return download(url, new File(dir, fileName));
    }

    private static boolean download(String url, File file) {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        HttpURLConnection connection = null;
        try {
            // The server setting decides the host, as for every other request of the app.
            connection = (HttpURLConnection) new URL(ServerEndpoints.base(url)).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            }
            return true;
        } catch (Exception e) {
            Logger.e("下载图片失败:" + e.getMessage());
            file.delete();
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
