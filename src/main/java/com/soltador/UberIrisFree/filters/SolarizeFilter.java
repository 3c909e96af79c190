package com.soltador.UberIrisFree.filters;

/**
 * Per channel, v in 0..1 becomes 2 (v - 0.5) above the middle and 2 (0.5 - v) below it.
 */
public class SolarizeFilter extends TransferFilter {

    @Override
    protected int transfer(int v) {
        float f = v / 255f;
        // 0 and 255 both give 255, while 128 gives 1, so the middle tones go dark.
        return Math.round(255 * (f > 0.5f ? 2 * (f - 0.5f) : 2 * (0.5f - f)));
    }
}
