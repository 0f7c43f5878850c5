package com.jalnolor.shecare.activity.bultra;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bumptech.glide.Glide;
import com.jalnolor.papersdk.event.ICycleFshAnalysisResultEvent;
import com.jalnolor.papersdk.http.respmodel.PaperCycleFshAnalysisResp;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.activity.bultra.contract.BultraDataRepository;
import com.jalnolor.shecare.base.utils.DensityUtils;
import com.jalnolor.shecare.base.utils.ToastUtils2;
import com.jalnolor.shecare.common.BaseActivity;
import com.jalnolor.shecare.common.util.UuidUtils;
import com.jalnolor.shecare.http.model.AnalysisBultraResp;
import com.jalnolor.shecare.http.model.BUltraDataInfo;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.server.ReminderManager;

import java.util.Calendar;
import java.util.Date;

import date.DateUtils2;

/**
 * B超（卵泡监测）记录编辑：新增时带入 analysis_result（报告单分析结果）或为空（手动录入），查看时带入 bean。
 * 卵泡大小为三径整数毫米（a*b*c），保存后本地记录并上传，重新分析B超周期后返回 RESULT_OK
 */
@Route(path = "/app/b_ultra/detail")
public class BUltraDetailActivity extends BaseActivity {

    private BUltraDataInfo info;
    private long dateSeconds;
    private TextView dateView;
    private final EditText[] leftEts = new EditText[3];
    private final EditText[] rightEts = new EditText[3];
    private EditText thicknessEt;
    private EditText memoEt;
    private CheckBox ovulatedBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        info = (BUltraDataInfo) getIntent().getSerializableExtra("bean");
        AnalysisBultraResp.Data analysis = (AnalysisBultraResp.Data) getIntent().getSerializableExtra("analysis_result");
        if (info == null) {
            info = new BUltraDataInfo();
            info.setBultraId(UuidUtils.getUUID());
            if (analysis != null) {
                info.setImgPath(analysis.getImageUrl());
                info.setLeftOvarianFollicle(toSizeText(analysis.getLeft()));
                info.setRightOvarianFollicle(toSizeText(analysis.getRight()));
                if (analysis.getNeimo() > 0) {
                    info.setThickness(String.valueOf(analysis.getNeimo()));
                }
                if (!TextUtils.isEmpty(analysis.getTime())) {
                    info.setDateTime(analysis.getTime());
                }
            }
        }
        dateSeconds = TextUtils.isEmpty(info.getDateTime()) ? System.currentTimeMillis() / 1000 : DateUtils2.getStringToDate(info.getDateTime());
        setContentView(buildContentView());
        showData();
    }

    /**
     * The three largest diameters of the analysis, rounded to whole millimetres; "" without any.
     */
    private static String toSizeText(float[] sizes) {
        if (sizes == null || sizes.length == 0) {
            return "";
        }
        String[] parts = new String[]{"0", "0", "0"};
        for (int i = 0; i < 3 && i < sizes.length; i++) {
            parts[i] = String.valueOf(Math.round(sizes[i]));
        }
        return TextUtils.join("*", parts);
    }

    private View buildContentView() {
        int padding = DensityUtils.dp2px(this, 16);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);

        if (!TextUtils.isEmpty(info.getImgPath())) {
            ImageView imageView = new ImageView(this);
            imageView.setAdjustViewBounds(true);
            root.addView(imageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(this, 200)));
            Glide.with(this).load(info.getImgPath()).into(imageView);
        }

        dateView = new TextView(this);
        dateView.setPadding(0, padding / 2, 0, padding / 2);
        dateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickDate();
            }
        });
        root.addView(dateView);

        root.addView(label("左卵巢卵泡(mm)"));
        root.addView(sizeRow(leftEts));
        root.addView(label("右卵巢卵泡(mm)"));
        root.addView(sizeRow(rightEts));
        root.addView(label("子宫内膜厚度(mm)"));
        thicknessEt = numberEditText(true);
        root.addView(thicknessEt);
        ovulatedBox = new CheckBox(this);
        ovulatedBox.setText("已排卵");
        root.addView(ovulatedBox);
        root.addView(label("备注"));
        memoEt = new EditText(this);
        root.addView(memoEt);

        TextView saveView = new TextView(this);
        saveView.setText(getString(R.string.save));
        saveView.setGravity(Gravity.CENTER);
        saveView.setPadding(padding, padding, padding, padding);
        saveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        root.addView(saveView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(root);
        return scrollView;
    }

    private TextView label(String text) {
        TextView label = new TextView(this);
        label.setText(text);
        label.setPadding(0, DensityUtils.dp2px(this, 8), 0, 0);
        return label;
    }

    private LinearLayout sizeRow(EditText[] ets) {
        LinearLayout row = new LinearLayout(this);
        row.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < ets.length; i++) {
            ets[i] = numberEditText(false);
            row.addView(ets[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        return row;
    }

    private EditText numberEditText(boolean decimal) {
        EditText editText = new EditText(this);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER | (decimal ? InputType.TYPE_NUMBER_FLAG_DECIMAL : 0));
        return editText;
    }

    private void showData() {
        dateView.setText(DateUtils2.getDateTimeStr2bit(dateSeconds).substring(0, 16));
        fillSize(leftEts, info.getLeftOvarianFollicle());
        fillSize(rightEts, info.getRightOvarianFollicle());
        thicknessEt.setText(info.getThickness() == null ? "" : info.getThickness());
        memoEt.setText(info.getMemo() == null ? "" : info.getMemo());
        ovulatedBox.setChecked(info.getOvFlag() == 1);
    }

    private void fillSize(EditText[] ets, String size) {
        if (TextUtils.isEmpty(size)) {
            return;
        }
        String[] parts = size.split("\\*");
        for (int i = 0; i < ets.length && i < parts.length; i++) {
            ets[i].setText("0".equals(parts[i]) ? "" : parts[i]);
        }
    }

    private void pickDate() {
        Calendar selected = Calendar.getInstance();
        selected.setTime(new Date(dateSeconds * 1000));
        new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                if (date.getTime() > System.currentTimeMillis()) {
                    ToastUtils2.show(BUltraDetailActivity.this, "不能选择未来的时间");
                    return;
                }
                dateSeconds = date.getTime() / 1000;
                dateView.setText(DateUtils2.getDateTimeStr2bit(dateSeconds).substring(0, 16));
            }
        }).setDate(selected)
                .setType(new boolean[]{true, true, true, true, true, false})
                .build().show();
    }

    /**
     * Sizes as three whole numbers joined by '*' with empty boxes as 0; "" when all are empty.
     */
    private static String readSize(EditText[] ets) {
        String[] parts = new String[ets.length];
        boolean any = false;
        for (int i = 0; i < ets.length; i++) {
            String text = ets[i].getText().toString().trim();
            int value = 0;
            if (!TextUtils.isEmpty(text)) {
                try {
                    value = Math.round(Float.parseFloat(text));
                } catch (NumberFormatException e) {
                    value = 0;
                }
            }
            any |= value > 0;
            parts[i] = String.valueOf(value);
        }
        return any ? TextUtils.join("*", parts) : "";
    }

    private void save() {
        String left = readSize(leftEts);
        String right = readSize(rightEts);
        String thickness = thicknessEt.getText().toString().trim();
        boolean ovulated = ovulatedBox.isChecked();
        if (TextUtils.isEmpty(left) && TextUtils.isEmpty(right) && TextUtils.isEmpty(thickness) && !ovulated) {
            ToastUtils2.show(this, "请输入卵泡大小或内膜厚度");
            return;
        }
        info.setDateTime(DateUtils2.getDateTimeStr2bit(dateSeconds));
        info.setLeftOvarianFollicle(left);
        info.setRightOvarianFollicle(right);
        info.setThickness(thickness);
        info.setOvFlag(ovulated ? 1 : 0);
        info.setMemo(memoEt.getText().toString().trim());
        info.setDeleted(0);
        info.setIsSynced(0);
        BultraDataRepository.saveBUltraData(info);

        showProgressDialog();
        ReminderManager.getInstance(this).loadBUltraPaperMessage(true, new ICycleFshAnalysisResultEvent() {
            @Override
            public void onSuccessPaperCycleAnalysis(PaperCycleFshAnalysisResp.Data data) {
                finishSaved();
            }

            @Override
            public void onFailurePaperCycleAnalysis(int code, String message) {
                Logger.i("B超周期分析失败:" + message);
                finishSaved();
            }
        });
    }

    private void finishSaved() {
        dismissProgressDialog();
        Intent intent = new Intent();
        intent.putExtra("bean", info);
        setResult(RESULT_OK, intent);
        finish();
    }
}
