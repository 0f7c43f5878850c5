/*
 * Passes each LogTrigger upload event to LogUploadHelper.handleLogInfo, with the trigger type and
 * the source kept by the config callback.
 */
package com.jalnolor.shecare.server;

import com.jalnolor.shecare.log.LogTrigger;

class LogConfigUploadListener implements LogTrigger.UploadCallback {

    final LogConfigCallback callback;

    LogConfigUploadListener(LogConfigCallback callback) {
        this.callback = callback;
    }

    @Override
    public void callBack(int triggerType) {
        LogUploadHelper.handleLogInfo(callback.source, triggerType);
    }
}
