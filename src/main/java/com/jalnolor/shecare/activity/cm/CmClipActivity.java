package com.jalnolor.shecare.activity.cm;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.utils.DensityUtils;
import com.jalnolor.shecare.base.utils.ToastUtils2;
import com.jalnolor.shecare.common.BaseActivity;
import com.jalnolor.shecare.common.baseview.CmManualSmartPaperMeasureLayout;
import com.jalnolor.shecare.common.util.BitmapUtils;
import com.jalnolor.shecare.common.util.MediaFileUtils;
import com.jalnolor.shecare.log.Logger;

/**
 * 相册选取的宫颈黏液照片截取：照片铺满截取框视图，确认后按框内区域截取，返回 imagePath（同拍照截取）
 */
public class CmClipActivity extends BaseActivity {

    private CmManualSmartPaperMeasureLayout measureLayout;
    private Bitmap sourceBitmap;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = getIntent().getStringExtra("uri");
        sourceBitmap = TextUtils.isEmpty(path) ? null : BitmapFactory.decodeFile(path);
        if (sourceBitmap == null) {
            Logger.i("宫颈黏液照片读取失败:" + path);
            ToastUtils2.show(this, "解析试纸图片出现异常");
            finish();
            return;
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        measureLayout = new CmManualSmartPaperMeasureLayout(this);
        root.addView(measureLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout buttons = new LinearLayout(this);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        int padding = DensityUtils.dp2px(this, 16);
        buttons.setPadding(padding, padding, padding, padding);
        TextView cancelView = createButton(getString(R.string.cancel));
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView sureView = createButton(getString(R.string.sure));
        sureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cropAndReturn();
            }
        });
        buttons.addView(cancelView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(sureView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        setContentView(root);
        measureLayout.scanPaperCoordinatesData(sourceBitmap);
    }

    private TextView createButton(String text) {
        TextView button = new TextView(this);
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        int padding = DensityUtils.dp2px(this, 12);
        button.setPadding(padding, padding, padding, padding);
        return button;
    }

    /**
     * The picture is drawn stretched over the whole view, so the window is mapped back to picture
     * pixels by the two scale factors.
     */
    private void cropAndReturn() {
        CmManualSmartPaperMeasureLayout.MeasureData data = measureLayout.getData();
        if (measureLayout.getWidth() <= 0 || measureLayout.getHeight() <= 0 || data.innerWidth <= 0 || data.innerHeight <= 0) {
            return;
        }
        float scaleX = sourceBitmap.getWidth() * 1.0f / measureLayout.getWidth();
        float scaleY = sourceBitmap.getHeight() * 1.0f / measureLayout.getHeight();
        Bitmap bitmap = BitmapUtils.cropBitmap(sourceBitmap, (int) (data.innerLeft * scaleX), (int) (data.innerTop * scaleY),
                (int) (data.innerWidth * scaleX), (int) (data.innerHeight * scaleY));
        String imagePath = MediaFileUtils.saveBitmap(bitmap);
        Intent intent = new Intent();
        intent.putExtra("imagePath", imagePath);
        setResult(RESULT_OK, intent);
        finish();
    }
}
