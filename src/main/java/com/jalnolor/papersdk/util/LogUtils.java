/*
 * Static logger that sends each message to Android logcat and appends it to a text file. Every
 * public d/e/i/v/w overload funnels into log. There, logcat output happens only when LOG_SWITCH is
 * on and is filtered by LOG_TYPE. Separately, a formatted line goes to log2File when LOG_TO_FILE
 * is on. The file writer is static state shared by all callers: init opens it, and if init was
 * never called, log2File opens it lazily through ScApp's context. Console output starts off and
 * file output starts on until the setters change them.
 */
package com.jalnolor.papersdk.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.jalnolor.papersdk.ScApp;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日志工具类，输出到控制台并写入日志文件
 */
public class LogUtils {
    private static Boolean LOG_SWITCH = false;// 控制台日志开关
    private static Boolean LOG_TO_FILE = true;// 日志写入文件开关
    public static String LOG_TAG = "paper-analysis-log";// 默认TAG
    /**
     * Only 'e', 'w', 'd' and 'v' are tested in log; with 'v' every grade passes its own branch.
     */
    private static char LOG_TYPE = 'v';// 输入日志类型，w代表只输出告警信息等，v代表输出所有信息
    private static String LOG_FILE_PATH;// 日志写入文件路径
    private static String LOG_FILE_NAME;// 日志文件名称
    private static final SimpleDateFormat LOG_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 日志的输出格式
    private static final SimpleDateFormat FILE_SUFFIX = new SimpleDateFormat("yyyy-MM-dd");// 日志文件格式
    private static Writer mWriter;// 日志写入流
    /**
     * Absolute path of the file mWriter appends to; it stays null until init runs, so the lazy
     * init in log2File then falls back to the default path.
     */
    private static String mLogFilePath;

    public static void d(Object msg) {
        d(LOG_TAG, msg, null);
    }

    public static void e(Object msg) {
        e(LOG_TAG, msg, null);
    }

    public static String getLogFilePath() {
        return mLogFilePath;
    }

    public static Boolean getLogSwitch() {
        return LOG_SWITCH;
    }

    public static Boolean getLogToFile() {
        return LOG_TO_FILE;
    }

    public static void i(Object msg) {
        i(LOG_TAG, msg, null);
    }

    /**
     * A null or empty logFilePath selects log.txt under FileUtil.createRootPath(context);
     * otherwise the given path is used as is. Any exception is printed and swallowed, so callers
     * get no signal that the file could not be opened.
     */
    public static void init(Context context, String logFilePath) {
        if (TextUtils.isEmpty(logFilePath)) {
            LOG_FILE_PATH = FileUtil.createRootPath(context);
            LOG_FILE_NAME = "log.txt";
            mLogFilePath = new File(LOG_FILE_PATH, LOG_FILE_NAME).getAbsolutePath();
        } else {
            mLogFilePath = logFilePath;
        }
        try {
            File logFile = new File(mLogFilePath);
            if (!logFile.exists()) {
                File parent = logFile.getParentFile();
                if (!parent.exists()) {
                    parent.mkdirs();
                }
                logFile.createNewFile();
            }
            // Integer division happens before widening to double, so the size is in whole
            // megabytes: a 6186598-byte file gives 5 and is kept, and deletion starts at 6291456
            // bytes.
            double size = logFile.length() / 1024 / 1024;// 去除后为M
            if (logFile.exists() && size > 5)// 控制整个日志文件的大小，若是大于5M，就清除
            {
                // 日志文件大小不能超过5M
                logFile.delete();// 删除后由下方的FileWriter重新创建
            }
            // Closing the previous writer before replacing it keeps repeated init calls from
            // leaving file handles open.
            if (mWriter != null) {
                try {
                    mWriter.close();
                } catch (Exception ignored) {
                }
            }
            // Append mode keeps earlier entries; the 2048-char buffer is flushed after every line
            // in log2File.
            mWriter = new BufferedWriter(new FileWriter(logFile, true), 2048);// 此处为缓存流
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void log(String TAG, String msg, Throwable tr, char grade) {
        if (LOG_SWITCH) {
            if ('e' == grade && ('e' == LOG_TYPE || 'v' == LOG_TYPE)) {
                Log.e(TAG, msg, tr);

            } else if ('w' == grade && ('w' == LOG_TYPE || 'v' == LOG_TYPE)) {
                Log.w(TAG, msg, tr);
            } else if ('d' == grade && ('d' == LOG_TYPE || 'v' == LOG_TYPE)) {
                Log.d(TAG, msg, tr);
            } else if ('i' == grade && ('d' == LOG_TYPE || 'v' == LOG_TYPE)) {
                Log.i(TAG, msg, tr);
            } else {
                // Reached for grade 'v' and for every grade whose LOG_TYPE check above fails, e.g.
                // grade 'e' with LOG_TYPE 'w'.
                Log.v(TAG, msg, tr);
            }

        }
        if (LOG_TO_FILE) {
            // Runs regardless of LOG_SWITCH; a throwable's stack trace is appended on new lines
            // after the message.
            log2File(String.valueOf(grade), TAG, msg + (tr == null ? "" : "\n" + Log.getStackTraceString(tr)));
        }
    }

    /**
     * Synchronized so concurrent callers neither interleave lines nor use the shared
     * SimpleDateFormat at once. Each line reads "yyyy-MM-dd HH:mm:ss:grade:tag:text".
     */
    private static synchronized void log2File(String mylogtype, String tag, String text) {
        Date nowtime = new Date();
        String needWriteFiel = LOG_FORMAT.format(nowtime);
        String needWriteMessage = needWriteFiel + ":" + mylogtype + ":" + tag + ":" + text;
        try {
            // Lazy open when init has not run or left no writer; if it fails again, nothing is
            // written and the message is dropped.
            if (mWriter == null) {
                init(ScApp.getInstance().getContext(), mLogFilePath);
            }
            if (mWriter != null) {
                mWriter.write(needWriteMessage);
                mWriter.write("\n");
                // Flushing per line gets each entry to the file even if the process dies soon
                // after, at the cost of one write per message.
                mWriter.flush();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setLogSwitch(Boolean logSwitch) {
        LOG_SWITCH = logSwitch;
    }

    public static void setLogToFile(Boolean logToFile) {
        LOG_TO_FILE = logToFile;
    }

    public static void v(Object msg) {
        v(LOG_TAG, msg);
    }

    public static void w(Object msg) {
        w(LOG_TAG, msg, null);
    }

    public static void d(String tag, String msg) {
        d(tag, msg, null);
    }

    public static void e(String tag, String msg) {
        e(tag, msg, null);
    }

    public static void i(String tag, String msg) {
        i(tag, msg, null);
    }

    public static void v(String tag, Object msg) {
        v(tag, msg, null);
    }

    public static void w(String tag, String msg) {
        w(tag, msg, null);
    }

    /**
     * Every Object overload calls msg.toString(), so a null msg throws NullPointerException before
     * anything is logged.
     */
    public static void d(Object msg, Throwable tr) {
        log(LOG_TAG, msg.toString(), tr, 'd');
    }

    public static void e(Object msg, Throwable tr) {
        e(LOG_TAG, msg, tr);
    }

    public static void i(Object msg, Throwable tr) {
        log(LOG_TAG, msg.toString(), tr, 'i');
    }

    public static void v(String TAG, Object msg, Throwable tr) {
        log(TAG, msg.toString(), tr, 'v');
    }

    public static void w(Object msg, Throwable tr) {
        w(LOG_TAG, msg, tr);
    }

    public static void d(String tag, Object msg, Throwable tr) {
        log(tag, msg.toString(), tr, 'd');
    }

    public static void e(String tag, Object msg, Throwable tr) {
        log(tag, msg.toString(), tr, 'e');
    }

    public static void i(String tag, Object msg, Throwable tr) {
        log(tag, msg.toString(), tr, 'i');
    }

    public static void w(String tag, Object msg, Throwable tr) {
        log(tag, msg.toString(), tr, 'w');
    }

    /**
     * Swaps in a caller-supplied writer without closing the current one; log2File then writes to
     * it.
     */
    public static void init(Writer writer) {
        mWriter = writer;
    }
}
