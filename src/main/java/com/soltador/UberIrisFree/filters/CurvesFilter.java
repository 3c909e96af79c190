package com.soltador.UberIrisFree.filters;

/**
 * Maps red, green and blue through the table of one curve.
 */
public class CurvesFilter extends TransferFilter {

    private Curve curve = new Curve();
    private int[] table;

    public void setCurve(Curve curve) {
        this.curve = curve;
    }

    @Override
    public int[] filter(int[] pixels, int width, int height) {
        // The table is rebuilt on every run, so knots added to the curve after setCurve take
        // effect.
        table = curve.makeTable();
        return super.filter(pixels, width, height);
    }

    @Override
    protected int transfer(int v) {
        // The table has 256 entries, so v must be 0..255.
        return table[v];
    }
}
