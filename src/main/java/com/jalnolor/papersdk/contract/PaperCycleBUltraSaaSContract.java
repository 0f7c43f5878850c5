/*
 * Declares the Presenter and View callbacks for one cycle analysis request; results arrive as a
 * single PaperCycleFshAnalysisResp.Data, the same response type PaperCycleFshSaaSContract uses.
 */
package com.jalnolor.papersdk.contract;

import com.jalnolor.papersdk.http.reqmodel.PaperCyclesAnalysisReq;
import com.jalnolor.papersdk.http.respmodel.PaperCycleFshAnalysisResp;

public class PaperCycleBUltraSaaSContract {
    public interface Presenter {
        void onPaperCycleAnalysis(PaperCyclesAnalysisReq paperCyclesAnalysisReq);

        void onSuccessPaperCycleAnalysis(PaperCycleFshAnalysisResp.Data data);

        /**
         * Failure carries the Data object as well as an int result code and an error message.
         */
        void onFailurePaperCycleAnalysis(PaperCycleFshAnalysisResp.Data data, int resultCode, String errorMsg);
    }

    public interface View {
        void onSuccessPaperCycleAnalysis(PaperCycleFshAnalysisResp.Data data);

        void onFailurePaperCycleAnalysis(PaperCycleFshAnalysisResp.Data data, int resultCode, String errorMsg);
    }
}
