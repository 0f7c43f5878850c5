package com.jalnolor.papersdk.contract;

import com.jalnolor.papersdk.http.reqmodel.PaperTypeAnalysisReq;
import com.jalnolor.papersdk.http.respmodel.PaperTypeAnalysisResp;

/**
 * A failure still carries a Data object along with the code and message.
 */
public class PaperTypeSaaSContract {
    public interface Presenter {
        void onPaperTypeAnalysis(PaperTypeAnalysisReq paperTypeAnalysisReq);

        void onSuccessPaperTypeAnalysis(PaperTypeAnalysisResp.Data data);

        void onFailurePaperTypeAnalysis(PaperTypeAnalysisResp.Data data, int resultCode, String errorMsg);
    }

    public interface View {
        void onSuccessPaperTypeAnalysis(PaperTypeAnalysisResp.Data data);

        void onFailurePaperTypeAnalysis(PaperTypeAnalysisResp.Data data, int resultCode, String errorMsg);
    }
}
