package com.soltador.UberIrisFree.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * An overlay over the photo, laid out over the whole photo, that draws its content around a centre
 * point at a scale. A drag on the content moves it; while editable a frame surrounds it, the handle
 * at its lower-right corner resizes it and the one at its upper-left corner removes it. A tap
 * clicks the view. Touches outside the content go on to the views below.
 */
public class StickerView extends View {
    private static final int TOUCH_NONE = 0, TOUCH_MOVE = 1, TOUCH_SCALE = 2, TOUCH_DELETE = 3;
    private static final float MIN_SCALE = 0.2f;
    private static final int FRAME_COLOR = 0xFF33B5E5;

    /** A new overlay centres itself in its parent when it is first laid out. */
    public boolean isNew;
    private Drawable mDrawable;
    private float mCenterX, mCenterY;
    private float mScale = 1f;
    private boolean mEditable;
    private float mFramePadding;
    private final float mHandleRadius;
    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mHandlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mTouchSlop;
    private int mTouchMode = TOUCH_NONE;
    private boolean mMoved;
    private float mDownX, mDownY, mDownCenterX, mDownCenterY, mDownScale, mDownDistance;

    public StickerView(Context context) {
        super(context);
        mHandleRadius = dp(10);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setColor(FRAME_COLOR);
        mFramePaint.setStrokeWidth(dp(1));
        mHandlePaint.setStrokeWidth(dp(2));
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setImageResource(int resId) {
        mDrawable = getResources().getDrawable(resId);
        mDrawable.setBounds(0, 0, mDrawable.getIntrinsicWidth(), mDrawable.getIntrinsicHeight());
        invalidate();
    }

    /** Space in dp between the content and its frame. */
    public void setFramePadding(int padding) {
        mFramePadding = dp(padding);
        invalidate();
    }

    /** Stroke width of the frame in dp. */
    public void setFrameWidth(int width) {
        mFramePaint.setStrokeWidth(dp(width));
        invalidate();
    }

    /** The scale the content is drawn at; the resize handle changes it. */
    public void setImageScale(float scale) {
        mScale = scale;
        invalidate();
    }

    public void setEditable(boolean editable) {
        mEditable = editable;
        invalidate();
    }

    public boolean isEditable() {
        return mEditable;
    }

    protected float getContentWidth() {
        return mDrawable == null ? 0 : mDrawable.getIntrinsicWidth();
    }

    protected float getContentHeight() {
        return mDrawable == null ? 0 : mDrawable.getIntrinsicHeight();
    }

    /** Draws the content unscaled with its upper-left corner at 0,0. */
    protected void drawContent(Canvas canvas) {
        if (mDrawable != null) {
            mDrawable.draw(canvas);
        }
    }

    /** The frame around the scaled content, in this view's coordinates. */
    public RectF getFrameRect() {
        // The padding is added outside the scaled content, so the gap to the frame stays the same
        // at every scale.
        float halfWidth = getContentWidth() * mScale / 2 + mFramePadding;
        float halfHeight = getContentHeight() * mScale / 2 + mFramePadding;
        return new RectF(mCenterX - halfWidth, mCenterY - halfHeight, mCenterX + halfWidth, mCenterY + halfHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // isNew is cleared so that later size changes, such as a rotation, keep the position and
        // scale the user gave.
        if (isNew && w > 0 && h > 0) {
            isNew = false;
            mCenterX = w / 2f;
            mCenterY = h / 2f;
            // A sticker larger than half the photo starts shrunk to half of it.
            if (mDrawable != null) {
                // For example, a 1000x800 view and an 800x200 sticker give min(500/800, 400/200) =
                // 0.625. A subclass with no drawable skips this fit.
                float fit = Math.min(w / 2f / getContentWidth(), h / 2f / getContentHeight());
                mScale = Math.min(mScale, fit);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Translate to the centre, scale, then shift back by half the unscaled size, so the
        // content scales around its centre. save and restore keep the frame and handles from being
        // scaled.
        canvas.save();
        canvas.translate(mCenterX, mCenterY);
        canvas.scale(mScale, mScale);
        canvas.translate(-getContentWidth() / 2, -getContentHeight() / 2);
        drawContent(canvas);
        canvas.restore();
        if (!mEditable) {
            return;
        }
        RectF frame = getFrameRect();
        canvas.drawRect(frame, mFramePaint);
        // r is half the handle radius and sets the length of the cross arms drawn on the handles.
        float r = mHandleRadius / 2;
        mHandlePaint.setColor(Color.RED);
        canvas.drawCircle(frame.left, frame.top, mHandleRadius, mHandlePaint);
        mHandlePaint.setColor(FRAME_COLOR);
        canvas.drawCircle(frame.right, frame.bottom, mHandleRadius, mHandlePaint);
        mHandlePaint.setColor(Color.WHITE);
        canvas.drawLine(frame.left - r, frame.top - r, frame.left + r, frame.top + r, mHandlePaint);
        canvas.drawLine(frame.left - r, frame.top + r, frame.left + r, frame.top - r, mHandlePaint);
        canvas.drawLine(frame.right - r, frame.bottom - r, frame.right + r, frame.bottom + r, mHandlePaint);
    }

    private boolean isOnHandle(float x, float y, float handleX, float handleY) {
        // The hit area is larger than the drawn handle: with a 10dp radius, a touch within 15dp
        // counts.
        return Math.hypot(x - handleX, y - handleY) <= mHandleRadius * 1.5f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                RectF frame = getFrameRect();
                // The handles are tested before the frame because they reach outside it and
                // overlap its corners. Without editing, only the frame is tested.
                if (mEditable && isOnHandle(x, y, frame.left, frame.top)) {
                    mTouchMode = TOUCH_DELETE;
                } else if (mEditable && isOnHandle(x, y, frame.right, frame.bottom)) {
                    mTouchMode = TOUCH_SCALE;
                } else if (frame.contains(x, y)) {
                    mTouchMode = TOUCH_MOVE;
                } else {
                    // Refusing the down means this view gets nothing more of the gesture, and the
                    // views below get it.
                    return false;
                }
                mMoved = false;
                mDownX = x;
                mDownY = y;
                mDownCenterX = mCenterX;
                mDownCenterY = mCenterY;
                mDownScale = mScale;
                // The distance is at least 1, so a down exactly on the centre does not divide by
                // zero when scaling.
                mDownDistance = (float) Math.max(1, Math.hypot(x - mCenterX, y - mCenterY));
                return true;
            case MotionEvent.ACTION_MOVE:
                // Movement within the touch slop keeps the gesture a tap. Once it is exceeded,
                // mMoved stays set until the next down.
                if (!mMoved && Math.hypot(x - mDownX, y - mDownY) < mTouchSlop) {
                    return true;
                }
                mMoved = true;
                if (mTouchMode == TOUCH_MOVE) {
                    // The position is measured from the down point rather than added step by step,
                    // so rounding never drifts.
                    mCenterX = mDownCenterX + x - mDownX;
                    mCenterY = mDownCenterY + y - mDownY;
                } else if (mTouchMode == TOUCH_SCALE) {
                    float distance = (float) Math.hypot(x - mCenterX, y - mCenterY);
                    // The scale follows the ratio of the finger's distances from the centre, e.g.
                    // 100px at the down and 150px now at scale 1 gives 1.5, never below MIN_SCALE.
                    // A drag that starts on the remove handle changes nothing.
                    mScale = Math.max(MIN_SCALE, mDownScale * distance / mDownDistance);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                // Removal happens only on a lift without movement, so a slide off the handle
                // cancels it.
                if (!mMoved && mTouchMode == TOUCH_DELETE) {
                    onDelete();
                } else if (!mMoved && mTouchMode != TOUCH_NONE) {
                    onTap();
                }
                mTouchMode = TOUCH_NONE;
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancel ends the gesture with no tap and no removal.
                mTouchMode = TOUCH_NONE;
                return true;
        }
        // Other actions, such as a second finger, are taken in so the gesture stays with this
        // view.
        return true;
    }

    /** A tap on the content clicks the view. */
    protected void onTap() {
        performClick();
    }

    /** The remove handle takes the overlay off its parent. */
    protected void onDelete() {
        ((ViewGroup) getParent()).removeView(this);
    }
}
