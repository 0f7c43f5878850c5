package com.jalnolor.papersdk.http.respmodel;

import android.graphics.Bitmap;

/**
 * 裁剪结果：成功时 bitmap 为裁剪后的图片，失败时 bitmap 为空，code 为错误码
 */
public class CropImageResult {

    private Bitmap bitmap;
    private int code;

    public CropImageResult(Bitmap bitmap, int code) {
        this.bitmap = bitmap;
        this.code = code;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getCode() {
        return code;
    }
}
