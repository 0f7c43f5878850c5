// Stand-in for VideoCompress of the com.vincent.videocompressor library (not served by any registry here), under the
// obfuscated name some of the project's code uses (h_2 = VideoCompress, h_2.a_2 = its CompressListener).
package com.vincent.videocompressor;

/** The same compressor as {@link VideoCompress}. */
public final class h_2 {

    private h_2() {
    }

    public interface a_2 extends VideoCompress.CompressListener {
    }

    public static Thread compressVideoSelf(String srcPath, String destPath, a_2 listener) {
        return VideoCompress.compressVideoSelf(srcPath, destPath, listener);
    }
}
