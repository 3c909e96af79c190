package com.soltador.UberIrisFree.filters;

import java.util.Random;

/**
 * Scatters the picture: each pixel is taken from a random direction at a random distance of up
 * to scale pixels, edges clamped. Scale 0 copies.
 */
public class DiffuseFilter {

    private float scale = 4;
    /**
     * The generator is unseeded, so each run scatters differently.
     */
    private final Random random = new Random();

    public void setScale(float scale) {
        this.scale = scale;
    }

    public int[] filter(int[] pixels, int width, int height) {
        int[] out = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                double angle = random.nextDouble() * 2 * Math.PI, distance = random.nextDouble() * scale;
                // Offsets are rounded to whole pixels, so a scale below 0.5 moves nothing.
                out[y * width + x] = ImageMath.pixel(pixels, width, height,
                        x + (int) Math.round(Math.cos(angle) * distance), y + (int) Math.round(Math.sin(angle) * distance));
            }
        }
        return out;
    }
}
