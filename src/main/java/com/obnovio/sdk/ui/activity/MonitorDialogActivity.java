/*
 * Dialog-styled activity shown when fetal heart monitoring stops. It chooses between two messages
 * from NSTService.is_breakoff and the stored "monitor_finish" value. The positive button closes
 * the dialog and may tear down the floating monitor window and post a MonitorStateEvent. The
 * negative button opens MonitorFinishActivity. The stored "monitor_finish" value is read when the
 * dialog opens and again on the positive click, and that click may reset it.
 */
package com.obnovio.sdk.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnovio.sdk.R;
import com.obnovio.sdk.base.BaseActivity;
import com.obnovio.sdk.event.MonitorStateEvent;
import com.obnovio.sdk.service.NSTService;
import com.obnovio.sdk.utils.CommonUtil;
import com.obnovio.sdk.utils.LogUtils;
import com.obnovio.sdk.utils.SPUtils;
import com.obnovio.sdk.utils.floatwindow.MyWindowManager;

import org.greenrobot.eventbus.EventBus;

public class MonitorDialogActivity extends BaseActivity {
    public LinearLayout rootview;
    public TextView message;
    public TextView positiveButton;
    public TextView negativeButton;
    public View line;
    public String msg = null;

    public void closeThisWindow() {
        finish();
    }

    @Override
    public void setMyContentView() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must come before any content is set, so it runs ahead of
        // setContentView here.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_monitor_dialog);
        message = (TextView) findViewById(R.id.message);
        positiveButton = (TextView) findViewById(R.id.positiveButton);
        negativeButton = (TextView) findViewById(R.id.negativeButton);
        rootview = (LinearLayout) findViewById(R.id.rootview);
        line = findViewById(R.id.line_vertical);
        try {
            // The interruption message needs both the static flag and a stored value of exactly 0;
            // a missing key reads as -1 and gives the upload prompt.
            if (NSTService.is_breakoff && SPUtils.getInt(this, "monitor_finish", -1) == 0) {
                msg = "\n监护提醒\n\n胎心监护中断，数据已保存至监护记录中";
                positiveButton.setText("关闭");
                // Hiding the second button and the divider leaves a single close button.
                negativeButton.setVisibility(View.GONE);
                line.setVisibility(View.GONE);
            } else {
                msg = "\n监护提醒\n\n胎心监护已结束，请及时关注胎心变化，前去上传。";
                positiveButton.setText("稍后");
                negativeButton.setText("去上传");
            }
            SpannableString msp = new SpannableString(msg);
            // Both spans cover indices 0 to 5, which is the leading newline plus the
            // four-character heading, making the heading bold at 14sp.
            msp.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            msp.setSpan(new AbsoluteSizeSpan(CommonUtil.sp2px(this, 14.0F)), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            message.setText(msp);
            this.setFinishOnTouchOutside(true);
        } catch (Exception e) {
            // On an exception the message may stay unset, but the click listeners below are still
            // attached.
            LogUtils.e("exception=" + e.getMessage());
        }
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // changeMonitorWindowBk is called through the class, so the getInstance() result
                // on the line above is not kept.
                MyWindowManager.getInstance();
                MyWindowManager.changeMonitorWindowBk();
                finish();
                // When the stored value is not 1, the floating window is removed, state 1 is
                // posted on the EventBus, and the key is reset to -1. A value of exactly 1 leaves
                // the window in place.
                if (SPUtils.getInt(MonitorDialogActivity.this, "monitor_finish", -1) != 1) {
                    MyWindowManager.removeMonitorWindow(getApplicationContext());
                    EventBus.getDefault().post(new MonitorStateEvent(1));
                    SPUtils.putInt(MonitorDialogActivity.this, "monitor_finish", -1);
                }
                // Called after finish() so that the close uses the monitor_exit animation instead
                // of the default one.
                overridePendingTransition(0, R.anim.monitor_exit);
            }
        });

        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MonitorDialogActivity.this, MonitorFinishActivity.class));
                finish();
            }
        });
    }

    @Override
    public void initData() {
    }


    @Override
    public void initHandler() {

    }

}
