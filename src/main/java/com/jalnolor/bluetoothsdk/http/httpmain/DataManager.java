/*
 * Static helpers that start HTTP requests and return each Retrofit Call unchanged, so callers can
 * track or cancel the request while results arrive through the BaseCallback. Only the GET helper
 * takes a client as an argument. The POST and download helpers all go through the shared
 * ExtBasicRetrofitClient.getInstance(). The type bound E extends BaseModel ties each callback to a
 * response model such as PaperDetailResp or PaperResultResp. No state is kept here, so the helpers
 * can be called in any order.
 */
package com.jalnolor.bluetoothsdk.http.httpmain;

import com.jalnolor.bluetoothsdk.http.client.BaseCallback;
import com.jalnolor.bluetoothsdk.http.client.BaseRetrofitClient;
import com.jalnolor.bluetoothsdk.http.client.ExtBasicRetrofitClient;
import com.jalnolor.bluetoothsdk.http.respmodel.BaseModel;

import java.util.Map;

import retrofit2.Call;

/**
 * Static entry points that pass each request to a client and hand back the Call that client
 * returns, unchanged.
 */
public class DataManager {

    /**
     * Sends a GET with the query map through the client the caller passes in, unlike the other
     * helpers that always use the ExtBasicRetrofitClient singleton. The type parameter T plays no
     * part in this call.
     */
    public static <T, E extends BaseModel> Call<E> sendGetUrlHttpRequestURLMap(BaseRetrofitClient client,
                                                                              String urlPath,
                                                                              Map<String, String> map,
                                                                              final BaseCallback<E> callback) {
        Call<E> notifier = client.getUrl(urlPath, map, callback);
        return notifier;
    }

    /**
     * Posts the object t as the request body. The callback's model type E fixes which BaseModel
     * subclass the response is read into.
     */
    public static <T, E extends BaseModel> Call<E> sendPostHttpRequest(String urlPath,
                                                                      T t,
                                                                      final BaseCallback<E> callback) {
        Call<E> notifier = ExtBasicRetrofitClient.getInstance().post(urlPath, t, callback);
        return notifier;
    }

    /**
     * Same as sendPostHttpRequest, but it also passes the string map to postUrl along with the
     * body.
     */
    public static <T, E extends BaseModel> Call<E> sendPostHttpRequestURLMap(String urlPath,
                                                                            Map<String, String> map,
                                                                            T t,
                                                                            final BaseCallback<E> callback) {
        Call<E> notifier = ExtBasicRetrofitClient.getInstance().postUrl(urlPath, map, t, callback);
        return notifier;
    }

    /**
     * Makes exactly the same postUrl call, with the same arguments, as sendPostHttpRequestURLMap.
     * Nothing in this method makes the request form-encoded.
     */
    public static <T, E extends BaseModel> Call<E> sendPostHttpRequestURLMapForm(String path,
                                                                                Map<String, String> map,
                                                                                T t,
                                                                                final BaseCallback<E> callback) {
        return ExtBasicRetrofitClient.getInstance().postUrl(path, map, t, callback);
    }

    /**
     * The body is a Map<String, Object> instead of a generic T, and it goes to postUrlFileForm,
     * the only helper here that uses that client method.
     */
    public static <T, E extends BaseModel> Call<E> sendPostHttpRequestURLMapFileForm(String path,
                                                                                    Map<String, String> map,
                                                                                    Map<String, Object> t,
                                                                                    final BaseCallback<E> callback) {
        return ExtBasicRetrofitClient.getInstance().postUrlFileForm(path, map, t, callback);
    }

    /**
     * Returns nothing, so progress and outcome reach the caller only through downloadEvent, and no
     * Call is handed back for cancelling.
     */
    public static void downLoadFileByUrl(String url, String path, BaseRetrofitClient.IDownloadEvent downloadEvent) {
        ExtBasicRetrofitClient.getInstance().downLoadFileByUrl(path, url, downloadEvent);
    }
}
