/*
 * Turns a seek bar into a color picker. The bar registers itself as its own change listener. On
 * each progress change it maps the position onto a black-to-white color ramp and passes an opaque
 * color to an optional OnColorSeekBarChangeListener. Each size change reruns init, which redraws
 * the gradient track and rescales the thumb. Touch start and stop events pass straight through to
 * the same listener.
 */
package com.soltador.UberIrisFree.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.soltador.UberIrisFree.R;

public class ColorPickerSeekBar extends SeekBar implements
		SeekBar.OnSeekBarChangeListener {

	/**
	 * Optional receiver of color events; while it is null, every callback returns without doing
	 * anything.
	 */
	private OnColorSeekBarChangeListener mOnColorSeekbarChangeListener;

	public interface OnColorSeekBarChangeListener {
		public void onColorChanged(SeekBar seekBar, int color, boolean fromUser);

		public void onStartTrackingTouch(SeekBar seekBar);

		public void onStopTrackingTouch(SeekBar seekBar);
	}

	public void setOnColorSeekbarChangeListener(
			OnColorSeekBarChangeListener onColorSeekbarChangeListener) {
		mOnColorSeekbarChangeListener = onColorSeekbarChangeListener;
	}

	public ColorPickerSeekBar(Context context) {
		super(context);
		// Registering itself routes progress into onProgressChanged; an outside call to
		// setOnSeekBarChangeListener would replace it and stop color events.
		setOnSeekBarChangeListener(this);
	}

	public ColorPickerSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnSeekBarChangeListener(this);
	}

	public ColorPickerSeekBar(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setOnSeekBarChangeListener(this);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Runs on every size change because the track and thumb depend on the measured width and
		// height.
		init();
	}

	public void init() {
		Shader gradient;
		// With null positions the ten colors are evenly spaced, so the doubled black and white
		// give solid stretches at each end.
		gradient = new LinearGradient(0, 0, getMeasuredWidth(), 0,
				new int[] { Color.BLACK, Color.BLACK, Color.BLUE, Color.GREEN,
						Color.CYAN, Color.RED, Color.MAGENTA, Color.YELLOW,
						Color.WHITE, Color.WHITE }, null, Shader.TileMode.CLAMP);
		ShapeDrawable progressDrawable = new ShapeDrawable(new RectShape());
		progressDrawable.getPaint().setShader(gradient);
		progressDrawable.getShape().resize(getMeasuredWidth(), 20);

		setProgressDrawable(progressDrawable);
		// 1791: six full 256-step segments plus a last one of 255 steps, matching the branches in
		// onProgressChanged.
		setMax(256 + 256 + 256 + 256 + 256 + 256 + 255);
		setMinimumHeight(10);
		setThumbOffset(15);

		Resources res = getResources();
		Drawable thumb = res.getDrawable(R.drawable.slider_handle_new);
		// The thumb is scaled to a square as tall as the view, and the drawable must be a bitmap
		// for the cast below.
		int thumbSize = getMeasuredHeight();

		Bitmap bitmap = ((BitmapDrawable) thumb).getBitmap();
		Bitmap resizedBitmap = Bitmap.createScaledBitmap(bitmap, thumbSize,
				thumbSize, true);
		Drawable d = new BitmapDrawable(res, resizedBitmap);
		d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());

		setThumb(d);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		if (mOnColorSeekbarChangeListener == null)
			return;
		int r = 0, g = 0, b = 0;

		// Each 256-step segment of the bar maps to one stretch of the gradient
		if (progress < 256) {
			b = progress;
		} else if (progress < 512) {
			g = progress % 256;
			b = 255 - (progress % 256);
		} else if (progress < 768) {
			g = 255;
			b = progress % 256;
		} else if (progress < 1024) {
			// From cyan to red, red rises while green and blue fall together.
			r = progress % 256;
			g = 255 - (progress % 256);
			b = 255 - (progress % 256);
		} else if (progress < 1280) {
			r = 255;
			b = progress % 256;
		} else if (progress < 1536) {
			r = 255;
			g = progress % 256;
			b = 255 - (progress % 256);
		} else if (progress < 1792) {
			r = 255;
			g = 255;
			b = progress % 256;
		} else {
			g = 0;
			b = 0;
		}

		mOnColorSeekbarChangeListener.onColorChanged(seekBar, Color.argb(255,
				r, g, b), fromUser);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		if (mOnColorSeekbarChangeListener == null)
			return;
		mOnColorSeekbarChangeListener.onStartTrackingTouch(seekBar);
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if (mOnColorSeekbarChangeListener == null)
			return;
		mOnColorSeekbarChangeListener.onStopTrackingTouch(seekBar);
	}

}
