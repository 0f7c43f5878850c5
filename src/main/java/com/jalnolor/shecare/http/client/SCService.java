/*
 * Declares the backend's HTTP endpoints as a Retrofit service interface. Retrofit builds the
 * implementation at runtime, and each method maps one verb and path to a Call that the caller
 * executes synchronously or enqueues. Requests take a few recurring shapes: a prebuilt JSON
 * RequestBody posted with static JSON headers, GET reads keyed by query parameters such as
 * authToken, a QueryMap of query values sent alongside a JSON body, and multipart uploads that mix
 * text parts with file parts. Several paths are shared by methods that differ only in verb,
 * parameters or the type the response is parsed into. No path starts with a slash, so each one
 * resolves relative to the path of the base URL the Retrofit instance is built with.
 */
package com.jalnolor.shecare.http.client;

import com.jalnolor.shecare.http.model.ActivityDayResp;
import com.jalnolor.shecare.http.model.AddReadMessageResp;
import com.jalnolor.shecare.http.model.AddReadShareResp;
import com.jalnolor.shecare.http.model.AliAddUserResp;
import com.jalnolor.shecare.http.model.AliGetUserResp;
import com.jalnolor.shecare.http.model.AllTaskInfo;
import com.jalnolor.shecare.http.model.AnalysisBultraResp;
import com.jalnolor.shecare.http.model.AppConfigInfoResp;
import com.jalnolor.shecare.http.model.AppConfigResp;
import com.jalnolor.shecare.http.model.AppUiConfigResp;
import com.jalnolor.shecare.http.model.BabyMsgUpdateInfo;
import com.jalnolor.shecare.http.model.BabyPicInfo;
import com.jalnolor.shecare.http.model.BabySoundListResp;
import com.jalnolor.shecare.http.model.BabySoundResp;
import com.jalnolor.shecare.http.model.BabyTempValInfo;
import com.jalnolor.shecare.http.model.BaseMessageModel;
import com.jalnolor.shecare.http.model.BaseModel;
import com.jalnolor.shecare.http.model.BaseResultModel;
import com.jalnolor.shecare.http.model.BbsThreadsResp;
import com.jalnolor.shecare.http.model.BeiyunKnowledgeResp;
import com.jalnolor.shecare.http.model.BigLHResp;
import com.jalnolor.shecare.http.model.BindingHardwareInfo;
import com.jalnolor.shecare.http.model.BindingThermometerInfo;
import com.jalnolor.shecare.http.model.BirthdayInfo;
import com.jalnolor.shecare.http.model.BondThirdPartyAccountInfo;
import com.jalnolor.shecare.http.model.CheckAppUpdateInfo;
import com.jalnolor.shecare.http.model.CheckAppVersionInfo;
import com.jalnolor.shecare.http.model.CheckFirmwareVersionInfo;
import com.jalnolor.shecare.http.model.CheckFirmwareVersionResp;
import com.jalnolor.shecare.http.model.CheckPrenancyCoachResp;
import com.jalnolor.shecare.http.model.CheckThermometerPrenancyConchResp;
import com.jalnolor.shecare.http.model.CoopenResp;
import com.jalnolor.shecare.http.model.CropEnhanceImageResult;
import com.jalnolor.shecare.http.model.CycleDataInfo;
import com.jalnolor.shecare.http.model.DeleteThirdPartyAccountInfo;
import com.jalnolor.shecare.http.model.DownloadDataInfo;
import com.jalnolor.shecare.http.model.FeedBackResp;
import com.jalnolor.shecare.http.model.FeedbackInfo;
import com.jalnolor.shecare.http.model.FileUploadUrlResp;
import com.jalnolor.shecare.http.model.FindPwdGetCodeInfo;
import com.jalnolor.shecare.http.model.FirmwareVersionResp;
import com.jalnolor.shecare.http.model.FirstGroupResp;
import com.jalnolor.shecare.http.model.FollowShecareResp;
import com.jalnolor.shecare.http.model.FshTestPlanResp;
import com.jalnolor.shecare.http.model.GodLoginInfo;
import com.jalnolor.shecare.http.model.HCGInfo;
import com.jalnolor.shecare.http.model.HardwareListResp;
import com.jalnolor.shecare.http.model.HcgPaperResp;
import com.jalnolor.shecare.http.model.HeadPhotoInfo;
import com.jalnolor.shecare.http.model.HomeArticleResp;
import com.jalnolor.shecare.http.model.InstallResp;
import com.jalnolor.shecare.http.model.InviteCodeModel;
import com.jalnolor.shecare.http.model.LHImgInfo;
import com.jalnolor.shecare.http.model.LHInfo;
import com.jalnolor.shecare.http.model.LhPaperResp;
import com.jalnolor.shecare.http.model.LogConfig;
import com.jalnolor.shecare.http.model.LoginInfoResp;
import com.jalnolor.shecare.http.model.MemoInfo;
import com.jalnolor.shecare.http.model.MensesInfo;
import com.jalnolor.shecare.http.model.MessageResp;
import com.jalnolor.shecare.http.model.MonitorInfoResp;
import com.jalnolor.shecare.http.model.MucusInfo;
import com.jalnolor.shecare.http.model.MultySignUpStatusResp;
import com.jalnolor.shecare.http.model.MyLoginInfo;
import com.jalnolor.shecare.http.model.NickNameInfo;
import com.jalnolor.shecare.http.model.Order1v1StatusResp;
import com.jalnolor.shecare.http.model.OvulationInfo;
import com.jalnolor.shecare.http.model.PaperAnalysisResq;
import com.jalnolor.shecare.http.model.PaperResp;
import com.jalnolor.shecare.http.model.PermissionResp;
import com.jalnolor.shecare.http.model.PolycysticRecordResp;
import com.jalnolor.shecare.http.model.PregBabyRemindResp;
import com.jalnolor.shecare.http.model.PregCheckResp;
import com.jalnolor.shecare.http.model.PregnantBaikeContentResp;
import com.jalnolor.shecare.http.model.PregnantBaikeResp;
import com.jalnolor.shecare.http.model.PregnantIn10CyclesResp;
import com.jalnolor.shecare.http.model.PrenancyCoachResp;
import com.jalnolor.shecare.http.model.PushSettingResp;
import com.jalnolor.shecare.http.model.RegisterGetVerifyCodeInfo;
import com.jalnolor.shecare.http.model.RegisterInfo;
import com.jalnolor.shecare.http.model.RegisterVerifyCodeInfo;
import com.jalnolor.shecare.http.model.ResetPwdInfo;
import com.jalnolor.shecare.http.model.SaasConfigResp;
import com.jalnolor.shecare.http.model.SearchBaikeContentResp;
import com.jalnolor.shecare.http.model.SearchToolVideoResp;
import com.jalnolor.shecare.http.model.ServiceQRCodeResp;
import com.jalnolor.shecare.http.model.ShareResp;
import com.jalnolor.shecare.http.model.ShecareStatisticResp;
import com.jalnolor.shecare.http.model.ShowArticleInfo;
import com.jalnolor.shecare.http.model.SpermResp;
import com.jalnolor.shecare.http.model.StsSecurityTokenInfo;
import com.jalnolor.shecare.http.model.StudyTestTempResp;
import com.jalnolor.shecare.http.model.SymptomInfo;
import com.jalnolor.shecare.http.model.TaskInfo;
import com.jalnolor.shecare.http.model.TempPlanStatusResp;
import com.jalnolor.shecare.http.model.TempTypeInfo;
import com.jalnolor.shecare.http.model.TemperatureInfo;
import com.jalnolor.shecare.http.model.TestBbtTimelyFeedbackResp;
import com.jalnolor.shecare.http.model.TestTempClockArticleResp;
import com.jalnolor.shecare.http.model.TestTempReportResp;
import com.jalnolor.shecare.http.model.TimerPushResp;
import com.jalnolor.shecare.http.model.ToolVideoResp;
import com.jalnolor.shecare.http.model.UnbindingHardwareInfo;
import com.jalnolor.shecare.http.model.UpLoadFileResp;
import com.jalnolor.shecare.http.model.UpdateCompleteTaskInfo;
import com.jalnolor.shecare.http.model.UpdateRegisterPushResp;
import com.jalnolor.shecare.http.model.UploadFamParamsResp;
import com.jalnolor.shecare.http.model.UploadResp;
import com.jalnolor.shecare.http.model.UserStatusInfo;
import com.jalnolor.shecare.http.model.UserTagResp;
import com.jalnolor.shecare.http.model.UserTaskProcessResp;
import com.jalnolor.shecare.http.model.VipCodeInfo;
import com.jalnolor.shecare.http.model.VipCommentListResp;
import com.jalnolor.shecare.http.model.VipCommentStatusResp;
import com.jalnolor.shecare.http.model.WechatPushResp;
import com.jalnolor.shecare.http.model.WechatServiceSwitchResp;
import com.jalnolor.shecare.http.model.WechatStatusResp;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * Every Call returned from these methods is single-use. Executing or enqueuing the same instance a
 * second time throws, so a retry has to go through call.clone(). Where a method takes an
 * authToken, it travels as a query parameter or inside the map or body the caller builds; nothing
 * in these annotations adds it for the caller.
 */
public interface SCService {

    /**
     * The RequestBody is sent as given, with no converter applied, so the caller must already have
     * serialized it to JSON. The Content-Type from this annotation is the one Retrofit puts on the
     * request. The reply is parsed into PaperResp by whatever response converter the Retrofit
     * instance is configured with.
     */
    @POST("gyna/getLhs")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Call<PaperResp> getLhs(@Body RequestBody body);

    /**
     * Same JSON-body pattern as getLhs, returning UserStatusInfo. The fields that select the new
     * status are entirely inside the caller's body.
     */
    @POST("care/switchingStatus.json")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Call<UserStatusInfo> switchingStatus(@Body RequestBody body);

    /**
     * Pairs with deleteThirdPartyAccount below. Both post under the login/ prefix and differ only
     * in path and the response type they parse.
     */
    @POST("login/bondThirdPartyAccount.json")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Call<BondThirdPartyAccountInfo> bondThirdPartyAccount(@Body RequestBody body);

    @POST("login/deleteThirdPartyAccount.json")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Call<DeleteThirdPartyAccountInfo> deleteThirdPartyAccount(@Body RequestBody body);

    /**
     * The endpoint name refers to sign records, yet the reply is parsed as TemperatureInfo.
     * Callers should read the result through that type.
     */
    @POST("sync/addSignsRecords.json")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Call<TemperatureInfo> addSignsRecords(@Body RequestBody body);

    /**
     * Posts to checkAndBindingThermometer.json but returns BindingHardwareInfo. boundThermometer
     * further down returns the same type from a different path that also takes a QueryMap.
     */
    @POST("hardware/checkAndBindingThermometer.json")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Call<BindingHardwareInfo> bindingHardware(@Body RequestBody body);

    /**
     * Differs from bindingHardware above only in path and response type; the request shape is
     * identical.
     */
    @POST("hardware/bindingThermometer.json")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Call<BindingThermometerInfo> bindingThermometer(@Body RequestBody body);

    /**
     * Unbinding goes to its own path rather than reusing a binding endpoint with a flag.
     */
    @POST("hardware/unbindingThermometer.json")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Call<UnbindingHardwareInfo> unbindingHardware(@Body RequestBody body);

    /**
     * Fetches tasks with a POST body instead of query parameters, so the lookup criteria live in
     * the JSON the caller builds.
     */
    @POST("task/getAllTask.json")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Call<AllTaskInfo> getAllTask(@Body RequestBody body);

    /**
     * The path is user/registerUserInfo.json while the Java method is replaceBirthdayMsg. A search
     * for the path string finds this method; a search for the method name finds only its callers.
     */
    @POST("user/registerUserInfo.json")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Call<BirthdayInfo> replaceBirthdayMsg(@Body RequestBody body);

    @POST("user/uploadHeadPhoto.json")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Call<HeadPhotoInfo> uploadHeadPhoto(@Body RequestBody body);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("feed/feedback.json")
    Call<FeedbackInfo> feedbackMsg(@Body RequestBody body);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("user/getAllUserData.json")
    Call<DownloadDataInfo> downloadDataInfo(@Body RequestBody body);


    /**
     * Same JSON-body pattern, returning NickNameInfo.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("user/modifyNickName.json")
    Call<NickNameInfo> modifyNickName(@Body RequestBody body);

    @GET("api/v2/configure/app/upgrade")
    Call<CheckAppUpdateInfo> checkAppUpdate(@Query("osType") String osType, @Query("closedBetaVersion") String closedBetaVersion);

    /**
     * The query names are capitalized here (OSType, DevType, AuthToken), unlike the lower-case
     * osType and authToken used elsewhere. They are sent exactly as written.
     */
    @GET("product/getNewVersionInfo.json")
    Call<CheckAppVersionInfo> newAppVerInfo(@Query("OSType") String osType, @Query("DevType") String devType, @Query("AuthToken") String AuthToken);

    /**
     * One of three firmware-version lookups. This one keys on a firmware string,
     * getFirmwareVersion keys on firmwareGeneration, and postFirmwareVersion sends a JSON body.
     */
    @GET("product/checkingFirmwareVersion.json")
    Call<CheckFirmwareVersionInfo> newFirmwareVerInfo(@Query("firmware") String firmware, @Query("authToken") String authToken);

    /**
     * The body-based variant of the firmware checks, parsed as FirmwareVersionResp rather than
     * CheckFirmwareVersionResp.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("product/getFirmwareVersionV2.json")
    Call<FirmwareVersionResp> postFirmwareVersion(@Body RequestBody body);

    /**
     * Returns CheckFirmwareVersionResp; newFirmwareVerInfo returns CheckFirmwareVersionInfo. The
     * two types are not interchangeable.
     */
    @GET("product/getFirmwareVersion.json")
    Call<CheckFirmwareVersionResp> getFirmwareVersion(@Query("firmwareGeneration") String firmwareGeneration, @Query("authToken") String authToken);

    /**
     * Posts to getRandomRecomdationsV5.json and parses the reply as ShowArticleInfo.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("recomda/getRandomRecomdationsV5.json")
    Call<ShowArticleInfo> showArticle(@Body RequestBody body);

    /**
     * Retrofit throws IllegalArgumentException while building the request if any QueryMap key or
     * value is null, so the map must be fully populated. getSpermList uses the same path with GET
     * to read the reports back.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("api/v3/sperm/report")
    Call<BaseModel> spermReport(@QueryMap Map<String, String> map, @Body RequestBody body);

    /**
     * Width and height are passed as strings, so the caller does the number-to-text conversion. A
     * null value drops that parameter from the URL.
     */
    @GET("api/v2/configure/coopen-v2")
    Call<CoopenResp> coopenAd(@Query("width") String width, @Query("height") String height, @Query("authToken") String authToken);

    /**
     * A GET with only the token in the query. The Content-Type header is still declared even
     * though there is no request body.
     */
    @GET("api/user-info/login-info")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Call<LoginInfoResp> loginInfoByAuthToken(@Query("authToken") String authToken);

    /**
     * Shares its path with updatePregCheck below. The verb alone picks between reading the list
     * (GET) and writing it (POST).
     */
    @GET("v3/preg-report/report-list")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Call<PregCheckResp> getPregCheckList(@Query("authToken") String authToken);

    /**
     * The write side of report-list. Its sibling updatePregCheckReportInfo posts to report-info
     * instead, and both parse a BaseResultModel.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("v3/preg-report/report-list")
    Call<BaseResultModel> updatePregCheck(@QueryMap Map<String, String> map, @Body RequestBody body);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("v3/preg-report/report-info")
    Call<BaseResultModel> updatePregCheckReportInfo(@QueryMap Map<String, String> map, @Body RequestBody body);

    /**
     * The path segment orderStatus1v1 is sent as written; the reply is parsed as
     * Order1v1StatusResp.
     */
    @GET("api/v2/user/orderStatus1v1")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Call<Order1v1StatusResp> getOrderStatus1v1(@Query("authToken") String authToken);

    /**
     * The GET half of multy-sign; postMultySignUp sends to the same path with POST. activeType
     * selects which activity is queried.
     */
    @GET("active/v3/multy-sign")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Call<MultySignUpStatusResp> getMultySignUpStatus(@Query("authToken") String authToken, @Query("activeType") String activeType);

    /**
     * Returns the same PregnantIn10CyclesResp as getPregnantIn10Cycles but from active/v3/status,
     * filtered by activeType. The two calls are not interchangeable.
     */
    @GET("active/v3/status")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Call<PregnantIn10CyclesResp> getPregnantIn10Baby(@Query("authToken") String authToken, @Query("activeType") String activeType);

    /**
     * Uses only the token; no activity type is passed here.
     */
    @GET("api/v2/user/ten-month-status")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Call<PregnantIn10CyclesResp> getPregnantIn10Cycles(@Query("authToken") String authToken);

    /**
     * activationId travels as a separate query parameter beside the token. A null activationId is
     * omitted from the URL.
     */
    @GET("active/v3/test-temp-report")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Call<TestTempReportResp> getTestTempReport(@Query("authToken") String authToken, @Query("activationId") String activationId);

    /**
     * First of three bbt-test-plan calls under active/v3. Status, reset and share are each a plain
     * GET carrying only the token.
     */
    @GET("active/v3/bbt-test-plan-status")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Call<TempPlanStatusResp> tempPlanStatus(@Query("authToken") String authToken);

    /**
     * The reply is read as a BaseModel, so only the generic fields of that type come back to the
     * caller.
     */
    @GET("active/v3/bbt-test-plan-reset")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Call<BaseModel> tempPlanReset(@Query("authToken") String authToken);

    /**
     * Same shape as tempPlanReset: a GET with the token, parsed as BaseModel.
     */
    @GET("active/v3/share-bbt-test-plan")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Call<BaseModel> tempPlanShare(@Query("authToken") String authToken);

    /**
     * The path is active/v3/sign while the method name refers to 10 cycles. Which activity is
     * signed up for is decided by the map and body contents.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("active/v3/sign")
    Call<BaseModel> postSignUpPregnantIn10Cycles(@QueryMap Map<String, String> map, @Body RequestBody body);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("active/v3/multy-sign")
    Call<BaseModel> postMultySignUp(@QueryMap Map<String, String> map, @Body RequestBody body);

    /**
     * Parses BaseMessageModel rather than BaseModel. Callers expecting a message field need this
     * type.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("active/v3/exchange-pre-prag-course")
    Call<BaseMessageModel> postPregnantGuideCourseExchange(@QueryMap Map<String, String> map, @Body RequestBody body);

    /**
     * Registers the device's push id through the JSON body. The reply type is
     * UpdateRegisterPushResp.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("message/updateRegisterPushId.json")
    Call<UpdateRegisterPushResp> updateRegisterPushId(@Body RequestBody body);

    /**
     * Marks messages read; which messages is given entirely by the body.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("message/addReadMessage.json")
    Call<AddReadMessageResp> addReadMessage(@Body RequestBody body);

    /**
     * The path increaseThermometerShareCount.json is reached through the method updateShareCount.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("operation/increaseThermometerShareCount.json")
    Call<AddReadShareResp> updateShareCount(@Body RequestBody body);

    /**
     * One endpoint serves both add and update, so the body alone decides which happens on the
     * server.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("task/addOrUpdateComplete.json")
    Call<UpdateCompleteTaskInfo> updateCompleteTask(@Body RequestBody body);

    /**
     * Despite the get prefix this is a POST with a JSON body, parsed as ShareResp.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("operation/getOperationThermometerShareCopyWriterV2.json")
    Call<ShareResp> getShare(@Body RequestBody body);

    @Streaming
    @GET
    Call<ResponseBody> downloadFileByUrl(@Url String fileUrl);

    /**
     * A GET driven entirely by the QueryMap. Every key and value must be non-null.
     */
    @GET("api/file/getUrl")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Call<FileUploadUrlResp> getFileUploadUrl(@QueryMap Map<String, String> map);

    /**
     * A multipart PUT with two parts. The description part is named by its annotation, while the
     * unnamed MultipartBody.Part must carry its own Content-Disposition name, as Retrofit requires
     * for that type.
     */
    @Multipart
    @PUT("api/file/upload-sync")
    Call<UpLoadFileResp> uploadFile(@QueryMap Map<String, String> map, @Part("description") RequestBody description, @Part MultipartBody.Part file);

    /**
     * The path shecareFam/insertNewApi is reached through uploadFamParams, parsed as
     * UploadFamParamsResp.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("shecareFam/insertNewApi")
    Call<UploadFamParamsResp> uploadFamParams(@Body RequestBody body);

    /**
     * This and switchPregAlStatus differ only in path; both return BaseModel.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("care/switchFamAlStatus.json")
    Call<BaseModel> switchFamAlStatus(@Body RequestBody body);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("care/switchPregAlStatus.json")
    Call<BaseModel> switchPregAlStatus(@Body RequestBody body);

    /**
     * Overloaded with the next method on the same path. Passing a MultipartBody.Part selects this
     * multipart form; passing a RequestBody selects the JSON one.
     */
    @Multipart
    @POST("gyna/uploadLhImg.json")
    Call<BigLHResp> uploadBigLhImg(@Part MultipartBody.Part file);

    /**
     * JSON overload of uploadBigLhImg. Java picks between the two at compile time from the
     * argument type, not at runtime.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("gyna/uploadLhImg.json")
    Call<BigLHResp> uploadBigLhImg(@Body RequestBody body);

    /**
     * Returns LHInfo, the same type as replaceLHMsg, from a different path.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("gyna/onlyUploadImg.json")
    Call<LHInfo> onlyUploadImg(@Body RequestBody body);

    /**
     * The path ends in hcg-new. The map carries query values and the body carries the strip data.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("api/v3/test-strip/hcg-new")
    Call<HcgPaperResp> hcgApi(@QueryMap Map<String, String> map, @Body RequestBody body);

    /**
     * LH counterpart of hcgApi with the same request shape, parsed into LhPaperResp instead of
     * HcgPaperResp.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("api/v3/test-strip/lh")
    Call<LhPaperResp> lhApi(@QueryMap Map<String, String> map, @Body RequestBody body);

    /**
     * Starts a run of record uploads that share one shape: a QueryMap plus a JSON body, answered
     * with a BaseModel. Only the path differs from one to the next.
     */
    @POST("amh/v3/uploadInfos")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Call<BaseModel> updateAmhData(@QueryMap Map<String, String> map, @Body RequestBody body);

    @POST("api/v3/preg/upload-preg-info")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Call<BaseModel> updatePregnancyInfo(@QueryMap Map<String, String> map, @Body RequestBody body);

    @POST("api/v3/preg/hcg-blood-test")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Call<BaseModel> updateHcgBloodTest(@QueryMap Map<String, String> map, @Body RequestBody body);

    /**
     * The path segment yunnang-test is sent as written.
     */
    @POST("api/v3/preg/yunnang-test")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Call<BaseModel> updateYunnangInfo(@QueryMap Map<String, String> map, @Body RequestBody body);

    @POST("api/user-info/hormone")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Call<BaseModel> updateHormone(@QueryMap Map<String, String> map, @Body RequestBody body);

    /**
     * Targets upload-v2 under bultra; updateBUltraUterusData uses the separate
     * bultra_uterus/upload path.
     */
    @POST("api/v3/bultra/upload-v2")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Call<BaseModel> updateBUltraData(@QueryMap Map<String, String> map, @Body RequestBody body);

    @POST("api/v3/bultra_uterus/upload")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Call<BaseModel> updateBUltraUterusData(@QueryMap Map<String, String> map, @Body RequestBody body);

    @POST("api/v3/bultra/baby-heart")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Call<BaseModel> updateBabyHeartInfo(@QueryMap Map<String, String> map, @Body RequestBody body);

    @POST("sync/send-drugs-info")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Call<BaseModel> updateMedicationInfo(@QueryMap Map<String, String> map, @Body RequestBody body);

    @POST("sync/upload-sex-msg")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Call<BaseModel> updateSexInfo(@QueryMap Map<String, String> map, @Body RequestBody body);

    /**
     * Same QueryMap plus body shape as the record uploads, but parsed into
     * TestBbtTimelyFeedbackResp.
     */
    @POST("active/v3/test-bbt-timely-feedback")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Call<TestBbtTimelyFeedbackResp> testBbtTimelyFeedback(@QueryMap Map<String, String> map, @Body RequestBody body);

    /**
     * First of four statistics PUTs. In each, the installId argument is sent under the query name
     * token, so the server sees it as token=....
     */
    @PUT("api/v1/statistics/statistics_common")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Call<UserTagResp> statisticsCommon(@Query("token") String installId, @Body RequestBody body);

    @PUT("api/v1/statistics/app-user-tag")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Call<UserTagResp> appUserTag(@Query("token") String installId, @Body RequestBody body);

    /**
     * Same token mapping as statisticsCommon, parsed into InstallResp.
     */
    @PUT("api/v1/statistics/app-install")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Call<InstallResp> appInstall(@Query("token") String installId, @Body RequestBody body);

    /**
     * Same token mapping again, parsed into ActivityDayResp.
     */
    @PUT("api/v1/statistics/app-activity-day")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Call<ActivityDayResp> appActivityDay(@Query("token") String installId, @Body RequestBody body);

    /**
     * The path user/functionConfig has no .json suffix and is parsed into AppConfigResp.
     */
    @POST("user/functionConfig")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Call<AppConfigResp> appConfig(@Body RequestBody body);

    /**
     * Requests a token from auth/apply-token. Whatever credentials it needs go in the body, and
     * the reply is parsed as PermissionResp.
     */
    @POST("auth/apply-token")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Call<PermissionResp> accessToken(@Body RequestBody body);

    /**
     * Unlike verifyCode further down, this takes a QueryMap as well as the body.
     */
    @POST("veri/verifyChangePhoneCode.json")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Call<RegisterVerifyCodeInfo> verifyChangePhoneCode(@QueryMap Map<String, String> map, @Body RequestBody body);

    @Multipart
    @POST("upload/uploadLog.php")
    Call<ResponseBody> upload(@Part("description") RequestBody description, @Part MultipartBody.Part file);

    /**
     * Declares no static headers, so no Accept header is added by this interface.
     */
    @GET("api/user-info/wechat-service-qrcode")
    Call<ServiceQRCodeResp> serviceQRCode(@Query("authToken") String authToken);

    /**
     * A GET whose parameters all come from the map.
     */
    @GET("api/coupons/get-coupon")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Call<BaseModel> getCoupon(@QueryMap Map<String, String> map);

    @GET("active/v3/shecare-statistic")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Call<ShecareStatisticResp> getShecareStatistic(@QueryMap Map<String, String> map);

    @GET("api/user-info/follow")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Call<FollowShecareResp> getFollowShecare(@Query("authToken") String authToken);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("api/open/v2/user/check-join-group")
    Call<BaseModel> checkJoinGroup(@QueryMap Map<String, String> qureyMap, @Body RequestBody body);

    /**
     * Shares api/v2/hardware with postUserHardware. GET lists the user's hardware; the POST reply
     * is a BaseMessageModel.
     */
    @GET("api/v2/hardware")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Call<HardwareListResp> getUserHardware(@Query("authToken") String authToken);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("api/v2/hardware")
    Call<BaseMessageModel> postUserHardware(@QueryMap Map<String, String> map, @Body RequestBody body);

    /**
     * A DELETE that carries only the token and has no body.
     */
    @DELETE("api/user-info/unbind-relatives")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Call<BaseModel> unbindRelatives(@Query("authToken") String authToken);

    /**
     * A PUT with map and body, parsed as BaseModel.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @PUT("api/v2/test-strip/test-strip-ai-middle")
    Call<BaseModel> testStripAiMiddle(@QueryMap Map<String, String> map, @Body RequestBody body);

    /**
     * Shares its path with getTimerPush, which reads the same resource with the token and a source
     * parameter.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("api/v2/timer-push")
    Call<BaseModel> postTimerPush(@QueryMap Map<String, String> map, @Body RequestBody body);

    @Multipart
    @POST("feed/feedBackUploadImg.json")
    Call<FeedBackResp> feedBackUploadImg(@Part("authToken") RequestBody authToken,
                                         @Part("title") RequestBody title,
                                         @Part("feedback") RequestBody feedback,
                                         @Part("channel") RequestBody channel,
                                         @Part("feedbackSource") RequestBody feedbackSource,
                                         @Part("videoUrls") RequestBody[] videoUrls,
                                         @Part MultipartBody.Part... file);

    /**
     * The path vip-config is reached through getAppHomeConfig and parsed as AppUiConfigResp.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @GET("api/v3/vip/vip-config")
    Call<AppUiConfigResp> getAppHomeConfig(@Query("authToken") String authToken);

    /**
     * Returns HomeArticleResp from the v2 recommendation path under api/v3/vip.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @GET("api/v3/vip/first-page-recom-article-v2")
    Call<HomeArticleResp> getHomeArticle(@Query("authToken") String authToken);

    /**
     * The path is nutriment-infos while the method is alimaInfos. It uses the QueryMap plus body
     * shape.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("api/v3/preg/nutriment-infos")
    Call<BaseModel> alimaInfos(@QueryMap Map<String, String> map, @Body RequestBody body);

    /**
     * Starts the sync replace* group. Each posts only a JSON body and parses its own response
     * type, so the caller's JSON must hold everything the server needs.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("sync/replaceMemoMsg.json")
    Call<MemoInfo> replaceMemoMsg(@Body RequestBody body);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("gyna/replaceHCGMsg.json")
    Call<HCGInfo> replaceHCGMsg(@Body RequestBody body);

    /**
     * The path carries the V2 suffix: replaceMucilageMsgV2.json.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("sync/replaceMucilageMsgV2.json")
    Call<MucusInfo> replaceMucilageMsg(@Body RequestBody body);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("baby/updateTempValue.json")
    Call<BabyTempValInfo> updateTempValue(@Body RequestBody body);

    /**
     * Returns MensesInfo for the period record.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("sync/replacePeriodMsg.json")
    Call<MensesInfo> replacePeriodMsg(@Body RequestBody body);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("care/updateTempType.json")
    Call<TempTypeInfo> updateTempType(@Body RequestBody body);

    /**
     * Returns LHInfo, shared with onlyUploadImg.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("gyna/replaceLHMsg.json")
    Call<LHInfo> replaceLHMsg(@Body RequestBody body);

    /**
     * Unlike its neighbours, the reply is a plain BaseModel.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("sync/replaceSexMsg.json")
    Call<BaseModel> replaceSexMsg(@Body RequestBody body);

    /**
     * Lives under cycle/ rather than sync/, parsed into CycleDataInfo.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("cycle/replaceCycle.json")
    Call<CycleDataInfo> replaceCycleData(@Body RequestBody body);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("sync/replaceOvulationMsg.json")
    Call<OvulationInfo> replaceOvulationMsg(@Body RequestBody body);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("sync/replaceTagMsg.json")
    Call<SymptomInfo> replaceTagMsg(@Body RequestBody body);

    /**
     * Like uploadHeadPhoto, this sends the picture data inside a JSON body, not as multipart.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("baby/uploadBabyPic.json")
    Call<BabyPicInfo> uploadBabyPic(@Body RequestBody body);

    /**
     * Returns LHImgInfo, the same type uploadGynaImgSaas returns from its custom/paper path.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("gyna/uploadGynaImg.json")
    Call<LHImgInfo> uploadGynaImg(@Body RequestBody body);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("baby/updateBabyInfo.json")
    Call<BabyMsgUpdateInfo> babyMsgUpdate(@Body RequestBody body);


    /**
     * The path has no .json suffix, and the reply is parsed as LogConfig.
     */
    @POST("log/logConfigure")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Call<LogConfig> logConfig(@Body RequestBody body);

    /**
     * Shares its path with obtainRegisterMessage. A null token drops the parameter instead of
     * sending an empty value.
     */
    @GET("api/v2/message-center")
    Call<MessageResp> obtainMessage(@Query("authToken") String authToken);

    /**
     * Same message-center path, with an extra key parameter. A null key makes the request
     * identical to obtainMessage.
     */
    @GET("api/v2/message-center")
    Call<MessageResp> obtainRegisterMessage(@Query("authToken") String authToken, @Query("key") String key);

    /**
     * findPwdGetCode below posts to this same path; the two differ only in the response type they
     * parse.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("veri/getCode.json")
    Call<RegisterGetVerifyCodeInfo> getVerifyCode(@Body RequestBody body);

    /**
     * The password-reset code: the same path as getVerifyCode, called by that name from
     * FindPwdModel.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("veri/getCode.json")
    Call<FindPwdGetCodeInfo> findPwdGetCode(@Body RequestBody body);

    /**
     * The V3 code endpoint, with the same response type as getVerifyCode.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("veri/getCodeV3")
    Call<RegisterGetVerifyCodeInfo> getVerifyCodeLogin(@Body RequestBody body);

    /**
     * A single-step registration that posts a JSON body and parses RegisterInfo.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("login/registerSimple.json")
    Call<RegisterInfo> registerSimple(@Body RequestBody body);

    /**
     * Declares no static headers, so the Content-Type is whatever media type the caller's
     * RequestBody was built with.
     */
    @POST("userAndroid/get")
    Call<AliGetUserResp> getUserInfoByAli(@Body RequestBody body);

    /**
     * Same header-free shape as getUserInfoByAli, under userAndroid/add.
     */
    @POST("userAndroid/add")
    Call<AliAddUserResp> addUserInfoByAli(@Body RequestBody body);

    //fsh计划
    @GET("api/v3/detector/plan")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Call<FshTestPlanResp> fshTestPlan(@QueryMap Map<String, String> map);

    /**
     * The body-only form of code verification; verifyChangePhoneCode adds a QueryMap.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("veri/verifyCode.json")
    Call<RegisterVerifyCodeInfo> verifyCode(@Body RequestBody body);

    /**
     * A POST to login/cancellation-account, parsed as a plain BaseModel.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("login/cancellation-account")
    Call<BaseModel> deleteAccount(@Body RequestBody body);

    /**
     * One endpoint accepts either an email or a phone, distinguished inside the body.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("login/resetPasswordByEmailOrPhone.json")
    Call<ResetPwdInfo> resetPasswordByEmailOrPhone(@Body RequestBody body);

    /**
     * A GET with the email and the lan value as query parameters. Both are sent as-is, and a null
     * value is dropped.
     */
    @GET("login/forgetPasswordForEmail.json")
    Call<ResetPwdInfo> forgetPasswordForEmail(@Query("email") String email, @Query("lan") String lan);

    /**
     * The path threads.v2 contains a dot and is sent literally.
     */
    @GET("api/threads.v2")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Call<BbsThreadsResp> getBbsThreads(@QueryMap Map<String, String> map);

    /**
     * The path user/add_cycle_report uses underscores, with the QueryMap plus body shape.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("user/add_cycle_report")
    Call<BaseModel> addCycleReport(@QueryMap Map<String, String> map, @Body RequestBody body);

    /**
     * A multipart POST that also takes a QueryMap. The description part and the file part are
     * built the same way as in uploadFile.
     */
    @Multipart
    @POST("api/v3/bultra/pic-cut")
    Call<CropEnhanceImageResult> cropBultraImg(@QueryMap Map<String, String> map, @Part("description") RequestBody description, @Part MultipartBody.Part file);

    /**
     * Parsed as AppConfigInfoResp even though the path is user/status.
     */
    @GET("api/v2/user/status")
    Call<AppConfigInfoResp> getUserStatus(@Query("authToken") String authToken);

    /**
     * GET half of user-setting/snackbar; setUserPushSetting writes the same path with POST.
     */
    @GET("api/v2/user-setting/snackbar")
    Call<PushSettingResp> getUserPushSetting(@Query("authToken") String authToken);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("api/v2/user-setting/snackbar")
    Call<BaseModel> setUserPushSetting(@QueryMap Map<String, String> map, @Body RequestBody body);

    //计划提醒
    @GET("api/v2/timer-push")
    Call<TimerPushResp> getTimerPush(@Query("authToken") String authToken, @Query("source") String source);

    /**
     * Posts feedback to feed/feedback-nps with only a JSON body.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("feed/feedback-nps")
    Call<BaseModel> feedbackNps(@Body RequestBody body);

    /**
     * The path check-jia-yunma-qun is kept verbatim; check-jia-qun further down is a separate
     * endpoint with the same shape.
     */
    @GET("api/v3/qywechat/check-jia-yunma-qun")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Call<BaseModel> checkJoinMamaGroup(@QueryMap Map<String, String> map);

    /**
     * Shares WechatPushResp with wechatPushHusband; only the path differs.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("mq/wechat/push")
    Call<WechatPushResp> wechatPush(@Body RequestBody body);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("mq/wechat/push_husband")
    Call<WechatPushResp> wechatPushHusband(@Body RequestBody body);

    /**
     * Keyed only by event, with no token and no static headers.
     */
    @GET("configure/wechat_service_link_qrcode")
    Call<ServiceQRCodeResp> wechatServiceLinkCode(@Query("event") String event);

    @GET("api/v3/content-group/search-contents")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Call<SearchBaikeContentResp> searchBaikeContents(@QueryMap Map<String, String> map);

    @GET("api/v3/qywechat/check-jia-qun")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Call<BaseModel> checkJoinWxGroup(@QueryMap Map<String, String> map);

    /**
     * A video list driven by the map. searchPregnantToolVideos uses a different path and response
     * type.
     */
    @GET("product/getVideosWithAppCover.json")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Call<ToolVideoResp> pregnantToolVideos(@QueryMap Map<String, String> map);

    @GET("product/searchProductVideos.json")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Call<SearchToolVideoResp> searchPregnantToolVideos(@QueryMap Map<String, String> map);

    /**
     * Parsed as FirstGroupResp from first-group/list-user.
     */
    @GET("api/v1/first-group/list-user")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Call<FirstGroupResp> showVideoGroup(@QueryMap Map<String, String> map);

    @GET("active/v3/test-temp-recommend-article")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Call<TestTempClockArticleResp> getTestTempClockArticle(@Query("authToken") String authToken);

    /**
     * Group listing; pregnantBaikeContents reads the contents of a second group. Both are
     * map-driven GETs.
     */
    @GET("api/v3/content-group/second-groups")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Call<PregnantBaikeResp> pregnantBaikeGroup(@QueryMap Map<String, String> map);

    @GET("api/v3/content-group/second-group-contents")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Call<PregnantBaikeContentResp> pregnantBaikeContents(@QueryMap Map<String, String> map);

    /**
     * A GET that returns the analysis, with its inputs supplied by the map.
     */
    @GET("api/v3/bultra/analysis-bultra")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Call<AnalysisBultraResp> analysisBultra(@QueryMap Map<String, String> map);

    /**
     * Fetched with POST and a body rather than GET.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("api/v3/pre-prag-article/get-content")
    Call<BeiyunKnowledgeResp> getBeiyunKnowledge(@QueryMap Map<String, String> map, @Body RequestBody body);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("api/v3/vip")
    Call<VipCodeInfo> requestVip(@QueryMap Map<String, String> map, @Body RequestBody body);

    /**
     * Parsed into SaasConfigResp from custom/auth/getConfig.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("custom/auth/getConfig")
    Call<SaasConfigResp> getSaasConfig(@QueryMap Map<String, String> map, @Body RequestBody body);

    /**
     * Posts to getStsSecurityToken.json and returns the token info as StsSecurityTokenInfo.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("gyna/getStsSecurityToken.json")
    Call<StsSecurityTokenInfo> getStsSecurityToken(@Body RequestBody body);

    @GET("api/v3/pre-prag-article/get-baby-change-info")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Call<PregBabyRemindResp> getPregBabyRemind(@QueryMap Map<String, String> map);

    /**
     * First of five custom/paper analysis uploads. This one returns LHImgInfo; the V2, V3 and hcg
     * variants all return PaperAnalysisResq.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("custom/paper/takeLhAndGetAnalysisResult")
    Call<LHImgInfo> uploadGynaImgSaas(@QueryMap Map<String, String> map, @Body RequestBody body);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("custom/paper/takeLhAndGetAnalysisResultV2")
    Call<PaperAnalysisResq> uploadGynaImgSaaSV2(@QueryMap Map<String, String> map, @Body RequestBody body);

    /**
     * Same shape and response type as V2; only the path suffix differs.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("custom/paper/takeLhAndGetAnalysisResultV3")
    Call<PaperAnalysisResq> uploadGynaImgSaaSV3(@QueryMap Map<String, String> map, @Body RequestBody body);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("custom/paper/hcgAnalysis")
    Call<PaperAnalysisResq> uploadHcgGynaImgSaaS(@QueryMap Map<String, String> map, @Body RequestBody body);

    /**
     * hcg counterpart of V3. uploadHcgGynaImgSaaS posts to hcgAnalysis without the suffix.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("custom/paper/hcgAnalysisV3")
    Call<PaperAnalysisResq> uploadHcgGynaImgSaaSV3(@QueryMap Map<String, String> map, @Body RequestBody body);

    /**
     * The path segment flpvip is sent verbatim.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("flpvip/free")
    Call<BaseModel> requestFlpVipFree(@QueryMap Map<String, String> map, @Body RequestBody body);

    /**
     * Declares no static headers; chunwei/update-info below is likewise header-free.
     */
    @GET("chunwei/get-monitor-info")
    Call<MonitorInfoResp> getMonitorInfo(@QueryMap Map<String, String> map);

    /**
     * Because no Content-Type is declared, the body's own media type is what goes out.
     */
    @POST("chunwei/update-info")
    Call<BaseMessageModel> updateMonitorInfo(@QueryMap Map<String, String> map, @Body RequestBody body);

    @GET("api/v3/comments/quanjiatong-comment")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Call<VipCommentListResp> getVipCommentList(@Query("authToken") String authToken);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("api/v3/comments/send-comment-yc")
    Call<BaseMessageModel> postVipComment(@QueryMap Map<String, String> map, @Body RequestBody body);

    /**
     * commentType selects which status is read; a null value drops the parameter.
     */
    @GET("api/v3/comments/comment-yc-status")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Call<VipCommentStatusResp> getVipCommentStatus(@Query("authToken") String authToken, @Query("commentType") String commentType);

    @GET("api/v3/vip/polycystic-record")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Call<PolycysticRecordResp> getPolycysticRecord(@Query("authToken") String authToken);

    /**
     * GET half of baby-sound; postBabySound writes the same path and returns BabySoundResp.
     */
    @GET("api/v2/hardware/baby-sound")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Call<BabySoundListResp> getBabySound(@Query("authToken") String authToken);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("api/v2/hardware/baby-sound")
    Call<BabySoundResp> postBabySound(@QueryMap Map<String, String> map, @Body RequestBody body);

    /**
     * A body-only POST to user/record-user-source, answered with BaseModel.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("user/record-user-source")
    Call<BaseModel> recordUserSource(@Body RequestBody body);

    @GET("customer-task-process/task")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Call<UserTaskProcessResp> getUserTaskProcess(@Query("authToken") String authToken);

    /**
     * The path is customer/abilityassess, reached through postSportAbilityAssess.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("customer/abilityassess")
    Call<BaseModel> postSportAbilityAssess(@QueryMap Map<String, String> map, @Body RequestBody body);

    /**
     * This and the next two prenancy-couch checks carry only the token and declare no headers.
     */
    @GET("api/pop/prenancy-couch-value")
    Call<PrenancyCoachResp> prenancyCoach(@Query("authToken") String authToken);

    @GET("api/check-prenancy-couch")
    Call<CheckPrenancyCoachResp> checkPrenancyCoach(@Query("authToken") String authToken);

    @GET("api/check-thermometer-prenancy-couch")
    Call<CheckThermometerPrenancyConchResp> checkThermometerPrenancyConch(@Query("authToken") String authToken);

    /**
     * Shares its path with spermReport, which POSTs new reports.
     */
    @GET("api/v3/sperm/report")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Call<SpermResp> getSpermList(@Query("authToken") String authToken);

    /**
     * uploadThermometer2 differs only in posting to thermometer2; both PUT a map plus body.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @PUT("api/v2/course/thermometer")
    Call<StudyTestTempResp> uploadThermometer(@QueryMap Map<String, String> map, @Body RequestBody body);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @PUT("api/v2/course/thermometer2")
    Call<StudyTestTempResp> uploadThermometer2(@QueryMap Map<String, String> map, @Body RequestBody body);

    /**
     * A POST that reads status, parsed as WechatStatusResp.
     */
    @POST("user/checkUserSettingWechatStatus.json")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Call<WechatStatusResp> getWechatStatus(@Body RequestBody body);

    @POST("user/operateWechatServiceSwitch.json")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Call<WechatServiceSwitchResp> operateWechatServiceSwitch(@Body RequestBody body);

    /**
     * Multipart log upload returning UploadResp. uploadLogRecord sends a record as JSON instead of
     * a file.
     */
    @Multipart
    @POST("log/uploadLogFile")
    Call<UploadResp> uploadFileLog(@Part("description") RequestBody description, @Part MultipartBody.Part file);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("log/uploadLogRecord")
    Call<UploadResp> uploadLogRecord(@Body RequestBody body);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("api/v3/hardware/bind-thermometer")
    Call<BindingHardwareInfo> boundThermometer(@QueryMap Map<String, String> map, @Body RequestBody body);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("active/v3/exchange-yc-vip")
    Call<BaseMessageModel> exchangeVip(@QueryMap Map<String, String> map, @Body RequestBody body);

    /**
     * Shares the path login with rbacGodLogin. This method parses MyLoginInfo, while rbacGodLogin
     * parses GodLoginInfo.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("login")
    Call<MyLoginInfo> godLoginInfo(@Body RequestBody body);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("api/v3/preg/hot_compress")
    Call<BaseModel> hotCompress(@QueryMap Map<String, String> map, @Body RequestBody body);

    /**
     * Returns MyLoginInfo, the same type as godLoginInfo, from login-v3/login.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("login-v3/login")
    Call<MyLoginInfo> loginInfo(@Body RequestBody body);

    /**
     * Same path and body shape as godLoginInfo; only the response type differs.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("login")
    Call<GodLoginInfo> rbacGodLogin(@Body RequestBody body);

    /**
     * Map-driven GET under lit-api, parsed as InviteCodeModel.
     */
    @GET("lit-api/recom-friend-code")
    Call<InviteCodeModel> recomFriendCode(@QueryMap Map<String, String> map);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("lit-api/recom-doctor")
    Call<BaseModel> recordUserDoctorSource(@QueryMap Map<String, String> map, @Body RequestBody body);

    /**
     * The path segment user_nutraceuticals uses an underscore.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("api/v3/record/user_nutraceuticals")
    Call<BaseModel> updateNutraceuticals(@QueryMap Map<String, String> map, @Body RequestBody body);

    /**
     * Posts to care/updateTaskID.json and returns TaskInfo.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("care/updateTaskID.json")
    Call<TaskInfo> updateTaskID(@Body RequestBody body);

}
