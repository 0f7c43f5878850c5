/*
 * Declares the cloud endpoints as Retrofit calls, resolved against the base URL given to
 * initRetrofitClient. BaseRetrofitClient looks these methods up by name and exact parameter types,
 * so renaming one or changing its parameters breaks the matching helper at runtime, not at compile
 * time. JSON endpoints take query parameters from a map plus a prebuilt RequestBody. Multipart
 * ones take text parts plus a single file part.
 */
package com.jalnolor.bluetoothsdk.http.client;

import com.jalnolor.bluetoothsdk.http.respmodel.BaseModel;
import com.jalnolor.bluetoothsdk.http.respmodel.CheckFirmwareVersionResp;
import com.jalnolor.bluetoothsdk.http.respmodel.PaperDetailResp;
import com.jalnolor.bluetoothsdk.http.respmodel.PaperInfoListResp;
import com.jalnolor.bluetoothsdk.http.respmodel.PaperResultResp;
import com.jalnolor.bluetoothsdk.http.respmodel.ScAuthResp;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * 云端服务接口定义
 */

public interface ScService {

    /**
     * Reached through postUrl, which supplies the query map and a Gson-encoded JSON body.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})//需要添加头
    @POST("custom/auth/author")
    Call<ScAuthResp> checkAuth(@QueryMap Map<String, String> args, @Body RequestBody contentBody);

    @Headers({"Content-Type: application/json", "Accept: application/json"})//需要添加头
    @POST("custom/ble/firmwareVersion")
    Call<CheckFirmwareVersionResp> checkFirmwareVersion(@QueryMap Map<String, String> args, @Body RequestBody contentBody);

    /**
     * Reached through getUrl, whose lookup requires this single-Map signature.
     */
    @GET("custom/paper/jiajiajianjian/get-all-strip-info")
    Call<PaperInfoListResp> getAllPaperInfo(@QueryMap Map<String, String> args);

    @GET("custom/paper/jiajiajianjian/get-strip-detail-info")
    Call<PaperDetailResp> getPaperDetail(@QueryMap Map<String, String> args);

    @GET
    Call<ResponseBody> downloadFileByUrl(@Url String url);

    @Headers({"Content-Type: application/json", "Accept: application/json"})//需要添加头
    @POST("custom/paper/jiajiajianjian/get-strip-result-without-info")
    Call<PaperResultResp> getPaperResult(@QueryMap Map<String, String> args, @Body RequestBody contentBody);

    @Headers({"Content-Type: application/json", "Accept: application/json"})//需要添加头
    @POST("custom/paper/jiajiajianjian/through-ratio-get-value")
    Call<PaperResultResp> getRatioPaperResult(@QueryMap Map<String, String> args, @Body RequestBody contentBody);

    /**
     * Reached through postUrlFileForm, which supplies the text parts and a file part.
     */
    @Multipart
    @POST("custom/paper/saasPaperPanoramaUploadForm")
    Call<BaseModel> saasPaperPanoramaUploadForm(@QueryMap Map<String, String> args, @PartMap Map<String, RequestBody> dataMaps, @Part MultipartBody.Part file);


    @Multipart
    @POST("custom/ble/fetalHeart/saveRecord")
    Call<BaseModel> saasFetalHeartRecordForm(@QueryMap Map<String, String> args, @PartMap Map<String, RequestBody> dataMaps, @Part MultipartBody.Part file);


}
