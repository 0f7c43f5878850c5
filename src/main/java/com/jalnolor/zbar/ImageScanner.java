package com.jalnolor.zbar;

import android.graphics.PointF;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.Reader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitArray;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.oned.MultiFormatOneDReader;
import com.google.zxing.pdf417.PDF417Reader;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Scans a Y800 image for symbols. Linear barcodes are read scan line by scan line, horizontally
 * every Y density rows and vertically every X density columns, so one symbol collects the points
 * of every line it was read on; QR and PDF417 codes are located as a whole. Decoding is done with
 * ZXing.
 */
public class ImageScanner {

    /**
     * setConfig keys: switch a symbology on (1) or off (0), and the scan line spacing in pixels
     * (0 turns that direction off).
     */
    private static final int CFG_ENABLE = 0;
    private static final int CFG_X_DENSITY = 0x100;
    private static final int CFG_Y_DENSITY = 0x101;

    private static final Map<com.google.zxing.BarcodeFormat, Integer> TYPES = new EnumMap<>(com.google.zxing.BarcodeFormat.class);

    static {
        TYPES.put(com.google.zxing.BarcodeFormat.EAN_8, Symbol.EAN8);
        TYPES.put(com.google.zxing.BarcodeFormat.UPC_E, Symbol.UPCE);
        TYPES.put(com.google.zxing.BarcodeFormat.UPC_A, Symbol.UPCA);
        TYPES.put(com.google.zxing.BarcodeFormat.EAN_13, Symbol.EAN13);
        TYPES.put(com.google.zxing.BarcodeFormat.ITF, Symbol.I25);
        TYPES.put(com.google.zxing.BarcodeFormat.RSS_14, Symbol.DATABAR);
        TYPES.put(com.google.zxing.BarcodeFormat.RSS_EXPANDED, Symbol.DATABAR_EXP);
        TYPES.put(com.google.zxing.BarcodeFormat.CODABAR, Symbol.CODABAR);
        TYPES.put(com.google.zxing.BarcodeFormat.CODE_39, Symbol.CODE39);
        TYPES.put(com.google.zxing.BarcodeFormat.PDF_417, Symbol.PDF417);
        TYPES.put(com.google.zxing.BarcodeFormat.QR_CODE, Symbol.QRCODE);
        TYPES.put(com.google.zxing.BarcodeFormat.CODE_93, Symbol.CODE93);
        TYPES.put(com.google.zxing.BarcodeFormat.CODE_128, Symbol.CODE128);
    }

    private final Set<Integer> enabled = new HashSet<>(TYPES.values());
    private int xDensity = 1;
    private int yDensity = 1;
    private final List<Symbol> results = new ArrayList<>();

    /**
     * symbology 0 applies the setting to every symbology.
     */
    public void setConfig(int symbology, int config, int value) {
        if (config == CFG_X_DENSITY) {
            xDensity = Math.max(0, value);
        } else if (config == CFG_Y_DENSITY) {
            yDensity = Math.max(0, value);
        } else if (config == CFG_ENABLE) {
            if (symbology == Symbol.NONE) {
                if (value != 0) {
                    enabled.addAll(TYPES.values());
                } else {
                    enabled.clear();
                }
            } else if (TYPES.containsValue(symbology)) {
                if (value != 0) {
                    enabled.add(symbology);
                } else {
                    enabled.remove(symbology);
                }
            }
        }
    }

    /**
     * Returns the number of symbols found, or -1 when the image is not Y800 or has no data.
     */
    public int scanImage(Image image) {
        results.clear();
        if (!image.isGreyFormat() || image.getLuminance() == null
                || image.getLuminance().length < image.getWidth() * image.getHeight()) {
            return -1;
        }
        if (image.getCropWidth() == 0 || image.getCropHeight() == 0) {
            return 0;
        }
        GreyLuminanceSource source = new GreyLuminanceSource(image.getLuminance(), image.getWidth(),
                image.getCropX(), image.getCropY(), image.getCropWidth(), image.getCropHeight());
        Map<String, Symbol> found = new LinkedHashMap<>();
        scanWhole(source, new QRCodeReader(), found);
        scanWhole(source, new PDF417Reader(), found);
        scanLinear(source, found);
        results.addAll(found.values());
        return results.size();
    }

    public List<Symbol> getResults() {
        return new ArrayList<>(results);
    }

    private void scanWhole(GreyLuminanceSource source, Reader reader, Map<String, Symbol> found) {
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
        Result result = decode(reader, new BinaryBitmap(new HybridBinarizer(source)), hints);
        if (result == null) {
            result = decode(reader, new BinaryBitmap(new GlobalHistogramBinarizer(source)), hints);
        }
        Integer type = result != null ? TYPES.get(result.getBarcodeFormat()) : null;
        if (type == null || !enabled.contains(type)) {
            return;
        }
        List<PointF> points = new ArrayList<>();
        if (result.getResultPoints() != null) {
            for (ResultPoint point : result.getResultPoints()) {
                if (point != null) {
                    points.add(new PointF(point.getX() + source.left, point.getY() + source.top));
                }
            }
        }
        found.put(type + ":" + result.getText(), new Symbol(type, result.getText(), points.toArray(new PointF[0])));
    }

    private Result decode(Reader reader, BinaryBitmap bitmap, Map<DecodeHintType, Object> hints) {
        try {
            return reader.decode(bitmap, hints);
        } catch (ReaderException e) {
            return null;
        } finally {
            reader.reset();
        }
    }

    private void scanLinear(GreyLuminanceSource source, Map<String, Symbol> found) {
        List<com.google.zxing.BarcodeFormat> formats = new ArrayList<>();
        for (Map.Entry<com.google.zxing.BarcodeFormat, Integer> entry : TYPES.entrySet()) {
            int type = entry.getValue();
            if (type != Symbol.QRCODE && type != Symbol.PDF417 && enabled.contains(type)) {
                formats.add(entry.getKey());
            }
        }
        if (formats.isEmpty()) {
            return;
        }
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        MultiFormatOneDReader reader = new MultiFormatOneDReader(hints);
        Map<String, List<PointF>> lines = new LinkedHashMap<>();
        Map<String, Integer> types = new LinkedHashMap<>();
        if (yDensity > 0) {
            scanLines(source, yDensity, reader, hints, lines, types);
        }
        if (xDensity > 0) {
            scanLines(source.rotateCounterClockwise(), xDensity, reader, hints, lines, types);
        }
        for (Map.Entry<String, List<PointF>> entry : lines.entrySet()) {
            if (!found.containsKey(entry.getKey())) {
                String text = entry.getKey().substring(entry.getKey().indexOf(':') + 1);
                found.put(entry.getKey(), new Symbol(types.get(entry.getKey()), text, entry.getValue().toArray(new PointF[0])));
            }
        }
    }

    /**
     * Reads every step-th row of the source in both directions. For a rotated source the points
     * are mapped back to the columns of the original image.
     */
    private void scanLines(GreyLuminanceSource source, int step, MultiFormatOneDReader reader,
                           Map<DecodeHintType, Object> hints, Map<String, List<PointF>> lines, Map<String, Integer> types) {
        BinaryBitmap bitmap = new BinaryBitmap(new GlobalHistogramBinarizer(source));
        int width = source.getWidth();
        BitArray row = new BitArray(width);
        for (int y = 0; y < source.getHeight(); y += step) {
            try {
                row = bitmap.getBlackRow(y, row);
            } catch (ReaderException e) {
                continue;
            }
            for (int attempt = 0; attempt < 2; attempt++) {
                if (attempt == 1) {
                    row.reverse();
                }
                Result result;
                try {
                    result = reader.decodeRow(y, row, hints);
                } catch (ReaderException e) {
                    continue;
                } finally {
                    reader.reset();
                }
                Integer type = TYPES.get(result.getBarcodeFormat());
                if (type == null) {
                    continue;
                }
                String key = type + ":" + result.getText();
                List<PointF> points = lines.get(key);
                if (points == null) {
                    points = new ArrayList<>();
                    lines.put(key, points);
                    types.put(key, type);
                }
                for (ResultPoint point : result.getResultPoints()) {
                    float x = attempt == 1 ? width - 1 - point.getX() : point.getX();
                    points.add(source.toImage(x, y));
                }
                break;
            }
        }
    }

    /**
     * Luminance of a crop of a Y800 plane. Rotation makes a copy whose rows are the columns of the
     * crop, read bottom to top.
     */
    private static class GreyLuminanceSource extends LuminanceSource {

        private final byte[] luminance;
        private final int dataWidth;
        private final int left;
        private final int top;

        GreyLuminanceSource(byte[] luminance, int dataWidth, int left, int top, int width, int height) {
            super(width, height);
            this.luminance = luminance;
            this.dataWidth = dataWidth;
            this.left = left;
            this.top = top;
        }

        @Override
        public byte[] getRow(int y, byte[] row) {
            int width = getWidth();
            if (row == null || row.length < width) {
                row = new byte[width];
            }
            System.arraycopy(luminance, (y + top) * dataWidth + left, row, 0, width);
            return row;
        }

        @Override
        public byte[] getMatrix() {
            int width = getWidth();
            int height = getHeight();
            if (width == dataWidth && left == 0 && top == 0 && luminance.length == width * height) {
                return luminance;
            }
            byte[] matrix = new byte[width * height];
            for (int y = 0; y < height; y++) {
                System.arraycopy(luminance, (y + top) * dataWidth + left, matrix, y * width, width);
            }
            return matrix;
        }

        @Override
        public boolean isRotateSupported() {
            return true;
        }

        /**
         * Pixel (x, y) of the crop goes to (y, width - 1 - x) of the result.
         */
        @Override
        public GreyLuminanceSource rotateCounterClockwise() {
            int width = getWidth();
            int height = getHeight();
            byte[] rotated = new byte[width * height];
            for (int y = 0; y < height; y++) {
                int rowStart = (y + top) * dataWidth + left;
                for (int x = 0; x < width; x++) {
                    rotated[(width - 1 - x) * height + y] = luminance[rowStart + x];
                }
            }
            return new RotatedSource(rotated, height, width, this);
        }

        /**
         * Maps a point of this source (rotated or not) to the coordinates of the whole image.
         */
        PointF toImage(float x, float y) {
            return new PointF(x + left, y + top);
        }
    }

    private static class RotatedSource extends GreyLuminanceSource {

        private final GreyLuminanceSource original;

        RotatedSource(byte[] luminance, int width, int height, GreyLuminanceSource original) {
            super(luminance, width, 0, 0, width, height);
            this.original = original;
        }

        /**
         * Row y, position x of the rotated source is pixel (width - 1 - y, x) of the original crop.
         */
        @Override
        PointF toImage(float x, float y) {
            return original.toImage(original.getWidth() - 1 - y, x);
        }
    }
}
