/*
 * Builds signed SaaS requests for paper-strip scan results and relays the answers to the scan
 * screen. The scan view creates this class, and this class creates a PaperSaasPresenter that
 * points back to it, so calls go down through the model and results come back up through the on*
 * methods to the view. Each save or update request builds its own signature from getSign, with
 * type code 2 for HCG and 1 for LH.
 */
package com.jalnolor.shecare.activity.paper.contract;

import com.jalnolor.shecare.common.util.EncryptUtils;
import com.jalnolor.shecare.http.model.PaperAnalysisResq;
import com.jalnolor.shecare.http.model.SaasConfigResp;
import com.jalnolor.papersdk.http.reqmodel.PaperAnalysisReq;

import java.util.HashMap;
import java.util.Map;

/**
 * Presenter between the paper-scan view and PaperSaasPresenter; the SaaS presenter reports its
 * results back through the on* callbacks here.
 */
public class PaperPresenterImpl implements PaperContract.PaperSaasView {
    /**
     * Created in the constructor with this object as its callback target, so it lives exactly as
     * long as this presenter.
     */
    private PaperSaasPresenter         model;
    private PaperContract.PaperScanView view;

    /**
     * The view must be assigned before the model is created, because model callbacks are forwarded
     * to it.
     */
    public PaperPresenterImpl(PaperContract.PaperScanView view) {
        this.view = view;
        this.model = new PaperSaasPresenter(this);
    }

    //scan_secret_key 与服务器协议定的秘钥
    private final static String scan_secret_key = "YOUR_SCAN_SECRET_KEY";
    //组装 sign数据
    public static Map<String, String> getSign() {
        // The login-mode value is part of the hashed string below, so it must match what the
        // server uses to check the signature.
        String login_mode_value;
        login_mode_value = "examplebrand";
        long current_time_milli = System.currentTimeMillis();
        // The timestamp is in whole seconds (12,345 ms gives 12), and the same value is hashed and
        // sent as "ts", so the server can rebuild the hash.
        long timestamp = current_time_milli / 1000;
        String sign_value;
        // The hashed input is the key, then the seconds, then the login mode, in that order, with
        // no separators.
        sign_value = scan_secret_key + timestamp + login_mode_value;//mobile使用的md5 字符串格式
        sign_value = EncryptUtils.MD5(sign_value);
        Map<String, String> signParams = new HashMap<String, String>();
        signParams.put("appId", "YOUR_APP_ID");
        // The same MD5 digest is sent under both "signs" and "sessionId".
        signParams.put("signs", sign_value);
        signParams.put("ts", timestamp + "");
        signParams.put("sessionId", sign_value);
        return signParams;
    }
    @Override
    public void getConfigSaaS() {
        model.getConfigSaaS();
    }

    @Override
    public void onConfigBySaaS(SaasConfigResp.SaasConfig config) {
        view.onConfigBySaaS(config);
    }

    @Override
    public void onFailureBySaaS(PaperAnalysisResq.Result result, String error) {
        view.onScanFailureBySaaS(result,error);
    }

    @Override
    public void onSaveHCGToSaaS(PaperAnalysisReq req) {
        // Code 2 marks the request as HCG, and getSign is called again here so the timestamp is
        // current for each request.
        model.obtainResultBySaaS(2, getSign(),req);
    }

    @Override
    public void onSaveLHToSaaS(PaperAnalysisReq req) {
        // Code 1 marks the request as LH.
        model.obtainResultBySaaS(1,getSign(), req);
    }

    @Override
    public void onSuccessBySaaS(PaperAnalysisResq.Result result) {
        view.onScanSuccessBySaaS(result);
    }

    @Override
    public void onUpdateHCGToSaaS(PaperAnalysisReq req) {
        // Update requests use the same type codes as saves: 2 for HCG.
        model.updateResultBySaaS(2, getSign(),req);
    }
    @Override
    public void onUpdateLHToSaaS(PaperAnalysisReq req) {
        // Update requests use the same type codes as saves: 1 for LH.
        model.updateResultBySaaS(1,getSign(), req);
    }
    
}
