/*
 * A static logging front end that tags each message with the calling class's simple name, line
 * number and method name. It hands the tagged line to LogManager.print and, when debug output is
 * on, also to Android's Log. A message passes only if level is at most the method's threshold, and
 * the thresholds match Android priorities: v 2, d 3, i 4, w 5, e 6. d, i, w, v and e read their
 * caller from stack entry 3, while debug, info and error go through print, one frame deeper.
 */
package com.jalnolor.shecare.log;

import android.util.Log;

public class Logger {
    private static final String LOG_TAG = "AppLog";
    /**
     * The default of 2 lets every message through. Raising the level drops the lower ones; at 5,
     * only w, e and error get through.
     */
    public static int level = 2;

    public static final String LEVEL_VERBOSE = "verbose";
    public static final String LEVEL_DEBUG = "debug";
    public static final String LEVEL_INFO = "info";
    public static final String LEVEL_WARN = "warn";
    public static final String LEVEL_ERROR = "error";

    // 是否同时输出到Android Log，默认不输出
    private static boolean DEBUG = false;

    public static void d(String content) {
        if (level <= 3) {
            StackTraceElement[] elements = Thread.currentThread().getStackTrace();
            if (elements.length < 3) {
                if (DEBUG)
                    Log.e(LOG_TAG, "Stack to shallow");
                return;
            } else {
                String fullClassName = elements[3].getClassName();
                // Keeps the text after the last dot. A name with no dot gives index 0 and stays
                // whole, and a nested class keeps its $ suffix.
                String className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
                String methodName = elements[3].getMethodName();
                int lineNumber = elements[3].getLineNumber();
                if (DEBUG)
                    Log.d(LOG_TAG, "[" + className + ":" + lineNumber + " " + methodName + "()] - " + content);
                LogManager.getInstance().print("[" + className + ":" + lineNumber + " " + methodName + "()] - " + content);
            }
        }
    }

    public static void e(String content) {
        if (level <= 6) {
            StackTraceElement[] elements = Thread.currentThread().getStackTrace();
            if (elements.length < 4) {
                if (DEBUG)
                    Log.e(LOG_TAG, "Stack to shallow");
                return;
            } else {
                String fullClassName = elements[3].getClassName();
                String className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
                String methodName = elements[3].getMethodName();
                int lineNumber = elements[3].getLineNumber();
                if (DEBUG)
                    Log.e(LOG_TAG, "[" + className + ":" + lineNumber + " " + methodName + "()] - " + content);
                LogManager.getInstance().print("[" + className + ":" + lineNumber + " " + methodName + "()] - " + content);
            }
        }
    }

    public static void i(String content) {
        if (level <= 4) {
            StackTraceElement[] elements = Thread.currentThread().getStackTrace();
            if (elements.length < 3) {
                if (DEBUG)
                    Log.e(LOG_TAG, "Stack to shallow");
                return;
            } else {
                String fullClassName = elements[3].getClassName();
                String className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
                String methodName = elements[3].getMethodName();
                int lineNumber = elements[3].getLineNumber();
                if (DEBUG)
                    Log.i(LOG_TAG, "[" + className + ":" + lineNumber + " " + methodName + "()] - " + content);
                LogManager.getInstance().print("[" + className + ":" + lineNumber + " " + methodName + "()] - " + content);
            }
        }
    }

    /**
     * Toggles only the extra logcat copy; messages reach LogManager.print either way.
     */
    public static void setDebug(boolean isDebug) {
        DEBUG = isDebug;
    }

    public static void v(String content) {
        if (level <= 2) {
            StackTraceElement[] elements = Thread.currentThread().getStackTrace();
            if (elements.length < 3) {
                if (DEBUG)
                    Log.e(LOG_TAG, "Stack to shallow");
                return;
            } else {
                String fullClassName = elements[3].getClassName();
                String className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
                String methodName = elements[3].getMethodName();
                int lineNumber = elements[3].getLineNumber();
                if (DEBUG)
                    Log.v(LOG_TAG, "[" + className + ":" + lineNumber + " " + methodName + "()] - " + content);
                LogManager.getInstance().print("[" + className + ":" + lineNumber + " " + methodName + "()] - " + content);
            }
        }
    }

    /**
     * LogFileManager prints its start and end banners through w, so the banners disappear when
     * level is above 5.
     */
    public static void w(String content) {
        if (level <= 5) {
            StackTraceElement[] elements = Thread.currentThread().getStackTrace();
            if (elements.length < 3) {
                if (DEBUG)
                    Log.e(LOG_TAG, "Stack to shallow");
                return;
            } else {
                String fullClassName = elements[3].getClassName();
                String className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
                String methodName = elements[3].getMethodName();
                int lineNumber = elements[3].getLineNumber();
                if (DEBUG)
                    Log.w(LOG_TAG, "[" + className + ":" + lineNumber + " " + methodName + "()] - " + content);
                LogManager.getInstance().print("[" + className + ":" + lineNumber + " " + methodName + "()] - " + content);
            }
        }
    }

    /**
     * Uses the same threshold as d, i and e, but the logcat copy goes through Log.println with the
     * matching Android priority.
     */
    public static void debug(String content) {
        print(3, Log.DEBUG, content);
    }

    public static void info(String content) {
        print(4, Log.INFO, content);
    }

    public static void error(String content) {
        print(6, Log.ERROR, content);
    }

    /**
     * Shared body of debug, info and error. It runs one frame deeper than d, i and e, so the
     * caller of those three is entry 4 of the stack.
     */
    private static void print(int threshold, int priority, String content) {
        // threshold is the level that the wrapper stands for; priority is used only for the logcat
        // copy.
        if (level <= threshold) {
            StackTraceElement[] elements = Thread.currentThread().getStackTrace();
            if (elements.length < 5) {
                if (DEBUG)
                    Log.e(LOG_TAG, "Stack to shallow");
                return;
            }
            String fullClassName = elements[4].getClassName();
            String className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
            String methodName = elements[4].getMethodName();
            int lineNumber = elements[4].getLineNumber();
            // Mirrors the line to logcat only in debug mode; the same line is passed to
            // LogManager.print regardless.
            if (DEBUG)
                Log.println(priority, LOG_TAG, "[" + className + ":" + lineNumber + " " + methodName + "()] - " + content);
            LogManager.getInstance().print("[" + className + ":" + lineNumber + " " + methodName + "()] - " + content);
        }
    }
}
