package com.jalnolor;

/**
 * Native strip and card cutting algorithm. Images are passed as BGR ints, three per pixel, row by
 * row. Each result starts with a status code (0 = success) and, on success, a header of corner
 * points and sizes followed by the cropped image bytes, one per int (see TensorFlowTools).
 */
public class YunchengLhCut2 {
    static {
        // Loads the native library on first class use; every method below needs it.
        System.loadLibrary("YunchengLhCut2");
    }

    /**
     * 检查环境光线，0 为正常，其余为光线问题的错误码
     */
    public static native int checkEnvLight(int[] image, int width, int height);

    /**
     * 试纸条：原图与检测掩膜 → 状态码、四角、裁剪图宽高与图像数据
     */
    public static native int[] getlh(int[] image, int width, int height, int[] mask, int maskWidth, int maskHeight, String config);

    /**
     * 试纸卡：在 left、top、width（原图比例）指定的区域内按 paperScale 查找
     */
    public static native int[] getCardPic(int[] image, int width, int height, int[] mask, int maskWidth, int maskHeight, float paperScale, float left, float top, float areaWidth);

    /**
     * B 超单：检测框四角
     */
    public static native int[] getBUltraBox(int[] image, int width, int height, int[] mask, int maskWidth, int maskHeight);

    /**
     * B 超单：按四角矫正取出图像
     */
    public static native int[] getBUltraPic(int[] image, int width, int height, int[] box, int pointCount);
}
