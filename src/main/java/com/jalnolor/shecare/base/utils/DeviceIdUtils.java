/*
 * Returns an identifier tied to this install. The first call in a process reads a file in the
 * app's files directory, writing a random UUID there first if the file is absent, and caches the
 * text; later calls return the cache.
 */
package com.jalnolor.shecare.base.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

/**
 * 生成本次安装的唯一id
 *
 */

public class DeviceIdUtils {
    private static final String FILE_NAME = "INSTALLATION";

    private static String  installationId;

    private static String readFile( File file ) throws IOException {
        RandomAccessFile f = new RandomAccessFile(file, "r");
        byte[] bytes = new byte[(int)f.length()];
        f.readFully(bytes);
        f.close();
        return new String(bytes);
    }

    private static void writeUuid( File file ) throws IOException {
        FileOutputStream out = new FileOutputStream(file);
        String id = UUID.randomUUID().toString();
        out.write(id.getBytes());
        out.close();
    }

    /**
     * Synchronized so that concurrent first calls cannot each write a different UUID.
     */
    public synchronized static String id( Context context ) {
        if (installationId == null) {
            File installation = new File(context.getFilesDir(), FILE_NAME);
            try {
                if (!installation.exists())
                    writeUuid(installation);
                installationId = readFile(installation);
            } catch (Exception e) {
                // On failure the cache stays null, so the next call tries again.
                throw new RuntimeException(e);
            }
        }
        return installationId;
    }
}
