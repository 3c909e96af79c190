package com.soltador.UberIrisFree.filters;

/**
 * Weaves the picture: vertical threads xWidth wide with xGap between them and horizontal threads
 * yWidth wide with yGap between them, each in the image's own colours. Where threads cross, the
 * one on top alternates from cell to cell (over/under) and the crossing is shaded darker; the gaps
 * become transparent. Float arithmetic throughout: a zero width and gap leave no threads that way.
 */
public class WeaveFilter extends PointFilter {

    private float xWidth = 16, yWidth = 16, xGap = 6, yGap = 6;

    public void setXWidth(float xWidth) {
        this.xWidth = xWidth;
    }

    public void setYWidth(float yWidth) {
        this.yWidth = yWidth;
    }

    public void setXGap(float xGap) {
        this.xGap = xGap;
    }

    public void setYGap(float yGap) {
        this.yGap = yGap;
    }

    @Override
    protected int filterRGB(int x, int y, int argb) {
        // A cell is one thread plus one gap: 16 + 6 = 22 with the defaults.
        float cellW = xWidth + xGap, cellH = yWidth + yGap;
        // pixel centres; NaN (zero-sized cell) compares false, so no thread of that direction
        boolean vertical = (x + 0.5f) % cellW < xWidth;
        boolean horizontal = (y + 0.5f) % cellH < yWidth;
        // 0 is fully transparent black.
        if (!vertical && !horizontal) return 0;
        if (vertical && horizontal) {
            // Cell parity works like a checkerboard: in cell (0, 0) the vertical thread is on top,
            // and each neighbouring cell flips.
            boolean verticalOnTop = ((int) ((x + 0.5f) / cellW) + (int) ((y + 0.5f) / cellH)) % 2 == 0;
            // Different shades make over and under look different.
            float shade = verticalOnTop ? 0.75f : 0.85f;
            return ImageMath.rgb(argb >>> 24, Math.round(((argb >> 16) & 0xff) * shade),
                    Math.round(((argb >> 8) & 0xff) * shade), Math.round((argb & 0xff) * shade));
        }
        return argb;
    }
}
