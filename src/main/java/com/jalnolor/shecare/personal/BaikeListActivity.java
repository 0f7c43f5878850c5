/*
 * Shows one content group passed in as a serialized "bean" extra: its title, its cover image and a
 * vertical list of content items that a presenter loads by the group's id. Tapping an item
 * remembers that item and the tap time in seconds, opens the item's content URL for a result and
 * reports a click statistic keyed by the item id. When the opened page returns with the same
 * request code, the seconds spent since the tap are reported. Both the top back view and the
 * system back key finish with the reverse transition.
 */
package com.jalnolor.shecare.personal;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.Glide;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.utils.RouteNavigator;
import com.jalnolor.shecare.common.BaseActivity;
import com.jalnolor.shecare.http.model.PregnantBaikeContentResp;
import com.jalnolor.shecare.http.model.PregnantBaikeResp;
import com.jalnolor.shecare.main.adapter.BaikeListAdapter;
import com.jalnolor.shecare.main.contract.BaikeContract;
import com.jalnolor.shecare.main.presenter.BaikePresenter;
import com.jalnolor.shecare.server.StatisticsReporter;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/app/baike_list")
public class BaikeListActivity extends BaseActivity {

    /**
     * Both launch paths use this code, so onActivityResult can tell a return from the opened page
     * apart from any other result.
     */
    private final int REQUEST_CODE = 1000;
    private RecyclerView listView;
    private PregnantBaikeResp.Group group;
    private BaikeListAdapter adapter;
    private ImageView bannerView;
    private TextView titleView;
    /**
     * Set on each tap together with clickTimeSeconds and read in onActivityResult;
     * clickTimeSeconds stays 0 until the first tap, which blocks the time report.
     */
    private PregnantBaikeContentResp.Content selectedContent;
    private long clickTimeSeconds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baike_list);
        // initView must run first because initData writes into titleView, bannerView and listView.
        initView();
        initData();
    }

    private void initData() {
        // Without a "bean" extra nothing is loaded, no adapter is attached and the title and
        // banner stay empty.
        if (getIntent().getSerializableExtra("bean") != null) {
            group = (PregnantBaikeResp.Group) getIntent().getSerializableExtra("bean");
            if (group != null) {
                titleView.setText(group.getTitle());
                Glide.with(this).load(group.getCover_image_h()).into(bannerView);
                // The adapter starts empty and is filled later by the presenter callback.
                adapter = new BaikeListAdapter(this, new ArrayList<PregnantBaikeContentResp.Content>());
                adapter.setEvent(new BaikeListAdapter.ListItemClickListener() {
                    @Override
                    public void clickItem(int position, View view) {
                        // The item comes from the adapter's own selection, not from the position
                        // argument.
                        PregnantBaikeContentResp.Content selectItem = adapter.getSelectItem();
                        String url = selectItem.getContent_url();
                        selectedContent = selectItem;
                        clickTimeSeconds = System.currentTimeMillis() / 1000;

                        // Only Video items on API 21 or newer open WebPageActivity directly, with
                        // sharing turned off and a shared-element transition from the tapped view.
                        // Every other item goes through RouteNavigator with the same request code.
                        if ((TextUtils.equals("Video", selectItem.getType())) && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)) {
                            Intent intent = new Intent(BaikeListActivity.this, WebPageActivity.class);
                            intent.putExtra("url", url);
                            intent.putExtra("open_share", false);
                            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(BaikeListActivity.this, view, getString(R.string.transition_home_banner_view));
                            startActivityForResult(intent, REQUEST_CODE, options.toBundle());
                        } else {
                            RouteNavigator.openWebResult(BaikeListActivity.this, url, REQUEST_CODE);
                        }
                        // Sent after either launch, with one key per item id.
                        StatisticsReporter.statisticsCommon("BAIKE_LIST_" + selectItem.getId());
                    }
                });
                listView.setAdapter(adapter);
                // onBaikeSuccess is left empty, so only the content list callback changes the
                // screen.
                new BaikePresenter(new BaikeContract.View2() {
                    @Override
                    public void onBaikeSuccess(PregnantBaikeResp msg) {
                    }

                    @Override
                    public void onSearchSuccess(List<PregnantBaikeContentResp.Content> msg) {
                        // The result is copied into a fresh list, so a null result clears the
                        // adapter instead of failing.
                        ArrayList<PregnantBaikeContentResp.Content> list = new ArrayList<>();
                        if (msg != null) {
                            list.addAll(msg);
                        }
                        adapter.setData(list);
                        adapter.notifyDataSetChanged();
                    }
                }).showBaikeContent(group.getId());
            }
        }
    }

    private void initView() {
        titleView = (TextView) findViewById(R.id.topTitleView);
        findViewById(R.id.topBackView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses finishAfterTransition like onBackPressed, so the shared-element transition
                // plays in reverse.
                ActivityCompat.finishAfterTransition(BaikeListActivity.this);
            }
        });

        bannerView = (ImageView) findViewById(R.id.baike_banner_iv);
        listView = (RecyclerView) findViewById(R.id.baike_list_view);
        initRecyclerView(listView);
    }

    private void initRecyclerView(RecyclerView rv) {
        //定义一个线性布局管理器 是SDK自带的
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // 设置布局管理器
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv.setLayoutManager(layoutManager);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE) {
            if (clickTimeSeconds > 0 && selectedContent != null) {  //有选择item后才统计
                // Sends the elapsed whole seconds as a string, e.g. a tap at second 500 and a
                // return at second 530 report "30".
                StatisticsReporter.statisticsCommon("BAIKE_TIME_" + selectedContent.getId(), (System.currentTimeMillis() / 1000 - clickTimeSeconds) + "");
            }
        }
    }

    @Override
    public void onBackPressed() {
        supportFinishAfterTransition();
    }
}
