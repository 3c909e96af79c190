package com.soltador.UberIrisFree.filters;

/**
 * Prints each of R, G and B as an ink screen (cyan, magenta, yellow) rotated by its own angle: a
 * grid of cells 2·√2·dotRadius wide, each holding one dot that grows as the channel darkens at
 * the cell's centre. Inside a dot the channel is 0, outside 255, with a one-pixel soft rim.
 */
public class ColorHalftoneFilter {

    private float dotRadius = 2;
    private float cyanScreenAngle = (float) Math.toRadians(108);
    private float magentaScreenAngle = (float) Math.toRadians(162);
    private float yellowScreenAngle = (float) Math.toRadians(90);

    public void setDotRadius(float dotRadius) {
        this.dotRadius = dotRadius;
    }

    public void setCyanScreenAngle(float cyanScreenAngle) {
        this.cyanScreenAngle = cyanScreenAngle;
    }

    public void setMagentaScreenAngle(float magentaScreenAngle) {
        this.magentaScreenAngle = magentaScreenAngle;
    }

    public void setYellowScreenAngle(float yellowScreenAngle) {
        this.yellowScreenAngle = yellowScreenAngle;
    }

    public int[] filter(int[] pixels, int width, int height) {
        // With dotRadius 2, the cells are about 5.66 pixels wide.
        float grid = 2 * dotRadius * (float) Math.sqrt(2);
        // a full-strength dot covers its whole cell, soft rim included
        float maxDot = grid * (float) Math.sqrt(0.5) + 1;
        float[] angles = {cyanScreenAngle, magentaScreenAngle, yellowScreenAngle};
        int[] out = new int[width * height];
        for (int i = 0; i < out.length; i++) {
            // Alpha is kept. Each channel is ORed in below, one pass per ink.
            out[i] = pixels[i] & 0xff000000;
        }
        for (int c = 0; c < 3; c++) {
            // The shifts are 16, 8 and 0 for red, green and blue, matched to the three angles.
            int shift = 16 - 8 * c;
            float cos = (float) Math.cos(angles[c]), sin = (float) Math.sin(angles[c]);
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // The pixel centre is used so the screen is not shifted half a pixel.
                    float px = x + 0.5f, py = y + 0.5f;
                    // into screen space, find the cell centre there, and back to image space
                    float u = px * cos + py * sin, v = -px * sin + py * cos;
                    float cu = ((float) Math.floor(u / grid) + 0.5f) * grid;
                    float cv = ((float) Math.floor(v / grid) + 0.5f) * grid;
                    float cx = cu * cos - cv * sin, cy = cu * sin + cv * cos;
                    // The colour is read at the cell centre, so every pixel of a cell sizes the
                    // same dot.
                    int value = (ImageMath.pixel(pixels, width, height, (int) Math.floor(cx), (int) Math.floor(cy)) >> shift) & 0xff;
                    float dot = (1 - value / 255f) * maxDot;
                    float dist = (float) Math.hypot(u - cu, v - cv);
                    // This is 0 inside the dot and rises to 1 over one pixel past its edge. Value
                    // 255 makes dot 0 and leaves the cell at 255.
                    float f = ImageMath.clamp01(dist - dot + 1);
                    out[y * width + x] |= Math.round(255 * f) << shift;
                }
            }
        }
        return out;
    }
}
