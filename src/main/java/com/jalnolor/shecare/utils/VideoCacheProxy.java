package com.jalnolor.shecare.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * Gives the address a video is played from: the copy under the app's video cache folder when one
 * has been saved there for that address, otherwise the address itself.
 */
public class VideoCacheProxy {

    private final File cacheDir;

    public VideoCacheProxy(Context context) {
        cacheDir = new File(context.getCacheDir(), "video-cache");
    }

    public String getProxyUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        File cached = getCacheFile(url);
        if (cached.isFile() && cached.length() > 0) {
            return Uri.fromFile(cached).toString();
        }
        return url;
    }

    public boolean isCached(String url) {
        return !TextUtils.isEmpty(url) && getCacheFile(url).isFile();
    }

    /**
     * The file a video of this address is kept in, named by the MD5 of the address.
     */
    public File getCacheFile(String url) {
        return new File(cacheDir, md5(url));
    }

    private static String md5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(text.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, bytes));
        } catch (Exception e) {
            return String.valueOf(text.hashCode());
        }
    }
}
