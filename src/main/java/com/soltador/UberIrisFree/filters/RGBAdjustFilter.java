package com.soltador.UberIrisFree.filters;

/**
 * Multiplies red, green and blue by (1 + their factor), clamped.
 */
public class RGBAdjustFilter extends PointFilter {

    private float rFactor, gFactor, bFactor;

    public void setRFactor(float rFactor) {
        this.rFactor = rFactor;
    }

    public void setGFactor(float gFactor) {
        this.gFactor = gFactor;
    }

    public void setBFactor(float bFactor) {
        this.bFactor = bFactor;
    }

    @Override
    protected int filterRGB(int x, int y, int argb) {
        // Factor 0 leaves a channel as it is and -1 removes it. Factor 0.5 raises 200 to 300,
        // which rgb clamps to 255.
        return ImageMath.rgb(argb >>> 24, Math.round(((argb >> 16) & 0xff) * (1 + rFactor)),
                Math.round(((argb >> 8) & 0xff) * (1 + gFactor)), Math.round((argb & 0xff) * (1 + bFactor)));
    }
}
