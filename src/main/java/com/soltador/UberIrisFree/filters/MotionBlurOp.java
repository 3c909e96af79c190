package com.soltador.UberIrisFree.filters;

/**
 * Averages each pixel with copies of the picture moved step by step up to distance pixels along
 * the angle, and turned by up to rotation (radians) and scaled by up to 1 + zoom about the centre
 * (centreX, centreY as fractions of the size). Edges clamped, alpha kept.
 */
public class MotionBlurOp {

    private float centreX = 0.5f, centreY = 0.5f, angle, distance, rotation, zoom;

    public void setCentreX(float centreX) {
        this.centreX = centreX;
    }

    public void setCentreY(float centreY) {
        this.centreY = centreY;
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public void setZoom(float zoom) {
        this.zoom = zoom;
    }

    public int[] filter(int[] pixels, int width, int height) {
        // The centre in pixels: 0.5 of an image 200 wide is 100.
        float cx = width * centreX, cy = height * centreY;
        // The diagonal bounds how far any pixel lies from the centre, so it bounds the movement
        // from rotation and zoom.
        float maxRadius = (float) Math.hypot(width, height);
        // one step per pixel of the largest movement
        int steps = (int) Math.ceil(distance + Math.abs(rotation) * maxRadius + Math.abs(zoom) * maxRadius);
        // With nothing to blur (or negative totals) the result is a plain copy.
        if (steps < 1) return pixels.clone();
        float dx = (float) Math.cos(angle) * distance, dy = (float) Math.sin(angle) * distance;
        int[] out = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int r = 0, g = 0, b = 0;
                for (int s = 0; s <= steps; s++) {
                    float t = s / (float) steps;
                    // t runs from 0 to 1. At s = 0 the scale is 1 and the angle 0, so the first
                    // sample is the pixel itself.
                    float sc = 1 / (1 + zoom * t), a = -rotation * t;
                    float ux = (x - cx) * sc, uy = (y - cy) * sc;
                    float sx = cx + ux * (float) Math.cos(a) - uy * (float) Math.sin(a) - dx * t;
                    float sy = cy + ux * (float) Math.sin(a) + uy * (float) Math.cos(a) - dy * t;
                    // Rounded to the nearest pixel with no interpolation. Samples outside the
                    // image take the edge pixel.
                    int p = ImageMath.pixel(pixels, width, height, Math.round(sx), Math.round(sy));
                    r += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                }
                // The samples at t = 0 and t = 1 are both included, hence steps + 1.
                int n = steps + 1;
                out[y * width + x] = (pixels[y * width + x] & 0xff000000) | ((r + n / 2) / n << 16)
                        | ((g + n / 2) / n << 8) | (b + n / 2) / n;
            }
        }
        return out;
    }
}
