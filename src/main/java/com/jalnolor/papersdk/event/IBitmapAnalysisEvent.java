package com.jalnolor.papersdk.event;

import android.graphics.Bitmap;

import com.jalnolor.papersdk.model.PaperCoordinatesData;

/**
 * Function：图片抠图分析回调
 */
public interface IBitmapAnalysisEvent extends IBaseAnalysisEvent {
    /**
     * 抠图成功。返回 true 表示调用方自行处理结果，SDK 不再显示结果对话框
     *
     * @param originSquareBitmap 原始方形图
     * @param clipPaperBitmap    裁剪后的试纸图
     */
    public boolean analysisSuccess(PaperCoordinatesData paperCoordinatesData, Bitmap originSquareBitmap, Bitmap clipPaperBitmap);

    /**
     * 抠图失败
     */
    public void analysisError(PaperCoordinatesData paperCoordinatesData, String result, int errorCode);
}
