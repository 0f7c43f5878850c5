/*
 * Wraps a TensorFlow Lite detector for card images behind the AutoClassifier interface. The static
 * create factory copies the model from an Android asset or a file path into a cached local file
 * once, builds a TFLiteImageDetector over that file and sizes the pixel buffers from inputSize.
 * Recognition is lazy: each returned Observable does its work only when subscribed, and
 * recognizeBitmap emits the detector's output bitmap only when it is non-null. close releases the
 * detector when one was built.
 */
package com.jalnolor.papersdk.tensorflow;

import android.content.Context;
import android.graphics.Bitmap;

import com.jalnolor.papersdk.model.PaperCoordinatesData;
import com.jalnolor.papersdk.util.FileUtil;
import com.jalnolor.papersdk.util.ImageUtil;
import com.jalnolor.papersdk.util.LogUtils;
import com.jalnolor.papersdk.util.TFLiteImageDetector;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.annotations.NonNull;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import org.opencv.core.CvType;
import org.opencv.core.Mat;

public class CardAutoTensorFlowImageClassifier implements AutoClassifier {

    /**
     * Built by create over the cached model file; stays null when its construction throws there, a
     * case close tolerates.
     */
    private TFLiteImageDetector tfLiteImageDetector;
    private String inputName;
    private String outputName;
    private String isTrainningName;
    // Pre-allocated buffers.
    private int[] intValues;
    /**
     * Holds three floats per pixel, red then green then blue, so its length is 3 * inputSize *
     * inputSize; bitmapToMat fills it.
     */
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
     * Private so that every instance goes through create, which sets the detector and the buffers.
     */
    private CardAutoTensorFlowImageClassifier() {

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
        // Observable.create defers detection until subscription, so the timing and the detector
        // call run on whatever scheduler the subscriber supplies.
        return Observable.create(new ObservableOnSubscribe<Bitmap>() {
            @Override
            public void subscribe(ObservableEmitter<Bitmap> emitter) throws Exception {
                long ttime = System.currentTimeMillis();
                System.currentTimeMillis();
                System.currentTimeMillis();
                // Any exception thrown here, including from the detector, leaves subscribe and
                // RxJava delivers it to the subscriber's onError.
                Bitmap resultBitmap = tfLiteImageDetector.detectImage(bitmap);
                LogUtils.i("AI识别算法调用Tensorflow总消耗:" + (System.currentTimeMillis() - ttime));
                // A null result emits nothing, and no onComplete is signalled either way, so a
                // subscriber gets at most one item.
                if (null != resultBitmap) {
                    emitter.onNext(resultBitmap);
                }
            }
        });
    }

    @Override
    public Observable<PaperCoordinatesData> recognizePaperCoordinatesData(Bitmap bitmap) {
        return Observable.create(new ObservableOnSubscribe<PaperCoordinatesData>() {
            @Override
            public void subscribe(ObservableEmitter<PaperCoordinatesData> emitter) throws Exception {

                // Returns a fixed result with code 1 without reading the bitmap.
                PaperCoordinatesData paperCoordinatesData = new PaperCoordinatesData();
                paperCoordinatesData.setCode(1);

                // Emission is skipped once the subscriber has disposed.
                if (null != emitter && !emitter.isDisposed()) {
                    emitter.onNext(paperCoordinatesData);
                }

            }
        });
    }

    /**
     * The bitmap must have at most inputSize * inputSize pixels, because getPixels writes width
     * times height ints into intValues with the bitmap width as stride; a larger bitmap overruns
     * the buffer.
     */
    @NonNull
    private Mat bitmapToMat(Bitmap bitmap) {
        // Pre-process the image data to extract R, G and B bytes from int of form 0x00RRGGBB
        bitmap.getPixels(intValues, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        for (int i = 0; i < intValues.length; ++i) {
            final int pixelColor = intValues[i];
            // Example: 0xFF336699 gives red 0x33 = 51 to 0.2, green 0x66 = 102 to 0.4 and blue
            // 0x99 = 153 to 0.6; the shifts and masks drop the alpha byte.
            floatValues[i * 3] = ((pixelColor >> 16) & 0xFF) / 255.0f;
            floatValues[i * 3 + 1] = ((pixelColor >> 8) & 0xFF) / 255.0f;
            floatValues[i * 3 + 2] = (pixelColor & 0xFF) / 255.0f;
        }

        System.currentTimeMillis();
        System.currentTimeMillis();
        System.currentTimeMillis();
        float[] gray = new float[inputSize * inputSize];
        System.currentTimeMillis();
        int[] grayInt = new int[gray.length];
        for (int gi = 0; gi < gray.length; gi++) {
            grayInt[gi] = (int) gray[gi] * 255;
        }

        // One byte per pixel matches CV_8UC1, so put fills the whole inputSize by inputSize Mat
        // starting at row 0, column 0.
        byte[] grayBt = new byte[gray.length];
        ImageUtil.intToByte(grayInt, grayBt, 0);

        Mat dst = new Mat(inputSize, inputSize, CvType.CV_8UC1);
        dst.put(0, 0, grayBt);
        return dst;
    }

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
        CardAutoTensorFlowImageClassifier classifier = new CardAutoTensorFlowImageClassifier();
        classifier.inputName = inputName;
        classifier.outputName = outputName;
        classifier.isTrainningName = isTrainningName;
        classifier.isNewModel = isNewModel;

        File cardModelFile = FileUtil.getCardModelFile(context, modelPath.substring(modelPath.lastIndexOf("/") + 1) + "_out");
        if (!cardModelFile.exists()) {
            ByteArrayOutputStream outStream = new ByteArrayOutputStream(1024 * 16);
            InputStream inputStream = null;
            try {
                // Asset paths drop the prefix, leaving models/card.tflite in the example above,
                // since AssetManager.open takes paths relative to the assets folder; any other
                // string is opened as a filesystem path.
                if (modelPath.startsWith("file:///android_asset/")) {
                    inputStream = context.getAssets().open(modelPath.split("file:///android_asset/")[1]);
                } else {
                    inputStream = new FileInputStream(new File(modelPath));
                }
                byte[] buffer = new byte[1024 * 16];
                int len = 0;
                // The whole model is buffered in memory so writeToSD receives it in one call.
                while ((len = inputStream.read(buffer, 0, buffer.length)) != -1) {
                    outStream.write(buffer, 0, len);
                }
                FileUtil.writeToSD(cardModelFile, outStream.toByteArray());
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
            classifier.tfLiteImageDetector = new TFLiteImageDetector(context, cardModelFile);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Pre-allocate buffers.
        classifier.inputSize = inputSize;
        classifier.imageMean = imageMean;
        classifier.imageStd = imageStd;
        classifier.outputNames = new String[]{outputName};
        // Sized for a square input: inputSize 256 gives 65,536 ints here and 196,608 floats below.
        classifier.intValues = new int[inputSize * inputSize];
        classifier.floatValues = new float[inputSize * inputSize * 3];
        return classifier;
    }

}
