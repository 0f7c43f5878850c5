package com.jalnolor.shecare.server;

import android.content.Context;
import android.text.TextUtils;
import com.jalnolor.papersdk.PaperAnalysiserClient;
import com.jalnolor.papersdk.event.ICyclesAnalysisResultEvent;
import com.jalnolor.papersdk.event.ISp10AnalysisResultEvent;
import com.jalnolor.papersdk.http.reqmodel.PaperCyclesAnalysisReq;
import com.jalnolor.papersdk.http.respmodel.PaperCyclesAnalysisResp;
import com.jalnolor.papersdk.http.respmodel.PaperSp10AnalysisResp;
import com.jalnolor.shecare.activity.record.model.SpermRecordHelper;
import com.jalnolor.shecare.base.eventbus.AnalysisOvulationPaperEventBus;
import com.jalnolor.shecare.base.utils.BitUtils;
import com.jalnolor.shecare.common.al.CycleData;
import com.jalnolor.shecare.http.postreq.LHImgReq;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.stickycalendar.http.LhRecordSaver;
import date.DateUtils2;
import hardware.HcgReport;
import lock.PaperLockUtils;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;

/**
 * 提醒事项
 */
public class ReminderManager {
    /**
     * Static, so every instance shares the last context stored here; get() returns null once that
     * context has been collected.
     */
    private static WeakReference<Context> contextRef;
    private final String cacheKey;
    private String cachedText;
    private String pendingText;
    private String storedText;
    private String extraText;
    private PaperAnalysiserClient paperAnalysiserClient;

    /**
     * Sorts the LH records into per-kind buckets and sends them as one cycle for analysis. It
     * turns the last result into an AnalysisOvulationPaperEventBus, then optionally posts it,
     * syncs ovulation dates and saves reminders before calling back. On success the callback is
     * reached on every path; after a save it waits for resetCyclePeak to finish.
     */
    public void loadOvulationPaperMessage(final CycleData.CyclesBean cycleBean, final List<LHImgReq.ListBean> lhData, boolean saveToLocal, boolean showDesc, boolean bindAccountFilter, final boolean synOvulation, final ICyclesAnalysisResultEvent cycleAnalysisResultEvent) {
        try {

            Logger.i("加载消息提醒--排卵试纸");

            ArrayList<PaperCyclesAnalysisReq.Paper> yellowLhPaper = new ArrayList<>();
            ArrayList<PaperCyclesAnalysisReq.Paper> greenLhPaper = new ArrayList<>();
            ArrayList<PaperCyclesAnalysisReq.Paper> otherLhPaper = new ArrayList<>();
            ArrayList<PaperCyclesAnalysisReq.Paper> quxiuLhPaper = new ArrayList<>();
            ArrayList<PaperCyclesAnalysisReq.Paper> shecareLhPaper = new ArrayList<>();
            ArrayList<PaperCyclesAnalysisReq.Paper> shecareShapePaper = new ArrayList<>();
            ArrayList<PaperCyclesAnalysisReq.Paper> shecareShapeLhPaper = new ArrayList<>();

            List<LHImgReq.ListBean> yellowLh = new ArrayList<>();
            List<LHImgReq.ListBean> greenLh = new ArrayList<>();
            List<LHImgReq.ListBean> otherLh = new ArrayList<>();
            List<LHImgReq.ListBean> quxiuLh = new ArrayList<>();
            List<LHImgReq.ListBean> shecareShapeLh = new ArrayList<>();
            List<LHImgReq.ListBean> shecareShapeLh2 = new ArrayList<>();
            List<LHImgReq.ListBean> shecareLh = new ArrayList<>();

            // Each Paper and its source bean are appended to paired lists in the same step. This
            // lets an index returned by the analysis (peak, first positive) be looked up in the
            // bean list; adding to one list without the other breaks that mapping.
            for (LHImgReq.ListBean lhBean : lhData) {
                PaperCyclesAnalysisReq.Paper paper = new PaperCyclesAnalysisReq.Paper();
                paper.setTimestamp(DateUtils2.getStringToDate(lhBean.getLhTime()));
                int lhVal = lhBean.getLhValue();

                paper.setRatio((float) lhBean.getRatio());
                paper.setValue(lhVal);
                paper.setBrand(lhBean.getBrand());
                paper.setManualPeak(lhBean.getManualPeak());

                // Records go to the "other" bucket unless page is 7, or page is 0 with brand 7;
                // only those records are split further by paper shape.
                if (lhBean.getPage() != 7 && (lhBean.getPage() != 0 || lhBean.getBrand() != 7)) {
                    otherLhPaper.add(paper);
                    otherLh.add(lhBean);
                } else {
                    if (lhBean.getPaperShape() == 3) {
                        quxiuLhPaper.add(paper);
                        quxiuLh.add(lhBean);
                    } else if (lhBean.getPaperShape() == 7) {
                        // Shape 7 records with a negative ratio are dropped from both lists, and
                        // kept ones also carry the ratio as fValue.
                        if (!(lhBean.getRatio() < 0.0)) {
                            paper.setfValue(lhBean.getRatio());
                            shecareShapePaper.add(paper);
                            shecareShapeLh.add(lhBean);
                        }
                    } else if (lhBean.getPaperShape() == 6) {
                        // Same ratio rule for shape 6.
                        if (!(lhBean.getRatio() < 0.0)) {
                            paper.setfValue(lhBean.getRatio());
                            shecareShapeLhPaper.add(paper);
                            shecareShapeLh2.add(lhBean);
                        }
                    } else if (lhBean.getPaperShape() == 4) {
                        shecareLhPaper.add(paper);
                        shecareLh.add(lhBean);
                    } else {
                        // Any shape not handled above, including unknown ones, lands in the yellow
                        // bucket; shape 5 differs only by flag 1.
                        if (lhBean.getPaperShape() == 1) {
                            greenLhPaper.add(paper);
                            greenLh.add(lhBean);
                        } else {
                            if (lhBean.getPaperShape() == 5) {
                                paper.setFlag(1);
                            }
                            yellowLhPaper.add(paper);
                            yellowLh.add(lhBean);
                        }
                    }
                }
            }

            ArrayList<PaperCyclesAnalysisReq.CyclePaper> cyclePaperArrayList = new ArrayList<>();
            PaperCyclesAnalysisReq.CyclePaper cyclePaper = new PaperCyclesAnalysisReq.CyclePaper();
            // With no cycle the request still goes out, just without cycle data.
            if (cycleBean != null) {
                cyclePaper.setCycle(CycleData.CyclesBean.toPaperCycleData(cycleBean));
            }
            // Each bucket maps to one request field, and the indices the analysis returns for a
            // field refer to positions in the matching bean list.
            cyclePaper.setYcSemiQuantitative(yellowLhPaper);
            cyclePaper.setYcQuantitative(greenLhPaper);
            cyclePaper.setOthersPaper(otherLhPaper);
            cyclePaper.setYcJinxiu(quxiuLhPaper);
            cyclePaper.setYcArucoShape(shecareLhPaper);
            cyclePaper.setJjPapers(shecareShapePaper);
            cyclePaperArrayList.add(cyclePaper);

            // bindFlag is decoded only when positive; otherwise wxTypeInt stays 0.
            int bindFlag = AppSessionState.getInstance().getConditions();
            int wxTypeInt = 0;
            if (bindFlag > 0) {
                wxTypeInt = com.jalnolor.shecare.base.utils.BitUtils.divideBytes(bindFlag, 1, 0);
            }

            // The filter is 1 if the user is a new family member or the decoded bind value is 1,
            // else 0.
            int isWechatFilter = AppSessionState.getInstance().isNewFam() || wxTypeInt == 1 ? 1 : 0;
            paperAnalysiserClient.paperCyclesAnalysis(AppSessionState.getInstance().isNewUser(), isWechatFilter, cyclePaperArrayList, new ICyclesAnalysisResultEvent() {
                @Override
                public void onSuccessPaperCyclesAnalysis(final ArrayList<PaperCyclesAnalysisResp.Data> list) {
                    AnalysisOvulationPaperEventBus analysisOvulationPaperEventBus = new AnalysisOvulationPaperEventBus();
                    PaperCyclesAnalysisResp.Data data = new PaperCyclesAnalysisResp.Data();
                    // Only the last result entry is used. An empty result becomes a blank Data
                    // whose peak indices are all -1, so the peak lookups below skip; the
                    // first-positive fields are not set here.
                    if (!list.isEmpty()) {
                        data = list.get(list.size() - 1);
                    } else {
                        data.setOtherPeak(-1);
                        data.setYcQuanPeak(-1);
                        data.setYcSemiQuanPeak(-1);
                        data.setYcJinxiuPeak(-1);
                        data.setJjPeak(-1);
                    }
                    // Ov and upOv are written only when positive, and are formatted in UTC so the
                    // date does not follow the device time zone.
                    if (data.getOv() > 0) {
                        TimeZone timeZone = TimeZone.getTimeZone("UTC");
                        analysisOvulationPaperEventBus.setLhOv(DateUtils2.getDateTimeStr2bit(data.getOv(), timeZone));
                    }
                    if (data.getUpOv() > 0) {
                        TimeZone timeZone = TimeZone.getTimeZone("UTC");
                        analysisOvulationPaperEventBus.setLhUpOv(DateUtils2.getDateTimeStr2bit(data.getUpOv(), timeZone));
                    }
                    // One info source wins, in the order jj, ycQuan, ycSemiQuan, ycJinxiu; once an
                    // earlier one has text the later ones are ignored. The last paper is the last
                    // bean of that bucket in input order.
                    if (!TextUtils.isEmpty(data.getJjInfo())) {
                        analysisOvulationPaperEventBus.setShecareInfo(data.getJjInfo());
                        analysisOvulationPaperEventBus.setShecareInfoInvalidTime(data.getJjInvalidTime());
                        analysisOvulationPaperEventBus.setShecareNextTest((int) data.getJjNextTime());
                        analysisOvulationPaperEventBus.setShecareNextTestDate(data.getJjNextTestDate());

                        if (shecareShapeLh != null && !shecareShapeLh.isEmpty()) {
                            LHImgReq.ListBean shecareShapeLhPaper = shecareShapeLh.get(shecareShapeLh.size() - 1);
                            analysisOvulationPaperEventBus.setShecarePaperLastId(shecareShapeLhPaper.getPaperId());
                            analysisOvulationPaperEventBus.setShecarePaperLastDateRecord(DateUtils2.getSimpleDate(DateUtils2.getStringToDate(shecareShapeLhPaper.getLhTime())));
                            analysisOvulationPaperEventBus.setShecarePeakPaperLastTime(DateUtils2.getStringToDate(shecareShapeLhPaper.getLhTime()));
                        }

                    } else if (!TextUtils.isEmpty(data.getYcQuanInfo())) {
                        analysisOvulationPaperEventBus.setShecareInfo(data.getYcQuanInfo());
                        analysisOvulationPaperEventBus.setUrlData(data.getYcQuanUrl());
                        analysisOvulationPaperEventBus.setShecareInfoInvalidTime(data.getYcQuanInvalidTime());
                        analysisOvulationPaperEventBus.setShecareNextTest(data.getYcQuanNextTime());
                        analysisOvulationPaperEventBus.setShecareNextTestDate(data.getYcQuanNextTestDate());
                        // ycQuan info takes its last paper from the shape 4 bucket and falls back
                        // to the green bucket only when that bucket is empty.
                        if (shecareLh != null && !shecareLh.isEmpty()) {
                            LHImgReq.ListBean shecareLhPaper = shecareLh.get(shecareLh.size() - 1);
                            analysisOvulationPaperEventBus.setShecarePaperLastId(shecareLhPaper.getPaperId());
                            analysisOvulationPaperEventBus.setShecarePaperLastDateRecord(DateUtils2.getSimpleDate(DateUtils2.getStringToDate(shecareLhPaper.getLhTime())));
                            analysisOvulationPaperEventBus.setShecarePeakPaperLastTime(DateUtils2.getStringToDate(shecareLhPaper.getLhTime()));
                        } else if (greenLh != null && !greenLh.isEmpty()) {
                            LHImgReq.ListBean greenLhPaper = greenLh.get(greenLh.size() - 1);
                            analysisOvulationPaperEventBus.setShecarePaperLastId(greenLhPaper.getPaperId());
                            analysisOvulationPaperEventBus.setShecarePaperLastDateRecord(DateUtils2.getSimpleDate(DateUtils2.getStringToDate(greenLhPaper.getLhTime())));
                            analysisOvulationPaperEventBus.setShecarePeakPaperLastTime(DateUtils2.getStringToDate(greenLhPaper.getLhTime()));
                        }
                    } else if (!TextUtils.isEmpty(data.getYcSemiQuanInfo())) {
                        analysisOvulationPaperEventBus.setShecareInfo(data.getYcSemiQuanInfo());
                        analysisOvulationPaperEventBus.setUrlData(data.getYcSemiQuanUrl());
                        analysisOvulationPaperEventBus.setShecareInfoInvalidTime(data.getYcSemiQuanInvalidTime());
                        analysisOvulationPaperEventBus.setShecareNextTest(data.getYcSemiQuanNextTime());
                        analysisOvulationPaperEventBus.setShecareNextTestDate(data.getYcSemiNextTestDate());

                        if (yellowLh != null && !yellowLh.isEmpty()) {
                            LHImgReq.ListBean yellowLhPaper = yellowLh.get(yellowLh.size() - 1);
                            analysisOvulationPaperEventBus.setShecarePaperLastId(yellowLhPaper.getPaperId());
                            analysisOvulationPaperEventBus.setShecarePaperLastDateRecord(DateUtils2.getSimpleDate(DateUtils2.getStringToDate(yellowLhPaper.getLhTime())));
                            analysisOvulationPaperEventBus.setShecarePeakPaperLastTime(DateUtils2.getStringToDate(yellowLhPaper.getLhTime()));
                        }

                    } else if (!TextUtils.isEmpty(data.getYcJinxiuInfo())) {
                        analysisOvulationPaperEventBus.setShecareInfo(data.getYcJinxiuInfo());
                        analysisOvulationPaperEventBus.setShecareInfoInvalidTime(data.getYcJinxiuInvalidTime());
                        analysisOvulationPaperEventBus.setShecareNextTest(data.getYcJinxiuNextTime());
                        analysisOvulationPaperEventBus.setShecareNextTestDate(data.getYcJinxiuNextTestDate());

                        if (quxiuLh != null && !quxiuLh.isEmpty()) {
                            LHImgReq.ListBean quxiuLhPaper = quxiuLh.get(quxiuLh.size() - 1);
                            analysisOvulationPaperEventBus.setShecarePaperLastId(quxiuLhPaper.getPaperId());
                            analysisOvulationPaperEventBus.setShecarePaperLastDateRecord(DateUtils2.getSimpleDate(DateUtils2.getStringToDate(quxiuLhPaper.getLhTime())));
                            analysisOvulationPaperEventBus.setShecarePeakPaperLastTime(DateUtils2.getStringToDate(quxiuLhPaper.getLhTime()));
                        }
                    }

                    // The other-paper info is handled apart from the branch above and may be set
                    // alongside it.
                    if (!TextUtils.isEmpty(data.getOtherPaperInfo())) {
                        analysisOvulationPaperEventBus.setOtherPaperInfo(data.getOtherPaperInfo());
                        analysisOvulationPaperEventBus.setOtherPaperInfoInvalidTime(data.getOtherInvalidTime());
                        analysisOvulationPaperEventBus.setOtherPaperNextTestDate(data.getOtherNextTestDate());
                        analysisOvulationPaperEventBus.setOtherUrlData(data.getOtherUrl());
                        analysisOvulationPaperEventBus.setOtherManualNoticeInvalidTime(data.getManualNoticeInvalidTime());

                        if (otherLh != null && !otherLh.isEmpty()) {
                            LHImgReq.ListBean otherLhPaper = otherLh.get(otherLh.size() - 1);
                            analysisOvulationPaperEventBus.setOtherPaperLastId(otherLhPaper.getPaperId());
                            analysisOvulationPaperEventBus.setOtherPaperLastDateRecord(DateUtils2.getSimpleDate(DateUtils2.getStringToDate(otherLhPaper.getLhTime())));
                        }

                    }

                    // Peak selection uses the same order as the info branches but is decided on
                    // its own, so the peak can come from a different kind than the info. The index
                    // is taken as a position in that bucket's bean list.
                    if (data.getJjPeak() >= 0) {
                        if (shecareShapeLh != null && !shecareShapeLh.isEmpty()) {
                            analysisOvulationPaperEventBus.setShecarePeakPaperId(shecareShapeLh.get(data.getJjPeak()).getPaperId());
                        }
                    } else if (data.getYcQuanPeak() >= 0) {
                        if (shecareLh != null && !shecareLh.isEmpty()) {
                            analysisOvulationPaperEventBus.setShecarePeakPaperId(shecareLh.get(data.getYcQuanPeak()).getPaperId());
                        } else if (greenLh != null && !greenLh.isEmpty()) {
                            analysisOvulationPaperEventBus.setShecarePeakPaperId(greenLh.get(data.getYcQuanPeak()).getPaperId());
                        }
                    } else if (data.getYcSemiQuanPeak() >= 0) {
                        if (yellowLh != null && !yellowLh.isEmpty()) {
                            analysisOvulationPaperEventBus.setShecarePeakPaperId(yellowLh.get(data.getYcSemiQuanPeak()).getPaperId());
                        }
                    } else if (data.getYcJinxiuPeak() >= 0) {
                        if (quxiuLh != null && !quxiuLh.isEmpty()) {
                            analysisOvulationPaperEventBus.setShecarePeakPaperId(quxiuLh.get(data.getYcJinxiuPeak()).getPaperId());
                        }
                    }

                    // The first-positive paper follows the same order and fallback as the peak.
                    if (data.getJjFirstPos() >= 0) {
                        if (shecareShapeLh != null && !shecareShapeLh.isEmpty()) {
                            analysisOvulationPaperEventBus.setShecareFirstPosPaperId(shecareShapeLh.get(data.getJjFirstPos()).getPaperId());
                        }
                    } else if (data.getYcQuanFirstPos() >= 0) {
                        if (shecareLh != null && !shecareLh.isEmpty()) {
                            analysisOvulationPaperEventBus.setShecareFirstPosPaperId(shecareLh.get(data.getYcQuanFirstPos()).getPaperId());
                        } else if (greenLh != null && !greenLh.isEmpty()) {
                            analysisOvulationPaperEventBus.setShecareFirstPosPaperId(greenLh.get(data.getYcQuanFirstPos()).getPaperId());
                        }
                    } else if (data.getYcSemiFirstPos() >= 0) {
                        if (yellowLh != null && !yellowLh.isEmpty()) {
                            analysisOvulationPaperEventBus.setShecareFirstPosPaperId(yellowLh.get(data.getYcSemiFirstPos()).getPaperId());
                        }
                    } else if (data.getYcJinxiuFirstPos() >= 0) {
                        if (quxiuLh != null && !quxiuLh.isEmpty()) {
                            analysisOvulationPaperEventBus.setShecareFirstPosPaperId(quxiuLh.get(data.getYcJinxiuFirstPos()).getPaperId());
                        }
                    }

                    if (data.getOtherPeak() >= 0) {
                        if (otherLh != null && !otherLh.isEmpty()) {
                            analysisOvulationPaperEventBus.setOtherPeakPaperId(otherLh.get(data.getOtherPeak()).getPaperId());
                        }
                    }
                    // showDesc on the event is always true; the parameter only decides whether the
                    // event is posted.
                    analysisOvulationPaperEventBus.setShowDesc(true);

                    if (showDesc) {
                        EventBus.getDefault().post(analysisOvulationPaperEventBus);
                    }
                    // Set once any reminder is inserted, from either the other path or the shecare
                    // path.
                    boolean hasJjMsg = false;
                    if (synOvulation) {
                        // Reads values already stored on the event, so it must run after the event
                        // is filled above.
                        synOvulation(analysisOvulationPaperEventBus.getLhOv(), analysisOvulationPaperEventBus.getLhUpOv(), analysisOvulationPaperEventBus.getShecarePaperLastDateRecord());
                    }

                    if (saveToLocal) {
                        if (!TextUtils.isEmpty(analysisOvulationPaperEventBus.getOtherPaperInfo())) {
                            String latestPaperId = analysisOvulationPaperEventBus.getOtherPaperLastId();
                            saveOtherPaperAnalysisInfoToLocal(analysisOvulationPaperEventBus.getOtherPaperInfo(), analysisOvulationPaperEventBus.getOtherUrlData(), latestPaperId, analysisOvulationPaperEventBus.getOtherPaperInfoInvalidTime());
                            boolean checkPaperLock = PaperLockUtils.checkOtherPaperLock(contextRef.get(), analysisOvulationPaperEventBus.getOtherPaperLastDateRecord());
                            // An other-paper reminder is inserted only if the paper is not locked,
                            // the invalid time is still in the future and the last record is dated
                            // today. currentTimeMillis() / 1000 gives whole seconds, the unit the
                            // invalid time is compared in; e.g. 1,234,567 ms becomes 1,234 s.
                            if (!checkPaperLock && analysisOvulationPaperEventBus.getOtherPaperInfoInvalidTime() > System.currentTimeMillis() / 1000 && TextUtils.equals(analysisOvulationPaperEventBus.getOtherPaperLastDateRecord(), DateUtils2.getSimpleDate())) {
                                insertPaperRemindMsg(analysisOvulationPaperEventBus.getOtherPaperInfo(), false);
                                hasJjMsg = true;
                            }
                        } else {
                            // Without info, the stored other-paper analysis is overwritten with
                            // empty values.
                            saveOtherPaperAnalysisInfoToLocal("", null, "", 0);
                        }
                        if (!TextUtils.isEmpty(analysisOvulationPaperEventBus.getShecareInfo())) {
                            String latestPaperId = analysisOvulationPaperEventBus.getShecarePaperLastId();
                            savePaperAnalysisInfoToLocal(analysisOvulationPaperEventBus.getShecareInfo(), analysisOvulationPaperEventBus.getUrlData(), "", latestPaperId, analysisOvulationPaperEventBus.getShecareInfoInvalidTime());
                            // Same expiry and today checks as the other paper, but without the
                            // lock check.
                            if (analysisOvulationPaperEventBus.getShecareInfoInvalidTime() > System.currentTimeMillis() / 1000 && TextUtils.equals(analysisOvulationPaperEventBus.getShecarePaperLastDateRecord(), DateUtils2.getSimpleDate())) {
                                insertPaperRemindMsg(analysisOvulationPaperEventBus.getShecareInfo(), true);
                                hasJjMsg = true;
                            }
                        } else {
                            // Empty values replace the stored shecare analysis.
                            savePaperAnalysisInfoToLocal("", null, "", "", 0);
                        }

                        // If neither path produced a reminder, an empty one is inserted instead.
                        if (!hasJjMsg) {
                            insertPaperRemindMsg("", true);
                        }

                        // The time of the first LH record is passed along with the peak and
                        // first-positive ids; the caller's callback waits until the save
                        // completes.
                        if (!lhData.isEmpty()) {
                            resetCyclePeak(analysisOvulationPaperEventBus.getShecarePeakPaperId(), analysisOvulationPaperEventBus.getOtherPeakPaperId(), lhData.get(0).getLhTime(), analysisOvulationPaperEventBus.getShecareFirstPosPaperId(), new LhRecordSaver.LhCompleteListener() {
                                @Override
                                public void onSaveLHComplete() {
                                    cycleAnalysisResultEvent.onSuccessPaperCyclesAnalysis(list);
                                }
                            });
                        } else {
                            cycleAnalysisResultEvent.onSuccessPaperCyclesAnalysis(list);
                        }
                    } else {
                        cycleAnalysisResultEvent.onSuccessPaperCyclesAnalysis(list);
                    }

                }

                @Override
                public void onFailurePaperCyclesAnalysis(int code, String msg) {
                    cycleAnalysisResultEvent.onFailurePaperCyclesAnalysis(code, msg);
                }
            });
        } catch (Error e) {
            e.printStackTrace();
            Logger.i("排卵试纸消息提醒出现异常:" + e.getMessage());
        }
    }
    /**
     * hcg试纸相关消息提醒加载
     **/
    public void loadSp10PaperMessage(final List<HcgReport> reports, final boolean saveToLocal, final ISp10AnalysisResultEvent analysisResultEvent) {

        try {
            Logger.i("加载消息提醒--排卵试纸");

            // One PaperSp10 per report, in report order, all sent in a single CyclePaper.
            ArrayList<PaperCyclesAnalysisReq.PaperSp10> allList = new ArrayList<>();

            for (HcgReport hcgReport : reports) {
                PaperCyclesAnalysisReq.PaperSp10 paperSp10 = new PaperCyclesAnalysisReq.PaperSp10();
                paperSp10.setTimestamp(DateUtils2.getStringToDate(hcgReport.getCheckTime()));

                // The manual ratio wins whenever it is above -1; -1 or lower falls back to the AI
                // ratio, while a manual 0 is still used.
                paperSp10.setRatio((float) (hcgReport.getRatioManual() > -1 ? hcgReport.getRatioManual() : hcgReport.getRatioAl()));
                paperSp10.setPaperId(hcgReport.getReportId());

                allList.add(paperSp10);
            }

            PaperCyclesAnalysisReq.CyclePaper cyclePaper = new PaperCyclesAnalysisReq.CyclePaper();
            cyclePaper.setSp10(allList);

            ISp10AnalysisResultEvent sp10AnalysisResultEvent = new ISp10AnalysisResultEvent() {
                @Override
                public void onSuccessPaperAnalysis(ArrayList<PaperSp10AnalysisResp.Data> datas) {
                    // A null result is turned into an empty list before saving and forwarding;
                    // this includes the null sent for empty input below.
                    if (datas == null) datas = new ArrayList<>();

                    if (saveToLocal) {
                        // Saving runs even with an empty result, and contextRef.get() may be null
                        // here.
                        SpermRecordHelper.saveSp10PaperReport(contextRef.get(), reports, datas);
                        SpermRecordHelper.syncInfoList();
                    }
                    analysisResultEvent.onSuccessPaperAnalysis(datas);

                }

                @Override
                public void onFailurePaperAnalysis(int code, String msg) {
                    analysisResultEvent.onFailurePaperAnalysis(code, msg);
                }
            };

            // With no reports the analysis client is not called; the callback receives an empty
            // list straight away, on the calling thread.
            if (allList.isEmpty()) {
                sp10AnalysisResultEvent.onSuccessPaperAnalysis(null);

            } else {
                paperAnalysiserClient.paperSp10Analysis(cyclePaper, sp10AnalysisResultEvent);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.i("排卵试纸消息提醒出现异常:" + e.getMessage());
        }
    }

}
