/*
 * Uploads a TxyRecordInfo and its audio file as a multipart form to the saasFetalHeartRecordForm
 * endpoint. The request is signed with SdkContext's sign map and tagged with SdkContext.appId and
 * with extraInfo as unionId. It is fire-and-forget: the outcome is only logged, and nothing is
 * returned or called back.
 */
package com.jalnolor.bluetoothsdk.model;

import android.text.TextUtils;

import com.jalnolor.bluetoothsdk.SdkContext;
import com.jalnolor.bluetoothsdk.http.client.BaseCallback;
import com.jalnolor.bluetoothsdk.http.httpmain.DataManager;
import com.jalnolor.bluetoothsdk.http.respmodel.BaseModel;
import com.jalnolor.bluetoothsdk.info.TxyRecordInfo;
import com.jalnolor.bluetoothsdk.util.LogUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class TxyRecordModel {


    public static void saveTxyRecordInfo(TxyRecordInfo info) {

        // Nothing is sent or logged when info is null or its audio file is absent or missing on
        // disk.
        if (info != null && info.getAudioFile() != null && info.getAudioFile().exists()) {

            Map<String, String> signMap = SdkContext.getInstance().getSign();

            Map<String, Object> paramsMap = new HashMap<>();
            paramsMap.put("appId", SdkContext.appId);
            paramsMap.put("unionId", SdkContext.extraInfo);

            paramsMap.put("phoneModel", info.getPhoneModel()); // deviceModel

            paramsMap.put("sdkVersion", info.getSdkVersion()); // sdkVersion

            // An empty or null recordId is replaced with a random UUID and stored back into info,
            // so the caller's object keeps the id that was uploaded.
            if (TextUtils.isEmpty(info.getRecordId())) {
                info.setRecordId(UUID.randomUUID().toString());
            }

            paramsMap.put("recordId", info.getRecordId());
            paramsMap.put("title", info.getTitle());
            // Numeric fields are sent as strings via String.valueOf, and disabled is always sent
            // as 0.
            paramsMap.put("duration", String.valueOf(info.getDuration()));
            paramsMap.put("averageFhr", String.valueOf(info.getAverageFhr()));
            paramsMap.put("quickening", String.valueOf(info.getQuickening()));

            paramsMap.put("history", info.getHistory());
            paramsMap.put("disabled", "0");
            paramsMap.put("recordTime", String.valueOf(info.getRecordCreateTime()));

            // The File object itself goes into the map, unlike savePaperImage, which puts raw
            // bytes into its form.
            paramsMap.put("file", info.getAudioFile());
            paramsMap.put("fileExtension", info.getFileExtension());

            DataManager.sendPostHttpRequestURLMapFileForm("saasFetalHeartRecordForm", signMap, paramsMap, new BaseCallback<BaseModel>() {
                @Override
                public void on200Resp(BaseModel data) {
                    LogUtils.i("保存胎心记录成功");
                }

                @Override
                public void onFailure(Throwable t) {
                    LogUtils.i("保存胎心记录失败:" + t.getMessage(), t);
                }

                @Override
                public void onNon200Resp(BaseModel data) {
                    LogUtils.i("保存胎心记录失败");
                }
            });
        }
    }
}
