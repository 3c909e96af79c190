package com.soltador.UberIrisFree.utils;

import android.graphics.Bitmap;

import com.soltador.UberIrisFree.filters.ImageMath;

import java.util.Arrays;

/**
 * A size x size kernel with a divisor (factor) and an offset added after dividing.
 */
public class ConvolutionMatrix {

    public double[][] matrix;
    public double factor = 1;
    public double offset;

    public ConvolutionMatrix(int size) {
        matrix = new double[size][size];
    }

    public void setAll(double value) {
        for (double[] row : matrix) {
            Arrays.fill(row, value);
        }
    }

    /**
     * Per colour channel clamp(sum of weight * value / factor + offset) over each pixel's 3x3
     * neighbourhood (edges clamped); alpha from the centre pixel. A new bitmap of the same size.
     */
    public static Bitmap computeConvolution3x3(Bitmap src, ConvolutionMatrix matrix) {
        int width = src.getWidth(), height = src.getHeight();
        double[] kernel = new double[9];
        for (int k = 0; k < 9; k++) {
            // The kernel is read row by row, so k / 3 is the row and k % 3 the column, and
            // kernel[4] is the centre weight. Only the upper-left 3x3 of the matrix is used, so a
            // matrix smaller than 3 fails here.
            kernel[k] = matrix.matrix[k / 3][k % 3];
        }
        int[] pixels = ImageMath.convolve3x3(AndroidUtils.bitmapToIntArray(src), width, height, kernel,
                matrix.factor, matrix.offset);
        return Bitmap.createBitmap(pixels, 0, width, width, height, Bitmap.Config.ARGB_8888);
    }
}
