/*
 * Shows a pushed text message whose title, content and messageId arrive as intent extras. The
 * title goes in the top bar and the content in the body. The right top-bar button shares the title
 * and content through ShareHelper. onCreate records when the screen opened, and onDestroy reports
 * the whole seconds spent on it to ServerMessageManager when a messageId was given.
 */
package com.jalnolor.shecare.personal;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.common.baseview.TopBar;
import com.jalnolor.shecare.common.BaseActivity;
import com.jalnolor.shecare.server.ServerMessageManager;
import com.jalnolor.shecare.utils.ShareHelper;

@Route(path = "/app/jpush/text")
public class JPMsgActivity extends BaseActivity implements View.OnClickListener {
    private TopBar topBar;
    private TextView pushMsgTitleView, pushMsgContentView;
    private String title, content, messageId;
    private long openTime;

    private void initView() {
        topBar = (TopBar) findViewById(R.id.topBar);
        topBar.setOnTopBarClickListener(new TopBar.TopBarClickListener3() {
            @Override
            public void leftClick() {
                JPMsgActivity.this.finish();
            }

            @Override
            public void midLeftClick() {

            }

            @Override
            public void midRightClick() {

            }

            @Override
            public void rightClick() {
                // The share title is read back from the top bar, which holds the intent's title.
                String shareTitle = topBar.getText();
                ShareHelper.share(JPMsgActivity.this, shareTitle, "", content);
            }
        });
        pushMsgTitleView = (TextView) findViewById(R.id.pushMsgTitle);
        pushMsgContentView = (TextView) findViewById(R.id.pushMsgContent);
        Intent intentInfo = getIntent();
        title = intentInfo.getStringExtra("title");
        content = intentInfo.getStringExtra("content");
        messageId = intentInfo.getStringExtra("messageId");
        // The separate title view stays hidden because the title is shown in the top bar instead.
        pushMsgTitleView.setVisibility(View.GONE);
        topBar.setText(title);
        pushMsgContentView.setText(content);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_jpush);
        initView();
        // Taken after initView, so view setup is not counted in the reading time.
        openTime = System.currentTimeMillis();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!TextUtils.isEmpty(messageId)) {
            long closeTime = System.currentTimeMillis();
            // Integer division truncates to whole seconds. A visit of 2500 ms gives 2 and is
            // reported, while anything under 1000 ms gives 0 and is skipped.
            long takenTime = (closeTime - openTime) / 1000;
            if (takenTime > 0) {
                ServerMessageManager.updateMessageInfoToServer(this, messageId, takenTime, true);
            }
        }
    }
}
