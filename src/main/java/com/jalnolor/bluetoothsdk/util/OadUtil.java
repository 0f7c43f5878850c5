/*
 * Streams a firmware image to a device through Bluetooth GATT characteristic writes. sendOadHead
 * writes a 12-byte image header and sets the block count from the file length, so it must run
 * before sendBlock or sendNextBlock, which depend on nBlock and the ProgInfo counters it resets.
 * Each block write sends one shared 18-byte buffer: a two-byte block index split with
 * Conversion.loUint16 and hiUint16, then 16 bytes of file data. ProgInfo holds the next block
 * index and its byte offset, and resetBlockIndex and sendBlock move them.
 */
package com.jalnolor.bluetoothsdk.util;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import com.jalnolor.bluetoothsdk.model.OadFile;

public class OadUtil {

    /**
     * Static, so it is shared by every instance; sendBlock overwrites the default of 16 with the
     * shortened count when it cuts a batch.
     */
    public static int SUM = 16;

    private ProgInfo mProgInfo = new ProgInfo();
    /**
     * Reused for every block write: 2 index bytes followed by 16 data bytes.
     */
    private final byte[] mOadBuffer = new byte[ProgInfo.OAD_BUFFER_SIZE];
    public boolean OAD_COMPLETE = false;
    public boolean mProgramming = false;

    private BluetoothGatt bluetoothGatt;
    private BluetoothGattCharacteristic oadHeadReqCharacteristic;
    private BluetoothGattCharacteristic oadBlockReqCharacteristic;
    private OadFile mOadFile;
    /**
     * Total block count; it stays 0 until sendOadHead runs.
     */
    private int nBlock = 0;

    public static class ProgInfo {

        public static final int FILE_BUFFER_SIZE = 0x40000;
        private static final int HAL_FLASH_WORD_SIZE = 4;
        private static final int OAD_BLOCK_SIZE = 16;
        private static final int OAD_BUFFER_SIZE = 2 + OAD_BLOCK_SIZE;
        private static final int OAD_IMG_HDR_SIZE = 8;

        int iBytes = 0;
        short iBlocks = 0;
        short nBlocks = 0;
        int iTimeElapsed = 0;
        int mTick = 0;

        /**
         * Resets progress and sets nBlocks to len / 4, truncated, so len 40000 gives 10000; a
         * quotient above 32767 wraps when cast to short.
         */
        public void init(int len) {
            iBytes = 0;
            iBlocks = 0;
            iTimeElapsed = 0;
            mTick = 0;
            nBlocks = (short) (len / HAL_FLASH_WORD_SIZE);
        }
    }

    public OadUtil(BluetoothGatt bluetoothGatt, BluetoothGattCharacteristic oadHeadReqCharacteristic, BluetoothGattCharacteristic oadBlockReqCharacteristic, OadFile oadFile) {
        this.bluetoothGatt = bluetoothGatt;
        this.oadHeadReqCharacteristic = oadHeadReqCharacteristic;
        this.oadBlockReqCharacteristic = oadBlockReqCharacteristic;
        this.mOadFile = oadFile;
    }

    /**
     * Returns the index of the next block to be written.
     */
    public short getCurrentIndex() {
        return mProgInfo.iBlocks;
    }

    public int getnBlock() {
        return nBlock;
    }

    /**
     * Moves the send position so the next write starts at Block; the byte offset is Block * 16, so
     * Block 5 gives offset 80.
     */
    public void resetBlockIndex(short Block){
        mProgInfo.iBlocks=Block;
        mProgInfo.iBytes= mProgInfo.iBlocks * ProgInfo.OAD_BLOCK_SIZE;
    }

    /**
     * 发送指令SUM包
     */
    public void sendBlock(final short index,final int OadCount,final int startIndex){
        // Sends batch slots startIndex..oadCount-1, slot s being block index + s; a batch past
        // nBlock is cut, e.g. nBlock 100, index 96, OadCount 16 sends 4.
        mProgInfo.iBlocks=  (short) (index + startIndex);
        mProgInfo.iBytes= mProgInfo.iBlocks * ProgInfo.OAD_BLOCK_SIZE;
        int oadCount = OadCount;
        // The limit is tested against index, not index + startIndex.
        if(index + OadCount > nBlock){
            oadCount = nBlock - index;
            SUM  =oadCount;
        }

        // k counts consecutive failures on the current block and is reset on success; m counts all
        // failures in this call.
        int i= 0;
        int k=0;
        int m = 0;

        for (i = startIndex; i <oadCount ; i++){
            mOadBuffer[0] = Conversion.loUint16(mProgInfo.iBlocks);
            mOadBuffer[1] = Conversion.hiUint16(mProgInfo.iBlocks);
            // Throws ArrayIndexOutOfBoundsException if iBytes + 16 runs past the end of the file
            // buffer.
            System.arraycopy(mOadFile.getFileBuffer(), mProgInfo.iBytes, mOadBuffer, 2, ProgInfo.OAD_BLOCK_SIZE);
            oadBlockReqCharacteristic.setValue(mOadBuffer);

            boolean isSuccess =false;
            // Tries each write once, pausing sleepMillis after a refusal; the loop below retries
            // it a bounded number of times.
            {
                isSuccess= bluetoothGatt.writeCharacteristic(oadBlockReqCharacteristic);
                if(!isSuccess){
                    try {
                        Thread.sleep(sleepMillis);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            if (isSuccess) {
                mProgInfo.iBlocks++;
                mProgInfo.iBytes += ProgInfo.OAD_BLOCK_SIZE;
                k=0;
            }else{
                // After more than 2 consecutive or more than 8 total failures, the pause drops to
                // 1 ms, and the field keeps that value for later calls.
                if(k>2||m>8){
                    sleepMillis =1;
                }
                k++;
                // Undoes the loop increment so the same slot is tried again.
                i--;
                m++;
                // Six consecutive failures end the call; oadCountNum is the number of slots still
                // unsent, so a failure at slot 5 with oadCount 16 and startIndex 0 gives 16 - 4 -
                // 1 + 0 = 11, and iBlocks still points at the failed block.
                if(k>=6){
                    oadCountNum =  (oadCount - i -1) + startIndex;
                    return;
                }
                LogUtils.e("ww-----onCharacteristicChanged progress!###### 写数据失败 重试次数 "+m +" 单次重试 "+k+" 休眠时间 "+ sleepMillis);
            }
        }
    }

    /**
     * Writes one block with no retry and advances the position only when the write is accepted, so
     * the caller can repeat it on false.
     */
    public boolean sendNextBlock() {
        mOadBuffer[0] = Conversion.loUint16(mProgInfo.iBlocks);
        mOadBuffer[1] = Conversion.hiUint16(mProgInfo.iBlocks);
        System.arraycopy(mOadFile.getFileBuffer(), mProgInfo.iBytes, mOadBuffer, 2, ProgInfo.OAD_BLOCK_SIZE);
        oadBlockReqCharacteristic.setValue(mOadBuffer);
        boolean isSuccess =bluetoothGatt.writeCharacteristic(oadBlockReqCharacteristic);
        if (isSuccess) {
            mProgInfo.iBlocks++;
            mProgInfo.iBytes += ProgInfo.OAD_BLOCK_SIZE;
        }
        return isSuccess;
    }

    /**
     * Pause after a refused write in sendBlock; sendBlock can lower it to 1 and nothing in this
     * class sets it back to 3.
     */
    public long sleepMillis=3L;
    public int  oadIndex = 0;
    /**
     * Set by sendBlock when it gives up after repeated failures.
     */
    public int  oadCountNum = 0;

    public  void sendOadHead() {
        mProgramming = true;
        byte fileImgHdr[] = new byte[12 + 256];
        // Bytes 0-3 hold the version and the length, each split into two bytes; bytes 4-7 are the
        // first four uid bytes.
        fileImgHdr[0] = Conversion.loUint16(mOadFile.getVer());
        fileImgHdr[1] = Conversion.hiUint16(mOadFile.getVer());
        fileImgHdr[2] = Conversion.loUint16(mOadFile.getLen());
        fileImgHdr[3] = Conversion.hiUint16(mOadFile.getLen());
        System.arraycopy(mOadFile.getUid(), 0, fileImgHdr, 4, 4);
        fileImgHdr[8] = 12;
        fileImgHdr[9] = 0;
        fileImgHdr[10] = 15;
        fileImgHdr[11] = 0;

        // only the 12-byte header is sent
        byte[] b = new byte[12];
        System.arraycopy(fileImgHdr, 0, b, 0, b.length);

        oadHeadReqCharacteristic.setValue(b);
        // The result is only logged; the counters below are reset whether or not the write was
        // accepted.
        boolean result =bluetoothGatt.writeCharacteristic(oadHeadReqCharacteristic);
        LogUtils.i("ww-----onCharacteristicChanged OAD_REQUEST startProgramming!######3==>"+BleUtils.byte2hex(b)+"-->result:"+result);
        mProgInfo.init(mOadFile.getLen());
        nBlock= mProgInfo.nBlocks;
    }

}
