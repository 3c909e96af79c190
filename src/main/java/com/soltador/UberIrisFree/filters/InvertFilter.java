package com.soltador.UberIrisFree.filters;

/**
 * Turns each colour channel v into 255 - v.
 */
public class InvertFilter extends PointFilter {

    @Override
    protected int filterRGB(int x, int y, int argb) {
        // XOR with 0x00ffffff turns each colour channel into 255 - v and leaves the alpha bits
        // untouched.
        return argb ^ 0x00ffffff;
    }
}
