/*
 * Shows an image downloaded from the url in the "qrcodeurl" extra and lets the user save it to the
 * gallery before switching to WeChat. Each download runs on a plain background thread through
 * getURLimage. The resulting Bitmap, which is null on failure, is posted as a what-0 message to a
 * main-thread Handler: imagehandler displays it, and saveHandler writes it to app storage,
 * registers it with MediaStore and asks for a media scan. Tapping save downloads the image again
 * instead of reusing the shown one, and launches WeChat without waiting for the save.
 */
package com.jalnolor.shecare.wxapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.common.baseview.TopBar;
import com.jalnolor.shecare.common.BaseActivity;
import com.jalnolor.shecare.log.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

@Route(path = "/app/qrcode")
public class QrcodeActivity extends BaseActivity implements View.OnClickListener {

    private TopBar topBar;
    private ImageView imageView;
    private Button save;
    private String qrcodeUrl;
    private static final String pathSeparator = "/";

    /**
     * Created on the main thread with the default constructor, so it handles messages on the main
     * looper and the ImageView is touched only from the UI thread.
     */
    private Handler imagehandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Bitmap bitmap = (Bitmap) msg.obj;
                    imageView.setImageBitmap(bitmap);
                    break;
            }
        }
    };

    /**
     * Also bound to the main looper, so the file write, MediaStore insert and broadcast in
     * saveBitmap run on the UI thread.
     */
    private Handler saveHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Bitmap bitmap = (Bitmap) msg.obj;
                    saveBitmap(QrcodeActivity.this,bitmap);
                    break;
            }
        }
    };
    //获取唯一标识
    private static String randomUuid(){
        return UUID.randomUUID().toString();
    }

    /**
     * Writes the bitmap as a quality-100 JPEG into the app's internal files directory, adds it to
     * MediaStore and asks the media scanner to index it. Returns the absolute path, or null when
     * the bitmap is null or writing fails. A failed MediaStore insert is only logged, and the path
     * is still returned.
     */
    public static String saveBitmap(Context context, Bitmap bitmap){
        //下载失败时没有图片可保存
        if (bitmap == null) {
            return null;
        }
        // A fresh random UUID per save keeps a new file from overwriting an earlier one.
        String fileName = randomUuid() + "." + "jpg";
        String filePath = context.getApplicationContext().getFilesDir().getAbsolutePath() + pathSeparator;
        File filePic = null;
        try{
            filePic = new File(filePath + fileName);
            if(!filePic.exists()){
                filePic.getParentFile().mkdirs();
                // The results of mkdirs and createNewFile are ignored; the FileOutputStream below
                // creates or truncates the file in any case.
                filePic.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(filePic);
            // The finally closes the stream even when compress or flush throws; such an
            // IOException reaches the outer catch and gives null.
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
            } finally {
                fos.close();
            }
        } catch (IOException e){
            e.printStackTrace();
            return null;
        }
        String pathName = filePic.getAbsolutePath();
        //第二步:把生成的文件加入到媒体数据库
        try {
            // Registers a copy of the image in the system image collection, with fileName as its
            // title.
            MediaStore.Images.Media.insertImage(context.getContentResolver(), pathName, fileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        //第三步:发送广播，刷新图库
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);

        // The scan request carries a file Uri that points at the app's internal files directory.
        Uri uri = Uri.fromFile(filePic);

        intent.setData(uri);

        context.sendBroadcast(intent);
        Logger.info("filePic.getAbsolutePath():"+filePic.getAbsolutePath());
        return filePic.getAbsolutePath();
    }


    /**
     * Blocking HTTP request that decodes the response body into a Bitmap, so it must run off the
     * main thread. Any exception, including one from a null or malformed url, is caught and gives
     * null, as does a body that BitmapFactory cannot decode. Only the connect timeout is set, so
     * reads keep the connection's default read timeout.
     */
    public Bitmap getURLimage(String url) {
        Bitmap bmp = null;
        HttpURLConnection conn = null;
        try {
            URL myurl = new URL(url);
            // 获得连接
            conn = (HttpURLConnection) myurl.openConnection();
            conn.setConnectTimeout(6000);//设置超时时间为6000毫秒
            conn.setDoInput(true);
            conn.setUseCaches(false);//不缓存,perference的话不会获取最新的
            conn.connect();
            InputStream is = conn.getInputStream();//获得图片的数据流
            try {
                bmp = BitmapFactory.decodeStream(is);
            } finally {
                // Closing the stream in finally still runs when decoding throws.
                is.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                // Runs on success and on failure, releasing the connection after every attempt.
                conn.disconnect();
            }
        }
        return bmp;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode);
        topBar = findViewById(R.id.topBar);
        imageView = findViewById(R.id.imageView);
        save = findViewById(R.id.save);
        save.setOnClickListener(this);//保存
        topBar.setOnTopBarClickListener(new TopBar.OnTopBarClickListener() {
            @Override
            public void leftClick() {
                finish();
            }




            @Override
            public void midLeftClick() {

            }

            @Override
            public void midRightClick() {

            }

            @Override
            public void rightClick() {

            }
        });

        // The first download starts once the views are wired up; the image appears when
        // imagehandler receives the message.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // qrcodeUrl is reassigned from the intent on each background thread rather than
                // read once on the main thread.
                qrcodeUrl = getIntent().getStringExtra("qrcodeurl");
                //往msg中设置 业务数据的obj值（在handler中就可以得到下面的值了）
                Bitmap bitmap =   getURLimage(qrcodeUrl);
                Message msg = new Message();
                msg.what = 0;
                msg.obj = bitmap;
                // what 0 is the only code either handler acts on.
                imagehandler.sendMessage(msg);
            }
        }).start();

    }


    @Override
    public void onClick(View v) {
        if (v==save){//点击保存图片
            //新开一个线程下载图片流，然后再存储到本地  .start()
            new Thread(new Runnable() {
                @Override
                public void run() {//得到服务器传过来的图片路径
                    // Downloads the image afresh for saving; the bitmap already shown is not
                    // reused.
                    qrcodeUrl = getIntent().getStringExtra("qrcodeurl");
                    //往msg中设置 业务数据的obj值（在handler中就可以得到下面的值了）
                    Bitmap bitmap =   getURLimage(qrcodeUrl);
                    Message msg = new Message();
                    msg.what = 0;
                    msg.obj = bitmap;
                    saveHandler.sendMessage(msg);
                }
            }).start();
            // WeChat is started right after the save thread, so this screen may leave the
            // foreground before the file is written.
            Intent intent = new Intent();
            //com.tencent.mm和com.tencent.mm.ui.LauncherUI.分别表示微信应用程序包名和主类文件名
            ComponentName cn = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.setAction("android.intent.action.MAIN");
            intent.addCategory("android.intent.category.LAUNCHER");
            // NEW_TASK starts the launcher activity of the com.tencent.mm package in its own task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cn);
            startActivity(intent);
        }
    }
}
