/*
 * Uploads locally stored HCG paper records and reports the outcome through an optional callback.
 * uploadRecordInfo runs the upload off the main thread. Back on the main thread, it maps a true
 * result to onSuccess, and a false result or an error to showError. These two forward to
 * saveHcgDataSuccess or saveHcgDataFail.
 */
package com.jalnolor.shecare.teststrip.http;

import android.content.Context;

import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.server.DbProvider;
import com.jalnolor.shecare.server.HcgPaperDataHelper;

import app.db.RecordDao2;

import reactive.RxConsumer;

import app.upload.ResultContract;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * HCG数据上传类
 */
public class HcgRecordUploader implements ResultContract.ErrorCallback {
    private Context context;
    /**
     * Static, so each constructor call reassigns this one shared instance from the
     * application-wide provider.
     */
    private static RecordDao2 dbManager;
    //上传完成
    private HcgSaveCallback listener;

    public HcgRecordUploader(Context context, HcgSaveCallback listener) {
        this.context = context;
        this.listener = listener;
        dbManager = DbProvider.getInstance(App.getInstance()).getDBManager();
    }

    @Override
    public void onSuccess() {
        if (listener != null) {
            listener.saveHcgDataSuccess();
        }
    }

    @Override
    public void showError() {
        if (listener != null) {
            listener.saveHcgDataFail();
        }
    }

    /**
     * Both methods are called on the main thread, because the upload result is observed there.
     */
    public interface HcgSaveCallback {
        void saveHcgDataSuccess();

        void saveHcgDataFail();
    }

    public void uploadRecordInfo() {
        HcgPaperDataHelper.uploadHcgPaperRecordObservable(context).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new RxConsumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (aBoolean) {
                            onSuccess();
                        } else {
                            showError();
                        }
                    }
                }, new RxConsumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        // The error is logged and reported as a plain failure; the callback
                        // receives no error detail.
                        Logger.info("HCGResolve出现异常:" + e.getMessage());
                        showError();
                    }
                });

    }

}
