package com.soltador.UberIrisFree.filters;

import java.util.ArrayList;

/**
 * A tone curve: knots (x, y) in 0..1, starting with (0, 0) and (1, 1) and kept sorted by x,
 * joined by a natural cubic spline.
 */
public class Curve {

    private final ArrayList<float[]> knots = new ArrayList<>();

    public Curve() {
        knots.add(new float[]{0, 0});
        knots.add(new float[]{1, 1});
    }

    public void addKnot(float x, float y) {
        int i = 0;
        while (i < knots.size() && knots.get(i)[0] < x) i++;
        knots.add(i, new float[]{x, y});
    }

    /** The curve sampled at 256 points, each y scaled to 0..255 and clamped. */
    public int[] makeTable() {
        int n = knots.size();
        double[] x = new double[n], y = new double[n], m = new double[n];
        for (int i = 0; i < n; i++) {
            x[i] = knots.get(i)[0];
            y[i] = knots.get(i)[1];
        }
        // Second derivatives m (natural ends: m = 0 at both ends) by the tridiagonal sweep.
        double[] c = new double[n], d = new double[n];
        // Only interior knots are solved. c and d start at 0 at the first knot, and m stays 0 at
        // both ends.
        for (int i = 1; i < n - 1; i++) {
            double h0 = x[i] - x[i - 1], h1 = x[i + 1] - x[i];
            double diag = 2 * (h0 + h1) - h0 * c[i - 1];
            double rhs = 6 * ((y[i + 1] - y[i]) / h1 - (y[i] - y[i - 1]) / h0);
            c[i] = h1 / diag;
            d[i] = (rhs - h0 * d[i - 1]) / diag;
        }
        // This is back substitution from the last interior knot; m[n - 1] is 0.
        for (int i = n - 2; i > 0; i--) {
            m[i] = d[i] - c[i] * m[i + 1];
        }
        int[] table = new int[256];
        int k = 0;
        for (int i = 0; i < 256; i++) {
            double t = i / 255.0;
            while (k < n - 2 && t > x[k + 1]) k++;
            double h = x[k + 1] - x[k], a = x[k + 1] - t, b = t - x[k];
            double v = (m[k] * a * a * a + m[k + 1] * b * b * b) / (6 * h)
                    + (y[k] / h - m[k] * h / 6) * a + (y[k + 1] / h - m[k + 1] * h / 6) * b;
            // The spline can overshoot between knots, so values are clamped to 0..255.
            table[i] = ImageMath.clamp(v * 255);
        }
        return table;
    }
}
