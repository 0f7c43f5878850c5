/*
 * Relays analysis between a view and PaperSp10SaaSModel. Requests go out with the signature ScApp
 * holds at that moment, and the model's lists of results are handed back to the view without
 * change.
 */
package com.jalnolor.papersdk.presenter;

import com.jalnolor.papersdk.ScApp;
import com.jalnolor.papersdk.contract.PaperSp10SaaSContract;
import com.jalnolor.papersdk.http.reqmodel.PaperCyclesAnalysisReq;
import com.jalnolor.papersdk.http.respmodel.PaperSp10AnalysisResp;
import com.jalnolor.papersdk.model.PaperSp10SaaSModel;

import java.util.ArrayList;

public class PaperSp10SaaSPresenter implements PaperSp10SaaSContract.Presenter {

    private PaperSp10SaaSContract.View view;
    private PaperSp10SaaSModel model;

    public PaperSp10SaaSPresenter(PaperSp10SaaSContract.View view) {
        this.view = view;
        // The model receives this presenter as the target of its success and failure calls.
        this.model = new PaperSp10SaaSModel(this);
    }

    @Override
    public void onPaperAnalysis(PaperCyclesAnalysisReq bean) {
        // The signature is looked up on each call, so a newly set one applies to the next request.
        model.obtainResultBySaaS(ScApp.getInstance().getSign(), bean);
    }

    @Override
    public void onSuccessPaperAnalysis(ArrayList<PaperSp10AnalysisResp.Data> result) {
        view.onSuccessPaperAnalysis(result);
    }

    @Override
    public void onFailurePaperAnalysis(ArrayList<PaperSp10AnalysisResp.Data> result, int code, String msg) {
        // The list, code and message are forwarded exactly as the model supplied them.
        view.onFailurePaperAnalysis(result, code, msg);
    }
}
