/*
 * Shows the messages stored in the local database, lets the user open one, and lets them mark all
 * as read. The list is read again from DbProvider on every onResume and on each
 * MessageStateRefreshEventBus event. Each read builds a new MessageAdapter over the list held in
 * messages. The top bar's middle-right button confirms with a dialog, then reports each unread
 * message that has an id to the server and sets its local read count to 1.
 */
package com.jalnolor.shecare.activity.message;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.gson.Gson;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.activity.message.adapter.MessageAdapter;
import com.jalnolor.shecare.base.activity.BaseAppActivity;
import com.jalnolor.shecare.base.common.baseview.TopBar;
import com.jalnolor.shecare.base.eventbus.MessageStateRefreshEventBus;
import com.jalnolor.shecare.base.utils.ToastUtils2;
import com.jalnolor.shecare.common.JPReceiver;
import com.jalnolor.shecare.common.dialog.AlertDialogBuilder;
import com.jalnolor.shecare.http.model.MessageResp;
import com.jalnolor.shecare.server.DbProvider;
import com.jalnolor.shecare.server.ServerMessageManager;
import com.jalnolor.shecare.utils.WebUrls;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/app/message/center")
public class MessageActivity extends BaseAppActivity {

    RecyclerView messageRecycler;
    TopBar topBar;

    MessageAdapter adapter;

    /**
     * Null until the first load. Shared by the adapter built in loadMessages and by the
     * mark-all-read handler.
     */
    private List<MessageResp.DataBean> messages = null;

    private void loadMessages() {
        messages = DbProvider.getInstance(getApplicationContext()).getDBManager().getMessage();
        // The toast appears only for an empty list. A null result shows no toast.
        if (messages != null && messages.isEmpty()) {
            ToastUtils2.show(getApplicationContext(), getString(R.string.no_message));
        }
        // A fresh adapter is built on every reload, so the rows reflect whatever the database
        // returns at that moment.
        adapter = new MessageAdapter(this, messages, new MessageAdapter.ItemClickListener() {
            @Override
            public void clickItem(MessageResp.DataBean message, int position) {
                MessageResp.DataBean.ExtrasBean extras = message.getExtras();
                // Rows without extras ignore taps.
                if (extras != null) {
                    String url = extras.getUrl();
                    // The rewritten url is stored back into extras before Gson serializes them, so
                    // the JSON handed to JPReceiver carries it.
                    url = WebUrls.setValueByName(url, "from", "msg");
                    extras.setUrl(url);
                    JPReceiver.analyzeJson(MessageActivity.this, 2, message.getTitle(), message.getSummary(), new Gson().toJson(extras), false);
                }
            }
        });

        // Set on each reload, unlike the divider below, because replacing the layout manager does
        // not stack.
        messageRecycler.setLayoutManager(new LinearLayoutManager(this));
        // 每次刷新都会调用，只添加一次分割线
        if (messageRecycler.getItemDecorationCount() == 0) {
            messageRecycler.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        }

        messageRecycler.setAdapter(adapter);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_message_center);

        messageRecycler = findViewById(R.id.messageView);
        topBar = findViewById(R.id.topBar);
        topBar.setOnTopBarClickListener(new TopBar.OnTopBarClickListener() {
            @Override
            public void leftClick() {
                finish();
            }

            @Override
            public void midLeftClick() {

            }

            @Override
            public void midRightClick() {
                // With no messages the confirmation dialog is never shown.
                if (null == messages || messages.isEmpty()) {
                    return;
                }

                new AlertDialogBuilder(MessageActivity.this).builder().setTitle(getString(R.string.warm_prompt))
                        .setMsg(getString(R.string.all_msg_read_tips)).setPositiveButton(getString(R.string.sure), new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // 遍历列表更新服务器端数据
                        for (int i = 0; i < messages.size(); ++i) {
                            MessageResp.DataBean message = messages.get(i);
                            // A read count of 0 marks a message as unread, and only these are
                            // touched.
                            if (message.getRead_count() == 0) {
                                // 消息未读， 更新服务器端信息
                                MessageResp.DataBean.ExtrasBean extras = message.getExtras();
                                // Messages without extras or with an empty id are still marked
                                // read locally but are not reported.
                                if (extras != null && !TextUtils.isEmpty(extras.getMessageId())) {
                                    ServerMessageManager.updateMessageInfoToServer(MessageActivity.this, extras.getMessageId(), 0L, false); // 更新服务器端数据
                                }
                                message.setRead_count(1);
                            }
                        }
                        // Redraws the rows after the read counts changed in memory.
                        adapter.notifyDataSetChanged();
                    }
                }).setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
            }

            @Override
            public void rightClick() {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloading here means returning from an opened message shows the current database state.
        loadMessages();
    }

    /**
     * 从本地刷新数据
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresh(MessageStateRefreshEventBus messageStateRefreshEventBus) {
        // Runs on the main thread, which is required because loadMessages replaces the adapter and
        // touches views.
        loadMessages();
    }
}
