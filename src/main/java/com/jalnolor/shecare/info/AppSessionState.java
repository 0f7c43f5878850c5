package com.jalnolor.shecare.info;

/**
 * The session state of the signed-in user under the name the newer code uses. It is the same
 * singleton as UserInfoManager: getInstance() and every member come from there.
 */
public class AppSessionState extends UserInfoManager {

    private AppSessionState() {
        super();
    }
}
