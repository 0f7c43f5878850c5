/*
 * Success path of the coupon request: it closes the progress dialog and hands the activity, the
 * config data and its source to the action handler. The returned coupon id is not used.
 */
package com.jalnolor.shecare.personal;

import com.jalnolor.shecare.utils.JpushActionHandler;

import reactive.RxConsumer;

class CouponSuccessCallback implements RxConsumer<String> {

    final CouponClickListener listener;

    CouponSuccessCallback(CouponClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void accept(String couponId) throws Exception {
        listener.activity.dismissProgressDialog();
        JpushActionHandler.handleJpushContextBean(listener.activity, listener.data, listener.config.getSource());
    }
}
