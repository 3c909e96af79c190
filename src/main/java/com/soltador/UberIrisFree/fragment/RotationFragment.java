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
import com.soltador.UberIrisFree.enums.Rotate;

/**
 * Rotates the preview a quarter turn per tap for feedback and only records the net angle;
 * applyChanges rotates the full source image by that angle.
 */
public class RotationFragment extends ToolFragment {
    private ImageView imageView;
    /**
     * Net clockwise rotation in degrees, kept in 0..270.
     */
    private int degrees = 0;

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout attributes from the XML are not applied;
        // the fragment manager attaches the view later.
        View view = inflater.inflate(R.layout.rotation_layout, null);
        imageView = (ImageView) view.findViewById(R.id.rotate_image);
        view.findViewById(R.id.rotate_left).setOnClickListener(this);
        view.findViewById(R.id.rotate_right).setOnClickListener(this);
        // Must run after imageView is found, since refreshView writes into it.
        refreshView();
        showBannerAd((ViewGroup) view.findViewById(R.id.adContainer));
        return view;
    }

    @Override
    public void refreshView() {
        // The angle is reset with the image so a stale rotation is not applied to a new source.
        degrees = 0;
        imageView.setImageBitmap(AppManager.getmBitmapImage().getPreviewImage());
    }

    @Override
    public void applyChanges() {
        AppManager.trackEvent("Rotate");
        // A net angle of zero skips the full-size copy; for example, one left and one right turn
        // give 0.
        if (degrees != 0) {
            Bitmap bitmap = AppManager.getmBitmapImage().getSourceimage();
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            // For 90 and 270 the new bitmap has width and height swapped; true smooths the pixels
            // during the copy.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            AppManager.getmBitmapImage().setSourceimage(bitmap);
        }
    }

    /**
     * Turns the displayed bitmap 90 degrees in the given direction (positive angles turn clockwise
     * on screen) and adds the turn to the net angle, so four turns one way cancel out.
     */
    private Bitmap rotateBitmap(Rotate rotate) {
        // Each turn starts from the bitmap now shown, so turns add up on screen; the cast relies
        // on setImageBitmap having set a BitmapDrawable.
        Bitmap image = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
        int angle = (rotate == Rotate.CLOCKWISE) ? 90 : -90;
        // Adding 360 keeps the sum non-negative before the modulo: 0 - 90 + 360 = 270, and 270 +
        // 90 + 360 = 720, which gives 0.
        degrees = (degrees + angle + 360) % 360;
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), matrix, true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rotate_left:
                imageView.setImageBitmap(rotateBitmap(Rotate.COUNTER_CLOCKWISE));
                break;

            case R.id.rotate_right:
                imageView.setImageBitmap(rotateBitmap(Rotate.CLOCKWISE));
                break;
        }
    }
}
