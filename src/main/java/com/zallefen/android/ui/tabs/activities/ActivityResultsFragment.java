/*
 * Hosts the activity results for one category and switches between a list and a map, rebuilding
 * both child fragments whenever the filters change. The filter state (radius, coordinates, date
 * range) lives in this fragment's fields. It is passed into each new ActivitiesListFragment and
 * ActivitiesMapFragment, and into ActivitiesFilterDialog when the filter menu item is chosen. When
 * that dialog is dismissed, onDismiss copies the chosen values back and calls refreshContent.
 * refreshContent retints the filter icon, creates fresh child fragments and shows whichever view
 * isMapShown selects.
 */
package com.zallefen.android.ui.tabs.activities;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.drawable.DrawableCompat;

import butterknife.ButterKnife;

import com.google.android.gms.maps.model.LatLng;
import com.zallefen.android.R;
import com.zallefen.android.ui.BaseIDMActivity;
import com.zallefen.android.ui.SearchFragment;
import com.zallefen.android.ui.listmap.BaseListFragment;
import com.zallefen.android.ui.listmap.ToggleMapListFragment;
import com.zallefen.android.ui.map.BaseMapFragment;

public class ActivityResultsFragment extends ToggleMapListFragment implements DialogInterface.OnDismissListener {

  private String title;
  private String category;
  private String subCategory;
  private String extraArg;
  private String location;
  /**
   * Zero radius and zero dates mean "no filter", both here and in the child fragments, which turn
   * them into "null" request values.
   */
  private int radius = 0;
  private long dateFrom = 0;
  private long dateTo = 0;
  private LatLng coordinates = null;

  private MenuItem filterMenuItem;
  /**
   * Set only while the filter dialog is open; onDismiss reads it once and then clears it.
   */
  private ActivitiesFilterDialog filterDialog;

  /**
   * The icon is tinted with the activities colour when a radius or a start date is set, and reset
   * to ic_filter otherwise. It does nothing until onCreateOptionsMenu has stored the filter item,
   * which happens only for the date-filter category.
   */
  private void updateFilterIcon() {
    if (filterMenuItem != null) {
      if (radius > 0 || dateFrom > 0) {
        Drawable wrappedDrawable = DrawableCompat.wrap(filterMenuItem.getIcon());
        DrawableCompat.setTint(wrappedDrawable, getResources().getColor(R.color.colorActivities));
        filterMenuItem.setIcon(wrappedDrawable);

      } else {
        DrawableCompat.setTint(DrawableCompat.wrap(filterMenuItem.getIcon()), getResources().getColor(R.color.colorIconGrey));
        filterMenuItem.setIcon(R.drawable.ic_filter);

      }

    }

  }

  /**
   * New child fragments are created on every call, so they pick up the current filter fields; the
   * existing ones are not reused.
   */
  private void refreshContent() {
    updateFilterIcon();
    listFragment = createListFragment();
    mapFragment = createMapFragment();

    if (isMapShown) {
      showMapView();
    } else {
      showListView();
    }
  }

  /**
   * Values go into the arguments Bundle, which onCreate reads back, so they survive when the
   * framework recreates the fragment.
   */
  public static ActivityResultsFragment newInstance(String title, String category, String subCategory, String extraArg, String location, boolean isMapShown) {
    ActivityResultsFragment f = new ActivityResultsFragment();
    Bundle args = new Bundle();
    args.putString("ArgTitle", title);
    args.putString("ArgCategory", category);
    args.putString("ArgSubCategory", subCategory);
    args.putString("ArgExtra", extraArg);
    args.putString("ArgLocation", location);
    args.putBoolean("ArgMapShown", isMapShown);
    f.setArguments(args);
    return f;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    title = getArguments().getString("ArgTitle");
    setTitle(title);
    category = getArguments().getString("ArgCategory");
    subCategory = getArguments().getString("ArgSubCategory");
    extraArg = getArguments().getString("ArgExtra");
    location = getArguments().getString("ArgLocation");
    isMapShown = getArguments().getBoolean("ArgMapShown", false);
  }

  /**
   * Guarded so that a detached fragment or an activity that is not a BaseIDMActivity is skipped.
   */
  private void updateItemCount(int count) {
    if (isAdded() && getActivity() instanceof BaseIDMActivity) {
      ((BaseIDMActivity) getActivity()).setSubToolbarTitle(String.format(getString(R.string.activities_item_count), count));
    }
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);
    // The menu is cleared first, so only search_menu items remain.
    menu.clear();
    inflater.inflate(R.menu.search_menu, menu);

    MenuItem menuItem = menu.findItem(R.id.actionSearch);
    if (menuItem != null) {
      menuItem.setVisible(true);
    }

    // The filter item is made visible and remembered only for this category, matching the
    // categories that use date filters in the child fragments.
    if (category != null && category.equals("MobileType-256")) {
      filterMenuItem = menu.findItem(R.id.actionFilter);
      if (filterMenuItem != null) {
        filterMenuItem.setVisible(true);
      }
    }

    updateFilterIcon();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_main_tab_child, container, false);
    ButterKnife.bind(this, view);

    setHasOptionsMenu(true);

    initFragments();

    refreshContent();

    return view;
  }

  @Override
  public void onDismiss(DialogInterface dialogInterface) {
    if (filterDialog != null) {
      // The dialog's current values replace all four filter fields, including when they were left
      // unchanged.
      radius = filterDialog.getRadiusKm();
      coordinates = filterDialog.getSelectedLocation();
      dateFrom = filterDialog.getDateFromFilter();
      dateTo = filterDialog.getDateToFilter();
    }
    filterDialog = null;

    // Fragments are rebuilt so the new filters reach the next request.
    initFragments();
    refreshContent();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        if (getFragmentManager() != null) {
          getFragmentManager().popBackStack();
        }
        return true;
      case R.id.actionSearch:
        getChildFragmentManager().beginTransaction().replace(R.id.container, SearchFragment.newInstance(0)).addToBackStack(this.getClass().getName()).commit();
        return true;
      case R.id.actionFilter: {
        // This fragment is passed in, and as the dialog's OnDismissListener it collects the chosen
        // values in onDismiss.
        filterDialog = ActivitiesFilterDialog.newInstance(radius, coordinates, dateFrom, dateTo, this);
        filterDialog.show(getChildFragmentManager(), "SettingsDialog");
        return true;
      }
    }

    return super.onOptionsItemSelected(item);
  }

  @Override
  public void updateToolbar() {
    setSelectedTab(R.color.colorActivities);
    setToolbarTitle(title, true);
    // Each toggle creates a new child fragment, so switching views starts loading from scratch.
    setToolbarMenu(true, R.menu.menu_list, new Toolbar.OnMenuItemClickListener() {
      @Override
      public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
          case R.id.action_list: {
            listFragment = createListFragment();
            if (listFragment != null) {
              showListView();
            }
            return true;
          }
          case R.id.action_map: {
            mapFragment = createMapFragment();
            if (mapFragment != null) {
              showMapView();
            }
            return true;
          }
        }
        return false;
      }
    });

    updateFilterIcon();
    // A freshly created list fragment reports 0 until its first non-empty page arrives.
    updateItemCount(listFragment.getResultCount());
  }

  @Override
  protected BaseListFragment createListFragment() {
    BaseListFragment f = ActivitiesListFragment.newInstance(category, subCategory, location, radius, coordinates, dateFrom, dateTo);
    // The child receives this fragment's own fragment manager, not the child manager.
    f.setChildFragmentManager(getFragmentManager());
    return f;
  }

  @Override
  protected BaseMapFragment createMapFragment() {
    BaseMapFragment f = ActivitiesMapFragment.newInstance(category, subCategory, location, radius, coordinates, dateFrom, dateTo);
    f.setFragmentManager(getFragmentManager());
    return f;
  }
}
