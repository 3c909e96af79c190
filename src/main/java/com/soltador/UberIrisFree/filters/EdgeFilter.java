package com.soltador.UberIrisFree.filters;

/**
 * Per colour channel, the horizontal and vertical Sobel gradients h and v give sqrt(h² + v²),
 * clamped: bright edges on black. Edges clamped, alpha kept.
 */
public class EdgeFilter {

    public int[] filter(int[] pixels, int width, int height) {
        int[] out = new int[width * height];
        int[] c = new int[9];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                for (int k = 0; k < 9; k++) {
                    // k % 3 is the column and k / 3 the row, so c[4] is the centre and c[0] the
                    // top left.
                    c[k] = ImageMath.pixel(pixels, width, height, x + k % 3 - 1, y + k / 3 - 1);
                }
                int i = y * width + x;
                out[i] = pixels[i] & 0xff000000;
                for (int shift = 16; shift >= 0; shift -= 8) {
                    // h is the right column minus the left, with the middle row counted twice. v
                    // is the bottom row minus the top, in the same way.
                    int h = ch(c[2], shift) + 2 * ch(c[5], shift) + ch(c[8], shift)
                            - ch(c[0], shift) - 2 * ch(c[3], shift) - ch(c[6], shift);
                    int v = ch(c[6], shift) + 2 * ch(c[7], shift) + ch(c[8], shift)
                            - ch(c[0], shift) - 2 * ch(c[1], shift) - ch(c[2], shift);
                    // The magnitude can reach about 1442, so strong edges clamp to 255.
                    out[i] |= ImageMath.clamp(Math.sqrt(h * h + v * v)) << shift;
                }
            }
        }
        return out;
    }

    private static int ch(int argb, int shift) {
        return (argb >> shift) & 0xff;
    }
}
