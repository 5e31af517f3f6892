package com.zallefen.android.ui.map;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.zallefen.android.R;
import com.zallefen.android.models.MapPoi;
import com.zallefen.android.ui.BaseFragment;
import com.zallefen.android.ui.BaseIDMActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Map of POIs grouped in clusters; it loads its own POIs and follows the MapView lifecycle.
 */
public abstract class BaseMapFragment extends BaseFragment implements OnMapReadyCallback, Callback<List<MapPoi>>,
																	  ClusterManager.OnClusterItemInfoWindowClickListener<MapPoiClusterItem> {

	private ClusterManager<MapPoiClusterItem> clusterManager;
	private FusedLocationProviderClient locationClient;

	@BindView(R.id.myLocation)
	protected FloatingActionButton myLocation;

	@BindView(R.id.map_view)
	protected MapView mapView;

	@BindView(R.id.map_progress)
	protected FrameLayout flMapProgress;

	@BindView(R.id.map_progress_indicator)
	protected ProgressBar pbMap;

	private GoogleMap googleMap;
	private List<MapPoi> pois = new ArrayList<>();
	protected FragmentManager fragmentManager;

	/**
	 * Callback method when the info window of a MapPoi item was clicked.
	 *
	 * @param item The map poi cluster item.
	 */
	@Override
	public void onClusterItemInfoWindowClick(final MapPoiClusterItem item) {

		onPoiSelected(item.getPoi());
	}

	public void setFragmentManager(final FragmentManager fragmentManager) {
		this.fragmentManager = fragmentManager;
	}

	/**
	 * Callback method when a POI marker was selected.
	 *
	 * @param poi The map POI for the selected marker.
	 */
	protected abstract void onPoiSelected(final MapPoi poi);

	/**
	 * Stores the map, checks the permissions to use the user location and sets up the map.
	 */
	@Override
	public void onMapReady(final GoogleMap googleMap) {
		this.googleMap = googleMap;

		// The map is set up again whenever it becomes ready; onResponse does the same if the POIs
		// arrive after the map, so the order of the two does not matter.
		this.googleMap.clear();
		enableMyLocation();
		setupMap();
	}

	/**
	 * Inflate the layout and initialize the Map View.
	 */
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

		final View view = inflater.inflate(R.layout.fragment_map, container, false);
		ButterKnife.bind(this, view);

		pbMap.getIndeterminateDrawable()
			 .setColorFilter(getMarkerColor(), PorterDuff.Mode.SRC_ATOP);
		showProgress();

		// The location client is created here, so onMyLocationClicked is only usable after the
		// view has been created.
		this.locationClient = LocationServices.getFusedLocationProviderClient(getContext());

		// MapView needs every lifecycle event passed through (create, start, resume, pause, stop,
		// low memory, save, destroy), which the overrides below do.
		mapView.onCreate(savedInstanceState);
		mapView.getMapAsync(this);

		this.myLocation.hide();

		// The POI request starts before the map is ready; onResponse checks googleMap for null to
		// handle either order.
		loadPois(this);

		return view;
	}

	/**
	 * Destroys the Map View.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();

		mapView.onDestroy();
	}

	/**
	 * Callback in case the request for POIS failed.
	 */
	@Override
	public void onFailure(final Call<List<MapPoi>> call, final Throwable throwable) {

		Log.d("IDM", "Failed getting POIs for map");
	}

	/**
	 * Passes the low memory callback on to the Map View.
	 */
	@Override
	public void onLowMemory() {
		super.onLowMemory();

		mapView.onLowMemory();
	}

	/**
	 * Callback method in case the my location button has been clicked.
	 */
	@OnClick(R.id.myLocation)
	public void onMyLocationClicked() {

		// Reading the last location throws SecurityException if the permission is missing or
		// revoked; the exception is only logged.
		try {
			this.locationClient.getLastLocation()
							   .addOnSuccessListener(new OnSuccessListener<Location>() {

								   @Override
								   public void onSuccess(final Location location) {

									   if (location != null) {
										   // Only camera movements for a real fix are animated at
										   // street-level zoom 18.
										   googleMap.setMyLocationEnabled(true);
										   final CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(),
																				   location.getLongitude()),
																	  18.f);
										   googleMap.animateCamera(cameraUpdate);
									   } else {
										   /**
										    * The location is not available, so an info dialog is shown.
										    */
										   final AlertDialog dialog = new AlertDialog.Builder(getContext()).setTitle(getString(
												   R.string.map_no_location_access_title))
																										  .setMessage(String.format(Locale.getDefault(),
																													   getString(
																														   R.string.map_no_location_access_message)))
																										  .setPositiveButton("OK",
																											  new DialogInterface.OnClickListener() {
																									  @Override
																									  public void onClick(
																											  final DialogInterface dialog,
																											  final int which) {

																										  dialog.dismiss();
																									  }
																										  }).create();
									   dialog.show();
								   }
								   }
							   });
		} catch (SecurityException e) {

			Log.e("Exception: %s", e.getMessage());
		}
	}

	/**
	 * Pauses the Map View.
	 */
	@Override
	public void onPause() {
		super.onPause();

		mapView.onPause();
	}

	/**
	 * Callback method to catch the permission statements from the user.
	 *
	 * @param requestCode  The request code for the permission check.
	 * @param permissions  The permission that just asked for.
	 * @param grantResults The grant result.
	 */
	@Override
	public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {

		/**
		 * Checks if the request code is the one used to request the location permissions from the user.
		 */
		if (requestCode != 434) {

			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		} else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

			enableMyLocation();
		}
	}

	/**
	 * Callback method in case the request for POIs was successful.
	 * <p>
	 * POIs without coordinates are skipped, so that they don't corrupt the view in the map.
	 */
	@Override
	public void onResponse(final Call<List<MapPoi>> call, final Response<List<MapPoi>> response) {

		if (response.isSuccessful()) {

			// The old POI list is replaced, not extended, so each response fully sets what is
			// shown.
			pois.clear();
			final List<MapPoi> mapPois = response.body();

			final List<MapPoi> usablePois = new ArrayList<>();
			for (MapPoi poi : mapPois) {

				// Only points with latitude and longitude both equal to zero are dropped. A point
				// with just one coordinate at zero is kept here, but MapPoiClusterItem gives it a
				// null position.
				if (poi.getLatitude() != 0d || poi.getLongitude() != 0d) {
					usablePois.add(poi);
				}
			}

			pois.addAll(usablePois);

			final BaseIDMActivity baseIDMActivity = (BaseIDMActivity) getActivity();
			if (baseIDMActivity != null) {
				baseIDMActivity.setSubToolbarTitle(getResultsText(pois.size()));
			}

			if (googleMap != null) {

				setupMap();
			}
		}
	}

	/**
	 * Resumes the Map View.
	 */
	@Override
	public void onResume() {
		super.onResume();

		mapView.onResume();
	}

	/**
	 * Saves the instance state of the map view.
	 */
	@Override
	public void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);

		mapView.onSaveInstanceState(outState);
	}

	/**
	 * Starts the Map View.
	 */
	@Override
	public void onStart() {
		super.onStart();

		mapView.onStart();
	}

	/**
	 * Stops the Map View.
	 */
	@Override
	public void onStop() {
		super.onStop();

		mapView.onStop();
	}

	/**
	 * Setups the Map pins and markers styling.
	 */
	private void setupMap() {

		// A response can arrive after the fragment is detached; building the map then would need a
		// missing context.
		if (!isAdded() || getContext() == null) {
			return;
		}

		/**
		 * Initialize the cluster manager and set the cluster renderer.
		 */
		clusterManager = new ClusterManager<>(getContext(), googleMap);
		clusterManager.setRenderer(new MapPoiClusterRenderer(getContext(), googleMap, clusterManager, getMarkerColor(), getPinIconRes()));

		/**
		 * Sets the callback for clicks on the info window of a marker.
		 */
		clusterManager.setOnClusterItemInfoWindowClickListener(this);
		clusterManager.setOnClusterClickListener(new ClusterManager.OnClusterClickListener<MapPoiClusterItem>() {

			@Override
			public boolean onClusterClick(final Cluster<MapPoiClusterItem> cluster) {

				// After a cluster is tapped the map toolbar is hidden, and after a single pin is
				// tapped it is shown; returning false keeps the default behaviour such as zoom and
				// info window.
				googleMap.getUiSettings()
						 .setMapToolbarEnabled(false);
				return false;
			}
		});
		clusterManager.setOnClusterItemClickListener(new ClusterManager.OnClusterItemClickListener<MapPoiClusterItem>() {

			@Override
			public boolean onClusterItemClick(final MapPoiClusterItem item) {

				googleMap.getUiSettings()
						 .setMapToolbarEnabled(true);
				myLocation.hide();

				return false;
			}
		});

		/**
		 * Registers the cluster manager as listener on the map.
		 */
		googleMap.setOnCameraIdleListener(clusterManager);
		googleMap.setOnMarkerClickListener(clusterManager);
		googleMap.setOnInfoWindowClickListener(clusterManager);

		/**
		 * Sets the listener for the map that shows the my-location button again.
		 */
		googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {

			@Override
			public void onMapClick(final LatLng latLng) {

				// Tapping empty map shows the my-location button again, since tapping a pin hides
				// it.
				myLocation.show();
			}
		});

		/**
		 * Sets the info window adapter to show information about the current marker.
		 */
		googleMap.setInfoWindowAdapter(new MapInfoWindowAdapter(getLayoutInflater()));

		addMarkers();
	}

	/**
	 * Requests the location permission if it is not granted yet, otherwise sets up the my-location button.
	 */
	private void enableMyLocation() {

		// Without permission the user is asked, with an explanation first if Android suggests one;
		// the my-location button appears only after permission is granted.
		if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

			if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)) {

				final AlertDialog dialog = new AlertDialog.Builder(getContext()).setTitle(getString(R.string.map_request_permission_location_title))
																			   .setMessage(getString(
																					   R.string.map_request_permission_location_message))
																			   .setPositiveButton(getString(
																					   R.string.map_request_permission_ok),
																					  new DialogInterface.OnClickListener() {
																					  @Override
																					  public void onClick(
																							  final DialogInterface dialog,
																							  final int which) {

																						  dialog.dismiss();

																						  requestPermissions(new String[]{ Manifest.permission.ACCESS_FINE_LOCATION },
																							                 434);
																					  }
																					  })
																			   .create();
				dialog.show();
			} else {

				requestPermissions(new String[]{ Manifest.permission.ACCESS_FINE_LOCATION }, 434);
			}
		} else {
			// googleMap is used here without a null check, so this must only run after onMapReady.
			googleMap.setMyLocationEnabled(false);
			googleMap.getUiSettings()
					 .setMyLocationButtonEnabled(false);

			myLocation.show();
		}
	}

	/**
	 * Shows the progress bar indicator icon.
	 */
	private void showProgress() {

		flMapProgress.setVisibility(View.VISIBLE);
	}

	/**
	 * Adds the pins for each POI to the map and calculates the bounds for the cluster.
	 */
	private void addMarkers() {

		/**
		 * Clears the cluster.
		 */
		clusterManager.clearItems();

		/**
		 * Prepares the builder to construct an acceptable bounds object.
		 */
		final LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();

		/**
		 * Iterates over all pins.
		 */
		for (final MapPoi poi : pois) {

			final MapPoiClusterItem item = new MapPoiClusterItem(poi);
			clusterManager.addItem(item);
			// If a POI has a null position, including it here could throw; positions come from
			// MapPoiClusterItem.
			boundsBuilder.include(item.getPosition());
		}

		/**
		 * Applies the changes to the cluster manager.
		 */
		clusterManager.cluster();

		// Building the bounds throws IllegalStateException when no POIs were added, and
		// newLatLngBounds can throw before the map has its layout; in both cases the camera stays
		// where it is.
		try {
			/**
			 * Builds the bounds around all pins.
			 */
			final LatLngBounds bounds = boundsBuilder.build();
			/**
			 * Defines the view frame with padding of 64 pixels.
			 */
			final CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, 64);
			/**
			 * Moves the camera to the pins.
			 */
			googleMap.moveCamera(cameraUpdate);
		} catch (IllegalStateException e) {

			e.printStackTrace();
		}

		/**
		 * Hides the progress.
		 */
		hideProgress();
	}

	/**
	 * Hides the progress bar indicator icon.
	 */
	private void hideProgress() {

		flMapProgress.setVisibility(View.GONE);
	}

	/**
	 * Returns the color for the map markers.
	 */
	@ColorInt
	protected abstract int getMarkerColor();

	/**
	 * Returns the drawable resource used as icon for a single pin.
	 */
	protected abstract int getPinIconRes();

	/**
	 * Loads the POIs and passes the list response to the given callback.
	 */
	protected abstract void loadPois(final Callback<List<MapPoi>> callback);

	/**
	 * Returns the title for the result. e.g. `x Results` or `x Treffer` or `x Dumbrages`
	 */
	@NonNull
	protected abstract String getResultsText(final int number);
}
