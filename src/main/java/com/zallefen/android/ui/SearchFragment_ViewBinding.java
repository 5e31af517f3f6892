/*
 * Binds SearchFragment's flipper, list and retry button by id and wires the button to
 * onButtonRetryClicked through a debouncing click listener, and unbind reverses all of it. The
 * constructor fails through Utils if a required view is missing or has the wrong type.
 */
package com.zallefen.android.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zallefen.android.R;

public class SearchFragment_ViewBinding implements Unbinder {
	private SearchFragment target;

	private View buttonRetryView;

	public SearchFragment_ViewBinding(final SearchFragment target, View source) {
		this.target = target;

		View view;
		target.mViewFlipper = Utils.findRequiredViewAsType(source, R.id.viewFlipper, "field 'mViewFlipper'", ViewFlipper.class);
		target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
		view = Utils.findRequiredView(source, R.id.buttonRetry, "field 'buttonRetry' and method 'onButtonRetryClicked'");
		target.buttonRetry = Utils.castView(view, R.id.buttonRetry, "field 'buttonRetry'", Button.class);
		buttonRetryView = view;
		// The debouncing listener forwards clicks to onButtonRetryClicked, which restarts
		// loadSearchItems.
		buttonRetryView.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onButtonRetryClicked();
			}
		});
	}

	@Override
	public void unbind() {
		SearchFragment target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		// Clearing target first means a second call to unbind finds null and throws instead of
		// clearing views twice.
		this.target = null;

		target.mViewFlipper = null;
		target.mRecyclerView = null;
		target.buttonRetry = null;

		// Removing the listener lets the button stop calling into the fragment after unbinding.
		buttonRetryView.setOnClickListener(null);
		buttonRetryView = null;
	}
}
