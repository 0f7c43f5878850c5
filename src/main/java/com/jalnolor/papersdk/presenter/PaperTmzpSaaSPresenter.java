/*
 * Bridges a view and PaperTmzpSaaSModel. Requests go to the model with the current ScApp
 * signature, and the model's single success or failure call for each request is passed on to the
 * view.
 */
package com.jalnolor.papersdk.presenter;

import com.jalnolor.papersdk.ScApp;
import com.jalnolor.papersdk.contract.PaperTmzpSaaSContract;
import com.jalnolor.papersdk.http.reqmodel.PaperCyclesAnalysisReq;
import com.jalnolor.papersdk.http.respmodel.PaperTmzpAnalysisResp;
import com.jalnolor.papersdk.model.PaperTmzpSaaSModel;

import java.util.ArrayList;

public class PaperTmzpSaaSPresenter implements PaperTmzpSaaSContract.Presenter {

    private PaperTmzpSaaSContract.View view;
    private PaperTmzpSaaSModel model;

    public PaperTmzpSaaSPresenter(PaperTmzpSaaSContract.View view) {
        this.view = view;
        // The model reports back only through this presenter.
        this.model = new PaperTmzpSaaSModel(this);
    }

    @Override
    public void onPaperAnalysis(PaperCyclesAnalysisReq bean) {
        // The signature is read fresh from ScApp on every request.
        model.obtainResultBySaaS(ScApp.getInstance().getSign(), bean);
    }

    @Override
    public void onSuccessPaperAnalysis(ArrayList<PaperTmzpAnalysisResp.Data> result) {
        view.onSuccessPaperAnalysis(result);
    }

    @Override
    public void onFailurePaperAnalysis(ArrayList<PaperTmzpAnalysisResp.Data> result, int code, String msg) {
        // result is null for every failure except a non-200 reply that has data and a code with a
        // known AiCode message.
        view.onFailurePaperAnalysis(result, code, msg);
    }
}
