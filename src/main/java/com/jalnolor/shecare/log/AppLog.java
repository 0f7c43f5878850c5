package com.jalnolor.shecare.log;

/**
 * Logger under another name. All members come from there.
 */
public class AppLog extends Logger {
}
