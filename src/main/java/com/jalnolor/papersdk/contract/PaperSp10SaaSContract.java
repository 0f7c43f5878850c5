/*
 * Declares Presenter and View callbacks for Sp10 analysis: the request reuses
 * PaperCyclesAnalysisReq from the cycles contracts, while results come back as an ArrayList of
 * PaperSp10AnalysisResp.Data on success or failure.
 */
package com.jalnolor.papersdk.contract;

import com.jalnolor.papersdk.http.reqmodel.PaperCyclesAnalysisReq;
import com.jalnolor.papersdk.http.respmodel.PaperSp10AnalysisResp;

import java.util.ArrayList;

public class PaperSp10SaaSContract {
    public interface Presenter {
        void onPaperAnalysis(PaperCyclesAnalysisReq paperCyclesAnalysisReq);

        void onSuccessPaperAnalysis(ArrayList<PaperSp10AnalysisResp.Data> data);

        /**
         * Failure passes the list, an int code and resultMsg.
         */
        void onFailurePaperAnalysis(ArrayList<PaperSp10AnalysisResp.Data> data, int resultCode, String resultMsg);
    }

    public interface View {
        void onSuccessPaperAnalysis(ArrayList<PaperSp10AnalysisResp.Data> data);

        void onFailurePaperAnalysis(ArrayList<PaperSp10AnalysisResp.Data> data, int resultCode, String resultMsg);
    }
}
