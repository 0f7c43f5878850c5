/*
 * Uploads a head photo request through the "uploadHeadPhoto" post and tells the presenter whether
 * it succeeded.
 */
package com.jalnolor.shecare.personal.model;

import com.jalnolor.shecare.http.client.BaseCallback;
import com.jalnolor.shecare.http.httpmain.DataManager;
import com.jalnolor.shecare.http.model.HeadPhotoInfo;
import com.jalnolor.shecare.http.postreq.HeadPhotoReq;
import com.jalnolor.shecare.log.Logger;

import contract.HeadPhotoContract;

public class HeadPhotoModel {
    private HeadPhotoContract.HeadPhotoPresenter callback;
    /**
     * Failure status handed to the presenter; a non-200 reply and a transport error both send this
     * same value 5, so the presenter cannot tell them apart.
     */
    private static final int STATUS_FAILURE = 5;

    public HeadPhotoModel(HeadPhotoContract.HeadPhotoPresenter callback) {
        this.callback = callback;
    }

    /**
     * 保存头像到服务器
     */
    public void saveHeadPhoto(HeadPhotoReq req) {
        DataManager.sendPostHttpRequest("uploadHeadPhoto", req, new BaseCallback<HeadPhotoInfo>() {
            @Override
            protected void on200Resp(HeadPhotoInfo headPhotoInfo) {
                Logger.i("上传头像成功");
                // Success carries no status or reply data to the presenter.
                callback.onSuccess();
            }

            @Override
            protected void onNon200Resp(HeadPhotoInfo headPhotoInfo) {
                super.onNon200Resp(headPhotoInfo);
                callback.onFaliure(STATUS_FAILURE);
                // Logged after the presenter has already been told of the failure, with the
                // reply's code for diagnosis.
                Logger.i("上传头像失败:" + headPhotoInfo.getCode());
            }

            @Override
            protected void onFailure(Throwable t) {
                super.onFailure(t);
                callback.onFaliure(STATUS_FAILURE);
                Logger.i("出现异常:" + t.getMessage());
            }
        });
    }
}
