/*
 * Sends LH/HCG test images in two unrelated ways, both kept off the caller's path by callbacks.
 * One request goes to an external analysis service through ExtSassRetrofitClient, and its result
 * is checked and handed to the listener. The other stores a large image on the app's own server
 * and then deletes the local copy. The listener is used only by the first.
 */
package com.jalnolor.shecare.stickycalendar.model;

import com.jalnolor.shecare.http.client.BaseCallback;
import com.jalnolor.shecare.http.client.ExtSassRetrofitClient;
import com.jalnolor.shecare.http.httpmain.DataManager;
import com.jalnolor.shecare.http.model.BigLHResp;
import com.jalnolor.shecare.http.model.LHImgInfo;
import com.jalnolor.shecare.http.postreq.BigLHReq;
import com.jalnolor.shecare.http.postreq.LHImgReq;
import com.jalnolor.shecare.log.Logger;

import java.util.Map;

import listener.GynaImgListener;

/**
 * 功能：验孕棒图片分析接口
 */
public class GynaImgAnalyzer {

    private GynaImgListener listener;

    public GynaImgAnalyzer(GynaImgListener listener) {
        this.listener = listener;
    }

    /**
     * 为获取验孕棒结果
     */
    public void obtainResultBySass(Map<String, String> pathMap, LHImgReq req) {

        // The path map and request go to the "uploadGynaImgSaas" call. Each callback below ends in
        // exactly one listener call.
        DataManager.sendPostHttpRequestURLMap(ExtSassRetrofitClient.getInstance(), "uploadGynaImgSaas", pathMap, req, new BaseCallback<LHImgInfo>() {

            @Override
            protected void on200Resp(LHImgInfo resp) {
                // A 200 reply counts as success only when data is present and lhValue lies in
                // 0..100 inclusive. For example, 100 succeeds, while 101 or -1 falls to failure
                // but still hands over the data so the caller can inspect it.
                if (resp != null && resp.getData() != null && resp.getData().getLhValue() >= 0 && resp.getData().getLhValue() <= 100) {
                    Logger.i("获取SASS平台分析结果成功");
                    listener.onSuccessBySass(resp.getData());
                } else {
                    Logger.i("获取SASS平台分析结果失败");
                    if (resp != null && resp.getData() != null) {
                        listener.onFaliureBySass(resp.getData());
                    } else {
                        listener.onFaliureBySass(null);
                    }
                }
            }

            @Override
            protected void onNon200Resp(LHImgInfo resp) {
                Logger.i("获取SASS平台分析结果失败");
                if (resp != null && resp.getData() != null) {
                    listener.onFaliureBySass(resp.getData());
                } else {
                    listener.onFaliureBySass(null);
                }
            }

            @Override
            protected void onFailure(Throwable e) {
                Logger.i("获取SASS平台分析结果失败:" + e.getMessage());
                // A thrown error carries no analysis data, so the listener always gets null here.
                listener.onFaliureBySass(null);
            }
        });

    }

    /**
     * 保存大图片至shecare服务器
     */
    public void saveBigImgToShecareServer(BigLHReq req) {

        // The outcome is only logged, and no listener is told whether the image was stored.
        DataManager.uploadBigLHImg(req, new BaseCallback<BigLHResp>() {

            @Override
            protected void on200Resp(BigLHResp resp) {
                // The request's file is deleted on all three outcomes, so callers must not expect
                // it to exist afterwards.
                if (req.getFile() != null) {
                    req.getFile().delete();
                }
                Logger.i("上传LH/HCG大图片到shecare服务器成功");
            }

            @Override
            protected void onNon200Resp(BigLHResp resp) {
                if (req.getFile() != null) {
                    req.getFile().delete();
                }
                Logger.i("上传LH/HCG大图片到shecare服务器失败");
            }

            @Override
            protected void onFailure(Throwable e) {
                if (req.getFile() != null) {
                    req.getFile().delete();
                }
                Logger.i("上传LH/HCG大图片到shecare服务器失败:" + e.getMessage());
            }
        });
    }

}
