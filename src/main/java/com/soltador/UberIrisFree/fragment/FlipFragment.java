/*
 * Previews horizontal and vertical flips on the shared preview image and applies the net flip to
 * the source image. Each button press mirrors the bitmap being shown and toggles a flag, so two
 * presses of the same button cancel out. applyChanges reads only the two flags and flips the full
 * source image once with the matching scale. refreshView clears both flags and reloads the
 * preview.
 */
package com.soltador.UberIrisFree.fragment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.soltador.UberIrisFree.AppManager;
import com.soltador.UberIrisFree.R;

public class FlipFragment extends ToolFragment {
    private ImageView imageView;
    private boolean flipHorizontal = false;
    private boolean flipVertical = false;

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.flip_layout, null);
        imageView = (ImageView) view.findViewById(R.id.gpuimage);
        view.findViewById(R.id.flip_horizontal).setOnClickListener(this);
        view.findViewById(R.id.flip_vertical).setOnClickListener(this);
        // Loads the preview and clears both flags for each new view.
        refreshView();
        showBannerAd((ViewGroup) view.findViewById(R.id.adContainer));
        return view;
    }

    @Override
    public void refreshView() {
        flipHorizontal = false;
        flipVertical = false;
        imageView.setImageBitmap(AppManager.getmBitmapImage().getPreviewImage());
    }

    @Override
    public void applyChanges() {
        // Tracked on every apply, even when neither flag is set.
        AppManager.trackEvent("Flip");
        if (flipHorizontal || flipVertical) {
            Bitmap bitmap = AppManager.getmBitmapImage().getSourceimage();
            Matrix matrix = new Matrix();
            if (flipHorizontal && flipVertical) {
                // Scaling by -1 on both axes mirrors the image both ways, the same result as
                // pressing both buttons.
                matrix.preScale(-1.0f, -1.0f);
            } else if (flipHorizontal) {
                matrix.preScale(-1.0f, 1.0f);
            } else if (flipVertical) {
                matrix.preScale(1.0f, -1.0f);
            }

            // recreate the new Bitmap
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            AppManager.getmBitmapImage().setSourceimage(bitmap);
        }

    }

    /**
     * flipType 0 mirrors horizontally and any other value vertically. It works on the bitmap being
     * shown, so flips stack: horizontal then vertical matches the (-1, -1) case in applyChanges.
     */
    private Bitmap flipBitmap(int flipType) {
        Bitmap image = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
        // create a matrix object
        Matrix matrix = new Matrix();
        if (flipType == 0) {
            matrix.preScale(-1.0f, 1.0f);
            flipHorizontal = !flipHorizontal;
        } else {
            matrix.preScale(1.0f, -1.0f);
            flipVertical = !flipVertical;
        }

        return Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), matrix, true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.flip_horizontal:
                imageView.setImageBitmap(flipBitmap(0));
                break;

            case R.id.flip_vertical:
                imageView.setImageBitmap(flipBitmap(1));
                break;
        }
    }
}
