package com.obnovio.sdk.utils.audioplayer;

/**
 * The fields of a 44-byte canonical WAV header, as TaiYinUtils writes it.
 */
public class WavFileHeader {
    public String mChunkID = "RIFF";
    public int mChunkSize;
    public String mFormat = "WAVE";
    public String mSubChunk1ID = "fmt ";
    public int mSubChunk1Size = 16;
    public short mAudioFormat = 1;
    public short mNumChannel = 1;
    public int mSampleRate;
    public int mByteRate;
    public short mBlockAlign;
    public short mBitsPerSample;
    public String mSubChunk2ID = "data";
    /**
     * Size of the audio data in bytes.
     */
    public int mSubChunk2Size;
}
