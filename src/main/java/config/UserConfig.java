package config;

import com.jalnolor.shecare.info.UserInfoManager;

/**
 * The signed-in user's settings under another name: getInstance() and every member come from
 * UserInfoManager.
 */
public class UserConfig extends UserInfoManager {

    private UserConfig() {
        super();
    }
}
