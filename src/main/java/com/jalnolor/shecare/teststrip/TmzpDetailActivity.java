package com.jalnolor.shecare.teststrip;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.jalnolor.papersdk.event.ITmzpAnalysisResultEvent;
import com.jalnolor.papersdk.http.respmodel.PaperTmzpAnalysisResp;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.activity.record.model.SpermRecordHelper;
import com.jalnolor.shecare.base.utils.DensityUtils;
import com.jalnolor.shecare.base.utils.ToastUtils2;
import com.jalnolor.shecare.common.BaseActivity;
import com.jalnolor.shecare.common.util.MediaFileUtils;
import com.jalnolor.shecare.http.model.PaperBean;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.server.ReminderManager;
import com.jalnolor.shecare.utils.WebUrls;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

import hardware.HcgReport;

/**
 * 胎膜早破检测详情：新拍摄时带入 PaperBean，查看时带入 HcgReport（flag 3）。阴性/阳性可手动修改，
 * 保存后本地记录并上传，再分析全部胎膜早破检测并返回 RESULT_OK
 */
@Route(path = "/app/record/tmzp_detail")
public class TmzpDetailActivity extends BaseActivity {

    private static final int FLAG_TMZP = 3;

    private PaperBean paperBean;
    private HcgReport report;
    private String reportId;
    private String checkTime;
    private int stripResult = -1;
    private double ratioAl = -1;
    private TextView descView;
    private RadioGroup resultGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Serializable bean = getIntent().getSerializableExtra("bean");
        if (bean instanceof PaperBean) {
            paperBean = (PaperBean) bean;
            reportId = paperBean.getPaperNameId();
            checkTime = paperBean.getPaperDate();
            stripResult = paperBean.getPaperResult() > 0 ? 1 : 0;
            ratioAl = paperBean.getRatio();
        } else if (bean instanceof HcgReport) {
            report = (HcgReport) bean;
            reportId = report.getReportId();
            checkTime = report.getCheckTime();
            stripResult = report.getStripResult();
            ratioAl = report.getRatioAl();
        } else {
            finish();
            return;
        }
        setContentView(buildContentView());
        if (report != null) {
            showDesc(report.getReportAnalyisisResult());
        }
    }

    private View buildContentView() {
        int padding = DensityUtils.dp2px(this, 16);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);

        ImageView paperImage = new ImageView(this);
        paperImage.setAdjustViewBounds(true);
        root.addView(paperImage, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(this, 120)));
        String photoName = photoName();
        File photoFile = new File(MediaFileUtils.getPlayCameraPath() + File.separator + photoName);
        if (photoFile.exists()) {
            Glide.with(this).load(photoFile).into(paperImage);
        } else {
            Glide.with(this).load(WebUrls.getTestPaperUrlPath() + photoName).into(paperImage);
        }

        TextView dateView = new TextView(this);
        dateView.setPadding(0, padding / 2, 0, padding / 2);
        if (!TextUtils.isEmpty(checkTime) && checkTime.lastIndexOf(":") > 0) {
            dateView.setText(checkTime.substring(0, checkTime.lastIndexOf(":")));
        } else {
            dateView.setText(checkTime);
        }
        root.addView(dateView);

        resultGroup = new RadioGroup(this);
        resultGroup.setOrientation(RadioGroup.HORIZONTAL);
        RadioButton negativeButton = new RadioButton(this);
        negativeButton.setId(View.generateViewId());
        negativeButton.setText(getString(R.string.hcg_negative));
        RadioButton positiveButton = new RadioButton(this);
        positiveButton.setId(View.generateViewId());
        positiveButton.setText(getString(R.string.hcg_positive));
        resultGroup.addView(negativeButton);
        resultGroup.addView(positiveButton);
        if (stripResult == 0) {
            negativeButton.setChecked(true);
        } else if (stripResult > 0) {
            positiveButton.setChecked(true);
        }
        resultGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                stripResult = checkedId == positiveButton.getId() ? 1 : 0;
            }
        });
        root.addView(resultGroup);

        descView = new TextView(this);
        descView.setPadding(0, padding / 2, 0, padding / 2);
        root.addView(descView);

        TextView saveView = new TextView(this);
        saveView.setText(getString(R.string.save));
        saveView.setGravity(Gravity.CENTER);
        saveView.setPadding(padding, padding, padding, padding);
        saveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveReport();
            }
        });
        root.addView(saveView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(root);
        return scrollView;
    }

    private String photoName() {
        if (!TextUtils.isEmpty(reportId) && reportId.endsWith(".jpg")) {
            return reportId;
        }
        return reportId + ".jpg";
    }

    private void showDesc(String analysisJson) {
        if (TextUtils.isEmpty(analysisJson)) {
            descView.setText("");
            return;
        }
        try {
            PaperTmzpAnalysisResp.Data data = new Gson().fromJson(analysisJson, PaperTmzpAnalysisResp.Data.class);
            descView.setText(data == null || data.getDesc() == null ? "" : data.getDesc());
        } catch (Exception e) {
            Logger.i("胎膜早破分析结果解析失败:" + e.getMessage());
            descView.setText("");
        }
    }

    private void saveReport() {
        if (stripResult < 0) {
            ToastUtils2.show(this, getString(R.string.show_hcg_photo_result));
            return;
        }
        if (report == null) {
            report = new HcgReport();
            report.setReportId(reportId);
            report.setFlag(FLAG_TMZP);
            report.setCheckTime(checkTime);
            report.setRatioAl(ratioAl);
            report.setImgUrl(MediaFileUtils.getPlayCameraPath() + File.separator + photoName());
        }
        report.setStripResult(stripResult);
        report.setIsSynced(0);
        showProgressDialog();
        SpermRecordHelper.saveInfo(report, new SpermRecordHelper.ResultCallback() {
            @Override
            public void success() {
                analyseAndFinish();
            }

            @Override
            public void fail() {
                dismissProgressDialog();
                ToastUtils2.show(getApplicationContext(), getString(R.string.save_fail));
            }
        });
    }

    private void analyseAndFinish() {
        ReminderManager.getInstance(this).loadTmzpPaperMessage(new ITmzpAnalysisResultEvent() {
            @Override
            public void onSuccessPaperAnalysis(ArrayList<PaperTmzpAnalysisResp.Data> datas) {
                finishSaved();
            }

            @Override
            public void onFailurePaperAnalysis(int code, String message) {
                Logger.i("胎膜早破分析失败:" + message);
                finishSaved();
            }
        });
    }

    private void finishSaved() {
        dismissProgressDialog();
        Intent intent = new Intent();
        if (paperBean != null) {
            intent.putExtra("barcode", paperBean.getBarcode());
            intent.putExtra("barcodeInfo", paperBean.getBarcodeInfo());
            intent.putExtra("paperValue", stripResult);
        }
        setResult(RESULT_OK, intent);
        finish();
    }
}
