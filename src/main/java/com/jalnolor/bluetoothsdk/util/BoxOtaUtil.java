package com.jalnolor.bluetoothsdk.util;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import com.jalnolor.bluetoothsdk.model.OtaFile;

import java.util.zip.CRC32;

/**
 * 试纸盒（type 9）升级模式下的固件传输，全部写入 PAPER_BOX_OTA_TX_UUID，应答从 PAPER_BOX_OTA_RX_UUID 通知返回。
 * <p>
 * 1. 头部：先写 [0xEF] 查询可用空间（应答 0xEF），再写
 * [0xA0, 文件长度(4 字节大端), 分段长度(2 字节大端), CRC32(4 字节大端)]，设备应答 [0xAA, 传输模式]。
 * 2. 数据按分段（part）发送，每段 PART_BLOCKS 个数据块，每块为
 * [0xF0, 段号(2 字节大端), 块号(1 字节), 数据(最多 BLOCK_DATA_SIZE 字节)]，写入成功后发下一块。
 * 3. 传输模式 1 时一段发完自动发下一段；否则等设备用 [0xF1, 段号(2 字节大端)] 请求。
 * 段号超出文件时传输结束。
 */
public class BoxOtaUtil {

    public static final int BLOCK_DATA_SIZE = 240;
    public static final int PART_BLOCKS = 16;
    public static final int PART_SIZE = BLOCK_DATA_SIZE * PART_BLOCKS;

    private final BluetoothGatt bluetoothGatt;
    private final BluetoothGattCharacteristic txCharacteristic;
    private final byte[] image;
    private final byte[][] headBlocks;
    private int headIndex = 0;
    private int partIndex = -1;
    private int blockIndex = 0;
    private int sentBytes = 0;

    /**
     * @param rxCharacteristic 应答特征，调用方已开启通知
     */
    public BoxOtaUtil(BluetoothGatt bluetoothGatt, BluetoothGattCharacteristic txCharacteristic,
                      BluetoothGattCharacteristic rxCharacteristic, OtaFile otaFile) {
        if (bluetoothGatt == null || txCharacteristic == null || rxCharacteristic == null) {
            throw new IllegalStateException("Paper box OTA characteristics are not ready");
        }
        this.bluetoothGatt = bluetoothGatt;
        this.txCharacteristic = txCharacteristic;
        this.image = otaFile.getBytes();
        CRC32 crc32 = new CRC32();
        crc32.update(image, 0, image.length);
        long crc = crc32.getValue();
        int length = image.length;
        headBlocks = new byte[][]{
                {(byte) 0xEF},
                {(byte) 0xA0,
                        (byte) (length >> 24), (byte) (length >> 16), (byte) (length >> 8), (byte) length,
                        (byte) (PART_SIZE >> 8), (byte) PART_SIZE,
                        (byte) (crc >> 24), (byte) (crc >> 16), (byte) (crc >> 8), (byte) crc}
        };
        LogUtils.d("Box OTA file " + otaFile.getFileName() + " size:" + length + " crc:" + Long.toHexString(crc));
    }

    /**
     * 写下一个头部包
     *
     * @return 有头部包写出时为 true，头部已全部写完为 false
     */
    public boolean handleNextHeadBlock() {
        if (headIndex >= headBlocks.length) {
            return false;
        }
        write(headBlocks[headIndex]);
        headIndex++;
        return true;
    }

    /**
     * 开始发送指定分段
     *
     * @return 分段超出文件（传输结束）时为 false
     */
    public boolean sendPart(int offset) {
        if (offset < 0 || (long) offset * PART_SIZE >= image.length) {
            LogUtils.d("Box OTA all parts sent, last request:" + offset);
            return false;
        }
        partIndex = offset;
        blockIndex = 0;
        return sendCurrentBlock();
    }

    /**
     * 写当前分段的下一块
     *
     * @return 有数据块写出时为 true，本段已发完为 false
     */
    public boolean sendCurrentBlock() {
        if (partIndex < 0 || blockIndex >= PART_BLOCKS) {
            return false;
        }
        int start = partIndex * PART_SIZE + blockIndex * BLOCK_DATA_SIZE;
        if (start >= image.length) {
            return false;
        }
        int size = Math.min(BLOCK_DATA_SIZE, image.length - start);
        byte[] packet = new byte[4 + size];
        packet[0] = (byte) 0xF0;
        packet[1] = (byte) (partIndex >> 8);
        packet[2] = (byte) partIndex;
        packet[3] = (byte) blockIndex;
        System.arraycopy(image, start, packet, 4, size);
        write(packet);
        blockIndex++;
        sentBytes = Math.max(sentBytes, start + size);
        return true;
    }

    /**
     * 传输模式 1：本段发完后继续发下一段
     */
    public boolean handleNextBlock() {
        return sendPart(partIndex + 1);
    }

    public float getProgress() {
        return (float) sentBytes / image.length * 100;
    }

    public void setAvailableSpace(int availableSpace) {
        if (availableSpace < image.length) {
            LogUtils.e("Box OTA file (" + image.length + ") larger than available space " + availableSpace);
        }
    }

    private void write(byte[] packet) {
        txCharacteristic.setValue(packet);
        txCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        boolean result = bluetoothGatt.writeCharacteristic(txCharacteristic);
        if (!result) {
            LogUtils.e("Box OTA write failed, packet 0x" + Integer.toHexString(packet[0] & 0xFF));
        }
    }
}
