/*
 * Responds to a tap by showing the activity's progress dialog and requesting a coupon for the
 * configured goods id. The result is observed on the main thread and passed to
 * CouponSuccessCallback or CouponErrorCallback, which read this listener's three fields.
 */
package com.jalnolor.shecare.personal;

import android.view.View;

import com.jalnolor.shecare.http.model.AppUiConfigResp;
import com.jalnolor.shecare.server.UserInfoResolve;

import io.reactivex.android.schedulers.AndroidSchedulers;

class CouponClickListener implements View.OnClickListener {
    final WebPageActivity activity;
    final AppUiConfigResp.VipConfigData data;
    final AppUiConfigResp.VipConfig config;

    CouponClickListener(WebPageActivity activity, AppUiConfigResp.VipConfigData data, AppUiConfigResp.VipConfig config) {
        this.activity = activity;
        this.data = data;
        this.config = config;
    }

    @Override
    public void onClick(View v) {
        activity.showProgressDialog();
        // Both callbacks dismiss the progress dialog opened just above, so the dialog closes on
        // either outcome.
        UserInfoResolve.getCoupon(data.getGoodsId()).observeOn(AndroidSchedulers.mainThread()).subscribe(new CouponSuccessCallback(this), new CouponErrorCallback(this));
    }
}
