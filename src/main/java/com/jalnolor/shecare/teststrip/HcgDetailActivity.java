/*
 * Shows one scanned hormone test strip passed in the intent as a PaperBean, lets the user confirm
 * or change its result, and saves it locally and to the server. onCreate reads the bean, then
 * builds the layout for the tab type: six-level multi-card boxes for type 5, a ratio seek bar for
 * type 7 and pregnancy strips, or negative/positive boxes otherwise. Each result edit writes
 * lhResult and the bean's manual ratio, then calls analysisOvulationPaper without showDesc. That
 * calls refreshCycleBeans, which rebuilds the cycle's strip list on a background thread and hands
 * it to ReminderManager for cycle analysis. An AnalysisHcgPaperEventBus with showDesc set,
 * received through EventBus, fills in the advice text and the reminder switch. saveResult writes
 * the database, uploads, and on success returns the edit to the caller.
 */
package com.jalnolor.shecare.teststrip;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.ObjectKey;
import com.jalnolor.papersdk.event.ICycleFshAnalysisResultEvent;
import com.jalnolor.papersdk.event.ICycleHcgAnalysisResultEvent;
import com.jalnolor.papersdk.http.respmodel.PaperCycleFshAnalysisResp;
import com.jalnolor.papersdk.http.respmodel.PaperCycleHcgAnalysisResp;
import com.jalnolor.papersdk.util.AiCode;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.activity.preganecy.model.PregnancyInfoRepository;
import com.jalnolor.shecare.base.common.baseview.TopBar;
import com.jalnolor.shecare.base.eventbus.AnalysisHcgPaperEventBus;
import com.jalnolor.shecare.base.eventbus.AppUnLockEventBus;
import com.jalnolor.shecare.base.eventbus.ChangeTabEvent;
import com.jalnolor.shecare.base.eventbus.ShareResultEventBus;
import com.jalnolor.shecare.base.utils.ToastUtils2;
import com.jalnolor.shecare.common.BaseActivity;
import com.jalnolor.shecare.common.al.CycleData;
import com.jalnolor.shecare.common.baseview.OvulationSeekBar;
import com.jalnolor.shecare.common.dialog.AlertDialogBuilder;
import com.jalnolor.shecare.common.dialog.BasicOptionDialog;
import com.jalnolor.shecare.common.eventbusmsg.HcgRefreshUtilMsg;
import com.jalnolor.shecare.common.eventbusmsg.LHRefreshRemindViewMsg;
import com.jalnolor.shecare.common.util.BitmapUtils;
import com.jalnolor.shecare.common.util.MediaFileUtils;
import com.jalnolor.shecare.http.model.DownloadDataInfo;
import com.jalnolor.shecare.http.model.PaperBean;
import com.jalnolor.shecare.http.postreq.HCGImgReq;
import com.jalnolor.shecare.http.postreq.RemindPushReq;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.server.HcgBeanHolder;
import com.jalnolor.shecare.server.HcgPaperDataHelper;
import com.jalnolor.shecare.server.ReminderManager;
import com.jalnolor.shecare.server.DbProvider;
import com.jalnolor.shecare.server.StatisticsReporter;
import com.jalnolor.shecare.server.ViewNotifier;
import com.jalnolor.shecare.server.PushSettingRepository;
import com.jalnolor.shecare.server.LhPaperHelper;
import com.jalnolor.shecare.stickycalendar.http.util.LhRecord;
import com.jalnolor.shecare.teststrip.http.HcgRecordUploader;
import com.jalnolor.shecare.utils.NotificationHelper;
import com.jalnolor.shecare.utils.ShareBitmapUtils;
import com.jalnolor.shecare.utils.PaperRatioUtils;
import com.jalnolor.shecare.utils.ShareHelper;
import com.jalnolor.shecare.utils.WebUrls;
import com.umeng.analytics.MobclickAgent;

import date.DateUtils2;
import com.jalnolor.shecare.base.utils.DensityUtils;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import reactive.RxConsumer;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registers the screen with ARouter under this path, so other modules can open it by path with a
 * "bean" and "paperTabType" extra.
 */
@Route(path = "/app/paper/hcg/details")
public class HcgDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Identifies the strip: it is the record key for database updates, the image file name (with
     * ".jpg" added) and the value compared with the cached "last paper" id.
     */
    private String paperNameId;
    /**
     * Read by index elsewhere: the first 10 characters are the date, characters from 11 on are
     * "HH:mm:ss", and the first 16 are shown as date plus minutes.
     */
    private String paperDate; // 拍照日期
    /**
     * Selected result: -1 means nothing chosen and saveResult refuses it; 0/1 for
     * negative/positive, 0 to 5 for the multi-card levels, and rewritten to 0 or 4 just before
     * saving for types other than 5 and 7.
     */
    private int lhResult = -1; // 识别结果
    private TopBar topBar;
    private CheckBox lhYangxingCb, lhYinxingCb;
    private ImageView paperImg;
    private TextView cameraResultDate, analysisResultRatio, analysisResult;
    private TextView hcgResultTitle;
    private Button saveBtn, lockSaveBtn, unlockBtn;
    /**
     * Chooses insert versus update in saveResult, decides whether advice is computed on open, and
     * makes refreshCycleBeans add the strip to the cycle list.
     */
    private boolean isNewPaper = true;
    /**
     * Snapshot of paperDate taken in saveResult, so the upload callback reports the date that was
     * actually saved.
     */
    private String recordDate; // 记录测试结果日期
    /**
     * Written into the record as both brand and algorithm type; the value 7 together with
     * paperResult -3 lets initData derive a result from the ratio.
     */
    private int lhPaperAlType; // 试纸算法类型
    /**
     * Shared mutable bean: its manual ratio is negative while no manual value is set, and every
     * result edit writes it before saveResult copies it into the record.
     */
    private PaperBean paperBean;
    private OvulationSeekBar ovulationSeekBar;
    private View hcgRatioResultView, lhResultLayout;
    /**
     * Last result chosen by hand, -1 until the user edits; returned to the caller as the
     * "paperValue" extra.
     */
    private int paperValue = -1; // 手动修改后的结果
    /**
     * Result from recognition; -3 is handled in initData as no result, and the multi-card
     * listeners compare the user's level with it to decide whether to mark a manual override.
     */
    private int paperResult; // 识别结果
    private String lhOriImgPoints;
    /**
     * Most recent analysis event that had showDesc set; saveResult stores its cached advice only
     * while this is non-null, and any result edit resets it to null.
     */
    private AnalysisHcgPaperEventBus analysisPaperBus;
    /**
     * Set only for new strips in initData; analysisOvulationPaper shows the reminder row for a new
     * strip only when this is true.
     */
    boolean canShowResult = false;
    boolean hasPaperAlarm = false;
    /**
     * True when this strip's id matches the "last paper" id of the valid cached or freshly
     * received analysis; gates the advice text and the reminder row for existing strips.
     */
    boolean isLastPaper = false;
    private View hcgLockView;
    private View hcgMulCardResultLayout;

    private View hcgResultTips;
    private View hcgMulCardResultTipsView;
    private View testStripRemindView;
    private CheckBox testStripRemindCb;
    private TextView testStripRemindDate;
    private int paperTabType; // 纸张类型
    private TextView hcgMulCardResultTv;
    private TextView hcgMulCardResultTips0;
    private TextView hcgMulCardResultTips1;
    private TextView hcgMulCardResultTips2;
    private TextView hcgMulCardResultTips3;
    private TextView hcgMulCardResultTips4;
    private TextView hcgMulCardResultTips5;
    /**
     * Index equals result level 0 to 5; updateCheckBoxes and the six listeners rely on this order.
     */
    private CheckBox[] multiCardCheckBoxes;
    /**
     * Tip labels in the same index order as multiCardCheckBoxes; each one receives a downloaded
     * image as its top drawable.
     */
    private TextView[] multiCardTips;
    /**
     * From the bean: 5 swaps in alternate boxes for levels 2 and 3, 9 and 10 select alternate tip
     * images, and 1, 9 and 10 allow the tips to show.
     */
    private int page;

    private CheckBox hcgMulCardResult0, hcgMulCardResult1, hcgMulCardResult2, hcgMulCardResult3, hcgMulCardResult4, hcgMulCardResult5;

    /**
     * Reminder time in seconds since the epoch; every comparison divides
     * System.currentTimeMillis() by 1000 and every Date built from it multiplies by 1000.
     */
    private long remindPushTime;
    private TextView analysisResultTitle2;

    /**
     * Applies or lifts the result lock and is called at the end of onCreate and again on an unlock
     * message with type 1; both branches end by hiding the lock overlay and showing the save
     * button.
     */
    private void refreshResultView() {
        // The lock applies to every type except 4, and only when PregnancyInfoRepository reports a
        // lock for this strip's date.
        if (paperTabType != 4 && PregnancyInfoRepository.checkPregnancyHcgOtherPaperLock(this, paperDate)) {
            if (isNewPaper) {
                // While locked, a new strip shows only a placeholder ratio: 0.1 when lhResult is
                // positive, else 0; for non-FSH types showRatioText with isDetect prints just the
                // word, e.g. lhResult 1 shows "positive" with no number.
                showRatioText(true, lhResult > 0 ? 0.1 : 0);
            }
            if (analysisResult != null) {
                // The real advice text is parked in the hint while the lock message is displayed,
                // and the unlocked branch reads it back from there.
                analysisResult.setHint(analysisResult.getText());
                analysisResult.setText(getString(R.string.hcg_analysis_result_lock_tips));
            }
        } else {
            if (isNewPaper) {
                // A negative manual ratio means none was set, so the recognised ratio is shown
                // instead.
                double manualRatio = paperBean.getManualRatio();
                showRatio(manualRatio < 0 ? paperBean.getRatio() : manualRatio);
            }
            if (analysisResult != null && analysisResult.getHint() != null) {
                // 恢复锁定前保存在提示中的文字
                analysisResult.setText(analysisResult.getHint());
                // Clearing the hint marks the advice as restored, so a later unlocked call does
                // not copy stale text back.
                analysisResult.setHint(null);
            }
        }
        // 隐藏锁定视图
        hcgLockView.setVisibility(View.GONE);
        saveBtn.setVisibility(View.VISIBLE);
    }

    private void saveRemindSwitch() {
        // Only tab type 7 uses the FSH event name and FSH preference keys; every other type uses
        // the HCG ones.
        String event = (paperTabType == 7 ? "appFshRemind" : "appHcgRemind");
        // True when the reminder box is checked; the request then sends disable 0, and the
        // preferences store 1.
        boolean isOFF = testStripRemindCb.isChecked();

        // The request carries the event name, a one-time recurrence and the chosen time in
        // seconds.
        RemindPushReq remindPushReq = RemindPushReq.defaultRemindPushReq();
        remindPushReq.setDisable(isOFF ? 0 : 1);
        remindPushReq.setEvent(event);
        remindPushReq.setRecurrence(0); // 0-单次提醒
        remindPushReq.setAppSchedulePushTime(remindPushTime);

        // The server response is only logged; the preferences below are written at once on the
        // calling thread, whether or not the request later succeeds.
        PushSettingRepository.operateObservable(remindPushReq)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PushSettingRepository.OperationResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }


                    @Override
                    public void onNext(PushSettingRepository.OperationResult result) {
                        Logger.i("*****************************result.getCode():" + result.getCode());
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.i("出现异常:" + e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });

        // Preference keys are prefixed with the user name, so each account keeps its own switch
        // and time per strip kind.
        String username = AppSessionState.getInstance().getUserName();
        if (paperTabType == 7) {
            AppSessionState.getInstance().setTeststrip_remind_one_date_switch_fsh(isOFF ? 1 : 0);
            AppSessionState.getInstance().setPaperListSchedulePushTimeFsh(remindPushTime);
            AppSessionState.getInstance().editUserPreferences()
                    .put(username + "_teststrip_remind_one_date_switch_fsh", isOFF ? 1 : 0)
                    .put(username + "_teststrip_remind_one_date_fsh", remindPushTime).apply();
        } else {
            AppSessionState.getInstance().setTeststrip_remind_one_date_switch_hcg(isOFF ? 1 : 0);
            AppSessionState.getInstance().setPaperListSchedulePushTimeHcg(remindPushTime);
            AppSessionState.getInstance().editUserPreferences()
                    .put(username + "_teststrip_remind_one_date_switch_hcg", isOFF ? 1 : 0)
                    .put(username + "_teststrip_remind_one_date_hcg", remindPushTime).apply();
        }
        // 通知刷新试纸最新提醒时间
        EventBus.getDefault().post(new LHRefreshRemindViewMsg());
        if (isOFF) {
            // The statistic name embeds the displayed reminder date text, so each chosen time
            // reports as a separate event.
            StatisticsReporter.statisticsCommon("APP_PAPER_DETAIL_REMIND_CHECK_1_" + testStripRemindDate.getText().toString());
        } else {
            StatisticsReporter.statisticsCommon("APP_PAPER_LIST_REMIND_VIEW0");
        }
    }

    private void initTopBar() {
        topBar = (TopBar) findViewById(R.id.topBar);
        // Only the left button does anything: it closes the screen without saving.
        topBar.setOnTopBarClickListener(new TopBar.TopBarClickListener3() {
            @Override
            public void leftClick() {
                finish();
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

    private void readIntentData() {
        // Type 4 is the default when the extra is absent.
        paperTabType = getIntent().getIntExtra("paperTabType", 4);
        Serializable serializableExtra = getIntent().getSerializableExtra("bean");
        // Without a PaperBean extra every field keeps its default and paperBean stays null;
        // initData checks for that.
        if (serializableExtra != null && serializableExtra instanceof PaperBean) {
            paperBean = (PaperBean) serializableExtra;
            paperDate = paperBean.getPaperDate();
            paperNameId = paperBean.getPaperNameId();
            paperResult = paperBean.getPaperResult();
            isNewPaper = paperBean.isNew();
            lhPaperAlType = paperBean.getLhPaperAlType();
            lhOriImgPoints = paperBean.getLhOriImgPoints();
            // page must be read here because initView uses it to pick checkbox ids and tip images.
            page = paperBean.getPage();
        }

    }

    private void initView() {
        paperImg = (ImageView) findViewById(R.id.lh_img);
        cameraResultDate = (TextView) findViewById(R.id.camera_result_date);
        lhYinxingCb = (CheckBox) findViewById(R.id.lh_yinxing);
        lhYangxingCb = (CheckBox) findViewById(R.id.lh_yangxing);
        saveBtn = (Button) findViewById(R.id.save_btn);
        lhYinxingCb.setOnClickListener(this);
        lhYangxingCb.setOnClickListener(this);
        saveBtn.setOnClickListener(this);

        hcgResultTitle = (TextView) findViewById(R.id.hcg_result_title);
        ovulationSeekBar = (OvulationSeekBar) findViewById(R.id.hcgSeekBar);
        hcgRatioResultView = findViewById(R.id.hcg_ratio_result_view);
        analysisResultRatio = (TextView) findViewById(R.id.analysis_result_ratio);
        lhResultLayout = findViewById(R.id.lh_result_layout);
        hcgMulCardResultLayout = findViewById(R.id.hcg_mul_card_result_layout);
        hcgMulCardResultTv = (TextView) findViewById(R.id.hcg_mul_card_result_tv);


        hcgResultTips = findViewById(R.id.hcg_result_tips);
        hcgMulCardResultTipsView = findViewById(R.id.hcg_mul_card_result_tips);

        analysisResultTitle2 = (TextView) findViewById(R.id.analysisResultTitle2);
        analysisResult = (TextView) findViewById(R.id.analysisResult);

        testStripRemindView = findViewById(R.id.test_strip_remind_view);
        testStripRemindCb = (CheckBox) findViewById(R.id.test_strip_remind_cb);
        // Prepends one full-width space to the label text defined in the layout.
        testStripRemindCb.setText("　" + testStripRemindCb.getText());
        testStripRemindDate = (TextView) findViewById(R.id.test_strip_remind_date);
        hcgMulCardResult0 = (CheckBox) findViewById(R.id.hcg_mul_card_result_0);
        hcgMulCardResult1 = (CheckBox) findViewById(R.id.hcg_mul_card_result_1);
        // Page 5 uses alternate views for levels 2 and 3; whichever pair is chosen is made visible
        // just below, and the listeners attach to that pair.
        hcgMulCardResult2 = (CheckBox) findViewById(page == 5 ? R.id.hcg_mul_card_result_21 : R.id.hcg_mul_card_result_2);
        hcgMulCardResult3 = (CheckBox) findViewById(page == 5 ? R.id.hcg_mul_card_result_31 : R.id.hcg_mul_card_result_3);

        hcgMulCardResult2.setVisibility(View.VISIBLE);
        hcgMulCardResult3.setVisibility(View.VISIBLE);

        hcgMulCardResult4 = (CheckBox) findViewById(R.id.hcg_mul_card_result_4);
        hcgMulCardResult5 = (CheckBox) findViewById(R.id.hcg_mul_card_result_5);
        // Index order is the level order, so box i stands for lhResult i.
        multiCardCheckBoxes = new CheckBox[]{hcgMulCardResult0, hcgMulCardResult1, hcgMulCardResult2, hcgMulCardResult3, hcgMulCardResult4, hcgMulCardResult5};

        hcgMulCardResultTips0 = (TextView) findViewById(R.id.hcg_mul_card_result_tips_0);
        hcgMulCardResultTips1 = (TextView) findViewById(R.id.hcg_mul_card_result_tips_1);
        hcgMulCardResultTips2 = (TextView) findViewById(R.id.hcg_mul_card_result_tips_2);
        hcgMulCardResultTips3 = (TextView) findViewById(R.id.hcg_mul_card_result_tips_3);
        hcgMulCardResultTips4 = (TextView) findViewById(R.id.hcg_mul_card_result_tips_4);
        hcgMulCardResultTips5 = (TextView) findViewById(R.id.hcg_mul_card_result_tips_5);
        multiCardTips = new TextView[]{hcgMulCardResultTips0, hcgMulCardResultTips1, hcgMulCardResultTips2, hcgMulCardResultTips3, hcgMulCardResultTips4, hcgMulCardResultTips5};

        // Chooses one of three sets of six tip images: page 9, page 10, or the default set for
        // every other page.
        String[] urls;
        if (page == 9) {
            urls = new String[]{
                    "https://files.example/cutom/2d2132db-9417-42a1-ba45-b7326e218222_hcg_mul_card_kuer_result0.png",
                    "https://files.example/cutom/74711c9c-a313-46ea-9467-a6a1efba402d_hcg_mul_card_kuer_result1.png",
                    "https://files.example/cutom/b26ce4f6-0571-4fa9-8689-c13d1d4c4e48_hcg_mul_card_kuer_result2.png",
                    "https://files.example/cutom/4640ec98-fbea-4087-a28c-f0a8b64334ac_hcg_mul_card_kuer_result3.png",
                    "https://files.example/cutom/1e8ee69e-8d75-4e5e-8806-3e585583bf35_hcg_mul_card_kuer_result4.png",
                    "https://files.example/cutom/6c60028c-66f2-4163-b906-83231c0d9caa_hcg_mul_card_kuer_result5.png"
            };
        } else if (page == 10) {
            urls = new String[]{
                    "https://files.example/cutom/2d2132db-9417-42a1-ba45-b7326e218222_hcg_mul_card_kuer2_result0.png",
                    "https://files.example/cutom/74711c9c-a313-46ea-9467-a6a1efba402d_hcg_mul_card_kuer2_result1.png",
                    "https://files.example/cutom/b26ce4f6-0571-4fa9-8689-c13d1d4c4e48_hcg_mul_card_kuer2_result2.png",
                    "https://files.example/cutom/4640ec98-fbea-4087-a28c-f0a8b64334ac_hcg_mul_card_kuer2_result3.png",
                    "https://files.example/cutom/1e8ee69e-8d75-4e5e-8806-3e585583bf35_hcg_mul_card_kuer2_result4.png",
                    "https://files.example/cutom/6c60028c-66f2-4163-b906-83231c0d9caa_hcg_mul_card_kuer2_result5.png"
            };
        } else {
            urls = new String[]{
                    "https://files.example/cutom/14081cab-fb0c-4fc1-bd5b-545a4a4f8052_hcg_mul_card_result0.png",
                    "https://files.example/cutom/c38a942e-98c9-4763-8cf9-8b0be10bb12c_hcg_mul_card_result1.png",
                    "https://files.example/cutom/fa0d5fc0-e1a1-4e47-a36c-1f66aa73043e_hcg_mul_card_result2.png",
                    "https://files.example/cutom/3db9a184-770d-489e-9bba-c814509c211e_hcg_mul_card_result3.png",
                    "https://files.example/cutom/3c3242f5-a168-4f92-ba93-2b46ffb32707_hcg_mul_card_result4.png",
                    "https://files.example/cutom/603724f1-c118-47a2-a61d-e7225470f107_hcg_mul_card_result5.png"
            };
        }
        // Each image loads through Glide into a CustomTarget and becomes the top drawable of the
        // tip at the same index; index is a per-iteration copy so each callback targets its own
        // tip.
        for (int i = 0; i < urls.length; i++) {
            int index = i;
            Glide.with(this).load(urls[i]).into(new CustomTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    multiCardTips[index].setCompoundDrawablesRelativeWithIntrinsicBounds(null, resource, null, null);
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {

                }
            });
        }

        // All six level boxes follow one pattern. Checking box n sets lhResult to n, sets the
        // manual ratio to 0 when n differs from the recognised level, and unchecks the rest via
        // updateCheckBoxes. Unchecking resets lhResult and the manual ratio to -1 only if lhResult
        // still names that box. Example: with level 2 chosen, checking level 4 sets lhResult to 4,
        // updateCheckBoxes unchecks box 2, and listener 2 sees lhResult 4, not 2, so the new
        // choice survives.
        hcgMulCardResult0.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    lhResult = 0;
                    // When the chosen level matches recognition the manual ratio is left as it
                    // was, so re-selecting the recognised level does not record an override.
                    if (lhResult != paperResult) {
                        paperBean.setManualRatio(0);
                    }
                    updateCheckBoxes();
                } else {
                    if (lhResult == 0) {
                        lhResult = -1;
                        paperBean.setManualRatio(-1);
                    }
                }
            }
        });
        hcgMulCardResult1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    lhResult = 1;
                    if (lhResult != paperResult) {
                        paperBean.setManualRatio(0);
                    }
                    updateCheckBoxes();
                } else {
                    if (lhResult == 1) {
                        lhResult = -1;
                        paperBean.setManualRatio(-1);
                    }
                }
            }
        });
        // Attached to whichever level-2 view page selected, so the page 5 alternate gets the same
        // handling.
        hcgMulCardResult2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    lhResult = 2;
                    if (lhResult != paperResult) {
                        paperBean.setManualRatio(0);
                    }
                    updateCheckBoxes();
                } else {
                    if (lhResult == 2) {
                        lhResult = -1;
                        paperBean.setManualRatio(-1);
                    }
                }
            }
        });
        // Attached to whichever level-3 view page selected, as for level 2.
        hcgMulCardResult3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    lhResult = 3;
                    if (lhResult != paperResult) {
                        paperBean.setManualRatio(0);
                    }
                    updateCheckBoxes();
                } else {
                    if (lhResult == 3) {
                        lhResult = -1;
                        paperBean.setManualRatio(-1);
                    }
                }
            }
        });
        hcgMulCardResult4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    lhResult = 4;
                    if (lhResult != paperResult) {
                        paperBean.setManualRatio(0);
                    }
                    updateCheckBoxes();
                } else {
                    if (lhResult == 4) {
                        lhResult = -1;
                        paperBean.setManualRatio(-1);
                    }
                }
            }
        });
        hcgMulCardResult5.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    lhResult = 5;
                    if (lhResult != paperResult) {
                        paperBean.setManualRatio(0);
                    }
                    updateCheckBoxes();
                } else {
                    if (lhResult == 5) {
                        lhResult = -1;
                        paperBean.setManualRatio(-1);
                    }
                }
            }
        });

        // Tab type 7 is treated as FSH here, as in saveRemindSwitch.
        remindPushTime = AppSessionState.getInstance().getPaperListSchedulePushTimeHcg();
        // The stored time can be 0; for existing strips initData replaces 0 with a default before
        // display.
        if (paperTabType == 7) { // FSH
            remindPushTime = AppSessionState.getInstance().getPaperListSchedulePushTimeFsh();
        }

        // A click listener runs after the box has toggled, so isChecked is the new state. Turning
        // the reminder on is refused while system notifications are off or the stored time has
        // passed; in the second case a picker opens and a valid pick checks the box again. Turning
        // it off needs no prompt, and nothing is sent until saveResult calls saveRemindSwitch.
        testStripRemindCb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final boolean isChecked = testStripRemindCb.isChecked();
                if (isChecked && !NotificationHelper.isNotificationEnable(HcgDetailActivity.this)) {
                    testStripRemindCb.setChecked(false);
                    new BasicOptionDialog(HcgDetailActivity.this).builder()
                            .leftButtonText(getString(R.string.cancel))
                            .rightButtonText(getString(R.string.ok))
                            .content(getString(R.string.push_system_switch_hint))
                            .initEvent(new BasicOptionDialog.OptionClickListener() {
                                @Override
                                public void clickRightButton() {
                                    Intent intent = new Intent();
                                    // Needed to start the settings screen as its own task; the
                                    // data URI "package:" plus this app's package opens this app's
                                    // details page.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                                    intent.setData(uri);
                                    startActivity(intent);
                                }

                                @Override
                                public void clickLeftButton() {
                                }
                            }).show();
                    return;
                }
                // remindPushTime is in seconds, so the current time is divided by 1000 for the
                // comparison.
                if (isChecked && remindPushTime < (System.currentTimeMillis() / 1000)) {
                    testStripRemindCb.setChecked(false);
                    Calendar selectedDate = Calendar.getInstance();
                    // The picker opens on the previous reminder time, converted from seconds to
                    // milliseconds.
                    selectedDate.setTime(new Date(remindPushTime * 1000L));
                    new TimePickerBuilder(HcgDetailActivity.this, new OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View v) {
                            // A time earlier than now is rejected with a toast and the box stays
                            // unchecked.
                            if (date.getTime() < System.currentTimeMillis()) {
                                ToastUtils2.show(HcgDetailActivity.this, getString(R.string.hormone_not_edit_past_time));
                                return;
                            }
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTime(date);
                            int hour = calendar.get(Calendar.HOUR_OF_DAY);
                            int minute = calendar.get(Calendar.MINUTE);
                            // Accepts hours 10 through 21 at any minute, and 22 only at minute 0:
                            // 22:00 is taken, 22:01 and 09:59 are refused with a toast.
                            if (hour >= 10 && hour <= 22 && (hour != 22 || minute <= 0)) {
                                remindPushTime = date.getTime() / 1000;
                                // The first 16 characters keep the date plus hours and minutes,
                                // dropping seconds.
                                testStripRemindDate.setText(DateUtils2.getDateTimeStr2bit(remindPushTime).substring(0, 16));
                                testStripRemindCb.setChecked(true);
                            } else {
                                ToastUtils2.show(HcgDetailActivity.this, getString(R.string.teststrip_remind_time_warn_str));
                            }
                        }
                    })
                            .setDate(selectedDate)
                            .setTitleText(getString(R.string.test_remind_title))
                            .setTitleColor(getResources().getColor(R.color.pickerview_cancel_text_color))
                            .setType(new boolean[]{true, true, true, true, true, false})
                            .setCancelColor(getResources().getColor(R.color.pickerview_cancel_text_color))
                            .setSubmitColor(getResources().getColor(R.color.pickerview_submit_text_color))
                            .build()
                            .show();
                }
            }
        });

        testStripRemindCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            }
        });
        // Changing the time from the date text applies the same past-time and window checks but
        // leaves the checkbox state alone.
        testStripRemindDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar selectedDate = Calendar.getInstance();
                selectedDate.setTime(new Date(remindPushTime * 1000L));
                new TimePickerBuilder(HcgDetailActivity.this, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        if (date.getTime() < System.currentTimeMillis()) {
                            ToastUtils2.show(HcgDetailActivity.this, getString(R.string.hormone_not_edit_past_time));
                            return;
                        }
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(date);
                        int hour = calendar.get(Calendar.HOUR_OF_DAY);
                        int minute = calendar.get(Calendar.MINUTE);
                        if (hour >= 10 && hour <= 22 && (hour != 22 || minute <= 0)) {
                            remindPushTime = date.getTime() / 1000;
                            testStripRemindDate.setText(DateUtils2.getDateTimeStr2bit(remindPushTime).substring(0, 16));
                        } else {
                            ToastUtils2.show(HcgDetailActivity.this, getString(R.string.teststrip_remind_time_warn_str));
                        }
                    }
                })
                        .setDate(selectedDate)
                        .setTitleText(getString(R.string.test_remind_title))
                        .setTitleColor(getResources().getColor(R.color.pickerview_cancel_text_color))
                        .setType(new boolean[]{true, true, true, true, true, false})
                        .setCancelColor(getResources().getColor(R.color.pickerview_cancel_text_color))
                        .setSubmitColor(getResources().getColor(R.color.pickerview_submit_text_color))
                        .build().show();
            }
        });

        // Changes the strip's test time: future times are refused, paperDate is replaced and
        // redisplayed, and the cycle list is rebuilt with both the old and new dates. The new date
        // is stored only when the user saves, since saveResult reads paperDate then.
        findViewById(R.id.select_date).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar selectedDate = Calendar.getInstance();
                // getStringToDate returns seconds, hence the conversion to milliseconds for the
                // picker.
                selectedDate.setTime(new Date(DateUtils2.getStringToDate(paperDate) * 1000L));
                TimePickerBuilder timePickerView = new TimePickerBuilder(HcgDetailActivity.this, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        if (date.getTime() > System.currentTimeMillis()) {
                            ToastUtils2.show(HcgDetailActivity.this, getString(R.string.hormone_not_edit_future_time));
                            return;
                        }
                        String oldDate = paperDate;
                        paperDate = DateUtils2.getDateTimeStr2bit(date.getTime() / 1000);
                        cameraResultDate.setText(paperDate.substring(0, 16));
                        double manualRatio = paperBean.getManualRatio();
                        manualRatio = manualRatio < 0 ? paperBean.getRatio() : manualRatio;
                        // Ratio fallback: manual if set, else the recognised ratio, else one
                        // computed from paperResult; e.g. manual -1 and ratio -1 end at
                        // PaperRatioUtils.calcRatio(paperResult).
                        manualRatio = manualRatio < 0 ? PaperRatioUtils.calcRatio(paperResult) : manualRatio;
                        refreshCycleBeans(lhResult, manualRatio, true, oldDate, paperDate, paperNameId);
                    }
                }).setDate(selectedDate);
                timePickerView
                        .setTitleText(getString(R.string.test_time_title))
                        .setTitleColor(getResources().getColor(R.color.pickerview_cancel_text_color))
                        .setType(new boolean[]{true, true, true, true, true, false})
                        .setCancelColor(getResources().getColor(R.color.pickerview_cancel_text_color))
                        .setSubmitColor(getResources().getColor(R.color.pickerview_submit_text_color))
                        .build()
                        .show();
            }
        });
        // The lock overlay and its buttons are bound last; refreshResultView, run after initData,
        // always hides the overlay.
        hcgLockView = findViewById(R.id.hcg_lock_view);
        lockSaveBtn = (Button) findViewById(R.id.lock_save_btn);
        unlockBtn = (Button) findViewById(R.id.unlock_btn);
        lockSaveBtn.setOnClickListener(this);
        unlockBtn.setOnClickListener(this);
    }

    private void initData() {
        // Without a bean nothing is set up and the screen keeps its layout defaults.
        if (paperBean != null) {
            // Type 5 uses the six-level layout; its headline depends on whether recognition
            // produced a ratio above 0.
            if (paperTabType == 5) {
                topBar.setText(getString(R.string.smart_paper_result_hcg));
                lhResultLayout.setVisibility(View.GONE);
                hcgResultTips.setVisibility(View.GONE);
                hcgMulCardResultLayout.setVisibility(View.VISIBLE);
                hcgMulCardResultTipsView.setVisibility(View.VISIBLE);
                hcgMulCardResultTv.setText(getString(paperBean.getRatio() > 0 ? R.string.hcg_mul_card_result_tips2 : R.string.hcg_mul_card_result_tips1));
                // A local copy of the recognised level; a negative value leaves every level box
                // unchecked and lhResult at -1.
                int paperResult = this.paperResult;
                if (paperResult >= 0) {
                    lhResult = paperResult;
                    updateCheckBoxes();
                }
            } else if (paperTabType == 7) {
                ovulationSeekBar.setVisibility(View.VISIBLE);
                hcgRatioResultView.setVisibility(View.VISIBLE);
                lhResultLayout.setVisibility(View.GONE);
                hcgResultTips.setVisibility(View.GONE);
                ovulationSeekBar.setSeekbarEnable(true);
                ovulationSeekBar.setSeekBarTitle(getString(R.string.ratio_color_reference_bar_title));
                ovulationSeekBar.setSeekbarMapEnable(true);
                ovulationSeekBar.setCallbackListener(new OvulationSeekBar.SeekBarCallback() {
                    @Override
                    public void changeResult(double result) {
                        if (result > 0) {
                            // Positive values are rounded to two places through a string; e.g.
                            // 1.234 becomes 1.23 and sets lhResult 1, while 0.876 becomes 0.88 and
                            // sets 0.
                            result = Float.parseFloat(String.format(Locale.US, "%.2f", result));
                        }
                        paperBean.setManualRatio(result);
                        lhResult = result >= 1 ? 1 : 0;
                        paperValue = lhResult;
                        showRatio(result);
                        AnalysisHcgPaperEventBus analysisPaperResultEventBus = new AnalysisHcgPaperEventBus();
                        analysisPaperResultEventBus.setChange(true);
                        // A change event makes analysisOvulationPaper rebuild the cycle list with
                        // the new value right away.
                        analysisOvulationPaper(analysisPaperResultEventBus);
                    }

                    @Override
                    public void showUpdateDialog() {

                    }
                });
                // Starting ratio is the manual one, else the recognised one; if both are negative
                // a default comes from paperResult (0 for a result of 0 or less, else 0.1), which
                // becomes the manual ratio and so is saved.
                double manualRatio = paperBean.getManualRatio();
                manualRatio = manualRatio < 0 ? paperBean.getRatio() : manualRatio;
                if (manualRatio < 0) { // 识别失败，默认给一个值
                    lhResult = paperResult <= 0 ? 0 : 1;
                    manualRatio = lhResult == 0 ? 0 : 0.1;
                    paperBean.setManualRatio(manualRatio);
                } else {
                    lhResult = manualRatio >= 1 ? 1 : 0;
                }
                showRatio(manualRatio);
            } else {
                // Pregnancy strips use the same seek bar, but any ratio above 0 counts as
                // positive, so 0.5 is positive here and negative under type 7.
                if (paperBean.isPregnancy()) {
                    ovulationSeekBar.setVisibility(View.VISIBLE);
                    hcgRatioResultView.setVisibility(View.VISIBLE);
                    lhResultLayout.setVisibility(View.GONE);
                    hcgResultTips.setVisibility(View.GONE);
                    ovulationSeekBar.setSeekbarEnable(true);
                    ovulationSeekBar.setSeekBarTitle(getString(R.string.ratio_color_reference_bar_title));
                    ovulationSeekBar.setSeekbarMapEnable(true);
                    ovulationSeekBar.setCallbackListener(new OvulationSeekBar.SeekBarCallback() {
                        @Override
                        public void changeResult(double result) {
                            if (result > 0) {
                                result = Float.parseFloat(String.format(Locale.US, "%.2f", result));
                            }
                            paperBean.setManualRatio(result);
                            lhResult = result > 0 ? 1 : 0;
                            paperValue = lhResult;
                            showRatio(result);
                            AnalysisHcgPaperEventBus analysisPaperResultEventBus = new AnalysisHcgPaperEventBus();
                            analysisPaperResultEventBus.setChange(true);
                            analysisOvulationPaper(analysisPaperResultEventBus);
                        }

                        @Override
                        public void showUpdateDialog() {

                        }
                    });
                    double manualRatio = paperBean.getManualRatio();
                    manualRatio = manualRatio < 0 ? paperBean.getRatio() : manualRatio;
                    if (manualRatio < 0) { // 识别失败，默认给一个值
                        lhResult = paperResult <= 0 ? 0 : 1;
                        manualRatio = lhResult == 0 ? 0 : 0.1;
                        paperBean.setManualRatio(manualRatio);
                    } else {
                        lhResult = manualRatio > 0 ? 1 : 0;
                    }
                    showRatio(manualRatio);
                } else {
                    // 结果未知时按比例值推算阴阳性
                    if (paperResult == -3 && lhPaperAlType == 7) {
                        // Example: ratio 0.3 gives result 1 and ratio 0 gives 0; the derived value
                        // is written back to the bean too.
                        paperResult = paperBean.getRatio() > 0 ? 1 : 0;
                        paperBean.setPaperResult(paperResult);
                    }
                    if (paperResult != -3) {
                        // Every value other than -3 maps to the boxes: 0 or below checks negative,
                        // anything above checks positive.
                        if (paperResult <= 0) {
                            lhYinxingCb.setChecked(true);
                            lhResult = 0;
                        } else {
                            lhYangxingCb.setChecked(true);
                            lhResult = 1;
                        }
                    } else {
                        hcgResultTitle.setText(R.string.select_hcg_result);
                        // Save stays disabled until the user picks negative or positive, since
                        // onClick re-enables it.
                        saveBtn.setEnabled(false);
                    }
                }
            }
            if (paperImg != null) {
                // The id gets ".jpg" appended unless it already ends with it; an empty id becomes
                // just ".jpg".
                String fileName = paperNameId;
                if (TextUtils.isEmpty(fileName) || !fileName.endsWith(".jpg")) {
                    fileName = fileName + ".jpg";
                }
                String path = MediaFileUtils.getPlayCameraPath() + File.separator + fileName;
                File file = new File(path);
                if (!file.exists()) {
                    // When no local photo exists the image is loaded from the server's strip image
                    // path with the same file name.
                    path = WebUrls.getTestPaperUrlPath() + fileName;
                    // 预览图
                    Glide.with(this).load(path).signature(new ObjectKey("1")).into(paperImg);
                } else {
                    // The fixed signature is part of Glide's cache key for both the local and
                    // remote loads.
                    Glide.with(this).load("file://" + path).signature(new ObjectKey("1")).into(paperImg);
                }
            }
            if (cameraResultDate != null && !TextUtils.isEmpty(paperDate)) {
                StringBuilder resultDate = new StringBuilder();
                // Dates of 11 characters or fewer are left out of the display entirely.
                if (paperDate.length() > 11) {
                    resultDate.append(paperDate.substring(0, 10));
                    // A time of exactly "12:00:00" is replaced by the current time; e.g.
                    // "YYYY-MM-DD 12:00:00" shows the date plus now.
                    if (paperDate.substring(11).equals("12:00:00")) {
                        resultDate.append(" ").append(DateUtils2.getCurrentTime());
                        cameraResultDate.setText(resultDate.toString());
                    } else {
                        // Otherwise everything from the last colon is dropped, so "YYYY-MM-DD
                        // 08:30:15" shows as "YYYY-MM-DD 08:30".
                        int lastIndexOf = paperDate.lastIndexOf(":");
                        if (lastIndexOf > 0) {
                            cameraResultDate.setText(paperDate.substring(0, lastIndexOf));
                        } else {
                            cameraResultDate.setText(DateUtils2.getSimpleDateFilterSecond());
                        }
                    }
                }
            }
            // Advice and reminder handling applies to every type except the multi-card type 5.
            if (paperTabType != 5) {
                if (isNewPaper) {
                    // A new strip may show advice only if its time is not earlier than the time
                    // cached in LhPaperHelper.sPaperCache, or when that cache is empty; a
                    // "12:00:00" time counts as now.
                    if (!TextUtils.isEmpty(LhPaperHelper.sPaperCache)) {
                        long second = DateUtils2.getSecondByDate(LhPaperHelper.sPaperCache);
                        long paperSecond = paperDate.substring(11).equals("12:00:00") ? System.currentTimeMillis() / 1000 : DateUtils2.getSecondByDate(paperDate);
                        canShowResult = paperSecond >= second;
                    } else {
                        canShowResult = true;
                    }
                    if (lhResult != -1) {
                        // A new strip with a result starts the analysis at once, with isChange
                        // false, so refreshCycleBeans adds it to the cycle list.
                        analysisOvulationPaper(new AnalysisHcgPaperEventBus());
                    }
                } else {
                    // Reads the cached analysis for this type as a pair: index 0 is compared with
                    // the strip id and index 1 is the advice text.
                    String[] cacheString;
                    if (paperTabType == 6) {
                        cacheString = ReminderManager.getInstance(this).getLocalHcgOtherPaperAnalysisInfoArray();
                    } else if (paperTabType == 7) {
                        cacheString = ReminderManager.getInstance(this).getLocalFshPaperAnalysisInfoArray();
                    } else {
                        cacheString = ReminderManager.getInstance(this).getLocalHcgPaperAnalysisInfoArray();
                    }
                    String cacheDate = "";
                    String cacheResult = "";
                    if (cacheString != null) {
                        cacheDate = cacheString[0];
                        cacheResult = cacheString[1];
                    }
                    // Type 7 uses its own expiry time; types 4, 5 and 6 share the HCG one.
                    long invalidTime = ReminderManager.getInstance(this).getLocalHcgPaperAnalysisInvalidTime();
                    if (paperTabType == 7) {
                        invalidTime = ReminderManager.getInstance(this).getLocalFshPaperAnalysisInvalidTime();
                    }
                    // Cached advice shows only while unexpired and only when its id equals this
                    // strip's id, which also marks the strip as the last one.
                    if (invalidTime > (System.currentTimeMillis() / 1000) && !TextUtils.isEmpty(cacheDate)) {
                        if (cacheDate.equals(paperNameId)) {
                            canShowResult = true;
                            isLastPaper = true;
                            hasPaperAlarm = ReminderManager.getInstance(this).hasPaperAlarm();
                            if (analysisResult != null) {
                                analysisResult.setText(cacheResult);
                            }
                        }
                    }

                    // Initial reminder state is the stored switch for this kind, forced off when
                    // the time has passed or system notifications are off.
                    boolean isChecked = AppSessionState.getInstance().getTeststrip_remind_one_date_switch_hcg() == 1;
                    if (paperTabType == 7) {
                        isChecked = AppSessionState.getInstance().getTeststrip_remind_one_date_switch_fsh() == 1;
                    }
                    if (remindPushTime == 0) {
                        // A missing time defaults to the current day in seconds plus 36000
                        // seconds, ten hours later.
                        remindPushTime = DateUtils2.getDateToSencond(DateUtils2.getCurrentDay()) + 10 * 3600;
                    }
                    if (remindPushTime < (System.currentTimeMillis() / 1000)) {
                        isChecked = false;
                    }
                    if (!NotificationHelper.isNotificationEnable(this)) { // 判断系统通知是否打开
                        isChecked = false;
                    }
                    testStripRemindCb.setChecked(isChecked);
                    String remindStr = DateUtils2.getDateTimeStr2bit(remindPushTime);
                    testStripRemindDate.setText(remindStr.substring(0, 16));
                }
                // Advice appears for new strips and the last strip; the reminder row only for the
                // last strip, and none of this changes when the advice text is empty.
                if (analysisResult != null && !TextUtils.isEmpty(analysisResult.getText())) {
                    analysisResult.setVisibility(isNewPaper || isLastPaper ? View.VISIBLE : View.GONE);
                    analysisResultTitle2.setVisibility(isNewPaper || isLastPaper ? View.VISIBLE : View.GONE);
                    testStripRemindView.setVisibility(isLastPaper ? View.VISIBLE : View.GONE);
                }
            }
        }
    }

    /**
     * Receives AnalysisHcgPaperEventBus on the main thread and is also called directly after
     * edits. With showDesc set it shows the delivered advice and reminder; without it, the event
     * only starts refreshCycleBeans.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void analysisOvulationPaper(AnalysisHcgPaperEventBus analysisPaperResultEventBus) {
        // Ends the spinner that refreshCycleBeans started.
        dismissProgressDialog();
        String cacheResult = "";
        long invalidTime = 0;
        long nextTestDate = 0;
        if (analysisPaperResultEventBus.isShowDesc()) {
            // Kept so saveResult can store this analysis in the local caches.
            analysisPaperBus = analysisPaperResultEventBus;
            if (paperTabType == 6) { // 其他HCG
                // For type 6 the advice is blanked unless AppSessionState reports status 3, which
                // then takes the expired-or-empty branch.
                if (AppSessionState.getInstance().getStatus() != 3) {
                    analysisPaperResultEventBus.setHcgOtherPaperInfo("");
                }
                cacheResult = analysisPaperResultEventBus.getHcgOtherPaperInfo();
                invalidTime = analysisPaperResultEventBus.getHcgOtherInvalidTime();
                isLastPaper = TextUtils.equals(paperNameId, analysisPaperResultEventBus.getHcgOtherPaperLastId());
            } else if (paperTabType == 7) {
                cacheResult = analysisPaperResultEventBus.getFshPaperInfo();
                invalidTime = analysisPaperResultEventBus.getFshInvalidTime();
                isLastPaper = TextUtils.equals(paperNameId, analysisPaperResultEventBus.getFshPaperLastId());
            } else {
                cacheResult = analysisPaperResultEventBus.getHcgPaperInfo();
                invalidTime = analysisPaperResultEventBus.getHcgInvalidTime();
                isLastPaper = TextUtils.equals(paperNameId, analysisPaperResultEventBus.getHcgPaperLastId());
            }
            if (invalidTime > (System.currentTimeMillis() / 1000) && !TextUtils.isEmpty(cacheResult)) {
                // Same lock rule as refreshResultView: type 6 on a locked date shows the lock
                // message and keeps the advice in the hint.
                if (paperTabType == 6 && PregnancyInfoRepository.checkPregnancyHcgOtherPaperLock(this, paperDate)) {
                    analysisResult.setText(getString(R.string.hcg_analysis_result_lock_tips));
                    analysisResult.setHint(cacheResult);
                } else {
                    analysisResult.setText(cacheResult);
                    analysisResult.setHint(null);
                }
                analysisResult.setVisibility(isNewPaper || isLastPaper ? View.VISIBLE : View.GONE);
                analysisResultTitle2.setVisibility(isNewPaper || isLastPaper ? View.VISIBLE : View.GONE);
            } else {
                // Expired or empty advice is cleared and hidden, hint included.
                analysisResult.setText("");
                analysisResult.setHint(null);
                analysisResult.setVisibility(View.GONE);
                analysisResultTitle2.setVisibility(View.GONE);
            }
            // Reads as "no advice, or neither a showable new strip nor the last strip": a new
            // strip with canShowResult false that is not last hides the reminder row and stops
            // here.
            if (TextUtils.isEmpty(cacheResult) || !(isNewPaper && canShowResult) && !isLastPaper) {
                testStripRemindView.setVisibility(View.GONE);
                return;
            }
            // The reminder starts on and becomes remindPushTime when the analysis supplies a next
            // test date above 0; without one the switch turns off and the previous time stays on
            // display.
            boolean isChecked = true;
            if (paperTabType == 6) { // 其他HCG
                if (analysisPaperResultEventBus.getHcgOtherNextTestDate() > 0) {
                    nextTestDate = remindPushTime = analysisPaperResultEventBus.getHcgOtherNextTestDate();
                } else {
                    isChecked = false;
                }
            } else if (paperTabType == 7) {
                if (analysisPaperResultEventBus.getFshNextTestDate() > 0) {
                    nextTestDate = remindPushTime = analysisPaperResultEventBus.getFshNextTestDate();
                } else {
                    isChecked = false;
                }
            } else {
                if (analysisPaperResultEventBus.getHcgNextTestDate() > 0) {
                    nextTestDate = remindPushTime = analysisPaperResultEventBus.getHcgNextTestDate();
                } else {
                    isChecked = false;
                }
            }
            if (!NotificationHelper.isNotificationEnable(this)) { // 判断系统通知是否打开
                isChecked = false;
            }
            if (invalidTime < (System.currentTimeMillis() / 1000)) { // 已经过了有效期,不开启提醒
                isChecked = false;
            }
            if (nextTestDate < (System.currentTimeMillis() / 1000)) { // 已经过了提醒时间,不开启提醒
                isChecked = false;
            }
            // Only the checkbox changes here; the switch is sent to the server by saveResult when
            // the row is visible.
            testStripRemindCb.setChecked(isChecked);
            String remindStr = DateUtils2.getDateTimeStr2bit(remindPushTime);
            testStripRemindDate.setText(remindStr.substring(0, 16));
            testStripRemindView.setVisibility(View.VISIBLE);

        } else {
            // Dropping the old event means a save before new analysis arrives stores no cached
            // advice.
            analysisPaperBus = null;
            // Holds paperResult; it is the last fallback for the ratio passed on.
            int ratio = paperResult;
            double manualRatio = paperBean.getManualRatio();
            manualRatio = manualRatio < 0 ? paperBean.getRatio() : manualRatio;
            manualRatio = manualRatio < 0 ? PaperRatioUtils.calcRatio(ratio) : manualRatio;
            // The old and new dates are the same here; only the date picker passes a different old
            // date.
            refreshCycleBeans(lhResult, manualRatio, analysisPaperResultEventBus.isChange(), paperDate, paperDate, paperNameId);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lh_yinxing:
                // Clicking an already-checked box unchecks it; this branch then skips and lhResult
                // keeps its value.
                if (lhYinxingCb.isChecked()) {
                    lhYinxingCb.setChecked(true);
                    lhYangxingCb.setChecked(false);
                    lhResult = 0;
                    paperValue = 0;
                    saveBtn.setEnabled(true);
                    // Choosing negative forces the manual ratio to 0.
                    paperBean.setManualRatio(0);
                    AnalysisHcgPaperEventBus analysisPaperResultEventBus = new AnalysisHcgPaperEventBus();
                    analysisPaperResultEventBus.setChange(true);
                    analysisOvulationPaper(analysisPaperResultEventBus);
                }
                break;
            case R.id.lh_yangxing:
                if (lhYangxingCb.isChecked()) {
                    lhYinxingCb.setChecked(false);
                    lhYangxingCb.setChecked(true);
                    lhResult = 1;
                    paperValue = 1;
                    saveBtn.setEnabled(true);
                    // Positive keeps a recognised ratio above 0, otherwise uses 0.1; e.g. ratio
                    // 0.45 stays 0.45, ratio 0 becomes 0.1.
                    paperBean.setManualRatio(paperBean.getRatio() > 0 ? paperBean.getRatio() : 0.1);
                    AnalysisHcgPaperEventBus analysisPaperResultEventBus = new AnalysisHcgPaperEventBus();
                    analysisPaperResultEventBus.setChange(true);
                    analysisOvulationPaper(analysisPaperResultEventBus);
                }
                break;
            case R.id.save_btn:
            case R.id.lock_save_btn:
                saveResult();
                break;
            case R.id.unlock_btn:
                // The tab change carries the unlock purchase URL; when an unlock message of type 1
                // later arrives, onUnLockMsg re-runs refreshResultView.
                EventBus.getDefault().post(new ChangeTabEvent("shecare_market", WebUrls.getBuyLockHcgUrl("APP_HCG_OTHER_PAPER_DETAIL_UNLOCK")));
                StatisticsReporter.statisticsCommon("APP_HCG_OTHER_PAPER_DETAIL_UNLOCK");
                break;
        }
    }

    /**
     * Saves in a fixed order: guard the result, store cached analysis from the last showDesc
     * event, map the result, write the local database, upload, then save the reminder switch if
     * its row is visible. Local writes are not undone if the upload fails.
     */
    private void saveResult() {
        if (lhResult == -1) {
            Toast.makeText(HcgDetailActivity.this, getResources().getString(R.string.show_hcg_photo_result),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        // Each of the three advice caches is stored from the event when it has text, otherwise
        // cleared with empty values and a 0 expiry.
        if (analysisPaperBus != null) {
            if (!TextUtils.isEmpty(analysisPaperBus.getHcgPaperInfo())) {
                ReminderManager.getInstance(this).saveHcgPaperCycleAnalysisInfoToLocal(analysisPaperBus.getHcgPaperInfo(), analysisPaperBus.getUrlData(), analysisPaperBus.getHcgPaperLastId(), analysisPaperBus.getHcgInvalidTime());
            } else {
                ReminderManager.getInstance(this).saveHcgPaperCycleAnalysisInfoToLocal("", null, "", 0);
            }
            if (!TextUtils.isEmpty(analysisPaperBus.getHcgOtherPaperInfo())) {
                ReminderManager.getInstance(this).saveHcgOtherPaperCycleAnalysisInfoToLocal(analysisPaperBus.getHcgOtherPaperInfo(), analysisPaperBus.getOtherUrlData(), analysisPaperBus.getHcgOtherPaperLastId(), analysisPaperBus.getHcgOtherInvalidTime());
            } else {
                ReminderManager.getInstance(this).saveHcgOtherPaperCycleAnalysisInfoToLocal("", null, "", 0);
            }
            if (!TextUtils.isEmpty(analysisPaperBus.getFshPaperInfo())) {
                ReminderManager.getInstance(this).saveFshPaperCycleAnalysisInfoToLocal(analysisPaperBus.getFshPaperInfo(), analysisPaperBus.getFshUrlData(), analysisPaperBus.getFshPaperLastId(), analysisPaperBus.getFshInvalidTime());
            } else {
                ReminderManager.getInstance(this).saveFshPaperCycleAnalysisInfoToLocal("", null, "", 0);
            }
            if (paperTabType == 4) {
                // Share tips are cached for types 4 and 6 only when status is not 3 and the strip
                // is new or the analysis's last strip; pregnancy flag 1 picks the positive text.
                if (AppSessionState.getInstance().getStatus() != 3 && (isNewPaper || TextUtils.equals(analysisPaperBus.getHcgPaperLastId(), paperNameId))) {
                    if (analysisPaperBus.getPregFlag() == 1) {
                        ReminderManager.getInstance(this).saveHcgPaperAnalysisInfoToLocal(getString(R.string.hcg_list_share_tips), analysisPaperBus.getHcgPaperLastId());
                    } else {
                        ReminderManager.getInstance(this).saveHcgPaperAnalysisInfoToLocal(getString(R.string.hcg_list_negative_share_tips), analysisPaperBus.getHcgPaperLastId());
                    }
                } else {
                    // 清理缓存
                    ReminderManager.getInstance(this).saveHcgPaperAnalysisInfoToLocal("", "");
                }
            }
            if (paperTabType == 6) {
                if (AppSessionState.getInstance().getStatus() != 3 && (isNewPaper || TextUtils.equals(analysisPaperBus.getHcgOtherPaperLastId(), paperNameId))) {
                    if (analysisPaperBus.getPregOtherFlag() == 1) {
                        ReminderManager.getInstance(this).saveHcgOtherPaperAnalysisInfoToLocal(getString(R.string.hcg_list_share_tips), analysisPaperBus.getHcgOtherPaperLastId());
                    } else {
                        ReminderManager.getInstance(this).saveHcgOtherPaperAnalysisInfoToLocal(getString(R.string.hcg_list_negative_share_tips), analysisPaperBus.getHcgOtherPaperLastId());
                    }
                } else {
                    // 清理缓存
                    ReminderManager.getInstance(this).saveHcgOtherPaperAnalysisInfoToLocal("", "");
                }
            }
        }

        // 插卡条和自检条保留原结果
        if (paperTabType != 5 && paperTabType != 7) {
            // Types other than 5 and 7 are stored on a 0/4 scale: lhResult 1 is saved as 4, and 0
            // stays 0.
            lhResult = lhResult <= 0 ? 0 : 4;
        }

        // Dismissed by whichever upload callback fires.
        showProgressDialog();
        recordDate = paperDate;
        MobclickAgent.onEvent(HcgDetailActivity.this, "kAppMethod_UM_UpdateLHPaper");
        // The record mirrors the bean's recognition details; the algorithm type is written as both
        // brand and algorithm type.
        List<LhRecord> lhRecords = new ArrayList<LhRecord>();
        LhRecord lhRecord = new LhRecord();
        lhRecord.setPicNameID(paperNameId);
        lhRecord.setDateRecord(recordDate);
        lhRecord.setLHBrand(lhPaperAlType);
        lhRecord.setLHResult(lhResult);
        lhRecord.setLHdelete(0);
        lhRecord.setLhPaperAlType(lhPaperAlType);
        if (paperBean != null) {
            lhRecord.setLhFlipped(paperBean.getLhFlipped());
            lhRecord.setLhTcLocationChanged(paperBean.getLhTcLocationChanged());
            lhRecord.setLhOriImgPoints(paperBean.getLhOriImgPoints());
            lhRecord.setSource(paperBean.getSource());
            lhRecord.setOperation(paperBean.getOperation());
            lhRecord.setAmbiguity(paperBean.getAmbiguity());
            lhRecord.setAutoScanTime(paperBean.getAutoScanTime());
            lhRecord.setLocationT(paperBean.getLocationT());
            lhRecord.setLocationC(paperBean.getLocationC());
            lhRecord.setPage(paperBean.getPage());
            lhRecord.setRatio(paperBean.getRatio());
            lhRecord.setManualRatio(paperBean.getManualRatio());
        }

        lhRecords.add(lhRecord);
        if (!isNewPaper) {
            // An existing strip is updated by id with the new date, result and manual ratio.
            DbProvider.getInstance(this).getDBManager().updateRecordHCG(paperNameId, recordDate,
                    lhResult, paperBean.getManualRatio(), 0, 0);

        } else {
            // A new strip is inserted with fields copied from the record and a creation time in
            // seconds.
            DownloadDataInfo.GynaGetAllSignsGynasResultBean.HCGsBean hcgsBean = new DownloadDataInfo.GynaGetAllSignsGynasResultBean.HCGsBean();
            hcgsBean.setHCGPaperID(lhRecord.getPicNameID());
            hcgsBean.setHCGImgName(lhRecord.getPicNameID());
            hcgsBean.setHCGDate(lhRecord.getDateRecord());
            hcgsBean.setHCGResult(lhRecord.getLHResult());
            hcgsBean.setHCGdelete(lhRecord.getLHdelete());
            hcgsBean.setHCGBrand(lhRecord.getLhPaperAlType());
            hcgsBean.setAiAnalysisType(lhRecord.getLhPaperAlType());
            hcgsBean.setFlipped(lhRecord.getLhFlipped());
            hcgsBean.setTcLocationChanged(lhRecord.getLhTcLocationChanged());
            hcgsBean.setOriImgPoints(lhRecord.getLhOriImgPoints());
            hcgsBean.setSource(lhRecord.getSource());
            hcgsBean.setOperation(lhRecord.getOperation());
            hcgsBean.setAmbiguity(lhRecord.getAmbiguity());
            hcgsBean.setAutoScanTime(lhRecord.getAutoScanTime());
            hcgsBean.setLocationT(lhRecord.getLocationT());
            hcgsBean.setLocationC(lhRecord.getLocationC());
            hcgsBean.setPage(lhRecord.getPage());
            hcgsBean.setGmtCreateTime(System.currentTimeMillis() / 1000);
            hcgsBean.setRatio(lhRecord.getRatio());
            hcgsBean.setManualRatio(lhRecord.getManualRatio());

            DbProvider.getInstance(this).getDBManager().insertRecordHCG(0, hcgsBean);

        }
        // The upload runs after the local write; failure leaves the screen open with a toast,
        // success closes it.
        new HcgRecordUploader(this, new HcgRecordUploader.HcgSaveCallback() {
            @Override
            public void saveHcgDataFail() {
                dismissProgressDialog();
                ToastUtils2.show(getApplicationContext(), getString(R.string.save_fail));
            }

            @Override
            public void saveHcgDataSuccess() {
                dismissProgressDialog();
                // 通知刷新HCG列表数据
                HcgRefreshUtilMsg hcgRefreshUtilMsg = new HcgRefreshUtilMsg();
                hcgRefreshUtilMsg.setPicNameID(paperBean.getPaperNameId());
                hcgRefreshUtilMsg.setType(paperTabType);
                hcgRefreshUtilMsg.setLhResultDate(recordDate);
                hcgRefreshUtilMsg.setLHResult(lhResult);
                // The list refresh gets the manual ratio, or the recognised one when none was set.
                double manualRatio = paperBean.getManualRatio();
                manualRatio = manualRatio < 0 ? paperBean.getRatio() : manualRatio;
                hcgRefreshUtilMsg.setRatio(manualRatio);
                EventBus.getDefault().post(hcgRefreshUtilMsg);
                ViewNotifier.notifyAllView();
                Intent intent = new Intent();
                intent.putExtra("barcode", paperBean.getBarcode());
                intent.putExtra("barcodeInfo", paperBean.getBarcodeInfo());
                // The caller receives the barcode data and the hand-picked result, -1 if the user
                // never edited.
                intent.putExtra("paperValue", paperValue);
                HcgDetailActivity.this.setResult(RESULT_OK, intent);
                finish();
            }
        }).uploadRecordInfo();
        // Called as soon as the upload starts, without waiting for its result; isShown also needs
        // every parent to be visible.
        if (testStripRemindView.isShown()) {
            saveRemindSwitch();
        }
    }

    /**
     * Rebuilds the cycle's strip list with this strip's result and date, then asks ReminderManager
     * to re-run cycle analysis for the type. The subscription has no observeOn, so callbacks run
     * on the io thread, which is why the toasts and one dismiss go through runOnUiThread.
     */
    private void refreshCycleBeans(int result, double ratio, boolean isChange, String oldDate, String newDate, String paperId) {
        // Dismissing first keeps a single spinner when calls overlap.
        dismissProgressDialog();
        showProgressDialog();
        String today = DateUtils2.getSimpleDate();
        // Loads the cycle and the strip lists for today's date; the Disposable joins
        // compositeDisposable.
        compositeDisposable.add(HcgPaperDataHelper.searchPaperPeriodObservable(HcgDetailActivity.this, today).subscribeOn(Schedulers.io()).subscribe(new RxConsumer<HcgBeanHolder>() {
            @Override
            public void accept(HcgBeanHolder holder) throws Exception {
                // Stays true when no cycle is found; otherwise a strip dated before the cycle's
                // period start (confirmed if set, else forecast) is left out.
                boolean hasPeriodAlarm = true;
                CycleData.CyclesBean cyclesBean = holder.getCyclesBean();
                if (cyclesBean != null) {
                    long startTime = DateUtils2.getDateToSencond(newDate);
                    long expectPeriodDate = DateUtils2.getDateToSencond(DateUtils2.getSimpleDate(cyclesBean.getMenstruationStartConfirm() > 0 ? cyclesBean.getMenstruationStartConfirm() : cyclesBean.getMenstruationStartForecast()));
                    if (startTime < expectPeriodDate) {
                        hasPeriodAlarm = false;
                    }
                }
                List<HCGImgReq.ListBean> beans = holder.getListBeans();
                List<HCGImgReq.ListBean> otherBeans = holder.getListOtherBeans();
                List<HCGImgReq.ListBean> fshBeans = holder.getListFshBeans();
                List<HCGImgReq.ListBean> hcgBoxBeansldBeans = holder.getListHcgBoxBeansLd();
                List<HCGImgReq.ListBean> hcgBoxBeans = holder.getListHcgBoxBeans();
                // Picks the list for the type: 4 uses beans, 6 the other list, 7 the FSH list;
                // type 5 gets a new empty list.
                List<HCGImgReq.ListBean> currentBeans = new ArrayList<HCGImgReq.ListBean>();
                if (paperTabType == 4) {
                    currentBeans = beans;
                } else if (paperTabType == 6) {
                    currentBeans = otherBeans;
                } else if (paperTabType == 7) {
                    currentBeans = fshBeans;
                }
                if (isChange) {
                    boolean modify = false;
                    if (currentBeans != null) {
                        for (int i = 0; i < currentBeans.size(); i++) {
                            HCGImgReq.ListBean hcgBean = currentBeans.get(i);
                            // An edit updates the matching entry in place, or removes it when it
                            // falls before the period start.
                            if (hcgBean.getPaperId().equals(paperId)) {
                                modify = true;
                                if (hasPeriodAlarm) {
                                    hcgBean.setLhValue(result);
                                    hcgBean.setLhTime(newDate);
                                    hcgBean.setRatio(ratio);
                                    hcgBean.setManualRatio(paperBean.getManualRatio());
                                    hcgBean.setPage(paperBean.getPage());
                                } else {
                                    // 期初不计算
                                    currentBeans.remove(i);
                                    // Stepping back after a removal makes the next pass check the
                                    // element that shifted into this index.
                                    i--;
                                }
                            }
                        }
                    } else {
                        currentBeans = new ArrayList<>();
                    }
                    if (!modify && !isNewPaper && hasPeriodAlarm) { // 修改判读结果时,若试纸丢失,则添加上去
                        HCGImgReq.ListBean listBean = new HCGImgReq.ListBean();
                        listBean.setPaperId(paperNameId);
                        listBean.setLhTime(newDate);
                        listBean.setLhValue(result);
                        listBean.setBrand(lhPaperAlType);
                        listBean.setRatio(ratio);
                        listBean.setPage(paperBean.getPage());
                        listBean.setManualRatio(paperBean.getManualRatio());
                        currentBeans.add(listBean);
                    }
                }
                // A new strip is appended once, after any change handling, when it is not before
                // the period start.
                if (isNewPaper && hasPeriodAlarm) {
                    // 添加试纸
                    HCGImgReq.ListBean listBean = new HCGImgReq.ListBean();
                    listBean.setPaperId(paperNameId);
                    listBean.setLhTime(newDate);
                    listBean.setLhValue(result);
                    listBean.setBrand(lhPaperAlType);
                    listBean.setRatio(ratio);
                    listBean.setPage(paperBean.getPage());
                    listBean.setManualRatio(paperBean.getManualRatio());
                    currentBeans.add(listBean);
                }
                //按时间重新排序
                Collections.sort(beans, new Comparator<HCGImgReq.ListBean>() {
                    @Override
                    public int compare(HCGImgReq.ListBean o1, HCGImgReq.ListBean o2) {

                        // Each list is sorted in place by time, earliest first, using the
                        // difference of the two times in seconds.
                        return (int) (DateUtils2.getStringToDate(o1.getLhTime()) - DateUtils2.getStringToDate(o2.getLhTime()));
                    }
                });

                //按时间重新排序
                Collections.sort(fshBeans, new Comparator<HCGImgReq.ListBean>() {
                    @Override
                    public int compare(HCGImgReq.ListBean o1, HCGImgReq.ListBean o2) {

                        return (int) (DateUtils2.getStringToDate(o1.getLhTime()) - DateUtils2.getStringToDate(o2.getLhTime()));
                    }
                });

                //按时间重新排序
                Collections.sort(otherBeans, new Comparator<HCGImgReq.ListBean>() {
                    @Override
                    public int compare(HCGImgReq.ListBean o1, HCGImgReq.ListBean o2) {

                        return (int) (DateUtils2.getStringToDate(o1.getLhTime()) - DateUtils2.getStringToDate(o2.getLhTime()));
                    }
                });

                // Type 7 sends the FSH list to FSH analysis; every other type sends all HCG lists
                // to HCG analysis.
                if (paperTabType == 7) {
                    ReminderManager.getInstance(HcgDetailActivity.this).loadFshPaperMessage(holder.getCyclesBean(), fshBeans, false, true, false, false, new ICycleFshAnalysisResultEvent() {
                        @Override
                        public void onFailurePaperCycleAnalysis(int errorCode, String msg) {
                            dismissProgressDialog();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Error codes are turned into text by AiCode.
                                    ToastUtils2.show(HcgDetailActivity.this, AiCode.getMessage(errorCode));
                                }
                            });
                        }

                        @Override
                        public void onSuccessPaperCycleAnalysis(PaperCycleFshAnalysisResp.Data data) {
                            dismissProgressDialog();
                        }
                    });
                } else {
                    ReminderManager.getInstance(HcgDetailActivity.this).loadHcgPaperMessage(holder.getCyclesBean(), beans, otherBeans, hcgBoxBeansldBeans, hcgBoxBeans, false, true, false, false, new ICycleHcgAnalysisResultEvent() {
                        @Override
                        public void onFailurePaperCycleHcgAnalysis(int errorCode, String msg) {
                            dismissProgressDialog();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils2.show(HcgDetailActivity.this, AiCode.getMessage(errorCode));
                                }
                            });
                        }

                        @Override
                        public void onSuccessPaperCycleHcgAnalysis(PaperCycleHcgAnalysisResp.Data data) {
                            dismissProgressDialog();
                        }
                    });
                }
            }
        }, new RxConsumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                throwable.printStackTrace();
                // A lookup failure is only logged and ends the spinner; the screen keeps what it
                // shows.
                Logger.i("查找某个试纸所处周期信息出现异常:" + throwable.getMessage());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                    }
                });
            }
        }));
    }

    private void showRatio(double ratio) {
        showRatioText(false, ratio);
    }

    /**
     * Formats the ratio to two decimals without trailing zeros and moves the seek bar to it. Type
     * 7 calls below 1 negative; other types call only exactly 0 negative. Example: 0.10 shows "0.1
     * (positive)" for type 4 and "0.1 (negative)" for type 7.
     */
    private void showRatioText(boolean isDetect, double ratio) {
        String ratioText = String.format(Locale.US, "%.2f", ratio);
        ratioText = rvZeroAndDot(ratioText);
        String text;
        if (paperTabType == 7) {
            if (ratio < 1) {
                text = ratioText + " (" + getString(R.string.record_ovulation_test_result_negative) + ")";
            } else {
                text = ratioText + " (" + getString(R.string.record_ovulation_test_result_positive) + ")";
            }
        } else {
            if (isDetect) {
                // With isDetect the number is hidden and only the word shows; type 7 ignores this
                // flag.
                text = ratio == 0 ? getString(R.string.record_ovulation_test_result_negative) : getString(R.string.record_ovulation_test_result_positive);
            } else {
                if (ratio == 0) {
                    text = ratioText + " (" + getString(R.string.record_ovulation_test_result_negative) + ")";
                } else {
                    text = ratioText + " (" + getString(R.string.record_ovulation_test_result_positive) + ")";
                }
            }
        }
        if (ovulationSeekBar != null) {
            ovulationSeekBar.setSeekBarStatus(ratio);
        }
        if (analysisResultRatio != null) {
            analysisResultRatio.setText(text);
        }
    }

    /**
     * Makes the box at lhResult the only checked one; lhResult -1 unchecks all. Unchecking a box
     * fires its listener, which leaves lhResult alone because it no longer names that box.
     */
    private void updateCheckBoxes() {
        for (int i = 0; i < multiCardCheckBoxes.length; i++) {
            if (i == lhResult) {
                // Checking only when unchecked avoids firing the listener again for the current
                // choice.
                if (!multiCardCheckBoxes[i].isChecked()) {
                    multiCardCheckBoxes[i].setChecked(true);
                }
                if (page == 1 || page == 9 || page == 10) {
                    // On pages 1, 9 and 10 the chosen level's tip shows when it differs from
                    // recognition or a manual ratio is set.
                    if (lhResult != paperResult || paperBean.getManualRatio() != -1) {
                        multiCardTips[i].setVisibility(View.VISIBLE);
                    }
                }
            } else {
                multiCardCheckBoxes[i].setChecked(false);
                multiCardTips[i].setVisibility(View.GONE);
            }
        }
    }

    /**
     * Asks whether to share; cancel closes the screen. Share renders the share layout with the
     * current strip image, crops it to 210 dp wide and hands it to ShareHelper, leaving the screen
     * open; an exception falls through to finish.
     */
    private void refreshRecordDialog() {
        new AlertDialogBuilder(this).builder().setTitle(getString(R.string.hcg_share_title)).setMsg(getString(R.string.hcg_share_content))
                .setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }).setPositiveButton(getString(R.string.share), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    View view = ShareBitmapUtils.loadView(HcgDetailActivity.this, R.layout.layout_hcg_share);
                    ImageView paperImg = (ImageView) view.findViewById(R.id.paperImg);
                    paperImg.setImageDrawable(HcgDetailActivity.this.paperImg.getDrawable());
                    Bitmap srcBitmap = ShareBitmapUtils.loadWrapBitmap(view);
                    Bitmap bitmap = BitmapUtils.cropBitmap(srcBitmap, 0, 0, DensityUtils.dip2px(HcgDetailActivity.this, 210.0f), srcBitmap.getHeight());
                    ShareHelper.sharePaperMiniProgram(HcgDetailActivity.this, bitmap, paperBean.getPaperNameId());
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                finish();
            }
        }).show();
    }

    /**
     * The order matters: readIntentData sets page before initView picks views and images, initView
     * binds the views initData fills, and refreshResultView runs last so it can stash the advice
     * initData displayed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hcg_detail);
        initTopBar();
        readIntentData();
        initView();
        initData();
        refreshResultView();
    }

    /**
     * No thread mode is given, so EventBus calls this on the posting thread; only type 1 reapplies
     * the lock state.
     */
    @Subscribe
    public void onUnLockMsg(AppUnLockEventBus event) {
        if (event.getType() == 1) {
            refreshResultView();
        }
    }

    /**
     * Removes trailing zeros, then a trailing dot, but only when a dot appears after the first
     * character: "1.50" gives "1.5", "2.00" gives "2", and "10" stays "10".
     */
    public String rvZeroAndDot(String s) {
        if (s.isEmpty()) {
            return "";
        }
        if (s.indexOf(".") > 0) {
            s = s.replaceAll("0+?$", ""); // 去掉多余的0
            s = s.replaceAll("[.]$", ""); // 如最后一位是.则去掉
        }
        return s;
    }

    /**
     * Any share result event closes the screen.
     */
    @Subscribe
    public void shareResultEvent(ShareResultEventBus event) {
        finish();
    }
}
