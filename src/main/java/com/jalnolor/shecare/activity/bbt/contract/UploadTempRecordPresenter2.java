/*
 * Adapts one TempRecordPresenter to another. Each load is handed to a fresh
 * UploadTempRecordPresenter built with this object as its second argument, and lists passed to
 * showTempRecordList are forwarded unchanged to the stored view.
 */
package com.jalnolor.shecare.activity.bbt.contract;

import android.content.Context;

import com.jalnolor.shecare.activity.bbt.adapter.UploadTempRecordAdapter;
import com.jalnolor.shecare.record.bean.UserTemperatureInfo;

import java.util.ArrayList;

public class UploadTempRecordPresenter2 implements TempRecordContract.TempRecordPresenter{

    private Context context;
    private TempRecordContract.TempRecordView view;
    public UploadTempRecordPresenter2(Context context, TempRecordContract.TempRecordView myView) {
        this.context = context;
        this.view = myView;
    }

    @Override
    public void loadUploadTempRecordList(ArrayList<UserTemperatureInfo> list) {
        // A new delegate is built on every load, so this class keeps no state between loads apart
        // from its context and view.
        UploadTempRecordPresenter presenter = new UploadTempRecordPresenter(context,this);
        presenter.loadUploadTempRecordList(list);
    }

    @Override
    public void showTempRecordList(ArrayList<UploadTempRecordAdapter.TempRecordItem> list) {
        view.showTempRecordList(list);
    }
}
