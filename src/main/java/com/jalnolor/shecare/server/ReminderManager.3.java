package com.jalnolor.shecare.server;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.jalnolor.papersdk.PaperAnalysiserClient;
import com.jalnolor.papersdk.event.ICycleFshAnalysisResultEvent;
import com.jalnolor.papersdk.event.ICycleHcgAnalysisResultEvent;
import com.jalnolor.papersdk.event.ICyclesAnalysisResultEvent;
import com.jalnolor.papersdk.http.reqmodel.PaperCyclesAnalysisReq;
import com.jalnolor.papersdk.http.respmodel.PaperCycleFshAnalysisResp;
import com.jalnolor.papersdk.http.respmodel.PaperCycleHcgAnalysisResp;
import com.jalnolor.papersdk.http.respmodel.PaperCyclesAnalysisResp;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.eventbus.AnalysisHcgPaperEventBus;
import com.jalnolor.shecare.base.eventbus.MessageRemindEvent;
import com.jalnolor.shecare.common.al.CycleData;
import com.jalnolor.shecare.common.eventbusmsg.HcgRefreshUtilMsg;
import com.jalnolor.shecare.common.eventbusmsg.LHRefreshUtilMsg;
import com.jalnolor.shecare.http.model.MessageRemind;
import com.jalnolor.shecare.http.postreq.HCGImgReq;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.base.utils.BitUtils;
import com.jalnolor.shecare.activity.bultra.contract.BultraDataRepository;
import date.DateUtils2;
import functions.RxConsumer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import javax.script.Invocable;

import org.greenrobot.eventbus.EventBus;

/**
 * Builds reminder messages through a script function and runs paper analyses through the paper SDK
 * client. Results are reported through callbacks and EventBus refresh events.
 */
public class ReminderManager {

    /**
     * Static, so every instance shares one context. It is held weakly, so this class does not keep
     * it alive.
     */
    private static WeakReference<Context> contextRef;
    private final String tag;
    private String text;
    // 脚本中生成提醒消息的函数名
    private String insertOvulationRemindersFunc;
    private Gson gson;
    private PaperAnalysiserClient paperAnalysiserClient;

    /**
     * 排卵日改变取消提醒触发
     */
    public void insertOvulationDayChangeRemindMsg(final String params) {
        // Work runs on an IO worker, so the script call and file access stay off the caller's
        // thread. The method returns before anything is saved.
        Schedulers.io().createWorker().schedule(new Runnable() {
            @Override
            public void run() {
                try {
                    // Empty params means cancel: only the ovulation-day-change entry is removed
                    // from today's cached file.
                    if (TextUtils.isEmpty(params)) {// 取消时查询本地看是否有消息
                        Object object = getRemindInfo();
                        if (object != null && object instanceof MessageRemind) {
                            MessageRemind remindInfo = (MessageRemind) object;
                            // A cache from an earlier day or with no data has nothing to cancel.
                            // Return without posting a refresh event.
                            if (remindInfo.getData() == null || !DateUtils2.getSimpleDate().equals(remindInfo.getDate())) {
                                return;
                            }
                            remindInfo.clearMessage(MessageRemind.ovulationDayChangeReminder);
                            remindInfo.setDate(DateUtils2.getSimpleDate());
                            saveRemindInfo(remindInfo, false, MessageRemind.ovulationDayChangeReminder);
                            EventBus.getDefault().post(new MessageRemindEvent());// 文件保存之后进行通知刷新
                        }
                    } else {
                        Invocable js = getInvocable();
                        if (js != null) {
                            // The script function returns JSON text. A null result makes Gson
                            // return null, so nothing is saved.
                            String result = (String) js.invokeFunction(insertOvulationRemindersFunc, params);
                            Logger.i("排卵日改变消息消息提醒: params: " + params + " result: " + result);
                            MessageRemind messageRemind = gson.fromJson(result, MessageRemind.class);
                            if (messageRemind != null) {
                                Object object = getRemindInfo();

                                if (object == null) {// 无反馈消息文件 保存新的消息文件
                                    messageRemind.setDate(DateUtils2.getSimpleDate());
                                    saveRemindInfo(messageRemind, true, MessageRemind.ovulationDayChangeReminder + " 无及时反馈消息文件");
                                } else if (object instanceof MessageRemind) {// 原文件是反馈文件类型
                                    MessageRemind remindInfo = (MessageRemind) object;
                                    // Overwrite the whole cache when it is from another day, holds
                                    // no data, or the new result holds no data. Otherwise only
                                    // this reminder key's entries are replaced or added. The
                                    // second argument to saveRemindInfo is true for a full replace
                                    // and false for an update of the cached object.
                                    if (remindInfo.getData() == null || !DateUtils2.getSimpleDate().equals(remindInfo.getDate()) || messageRemind.getData() == null) {// 数据时间过去或者新获取反馈数据为空 覆盖原来文件
                                        messageRemind.setDate(DateUtils2.getSimpleDate());
                                        saveRemindInfo(messageRemind, true, MessageRemind.ovulationDayChangeReminder + " 本地有及时反馈消息文件进行覆盖操作");
                                    } else {// 原文件不为空 添加项目到本地缓存文件内容中
                                        remindInfo.replaceAddMessage(MessageRemind.ovulationDayChangeReminder, messageRemind);
                                        remindInfo.setDate(DateUtils2.getSimpleDate());
                                        saveRemindInfo(remindInfo, false, MessageRemind.ovulationDayChangeReminder);
                                    }
                                }
                            }
                        }
                        // Posted even when the script is unavailable, the result parses to null,
                        // or the cached object is not a MessageRemind, so listeners refresh in
                        // every non-exception case.
                        EventBus.getDefault().post(new MessageRemindEvent());
                    }
                } catch (Exception e) {
                    // Any failure in the script call, JSON parsing or saving resets the operate
                    // type to -1 and is only logged. No refresh event is posted.
                    AppSessionState.getInstance().setOvulationDayChangeByOperateType(-1);
                    Logger.i("排卵日改变消息消息提醒出现异常:" + e.getMessage());
                }
            }
        });
    }

    /**
     * 排卵试纸改变取消提醒触发
     */
    public void insertPaperRemindMsg(final String params, final boolean isHigh) {
        Schedulers.io().createWorker().schedule(new Runnable() {
            @Override
            public void run() {
                try {
                    if (TextUtils.isEmpty(params)) {
                        Object object = getRemindInfo();
                        if(object != null && (object instanceof  MessageRemind)){
                            MessageRemind remindInfo = (MessageRemind)object;
                            if(remindInfo.getData() == null || !DateUtils2.getSimpleDate().equals(remindInfo.getDate())) return;
                            remindInfo.clearMessage(MessageRemind.ovulationPaperReminder);
                            remindInfo.setDate(DateUtils2.getSimpleDate());
                            saveRemindInfo(remindInfo, false, MessageRemind.ovulationPaperReminder);
                            EventBus.getDefault().post(new MessageRemindEvent());
                        }
                    } else {
                        Invocable js = getInvocable();
                        if (js != null) {
                            String result = (String) js.invokeFunction(insertOvulationRemindersFunc, params);
                            Logger.i("试纸改变消息消息提醒: params: " + params + " result: " + result);
                            MessageRemind messageRemind = gson.fromJson(result, MessageRemind.class);
                            if (messageRemind != null) {
                                // Before merging, every script entry is rewritten as an ovulation
                                // paper reminder: fixed title, icon and key, and priority 99 when
                                // isHigh, otherwise 98.
                                if (messageRemind.getData() != null) {// 数据不为空 修改数据
                                    for (MessageRemind.DataBean bean : messageRemind.getData()) {
                                        if (bean == null) continue;
                                        // The title comes from string resources through the shared
                                        // weak context reference.
                                        bean.setMessageTitle(contextRef.get().getString(R.string.ovulation_test));
                                        bean.setIconUrl("https://files.example/app/reminder/ovulation_paper_reminder@3x.png");// 图标地址
                                        bean.setMessage_key(MessageRemind.ovulationPaperReminder);
                                        if (bean.getMessages() != null) {
                                            for (MessageRemind.DataBean.MessagesBean messagesBean : bean.getMessages()) {
                                                messagesBean.setPriority(isHigh ? 99 : 98);
                                                // Strip the highlight text from the description
                                                // before clearing it on the next line, or the text
                                                // to remove is lost. replaceAll treats the highlight
                                                // text as a regular expression. A null description
                                                // or highlight throws, which the outer catch
                                                // handles, so nothing is saved.
                                                messagesBean.setMessageDesc(messagesBean.getMessageDesc().replaceAll(messagesBean.getHighlightText(), ""));
                                                messagesBean.setHighlightText("");// 高亮显示内容
                                            }
                                        }
                                    }
                                }

                                Object object = getRemindInfo();
                                if (object == null) {// 无反馈消息文件 保存新的消息文件
                                    messageRemind.setDate(DateUtils2.getSimpleDate());
                                    saveRemindInfo(messageRemind, true, MessageRemind.ovulationPaperReminder + " 无及时反馈消息文件");
                                } else if (object instanceof MessageRemind) {// 原文件是反馈文件类型
                                    MessageRemind remindInfo = (MessageRemind) object;
                                    if (remindInfo.getData() == null || !DateUtils2.getSimpleDate().equals(remindInfo.getDate()) || messageRemind.getData() == null) {// 数据时间过去或者新获取反馈数据为空 覆盖原来文件
                                        messageRemind.setDate(DateUtils2.getSimpleDate());
                                        saveRemindInfo(messageRemind, true, MessageRemind.ovulationPaperReminder + " 本地有及时反馈消息文件进行覆盖操作");
                                    } else {
                                        // 原文件不为空 添加项目到本地缓存文件内容中
                                        remindInfo.replaceAddMessage(MessageRemind.ovulationPaperReminder, messageRemind);
                                        remindInfo.setDate(DateUtils2.getSimpleDate());
                                        saveRemindInfo(remindInfo, false, MessageRemind.ovulationPaperReminder);
                                    }
                                }
                            }
                        }
                        EventBus.getDefault().post(new MessageRemindEvent());
                    }
                } catch (Exception e) {
                    // Same reset to -1 as the day-change path, so a paper failure also resets the
                    // ovulation-day operate type.
                    AppSessionState.getInstance().setOvulationDayChangeByOperateType(-1);
                    Logger.i("试纸改变消息消息提醒出现异常:" + e.getMessage());
                }
            }
        });
    }

    /**
     * Per-instance batch counters, reset at the start of each batch in
     * loadAllChangeOvulationPaperMessage. Batches run on the same instance share them.
     */
    int pendingCount, completedCount;

    /**
     * 用于按照月经日期批量查询 排卵试纸
     */
    public void loadAllChangeOvulationPaperMessage(CycleData oldCycleData, CycleData cycleData, boolean isNotifyLHRefresh, final boolean isResult, final boolean isFirstCheckLoadMessage, final ICyclesAnalysisResultEvent event) {
        if (cycleData != null && cycleData.getCycles() != null && !cycleData.getCycles().isEmpty()) {
            List<CycleData.CyclesBean> oldCycles = new ArrayList<>();

            if (oldCycleData != null && oldCycleData.getCycles() != null && !oldCycleData.getCycles().isEmpty()) {
                oldCycles = oldCycleData.getCycles();
            }

            List<CycleData.CyclesBean> cyclesBeans = cycleData.getCycles();
            pendingCount = 0;
            completedCount = 0;
            for (CycleData.CyclesBean bean : cyclesBeans) {
                // Only cycles with a confirmed menstruation start (value above 0) that are not
                // already in the old list are queried. The contains check relies on CyclesBean
                // equality. With null or empty old data, every confirmed cycle is queried.
                if (bean.getMenstruationStartConfirm() > 0 && !oldCycles.contains(bean)) {// 存在变化的才进行批量查询
                    pendingCount++;
                    // Each changed cycle is queried by its end date on IO, and the result is
                    // delivered on the main thread. The consumer receives this manager along with
                    // the flags.
                    LhPaperHelper.searchPaperPeriodObservable(contextRef.get(), DateUtils2.getDateTimeStr2bit(bean.getCycleEnd()), cycleData)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new LoadOvulationPaperConsumer(this, isNotifyLHRefresh, isResult, isFirstCheckLoadMessage, event));
                }
            }
            // No query was started, so no consumer would ever report back. Success with an empty
            // list is reported here instead, after the optional LH refresh, so the caller always
            // gets one callback.
            if (pendingCount == 0 && pendingCount == completedCount) { //排除不需要通信分析情况
                if (isNotifyLHRefresh) {
                    EventBus.getDefault().post(new LHRefreshUtilMsg());
                }
                event.onSuccessPaperCyclesAnalysis(new ArrayList<>());
            }
            // Return here so the whole-period query below runs only when cycleData is null or has
            // no cycles.
            return;
        }

        // Final copies so the anonymous callbacks below can capture the parameters.
        final boolean isNotify = isNotifyLHRefresh;
        final boolean finalIsAposition = isFirstCheckLoadMessage;
        final boolean finalIsResult = isResult;
        final ICyclesAnalysisResultEvent finalICyclesAnalysisResultEvent = event;
        // Fallback with no cycle data: query the period for today's date and analyse that one
        // cycle. The LH refresh is posted before either result is forwarded.
        LhPaperHelper.searchPaperPeriodObservable(contextRef.get(), DateUtils2.getSimpleDate())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxConsumer<CycleImageInfo>() {
                    @Override
                    public void accept(CycleImageInfo cycleImageInfo) throws Exception {
                        loadOvulationPaperMessage(cycleImageInfo.getCyclesBean(), cycleImageInfo.getListBeans(), true, isNotify, finalIsResult, finalIsAposition, new ICyclesAnalysisResultEvent() {
                            @Override
                            public void onFailurePaperCyclesAnalysis(int errorCode, String errorMessage) {
                                if (isNotify) {
                                    EventBus.getDefault().post(new LHRefreshUtilMsg());
                                }
                                finalICyclesAnalysisResultEvent.onFailurePaperCyclesAnalysis(errorCode, errorMessage);
                            }

                            @Override
                            public void onSuccessPaperCyclesAnalysis(ArrayList<PaperCyclesAnalysisResp.Data> data) {
                                if (isNotify) {
                                    EventBus.getDefault().post(new LHRefreshUtilMsg());
                                }
                                finalICyclesAnalysisResultEvent.onSuccessPaperCyclesAnalysis(data);
                            }
                        });
                    }
                });
    }

    /**
     * 用于接收B超
     */
    public void loadBUltraPaperMessage(final boolean isSave, final ICycleFshAnalysisResultEvent event) {
        // B-ultra data for today's date is loaded on IO, analysed on the main thread through the
        // overload, and forwarded to event unchanged.
        BultraDataRepository.findCycleBUltraDataObservable(contextRef.get(), DateUtils2.getSimpleDate())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxConsumer<ServerDataHolder>() {
                    @Override
                    public void accept(ServerDataHolder cycleBultraBeans) throws Exception {
                        loadBUltraPaperMessage(cycleBultraBeans.getCyclesBean(), cycleBultraBeans.getbUltraDataInfos(), isSave, new ICycleFshAnalysisResultEvent() {
                            @Override
                            public void onSuccessPaperCycleAnalysis(PaperCycleFshAnalysisResp.Data data) {
                                event.onSuccessPaperCycleAnalysis(data);
                            }

                            @Override
                            public void onFailurePaperCycleAnalysis(int errorCode, String errorMessage) {
                                event.onFailurePaperCycleAnalysis(errorCode, errorMessage);
                            }
                        });
                    }
                });
    }

    /**
     * 用于FSH试纸盒
     *
     * @param saveToLocal 是否将分析结果保存到本地
     * @param isNotifI    是否进行通知页面刷新
     */
    public void loadFshBoxPaperMessage(CycleData.CyclesBean cyclesBean, List<HCGImgReq.ListBean> listBeans, final boolean saveToLocal, final boolean isNotifI, boolean isSave, boolean isResetRefreshDay, final ICycleFshAnalysisResultEvent event) {
        // A null list or any exception while building the request is only logged. In that case
        // event gets no callback.
        try {
            Logger.i("加载消息提醒--排卵试纸");
            ArrayList<PaperCyclesAnalysisReq.Paper> papers = new ArrayList<>();
            final ArrayList<HCGImgReq.ListBean> paperBeans = new ArrayList<>();
            for (HCGImgReq.ListBean listBean : listBeans) {
                PaperCyclesAnalysisReq.Paper paper = new PaperCyclesAnalysisReq.Paper();
                // lhTime is parsed to a timestamp. Ratio and manual ratio are narrowed from double
                // to float.
                paper.setTimestamp(DateUtils2.getStringToDate(listBean.getLhTime()));
                int lhValue = listBean.getLhValue();
                paper.setRatio((float) listBean.getRatio());
                paper.setManualRatio((float) listBean.getManualRatio());
                paper.setValue(lhValue);
                paper.setBrand(listBean.getBrand());
                // 手动比值: 0 未设置, 大于0 为 1, 其余为 -1
                int manualValue;
                // Example: a manual ratio of 0.0 gives 0, 0.35 gives 1, and -1.0 gives -1.
                if (listBean.getManualRatio() == 0.0) {
                    manualValue = 0;
                } else if (listBean.getManualRatio() > 0.0) {
                    manualValue = 1;
                } else {
                    manualValue = -1;
                }
                paper.setManualValue(manualValue);
                papers.add(paper);
                paperBeans.add(listBean);
            }
            PaperCyclesAnalysisReq.CyclePaper cyclePaper = new PaperCyclesAnalysisReq.CyclePaper();
            if (cyclesBean != null) {
                // Without a cycle the request carries only the papers.
                cyclePaper.setCycle(CycleData.CyclesBean.toPaperCycleData(cyclesBean));
            }
            cyclePaper.setFshBox(papers);
            // newFamFlag is 1 when the session reports new FAM or the derived condition equals 1,
            // otherwise 0. Conditions of 0 or less give condition 0.
            int conditions = AppSessionState.getInstance().getConditions();
            int condition = conditions > 0 ? BitUtils.divideBytes(conditions, 1, 0) : 0;
            int newFamFlag = !AppSessionState.getInstance().isNewFam() && condition != 1 ? 0 : 1;
            ICycleFshAnalysisResultEvent resultEvent = new ICycleFshAnalysisResultEvent() {
                @Override
                public void onSuccessPaperCycleAnalysis(PaperCycleFshAnalysisResp.Data data) {
                    AnalysisHcgPaperEventBus analysisEventBus = new AnalysisHcgPaperEventBus();
                    // Null data, including the empty-papers shortcut, becomes an empty Data. The
                    // listener always gets a non-null object, with empty info.
                    if (data == null) {
                        data = new PaperCycleFshAnalysisResp.Data();
                    }
                    // FSH result fields are filled only when info is non-empty. The last paper id
                    // is set below either way, taken from the last element in input order.
                    if (!TextUtils.isEmpty(data.getInfo())) {
                        analysisEventBus.setFshUrlData(data.getTransUrl());
                        analysisEventBus.setFshPaperInfo(data.getInfo());
                        analysisEventBus.setFshInvalidTime(data.getInvalidTime());
                        analysisEventBus.setFshNextTime(data.getNextTestDate());
                        analysisEventBus.setFshNextTestDate(data.getNextTestDate());
                        if (!paperBeans.isEmpty()) {
                            HCGImgReq.ListBean lastBean = paperBeans.get(paperBeans.size() - 1);
                            analysisEventBus.setFshPaperLastId(lastBean.getPaperId());
                            // The last record's date is derived from its lhTime.
                            analysisEventBus.setFshPaperLastDateRecord(DateUtils2.getSimpleDate(DateUtils2.getStringToDate(lastBean.getLhTime())));
                        }
                    }
                    if (!paperBeans.isEmpty()) {
                        analysisEventBus.setFshPaperLastId(paperBeans.get(paperBeans.size() - 1).getPaperId());
                    }
                    analysisEventBus.setShowDesc(true);
                    if (isNotifI) {
                        EventBus.getDefault().post(analysisEventBus);
                    }
                    // When saving, an empty info still overwrites the local copy with empty
                    // values, replacing any earlier result.
                    if (saveToLocal) {
                        if (!TextUtils.isEmpty(analysisEventBus.getFshPaperInfo())) {
                            String fshPaperLastId = analysisEventBus.getFshPaperLastId();
                            saveFshBoxPaperCycleAnalysisInfoToLocal(analysisEventBus.getFshPaperInfo(), analysisEventBus.getFshUrlData(), fshPaperLastId, analysisEventBus.getFshInvalidTime());
                        } else {
                            saveFshBoxPaperCycleAnalysisInfoToLocal("", null, "", 0L);
                        }
                    }
                    event.onSuccessPaperCycleAnalysis(data);
                }

                @Override
                public void onFailurePaperCycleAnalysis(int errorCode, String errorMessage) {
                    event.onFailurePaperCycleAnalysis(errorCode, errorMessage);
                }
            };
            // With no papers the client is skipped and success is reported at once with null data.
            // If saveToLocal is set, this also clears the local FSH box result.
            if (papers.isEmpty()) {
                resultEvent.onSuccessPaperCycleAnalysis(null);
                return;
            }
            // The result arrives through resultEvent, which forwards to event.
            paperAnalysiserClient.paperCycleFshAnalysis(newFamFlag, cyclePaper, resultEvent);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.i("排卵试纸消息提醒出现异常:" + e.getMessage());
        }
    }

    /**
     * 用于FSH试纸
     *
     * @param isSave            单条数据是否为保存数据
     * @param isNotifI          是否进行通知页面刷新
     * @param isResetRefreshDay 是否是重置下拉刷新的日期显示
     */
    public void loadFshPaperMessage(final int type, final boolean isNotifI, final boolean isSave, final boolean isResetRefreshDay, final ICycleFshAnalysisResultEvent event) {
        HcgPaperDataHelper.searchPaperPeriodObservable(contextRef.get(), DateUtils2.getSimpleDate())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxConsumer<HcgBeanHolder>() {
                    @Override
                    public void accept(HcgBeanHolder hcgBeanHolder) throws Exception {
                        // Type 12 takes the FSH box list. Every other type goes to the FSH list
                        // overload. The return keeps both analyses from running.
                        if (type == 12) {
                            loadFshBoxPaperMessage(hcgBeanHolder.getCyclesBean(), hcgBeanHolder.getListFshBoxBeans(), true, isNotifI, isSave, isResetRefreshDay, new ICycleFshAnalysisResultEvent() {
                                @Override
                                public void onSuccessPaperCycleAnalysis(PaperCycleFshAnalysisResp.Data data) {
                                    if (isNotifI) {
                                        HcgRefreshUtilMsg hcgRefreshUtilMsg = new HcgRefreshUtilMsg();
                                        hcgRefreshUtilMsg.setType(type);
                                        // The picture id is cleared only on success with
                                        // isResetRefreshDay. Failure posts the refresh without
                                        // clearing it.
                                        if (isResetRefreshDay) {
                                            hcgRefreshUtilMsg.setPicNameID("");// 置空图片
                                        }
                                        EventBus.getDefault().post(hcgRefreshUtilMsg);
                                    }
                                    event.onSuccessPaperCycleAnalysis(data);
                                }

                                @Override
                                public void onFailurePaperCycleAnalysis(int errorCode, String errorMessage) {
                                    if (isNotifI) {
                                        HcgRefreshUtilMsg hcgRefreshUtilMsg = new HcgRefreshUtilMsg();
                                        hcgRefreshUtilMsg.setType(type);
                                        EventBus.getDefault().post(hcgRefreshUtilMsg);
                                    }
                                    event.onFailurePaperCycleAnalysis(errorCode, errorMessage);
                                }
                            });
                            return;
                        }
                        // Always saves to local. The refresh message carries the caller's type.
                        loadFshPaperMessage(hcgBeanHolder.getCyclesBean(), hcgBeanHolder.getListFshBeans(), true, isNotifI, isSave, isResetRefreshDay, new ICycleFshAnalysisResultEvent() {

                            @Override
                            public void onSuccessPaperCycleAnalysis(PaperCycleFshAnalysisResp.Data data) {
                                if (isNotifI) {
                                    HcgRefreshUtilMsg hcgRefreshUtilMsg = new HcgRefreshUtilMsg();
                                    hcgRefreshUtilMsg.setType(type);
                                    if (isResetRefreshDay) {
                                        hcgRefreshUtilMsg.setPicNameID("");// 置空图片
                                    }
                                    EventBus.getDefault().post(hcgRefreshUtilMsg);
                                }
                                event.onSuccessPaperCycleAnalysis(data);
                            }

                            @Override
                            public void onFailurePaperCycleAnalysis(int errorCode, String errorMessage) {
                                if (isNotifI) {
                                    HcgRefreshUtilMsg hcgRefreshUtilMsg = new HcgRefreshUtilMsg();
                                    hcgRefreshUtilMsg.setType(type);
                                    EventBus.getDefault().post(hcgRefreshUtilMsg);
                                }
                                event.onFailurePaperCycleAnalysis(errorCode, errorMessage);
                            }
                        });
                    }
                });

    }


    /**
     * 用于HCG试纸
     *
     * @param isSave            单条数据是否为保存数据
     * @param isNotifI          是否进行通知页面刷新
     * @param isResetRefreshDay 是否是重置下拉刷新的日期显示
     */
    public void loadHcgPaperMessage(final int type, final boolean isNotifI, final boolean isSave, final boolean isResetRefreshDay, final ICycleHcgAnalysisResultEvent event) {
        // HCG data for today's date is analysed with all five lists and saved to local. A refresh
        // message is posted, when requested, before either result is forwarded.
        HcgPaperDataHelper.searchPaperPeriodObservable(contextRef.get(), DateUtils2.getSimpleDate())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxConsumer<HcgBeanHolder>() {
                    @Override
                    public void accept(HcgBeanHolder hcgBeanHolder) throws Exception {
                        loadHcgPaperMessage(hcgBeanHolder.getCyclesBean(), hcgBeanHolder.getListBeans(), hcgBeanHolder.getListOtherBeans(),
                                hcgBeanHolder.getListHcgBoxBeansLd(), hcgBeanHolder.getListHcgBoxBeans(),
                                true, isNotifI, isSave, isResetRefreshDay, new ICycleHcgAnalysisResultEvent() {

                                    @Override
                                    public void onSuccessPaperCycleHcgAnalysis(PaperCycleHcgAnalysisResp.Data data) {
                                        if (isNotifI) {
                                            HcgRefreshUtilMsg hcgRefreshUtilMsg = new HcgRefreshUtilMsg();
                                            hcgRefreshUtilMsg.setType(type);
                                            if (isResetRefreshDay) {
                                                hcgRefreshUtilMsg.setPicNameID("");// 置空图片
                                            }
                                            EventBus.getDefault().post(hcgRefreshUtilMsg);
                                        }
                                        event.onSuccessPaperCycleHcgAnalysis(data);
                                    }

                                    @Override
                                    public void onFailurePaperCycleHcgAnalysis(int errorCode, String errorMessage) {
                                        if (isNotifI) {
                                            HcgRefreshUtilMsg hcgRefreshUtilMsg = new HcgRefreshUtilMsg();
                                            hcgRefreshUtilMsg.setType(type);
                                            EventBus.getDefault().post(hcgRefreshUtilMsg);
                                        }
                                        event.onFailurePaperCycleHcgAnalysis(errorCode, errorMessage);
                                    }
                                });
                    }
                });

    }

}
