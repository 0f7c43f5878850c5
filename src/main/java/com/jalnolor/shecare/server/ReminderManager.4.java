package com.jalnolor.shecare.server;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.jalnolor.papersdk.PaperAnalysiserClient;
import com.jalnolor.papersdk.event.ICyclesAnalysisResultEvent;
import com.jalnolor.papersdk.http.respmodel.PaperCyclesAnalysisResp;
import com.jalnolor.shecare.base.utils.BitUtils;
import com.jalnolor.shecare.common.al.CycleData;
import com.jalnolor.shecare.common.al.UserUnitDS;
import com.jalnolor.shecare.common.eventbusmsg.LHRefreshUtilMsg;
import com.jalnolor.shecare.common.eventbusmsg.RecordInfo;
import com.jalnolor.shecare.home.circlecalendar.CalendarDay;
import com.jalnolor.shecare.http.model.ImessageRemindParams;
import com.jalnolor.shecare.http.model.MessageRemind;
import com.jalnolor.shecare.http.model.MessageRemindParams;
import com.jalnolor.shecare.http.postreq.LHImgReq;
import com.jalnolor.shecare.http.postreq.WechatPushReq;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.record.bean.UserRecordData;
import com.jalnolor.shecare.record.bean.UserTemperatureInfo;
import date.DateUtils2;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import javax.script.Invocable;

import org.greenrobot.eventbus.EventBus;

import reactive.RxConsumer;

/**
 * 消息提醒管理
 */
public class ReminderManager {

    /**
     * The context is held weakly, so this manager does not keep it alive. get() may return null
     * once it is collected.
     */
    private static WeakReference<Context> contextRef;
    private String normalRemindersFunc;
    private String cycleFunctionName;
    private String cycleDateCache;
    private Gson gson;
    int count;
    private PaperAnalysiserClient paperAnalysiserClient;

    // 手动添加排卵日消息提醒
    public void loadManualOvulationMessage(final boolean sendWechat) {
        // Every exception is only logged. The caller gets no signal, and any steps after the
        // failure are skipped.
        try {
            Logger.i("加载消息提醒--排卵日");
            //当前周期的开始日期
            String processTime = "";
            CycleData cycleData = CycleDataManager.getInstance(contextRef.get()).getDBManager().obtainCycleData(AppSessionState.getInstance().getUserName(), false);
            // If no cycle contains today, processTime stays empty, and the WeChat push then
            // carries an empty keyword1.
            if (cycleData != null) {
                List<CycleData.CyclesBean> cyclesBeans = cycleData.getCycles();
                if (cyclesBeans != null && cyclesBeans.size() > 0) {
                    for (CycleData.CyclesBean bean : cyclesBeans) {
                        // The cycle start is the confirmed start when it is positive, else the
                        // forecast. The range runs from 00:00:00 of that day to 23:59:59 of the
                        // cycle end day, and the first cycle containing today wins.
                        long periodStartTime = DateUtils2.getDateToSencond(DateUtils2.getSimpleDate(
                                bean.getMenstruationStartConfirm() > 0 ? bean.getMenstruationStartConfirm() : bean.getMenstruationStartForecast()) + " 00:00:00");
                        long cycleEnd = DateUtils2.getDateToSencond(DateUtils2.getSimpleDate(bean.getCycleEnd()) + " 23:59:59");
                        long cTime = DateUtils2.getDateToSencond(DateUtils2.getSimpleDate());
                        if (cTime >= periodStartTime && cTime <= cycleEnd) {
                            //今天处于该周期内
                            processTime = DateUtils2.getSimpleDate(periodStartTime);
                            break;
                        }
                    }
                }
            }
            ImessageRemindParams params = new ImessageRemindParams();
            params.setType("manualOvulaionDay");
            params.setValue(sendWechat ? 1 : 0);
            // With no script engine, nothing is computed, saved or pushed.
            Invocable inv = getInvocable();
            if (inv != null) {
                String jsonParams = gson.toJson(params, ImessageRemindParams.class);
                String result = (String) inv.invokeFunction(cycleDateCache, jsonParams);
                Logger.i("手动添加排卵日消息提醒: params: " + jsonParams + " result: " + result);
                MessageRemind messageRemind = gson.fromJson(result, MessageRemind.class);
                if (messageRemind != null) {
                    Object obj = getRemindInfo();
                    if (obj != null) {
                        if (obj instanceof MessageRemind) {
                            MessageRemind messageRemind1 = (MessageRemind) obj;
                            // Merge into the stored reminder only when it has data, is dated today
                            // and the new result has data. This path saves with flag false.
                            // Otherwise the manual ovulation entry is set to null in the stored
                            // object and saved with flag true.
                            if (messageRemind1.getData() != null && DateUtils2.getSimpleDate().equals(messageRemind1.getDate()) && messageRemind.getData() != null) {
                                //修改替换手动排卵日
                                messageRemind1.replaceAddMessage(MessageRemind.manualOvulationDayReminder, messageRemind);
                                messageRemind1.setDate(DateUtils2.getSimpleDate());
                                saveRemindInfo(messageRemind1, false, MessageRemind.manualOvulationDayReminder);
                            } else {
                                messageRemind1.replaceAddMessage(MessageRemind.manualOvulationDayReminder, null);
                                messageRemind1.setDate(DateUtils2.getSimpleDate());
                                saveRemindInfo(messageRemind1, true, MessageRemind.manualOvulationDayReminder + " 本地有及时反馈消息文件进行覆盖操作");
                            }
                        }
                    } else {
                        messageRemind.setDate(DateUtils2.getSimpleDate());
                        saveRemindInfo(messageRemind, true, MessageRemind.manualOvulationDayReminder + " 无及时反馈消息文件");
                    }
                    // The push is sent only when the script result has data. The remark and link
                    // are set only if at least one message of MESSAGE_A_TYPE exists.
                    if (sendWechat) {
                        //发送wechat
                        WechatPushReq wechatPushReq = new WechatPushReq();
                        wechatPushReq.setType(2);
                        WechatPushReq.MessageBean messageBean = new WechatPushReq.MessageBean();
                        messageBean.setKeyword1(processTime);
                        messageBean.setKeyword2(DateUtils2.getSimpleDate());
                        if (messageRemind.getData() != null) {
                            List<MessageRemind.DataBean.MessagesBean> messagesBeanList = messageRemind.getMessage(MessageRemind.manualOvulationDayReminder);
                            if (messagesBeanList != null && !messagesBeanList.isEmpty()) {
                                List<MessageRemind.DataBean.MessagesBean> tempList = new ArrayList<>();
                                for (MessageRemind.DataBean.MessagesBean bean : messagesBeanList) {
                                    if (bean.getMessageType().equals(MessageRemind.MESSAGE_A_TYPE)) {
                                        tempList.add(bean);
                                    }
                                }
                                if (!tempList.isEmpty()) {
                                    // Math.random() lies in [0, 1), so the index lies in [0, size
                                    // - 1]. For example, size 3 gives 0, 1 or 2.
                                    int index = (int) (Math.random() * (double) tempList.size());
                                    MessageRemind.DataBean.MessagesBean messagesBean = tempList.get(index);
                                    messageBean.setRemark(messagesBean.getMessageDesc());
                                    wechatPushReq.setLink(messagesBean.getLink());
                                }
                            }
                            wechatPushReq.setMessage(messageBean);
                            WechatPushHelper.wechatPush(wechatPushReq);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.i("手动添加排卵日消息提醒异常:" + e.getMessage());
        }

    }

    /**
     * 查询当日的试纸与周期数据后进行排卵试纸消息提醒分析
     *
     * @param paperSendUpLoad 为 true 时分析结束后发送 LHRefreshUtilMsg
     * @param event           分析结果回调
     */
    public void loadOvulationPaperMessage(final boolean paperSendUpLoad, final boolean paperSendNULL, final boolean testPaper, final ICyclesAnalysisResultEvent event) {
        final String cDate = DateUtils2.getSimpleDate();
        // The query runs on the io scheduler and the result is handled on the Android main thread.
        PaperPeriodRepository.searchPaperPeriodObservable(contextRef.get(), cDate).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new RxConsumer<PaperPeriodResult>() {
            @Override
            public void accept(PaperPeriodResult result) throws Exception {
                // Wraps the caller's callback. When paperSendUpLoad is true, LHRefreshUtilMsg is
                // posted before forwarding on both success and failure.
                loadOvulationPaperMessage(result.getCyclesBean(), result.getListBeans(), true, paperSendUpLoad, paperSendNULL, testPaper, new ICyclesAnalysisResultEvent() {
                    @Override
                    public void onSuccessPaperCyclesAnalysis(ArrayList<PaperCyclesAnalysisResp.Data> cyclesList) {
                        if (paperSendUpLoad) {
                            EventBus.getDefault().post(new LHRefreshUtilMsg());
                        }
                        event.onSuccessPaperCyclesAnalysis(cyclesList);
                    }

                    @Override
                    public void onFailurePaperCyclesAnalysis(int errorCode, String errorMsg) {
                        if (paperSendUpLoad) {
                            EventBus.getDefault().post(new LHRefreshUtilMsg());
                        }
                        event.onFailurePaperCyclesAnalysis(errorCode, errorMsg);
                    }
                });
            }
        });
    }


    public void loadPeriodMessage(final CalendarDay calendarDay) {
        final String cDate = DateUtils2.getSimpleDate();
        // The query runs on the io scheduler. The reminder building below runs on the main thread,
        // which the log line records.
        PaperPeriodRepository.searchPaperPeriodLimitObservable(contextRef.get(), cDate, 2).subscribeOn(Schedulers
                .io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new RxConsumer<List<LHImgReq.ListBean>>() {
            @Override
            public void accept(List<LHImgReq.ListBean> listBeans) throws Exception {
                try {
                    Logger.i("加载消息提醒-周期 :" + Thread.currentThread().getName());
                    // The manual ovulation reminder is refreshed without a WeChat push whenever
                    // the day is not an ovulation day. This happens before the period reminders
                    // are merged.
                    if (!calendarDay.isOvulationDay()) {
                        loadManualOvulationMessage(false);
                    }
                    // Script reminders are built only for a non-empty day whose period confirm
                    // value is neither 60 nor 55. Otherwise an empty MessageRemind is saved under
                    // the label "无周期".
                    if (!TextUtils.isEmpty(calendarDay.getDay()) && calendarDay.getPeriodConfirm() != 60 && calendarDay.getPeriodConfirm() != 55) {
                        Invocable inv = getInvocable();
                        if (inv != null) {
                            MessageRemindParams params = new MessageRemindParams();
                            params.setHomePageOvulation(calendarDay.getHomePageOvulation());
                            params.setDayOfCycle(calendarDay.getDayOfCycle());
                            params.setHomePageNextMenstruation(calendarDay.getHomePageNextMenstruation());
                            params.setPeriodConfirmOrForcast(calendarDay.getPeriodConfirm());
                            params.setPeriodForecast(calendarDay.getPeriodForecast());
                            params.setHomePageMenstruationEnd(calendarDay.getHomePageMenstruationEnd());
                            params.setUseNewFam(AppSessionState.getInstance().isNewFam());
                            int mpcos = AppSessionState.getInstance().getConditions();
                            // Only a positive conditions value is decoded. Zero or negative values
                            // send 0.
                            int temp = mpcos > 0 ? BitUtils.divideBytes(mpcos, 1, 0) : 0;
                            params.setPcosStatus(temp);
                            //lh
                            List<MessageRemindParams.LhBean> lhList = new ArrayList<>();
                            if (listBeans != null) {
                                for (LHImgReq.ListBean listBean : listBeans) {
                                    MessageRemindParams.LhBean lhBean = new MessageRemindParams.LhBean();
                                    lhBean.setLhTime(DateUtils2.getStringToDate(listBean.getLhTime()));
                                    lhBean.setLhValue(listBean.getLhValue());
                                    lhBean.setRatioValue(listBean.getRatio());
                                    int type = 0;
                                    // && binds tighter than ||, so this reads as (page 0 and brand
                                    // 7) or page 7. In that case shape 1 or 4 maps to type 1,
                                    // shape 3 to type 3 and any other shape to 0. Every other
                                    // paper gets type 2.
                                    if (listBean.getPage() == 0 && listBean.getBrand() == 7 || listBean.getPage() == 7) {
                                        type = listBean.getPaperShape() == 1 || listBean.getPaperShape() == 4 ? 1 : listBean.getPaperShape() == 3 ? 3 : 0;
                                    } else {
                                        type = 2;
                                    }
                                    // A positive manual peak takes precedence over the detected
                                    // peak.
                                    lhBean.setPeak(listBean.getManualPeak() > 0 ? listBean.getManualPeak() : listBean.getPeak());
                                    lhBean.setType(type);
                                    lhList.add(lhBean);
                                }
                            }
                            params.setLhBeans(lhList);
                            CycleData cycleData = CycleDataManager.getInstance(contextRef.get()).getDBManager().obtainCycleData(AppSessionState.getInstance().getUserName(), false);
                            List<UserTemperatureInfo> temperatureInfoList = CycleDataManager.getInstance(contextRef.get()).getDBManager().getTemperatureList(AppSessionState.getInstance().getUserName(), 0);
                            //查找当前周期，用于获取周期内的 HCG 记录
                            CycleData.CyclesBean cyclesBean = null;
                            if (cycleData != null) {
                                List<CycleData.CyclesBean> cyclesBeans = cycleData.getCycles();
                                if (cyclesBeans != null && !cyclesBeans.isEmpty()) {
                                    // Every cycle is copied into the script parameters. Choosing
                                    // the current cycle is done separately below.
                                    for (int i = 0; i < cyclesBeans.size(); i++) {
                                        CycleData.CyclesBean obtainBean = cyclesBeans.get(i);
                                        MessageRemindParams.Cycle cycle = new MessageRemindParams.Cycle();
                                        cycle.setBbtRiseDay(obtainBean.getOvulationDayBBTRise());
                                        cycle.setCycleEnd(obtainBean.getCycleEnd());
                                        cycle.setMenstruationEndConfirm(obtainBean.getMenstruationEndConfirm());
                                        cycle.setMenstruationEndForecast(obtainBean.getMenstruationEndForecast());
                                        cycle.setMenstruationStartForecast(obtainBean.getMenstruationStartForecast());
                                        cycle.setMenstruationStartConfirm(obtainBean.getMenstruationStartConfirm());
                                        cycle.setOvulationDayConfirm(obtainBean.getOvulationDayConfirm());
                                        cycle.setOvulationDayForecast(obtainBean.getOvulationDayForecast());
                                        cycle.setOvulationDayBBTRise(obtainBean.getOvulationDayBBTRise());
                                        cycle.setOvulationDayLhPeak(obtainBean.getOvulationDayLhPeak());
                                        cycle.setType(obtainBean.getType());
                                        params.getCycles().add(cycle);
                                    }
                                    // Pick the cycle whose HCG records are sent. Stop at the cycle
                                    // that contains now, or at the last cycle, or before a next
                                    // cycle whose start is not confirmed. For example, with cycles
                                    // A (confirmed), B (confirmed) and C (forecast start only),
                                    // and now outside A and B, the loop moves past A because B is
                                    // confirmed, then stops at B because C is not. So B is used.
                                    for (int i = 0; i < cyclesBeans.size(); i++) {
                                        cyclesBean = cyclesBeans.get(i);
                                        long pTime = DateUtils2.getStringToDate(DateUtils2.getSimpleDate(
                                                cyclesBean.getMenstruationStartConfirm() > 0 ? cyclesBean.getMenstruationStartConfirm() : cyclesBean.getMenstruationStartForecast()) + " 00:00:00");
                                        long cycleEnd = DateUtils2.getStringToDate(DateUtils2.getSimpleDate(cyclesBean.getCycleEnd()) + " 23:59:59");
                                        // Both bounds are compared in seconds, so the current time
                                        // is divided by 1000.
                                        long cTime = System.currentTimeMillis() / 1000;
                                        if ((cTime >= pTime && cTime <= cycleEnd) || i == cyclesBeans.size() - 1) {
                                            break;
                                        }
                                        if (cyclesBeans.get(i + 1).getMenstruationStartConfirm() > 0) {
                                            continue;
                                        } else {
                                            break;
                                        }
                                    }
                                }
                            }
                            List<MessageRemindParams.HcgBean> hcgBeans = new ArrayList<>();
                            if (cyclesBean != null) {
                                // This start is the raw confirmed or forecast value. It is reduced
                                // to its date and given 00:00:00 below, so the time of day does
                                // not narrow the range.
                                long pTime = cyclesBean.getMenstruationStartConfirm() > 0 ? cyclesBean.getMenstruationStartConfirm() : cyclesBean.getMenstruationStartForecast();
                                long cycleEnd = DateUtils2.getStringToDate(DateUtils2.getSimpleDate(cyclesBean.getCycleEnd()) + " 23:59:59");
                                long cTime = System.currentTimeMillis() / 1000;
                                // If the chosen cycle ended before now, extend the query end to
                                // now. HCG records taken after the cycle end are still included.
                                if (cTime > cycleEnd) {
                                    //周期已结束时使用当前时间作为结束时间
                                    cycleEnd = cTime;
                                }
                                String startDate = DateUtils2.getSimpleDate(pTime) + " 00:00:00";
                                String endDate = DateUtils2.getSimpleDate(cycleEnd) + " 23:59:59";
                                List<RecordInfo> recordInfoList = CycleDataManager.getInstance(contextRef.get()).getDBManager().getRecordHCGCycle(startDate, endDate, 4);
                                for (int i = 0; i < recordInfoList.size(); i++) {
                                    RecordInfo info = recordInfoList.get(i);
                                    MessageRemindParams.HcgBean hcgBean = new MessageRemindParams.HcgBean();
                                    hcgBean.setHcgTime(DateUtils2.getStringToDate(info.getHCGDate()));
                                    hcgBean.setHcgValue(info.getHCGResult());
                                    hcgBean.setRatioValue(info.calcRatioHcgResult());
                                    hcgBeans.add(hcgBean);
                                }
                            }
                            params.setHcgBeans(hcgBeans);
                            if (temperatureInfoList != null && !temperatureInfoList.isEmpty()) {
                                for (UserTemperatureInfo info : temperatureInfoList) {
                                    MessageRemindParams.Temperature temperature = new MessageRemindParams.Temperature();
                                    temperature.setMeasureTime(info.getMeasureTime());
                                    temperature.setTemperature(info.getTemperature());
                                    params.getTemperatures().add(temperature);
                                }
                            }
                            List<UserRecordData> recordDataList = CycleDataManager.getInstance(contextRef.get()).getDBManager().obtainRecordInfo(AppSessionState.getInstance().getUserName());
                            if (recordDataList != null && !recordDataList.isEmpty()) {
                                for (UserRecordData recordData : recordDataList) {
                                    //没有白带记录时跳过
                                    if (recordData.getMucusInfo() == 0) continue;
                                    MessageRemindParams.CmBean cmBean = new MessageRemindParams.CmBean();
                                    cmBean.setTimestamp(recordData.getRecordDate());
                                    int value2 = BitUtils.divideBytes(recordData.getMucusInfo(), 3, 1);
                                    cmBean.setValue(value2);
                                    params.getCmBeans().add(cmBean);
                                }
                            }
                            int avgCycleLen = AppSessionState.getInstance().getAveragePeriodLen();
                            UserUnitDS ds = CycleDataManager.getInstance(contextRef.get()).getDBManager().getALUserData(AppSessionState.getInstance().getUserName());
                            // A positive average cycle length stored for the user overrides the
                            // session value.
                            if (ds != null && ds.averageCycleLength > 0) {
                                avgCycleLen = (int) ds.averageCycleLength;
                            }
                            params.setAverageCycleLength(avgCycleLen);
                            String jsonParams = gson.toJson(params, MessageRemindParams.class);
                            // One JSON parameter string feeds both script functions, the period
                            // one here and the food and sport one below.
                            String result = (String) inv.invokeFunction(normalRemindersFunc, jsonParams);
                            Logger.i("周期消息提醒结果: result: " + result);
                            MessageRemind mrPeriod = gson.fromJson(result, MessageRemind.class);
                            String foodSportResult = null;
                            MessageRemind mrFoodSport = null;
                            // Food and sport reminders are computed only when getOpenFlp() is 0.
                            // Otherwise mrFoodSport stays null and its save block is skipped.
                            if (AppSessionState.getInstance().getOpenFlp() == 0) {
                                foodSportResult = (String) inv.invokeFunction(cycleFunctionName, jsonParams);
                                Logger.i("运动饮食消息提醒结果: foodSportResult: " + foodSportResult);
                                mrFoodSport = gson.fromJson(foodSportResult, MessageRemind.class);
                            }
                            Object obj = getRemindInfo();
                            if (mrPeriod != null) {
                                //保存周期提醒数据
                                if (obj != null) {
                                    //原有的数据不为空
                                    if (obj instanceof MessageRemind) {
                                        MessageRemind messageRemind1 = (MessageRemind) obj;
                                        // Same merge rule as for the manual ovulation reminder.
                                        // When it fails, the fresh period result replaces the
                                        // stored object as a whole instead of being merged into
                                        // it.
                                        if (messageRemind1.getData() != null && DateUtils2.getSimpleDate().equals(messageRemind1.getDate()) && mrPeriod.getData() != null) {
                                            //覆盖周期
                                            messageRemind1.replaceAddMessage(MessageRemind.periodReminder, mrPeriod);
                                            messageRemind1.setDate(DateUtils2.getSimpleDate());
                                            saveRemindInfo(messageRemind1, false, MessageRemind.periodReminder);
                                        } else {
                                            //被覆盖
                                            mrPeriod.setDate(DateUtils2.getSimpleDate());
                                            saveRemindInfo(mrPeriod, true, MessageRemind.periodReminder + " 本地有及时反馈消息文件进行覆盖操作");
                                        }
                                    }
                                } else {
                                    mrPeriod.setDate(DateUtils2.getSimpleDate());
                                    saveRemindInfo(mrPeriod, true, MessageRemind.periodReminder + " 无及时反馈消息文件");
                                }
                            }
                            // Read the stored reminder again so that the food and sport merge
                            // starts from what the period step just saved, and not from the
                            // earlier copy.
                            obj = getRemindInfo();
                            if (mrFoodSport != null) {
                                //保存饮食消息提醒
                                if (obj != null) {
                                    //原有的数据不为空
                                    if (obj instanceof MessageRemind) {
                                        MessageRemind messageRemind1 = (MessageRemind) obj;
                                        if (messageRemind1.getData() != null && DateUtils2.getSimpleDate().equals(messageRemind1.getDate()) && mrFoodSport.getData() != null) {
                                            //覆盖运动和饮食
                                            boolean foodResult = messageRemind1.replaceAddMessage(MessageRemind.foodReminder, mrFoodSport);
                                            boolean sportResult = messageRemind1.replaceAddMessage(MessageRemind.sportReminder, mrFoodSport);
                                            // Save only when both the food and the sport
                                            // replacements return true. If either fails, nothing
                                            // from this pass is saved.
                                            if (foodResult && sportResult) {
                                                messageRemind1.setDate(DateUtils2.getSimpleDate());
                                                saveRemindInfo(messageRemind1, false, MessageRemind.foodReminder);
                                            }
                                        } else {
                                            //被覆盖
                                            mrFoodSport.setDate(DateUtils2.getSimpleDate());
                                            saveRemindInfo(mrFoodSport, true, MessageRemind.foodReminder + " 本地有及时反馈消息文件进行覆盖操作");
                                        }
                                    }

                                } else {
                                    mrFoodSport.setDate(DateUtils2.getSimpleDate());
                                    saveRemindInfo(mrFoodSport, true, MessageRemind.foodReminder + " 无及时反馈消息文件");
                                }
                            }
                        }
                    } else {
                        MessageRemind messageRemind = new MessageRemind();
                        saveRemindInfo(messageRemind, false, "无周期");
                    }
                    //加载温度提醒
                    loadUploadTemperatureIMessage(false);
                } catch (Exception e) {
                    Logger.i("周期消息提醒出现异常:" + e.getMessage());
                }
            }
        });
    }
}
