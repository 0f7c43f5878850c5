package com.jalnolor.papersdk.contract;

import com.jalnolor.papersdk.http.reqmodel.PaperCycleHcgAnalysisReq;
import com.jalnolor.papersdk.http.respmodel.PaperCycleHcgAnalysisResp;

/**
 * A failure still carries a Data object along with the code and message.
 */
public class PaperCycleHcgSaaSContract {
    public interface Presenter {
        void onPaperCycleHcgAnalysis(PaperCycleHcgAnalysisReq paperCycleHcgAnalysisReq);

        void onSuccessPaperCycleHcgAnalysis(PaperCycleHcgAnalysisResp.Data data);

        void onFailurePaperCycleHcgAnalysis(PaperCycleHcgAnalysisResp.Data data, int resultCode, String errorMsg);
    }

    public interface View {
        void onSuccessPaperCycleHcgAnalysis(PaperCycleHcgAnalysisResp.Data data);

        void onFailurePaperCycleHcgAnalysis(PaperCycleHcgAnalysisResp.Data data, int resultCode, String errorMsg);
    }
}
