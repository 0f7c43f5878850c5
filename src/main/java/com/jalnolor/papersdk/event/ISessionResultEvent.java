package com.jalnolor.papersdk.event;

import com.jalnolor.papersdk.Session;

/**
 * Function：SaaS 分析（创建或更新 Session）结果接口
 */
public interface ISessionResultEvent {
    public void onResult(Session session);
}
