/*
 * Clips the image to the view's bounds with rounded corners and scales it with centre crop. The
 * corner radius is an eighth of the shorter side.
 */
package com.meltalia.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角的项目logo
 */
public class MLImageView extends ImageView {
	private final Path clip = new Path();
	private final RectF rect = new RectF();

	public MLImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.CENTER_CROP);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// For a 160×120 view this gives a radius of 120 / 8 = 15.
		float radius = Math.min(getWidth(), getHeight()) / 8f;
		rect.set(0, 0, getWidth(), getHeight());
		clip.reset();
		clip.addRoundRect(rect, radius, radius, Path.Direction.CW);
		// Saving and restoring the canvas keeps the rounded clip from affecting later drawing.
		canvas.save();
		canvas.clipPath(clip);
		super.onDraw(canvas);
		canvas.restore();
	}
}
