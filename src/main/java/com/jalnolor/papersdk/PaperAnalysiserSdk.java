/*
 * Wraps an on-device image model (AiPaper) and a family of SaaS analysis requests behind one
 * process-wide instance obtained through with(Context). Construction picks model files from the
 * locally cached SaaS config, loads them, and asks the server for a config. initConfig(Config,
 * InitCallback) then stores the caller's settings and requests an auth key, whose check guards
 * both capture methods and every SaaS analysis call except createSession and updateSession.
 * Capture calls run the local model on a bitmap. createSession uploads the chosen image and fills
 * a shared Session from the reply, which updateSession and updatePaperValue later revise and
 * closeSession reports back before releasing the model. The other analysis methods each build one
 * request carrying the current session id and pass its success or failure to the caller's
 * listener.
 */
package com.jalnolor.papersdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;

import com.jalnolor.papersdk.contract.PaperBlurSaaSContract;
import com.jalnolor.papersdk.contract.PaperCycleBUltraSaaSContract;
import com.jalnolor.papersdk.contract.PaperCycleFshSaaSContract;
import com.jalnolor.papersdk.contract.PaperCycleHcgSaaSContract;
import com.jalnolor.papersdk.contract.PaperCycleSaaSContract;
import com.jalnolor.papersdk.contract.PaperCyclesSaaSContract;
import com.jalnolor.papersdk.contract.PaperSaaSContract;
import com.jalnolor.papersdk.contract.PaperSp10SaaSContract;
import com.jalnolor.papersdk.contract.PaperTmzpSaaSContract;
import com.jalnolor.papersdk.contract.PaperTypeSaaSContract;
import com.jalnolor.papersdk.event.IAnalysisResultEvent;
import com.jalnolor.papersdk.event.ICycleAnalysisResultEvent;
import com.jalnolor.papersdk.event.ICycleBUltraAnalysisResultEvent;
import com.jalnolor.papersdk.event.ICycleFshAnalysisResultEvent;
import com.jalnolor.papersdk.event.ICycleHcgAnalysisResultEvent;
import com.jalnolor.papersdk.event.ICyclesAnalysisResultEvent;
import com.jalnolor.papersdk.event.IPaperBlurAnalysisResultEvent;
import com.jalnolor.papersdk.event.IPaperTypeAnalysisResultEvent;
import com.jalnolor.papersdk.event.ISessionResultEvent;
import com.jalnolor.papersdk.event.ISp10AnalysisResultEvent;
import com.jalnolor.papersdk.event.ITmzpAnalysisResultEvent;
import com.jalnolor.papersdk.event.InitCallback;
import com.jalnolor.papersdk.http.client.BaseCallback;
import com.jalnolor.papersdk.http.client.ExtSassRetrofitClient;
import com.jalnolor.papersdk.http.httpmain.DataManager;
import com.jalnolor.papersdk.http.reqmodel.PaperAnalysisReq;
import com.jalnolor.papersdk.http.reqmodel.PaperBlurAnalysisReq;
import com.jalnolor.papersdk.http.reqmodel.PaperCycleAnalysisReq;
import com.jalnolor.papersdk.http.reqmodel.PaperCycleHcgAnalysisReq;
import com.jalnolor.papersdk.http.reqmodel.PaperCyclesAnalysisReq;
import com.jalnolor.papersdk.http.reqmodel.PaperTypeAnalysisReq;
import com.jalnolor.papersdk.http.reqmodel.ScAuthReq;
import com.jalnolor.papersdk.http.reqmodel.UpdateValueReq;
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
import com.jalnolor.papersdk.model.PaperCoordinatesData;
import com.jalnolor.papersdk.presenter.PaperBlurSaaSPresenter;
import com.jalnolor.papersdk.presenter.PaperCycleBUltraSaaSPresenter;
import com.jalnolor.papersdk.presenter.PaperCycleFshSaaSPresenter;
import com.jalnolor.papersdk.presenter.PaperCycleHcgSaaSPresenter;
import com.jalnolor.papersdk.presenter.PaperCycleSaaSPresenter;
import com.jalnolor.papersdk.presenter.PaperCyclesSaaSPresenter;
import com.jalnolor.papersdk.presenter.PaperSaaSPresenter;
import com.jalnolor.papersdk.presenter.PaperSp10SaaSPresenter;
import com.jalnolor.papersdk.presenter.PaperTmzpSaaSPresenter;
import com.jalnolor.papersdk.presenter.PaperTypeSaaSPresenter;
import com.jalnolor.papersdk.tensorflow.AiPaper;
import com.jalnolor.papersdk.util.AiCode;
import com.jalnolor.papersdk.util.DateUtil;
import com.jalnolor.papersdk.util.FileUtil;
import com.jalnolor.papersdk.util.ImageUtil;
import com.jalnolor.papersdk.util.LogUtils;
import com.jalnolor.papersdk.util.NetworkUtil;
import com.jalnolor.papersdk.util.XAppInfo;
import com.jalnolor.project.EncryAndDecry;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;
import java.util.UUID;

import retrofit2.Call;

/**
 * PaperAnalysiserSdk
 * 检测试纸的观察窗口(试纸卡整体)，以及c/t线位置
 */
class PaperAnalysiserSdk {
    // 单例对象
    private static PaperAnalysiserSdk singleton = null;
    // Session
    private Session mSession;
    // 上下文
    private Context context;
    // 模型名
    private String modelVersion = "1.0"; //模型版本
    /**
     * Joins modelVersion with the file-name tail of modelVersionName: the text after the last
     * slash, with .tflite and hed_strip_model_op removed. With the bundled default,
     * hed_strip_model_op_2532.tflite reduces to _2532, giving 1.0_2532. A downloaded model
     * contributes its own version and whatever its URL's file name reduces to.
     */
    public String getModelVersionName() {
        return modelVersion + modelVersionName.substring(modelVersionName.lastIndexOf("/") + 1)
                .replace(".tflite", "").replace("hed_strip_model_op", "");
    }

    /**
     * Path or URL of the strip model chosen by initAiPaper, always set together with modelVersion;
     * it is read only to build getModelVersionName.
     */
    private String modelVersionName;
    // 卡模型名
    private String cardModelVersion = "1.0"; //模型版本
    /**
     * Same reduction as getModelVersionName but removing hed_card_model, so the bundled
     * hed_card_model_1893.tflite yields 1.0_1893.
     */
    public String getCardModelVersionName() {
        return cardModelVersion + cardModelVersionName.substring(cardModelVersionName.lastIndexOf("/") + 1)
                .replace(".tflite", "").replace("hed_card_model", "");
    }
    /**
     * Set together with cardModelVersion by initAiPaper, from the card model config or the bundled
     * asset path.
     */
    private String cardModelVersionName;
    // 文档模型名
    private String wordModelVersion = "1.0"; //模型版本
    /**
     * Paired with wordModelVersion; initAiPaper fills it from the B-Ultra model config when that
     * file is on disk, or from the bundled doc model path when loading fails.
     */
    private String wordModelVersionName;
    // 初始化回调
    private InitCallback initCallback;
    // 创建Saas Session的请求对象
    private Call createSessionCall = null;
    // 配置
    private Config mConfig;
    // paperSaaSPresenter
    private PaperSaaSPresenter paperSaaSPresenter = null;
    // 当前重试数
    private int currentRetryCount = 0;
    // 更新时Saas Session的请求对象
    private Call updateSessionCall = null;
    // aiPaper
    private AiPaper aiPaper;

    // SCAuthKey
    private String scAuthKey;

    /**
     * Runs once per singleton. It starts a Session with a newly generated id, reads the cached
     * SaaS config and loads the models from it. getConfig asks the server for a config when none
     * is cached, and this constructor asks when one is, so exactly one config request goes out
     * during construction either way.
     */
    private PaperAnalysiserSdk(Context context) {
        this.context = context;
        mSession = new Session();
        // This id is carried into every Session that createSession makes, so all uploads from this
        // instance share it until a new instance is built after closeSession.
        mSession.setSessionId(Session.generateSessionId());
        SaasConfigResp.SaasConfig saasConfig = getConfig();
        // The model must be loaded here, before any initConfig(Config, InitCallback) call, because
        // that method passes the blur limit straight to aiPaper.
        initAiPaper(saasConfig);
        if (saasConfig != null)
            initConfig();
    }

    /**
     * Starts from the bundled strip and card models at version 1.0. Then, for each of the three
     * model kinds, it switches to the config's version and androidUrl only when three things hold:
     * that kind's flag equals 1, its sub-config is present, and the file FileUtil finds for that
     * version exists. A null config keeps the bundled choices. AiPaper receives only the three
     * version strings, not the paths.
     */
    private void initAiPaper(SaasConfigResp.SaasConfig saasConfig) {
        modelVersion = "1.0";
        cardModelVersion = "1.0";
        modelVersionName = "file:///android_asset/model/hed_strip_model_op_2532.tflite";
        cardModelVersionName = "file:///android_asset/model/hed_card_model_1893.tflite";
        if(saasConfig != null) {
            if (saasConfig.getUseNewModel() == 1 && saasConfig.getModelConfig() != null) {
                File file = FileUtil.getModelFile(context, saasConfig.getModelConfig().getVersion());
                // Requiring exists, isFile and canRead means that a missing download, a directory
                // or an unreadable file leaves the bundled 1.0 strip model selected.
                if (file.exists() && file.isFile() && file.canRead()) {
                    modelVersion = saasConfig.getModelConfig().getVersion();
                    modelVersionName = saasConfig.getModelConfig().getAndroidUrl();
                }
            }
            if (saasConfig.getUseNewCardModel() == 1 && saasConfig.getCardModelConfig() != null) {
                File file = FileUtil.getCardModelFile(context, saasConfig.getCardModelConfig().getVersion());
                if (file.exists() && file.isFile() && file.canRead()) {
                    cardModelVersion = saasConfig.getCardModelConfig().getVersion();
                    cardModelVersionName = saasConfig.getCardModelConfig().getAndroidUrl();
                }
            }
            // The B-Ultra flag and sub-config choose the doc model, whose file is looked up
            // through getWordModelFile; the result lands in the word fields.
            if (saasConfig.getUseNewBUltraModel() == 1 && saasConfig.getbUltraModelConfig() != null) {
                File file = FileUtil.getWordModelFile(context, saasConfig.getbUltraModelConfig().getVersion());
                if (file.exists() && file.isFile() && file.canRead()) {
                    wordModelVersion = saasConfig.getbUltraModelConfig().getVersion();
                    wordModelVersionName = saasConfig.getbUltraModelConfig().getAndroidUrl();
                }
            }
        }
        // If constructing AiPaper with the chosen versions throws, all three models fall back to
        // 1.0 and their bundled paths and construction is tried once more. An exception from that
        // second attempt is not caught and reaches the caller of initAiPaper.
        try {
            aiPaper = new AiPaper(context, modelVersion, cardModelVersion, wordModelVersion);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.d("Model Version " + modelVersion + " 模型加载错误", e);
            modelVersion = "1.0";
            cardModelVersion = "1.0";
            modelVersionName = "file:///android_asset/model/hed_strip_model_op_2532.tflite";
            cardModelVersionName = "file:///android_asset/model/hed_card_model_1893.tflite";
            wordModelVersion = "1.0";
            // The bundled doc model path is assigned only on this fallback route.
            wordModelVersionName = "file:///android_asset/model/hed_doc_model_op_75711.tflite";
            aiPaper = new AiPaper(context, modelVersion, cardModelVersion, wordModelVersion);
        }
    }

    /**
     * 获取Saas端的AuthKey,若获取成功，则认为初始化完毕
     */
    private void initAuthKey(){
        // Loads the last stored key into scAuthKey first, so checkAuth can pass on the cached
        // value while the request below is outstanding. The field is replaced only when a 200
        // reply carries data.
        SharedPreferences pref = ScApp.getInstance().getContext().getSharedPreferences("PaperAnalysiserSdk", Context.MODE_PRIVATE);
        scAuthKey = pref.getString("scAuthKey", "");
        ScAuthReq scAuthReq = new ScAuthReq();
        // Only the app id goes in the request body; the signature from ScApp is handed to the POST
        // helper as a separate argument.
        scAuthReq.setAppId(ScApp.appId);

        // The outcome reaches initCallback only through the overrides below, never as a return
        // value. If initCallback is still null, as when an analysis method triggers this before
        // initConfig, the result updates the key but notifies no one.
        DataManager.sendPostHttpRequestURLMap(ExtSassRetrofitClient.getInstance(), "getAuthKey"
                , ScApp.getInstance().getSign(), scAuthReq, new BaseCallback<ScAuthResp>() {

                    @Override
                    protected void on200Resp(ScAuthResp scAuthResp) {
                        LogUtils.i("PaperAnalysiserSdk授权成功" + scAuthResp.getCode());
                        // A 200 reply with no data is handled like a rejection: code -2 goes to
                        // initCallback and the stored key stays as it was.
                        if( scAuthResp.getData() != null){
                            scAuthKey = scAuthResp.getData().getAuthKey();

                            SharedPreferences pref = ScApp.getInstance().getContext().getSharedPreferences("PaperAnalysiserSdk", Context.MODE_PRIVATE);
                            // commit() writes the preference synchronously, so the new key is
                            // persisted before checkAuth runs and before initCallback is told the
                            // outcome.
                            pref.edit().putString("scAuthKey", scAuthKey).commit();

                            // A key that arrives but fails the decryption check still ends in
                            // onFailure with -2. onSuccess fires only when checkAuth passes on the
                            // freshly received key.
                            boolean authResult = checkAuth();
                            if (authResult) {
                                // 初始化成功
                                if(initCallback != null)
                                    initCallback.onSuccess();
                            } else {
                                // 初始化失败
                                if(initCallback != null)
                                    initCallback.onFailure(-2, AiCode.getMessage(-2));
                            }
                        } else {
                            // 初始化失败
                            if(initCallback != null)
                                initCallback.onFailure(-2, AiCode.getMessage(-2));
                        }
                    }

                    // A non-200 reply, a 200 reply without data, a key that fails the check and a
                    // transport error all end in the same code -2 with AiCode's message. Callers
                    // therefore cannot tell these cases apart by the code.
                    @Override
                    protected void onNon200Resp(ScAuthResp scAuthResp) {
                        LogUtils.i("PaperAnalysiserSdk授权失败" + scAuthResp.getMessage());
                        // 初始化失败
                        if(initCallback != null)
                            initCallback.onFailure(-2, AiCode.getMessage(-2));
                    }

                    // Transport errors log only the throwable's message, and the cached key is
                    // left untouched.
                    @Override
                    protected void onFailure(Throwable e) {
                        LogUtils.i("PaperAnalysiserSdk授权失败:" + e.getMessage());
                        // 初始化失败
                        if(initCallback != null)
                            initCallback.onFailure(-2, AiCode.getMessage(-2));
                    }
                });
    }

    /**
     * Lazy creation with a second null check inside the lock. The first caller's Context is kept
     * for the life of the instance and later Context arguments are ignored. Once closeSession
     * clears the singleton, the next call builds a new instance with a new session id and freshly
     * loaded models.
     */
    public static PaperAnalysiserSdk with(Context context) {
        if (singleton == null) {
            synchronized (PaperAnalysiserSdk.class) {
                if (singleton == null) {
                    singleton = new PaperAnalysiserSdk(context);
                }
            }
        }
        return singleton;
    }

    /**
     * Fails at once on a null or empty key. Otherwise it passes only when EncryAndDecry.decry,
     * given the key with the app id and secret, returns exactly 1. It reads only the field, never
     * the preferences.
     */
    public boolean checkAuth() {
        if (TextUtils.isEmpty(scAuthKey)) {
            return false;
        } else {
            return EncryAndDecry.decry(scAuthKey, ScApp.appId, ScApp.appSecret) == 1;
        }
    }

    /**
     * 结束Session
     */
    public void closeSession() {
        // Reports the session's final state through a presenter with no view, so nothing comes
        // back to the caller. The SDK version sent is the app version, an underscore and the model
        // version the operation used: cardModelVersion for operation 3, modelVersion otherwise.
        // For example, app version 2.1 with the bundled strip model gives 2.1_1.0.
        if (mSession != null) {
            UpdateValueReq updateValueReq = new UpdateValueReq();
            updateValueReq.setSessionId(mSession.getSessionId());
            updateValueReq.setUnionId(ScApp.unionId);
            updateValueReq.setAppId(ScApp.appId);
            if (mSession.getOperation() == 3)
                updateValueReq.setSdkVersion(new XAppInfo(ScApp.getInstance().getContext()).getVersion() + "_" + cardModelVersion);
            else
                updateValueReq.setSdkVersion(new XAppInfo(ScApp.getInstance().getContext()).getVersion() + "_" + modelVersion);
            updateValueReq.setLhPaperId(mSession.getPaperId());
            updateValueReq.setLhTime(mSession.getPaperTime());
            // A changed value is sent only when it is not -1001 and differs from the analysed
            // paper value. For example, analysed 30 and changed 45 sends 45, while changed 30
            // leaves lhValue unset.
            if (mSession.getChangedPaperValue() != -1001
                    && mSession.getChangedPaperValue() != mSession.getPaperValue()) {
                updateValueReq.setLhValue(mSession.getChangedPaperValue());
            }
            new PaperSaaSPresenter(null).onSavePaperValueToSaaS(updateValueReq);
        }
        // Releasing the model also drops the singleton, so the next with() call builds a fresh
        // instance. Code still holding this instance keeps its Session; its aiPaper stays null
        // until a capture call reloads the models.
        if (aiPaper != null) {
            aiPaper.onDestroy();
            aiPaper = null;
            singleton = null;
        }
    }

    /**
     * 创建Session
     *  @param bitmapPaper       观察窗试纸图片
     * @param paperAllBitmap    试纸全图图片，如果为空，使用bitmapPaper
     * @param isCut             试纸是否已裁剪  1、表示已裁剪，直接使用全部图片进行分析 0、表示未裁剪，
     * @param blurValue         清晰度值
     * @param operation         1、默认排卵     ，2、妊娠       3、试纸卡   ,4、尿麦滴定
     * @param paperCoordinatesData       试纸坐标信息
     */
    public PaperSaaSContract.ISaaSView createSession(final Bitmap bitmapPaper,
                                                     final Bitmap paperAllBitmap, int isCut, double blurValue, int operation,
                                                     PaperCoordinatesData paperCoordinatesData,
                                                     final ISessionResultEvent event) {

        // Each call draws a new paper id, while the session id carries over from the previous
        // Session. The Session object itself is replaced, so fields set by earlier uploads, such
        // as a changed value, are not kept.
        final String paperId = UUID.randomUUID().toString();
        PaperAnalysisReq paperAnalysisReq;
        // Operation 3 is tagged with cardModelVersion and any other operation with modelVersion,
        // the same choice closeSession and updateSession make.
        if (operation == 3)
            paperAnalysisReq = PaperAnalysisReq.getDefault(cardModelVersion);
        else
            paperAnalysisReq = PaperAnalysisReq.getDefault(modelVersion);
        String sessionId = mSession.getSessionId();
        paperAnalysisReq.setSessionId(sessionId);
        // mSession is replaced before the request goes out, so getSessionId, updatePaperValue and
        // the barcode callback act on the new Session from here on.
        mSession = new Session();
        mSession.setSessionId(sessionId);
        mSession.setOperation(operation);
        // The time is taken once at upload. The callbacks copy it into the Session through
        // paperAnalysisReq.getLhTime(), so the session time is the upload time, not the reply
        // time.
        paperAnalysisReq.setLhTime(DateUtil.getDate());
        paperAnalysisReq.setLhPaperId(paperId);
        paperAnalysisReq.setIsCut(isCut);
        paperAnalysisReq.setBlurValue(blurValue);
        paperAnalysisReq.setOperation(operation);
        // The full image is preferred for upload and its width is sent with it. bitmapPaper is
        // used only when paperAllBitmap is null, so at least one of the two must be non-null.
        if (paperAllBitmap != null) {
            paperAnalysisReq.setPaperWidth(paperAllBitmap.getWidth());
            paperAnalysisReq.setFile(ImageUtil.getBitmapData(paperAllBitmap));
        } else {
            paperAnalysisReq.setPaperWidth(bitmapPaper.getWidth());
            paperAnalysisReq.setFile(ImageUtil.getBitmapData(bitmapPaper));
        }
        // The retry counter belongs to the instance and is reset for each new session; only the -3
        // retry branch below increments it.
        currentRetryCount = 0;
        // Without a Config (before initConfig(Config, InitCallback) has been called), paper type,
        // brand and red stay as getDefault set them and no extended-pixel config is attached.
        if(mConfig != null){
            if(mConfig.isPixelOfdExtended()) {
                PaperAnalysisReq.Config config = new PaperAnalysisReq.Config();
                // Source 2, with the Config margin as upView, is attached only when
                // isPixelOfdExtended is on.
                config.setSource(2);
                config.setUpView(mConfig.getMargin());
                paperAnalysisReq.setConfig(config);
            }
            paperAnalysisReq.setPaperType(mConfig.getPaperType());
            paperAnalysisReq.setPaperBrand(mConfig.getPaperBrand());
            paperAnalysisReq.setRed(mConfig.getRed());
        }

        // Picks one barcode source. A current barcode wins and brings its points along; otherwise
        // lastBarcode is sent without points. An ArUco code is handled separately afterwards. Each
        // of the three sets type 2 for operations 3 and 4 and type 1 for the others, and records
        // type and code on the Session so they are present even before a reply.
        if(paperCoordinatesData != null) {
            if (!TextUtils.isEmpty(paperCoordinatesData.getBarcode())) {
                paperAnalysisReq.setBarcode(paperCoordinatesData.getBarcode());
                paperAnalysisReq.setPoints(paperCoordinatesData.getPoints());
                if(operation == 4 || operation == 3)
                    paperAnalysisReq.setType(2);
                else
                    paperAnalysisReq.setType(1);

                mSession.setCodeType(paperAnalysisReq.getType());
                mSession.setBarcode(paperAnalysisReq.getBarcode());
            } else if(!TextUtils.isEmpty(paperCoordinatesData.getLastBarcode())){
                if(operation == 4 || operation == 3)
                    paperAnalysisReq.setType(2);
                else
                    paperAnalysisReq.setType(1);

                paperAnalysisReq.setBarcode(paperCoordinatesData.getLastBarcode());
                mSession.setCodeType(paperAnalysisReq.getType());
                mSession.setBarcode(paperAnalysisReq.getBarcode());
            }
            if (!TextUtils.isEmpty(paperCoordinatesData.getArUcoCode())) {
                paperAnalysisReq.setArUcoCode(paperCoordinatesData.getArUcoCode());
                paperAnalysisReq.setArUcoPoints(paperCoordinatesData.getArUcoPoints());
                if(operation == 4 || operation == 3)
                    paperAnalysisReq.setType(2);
                else
                    paperAnalysisReq.setType(1);

                mSession.setCodeType(paperAnalysisReq.getType());
                mSession.setArUcoCode(paperAnalysisReq.getArUcoCode());
                mSession.setArUcoPoints(paperAnalysisReq.getArUcoPoints());
            }
            // The box X range is sent whenever coordinate data is given, even when it carries no
            // code at all.
            paperAnalysisReq.setBoxXStart(paperCoordinatesData.getBoxXStart());
            paperAnalysisReq.setBoxXEnd(paperCoordinatesData.getBoxXEnd());
        }

        // Every result callback here except onBarcodeSuccessBySaaS first checks that
        // createSessionCall is still set and not cancelled. Clearing that field marks the session
        // as finished, so a late reply arriving after a final result or a cancel is dropped.
        PaperSaaSContract.ISaaSView localPaperSaaSView = new PaperSaaSContract.ISaaSView() {
            // Fills the Session with the paper id, upload time, both bitmaps, all line positions,
            // value, type, ratio and showyc. reverse equal to 1 marks the paper as flipped, which
            // updateSession later uses to rotate the image. A barcode in the reply replaces the
            // one taken from the coordinates only when it is non-empty.
            @Override
            public void onScanSuccessBySaaS(PaperAnalysisResp.Result result) {
                if (createSessionCall != null && !createSessionCall.isCanceled()) {
                    createSessionCall = null;
                    mSession.setPaperId(paperId);
                    mSession.setPaperTime(paperAnalysisReq.getLhTime());
                    mSession.setPaperBitmap(bitmapPaper);
                    mSession.setNoMarginBitmap(paperAllBitmap);
                    mSession.setcLinePos(result.getcLocation());
                    mSession.settLinePos(result.gettLocation());
                    mSession.setLhTlineLeft(result.getLhTlineLeft());
                    mSession.setLhTlineRight(result.getLhTlineRight());
                    mSession.setLhClineLeft(result.getLhClineLeft());
                    mSession.setLhClineRight(result.getLhClineRight());
                    mSession.setPaperValue(result.getLhValue());
                    mSession.setPaperType(result.getLhPaperAlType());
                    mSession.setRatioValue(result.getLhRatio());
                    mSession.setFlip(result.getReverse() == 1);
                    if(!TextUtils.isEmpty(result.getBarcode())) {
                        mSession.setBarcode(result.getBarcode());
                    }
                    mSession.setShowyc(result.getShowyc());
                    event.onResult(mSession);

                }
            }

            // Adds barcode text and info without ending the session. Info comes from getInfo when
            // the first locale is Chinese or missing, and from getEninfo for any other language.
            // API 24 and later read the first entry of the locale list; older releases use the
            // single locale field.
            @Override
            public void onBarcodeSuccessBySaaS(PaperBarcodeResp.Result result) {
                if(result != null && mSession != null ) {
                    mSession.setBarcode(result.getBarcode());
                    Configuration configuration = ScApp.getInstance().getContext().getResources().getConfiguration();
                    Locale locale;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        locale = configuration.getLocales().get(0);
                    } else{
                        locale = configuration.locale;
                    }
                    if(locale == null || TextUtils.equals(locale.getLanguage(), Locale.CHINESE.getLanguage())) {
                        mSession.setBarcodeInfo(result.getInfo());
                    }else{
                        mSession.setBarcodeInfo(result.getEninfo());
                    }
                }
            }

            @Override
            public void onScanFailureBySaaS(PaperAnalysisResp.Result result, int errCode, String msg) {
                if (createSessionCall != null && !createSessionCall.isCanceled()) {
                    // Code -3 is retried while a Config exists, the retry count is below
                    // getNetTimeOutRetryCount and the network is available. With a limit of 2, the
                    // first two -3 failures each resend the same request and the third is
                    // delivered. The retry's Call replaces createSessionCall, so its callbacks
                    // still pass the guard.
                    if (errCode == -3 && mConfig != null
                            && currentRetryCount < mConfig.getNetTimeOutRetryCount()
                            && NetworkUtil.isNetworkAvailable(ScApp.getInstance().getContext())) {
                        currentRetryCount += 1;
                        //若存在重试数，重试请求
                        createSessionCall = paperSaaSPresenter.onSavePaperToSaaSRetry(paperAnalysisReq);
                    } else {
                        // Any other failure is final. The presenter and call are dropped, and the
                        // Session receives the paper id, upload time, bitmaps, error code and
                        // message before the event fires.
                        paperSaaSPresenter = null;
                        createSessionCall = null;
                        mSession.setPaperId(paperId);
                        mSession.setPaperTime(paperAnalysisReq.getLhTime());
                        mSession.setPaperBitmap(bitmapPaper);
                        mSession.setNoMarginBitmap(paperAllBitmap);
                        if(result != null) {
                            mSession.setcLinePos(result.getcLocation());
                            mSession.settLinePos(result.gettLocation());
                            mSession.setLhTlineLeft(result.getLhTlineLeft());
                            mSession.setLhTlineRight(result.getLhTlineRight());
                            mSession.setLhClineLeft(result.getLhClineLeft());
                            mSession.setLhClineRight(result.getLhClineRight());
                            mSession.setPaperType(result.getLhPaperAlType());
                            // Only code 204 keeps the reply's value and ratio. Every other failure
                            // zeroes both but still keeps line positions, type and flip, so
                            // callers must read errNo to know whether the value came from the
                            // analysis.
                            if (errCode == 204) {
                                mSession.setPaperValue(result.getLhValue());
                                mSession.setRatioValue(result.getLhRatio());
                            } else {
                                mSession.setPaperValue(0);
                                mSession.setRatioValue(0.0);
                            }
                            mSession.setFlip(result.getReverse() == 1);
                            if(!TextUtils.isEmpty(result.getBarcode())) {
                                mSession.setBarcode(result.getBarcode());
                            }
                            mSession.setShowyc(result.getShowyc());
                        } else {
                            // With no result object, no line positions or values are set; showyc
                            // is forced to 0 and only the error fields describe the outcome.
                            mSession.setShowyc(0);
                        }
                        mSession.setErrNo(errCode);
                        mSession.setErrMsg(msg);
                        event.onResult(mSession);
                    }
                }
            }

            @Override
            public void onCancelSaaS() {
                // Cancelling aborts the pending HTTP call and reports error 202 with AiCode's
                // message, showyc 0 and the cancel flag; no lines or values are set. A second
                // cancel, or one after a final reply, does nothing because the guard fails.
                if (createSessionCall != null && !createSessionCall.isCanceled()) {
                    createSessionCall.cancel();
                    createSessionCall = null;
                    mSession.setPaperId(paperId);
                    mSession.setPaperTime(paperAnalysisReq.getLhTime());
                    mSession.setPaperBitmap(bitmapPaper);
                    mSession.setNoMarginBitmap(paperAllBitmap);
                    mSession.setErrNo(202);
                    mSession.setErrMsg(AiCode.getMessage(202));
                    mSession.setShowyc(0);
                    mSession.setCancel(true);
                    event.onResult(mSession);
                }
            }
        };
        // The presenter is kept in a field because the -3 retry branch reuses it. The returned
        // view lets the caller trigger onCancelSaaS.
        paperSaaSPresenter = new PaperSaaSPresenter(localPaperSaaSView);
        createSessionCall = paperSaaSPresenter.onSavePaperToSaaS(paperAnalysisReq);
        return localPaperSaaSView;
    }

    /**
     * 获取试纸正面图片（特定观察窗）带坐标信息
     *
     * @param path      观察窗图片
     * @param listener  监听回调
     */
    public void getCapturedPaperPic(Bitmap path, IAnalysisResultEvent listener) {
        // Delegates with no card bitmap, zero width and height, and brand 0.
        getCapturedPaperPic(path, null, 0, 0, 0, listener);
    }

    /**
     * Like the single-argument form, but the caller's brand is passed on and can select the
     * brand-specific card analysis.
     */
    public void getCapturedPaperPic(Bitmap path, int paperBrand, IAnalysisResultEvent listener) {
        getCapturedPaperPic(path, null, 0, 0, paperBrand, listener);
    }

    /**
     * Passes the card bitmap and its target size with brand 0, so the card route runs unless brand
     * 0 counts as a card brand for isPaperBrandYcCard.
     */
    public void getCardCapturedPaperPic(final Bitmap path, final Bitmap pathCard, final int width, final int height, final IAnalysisResultEvent listener) {
        getCapturedPaperPic(path, pathCard, width, height, 0, listener);
    }

    /**
     * 获取试纸正面图片（特定观察窗）带坐标信息
     *
     * @param path  观察窗图片
     * @param listener  监听回调
     */
    public void getCapturedPaperPic(final Bitmap path, final Bitmap pathCard, final int width, final int height, final int paperBrand, final IAnalysisResultEvent listener) {
        // An auth failure reports -2 with null coordinates and starts a new key request. This call
        // is not repeated afterwards, so the caller has to try again once the key has arrived.
        if (!checkAuth()) {
            listener.analysisError(null, AiCode.getMessage(-2), -2);
            initAuthKey();
            return;
        }
        // Reloads the models when closeSession has released them; getConfig may also send a config
        // request when nothing is cached.
        if (aiPaper == null)
            initAiPaper(getConfig());
        // The brand test comes before the card bitmap, so a card brand ignores pathCard, width and
        // height. With neither, the plain single-paper model runs. All three routes forward
        // coordinates, bitmap, message and code to the listener unchanged.
        if(Config.isPaperBrandYcCard(paperBrand)) {
            aiPaper.analysisShecareAutoCardSinglePaper(path, paperBrand, new AiPaper.IAnalysisEvent.IAnalysisSinglePaper() {
                @Override
                public void analysisBitmap(PaperCoordinatesData paperCoordinatesData, Bitmap obMap) {
                    listener.analysisBitmap(paperCoordinatesData, obMap);
                }

                @Override
                public void analysisError(PaperCoordinatesData paperCoordinatesData, String errMsg, int errCode) {
                    listener.analysisError(paperCoordinatesData, errMsg, errCode);
                }
            });
        } else if(pathCard != null) {
            // Card route: the observation window and card image are analysed together, with width
            // and height passed through to AiPaper.
            aiPaper.analysisCardSinglePaper(path, pathCard, width, height, new AiPaper.IAnalysisEvent.IAnalysisSinglePaper() {
                @Override
                public void analysisBitmap(PaperCoordinatesData paperCoordinatesData, Bitmap obMap) {
                    listener.analysisBitmap(paperCoordinatesData, obMap);
                }

                @Override
                public void analysisError(PaperCoordinatesData paperCoordinatesData, String errMsg, int errCode) {
                    listener.analysisError(paperCoordinatesData, errMsg, errCode);
                }
            });
        } else {
            // Plain route: only the observation-window bitmap is analysed.
            aiPaper.analysisSinglePaper(path, new AiPaper.IAnalysisEvent.IAnalysisSinglePaper() {
                @Override
                public void analysisBitmap(PaperCoordinatesData paperCoordinatesData, Bitmap obMap) {
                    listener.analysisBitmap(paperCoordinatesData, obMap);
                }
                @Override
                public void analysisError(PaperCoordinatesData paperCoordinatesData, String error, int errCode) {
                    listener.analysisError(paperCoordinatesData, error, errCode);
                }
            });
        }
    }

    /**
     * 获取单种化验纸图片
     *
     * @param path  全图图片
     * @param listener  监听回调
     */
    public void getCapturedDocPic(final Bitmap path, final IAnalysisResultEvent listener) {
        // Uses the same auth check, key request and model reload as getCapturedPaperPic. It then
        // runs the doc model on the whole image and passes its output straight to the listener.
        if (!checkAuth()) {
            listener.analysisError(null, AiCode.getMessage(-2), -2);
            initAuthKey();
            return;
        }
        if (aiPaper == null)
            initAiPaper(getConfig());
        aiPaper.analysisSingleDoc(path, new AiPaper.IAnalysisEvent.IAnalysisSinglePaper() {
            @Override
            public void analysisBitmap(PaperCoordinatesData paperCoordinatesData, Bitmap obMap) {
                listener.analysisBitmap(paperCoordinatesData, obMap);
            }
            @Override
            public void analysisError(PaperCoordinatesData paperCoordinatesData, String error, int errCode) {
                listener.analysisError(paperCoordinatesData, error, errCode);
            }
        });
    }

    /**
     * 获取AI开关配置
     */
    public SaasConfigResp.SaasConfig getConfig(){
        // Returns the locally cached config, or null when there is none. In that case it also asks
        // the server for a config but still returns null to this caller.
        SaasConfigResp.SaasConfig config = new PaperSaaSPresenter(null).getLocalConfigSaaS();
        if(config == null) {
            initConfig();
        }
        return config;
    }

    /**
     * Completes setup. It stores the listener and Config, pushes the blur limit into the loaded
     * model, then requests the auth key; InitCallback hears success only after that key passes
     * checkAuth. Calling it again replaces the listener and Config and requests a new key. It
     * relies on aiPaper being loaded.
     */
    public void initConfig(Config config, InitCallback listener){
        initCallback = listener;
        mConfig = config;
        aiPaper.setBlurLimitValue(config.getBlurLimitValue());
        initAuthKey();
    }

    /**
     * Requests the server config, passing the current strip model version; nothing is returned
     * here.
     */
    private void initConfig(){
        new PaperSaaSPresenter(null).getConfigSaaS(modelVersion);
    }

    /**
     * Same id for every request of this instance, since createSession copies it into each new
     * Session.
     */
    public String getSessionId() {
        return mSession.getSessionId();
    }

    /**
     * 手动修正，更新保存到Session
     *
     * @param event  结果回调
     */
    public PaperSaaSContract.ISaaSView updateSession(final ISessionResultEvent event) {
        // Re-uploads the last analysed paper with its line positions so the server recomputes
        // value, ratio and type. It reuses the Session's paper id, time and operation, so it needs
        // a createSession that reached a final result first. Nothing is retried here.
        PaperAnalysisReq paperAnalysisReq;
        if (mSession.getOperation() == 3)
            paperAnalysisReq = PaperAnalysisReq.getDefault(cardModelVersion);
        else
            paperAnalysisReq = PaperAnalysisReq.getDefault(modelVersion);
        paperAnalysisReq.setSessionId(mSession.getSessionId());
        paperAnalysisReq.setLhPaperId(mSession.getPaperId());
        paperAnalysisReq.setLhTime(mSession.getPaperTime());
        paperAnalysisReq.setOperation(mSession.getOperation());

        // Changed positions replace both originals when either is above 0. For example, changed C
        // 120 with changed T 0 sends C 120 and T 0, not the original T.
        if (mSession.getChangedCLinePos() > 0 || mSession.getChangedTLinePos() > 0) {
            paperAnalysisReq.setcLocation(mSession.getChangedCLinePos());
            paperAnalysisReq.settLocation(mSession.getChangedTLinePos());
        } else {
            paperAnalysisReq.setcLocation(mSession.getcLinePos());
            paperAnalysisReq.settLocation(mSession.gettLinePos());
        }

        // The full image is preferred, as in createSession. A flipped paper is rotated by -180
        // degrees before encoding, and reverse is sent as 1 to record the flip.
        Bitmap paperBitmap = mSession.getPaperBitmap();
        if (mSession.getNoMarginBitmap() != null)
            paperBitmap = mSession.getNoMarginBitmap();
        if (mSession.isFlip()) {
            paperAnalysisReq.setFile(ImageUtil.getBitmapData(ImageUtil.rotateBitmapByDegree(paperBitmap, -180)));
        } else {
            paperAnalysisReq.setFile(ImageUtil.getBitmapData(paperBitmap));
        }
        paperAnalysisReq.setReverse(mSession.isFlip() ? 1 : 0);
        paperAnalysisReq.setIsDirty(mSession.getDirty());
        if(mConfig != null && mConfig.isPixelOfdExtended()){
            PaperAnalysisReq.Config config = new PaperAnalysisReq.Config();
            config.setSource(2);
            config.setUpView(mConfig.getMargin());
            paperAnalysisReq.setConfig(config);
        }
        // Unlike createSession, a missing Config still sends paper type 1 and brand 0 explicitly,
        // and red, barcode and box positions are not sent.
        paperAnalysisReq.setPaperType(mConfig != null ? mConfig.getPaperType() : 1);
        paperAnalysisReq.setPaperBrand(mConfig != null ? mConfig.getPaperBrand() : 0);

        // Callbacks are guarded by updateSessionCall the same way createSession's are guarded by
        // createSessionCall, so each update delivers at most one result through these guarded
        // callbacks.
        PaperSaaSContract.ISaaSView localPaperSaaSView = new PaperSaaSContract.ISaaSView() {
            @Override
            public void onScanSuccessBySaaS(PaperAnalysisResp.Result result) {
                // A null result still counts as success: the error fields are cleared and the
                // earlier value, ratio and type remain.
                if (updateSessionCall != null && !updateSessionCall.isCanceled()) {
                    updateSessionCall = null;
                    if(result != null) {
                        mSession.setRatioValue(result.getLhRatio());
                        mSession.setPaperValue(result.getLhValue());
                        mSession.setPaperType(result.getLhPaperAlType());
                    }
                    mSession.setErrNo(0);
                    mSession.setErrMsg("");
                    event.onResult(mSession);
                }
            }

            // Same locale-based choice between getInfo and getEninfo as in createSession, writing
            // into the current Session.
            @Override
            public void onBarcodeSuccessBySaaS(PaperBarcodeResp.Result result) {
                if(result != null && mSession != null) {
                    mSession.setBarcode(result.getBarcode());
                    Configuration configuration = ScApp.getInstance().getContext().getResources().getConfiguration();
                    Locale locale;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        locale = configuration.getLocales().get(0);
                    } else{
                        locale = configuration.locale;
                    }
                    if(locale == null || TextUtils.equals(locale.getLanguage(), Locale.CHINESE.getLanguage())) {
                        mSession.setBarcodeInfo(result.getInfo());
                    }else{
                        mSession.setBarcodeInfo(result.getEninfo());
                    }
                }
            }

            // A failed update reports the error code and message, and keeps the earlier
            // value, ratio and type.
            @Override
            public void onScanFailureBySaaS(PaperAnalysisResp.Result result, int code, String msg) {
                if (updateSessionCall != null && !updateSessionCall.isCanceled()) {
                    updateSessionCall = null;
                    mSession.setErrNo(code);
                    mSession.setErrMsg(msg);
                    event.onResult(mSession);
                }
            }

            @Override
            public void onCancelSaaS() {
                // Unlike createSession's cancel, this sets no 202 code: the error fields are
                // cleared and the earlier values are kept, with only the cancel flag marking the
                // outcome.
                if (updateSessionCall != null && !updateSessionCall.isCanceled()) {
                    updateSessionCall.cancel();
                    updateSessionCall = null;
                    mSession.setErrNo(0);
                    mSession.setErrMsg("");
                    mSession.setCancel(true);
                    event.onResult(mSession);
                }
            }
        };
        // A local presenter is enough here because no retry needs it again.
        PaperSaaSPresenter presenter = new PaperSaaSPresenter(localPaperSaaSView);
        updateSessionCall = presenter.onUpdatePaperToSaaS(paperAnalysisReq);
        return localPaperSaaSView;
    }

    /**
     * 手动修正，更新保存到session
     *
     * @param value  手动修正值
     */
    public void updatePaperValue(int value) {
        // Only records the value on the current Session; nothing is sent until closeSession, which
        // sends it when it differs from the analysed value. A later createSession replaces the
        // Session and drops it.
        mSession.setChangedPaperValue(value);
    }

    /**
     * allow modify blur limit value
     *
     * @param blurLimitValue modify blur limit value
     *
     */
    public void setBlurLimitValue(int blurLimitValue) {
        // Ignored while no model is loaded. A later reload through initAiPaper does not apply this
        // value again.
        if (aiPaper != null)
            aiPaper.setBlurLimitValue(blurLimitValue);
    }

    /**
     * get blur value
     */
    public int getBlurLimitValue() {
        // Returns 0 when no model is loaded.
        if (aiPaper != null)
            return aiPaper.getBlurLimitValue();
        else
            return 0;
    }

    /**
     * paperBlur
     *
     * @param bitmap        图片
     * @param lhPaperId     试纸ID
     * @param lhTime        检测时间
     * @param blurValue     清晰度值
     * @param isCut          试纸是否裁剪
     * @param iPaperBlurAnalysisResultEvent  IPaperBlurAnalysisResultEvent
     */
    public void paperBlurAnalysis(Bitmap bitmap, String lhPaperId, String lhTime, double blurValue, int isCut, final IPaperBlurAnalysisResultEvent iPaperBlurAnalysisResultEvent) {
        // An auth failure reports -2 and starts a key request without sending anything.
        if (!checkAuth()) {
            iPaperBlurAnalysisResultEvent.onFailurePaperBlurAnalysis(
                    -2, AiCode.getMessage(-2));
            initAuthKey();
            return;
        }
        // The presenter's view adapter drops the response data on failure and passes only code and
        // message on.
        PaperBlurSaaSPresenter localPaperBlurSaaSView = new PaperBlurSaaSPresenter(new PaperBlurSaaSContract.View() {
            @Override
            public void onSuccessPaperBlurAnalysis(PaperBlurAnalysisResp.Data data) {
                iPaperBlurAnalysisResultEvent.onSuccessPaperBlurAnalysis(data);
            }
            @Override
            public void onFailurePaperBlurAnalysis(PaperBlurAnalysisResp.Data data, int code, String msg) {
                iPaperBlurAnalysisResultEvent.onFailurePaperBlurAnalysis(code, msg);
            }
        });

        PaperBlurAnalysisReq paperBlurAnalysisReq = PaperBlurAnalysisReq.getDefault();
        // The image goes through getCompressBitmapData with 2048, and the request carries the
        // current session id with the caller's paper id, time, blur value and cut flag.
        paperBlurAnalysisReq.setFile(ImageUtil.getCompressBitmapData(bitmap, 2048));
        paperBlurAnalysisReq.setSessionId(mSession.getSessionId());
        paperBlurAnalysisReq.setLhPaperId(lhPaperId);
        paperBlurAnalysisReq.setLhTime(lhTime);
        paperBlurAnalysisReq.setBlurValue(blurValue);
        paperBlurAnalysisReq.setIsCut(isCut);
        localPaperBlurSaaSView.onPaperBlurAnalysis(paperBlurAnalysisReq);
    }

    /**
     * test strips type
     *
     * @param bitmap    图片
     * @param lhPaperId     试纸ID
     * @param lhTime        检测时间
     * @param blurValue     清晰度值
     * @param isCut          试纸是否裁剪
     * @param iPaperTypeAnalysisResultEvent   IPaperTypeAnalysisResultEvent
     */
    public void paperTypeAnalysis(Bitmap bitmap, String lhPaperId, String lhTime, double blurValue,
                                  int isCut, final IPaperTypeAnalysisResultEvent iPaperTypeAnalysisResultEvent) {
        // Same auth check and request fields as paperBlurAnalysis, but aimed at the type
        // presenter.
        if (!checkAuth()) {
            iPaperTypeAnalysisResultEvent.onFailurePaperTypeAnalysis(
                    -2, AiCode.getMessage(-2));
            initAuthKey();
            return;
        }
        PaperTypeSaaSPresenter localPaperBlurSaaSView = new PaperTypeSaaSPresenter(new PaperTypeSaaSContract.View() {
            @Override
            public void onSuccessPaperTypeAnalysis(PaperTypeAnalysisResp.Data data) {
                // Only lhPaperAlType from the response data reaches the caller; the rest of the
                // data is not passed on.
                iPaperTypeAnalysisResultEvent.onSuccessPaperTypeAnalysis(data.getLhPaperAlType());
            }
            @Override
            public void onFailurePaperTypeAnalysis(PaperTypeAnalysisResp.Data data, int code, String msg) {
                iPaperTypeAnalysisResultEvent.onFailurePaperTypeAnalysis(code, msg);
            }
        });

        PaperTypeAnalysisReq paperTypeAnalysisReq = PaperTypeAnalysisReq.getDefault();
        paperTypeAnalysisReq.setFile(ImageUtil.getCompressBitmapData(bitmap, 2048));
        paperTypeAnalysisReq.setSessionId(mSession.getSessionId());
        paperTypeAnalysisReq.setLhPaperId(lhPaperId);
        paperTypeAnalysisReq.setLhTime(lhTime);
        paperTypeAnalysisReq.setBlurValue(blurValue);
        paperTypeAnalysisReq.setIsCut(isCut);
        localPaperBlurSaaSView.onPaperTypeAnalysis(paperTypeAnalysisReq);
    }

    /**
     * test results of ovulation strips
     *
     * @param iCycleAnalysisResultEvent  ICycleAnalysisResultEvent
     */
    public void paperCycleAnalysis(ArrayList<PaperCycleAnalysisReq.Paper> papers, final ICycleAnalysisResultEvent iCycleAnalysisResultEvent) {
        // An auth failure reports -2 through onFailurePaperCycleAnalysis and starts a key request.
        if (!checkAuth()) {
            iCycleAnalysisResultEvent.onFailurePaperCycleAnalysis(
                    -2, AiCode.getMessage(-2));
            initAuthKey();
            return;
        }
        PaperCycleSaaSPresenter localPaperCycleSaaSView = new PaperCycleSaaSPresenter(new PaperCycleSaaSContract.View() {
            @Override
            public void onSuccessPaperCycleAnalysis(PaperCycleAnalysisResp.Data data) {
                iCycleAnalysisResultEvent.onSuccessPaperCycleAnalysis(data);
            }

            @Override
            public void onFailurePaperCycleAnalysis(PaperCycleAnalysisResp.Data data, int code, String msg) {
                iCycleAnalysisResultEvent.onFailurePaperCycleAnalysis(code, msg);
            }
        });

        // The caller's list is set on the request as given, together with the session id, and sent
        // through onPaperCycleAnalysis.
        PaperCycleAnalysisReq paperCycleAnalysisReq = PaperCycleAnalysisReq.getDefault();
        paperCycleAnalysisReq.setPapers(papers);
        paperCycleAnalysisReq.setSessionId(mSession.getSessionId());
        localPaperCycleSaaSView.onPaperCycleAnalysis(paperCycleAnalysisReq);
    }

    /**
     * test results of ovulation strips(Ratio)
     *
     * @param iCycleAnalysisResultEvent  ICycleAnalysisResultEvent
     */
    public void paperCycleRatioAnalysis(ArrayList<PaperCycleAnalysisReq.Paper> papers, final ICycleAnalysisResultEvent iCycleAnalysisResultEvent) {
        // Same request, listener and auth check as paperCycleAnalysis; only the presenter method
        // differs, onPaperRatioCycleAnalysis.
        if (!checkAuth()) {
            iCycleAnalysisResultEvent.onFailurePaperCycleAnalysis(
                    -2, AiCode.getMessage(-2));
            initAuthKey();
            return;
        }
        PaperCycleSaaSPresenter localPaperCycleSaaSView = new PaperCycleSaaSPresenter(new PaperCycleSaaSContract.View() {
            @Override
            public void onSuccessPaperCycleAnalysis(PaperCycleAnalysisResp.Data data) {
                iCycleAnalysisResultEvent.onSuccessPaperCycleAnalysis(data);
            }

            @Override
            public void onFailurePaperCycleAnalysis(PaperCycleAnalysisResp.Data data, int code, String msg) {
                iCycleAnalysisResultEvent.onFailurePaperCycleAnalysis(code, msg);
            }
        });

        PaperCycleAnalysisReq paperCycleAnalysisReq = PaperCycleAnalysisReq.getDefault();
        paperCycleAnalysisReq.setPapers(papers);
        paperCycleAnalysisReq.setSessionId(mSession.getSessionId());
        localPaperCycleSaaSView.onPaperRatioCycleAnalysis(paperCycleAnalysisReq);
    }

    /**
     * test Fsh
     *
     * @param iCycleFshAnalysisResultEvent  ICycleFshAnalysisResultEvent
     */
    public void paperCycleFshAnalysis(int userFlag, PaperCyclesAnalysisReq.CyclePaper cyclePaper, final ICycleFshAnalysisResultEvent iCycleFshAnalysisResultEvent) {
        // An auth failure reports -2 and starts a key request before anything is built.
        if (!checkAuth()) {
            iCycleFshAnalysisResultEvent.onFailurePaperCycleAnalysis(
                    -2, AiCode.getMessage(-2));
            initAuthKey();
            return;
        }
        PaperCycleFshSaaSPresenter localPaperCycleSaaSView = new PaperCycleFshSaaSPresenter(new PaperCycleFshSaaSContract.View() {
            @Override
            public void onSuccessPaperCycleAnalysis(PaperCycleFshAnalysisResp.Data data) {
                iCycleFshAnalysisResultEvent.onSuccessPaperCycleAnalysis(data);
            }

            @Override
            public void onFailurePaperCycleAnalysis(PaperCycleFshAnalysisResp.Data data, int code, String msg) {
                iCycleFshAnalysisResultEvent.onFailurePaperCycleAnalysis(code, msg);
            }
        });

        // Wraps the single cycle paper in a one-element list so the multi-cycle request type can
        // carry it, along with the user flag and session id.
        PaperCyclesAnalysisReq paperCycleFshAnalysisReq = PaperCyclesAnalysisReq.getDefault();
        paperCycleFshAnalysisReq.setUserFlag(userFlag);
        paperCycleFshAnalysisReq.setSessionId(mSession.getSessionId());
        ArrayList<PaperCyclesAnalysisReq.CyclePaper> cyclePapers = new ArrayList<>();
        cyclePapers.add(cyclePaper);
        paperCycleFshAnalysisReq.setCycles(cyclePapers);
        localPaperCycleSaaSView.onPaperCycleAnalysis(paperCycleFshAnalysisReq);
    }

    /**
     * test B Ultra
     *
     * @param iCycleBUltraAnalysisResultEvent  ICycleBUltraAnalysisResultEvent
     */
    public void paperCycleBUltraAnalysis(int userFlag, PaperCyclesAnalysisReq.CyclePaper cyclePaper, final ICycleBUltraAnalysisResultEvent iCycleBUltraAnalysisResultEvent) {
        // Built exactly like paperCycleFshAnalysis and reusing the Fsh response type for both
        // callbacks; only the presenter differs.
        if (!checkAuth()) {
            iCycleBUltraAnalysisResultEvent.onFailurePaperCycleAnalysis(
                    -2, AiCode.getMessage(-2));
            initAuthKey();
            return;
        }
        PaperCycleBUltraSaaSPresenter localPaperCycleSaaSView = new PaperCycleBUltraSaaSPresenter(new PaperCycleBUltraSaaSContract.View() {
            @Override
            public void onSuccessPaperCycleAnalysis(PaperCycleFshAnalysisResp.Data data) {
                iCycleBUltraAnalysisResultEvent.onSuccessPaperCycleAnalysis(data);
            }

            @Override
            public void onFailurePaperCycleAnalysis(PaperCycleFshAnalysisResp.Data data, int code, String msg) {
                iCycleBUltraAnalysisResultEvent.onFailurePaperCycleAnalysis(code, msg);
            }
        });

        // Same one-element list wrapping as paperCycleFshAnalysis.
        PaperCyclesAnalysisReq paperCycleFshAnalysisReq = PaperCyclesAnalysisReq.getDefault();
        paperCycleFshAnalysisReq.setUserFlag(userFlag);
        paperCycleFshAnalysisReq.setSessionId(mSession.getSessionId());
        ArrayList<PaperCyclesAnalysisReq.CyclePaper> cyclePapers = new ArrayList<>();
        cyclePapers.add(cyclePaper);
        paperCycleFshAnalysisReq.setCycles(cyclePapers);
        localPaperCycleSaaSView.onPaperCycleAnalysis(paperCycleFshAnalysisReq);
    }

    /**
     * test results of cycles
     *
     * @param iCycleAnalysisResultEvent  ICyclesAnalysisResultEvent
     */
    public void paperCyclesAnalysis(final boolean isFsh, int userFlag, ArrayList<PaperCyclesAnalysisReq.CyclePaper> cyclePapers, final ICyclesAnalysisResultEvent iCycleAnalysisResultEvent) {
        // An auth failure reports -2 through onFailurePaperCyclesAnalysis and starts a key
        // request.
        if (!checkAuth()) {
            iCycleAnalysisResultEvent.onFailurePaperCyclesAnalysis(
                    -2, AiCode.getMessage(-2));
            initAuthKey();
            return;
        }
        PaperCyclesSaaSPresenter localPaperCycleSaaSView = new PaperCyclesSaaSPresenter(new PaperCyclesSaaSContract.View() {
            @Override
            public void onSuccessPaperCyclesAnalysis(ArrayList<PaperCyclesAnalysisResp.Data> data) {
                iCycleAnalysisResultEvent.onSuccessPaperCyclesAnalysis(data);
            }

            @Override
            public void onFailurePaperCyclesAnalysis(ArrayList<PaperCyclesAnalysisResp.Data> data, int code, String msg) {
                iCycleAnalysisResultEvent.onFailurePaperCyclesAnalysis(code, msg);
            }
        });

        // Sends the caller's whole list. isFsh is not put into the request but handed to the
        // presenter alongside it.
        PaperCyclesAnalysisReq paperCyclesAnalysisReq = PaperCyclesAnalysisReq.getDefault();
        paperCyclesAnalysisReq.setUserFlag(userFlag);
        paperCyclesAnalysisReq.setCycles(cyclePapers);
        paperCyclesAnalysisReq.setSessionId(mSession.getSessionId());
        localPaperCycleSaaSView.onPaperCyclesAnalysis(isFsh, paperCyclesAnalysisReq);
    }

    /**
     * test results of sp10.
     */
    public void paperSp10Analysis(PaperCyclesAnalysisReq.CyclePaper cyclePaper, final ISp10AnalysisResultEvent listener) {
        // An auth failure reports -2 and starts a key request.
        if (!checkAuth()) {
            listener.onFailurePaperAnalysis(
                    -2, AiCode.getMessage(-2));
            initAuthKey();
            return;
        }
        PaperSp10SaaSPresenter sp10SaaSPresenter = new PaperSp10SaaSPresenter(new PaperSp10SaaSContract.View() {
            @Override
            public void onSuccessPaperAnalysis(ArrayList<PaperSp10AnalysisResp.Data> data) {
                listener.onSuccessPaperAnalysis(data);
            }

            @Override
            public void onFailurePaperAnalysis(ArrayList<PaperSp10AnalysisResp.Data> data, int code, String msg) {
                listener.onFailurePaperAnalysis(code, msg);
            }
        });

        // Only the sp10 part of the cycle paper and the session id are set; user flag and cycles
        // are left as getDefault set them.
        PaperCyclesAnalysisReq paperSp10AnalysisReq = PaperCyclesAnalysisReq.getDefault();
        paperSp10AnalysisReq.setSessionId(mSession.getSessionId());
        paperSp10AnalysisReq.setSp10(cyclePaper.getSp10());
        sp10SaaSPresenter.onPaperAnalysis(paperSp10AnalysisReq);
    }

    /**
     * test results of tmzp.
     */
    public void paperTmzpAnalysis(PaperCyclesAnalysisReq.CyclePaper cyclePaper, final ITmzpAnalysisResultEvent listener ) {
        // Same pattern as paperSp10Analysis, using the tmzp presenter and listener.
        if (!checkAuth()) {
            listener.onFailurePaperAnalysis(
                    -2, AiCode.getMessage(-2));
            initAuthKey();
            return;
        }
        PaperTmzpSaaSPresenter tmzpSaaSPresenter = new PaperTmzpSaaSPresenter(new PaperTmzpSaaSContract.View() {
            @Override
            public void onSuccessPaperAnalysis(ArrayList<PaperTmzpAnalysisResp.Data> data) {
                listener.onSuccessPaperAnalysis(data);
            }

            @Override
            public void onFailurePaperAnalysis(ArrayList<PaperTmzpAnalysisResp.Data> data, int code, String msg) {
                listener.onFailurePaperAnalysis(code, msg);
            }
        });
        // Only the tmzp part of the cycle paper and the session id are set on the request.
        PaperCyclesAnalysisReq paperTmzpAnalysisReq = PaperCyclesAnalysisReq.getDefault();
        paperTmzpAnalysisReq.setSessionId(mSession.getSessionId());
        paperTmzpAnalysisReq.setTmzp(cyclePaper.getTmzp());
        tmzpSaaSPresenter.onPaperAnalysis(paperTmzpAnalysisReq);
    }

    /**
     * test results of pregnancy strips(HCG)
     *
     * @param iCycleHcgAnalysisResultEvent  ICycleHcgAnalysisResultEvent
     */
    public void paperCycleHcgAnalysis(int userFlag, PaperCyclesAnalysisReq.CyclePaper cyclePaper, final ICycleHcgAnalysisResultEvent iCycleHcgAnalysisResultEvent) {
        // An auth failure reports -2 through onFailurePaperCycleHcgAnalysis and starts a key
        // request.
        if (!checkAuth()) {
            iCycleHcgAnalysisResultEvent.onFailurePaperCycleHcgAnalysis(
                    -2, AiCode.getMessage(-2));
            initAuthKey();
            return;
        }
        PaperCycleHcgSaaSPresenter localPaperCycleHcgSaaSView = new PaperCycleHcgSaaSPresenter(new PaperCycleHcgSaaSContract.View() {
            @Override
            public void onSuccessPaperCycleHcgAnalysis(PaperCycleHcgAnalysisResp.Data data) {
                iCycleHcgAnalysisResultEvent.onSuccessPaperCycleHcgAnalysis(data);
            }

            @Override
            public void onFailurePaperCycleHcgAnalysis(PaperCycleHcgAnalysisResp.Data data, int code, String msg) {
                iCycleHcgAnalysisResultEvent.onFailurePaperCycleHcgAnalysis(code, msg);
            }
        });

        // Unlike the other cycle requests, this one copies the cycle and four paper-info lists out
        // of the cycle paper into a dedicated HCG request, adding the user flag and session id.
        PaperCycleHcgAnalysisReq paperCycleHcgAnalysisReq = PaperCycleHcgAnalysisReq.getDefault();
        paperCycleHcgAnalysisReq.setUserFlag(userFlag);
        paperCycleHcgAnalysisReq.setCycle(cyclePaper.getCycle());
        paperCycleHcgAnalysisReq.setYcPaperInfos(cyclePaper.getYcPaperInfos());
        paperCycleHcgAnalysisReq.setOtherPaperInfos(cyclePaper.getOtherPaperInfos());
        paperCycleHcgAnalysisReq.setJjjjPaperInfos(cyclePaper.getJjjjPaperInfos());
        paperCycleHcgAnalysisReq.setLdPaperInfos(cyclePaper.getLdPaperInfos());
        paperCycleHcgAnalysisReq.setSessionId(mSession.getSessionId());
        localPaperCycleHcgSaaSView.onPaperCycleHcgAnalysis(paperCycleHcgAnalysisReq);
    }
}
