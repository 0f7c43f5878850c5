package com.jalnolor.bluetoothsdk.http.respmodel;

/**
 * SDK 授权结果，只看 code：200 为授权通过，其余为拒绝。
 */
public class ScAuthResp extends BaseModel {
}
