/*
 * Runs paper-strip, test-card and document images through one of three TensorFlow classifiers, or
 * through ArUco marker detection, and reports each result to an IAnalysisSinglePaper callback.
 * Each analysis method needs OpenCV to have loaded in the constructor and builds its classifier on
 * first use. Recognition runs on a background scheduler and results are delivered on the Android
 * main thread. Successful results are scored for blur against the shared blurLimitValue, and a
 * score below it turns a success into code 11. onDestroy closes whichever classifiers were
 * created.
 */
package com.jalnolor.papersdk.tensorflow;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.jalnolor.papersdk.Config;
import com.jalnolor.papersdk.model.ColorBarData;
import com.jalnolor.papersdk.model.PaperCoordinatesData;
import com.jalnolor.papersdk.util.AiCode;
import com.jalnolor.papersdk.util.ArUcoTools;
import com.jalnolor.papersdk.util.FileUtil;
import com.jalnolor.papersdk.util.ImageUtil;
import com.jalnolor.papersdk.util.LogUtils;
import com.jalnolor.papersdk.util.TensorFlowTools;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import reactive.RxConsumer;
import io.reactivex.functions.Function;

import org.opencv.android.OpenCVLoader;

public class AiPaper {
    private Context context;
    private String modelVersion;
    private String cardModelVersion;
    private String wordModelVersion;
    /**
     * Minimum acceptable blur score, shared by all four analysis paths; a lower score changes the
     * result code to 11.
     */
    private int blurLimitValue = 9;
    private AutoClassifier autoClassifier;
    private AutoClassifier cardAutoClassifier;
    private AutoClassifier wordAutoClassifier;
    /**
     * Always true as written, so the constructor creates no classifiers and each one is built by
     * the first call that needs it.
     */
    private boolean isLazyLoad = true;
    /**
     * Set once in the constructor; when false, every analysis method returns at once without
     * calling its callback.
     */
    private boolean opencvLoadSuccess;

    public AiPaper(Context context, String modelVersion, String cardModelVersion, String wordModelVersion) {
        this.context = context;
        this.modelVersion = modelVersion;
        this.cardModelVersion = cardModelVersion;
        this.wordModelVersion = wordModelVersion;
        opencvLoadSuccess = OpenCVLoader.initDebug();
        if (!isLazyLoad) {
            initModelFile();
        }
        if (!isLazyLoad) {
            initCardModelFile();
        }
        if (!isLazyLoad) {
            initWordModelFile();
        }
    }

    /**
     * analysisBitmap receives the data with a cropped bitmap on success. analysisError receives
     * the data, or null after a thrown error, together with a message and the code.
     */
    public interface IAnalysisEvent {
        interface IAnalysisSinglePaper {
            void analysisBitmap(PaperCoordinatesData data, final Bitmap bitmap);

            void analysisError(PaperCoordinatesData data, String error, int code);
        }
    }

    /**
     * Word
     */
    private void initWordModelFile() {
        long startTime = System.currentTimeMillis();
        // Version selection: an empty or default ("1.0") version keeps the bundled asset, read
        // unencrypted. Any other version uses the downloaded file for that version if it is a
        // readable file, read as encrypted, and otherwise falls back to the asset. E.g. version
        // "1.2" with no downloaded file loads the asset with encryptModel false.
        String modelFilePath = AutoClassifier.WORD_MODEL_SHECARE_FILE;
        //版本非默认时优先使用已下载的模型文件
        boolean encryptModel = false;
        if (TextUtils.isEmpty(wordModelVersion) || TextUtils.equals(wordModelVersion, AutoClassifier.WORD_MODEL_VERSION)) {
            encryptModel = false;
        } else {
            File wordModelFile = FileUtil.getWordModelFile(context, wordModelVersion);
            if (wordModelFile.exists() && wordModelFile.isFile() && wordModelFile.canRead()) {
                modelFilePath = wordModelFile.getAbsolutePath();
                encryptModel = true;
            }
        }

        try {
            wordAutoClassifier = WordAutoTensorFlowImageClassifier.create(context, modelFilePath, AutoClassifier.INPUT_SIZE, AutoClassifier.INPUT_SIZE, AutoClassifier.IMAGE_STD, AutoClassifier.INPUT_NAME, AutoClassifier.OUTPUT_NAME, AutoClassifier.isTrainningName, encryptModel);
        } catch (final Exception e) {
            // Unlike the card and strip loaders, a failure here is only logged and not rethrown,
            // so wordAutoClassifier stays null; analysisSingleDoc checks for that.
            LogUtils.e("initWordModelFile>>>" + e.getMessage(), e);
            //if there are model files, delete it
            if (!TextUtils.isEmpty(modelFilePath)) {
                // Only a downloaded file is deleted, never an asset path, so the next load of the
                // same version finds no file and falls back to the bundled asset.
                if (!modelFilePath.startsWith("file:///android_asset/")) {
                    try {
                        new File(modelFilePath).delete();
                    } catch (Exception deleteException) {
                        deleteException.printStackTrace();
                    }
                }
            }
        }
        LogUtils.d("Word Model Version " + wordModelVersion + " modelFilePath " + modelFilePath);
        LogUtils.d("Word Model加载耗时：" + (System.currentTimeMillis() - startTime));
    }

    /**
     * Card
     */
    private void initCardModelFile() {
        long startTime = System.currentTimeMillis();
        // Same version rule as the word loader, keyed on cardModelVersion and CARD_MODEL_VERSION.
        String modelFilePath = AutoClassifier.CARD_MODEL_SHECARE_FILE;
        //版本非默认时优先使用已下载的模型文件
        boolean encryptModel = false;
        if (TextUtils.isEmpty(cardModelVersion) || TextUtils.equals(cardModelVersion, AutoClassifier.CARD_MODEL_VERSION)) {
            encryptModel = false;
        } else {
            File cardModelFile = FileUtil.getCardModelFile(context, cardModelVersion);
            if (cardModelFile.exists() && cardModelFile.isFile() && cardModelFile.canRead()) {
                modelFilePath = cardModelFile.getAbsolutePath();
                encryptModel = true;
            }
        }

        try {
            cardAutoClassifier = CardAutoTensorFlowImageClassifier.create(context, modelFilePath, AutoClassifier.INPUT_SIZE, AutoClassifier.INPUT_SIZE, AutoClassifier.IMAGE_STD, AutoClassifier.INPUT_NAME, AutoClassifier.OUTPUT_NAME, AutoClassifier.isTrainningName, encryptModel);
        } catch (final Exception e) {
            //if there are model files, delete it
            if (!TextUtils.isEmpty(modelFilePath)) {
                if (!modelFilePath.startsWith("file:///android_asset/")) {
                    try {
                        new File(modelFilePath).delete();
                    } catch (Exception deleteException) {
                        deleteException.printStackTrace();
                    }
                }
            }
            // Rethrown after cleanup, so a failed card load propagates out of
            // analysisCardSinglePaper to its caller instead of reaching the error callback.
            throw e;
        }
        LogUtils.d("Card Model Version " + cardModelVersion + " modelFilePath " + modelFilePath);
        LogUtils.d("Card Model加载耗时：" + (System.currentTimeMillis() - startTime));
    }

    /**
     * Stick
     */
    public void initModelFile() {
        long startTime = System.currentTimeMillis();
        // Same version rule as the word loader, keyed on modelVersion and MODEL_VERSION; public,
        // so a caller can load the strip model before the first analysis.
        String modelFilePath = AutoClassifier.MODEL_SHECARE_FILE;
        //版本非默认时优先使用已下载的模型文件
        boolean encryptModel = false;
        if (TextUtils.isEmpty(modelVersion) || TextUtils.equals(modelVersion, AutoClassifier.MODEL_VERSION)) {
            encryptModel = false;
        } else {
            File modelFile = FileUtil.getModelFile(context, modelVersion);
            if (modelFile.exists() && modelFile.isFile() && modelFile.canRead()) {
                modelFilePath = modelFile.getAbsolutePath();
                encryptModel = true;
            }
        }

        try {
            autoClassifier = AutoTensorFlowImageClassifier.create(context, modelFilePath, AutoClassifier.INPUT_SIZE, AutoClassifier.INPUT_SIZE, AutoClassifier.IMAGE_STD, AutoClassifier.INPUT_NAME, AutoClassifier.OUTPUT_NAME, AutoClassifier.isTrainningName, encryptModel);
        } catch (final Exception e) {
            //if there are model files, delete it
            if (!TextUtils.isEmpty(modelFilePath)) {
                if (!modelFilePath.startsWith("file:///android_asset/")) {
                    try {
                        new File(modelFilePath).delete();
                    } catch (Exception deleteException) {
                        deleteException.printStackTrace();
                    }
                }
            }
            // Rethrown after cleanup, so a failed strip load escapes analysisSinglePaper
            // synchronously rather than reaching the error callback.
            throw e;
        }
        LogUtils.d("Model Version " + modelVersion + " modelFilePath " + modelFilePath);
        LogUtils.d("Model加载耗时：" + (System.currentTimeMillis() - startTime));
    }

    /**
     * Stick
     */
    public void analysisSinglePaper(final Bitmap bitmap, final IAnalysisEvent.IAnalysisSinglePaper event) {
        if (!opencvLoadSuccess) {
            return;
        }
        // Lazily creates the strip classifier on the first call.
        if (autoClassifier == null) {
            initModelFile();
        }
        final long startTime = System.currentTimeMillis();
        // Recognition runs on the computation scheduler, and both consumers below run on the
        // Android main thread.
        autoClassifier.recognizePaperCoordinatesData(bitmap).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(new RxConsumer<PaperCoordinatesData>() {
            @Override
            public void accept(PaperCoordinatesData data) throws Exception {
                LogUtils.i("analysisSinglePaper 出现结果：" + data.getCode() + " 总消耗" + (System.currentTimeMillis() - startTime));
                int code = data.getCode();
                // Only code 0 is scored for blur; any other classifier code goes straight to
                // analysisError with its AiCode message.
                boolean imageSuccess = (code == 0);
                if (imageSuccess) {
                    double blurValue;
                    // Images wider than 1080 px use blurHighLevel2, which also receives the source
                    // width; others use blurLevel2. E.g. a 1440-wide photo takes the high-level
                    // path, while a 1080-wide one does not.
                    if (bitmap.getWidth() > 1080) {
                        blurValue = ImageUtil.blurHighLevel2(data.getImageL(), bitmap.getWidth());
                    } else {
                        blurValue = ImageUtil.blurLevel2(data.getImageL());
                    }
                    data.setBlurValue(blurValue);
                    LogUtils.i("试纸条模糊值:" + blurValue);

                    // With the default limit of 9, a score of 8.5 sets code 11, and the result is
                    // then reported through analysisError.
                    if (blurValue < blurLimitValue) {
                        code = 11;
                        data.setCode(code);
                        imageSuccess = false;
                    }
                }
                if (imageSuccess) {
                    if (event != null) {
                        // If the crop cannot be turned into a bitmap, the error callback receives
                        // code -1.
                        Bitmap pestBitmap = ImageUtil.getBitmapByMat(data.getImageL());
                        if (pestBitmap != null) {
                            event.analysisBitmap(data, pestBitmap);
                        } else {
                            throw new IllegalStateException("Cropped image could not be converted to a bitmap");
                        }
                    }
                } else {
                    if (event != null) {
                        event.analysisError(data, AiCode.getMessage(code), code);
                    }
                }
            }
        }, new RxConsumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Errors thrown by recognition or by the success consumer arrive here and are
                // reported with null data and code -1.
                LogUtils.e("analysisSinglePaper>>>" + throwable.getMessage(), throwable);
                if (event != null) {
                    event.analysisError(null, throwable.getMessage(), -1);
                }
            }
        });
    }

    /**
     * Card
     */
    public void analysisCardSinglePaper(final Bitmap paperBitmap, final Bitmap smallPaperBitmap, final int left, final int top, final IAnalysisEvent.IAnalysisSinglePaper event) {
        if (!opencvLoadSuccess) {
            return;
        }
        // Lazily loads the card classifier; if loading fails, the exception is rethrown to this
        // method's caller.
        if (cardAutoClassifier == null) {
            initCardModelFile();
        }
        // The classifier works on the small crop, and its output bitmap is then placed back onto
        // the full paper bitmap by TensorFlowTools.
        cardAutoClassifier.recognizeBitmap(smallPaperBitmap)
                .flatMap(new Function<Bitmap, ObservableSource<PaperCoordinatesData>>() {
                    @Override
                    public ObservableSource<PaperCoordinatesData> apply(Bitmap bitmap) throws Exception {
                        int bitmapWidth = paperBitmap.getWidth();
                        int bitmapHeight = paperBitmap.getHeight();
                        // The crop's position and size are passed as fractions of the full bitmap:
                        // left over width, top over height, and crop width over full width. E.g. a
                        // 2000x1500 image with left 500, top 300 and a 1000-wide crop gives 0.25,
                        // 0.2 and 0.5.
                        return TensorFlowTools.paperCoordinatesDataObservable(paperBitmap, bitmap, ((left * 1.0f) / bitmapWidth), ((top * 1.0f) / bitmapHeight), ((smallPaperBitmap.getWidth() * 1.0f) / bitmapWidth));
                    }
                }).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxConsumer<PaperCoordinatesData>() {
                    @Override
                    public void accept(PaperCoordinatesData data) throws Exception {
                        LogUtils.i("analysisSinglePaper 出现结果：" + data.getCode());
                        int code = data.getCode();
                        boolean imageSuccess = (code == 0);
                        if (imageSuccess) {
                            double blurValue;
                            // The width threshold is checked on the full paperBitmap, not on the
                            // small crop.
                            if (paperBitmap.getWidth() > 1080) {
                                blurValue = ImageUtil.blurHighLevel2(data.getImageL(), paperBitmap.getWidth());
                            } else {
                                blurValue = ImageUtil.blurLevel2(data.getImageL());
                            }
                            data.setBlurValue(blurValue);
                            LogUtils.i("试纸条模糊值:" + blurValue);

                            if (blurValue < blurLimitValue) {
                                code = 11;
                                data.setCode(code);
                                imageSuccess = false;
                            }
                        }
                        if (imageSuccess) {
                            if (event != null) {
                                Bitmap pestBitmap = ImageUtil.getBitmapByMat(data.getImageL());
                                // If the Mat cannot be converted, neither callback fires for this
                                // result.
                                if (pestBitmap != null) {
                                    event.analysisBitmap(data, pestBitmap);
                                }
                            }
                        } else {
                            if (event != null) {
                                event.analysisError(data, AiCode.getMessage(code), code);
                            }
                        }
                    }
                }, new RxConsumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtils.e("analysisSinglePaper>>>" + throwable.getMessage(), throwable);
                        if (event != null) {
                            event.analysisError(null, throwable.getMessage(), -1);
                        }
                    }
                });
    }

    /**
     * 试纸卡 使用 ArUco 识别并分析
     *
     * @param bitmap     图片
     * @param paperBrand 试纸条品牌
     * @param event      事件回调
     */
    public void analysisShecareAutoCardSinglePaper(final Bitmap bitmap, final int paperBrand, final IAnalysisEvent.IAnalysisSinglePaper event) {
        // Uses no TensorFlow model, and detection runs on the io scheduler rather than the
        // computation one.
        if (!opencvLoadSuccess) {
            return;
        }
        handleArUcoBitmapResult(bitmap, paperBrand)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxConsumer<PaperCoordinatesData>() {
                    @Override
                    public void accept(PaperCoordinatesData data) throws Exception {
                        int code = data.getCode();
                        if (code == 0) {
                            // The bitmap passed on success is the one built from the ArUco crop
                            // inside handleArUcoBitmapResult.
                            event.analysisBitmap(data, data.getArucoPaperBitmap());
                        } else {
                            event.analysisError(data, AiCode.getMessage(code), code);
                        }
                    }
                }, new RxConsumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtils.e("analysisSinglePaper>>>" + throwable.getMessage(), throwable);
                        if (event != null) {
                            event.analysisError(null, throwable.getMessage(), -1);
                        }
                    }
                });
    }

    /**
     * Word
     */
    public void analysisSingleDoc(final Bitmap bitmap, final IAnalysisEvent.IAnalysisSinglePaper event) {
        if (!opencvLoadSuccess) {
            return;
        }
        if (wordAutoClassifier == null) {
            initWordModelFile();
        }
        // initWordModelFile swallows load errors, so this second check reports code -1 with an
        // empty message instead of dereferencing null.
        if (wordAutoClassifier == null) {
            if (event != null) {
                event.analysisError(null, "", -1);
            }
            return;
        }
        final long startTime = System.currentTimeMillis();
        wordAutoClassifier.recognizePaperCoordinatesData(bitmap).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(new RxConsumer<PaperCoordinatesData>() {
            @Override
            public void accept(PaperCoordinatesData data) throws Exception {
                LogUtils.i("analysisWordSinglePaper 出现结果：" + data.getCode() + " 总消耗" + (System.currentTimeMillis() - startTime));
                int code = data.getCode();
                boolean imageSuccess = (code == 0);
                if (imageSuccess) {
                    // Documents always use blurLevel2, whatever the image width.
                    double blurValue = ImageUtil.blurLevel2(data.getImageL());
                    data.setBlurValue(blurValue);
                    LogUtils.i("文档模糊值:" + blurValue);
                    if (blurValue < blurLimitValue) {
                        code = 11;
                        data.setCode(code);
                        imageSuccess = false;
                    }
                }
                if (imageSuccess) {
                    if (event != null) {
                        Bitmap pestBitmap = ImageUtil.getBitmapByMat(data.getImageL());
                        event.analysisBitmap(data, pestBitmap);
                    }
                } else {
                    if (event != null) {
                        event.analysisError(data, AiCode.getMessage(code), code);
                    }
                }
            }
        }, new RxConsumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Errors from recognition or from the success consumer are reported with null data
                // and code -1.
                LogUtils.e("analysisWordSinglePaper>>>" + throwable.getMessage(), throwable);
                if (event != null) {
                    event.analysisError(null, throwable.getMessage(), -1);
                }
            }
        });
    }

    /**
     * @param originSquareBitmap 正方形的图片
     * @param paperBrand         试纸品牌
     * @return PaperCoordinatesData 对象
     */
    public Observable<PaperCoordinatesData> handleArUcoBitmapResult(final Bitmap originSquareBitmap, final int paperBrand) {
        // Detection runs synchronously when subscribed, so the thread is chosen by the caller's
        // subscribeOn.
        return Observable.create(new ObservableOnSubscribe<PaperCoordinatesData>() {
            @Override
            public void subscribe(ObservableEmitter<PaperCoordinatesData> emitter) throws Exception {
                PaperCoordinatesData data = new PaperCoordinatesData();
                boolean isYcPaperBrand = Config.isPaperBrandYcCard(paperBrand);
                // Code starts at 1, the failure value that stays in place whenever detection
                // yields no colour-bar points.
                data.setCode(1);
                final long startTime = System.currentTimeMillis();
                ColorBarData colorBarData = null;
                // Only YC card brands run detection; every other brand ends with code 1.
                if (isYcPaperBrand) {
                    //识别出ArUco二维码位置,并且剪裁
                    colorBarData = ArUcoTools.detectCardArUcoToColorBarPoints(originSquareBitmap, ArUcoTools.ArUcoConfig.Build(paperBrand));
                    //品牌4识别失败时依次尝试其他配置
                    if (paperBrand == Config.PAPER_BRAND_YC_CARD_MUL) {
                        // Each fallback config runs only while the previous result is null or has
                        // a non-zero error code, so the first config that succeeds is kept and the
                        // rest are skipped.
                        if (colorBarData == null || colorBarData.getErrorCode() != 0) {
                            colorBarData = ArUcoTools.detectCardArUcoToColorBarPoints(originSquareBitmap, ArUcoTools.ArUcoConfig.Build(Config.PAPER_BRAND_YC_CARD_MUL_MLTG));
                        }
                        if (colorBarData == null || colorBarData.getErrorCode() != 0) {
                            colorBarData = ArUcoTools.detectCardArUcoToColorBarPoints(originSquareBitmap, ArUcoTools.ArUcoConfig.Build(Config.PAPER_BRAND_YC_CARD_MUL_KR));
                        }
                        if (colorBarData == null || colorBarData.getErrorCode() != 0) {
                            colorBarData = ArUcoTools.detectCardArUcoToColorBarPoints(originSquareBitmap, ArUcoTools.ArUcoConfig.Build(Config.PAPER_BRAND_YC_CARD_MUL_KR2));
                        }
                    }
                } else {
                    colorBarData = null;
                }
                LogUtils.i("ArUco算法消耗:" + (System.currentTimeMillis() - startTime) + " " + (colorBarData != null ? colorBarData.getErrorCode() : "null"));
                // Data is copied only when colour-bar points exist, and the code then comes from
                // detection, which may be non-zero.
                if (colorBarData != null && colorBarData.getColorBarPoints() != null) {
                    data.setCode(colorBarData.getErrorCode());
                    data.setColorBarPoints(colorBarData.getColorBarPoints());
                    if (colorBarData.getPaperPoints() != null) {
                        // At least four paper points are read, in index order 0 to 3.
                        data.setPoint1(colorBarData.getPaperPoints()[0]);
                        data.setPoint2(colorBarData.getPaperPoints()[1]);
                        data.setPoint3(colorBarData.getPaperPoints()[2]);
                        data.setPoint4(colorBarData.getPaperPoints()[3]);
                        // The crop, ArUco code and points, box range and bitmap are filled only
                        // for error code 0 with a non-null image Mat.
                        if (colorBarData.getErrorCode() == 0) {
                            if (colorBarData.getImageMat() != null) {
                                data.setImageL(colorBarData.getImageMat());
                                data.setArUcoCode(colorBarData.getArUcoCode());
                                data.setArUcoPoints(colorBarData.getArUcoPoints());
                                data.setBoxXStart(colorBarData.getBoxXStart());
                                data.setBoxXEnd(colorBarData.getBoxXEnd());
                                data.setArucoPaperBitmap(ImageUtil.getBitmapByMat(colorBarData.getImageMat()));
                            }
                        }
                        // Blur is scored only when a crop bitmap was built. It uses the same
                        // 1080-px width split as the classifier paths, but scores the bitmap
                        // rather than the Mat.
                        if (data.getArucoPaperBitmap() != null) {
                            double blurValue;
                            if (originSquareBitmap.getWidth() > 1080) {
                                blurValue = ImageUtil.blurHighLevel2(data.getArucoPaperBitmap(), originSquareBitmap.getWidth());
                            } else {
                                blurValue = ImageUtil.blurLevel2(data.getArucoPaperBitmap());
                            }
                            data.setBlurValue(blurValue);
                            LogUtils.i("试纸条模糊值:" + blurValue);
                            // The crop exists only when the code is 0, so a low score here turns 0
                            // into 11.
                            if (blurValue < blurLimitValue) {
                                data.setCode(11);
                            }
                        }
                    }
                } else {
                    //识别失败
                    data.setCode(1);
                }
                // Skips emission if the subscriber has already disposed.
                if (emitter != null && !emitter.isDisposed()) {
                    emitter.onNext(data);
                    emitter.onComplete();
                }
            }
        });
    }

    /**
     * Closes only the classifiers that lazy loading actually created.
     */
    public void onDestroy() {
        if (autoClassifier != null) {
            autoClassifier.close();
        }
        if (cardAutoClassifier != null) {
            cardAutoClassifier.close();
        }
        if (wordAutoClassifier != null) {
            wordAutoClassifier.close();
        }
    }

    public int getBlurLimitValue() {
        return blurLimitValue;
    }

    /**
     * Every consumer reads this field when it runs, so a new limit also applies to analyses that
     * are already in flight.
     */
    public void setBlurLimitValue(int blurLimitValue) {
        this.blurLimitValue = blurLimitValue;
    }
}
