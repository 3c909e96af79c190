package com.soltador.UberIrisFree.filters;

/**
 * Pixelates: the picture is cut into blockSize x blockSize squares (smaller at the right and
 * bottom edges) and each square is filled with its average colour.
 */
public class BlockFilter {

    private int blockSize = 2;

    public void setBlockSize(int blockSize) {
        this.blockSize = blockSize;
    }

    public int[] filter(int[] pixels, int width, int height) {
        int[] out = new int[width * height];
        // A block size of 0 or less acts as 1, which gives a pixel-for-pixel copy.
        int size = Math.max(1, blockSize);
        for (int by = 0; by < height; by += size) {
            for (int bx = 0; bx < width; bx += size) {
                int ex = Math.min(bx + size, width), ey = Math.min(by + size, height);
                // The sums are long because 255 times the block's pixel count overflows int for
                // large blocks.
                long a = 0, r = 0, g = 0, b = 0;
                for (int y = by; y < ey; y++) {
                    for (int x = bx; x < ex; x++) {
                        int p = pixels[y * width + x];
                        // The unsigned shift keeps alpha from 128 up from turning negative.
                        a += p >>> 24;
                        r += (p >> 16) & 0xff;
                        g += (p >> 8) & 0xff;
                        b += p & 0xff;
                    }
                }
                // Edge blocks are smaller. At the right edge a 3-wide and 2-high remainder gives n
                // = 6.
                int n = (ex - bx) * (ey - by);
                // Adding n/2 rounds each average to the nearest value instead of down.
                int c = (int) ((a + n / 2) / n << 24 | (r + n / 2) / n << 16 | (g + n / 2) / n << 8 | (b + n / 2) / n);
                for (int y = by; y < ey; y++) {
                    for (int x = bx; x < ex; x++) {
                        out[y * width + x] = c;
                    }
                }
            }
        }
        return out;
    }
}
