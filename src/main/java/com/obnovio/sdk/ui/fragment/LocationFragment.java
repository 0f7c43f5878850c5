package com.obnovio.sdk.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.obnovio.sdk.R;
import com.obnovio.sdk.db.RecordDao;
import com.obnovio.sdk.db.bean.Record;
import com.obnovio.sdk.ui.activity.LocationDetailsActivity;
import com.obnovio.sdk.ui.adapter.LocationAdapter;
import com.obnovio.sdk.utils.CommonUtil;
import com.obnovio.sdk.view.swipeListView.SwipeMenu;
import com.obnovio.sdk.view.swipeListView.SwipeMenuCreator;
import com.obnovio.sdk.view.swipeListView.SwipeMenuItem;
import com.obnovio.sdk.view.swipeListView.SwipeMenuListView;
import com.obnovio.sdk.view.swipetoloadlayout.OnRefreshListener;
import com.obnovio.sdk.view.swipetoloadlayout.SwipeToLoadLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The local tab of the record list: the user's sessions stored on this phone and not uploaded yet.
 * Tapping a row, or its upload state, opens the record for replay and upload; swiping a row left
 * deletes it.
 */
@SuppressLint("ValidFragment")
public class LocationFragment extends Fragment implements AdapterView.OnItemClickListener, OnRefreshListener {
    public View view;
    public Context context;
    public String userId;
    public SwipeMenuListView listView;
    public RelativeLayout rl_nodata;
    public SwipeToLoadLayout swipeToLoadLayout;
    public LocationAdapter adapter;
    public List<Record> list = new ArrayList<>();
    public RecordDao recordDao;

    @SuppressLint("ValidFragment")
    public LocationFragment(String userId) {
        this.userId = userId;
    }

    public LocationFragment() {
    }

    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The adapter posts 1111 with the row's Record when its upload state is tapped.
            if (msg.what == 1111) {
                openRecord((Record) msg.obj);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_cloud_root, container, false);
        context = getActivity();
        recordDao = new RecordDao(context);
        listView = (SwipeMenuListView) view.findViewById(R.id.swipe_target);
        rl_nodata = (RelativeLayout) view.findViewById(R.id.exception_nodata_layout);
        swipeToLoadLayout = (SwipeToLoadLayout) view.findViewById(R.id.swipeToLoadLayout);
        listView.setOnItemClickListener(this);
        swipeToLoadLayout.setOnRefreshListener(this);
        listView.setMenuCreator(new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(context);
                deleteItem.setBackground(R.color.red6);
                deleteItem.setWidth(CommonUtil.dip2px(context, 90.0F));
                deleteItem.setTitle("删除");
                deleteItem.setTitleSize(16);
                deleteItem.setTitleColor(getResources().getColor(R.color.white));
                menu.addMenuItem(deleteItem);
            }
        });
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                recordDao.deleteDate(list.get(position).getLocalrecordid());
                list.remove(position);
                showList();
            }
        });
        adapter = new LocationAdapter(context, handler, list);
        listView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadRecords();
    }

    @Override
    public void onRefresh() {
        loadRecords();
        swipeToLoadLayout.setRefreshing(false);
    }

    private void loadRecords() {
        list.clear();
        list.addAll(recordDao.alterNoUpload("0", userId));
        showList();
    }

    private void showList() {
        if (CommonUtil.isListEmpty(list)) {
            listView.setVisibility(View.GONE);
            rl_nodata.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            rl_nodata.setVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        openRecord((Record) parent.getItemAtPosition(position));
    }

    private void openRecord(Record record) {
        Intent intent = new Intent(context, LocationDetailsActivity.class);
        intent.putExtra("Record", record);
        startActivity(intent);
    }
}
