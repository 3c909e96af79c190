package com.soltador.UberIrisFree.filters;

/**
 * Small helpers shared by the filters: clamping, edge-clamped pixel reads, a 3x3 convolution and
 * a box blur on packed ARGB arrays.
 */
public final class ImageMath {

    private ImageMath() {
    }

    public static int clamp(int v) {
        return v < 0 ? 0 : (v > 255 ? 255 : v);
    }

    public static int clamp(double v) {
        // Math.round rounds halves up: 254.5 gives 255 and -0.5 gives 0.
        return clamp((int) Math.round(v));
    }

    public static float clamp01(float v) {
        return v < 0 ? 0 : (v > 1 ? 1 : v);
    }

    /** The pixel at (x, y), with coordinates outside the image moved to its nearest edge. */
    public static int pixel(int[] pixels, int width, int height, int x, int y) {
        // Neighbours read past the border repeat the border pixel.
        x = x < 0 ? 0 : (x >= width ? width - 1 : x);
        y = y < 0 ? 0 : (y >= height ? height - 1 : y);
        return pixels[y * width + x];
    }

    public static int rgb(int a, int r, int g, int b) {
        // Alpha is not clamped. Callers pass p >>> 24, which is already 0..255.
        return (a << 24) | (clamp(r) << 16) | (clamp(g) << 8) | clamp(b);
    }

    /** Mean of R, G and B, 0..255. */
    public static int brightness(int argb) {
        // Integer division truncates: channels 1, 1 and 2 give 1.
        return (((argb >> 16) & 0xff) + ((argb >> 8) & 0xff) + (argb & 0xff)) / 3;
    }

    /**
     * Per colour channel: clamp(sum of kernel[row * 3 + col] * neighbour / factor + offset), the
     * neighbourhood read with clamped edges; alpha comes from the centre pixel.
     */
    public static int[] convolve3x3(int[] in, int width, int height, double[] kernel, double factor, double offset) {
        int[] out = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                double r = 0, g = 0, b = 0;
                // k % 3 is the column and k / 3 the row, each shifted by -1: k = 0 is top-left, 4
                // the centre, 8 bottom-right.
                for (int k = 0; k < 9; k++) {
                    double w = kernel[k];
                    // Skipping zero weights saves reads without changing the sum.
                    if (w == 0) continue;
                    int p = pixel(in, width, height, x + k % 3 - 1, y + k / 3 - 1);
                    r += w * ((p >> 16) & 0xff);
                    g += w * ((p >> 8) & 0xff);
                    b += w * (p & 0xff);
                }
                int i = y * width + x;
                // The sum is divided by factor and then offset is added. A kernel summing to 0
                // with offset 128 centres the result on mid-grey.
                out[i] = (in[i] & 0xff000000) | (clamp(r / factor + offset) << 16)
                        | (clamp(g / factor + offset) << 8) | clamp(b / factor + offset);
            }
        }
        return out;
    }

    /**
     * Mean of R, G and B over a (2 hRadius + 1) window along each row, then over a
     * (2 vRadius + 1) window down each column, edges clamped; alpha is kept. Radius 0 copies.
     */
    public static int[] boxBlur(int[] in, int width, int height, int hRadius, int vRadius) {
        int[] tmp = blurLine(in, width, height, hRadius, 1, width);
        return blurLine(tmp, height, width, vRadius, width, 1);
    }

    // Blurs "lines" lines of "length" pixels; step moves along a line, lineStep to the next line.
    private static int[] blurLine(int[] in, int length, int lines, int radius, int step, int lineStep) {
        // Cloning leaves in unchanged and already is the result for radius 0.
        int[] out = in.clone();
        if (radius <= 0) return out;
        int n = 2 * radius + 1;
        for (int l = 0; l < lines; l++) {
            int base = l * lineStep;
            for (int i = 0; i < length; i++) {
                int r = 0, g = 0, b = 0;
                for (int k = i - radius; k <= i + radius; k++) {
                    // Clamped window indices count edge pixels more than once, so the divisor
                    // stays n.
                    int p = in[base + (k < 0 ? 0 : (k >= length ? length - 1 : k)) * step];
                    r += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                }
                int j = base + i * step;
                // Adding n / 2 rounds to the nearest value: radius 1 gives n = 3, and a sum of 5
                // gives (5 + 1) / 3 = 2.
                out[j] = (in[j] & 0xff000000) | ((r + n / 2) / n << 16) | ((g + n / 2) / n << 8) | (b + n / 2) / n;
            }
        }
        return out;
    }
}
