/*
 * Broadcast receiver that passes the "data" string extra of each received intent to a
 * shareListenser callback, set through the constructor or setCallback. ACTION_SHARE names an
 * action string, but onReceive does not check the intent's action.
 */
package com.obnovio.sdk.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ShareBroadcastReceiver extends BroadcastReceiver {

    public static final String ACTION_SHARE = "share";
    public shareListenser shareListenser;
    public interface shareListenser{
        void listener(String msg);
    }
    public  ShareBroadcastReceiver(shareListenser listener){
        this.shareListenser = listener;
    }
    /**
     * Leaves the callback null, so setCallback must be called before a broadcast arrives.
     */
    public ShareBroadcastReceiver()
    {

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra comes through as null and is passed on unchanged.
        String data = intent.getStringExtra("data");
        shareListenser.listener(data);
    }

    public void setCallback(shareListenser listener) {
        shareListenser = listener;
    }
}
