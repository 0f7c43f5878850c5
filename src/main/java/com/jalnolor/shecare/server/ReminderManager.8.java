package com.jalnolor.shecare.server;

import android.content.Context;
import android.text.TextUtils;
import com.jalnolor.papersdk.PaperAnalysiserClient;
import com.jalnolor.papersdk.event.ICycleBUltraAnalysisResultEvent;
import com.jalnolor.papersdk.event.ICycleFshAnalysisResultEvent;
import com.jalnolor.papersdk.http.reqmodel.PaperCyclesAnalysisReq;
import com.jalnolor.papersdk.http.respmodel.PaperCycleFshAnalysisResp;
import com.jalnolor.shecare.base.eventbus.AnalysisBUltraEventBus;
import com.jalnolor.shecare.base.eventbus.AnalysisHcgPaperEventBus;
import com.jalnolor.shecare.base.utils.BitUtils;
import com.jalnolor.shecare.common.al.CycleData;
import com.jalnolor.shecare.http.model.BUltraDataInfo;
import com.jalnolor.shecare.http.postreq.HCGImgReq;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.log.Logger;
import date.DateUtils2;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.TimeZone;
import rx.RxConsumer;

import org.greenrobot.eventbus.EventBus;

public class ReminderManager {
    private static WeakReference<Context> contextRef;
    private final String tag;

    private PaperAnalysiserClient paperAnalysiserClient;

    /**
     * 加载消息提醒 B超
     */
    public void loadBUltraPaperMessage(final CycleData.CyclesBean cyclesBean, List<BUltraDataInfo> sumBUltra, final boolean isPostBus, ICycleFshAnalysisResultEvent iCycleFshAnalysisResultEvent) {
        try {
            Logger.i("加载消息提醒--B超");
            Collections.sort(sumBUltra, new Comparator<BUltraDataInfo>() {
                public int compare(BUltraDataInfo dateFirst, BUltraDataInfo dateSec) {
                    // Sorts the caller's list in place, oldest first, so the last element of
                    // bUltraInfoList below is the most recent record.
                    return (int) (DateUtils2.getStringToDate(dateFirst.getDateTime()) - DateUtils2.getStringToDate(dateSec.getDateTime()));
                }
            });
            // A final alias so the anonymous handlers can capture the caller's callback.
            final ICycleFshAnalysisResultEvent resultEvent = iCycleFshAnalysisResultEvent;
            final List<PaperCyclesAnalysisReq.Paper> paperList = new ArrayList<>();
            final List<BUltraDataInfo> bUltraInfoList = new ArrayList<>();
            PaperCyclesAnalysisReq.Paper papers;
            for (BUltraDataInfo paper : sumBUltra) {
                papers = new PaperCyclesAnalysisReq.Paper();
                papers.setTimestamp(DateUtils2.getStringToDate(paper.getDateTime()));
                papers.setValue(paper.calcBUltraMaxValue());
                papers.setManualPeak(paper.getOvFlag());
                paperList.add(papers);
                bUltraInfoList.add(paper);
            }

            // 组装CyclePaper
            PaperCyclesAnalysisReq.CyclePaper cyclePaper = new PaperCyclesAnalysisReq.CyclePaper();
            if (cyclesBean != null) {     // 注意：这里有可能为空
                cyclePaper.setCycle(CycleData.CyclesBean.toPaperCycleData(cyclesBean));
            }
            cyclePaper.setBultra(paperList);

            int doubleFSH = 0;
            int bultraConditions = AppSessionState.getInstance().getConditions();
            if (bultraConditions > 0) {
                // conditions is decoded only when positive; zero or negative leaves doubleFSH at
                // 0. isNewFam becomes 1 if the session flag is set or doubleFSH is 1.
                doubleFSH = BitUtils.divideBytes(bultraConditions, 1, 0);
            }
            int isNewFam = 0;
            if (AppSessionState.getInstance().isNewFam() || doubleFSH == 1) {
                isNewFam = 1;
            }

            ICycleBUltraAnalysisResultEvent cycleFshAnalysisResultEvent = new ICycleBUltraAnalysisResultEvent() {
                @Override
                public void onSuccessPaperCycleAnalysis(PaperCycleFshAnalysisResp.Data data) {
                    AnalysisBUltraEventBus analysisBUltraEventBus = new AnalysisBUltraEventBus();
                    if (data == null) {
                        data = new PaperCycleFshAnalysisResp.Data();
                    }
                    // Ovulation dates are converted in UTC, and only when positive. A value of 0
                    // leaves ov/upOv null.
                    if (data.getOv() > 0) {
                        TimeZone tz = TimeZone.getTimeZone("UTC");
                        analysisBUltraEventBus.setOv(DateUtils2.getDateTimeStr2bit(data.getOv(), tz));
                    }
                    if (data.getUpOv() > 0) {
                        TimeZone tz = TimeZone.getTimeZone("UTC");
                        analysisBUltraEventBus.setUpOv(DateUtils2.getDateTimeStr2bit(data.getUpOv(), tz));
                    }
                    // The url, invalid time and next test date are copied only together with
                    // non-empty info. Otherwise the save step below stores empty values.
                    if (!TextUtils.isEmpty(data.getInfo())) {
                        analysisBUltraEventBus.setUrlData(data.getTransUrl());
                        analysisBUltraEventBus.setPaperInfo(data.getInfo());
                        analysisBUltraEventBus.setInvalidTime(data.getInvalidTime());
                        analysisBUltraEventBus.setNextTestDate(data.getNextTestDate());
                    }

                    // 记录最后一条B超的id和日期
                    if (bUltraInfoList != null && !bUltraInfoList.isEmpty()) {
                        BUltraDataInfo lastBUltra = bUltraInfoList.get(bUltraInfoList.size() - 1);
                        analysisBUltraEventBus.setPaperLastId(lastBUltra.getBultraId());
                        analysisBUltraEventBus.setPaperLastDateRecord(DateUtils2.getSimpleDate(DateUtils2.getStringToDate(lastBUltra.getDateTime())));
                    }
                    if (isPostBus) {
                        EventBus.getDefault().post(analysisBUltraEventBus);
                    }

                    // 保存到本地
                    if (TextUtils.isEmpty(analysisBUltraEventBus.getPaperInfo())) {
                        // Empty info is stored as empty strings, a null url and invalid time 0.
                        saveBUltraPaperCycleAnalysisInfoToLocal("", null,
                                "", 0);
                    } else {
                        String bUltraLastId = analysisBUltraEventBus.getPaperLastId();
                        saveBUltraPaperCycleAnalysisInfoToLocal(analysisBUltraEventBus.getPaperInfo(), analysisBUltraEventBus.getUrlData(),
                                bUltraLastId, analysisBUltraEventBus.getInvalidTime());
                    }
                    String ov = analysisBUltraEventBus.getOv();
                    String upOv = analysisBUltraEventBus.getUpOv();
                    String lastRecordDate = analysisBUltraEventBus.getPaperLastDateRecord();
                    // data is reassigned above, so it cannot be captured directly; this final copy
                    // is what the inner consumers see.
                    final PaperCycleFshAnalysisResp.Data d = data;
                    // The caller's callback fires only after this observable finishes, on the main
                    // thread. It fires as a success whether the observable emits or errors.
                    // contextRef.get() is null once the context has been collected.
                    CycleAlgorithm.bultraObservable(contextRef.get(), ov, upOv, lastRecordDate)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new RxConsumer<Boolean>() {
                                @Override
                                public void accept(Boolean aBoolean) throws Exception {
                                    resultEvent.onSuccessPaperCycleAnalysis(d);
                                }
                            }, new RxConsumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    Logger.i("出现异常:" + throwable.getMessage());
                                    resultEvent.onSuccessPaperCycleAnalysis(d);
                                }
                            });
                }

                @Override
                public void onFailurePaperCycleAnalysis(int errCode, String errMsg) {
                    // Failures are passed through unchanged, with no event posted and nothing
                    // saved.
                    resultEvent.onFailurePaperCycleAnalysis(errCode, errMsg);
                }
            };
            if (paperList.isEmpty()) {
                // With no records, no request is sent. The handler gets null and uses an empty
                // Data instead, so the saved info is cleared ("", null, "", 0) and
                // bultraObservable still runs with null dates.
                cycleFshAnalysisResultEvent.onSuccessPaperCycleAnalysis(null);
                return;
            }

            paperAnalysiserClient.paperCycleBUltraAnalysis(isNewFam, cyclePaper, cycleFshAnalysisResultEvent);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.i("b超消息提醒出现异常:" + e.getMessage());
        }
    }

    /**
     * 加载消息提醒 排卵试纸
     */
    public void loadFshPaperMessage(final CycleData.CyclesBean cyclesBean, List<HCGImgReq.ListBean> listBeans, final boolean isPostFshSave, final boolean isPostBus, boolean isShowDesc, boolean isPostRxBus, ICycleFshAnalysisResultEvent iCycleFshAnalysisResultEvent) {
        try {
            Logger.i("加载消息提醒--排卵试纸");
            List<PaperCyclesAnalysisReq.Paper> paperList = new ArrayList<>();
            PaperCyclesAnalysisReq.Paper papers;
            final List<HCGImgReq.ListBean> fshInfoList = new ArrayList<>();
            // This list is not sorted here. The "last" paper used below is the last one in the
            // caller's order.
            for (HCGImgReq.ListBean paper : listBeans) {
                papers = new PaperCyclesAnalysisReq.Paper();
                papers.setTimestamp(DateUtils2.getStringToDate(paper.getLhTime()));
                int hcgValue = paper.getLhValue();
                papers.setRatio((float) paper.getRatio());
                papers.setManualRatio((float) paper.getManualRatio());
                papers.setValue(hcgValue);
                papers.setBrand(paper.getBrand());
                // Sends the sign of the manual ratio, e.g. 0.8 gives 1, -0.5 gives -1 and 0 gives
                // 0.
                papers.setManualValue(paper.getManualRatio() == 0 ? 0
                        : (paper.getManualRatio() > 0 ? 1 : -1));

                paperList.add(papers);
                fshInfoList.add(paper);
            }

            // 组装CyclePaper
            PaperCyclesAnalysisReq.CyclePaper cyclePaper = new PaperCyclesAnalysisReq.CyclePaper();
            if (cyclesBean != null) {     // 注意：这里有可能为空
                cyclePaper.setCycle(CycleData.CyclesBean.toPaperCycleData(cyclesBean));
            }
            cyclePaper.setFsh(paperList);

            int doubleFSH = 0;
            int bultraConditions = AppSessionState.getInstance().getConditions();
            if (bultraConditions > 0) {
                doubleFSH = BitUtils.divideBytes(bultraConditions, 1, 0);
            }
            int isNewFam = 0;
            if (AppSessionState.getInstance().isNewFam() || doubleFSH == 1) {
                isNewFam = 1;
            }

            // A final alias so the anonymous handler can capture the caller's callback.
            final ICycleFshAnalysisResultEvent resultEvent = iCycleFshAnalysisResultEvent;
            ICycleFshAnalysisResultEvent cycleFshAnalysisResultEvent = new ICycleFshAnalysisResultEvent() {
                @Override
                public void onSuccessPaperCycleAnalysis(PaperCycleFshAnalysisResp.Data data) {
                    AnalysisHcgPaperEventBus analysisHcgPaperEventBus = new AnalysisHcgPaperEventBus();
                    if (data == null) {
                        data = new PaperCycleFshAnalysisResp.Data();
                    }

                    if (!TextUtils.isEmpty(data.getInfo())) {
                        analysisHcgPaperEventBus.setFshUrlData(data.getTransUrl());
                        analysisHcgPaperEventBus.setFshPaperInfo(data.getInfo());
                        analysisHcgPaperEventBus.setFshInvalidTime(data.getInvalidTime());
                        analysisHcgPaperEventBus.setFshNextTime(data.getNextTestDate());
                        analysisHcgPaperEventBus.setFshNextTestDate(data.getNextTestDate());
                        // When info is present, both the last paper id and its date are recorded.
                        // Without info, only the id is set (below).
                        if (fshInfoList != null && !fshInfoList.isEmpty()) {
                            HCGImgReq.ListBean lastFSH = fshInfoList.get(fshInfoList.size() - 1);
                            analysisHcgPaperEventBus.setFshPaperLastId(lastFSH.getPaperId());
                            analysisHcgPaperEventBus.setFshPaperLastDateRecord(DateUtils2.getSimpleDate(DateUtils2.getStringToDate(lastFSH.getLhTime())));
                        }
                    }

                    //设置最后一条试纸的id
                    if (fshInfoList != null && !fshInfoList.isEmpty()) {
                        // The id is set even when info is empty, so the event always carries the
                        // last paper id if any papers exist.
                        HCGImgReq.ListBean lastFSH = fshInfoList.get(fshInfoList.size() - 1);
                        analysisHcgPaperEventBus.setFshPaperLastId(lastFSH.getPaperId());
                    }

                    // Always true here, regardless of the isShowDesc argument.
                    analysisHcgPaperEventBus.setShowDesc(true);
                    if (isPostBus) {
                        EventBus.getDefault().post(analysisHcgPaperEventBus);
                    }
                    // Unlike the B-ultra path, saving locally is optional and controlled by
                    // isPostFshSave.
                    if (isPostFshSave) {
                        // 保存到本地
                        if (TextUtils.isEmpty(analysisHcgPaperEventBus.getFshPaperInfo())) {
                            // Empty info is stored as empty strings, a null url and invalid time
                            // 0.
                            saveFshPaperCycleAnalysisInfoToLocal("", null,
                                    "", 0);
                        } else {
                            String fshLastId = analysisHcgPaperEventBus.getFshPaperLastId();
                            saveFshPaperCycleAnalysisInfoToLocal(analysisHcgPaperEventBus.getFshPaperInfo(), analysisHcgPaperEventBus.getFshUrlData(),
                                    fshLastId, analysisHcgPaperEventBus.getFshInvalidTime());
                        }
                    }
                    // The result goes straight to the caller after posting and saving, with no
                    // extra observable step as in the B-ultra path.
                    resultEvent.onSuccessPaperCycleAnalysis(data);
                }

                @Override
                public void onFailurePaperCycleAnalysis(int errCode, String errMsg) {
                    resultEvent.onFailurePaperCycleAnalysis(errCode, errMsg);
                }
            };

            if (paperList.isEmpty()) {
                // With no papers, no request is sent. The handler receives null and reports an
                // empty Data to the caller.
                cycleFshAnalysisResultEvent.onSuccessPaperCycleAnalysis(null);
                return;
            }
            paperAnalysiserClient.paperCycleFshAnalysis(isNewFam, cyclePaper, cycleFshAnalysisResultEvent);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.i("排卵试纸消息提醒出现异常:" + e.getMessage());
        }
    }
}
