/*
 * Connects a blur-analysis view to its PaperBlurSaaSModel. Requests go down to the model with the
 * current ScApp signature, and the model's success and failure calls are passed back to the view
 * unchanged.
 */
package com.jalnolor.papersdk.presenter;

import com.jalnolor.papersdk.ScApp;
import com.jalnolor.papersdk.contract.PaperBlurSaaSContract;
import com.jalnolor.papersdk.http.reqmodel.PaperBlurAnalysisReq;
import com.jalnolor.papersdk.http.respmodel.PaperBlurAnalysisResp;
import com.jalnolor.papersdk.model.PaperBlurSaaSModel;

public class PaperBlurSaaSPresenter implements PaperBlurSaaSContract.Presenter {

    private PaperBlurSaaSContract.View view;
    private PaperBlurSaaSModel model;

    public PaperBlurSaaSPresenter(PaperBlurSaaSContract.View view) {
        this.view = view;
        // The model is handed this presenter so its callbacks come back here; one model serves
        // this presenter for its whole life.
        this.model = new PaperBlurSaaSModel(this);
    }


    @Override
    public void onPaperBlurAnalysis(PaperBlurAnalysisReq bean) {
        // The signature is read from ScApp on every request rather than stored.
        model.obtainBlurResultBySaaS(ScApp.getInstance().getSign(), bean);
    }

    @Override
    public void onSuccessPaperBlurAnalysis(PaperBlurAnalysisResp.Data result) {
        view.onSuccessPaperBlurAnalysis(result);
    }

    @Override
    public void onFailurePaperBlurAnalysis(PaperBlurAnalysisResp.Data result, int code, String msg) {
        // Data, code and message reach the view exactly as the model chose them.
        view.onFailurePaperBlurAnalysis(result, code, msg);
    }
}
