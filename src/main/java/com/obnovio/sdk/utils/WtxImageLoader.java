package com.obnovio.sdk.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Image loading of the monitor screens through Glide.
 */
public class WtxImageLoader {
    public static WtxImageLoader instance;

    public static WtxImageLoader getInstance() {
        if (instance == null) {
            synchronized (WtxImageLoader.class) {
                if (instance == null) {
                    instance = new WtxImageLoader();
                }
            }
        }
        return instance;
    }

    /**
     * @param source a URL, a file path or a drawable resource id
     */
    public void displayImage(Context context, Object source, ImageView imageView, int placeholder) {
        Glide.with(context).load(source).placeholder(placeholder).error(placeholder).into(imageView);
    }

    public void displayImagePlaceholder(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }
}
