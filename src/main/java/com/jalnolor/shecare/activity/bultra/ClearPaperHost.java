package com.jalnolor.shecare.activity.bultra;

/**
 * The camera screen whose scan overlay ClearPaperClickListener clears.
 */
class ClearPaperHost {
    final BUltraCameraActivity activity;

    ClearPaperHost(BUltraCameraActivity activity) {
        this.activity = activity;
    }
}
