package com.jalnolor.shecare.base.eventbus;

/**
 * Asks the login screen to sign in with these credentials.
 */
public class LoginEventBus {

    private String userName;
    private String password;
    private String userAccount;

    public LoginEventBus() {
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }
}
