/*
 * Calls the abstract onLoadMore when a vertical or horizontal list scrolls near its end. The
 * RecyclerView must use a LinearLayoutManager or one of its subclasses, because the cast would
 * fail otherwise.
 */
package com.zallefen.android.widget;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {

	private int threshold;

	public EndlessScrollListener(int threshold) {
		this.threshold = threshold;
	}

	public abstract void onLoadMore();

	@Override
	public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
		super.onScrolled(recyclerView, dx, dy);
		LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
		int visibleTotal = recyclerView.getChildCount();
		int itemsTotal = layoutManager.getItemCount();
		int firstVisibleIndex = layoutManager.findFirstVisibleItemPosition();
		// For example, with 50 items, 10 visible and a threshold of 5, this fires once the first
		// visible index reaches 35. It fires again on every later scroll event that meets the
		// test.
		if (itemsTotal - visibleTotal <= firstVisibleIndex + threshold) {
			onLoadMore();
		}
	}

}
