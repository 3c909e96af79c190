package com.soltador.UberIrisFree.filters;

/**
 * Stained glass: one point in each 16-pixel grid cell, moved off the cell centre by up to
 * randomness (repeatably, from the cell's position). Each pixel takes the colour at its nearest
 * point; where the nearest and second-nearest points are almost equally far (closer than
 * edgeThickness of a cell) it blends into the edge colour. amount mixes this texture over the
 * original picture (0 none, 1 all).
 */
public class CrystallizeFilter {

    private static final float SCALE = 16;
    private int edgeColor = 0xff000000;
    private float amount = 1, edgeThickness = 0.4f, randomness = 0.2f;

    public void setEdgeColor(int edgeColor) {
        this.edgeColor = edgeColor;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public void setEdgeThickness(float edgeThickness) {
        this.edgeThickness = edgeThickness;
    }

    public void setRandomness(float randomness) {
        this.randomness = randomness;
    }

    public int[] filter(int[] pixels, int width, int height) {
        int[] out = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // These are cell coordinates: one unit is 16 pixels.
                float fx = (x + 0.5f) / SCALE, fy = (y + 0.5f) / SCALE;
                int gx = (int) Math.floor(fx), gy = (int) Math.floor(fy);
                float d1 = Float.MAX_VALUE, d2 = Float.MAX_VALUE, px = 0, py = 0;
                // Each point moves at most randomness/2 from its cell centre, so for randomness up
                // to 1 the two nearest points lie in these nine cells.
                for (int j = gy - 1; j <= gy + 1; j++) {
                    for (int i = gx - 1; i <= gx + 1; i++) {
                        float qx = i + 0.5f + randomness * (jitter(i, j, 1) - 0.5f);
                        float qy = j + 0.5f + randomness * (jitter(i, j, 2) - 0.5f);
                        float d = (float) Math.hypot(fx - qx, fy - qy);
                        if (d < d1) {
                            d2 = d1;
                            d1 = d;
                            px = qx;
                            py = qy;
                        } else if (d < d2) {
                            d2 = d;
                        }
                    }
                }
                // The point is turned back into pixels and the whole piece takes that one colour.
                int cell = ImageMath.pixel(pixels, width, height, (int) (px * SCALE), (int) (py * SCALE));
                // This is 0 on a boundary, where the pixel is the edge colour. It reaches 1 once
                // the gap is edgeThickness cells or more.
                float e = ImageMath.clamp01((d2 - d1) / edgeThickness);
                int c = mix(edgeColor, cell, e);
                out[y * width + x] = mix(pixels[y * width + x], c, amount);
            }
        }
        return out;
    }

    /** A repeatable number in 0..1 for a grid cell. */
    private static float jitter(int i, int j, int salt) {
        // The multiplications overflow and wrap on purpose. The same cell and salt always give the
        // same value.
        int h = i * 73856093 ^ j * 19349663 ^ salt * 83492791;
        h ^= h >>> 13;
        h *= 0x5bd1e995;
        h ^= h >>> 15;
        // The low 16 bits over 65535 give 0..1 with both ends included.
        return (h & 0xffff) / 65535f;
    }

    /** a where t is 0, b where t is 1, for all four channels. */
    private static int mix(int a, int b, float t) {
        int out = 0;
        for (int shift = 24; shift >= 0; shift -= 8) {
            int ca = (a >> shift) & 0xff, cb = (b >> shift) & 0xff;
            // This blends per channel, alpha included.
            out |= Math.round(ca + (cb - ca) * t) << shift;
        }
        return out;
    }
}
