/*
 * Shows today's reminders in a panel that can be compact or fully expanded. Optional TodayMessage
 * and knowledge data arrive as serializable extras. The screen then subscribes to
 * ReminderManager's messageRemindObservable and, on the main thread, builds a TodayMessageAdapter
 * whose listener drives the progress dialog. When no TodayMessage extra is present the panel opens
 * expanded. Otherwise the see-details button expands it. Back plays a closing animation before
 * finishing, and onDestroy marks reminders read only if the adapter ended up expanded.
 */
package com.jalnolor.shecare.activity.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.activity.message.adapter.TodayMessageAdapter;
import com.jalnolor.shecare.base.common.baseview.TopBar;
import com.jalnolor.shecare.common.BaseActivity;
import com.jalnolor.shecare.http.model.BeiyunKnowledgeResp;
import com.jalnolor.shecare.http.model.MessageRemind;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.server.UserInfoResolve;
import com.jalnolor.shecare.server.ReminderManager;
import com.jalnolor.shecare.server.StatisticsReporter;
import com.orhanobut.dialogplus.SimpleAnimationListener;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;

import reactive.RxConsumer;

/**
 * 今日提醒消息
 */
@Route(path = "/app/today/remindmessage")
public class TodayRemindMessageActivity extends BaseActivity {

    private TopBar topBar;
    private RecyclerView recyclerView;

    private View remindContentView;
    private TextView seeDetailsView;

    /**
     * May be null. Its absence alone decides whether the panel starts expanded.
     */
    private TodayMessageAdapter.TodayMessage todayMessage;
    /**
     * Stays null until the reminder observable emits, so every use checks it first or runs after
     * that point.
     */
    private TodayMessageAdapter adapter;
    private BeiyunKnowledgeResp.Data knowledgeData;

    private void initView() {
        topBar = findViewById(R.id.topBar);
        topBar.setOnTopBarClickListener(new TopBar.OnTopBarClickListener() {
            @Override
            public void leftClick() {
                onBackPressed();
            }

            @Override
            public void midLeftClick() {
            }

            @Override
            public void midRightClick() {
            }

            @Override
            public void rightClick() {
            }
        });
        remindContentView = findViewById(R.id.remind_content_view);
        seeDetailsView = findViewById(R.id.see_details);
        seeDetailsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turns the compact card into the full view. It changes the backgrounds, stretches
                // the panel to full height, and tells the adapter to show all items before
                // redrawing.
                topBar.setBackgroundResource(R.color.white);
                seeDetailsView.setVisibility(View.GONE);

                remindContentView.setBackgroundResource(R.color.color_F8F8F8);
                remindContentView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;

                adapter.setShowMoreData(true);
                adapter.notifyDataSetChanged();

                seeDetailsView.setVisibility(View.GONE);
            }
        });
        recyclerView = findViewById(R.id.todayMessageRecycler);
        setupRecycler(recyclerView);
    }

    private void setupRecycler(RecyclerView recycler) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler.setLayoutManager(linearLayoutManager);
        DividerItemDecoration divider = new DividerItemDecoration(this, LinearLayoutManager.VERTICAL);
        // The stock divider is given the reminder-specific drawable instead of the theme default.
        divider.setDrawable(ContextCompat.getDrawable(this, R.drawable.today_remind_divider_bg));
        recycler.addItemDecoration(divider);
    }

    private void loadData() {
        // Read again on every call, so onNewIntent picks up the new extras.
        todayMessage = (TodayMessageAdapter.TodayMessage) getIntent().getSerializableExtra("todayMessageBean");
        knowledgeData = (BeiyunKnowledgeResp.Data) getIntent().getSerializableExtra("beiyunKnowledgeData");

        // Results are observed on the main thread because the callback creates the adapter and
        // changes views.
        ReminderManager.getInstance(this).messageRemindObservable().observeOn(AndroidSchedulers.mainThread()).subscribe(new RxConsumer<MessageRemind>() {
            @Override
            public void accept(MessageRemind messageRemind) throws Exception {
                // Each emission replaces the adapter, so a new intent or a re-emission resets the
                // expanded state to this decision.
                adapter = new TodayMessageAdapter(TodayRemindMessageActivity.this, messageRemind, knowledgeData, new TodayMessageAdapter.RemindListener() {
                    @Override
                    public void dissmiss() {
                        TodayRemindMessageActivity.this.dismissProgressDialog();
                    }

                    @Override
                    public void show() {
                        TodayRemindMessageActivity.this.showProgressDialog();
                    }

                    @Override
                    public void click() {
                    }
                });
                if (todayMessage == null) {// 未传入今日消息时直接展开全部内容
                    topBar.setBackgroundResource(R.color.white);
                    seeDetailsView.setVisibility(View.GONE);

                    remindContentView.setBackgroundResource(R.color.color_F8F8F8);
                    remindContentView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;

                    adapter.setShowMoreData(true);
                }
                recyclerView.setAdapter(adapter);
                int allItemCount = adapter.getAllItemCount();
                // The label gains the number of items beyond the first two; for example, 5 items
                // gives "(3)". The suffix is appended to the label itself, so it shows only once.
                if (allItemCount > 2) {
                    seeDetailsView.setText(getString(R.string.today_remind_see_details) + "(" + (allItemCount - 2) + ")");
                }

                // isShown is false once seeDetailsView is GONE, so the expanded path skips the
                // opening animation and only the compact card animates in.
                if (seeDetailsView.isShown()) {
                    Animation loadAnimation = AnimationUtils.loadAnimation(TodayRemindMessageActivity.this, R.anim.activity_open);
                    remindContentView.startAnimation(loadAnimation);
                }
            }
        }, new RxConsumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Errors are only logged. The list then stays without an adapter.
                Logger.i("出现异常:" + throwable.getMessage());
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super is not called. The activity finishes only when the closing animation ends.
        Animation loadAnimation = AnimationUtils.loadAnimation(TodayRemindMessageActivity.this, R.anim.activity_close);
        remindContentView.startAnimation(loadAnimation);
        loadAnimation.setAnimationListener(new SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);
                TodayRemindMessageActivity.this.finish();
                // A zero transition suppresses the default window animation, so the panel's own
                // closing animation is the only one seen.
                overridePendingTransition(0, 0);
            }
        });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_today_message);
        initView();
        loadData();

        // Records a statistics event and a Umeng event each time the screen is created.
        StatisticsReporter.statisticsCommon("APP_HOME_TODAY_MESSAGE");
        MobclickAgent.onEvent(this, "UM_Today_Remind");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Reminders count as read only when the full list was shown, whether expanded by the
        // button or opened expanded.
        if (adapter != null && adapter.isShowMoreData()) {
            ReminderManager.getInstance(this).markReadMessageRemind();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, loadData would read the extras of the original intent.
        setIntent(intent);
        loadData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume. The emitted value is ignored and only triggers a redraw of
        // existing rows, if the adapter exists yet.
        UserInfoResolve.appMultySignupStatus()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxConsumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (adapter != null)
                            adapter.notifyDataSetChanged();
                    }
                }, new RxConsumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.i("出现异常:" + throwable.getMessage());
                    }
                });
    }
}
