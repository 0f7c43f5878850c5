package com.jalnolor.papersdk.model;

import android.graphics.Bitmap;

/**
 * 相册图片分块抠图的一次结果：code 为 0 时带裁剪图，失败时带错误信息
 */
public class PaperAnalysisResult {
    private Bitmap clipBitmap;
    private Bitmap originSquareBitmap;
    private PaperCoordinatesData paperCoordinatesData;
    private String result;
    private int code;

    public Bitmap getClipBitmap() {
        return clipBitmap;
    }

    public void setClipBitmap(Bitmap clipBitmap) {
        this.clipBitmap = clipBitmap;
    }

    public Bitmap getOriginSquareBitmap() {
        return originSquareBitmap;
    }

    public void setOriginSquareBitmap(Bitmap originSquareBitmap) {
        this.originSquareBitmap = originSquareBitmap;
    }

    public PaperCoordinatesData getPaperCoordinatesData() {
        return paperCoordinatesData;
    }

    public void setPaperCoordinatesData(PaperCoordinatesData paperCoordinatesData) {
        this.paperCoordinatesData = paperCoordinatesData;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
