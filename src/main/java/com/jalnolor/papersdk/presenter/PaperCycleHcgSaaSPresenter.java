package com.jalnolor.papersdk.presenter;

import com.jalnolor.papersdk.ScApp;
import com.jalnolor.papersdk.contract.PaperCycleHcgSaaSContract;
import com.jalnolor.papersdk.http.reqmodel.PaperCycleHcgAnalysisReq;
import com.jalnolor.papersdk.http.respmodel.PaperCycleHcgAnalysisResp;
import com.jalnolor.papersdk.model.PaperCycleHcgSaaSModel;

/**
 * Connects the HCG cycle view to PaperCycleHcgSaaSModel. Results and codes go to the view unchanged.
 */
public class PaperCycleHcgSaaSPresenter implements PaperCycleHcgSaaSContract.Presenter {

    private PaperCycleHcgSaaSContract.View view;
    private PaperCycleHcgSaaSModel model;

    public PaperCycleHcgSaaSPresenter(PaperCycleHcgSaaSContract.View view) {
        this.view = view;
        this.model = new PaperCycleHcgSaaSModel(this);
    }

    @Override
    public void onPaperCycleHcgAnalysis(PaperCycleHcgAnalysisReq bean) {
        model.obtainCyclesResultBySaaS(ScApp.getInstance().getSign(), bean);
    }

    @Override
    public void onSuccessPaperCycleHcgAnalysis(PaperCycleHcgAnalysisResp.Data result) {
        view.onSuccessPaperCycleHcgAnalysis(result);
    }

    @Override
    public void onFailurePaperCycleHcgAnalysis(PaperCycleHcgAnalysisResp.Data result, int code, String msg) {
        view.onFailurePaperCycleHcgAnalysis(result, code, msg);
    }
}
