package com.soltador.UberIrisFree.filters;

/**
 * Mean over a (2r + 1) window along each row (hRadius), then down each column (vRadius), edges
 * clamped; radius 0 copies.
 */
public class BoxBlurFilter {

    private float hRadius, vRadius;

    public void setHRadius(float hRadius) {
        this.hRadius = hRadius;
    }

    public void setVRadius(float vRadius) {
        this.vRadius = vRadius;
    }

    /** Sets both radii. */
    public void setRadius(float radius) {
        hRadius = vRadius = radius;
    }

    public int[] filter(int[] pixels, int width, int height) {
        // The radii are truncated, so 2.9 blurs like 2.
        return ImageMath.boxBlur(pixels, width, height, (int) hRadius, (int) vRadius);
    }
}
