package com.jalnolor.bluetoothsdk.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.jalnolor.bluetoothsdk.SdkContext;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日志工具类，输出到控制台并写入日志文件；两个开关默认关闭，由 Config.setDebug 一起打开
 */
public class LogUtils {
    private static Boolean LOG_SWITCH = false;// 控制台日志开关
    private static Boolean LOG_TO_FILE = false;// 日志写入文件开关
    public static String LOG_TAG = "ble-sdk-log";// 默认TAG
    private static final SimpleDateFormat LOG_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 日志的输出格式
    private static Writer mWriter;// 日志写入流
    private static String mLogFilePath;

    public static void d(Object msg) {
        d(LOG_TAG, msg, null);
    }

    public static void e(Object msg) {
        e(LOG_TAG, msg, null);
    }

    public static void i(Object msg) {
        i(LOG_TAG, msg, null);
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

    public static void d(Object msg, Throwable tr) {
        d(LOG_TAG, msg, tr);
    }

    public static void e(Object msg, Throwable tr) {
        e(LOG_TAG, msg, tr);
    }

    public static void i(Object msg, Throwable tr) {
        i(LOG_TAG, msg, tr);
    }

    public static void d(String tag, Object msg, Throwable tr) {
        log(tag, String.valueOf(msg), tr, 'd');
    }

    public static void e(String tag, Object msg, Throwable tr) {
        log(tag, String.valueOf(msg), tr, 'e');
    }

    public static void i(String tag, Object msg, Throwable tr) {
        log(tag, String.valueOf(msg), tr, 'i');
    }

    public static Boolean getLogSwitch() {
        return LOG_SWITCH;
    }

    public static Boolean getLogToFile() {
        return LOG_TO_FILE;
    }

    public static void setLogSwitch(Boolean logSwitch) {
        LOG_SWITCH = logSwitch;
    }

    public static void setLogToFile(Boolean logToFile) {
        LOG_TO_FILE = logToFile;
    }

    /**
     * 使用外部传入的写入流，此后不再自行打开日志文件
     */
    public static void init(Writer writer) {
        mWriter = writer;
    }

    /**
     * 打开日志文件（追加写入），路径为空时写到 FileUtil.createRootPath 下的 log.txt；超过 5M 时清空
     */
    public static void init(Context context, String logFilePath) {
        if (TextUtils.isEmpty(logFilePath)) {
            mLogFilePath = new File(FileUtil.createRootPath(context), "log.txt").getAbsolutePath();
        } else {
            mLogFilePath = logFilePath;
        }
        try {
            File logFile = new File(mLogFilePath);
            if (!logFile.exists()) {
                File parent = logFile.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                logFile.createNewFile();
            }
            double size = logFile.length() / 1024 / 1024;// 去除后为M
            if (size > 5) {
                logFile.delete();
            }
            mWriter = new BufferedWriter(new FileWriter(logFile, true), 2048);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void log(String tag, String msg, Throwable tr, char grade) {
        if (LOG_SWITCH) {
            if ('e' == grade) {
                Log.e(tag, msg, tr);
            } else if ('i' == grade) {
                Log.i(tag, msg, tr);
            } else {
                Log.d(tag, msg, tr);
            }
        }
        if (LOG_TO_FILE) {
            log2File(String.valueOf(grade), tag, msg + (tr == null ? "" : "\n" + Log.getStackTraceString(tr)));
        }
    }

    private static synchronized void log2File(String logType, String tag, String text) {
        String message = LOG_FORMAT.format(new Date()) + ":" + logType + ":" + tag + ":" + text;
        try {
            if (mWriter == null && SdkContext.getInstance().getContext() != null) {
                init(SdkContext.getInstance().getContext(), mLogFilePath);
            }
            if (mWriter != null) {
                mWriter.write(message);
                mWriter.write("\n");
                mWriter.flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
