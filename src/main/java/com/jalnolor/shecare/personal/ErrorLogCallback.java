/*
 * Error consumer that prints the stack trace and then lets the activity step back in web history
 * or close.
 */
package com.jalnolor.shecare.personal;

import reactive.RxConsumer;

class ErrorLogCallback implements RxConsumer<Throwable> {
    final WebPageActivity activity;

    ErrorLogCallback(WebPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(Throwable throwable) throws Exception {
        throwable.printStackTrace();
        activity.finishOrGoBack();
    }
}
