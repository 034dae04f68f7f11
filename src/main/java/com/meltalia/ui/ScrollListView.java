/*
 * Makes a ListView measure itself tall enough for all its rows, so that it can sit inside a scroll
 * view.
 */
package com.meltalia.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 嵌在ScrollView中的ListView：测量出全部行的高度
 */
public class ScrollListView extends ListView {

	public ScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Measure specs keep their mode in the top two bits, so Integer.MAX_VALUE >> 2 (536870911)
		// is a size that still fits. With AT_MOST and that bound, the list reports the full height
		// of its rows.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
