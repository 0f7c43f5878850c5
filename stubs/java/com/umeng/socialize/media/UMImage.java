// Stand-in for UMImage of the com.umeng.socialize share SDK (not served by any registry here).
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/** An image to share: a drawable resource, a bitmap, a file or a URL. */
public class UMImage extends BaseMediaObject {

    private final Context mContext;
    private int mResId;
    private Bitmap mBitmap;
    private File mFile;

    public UMImage(Context context, int resId) {
        mContext = context;
        mResId = resId;
    }

    public UMImage(Context context, Bitmap bitmap) {
        mContext = context;
        mBitmap = bitmap;
    }

    public UMImage(Context context, File file) {
        mContext = context;
        mFile = file;
    }

    public UMImage(Context context, String url) {
        mContext = context;
        mText = url;
    }

    public File asFileImage() {
        return mFile;
    }

    /** The image as a bitmap (decoded from the resource or the file if needed); null for a URL. */
    public Bitmap asBitmap() {
        if (mBitmap != null) {
            return mBitmap;
        }
        if (mFile != null) {
            return BitmapFactory.decodeFile(mFile.getAbsolutePath());
        }
        if (mResId != 0 && mContext != null) {
            return BitmapFactory.decodeResource(mContext.getResources(), mResId);
        }
        return null;
    }
}
