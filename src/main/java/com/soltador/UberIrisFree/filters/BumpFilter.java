package com.soltador.UberIrisFree.filters;

/**
 * Raised edges: the fixed 3x3 kernel [-1 -1 0; -1 1 1; 0 1 1] (it sums to 1, so flat areas
 * keep their colour), edges clamped.
 */
public class BumpFilter {

    /**
     * The kernel is given row by row, top row first: negative weights to the upper left, positive
     * to the lower right.
     */
    private static final double[] KERNEL = {-1, -1, 0, -1, 1, 1, 0, 1, 1};

    public int[] filter(int[] pixels, int width, int height) {
        return ImageMath.convolve3x3(pixels, width, height, KERNEL, 1, 0);
    }
}
