/*
 * Talks to the SaaS paper-analysis service on behalf of a PaperSaasView: it loads the strip
 * configuration and submits images for LH or HCG analysis. getConfigSaaS first serves the config
 * cached in user preferences, then fetches a fresh one and caches it, so the view may receive
 * onConfigBySaaS twice. The two result methods differ only in endpoint names. Both read the LH or
 * HCG value from the response, classify it, and call onSuccessBySaaS or onFailureBySaaS with a
 * message. For analysis requests the caller supplies the headers, while the config request builds
 * and signs its own.
 */
package com.jalnolor.shecare.activity.paper.contract;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.common.util.EncryptUtils;
import com.jalnolor.shecare.http.client.BaseCallback;
import com.jalnolor.shecare.http.client.ExtSassRetrofitClient;
import com.jalnolor.shecare.http.httpmain.DataManager;
import com.jalnolor.shecare.http.model.PaperAnalysisResq;
import com.jalnolor.shecare.http.model.SaasConfigResp;
import com.jalnolor.papersdk.http.reqmodel.PaperAnalysisReq;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.log.Logger;

import java.util.HashMap;
import java.util.Map;

public class PaperSaasPresenter {

    private PaperContract.PaperSaasView view;

    public PaperSaasPresenter(PaperContract.PaperSaasView view) {
        this.view = view;
    }

    /**
     * 获取测试纸的配置
     */
    public void getConfigSaaS() {
        //获取本地保存的配置参数，开始获取配置成功
        String strConfig = AppSessionState.getInstance().getStringUserPreference("saas_config");
        // The cached config is delivered at once so the view can work before the network answers;
        // a parse error is only printed, and the fetch still runs.
        if (!TextUtils.isEmpty(strConfig)) {
            try {
                Gson gson = new Gson();
                SaasConfigResp.SaasConfig saasConfig = gson.fromJson(strConfig, SaasConfigResp.SaasConfig.class);

                view.onConfigBySaaS(saasConfig);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }


        Map<String, String> headerMap = new HashMap<>();
        String appId = "YOUR_SAAS_APP_ID";
        String key = "YOUR_SAAS_APP_KEY";
        // The timestamp is in seconds; it is sent as ts and also mixed into the signature, so the
        // signature changes with time.
        long ts = System.currentTimeMillis() / 1000;

        String key1 = appId + key + ts + "YOUR_SAAS_SIGN_SALT";
        // The signature is the SHA-1 of appId, key, ts and a fixed salt joined in that order, and
        // the same value is also sent as sessionId.
        String sgins = EncryptUtils.getSha1(key1);

        headerMap.put("appId", appId);
        headerMap.put("signs", sgins);
        headerMap.put("ts", ts + "");
        headerMap.put("sessionId", sgins);
        headerMap.put("version", "v2");

        Map<String, String> queryMap = new HashMap<>();
        queryMap.put("appId", appId);
        queryMap.put("sdkVersion", "v2.0");

        DataManager.sendPostHttpRequestURLMap(ExtSassRetrofitClient.getInstance(),"getSaasConfig",headerMap, queryMap, new BaseCallback<SaasConfigResp>() {
            @Override
            protected void on200Resp(SaasConfigResp response) {

                // A 200 response with no data is only logged, and the view gets no config
                // callback.
                if (response != null && response.getData() != null) {
                    Logger.i("获取SASS平台Config成功");

                    // The string is stored before it is parsed, so the cache holds whatever the
                    // server returned, even text that Gson cannot parse.
                    AppSessionState.getInstance().savePreference("saas_config", response.getData().getConfig());

                    if (!TextUtils.isEmpty(response.getData().getConfig())) {
                        try {
                            Gson gson = new Gson();
                            SaasConfigResp.SaasConfig saasConfig = gson.fromJson(response.getData().getConfig(), SaasConfigResp.SaasConfig.class);

                            view.onConfigBySaaS(saasConfig);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                } else {
                    Logger.i("获取SASS平台Config失败");
                }
            }

            @Override
            protected void onNon200Resp(SaasConfigResp response) {
                Logger.i("获取SASS平台Config失败");
            }

            @Override
            protected void onFailure(Throwable e) {
                Logger.i("获取SASS平台Config失败:" + e.getMessage());
            }
        });
    }

    /**
     * 获取分析结果
     *
     * @param type 2:HCG，其他:LH
     */
    public void obtainResultBySaaS(int type, Map<String, String> headerMap, PaperAnalysisReq req) {
        // A type of 2 selects the HCG endpoint; any other value, such as 0 or 1, uses the LH
        // endpoint.
        String url = "uploadGynaImgSaaSV3";
        if (type == 2) {
            url = "uploadHcgGynaImgSaaSV3";
        }

        DataManager.sendPostHttpRequestURLMap(ExtSassRetrofitClient.getInstance(), url,headerMap, req, new BaseCallback<PaperAnalysisResq>() {
            @Override
            protected void on200Resp(PaperAnalysisResq response) {

                if (response != null && response.getData() != null) {
                    Logger.i("获取SASS平台分析结果成功");

                    // The value checked depends on type: the HCG value when type is 2, otherwise
                    // the LH value.
                    int value = response.getData().getLhValue();
                    if (type == 2) {
                        value = response.getData().getHcgValue();
                    }
                    // Values 1 to 100 count as a result. A value of -1 means no reference line and
                    // 0 means no T line. Anything else, e.g. 101 or -2, gets the generic
                    // analysis-error message.
                    if (value > 0 && value <= 100) {
                        //成功
                        view.onSuccessBySaaS(response.getData());
                    } else if (value == -1) {
                        //提示：未检测到参考线
                        view.onFailureBySaaS(response.getData(), "未检测到参考线，请确认试纸有参考线显示，或重新拍摄");
                    }
                    else if (value == 0) {
                        //提示：未检测到T线
                        view.onFailureBySaaS(response.getData(), "未检测到T线，请确认试纸有T线显示，或重新拍摄");
                    }
                    else {
                        //提示：试纸分析出错，请稍后重试
                        view.onFailureBySaaS(response.getData(), "试纸分析出错，请稍后重试");
                    }


                } else {
                    Logger.i("获取SASS平台分析结果失败");

                    // Without data, the server's own message is passed on when a response exists;
                    // a null response falls back to the network-error string.
                    if (response != null) {
                        view.onFailureBySaaS(response.getData(), response.getMessage());
                    } else {
                        view.onFailureBySaaS(null, App.getAppString(R.string.paper_result_dialog_net_error));
                    }
                }
            }

            @Override
            protected void onNon200Resp(PaperAnalysisResq response) {
                Logger.i("获取SASS平台分析结果失败");

                if (response != null) {
                    view.onFailureBySaaS(response.getData(), response.getMessage());
                } else {
                    view.onFailureBySaaS(null, App.getAppString(R.string.paper_result_dialog_net_error));
                }
            }

            @Override
            protected void onFailure(Throwable e) {
                Logger.i("获取SASS平台分析结果失败:" + e.getMessage());

                // Transport errors carry no response, so the view gets null data and the
                // network-error string.
                view.onFailureBySaaS(null, App.getAppString(R.string.paper_result_dialog_net_error));
            }
        });
    }

    /**
     * 更新分析结果
     *
     * @param type 2:HCG，其他:LH
     */
    public void updateResultBySaaS(int type, Map<String, String> headerMap,final PaperAnalysisReq req) {
        // Uses different endpoint names from obtainResultBySaaS but the same type rule: 2 for HCG,
        // anything else for LH.
        String url = "uploadGynaImgSaaSV2";
        if (type == 2) {
            url = "uploadHcgGynaImgSaaS";
        }

        DataManager.sendPostHttpRequestURLMap(ExtSassRetrofitClient.getInstance(), url,headerMap, req, new BaseCallback<PaperAnalysisResq>() {
            @Override
            protected void on200Resp(PaperAnalysisResq response) {

                if (response != null && response.getData() != null) {
                    Logger.i("获取SASS平台分析结果成功");

                    int value = response.getData().getLhValue();
                    if (type == 2) {
                        value = response.getData().getHcgValue();
                    }
                    // Uses the same ranges as obtainResultBySaaS: 1 to 100 is success, -1 means no
                    // reference line, 0 means no T line, and any other value gets the generic
                    // error.
                    if (value > 0 && value <= 100) {
                        //成功
                        view.onSuccessBySaaS(response.getData());
                    } else if (value == -1) {
                        //提示：未检测到参考线
                        view.onFailureBySaaS(response.getData(), "未检测到参考线，请确认试纸有参考线显示，或重新拍摄");
                    }
                    else if (value == 0) {
                        //提示：未检测到T线
                        view.onFailureBySaaS(response.getData(), "未检测到T线，请确认试纸有T线显示，或重新拍摄");
                    }
                    else {
                        //提示：试纸分析出错，请稍后重试
                        view.onFailureBySaaS(response.getData(), "试纸分析出错，请稍后重试");
                    }


                } else {
                    Logger.i("获取SASS平台分析结果失败");

                    if (response != null) {
                        view.onFailureBySaaS(response.getData(), response.getMessage());
                    } else {
                        view.onFailureBySaaS(null, App.getAppString(R.string.paper_result_dialog_net_error));
                    }
                }
            }

            @Override
            protected void onNon200Resp(PaperAnalysisResq response) {
                Logger.i("获取SASS平台分析结果失败");

                if (response != null) {
                    view.onFailureBySaaS(response.getData(), response.getMessage());
                } else {
                    view.onFailureBySaaS(null, App.getAppString(R.string.paper_result_dialog_net_error));
                }
            }

            @Override
            protected void onFailure(Throwable e) {
                Logger.i("获取SASS平台分析结果失败:" + e.getMessage());

                // As when obtaining results, a thrown error reaches the view with null data.
                view.onFailureBySaaS(null, App.getAppString(R.string.paper_result_dialog_net_error));
            }
        });
    }
}
