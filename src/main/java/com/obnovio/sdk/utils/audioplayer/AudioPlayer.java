package com.obnovio.sdk.utils.audioplayer;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

/**
 * Streams PCM to the speaker in the format the monitor records: 4000 Hz, mono, 8 bit.
 */
public class AudioPlayer {
    public static final int SAMPLE_RATE = 4000;
    public static final int CHANNEL = AudioFormat.CHANNEL_OUT_MONO;
    public static final int ENCODING = AudioFormat.ENCODING_PCM_8BIT;

    public AudioTrack audioTrack;
    public int bufferSize = AudioTrack.getMinBufferSize(SAMPLE_RATE, CHANNEL, ENCODING);

    public int getBufferSize() {
        return bufferSize > 0 ? bufferSize : SAMPLE_RATE;
    }

    public void startPlayer() {
        if (audioTrack == null) {
            audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, CHANNEL, ENCODING,
                    getBufferSize() * 2, AudioTrack.MODE_STREAM);
        }
        audioTrack.play();
    }

    public void play(byte[] data, int offset, int length) {
        if (audioTrack != null) {
            audioTrack.write(data, offset, length);
        }
    }

    public void stopPlayer() {
        if (audioTrack != null) {
            try {
                audioTrack.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            audioTrack.release();
            audioTrack = null;
        }
    }
}
