/*
 * Declares Presenter and View callbacks for Tmzp analysis with the same shape as the Sp10
 * contract: a PaperCyclesAnalysisReq goes in, and an ArrayList of PaperTmzpAnalysisResp.Data comes
 * back on success or failure.
 */
package com.jalnolor.papersdk.contract;

import com.jalnolor.papersdk.http.reqmodel.PaperCyclesAnalysisReq;
import com.jalnolor.papersdk.http.respmodel.PaperTmzpAnalysisResp;

import java.util.ArrayList;

public class PaperTmzpSaaSContract {
    public interface Presenter {
        void onPaperAnalysis(PaperCyclesAnalysisReq paperCyclesAnalysisReq);

        void onSuccessPaperAnalysis(ArrayList<PaperTmzpAnalysisResp.Data> data);

        void onFailurePaperAnalysis(ArrayList<PaperTmzpAnalysisResp.Data> data, int resultCode, String resultMsg);
    }

    public interface View {
        void onSuccessPaperAnalysis(ArrayList<PaperTmzpAnalysisResp.Data> data);

        void onFailurePaperAnalysis(ArrayList<PaperTmzpAnalysisResp.Data> data, int resultCode, String resultMsg);
    }
}
