/*
 * Shows a warning that prefixes the "time" intent extra to a fixed alert text, then sends one GET
 * to the adviceWarningIsRead endpoint with the "adviceId" extra. The request carries mHandler and
 * what code 1001, so the handler is created before getData runs. The back control closes the
 * screen. All setup happens in onCreate; the three BaseActivity hooks at the end are left empty.
 */
package com.obnovio.sdk.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.obnovio.sdk.R;
import com.obnovio.sdk.base.BaseActivity;
import com.obnovio.sdk.net.NetsUtils;
import com.obnovio.sdk.net.Urls;
import com.obnovio.sdk.utils.NetUtils;
import com.obnovio.sdk.utils.ToastUtil;

import java.util.LinkedHashMap;

public class MorWarnActivity extends BaseActivity {

    public TextView msg;
    public Context mContext;
    public Handler mHandler;
    public int adviceId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_mor_warn);
        msg = (TextView) findViewById(R.id.msg);
        String time = getIntent().getStringExtra("time");
        // A missing "adviceId" extra falls back to 0, and the request then sends "0".
        adviceId = getIntent().getIntExtra("adviceId", 0);
        // If the "time" extra is absent, getStringExtra returns null and string concatenation
        // prints "null" before the message.
        msg.setText(time + "  监护曲线显示异常，请重点关注胎动情况，胎动异常建议立即就医");
        findViewById(R.id.re_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The callback returns true for every message, so the 1001 reply is consumed here without
        // any action.
        mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    default:
                        break;
                }
                return true;
            }
        });
        // Runs last, after mHandler is assigned, because the request hands that handler over for
        // its reply.
        getData();
    }

    /**
     * 加载数据
     */
    private void getData() {
        if (NetUtils.isNetworkConnected(mContext)) {
            LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
            // The map holds only strings, so the int is joined to "" to convert it; for example,
            // 42 becomes "42".
            map.put("adviceId", "" + adviceId);
            NetsUtils.requestGet(mContext, map, Urls.URL_NEW + "/adviceWarningIsRead/",
                    mHandler, 1001);
        } else {
            ToastUtil.show(context, getString(R.string.net_excep_txt));
        }
    }

    /**
     * Layout, handler and data loading are done directly in onCreate, so these overrides do
     * nothing.
     */
    @Override
    public void setMyContentView() {

    }

    @Override
    public void initHandler() {

    }

    @Override
    public void initData() {

    }
}
