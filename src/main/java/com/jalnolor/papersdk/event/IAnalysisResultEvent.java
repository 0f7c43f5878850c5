package com.jalnolor.papersdk.event;

import android.graphics.Bitmap;

import com.jalnolor.papersdk.model.PaperCoordinatesData;

/**
 * Function：试纸抠图结果接口
 */
public interface IAnalysisResultEvent {
    /**
     * 抠图成功，返回坐标信息及裁剪后的试纸图片
     */
    public void analysisBitmap(PaperCoordinatesData paperCoordinatesData, Bitmap clipPaperBitmap);

    /**
     * 抠图失败，paperCoordinatesData 可能为空
     */
    public void analysisError(PaperCoordinatesData paperCoordinatesData, String result, int code);
}
