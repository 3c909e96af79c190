package com.soltador.UberIrisFree.fragment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.soltador.UberIrisFree.AppManager;
import com.soltador.UberIrisFree.R;
import com.soltador.UberIrisFree.enums.Adjustments;

/**
 * Brightness, contrast, hue and saturation. The drop menu picks which one the slider changes; the
 * values live on the Adjustments constants (0 to 100, 50 unchanged). The preview always shows all
 * four, and applyChanges draws the source through the same color matrix.
 */
public class AdjustmentFragment extends ToolFragment implements SeekBar.OnSeekBarChangeListener {
    /**
     * The middle of the 0..100 slider, where every adjustment is the identity.
     */
    private static final int UNCHANGED = 50;
    private ImageView imageView;
    private SeekBar seekBar;
    private Adjustments mAdjustment = Adjustments.BRIGHTNESS;

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null parent, the layout params of the layout's root are not applied.
        View view = inflater.inflate(R.layout.adjustment_layout, null);
        imageView = (ImageView) view.findViewById(R.id.adjust_image);
        seekBar = (SeekBar) view.findViewById(R.id.adjust_seekbar);
        seekBar.setMax(100);
        seekBar.setOnSeekBarChangeListener(this);
        // The listener is already attached, so a change of progress here also runs
        // onProgressChanged.
        refreshView();
        showBannerAd((ViewGroup) view.findViewById(R.id.adContainer));
        return view;
    }

    @Override
    public void refreshView() {
        // The enum keeps its values for the whole process, so each session starts unchanged;
        // otherwise the last session's values would be applied again to the new source.
        for (Adjustments adjustment : Adjustments.values()) {
            adjustment.setValue(UNCHANGED);
        }
        // The chosen adjustment is kept across sessions, and the slider shows it at 50.
        seekBar.setProgress(mAdjustment.getValue());
        updatePreview();
    }

    /**
     * Called from the drop menu; the slider then shows and changes the chosen adjustment.
     */
    public void setAdjustment(Adjustments adjustment) {
        mAdjustment = adjustment;
        // Before onCreateView only the choice is stored; refreshView sets the slider later.
        if (seekBar != null) {
            seekBar.setProgress(adjustment.getValue());
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // fromUser is ignored, so programmatic setProgress calls store their value too.
        // setAdjustment writes the same value back.
        mAdjustment.setValue(progress);
        updatePreview();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    private void updatePreview() {
        // Only the preview image is filtered here; the source is filtered in applyChanges.
        imageView.setImageBitmap(adjustBitmap(AppManager.getmBitmapImage().getPreviewImage()));
    }

    @Override
    public void applyChanges() {
        AppManager.trackEvent("Adjustments");
        // One matrix holds all four adjustments, so a single draw covers them once any one differs
        // from 50. If all are at 50, the source is left as it is.
        for (Adjustments adjustment : Adjustments.values()) {
            if (adjustment.getValue() != UNCHANGED) {
                Bitmap bitmap = AppManager.getmBitmapImage().getSourceimage();
                AppManager.getmBitmapImage().setSourceimage(adjustBitmap(bitmap));
                return;
            }
        }
    }

    private static Bitmap adjustBitmap(Bitmap source) {
        // A new bitmap of the same size. Alpha passes through the matrix's last row unchanged.
        Bitmap bitmap = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(createColorMatrix()));
        canvas.drawBitmap(source, 0, 0, paint);
        return bitmap;
    }

    /**
     * All four adjustments in one matrix; each is the identity at 50. Brightness adds -127 to
     * +127 to each channel, contrast scales around mid-grey by 0 to 2, hue turns -180 to +180
     * degrees, saturation runs from grey (0) to twice the color (100).
     */
    private static ColorMatrix createColorMatrix() {
        ColorMatrix matrix = new ColorMatrix();
        // Value 0 gives grey, 50 factor 1 and 100 factor 2.
        matrix.setSaturation(Adjustments.SATURATION.getValue() / 50f);

        // 0 gives -180 degrees and 75 gives +90.
        double angle = Math.toRadians((Adjustments.HUE.getValue() - UNCHANGED) * 180f / 50f);
        float cos = (float) Math.cos(angle);
        float sin = (float) Math.sin(angle);
        // Hue rotation that keeps luminance, with the weights 0.213, 0.715, 0.072.
        matrix.postConcat(new ColorMatrix(new float[]{
                0.213f + cos * 0.787f - sin * 0.213f, 0.715f - cos * 0.715f - sin * 0.715f, 0.072f - cos * 0.072f + sin * 0.928f, 0, 0,
                0.213f - cos * 0.213f + sin * 0.143f, 0.715f + cos * 0.285f + sin * 0.140f, 0.072f - cos * 0.072f - sin * 0.283f, 0, 0,
                0.213f - cos * 0.213f - sin * 0.787f, 0.715f - cos * 0.715f + sin * 0.715f, 0.072f + cos * 0.928f + sin * 0.072f, 0, 0,
                0, 0, 0, 1, 0}));

        float contrast = Adjustments.CONTRAST.getValue() / 50f;
        // Scales around 128: at value 100 (contrast 2), 128 stays 128 while 200 becomes 272,
        // clamped to 255.
        float translate = 128f * (1f - contrast);
        matrix.postConcat(new ColorMatrix(new float[]{
                contrast, 0, 0, 0, translate,
                0, contrast, 0, 0, translate,
                0, 0, contrast, 0, translate,
                0, 0, 0, 1, 0}));

        // (100 - 50) × 2.55 = 127.5 at the top; 0 gives -127.5.
        float brightness = (Adjustments.BRIGHTNESS.getValue() - UNCHANGED) * 255f / 100f;
        matrix.postConcat(new ColorMatrix(new float[]{
                1, 0, 0, 0, brightness,
                0, 1, 0, 0, brightness,
                0, 0, 1, 0, brightness,
                0, 0, 0, 1, 0}));
        return matrix;
    }
}
