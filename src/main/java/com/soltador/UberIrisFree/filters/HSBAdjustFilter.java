package com.soltador.UberIrisFree.filters;

/**
 * Adds offsets to each pixel's hue, saturation and brightness (all 0..1): hue wraps around, the
 * others are clamped.
 */
public class HSBAdjustFilter extends PointFilter {

    private float hFactor, sFactor, bFactor;

    public void setHFactor(float hFactor) {
        this.hFactor = hFactor;
    }

    public void setSFactor(float sFactor) {
        this.sFactor = sFactor;
    }

    public void setBFactor(float bFactor) {
        this.bFactor = bFactor;
    }

    @Override
    protected int filterRGB(int x, int y, int argb) {
        float r = ((argb >> 16) & 0xff) / 255f, g = ((argb >> 8) & 0xff) / 255f, b = (argb & 0xff) / 255f;
        float max = Math.max(r, Math.max(g, b)), min = Math.min(r, Math.min(g, b)), d = max - min;
        float h = 0;
        // Grey pixels (d = 0) keep hue 0, and their saturation is 0 below.
        if (d > 0) {
            if (max == r) h = (g - b) / d;
            else if (max == g) h = 2 + (b - r) / d;
            else h = 4 + (r - g) / d;
            // h runs from -1 to 5 before this division. Reds with g < b come out negative and are
            // wrapped below.
            h /= 6;
        }
        float s = max > 0 ? d / max : 0;

        h += hFactor;
        // Keeps h in [0, 1) for negative sums as well: -0.25 becomes 0.75.
        h -= (float) Math.floor(h);
        s = ImageMath.clamp01(s + sFactor);
        float v = ImageMath.clamp01(max + bFactor);

        // back to RGB: six hue sectors
        float sector = h * 6, f = sector - (int) sector;
        float p = v * (1 - s), q = v * (1 - s * f), t = v * (1 - s * (1 - f));
        // A tiny negative h can round up to exactly 1, giving sector 6; % 6 maps it back to red.
        // The default case is sector 5.
        switch ((int) sector % 6) {
            case 0: r = v; g = t; b = p; break;
            case 1: r = q; g = v; b = p; break;
            case 2: r = p; g = v; b = t; break;
            case 3: r = p; g = q; b = v; break;
            case 4: r = t; g = p; b = v; break;
            default: r = v; g = p; b = q; break;
        }
        return ImageMath.rgb(argb >>> 24, Math.round(r * 255), Math.round(g * 255), Math.round(b * 255));
    }
}
