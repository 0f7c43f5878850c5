/*
 * Logs in with each user name from a list in turn and waits for a Fam result before moving to the
 * next. onCreate binds the status view and starts runTestStep, which reloads the list, shows
 * progress and, after 3 seconds, opens LoginActivity. About one second later sendLoginEvent posts
 * a LoginEventBus carrying the current user name. A FamEventBus delivered to famEvent clears
 * in-memory app values, advances testIndex and starts the next step while entries remain.
 * cycleData and testIndex are the state shared across these callbacks.
 */
package com.jalnolor.fam;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.jalnolor.fam.utils.CycleDataProvider;
import com.jalnolor.fam.utils.FamObservableUtils;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.activity.BaseAppActivity;
import com.jalnolor.shecare.base.eventbus.FamEventBus;
import com.jalnolor.shecare.base.eventbus.LoginEventBus;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.personal.login.LoginActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

import reactive.RxConsumer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 依次用列表中的用户名登录，逐个进行Fam算法测试
 */
public class FamTestActivity extends BaseAppActivity {

    private TextView stateText;
    /**
     * User names to test, replaced with a fresh fetch at the start of every step.
     */
    private List<String> cycleData;
    /**
     * Zero-based position in cycleData of the user under test; it starts at 0 and only famEvent
     * advances it.
     */
    private int testIndex;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fam_test);
        stateText = findViewById(R.id.famState);
        runTestStep();
    }

    /**
     * The list is refetched every step, so famEvent's size check uses the latest fetch. The status
     * shows a 1-based position: with 5 names and testIndex 0 it reads 数量5 当前1. If the view or the
     * list is null, the text update is skipped but the timer still starts.
     */
    private void runTestStep() {
        // 拉取数据请求发送下一个数据
        cycleData = CycleDataProvider.getData();
        if (stateText != null && cycleData != null) {
            String text = String.format("正在进行Fam算法测试 数量%d  当前%d" , cycleData.size() , testIndex + 1);
            stateText.setText(text);
        }
        // The timer emits off the main thread, so observeOn moves startActivity and the event
        // posting onto the UI thread.
        FamObservableUtils.calcTimeObservable(3)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxConsumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        // 打开登录页
                        Intent intent = new Intent();
                        intent.setClass(FamTestActivity.this, LoginActivity.class);
                        startActivity(intent);
                        sendLoginEvent();
                    }
                });
    }

    /**
     * The user name is read when the 1-second timer fires, not when it is scheduled, so cycleData
     * must be non-null and testIndex within its bounds at that moment.
     */
    private void sendLoginEvent() {
        FamObservableUtils.calcTimeObservable(1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxConsumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        LoginEventBus event = new LoginEventBus();
                        event.setUserName(cycleData.get(testIndex));
                        event.setPassword("your_test_password");
                        EventBus.getDefault().post(event);
                    }
                });
    }

    /**
     * The check testIndex <= size - 1 means testIndex < size. With 3 names, the events after users
     * 0 and 1 start steps for 1 and 2, and the third event raises testIndex to 3 and stops.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void famEvent(FamEventBus event) {
        // Runs before the index moves on, so the next user's step starts with App's in-memory
        // values cleared.
        App.clearMemoryValue();
        // 重新请求数据
        testIndex++;
        int size = cycleData.size();
        if (testIndex <= size - 1) {
            runTestStep();
        }
    }

}
