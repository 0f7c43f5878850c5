package com.jalnolor.shecare.common.util;

import android.content.Context;

import java.io.File;

/**
 * The file helpers of {@link MediaFileUtils}, with the folder the recorded sperm videos and their
 * cover images are kept in.
 */
public class VideoFileUtils extends MediaFileUtils {

    /**
     * Folder "Video" in the app's external files folder (internal files when none), created if
     * missing.
     */
    public static String createVideoRootPath(Context context) {
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        File dir = new File(root, "Video");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
