package com.zallefen.android.ui.map;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.zallefen.android.R;

/**
 * Fills one shared view with a marker's title, snippet and a capitalised "more" label.
 */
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
	public View a(final Marker marker) {

		// Returning null here leaves the default window frame in place, with only the contents
		// supplied by the other method.
		return null;
	}

	/**
	 * Returns the same view but configured to show up the info for the current marker.
	 */
	@Override
	public View e(final Marker marker) {

		// Markers with neither title nor snippet get no custom contents.
		if (marker.c() == null && marker.b() == null) {

			return null;
		}

		// The view is inflated once and reused; because of that, any property set on one marker
		// carries over to the next.
		if (infoView == null) {

			infoView = inflater.inflate(R.layout.info_window_map, null);
		}

		final TextView titleTextView = infoView.findViewById(R.id.info_window_title);
		final TextView snippetTextView = infoView.findViewById(R.id.info_window_snippet);
		final TextView moreTextView = infoView.findViewById(R.id.info_window_more);

		titleTextView.setText(marker.c());

		moreTextView.setText(String.format("%s", infoView.getResources()
														 .getText(R.string.more_info_button_title))
									.toUpperCase());

		if (marker.b() != null && !marker.b()
										 .equals("")) {

			snippetTextView.setText(marker.b());
		} else {
			// A snippet hidden once is never made visible again, so later markers that do have
			// snippets keep the snippet hidden.
			snippetTextView.setVisibility(View.GONE);
		}

		return infoView;
	}
}
