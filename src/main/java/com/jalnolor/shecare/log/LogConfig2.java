/*
 * Holds one shared log configuration and turns it into runtime settings. init must be called
 * first: it stores the Context that the preference reads and writes below use, and it passes
 * resolved database paths to LogFileManager. setLogConfig keeps the server-supplied LogConfig,
 * pushes its debug level into Logger.level and saves its frequency in days to the "log_pref"
 * preferences. allowLogTrigger compares that frequency with the time stamped by logTriggered, so a
 * caller checks it, uploads, then calls logTriggered to restart the wait.
 */
package com.jalnolor.shecare.log;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.jalnolor.shecare.http.model.LogConfig;

import java.io.File;

public class LogConfig2 {

    /**
     * Read without a lock in getInstance, so it is volatile so that other threads see the
     * published instance.
     */
    private static volatile LogConfig2 m_instance;

    public static final String DB_NAME = "shecare.db";

    public static final String APP_SHECARE = "SHECARE";

    public static final String APP_PREMOM = "PREMOM";

    public static final String APP_DONGE = "DONGE";

    public static final int TYPE_NORMAL = 1;

    public static final int TYPE_TWO = 2;

    /**
     * Compared with the config data's type in allowLogTriggerHistoryTemp.
     */
    public static final int TYPE_HISTORY_TEMP = 3;

    /**
     * These paths are built once, when the class loads, from the external storage root.
     */
    public static String LOG_FILE_PATH = Environment.getExternalStorageDirectory() + File.separator + "shecareLog.txt";
    public static String LOG_PATH = Environment.getExternalStorageDirectory() + File.separator + "shecare/log" + ".txt";
    public static String TEMP_LOG_PATH = Environment.getExternalStorageDirectory() + File.separator + "shecare" + "/temp.txt";

    /**
     * Null until setLogConfig is called, and may be set back to null by it.
     */
    private LogConfig logConfig;

    /**
     * Assigned only in init; before that, every preference method here dereferences null and
     * throws NullPointerException.
     */
    private Context context;

    /**
     * The frequency is stored as an int under frequencyDayKey and the last trigger time as epoch
     * milliseconds (long) under triggerDateKey.
     */
    private final String prefName = "log_pref";
    private final String frequencyDayKey = "frequency_day";
    private final String triggerDateKey = "log_trigger_DATE";

    private void saveFrequencyDay(int day){

        // commit writes synchronously, so a following allowLogTrigger call already sees the new
        // frequency.
        SharedPreferences sp = context.getSharedPreferences(
            prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(frequencyDayKey, day);
        editor.commit();
    }

    /**
     * Matching is exact and case-sensitive: "DEBUG" or any unknown name matches no case and leaves
     * Logger.level unchanged.
     */
    private void applyDebugLevel(String level) {
        switch(level) {
            case "verbose": {
                Logger.level = Log.VERBOSE;
                break;
            }
            case "debug": {
                Logger.level = Log.DEBUG;
                break;
            }
            case "info": {
                Logger.level = Log.INFO;
                break;
            }
            case "warn": {
                Logger.level = Log.WARN;
                break;
            }
            case "error": {
                Logger.level = Log.ERROR;
                break;
            }
        }
    }

    /**
     * Prefers the app's external Documents directory and falls back to "<external files
     * root>/Documents". If both lookups return null, path stays empty and is returned as is. mkdir
     * creates only the last directory level, and its result is not checked.
     */
    public static String createRootPath(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
        String path = "";
        if (dir != null) {
            path = dir.getAbsolutePath();
        } else {
            dir = context.getExternalFilesDir(null);
            if (dir != null) {
                path = dir.getAbsolutePath() + "/Documents";
            }
        }
        dir = new File(path);
        if (!dir.exists()) {
            dir.mkdir();
        }
        return path;
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * constructing an instance.
     */
    public static LogConfig2 getInstance(){
        if(m_instance == null){
            synchronized(LogFileManager.class){
                if(m_instance == null){
                    m_instance = new LogConfig2();
                }
            }
        }
        return m_instance;
    }

    private LogConfig2(){

    }

    /**
     * A frequency of 0 (the default when none was saved) disables triggering, and a missing last
     * date allows it at once. Example: with frequency 3 and a last trigger 2.5 days ago,
     * 216,000,000 ms / 86,400,000 gives 2, and 2 < 3 returns false.
     */
    public boolean allowLogTrigger(){

        SharedPreferences sp = context.getSharedPreferences(
                prefName, Context.MODE_PRIVATE);
        int frequencyDay = sp.getInt(frequencyDayKey, 0);
        if (frequencyDay == 0) {
            return false;
        }
        long lastDate = sp.getLong(triggerDateKey, 0);
        if (lastDate == 0) {
            return true;
        }
        long currentDate = System.currentTimeMillis();
        long daysSinceLast = differentDaysByMillisecond(currentDate, lastDate);
        if (daysSinceLast >= frequencyDay) {
            return true;
        } else {
            return false;
        }
    }

    public boolean allowLogTriggerHistoryTemp(){
        return logConfig != null
                && logConfig.getData() != null
                &&  logConfig.getData().getType() == TYPE_HISTORY_TEMP;
    }

    /**
     * Counts whole elapsed 24-hour periods, not calendar days, and integer division drops the
     * remainder. For example, 90,000,000 ms gives 1. The result is negative if date2 is before
     * date1. The divisor 86,400,000 fits in an int.
     */
    public long differentDaysByMillisecond(long date2, long date1) {
        return ( date2 - date1 )/(1000*3600*24);
    }

    public LogConfig getLogConfig() {
        return logConfig;
    }

    public void init(Context context, String module, String reportVersion,
                     String suffixDBName, String accessKeyId,
                     String accessKeySecret) throws Exception {

        this.context = context;

        int targetSDK = context.getApplicationInfo().targetSdkVersion;
        String sdCardDB = null;
        String filesDBPath;

        // If external storage is mounted but getExternalFilesDir returns null, getAbsolutePath
        // throws. The catch then uses the internal files directory, and sdCardDB stays null.
        try {
            // 检查是否有SD卡
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                File sdcardDir = context.getExternalFilesDir(null);
                sdCardDB = sdcardDir.getAbsolutePath() + File.separator + DB_NAME;
            }

            filesDBPath = context.getDatabasePath(DB_NAME).getPath();

        } catch (Exception e){
            filesDBPath = context.getFilesDir() + File.separator + DB_NAME;
        }

        LogFileManager
                .getInstance().init(
                suffixDBName, accessKeyId, accessKeySecret,
                reportVersion, module, targetSDK, sdCardDB, filesDBPath);
    }

    /**
     * Stamps the current time, so the next allowLogTrigger counts the frequency window from here.
     */
    public void logTriggered(){
        SharedPreferences sp = context.getSharedPreferences(
                prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(triggerDateKey, System.currentTimeMillis());
        editor.commit();
    }

    /**
     * If the config or its data is null, it is stored but nothing is applied. An empty debug level
     * skips only the level change: the frequency is still saved.
     */
    public void setLogConfig(LogConfig logConfig) {
        this.logConfig = logConfig;
        if(this.logConfig != null) {
            LogConfig.DataBean data = this.logConfig.getData();
            if(data != null) {
                String level = data.getDebugLevel();
                if(! TextUtils.isEmpty(level)) {
                    applyDebugLevel(level);
                }
                saveFrequencyDay(data.getFrequencyDay());
            }
        }
    }
}
