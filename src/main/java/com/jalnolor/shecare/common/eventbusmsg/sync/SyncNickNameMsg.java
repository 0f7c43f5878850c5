package com.jalnolor.shecare.common.eventbusmsg.sync;

/**
 * 同步NickName消息
 * 修改昵称成功后发的
 */
public class SyncNickNameMsg {
}
