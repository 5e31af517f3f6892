package com.zallefen.android.ui.map;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;
import com.zallefen.android.models.MapPoi;

/**
 * Wraps a MapPoi for clustering; the position stays null unless both coordinates are non-zero.
 */
public class MapPoiClusterItem implements ClusterItem {

	private MapPoi poi;
	private LatLng position;

	public MapPoiClusterItem(final MapPoi poi) {

		this.poi = poi;

		/**
		 * Check if the poi has a valid location associated.
		 */
		if (poi.getLatitude() != 0d && poi.getLongitude() != 0d) {
			this.position = new LatLng(poi.getLatitude(), poi.getLongitude());
		}
	}

	/**
	 * Returns the address for the current POI generated using the available address fields.
	 *
	 * @return The combined address for the current POI.
	 */
	@Override
	@Nullable
	public String getSnippet() {

		if (this.poi.getContactInfo() == null) {
			return null;
		}

		final String address = this.poi.getContactInfo()
									   .getAddress();
		final String zipCode = this.poi.getContactInfo()
									   .getZipCode();
		final String city = this.poi.getContactInfo()
									.getCity();

		// Address building: both parts missing gives null; only the city gives "zip city" or
		// "city"; only the address gives the address alone; both give the address, a line break,
		// then "zip city" or just the city. A zip code without a city is never shown.
		if (address == null && city == null) {

			return null;
		}

		if (address == null) {

			return zipCode != null ? zipCode + " " + city : city;
		}

		if (city == null) {

			return address;
		}

		// Example: street "Via Roma 1", zip "39100", city "Bolzano" gives "Via Roma 1", then a
		// line break, then "39100 Bolzano".
		return zipCode != null ? address + System.getProperty("line.separator") + zipCode + " " + city : address + System.getProperty(
				"line.separator") + city;
	}

	@NonNull
	public MapPoi getPoi() {

		return this.poi;
	}

	/**
	 * Get the position of the item
	 */
	@Nullable
	@Override
	public LatLng getPosition() {

		return this.position;
	}

	/**
	 * Returns the title for current POI.
	 *
	 * @return The POI title.
	 */
	@Override
	public String getTitle() {

		return this.poi.getName();
	}
}
