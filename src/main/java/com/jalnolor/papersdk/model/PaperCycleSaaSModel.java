/*
 * Two methods post a PaperCycleAnalysisReq, to "paperCycleAnalysis" or to
 * "paperRatioCycleAnalysis". Apart from the endpoint, their callbacks are the same and report to
 * the same presenter methods, so a presenter call does not show which endpoint answered. Success
 * needs only non-null data, which is passed whole. On a non-200 response with a body, the data
 * goes to the presenter with the server code plus 100 when AiCode has a message for it; every
 * other failure reports -3.
 */
package com.jalnolor.papersdk.model;

import android.text.TextUtils;

import com.jalnolor.papersdk.contract.PaperCycleSaaSContract;
import com.jalnolor.papersdk.http.client.BaseCallback;
import com.jalnolor.papersdk.http.client.ExtSassRetrofitClient;
import com.jalnolor.papersdk.http.httpmain.DataManager;
import com.jalnolor.papersdk.http.reqmodel.PaperCycleAnalysisReq;
import com.jalnolor.papersdk.http.respmodel.PaperCycleAnalysisResp;
import com.jalnolor.papersdk.util.AiCode;
import com.jalnolor.papersdk.util.LogUtils;

import java.util.Map;

/**
 * Cycle SaaS平台分析
 * <br>===================================================</p>
 * <br>Description:  Cycle取图与分析
 * <br>===================================================</p>
 */
public class PaperCycleSaaSModel {

    /**
     * Shared by both request methods. Their callbacks call it without a null check.
     */
    private PaperCycleSaaSContract.Presenter presenter;

    public PaperCycleSaaSModel(PaperCycleSaaSContract.Presenter presenter){
        this.presenter = presenter;
    }

    /**
     * Returns nothing. The outcome arrives only through the presenter.
     */
    public void obtainCycleResultBySaaS(Map<String, String> mapURL, PaperCycleAnalysisReq paperCycleAnalysisReq){

        DataManager.sendPostHttpRequestURLMap(ExtSassRetrofitClient.getInstance(), "paperCycleAnalysis", mapURL, paperCycleAnalysisReq, new BaseCallback<PaperCycleAnalysisResp>() {
            @Override
            protected void onFailure(Throwable t) {
                LogUtils.i("\u83b7\u53d6SASS\u5e73\u53f0\u5206\u6790Cycle\u7ed3\u679c\u5931\u8d25:" + t.getMessage());
                presenter.onFailurePaperCycleAnalysis(null,-3,AiCode.getMessage(-3));
            }

            @Override
            protected void on200Resp(PaperCycleAnalysisResp response) {
                // Data is passed whole, and only null counts as failure.
                if(response != null && response.getData() != null){
                    LogUtils.i("\u83b7\u53d6SASS\u5e73\u53f0\u5206\u6790Cycle\u7ed3\u679c\u6210\u529f");
                    presenter.onSuccessPaperCycleAnalysis(response.getData());
                }else{
                    LogUtils.i("\u83b7\u53d6SASS\u5e73\u53f0\u5206\u6790Cycle\u7ed3\u679c\u5931\u8d25");
                    presenter.onFailurePaperCycleAnalysis(null,-3,AiCode.getMessage(-3));
                }
            }

            @Override
            protected void onNon200Resp(PaperCycleAnalysisResp response) {
                LogUtils.i("\u83b7\u53d6SASS\u5e73\u53f0\u5206\u6790Cycle\u7ed3\u679c\u5931\u8d25");
                if(response != null){
                    int code = response.getCode() + 100;  //saas平台code
                    // For example, a server code of 7 becomes 107, and AiCode.getMessage(107) is
                    // used as the failure text.
                    String message = AiCode.getMessage(code);
                    // The fixed fallback string marks an unmapped code. In that case the presenter
                    // gets -3 and no data, even when the body carried data.
                    if(!TextUtils.equals(message, "\u672a\u77e5\u9519\u8bef")) {
                        presenter.onFailurePaperCycleAnalysis(response.getData(), code, message);
                    }else{
                        presenter.onFailurePaperCycleAnalysis(null,-3,AiCode.getMessage(-3));
                    }
                }else{
                    presenter.onFailurePaperCycleAnalysis(null,-3,AiCode.getMessage(-3));
                }
            }
        });
    }

    /**
     * Same flow as obtainCycleResultBySaaS but against the ratio endpoint. A change to one
     * callback has to be mirrored in the other to keep their reports alike.
     */
    public void obtainRatioCycleResultBySaaS(Map<String, String> mapURL, PaperCycleAnalysisReq paperCycleAnalysisReq){
        DataManager.sendPostHttpRequestURLMap(ExtSassRetrofitClient.getInstance(), "paperRatioCycleAnalysis", mapURL, paperCycleAnalysisReq, new BaseCallback<PaperCycleAnalysisResp>() {
            @Override
            protected void onFailure(Throwable t) {
                LogUtils.i("\u83b7\u53d6SASS\u5e73\u53f0\u5206\u6790Cycle\u7ed3\u679c\u5931\u8d25:" + t.getMessage());
                presenter.onFailurePaperCycleAnalysis(null,-3,AiCode.getMessage(-3));
            }

            @Override
            protected void on200Resp(PaperCycleAnalysisResp response) {
                if(response != null && response.getData() != null){
                    LogUtils.i("\u83b7\u53d6SASS\u5e73\u53f0\u5206\u6790Cycle\u7ed3\u679c\u6210\u529f");
                    presenter.onSuccessPaperCycleAnalysis(response.getData());
                }else{
                    LogUtils.i("\u83b7\u53d6SASS\u5e73\u53f0\u5206\u6790Cycle\u7ed3\u679c\u5931\u8d25");
                    presenter.onFailurePaperCycleAnalysis(null,-3,AiCode.getMessage(-3));
                }
            }

            @Override
            protected void onNon200Resp(PaperCycleAnalysisResp response) {
                LogUtils.i("\u83b7\u53d6SASS\u5e73\u53f0\u5206\u6790Cycle\u7ed3\u679c\u5931\u8d25");
                // Only the body is required here, so data may reach the presenter as null
                // alongside a mapped code.
                if(response != null){
                    int code = response.getCode() + 100;
                    String message = AiCode.getMessage(code);
                    // As above, a fallback message turns the report into -3 without data.
                    if(!TextUtils.equals(message, "\u672a\u77e5\u9519\u8bef")) {
                        presenter.onFailurePaperCycleAnalysis(response.getData(), code, message);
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
