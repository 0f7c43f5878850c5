/*
 * Camera screen for photographing a test strip, with paperType 1 (the default) or 2 taken from the
 * launching intent. onCreate reads the intent and sets up the views. onStart allows the camera and
 * opens it through CameraController 200 ms later. cameraHasOpened then starts the preview, frames
 * the strip on the mask and fills position. The shutter computes a capture size, has
 * CameraController take a picture under a random UUID name, then opens LHPaperResultActivity or
 * HcgDetailActivity with that name, the date and position. onStop and onDestroy stop the camera,
 * an EventBus message either closes the screen or reopens the camera, and two-finger moves zoom.
 */
package com.jalnolor.shecare.record;

import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.common.baseview.TopBar;
import com.jalnolor.shecare.common.BaseActivity;
import com.jalnolor.shecare.common.baseview.CameraSurfaceView;
import com.jalnolor.shecare.common.baseview.MaskView;
import com.jalnolor.shecare.common.eventbusmsg.LHCameraUtilMsg;
import com.jalnolor.shecare.common.util.ScreenUtil;
import com.jalnolor.shecare.http.postreq.LHImgReq;
import com.jalnolor.shecare.info.UserInfoManager;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.stickycalendar.LHPaperResultActivity;
import com.jalnolor.shecare.teststrip.HcgDetailActivity;

import com.jalnolor.shecare.base.utils.DensityUtils;
import app.util.ClickThrottle;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @description: 排卵试纸拍照
 */

public class PaperCameraActivity extends BaseActivity implements CameraController.CameraOpenedListener, View.OnClickListener {

    private CameraSurfaceView cameraSurfaceView = null;//surfaceView
    private ImageButton shutterButton;//拍照按钮
    private MaskView maskView = null;

    /**
     * Strip frame size in dp; each use converts both values to pixels with DensityUtils.dip2px
     * first.
     */
    private int previewWidthDp = 300;
    private int previewHeightDp = 30;
    private String picName = null;
    private String date;
    /**
     * Filled only by computeCenterRect, which runs in cameraHasOpened; until then it is null and
     * is passed as such to doTakePicture and the result screen.
     */
    private String position;
    private int paperType = 1;//默认为排卵试纸
    private List<LHImgReq.ListBean> listBeans = new ArrayList<>();
    private TopBar topBar;
    private TextView ovulationTips;
    private TextView ovulationTips2;
    private double reserveX;
    private double reserveY;
    /**
     * True only between onStart and onStop, so a delayed open still pending after onStop returns
     * without opening the camera.
     */
    private boolean cameraAllowed = false;

    /**
     * stripWidth is unused. The width is the screen width capped by the picture size's y. The
     * height is stripHeight scaled by the picture size's x over the screen height. For example,
     * picture x 3840 and screen height 1920 give a factor of 2, so 90 px becomes 180.
     */
    private Point computePreviewSize(int stripWidth, int stripHeight) {
        int width = UserInfoManager.getInstance().getScreenWidth();
        int myScreenHeight = UserInfoManager.getInstance().getScreenHeight();
        int screenHeight = CameraController.getInstance().doGetPrictureSize().y;
        float anotherProportion = CameraController.getInstance().doGetPrictureSize().x / ((float) myScreenHeight);
        // Example: screen width 1080 with a picture y of 720 gives width 720, while a picture y of
        // 1440 leaves 1080.
        if (screenHeight < width) {//相机的宽度小于屏幕宽度
            width = screenHeight;
        }
        int y = (int) (stripHeight * anotherProportion);
        return new Point(width, y);
    }

    private Rect computeCenterRect(int stripWidth, int stripHeight) {
        // Example: screen height 1920 and stripHeight 90 give top (1920 + 90) / 3 = 670, so the
        // frame spans the full screen width from 670 to 760.
        int top = (ScreenUtil.getScreenMetrics(PaperCameraActivity.this).y + stripHeight) / 3;
        int screenWidth = ScreenUtil.getScreenMetrics(PaperCameraActivity.this).x;
        // Example: screen width 1080 gives 1080 / 2 - 73 = 467, so position becomes
        // "_73_307_467_346".
        position = "_73_307_" + (ScreenUtil.getScreenMetrics(PaperCameraActivity.this).x / 2 - 73) + "_346";
        return new Rect(0, top, screenWidth, top + stripHeight);
    }

    private void openCameraDelayed() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!cameraAllowed) {
                    return;
                }
                // The open happens only if getmCamera reports no camera after the stop, and it
                // passes this activity, which implements CameraOpenedListener.
                CameraController.getInstance().doStopCamera();
                if (CameraController.getInstance().getmCamera() == null) {
                    CameraController.getInstance().doOpenCamera(PaperCameraActivity.this);
                }
            }
        }, 200);
    }

    private final void initTopBar() {
        topBar = (TopBar) findViewById(R.id.topBar);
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
                // Each tap reads the current flash state from CameraController and switches to the
                // other one.
                if (CameraController.getInstance().isOpenFlashLight()) {
                    CameraController.getInstance().closeFlashLight();
                } else {
                    CameraController.getInstance().openFlashLight();
                }
            }
        });
        // This must run after onCreate has read paperType, because the title depends on it; any
        // other type leaves the title unchanged.
        if (paperType == 1) {
            topBar.setText(getResources().getString(R.string.record_ovulation_camera));
        } else if (paperType == 2) {
            topBar.setText(getResources().getString(R.string.record_early_pregnancy_icon_name));
        }
    }

    private void initViews() {
        cameraSurfaceView = (CameraSurfaceView) findViewById(R.id.camera_surfaceview);
        shutterButton = (ImageButton) findViewById(R.id.btn_shutter);
        maskView = (MaskView) findViewById(R.id.view_mask);
        ovulationTips = (TextView) findViewById(R.id.ovulationCameraTips);
        ovulationTips2 = (TextView) findViewById(R.id.ovulationCameraTips2);
        shutterButton.setOnClickListener(this);

        // Each tip view is filled only when the layout contains it, and the strings are rendered
        // as HTML.
        if (ovulationTips != null) {
            ovulationTips.setText(Html.fromHtml(getString(R.string.ovulation_camera_tips)));
        }
        if (ovulationTips2 != null) {
            ovulationTips2.setText(Html.fromHtml(getString(R.string.ovulation_camera_tips_2)));
        }

    }

    private void adjustLayouts() {
        // 调整预览Layout的大小
        ViewGroup.LayoutParams layoutParams = cameraSurfaceView.getLayoutParams();

        Point screenSize = ScreenUtil.getScreenMetrics(this);
        // The preview covers the full screen; the strip frame is drawn over it separately by the
        // mask in cameraHasOpened.
        layoutParams.width = screenSize.x;
        layoutParams.height = screenSize.y;
        cameraSurfaceView.setLayoutParams(layoutParams);

        //调整拍照按钮的大小
        layoutParams = shutterButton.getLayoutParams();
        // The shutter button is forced to 80 dp square whatever the layout declares.
        layoutParams.width = DensityUtils.dip2px(this, 80);
        layoutParams.height = DensityUtils.dip2px(this, 80);
        shutterButton.setLayoutParams(layoutParams);

    }

    @Override
    public void cameraHasOpened() {
        CameraController.getInstance().setOpenFlashLight(true);
        CameraController.getInstance().doStartPreview(cameraSurfaceView);
        if (maskView != null) {
            // Computing the frame here also sets position, which the shutter later sends with the
            // picture.
            Rect centerRect = computeCenterRect(DensityUtils.dip2px(this, previewWidthDp), DensityUtils.dip2px(this, previewHeightDp));
            maskView.setCenterRect(centerRect);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void closeCameraActivity(LHCameraUtilMsg lhCamera) {
        // A message with the cancel flag closes the screen; any other message, including null,
        // schedules the delayed reopen, which does nothing once onStop has run.
        if (lhCamera != null && lhCamera.isCancelCarema()) {
            finish();
        } else {
            openCameraDelayed();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_shutter:
                // A true result from ClickThrottle.filter() ends the tap here with no picture
                // taken.
                if (ClickThrottle.filter()) return;
                try {
                    // The capture size comes from computePreviewSize, while the frame offsets sent
                    // along come from position, set in computeCenterRect.
                    Point pictureSize = computePreviewSize(DensityUtils.dip2px(this, previewWidthDp), DensityUtils.dip2px(this, previewHeightDp));
                    // The same random name is passed to doTakePicture and to the result screen as
                    // picNameID.
                    picName = UUID.randomUUID().toString();
                    CameraController.getInstance().doTakePicture(pictureSize.x, pictureSize.y, picName, this, position);
                    // The result screen is started 500 ms after doTakePicture returns, on this
                    // same thread.
                    Thread.sleep(500);
                    if (paperType == 1) {
                        Intent intent = new Intent(PaperCameraActivity.this, LHPaperResultActivity.class);
                        intent.putExtra("picNameID", picName);
                        intent.putExtra("date", date);
                        intent.putExtra("brand", 0);
                        intent.putExtra("paperType", 1);
                        intent.putExtra("position", position);
                        intent.putExtra("isCamera", true);
                        // Type 1 extras include isCamera true and type 2 extras omit it; both use
                        // request code 1, and onActivityResult only defers to the base class.
                        startActivityForResult(intent, 1);
                    } else if (paperType == 2) {
                        // Only the type 2 path clears IS_ACCESS_SYSTEM_SERVICES on UserInfoManager
                        // before leaving.
                        UserInfoManager.getInstance().setIS_ACCESS_SYSTEM_SERVICES(false);
                        Intent resultIntent = new Intent(PaperCameraActivity.this, HcgDetailActivity.class);
                        resultIntent.putExtra("picNameID", picName);
                        resultIntent.putExtra("date", date);
                        resultIntent.putExtra("brand", 0);
                        resultIntent.putExtra("paperType", 2);
                        resultIntent.putExtra("position", position);
                        startActivityForResult(resultIntent, 1);
                    }
                } catch (Exception e) {
                    // Any exception, including one from doTakePicture, is only logged, and no
                    // result screen opens.
                    Logger.i("\u51fa\u73b0\u5f02\u5e38:" + e.getMessage());
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_camera_paper);
        // These extras are read before initTopBar so the title matches paperType; a missing
        // paperType falls back to 1.
        date = getIntent().getStringExtra("date");
        paperType = getIntent().getIntExtra("paperType", 1);
        listBeans = (List<LHImgReq.ListBean>) getIntent().getSerializableExtra("listbean");
        initTopBar();
        initViews();
        adjustLayouts();
    }

    @Override
    protected void onDestroy() {
        // 退出时候关闭相机
        CameraController.getInstance().doStopCamera();
        super.onDestroy();

    }

    @Override
    protected void onStart() {
        super.onStart();
        // The camera is opened on every start and stopped in onStop. The stop inside
        // openCameraDelayed keeps reopening from stacking cameras.
        cameraAllowed = true;
        openCameraDelayed();
    }

    @Override
    protected void onStop() {
        // Clearing the flag before stopping makes any pending delayed open, whether queued by
        // onStart or by an EventBus message, return without reopening the camera.
        cameraAllowed = false;
        CameraController.getInstance().doStopCamera();
        super.onStop();
    }

    /** 处理多点触摸 */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Single-finger touches do nothing, yet returning true still consumes every event.
        if (event.getPointerCount() != 1) {
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_POINTER_DOWN:
                    // A new finger resets the baseline, so the next move compares against the
                    // current spread.
                    lastFingerSpacing = CameraController.getFingerSpacing(event);
                    break;
                case MotionEvent.ACTION_MOVE:
                    float fingerSpacing = CameraController.getFingerSpacing(event);
                    // Spreading fingers call handleZoom(true), closing them call
                    // handleZoom(false), and unchanged spacing calls neither; the baseline then
                    // moves to the new spacing.
                    if (fingerSpacing > lastFingerSpacing) {
                        CameraController.getInstance().handleZoom(true);
                    } else if (fingerSpacing < lastFingerSpacing) {
                        CameraController.getInstance().handleZoom(false);
                    }
                    lastFingerSpacing = fingerSpacing;
                    break;
            }
        }
        return true;
    }

    /**
     * Baseline distance between fingers; it starts at 1 and is replaced on the first
     * ACTION_POINTER_DOWN.
     */
    private float lastFingerSpacing = 1;

}
