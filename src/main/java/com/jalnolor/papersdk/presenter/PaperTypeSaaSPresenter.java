package com.jalnolor.papersdk.presenter;

import com.jalnolor.papersdk.ScApp;
import com.jalnolor.papersdk.contract.PaperTypeSaaSContract;
import com.jalnolor.papersdk.http.reqmodel.PaperTypeAnalysisReq;
import com.jalnolor.papersdk.http.respmodel.PaperTypeAnalysisResp;
import com.jalnolor.papersdk.model.PaperTypeSaaSModel;

/**
 * Connects the paper type view to PaperTypeSaaSModel. Results and codes go to the view unchanged.
 */
public class PaperTypeSaaSPresenter implements PaperTypeSaaSContract.Presenter {

    private PaperTypeSaaSContract.View view;
    private PaperTypeSaaSModel model;

    public PaperTypeSaaSPresenter(PaperTypeSaaSContract.View view) {
        this.view = view;
        this.model = new PaperTypeSaaSModel(this);
    }

    @Override
    public void onPaperTypeAnalysis(PaperTypeAnalysisReq bean) {
        model.obtainTypeResultBySaaS(ScApp.getInstance().getSign(), bean);
    }

    @Override
    public void onSuccessPaperTypeAnalysis(PaperTypeAnalysisResp.Data result) {
        view.onSuccessPaperTypeAnalysis(result);
    }

    @Override
    public void onFailurePaperTypeAnalysis(PaperTypeAnalysisResp.Data result, int code, String msg) {
        view.onFailurePaperTypeAnalysis(result, code, msg);
    }
}
