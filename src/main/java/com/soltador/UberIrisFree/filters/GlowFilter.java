package com.soltador.UberIrisFree.filters;

/**
 * Adds amount times a blurred copy of the picture to the picture, clamped. With radius 0 the copy
 * is not blurred, so the picture is brightened by (1 + amount).
 */
public class GlowFilter {

    private float amount = 0.5f, radius = 2;

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public int[] filter(int[] pixels, int width, int height) {
        // The radius is truncated, so a radius between 0 and 1 (for example 0.5) reaches boxBlur
        // as 0 and gives an unblurred copy.
        int[] blurred = radius > 0 ? ImageMath.boxBlur(pixels, width, height, (int) radius, (int) radius) : pixels;
        int[] out = new int[width * height];
        for (int i = 0; i < out.length; i++) {
            int p = pixels[i], q = blurred[i];
            // The sum can pass 255 and rgb clamps it. With amount 0.5, 200 plus 0.5 × 200 is 300,
            // stored as 255.
            out[i] = ImageMath.rgb(p >>> 24, Math.round(((p >> 16) & 0xff) + amount * ((q >> 16) & 0xff)),
                    Math.round(((p >> 8) & 0xff) + amount * ((q >> 8) & 0xff)), Math.round((p & 0xff) + amount * (q & 0xff)));
        }
        return out;
    }
}
