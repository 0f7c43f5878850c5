package com.jalnolor.shecare.server;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.jalnolor.papersdk.PaperAnalysiserClient;
import com.jalnolor.papersdk.http.respmodel.PaperCyclesAnalysisResp;
import com.jalnolor.shecare.base.eventbus.MessageRemindEvent;
import com.jalnolor.shecare.common.al.CycleData;
import com.jalnolor.shecare.common.eventbusmsg.RecordInfo;
import com.jalnolor.shecare.common.eventbusmsg.RemindMessageNumEventBus;
import com.jalnolor.shecare.http.model.MessageRemind;
import com.jalnolor.shecare.http.model.OvulationDayChangeRemindParams;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.info.EditorWrapper;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.stickycalendar.http.LhRecordSaver;
import com.jalnolor.shecare.stickycalendar.http.util.LhRecord;
import date.DateUtils2;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import reactive.RxConsumer;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import javax.script.Invocable;

import org.greenrobot.eventbus.EventBus;

/**
 * Builds reminder messages from script results, merges them into the locally cached reminder file
 * and tells the UI to refresh over EventBus; also keeps LH peak and first-positive flags in sync.
 */
public class ReminderManager {
  private volatile static ReminderManager instance;
  private static WeakReference<Context> contextRef;
  private PaperAnalysiserClient paperAnalysiserClient;
  private Gson gson;
  private Invocable scriptInvocable;
  private String dateStringCache;
  private String cycleFunctionName;
  private String alarmFunctionName;
  private String hcgRemindFunctionName;

  /**
   * Runs on an io worker. It only acts when an operate type (0 or above) and the old in-cycle
   * ovulation day (0 or above) are both pending in AppSessionState.
   */
  public void obtainOvulationDayChangeRemind() {
    Schedulers.io().createWorker().schedule(new Runnable() {
      @Override
      public void run() {
        int operateType = AppSessionState.getInstance().getOvulationDayChangeByOperateType();
        // A negative operate type means no pending change. It is reset to -1 only when the
        // ovulation day actually changed, or on an exception; otherwise it stays pending.
        if (operateType >= 0) {
          long oldOvulationDay = AppSessionState.getInstance().getOvulationDayTimestampInCycle();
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
              CycleData cycleData = CycleDataManager.getInstance(contextRef.get()).getDBManager().obtainCycleData(AppSessionState.getInstance().getUserName(), false);
              if (cycleData != null) {
                List<CycleData.CyclesBean> list = cycleData.getCycles();
                if (list != null && list.size() > 0) {
                  // Uses the first cycle whose span contains today. The start is the confirmed
                  // menstruation start if above 0, else the forecast, taken at 00:00:00. The end
                  // is the cycle end at 23:59:59.
                  for (CycleData.CyclesBean cyclesBean : list) {
                    long menstruationStartTimeStamp = DateUtils2.getDateToSencond(
                        DateUtils2.getSimpleDate(cyclesBean.getMenstruationStartConfirm() > 0 ? cyclesBean.getMenstruationStartConfirm() : cyclesBean.getMenstruationStartForecast()) + " 00:00:00");
                    long menstruationEndTimeStamp = DateUtils2.getDateToSencond(DateUtils2.getSimpleDate(cyclesBean.getCycleEnd()) + " 23:59:59");
                    long simpleTimeStamp = DateUtils2.getDateToSencond(DateUtils2.getSimpleDate());
                    if (simpleTimeStamp >= menstruationStartTimeStamp && simpleTimeStamp <= menstruationEndTimeStamp) {
                      // The confirmed ovulation day wins when above 0, else the forecast. It is
                      // written back to the session so the comparison below sees the new value.
                      long ovulationDayOld = cyclesBean.getOvulationDayConfirm() > 0 ? cyclesBean.getOvulationDayConfirm() : cyclesBean.getOvulationDayForecast();
                      params.setNewOvulationDay(ovulationDayOld);
                      AppSessionState.getInstance().setOvulationDayTimestampInCycle(ovulationDayOld);
                      break;
                    }
                  }
                }
              }

              // If no cycle contains today, the session value is untouched, so no reminder is
              // built and the pending type is kept.
              if (oldOvulationDay != AppSessionState.getInstance().getOvulationDayTimestampInCycle()) {
                //获取MessageRemind并显示
                Invocable inv = getInvocable();
                if (inv != null) {
                  String params_ = gson.toJson(params, OvulationDayChangeRemindParams.class);
                  String result_ = (String) inv.invokeFunction(dateStringCache, params_);
                  Logger.i("排卵日改变消息消息提醒: params: " + params_ + " result: " + result_);
                  MessageRemind messageRemind = gson.fromJson(result_, MessageRemind.class);

                  if (messageRemind != null) {
                    // Merge rule: if the cached file is dated today and both sides have data, only
                    // this reminder key is replaced. Otherwise the new message overwrites the
                    // file. If the cached object is not a MessageRemind, nothing is saved, but the
                    // refresh event is still posted.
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
                EventBus.getDefault().post(new MessageRemindEvent());
                // Only a period entry (type 4) also refreshes the pregnant camp reminder.
                if (operateType == 4) {
                  refreshPregnantCampRemind();
                }
              }
            } catch (Exception e) {
              AppSessionState.getInstance().setOvulationDayChangeByOperateType(-1);
              Logger.i("排卵日改变消息消息提醒出现异常:" + e.getMessage());
            }
          }
        }
      }
    });
  }

  public void obtainTodayMessage() {
    // Only status 0 shows messages. Any other status clears the cached file and posts -1 so the
    // badge is hidden.
    if (AppSessionState.getInstance().getStatus() == 0) {
      RxConsumer<MessageRemind> schedule = new RxConsumer<MessageRemind>() {
        @Override
        public void accept(MessageRemind messageRemind) throws Exception {
          // An empty date means there is no usable cached file, so it is cleared and treated as no
          // messages.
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
                      // Ovulation paper messages are shown only when their record date is today.
                      // The unbraced inner if carries the continue.
                      if (MessageRemind.ovulationPaperReminder.equals(key))
                        if (!DateUtils2.getSimpleDate().equals(DateUtils2.getSimpleDate(messagesBean.getRecordDate())))
                          continue;//不是今天记录日的排卵试纸消息不显示
                      // expireEnd is in seconds, and 0 means it never expires. With expireEnd 1000
                      // and the clock at 1000 s, the message is already hidden because the test
                      // uses <=.
                      if (messagesBean.getExpireEnd() > 0 && messagesBean.getExpireEnd() <= System.currentTimeMillis() / 1000)
                        continue;//过期的消息不显示
                      messagesBean.setTitle(dataBean.getMessageTitle());
                      addAllMessageList.add(messagesBean);//进行汇总添加集合
                    }
                  }
                }
              }
            }

            // -1 tells the UI there are no messages at all. This differs from 0, which means
            // messages exist but all are read.
            if (addAllMessageList.isEmpty()) {
              EventBus.getDefault().post(new RemindMessageNumEventBus(-1));
              return;
            }
            //未读消息数量
            int remindMessageNum = 0;
            List<MessageRemind.DataBean.MessagesBean> showBubbleAllMessageList = new ArrayList<>();
            // Bubble messages are picked only among unread ones, so a read message never pops up
            // again.
            for (MessageRemind.DataBean.MessagesBean messagesBean : addAllMessageList) {
              //先统计未读消息条数
              if (messagesBean.isUnRead()) {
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
      messageRemindObservable().observeOn(AndroidSchedulers.mainThread()).subscribe(schedule, consumer);
    } else {
      clearRemindFile();
      EventBus.getDefault().post(new RemindMessageNumEventBus(-1));
    }
  }

  /**
   * 定制化闹钟提醒
   */
  public void paperAlarmReminder(int phase, String firstDayOfPhase) {
    // Needs a positive phase and a non-empty first day. monitorAlarm still runs when the script
    // fails or returns nothing.
    if (phase > 0 && !TextUtils.isEmpty(firstDayOfPhase)) {
      try {
        Invocable inv = getInvocable();
        if (inv != null) {
          String result = (String) inv.invokeFunction(alarmFunctionName, phase, firstDayOfPhase);
          Logger.i("闹钟提醒: params: " + phase + " result: " + result);
          if (!TextUtils.isEmpty(result)) {
            String userName = AppSessionState.getInstance().getUserName();
            // Stored per user under userName + "_alarm_paper_reminder". An empty result leaves the
            // previous value in place.
            AppSessionState.getInstance().saveUserPreference(userName + "_alarm_paper_reminder", result);
          }
        }
      } catch (Exception e) {
        Logger.i("出现异常:" + e.getMessage());
      }
      monitorAlarm();
    }
  }

  /**
   * Runs on an io worker. It merges the script result under other_reminder with the same
   * today-or-overwrite rule as the ovulation change reminder.
   */
  public void pregnantIn10CyclesHcgRemind() {
    Schedulers.io().createWorker().schedule(new Runnable() {
      @Override
      public void run() {
        //获取MessageRemind并显示
        try {
          Invocable inv = getInvocable();
          if (inv != null) {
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
   * For the papers of dateRecord, only firstPosPicNameID keeps firstPos 1, and only the two given
   * paper ids keep peak 1. Changed flags go to the DB at once. The callback is always called,
   * after the upload when anything changed.
   */
  public void resetCyclePeak(String picNameID_Shecare, String picName_LegalA, String dateRecord, String firstPosPicNameID, LhRecordSaver.LhCompleteListener callback) {
    Logger.i("同步操作试纸带来的Peak情况: shecarePeakPaperId:" + picNameID_Shecare + " otherPeakPaperId:" + picName_LegalA + " lhResultDate:" + dateRecord + " firstPosPaperId:" + firstPosPicNameID);
    RxConsumer<List<RecordInfo>> observer = new RxConsumer<List<RecordInfo>>() {
      @Override
      public void accept(List<RecordInfo> recordInfos) throws Exception {
        if (!recordInfos.isEmpty()) {
          List<LhRecord> uploadPeakPaperRecords = new ArrayList<>();
          for (RecordInfo record : recordInfos) {
            boolean resetPeakFlag = false;
            // TextUtils.equals treats two nulls as equal. So with a null firstPosPicNameID, every
            // record flagged first-positive is cleared unless its own id is also null.
            if (!TextUtils.equals(record.getLHPaperID(), firstPosPicNameID) && record.getFirstPos() == 1) {
              record.setFirstPos(0);
              resetPeakFlag = true;
              CycleDataManager.getInstance(contextRef.get()).getDBManager().updateRecordFirstPosLH(record.getLHPaperID(), 0, 0);
            } else if (TextUtils.equals(record.getLHPaperID(), firstPosPicNameID) && record.getFirstPos() != 1) {
              record.setFirstPos(1);
              resetPeakFlag = true;
              CycleDataManager.getInstance(contextRef.get()).getDBManager().updateRecordFirstPosLH(record.getLHPaperID(), 1, 0);
            }
            // A record matching either given id gets peak 1. With both ids null, every record with
            // peak 1 and a non-null id is cleared.
            if (!TextUtils.equals(record.getLHPaperID(), picNameID_Shecare) && !TextUtils.equals(record.getLHPaperID(), picName_LegalA) && record.getPeak() == 1) {
              record.setPeak(0);
              resetPeakFlag = true;
              CycleDataManager.getInstance(contextRef.get()).getDBManager().updateRecordPeakLH(record.getLHPaperID(), 0, 0);
            } else if ((TextUtils.equals(record.getLHPaperID(), picNameID_Shecare) || TextUtils.equals(record.getLHPaperID(), picName_LegalA)) && record.getPeak() != 1) {
              record.setPeak(1);
              resetPeakFlag = true;
              CycleDataManager.getInstance(contextRef.get()).getDBManager().updateRecordPeakLH(record.getLHPaperID(), 1, 0);
            }
            // Unchanged records are skipped, so nothing is uploaded when all flags already match.
            if (!resetPeakFlag) {
              continue;
            }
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
          if (!uploadPeakPaperRecords.isEmpty()) {
            new LhRecordSaver(contextRef.get(), new LhRecordSaver.LhCompleteListener() {
              @Override
              public void onSaveLHComplete() {
                if (callback != null) {
                  callback.onSaveLHComplete();
                }
                // The cycle is resynced only after a successful upload, and it runs after the
                // caller's callback.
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
    PaperPeriodRepository.getPaperListObservable(contextRef.get(), dateRecord).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
  }

  /**
   * Stores the hint as "picNameId&&messageDesc", for example "p1&&text". A null messageDesc or
   * empty id clears both the hint and the URL. The invalid time is always written.
   */
  public void saveBUltraPaperCycleAnalysisInfoToLocal(String messageDesc, PaperCyclesAnalysisResp.UrlData urlData, String picNameId, long invalidTime_Bultra) {
    EditorWrapper editor = AppSessionState.getInstance().editUserPreferences();
    Logger.i(String.format("保存B超分析结果到本地  messageDesc1:%s  picNameID:%s", messageDesc, picNameId));
    if (messageDesc != null && !TextUtils.isEmpty(picNameId)) {
      editor.put("key_bultra_paper_cycle_hint", picNameId + "&&" + messageDesc);
      if (urlData != null) {
        editor.put("key_bultra_paper_cycle_hint_url", new Gson().toJson(urlData));
      } else {
        // The URL is blanked when urlData is missing, so an older URL does not pair with the new
        // hint.
        editor.put("key_bultra_paper_cycle_hint_url", "");
      }
    } else {
      editor.put("key_bultra_paper_cycle_hint", "");
      editor.put("key_bultra_paper_cycle_hint_url", "");
    }
    editor.put("key_bultra_paper_hint_invalid_time", invalidTime_Bultra);
    editor.apply();
  }

  /**
   * Same layout as the B-ultrasound hint, under the fsh_box keys.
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
}
