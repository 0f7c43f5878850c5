/*
 * Relays cycle analysis between a view and PaperCycleBUltraSaaSModel. Each request is sent with
 * the signature ScApp holds at that moment. The model's results, typed as
 * PaperCycleFshAnalysisResp.Data, are handed to the view without change.
 */
package com.jalnolor.papersdk.presenter;

import com.jalnolor.papersdk.ScApp;
import com.jalnolor.papersdk.contract.PaperCycleBUltraSaaSContract;
import com.jalnolor.papersdk.http.reqmodel.PaperCyclesAnalysisReq;
import com.jalnolor.papersdk.http.respmodel.PaperCycleFshAnalysisResp;
import com.jalnolor.papersdk.model.PaperCycleBUltraSaaSModel;

public class PaperCycleBUltraSaaSPresenter implements PaperCycleBUltraSaaSContract.Presenter {

    private PaperCycleBUltraSaaSContract.View view;
    private PaperCycleBUltraSaaSModel model;

    public PaperCycleBUltraSaaSPresenter(PaperCycleBUltraSaaSContract.View view) {
        this.view = view;
        // Passing this lets the model report back through the two callback methods below.
        this.model = new PaperCycleBUltraSaaSModel(this);
    }

    @Override
    public void onPaperCycleAnalysis(PaperCyclesAnalysisReq bean) {
        // The signature is fetched fresh for each call, so a newly set one applies to the next
        // request.
        model.obtainCyclesResultBySaaS(ScApp.getInstance().getSign(), bean);
    }

    @Override
    public void onSuccessPaperCycleAnalysis(PaperCycleFshAnalysisResp.Data result) {
        view.onSuccessPaperCycleAnalysis(result);
    }

    @Override
    public void onFailurePaperCycleAnalysis(PaperCycleFshAnalysisResp.Data result, int code, String msg) {
        // The code and message are forwarded unchanged, so the view sees the same codes the model
        // picked.
        view.onFailurePaperCycleAnalysis(result, code, msg);
    }
}
