package com.zallefen.android.ui.listmap;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.zallefen.android.R;
import com.zallefen.android.ui.BaseFragment;
import com.zallefen.android.ui.BaseIDMActivity;
import com.zallefen.android.ui.map.BaseMapFragment;

/**
 * Hosts a list fragment and a map fragment in one container and swaps between them; isMapShown
 * records which one was last put in place.
 */
public abstract class ToggleMapListFragment extends BaseFragment {

	protected boolean isMapShown = false;

	protected BaseListFragment listFragment;

	protected BaseMapFragment mapFragment;

	@Override
	protected void setSelectedTab(final int toolbarColor) {

		// The toolbar calls are skipped silently when the host activity is not a BaseIDMActivity,
		// so the fragment also works inside other activities.
		if (getActivity() instanceof BaseIDMActivity) {

			((BaseIDMActivity) getActivity()).setToolbarShadowColor(toolbarColor);
		}
	}

	@Override
	protected void setToolbarTitle(final String title, final boolean showBack) {

		if (getActivity() instanceof AppCompatActivity) {

			// The support action bar can be null when the activity has no toolbar set, so the
			// back-button flag is only applied when it exists.
			if (((AppCompatActivity) getActivity()).getSupportActionBar() != null) {

				((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(showBack);
			}

			getActivity().setTitle(title);
		}
	}

	@Override
	protected void setToolbarMenu(final boolean allowSubMenu, final int subMenuRes,
								  final Toolbar.OnMenuItemClickListener itemClickListener) {
		if (getActivity() instanceof BaseIDMActivity) {

			((BaseIDMActivity) getActivity()).setupSubToolbar(allowSubMenu, subMenuRes,
			                                                  itemClickListener);
		}
	}

	/**
	 * Creates the list and map fragments.
	 */
	protected void initFragments() {

		// Both fragments are created together; showListView and showMapView assume this has
		// already run, otherwise they would replace the container with a null fragment.
		listFragment = createListFragment();
		mapFragment = createMapFragment();
	}

	protected abstract BaseListFragment createListFragment();

	protected abstract BaseMapFragment createMapFragment();

	/**
	 * Sets the Toggle buttons (List and Map) for the required Id of the Menu.
	 *
	 * @param menuItemId The Id of the menu item to set the icon.
	 * @param iconRes    The resource to set as icon.
	 */
	protected void setToggleIcons(final int menuItemId, final int iconRes) {

		if (getActivity() instanceof BaseIDMActivity) {

			((BaseIDMActivity) getActivity()).setSubToolbarIcon(menuItemId, iconRes);
		}
	}

	/**
	 * Shows the list view and changes the toolbar buttons for the list view.
	 */
	protected void showListView() {

		isMapShown = false;

		// The inactive toggle gets the semi-transparent icon and the active one the solid icon;
		// showMapView applies the opposite pair.
		setToggleIcons(R.id.action_map, R.drawable.ic_map_white_semi_transparent_24px);
		setToggleIcons(R.id.action_list, R.drawable.ic_list_white_24px);

		// Replacing the container swaps the two views without adding to the back stack, so Back
		// does not step through earlier list and map toggles.
		getChildFragmentManager().beginTransaction()
								 .replace(R.id.container, listFragment)
								 .commit();
	}

	/**
	 * Shows the map view and changes the toolbar buttons for the map view.
	 */
	protected void showMapView() {

		isMapShown = true;

		setToggleIcons(R.id.action_map, R.drawable.ic_map_white_24px);
		setToggleIcons(R.id.action_list, R.drawable.ic_list_white_semi_transparent_24px);

		getChildFragmentManager().beginTransaction()
								 .replace(R.id.container, mapFragment)
								 .commit();
	}
}
