/*
 * Supplies the contents of marker info windows for Google Maps. getInfoWindow returns null so the
 * map keeps its default frame and asks getInfoContents, which fills one lazily inflated view with
 * the marker's title, its snippet and an upper-cased more label.
 */
package com.zallefen.android.ui.map;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.zallefen.android.R;

public class MapInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

	/**
	 * Info view, inflated once and reused for every marker.
	 */
	private View infoView = null;

	private LayoutInflater inflater;

	public MapInfoWindowAdapter(final LayoutInflater inflater) {
		this.inflater = inflater;
	}

	/**
	 * Always returns null.
	 */
	@Override
	public View getInfoWindow(final Marker marker) {

		return null;
	}

	/**
	 * Returns the same view but configured to show up the info for the current marker.
	 */
	@Override
	public View getInfoContents(final Marker marker) {

		// With neither a title nor a snippet, returning null lets the map fall back to its default
		// contents.
		if (marker.getTitle() == null && marker.getSnippet() == null) {

			return null;
		}

		if (infoView == null) {

			infoView = inflater.inflate(R.layout.info_window_map, null);
		}

		final TextView titleTextView = infoView.findViewById(R.id.info_window_title);
		final TextView snippetTextView = infoView.findViewById(R.id.info_window_snippet);
		final TextView moreTextView = infoView.findViewById(R.id.info_window_more);

		titleTextView.setText(marker.getTitle());

		moreTextView.setText(String.format("%s", infoView.getResources()
														 .getText(R.string.more_info_button_title))
									.toUpperCase());

		// Since the view is reused across markers, visibility is set on both branches, and a null
		// or empty snippet hides the row.
		if (marker.getSnippet() != null && !marker.getSnippet()
										 .equals("")) {

			snippetTextView.setText(marker.getSnippet());
			snippetTextView.setVisibility(View.VISIBLE);
		} else {
			snippetTextView.setVisibility(View.GONE);
		}

		return infoView;
	}
}
