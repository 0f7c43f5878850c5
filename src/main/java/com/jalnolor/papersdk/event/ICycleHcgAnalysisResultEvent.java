package com.jalnolor.papersdk.event;

import com.jalnolor.papersdk.http.respmodel.PaperCycleHcgAnalysisResp;

/**
 * Callback for HCG cycle analysis: one success payload or failure code and message.
 */
public interface ICycleHcgAnalysisResultEvent {
    public void onSuccessPaperCycleHcgAnalysis(PaperCycleHcgAnalysisResp.Data data);

    public void onFailurePaperCycleHcgAnalysis(int code, String message);
}
