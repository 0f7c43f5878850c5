package com.jalnolor.bluetoothsdk.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 给 SoundCard 录下的 PCM（16 位小端、单声道）加 WAV 文件头
 */
public class PcmToWavUtil {

    /**
     * 与 SoundCard(8000, ...) 的输出一致
     */
    private final int sampleRate = 8000;
    private final int channels = 1;
    private final int bitsPerSample = 16;

    /**
     * @return 转换成功为 true；PCM 文件不存在或读写失败为 false
     */
    public boolean pcmToWav(String inFilename, String outFilename) {
        File inFile = new File(inFilename);
        if (!inFile.isFile()) {
            LogUtils.e("pcm file not found: " + inFilename);
            return false;
        }
        long audioLength = inFile.length();
        byte[] buffer = new byte[4096];
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(inFile);
            out = new FileOutputStream(outFilename);
            out.write(wavHeader(audioLength));
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
            return true;
        } catch (IOException e) {
            LogUtils.e("pcm to wav failed: " + e.getMessage(), e);
            return false;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private byte[] wavHeader(long audioLength) {
        long dataLength = audioLength + 36;
        long byteRate = (long) sampleRate * channels * bitsPerSample / 8;
        int blockAlign = channels * bitsPerSample / 8;
        byte[] header = new byte[44];
        header[0] = 'R';
        header[1] = 'I';
        header[2] = 'F';
        header[3] = 'F';
        writeInt(header, 4, dataLength);
        header[8] = 'W';
        header[9] = 'A';
        header[10] = 'V';
        header[11] = 'E';
        header[12] = 'f';
        header[13] = 'm';
        header[14] = 't';
        header[15] = ' ';
        writeInt(header, 16, 16);
        header[20] = 1; // PCM
        header[21] = 0;
        header[22] = (byte) channels;
        header[23] = 0;
        writeInt(header, 24, sampleRate);
        writeInt(header, 28, byteRate);
        header[32] = (byte) blockAlign;
        header[33] = 0;
        header[34] = (byte) bitsPerSample;
        header[35] = 0;
        header[36] = 'd';
        header[37] = 'a';
        header[38] = 't';
        header[39] = 'a';
        writeInt(header, 40, audioLength);
        return header;
    }

    private static void writeInt(byte[] header, int offset, long value) {
        header[offset] = (byte) (value & 0xff);
        header[offset + 1] = (byte) ((value >> 8) & 0xff);
        header[offset + 2] = (byte) ((value >> 16) & 0xff);
        header[offset + 3] = (byte) ((value >> 24) & 0xff);
    }
}
