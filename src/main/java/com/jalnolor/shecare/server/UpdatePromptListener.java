/*
 * Handles the two buttons of the upgrade dialog. The left button stores today's date under
 * "upgrade_pop_time". The right button logs an analytics event and then takes one of two paths. It
 * either requests the install-packages permission, continued in PermissionCallback, which
 * downloads downloadUrl, or it opens an app market picked from the channel name. It then reports a
 * statistic tagged with updateType.
 */
package com.jalnolor.shecare.server;

import android.Manifest;
import android.app.Activity;
import android.text.TextUtils;

import com.hjq.permissions.XXPermissions;
import com.jalnolor.shecare.base.utils.AppInfoHelper;
import com.jalnolor.shecare.common.dialog.UpgradeDialog;
import com.jalnolor.shecare.info.AppSessionState;
import com.umeng.analytics.MobclickAgent;

import date.DateUtils2;

class UpdatePromptListener implements UpgradeDialog.UpgradeDialogListener {
    final Activity activity;
    final String downloadUrl;
    final int updateType;

    UpdatePromptListener(Activity activity, String downloadUrl, int updateType) {
        this.activity = activity;
        this.downloadUrl = downloadUrl;
        this.updateType = updateType;
    }

    @Override
    public void clickLeftButton() {
        AppSessionState.getInstance().saveUserPreference("upgrade_pop_time", DateUtils2.getSimpleDate());
    }

    @Override
    public void clickRightButton() {
        MobclickAgent.onEvent(activity, "kAppMethod_UM_UpdateThermometer");
        String channelName = AppInfoHelper.getInstance().getChannelName();
        // An empty channel name or "internal" takes the in-app download path; any other channel
        // opens the market packages mapped to that channel.
        if (TextUtils.isEmpty(channelName) || TextUtils.equals(channelName, "internal")) {
            XXPermissions.with(activity).permission(Manifest.permission.REQUEST_INSTALL_PACKAGES).request(new PermissionCallback(this));
        } else {
            String[] channelMarketPkg = AppInfoHelper.getChannelMarketPkg(channelName);
            UserInfoResolve.openAppMarket(activity, channelMarketPkg);
        }
        // For example, updateType 2 reports "force_update_2"; the report is sent on both branches.
        StatisticsReporter.statisticsCommon(String.format("force_update_%d", new Object[]{Integer.valueOf(updateType)}));
    }
}
