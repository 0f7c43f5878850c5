package com.jalnolor.papersdk.event;

/**
 * Function：SDK 初始化（授权）结果接口
 */
public interface InitCallback {
    public void onSuccess();

    public void onFailure(int code, String message);
}
