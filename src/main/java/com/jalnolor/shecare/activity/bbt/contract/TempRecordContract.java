/*
 * Defines the pair of interfaces that a temperature-record screen and its presenter share: the
 * presenter takes a list of UserTemperatureInfo entries and hands the view a list of adapter
 * TempRecordItem rows to show.
 */
package com.jalnolor.shecare.activity.bbt.contract;

import com.jalnolor.shecare.activity.bbt.adapter.UploadTempRecordAdapter;
import com.jalnolor.shecare.record.bean.UserTemperatureInfo;

import java.util.ArrayList;

public class TempRecordContract {
    public interface TempRecordView {
        /**
         * 展示上传体温记录列表
         *
         * @param data 列表数据
         */
        void showTempRecordList(ArrayList<UploadTempRecordAdapter.TempRecordItem> data);
    }


    public interface TempRecordPresenter {


        void loadUploadTempRecordList(ArrayList<UserTemperatureInfo> assistantResponseItemList);


        void showTempRecordList(ArrayList<UploadTempRecordAdapter.TempRecordItem> data);
    }


}
