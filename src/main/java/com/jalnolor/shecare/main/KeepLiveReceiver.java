/*
 * Keeps a placeholder activity on screen while the device is locked. On screen off it launches
 * KeepLiveActivity. On unlock, if the receiver was built with an activity reference, it finishes
 * that activity and sends the user to the home screen. getIntentFilter supplies the two matching
 * actions for registration.
 */
package com.jalnolor.shecare.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.jalnolor.shecare.log.Logger;

public class KeepLiveReceiver extends BroadcastReceiver {

    /**
     * Stays null when the no-argument constructor is used; unlock broadcasts are then only logged.
     */
    private KeepLiveActivity keepLiveActivity;

    public KeepLiveReceiver() {

    }

    public KeepLiveReceiver(KeepLiveActivity keepLiveActivity) {
        this.keepLiveActivity = keepLiveActivity;
    }

    public static IntentFilter getIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_USER_PRESENT);
        return intentFilter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Logger.i("KeepLive Receiver received action = " + action);
        // Only the two actions listed in getIntentFilter are handled; any other action is just
        // logged.
        if (action.equals(Intent.ACTION_SCREEN_OFF)) {
            Intent i = new Intent(context, KeepLiveActivity.class);
            context.startActivity(i);
            Logger.i("锁屏, 启动 KeepLiveActivity");
        } else if (action.equals(Intent.ACTION_USER_PRESENT)) {
            if (keepLiveActivity != null) {
                keepLiveActivity.finish();
                // A MAIN intent with the HOME category acts like pressing the Home key, so the
                // launcher comes to the front after the activity finishes.
                Intent localIntent = new Intent("android.intent.action.MAIN");
                localIntent.addCategory("android.intent.category.HOME");
                context.startActivity(localIntent);
                Logger.i("开屏, 关闭 KeepLiveActivity. 按 Home 键");
            }
        }
    }
}
