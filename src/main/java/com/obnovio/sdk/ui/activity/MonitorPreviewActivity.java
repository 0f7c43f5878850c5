/*
 * Shows one remote image at its natural pixel size and lets the user save a copy to the device
 * gallery. onCreate reads the "url" extra, loads it into ivMonitor with Glide, and wires the
 * download and close buttons. downloadImage fetches the same URL into a temporary file and shows a
 * progress dialog with a percentage. On HTTP 200 below API 29 the file is decoded and written as a
 * JPEG under DCIM/Camera by saveFile; from API 29 it goes to saveNetPic, which copies it on a
 * background thread into the app's own DCIM folder, scans it, and then inserts a JPEG copy into
 * MediaStore through saveBitmap. customDialog is shared state: a new download dismisses any
 * existing dialog, and both HTTP callbacks dismiss it and set it to null.
 */
package com.obnovio.sdk.ui.activity;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.obnovio.sdk.R;
import com.obnovio.sdk.base.BaseActivity;
import com.obnovio.sdk.utils.ToastUtil;
import com.obnovio.sdk.view.dialog.CustomDialog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;
import java.util.concurrent.Executors;

import org.apache.http.Header;

public class MonitorPreviewActivity extends BaseActivity {
    public ImageView ivDownload;
    public ImageView ivClose;
    public ImageView ivMonitor;
    /**
     * Taken from the "url" extra in onCreate and used for both the preview and the download; when
     * it is null or empty, downloadImage returns without doing anything.
     */
    public String imgUrl;
    /**
     * Progress dialog of the download in flight, or null when none is showing; onProgress updates
     * it without a null check.
     */
    public CustomDialog customDialog;

    @Override
    public void setMyContentView() {
    }

    /**
     * 初始化视图控件
     */
    private void initView() {
        // These lookups need the layout set first, so initView must run after setContentView in
        // onCreate.
        ivDownload = findViewById(R.id.iv_download);
        ivClose = findViewById(R.id.iv_close);
        ivMonitor = findViewById(R.id.iv_monitor);
    }

    /**
     * 初始化数据
     */
    @Override
    public void initData() {

    }

    /**
     * 初始化页面数据处理
     */
    @Override
    public void initHandler() {

    }

    /**
     * Compresses the bitmap to JPEG at quality 80 straight onto the external storage path, then
     * broadcasts a media scan of the new file so the gallery lists it. Stream or write errors
     * surface as IOException to the caller, which is the pre-API-29 branch of downloadImage.
     */
    public static void saveFile(Bitmap bmp) throws IOException {
        File appDir = new File(Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera");
        if (!appDir.exists()) {
            appDir.mkdirs();
        }
        // A random UUID name keeps repeated saves of the same image from overwriting each other.
        String fileName = UUID.randomUUID().toString() + ".jpg";
        File file = new File(Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/" + fileName);
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
        // 压缩并输出
        bmp.compress(Bitmap.CompressFormat.JPEG, 80, bos);
        bos.flush();
        bos.close();
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(file);
        intent.setData(uri);
        context.sendBroadcast(intent);
    }

    /**
     * Runs on a fresh single-thread executor so the file I/O stays off the main thread; handler is
     * bound to the main looper so toasts and saveBitmap run on the UI thread. The image type is
     * read from the file header and picks the extension, the file is copied under a
     * millisecond-timestamp name, scanned, and then re-saved through MediaStore. Only IOException
     * is caught, and it is only logged.
     */
    private void saveNetPic(final Context context, final File imageFile) {
        final Handler handler = new Handler(Looper.getMainLooper());
        //单线程池
        Executors.newSingleThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                String destDir = null;
                try {
                    /*外部空间，卸载的时候会数清*/
                    destDir = context.getExternalFilesDir(Environment.DIRECTORY_DCIM).getAbsolutePath();
                    File file = new File(destDir);
                    if (!file.exists()) {
                        file.mkdirs();
                    }

                    // The header is read through its own stream, closed in finally, so the copy
                    // below starts from byte 0 with a fresh stream.
                    InputStream headerIs = new FileInputStream(imageFile);
                    ImageHeaderParser.ImageType imageType;
                    try {
                        imageType = com.obnovio.sdk.utils.ImageHeaderParser.getImageType(headerIs);
                    } finally {
                        headerIs.close();
                    }
                    // The extension sets both the file name and the MIME type given to the
                    // scanner: a PNG header gives "<millis>.png" and "image/png".
                    final String extension = getFileExt(imageType);
                    final File file1 = new File(destDir, System.currentTimeMillis() + "." + extension);
                    // Removing any same-named file and creating it again gives writeFileFromIS an
                    // empty target.
                    if (file1.exists()) {
                        file1.delete();
                    }
                    file1.createNewFile();

                    // writeFileFromIS closes the input stream itself. On false the failure toast
                    // is posted to the main thread and the method returns before any scan.
                    if (!writeFileFromIS(file1, new FileInputStream(imageFile))) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.show(context, "下载图片失败，请稍后再试");
                            }
                        });
                        return;
                    }
                    /*更新图库*/
                    MediaScannerConnection.scanFile(context, new String[]{file1.getAbsolutePath()}, new String[]{"image/" + extension}, new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            // Posting to handler keeps the toast and the MediaStore write on the
                            // main thread, whatever thread delivers the scan result.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(context, "监护图下载成功，请在相册查看", Toast.LENGTH_SHORT).show();
                                    try {
                                        // Decodes the copied file and hands it to saveBitmap, so a
                                        // JPEG also lands in the shared DCIM/Camera collection. A
                                        // failure there is only logged; the success toast has
                                        // already been shown.
                                        Bitmap bitmap = BitmapFactory.decodeFile(file1.getAbsolutePath());
                                        saveBitmap(BaseActivity.context, bitmap);
                                    } catch (Exception e) {

                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Maps the header-detected type to a file extension. JPEG and any type not listed, such as an
     * unrecognised header, fall back to "jpeg"; PNG and WEBP with or without alpha share one
     * extension each.
     */
    public static String getFileExt(ImageHeaderParser.ImageType imageType) {
        String extName = "jpeg";
        switch (imageType) {
            case JPEG:
                extName = "jpeg";
                break;
            case PNG:
            case PNG_A:
                extName = "png";
                break;
            case GIF:
                extName = "gif";
                break;
            case WEBP:
            case WEBP_A:
                extName = "webp";
                break;
        }

        return extName;
    }

    /**
     * Copies the stream to the file in 8192-byte chunks and returns true only if it reaches end of
     * stream. Both streams are closed in finally on success or failure, so callers must not reuse
     * is afterwards. An IOException is logged, returns false, and leaves any partial file on disk.
     */
    public static boolean writeFileFromIS(File file, InputStream is) {
        OutputStream os = null;
        try {
            os = new BufferedOutputStream(new FileOutputStream(file));
            byte[] data = new byte[8192];
            int len;
            // read returns -1 at end and may fill fewer than 8192 bytes, so only len bytes are
            // written each pass.
            while ((len = is.read(data, 0, 8192)) != -1) {
                os.write(data, 0, len);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public void downloadImage() {

        if (TextUtils.isEmpty(imgUrl)) {
            return;
        }

        // Dismisses a dialog left from an earlier tap, so two progress dialogs are never stacked.
        if (customDialog != null) {
            customDialog.dismiss();
            customDialog = null;
        }

        // No dialog is created for an activity that is already finishing.
        if (isFinishing()) {
            return;
        }
        customDialog = new CustomDialog();
        customDialog.createDialog1(context, "正在下载图片数据...");
        customDialog.show();
        AsyncHttpClient httpClient = new AsyncHttpClient();
        httpClient.setConnectTimeout(20);
        httpClient.setResponseTimeout(20);
        // Asking for an uncompressed body lets the byte count in onProgress match the total size
        // the server reports.
        httpClient.addHeader("Accept-Encoding", "identity");
        httpClient.get(imgUrl, new FileAsyncHttpResponseHandler(BaseActivity.context) {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, File errorResponse) {
                ToastUtil.show(getApplicationContext(), "下载图片失败，请稍后再试");

                if (customDialog != null) {
                    customDialog.dismiss();
                    customDialog = null;
                }
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                super.onProgress(bytesWritten, totalSize);
                // An unknown total (0 or negative) skips the update, which also avoids dividing by
                // zero.
                if (totalSize <= 0) {
                    return;
                }
                // The multiply comes before the divide so integer division does not drop to 0:
                // 512000 of 1024000 bytes gives 51200000 / 1024000 = 50.
                int progress = (int) ((bytesWritten * 100) / totalSize);
                customDialog.updateText("图片文件下载：" + progress + "%");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, File response) {

                // Any other success code, such as 204, saves nothing and shows no toast, but still
                // closes the dialog below.
                if (statusCode == 200) {
                    // Below API 29 the image is written to a direct external-storage path. From
                    // API 29 it goes through the app-specific directory and MediaStore instead.
                    if (Build.VERSION.SDK_INT < 29) {
                        try {
                            FileInputStream fs = new FileInputStream(response);
                            Bitmap mBitmap = BitmapFactory.decodeStream(fs);
                            fs.close();
                            // decodeStream returns null when the bytes are not a decodable image.
                            if (mBitmap == null) {
                                ToastUtil.show(getApplicationContext(), "下载图片失败，请稍后再试");
                            } else {
                                saveFile(mBitmap);
                                Toast.makeText(context, "监护图下载成功，请在相册查看。", Toast.LENGTH_SHORT).show();
                            }

                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                            ToastUtil.show(getApplicationContext(), "下载图片失败，请稍后再试");
                        } catch (IOException e) {
                            e.printStackTrace();
                            ToastUtil.show(getApplicationContext(), "下载图片失败，请稍后再试");
                        }
                    } else {
                        // saveNetPic returns at once, so the dialog is closed below before the
                        // background copy finishes.
                        saveNetPic(BaseActivity.context, response);
                    }
                }

                if (customDialog != null) {
                    customDialog.dismiss();
                    customDialog = null;
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_monitor_preview);
        initView();
        imgUrl = getIntent().getStringExtra("url");
        // The bitmap's own width and height are copied into the view's layout params, so the
        // preview shows at native pixel size.
        Glide.with(context).asBitmap().load(imgUrl).into(new SimpleTarget<Bitmap>() {

            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                ivMonitor.getLayoutParams().width = resource.getWidth();
                ivMonitor.getLayoutParams().height = resource.getHeight();
                ivMonitor.setImageBitmap(resource);
            }
        });
        ivDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                downloadImage();
            }
        });

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * 保存方法
     */
    public void saveBitmap(Context context, Bitmap currentMap) {
        // Inserts a MediaStore row under DCIM/Camera and writes the bitmap as JPEG at quality 90
        // through the row's output stream. If insert returns null, nothing is written.
        // RELATIVE_PATH is a column from API 29, and this method is reached only from the API 29+
        // branch.
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.Images.Media.DESCRIPTION, "This is an image");
        contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, "Image.jpg");
        contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/jpg");
        contentValues.put(MediaStore.Images.Media.TITLE, System.currentTimeMillis() + ".jpg");
        contentValues.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/Camera");
        Uri uri = context.getContentResolver().
                insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        OutputStream outputStream = null;
        if (uri != null) {
            try {
                outputStream = context.getContentResolver().openOutputStream(uri);
                currentMap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
                context.getContentResolver().update(uri, contentValues, null, null);
            } catch (IOException e) {
                // On a write failure the inserted row is deleted, so the gallery keeps no empty
                // entry.
                context.getContentResolver().delete(uri, null, null);
                e.printStackTrace();
            } finally {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
