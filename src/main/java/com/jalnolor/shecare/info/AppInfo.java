package com.jalnolor.shecare.info;

/**
 * The session state of {@link UserInfoManager}, under the name the image picker uses.
 */
public class AppInfo extends UserInfoManager {

    private AppInfo() {
        super();
    }
}
