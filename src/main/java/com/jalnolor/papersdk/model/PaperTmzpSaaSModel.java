/*
 * Sends a PaperCyclesAnalysisReq to the paperTmzpAnalysis endpoint through DataManager, using the
 * ExtSassRetrofitClient instance and the caller's signature map. Each of the three BaseCallback
 * outcomes then becomes exactly one presenter call. A reply counts as success only when both the
 * body and its data are present. Every other path reports a failure, either with the server code
 * shifted by 100 or with the generic -3 code and its AiCode message.
 */
package com.jalnolor.papersdk.model;

import android.text.TextUtils;

import com.jalnolor.papersdk.contract.PaperTmzpSaaSContract;
import com.jalnolor.papersdk.http.client.BaseCallback;
import com.jalnolor.papersdk.http.client.ExtSassRetrofitClient;
import com.jalnolor.papersdk.http.httpmain.DataManager;
import com.jalnolor.papersdk.http.reqmodel.PaperCyclesAnalysisReq;
import com.jalnolor.papersdk.http.respmodel.PaperTmzpAnalysisResp;
import com.jalnolor.papersdk.util.AiCode;
import com.jalnolor.papersdk.util.LogUtils;

import java.util.Map;

public class PaperTmzpSaaSModel {

    /**
     * Receives every result; it is set once in the constructor and never replaced, so all requests
     * from this model report to the same presenter.
     */
    private PaperTmzpSaaSContract.Presenter presenter;

    public PaperTmzpSaaSModel(PaperTmzpSaaSContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Returns before any response arrives; the outcome reaches the presenter later through one of
     * the callback methods below.
     */
    public void obtainResultBySaaS(Map<String, String> sign, PaperCyclesAnalysisReq bean) {

        DataManager.sendPostHttpRequestURLMap(ExtSassRetrofitClient.getInstance(), "paperTmzpAnalysis", sign,
                bean, new BaseCallback<PaperTmzpAnalysisResp>() {

                    @Override
                    protected void onFailure(Throwable error) {
                        LogUtils.i("获取SASS平台分析结果失败:" + error.getMessage());
                        // A transport error carries no server data, so null is passed and the
                        // error text goes only to the log.
                        presenter.onFailurePaperAnalysis(null, -3, AiCode.getMessage(-3));

                    }

                    @Override
                    protected void on200Resp(PaperTmzpAnalysisResp paperAnalysisResp) {
                        // A 200 reply with an empty body or no data is still reported as a
                        // failure.
                        if (paperAnalysisResp != null && paperAnalysisResp.getData() != null) {
                            LogUtils.i("获取SASS平台分析结果成功");
                            presenter.onSuccessPaperAnalysis(paperAnalysisResp.getData());
                        } else {
                            LogUtils.i("获取SASS平台分析结果失败");
                            presenter.onFailurePaperAnalysis(null, -3, AiCode.getMessage(-3));
                        }
                    }

                    @Override
                    protected void onNon200Resp(PaperTmzpAnalysisResp paperAnalysisResp) {
                        LogUtils.i("获取SASS平台分析结果失败");
                        // The server code is used only when data is also present; a body without
                        // data goes straight to -3.
                        if (paperAnalysisResp != null && paperAnalysisResp.getData() != null) {
                            // Server codes are offset by 100 into AiCode's range: a server code of
                            // 5 becomes 105, and its message comes from getMessage(105).
                            int resultCode = 100 + paperAnalysisResp.getCode();
                            String msgCodeAllRange = AiCode.getMessage(resultCode);
                            // codes without a known message fall back to -3
                            if (!TextUtils.equals(msgCodeAllRange, "未知错误")) {
                                presenter.onFailurePaperAnalysis(paperAnalysisResp.getData(), resultCode, msgCodeAllRange);
                            } else {
                                presenter.onFailurePaperAnalysis(null, -3, AiCode.getMessage(-3));
                            }
                        } else {
                            presenter.onFailurePaperAnalysis(null, -3, AiCode.getMessage(-3));
                        }
                    }
                });
    }
}
