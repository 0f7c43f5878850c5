package com.jalnolor.papersdk.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Surface;

import androidx.exifinterface.media.ExifInterface;

import com.jalnolor.papersdk.model.PaperCoordinatesData;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

/**
 * 图片工具：裁剪、缩放、旋转、相机帧转换、压缩，以及试纸清晰度（模糊值）计算。
 */
public class ImageUtil {

    /**
     * 高分辨率图片计算模糊值时统一换算到的宽度
     */
    private static final int BLUR_BASE_WIDTH = 1080;
    /**
     * 试纸条计算模糊值时统一缩放到的宽度
     */
    private static final int PAPER_BLUR_WIDTH = 500;
    /**
     * 相册图片解码后的最大边长
     */
    private static final int MAX_DECODE_SIZE = 4096;

    /**
     * 相机帧裁剪参数：预览宽高、画面旋转角度、裁剪框上移的像素（lightFix）和缩放比例
     */
    public static class ImageCutConfig {
        public int previewWidth;
        public int previewHeight;
        public int degree;
        public int lightFix;
        public float scale = 1.0f;

        public ImageCutConfig(int previewWidth, int previewHeight, int degree, int lightFix) {
            this.previewWidth = previewWidth;
            this.previewHeight = previewHeight;
            this.degree = degree;
            this.lightFix = lightFix;
        }

        public ImageCutConfig(int previewWidth, int previewHeight, int degree, int lightFix, float scale) {
            this(previewWidth, previewHeight, degree, lightFix);
            this.scale = scale;
        }
    }

    /**
     * 居中裁剪出正方形（竖图取中间，横图取中间）
     */
    public static Bitmap cropBitmap(Bitmap bitmap) {
        return cropSquare(bitmap, 0.5f, 0);
    }

    /**
     * 裁剪出顶部（横图为左侧）的正方形
     */
    public static Bitmap topCropBitmap(Bitmap bitmap) {
        return cropSquare(bitmap, 0f, 0);
    }

    /**
     * 裁剪出底部（横图为右侧）的正方形
     */
    public static Bitmap bottomCropBitmap(Bitmap bitmap) {
        return cropSquare(bitmap, 1f, 0);
    }

    /**
     * 相机画面裁剪出正方形：居中后再上移 lightFix 像素，超出画面时贴边。
     * 例如 1080x1920 的画面、lightFix 60，取 y 从 360 开始的 1080x1080。
     */
    public static Bitmap cropBitmap(Bitmap bitmap, int lightFix) {
        return cropSquare(bitmap, 0.5f, lightFix);
    }

    /**
     * position 为正方形在长边上的位置，0 为起始端、0.5 居中、1 为末端
     */
    private static Bitmap cropSquare(Bitmap bitmap, float position, int shift) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int side = Math.min(width, height);
        int offset = (int) ((Math.max(width, height) - side) * position) - shift;
        offset = Math.max(0, Math.min(offset, Math.max(width, height) - side));
        if (width > height) {
            return Bitmap.createBitmap(bitmap, offset, 0, side, side);
        }
        return Bitmap.createBitmap(bitmap, 0, offset, side, side);
    }

    /**
     * 按区域裁剪，区域超出图片时截到图片范围内；参数无效或区域为空时返回 null
     */
    public static Bitmap cropBitmap(Bitmap bitmap, int x, int y, int width, int height) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        int left = Math.max(0, x);
        int top = Math.max(0, y);
        int right = Math.min(bitmap.getWidth(), x + width);
        int bottom = Math.min(bitmap.getHeight(), y + height);
        if (right <= left || bottom <= top) {
            return null;
        }
        return Bitmap.createBitmap(bitmap, left, top, right - left, bottom - top);
    }

    /**
     * 按比例缩放，例如 1.5 把 720x720 放大为 1080x1080
     */
    public static Bitmap bitMapScale(Bitmap bitmap, float scale) {
        if (bitmap == null || bitmap.isRecycled() || scale <= 0) {
            return bitmap;
        }
        int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * 等比缩放，使长边等于 size
     */
    public static Bitmap getScaleBitmap(Bitmap bitmap, int size) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        float scale = size * 1.0f / Math.max(bitmap.getWidth(), bitmap.getHeight());
        int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * 把图片居中放到 size x size 的黑色画布上，超出部分被截掉
     */
    public static Bitmap fullBitmap(Bitmap bitmap, int size) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(Color.BLACK);
        canvas.drawBitmap(bitmap, (size - bitmap.getWidth()) / 2f, (size - bitmap.getHeight()) / 2f, null);
        return result;
    }

    /**
     * 旋转图片，返回新图；bitmap 为空时返回 null
     */
    public static Bitmap rotateBitmapByDegree(Bitmap bitmap, int degree) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        if (degree % 360 == 0) {
            return bitmap.copy(bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888, true);
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * 相机 NV21 帧转为正方形图片：按 degree 旋转，按 lightFix 裁剪（同 cropBitmap），再按 scale 缩放。
     * 数据或尺寸无效时返回 null。
     */
    public static Bitmap convertFrameToBitmap(byte[] data, ImageCutConfig config) {
        if (data == null || config == null || config.previewWidth <= 0 || config.previewHeight <= 0) {
            return null;
        }
        int width = config.previewWidth;
        int height = config.previewHeight;
        if (data.length < width * height * 3 / 2) {
            return null;
        }
        int[] argb = new int[width * height];
        int frameSize = width * height;
        for (int j = 0; j < height; j++) {
            int uvRow = frameSize + (j >> 1) * width;
            for (int i = 0; i < width; i++) {
                int y = (data[j * width + i] & 0xFF);
                int uvIndex = uvRow + (i & ~1);
                int v = (data[uvIndex] & 0xFF) - 128;
                int u = (data[uvIndex + 1] & 0xFF) - 128;
                int r = clamp((int) (y + 1.402f * v));
                int g = clamp((int) (y - 0.344f * u - 0.714f * v));
                int b = clamp((int) (y + 1.772f * u));
                argb[j * width + i] = 0xFF000000 | (r << 16) | (g << 8) | b;
            }
        }
        Bitmap frame = Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
        Bitmap rotated = frame;
        if (config.degree % 360 != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(config.degree);
            rotated = Bitmap.createBitmap(frame, 0, 0, width, height, matrix, true);
            frame.recycle();
        }
        Bitmap square = cropBitmap(rotated, config.lightFix);
        if (config.scale != 1.0f) {
            return bitMapScale(square, config.scale);
        }
        return square;
    }

    private static int clamp(int value) {
        return value < 0 ? 0 : (value > 255 ? 255 : value);
    }

    /**
     * 后置摄像头画面需要旋转的角度（相机安装方向减去屏幕旋转）
     */
    public static int getDegree(Activity activity) {
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                break;
        }
        int orientation = 90;
        try {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(Camera.CameraInfo.CAMERA_FACING_BACK, info);
            orientation = info.orientation;
        } catch (Exception e) {
            LogUtils.e("获取相机方向失败", e);
        }
        return (orientation - degrees + 360) % 360;
    }

    /**
     * JPEG（质量 100）数据
     */
    public static byte[] getBitmapData(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        return baos.toByteArray();
    }

    /**
     * JPEG 数据，质量从 100 起每次降 10，直到不超过 maxSizeKb（最低质量 10）
     */
    public static byte[] getCompressBitmapData(Bitmap bitmap, int maxSizeKb) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        while (baos.size() / 1024 > maxSizeKb && quality > 10) {
            quality -= 10;
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        return baos.toByteArray();
    }

    /**
     * 保存为 JPEG 文件，目录不存在时创建；失败时返回 false
     */
    public static boolean saveBitmap(Bitmap bitmap, String path) {
        if (bitmap == null || bitmap.isRecycled() || TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (FileOutputStream fos = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            return true;
        } catch (IOException e) {
            LogUtils.e("保存图片失败:" + path, e);
            return false;
        }
    }

    /**
     * 每个 int 取低 8 位写入 dst，从 src[offset] 开始，写满 dst 或读完 src 为止
     */
    public static void intToByte(int[] src, byte[] dst, int offset) {
        int count = Math.min(dst.length, src.length - offset);
        for (int i = 0; i < count; i++) {
            dst[i] = (byte) src[offset + i];
        }
    }

    /**
     * 从 src[offset] 起取出图像字节（每个 int 一个字节），同 intToByte
     */
    public static void getImageByte(int[] src, byte[] dst, int offset) {
        intToByte(src, dst, offset);
    }

    /**
     * Mat 转为 ARGB 图片：单通道按灰度，三通道按 BGR，四通道按 RGBA。空 Mat 返回 null。
     */
    public static Bitmap getBitmapByMat(Mat mat) {
        if (mat == null || mat.empty()) {
            return null;
        }
        Mat rgba = new Mat();
        if (mat.channels() == 1) {
            Imgproc.cvtColor(mat, rgba, Imgproc.COLOR_GRAY2RGBA);
        } else if (mat.channels() == 3) {
            Imgproc.cvtColor(mat, rgba, Imgproc.COLOR_BGR2RGBA);
        } else {
            mat.copyTo(rgba);
        }
        Bitmap bitmap = Bitmap.createBitmap(rgba.cols(), rgba.rows(), Bitmap.Config.ARGB_8888);
        org.opencv.android.Utils.matToBitmap(rgba, bitmap);
        rgba.release();
        return bitmap;
    }

    /**
     * 清晰度：灰度图拉普拉斯响应的标准差，越大越清晰
     */
    public static double blurLevel2(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return 0;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (width < 3 || height < 3) {
            return 0;
        }
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] gray = new int[width * height];
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            gray[i] = (((p >> 16) & 0xFF) * 299 + ((p >> 8) & 0xFF) * 587 + (p & 0xFF) * 114) / 1000;
        }
        double sum = 0;
        double sumSq = 0;
        long count = 0;
        for (int y = 1; y < height - 1; y++) {
            for (int x = 1; x < width - 1; x++) {
                int i = y * width + x;
                int lap = gray[i - width] + gray[i + width] + gray[i - 1] + gray[i + 1] - 4 * gray[i];
                sum += lap;
                sumSq += (double) lap * lap;
                count++;
            }
        }
        double mean = sum / count;
        return Math.sqrt(Math.max(0, sumSq / count - mean * mean));
    }

    public static double blurLevel2(Mat mat) {
        return blurLevel2(getBitmapByMat(mat));
    }

    /**
     * 高分辨率来源图（宽于 1080）的清晰度：先把试纸图按 1080 / sourceWidth 缩小，
     * 使不同分辨率下的模糊值可以比较
     */
    public static double blurHighLevel2(Bitmap bitmap, int sourceWidth) {
        if (bitmap == null || bitmap.isRecycled()) {
            return 0;
        }
        if (sourceWidth > BLUR_BASE_WIDTH) {
            Bitmap scaled = bitMapScale(bitmap, BLUR_BASE_WIDTH * 1.0f / sourceWidth);
            double value = blurLevel2(scaled);
            if (scaled != bitmap) {
                scaled.recycle();
            }
            return value;
        }
        return blurLevel2(bitmap);
    }

    public static double blurHighLevel2(Mat mat, int sourceWidth) {
        return blurHighLevel2(getBitmapByMat(mat), sourceWidth);
    }

    /**
     * 试纸条的清晰度：试纸条统一缩放到 500 宽后计算
     */
    public static double blurLevelPaper(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled() || bitmap.getWidth() == 0) {
            return 0;
        }
        Bitmap scaled = bitMapScale(bitmap, PAPER_BLUR_WIDTH * 1.0f / bitmap.getWidth());
        double value = blurLevel2(scaled);
        if (scaled != bitmap) {
            scaled.recycle();
        }
        return value;
    }

    /**
     * 按试纸四角（point1 左上、point2 右上、point3 右下、point4 左下）从原图中矫正取出试纸。
     * 返回两张图：[0] 上下各向外扩展 margin 像素，[1] 不扩展。
     * 四角不全时两张都用抠图结果 imageL。
     */
    public static Bitmap[] bitmapAddPix(PaperCoordinatesData data, Bitmap originBitmap, int margin) {
        Point p1 = data.getPoint1();
        Point p2 = data.getPoint2();
        Point p3 = data.getPoint3();
        Point p4 = data.getPoint4();
        if (p1 == null || p2 == null || p3 == null || p4 == null || originBitmap == null || originBitmap.isRecycled()) {
            Bitmap clip = getBitmapByMat(data.getImageL());
            return new Bitmap[]{clip, clip};
        }
        int width = (int) Math.round((distance(p1, p2) + distance(p4, p3)) / 2);
        int height = (int) Math.round((distance(p1, p4) + distance(p2, p3)) / 2);
        if (width <= 0 || height <= 0) {
            Bitmap clip = getBitmapByMat(data.getImageL());
            return new Bitmap[]{clip, clip};
        }
        margin = Math.max(0, margin);
        // 左右两边各自的单位方向（上到下），四角沿该方向外扩 margin
        float[] left = unit(p1, p4);
        float[] right = unit(p2, p3);
        float[] expanded = new float[]{
                p1.x - left[0] * margin, p1.y - left[1] * margin,
                p2.x - right[0] * margin, p2.y - right[1] * margin,
                p3.x + right[0] * margin, p3.y + right[1] * margin,
                p4.x + left[0] * margin, p4.y + left[1] * margin};
        float[] quad = new float[]{p1.x, p1.y, p2.x, p2.y, p3.x, p3.y, p4.x, p4.y};
        Bitmap withMargin = warpQuad(originBitmap, expanded, width, height + margin * 2);
        Bitmap noMargin = warpQuad(originBitmap, quad, width, height);
        return new Bitmap[]{withMargin, noMargin};
    }

    private static double distance(Point a, Point b) {
        return Math.hypot(a.x - b.x, a.y - b.y);
    }

    private static float[] unit(Point from, Point to) {
        double length = distance(from, to);
        if (length == 0) {
            return new float[]{0, 1};
        }
        return new float[]{(float) ((to.x - from.x) / length), (float) ((to.y - from.y) / length)};
    }

    /**
     * 把四边形（左上、右上、右下、左下）透视映射为 width x height 的矩形
     */
    private static Bitmap warpQuad(Bitmap source, float[] quad, int width, int height) {
        float[] dst = new float[]{0, 0, width, 0, width, height, 0, height};
        Matrix matrix = new Matrix();
        matrix.setPolyToPoly(quad, 0, dst, 0, 4);
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(source, matrix, new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG));
        return result;
    }

    /**
     * 读取图片，长边超过 4096 时按 2 的幂缩小，并按 EXIF 方向转正
     */
    public static Bitmap getUriToBitmap(Context context, Uri uri) throws IOException {
        ContentResolver resolver = context.getContentResolver();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = resolver.openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        int sampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_DECODE_SIZE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap;
        try (InputStream in = resolver.openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        }
        if (bitmap == null) {
            throw new IOException("无法解析图片:" + uri);
        }
        int degree = 0;
        try (InputStream in = resolver.openInputStream(uri)) {
            if (in != null) {
                int orientation = new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                    degree = 90;
                } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                    degree = 180;
                } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                    degree = 270;
                }
            }
        }
        if (degree != 0) {
            Bitmap rotated = rotateBitmapByDegree(bitmap, degree);
            bitmap.recycle();
            return rotated;
        }
        return bitmap;
    }

    /**
     * Uri 对应的本地文件路径；file、媒体库和外部存储文档可以解析，其余返回 null
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            String[] split = docId.split(":");
            if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                if (split.length > 1 && "primary".equalsIgnoreCase(split[0])) {
                    return Environment.getExternalStorageDirectory() + File.separator + split[1];
                }
                return null;
            }
            if ("com.android.providers.media.documents".equals(uri.getAuthority()) && split.length > 1) {
                Uri contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                return queryDataColumn(context, contentUri, MediaStore.Images.Media._ID + "=?", new String[]{split[1]});
            }
            if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                try {
                    Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
                    return queryDataColumn(context, contentUri, null, null);
                } catch (NumberFormatException e) {
                    return null;
                }
            }
            return null;
        }
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return queryDataColumn(context, uri, null, null);
        }
        return null;
    }

    private static String queryDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        String[] projection = {MediaStore.Images.Media.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (Exception e) {
            LogUtils.e("解析图片路径失败:" + uri, e);
        }
        return null;
    }
}
