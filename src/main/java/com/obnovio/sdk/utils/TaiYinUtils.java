/*
 * Records a byte stream delivered by ParseData into a WAV file under SDUtil.luJing, can play it
 * through an 8-bit mono 4000 Hz AudioTrack, and afterwards writes the header or deletes the file.
 * All state is static and shared: the open FileOutputStream, the file name, the AudioTrack, the
 * playback flag and the Context kept by the constructor. A typical sequence is getInstance, then
 * start to open the file and register the recording listener. playVoice makes that listener also
 * write each chunk to the track built by initAudioTrack. save closes everything and writes the
 * 44-byte header; delete drops the file instead.
 */
package com.obnovio.sdk.utils;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

import cn.garrerix.bluetooth.parse.ParseData;
import cn.garrerix.bluetooth.parse.TaiyinDataListener;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

public class TaiYinUtils {

	public static TaiYinUtils taiYinUtils;
	public static final String TAG = "TaiYinUtils";
	/**
	 * Bare name without directory or extension; start, addVoiceHeadByFilePath and delete all
	 * rebuild the path as SDUtil.luJing + name + ".wav".
	 */
	public static String fileVoiceName;
	public static ParseData parseData;
	public static Context context;
	public static FileOutputStream fileOutputStream;
	/**
	 * Read by the recording listener in start to decide whether each chunk is also written to
	 * audioTrack; set by playVoice, cleared by stopVoice, save and delete.
	 */
	public static boolean startPlayVoice;
	/**
	 * Stores the context in the static field that addVoiceHeadByFilePath later passes to SPUtils;
	 * getInstance calls this only once, so contexts passed later are ignored.
	 */
	public TaiYinUtils(Context context) {
		TaiYinUtils.context = context;
	}

	/**
	 * 
	 * @param fileName
	 *            只写名字
	 */
	public static void start(Context context, String fileName) {
		TaiYinUtils.fileVoiceName = fileName;
		File file = new File(SDUtil.luJing + TaiYinUtils.fileVoiceName + ".wav");
		Log.e(TAG, "start: " + file.getAbsolutePath());
		// A stream left open by an earlier start is closed first, so only one file receives data
		// at a time.
		if (fileOutputStream != null) {
			try {
				fileOutputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			fileOutputStream = null;
		}
		try {
			// Append mode means a second start with the same name adds to the existing recording
			// instead of truncating it.
			fileOutputStream = new FileOutputStream(file, true);
			// A new file gets 44 bytes reserved for the WAV header written on save.
			if (file.length() == 0) {
				fileOutputStream.write(new byte[44]);
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		parseData = ParseData.getInstance(context);
		// Each chunk goes to taiYinDataListener first, even a null one; only non-null chunks are
		// played and recorded.
		parseData.setListener(new TaiyinDataListener() {
			public FileDescriptor fileDescriptor;
			@Override
			public void getTaiyinData(byte[] data) {
				if (taiYinDataListener != null) {
					taiYinDataListener.getTaiYinData(data);
				}
				if (data != null) {
					try {
						if (startPlayVoice) {
							audioTrack.write(data, 0, data.length);
						}
						if (fileOutputStream != null) {
							fileDescriptor = fileOutputStream.getFD();
							// After the catch below closes the stream, the field still holds it
							// but its descriptor is no longer valid, so later chunks are skipped
							// instead of written.
							if (fileDescriptor.valid()) {
								fileOutputStream.write(data);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						// Any failure while playing or writing closes the recording stream, which
						// ends recording for this session.
						try {
							if (fileOutputStream != null) {
								fileOutputStream.close();
							}
						} catch (IOException e1) {
							e1.printStackTrace();
						}
					}
				}

			}
		});

	}


	public static AudioTrack audioTrack;

	/**
	 * Single external listener that receives every raw chunk in start's listener; set through
	 * setTaiYinDataListener.
	 */
	public static TaiYinDataListener taiYinDataListener;

	public interface TaiYinDataListener {
		void getTaiYinData(byte[] data);
	}

	public static TaiYinUtils getInstance(Context context) {
		if (taiYinUtils == null) {
			taiYinUtils = new TaiYinUtils(context);
		}
		return taiYinUtils;
	}

	public static AudioTrack initAudioTrack() {

		// Only the first call builds the track; later calls return the same one until
		// closeVoiceAndReleaseVoice sets it to null.
		if (audioTrack == null) {
			// At 8-bit mono, 4000 samples per second is 4000 bytes per second, the same rate
			// WriteWaveFileHeader writes.
			int sampleRate = 4000;
			/**
			 * STREAM_ALARM：警告声 STREAM_MUSIC：音乐声，例如music等 STREAM_RING：铃声
			 * STREAM_SYSTEM：系统声音 STREAM_VOICE_CALL：电话声音
			 */
			int streamType = AudioManager.STREAM_MUSIC;
			/**
			 * CHANNEL_CONFIGURATION_MONO（单声道）和CHANNEL_CONFIGURATION_STEREO（立体声）
			 * 目前使用的是单声道
			 */
			int channelConfig = AudioFormat.CHANNEL_CONFIGURATION_MONO;
			/**
			 * * ENCODING_PCM_16BIT和ENCODING_PCM_8BIT PCM代表的是脉冲编码调制，它实际上是原始音频样本。
			 * * 因此，它可以设置每个样本的分辨率为16位或者8位，16位将占用更多的空间和处理能力,表示的音频也更加接近真实
			 */
			int audioFormat = AudioFormat.ENCODING_PCM_8BIT;

			int bufferSize = AudioTrack.getMinBufferSize(sampleRate,
					channelConfig, audioFormat);
			
			
			/**
			 * STREAM的意思是由用户在应用程序通过write方式把数据一次一次得写到audiotrack中。
			 * 这个和我们在socket中发送数据一样，
			 * 应用层从某个地方获取数据，例如通过编解码得到PCM数据，然后write到audiotrack。
			 */
			int mode = AudioTrack.MODE_STREAM;

			audioTrack = new AudioTrack(streamType, sampleRate, channelConfig,
					audioFormat, bufferSize * 2, mode);

		}
		return audioTrack;
	}

	public void setTaiYinDataListener(TaiYinDataListener taiYinDataListener1) {
		TaiYinUtils.taiYinDataListener = taiYinDataListener1;
	}

	/**
	 * Keeps the low 8 bits of each int, so the negative values from the (byte) casts in
	 * WriteWaveFileHeader map back to the intended byte; 160 becomes (byte) -96, bit pattern 0xA0.
	 */
	public static byte[] intForByte(int[] arr) {
		int m;
		byte arrm[];
		m = arr.length;
		arrm = new byte[m];
		for (int k = 0; k < m; k++) {
			arrm[k] = (byte) (arr[k]);
		}
		return arrm;
	}

	// Sample rate and byte rate are written as fixed 4000 (0x0FA0); the
	// longSampleRate and byteRate arguments are not used.
	public static int[] WriteWaveFileHeader(long totalAudioLen,
			long longSampleRate, int channels, long byteRate)
			throws IOException {
		int[] header = new int[44];

		header[0] = 'R'; // RIFF
		header[1] = 'I';
		header[2] = 'F';
		header[3] = 'F';
		// The RIFF size counts everything after the first 8 bytes: 36 header bytes plus the audio
		// data. Example: 1000 data bytes give 1036 = 0x040C, stored little-endian as 12, 4, 0, 0.
		long totalDataLen = totalAudioLen + 36; // 总大小
		header[4] = (byte) (totalDataLen & 0xff);
		header[5] = (byte) ((totalDataLen >> 8) & 0xff);
		header[6] = (byte) ((totalDataLen >> 16) & 0xff);
		header[7] = (byte) ((totalDataLen >> 24) & 0xff);
		header[8] = 'W'; // WAVE
		header[9] = 'A';
		header[10] = 'V';
		header[11] = 'E';
		header[12] = 'f'; // 'fmt '
		header[13] = 'm';
		header[14] = 't';
		header[15] = ' ';

		header[16] = 16; // 4 bytes: size of 'fmt ' chunk 
		header[17] = 0; 
		header[18] = 0; 
		header[19] = 0;

		header[20] = 1; // format = 1 音频格式
		header[21] = 0;
		header[22] = (byte) channels; // 通道
		header[23] = 0;
		header[24] = 160; // 采样率
		header[25] = 15;
		header[26] = 0;
		header[27] = 0;
		header[28] = 160; // 每秒字节数
		header[29] = 15;
		header[30] = 0;
		header[31] = 0;

		header[32] = 1; // block align 分块对齐
		header[33] = 0;
		header[34] = 8; // bits per sample 采样位数
		header[35] = 0;
		header[36] = 'd';
		header[37] = 'a';
		header[38] = 't';
		header[39] = 'a';
		// Data chunk size in little-endian order; only the low 32 bits of totalAudioLen are kept.
		header[40] = (int) (totalAudioLen & 0xff);
		header[41] = (int) ((totalAudioLen >> 8) & 0xff);
		header[42] = (int) ((totalAudioLen >> 16) & 0xff);
		header[43] = (int) ((totalAudioLen >> 24) & 0xff);

		return header;
	}

	/**
	 * Returns false without writing when start has never set a file name; otherwise saves the path
	 * under "soundpath" and returns skipByte's result.
	 */
	public static boolean addVoiceHeadByFilePath() {
		if (fileVoiceName != null) {
			File file = new File(SDUtil.luJing + fileVoiceName + ".wav");
			SPUtils.putString(context, "soundpath", SDUtil.luJing + fileVoiceName + ".wav");
			int[] intBuffer = null;
			try {
				file.length();
				// Data length is the file size minus the reserved header, floored at 0; a
				// 4044-byte file gives 4000 data bytes, one second at 4000 bytes per second.
				intBuffer = WriteWaveFileHeader(Math.max(0, file.length() - 44), 4000,
						1, 8);
			} catch (IOException e) {
				e.printStackTrace();
			}
			byte[] byteBuffer = intForByte(intBuffer);
			// The 44 header bytes are written in place over the space start() reserved at the
			// start of the file. Existing data is not shifted.
			boolean isSuccess = skipByte(0, byteBuffer, file);
			return isSuccess;
			
		}
		return false;

	}

	/**
	 * Returns true only when offset lies between 0 and the current file length, yet it seeks and
	 * writes the bytes in every case; any exception returns false.
	 */
	public static boolean skipByte(long offset, byte[] head, File file) {
		File destPdfFile = file;
		try {
			RandomAccessFile raf = new RandomAccessFile(destPdfFile, "rw");
			boolean skipSuccess = false;
			if (offset >= 0 && offset <= raf.length()) {
				skipSuccess = true;
			}
			raf.seek(offset);
			raf.write(head);
			raf.close();
			return skipSuccess;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Registers a listener that only plays chunks, neither recording nor forwarding them. It calls
	 * play() when the track is stopped; a paused track drops chunks, and errors, including a null
	 * chunk, are ignored.
	 */
	public void playVoiceInit(Context context1) {

		initAudioTrack();
		parseData = ParseData.getInstance(context1);
		parseData.setListener(new TaiyinDataListener() {

			@Override
			public void getTaiyinData(byte[] data) {
				try {
					if (audioTrack != null && data.length > 0
							&& audioTrack.getPlayState() == AudioTrack.PLAYSTATE_STOPPED) {
						if (audioTrack != null) {
							audioTrack.play();
							audioTrack.write(data, 0, data.length);
						}
					} else if (audioTrack != null && data.length > 0
							&& audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
						audioTrack.write(data, 0, data.length);
					}
				} catch (Exception e) {
				}
			}
		});
	}

	public void stopVoice() {

		// Only clears the flag read by start's listener; the AudioTrack itself keeps its play
		// state.
		startPlayVoice = false;

	}

	public void playVoice() {

		startPlayVoice = true;

	}

	/**
	 * Setting the field to null lets initAudioTrack build a fresh track later; an
	 * IllegalStateException from stop is logged.
	 */
	public void closeVoiceAndReleaseVoice() {
		try {
			if (audioTrack != null) {
				audioTrack.flush();
				audioTrack.stop();
				audioTrack.release();
				audioTrack = null;
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}

	}

	/**
	 * The stream is closed before the header is written, so the listener stops appending and the
	 * file length used for the data size is final.
	 */
	public void save() {
		startPlayVoice = false;

		if (fileOutputStream != null) {
			try {
				fileOutputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		closeVoiceAndReleaseVoice();

		addVoiceHeadByFilePath();

	}
	
	/**
	 * The field keeps the closed stream, so chunks still arriving are skipped by the descriptor
	 * check in start's listener while the file is removed.
	 */
	public void delete() {
		startPlayVoice = false;
		closeVoiceAndReleaseVoice();
		if (fileOutputStream != null) {
			try {
				fileOutputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		try {
			File file = new File(SDUtil.luJing + fileVoiceName + ".wav");
			if (file.isFile() && file.exists()) {
				file.delete();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}


}
