/*
 * Carries a count and two lists of reminder message entries as one value. The getters hand back
 * the stored list references without copying or checking them. The one-argument constructor leaves
 * both lists null until the setters run, so readers must allow for null lists.
 */
package com.jalnolor.shecare.common.eventbusmsg;

import com.jalnolor.shecare.http.model.MessageRemind;

import java.util.List;

public class RemindMessageNumEventBus {
    /**
     * Both lists share one declaration and one element type, and neither starts with a value.
     */
    private List<MessageRemind.DataBean.MessagesBean> msgList, todayMsgList;
    private int num;

    public RemindMessageNumEventBus(int num) {
        this.num = num;
    }

    public List<MessageRemind.DataBean.MessagesBean> getMsgList() {
        return msgList;
    }

    public int getNum() {
        return num;
    }

    public List<MessageRemind.DataBean.MessagesBean> getTodayMsgList() {
        return todayMsgList;
    }

    public void setMsgList(List<MessageRemind.DataBean.MessagesBean> msgList) {
        this.msgList = msgList;
    }

    public void setTodayMsgList(List<MessageRemind.DataBean.MessagesBean> todayMsgList) {
        this.todayMsgList = todayMsgList;
    }

    public RemindMessageNumEventBus(int num, List<MessageRemind.DataBean.MessagesBean> msgList, List<MessageRemind.DataBean.MessagesBean> todayMsgList) {
        this.num = num;
        this.msgList = msgList;
        this.todayMsgList = todayMsgList;
    }
}
