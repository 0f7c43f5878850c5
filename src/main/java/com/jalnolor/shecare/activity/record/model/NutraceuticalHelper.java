/*
 * Stores nutraceutical entries in a local table and uploads them, marking them synced once the
 * server returns 200. Both save and sync go through uploadNutraceuticals, which writes the list
 * locally before the request and writes the same objects again with isSynced 1 on success.
 * Failures only log, which leaves the rows for a later sync call. A successful upload does not
 * start another sync by itself.
 */
package com.jalnolor.shecare.activity.record.model;

import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.common.db.table.NutraceuticalTable;
import com.jalnolor.shecare.http.client.BaseCallback;
import com.jalnolor.shecare.http.client.ExtBasicRetrofitClient;
import com.jalnolor.shecare.http.httpmain.DataManager;
import com.jalnolor.shecare.http.model.BaseModel;
import com.jalnolor.shecare.http.model.NutraceuticalInfo;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.server.DbProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 生殖营养品数据处理类
 */
public class NutraceuticalHelper {

    /**
     * 获取生殖营养品数据库操作接口
     */
    private static NutraceuticalTable getNutraceuticalDao() {
        // A new table wrapper is built on each call over the database held by DbProvider.
        return new NutraceuticalTable(DbProvider.getInstance(App.getInstance()).getDBManager().getSQLiteDatabase());
    }

    /**
     * 上传生殖营养品数据
     *
     * @param infos 生殖营养品数据列表
     */
    private static void uploadNutraceuticals(final List<NutraceuticalInfo> infos) {
        // Writing before the request keeps the rows even if the upload fails. save sets them to 0,
        // and sync passes rows the table already reports as unsynced.
        getNutraceuticalDao().insert(infos);
        Map<String, String> pathPar = new HashMap<>();
        pathPar.put("authToken", AppSessionState.getInstance().getAuthToken());

        // The list itself is the request body, and the auth token travels as a path parameter.
        DataManager.sendPostHttpRequestURLMap(ExtBasicRetrofitClient.getInstance(), "updateNutraceuticals",
                pathPar, infos, new BaseCallback<BaseModel>() {
                    @Override
                    protected void on200Resp(BaseModel baseModel) {
                        // The same objects that were sent are flagged 1 and written again, so the
                        // local copy records the confirmation.
                        for (NutraceuticalInfo info : infos) {
                            info.setIsSynced(1);
                        }
                        getNutraceuticalDao().insert(infos);
                    }

                    @Override
                    protected void onNon200Resp(BaseModel baseModel) {
                        Logger.i("生殖营养品同步失败: " + baseModel.getCode());
                    }

                    @Override
                    protected void onFailure(Throwable throwable) {
                        Logger.i("生殖营养品同步失败: " + throwable.getMessage());
                    }
                });
    }

    /**
     * 获取生殖营养品信息
     *
     * @param date 需要取生殖营养品信息的日期
     * @return 生殖营养品信息
     */
    public static NutraceuticalInfo get(String date) {
        return getNutraceuticalDao().getByDate(date);
    }

    // 保存生殖营养品信息
    public static void save(NutraceuticalInfo nutraceuticalInfo) {
        List<NutraceuticalInfo> infoList = new ArrayList<>();
        // The flag is forced to 0 before the local write, so the entry counts as unsynced until
        // the server confirms it.
        nutraceuticalInfo.setIsSynced(0);
        infoList.add(nutraceuticalInfo);

        uploadNutraceuticals(infoList);
    }

    /**
     * 同步所有未同步生殖营养品数据
     */
    public static void sync() {
        List<NutraceuticalInfo> infos = getNutraceuticalDao().getUnsynced();
        // An empty result skips both the local write and the request.
        if (!infos.isEmpty()) {
            uploadNutraceuticals(infos);
        }
    }

}
