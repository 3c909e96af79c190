package com.soltador.UberIrisFree.utils;

import android.graphics.Bitmap;

public class AndroidUtils {

    /** The bitmap's pixels as packed ARGB, row by row (width x height values). */
    public static int[] bitmapToIntArray(Bitmap bitmap) {
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        // Takes width x height ints of 4 bytes each, so 1000 x 1000 needs 4,000,000 bytes.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        return pixels;
    }
}
