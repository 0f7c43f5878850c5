/*
 * Declares callbacks for a multi-result cycles analysis: unlike the single-result cycle contracts,
 * results arrive as an ArrayList of Data, and the request method takes a reUpload flag before the
 * PaperCyclesAnalysisReq.
 */
package com.jalnolor.papersdk.contract;

import com.jalnolor.papersdk.http.reqmodel.PaperCyclesAnalysisReq;
import com.jalnolor.papersdk.http.respmodel.PaperCyclesAnalysisResp;

import java.util.ArrayList;

public class PaperCyclesSaaSContract {
    public interface Presenter {
        void onPaperCyclesAnalysis(boolean reUpload, PaperCyclesAnalysisReq paperCyclesAnalysisReq);

        void onSuccessPaperCyclesAnalysis(ArrayList<PaperCyclesAnalysisResp.Data> data);

        /**
         * Failure names its message resultMsg, not errorMsg as in the single-result contracts.
         */
        void onFailurePaperCyclesAnalysis(ArrayList<PaperCyclesAnalysisResp.Data> data, int resultCode, String resultMsg);
    }

    public interface View {
        void onSuccessPaperCyclesAnalysis(ArrayList<PaperCyclesAnalysisResp.Data> data);

        void onFailurePaperCyclesAnalysis(ArrayList<PaperCyclesAnalysisResp.Data> data, int resultCode, String resultMsg);
    }
}
