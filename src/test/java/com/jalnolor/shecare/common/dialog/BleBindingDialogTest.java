package com.jalnolor.shecare.common.dialog;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;

/** The two-step connection prompt of the measuring tutorial and its connection timeout. */
@RunWith(RobolectricTestRunner.class)
public class BleBindingDialogTest {

    @Test
    public void timeoutIsToldAgainAfterTheThermometerDropsItsLink() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicBoolean timedOut = new AtomicBoolean();
        BleBindingDialog dialog = new BleBindingDialog(activity).builder().show();
        dialog.setEvent(() -> timedOut.set(true));
        dialog.finishBindLoadingView2();
        // the link drops: the caller shows the waiting steps and restarts the timeout
        dialog.finishBindLoadingView1();
        dialog.startTimer();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue("the listener is told", timedOut.get());
    }
}
