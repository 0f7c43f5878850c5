package com.jalnolor.papersdk.event;

import android.graphics.Bitmap;

import com.jalnolor.papersdk.model.PaperCoordinatesData;

/**
 * Function：视频流抠图分析回调
 */
public interface ICameraAnalysisEvent extends IBitmapAnalysisEvent {
    /**
     * 调用 stop 后结束扫描，bitmap 为最后一次失败的图片
     */
    public void analysisCancel(Bitmap bitmap, int code, String result);

    /**
     * 扫描超时结束，bitmap 为最后一次失败的图片，可能为空
     */
    public void analysisEnd(Bitmap bitmap, int code, String result);

    /**
     * 单帧抠图成功但未达到连续成功次数，返回预览坐标
     */
    public void analysisResult(PaperCoordinatesData paperCoordinatesData);
}
