/*
 * Displays a doctor's reply to a monitoring consultation identified by the "jianceId" extra.
 * setMyContentView reads the extras, inflates the layout and binds every view. initData then sends
 * two GETs on the shared handler: work time with what code 2 and the reply with what code 0. The
 * handler from initHandler parses each JSON reply. Code 0 fills the screen through setAskData, and
 * code 2 shows or hides the service-time row. The handler must be assigned before initData runs,
 * and the views must be bound before any reply is handled.
 */
package com.obnovio.sdk.ui.activity;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnovio.sdk.R;
import com.obnovio.sdk.base.BaseActivity;
import com.obnovio.sdk.model.CheckPayResp;
import com.obnovio.sdk.model.CloudDetailsResp;
import com.obnovio.sdk.model.ReplyDetailsResp;
import com.obnovio.sdk.net.NetsUtils;
import com.obnovio.sdk.net.ParserNetsData;
import com.obnovio.sdk.net.Urls;
import com.obnovio.sdk.net.model.TestModel;
import com.obnovio.sdk.utils.SPUtil;
import com.obnovio.sdk.utils.SPUtils;
import com.obnovio.sdk.utils.TextViewUtils;
import com.obnovio.sdk.utils.ToastUtil;
import com.obnovio.sdk.utils.WtxImageLoader;
import com.obnovio.sdk.view.CustomProgress;
import com.obnovio.sdk.view.RoundImageView;

import java.util.LinkedHashMap;

/**
 * 回复详情
 */
public class ReplyDetailsActivity extends BaseActivity implements View.OnClickListener {
    public RelativeLayout back;
    /**
     * Sent as the "jianceId" query parameter to select which consultation's reply is loaded.
     */
    public String jianceId;
    public TextView tvAskPurpose, tvAskTime, tvDoctorName, tvDoctorTitle, tvFeeling, tvQuestion, tvReplyContext, tvReplyTime, tvHospitalName;
    public RoundImageView ivDoctorHeadPic, iv_wo_head_icon;
    public TextView tv_wo_head_name;
    public RelativeLayout service_layout;
    public TextView tv_service_time;
    public CheckPayResp resp;
    public RelativeLayout fl_pay;
    public TextView tv_pay_explain;
    /**
     * yuanIorO equal to "1" switches setAskData to fixed in-hospital texts; title comes from the
     * "wait" extra and sets the header.
     */
    public String yuanIorO, title;
    public View break_line;

    /**
     * Shows a non-cancelable loading dialog that is dismissed only by the what-0 branch of the
     * handler.
     */
    private void getReplyInfo() {
        if (NetsUtils.isNetWorkConnected(context)) {
            CustomProgress.show(context, "加载中...", false, null);
            LinkedHashMap<String, String> map = new LinkedHashMap<>();
            map.put("jianceId", jianceId);
            NetsUtils.requestGet(context, map, Urls.GET_DOCTORREPLY, handler, 0);
        } else {
            ToastUtil.show(this, getString(R.string.net_excep_txt));
        }
    }

    /**
     * Sends an empty parameter map; the user id is appended to the URL path instead. No progress
     * dialog is shown for this request.
     */
    private void getWorkTime() {
        if (NetsUtils.isNetWorkConnected(context)) {
            LinkedHashMap<String, String> map = new LinkedHashMap<>();
            NetsUtils.requestGet(context, map, Urls.ASK_DOC_LOAD_INFO+ SPUtil.getUserId(this), handler, 2);
        } else {
            ToastUtil.show(this, getString(R.string.net_excep_txt));
        }
    }

    @Override
    public void setMyContentView() {
        // context is set here, before initData's requests and the handler use it.
        context = this;
        jianceId = getIntent().getStringExtra("jianceId");
        yuanIorO = getIntent().getStringExtra("yuanIorO");
        title = getIntent().getStringExtra("wait");
        setContentView(R.layout.activity_reply_details_new);
        back = (RelativeLayout) findViewById(R.id.rl_back_s);
        back.setOnClickListener(this);
        TextView title_text = (TextView) findViewById(R.id.title_text);
        // A missing or empty "wait" extra falls back to the default "replied" header text.
        if (TextUtils.isEmpty(title)) {
            title_text.setText("已回复");
        } else {
            title_text.setText(title);
        }
        // Must follow setContentView, or every findViewById call returns null.
        initView();
    }

    private void initView() {
        iv_wo_head_icon = (RoundImageView) findViewById(R.id.iv_wo_head_icon);
        tv_wo_head_name = (TextView) findViewById(R.id.tv_wo_head_name);
        tvAskPurpose = (TextView) findViewById(R.id.tvAskPurpose);
        tvFeeling = (TextView) findViewById(R.id.tvFeeling);
        tvQuestion = (TextView) findViewById(R.id.tvQuestion);
        tvAskTime = (TextView) findViewById(R.id.tvAskTime);
        ivDoctorHeadPic = (RoundImageView) findViewById(R.id.ivDoctorHeadPic);
        tvDoctorName = (TextView) findViewById(R.id.tvDoctorName);
        tvDoctorTitle = (TextView) findViewById(R.id.tvDoctorTitle);
        tvHospitalName = (TextView) findViewById(R.id.tvHospitalName);
        tvReplyContext = (TextView) findViewById(R.id.tvReplyContext);
        tvReplyTime = (TextView) findViewById(R.id.tvReplyTime);
        service_layout = (RelativeLayout) findViewById(R.id.service_layout);
        fl_pay = (RelativeLayout) findViewById(R.id.pay_fl);
        tv_pay_explain = (TextView) findViewById(R.id.tv_pay_explain);
        break_line = findViewById(R.id.break_line_reply);
        tv_service_time = (TextView) findViewById(R.id.ask_doc_time);
        tv_pay_explain.setOnClickListener(this);
    }

    /**
     * Fills the question and doctor cards from a parsed reply. An empty reply text shows
     * placeholder waiting messages instead of doctor details.
     */
    private void setAskData(ReplyDetailsResp resp) {
        ReplyDetailsResp.DataBean.QuestionInfoBean question = resp.getData().getQuestionInfo();
        ReplyDetailsResp.DataBean.DoctorInfoBean doctor = resp.getData().getDoctorInfo();
        // The user's avatar is always the local head_icon drawable; the name comes from the stored
        // current-user info.
        WtxImageLoader.getInstance().displayImage(context, R.mipmap.head_icon, iv_wo_head_icon, R.mipmap.head_icon);
        tv_wo_head_name.setText(SPUtil.getCurrentUserInfo(context).getUsername());

        // In-hospital mode ignores the question and doctor data apart from the ask time, and hides
        // the pay block, doctor title and hospital name.
        if ("1".equals(yuanIorO)) {
            tvAskPurpose.setText("监护目的：院内监护");
            tvFeeling.setText("监护心情：无");
            tvQuestion.setText("症状描述:院内监护");
            tvReplyContext.setText("您好，您做的是院内监护服务，监护结果请以医生在院内给出的结果为准。");
            fl_pay.setVisibility(View.GONE);
            tvDoctorTitle.setVisibility(View.GONE);
            tvHospitalName.setVisibility(View.GONE);
        } else {
            tvAskPurpose.setText(new StringBuilder().append("监护目的：").append(TextViewUtils.getValue(question.getIntentions())).toString());
            tvFeeling.setText(new StringBuilder().append("监护心情：").append(TextViewUtils.getValue(question.getMood())).toString());
            tvQuestion.setText(new StringBuilder().append("症状描述: ").append(TextViewUtils.getValue(question.getQuestion())).toString());
            // A non-empty reply is what marks the consultation as answered; only then are the
            // doctor's photo, name, office and hospital shown.
            if (!TextUtils.isEmpty(doctor.getReply())) {

                // With no head URL, the image view keeps whatever the layout set.
                if (!TextUtils.isEmpty(doctor.getHeadUrl())) {
                    WtxImageLoader.getInstance().displayImage(this, doctor.getHeadUrl(), ivDoctorHeadPic, R.mipmap.doctor);
                }
                tvDoctorName.setText(doctor.getName());
                // An empty office hides the title view rather than showing a blank line.
                if (!TextUtils.isEmpty(doctor.getOffice())) {
                    tvDoctorTitle.setText(doctor.getOffice());
                    tvDoctorTitle.setVisibility(View.VISIBLE);
                } else {
                    tvDoctorTitle.setVisibility(View.GONE);
                }
                tvHospitalName.setText(doctor.getHospitalName());
                tvReplyContext.setText(doctor.getReply());
                tvReplyTime.setText(doctor.getTime());
                tvReplyTime.setVisibility(View.VISIBLE);
                break_line.setVisibility(View.VISIBLE);
                tvHospitalName.setVisibility(View.VISIBLE);
                tvReplyContext.setVisibility(View.VISIBLE);
                // The pay block appears only when the "inOnLine" preference is true; it defaults
                // to false when unset.
                if (SPUtils.getBoolean(context, "inOnLine", false)) {
                    fl_pay.setVisibility(View.VISIBLE);
                } else {
                    fl_pay.setVisibility(View.GONE);
                }

            } else {
                // Reuses the doctor name, title and hospital views as status lines that tell the
                // user to wait for the doctor's reply.
                tvDoctorName.setText("胎监室");
                tvDoctorTitle.setText("医生没有任何回复，请等待......");
                tvHospitalName.setText("医生回复以后会有通知.");
                tvReplyContext.setText(doctor.getReply());
                tvReplyContext.setVisibility(View.GONE);
                tvReplyTime.setVisibility(View.GONE);
                fl_pay.setVisibility(View.GONE);
            }
        }
        // Runs in both branches, so question must be non-null. A null question makes setAskData
        // throw, and the handler's catch leaves the remaining views unchanged.
        tvAskTime.setText(question.getTime());
    }

    @Override
    public void initData() {
        // Each reply is routed by its own what code, 2 for work time and 0 for the reply, so the
        // handler tells them apart.
        getWorkTime();
        getReplyInfo();
    }

    @SuppressLint("HandlerLeak")
    @Override
    public void initHandler() {
        // Anonymous Handler bound to the looper of the thread that calls initHandler; it updates
        // views, so it must run on the UI thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0:
                        try {
                            // Joining with "" turns a null obj into the string "null" instead of
                            // throwing.
                            String json = msg.obj + "";
                            String string = ParserNetsData.parser(context,json);
                            // An empty result from parser skips all handling; the dialog is still
                            // dismissed below.
                            if (!TextUtils.isEmpty(string)) {
                                // Parsed twice: first into TestModel to read the status and
                                // message, then into the full response type only when the status
                                // is 1.
                                TestModel takeFetusModel = ParserNetsData.fromJson(string, TestModel.class);
                                if (takeFetusModel.getStatus() == 1) {
                                    ReplyDetailsResp obj = ParserNetsData.fromJson(string, ReplyDetailsResp.class);
                                    setAskData(obj);
                                } else {
                                    ToastUtil.show(context, takeFetusModel.getMsg());
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Placed after the try/catch so the loading dialog closes even when
                        // parsing or setAskData throws.
                        if (CustomProgress.isDialogShow()) {
                            CustomProgress.dismissDia();
                        }
                        break;
                    case 2:
                        try {
                            String json = msg.obj + "";
                            String string = ParserNetsData.parser(context,json);
                            if (!TextUtils.isEmpty(string)) {
                                TestModel takeFetusModel = ParserNetsData.fromJson(string, TestModel.class);
                                if (takeFetusModel.getStatus() == 1) {
                                    CloudDetailsResp obj = ParserNetsData.fromJson(string, CloudDetailsResp.class);
                                    // An empty work time uses INVISIBLE, which hides the row but
                                    // keeps its space in the layout.
                                    if (TextUtils.isEmpty(obj.getData().getWorkTime())) {
                                        service_layout.setVisibility(View.INVISIBLE);
                                    } else {
                                        service_layout.setVisibility(View.VISIBLE);
                                        tv_service_time.setText("" + obj.getData().getWorkTime());
                                    }
                                } else {
                                    ToastUtil.show(context, takeFetusModel.getMsg());
                                }

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        };
    }


    @Override
    public void onClick(View view) {
        // Only the back container is handled; any other view's click does nothing.
        if (view.getId() == R.id.rl_back_s) {
            finish();
        }
    }
}
