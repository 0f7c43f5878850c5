/*
 * Shows one ovulation (LH) test strip's analysis result, lets the user correct it on a colour
 * reference bar, change the test time and set a test reminder, then stores and uploads the record.
 * initData reads the PaperBean from the "bean" extra and splits the packed result into
 * lhResultByte1 and lhResultByte2. For a new strip it calls analysisOvulationPaper: an event
 * carrying text is shown through showAnalysisInfo, otherwise queryCycleAndRefresh reruns the cycle
 * analysis with this strip included. savePaperResult repacks the two bytes, writes the local
 * database and uploads. After the upload, refreshMsg is either posted at once or left to
 * calendarRefreshComplete, which returns the result and finishes. paperTabType 1 selects the
 * "other" strip flow with its lock; 0 and 2 share the main flow.
 */
package com.jalnolor.shecare.activity.paper;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.ObjectKey;
import com.jalnolor.papersdk.event.ICyclesAnalysisResultEvent;
import com.jalnolor.papersdk.http.respmodel.PaperCyclesAnalysisResp;
import com.jalnolor.papersdk.util.AiCode;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.common.baseview.TopBar;
import com.jalnolor.shecare.base.eventbus.AlgLoadingCompleteEventBus;
import com.jalnolor.shecare.base.eventbus.AnalysisOvulationPaperEventBus;
import com.jalnolor.shecare.base.eventbus.AppUnLockEventBus;
import com.jalnolor.shecare.base.utils.BitUtils;
import com.jalnolor.shecare.base.utils.RouteNavigator;
import com.jalnolor.shecare.base.utils.ShopUtil;
import com.jalnolor.shecare.base.utils.ToastUtils2;
import com.jalnolor.shecare.common.BaseActivity;
import com.jalnolor.shecare.common.baseview.OvulationCardSeekBar;
import com.jalnolor.shecare.common.baseview.OvulationOtherSeekBar;
import com.jalnolor.shecare.common.baseview.OvulationSeekBar;
import com.jalnolor.shecare.common.dialog.AlertDialogBuilder;
import com.jalnolor.shecare.common.dialog.BasicOptionDialog;
import com.jalnolor.shecare.common.eventbusmsg.LHRefreshRemindViewMsg;
import com.jalnolor.shecare.common.eventbusmsg.LHRefreshUtilMsg;
import com.jalnolor.shecare.common.util.MediaFileUtils;
import com.jalnolor.shecare.http.model.DownloadDataInfo;
import com.jalnolor.shecare.http.model.PaperBean;
import com.jalnolor.shecare.http.postreq.LHImgReq;
import com.jalnolor.shecare.http.postreq.RemindPushReq;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.server.CoachHelper;
import com.jalnolor.shecare.server.CycleAlgorithm;
import com.jalnolor.shecare.server.CycleImageInfo;
import com.jalnolor.shecare.server.DbProvider;
import com.jalnolor.shecare.server.LhPaperHelper;
import com.jalnolor.shecare.server.PushSettingRepository;
import com.jalnolor.shecare.server.ReminderManager;
import com.jalnolor.shecare.server.StatisticsReporter;
import com.jalnolor.shecare.stickycalendar.http.LhRecordSaver;
import com.jalnolor.shecare.stickycalendar.http.util.LhRecord;
import com.jalnolor.shecare.utils.NotificationHelper;
import com.jalnolor.shecare.utils.PaperRatioUtils;
import com.jalnolor.shecare.utils.WebUrls;

import date.DateUtils2;

import reactive.RxConsumer;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import paperlock.PaperLockUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.bigkoo.pickerview.builder.TimePickerBuilder;

// 该页面主要作用是展示试纸分析的结果，然后记录分析后结果，传入calendar更新日历等
@Route(path = "/app/paper/details")
public class LhDetailActivity extends BaseActivity implements OnClickListener {

  public static final String TAG = "LhDetailActivity";
  private View contentView;
  /**
   * Strip record from the "bean" intent extra; updateResultViews, showChangeOvulationSeekBar and
   * the save path read it without a null check.
   */
  private PaperBean paperBean;
  /**
   * Intent extra "paperTabType", default 0; 1 switches to the other seek bar, lock checks and
   * other analysis text, while 0 and 2 use the main bars; the type-7 confirm dialog resets it to
   * 0.
   */
  private int paperTabType;


  /**
   * Record time string; the code slices it as yyyy-MM-dd HH:mm:ss (first 10 chars as the day,
   * first 16 for display, from index 11 as the time), and the time picker replaces it before
   * saving.
   */
  private String paperDate;
  /**
   * Strip ID; also the image file name (with ".jpg") and the key compared with the analysis last,
   * peak and first-positive IDs.
   */
  private String paperNameId;
  /**
   * Reminder section; savePaperResult saves the reminder switch only while this view is shown.
   */
  private View remindView;
  private CheckBox testStripRemindCheckBox;
  private TextView testStripRemindDate;

  /**
   * Shown only for ratio-based results; a tap opens the result explanation page.
   */
  private View tcValueView;
  /*未解锁界面相关UI*/
  private View lockView;
  private Button lockSaveBtn;
  private Button unlockBtn;

  /**
   * Algorithm type from getLhPaperAlType; value 7 triggers the switch dialog on the other tab and
   * keeps updateResultViews from changing the brand hint.
   */
  private int analysisType;
  /**
   * Reminder time in seconds, hence the *1000 before building a Date; loaded from session state in
   * initView and replaced by analysis next-test dates.
   */
  private long remindTimestamp;
  /**
   * Only one of the three bars is visible at a time: updateResultViews hides all three and then
   * shows one by tab and paper shape.
   */
  private OvulationSeekBar ovulationSeekBar;
  private OvulationCardSeekBar ovulationCardSeekBar;
  private OvulationOtherSeekBar ovulationOtherSeekBar;
  private TextView analysisResultTitleView;
  private TextView analysisResultValueView;
  private ImageView paperImg;
  private TextView analysisResultSubtitle;
  private TextView analysisResultText;
  private TextView analysisDescHint;
  private TextView cameraResultTime;

  /**
   * Set to true in initData, so showChangeOvulationSeekBar always runs at the end of it.
   */
  private boolean needShowSeekBar;
  /**
   * New strips get the dialogs in initData, an immediate analysis, a database insert instead of an
   * update, and a discard warning on back.
   */
  private boolean isNewPaper;
  /**
   * Starts as the packed value from the bean; after initData it holds what
   * PaperRatioUtils.calcLhResult returned, and savePaperResult overwrites it with the repacked
   * bytes so refreshMsg carries the stored form.
   */
  private int lhResult = -1;
  /**
   * Pieces split off the packed result; savePaperResult packs them back as lhResultByte2 << 16 |
   * lhResultByte1 << 8, and the seek bar callbacks store the corrected result in lhResultByte2.
   */
  private int lhResultByte1 = 0;
  private int lhResultByte2 = 0;
  private String oriImgPoints;


  /**
   * Last analysis event that carried text, or null; when set, savePaperResult stores its texts
   * locally and defers the refresh post to calendarRefreshComplete.
   */
  private AnalysisOvulationPaperEventBus analysisBus;

  /**
   * Built only after the upload completes; a non-null value lets calendarRefreshComplete post it.
   */
  private LHRefreshUtilMsg refreshMsg;

  /**
   * Gates the reminder section for new strips and the notification settings prompt after saving.
   */
  boolean isTestDateReached = false;


  /**
   * Only read by checkNotifyPermission; its change listener does nothing.
   */
  private CheckBox remindCheckBox;
  private Button saveBtn;
  private TopBar topBar;

  boolean hasPaperAlarm = false;

  /**
   * True when this strip is the latest one in the analysis, which keeps the analysis text and
   * reminder visible for an existing record.
   */
  boolean isLastPaperId = false;

  /**
   * Non-null once the semi-quantitative dialog has been shown, so showSemiQuantitativeDialog shows
   * it at most once per activity instance.
   */
  private AlertDialogBuilder commonDialog;


  // 页面初始化
  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    // initView must run before initData, which wires listeners onto the found views;
    // updateLockState runs last because it needs paperTabType, paperDate and isNewPaper from
    // initData.
    super.onCreate(savedInstanceState);
    contentView = getLayoutInflater()
        .inflate(R.layout.activity_paper_details, null);
    setContentView(contentView);
    initView();
    initData();
    updateLockState();
  }

  /**
   * Also runs from onUnLockMsg. While another-type strip is locked, the real analysis text is
   * parked in the TextView's hint and lock tips are shown instead; once unlocked, the hint is
   * moved back into the text. This avoids rerunning the analysis.
   */
  private void updateLockState() {
    // 其他试纸锁定时用锁定提示替换解析文本，解锁后恢复
    if (paperTabType == 1 &&
        PaperLockUtils.checkOtherPaperLock(this, paperDate)) {
      if (isNewPaper) { //初检时更新结果视图
        updateResultViews(manualLhResult);
      }

      // 锁定时把解析文本暂存到 hint 中
      if (analysisResultText != null) {
        analysisResultText.setHint(analysisResultText.getText());
        analysisResultText.setText(R.string.lh_other_analysis_result_lock_tips);
      }
    } else {
      if (isNewPaper) { //初检时更新结果视图
        // A manual correction (manualLhResult >= 0) takes precedence over the decoded result.
        updateResultViews(manualLhResult >= 0 ? manualLhResult : lhResult);
      }

      // A non-null hint means text was parked by the lock branch or by showAnalysisInfo, so it is
      // restored and the hint cleared.
      if (analysisResultText != null && analysisResultText.getHint() != null) {
        CharSequence hint = analysisResultText.getHint();
        analysisResultText.setHint(null);
        analysisResultText.setText(hint);
      }

    }
    lockView.setVisibility(View.GONE);
  }

  /**
   * Runs after a successful upload. It offers the system settings only when the reminder switch is
   * on, notifications are off, the test date is reached and the switch is visible.
   */
  private void checkNotifyPermission() {
    if (remindCheckBox != null) {
      boolean currStatus = remindCheckBox.isChecked(); //开关状态
      boolean notifyStatus = ReminderManager.getInstance(this).checkNotifyOpenState(); //通知栏开启状态

      if (currStatus && notifyStatus == false) { //开关开着, 且通知栏是关闭的

        // 是否到测试日
        if (isTestDateReached && remindCheckBox.getVisibility() == View.VISIBLE) {
          ReminderManager.getInstance(this)
              .checkNotify(this, new BasicOptionDialog.OptionClickListener() {
                @Override
                public void clickRightButton() {
                  ShopUtil.openSetting(LhDetailActivity.this);
                }

                @Override
                public void clickLeftButton() {

                }
              });
        }

      }
    }


  }

  // 测试提醒开关状态的保存
  private void saveRemindSwitch() {
    //开关状态
    boolean currStatus = testStripRemindCheckBox.isChecked();
    int enabled = currStatus ? 1 : 0;

    RemindPushReq remindPushReq = RemindPushReq.defaultRemindPushReq();
    // The request takes a disable flag, so checked gives enabled 1 and disable 0, unchecked gives
    // disable 1.
    remindPushReq.setDisable(1 - enabled);
    remindPushReq.setEvent("appPaperList");
    remindPushReq.setRecurrence(0);
    remindPushReq.setAppSchedulePushTime(remindTimestamp);
    // The server result is only logged; local state below is written whether or not the request
    // succeeds.
    PushSettingRepository.operateObservable(
            remindPushReq
        )
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Observer<PushSettingRepository.OperationResult>() {
          @Override
          public void onSubscribe(Disposable d) {

          }

          @Override
          public void onError(Throwable e) {
            Logger.i("出现异常:" + e.getMessage());
          }

          @Override
          public void onNext(PushSettingRepository.OperationResult operationResult) {
            Logger.i("*****************************result.getCode():" + operationResult.getCode());
          }

          @Override
          public void onComplete() {

          }
        });

    AppSessionState.getInstance().setTeststrip_remind_one_date_switch(enabled);
    AppSessionState.getInstance().setPaperListSchedulePushTime(remindTimestamp);
    //个人账号SharedPreferences更改
    String userName = AppSessionState.getInstance().getUserName();
    // Keys are prefixed with the user name so each account on the device keeps its own reminder
    // setting.
    AppSessionState.getInstance().editUserPreferences()
        .put(userName + "_teststrip_remind_one_date_switch", enabled)
        .put(userName + "_teststrip_remind_one_date", remindTimestamp)
        .apply();

    EventBus.getDefault().post(new LHRefreshRemindViewMsg());

    StringBuilder analyticBuilder = new StringBuilder();
    if (enabled != 0) {
      analyticBuilder.append("APP_PAPER_DETAIL_REMIND_CHECK_1_");
      analyticBuilder.append(testStripRemindDate.getText().toString());
      StatisticsReporter.statisticsCommon(analyticBuilder.toString());
    } else {
      analyticBuilder.append("APP_PAPER_LIST_REMIND_VIEW0");
      StatisticsReporter.statisticsCommon(analyticBuilder.toString());
    }
  }

  /**
   * Stores both result pieces in the fields as a side effect and returns
   * PaperRatioUtils.calcLhResult of the whole packed value.
   */
  private int decodeLhResult(int lhResult) {
    int lhValue1 = BitUtils.divideBytes(lhResult, 8, 8);
    int lhValue2 = BitUtils.divideBytes(lhResult, 8, 16);
    lhResultByte1 = lhValue1;
    lhResultByte2 = lhValue2;

    return PaperRatioUtils.calcLhResult(lhResult);
  }

  /**
   * Same steps as decodeLhResult; initData uses this one for tabs 0 and 2 and for the type-7
   * switch.
   */
  private int decodeLhResultAlt(int lhResult) {
    int lhValue1 = BitUtils.divideBytes(lhResult, 8, 8);
    int lhValue2 = BitUtils.divideBytes(lhResult, 8, 16);
    lhResultByte1 = lhValue1;
    lhResultByte2 = lhValue2;

    return PaperRatioUtils.calcLhResult(lhResult);
  }

  // 数据初始化
  private void initData() {
    Intent intent = getIntent();
    paperTabType = intent.getIntExtra("paperTabType", 0);

    needShowSeekBar = true;

    // Without a PaperBean the whole block is skipped and paperBean stays null.
    Serializable object = getIntent().getSerializableExtra("bean");
    if (object != null && object instanceof PaperBean) {
      paperBean = (PaperBean) object;
      paperDate = paperBean.getPaperDate();
      paperNameId = paperBean.getPaperNameId();
      lhResult = paperBean.getPaperResult();
      analysisType = paperBean.getLhPaperAlType();
      oriImgPoints = paperBean.getLhOriImgPoints();
      isNewPaper = paperBean.isNew();

      if (isNewPaper) {
        // Rounds the auto ratio to two decimals through text; Locale.US keeps '.' as the decimal
        // separator so Float.parseFloat accepts it, e.g. 0.8567 -> "0.86" -> 0.86f.
        if (paperBean.getRatio() > 0) {
          String ratioStr = String.format(Locale.US, "%.2f", paperBean.getRatio());//取小数点后两位

          float ratio = Float.parseFloat(ratioStr);
          paperBean.setRatio(ratio);
        }

        // Negative results are clamped to 0 before the shift at the end of this block.
        if (lhResult < 0) {
          lhResult = 0;
        }
        // At most one prompt is shown, checked in this order: surge tips, same-result tips, the
        // type-7 switch offer, then the zero-ratio dialog.
        if (paperTabType == 0 && paperBean.isShowSurgeDialog()) {
          new AlertDialogBuilder(LhDetailActivity.this).builder()
              .setTitle(getString(R.string.warm_prompt))
              .setMsg(
                  getString(R.string.paper_find_shecare_surge_tips),
                  Gravity.LEFT
              )
              .setPositiveButton(getString(R.string.go_see), new OnClickListener() {
                @Override
                public void onClick(View v) {
                  RouteNavigator.go("/app/test/paper/help", "url",
                      WebUrls.takeLhPhotoHelpUrl);
                }
              }).setNegativeButton(getString(R.string.cancel),
              getResources().getColor(R.color.app_primary_dark_color), new OnClickListener() {
                @Override
                public void onClick(View v) {
                }
              })
              .show();
        } else if (paperTabType == 0 && paperBean.isShowSameDialog()) {
          new AlertDialogBuilder(LhDetailActivity.this).builder()
              .setTitle(getString(R.string.warm_prompt))
              .setMsg(
                  getString(R.string.paper_find_shecare_same_tips),
                  Gravity.LEFT
              )
              .setPositiveButton(getString(R.string.go_see), new OnClickListener() {
                @Override
                public void onClick(View v) {
                  RouteNavigator.go("/app/test/paper/help", "url",
                      WebUrls.takeLhPhotoHelpUrl);
                }
              }).setNegativeButton(getString(R.string.cancel),
              getResources().getColor(R.color.app_primary_dark_color), new OnClickListener() {
                @Override
                public void onClick(View v) {
                }
              })
              .show();
        } else if (!paperBean.isCardMode() && paperTabType == 1
            && analysisType == 7) {
          new AlertDialogBuilder(LhDetailActivity.this).builder()
              .setTitle(getString(R.string.warm_prompt))
              .setMsg(
                  getString(R.string.paper_find_lh_tips), Gravity.LEFT
              )
              .setNegativeButton(getString(R.string.no_thanks),
                  getResources().getColor(R.color.app_primary_dark_color), new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                      StatisticsReporter
                          .statisticsCommon("APP_PAPER_ANALYSIS_ERROR_CLICK_NO_THANKS_OTHER",
                              paperNameId);
                    }
                  }).setPositiveButton(getString(R.string.saveTask_make_sure),
                  new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                      StatisticsReporter
                          .statisticsCommon("APP_PAPER_ANALYSIS_ERROR_CLICK_OK_OTHER",
                              paperNameId);
                      // Confirming treats the strip as tab 0: the page takes the algorithm type,
                      // and the raw result is re-read from the bean so the shift that the outer
                      // code has already applied is not doubled. It is then shifted, decoded,
                      // shown and analysed again.
                      paperTabType = 0;
                      paperBean.setPage(analysisType);
                      lhResult = paperBean.getPaperResult();
                      if (lhResult < 0) {
                        lhResult = 0;
                      }
                      lhResult = lhResult << 8;
                      lhResult = decodeLhResultAlt(lhResult);

                      refreshResultDisplay(lhResult);
                      // Same entry as the new-strip path at the end of initData, with a freshly
                      // built event.
                      analysisOvulationPaper(new AnalysisOvulationPaperEventBus());
                    }
                  }).show();
        } else {
          if (paperBean.getRatio() == 0) {
            showZeroResultDialog();
          }
        }

        // New results are moved up 8 bits, e.g. 25 becomes 6400, which equals 25 << 8: the form
        // savePaperResult writes when lhResultByte1 is 25 and lhResultByte2 is 0.
        lhResult = lhResult << 8;
      }

      // Tab 1 (and any value other than 0 or 2) uses decodeLhResult; 0 and 2 use
      // decodeLhResultAlt.
      if (paperTabType != 0 && paperTabType != 2) {
        lhResult = decodeLhResult(lhResult);
      } else {
        lhResult = decodeLhResultAlt(lhResult);
      }
    }

    if (topBar != null) {
      // Only the left button acts, routing through onBackPressed so new strips get the discard
      // warning.
      topBar.setOnTopBarClickListener(new TopBar.TopBarClickListener3() {
        @Override
        public void leftClick() {
          onBackPressed();
        }

        @Override
        public void rightClick() {

        }

        @Override
        public void midLeftClick() {

        }

        @Override
        public void midRightClick() {

        }
      });
    }


    // After a drag, the ratio is rounded to two decimals and mapped to a result. It is then kept
    // as the manual ratio and manualLhResult, and the cycle is re-queried with this strip's entry
    // updated. A result of 0 is stored as 1 in lhResultByte2 so savePaperResult takes its byte2
    // branch, while the query is still sent 0.
    if (ovulationSeekBar != null) {
      ovulationSeekBar.setSeekBarTitle(getString(R.string.color_reference_bar_title_1));
      ovulationSeekBar.setCallbackListener(
          new OvulationSeekBar.SeekBarCallback() {
            @Override
            public void changeResult(double ratio) {

              double paperRatio = ratio;
              if (ratio > 0) {
                String ratioStr = String.format(Locale.US, "%.2f", ratio);//取小数点后两位

                paperRatio = Float.parseFloat(ratioStr);
              }

              int paperResult = PaperRatioUtils.calcLhResultFromRatio(paperRatio);

              paperBean.setManualRatio(paperRatio);
              manualLhResult = paperResult;
              updateResultViews(manualLhResult);
              //拖动完成后，更新所处周期以及每一个p点的值
              if (paperResult == 0) {
                paperResult = 1;
              }
              lhResultByte2 = paperResult;
              queryCycleAndRefresh(false, (lhResultByte2 == 1 ? 0 : lhResultByte2),
                  paperRatio, true, paperDate, paperDate, paperNameId);
            }

            @Override
            public void showUpdateDialog() {
              showZeroResultDialog();
            }

          });
    }

    // Card strips report an integer result, so the ratio is derived from it with calcRatio instead
    // of the other way round; the 0 -> 1 handling matches the ratio bar.
    if (ovulationCardSeekBar != null) {
      ovulationCardSeekBar.setSeekBarTitle(getString(R.string.color_reference_bar_title_1));
      ovulationCardSeekBar.setCallbackListener(new OvulationCardSeekBar.SeekBarCallback(){

        @Override
        public void changeResult(int paperResult) {
          double paperRatio = PaperRatioUtils.calcRatio(paperResult);

          paperBean.setManualRatio(paperRatio);
          manualLhResult = paperResult;
          updateResultViews(manualLhResult);

          //拖动完成后，更新所处周期以及每一个p点的值
          if (paperResult == 0) {
            paperResult = 1;
          }
          lhResultByte2 = paperResult;
          queryCycleAndRefresh(false, (lhResultByte2 == 1 ? 0 : lhResultByte2),
              paperRatio, true, paperDate, paperDate, paperNameId);
        }

        @Override
        public void showUpdateDialog() {
          showZeroResultDialog();
        }

      });
    }

    // Same steps as the main ratio bar, for other-type strips.
    if (ovulationOtherSeekBar != null) {
      ovulationOtherSeekBar.setSeekBarTitle(getString(R.string.color_reference_bar_title_1));
      ovulationOtherSeekBar.setCallbackListener(new OvulationOtherSeekBar.OtherSeekBarCallback(){

        @Override
        public void changeResult(double ratio) {

          double paperRatio = ratio;
          if (ratio > 0) {
            String ratioStr = String.format(Locale.US, "%.2f", ratio);//取小数点后两位

            paperRatio = Float.parseFloat(ratioStr);
          }

          int paperResult = PaperRatioUtils.calcLhResultFromRatio(paperRatio);
          paperBean.setManualRatio(paperRatio);
          manualLhResult = paperResult;
          updateResultViews(manualLhResult);

          //拖动完成后，更新所处周期以及每一个p点的值
          if (paperResult == 0) {
            paperResult = 1;
          }
          lhResultByte2 = paperResult;
          queryCycleAndRefresh(false, (lhResultByte2 == 1 ? 0 : lhResultByte2),
              paperRatio, true, paperDate, paperDate, paperNameId);

        }

        @Override
        public void showUpdateDialog() {
          showZeroResultDialog();
        }

      });
    }

    if (remindCheckBox != null) {
      remindCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        }
      });
    }

    //测试提醒
    testStripRemindCheckBox.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        //开关状态
        boolean currStatus = testStripRemindCheckBox.isChecked();
        if (currStatus && !NotificationHelper.isNotificationEnable(LhDetailActivity.this)) { //通知栏未打开
          testStripRemindCheckBox.setChecked(false);
          new BasicOptionDialog(LhDetailActivity.this)
              .builder()
              .leftButtonText(getString(R.string.cancel))
              .rightButtonText(getString(R.string.ok))
              .content(getString(R.string.push_system_switch_hint))
              .initEvent(new BasicOptionDialog.OptionClickListener() {
                @Override
                public void clickRightButton() { //打开应用设置页

                  Intent intent = new Intent();
                  intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                  intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                  intent.setData(Uri.fromParts("package", getPackageName(), null));
                  startActivity(intent);
                }

                @Override
                public void clickLeftButton() {

                }
              }).show();
        } else {

          // remindTimestamp is in seconds, so the current time is divided by 1000 before
          // comparing.
          if (currStatus && remindTimestamp < System.currentTimeMillis() / 1000) {
            testStripRemindCheckBox.setChecked(false);
            Calendar selectedDate = Calendar.getInstance();
            selectedDate.setTime(new Date(remindTimestamp * 1000));

            new TimePickerBuilder(LhDetailActivity.this, new OnTimeSelectListener() {

              @Override
              public void onTimeSelect(Date date, View v) {
                //选择时间后的回调
                if (date.getTime() < System.currentTimeMillis()) {
                  ToastUtils2
                      .show(LhDetailActivity.this, getString(R.string.hormone_not_edit_past_time));
                  return;
                }

                //提醒时间限制是10点-22点
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                int min = calendar.get(Calendar.MINUTE);
                // Accepted times run from 10:00 to 22:00 inclusive: 22:00 passes, 22:01 and 9:59
                // are rejected.
                if (hour < 10 || hour > 22 || (hour == 22 && min > 0)) {
                  //时间不合适
                  ToastUtils2.show(LhDetailActivity.this,
                      getString(R.string.teststrip_remind_time_warn_str));
                  return;
                }

                // Stored in seconds; the label drops the seconds by keeping the first 16
                // characters.
                remindTimestamp = date.getTime() / 1000;
                testStripRemindDate.setText(
                    DateUtils2.getDateTimeStr2bit(remindTimestamp).substring(0, 16));

                testStripRemindCheckBox.setChecked(true);
              }
            })
                .setDate(selectedDate)
                .setTitleText(getString(R.string.test_remind_title))
                .setTitleColor(getResources().getColor(R.color.pickerview_cancel_text_color))
                .setType(new boolean[]{true, true, true, true, true, false})
                .setCancelColor(getResources().getColor(R.color.pickerview_cancel_text_color))
                .setSubmitColor(getResources().getColor(R.color.pickerview_submit_text_color))
                .build().show();

            return;
          }
        }

      }
    });

    testStripRemindCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

      }
    });

    // Editing the reminder time applies the same future and 10:00 to 22:00 checks but leaves the
    // switch state unchanged.
    testStripRemindDate.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {

        Calendar selectedDate = Calendar.getInstance();
        selectedDate.setTime(new Date(remindTimestamp * 1000));

        new TimePickerBuilder(LhDetailActivity.this, new OnTimeSelectListener() {

          @Override
          public void onTimeSelect(Date date, View v) {
            //选择时间后的回调
            if (date.getTime() < System.currentTimeMillis()) {
              ToastUtils2.show(LhDetailActivity.this, getString(R.string.hormone_not_edit_past_time));
              return;
            }
            // 提醒时间应在10点到22点之间
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int min = calendar.get(Calendar.MINUTE);
            if (hour < 10 || hour > 22 || (hour == 22 && min > 0)) {
              //时间不合适
              ToastUtils2.show(LhDetailActivity.this,
                  getString(R.string.teststrip_remind_time_warn_str));
              return;
            }


            remindTimestamp = date.getTime() / 1000;
            testStripRemindDate.setText(
                DateUtils2.getDateTimeStr2bit(remindTimestamp).substring(0, 16));

          }
        }).setDate(selectedDate)
            .setTitleText(getString(R.string.test_remind_title))
            .setTitleColor(getResources().getColor(R.color.pickerview_cancel_text_color))
            .setType(new boolean[]{true, true, true, true, true, false})
            .setCancelColor(getResources().getColor(R.color.pickerview_cancel_text_color))
            .setSubmitColor(getResources().getColor(R.color.pickerview_submit_text_color))
            .build().show();

      }
    });

    if (paperImg != null) {
      // An empty ID or one without the extension gets ".jpg" appended; the local camera file is
      // loaded when present, otherwise the same name from the test paper URL. The fixed ObjectKey
      // keeps Glide's cache key constant for the path.
      String filename = paperNameId;
      if (TextUtils.isEmpty(filename) || !filename.endsWith(".jpg")) {
        filename += ".jpg";
      }
      String path = MediaFileUtils.getPlayCameraPath() + File.separator + filename;

      File file = new File(path);
      if (!file.exists()) {
        String url = WebUrls.getTestPaperUrlPath() + filename;
        Glide.with(this).load(url).signature(new ObjectKey("1")).into(paperImg);
      } else {
        Glide.with(this).load("file://" + path).signature(new ObjectKey("1")).into(paperImg);
      }
    }

    if (cameraResultTime != null && !TextUtils.isEmpty(paperDate)) {
      // Cuts at the last ':' to hide the seconds, so "yyyy-MM-dd HH:mm:ss" shows as "yyyy-MM-dd
      // HH:mm".
      int index = paperDate.lastIndexOf(":");
      if (index > 0) {
        cameraResultTime.setText(paperDate.substring(0, index));
      }
    }

    // Changing the test time rejects future times and updates paperDate at once, so a later save
    // uses the new time. The cycle is then re-queried with the old and new dates. The ratio is the
    // manual ratio, else the auto ratio, else one derived from lhResultByte2; card strips (shape
    // 1) always derive it.
    findViewById(R.id.select_date).setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        Calendar selectedDate = Calendar.getInstance();
        selectedDate.setTime(new Date(DateUtils2.getStringToDate(paperDate) * 1000));

        new TimePickerBuilder(LhDetailActivity.this, new OnTimeSelectListener() {

          @Override
          public void onTimeSelect(Date date, View v) {
            //选择时间后的回调
            if (date.getTime() > System.currentTimeMillis()) {
              ToastUtils2.show(LhDetailActivity.this, getString(R.string.hormone_not_edit_future_time));
              return;
            }

            String oldDate = paperDate;
            paperDate = DateUtils2.getDateTimeStr2bit(date.getTime() / 1000);
            cameraResultTime.setText(paperDate.substring(0, 16));

            double paperRatio = 0.00;
            if (paperBean.getPaperShape() != 1) {
              paperRatio = paperBean.getManualRatio();
              if (paperRatio < 0) {
                paperRatio = paperBean.getRatio();
              }

              if (paperRatio < 0) {
                paperRatio = PaperRatioUtils.calcRatio(lhResultByte2 == 1 ? 0 : lhResultByte2);
              }
            }else{
              paperRatio = PaperRatioUtils.calcRatio(lhResultByte2 == 1 ? 0 : lhResultByte2);
            }

            queryCycleAndRefresh(false, (lhResultByte2 == 1 ? 0 : lhResultByte2),
                paperRatio, true, oldDate, paperDate, paperNameId);
          }
        }).setDate(selectedDate)
            .setTitleText(getString(R.string.test_time_title))
            .setTitleColor(getResources().getColor(R.color.pickerview_cancel_text_color))
            .setType(new boolean[]{true, true, true, true, true, false})
            .setCancelColor(getResources().getColor(R.color.pickerview_cancel_text_color))
            .setSubmitColor(getResources().getColor(R.color.pickerview_submit_text_color))
            .build().show();

      }
    });

    if (saveBtn != null) {
      saveBtn.setOnClickListener(this);
    }

    tcValueView.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        RouteNavigator.go("/app/jpush/web", "url", WebUrls.paperResultExplainHelpUrl);
      }
    });

    // For a new strip, isTestDateReached compares the date in LhPaperHelper.sPaperCache with the
    // strip time. A strip timed exactly 12:00:00 is compared using the current time instead.
    if (isNewPaper) {
      if (!TextUtils.isEmpty(LhPaperHelper.sPaperCache)) {
        long cacheTime = DateUtils2.getSecondByDate(LhPaperHelper.sPaperCache);
        long currTime =
            paperDate.substring(11).equals("12:00:00") ? System.currentTimeMillis() / 1000
                : DateUtils2.getSecondByDate(paperDate);
        isTestDateReached = (currTime >= cacheTime);
      } else {
        //默认打开开关
        isTestDateReached = true;
      }

      refreshResultDisplay(lhResult);
      AnalysisOvulationPaperEventBus analysisBus = new AnalysisOvulationPaperEventBus();
      analysisOvulationPaper(analysisBus);
    } else {
      // For an existing strip, the locally cached analysis is used; other strips have no English
      // array. Element 0 is compared with this strip ID and element 1 is the text shown. An
      // English element 0 overrides the Chinese one.
      String[] localAnalyseArrZh;
      String[] localAnalyseArrEn;
      long invalidTime;
      if (paperTabType == 1) {
        localAnalyseArrZh = ReminderManager.getInstance(this).getLocalOtherPaperAnalysisInfoArrayZh();
        localAnalyseArrEn = null;
        invalidTime = ReminderManager.getInstance(this).getLocalOtherPaperAnalysisInvalidTime();
      } else {
        localAnalyseArrZh = ReminderManager.getInstance(this).getLocalPaperAnalysisInfoArrayZh();
        localAnalyseArrEn = ReminderManager.getInstance(this).getLocalPaperAnalysisInfoArrayEn();
        invalidTime = ReminderManager.getInstance(this).getLocalPaperAnalysisInvalidTime();
      }


      String desc = "";
      String url = "";
      String urlEn = "";
      if (localAnalyseArrZh != null) {
        desc = localAnalyseArrZh[0];
        url = localAnalyseArrZh[1];
      }
      if (localAnalyseArrEn != null) {
        desc = localAnalyseArrEn[0];
        urlEn = localAnalyseArrEn[1];
      }

      // With no stored reminder, 10 * 60 * 60 seconds are added to the current day's seconds,
      // which the inline note gives as 10:00.
      if (remindTimestamp == 0) {
        remindTimestamp =
            DateUtils2.getDateToSencond(DateUtils2.getCurrentDay()) + 10 * 60 * 60; //默认早上10点
      }

      // A match means this strip is the latest one analysed, so its text and reminder are shown
      // and the "us" language picks the English text when present.
      if (TextUtils.equals(desc, paperNameId)) {
        isTestDateReached = true;
        isLastPaperId = true;
        hasPaperAlarm = ReminderManager.getInstance(this).hasPaperAlarm();

        String currenAppLan = AppSessionState.getInstance().getCurrentLanguate();
        if (TextUtils.equals(currenAppLan, "us") && !TextUtils.isEmpty(urlEn)) {
          url = urlEn;
        }
        showAnalysisInfo(url, invalidTime);
      }
    }

    updateResultViews(lhResult);

    if (needShowSeekBar) {
      showChangeOvulationSeekBar();
    }
  }

  /**
   * Shared by the new-strip path and the type-7 switch: shows the result and then enables manual
   * correction.
   */
  private void refreshResultDisplay(int lhResult) {
    updateResultViews(lhResult); //更新结果
    showChangeOvulationSeekBar(); //显示手动校正控件
  }

  /**
   * -1 means no manual correction yet; it is returned to the caller as "paperValue".
   */
  private int manualLhResult = -1; // 手动校正后的检测结果保存中转值


  /** 保存测试结果 */
  private void savePaperResult() {
    // Compares midnight timestamps of today and the record day, so any time today is allowed but a
    // later day is refused.
    long dateCompare1 = DateUtils2.getStringToDate(DateUtils2.getCurrentDay() + " 00:00:00");
    long dateCompare2 = DateUtils2.getStringToDate(paperDate.substring(0, 10) + " 00:00:00");
    if (dateCompare2 > dateCompare1) {
      ToastUtils2.show(getApplicationContext(), getString(R.string.edit_record_information_future));
      return;
    }

    int lhResultByteRealData = 0;
    int hasPaperAnalysis = 0; //是否有报告
    // Stores the other and main analysis texts locally, or clears them when empty. A reminder
    // message is inserted for each text still valid and whose last record date is today; if
    // neither is inserted, the message is reset to empty.
    if (analysisBus != null) {
      if (!TextUtils.isEmpty(analysisBus.getOtherPaperInfo())) {
        ReminderManager.getInstance(LhDetailActivity.this).saveOtherPaperAnalysisInfoToLocal(
            analysisBus.getOtherPaperInfo(),
            analysisBus.getOtherUrlData(),
            analysisBus.getOtherPaperLastId(),
            analysisBus.getOtherPaperInfoInvalidTime());

        long now = System.currentTimeMillis() / 1000;
        if (analysisBus.getOtherPaperInfoInvalidTime() > now &&
            TextUtils.equals(
                analysisBus.getOtherPaperLastDateRecord(),
                DateUtils2.getSimpleDate()
            )) {
          ReminderManager.getInstance(LhDetailActivity.this)
              .insertPaperRemindMsg(analysisBus.getOtherPaperInfo(), false);
          hasPaperAnalysis = 1;
        }
      } else {
        ReminderManager.getInstance(LhDetailActivity.this).saveOtherPaperAnalysisInfoToLocal(
            "", null, "", 0);
      }

      if (!TextUtils.isEmpty(analysisBus.getShecareInfo())) {
        ReminderManager.getInstance(LhDetailActivity.this).savePaperAnalysisInfoToLocal(analysisBus.getShecareInfo(), analysisBus.getUrlData(),
            "", analysisBus.getShecarePaperLastId(), analysisBus.getShecareInfoInvalidTime());
        long now = System.currentTimeMillis() / 1000;
        if (analysisBus.getShecareInfoInvalidTime() > now &&
            TextUtils.equals(
                analysisBus.getShecarePaperLastDateRecord(),
                DateUtils2.getSimpleDate()
            )) {
          ReminderManager.getInstance(LhDetailActivity.this)
              .insertPaperRemindMsg(analysisBus.getShecareInfo(), true);
          hasPaperAnalysis = 1;
        }
      } else {
        ReminderManager.getInstance(LhDetailActivity.this).savePaperAnalysisInfoToLocal(
            "", null, "", "", 0);
      }

      if (hasPaperAnalysis == 0) {
        //重置本地信息
        ReminderManager.getInstance(LhDetailActivity.this)
            .insertPaperRemindMsg("", true);
      }
    }

    // Example: lhResultByte1 0 and lhResultByte2 25 give 25 << 16 = 1638400; lhResultByte2 0 and
    // lhResultByte1 25 give 25 << 8 = 6400.
    if (lhResultByte2 > 0) {
      lhResultByteRealData = lhResultByte2 << 16 | lhResultByte1 << 8;
    } else {
      lhResultByteRealData = lhResultByte1 << 8;
    }

    lhResult = lhResultByteRealData;

    // Peak and first-positive flags come from the IDs in the analysis event; with no event both
    // are reset to 0.
    if (analysisBus != null && (TextUtils.equals(paperNameId, analysisBus.getShecarePeakPaperId())
        || TextUtils.equals(paperNameId, analysisBus.getOtherPeakPaperId()))) {
      paperBean.setPeak(1);
    } else {
      paperBean.setPeak(0);
    }

    if (analysisBus != null && TextUtils.equals(paperNameId, analysisBus.getShecareFirstPosPaperId())) {
      paperBean.setFirstPos(1);
    } else {
      paperBean.setFirstPos(0);
    }

    List<LhRecord> shecareLHUploadList = new ArrayList();
    LhRecord lhBean = new LhRecord();
    lhBean.setPicNameID(paperNameId);
    lhBean.setDateRecord(paperDate);
    lhBean.setLHResult(lhResultByteRealData);
    lhBean.setLHdelete(0);
    lhBean.setLhPaperAlType(analysisType);

    // Copies the strip metadata so the database row and the upload carry the same values.
    if (null != paperBean) {
      lhBean.setLhFlipped(paperBean.getLhFlipped());
      lhBean.setLhTcLocationChanged(paperBean.getLhTcLocationChanged());
      lhBean.setLhOriImgPoints(paperBean.getLhOriImgPoints());
      lhBean.setSource(paperBean.getSource());
      lhBean.setOperation(paperBean.getOperation());
      lhBean.setAmbiguity(paperBean.getAmbiguity());
      lhBean.setAutoScanTime(paperBean.getAutoScanTime());
      lhBean.setLocationT(paperBean.getLocationT());
      lhBean.setLocationC(paperBean.getLocationC());
      lhBean.setPage(paperBean.getPage());
      lhBean.setPaperShape(paperBean.getPaperShape());
      lhBean.setPeak(paperBean.getPeak());
      lhBean.setManualPeak(paperBean.getManualPeak());
      lhBean.setRatio(paperBean.getRatio());
      lhBean.setManualRatio(paperBean.getManualRatio());
      lhBean.setFirstPos(paperBean.getFirstPos());
    }

    shecareLHUploadList.add(lhBean);

    // Existing records update the stored result, manual ratio and peak; new ones insert a full row
    // stamped with the current time in seconds, with the algorithm type also used as brand.
    if (!isNewPaper) {
      DbProvider.getInstance(LhDetailActivity.this).getDBManager()
          .updateRecordLH(paperNameId, paperDate, lhResultByteRealData, paperBean.getManualRatio(),
              paperBean.getPeak(), 0,
              0);
    } else {
      DownloadDataInfo.GynaGetAllSignsGynasResultBean.LHsBean newLhBean
          = new DownloadDataInfo.GynaGetAllSignsGynasResultBean.LHsBean();

      newLhBean.setLHPaperID(lhBean.getPicNameID());
      newLhBean.setLHImgName(lhBean.getPicNameID());
      newLhBean.setLHDate(lhBean.getDateRecord());
      newLhBean.setLHResult(lhBean.getLHResult());
      newLhBean.setLHdelete(lhBean.getLHdelete());
      newLhBean.setLhAiAnalysisType(lhBean.getLhPaperAlType());
      newLhBean.setLHBrand(lhBean.getLhPaperAlType());
      newLhBean.setLhFlipped(lhBean.getLhFlipped());
      newLhBean.setLhTcLocationChanged(lhBean.getLhTcLocationChanged());
      newLhBean.setLhOriImgPoints(lhBean.getLhOriImgPoints());
      newLhBean.setSource(lhBean.getSource());
      newLhBean.setOperation(lhBean.getOperation());
      newLhBean.setAmbiguity(lhBean.getAmbiguity());
      newLhBean.setAutoScanTime(lhBean.getAutoScanTime());
      newLhBean.setLocationT(lhBean.getLocationT());
      newLhBean.setLocationC(lhBean.getLocationC());
      newLhBean.setPage(lhBean.getPage());
      newLhBean.setGmtCreateTime(System.currentTimeMillis() / 1000);
      newLhBean.setPaperShape(lhBean.getPaperShape());
      newLhBean.setPeak(lhBean.getPeak());
      newLhBean.setRatio(lhBean.getRatio());
      newLhBean.setManualRatio(lhBean.getManualRatio());
      newLhBean.setFirstPos(lhBean.getFirstPos());
      DbProvider.getInstance(LhDetailActivity.this).getDBManager()
          .insertRecordLH(0, newLhBean);
    }

    // On upload completion with an analysis event, the cycle, ovulation and peak data are
    // resynced, and posting refreshMsg is left to calendarRefreshComplete when an
    // AlgLoadingCompleteEventBus event arrives. Without an event, refreshMsg is posted here and
    // calendarRefreshComplete is called directly, which finishes the activity.
    new LhRecordSaver(this,
        new LhRecordSaver.LhCompleteListener() {
          @Override
          public void onSaveLHComplete() {
            refreshMsg = new LHRefreshUtilMsg();

            refreshMsg.setPicNameID(paperNameId);
            refreshMsg.setType(1);
            refreshMsg.setTabType(paperTabType);
            // Only new records send the result date and value to the refresh listeners.
            if (isNewPaper) //新增时才带上结果日期和结果值
            {
              refreshMsg.setLhResultDate(paperDate);
              refreshMsg.setLhResultValue(lhResult);
            }

            if (analysisBus != null) {
              CycleAlgorithm.syncCycle(LhDetailActivity.this); //同步周期算法
              ReminderManager.getInstance(LhDetailActivity.this)
                  .synOvulation(analysisBus.getLhOv(), analysisBus.getLhUpOv(), paperDate);
              ReminderManager.getInstance(LhDetailActivity.this)
                  .resetCyclePeak(
                      analysisBus.getShecarePeakPaperId(),
                      analysisBus.getOtherPeakPaperId(),
                      paperDate,
                      analysisBus.getShecareFirstPosPaperId(),
                      new LhRecordSaver.LhCompleteListener() {
                        @Override
                        public void onSaveLHComplete() {

                        }
                      }
                  );

            } else {
              EventBus.getDefault().post(refreshMsg); //否则直接发送刷新消息
              calendarRefreshComplete(new AlgLoadingCompleteEventBus());
            }

            //检查通知栏权限
            checkNotifyPermission();
          }
        }).uploadLHInfo();

    // Runs right after starting the upload, not after it completes.
    if (remindView.isShown()) {
      saveRemindSwitch();
    }
  }

  // 查询试纸所处周期，更新该周期内的试纸列表后重新分析
  private void queryCycleAndRefresh(boolean isLh, int lhValue, double ratio, boolean connectCurrentId,
                                    String oldRecordDate, String newRecordDate, String currentRecordId) {
    // Any open progress dialog is closed first so repeated calls leave just one; other strips get
    // a plain dialog.
    dismissProgressDialog();
    if (paperTabType == 1) {
      showProgressDialog();
    } else {
      showProgressDialog(getString(R.string.show_progress_paper_cycle_hint));
    }

    // Loads the cycle containing paperDate on an IO thread and handles it on the main thread; the
    // subscription is kept in compositeDisposable.
    compositeDisposable.add(
        LhPaperHelper.searchPaperPeriodObservable(LhDetailActivity.this, paperDate)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new RxConsumer<CycleImageInfo>() {
              @Override
              public void accept(CycleImageInfo cycleImageInfo) throws Exception {

                // 列表的数据
                List<LHImgReq.ListBean> dataList = cycleImageInfo.getListBeans();
                // When connectCurrentId is set, the entry with this strip ID takes the new value,
                // time and ratio. If none matches, an entry is appended only when isLh is set or
                // the strip already existed.
                if (connectCurrentId) {
                  //封装云端最新数据
                  boolean hasResults = false;
                  if (dataList != null) {
                    for (LHImgReq.ListBean itemBean : dataList) {
                      if (itemBean.getPaperId().equals(currentRecordId)) {
                        itemBean.setLhValue(lhValue);
                        itemBean.setLhTime(newRecordDate);
                        itemBean.setRatio(ratio);
                        itemBean.setPaperShape(paperBean.getPaperShape());
                        itemBean.setPage(paperBean.getPage());
                        hasResults = true;
                      }
                    }
                  } else {
                    dataList = new ArrayList<>();
                  }

                  if (!hasResults && (isLh || !isNewPaper)) {
                    //添加一条新的
                    LHImgReq.ListBean lhImg = new LHImgReq.ListBean();
                    lhImg.setPaperId(paperNameId);
                    lhImg.setLhTime(newRecordDate);
                    lhImg.setLhValue(lhValue);
                    lhImg.setBrand(analysisType);
                    lhImg.setRatio(ratio);
                    lhImg.setPeak(paperBean.getPeak());
                    lhImg.setPaperShape(paperBean.getPaperShape());
                    lhImg.setPage(paperBean.getPage());
                    lhImg.setManualPeak(paperBean.getManualPeak());
                    dataList.add(lhImg);
                  }
                }

                // New strips (isLh false) always get their entry appended here, because the branch
                // above leaves them out unless isLh is set.
                if (!isLh && isNewPaper) //新增一条
                {
                  if (dataList == null) {
                    dataList = new ArrayList<>();
                  }
                  //添加一条新的
                  LHImgReq.ListBean lhImg = new LHImgReq.ListBean();
                  lhImg.setPaperId(paperNameId);
                  lhImg.setLhTime(newRecordDate);
                  lhImg.setLhValue(lhValue);
                  lhImg.setBrand(analysisType);
                  lhImg.setRatio(ratio);
                  lhImg.setPeak(paperBean.getPeak());
                  lhImg.setPaperShape(paperBean.getPaperShape());
                  lhImg.setPage(paperBean.getPage());
                  lhImg.setManualPeak(paperBean.getManualPeak());
                  dataList.add(lhImg);
                }

                // 列表按时间排序
                Collections.sort(dataList, new Comparator<LHImgReq.ListBean>() {
                  @Override
                  public int compare(LHImgReq.ListBean listBean, LHImgReq.ListBean t1) {
                    return (int) (DateUtils2.getStringToDate(listBean.getLhTime())
                        - DateUtils2.getStringToDate(t1.getLhTime()));
                  }
                });

                // Sends the cycle and sorted strip list to the paper analysis. A failure shows the
                // AiCode message on the UI thread; success only closes the progress dialog.
                ReminderManager.getInstance(LhDetailActivity.this)
                    .loadOvulationPaperMessage(cycleImageInfo.getCyclesBean(), dataList,
                        false, true, false, false,
                        new ICyclesAnalysisResultEvent() {
                          @Override
                          public void onFailurePaperCyclesAnalysis(int code, String errorStr) {
                            dismissProgressDialog();
                            LhDetailActivity.this.runOnUiThread(new Runnable() {
                              @Override
                              public void run() {
                                ToastUtils2.show(LhDetailActivity.this, AiCode.getMessage(code));
                              }
                            });
                          }

                          @Override
                          public void onSuccessPaperCyclesAnalysis(
                              ArrayList<PaperCyclesAnalysisResp.Data> peakDayArray) {
                            dismissProgressDialog();
                          }
                        });

              }
            }, new RxConsumer<Throwable>() {
              @Override
              public void accept(Throwable throwable) throws Exception {
                dismissProgressDialog();
                throwable.printStackTrace();
                Logger.i("查找某个试纸所处周期信息出现异常:" + throwable.getMessage());
              }
            }));
  }


  // 分析提示语信息显示
  private void showAnalysisInfo(String desc, long invalidTime) {

    long now = System.currentTimeMillis() / 1000;

    //解析文本回显
    if (invalidTime > now && !TextUtils.isEmpty(desc)) {
      //其他试纸锁定时不显示描述文字
      if (paperTabType == 1 &&
          PaperLockUtils.checkOtherPaperLock(this, paperDate)) {
        analysisResultText.setText(getString(R.string.lh_other_analysis_result_lock_tips));
        analysisResultText.setHint(desc);
        desc = null;
      } else {
        SpannableString spannableString = new SpannableString(desc);
        String colorStr = getString(R.string.paper_bold_tips);
        // Only the first occurrence of the paper_bold_tips phrase is bolded. A new strip whose
        // text contains the phrase also triggers the one-time semi-quantitative dialog.
        if (desc.contains(colorStr)) {
          int foregroundColorSpan2Start = desc.indexOf(colorStr);
          int foregroundColorSpan2End = foregroundColorSpan2Start + colorStr.length();

          spannableString.setSpan(new StyleSpan(Typeface.BOLD), foregroundColorSpan2Start,
              foregroundColorSpan2End,
              Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        analysisResultText.setText(spannableString);
        analysisResultText.setHint(null);

        if (isNewPaper && desc.contains(colorStr)) {
          showSemiQuantitativeDialog();
        }
      }

      // Analysis text is visible only for a new strip or the latest analysed one.
      analysisResultText.setVisibility((isNewPaper || isLastPaperId) ? View.VISIBLE : View.GONE);
      analysisResultSubtitle
          .setVisibility((isNewPaper || isLastPaperId) ? View.VISIBLE : View.GONE);
      analysisDescHint.setVisibility((isNewPaper || isLastPaperId) ? View.VISIBLE : View.GONE);
    } else {
      analysisResultText.setText("");
      analysisResultText.setHint(null);

      analysisResultText.setVisibility(View.GONE);
      analysisResultSubtitle.setVisibility(View.GONE);
      analysisDescHint.setVisibility(View.GONE);
    }


    // 其他检测类型不显示测试提醒
    if (paperTabType != 1 && !TextUtils.isEmpty(desc) &&
        ((isNewPaper && isTestDateReached) || (isLastPaperId))) {
      boolean currStatus = remindTimestamp > 0;
      currStatus = currStatus && NotificationHelper.isNotificationEnable(this);
      currStatus = currStatus && invalidTime >= System.currentTimeMillis() / 1000;
      currStatus = currStatus && remindTimestamp >= System.currentTimeMillis() / 1000;
      testStripRemindCheckBox.setChecked(currStatus);
      testStripRemindDate.setText(
          DateUtils2.getDateTimeStr2bit(remindTimestamp).substring(0, 16));

      remindView.setVisibility(View.VISIBLE);
    } else {
      remindView.setVisibility(View.GONE);
    }

  }

  // 更新检测结果
  private void updateResultViews(int paperLhResult) {

    ovulationSeekBar.setVisibility(View.GONE);
    ovulationCardSeekBar.setVisibility(View.GONE);
    ovulationOtherSeekBar.setVisibility(View.GONE);

    if (paperTabType == 0 || paperTabType == 2) {
      if (paperBean.getPaperShape() != 1) {
        ovulationSeekBar.setVisibility(View.VISIBLE);
      } else {
        ovulationCardSeekBar.setVisibility(View.VISIBLE);
      }
    } else {
      ovulationOtherSeekBar.setVisibility(View.VISIBLE);
    }

    // The card bar gets the result even when hidden.
    if (ovulationCardSeekBar != null) {
      ovulationCardSeekBar.setSeekBarStatus(paperLhResult);
    }

    String resultLabelStr;
    String resultValueStr;
    if (paperTabType == 0 || paperTabType == 2) {
      if (paperBean.getPaperShape() != 1) {
        // The ratio is the manual one, else the auto one (capped at 1 for shape 5), else derived
        // from the result. Labels: below 0.5 negative, below 0.8 weak positive, below 1.0 (or any
        // shape 5) positive, otherwise strong positive; e.g. 0.65 gives weak positive.
        double paperRatio = paperBean.getManualRatio();
        if (paperRatio < 0) {
          paperRatio = paperBean.getRatio();

          if (paperRatio > 1 && paperBean.getPaperShape() == 5) {
            paperRatio = 1;
          }
        }

        if (paperRatio < 0.00) {
          paperRatio = PaperRatioUtils.calcRatio(paperLhResult);
        }

        resultValueStr = PaperRatioUtils.formatRatioStr(paperRatio);
        if (paperRatio < 0.5) {
          resultValueStr += " (" + getString(R.string.record_ovulation_test_result_negative) + ")";
        } else if (paperRatio < 0.8) {
          resultValueStr +=
              " (" + getString(R.string.record_ovulation_test_result_weak_positive) + ")";
        } else if (paperRatio < 1.0 || paperBean.getPaperShape() == 5) {
          resultValueStr += " (" + getString(R.string.record_ovulation_test_result_positive) + ")";
        } else {
          resultValueStr += " (" + getString(R.string.record_ovulation_test_result_strong_positive)
              + ")";
        }

        if (ovulationSeekBar != null) {
          ovulationSeekBar.setSeekBarStatus(paperRatio);
        }
        resultLabelStr = getString(R.string.lh_ratio_refer_result);
      } else {
        // Card strips show the integer result with no ratio label.
        resultLabelStr = getString(R.string.lh_refer_result);
        resultValueStr = paperLhResult + "";
      }
      tcValueView.setVisibility(View.GONE);
      if (paperBean.getPaperShape() != 1) {
        tcValueView.setVisibility(View.VISIBLE);
      }
    } else {
      // Other strips use the same ratio fallback, without the cap or a label suffix.
      double paperRatio = paperBean.getManualRatio();
      if (paperRatio < 0) {
        paperRatio = paperBean.getRatio();
      }

      if (paperRatio < 0) {
        paperRatio = PaperRatioUtils.calcRatio(paperLhResult);
      }

      resultValueStr = PaperRatioUtils.formatRatioStr(paperRatio);
      if (ovulationOtherSeekBar != null) {
        ovulationOtherSeekBar.setSeekBarStatus(paperRatio);
      }
      resultLabelStr = getString(R.string.lh_ratio_refer_result);
      tcValueView.setVisibility(View.VISIBLE);
    }

    if (analysisResultTitleView != null) {
      analysisResultTitleView.setText(resultLabelStr);
    }

    if (analysisResultValueView != null) {
      analysisResultValueView.setText(resultValueStr);
    }

    // For type 7 the hint keeps its current text.
    if (analysisType != 7) {
      if (analysisDescHint != null) {
        String brandHint = getString(R.string.paper_brand_shecare_result_hint);
        analysisDescHint.setText(brandHint);
      }
    }
  }

  // 半定量结果提示弹窗，只弹一次
  private void showSemiQuantitativeDialog() {
    if (commonDialog != null) {
      return;
    }

    commonDialog = new AlertDialogBuilder(this).builder()
        .setMsg(
            Html
                .fromHtml(getString(R.string.paper_yc_semi_quantitative_hint)),
            Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL)
        .setPositiveButton(getString(R.string.i_know), new OnClickListener() {
          @Override
          public void onClick(View v) {

          }
        }).show();
  }

  /**
   * Explains a zero result. "Manual adjustment" enables the correction bar, and the other button
   * opens the LH coach.
   */
  private void showZeroResultDialog() {
    new AlertDialogBuilder(this).builder().setTitle(getString(R.string.warm_prompt))
        .setMsg(Html.fromHtml(getString(R.string.paper_0_hint)),
            Gravity.LEFT)
        .setNegativeButton(getString(R.string.paper_manual_adjustment),
            getResources().getColor(R.color.app_primary_dark_color), new OnClickListener() {
              @Override
              public void onClick(View v) {
                showChangeOvulationSeekBar();
              }
            }).setPositiveButton(getString(R.string.paper_menu_coach),
        new OnClickListener() {
          @Override
          public void onClick(View v) {
            CoachHelper.getInstance(LhDetailActivity.this).checkCoach(null, "lh", null);
          }
        }).show();
  }

  // 显示手动校正控件
  public void showChangeOvulationSeekBar() {

    // Enables and retitles the bar for the current tab and shape. An auto ratio of exactly 0 also
    // opens the bar's update view.
    if (paperTabType == 0 || paperTabType == 2) {
      if (paperBean.getPaperShape() != 1) {
        ovulationSeekBar.setSeekbarEnable(true);
        ovulationSeekBar.setSeekBarTitle(getString(R.string.ratio_color_reference_bar_title));
        ovulationSeekBar.setSeekbarMapEnable(true);

        if (paperBean.getRatio() == 0.00) {
          ovulationSeekBar.showUpdateView();
        }
      } else {
        ovulationCardSeekBar.setSeekbarEnable(true);
        ovulationCardSeekBar.setSeekBarTitle(getString(R.string.color_reference_bar_title_2));
        ovulationCardSeekBar.setSeekbarMapEnable(true);

        if (paperBean.getRatio() == 0.00) {
          ovulationCardSeekBar.showUpdateView();
        }

      }
    } else {
      ovulationOtherSeekBar.setSeekbarEnable(true);
      ovulationOtherSeekBar.setSeekBarTitle(getString(R.string.color_reference_bar_title_2));
      ovulationOtherSeekBar.setSeekbarMapEnable(true);

      if (paperBean.getRatio() == 0.00) {
        ovulationOtherSeekBar.showUpdateView();
      }
    }
  }

  // 初始化控件实例
  private void initView() {
    topBar = findViewById(R.id.topBar);

    ovulationSeekBar = findViewById(R.id.ovulationSeekBar);
    ovulationCardSeekBar = findViewById(R.id.ovulationCardSeekBar);
    ovulationOtherSeekBar = findViewById(R.id.ovulationOtherSeekBar);
    paperImg = findViewById(R.id.paperImg);
    analysisResultTitleView = findViewById(R.id.analysis_result_title);
    analysisResultValueView = findViewById(R.id.analysis_result);
    analysisResultSubtitle = findViewById(R.id.analysisResultTitle2);
    analysisResultText = findViewById(R.id.analysisResult);
    analysisDescHint = findViewById(R.id.analysisDescHint);
    cameraResultTime = findViewById(R.id.camera_result_time);
    remindCheckBox = findViewById(R.id.remindCB);
    saveBtn = findViewById(R.id.save_btn);

    remindView = findViewById(R.id.test_strip_remind_view);

    testStripRemindCheckBox = findViewById(R.id.test_strip_remind_cb);
    // Prefixes the checkbox label with an ideographic space (U+3000).
    String checkBoxText = "\u3000" + testStripRemindCheckBox.getText();
    testStripRemindCheckBox.setText(checkBoxText);
    testStripRemindDate = findViewById(R.id.test_strip_remind_date);
    // Loaded before initData so the existing-strip path can test for 0 and fill in the 10:00
    // default.
    remindTimestamp = AppSessionState.getInstance().getPaperListSchedulePushTime();
    tcValueView = findViewById(R.id.tc_value_view);
    lockView = findViewById(R.id.lh_other_lock_view);
    lockSaveBtn = findViewById(R.id.lock_save_btn);
    unlockBtn = findViewById(R.id.unlock_btn);

    lockSaveBtn.setOnClickListener(this);
    unlockBtn.setOnClickListener(this);
  }

  /** 对尿纸分析的返回数据进行算法更新并进行回显操作结果 */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void analysisOvulationPaper(AnalysisOvulationPaperEventBus analysisBus) {
    dismissProgressDialog();
    // An event with text is kept for saving, and its main or other text, expiry and last-strip ID
    // are applied. When either next test date is positive, remindTimestamp takes the main one.
    if (analysisBus.isShowDesc()) {
      this.analysisBus = analysisBus;

      String desc = analysisBus.getShecareInfo();
      long invalidTime = analysisBus.getShecareInfoInvalidTime();
      boolean isOrther = paperTabType == 1;
      if (isOrther) {
        desc = analysisBus.getOtherPaperInfo();
        invalidTime = analysisBus.getOtherPaperInfoInvalidTime();
        isLastPaperId = TextUtils.equals(paperNameId, analysisBus.getOtherPaperLastId());
      } else {
        isLastPaperId = TextUtils.equals(paperNameId, analysisBus.getShecarePaperLastId());
      }

      if (analysisBus.getShecareNextTestDate() > 0 ||
          analysisBus.getOtherPaperNextTestDate() > 0) {
        remindTimestamp = analysisBus.getShecareNextTestDate();
      }

      showAnalysisInfo(desc, invalidTime);

      return;
    }

    // Without text, the stored event is cleared and the cycle is re-queried for this strip.
    // connectCurrentId is false, and the ratio uses the same fallback as the time picker, based on
    // lhResult.
    this.analysisBus = null;

    double paperRatio = 0.00;
    if (paperBean.getPaperShape() != 1) {
      paperRatio = paperBean.getManualRatio();
      if (paperRatio < 0) {
        paperRatio = paperBean.getRatio();
      }

      if (paperRatio < 0) {
        paperRatio = PaperRatioUtils.calcRatio(lhResult);
      }
    }else{
      paperRatio = PaperRatioUtils.calcRatio(lhResult);
    }

    queryCycleAndRefresh(false, lhResult, paperRatio, false, paperDate,
        paperDate, paperNameId);
  }

  /** 接收当日日历刷新完毕消息 */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void calendarRefreshComplete(AlgLoadingCompleteEventBus algLoadingCompleteEvent) {
    // Both fields are set only after an upload that had an analysis event; without an event,
    // savePaperResult already posted refreshMsg, so this guard avoids a second post. For a strip
    // dated today whose text contains "同房", the ovulation popup is requested, and for other strips
    // only when unlocked.
    if (refreshMsg != null && analysisBus != null) { //当天的记录且解析含同房提示时弹出排卵弹窗
      if (TextUtils.equals(
          DateUtils2.getSimpleDate(),
          DateUtils2.getSimpleDate(DateUtils2.getStringToDate(paperDate))
      )) {
        if (paperTabType != 1 &&
            !TextUtils.isEmpty(analysisBus.getShecareInfo()) &&
            analysisBus.getShecareInfo().contains("同房")) {
          refreshMsg.setShowOvulationPop(true);
        } else if (paperTabType == 1 &&
            !TextUtils.isEmpty(analysisBus.getOtherPaperInfo()) &&
            analysisBus.getOtherPaperInfo().contains("同房") &&
            !PaperLockUtils.checkOtherPaperLock(this, paperDate)) { //解锁后再更新
          refreshMsg.setShowOvulationPop(true);
        }
      }
      EventBus.getDefault().post(refreshMsg);
    }

    // Runs on every call, whether or not a save produced refreshMsg: the barcode data and
    // manualLhResult (-1 when uncorrected) are returned and the activity finishes.
    Intent intent = new Intent();
    intent.putExtra("barcode", paperBean.getBarcode());
    intent.putExtra("barcodeInfo", paperBean.getBarcodeInfo());
    intent.putExtra("paperValue", manualLhResult);
    setResult(RESULT_OK, intent);

    finish();
  }


  @Override
  public void onBackPressed() {
    // Unsaved new strips need confirmation; the "sure" button finishes and "cancel" keeps the
    // page.
    if (isNewPaper) {
      new AlertDialogBuilder(LhDetailActivity.this).builder()
          .setTitle(getString(R.string.warm_prompt))
          .setMsg(getString(R.string.data_not_save_tips))
          .setNegativeButton(getString(R.string.sure), new OnClickListener() {
            @Override
            public void onClick(View v) {
              finish();
            }
          }).setPositiveButton(getString(R.string.cancel), new OnClickListener() {
        @Override
        public void onClick(View v) {
        }
      })
          .show();
    } else {
      finish();
    }
  }

  @Override
  public void onClick(View v) {
    // The lock save button and the normal save button both run savePaperResult; unlock opens the
    // membership page and logs the tap.
    if (v.getId() == R.id.lock_save_btn || v.getId() == R.id.save_btn) {
      savePaperResult();
    } else if (v.getId() == R.id.unlock_btn) {
      RouteNavigator.openWeb(WebUrls.getVipDetail("APP_LH_OTHER_PAPER_DETAIL_UNLOCK"));
      StatisticsReporter.statisticsCommon("APP_LH_OTHER_PAPER_DETAIL_UNLOCK");
    }
  }

  @Subscribe
  public void onUnLockMsg(AppUnLockEventBus eventBus) {
    // Only type 1 re-applies the lock state, restoring the parked analysis text.
    if (eventBus.getType() == 1) {
      updateLockState();
    }
  }
}
