// Stand-in for UMVerifyHelper of the com.umeng.umverify one-click login SDK (not served by any registry here). No
// carrier service is behind it: a token request reports that one-click login is unavailable, so callers fall back
// to their phone number form.
package com.umeng.umverify;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.umverify.listener.UMAuthUIControlClickListener;
import com.umeng.umverify.listener.UMTokenResultListener;
import com.umeng.umverify.model.UMTokenRet;
import com.umeng.umverify.view.UMAuthRegisterXmlConfig;
import com.umeng.umverify.view.UMAuthUIConfig;

import java.util.ArrayList;
import java.util.List;

/** One-click login by the phone's own number: page configuration and token requests. */
public class UMVerifyHelper {

    /** Result code: the number cannot be verified on this device / network. */
    public static final String CODE_UNAVAILABLE = "600008";

    private static volatile UMVerifyHelper sInstance;

    private final Handler mMain = new Handler(Looper.getMainLooper());
    private final List<UMAuthRegisterXmlConfig> mXmlConfigs = new ArrayList<>();
    private final Context mContext;
    private volatile UMTokenResultListener mListener;
    private UMAuthUIControlClickListener mUIClickListener;
    private UMAuthUIConfig mUIConfig;
    private String mSecret;
    private boolean mProtocolChecked;

    private UMVerifyHelper(Context context, UMTokenResultListener listener) {
        mContext = context == null ? null : context.getApplicationContext();
        mListener = listener;
    }

    public static UMVerifyHelper getInstance(Context context, UMTokenResultListener listener) {
        if (sInstance == null) {
            synchronized (UMVerifyHelper.class) {
                if (sInstance == null) {
                    sInstance = new UMVerifyHelper(context, listener);
                }
            }
        } else if (listener != null) {
            sInstance.mListener = listener;
        }
        return sInstance;
    }

    public void setAuthSDKInfo(String secret) {
        mSecret = secret;
    }

    public void setAuthListener(UMTokenResultListener listener) {
        mListener = listener;
    }

    public void setUIClickListener(UMAuthUIControlClickListener listener) {
        mUIClickListener = listener;
    }

    public void setAuthUIConfig(UMAuthUIConfig config) {
        mUIConfig = config;
    }

    public void addAuthRegisterXmlConfig(UMAuthRegisterXmlConfig config) {
        if (config != null) {
            mXmlConfigs.add(config);
        }
    }

    public void removeAuthRegisterXmlConfig() {
        mXmlConfigs.clear();
    }

    public void removeAuthRegisterViewConfig() {
        // no view configs are kept apart from the xml ones
    }

    public void setProtocolChecked(boolean checked) {
        mProtocolChecked = checked;
    }

    /**
     * Asks for a login token. Reports through onTokenFailed (on the main thread) that one-click login is
     * unavailable here.
     */
    public void getLoginToken(Context context, int timeoutMillis) {
        mMain.post(new Runnable() {
            @Override
            public void run() {
                UMTokenResultListener listener = mListener;
                if (listener == null) {
                    return;
                }
                UMTokenRet ret = new UMTokenRet();
                ret.setCode(CODE_UNAVAILABLE);
                ret.setMsg("one-click login is not available on this device");
                listener.onTokenFailed(ret.toJsonString());
            }
        });
    }

    /** Closes the login page (none is open here). */
    public void quitLoginPage() {
    }

    /** Hides the loading mark of the login page (none is open here). */
    public void hideLoginLoading() {
    }
}
