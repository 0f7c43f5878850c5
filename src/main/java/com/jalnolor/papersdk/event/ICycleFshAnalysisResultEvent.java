/*
 * Callback for a cycle analysis request: success delivers the parsed response data; failure
 * delivers a code and message.
 */
package com.jalnolor.papersdk.event;

import com.jalnolor.papersdk.http.respmodel.PaperCycleFshAnalysisResp;

public interface ICycleFshAnalysisResultEvent {
    public void onSuccessPaperCycleAnalysis(PaperCycleFshAnalysisResp.Data data);

    public void onFailurePaperCycleAnalysis(int code, String message);
}
