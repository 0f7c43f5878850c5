/*
 * Rx consumer that, for each CycleImageInfo it receives, starts a paper-cycle analysis on
 * ReminderManager using the item's cycle bean, its list beans and the three refresh flags this
 * consumer was built with. Results go to a new CyclesAnalysisResultAdapter wrapped around this
 * consumer. That adapter counts completions on the same ReminderManager and forwards the final
 * result to resultListener.
 */
package com.jalnolor.shecare.server;

import com.jalnolor.papersdk.event.ICyclesAnalysisResultEvent;
import reactive.RxConsumer;

class LoadOvulationPaperConsumer implements RxConsumer<CycleImageInfo> {
    final ICyclesAnalysisResultEvent resultListener;
    final ReminderManager reminderManager;
    final boolean refreshLh;
    final boolean refreshCycles;
    final boolean refreshPaper;

    LoadOvulationPaperConsumer(ReminderManager reminderManager, boolean refreshLh, boolean refreshCycles, boolean refreshPaper, ICyclesAnalysisResultEvent resultListener) {
        this.reminderManager = reminderManager;
        this.refreshLh = refreshLh;
        this.refreshCycles = refreshCycles;
        this.refreshPaper = refreshPaper;
        this.resultListener = resultListener;
    }

    @Override
    public void accept(CycleImageInfo paperPeriodResult) throws Exception {
        reminderManager.loadOvulationPaperMessage(paperPeriodResult.getCyclesBean(), paperPeriodResult.getListBeans(), true, refreshLh, refreshCycles, refreshPaper, new CyclesAnalysisResultAdapter(this));
    }
}
