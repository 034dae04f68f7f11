/*
 * Reserves a strip of `size` pixels under every row of a RecyclerView and paints it in a single
 * colour between the parent's left and right padding. The constructor is private, so instances
 * come only from Builder, which fixes the colour and the strip height.
 */
package com.meltalia.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表行之间的横向分割线
 */
public class HorizontalDividerItemDecoration extends RecyclerView.ItemDecoration {
	private final Paint paint = new Paint();
	private final int size;

	private HorizontalDividerItemDecoration(int color, int size) {
		paint.setColor(color);
		this.size = size;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		// This bottom offset creates the gap that onDraw fills, starting at each child's bottom
		// edge.
		outRect.set(0, 0, 0, size);
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		for (int i = 0; i < parent.getChildCount(); i++) {
			View child = parent.getChildAt(i);
			c.drawRect(parent.getPaddingLeft(), child.getBottom(), parent.getWidth() - parent.getPaddingRight(),
					child.getBottom() + size, paint);
		}
	}

	public static class Builder {
		private final int size;

		public Builder(Context context) {
			// Rounds one density-independent pixel to whole pixels with a floor of 1: density 1.5
			// gives 2, 3.0 gives 3, and a density that rounds to 0 still gives 1.
			size = Math.max(1, Math.round(context.getResources().getDisplayMetrics().density));
		}

		public HorizontalDividerItemDecoration build() {
			return new HorizontalDividerItemDecoration(0xffe0e0e0, size);
		}
	}
}
