// Stand-in for VideoCompress of the com.vincent.videocompressor library (not served by any registry here).
package com.vincent.videocompressor;

/**
 * Compresses a video file into an H.264 MP4 on a worker thread ({@link VideoTranscoder}). The listener is
 * called on that thread.
 */
public class VideoCompress {

    public interface CompressListener {
        void onStart();

        void onSuccess();

        void onFail();

        /** @param percent 0..100 */
        void onProgress(float percent);
    }

    /**
     * Compresses {@code srcPath} into {@code destPath}: the long side at most 1280 pixels, about two bits per
     * pixel, audio copied as it is.
     *
     * @return the running job; {@link Thread#interrupt()} stops it (the listener then gets onFail)
     */
    public static Thread compressVideoSelf(final String srcPath, final String destPath,
            final CompressListener listener) {
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onStart();
                }
                boolean ok = new VideoTranscoder(srcPath, destPath, 1280, listener).run();
                if (listener != null) {
                    if (ok) {
                        listener.onSuccess();
                    } else {
                        listener.onFail();
                    }
                }
            }
        }, "VideoCompress");
        worker.start();
        return worker;
    }
}
