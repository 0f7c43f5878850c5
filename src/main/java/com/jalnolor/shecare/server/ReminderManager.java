/*
 * Builds, merges and stores the current user's daily reminder messages, and runs the paper,
 * B-ultrasound and report analyses whose results feed those reminders and the home screen. Most
 * reminder methods call a named function in a JavaScript script through javax.script, parse the
 * returned JSON into a MessageRemind with Gson, and merge it into one serialized per-user file:
 * into today's file under a section key, or as a replacement whose messages are all marked unread.
 * Analysis methods turn stored records into request objects for PaperAnalysiserClient, cache the
 * returned hints in user preferences as "id&&desc" with an expiry in seconds, and post EventBus
 * events. getInstance must run before anything else, because it sets the shared context reference
 * and the reminder file path that every other method reads.
 */
package com.jalnolor.shecare.server;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.view.Gravity;

import androidx.core.app.NotificationManagerCompat;

import com.google.gson.Gson;
import com.jalnolor.papersdk.Config;
import com.jalnolor.papersdk.PaperAnalysiserClient;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.eventbus.MessageRemindEvent;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.common.CycleConstants;
import com.jalnolor.shecare.common.TemperatureUtils;
import com.jalnolor.shecare.common.al.CycleData;
import com.jalnolor.shecare.common.dialog.BasicOptionDialog;
import com.jalnolor.shecare.http.model.MessageRemind;
import com.jalnolor.shecare.http.model.PregnantCampRemindParams;
import com.jalnolor.shecare.http.model.TestBbtTimelyFeedbackResp;
import com.jalnolor.shecare.http.postreq.WechatPushReq;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.log.LogManager;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.record.bean.UserTemperatureInfo;

import date.DateUtils2;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.ServiceLoader;

import javax.script.Invocable;
import javax.script.ScriptEngine;
import javax.script.ScriptEngineFactory;
import javax.script.ScriptEngineManager;

import org.greenrobot.eventbus.EventBus;
import app.db.RecordDao2;
import com.jalnolor.papersdk.event.ICycleBUltraAnalysisResultEvent;
import com.jalnolor.papersdk.event.ICycleFshAnalysisResultEvent;
import com.jalnolor.papersdk.event.ICycleHcgAnalysisResultEvent;
import com.jalnolor.papersdk.event.ICyclesAnalysisResultEvent;
import com.jalnolor.papersdk.event.ISp10AnalysisResultEvent;
import com.jalnolor.papersdk.event.ITmzpAnalysisResultEvent;
import com.jalnolor.papersdk.http.reqmodel.PaperCyclesAnalysisReq;
import com.jalnolor.papersdk.http.respmodel.PaperCycleFshAnalysisResp;
import com.jalnolor.papersdk.http.respmodel.PaperCycleHcgAnalysisResp;
import com.jalnolor.papersdk.http.respmodel.PaperCyclesAnalysisResp;
import com.jalnolor.papersdk.http.respmodel.PaperSp10AnalysisResp;
import com.jalnolor.papersdk.http.respmodel.PaperTmzpAnalysisResp;
import com.jalnolor.shecare.activity.bultra.contract.BultraDataRepository;
import com.jalnolor.shecare.activity.record.model.SpermRecordHelper;
import com.jalnolor.shecare.base.eventbus.AnalysisBUltraEventBus;
import com.jalnolor.shecare.base.eventbus.AnalysisHcgPaperEventBus;
import com.jalnolor.shecare.base.eventbus.AnalysisOvulationPaperEventBus;
import com.jalnolor.shecare.base.utils.BitUtils;
import com.jalnolor.shecare.common.al.DayUnitDSOutput;
import com.jalnolor.shecare.common.al.UserUnitDS;
import com.jalnolor.shecare.common.eventbusmsg.HcgRefreshUtilMsg;
import com.jalnolor.shecare.common.eventbusmsg.LHRefreshUtilMsg;
import com.jalnolor.shecare.common.eventbusmsg.RecordInfo;
import com.jalnolor.shecare.common.eventbusmsg.RemindMessageNumEventBus;
import com.jalnolor.shecare.home.circlecalendar.CalendarDay;
import com.jalnolor.shecare.http.client.BaseCallback;
import com.jalnolor.shecare.http.client.ExtBasicRetrofitClient;
import com.jalnolor.shecare.http.httpmain.DataManager;
import com.jalnolor.shecare.http.model.BUltraDataInfo;
import com.jalnolor.shecare.http.model.ImessageRemindParams;
import com.jalnolor.shecare.http.model.MessageRemindParams;
import com.jalnolor.shecare.http.model.OvulationDayChangeRemindParams;
import com.jalnolor.shecare.http.model.PaperAlarmBean;
import com.jalnolor.shecare.http.postreq.HCGImgReq;
import com.jalnolor.shecare.http.postreq.LHImgReq;
import com.jalnolor.shecare.http.postreq.TestBbtTimelyFeedbackReq;
import com.jalnolor.shecare.info.EditorWrapper;
import com.jalnolor.shecare.record.bean.UserRecordData;
import com.jalnolor.shecare.stickycalendar.http.LhRecordSaver;
import com.jalnolor.shecare.stickycalendar.http.util.LhRecord;
import com.jalnolor.shecare.utils.WebUrls;
import reactive.RxConsumer;
import hardware.HcgReport;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import paperlock.PaperLockUtils;

/**
 * Singleton. The instance holds the script engine, the analysis client and the batch counters. The
 * static fields hold the context reference, the reminder file path and the alarm subscriptions, so
 * every caller sees the same values whichever context it passes to getInstance.
 */
public class ReminderManager {
    /**
     * Serves two roles: the asset name of the bundled script, and the file name of the downloaded
     * script in internal storage (see getExtrealMessageRemindJsPath).
     */
    private final String cacheKey = "remind.js";
    /**
     * volatile so the double-checked locking in getInstance never hands out a partly constructed
     * instance.
     */
    private static volatile ReminderManager instance;
    /**
     * Weak so the singleton does not keep an Activity alive. getInstance replaces it only when it
     * is missing or has been cleared, so the first live context passed in stays in use.
     */
    private static WeakReference<Context> contextRef;
    /**
     * Recomputed on every getInstance call from the current user name, so when the user changes,
     * getRemindInfo, saveRemindInfo and clearRemindFile switch to that user's file. It stays null
     * until the first getInstance call.
     */
    private static String messageRemindFilePath;
    /**
     * Holds the one-minute alarm poll started by monitorAlarm. monitorAlarm clears it before
     * adding a new poll, so at most one poll runs at a time.
     */
    protected static CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Set by setJsResourceChange. It makes getInvocable rebuild the engine on its next call, and
     * is cleared there.
     */
    private boolean jsResourceChanged;
    /**
     * Names of functions that must exist in the loaded script. Each one is passed to
     * Invocable.invokeFunction, and each function is expected to return a JSON string that Gson
     * can parse as MessageRemind.
     */
    private String normalRemindersFunc = "getNormalReminders";
    private String foodSportRemindsFunc = "getFoodSportReminds";
    private String imRemindersFunc = "getIMReminders";
    private String ovulationRemindersFunc = "ovulationDayChangeReminders";
    private String insertOvulationRemindersFunc = "insertOvulationDayChangeRemindersMsg";
    private String pregnantCampRemindFunc = "pregnantCampRemind";
    private String bindThermometerFunction = "bindThermometerRemind";

    private String knowledgeFunction = "searchKnowledgeContent";
    private String bindWxRemindFunc = "bindWxRemind";

    /**
     * This script function returns the alarm JSON that paperAlarmReminder stores under
     * "<user>_alarm_paper_reminder", and that monitorAlarm and showAlarmInfo later parse as
     * PaperAlarmBean.
     */
    private String alarmFunctionName = "paperAlarmArray";
    private String studyTestTempRemindFunc = "studyTestTempRemind";
    private String hcgRemindFunctionName = "pregnantIn10CyclesHcgRemind";
    /**
     * A single Gson shared by the reminder methods. The preference getters create their own Gson
     * per call instead.
     */
    private Gson gson = new Gson();
    /**
     * Appended to the tag passed to saveRemindInfo when a new script result replaces the stored
     * file.
     */
    private final String localOverwriteSuffix = " 本地有及时反馈消息文件进行覆盖操作";
    /**
     * Appended to the tag passed to saveRemindInfo when no stored file exists yet.
     */
    private final String noFeedbackSuffix = " 无及时反馈消息文件";
    /**
     * The cached script engine. loadExternalScript and loadAssetScript assign it only on success,
     * so a failed reload leaves the previous engine in place.
     */
    private Invocable scriptInvocable = null;
    /**
     * Built once in the constructor. Every paper*Analysis request goes through it, and the
     * analyses report back through the result-event interfaces.
     */
    private PaperAnalysiserClient paperAnalysiserClient;
    /**
     * Reset by loadAllChangeOvulationPaperMessage at the start of each batch. pendingCount counts
     * the per-cycle queries it starts in that batch.
     */
    int pendingCount = 0;
    int completedCount = 0;

    /**
     * Reads contextRef, so it may only run from getInstance after contextRef has been set.
     */
    private ReminderManager() {
        Config config = new Config.Builder().logWriter(LogManager.getInstance().getLogWriter()).build();
        paperAnalysiserClient = new PaperAnalysiserClient(contextRef.get(), CycleConstants.APP_CODE, CycleConstants.SIGN_KEY, PushRegisterUtil.getSDKUnionId(), config);
    }

    /**
     * A null context falls back to App.getInstance(). The path recomputation after the lock runs
     * on every call, not only on the first one.
     */
    public static ReminderManager getInstance(Context context) {
        if (context == null) {
            context = App.getInstance();
        }
        // Keeps the existing reference while it is still alive. A later call with a different
        // context therefore does not replace it.
        if (contextRef == null || contextRef.get() == null) {
            contextRef = new WeakReference<>(context);
        }

        // Double-checked locking: the outer check avoids taking the lock once the instance exists,
        // and the inner check stops two threads that both passed the outer check from building two
        // instances. The lock object is DbProvider.class.
        if (instance == null) {
            synchronized (DbProvider.class) {
                if (instance == null) {
                    instance = new ReminderManager();
                }
            }
        }
        String username = AppSessionState.getInstance().getUserName();
        // For example, user name "u1" gives "<external files dir>/u1_messageRemindFile". This is
        // one serialized MessageRemind per user.
        messageRemindFilePath = context.getExternalFilesDir(null).getAbsolutePath() + File.separator + username + "_messageRemindFile";

        return instance;
    }

    /**
     * Deletes the current user's reminder file on an io thread. obtainTodayMessage calls it when
     * the stored file has no date, or when the session status is not 0.
     */
    private void clearRemindFile() {
        io.reactivex.schedulers.Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                // The path is read when the task runs, not when it is scheduled, so a getInstance
                // call for another user in between changes which file is deleted.
                File remindFile = new File(messageRemindFilePath);
                if (remindFile.exists()) {
                    remindFile.delete();
                    Logger.info("消息反馈提醒文件清除>>>");
                }
            }
        });
    }

    /**
     * Builds a fresh engine from the bundled asset only, skipping the internal-storage copy.
     * getInvocable uses it as the fallback, and in test builds it is used on every call.
     */
    private Invocable loadAssetScript() {
        try {
            ScriptEngineManager factory = new ScriptEngineManager();
            ScriptEngine engine = factory.getEngineByName("javascript");
            AssetManager asset = contextRef.get().getAssets();
            InputStream input = asset.open(cacheKey);
            Logger.info("加载默认消息提醒JS");
            InputStreamReader reader = new InputStreamReader(input);
            Logger.info("ScriptEngine == " + (engine == null));
            // eval defines the script's functions in the engine. Any exception from open, eval or
            // a null engine lands in the catch below, and the field keeps its old value.
            engine.eval(reader);
            reader.close();
            input.close();
            // invokeFunction needs Invocable. An engine that does not implement it leaves the
            // previous engine cached.
            if (engine instanceof Invocable) {
                scriptInvocable = (Invocable) engine;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.info("加载一起打包的remind.js文件出现异常>>>>" + e.getMessage());
        }
        return scriptInvocable;
    }


    /**
     * Order of sources: the internal-storage script (loadExternalScript itself falls back to the
     * asset), then the asset alone if that yielded nothing, then the asset again unconditionally
     * in test builds. May return null when no engine could be built, and every caller checks for
     * that.
     */
    private Invocable getInvocable() {
        // The engine is rebuilt only on the first call or after setJsResourceChange(true).
        // Otherwise the cached engine and its script state are reused.
        if (scriptInvocable == null || jsResourceChanged) {
            scriptInvocable = loadExternalScript();
            // The flag is cleared whether or not the reload succeeded, so a failed reload is not
            // retried until the flag is set again.
            if (jsResourceChanged) {
                Logger.info("检测到JS文件已更新");
                setJsResourceChange(false);
            }
        }

        // Covers a failed external load on the first call, when there is no earlier engine to
        // keep.
        if (scriptInvocable == null) {
            scriptInvocable = loadAssetScript();
        }

        //测试模式下直接加载assets
        if ("test".equals(AppSessionState.getInstance().getBuildType())) {
            scriptInvocable = loadAssetScript();
        }

        return scriptInvocable;
    }


    /**
     * Prefers the script saved under getExtrealMessageRemindJsPath and falls back to the bundled
     * asset when that file is absent. The stream and reader are closed in finally, even when eval
     * throws.
     */
    private Invocable loadExternalScript() {
        try {
            ScriptEngineManager factory = new ScriptEngineManager();
            ScriptEngine engine = factory.getEngineByName("javascript");

            InputStream is = null;
            String extrealMessageRemindJsPath = getExtrealMessageRemindJsPath();
            File file = new File(extrealMessageRemindJsPath);
            // Only the file's existence is checked. An unreadable or malformed file throws, the
            // catch below runs, and the previously cached engine is kept.
            if (file.exists()) {
                is = new FileInputStream(file);
                Logger.info("加载配置信息中消息提醒JS");
            } else {
                AssetManager asset = contextRef.get().getAssets();
                is = asset.open(cacheKey);
                Logger.info("加载默认消息提醒JS");

            }
            InputStreamReader reader = new InputStreamReader(is);
            Logger.info("ScriptEngine == " + (engine == null));
            try {
                engine.eval(reader);
            } finally {
                reader.close();
                is.close();
            }
            if (engine instanceof Invocable) {
                scriptInvocable = (Invocable) engine;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.info("调用getLocalInvocable()出现异常>>>>" + e.getMessage());
        }
        return scriptInvocable;
    }


    /**
     * Returns a ServiceLoader over ScriptEngineFactory implementations: one bound to the given
     * class loader, or one over installed extensions when the loader is null.
     */
    private ServiceLoader<ScriptEngineFactory> findScriptEngineFactories(ClassLoader classLoader) {
        if (classLoader != null) {
            return ServiceLoader.load(ScriptEngineFactory.class, classLoader);
        } else {
            return ServiceLoader.loadInstalled(ScriptEngineFactory.class);
        }
    }

    /**
     * Turns the timely-feedback response into the bbtUploadFeedbackReminder section and merges it
     * into today's file. When bbtUploaded is true it also pushes the day's latest temperature
     * through WechatServiceApi. It always ends by posting MessageRemindEvent. A null response
     * still produces the section, but with an empty message list.
     */
    private void saveBbtFeedbackRemind(boolean bbtUploaded, TestBbtTimelyFeedbackResp timelyFeedbackResp) {
        MessageRemind messageRemind = new MessageRemind();
        List<MessageRemind.DataBean> dataBeans = new ArrayList<>();
        messageRemind.setData(dataBeans);
        MessageRemind.DataBean dataBean = new MessageRemind.DataBean();
        dataBeans.add(dataBean);
        // One section under the feedback key. Its message list is filled below, one message per
        // item of the response data.
        dataBean.setMessage_key(MessageRemind.bbtUploadFeedbackReminder);

        dataBean.setMessageTitle(contextRef.get().getString(R.string.today_temp_remind));
        dataBean.setIconUrl("https://files.example/app/reminder/bbt_upload_reminder@3x.png");

        List<MessageRemind.DataBean.MessagesBean> messagesBeans = new ArrayList<>();
        dataBean.setMessages(messagesBeans);

        if (timelyFeedbackResp != null) {
            List<TestBbtTimelyFeedbackResp.Data> data = timelyFeedbackResp.getData();
            if (data != null) {
                for (int i = 0; i < data.size(); i++) {
                    TestBbtTimelyFeedbackResp.Data item = data.get(i);
                    MessageRemind.DataBean.MessagesBean messagesBean = new MessageRemind.DataBean.MessagesBean();
                    messagesBean.setMessageId(item.getMessageId());
                    // Each feedback message is stored as type "A", already clicked, with validTime
                    // -1. The priority, pop flag and text are copied from the response item.
                    messagesBean.setMessageType("A");
                    messagesBean.setClicked(true);
                    messagesBean.setValidTime(-1);
                    messagesBean.setPriority(item.getPriority());
                    messagesBean.setPop(item.isPop());
                    messagesBean.setMessageDesc(item.getMessage());
                    TestBbtTimelyFeedbackResp.FeedAction feedAction = item.getFeedAction();
                    // A response item without a feedAction keeps its text, but gets no url,
                    // highlight text or link.
                    if (feedAction != null) {
                        messagesBean.setUrl(feedAction.getAction());
                        messagesBean.setHighlightText(feedAction.getMessage());
                        messagesBean.setLink(feedAction.getUrl());
                        messagesBean.setLinkTest(feedAction.getUrl());
                    }
                    messagesBeans.add(messagesBean);
                }
            }
        }

        // The standard merge. If the stored file has data dated today, the section replaces or
        // joins that file, and the unread flags already there are kept. Otherwise the new object
        // replaces the file, dated today, and all its messages are marked unread. If the stored
        // object is not a MessageRemind, nothing is saved.
        Object remindInfo = getRemindInfo();
        if (remindInfo != null) {
            if (remindInfo instanceof MessageRemind) {
                MessageRemind messageRemind1 = (MessageRemind) remindInfo;
                // The plan section is removed before the feedback section goes in.
                // loadUploadTemperatureIMessage does the reverse, so the stored file holds only
                // one of the two temperature sections.
                messageRemind1.clearMessage(MessageRemind.bbtUploadPlanReminder);
                // messageRemind.getData() is never null here, because it was set above. So the
                // choice between merging and replacing depends only on the stored file and its
                // date.
                if (messageRemind1.getData() != null && DateUtils2.getSimpleDate().equals(messageRemind1.getDate()) && messageRemind.getData() != null) {
                    messageRemind1.replaceAddMessage(MessageRemind.bbtUploadFeedbackReminder, messageRemind);
                    messageRemind1.setDate(DateUtils2.getSimpleDate());
                    saveRemindInfo(messageRemind1, false, MessageRemind.bbtUploadFeedbackReminder);
                } else {
                    messageRemind.setDate(DateUtils2.getSimpleDate());
                    saveRemindInfo(messageRemind, true, MessageRemind.bbtUploadFeedbackReminder + localOverwriteSuffix);
                }
            }
        } else {
            messageRemind.setDate(DateUtils2.getSimpleDate());
            saveRemindInfo(messageRemind, true, MessageRemind.bbtUploadFeedbackReminder + noFeedbackSuffix);
        }

        // Reached only with fromUser true from loadUploadTemperatureIMessage. The message carries
        // the nickname (or a placeholder string), the converted temperature with its unit, and the
        // measurement date.
        if (bbtUploaded) {
            WechatPushReq wechatPushReq = new WechatPushReq();
            wechatPushReq.setType(1);
            WechatPushReq.MessageBean message = new WechatPushReq.MessageBean();
            message.setKeyword1(TextUtils.isEmpty(AppSessionState.getInstance().getNickName()) ? contextRef.get().getResources().getString(R.string.change_nickname) : AppSessionState.getInstance().getNickName());
            String userName = AppSessionState.getInstance().getUserName();
            // Today's bounds as epoch values from DateUtils2. A non-positive result for either
            // bound skips the push entirely.
            long start = DateUtils2.getStringToDate(DateUtils2.getSimpleDate() + " 00:00:00");
            long end = DateUtils2.getStringToDate(DateUtils2.getSimpleDate() + " 23:59:59");
            if (start > 0 && end > 0) {
                List<UserTemperatureInfo> temperatureList = DbProvider.getInstance(contextRef.get()).getDBManager().getTemperatureNorList(userName, start, end);
                // The last entry of the list that getTemperatureNorList returns is the one
                // reported.
                if (temperatureList.size() > 0) {
                    UserTemperatureInfo userTemperatureInfo = temperatureList.get(temperatureList.size() - 1);
                    String temp = String.valueOf(userTemperatureInfo.getTemperature());
                    double tempTrans = 0.0;
                    // Readings below 95 and readings at 95 or above are treated as opposite
                    // scales. With preference 1, a reading below 95 is kept and one at or above 95
                    // goes through convertTempStr; otherwise the reverse. Example with preference
                    // 1: "36.5" is padded to "36.50", and 36.50 is below 95, so it stays 36.5.
                    if (AppSessionState.getInstance().getMemory_preference_tempType() == 1) {
                        // Only a four-character string such as "36.5" is padded. Longer strings
                        // pass unchanged, and the padding does not change the parsed value.
                        if (temp.length() == 4) {
                            temp = temp + "0";
                        }
                        if (Double.parseDouble(temp) < 95) {
                            tempTrans = Double.valueOf(temp);
                        } else if (Double.parseDouble(temp) >= 95) {
                            String convertTempStr = TemperatureUtils.convertTempStr(temp);
                            tempTrans = Double.valueOf(convertTempStr);
                        }

                    } else {
                        if (Double.parseDouble(temp) < 95) {
                            String convertTempStr = TemperatureUtils.convertTempStr(temp);
                            tempTrans = Double.valueOf(convertTempStr);
                        } else if (Double.parseDouble(temp) >= 95) {
                            tempTrans = Double.valueOf(temp);
                        }

                    }
                    message.setKeyword2(tempTrans + TemperatureUtils.getTempUnit());
                    message.setKeyword3(DateUtils2.getSimpleDate(userTemperatureInfo.getMeasureTime()));
                    wechatPushReq.setMessage(message);
                    WechatServiceApi.wechatPush(wechatPushReq);
                }
            }
        }


        // Posted whether or not the file changed or a push was sent, so listeners re-read the
        // reminder file after every call.
        EventBus.getDefault().post(new MessageRemindEvent());
    }


    /**
     * Sends conception time and all cycles to the pregnantCampRemind script function, then merges
     * the result under pregnant_camp_remind with the standard merge. It runs on the caller's
     * thread, without the instance lock. obtainOvulationDayChangeRemind calls it after a change
     * caused by period entry (operate type 4).
     */
    private void refreshPregnantCampRemind() {
        try {
            PregnantCampRemindParams remindParams = new PregnantCampRemindParams();
            String conceiveDate = AppSessionState.getInstance().getConceiveDate();
            // An unset conception date is sent as 0 rather than being left out, so the script
            // always receives a number.
            if (TextUtils.isEmpty(conceiveDate)) {
                remindParams.setConceiveTime(0L);
            } else {
                // The date string is converted to seconds by DateUtils2.getDateToSencond.
                remindParams.setConceiveTime(DateUtils2.getDateToSencond(conceiveDate));
            }
            // Every cycle is copied, not only the current one. The script picks the cycle it needs
            // from the list.
            CycleData cycleData = DbProvider.getInstance(contextRef.get()).getDBManager().obtainCycleData(AppSessionState.getInstance().getUserName(), false);
            if (cycleData != null) {
                List<CycleData.CyclesBean> cycles = cycleData.getCycles();
                if (null != cycles && !cycles.isEmpty()) {
                    for (CycleData.CyclesBean bean : cycles) {
                        PregnantCampRemindParams.Cycle cycle = new PregnantCampRemindParams.Cycle();
                        cycle.setBbtRiseDay(bean.getOvulationDayBBTRise());
                        cycle.setCycleEnd(bean.getCycleEnd());
                        cycle.setMenstruationEndConfirm(bean.getMenstruationEndConfirm());
                        cycle.setMenstruationEndForecast(bean.getMenstruationEndForecast());
                        cycle.setMenstruationStartForecast(bean.getMenstruationStartForecast());
                        cycle.setMenstruationStartConfirm(bean.getMenstruationStartConfirm());
                        cycle.setOvulationDayConfirm(bean.getOvulationDayConfirm());
                        cycle.setOvulationDayForecast(bean.getOvulationDayForecast());
                        cycle.setType(bean.getType());
                        remindParams.getCycles().add(cycle);
                    }
                }
            }

            // Any exception, including a script error or a failed cast of the result to String, is
            // caught below and only logged. The file stays as it was.
            Invocable invocable = getInvocable();

            if (invocable != null) {
                String params = gson.toJson(remindParams, PregnantCampRemindParams.class);
                Object result = invocable.invokeFunction(pregnantCampRemindFunc, params);
                String resultStr = (String) result;
                Logger.info("备孕营消息提醒: params: " + params + " result: " + resultStr);
                MessageRemind messageRemind = gson.fromJson(resultStr, MessageRemind.class);
                if (messageRemind != null) {
                    Object remindInfo = getRemindInfo();
                    if (remindInfo != null) {
                        if (remindInfo instanceof MessageRemind) {
                            MessageRemind messageRemind1 = (MessageRemind) remindInfo;
                            if (messageRemind1.getData() != null && DateUtils2.getSimpleDate().equals(messageRemind1.getDate()) && messageRemind.getData() != null) {
                                messageRemind1.replaceAddMessage(MessageRemind.pregnant_camp_remind, messageRemind);
                                messageRemind1.setDate(DateUtils2.getSimpleDate());
                                saveRemindInfo(messageRemind1, false, MessageRemind.pregnant_camp_remind);
                            } else {
                                messageRemind.setDate(DateUtils2.getSimpleDate());
                                saveRemindInfo(messageRemind, true, MessageRemind.pregnant_camp_remind + localOverwriteSuffix);
                            }
                        }
                    } else {
                        messageRemind.setDate(DateUtils2.getSimpleDate());
                        saveRemindInfo(messageRemind, true, MessageRemind.pregnant_camp_remind + noFeedbackSuffix);
                    }
                }
            }
            // Posted even when no engine was available, so the UI refreshes from whatever is in
            // the file.
            EventBus.getDefault().post(new MessageRemindEvent());
        } catch (Exception e) {
            Logger.info("备孕营消息提醒出现异常:" + e.getMessage());
        }
    }

    /**
     * Shorthand for bindThermometerRemind(3). The 3 becomes the WechatPushReq type of the push
     * sent there.
     */
    public void bindThermometerRemind() {
        bindThermometerRemind(3);
    }

    /**
     * Runs in two modes on an io thread. With record true, it only stores the current time in
     * seconds under "<user>_upload_temperature_time" and stops. With record false, it asks the
     * script for a bind reminder, but only when no WeChat union id is stored and an upload time
     * has been recorded.
     */
    public void bindWxRemind(boolean record) {
        io.reactivex.schedulers.Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                try {
                    String userme = AppSessionState.getInstance().getUserName();
                    String key = userme+"_upload_temperature_time";
                    // This is the only writer of the upload-time preference that the reminder
                    // branch below depends on.
                    if(record){
                        long tpTime=System.currentTimeMillis()/1000;
                        AppSessionState.getInstance().saveUserPreference(key, tpTime);
                        return;
                    }

                    // A stored union id means the account is already bound, so no bind reminder is
                    // produced.
                    if (TextUtils.isEmpty(AppSessionState.getInstance().getWeChatUnionId())) {
                        long lastUploadTime=AppSessionState.getInstance().getLongUserPreference(key);

                        // 0 means no temperature upload has been recorded since the preference was
                        // set, so nothing is built and no event is posted.
                        if (lastUploadTime > 0) {
                            Invocable invocable = getInvocable();
                            if (invocable != null) {
                                // The recorded time is formatted by getDateFormatMDHM and all
                                // spaces are removed before it is passed as the script's only
                                // argument.
                                String params = DateUtils2.getDateFormatMDHM(lastUploadTime).replaceAll(" ","");

                                Object result = invocable.invokeFunction(bindWxRemindFunc, params);
                                String resultStr = (String) result;
                                Logger.info("绑定微信消息提醒: params: " + params + " result: " + resultStr);
                                MessageRemind messageRemind = gson.fromJson(resultStr, MessageRemind.class);
                                if (messageRemind != null) {
                                    // Taken on the instance monitor, the same lock getRemindInfo
                                    // and saveRemindInfo use. The read-merge-write below therefore
                                    // does not interleave with other blocks that hold this lock.
                                    synchronized (ReminderManager.this) {
                                        Object remindInfo = getRemindInfo();
                                        if (remindInfo != null) {
                                            if (remindInfo instanceof MessageRemind) {
                                                MessageRemind messageRemind1 = (MessageRemind) remindInfo;
                                                if (messageRemind1.getData() != null && DateUtils2.getSimpleDate().equals(messageRemind1.getDate()) && messageRemind.getData() != null) {
                                                    messageRemind1.replaceAddMessage(MessageRemind.other_reminder, messageRemind);
                                                    messageRemind1.setDate(DateUtils2.getSimpleDate());
                                                    saveRemindInfo(messageRemind1, false, MessageRemind.other_reminder);
                                                } else {
                                                    messageRemind.setDate(DateUtils2.getSimpleDate());
                                                    saveRemindInfo(messageRemind, true, MessageRemind.other_reminder + localOverwriteSuffix);
                                                }
                                            }
                                        } else {
                                            messageRemind.setDate(DateUtils2.getSimpleDate());
                                            saveRemindInfo(messageRemind, true, MessageRemind.other_reminder + noFeedbackSuffix);
                                        }
                                    }
                                }
                            }
                            // Posted only in the branch with a recorded upload time, and only
                            // after the engine call, whatever its result.
                            EventBus.getDefault().post(new MessageRemindEvent());
                        }
                    }
                } catch (Exception e) {
                    Logger.info("绑定微信消息提醒出现异常:" + e.getMessage());
                }
            }

        });
    }

    /**
     * Shows a two-button dialog asking the user to enable notifications. The listener receives the
     * button clicks, and this method does not change any setting itself.
     */
    public void checkNotify(Context context, BasicOptionDialog.OptionClickListener checkNotifyListener){
        BasicOptionDialog builder = new BasicOptionDialog(context).builder().content(context.getString(R.string.open_notify_permission), Gravity.CENTER);
        builder.rightButtonText(context.getString(R.string.option_button_yes));
        builder.leftButtonText(context.getString(R.string.option_button_no));
        builder.initEvent(checkNotifyListener).show();
    }

    /**
     * Reads the system notification switch for the app through NotificationManagerCompat and logs
     * it. monitorAlarm calls it on every start.
     */
    public boolean checkNotifyOpenState(){
        boolean notificaionsEnabled = NotificationManagerCompat.from(contextRef.get()).areNotificationsEnabled();
        Logger.info("检测手机通知状态:" + notificaionsEnabled);
        return notificaionsEnabled;
    }

    /**
     * Empties the alarm JSON. hasPaperAlarm then returns false, and the next monitorAlarm tick
     * finds it empty and stops the poll.
     */
    public void closeAlarm() {
        String key = AppSessionState.getInstance().getUserName() + "_alarm_paper_reminder";
        AppSessionState.getInstance().saveUserPreference(key, "");
    }

    /**
     * Where a downloaded copy of the script is expected. Writing it here and calling
     * setJsResourceChange(true) makes the next getInvocable use it.
     */
    public String getExtrealMessageRemindJsPath() {
        return contextRef.get().getFilesDir().getAbsolutePath() + File.separator + cacheKey;
    }

    /**
     * 准孕报告解读
     */
    public String[] getHcgOtherPaperAnalysisInfoArray() {
        // Returns {id, text} from the pregnancy hint saved by
        // saveHcgOtherPaperAnalysisInfoToLocal, or null when it is empty or has no "&&". This hint
        // has no expiry check.
        String hcgOtherPaperAnalysisInfo = AppSessionState.getInstance().getStringUserPreference("key_hcg_other_paper_pregnant_hint");
        if (!TextUtils.isEmpty(hcgOtherPaperAnalysisInfo) && hcgOtherPaperAnalysisInfo.contains("&&")) {
            String[] todayTempRemindArray = new String[2];
            // String.split drops trailing empty strings. So "p1&&text" gives ["p1", "text"], while
            // "p1&&" gives ["p1"], and the second slot becomes "".
            String[] split = hcgOtherPaperAnalysisInfo.split("&&");
            todayTempRemindArray[0] = split[0];
            if (split.length > 1) {
                todayTempRemindArray[1] = split[1];
            } else {
                todayTempRemindArray[1] = "";
            }
            return todayTempRemindArray;
        }
        return null;
    }

    /**
     * hcg试纸解读
     */
    public String[] getHcgPaperAnalysisInfoArray() {
        // The same parsing as above, applied to the hint written by
        // saveHcgPaperAnalysisInfoToLocal.
        String hcgOtherPaperAnalysisInfo = AppSessionState.getInstance().getStringUserPreference("key_hcg_paper_pregnant_hint");
        if (!TextUtils.isEmpty(hcgOtherPaperAnalysisInfo) && hcgOtherPaperAnalysisInfo.contains("&&")) {
            String[] todayTempRemindArray = new String[2];
            String[] split = hcgOtherPaperAnalysisInfo.split("&&");
            todayTempRemindArray[0] = split[0];
            if (split.length > 1) {
                todayTempRemindArray[1] = split[1];
            } else {
                todayTempRemindArray[1] = "";
            }
            return todayTempRemindArray;
        }
        return null;
    }

    /**
     * Startup sequence: restart the alarm poll, refresh the bind reminder, run ovulation and HCG
     * paper analyses with their results discarded, queue the temperature-study reminder, then
     * record today's ovulation day. Most steps are asynchronous, so they may finish in any order.
     */
    public void init() {
        monitorAlarm();
        bindWxRemind(false);
        // All flags false: results are saved locally, but no page event is posted and no ovulation
        // sync runs. The empty callbacks ignore the outcome.
        loadOvulationPaperMessage(false, false, false, new ICyclesAnalysisResultEvent() {
            @Override
            public void onSuccessPaperCyclesAnalysis(ArrayList<PaperCyclesAnalysisResp.Data> data) {

            }

            @Override
            public void onFailurePaperCyclesAnalysis(int code, String message) {

            }
        });
        // Type 0 with every flag false. The HCG results are saved to preferences, but no refresh
        // message is posted.
        loadHcgPaperMessage(0, false, false, false, new ICycleHcgAnalysisResultEvent() {
            @Override
            public void onSuccessPaperCycleHcgAnalysis(PaperCycleHcgAnalysisResp.Data data) {

            }

            @Override
            public void onFailurePaperCycleHcgAnalysis(int code, String message) {
            }
        });
        studyTestTempRemind(AppSessionState.getInstance().getCourseThermometer());

        // 初始化时获取排卵日
        Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                // Stores the ovulation day of the cycle that contains now.
                // obtainOvulationDayChangeRemind later compares against this value to decide
                // whether the ovulation day changed.
                CycleData cycleData = DbProvider.getInstance(contextRef.get()).getDBManager().obtainCycleData(AppSessionState.getInstance().getUserName(), false);
                if (cycleData != null) {
                    List<CycleData.CyclesBean> cyclesList = cycleData.getCycles();
                    if (cyclesList != null && cyclesList.size() > 0) {// 有周期数据
                        for (CycleData.CyclesBean cyclesBean : cyclesList) {
                            // The cycle runs from the start of its confirmed (or, when that is
                            // unset, forecast) first period day to the end of its cycleEnd day.
                            // Example: a start of day D and an end of day D+27 cover every moment
                            // of those 28 calendar days.
                            long currentMenstruationStart = DateUtils2.getStringToDate(DateUtils2.getSimpleDate(cyclesBean.getMenstruationStartConfirm() > 0 ? cyclesBean.getMenstruationStartConfirm() : cyclesBean.getMenstruationStartForecast()) + " 00:00:00");
                            long currentMenstruationEnd = DateUtils2.getStringToDate(DateUtils2.getSimpleDate(cyclesBean.getCycleEnd()) + " 23:59:59");
                            long currentTime = System.currentTimeMillis() / 1000;
                            // Only the first cycle containing now is used, and the runnable
                            // returns right after storing its value. When no cycle contains now,
                            // the stored value is left unchanged.
                            if (currentTime >= currentMenstruationStart && currentTime <= currentMenstruationEnd) {
                                // 当前时间处于此周期中
                                if (cyclesBean.getType() == 4 || cyclesBean.getType() == 3 || cyclesBean.getType() == 2) {
                                    // Cycle types 2, 3 and 4 store -1.
                                    // obtainOvulationDayChangeRemind does nothing while the stored
                                    // value is negative.
                                    AppSessionState.getInstance().setOvulationDayTimestampInCycle(-1);
                                } else {
                                    long ovulationDate = cyclesBean.getOvulationDayConfirm() > 0 ? cyclesBean.getOvulationDayConfirm() : cyclesBean.getOvulationDayForecast();
                                    AppSessionState.getInstance().setOvulationDayTimestampInCycle(ovulationDate);
                                }
                                // Returns from run() rather than breaking the loop, so later
                                // cycles are never examined.
                                return;
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Deserializes the per-user file through BitUtils.restoreObject. synchronized, like
     * saveRemindInfo, so a read never overlaps a save made through this instance. Callers check
     * instanceof MessageRemind before using the result.
     */
    public synchronized Object getRemindInfo() {
        return BitUtils.restoreObject(messageRemindFilePath);
    }

    /**
     * True while an alarm schedule is stored for the current user. paperAlarmReminder writes that
     * schedule; closeAlarm and monitorAlarm clear it.
     */
    public boolean hasPaperAlarm() {
        String alarmKey = AppSessionState.getInstance().getUserName() + "_alarm_paper_reminder";
        return !TextUtils.isEmpty(AppSessionState.getInstance().getStringUserPreference(alarmKey));
    }

    /**
     * 缓存的提示未过期（秒级时间戳）时，按 "&&" 拆分为三项返回，否则返回 null
     */
    public String[] getLocalBUltraPaperAnalysisInfoArray() {
        // The shared pattern of the getLocal*AnalysisInfoArray methods: the stored "id&&desc" hint
        // is returned only while its invalid time, in seconds, is still in the future. Otherwise
        // the result is null. A save with invalid time 0 therefore hides the hint straight away.
        long invalidTime = AppSessionState.getInstance().getLongUserPreference("key_bultra_paper_hint_invalid_time");
        String hint = AppSessionState.getInstance().getStringUserPreference("key_bultra_paper_cycle_hint");
        if (invalidTime > System.currentTimeMillis() / 1000 && !TextUtils.isEmpty(hint) && hint.contains("&&")) {
            String[] result = new String[3];
            // Example: "b9&&desc" gives ["b9", "desc", "0"]. "b9&&desc&&2" gives ["b9", "desc",
            // "2"]. Any text after a third "&&" is dropped.
            String[] parts = hint.split("&&");
            result[0] = parts[0];
            if (parts.length > 1) {
                result[1] = parts[1];
            } else {
                result[1] = "";
            }
            if (parts.length > 2) {
                result[2] = parts[2];
                return result;
            }
            // "0" is the default third element, used when the stored hint has no third part. The
            // save methods in this class write only two parts.
            result[2] = "0";
            return result;
        }
        return null;
    }

    /**
     * Returns the saved link data parsed from JSON, under the same expiry rule as the hint. The
     * save methods store "" when no link was given, and "" yields null here.
     */
    public PaperCyclesAnalysisResp.UrlData getLocalBUltraPaperAnalysisInfoUrl() {
        long invalidTime = AppSessionState.getInstance().getLongUserPreference("key_bultra_paper_hint_invalid_time");
        String urlJson = AppSessionState.getInstance().getStringUserPreference("key_bultra_paper_cycle_hint_url");
        if (invalidTime > System.currentTimeMillis() / 1000 && !TextUtils.isEmpty(urlJson)) {
            return new Gson().fromJson(urlJson, PaperCyclesAnalysisResp.UrlData.class);
        }
        return null;
    }

    /**
     * The raw expiry in seconds. 0 after a clearing save or when nothing was ever saved.
     */
    public long getLocalBUltraPaperAnalysisInvalidTime() {
        return AppSessionState.getInstance().getLongUserPreference("key_bultra_paper_hint_invalid_time");
    }

    /**
     * The same expiry and split rules, applied to the keys written by
     * saveFshBoxPaperCycleAnalysisInfoToLocal.
     */
    public String[] getLocalFshBoxPaperAnalysisInfoArray() {
        long invalidTime = AppSessionState.getInstance().getLongUserPreference("key_fsh_box_paper_hint_invalid_time");
        String hint = AppSessionState.getInstance().getStringUserPreference("key_fsh_box_paper_cycle_hint");
        if (invalidTime > System.currentTimeMillis() / 1000 && !TextUtils.isEmpty(hint) && hint.contains("&&")) {
            String[] result = new String[3];
            String[] parts = hint.split("&&");
            result[0] = parts[0];
            if (parts.length > 1) {
                result[1] = parts[1];
            } else {
                result[1] = "";
            }
            if (parts.length > 2) {
                result[2] = parts[2];
                return result;
            }
            result[2] = "0";
            return result;
        }
        return null;
    }

    /**
     * Link data saved with the FSH box hint, subject to the same expiry.
     */
    public PaperCyclesAnalysisResp.UrlData getLocalFshBoxPaperAnalysisInfoUrl() {
        long invalidTime = AppSessionState.getInstance().getLongUserPreference("key_fsh_box_paper_hint_invalid_time");
        String urlJson = AppSessionState.getInstance().getStringUserPreference("key_fsh_box_paper_cycle_hint_url");
        if (invalidTime > System.currentTimeMillis() / 1000 && !TextUtils.isEmpty(urlJson)) {
            return new Gson().fromJson(urlJson, PaperCyclesAnalysisResp.UrlData.class);
        }
        return null;
    }

    /**
     * Reads the keys written by saveFshPaperCycleAnalysisInfoToLocal.
     */
    public String[] getLocalFshPaperAnalysisInfoArray() {
        long invalidTime = AppSessionState.getInstance().getLongUserPreference("key_fsh_paper_hint_invalid_time");
        String hint = AppSessionState.getInstance().getStringUserPreference("key_fsh_paper_cycle_hint");
        if (invalidTime > System.currentTimeMillis() / 1000 && !TextUtils.isEmpty(hint) && hint.contains("&&")) {
            String[] result = new String[3];
            String[] parts = hint.split("&&");
            result[0] = parts[0];
            if (parts.length > 1) {
                result[1] = parts[1];
            } else {
                result[1] = "";
            }
            if (parts.length > 2) {
                result[2] = parts[2];
                return result;
            }
            result[2] = "0";
            return result;
        }
        return null;
    }

    /**
     * Link data saved with the FSH hint, subject to the same expiry.
     */
    public PaperCyclesAnalysisResp.UrlData getLocalFshPaperAnalysisInfoUrl() {
        long invalidTime = AppSessionState.getInstance().getLongUserPreference("key_fsh_paper_hint_invalid_time");
        String urlJson = AppSessionState.getInstance().getStringUserPreference("key_fsh_paper_cycle_hint_url");
        if (invalidTime > System.currentTimeMillis() / 1000 && !TextUtils.isEmpty(urlJson)) {
            return new Gson().fromJson(urlJson, PaperCyclesAnalysisResp.UrlData.class);
        }
        return null;
    }

    /**
     * Expiry in seconds of the FSH hint.
     */
    public long getLocalFshPaperAnalysisInvalidTime() {
        return AppSessionState.getInstance().getLongUserPreference("key_fsh_paper_hint_invalid_time");
    }

    /**
     * Reads the "key_hcg_box_*" keys written by saveHcgBoxLdPaperCycleAnalysisInfoToLocal, which
     * hold the LD list's result.
     */
    public String[] getLocalHcgBoxLdPaperAnalysisInfoArray() {
        long invalidTime = AppSessionState.getInstance().getLongUserPreference("key_hcg_box_paper_hint_invalid_time");
        String hint = AppSessionState.getInstance().getStringUserPreference("key_hcg_box_paper_cycle_hint");
        if (invalidTime > System.currentTimeMillis() / 1000 && !TextUtils.isEmpty(hint) && hint.contains("&&")) {
            String[] result = new String[3];
            String[] parts = hint.split("&&");
            result[0] = parts[0];
            if (parts.length > 1) {
                result[1] = parts[1];
            } else {
                result[1] = "";
            }
            if (parts.length > 2) {
                result[2] = parts[2];
                return result;
            }
            result[2] = "0";
            return result;
        }
        return null;
    }

    /**
     * Link data saved with the LD box hint.
     */
    public PaperCyclesAnalysisResp.UrlData getLocalHcgBoxLdPaperAnalysisInfoUrl() {
        long invalidTime = AppSessionState.getInstance().getLongUserPreference("key_hcg_box_paper_hint_invalid_time");
        String urlJson = AppSessionState.getInstance().getStringUserPreference("key_hcg_box_paper_cycle_hint_url");
        if (invalidTime > System.currentTimeMillis() / 1000 && !TextUtils.isEmpty(urlJson)) {
            return new Gson().fromJson(urlJson, PaperCyclesAnalysisResp.UrlData.class);
        }
        return null;
    }

    /**
     * Reads the "key_hcg_box_jj_*" keys written by saveHcgBoxPaperCycleAnalysisInfoToLocal, which
     * hold the JJJJ list's result.
     */
    public String[] getLocalHcgBoxPaperAnalysisInfoArray() {
        long invalidTime = AppSessionState.getInstance().getLongUserPreference("key_hcg_box_jj_paper_hint_invalid_time");
        String hint = AppSessionState.getInstance().getStringUserPreference("key_hcg_box_jj_paper_cycle_hint");
        if (invalidTime > System.currentTimeMillis() / 1000 && !TextUtils.isEmpty(hint) && hint.contains("&&")) {
            String[] result = new String[3];
            String[] parts = hint.split("&&");
            result[0] = parts[0];
            if (parts.length > 1) {
                result[1] = parts[1];
            } else {
                result[1] = "";
            }
            if (parts.length > 2) {
                result[2] = parts[2];
                return result;
            }
            result[2] = "0";
            return result;
        }
        return null;
    }

    /**
     * Link data saved with the JJJJ box hint.
     */
    public PaperCyclesAnalysisResp.UrlData getLocalHcgBoxPaperAnalysisInfoUrl() {
        long invalidTime = AppSessionState.getInstance().getLongUserPreference("key_hcg_box_jj_paper_hint_invalid_time");
        String urlJson = AppSessionState.getInstance().getStringUserPreference("key_hcg_box_jj_paper_cycle_hint_url");
        if (invalidTime > System.currentTimeMillis() / 1000 && !TextUtils.isEmpty(urlJson)) {
            return new Gson().fromJson(urlJson, PaperCyclesAnalysisResp.UrlData.class);
        }
        return null;
    }

    /**
     * Reads the keys written by saveHcgOtherPaperCycleAnalysisInfoToLocal, which hold the result
     * for the "other" HCG list.
     */
    public String[] getLocalHcgOtherPaperAnalysisInfoArray() {
        long invalidTime = AppSessionState.getInstance().getLongUserPreference("key_hcg_other_paper_hint_invalid_time");
        String hint = AppSessionState.getInstance().getStringUserPreference("key_hcg_other_paper_cycle_hint");
        if (invalidTime > System.currentTimeMillis() / 1000 && !TextUtils.isEmpty(hint) && hint.contains("&&")) {
            String[] result = new String[3];
            String[] parts = hint.split("&&");
            result[0] = parts[0];
            if (parts.length > 1) {
                result[1] = parts[1];
            } else {
                result[1] = "";
            }
            if (parts.length > 2) {
                result[2] = parts[2];
                return result;
            }
            result[2] = "0";
            return result;
        }
        return null;
    }

    /**
     * Link data saved with the other-HCG hint.
     */
    public PaperCyclesAnalysisResp.UrlData getLocalHcgOtherPaperAnalysisInfoUrl() {
        long invalidTime = AppSessionState.getInstance().getLongUserPreference("key_hcg_other_paper_hint_invalid_time");
        String urlJson = AppSessionState.getInstance().getStringUserPreference("key_hcg_other_paper_cycle_hint_url");
        if (invalidTime > System.currentTimeMillis() / 1000 && !TextUtils.isEmpty(urlJson)) {
            return new Gson().fromJson(urlJson, PaperCyclesAnalysisResp.UrlData.class);
        }
        return null;
    }

    /**
     * Reads the keys written by saveHcgPaperCycleAnalysisInfoToLocal, which hold the YC list's
     * result.
     */
    public String[] getLocalHcgPaperAnalysisInfoArray() {
        long invalidTime = AppSessionState.getInstance().getLongUserPreference("key_hcg_paper_hint_invalid_time");
        String hint = AppSessionState.getInstance().getStringUserPreference("key_hcg_paper_cycle_hint");
        if (invalidTime > System.currentTimeMillis() / 1000 && !TextUtils.isEmpty(hint) && hint.contains("&&")) {
            String[] result = new String[3];
            String[] parts = hint.split("&&");
            result[0] = parts[0];
            if (parts.length > 1) {
                result[1] = parts[1];
            } else {
                result[1] = "";
            }
            if (parts.length > 2) {
                result[2] = parts[2];
                return result;
            }
            result[2] = "0";
            return result;
        }
        return null;
    }

    /**
     * Link data saved with the YC HCG hint.
     */
    public PaperCyclesAnalysisResp.UrlData getLocalHcgPaperAnalysisInfoUrl() {
        long invalidTime = AppSessionState.getInstance().getLongUserPreference("key_hcg_paper_hint_invalid_time");
        String urlJson = AppSessionState.getInstance().getStringUserPreference("key_hcg_paper_cycle_hint_url");
        if (invalidTime > System.currentTimeMillis() / 1000 && !TextUtils.isEmpty(urlJson)) {
            return new Gson().fromJson(urlJson, PaperCyclesAnalysisResp.UrlData.class);
        }
        return null;
    }

    /**
     * Expiry in seconds of the YC HCG hint.
     */
    public long getLocalHcgPaperAnalysisInvalidTime() {
        return AppSessionState.getInstance().getLongUserPreference("key_hcg_paper_hint_invalid_time");
    }

    /**
     * Reads the other-brand ovulation hint written by saveOtherPaperAnalysisInfoToLocal, under the
     * usual expiry rule.
     */
    public String[] getLocalOtherPaperAnalysisInfoArrayZh() {
        long invalidTime = AppSessionState.getInstance().getLongUserPreference("key_other_paper_hint_invalid_time");
        String hint = AppSessionState.getInstance().getStringUserPreference("key_other_paper_hint");
        if (invalidTime > System.currentTimeMillis() / 1000 && !TextUtils.isEmpty(hint) && hint.contains("&&")) {
            String[] result = new String[3];
            String[] parts = hint.split("&&");
            result[0] = parts[0];
            if (parts.length > 1) {
                result[1] = parts[1];
            } else {
                result[1] = "";
            }
            if (parts.length > 2) {
                result[2] = parts[2];
                return result;
            }
            result[2] = "0";
            return result;
        }
        return null;
    }

    /**
     * Unlike the other URL getters, this one does not consult the invalid time. A saved link is
     * returned until a later save replaces it or clears it to "".
     */
    public PaperCyclesAnalysisResp.UrlData getLocalOtherPaperAnalysisInfoUrl() {
        String urlJson = AppSessionState.getInstance().getStringUserPreference("key_other_paper_hint_url");
        if (!TextUtils.isEmpty(urlJson)) {
            return new Gson().fromJson(urlJson, PaperCyclesAnalysisResp.UrlData.class);
        }
        return null;
    }

    /**
     * Expiry in seconds of the other-brand ovulation hint.
     */
    public long getLocalOtherPaperAnalysisInvalidTime() {
        return AppSessionState.getInstance().getLongUserPreference("key_other_paper_hint_invalid_time");
    }

    /**
     * The expiry is shared by both language variants, because savePaperAnalysisInfoToLocal writes
     * one time for both keys.
     */
    public String[] getLocalPaperAnalysisInfoArray() {
        long invalidTime = AppSessionState.getInstance().getLongUserPreference("key_paper_hint_invalid_time");
        String hint;
        // 英文环境优先取英文提示，没有时退回中文提示
        if (TextUtils.equals(AppSessionState.getInstance().getCurrentLanguate(), "us")) {
            // The fallback happens only when the English key is empty. A stored "id&&" with no
            // English text is not empty, so it is used and gives ["id", "", "0"].
            hint = AppSessionState.getInstance().getStringUserPreference("key_paper_hint_en");
            if (TextUtils.isEmpty(hint)) {
                hint = AppSessionState.getInstance().getStringUserPreference("key_paper_hint");
            }
        } else {
            hint = AppSessionState.getInstance().getStringUserPreference("key_paper_hint");
        }
        // The expiry and split rules are the same as in the other getters, applied to whichever
        // key was chosen above.
        if (invalidTime > System.currentTimeMillis() / 1000 && !TextUtils.isEmpty(hint) && hint.contains("&&")) {
            String[] result = new String[3];
            String[] parts = hint.split("&&");
            result[0] = parts[0];
            if (parts.length > 1) {
                result[1] = parts[1];
            } else {
                result[1] = "";
            }
            if (parts.length > 2) {
                result[2] = parts[2];
                return result;
            }
            result[2] = "0";
            return result;
        }
        return null;
    }

    /**
     * Reads only the English key, with no language check.
     */
    public String[] getLocalPaperAnalysisInfoArrayEn() {
        long invalidTime = AppSessionState.getInstance().getLongUserPreference("key_paper_hint_invalid_time");
        String hint = AppSessionState.getInstance().getStringUserPreference("key_paper_hint_en");
        if (invalidTime > System.currentTimeMillis() / 1000 && !TextUtils.isEmpty(hint) && hint.contains("&&")) {
            String[] result = new String[3];
            String[] parts = hint.split("&&");
            result[0] = parts[0];
            if (parts.length > 1) {
                result[1] = parts[1];
            } else {
                result[1] = "";
            }
            if (parts.length > 2) {
                result[2] = parts[2];
                return result;
            }
            result[2] = "0";
            return result;
        }
        return null;
    }

    /**
     * Reads only the Chinese key, with no language check.
     */
    public String[] getLocalPaperAnalysisInfoArrayZh() {
        long invalidTime = AppSessionState.getInstance().getLongUserPreference("key_paper_hint_invalid_time");
        String hint = AppSessionState.getInstance().getStringUserPreference("key_paper_hint");
        if (invalidTime > System.currentTimeMillis() / 1000 && !TextUtils.isEmpty(hint) && hint.contains("&&")) {
            String[] result = new String[3];
            String[] parts = hint.split("&&");
            result[0] = parts[0];
            if (parts.length > 1) {
                result[1] = parts[1];
            } else {
                result[1] = "";
            }
            if (parts.length > 2) {
                result[2] = parts[2];
                return result;
            }
            result[2] = "0";
            return result;
        }
        return null;
    }

    /**
     * Link data saved with the main ovulation hint.
     */
    public PaperCyclesAnalysisResp.UrlData getLocalPaperAnalysisInfoUrl() {
        long invalidTime = AppSessionState.getInstance().getLongUserPreference("key_paper_hint_invalid_time");
        String urlJson = AppSessionState.getInstance().getStringUserPreference("key_paper_hint_url");
        if (invalidTime > System.currentTimeMillis() / 1000 && !TextUtils.isEmpty(urlJson)) {
            return new Gson().fromJson(urlJson, PaperCyclesAnalysisResp.UrlData.class);
        }
        return null;
    }

    /**
     * Expiry in seconds of the main ovulation hint.
     */
    public long getLocalPaperAnalysisInvalidTime() {
        return AppSessionState.getInstance().getLongUserPreference("key_paper_hint_invalid_time");
    }

    /**
     * Reads the same FSH preference keys as getLocalFshPaperAnalysisInfoArray, so for the same
     * stored values both methods return the same array.
     */
    public String[] getLocalTmzpPaperAnalysisInfoArray() {
        long invalidTime = AppSessionState.getInstance().getLongUserPreference("key_fsh_paper_hint_invalid_time");
        String hint = AppSessionState.getInstance().getStringUserPreference("key_fsh_paper_cycle_hint");
        if (invalidTime > System.currentTimeMillis() / 1000 && !TextUtils.isEmpty(hint) && hint.contains("&&")) {
            String[] result = new String[3];
            String[] parts = hint.split("&&");
            result[0] = parts[0];
            if (parts.length > 1) {
                result[1] = parts[1];
            } else {
                result[1] = "";
            }
            if (parts.length > 2) {
                result[2] = parts[2];
                return result;
            }
            result[2] = "0";
            return result;
        }
        return null;
    }

    /**
     * Returns the same FSH expiry value as getLocalFshPaperAnalysisInvalidTime.
     */
    public long getLocalTmzpPaperAnalysisInvalidTime() {
        return AppSessionState.getInstance().getLongUserPreference("key_fsh_paper_hint_invalid_time");
    }

    private String text;

    /**
     * 排卵日改变取消提醒触发
     */
    public void insertOvulationDayChangeRemindMsg(final String params) {
        // On an io thread. Empty params remove the ovulationDayChangeReminder section from today's
        // file. Otherwise params go to the insertOvulationDayChangeRemindersMsg script function
        // and the result is merged under that key.
        Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                try {
                    if (TextUtils.isEmpty(params)) {// 取消时查询本地看是否有消息
                        // The clearing path touches only a file dated today that has data. An
                        // older file is left alone, because the next replacing save supersedes it
                        // anyway.
                        Object object = getRemindInfo();
                        if (object != null && object instanceof MessageRemind) {
                            MessageRemind remindInfo = (MessageRemind) object;
                            // Returns without posting an event, so the UI is not refreshed when
                            // there was nothing to clear.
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
                            // The cast requires the script to return a string. Any other type
                            // throws ClassCastException, which goes to the catch below.
                            String result = (String) js.invokeFunction(insertOvulationRemindersFunc, params);
                            Logger.i("排卵日改变消息消息提醒: params: " + params + " result: " + result);
                            MessageRemind messageRemind = gson.fromJson(result, MessageRemind.class);
                            if (messageRemind != null) {
                                Object object = getRemindInfo();

                                // This merge is written with the condition inverted, but it
                                // decides the same way as the standard merge: a missing file or a
                                // mismatch means replace and mark all unread, and today's file
                                // with data means merge and keep the flags.
                                if (object == null) {// 无反馈消息文件 保存新的消息文件
                                    messageRemind.setDate(DateUtils2.getSimpleDate());
                                    saveRemindInfo(messageRemind, true, MessageRemind.ovulationDayChangeReminder + " 无及时反馈消息文件");
                                } else if (object instanceof MessageRemind) {// 原文件是反馈文件类型
                                    MessageRemind remindInfo = (MessageRemind) object;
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
                        // Posted after the engine call whether or not anything was saved.
                        EventBus.getDefault().post(new MessageRemindEvent());
                    }
                } catch (Exception e) {
                    // On any failure the pending operate type is reset to -1, so
                    // obtainOvulationDayChangeRemind will not act on this change later.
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
        // On an io thread. Works like insertOvulationDayChangeRemindMsg, but under the
        // ovulationPaperReminder key. Empty params clear today's section. Otherwise the script
        // output is rewritten into a paper reminder before merging. loadOvulationPaperMessage
        // calls it with the hint text, and isHigh says which hint it came from.
        Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                try {
                    if (TextUtils.isEmpty(params)) {
                        // The check, clear and save run under the instance lock as one unit, so
                        // they cannot interleave with other locked reminder updates.
                        synchronized (ReminderManager.this) {
                            Object object = getRemindInfo();
                            if(object != null && (object instanceof  MessageRemind)){
                                MessageRemind remindInfo = (MessageRemind)object;
                                // Only a file with data dated today is changed. Otherwise the
                                // method returns without posting.
                                if(remindInfo.getData() == null || !DateUtils2.getSimpleDate().equals(remindInfo.getDate())) return;
                                remindInfo.clearMessage(MessageRemind.ovulationPaperReminder);
                                remindInfo.setDate(DateUtils2.getSimpleDate());
                                saveRemindInfo(remindInfo, false, MessageRemind.ovulationPaperReminder);
                                EventBus.getDefault().post(new MessageRemindEvent());
                            }
                        }
                    } else {
                        Invocable js = getInvocable();
                        if (js != null) {
                            // Calls the same script function as the ovulation-day path. The key
                            // and presentation are fixed up afterwards in Java.
                            String result = (String) js.invokeFunction(insertOvulationRemindersFunc, params);
                            Logger.i("试纸改变消息消息提醒: params: " + params + " result: " + result);
                            MessageRemind messageRemind = gson.fromJson(result, MessageRemind.class);
                            if (messageRemind != null) {
                                if (messageRemind.getData() != null) {// 数据不为空 修改数据
                                    for (MessageRemind.DataBean bean : messageRemind.getData()) {
                                        if (bean == null) continue;
                                        // Every section returned by the script is relabelled. Each
                                        // gets the ovulation-test title, the paper icon and the
                                        // ovulationPaperReminder key, whatever key the script
                                        // gave.
                                        bean.setMessageTitle(contextRef.get().getString(R.string.ovulation_test));
                                        bean.setIconUrl("https://files.example/app/reminder/ovulation_paper_reminder@3x.png");// 图标地址
                                        bean.setMessage_key(MessageRemind.ovulationPaperReminder);
                                        if (bean.getMessages() != null) {
                                            for (MessageRemind.DataBean.MessagesBean messagesBean : bean.getMessages()) {
                                                // 99 for the main-hint variant (isHigh true) and 98
                                                // for the other-brand variant, so the two can be
                                                // ranked.
                                                messagesBean.setPriority(isHigh ? 99 : 98);
                                                // String.replaceAll treats the highlight text as a
                                                // regular expression. The highlight is removed from
                                                // the description, and the highlight is then
                                                // cleared, so the message shows plain text only.
                                                messagesBean.setMessageDesc(messagesBean.getMessageDesc().replaceAll(messagesBean.getHighlightText(), ""));
                                                messagesBean.setHighlightText("");// 高亮显示内容
                                            }
                                        }
                                    }
                                }

                                // The read and save of the stored file happen under the instance
                                // lock, so concurrent paper reminders merge one after the other.
                                synchronized (ReminderManager.this) {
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
                        }
                        // Posted after any non-empty params, including when no engine was
                        // available.
                        EventBus.getDefault().post(new MessageRemindEvent());
                    }
                } catch (Exception e) {
                    // As in the ovulation-day variant, a failure also resets the pending operate
                    // type to -1.
                    AppSessionState.getInstance().setOvulationDayChangeByOperateType(-1);
                    Logger.i("试纸改变消息消息提醒出现异常:" + e.getMessage());
                }
            }
        });
    }

    /**
     * 用于按照月经日期批量查询 排卵试纸
     */
    public void loadAllChangeOvulationPaperMessage(CycleData oldCycleData, CycleData cycleData, boolean isNotifyLHRefresh, final boolean isResult, final boolean isFirstCheckLoadMessage, final ICyclesAnalysisResultEvent event) {
        // With a non-empty new cycle list, starts one paper query per cycle that has a confirmed
        // period start and is not in the old list. Each result goes to LoadOvulationPaperConsumer.
        // With no cycles, it falls through to a single analysis of today's paper period.
        if (cycleData != null && cycleData.getCycles() != null && !cycleData.getCycles().isEmpty()) {
            List<CycleData.CyclesBean> oldCycles = new ArrayList<>();

            // A missing or empty old list stays an empty list. Then every cycle with a confirmed
            // start counts as changed.
            if (oldCycleData != null && oldCycleData.getCycles() != null && !oldCycleData.getCycles().isEmpty()) {
                oldCycles = oldCycleData.getCycles();
            }

            List<CycleData.CyclesBean> cyclesBeans = cycleData.getCycles();
            // Resetting both counters starts a new batch. They are instance fields, so a second
            // batch started before the first finishes resets the first batch's counts.
            pendingCount = 0;
            completedCount = 0;
            for (CycleData.CyclesBean bean : cyclesBeans) {
                // contains() uses CyclesBean.equals, so a cycle counts as unchanged only when an
                // equal bean is in the old list. Example: three new cycles, of which one has no
                // confirmed start and one equals an old cycle, give pendingCount 1.
                if (bean.getMenstruationStartConfirm() > 0 && !oldCycles.contains(bean)) {// 存在变化的才进行批量查询
                    pendingCount++;
                    // The query is keyed by the cycle's end date, formatted by getDateTimeStr2bit,
                    // and also receives the whole new cycle data.
                    LhPaperHelper.searchPaperPeriodObservable(contextRef.get(), DateUtils2.getDateTimeStr2bit(bean.getCycleEnd()), cycleData)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new LoadOvulationPaperConsumer(this, isNotifyLHRefresh, isResult, isFirstCheckLoadMessage, event));
                }
            }
            // No query was started. The caller is answered right away with an empty list, and the
            // LH refresh message is posted when requested.
            if (pendingCount == 0 && pendingCount == completedCount) { //排除不需要通信分析情况
                if (isNotifyLHRefresh) {
                    EventBus.getDefault().post(new LHRefreshUtilMsg());
                }
                event.onSuccessPaperCyclesAnalysis(new ArrayList<>());
            }
            // The fallback below is skipped whenever the new list had cycles, even if no query was
            // started.
            return;
        }

        // Copies into finals so the anonymous callbacks can read them.
        final boolean isNotify = isNotifyLHRefresh;
        final boolean finalIsAposition = isFirstCheckLoadMessage;
        final boolean finalIsResult = isResult;
        final ICyclesAnalysisResultEvent finalICyclesAnalysisResultEvent = event;
        // Fallback: one query for today. Its cycle and LH list go to the full
        // loadOvulationPaperMessage with saveToLocal true; isNotifyLHRefresh becomes showDesc,
        // isResult becomes bindAccountFilter and isFirstCheckLoadMessage becomes synOvulation.
        LhPaperHelper.searchPaperPeriodObservable(contextRef.get(), DateUtils2.getSimpleDate())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxConsumer<CycleImageInfo>() {
                    @Override
                    public void accept(CycleImageInfo cycleImageInfo) throws Exception {
                        // The wrapper posts LHRefreshUtilMsg on both success and failure when
                        // requested, then passes the outcome through unchanged.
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
        // Looks up today's cycle and its B-ultrasound records and runs the full
        // loadBUltraPaperMessage. isSave is passed as its isPostBus flag, so it decides whether
        // the result event is posted. The analysis is always saved to preferences.
        BultraDataRepository.findCycleBUltraDataObservable(contextRef.get(), DateUtils2.getSimpleDate())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxConsumer<ServerDataHolder>() {
                    @Override
                    public void accept(ServerDataHolder cycleBultraBeans) throws Exception {
                        // The wrapper only forwards success and failure to the caller's event.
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
        // Builds an FSH-box analysis request from the records and cycle. It answers empty input
        // locally with a null result, so the success path runs and clears the saved hint when
        // saveToLocal is set. Failures from the client go straight to event. isSave and
        // isResetRefreshDay do not affect this method.
        try {
            Logger.i("加载消息提醒--排卵试纸");
            ArrayList<PaperCyclesAnalysisReq.Paper> papers = new ArrayList<>();
            final ArrayList<HCGImgReq.ListBean> paperBeans = new ArrayList<>();
            for (HCGImgReq.ListBean listBean : listBeans) {
                PaperCyclesAnalysisReq.Paper paper = new PaperCyclesAnalysisReq.Paper();
                paper.setTimestamp(DateUtils2.getStringToDate(listBean.getLhTime()));
                int lhValue = listBean.getLhValue();
                paper.setRatio((float) listBean.getRatio());
                paper.setManualRatio((float) listBean.getManualRatio());
                paper.setValue(lhValue);
                paper.setBrand(listBean.getBrand());
                // 手动比值: 0 未设置, 大于0 为 1, 其余为 -1
                int manualValue;
                // Only the sign of the manual ratio is sent: 0 stays 0, positive becomes 1, and
                // negative becomes -1. Example: a manual ratio of 0.4 gives manualValue 1, and
                // -0.2 gives -1.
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
            // A null cycle leaves the request without cycle data and the request is still sent.
            if (cyclesBean != null) {
                cyclePaper.setCycle(CycleData.CyclesBean.toPaperCycleData(cyclesBean));
            }
            cyclePaper.setFshBox(papers);
            int conditions = AppSessionState.getInstance().getConditions();
            // When conditions is positive, the value BitUtils.divideBytes(conditions, 1, 0)
            // extracts decides the flag below. Otherwise that value is 0.
            int condition = conditions > 0 ? BitUtils.divideBytes(conditions, 1, 0) : 0;
            // 0 only when the session is not new-FAM and the extracted condition is not 1. Either
            // one makes it 1. Example: isNewFam false and condition 1 give 1.
            int newFamFlag = !AppSessionState.getInstance().isNewFam() && condition != 1 ? 0 : 1;
            ICycleFshAnalysisResultEvent resultEvent = new ICycleFshAnalysisResultEvent() {
                @Override
                public void onSuccessPaperCycleAnalysis(PaperCycleFshAnalysisResp.Data data) {
                    AnalysisHcgPaperEventBus analysisEventBus = new AnalysisHcgPaperEventBus();
                    // A null result is replaced with an empty Data, so the code below never
                    // dereferences null. The caller then receives that empty object rather than
                    // null.
                    if (data == null) {
                        data = new PaperCycleFshAnalysisResp.Data();
                    }
                    // The hint fields are copied only when the result has info text. Without it
                    // the event carries no hint, and the save below clears the stored one.
                    if (!TextUtils.isEmpty(data.getInfo())) {
                        analysisEventBus.setFshUrlData(data.getTransUrl());
                        analysisEventBus.setFshPaperInfo(data.getInfo());
                        analysisEventBus.setFshInvalidTime(data.getInvalidTime());
                        analysisEventBus.setFshNextTime(data.getNextTestDate());
                        analysisEventBus.setFshNextTestDate(data.getNextTestDate());
                        if (!paperBeans.isEmpty()) {
                            HCGImgReq.ListBean lastBean = paperBeans.get(paperBeans.size() - 1);
                            analysisEventBus.setFshPaperLastId(lastBean.getPaperId());
                            analysisEventBus.setFshPaperLastDateRecord(DateUtils2.getSimpleDate(DateUtils2.getStringToDate(lastBean.getLhTime())));
                        }
                    }
                    // The last record's paper id is set even without info text. It is the same
                    // last record used above.
                    if (!paperBeans.isEmpty()) {
                        analysisEventBus.setFshPaperLastId(paperBeans.get(paperBeans.size() - 1).getPaperId());
                    }
                    analysisEventBus.setShowDesc(true);
                    if (isNotifI) {
                        EventBus.getDefault().post(analysisEventBus);
                    }
                    // With no info, the clearing save stores expiry 0, so
                    // getLocalFshBoxPaperAnalysisInfoArray returns null afterwards.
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
            // With no papers the client is not called. The success path above then runs with null,
            // so the stored FSH box hint is cleared and event receives an empty Data.
            if (papers.isEmpty()) {
                resultEvent.onSuccessPaperCycleAnalysis(null);
                return;
            }
            // The result arrives later through resultEvent. An exception while building the
            // request is only logged, and event is not called in that case.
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
        // Queries today's HCG-period data. Type 12 routes to the FSH box analysis, and any other
        // type to the FSH analysis. Both have saveToLocal true and post an HcgRefreshUtilMsg
        // carrying the type when isNotifI is set.
        HcgPaperDataHelper.searchPaperPeriodObservable(contextRef.get(), DateUtils2.getSimpleDate())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxConsumer<HcgBeanHolder>() {
                    @Override
                    public void accept(HcgBeanHolder hcgBeanHolder) throws Exception {
                        // 12 selects the box records (getListFshBoxBeans). The return stops the
                        // plain FSH analysis from also running.
                        if (type == 12) {
                            loadFshBoxPaperMessage(hcgBeanHolder.getCyclesBean(), hcgBeanHolder.getListFshBoxBeans(), true, isNotifI, isSave, isResetRefreshDay, new ICycleFshAnalysisResultEvent() {
                                @Override
                                public void onSuccessPaperCycleAnalysis(PaperCycleFshAnalysisResp.Data data) {
                                    if (isNotifI) {
                                        HcgRefreshUtilMsg hcgRefreshUtilMsg = new HcgRefreshUtilMsg();
                                        hcgRefreshUtilMsg.setType(type);
                                        // On success with isResetRefreshDay, the refresh message
                                        // also carries an empty picture id. The failure path never
                                        // sets it.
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
                        // The plain FSH path uses getListFshBeans. Its isPostBus argument is
                        // isNotifI, so the result event is posted under the same condition as the
                        // refresh message.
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
        // Queries today's HCG-period data and passes its four lists (YC, other, LD, JJJJ) to the
        // full loadHcgPaperMessage with saving on. isNotifI controls posting of both the result
        // event and the HcgRefreshUtilMsg.
        HcgPaperDataHelper.searchPaperPeriodObservable(contextRef.get(), DateUtils2.getSimpleDate())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxConsumer<HcgBeanHolder>() {
                    @Override
                    public void accept(HcgBeanHolder hcgBeanHolder) throws Exception {
                        // Argument order: isSaveLocal true, isThread = isNotifI, isMock = isSave,
                        // isHcgArrowBoxData = isResetRefreshDay.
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

    int count;

    // 手动添加排卵日消息提醒
    public void loadManualOvulationMessage(final boolean sendWechat) {
        // Finds the start date of the cycle containing today, asks the script for the
        // manualOvulaionDay reminder, merges it under manualOvulationDayReminder and, when
        // sendWechat is set, pushes one of its "A"-type messages. Runs on the caller's thread, and
        // every failure is only logged.
        try {
            Logger.i("加载消息提醒--排卵日");
            //当前周期的开始日期
            String processTime = "";
            // processTime stays "" when no cycle contains today. The push then carries an empty
            // cycle start.
            CycleData cycleData = DbProvider.getInstance(contextRef.get()).getDBManager().obtainCycleData(AppSessionState.getInstance().getUserName(), false);
            if (cycleData != null) {
                List<CycleData.CyclesBean> cyclesBeans = cycleData.getCycles();
                if (cyclesBeans != null && cyclesBeans.size() > 0) {
                    for (CycleData.CyclesBean bean : cyclesBeans) {
                        long periodStartTime = DateUtils2.getDateToSencond(DateUtils2.getSimpleDate(
                                bean.getMenstruationStartConfirm() > 0 ? bean.getMenstruationStartConfirm() : bean.getMenstruationStartForecast()) + " 00:00:00");
                        long cycleEnd = DateUtils2.getDateToSencond(DateUtils2.getSimpleDate(bean.getCycleEnd()) + " 23:59:59");
                        long cTime = DateUtils2.getDateToSencond(DateUtils2.getSimpleDate());
                        // Today's start is compared with whole-day bounds. Example: a cycle
                        // starting on day D and ending on day D+29 matches from D through D+29
                        // inclusive.
                        if (cTime >= periodStartTime && cTime <= cycleEnd) {
                            //今天处于该周期内
                            processTime = DateUtils2.getSimpleDate(periodStartTime);
                            break;
                        }
                    }
                }
            }
            // The script sees only the type and value 1 or 0. The cycle found above is used only
            // for the push.
            ImessageRemindParams params = new ImessageRemindParams();
            params.setType("manualOvulaionDay");
            params.setValue(sendWechat ? 1 : 0);
            Invocable inv = getInvocable();
            if (inv != null) {
                String jsonParams = gson.toJson(params, ImessageRemindParams.class);
                String result = (String) inv.invokeFunction(imRemindersFunc, jsonParams);
                Logger.i("手动添加排卵日消息提醒: params: " + jsonParams + " result: " + result);
                MessageRemind messageRemind = gson.fromJson(result, MessageRemind.class);
                if (messageRemind != null) {
                    Object obj = getRemindInfo();
                    if (obj != null) {
                        if (obj instanceof MessageRemind) {
                            MessageRemind messageRemind1 = (MessageRemind) obj;
                            // Standard merge condition: the new section goes into today's file and
                            // the stored unread flags are kept.
                            if (messageRemind1.getData() != null && DateUtils2.getSimpleDate().equals(messageRemind1.getDate()) && messageRemind.getData() != null) {
                                //修改替换手动排卵日
                                messageRemind1.replaceAddMessage(MessageRemind.manualOvulationDayReminder, messageRemind);
                                messageRemind1.setDate(DateUtils2.getSimpleDate());
                                saveRemindInfo(messageRemind1, false, MessageRemind.manualOvulationDayReminder);
                            } else {
                                // Unlike other reminders, the mismatch case keeps the stored file.
                                // It calls replaceAddMessage with null for this key, then saves it
                                // dated today with every message marked unread, instead of saving
                                // the new result.
                                messageRemind1.replaceAddMessage(MessageRemind.manualOvulationDayReminder, null);
                                messageRemind1.setDate(DateUtils2.getSimpleDate());
                                saveRemindInfo(messageRemind1, true, MessageRemind.manualOvulationDayReminder + " 本地有及时反馈消息文件进行覆盖操作");
                            }
                        }
                    } else {
                        messageRemind.setDate(DateUtils2.getSimpleDate());
                        saveRemindInfo(messageRemind, true, MessageRemind.manualOvulationDayReminder + " 无及时反馈消息文件");
                    }
                    // The push is built only when the parsed result has data. It is sent even when
                    // no "A" message was found, in which case it has no remark or link.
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
                                    // getMessageType() must not be null here. A null type throws,
                                    // and the outer catch swallows it along with the push.
                                    if (bean.getMessageType().equals(MessageRemind.MESSAGE_A_TYPE)) {
                                        tempList.add(bean);
                                    }
                                }
                                if (!tempList.isEmpty()) {
                                    // Picks one "A" message uniformly at random. For example, with
                                    // 3 candidates, Math.random()*3 truncates to 0, 1 or 2.
                                    int index = (int) (Math.random() * (double) tempList.size());
                                    MessageRemind.DataBean.MessagesBean messagesBean = tempList.get(index);
                                    messageBean.setRemark(messagesBean.getMessageDesc());
                                    wechatPushReq.setLink(messagesBean.getLink());
                                }
                            }
                            wechatPushReq.setMessage(messageBean);
                            WechatServiceApi.wechatPush(wechatPushReq);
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
        // Queries today's paper period and runs the full analysis with saveToLocal true. Argument
        // mapping: paperSendUpLoad is showDesc, paperSendNULL is bindAccountFilter, and testPaper
        // is synOvulation. When paperSendUpLoad is set, LHRefreshUtilMsg is posted on both
        // outcomes.
        final String cDate = DateUtils2.getSimpleDate();
        PaperPeriodRepository.searchPaperPeriodObservable(contextRef.get(), cDate).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new RxConsumer<CycleImageInfo>() {
            @Override
            public void accept(CycleImageInfo result) throws Exception {
                // synOvulation calls this with testPaper false, so the nested analysis does not
                // call synOvulation again.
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


    /**
     * Gathers the day's cycle, LH, HCG, temperature, mucus and average-length data, runs the
     * period and (optionally) food/sport script functions, merges both results, then refreshes the
     * temperature reminder. The body runs on the Android main thread because of observeOn,
     * including the database reads and script calls.
     */
    public void loadPeriodMessage(final CalendarDay calendarDay) {
        final String cDate = DateUtils2.getSimpleDate();
        // The query is limited to two records, so at most two LH entries reach the script.
        PaperPeriodRepository.searchPaperPeriodLimitObservable(contextRef.get(), cDate, 2).subscribeOn(Schedulers
                .io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new RxConsumer<List<LHImgReq.ListBean>>() {
            @Override
            public void accept(List<LHImgReq.ListBean> listBeans) throws Exception {
                try {
                    Logger.i("加载消息提醒-周期 :" + Thread.currentThread().getName());
                    // The manual-ovulation reminder is refreshed only on days the calendar does
                    // not already mark as ovulation days, and it never pushes from here.
                    if (!calendarDay.isOvulationDay()) {
                        loadManualOvulationMessage(false);
                    }
                    // A day without a date, or with period-confirm value 60 or 55, skips the
                    // script. It saves an empty reminder instead (else branch below).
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
                            // The same condition extraction as in the paper analyses. A
                            // non-positive conditions value sends 0.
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
                                    // && binds tighter than ||, so the check is (page 0 and brand
                                    // 7) or page 7. Those records map shape 1 or 4 to type 1,
                                    // shape 3 to type 3, and any other shape to 0. Every other
                                    // record gets type 2. Example: page 7 with shape 4 gives 1,
                                    // and page 2 gives 2.
                                    if (listBean.getPage() == 0 && listBean.getBrand() == 7 || listBean.getPage() == 7) {
                                        type = listBean.getPaperShape() == 1 || listBean.getPaperShape() == 4 ? 1 : listBean.getPaperShape() == 3 ? 3 : 0;
                                    } else {
                                        type = 2;
                                    }
                                    // A positive manual peak overrides the detected peak.
                                    lhBean.setPeak(listBean.getManualPeak() > 0 ? listBean.getManualPeak() : listBean.getPeak());
                                    lhBean.setType(type);
                                    lhList.add(lhBean);
                                }
                            }
                            params.setLhBeans(lhList);
                            CycleData cycleData = DbProvider.getInstance(contextRef.get()).getDBManager().obtainCycleData(AppSessionState.getInstance().getUserName(), false);
                            List<UserTemperatureInfo> temperatureInfoList = DbProvider.getInstance(contextRef.get()).getDBManager().getTemperatureList(AppSessionState.getInstance().getUserName(), 0);
                            //查找当前周期，用于获取周期内的 HCG 记录
                            CycleData.CyclesBean cyclesBean = null;
                            if (cycleData != null) {
                                List<CycleData.CyclesBean> cyclesBeans = cycleData.getCycles();
                                if (cyclesBeans != null && !cyclesBeans.isEmpty()) {
                                    // Every cycle is sent to the script. The next loop separately
                                    // picks one cycle for the HCG lookup.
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
                                    // Stops at the cycle containing now, or at the last one.
                                    // Otherwise it moves on only while the next cycle has a
                                    // confirmed start. Example: if now is outside cycle 0 and
                                    // cycle 1 is unconfirmed, it stops at cycle 0. If cycles 1 and
                                    // 2 are confirmed and now lies in cycle 2, it ends on cycle 2.
                                    for (int i = 0; i < cyclesBeans.size(); i++) {
                                        cyclesBean = cyclesBeans.get(i);
                                        long pTime = DateUtils2.getStringToDate(DateUtils2.getSimpleDate(
                                                cyclesBean.getMenstruationStartConfirm() > 0 ? cyclesBean.getMenstruationStartConfirm() : cyclesBean.getMenstruationStartForecast()) + " 00:00:00");
                                        long cycleEnd = DateUtils2.getStringToDate(DateUtils2.getSimpleDate(cyclesBean.getCycleEnd()) + " 23:59:59");
                                        long cTime = System.currentTimeMillis() / 1000;
                                        if ((cTime >= pTime && cTime <= cycleEnd) || i == cyclesBeans.size() - 1) {
                                            break;
                                        }
                                        // An unconfirmed next cycle stops the search at the
                                        // current one, which then supplies the HCG range.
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
                                // The start is the raw confirmed or forecast timestamp. Only the
                                // end is widened to 23:59:59, and the start is truncated to its
                                // day when formatted below.
                                long pTime = cyclesBean.getMenstruationStartConfirm() > 0 ? cyclesBean.getMenstruationStartConfirm() : cyclesBean.getMenstruationStartForecast();
                                long cycleEnd = DateUtils2.getStringToDate(DateUtils2.getSimpleDate(cyclesBean.getCycleEnd()) + " 23:59:59");
                                long cTime = System.currentTimeMillis() / 1000;
                                // An ended cycle has its range stretched to the present, so HCG
                                // records made after the cycle end still reach the script.
                                if (cTime > cycleEnd) {
                                    //周期已结束时使用当前时间作为结束时间
                                    cycleEnd = cTime;
                                }
                                String startDate = DateUtils2.getSimpleDate(pTime) + " 00:00:00";
                                String endDate = DateUtils2.getSimpleDate(cycleEnd) + " 23:59:59";
                                // The HCG records for that date range, with the fixed argument 4.
                                // Each record contributes its time, result and calculated ratio.
                                List<RecordInfo> recordInfoList = DbProvider.getInstance(contextRef.get()).getDBManager().getRecordHCGCycle(startDate, endDate, 4);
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
                            // The full temperature history returned by getTemperatureList, not
                            // only the current cycle.
                            if (temperatureInfoList != null && !temperatureInfoList.isEmpty()) {
                                for (UserTemperatureInfo info : temperatureInfoList) {
                                    MessageRemindParams.Temperature temperature = new MessageRemindParams.Temperature();
                                    temperature.setMeasureTime(info.getMeasureTime());
                                    temperature.setTemperature(info.getTemperature());
                                    params.getTemperatures().add(temperature);
                                }
                            }
                            List<UserRecordData> recordDataList = DbProvider.getInstance(contextRef.get()).getDBManager().obtainRecordInfo(AppSessionState.getInstance().getUserName());
                            if (recordDataList != null && !recordDataList.isEmpty()) {
                                for (UserRecordData recordData : recordDataList) {
                                    //没有白带记录时跳过
                                    if (recordData.getMucusInfo() == 0) continue;
                                    MessageRemindParams.CmBean cmBean = new MessageRemindParams.CmBean();
                                    cmBean.setTimestamp(recordData.getRecordDate());
                                    // The mucus value sent is BitUtils.divideBytes(mucusInfo, 3,
                                    // 1). Records whose whole mucus field is 0 were skipped just
                                    // above.
                                    int value2 = BitUtils.divideBytes(recordData.getMucusInfo(), 3, 1);
                                    cmBean.setValue(value2);
                                    params.getCmBeans().add(cmBean);
                                }
                            }
                            // The session's average length is the default. A positive
                            // averageCycleLength from the per-user data replaces it, truncated to
                            // int.
                            int avgCycleLen = AppSessionState.getInstance().getAveragePeriodLen();
                            UserUnitDS ds = DbProvider.getInstance(contextRef.get()).getDBManager().getALUserData(AppSessionState.getInstance().getUserName());
                            if (ds != null && ds.averageCycleLength > 0) {
                                avgCycleLen = (int) ds.averageCycleLength;
                            }
                            params.setAverageCycleLength(avgCycleLen);
                            String jsonParams = gson.toJson(params, MessageRemindParams.class);
                            // The same JSON goes to both script functions, so food/sport reminders
                            // see exactly the data the period reminder saw.
                            String result = (String) inv.invokeFunction(normalRemindersFunc, jsonParams);
                            Logger.i("周期消息提醒结果: result: " + result);
                            MessageRemind mrPeriod = gson.fromJson(result, MessageRemind.class);
                            String foodSportResult = null;
                            MessageRemind mrFoodSport = null;
                            // The food/sport reminders run only when the open flag is 0. Otherwise
                            // mrFoodSport stays null and that block is skipped.
                            if (AppSessionState.getInstance().getOpenFlp() == 0) {
                                foodSportResult = (String) inv.invokeFunction(foodSportRemindsFunc, jsonParams);
                                Logger.i("运动饮食消息提醒结果: foodSportResult: " + foodSportResult);
                                mrFoodSport = gson.fromJson(foodSportResult, MessageRemind.class);
                            }
                            // Standard merge under periodReminder. When the stored object is not a
                            // MessageRemind, the period result is dropped.
                            Object obj = getRemindInfo();
                            if (mrPeriod != null) {
                                //保存周期提醒数据
                                if (obj != null) {
                                    //原有的数据不为空
                                    if (obj instanceof MessageRemind) {
                                        MessageRemind messageRemind1 = (MessageRemind) obj;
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
                            // The file is re-read, so the food/sport merge starts from the state
                            // the period save just wrote rather than the copy read before it.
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
                                            // The merged file is saved only when both the food and
                                            // the sport sections were accepted. If either
                                            // replaceAddMessage returns false, neither change is
                                            // written.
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
                        // An empty MessageRemind with no date is saved without marking anything
                        // unread. obtainTodayMessage treats an undated file as nothing to show and
                        // deletes it. After both branches the temperature reminder is always
                        // refreshed with fromUser false.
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

    /**
     * Loads sperm reports, keeps only those with flag 1, sorts them by check time and runs the
     * SP10 analysis with saving on. The caller's callback receives the outcome unchanged.
     */
    public void loadSp10PaperMessage(final ISp10AnalysisResultEvent callback) {
        SpermRecordHelper.obtainInfosData(contextRef.get()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxConsumer<List<HcgReport>>() {
                    @Override
                    public void accept(List<HcgReport> spermReports) throws Exception {
                        List<HcgReport> reports = spermReports;
                        if (reports != null) {
                            // Removes in place and steps the index back after each removal, so the
                            // element that shifts into slot i is checked too. Example: flags [3,
                            // 3, 1] leave only the third report.
                            for (int i = 0; i < reports.size(); i++) {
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
                                // Ascending by parsed check time. The long difference is cast to
                                // int, so the sign is correct as long as the difference fits in an
                                // int.
                                return (int) (DateUtils2.getStringToDate(o1.getCheckTime()) - DateUtils2.getStringToDate(o2.getCheckTime()));
                            }
                        });
                        // saveToLocal true, so the list method stores the results against these
                        // reports.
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

    /**
     * Like loadSp10PaperMessage, but keeps flag-3 reports and runs the TMZP analysis, also with
     * saving on.
     */
    public void loadTmzpPaperMessage(final ITmzpAnalysisResultEvent callback) {
        SpermRecordHelper.obtainInfosData(contextRef.get()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxConsumer<List<HcgReport>>() {
                    @Override
                    public void accept(List<HcgReport> spermReports) throws Exception {
                        List<HcgReport> reports = spermReports;
                        if (reports != null) {
                            for (int i = 0; i < reports.size(); i++) {
                                // The same in-place filter with index step-back, keeping only flag
                                // 3.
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
        // Two routes. If the current cycle has no BBT reading dated today, the plan reminder is
        // computed by the script and merged. Otherwise today's data is sent to the
        // testBbtTimelyFeedback service, and saveBbtFeedbackRemind stores the answer. fromUser is
        // forwarded to that step, where it decides the push.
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
            boolean isContainToday = false;
            CycleData.CyclesBean cycleBean = null;
            List<TestBbtTimelyFeedbackReq.Btrecord> btrecords = new ArrayList<>();
            Map<String, TestBbtTimelyFeedbackReq.Btrecord> btrecordMap = new HashMap<>();
            if (cycleData != null) {
                List<CycleData.CyclesBean> cycles = cycleData.getCycles();
                //查找当前日期所在的周期
                if (cycles != null && cycles.size() > 0) {
                    // Searches for the cycle containing today. cycleBean keeps the match, or is
                    // null when none matched.
                    for (int i = 0; i < cycles.size(); i++) {
                        cycleBean = cycles.get(i);
                        // The start is the confirmed period start when set, otherwise the
                        // forecast, then truncated to 00:00:00 of that day.
                        long startTime = cycleBean.getMenstruationStartConfirm() > 0 ? cycleBean.getMenstruationStartConfirm() : cycleBean.getMenstruationStartForecast();
                        startTime = DateUtils2.getDateToSencond(DateUtils2.getSimpleDate(startTime) + " 00:00:00");//转换为当日的开始
                        long endTime = cycleBean.getCycleEnd();
                        //如果是当前周期且endTime小于当前时间，需将endTime赋值为当前时间
                        long todaySec = DateUtils2.getDateToSencond(DateUtils2.getSimpleDate());
                        // Only the last cycle is stretched: if its end is already past, the end
                        // becomes today. Today then always falls inside the latest cycle once it
                        // has started.
                        if ((i == cycles.size() - 1) && todaySec > endTime) {
                            endTime = todaySec;
                        }
                        endTime = DateUtils2.getDateToSencond(DateUtils2.getSimpleDate(endTime) + " 23:59:59");//转换为当日的23:59:59
                        // todaySec is compared as a day value. A match fills the temperature data
                        // and stops the loop at the break below.
                        if (todaySec >= startTime && todaySec <= endTime) {
                            String userName1 = AppSessionState.getInstance().getUserName();
                            // 获取周期开始到今天结束的正常温度
                            List<UserTemperatureInfo> norBtList = DbProvider.getInstance(contextRef.get()).getDBManager().getTemperatureNorList(userName1, startTime, todaySec + 24 * 60 * 60 - 1);

                            //获取一个周期的出报告的相关数据
                            List<UserRecordData> reportList = DbProvider.getInstance(contextRef.get()).getDBManager().getRecordDataListForAl(AppSessionState.getInstance().getUserName(), startTime, endTime);
                            // Keyed by the 12-hour date string. Records sharing that key keep only
                            // the last one, which is later looked up per temperature date.
                            Map<String, UserRecordData> reportMap = new HashMap<>();
                            for (int j = 0; j < reportList.size(); j++) {
                                UserRecordData data = reportList.get(j);
                                reportMap.put(DateUtils2.getDateTime12Str(data.getRecordDate()), data);
                            }
                            // Every normal reading goes into the feedback records. Only readings
                            // marked as BBT go into temps for the script.
                            int norBtNum = norBtList.size();
                            for (int i1 = 0; i1 < norBtNum; i1++) {
                                UserTemperatureInfo userTemperatureInfo = norBtList.get(i1);
                                ImessageRemindParams.ValueBean.TempsBean tempsBean = new ImessageRemindParams.ValueBean.TempsBean();
                                tempsBean.setBbt(userTemperatureInfo.getTemperature());
                                tempsBean.setDate(userTemperatureInfo.getMeasureTime());
                                if (userTemperatureInfo.isBBT()) {
                                    temps.add(tempsBean);
                                }

                                // 准备及时反馈数据
                                String dateTime12Str = DateUtils2.getDateTime12Str(userTemperatureInfo.getMeasureTime());
                                // One Btrecord per date key. All readings of that date are
                                // collected in its temperature list, in the order of norBtList.
                                TestBbtTimelyFeedbackReq.Btrecord btrecord = btrecordMap.get(dateTime12Str);
                                if (btrecord == null) {
                                    btrecord = new TestBbtTimelyFeedbackReq.Btrecord();
                                    btrecord.setTemperatures(new ArrayList<TestBbtTimelyFeedbackReq.Temperature>());
                                    btrecord.setRecordDate(dateTime12Str);
                                    UserRecordData userRecordData = reportMap.get(dateTime12Str);
                                    if (userRecordData != null) {
                                        // The flag is 1 when BitUtils.divideBytes(symptomInfo, 1,
                                        // 30) is positive, otherwise 0. A date with no report
                                        // record leaves the flag unset.
                                        btrecord.setFlag(BitUtils.divideBytes(userRecordData.getSymptomInfo(), 1, 30) > 0 ? 1 : 0);
                                    }
                                    btrecordMap.put(dateTime12Str, btrecord);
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
                            // The latest BBT entry is last in temps. isContainToday becomes true
                            // only if its date is today, which selects the feedback route below.
                            if (temps.size() > 0) {
                                ImessageRemindParams.ValueBean.TempsBean tempsBean = temps.get(temps.size() - 1);
                                long epochMilli = tempsBean.getDate();
                                // getDate() holds getMeasureTime() from above. Only the formatted
                                // day is compared.
                                isContainToday = DateUtils2.getSimpleDate().equals(DateUtils2.getSimpleDate(epochMilli));
                                String temperature = String.valueOf(tempsBean.getBbt());
                                double temp = 0;
                                // 按当前温度单位换算最后一次体温
                                if (AppSessionState.getInstance().getMemory_preference_tempType() == 1) {
                                    // The same threshold rule as in saveBbtFeedbackRemind: with
                                    // preference 1, readings below 95 are kept and those at 95 or
                                    // above are converted; otherwise the reverse. Example: with
                                    // preference 1, 97.7 is converted, and 36.6 is kept as 36.6.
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
                                // The converted value plus the current unit, for example "36.6"
                                // followed by the unit from getTempUnit().
                                value.setTodayTempStr(temp + TemperatureUtils.getTempUnit());
                            }
                            params.setValue(value);
                            // The cycle containing today has been handled, so later cycles are
                            // skipped and cycleBean keeps this match.
                            break;
                        }
                        // Cleared so that cycleBean is null after the loop when no cycle contains
                        // today. toData then receives null in the feedback route.
                        cycleBean = null;
                    }
                }
            }
            // The result of isNewVip1 as 1 or 0. It is used below both in the clock status and as
            // the has-thermometer flag.
            int isVip1 = AppSessionState.getInstance().isNewVip1() ? 1 : 0;
            if (!isContainToday) {
                // No BBT reading today: the temperature values are dropped. The clock status
                // becomes 1 when (vip and status non-zero) or status is 1. Example: vip 0 with
                // status 2 gives 0, vip 1 with status 2 gives 1, and vip 0 with status 1 gives 1.
                params.setValue(null);
                //用户仍然显示上报体温的消息提醒
                params.setTestTempClockStatus(isVip1 != 0
                        && AppSessionState.getInstance().getTestTempClockStatus() != 0
                        || AppSessionState.getInstance().getTestTempClockStatus() == 1 ? 1 : 0);
                params.setHasThermometer(isVip1);

                // If no Invocable is available, nothing is computed or saved, but the event below
                // is still posted. The function invoked is the one named by imRemindersFunc.
                Invocable mInvocable = getInvocable();
                if (mInvocable != null) {
                    String paramsStr = gson.toJson(params, ImessageRemindParams.class);
                    String data = (String) mInvocable.invokeFunction(imRemindersFunc, paramsStr);
                    Logger.i("传体温消息提醒: params: " + paramsStr + " result: " + data);
                    MessageRemind tmpMessageRemind = gson.fromJson(data, MessageRemind.class);
                    if (tmpMessageRemind != null) {
                        Object o = getRemindInfo();
                        if (o != null) {
                            if (o instanceof MessageRemind) {
                                MessageRemind messageRemind = (MessageRemind) o;
                                // The feedback section is removed first, so the stored file holds
                                // only the plan variant of the temperature reminder, the reverse
                                // of saveBbtFeedbackRemind.
                                messageRemind.clearMessage(MessageRemind.bbtUploadFeedbackReminder);
                                // Standard merge under bbtUploadPlanReminder, keeping the stored
                                // unread flags.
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
                // Posted even when no engine was available or the script returned nothing.
                EventBus.getDefault().post(new MessageRemindEvent());
            } else {
                // 先获得当天的Bbt走势信息
                List<DayUnitDSOutput> bbtList = DbProvider.getInstance(contextRef.get()).getDBManager().initDayUnitDSOutputsList2Memory(AppSessionState.getInstance().getUserName());
                // Today's entry from the per-day output list, matched by formatting each entry's
                // date with getSimpleCircleCalendarTopDate.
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
                // Without a matching entry, an empty DayUnitDSOutput carrying only today's date
                // from getToday12Sec is sent, so the request always has todayData.
                if (dayUnitDSOutput == null) { // 如果BBT走势空，那么直接塞空对象
                    dayUnitDSOutput = new DayUnitDSOutput();
                    dayUnitDSOutput.date = DateUtils2.getToday12Sec();
                }
                // The request carries the session token in the authToken header, and the cycle,
                // today's output, the per-date records and the FAM flag in the body.
                HashMap<String, String> headers2 = new HashMap<>();
                headers2.put("authToken", AppSessionState.getInstance().getRealAuthToken());
                HashMap<String, Object> bizContent = new HashMap<>();
                bizContent.put("cycle", CycleData.CyclesBean.toData(cycleBean));
                bizContent.put("todayData", dayUnitDSOutput);
                bizContent.put("btrecords", btrecords);
                // 2 for new-FAM sessions and 1 otherwise, as the inline note says.
                bizContent.put("fam", AppSessionState.getInstance().isNewFam() ? 2 : 1); // 是否是Fam，1:不是，2:是

                // Asynchronous. All three outcomes end in saveBbtFeedbackRemind, so the feedback
                // section is rewritten even when the call fails. It is then written with no
                // messages.
                DataManager.sendPostHttpRequestURLMap(ExtBasicRetrofitClient.getInstance(), "testBbtTimelyFeedback", headers2, bizContent, new BaseCallback<TestBbtTimelyFeedbackResp>() {
                    @Override
                    protected void on200Resp(TestBbtTimelyFeedbackResp resp) {
                        // A 200 answer passes the response, so its items become the feedback
                        // messages.
                        saveBbtFeedbackRemind(fromUser, resp);
                    }

                    @Override
                    protected void onNon200Resp(TestBbtTimelyFeedbackResp resp) {
                        super.onNon200Resp(resp);
                        // Non-200 passes null: the section is saved empty, and the push still runs
                        // when fromUser is set.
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
            Logger.i("上传体温消息提醒出现异常:" + e.getMessage());
        }
    }

    // 标记发生异常交由微信服务输出
    public void markAbnormal(String tag) {
        // An empty tag returns without pushing anything.
        if (TextUtils.isEmpty(tag)) return;
        // The abnormal_desc resource is a format string. The tag fills its placeholder to make the
        // remark.
        String content = String.format(contextRef.get().getResources().getString(R.string.abnormal_desc), tag);

        // 微信消息推送给用户丈夫
        WechatPushReq wechatPushReq = new WechatPushReq(); // 触发微信推送
        // Type 4 with a fixed first keyword, the tag, today's date and the formatted remark. The
        // link is WebUrls.weixinArticleUrl.
        wechatPushReq.setType(4);
        WechatPushReq.MessageBean msg = new WechatPushReq.MessageBean();
        msg.setKeyword1("异常信息");
        msg.setKeyword2(tag);
        msg.setKeyword3(DateUtils2.getSimpleDate());
        msg.setRemark(content);
        wechatPushReq.setLink(WebUrls.weixinArticleUrl);
        wechatPushReq.setMessage(msg);
        // Sent through wechatPushHusband rather than wechatPush.
        WechatServiceApi.wechatPushHusband(wechatPushReq);
    }

    /**
     * 标记所有消息提醒已读
     */
    public void markReadMessageRemind() {
        // On an io thread, marks every stored message as read, dates the file today and saves it.
        // RemindMessageNumEventBus(0) then tells listeners that no messages are unread.
        Schedulers.io().scheduleDirect(new Runnable() {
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
                        // isDefaultSaveUnread is false, so the cleared flags are saved as they
                        // are. Setting the date to today also makes an older file count as today's
                        // for the next standard merge.
                        saveRemindInfo(messageRemind, false, "标记已读");
                        // Posted only when the stored object was a MessageRemind. A missing file
                        // produces no event.
                        EventBus.getDefault().post(new RemindMessageNumEventBus(0));
                    }
                }
            }
        });
    }

    /**
     * Emits the stored reminders once on an io thread. During cycle types 2, 3 or 4 it emits an
     * empty MessageRemind instead, and obtainTodayMessage treats that as no reminders.
     */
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
                            // && binds tighter than ||. A cycle qualifies when now lies within its
                            // days, or when it is the last cycle and now is after its start even
                            // past its end. Only the first qualifying cycle is checked.
                            if (currentTime >= startTime && currentTime <= endTime || (i == cycles.size() - 1 && currentTime >= startTime)) {
                                // 处于孕期或哺乳期消息不出现
                                if (cycleBean.getType() == 4 || cycleBean.getType() == 3 || cycleBean.getType() == 2) {
                                    // This does not change the file. The empty object emitted
                                    // below has no date, so obtainTodayMessage clears the file.
                                    isInPregnancyOrLactation = true;
                                }
                                break;
                            }
                        }
                    }
                }

                // An empty object is also emitted when the file is missing or holds another type,
                // so subscribers always get one value.
                MessageRemind messageRemind = new MessageRemind();
                if (!isInPregnancyOrLactation) {
                    Object o = getRemindInfo();
                    if (o != null) {
                        if (o instanceof MessageRemind) {
                            messageRemind = (MessageRemind) o;
                        }
                    }
                } else Logger.i("检测到当前用户周期状态为孕期或哺乳期");
                // Skips the emission if the subscriber has already disposed.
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
        // Clearing first cancels any earlier poll, so each monitorAlarm call leaves exactly one
        // running. The notification check and the log of alarm times above run before the poll
        // starts.
        disposables.clear();

        // Ticks every minute, with the first tick one minute after subscribing, and runs on the
        // main thread. Each tick re-reads the alarm JSON, because paperAlarmReminder or closeAlarm
        // may have changed it.
        disposables.add(Observable.interval(1, TimeUnit.MINUTES).observeOn(AndroidSchedulers.mainThread()).subscribe(new RxConsumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                String userNameAlarm = AppSessionState.getInstance().getUserName();
                String alarmJson = AppSessionState.getInstance().getStringUserPreference(userNameAlarm + "_alarm_paper_reminder");
                // No stored alarms: the poll cancels itself. paperAlarmReminder restarts it
                // through monitorAlarm.
                if (TextUtils.isEmpty(alarmJson)) {
                    disposables.clear();
                    return;
                }
                String simpleDate = DateUtils2.getSimpleDateFilterSecond();
                long currentTime = System.currentTimeMillis() / 1000;
                PaperAlarmBean paperAlarmBean = gson.fromJson(alarmJson, PaperAlarmBean.class);
                if (paperAlarmBean != null && paperAlarmBean.getData() != null) {
                    // Stays true only while every alarm time is not later than now. An empty alarm
                    // time counts as 0, which is always past. Example: alarms at now-60 and
                    // now+300 keep the poll running.
                    boolean static_isFinished = true;
                    for (PaperAlarmBean.DataBean data : paperAlarmBean.getData()) {
                        long timeDiff = 0;
                        if (!TextUtils.isEmpty(data.getAlarmTime())) {
                            // getSecondByDate gives seconds, comparable with currentTime.
                            timeDiff = DateUtils2.getSecondByDate(data.getAlarmTime());
                        }
                        if (timeDiff > currentTime && static_isFinished) {
                            static_isFinished = false;
                        }
                        // An alarm whose time string equals the current time formatted by
                        // getSimpleDateFilterSecond is only logged here.
                        if (simpleDate.equals(data.getAlarmTime())) {
                            Logger.i("触发闹钟提醒:" + data.getAlarmTime());
                        }
                    }
                    // All alarms are past: the schedule is cleared and the poll stops, so
                    // hasPaperAlarm returns false afterwards.
                    if (static_isFinished) {
                        AppSessionState.getInstance().saveUserPreference(userNameAlarm + "_alarm_paper_reminder", "");
                        disposables.clear();
                    }
                }
            }
        }));
    }

  /**
   * On an io thread, finds out whether the current cycle's ovulation day differs from the value
   * stored by init or by an earlier run. If it does, it merges the ovulationDayChangeReminder
   * result, resets the pending operate type and posts MessageRemindEvent. If the value is
   * unchanged, the pending type stays set for a later call.
   */
  public void obtainOvulationDayChangeRemind() {
    Schedulers.io().scheduleDirect(new Runnable() {
      @Override
      public void run() {
        // A negative type means no change is pending. synOvulation sets 1, and the inline note
        // lists the four types.
        int operateType = AppSessionState.getInstance().getOvulationDayChangeByOperateType();
        if (operateType >= 0) {
          long oldOvulationDay = AppSessionState.getInstance().getOvulationDayTimestampInCycle();
          // A stored -1 (set by init for cycle types 2, 3 and 4) disables the check entirely.
          if (oldOvulationDay >= 0) {
            OvulationDayChangeRemindParams params = new OvulationDayChangeRemindParams();
            params.setType(operateType);
            params.setOldOvulationDay(oldOvulationDay);
            try {
              /**
               * 1:排卵试纸, 2:手动标记, 3:体温记录, 4:经期录入
               */
              if (operateType == 4) {
                Logger.i("查看经期修改是否引起的排卵日变更");
              } else if (operateType == 2) {
                Logger.i("查看手动标记排卵日修改是否引起的排卵日变更");
              } else if (operateType == 1) {
                Logger.i("查看排卵试纸修改是否引起的排卵日变更");
              } else if (operateType == 3) {
                Logger.i("查看体温记录修改是否引起的排卵日变更");
              }
              // Finds the cycle containing today, sends its confirmed or forecast ovulation day as
              // the new value and stores it. Without a match the stored value stays, so no change
              // is detected.
              CycleData cycleData = DbProvider.getInstance(contextRef.get()).getDBManager().obtainCycleData(AppSessionState.getInstance().getUserName(), false);
              if (cycleData != null) {
                List<CycleData.CyclesBean> list = cycleData.getCycles();
                if (list != null && list.size() > 0) {
                  for (CycleData.CyclesBean cyclesBean : list) {
                    long menstruationStartTimeStamp = DateUtils2.getDateToSencond(
                        DateUtils2.getSimpleDate(cyclesBean.getMenstruationStartConfirm() > 0 ? cyclesBean.getMenstruationStartConfirm() : cyclesBean.getMenstruationStartForecast()) + " 00:00:00");
                    long menstruationEndTimeStamp = DateUtils2.getDateToSencond(DateUtils2.getSimpleDate(cyclesBean.getCycleEnd()) + " 23:59:59");
                    long simpleTimeStamp = DateUtils2.getDateToSencond(DateUtils2.getSimpleDate());
                    // The same whole-day bounds as in the other cycle searches. The first cycle
                    // containing today wins.
                    if (simpleTimeStamp >= menstruationStartTimeStamp && simpleTimeStamp <= menstruationEndTimeStamp) {
                      long ovulationDayOld = cyclesBean.getOvulationDayConfirm() > 0 ? cyclesBean.getOvulationDayConfirm() : cyclesBean.getOvulationDayForecast();
                      params.setNewOvulationDay(ovulationDayOld);
                      // The new day is stored before the comparison below. A later call compares
                      // against it, so the same change is reported only once.
                      AppSessionState.getInstance().setOvulationDayTimestampInCycle(ovulationDayOld);
                      break;
                    }
                  }
                }
              }

              // Example: old value 5000, and the current cycle's confirmed day 0 with forecast
              // 91400 gives a change, so the reminder is built. With forecast 5000 nothing happens
              // and the pending type is kept.
              if (oldOvulationDay != AppSessionState.getInstance().getOvulationDayTimestampInCycle()) {
                //获取MessageRemind并显示
                Invocable inv = getInvocable();
                if (inv != null) {
                  String params_ = gson.toJson(params, OvulationDayChangeRemindParams.class);
                  // The params carry the operate type, the old day and the new day (new is 0 when
                  // no cycle matched). Their JSON is the function's single argument.
                  String result_ = (String) inv.invokeFunction(ovulationRemindersFunc, params_);
                  Logger.i("排卵日改变消息消息提醒: params: " + params_ + " result: " + result_);
                  MessageRemind messageRemind = gson.fromJson(result_, MessageRemind.class);

                  if (messageRemind != null) {
                    Object remindInfo = getRemindInfo();//本地原有的消息提醒File
                    if (remindInfo != null) {
                      if (remindInfo instanceof MessageRemind) {
                        MessageRemind localMessageRemind = (MessageRemind) remindInfo;
                        if (localMessageRemind.getData() != null &&
                            DateUtils2.getSimpleDate().equals(localMessageRemind.getDate())
                            && messageRemind.getData() != null) {
                          //本地有今天的一条，则进行更新后缓存
                          localMessageRemind.replaceAddMessage(MessageRemind.ovulationDayChangeReminder, messageRemind);
                          localMessageRemind.setDate(DateUtils2.getSimpleDate());
                          saveRemindInfo(localMessageRemind, false, MessageRemind.ovulationDayChangeReminder);
                        } else {
                          //覆盖本地原有的消息，重新缓存
                          messageRemind.setDate(DateUtils2.getSimpleDate());
                          saveRemindInfo(messageRemind, true, MessageRemind.ovulationDayChangeReminder + " 本地有及时反馈消息文件进行覆盖操作");
                        }
                      }
                    } else {
                      messageRemind.setDate(DateUtils2.getSimpleDate());
                      saveRemindInfo(messageRemind, true, MessageRemind.ovulationDayChangeReminder + " 无及时反馈消息文件");
                    }
                  }
                }
                //并进行通知刷新消息提醒
                AppSessionState.getInstance().setOvulationDayChangeByOperateType(-1);
                // The pending type is reset to -1 before this post, so a repeat call does nothing
                // until another edit sets a type.
                EventBus.getDefault().post(new MessageRemindEvent());
                // Period entry (type 4) also refreshes the pregnancy-camp reminder on this io
                // thread.
                if (operateType == 4) {
                  refreshPregnantCampRemind();
                }
              }
            } catch (Exception e) {
              // On failure the pending type is also reset, so a failing script is not retried for
              // this change.
              AppSessionState.getInstance().setOvulationDayChangeByOperateType(-1);
              Logger.i("排卵日改变消息消息提醒出现异常:" + e.getMessage());
            }
          }
        }
      }
    });
  }

  /**
   * With status 0, reads the stored reminders and posts RemindMessageNumEventBus with the unread
   * count, the unread bubble messages and all messages that may be shown. It posts -1 when nothing
   * may be shown. Any other status deletes the file and posts -1.
   */
  public void obtainTodayMessage() {
    if (AppSessionState.getInstance().getStatus() == 0) {
      RxConsumer<MessageRemind> schedule = new RxConsumer<MessageRemind>() {
        @Override
        public void accept(MessageRemind messageRemind) throws Exception {
          // An empty date marks a file with nothing to show: the empty object saved by
          // loadPeriodMessage, the one emitted during pregnancy types, or a missing file. Such a
          // file is deleted.
          if (!TextUtils.isEmpty(messageRemind.getDate())) {

            ArrayList<MessageRemind.DataBean.MessagesBean> addAllMessageList = new ArrayList<>();
            List<MessageRemind.DataBean> midList = messageRemind.getData();
            if (midList != null) {
              for (MessageRemind.DataBean dataBean : midList) {
                String key = dataBean.getMessage_key();//数组按key分
                List<MessageRemind.DataBean.MessagesBean> list = dataBean.getMessages();
                if (list != null) {
                  for (MessageRemind.DataBean.MessagesBean messagesBean : list) {
                    if (!TextUtils.isEmpty(messagesBean.getMessageDesc())) {
                      // Messages in the ovulationPaperReminder section are shown only if their
                      // record date is today.
                      if (MessageRemind.ovulationPaperReminder.equals(key))
                        if (!DateUtils2.getSimpleDate().equals(DateUtils2.getSimpleDate(messagesBean.getRecordDate())))
                          continue;//不是今天记录日的排卵试纸消息不显示
                      // An expireEnd of 0 or less means no expiry. Otherwise a message whose end
                      // in seconds is at or before now is hidden. Example: expireEnd 100 with now
                      // 150 is skipped.
                      if (messagesBean.getExpireEnd() > 0 && messagesBean.getExpireEnd() <= System.currentTimeMillis() / 1000)
                        continue;//过期的消息不显示
                      messagesBean.setTitle(dataBean.getMessageTitle());
                      addAllMessageList.add(messagesBean);//进行汇总添加集合
                    }
                  }
                }
              }
            }

            // Every message was filtered out. -1 tells the UI there is nothing to show, as with a
            // missing file.
            if (addAllMessageList.isEmpty()) {
              EventBus.getDefault().post(new RemindMessageNumEventBus(-1));
              return;
            }
            //未读消息数量
            int remindMessageNum = 0;
            List<MessageRemind.DataBean.MessagesBean> showBubbleAllMessageList = new ArrayList<>();
            for (MessageRemind.DataBean.MessagesBean messagesBean : addAllMessageList) {
              //先统计未读消息条数
              if (messagesBean.isUnRead()) {
                // Only unread messages count, and only unread ones can appear as bubbles.
                remindMessageNum++;
                //提取需要弹窗展示的消息
                if (messagesBean.isShowBubble()) {
                  messagesBean.getMessageDesc();
                  showBubbleAllMessageList.add(messagesBean);
                }
              }
            }
            //数量发回给UI主页面刷新
            EventBus.getDefault().post(new RemindMessageNumEventBus(remindMessageNum, showBubbleAllMessageList, addAllMessageList));
          } else {
            // The file is deleted on an io thread, and -1 is posted straight away.
            clearRemindFile();
            EventBus.getDefault().post(new RemindMessageNumEventBus(-1));
          }
        }
      };
      RxConsumer<Throwable> consumer = new RxConsumer<Throwable>() {
        @Override
        public void accept(Throwable e) throws Exception {
          Logger.i("出现异常:" + e.getMessage());
        }
      };
      // The observable reads on io, and this consumer runs on the main thread. Errors are only
      // logged, so no count is posted in that case.
      messageRemindObservable().observeOn(AndroidSchedulers.mainThread()).subscribe(schedule, consumer);
    } else {
      // Sessions with a non-zero status never show reminders, and their file is removed.
      clearRemindFile();
      EventBus.getDefault().post(new RemindMessageNumEventBus(-1));
    }
  }

  /**
   * 定制化闹钟提醒
   */
  public void paperAlarmReminder(int phase, String firstDayOfPhase) {
    // Asks the script for the alarm schedule of the phase that starts on firstDayOfPhase and
    // stores the JSON for monitorAlarm. A phase of 0 or less, or an empty day, skips both the
    // script and the restart.
    if (phase > 0 && !TextUtils.isEmpty(firstDayOfPhase)) {
      try {
        Invocable inv = getInvocable();
        if (inv != null) {
          // The function takes two arguments, the phase number and the date string, unlike the
          // single-JSON functions.
          String result = (String) inv.invokeFunction(alarmFunctionName, phase, firstDayOfPhase);
          Logger.i("闹钟提醒: params: " + phase + " result: " + result);
          // An empty result keeps any previously stored schedule.
          if (!TextUtils.isEmpty(result)) {
            String userName = AppSessionState.getInstance().getUserName();
            AppSessionState.getInstance().saveUserPreference(userName + "_alarm_paper_reminder", result);
          }
        }
      } catch (Exception e) {
        Logger.i("出现异常:" + e.getMessage());
      }
      // Restarted even when the script failed, so the poll reflects whatever schedule is stored
      // now.
      monitorAlarm();
    }
  }

  /**
   * On an io thread, merges the result of the no-argument pregnantIn10CyclesHcgRemind script
   * function under other_reminder with the standard merge, then posts MessageRemindEvent.
   */
  public void pregnantIn10CyclesHcgRemind() {
    Schedulers.io().scheduleDirect(new Runnable() {
      @Override
      public void run() {
        //获取MessageRemind并显示
        try {
          Invocable inv = getInvocable();
          if (inv != null) {
            // No parameters are passed, so the script must compute its answer without input from
            // this class.
            String result = (String) inv.invokeFunction(hcgRemindFunctionName);
            Logger.i("已签约十月保贝记录经期本周期未上传HCG试纸: result: " + result);
            MessageRemind messageRemind = gson.fromJson(result, MessageRemind.class);
            if (messageRemind != null) {
              Object remindInfo = getRemindInfo();//本地原有的消息提醒File
              if (remindInfo != null) {
                if (remindInfo instanceof MessageRemind) {
                  MessageRemind localMessageRemind = (MessageRemind) remindInfo;
                  if (localMessageRemind.getData() != null &&
                      DateUtils2.getSimpleDate().equals(localMessageRemind.getDate())
                      && messageRemind.getData() != null) {
                    //本地有今天的一条，则进行更新后缓存
                    localMessageRemind.replaceAddMessage(MessageRemind.other_reminder, messageRemind);
                    localMessageRemind.setDate(DateUtils2.getSimpleDate());
                    saveRemindInfo(localMessageRemind, false, MessageRemind.other_reminder);
                  } else {
                    //覆盖本地原有的消息，重新缓存
                    messageRemind.setDate(DateUtils2.getSimpleDate());
                    saveRemindInfo(messageRemind, true, MessageRemind.other_reminder + " 本地有及时反馈消息文件进行覆盖操作");
                  }
                }
              } else {
                messageRemind.setDate(DateUtils2.getSimpleDate());
                saveRemindInfo(messageRemind, true, MessageRemind.other_reminder + " 无及时反馈消息文件");
              }
            }
          }
          //并进行通知刷新消息提醒
          EventBus.getDefault().post(new MessageRemindEvent());
        } catch (Exception e) {
          Logger.i("已签约十月保贝记录经期本周期未上传HCG试纸消息提醒出现异常:" + e.getMessage());
        }
      }
    });
  }

  /**
   * Makes the stored peak and first-positive flags of the papers on dateRecord match the ids
   * chosen by the analysis. Each record whose flags change is re-uploaded, and the cycle is synced
   * afterwards. callback runs directly when nothing changed, otherwise after the upload completes.
   */
  public void resetCyclePeak(String picNameID_Shecare, String picName_LegalA, String dateRecord, String firstPosPicNameID, LhRecordSaver.LhCompleteListener callback) {
    Logger.i("同步操作试纸带来的Peak情况: shecarePeakPaperId:" + picNameID_Shecare + " otherPeakPaperId:" + picName_LegalA + " lhResultDate:" + dateRecord + " firstPosPaperId:" + firstPosPicNameID);
    RxConsumer<List<RecordInfo>> observer = new RxConsumer<List<RecordInfo>>() {
      @Override
      public void accept(List<RecordInfo> recordInfos) throws Exception {
        // An empty record list calls the callback straight away.
        if (!recordInfos.isEmpty()) {
          List<LhRecord> uploadPeakPaperRecords = new ArrayList<>();
          for (RecordInfo record : recordInfos) {
            boolean resetPeakFlag = false;
            // Exactly one paper may hold first-positive: any other record with the flag loses it,
            // and the chosen id gains it. Example: chosen B, with A at 1 and B at 0, sets A to 0
            // and B to 1.
            if (!TextUtils.equals(record.getLHPaperID(), firstPosPicNameID) && record.getFirstPos() == 1) {
              record.setFirstPos(0);
              resetPeakFlag = true;
              DbProvider.getInstance(contextRef.get()).getDBManager().updateRecordFirstPosLH(record.getLHPaperID(), 0, 0);
            } else if (TextUtils.equals(record.getLHPaperID(), firstPosPicNameID) && record.getFirstPos() != 1) {
              record.setFirstPos(1);
              resetPeakFlag = true;
              DbProvider.getInstance(contextRef.get()).getDBManager().updateRecordFirstPosLH(record.getLHPaperID(), 1, 0);
            }
            // A record keeps peak only when its id matches either chosen id, so two papers can
            // hold peak at once. Any other record with peak 1 is reset to 0.
            if (!TextUtils.equals(record.getLHPaperID(), picNameID_Shecare) && !TextUtils.equals(record.getLHPaperID(), picName_LegalA) && record.getPeak() == 1) {
              record.setPeak(0);
              resetPeakFlag = true;
              DbProvider.getInstance(contextRef.get()).getDBManager().updateRecordPeakLH(record.getLHPaperID(), 0, 0);
            } else if ((TextUtils.equals(record.getLHPaperID(), picNameID_Shecare) || TextUtils.equals(record.getLHPaperID(), picName_LegalA)) && record.getPeak() != 1) {
              record.setPeak(1);
              resetPeakFlag = true;
              DbProvider.getInstance(contextRef.get()).getDBManager().updateRecordPeakLH(record.getLHPaperID(), 1, 0);
            }
            // Records whose flags did not change are not re-uploaded.
            if (!resetPeakFlag) {
              continue;
            }
            // The upload record copies every LH field of the record, including the flags just
            // changed.
            LhRecord lh = new LhRecord();
            lh.setPicNameID(record.getLHPaperID());
            lh.setDateRecord(record.getDate());
            lh.setLHResult(record.getLHResult());
            lh.setLHdelete(record.getLHIsDelete());
            lh.setLhPaperAlType(record.getAiAnalysisType());
            lh.setLhFlipped(record.getFlipped());
            lh.setLhTcLocationChanged(record.getTcLocationChanged());
            lh.setLhOriImgPoints(record.getOriImgPoints());
            lh.setSource(record.getSource());
            lh.setOperation(record.getOperation());
            lh.setAmbiguity(record.getAmbiguity());
            lh.setAutoScanTime(record.getAutoScanTime());
            lh.setLocationT(record.getLocationT());
            lh.setLocationC(record.getLocationC());
            lh.setPage(record.getPage());
            lh.setPaperShape(record.getPaperShape());
            lh.setPeak(record.getPeak());
            lh.setManualPeak(record.getManualPeak());
            lh.setRatio(record.getRatio());
            lh.setManualRatio(record.getManualRatio());
            lh.setFirstPos(record.getFirstPos());
            uploadPeakPaperRecords.add(lh);
          }
          // One upload covers all changed records. syncCycle runs after the caller's callback.
          if (!uploadPeakPaperRecords.isEmpty()) {
            new LhRecordSaver(contextRef.get(), new LhRecordSaver.LhCompleteListener() {
              @Override
              public void onSaveLHComplete() {
                if (callback != null) {
                  callback.onSaveLHComplete();
                }
                CycleAlgorithm.syncCycle(contextRef.get());
              }
            }).uploadLHInfo();
          } else {
            if (callback != null) {
              callback.onSaveLHComplete();
            }
          }
        } else {
          if (callback != null) {
            callback.onSaveLHComplete();
          }
        }
      }
    };
    // The records for dateRecord (loadOvulationPaperMessage passes the time of the first LH entry)
    // are loaded on io and handled on the main thread.
    PaperPeriodRepository.getPaperListObservable(contextRef.get(), dateRecord).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
  }

  /**
   * The pattern of the save*CycleAnalysisInfoToLocal methods. A non-null description with a
   * non-empty paper id stores "id&&desc" and the link JSON (or ""). Anything else clears both. The
   * expiry is written in every case, so clearing with 0 makes the getters return null.
   */
  public void saveBUltraPaperCycleAnalysisInfoToLocal(String messageDesc, PaperCyclesAnalysisResp.UrlData urlData, String picNameId, long invalidTime_Bultra) {
    EditorWrapper editor = AppSessionState.getInstance().editUserPreferences();
    Logger.i(String.format("保存B超分析结果到本地  messageDesc1:%s  picNameID:%s", messageDesc, picNameId));
    // An empty description with an id still counts as present and stores "id&&". The getters then
    // return the id with an empty description.
    if (messageDesc != null && !TextUtils.isEmpty(picNameId)) {
      editor.put("key_bultra_paper_cycle_hint", picNameId + "&&" + messageDesc);
      if (urlData != null) {
        editor.put("key_bultra_paper_cycle_hint_url", new Gson().toJson(urlData));
      } else {
        editor.put("key_bultra_paper_cycle_hint_url", "");
      }
    } else {
      editor.put("key_bultra_paper_cycle_hint", "");
      editor.put("key_bultra_paper_cycle_hint_url", "");
    }
    // Written unconditionally, even when the hint was cleared.
    editor.put("key_bultra_paper_hint_invalid_time", invalidTime_Bultra);
    editor.apply();
  }

  /**
   * The same pattern for the FSH box keys read by getLocalFshBoxPaperAnalysisInfoArray and its URL
   * getter.
   */
  public void saveFshBoxPaperCycleAnalysisInfoToLocal(String messageDesc, PaperCyclesAnalysisResp.UrlData urlData, String picNameId, long invalidTime_fsh_box) {
    EditorWrapper editor = AppSessionState.getInstance().editUserPreferences();
    Logger.i(String.format("保存HCG试纸分析结果到本地  messageDesc1:%s  picNameID:%s", messageDesc, picNameId));
    if (messageDesc != null && !TextUtils.isEmpty(picNameId)) {
      editor.put("key_fsh_box_paper_cycle_hint", picNameId + "&&" + messageDesc);
      if (urlData != null) {
        editor.put("key_fsh_box_paper_cycle_hint_url", new Gson().toJson(urlData));
      } else {
        editor.put("key_fsh_box_paper_cycle_hint_url", "");
      }
    } else {
      editor.put("key_fsh_box_paper_cycle_hint", "");
      editor.put("key_fsh_box_paper_cycle_hint_url", "");
    }
    editor.put("key_fsh_box_paper_hint_invalid_time", invalidTime_fsh_box);
    editor.apply();
  }

    public void saveFshPaperCycleAnalysisInfoToLocal(
        String messageDesc1,
        PaperCyclesAnalysisResp.UrlData messageUrl,
        String picNameID,
        long invalid_time
    ) {
        // The same pattern for the FSH keys, which the FSH and TMZP getters both read.
        EditorWrapper editorWrapper = AppSessionState.getInstance().editUserPreferences();
        Logger.i(String.format("保存HCG试纸分析结果到本地  messageDesc1:%s  picNameID:%s", messageDesc1, picNameID));
        if (messageDesc1 != null && !TextUtils.isEmpty(picNameID)) {
            editorWrapper.put("key_fsh_paper_cycle_hint", picNameID + "&&" + messageDesc1);
            if (messageUrl != null) {
                editorWrapper.put("key_fsh_paper_cycle_hint_url", new Gson().toJson(messageUrl));
            } else {
                editorWrapper.put("key_fsh_paper_cycle_hint_url", "");
            }
        } else {
            editorWrapper.put("key_fsh_paper_cycle_hint", "");
            editorWrapper.put("key_fsh_paper_cycle_hint_url", "");
        }
        editorWrapper.put("key_fsh_paper_hint_invalid_time", invalid_time);
        editorWrapper.apply();
    }

    public void saveHcgBoxLdPaperCycleAnalysisInfoToLocal(
        String messageDesc1,
        PaperCyclesAnalysisResp.UrlData messageUrl,
        String picNameID,
        long invalid_time
    ) {
        // Writes the "key_hcg_box_*" keys, which the LD result uses.
        EditorWrapper editorWrapper = AppSessionState.getInstance().editUserPreferences();
        Logger.i(String.format("保存HCG Box试纸分析结果到本地  messageDesc1:%s  picNameID:%s", messageDesc1, picNameID));
        if (messageDesc1 != null && !TextUtils.isEmpty(picNameID)) {
            editorWrapper.put("key_hcg_box_paper_cycle_hint", picNameID + "&&" + messageDesc1);
            if (messageUrl != null) {
                editorWrapper.put("key_hcg_box_paper_cycle_hint_url", new Gson().toJson(messageUrl));
            } else {
                editorWrapper.put("key_hcg_box_paper_cycle_hint_url", "");
            }
        } else {
            editorWrapper.put("key_hcg_box_paper_cycle_hint", "");
            editorWrapper.put("key_hcg_box_paper_cycle_hint_url", "");
        }
        editorWrapper.put("key_hcg_box_paper_hint_invalid_time", invalid_time);
        editorWrapper.apply();
    }

    public void saveHcgBoxPaperCycleAnalysisInfoToLocal(
        String messageDesc1,
        PaperCyclesAnalysisResp.UrlData messageUrl,
        String picNameID,
        long invalid_time
    ) {
        // Writes the "key_hcg_box_jj_*" keys, which the JJJJ result uses.
        EditorWrapper editorWrapper = AppSessionState.getInstance().editUserPreferences();
        Logger.i(String.format("保存HCG Box试纸分析结果到本地  messageDesc1:%s  picNameID:%s", messageDesc1, picNameID));
        if (messageDesc1 != null && !TextUtils.isEmpty(picNameID)) {
            editorWrapper.put("key_hcg_box_jj_paper_cycle_hint", picNameID + "&&" + messageDesc1);
            if (messageUrl != null) {
                editorWrapper.put("key_hcg_box_jj_paper_cycle_hint_url", new Gson().toJson(messageUrl));
            } else {
                editorWrapper.put("key_hcg_box_jj_paper_cycle_hint_url", "");
            }
        } else {
            editorWrapper.put("key_hcg_box_jj_paper_cycle_hint", "");
            editorWrapper.put("key_hcg_box_jj_paper_cycle_hint_url", "");
        }
        editorWrapper.put("key_hcg_box_jj_paper_hint_invalid_time", invalid_time);
        editorWrapper.apply();
    }

    public void saveHcgOtherPaperAnalysisInfoToLocal(String messageDesc1, String picNameID) {
        // Stores only the pregnancy hint, with no link and no expiry.
        // getHcgOtherPaperAnalysisInfoArray reads it back as a two-element array.
        EditorWrapper editorWrapper = AppSessionState.getInstance().editUserPreferences();
        Logger.i(String.format("保存Other HCG试纸怀孕提示到本地  messageDesc1:%s  picNameID:%s", messageDesc1, picNameID));
        if (messageDesc1 != null && !TextUtils.isEmpty(picNameID)) {
            editorWrapper.put("key_hcg_other_paper_pregnant_hint", picNameID + "&&" + messageDesc1);
        } else {
            editorWrapper.put("key_hcg_other_paper_pregnant_hint", "");
        }
        editorWrapper.apply();
    }

    public void saveHcgOtherPaperCycleAnalysisInfoToLocal(
        String messageDesc1,
        PaperCyclesAnalysisResp.UrlData messageUrl,
        String picNameID,
        long invalid_time
    ) {
        // The same pattern for the other-HCG list's cycle hint.
        EditorWrapper editorWrapper = AppSessionState.getInstance().editUserPreferences();
        Logger.i(String.format("保存HCG Other试纸分析结果到本地  messageDesc1:%s  picNameID:%s", messageDesc1, picNameID));
        if (messageDesc1 != null && !TextUtils.isEmpty(picNameID)) {
            editorWrapper.put("key_hcg_other_paper_cycle_hint", picNameID + "&&" + messageDesc1);
            if (messageUrl != null) {
                editorWrapper.put("key_hcg_other_paper_cycle_hint_url", new Gson().toJson(messageUrl));
            } else {
                editorWrapper.put("key_hcg_other_paper_cycle_hint_url", "");
            }
        } else {
            editorWrapper.put("key_hcg_other_paper_cycle_hint", "");
            editorWrapper.put("key_hcg_other_paper_cycle_hint_url", "");
        }
        editorWrapper.put("key_hcg_other_paper_hint_invalid_time", invalid_time);
        editorWrapper.apply();
    }

    public void saveHcgPaperAnalysisInfoToLocal(String messageDesc1, String picNameID) {
        // Stores only the YC pregnancy hint, with no expiry. getHcgPaperAnalysisInfoArray reads
        // it.
        EditorWrapper editorWrapper = AppSessionState.getInstance().editUserPreferences();
        Logger.i(String.format("保存HCG试纸怀孕提示到本地  messageDesc1:%s  picNameID:%s", messageDesc1, picNameID));
        if (messageDesc1 != null && !TextUtils.isEmpty(picNameID)) {
            editorWrapper.put("key_hcg_paper_pregnant_hint", picNameID + "&&" + messageDesc1);
        } else {
            editorWrapper.put("key_hcg_paper_pregnant_hint", "");
        }
        editorWrapper.apply();
    }

    public void saveHcgPaperCycleAnalysisInfoToLocal(
        String messageDesc1,
        PaperCyclesAnalysisResp.UrlData messageUrl,
        String picNameID,
        long invalid_time
    ) {
        // The same pattern for the YC HCG cycle hint.
        EditorWrapper editorWrapper = AppSessionState.getInstance().editUserPreferences();
        Logger.i(String.format("保存HCG试纸分析结果到本地  messageDesc1:%s  picNameID:%s", messageDesc1, picNameID));
        if (messageDesc1 != null && !TextUtils.isEmpty(picNameID)) {
            editorWrapper.put("key_hcg_paper_cycle_hint", picNameID + "&&" + messageDesc1);
            if (messageUrl != null) {
                editorWrapper.put("key_hcg_paper_cycle_hint_url", new Gson().toJson(messageUrl));
            } else {
                editorWrapper.put("key_hcg_paper_cycle_hint_url", "");
            }
        } else {
            editorWrapper.put("key_hcg_paper_cycle_hint", "");
            editorWrapper.put("key_hcg_paper_cycle_hint_url", "");
        }
        editorWrapper.put("key_hcg_paper_hint_invalid_time", invalid_time);
        editorWrapper.apply();
    }

    public void saveOtherPaperAnalysisInfoToLocal(
        String messageDesc1,
        PaperCyclesAnalysisResp.UrlData messageUrl,
        String picNameID,
        long invalid_time
    ) {
        // The other-brand ovulation hint. Its link is returned by
        // getLocalOtherPaperAnalysisInfoUrl with no expiry check.
        EditorWrapper editorWrapper = AppSessionState.getInstance().editUserPreferences();
        Logger.i(String.format("保存其它试纸分析结果到本地  messageDesc1:%s  picNameID:%s", messageDesc1, picNameID));
        if (messageDesc1 != null && !TextUtils.isEmpty(picNameID)) {
            editorWrapper.put("key_other_paper_hint", picNameID + "&&" + messageDesc1);
            if (messageUrl != null) {
                editorWrapper.put("key_other_paper_hint_url", new Gson().toJson(messageUrl));
            } else {
                editorWrapper.put("key_other_paper_hint_url", "");
            }
        } else {
            editorWrapper.put("key_other_paper_hint", "");
            editorWrapper.put("key_other_paper_hint_url", "");
        }
        //内容失效时间
        editorWrapper.put("key_other_paper_hint_invalid_time", invalid_time);
        editorWrapper.apply();
    }

    public void savePaperAnalysisInfoToLocal(
        String messageDesc1,
        PaperCyclesAnalysisResp.UrlData messageUrl,
        String messageDesc2,
        String picNameID,
        long invalid_time
    ) {
        // Writes the main ovulation hint in two languages under one shared expiry.
        // getLocalPaperAnalysisInfoArray chooses between them by the current language.
        EditorWrapper editorWrapper = AppSessionState.getInstance().editUserPreferences();
        Logger.i(String.format("保存试纸分析结果到本地  messageDesc1:%s  picNameID:%s", messageDesc1, picNameID));
        if (messageDesc1 != null && !TextUtils.isEmpty(picNameID)) {
            editorWrapper.put("key_paper_hint", picNameID + "&&" + messageDesc1);
            if (messageUrl != null) {
                editorWrapper.put("key_paper_hint_url", new Gson().toJson(messageUrl));
            } else {
                editorWrapper.put("key_paper_hint_url", "");
            }
        } else {
            editorWrapper.put("key_paper_hint", "");
            editorWrapper.put("key_paper_hint_url", "");
        }
        // With an id present, an empty messageDesc2 stores "id&&" as the English hint. That is not
        // empty, so in the "us" language it is chosen over the Chinese hint.
        if (messageDesc2 != null && !TextUtils.isEmpty(picNameID)) {
            editorWrapper.put("key_paper_hint_en", picNameID + "&&" + messageDesc2);
        } else {
            editorWrapper.put("key_paper_hint_en", "");
        }
        //内容失效时间
        editorWrapper.put("key_paper_hint_invalid_time", invalid_time);
        editorWrapper.apply();
    }

    /**
     * 用于保存提醒消息的内容
     */
    public synchronized void saveRemindInfo(MessageRemind messageRemind, boolean isDefaultSaveUnread, String pTag) {
        // true is used when a new object replaces the file: every message becomes unread. false is
        // used for merges and for marking read, and keeps the flags already in the object. A null
        // object skips the marking and is passed to saveObject as it is.
        if (isDefaultSaveUnread && messageRemind != null) {
            List<MessageRemind.DataBean> dataBeans = messageRemind.getData();
            if (dataBeans != null && !dataBeans.isEmpty()) {
                for (MessageRemind.DataBean dataBean : dataBeans) {
                    if (dataBean == null) continue;
                    List<MessageRemind.DataBean.MessagesBean> messagesBeans = dataBean.getMessages();
                    if (messagesBeans != null && !messagesBeans.isEmpty()) {
                        for (MessageRemind.DataBean.MessagesBean messagesBean : messagesBeans) {
                            //都设置为未读
                            messagesBean.setUnRead(true);
                        }
                    }
                }
            }
        }

        // Writes to the path of the current user. synchronized with getRemindInfo, so a save never
        // runs while a read on this instance is in progress.
        BitUtils.saveObject(messageRemindFilePath, messageRemind);
    }

    /**
     * 搜索知识堂
     */
    public void searchKnowledgeContent(final String params) {
        // On an io thread, runs the searchKnowledgeContent script function with the caller's
        // params string. Its result is merged with the standard merge under the key of its own
        // first section, and MessageRemindEvent is posted.
        Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                try {
                    Invocable invocable = getInvocable();
                    if (invocable != null) {
                        String result = (String) invocable.invokeFunction(knowledgeFunction, params);
                        Logger.i("搜索知识堂内容消息提醒: params: " + params + " result: " + result);
                        MessageRemind messageRemind = gson.fromJson(result, MessageRemind.class);
                        if (messageRemind != null) {
                            String remindType = "";
                            List<MessageRemind.DataBean> dataBeans = messageRemind.getData();
                            if (dataBeans != null && dataBeans.size() > 0) {
                                // The key comes from the script's first section. With no sections
                                // the key stays "", and a stored file is then replaced rather than
                                // merged.
                                remindType = dataBeans.get(0).getMessage_key();
                            }
                            Object obj = getRemindInfo();
                            if (obj != null) {
                                if (obj instanceof MessageRemind) {
                                    MessageRemind messageRemindOriginal = (MessageRemind) obj;
                                    if (messageRemindOriginal.getData() != null && DateUtils2.getSimpleDate().equals(messageRemindOriginal.getDate()) && messageRemind.getData() != null) {
                                        messageRemindOriginal.replaceAddMessage(remindType, messageRemind);
                                        messageRemindOriginal.setDate(DateUtils2.getSimpleDate());
                                        saveRemindInfo(messageRemindOriginal, false, remindType);
                                    } else {
                                        messageRemind.setDate(DateUtils2.getSimpleDate());
                                        saveRemindInfo(messageRemind, true, remindType + " 本地有及时反馈消息文件进行覆盖操作");
                                    }
                                }
                            } else {
                                messageRemind.setDate(DateUtils2.getSimpleDate());
                                saveRemindInfo(messageRemind, true, remindType + " 无及时反馈消息文件");
                            }
                        }
                    }
                    //通知界面更新提醒消息
                    EventBus.getDefault().post(new MessageRemindEvent());
                } catch (Exception throwable) {
                    Logger.i("搜索知识堂内容出现异常:" + throwable.getMessage());
                }
            }
        });
    }

    public void setJsResourceChange(boolean changed) {
        // getInvocable() reloads the script on its next call once this is set, then clears it.
        jsResourceChanged = changed;
    }

    /**
     * 输出闹钟提醒的时间
     */
    public void showAlarmInfo() {
        // Logs the stored alarm times, one per line. An empty preference parses to null, and then
        // nothing is logged.
        String userName = AppSessionState.getInstance().getUserName();
        String remind = AppSessionState.getInstance().getStringUserPreference(userName + "_alarm_paper_reminder");
        PaperAlarmBean paperAlarmBean = gson.fromJson(remind, PaperAlarmBean.class);
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("闹钟提醒\n");
        if (paperAlarmBean != null) {
            if (paperAlarmBean.getData() != null) {
                for (PaperAlarmBean.DataBean dataBean : paperAlarmBean.getData()) {
                    stringBuilder.append(dataBean.getAlarmTime() + "\n");
                }
            }
            Logger.i(stringBuilder.toString());
        }
    }

    /**
     * 学习测温消息提醒
     */
    public void studyTestTempRemind(final int pParams) {
        // On an io thread, passes the int to the studyTestTempRemind script function and merges
        // the result under study_test_temp_reminder inside the instance lock. init passes the
        // session's course-thermometer value.
        Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                try {
                    Invocable invocable = getInvocable();
                    if (invocable != null) {
                        String result = (String) invocable.invokeFunction(studyTestTempRemindFunc, pParams);
                        Logger.i("学习测温消息提醒: params: " + pParams + " result: " + result);
                        MessageRemind messageRemind = gson.fromJson(result, MessageRemind.class);
                        if (messageRemind != null) {
                            // Holding the instance lock makes the read, merge and save one step
                            // with respect to the other locked merges.
                            synchronized (ReminderManager.this) {
                                Object obj = getRemindInfo();
                                if (obj != null) {
                                    if (obj instanceof MessageRemind) {
                                        MessageRemind messageRemindOriginal = (MessageRemind) obj;
                                        if (messageRemindOriginal.getData() != null && DateUtils2.getSimpleDate().equals(messageRemindOriginal.getDate()) && messageRemind.getData() != null) {
                                            messageRemindOriginal.replaceAddMessage(MessageRemind.study_test_temp_reminder, messageRemind);
                                            messageRemindOriginal.setDate(DateUtils2.getSimpleDate());
                                            saveRemindInfo(messageRemindOriginal, false, MessageRemind.study_test_temp_reminder);
                                        } else {
                                            messageRemind.setDate(DateUtils2.getSimpleDate());
                                            saveRemindInfo(messageRemind, true, MessageRemind.study_test_temp_reminder + " 本地有及时反馈消息文件进行覆盖操作");
                                        }
                                    }
                                } else {
                                    messageRemind.setDate(DateUtils2.getSimpleDate());
                                    saveRemindInfo(messageRemind, true, MessageRemind.study_test_temp_reminder + " 无及时反馈消息文件");
                                }
                            }
                        }
                    }
                    //通知界面更新提醒消息
                    EventBus.getDefault().post(new MessageRemindEvent());
                } catch (Exception throwable) {
                    Logger.i("学习测温消息提醒出现异常:" + throwable.getMessage());
                }
            }
        });
    }

    /**
     * 同步排卵情况
     */
    public void synOvulation(String lhOv, String lhUpOv, String lhResultDate) {
        // Marks the pending ovulation change as caused by a paper (type 1), then lets
        // CycleAlgorithm apply the paper's ovulation dates. Once that finishes, it re-runs the
        // paper analysis with events posted and syncs the cycle on success.
        AppSessionState.getInstance().setOvulationDayChangeByOperateType(1);
        Logger.i("同步操作试纸带来的排卵情况: lhOv:" + lhOv + " lhUpOv:" + lhUpOv + " lhResultDate:" + lhResultDate);
        // lhOv and lhUpOv are date strings produced from the analysis in UTC. They may be null
        // when the analysis gave no date.
        CycleAlgorithm.lhObservable(contextRef.get(), lhOv, lhUpOv, lhResultDate)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
            new RxConsumer<Boolean>() {
                @Override
                public void accept(Boolean aBoolean) throws Exception {
                    // testPaper false: the nested analysis saves and posts its events but does not
                    // call synOvulation again, which would otherwise repeat this method for every
                    // analysis.
                    getInstance(contextRef.get()).loadOvulationPaperMessage(true, true, false, new ICyclesAnalysisResultEvent() {
                        @Override
                        public void onSuccessPaperCyclesAnalysis(ArrayList<PaperCyclesAnalysisResp.Data> pList) {
                            // The cycle is synced only after a successful re-analysis. A failure
                            // is silently ignored.
                            CycleAlgorithm.syncCycle(contextRef.get());
                        }

                        @Override
                        public void onFailurePaperCyclesAnalysis(int code, String msg) {
                        }
                    });
                }
            },
            new RxConsumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    throwable.printStackTrace();
                    Logger.i("出现异常:" + throwable.getMessage());
                }
            }
        );
    }

    /**
     * 绑定体温计消息提醒
     */
    public void bindThermometerRemind(final int type) {
        // On an io thread, merges the bindThermometerRemind script result under other_reminder. It
        // then pushes the first message of the first section, with type as the push type. An empty
        // description sends no push.
        Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                try {
                    Invocable invocable = getInvocable();
                    if (invocable != null) {
                        // The function takes no arguments.
                        String result = (String) invocable.invokeFunction(bindThermometerFunction);
                        Logger.i("绑定体温计消息提醒: params: 无 result: " + result);
                        MessageRemind messageRemind = gson.fromJson(result, MessageRemind.class);
                        if (messageRemind != null) {
                            Object obj = getRemindInfo();
                            if (obj != null) {
                                if (obj instanceof MessageRemind) {
                                    MessageRemind messageRemindOriginal = (MessageRemind) obj;
                                    if (messageRemindOriginal.getData() != null && DateUtils2.getSimpleDate().equals(messageRemindOriginal.getDate()) && messageRemind.getData() != null) {
                                        messageRemindOriginal.replaceAddMessage(MessageRemind.other_reminder, messageRemind);
                                        messageRemindOriginal.setDate(DateUtils2.getSimpleDate());
                                        saveRemindInfo(messageRemindOriginal, false, MessageRemind.other_reminder);
                                    } else {
                                        messageRemind.setDate(DateUtils2.getSimpleDate());
                                        saveRemindInfo(messageRemind, true, MessageRemind.other_reminder + " 本地有及时反馈消息文件进行覆盖操作");
                                    }
                                }
                            } else {
                                messageRemind.setDate(DateUtils2.getSimpleDate());
                                saveRemindInfo(messageRemind, true, MessageRemind.other_reminder + " 无及时反馈消息文件");
                            }
                        }
                        //发送微信推送告知的消息体
                        if (messageRemind != null) {
                            // The push reads the parsed script result, not the merged file, so it
                            // is sent even when the stored object was not a MessageRemind.
                            List<MessageRemind.DataBean> list = messageRemind.getData();
                            if (list != null && !list.isEmpty()) {
                                MessageRemind.DataBean dataBean = list.get(0);
                                List<MessageRemind.DataBean.MessagesBean> messagesBeanList = dataBean.getMessages();
                                if (messagesBeanList != null && !messagesBeanList.isEmpty()) {
                                    MessageRemind.DataBean.MessagesBean messagesBean = messagesBeanList.get(0);
                                    String remindMsg = messagesBean.getMessageDesc();
                                    if (!TextUtils.isEmpty(remindMsg)) {
                                        WechatPushReq wechatPushReq = new WechatPushReq();
                                        // The user name and nickname (or a placeholder) fill the
                                        // keywords, today's date is added, and the message text is
                                        // the remark.
                                        wechatPushReq.setType(type);
                                        wechatPushReq.setLink(messagesBean.getLink());

                                        WechatPushReq.MessageBean tmpMessageBean = new WechatPushReq.MessageBean();
                                        tmpMessageBean.setKeyword1(AppSessionState.getInstance().getUserName());
                                        tmpMessageBean.setKeyword2(TextUtils.isEmpty(AppSessionState.getInstance().getNickName()) ? contextRef.get().getResources().getString(R.string.change_nickname) : AppSessionState.getInstance().getNickName());
                                        tmpMessageBean.setKeyword3(DateUtils2.getSimpleDate());
                                        tmpMessageBean.setRemark(remindMsg);
                                        wechatPushReq.setMessage(tmpMessageBean);
                                        WechatServiceApi.wechatPush(wechatPushReq);
                                    }
                                }
                            }
                        }
                    }
                    //通知界面更新提醒消息
                    EventBus.getDefault().post(new MessageRemindEvent());
                } catch (Exception throwable) {
                    Logger.i("绑定体温计消息提醒出现异常:" + throwable.getMessage());
                }
            }
        });
    }

    /**
     * 加载消息提醒 B超
     */
    public void loadBUltraPaperMessage(final CycleData.CyclesBean cyclesBean, List<BUltraDataInfo> sumBUltra, final boolean isPostBus, ICycleFshAnalysisResultEvent iCycleFshAnalysisResultEvent) {
        // Sorts the records by date, sends them as B-ultrasound papers for cycle analysis, always
        // saves the returned hint, and hands the ovulation dates to CycleAlgorithm before
        // answering. isPostBus only decides whether AnalysisBUltraEventBus is posted.
        try {
            Logger.i("加载消息提醒--B超");
            // Sorts the caller's list in place, ascending by parsed time. The last element is then
            // the latest record, which the success path reads.
            Collections.sort(sumBUltra, new Comparator<BUltraDataInfo>() {
                public int compare(BUltraDataInfo dateFirst, BUltraDataInfo dateSec) {
                    return (int) (DateUtils2.getStringToDate(dateFirst.getDateTime()) - DateUtils2.getStringToDate(dateSec.getDateTime()));
                }
            });
            final ICycleFshAnalysisResultEvent resultEvent = iCycleFshAnalysisResultEvent;
            final ArrayList<PaperCyclesAnalysisReq.Paper> paperList = new ArrayList<>();
            final List<BUltraDataInfo> bUltraInfoList = new ArrayList<>();
            PaperCyclesAnalysisReq.Paper papers;
            for (BUltraDataInfo paper : sumBUltra) {
                papers = new PaperCyclesAnalysisReq.Paper();
                papers.setTimestamp(DateUtils2.getStringToDate(paper.getDateTime()));
                // Each record sends its maximum value from calcBUltraMaxValue and its ovulation
                // flag as the manual peak.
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

            // The same flag rule as the FSH box path: 1 when the session is new-FAM or the value
            // extracted from conditions is 1, otherwise 0.
            int doubleFSH = 0;
            int bultraConditions = AppSessionState.getInstance().getConditions();
            if (bultraConditions > 0) {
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
                    // Positive ov and upOv timestamps are formatted in UTC. Zero or negative
                    // values leave the fields null, and null is what bultraObservable receives
                    // then.
                    if (data.getOv() > 0) {
                        TimeZone tz = TimeZone.getTimeZone("UTC");
                        analysisBUltraEventBus.setOv(DateUtils2.getDateTimeStr2bit(data.getOv(), tz));
                    }
                    if (data.getUpOv() > 0) {
                        TimeZone tz = TimeZone.getTimeZone("UTC");
                        analysisBUltraEventBus.setUpOv(DateUtils2.getDateTimeStr2bit(data.getUpOv(), tz));
                    }
                    if (!TextUtils.isEmpty(data.getInfo())) {
                        analysisBUltraEventBus.setUrlData(data.getTransUrl());
                        analysisBUltraEventBus.setPaperInfo(data.getInfo());
                        analysisBUltraEventBus.setInvalidTime(data.getInvalidTime());
                        analysisBUltraEventBus.setNextTestDate(data.getNextTestDate());
                    }

                    // 记录最后一条B超的id和日期
                    if (bUltraInfoList != null && !bUltraInfoList.isEmpty()) {
                        // The latest record supplies the paper id and date stored with the hint.
                        BUltraDataInfo lastBUltra = bUltraInfoList.get(bUltraInfoList.size() - 1);
                        analysisBUltraEventBus.setPaperLastId(lastBUltra.getBultraId());
                        analysisBUltraEventBus.setPaperLastDateRecord(DateUtils2.getSimpleDate(DateUtils2.getStringToDate(lastBUltra.getDateTime())));
                    }
                    if (isPostBus) {
                        EventBus.getDefault().post(analysisBUltraEventBus);
                    }

                    // 保存到本地
                    if (TextUtils.isEmpty(analysisBUltraEventBus.getPaperInfo())) {
                        // Without info the stored hint is cleared with expiry 0, so
                        // getLocalBUltraPaperAnalysisInfoArray returns null.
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
                    final PaperCycleFshAnalysisResp.Data d = data;
                    // The caller is answered only after CycleAlgorithm has processed the dates. An
                    // error there is logged and still reported as success with the same data.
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
                    resultEvent.onFailurePaperCycleAnalysis(errCode, errMsg);
                }
            };
            // With no records the client is not called. The success path runs with an empty Data,
            // which clears the hint and still goes through bultraObservable.
            if (paperList.isEmpty()) {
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
        // Builds an FSH paper request like the box variant. It posts the result event when
        // isPostBus is set and saves the hint when isPostFshSave is set. isShowDesc and
        // isPostRxBus do not affect this method.
        try {
            Logger.i("加载消息提醒--排卵试纸");
            ArrayList<PaperCyclesAnalysisReq.Paper> paperList = new ArrayList<>();
            PaperCyclesAnalysisReq.Paper papers;
            final List<HCGImgReq.ListBean> fshInfoList = new ArrayList<>();
            for (HCGImgReq.ListBean paper : listBeans) {
                papers = new PaperCyclesAnalysisReq.Paper();
                papers.setTimestamp(DateUtils2.getStringToDate(paper.getLhTime()));
                int hcgValue = paper.getLhValue();
                papers.setRatio((float) paper.getRatio());
                papers.setManualRatio((float) paper.getManualRatio());
                papers.setValue(hcgValue);
                papers.setBrand(paper.getBrand());
                // Only the sign of the manual ratio is sent: 0, 1 or -1.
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
                        if (fshInfoList != null && !fshInfoList.isEmpty()) {
                            HCGImgReq.ListBean lastFSH = fshInfoList.get(fshInfoList.size() - 1);
                            analysisHcgPaperEventBus.setFshPaperLastId(lastFSH.getPaperId());
                            analysisHcgPaperEventBus.setFshPaperLastDateRecord(DateUtils2.getSimpleDate(DateUtils2.getStringToDate(lastFSH.getLhTime())));
                        }
                    }

                    //设置最后一条试纸的id
                    if (fshInfoList != null && !fshInfoList.isEmpty()) {
                        // The last paper id is set again outside the info check, so it is present
                        // even when the result had no info.
                        HCGImgReq.ListBean lastFSH = fshInfoList.get(fshInfoList.size() - 1);
                        analysisHcgPaperEventBus.setFshPaperLastId(lastFSH.getPaperId());
                    }

                    analysisHcgPaperEventBus.setShowDesc(true);
                    if (isPostBus) {
                        EventBus.getDefault().post(analysisHcgPaperEventBus);
                    }
                    // With saving on, an empty result clears the stored FSH hint. Without saving,
                    // the stored hint is left as it was.
                    if (isPostFshSave) {
                        // 保存到本地
                        if (TextUtils.isEmpty(analysisHcgPaperEventBus.getFshPaperInfo())) {
                            saveFshPaperCycleAnalysisInfoToLocal("", null,
                                    "", 0);
                        } else {
                            String fshLastId = analysisHcgPaperEventBus.getFshPaperLastId();
                            saveFshPaperCycleAnalysisInfoToLocal(analysisHcgPaperEventBus.getFshPaperInfo(), analysisHcgPaperEventBus.getFshUrlData(),
                                    fshLastId, analysisHcgPaperEventBus.getFshInvalidTime());
                        }
                    }
                    resultEvent.onSuccessPaperCycleAnalysis(data);
                }

                @Override
                public void onFailurePaperCycleAnalysis(int errCode, String errMsg) {
                    resultEvent.onFailurePaperCycleAnalysis(errCode, errMsg);
                }
            };

            // Empty input is answered locally with null. That becomes an empty Data, so the caller
            // never receives null.
            if (paperList.isEmpty()) {
                cycleFshAnalysisResultEvent.onSuccessPaperCycleAnalysis(null);
                return;
            }
            paperAnalysiserClient.paperCycleFshAnalysis(isNewFam, cyclePaper, cycleFshAnalysisResultEvent);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.i("排卵试纸消息提醒出现异常:" + e.getMessage());
        }
    }

    private String paperMessageCache;

    private String paperMessageCacheKEY;


    /**
     * Builds one HCG request from four record lists (YC, other, LD, JJJJ), analyses them together
     * and saves each list's hint to its own preference keys when isSaveLocal is set. isThread
     * decides whether AnalysisHcgPaperEventBus is posted. isMock and isHcgArrowBoxData do not
     * affect this method.
     */
    public void loadHcgPaperMessage (CycleData.CyclesBean cyclesBean, final List<HCGImgReq.ListBean> YCList, final List<HCGImgReq.ListBean> otherList, final List<HCGImgReq.ListBean> LDList, final List<HCGImgReq.ListBean> JJJJList, boolean isSaveLocal, boolean isThread, boolean isMock, boolean isHcgArrowBoxData, ICycleHcgAnalysisResultEvent callback) {
        try {
            Logger.info("加载消息提醒--排卵试纸");
            ArrayList<PaperCyclesAnalysisReq.Paper> ycPaperInfos = new ArrayList();
            ArrayList<PaperCyclesAnalysisReq.Paper> otherPaperInfos = new ArrayList();
            ArrayList<PaperCyclesAnalysisReq.Paper> ldPaperInfos = new ArrayList();
            ArrayList<PaperCyclesAnalysisReq.Paper> jjjjPaperInfos = new ArrayList();

            List<HCGImgReq.ListBean> YCLists = new ArrayList();
            List<HCGImgReq.ListBean> otherLists = new ArrayList();
            List<HCGImgReq.ListBean> LDLists = new ArrayList();
            List<HCGImgReq.ListBean> JJJJLists = new ArrayList();

            // The parallel lists (YCLists and so on) keep the records that were actually sent, in
            // the same order, so the last element is the latest paper sent.
            for (HCGImgReq.ListBean b : YCList){
                PaperCyclesAnalysisReq.Paper paper = new PaperCyclesAnalysisReq.Paper();
                paper.setTimestamp(DateUtils2.getStringToDate(b.getLhTime()));
                int value = b.getLhValue();
                paper.setRatio((float) b.getRatio());
                paper.setManualRatio((float)b.getManualRatio());
                paper.setValue(value);
                paper.setBrand(b.getBrand());
                paper.setManualValue(b.getManualRatio()==0? 0 : b.getManualRatio()>0 ? 1 : -1);
                ycPaperInfos.add(paper);
                YCLists.add(b);
            }

            // The other-brand papers send ratio and manual sign but not the manual ratio itself.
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
                paper.setfValue(b.getRatio());
                // LD records with a negative ratio are left out of both the request and LDLists,
                // so the two lists stay aligned. Example: ratios 0.3, -1 and 0.5 send two papers.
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
                // The same negative-ratio exclusion for the JJJJ list.
                if (b.getRatio()<0) {
                    continue;
                }
                jjjjPaperInfos.add(paper);
                JJJJLists.add(b);
            }


            final PaperCyclesAnalysisReq.CyclePaper cyclePaper = new PaperCyclesAnalysisReq.CyclePaper();
            if (cyclesBean!=null) {
                cyclePaper.setCycle(CycleData.CyclesBean.toPaperCycleData(cyclesBean));
            }
            cyclePaper.setYcPaperInfos(ycPaperInfos);
            cyclePaper.setOtherPaperInfos(otherPaperInfos);
            cyclePaper.setLdPaperInfos(ldPaperInfos);
            cyclePaper.setJjjjPaperInfos(jjjjPaperInfos);

            // pregFlag is the value extracted from a positive conditions value. With isNewFam it
            // decides showPregUI, which is sent as the request's first argument.
            int conditions = AppSessionState.getInstance().getConditions();
            int pregFlag = 0;
            if (conditions>0) {
                pregFlag = BitUtils.divideBytes(conditions,1,0);
            }

            int showPregUI = 0;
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
                    // A null response leaves four empty Info objects. Each missing part is
                    // replaced below, so every list is handled uniformly.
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

                    // Each list's hint fields are filled only when its part of the result has info
                    // text. The latest sent paper of that list supplies the id and date.
                    if (!TextUtils.isEmpty(ycData.getHcgInfo())) {
                        hcgPaperEventBus.setUrlData(ycData.getTransUrl());
                        hcgPaperEventBus.setHcgPaperInfo(ycData.getHcgInfo());
                        hcgPaperEventBus.setHcgInvalidTime(ycData.getHcgInvalidTime());
                        hcgPaperEventBus.setHcgNextTime(ycData.getHcgNextTime());
                        hcgPaperEventBus.setHcgNextTestDate(ycData.getHcgNextTestDate());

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

                    // Only a pregnancy flag of exactly 1 is copied, for the YC and other lists.
                    if (ycData.getPregFlag()==1) {
                        hcgPaperEventBus.setPregFlag(1);
                    }
                    if (otherData.getPregFlag()==1) {
                        hcgPaperEventBus.setPregOtherFlag(1);
                    }

                    // The last ids are set for every non-empty list, even without info. That is
                    // harmless, because saving uses them only when info is present.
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

                    // Each of the four hints is saved or cleared on its own. For example, YC info
                    // with no LD info saves the YC hint and clears the LD one with expiry 0.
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


                    // Posted after saving, so a listener reading preferences on this event sees
                    // the new values.
                    if (isThread) {
                        // 是否发出消息
                        EventBus.getDefault().post(hcgPaperEventBus);
                    }

                    // The callback receives the raw response, which is null for the empty-input
                    // path below.
                    callback.onSuccessPaperCycleHcgAnalysis(data);
                }

                @Override
                public void onFailurePaperCycleHcgAnalysis(int code, String err_string) {
                    callback.onFailurePaperCycleHcgAnalysis(code, err_string);
                }
            };


            // All four lists empty: no request is sent, and the success path clears every saved
            // hint when saving is on.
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

    private String cachedText;

    private String pendingText;

    private String storedText;

    private String extraText;

    /**
     * Sorts the LH records by brand, page and shape into the request's paper groups, runs the
     * cycle analysis, and turns the last result into an AnalysisOvulationPaperEventBus. Depending
     * on the flags it posts that event, syncs ovulation, saves the hints, updates the paper
     * reminder and resets the stored peaks, before answering cycleAnalysisResultEvent.
     * bindAccountFilter does not affect this method.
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

            // The order of each group's record list must match the order of its papers, because
            // the result's peak and first-positive values are indexes into those lists.
            for (LHImgReq.ListBean lhBean : lhData) {
                PaperCyclesAnalysisReq.Paper paper = new PaperCyclesAnalysisReq.Paper();
                paper.setTimestamp(DateUtils2.getStringToDate(lhBean.getLhTime()));
                int lhVal = lhBean.getLhValue();

                paper.setRatio((float) lhBean.getRatio());
                paper.setValue(lhVal);
                paper.setBrand(lhBean.getBrand());
                paper.setManualPeak(lhBean.getManualPeak());

                // Anything other than page 7, or page 0 with brand 7, is an other-brand paper.
                // Example: page 3 goes to other. Page 7 with shape 1 goes to the green list. Page
                // 0 with brand 7 and shape 5 goes to the yellow list with flag 1.
                if (lhBean.getPage() != 7 && (lhBean.getPage() != 0 || lhBean.getBrand() != 7)) {
                    otherLhPaper.add(paper);
                    otherLh.add(lhBean);
                } else {
                    // Within the branded group, shape 3 is quxiu, 7 and 6 are the two shape lists,
                    // 4 is shecareLh, 1 is green, and every other shape is yellow.
                    if (lhBean.getPaperShape() == 3) {
                        quxiuLhPaper.add(paper);
                        quxiuLh.add(lhBean);
                    } else if (lhBean.getPaperShape() == 7) {
                        // Shape-7 records with a negative ratio are dropped from both lists, which
                        // keeps their indexes aligned. Shape 6 follows the same rule.
                        if (!(lhBean.getRatio() < 0.0)) {
                            paper.setfValue(lhBean.getRatio());
                            shecareShapePaper.add(paper);
                            shecareShapeLh.add(lhBean);
                        }
                    } else if (lhBean.getPaperShape() == 6) {
                        if (!(lhBean.getRatio() < 0.0)) {
                            paper.setfValue(lhBean.getRatio());
                            shecareShapeLhPaper.add(paper);
                            shecareShapeLh2.add(lhBean);
                        }
                    } else if (lhBean.getPaperShape() == 4) {
                        shecareLhPaper.add(paper);
                        shecareLh.add(lhBean);
                    } else {
                        // Shape 5 is the only yellow shape given flag 1, which is set on the paper
                        // sent.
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

            // The request holds one CyclePaper. The groups built from shape-6 records are not
            // added to it.
            ArrayList<PaperCyclesAnalysisReq.CyclePaper> cyclePaperArrayList = new ArrayList<>();
            PaperCyclesAnalysisReq.CyclePaper cyclePaper = new PaperCyclesAnalysisReq.CyclePaper();
            if (cycleBean != null) {
                cyclePaper.setCycle(CycleData.CyclesBean.toPaperCycleData(cycleBean));
            }
            cyclePaper.setYcSemiQuantitative(yellowLhPaper);
            cyclePaper.setYcQuantitative(greenLhPaper);
            cyclePaper.setOthersPaper(otherLhPaper);
            cyclePaper.setYcJinxiu(quxiuLhPaper);
            cyclePaper.setYcArucoShape(shecareLhPaper);
            cyclePaper.setJjPapers(shecareShapePaper);
            // Only this single cycle is sent, so the success path takes its answer from the last
            // element of the result list.
            cyclePaperArrayList.add(cyclePaper);

            int bindFlag = AppSessionState.getInstance().getConditions();
            int wxTypeInt = 0;
            if (bindFlag > 0) {
                wxTypeInt = com.jalnolor.shecare.base.utils.BitUtils.divideBytes(bindFlag, 1, 0);
            }

            // 1 when the session is new-FAM or the value extracted from a positive conditions
            // value is 1, otherwise 0.
            int isWechatFilter = AppSessionState.getInstance().isNewFam() || wxTypeInt == 1 ? 1 : 0;
            // The result arrives later through this callback. An exception while building the
            // request propagates to the caller, because the catch below handles only Error.
            paperAnalysiserClient.paperCyclesAnalysis(AppSessionState.getInstance().isNewUser(), isWechatFilter, cyclePaperArrayList, new ICyclesAnalysisResultEvent() {
                @Override
                public void onSuccessPaperCyclesAnalysis(final ArrayList<PaperCyclesAnalysisResp.Data> list) {
                    AnalysisOvulationPaperEventBus analysisOvulationPaperEventBus = new AnalysisOvulationPaperEventBus();
                    PaperCyclesAnalysisResp.Data data = new PaperCyclesAnalysisResp.Data();
                    // An empty result uses a Data whose peak indexes are all -1. No peak paper id
                    // is then chosen, and resetCyclePeak clears every peak on the date.
                    if (!list.isEmpty()) {
                        data = list.get(list.size() - 1);
                    } else {
                        data.setOtherPeak(-1);
                        data.setYcQuanPeak(-1);
                        data.setYcSemiQuanPeak(-1);
                        data.setYcJinxiuPeak(-1);
                        data.setJjPeak(-1);
                    }
                    // Positive ovulation times are formatted in UTC. These strings are what
                    // synOvulation sends on to CycleAlgorithm.
                    if (data.getOv() > 0) {
                        TimeZone timeZone = TimeZone.getTimeZone("UTC");
                        analysisOvulationPaperEventBus.setLhOv(DateUtils2.getDateTimeStr2bit(data.getOv(), timeZone));
                    }
                    if (data.getUpOv() > 0) {
                        TimeZone timeZone = TimeZone.getTimeZone("UTC");
                        analysisOvulationPaperEventBus.setLhUpOv(DateUtils2.getDateTimeStr2bit(data.getUpOv(), timeZone));
                    }
                    // Only one hint fills the main fields, chosen in priority order: Jj, then
                    // YcQuan, then YcSemiQuan, then YcJinxiu. The other-brand hint is handled
                    // separately below.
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

                    // The other-brand hint is independent of the main one, so both may be saved
                    // from the same result.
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

                    // Peak indexes follow the same priority as the hints. Example: JjPeak 2
                    // selects the third shape-7 record. A YcQuan peak indexes shecareLh when that
                    // list is non-empty, and greenLh otherwise.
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

                    // First-positive indexes follow the same order and list choices. The id chosen
                    // becomes resetCyclePeak's firstPosPicNameID.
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

                    // The other-brand peak indexes otherLh. It is the second id that
                    // resetCyclePeak treats as a peak.
                    if (data.getOtherPeak() >= 0) {
                        if (otherLh != null && !otherLh.isEmpty()) {
                            analysisOvulationPaperEventBus.setOtherPeakPaperId(otherLh.get(data.getOtherPeak()).getPaperId());
                        }
                    }
                    analysisOvulationPaperEventBus.setShowDesc(true);

                    if (showDesc) {
                        EventBus.getDefault().post(analysisOvulationPaperEventBus);
                    }
                    boolean hasJjMsg = false;
                    // Runs before saving. synOvulation starts an asynchronous re-analysis with
                    // synOvulation false, so this does not recurse.
                    if (synOvulation) {
                        synOvulation(analysisOvulationPaperEventBus.getLhOv(), analysisOvulationPaperEventBus.getLhUpOv(), analysisOvulationPaperEventBus.getShecarePaperLastDateRecord());
                    }

                    // Without saveToLocal, the caller gets the list straight away and nothing is
                    // stored, reminded or reset.
                    if (saveToLocal) {
                        if (!TextUtils.isEmpty(analysisOvulationPaperEventBus.getOtherPaperInfo())) {
                            String latestPaperId = analysisOvulationPaperEventBus.getOtherPaperLastId();
                            saveOtherPaperAnalysisInfoToLocal(analysisOvulationPaperEventBus.getOtherPaperInfo(), analysisOvulationPaperEventBus.getOtherUrlData(), latestPaperId, analysisOvulationPaperEventBus.getOtherPaperInfoInvalidTime());
                            // The other-brand reminder is added only when the paper is not locked,
                            // the hint is still valid, and the last other paper was recorded
                            // today. Otherwise only the hint is saved.
                            boolean checkPaperLock = PaperLockUtils.checkOtherPaperLock(contextRef.get(), analysisOvulationPaperEventBus.getOtherPaperLastDateRecord());
                            if (!checkPaperLock && analysisOvulationPaperEventBus.getOtherPaperInfoInvalidTime() > System.currentTimeMillis() / 1000 && TextUtils.equals(analysisOvulationPaperEventBus.getOtherPaperLastDateRecord(), DateUtils2.getSimpleDate())) {
                                insertPaperRemindMsg(analysisOvulationPaperEventBus.getOtherPaperInfo(), false);
                                hasJjMsg = true;
                            }
                        } else {
                            saveOtherPaperAnalysisInfoToLocal("", null, "", 0);
                        }
                        if (!TextUtils.isEmpty(analysisOvulationPaperEventBus.getShecareInfo())) {
                            String latestPaperId = analysisOvulationPaperEventBus.getShecarePaperLastId();
                            savePaperAnalysisInfoToLocal(analysisOvulationPaperEventBus.getShecareInfo(), analysisOvulationPaperEventBus.getUrlData(), "", latestPaperId, analysisOvulationPaperEventBus.getShecareInfoInvalidTime());
                            // The main hint becomes a high-priority reminder under the same rule:
                            // still valid and the last paper dated today. It is not checked
                            // against the paper lock.
                            if (analysisOvulationPaperEventBus.getShecareInfoInvalidTime() > System.currentTimeMillis() / 1000 && TextUtils.equals(analysisOvulationPaperEventBus.getShecarePaperLastDateRecord(), DateUtils2.getSimpleDate())) {
                                insertPaperRemindMsg(analysisOvulationPaperEventBus.getShecareInfo(), true);
                                hasJjMsg = true;
                            }
                        } else {
                            savePaperAnalysisInfoToLocal("", null, "", "", 0);
                        }

                        // Neither hint produced a reminder today, so today's paper reminder
                        // section is cleared.
                        if (!hasJjMsg) {
                            insertPaperRemindMsg("", true);
                        }

                        // The first LH record's time selects the date whose stored peaks are
                        // reset. The caller is answered only after that reset and any upload
                        // finish.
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
            // Catches Error only. Exceptions thrown while building the request reach the caller.
            e.printStackTrace();
            Logger.i("排卵试纸消息提醒出现异常:" + e.getMessage());
        }
    }

    /**
     * hcg试纸相关消息提醒加载
     **/
    public void loadSp10PaperMessage(final List<HcgReport> reports, final boolean saveToLocal, final ISp10AnalysisResultEvent analysisResultEvent) {

        // Builds one SP10 request from the reports in their given order, analyses it and, when
        // saveToLocal is set, saves the results against the same reports and syncs. Empty input is
        // answered locally with an empty list.
        try {
            Logger.i("加载消息提醒--排卵试纸");

            ArrayList<PaperCyclesAnalysisReq.PaperSp10> allList = new ArrayList<>();

            for (HcgReport hcgReport : reports) {
                PaperCyclesAnalysisReq.PaperSp10 paperSp10 = new PaperCyclesAnalysisReq.PaperSp10();
                paperSp10.setTimestamp(DateUtils2.getStringToDate(hcgReport.getCheckTime()));

                // A manual ratio above -1 wins, and -1 or below falls back to the automatic ratio.
                // Example: manual -1 with automatic 0.8 sends 0.8, and manual 0 sends 0.
                paperSp10.setRatio((float) (hcgReport.getRatioManual() > -1 ? hcgReport.getRatioManual() : hcgReport.getRatioAl()));
                paperSp10.setPaperId(hcgReport.getReportId());

                allList.add(paperSp10);
            }

            PaperCyclesAnalysisReq.CyclePaper cyclePaper = new PaperCyclesAnalysisReq.CyclePaper();
            cyclePaper.setSp10(allList);

            ISp10AnalysisResultEvent sp10AnalysisResultEvent = new ISp10AnalysisResultEvent() {
                @Override
                public void onSuccessPaperAnalysis(ArrayList<PaperSp10AnalysisResp.Data> datas) {
                    // A null answer becomes an empty list, so the save and the callback never
                    // receive null.
                    if (datas == null) datas = new ArrayList<>();

                    if (saveToLocal) {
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

            // With no reports the client is skipped. The success path still saves, with an empty
            // result list, when saving is on.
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

    /**
     * @param list
     * @Summary: 排卵试纸信息提醒
     */
    public void loadTmzpPaperMessage(final List<HcgReport> list, final boolean enableSave, final ITmzpAnalysisResultEvent listener) {
        // Like the SP10 variant, but sends the strip result and both ratios separately, analyses
        // TMZP, and saves through saveTmzpPaperReport when enableSave is set.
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
                    if (null == arrayList) {
                        arrayList = new ArrayList<>();
                    }
                    if (enableSave) {
                        SpermRecordHelper.saveTmzpPaperReport(contextRef.get(), hcgReportList, arrayList);
                        SpermRecordHelper.syncInfoList();
                    }
                    listener.onSuccessPaperAnalysis(arrayList);
                }

                @Override
                public void onFailurePaperAnalysis(int i, String s) {
                    listener.onFailurePaperAnalysis(i, s);
                }
            };
            // Empty input skips the client. The success path turns null into an empty list and
            // saves when enableSave is set.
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
