package com.soltador.UberIrisFree.filters;

/**
 * Base of the filters that change each pixel on its own: filter() hands every pixel to
 * filterRGB and collects the results.
 */
public abstract class PointFilter {

    public int[] filter(int[] pixels, int width, int height) {
        int[] out = new int[width * height];
        // i follows y * width + x row by row. pixels must hold at least width * height entries.
        for (int y = 0, i = 0; y < height; y++) {
            for (int x = 0; x < width; x++, i++) {
                out[i] = filterRGB(x, y, pixels[i]);
            }
        }
        return out;
    }

    /**
     * Takes and returns packed ARGB. What happens to alpha is up to the subclass.
     */
    protected abstract int filterRGB(int x, int y, int argb);
}
