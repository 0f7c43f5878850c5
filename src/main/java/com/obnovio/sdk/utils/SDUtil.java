package com.obnovio.sdk.utils;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * Storage for the recorded heart sound files (name + ".wav" under luJing).
 */
public class SDUtil {
    /**
     * Directory of the sound files, ending with a separator.
     */
    public static String luJing = Environment.getExternalStorageDirectory().getPath()
            + File.separator + "ObnoVio" + File.separator + "voice" + File.separator;

    public static boolean SDCardState() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * @return free space of the external storage in MB
     */
    public static long SDCardFree() {
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return statFs.getAvailableBytes() / (1024 * 1024);
    }

    public static void creatDir() {
        File dir = new File(luJing);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }
}
