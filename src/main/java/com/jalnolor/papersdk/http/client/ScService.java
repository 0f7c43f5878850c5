/*
 * Declares the Retrofit endpoint contract for the paper analysis service. Each method maps to one
 * HTTP request and returns an unexecuted Call whose response body is converted into the named
 * response model. Most methods take a @QueryMap, whose entries are appended to the URL as query
 * parameters. They pair it with either a ready-made JSON RequestBody or a multipart form made of
 * named text parts plus one file part. The relative paths resolve against the base URL of the
 * Retrofit instance that builds the implementation.
 */
package com.jalnolor.papersdk.http.client;

import com.jalnolor.papersdk.http.respmodel.BaseModel;
import com.jalnolor.papersdk.http.respmodel.PaperAnalysisResp;
import com.jalnolor.papersdk.http.respmodel.PaperBarcodeResp;
import com.jalnolor.papersdk.http.respmodel.PaperBlurAnalysisResp;
import com.jalnolor.papersdk.http.respmodel.PaperCycleAnalysisResp;
import com.jalnolor.papersdk.http.respmodel.PaperCycleFshAnalysisResp;
import com.jalnolor.papersdk.http.respmodel.PaperCycleHcgAnalysisResp;
import com.jalnolor.papersdk.http.respmodel.PaperCyclesAnalysisResp;
import com.jalnolor.papersdk.http.respmodel.PaperSp10AnalysisResp;
import com.jalnolor.papersdk.http.respmodel.PaperTmzpAnalysisResp;
import com.jalnolor.papersdk.http.respmodel.PaperTypeAnalysisResp;
import com.jalnolor.papersdk.http.respmodel.SaasConfigResp;
import com.jalnolor.papersdk.http.respmodel.ScAuthResp;
import com.jalnolor.papersdk.http.respmodel.UpLoadFileResp;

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
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * Holds no state; an implementation comes from Retrofit.create, and each returned Call can be
 * executed or enqueued only once (clone it to retry).
 */
public interface ScService {

    @GET
    Call<ResponseBody> downloadFileByUrl(@Url String fileUrl);

    /**
     * The RequestBody is sent as given, so the caller must serialize the JSON beforehand; Retrofit
     * applies no converter to a RequestBody parameter.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("custom/paper/saasPaperAnalysis")
    Call<PaperAnalysisResp> saasPaperAnalysis(@QueryMap Map<String, String> params, @Body RequestBody route);

    /**
     * Same query-plus-JSON shape as the analysis calls, but the response decodes into ScAuthResp.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("custom/auth/getAuthKey")
    Call<ScAuthResp> getAuthKey(@QueryMap Map<String, String> params, @Body RequestBody route);

    /**
     * This and paperRatioCycleAnalysis both decode into PaperCycleAnalysisResp and differ only in
     * path; the ratio variant posts to paperCycleAnalysisV2.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("custom/paper/paperCycleAnalysis")
    Call<PaperCycleAnalysisResp> paperCycleAnalysis(@QueryMap Map<String, String> params, @Body RequestBody route);

    /**
     * bultraCycleAnalysis, paperCycleFshAnalysis and paperCycleFshBoxAnalysis all decode into
     * PaperCycleFshAnalysisResp, so one parser serves three paths.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("custom/paper/bultraCycleAnalysis")
    Call<PaperCycleFshAnalysisResp> bultraCycleAnalysis(@QueryMap Map<String, String> params, @Body RequestBody route);

    /**
     * The method name does not match the path: paperCycleFshAnalysis posts to
     * fshMultyCycleAnalysis, while paperCycleFshBoxAnalysis posts to fshCycleAnalysis.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("custom/paper/fshMultyCycleAnalysis")
    Call<PaperCycleFshAnalysisResp> paperCycleFshAnalysis(@QueryMap Map<String, String> params, @Body RequestBody route);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("custom/paper/paperMultyCycleHcgAnalysisV2")
    Call<PaperCycleHcgAnalysisResp> paperCycleHcgAnalysis(@QueryMap Map<String, String> params, @Body RequestBody route);

    /**
     * V5 here and V7 in paperCyclesAnalysisNew share PaperCyclesAnalysisResp, so switching a
     * caller between them changes the server path without changing response parsing.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("custom/paper/paperMultyCycleAnalysisV5")
    Call<PaperCyclesAnalysisResp> paperCyclesAnalysis(@QueryMap Map<String, String> params, @Body RequestBody route);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("custom/paper/paperMultyCycleAnalysisV7")
    Call<PaperCyclesAnalysisResp> paperCyclesAnalysisNew(@QueryMap Map<String, String> params, @Body RequestBody route);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("custom/paper/paperCycleAnalysisV2")
    Call<PaperCycleAnalysisResp> paperRatioCycleAnalysis(@QueryMap Map<String, String> params, @Body RequestBody route);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("custom/paper/fshCycleAnalysis")
    Call<PaperCycleFshAnalysisResp> paperCycleFshBoxAnalysis(@QueryMap Map<String, String> params, @Body RequestBody route);

    @Multipart
    @POST("custom/paper/saasPaperBlurValueForm")
    Call<PaperBlurAnalysisResp> saasPaperBlurValueForm(@QueryMap Map<String, String> params, @PartMap Map<String, RequestBody> rr, @Part MultipartBody.Part file);

    /**
     * The response decodes only into BaseModel, so callers get the common fields and no analysis
     * payload.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("custom/paper/saasPaperFeedback")
    Call<BaseModel> saasPaperFeedback(@QueryMap Map<String, String> params, @Body RequestBody route);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("custom/paper/sp10-analysis")
    Call<PaperSp10AnalysisResp> paperSp10Analysis(@QueryMap Map<String, String> params, @Body RequestBody route);

    /**
     * The form methods from here through saasHcgMulCardPaperAnalysisForm share one multipart
     * signature and PaperAnalysisResp; only the path separates the yc, card, hcg card, hcg and
     * multi-card variants.
     */
    @Multipart
    @POST("custom/paper/saas-yc-paper-analysis-form-v2")
    Call<PaperAnalysisResp> saasYcPaperAnalysisV2(@QueryMap Map<String, String> params, @PartMap Map<String, RequestBody> rr, @Part MultipartBody.Part file);

    @Multipart
    @POST("custom/paper/saasPaperAnalysisForm")
    Call<PaperAnalysisResp> saasPaperAnalysisForm(@QueryMap Map<String, String> params, @PartMap Map<String, RequestBody> rr, @Part MultipartBody.Part file);

    @Multipart
    @POST("custom/paper/saas-card-analysis-form-v4")
    Call<PaperAnalysisResp> saasCardPaperAnalysisForm(@QueryMap Map<String, String> params, @PartMap Map<String, RequestBody> rr, @Part MultipartBody.Part file);

    @Multipart
    @POST("custom/paper/saas-card-analysis-form-v5-hcg")
    Call<PaperAnalysisResp> saasHcgCardPaperAnalysisForm(@QueryMap Map<String, String> params, @PartMap Map<String, RequestBody> rr, @Part MultipartBody.Part file);

    @Multipart
    @POST("custom/paper/hcg-analysis-form")
    Call<PaperAnalysisResp> saasHcgPaperAnalysisForm(@QueryMap Map<String, String> params, @PartMap Map<String, RequestBody> rr, @Part MultipartBody.Part file);

    @Multipart
    @POST("custom/paper/hcg-multy-analysis-form")
    Call<PaperAnalysisResp> saasHcgMulCardPaperAnalysisForm(@QueryMap Map<String, String> params, @PartMap Map<String, RequestBody> rr, @Part MultipartBody.Part file);

    /**
     * Posts a JSON body like the analysis calls but decodes into SaasConfigResp.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("custom/auth/getConfig")
    Call<SaasConfigResp> getSaasConfig(@QueryMap Map<String, String> params, @Body RequestBody route);


    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("custom/paper/tmzpAnalysis")
    Call<PaperTmzpAnalysisResp> paperTmzpAnalysis(@QueryMap Map<String, String> params, @Body RequestBody route);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("custom/paper/saasPaperAnalysisChange")
    Call<PaperAnalysisResp> saasPaperAnalysisChange(@QueryMap Map<String, String> params, @Body RequestBody route);

    /**
     * Returns PaperBarcodeResp rather than an analysis result.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("custom/paper/saasYunchengBarcodeCheck")
    Call<PaperBarcodeResp> saasYunchengBarcodeCheck(@QueryMap Map<String, String> params, @Body RequestBody route);

    /**
     * This JSON route and the two form routes that follow (plain and Hcg) all decode into
     * PaperAnalysisResp.
     */
    @Multipart
    @POST("custom/paper/saasPaperAnalysisChangeForm")
    Call<PaperAnalysisResp> saasPaperAnalysisChangeForm(@QueryMap Map<String, String> params, @PartMap Map<String, RequestBody> rr, @Part MultipartBody.Part file);

    @Multipart
    @POST("custom/paper/saasPaperAnalysisChangeFormHcg")
    Call<PaperAnalysisResp> saasPaperAnalysisChangeFormHcg(@QueryMap Map<String, String> params, @PartMap Map<String, RequestBody> rr, @Part MultipartBody.Part file);

    /**
     * Returns only BaseModel.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("custom/paper/saasPaperAnalysisSessionClose")
    Call<BaseModel> saasPaperAnalysisSessionClose(@QueryMap Map<String, String> params, @Body RequestBody route);

    /**
     * The JSON and multipart panorama uploads both return BaseModel; choose by whether the image
     * travels inside the JSON or as a file part.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("custom/paper/saasPaperPanoramaUpload")
    Call<BaseModel> saasPaperPanoramaUpload(@QueryMap Map<String, String> params, @Body RequestBody route);

    @Multipart
    @POST("custom/paper/saasPaperPanoramaUploadForm")
    Call<BaseModel> saasPaperPanoramaUploadForm(@QueryMap Map<String, String> params, @PartMap Map<String, RequestBody> rr, @Part MultipartBody.Part file);

    @Multipart
    @POST("custom/paper/saasPaperTypeAnalysisForm")
    Call<PaperTypeAnalysisResp> paperTypeAnalysis(@QueryMap Map<String, String> headerMap, @PartMap Map<String, RequestBody> paramsMap, @Part MultipartBody.Part pictureFile);

    /**
     * Uses PUT on a path outside the custom/ prefix. The description part is named explicitly, and
     * the headers map is again sent as query parameters.
     */
    @Multipart
    @PUT("api/file/upload-sync")
    Call<UpLoadFileResp> uploadFile(@QueryMap Map<String, String> headers, @Part("description") RequestBody description, @Part MultipartBody.Part file);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("papercut-check-result")
    Call<BaseModel> saasPaperCheckResult(@Body RequestBody route);
}
