/*
 * Posts an HCG cycle analysis request to "paperCycleHcgAnalysis" and reports back through the
 * presenter's HCG-specific success and failure methods. Unlike the list-based models, the response
 * data object is passed whole, with no element selection. A non-200 response needs only a non-null
 * body for its shifted code to be reported along with its data. Transport errors, a success
 * without data and unmapped codes are reported as -3.
 */
package com.jalnolor.papersdk.model;

import android.text.TextUtils;

import com.jalnolor.papersdk.contract.PaperCycleHcgSaaSContract;
import com.jalnolor.papersdk.http.client.BaseCallback;
import com.jalnolor.papersdk.http.client.ExtSassRetrofitClient;
import com.jalnolor.papersdk.http.httpmain.DataManager;
import com.jalnolor.papersdk.http.reqmodel.PaperCycleHcgAnalysisReq;
import com.jalnolor.papersdk.http.respmodel.PaperCycleHcgAnalysisResp;
import com.jalnolor.papersdk.util.AiCode;
import com.jalnolor.papersdk.util.LogUtils;

import java.util.Map;

/**
 * HCG SaaS平台分析
 * <br>===================================================</p>
 * <br>Description:  Cycle取图与分析
 * <br>===================================================</p>
 */
public class PaperCycleHcgSaaSModel {

    /**
     * Must be non-null, since each callback calls it directly.
     */
    private PaperCycleHcgSaaSContract.Presenter presenter;

    public PaperCycleHcgSaaSModel(PaperCycleHcgSaaSContract.Presenter presenter){
        this.presenter = presenter;
    }

    /**
     * Returns nothing. The result reaches the caller only through the presenter.
     */
    public void obtainCyclesResultBySaaS(Map<String, String> mapURL, PaperCycleHcgAnalysisReq paperCycleHcgAnalysisReq){
        DataManager.sendPostHttpRequestURLMap(ExtSassRetrofitClient.getInstance(), "paperCycleHcgAnalysis", mapURL, paperCycleHcgAnalysisReq, new BaseCallback<PaperCycleHcgAnalysisResp>() {
            @Override
            protected void onFailure(Throwable t) {
                LogUtils.i("\u83b7\u53d6SASS\u5e73\u53f0\u5206\u6790Cycle\u7ed3\u679c\u5931\u8d25:" + t.getMessage());
                presenter.onFailurePaperCycleHcgAnalysis(null,-3,AiCode.getMessage(-3));
            }

            @Override
            protected void on200Resp(PaperCycleHcgAnalysisResp response) {
                // Only null is rejected here. There is no emptiness check, so whatever data object
                // the server returns goes to the presenter as is.
                if(response != null && response.getData() != null){
                    LogUtils.i("\u83b7\u53d6SASS\u5e73\u53f0\u5206\u6790Cycle\u7ed3\u679c\u6210\u529f");
                    presenter.onSuccessPaperCycleHcgAnalysis(response.getData());
                }else{
                    LogUtils.i("\u83b7\u53d6SASS\u5e73\u53f0\u5206\u6790Cycle\u7ed3\u679c\u5931\u8d25");
                    presenter.onFailurePaperCycleHcgAnalysis(null,-3,AiCode.getMessage(-3));
                }
            }

            @Override
            protected void onNon200Resp(PaperCycleHcgAnalysisResp response) {
                LogUtils.i("\u83b7\u53d6SASS\u5e73\u53f0\u5206\u6790Cycle\u7ed3\u679c\u5931\u8d25");
                // Only the body is checked, so the presenter may receive null data with a mapped
                // code. For example, code 3 becomes 103 while getData() returns null.
                if(response != null){
                    int code = response.getCode() + 100;
                    String message = AiCode.getMessage(code);
                    // When the lookup gives the fixed fallback string, the shifted code is dropped
                    // and -3 is reported instead.
                    if(!TextUtils.equals(message, "\u672a\u77e5\u9519\u8bef")) {
                        presenter.onFailurePaperCycleHcgAnalysis(response.getData(), code, message);
                    }else{
                        presenter.onFailurePaperCycleHcgAnalysis(null,-3,AiCode.getMessage(-3));
                    }
                }else{
                    presenter.onFailurePaperCycleHcgAnalysis(null,-3,AiCode.getMessage(-3));
                }
            }
        });
    }
}
