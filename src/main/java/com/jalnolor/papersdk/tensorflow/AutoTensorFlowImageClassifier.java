package com.jalnolor.papersdk.tensorflow;

import android.content.Context;
import android.graphics.Bitmap;

import com.jalnolor.papersdk.model.PaperCoordinatesData;
import com.jalnolor.papersdk.util.FileUtil;
import com.jalnolor.papersdk.util.LogUtils;
import com.jalnolor.papersdk.util.TFLiteImageDetector;
import com.jalnolor.papersdk.util.TensorFlowTools;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Classifier for test strips. The detector turns the square frame into an edge mask, and
 * TensorFlowTools derives the strip corners and crop from the frame and that mask. The model is
 * cached in the strip model directory.
 */
public class AutoTensorFlowImageClassifier implements AutoClassifier {

    private TFLiteImageDetector tfLiteImageDetector;
    private String inputName;
    private String outputName;
    private String isTrainningName;
    private String[] outputNames;
    private int inputSize;
    private int imageMean;
    private float imageStd;

    // Config values.
    private boolean logStats = false;

    // 是否是新模型
    private boolean isNewModel = false;

    private AutoTensorFlowImageClassifier() {
    }

    @Override
    public void close() {
        if (tfLiteImageDetector != null) {
            tfLiteImageDetector.close();
        }
    }

    @Override
    public void enableStatLogging(boolean debug) {
        logStats = debug;
    }

    @Override
    public String getStatString() {
        return "inferenceInterface.getStatString()";
    }

    @Override
    public Observable<Bitmap> recognizeBitmap(final Bitmap bitmap) {
        // Emits the detector mask, or nothing when the detector returns null.
        return Observable.create(new ObservableOnSubscribe<Bitmap>() {
            @Override
            public void subscribe(ObservableEmitter<Bitmap> emitter) throws Exception {
                long ttime = System.currentTimeMillis();
                Bitmap resultBitmap = tfLiteImageDetector.detectImage(bitmap);
                LogUtils.i("AI识别算法调用Tensorflow总消耗:" + (System.currentTimeMillis() - ttime));
                if (null != resultBitmap) {
                    emitter.onNext(resultBitmap);
                }
            }
        });
    }

    @Override
    public Observable<PaperCoordinatesData> recognizePaperCoordinatesData(final Bitmap bitmap) {
        // Nothing runs until subscription. The detector scales the frame to its input size itself.
        // Nothing is emitted when no coordinates can be derived.
        return Observable.create(new ObservableOnSubscribe<PaperCoordinatesData>() {
            @Override
            public void subscribe(ObservableEmitter<PaperCoordinatesData> emitter) throws Exception {
                long ttime = System.currentTimeMillis();
                Bitmap resultBitmap = tfLiteImageDetector.detectImage(bitmap);
                LogUtils.i("AI识别算法调用Tensorflow总消耗:" + (System.currentTimeMillis() - ttime));

                PaperCoordinatesData paperCoordinatesData = TensorFlowTools.paperCoordinatesData(bitmap, resultBitmap);
                if (resultBitmap != null) {
                    resultBitmap.recycle();
                }
                if (null != paperCoordinatesData && !emitter.isDisposed()) {
                    emitter.onNext(paperCoordinatesData);
                }
            }
        });
    }

    /**
     * The model is copied once to the strip model directory as the last path segment plus "_out",
     * as the card and word classifiers do. A detector that cannot be built propagates out of
     * create, so AiPaper can delete a broken download and fall back to the bundled model.
     */
    public static AutoClassifier create(
            final Context context,
            final String modelPath,
            final int inputSize,
            final int imageMean,
            final float imageStd,
            final String inputName,
            final String outputName,
            final String isTrainningName,
            final boolean isNewModel) {
        AutoTensorFlowImageClassifier classifier = new AutoTensorFlowImageClassifier();
        classifier.inputName = inputName;
        classifier.outputName = outputName;
        classifier.isTrainningName = isTrainningName;
        classifier.isNewModel = isNewModel;

        File modelFile = FileUtil.getModelFile(context, modelPath.substring(modelPath.lastIndexOf("/") + 1) + "_out");
        if (!modelFile.exists()) {
            ByteArrayOutputStream outStream = new ByteArrayOutputStream(1024 * 16);
            InputStream inputStream = null;
            try {
                if (modelPath.startsWith("file:///android_asset/")) {
                    inputStream = context.getAssets().open(modelPath.split("file:///android_asset/")[1]);
                } else {
                    inputStream = new FileInputStream(new File(modelPath));
                }
                byte[] buffer = new byte[1024 * 16];
                int len = 0;
                while ((len = inputStream.read(buffer, 0, buffer.length)) != -1) {
                    outStream.write(buffer, 0, len);
                }
                FileUtil.writeToSD(modelFile, outStream.toByteArray());
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }

        try {
            classifier.tfLiteImageDetector = new TFLiteImageDetector(context, modelFile);
        } catch (IOException e) {
            throw new IllegalStateException("Model load failed: " + modelFile.getAbsolutePath(), e);
        }

        classifier.inputSize = inputSize;
        classifier.imageMean = imageMean;
        classifier.imageStd = imageStd;
        classifier.outputNames = new String[]{outputName};
        return classifier;
    }
}
