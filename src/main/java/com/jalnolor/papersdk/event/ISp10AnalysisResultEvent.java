package com.jalnolor.papersdk.event;

import com.jalnolor.papersdk.http.respmodel.PaperSp10AnalysisResp;

import java.util.ArrayList;

/**
 * Function：试纸图片分析结果接口
 */
public interface ISp10AnalysisResultEvent {
    /**
     * 解析试纸图片成功后返回对象
     *
     * @param data
     */
    public void onSuccessPaperAnalysis(ArrayList<PaperSp10AnalysisResp.Data> data);

    /**
     * 解析试纸失败
     */
    public void onFailurePaperAnalysis(int code, String message);
}
