/*
 * Mediates between the main SaaS scan view and PaperSaaSModel for saving, updating and retrying
 * paper results, loading configuration, saving values, sending feedback and uploading images.
 * Outgoing calls add the ScApp signature. The three result requests return the model's Retrofit
 * Call so the caller can hold or cancel it. Results come back from the model through the success,
 * failure and barcode methods and are passed to the view's scan and barcode callbacks.
 */
package com.jalnolor.papersdk.presenter;

import com.jalnolor.papersdk.ScApp;
import com.jalnolor.papersdk.contract.PaperSaaSContract;
import com.jalnolor.papersdk.http.reqmodel.AnalysisImgReq;
import com.jalnolor.papersdk.http.reqmodel.FeedbackReq;
import com.jalnolor.papersdk.http.reqmodel.PaperAnalysisReq;
import com.jalnolor.papersdk.http.reqmodel.UpdateValueReq;
import com.jalnolor.papersdk.http.respmodel.PaperAnalysisResp;
import com.jalnolor.papersdk.http.respmodel.PaperBarcodeResp;
import com.jalnolor.papersdk.http.respmodel.SaasConfigResp;
import com.jalnolor.papersdk.model.PaperSaaSModel;
import com.jalnolor.papersdk.util.XAppInfo;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

public class PaperSaaSPresenter implements PaperSaaSContract.ISaaSPresenter {

    private PaperSaaSContract.ISaaSView view;
    private PaperSaaSModel model;

    public PaperSaaSPresenter(PaperSaaSContract.ISaaSView view) {
        this.view = view;
        this.model = new PaperSaaSModel(this);
    }

    @Override
    public Call onSavePaperToSaaSRetry(PaperAnalysisReq bean) {
        // Same request as onSavePaperToSaaS, except that the model receives true for its last
        // flag.
        return model.obtainResultBySaaS(ScApp.getInstance().getSign(), bean, true);
    }

    @Override
    public Call onSavePaperToSaaS(PaperAnalysisReq bean) {
        return model.obtainResultBySaaS(ScApp.getInstance().getSign(), bean, false);
    }

    @Override
    public Call onUpdatePaperToSaaS(PaperAnalysisReq bean) {
        // Uses the model's change path instead of obtainResultBySaaS.
        return model.changeResultBySaaS(ScApp.getInstance().getSign(), bean);
    }


    @Override
    public void onSuccessBySaaS(PaperAnalysisResp.Result result) {
        view.onScanSuccessBySaaS(result);
    }

    @Override
    public void onFailureBySaaS(PaperAnalysisResp.Result result, int code, String msg) {
        view.onScanFailureBySaaS(result, code, msg);
    }

    @Override
    public void getConfigSaaS(String fileVersion) {
        // Builds the config query. sdkVersion joins the app version and fileVersion with an
        // underscore, so "2.1" and "3" give "2.1_3". phoneInfo is the producer and the model
        // separated by a space.
        Map<String, String> map = new HashMap<String, String>();
        map.put("appId", ScApp.appId);
        String sdkVersion = new XAppInfo(ScApp.getInstance().getContext()).getVersion();
        map.put("sdkVersion", sdkVersion + "_" + fileVersion);
        String mProModel = XAppInfo.getPhoneProducer() + " " + XAppInfo.getPhoneModel();
        map.put("phoneInfo", mProModel);
        model.getConfigSaaS(ScApp.getInstance().getSign(), map);
    }

    @Override
    public void onSavePaperValueToSaaS(UpdateValueReq bean) {
        model.onSavePaperValueToSaaS(ScApp.getInstance().getSign(), bean);
    }

    @Override
    public void onFeedback(FeedbackReq bean) {
        model.onFeedback(ScApp.getInstance().getSign(), bean);
    }

    @Override
    public void onSaveAiFailImgToShecareServer(AnalysisImgReq bean) {
        model.saveAiFailImgToShecareServer(ScApp.getInstance().getSign(), bean);
    }

    @Override
    public SaasConfigResp.SaasConfig getLocalConfigSaaS() {
        // Returns the model's value directly, with no signature and no callback.
        return model.getLocalConfigSaaS();
    }

    @Override
    public void onBarcodeSuccessBySaaS(PaperBarcodeResp.Result result) {
        // Barcode results go to their own view method, separate from the scan success path.
        view.onBarcodeSuccessBySaaS(result);
    }
}
