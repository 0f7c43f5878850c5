/*
 * Holds one image as an int type tag, a Bitmap and a File. It is filled either through setters or
 * through the constructor that takes all three.
 */
package com.jalnolor.shecare.personal.model;

import android.graphics.Bitmap;

import java.io.File;

public class ImageInfo {

    /**
     * The type and bitmap fields are public and can be set directly. The file field can be reached
     * only through its accessors.
     */
    public int    type;
    public Bitmap bitmap;

    private File file;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public File getFile() {
        return file;
    }

    public int getType() {
        return type;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public void setType(int type) {
        this.type = type;
    }

    public ImageInfo() {

    }

    public ImageInfo(int type, Bitmap bitmap, File file) {
        this.type = type;
        this.bitmap = bitmap;
        this.file = file;
    }
}
