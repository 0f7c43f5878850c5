/*
 * Sends paper-test data and images to the Shecare backend through DataManager and reports outcomes
 * back to the owning PaperPresenter. Each public method builds a request, fires an asynchronous
 * call and routes the callback's three outcomes (200 response, non-200 response, thrown error) to
 * presenter callbacks or to the log. Requests made on ExtBasicRetrofitClient carry the session's
 * authToken as a header, read at call time. The cutout upload runs in two stages: the image file
 * goes up first, and its metadata is posted only after that upload succeeds.
 */
package com.jalnolor.shecare.activity.paper.contract;

import com.jalnolor.shecare.http.client.BaseCallback;
import com.jalnolor.shecare.http.client.ExtBasicRetrofitClient;
import com.jalnolor.shecare.http.httpmain.DataManager;
import com.jalnolor.shecare.http.model.BaseModel;
import com.jalnolor.shecare.http.model.BigLHResp;
import com.jalnolor.shecare.http.model.LHInfo;
import com.jalnolor.shecare.http.model.LhPaperResp;
import com.jalnolor.shecare.http.model.UpLoadFileResp;
import com.jalnolor.shecare.http.postreq.AiFailImgReq;
import com.jalnolor.shecare.http.postreq.BigLHReq;
import com.jalnolor.shecare.http.postreq.LHReq;
import com.jalnolor.shecare.http.postreq.LhPaperReq;
import com.jalnolor.shecare.http.postreq.OnlyLHImgReq;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.log.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PaperDataRepository {

    /**
     * Receives every result callback; it is set once in the constructor and this class never
     * reassigns it.
     */
    private PaperPresenter presenter;

    public PaperDataRepository(PaperPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * 保存图片
     */
    public void saveBigImgToShecareServer(BigLHReq req) {
        // All three outcomes only log, so the presenter and view are never told whether the big
        // image was stored.
        DataManager.uploadBigLHImg(req, new BaseCallback<BigLHResp>() {
            @Override
            protected void on200Resp(BigLHResp response) {
                Logger.i("上传LH大图片到shecare服务器成功");
            }

            @Override
            protected void onNon200Resp(BigLHResp response) {
                Logger.i("上传LH大图片到shecare服务器失败");
            }

            @Override
            protected void onFailure(Throwable e) {
                Logger.i("上传LH大图片到shecare服务器失败:" + e.getMessage());
            }
        });
    }

    /**
     * 仅保存LH图片
     */
    public void saveImgToShecareServer(OnlyLHImgReq req) {
        // A success goes to presenter.onSuccess; both non-200 responses and transport errors go to
        // presenter.onFailure, which the presenter shows as a generic error.
        DataManager.sendPostHttpRequest("onlyUploadImg",req, new BaseCallback<LHInfo>() {
            @Override
            protected void on200Resp(LHInfo response) {

                presenter.onSuccess();
            }

            @Override
            protected void onNon200Resp(LHInfo response) {
                presenter.onFailure();
            }

            @Override
            protected void onFailure(Throwable e) {
                Logger.i("上传试纸图片到shecare服务器失败：" + e.getMessage());
                presenter.onFailure();
            }
        });

    }

    /**
     * 保存LH值
     *
     * @param req 请求参数
     */
    public void saveLHData(LHReq req) {
        // Uses the same onSuccess/onFailure path as saveImgToShecareServer, so the view cannot
        // tell which of the two calls produced a given result.
        DataManager.sendPostHttpRequest("replaceLHMsg",req, new BaseCallback<LHInfo>() {
            @Override
            protected void on200Resp(LHInfo response) {
                Logger.i("添加LH信息成功");
                presenter.onSuccess();
            }

            @Override
            protected void onNon200Resp(LHInfo response) {
                Logger.i("添加LH信息失败: " + response.getCode());
                presenter.onFailure();
            }

            @Override
            protected void onFailure(Throwable e) {
                Logger.i("添加LH信息失败：" + e.getMessage());
                presenter.onFailure();
            }
        });
    }

    /**
     * Unlike saveLHData, this reports through the onSaveLHSuccess/onSaveLHFaliure pair and posts
     * through ExtBasicRetrofitClient with an authToken header.
     */
    public void saveLhData(LhPaperReq req) {
        // The token is read on each call, so the current session value is the one sent.
        String authToken = AppSessionState.getInstance().getAuthToken();
        Map<String, String> headers = new HashMap<>();
        headers.put("authToken", authToken);
        DataManager.sendPostHttpRequestURLMap(ExtBasicRetrofitClient.getInstance(), "lhApi",headers,req, new BaseCallback<LhPaperResp>() {
            @Override
            protected void on200Resp(LhPaperResp response) {

                presenter.onSaveLHSuccess();
            }

            @Override
            protected void onNon200Resp(LhPaperResp response) {
                Logger.i("添加LH信息失败: " + response.getCode());
                presenter.onSaveLHFaliure();
            }

            @Override
            protected void onFailure(Throwable e) {
                Logger.i("添加LH信息失败：" + e.getMessage());
                presenter.onSaveLHFaliure();
            }
        });
    }


    /**
     * 保存试纸抠图数据到Shecare服务器
     *
     * @param file   抠图图片
     * @param delete 上传成功后是否删除图片
     */
    public void saveTestStripAiMiddleToShecareServer(final int testStripErrCode, final File file, ArrayList<Integer> testStripTypes, final int eoSource, final int operation, final int analysisStatus, final int testPaperType, final boolean delete) {
        // A null type list is replaced with an empty one, so the toString below gives an empty
        // middleCodes string and does not throw.
        if (testStripTypes == null) {
            testStripTypes = new ArrayList<>();
        }

        // Built before the upload and captured as final, so the success callback can post it once
        // the file has gone up.
        final AiFailImgReq aiFailImgReq = new AiFailImgReq();
        // The creation time is in whole seconds, e.g. 12345678 ms becomes 12345.
        aiFailImgReq.setCreateTime(System.currentTimeMillis() / 1000);
        aiFailImgReq.setErrCode(testStripErrCode);
        // file must not be null, because its name is read here before any upload starts.
        aiFailImgReq.setImgName(file.getName());
        // Flattens the list to comma-separated text: [3, 5] prints as "[3, 5]" and is stored as
        // "3, 5"; an empty list gives an empty string.
        aiFailImgReq.setMiddleCodes(testStripTypes.toString().replace("[", "").replace("]", ""));
        aiFailImgReq.setOperation(operation);
        aiFailImgReq.setSource(eoSource);
        aiFailImgReq.setAnalysisStatus(analysisStatus);
        // Inverts the type code: 1 becomes 0, and every other value, such as 2, becomes 1.
        aiFailImgReq.setTestPaperType(testPaperType==1?0:1);
        aiFailImgReq.setErrCodeOverTime(15);



        // Here the token and path travel as upload parameters, not as headers.
        Map<String, String> params = new HashMap();
        params.put("authToken", AppSessionState.getInstance().getAuthToken());
        params.put("path", "lh-ai-fail");
        DataManager.uploadFile(params, file, new BaseCallback<UpLoadFileResp>() {
            @Override
            protected void on200Resp(UpLoadFileResp response) {

                Logger.i("上传试纸抠图图片到shecare服务器成功");
                String authToken = AppSessionState.getInstance().getAuthToken();
                Map<String, String> headers = new HashMap<>();
                headers.put("authToken", authToken);

                ArrayList<AiFailImgReq> aiFailImgReqs = new ArrayList<>();
                aiFailImgReqs.add(aiFailImgReq);
                HashMap<String, ArrayList<AiFailImgReq>> queryMap = new HashMap<>();
                // The metadata endpoint takes a list under testStrips, so the single request is
                // wrapped in a one-element list.
                queryMap.put("testStrips", aiFailImgReqs);
                // The local file is removed here only when delete is true, and before the metadata
                // post, which does not need the file.
                if (delete){
                    file.delete();
                }

                // The outcome of the metadata post is only logged; callers get no callback either
                // way.
                DataManager.sendPostHttpRequestURLMap(ExtBasicRetrofitClient.getInstance(),"testStripAiMiddle", headers, queryMap, new BaseCallback<BaseModel>() {

                    @Override
                    protected void on200Resp(BaseModel response) {
                        Logger.i("添加抠图信息成功 ");
                    }

                    @Override
                    protected void onNon200Resp(BaseModel response) {
                        Logger.i("添加抠图信息失败: " + response.getCode());
                    }

                    @Override
                    protected void onFailure(Throwable e) {
                        Logger.i("添加抠图信息失败：" + e.getMessage());
                    }
                });

            }

            @Override
            protected void onNon200Resp(UpLoadFileResp response) {
                Logger.i("上传试纸抠图图片到shecare服务器失败");
                // After any failed upload the file is deleted whatever the delete flag says, so
                // the cutout is gone from disk afterwards.
                file.delete();
            }

            @Override
            protected void onFailure(Throwable e) {
                Logger.i("上传试纸抠图图片到shecare服务器失败:" + e.getMessage());
                file.delete();
            }
        });
    }
}
