/*
 * Declares the blur-analysis callbacks: the Presenter takes a PaperBlurAnalysisReq and has success
 * and failure hooks, and the View declares the same two result callbacks, each carrying one
 * PaperBlurAnalysisResp.Data.
 */
package com.jalnolor.papersdk.contract;

import com.jalnolor.papersdk.http.reqmodel.PaperBlurAnalysisReq;
import com.jalnolor.papersdk.http.respmodel.PaperBlurAnalysisResp;

public class PaperBlurSaaSContract {
    public interface Presenter {
        void onPaperBlurAnalysis(PaperBlurAnalysisReq paperBlurAnalysisReq);

        void onSuccessPaperBlurAnalysis(PaperBlurAnalysisResp.Data data);

        void onFailurePaperBlurAnalysis(PaperBlurAnalysisResp.Data data, int resultCode, String errorMsg);
    }

    public interface View {
        void onSuccessPaperBlurAnalysis(PaperBlurAnalysisResp.Data data);

        void onFailurePaperBlurAnalysis(PaperBlurAnalysisResp.Data data, int resultCode, String errorMsg);
    }
}
