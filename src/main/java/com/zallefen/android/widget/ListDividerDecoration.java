/*
 * Draws a drawable divider between RecyclerView rows. getItemOffsets reserves the divider's
 * intrinsic height above every item except the first. onDraw then paints the divider into that
 * gap, just below each child's bottom margin.
 */
package com.zallefen.android.widget;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ListDividerDecoration extends RecyclerView.ItemDecoration {

	private Drawable divider;

	public ListDividerDecoration(Drawable divider) {
		this.divider = divider;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		super.getItemOffsets(outRect, view, parent, state);
		int position = parent.getChildAdapterPosition(view);
		// The first adapter item gets no top offset, so no gap appears above the list.
		if (position == 0) {
			return;
		}
		outRect.top = divider.getIntrinsicHeight();
	}

	@Override
	public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
		int startX = parent.getPaddingLeft();
		int stopX = parent.getWidth() - parent.getPaddingRight();
		int childCount = parent.getChildCount();

		// The loop stops before the last visible child, so no divider is drawn below it. This
		// matches the offsets, which reserve space only above items after the first.
		for (int i = 0; i < childCount - 1; i++) {
			View child = parent.getChildAt(i);
			RecyclerView.LayoutParams parameters = (RecyclerView.LayoutParams) child.getLayoutParams();
			int startY = child.getBottom() + parameters.bottomMargin;
			int stopY = startY + divider.getIntrinsicHeight();
			divider.setBounds(startX, startY, stopX, stopY);
			divider.draw(canvas);
		}
	}

}
