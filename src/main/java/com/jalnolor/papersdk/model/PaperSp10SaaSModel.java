/*
 * Posts an Sp10 test-paper analysis to "paperSp10Analysis", reusing PaperCyclesAnalysisReq as the
 * body, and reports the result through the presenter. Success passes the response data whole.
 * Unlike the HCG and cycle models, a non-200 response also needs non-null data before its shifted
 * code is used. Every other failure reports -3 with its AiCode message.
 */
package com.jalnolor.papersdk.model;

import android.text.TextUtils;

import com.jalnolor.papersdk.contract.PaperSp10SaaSContract;
import com.jalnolor.papersdk.http.client.BaseCallback;
import com.jalnolor.papersdk.http.client.ExtSassRetrofitClient;
import com.jalnolor.papersdk.http.httpmain.DataManager;
import com.jalnolor.papersdk.http.reqmodel.PaperCyclesAnalysisReq;
import com.jalnolor.papersdk.http.respmodel.PaperSp10AnalysisResp;
import com.jalnolor.papersdk.util.AiCode;
import com.jalnolor.papersdk.util.LogUtils;

import java.util.Map;

/**
 * Sp10 SaaS平台分析
 * <br>===================================================</p>
 * <br>Description:  Sp10试纸分析
 * <br>===================================================</p>
 */
public class PaperSp10SaaSModel {

    /**
     * Called from every callback branch without a null check.
     */
    private PaperSp10SaaSContract.Presenter presenter;

    public PaperSp10SaaSModel(PaperSp10SaaSContract.Presenter presenter){
        this.presenter = presenter;
    }

    /**
     * Returns nothing. mapURL and the request are handed to DataManager unchanged, and the result
     * comes back through the presenter.
     */
    public void obtainResultBySaaS(Map<String, String> mapURL, PaperCyclesAnalysisReq paperCyclesAnalysisReq){

        DataManager.sendPostHttpRequestURLMap(ExtSassRetrofitClient.getInstance(), "paperSp10Analysis", mapURL, paperCyclesAnalysisReq, new BaseCallback<PaperSp10AnalysisResp>() {
            @Override
            protected void onFailure(Throwable t) {
                LogUtils.i("\u83b7\u53d6SASS\u5e73\u53f0\u5206\u6790\u7ed3\u679c\u5931\u8d25:" + t.getMessage());
                presenter.onFailurePaperAnalysis(null, -3, AiCode.getMessage(-3));
            }

            @Override
            protected void on200Resp(PaperSp10AnalysisResp response) {
                // Only a null body or null data is treated as failure.
                if(response != null && response.getData() != null){
                    LogUtils.i("\u83b7\u53d6SASS\u5e73\u53f0\u5206\u6790\u7ed3\u679c\u6210\u529f");
                    presenter.onSuccessPaperAnalysis(response.getData());
                }else{
                    LogUtils.i("\u83b7\u53d6SASS\u5e73\u53f0\u5206\u6790\u7ed3\u679c\u5931\u8d25");
                    presenter.onFailurePaperAnalysis(null,-3,AiCode.getMessage(-3));
                }
            }

            @Override
            protected void onNon200Resp(PaperSp10AnalysisResp response) {
                LogUtils.i("\u83b7\u53d6SASS\u5e73\u53f0\u5206\u6790\u7ed3\u679c\u5931\u8d25");
                // A non-200 body with null data skips the code lookup and reports -3.
                if(response != null && response.getData() != null) {
                    // For example, a server code of 6 becomes 106, which is looked up and, if
                    // mapped, reported with the data.
                    int code = response.getCode() + 100;
                    String message = AiCode.getMessage(code);
                    // Matching the fixed fallback string means the code is unmapped, so the data
                    // is dropped and -3 is sent.
                    if(!TextUtils.equals(message, "\u672a\u77e5\u9519\u8bef")) {
                        presenter.onFailurePaperAnalysis(response.getData(), code, message);
                    }else{
                        presenter.onFailurePaperAnalysis(null,-3,AiCode.getMessage(-3));
                    }
                }else{
                    presenter.onFailurePaperAnalysis(null,-3,AiCode.getMessage(-3));
                }
            }
        });
    }
}
