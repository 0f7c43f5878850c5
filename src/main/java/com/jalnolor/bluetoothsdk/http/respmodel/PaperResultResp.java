/*
 * A BaseModel response that carries one PaperResult. That holds a status code and message, batch
 * and paper ids, the line readings c, t, t2 and t3, a numeric result, and a strip type.
 * PaperResult is Serializable and can be built empty or in an error form through its second
 * constructor.
 */
package com.jalnolor.bluetoothsdk.http.respmodel;

import java.io.Serializable;

public class PaperResultResp extends BaseModel {
    private PaperResult data;

    public PaperResult getData() {
        return data;
    }

    public void setData(PaperResult data) {
        this.data = data;
    }

    /**
     * 测纸结果
     */
    public static class PaperResult implements Serializable {
        /**
         * Strip type codes 1 to 6. Each _LD code is its plain counterpart plus 3 (LH 1 to LH_LD 4,
         * HCG 2 to HCG_LD 5, FSH 3 to FSH_LD 6). Nothing in this class checks stripFlag against
         * these codes.
         */
        public static final int STRIP_LH = 1;
        public static final int STRIP_HCG = 2;
        public static final int STRIP_FSH = 3;
        public static final int STRIP_LH_LD = 4;
        public static final int STRIP_HCG_LD = 5;
        public static final int STRIP_FSH_LD = 6;
        private int code;
        private String batchId;
        private String message;
        private String paperId;
        /**
         * c, t, t2 and t3 are longs that default to 0 when unset.
         */
        private long c;
        /**
         * Defaults to 0.0 with the no-argument constructor but to -1 with the (code, msg)
         * constructor, so those two paths can be told apart by result.
         */
        private double result;
        private int stripFlag;//纸的类型
        private long t;
        private long t2;
        private long t3;

        /**
         * Leaves every field at its default: code and stripFlag 0, result 0.0, and strings null.
         */
        public PaperResult() {
        }

        /**
         * Sets result to -1 along with the code and message. The ids, line readings and stripFlag
         * keep their defaults (null or 0).
         */
        public PaperResult(int code, String msg) {
            this.result = -1d;
            this.code = code;
            this.message = msg;
        }
        public String getBatchId() {
            return batchId;
        }

        public long getC() {
            return c;
        }

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }

        public String getPaperId() {
            return paperId;
        }

        public double getResult() {
            return result;
        }

        public int getStripFlag() {
            return stripFlag;
        }

        public long getT() {
            return t;
        }

        public long getT2() {
            return t2;
        }

        public long getT3() {
            return t3;
        }

        public void setBatchId(String batchId) {
            this.batchId = batchId;
        }

        public void setC(long c) {
            this.c = c;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public void setPaperId(String paperId) {
            this.paperId = paperId;
        }

        public void setResult(double result) {
            this.result = result;
        }

        public void setStripFlag(int stripFlag) {
            this.stripFlag = stripFlag;
        }

        public void setT(long t) {
            this.t = t;
        }

        public void setT2(long t2) {
            this.t2 = t2;
        }

        public void setT3(long t3) {
            this.t3 = t3;
        }

        @Override
        public String toString() {
            // Prints all ten instance fields, so an error-form instance shows result=-1.0 next to
            // its code and message.
            return "PaperResult{" +
                    "code=" + code +
                    ", batchId='" + batchId + '\'' +
                    ", paperId='" + paperId + '\'' +
                    ", message='" + message + '\'' +
                    ", c=" + c +
                    ", t=" + t +
                    ", t2=" + t2 +
                    ", t3=" + t3 +
                    ", result=" + result +
                    ", stripFlag=" + stripFlag +
                    '}';
        }
    }
}
