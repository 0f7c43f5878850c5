package com.jalnolor.papersdk.event;

import com.jalnolor.papersdk.http.respmodel.PaperBlurAnalysisResp;

/**
 * Function：试纸图片分析结果接口
 */
public interface IPaperBlurAnalysisResultEvent {
    /**
     * 解析试纸图片成功后返回对象
     *
     * @param data
     */
    public void onSuccessPaperBlurAnalysis(PaperBlurAnalysisResp.Data data);

    /**
     * 解析试纸失败
     */
    public void onFailurePaperBlurAnalysis(int code, String message);
}
