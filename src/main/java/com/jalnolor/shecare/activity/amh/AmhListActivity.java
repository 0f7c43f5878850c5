/*
 * Shows the user's AMH records in a vertical list, or an empty view when there are none. Records
 * are read off the main thread through AmhDataRepository and copied into a list that the adapter
 * also holds. A tap opens the detail screen, and the add button opens the same screen with no
 * record. A long press offers delete, which saves the record as deleted and reloads. The list
 * reloads when either screen returns RESULT_OK.
 */
package com.jalnolor.shecare.activity.amh;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.common.baseview.TopBar;
import com.jalnolor.shecare.base.utils.RouteNavigator;
import com.jalnolor.shecare.base.widget.AlphaImage;
import com.jalnolor.shecare.common.BaseActivity;
import com.jalnolor.shecare.http.model.AmhDataInfo;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.utils.WebUrls;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import reactive.RxConsumer;

/**
 * @Description: AMH列表Activity
 */
@Route(path = "/app/amh/list")
public class AmhListActivity extends BaseActivity {

    /**
     * Both request codes open the same detail route. Each is kept apart so onActivityResult can
     * tell an add from an edit.
     */
    private final static int REQUEST_CODE_ADD = 1001;
    private final static int REQUEST_CODE_DETAIL = 1002;

    private TopBar topBar;
    private View emptyView;
    private View contentView;
    private RecyclerView recyclerView;
    /**
     * The same list object is given to the adapter, so loadData must change it in place rather
     * than replace it, or the adapter would keep showing the old list.
     */
    private ArrayList<AmhDataInfo> dataList;
    private AmhListAdapter adapter;
    private AlphaImage addButton;

    /**
     * 初始化控件及数据
     */
    private void initView() {
        addButton = findViewById(R.id.addButton);

        recyclerView = findViewById(R.id.recyclerView);
        setupLayoutManager(recyclerView);

        dataList = new ArrayList<>();
        adapter = new AmhListAdapter(this, dataList);
        adapter.setEvent(new AmhListAdapter.AmhItemListener() {
            @Override
            public void clickItem(AmhDataInfo info) {
                // The tapped record is passed under the "bean" key. The detail screen reports
                // changes through REQUEST_CODE_DETAIL.
                RouteNavigator.go(AmhListActivity.this, "/app/amh/detail", "bean",
                        info, REQUEST_CODE_DETAIL);
            }

            @Override
            public void longClickItem(View view, final AmhDataInfo info) {
                // The popup is anchored to the view the adapter passes in, which is the row's
                // arrow image.
                PopupMenu popup = new PopupMenu(AmhListActivity.this, view, Gravity.CENTER);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.paper_menu, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        // Only the delete item acts. Returning true marks every menu click as
                        // handled.
                        if (item.getItemId() == R.id.delete) {
                            deleteItem(info);
                        }
                        return true;
                    }
                });
                popup.show();
            }
        });
        recyclerView.setAdapter(adapter);

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No record is passed, unlike a row tap.
                RouteNavigator.goWithRequestCode(AmhListActivity.this, "/app/amh/detail", REQUEST_CODE_ADD);
            }
        });
    }

    /**
     * 删除此次记录
     */
    private void deleteItem(AmhDataInfo info) {
        // The record stays in storage with its deleted flag set. saveAmhData skips the picture
        // upload for it and posts it as it is.
        info.setDeleted(1);
        info.setIsSynced(1);
        AmhDataRepository.saveAmhData(info);
        // saveAmhData has already written the local row on this thread, so the reload reads the
        // updated data. The network call may still be pending.
        loadData();
    }

    private void setupLayoutManager(RecyclerView rv) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        rv.setLayoutManager(layoutManager);
    }

    /**
     * 加载测试的记录列表
     */
    private void loadData() {
        // The query runs on the io scheduler. The views are touched only in the main-thread
        // callback.
        Observable<List<AmhDataInfo>> observable = AmhDataRepository.obtainAmhDataObservable(this);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxConsumer<List<AmhDataInfo>>() {
                    @Override
                    public void accept(List<AmhDataInfo> dataList) throws Exception {
                        // With an empty result only the visibility changes. dataList is not
                        // cleared in this branch.
                        if (dataList == null || dataList.isEmpty()) {
                            emptyView.setVisibility(View.VISIBLE);
                            contentView.setVisibility(View.GONE);
                        } else {
                            emptyView.setVisibility(View.GONE);
                            contentView.setVisibility(View.VISIBLE);
                            // Clearing and refilling the shared list, then calling
                            // notifyDataSetChanged, keeps the adapter in step.
                            AmhListActivity.this.dataList.clear();
                            AmhListActivity.this.dataList.addAll(dataList);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }, new RxConsumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.i("AMH测排列表出现异常:" + throwable.getMessage());
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result other than RESULT_OK, such as the user backing out, leaves the shown list
        // unchanged.
        if (requestCode == REQUEST_CODE_ADD && resultCode == Activity.RESULT_OK) {
            loadData();
        } else if (requestCode == REQUEST_CODE_DETAIL && resultCode == Activity.RESULT_OK) {
            loadData();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_amh_list);

        topBar = findViewById(R.id.topBar);
        // emptyView and contentView must be assigned before loadData runs, because its callback
        // switches their visibility.
        emptyView = findViewById(R.id.amhListEmpty);
        contentView = findViewById(R.id.amhListContent);

        topBar.setOnTopBarClickListener(new TopBar.TopBarClickListener3() {
            @Override
            public void midLeftClick() {

            }

            @Override
            public void midRightClick() {

            }

            @Override
            public void leftClick() {
                finish();
            }

            @Override
            public void rightClick() {
                // The help page is opened with its address passed under the "url" key.
                RouteNavigator.go(AmhListActivity.this, "/app/test/paper/help", "url", WebUrls.amhHelpUrl);
            }
        });
        // initView creates dataList and the adapter that the loadData callback fills, so it must
        // run first.
        initView();
        loadData();
    }
}
