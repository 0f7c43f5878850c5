package cn.garrerix.bluetooth.utils;

/**
 * 胎音解码，输出 8 位无符号 PCM（单声道 4000Hz，每个 int 为一个 0~255 的采样）。
 * <p>
 * analysePackage：胎音包（类型 8）320 字节即 320 个 8 位无符号采样。
 * anylyseData：100 字节 IMA ADPCM，每字节两个采样（先高 4 位），解码状态在包之间延续。
 * anylyseData3：104 字节 IMA ADPCM 块，前 4 字节为块头（预测值 16 位小端、步长索引、保留），
 * 块头预测值为第一个采样，后面 100 字节每字节两个采样（先高 4 位）。
 */
public class VoiceCodeUtils {

    private static final int[] INDEX_TABLE = {-1, -1, -1, -1, 2, 4, 6, 8, -1, -1, -1, -1, 2, 4, 6, 8};

    private static final int[] STEP_TABLE = {7, 8, 9, 10, 11, 12, 13, 14, 16, 17, 19, 21, 23, 25, 28, 31, 34, 37, 41, 45, 50, 55, 60, 66, 73, 80, 88, 97, 107, 118, 130, 143, 157, 173,
            190, 209, 230, 253, 279, 307, 337, 371, 408, 449, 494, 544, 598, 658, 724, 796, 876, 963, 1060, 1166, 1282, 1411, 1552, 1707, 1878, 2066, 2272, 2499, 2749, 3024, 3327, 3660, 4026, 4428, 4871,
            5358, 5894, 6484, 7132, 7845, 8630, 9493, 10442, 11487, 12635, 13899, 15289, 16818, 18500, 20350, 22385, 24623, 27086, 29794, 32767};

    /**
     * anylyseData 在包之间延续的解码状态
     */
    private static int predictor = 0;
    private static int stepIndex = 0;

    public static int[] analysePackage(int[] data) {
        int[] out = new int[data.length];
        for (int i = 0; i < data.length; i++) {
            out[i] = data[i] & 0xFF;
        }
        return out;
    }

    public static synchronized int[] anylyseData(int[] data, double gain) {
        int[] out = new int[data.length * 2];
        int[] state = {predictor, stepIndex};
        decode(data, 0, out, 0, state, gain);
        predictor = state[0];
        stepIndex = state[1];
        return out;
    }

    public static int[] anylyseData3(int[] data, double gain) {
        if (data.length < 4) {
            return new int[0];
        }
        int first = (short) ((data[0] & 0xFF) | ((data[1] & 0xFF) << 8));
        int index = Math.max(0, Math.min(88, data[2] & 0xFF));
        int[] out = new int[1 + (data.length - 4) * 2];
        out[0] = toUnsigned8(first, gain);
        int[] state = {first, index};
        decode(data, 4, out, 1, state, gain);
        return out;
    }

    private static void decode(int[] data, int from, int[] out, int outPos, int[] state, double gain) {
        int pred = state[0];
        int index = state[1];
        for (int i = from; i < data.length; i++) {
            int value = data[i] & 0xFF;
            int[] nibbles = {(value >> 4) & 0x0F, value & 0x0F};
            for (int nibble : nibbles) {
                int step = STEP_TABLE[index];
                int diff = step >> 3;
                if ((nibble & 4) != 0) diff += step;
                if ((nibble & 2) != 0) diff += step >> 1;
                if ((nibble & 1) != 0) diff += step >> 2;
                pred = (nibble & 8) != 0 ? pred - diff : pred + diff;
                pred = Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, pred));
                index = Math.max(0, Math.min(88, index + INDEX_TABLE[nibble]));
                out[outPos++] = toUnsigned8(pred, gain);
            }
        }
        state[0] = pred;
        state[1] = index;
    }

    /**
     * 16 位有符号采样乘以增益后转为 8 位无符号
     */
    private static int toUnsigned8(int sample, double gain) {
        int scaled = (int) Math.round(sample * gain);
        scaled = Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, scaled));
        return (scaled >> 8) + 128;
    }
}
