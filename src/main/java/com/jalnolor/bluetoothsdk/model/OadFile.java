package com.jalnolor.bluetoothsdk.model;

import android.content.Context;

import com.jalnolor.bluetoothsdk.util.Conversion;
import com.jalnolor.bluetoothsdk.util.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Holds an OAD image in memory along with header fields parsed from it: version at bytes 4-5,
 * length at 6-7 and UID at 8-11.
 */
public class OadFile {

    /**
     * Fixed at 262144 bytes. Any part of a file past this size is never read.
     */
    private final byte[] mFileBuffer = new byte[262144];  // 256 kB

    byte[] uid = new byte[4];

    Character imgType;
    short ver;
    short len;

    /**
     * Returns the internal buffer itself, not a copy.
     */
    public byte[] getFileBuffer() {
        return mFileBuffer;
    }

    public Character getImgType() {
        return imgType;
    }

    public short getLen() {
        return len;
    }

    public byte[] getUid() {
        return uid;
    }

    public short getVer() {
        return ver;
    }

    /**
     * Load a file from either asset bundle or from the file system.
     *
     * Version, length, image type (A or B) and UID are read from the
     * header of the loaded image.
     *
     * @param ctx
     *            Application context.
     * @param filename
     *            Name of file to load.
     * @param isAsset
     *            Whether the file is an asset rather than a file system path.
     * @return Always false.
     * @throws Exception
     *             In case of not able to open the file from the filename.
     */
    public boolean loadFile(Context ctx, String filename, boolean isAsset)
            throws Exception {
        InputStream inputStream = null;

        try {
            if (isAsset) {
                // Open the file -- filename is actually the asset name.
                inputStream = ctx.getAssets().open(filename);
            } else {
                // Open the file from the file system.
                File f = new File(filename);
                inputStream = new FileInputStream(f);
            }

            // Read the file into a buffer.
            int offset = 0;
            int count;
            while (offset < mFileBuffer.length
                    && (count = inputStream.read(mFileBuffer, offset, mFileBuffer.length - offset)) > 0) {
                offset += count;
            }
            // Reads repeat until the buffer is full or the stream ends.
            inputStream.close();
        } catch (IOException e) {
            // Failed to read from the file.
            LogUtils.e("File open failed: " + filename + ". IOException e = " + e.getMessage());
            // Only the filename and message are kept, not the original exception as cause.
            throw new IOException("File open failed: " + filename + ". IOException e = " + e.getMessage());
        }

        // Version and length are little-endian; the lowest version bit selects image B over A.
        this.ver = Conversion.buildUint16(mFileBuffer[5], mFileBuffer[4]);
        // The low byte comes first: byte 6 = 0x34 and byte 7 = 0x12 give len 0x1234.
        this.len = Conversion.buildUint16(mFileBuffer[7], mFileBuffer[6]);
        // A version of 0x0003 selects 'B' and 0x0002 selects 'A'.
        this.imgType = ((this.ver & 0x01) == 0x01) ? 'B' : 'A';

        // Get the UID
        System.arraycopy(mFileBuffer, 8, this.uid, 0, 4);

        LogUtils.i("Image " + this.imgType + " selected." + "\n");

        // Returns false even on success. Failure is reported only by the exception.
        return false;
    }

    public void setImgType(Character imgType) {
        this.imgType = imgType;
    }

    public void setLen(short len) {
        this.len = len;
    }

    public void setUid(byte[] uid) {
        this.uid = uid;
    }

    public void setVer(short ver) {
        this.ver = ver;
    }
}
