// Stand-in for ImageLoader of the com.yuyh.library.imgsel image selector library (not served by any registry here).
package com.yuyh.library.imgsel.common;

import android.content.Context;
import android.widget.ImageView;

import java.io.Serializable;

/** Loads an image file into a view for the image selector. */
public interface ImageLoader extends Serializable {

    void displayImage(Context context, String path, ImageView imageView);
}
