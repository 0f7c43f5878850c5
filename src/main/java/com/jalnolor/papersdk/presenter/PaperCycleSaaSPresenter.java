package com.jalnolor.papersdk.presenter;

import com.jalnolor.papersdk.ScApp;
import com.jalnolor.papersdk.contract.PaperCycleSaaSContract;
import com.jalnolor.papersdk.http.reqmodel.PaperCycleAnalysisReq;
import com.jalnolor.papersdk.http.respmodel.PaperCycleAnalysisResp;
import com.jalnolor.papersdk.model.PaperCycleSaaSModel;

/**
 * Connects the cycle view to PaperCycleSaaSModel. Results and codes go to the view unchanged.
 */
public class PaperCycleSaaSPresenter implements PaperCycleSaaSContract.Presenter {

    private PaperCycleSaaSContract.View view;
    private PaperCycleSaaSModel model;

    public PaperCycleSaaSPresenter(PaperCycleSaaSContract.View view) {
        this.view = view;
        this.model = new PaperCycleSaaSModel(this);
    }

    @Override
    public void onPaperCycleAnalysis(PaperCycleAnalysisReq bean) {
        model.obtainCycleResultBySaaS(ScApp.getInstance().getSign(), bean);
    }

    @Override
    public void onPaperRatioCycleAnalysis(PaperCycleAnalysisReq bean) {
        model.obtainRatioCycleResultBySaaS(ScApp.getInstance().getSign(), bean);
    }

    @Override
    public void onSuccessPaperCycleAnalysis(PaperCycleAnalysisResp.Data result) {
        view.onSuccessPaperCycleAnalysis(result);
    }

    @Override
    public void onFailurePaperCycleAnalysis(PaperCycleAnalysisResp.Data result, int code, String msg) {
        view.onFailurePaperCycleAnalysis(result, code, msg);
    }
}
