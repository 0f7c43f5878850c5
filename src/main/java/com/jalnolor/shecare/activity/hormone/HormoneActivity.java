/*
 * Shows the saved hormone records as a vertical list, with an empty-state image when there are
 * none. The list view is inflated from a ViewStub in initView. One ArrayList is shared with
 * HormoneListAdapter, and loadHormoneData clears and refills it from HormoneRepository on a
 * background thread. A tap opens the add/edit screen with the record, and the add button opens it
 * empty. When either screen returns RESULT_OK, the list is reloaded. A long press offers a delete
 * that marks the record deleted, saves it and reloads.
 */
package com.jalnolor.shecare.activity.hormone;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.Glide;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.activity.hormone.adapter.HormoneListAdapter;
import com.jalnolor.shecare.activity.hormone.contract.HormoneRepository;
import com.jalnolor.shecare.base.activity.BaseAppActivity;
import com.jalnolor.shecare.base.common.baseview.TopBar;
import com.jalnolor.shecare.base.utils.RouteNavigator;
import com.jalnolor.shecare.base.widget.AlphaImage;
import com.jalnolor.shecare.common.dialog.AlertDialogBuilder;
import com.jalnolor.shecare.http.model.HormoneListItemBean;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.utils.WebUrls;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import reactive.RxConsumer;

@Route(path = "/app/hormone")
public class HormoneActivity extends BaseAppActivity {
    /**
     * Tell onActivityResult whether an add or an edit screen returned; both currently lead to a
     * reload.
     */
    private static final int REQUEST_CODE_ADD = 1001;
    private static final int REQUEST_CODE_EDIT = 1002;

    private AlphaImage addButton;
    private TopBar topBar;
    private ImageView emptyImageView;
    private ViewStub contentViewStub;
    private View contentView;
    private RecyclerView recyclerView;

    private ArrayList<HormoneListItemBean> list;
    private HormoneListAdapter adapter;
    /**
     * Holds the load subscriptions so onDestroy can drop any still running.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Inflates the stub. A ViewStub can be inflated only once, so this must run a single time,
     * after contentViewStub has been found in onCreate. It also creates the list and adapter that
     * loadHormoneData later fills.
     */
    private void initView() {
        View view = contentViewStub.inflate();

        contentView = findViewById(R.id.hormone_content_view);
        recyclerView = view.findViewById(R.id.recyclerView);
        setupRecyclerView(recyclerView);
        list = new ArrayList<>();
        adapter = new HormoneListAdapter(this, list);
        adapter.setEvent(new HormoneListAdapter.ItemEventListener() {
            @Override
            public void clickItem(HormoneListItemBean bean) {
                // The record is passed as the "bean" extra, which AddHormoneActivity reads to edit
                // it in place.
                RouteNavigator.go(HormoneActivity.this, "/app/hormone/add",
                        "bean", bean, REQUEST_CODE_EDIT);
            }

            @Override
            public void longClickItem(View view, final HormoneListItemBean bean) {
                PopupMenu popupMenu = new PopupMenu(HormoneActivity.this, view, Gravity.CENTER);

                popupMenu.getMenuInflater().inflate(R.menu.paper_menu, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        if (item.getItemId() == R.id.delete) {
                            String content = getString(R.string.hormone_detail_delete_hint);

                            AlertDialogBuilder builder = new AlertDialogBuilder(HormoneActivity.this).builder()
                                    .setTitle(getString(R.string.warm_prompt))
                                    .setMsg(content)
                                    .setPositiveButton(getString(R.string.delete), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // The record is not removed: it is flagged with
                                            // deleted = 1 and saved again, and the list is then
                                            // reloaded from the repository.
                                            bean.setDeleted(1);
                                            HormoneRepository.saveHormone(bean);
                                            loadHormoneData();
                                        }
                                    })
                                    .setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                        }
                                    });
                            builder.show();
                        }
                        // Returning true consumes any menu item, including ones other than delete.
                        return true;
                    }
                });

                popupMenu.show();
            }
        });
        recyclerView.setAdapter(adapter);
        addButton = (AlphaImage) findViewById(R.id.addButton);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RouteNavigator.goWithRequestCode(HormoneActivity.this, "/app/hormone/add", REQUEST_CODE_ADD);
            }
        });
    }


    private void setupRecyclerView(RecyclerView recyclerView) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    /**
     * Loads on the io scheduler and delivers on the main thread, where the shared list is replaced
     * in full and the empty view is updated. An error is only logged, so the list keeps its
     * previous contents.
     */
    private void loadHormoneData() {
        disposables.add(HormoneRepository.obtainHormoneDataObservable(this).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new RxConsumer<List<HormoneListItemBean>>() {
            @Override
            public void accept(List<HormoneListItemBean> hormoneListItemBeans) throws Exception {
                list.clear();
                list.addAll(hormoneListItemBeans);
                adapter.notifyDataSetChanged();
                updateEmptyView();
            }
        }, new RxConsumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Logger.i("激素六项结果列表出现异常:" + throwable.getMessage());
            }
        }));
    }

    /**
     * Chooses between the empty image and the content view based on the adapter's item count. The
     * null checks cover views that are absent from the layout.
     */
    private void updateEmptyView() {
        if (adapter.getItemCount() == 0) {
            if (emptyImageView != null) {
                emptyImageView.setVisibility(View.VISIBLE);
            }
            if (contentView != null) {
                contentView.setVisibility(View.GONE);
            }
        } else {
            if (emptyImageView != null) {
                emptyImageView.setVisibility(View.GONE);
            }
            if (contentView != null) {
                contentView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return reloads; for a back press or a cancelled result, the list stays
        // as it was.
        if (requestCode == REQUEST_CODE_ADD && resultCode == RESULT_OK) {
            loadHormoneData();
        } else if (requestCode == REQUEST_CODE_EDIT && resultCode == RESULT_OK) {
            loadHormoneData();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hormone_list);

        topBar = findViewById(R.id.topBar);
        emptyImageView = findViewById(R.id.hormoneListEmpty);
        // The empty-state image is loaded from a remote address with Glide.
        Glide.with(this).load("https://cdn.example/custom/hormone_list_empty.png").into(emptyImageView);
        contentViewStub = findViewById(R.id.hormoneListContent);
        topBar.setOnTopBarClickListener(new TopBar.OnTopBarClickListener() {
            @Override
            public void leftClick() {
                finish();
            }

            @Override
            public void rightClick() {
                RouteNavigator.go(HormoneActivity.this,
                        "/app/test/paper/help", "url", WebUrls.HORMONE_HELP_URL);
            }

            @Override
            public void midLeftClick() {
            }

            @Override
            public void midRightClick() {
            }
        });

        // initView must run before loadHormoneData, because the load callback uses the list and
        // adapter created there.
        initView();
        loadHormoneData();
    }

    @Override
    protected void onDestroy() {
        // Clearing disposes pending loads so their callbacks do not touch views after the activity
        // is destroyed.
        disposables.clear();
        super.onDestroy();
    }
}
