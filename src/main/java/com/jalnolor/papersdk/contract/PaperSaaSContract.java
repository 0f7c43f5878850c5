/*
 * Defines the strip-analysis SaaS contract between a presenter, which issues config, save, retry,
 * update, feedback, image and value requests, and a view, which receives scan, barcode and cancel
 * outcomes. The presenter also declares the matching result hooks and a local config getter that
 * returns a value directly.
 */
package com.jalnolor.papersdk.contract;

import com.jalnolor.papersdk.http.reqmodel.AnalysisImgReq;
import com.jalnolor.papersdk.http.reqmodel.FeedbackReq;
import com.jalnolor.papersdk.http.reqmodel.PaperAnalysisReq;
import com.jalnolor.papersdk.http.reqmodel.UpdateValueReq;
import com.jalnolor.papersdk.http.respmodel.PaperAnalysisResp;
import com.jalnolor.papersdk.http.respmodel.PaperBarcodeResp;
import com.jalnolor.papersdk.http.respmodel.SaasConfigResp;

import retrofit2.Call;

/**
 * Reaction strip analysis related
 */
public class PaperSaaSContract {
    /**
     * Receives the outcomes as separate callbacks: a cancel, a scan result, a scan failure with
     * its data, code and message, or a barcode result.
     */
    public interface ISaaSView {
        void onCancelSaaS();

        void onScanSuccessBySaaS(PaperAnalysisResp.Result result);

        void onScanFailureBySaaS(PaperAnalysisResp.Result data, int resultCode, String resultMsg);

        void onBarcodeSuccessBySaaS(PaperBarcodeResp.Result result);
    }

    public interface ISaaSPresenter {
        void getConfigSaaS(String projectNo);

        /**
         * The save, retry and update calls return Call rather than void; the other requests report
         * back only through callbacks.
         */
        Call onSavePaperToSaaS(PaperAnalysisReq paperAnalysisReq);

        Call onSavePaperToSaaSRetry(PaperAnalysisReq paperAnalysisReq);

        Call onUpdatePaperToSaaS(PaperAnalysisReq paperAnalysisReq);

        void onFeedback(FeedbackReq feedbackReq);

        void onSaveAiFailImgToShecareServer(AnalysisImgReq analysisImgReq);

        void onSuccessBySaaS(PaperAnalysisResp.Result result);

        void onBarcodeSuccessBySaaS(PaperBarcodeResp.Result result);

        void onFailureBySaaS(PaperAnalysisResp.Result data, int resultCode, String errorMsg);

        /**
         * Returns the config synchronously, unlike getConfigSaaS, which takes a project number and
         * returns nothing.
         */
        SaasConfigResp.SaasConfig getLocalConfigSaaS();

        void onSavePaperValueToSaaS(UpdateValueReq updateValueReq);
    }
}
