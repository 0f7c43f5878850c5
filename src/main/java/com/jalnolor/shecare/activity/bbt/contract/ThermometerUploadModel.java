/*
 * Sends a study thermometer reading to the server and routes the outcome back to the presenter
 * that created this model. Both upload methods read the current auth token and put it in a header
 * map under "authToken". They then hand DataManager the shared Retrofit client, an endpoint name,
 * the headers, the request and a callback. A 200 response goes to presenter.onSuccess, while a
 * non-200 response or a transport failure is logged and reported through the no-argument
 * presenter.onFailure. The two methods differ only in the endpoint name.
 */
package com.jalnolor.shecare.activity.bbt.contract;

import com.jalnolor.shecare.http.client.BaseCallback;
import com.jalnolor.shecare.http.client.ExtBasicRetrofitClient;
import com.jalnolor.shecare.http.httpmain.DataManager;
import com.jalnolor.shecare.http.model.StudyTestTempResp;
import com.jalnolor.shecare.http.postreq.StudyTestTempReq;
import com.jalnolor.shecare.info.UserInfoManager;
import com.jalnolor.shecare.log.Logger;

import java.util.HashMap;
import java.util.Map;

public class ThermometerUploadModel {

    /**
     * Receives every upload result for this model's lifetime; each callback checks it for null
     * before calling it.
     */
    private ThermometerUploadContract.ThermometerUploadPresenter presenter;

    public ThermometerUploadModel(ThermometerUploadContract.ThermometerUploadPresenter presenter) {
        this.presenter = presenter;
    }

    public void uploadStudyThermometer(final StudyTestTempReq studyTestTempReq) {

        // The token is read on each call rather than cached, so each upload sends the token that
        // is current at that moment.
        String authToken = UserInfoManager.getInstance().getAuthToken();

        Map<String, String> mapHead = new HashMap<>();
        mapHead.put("authToken", authToken);
        DataManager.sendPostHttpRequestURLMap(ExtBasicRetrofitClient.getInstance(), "uploadThermometer", mapHead, studyTestTempReq,
                new BaseCallback<StudyTestTempResp>() {

                    @Override
                    protected void on200Resp(StudyTestTempResp data) {
                        Logger.i("上传学习温度成功");
                        if (presenter != null) {
                            presenter.onSuccess(data);
                        }
                    }

                    @Override
                    protected void onNon200Resp(StudyTestTempResp errorResponse) {
                        // Only this log line keeps the server's code; the presenter gets the
                        // no-argument onFailure, so the view shows its generic error.
                        Logger.i("上传学习温度失败:" + errorResponse.code);
                        if (presenter != null) {
                            presenter.onFailure();
                        }
                    }

                    @Override
                    protected void onFailure(Throwable error) {
                        Logger.i("上传学习温度失败:" + error.getMessage());
                        if (presenter != null) {
                            presenter.onFailure();
                        }
                    }
                });
    }

    public void uploadStudyThermometer2(final StudyTestTempReq studyTestTempReq) {

        String authToken = UserInfoManager.getInstance().getAuthToken();

        Map<String, String> mapHead = new HashMap<>();
        mapHead.put("authToken", authToken);
        // Identical to uploadStudyThermometer except for the "uploadThermometer2" endpoint key, so
        // any change to the callback handling has to be made in both methods.
        DataManager.sendPostHttpRequestURLMap(ExtBasicRetrofitClient.getInstance(), "uploadThermometer2", mapHead, studyTestTempReq,
                new BaseCallback<StudyTestTempResp>() {

                    @Override
                    protected void on200Resp(StudyTestTempResp data) {
                        Logger.i("上传学习温度成功");
                        if (presenter != null) {
                            presenter.onSuccess(data);
                        }
                    }

                    @Override
                    protected void onNon200Resp(StudyTestTempResp errorResponse) {
                        Logger.i("上传学习温度失败:" + errorResponse.code);
                        if (presenter != null) {
                            presenter.onFailure();
                        }
                    }

                    @Override
                    protected void onFailure(Throwable error) {
                        Logger.i("上传学习温度失败:" + error.getMessage());
                        if (presenter != null) {
                            presenter.onFailure();
                        }
                    }
                });
    }
}
