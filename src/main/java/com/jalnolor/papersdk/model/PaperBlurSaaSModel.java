/*
 * Sends one blur-analysis request to the SaaS service and reports the outcome to the presenter
 * passed at construction. obtainBlurResultBySaaS copies the request's fields into a form map and
 * posts it through DataManager with the ExtSassRetrofitClient instance to the
 * saasPaperBlurValueForm endpoint; each callback method then makes one presenter call. Only a 200
 * response with non-null data reaches onSuccessPaperBlurAnalysis, and every other outcome goes to
 * onFailurePaperBlurAnalysis, mostly with the generic code -3.
 */
package com.jalnolor.papersdk.model;

import android.text.TextUtils;

import com.jalnolor.papersdk.contract.PaperBlurSaaSContract;
import com.jalnolor.papersdk.http.client.BaseCallback;
import com.jalnolor.papersdk.http.client.ExtSassRetrofitClient;
import com.jalnolor.papersdk.http.httpmain.DataManager;
import com.jalnolor.papersdk.http.reqmodel.PaperBlurAnalysisReq;
import com.jalnolor.papersdk.http.respmodel.PaperBlurAnalysisResp;
import com.jalnolor.papersdk.util.AiCode;
import com.jalnolor.papersdk.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class PaperBlurSaaSModel {

    /**
     * Receives every result; it is not null-checked, so a null presenter fails only when a
     * callback runs.
     */
    private PaperBlurSaaSContract.Presenter presenter;


    public PaperBlurSaaSModel(PaperBlurSaaSContract.Presenter presenter) {
        this.presenter = presenter;
    }

    public void obtainBlurResultBySaaS(Map<String, String> headerMap, PaperBlurAnalysisReq paperBlurAnalysisReq) {
        // Raw Map because values mix types: numeric fields are turned into strings with
        // String.valueOf, while the file is put in exactly as getFile returns it.
        Map formParamsMap = new HashMap<>();
        formParamsMap.put("sessionId", paperBlurAnalysisReq.getSessionId());
        formParamsMap.put("lhPaperId", paperBlurAnalysisReq.getLhPaperId());
        formParamsMap.put("appId", paperBlurAnalysisReq.getAppId());
        formParamsMap.put("unionId", paperBlurAnalysisReq.getUnionId());
        formParamsMap.put("sdkVersion", paperBlurAnalysisReq.getSdkVersion());
        formParamsMap.put("phoneInfo", paperBlurAnalysisReq.getPhoneInfo());
        formParamsMap.put("lhTime", paperBlurAnalysisReq.getLhTime());
        formParamsMap.put("isCut", String.valueOf(paperBlurAnalysisReq.getIsCut()));
        formParamsMap.put("useSource", String.valueOf(paperBlurAnalysisReq.getUseSource()));
        formParamsMap.put("blurValue", String.valueOf(paperBlurAnalysisReq.getBlurValue()));
        formParamsMap.put("fileExtension", paperBlurAnalysisReq.getFileExtension());
        formParamsMap.put("file",paperBlurAnalysisReq.getFile());
        DataManager.sendPostHttpRequestURLMapFileForm(ExtSassRetrofitClient.getInstance(),"saasPaperBlurValueForm", headerMap, formParamsMap, new BaseCallback<PaperBlurAnalysisResp>() {
            @Override
            protected void onFailure(Throwable t) {
                LogUtils.i("获取SASS平台分析Blur结果失败:" + t.getMessage());
                // The throwable's message is only logged; the presenter gets the generic -3 code
                // and its message.
                presenter.onFailurePaperBlurAnalysis(null, -3, AiCode.getMessage(-3));
            }

            @Override
            protected void on200Resp(PaperBlurAnalysisResp response) {
                // A 200 response whose body or data is null is treated as a failure and reported
                // with -3.
                if (response != null && response.getData() != null) {
                    LogUtils.i("获取SASS平台分析Blur结果成功");
                    presenter.onSuccessPaperBlurAnalysis(response.getData());
                } else {
                    LogUtils.i("获取SASS平台分析Blur结果失败");
                    presenter.onFailurePaperBlurAnalysis(null, -3, AiCode.getMessage(-3));
                }
            }

            @Override
            protected void onNon200Resp(PaperBlurAnalysisResp response) {
                LogUtils.i("获取SASS平台分析Blur结果失败");
                if (response != null) {
                    // server codes are mapped into the SDK code range by an offset of 100
                    int code = response.getCode() + 100;
                    String msg = AiCode.getMessage(code);
                    // Worked example: server code 5 becomes 105; if AiCode's text for 105 is the
                    // literal 未知错误, the shifted code is discarded and -3 is reported instead,
                    // otherwise 105, its message and the response data are passed on.
                    if(!TextUtils.equals(msg, "未知错误")){
                        presenter.onFailurePaperBlurAnalysis(response.getData(), code, msg);
                    } else {
                        presenter.onFailurePaperBlurAnalysis(null, -3, AiCode.getMessage(-3));
                    }
                }else{
                    // A non-200 callback without a body also falls back to -3.
                    presenter.onFailurePaperBlurAnalysis(null, -3, AiCode.getMessage(-3));
                }

            }

        });

    }
}
