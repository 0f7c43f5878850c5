/*
 * Runs the banner bean's push action through JpushActionHandler, then always closes the banner
 * activity with its transition. A thrown exception is printed and swallowed, and the finally block
 * still finishes the screen.
 */
package com.jalnolor.shecare.activity.home;

import com.jalnolor.shecare.utils.JpushActionHandler;

class BannerDismissTask
    implements Runnable {
    final BannerWebListener listener;

    BannerDismissTask(BannerWebListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            JpushActionHandler.handleJpushContextBean(listener.activity, listener.bean);
            return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        finally {
            listener.activity.supportFinishAfterTransition();
        }
    }
}
