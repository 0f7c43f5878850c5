/*
 * Sends paper-test images and their measurements to remote SaaS endpoints through DataManager and
 * turns the replies into calls on a presenter. obtainResultBySaaS and changeResultBySaaS pick an
 * endpoint from the request, build a multipart form map, and route the returned data and codes to
 * onSuccessBySaaS or onFailureBySaaS. When an analysis result carries a barcode, a follow-up
 * saasYunchengBarcodeCheck call reports to onBarcodeSuccessBySaaS. getConfigSaaS stores the config
 * JSON in the "PaperAnalysiserSdk" preferences under KEY_SAAS_CONFIG and then calls
 * downloadModelFile, which reads that value back through getLocalConfigSaaS, so the stored config
 * must be in place before models are fetched. The feedback, session-close and failed-image uploads
 * only log their outcome.
 */
package com.jalnolor.papersdk.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.jalnolor.papersdk.Config;
import com.jalnolor.papersdk.ScApp;
import com.jalnolor.papersdk.contract.PaperSaaSContract;
import com.jalnolor.papersdk.http.client.BaseCallback;
import com.jalnolor.papersdk.http.client.BaseRetrofitClient;
import com.jalnolor.papersdk.http.client.ExtSassRetrofitClient;
import com.jalnolor.papersdk.http.client.ExtSassRetryRetrofitClient;
import com.jalnolor.papersdk.http.httpmain.DataManager;
import com.jalnolor.papersdk.http.reqmodel.AnalysisImgReq;
import com.jalnolor.papersdk.http.reqmodel.FeedbackReq;
import com.jalnolor.papersdk.http.reqmodel.PaperAnalysisReq;
import com.jalnolor.papersdk.http.reqmodel.PaperBarcodeReq;
import com.jalnolor.papersdk.http.reqmodel.UpdateValueReq;
import com.jalnolor.papersdk.http.respmodel.BaseModel;
import com.jalnolor.papersdk.http.respmodel.PaperAnalysisResp;
import com.jalnolor.papersdk.http.respmodel.PaperBarcodeResp;
import com.jalnolor.papersdk.http.respmodel.SaasConfigResp;
import com.jalnolor.papersdk.util.AiCode;
import com.jalnolor.papersdk.util.FileUtil;
import com.jalnolor.papersdk.util.LogUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

/**
 * Every network method here hands its outcome to a BaseCallback override rather than returning it;
 * the Call that some methods return is only the request handle from DataManager.
 */
public class PaperSaaSModel {

    /**
     * Receives every analysis outcome and barcode result; it is assigned only in the constructor,
     * so all callbacks from one model go to the same presenter.
     */
    private PaperSaaSContract.ISaaSPresenter presenter;

    public PaperSaaSModel(PaperSaaSContract.ISaaSPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Posts one test image for analysis and reports the result asynchronously; urgent chooses
     * ExtSassRetryRetrofitClient instead of ExtSassRetrofitClient, and the returned Call is
     * whatever DataManager hands back for that request.
     */
    public Call obtainResultBySaaS(Map<String, String> headers, final PaperAnalysisReq paperAnalysisReq, boolean urgent) {
        // Endpoint choice is a chain of overrides where later checks win: paperType 2 with
        // operation 3 gives saasHcgCardPaperAnalysisForm, paperType 1 with points and operation 1
        // gives saasYcPaperAnalysisV2, and the multi-card brand replaces any of these.
        String url = "saasPaperAnalysisForm";
        if (paperAnalysisReq.getPaperType() == 2) {
            url = "saasHcgPaperAnalysisForm";
        }
        // Operation 3 or 4 takes precedence over points, so a card request that also carries
        // points still goes to a card endpoint, even though the points are still added to the form
        // below.
        if (paperAnalysisReq.getOperation() == 3 || paperAnalysisReq.getOperation() == 4) {
            if (paperAnalysisReq.getPaperType() == 2) {
                url = "saasHcgCardPaperAnalysisForm";
            } else {
                url = "saasCardPaperAnalysisForm";
            }
        } else if (paperAnalysisReq.getPoints() != null) {
            url = "saasYcPaperAnalysisV2";
        }
        // Checked last so this brand's endpoint applies whatever paperType, operation or points
        // say.
        if (paperAnalysisReq.getPaperBrand() == Config.PAPER_BRAND_YC_CARD_MUL) {
            url = "saasHcgMulCardPaperAnalysisForm";
        }
        BaseCallback<PaperAnalysisResp> baseCallback = new BaseCallback<PaperAnalysisResp>() {
            @Override
            protected void onFailure(Throwable t) {
                LogUtils.i("获取SASS平台分析结果失败:" + t.getMessage(), t);
                presenter.onFailureBySaaS(null, -3, t.getMessage());
            }

            @Override
            protected void on200Resp(PaperAnalysisResp validateResultModel) {
                if (validateResultModel != null && validateResultModel.getData() != null) {
                    LogUtils.i("获取SASS平台分析结果成功");
                    // Read before the brand adjustment below, so it is read again after the copy
                    // for the multi-card brand.
                    int lhValue = validateResultModel.getData().getLhValue();
                    // For the multi-card brand the server's hcgValue and ratio are copied into the
                    // lh fields, so the presenter and the range check below read the same fields
                    // for every brand.
                    if (paperAnalysisReq.getPaperBrand() == Config.PAPER_BRAND_YC_CARD_MUL) {
                        validateResultModel.getData().setLhValue(validateResultModel.getData().getHcgValue());
                        validateResultModel.getData().setLhRatio(validateResultModel.getData().getRatio());
                        lhValue = validateResultModel.getData().getLhValue();
                    }
                    // The red flag is tested before the value range, so red == 2 reports code 204
                    // even when lhValue itself would count as a success.
                    if(validateResultModel.getData().getRed() == 2){
                        presenter.onFailureBySaaS(validateResultModel.getData(), 204, AiCode.getMessage(204));
                    } else if (lhValue == -3 || (lhValue > 0 && lhValue <= 100)) {
                        presenter.onSuccessBySaaS(validateResultModel.getData());
                    } else {
                        // Line positions are re-examined only for operation 3 or 4; for any other
                        // operation the server's lhValue alone picks the error code.
                        if (paperAnalysisReq.getOperation() == 3 || paperAnalysisReq.getOperation() == 4) {
                            // Neither line was located, so the result is forced to 0, which maps
                            // to code 203 below.
                            if (validateResultModel.getData().gettLocation() == 0 && validateResultModel.getData().getcLocation() == 0) {
                                lhValue = 0;
                            } else if ((validateResultModel.getData().gettLocation() == 0 || validateResultModel.getData().getcLocation() == 0) && paperAnalysisReq.getPaperWidth() > 0 && paperAnalysisReq.getBoxXStart() != null && paperAnalysisReq.getBoxXEnd() != null) {
                                // Only one line was found: decide from its position whether it is the T line or the C line
                                double tcLocation = validateResultModel.getData().gettLocation() > 0 ? validateResultModel.getData().gettLocation() : validateResultModel.getData().getcLocation();
                                // tLeft and tRight hold the edges of whichever line was found,
                                // despite their names; if only the C line was found they are its
                                // edges.
                                double tLeft = validateResultModel.getData().gettLocation() > 0 ? validateResultModel.getData().getLhTlineLeft() : validateResultModel.getData().getLhClineLeft();
                                double tRight = validateResultModel.getData().gettLocation() > 0 ? validateResultModel.getData().getLhTlineRight() : validateResultModel.getData().getLhClineRight();
                                // The cut-off is the midpoint of the box as a fraction of paper
                                // width: boxXStart 200, boxXEnd 400 and paperWidth 1000 give 600 /
                                // 2000 = 0.3, so a line at 0.25 is treated as T (code 202) and one
                                // at 0.35 as C (code 203).
                                if (tcLocation < (paperAnalysisReq.getBoxXStart() + paperAnalysisReq.getBoxXEnd()) / (2d * paperAnalysisReq.getPaperWidth())) {
                                    // The single line is moved into the T slot and the C fields
                                    // are zeroed, so the data the presenter receives matches the
                                    // chosen reading.
                                    validateResultModel.getData().setLhClineLeft(0);
                                    validateResultModel.getData().setLhClineRight(0);
                                    validateResultModel.getData().setcLocation(0);
                                    validateResultModel.getData().setLhTlineLeft(tLeft);
                                    validateResultModel.getData().setLhTlineRight(tRight);
                                    validateResultModel.getData().settLocation(tcLocation);
                                    lhValue = -1;
                                } else {
                                    // The single line is moved into the C slot and the T fields
                                    // are zeroed, mirroring the branch above.
                                    validateResultModel.getData().setLhClineLeft(tLeft);
                                    validateResultModel.getData().setLhClineRight(tRight);
                                    validateResultModel.getData().setcLocation(tcLocation);
                                    validateResultModel.getData().setLhTlineLeft(0);
                                    validateResultModel.getData().setLhTlineRight(0);
                                    validateResultModel.getData().settLocation(0);
                                    lhValue = 0;
                                }
                            }
                        }
                        // Final mapping from the possibly rewritten value: -1 gives 202, 0 gives
                        // 203, and anything else, for example -2 or 150, gives 101; the data goes
                        // along in every case.
                        if (lhValue == -1) {
                            presenter.onFailureBySaaS(validateResultModel.getData(),
                                    202,
                                    AiCode.getMessage(202));
                        } else if (lhValue == 0) {
                            presenter.onFailureBySaaS(validateResultModel.getData(),
                                    203,
                                    AiCode.getMessage(203));
                        } else {
                            presenter.onFailureBySaaS(validateResultModel.getData(),
                                    101,
                                    AiCode.getMessage(101));
                        }
                    }
                    // Runs after the presenter has been told of success or failure, so the barcode
                    // result arrives later as a separate onBarcodeSuccessBySaaS call.
                    if (!TextUtils.isEmpty(validateResultModel.getData().getBarcode())) {
                        // The barcode request reuses appId, lhPaperId, sessionId and unionId from
                        // the analysis request, so the check is tied to the same session and
                        // paper.
                        PaperBarcodeReq paperBarcodeReq = new PaperBarcodeReq();
                        paperBarcodeReq.setAppId(paperAnalysisReq.getAppId());
                        paperBarcodeReq.setBarcode(validateResultModel.getData().getBarcode());
                        paperBarcodeReq.setLhPaperId(paperAnalysisReq.getLhPaperId());
                        paperBarcodeReq.setSessionId(paperAnalysisReq.getSessionId());
                        paperBarcodeReq.setUnionId(paperAnalysisReq.getUnionId());
                        saasYunchengBarcodeCheck(headers, paperBarcodeReq);
                    }
                } else {
                    // A 200 reply without a body or data counts as a failure with code 101 and no
                    // data.
                    LogUtils.i("获取SASS平台分析结果失败");
                    presenter.onFailureBySaaS(null, 101, AiCode.getMessage(101));
                }
            }

            @Override
            protected void onNon200Resp(PaperAnalysisResp validateResultModel) {
                // The server code is shifted by 100 before lookup, so server code 2 becomes 102;
                // if AiCode returns the literal 未知错误 text for the shifted code, 101 is reported
                // instead.
                LogUtils.i("获取SASS平台分析结果失败");
                if (validateResultModel != null) {
                    // Whatever data the error reply carries is still passed to the presenter along
                    // with the code.
                    int code = validateResultModel.getCode() + 100;
                    String msg = AiCode.getMessage(code);
                    if (!TextUtils.equals(msg, "未知错误")) {
                        presenter.onFailureBySaaS(validateResultModel.getData(), code, msg);
                    } else {
                        presenter.onFailureBySaaS(validateResultModel.getData(), 101, AiCode.getMessage(101));
                    }
                } else {
                    presenter.onFailureBySaaS(null, 101, AiCode.getMessage(101));
                }

            }
        };

        // Multipart form fields: numeric values are sent as strings through String.valueOf, while
        // "file" is stored as its own object for the form upload.
        Map<String, Object> sessionIdParam = new HashMap<>();
        sessionIdParam.put("sessionId", paperAnalysisReq.getSessionId());
        sessionIdParam.put("lhPaperId", paperAnalysisReq.getLhPaperId());
        sessionIdParam.put("lhTime", paperAnalysisReq.getLhTime());
        sessionIdParam.put("sdkVersion", paperAnalysisReq.getSdkVersion());
        sessionIdParam.put("appId", paperAnalysisReq.getAppId());
        sessionIdParam.put("unionId", paperAnalysisReq.getUnionId());
        sessionIdParam.put("phoneModel", paperAnalysisReq.getPhoneModel());
        sessionIdParam.put("blurValue", String.valueOf(paperAnalysisReq.getBlurValue()));
        sessionIdParam.put("fileExtension", paperAnalysisReq.getFileExtension());
        sessionIdParam.put("isCut", String.valueOf(paperAnalysisReq.getIsCut()));
        sessionIdParam.put("file", paperAnalysisReq.getFile());
        // Box bounds are sent only when present; the same values serve for the single-line T or C
        // decision in the callback above.
        if (paperAnalysisReq.getBoxXStart() != null) {
            sessionIdParam.put("boxXStart", paperAnalysisReq.getBoxXStart() + "");
        }
        if (paperAnalysisReq.getBoxXEnd() != null) {
            sessionIdParam.put("boxXEnd", paperAnalysisReq.getBoxXEnd() + "");
        }
        // With points, the form also carries type, barcode and the points as Gson JSON; without
        // points, a barcode is added only when non-empty.
        if (paperAnalysisReq.getPoints() != null) {
            sessionIdParam.put("type", paperAnalysisReq.getType() + "");
            sessionIdParam.put("barcode", paperAnalysisReq.getBarcode());
            sessionIdParam.put("points", new Gson().toJson(paperAnalysisReq.getPoints()));
        } else if (!TextUtils.isEmpty(paperAnalysisReq.getBarcode())) {
            sessionIdParam.put("barcode", paperAnalysisReq.getBarcode());
        }
        // ArUco data is sent only when both the code string and the point array are present, as
        // one JSON object with keys "a" (codes) and "l" (locations).
        if(!TextUtils.isEmpty(paperAnalysisReq.getArUcoCode()) && paperAnalysisReq.getArUcoPoints() != null) {
            Map<String, Object> arUcoMap = new HashMap<>();
            if(paperAnalysisReq.getPaperBrand() == Config.PAPER_BRAND_YC_CARD_MUL) {
                // The multi-card brand sends codes as an int array parsed from a comma-separated
                // string; a piece that is not an integer makes Integer.valueOf throw
                // NumberFormatException before any request is sent.
                String[] ccodeS = paperAnalysisReq.getArUcoCode().split(",");
                int[] codes = new int[ccodeS.length];
                for(int i = 0; i < ccodeS.length; i ++) {
                    codes[i] = Integer.valueOf(ccodeS[i]);
                }
                arUcoMap.put("a", codes);
                // Locations use a fixed shape of 4 markers by 4 corners by an x,y pair; each input
                // row gives eight ints read as x0,y0,x1,y1,x2,y2,x3,y3, and markers with no row
                // stay at zero.
                int[][][] locations = new int[4][4][2];
                int[][] ucoLocations = paperAnalysisReq.getArUcoPoints();
                for(int i = 0; i < ucoLocations.length; i++) {
                    // markers 3 and 4 swap places
                    int c = i + 1;
                    // Input row index 2 (c = 3) lands in slot index 3 and row index 3 lands in
                    // slot index 2; rows 0 and 1 keep their positions.
                    if (c == 4) {
                        c = 3;
                    } else if (c == 3){
                        c = 4;
                    }
                    locations[c - 1][0][0] = ucoLocations[i][0];
                    locations[c - 1][0][1] = ucoLocations[i][1];
                    locations[c - 1][1][0] = ucoLocations[i][2];
                    locations[c - 1][1][1] = ucoLocations[i][3];
                    locations[c - 1][2][0] = ucoLocations[i][4];
                    locations[c - 1][2][1] = ucoLocations[i][5];
                    locations[c - 1][3][0] = ucoLocations[i][6];
                    locations[c - 1][3][1] = ucoLocations[i][7];
                }
                arUcoMap.put("l", locations);
            } else {
                // Other brands send the raw code string and the point array unchanged, with no
                // reordering.
                arUcoMap.put("a", paperAnalysisReq.getArUcoCode());
                arUcoMap.put("l", paperAnalysisReq.getArUcoPoints());
            }
            sessionIdParam.put("arucoAndLoc", new Gson().toJson(arUcoMap));
        }
        // The red field is only added for red == 1; any other value leaves it out of the form.
        if(paperAnalysisReq.getRed() == 1) {
            sessionIdParam.put("red", "1");
        }
        // Both branches use the same form and callback; only the Retrofit client differs.
        if (urgent) {
            return DataManager.sendPostHttpRequestURLMapFileForm(ExtSassRetryRetrofitClient.getInstance(), url, headers, sessionIdParam, baseCallback);
        }
        return DataManager.sendPostHttpRequestURLMapFileForm(ExtSassRetrofitClient.getInstance(), url, headers, sessionIdParam, baseCallback);
    }

    /**
     * Sends user feedback to saasPaperFeedback; the outcome is only logged and the presenter is
     * never told.
     */
    public void onFeedback(Map<String, String> headers, FeedbackReq feedbackReq){
        BaseCallback baseCallback = new BaseCallback<BaseModel>() {
            @Override
            protected void onFailure(Throwable t) {
                LogUtils.i("feedback失败：" + t.getMessage(), t);
            }

            @Override
            protected void on200Resp(BaseModel baseModel) {
                LogUtils.i("feedback成功 ");
            }

            @Override
            protected void onNon200Resp(BaseModel baseModel) {
                LogUtils.i("feedback失败: " + baseModel.getCode());
            }
        };

        DataManager.sendPostHttpRequestURLMap(ExtSassRetrofitClient.getInstance(), "saasPaperFeedback", headers, feedbackReq, baseCallback);
    }

    /**
     * Posts the final value to saasPaperAnalysisSessionClose; the outcome is only logged and the
     * presenter is not told.
     */
    public void onSavePaperValueToSaaS(Map<String, String> headers, UpdateValueReq updateValueReq){
        BaseCallback baseCallback = new BaseCallback<BaseModel>() {
            @Override
            protected void onFailure(Throwable t) {
                LogUtils.i("修改lhValue失败：" + t.getMessage(), t);
            }

            @Override
            protected void on200Resp(BaseModel baseModel) {
                LogUtils.i("修改lhValue成功 ");
            }

            @Override
            protected void onNon200Resp(BaseModel baseModel) {
                LogUtils.i("修改lhValue失败: " + baseModel.getCode());
            }
        };

        String url = "saasPaperAnalysisSessionClose";
        DataManager.sendPostHttpRequestURLMap(ExtSassRetrofitClient.getInstance(), url, headers, updateValueReq, baseCallback);
    }

    /**
     * Resubmits an image with correction fields (reverse, isDirty and optional line locations);
     * paperType 2 selects the Hcg variant, and this method always uses the non-retry client.
     */
    public Call changeResultBySaaS(Map<String, String> headers, final PaperAnalysisReq paperAnalysisReq) {
        String url = "saasPaperAnalysisChangeForm";
        if (paperAnalysisReq.getPaperType() == 2) {
            url = "saasPaperAnalysisChangeFormHcg";
        }
        // Transport failures and non-200 replies map exactly as in obtainResultBySaaS; only the
        // 200 handling differs.
        BaseCallback<PaperAnalysisResp> baseCallback = new BaseCallback<PaperAnalysisResp>() {
            @Override
            protected void onFailure(Throwable t) {
                LogUtils.i("获取SASS平台分析结果失败:" + t.getMessage(), t);
                presenter.onFailureBySaaS(null, -3, t.getMessage());
            }

            @Override
            protected void on200Resp(PaperAnalysisResp validateResultModel) {
                if (validateResultModel != null && validateResultModel.getData() != null) {
                    LogUtils.i("获取SASS平台分析结果成功");
                    int lhValue = validateResultModel.getData().getLhValue();
                    // Negative values other than -1 are clamped to 0: -3 becomes 0, -1 stays, 45
                    // stays; unlike obtainResultBySaaS there is no range or red check, so any 200
                    // reply with data is reported as success.
                    if(lhValue < 0 && lhValue != -1) {
                        validateResultModel.getData().setLhValue(0);
                    }
                    presenter.onSuccessBySaaS(validateResultModel.getData());
                } else {
                    LogUtils.i("获取SASS平台分析结果失败");
                    presenter.onFailureBySaaS(null, 101, AiCode.getMessage(101));
                }
            }

            @Override
            protected void onNon200Resp(PaperAnalysisResp validateResultModel) {
                LogUtils.i("获取SASS平台分析结果失败");
                if (validateResultModel != null) {
                    // Same shift-by-100 lookup as in obtainResultBySaaS, with 101 used when AiCode
                    // has no specific message.
                    int code = validateResultModel.getCode() + 100;
                    String msg = AiCode.getMessage(code);
                    if (!TextUtils.equals(msg, "未知错误")) {
                        presenter.onFailureBySaaS(validateResultModel.getData(), code, msg);
                    } else {
                        presenter.onFailureBySaaS(validateResultModel.getData(), 101, AiCode.getMessage(101));
                    }
                } else {
                    presenter.onFailureBySaaS(null, 101, AiCode.getMessage(101));
                }

            }
        };

        // Same base form as obtainResultBySaaS, without box, points, ArUco or red fields, but with
        // the correction flags.
        Map<String, Object> sessionIdParam = new HashMap<>();
        sessionIdParam.put("sessionId", paperAnalysisReq.getSessionId());
        sessionIdParam.put("lhPaperId", paperAnalysisReq.getLhPaperId());
        sessionIdParam.put("lhTime", paperAnalysisReq.getLhTime());
        sessionIdParam.put("sdkVersion", paperAnalysisReq.getSdkVersion());
        sessionIdParam.put("appId", paperAnalysisReq.getAppId());
        sessionIdParam.put("unionId", paperAnalysisReq.getUnionId());
        sessionIdParam.put("phoneModel", paperAnalysisReq.getPhoneModel());
        sessionIdParam.put("blurValue", String.valueOf(paperAnalysisReq.getBlurValue()));
        sessionIdParam.put("fileExtension", paperAnalysisReq.getFileExtension());
        sessionIdParam.put("isCut", String.valueOf(paperAnalysisReq.getIsCut()));
        sessionIdParam.put("reverse", String.valueOf(paperAnalysisReq.getReverse()));
        sessionIdParam.put("isDirty", String.valueOf(paperAnalysisReq.getIsDirty()));
        // Line locations are sent only when non-null, so the server gets them only when the caller
        // has set them.
        if (paperAnalysisReq.gettLocation() != null) {
            sessionIdParam.put("tLocation", String.valueOf(paperAnalysisReq.gettLocation()));
        }
        if (paperAnalysisReq.getcLocation() != null) {
            sessionIdParam.put("cLocation", String.valueOf(paperAnalysisReq.getcLocation()));
        }
        sessionIdParam.put("file", paperAnalysisReq.getFile());
        return DataManager.sendPostHttpRequestURLMapFileForm(ExtSassRetrofitClient.getInstance(), url, headers, sessionIdParam, baseCallback);
    }

    /**
     * Returns the config that getConfigSaaS last stored, or null when nothing is stored, the
     * string is empty, or Gson cannot parse it; a parse exception is printed and swallowed.
     */
    public SaasConfigResp.SaasConfig getLocalConfigSaaS() {
        SharedPreferences sharedPreferences = ScApp.getInstance().getContext().getSharedPreferences("PaperAnalysiserSdk", Context.MODE_PRIVATE);
        String configSaas = sharedPreferences.getString("KEY_SAAS_CONFIG", "");
        if (!TextUtils.isEmpty(configSaas)) {
            try {
                return new Gson().fromJson(configSaas, SaasConfigResp.SaasConfig.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Fetches the SaaS config from getSaasConfig; failures are only logged and leave any
     * previously stored config in place.
     */
    public void getConfigSaaS(Map<String, String> headers, Map<String, String> map) {
        BaseCallback<SaasConfigResp> baseCallback = new BaseCallback<SaasConfigResp>() {
            @Override
            protected void onFailure(Throwable t) {
                LogUtils.i("获取SASS平台Config失败:" + t.getMessage(), t);
            }

            @Override
            protected void on200Resp(SaasConfigResp resp) {
                if (resp != null && resp.getData() != null) {
                    LogUtils.i("获取SASS平台Config成功");
                    // commit writes synchronously, so the new config is saved before
                    // downloadModelFile reads it back through getLocalConfigSaaS.
                    ScApp.getInstance().getContext().getSharedPreferences("PaperAnalysiserSdk", Context.MODE_PRIVATE).edit().putString("KEY_SAAS_CONFIG", resp.getData().getConfig()).commit();
                    downloadModelFile();
                } else {
                    LogUtils.i("获取SASS平台Config失败");
                }
            }

            @Override
            protected void onNon200Resp(SaasConfigResp resp) {
                LogUtils.i("获取SASS平台Config失败");
            }
        };
        DataManager.sendPostHttpRequestURLMap(ExtSassRetrofitClient.getInstance(), "getSaasConfig", headers, map, baseCallback);
    }

    /**
     * Runs three independent checks (general, card and bUltra model), each with its own version
     * key and FileUtil location, so one model can update while the others stay as they are.
     */
    public void downloadModelFile() {
        SaasConfigResp.SaasConfig saasConfig = getLocalConfigSaaS();
        if (saasConfig != null && saasConfig.getUseNewModel() == 1 && saasConfig.getModelConfig() != null
                && !TextUtils.isEmpty(saasConfig.getModelConfig().getVersion()) && !TextUtils.isEmpty(saasConfig.getModelConfig().getAndroidUrl())) {
            final SaasConfigResp.ModelConfig modelConfig = saasConfig.getModelConfig();
            final SharedPreferences sharedPreferences = ScApp.getInstance().getContext().getSharedPreferences("PaperAnalysiserSdk", Context.MODE_PRIVATE);
            float oldConfigVersion = sharedPreferences.getFloat("KEY_SAAS_MODEL_CONFIG_VERSION", 0f);
            final float newConfigVersion = modelConfig.getConfigVersion();
            final File modelFile = FileUtil.getModelFile(ScApp.getInstance().getContext(), modelConfig.getVersion());
            // A download starts when the config version is newer than the stored one or when the
            // file is missing, not a regular file, or unreadable: stored 1.0 with config 1.2
            // downloads, and equal versions with a deleted file download again.
            if (newConfigVersion > oldConfigVersion || !modelFile.exists() || !modelFile.isFile() || !modelFile.canRead()) {
                LogUtils.i("下载新版本Model File " + modelConfig.getVersion());
                // The download goes to a separate file named with the version plus a millisecond
                // timestamp, so the current model file stays in place until a download succeeds.
                final File tempFile = FileUtil.getModelFile(ScApp.getInstance().getContext(), modelConfig.getVersion() + "_" + System.currentTimeMillis());
                DataManager.downLoadFileByUrl(tempFile.getAbsolutePath(), modelConfig.getAndroidUrl(), new BaseRetrofitClient.IDownloadEvent() {
                    @Override
                    public void success() {
                        LogUtils.i("下载新版本Model File成功");
                        // On success the stored version is updated first, then the old file is
                        // deleted and the new file is renamed into its place; a failed download
                        // changes neither the file nor the stored version.
                        sharedPreferences.edit().putFloat("KEY_SAAS_MODEL_CONFIG_VERSION", newConfigVersion).commit();
                        try {
                            modelFile.delete();
                            tempFile.renameTo(modelFile);
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogUtils.i("保存新版本Model File失败", e);
                        }
                    }

                    @Override
                    public void fail() {
                        LogUtils.i("下载新版本Model File失败");
                    }

                });
            }
        }
        // Same pattern for the card model, using KEY_SAAS_CARD_MODEL_CONFIG_VERSION and
        // FileUtil.getCardModelFile.
        if (saasConfig != null && saasConfig.getUseNewCardModel() == 1 && saasConfig.getCardModelConfig() != null
                && !TextUtils.isEmpty(saasConfig.getCardModelConfig().getVersion()) && !TextUtils.isEmpty(saasConfig.getCardModelConfig().getAndroidUrl())) {
            final SaasConfigResp.ModelConfig modelConfig = saasConfig.getCardModelConfig();
            final SharedPreferences sharedPreferences = ScApp.getInstance().getContext().getSharedPreferences("PaperAnalysiserSdk", Context.MODE_PRIVATE);
            float oldConfigVersion = sharedPreferences.getFloat("KEY_SAAS_CARD_MODEL_CONFIG_VERSION", 0f);
            final float newConfigVersion = modelConfig.getConfigVersion();
            final File modelFile = FileUtil.getCardModelFile(ScApp.getInstance().getContext(), modelConfig.getVersion());
            if (newConfigVersion > oldConfigVersion || !modelFile.exists() || !modelFile.isFile() || !modelFile.canRead()) {
                LogUtils.i("下载新版本Card Model File " + modelConfig.getVersion());
                final File tempFile = FileUtil.getCardModelFile(ScApp.getInstance().getContext(), modelConfig.getVersion() + "_" + System.currentTimeMillis());
                DataManager.downLoadFileByUrl(tempFile.getAbsolutePath(), modelConfig.getAndroidUrl(), new BaseRetrofitClient.IDownloadEvent() {
                    @Override
                    public void success() {
                        LogUtils.i("下载新版本Card Model File成功");
                        sharedPreferences.edit().putFloat("KEY_SAAS_CARD_MODEL_CONFIG_VERSION", newConfigVersion).commit();
                        try {
                            modelFile.delete();
                            tempFile.renameTo(modelFile);
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogUtils.i("保存新版本Card Model File失败", e);
                        }
                    }

                    @Override
                    public void fail() {
                        LogUtils.i("下载新版本Card Model File失败");
                    }

                });
            }
        }
        // Same pattern for the bUltra model with the version and URL checks nested inside, using
        // KEY_SAAS_WORD_MODEL_CONFIG_VERSION and FileUtil.getWordModelFile.
        if (saasConfig != null && saasConfig.getUseNewBUltraModel() == 1 && saasConfig.getbUltraModelConfig() != null) {
            final SaasConfigResp.ModelConfig modelConfig = saasConfig.getbUltraModelConfig();
            if (!TextUtils.isEmpty(modelConfig.getVersion()) && !TextUtils.isEmpty(modelConfig.getAndroidUrl())) {
                final SharedPreferences sharedPreferences = ScApp.getInstance().getContext().getSharedPreferences("PaperAnalysiserSdk", Context.MODE_PRIVATE);
                float oldConfigVersion = sharedPreferences.getFloat("KEY_SAAS_WORD_MODEL_CONFIG_VERSION", 0f);
                final float newConfigVersion = modelConfig.getConfigVersion();
                final File modelFile = FileUtil.getWordModelFile(ScApp.getInstance().getContext(), modelConfig.getVersion());
                if (newConfigVersion > oldConfigVersion || !modelFile.exists() || !modelFile.isFile() || !modelFile.canRead()) {
                    LogUtils.i("下载新版本Model File " + modelConfig.getVersion());
                    final File tempFile = FileUtil.getWordModelFile(ScApp.getInstance().getContext(), modelConfig.getVersion() + "_" + System.currentTimeMillis());
                    DataManager.downLoadFileByUrl(tempFile.getAbsolutePath(), modelConfig.getAndroidUrl(), new BaseRetrofitClient.IDownloadEvent() {
                        @Override
                        public void success() {
                            LogUtils.i("下载新版本Model File成功");
                            sharedPreferences.edit().putFloat("KEY_SAAS_WORD_MODEL_CONFIG_VERSION", newConfigVersion).commit();
                            try {
                                modelFile.delete();
                                tempFile.renameTo(modelFile);
                            } catch (Exception e) {
                                e.printStackTrace();
                                LogUtils.i("保存新版本Model File失败", e);
                            }
                        }

                        @Override
                        public void fail() {
                            LogUtils.i("下载新版本Model File失败");
                        }

                    });
                }
            }
        }
    }

    /**
     * Looks up barcode details for an analysed paper; only a 200 reply with data reaches the
     * presenter, and every other outcome is only logged.
     */
    public Call saasYunchengBarcodeCheck(Map<String, String> headers, PaperBarcodeReq paperAnalysisReq) {
        return DataManager.sendPostHttpRequestURLMap(ExtSassRetrofitClient.getInstance(), "saasYunchengBarcodeCheck", headers, paperAnalysisReq, new BaseCallback<PaperBarcodeResp>() {

            @Override
            protected void onFailure(Throwable t) {
                LogUtils.i("获取SASS平台Barcode失败:" + t.getMessage(), t);
            }

            @Override
            protected void on200Resp(PaperBarcodeResp validateResultModel) {
                if (validateResultModel != null && validateResultModel.getData() != null) {
                    LogUtils.i("获取SASS平台Barcode成功");
                    presenter.onBarcodeSuccessBySaaS(validateResultModel.getData());
                }
            }

            @Override
            protected void onNon200Resp(PaperBarcodeResp validateResultModel) {
                LogUtils.i("获取SASS平台Barcode失败");
            }
        });
    }

    /**
     * 保存Ai识别失败片子到服务器
     */
    public void saveAiFailImgToShecareServer(Map<String, String> headers, AnalysisImgReq analysisImgReq) {

        // Form for a failed analysis: the error code, source, operation and scan time go as
        // strings, the whole image goes as "fileWhole", and blurValue is sent only when it is
        // non-null.
        Map<String, Object> sessionIdParam = new HashMap<>();
        sessionIdParam.put("sessionId", analysisImgReq.getSessionId());
        sessionIdParam.put("lhPaperId", analysisImgReq.getLhPaperId());
        sessionIdParam.put("appId", analysisImgReq.getAppId());
        sessionIdParam.put("unionId", analysisImgReq.getUnionId());
        sessionIdParam.put("errorCode", String.valueOf(analysisImgReq.getErrorCode()));
        sessionIdParam.put("sdkVersion", analysisImgReq.getSdkVersion());
        sessionIdParam.put("phoneModel", analysisImgReq.getPhoneModel());
        sessionIdParam.put("lhTime", analysisImgReq.getLhTime());
        sessionIdParam.put("source", String.valueOf(analysisImgReq.getSource()));
        sessionIdParam.put("operation", String.valueOf(analysisImgReq.getOperation()));
        sessionIdParam.put("scanTime", String.valueOf(analysisImgReq.getScanTime()));
        sessionIdParam.put("fileExtension", analysisImgReq.getFileExtension());
        sessionIdParam.put("fileWhole", analysisImgReq.getFileWhole());
        if (analysisImgReq.getBlurValue() != null) {
            sessionIdParam.put("blurValue", String.valueOf(analysisImgReq.getBlurValue()));
        }

        // The upload outcome is only logged; the presenter is not told whether the image was
        // stored.
        BaseCallback<BaseModel> baseCallback = new BaseCallback<BaseModel>() {
            @Override
            protected void on200Resp(BaseModel baseModel) {
                LogUtils.i("添加抠图全景图成功 ");
            }

            @Override
            protected void onFailure(Throwable t) {
                LogUtils.i("添加抠图全景图失败：" + t.getMessage());

            }

            @Override
            protected void onNon200Resp(BaseModel baseModel) {
                LogUtils.i("添加抠图全景图失败: " + baseModel.getCode());
            }
        };
        // Uses the non-retry client and ignores the returned Call, so the caller cannot cancel
        // this upload.
        String url = "saasPaperPanoramaUploadForm";
        DataManager.sendPostHttpRequestURLMapFileForm(ExtSassRetrofitClient.getInstance(), url, headers, sessionIdParam, baseCallback);
    }

}
