/*
 * Turns the outcome of a paper-list image upload into one string on an RxJava emitter. A 200
 * response gives the server's data value. A non-200 response, a null body or null data, or a
 * transport failure gives an empty string. Each outcome first deletes the local file if it still
 * exists.
 */
package com.jalnolor.shecare.utils;

import com.jalnolor.shecare.http.client.BaseCallback;
import com.jalnolor.shecare.http.model.UpLoadFileResp;
import com.jalnolor.shecare.log.Logger;

import io.reactivex.ObservableEmitter;

import java.io.File;

class PaperListUploadCallback extends BaseCallback<UpLoadFileResp> {
    final  Object owner;
    final   File file;
    final  ObservableEmitter emitter;

    PaperListUploadCallback(Object owner, File file, ObservableEmitter emitter) {
        this.owner = owner;
        this.file = file;
        this.emitter = emitter;
    }

    @Override
    protected void on200Resp(UpLoadFileResp upLoadFileResp) {
        Logger.i("上传试纸列表图文件到shecare服务器成功");
        if (file != null && file.exists()) {
            file.delete();
        }
        // A null response and null data both become "", the same value the failure paths emit, so
        // a subscriber cannot tell an empty result from a failed upload.
        emitter.onNext(upLoadFileResp != null && upLoadFileResp.getData() != null ? upLoadFileResp.getData() : "");
    }

    @Override
    protected void onNon200Resp(UpLoadFileResp upLoadFileResp) {
        Logger.i("上传试纸列表图文件到shecare服务器失败");
        if (file != null && file.exists()) {
            file.delete();
        }
        emitter.onNext("");
    }

    @Override
    protected void onFailure(Throwable e) {
        Logger.i("上传试纸列表图文件到shecare服务器失败:" + e.getMessage());
        if (file != null && file.exists()) {
            file.delete();
        }
        emitter.onNext("");
    }
}
