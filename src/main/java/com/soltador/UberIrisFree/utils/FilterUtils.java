/*
 * Applies the CPU image filter selected by a FilterType to a Bitmap, using the strength stored in
 * that type's progValue. Callers get the single shared instance, give it an Activity and a
 * completion listener, and then ask for either a synchronous result or a background run that puts
 * the result into an ImageView. Every request goes through applyFilter, which picks a per-effect
 * method by the enum constant. Most effect methods turn the bitmap into an ARGB int array, pass it
 * through one or more pixel filters in a fixed order, and build a new ARGB_8888 bitmap from the
 * result. Types that report isGPU are handed back unchanged.
 */
package com.soltador.UberIrisFree.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ImageView;

import com.soltador.UberIrisFree.enums.FilterType;
import com.soltador.UberIrisFree.filters.BlockFilter;
import com.soltador.UberIrisFree.filters.BoxBlurFilter;
import com.soltador.UberIrisFree.filters.BumpFilter;
import com.soltador.UberIrisFree.filters.ColorHalftoneFilter;
import com.soltador.UberIrisFree.filters.CrystallizeFilter;
import com.soltador.UberIrisFree.filters.Curve;
import com.soltador.UberIrisFree.filters.CurvesFilter;
import com.soltador.UberIrisFree.filters.DiffuseFilter;
import com.soltador.UberIrisFree.filters.DiffusionFilter;
import com.soltador.UberIrisFree.filters.EdgeFilter;
import com.soltador.UberIrisFree.filters.EmbossFilter;
import com.soltador.UberIrisFree.filters.GlowFilter;
import com.soltador.UberIrisFree.filters.GrayscaleFilter;
import com.soltador.UberIrisFree.filters.HSBAdjustFilter;
import com.soltador.UberIrisFree.filters.InvertFilter;
import com.soltador.UberIrisFree.filters.MotionBlurOp;
import com.soltador.UberIrisFree.filters.NoiseFilter;
import com.soltador.UberIrisFree.filters.PosterizeFilter;
import com.soltador.UberIrisFree.filters.RGBAdjustFilter;
import com.soltador.UberIrisFree.filters.RescaleFilter;
import com.soltador.UberIrisFree.filters.SepiaToningFilter;
import com.soltador.UberIrisFree.filters.SolarizeFilter;
import com.soltador.UberIrisFree.filters.ThresholdFilter;
import com.soltador.UberIrisFree.filters.TintFilter;
import com.soltador.UberIrisFree.filters.WeaveFilter;
import com.soltador.common.util.Logger;

public class FilterUtils {

    /**
     * Receives the completion callback for background runs started by getFilteredBitmap. It must
     * be set before an ImageView is passed, because the worker calls it with no null check.
     */
    private OnCompleteListener listener;

    public void setOnCompleteListener(OnCompleteListener listener) {
        this.listener = listener;
    }

    /**
     * On success it is called on the UI thread right after the ImageView gets its bitmap. If
     * posting to the UI thread throws, it is called from the worker thread instead.
     */
    public interface OnCompleteListener {
        public void onCompleted();
    }

    /**
     * Created lazily by getInstance, so the listener and activity set on it are shared by every
     * caller that uses getInstance.
     */
    private static FilterUtils _instance;

    /**
     * The first call creates the instance and each later call returns that same object, so all
     * callers share its listener and activity.
     */
    public static FilterUtils getInstance() {
        if (_instance == null)
            _instance = new FilterUtils();
        return _instance;
    }

    /**
     * Used only to post background results to the UI thread, so it must be set before any
     * getFilteredBitmap call that passes an ImageView.
     */
    private Activity activity;

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    // only cpu filters
    public Bitmap getFilteredBitmapThumb(FilterType type, Bitmap bitmap) {
        // GPU types give back the same Bitmap object, unfiltered.
        if (type.isGPU()) {
            return bitmap;
        }
        // progValue belongs to the enum constant, not to this call, so this reset stays in place
        // for later full-size calls with the same type until something else sets it again.
        type.progValue = type.defaultValue;
        bitmap = applyFilter(type, bitmap);
        return bitmap;
    }

    /**
     * With an ImageView this returns null at once and delivers the result later through the view
     * and the listener. Without one, it filters on the caller's thread and returns the result.
     */
    public Bitmap getFilteredBitmap(final FilterType type, final Bitmap bitmap, final ImageView imageView) {
        if (type.isGPU()) {
            return bitmap;

        }
        // With no view to update, the work runs on the calling thread and no listener is notified.
        if (imageView == null) {
            return applyFilter(type, bitmap);
        }
        // filter in the background, then show the result on the UI thread
        Thread task = new Thread() {
            public void run() {
                try {
                    // applyFilter catches its own exceptions and then returns the input, so temp
                    // can be the unfiltered bitmap.
                    final Bitmap temp = applyFilter(type, bitmap);
                    // Views may only be touched on the UI thread, so the result is handed over
                    // through the activity.
                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            imageView.setImageBitmap(temp);
                            // Called after the view is updated, so a listener that reads the view
                            // sees the new image.
                            listener.onCompleted();
                        }
                    });

                } catch (Exception e) {
                    // Reached when something around applyFilter throws, for example while posting
                    // to the UI thread. The listener still fires, but on the worker thread, and
                    // the view keeps its old bitmap.
                    listener.onCompleted();
                }

            }
        };
        // As a daemon thread, an unfinished filter run does not keep the JVM alive. Each call
        // starts its own thread with no coordination, so two quick calls on one view can finish in
        // either order.
        task.setDaemon(true);
        task.start();
        // The async path has no return value, so callers must not use this null as a bitmap.
        return null;
    }

    /**
     * Returns the input bitmap for types with no case here and whenever a filter throws. bmp is
     * only replaced after the chosen method returns normally.
     */
    private Bitmap applyFilter(FilterType type, Bitmap bitmap) {
        Bitmap bmp = bitmap;
        try {
            switch (type) {
                case BLACK_AND_WHITE:
                    bmp = applyBlackAndWhiteFilter(type, bitmap);
                    break;
                case SEVENTYS:
                    bmp = applySeventysFilter(type, bitmap);
                    break;
                case PURPLE_HAZE:
                    bmp = applyPurpleHazeFilter(type, bitmap);
                    break;
                case CYANOTYPE:
                    bmp = applyCyanotypeFilter(type, bitmap);
                    break;
                case LUMINOUS:
                    bmp = applyLuminousFilter(type, bitmap);
                    break;
                case REWIND:
                    bmp = applyRewindFilter(type, bitmap);
                    break;
                case X_PRO:
                    bmp = applyXProFilter(type, bitmap);
                    break;
                case BROKEN_CAMERA:
                    bmp = applyBrokenCameraFilter(type, bitmap);
                    break;
                case OLD_SKETCH:
                    bmp = applyOldSketchFilter(bitmap);
                    break;
                case BLUR:
                    bmp = applyBlurFilter(type, bitmap);
                    break;
                case PHOTOCOPY:
                    bmp = applyPhotocopyFilter(type, bitmap);
                    break;
                case COLOR_HALFTONE:
                    bmp = applyColorHalftoneFilter(type, bitmap);
                    break;
                case SANDPAPER:
                    bmp = applySandPaperFilter(type, bitmap);
                    break;
                case POSTERIZE:
                    bmp = applyPosterizeFilter(type, bitmap);
                    break;
                case NOIR:
                    bmp = applyNoirFilter(type, bitmap);
                    break;
                case MOTION_BLUR:
                    bmp = applyMotionBlurFilter(type, bitmap);
                    break;
                case SOLARIZE:
                    bmp = applySolarizeFilter(type, bitmap);
                    break;
                case BIT_8:
                    bmp = apply8BitFilter(type, bitmap);
                    break;
                case EMBOSS:
                    bmp = applyEmbossFilter(type, bitmap);
                    break;
                case DIFFUSE:
                    bmp = applyDiffuseFilter(type, bitmap);
                    break;
                case THRESHOLD:
                    bmp = applyThresholdFilter(type, bitmap);
                    break;
                case GLOW:
                    bmp = applyGlowFilter(type, bitmap);
                    break;
                case BUMP:
                    bmp = applyBumpFilter(type, bitmap);
                    break;
                case DIFFUSION:
                    bmp = applyDiffusionFilter(type, bitmap);
                    break;

                case TINT:
                    bmp = applyTintFilter(type, bitmap);
                    break;
                case ENGRAVE:
                    bmp = applyEngraveFilter(type, bitmap);
                    break;

                case SCANLINES:
                    bmp = applyScanlineFilter(type, bitmap);
                    break;
                case COLOR_SKETCH:
                    bmp = applyColorSketchFilter(type, bitmap);
                    break;
                case CRYSTALLIZE:
                    bmp = applyCrystallizeFilter(type, bitmap);
                    break;
                // Unlisted types, including any GPU types that reach here, leave bmp as the input.
                default:
                    break;
            }
        } catch (Exception e) {
            // The exception is logged and the caller gets the original bitmap, so a failing filter
            // looks like a no-op to callers.
            Logger.print(e);
        }

        return bmp;
    }

    /**
     * Round-trips the pixels into a new ARGB_8888 bitmap without changing them. It ignores type
     * and is not reached from the switch.
     */
    private Bitmap applyTest(FilterType type, Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = AndroidUtils.bitmapToIntArray(bitmap);
        bitmap = Bitmap.createBitmap(pixels, 0, width, width, height, Bitmap.Config.ARGB_8888);
        return bitmap;
    }

    private Bitmap applyBlackAndWhiteFilter(FilterType type, Bitmap bitmap) {
        // The scale is negative, so a larger progValue gives a more negative saturation factor,
        // for example 50 gives -0.5.
        float value = type.progValue * -0.01f;
        Logger.print("Filter: " + type.name() + ", value: " + type.progValue + ", value: " + value);
        // Small strengths are treated as no effect: progValue 3 gives -0.03, which is not below
        // -0.05, so the input is returned as is.
        if (value >= -0.05)
            return bitmap;

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // The int array holds one ARGB value per pixel in row order, which matches the
        // width-by-height layout the pixel filters expect.
        int[] pixels = AndroidUtils.bitmapToIntArray(bitmap);

        HSBAdjustFilter f = new HSBAdjustFilter();
        f.setHFactor(0f);
        f.setSFactor(value);
        f.setBFactor(0f);

        // Only saturation changes: hue and brightness factors are zero.
        pixels = f.filter(pixels, width, height);
        // Offset 0 and stride equal to width mean the array is read as tightly packed rows, the
        // same layout it was read in.
        bitmap = Bitmap.createBitmap(pixels, 0, width, width, height, Bitmap.Config.ARGB_8888);
        return bitmap;
    }

    private Bitmap applySeventysFilter(FilterType type, Bitmap bitmap) {
        // progValue is a percentage: 40 becomes 0.4 and drives the red factor, while green and
        // blue stay fixed.
        float value = type.progValue / 100.0f;
        Logger.print("Filter: " + type.name() + ", value: " + type.progValue + ", value: " + value);
        // A strength of about 5 percent or less leaves the image unchanged, for example progValue
        // 3 gives 0.03.
        if (value <= 0.05)
            return bitmap;

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = AndroidUtils.bitmapToIntArray(bitmap);

        RGBAdjustFilter f = new RGBAdjustFilter();
        f.setRFactor(value);
        f.setGFactor(0.10f);
        f.setBFactor(-0.18f);

        // The colour shift comes first and the 0.65 rescale applies to the shifted pixels, so the
        // order changes the result.
        pixels = f.filter(pixels, width, height);

        RescaleFilter rescaleFilter = new RescaleFilter();
        rescaleFilter.setScale(0.65f);
        pixels = rescaleFilter.filter(pixels, width, height);
        bitmap = Bitmap.createBitmap(pixels, 0, width, width, height, Bitmap.Config.ARGB_8888);
        return bitmap;
    }

    private Bitmap applyPurpleHazeFilter(FilterType type, Bitmap bitmap) {
        float value = type.progValue / 100.0f;
        Logger.print("Filter: " + type.name() + ", value: " + type.progValue + ", value: " + value);
        if (value <= 0.05)
            return bitmap;

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = AndroidUtils.bitmapToIntArray(bitmap);

        RGBAdjustFilter f = new RGBAdjustFilter();
        // Here progValue drives green, with small fixed red and negative blue factors, then a 0.75
        // rescale follows.
        f.setGFactor(value);
        f.setRFactor(0.01f);
        f.setBFactor(-0.18f);

        pixels = f.filter(pixels, width, height);

        RescaleFilter rescaleFilter = new RescaleFilter();
        rescaleFilter.setScale(0.75f);
        pixels = rescaleFilter.filter(pixels, width, height);

        bitmap = Bitmap.createBitmap(pixels, 0, width, width, height, Bitmap.Config.ARGB_8888);
        return bitmap;
    }

    private Bitmap applyCyanotypeFilter(FilterType type, Bitmap bitmap) {
        float value = type.progValue / 100.0f;
        Logger.print("Filter: " + type.name() + ", value: " + type.progValue + ", value: " + value);
        if (value <= 0.05)
            return bitmap;

        // The strength feeds two arguments. For progValue 40, value is 0.4 and the call gets 1,
        // 10.0, 10 and 40.0.
        return SepiaToningFilter.createSepiaToningEffect(bitmap, 1, (value / 4.0f) * 100.0, 10, value * 100.0);
    }

    private Bitmap applyLuminousFilter(FilterType type, Bitmap bitmap) {
        float value = type.progValue / 100.0f;
        Logger.print("Filter: " + type.name() + ", value: " + type.progValue + ", value: " + value);
        if (value <= 0.05)
            return bitmap;

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = AndroidUtils.bitmapToIntArray(bitmap);

        RGBAdjustFilter f = new RGBAdjustFilter();
        f.setRFactor(0.00f);
        // Only green follows progValue here. Red and blue factors are zero and the 0.85 rescale
        // runs afterwards.
        f.setGFactor(value);
        f.setBFactor(0.00f);

        pixels = f.filter(pixels, width, height);

        RescaleFilter rescaleFilter = new RescaleFilter();
        rescaleFilter.setScale(0.85f);
        pixels = rescaleFilter.filter(pixels, width, height);

        bitmap = Bitmap.createBitmap(pixels, 0, width, width, height, Bitmap.Config.ARGB_8888);
        return bitmap;
    }

    private Bitmap applyRewindFilter(FilterType type, Bitmap bitmap) {
        float value = type.progValue / 100.0f;
        Logger.print("Filter: " + type.name() + ", value: " + type.progValue + ", value: " + value);
        if (value <= 0.05)
            return bitmap;

        // For progValue 40 the arguments are 1, 40.0, 20.0 and a fixed 0.12, so both middle
        // arguments grow with the strength.
        return SepiaToningFilter.createSepiaToningEffect(bitmap, 1, value * 100.0, (value / 2.0f) * 100.0, 0.12);
    }

    private Bitmap applyXProFilter(FilterType type, Bitmap bitmap) {

        float value = type.progValue / 100.0f;
        Logger.print("Filter: " + type.name() + ", value: " + type.progValue + ", value: " + value);
        if (value <= 0.05)
            return bitmap;

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = AndroidUtils.bitmapToIntArray(bitmap);

        RGBAdjustFilter f = new RGBAdjustFilter();
        f.setRFactor(0.00f);
        f.setGFactor(0.00f);
        // Only blue follows progValue, followed by a 0.70 rescale.
        f.setBFactor(value);

        pixels = f.filter(pixels, width, height);

        RescaleFilter rescaleFilter = new RescaleFilter();
        rescaleFilter.setScale(0.70f);
        pixels = rescaleFilter.filter(pixels, width, height);

        bitmap = Bitmap.createBitmap(pixels, 0, width, width, height, Bitmap.Config.ARGB_8888);

        return bitmap;
    }

    private Bitmap applyBrokenCameraFilter(FilterType type, Bitmap bitmap) {
        float value = type.progValue / 100.0f;
        Logger.print("Filter: " + type.name() + ", value: " + type.progValue + ", value: " + value);
        if (value <= 0.05)
            return bitmap;

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = AndroidUtils.bitmapToIntArray(bitmap);

        RGBAdjustFilter f = new RGBAdjustFilter();
        // progValue drives red, with fixed small green and blue factors, before the curve is
        // applied.
        f.setRFactor(value);
        f.setGFactor(0.08f);
        f.setBFactor(-0.09f);

        pixels = f.filter(pixels, width, height);

        CurvesFilter curvesFilter = new CurvesFilter();
        // A fresh Curve gets one extra knot at input 0.3, output 0.0, and the curves filter then
        // runs on the colour-shifted pixels.
        Curve curve = new Curve();
        curve.addKnot(0.3f, 0.0f);

        curvesFilter.setCurve(curve);

        pixels = curvesFilter.filter(pixels, width, height);
        bitmap = Bitmap.createBitmap(pixels, 0, width, width, height, Bitmap.Config.ARGB_8888);
        return bitmap;
    }

    /**
     * Takes no strength. Edges are found first, then turned gray, then inverted. Doing grayscale
     * before edge detection would lose colour differences that the edge pass can use.
     */
    private Bitmap applyOldSketchFilter(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = AndroidUtils.bitmapToIntArray(bitmap);
        EdgeFilter f = new EdgeFilter();
        pixels = f.filter(pixels, width, height);
        GrayscaleFilter grayscaleFilter = new GrayscaleFilter();
        pixels = grayscaleFilter.filter(pixels, width, height);
        InvertFilter invertFilter = new InvertFilter();
        pixels = invertFilter.filter(pixels, width, height);
        bitmap = Bitmap.createBitmap(pixels, 0, width, width, height, Bitmap.Config.ARGB_8888);
        return bitmap;
    }

    private Bitmap applyBlurFilter(FilterType type, Bitmap bitmap) {
        // progValue is used directly as the blur radius, with no lower bound and no early exit.
        float value = type.progValue;

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = AndroidUtils.bitmapToIntArray(bitmap);

        BoxBlurFilter f = new BoxBlurFilter();
        // Horizontal and vertical radii are cleared before the overall radius is set, so only
        // setRadius decides the strength.
        f.setHRadius(0f);
        f.setVRadius(0f);
        f.setRadius(value);
        pixels = f.filter(pixels, width, height);
        bitmap = Bitmap.createBitmap(pixels, 0, width, width, height, Bitmap.Config.ARGB_8888);
        return bitmap;

    }

    private Bitmap applyPhotocopyFilter(FilterType type, Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = AndroidUtils.bitmapToIntArray(bitmap);
        PosterizeFilter f = new PosterizeFilter();
        // progValue is the number of posterize levels. Grayscale then runs on the reduced colours,
        // so it works on the banded values.
        f.setNumLevels(type.progValue);
        pixels = f.filter(pixels, width, height);
        GrayscaleFilter grayscaleFilter = new GrayscaleFilter();
        pixels = grayscaleFilter.filter(pixels, width, height);

        bitmap = Bitmap.createBitmap(pixels, 0, width, width, height, Bitmap.Config.ARGB_8888);
        return bitmap;
    }

    /**
     * Inverts every pixel with no strength parameter. It is not reached from the switch.
     */
    private Bitmap applyNegativeFilter(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = AndroidUtils.bitmapToIntArray(bitmap);
        InvertFilter invertFilter = new InvertFilter();
        pixels = invertFilter.filter(pixels, width, height);
        bitmap = Bitmap.createBitmap(pixels, 0, width, width, height, Bitmap.Config.ARGB_8888);
        return bitmap;
    }

    private Bitmap applyColorHalftoneFilter(FilterType type, Bitmap bitmap) {
        float value = type.progValue;
        // A dot radius of zero or less returns the input without filtering.
        if (value <= 0.00f)
            return bitmap;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = AndroidUtils.bitmapToIntArray(bitmap);
        ColorHalftoneFilter f = new ColorHalftoneFilter();
        f.setDotRadius(value);
        // All three colour screens share angle 0.
        f.setCyanScreenAngle(0);
        f.setMagentaScreenAngle(0);
        f.setYellowScreenAngle(0);

        pixels = f.filter(pixels, width, height);
        bitmap = Bitmap.createBitmap(pixels, 0, width, width, height, Bitmap.Config.ARGB_8888);
        return bitmap;
    }

    private Bitmap applySandPaperFilter(FilterType type, Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = AndroidUtils.bitmapToIntArray(bitmap);

        NoiseFilter f = new NoiseFilter();
        // progValue sets the noise amount, while the density stays fixed at 68.
        f.setAmount(type.progValue);
        f.setDensity(68f);
        pixels = f.filter(pixels, width, height);
        bitmap = Bitmap.createBitmap(pixels, 0, width, width, height, Bitmap.Config.ARGB_8888);
        return bitmap;
    }

    private Bitmap applyPosterizeFilter(FilterType type, Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = AndroidUtils.bitmapToIntArray(bitmap);

        PosterizeFilter f = new PosterizeFilter();
        // progValue goes straight in as the level count, with no guard against zero or negative
        // values.
        f.setNumLevels(type.progValue);
        pixels = f.filter(pixels, width, height);
        bitmap = Bitmap.createBitmap(pixels, 0, width, width, height, Bitmap.Config.ARGB_8888);
        return bitmap;

    }

    /**
     * Ignores progValue. Edge detection runs first, then saturation is cut by a fixed -0.8 with
     * hue and brightness left as they are.
     */
    private Bitmap applyNoirFilter(FilterType type, Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = AndroidUtils.bitmapToIntArray(bitmap);
        EdgeFilter edgeFilter = new EdgeFilter();
        pixels = edgeFilter.filter(pixels, width, height);
        HSBAdjustFilter f = new HSBAdjustFilter();
        f.setHFactor(0f);
        f.setSFactor(-0.8f);
        f.setBFactor(0f);
        pixels = f.filter(pixels, width, height);
        bitmap = Bitmap.createBitmap(pixels, 0, width, width, height, Bitmap.Config.ARGB_8888);
        return bitmap;
    }

    private Bitmap applyMotionBlurFilter(FilterType type, Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = AndroidUtils.bitmapToIntArray(bitmap);

        MotionBlurOp f = new MotionBlurOp();
        // The centre is fixed at the middle of the image, and angle, rotation and zoom are all
        // zero, so only distance, taken from progValue, changes the blur.
        f.setCentreX(0.5f);
        f.setCentreY(0.5f);
        f.setAngle(0f);
        f.setDistance(type.progValue);
        f.setRotation(0);
        f.setZoom(0);
        pixels = f.filter(pixels, width, height);
        bitmap = Bitmap.createBitmap(pixels, 0, width, width, height, Bitmap.Config.ARGB_8888);
        return bitmap;
    }

    private Bitmap applySolarizeFilter(FilterType type, Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = AndroidUtils.bitmapToIntArray(bitmap);
        // Uses the filter's own defaults. No strength from type is applied.
        SolarizeFilter f = new SolarizeFilter();
        pixels = f.filter(pixels, width, height);
        bitmap = Bitmap.createBitmap(pixels, 0, width, width, height, Bitmap.Config.ARGB_8888);
        return bitmap;
    }

    private Bitmap apply8BitFilter(FilterType type, Bitmap bitmap) {

        // A block size of zero or less returns the input unchanged.
        if (type.progValue <= 0) return bitmap;

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = AndroidUtils.bitmapToIntArray(bitmap);

        BlockFilter f = new BlockFilter();
        f.setBlockSize(type.progValue);
        pixels = f.filter(pixels, width, height);
        bitmap = Bitmap.createBitmap(pixels, 0, width, width, height, Bitmap.Config.ARGB_8888);
        return bitmap;
    }

    private Bitmap applyDiffuseFilter(FilterType type, Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = AndroidUtils.bitmapToIntArray(bitmap);

        DiffuseFilter f = new DiffuseFilter();
        // progValue is passed as the diffuse scale with no guard.
        f.setScale(type.progValue);
        pixels = f.filter(pixels, width, height);

        bitmap = Bitmap.createBitmap(pixels, 0, width, width, height, Bitmap.Config.ARGB_8888);
        return bitmap;
    }

    private Bitmap applyThresholdFilter(FilterType type, Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = AndroidUtils.bitmapToIntArray(bitmap);

        ThresholdFilter f = new ThresholdFilter();
        // Fixed bounds of 100 and 200 are used, so the slider value has no effect on this filter.
        f.setLowerThreshold(100);
        f.setUpperThreshold(200);

        pixels = f.filter(pixels, width, height);

        bitmap = Bitmap.createBitmap(pixels, 0, width, width, height, Bitmap.Config.ARGB_8888);

        return bitmap;
    }

    private Bitmap applyGlowFilter(FilterType type, Bitmap bitmap) {
        // Strength is a percentage: progValue 50 gives a glow amount of 0.5, with the radius fixed
        // at 0.
        float value = type.progValue / 100.0f;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = AndroidUtils.bitmapToIntArray(bitmap);

        GlowFilter f = new GlowFilter();
        f.setAmount(value);
        f.setRadius(0);

        pixels = f.filter(pixels, width, height);
        bitmap = Bitmap.createBitmap(pixels, 0, width, width, height, Bitmap.Config.ARGB_8888);
        return bitmap;
    }

    private Bitmap applyBumpFilter(FilterType type, Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = AndroidUtils.bitmapToIntArray(bitmap);
        // Uses the filter's defaults. No strength from type is applied.
        BumpFilter f = new BumpFilter();

        pixels = f.filter(pixels, width, height);
        bitmap = Bitmap.createBitmap(pixels, 0, width, width, height, Bitmap.Config.ARGB_8888);
        return bitmap;
    }

    private Bitmap applyDiffusionFilter(FilterType type, Bitmap bitmap) {
        // A level count of 2 or less returns the input unchanged.
        if (type.progValue <= 2) return bitmap;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = AndroidUtils.bitmapToIntArray(bitmap);
        DiffusionFilter f = new DiffusionFilter();
        // Colour dithering is on and scanning is plain left-to-right rather than serpentine, with
        // progValue giving the number of levels.
        f.setColorDither(true);
        f.setSerpentine(false);
        f.setLevels(type.progValue);
        pixels = f.filter(pixels, width, height);
        bitmap = Bitmap.createBitmap(pixels, 0, width, width, height, Bitmap.Config.ARGB_8888);
        return bitmap;
    }

    private Bitmap applyTintFilter(FilterType type, Bitmap bitmap) {
        // A tint value of zero or less returns the input unchanged. Otherwise the raw progValue
        // goes to tintImage.
        if (type.progValue <= 0) return bitmap;

        return TintFilter.tintImage(bitmap, type.progValue);
    }

    private Bitmap applyEngraveFilter(FilterType type, Bitmap bitmap) {
        // Here the strength only decides whether the effect runs. The kernel below is the same for
        // every value above about 5 percent.
        float value = type.progValue / 100.0f;
        if (value <= 0.05f)
            return bitmap;
        ConvolutionMatrix convMatrix = new ConvolutionMatrix(3);

        // set all the values to 0;
        convMatrix.setAll(0.0);

        // Only two weights are nonzero, -2 at top-left and 2 at the centre. They sum to zero.
        convMatrix.matrix[0][0] = -2;
        convMatrix.matrix[1][1] = 2;

        convMatrix.factor = 1.0;

        // The offset of 95 and factor of 1.0 are fixed and do not depend on progValue.
        convMatrix.offset = 95;

        return ConvolutionMatrix.computeConvolution3x3(bitmap, convMatrix);
    }

    private Bitmap applyScanlineFilter(FilterType type, Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = AndroidUtils.bitmapToIntArray(bitmap);
        WeaveFilter f = new WeaveFilter();
        // Fixed weave settings: horizontal width and gap are zero, vertical width is 1 and
        // vertical gap 0.5. progValue is not used.
        f.setXWidth(0);
        f.setYWidth(1);
        f.setXGap(0);
        f.setYGap(0.500f);
        pixels = f.filter(pixels, width, height);
        bitmap = Bitmap.createBitmap(pixels, 0, width, width, height, Bitmap.Config.ARGB_8888);
        return bitmap;
    }

    private Bitmap applyColorSketchFilter(FilterType type, Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = AndroidUtils.bitmapToIntArray(bitmap);
        // Runs only the edge pass, keeping colour, unlike applyOldSketchFilter, which also turns
        // the result gray and inverts it.
        EdgeFilter f = new EdgeFilter();

        pixels = f.filter(pixels, width, height);

        bitmap = Bitmap.createBitmap(pixels, 0, width, width, height, Bitmap.Config.ARGB_8888);
        return bitmap;
    }

    private Bitmap applyEmbossFilter(FilterType type, Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = AndroidUtils.bitmapToIntArray(bitmap);
        EmbossFilter f = new EmbossFilter();
        // Fixed lighting values are used: azimuth 1.3, elevation 0.20 and bump height 0.93.
        // progValue is not used.
        f.setAzimuth(1.3f);
        f.setElevation(0.20f);
        f.setBumpHeight(0.93f);
        pixels = f.filter(pixels, width, height);
        bitmap = Bitmap.createBitmap(pixels, 0, width, width, height, Bitmap.Config.ARGB_8888);
        return bitmap;
    }

    private Bitmap applyCrystallizeFilter(FilterType type, Bitmap bitmap) {

        // progValue is a percentage: 60 gives an amount of 0.6. Edge colour is black, with fixed
        // thickness 0.3 and randomness 0.6.
        float value = type.progValue / 100.0f;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = AndroidUtils.bitmapToIntArray(bitmap);
        CrystallizeFilter f = new CrystallizeFilter();
        f.setEdgeColor(Color.BLACK);
        f.setAmount(value);
        f.setEdgeThickness(0.3f);
        f.setRandomness(0.6f);
        pixels = f.filter(pixels, width, height);
        bitmap = Bitmap.createBitmap(pixels, 0, width, width, height, Bitmap.Config.ARGB_8888);
        return bitmap;
    }

}
