/*
 * Sends user feedback to the server and reports each outcome to the presenter given at
 * construction, as onSuccess or onFaliure. A FeedbackReq goes straight to the "feedbackMsg" post.
 * A FeedBackUploadReq that carries a video file goes to the file upload first; the upload stores
 * the returned URL in the request and resubmits it without the file through uploadFeedback. The
 * resentAuthToken field is shared across these callbacks and allows one token-refresh resend per
 * token.
 */
package com.jalnolor.shecare.personal.model;

import android.text.TextUtils;

import com.jalnolor.shecare.http.client.BaseCallback;
import com.jalnolor.shecare.http.httpmain.DataManager;
import com.jalnolor.shecare.http.model.FeedBackResp;
import com.jalnolor.shecare.http.model.FeedbackInfo;
import com.jalnolor.shecare.http.model.UpLoadFileResp;
import com.jalnolor.shecare.http.postreq.FeedBackUploadReq;
import com.jalnolor.shecare.http.postreq.FeedbackReq;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.log.Logger;

import contract.FeedbackContract;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeedbackModel {
    private FeedbackContract.FeedbackPresenter callback;
    /**
     * Token the last upload was resent with after a 201 reply. It is null when no resend is
     * pending, and it is reset on success or on a reported non-200 failure so a later submission
     * may resend again.
     */
    private String resentAuthToken;

    public FeedbackModel(FeedbackContract.FeedbackPresenter callback) {
        this.callback = callback;
    }

    /**
     * Posts a feedback request with no file step. A non-200 reply and a transport error both
     * report the same onFaliure, so the presenter cannot tell them apart.
     */
    public void feedbackMsg(FeedbackReq req) {
        DataManager.sendPostHttpRequest("feedbackMsg", req, new BaseCallback<FeedbackInfo>() {
            @Override
            protected void on200Resp(FeedbackInfo feedBackResp) {
                callback.onSuccess();
            }

            @Override
            protected void onNon200Resp(FeedbackInfo baseMessageModel) {
                super.onNon200Resp(baseMessageModel);
            callback.onFaliure();
            }

            @Override
            protected void onFailure(Throwable e) {
                super.onFailure(e);
            callback.onFaliure();
            }
        });
    }


    public void saveFile(File file, FeedBackUploadReq req) {
        Map<String, String> urlMap = new HashMap<>();
        urlMap.put("authToken", AppSessionState.getInstance().getAuthToken());
        // The upload is filed under the "feedBackVideo" path and authorised with the session token
        // read at this moment, not the token held in req.
        urlMap.put("path", "feedBackVideo");
        DataManager.uploadFile(urlMap, file, new BaseCallback<UpLoadFileResp>() {
            @Override
            protected void on200Resp(UpLoadFileResp upLoadFileResp) {
                Logger.i("上传文件到shecare服务器成功");
                List<String> videoUrls = req.getVideoUrls();
                if (videoUrls == null) {
                    videoUrls = new ArrayList<String>();
                }
                // The response data is taken as the uploaded file's address and appended, keeping
                // any URLs the request already had; a null list is replaced by a new one first.
                videoUrls.add(upLoadFileResp.getData());
                // Clearing the file makes the following feedbackMsg call, which resolves to the
                // FeedBackUploadReq overload, take the uploadFeedback branch instead of uploading
                // again.
                req.setVideoFile(null);
                req.setVideoUrls(videoUrls);
                feedbackMsg(req);
            }

            @Override
            protected void onNon200Resp(UpLoadFileResp upLoadFileResp) {
                Logger.i("上传文件到shecare服务器失败");
            callback.onFaliure();
            }

            @Override
            protected void onFailure(Throwable t) {
                Logger.i("上传文件到shecare服务器失败:" + t.getMessage());
            callback.onFaliure();
            }
        });
    }

    public void feedbackMsg(FeedBackUploadReq req) {
        // A request with a video file goes through saveFile first, and saveFile calls back into
        // this method once the file is stored.
        if (req.getVideoFile() != null) {
            saveFile(req.getVideoFile(), req);
        } else {
            DataManager.uploadFeedback(req, new BaseCallback<FeedBackResp>() {
                @Override
                protected void on200Resp(FeedBackResp feedbackInfo) {
                resentAuthToken = null;
                callback.onSuccess();
                }

                @Override
                protected void onNon200Resp(FeedBackResp feedbackInfo) {
                    // On a 201 reply the request is resent with the current session token, but
                    // only if that token is non-empty, not the literal "invaildAuthToken" and not
                    // the token it was already resent with. Otherwise it falls through to failure.
                    if (feedbackInfo != null && feedbackInfo.getCode() == 201 && !TextUtils.isEmpty(AppSessionState.getInstance().getAuthToken()) && !TextUtils.equals(AppSessionState.getInstance().getAuthToken(), "invaildAuthToken") && !TextUtils.equals(AppSessionState.getInstance().getAuthToken(), resentAuthToken)) {
                        // 返回201时用当前的authToken重新赋值，重新发送
                        Logger.i("发送意见反馈时出现AuthToken201,重新发送");
                        // Example: the first reply is 201 while the session token is "A" and
                        // resentAuthToken is null, so the request is resent with "A" and "A" is
                        // recorded. If the resend also gets 201 and the token is still "A", the
                        // check fails and the presenter gets onFaliure.
                        resentAuthToken = AppSessionState.getInstance().getAuthToken();
                        req.setAuthToken(AppSessionState.getInstance().getAuthToken());
                        feedbackMsg(req);
                        return;
                    }
                    if (feedbackInfo != null) {
                        Logger.i("发送意见反馈时出现异常:" + feedbackInfo.getMessage());
                    }
                resentAuthToken = null;
                callback.onFaliure();
                }

                @Override
                protected void onFailure(Throwable t) {
                    super.onFailure(t);
                    Logger.i("发送意见反馈出现异常:" + t.getMessage());
                callback.onFaliure();
                }
            });
        }
    }
}
