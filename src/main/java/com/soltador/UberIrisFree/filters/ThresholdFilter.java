package com.soltador.UberIrisFree.filters;

/**
 * Pixels whose brightness (mean of R, G, B) is below the lower threshold turn black, above the
 * upper one white, and those in between a grey that rises smoothly from black to white.
 */
public class ThresholdFilter extends PointFilter {

    private int lowerThreshold = 127, upperThreshold = 127;

    public void setLowerThreshold(int lowerThreshold) {
        this.lowerThreshold = lowerThreshold;
    }

    public void setUpperThreshold(int upperThreshold) {
        this.upperThreshold = upperThreshold;
    }

    @Override
    protected int filterRGB(int x, int y, int argb) {
        int v = ImageMath.brightness(argb);
        int out;
        // With equal thresholds (the default 127), only v = 127 reaches the smooth branch. There t
        // is 0/0 = NaN, and Math.round(NaN) is 0, so that pixel turns black.
        if (v < lowerThreshold) {
            out = 0;
        } else if (v > upperThreshold) {
            out = 255;
        } else {
            float t = (v - lowerThreshold) / (float) (upperThreshold - lowerThreshold);
            // Smoothstep 3t² - 2t³: t = 0.5 gives 127.5, rounded to 128.
            out = Math.round(255 * t * t * (3 - 2 * t));
        }
        return (argb & 0xff000000) | (out << 16) | (out << 8) | out;
    }
}
