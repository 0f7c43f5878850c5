package com.jalnolor.papersdk.event;

import com.jalnolor.papersdk.http.respmodel.PaperTmzpAnalysisResp;

import java.util.ArrayList;

/**
 * Function：试纸图片分析结果接口
 */
public interface ITmzpAnalysisResultEvent {
    /**
     * 解析试纸图片成功后返回对象
     *
     * @param data
     */
    public void onSuccessPaperAnalysis(ArrayList<PaperTmzpAnalysisResp.Data> data);

    /**
     * 解析试纸失败
     */
    public void onFailurePaperAnalysis(int code, String message);
}
