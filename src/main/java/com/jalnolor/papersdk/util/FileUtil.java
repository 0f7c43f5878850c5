package com.jalnolor.papersdk.util;

import android.content.Context;
import android.text.TextUtils;

import com.jalnolor.papersdk.tensorflow.AutoClassifier;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * SDK 的文件目录：根目录默认为应用外部文件目录（不可用时用内部文件目录）下的 PaperAnalysiserSdk，
 * Config.filePath 可以改为其他目录。模型文件放在根目录的 model 目录下。
 */
public class FileUtil {

    /**
     * Config.filePath 设置的根目录，为空时使用默认目录
     */
    private static String rootPath;

    public static void initPath(Context context, String filePath) {
        rootPath = filePath;
        createRootPath(context);
    }

    public static String createRootPath(Context context) {
        File root;
        if (!TextUtils.isEmpty(rootPath)) {
            root = new File(rootPath);
        } else {
            File base = context.getExternalFilesDir(null);
            if (base == null) {
                base = context.getFilesDir();
            }
            root = new File(base, "PaperAnalysiserSdk");
        }
        if (!root.exists()) {
            root.mkdirs();
        }
        return root.getAbsolutePath();
    }

    /**
     * 试纸条模型文件，例如版本 "2.1" 对应 model/hed_strip_model_op_encry_2.1
     */
    public static File getModelFile(Context context, String version) {
        return new File(getModelDir(context), AutoClassifier.MODEL_SHECARE_FILE_NAME + version);
    }

    public static File getCardModelFile(Context context, String version) {
        return new File(getModelDir(context), AutoClassifier.CARD_MODEL_SHECARE_FILE_NAME + version);
    }

    public static File getWordModelFile(Context context, String version) {
        return new File(getModelDir(context), AutoClassifier.WORD_MODEL_SHECARE_FILE_NAME + version);
    }

    private static File getModelDir(Context context) {
        File dir = new File(createRootPath(context), "model");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * 覆盖写入文件，失败时返回 false
     */
    public static boolean writeToSD(File file, byte[] data) {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (FileOutputStream fos = new FileOutputStream(file, false)) {
            fos.write(data);
            fos.flush();
            return true;
        } catch (IOException e) {
            LogUtils.e("写入文件失败:" + file.getAbsolutePath(), e);
            return false;
        }
    }
}
