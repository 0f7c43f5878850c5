package com.jalnolor.papersdk.event;

import com.jalnolor.papersdk.http.respmodel.PaperCycleAnalysisResp;

/**
 * Callback for single-cycle ovulation strip analysis: one success payload or failure code and message.
 */
public interface ICycleAnalysisResultEvent {
    public void onSuccessPaperCycleAnalysis(PaperCycleAnalysisResp.Data data);

    public void onFailurePaperCycleAnalysis(int code, String message);
}
