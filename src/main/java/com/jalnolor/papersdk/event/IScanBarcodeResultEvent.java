package com.jalnolor.papersdk.event;

/**
 * Function：条码识别结果接口
 */
public interface IScanBarcodeResultEvent {
    /**
     * 识别成功，barcode 可能为空（无需返回条码的品牌）
     */
    public void scanResult(String barcode);

    public void scanError(String result, int code);
}
