/*
 * Downloads a file with HTTP GET on a newly started thread, writes it into the app's external
 * cache directory and reports through a Listener. Each of the three public methods runs the same
 * sequence: check the URL, open and connect, check the stream and the cache directory, copy in 1
 * KB chunks while reporting a percent, then report the saved path. They differ only in the file
 * name built from version. Every Listener callback is invoked on that worker thread, so UI work
 * inside a callback has to be posted to the main thread. The calls share no state.
 */
package com.obnovio.sdk.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class DownLoadUtils {

    /**
     * Callbacks for one download: progress may fire many times with a percent computed from
     * Content-Length, and the run ends by calling fail or success. success receives the local file
     * path, not the remote URL.
     */
    public interface Listener {
        /**
         * Receives either a fixed reason text or the exception's toString().
         */
        void fail(String meg);

        void success(String url);

        void progress(int percent);
    }

    /**
     * Saves as TaiXinYi_<version>_<TimeUtil.getCurTime()>.apk. The method returns immediately, and
     * all work happens on the started thread.
     */
    public static void loadApk(final Context context, final String url, final String version, final Listener listener) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A null or empty URL fails before any network access.
                    if (TextUtils.isEmpty(url)) {
                        listener.fail("downLoadUrl==null");
                        return;
                    }
                    URL wwwurl;
                    URLConnection conn;
                    InputStream is;
                    // A malformed URL throws here and reaches the outer catch, which reports it
                    // through fail.
                    wwwurl = new URL(url);
                    try {
                        // The later cast requires an HTTP or HTTPS URL; any other scheme throws
                        // ClassCastException. This inner catch reports that and returns, as it
                        // does for connection errors and error statuses thrown by getInputStream.
                        conn = wwwurl.openConnection();
                        conn.setRequestProperty("user-agent", "mozilla/4.0 (compatible; msie 6.0; windows 2000)");
                        // Identity encoding asks for an uncompressed body, so Content-Length
                        // matches the bytes counted in the copy loop.
                        conn.setRequestProperty("Accept-Encoding", "identity");
                        ((HttpURLConnection) conn).setRequestMethod("GET");
                        conn.setDoOutput(false);
                        conn.connect();
                        is = conn.getInputStream();
                    } catch (Exception e) {
                        e.printStackTrace();
                        listener.fail(e.toString());
                        return;
                    }
                    // getContentLength returns -1 when the server sends no length; in that case no
                    // progress is reported at all.
                    long totalSize = conn.getContentLength(); // 根据响应获取文件大小
                    if (is == null) {
                        listener.fail("is == null");
                        return;
                    }
                    // getExternalCacheDir returns null when shared storage is unavailable; the
                    // open stream is closed before failing.
                    if (context.getExternalCacheDir() == null) {
                        is.close();
                        listener.fail("getExternalCacheDir=null");
                        return;
                    }
                    String filePath = context.getExternalCacheDir().getPath() + "/TaiXinYi_" + version + "_" + TimeUtil.getCurTime()+ ".apk";
                    try {
                        File file = new File(filePath);
                        // FileOutputStream truncates an existing file, so an earlier file at this
                        // path is overwritten.
                        if (!file.exists()) file.createNewFile();
                        FileOutputStream fos = new FileOutputStream(file);
                        try {
                            byte[] buf = new byte[1024];
                            int ch = -1;
                            long process = 0;
                            // read returns -1 at the end of the stream, which ends the loop; each
                            // chunk is written before it is counted.
                            while ((ch = is.read(buf)) > 0) {
                                fos.write(buf, 0, ch);
                                process += ch;
                                if (totalSize > 0) {
                                    // Long arithmetic multiplies before dividing. With totalSize
                                    // 2,000,000, the percent is 0 after the first 1,024 bytes and
                                    // 50 after 1,000,448 bytes. The same percent is reported again
                                    // for each chunk until it changes.
                                    int prot = (int) (process * 100 / totalSize);
                                    Log.e("1111", prot + "==" + process + "----" + totalSize);
                                    listener.progress(prot);
                                }

                            }
                        } finally {
                            // The nested finally blocks close the file first and the network
                            // stream second, even when the copy throws.
                            fos.close();
                        }
                    } finally {
                        is.close();
                    }
                    // Reached only after both streams are closed, so the reported file is
                    // completely written.
                    listener.success(filePath);
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.fail(e.toString());
                }

            }
        }).start();
    }
    /**
     * 下载pdf
     */
    public static void loadFile(final Context context, final String url, final String version, final Listener listener) {

        // Same download flow as loadApk, saving as <version>.pdf.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (TextUtils.isEmpty(url)) {
                        listener.fail("downLoadUrl==null");
                        return;
                    }
                    URL wwwurl;
                    URLConnection conn;
                    InputStream is;
                    wwwurl = new URL(url);
                    try {
                        conn = wwwurl.openConnection();
                        conn.setRequestProperty("user-agent", "mozilla/4.0 (compatible; msie 6.0; windows 2000)");
                        conn.setRequestProperty("Accept-Encoding", "identity");
                        ((HttpURLConnection) conn).setRequestMethod("GET");
                        conn.setDoOutput(false);
                        conn.connect();
                        is = conn.getInputStream();
                    } catch (Exception e) {
                        e.printStackTrace();
                        listener.fail(e.toString());
                        return;
                    }
                    long totalSize = conn.getContentLength(); // 根据响应获取文件大小
                    if (is == null) {
                        listener.fail("is == null");
                        return;
                    }
                    if (context.getExternalCacheDir() == null) {
                        is.close();
                        listener.fail("getExternalCacheDir=null");
                        return;
                    }
                    // The name is version alone, so downloading again with the same version
                    // overwrites the earlier file.
                    String filePath = context.getExternalCacheDir().getPath() + "/" + version + ".pdf";
                    try {
                        File file = new File(filePath);
                        if (!file.exists()) file.createNewFile();
                        FileOutputStream fos = new FileOutputStream(file);
                        try {
                            byte[] buf = new byte[1024];
                            int ch = -1;
                            long process = 0;
                            while ((ch = is.read(buf)) > 0) {
                                fos.write(buf, 0, ch);
                                process += ch;
                                if (totalSize > 0) {
                                    int prot = (int) (process * 100 / totalSize);
                                    listener.progress(prot);
                                }

                            }
                        } finally {
                            fos.close();
                        }
                    } finally {
                        is.close();
                    }
                    listener.success(filePath);
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.fail(e.toString());
                }

            }
        }).start();
    }

    /**
     *  下载mp3到外部缓存目录
     */
    public static void loadMp3(final Context context, final String url, final String version, final Listener listener) {

        // Same flow again, saving as <version>.mp3 in the external cache directory.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (TextUtils.isEmpty(url)) {
                        listener.fail("downLoadUrl==null");
                        return;
                    }
                    URL wwwurl;
                    URLConnection conn;
                    InputStream is;
                    wwwurl = new URL(url);
                    try {
                        conn = wwwurl.openConnection();
                        conn.setRequestProperty("user-agent", "mozilla/4.0 (compatible; msie 6.0; windows 2000)");
                        conn.setRequestProperty("Accept-Encoding", "identity");
                        ((HttpURLConnection) conn).setRequestMethod("GET");
                        conn.setDoOutput(false);
                        conn.connect();
                        is = conn.getInputStream();
                    } catch (Exception e) {
                        e.printStackTrace();
                        listener.fail(e.toString());
                        return;
                    }
                    long totalSize = conn.getContentLength(); // 根据响应获取文件大小
                    if (is == null) {
                        listener.fail("is == null");
                        return;
                    }
                    if (context.getExternalCacheDir() == null) {
                        is.close();
                        listener.fail("getExternalCacheDir=null");
                        return;
                    }
                    // As with the PDF, a repeated version replaces the earlier file at this path.
                    String filePath = context.getExternalCacheDir().getPath() + "/" + version + ".mp3";
                    try {
                        File file = new File(filePath);
                        if (!file.exists()) file.createNewFile();
                        FileOutputStream fos = new FileOutputStream(file);
                        try {
                            byte[] buf = new byte[1024];
                            int ch = -1;
                            long process = 0;
                            while ((ch = is.read(buf)) > 0) {
                                fos.write(buf, 0, ch);
                                process += ch;
                                if (totalSize > 0) {
                                    int prot = (int) (process * 100 / totalSize);
                                    Log.e("1111", prot + "==" + process + "----" + totalSize);
                                    listener.progress(prot);
                                }

                            }
                        } finally {
                            fos.close();
                        }
                    } finally {
                        is.close();
                    }
                    listener.success(filePath);
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.fail(e.toString());
                }

            }
        }).start();
    }

}
