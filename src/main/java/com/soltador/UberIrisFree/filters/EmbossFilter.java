package com.soltador.UberIrisFree.filters;

/**
 * Takes the brightness as a height map, finds each pixel's surface normal from its neighbours'
 * heights (scaled by bumpHeight) and shades it against a light from the azimuth and elevation
 * (radians); the shade (0..1) multiplies the pixel's colour.
 */
public class EmbossFilter {

    private float azimuth = (float) (135 * Math.PI / 180), elevation = (float) (30 * Math.PI / 180), bumpHeight = 1;

    public void setAzimuth(float azimuth) {
        this.azimuth = azimuth;
    }

    public void setElevation(float elevation) {
        this.elevation = elevation;
    }

    public void setBumpHeight(float bumpHeight) {
        this.bumpHeight = bumpHeight;
    }

    public int[] filter(int[] pixels, int width, int height) {
        // The light's unit vector: its horizontal part shrinks with cos(elevation) and lz =
        // sin(elevation). With the defaults of 135 and 30 degrees, lx ≈ -0.61, ly ≈ 0.61 and lz =
        // 0.5.
        double lx = Math.cos(azimuth) * Math.cos(elevation), ly = Math.sin(azimuth) * Math.cos(elevation);
        double lz = Math.sin(elevation);
        int[] out = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Central differences of heights in 0..1. At the border the clamped read returns
                // the pixel itself, so there the difference spans one step instead of two.
                double dx = height(pixels, width, height, x + 1, y) - height(pixels, width, height, x - 1, y);
                double dy = height(pixels, width, height, x, y + 1) - height(pixels, width, height, x, y - 1);
                double nx = -dx * bumpHeight, ny = -dy * bumpHeight;
                // Dot product of the light with the normal (nx, ny, 1), normalised. A flat area
                // gives lz, which is 0.5 by default.
                double shade = (nx * lx + ny * ly + lz) / Math.sqrt(nx * nx + ny * ny + 1);
                // Faces turned away from the light go black instead of negative.
                shade = shade < 0 ? 0 : shade;
                int p = pixels[y * width + x];
                out[y * width + x] = ImageMath.rgb(p >>> 24, (int) Math.round(((p >> 16) & 0xff) * shade),
                        (int) Math.round(((p >> 8) & 0xff) * shade), (int) Math.round((p & 0xff) * shade));
            }
        }
        return out;
    }

    private static double height(int[] pixels, int width, int height, int x, int y) {
        return ImageMath.brightness(ImageMath.pixel(pixels, width, height, x, y)) / 255.0;
    }
}
