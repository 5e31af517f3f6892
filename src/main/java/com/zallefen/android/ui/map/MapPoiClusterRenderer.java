/*
 * Draws the map's markers. Groups of three or more POIs become a pin tinted with markerColor that
 * carries the item count, while single items and pairs are drawn with the pinIconRes image. One
 * IconGenerator is reused and reconfigured for every cluster.
 */
package com.zallefen.android.ui.map;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.google.maps.android.ui.IconGenerator;
import com.zallefen.android.R;
import com.zallefen.android.prefs.AppUtils;

public class MapPoiClusterRenderer extends DefaultClusterRenderer<MapPoiClusterItem> {

	private Context context;
	private final IconGenerator iconGenerator;
	private int markerColor;
	private int pinIconRes;

	public MapPoiClusterRenderer(final Context context, final GoogleMap map,
	                             final ClusterManager<MapPoiClusterItem> clusterManager, @ColorInt final int markerColor,
	                             final int pinIconRes) {
		super(context, map, clusterManager);

		this.context = context;
		this.markerColor = markerColor;
		this.iconGenerator = new IconGenerator(context);
		this.pinIconRes = pinIconRes;
	}

	@Override
	protected void onBeforeClusterRendered(final Cluster<MapPoiClusterItem> cluster, final MarkerOptions markerOptions) {

		final Drawable drawable = ContextCompat.getDrawable(this.context, R.drawable.map_pin_black_48px);
		drawable.setColorFilter(this.markerColor, PorterDuff.Mode.SRC_ATOP);

		this.iconGenerator.setBackground(drawable);

		// Left padding shrinks by 12 per extra digit of the count: 7 items get 62, 42 get 50, 420
		// get 38 and 4200 get 26, while top padding stays 32.
		if (cluster.getSize() < 10) {

			this.iconGenerator.setContentPadding(62, 32, 0, 0);
		} else if (cluster.getSize() < 100) {

			this.iconGenerator.setContentPadding(50, 32, 0, 0);
		} else if (cluster.getSize() < 1000) {

			this.iconGenerator.setContentPadding(38, 32, 0, 0);
		} else {

			this.iconGenerator.setContentPadding(26, 32, 0, 0);
		}

		this.iconGenerator.setTextAppearance(this.context, R.style.MapClusterAppearance);
		// The count itself is the label, so a cluster of 150 shows "150" drawn in the
		// MapClusterAppearance style over the tinted pin.
		markerOptions.icon(BitmapDescriptorFactory.fromBitmap(this.iconGenerator.makeIcon(String.valueOf(cluster.getSize()))));
	}

	@Override
	protected boolean shouldRenderAsCluster(final Cluster<MapPoiClusterItem> cluster) {

		// A cluster of 1 or 2 items is drawn as separate pins, and 3 or more are merged into one
		// count icon.
		return cluster.getSize() > 2;
	}

	/**
	 * Every single item gets the same pin image, turned into a bitmap by AppUtils.toBitmap
	 * whatever the POI.
	 */
	@Override
	protected void onBeforeClusterItemRendered(final MapPoiClusterItem item, final MarkerOptions markerOptions) {

		// pinIconRes is the value passed as getPinIconRes from BaseMapFragment, and it is used
		// here as a drawable resource.
		markerOptions.icon(BitmapDescriptorFactory.fromBitmap(AppUtils.toBitmap(ContextCompat.getDrawable(this.context, this.pinIconRes))));
	}
}
