package prefs;

import com.jalnolor.shecare.info.UserInfoManager;

/**
 * The session state and preferences of {@link UserInfoManager}, under the name older screens use.
 */
public class AppPreferences extends UserInfoManager {

    private AppPreferences() {
        super();
    }
}
