/*
 * Handles the main-thread result of an app-config lookup by closing the progress dialog and
 * reading the "vip_back_alert_config" entry. If that entry exists and reports itself usable, a
 * dialog with its image is shown. The dialog's left button steps back or closes the page, and its
 * right button passes the entry to the action handler. In every other case the page steps back or
 * closes at once.
 */
package com.jalnolor.shecare.personal;

import android.view.View;

import com.alibaba.fastjson.JSON;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.common.dialog.VipBackDialog;
import com.jalnolor.shecare.http.model.AppConfigResp;
import com.jalnolor.shecare.utils.JpushActionHandler;

import java.util.HashMap;

import reactive.RxConsumer;

class VipBackAlertCallback implements RxConsumer<HashMap<String, AppConfigResp.JsonData>> {

    final WebPageActivity activity;

    VipBackAlertCallback(WebPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(HashMap<String, AppConfigResp.JsonData> result) throws Exception {
        activity.dismissProgressDialog();
        final AppConfigResp.JsonData data = result.get("vip_back_alert_config");
        if (data != null && data.canUse()) {
            VipBackDialog dialog = new VipBackDialog(activity).builder();
            dialog.setMsgImg(data.getImageUrl()).setLeftButton(activity.getString(R.string.vip_no_get), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.finishOrGoBack();
                }
            }).setRightButton(activity.getString(R.string.vip_to_get), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The entry is serialized with fastjson, so the handler receives it as a JSON
                    // string.
                    JpushActionHandler.handleJpushContextBean(activity, JSON.toJSONString(data));
                }
            }).show();
        } else {
            activity.finishOrGoBack();
        }
    }
}
