/*
 * Holds a temporary credential set: an access key id, its secret, a security token and an
 * expiration. Every value is a String stored and returned as is.
 */
package com.jalnolor.shecare.http.model;

/**
 * sts 服务端返回的临时凭证数据
 */
public class StsSecurityTokenInfo extends BaseModel{


    public String accessKeyId;
    public String accessKeySecret;
    public String securityToken;
    /**
     * Kept as raw text; nothing here parses it or compares it with the current time.
     */
    public String expiration;         //过期时间


    public String getAccessKeyId() {
        return accessKeyId;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    public String getExpiration() {
        return expiration;
    }

    public String getSecurityToken() {
        return securityToken;
    }

    public void setAccessKeyId(String accessKeyId) {
        this.accessKeyId = accessKeyId;
    }

    public void setAccessKeySecret(String accessKeySecret) {
        this.accessKeySecret = accessKeySecret;
    }

    public void setExpiration(String expiration) {
        this.expiration = expiration;
    }

    public void setSecurityToken(String securityToken) {
        this.securityToken = securityToken;
    }
}
