/*
 * Posts a multi-cycle analysis request to one of two endpoint names chosen by a flag, and reports
 * the outcome through the presenter's cycles-specific methods. Successful data is passed whole
 * once it is non-null. On a non-200 response with a body, the data goes along with the server code
 * plus 100 when AiCode maps that code. Transport errors, missing data and unmapped codes give -3.
 */
package com.jalnolor.papersdk.model;

import android.text.TextUtils;

import com.jalnolor.papersdk.contract.PaperCyclesSaaSContract;
import com.jalnolor.papersdk.http.client.BaseCallback;
import com.jalnolor.papersdk.http.client.ExtSassRetrofitClient;
import com.jalnolor.papersdk.http.httpmain.DataManager;
import com.jalnolor.papersdk.http.reqmodel.PaperCyclesAnalysisReq;
import com.jalnolor.papersdk.http.respmodel.PaperCyclesAnalysisResp;
import com.jalnolor.papersdk.util.AiCode;
import com.jalnolor.papersdk.util.LogUtils;

import java.util.Map;

/**
 * Cycles SaaS平台分析
 * <br>===================================================</p>
 * <br>Description: Cycle取图与分析
 * <br>===================================================</p>
 */
public class PaperCyclesSaaSModel {

    /**
     * Must be set before any response arrives, since the callbacks call it unchecked.
     */
    private PaperCyclesSaaSContract.Presenter presenter;

    public PaperCyclesSaaSModel(PaperCyclesSaaSContract.Presenter presenter){
        this.presenter = presenter;
    }

    /**
     * 新旧接口切换
     * @param isDefault true 使用新接口，false 使用原有接口
     * @param mapURL url上map
     * @param paperCyclesAnalysisReq 请求参数
     */
    public void obtainCyclesResultBySaaS(boolean isDefault, Map<String, String> mapURL, PaperCyclesAnalysisReq paperCyclesAnalysisReq){
        String mURL = isDefault ? "paperCyclesAnalysisNew" : "paperCyclesAnalysis";
        // Only the endpoint name depends on isDefault. Both endpoints are read as
        // PaperCyclesAnalysisResp and go through the same callback.
        DataManager.sendPostHttpRequestURLMap(ExtSassRetrofitClient.getInstance(), mURL, mapURL, paperCyclesAnalysisReq, new BaseCallback<PaperCyclesAnalysisResp>() {
            @Override
            protected void onFailure(Throwable t) {
                LogUtils.i("\u83b7\u53d6SASS\u5e73\u53f0\u5206\u6790Cycle\u7ed3\u679c\u5931\u8d25:" + t.getMessage());
                presenter.onFailurePaperCyclesAnalysis(null,-3,AiCode.getMessage(-3));
            }

            @Override
            protected void on200Resp(PaperCyclesAnalysisResp response) {
                // There is no emptiness check, so any non-null data object counts as success.
                if(response != null && response.getData() != null){
                    LogUtils.i("\u83b7\u53d6SASS\u5e73\u53f0\u5206\u6790Cycle\u7ed3\u679c\u6210\u529f");
                    presenter.onSuccessPaperCyclesAnalysis(response.getData());
                }else{
                    LogUtils.i("\u83b7\u53d6SASS\u5e73\u53f0\u5206\u6790Cycle\u7ed3\u679c\u5931\u8d25");
                    presenter.onFailurePaperCyclesAnalysis(null,-3,AiCode.getMessage(-3));
                }
            }

            @Override
            protected void onNon200Resp(PaperCyclesAnalysisResp response) {
                LogUtils.i("\u83b7\u53d6SASS\u5e73\u53f0\u5206\u6790Cycle\u7ed3\u679c\u5931\u8d25");
                if(response != null){
                    // For example, a server code of 1 becomes 101, and both the lookup and the
                    // presenter use 101.
                    int code = response.getCode() + 100;
                    String message = AiCode.getMessage(code);
                    // A lookup equal to the fixed fallback string means no mapping exists, so -3
                    // is reported without data.
                    if(!TextUtils.equals(message, "\u672a\u77e5\u9519\u8bef")) {
                        presenter.onFailurePaperCyclesAnalysis(response.getData(), code, message);
                    }else{
                        presenter.onFailurePaperCyclesAnalysis(null,-3,AiCode.getMessage(-3));
                    }
                }else{
                    presenter.onFailurePaperCyclesAnalysis(null,-3,AiCode.getMessage(-3));
                }
            }
        });
    }
}
