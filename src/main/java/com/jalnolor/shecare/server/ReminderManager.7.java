package com.jalnolor.shecare.server;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.jalnolor.papersdk.PaperAnalysiserClient;
import com.jalnolor.papersdk.event.ICyclesAnalysisResultEvent;
import com.jalnolor.papersdk.http.respmodel.PaperCyclesAnalysisResp;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.eventbus.MessageRemindEvent;
import com.jalnolor.shecare.base.utils.BitUtils;
import com.jalnolor.shecare.http.model.MessageRemind;
import com.jalnolor.shecare.http.model.PaperAlarmBean;
import com.jalnolor.shecare.http.postreq.WechatPushReq;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.info.EditorWrapper;
import com.jalnolor.shecare.log.Logger;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import javax.script.Invocable;

import date.DateUtils2;
import functions.RxConsumer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

// Saves paper analysis results to the local user preferences, and fetches reminder messages
// from the script engine, stores them and pushes them.
public class ReminderManager {

    /**
     * Static, so every instance reads and writes the same reminder file.
     */
    private static String messageRemindFilePath;
    /**
     * Static and weak, so this class does not keep the Context from being collected.
     */
    private static WeakReference<Context> contextRef;
    private boolean jsResourceChanged;

    private String studyTestFunction;
    private String bindThermometerFunction;
    private String knowledgeFunction;
    private Gson gson;

    private PaperAnalysiserClient paperAnalysiserClient;

    public void saveFshPaperCycleAnalysisInfoToLocal(
        String messageDesc1,
        PaperCyclesAnalysisResp.UrlData messageUrl,
        String picNameID,
        long invalid_time
    ) {
        // All the cycle-hint savers below follow the same rule. The hint is stored as picNameID +
        // "&&" + messageDesc1, for example "p12&&text". An empty messageDesc1 still gives "p12&&".
        // A null messageDesc1, or a null or empty picNameID, clears both the hint and its URL to
        // "".
        EditorWrapper editorWrapper = AppSessionState.getInstance().editUserPreferences();
        Logger.i(String.format("保存HCG试纸分析结果到本地  messageDesc1:%s  picNameID:%s", messageDesc1, picNameID));
        if (messageDesc1 != null && !TextUtils.isEmpty(picNameID)) {
            editorWrapper.put("key_fsh_paper_cycle_hint", picNameID + "&&" + messageDesc1);
            // The URL is stored as Gson JSON, or as "" when absent. It is only written alongside a
            // non-cleared hint.
            if (messageUrl != null) {
                editorWrapper.put("key_fsh_paper_cycle_hint_url", new Gson().toJson(messageUrl));
            } else {
                editorWrapper.put("key_fsh_paper_cycle_hint_url", "");
            }
        } else {
            editorWrapper.put("key_fsh_paper_cycle_hint", "");
            editorWrapper.put("key_fsh_paper_cycle_hint_url", "");
        }
        // The invalid time is written even when the hint is cleared.
        editorWrapper.put("key_fsh_paper_hint_invalid_time", invalid_time);
        // All keys are written through the single apply at the end.
        editorWrapper.apply();
    }

    public void saveHcgBoxLdPaperCycleAnalysisInfoToLocal(
        String messageDesc1,
        PaperCyclesAnalysisResp.UrlData messageUrl,
        String picNameID,
        long invalid_time
    ) {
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
        EditorWrapper editorWrapper = AppSessionState.getInstance().editUserPreferences();
        // The log text matches the Ld method above, but these keys carry the "jj" infix, so the
        // two results are stored apart.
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

    /**
     * Pregnancy hint only: there is no URL and no invalid time. Uses the same picNameID + "&&"
     * format.
     */
    public void saveHcgOtherPaperAnalysisInfoToLocal(String messageDesc1, String picNameID) {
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
        // The second description is stored independently under the "_en" key. It only needs
        // picNameID to be non-empty, so it can be saved while the primary hint is cleared, and the
        // reverse. The URL follows messageDesc1 only.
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

        BitUtils.saveObject(messageRemindFilePath, messageRemind);
    }

    /**
     * 搜索知识堂
     */
    public void searchKnowledgeContent(final String params) {
        Schedulers.io().createWorker().schedule(new Runnable() {
            @Override
            public void run() {
                try {
                    Invocable invocable = getInvocable();
                    if (invocable != null) {
                        String result = (String) invocable.invokeFunction(knowledgeFunction, params);
                        Logger.i("搜索知识堂内容消息提醒: params: " + params + " result: " + result);
                        MessageRemind messageRemind = gson.fromJson(result, MessageRemind.class);
                        if (messageRemind != null) {
                            // The merge key is the message_key of the first data entry only. It
                            // stays "" when the result has no data entries.
                            String remindType = "";
                            List<MessageRemind.DataBean> dataBeans = messageRemind.getData();
                            if (dataBeans != null && dataBeans.size() > 0) {
                                remindType = dataBeans.get(0).getMessage_key();
                            }
                            // If the stored object exists but is not a MessageRemind, nothing is
                            // saved. The update event below is still posted.
                            Object obj = getRemindInfo();
                            if (obj != null) {
                                if (obj instanceof MessageRemind) {
                                    MessageRemind messageRemindOriginal = (MessageRemind) obj;
                                    // Merge only when the stored reminders have data, are dated
                                    // today and the new result has data. replaceAddMessage then
                                    // works on the stored object, keyed by remindType. In every
                                    // other case the new result replaces the whole file and is
                                    // stamped with today's date.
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
        // Only stored here. This class does not read it.
        jsResourceChanged = changed;
    }

    /**
     * 输出闹钟提醒的时间
     */
    public void showAlarmInfo() {
        String userName = AppSessionState.getInstance().getUserName();
        String remind = AppSessionState.getInstance().getStringUserPreference(userName + "_alarm_paper_reminder");
        // The alarms are stored per user under userName + "_alarm_paper_reminder". When nothing is
        // stored, Gson returns null and nothing is logged.
        PaperAlarmBean paperAlarmBean = gson.fromJson(remind, PaperAlarmBean.class);
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("闹钟提醒\n");
        if (paperAlarmBean != null) {
            if (paperAlarmBean.getData() != null) {
                for (PaperAlarmBean.DataBean dataBean : paperAlarmBean.getData()) {
                    // One alarm time is logged per line, under the "闹钟提醒" header.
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
        Schedulers.io().createWorker().schedule(new Runnable() {
            @Override
            public void run() {
                try {
                    Invocable invocable = getInvocable();
                    if (invocable != null) {
                        String result = (String) invocable.invokeFunction(studyTestFunction, pParams);
                        Logger.i("学习测温消息提醒: params: " + pParams + " result: " + result);
                        MessageRemind messageRemind = gson.fromJson(result, MessageRemind.class);
                        if (messageRemind != null) {
                            Object obj = getRemindInfo();
                            if (obj != null) {
                                if (obj instanceof MessageRemind) {
                                    MessageRemind messageRemindOriginal = (MessageRemind) obj;
                                    if (messageRemindOriginal.getData() != null && DateUtils2.getSimpleDate().equals(messageRemindOriginal.getDate()) && messageRemind.getData() != null) {
                                        // Study-temperature results are always merged under
                                        // MessageRemind.study_test_temp_reminder, whatever
                                        // message_key the result carries.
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
        // The operate type is set to 1 before the LH data is processed.
        AppSessionState.getInstance().setOvulationDayChangeByOperateType(1);
        Logger.i("同步操作试纸带来的排卵情况: lhOv:" + lhOv + " lhUpOv:" + lhUpOv + " lhResultDate:" + lhResultDate);
        // The LH calculation runs on an io thread and its result is delivered on the main thread.
        // The Boolean it emits is not looked at.
        CycleAlgorithm.lhObservable(contextRef.get(), lhOv, lhUpOv, lhResultDate)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
            new RxConsumer<Boolean>() {
                @Override
                public void accept(Boolean aBoolean) throws Exception {
                    // After the LH sync, the ovulation paper messages are reloaded. The cycle is
                    // synced only when that analysis succeeds. A failure is ignored.
                    getInstance(contextRef.get()).loadOvulationPaperMessage(true, true, false, new ICyclesAnalysisResultEvent() {
                        @Override
                        public void onSuccessPaperCyclesAnalysis(ArrayList<PaperCyclesAnalysisResp.Data> pList) {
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
        Schedulers.io().createWorker().schedule(new Runnable() {
            @Override
            public void run() {
                try {
                    Invocable invocable = getInvocable();
                    if (invocable != null) {
                        // This script function takes no arguments, unlike the other two reminder
                        // functions.
                        String result = (String) invocable.invokeFunction(bindThermometerFunction);
                        Logger.i("绑定体温计消息提醒: params: 无 result: " + result);
                        MessageRemind messageRemind = gson.fromJson(result, MessageRemind.class);
                        if (messageRemind != null) {
                            Object obj = getRemindInfo();
                            if (obj != null) {
                                if (obj instanceof MessageRemind) {
                                    MessageRemind messageRemindOriginal = (MessageRemind) obj;
                                    if (messageRemindOriginal.getData() != null && DateUtils2.getSimpleDate().equals(messageRemindOriginal.getDate()) && messageRemind.getData() != null) {
                                        // Thermometer-binding results are merged under
                                        // MessageRemind.other_reminder.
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
                            List<MessageRemind.DataBean> list = messageRemind.getData();
                            if (list != null && !list.isEmpty()) {
                                MessageRemind.DataBean dataBean = list.get(0);
                                List<MessageRemind.DataBean.MessagesBean> messagesBeanList = dataBean.getMessages();
                                if (messagesBeanList != null && !messagesBeanList.isEmpty()) {
                                    MessageRemind.DataBean.MessagesBean messagesBean = messagesBeanList.get(0);
                                    String remindMsg = messagesBean.getMessageDesc();
                                    if (!TextUtils.isEmpty(remindMsg)) {
                                        WechatPushReq wechatPushReq = new WechatPushReq();
                                        wechatPushReq.setType(type);
                                        wechatPushReq.setLink(messagesBean.getLink());

                                        WechatPushReq.MessageBean tmpMessageBean = new WechatPushReq.MessageBean();
                                        tmpMessageBean.setKeyword1(AppSessionState.getInstance().getUserName());
                                        // Falls back to the R.string.change_nickname text when the
                                        // user has no nickname.
                                        tmpMessageBean.setKeyword2(TextUtils.isEmpty(AppSessionState.getInstance().getNickName()) ? contextRef.get().getResources().getString(R.string.change_nickname) : AppSessionState.getInstance().getNickName());
                                        tmpMessageBean.setKeyword3(DateUtils2.getSimpleDate());
                                        tmpMessageBean.setRemark(remindMsg);
                                        wechatPushReq.setMessage(tmpMessageBean);
                                        WechatPushHelper.wechatPush(wechatPushReq);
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
}
