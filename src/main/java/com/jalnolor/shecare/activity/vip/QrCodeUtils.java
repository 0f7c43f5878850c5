/*
 * Decodes QR codes (and Code 128 in the camera path) from Android bitmaps or raw camera frames
 * with ZXing, falling back to ZBar, and converts bitmaps into YUV420sp byte arrays. decodeImage
 * works on a whole bitmap, while decodeQrData works on a cropped region of a luminance frame.
 * getYUV420sp fills the shared static yuvBuffer through argbToYuv420sp, so calls to it share one
 * array. calculateInSampleSize supports decodeSampledBitmapFromFile, which loads large image files
 * at reduced size.
 */
package com.jalnolor.shecare.activity.vip;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;
import com.jalnolor.zbar.Image;
import com.jalnolor.zbar.ImageScanner;
import com.jalnolor.zbar.Symbol;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;

public class QrCodeUtils {
    /**
     * Shared between every getYUV420sp call: it is only reallocated when too small, so callers get
     * the same array back and the next call overwrites it.
     */
    private static byte[] yuvBuffer;

    /**
     * Writes a full-resolution Y plane of width*height bytes, followed by one interleaved V,U pair
     * for each pixel on an even row and even column; yuv420sp must be at least as large as
     * getYUV420sp's rounded-up size.
     */
    private static void argbToYuv420sp(byte[] yuv420sp, int[] argb, int width, int height) {
        int frameSize = width * height;
        int yIndex = 0;
        int uvIndex = frameSize;
        int R, G, B, Y, U, V;
        int index = 0;
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                R = (argb[index] & 0xff0000) >> 16;
                G = (argb[index] & 0xff00) >> 8;
                B = (argb[index] & 0xff) >> 0;
                index++;
                // Fixed-point coefficients scaled by 256 (hence >> 8); for white, R=G=B=255 gives
                // Y=((220*255+128)>>8)+16=235, and U and V both come out at 128 because their
                // coefficients sum to zero.
                Y = ((66 * R + 129 * G + 25 * B + 128) >> 8) + 16;
                U = ((-38 * R - 74 * G + 112 * B + 128) >> 8) + 128;
                V = ((112 * R - 94 * G - 18 * B + 128) >> 8) + 128;
                // Clamping keeps each value in 0..255 before the narrowing cast to byte.
                Y = Math.max(0, Math.min(Y, 255));
                U = Math.max(0, Math.min(U, 255));
                V = Math.max(0, Math.min(V, 255));
                yuv420sp[yIndex++] = (byte) Y;
                // interleaved chroma plane, V before U
                if ((j % 2 == 0) && (i % 2 == 0)) {
                    yuv420sp[uvIndex++] = (byte) V;
                    yuv420sp[uvIndex++] = (byte) U;
                }
            }
        }
    }

    /**
     * Returns the largest power of two that keeps both sampled dimensions at or above the request,
     * or 1 if either side already fits; for 4000x3000 with a 1000x750 request, the halves are
     * 2000x1500, the loop doubles to 2, then 1000>1000 fails and 2 is returned.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * Returns null for a null or recycled bitmap, and when decoding finds nothing or throws; only
     * QR_CODE is searched.
     */
    public static Result decodeImage(Bitmap scanBitmap) {
        if (scanBitmap == null || scanBitmap.isRecycled()) {
            return null;
        }
        Matrix matrix = new Matrix();
        float ratio = 2f;
        // Scaling both axes by 2 turns a 500x400 bitmap into 1000x800, so the pixel array holds
        // four times as many ints as the input.
        matrix.postScale(ratio, ratio);
        scanBitmap = Bitmap.createBitmap(scanBitmap, 0, 0, scanBitmap.getWidth(), scanBitmap.getHeight(), matrix, true);
        int width = scanBitmap.getWidth();
        int height = scanBitmap.getHeight();
        int[] pixels = new int[width * height];
        scanBitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);
        BinaryBitmap bitmap1 = new BinaryBitmap(new GlobalHistogramBinarizer(source));
        MultiFormatReader reader = new MultiFormatReader();
        try {
            Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
            List<BarcodeFormat> allFormats = new ArrayList<BarcodeFormat>();
            allFormats.add(BarcodeFormat.QR_CODE);
            hints.put(DecodeHintType.POSSIBLE_FORMATS, allFormats);
            hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
            // ZXing signals "no code found" by throwing, which the catch below turns into null.
            Result result = reader.decode(bitmap1, hints);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * data must hold a luminance plane of width*height bytes first (as in NV21 camera frames), and
     * crop must lie inside it; ZXing is tried first, then ZBar on the same crop, and the result
     * has no result points and rawBytes taken from the text in the platform default charset.
     */
    public static Result decodeQrData(byte[] data, int width, int height, Rect crop) {
        Result rawResult = null;
        BarcodeFormat barcodeFormat = null;
        byte[] rotatedData = data;
        int cropWidth = crop.width();
        int cropHeight = crop.height();
        String data_str = null;
        // data_str starts null, so this ZXing attempt always runs.
        if (TextUtils.isEmpty(data_str)) {
            //先试下
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(rotatedData, width, height,
                    crop.left, crop.top, cropWidth, cropHeight, false);
            MultiFormatReader reader = new MultiFormatReader();

            Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
            Collection<BarcodeFormat> allFormats = EnumSet.noneOf(BarcodeFormat.class);
            allFormats.addAll(EnumSet.of(BarcodeFormat.QR_CODE));
            allFormats.addAll(EnumSet.of(BarcodeFormat.CODE_128));
            hints.put(DecodeHintType.POSSIBLE_FORMATS, allFormats);
            hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
            reader.setHints(hints);
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
            Result result = null;
            try {
                result = reader.decodeWithState(bitmap);
            } catch (Exception e) {
                // not found by zxing, fall back to zbar below
            } finally {
                // Resetting in finally clears the reader's state whether or not decoding threw.
                reader.reset();
            }

            // A decode whose text contains "/#/app_download" is discarded, which also sends it on
            // to ZBar.
            if (!(result == null) && !result.getText().contains("/#/app_download")) {
                data_str = result.getText();
                rawResult = result;
                barcodeFormat = rawResult.getBarcodeFormat();
            }
        }
        // "Y800" tells ZBar the buffer is 8-bit grayscale, so it reads only the leading luminance
        // bytes of data.
        if (TextUtils.isEmpty(data_str)) {
            Image barcode = new Image(width, height, "Y800");
            barcode.setData(rotatedData);
            barcode.setCrop(crop.left, crop.top, cropWidth, cropHeight);
            ImageScanner scanner = new ImageScanner();
            int nsym = scanner.scanImage(barcode);
            if (nsym != 0) {
                // Each qualifying QR or Code 128 symbol overwrites data_str, so the last one
                // returned by the scanner wins; other symbol types are ignored.
                for (Symbol symbol : scanner.getResults()) {
                    String str = symbol.getData();
                    if (!TextUtils.isEmpty(str) && !str.contains("/#/app_download")) {
                        int type = symbol.getType();
                        // zbar symbol types: 64 = QR code, 128 = Code 128
                        if (type == 64) {
                            data_str = str;
                            barcodeFormat = BarcodeFormat.QR_CODE;
                        } else if (type == 128) {
                            data_str = str;
                            barcodeFormat = BarcodeFormat.CODE_128;
                        }
                    }
                }
            }
        }
        Result result = null;
        if (!TextUtils.isEmpty(data_str)) {
            // The ZXing path always sets a format, and the ZBar path sets one whenever it sets
            // data_str; this default only guards against neither having done so.
            if (barcodeFormat == null) barcodeFormat = BarcodeFormat.QR_CODE;
            result = new Result(data_str, data_str.getBytes(), new ResultPoint[]{}, barcodeFormat);
        }
        return result;
    }

    /**
     * Two passes: the first reads only the image bounds into options, and the second decodes with
     * the computed inSampleSize; BitmapFactory returns null if the file can't be decoded.
     */
    public static Bitmap decodeSampledBitmapFromFile(String filePath, int reqWidth, int reqHeight) {

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);
    }

    /**
     * convert Bitmap to byte array which is encoded by yuv420sp format.
     */
    public static byte[] getYUV420sp(int width, int height, Bitmap bitmap) {
        int bitmap_w = width;
        int bitmap_h = height;
        // width and height are used in place of the bitmap's own size, so they must not exceed it
        // or getPixels throws.
        int[] pixels = new int[bitmap_w * bitmap_h];
        bitmap.getPixels(pixels, 0, bitmap_w, 0, 0, bitmap_w, bitmap_h);
        // Odd sides are rounded up to even before taking 3/2 of the area; for 3x3 that is
        // 4*4*3/2=24 bytes, enough for 9 Y bytes plus 4 V,U pairs.
        int yuvBufferSize = ((bitmap_w % 2 == 0) ? bitmap_w : bitmap_w + 1) * ((bitmap_h % 2 == 0) ? bitmap_h : bitmap_h + 1) * 3 / 2;
        if (yuvBuffer == null || yuvBuffer.length < yuvBufferSize) {
            yuvBuffer = new byte[yuvBufferSize];
        } else {
            // A reused buffer may be longer than needed and holds the previous frame, so it is
            // zeroed first.
            Arrays.fill(yuvBuffer, (byte) 0);
        }
        argbToYuv420sp(yuvBuffer, pixels, bitmap_w, bitmap_h);
        // The caller's bitmap is recycled here and must not be drawn or read afterwards.
        bitmap.recycle();
        // The returned array is the shared buffer, possibly longer than this frame's data.
        return yuvBuffer;
    }
}
