package com.soltador.UberIrisFree.filters;

/**
 * Base of the filters that map each colour channel through one 256-entry table; alpha is kept.
 */
public abstract class TransferFilter extends PointFilter {

    private int[] table;

    /** The new value of a channel of value v (0..255); clamped afterwards. */
    protected abstract int transfer(int v);

    @Override
    public int[] filter(int[] pixels, int width, int height) {
        // The table is rebuilt on every call, so setter changes take effect. filterRGB relies on
        // it, so it only works inside filter().
        table = new int[256];
        for (int i = 0; i < 256; i++) {
            // transfer runs 256 times per call rather than once per pixel. The clamp keeps every
            // entry in 0..255.
            table[i] = ImageMath.clamp(transfer(i));
        }
        return super.filter(pixels, width, height);
    }

    @Override
    protected int filterRGB(int x, int y, int argb) {
        return (argb & 0xff000000) | (table[(argb >> 16) & 0xff] << 16) | (table[(argb >> 8) & 0xff] << 8)
                | table[argb & 0xff];
    }
}
