/*
 * Upsamples interleaved 16-bit little-endian PCM by interpolating between phases of an 8-tap
 * windowed-sinc filter table. convert unpacks bytes to ints, resample pushes input samples into
 * per-channel histories and emits one filtered output each time the phase accumulator advances by
 * inRate, and convert repacks outBuffer as bytes. History, phase and the output buffer live in
 * state and are set up by config, so the history carries over between convert calls.
 */
package com.jalnolor.bluetoothsdk;

/**
 * Resampler: Windowed-Sinc Interpolation with 8 taps per phase
 */
public class Resampler implements SampleConverter {

    // Resampler Configuration
    public static final int BYTES_PER_SAMPLE = 2;

    public static final int FRAC_BITS = 13;

    public static final int FRAC_ONE = 1 << FRAC_BITS; // 8192

    public static final int FILTER_TAPS = 8;

    public static final int RATIO_BITS = 13;

    public static final int INTERP_BITS = 8;

    public static final int HISTORY_SIZE = 8;

    public static final int CHANNEL_COUNT = 4;

    public static final int FILTER_WIDTH = 24;

    public static final int OUT_BUFFER_HALF = 3072;

    public static final int OVERSAMPLE = 32;

    public static final int INPUT_BLOCK_SIZE = 896;

    /**
     * 72 coefficients form nine phase rows of FILTER_TAPS each. Rows 0 and 8 hold 32767 at taps 3
     * and 4, and the rows between are fractional-delay filters on the same scale.
     */
    public static final int[] SINC_TABLE = {0, 0, 0, 32767, 1, 0, 0, 0, -22, 347, -2263, 31759, 3482, -584, 50, -1, -25, 484, -3379, 28865, 8069, -1378, 134, -2, -20, 472, -3559, 24465, 13443, -2275, 248, -6,
            -12, 374, -3090, 19112, 19112, -3090, 374, -12, -6, 248, -2275, 13443, 24465, -3559, 472, -20, -2, 134, -1378, 8069, 28865, -3379, 484, -25, -1, 50, -584, 3482, 31759, -2263, 347, -22, 0, 0, 0, 0,
            32767, 1, 0, 0};

    // State Variables
    public ResamplerState state = new ResamplerState();

    public static class ResamplerState {

        public int[] xHistory = new int[FILTER_WIDTH + 1];
        public int[] yHistory = new int[FILTER_WIDTH + 1];
        public int inRate = 0;
        public int outRate = 0;
        public int ratio = 0;
        public int indexHi = 0;
        public int indexLo = 0;
        public int phase = 0;
        public int channels = 0;
        public short[] outBuffer = new short[6144];
        public int outCount = 0;
        public int remaining = 0;

    }

    public Resampler(int inRate, int outRate, int channels) {
        config(inRate, outRate, channels);
    }

    @Override
    public byte[] convert(byte[] input) {
        int inputLength = input.length;
        int[] inputArray = new int[inputLength / 2];
        int count = 0;
        for (int i = 0; i < inputLength; i += BYTES_PER_SAMPLE) {
            // The input length must be even, and the high byte is input[i+1]. The value stays
            // unsigned here and becomes signed through the short cast in resample.
            inputArray[count] = (input[i+1] & 0xFF) << 8 | ((input[i + 0]) & 0xFF);
            count++;
        }
        state.outCount = 0;
        state.remaining = state.channels * OVERSAMPLE;
        // Resampling runs only when inRate < outRate; otherwise outCount stays 0 and the returned
        // array is empty.
        if (state.inRate < state.outRate) {
            resample(inputArray);
        }
        // For stereo, (outCount >> 1) * 2 equals outCount, because resample writes two shorts per
        // step.
        int outputSize = state.channels == 1 ? state.outCount : (state.outCount >> 1) * state.channels;
        byte[] output = new byte[outputSize * BYTES_PER_SAMPLE];
        int outPos = 0;
        for (int i = 0; i < outputSize; i++) {
            short outputValue = state.outBuffer[i];
            output[outPos] = (byte) (outputValue & 0xFF);
            outPos++;
            output[outPos] = (byte) ((outputValue >> 8) & 0xFF);
            outPos++;
        }
        return output;
    }

    public final void config(int inRate, int outRate, int channels) {
        state.channels = channels;
        state.inRate = inRate;
        state.outRate = outRate;
        state.xHistory = new int[FILTER_WIDTH + 1];
        state.yHistory = new int[FILTER_WIDTH + 1];
        state.outBuffer = new short[6 * 1024];
        state.outCount = 0;
        state.remaining = 0;
        state.indexLo = 0;
        state.indexHi = 0;
        state.phase = 0;

        if (inRate > outRate) {
            state.ratio = ((outRate << FRAC_BITS) / inRate);
            state.indexHi = ((outRate * 2) << 8) / inRate;
            state.indexLo = (1 << 24) / outRate;
        } else {
            // For upsampling, ratio is 2^27 / outRate + 1. Then phase * ratio for any phase below
            // outRate stays under 2^27, and index >> 24 picks a row from 0 to 7, so row + 1 is at
            // most 8.
            state.ratio = 0x8000000 / outRate + 1;
        }
    }

    public final short clamp(short input, short min, short max) {
        if (input < min)
            return min;
        if (input > max)
            return max;
        return input;
    }

    public final void resample(int[] input) {

        int[] xHistory = state.xHistory;
        int[] yHistory = state.yHistory;
        int channels = state.channels;
        int inputLength = input.length / channels;
        int stereo = channels > 1 ? 1 : 0;

        int index;
        int interpolation;
        int coef;
        int ratio = state.ratio;

        state.remaining = channels * inputLength;

        while (true) {

            // Reads one input frame each time the phase reaches outRate. When the input runs out,
            // the method returns and keeps the phase, so the next call resumes inside the same
            // interval.
            while (state.phase >= state.outRate) {

                if (state.remaining <= 0)
                    return;

                for (int i = 0; i < HISTORY_SIZE - 1; i++) {
                    xHistory[i] = xHistory[i + 1];
                }

                // samples are stored as signed 16-bit values
                xHistory[HISTORY_SIZE - 1] = (short) input[(channels * inputLength) - state.remaining];

                state.remaining--;

                if (stereo > 0) {

                    for (int i = 0; i < HISTORY_SIZE - 1; i++) {
                        yHistory[i] = yHistory[i + 1];
                    }

                    yHistory[HISTORY_SIZE - 1] = (short) input[(channels * inputLength) - state.remaining];

                    state.remaining--;
                }

                state.phase -= state.outRate;
            }

            // Example for 8000 to 16000 Hz: ratio = 134217728 / 16000 + 1 = 8389. Phase 8000 gives
            // index 67112000, which is indexHi 4 and indexLo 0, the middle row. Once phase += 8000
            // reaches 16000, one new input is read, so each input yields two outputs.
            index = state.phase * ratio;
            state.indexHi = index >> 24;
            state.indexLo = (index >> 16) & 0xFF;

            int[] acc = {0, 0};
            for (int i = 0; i < FILTER_TAPS; i++) {

                // Blends row indexHi and row indexHi + 1 linearly with weight indexLo / 256, and
                // the +128 and >> 8 round the result back to table scale.
                interpolation = SINC_TABLE[state.indexHi * FILTER_TAPS + i] * (256 - state.indexLo)
                        + SINC_TABLE[(state.indexHi + 1) * FILTER_TAPS + i] * state.indexLo;

                coef = (interpolation + 128) >> 8;

                acc[0] += (xHistory[i] * (coef));

                if (stereo > 0) {
                    acc[1] += (yHistory[i] * coef);
                }
            }

            // Removes the Q15 coefficient scale before the value is clamped to the short range.
            acc[0] >>= 15;

            short accumBuffer1 = (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, acc[0]));
            state.outBuffer[state.outCount++] = accumBuffer1;

            if (stereo > 0) {

                acc[1] >>= 15;

                short accumBuffer2 = (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, acc[1]));
                state.outBuffer[state.outCount++] = accumBuffer2;
            }

            state.phase += state.inRate;
        }
    }
}
