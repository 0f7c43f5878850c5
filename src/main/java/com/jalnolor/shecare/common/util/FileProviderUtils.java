package com.jalnolor.shecare.common.util;

import android.content.Context;

/**
 * Authority of the app's FileProvider, used to hand photos to the camera and the cropper.
 */
public class FileProviderUtils {

    public static String getFileProviderName(Context context) {
        return context.getPackageName() + ".provider";
    }
}
