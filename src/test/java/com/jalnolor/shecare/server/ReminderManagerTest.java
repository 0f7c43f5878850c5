package com.jalnolor.shecare.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.jalnolor.papersdk.event.ICyclesAnalysisResultEvent;
import com.jalnolor.papersdk.http.respmodel.PaperCyclesAnalysisResp;
import com.jalnolor.papersdk.util.AiCode;
import com.jalnolor.shecare.teststrip.StripUser;
import com.jalnolor.shecare.testing.LocalServices;
import com.jalnolor.shecare.testing.PhoneUser;
import com.jalnolor.shecare.testing.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Job 33: the ovulation-strip analysis of the current cycle. ReminderManager gathers the cycle's
 * strips and hands them to the strip SDK, whose licence check refuses (the stand-in never grants a
 * licence): the caller hears the SDK's refusal and no analysis hint is stored.
 */
@RunWith(RobolectricTestRunner.class)
public class ReminderManagerTest {

    @Test
    public void theCycleAnalysisStopsAtTheRefusedLicence() throws Exception {
        TestServer.url();
        LocalServices.register();
        PhoneUser.signIn("13940000033", "cycle-pass-33");
        AtomicInteger code = new AtomicInteger(PhoneUser.UNSET);
        AtomicReference<String> message = new AtomicReference<>();
        ReminderManager.getInstance(RuntimeEnvironment.getApplication()).loadOvulationPaperMessage(false, false, false,
                new ICyclesAnalysisResultEvent() {
                    @Override
                    public void onSuccessPaperCyclesAnalysis(ArrayList<PaperCyclesAnalysisResp.Data> list) {
                        code.set(0);
                    }

                    @Override
                    public void onFailurePaperCyclesAnalysis(int errorCode, String errorMsg) {
                        message.set(errorMsg);
                        code.set(errorCode);
                    }
                });
        StripUser.waitFor(() -> code.get() != PhoneUser.UNSET);

        assertEquals(-2, code.get());
        assertEquals(AiCode.getMessage(-2), message.get());
        assertNull(ReminderManager.getInstance(RuntimeEnvironment.getApplication()).getLocalPaperAnalysisInfoArray());
    }
}
