package com.soltador.UberIrisFree.filters;

/**
 * Puts the luminance 0.30 R + 0.59 G + 0.11 B into all three colour channels.
 */
public class GrayscaleFilter extends PointFilter {

    @Override
    protected int filterRGB(int x, int y, int argb) {
        // Adding 50 rounds the division by 100 instead of truncating it. White stays 255.
        int l = (((argb >> 16) & 0xff) * 30 + ((argb >> 8) & 0xff) * 59 + (argb & 0xff) * 11 + 50) / 100;
        return (argb & 0xff000000) | (l << 16) | (l << 8) | l;
    }
}
