/*
 * Posts a multi-cycle FSH analysis request and reports the first returned data entry to the
 * presenter. Before sending, it picks one of two endpoints. If the first cycle holds FSH box data,
 * every cycle's box value is moved into its fsh field and the request goes to
 * "paperCycleFshBoxAnalysis" instead of "paperCycleFshAnalysis". Responses are handled as in the
 * B-ultrasound model: the first entry on success, a code shifted by 100 on mapped errors, and -3
 * otherwise.
 */
package com.jalnolor.papersdk.model;

import android.text.TextUtils;

import com.jalnolor.papersdk.contract.PaperCycleFshSaaSContract;
import com.jalnolor.papersdk.http.client.BaseCallback;
import com.jalnolor.papersdk.http.client.ExtSassRetrofitClient;
import com.jalnolor.papersdk.http.httpmain.DataManager;
import com.jalnolor.papersdk.http.reqmodel.PaperCyclesAnalysisReq;
import com.jalnolor.papersdk.http.respmodel.PaperCycleFshAnalysisResp;
import com.jalnolor.papersdk.util.AiCode;
import com.jalnolor.papersdk.util.LogUtils;

import java.util.ArrayList;
import java.util.Map;

/**
 * FSH SaaS平台分析
 * <br>===================================================</p>
 * <br>Description:  Cycle取图与分析
 * <br>===================================================</p>
 */
public class PaperCycleFshSaaSModel {

    /**
     * Target of every callback below. It is used without a null check, so it must be set.
     */
    private PaperCycleFshSaaSContract.Presenter presenter;

    public PaperCycleFshSaaSModel(PaperCycleFshSaaSContract.Presenter presenter){
        this.presenter = presenter;
    }

    /**
     * paperCycleAnalysisReq must be non-null because getCycles is called on it at once. A null or
     * empty cycles list keeps the default endpoint and leaves the request as it is.
     */
    public void obtainCyclesResultBySaaS(Map<String, String> mapURL, PaperCyclesAnalysisReq paperCycleAnalysisReq){
        String uri = "paperCycleFshAnalysis";
        ArrayList<PaperCyclesAnalysisReq.CyclePaper> cycles = paperCycleAnalysisReq.getCycles();
        if(cycles != null && !cycles.isEmpty()){
            // The decision rests on cycle 0 alone. Once it has box data, every cycle is rewritten,
            // so a later cycle with no box value ends with its fsh field set to null.
            PaperCyclesAnalysisReq.CyclePaper cyclePaper = cycles.get(0);
            // FSH Box 数据改放到 fsh 字段并走 Box 接口
            if(cyclePaper.getFshBox() != null){
                for (int i = 0; i < cycles.size(); i++) {
                    PaperCyclesAnalysisReq.CyclePaper cyclePaperTemp = cycles.get(i);
                    cyclePaperTemp.setFsh(cyclePaperTemp.getFshBox());
                    // The copy must come before the clear. Clearing first would copy null into
                    // fsh. Afterwards the values travel only in the fsh field.
                    cyclePaperTemp.setFshBox(null);
                }
                uri = "paperCycleFshBoxAnalysis";
            }
        }
        // uri is either still the default or was switched above to the box endpoint. The same
        // callback handles both.
        DataManager.sendPostHttpRequestURLMap(ExtSassRetrofitClient.getInstance(), uri, mapURL, paperCycleAnalysisReq, new BaseCallback<PaperCycleFshAnalysisResp>() {
            @Override
            protected void onFailure(Throwable t) {
                LogUtils.i("\u83b7\u53d6SASS\u5e73\u53f0\u5206\u6790Cycle\u7ed3\u679c\u5931\u8d25:" + t.getMessage());
                presenter.onFailurePaperCycleAnalysis(null,-3,AiCode.getMessage(-3));
            }

            @Override
            protected void on200Resp(PaperCycleFshAnalysisResp response) {
                // get(0) below needs a non-null, non-empty list. Only the first entry reaches the
                // presenter.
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
                // A non-200 body with no data entries is reported as -3 whatever its code.
                if(response != null && response.getData() != null && !response.getData().isEmpty()){
                    // For example, a server code of 4 becomes 104, and that shifted value is both
                    // looked up and passed to the presenter.
                    int code = response.getCode() + 100;
                    String message = AiCode.getMessage(code);
                    // A match with the fixed fallback string means AiCode has no message for the
                    // code, so the report falls back to -3 without data.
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
