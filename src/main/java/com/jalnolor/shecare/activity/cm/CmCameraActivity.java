/*
 * Shows a camera preview behind a measuring frame so the user can photograph a test paper. The
 * shot is cropped to the frame's inner rectangle, saved, and its path is returned in the
 * "imagePath" extra. A gallery photo can be used instead: it is checked, handed to CmClipActivity
 * as a file path, and that screen's successful result is passed back unchanged. The camera starts
 * on each resume once permission is granted and is released on stop, where cameraHelper becomes
 * null; the flash toggle and the shutter do nothing while it is null.
 */
package com.jalnolor.shecare.activity.cm;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.android.cameraview.CameraView;
import com.google.android.cameraview.CameraHelper;
import com.jalnolor.papersdk.util.LogUtils;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.common.baseview.TopBar;
import com.jalnolor.shecare.base.utils.ToastUtils2;
import com.jalnolor.shecare.common.BaseActivity;
import com.jalnolor.shecare.common.baseview.CmManualSmartPaperMeasureLayout;
import com.jalnolor.shecare.common.util.BitmapUtils;
import com.jalnolor.shecare.common.util.MediaFileUtils;
import com.jalnolor.shecare.common.util.PermissionUtils;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.utils.ImagePickUtils;

import java.io.IOException;

@Route(path = "/app/cm/cm_detail_photo")
public class CmCameraActivity extends BaseActivity {

    /**
     * Request codes told apart in onActivityResult: 101 marks a gallery pick, 102 a return from
     * CmClipActivity.
     */
    public static final int PHOTO_REQUEST_GALLERY = 101;
    public static final int CLIP_PIC_REQUEST = 102;
    private CameraView cameraView;
    private CmManualSmartPaperMeasureLayout measureLayout;
    private CameraHelper cameraHelper;
    private TextView flashText;
    private ImageView shutterButton;
    private ImageView albumButton;
    private TopBar topBar;

    private void initData() {
        flashText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cameraHelper == null) {
                    return;
                }
                // The label and icon show what the next tap will do. While the light is on, the
                // text offers to close it in opaque yellow (0xfff4f400); while it is off, it
                // offers to open it in white.
                if (cameraHelper.isOpenFlashLight()) {
                    flashText.setText(getText(R.string.paper_open_flashlight));
                    flashText.setTextColor(getResources().getColor(R.color.white));
                    flashText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.icon_lamp_close, 0, 0);
                    cameraHelper.closeFlashLight();
                }
                else {
                    flashText.setText(getText(R.string.paper_close_flashlight));
                    flashText.setTextColor(0xfff4f400);
                    flashText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.icon_lamp_open, 0, 0);
                    cameraHelper.openFlashLight();
                }
            }
        });
        shutterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePicture();
            }
        });
        albumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.d("选择试纸照片");
                openAlbum();
            }
        });
    }

    private void initView() {
        cameraView = (CameraView) findViewById(R.id.camera_cameraView);
        measureLayout = (CmManualSmartPaperMeasureLayout) findViewById(R.id.cm_manual_smart_paper_measureLayout);
        flashText = (TextView) findViewById(R.id.cm_flash_tv);
        shutterButton = (ImageView) findViewById(R.id.shutterBtn);
        albumButton = (ImageView) findViewById(R.id.cm_open_album);
    }

    private void openAlbum() {
        ImagePickUtils.choosePhoto(this, PHOTO_REQUEST_GALLERY);
    }

    /**
     * Only the top of the inner rectangle is shifted by measureLayout.getTop(); the left edge is
     * used as given. For example, innerTop 40 with the layout 120 below its parent's top crops
     * from row 160.
     */
    private void cropAndReturn(Bitmap bitmap) {
        CmManualSmartPaperMeasureLayout.MeasureData data = measureLayout.getData();

        bitmap = BitmapUtils.cropBitmap(bitmap, data.innerLeft, data.innerTop + measureLayout.getTop(), data.innerWidth, data.innerHeight);

        String imagePath = MediaFileUtils.saveBitmap(bitmap);

        Intent intent = new Intent();
        intent.putExtra("imagePath", imagePath);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * The camera calls this after a shot. The picture is cropped and the activity finishes at
     * once, so a single shot ends this screen.
     */
    private CameraView.PictureCallback pictureCallback = new CameraView.PictureCallback() {
        @Override
        public void onPictureTaken(CameraView cameraView, Bitmap bitmap) {
            super.onPictureTaken(cameraView, bitmap);
            cropAndReturn(bitmap);
        }
    };

    /**
     * Posted to the UI thread because it is also reached from the permission callback. The helper
     * is created lazily and initialised again on every call. Since onStop discards it, each return
     * to the screen builds a new one.
     */
    private void startCamera() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (cameraHelper == null) {
                    cameraHelper = new CameraHelper();
                    cameraHelper.setHoldClip(false);
                }

                cameraHelper.initCamera(CmCameraActivity.this, cameraView, pictureCallback);
                cameraHelper.startCamera();
            }
        });
    }

    private void initTopBar() {
        topBar = findViewById(R.id.topBar);
        topBar.setOnTopBarClickListener(new TopBar.OnTopBarClickListener() {
            @Override
            public void midLeftClick() {

            }

            @Override
            public void midRightClick() {

            }

            @Override
            public void leftClick() {
                finish();
            }

            @Override
            public void rightClick() {

            }
        });
    }

    private void startCameraIf(boolean startCamera) {
        if (startCamera) {
            startCamera();
        }
    }

    /**
     * Runs on every resume. The camera starts only in onGranted, so without permission the preview
     * stays off.
     */
    public void checkCameraPermission() {
        PermissionUtils.showRequestCameraPermissionDialog(this, R.string.common_photo_permission_tips, R.string.photo_permission, new PermissionUtils.PermissionCallback() {
            @Override
            public void onGranted() {
                startCamera();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.d("页面返回结果 requestCode：" + requestCode + " resultCode:" + resultCode);
        // A successful clip passes the clip screen's Intent, extras included, straight to this
        // screen's caller.
        if (requestCode == CLIP_PIC_REQUEST) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK, data);
                finish();
            }
            else {
                startCameraIf(false);
            }
        }
        else if (requestCode == PHOTO_REQUEST_GALLERY) {
            if (resultCode == RESULT_OK && data != null) {
                Uri uri = data.getData();
                if (uri != null) {
                    Bitmap bitmap = null;
                    try {
                        // The bitmap is decoded only to confirm the file is a readable image and
                        // is not passed on. A decode exception or a null result shows a toast and
                        // stops here.
                        bitmap = BitmapUtils.getUriToBitmap(this, uri);
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (bitmap == null) {
                        ToastUtils2.show(this, "解析试纸图片出现异常");
                        return;
                    }
                    // When no file path can be resolved, nothing further happens and the camera
                    // screen stays open.
                    String path = BitmapUtils.getPathFromUri(this, uri);
                    if (!TextUtils.isEmpty(path)) {
                        Intent intent = new Intent(this, CmClipActivity.class);
                        intent.putExtra("uri", path);
                        startActivityForResult(intent, CLIP_PIC_REQUEST);
                    }
                }
                else {
                    Toast.makeText(this, R.string.write_permission, Toast.LENGTH_SHORT).show();
                }

            }
            else {
                startCameraIf(false);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cm_camera);
        initTopBar();
        // Returning true consumes every touch, so the user cannot scroll this view.
        findViewById(R.id.camera_scrollview).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // Views must be bound before initData, whose listeners use flashText, shutterButton and
        // albumButton.
        initView();
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        checkCameraPermission();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the camera while the screen is hidden; onResume builds a new helper.
        if (cameraHelper != null) {
            cameraHelper.stopCamera();
            cameraHelper = null;
        }
    }

    /**
     * Does nothing until the camera has started; the picture then arrives in pictureCallback.
     */
    public void takePicture() {
        if (cameraHelper != null) {
            cameraHelper.takePicture();
        }
    }
}
