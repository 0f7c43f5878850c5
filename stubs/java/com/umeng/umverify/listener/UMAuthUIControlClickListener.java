// Stand-in for UMAuthUIControlClickListener of the com.umeng.umverify one-click login SDK (not served by any
// registry here).
package com.umeng.umverify.listener;

import android.content.Context;

/** Clicks on the controls of the login page: an event code and its details as JSON. */
public interface UMAuthUIControlClickListener {
    void onClick(String code, Context context, String jsonString);
}
