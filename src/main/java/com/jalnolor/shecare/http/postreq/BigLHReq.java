package com.jalnolor.shecare.http.postreq;

import java.io.File;

public class BigLHReq {
    private File file;
    private String name;

    public File getFile() {
        return file;
    }

    public String getName() {
        return name;
    }
}
