package com.jalnolor.shecare.server;

/**
 * LogUploadHelper under another name. All members come from there.
 */
public class LogHandler extends LogUploadHelper {
}
