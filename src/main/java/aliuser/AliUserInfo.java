package aliuser;

/**
 * Account of the user on the in-app chat server.
 */
public class AliUserInfo {

    private String username;
    private String password;
    private boolean serverOK;

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setServerOK(boolean serverOK) {
        this.serverOK = serverOK;
    }
}
