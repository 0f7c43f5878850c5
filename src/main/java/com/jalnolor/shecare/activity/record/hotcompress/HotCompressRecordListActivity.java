/*
 * Lists hot-compress records, newest load replacing the old contents. A web page fills the empty
 * state when there are none. Records load on a background thread and are shown on the main thread.
 * Adding, opening or deleting a record routes back into loadRecords, either through
 * onActivityResult for the detail screen or through the repository callback after a delete. The
 * list and the adapter share one ArrayList, which loadRecords refills in place.
 */
package com.jalnolor.shecare.activity.record.hotcompress;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.activity.record.model.HotCompressRepository;
import com.jalnolor.shecare.base.common.baseview.TopBar;
import com.jalnolor.shecare.base.utils.RouteNavigator;
import com.jalnolor.shecare.base.widget.AlphaImage;
import com.jalnolor.shecare.common.BaseActivity;
import com.jalnolor.shecare.common.baseview.ProgressWebView;
import com.jalnolor.shecare.common.jsinterface.WebJsBridge;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.utils.WebUrls;

import hardware.HotCompressRecord;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import reactive.RxConsumer;

/**
 * 热敷记录列表
 */
@Route(path = "/app/record/hot_compress")
public class HotCompressRecordListActivity extends BaseActivity {
    private TopBar topBar;

    private FrameLayout emptyLayout;
    private RecyclerView recyclerView;

    private ArrayList<HotCompressRecord> records;
    private HotCompressListAdapter adapter;

    private AlphaImage addButton;

    /**
     * Holds the load subscriptions so onDestroy can dispose them together.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    protected String webUrl = WebUrls.hotCompressEmptyHelpUrl;

    /**
     * Both request codes lead to the same reload in onActivityResult.
     */
    public static final int REQUEST_ADD = 1001;
    public static final int REQUEST_DETAIL = 1002;

    private void initView() {
        addButton = findViewById(R.id.addButton);
        recyclerView = findViewById(R.id.recyclerView);

        initRecyclerView(recyclerView);
        // Created once and never replaced; the adapter keeps this reference, so later loads must
        // change its contents rather than assign a new list.
        records = new ArrayList<>();
        adapter = new HotCompressListAdapter(this, records);
        adapter.setEvent(new ItemActionCallback(HotCompressRecordListActivity.this));
        recyclerView.setAdapter(adapter);

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RouteNavigator.goWithRequestCode(HotCompressRecordListActivity.this, "/app/record/hot_compress_detail", REQUEST_ADD);
            }
        });
        /**空界面web运营位**/
        try {
            // emptyLayout is found in onCreate before initView runs, so it exists here.
            emptyLayout.removeAllViews();
            ProgressWebView webView = new ProgressWebView(this);
            emptyLayout.addView(webView);
            webView.loadUrl(webUrl);
            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            // Any exception while setting up the web view is logged and swallowed, so the list
            // still works without it.
            webView.addJavascriptInterface(new WebJsBridge(this, webView), "AnalyticsClickListener");
        } catch (Exception e) {
            e.printStackTrace();
            Logger.d("webView 异常：" + e.getMessage());
        }
    }

    // 标记为已删除并待同步，然后刷新列表
    final void deleteRecord(HotCompressRecord record) {
        // The record is not removed. It is flagged as deleted and as not yet synced, and then
        // saved again through the same save path the detail screen uses.
        record.setDeleted(1);
        record.setIsSynced(0);
        // Both outcomes reload, so the list shows whatever the store holds after the attempt.
        HotCompressRepository.saveInfo(
                record,
                new HotCompressRepository.HotCompressCallback() {
                    @Override
                    public void fail() {
                        loadRecords();
                    }

                    @Override
                    public void success() {
                        loadRecords();
                    }
                });
    }

    private void initRecyclerView(RecyclerView view) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        view.setLayoutManager(linearLayoutManager);
    }

    private void loadRecords() {
        // The query runs on the io scheduler, and its result is delivered on the main thread,
        // where views may be changed.
        disposables.add(HotCompressRepository.obtainInfosData(this)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxConsumer<List<HotCompressRecord>>() {
                    @Override
                    public void accept(List<HotCompressRecord> obj) throws Exception {
                        // A null or empty result shows the empty layout and hides the list; in
                        // that case records keeps its earlier contents.
                        if (obj != null && !obj.isEmpty()) {
                            recyclerView.setVisibility(View.VISIBLE);
                            emptyLayout.setVisibility(View.GONE);

                            // 数据源
                            records.clear();
                            records.addAll(obj);

                            // 刷新界面
                            adapter.notifyDataSetChanged();
                            // Posting the scroll lets the adapter refresh lay out first. Because
                            // this branch has at least one record, the target is valid; for
                            // example, 5 records scroll to position 4.
                            recyclerView.post(new Runnable() {
                                @Override
                                public void run() {
                                    recyclerView.scrollToPosition(records.size() - 1);
                                }
                            });
                        } else {
                            emptyLayout.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        }
                    }
                }, new RxConsumer<Throwable>() {
                    @Override
                    public void accept(Throwable obj) throws Exception {
                        Logger.i("胎膜早破检测列表出现异常:" + obj.getMessage());
                    }
                }));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The reload happens for either code whatever the result code is, so backing out of the
        // detail screen also refreshes the list.
        switch (requestCode) {
            case REQUEST_DETAIL:
            case REQUEST_ADD:
                loadRecords();
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_hot_compress_list);

        topBar = findViewById(R.id.topBar);
        // This must be found before initView, which clears it and adds the web view to it.
        emptyLayout = findViewById(R.id.emptyLayout);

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

        initView();
        // Runs after initView, because the callback uses the adapter, the list and emptyLayout
        // that initView prepares.
        loadRecords();
    }

    @Override
    protected void onDestroy() {
        // Clearing disposes any pending load, so its callback cannot touch views after the
        // activity is gone.
        disposables.clear();
        super.onDestroy();
    }
}
