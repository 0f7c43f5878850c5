/*
 * Static facade that forwards each HTTP call to a Retrofit client and returns the Call that client
 * produces. Methods without a client argument use the ExtBasicRetrofitClient singleton, while
 * sendHttp, put and the URL-map variants post through whichever BaseRetrofitClient the caller
 * supplies. It keeps no state of its own.
 */
package com.jalnolor.papersdk.http.httpmain;

import com.jalnolor.papersdk.http.client.BaseCallback;
import com.jalnolor.papersdk.http.client.BaseRetrofitClient;
import com.jalnolor.papersdk.http.client.ExtBasicRetrofitClient;
import com.jalnolor.papersdk.http.respmodel.BaseModel;
import com.jalnolor.papersdk.http.respmodel.UpLoadFileResp;

import java.io.File;
import java.util.Map;

import retrofit2.Call;

public class DataManager {
    public static <E extends BaseModel> Call<E> sendGetHttpRequest(String urlAction, String[] params, BaseCallback<E> callback) {
        return ExtBasicRetrofitClient.getInstance().get(urlAction, params, callback);
    }

    public static <T, E extends BaseModel> Call<E> sendPostHttpRequest(String urlAction, T params, BaseCallback<E> callback) {
        return ExtBasicRetrofitClient.getInstance().post(urlAction, params, callback);
    }

    /**
     * Behaves like sendPostHttpRequest but on the given client; passing a null client throws
     * NullPointerException at this call.
     */
    public static <T, E extends BaseModel> Call<E> sendHttp(BaseRetrofitClient client, String urlAction, T params, BaseCallback<E> callback) {
        return client.post(urlAction, params, callback);
    }

    public static <T, E extends BaseModel> Call<E> put(BaseRetrofitClient client, String urlAction, String path, T params, BaseCallback<E> callback) {
        return client.put(urlAction, path, params, callback);
    }

    /**
     * Returns nothing, so progress and outcome reach the caller only through downEvent.
     */
    public static void downLoadFileByUrl(String filePath,
                                           final String contentUrl, BaseRetrofitClient.IDownloadEvent downEvent){
        ExtBasicRetrofitClient.getInstance().downLoadFileByUrl(filePath, contentUrl, downEvent);
    }

    /**
     * The raw Map is passed on unchecked, so its key and value types are not verified at compile
     * time.
     */
    public static Call<UpLoadFileResp> uploadFile(Map params, File file, BaseCallback<UpLoadFileResp> callback){
        return ExtBasicRetrofitClient.getInstance().uploadFile(params,file,callback);
    }

    /**
     * headerMap is passed to postUrl unchanged; how it is placed on the request is up to that
     * client method.
     */
    public static <T, E extends BaseModel> Call<E> sendPostHttpRequestURLMap(BaseRetrofitClient client, String urlAction, Map<String, String> headerMap, T paramsMap, BaseCallback<E> callback) {
        return client.postUrl(urlAction, headerMap, paramsMap, callback);
    }

    /**
     * Unlike the generic T of the other methods, paramsMap here is fixed to Map<String, Object>
     * and goes to postUrlFileForm.
     */
    public static <T, E extends BaseModel> Call<E> sendPostHttpRequestURLMapFileForm(BaseRetrofitClient client, String urlAction, Map<String, String> headerMap, Map<String, Object> paramsMap, BaseCallback<E> callback) {
        return client.postUrlFileForm(urlAction, headerMap, paramsMap, callback);
    }
}
