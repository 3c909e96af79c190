package com.soltador.UberIrisFree.crop;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soltador.UberIrisFree.AppCallback;
import com.soltador.UberIrisFree.AppManager;
import com.soltador.UberIrisFree.R;
import com.soltador.UberIrisFree.enums.Crop;
import com.soltador.UberIrisFree.fragment.ToolFragment;

/**
 * Crops to a rectangle chosen over the preview at the ratio picked in the drop menu; applyChanges
 * cuts the same part, as fractions of the photo, out of the full source image.
 */
public class CropImageFragment extends ToolFragment {
    private CropOverlayView mCropView;
    private Crop mCrop = Crop.FREEFORM;
    private AppCallback.OnEditImageListener mListener;

    public void setCallbackListener(AppCallback.OnEditImageListener listener) {
        mListener = listener;
    }

    /**
     * Before the view exists only the ratio is kept; onCreateView applies it.
     */
    public void setData(Crop crop) {
        mCrop = crop;
        if (mCropView != null) {
            mCropView.setAspectRatio(crop.getAspectX(), crop.getAspectY());
        }
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With no parent the root's layout params are not applied, and the lint warning is
        // suppressed for that.
        View view = inflater.inflate(R.layout.crop_layout, null);
        mCropView = (CropOverlayView) view.findViewById(R.id.crop_view);
        // This has to run after mCropView is found. It applies the ratio that setData stored
        // before the view existed.
        refreshView();
        showBannerAd((ViewGroup) view.findViewById(R.id.adContainer));
        return view;
    }

    @Override
    public void refreshView() {
        // The overlay shows the smaller preview, but only fractions leave it, so the cut in
        // applyChanges still fits the full source.
        mCropView.setImageBitmap(AppManager.getmBitmapImage().getPreviewImage());
        mCropView.setAspectRatio(mCrop.getAspectX(), mCrop.getAspectY());
    }

    @Override
    public void applyChanges() {
        AppManager.trackEvent("Crop");
        // Fractions are scaled to the source's own size. For example, left 0.25 on a 4000-wide
        // source gives 1000.
        Bitmap bitmap = AppManager.getmBitmapImage().getSourceimage();
        RectF rect = mCropView.getCropRect();
        int left = Math.round(rect.left * bitmap.getWidth());
        int top = Math.round(rect.top * bitmap.getHeight());
        int right = Math.round(rect.right * bitmap.getWidth());
        int bottom = Math.round(rect.bottom * bitmap.getHeight());
        // The whole photo chosen leaves the source as it is.
        if (right - left == bitmap.getWidth() && bottom - top == bitmap.getHeight()) {
            return;
        }
        // The listener hears only about a real crop. The early return above skips it.
        AppManager.getmBitmapImage().setSourceimage(Bitmap.createBitmap(bitmap, left, top, right - left, bottom - top));
        if (mListener != null) {
            mListener.onSaveSuccess();
        }
    }
}
