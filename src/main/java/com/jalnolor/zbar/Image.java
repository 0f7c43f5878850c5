package com.jalnolor.zbar;

/**
 * Image data for the scanner. Formats: "Y800" (or "GREY"), one luminance byte per pixel, row by
 * row; "RGB4", one packed 0xAARRGGBB int per pixel, as Bitmap.getPixels gives. A Y800 byte array
 * may be longer than width x height (an NV21 frame): only the first plane is read. The crop
 * rectangle limits the area the scanner looks at; by default it is the whole image.
 */
public class Image {

    private final int width;
    private final int height;
    private final String format;
    private byte[] data;
    private int[] intData;
    private int cropX;
    private int cropY;
    private int cropWidth;
    private int cropHeight;

    public Image(int width, int height, String format) {
        this.width = width;
        this.height = height;
        this.format = format;
        this.cropWidth = width;
        this.cropHeight = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setData(byte[] data) {
        this.data = data;
        this.intData = null;
    }

    public void setData(int[] data) {
        this.intData = data;
        this.data = null;
    }

    /**
     * Limits scanning to the given rectangle, clipped to the image.
     */
    public void setCrop(int x, int y, int w, int h) {
        cropX = Math.max(0, Math.min(x, width));
        cropY = Math.max(0, Math.min(y, height));
        cropWidth = Math.max(0, Math.min(w, width - cropX));
        cropHeight = Math.max(0, Math.min(h, height - cropY));
    }

    /**
     * Converts to "Y800". Luminance from RGB is (77 R + 150 G + 29 B) / 256. The crop is kept.
     */
    public Image convert(String targetFormat) {
        if (!isGrey(targetFormat)) {
            throw new UnsupportedOperationException("Unsupported target format: " + targetFormat);
        }
        Image image = new Image(width, height, targetFormat);
        image.setCrop(cropX, cropY, cropWidth, cropHeight);
        if (isGrey(format)) {
            byte[] copy = new byte[width * height];
            System.arraycopy(data, 0, copy, 0, copy.length);
            image.setData(copy);
        } else if ("RGB4".equals(format)) {
            byte[] grey = new byte[width * height];
            for (int i = 0; i < grey.length; i++) {
                int p = intData[i];
                grey[i] = (byte) ((((p >> 16) & 0xFF) * 77 + ((p >> 8) & 0xFF) * 150 + (p & 0xFF) * 29) >> 8);
            }
            image.setData(grey);
        } else {
            throw new UnsupportedOperationException("Unsupported source format: " + format);
        }
        return image;
    }

    boolean isGreyFormat() {
        return isGrey(format);
    }

    static boolean isGrey(String format) {
        return "Y800".equals(format) || "GREY".equals(format);
    }

    byte[] getLuminance() {
        return data;
    }

    int getCropX() {
        return cropX;
    }

    int getCropY() {
        return cropY;
    }

    int getCropWidth() {
        return cropWidth;
    }

    int getCropHeight() {
        return cropHeight;
    }
}
