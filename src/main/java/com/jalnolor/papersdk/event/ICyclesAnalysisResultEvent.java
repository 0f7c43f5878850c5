package com.jalnolor.papersdk.event;

import com.jalnolor.papersdk.http.respmodel.PaperCyclesAnalysisResp;

import java.util.ArrayList;

/**
 * Callback for multi-cycle ovulation analysis: one entry per cycle on success, or failure code and message.
 */
public interface ICyclesAnalysisResultEvent {
    public void onSuccessPaperCyclesAnalysis(ArrayList<PaperCyclesAnalysisResp.Data> data);

    public void onFailurePaperCyclesAnalysis(int code, String message);
}
