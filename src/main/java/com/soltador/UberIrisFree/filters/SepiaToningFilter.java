package com.soltador.UberIrisFree.filters;

import android.graphics.Bitmap;

import com.soltador.UberIrisFree.utils.AndroidUtils;

/**
 * Toning: each pixel becomes its grey (0.3 R + 0.59 G + 0.11 B) plus depth times the given
 * red, green and blue shifts, clamped; alpha kept.
 */
public class SepiaToningFilter {

    public static Bitmap createSepiaToningEffect(Bitmap src, int depth, double red, double green, double blue) {
        int width = src.getWidth(), height = src.getHeight();
        int[] pixels = AndroidUtils.bitmapToIntArray(src);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            // grey is kept as a double and only rounded by the clamp.
            double grey = 0.3 * ((p >> 16) & 0xff) + 0.59 * ((p >> 8) & 0xff) + 0.11 * (p & 0xff);
            // With depth 20 and red 1, a grey of 100 gives red 120.
            pixels[i] = (p & 0xff000000) | (ImageMath.clamp(grey + depth * red) << 16)
                    | (ImageMath.clamp(grey + depth * green) << 8) | ImageMath.clamp(grey + depth * blue);
        }
        // The result is always ARGB_8888, whatever the source's config.
        return Bitmap.createBitmap(pixels, 0, width, width, height, Bitmap.Config.ARGB_8888);
    }
}
