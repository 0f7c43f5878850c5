package com.jalnolor.papersdk.event;

import android.graphics.Bitmap;

import com.jalnolor.papersdk.PaperResultDialog;
import com.jalnolor.papersdk.model.PaperCoordinatesData;
import com.jalnolor.papersdk.model.PaperResult;

/**
 * IBitmapAnalysisEvent 的空实现，调用方只覆写需要的方法。analysisSuccess 默认返回 false，
 * 即交给 SDK 继续处理。
 */
public class SampleBitmapAnalysisEventAdapter implements IBitmapAnalysisEvent {

    @Override
    public boolean analysisSuccess(PaperCoordinatesData paperCoordinatesData, Bitmap originSquareBitmap, Bitmap clipPaperBitmap) {
        return false;
    }

    @Override
    public void analysisError(PaperCoordinatesData paperCoordinatesData, String result, int errorCode) {
    }

    @Override
    public void showProgressDialog() {
    }

    @Override
    public void dismissProgressDialog() {
    }

    @Override
    public void cancel() {
    }

    @Override
    public void save(PaperResult paperResult) {
    }

    @Override
    public void saasAnalysisError(String result, int errorCode) {
    }

    @Override
    public void paperResultDialogShow(PaperResultDialog paperResultDialog) {
    }
}
