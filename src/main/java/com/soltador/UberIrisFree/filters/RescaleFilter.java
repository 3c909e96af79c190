package com.soltador.UberIrisFree.filters;

/**
 * Multiplies each colour channel by the scale, clamped.
 */
public class RescaleFilter extends TransferFilter {

    private float scale = 1;

    public void setScale(float scale) {
        this.scale = scale;
    }

    @Override
    protected int transfer(int v) {
        // The table in TransferFilter clamps the result: scale 1.5 turns 200 into 300, stored as
        // 255.
        return Math.round(v * scale);
    }
}
