package com.jalnolor.shecare.activity.txy.util;

import android.content.res.Resources;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * 胎心曲线用的尺寸换算与存储空间检查
 */
public class DpUtil {

    /**
     * dp 转 px，按系统屏幕密度换算，不需要 Context
     */
    public static float dp2px(float dpValue) {
        return dpValue * Resources.getSystem().getDisplayMetrics().density;
    }

    /**
     * 录音所在存储的剩余空间（MB）。录音放在应用的外部文件目录，外部存储不可用时放在内部存储。
     */
    public static long getFreeMB() {
        File root;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            root = Environment.getExternalStorageDirectory();
        } else {
            root = Environment.getDataDirectory();
        }
        try {
            StatFs statFs = new StatFs(root.getPath());
            return statFs.getAvailableBytes() / (1024 * 1024);
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }
}
