package com.jalnolor.shecare.server;

import android.content.Context;
import com.jalnolor.papersdk.PaperAnalysiserClient;
import com.jalnolor.papersdk.event.ITmzpAnalysisResultEvent;
import com.jalnolor.papersdk.http.reqmodel.PaperCyclesAnalysisReq;
import com.jalnolor.papersdk.http.respmodel.PaperTmzpAnalysisResp;
import com.jalnolor.shecare.activity.record.model.SpermRecordHelper;
import com.jalnolor.shecare.log.Logger;
import date.DateUtils2;
import hardware.HcgReport;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/*
 * Loads reminder messages. Sends ovulation test strip (paper) results to the
 * paper analysis client and optionally saves the outcome.
 */
public class ReminderManager {

    private        PaperAnalysiserClient        paperAnalysiserClient;
    private static WeakReference<Context>       contextRef;

    /**
     * @param list
     * @Summary: 排卵试纸信息提醒
     */
    public void loadTmzpPaperMessage(final List<HcgReport> list, final boolean enableSave, final ITmzpAnalysisResultEvent listener) {
        try {
            Logger.info("加载消息提醒--排卵试纸");
            ArrayList<PaperCyclesAnalysisReq.Paper> tmzpList       = new ArrayList<>();
            final List<HcgReport>                   hcgReportList  = list;
            for (HcgReport hcgReport : hcgReportList) {
                PaperCyclesAnalysisReq.Paper paper = new PaperCyclesAnalysisReq.Paper();
                paper.setTimestamp(DateUtils2.getStringToDate(hcgReport.getCheckTime()));
                paper.setValue(hcgReport.getStripResult());
                paper.setRatio((float) hcgReport.getRatioAl());
                paper.setManualRatio((float) hcgReport.getRatioManual());
                paper.setPaperId(hcgReport.getReportId());
                tmzpList.add(paper);
            }

            PaperCyclesAnalysisReq.CyclePaper cyclePaper = new PaperCyclesAnalysisReq.CyclePaper();
            cyclePaper.setTmzp(tmzpList);
            ITmzpAnalysisResultEvent iPy = new ITmzpAnalysisResultEvent() {
                @Override
                public void onSuccessPaperAnalysis(ArrayList<PaperTmzpAnalysisResp.Data> arrayList) {
                    // Null results become an empty list, so the save and the listener never
                    // receive null.
                    if (null == arrayList) {
                        arrayList = new ArrayList<>();
                    }
                    // The save and sync finish before the listener is told of success.
                    if (enableSave) {
                        SpermRecordHelper.saveTmzpPaperReport(contextRef.get(), hcgReportList, arrayList);
                        SpermRecordHelper.syncInfoList();
                    }
                    listener.onSuccessPaperAnalysis(arrayList);
                }

                @Override
                public void onFailurePaperAnalysis(int i, String s) {
                    // Failures are passed on unchanged, and nothing is saved.
                    listener.onFailurePaperAnalysis(i, s);
                }
            };
            // With no strips the client is not called; the wrapper is invoked directly with null,
            // so the listener still gets an empty list and, when saving is enabled, the save and
            // sync still run.
            if (tmzpList.isEmpty()) {
                iPy.onSuccessPaperAnalysis(null);
            } else {
                paperAnalysiserClient.paperTmzpAnalysis(cyclePaper  , iPy);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.info("排卵试纸消息提醒出现异常:" + e.getMessage());
        }
    }



}
