package com.soltador.UberIrisFree.gpuimage.util;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.PointF;

import com.soltador.UberIrisFree.R;
import com.soltador.UberIrisFree.enums.FilterType;

import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageBoxBlurFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBulgeDistortionFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageCGAColorspaceFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageChromaKeyBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorBalanceFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorInvertFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageCrosshatchFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageDilationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageEmbossFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFalseColorFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGammaFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGaussianBlurFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGlassSphereFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHazeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHighlightShadowFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLaplacianFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLevelsFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageMonochromeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageNonMaximumSuppressionFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImagePixelationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImagePosterizeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageRGBDilationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageRGBFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSketchFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSmoothToonFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSobelEdgeDetectionFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSphereRefractionFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSwirlFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageToneCurveFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageToonFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageWeakPixelInclusionFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageWhiteBalanceFilter;

/**
 * Makes the GPUImage library filter of each GPU FilterType, and maps the effects slider onto the
 * chosen filter's own parameter.
 */
public class GPUImageFilterTools {

    /**
     * Each call returns a new filter with its own starting value; a FilterType with no case below
     * throws.
     */
    public static GPUImageFilter createFilterForType(final Context context, final FilterType type) {
        switch (type) {
            case NORMAL:
                // The plain filter passes the image through unchanged.
                return new GPUImageFilter();
            case CONTRAST:
                return new GPUImageContrastFilter(1.5f);
            case GRAYSCALE:
                return new GPUImageGrayscaleFilter();
            case SHARPEN:
                return new GPUImageSharpenFilter(1.0f);
            case SEPIA:
                return new GPUImageSepiaToneFilter();
            case SOBEL_EDGE_DETECTION:
                return new GPUImageSobelEdgeDetectionFilter();
            case FILTER_GROUP:
                // a faded old-print look: more contrast, sepia, darker corners
                List<GPUImageFilter> filters = new ArrayList<>();
                filters.add(new GPUImageContrastFilter(1.3f));
                filters.add(new GPUImageSepiaToneFilter(0.8f));
                filters.add(new GPUImageVignetteFilter());
                return new GPUImageFilterGroup(filters);
            case COLOR_EMBOSS:
                return new GPUImageEmbossFilter();
            case POSTERIZE:
                return new GPUImagePosterizeFilter();
            case GAMMA:
                return new GPUImageGammaFilter(1.5f);
            case BRIGHTNESS:
                return new GPUImageBrightnessFilter(0.3f);
            case INVERT:
                return new GPUImageColorInvertFilter();
            case HUE:
                return new GPUImageHueFilter(90f);
            case PIXELATION:
                return new GPUImagePixelationFilter();
            case SATURATION:
                return new GPUImageSaturationFilter(1.5f);
            case EXPOSURE:
                return new GPUImageExposureFilter(0.5f);
            case HIGHLIGHT_SHADOW:
                return new GPUImageHighlightShadowFilter(0.3f, 0.8f);
            case MONOCHROME:
                return new GPUImageMonochromeFilter();
            case RGB:
                return new GPUImageRGBFilter(1.0f, 0.8f, 0.8f);
            case WHITE_BALANCE:
                return new GPUImageWhiteBalanceFilter(6000f, 0f);
            case VIGNETTE:
                return new GPUImageVignetteFilter();
            case TONE_CURVE:
                GPUImageToneCurveFilter toneCurve = new GPUImageToneCurveFilter();
                // The ends stay fixed, 0.25 drops to 0.18 and 0.75 rises to 0.84: darker shadows
                // and brighter highlights give an S curve with more contrast.
                toneCurve.setRgbCompositeControlPoints(new PointF[]{new PointF(0f, 0f), new PointF(0.25f, 0.18f),
                        new PointF(0.5f, 0.5f), new PointF(0.75f, 0.84f), new PointF(1f, 1f)});
                return toneCurve;
            case BLEND_CHROMA_KEY:
                // the second picture shows through where the photo is green
                GPUImageChromaKeyBlendFilter chromaKey = new GPUImageChromaKeyBlendFilter();
                // The overlay is decoded again each time this filter is created.
                chromaKey.setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.overlay_1));
                return chromaKey;
            case GAUSSIAN_BLUR:
                return new GPUImageGaussianBlurFilter();
            case CROSSHATCH:
                return new GPUImageCrosshatchFilter();
            case BOX_BLUR:
                return new GPUImageBoxBlurFilter();
            case CGA_COLORSPACE:
                return new GPUImageCGAColorspaceFilter();
            case DILATION:
                return new GPUImageDilationFilter();
            case RGB_DILATION:
                return new GPUImageRGBDilationFilter();
            case SKETCH:
                return new GPUImageSketchFilter();
            case TOON:
                return new GPUImageToonFilter();
            case SMOOTH_TOON:
                return new GPUImageSmoothToonFilter();
            case BULGE_DISTORTION:
                return new GPUImageBulgeDistortionFilter();
            case GLASS_SPHERE:
                return new GPUImageGlassSphereFilter();
            case HAZE:
                return new GPUImageHazeFilter();
            case LAPLACIAN:
                return new GPUImageLaplacianFilter();
            case NON_MAXIMUM_SUPPRESSION:
                return new GPUImageNonMaximumSuppressionFilter();
            case SPHERE_REFRACTION:
                return new GPUImageSphereRefractionFilter();
            case SWIRL:
                return new GPUImageSwirlFilter();
            case WEAK_PIXEL_INCLUSION:
                return new GPUImageWeakPixelInclusionFilter();
            case FALSE_COLOR:
                return new GPUImageFalseColorFilter();
            case COLOR_BALANCE:
                return new GPUImageColorBalanceFilter();
            case LEVELS_FILTER_MIN:
                GPUImageLevelsFilter levels = new GPUImageLevelsFilter();
                // This is the same call the slider drives, which sets the first value from 0 to
                // 0.9.
                levels.setMin(0.1f, 1.0f, 1.0f);
                return levels;
            default:
                // Callers must pass only types handled here.
                throw new IllegalArgumentException("No GPU filter for " + type);
        }
    }

    /**
     * Maps the slider (0-100; a larger value counts as 100) onto the filter's own parameter.
     * Filters with nothing to adjust get no adjuster: canAdjust is false and adjust does nothing.
     */
    public static class FilterAdjuster {

        private interface Adjuster {
            /**
             * fraction runs from 0 to 1.
             */
            void adjust(float fraction);
        }

        private final Adjuster adjuster;

        public FilterAdjuster(final GPUImageFilter filter) {
            adjuster = adjusterFor(filter);
        }

        public boolean canAdjust() {
            return adjuster != null;
        }

        public void adjust(int percentage) {
            if (adjuster != null) {
                // The slider is clamped before scaling: 150 gives 1.0, -5 gives 0, and 50 gives
                // 0.5.
                adjuster.adjust(Math.max(0, Math.min(100, percentage)) / 100f);
            }
        }

        private static float range(float fraction, float start, float end) {
            // A straight line from start to end: range(0.5, -4, 4) = 0. An end below the start
            // runs the line downwards.
            return start + (end - start) * fraction;
        }

        /**
         * The first matching check wins, so a subclass has to be tested before its parent. A
         * filter group matches nothing and gets no slider.
         */
        private static Adjuster adjusterFor(final GPUImageFilter f) {
            if (f instanceof GPUImageContrastFilter)
                return p -> ((GPUImageContrastFilter) f).setContrast(range(p, 0f, 2f));
            if (f instanceof GPUImageSharpenFilter)
                return p -> ((GPUImageSharpenFilter) f).setSharpness(range(p, -4f, 4f));
            if (f instanceof GPUImageSepiaToneFilter)
                return p -> ((GPUImageSepiaToneFilter) f).setIntensity(range(p, 0f, 2f));
            if (f instanceof GPUImageSobelEdgeDetectionFilter)
                return p -> ((GPUImageSobelEdgeDetectionFilter) f).setLineSize(range(p, 0f, 5f));
            if (f instanceof GPUImageEmbossFilter)
                return p -> ((GPUImageEmbossFilter) f).setIntensity(range(p, 0f, 4f));
            if (f instanceof GPUImagePosterizeFilter)
                return p -> ((GPUImagePosterizeFilter) f).setColorLevels((int) range(p, 1f, 50f));
            if (f instanceof GPUImageGammaFilter)
                return p -> ((GPUImageGammaFilter) f).setGamma(range(p, 0f, 3f));
            if (f instanceof GPUImageBrightnessFilter)
                return p -> ((GPUImageBrightnessFilter) f).setBrightness(range(p, -1f, 1f));
            if (f instanceof GPUImageHueFilter)
                return p -> ((GPUImageHueFilter) f).setHue(range(p, 0f, 360f));
            if (f instanceof GPUImagePixelationFilter)
                return p -> ((GPUImagePixelationFilter) f).setPixel(range(p, 1f, 100f));
            if (f instanceof GPUImageSaturationFilter)
                return p -> ((GPUImageSaturationFilter) f).setSaturation(range(p, 0f, 2f));
            if (f instanceof GPUImageExposureFilter)
                return p -> ((GPUImageExposureFilter) f).setExposure(range(p, -10f, 10f));
            if (f instanceof GPUImageHighlightShadowFilter)
                return p -> {
                    ((GPUImageHighlightShadowFilter) f).setShadows(range(p, 0f, 1f));
                    ((GPUImageHighlightShadowFilter) f).setHighlights(range(p, 1f, 0f));
                };
            if (f instanceof GPUImageMonochromeFilter)
                return p -> ((GPUImageMonochromeFilter) f).setIntensity(range(p, 0f, 1f));
            if (f instanceof GPUImageRGBFilter)
                return p -> ((GPUImageRGBFilter) f).setRed(range(p, 0f, 1f));
            if (f instanceof GPUImageWhiteBalanceFilter)
                return p -> ((GPUImageWhiteBalanceFilter) f).setTemperature(range(p, 2000f, 8000f));
            if (f instanceof GPUImageVignetteFilter)
                return p -> ((GPUImageVignetteFilter) f).setVignetteStart(range(p, 0f, 1f));
            if (f instanceof GPUImageChromaKeyBlendFilter)
                return p -> ((GPUImageChromaKeyBlendFilter) f).setThresholdSensitivity(range(p, 0f, 1f));
            if (f instanceof GPUImageGaussianBlurFilter)
                return p -> ((GPUImageGaussianBlurFilter) f).setBlurSize(range(p, 0f, 1f));
            if (f instanceof GPUImageBoxBlurFilter)
                return p -> ((GPUImageBoxBlurFilter) f).setBlurSize(range(p, 0f, 1f));
            if (f instanceof GPUImageCrosshatchFilter)
                return p -> {
                    ((GPUImageCrosshatchFilter) f).setCrossHatchSpacing(range(p, 0f, 0.06f));
                    ((GPUImageCrosshatchFilter) f).setLineWidth(range(p, 0f, 0.006f));
                };
            if (f instanceof GPUImageToonFilter)
                return p -> ((GPUImageToonFilter) f).setThreshold(range(p, 0f, 1f));
            if (f instanceof GPUImageSmoothToonFilter)
                return p -> ((GPUImageSmoothToonFilter) f).setBlurSize(range(p, 0.5f, 5f));
            if (f instanceof GPUImageBulgeDistortionFilter)
                return p -> ((GPUImageBulgeDistortionFilter) f).setScale(range(p, -1f, 1f));
            if (f instanceof GPUImageGlassSphereFilter)
                return p -> ((GPUImageGlassSphereFilter) f).setRadius(range(p, 0f, 1f));
            if (f instanceof GPUImageSphereRefractionFilter)
                return p -> ((GPUImageSphereRefractionFilter) f).setRadius(range(p, 0f, 1f));
            if (f instanceof GPUImageHazeFilter)
                return p -> ((GPUImageHazeFilter) f).setDistance(range(p, -0.3f, 0.3f));
            if (f instanceof GPUImageSwirlFilter)
                return p -> ((GPUImageSwirlFilter) f).setAngle(range(p, 0f, 2f));
            if (f instanceof GPUImageColorBalanceFilter)
                return p -> ((GPUImageColorBalanceFilter) f).setMidtones(new float[]{range(p, -1f, 1f), 0f, 0f});
            if (f instanceof GPUImageLevelsFilter)
                return p -> ((GPUImageLevelsFilter) f).setMin(range(p, 0f, 0.9f), 1.0f, 1.0f);
            // null makes canAdjust false, for grayscale or invert for example.
            return null;
        }
    }
}
