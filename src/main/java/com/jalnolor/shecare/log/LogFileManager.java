/*
 * Keeps one app log file and a backup file at paths given to init, trims the log once it grows
 * past five megabytes, and prints start and end banners through Logger. init must run first: it
 * stores the paths every other method reads and, only for the app name "SHECARE", makes sure the
 * log file exists, moves any file at the database path over it, migrates the database and trims
 * the log. Trimming copies the newest tail of the log into the backup file. checkLogFile then
 * renames the backup over the log, while getFile hands the backup out in place of the log. One
 * shared instance comes from getInstance.
 */
package com.jalnolor.shecare.log;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.jalnolor.shecare.info.AppSessionState;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.TimeZone;

public class LogFileManager {
    /**
     * Volatile so that the double-checked locking in getInstance never hands out a half-built
     * instance.
     */
    private volatile static LogFileManager instance;
    /**
     * Null until init runs, so every file method here depends on init having been called first.
     */
    private String logFilePath;
    /**
     * Scratch target for the trimmed tail of the log: checkLogFile renames it over the log, and
     * getFile returns it directly.
     */
    private String backupFilePath;
    private String appVersion;
    private String appName;

    // 最大备份文件(用裁剪日志文件)的大小
    private final int maxBackupMb = 5;
    // 最大日志文件的大小
    private final int maxLogMb = 10;

    /**
     * Unit codes for convertSize and getFileSizeInUnit; any other value makes convertSize return
     * 0.
     */
    private final int UNIT_BYTES = 1;
    private final int UNIT_KB = 2;
    private final int UNIT_MB = 3;
    private final int UNIT_GB = 4;

    private LogFileManager() {
    }

    /**
     * Divides by 1024 once per unit step, then rounds to two decimals by formatting with "#.00"
     * and parsing the text back. For example, 5767168 bytes in UNIT_MB is 5.5, formatted as "5.50"
     * and returned as 5.5. DecimalFormat follows the default locale, so where the decimal
     * separator is a comma, Double.valueOf throws NumberFormatException.
     */
    private double convertSize(long size, int unit) {
        NumberFormat df = new DecimalFormat("#.00");
        switch (unit) {
            case UNIT_BYTES:
                return Double.valueOf(df.format((double) size));
            case UNIT_KB:
                return Double.valueOf(df.format(size / 1024d));
            case UNIT_MB:
                return Double.valueOf(df.format(size / 1024d / 1024d));
            case UNIT_GB:
                return Double.valueOf(df.format(size / 1024d / 1024d / 1024d));
            default:
                return 0;
        }
    }

    /**
     * Picks the largest unit the size reaches in steps of 1024: 512 gives "512.00B", 1536 gives
     * "1.50KB" and 3145728 gives "3.00MB". Zero is handled first because "#.00" would render it as
     * ".00".
     */
    private String formatSize(long size) {
        NumberFormat df = new DecimalFormat("#.00");
        if (size == 0) {
            return "0B";
        } else if (size < 1024L) {
            return df.format((double) size) + "B";
        } else if (size < 1048576L) {
            return df.format((double) size / 1024d) + "KB";
        } else {
            return size < 1073741824L ? df.format((double) size / 1024 / 1024) + "MB" : df.format((double) size / 1024 / 1024 / 1024) + "GB";
        }
    }

    /**
     * The banner goes through Logger.w, so it is dropped whenever Logger.level is above 5. The
     * device language is read from AppSessionState.
     */
    private void printStartLog(String version, String appName, int targetSdkVersion) {
        Logger.w("=======================START====================================");
        Logger.w("应用名称:" + appName);
        Logger.w("应用版本号:" + version);
        Logger.w("Version Code:1333");
        Logger.w("当前设备语言:" + AppSessionState.getInstance().getCurrentLanguate());
        Logger.w("机型: " + android.os.Build.MODEL);
        Logger.w("SDK API Level: " + android.os.Build.VERSION.SDK_INT);
        Logger.w("Android 版本号: Android " + Build.VERSION.RELEASE);
        Logger.w("App targetSdkVersion :" + targetSdkVersion);
        Logger.w("TimeZone :" + getTimeZoneInfo());
        Logger.w("=======================START=====================================");

    }

    /**
     * Deletes the log outright, without trimming, once it passes maxBackupMb megabytes. The size
     * lookup creates the log file if it is missing, which gives a size of 0.
     */
    private void removeOversizedFile() {
        double size = 0;
        try {
            size = getFileSizeInUnit(logFilePath, UNIT_MB);
        } catch (NumberFormatException e) {
            Logger.e("NumberFormatException = " + e.getMessage());
        }
        if (size > maxBackupMb) {
            deleteFile(logFilePath);
            Logger.i("文件大小 = " + size + "M > " + maxBackupMb + "M, 删除文件!");
        } else {
            Logger.i("文件大小 = " + size + "M < " + maxBackupMb + "M, 继续写文件!");
        }
    }

    /**
     * The destination comes first and the source second. This is a move: the source is deleted
     * afterwards. The source is deleted only after the copy completes. Closing a
     * channel twice has no effect.
     */
    private void copyFile(String destPath, String sourcePath) throws IOException {
        FileChannel inputChannel = null;
        FileChannel outputChannel = null;
        File outPutFile = null;
        boolean copied = false;
        try {
            outPutFile=new File(sourcePath);
            File destFile = new File(destPath);
            inputChannel = new FileInputStream(outPutFile).getChannel();
            outputChannel = new FileOutputStream(destFile).getChannel();
            // Copies the whole source, from position 0 up to its current size, into the
            // destination, which FileOutputStream has just truncated.
            outputChannel.transferFrom(inputChannel, 0, inputChannel.size());
            inputChannel.close();
            outputChannel.close();
            copied = true;
            if(outPutFile.exists()){
                outPutFile.delete();
            }
        } finally {
            if (inputChannel != null) {
                inputChannel.close();
            }
            if (outputChannel != null) {
                outputChannel.close();
            }
            if (outPutFile != null && copied) {
                if(outPutFile.exists()){
                    outPutFile.delete();
                }
            }
        }
    }

    /**
     * Sums a directory recursively or reads a single file's length, then formats the total. Any
     * failure leaves the size at 0 and yields "0B".
     */
    private String getFormattedFileSize(String filePath) {
        long blockSize = 0;
        File file = new File(filePath);
        try {
            if (file.isDirectory()) {
                blockSize = getDirectorySize(file);
            } else {
                blockSize = getFileLength(file);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("获取文件大小", "获取失败!");
        }
        return formatSize(blockSize);
    }

    /**
     * Unlike getFormattedFileSize, a missing path is created here as an empty file, so the result
     * is 0 rather than an error.
     */
    private double getFileSizeInUnit(String filePath, int unit) {
        long blockSize = 0;
        File file = new File(filePath);
        try {
            if (file.exists()) {
                if (file.isDirectory()) {
                    blockSize = getDirectorySize(file);
                } else {
                    blockSize = getFileLength(file);
                }
            }else{
                file.createNewFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("获取文件大小", "获取失败!");
        }
        return convertSize(blockSize, unit);
    }

    public static LogFileManager getInstance() {
        if (instance == null) {
            synchronized (LogFileManager.class) {
                if (instance == null) {
                    instance = new LogFileManager();
                }
            }
        }
        return instance;
    }

    /**
     * A missing file is created empty and reported as 0 bytes. For an existing file, the size is
     * whatever FileInputStream.available reports.
     */
    private static long getFileLength(File file) throws Exception {
        long size = 0;
        if (file.exists()) {
            FileInputStream fis = null;
            fis = new FileInputStream(file);
            size = fis.available();
        } else {
            file.createNewFile();
            Log.e("获取文件大小", "文件不存在!");
        }
        return size;
    }

    /**
     * Recurses into subdirectories and adds up file lengths. listFiles returns null for a path
     * that is not a readable directory; the loop then throws, and the callers' catch leaves the
     * total at 0.
     */
    private long getDirectorySize(File dir) throws Exception {
        long size = 0;
        File flist[] = dir.listFiles();
        for (int i = 0; i < flist.length; i++) {
            if (flist[i].isDirectory()) {
                size = size + getDirectorySize(flist[i]);
            } else {
                size = size + getFileLength(flist[i]);
            }
        }
        return size;
    }

    /**
     * Moves the old database to the new path only when the new path is non-empty and does not
     * exist yet, and the old path is non-empty and does exist. An existing file at the new path is
     * never overwritten, and because the move goes through copyFile, the old file is deleted once
     * copied.
     */
    private void migrateDatabase(String newPath, String oldPath) throws Exception {
        if (TextUtils.isEmpty(newPath)) {
            return;
        }
        if (new File(newPath).exists()) {
            Logger.i("外部数据库已存在");
            return;
        }
        if (TextUtils.isEmpty(oldPath)) {
            return;
        }
        Logger.i("外部数据库不存在");
        if (new File(oldPath).exists()) {
            Logger.i("将数据从内部数据进行迁移");
            copyFile(newPath, oldPath);
        } else {
            Logger.i("内部数据库不存在");
        }
    }

    /**
     * If a file exists at databasePath, it is moved onto logFilePath, replacing the log's
     * contents, and the original is deleted. logFilePath must already have been set by init.
     */
    private void restoreDatabase(String databasePath) throws Exception {
        if (new File(databasePath).exists()) {
            copyFile(logFilePath, databasePath);
        }
    }

    /**
     * Reads the device default zone and reports its standard-time short name (the daylight flag is
     * false) together with its ID.
     */
    private String getTimeZoneInfo() {
        TimeZone tz = TimeZone.getDefault();
        return "TimeZone:" + tz.getDisplayName(false, TimeZone.SHORT) + " Timezon id:" + tz.getID();
    }

    /**
     * Copies the last maxBackupMb megabytes of the log into the backup file. It returns the backup
     * if it exists and is non-empty, and null otherwise. It is called only when the log is over 5
     * MB, so the start offset is positive. For example, a 7 MB log is read from offset 2 MB; the
     * count of size bytes is cut short at end of file, leaving 5 MB.
     */
    private File getTrimmedLogFile() throws IOException {
        FileChannel inputChannel = null;
        FileChannel outputChannel = null;
        File sourceLog = null;
        File outPutFile = null;
        try {
            sourceLog = new File(logFilePath);
            outPutFile = new File(backupFilePath);
            inputChannel = new FileInputStream(sourceLog).getChannel();
            outputChannel = new FileOutputStream(outPutFile).getChannel();
            long size = inputChannel.size();
            long maxSize = maxBackupMb * 1024 * 1024;
            inputChannel.transferTo(inputChannel.size() - maxSize, size, outputChannel);
            inputChannel.close();
            if (outputChannel != null) {
                outputChannel.close();
            }

        } catch (Throwable e) {
            // 裁剪失败时仍按已有的备份文件判断结果
        } finally {
            if (inputChannel != null) {
                inputChannel.close();
            }
            if (outputChannel != null) {
                outputChannel.close();
            }
        }
        File backupFile = new File(backupFilePath);
        if (backupFile.exists() && backupFile.isFile() && backupFile.length() > 0) {
            return backupFile;
        }
        return null;
    }

    /**
     * 添加结尾
     */
    public void addEndSummary() {
        // Uses the version and name stored by init; before init both print as "null". Unlike the
        // start banner, it leaves out the device language and the target SDK.
        Logger.w("=======================END====================================");
        Logger.w("应用名称:" + appName);
        Logger.w("应用版本号:" + appVersion);
        Logger.w("Version Code:1333");
        Logger.w("机型: " + android.os.Build.MODEL);
        Logger.w("SDK API Level: " + android.os.Build.VERSION.SDK_INT);
        Logger.w("Android 版本号: Android " + Build.VERSION.RELEASE);
        Logger.w("TimeZone :" + getTimeZoneInfo());
        Logger.w("=======================END=====================================");
    }


    /**
     * 日志文件超过5M时只保留最近2MB的日志
     * @throws IOException
     */
    public void checkLogFile() throws IOException {
        File file = new File(logFilePath);
        if (file.exists() && file.isFile()) {
            long size = file.length();
            // Trims only when the log is strictly larger than maxBackupMb, so a log of exactly 5
            // MB is left alone.
            if ((size / 1024D / 1024D) > maxBackupMb) {
                FileChannel inputChannel = null;
                FileChannel outputChannel = null;
                try {
                    File sourceLog = new File(logFilePath);
                    File outPutFile = new File(backupFilePath);
                    inputChannel = new FileInputStream(sourceLog).getChannel();
                    outputChannel = new FileOutputStream(outPutFile).getChannel();
                    long fSize = inputChannel.size();
                    // Keeps maxBackupMb - 3 = 2 MB. For an 8 MB log, the copy starts at offset 6
                    // MB and runs to the end of the file.
                    int max_size = maxBackupMb - 3;
                    long maxSize = max_size * 1024 * 1024;
                    inputChannel.transferTo(inputChannel.size() - maxSize, fSize, outputChannel);

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (inputChannel != null) {
                        inputChannel.close();
                    }
                    if (outputChannel != null) {
                        outputChannel.close();
                    }
                }
                // The log is replaced only when the backup is a non-empty file. The backup is
                // renamed onto the log path, so it no longer exists under its own name afterwards.
                File backupFile = new File(backupFilePath);
                if (backupFile.exists() && backupFile.isFile() && backupFile.length() > 0) {
                    file.delete();
                    backupFile.renameTo(file);
                }
            }
        }
    }

    /**
     * Truncates the log to zero length by opening it with a non-appending FileWriter, which keeps
     * the file itself, then deletes the backup. IO errors are printed and swallowed.
     */
    public void clearFileContent() {
        File logFile = new File(logFilePath);
        File backupFile = new File(backupFilePath);
        try {
            if (logFile.exists()) {
                FileWriter fileWriter = new FileWriter(logFile);
                fileWriter.write("");
                fileWriter.flush();
                fileWriter.close();
            }
            if (backupFile.exists()) {
                backupFile.delete();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns true only when the path is an existing regular file and the delete succeeds.
     * Directories and missing paths give false.
     */
    public boolean deleteFile(String filePath) {
        Logger.i("delete file! filePath = " + filePath);
        File file = new File(filePath);
        if (file.isFile() && file.exists()) {
            return file.delete();
        }
        return false;
    }

    /**
     * Turns off LogManager writing before choosing the file. Logs over maxBackupMb yield the
     * trimmed backup, or null if trimming produces nothing. Other logs yield the log file itself,
     * even when it does not exist. On a normal return writing stays off; only the exception path
     * turns it back on.
     */
    public File getFile() {
        try {
            LogManager.getInstance().setAllowWrite(false);
            File file = new File(logFilePath);
            if (file.exists() && file.isFile()) {
                long size = file.length();
                if (size / 1024D / 1024D > maxBackupMb) {
                    return getTrimmedLogFile();
                }
            }
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            // 出错时恢复写日志
            LogManager.getInstance().setAllowWrite(true);
        }
        return null;
    }

    /**
     * The fields are assigned before anything else because restoreDatabase, checkLogFile and the
     * size helpers all read them. appName must be non-null, since equals is called on it.
     */
    public void init(String filePath, String backupPath, String databasePath, String appVersion, String appName, int targetSdkVersion, String newDatabasePath, String oldDatabasePath) throws Exception {
        this.logFilePath = filePath;
        this.appVersion = appVersion;
        this.appName = appName;
        this.backupFilePath = backupPath;
        // The file work runs only for this exact name and in a fixed order: create the log and its
        // parent directories, move the database-path file over the log, migrate the database, then
        // trim the log.
        if (appName.equals("SHECARE")) {
            File file = new File(logFilePath);
            if (!file.exists()) {
                File parentDir = file.getParentFile();
                if (!parentDir.exists()) {
                    parentDir.mkdirs();
                }
                file.createNewFile();
            }
            restoreDatabase(databasePath);
            migrateDatabase(newDatabasePath, oldDatabasePath);
            checkLogFile();
        }
        // LogManager receives the path before the start banner is printed, so the banner is logged
        // only after the writer path is set.
        LogManager.getInstance().initLogWriterPath(filePath);
        printStartLog(appVersion, appName, targetSdkVersion);
    }

    /**
     * Accepts up to 10485760 bytes (10 MB) inclusive; one byte more returns false. A missing file
     * counts as legal.
     */
    public boolean logSizeLegal() {
        File file = new File(logFilePath);
        if (file.exists()) {
            long size = file.length();
            if (size > 10 * 1024 * 1024) {
                return false;
            }
        }
        return true;
    }

}
