package com.jalnolor.shecare.server;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.jalnolor.papersdk.PaperAnalysiserClient;
import com.jalnolor.papersdk.event.ISp10AnalysisResultEvent;
import com.jalnolor.papersdk.event.ITmzpAnalysisResultEvent;
import com.jalnolor.papersdk.http.respmodel.PaperSp10AnalysisResp;
import com.jalnolor.papersdk.http.respmodel.PaperTmzpAnalysisResp;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.activity.record.model.SpermRecordHelper;
import com.jalnolor.shecare.base.eventbus.MessageRemindEvent;
import com.jalnolor.shecare.base.utils.BitUtils;
import com.jalnolor.shecare.common.al.CycleData;
import com.jalnolor.shecare.common.al.DayUnitDSOutput;
import com.jalnolor.shecare.common.eventbusmsg.RemindMessageNumEventBus;
import com.jalnolor.shecare.common.TemperatureUtils;
import com.jalnolor.shecare.http.client.BaseCallback;
import com.jalnolor.shecare.http.client.ExtBasicRetrofitClient;
import com.jalnolor.shecare.http.httpmain.DataManager;
import com.jalnolor.shecare.http.model.ImessageRemindParams;
import com.jalnolor.shecare.http.model.MessageRemind;
import com.jalnolor.shecare.http.model.PaperAlarmBean;
import com.jalnolor.shecare.http.model.TestBbtTimelyFeedbackResp;
import com.jalnolor.shecare.http.postreq.TestBbtTimelyFeedbackReq;
import com.jalnolor.shecare.http.postreq.WechatPushReq;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.record.bean.UserRecordData;
import com.jalnolor.shecare.record.bean.UserTemperatureInfo;
import com.jalnolor.shecare.utils.WebUrls;
import app.db.RecordDao2;
import date.DateUtils2;
import hardware.HcgReport;
import rx.RxConsumer;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.script.Invocable;

import org.greenrobot.eventbus.EventBus;

/**
 * Builds and stores message reminders for test paper reports, temperature uploads and paper
 * alarms. Shared state lives in the static fields.
 */
public class ReminderManager {

    /**
     * Held weakly so the context can be collected. get() returns null after that happens.
     */
    private static WeakReference<Context> contextRef;
    /**
     * Static, so every instance shares one container. clear() disposes the current subscriptions
     * but leaves the container usable for new ones.
     */
    protected static CompositeDisposable disposables = new CompositeDisposable();
    private String cycleDateCache;
    private Gson gson;
    private PaperAnalysiserClient paperAnalysiserClient;

    public void loadSp10PaperMessage(final ISp10AnalysisResultEvent callback) {
        SpermRecordHelper.obtainInfosData(contextRef.get()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxConsumer<List<HcgReport>>() {
                    @Override
                    public void accept(List<HcgReport> spermReports) throws Exception {
                        // A null result is turned into an empty list, so the sort and the analysis
                        // call below still run.
                        List<HcgReport> reports = spermReports;
                        if (reports != null) {
                            for (int i = 0; i < reports.size(); i++) {
                                // Removing while indexing forward needs the i-- so the element
                                // shifted into slot i is not skipped. Only reports with flag 1
                                // survive, and the list passed in is changed in place.
                                if (reports.get(i).getFlag() != 1) {
                                    reports.remove(i);
                                    i--;
                                }
                            }
                        } else {
                            reports = new ArrayList<>();
                        }
                        // 转换报告时间为时间戳后进行升序排序
                        Collections.sort(reports, new Comparator<HcgReport>() {
                            @Override
                            public int compare(HcgReport o1, HcgReport o2) {
                                // Ascending by check time, so the oldest report comes first.
                                return (int) (DateUtils2.getStringToDate(o1.getCheckTime()) - DateUtils2.getStringToDate(o2.getCheckTime()));
                            }
                        });
                        loadSp10PaperMessage(reports, true, new ISp10AnalysisResultEvent() {
                            @Override
                            public void onFailurePaperAnalysis(int errorCode, String errorMsg) {
                                callback.onFailurePaperAnalysis(errorCode, errorMsg);
                            }

                            @Override
                            public void onSuccessPaperAnalysis(ArrayList<PaperSp10AnalysisResp.Data> datas) {
                                callback.onSuccessPaperAnalysis(datas);
                            }
                        });
                    }
                });
    }

    public void loadTmzpPaperMessage(final ITmzpAnalysisResultEvent callback) {
        SpermRecordHelper.obtainInfosData(contextRef.get()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxConsumer<List<HcgReport>>() {
                    @Override
                    public void accept(List<HcgReport> spermReports) throws Exception {
                        List<HcgReport> reports = spermReports;
                        if (reports != null) {
                            for (int i = 0; i < reports.size(); i++) {
                                // Same in-place filter as the sp10 path, but keeping only flag 3
                                // reports. The i-- stops the next element from being skipped after
                                // a removal.
                                if (reports.get(i).getFlag() != 3) {
                                    reports.remove(i);
                                    i--;
                                }
                            }
                        } else {
                            reports = new ArrayList<>();
                        }
                        // 转换报告时间为时间戳后进行升序排序
                        Collections.sort(reports, new Comparator<HcgReport>() {
                            @Override
                            public int compare(HcgReport o1, HcgReport o2) {
                                return (int) (DateUtils2.getStringToDate(o1.getCheckTime()) - DateUtils2.getStringToDate(o2.getCheckTime()));
                            }
                        });
                        loadTmzpPaperMessage(reports, true, new ITmzpAnalysisResultEvent() {
                            @Override
                            public void onFailurePaperAnalysis(int errorCode, String errorMsg) {
                                callback.onFailurePaperAnalysis(errorCode, errorMsg);
                            }

                            @Override
                            public void onSuccessPaperAnalysis(ArrayList<PaperTmzpAnalysisResp.Data> datas) {
                                callback.onSuccessPaperAnalysis(datas);
                            }
                        });
                    }
                });
    }

    /**
     * 上传体温消息提醒
     */
    public void loadUploadTemperatureIMessage(boolean fromUser) {
        try {
            Logger.i("加载消息提醒--温度");
            ImessageRemindParams params = new ImessageRemindParams();
            params.setType("uploadTemperature");

            ImessageRemindParams.ValueBean value = new ImessageRemindParams.ValueBean();
            List<ImessageRemindParams.ValueBean.TempsBean> temps = new ArrayList<>(); // 基础体温
            RecordDao2 mDBManager = DbProvider.getInstance(contextRef.get()).getDBManager();
            String userName = AppSessionState.getInstance().getUserName();
            // 当前用户基础数据
            CycleData cycleData = mDBManager.obtainCycleData(userName, true);
            // Stays false when no cycle contains today or no BBT was found, which routes the
            // request to the local reminder branch.
            boolean isContainToday = false;
            CycleData.CyclesBean cycleBean = null;
            List<TestBbtTimelyFeedbackReq.Btrecord> btrecords = new ArrayList<>();
            Map<String, TestBbtTimelyFeedbackReq.Btrecord> btrecordMap = new HashMap<>();
            if (cycleData != null) {
                List<CycleData.CyclesBean> cycles = cycleData.getCycles();
                //查找当前日期所在的周期
                if (cycles != null && cycles.size() > 0) {
                    for (int i = 0; i < cycles.size(); i++) {
                        cycleBean = cycles.get(i);
                        // A confirmed menstruation start wins over the forecast; the forecast is
                        // used only when the confirmed value is 0 or less.
                        long startTime = cycleBean.getMenstruationStartConfirm() > 0 ? cycleBean.getMenstruationStartConfirm() : cycleBean.getMenstruationStartForecast();
                        startTime = DateUtils2.getDateToSencond(DateUtils2.getSimpleDate(startTime) + " 00:00:00");//转换为当日的开始
                        long endTime = cycleBean.getCycleEnd();
                        //如果是当前周期且endTime小于当前时间，需将endTime赋值为当前时间
                        long todaySec = DateUtils2.getDateToSencond(DateUtils2.getSimpleDate());
                        // Only the last cycle is stretched to today when its end has already
                        // passed. That way today can still fall inside it.
                        if ((i == cycles.size() - 1) && todaySec > endTime) {
                            endTime = todaySec;
                        }
                        endTime = DateUtils2.getDateToSencond(DateUtils2.getSimpleDate(endTime) + " 23:59:59");//转换为当日的23:59:59
                        if (todaySec >= startTime && todaySec <= endTime) {
                            String userName1 = AppSessionState.getInstance().getUserName();
                            // 获取周期开始到今天结束的正常温度
                            List<UserTemperatureInfo> norBtList = DbProvider.getInstance(contextRef.get()).getDBManager().getTemperatureNorList(userName1, startTime, todaySec + 24 * 60 * 60 - 1);

                            //获取一个周期的出报告的相关数据
                            List<UserRecordData> reportList = DbProvider.getInstance(contextRef.get()).getDBManager().getRecordDataListForAl(AppSessionState.getInstance().getUserName(), startTime, endTime);
                            Map<String, UserRecordData> reportMap = new HashMap<>();
                            // Keyed by day so each day's symptom record can be matched to that
                            // day's temperature group.
                            for (int j = 0; j < reportList.size(); j++) {
                                UserRecordData data = reportList.get(j);
                                reportMap.put(DateUtils2.getDateTime12Str(data.getRecordDate()), data);
                            }
                            int norBtNum = norBtList.size();
                            for (int i1 = 0; i1 < norBtNum; i1++) {
                                UserTemperatureInfo userTemperatureInfo = norBtList.get(i1);
                                ImessageRemindParams.ValueBean.TempsBean tempsBean = new ImessageRemindParams.ValueBean.TempsBean();
                                tempsBean.setBbt(userTemperatureInfo.getTemperature());
                                tempsBean.setDate(userTemperatureInfo.getMeasureTime());
                                // Only BBT readings feed temps and the today check. Every reading,
                                // BBT or not, is still grouped into btrecords below.
                                if (userTemperatureInfo.isBBT()) {
                                    temps.add(tempsBean);
                                }

                                // 准备及时反馈数据
                                String dateTime12Str = DateUtils2.getDateTime12Str(userTemperatureInfo.getMeasureTime());
                                // Readings are grouped per day using the same getDateTime12Str key
                                // as reportMap, so each day gets exactly one Btrecord. The flag is
                                // set only when that day has a record and left unset otherwise.
                                TestBbtTimelyFeedbackReq.Btrecord btrecord = btrecordMap.get(dateTime12Str);
                                if (btrecord == null) {
                                    btrecord = new TestBbtTimelyFeedbackReq.Btrecord();
                                    btrecord.setTemperatures(new ArrayList<TestBbtTimelyFeedbackReq.Temperature>());
                                    btrecord.setRecordDate(dateTime12Str);
                                    UserRecordData userRecordData = reportMap.get(dateTime12Str);
                                    if (userRecordData != null) {
                                        btrecord.setFlag(BitUtils.divideBytes(userRecordData.getSymptomInfo(), 1, 30) > 0 ? 1 : 0);
                                    }
                                    btrecordMap.put(dateTime12Str, btrecord);
                                    // The map prevents duplicate days, while the list keeps the
                                    // days in the order their first reading appeared in norBtList.
                                    btrecords.add(btrecord);
                                }

                                List<TestBbtTimelyFeedbackReq.Temperature> temperatureList = btrecord.getTemperatures();
                                TestBbtTimelyFeedbackReq.Temperature temperature = new TestBbtTimelyFeedbackReq.Temperature();
                                temperature.setDate(DateUtils2.getDateTimeStr2bit(userTemperatureInfo.getMeasureTime()));
                                temperature.setIsBbt(userTemperatureInfo.getIsBBT());
                                temperature.setTemperature(userTemperatureInfo.getTemperature());
                                temperatureList.add(temperature);
                            }

                            value.setTemps(temps);
                            if (temps.size() > 0) {
                                // Only the last BBT entry decides isContainToday. If it is not
                                // dated today, the local reminder branch runs even when earlier
                                // entries exist.
                                ImessageRemindParams.ValueBean.TempsBean tempsBean = temps.get(temps.size() - 1);
                                long epochMilli = tempsBean.getDate();
                                isContainToday = DateUtils2.getSimpleDate().equals(DateUtils2.getSimpleDate(epochMilli));
                                String temperature = String.valueOf(tempsBean.getBbt());
                                double temp = 0;
                                // 按当前温度单位换算最后一次体温
                                if (AppSessionState.getInstance().getMemory_preference_tempType() == 1) {
                                    // A four-character reading gets a trailing zero before
                                    // parsing, for example "36.5" becomes "36.50".
                                    if (temperature.length() == 4) {
                                        temperature += "0";
                                    }
                                    double temperDouble = Double.parseDouble(temperature);
                                    if (temperDouble < 95.0) {
                                        temp = Double.valueOf(temperature);
                                    } else if (temperDouble >= 95.0) {
                                        temp = Double.valueOf(TemperatureUtils.convertTempStr(temperature));
                                    }
                                } else {
                                    if (Double.parseDouble(temperature) < 95.0) {
                                        temp = Double.valueOf(TemperatureUtils.convertTempStr(temperature));
                                    } else if (Double.parseDouble(temperature) >= 95.0) {
                                        temp = Double.valueOf(temperature);
                                    }
                                }
                                value.setTodayTempStr(temp + TemperatureUtils.getTempUnit());
                            }
                            params.setValue(value);
                            break;
                        }
                        // Reset on every non-matching cycle so that cycleBean is null after the
                        // loop unless a cycle contains today. The break above keeps the matching
                        // cycle for the later request body.
                        cycleBean = null;
                    }
                }
            }
            int isVip1 = AppSessionState.getInstance().isNewVip1() ? 1 : 0;
            // With no BBT recorded today, the reminder comes from the local script and the
            // temperatures are dropped from params. Otherwise the server feedback request is sent
            // instead.
            if (!isContainToday) {
                params.setValue(null);
                //用户仍然显示上报体温的消息提醒
                params.setTestTempClockStatus(isVip1 != 0
                        && AppSessionState.getInstance().getTestTempClockStatus() != 0
                        || AppSessionState.getInstance().getTestTempClockStatus() == 1 ? 1 : 0);
                params.setHasThermometer(isVip1);

                // If no Invocable is available, nothing is computed or saved, but the event below
                // is still posted. The function invoked is the one named by cycleDateCache.
                Invocable mInvocable = getInvocable();
                if (mInvocable != null) {
                    String paramsStr = gson.toJson(params, ImessageRemindParams.class);
                    String data = (String) mInvocable.invokeFunction(cycleDateCache, paramsStr);
                    Logger.i("传体温消息提醒: params: " + paramsStr + " result: " + data);
                    MessageRemind tmpMessageRemind = gson.fromJson(data, MessageRemind.class);
                    if (tmpMessageRemind != null) {
                        Object o = getRemindInfo();
                        if (o != null) {
                            if (o instanceof MessageRemind) {
                                MessageRemind messageRemind = (MessageRemind) o;
                                // The feedback reminder is cleared before the plan reminder is
                                // merged, so the two are not stored side by side.
                                messageRemind.clearMessage(MessageRemind.bbtUploadFeedbackReminder);
                                // Merging happens only when the stored reminder is dated today and
                                // both sides have data. In every other case the new result
                                // replaces the stored one.
                                if (messageRemind.getData() != null && DateUtils2.getSimpleDate().equals(messageRemind.getDate())
                                        && tmpMessageRemind.getData() != null) {//同一天
                                    messageRemind.replaceAddMessage(MessageRemind.bbtUploadPlanReminder, tmpMessageRemind);
                                    messageRemind.setDate(DateUtils2.getSimpleDate());
                                    saveRemindInfo(messageRemind, false, MessageRemind.bbtUploadPlanReminder);
                                } else {//跨天或无可合并的提醒,直接覆盖
                                    tmpMessageRemind.setDate(DateUtils2.getSimpleDate());
                                    saveRemindInfo(tmpMessageRemind, true, MessageRemind.bbtUploadPlanReminder + " 本地有及时反馈消息文件进行覆盖操作");
                                }
                            }
                        } else {//本身从未有过提醒---直接从服务器拿到的放进栏目
                            tmpMessageRemind.setDate(DateUtils2.getSimpleDate());
                            saveRemindInfo(tmpMessageRemind, true, MessageRemind.bbtUploadPlanReminder + " 无及时反馈消息文件");
                        }
                    }
                }
                // Posted even when no reminder was produced, so listeners refresh regardless.
                EventBus.getDefault().post(new MessageRemindEvent());
            } else {
                // 先获得当天的Bbt走势信息
                List<DayUnitDSOutput> bbtList = DbProvider.getInstance(contextRef.get()).getDBManager().initDayUnitDSOutputsList2Memory(AppSessionState.getInstance().getUserName());
                DayUnitDSOutput dayUnitDSOutput = null;
                String simpleDate = DateUtils2.getSimpleDate();
                if (bbtList != null && !bbtList.isEmpty()) {
                    for (int i = 0; i < bbtList.size(); i++) {
                        DayUnitDSOutput bbtPercent = bbtList.get(i);
                        String simpleCircleCalendarTopDate = DateUtils2.getSimpleCircleCalendarTopDate(bbtPercent.date);
                        if (simpleCircleCalendarTopDate.equals(simpleDate)) {
                            dayUnitDSOutput = bbtPercent;
                            break;
                        }
                    }
                }
                // When no trend entry matches today, a placeholder dated today is sent so
                // todayData is never null.
                if (dayUnitDSOutput == null) { // 如果BBT走势空，那么直接塞空对象
                    dayUnitDSOutput = new DayUnitDSOutput();
                    dayUnitDSOutput.date = DateUtils2.getToday12Sec();
                }
                HashMap<String, String> headers2 = new HashMap<>();
                headers2.put("authToken", AppSessionState.getInstance().getRealAuthToken());
                HashMap<String, Object> bizContent = new HashMap<>();
                // This branch is reached only when a cycle containing today was found and had a
                // BBT for today, so cycleBean is that cycle here.
                bizContent.put("cycle", CycleData.CyclesBean.toData(cycleBean));
                bizContent.put("todayData", dayUnitDSOutput);
                bizContent.put("btrecords", btrecords);
                bizContent.put("fam", AppSessionState.getInstance().isNewFam() ? 2 : 1); // 是否是Fam，1:不是，2:是

                // All three outcomes end in saveBbtFeedbackRemind. Non-200 responses and failures
                // pass null instead of a response.
                DataManager.sendPostHttpRequestURLMap(ExtBasicRetrofitClient.getInstance(), "testBbtTimelyFeedback", headers2, bizContent, new BaseCallback<TestBbtTimelyFeedbackResp>() {
                    @Override
                    protected void on200Resp(TestBbtTimelyFeedbackResp resp) {
                        saveBbtFeedbackRemind(fromUser, resp);
                    }

                    @Override
                    protected void onNon200Resp(TestBbtTimelyFeedbackResp resp) {
                        super.onNon200Resp(resp);
                        saveBbtFeedbackRemind(fromUser, null);
                    }

                    @Override
                    protected void onFailure(Throwable error) {
                        super.onFailure(error);
                        Logger.i("出现异常:" + error.getMessage());
                        saveBbtFeedbackRemind(fromUser, null);
                    }
                });
            }
        } catch (Exception e) {
            // Any exception in the whole method, including number parsing or script errors, only
            // gets logged. No MessageRemindEvent is posted in that case.
            Logger.i("上传体温消息提醒出现异常:" + e.getMessage());
        }
    }

    // 标记发生异常交由微信服务输出
    public void markAbnormal(String tag) {
        // A null or empty tag sends nothing.
        if (TextUtils.isEmpty(tag)) return;
        String content = String.format(contextRef.get().getResources().getString(R.string.abnormal_desc), tag);

        // 微信消息推送给用户丈夫
        WechatPushReq wechatPushReq = new WechatPushReq(); // 触发微信推送
        wechatPushReq.setType(4);
        WechatPushReq.MessageBean msg = new WechatPushReq.MessageBean();
        msg.setKeyword1("异常信息");
        msg.setKeyword2(tag);
        msg.setKeyword3(DateUtils2.getSimpleDate());
        msg.setRemark(content);
        wechatPushReq.setLink(WebUrls.weixinArticleUrl);
        wechatPushReq.setMessage(msg);
        WechatPushHelper.wechatPushHusband(wechatPushReq);
    }

    /**
     * 标记所有消息提醒已读
     */
    public void markReadMessageRemind() {
        // Runs off the main thread because it reads and rewrites the stored reminder.
        Schedulers.io().createWorker().schedule(new Runnable() {
            @Override
            public void run() {
                Object o = getRemindInfo();
                if (o != null) {
                    if (o instanceof MessageRemind) {
                        MessageRemind messageRemind = (MessageRemind) o;
                        List<MessageRemind.DataBean> datas = messageRemind.getData();
                        if (datas != null) {
                            for (MessageRemind.DataBean dataBean : datas) {
                                if (dataBean == null) continue;
                                List<MessageRemind.DataBean.MessagesBean> messages = dataBean.getMessages();
                                if (messages != null) {
                                    for (MessageRemind.DataBean.MessagesBean messagesBean : messages) {
                                        messagesBean.setUnRead(false);
                                    }
                                }
                            }
                        }
                        // 标记设置为已读提醒已完成
                        messageRemind.setDate(DateUtils2.getSimpleDate());
                        saveRemindInfo(messageRemind, false, "标记已读");
                        // Announces a zero unread count once every message has been marked read.
                        EventBus.getDefault().post(new RemindMessageNumEventBus(0));
                    }
                }
            }
        });
    }

    public Observable<MessageRemind> messageRemindObservable() {
        return Observable.create(new ObservableOnSubscribe<MessageRemind>() {
            @Override
            public void subscribe(ObservableEmitter<MessageRemind> e) throws Exception {
                boolean isInPregnancyOrLactation = false;
                RecordDao2 mDBManager = DbProvider.getInstance(contextRef.get()).getDBManager();
                String userName = AppSessionState.getInstance().getUserName();
                // 当前用户基础数据
                CycleData cycleData = mDBManager.obtainCycleData(userName, false);
                if (cycleData != null) {
                    List<CycleData.CyclesBean> cycles = cycleData.getCycles();
                    //查找当前日期所在的周期
                    if (cycles != null && cycles.size() > 0) {
                        for (int i = 0; i < cycles.size(); i++) {
                            CycleData.CyclesBean cycleBean = cycles.get(i);
                            long startTime = cycleBean.getMenstruationStartConfirm() > 0 ? cycleBean.getMenstruationStartConfirm() : cycleBean.getMenstruationStartForecast();
                            startTime = DateUtils2.getStringToDate(DateUtils2.getSimpleDate(startTime) + " 00:00:00");//转换为当日的开始
                            long endTime = cycleBean.getCycleEnd();
                            endTime = DateUtils2.getStringToDate(DateUtils2.getSimpleDate(endTime) + " 23:59:59");
                            long currentTime = System.currentTimeMillis() / 1000;
                            // The last cycle counts as current whenever now is past its start,
                            // even after its stored end. Earlier cycles must contain now between
                            // 00:00:00 of the start day and 23:59:59 of the end day.
                            if (currentTime >= startTime && currentTime <= endTime || (i == cycles.size() - 1 && currentTime >= startTime)) {
                                // 处于孕期或哺乳期消息不出现
                                if (cycleBean.getType() == 4 || cycleBean.getType() == 3 || cycleBean.getType() == 2) {
                                    isInPregnancyOrLactation = true;
                                }
                                break;
                            }
                        }
                    }
                }

                // Starts as an empty object so onNext never gets null, which RxJava 2 rejects.
                // This also covers a stored value that is missing or not a MessageRemind.
                MessageRemind messageRemind = new MessageRemind();
                if (!isInPregnancyOrLactation) {
                    Object o = getRemindInfo();
                    if (o != null) {
                        if (o instanceof MessageRemind) {
                            messageRemind = (MessageRemind) o;
                        }
                    }
                } else Logger.i("检测到当前用户周期状态为孕期或哺乳期");
                // Nothing is emitted once the subscriber has already disposed.
                if (!e.isDisposed()) {
                    e.onNext(messageRemind);
                }
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * 监听下服务是否需要停掉
     */
    public void monitorAlarm() {
        /**
         * 检查通知状态
         */
        checkNotifyOpenState();

        //先启动
        showAlarmInfo();
        // Clearing first keeps repeated calls from stacking several one-minute timers on the
        // shared container.
        disposables.clear();

        // The first tick comes one minute after subscribing, and every tick is handled on the main
        // thread.
        disposables.add(Observable.interval(1, TimeUnit.MINUTES).observeOn(AndroidSchedulers.mainThread()).subscribe(new RxConsumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                String userNameAlarm = AppSessionState.getInstance().getUserName();
                String alarmJson = AppSessionState.getInstance().getStringUserPreference(userNameAlarm + "_alarm_paper_reminder");
                // Once the stored alarm preference is empty, polling stops for good until
                // monitorAlarm is called again.
                if (TextUtils.isEmpty(alarmJson)) {
                    disposables.clear();
                    return;
                }
                String simpleDate = DateUtils2.getSimpleDateFilterSecond();
                long currentTime = System.currentTimeMillis() / 1000;
                PaperAlarmBean paperAlarmBean = gson.fromJson(alarmJson, PaperAlarmBean.class);
                if (paperAlarmBean != null && paperAlarmBean.getData() != null) {
                    // This stays true only if no alarm time lies after now. Entries with an empty
                    // alarm time count as already past, because timeDiff stays 0.
                    boolean static_isFinished = true;
                    for (PaperAlarmBean.DataBean data : paperAlarmBean.getData()) {
                        long timeDiff = 0;
                        if (!TextUtils.isEmpty(data.getAlarmTime())) {
                            timeDiff = DateUtils2.getSecondByDate(data.getAlarmTime());
                        }
                        if (timeDiff > currentTime && static_isFinished) {
                            static_isFinished = false;
                        }
                        // An exact match with the current minute string only logs the alarm here.
                        if (simpleDate.equals(data.getAlarmTime())) {
                            Logger.i("触发闹钟提醒:" + data.getAlarmTime());
                        }
                    }
                    // When every alarm has passed, the stored alarms are erased and the timer
                    // disposes itself from inside its own callback.
                    if (static_isFinished) {
                        AppSessionState.getInstance().saveUserPreference(userNameAlarm + "_alarm_paper_reminder", "");
                        disposables.clear();
                    }
                }
            }
        }));
    }

}
