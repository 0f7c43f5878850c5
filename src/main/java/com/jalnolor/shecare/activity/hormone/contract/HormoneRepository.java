/*
 * Static helpers that keep hormone records in the local database and push them to the server one
 * at a time. saveHormone always writes the record locally first. When the record needs a local
 * picture uploaded, saveImgFile uploads it, replaces picUrl with the server's answer, and calls
 * saveHormone again. After a successful post the record is marked synced and stored, then
 * syncHormoneList reads the unsynced records on an io thread and saves the first on the main
 * thread. That repeats the chain until none are left or a request fails. Every query is scoped to
 * the current user name.
 */
package com.jalnolor.shecare.activity.hormone.contract;

import android.content.Context;
import android.text.TextUtils;

import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.http.client.BaseCallback;
import com.jalnolor.shecare.http.client.ExtBasicRetrofitClient;
import com.jalnolor.shecare.http.httpmain.DataManager;
import com.jalnolor.shecare.http.model.BaseModel;
import com.jalnolor.shecare.http.model.HormoneListItemBean;
import com.jalnolor.shecare.http.model.UpLoadFileResp;
import com.jalnolor.shecare.http.postreq.HormoneListReq;
import com.jalnolor.shecare.info.UserInfoManager;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.server.DbProvider;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HormoneRepository
{
    public static void updateHormoneData(Context context, HormoneListItemBean bean) {
        DbProvider.getInstance(context).getDBManager().updateHormone(bean);
    }


    /**
     * 获取激素报表数据
     */
    public static Observable<List<HormoneListItemBean>> obtainHormoneDataObservable(final Context context)
    {
        // Emits a single list and never calls onComplete; threading is left to the subscriber.
        return Observable.create(new ObservableOnSubscribe<List<HormoneListItemBean>>()
        {
            @Override
            public void subscribe(ObservableEmitter<List<HormoneListItemBean>> emitter) {
                List<HormoneListItemBean> list = DbProvider.getInstance(context).getDBManager().getHormoneList(UserInfoManager.getInstance().getUserName());
                // Skips the emission if the subscriber has already disposed.
                if (!emitter.isDisposed())
                {
                    emitter.onNext(list);
                }
            }
        });
    }

    public static void saveHormone(final HormoneListItemBean bean) {
        // Saving locally before any network call keeps the record even when the requests below
        // fail.
        updateHormoneData(App.getInstance(), bean);
        // 未删除且存在本地图片时先上传图片,否则直接保存信息
        if (bean.getDeleted() != 0 || TextUtils.isEmpty(bean.getPicUrl()) || bean.getPicUrl().startsWith("http")) {
            // 执行保存文本信息的网络请求
            String authToken = UserInfoManager.getInstance().getAuthToken();
            // Reached when the record is deleted, has no picture, or its picture already starts
            // with http. A live record with a local file path such as /sdcard/a.jpg takes the
            // upload branch instead.
            Map<String, String> headers = new HashMap<>();
            // The token goes in a header here, whereas saveImgFile puts it in the request body
            // map.
            headers.put("authToken", authToken);
            // The request always wraps exactly one record in a list.
            HormoneListReq req = new HormoneListReq();
            ArrayList<HormoneListReq.Hormone> hormones = new ArrayList<>();
            HormoneListReq.Hormone reqHormone = new HormoneListReq.Hormone();
            reqHormone.setDeleted(bean.getDeleted());
            reqHormone.setImgPath(bean.getPicUrl());
            reqHormone.setHormoneId(bean.getHormoneId());
            reqHormone.setCreateTime(bean.getCreateTime());
            reqHormone.setUpdateTime(bean.getUpdateTime());
            reqHormone.setCheckTime(bean.getCheckTime());
            // The record's note is sent as the doctor's advice field.
            reqHormone.setDoctorAdvices(bean.getNote());
            reqHormone.setFsh(bean.getFshResult());
            reqHormone.setFshUnit(bean.getFshUnit());
            reqHormone.setLh(bean.getLhResult());
            reqHormone.setLhUnit(bean.getLhUnit());
            reqHormone.setE2(bean.getE2Result());
            reqHormone.setE2Unit(bean.getE2Unit());
            reqHormone.setP(bean.getpResult());
            reqHormone.setProgestoneUnit(bean.getpUnit());
            reqHormone.setT(bean.gettResult());
            reqHormone.setTestosteroneUnit(bean.gettUnit());
            reqHormone.setPrl(bean.getPrlResult());
            reqHormone.setPrlUnit(bean.getPrlUnit());
            hormones.add(reqHormone);
            req.setHormones(hormones);
            DataManager.sendPostHttpRequestURLMap(ExtBasicRetrofitClient.getInstance(), "updateHormone", headers, req, new BaseCallback<BaseModel>()
            {
                @Override
                protected void on200Resp(BaseModel model)
                {
                    Logger.i("添加激素六项信息成功 ");
                    // The bean is marked synced only after a 200 reply, then stored again so the
                    // local copy carries the flag.
                    bean.setIsSynced(1);
                    updateHormoneData(App.getInstance(), bean);
                    // 继续同步剩余未同步的数据
                    syncHormoneList();
                }

                @Override
                protected void onNon200Resp(BaseModel model)
                {
                    // Non-200 replies and failures are only logged; nothing is retried here and
                    // the local record keeps its current sync flag.
                    Logger.i("添加激素六项信息失败: " + model.getCode());
                }

                @Override
                protected void onFailure(Throwable e)
                {
                    Logger.i("添加激素六项信息失败：" + e.getMessage());
                }
            });
        }else {
            // 先执行保存图片的网络请求
            saveImgFile(new File(bean.getPicUrl()), bean);
        }
    }


    /**
     * 保存图片到服务器
     */
    public static void saveImgFile(File imageFile, final HormoneListItemBean bean)
    {
        // Upload parameters: the auth token plus a fixed "hormone" path value.
        Map<String, String> body = new HashMap<>();
        body.put("authToken", UserInfoManager.getInstance().getAuthToken());
        body.put("path", "hormone");

        DataManager.uploadFile(body, imageFile, new BaseCallback<UpLoadFileResp>()
        {
            @Override
            protected void on200Resp(UpLoadFileResp resp)
            {
                Logger.i("上传激素六项化验单图片到acme服务器成功");
                // The local path is replaced by the returned value. saveHormone then chooses its
                // branch again, so the result depends on whether that value starts with http.
                bean.setPicUrl(resp.getData());
                saveHormone(bean);
            }

            @Override
            protected void onNon200Resp(UpLoadFileResp resp)
            {
                // On a failed upload picUrl keeps the local path and the record is not posted.
                Logger.i("上传激素六项化验单图片到acme服务器失败");
            }

            @Override
            protected void onFailure(Throwable e)
            {
                Logger.i("上传激素六项化验单图片到acme服务器失败:" + e.getMessage());
            }
        });
    }

    /**
     * Returns the first record the database returns for this check time, or null when there is
     * none; later duplicates are ignored.
     */
    public static HormoneListItemBean findData(Context context, String checkTime)
    {
        List<HormoneListItemBean> list = DbProvider.getInstance(context).getDBManager().getHormoneList(UserInfoManager.getInstance().getUserName(), checkTime);
        if (!list.isEmpty())
        {
            return list.get(0);
        }
        return null;
    }

    /**
     * Same query as obtainHormoneDataObservable. Which record counts as last depends on the order
     * getHormoneList returns.
     */
    public static HormoneListItemBean findLastData(Context context)
    {
        List<HormoneListItemBean> list = DbProvider.getInstance(context).getDBManager().getHormoneList(UserInfoManager.getInstance().getUserName());
        if (!list.isEmpty())
        {
            return list.get(0);
        }
        return null;
    }

    public static void syncHormoneList() {
        Observable<List<HormoneListItemBean>> observable = Observable.create(new ObservableOnSubscribe<List<HormoneListItemBean>>()
        {
            @Override
            public void subscribe(ObservableEmitter<List<HormoneListItemBean>> emitter) {
                List<HormoneListItemBean> list = DbProvider.getInstance(App.getInstance()).getDBManager().getUnSyncHormoneList(UserInfoManager.getInstance().getUserName());
                if (!emitter.isDisposed())
                {
                    emitter.onNext(list);
                }
            }
        });
        // The database read runs on an io thread and the save starts on the main thread. The
        // subscription is not kept, so it cannot be cancelled.
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<HormoneListItemBean>>() {
                    @Override
                    public void accept(List<HormoneListItemBean> beans) throws Exception {
                        if (beans != null && beans.size() > 0) {
                            Logger.i("未同步激素六项结果列表" + beans.size());
                            // Only the first record is sent; the rest follow through the success
                            // callback. With three unsynced records A, B and C, A is saved, and
                            // its success triggers a new sync that lists B and C and saves B.
                            HormoneListItemBean bean = beans.get(0);
                            // 调用保存数据逻辑
                            saveHormone(bean);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Errors from the database read are only logged.
                        Logger.i("未同步激素六项结果列表出现异常:" + throwable.getMessage());
                    }
                });
    }
}
