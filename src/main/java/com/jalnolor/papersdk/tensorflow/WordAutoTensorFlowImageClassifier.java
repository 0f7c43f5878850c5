/*
 * Wraps a TensorFlow Lite detector for locating words on a page and turns its output into
 * PaperCoordinatesData. create caches the model in the word-model folder the same way as the card
 * classifier, but read errors and detector construction errors are thrown to the caller.
 * recognizePaperCoordinatesData builds a resized copy of the input, runs detection on it, frees
 * the intermediate bitmaps and passes both the original and the detector output to TensorFlowTools
 * to get coordinates.
 */
package com.jalnolor.papersdk.tensorflow;

import android.content.Context;
import android.graphics.Bitmap;

import com.jalnolor.papersdk.model.PaperCoordinatesData;
import com.jalnolor.papersdk.util.FileUtil;
import com.jalnolor.papersdk.util.ImageUtil;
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
import java.util.Vector;

public class WordAutoTensorFlowImageClassifier implements AutoClassifier {

    /**
     * Set only by create, which throws instead of returning a classifier without a detector.
     */
    private TFLiteImageDetector tfLiteImageDetector;

    private String inputName;
    private String outputName;
    private String isTrainningName;
    // Pre-allocated buffers.
    private int[] intValues;
    private float[] floatValues;
    private float[] outputs;
    private String[] outputNames;
    private Vector<String> labels = new Vector<>();
    private int inputSize;
    private int imageMean;
    private float imageStd;

    // Config values.
    private boolean logStats = false;

    // 是否是新模型
    private boolean isNewModel = false;

    /**
     * Private so that instances come only from create.
     */
    private WordAutoTensorFlowImageClassifier() {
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
    public Observable<Bitmap> recognizeBitmap(Bitmap bitmap) {
        return null;
    }

    @Override
    public Observable<PaperCoordinatesData> recognizePaperCoordinatesData(final Bitmap bitmap) {
        // Nothing runs until subscription, so the scaling and detection happen on the subscriber's
        // scheduler.
        return Observable.create(new ObservableOnSubscribe<PaperCoordinatesData>() {
            @Override
            public void subscribe(ObservableEmitter<PaperCoordinatesData> emitter) throws Exception {
                long ttime = System.currentTimeMillis();
                // The input is scaled with 254 and then passed through fullBitmap with 256; only
                // these derived bitmaps reach the detector.
                Bitmap scaleBitmap = ImageUtil.getScaleBitmap(bitmap, 254);
                Bitmap subBitmap = ImageUtil.fullBitmap(scaleBitmap, 256);
                Bitmap resultBitmap = tfLiteImageDetector.detectImage(subBitmap);

                // Recycling happens after detectImage has returned, and the null checks cover
                // ImageUtil returning no bitmap; the caller's bitmap is left alone because
                // wordCoordinatesData still reads it.
                if (scaleBitmap != null) {
                    scaleBitmap.recycle();
                }
                if (subBitmap != null) {
                    subBitmap.recycle();
                }

                LogUtils.i("AI识别算法调用Tensorflow总消耗:" + (System.currentTimeMillis() - ttime));
                // Coordinates are derived from the original bitmap together with the detector
                // output, not from the resized copies.
                PaperCoordinatesData paperCoordinatesData = TensorFlowTools.wordCoordinatesData(bitmap, resultBitmap);

                // A null result emits nothing and no onComplete follows, so a subscriber sees at
                // most one item.
                if (null != paperCoordinatesData) {
                    emitter.onNext(paperCoordinatesData);
                }
            }
        });
    }

    public static AutoClassifier create(
            final Context context, final String modelPath, final int inputSize, final int imageMean, final float imageStd,
            final String inputName, final String outputName, final String isTrainningName, final boolean isNewModel) throws Exception {
        WordAutoTensorFlowImageClassifier classifier = new WordAutoTensorFlowImageClassifier();
        classifier.inputName = inputName;
        classifier.outputName = outputName;
        classifier.isTrainningName = isTrainningName;
        classifier.isNewModel = isNewModel;

        // Same cache naming as the card classifier, for example models/word.tflite becomes
        // word.tflite_out, but under the word-model folder.
        File cardModelFile = FileUtil.getWordModelFile(context, modelPath.substring(modelPath.lastIndexOf("/") + 1) + "_out");
        if (!cardModelFile.exists()) {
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
            } catch (IOException e) {
                e.printStackTrace();
                // Rethrowing makes create fail instead of caching a partial model; writeToSD sits
                // after the try, so it runs only once the whole stream has been read.
                throw e;
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException ignored) {
                    }
                }
            }
            FileUtil.writeToSD(cardModelFile, outStream.toByteArray());
        }
        // Runs whether the model was just copied or already cached, and any exception it throws
        // propagates out of create.
        classifier.tfLiteImageDetector = new TFLiteImageDetector(context, cardModelFile);

        classifier.inputSize = inputSize;
        classifier.imageMean = imageMean;
        classifier.imageStd = imageStd;
        classifier.outputNames = new String[]{outputName};
        // Sized for a square input, for example inputSize 256 gives 65,536 ints and 196,608
        // floats.
        classifier.intValues = new int[inputSize * inputSize];
        classifier.floatValues = new float[inputSize * inputSize * 3];
        return classifier;
    }
}
