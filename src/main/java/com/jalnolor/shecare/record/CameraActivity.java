/*
 * Shows a full-screen camera preview with a centered mask rectangle, with "result" and "date" read
 * from the launching intent. onCreate sizes the views, then posts PreviewRunnable 200 ms later;
 * once the camera is open, cameraHasOpened starts the preview on the surface using screenRate and
 * places the mask rectangle. Shutter, confirm and retake clicks go to separate listener classes.
 * The CameraManager singleton owns the camera until onDestroy stops it.
 */
package com.jalnolor.shecare.record;

import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.common.BaseActivity;
import com.jalnolor.shecare.common.helper.ActivityHelper;
import com.jalnolor.shecare.common.baseview.CameraSurfaceView;
import com.jalnolor.shecare.common.baseview.MaskView;
import com.jalnolor.shecare.base.common.baseview.TopBar;
import date.DateUtils2;
import com.jalnolor.shecare.base.utils.DensityUtils;
import com.jalnolor.shecare.common.util.ScreenUtils;
import com.jaeger.library.StatusBarUtil;

public class CameraActivity extends BaseActivity implements CameraOpenListener {
    int result;
    String date;
    CameraSurfaceView surfaceView = null;
    MaskView maskView = null;
    /**
     * Stays -1 until adjustLayout replaces it in onCreate, which runs before the delayed preview
     * can start.
     */
    float screenRate = -1;
    /**
     * The mask rectangle size in dp, 300 by 80, is turned into pixels in cameraHasOpened.
     */
    int rectWidthDp = 300;
    int rectHeightDp = 80;
    Point previewPoint = null;
    private DateUtil cameraHelper = new DateUtil();
    String mark = null;
    ImageButton shutterButton;
    Button confirmButton, retakeButton;
    ActivityHelper activityHelper;
    int state = 0;
    private TopBar topBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        initViews();
        // Must follow initViews, since it reads the layout params of surfaceView and
        // shutterButton.
        adjustLayout();
        StatusBarUtil.setColor(this, getResources().getColor(R.color.ovulation_color), 0);
        initTopBar();
        Intent intent = getIntent();
        result = intent.getIntExtra("result", 0);
        date = intent.getStringExtra("date");
        activityHelper = new ActivityHelper(this);
        // The Handler is created on the main thread here, so the runnable runs there 200 ms after
        // onCreate.
        new Handler().postDelayed(new PreviewRunnable(this), 200);
        shutterButton.setOnClickListener(new ShutterClickListener(this));
        confirmButton.setOnClickListener(new ConfirmClickListener(this));
        retakeButton.setOnClickListener(new RetakeClickListener(this));
    }

    private final void initTopBar() {
        topBar = (TopBar) findViewById(R.id.topBar);
        topBar.setOnTopBarClickListener(new TopBarClickListener(this));
    }


    @Override
    protected void onDestroy() {
        // Stops the camera before the superclass teardown.
        CameraManager.getInstance().doStopCamera();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    private void initViews() {
        surfaceView = (CameraSurfaceView) findViewById(R.id.camera_surfaceview);
        shutterButton = (ImageButton) findViewById(R.id.btn_shutter);
        maskView = (MaskView) findViewById(R.id.view_mask);
        confirmButton = (Button) findViewById(R.id.camera_result_deal_onfirm);
        retakeButton = (Button) findViewById(R.id.camera_result_deal_retake);
        // Confirm and retake start hidden, leaving only the shutter visible.
        confirmButton.setVisibility(View.GONE);
        retakeButton.setVisibility(View.GONE);
    }

    private void adjustLayout() {
        ViewGroup.LayoutParams lp = surfaceView.getLayoutParams();
        Point point = ScreenUtils.getScreenMetrics(this);
        // The preview surface is stretched to the full screen size reported by ScreenUtils.
        lp.width = point.x;
        lp.height = point.y;
        screenRate = ScreenUtils.getScreenRate(this);
        surfaceView.setLayoutParams(lp);
        lp = shutterButton.getLayoutParams();
        lp.width = DensityUtils.dip2px(this, 80);
        lp.height = DensityUtils.dip2px(this, 80);
        shutterButton.setLayoutParams(lp);
    }

    @Override
    public void cameraHasOpened() {
        SurfaceHolder surfaceHolder = surfaceView.getSurfaceHolder();
        CameraManager.getInstance().doStartPreview(surfaceHolder, screenRate);
        if (maskView != null) {
            Rect centerRect = centerRect(DensityUtils.dip2px(this, rectWidthDp), DensityUtils.dip2px(this, rectHeightDp));
            maskView.setCenterRect(centerRect);
        }
    }

    /**
     * Scales a screen point into picture coordinates with the axes swapped: x uses picture height
     * over screen width, y uses picture width over screen height. With a 1080 by 1920 screen and a
     * 2880 by 1620 picture, point (540, 960) maps to (1.5 * 540, 1.5 * 960) = (810, 1440).
     */
    final Point mapPoint(int src_x, int src_y) {
        int surface_width = ScreenUtils.getScreenMetrics(this).x;
        int surface_height = ScreenUtils.getScreenMetrics(this).y;
        int preview_height = CameraManager.getInstance().doGetPrictureSize().y;
        int preview_width = CameraManager.getInstance().doGetPrictureSize().x;
        Point point = new Point((int) (preview_height / (float) surface_width * src_x), (int) (preview_width / (float) surface_height * src_y));

        return point;
    }

    /**
     * Centers a rectangle on the screen using integer halves; on a 1080 by 1920 screen a 900 by
     * 240 px rect gives left 540 - 450 = 90 and top 960 - 120 = 840, so Rect(90, 840, 990, 1080).
     */
    private Rect centerRect(int rect_width, int rect_height) {
        int rect_left = (int) (ScreenUtils.getScreenMetrics(this).x / 2 - rect_width / 2);
        int rect_top = (int) (ScreenUtils.getScreenMetrics(this).y / 2 - rect_height / 2);
        Rect rect = new Rect(rect_left, rect_top, rect_left + rect_width, rect_top + rect_height);
        return rect;
    }
}
