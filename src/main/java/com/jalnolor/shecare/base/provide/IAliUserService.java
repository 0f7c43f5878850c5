/*
 * ARouter provider interface supplying ChatInfo and AliUserInfo objects, plus the doAliUserInfo
 * operation.
 */
package com.jalnolor.shecare.base.provide;

import com.alibaba.android.arouter.facade.template.IProvider;

import aliuser.AliUserInfo;
import aliuser.ChatInfo;

/**
 * 阿里云聊天服务
 *
 */


public interface IAliUserService extends IProvider {
    ChatInfo getChatInfo();
    void doAliUserInfo();
    AliUserInfo getAliUserInfo();
}
