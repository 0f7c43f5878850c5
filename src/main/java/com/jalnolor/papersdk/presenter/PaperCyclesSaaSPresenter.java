/*
 * Connects a cycles-analysis view to PaperCyclesSaaSModel. The caller's isSp flag and request go
 * to the model together with the current ScApp signature. Lists of results and failures come back
 * through this presenter to the view unchanged.
 */
package com.jalnolor.papersdk.presenter;

import com.jalnolor.papersdk.ScApp;
import com.jalnolor.papersdk.contract.PaperCyclesSaaSContract;
import com.jalnolor.papersdk.http.reqmodel.PaperCyclesAnalysisReq;
import com.jalnolor.papersdk.http.respmodel.PaperCyclesAnalysisResp;
import com.jalnolor.papersdk.model.PaperCyclesSaaSModel;

import java.util.ArrayList;

public class PaperCyclesSaaSPresenter implements PaperCyclesSaaSContract.Presenter {

    private PaperCyclesSaaSContract.View view;
    private PaperCyclesSaaSModel model;

    public PaperCyclesSaaSPresenter(PaperCyclesSaaSContract.View view) {
        this.view = view;
        // The model is given this presenter so its results return here before reaching the view.
        this.model = new PaperCyclesSaaSModel(this);
    }

    @Override
    public void onPaperCyclesAnalysis(boolean isSp, PaperCyclesAnalysisReq bean) {
        // isSp is passed through as is; this presenter does not act on it.
        model.obtainCyclesResultBySaaS(isSp, ScApp.getInstance().getSign(), bean);
    }

    @Override
    public void onSuccessPaperCyclesAnalysis(ArrayList<PaperCyclesAnalysisResp.Data> result) {
        view.onSuccessPaperCyclesAnalysis(result);
    }

    @Override
    public void onFailurePaperCyclesAnalysis(ArrayList<PaperCyclesAnalysisResp.Data> result, int code, String msg) {
        // The list, code and message reach the view exactly as the model produced them.
        view.onFailurePaperCyclesAnalysis(result, code, msg);
    }
}
