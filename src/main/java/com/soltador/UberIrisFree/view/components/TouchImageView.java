package com.soltador.UberIrisFree.view.components;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that fits its image in the view at zoom 1 and lets the user pinch to zoom and drag
 * to pan. A tap is a click and a long press a long click, as on a plain view.
 */
public class TouchImageView extends ImageView {

    private final Matrix mMatrix = new Matrix();
    private float mZoom = 1f;
    private float mMinZoom = 1f;
    private float mMaxZoom = 4f;
    /** The point of the image at the centre of the view, as fractions of the image size. */
    private float mCenterX = 0.5f, mCenterY = 0.5f;
    /** Size of the image on screen and its offset in the view, kept by updateMatrix. */
    private float mShownWidth, mShownHeight, mOffsetX, mOffsetY;
    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // setImageMatrix only takes effect under the MATRIX scale type.
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomAround(mZoom * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // The distance is positive when the finger moves left, which moves the centre
                // point right. Dividing by the shown size turns pixels into a fraction, and
                // updateMatrix then keeps it within the edges.
                if (mShownWidth > 0 && mShownHeight > 0) {
                    mCenterX += distanceX / mShownWidth;
                    mCenterY += distanceY / mShownHeight;
                    updateMatrix();
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public void onLongPress(MotionEvent e) {
                performLongClick();
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // A new image starts whole and centred; called by ImageView's constructor before the
        // fields are set.
        if (mMatrix != null) {
            mZoom = clamp(1f);
            mCenterX = 0.5f;
            mCenterY = 0.5f;
            updateMatrix();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        // The gesture detector is skipped during a pinch, so a pinch does not also pan.
        if (!mScaleDetector.isInProgress()) {
            mGestureDetector.onTouchEvent(event);
        }
        // While zoomed in, a drag pans the image instead of scrolling the parent.
        if (mZoom > 1f && getParent() != null) {
            // The parent may take touches again once the finger lifts.
            getParent().requestDisallowInterceptTouchEvent(event.getActionMasked() != MotionEvent.ACTION_UP);
        }
        return true;
    }

    public float getCurrentZoom() {
        return mZoom;
    }

    public void setZoom(float zoom) {
        mZoom = clamp(zoom);
        updateMatrix();
    }

    public void setMinZoom(float minZoom) {
        mMinZoom = minZoom;
        // The current zoom is clamped again to the new limit.
        setZoom(mZoom);
    }

    public void setMaxZoom(float maxZoom) {
        mMaxZoom = maxZoom;
        setZoom(mZoom);
    }

    /**
     * The part of the image that is visible, as fractions 0..1 of the image's width and height;
     * the whole image (0, 0, 1, 1) before layout.
     */
    public RectF getZoomedRect() {
        if (mShownWidth <= 0 || mShownHeight <= 0) {
            return new RectF(0f, 0f, 1f, 1f);
        }
        // Minus the offset is where the view's left or top edge falls on the shown image. For
        // example, a shown width of 2000 at offset -500 in a 1000-wide view gives 0.25 to 0.75.
        return new RectF(visibleFraction(-mOffsetX, mShownWidth), visibleFraction(-mOffsetY, mShownHeight),
                visibleFraction(getWidth() - mOffsetX, mShownWidth), visibleFraction(getHeight() - mOffsetY, mShownHeight));
    }

    /** A position on the shown image as a fraction of its size; within half a pixel of an edge is the edge. */
    private static float visibleFraction(float position, float shownSize) {
        // The half-pixel snap keeps float rounding from leaving slivers such as 0.9999 at the
        // edges.
        if (position < 0.5f) {
            return 0f;
        }
        if (position > shownSize - 0.5f) {
            return 1f;
        }
        return position / shownSize;
    }

    private float clamp(float zoom) {
        return Math.max(mMinZoom, Math.min(mMaxZoom, zoom));
    }

    /** Zooms keeping the image point under the focus where it is. */
    private void zoomAround(float zoom, float focusX, float focusY) {
        if (mShownWidth <= 0 || mShownHeight <= 0) {
            return;
        }
        float fx = (focusX - mOffsetX) / mShownWidth;
        float fy = (focusY - mOffsetY) / mShownHeight;
        // The ratio uses the clamped zoom, so at a zoom limit it is 1 and the image does not move.
        float ratio = clamp(zoom) / mZoom;
        mZoom = clamp(zoom);
        // The new centre keeps the image point fx under focusX once the shown size has grown by
        // ratio.
        mCenterX = fx + (getWidth() / 2f - focusX) / (mShownWidth * ratio);
        mCenterY = fy + (getHeight() / 2f - focusY) / (mShownHeight * ratio);
        updateMatrix();
    }

    /**
     * Scale: fit the image in the view, times the zoom. Offset: the centre point in the middle of
     * the view, moved so no gap shows at an edge; an image smaller than the view is centred.
     */
    private void updateMatrix() {
        Drawable drawable = getDrawable();
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0
                || viewWidth == 0 || viewHeight == 0) {
            // A shown size of 0 marks "not laid out", and zoomAround, onScroll and getZoomedRect
            // test for it.
            mShownWidth = mShownHeight = 0;
            return;
        }
        int dw = drawable.getIntrinsicWidth();
        int dh = drawable.getIntrinsicHeight();
        // For example, a 1000x1000 view and a 2000x1000 image fit at 0.5. At zoom 2 the scale is
        // 1.0 and the image shows at 2000x1000.
        float scale = Math.min((float) viewWidth / dw, (float) viewHeight / dh) * mZoom;
        mShownWidth = dw * scale;
        mShownHeight = dh * scale;
        mOffsetX = offset(viewWidth, mShownWidth, mCenterX);
        mOffsetY = offset(viewHeight, mShownHeight, mCenterY);
        // The centre is read back from the clamped offset, so a pan past an edge does not build up
        // and need undoing.
        mCenterX = (viewWidth / 2f - mOffsetX) / mShownWidth;
        mCenterY = (viewHeight / 2f - mOffsetY) / mShownHeight;
        mMatrix.setScale(scale, scale);
        mMatrix.postTranslate(mOffsetX, mOffsetY);
        setImageMatrix(mMatrix);
    }

    private static float offset(int viewSize, float shownSize, float center) {
        if (shownSize <= viewSize) {
            return (viewSize - shownSize) / 2f;
        }
        float offset = viewSize / 2f - center * shownSize;
        // The offset is kept between viewSize - shownSize and 0. For example, view 1000, shown
        // 2000 and centre 0.1 give 500 - 200 = 300, which is clamped to 0, leaving no gap on the
        // left.
        return Math.max(viewSize - shownSize, Math.min(0f, offset));
    }
}
