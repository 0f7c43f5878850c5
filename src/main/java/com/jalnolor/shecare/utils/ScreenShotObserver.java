package com.jalnolor.shecare.utils;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.jalnolor.shecare.log.Logger;

/**
 * 截屏监听：新图片写入相册时，若是刚刚截的屏，把图片路径交给回调（用于分享截图）
 */
public class ScreenShotObserver {

    private static final String[] KEYWORDS = {"screenshot", "screen_shot", "screen-shot", "screencap", "截屏"};
    /**
     * An image counts as new when it was added at most this many seconds ago.
     */
    private static final long MAX_AGE_SECONDS = 10;

    public interface ScreenShotCallback {
        void onScreenShot(String imagePath);
    }

    private Context context;
    private ScreenShotCallback listener;
    private ContentObserver internalObserver;
    private ContentObserver externalObserver;
    private String lastPath;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setListener(ScreenShotCallback listener) {
        this.listener = listener;
    }

    public void startListener() {
        if (context == null || externalObserver != null) {
            return;
        }
        internalObserver = new MediaObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI);
        externalObserver = new MediaObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        context.getContentResolver().registerContentObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, true, internalObserver);
        context.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, externalObserver);
    }

    public void stopListener() {
        if (context == null) {
            return;
        }
        if (internalObserver != null) {
            context.getContentResolver().unregisterContentObserver(internalObserver);
            internalObserver = null;
        }
        if (externalObserver != null) {
            context.getContentResolver().unregisterContentObserver(externalObserver);
            externalObserver = null;
        }
        listener = null;
    }

    private void handleMediaChange(Uri contentUri) {
        try (Cursor cursor = context.getContentResolver().query(contentUri,
                new String[]{MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DATE_ADDED},
                null, null, MediaStore.Images.ImageColumns.DATE_ADDED + " DESC")) {
            if (cursor == null || !cursor.moveToFirst()) {
                return;
            }
            String path = cursor.getString(0);
            long dateAdded = cursor.getLong(1);
            if (isScreenShot(path, dateAdded) && !TextUtils.equals(path, lastPath)) {
                lastPath = path;
                Logger.i("监听到截屏:" + path);
                if (listener != null) {
                    listener.onScreenShot(path);
                }
            }
        } catch (Exception e) {
            Logger.e("截屏监听出错:" + e.getMessage());
        }
    }

    private static boolean isScreenShot(String path, long dateAddedSeconds) {
        if (TextUtils.isEmpty(path) || System.currentTimeMillis() / 1000 - dateAddedSeconds > MAX_AGE_SECONDS) {
            return false;
        }
        String lower = path.toLowerCase();
        for (String keyword : KEYWORDS) {
            if (lower.contains(keyword)) {
                return true;
            }
        }
        return false;
    }

    private class MediaObserver extends ContentObserver {
        private final Uri contentUri;

        MediaObserver(Uri contentUri) {
            super(handler);
            this.contentUri = contentUri;
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            handleMediaChange(contentUri);
        }
    }
}
