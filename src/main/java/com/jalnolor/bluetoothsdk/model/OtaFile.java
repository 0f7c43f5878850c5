package com.jalnolor.bluetoothsdk.model;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * 固件升级文件：整个镜像读入内存，按块（block）和块内分包（chunk）切分后发送。
 * SUOTA 升级时镜像后追加 1 字节异或校验（initCrc）。
 */
public class OtaFile {

    private final String fileName;
    private byte[] bytes;
    private byte crc;
    private int fileBlockSize = 0;
    private int fileChunkSize = 20;
    private int numberOfBlocks = -1;
    private int chunksPerBlockCount;
    private byte[][][] blocks;

    private OtaFile(String fileName, byte[] bytes) {
        this.fileName = fileName;
        this.bytes = bytes;
    }

    /**
     * 读取文件全部内容
     *
     * @throws IOException 文件不存在、为空或读取失败
     */
    public static OtaFile getByFilePath(String filePath) throws IOException {
        File file = new File(filePath);
        if (!file.isFile() || file.length() == 0) {
            throw new IOException("OTA file not found or empty: " + filePath);
        }
        byte[] data = new byte[(int) file.length()];
        InputStream inputStream = new FileInputStream(file);
        try {
            int offset = 0;
            while (offset < data.length) {
                int read = inputStream.read(data, offset, data.length - offset);
                if (read < 0) {
                    throw new IOException("OTA file truncated: " + filePath);
                }
                offset += read;
            }
        } finally {
            inputStream.close();
        }
        return new OtaFile(file.getName(), data);
    }

    /**
     * 计算镜像的异或校验并追加到末尾，此后 getNumberOfBytes 含校验字节
     */
    public void initCrc() {
        byte value = 0;
        for (byte b : bytes) {
            value ^= b;
        }
        crc = value;
        bytes = Arrays.copyOf(bytes, bytes.length + 1);
        bytes[bytes.length - 1] = crc;
        if (fileBlockSize > 0) {
            initBlocks();
        }
    }

    /**
     * 设置块大小和块内分包大小，并重新切分
     */
    public void setFileBlockSize(int fileBlockSize, int fileChunkSize) {
        this.fileBlockSize = Math.max(1, fileBlockSize);
        this.fileChunkSize = Math.max(1, fileChunkSize);
        initBlocks();
    }

    private void initBlocks() {
        chunksPerBlockCount = (fileBlockSize + fileChunkSize - 1) / fileChunkSize;
        numberOfBlocks = (bytes.length + fileBlockSize - 1) / fileBlockSize;
        blocks = new byte[numberOfBlocks][][];
        int byteOffset = 0;
        for (int i = 0; i < numberOfBlocks; i++) {
            int blockSize = Math.min(fileBlockSize, bytes.length - byteOffset);
            int chunks = (blockSize + fileChunkSize - 1) / fileChunkSize;
            blocks[i] = new byte[chunks][];
            for (int j = 0; j < chunks; j++) {
                int chunkSize = Math.min(fileChunkSize, blockSize - j * fileChunkSize);
                blocks[i][j] = Arrays.copyOfRange(bytes, byteOffset, byteOffset + chunkSize);
                byteOffset += chunkSize;
            }
        }
    }

    public byte[][] getBlock(int index) {
        return blocks[index];
    }

    /**
     * 镜像内容（initCrc 之后含校验字节）
     */
    public byte[] getBytes() {
        return bytes;
    }

    public int getNumberOfBlocks() {
        return numberOfBlocks;
    }

    public int getNumberOfBytes() {
        return bytes.length;
    }

    public int getFileBlockSize() {
        return fileBlockSize;
    }

    public int getFileChunkSize() {
        return fileChunkSize;
    }

    public int getChunksPerBlockCount() {
        return chunksPerBlockCount;
    }

    public String getFileName() {
        return fileName;
    }

    public byte getCrc() {
        return crc;
    }
}
