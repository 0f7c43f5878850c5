package com.jalnolor.shecare.server;

import android.text.TextUtils;
import com.jalnolor.papersdk.PaperAnalysiserClient;
import com.jalnolor.papersdk.event.ICycleHcgAnalysisResultEvent;
import com.jalnolor.papersdk.http.reqmodel.PaperCyclesAnalysisReq;
import com.jalnolor.papersdk.http.respmodel.PaperCycleHcgAnalysisResp;
import com.jalnolor.papersdk.http.respmodel.PaperCyclesAnalysisResp;
import com.jalnolor.shecare.base.eventbus.AnalysisHcgPaperEventBus;
import com.jalnolor.shecare.base.utils.BitUtils;
import com.jalnolor.shecare.common.al.CycleData;
import com.jalnolor.shecare.http.postreq.HCGImgReq;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.log.Logger;
import date.DateUtils2;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Loads the HCG test-paper reminder messages by running the cycle analysis and spreading its
 * result.
 */
public class ReminderManager {

    private final String tag;
    private String paperMessageCache;
    private String paperMessageCacheKEY;
    private PaperAnalysiserClient paperAnalysiserClient;


    /**
     * Converts the four groups of test-paper records into one cycle analysis request and sends it
     * to the analysis client. The result is fanned out to local storage, the event bus and the
     * given callback, depending on the flags. Each input list must be non-null, since all four are
     * iterated directly.
     */
    public void loadHcgPaperMessage (CycleData.CyclesBean cyclesBean, final List<HCGImgReq.ListBean> YCList, final List<HCGImgReq.ListBean> otherList, final List<HCGImgReq.ListBean> LDList, final List<HCGImgReq.ListBean> JJJJList, boolean isSaveLocal, boolean isThread, boolean isMock, boolean isHcgArrowBoxData, ICycleHcgAnalysisResultEvent callback) {
        try {
            Logger.info("加载消息提醒--排卵试纸");
            List<PaperCyclesAnalysisReq.Paper> ycPaperInfos = new ArrayList();
            List<PaperCyclesAnalysisReq.Paper> otherPaperInfos = new ArrayList();
            List<PaperCyclesAnalysisReq.Paper> ldPaperInfos = new ArrayList();
            List<PaperCyclesAnalysisReq.Paper> jjjjPaperInfos = new ArrayList();

            // These keep the accepted beans in the same order as the paper lists. The callback
            // reads their last element for the last paper id and date.
            List<HCGImgReq.ListBean> YCLists = new ArrayList();
            List<HCGImgReq.ListBean> otherLists = new ArrayList();
            List<HCGImgReq.ListBean> LDLists = new ArrayList();
            List<HCGImgReq.ListBean> JJJJLists = new ArrayList();

            for (HCGImgReq.ListBean b : YCList){
                PaperCyclesAnalysisReq.Paper paper = new PaperCyclesAnalysisReq.Paper();
                // The timestamp is parsed from the record's lhTime string.
                paper.setTimestamp(DateUtils2.getStringToDate(b.getLhTime()));
                int value = b.getLhValue();
                paper.setRatio((float) b.getRatio());
                // Only the YC group sends the manual ratio itself; the other groups send only its
                // sign.
                paper.setManualRatio((float)b.getManualRatio());
                paper.setValue(value);
                paper.setBrand(b.getBrand());
                // The manual ratio is reduced to its sign. For example, 0.35 gives 1, -0.2 gives
                // -1 and 0 gives 0.
                paper.setManualValue(b.getManualRatio()==0? 0 : b.getManualRatio()>0 ? 1 : -1);
                ycPaperInfos.add(paper);
                YCLists.add(b);
            }

            for (HCGImgReq.ListBean b : otherList){
                PaperCyclesAnalysisReq.Paper paper = new PaperCyclesAnalysisReq.Paper();
                paper.setTimestamp(DateUtils2.getStringToDate(b.getLhTime()));
                int value = b.getLhValue();
                paper.setRatio((float) b.getRatio());
                paper.setValue(value);
                paper.setBrand(b.getBrand());
                paper.setManualValue(b.getManualRatio()==0? 0 : b.getManualRatio()>0 ? 1 : -1);
                otherPaperInfos.add(paper);
                otherLists.add(b);
            }
            // LD数据,比值为负的跳过
            for (HCGImgReq.ListBean b : LDList) {
                PaperCyclesAnalysisReq.Paper paper = new PaperCyclesAnalysisReq.Paper();
                paper.setTimestamp(DateUtils2.getStringToDate(b.getLhTime()));
                int value = b.getLhValue();
                paper.setRatio((float)b.getRatio());
                paper.setValue(value);
                paper.setBrand(b.getBrand());
                paper.setManualValue(b.getManualRatio()==0? 0 : b.getManualRatio()>0 ? 1 : -1);
                // Only the LD and JJJJ groups also carry the raw ratio as fValue.
                paper.setfValue(b.getRatio());
                // Negative ratios are checked only after the paper is built, so a skipped bean
                // goes into neither ldPaperInfos nor LDLists. This keeps the two lists the same
                // length and order, which the callback relies on when it takes the last element.
                if (b.getRatio()<0) {
                    continue;
                }
                ldPaperInfos.add(paper);
                LDLists.add(b);
            }

            // JJJJ数据
            for (HCGImgReq.ListBean b : JJJJList) {
                PaperCyclesAnalysisReq.Paper paper = new PaperCyclesAnalysisReq.Paper();
                paper.setTimestamp(DateUtils2.getStringToDate(b.getLhTime()));
                int value = b.getLhValue();
                paper.setRatio((float)b.getRatio());
                paper.setValue(value);
                paper.setBrand(b.getBrand());
                paper.setManualValue(b.getManualRatio()==0? 0 : b.getManualRatio()>0 ? 1 : -1);
                paper.setfValue(b.getRatio());
                // Same skip as the LD group. A negative ratio drops the bean from both
                // jjjjPaperInfos and JJJJLists, so they stay aligned.
                if (b.getRatio()<0) {
                    continue;
                }
                jjjjPaperInfos.add(paper);
                JJJJLists.add(b);
            }


            final PaperCyclesAnalysisReq.CyclePaper cyclePaper = new PaperCyclesAnalysisReq.CyclePaper();
            // Without a cyclesBean the cycle is left unset and only the paper lists are sent.
            if (cyclesBean!=null) {
                cyclePaper.setCycle(CycleData.CyclesBean.toPaperCycleData(cyclesBean));
            }
            cyclePaper.setYcPaperInfos(ycPaperInfos);
            cyclePaper.setOtherPaperInfos(otherPaperInfos);
            cyclePaper.setLdPaperInfos(ldPaperInfos);
            cyclePaper.setJjjjPaperInfos(jjjjPaperInfos);

            int conditions = AppSessionState.getInstance().getConditions();
            int pregFlag = 0;
            // The flag is derived only when conditions is positive. For zero or a negative value,
            // pregFlag stays 0.
            if (conditions>0) {
                pregFlag = BitUtils.divideBytes(conditions,1,0);
            }

            int showPregUI = 0;
            // The pregnancy UI flag sent with the request is 1 when either the new-fam state holds
            // or pregFlag is 1.
            if (AppSessionState.getInstance().isNewFam() || pregFlag==1) {
                showPregUI = 1;
            }

            ICycleHcgAnalysisResultEvent analysisCallback = new ICycleHcgAnalysisResultEvent() {
                @Override
                public void onSuccessPaperCycleHcgAnalysis(final PaperCycleHcgAnalysisResp.Data data) {
                    AnalysisHcgPaperEventBus hcgPaperEventBus = new AnalysisHcgPaperEventBus();
                    PaperCycleHcgAnalysisResp.Info ycData = new PaperCycleHcgAnalysisResp.Info();
                    PaperCycleHcgAnalysisResp.Info otherData = new PaperCycleHcgAnalysisResp.Info();
                    PaperCycleHcgAnalysisResp.Info ldData = new PaperCycleHcgAnalysisResp.Info();
                    PaperCycleHcgAnalysisResp.Info jjjjData = new PaperCycleHcgAnalysisResp.Info();
                    // data is null on the no-input path below and may be null from the client.
                    // Each group falls back to an empty Info so the getters never meet null, and a
                    // group with empty hcgInfo leaves its event fields unset.
                    if (data!=null) {
                        ycData = data.getYcData();
                        otherData = data.getOtherData();
                        ldData = data.getLdData();
                        jjjjData = data.getJjjjData();
                    }

                    if (ycData==null) {
                        ycData = new PaperCycleHcgAnalysisResp.Info();
                    }
                    if (otherData==null) {
                        otherData = new PaperCycleHcgAnalysisResp.Info();
                    }
                    if (ldData==null) {
                        ldData = new PaperCycleHcgAnalysisResp.Info();
                    }
                    if (jjjjData==null) {
                        jjjjData = new PaperCycleHcgAnalysisResp.Info();
                    }

                    if (!TextUtils.isEmpty(ycData.getHcgInfo())) {
                        hcgPaperEventBus.setUrlData(ycData.getTransUrl());
                        hcgPaperEventBus.setHcgPaperInfo(ycData.getHcgInfo());
                        hcgPaperEventBus.setHcgInvalidTime(ycData.getHcgInvalidTime());
                        hcgPaperEventBus.setHcgNextTime(ycData.getHcgNextTime());
                        hcgPaperEventBus.setHcgNextTestDate(ycData.getHcgNextTestDate());

                        // The last element is the last accepted bean in the caller's order. For an
                        // input of three YC beans, index 2 supplies the id and the record date.
                        if (YCLists!=null && !YCLists.isEmpty()) {
                            HCGImgReq.ListBean listBean = YCLists.get(YCLists.size() - 1);
                            hcgPaperEventBus.setHcgPaperLastId(listBean.getPaperId());
                            hcgPaperEventBus.setHcgPaperLastDateRecord(DateUtils2.getSimpleDate(DateUtils2.getStringToDate(listBean.getLhTime())));
                        }
                    }

                    if (!TextUtils.isEmpty(otherData.getHcgInfo())) {
                        hcgPaperEventBus.setOtherUrlData(otherData.getTransUrl());
                        hcgPaperEventBus.setHcgOtherPaperInfo(otherData.getHcgInfo());
                        hcgPaperEventBus.setHcgOtherInvalidTime(otherData.getHcgInvalidTime());
                        hcgPaperEventBus.setHcgOtherNextTime(otherData.getHcgNextTime());
                        hcgPaperEventBus.setHcgOtherNextTestDate(otherData.getHcgNextTestDate());
                        if (otherLists!=null && !otherLists.isEmpty()) {
                            HCGImgReq.ListBean listBean = otherLists.get(otherLists.size() - 1);
                            hcgPaperEventBus.setHcgOtherPaperLastId(listBean.getPaperId());
                            hcgPaperEventBus.setHcgOtherPaperLastDateRecord(DateUtils2.getSimpleDate(DateUtils2.getStringToDate(listBean.getLhTime())));
                        }
                    }

                    if (!TextUtils.isEmpty(ldData.getHcgInfo())) {
                        hcgPaperEventBus.setHcgBoxLdUrlData(ldData.getTransUrl());
                        hcgPaperEventBus.setHcgBoxLdPaperInfo(ldData.getHcgInfo());
                        hcgPaperEventBus.setHcgBoxLdInvalidTime(ldData.getHcgInvalidTime());
                        hcgPaperEventBus.setHcgBoxLdNextTime(ldData.getHcgNextTime());
                        hcgPaperEventBus.setHcgBoxLdNextTestDate(ldData.getHcgNextTestDate());

                        if (LDLists!=null && !LDLists.isEmpty()) {
                            HCGImgReq.ListBean listBean = LDLists.get(LDLists.size() - 1);
                            hcgPaperEventBus.setHcgBoxLdPaperLastId(listBean.getPaperId());
                            hcgPaperEventBus.setHcgBoxLdPaperLastDateRecord(DateUtils2.getSimpleDate(DateUtils2.getStringToDate(listBean.getLhTime())));
                        }
                    }

                    if (!TextUtils.isEmpty(jjjjData.getHcgInfo())) {
                        hcgPaperEventBus.setHcgBoxUrlData(jjjjData.getTransUrl());
                        hcgPaperEventBus.setHcgBoxPaperInfo(jjjjData.getHcgInfo());
                        hcgPaperEventBus.setHcgBoxInvalidTime(jjjjData.getHcgInvalidTime());
                        hcgPaperEventBus.setHcgBoxNextTime(jjjjData.getHcgNextTime());
                        hcgPaperEventBus.setHcgBoxNextTestDate(jjjjData.getHcgNextTestDate());
                        if (JJJJLists!=null && !JJJJLists.isEmpty()) {
                            HCGImgReq.ListBean listBean = JJJJLists.get(JJJJLists.size() - 1);
                            hcgPaperEventBus.setHcgBoxPaperLastId(listBean.getPaperId());
                            hcgPaperEventBus.setHcgBoxPaperLastDateRecord(DateUtils2.getSimpleDate(DateUtils2.getStringToDate(listBean.getLhTime())));
                        }
                    }

                    if (ycData.getPregFlag()==1) {
                        hcgPaperEventBus.setPregFlag(1);
                    }
                    if (otherData.getPregFlag()==1) {
                        hcgPaperEventBus.setPregOtherFlag(1);
                    }

                    // Last paper ids are set again here whether or not the group had hcgInfo. The
                    // event therefore always names the last submitted paper of each non-empty
                    // group.
                    if (YCLists!=null && !YCLists.isEmpty()) {
                        HCGImgReq.ListBean listBean = YCLists.get(YCLists.size() - 1);
                        hcgPaperEventBus.setHcgPaperLastId(listBean.getPaperId());
                    }
                    if (otherLists!=null && !otherLists.isEmpty()) {
                        HCGImgReq.ListBean listBean = otherLists.get(otherLists.size() - 1);
                        hcgPaperEventBus.setHcgOtherPaperLastId(listBean.getPaperId());
                    }
                    if (LDLists!=null && !LDLists.isEmpty()) {
                        HCGImgReq.ListBean listBean = LDLists.get(LDLists.size() - 1);
                        hcgPaperEventBus.setHcgBoxLdPaperLastId(listBean.getPaperId());
                    }
                    if (JJJJLists!=null && !JJJJLists.isEmpty()) {
                        HCGImgReq.ListBean listBean = JJJJLists.get(JJJJLists.size() - 1);
                        hcgPaperEventBus.setHcgBoxPaperLastId(listBean.getPaperId());
                    }

                    hcgPaperEventBus.setShowDesc(true);

                    if (isSaveLocal) {
                        // 保存分析结果到本地,无结果时清空
                        if (!TextUtils.isEmpty(hcgPaperEventBus.getHcgPaperInfo())) {
                            PaperCyclesAnalysisResp.UrlData appTestUrl = hcgPaperEventBus.getUrlData();
                            String lastId = hcgPaperEventBus.getHcgPaperLastId();
                            saveHcgPaperCycleAnalysisInfoToLocal(hcgPaperEventBus.getHcgPaperInfo(), appTestUrl, lastId, hcgPaperEventBus.getHcgInvalidTime());
                        }else {
                            saveHcgPaperCycleAnalysisInfoToLocal("", null, "", 0);
                        }

                        if (!TextUtils.isEmpty(hcgPaperEventBus.getHcgOtherPaperInfo())) {
                            PaperCyclesAnalysisResp.UrlData appTestUrl = hcgPaperEventBus.getOtherUrlData();
                            String lastId = hcgPaperEventBus.getHcgOtherPaperLastId();
                            saveHcgOtherPaperCycleAnalysisInfoToLocal(hcgPaperEventBus.getHcgOtherPaperInfo(), appTestUrl, lastId, hcgPaperEventBus.getHcgOtherInvalidTime());
                        }else {
                            saveHcgOtherPaperCycleAnalysisInfoToLocal("", null, "", 0);
                        }

                        if (!TextUtils.isEmpty(hcgPaperEventBus.getHcgBoxLdPaperInfo())) {
                            PaperCyclesAnalysisResp.UrlData appTestUrl = hcgPaperEventBus.getHcgBoxLdUrlData();
                            String lastId = hcgPaperEventBus.getHcgBoxLdPaperLastId();
                            saveHcgBoxLdPaperCycleAnalysisInfoToLocal(hcgPaperEventBus.getHcgBoxLdPaperInfo(), appTestUrl, lastId, hcgPaperEventBus.getHcgBoxLdInvalidTime());
                        }else {
                            saveHcgBoxLdPaperCycleAnalysisInfoToLocal("", null, "", 0);
                        }

                        if (!TextUtils.isEmpty(hcgPaperEventBus.getHcgBoxPaperInfo())) {
                            PaperCyclesAnalysisResp.UrlData appTestUrl = hcgPaperEventBus.getHcgBoxUrlData();
                            String lastId = hcgPaperEventBus.getHcgBoxPaperLastId();
                            saveHcgBoxPaperCycleAnalysisInfoToLocal(hcgPaperEventBus.getHcgBoxPaperInfo(), appTestUrl, lastId, hcgPaperEventBus.getHcgBoxInvalidTime());
                        }else {
                            saveHcgBoxPaperCycleAnalysisInfoToLocal("", null, "", 0);
                        }
                    }


                    // Posting depends on isThread, but the caller's callback below is invoked in
                    // either case.
                    if (isThread) {
                        // 是否发出消息
                        EventBus.getDefault().post(hcgPaperEventBus);
                    }

                    // The caller receives the analysis data unchanged, which is null when there
                    // was nothing to analyse.
                    callback.onSuccessPaperCycleHcgAnalysis(data);
                }

                @Override
                public void onFailurePaperCycleHcgAnalysis(int code, String err_string) {
                    callback.onFailurePaperCycleHcgAnalysis(code, err_string);
                }
            };


            // With all four groups empty no request is made. The wrapper still runs with null, so
            // with isSaveLocal set all four stored results are cleared.
            if (ycPaperInfos.isEmpty() && otherPaperInfos.isEmpty() && ldPaperInfos.isEmpty() && jjjjPaperInfos.isEmpty()) {
                // 没有任何数据时不请求,直接回调空结果
                analysisCallback.onSuccessPaperCycleHcgAnalysis(null);
            }else {
                paperAnalysiserClient.paperCycleHcgAnalysis(showPregUI, cyclePaper, analysisCallback);
            }

        }catch (Exception e){
            e.printStackTrace();
            Logger.info("排卵试纸消息提醒出现异常:"+e.getMessage());
        }
    }

}
