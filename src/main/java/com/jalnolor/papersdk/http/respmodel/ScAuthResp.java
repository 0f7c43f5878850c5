package com.jalnolor.papersdk.http.respmodel;

/**
 * SDK 授权结果：data.authKey 为加密的授权串，由 PaperAnalysiserSdk.checkAuth 校验
 */
public class ScAuthResp extends BaseModel {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        private String authKey;

        public String getAuthKey() {
            return authKey;
        }

        public void setAuthKey(String authKey) {
            this.authKey = authKey;
        }
    }
}
