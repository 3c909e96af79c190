package com.soltador.UberIrisFree.filters;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.soltador.UberIrisFree.enums.FilterType;
import com.soltador.UberIrisFree.utils.AndroidUtils;
import com.soltador.UberIrisFree.utils.ConvolutionMatrix;
import com.soltador.UberIrisFree.utils.FilterUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Each filter's rule (filters.md) on a few pixels, and FilterUtils' guard paths. */
@RunWith(RobolectricTestRunner.class)
public class FiltersTest {

    /**
     * Opaque grey with v in all three channels. v must stay within 0..255 or it spills into the
     * next channel.
     */
    private static int grey(int v) {
        return 0xff000000 | v << 16 | v << 8 | v;
    }

    private static int[] fill(int n, int argb) {
        int[] a = new int[n];
        Arrays.fill(a, argb);
        return a;
    }

    @Test
    public void perPixelFiltersFollowTheirRules() {
        HSBAdjustFilter hsb = new HSBAdjustFilter();
        hsb.setSFactor(-1f);
        // no saturation left: grey at the brightness (largest channel); alpha kept
        assertArrayEquals(new int[]{0xffc8c8c8, 0x80999999}, hsb.filter(new int[]{0xffc86432, 0x80336699}, 2, 1));
        hsb = new HSBAdjustFilter();
        // Hue is a fraction of the full turn, so 1/3 + 1 wraps to the same 120 degrees as 1/3.
        hsb.setHFactor(1f / 3 + 1);   // a third of the way round (wrapping): red -> green
        assertArrayEquals(new int[]{0xff00ff00}, hsb.filter(new int[]{0xffff0000}, 1, 1));

        RGBAdjustFilter rgb = new RGBAdjustFilter();
        rgb.setRFactor(0.5f);
        rgb.setGFactor(0.10f);
        rgb.setBFactor(-0.18f);
        // Each factor adds to 1: 100 becomes 150, 110 and 82 (0x96, 0x6e, 0x52). Red 200 x 1.5 =
        // 300 clamps to 255.
        assertArrayEquals(new int[]{0xff966e52, 0xffff0000}, rgb.filter(new int[]{grey(100), 0xffc80000}, 2, 1));

        RescaleFilter rescale = new RescaleFilter();
        rescale.setScale(0.5f);
        // Colour channels are halved (0xc8 to 0x64, 0x64 to 0x32, 0x32 to 0x19); alpha 0x7f is
        // left as it is.
        assertArrayEquals(new int[]{0x7f643219}, rescale.filter(new int[]{0x7fc86432}, 1, 1));

        // 0.30 R + 0.59 G + 0.11 B = 30 + 118 + 5.5
        assertArrayEquals(new int[]{grey(154)}, new GrayscaleFilter().filter(new int[]{0xff64c832}, 1, 1));
        // Each colour channel becomes 255 minus itself; alpha is kept.
        assertArrayEquals(new int[]{0x80efdfcf}, new InvertFilter().filter(new int[]{0x80102030}, 1, 1));

        // |2 (v - 0.5)|: both ends white, a quarter mid-grey
        assertArrayEquals(new int[]{grey(255), grey(127), grey(255)},
                new SolarizeFilter().filter(new int[]{grey(0), grey(64), grey(255)}, 3, 1));

        ThresholdFilter threshold = new ThresholdFilter();
        threshold.setLowerThreshold(100);
        threshold.setUpperThreshold(200);
        // Below the lower threshold gives black, above the upper gives white, and alpha 0x40 is
        // kept on the last pixel.
        assertArrayEquals(new int[]{grey(0), grey(128), grey(255), 0x40ffffff},
                threshold.filter(new int[]{grey(99), 0xff6496c8, grey(201), 0x40f0f0f0}, 4, 1));

        WeaveFilter weave = new WeaveFilter();   // the scanlines settings
        weave.setXWidth(0);
        weave.setYWidth(1);
        weave.setXGap(0);
        weave.setYGap(0.5f);
        int c = 0xff336699;
        // The image is 1 wide and 6 tall. Rows repeat every third, and each third row is cleared
        // to 0, transparent black.
        assertArrayEquals(new int[]{c, c, 0, c, c, 0}, weave.filter(fill(6, c), 1, 6));
    }

    @Test
    public void tablesPosterizeAndCurve() {
        PosterizeFilter posterize = new PosterizeFilter();
        int[] ramp = {grey(0), grey(127), grey(128), grey(255)};
        posterize.setNumLevels(2);
        // Two levels split at the middle: 127 goes to 0 and 128 to 255. Three levels put both on
        // 127.
        assertArrayEquals(new int[]{grey(0), grey(0), grey(255), grey(255)}, posterize.filter(ramp, 4, 1));
        posterize.setNumLevels(3);
        assertArrayEquals(new int[]{grey(0), grey(127), grey(127), grey(255)}, posterize.filter(ramp, 4, 1));
        // the slider's 0 and 1: a single level, no division by zero
        for (int levels = 0; levels <= 1; levels++) {
            posterize.setNumLevels(levels);
            assertArrayEquals(fill(4, grey(0)), posterize.filter(ramp, 4, 1));
        }

        Curve curve = new Curve();
        // A knot at (0.3, 0) sends everything up to 0.3 x 255 = 76.5 to 0.
        curve.addKnot(0.3f, 0f);
        int[] table = curve.makeTable();
        assertEquals(0, table[0]);
        assertEquals(0, table[76]);          // the darks are crushed
        assertEquals(255, table[255]);
        assertTrue(table[128] > 0 && table[128] < 128);
        for (int i = 77; i < 255; i++) {
            assertTrue(table[i] <= table[i + 1]);
        }
        CurvesFilter curves = new CurvesFilter();
        curves.setCurve(curve);
        // Each colour channel goes through the table: 200 and 128 look up their entries, and 64 is
        // at most 76, so blue is 0. Alpha 0x80 is kept.
        assertArrayEquals(new int[]{0x80000000 | table[200] << 16 | table[128] << 8}, curves.filter(new int[]{0x80c88040}, 1, 1));
    }

    @Test
    public void neighbourhoodFiltersFollowTheirRules() {
        int[] flat = fill(9, 0xff408020);
        assertArrayEquals(flat, new BumpFilter().filter(flat, 3, 3));   // kernel sums to 1
        // one row (rows clamped): column weights -2, 1, 2 for left, centre, right
        assertArrayEquals(new int[]{grey(180), grey(90), grey(0)},
                new BumpFilter().filter(new int[]{grey(0), grey(90), grey(0)}, 3, 1));

        // Sobel: flat is black (alpha kept), a vertical step gives bright edges beside it
        assertArrayEquals(fill(9, 0x80000000), new EdgeFilter().filter(fill(9, 0x80808080), 3, 3));
        assertArrayEquals(new int[]{grey(0), grey(255), grey(255), grey(0)},
                new EdgeFilter().filter(new int[]{grey(0), grey(0), grey(255), grey(255)}, 4, 1));

        BoxBlurFilter blur = new BoxBlurFilter();
        int[] spike = {grey(0), grey(90), grey(0)};
        blur.setRadius(0);
        assertArrayEquals(spike, blur.filter(spike, 3, 1));
        blur.setRadius(1);
        // With edges clamped, every window holds 0, 90 and 0, so each pixel becomes 90 / 3 = 30.
        assertArrayEquals(fill(3, grey(30)), blur.filter(spike, 3, 1));
        blur.setHRadius(0);   // vertical only: a column of 0 | 90 | 0
        assertArrayEquals(new int[]{grey(30), grey(30), grey(30)}, blur.filter(spike, 1, 3));
        // The vertical radius is still 1, but a single row has no neighbours above or below.
        assertArrayEquals(spike, blur.filter(spike, 3, 1));

        GlowFilter glow = new GlowFilter();
        glow.setAmount(0.5f);
        glow.setRadius(0);   // no blur: brightened by 1.5
        // 0x64 x 1.5 = 0x96, and 0xc8 x 1.5 = 300 clamps to 255.
        assertArrayEquals(new int[]{0xff96ff00}, glow.filter(new int[]{0xff64c800}, 1, 1));
    }

    @Test
    public void wholeImageFiltersFollowTheirRules() {
        BlockFilter block = new BlockFilter();
        block.setBlockSize(2);
        // The first 2x2 block averages (0 + 100 + 100 + 0) / 4 = 50. The third column forms a
        // block of its own at 200.
        assertArrayEquals(new int[]{grey(50), grey(50), grey(200), grey(50), grey(50), grey(200)},
                block.filter(new int[]{grey(0), grey(100), grey(200), grey(100), grey(0), grey(200)}, 3, 2));

        ColorHalftoneFilter halftone = new ColorHalftoneFilter();
        halftone.setDotRadius(2);
        halftone.setCyanScreenAngle(0);
        halftone.setMagentaScreenAngle(0);
        halftone.setYellowScreenAngle(0);
        // full channels print no dot, empty ones a dot over the whole cell
        assertArrayEquals(fill(64, 0xffff0000), halftone.filter(fill(64, 0xffff0000), 8, 8));
        int[] half = halftone.filter(fill(64, grey(128)), 8, 8);
        assertTrue(Arrays.stream(half).anyMatch(p -> p == grey(0)) && Arrays.stream(half).anyMatch(p -> p == grey(255)));

        EmbossFilter emboss = new EmbossFilter();
        emboss.setAzimuth(1.3f);
        emboss.setElevation(0.20f);
        emboss.setBumpHeight(0.93f);
        // flat ground faces up: shade sin(elevation) = 0.199 times the colour
        assertArrayEquals(fill(4, grey(40)), emboss.filter(fill(4, grey(200)), 2, 2));

        DiffuseFilter diffuse = new DiffuseFilter();
        int[] ramp = {grey(0), grey(50), grey(100), grey(150)};
        diffuse.setScale(0);
        // A scale of 0 displaces nothing.
        assertArrayEquals(ramp, diffuse.filter(ramp, 4, 1));
        diffuse.setScale(5);
        for (int p : diffuse.filter(ramp, 4, 1)) {   // every pixel taken from some pixel
            assertTrue(Arrays.asList(grey(0), grey(50), grey(100), grey(150)).contains(p));
        }

        DiffusionFilter diffusion = new DiffusionFilter();
        diffusion.setColorDither(true);
        diffusion.setSerpentine(false);
        diffusion.setLevels(2);
        // 128 -> 255 leaves -127, 7/16 of it takes the next 128 below the middle
        assertArrayEquals(new int[]{grey(255), grey(0)}, diffusion.filter(fill(2, grey(128)), 2, 1));
        // 60s: the first row's errors (right 7/16, down-left 3/16, down 5/16, down-right 1/16) leave
        // 94 | 89 below; the row run left to right carries 94's error to 89, right to left the other way
        assertArrayEquals(new int[]{grey(0), grey(0), grey(0), grey(255)}, diffusion.filter(fill(4, grey(60)), 2, 2));
        diffusion.setSerpentine(true);
        assertArrayEquals(new int[]{grey(0), grey(0), grey(255), grey(0)}, diffusion.filter(fill(4, grey(60)), 2, 2));

        MotionBlurOp motion = new MotionBlurOp();
        motion.setCentreX(0.5f);
        motion.setCentreY(0.5f);
        motion.setDistance(2);
        // a horizontal smear over 3 positions
        assertArrayEquals(new int[]{grey(0), grey(0), grey(85), grey(85), grey(85)},
                motion.filter(new int[]{grey(0), grey(0), grey(255), grey(0), grey(0)}, 5, 1));

        CrystallizeFilter crystallize = new CrystallizeFilter();
        crystallize.setEdgeColor(0xFF000000);
        crystallize.setEdgeThickness(0.3f);
        crystallize.setRandomness(0.6f);
        int[] photo = new int[48 * 48];
        for (int i = 0; i < photo.length; i++) photo[i] = grey(i % 48 * 5);
        crystallize.setAmount(0);
        // An amount of 0 returns the input unchanged.
        assertArrayEquals(photo, crystallize.filter(photo, 48, 48));
        crystallize.setAmount(1);
        int[] glass = crystallize.filter(photo, 48, 48);
        assertArrayEquals(glass, crystallize.filter(photo, 48, 48));   // repeatable
        int[] flatGlass = crystallize.filter(fill(48 * 48, grey(200)), 48, 48);
        assertTrue(Arrays.stream(flatGlass).anyMatch(p -> p == grey(200)));
        assertTrue(Arrays.stream(flatGlass).anyMatch(p -> (p & 0xff) < 100));   // edges near the edge colour
    }

    @Test
    public void noiseIsRandomAndScaledByAmount() {
        NoiseFilter noise = new NoiseFilter();
        int[] img = fill(400, 0x80808080);
        noise.setAmount(0);
        noise.setDensity(68f);
        // An amount of 0 leaves every pixel as it was, whatever the density.
        assertArrayEquals(img, noise.filter(img, 20, 20));
        noise.setAmount(30);
        int[] a = noise.filter(img, 20, 20), b = noise.filter(img, 20, 20);
        assertFalse(Arrays.equals(a, b));
        // Noise never touches alpha.
        assertTrue(Arrays.stream(a).allMatch(p -> p >>> 24 == 0x80));
        assertTrue(Arrays.stream(a).filter(p -> p != 0x80808080).count() > 300);
    }

    @Test
    public void bitmapHelpersFollowTheirRules() {
        Bitmap src = Bitmap.createBitmap(new int[]{grey(0), grey(255), 0xffc86432, grey(90)}, 0, 2, 2, 2, Bitmap.Config.ARGB_8888);

        int[] sepia = AndroidUtils.bitmapToIntArray(SepiaToningFilter.createSepiaToningEffect(src, 1, 10, 20, 30));
        // Black picks up the three added values 10, 20 and 30 (0x0a, 0x14, 0x1e). White stays
        // white.
        assertEquals(0xff0a141e, sepia[0]);
        assertEquals(grey(255), sepia[1]);

        int[] tint = AndroidUtils.bitmapToIntArray(TintFilter.tintImage(src, 120));
        assertEquals(grey(90), tint[3]);   // grey has no colour to turn
        int r = (tint[2] >> 16) & 0xff, g = (tint[2] >> 8) & 0xff, b = tint[2] & 0xff;
        // Turning the hue keeps the weighted brightness within 1.
        assertEquals(0.3 * 200 + 0.59 * 100 + 0.11 * 50, 0.3 * r + 0.59 * g + 0.11 * b, 1.0);
        assertTrue(b > r);   // orange turned a third of the way round leans blue
        int[] full = AndroidUtils.bitmapToIntArray(TintFilter.tintImage(src, 360));
        // A 360-degree turn gives back the original colour.
        assertEquals(0xffc86432, full[2]);

        ConvolutionMatrix engrave = new ConvolutionMatrix(3);
        engrave.setAll(0.0);
        engrave.matrix[0][0] = -2;
        engrave.matrix[1][1] = 2;
        engrave.factor = 1.0;
        engrave.offset = 95;
        Bitmap flat = Bitmap.createBitmap(new int[]{grey(70), grey(70), grey(70), grey(70)}, 0, 2, 2, 2, Bitmap.Config.ARGB_8888);
        // On a flat image -2 x 70 + 2 x 70 cancels, leaving the offset 95.
        assertArrayEquals(fill(4, grey(95)), AndroidUtils.bitmapToIntArray(ConvolutionMatrix.computeConvolution3x3(flat, engrave)));
        // -2 * upper-left + 2 * centre + 95
        Bitmap step = Bitmap.createBitmap(new int[]{grey(70), grey(70), grey(70), grey(90)}, 0, 2, 2, 2, Bitmap.Config.ARGB_8888);
        // Pixel 3 is (1, 1), and its upper-left neighbour is (0, 0) at 70.
        assertEquals(grey(95 + 2 * 90 - 2 * 70), AndroidUtils.bitmapToIntArray(ConvolutionMatrix.computeConvolution3x3(step, engrave))[3]);
    }

    @Test
    public void guardPathsReturnWithoutThrowing() {
        Bitmap src = Bitmap.createBitmap(new int[]{grey(10), grey(200), grey(90), grey(250)}, 0, 2, 2, 2, Bitmap.Config.ARGB_8888);
        FilterUtils utils = FilterUtils.getInstance();
        // progValue is shared, changeable state on the enum, so it is saved here and restored in
        // finally for the other tests.
        int bit8 = FilterType.BIT_8.progValue, blur = FilterType.BLUR.progValue, photocopy = FilterType.PHOTOCOPY.progValue;
        try {
            FilterType.BIT_8.progValue = 0;          // zero block size: the input itself
            // The same object comes back, not a copy.
            assertSame(src, utils.getFilteredBitmap(FilterType.BIT_8, src, null));
            FilterType.BLUR.progValue = 0;           // zero radius: a copy
            assertArrayEquals(AndroidUtils.bitmapToIntArray(src),
                    AndroidUtils.bitmapToIntArray(utils.getFilteredBitmap(FilterType.BLUR, src, null)));
            for (int levels = 0; levels <= 1; levels++) {   // photocopy posterizes: 0 / 1 levels, one black level
                FilterType.PHOTOCOPY.progValue = levels;
                assertArrayEquals(fill(4, grey(0)),
                        AndroidUtils.bitmapToIntArray(utils.getFilteredBitmap(FilterType.PHOTOCOPY, src, null)));
            }
        } finally {
            FilterType.BIT_8.progValue = bit8;
            FilterType.BLUR.progValue = blur;
            FilterType.PHOTOCOPY.progValue = photocopy;
        }
    }
}
