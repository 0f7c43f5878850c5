/*
 * Wraps the caller's result listener so that only the last analysis in a batch reports back. Each
 * callback, success or failure, adds one to the shared ReminderManager.completedCount. When it
 * equals pendingCount, an LHRefreshUtilMsg is posted if refreshLh is set, and then the outer
 * listener receives this last call's list or error.
 */
package com.jalnolor.shecare.server;

import com.jalnolor.papersdk.event.ICyclesAnalysisResultEvent;
import com.jalnolor.papersdk.http.respmodel.PaperCyclesAnalysisResp;
import com.jalnolor.shecare.common.eventbusmsg.LHRefreshUtilMsg;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

class CyclesAnalysisResultAdapter implements ICyclesAnalysisResultEvent {
    final LoadOvulationPaperConsumer consumer;

    CyclesAnalysisResultAdapter(LoadOvulationPaperConsumer loadOvulationPaperConsumer) {
        consumer = loadOvulationPaperConsumer;
    }

    @Override
    public void onFailurePaperCyclesAnalysis(int code, String message) {
        ReminderManager reminderManager = consumer.reminderManager;
        reminderManager.completedCount += 1;
        // The test uses ==, so only the call that brings the count exactly to pendingCount
        // forwards. For example, with pendingCount 3 the first two results are only counted and
        // the third is passed on.
        if (reminderManager.completedCount == reminderManager.pendingCount) {
            if (consumer.refreshLh) {
                EventBus.getDefault().post(new LHRefreshUtilMsg());
            }
            consumer.resultListener.onFailurePaperCyclesAnalysis(code, message);
        }
    }

    @Override
    public void onSuccessPaperCyclesAnalysis(ArrayList<PaperCyclesAnalysisResp.Data> arrayList) {
        ReminderManager reminderManager = consumer.reminderManager;
        reminderManager.completedCount += 1;
        if (reminderManager.completedCount == reminderManager.pendingCount) {
            if (consumer.refreshLh) {
                EventBus.getDefault().post(new LHRefreshUtilMsg());
            }
            consumer.resultListener.onSuccessPaperCyclesAnalysis(arrayList);
        }
    }
}
