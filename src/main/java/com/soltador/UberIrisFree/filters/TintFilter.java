package com.soltador.UberIrisFree.filters;

import android.graphics.Bitmap;

import com.soltador.UberIrisFree.utils.AndroidUtils;

/**
 * Turns each pixel's colour around the grey axis by a number of degrees while keeping its
 * luminance Y = 0.3 R + 0.59 G + 0.11 B: the colour differences (R - Y, B - Y) are rotated and G
 * follows from Y. Clamped; alpha kept.
 */
public class TintFilter {

    public static Bitmap tintImage(Bitmap src, int degree) {
        int width = src.getWidth(), height = src.getHeight();
        int[] pixels = AndroidUtils.bitmapToIntArray(src);
        // Degree 0 gives cos 1 and sin 0, so pixels are unchanged apart from rounding.
        double cos = Math.cos(Math.toRadians(degree)), sin = Math.sin(Math.toRadians(degree));
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i], r = (p >> 16) & 0xff, g = (p >> 8) & 0xff, b = p & 0xff;
            // u and v are the colour differences. Greys have u = v = 0, so the rotation leaves
            // them as they are.
            double y = 0.3 * r + 0.59 * g + 0.11 * b, u = r - y, v = b - y;
            double r2 = y + u * cos - v * sin, b2 = y + u * sin + v * cos;
            // Solves Y = 0.3 r2 + 0.59 g2 + 0.11 b2 for g2 so the luminance stays the same before
            // clamping.
            double g2 = (y - 0.3 * r2 - 0.11 * b2) / 0.59;
            pixels[i] = (p & 0xff000000) | (ImageMath.clamp(r2) << 16) | (ImageMath.clamp(g2) << 8) | ImageMath.clamp(b2);
        }
        return Bitmap.createBitmap(pixels, 0, width, width, height, Bitmap.Config.ARGB_8888);
    }
}
