package com.jalnolor.bluetoothsdk.audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.jalnolor.bluetoothsdk.AdpcmDecoder;
import com.jalnolor.bluetoothsdk.Resampler;
import com.jalnolor.bluetoothsdk.util.BleUtils;
import com.jalnolor.bluetoothsdk.util.LogUtils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * 胎心仪数据处理：取出胎心率、信号标志和强度，把 IMA ADPCM 胎心音解码为 16 位 PCM，
 * 需要时从设备采样率升采样到 sampleRate，然后播放，并在录音时写入 PCM 文件（PcmToWavUtil 再转 WAV）。
 * <p>
 * 胎心仪（type 6、8）数据包：[0] 胎心率（0 为无），[1] 状态（0xFF 为无；bit7 信号标志，bit0-2 强度），[2..] ADPCM。
 * <p>
 * P811 胎心仪（type 10）数据包：[2-3] 序号，[4] 类型；类型 10 为声音，[5..] ADPCM；
 * 类型 4 为状态，[12] 胎心率（0 为无），[13] 信号标志，[14] 强度。
 * <p>
 * 返回 {胎心率, 标志, 强度}，胎心率或强度为 -1 表示本包没有该值；纯声音包返回 null。
 */
public class SoundCard {

    private static final int P811_AUDIO = 10;
    private static final int P811_STATUS = 4;

    private final int sampleRate;
    private final AdpcmDecoder decoder = new AdpcmDecoder();
    private final Resampler resampler;
    private AudioTrack audioTrack;
    private FileOutputStream recordStream;
    private boolean pause = false;

    /**
     * @param sampleRate 播放与录音的采样率
     * @param sourceRate 设备声音数据的采样率
     */
    public SoundCard(int sampleRate, int sourceRate) {
        this.sampleRate = sampleRate;
        this.resampler = sourceRate < sampleRate ? new Resampler(sourceRate, sampleRate, 1) : null;
    }

    public int[] handleData(byte[] data) {
        if (data == null || data.length < 2) {
            return null;
        }
        int fhr = BleUtils.bytesToInt(data[0]);
        int status = BleUtils.bytesToInt(data[1]);
        if (data.length > 2) {
            playAudio(Arrays.copyOfRange(data, 2, data.length));
        }
        int[] result = new int[]{fhr == 0 ? -1 : fhr, 0, -1};
        if (status != 0xFF) {
            result[1] = (status & 0x80) != 0 ? 1 : 0;
            result[2] = Math.min(status & 0x07, 5);
        }
        return result;
    }

    public int[] handleP811Data(byte[] data) {
        if (data == null || data.length < 5) {
            return null;
        }
        int type = BleUtils.bytesToInt(data[4]);
        if (type == P811_AUDIO) {
            if (data.length > 5) {
                playAudio(Arrays.copyOfRange(data, 5, data.length));
            }
        } else if (type == P811_STATUS && data.length >= 15) {
            int fhr = BleUtils.bytesToInt(data[12]);
            return new int[]{fhr == 0 ? -1 : fhr, BleUtils.bytesToInt(data[13]), BleUtils.bytesToInt(data[14])};
        }
        return null;
    }

    /**
     * 暂停时丢弃声音数据；恢复时重新开始解码
     */
    public void setPause(boolean pause) {
        if (this.pause && !pause) {
            decoder.dec = new AdpcmDecoder.DecoderState();
        }
        this.pause = pause;
        if (audioTrack != null) {
            if (pause) {
                audioTrack.pause();
                audioTrack.flush();
            } else {
                audioTrack.play();
            }
        }
    }

    /**
     * 开始把 PCM 写入文件（覆盖已有文件）
     */
    public void startRecord(String path) {
        stopRecord();
        try {
            recordStream = new FileOutputStream(path);
        } catch (IOException e) {
            LogUtils.e("start record failed: " + path, e);
        }
    }

    public void stopRecord() {
        if (recordStream != null) {
            try {
                recordStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            recordStream = null;
        }
    }

    public void close() {
        stopRecord();
        if (audioTrack != null) {
            audioTrack.stop();
            audioTrack.release();
            audioTrack = null;
        }
    }

    private void playAudio(byte[] adpcm) {
        if (pause) {
            return;
        }
        byte[] pcm = decoder.convert(adpcm);
        if (resampler != null) {
            pcm = resampler.convert(pcm);
        }
        if (pcm.length == 0) {
            return;
        }
        if (recordStream != null) {
            try {
                recordStream.write(pcm);
            } catch (IOException e) {
                LogUtils.e("record write failed", e);
                stopRecord();
            }
        }
        AudioTrack track = getAudioTrack();
        if (track != null) {
            track.write(pcm, 0, pcm.length, AudioTrack.WRITE_NON_BLOCKING);
        }
    }

    private AudioTrack getAudioTrack() {
        if (audioTrack == null) {
            int minBufferSize = AudioTrack.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
            // 至少缓存 0.5 秒
            int bufferSize = Math.max(minBufferSize, sampleRate);
            try {
                audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, AudioFormat.CHANNEL_OUT_MONO,
                        AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);
                audioTrack.play();
            } catch (Exception e) {
                LogUtils.e("AudioTrack init failed", e);
                audioTrack = null;
            }
        }
        return audioTrack;
    }
}
