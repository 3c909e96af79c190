package com.soltador.UberIrisFree.fragment;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.soltador.UberIrisFree.AppBaseActivity;

/**
 * Base of the editing tools that MainActivity opens in its fragment container. A tool shows the
 * current image, and applyChanges writes its result into AppManager's image when the user saves.
 */
public class ToolFragment extends Fragment implements View.OnClickListener {

    /** Shows the current image again when the tool's fragment is reused. */
    public void refreshView() {
    }

    /** Applies the tool's work to AppManager's source image. */
    public void applyChanges() {
    }

    /** true when the tool consumed the back press. */
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Empty by default; tools with a drop menu override it.
     */
    public void onDropMenuClick() {
    }

    @Override
    public void onClick(View v) {
    }

    public void showBannerAd(ViewGroup container) {
        // Other host activities get no banner, and the container stays as it was.
        if (getActivity() instanceof AppBaseActivity) {
            ((AppBaseActivity) getActivity()).showBannerAd(container);
        }
    }

    /**
     * Draws the view into a bitmap of its size; a view not laid out yet uses the size of its
     * layout parameters.
     */
    public Bitmap captureView(ViewGroup view) {
        int width = view.getWidth();
        int height = view.getHeight();
        // Layout params give pixel sizes only when they are set as numbers, as StickerFragment
        // does from its bitmap.
        if ((width <= 0 || height <= 0) && view.getLayoutParams() != null) {
            width = view.getLayoutParams().width;
            height = view.getLayoutParams().height;
        }
        return createBitmapFromView(view, width, height);
    }

    /**
     * Draws the view, laid out at the given size, into a bitmap of that size.
     */
    public Bitmap createBitmapFromView(ViewGroup view, int width, int height) {
        // A view already at this size keeps its current layout; otherwise it is measured exactly
        // and placed at the same left and top.
        if (view.getWidth() != width || view.getHeight() != height) {
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            view.layout(view.getLeft(), view.getTop(), view.getLeft() + width, view.getTop() + height);
        }
        // ARGB_8888 keeps transparency and takes 4 bytes a pixel, so 1080 x 1440 needs 6,220,800
        // bytes.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }
}
