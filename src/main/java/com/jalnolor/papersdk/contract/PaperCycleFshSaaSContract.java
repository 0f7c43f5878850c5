/*
 * Declares the Presenter and View callbacks for one cycle analysis: the Presenter accepts a
 * PaperCyclesAnalysisReq and has a success hook with a single Data result and a failure hook with
 * Data, result code and message, and the View declares both result callbacks.
 */
package com.jalnolor.papersdk.contract;

import com.jalnolor.papersdk.http.reqmodel.PaperCyclesAnalysisReq;
import com.jalnolor.papersdk.http.respmodel.PaperCycleFshAnalysisResp;

public class PaperCycleFshSaaSContract {
    public interface Presenter {
        void onPaperCycleAnalysis(PaperCyclesAnalysisReq paperCyclesAnalysisReq);

        void onSuccessPaperCycleAnalysis(PaperCycleFshAnalysisResp.Data data);

        void onFailurePaperCycleAnalysis(PaperCycleFshAnalysisResp.Data data, int resultCode, String errorMsg);
    }

    public interface View {
        void onSuccessPaperCycleAnalysis(PaperCycleFshAnalysisResp.Data data);

        void onFailurePaperCycleAnalysis(PaperCycleFshAnalysisResp.Data data, int resultCode, String errorMsg);
    }
}
