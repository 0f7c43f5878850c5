/*
 * Links a cycle-analysis view to PaperCycleFshSaaSModel. It attaches the current ScApp signature
 * to each outgoing request and forwards the model's success or failure data straight to the view.
 */
package com.jalnolor.papersdk.presenter;

import com.jalnolor.papersdk.ScApp;
import com.jalnolor.papersdk.contract.PaperCycleFshSaaSContract;
import com.jalnolor.papersdk.http.reqmodel.PaperCyclesAnalysisReq;
import com.jalnolor.papersdk.http.respmodel.PaperCycleFshAnalysisResp;
import com.jalnolor.papersdk.model.PaperCycleFshSaaSModel;

public class PaperCycleFshSaaSPresenter implements PaperCycleFshSaaSContract.Presenter {

    private PaperCycleFshSaaSContract.View view;
    private PaperCycleFshSaaSModel model;

    public PaperCycleFshSaaSPresenter(PaperCycleFshSaaSContract.View view) {
        this.view = view;
        // The model holds this presenter as its callback target for every request it makes.
        this.model = new PaperCycleFshSaaSModel(this);
    }

    @Override
    public void onPaperCycleAnalysis(PaperCyclesAnalysisReq bean) {
        // The signature is read from ScApp on each request, not kept in a field.
        model.obtainCyclesResultBySaaS(ScApp.getInstance().getSign(), bean);
    }

    @Override
    public void onSuccessPaperCycleAnalysis(PaperCycleFshAnalysisResp.Data result) {
        view.onSuccessPaperCycleAnalysis(result);
    }

    @Override
    public void onFailurePaperCycleAnalysis(PaperCycleFshAnalysisResp.Data result, int code, String msg) {
        // Failure data, code and message pass through untouched; the presenter adds no handling of
        // its own.
        view.onFailurePaperCycleAnalysis(result, code, msg);
    }
}
