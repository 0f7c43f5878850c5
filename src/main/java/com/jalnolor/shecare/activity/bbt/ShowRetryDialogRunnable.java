/*
 * Runnable posted to the UI thread after the scan times out. It opens the activity's retry dialog
 * with the frame bitmap that the listener holds.
 */
package com.jalnolor.shecare.activity.bbt;

class ShowRetryDialogRunnable implements Runnable {

    final TextRecognitionSuccessListener listener;

    ShowRetryDialogRunnable(TextRecognitionSuccessListener instance) {
        this.listener = instance;
    }

    @Override
    public void run() {
        listener.activity.showRetryDialog(listener.bitmap);
    }
}
