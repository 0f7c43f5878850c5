/*
 * Receives the result of uploading a chart file and turns every outcome into one string emitted on
 * the stored emitter. That string is the response data on success when the data is non-null, and
 * an empty string otherwise. Before emitting, each handler deletes the local chart file if it
 * still exists. None of the handlers calls onComplete or onError, so subscribers only ever see
 * onNext.
 */
package com.jalnolor.shecare.curve;

import com.jalnolor.shecare.http.client.BaseCallback;
import com.jalnolor.shecare.http.model.UpLoadFileResp;
import com.jalnolor.shecare.log.Logger;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.File;

class ChartUploadCallback extends BaseCallback<UpLoadFileResp> {
    final ObservableOnSubscribe<String> onSubscribe;
    final File docChartFile;
    final ObservableEmitter emitter;

    ChartUploadCallback(ObservableOnSubscribe<String> onSubscribe, File file, ObservableEmitter emitter) {
        this.onSubscribe = onSubscribe;
        this.docChartFile = file;
        this.emitter = emitter;
    }

    @Override
    protected void on200Resp(UpLoadFileResp resp) {
        Logger.i("上传BBT图表文件到acme服务器成功");
        // Deleting before emitting means a subscriber reacting to the value no longer finds the
        // file on disk.
        if (this.docChartFile != null && this.docChartFile.exists()) {
            this.docChartFile.delete();
        }
        if (resp == null || resp.getData() == null) {
            this.emitter.onNext("");
        } else {
            this.emitter.onNext(resp.getData());
        }
    }

    @Override
    protected void onNon200Resp(UpLoadFileResp resp) {
        Logger.i("上传BBT图表文件到acme服务器失败");
        if (this.docChartFile != null && this.docChartFile.exists()) {
            this.docChartFile.delete();
        }
        this.emitter.onNext("");
    }

    @Override
    protected void onFailure(Throwable t) {
        Logger.i("上传BBT图表文件到acme服务器失败:" + t.getMessage());
        if (this.docChartFile != null && this.docChartFile.exists()) {
            this.docChartFile.delete();
        }
        this.emitter.onNext("");
    }
}
