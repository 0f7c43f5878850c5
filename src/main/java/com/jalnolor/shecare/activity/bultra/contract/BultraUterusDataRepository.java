/*
 * Stores the user's BUltraUterusDataInfo records in the local database, posts them to the server
 * and reads them back. A save writes locally, then posts the record itself to the
 * "updateBUltraUterusData" endpoint. Only a 200 reply marks the record synced and writes it again.
 * syncBUltraUterusDataList reads unsynced records on the io scheduler and saves the first one on
 * the main thread.
 */
package com.jalnolor.shecare.activity.bultra.contract;

import android.content.Context;

import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.http.client.BaseCallback;
import com.jalnolor.shecare.http.client.ExtBasicRetrofitClient;
import com.jalnolor.shecare.http.httpmain.DataManager;
import com.jalnolor.shecare.http.model.BUltraUterusDataInfo;
import com.jalnolor.shecare.http.model.BaseModel;
import com.jalnolor.shecare.info.UserInfoManager;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.server.DbProvider;
import reactive.RxConsumer;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BultraUterusDataRepository {

    /**
     * There is no image upload step, and the request body is the record itself rather than a list.
     * Failures only log, so the record stays unsynced until a later sync call picks it up.
     */
    public static void saveBUltraUterusData(final BUltraUterusDataInfo info) {
        updateBUltraUterusData(App.getInstance(), info);
        String authToken = UserInfoManager.getInstance().getAuthToken();
        Map<String, String> map = new HashMap<>();
        map.put("authToken", authToken);

        DataManager.sendPostHttpRequestURLMap(ExtBasicRetrofitClient.getInstance(), "updateBUltraUterusData", map, info, new BaseCallback<BaseModel>() {
            @Override
            protected void on200Resp(BaseModel baseModel) {
                Logger.i("添加b超子宫信息成功 ");
                // Unlike saveBUltraData, success does not start another sync, so each call of
                // syncBUltraUterusDataList sends at most one record.
                info.setIsSynced(1);
                updateBUltraUterusData(App.getInstance(), info);
            }

            @Override
            protected void onFailure(Throwable t) {
                Logger.i("添加b超子宫信息失败：" + t.getMessage());
            }

            @Override
            protected void onNon200Resp(BaseModel baseModel) {
                Logger.i("添加b超子宫信息失败: " + baseModel.getCode());
            }
        });
    }

    //查看是否有未同步成功的数据
    public static void syncBUltraUterusDataList() {
        // The database read runs on the io scheduler, and the save and its network call start from
        // the main thread. A null or empty list sends nothing.
        Observable.create(new ObservableOnSubscribe<List<BUltraUterusDataInfo>>() {
            @Override
            public void subscribe(ObservableEmitter<List<BUltraUterusDataInfo>> e) {
                List<BUltraUterusDataInfo> infoList = DbProvider.getInstance(App.getInstance()).getDBManager().getUnSyncBUltraUterusDataList(UserInfoManager.getInstance().getUserName());
                if (!e.isDisposed()) {
                    e.onNext(infoList);
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxConsumer<List<BUltraUterusDataInfo>>() {
                    @Override
                    public void accept(List<BUltraUterusDataInfo> infos) throws Exception {
                        if (infos != null && infos.size() > 0) {
                            Logger.i("未同步b超子宫结果列表" + infos.size());
                            //处理同步代码
                            saveBUltraUterusData(infos.get(0));
                        }

                    }
                }, new RxConsumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.i("未同步b超子宫结果列表出现异常:" + throwable.getMessage());
                    }
                });
    }

    /**
     * Emits the user's full record list once. No scheduler is set, so the read runs on the
     * subscribing thread unless the caller adds one.
     */
    public static Observable<List<BUltraUterusDataInfo>> obtainBUltraUterusDataObservable(final Context context) {
        return Observable.create(new ObservableOnSubscribe<List<BUltraUterusDataInfo>>() {
            @Override
            public void subscribe(ObservableEmitter<List<BUltraUterusDataInfo>> e) {
                List<BUltraUterusDataInfo> list = DbProvider.getInstance(context).getDBManager().getBUltraUterusDataList(UserInfoManager.getInstance().getUserName());
                if (!e.isDisposed()) {
                    e.onNext(list);
                }
            }
        });
    }

    /**
     * Local write used before the post and again after a 200 reply.
     */
    public static void updateBUltraUterusData(Context context, BUltraUterusDataInfo bUltraUterusDataInfo) {
        DbProvider.getInstance(context).getDBManager().updateBUltraUterusData(bUltraUterusDataInfo);
    }

}
