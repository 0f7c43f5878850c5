/*
 * Appends time-stamped text lines to one file through a shared, lazily created instance.
 * initLogWriterPath creates the file if needed and opens an appending buffered writer. Until that
 * succeeds, the writer is null and both print methods write nothing. Each print flushes right
 * away, so lines reach the file even if close is never called.
 */
package com.jalnolor.shecare.log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogManager {
    private static volatile LogManager m_instance;

    /**
     * Stays null if initLogWriterPath was never called or failed before opening the file.
     */
    private Writer logWriter;

    /**
     * trace log path
     */
    private String logPath;

    /**
     * SimpleDateFormat is not thread-safe, so it is used only inside the synchronized print
     * methods.
     */
    private SimpleDateFormat dateFormat;


    private LogManager(){

    }

    public static LogManager getInstance(){

        if(m_instance == null){

            synchronized(LogManager.class){

                if(m_instance == null){
                    m_instance = new LogManager();
                }
            }
        }

        return m_instance;
    }

    /**
     * The writer reference is kept after closing, so a later print writes to a closed stream and
     * gets an IOException.
     */
    public void close() throws IOException{

        if(logWriter != null){

            logWriter.close();
        }
    }

    public Writer getLogWriter(){

        return logWriter;
    }

    public String getLogWriterPath(){

        return logPath;
    }

    /**
     * Creates any missing parent directories and the file, then opens it in append mode with a
     * 2048-char buffer. Any failure is only printed. A bare file name has no parent, so
     * getParentFile() returns null and the exception lands in the catch.
     */
    public void initLogWriterPath(String sPath){

        try{		
            logPath = sPath;

            File file = new File(sPath);
            if (!file.exists()) {
                if(!file.getParentFile().exists()){
                    file.getParentFile().mkdirs();
                }

                file.createNewFile();
            }

            logWriter = new BufferedWriter(new FileWriter(logPath, true), 2048);

            dateFormat = new SimpleDateFormat("[yyyy-MM-dd HH:mm:ss SSS]:");
        }
        catch (Exception e) {
            e.printStackTrace();
        }        
    }

    /**
     * Checked only by print(String); print(Class, String) writes regardless of this flag.
     */
    private boolean allowWrite = true;

    /**
     * Writes "[timestamp]:" then the text and a newline, and flushes after each line. Exceptions
     * are printed and not rethrown, so logging never interrupts the caller.
     */
    public synchronized void print(String outStr){

        if(!allowWrite) return;

        try {
            if(logWriter != null){

                if(dateFormat == null)
                    dateFormat = new SimpleDateFormat("[yyyy-MM-dd HH:mm:ss SSS]:");

                logWriter.write(dateFormat.format(System.currentTimeMillis()));
                logWriter.write(outStr);
                logWriter.write("\n");

                logWriter.flush();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    } 

    /**
     * 设置写入日志开关.
     *
     */
    public void setAllowWrite(boolean allow) {
        allowWrite = allow;
    }

    /**
     * Each line is the timestamp prefix, the class's simple name and a space, then the text. It
     * uses dateFormat without a null check and lets IOException reach the caller.
     */
    public synchronized void print(Class className, String txt) throws IOException{

        if(logWriter!=null){
            logWriter.write(dateFormat.format(new Date()));
            logWriter.write(className.getSimpleName() + " ");
            logWriter.write(txt);
            logWriter.write("\n");
            logWriter.flush();
        }
    }

}
