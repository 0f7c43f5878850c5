// Part of the stand-in for the com.vincent.videocompressor library (not served by any registry here): the
// transcoder behind VideoCompress, on Android's MediaExtractor / MediaCodec / MediaMuxer.
package com.vincent.videocompressor;

import android.graphics.Rect;
import android.media.Image;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.util.Log;

import java.io.File;
import java.nio.ByteBuffer;

/**
 * Decodes the first video track into YUV images, scales them down (nearest pixel) when the long side is above
 * the limit, encodes them again as H.264 at about two bits per pixel, and muxes them with the first audio
 * track copied as it is into an MP4 file.
 */
class VideoTranscoder {

    private static final String TAG = "VideoCompress";
    private static final String OUT_MIME = MediaFormat.MIMETYPE_VIDEO_AVC;
    private static final long TIMEOUT_US = 10000;

    private final String mSrc;
    private final String mDest;
    private final int mMaxSide;
    private final VideoCompress.CompressListener mListener;

    private MediaMuxer mMuxer;
    private int mMuxVideoTrack = -1;
    private int mMuxAudioTrack = -1;
    private MediaFormat mAudioFormat;
    private boolean mMuxerStarted;

    VideoTranscoder(String src, String dest, int maxSide, VideoCompress.CompressListener listener) {
        mSrc = src;
        mDest = dest;
        mMaxSide = maxSide;
        mListener = listener;
    }

    boolean run() {
        MediaExtractor extractor = new MediaExtractor();
        MediaCodec decoder = null;
        MediaCodec encoder = null;
        boolean ok = false;
        try {
            extractor.setDataSource(mSrc);
            int videoTrack = -1;
            int audioTrack = -1;
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
                if (mime == null) {
                    continue;
                }
                if (videoTrack < 0 && mime.startsWith("video/")) {
                    videoTrack = i;
                } else if (audioTrack < 0 && mime.startsWith("audio/")) {
                    audioTrack = i;
                }
            }
            if (videoTrack < 0) {
                Log.e(TAG, "no video track in " + mSrc);
                return false;
            }
            MediaFormat inFormat = extractor.getTrackFormat(videoTrack);
            int width = inFormat.getInteger(MediaFormat.KEY_WIDTH);
            int height = inFormat.getInteger(MediaFormat.KEY_HEIGHT);
            long durationUs = inFormat.containsKey(MediaFormat.KEY_DURATION)
                    ? inFormat.getLong(MediaFormat.KEY_DURATION) : 0;
            int rotation = inFormat.containsKey("rotation-degrees") ? inFormat.getInteger("rotation-degrees") : 0;
            int frameRate = inFormat.containsKey(MediaFormat.KEY_FRAME_RATE)
                    ? inFormat.getInteger(MediaFormat.KEY_FRAME_RATE) : 30;

            float scale = Math.min(1f, (float) mMaxSide / Math.max(width, height));
            int outWidth = Math.max(16, Math.round(width * scale / 16) * 16);
            int outHeight = Math.max(16, Math.round(height * scale / 16) * 16);

            new File(mDest).delete();
            mMuxer = new MediaMuxer(mDest, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            mMuxer.setOrientationHint(rotation);
            if (audioTrack >= 0) {
                mAudioFormat = extractor.getTrackFormat(audioTrack);
            }

            inFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                    MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);
            decoder = MediaCodec.createDecoderByType(inFormat.getString(MediaFormat.KEY_MIME));
            decoder.configure(inFormat, null, null, 0);

            MediaFormat outFormat = MediaFormat.createVideoFormat(OUT_MIME, outWidth, outHeight);
            outFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                    MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);
            outFormat.setInteger(MediaFormat.KEY_BIT_RATE, outWidth * outHeight * 2);
            outFormat.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
            outFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
            encoder = MediaCodec.createEncoderByType(OUT_MIME);
            encoder.configure(outFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);

            decoder.start();
            encoder.start();
            extractor.selectTrack(videoTrack);
            transcodeVideo(extractor, decoder, encoder, outWidth, outHeight, durationUs);
            if (audioTrack >= 0 && mMuxerStarted) {
                copyAudio(audioTrack);
            }
            ok = mMuxerStarted;
        } catch (Exception e) {
            Log.e(TAG, "compress failed: " + mSrc, e);
            ok = false;
        } finally {
            release(decoder);
            release(encoder);
            extractor.release();
            if (mMuxer != null) {
                try {
                    if (mMuxerStarted) {
                        mMuxer.stop();
                    }
                    mMuxer.release();
                } catch (RuntimeException e) {
                    Log.e(TAG, "muxer stop failed", e);
                    ok = false;
                }
            }
            if (!ok) {
                new File(mDest).delete();
            }
        }
        return ok;
    }

    private void transcodeVideo(MediaExtractor extractor, MediaCodec decoder, MediaCodec encoder, int outWidth,
            int outHeight, long durationUs) throws InterruptedException {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        boolean inputDone = false;
        boolean decoderDone = false;
        boolean encoderDone = false;
        while (!encoderDone) {
            if (Thread.interrupted()) {
                throw new InterruptedException("compress stopped");
            }
            if (!inputDone) {
                int in = decoder.dequeueInputBuffer(TIMEOUT_US);
                if (in >= 0) {
                    ByteBuffer buffer = decoder.getInputBuffer(in);
                    int size = extractor.readSampleData(buffer, 0);
                    if (size < 0) {
                        decoder.queueInputBuffer(in, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        inputDone = true;
                    } else {
                        decoder.queueInputBuffer(in, 0, size, extractor.getSampleTime(), 0);
                        extractor.advance();
                    }
                }
            }
            if (!decoderDone) {
                int out = decoder.dequeueOutputBuffer(info, TIMEOUT_US);
                if (out >= 0) {
                    boolean eos = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                    int encIn = -1;
                    while (encIn < 0) {
                        encIn = encoder.dequeueInputBuffer(TIMEOUT_US);
                        if (encIn < 0) {
                            drainEncoder(encoder, durationUs, false);
                        }
                    }
                    if (info.size > 0) {
                        Image src = decoder.getOutputImage(out);
                        Image dst = encoder.getInputImage(encIn);
                        if (src == null || dst == null) {
                            throw new IllegalStateException("codec gives no YUV image");
                        }
                        copyScaled(src, dst);
                        long pts = info.presentationTimeUs;
                        src.close();
                        encoder.queueInputBuffer(encIn, 0, outWidth * outHeight * 3 / 2, pts,
                                eos ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
                    } else {
                        encoder.queueInputBuffer(encIn, 0, 0, info.presentationTimeUs,
                                eos ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
                    }
                    decoder.releaseOutputBuffer(out, false);
                    if (eos) {
                        decoderDone = true;
                    }
                }
            }
            encoderDone = drainEncoder(encoder, durationUs, decoderDone);
        }
    }

    /** Writes what the encoder has ready; returns true at its end of stream. */
    private boolean drainEncoder(MediaCodec encoder, long durationUs, boolean waitForEnd) {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        while (true) {
            int out = encoder.dequeueOutputBuffer(info, waitForEnd ? TIMEOUT_US : 0);
            if (out == MediaCodec.INFO_TRY_AGAIN_LATER) {
                return false;
            }
            if (out == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                mMuxVideoTrack = mMuxer.addTrack(encoder.getOutputFormat());
                if (mAudioFormat != null) {
                    mMuxAudioTrack = mMuxer.addTrack(mAudioFormat);
                }
                mMuxer.start();
                mMuxerStarted = true;
                continue;
            }
            if (out < 0) {
                continue;
            }
            ByteBuffer data = encoder.getOutputBuffer(out);
            boolean config = (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0;
            if (!config && info.size > 0 && mMuxerStarted && data != null) {
                data.position(info.offset);
                data.limit(info.offset + info.size);
                mMuxer.writeSampleData(mMuxVideoTrack, data, info);
                if (mListener != null && durationUs > 0) {
                    mListener.onProgress(Math.min(100f, info.presentationTimeUs * 100f / durationUs));
                }
            }
            encoder.releaseOutputBuffer(out, false);
            if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                return true;
            }
        }
    }

    private void copyAudio(int audioTrack) throws java.io.IOException {
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(mSrc);
            extractor.selectTrack(audioTrack);
            int max = mAudioFormat.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)
                    ? mAudioFormat.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE) : 256 * 1024;
            ByteBuffer buffer = ByteBuffer.allocate(max);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            while (true) {
                int size = extractor.readSampleData(buffer, 0);
                if (size < 0) {
                    break;
                }
                info.set(0, size, extractor.getSampleTime(),
                        (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0
                                ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0);
                mMuxer.writeSampleData(mMuxAudioTrack, buffer, info);
                extractor.advance();
            }
        } finally {
            extractor.release();
        }
    }

    /** Copies a YUV 4:2:0 image into another one of any size, nearest pixel. */
    private static void copyScaled(Image src, Image dst) {
        Rect crop = src.getCropRect();
        int sw = crop.width();
        int sh = crop.height();
        int dw = dst.getWidth();
        int dh = dst.getHeight();
        Image.Plane[] sp = src.getPlanes();
        Image.Plane[] dp = dst.getPlanes();
        for (int p = 0; p < 3; p++) {
            int shift = p == 0 ? 0 : 1;
            int srcW = sw >> shift;
            int srcH = sh >> shift;
            int dstW = dw >> shift;
            int dstH = dh >> shift;
            int srcLeft = crop.left >> shift;
            int srcTop = crop.top >> shift;
            ByteBuffer in = sp[p].getBuffer();
            ByteBuffer out = dp[p].getBuffer();
            int inRow = sp[p].getRowStride();
            int inPixel = sp[p].getPixelStride();
            int outRow = dp[p].getRowStride();
            int outPixel = dp[p].getPixelStride();
            for (int y = 0; y < dstH; y++) {
                int sy = srcTop + Math.min(srcH - 1, y * srcH / dstH);
                int inBase = sy * inRow;
                int outBase = y * outRow;
                for (int x = 0; x < dstW; x++) {
                    int sx = srcLeft + Math.min(srcW - 1, x * srcW / dstW);
                    int i = inBase + sx * inPixel;
                    int o = outBase + x * outPixel;
                    if (i < in.limit() && o < out.limit()) {
                        out.put(o, in.get(i));
                    }
                }
            }
        }
    }

    private static void release(MediaCodec codec) {
        if (codec == null) {
            return;
        }
        try {
            codec.stop();
        } catch (RuntimeException ignored) {
            // not started
        }
        codec.release();
    }
}
