/*
 * A Handler on the calling thread's looper or on a given one, which also stores the process main
 * looper.
 */
package app.ui;

import android.os.Handler;
import android.os.Looper;

public final class MainLooperHandler extends Handler {
    private final Looper mainLooper;

    public MainLooperHandler() {
        mainLooper = Looper.getMainLooper();
    }

    public MainLooperHandler(Looper looper){
        super(looper);
        mainLooper = Looper.getMainLooper();
    }
}
