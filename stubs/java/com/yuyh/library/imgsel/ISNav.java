// Stand-in for ISNav of the com.yuyh.library.imgsel image selector library (not served by any registry here).
package com.yuyh.library.imgsel;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.yuyh.library.imgsel.common.ImageLoader;
import com.yuyh.library.imgsel.config.ISListConfig;
import com.yuyh.library.imgsel.ui.ISListActivity;

/**
 * Entry of the image selector. {@link #toListActivity} opens the selection screen; its result (RESULT_OK)
 * carries the chosen images as file paths in the string-list extra {@link ISListActivity#INTENT_RESULT}.
 */
public class ISNav {

    private static final ISNav INSTANCE = new ISNav();

    private ImageLoader mImageLoader;

    public static ISNav getInstance() {
        return INSTANCE;
    }

    public void init(ImageLoader loader) {
        mImageLoader = loader;
    }

    public ImageLoader getImageLoader() {
        return mImageLoader;
    }

    /** @param source an Activity or an androidx Fragment that receives the result */
    public void toListActivity(Object source, ISListConfig config, int requestCode) {
        if (source instanceof Activity) {
            Activity activity = (Activity) source;
            activity.startActivityForResult(ISListActivity.intent(activity, config), requestCode);
        } else if (source instanceof Fragment) {
            Fragment fragment = (Fragment) source;
            Intent intent = ISListActivity.intent(fragment.requireContext(), config);
            fragment.startActivityForResult(intent, requestCode);
        } else {
            throw new IllegalArgumentException("source must be an Activity or a Fragment");
        }
    }
}
