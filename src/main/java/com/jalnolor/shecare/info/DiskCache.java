/*
 * Caches string values by string key in memory and on disk, with limits on value size, entry
 * count, total bytes and age. put stores a value in an access-ordered memory map and in a queue of
 * pending writes, then starts at most one drain task on the executor. That task writes each queued
 * entry to a file named by the SHA-256 of its key. get looks in the pending queue, then in memory,
 * then on disk, and keeps disk hits in memory. The object's monitor guards the maps and the
 * draining flag, while a separate lock object serializes all file access.
 */
package com.jalnolor.shecare.info;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executor;

public final class DiskCache {
    /**
     * Held around every file read and write. It is separate from the monitor on this, so get and
     * put are not blocked by disk I/O.
     */
    private final Object lock = new Object();
    /**
     * Access order is on, so iteration starts at the least recently used entry, which trimMemory
     * evicts first.
     */
    private final LinkedHashMap<String, Entry2> lruEntries =
            new LinkedHashMap<>(16, 0.75f, true);
    /**
     * Entries not yet on disk, in insertion order. get reads these first, so trimming the memory
     * map never hides an unwritten value.
     */
    private final LinkedHashMap<String, Entry2> pendingWrites = new LinkedHashMap<>();
    private final File directory;
    private final Executor executor;
    private final int maxValueBytes;
    private final int maxEntries;
    private final long maxAgeMillis;
    private final long maxTotalBytes;
    /**
     * True while a drain task is scheduled or running. It is set and cleared under the monitor, so
     * put starts at most one task.
     */
    private boolean draining;

    public DiskCache(File directory, Executor executor, int maxValueBytes,
                              int maxEntries, long maxTotalBytes, long maxAgeMillis) {
        this.directory = directory;
        this.executor = executor;
        this.maxValueBytes = maxValueBytes;
        this.maxEntries = maxEntries;
        this.maxTotalBytes = maxTotalBytes;
        this.maxAgeMillis = maxAgeMillis;
    }

    private void drainPending() {
        while (true) {
            String key;
            Entry2 entry;
            synchronized (this) {
                if (pendingWrites.isEmpty()) {
                    draining = false;
                    return;
                }
                key = pendingWrites.keySet().iterator().next();
                entry = pendingWrites.get(key);
            }
            boolean written = writeEntry(key, entry);
            synchronized (this) {
                // If put replaced the entry while it was being written, the newer entry stays
                // queued and is written on a later pass. A failed write is still dequeued, and its
                // callback is not run.
                if (pendingWrites.get(key) == entry) {
                    pendingWrites.remove(key);
                }
            }
            if (written && entry.onWritten != null) {
                try {
                    entry.onWritten.run();
                } catch (RuntimeException ignored) {
                    // Callback failures are ignored.
                }
            }
        }
    }

    private boolean isExpired(long savedAt) {
        // A maxAgeMillis of zero or less turns expiry off. With a limit of 1000, an entry saved at
        // 5000 counts as expired from time 6000 on.
        return maxAgeMillis > 0L && System.currentTimeMillis() - savedAt >= maxAgeMillis;
    }

    private File fileFor(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest(key.getBytes(StandardCharsets.UTF_8));
            StringBuilder name = new StringBuilder();
            for (byte value : digest) {
                name.append(String.format(Locale.US, "%02x", value & 0xff));
            }
            // The name is 64 hex characters plus ".cache", whatever the length of the key.
            return new File(directory, name + ".cache");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private Entry2 readFromDisk(String key) {
        synchronized (lock) {
            File file = fileFor(key);
            File backup = new File(file.getPath() + ".bak");
            // A leftover ".bak" is the file writeEntry restores as current before its next write,
            // so it is read in preference to the main file.
            if (backup.exists()) {
                file = backup;
            }
            // A valid file is a 12-byte header (a long time and an int length) plus the value, so
            // any file longer than maxValueBytes + 16 is rejected without being opened.
            if (!file.isFile() || file.length() > maxValueBytes + 16L) {
                return null;
            }
            try (DataInputStream input = new DataInputStream(new FileInputStream(file))) {
                long savedAt = input.readLong();
                int valueBytes = input.readInt();
                if (isExpired(savedAt) || valueBytes < 0 || valueBytes > maxValueBytes) {
                    return null;
                }
                byte[] bytes = new byte[valueBytes];
                input.readFully(bytes);
                return new Entry2(new String(bytes, StandardCharsets.UTF_8),
                        savedAt, valueBytes, null);
            } catch (IOException e) {
                return null;
            }
        }
    }

    private void pruneFiles(File keep) {
        File[] files = directory.listFiles((dir, name) -> name.endsWith(".cache"));
        if (files == null) {
            return;
        }
        // Files are sorted oldest modification first, so the count and size limits remove the
        // least recently written files. The modification time also stands in for the saved time in
        // the expiry check.
        Arrays.sort(files, (a, b) -> Long.compare(a.lastModified(), b.lastModified()));
        long total = 0L;
        for (File candidate : files) {
            total += candidate.length();
        }
        int count = files.length;
        for (File candidate : files) {
            // The file just written is never deleted. Example: with maxEntries 3 and five files,
            // none expired and the total within its limit, the two oldest are deleted, as long as
            // each delete succeeds.
            if (!candidate.equals(keep)
                    && (isExpired(candidate.lastModified()) || count > maxEntries
                    || total > maxTotalBytes)) {
                long length = candidate.length();
                if (candidate.delete()) {
                    total -= length;
                    count--;
                }
            }
        }
    }

    private void trimMemory() {
        long total = 0L;
        for (Entry2 value : lruEntries.values()) {
            total += value.byteSize;
        }
        Iterator<Entry2> oldest = lruEntries.values().iterator();
        // Removing through the values iterator also removes the key. The loop stops once the map
        // is empty, even if a limit is still exceeded.
        while ((total > maxTotalBytes || lruEntries.size() > maxEntries) && oldest.hasNext()) {
            total -= oldest.next().byteSize;
            oldest.remove();
        }
    }

    private boolean writeEntry(String key, Entry2 entry) {
        synchronized (lock) {
            if (!directory.isDirectory() && !directory.mkdirs()) {
                return false;
            }
            File file = fileFor(key);
            File backup = new File(file.getPath() + ".bak");
            File temporary = new File(file.getPath() + ".tmp");
            try {
                // A backup left by an interrupted earlier write is first made the current file
                // again.
                if (backup.exists()) {
                    if (file.exists() && !file.delete()) {
                        return false;
                    }
                    if (!backup.renameTo(file)) {
                        return false;
                    }
                }
                try (FileOutputStream output = new FileOutputStream(temporary);
                     DataOutputStream data = new DataOutputStream(output)) {
                    // Fsync the temporary file before it replaces the current one.
                    data.writeLong(entry.savedAt);
                    byte[] bytes = entry.value.getBytes(StandardCharsets.UTF_8);
                    data.writeInt(bytes.length);
                    data.write(bytes);
                    data.flush();
                    // The layout is time, length, then UTF-8 bytes, which is the order
                    // readFromDisk expects.
                    output.getFD().sync();
                }
                // The current file is kept as ".bak" until the new one is in place, and it is
                // moved back if the final rename fails.
                if (file.exists() && !file.renameTo(backup)) {
                    return false;
                }
                if (!temporary.renameTo(file)) {
                    backup.renameTo(file);
                    return false;
                }
                if (backup.exists() && !backup.delete()) {
                    return false;
                }
                pruneFiles(file);
                return true;
            } catch (IOException e) {
                return false;
            } finally {
                // Removes the temporary file on every path, including failures that happen before
                // the rename.
                if (temporary.exists()) {
                    temporary.delete();
                }
            }
        }
    }

    public String get(String key) {
        // The first check avoids disk I/O. An expired memory entry is dropped before the disk is
        // read.
        synchronized (this) {
            Entry2 entry = pendingWrites.get(key);
            if (entry == null) {
                entry = lruEntries.get(key);
            }
            if (entry != null && !isExpired(entry.savedAt)) {
                return entry.value;
            }
            lruEntries.remove(key);
        }
        Entry2 disk = readFromDisk(key);
        // A put may have run while the disk was being read, and a fresh pending or in-memory value
        // then wins over the disk copy.
        synchronized (this) {
            Entry2 entry = pendingWrites.get(key);
            if (entry == null) {
                entry = lruEntries.get(key);
            }
            if (entry != null && !isExpired(entry.savedAt)) {
                return entry.value;
            }
            if (disk == null) {
                return null;
            }
            lruEntries.put(key, disk);
            trimMemory();
            return disk.value;
        }
    }

    public boolean put(String key, String value, Runnable onWritten) {
        // UTF-8 never needs fewer bytes than the string has chars, so a char count over the limit
        // rejects the value before encoding.
        if (key == null || key.length() > 1024 || value == null
                || value.length() > maxValueBytes) {
            return false;
        }
        int valueBytes = value.getBytes(StandardCharsets.UTF_8).length;
        if (valueBytes > maxValueBytes) {
            return false;
        }
        synchronized (this) {
            // The byte budget counts every queued entry except one under the same key, which this
            // put replaces. Example: with maxTotalBytes 100 and key A pending at 60 bytes, a
            // 50-byte put for B totals 110 and is refused, while a 50-byte put for A totals 50 and
            // is accepted.
            long pending = valueBytes;
            for (Map.Entry<String, Entry2> entry : pendingWrites.entrySet()) {
                if (!entry.getKey().equals(key)) {
                    pending += entry.getValue().byteSize;
                }
            }
            // A new key cannot join a queue that already holds maxEntries entries, but replacing a
            // queued key is allowed.
            if ((!pendingWrites.containsKey(key) && pendingWrites.size() >= maxEntries)
                    || pending > maxTotalBytes) {
                return false;
            }
            // savedAt is the put time, and that is what gets written to disk, so an entry's age
            // counts from here rather than from the write.
            Entry2 entry = new Entry2(value, System.currentTimeMillis(), valueBytes, onWritten);
            lruEntries.put(key, entry);
            pendingWrites.put(key, entry);
            trimMemory();
            if (!draining) {
                draining = true;
                executor.execute(this::drainPending);
            }
            return true;
        }
    }

    /**
     * One cached value: its text, its save time in milliseconds, its UTF-8 byte length, and a
     * callback run after a successful disk write (null for entries read from disk).
     */
    private static final class Entry2 {
        final String value;
        final long savedAt;
        final int byteSize;
        final Runnable onWritten;

        Entry2(String value, long savedAt, int byteSize, Runnable onWritten) {
            this.value = value;
            this.savedAt = savedAt;
            this.byteSize = byteSize;
            this.onWritten = onWritten;
        }
    }
}
