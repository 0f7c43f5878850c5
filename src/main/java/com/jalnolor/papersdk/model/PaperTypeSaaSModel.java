/*
 * Uploads a picture and its metadata as a file form to the paperTypeAnalysis endpoint and routes
 * the reply to the presenter. The request bean is copied field by field into a map. That map goes
 * with the signature map to DataManager's form sender on the ExtSassRetrofitClient instance. Each
 * BaseCallback outcome produces one presenter call: success with the data, or failure with a code
 * and an AiCode message. The non-200 path keeps the server code whenever a body exists, even if
 * that body has no data.
 */
package com.jalnolor.papersdk.model;

import android.text.TextUtils;

import com.jalnolor.papersdk.contract.PaperTypeSaaSContract;
import com.jalnolor.papersdk.http.client.BaseCallback;
import com.jalnolor.papersdk.http.client.ExtSassRetrofitClient;
import com.jalnolor.papersdk.http.httpmain.DataManager;
import com.jalnolor.papersdk.http.reqmodel.PaperTypeAnalysisReq;
import com.jalnolor.papersdk.http.respmodel.PaperTypeAnalysisResp;
import com.jalnolor.papersdk.util.AiCode;
import com.jalnolor.papersdk.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class PaperTypeSaaSModel {

    /**
     * Receives every outcome; it is assigned once in the constructor.
     */
    private PaperTypeSaaSContract.Presenter presenter;

    public PaperTypeSaaSModel(PaperTypeSaaSContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Returns before the response arrives; results reach the presenter only through the callback
     * methods.
     */
    public void obtainTypeResultBySaaS(Map<String, String> sign, PaperTypeAnalysisReq bean) {
        // The request is flattened into a form map: text fields as Strings, the picture as bytes.
        // bean must not be null. A HashMap accepts null values, so unset fields become null entries.
        Map<String, Object> data = new HashMap<>();
        data.put("sessionId", bean.getSessionId());
        data.put("lhPaperId", bean.getLhPaperId());
        data.put("appId", bean.getAppId());
        data.put("unionId", bean.getUnionId());
        data.put("sdkVersion", bean.getSdkVersion());
        data.put("phoneModel", bean.getPhoneModel());
        data.put("lhTime", bean.getLhTime());
        // isCut and blurValue are turned into text with String.valueOf, so the form carries them
        // as strings like the other text fields.
        data.put("isCut", String.valueOf(bean.getIsCut()));
        data.put("blurValue", String.valueOf(bean.getBlurValue()));
        data.put("fileExtension", bean.getFileExtension());
        data.put("file", bean.getFile());

        // The form sender is used here rather than the plain map post, because the map holds the
        // file alongside the text fields.
        DataManager.sendPostHttpRequestURLMapFileForm(ExtSassRetrofitClient.getInstance(), "paperTypeAnalysis", sign,
                data, new BaseCallback<PaperTypeAnalysisResp>() {

                    @Override
                    protected void onFailure(Throwable error) {
                        LogUtils.i("获取SASS平台分析Type结果失败:" + error.getMessage());
                        // Network or conversion errors pass null data and the generic -3 code; the
                        // error text goes only to the log.
                        presenter.onFailurePaperTypeAnalysis(null, -3, AiCode.getMessage(-3));

                    }

                    @Override
                    protected void on200Resp(PaperTypeAnalysisResp paperAnalysisResp) {
                        // Only a body that carries data counts as success.
                        if (paperAnalysisResp != null && paperAnalysisResp.getData() != null) {
                            LogUtils.i("获取SASS平台分析Type结果成功");
                            presenter.onSuccessPaperTypeAnalysis(paperAnalysisResp.getData());
                        } else {
                            LogUtils.i("获取SASS平台分析Type结果失败");
                            presenter.onFailurePaperTypeAnalysis(null, -3, AiCode.getMessage(-3));
                        }
                    }

                    @Override
                    protected void onNon200Resp(PaperTypeAnalysisResp paperAnalysisResp) {
                        LogUtils.i("获取SASS平台分析Type结果失败");
                        // The body alone is enough here, so getData() may be null when it is
                        // forwarded with a known code.
                        if (paperAnalysisResp != null) {
                            // Offset by 100: a server code of 7 becomes 107, and its AiCode
                            // message decides between forwarding that code and the -3 fallback.
                            int resultCode = 100 + paperAnalysisResp.getCode();
                            String msgCodeAllRange = AiCode.getMessage(resultCode);
                            // codes without a known message fall back to -3
                            if (!TextUtils.equals(msgCodeAllRange, "未知错误")) {
                                presenter.onFailurePaperTypeAnalysis(paperAnalysisResp.getData(), resultCode, msgCodeAllRange);
                            } else {
                                presenter.onFailurePaperTypeAnalysis(null, -3, AiCode.getMessage(-3));
                            }
                        } else {
                            presenter.onFailurePaperTypeAnalysis(null, -3, AiCode.getMessage(-3));
                        }
                    }
                });
    }
}
