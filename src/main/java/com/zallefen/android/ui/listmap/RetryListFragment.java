/*
 * Adds paging and a retry button to the list. After the base class has built the adapter,
 * onViewCreated hooks the retry button and an EndlessScrollListener to loadData and loads the
 * first page. retry shows the flipper's first child, resets the paging fields, empties the adapter
 * and loads again.
 */
package com.zallefen.android.ui.listmap;

import android.os.Bundle;
import android.view.View;

import com.zallefen.android.R;
import com.zallefen.android.widget.EndlessScrollListener;

public abstract class RetryListFragment extends BaseListFragment {

	/**
	 * Paging state used by subclasses' loadData; within this class only retry resets it.
	 */
	protected boolean loading = false;
	protected int page = 0;
	protected int pageCount = 0;

	@Override
	public void onViewCreated(final View view, final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		view.findViewById(R.id.buttonRetry)
			.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(final View view) {

					retry();
				}
			});

		recyclerView.addOnScrollListener(new EndlessScrollListener(4) {

			@Override
			public void onLoadMore() {

				loadData();
			}
		});

		loadData();
	}

	public abstract void loadData();

	public void retry() {

		flipper.setDisplayedChild(0);

		loading = false;
		page = 0;
		pageCount = 0;

		adapter.clear();
		loadData();
	}
}
