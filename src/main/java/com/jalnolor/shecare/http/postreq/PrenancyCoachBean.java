package com.jalnolor.shecare.http.postreq;

public class PrenancyCoachBean {
    private boolean allowChat;
    private boolean bindWechat;
    private boolean error;
    private boolean freeCountUseUp;

    public void setAllowChat(boolean allowChat) {
        this.allowChat = allowChat;
    }

    public void setBindWechat(boolean bindWechat) {
        this.bindWechat = bindWechat;
    }

    public void setError(boolean error) {
        this.error = error;
    }

    public void setFreeCountUseUp(boolean freeCountUseUp) {
        this.freeCountUseUp = freeCountUseUp;
    }
}
