/*
 * Handles the reply to the log-configuration request. A successful reply is stored in LogConfig2.
 * An upload listener carrying this callback's source is then registered with LogTrigger, and
 * automatic upload events are switched on. Failures are only logged.
 */
package com.jalnolor.shecare.server;

import com.jalnolor.shecare.http.client.BaseCallback;
import com.jalnolor.shecare.http.model.LogConfig;
import com.jalnolor.shecare.log.LogConfig2;
import com.jalnolor.shecare.log.LogTrigger;
import com.jalnolor.shecare.log.Logger;

class LogConfigCallback extends BaseCallback<LogConfig> {

    final int source;

    LogConfigCallback(int source) {
        this.source = source;
    }

    @Override
    protected void on200Resp(LogConfig data) {
        LogConfig2.getInstance().setLogConfig(data);
        LogTrigger.getInstance().setUploadEvent(new LogConfigUploadListener(this));
        LogTrigger.getInstance().setAutoUploadLogEvent();
    }

    @Override
    protected void onFailure(Throwable tr) {
        super.onFailure(tr);
        Logger.i("获取日志配置接口失败:" + tr.getMessage());
    }
}
