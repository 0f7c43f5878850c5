package com.jalnolor.shecare.http.postreq;

import java.io.File;

public class LogFileUploadReq {
    private File file;

    public void setFile(File file) {
        this.file = file;
    }
}
