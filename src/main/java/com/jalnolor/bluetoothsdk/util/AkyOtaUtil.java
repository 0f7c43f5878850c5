/*
 * Uploads a firmware image to a peripheral's SPOTA GATT service, one characteristic write per
 * call. Setup methods enable status notifications and write the memory-device and GPIO-map values.
 * After that, each handleNextBlock call advances a state machine held in blockCounter,
 * chunkCounter and the last-block flags. Each step writes one data chunk, a shorter patch length
 * before the final block, or the end signal, and the method returns true once all are done. No
 * method waits for the GATT callback, so the caller paces the calls.
 */
package com.jalnolor.bluetoothsdk.util;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Build;

import com.jalnolor.bluetoothsdk.model.OtaFile;

import java.io.IOException;
import java.util.Date;

public class AkyOtaUtil {

    /**
     * Written as UINT32 to the MEM_DEV characteristic; although negative as Java ints, setValue
     * still stores their four bytes little-endian.
     */
    public static final int END_SIGNAL = 0xFE000000;
    public static final int REBOOT_SIGNAL = 0xFD000000;

    private BluetoothGatt bluetoothGatt;

    private long uploadStart;

    private OtaFile upgradeFile;
    /**
     * Index of the block being sent; it stops at numberOfBlocks - 1 for the final block.
     */
    private int blockCounter = 0;
    /**
     * Index of the last chunk written in the current block; -1 means the next sendBlock starts the
     * block at chunk 0.
     */
    private int chunkCounter = -1;

    /**
     * lastBlock means blockCounter points at the final block, and preparedForLastBlock means its
     * shorter patch length was written. handleNextBlock checks lastBlockSent and endSignalSent in
     * that order to finish.
     */
    boolean lastBlock = false;
    boolean lastBlockSent = false;
    boolean preparedForLastBlock = false;
    boolean endSignalSent = false;
    boolean rebootsignalSent = false;

    /**
     * Computes the CRC and fixes 240-byte blocks before any other call, since the progress and
     * send methods read block counts from the file.
     */
    public AkyOtaUtil(BluetoothGatt bluetoothGatt, OtaFile upgradeFile) throws IOException {
        this.bluetoothGatt = bluetoothGatt;
        this.upgradeFile = upgradeFile;
        upgradeFile.initCrc();
        setFileBlockSize(240);
    }


    /**
     * Enables notifications locally and by writing the client config descriptor. It requires the
     * SPOTA service, the status characteristic and the descriptor to exist on the connected
     * device.
     */
    public void enableNotifications() {
        LogUtils.d("Enable SPOTA_SERV_STATUS notifications");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            LogUtils.d("Connection parameters update request (high)");
            bluetoothGatt.requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_HIGH);
        }
        BluetoothGattService service = bluetoothGatt.getService(BleParam.SPOTA_SERVICE_UUID);
        BluetoothGattCharacteristic characteristic = service.getCharacteristic(BleParam.SPOTA_SERV_STATUS_UUID);
        bluetoothGatt.setCharacteristicNotification(characteristic, true);
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(BleParam.CLIENT_CONFIG_DESCRIPTOR);
        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        bluetoothGatt.writeDescriptor(descriptor);
    }

    public int getChunkCounter() {
        return this.chunkCounter;
    }

    public float getProgress() {
        // Casting before the division keeps the fraction: 2 of 5 blocks gives 40.0.
        return (float) blockCounter / upgradeFile.getNumberOfBlocks() * 100;
    }

    /**
     * While blocks remain, each call writes one chunk. At the final block, a byte count that is
     * not a multiple of the block size first costs one call for the shorter patch length. The
     * final block's chunks follow, then the end signal, and the next call returns true.
     */
    public boolean handleNextBlock() {
        if (!lastBlock) {
            sendBlock();
        } else if (preparedForLastBlock || upgradeFile.getNumberOfBytes() % upgradeFile.getFileBlockSize() == 0) {
            if (!lastBlockSent) {
                sendBlock();
            } else if (!endSignalSent) {
                sendEndSignal();
            } else {
                return true;
            }

        } else {
            setPatchLength();
        }
        return false;
    }

    public float sendBlock() {
        // Counts the block being sent as done, so it runs one block ahead of getProgress; it is
        // returned even when nothing is written.
        float progress = (float) (blockCounter + 1) / upgradeFile.getNumberOfBlocks() * 100;
        if (!lastBlockSent) {//当前不是最后一块
            //取对应id的blockId的块数据
            byte[][] chunks = upgradeFile.getBlock(blockCounter);
            //chunkCounter:一块里的第几包的下标
            chunkCounter++;
            // Captures the index before chunkCounter may be reset to -1 below.
            int chunkIndex = chunkCounter;
            if (chunkCounter == 0) {
                LogUtils.d("Current block: " + (blockCounter + 1) + " of " + upgradeFile.getNumberOfBlocks());
            }

            //一块的最后一个段
            boolean lastChunk = false;
            //当前块所有分包发送完毕，切换到下一块
            if (chunkCounter == chunks.length - 1) {
                chunkCounter = -1;
                lastChunk = true;
            }
            //本次需要发送的当前分包
            byte[] chunk = chunks[chunkIndex];
            upgradeFile.getChunksPerBlockCount();
            //将当前发送的分包写到蓝牙设备
            LogUtils.d("Sending block " + (blockCounter + 1) + ", chunk " + (chunkIndex + 1) + " of " + chunks.length + ", size " + chunk.length);
            BluetoothGattService service = bluetoothGatt.getService(BleParam.SPOTA_SERVICE_UUID);
            BluetoothGattCharacteristic characteristic = service.getCharacteristic(BleParam.SPOTA_PATCH_DATA_UUID);
            characteristic.setValue(chunk);
            characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
            // This is a write without response, and the boolean only reports whether the write was
            // started.
            boolean writeCharacteristic = bluetoothGatt.writeCharacteristic(characteristic);
            LogUtils.d("writeCharacteristic: " + writeCharacteristic);
            if (lastChunk) {//当前是最后一个chunk
                // A one-block file is final as soon as that block ends, so lastBlock and
                // lastBlockSent are both set here.
                if (upgradeFile.getNumberOfBlocks() == 1) {//需要传输的块总数只有1个
                    lastBlock = true;
                }
                if (!lastBlock) {
                    blockCounter++;//块id
                } else {//最后一块已发送
                    lastBlockSent = true;
                }
                // With 3 blocks, finishing block 1 moves blockCounter to 2, and 2 + 1 == 3 flags
                // the final block before its chunks go out, so handleNextBlock can write the patch
                // length first.
                if (blockCounter + 1 == upgradeFile.getNumberOfBlocks()) {//快要发到最后一块
                    lastBlock = true;
                }

            }

        }
        return progress;
    }

    public void sendEndSignal() {
        LogUtils.d("sendEndSignal");
        BluetoothGattService service = bluetoothGatt.getService(BleParam.SPOTA_SERVICE_UUID);
        BluetoothGattCharacteristic characteristic = service.getCharacteristic(BleParam.SPOTA_MEM_DEV_UUID);
        //结束
        characteristic.setValue(END_SIGNAL, BluetoothGattCharacteristic.FORMAT_UINT32, 0);
        bluetoothGatt.writeCharacteristic(characteristic);
        // The next handleNextBlock call sees this and returns true.
        endSignalSent = true;
    }

    public void sendRebootSignal() {
        LogUtils.d("sendRebootSignal");
        BluetoothGattService service = bluetoothGatt.getService(BleParam.SPOTA_SERVICE_UUID);
        BluetoothGattCharacteristic characteristic = service.getCharacteristic(BleParam.SPOTA_MEM_DEV_UUID);
        characteristic.setValue(REBOOT_SIGNAL, BluetoothGattCharacteristic.FORMAT_UINT32, 0);
        bluetoothGatt.writeCharacteristic(characteristic);
        rebootsignalSent = true;
    }

    public void setFileBlockSize(int blockSize) {
        // The second argument fixes chunks at 20 bytes whatever the block size.
        upgradeFile.setFileBlockSize(blockSize, 20);
    }

    /**
     * 告诉设备有多少包数据
     */
    public void setPatchLength() {
        int patchLength = upgradeFile.getFileBlockSize();
        // For the final block the length is the remainder, e.g. 1000 % 240 = 40; setting
        // preparedForLastBlock lets handleNextBlock go on to that block's chunks.
        if (lastBlock) {
            //当前包的长度
            patchLength = upgradeFile.getNumberOfBytes() % upgradeFile.getFileBlockSize();
            preparedForLastBlock = true;
        }
        LogUtils.d("setPatchLength: " + patchLength + " - " + String.format("%#06x", patchLength));
        BluetoothGattService service = bluetoothGatt.getService(BleParam.SPOTA_SERVICE_UUID);
        BluetoothGattCharacteristic characteristic = service.getCharacteristic(BleParam.SPOTA_PATCH_LEN_UUID);
        // 短整型  2字节   包长度之和
        characteristic.setValue(patchLength, BluetoothGattCharacteristic.FORMAT_UINT16, 0);
        bluetoothGatt.writeCharacteristic(characteristic);
    }

    public void setSpotaGpioMap() {
        int value = getMemParamsSPI();

        LogUtils.d("setSpotaGpioMap: " + String.format("%#010x", value));
        BluetoothGattService service = bluetoothGatt.getService(BleParam.SPOTA_SERVICE_UUID);
        BluetoothGattCharacteristic characteristic = service.getCharacteristic(BleParam.SPOTA_GPIO_MAP_UUID);
        //配置其实地址和所用的spi协议
        characteristic.setValue(value, BluetoothGattCharacteristic.FORMAT_UINT32, 0);
        bluetoothGatt.writeCharacteristic(characteristic);
    }

    /**
     * 设置spota模式
     */
    public void setSpotaMemDev(String address) {
        LogUtils.d("Uploading " + upgradeFile.getFileName() + " to " + address + ".\nPlease wait until the process is completed.");
        LogUtils.d(String.format("Firmware CRC: %#04x", upgradeFile.getCrc() & 0xff));
        LogUtils.d("Upload size: " + upgradeFile.getNumberOfBytes() + " bytes");
        LogUtils.d("Chunk size: " + upgradeFile.getFileChunkSize() + " bytes");
        LogUtils.d("Acquire wake lock");

        // Records the start time and writes the value that switches the peripheral into SPOTA
        // mode; the CRC log above shows only its low byte.
        uploadStart = new Date().getTime();
        BluetoothGattService service = bluetoothGatt.getService(BleParam.SPOTA_SERVICE_UUID);
        BluetoothGattCharacteristic memdevCharacteristic = service.getCharacteristic(BleParam.SPOTA_MEM_DEV_UUID);
        int value = getSpotaMemDev();
        //开启ota模式
        memdevCharacteristic.setValue(value, BluetoothGattCharacteristic.FORMAT_UINT32, 0);
        bluetoothGatt.writeCharacteristic(memdevCharacteristic);
        LogUtils.d("setSpotaMemDev: " + String.format("%#010x", value));
    }

    private int getSpotaMemDev() {
        return 0x13000000;
    }

    private int getMemParamsSPI() {
        return 0x03000104;
    }


}
