/*
 * Sends a cycle analysis request to the "bultraCycleAnalysis" endpoint through DataManager and
 * ExtSassRetrofitClient, then turns the outcome into one call on the presenter given at
 * construction. The response carries a list of data entries, and only the first entry is passed
 * on; a null or empty list counts as failure. Transport errors, unusable bodies and server codes
 * that AiCode cannot map all end up as code -3 with its AiCode message.
 */
package com.jalnolor.papersdk.model;

import android.text.TextUtils;

import com.jalnolor.papersdk.contract.PaperCycleBUltraSaaSContract;
import com.jalnolor.papersdk.http.client.BaseCallback;
import com.jalnolor.papersdk.http.client.ExtSassRetrofitClient;
import com.jalnolor.papersdk.http.httpmain.DataManager;
import com.jalnolor.papersdk.http.reqmodel.PaperCyclesAnalysisReq;
import com.jalnolor.papersdk.http.respmodel.PaperCycleFshAnalysisResp;
import com.jalnolor.papersdk.util.AiCode;
import com.jalnolor.papersdk.util.LogUtils;

import java.util.Map;

/**
 * B超 SaaS平台分析
 * <br>===================================================</p>
 * <br>Description:  Cycle取图与分析
 * <br>===================================================</p>
 */
public class PaperCycleBUltraSaaSModel {

    /**
     * Receives every success and failure report from the callbacks below. They call it without a
     * null check, so it must be non-null by the time a response arrives.
     */
    private PaperCycleBUltraSaaSContract.Presenter presenter;

    public PaperCycleBUltraSaaSModel(PaperCycleBUltraSaaSContract.Presenter presenter){
        this.presenter = presenter;
    }


    /**
     * Returns nothing. The caller learns the outcome only through the presenter callbacks, and
     * mapURL and the request body are handed to DataManager unchanged.
     */
    public void obtainCyclesResultBySaaS(Map<String, String> mapURL, PaperCyclesAnalysisReq paperCyclesAnalysisReq){

        DataManager.sendPostHttpRequestURLMap(ExtSassRetrofitClient.getInstance(), "bultraCycleAnalysis", mapURL, paperCyclesAnalysisReq, new BaseCallback<PaperCycleFshAnalysisResp>() {
            @Override
            protected void onFailure(Throwable t) {
                LogUtils.i("\u83b7\u53d6SASS\u5e73\u53f0\u5206\u6790Cycle\u7ed3\u679c\u5931\u8d25:" + t.getMessage());
                presenter.onFailurePaperCycleAnalysis(null,-3,AiCode.getMessage(-3));
            }

            @Override
            protected void on200Resp(PaperCycleFshAnalysisResp response) {
                // All three checks are needed before get(0), which would throw on a null or empty
                // list. Entries after index 0 are ignored.
                if(response != null && response.getData() != null && !response.getData().isEmpty()){
                    LogUtils.i("\u83b7\u53d6SASS\u5e73\u53f0\u5206\u6790Cycle\u7ed3\u679c\u6210\u529f");
                    PaperCycleFshAnalysisResp.Data data = response.getData().get(0);
                    presenter.onSuccessPaperCycleAnalysis(data);
                }else{
                    LogUtils.i("\u83b7\u53d6SASS\u5e73\u53f0\u5206\u6790Cycle\u7ed3\u679c\u5931\u8d25");
                    presenter.onFailurePaperCycleAnalysis(null,-3,AiCode.getMessage(-3));
                }
            }

            @Override
            protected void onNon200Resp(PaperCycleFshAnalysisResp response) {
                LogUtils.i("\u83b7\u53d6SASS\u5e73\u53f0\u5206\u6790Cycle\u7ed3\u679c\u5931\u8d25");
                // A non-200 body without at least one data entry is reported as -3 even when its
                // code could be mapped.
                if(response != null && response.getData() != null && !response.getData().isEmpty()){
                    // The server code is shifted by 100 before the lookup. For example, a code of
                    // 2 becomes 102, and AiCode.getMessage(102) supplies the text sent to the
                    // presenter.
                    int code = response.getCode() + 100;
                    String message = AiCode.getMessage(code);
                    // If the lookup returns this fixed fallback string, the code counts as
                    // unmapped and the presenter gets -3 with no data. Otherwise it gets the first
                    // data entry together with the shifted code.
                    if(!TextUtils.equals(message, "\u672a\u77e5\u9519\u8bef")) {
                        PaperCycleFshAnalysisResp.Data data = response.getData().get(0);
                        presenter.onFailurePaperCycleAnalysis(data, code, message);
                    }else{
                        presenter.onFailurePaperCycleAnalysis(null,-3,AiCode.getMessage(-3));
                    }
                }else{
                    presenter.onFailurePaperCycleAnalysis(null,-3,AiCode.getMessage(-3));
                }
            }
        });
    }
}
