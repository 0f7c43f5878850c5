package com.jalnolor.shecare.stickycalendar.cropimage;

import android.os.Bundle;

import com.jalnolor.shecare.activity.paper.PaperClipActivity;

/**
 * 相册选取的试纸照片截取窗口：tabFlag 是试纸类型（2 HCG），截取和分析同 PaperClipActivity
 */
public class ClipPaperActivity extends PaperClipActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (!getIntent().hasExtra("paperType")) {
            getIntent().putExtra("paperType", getIntent().getIntExtra("tabFlag", 1));
        }
        super.onCreate(savedInstanceState);
    }
}
