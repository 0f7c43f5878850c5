/*
 * Declares the contract shared by the strip, card and document classifiers, along with the
 * constants AiPaper uses to build them: bundled asset paths, downloaded-file name prefixes,
 * default versions and model input settings. Recognition is exposed as RxJava Observables,
 * yielding either a result bitmap or PaperCoordinatesData, and close releases the classifier.
 */
package com.jalnolor.papersdk.tensorflow;

import android.graphics.Bitmap;

import com.jalnolor.papersdk.model.PaperCoordinatesData;

import io.reactivex.Observable;

public interface AutoClassifier {
    //Stick
    String MODEL_SHECARE_FILE = "file:///android_asset/model/hed_strip_model_op_2532.tflite";
    String MODEL_SHECARE_FILE_NAME = "hed_strip_model_op_encry_";
    /**
     * A requested version equal to this default makes AiPaper load the bundled asset instead of a
     * downloaded file.
     */
    String MODEL_VERSION = "1.0";
    //card
    String CARD_MODEL_SHECARE_FILE = "file:///android_asset/model/hed_card_model_1893.tflite";
    String CARD_MODEL_SHECARE_FILE_NAME = "hed_card_mode_encry_";
    String CARD_MODEL_VERSION = "1.0";
    //word
    String WORD_MODEL_SHECARE_FILE = "file:///android_asset/model/hed_doc_model_op_75711.tflite";
    String WORD_MODEL_SHECARE_FILE_NAME = "hed_word_mode_encry_";
    String WORD_MODEL_VERSION = "1.0";
    //model config
    int INPUT_SIZE = 256;
    int IMAGE_MEAN = 256;
    float IMAGE_STD = 1.0f;
    String INPUT_NAME = "hed_input:0";
    String OUTPUT_NAME = "hed/dsn_fuse/conv2d/BiasAdd";
    String isTrainningName = "is_training:0";

    Observable<Bitmap> recognizeBitmap(final Bitmap paperBitmap);

    Observable<PaperCoordinatesData> recognizePaperCoordinatesData(final Bitmap paperBitmap);

    void enableStatLogging(final boolean debug);

    String getStatString();

    void close();
}
