/*
 * Decodes packets from the device's byte stream. Each pase call reads one packet starting at the
 * 0x55 0xAA header and dispatches on its type byte. Measurement types are decoded into a new
 * ByteEntity stored in the static currentRate. Audio types are read as a block, decoded by
 * VoiceCodeUtils and handed to the TaiyinDataListener as bytes. For type 9, the block size depends
 * on the device name held by BluetoothUtils. One shared instance comes from getInstance, and the
 * helpers at the end convert between bytes, bit strings and int arrays.
 */
package cn.garrerix.bluetooth.parse;

import android.content.Context;

import cn.garrerix.bluetooth.connect.BluetoothUtils;
import cn.garrerix.bluetooth.data.ByteEntity;
import cn.garrerix.bluetooth.utils.VoiceCodeUtils;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

/**
 * 解析数据
 **/
public class ParseData {
    public static final int HEADER_1 = 0x55;
    public static final int HEADER_2 = 0xAA;
    public static final int MASK_BYTE = 0xFF;
    public static final int PACKET_TYPE_TAIYIN = 8;
    public static final int PACKET_TYPE_WAVE = 9;
    public static final int PACKET_TYPE_V1 = 3;
    public static final int PACKET_TYPE_V2 = 1;
    public Context context;
    /**
     * Replaced by a new entity on every measurement packet; until the first one arrives it is an
     * entity with every field at 0.
     */
    public static ByteEntity currentRate = new ByteEntity();

    public static ParseData instance;
    public TaiyinDataListener listener;

    public ParseData(Context context) {
        this.context = context;
    }

    /**
     * There is no locking: the first context passed is kept and later ones are ignored.
     */
    public static ParseData getInstance(Context context) {
        if (instance == null) {
            instance = new ParseData(context);
        }
        return instance;
    }

    /**
     * 解析
     *
     * @param inputStream
     * @throws IOException
     */
    public void pase(InputStream inputStream) throws IOException {
        // 检查包头
        if (inputStream.read() != HEADER_1 || inputStream.read() != HEADER_2) {
            // If the first byte is not 0x55, only that byte is consumed, so the next call starts
            // one byte later and the stream realigns on a later header. An end-of-stream -1 also
            // lands here.
            return;
        }

        // Types 9 and 8 carry audio, and 3 and 1 carry measurements. Any other type returns with
        // its body left unread in the stream.
        int packetType = inputStream.read();
        if (packetType == PACKET_TYPE_WAVE) {
            readPacket(inputStream, PACKET_TYPE_V1);
        } else if (packetType == PACKET_TYPE_V1) {
            byte[] readData = new byte[7];
            // readFully blocks until all 7 bytes arrive and throws EOFException if the stream ends
            // first.
            new DataInputStream(inputStream).readFully(readData);
            paseData(readData);
        } else if (packetType == PACKET_TYPE_TAIYIN) {
            readPacket(inputStream, 2);
        } else if (packetType == PACKET_TYPE_V2) {
            byte[] readData = new byte[4];
            new DataInputStream(inputStream).readFully(readData);
            paseDataV2(readData);
        }
    }

    /**
     * 解析数据
     *
     * @param readData
     */
    public void paseData(byte[] readData) {
            // Each byte is masked to 0..255, so 0xC8 gives 200 rather than -56.
            int fhr1 = readData[0] & MASK_BYTE;
            int fhr2 = readData[1] & MASK_BYTE;
            int toco = readData[2] & MASK_BYTE;
            int afm = readData[3] & MASK_BYTE;

            String byte4Bits = byte2bits(readData[4]);
            String byte5Bits = byte2bits(readData[5]);
            ByteEntity byteEntity = new ByteEntity();
        byteEntity.setStartTime(System.currentTimeMillis());
                byteEntity.setFhr1(fhr1);
                byteEntity.setFhr2(fhr2);
                byteEntity.setToco(toco);
                byteEntity.setAfm(afm);
                   // The two low bits are read in base 2: bits 10 give 2 and bits 11 give 3.
                   byteEntity.setSignalStrength(Integer.valueOf(byte4Bits.substring(6, 8), 2));
                    // Bit 2 of the status byte, parsed as a decimal digit, so it is always 0 or 1.
                    byteEntity.setTaidong_auto(Integer.valueOf(byte4Bits.substring(5, 6)));
                    // The three lowest bits of the next byte: 0x0D is 00001101, so "101" gives 5.
                    byteEntity.setElectric(Integer.valueOf(byte5Bits.substring(5, 8), 2));

            currentRate = byteEntity;

    }   /**
     * 解析数据
     *
     * @param readData
     */
    public void paseDataV2(byte[] readData) {
        int fhr1 = readData[0] & MASK_BYTE;
        int afm = readData[1] & MASK_BYTE;
        int SignalQuality = readData[2] & 0x03;
        ByteEntity byteEntity = new ByteEntity();
        byteEntity.setStartTime(System.currentTimeMillis());
        byteEntity.setFhr1(fhr1);
        byteEntity.setAfm(afm);
        byteEntity.setSignalStrength(SignalQuality);


        currentRate = byteEntity;
    }

    /**
     * 读取包
     *
     * @param inputStream
     * @param packetType
     */
    private void readPacket(InputStream inputStream, int packetType) {

        // Each int comes from read(), so it holds 0..255, or -1 if the stream ended. A read error
        // abandons the block without calling the listener.
        if (packetType == 2) {
            int[] readBuff = new int[320];
            for (int i = 0; i < readBuff.length; i++) {
                try {
                    readBuff[i] = inputStream.read();
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
            }
            int[] audioData = VoiceCodeUtils.analysePackage(readBuff);
            byte[] taiYinData = ParseData.toByteArray(audioData);
            // The listener must already be set, as the NewBluetoothUtils constructor does, or this
            // throws NullPointerException.
            listener.getTaiyinData(taiYinData);
        } else if (packetType == PACKET_TYPE_V1) {
            // With no device name recorded, nothing is read and the audio bytes stay in the
            // stream. A name starting with IHB2 selects a 100-byte block, and any other name
            // selects 104.
            if (BluetoothUtils.getConnectDeviceName() != null) {
                if (BluetoothUtils.getConnectDeviceName().startsWith("IHB2")) {

                    int[] readBuff = new int[100];
                    for (int i = 0; i < readBuff.length; i++) {
                        try {
                            readBuff[i] = inputStream.read();
                        } catch (IOException e) {
                            e.printStackTrace();
                            return;
                        }
                    }
                    byte[] audioData = ParseData.toByteArray(VoiceCodeUtils.anylyseData(readBuff, 1.0));
                    listener.getTaiyinData(audioData);
                } else {
                    int[] readBuff = new int[104];
                    for (int i = 0; i < readBuff.length; i++) {
                        try {
                            readBuff[i] = inputStream.read();
                        } catch (IOException e) {
                            e.printStackTrace();
                            return;
                        }
                    }

                    byte[] audioData = ParseData.toByteArray(VoiceCodeUtils.anylyseData3(readBuff, 1.0));
                    listener.getTaiyinData(audioData);
                }
            }
        }
    }

    public void paseTaiYin(byte[] readBuff, int packetType) {
        int[] intarray = new int[readBuff.length];
        for (int i = 0; i < intarray.length; i++) {
            // Bytes are sign-extended here, so 0xFF becomes -1, whereas readPacket passes values
            // of 0..255.
            intarray[i] = readBuff[i];
        }
        if (packetType == 3) {
            byte[] audioData = ParseData.toByteArray(VoiceCodeUtils.anylyseData(intarray, 1.0));
            listener.getTaiyinData(audioData);
        } else if (packetType == 2) {
            int[] audioData = VoiceCodeUtils.analysePackage(intarray);
            byte[] taiYinData = ParseData.toByteArray(audioData);
            listener.getTaiyinData(taiYinData); }
    }

    /**
     * 二进制数组转byte
     *
     * @param bstr
     * @return
     */
    public static byte bit2byte(String bstr) {
        byte b = 0;
        int length = bstr.length();
        // Adds each digit times its power of two, counting from the right: "101" gives 4 + 0 + 1 =
        // 5.
        for (int i = length - 1; i >= 0; --i) {
            b += (byte) ((Byte.parseByte(bstr.charAt(i) + "") * Math.pow(2.0, length - 1 - i)));
        }
        return b;
    }

    /**
     * byte转二进制字符串
     *
     * @param b
     * @return
     */
    public static String byte2bits(byte b) {
        // 返回整型的二进制字符串
        int i = 0x0000100 | b;  // 0000 0001 0000 0000 | 1001 1010 -> 0000 0001 1001 1010
        // A negative b is sign-extended, so the OR sets all high bits and gives 32 digits. For b =
        // 5 it gives "100000101". Either way, the last 8 digits are the byte's bits: "00000101".
        String str = Integer.toBinaryString(i);  // 1 1001 1010
        int length = str.length();
        // 0000 0001 1001 1010
        //           ^^^^ ^^^^
        return str.substring(length - 8, length);

    }


    public static byte[] toByteArray(int[] audioData) {
        byte[] data_day = new byte[audioData.length];
        for (int i = 0; i < audioData.length; i++) {
            // Keeps the low 8 bits of each value: 300 becomes 44 and -1 becomes 0xFF.
            data_day[i] = (byte) audioData[i];
        }
        return data_day;
    }

    public String byteToBinary(byte zdat) {

        try {
             String result=Integer.toBinaryString(zdat & 0xFF);
                if(result.length() < 8){
                    result = "00000000".substring(result.length()) + result;
                }
                return result;

        }catch(Exception e){
            e.printStackTrace();
        }
        return "00000000";
    }


    public void setListener(TaiyinDataListener listener) {
        this.listener = listener;
    }

    public OnParseFinishListener parseFinishListener;

    /**
     * This overload of setListener is chosen by argument type. It sets a separate field, so the
     * audio listener is left untouched.
     */
    public void setListener(OnParseFinishListener listener) {
        this.parseFinishListener = listener;
    }

    /**
     * 音量（dB）与 27 个频段（31Hz~31KHz）的增益
     */
    public interface OnParseFinishListener {
        void OnParseFinish(float volume, HashMap<String, Float> result);
    }
}
