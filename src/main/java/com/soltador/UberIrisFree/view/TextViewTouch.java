package com.soltador.UberIrisFree.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.view.View;
import android.widget.TextView;

/**
 * A text overlay over the photo: it draws the text of the TextView given to setView (its hint and
 * hint colour while the text is empty) with that TextView's typeface and size, and can be moved,
 * resized and removed like a sticker. A tap on one that is not being edited asks the listener to
 * edit it; the remove handle hides it and tells the hide listener.
 */
public class TextViewTouch extends StickerView {

    public interface OnEditableChangeText {
        void onEdit(int childId);
    }

    public interface OnHideContainer {
        void onHide();
    }

    private TextView mTextView;
    private String[] mLines = new String[0];
    private boolean mEmpty;
    private int mMinWidth;
    private int mIndex;
    private OnEditableChangeText mListener;
    private OnHideContainer mHideListener;
    private final TextPaint mPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

    public TextViewTouch(Context context) {
        super(context);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    /** The overlay's slot number, handed to the listener when a tap asks to edit it. */
    public void setIndex(int index) {
        mIndex = index;
    }

    /** MemeFragment passes false only: the text is moved and resized like a sticker. */
    public void setTextView(boolean isTextView) {
    }

    public void setOnHideListener(OnHideContainer listener) {
        mHideListener = listener;
    }

    public void setListener(OnEditableChangeText listener) {
        mListener = listener;
    }

    /**
     * Shows text in the style of textView; width is the least width of the text in pixels, and
     * empty shows the TextView's hint instead.
     */
    public void setView(TextView textView, int width, String text, boolean empty) {
        mTextView = textView;
        mMinWidth = width;
        mEmpty = empty;
        // The -1 limit keeps trailing empty strings, so text that ends in a newline gets an empty
        // last line.
        mLines = (empty ? String.valueOf(textView.getHint()) : text).split("\n", -1);
        invalidate();
    }

    public void setColor(int color, TextView textView) {
        textView.setTextColor(color);
        textView.setHintTextColor(color);
        invalidate();
    }

    public void setFont(Typeface typeface, TextView textView, int length) {
        textView.setTypeface(typeface);
        invalidate();
    }

    /** size is in sp, as TextView.setTextSize takes it. */
    public void setFontSize(int size, TextView textView, int length, int id) {
        textView.setTextSize(size);
        invalidate();
    }

    private TextPaint getTextPaint() {
        // Typeface, size and colour are read from the TextView on every use. The setters therefore
        // only change the TextView and redraw.
        mPaint.setTypeface(mTextView.getTypeface());
        mPaint.setTextSize(mTextView.getTextSize());
        mPaint.setColor(mEmpty ? mTextView.getCurrentHintTextColor() : mTextView.getCurrentTextColor());
        return mPaint;
    }

    @Override
    protected float getContentWidth() {
        if (mTextView == null) {
            return 0;
        }
        // The content is never narrower than the width given to setView, even for short lines.
        float width = mMinWidth;
        for (String line : mLines) {
            width = Math.max(width, getTextPaint().measureText(line));
        }
        return width;
    }

    @Override
    protected float getContentHeight() {
        // Height is the line count times the font spacing. Empty text still has one line from the
        // split.
        return mTextView == null ? 0 : getTextPaint().getFontSpacing() * mLines.length;
    }

    @Override
    protected void drawContent(Canvas canvas) {
        if (mTextView == null) {
            return;
        }
        TextPaint paint = getTextPaint();
        // The paint is centre-aligned, so x is the middle of the content width and each line is
        // centred on it.
        float x = getContentWidth() / 2;
        // The first baseline sits at minus the ascent, which puts the top of the first line at 0.
        float y = -paint.getFontMetrics().ascent;
        for (String line : mLines) {
            canvas.drawText(line, x, y, paint);
            y += paint.getFontSpacing();
        }
    }

    @Override
    protected void onTap() {
        // Only an overlay not being edited asks to be edited. The click happens either way.
        if (!isEditable() && mListener != null) {
            mListener.onEdit(mIndex);
        }
        super.onTap();
    }

    @Override
    protected void onDelete() {
        // The overlay is hidden, not taken off its parent as a sticker is, so it can be shown
        // again.
        setVisibility(View.GONE);
        if (mHideListener != null) {
            mHideListener.onHide();
        }
    }
}
