package com.soltador.UberIrisFree.filters;

/**
 * Floyd-Steinberg error diffusion to the given number of evenly spaced levels: each channel on
 * its own with colour dither, otherwise the grey luminance; with serpentine every other row runs
 * right to left.
 */
public class DiffusionFilter {

    private boolean colorDither = true, serpentine = true;
    private int levels = 2;

    public void setColorDither(boolean colorDither) {
        this.colorDither = colorDither;
    }

    public void setSerpentine(boolean serpentine) {
        this.serpentine = serpentine;
    }

    public void setLevels(int levels) {
        this.levels = levels;
    }

    public int[] filter(int[] pixels, int width, int height) {
        int n = width * height;
        int[][] ch = new int[3][n];
        for (int i = 0; i < n; i++) {
            int p = pixels[i], r = (p >> 16) & 0xff, g = (p >> 8) & 0xff, b = p & 0xff;
            if (colorDither) {
                ch[0][i] = r;
                ch[1][i] = g;
                ch[2][i] = b;
            } else {
                // These are luminance weights in percent; the +50 rounds to the nearest value.
                ch[0][i] = ch[1][i] = ch[2][i] = (r * 30 + g * 59 + b * 11 + 50) / 100;
            }
        }
        // Grey mode dithers one plane, and all three channels share it below.
        for (int c = 0; c < (colorDither ? 3 : 1); c++) {
            int[] v = ch[c];
            for (int y = 0; y < height; y++) {
                // On odd rows the scan runs right to left, and dir mirrors where the error goes.
                boolean reverse = serpentine && (y & 1) == 1;
                int dir = reverse ? -1 : 1;
                for (int k = 0; k < width; k++) {
                    int x = reverse ? width - 1 - k : k;
                    int i = y * width + x;
                    // Spread error can push a value outside 0..255, so it is clamped before
                    // quantizing.
                    int old = ImageMath.clamp(v[i]);
                    // With levels 2, old 140 gives round(0.55) = 1, so q = 255 and err = -115.
                    int q = Math.round(old * (levels - 1) / 255f) * 255 / (levels - 1);
                    v[i] = q;
                    int err = old - q;
                    // The weights 7, 3, 5 and 1 make sixteenths. Integer division drops a little
                    // of the error at each step.
                    spread(v, width, height, x + dir, y, err * 7 / 16);
                    spread(v, width, height, x - dir, y + 1, err * 3 / 16);
                    spread(v, width, height, x, y + 1, err * 5 / 16);
                    spread(v, width, height, x + dir, y + 1, err / 16);
                }
            }
        }
        int[] out = new int[n];
        int[] g = colorDither ? ch[1] : ch[0], b = colorDither ? ch[2] : ch[0];
        for (int i = 0; i < n; i++) {
            out[i] = (pixels[i] & 0xff000000) | (ch[0][i] << 16) | (g[i] << 8) | b[i];
        }
        return out;
    }

    private static void spread(int[] v, int width, int height, int x, int y, int err) {
        // y is only the current row or the next one, so only the bottom edge needs a check.
        if (x >= 0 && x < width && y < height) v[y * width + x] += err;
    }
}
