package stubserver;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Plain stand-in for the strip-analysis service: reads a photo of a test strip (or card window)
 * and measures its coloured lines. Along the strip's long axis it takes the colour depth of the
 * middle band (255 minus green, which red and purple lines lower), finds the lines standing out
 * of the background, takes the strongest as the control (C) line and the strongest other one as
 * the test (T) line, and reports their places as fractions of the length and T/C as the ratio.
 * The value follows the app's own table between value and ratio (value 25 is ratio 1.0).
 */
final class StripReader {

    static final class Line {
        double center;
        double left;
        double right;
        double depth;
    }

    static final class Result {
        Line c;
        Line t;
        double ratio;
        int value;
        int width;
        int height;
    }

    /** Points (value, ratio) of the app's value-to-ratio table (RecordInfo). */
    private static final double[][] TABLE = {{0, 0}, {5, 0.2}, {10, 0.4}, {15, 0.6}, {20, 0.8}, {25, 1.0},
            {45, 1.2}, {65, 1.4}, {80, 1.6}, {95, 1.9}};

    private StripReader() {
    }

    static BufferedImage decode(byte[] data) {
        if (data == null || data.length == 0) {
            return null;
        }
        try {
            return ImageIO.read(new ByteArrayInputStream(data));
        } catch (Exception e) {
            return null;
        }
    }

    /** The depth profile along the long axis: mean of (255 - green) over the middle half. */
    static double[] profile(BufferedImage img) {
        int w = img.getWidth();
        int h = img.getHeight();
        boolean horizontal = w >= h;
        int length = horizontal ? w : h;
        int across = horizontal ? h : w;
        int from = across / 4;
        int to = Math.max(from + 1, across * 3 / 4);
        double[] p = new double[length];
        for (int i = 0; i < length; i++) {
            double sum = 0;
            for (int j = from; j < to; j++) {
                int rgb = horizontal ? img.getRGB(i, j) : img.getRGB(j, i);
                sum += 255 - ((rgb >> 8) & 0xff);
            }
            p[i] = sum / (to - from);
        }
        // light smoothing against sensor noise
        double[] s = new double[length];
        for (int i = 0; i < length; i++) {
            double sum = 0;
            int n = 0;
            for (int k = Math.max(0, i - 1); k <= Math.min(length - 1, i + 1); k++) {
                sum += p[k];
                n++;
            }
            s[i] = sum / n;
        }
        return s;
    }

    /** Reads the strip; the given places (fractions) are used instead of searching when set. */
    static Result read(byte[] image, Double tAt, Double cAt) {
        BufferedImage img = decode(image);
        if (img == null) {
            return null;
        }
        double[] p = profile(img);
        Result r = new Result();
        r.width = img.getWidth();
        r.height = img.getHeight();
        int n = p.length;
        double[] sorted = p.clone();
        Arrays.sort(sorted);
        double base = sorted[n / 2];
        double max = sorted[n - 1];
        double threshold = Math.max(6, (max - base) * 0.12);
        List<Line> lines = new ArrayList<>();
        int i = 0;
        while (i < n) {
            if (p[i] - base > threshold) {
                int start = i;
                int peak = i;
                while (i < n && p[i] - base > threshold / 2) {
                    if (p[i] > p[peak]) {
                        peak = i;
                    }
                    i++;
                }
                Line line = new Line();
                line.center = (peak + 0.5) / n;
                line.left = (double) start / n;
                line.right = (double) i / n;
                line.depth = p[peak] - base;
                lines.add(line);
            } else {
                i++;
            }
        }
        if (cAt != null && cAt > 0) {
            r.c = lineAt(p, base, cAt);
        }
        if (tAt != null && tAt > 0) {
            r.t = lineAt(p, base, tAt);
        }
        lines.sort((a, b) -> Double.compare(b.depth, a.depth));
        Line first = lines.isEmpty() ? null : lines.get(0);
        Line second = null;
        for (Line line : lines) {
            if (first != null && Math.abs(line.center - first.center) > 0.05) {
                second = line;
                break;
            }
        }
        // Of two lines the control line is the one farther along the strip (the app's own rule
        // for a single line: nearer the start is T, nearer the end is C); a lone line is C.
        if (r.c == null && r.t == null) {
            if (second == null) {
                r.c = first;
            } else if (first.center > second.center) {
                r.c = first;
                r.t = second;
            } else {
                r.c = second;
                r.t = first;
            }
        } else if (r.c == null) {
            r.c = first != null && Math.abs(first.center - r.t.center) > 0.05 ? first : second;
        } else if (r.t == null) {
            r.t = first != null && Math.abs(first.center - r.c.center) > 0.05 ? first : second;
        }
        if (r.c == null) {
            r.value = 0;
            r.ratio = 0;
            return r;
        }
        r.ratio = r.t == null || r.c.depth <= 0 ? 0 : Math.round(r.t.depth / r.c.depth * 1000) / 1000.0;
        r.value = Math.max(1, valueOf(r.ratio));
        return r;
    }

    private static Line lineAt(double[] p, double base, double at) {
        int n = p.length;
        int center = (int) Math.min(n - 1, Math.max(0, Math.round(at * n)));
        int reach = Math.max(1, n / 50);
        int peak = center;
        for (int k = Math.max(0, center - reach); k <= Math.min(n - 1, center + reach); k++) {
            if (p[k] > p[peak]) {
                peak = k;
            }
        }
        Line line = new Line();
        line.center = (peak + 0.5) / n;
        line.left = Math.max(0, (double) (peak - reach) / n);
        line.right = Math.min(1, (double) (peak + reach) / n);
        line.depth = Math.max(0, p[peak] - base);
        return line;
    }

    /** The value the app shows for a T/C ratio (inverse of its value-to-ratio table). */
    static int valueOf(double ratio) {
        if (ratio <= 0) {
            return 0;
        }
        for (int k = 1; k < TABLE.length; k++) {
            if (ratio <= TABLE[k][1]) {
                double[] a = TABLE[k - 1];
                double[] b = TABLE[k];
                return (int) Math.round(a[0] + (ratio - a[1]) * (b[0] - a[0]) / (b[1] - a[1]));
            }
        }
        return 100;
    }

    /** Sharpness of a photo: variance of the Laplacian of its grey levels. */
    static double sharpness(byte[] image) {
        BufferedImage img = decode(image);
        if (img == null || img.getWidth() < 3 || img.getHeight() < 3) {
            return -1;
        }
        int w = img.getWidth();
        int h = img.getHeight();
        int step = Math.max(1, Math.max(w, h) / 400);
        double sum = 0;
        double sq = 0;
        int count = 0;
        for (int y = step; y < h - step; y += step) {
            for (int x = step; x < w - step; x += step) {
                double lap = 4 * grey(img, x, y) - grey(img, x - step, y) - grey(img, x + step, y)
                        - grey(img, x, y - step) - grey(img, x, y + step);
                sum += lap;
                sq += lap * lap;
                count++;
            }
        }
        if (count == 0) {
            return -1;
        }
        double mean = sum / count;
        return sq / count - mean * mean;
    }

    private static double grey(BufferedImage img, int x, int y) {
        int rgb = img.getRGB(x, y);
        return 0.299 * ((rgb >> 16) & 0xff) + 0.587 * ((rgb >> 8) & 0xff) + 0.114 * (rgb & 0xff);
    }

    /**
     * The box (x0, y0, x1, y1) holding the picture's content: the pixels that differ from the
     * colour of its border. The whole picture when nothing stands out.
     */
    static int[] contentBox(byte[] image) {
        BufferedImage img = decode(image);
        if (img == null) {
            return null;
        }
        int w = img.getWidth();
        int h = img.getHeight();
        double border = 0;
        int n = 0;
        for (int x = 0; x < w; x++) {
            border += grey(img, x, 0) + grey(img, x, h - 1);
            n += 2;
        }
        for (int y = 0; y < h; y++) {
            border += grey(img, 0, y) + grey(img, w - 1, y);
            n += 2;
        }
        border /= n;
        int x0 = w;
        int y0 = h;
        int x1 = -1;
        int y1 = -1;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                if (Math.abs(grey(img, x, y) - border) > 24) {
                    x0 = Math.min(x0, x);
                    y0 = Math.min(y0, y);
                    x1 = Math.max(x1, x);
                    y1 = Math.max(y1, y);
                }
            }
        }
        if (x1 < 0) {
            return new int[]{0, 0, w - 1, h - 1};
        }
        return new int[]{x0, y0, x1, y1};
    }

    /**
     * Lines in a strip reader's raw curve (the BLE box sends its sensor samples): troughs below
     * the median, deepest taken as C, the next deepest apart from it as T. Returns {c, t} depths.
     */
    static long[] curveLines(int[] samples) {
        if (samples.length < 8) {
            return new long[]{0, 0};
        }
        int[] sorted = samples.clone();
        Arrays.sort(sorted);
        int base = sorted[sorted.length / 2];
        int spread = Math.max(2, (base - sorted[0]) / 8);
        List<int[]> troughs = new ArrayList<>();
        int i = 0;
        while (i < samples.length) {
            if (base - samples[i] > spread) {
                int deepest = i;
                while (i < samples.length && base - samples[i] > spread / 2) {
                    if (samples[i] < samples[deepest]) {
                        deepest = i;
                    }
                    i++;
                }
                troughs.add(new int[]{deepest, base - samples[deepest]});
            } else {
                i++;
            }
        }
        troughs.sort((a, b) -> b[1] - a[1]);
        long c = troughs.isEmpty() ? 0 : troughs.get(0)[1];
        long t = 0;
        for (int k = 1; k < troughs.size(); k++) {
            if (Math.abs(troughs.get(k)[0] - troughs.get(0)[0]) > samples.length / 20) {
                t = troughs.get(k)[1];
                break;
            }
        }
        return new long[]{c, t};
    }
}
