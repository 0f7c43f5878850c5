/*
 * Handles a tap on a push notification and routes it to WelcomeActivity. onCreate passes the
 * launch intent to onMessage(Intent). That method parses the message body into a UMessage for
 * onMessage(UMessage). onMessage(UMessage) turns the extra map into a JPushContextBean under the
 * "object" extra, starts the welcome screen and finishes.
 */
package com.jalnolor.shecare.push;

import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.activity.welcome.WelcomeActivity;
import com.jalnolor.shecare.http.postreq.JPushContextBean;
import com.jalnolor.shecare.log.Logger;
import com.umeng.message.UmengNotifyClickActivity;
import com.umeng.message.entity.UMessage;

import org.android.agoo.common.AgooConstants;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class PushActivity extends UmengNotifyClickActivity {
    private static String TAG = "PushActivity";

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_welcome);
        onMessage(getIntent());
    }

    public void onMessage(UMessage uMessage) {
        if (uMessage != null) {
            Logger.i("uMessage:" + uMessage.extra);
        }
        Intent intent = new Intent(PushActivity.this, WelcomeActivity.class);
        Map<String, String> map = uMessage.extra;
        if (map != null) {
            String extra;
            Gson gson = new Gson();
            // Two payload shapes are accepted: a ready JSON string under "extra", or flat keys
            // that are rebuilt into JSON here.
            if (map.containsKey("extra")) {
                extra = map.get("extra");
            } else {
                HashMap<String, Object> msgMaps = new HashMap<>();
                if (map.containsKey("activity")) {
                    String activity = map.get("activity");
                    // Removing the key keeps putAll below from overwriting the parsed bean with
                    // the raw string, and if parsing fails the key is dropped altogether. For
                    // example, {activity: "{...}", type: "2"} becomes {activity: ActivityBean,
                    // type: "2"}, so the activity is serialized as a nested object.
                    map.remove("activity");
                    try {
                        JPushContextBean.ActivityBean activityBean = new Gson().fromJson(activity, JPushContextBean.ActivityBean.class);
                        msgMaps.put("activity", activityBean);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                msgMaps.putAll(map);
                extra = gson.toJson(msgMaps);
            }
            try {
                // A failed or null parse leaves the intent without "object", and the welcome
                // screen is still started.
                JPushContextBean bean = new Gson().fromJson(extra, JPushContextBean.class);
                if (bean != null) {
                    intent.putExtra("object", bean);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        startActivity(intent);
        finish();
    }

    @Override
    public void onMessage(Intent intent) {
        super.onMessage(intent);
        String body = intent.getStringExtra(AgooConstants.MESSAGE_BODY);
        // With no body, the welcome screen opens with no payload.
        if (body == null) {
            startActivity(new Intent(PushActivity.this, WelcomeActivity.class));
            finish();
            return;
        }
        try {
            onMessage(new UMessage(new JSONObject(body)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
