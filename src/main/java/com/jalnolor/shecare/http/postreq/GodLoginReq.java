/*
 * Holds four login strings (password, shecareUsername, username and ycId), each read and written
 * through a plain accessor with no checks.
 */
package com.jalnolor.shecare.http.postreq;

public class GodLoginReq {


    /**
     * password : string
     * shecareUsername : string
     * username : string
     * ycId : string
     */

    private String password;
    private String shecareUsername;
    private String username;
    private String ycId;

    public String getPassword() {
        return password;
    }

    public String getShecareUsername() {
        return shecareUsername;
    }

    public String getUsername() {
        return username;
    }

    public String getYcId() {
        return ycId;
    }

    /**
     * Stores the password as given in an ordinary String field, and getPassword returns that same
     * value.
     */
    public void setPassword(String password) {
        this.password = password;
    }

    public void setShecareUsername(String shecareUsername) {
        this.shecareUsername = shecareUsername;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setYcId(String ycId) {
        this.ycId = ycId;
    }
}
