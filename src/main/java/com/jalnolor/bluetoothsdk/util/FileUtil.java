package com.jalnolor.bluetoothsdk.util;

import android.content.Context;

import java.io.File;

public class FileUtil {

    /**
     * SDK 文件根目录：应用外部文件目录（不可用时用内部文件目录）下的 ScBluetoothLib
     */
    public static String createRootPath(Context context) {
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        File root = new File(base, "ScBluetoothLib");
        if (!root.exists()) {
            root.mkdirs();
        }
        return root.getAbsolutePath();
    }

    /**
     * 根目录下 images 目录中的图片文件
     */
    public static File getImagePath(Context context, String fileName) {
        File dir = new File(createRootPath(context), "images");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, fileName);
    }
}
