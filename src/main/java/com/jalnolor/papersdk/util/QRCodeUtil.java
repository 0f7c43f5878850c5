/*
 * Decodes QR codes and other barcodes from Android bitmaps with ZXing and the zbar scanner
 * classes, and derives extra reference points from a detected QR code's corners. Each decode path
 * copies the bitmap's pixels into an int array and runs a scanner. It returns a ZXing Result, or
 * null when nothing is found or an exception is caught. Paths that enlarge the bitmap twofold
 * before scanning halve the reported coordinates so they match the caller's bitmap. decodeImage
 * chains the zbar path and the ZXing path, while decodeQrImage and decodeZxPaperImage build on the
 * first three result points from decodeImageQr, and getDegree and calAngle are standalone angle
 * helpers.
 */
package com.jalnolor.papersdk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Binarizer;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.jalnolor.zbar.Image;
import com.jalnolor.zbar.ImageScanner;
import com.jalnolor.zbar.Symbol;

import java.nio.charset.StandardCharsets;
import java.util.EnumMap;
import java.util.Map;

/**
 * 二维码/条码识别工具类
 */
@SuppressWarnings("SameParameterValue")
public class QRCodeUtil {
    static {
        // Runs once when the class is first used; if the native library cannot be loaded, class
        // initialization fails and no method here can run.
        System.loadLibrary("iconv");
    }

    /**
     * 识别图片中的二维码
     *
     * @param mBitmap 图片数据源
     */
    public static Result decodeImageQr(Bitmap mBitmap) {
        // Reading pixels from a recycled bitmap throws, so both a null and a recycled bitmap
        // return null before any pixel access.
        if (mBitmap == null || mBitmap.isRecycled()) {
            return null;
        }
        int width = mBitmap.getWidth();
        int height = mBitmap.getHeight();
        int[] pixels = new int[width * height];
        // A stride equal to the width packs rows back to back, which is the layout
        // RGBLuminanceSource expects.
        mBitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);
        BinaryBitmap binaryBitmap = new BinaryBitmap(new GlobalHistogramBinarizer(source));
        QRCodeReader reader = new QRCodeReader();
        try {
            // decode throws when no QR code is found; the catch below turns that, and any error
            // while rebuilding the points, into a null return.
            Result result = reader.decode(binaryBitmap, CodeHints.getDefaultDecodeHints());
            result.getResultPoints()[0] = new ResultPoint(result.getResultPoints()[0].getX() - 0 + 0, result.getResultPoints()[0].getY() + 0);
            result.getResultPoints()[1] = new ResultPoint(result.getResultPoints()[1].getX() - 0 + 0, result.getResultPoints()[1].getY() - 0);
            result.getResultPoints()[2] = new ResultPoint(result.getResultPoints()[2].getX() + 0 + 0, result.getResultPoints()[2].getY() - 0);
            if (result.getResultPoints().length == 3) {
                ResultPoint[] resultPoints = new ResultPoint[4];
                resultPoints[0] = result.getResultPoints()[0];
                resultPoints[1] = result.getResultPoints()[1];
                resultPoints[2] = result.getResultPoints()[2];
                // The fourth point takes the x of point 2 and the y of point 0; for points
                // (10,100), (10,10), (100,10) it is (100,100), closing an axis-aligned rectangle.
                // The new Result copies the text, raw bytes and format and carries the four-point
                // array.
                resultPoints[3] = new ResultPoint(result.getResultPoints()[2].getX(), result.getResultPoints()[0].getY());
                return new Result(result.getText(), result.getRawBytes(), resultPoints, result.getBarcodeFormat());
            } else if (result.getResultPoints().length >= 4) {
                result.getResultPoints()[3] = new ResultPoint(result.getResultPoints()[3].getX() + 0 + 0, result.getResultPoints()[3].getY() - 0);
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 识别图片中的二维码
     *
     * @param mBitmap 图片数据源
     */
    public static Result decodeImageQr0(Bitmap mBitmap) {
        // Same steps as decodeImageQr, but the result keeps the reader's own point array, so no
        // fourth point is synthesized when only three are reported.
        if (mBitmap == null || mBitmap.isRecycled()) {
            return null;
        }
        int width = mBitmap.getWidth();
        int height = mBitmap.getHeight();
        int[] pixels = new int[width * height];
        mBitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);
        BinaryBitmap binaryBitmap = new BinaryBitmap(new GlobalHistogramBinarizer(source));
        QRCodeReader reader = new QRCodeReader();
        try {
            Result result = reader.decode(binaryBitmap, CodeHints.getDefaultDecodeHints());
            result.getResultPoints()[0] = new ResultPoint(result.getResultPoints()[0].getX() - 0, result.getResultPoints()[0].getY() + 0);
            result.getResultPoints()[1] = new ResultPoint(result.getResultPoints()[1].getX() - 0, result.getResultPoints()[1].getY() - 0);
            result.getResultPoints()[2] = new ResultPoint(result.getResultPoints()[2].getX() + 0, result.getResultPoints()[2].getY() - 0);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 识别图片中的二维码
     *
     * @param mBitmap 图片数据源
     */
    public static Result decodeImageQrNew(Bitmap mBitmap) {
        // Follows the same steps as decodeImageQr0 and returns the same kind of result.
        if (mBitmap == null || mBitmap.isRecycled()) {
            return null;
        }
        int width = mBitmap.getWidth();
        int height = mBitmap.getHeight();
        int[] pixels = new int[width * height];
        mBitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);
        BinaryBitmap binaryBitmap = new BinaryBitmap(new GlobalHistogramBinarizer(source));
        QRCodeReader reader = new QRCodeReader();
        try {
            Result result = reader.decode(binaryBitmap, CodeHints.getDefaultDecodeHints());
            result.getResultPoints()[0] = new ResultPoint(result.getResultPoints()[0].getX() - 0, result.getResultPoints()[0].getY() + 0);
            result.getResultPoints()[1] = new ResultPoint(result.getResultPoints()[1].getX() - 0, result.getResultPoints()[1].getY() - 0);
            result.getResultPoints()[2] = new ResultPoint(result.getResultPoints()[2].getX() + 0, result.getResultPoints()[2].getY() - 0);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 识别图片中的条码
     *
     * @param mBitmap 图片数据源
     */
    public static Result decodeImageZbar(Bitmap mBitmap) {
        // There is no null check: a null bitmap throws inside the try and ends in a null return
        // with a printed stack trace.
        try {
            Matrix matrix = new Matrix();
            // Doubling both axes gives four times the pixels; processData halves the coordinates
            // it reports to undo this.
            matrix.postScale(2, 2);
            Bitmap bit = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), matrix, true);
            int width = bit.getWidth();
            int height = bit.getHeight();
            Image barcode = new Image(width, height, "RGB4");
            int[] data = new int[width * height];
            bit.getPixels(data, 0, width, 0, 0, width, height);
            barcode.setData(data);
            return processData(barcode.convert("Y800"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Turns the first usable symbol into a ZXing Result; returns null when the scan finds nothing
     * or every symbol has type 0 or empty text.
     */
    private static Result processData(Image barcode) {
        ImageScanner reader = new ImageScanner();
        // Fixed scanner settings are applied first, then the same (0, 1) setting is applied to
        // each format id in ALL_FORMAT_LIST.
        reader.setConfig(0, 256, 3);
        reader.setConfig(0, 257, 3);
        reader.setConfig(0, 0, 0);
        for (com.jalnolor.zbar.BarcodeFormat format : com.jalnolor.zbar.BarcodeFormat.ALL_FORMAT_LIST) {
            reader.setConfig(format.getId(), 0, 1);
        }
        // A zero return means no symbol was found, so the results list is not read.
        int result = reader.scanImage(barcode);
        if (result != 0) {
            for (Symbol symbol : reader.getResults()) {
                // Only the first symbol with a nonzero type and nonempty text is returned; later
                // symbols are ignored.
                if (symbol.getType() != 0) {
                    String qrCode = new String(symbol.getDataBytes(), StandardCharsets.UTF_8);
                    if (TextUtils.isEmpty(qrCode)) continue;
                    // 图片识别前放大了 2 倍，坐标还原
                    int[] bounds = symbol.getBounds();
                    // Bounds are used as x, y, width and height and halved with integer division,
                    // e.g. [40, 60, 200, 30] becomes [20, 30, 100, 15].
                    bounds[0] /= 2;
                    bounds[1] /= 2;
                    bounds[2] /= 2;
                    bounds[3] /= 2;
                    PointF[] pointFS = symbol.getLocationPoints();
                    ResultPoint[] resultPoints = null;
                    // With a positive height, the two points span the box horizontally at its
                    // vertical middle: for [20, 30, 100, 15] they are (20, 37) and (120, 37),
                    // since 15 / 2 is 7.
                    if (bounds[3] > 0) {
                        resultPoints = new ResultPoint[2];
                        resultPoints[0] = new ResultPoint(bounds[0], bounds[1] + bounds[3] / 2);
                        resultPoints[1] = new ResultPoint(bounds[0] + bounds[2], bounds[1] + bounds[3] / 2);
                    } else if (pointFS.length == 1) {
                        resultPoints = new ResultPoint[2];
                        PointF byPoint = pointFS[0];
                        byPoint.x /= 2;
                        byPoint.y /= 2;
                        // barcode was built at double size, so halving its width gives the
                        // caller's bitmap width.
                        int width = barcode.getWidth() / 2;
                        // A point past 90% of the width is paired with the horizontal middle; with
                        // width 500, x 480 gives (250, y) to (480, y), while x 100 gives (100, y)
                        // to (500, y).
                        if (byPoint.x > width * 0.9) {
                            resultPoints[0] = new ResultPoint(width / 2, byPoint.y);
                            resultPoints[1] = new ResultPoint(byPoint.x, byPoint.y);
                        } else {
                            resultPoints[0] = new ResultPoint(byPoint.x, byPoint.y);
                            resultPoints[1] = new ResultPoint(width, byPoint.y);
                        }
                    }
                    // resultPoints stays null when neither case applies, the format is CODE_128
                    // whatever the symbol type, and the raw bytes are the text re-encoded with the
                    // platform default charset.
                    return new Result(qrCode, qrCode.getBytes(), resultPoints, BarcodeFormat.CODE_128);
                }
            }
        }
        return null;
    }

    /**
     * Decodes any format MultiFormatReader supports from a twofold-enlarged copy, using
     * HybridBinarizer's local thresholds and TRY_HARDER, then maps the points back to the caller's
     * scale; returns null for a null or recycled bitmap or when decoding throws.
     */
    public static Result decodeImageZxing(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.postScale(2, 2);
        Bitmap bit = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        int width = bit.getWidth();
        int height = bit.getHeight();
        int[] data = new int[width * height];
        bit.getPixels(data, 0, width, 0, 0, width, height);

        RGBLuminanceSource source = new RGBLuminanceSource(width, height, data);
        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
        try {
            Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
            hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
            hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
            Result result = new MultiFormatReader().decode(binaryBitmap, hints);
            if (result != null && result.getResultPoints() != null) {
                for (int i = 0; i < result.getResultPoints().length; i++) {
                    ResultPoint resultPoint = result.getResultPoints()[i];
                    // Points beyond the scaled width get the original width (scaled width / 2) as
                    // x, others have x halved; y is halved in both cases. With a scaled width of
                    // 800, (900, 300) becomes (400, 150) and (600, 300) becomes (300, 150).
                    if (resultPoint.getX() > bit.getWidth()) {
                        result.getResultPoints()[i] = new ResultPoint(bit.getWidth() / 2, resultPoint.getY() / 2);
                    } else {
                        result.getResultPoints()[i] = new ResultPoint(resultPoint.getX() / 2, resultPoint.getY() / 2);
                    }
                }
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A null bitmap makes both paths return null, so the combined result is null too.
     */
    public static Result decodeImage(Bitmap mBitmap) {
        //先用 zbar 识别
        Result zbarResult = decodeImageZbar(mBitmap);
        if (zbarResult == null) {
            //识别失败再用 zxing 识别
            return decodeImageZxing(mBitmap);
        }
        return zbarResult;
    }

    /**
     * Decodes at the bitmap's own size with up to three attempts on one reader: global threshold,
     * local threshold, then local threshold on inverted luminance so light-on-dark codes can be
     * read. With no scaling the points need no adjustment; a null bitmap throws here, since
     * getPixels is outside any try.
     */
    public static Result decodeImageZxingPlus(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] data = new int[width * height];
        bitmap.getPixels(data, 0, width, 0, 0, width, height);
        LuminanceSource source = new RGBLuminanceSource(width, height, data);
        MultiFormatReader reader = new MultiFormatReader();
        GlobalHistogramBinarizer globalHistogramBinarizer = new GlobalHistogramBinarizer(source);
        Result result = getRawResult(globalHistogramBinarizer, reader);
        if (result == null) {
            HybridBinarizer hybridBinarizer = new HybridBinarizer(source);
            result = getRawResult(hybridBinarizer, reader);
            if (result != null) {
                // Logged only when the global-threshold attempt failed and the local-threshold
                // attempt succeeded.
                LogUtils.d("GlobalHistogramBinarizer 没识别到，HybridBinarizer 能识别到");
                return result;
            }
            hybridBinarizer = new HybridBinarizer(source.invert());
            // Null from this last attempt is passed straight back to the caller.
            return getRawResult(hybridBinarizer, reader);
        }
        return result;
    }

    /**
     * Swallows every exception into null, so callers test for null instead of catching. Hints are
     * set on each call before decodeWithState, which reuses the readers that setHints configured.
     */
    private static Result getRawResult(Binarizer binarizer, MultiFormatReader reader) {
        Result result;
        try {
            Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
            hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
            hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
            reader.setHints(hints);
            result = reader.decodeWithState(new BinaryBitmap(binarizer));
        } catch (Exception e) {
            result = null;
        }
        return result;
    }

    /**
     * 计算以 (originX, originY) 为顶点、到另外两点的夹角
     *
     * @return 夹角（度）
     */
    public static int getDegree(float originX, float originY, float firstX, float firstY, float secondX, float secondY) {
        float pos1x = firstX - originX;
        float pos2x = secondX - originX;
        float pos1y = firstY - originY;
        float pos2y = secondY - originY;
        // The square root of the product of squared lengths equals the product of the two arm
        // lengths, so angle below holds the cosine.
        double length = Math.sqrt((Math.abs(pos1x * pos1x) + Math.abs(pos1y * pos1y)) * (Math.abs(pos2x * pos2x) + Math.abs(pos2y * pos2y)));
        double angle = (pos1x * pos2x + pos1y * pos2y) / length;
        // Example: origin (0,0), first (1,0), second (0,2) give a dot product of 0 over length 2,
        // acos 0, so 90. The value is truncated, not rounded; a zero-length arm or a cosine pushed
        // past ±1 by rounding makes acos NaN, which the cast turns into 0.
        return (int) (Math.acos(angle) * 180 / Math.PI);
    }

    /**
     * 计算以 pointAngle 为顶点的夹角（度）
     */
    public static double calAngle(ResultPoint pointAngle, ResultPoint pointEnd, ResultPoint pointBegin) {
        double xe = pointEnd.getX() - pointAngle.getX();
        double ye = pointEnd.getY() - pointAngle.getY();

        double xb = pointBegin.getX() - pointAngle.getX();
        double yb = pointBegin.getY() - pointAngle.getY();

        // The clamps below stop rounding just outside [-1, 1] from turning acos into NaN; a
        // zero-length arm still gives NaN, since NaN fails both comparisons. Example: vertex
        // (0,0), end (1,1), begin (1,0) give 1 / sqrt(2), about 0.707, so 45 degrees.
        double cos = (xe * xb + ye * yb) / Math.sqrt((xe * xe + ye * ye) * (xb * xb + yb * yb));
        if (cos >= 1) {
            return 0.0f;
        } else if (cos <= -1) {
            return 180.0;
        } else {
            double angle = Math.acos(cos) * 180 / Math.PI;

            if (angle < 180) {
                return angle;
            } else {
                return 360 - angle;
            }
        }
    }

    /**
     * Enlarges the QR area found by decodeImageQr into four corners, each pushed outward by a
     * tenth of each side; a null result or null points are returned unchanged.
     */
    public static Result decodeQrImage(Context context, Bitmap mBitmap) {
        Result result = decodeImageQr(mBitmap);
        if (result == null || result.getResultPoints() == null) {
            return result;
        }

        ResultPoint[] oldResultPoint = result.getResultPoints();
        String text = result.getText();
        // The raw bytes are replaced by an empty array, so only the text and the new points carry
        // over.
        byte[] rawBytes = new byte[0];

        // a runs from point 1 to point 0 and c from point 1 to point 2, so point 1 is the shared
        // corner; if two points coincide, a or c is 0 and the unit vectors divide by zero.
        float a = (float) Math.abs(Math.sqrt(Math.pow(result.getResultPoints()[0].getX() - result.getResultPoints()[1].getX(), 2) + Math.pow(result.getResultPoints()[0].getY() - result.getResultPoints()[1].getY(), 2)));
        float c = (float) Math.abs(Math.sqrt(Math.pow(result.getResultPoints()[2].getX() - result.getResultPoints()[1].getX(), 2) + Math.pow(result.getResultPoints()[2].getY() - result.getResultPoints()[1].getY(), 2)));

        ResultPoint unitResultPoint1 = new ResultPoint((oldResultPoint[0].getX() - oldResultPoint[1].getX()) / a, (oldResultPoint[0].getY() - oldResultPoint[1].getY()) / a);//a边的单位向量
        ResultPoint unitResultPoint2 = new ResultPoint((oldResultPoint[2].getX() - oldResultPoint[1].getX()) / c, (oldResultPoint[2].getY() - oldResultPoint[1].getY()) / c);//c边的单位向量

        // Example: points 0, 1, 2 at (0,100), (0,0), (100,0) give a = c = 100, unit vectors (0,1)
        // and (1,0), and corners xr (-10,110), xo (-10,-10), xb (110,-10).
        ResultPoint xr = new ResultPoint(oldResultPoint[0].getX() - unitResultPoint2.getX() * c / 10.0f + unitResultPoint1.getX() * a / 10.0f, oldResultPoint[0].getY() - unitResultPoint2.getY() * c / 10.0f + unitResultPoint1.getY() * a / 10.0f);
        ResultPoint xo = new ResultPoint(oldResultPoint[1].getX() - unitResultPoint2.getX() * c / 10.0f - unitResultPoint1.getX() * a / 10.0f, oldResultPoint[1].getY() - unitResultPoint2.getY() * c / 10.0f - unitResultPoint1.getY() * a / 10.0f);//o
        ResultPoint xb = new ResultPoint(oldResultPoint[2].getX() + unitResultPoint2.getX() * c / 10.0f - unitResultPoint1.getX() * a / 10.0f, oldResultPoint[2].getY() + unitResultPoint2.getY() * c / 10.0f - unitResultPoint1.getY() * a / 10.0f);
        // xr1 lies 1.2 times a from xb along the a direction; in the example it is (110,110),
        // completing the enlarged square.
        ResultPoint xr1 = new ResultPoint(xb.getX() + unitResultPoint1.getX() * a / 100 * 120, xb.getY() + unitResultPoint1.getY() * a / 100 * 120);

        ResultPoint[] resultPoints = new ResultPoint[]{xr, xo, xb, xr1};
        BarcodeFormat format = BarcodeFormat.QR_CODE;
        return new Result(text, rawBytes, resultPoints, format);//将修改后的位置重新赋值
    }

    /**
     * Starts from the same four enlarged corners as decodeQrImage, then places further points
     * against the c direction at distances scaled from the code's side lengths; a null result or
     * null points are returned unchanged.
     */
    public static Result decodeZxPaperImage(Context context, Bitmap mBitmap) {
        Result result = decodeImageQr(mBitmap);
        if (result == null || result.getResultPoints() == null) {
            return result;
        }
        ResultPoint[] oldResultPoint = result.getResultPoints();
        String text = result.getText();
        byte[] rawBytes = new byte[0];

        float a = (float) Math.abs(Math.sqrt(Math.pow(result.getResultPoints()[0].getX() - result.getResultPoints()[1].getX(), 2) + Math.pow(result.getResultPoints()[0].getY() - result.getResultPoints()[1].getY(), 2)));
        float c = (float) Math.abs(Math.sqrt(Math.pow(result.getResultPoints()[2].getX() - result.getResultPoints()[1].getX(), 2) + Math.pow(result.getResultPoints()[2].getY() - result.getResultPoints()[1].getY(), 2)));

        ResultPoint unitResultPoint1 = new ResultPoint((oldResultPoint[0].getX() - oldResultPoint[1].getX()) / a, (oldResultPoint[0].getY() - oldResultPoint[1].getY()) / a);//a边的单位向量
        ResultPoint unitResultPoint2 = new ResultPoint((oldResultPoint[2].getX() - oldResultPoint[1].getX()) / c, (oldResultPoint[2].getY() - oldResultPoint[1].getY()) / c);//c边的单位向量

        ResultPoint xr = new ResultPoint(oldResultPoint[0].getX() - unitResultPoint2.getX() * c / 10.0f + unitResultPoint1.getX() * a / 10.0f, oldResultPoint[0].getY() - unitResultPoint2.getY() * c / 10.0f + unitResultPoint1.getY() * a / 10.0f);
        ResultPoint xo = new ResultPoint(oldResultPoint[1].getX() - unitResultPoint2.getX() * c / 10.0f - unitResultPoint1.getX() * a / 10.0f, oldResultPoint[1].getY() - unitResultPoint2.getY() * c / 10.0f - unitResultPoint1.getY() * a / 10.0f);//o
        ResultPoint xb = new ResultPoint(oldResultPoint[2].getX() + unitResultPoint2.getX() * c / 10.0f - unitResultPoint1.getX() * a / 10.0f, oldResultPoint[2].getY() + unitResultPoint2.getY() * c / 10.0f - unitResultPoint1.getY() * a / 10.0f);
        ResultPoint xr1 = new ResultPoint(xb.getX() + unitResultPoint1.getX() * a / 100 * 120, xb.getY() + unitResultPoint1.getY() * a / 100 * 120);

        // 以二维码边长为基准推算试纸各区域的位置点
        float vWidth = a / 100 * 120;
        // vWidth and vHeight are 1.2 times a and c, so the offsets reduce to 4.02 c and 1.16 c
        // back from xo. With the decodeQrImage example (xo (-10,-10), c = 100), sampTimePos is
        // (-412,-10) and docSnPos (-126,-10); adding vWidth along a gives sampTime (-412,110) and
        // docSn (-126,110).
        float vHeight = c / 100 * 120;
        ResultPoint sampTimePos = new ResultPoint(xo.getX() - unitResultPoint2.getX() * vHeight * 402 / 120, xo.getY() - unitResultPoint2.getY() * vHeight * 402 / 120);
        ResultPoint docSnPos = new ResultPoint(xo.getX() - unitResultPoint2.getX() * vHeight * 116 / 120, xo.getY() - unitResultPoint2.getY() * vHeight * 116 / 120);
        ResultPoint sampTime = new ResultPoint(sampTimePos.getX() + unitResultPoint1.getX() * vWidth, sampTimePos.getY() + unitResultPoint1.getY() * vWidth);
        ResultPoint docSn = new ResultPoint(docSnPos.getX() + unitResultPoint1.getX() * vWidth, docSnPos.getY() + unitResultPoint1.getY() * vWidth);
        // These four points sit inside the band between sampTimePos and docSnPos, half a vHeight
        // in from an end and a quarter vWidth in from an edge; in the example they are (-352,80),
        // (-352,20), (-186,20) and (-186,80).
        ResultPoint sampIdPos = new ResultPoint(sampTime.getX() + unitResultPoint2.getX() * vHeight / 2 - unitResultPoint1.getX() * vWidth / 4, sampTime.getY() + unitResultPoint2.getY() * vHeight / 2 - unitResultPoint1.getY() * vWidth / 4);
        ResultPoint barStartPos = new ResultPoint(sampTimePos.getX() + unitResultPoint2.getX() * vHeight / 2 + unitResultPoint1.getX() * vWidth / 4, sampTimePos.getY() + unitResultPoint2.getY() * vHeight / 2 + unitResultPoint1.getY() * vWidth / 4);
        ResultPoint barEndPos = new ResultPoint(docSnPos.getX() - unitResultPoint2.getX() * vHeight / 2 + unitResultPoint1.getX() * vWidth / 4, docSnPos.getY() - unitResultPoint2.getY() * vHeight / 2 + unitResultPoint1.getY() * vWidth / 4);
        ResultPoint docFie1Pos = new ResultPoint(docSn.getX() - unitResultPoint2.getX() * vHeight / 2 - unitResultPoint1.getX() * vWidth / 4, docSn.getY() - unitResultPoint2.getY() * vHeight / 2 - unitResultPoint1.getY() * vWidth / 4);
        float halfWidth = vWidth / 2;
        // halfWidth is subtracted from both x and y of each midpoint whatever the code's rotation;
        // in the example docProcPos is (-412,-10) and docProcEndPos (-246,-10).
        ResultPoint docProcPos = new ResultPoint((sampTime.getX() + sampTimePos.getX()) / 2 - halfWidth + unitResultPoint2.getX() * vWidth / 2, (sampTime.getY() + sampTimePos.getY()) / 2 - halfWidth + unitResultPoint2.getY() * vWidth / 2);
        ResultPoint docProcEndPos = new ResultPoint((docSnPos.getX() + docSn.getX()) / 2 - halfWidth - unitResultPoint2.getX() * vWidth / 2, (docSnPos.getY() + docSn.getY()) / 2 - halfWidth - unitResultPoint2.getY() * vWidth / 2);

        // The 14 points keep a fixed order, and that order is all that tells them apart: four band
        // corners inset by half a vWidth along c (in the example (-352,110), (-352,-10),
        // (-186,-10), (-186,110)), the six named points, then the four enlarged QR corners.
        ResultPoint[] resultPoints = new ResultPoint[]{
                new ResultPoint(sampTime.getX() + unitResultPoint2.getX() * vWidth / 2, sampTime.getY() + unitResultPoint2.getY() * vWidth / 2),
                new ResultPoint(sampTimePos.getX() + unitResultPoint2.getX() * vWidth / 2, sampTimePos.getY() + unitResultPoint2.getY() * vWidth / 2),
                new ResultPoint(docSnPos.getX() - unitResultPoint2.getX() * vWidth / 2, docSnPos.getY() - unitResultPoint2.getY() * vWidth / 2),
                new ResultPoint(docSn.getX() - unitResultPoint2.getX() * vWidth / 2, docSn.getY() - unitResultPoint2.getY() * vWidth / 2),
                sampIdPos, barStartPos, barEndPos, docFie1Pos, docProcPos, docProcEndPos,
                xr, xo, xb, xr1
        };
        // Raw bytes are empty here too, and the format is set to QR_CODE.
        return new Result(text, rawBytes, resultPoints, BarcodeFormat.QR_CODE);
    }
}
