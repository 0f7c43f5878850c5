// Stand-in for UMShareAPI of the com.umeng.socialize share SDK (not served by any registry here). No platform client
// or platform SDK is behind it: no platform counts as installed, authorisation and sharing report an error through
// their listener unless a test sets another outcome.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.utils.ContextUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** Entry of the share SDK: third-party login (authorisation, profile) and the activity result hook. */
public class UMShareAPI {

    public static final int ACTION_AUTHORIZE = 0;
    public static final int ACTION_DELETE = 1;
    public static final int ACTION_GET_PROFILE = 2;

    /** How an authorisation or a share ends. */
    public enum Outcome {
        /** done: onComplete / onResult */
        SUCCESS,
        /** the user gave up: onCancel */
        CANCEL,
        /** it could not be done: onError */
        ERROR
    }

    private static volatile UMShareAPI sInstance;
    private static volatile boolean sInstalled;
    private static volatile Outcome sAuthOutcome = Outcome.ERROR;
    private static volatile Map<String, String> sAuthData = Collections.emptyMap();
    private static volatile Outcome sShareOutcome = Outcome.ERROR;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private UMShareConfig mConfig = new UMShareConfig();

    public static UMShareAPI get(Context context) {
        ContextUtil.setContext(context);
        if (sInstance == null) {
            synchronized (UMShareAPI.class) {
                if (sInstance == null) {
                    sInstance = new UMShareAPI();
                }
            }
        }
        return sInstance;
    }

    /** For tests: whether platform clients count as installed (default false). */
    public static void setInstalledForTest(boolean installed) {
        sInstalled = installed;
    }

    /** For tests: how authorisations end (default ERROR); data is what onComplete receives. */
    public static void setAuthOutcomeForTest(Outcome outcome, Map<String, String> data) {
        sAuthOutcome = outcome == null ? Outcome.ERROR : outcome;
        sAuthData = data == null ? Collections.<String, String>emptyMap() : new HashMap<>(data);
    }

    /** For tests: how shares end (default ERROR). */
    public static void setShareOutcomeForTest(Outcome outcome) {
        sShareOutcome = outcome == null ? Outcome.ERROR : outcome;
    }

    static Outcome shareOutcome() {
        return sShareOutcome;
    }

    public void setShareConfig(UMShareConfig config) {
        if (config != null) {
            mConfig = config;
        }
    }

    public UMShareConfig getShareConfig() {
        return mConfig;
    }

    /** Whether the platform's client app is installed. */
    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        return sInstalled;
    }

    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        authorize(platform, ACTION_AUTHORIZE, listener);
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        authorize(platform, ACTION_GET_PROFILE, listener);
    }

    /** Hands the result of a platform activity on; there is none pending here. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private void authorize(final SHARE_MEDIA platform, final int action, final UMAuthListener listener) {
        if (listener == null) {
            return;
        }
        final Outcome outcome = sAuthOutcome;
        final Map<String, String> data = new HashMap<>(sAuthData);
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                switch (outcome) {
                    case SUCCESS:
                        listener.onComplete(platform, action, data);
                        break;
                    case CANCEL:
                        listener.onCancel(platform, action);
                        break;
                    default:
                        listener.onError(platform, action, notAvailable(platform));
                        break;
                }
            }
        });
    }

    static Throwable notAvailable(SHARE_MEDIA platform) {
        return new IllegalStateException("no client installed for " + platform);
    }

    static void post(Runnable r) {
        MAIN.post(r);
    }
}
