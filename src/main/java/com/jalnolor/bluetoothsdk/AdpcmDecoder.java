/*
 * Decodes 4-bit ADPCM into 16-bit little-endian PCM, two samples per input byte with the high
 * nibble first. The predictor and step index live in dec and carry over between convert calls, so
 * consecutive chunks of one stream must go through the same instance, in order.
 */
package com.jalnolor.bluetoothsdk;

/**
 * ADPCM IMA Decoder (4:1 compression)
 */
public class AdpcmDecoder implements SampleConverter {

    /**
     * Step-index change per nibble: magnitudes 0 to 3 move one slot down, 4 to 7 move up by 2, 4,
     * 6 or 8, and entries 8 to 15 repeat 0 to 7 because the sign bit does not affect the step.
     */
    public static final int[] STEP_INDEX_TABLE = {-1, -1, -1, -1, 2, 4, 6, 8, -1, -1, -1, -1, 2, 4, 6, 8};

    /**
     * 89 step sizes, so the valid indices are 0 to 88, the range convert clamps dec.index to.
     */
    public static final int[] STEP_TABLE = {7, 8, 9, 10, 11, 12, 13, 14, 16, 17, 19, 21, 23, 25, 28, 31, 34, 37, 41, 45, 50, 55, 60, 66, 73, 80, 88, 97, 107, 118, 130, 143, 157, 173,
            190, 209, 230, 253, 279, 307, 337, 371, 408, 449, 494, 544, 598, 658, 724, 796, 876, 963, 1060, 1166, 1282, 1411, 1552, 1707, 1878, 2066, 2272, 2499, 2749, 3024, 3327, 3660, 4026, 4428, 4871,
            5358, 5894, 6484, 7132, 7845, 8630, 9493, 10442, 11487, 12635, 13899, 15289, 16818, 18500, 20350, 22385, 24623, 27086, 29794, 32767};

    public static class DecoderState {

        public int index = 0;
        public int predictor = 0;
    }

    public DecoderState dec = new DecoderState();

    @Override
    public byte[] convert(byte[] input) {
        byte[] nibbles = new byte[2];
        int len = input.length;
        byte[] output = new byte[input.length * 4];
        int outPos = 0;
        for (int i = 0; i < len; i++) {
            // take high and low nibble
            byte inputValue = input[i];
            nibbles[1] = (byte) (inputValue & 0xF);
            nibbles[0] = (byte) ((inputValue >> 4) & 0xF);
            for (int j = 0; j < nibbles.length; j++) {
                int step = STEP_TABLE[dec.index];
                // Example: index 0 gives step 7, and nibble 5 sets bits 4 and 1, so diff = 0 + 7 +
                // (7 >> 2 = 1) = 8. The sign bit is clear, so the predictor rises by 8 and the
                // index moves up by 4.
                int diff = step >> 3;
                diff += (nibbles[j] & 4) > 0 ? step : 0;
                diff += (nibbles[j] & 2) > 0 ? step >> 1 : 0;
                diff += (nibbles[j] & 1) > 0 ? step >> 2 : 0;
                diff = (nibbles[j] & 8) > 0 ? dec.predictor - diff : dec.predictor + diff;
                if (diff > Short.MAX_VALUE)
                    diff = Short.MAX_VALUE;
                else if (diff < Short.MIN_VALUE)
                    diff = Short.MIN_VALUE;
                dec.predictor = (short) diff;
                dec.index += STEP_INDEX_TABLE[nibbles[j]];
                if (dec.index < 0)
                    dec.index = 0;
                if (dec.index > 88)
                    dec.index = 88;
                output[outPos] = (byte) (dec.predictor & 0xFF);
                outPos++;
                output[outPos] = (byte) ((dec.predictor >> 8) & 0xFF);
                outPos++;
            }
        }
        return output;
    }
}
