package com.jalnolor.shecare.http.postreq;

/**
 * One cut-out strip picture reported to api/v2/test-strip/test-strip-ai-middle after its image was
 * stored (path lh-ai-fail).
 */
public class AiFailImgReq {
    private long createTime;
    private int errCode;
    private int errCodeOverTime;
    private String imgName;
    private String middleCodes;
    private int operation;
    private int source;
    private int analysisStatus;
    private int testPaperType;

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public void setErrCodeOverTime(int errCodeOverTime) {
        this.errCodeOverTime = errCodeOverTime;
    }

    public void setImgName(String imgName) {
        this.imgName = imgName;
    }

    public void setMiddleCodes(String middleCodes) {
        this.middleCodes = middleCodes;
    }

    public void setOperation(int operation) {
        this.operation = operation;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setAnalysisStatus(int analysisStatus) {
        this.analysisStatus = analysisStatus;
    }

    public void setTestPaperType(int testPaperType) {
        this.testPaperType = testPaperType;
    }
}
