package com.jalnolor.shecare.curve;

import com.jalnolor.shecare.http.client.BaseCallback;
import com.jalnolor.shecare.http.model.UpLoadFileResp;
import com.jalnolor.shecare.log.Logger;

import io.reactivex.d0_2;

import java.io.File;

class StandChartPrint$4$1 extends BaseCallback<UpLoadFileResp> {

    final StandChartPrint$4 outer;
    final File file;
    final d0_2 emitter;

    StandChartPrint$4$1(StandChartPrint$4 outer, File file, d0_2 emitter) {
        super();
        this.outer = outer;
        this.file = file;
        this.emitter = emitter;
    }

    @Override
    protected void on200Resp(UpLoadFileResp upLoadFileResp) {
        Logger.i("上传标准曲线图表文件到shecare服务器成功");
        if (file != null) {
            if (file.exists()) {
                file.delete();
            }
        }
        emitter.onNext(upLoadFileResp == null || upLoadFileResp.getData() == null ? "" : upLoadFileResp.getData());
    }

    @Override
    protected void onNon200Resp(UpLoadFileResp upLoadFileResp) {
        Logger.i("上传标准曲线图表文件到shecare服务器失败");
        if (file != null) {
            if (file.exists()) {
                file.delete();
            }
        }
        emitter.onNext("");
    }

    @Override
    protected void onFailure(Throwable throwable) {
        Logger.i("上传标准曲线图表文件到shecare服务器失败:" + throwable.getMessage());
        if (file != null) {
            if (file.exists()) {
                file.delete();
            }
        }
        emitter.onNext("");
    }
}
