package com.soltador.UberIrisFree.filters;

import java.util.Random;

/**
 * Adds random (Gaussian) noise of the given strength to each colour channel of a random share
 * of the pixels (density 1 or more: all of them), clamped. Different on every run.
 */
public class NoiseFilter extends PointFilter {

    private int amount = 25;
    private float density = 1;
    private final Random random = new Random();

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setDensity(float density) {
        this.density = density;
    }

    @Override
    protected int filterRGB(int x, int y, int argb) {
        // nextFloat is in [0, 1). Density 0.3 changes about 30% of pixels; 0 or less changes none.
        if (random.nextFloat() >= density) return argb;
        return ImageMath.rgb(argb >>> 24, ((argb >> 16) & 0xff) + noise(), ((argb >> 8) & 0xff) + noise(),
                (argb & 0xff) + noise());
    }

    private int noise() {
        // amount is the standard deviation. Each channel gets its own draw, and with 25 about two
        // thirds of the shifts are 25 or smaller.
        return (int) Math.round(random.nextGaussian() * amount);
    }
}
