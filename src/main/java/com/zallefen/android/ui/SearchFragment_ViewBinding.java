package com.zallefen.android.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.b.b_2;
import butterknife.b.c_2;

import com.zallefen.android.R;

/**
 * Connects the layout views to SearchFragment and sends retry-button clicks to
 * onButtonRetryClicked.
 */
public class SearchFragment_ViewBinding implements Unbinder {
	private SearchFragment target;

	private View buttonRetryView;

	public SearchFragment_ViewBinding(final SearchFragment target, View source) {
		this.target = target;

		View view;
		target.mViewFlipper = c_2.d(source, R.id.viewFlipper, "field 'mViewFlipper'", ViewFlipper.class);
		target.mRecyclerView = c_2.d(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
		// The retry button must exist in the layout because it is both a bound field and a click
		// target.
		view = c_2.c(source, R.id.buttonRetry, "field 'buttonRetry' and method 'onButtonRetryClicked'");
		target.buttonRetry = c_2.a(view, R.id.buttonRetry, "field 'buttonRetry'", Button.class);
		buttonRetryView = view;
		buttonRetryView.setOnClickListener(new b_2() {
			@Override
			public void a(View v) {
				target.onButtonRetryClicked();
			}
		});
	}
}
