package com.soltador.UberIrisFree.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a photo fitted to the view with a crop rectangle over it. The rectangle is kept in the
 * photo's own pixels at the set ratio (aspectX:aspectY, 0:0 free, -1:-1 the photo's own ratio).
 * Dragging a corner resizes it while the opposite corner stays put; dragging inside moves it.
 */
public class CropOverlayView extends View {
    /**
     * Corners use 0..3, so MOVE is 4 and NONE is -1, outside that range.
     */
    private static final int NONE = -1;
    private static final int MOVE = 4;

    private Bitmap mBitmap;
    private int mAspectX, mAspectY;
    /**
     * Width / height of the rectangle, 0 when free.
     */
    private float mAspect;
    private final RectF mCrop = new RectF();
    private final RectF mImageRect = new RectF();
    private final Paint mShadePaint = new Paint();
    private final Paint mLinePaint = new Paint();
    private final float mHandleSize;
    private int mTouchMode = NONE;
    private float mLastX, mLastY;

    public CropOverlayView(Context context) {
        this(context, null);
    }

    public CropOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The handle is 24dp on screen at any zoom. Touch code divides it by the scale to get
        // photo pixels.
        mHandleSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, context.getResources().getDisplayMetrics());
        // This is translucent black, so the shaded photo stays visible.
        mShadePaint.setColor(0x99000000);
        mLinePaint.setColor(Color.WHITE);
        mLinePaint.setStyle(Paint.Style.STROKE);
        // The outline is 1/8 of the handle, which is 3dp.
        mLinePaint.setStrokeWidth(mHandleSize / 8);
    }

    public void setImageBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        resetCrop();
    }

    public void setAspectRatio(int aspectX, int aspectY) {
        mAspectX = aspectX;
        mAspectY = aspectY;
        resetCrop();
    }

    /**
     * The crop rectangle as fractions 0..1 of the photo's width and height.
     */
    public RectF getCropRect() {
        float w = mBitmap.getWidth();
        float h = mBitmap.getHeight();
        // For a 4000x3000 photo with the rectangle at 1000..3000 x 0..3000, this gives 0.25, 0,
        // 0.75, 1.
        return new RectF(mCrop.left / w, mCrop.top / h, mCrop.right / w, mCrop.bottom / h);
    }

    /**
     * Starts from the largest rectangle of the ratio that fits, centred; free and original cover
     * the whole photo.
     */
    private void resetCrop() {
        if (mBitmap == null) {
            return;
        }
        float w = mBitmap.getWidth();
        float h = mBitmap.getHeight();
        // -1:-1 takes the photo's own ratio, so the start covers the whole photo but resizing
        // keeps that ratio.
        if (mAspectX == -1 && mAspectY == -1) {
            mAspect = w / h;
        } else if (mAspectX <= 0 || mAspectY <= 0) {
            mAspect = 0;
        } else {
            mAspect = (float) mAspectX / mAspectY;
        }
        float cw = w;
        float ch = h;
        if (mAspect > 0) {
            // If the photo is wider than the ratio, full height is kept and the width is trimmed.
            // At 1:1 a 4000x3000 photo starts as 3000x3000 at left 500.
            if (w / h > mAspect) {
                cw = h * mAspect;
            } else {
                ch = w / mAspect;
            }
        }
        mCrop.set((w - cw) / 2, (h - ch) / 2, (w + cw) / 2, (h + ch) / 2);
        invalidate();
    }

    /**
     * Where the photo is drawn: fitted and centred. Returns the view pixels per photo pixel.
     */
    private float updateImageRect() {
        // This is the fit scale. A 4000x3000 photo in a 1000x1000 view gives 0.25, drawn 1000x750
        // from top 125.
        float scale = Math.min((float) getWidth() / mBitmap.getWidth(), (float) getHeight() / mBitmap.getHeight());
        float dw = mBitmap.getWidth() * scale;
        float dh = mBitmap.getHeight() * scale;
        mImageRect.set((getWidth() - dw) / 2, (getHeight() - dh) / 2, (getWidth() + dw) / 2, (getHeight() + dh) / 2);
        return scale;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float scale = updateImageRect();
        canvas.drawBitmap(mBitmap, null, mImageRect, null);
        RectF r = new RectF(mImageRect.left + mCrop.left * scale, mImageRect.top + mCrop.top * scale,
                mImageRect.left + mCrop.right * scale, mImageRect.top + mCrop.bottom * scale);
        // The photo outside the rectangle is shaded.
        canvas.drawRect(mImageRect.left, mImageRect.top, mImageRect.right, r.top, mShadePaint);
        canvas.drawRect(mImageRect.left, r.bottom, mImageRect.right, mImageRect.bottom, mShadePaint);
        canvas.drawRect(mImageRect.left, r.top, r.left, r.bottom, mShadePaint);
        canvas.drawRect(r.right, r.top, mImageRect.right, r.bottom, mShadePaint);
        canvas.drawRect(r, mLinePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mBitmap == null || getWidth() == 0 || getHeight() == 0) {
            return false;
        }
        float scale = updateImageRect();
        // Touches are worked in photo pixels.
        float x = (event.getX() - mImageRect.left) / scale;
        float y = (event.getY() - mImageRect.top) / scale;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The 24dp radius is converted to photo pixels, so the same finger reach works at
                // every zoom.
                mTouchMode = findHandle(x, y, mHandleSize / scale);
                mLastX = x;
                mLastY = y;
                // A miss returns false, so the view gets no more events of that gesture.
                return mTouchMode != NONE;
            case MotionEvent.ACTION_MOVE:
                if (mTouchMode == MOVE) {
                    moveBy(x - mLastX, y - mLastY);
                } else if (mTouchMode != NONE) {
                    // Resizing uses the absolute touch point, while moving uses the change since
                    // the last event.
                    resize(mTouchMode, x, y, mHandleSize / scale);
                }
                mLastX = x;
                mLastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mTouchMode = NONE;
                return true;
        }
        return false;
    }

    /**
     * Corners are 0 top-left, 1 top-right, 2 bottom-right, 3 bottom-left; inside is MOVE.
     */
    private int findHandle(float x, float y, float radius) {
        float[] xs = {mCrop.left, mCrop.right, mCrop.right, mCrop.left};
        float[] ys = {mCrop.top, mCrop.top, mCrop.bottom, mCrop.bottom};
        for (int i = 0; i < 4; i++) {
            // Corners are tested before the inside, so a touch near a corner resizes rather than
            // moves.
            if (Math.abs(x - xs[i]) <= radius && Math.abs(y - ys[i]) <= radius) {
                return i;
            }
        }
        return mCrop.contains(x, y) ? MOVE : NONE;
    }

    private void moveBy(float dx, float dy) {
        // The offset is clamped so the rectangle stops at the photo's edges without changing size.
        dx = Math.max(-mCrop.left, Math.min(dx, mBitmap.getWidth() - mCrop.right));
        dy = Math.max(-mCrop.top, Math.min(dy, mBitmap.getHeight() - mCrop.bottom));
        mCrop.offset(dx, dy);
    }

    /**
     * Moves the given corner to (x, y) within the photo, keeping the opposite corner, a minimum
     * size and the ratio (the side that would break the ratio gives way).
     */
    private void resize(int corner, float x, float y, float minSize) {
        boolean left = corner == 0 || corner == 3;
        boolean top = corner == 0 || corner == 1;
        float anchorX = left ? mCrop.right : mCrop.left;
        float anchorY = top ? mCrop.bottom : mCrop.top;
        float maxW = left ? anchorX : mBitmap.getWidth() - anchorX;
        float maxH = top ? anchorY : mBitmap.getHeight() - anchorY;
        // The minimum is capped at the room to the edge, and a drag across the anchor falls back
        // to that minimum instead of flipping the rectangle.
        float cw = Math.max(Math.min(minSize, maxW), Math.min(left ? anchorX - x : x - anchorX, maxW));
        float ch = Math.max(Math.min(minSize, maxH), Math.min(top ? anchorY - y : y - anchorY, maxH));
        if (mAspect > 0) {
            // Only the side that is too long shrinks, so both sides stay within maxW and maxH.
            if (cw / ch > mAspect) {
                cw = ch * mAspect;
            } else {
                ch = cw / mAspect;
            }
        }
        mCrop.set(left ? anchorX - cw : anchorX, top ? anchorY - ch : anchorY,
                left ? anchorX : anchorX + cw, top ? anchorY : anchorY + ch);
    }
}
