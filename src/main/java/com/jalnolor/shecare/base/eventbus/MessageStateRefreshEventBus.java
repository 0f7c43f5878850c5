/*
 * Carries no fields, so only its class distinguishes it.
 */
package com.jalnolor.shecare.base.eventbus;

public class MessageStateRefreshEventBus {//消息状态刷新

}
