/*
 * Shows one sperm test-strip result, lets the user adjust its colour ratio and test time, and
 * saves it together with the analysis it produces. onCreate binds the views, then loadIntentData
 * reads either a PaperBean (a fresh strip, fromPaper true) or a stored HcgReport from the intent
 * and fills in the ratio, image, date and result text. Changing the seek bar or the date calls
 * analyzeReport, which merges this report into the stored list, sorts it and requests analysis
 * from ReminderManager. That step fills reports, analysisResults and analysisData, which
 * saveReport then persists through SpermRecordHelper before returning RESULT_OK.
 */
package com.jalnolor.shecare.activity.record.sperm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.ObjectKey;
import com.google.gson.Gson;
import com.jalnolor.papersdk.event.ISp10AnalysisResultEvent;
import com.jalnolor.papersdk.http.respmodel.PaperSp10AnalysisResp;
import com.jalnolor.papersdk.util.AiCode;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.activity.record.model.SpermRecordHelper;
import com.jalnolor.shecare.base.common.baseview.TopBar;
import com.jalnolor.shecare.base.eventbus.AnalysisHcgPaperEventBus;
import com.jalnolor.shecare.base.utils.ToastUtils2;
import com.jalnolor.shecare.common.BaseActivity;
import com.jalnolor.shecare.common.baseview.OvulationSeekBar;
import com.jalnolor.shecare.common.util.MediaFileUtils;
import com.jalnolor.shecare.http.model.PaperBean;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.server.ReminderManager;
import com.jalnolor.shecare.utils.PaperRatioUtils;
import com.jalnolor.shecare.utils.WebUrls;

import date.DateUtils2;

import hardware.HcgReport;

import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

@Route(path = "/app/record/sp10_detail")
public class Sp10DetailActivity extends BaseActivity implements View.OnClickListener {
    private PaperBean paperBean;
    private HcgReport report;
    private List<HcgReport> reports;
    private List<PaperSp10AnalysisResp.Data> analysisResults;
    private PaperSp10AnalysisResp.Data analysisData;
    private String reportId;
    private String checkTime;
    /**
     * True when the intent carried a PaperBean; loadIntentData sets it false for an HcgReport, and
     * saveReport then updates that report instead of building a new one.
     */
    private boolean fromPaper = true;
    private int stripResult;   // 0: 阴性  1: 阳性
    private int ovulationStatus = -1; // 表示当前提交的结果类型, 阴性:0,  阳性:1, -1表示未设置
    private int lastStatus = -1;  // 表示最后一次计算出的结果
    /**
     * The ratio from the source object; getEffectiveRatio falls back to it whenever ratioManual is
     * negative.
     */
    private double ratioAl;
    /**
     * A negative value means no manual ratio has been set; the seek bar callback and the defaults
     * in loadIntentData overwrite it.
     */
    private double ratioManual;
    private String desc;

    private TopBar topBar;
    private ImageView paperImage;
    private TextView dateView;
    private TextView resultView;
    private Button saveButton;
    private TextView ratioView;
    private OvulationSeekBar paperSeekBar;

    /**
     * Prefers the manual ratio and uses the stored ratio only when the manual one is negative. The
     * result can still be negative if both are, which callers handle separately.
     */
    private double getEffectiveRatio() {
        return ratioManual < 0 ? ratioAl : ratioManual;
    }

    /**
     * Only the left button does anything: it closes the screen without saving or setting a result.
     */
    private void initTopBar() {
        topBar = (TopBar) findViewById(R.id.topBar);
        topBar.setOnTopBarClickListener(new TopBar.OnTopBarClickListener() {

            @Override
            public void rightClick() {
            }

            @Override
            public void midRightClick() {
            }

            @Override
            public void midLeftClick() {
            }

            @Override
            public void leftClick() {
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sp10_detail);

        // initView must run before loadIntentData, because loadIntentData writes into the seek
        // bar, image and text views that initView looks up.
        initTopBar();
        initView();
        loadIntentData();
    }

    /**
     * Whichever source type arrives supplies the same fields: time, report id, strip result and
     * both ratios. Only an HcgReport also supplies a stored analysis description. If the extra is
     * missing or of another type, both sources stay null and the whole setup block below is
     * skipped.
     */
    private void loadIntentData() {
        Serializable obj = getIntent().getSerializableExtra("bean");
        if (obj != null) {
            if (obj instanceof PaperBean) {
                paperBean = (PaperBean)obj;
                checkTime = paperBean.getPaperDate();
                reportId = paperBean.getPaperNameId();
                stripResult = paperBean.getPaperResult();
                ratioAl = paperBean.getRatio();
                ratioManual = paperBean.getManualRatio();
            } else if (obj instanceof HcgReport) {
                fromPaper = false;
                report = (HcgReport)obj;
                checkTime = report.getCheckTime();
                reportId = report.getReportId();
                stripResult = report.getStripResult();
                ratioAl = report.getRatioAl();
                ratioManual = report.getRatioManual();

                PaperSp10AnalysisResp.Data bean = report.reportAnalyisisResultData();
                if (bean != null) {
                    desc = bean.getDesc();
                }
            }
        }

        if (paperBean != null || report != null) {
            paperSeekBar.setVisibility(View.VISIBLE);
            paperSeekBar.setSeekbarEnable(true);
            paperSeekBar.setSeekBarTitle(getString(R.string.ratio_color_reference_bar_title));  // 比色卡参考
            paperSeekBar.setSeekbarMapEnable(true);
            // Each user change on the seek bar re-rates the strip and starts a new analysis marked
            // as a manual change.
            paperSeekBar.setCallbackListener(new OvulationSeekBar.SeekBarCallback() {
                @Override
                public void changeResult(double ratio) {
                    // The value is rounded to two decimals before the threshold test. For example,
                    // 0.096 formats as "0.10", and Float.parseFloat gives 0.1f, which widens to a
                    // double just above 0.1, so it counts as positive.
                    if (ratio > 0) {
                        ratio = Float.parseFloat(String.format(java.util.Locale.US, "%.2f", ratio));
                    }
                    ratioManual = ratio;
                    if (ratio >= 0.1) {  // 大于排卵触发点
                        ovulationStatus = 1;
                    } else {
                        ovulationStatus = 0;
                    }
                    // lastStatus changes only here, so it stays -1 unless the user moved the seek
                    // bar; saveReport returns it as "paperValue".
                    lastStatus = ovulationStatus;
                    updateResultText(ratio);

                    // 根据比色卡判定
                    AnalysisHcgPaperEventBus analysisHcgPaperEventBus = new AnalysisHcgPaperEventBus();
                    analysisHcgPaperEventBus.setChange(true);  // 用户手动设置
                    analysisOvulationPaper(analysisHcgPaperEventBus);
                }

                @Override
                public void showUpdateDialog() {

                }
            });

            // When no ratio is stored, a default is derived from the strip result. A result of 0
            // or below becomes ratio 0 and status 0, and anything above becomes 0.1 and status 1.
            // That default is kept as the manual ratio, so later getEffectiveRatio calls see it.
            double ratio = getEffectiveRatio();
            if (ratio < 0) {
                if (stripResult <= 0) {
                    ratio = 0;
                    ovulationStatus = 0;
                } else {
                    ratio = 0.1;
                    ovulationStatus = 1;
                }
                ratioManual = ratio;
            } else {
                if (ratio >= 0.1) {
                    ovulationStatus = 1;
                } else {
                    ovulationStatus = 0;
                }
            }
            updateResultText(ratio);

            // A reportId already ending in ".jpg" is used as the file name as is; otherwise ".jpg"
            // is appended. The local camera file is shown when it exists, and the web test-paper
            // URL with the same name otherwise. The fixed ObjectKey gives every load the same
            // cache signature.
            if (paperImage != null) {
                String photoName;
                if (!TextUtils.isEmpty(reportId) && reportId.endsWith(".jpg")) {
                    photoName = reportId;
                } else {
                    photoName = reportId + ".jpg";
                }
                String playCameraPath = MediaFileUtils.getPlayCameraPath() + File.separator + photoName;
                File photoFile = new File(playCameraPath);
                if (!photoFile.exists()) {
                    String urlPath = WebUrls.getTestPaperUrlPath();
                    String path = urlPath + photoName;
                    Glide.with(this).load(path).signature(new ObjectKey("1")).into(paperImage);
                } else {
                    Glide.with(this).load("file://" + playCameraPath).signature(new ObjectKey("1")).into(paperImage);
                }
            }

            if (dateView != null && !TextUtils.isEmpty(checkTime)) {
                // Drops everything from the last colon on, so a time ending in "HH:mm:ss" shows as
                // "HH:mm". Without a colon at a position above 0, the current date from DateUtils2
                // is shown instead.
                int pos = checkTime.lastIndexOf(":");
                if (pos > 0) {
                    dateView.setText(checkTime.substring(0, pos));
                } else {
                    dateView.setText(DateUtils2.getSimpleDateFilterSecond());
                }
            }

            // For a fresh strip, the block above has just set ovulationStatus to 0 or 1, so
            // analysis starts as soon as the screen opens. A stored report shows its saved
            // description instead.
            if (fromPaper) {
                if (ovulationStatus != -1) {
                    analysisOvulationPaper(new AnalysisHcgPaperEventBus());
                }
            } else {
                if (resultView != null) {
                    resultView.setText(desc);
                }
            }

            if (resultView != null && !TextUtils.isEmpty(resultView.getText())) {
                resultView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void saveReport() {
        // Saving is refused until a status has been computed. The toast asks the user to get a
        // result first.
        if (ovulationStatus == -1) {
            Toast.makeText(this, getResources().getString(R.string.show_hcg_photo_result), Toast.LENGTH_SHORT).show();
            return;
        }

        showProgressDialog();

        // reports and analysisResults come from the last completed analyzeReport, with this
        // report's own entries removed. They stay null if no analysis has finished.
        SpermRecordHelper.saveSp10PaperReport(this, reports, analysisResults);

        if (!fromPaper) {
            report.setCheckTime(checkTime);
            report.setRatioManual(ratioManual);
        } else {
            // A fresh strip becomes a new HcgReport with flag 1, the flag analyzeReport requires
            // when it filters stored reports. Its strip result is the computed ovulation status,
            // and its image path points at the local camera file.
            report = new HcgReport();
            report.setReportId(reportId);
            report.setFlag(1);
            report.setCheckTime(checkTime);
            report.setRatioAl(ratioAl);
            report.setRatioManual(ratioManual);
            report.setStripResult(ovulationStatus);
            String photoName;
            if (!TextUtils.isEmpty(reportId) && reportId.endsWith(".jpg")) {
                photoName = reportId;
            } else {
                photoName = reportId + ".jpg";
            }
            String playCameraPath = MediaFileUtils.getPlayCameraPath() + File.separator + photoName;
            report.setImgUrl(playCameraPath);
        }

        // The analysis entry for this report is stored as Gson JSON. An empty string is stored
        // when no analysis matched the report id.
        if (analysisData != null) {
            String json = new Gson().toJson(analysisData);
            report.setReportAnalyisisResult(json);
        } else {
            report.setReportAnalyisisResult("");
        }

        SpermRecordHelper.saveInfo(report, new SpermRecordHelper.ResultCallback() {
            @Override
            public void success() {
                dismissProgressDialog();

                Intent intent = new Intent();
                // Barcode extras and lastStatus are only sent back when the screen was opened from
                // a PaperBean.
                if (paperBean != null) {
                    intent.putExtra("barcode", paperBean.getBarcode());
                    intent.putExtra("barcodeInfo", paperBean.getBarcodeInfo());
                    intent.putExtra("paperValue", lastStatus);
                }
                setResult(Activity.RESULT_OK, intent);

                finish();
            }

            @Override
            public void fail() {
                dismissProgressDialog();

                ToastUtils2.show(getApplicationContext(), getString(R.string.save_fail));
            }
        });
    }

    /**
     * Loads the stored reports on the io scheduler and keeps only those with flag 1. It updates
     * the entry matching reportId, or appends a new one, with the given time and ratio and the
     * current manual ratio. The list is sorted by check time and passed to ReminderManager for
     * analysis.
     */
    private void analyzeReport(final int result, final double ratio, final String checkTime, final String reportId) {
        showProgressDialog();

        compositeDisposable.add(SpermRecordHelper.obtainInfosData(Sp10DetailActivity.this).subscribeOn(Schedulers.io()).subscribe(new io.reactivex.functions.Consumer<List<HcgReport>>() {
            @Override
            public void accept(List<HcgReport> list) throws Exception {
                boolean flag = false;
                if (list != null) {
                    // Removing an entry shifts the next one into index i, so i is stepped back to
                    // avoid skipping it.
                    for (int i = 0; i < list.size(); i++) {
                        HcgReport temp = list.get(i);
                        if (temp.getFlag() != 1) {
                            list.remove(i);
                            i--;
                            continue;
                        }

                        if (temp.getReportId().equals(reportId)) {
                            temp.setCheckTime(checkTime);
                            temp.setRatioAl(ratio);
                            temp.setRatioManual(ratioManual);
                            flag = true;
                        }
                    }
                } else {
                    // A null result from storage is treated as empty, so the current report alone
                    // gets appended and analysed.
                    list = new ArrayList<>();
                }

                if (!flag) {
                    HcgReport tempReport = new HcgReport();
                    tempReport.setReportId(reportId);
                    tempReport.setCheckTime(checkTime);
                    tempReport.setRatioAl(ratio);
                    tempReport.setRatioManual(ratioManual);
                    list.add(tempReport);
                }

                Collections.sort(list, new Comparator<HcgReport>() {

                    @Override
                    public int compare(HcgReport lhs, HcgReport rhs) {
                        // Orders reports by check time ascending, using the difference of the
                        // parsed times cast to int.
                        return (int) (DateUtils2.getStringToDate(lhs.getCheckTime()) - DateUtils2.getStringToDate(rhs.getCheckTime()));
                    }
                });
                reports = list;

                ReminderManager.getInstance(Sp10DetailActivity.this).loadSp10PaperMessage(list, false, new ISp10AnalysisResultEvent() {

                    @Override
                    public void onSuccessPaperAnalysis(ArrayList<PaperSp10AnalysisResp.Data> resultList) {
                        dismissProgressDialog();

                        // Previous results are cleared first, so a response with no entry for this
                        // report leaves desc and analysisData null. saveReport then stores an
                        // empty analysis.
                        desc = null;
                        analysisData = null;
                        analysisResults = resultList;
                        if (resultList != null) {
                            for (int i = 0; i < resultList.size(); i++) {
                                PaperSp10AnalysisResp.Data temp = resultList.get(i);
                                if (TextUtils.equals(temp.getPaperId(), reportId)) {
                                    desc = temp.getDesc();
                                    analysisData = temp;
                                    // The current report's entry is taken out of the list once
                                    // found. analysisResults then holds only the other reports'
                                    // results, which saveReport passes on together with reports.
                                    resultList.remove(i);
                                    break;
                                }
                            }
                        }

                        // This report is also removed from reports, so the helper gets the other
                        // reports while saveInfo handles this one separately.
                        if (reports != null) {
                            for (int i = 0; i < reports.size(); i++) {
                                HcgReport temp = reports.get(i);
                                if (TextUtils.equals(temp.getReportId(), reportId)) {
                                    reports.remove(i);
                                    break;
                                }
                            }
                        }

                        resultView.setText(desc);
                        resultView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onFailurePaperAnalysis(final int code, String message) {
                        dismissProgressDialog();

                        Sp10DetailActivity.this.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                // The failure code is turned into user text by AiCode.getMessage.
                                ToastUtils2.show(Sp10DetailActivity.this, AiCode.getMessage(code));
                            }
                        });
                    }
                });
            }
        }, new io.reactivex.functions.Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // A storage error only logs and closes the progress dialog. The previous reports
                // and analysis stay in place.
                throwable.printStackTrace();
                Logger.i("查找某个试纸所处周期信息出现异常:" + throwable.getMessage());
                Sp10DetailActivity.this.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        dismissProgressDialog();
                    }
                });
            }
        }));
    }

    /**
     * Formats the ratio to two decimals and strips trailing zeros, then adds the status label; 0.1
     * is the cut-off. For example, 0.05 shows as "0.05" with the negative label, 0.10 as "0.1"
     * with the positive label, and 1.00 as "1" with the positive label. The seek bar is moved to
     * the same ratio.
     */
    private void updateResultText(double ratio) {
        String str = String.format(java.util.Locale.US, "%.2f", ratio);
        str = rvZeroAndDot(str);

        String status;
        if (ratio < 0.1) {
            status = getString(R.string.record_ovulation_test_result_negative); // 阴性
            str = str + " (" + status + ")";
        } else {
            status = getString(R.string.record_ovulation_test_result_positive); // 阳性
            str = str + " (" + status + ")";
        }

        if (paperSeekBar != null) {
            paperSeekBar.setSeekBarStatus(ratio);
        }
        if (ratioView != null) {
            ratioView.setText(str);
        }
    }

    private void initView() {
        paperImage = (ImageView) findViewById(R.id.paper_img);
        dateView = (TextView) findViewById(R.id.camera_result_date);
        saveButton = (Button) findViewById(R.id.save_btn);
        saveButton.setOnClickListener(this);
        paperSeekBar = (OvulationSeekBar) findViewById(R.id.paperSeekBar);
        ratioView = (TextView) findViewById(R.id.analysis_result_ratio);
        resultView = (TextView) findViewById(R.id.analysisResult); // 检测结果

        dateView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Calendar selectedDate = Calendar.getInstance();
                // DateUtils2.getStringToDate is multiplied by 1000 here to build a Date, so it is
                // treated as seconds. The picker opens at the current check time.
                selectedDate.setTime(new Date(DateUtils2.getStringToDate(checkTime) * 1000));
                new com.bigkoo.pickerview.builder.TimePickerBuilder(Sp10DetailActivity.this, new com.bigkoo.pickerview.listener.OnTimeSelectListener() {

                    @Override
                    public void onTimeSelect(Date date, View v) {
                        // Future times are rejected with a toast. An accepted time is stored as a
                        // new checkTime string and its first 16 characters are shown.
                        if (date.getTime() > System.currentTimeMillis()) {
                            ToastUtils2.show(Sp10DetailActivity.this, getString(R.string.hormone_not_edit_future_time));
                        } else {
                            String oldTime = checkTime;
                            checkTime = DateUtils2.getDateTimeStr2bit(date.getTime() / 1000);
                            dateView.setText(checkTime.substring(0, 16));

                            // 重新计算出结果
                            double ratio;
                            ratio = getEffectiveRatio();
                            // If no ratio is stored, one is derived from the strip result through
                            // PaperRatioUtils.calcRatio.
                            if (ratio < 0) {
                                ratio = PaperRatioUtils.calcRatio(stripResult);
                            }

                            analyzeReport(ovulationStatus, ratio, checkTime, reportId);
                        }
                    }
                }).setDate(selectedDate).setTitleText(getString(R.string.test_time_title)).setTitleColor(getResources().getColor(R.color.pickerview_cancel_text_color)).setType(new boolean[] {true, true, true, true, true, false}).setCancelColor(getResources().getColor(R.color.pickerview_cancel_text_color)).setSubmitColor(getResources().getColor(R.color.pickerview_submit_text_color)).build().show();
            }
        });
    }

    /**
     * 比色卡判定
     *
     * @param analysisHcgPaperEvent
     */
    public void analysisOvulationPaper(AnalysisHcgPaperEventBus analysisHcgPaperEvent) {
        dismissProgressDialog();
        double ratio = 0;
        int result = stripResult;
        ratio = getEffectiveRatio();
        if (ratio < 0) {
            ratio = PaperRatioUtils.calcRatio(result);
        }

        analyzeReport(ovulationStatus, ratio, checkTime, reportId);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.save_btn:
            saveReport();
            break;
        default:
            break;
        }
    }

    /**
     * Only strings with a dot after the first character are trimmed. Trailing zeros go first, then
     * a dot left at the end, so "2.50" becomes "2.5" and "3.00" becomes "3". A string without such
     * a dot is returned unchanged.
     */
    public String rvZeroAndDot(String s) {
        if (s.isEmpty())
            return "";
        if (s.indexOf(".") > 0) {
            // 去掉多余的0
            s = s.replaceAll("0+?$", "");
            // 如最后一位是.则去掉
            s = s.replaceAll("[.]$", "");
        }
        return s;
    }
}
