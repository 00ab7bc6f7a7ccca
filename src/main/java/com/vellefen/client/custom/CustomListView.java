/*
 * A ListView that measures itself tall enough to lay out every row instead of scrolling them, so
 * it can sit inside an outer scrolling parent.
 */
package com.vellefen.client.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

public final class CustomListView extends ListView {
	public CustomListView(final Context context) {
		super(context);
	}

	/**
	 * Integer.MAX_VALUE >> 2 is the largest size that fits in the 30 size bits of a MeasureSpec,
	 * whose top two bits hold the mode. AT_MOST lets ListView report the summed height of its
	 * rows.
	 */
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// measure with the largest possible height so that all items are laid out
		super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST));
		// Writing the measured height back into the layout params keeps that full height for the
		// parent's later layout passes.
		ViewGroup.LayoutParams params = this.getLayoutParams();
		params.height = this.getMeasuredHeight();
	}

	public CustomListView(final Context context, final AttributeSet attributeSet) {
		super(context, attributeSet);
	}

	public CustomListView(final Context context, final AttributeSet attributeSet, final int defStyleAttr) {
		super(context, attributeSet, defStyleAttr);
	}

}
