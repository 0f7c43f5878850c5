/*
 * Shows a filtered history of sign-up status entries. onCreate sets up the top bar and the list,
 * then requests the statuses. The response callback keeps only entries whose creation date plus 29
 * days is not later than today. It then shows either the empty view or the list. Tapping a row
 * opens the clock progress route with that entry.
 */
package com.jalnolor.shecare.activity.bbt;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.activity.bbt.adapter.TestTempClockHistoryAdapter;
import com.jalnolor.shecare.base.common.baseview.TopBar;
import com.jalnolor.shecare.base.utils.RouteNavigator;
import com.jalnolor.shecare.common.BaseActivity;
import com.jalnolor.shecare.http.client.BaseCallback;
import com.jalnolor.shecare.http.httpmain.DataManager;
import com.jalnolor.shecare.http.model.MultySignUpStatusResp;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.log.Logger;

import java.util.ArrayList;

import date.DateUtils2;

@Route(path = "/app/bbt/record/clock_history")
public class TestTempClockHistoryActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private TopBar topBar;
    /**
     * Null until a non-empty response arrives; each such response replaces it with a new list.
     */
    private ArrayList<MultySignUpStatusResp.Data> clockRecords;
    private View emptyView;

    /**
     * Builds the adapter only after clockRecords is filled, so it is called from the response
     * callback and not from onCreate.
     */
    private void initData() {
        TestTempClockHistoryAdapter adapter = new TestTempClockHistoryAdapter(this, clockRecords);
        adapter.setEvent(new TestTempClockHistoryAdapter.HistoryItemClickListener() {
            @Override
            public void clickItem(MultySignUpStatusResp.Data data, int position) {
                RouteNavigator.go("/app/bbt/record/clock_progress", "bean", data);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    private void initView() {
        recyclerView = findViewById(R.id.test_temp_clock_history_rv);
        emptyView = findViewById(R.id.test_temp_clock_history_empty);
        setupRecyclerView(recyclerView);
    }

    private void setupRecyclerView(RecyclerView recyclerView) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration dividerItem = new DividerItemDecoration(this,
                DividerItemDecoration.VERTICAL);
        dividerItem.setDrawable(ContextCompat.getDrawable(this, R.drawable.divider_16_bg));
        recyclerView.addItemDecoration(dividerItem);
    }

    private void loadClockHistory() {
        // Parameters are the session auth token followed by the fixed "21". The callback touches
        // emptyView and recyclerView, so initView must have run first.
        DataManager.sendGetHttpRequest("getMultySignUpStatus", new String[]{AppSessionState.getInstance().getRealAuthToken(), "21"}, new BaseCallback<MultySignUpStatusResp>() {
            @Override
            protected void on200Resp(MultySignUpStatusResp multySignUpStatusResp) {
                if (multySignUpStatusResp != null && multySignUpStatusResp.getData() != null && !multySignUpStatusResp.getData().isEmpty()) {
                    clockRecords = new ArrayList<MultySignUpStatusResp.Data>();
                    // Both today and each entry's date go through getSimpleDate and
                    // getDateToSencond, so the comparison below uses one scale.
                    final long currentDate = DateUtils2.getDateToSencond(DateUtils2.getSimpleDate());
                    ArrayList<MultySignUpStatusResp.Data> dataList = multySignUpStatusResp.getData();
                    // Walks the response from last to first, so clockRecords holds kept entries in
                    // reverse response order.
                    for (int i=dataList.size()-1; i>=0; i--) {
                        MultySignUpStatusResp.Data portion = dataList.get(i);
                        // Adds 29 days in seconds: 29*24*60*60 = 2,505,600.
                        long historyDate =  DateUtils2.getDateToSencond(DateUtils2.getSimpleDate(portion.getGmtCreateTime())) + 29*24*60*60;
                        // Example: an entry whose date plus 29 days falls before today is kept,
                        // and one that falls after today is dropped.
                        if (currentDate >  historyDate) {
                            clockRecords.add(portion);
                        } else if (currentDate == historyDate && i < dataList.size()-1) {
                            clockRecords.add(portion);
                        }
                    }
                }

                //历史列表无数据
                if (clockRecords == null || clockRecords.isEmpty()) {
                    emptyView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    initData();
                }
            }

            @Override
            protected void onFailure(Throwable t) {
                super.onFailure(t);
                Logger.i("出现异常:" + t.getMessage());
                // Only the empty view is shown here; the list's visibility is left as it was.
                emptyView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_temp_clock_history_layout);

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

            }

            @Override
            public void rightClick() {

            }
        });

        // This order matters because the request callback needs the views that initView looks up.
        initView();
        loadClockHistory();
    }
}
