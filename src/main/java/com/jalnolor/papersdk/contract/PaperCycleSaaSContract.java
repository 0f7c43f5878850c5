package com.jalnolor.papersdk.contract;

import com.jalnolor.papersdk.http.reqmodel.PaperCycleAnalysisReq;
import com.jalnolor.papersdk.http.respmodel.PaperCycleAnalysisResp;

/**
 * Both requests report through the same result callbacks; only the endpoint differs.
 */
public class PaperCycleSaaSContract {
    public interface Presenter {
        void onPaperCycleAnalysis(PaperCycleAnalysisReq paperCycleAnalysisReq);

        void onPaperRatioCycleAnalysis(PaperCycleAnalysisReq paperCycleAnalysisReq);

        void onSuccessPaperCycleAnalysis(PaperCycleAnalysisResp.Data data);

        void onFailurePaperCycleAnalysis(PaperCycleAnalysisResp.Data data, int resultCode, String errorMsg);
    }

    public interface View {
        void onSuccessPaperCycleAnalysis(PaperCycleAnalysisResp.Data data);

        void onFailurePaperCycleAnalysis(PaperCycleAnalysisResp.Data data, int resultCode, String errorMsg);
    }
}
