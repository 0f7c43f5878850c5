/*
 * Error path of the coupon request: it closes the progress dialog, logs the message, and then runs
 * the same action handling as the success path, so a failed claim still leads on to the configured
 * action.
 */
package com.jalnolor.shecare.personal;

import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.utils.JpushActionHandler;

import reactive.RxConsumer;

class CouponErrorCallback implements RxConsumer<Throwable> {

    final CouponClickListener listener;

    CouponErrorCallback(CouponClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void accept(Throwable throwable) throws Exception {
        listener.activity.dismissProgressDialog();
        Logger.i("出现异常:" + throwable.getMessage());
        JpushActionHandler.handleJpushContextBean(listener.activity, listener.data, listener.config.getSource());
    }
}
