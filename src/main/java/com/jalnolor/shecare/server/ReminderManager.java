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

public class ReminderManager {
    private final String cacheKey = "remind.js";
    private static volatile ReminderManager instance;
    private static WeakReference<Context> contextRef;
    private static String messageRemindFilePath;
    protected static io.reactivex.disposables.b disposables = new io.reactivex.disposables.b();
    private boolean jsResourceChanged;
    private String normalRemindersFunc = "getNormalReminders";
    private String foodSportRemindsFunc = "getFoodSportReminds";
    private String imRemindersFunc = "getIMReminders";
    private String ovulationRemindersFunc = "ovulationDayChangeReminders";
    private String insertOvulationRemindersFunc = "insertOvulationDayChangeRemindersMsg";
    private String pregnantCampRemindFunc = "pregnantCampRemind";
    private String bindThermometerFunction = "bindThermometerRemind";

    private String knowledgeFunction = "searchKnowledgeContent";
    private String bindWxRemindFunc = "bindWxRemind";

    private String alarmFunctionName = "paperAlarmArray";
    private String studyTestTempRemindFunc = "studyTestTempRemind";
    private String hcgRemindFunctionName = "pregnantIn10CyclesHcgRemind";
    private Gson gson = new Gson();
    private final String localOverwriteSuffix = " 本地有及时反馈消息文件进行覆盖操作";
    private final String noFeedbackSuffix = " 无及时反馈消息文件";
    private Invocable scriptInvocable = null;
    private PaperAnalysiserClient paperAnalysiserClient;
    int pendingCount = 0;
    int completedCount = 0;

    private ReminderManager() {
        Config config = new Config.Builder().logWriter(LogManager.getInstance().getLogWriter()).build();
        paperAnalysiserClient = new PaperAnalysiserClient(contextRef.get(), CycleConstants.APP_CODE, CycleConstants.SIGN_KEY, PushRegisterUtil.getSDKUnionId(), config);
    }

    public static ReminderManager getInstance(Context context) {
        if (context == null) {
            context = App.getInstance();
        }
        if (contextRef == null || contextRef.get() == null) {
            contextRef = new WeakReference<>(context);
        }

        if (instance == null) {
            synchronized (DbProvider.class) {
                if (instance == null) {
                    instance = new ReminderManager();
                }
            }
        }
        String username = AppSessionState.getInstance().getUserName();
        messageRemindFilePath = context.getExternalFilesDir(null).getAbsolutePath() + File.separator + username + "_messageRemindFile";

        return instance;
    }

    private void clearRemindFile() {
        io.reactivex.schedulers.Schedulers.io().createWorker().schedule(new Runnable() {
            @Override
            public void run() {
                File remindFile = new File(messageRemindFilePath);
                if (remindFile.exists()) {
                    remindFile.delete();
                    Logger.info("消息反馈提醒文件清除>>>");
                }
            }
        });
    }

    private Invocable loadAssetScript() {
        try {
            ScriptEngineManager factory = new ScriptEngineManager();
            ScriptEngine engine = factory.getEngineByName("javascript");
            AssetManager asset = contextRef.get().getAssets();
            InputStream input = asset.open(cacheKey);
            Logger.info("加载默认消息提醒JS");
            InputStreamReader reader = new InputStreamReader(input);
            Logger.info("ScriptEngine == " + (engine == null));
            engine.eval(reader);
            reader.close();
            input.close();
            if (engine instanceof Invocable) {
                scriptInvocable = (Invocable) engine;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.info("加载一起打包的remind.js文件出现异常>>>>" + e.getMessage());
        }
        return scriptInvocable;
    }


    private Invocable getInvocable() {
        if (scriptInvocable == null || jsResourceChanged) {
            scriptInvocable = loadExternalScript();
            if (jsResourceChanged) {
                Logger.info("检测到JS文件已更新");
                setJsResourceChange(false);
            }
        }

        if (scriptInvocable == null) {
            scriptInvocable = loadAssetScript();
        }

        //测试模式下直接加载assets
        if ("test".equals(AppSessionState.getInstance().getBuildType())) {
            scriptInvocable = loadAssetScript();
        }

        return scriptInvocable;
    }


    private Invocable loadExternalScript() {
        try {
            ScriptEngineManager factory = new ScriptEngineManager();
            ScriptEngine engine = factory.getEngineByName("javascript");

            InputStream is = null;
            String extrealMessageRemindJsPath = getExtrealMessageRemindJsPath();
            File file = new File(extrealMessageRemindJsPath);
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
            engine.eval(reader);
            reader.close();
            is.close();
            if (engine instanceof Invocable) {
                scriptInvocable = (Invocable) engine;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.info("调用getLocalInvocable()出现异常>>>>" + e.getMessage());
        }
        return scriptInvocable;
    }


    private ServiceLoader<ScriptEngineFactory> findScriptEngineFactories(ClassLoader classLoader) {
        if (classLoader != null) {
            return ServiceLoader.load(ScriptEngineFactory.class, classLoader);
        } else {
            return ServiceLoader.loadInstalled(ScriptEngineFactory.class);
        }
    }

    private void saveBbtFeedbackRemind(boolean bbtUploaded, TestBbtTimelyFeedbackResp timelyFeedbackResp) {
        MessageRemind messageRemind = new MessageRemind();
        List<MessageRemind.DataBean> dataBeans = new ArrayList<>();
        messageRemind.setData(dataBeans);
        MessageRemind.DataBean dataBean = new MessageRemind.DataBean();
        dataBeans.add(dataBean);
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
                    messagesBean.setMessageType("A");
                    messagesBean.setClicked(true);
                    messagesBean.setValidTime(-1);
                    messagesBean.setPriority(item.getPriority());
                    messagesBean.setPop(item.isPop());
                    messagesBean.setMessageDesc(item.getMessage());
                    TestBbtTimelyFeedbackResp.FeedAction feedAction = item.getFeedAction();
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

        Object remindInfo = getRemindInfo();
        if (remindInfo != null) {
            if (remindInfo instanceof MessageRemind) {
                MessageRemind messageRemind1 = (MessageRemind) remindInfo;
                messageRemind1.clearMessage(MessageRemind.bbtUploadPlanReminder);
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

        if (bbtUploaded) {
            WechatPushReq wechatPushReq = new WechatPushReq();
            wechatPushReq.setType(1);
            WechatPushReq.MessageBean message = new WechatPushReq.MessageBean();
            message.setKeyword1(TextUtils.isEmpty(AppSessionState.getInstance().getNickName()) ? contextRef.get().getResources().getString(R.string.change_nickname) : AppSessionState.getInstance().getNickName());
            String userName = AppSessionState.getInstance().getUserName();
            long start = DateUtils2.getStringToDate(DateUtils2.getSimpleDate() + " 00:00:00");
            long end = DateUtils2.getStringToDate(DateUtils2.getSimpleDate() + " 23:59:59");
            if (start > 0 && end > 0) {
                List<UserTemperatureInfo> temperatureList = DbProvider.getInstance(contextRef.get()).getDBManager().getTemperatureNorList(userName, start, end);
                if (temperatureList.size() > 0) {
                    UserTemperatureInfo userTemperatureInfo = temperatureList.get(temperatureList.size() - 1);
                    String temp = String.valueOf(userTemperatureInfo.getTemperature());
                    double tempTrans = 0.0;
                    if (AppSessionState.getInstance().getMemory_preference_tempType() == 1) {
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
                    WechatPushHelper.wechatPush(wechatPushReq);
                }
            }
        }


        EventBus.getDefault().post(new MessageRemindEvent());
    }


    private void refreshPregnantCampRemind() {
        try {
            PregnantCampRemindParams remindParams = new PregnantCampRemindParams();
            String conceiveDate = AppSessionState.getInstance().getConceiveDate();
            if (TextUtils.isEmpty(conceiveDate)) {
                remindParams.setConceiveTime(0L);
            } else {
                remindParams.setConceiveTime(DateUtils2.getDateToSencond(conceiveDate));
            }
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
            EventBus.getDefault().post(new MessageRemindEvent());
        } catch (Exception e) {
            Logger.info("备孕营消息提醒出现异常:" + e.getMessage());
        }
    }

    public void bindThermometerRemind() {
        bindThermometerRemind(3);
    }

    public void bindWxRemind(boolean record) {
        io.reactivex.schedulers.Schedulers.io().createWorker().schedule(new Runnable() {
            @Override
            public void run() {
                try {
                    String userme = AppSessionState.getInstance().getUserName();
                    String key = userme+"_upload_temperature_time";
                    if(record){
                        long tpTime=System.currentTimeMillis()/1000;
                        AppSessionState.getInstance().saveUserPreference(key, tpTime);
                        return;
                    }

                    if (TextUtils.isEmpty(AppSessionState.getInstance().getWeChatUnionId())) {
                        long lastUploadTime=AppSessionState.getInstance().getLongUserPreference(key);

                        if (lastUploadTime > 0) {
                            Invocable invocable = getInvocable();
                            if (invocable != null) {
                                String params = DateUtils2.getDateFormatMDHM(lastUploadTime).replaceAll(" ","");

                                Object result = invocable.invokeFunction(bindWxRemindFunc, params);
                                String resultStr = (String) result;
                                Logger.info("绑定微信消息提醒: params: " + params + " result: " + resultStr);
                                MessageRemind messageRemind = gson.fromJson(resultStr, MessageRemind.class);
                                if (messageRemind != null) {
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
                            EventBus.getDefault().post(new MessageRemindEvent());
                        }
                    }
                } catch (Exception e) {
                    Logger.info("绑定微信消息提醒出现异常:" + e.getMessage());
                }
            }

        });
    }

    public void checkNotify(Context context, BasicOptionDialog.OptionClickListener checkNotifyListener){
        BasicOptionDialog builder = new BasicOptionDialog(context).builder().content(context.getString(R.string.open_notify_permission), Gravity.CENTER);
        builder.rightButtonText(context.getString(R.string.option_button_yes));
        builder.leftButtonText(context.getString(R.string.option_button_no));
        builder.initEvent(checkNotifyListener).show();
    }

    public boolean checkNotifyOpenState(){
        boolean notificaionsEnabled = NotificationManagerCompat.from(contextRef.get()).areNotificationsEnabled();
        Logger.info("检测手机通知状态:" + notificaionsEnabled);
        return notificaionsEnabled;
    }

    public void closeAlarm() {
        String key = AppSessionState.getInstance().getUserName() + "_alarm_paper_reminder";
        AppSessionState.getInstance().saveUserPreference(key, "");
    }

    public String getExtrealMessageRemindJsPath() {
        return contextRef.get().getExternalFilesDir(null).getAbsolutePath() + File.separator + cacheKey;
    }

    /**
     * 准孕报告解读
     */
    public String[] getHcgOtherPaperAnalysisInfoArray() {
        String hcgOtherPaperAnalysisInfo = AppSessionState.getInstance().getStringUserPreference("key_hcg_other_paper_pregnant_hint");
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
     * hcg试纸解读
     */
    public String[] getHcgPaperAnalysisInfoArray() {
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
}
