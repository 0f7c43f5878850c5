package com.jalnolor.papersdk.http.respmodel;

/**
 * 本品牌试纸条码校验结果：条码及其中、英文说明
 */
public class PaperBarcodeResp extends BaseModel {

    private Result data;

    public Result getData() {
        return data;
    }

    public void setData(Result data) {
        this.data = data;
    }

    public static class Result {
        private String barcode;
        private String info;    // 中文说明
        private String eninfo;  // 英文说明

        public String getBarcode() {
            return barcode;
        }

        public void setBarcode(String barcode) {
            this.barcode = barcode;
        }

        public String getInfo() {
            return info;
        }

        public void setInfo(String info) {
            this.info = info;
        }

        public String getEninfo() {
            return eninfo;
        }

        public void setEninfo(String eninfo) {
            this.eninfo = eninfo;
        }
    }
}
