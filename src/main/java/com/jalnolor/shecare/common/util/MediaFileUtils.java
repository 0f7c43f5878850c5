package com.jalnolor.shecare.common.util;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.MimeTypeMap;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.utils.ToastUtils2;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.http.client.BaseRetrofitClient;
import com.jalnolor.shecare.http.client.ExtBasicRetrofitClient;
import com.jalnolor.shecare.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import io.reactivex.schedulers.Schedulers;

/**
 * 文件工具：拍照和截图的保存目录、存储空间检查、图片保存到相册、文件的复制移动和Base64转换
 */
public class MediaFileUtils {

    /**
     * Below this free space (bytes) the start screen warns about storage.
     */
    private static final long FREE_SPACE_WARNING = 200L * 1024 * 1024;
    /**
     * Below this free space (bytes) the app does not start.
     */
    private static final long FREE_SPACE_MINIMUM = 50L * 1024 * 1024;

    private static Context context() {
        return App.getInstance();
    }

    private static long freeBytes(File dir) {
        if (dir == null || !dir.exists()) {
            return 0;
        }
        return dir.getUsableSpace();
    }

    /** The app's files folder lies on the internal data partition. */
    private static long internalFree() {
        return freeBytes(context().getFilesDir());
    }

    private static long sdFree() {
        return existSDCard() ? freeBytes(Environment.getExternalStorageDirectory()) : 0;
    }

    public static boolean checkInternalFreeSpace() {
        return internalFree() >= FREE_SPACE_WARNING;
    }

    public static boolean checkSdFreeSpace() {
        return sdFree() >= FREE_SPACE_WARNING;
    }

    public static boolean checkMinInternalFreeSpace() {
        return internalFree() >= FREE_SPACE_MINIMUM;
    }

    public static boolean checkMinSdFreeSpace() {
        return sdFree() >= FREE_SPACE_MINIMUM;
    }

    public static boolean existSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    private static String dir(Context context, String name) {
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        File dir = new File(root, name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * Folder of the strip, mucus and ultrasound photos; a photo is saved there as id + ".jpg".
     */
    public static String getPlayCameraPath() {
        return dir(context(), "PlayCamera");
    }

    /**
     * Folder of the fetal heart recordings.
     */
    public static String getAudioPath(Context context) {
        return dir(context, "Audio");
    }

    /**
     * Folder of the files downloaded from web pages.
     */
    public static String createDownloadRootPath(Context context) {
        return dir(context, "Download");
    }

    /**
     * A file of that name in the folder of the pictures the app shares and saves.
     */
    public static File getImagePath(Context context, String fileName) {
        return new File(dir(context, Environment.DIRECTORY_PICTURES), fileName);
    }

    /**
     * Saves the photo under a new id; returns its path.
     */
    public static String saveBitmap(Bitmap bitmap) {
        return saveBitmap(bitmap, UUID.randomUUID().toString());
    }

    /**
     * Saves the photo as id + ".jpg" in the photo folder; returns its path, or null when it could not be written.
     */
    public static String saveBitmap(Bitmap bitmap, String id) {
        String path = getPlayCameraPath() + File.separator + id + ".jpg";
        return saveBitmapToPath(bitmap, path) ? path : null;
    }

    public static String saveBitmap(Bitmap bitmap, String id, Context context) {
        String path = dir(context, "PlayCamera") + File.separator + id + ".jpg";
        saveBitmapToPath(bitmap, path);
        return path;
    }

    /**
     * Writes the bitmap as JPEG (PNG for a .png path); false when nothing was written.
     */
    public static boolean saveBitmapToPath(Bitmap bitmap, String path) {
        if (bitmap == null || TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(format, 100, out);
        } catch (IOException e) {
            Logger.e("保存图片失败:" + e.getMessage());
            return false;
        }
    }

    /**
     * Writes the bitmap to the file when one is given and adds the file to the phone's gallery.
     */
    public static void notifyBitMapToSystem(Context context, Bitmap bitmap, File file) {
        if (bitmap != null) {
            saveBitmapToPath(bitmap, file.getAbsolutePath());
        }
        if (file == null || !file.exists()) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
            values.put(MediaStore.Images.Media.MIME_TYPE, file.getName().toLowerCase().endsWith(".png") ? "image/png" : "image/jpeg");
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
            Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri != null) {
                try (OutputStream out = context.getContentResolver().openOutputStream(uri);
                     InputStream in = new FileInputStream(file)) {
                    copy(in, out);
                } catch (Exception e) {
                    Logger.e("保存到相册失败:" + e.getMessage());
                }
            }
        } else {
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        }
    }

    public static void saveBitmapAndNotifySystem(Context context, Bitmap bitmap, File file) {
        notifyBitMapToSystem(context, bitmap, file);
    }

    /**
     * Saves a picture of a web page to the gallery: a "data:image" Base64 address is decoded, any
     * other address is downloaded. A toast tells the result.
     */
    public static void downloadImageFile(final Activity activity, String url) {
        downloadImageFile(activity, url, new BaseRetrofitClient.IDownloadEvent() {
            @Override
            public void success() {
                activity.runOnUiThread(() -> ToastUtils2.show(activity, activity.getString(R.string.save_success)));
            }

            @Override
            public void fail() {
                activity.runOnUiThread(() -> ToastUtils2.show(activity, activity.getString(R.string.save_fail)));
            }
        });
    }

    public static void downloadImageFile(final Activity activity, final String url, final BaseRetrofitClient.IDownloadEvent event) {
        if (TextUtils.isEmpty(url)) {
            event.fail();
            return;
        }
        final File file = getImagePath(activity, "img_" + System.currentTimeMillis() + ".jpg");
        if (url.startsWith("data:image")) {
            Schedulers.io().scheduleDirect(() -> {
                String base64 = url.substring(url.indexOf(',') + 1);
                if (decoderBase64File(base64, file.getAbsolutePath())) {
                    notifyBitMapToSystem(activity, null, file);
                    event.success();
                } else {
                    event.fail();
                }
            });
            return;
        }
        downloadFile(file, url, new BaseRetrofitClient.IDownloadEvent() {
            @Override
            public void success() {
                notifyBitMapToSystem(activity, null, file);
                event.success();
            }

            @Override
            public void fail() {
                event.fail();
            }
        });
    }

    public static void downloadFile(File file, String url, BaseRetrofitClient.IDownloadEvent event) {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        ExtBasicRetrofitClient.getInstance().downLoadFileByUrl(file.getAbsolutePath(), url, event);
    }

    public static boolean copyFile(String src, String dest) {
        File srcFile = new File(src);
        if (!srcFile.exists()) {
            return false;
        }
        try (InputStream in = new FileInputStream(srcFile); OutputStream out = new FileOutputStream(dest)) {
            copy(in, out);
            return true;
        } catch (IOException e) {
            Logger.e("复制文件失败:" + e.getMessage());
            return false;
        }
    }

    public static boolean moveFile(File src, File dest) {
        if (src == null || !src.exists()) {
            return false;
        }
        File parent = dest.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        if (src.renameTo(dest)) {
            return true;
        }
        return copyFile(src.getAbsolutePath(), dest.getAbsolutePath()) && src.delete();
    }

    public static boolean deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        return file.exists() && file.delete();
    }

    /**
     * Copies the content of a picked file to the path.
     */
    public static boolean saveFileUri(Context context, Uri uri, String path) {
        if (uri == null) {
            return false;
        }
        try (InputStream in = context.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(path)) {
            if (in == null) {
                return false;
            }
            copy(in, out);
            return true;
        } catch (Exception e) {
            Logger.e("保存文件失败:" + e.getMessage());
            return false;
        }
    }

    public static boolean saveTextFile(String path, String text) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            Logger.e("保存文本失败:" + e.getMessage());
            return false;
        }
    }

    /**
     * The whole stream as UTF-8 text; the stream is closed.
     */
    public static String readInputStream(InputStream inputStream) {
        try (InputStream in = inputStream; ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            copy(in, out);
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            Logger.e("读取失败:" + e.getMessage());
            return "";
        }
    }

    public static String getFileBase64(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return "";
        }
        try (InputStream in = new FileInputStream(file); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            copy(in, out);
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            Logger.e("读取文件失败:" + e.getMessage());
            return "";
        }
    }

    public static boolean decoderBase64File(String base64, String path) {
        try {
            byte[] data = Base64.decode(base64, Base64.DEFAULT);
            try (OutputStream out = new FileOutputStream(path)) {
                out.write(data);
            }
            return true;
        } catch (Exception e) {
            Logger.e("写入文件失败:" + e.getMessage());
            return false;
        }
    }

    /**
     * Length of a picked video in seconds, 0 when it cannot be read.
     */
    /**
     * The MIME type for the file's extension, or null when it is not known.
     */
    public static String getMimeType(File file) {
        if (file == null) {
            return null;
        }
        String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
        if (TextUtils.isEmpty(extension)) {
            return null;
        }
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
    }

    public static long getVideoUriDuration(Context context, Uri uri) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(context, uri);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return TextUtils.isEmpty(duration) ? 0 : Long.parseLong(duration) / 1000;
        } catch (Exception e) {
            Logger.e("读取视频时长失败:" + e.getMessage());
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        out.flush();
    }
}
