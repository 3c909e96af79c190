package com.soltador.UberIrisFree.filters;

/**
 * Cuts each colour channel into numLevels equal bands and gives each band one of numLevels
 * evenly spaced values from 0 to 255. With fewer than two levels there is a single level, 0.
 */
public class PosterizeFilter extends TransferFilter {

    private int numLevels = 6;

    public void setNumLevels(int numLevels) {
        this.numLevels = numLevels;
    }

    @Override
    protected int transfer(int v) {
        if (numLevels < 2) return 0;
        // numLevels * v / 256 picks a band from 0 to numLevels - 1, which is then spread over
        // 0..255. With 6 levels, 100 falls in band 2 and becomes 102.
        return 255 * (numLevels * v / 256) / (numLevels - 1);
    }
}
