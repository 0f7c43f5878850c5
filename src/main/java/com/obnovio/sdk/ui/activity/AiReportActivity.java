/*
 * Shows the AI-generated report for one advice record. The advice id arrives as an intent extra,
 * and a signed POST is sent for it with a loading dialog shown. The reply comes back through the
 * handler under message code 1002, is parsed into an AiReportBean, and is then shown by setData.
 * setData picks one of three panels from the report status: still generating, failed, or the full
 * details.
 */
package com.obnovio.sdk.ui.activity;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obnovio.sdk.R;
import com.obnovio.sdk.base.BaseActivity;
import com.obnovio.sdk.model.AiReportBean;
import com.obnovio.sdk.net.NetsUtils;
import com.obnovio.sdk.net.ParserNetsData;
import com.obnovio.sdk.net.Urls;
import com.obnovio.sdk.utils.SPUtil;
import com.obnovio.sdk.utils.TimeUtil;
import com.obnovio.sdk.utils.ToastUtil;
import com.obnovio.sdk.utils.WTXUtils;
import com.obnovio.sdk.utils.WtxImageLoader;
import com.obnovio.sdk.view.CustomProgress;

import java.util.LinkedHashMap;

import unnamed.StringUtils;

/**
 * Every field is a view from activity_ai_report except adviceId, which keeps the id read in
 * initData.
 */
public class AiReportActivity extends BaseActivity implements View.OnClickListener {

    public RelativeLayout back;
    public TextView titleText;
    public TextView tvResult;
    public TextView tvBaseline;
    public TextView tvAcc;
    public TextView tvDec;
    public TextView tvCoto;
    public TextView tvAdvice;
    public TextView tvPrompt;
    public LinearLayout llDetails;
    public RelativeLayout rlCreate;
    public RelativeLayout rlNo;
    public TextView tvAiCreate;
    public TextView tvAiNo;
    public ImageView ivImg;
    public ImageView ivAdvice;
    public TextView tvTaidong;
    public String adviceId;

    @Override
    public void setMyContentView() {
        setContentView(R.layout.activity_ai_report);
        initView();
    }

    /**
     * Binds each view once and sets the fixed title; only the back button gets a click listener.
     */
    private void initView() {
        titleText = findViewById(R.id.title_text);
        tvResult = findViewById(R.id.tv_result);
        ivImg = findViewById(R.id.iv_img);
        tvBaseline = findViewById(R.id.tv_baseline);
        tvAcc = findViewById(R.id.tv_acc);
        tvDec = findViewById(R.id.tv_dec);
        tvCoto = findViewById(R.id.tv_coto);
        tvAdvice = findViewById(R.id.tv_advice);
        tvPrompt = findViewById(R.id.tv_prompt);
        llDetails = findViewById(R.id.ll_details);
        rlCreate = findViewById(R.id.rl_create);
        rlNo = findViewById(R.id.rl_no);
        tvAiCreate = findViewById(R.id.tv_ai_create);
        tvAiNo = findViewById(R.id.tv_ai_no);
        titleText.setText("报告详情");
        ivAdvice = findViewById(R.id.iv_advice);
        back = findViewById(R.id.back);
        back.setOnClickListener(this);
        tvTaidong = findViewById(R.id.tv_taidong);
    }

    @Override
    public void initData() {
        // A missing extra gives null here, and that null is still put into the request parameters.
        adviceId = getIntent().getStringExtra("adviceId");
        long currentMmTime = TimeUtil.getCurrentMmTime();
        // The current time, turned into a string, becomes the timestamp parameter and is covered
        // by the signature.
        getReport(adviceId, currentMmTime + "");
    }

    /**
     * 获取报告
     *
     * @param adviceId
     */
    private void getReport(String adviceId, String timeStamp) {
        // With no connection the user only sees a toast; no dialog is opened and no request is
        // queued.
        if (NetsUtils.isNetWorkConnected(this)) {
            CustomProgress.show(this, "加载中...", false, null);
            // LinkedHashMap keeps insertion order, so the parameters reach getSignUpPhp and the
            // request in the order they are put here.
            LinkedHashMap<String, String> params = new LinkedHashMap<>();
            params.put("adviceId", adviceId);
            params.put("userId", SPUtil.getUserId(this));
            params.put("timestamp", timeStamp);
            // The signature is computed over adviceId, userId and timestamp before "sign" itself
            // is added, so it does not cover its own value.
            String sign = WTXUtils.getSignUpPhp(params);
            params.put("sign", sign);
            // The last argument must equal the case label in initHandler, or the reply is never
            // handled and the dialog stays open.
            NetsUtils.requestPostPhp(this, params, Urls.AiReport, handler, 1002);

        } else {
            ToastUtil.show(this, getString(R.string.net_excep_txt));
        }
    }

    @Override
    public void initHandler() {
        handler = new Handler() {
            @SuppressLint("HandlerLeak")
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1002:
                        try {
                            // Concatenating with "" turns a null msg.obj into the text "null"
                            // rather than throwing here.
                            String result = "" + msg.obj;
                            String parser = ParserNetsData.parser(context, result);
                            // An empty parse result skips setData, so the panels keep their
                            // current state, but the dialog below is still closed.
                            if (!TextUtils.isEmpty(parser)) {
                                AiReportBean aiReportBean = ParserNetsData.fromJson(parser, AiReportBean.class);
                                setData(aiReportBean);
                            }
                            // This is reached only if nothing above throws. If parsing or setData
                            // throws, the catch closes the dialog instead.
                            if (CustomProgress.isDialogShow()) {
                                CustomProgress.dismissDia();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (CustomProgress.isDialogShow()) {
                                CustomProgress.dismissDia();
                            }
                        }
                        break;
                }
            }
        };
    }

    /**
     * Any status other than -1, 0 or 1 changes no view, so the layout stays as it was inflated.
     */
    private void setData(AiReportBean aiReportBean) {
        // Each branch shows exactly one of llDetails, rlCreate and rlNo and hides the other two.
        if (aiReportBean.getStatus() == -1) {//生成中
            llDetails.setVisibility(View.GONE);
            rlCreate.setVisibility(View.VISIBLE);
            rlNo.setVisibility(View.GONE);
            tvAiCreate.setText(aiReportBean.getMsg());
        } else if (aiReportBean.getStatus() == 0) {//获取失败
            llDetails.setVisibility(View.GONE);
            rlCreate.setVisibility(View.GONE);
            rlNo.setVisibility(View.VISIBLE);
            tvAiNo.setText(aiReportBean.getMsg());
        } else if (aiReportBean.getStatus() == 1) {//成功
            llDetails.setVisibility(View.VISIBLE);
            rlCreate.setVisibility(View.GONE);
            rlNo.setVisibility(View.GONE);
            // In the success branch a null getData() throws here; the handler's catch then closes
            // the dialog, and the panel switch above has already happened.
            tvResult.setText(StringUtils.newBuilder("评估结果：").append(aiReportBean.getData().getAiResult()).toString());

            Glide.with(this).load(aiReportBean.getData().getImgUrl()).into(ivImg);
            // The 110-160 range is fixed text appended after the baseline value; the value itself
            // is not checked against it.
            tvBaseline.setText(StringUtils.newBuilder("基线（bpm）：").append(aiReportBean.getData().getBaseline()).append("（正常参考范围：110-160）").toString());
            tvAcc.setText(StringUtils.newBuilder("加速：").append(aiReportBean.getData().getAccNum()).append("次").toString());
            tvDec.setText(StringUtils.newBuilder("减速：").append(aiReportBean.getData().getDecNum()).append("次").toString());
            tvCoto.setText(StringUtils.newBuilder("宫缩：").append(aiReportBean.getData().getCotoNum()).append("次").toString());
            tvAdvice.setText(StringUtils.newBuilder("基线变异：").append(aiReportBean.getData().getBaselineVariation()).toString());
            tvTaidong.setText(StringUtils.newBuilder("胎动次数：").append(aiReportBean.getData().getFetalMovementsNum()).toString());
            tvPrompt.setText(aiReportBean.getData().getPrompt());

            // The guidance image is loaded through WtxImageLoader with a placeholder, while the
            // trace image above uses Glide directly.
            WtxImageLoader.getInstance().displayImagePlaceholder(this,
                    aiReportBean.getData().getGuidance(),ivAdvice);
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        }
    }
}
