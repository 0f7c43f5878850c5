package com.obnovio.sdk.utils.audioplayer;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Reads a WAV file: openFile parses the header, readData then returns the audio bytes.
 */
public class WavFileReader {
    public DataInputStream dataInputStream;
    public WavFileHeader mWavFileHeader;

    public boolean openFile(String filePath) throws IOException {
        if (dataInputStream != null) {
            closeFile();
        }
        dataInputStream = new DataInputStream(new FileInputStream(filePath));
        return readHeader();
    }

    public void closeFile() throws IOException {
        if (dataInputStream != null) {
            dataInputStream.close();
            dataInputStream = null;
        }
    }

    public WavFileHeader getmWavFileHeader() {
        return mWavFileHeader;
    }

    /**
     * Skips the given number of audio bytes.
     */
    public void seek(int offset) {
        if (dataInputStream == null) {
            return;
        }
        try {
            dataInputStream.skipBytes(offset);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * @return bytes read, or -1 at the end of the file
     */
    public int readData(byte[] buffer, int offset, int count) {
        if (dataInputStream == null || mWavFileHeader == null) {
            return -1;
        }
        try {
            return dataInputStream.read(buffer, offset, count);
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
    }

    private boolean readHeader() {
        WavFileHeader header = new WavFileHeader();
        byte[] intBuf = new byte[4];
        byte[] shortBuf = new byte[2];
        try {
            header.mChunkID = readString(4);
            header.mChunkSize = readInt(intBuf);
            header.mFormat = readString(4);
            header.mSubChunk1ID = readString(4);
            header.mSubChunk1Size = readInt(intBuf);
            header.mAudioFormat = readShort(shortBuf);
            header.mNumChannel = readShort(shortBuf);
            header.mSampleRate = readInt(intBuf);
            header.mByteRate = readInt(intBuf);
            header.mBlockAlign = readShort(shortBuf);
            header.mBitsPerSample = readShort(shortBuf);
            header.mSubChunk2ID = readString(4);
            header.mSubChunk2Size = readInt(intBuf);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        if (!"RIFF".equals(header.mChunkID) || !"WAVE".equals(header.mFormat)) {
            return false;
        }
        mWavFileHeader = header;
        return true;
    }

    private String readString(int length) throws IOException {
        byte[] buf = new byte[length];
        dataInputStream.readFully(buf);
        return new String(buf, "US-ASCII");
    }

    private int readInt(byte[] buf) throws IOException {
        dataInputStream.readFully(buf);
        return (buf[0] & 0xff) | (buf[1] & 0xff) << 8 | (buf[2] & 0xff) << 16 | (buf[3] & 0xff) << 24;
    }

    private short readShort(byte[] buf) throws IOException {
        dataInputStream.readFully(buf);
        return (short) ((buf[0] & 0xff) | (buf[1] & 0xff) << 8);
    }
}
