/*
 * Result screen shown after asking a doctor, filled entirely from an AskDoctorBean passed as the
 * "data" extra. initData writes the used and remaining counts and colours them by the remaining
 * balance. It then picks the success or failure layout from the bean's code, and the "ai" extra
 * changes the headline wording. onViewClick wires a close button for each outcome and a
 * customer-service call dialog, and it must run after the views are bound in setMyContentView.
 */
package com.obnovio.sdk.ui.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.obnovio.sdk.R;
import com.obnovio.sdk.base.BaseActivity;
import com.obnovio.sdk.model.AskDoctorBean;
import com.obnovio.sdk.utils.TextViewUtils;

/**
 * 问医结果页
 */
public class AskResultActivity extends BaseActivity {

    public ImageView mAskResultImg;
    public TextView mAskResult;
    public TextView mAskResultSubstring;
    public TextView mHasAskNum;
    public TextView mAskTitle;
    public TextView mCanAskNum;
    public TextView mAskResultClose;
    public TextView mCanAskSubstring;
    public TextView addAddress;
    public TextView mAsk_doc_failed;

    /**
     * Holds the parceled extra so that dealAskSuccess and dealAskFailed can read its message after
     * initData.
     */
    public AskDoctorBean bean;

    @Override
    public void setMyContentView() {
        setContentView(R.layout.activity_ask_result);
        mAskResultImg = (ImageView) findViewById(R.id.ask_result_img);
        mAskResult = (TextView) findViewById(R.id.ask_result);
        mAskResultSubstring = (TextView) findViewById(R.id.ask_result_substring);
        mHasAskNum = (TextView) findViewById(R.id.has_ask_num);
        mAskTitle = (TextView) findViewById(R.id.tv_ask_title);
        mCanAskNum = (TextView) findViewById(R.id.can_ask_num);
        mAskResultClose = (TextView) findViewById(R.id.ask_result_close);
        mCanAskSubstring = (TextView) findViewById(R.id.can_ask_substring);
        addAddress = (TextView) findViewById(R.id.add_address);
        mAsk_doc_failed = (TextView) findViewById(R.id.ask_doc_failed);
        onViewClick();
    }

    @Override
    public void initData() {
        // If the extra or its data is missing, the whole block is skipped and every view keeps its
        // layout defaults.
        bean = getIntent().getParcelableExtra("data");
        if (null != bean && null != bean.getData()) {
            AskDoctorBean.DataBean data = bean.getData();
            if (!TextUtils.isEmpty(data.getAskNumDes()))
                mCanAskSubstring.setText(data.getAskNumDes());
            // The "" prefix makes setText take the number as text instead of treating it as a
            // resource id.
            mCanAskNum.setText("" + data.getBalanceNum());
            mHasAskNum.setText("" + data.getUsedNum());
            if (!TextUtils.isEmpty(data.getAddTypeDes())) {
                String des = data.getAddTypeDes();
                addAddress.setText(TextViewUtils.setNumColor(des, getResources().getColor(R.color.phone_num)));
            }
            // The threshold is inclusive: a balance of 3 gets the xiaoyu3 colour on both the count
            // and the title, while 4 gets the dayu3 pair.
            if (data.getBalanceNum() <= 3) {
                mCanAskNum.setTextColor(getResources().getColor(R.color.xiaoyu3));
                mAskTitle.setTextColor(getResources().getColor(R.color.xiaoyu3));
            } else {
                mCanAskNum.setTextColor(getResources().getColor(R.color.dayu3_num));
                mAskTitle.setTextColor(getResources().getColor(R.color.dayu3_txt));
            }
            // Only code 200 counts as success; any other code, including other 2xx values, goes to
            // the failure layout.
            if (bean.getData().getCode() == 200) {
                dealAskSuccess();
            } else {
                dealAskFailed();
            }
        }
    }

    /**
     * 问医成功
     */
    private void dealAskSuccess() {
        // With the "ai" extra true, the server message is hidden. Otherwise it replaces the
        // default subtitle only when it is non-empty.
        mAskResultImg.setImageResource(R.mipmap.ask_success);
        boolean aiAsk = getIntent().getBooleanExtra("ai", false);
        if (aiAsk) {
            mAskResult.setText("提交成功");//AI
            mAskResultSubstring.setVisibility(View.GONE);//AI
        } else {
            mAskResult.setText("问医成功");
            if (!TextUtils.isEmpty(bean.getData().getMessage()))
                mAskResultSubstring.setText(bean.getData().getMessage());
        }
        mAskResultClose.setVisibility(View.VISIBLE);
        mAsk_doc_failed.setVisibility(View.GONE);
    }

    /**
     * 问医失败
     */
    private void dealAskFailed() {
        // Mirrors dealAskSuccess but shows the failure button instead of the close button, so
        // exactly one exit button is visible.
        mAskResultImg.setImageResource(R.mipmap.ask_failed);
        boolean aiAsk = getIntent().getBooleanExtra("ai", false);
        if (aiAsk) {
            mAskResult.setText("提交失败");//AI
            mAskResultSubstring.setVisibility(View.GONE);//AI
        } else {
            mAskResult.setText("问医失败");
            if (!TextUtils.isEmpty(bean.getData().getMessage()))
                mAskResultSubstring.setText(bean.getData().getMessage());
        }
        mAskResultClose.setVisibility(View.GONE);
        mAsk_doc_failed.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initHandler() {

    }

    public void onViewClick() {
        // In the dialog the positive button is labelled cancel and does nothing, and the negative
        // button is labelled confirm and places the call.
        addAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(AskResultActivity.this)
                        .setMessage("是否拨打客服电话？")
                        .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).setNegativeButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // ACTION_CALL dials directly and needs the CALL_PHONE runtime permission.
                        // Without it the click returns silently, with no prompt or fallback.
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "4000000000"));
                        //未授予拨打电话权限时不拨打
                        if (ContextCompat.checkSelfPermission(AskResultActivity.this,
                                Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            return;
                        }
                        AskResultActivity.this.startActivity(intent);//内部类
                    }
                }).show();
            }
        });

        // Both exit buttons only finish the activity and return no result to the caller.
        mAskResultClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mAsk_doc_failed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

}
