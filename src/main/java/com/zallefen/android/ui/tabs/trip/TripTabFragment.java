/*
 * Hosts one trip list and switches between TripListFragment and TripMapFragment for the same list
 * id, using ToggleMapListFragment's showListView and showMapView. newInstance sets the title, list
 * id and map flag. onSaveInstanceState stores them, and onCreateView restores them before the
 * children are built, so a recreated tab reopens the same list in the same mode. updateToolbar
 * sets the title and tab color. It also installs a list/map menu that builds a new child before
 * showing it, and a sub-title with the list's result count.
 */
package com.zallefen.android.ui.tabs.trip;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import com.zallefen.android.R;
import com.zallefen.android.ui.BaseIDMActivity;
import com.zallefen.android.ui.listmap.BaseListFragment;
import com.zallefen.android.ui.listmap.ToggleMapListFragment;
import com.zallefen.android.ui.map.BaseMapFragment;

public class TripTabFragment extends ToggleMapListFragment {

  /**
   * Bundle keys for title and list id; the map flag uses the literal "ARG_SHOW_MAP", which must
   * match in onCreateView and onSaveInstanceState.
   */
  private static final String ARG_TITLE = "ArgTitle";
  private static final String ARG_LIST_ID = "ArgListId";
  /**
   * Default "" keeps title and listId non-null when no value was supplied or restored.
   */
  private String title = "";
  private String listId = "";

  public static TripTabFragment newInstance(String title, String listId, boolean isMapShown) {
    final TripTabFragment fragment = new TripTabFragment();
    fragment.title = title;
    fragment.listId = listId;
    fragment.isMapShown = isMapShown;
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    final View view = inflater.inflate(R.layout.fragment_main_tab_child, container, false);

    ButterKnife.bind(this, view);

    setHasOptionsMenu(true);

    // Restoring runs before initFragments because createListFragment and createMapFragment read
    // listId.
    if (savedInstanceState != null) {
      if (savedInstanceState.containsKey("ARG_SHOW_MAP")) {
        isMapShown = savedInstanceState.getBoolean("ARG_SHOW_MAP");
      }
      if (savedInstanceState.containsKey(ARG_LIST_ID)) {
        listId = savedInstanceState.getString(ARG_LIST_ID);
      }
      if (savedInstanceState.containsKey(ARG_TITLE)) {
        title = savedInstanceState.getString(ARG_TITLE);
      }
    }

    // Children are created first, then the saved mode is shown, then updateToolbar, which reads
    // the list fragment's result count.
    initFragments();
    showSelectedTab();

    updateToolbar();

    return view;
  }

  private void showSelectedTab() {
    if (isMapShown) {
      showMapView();
    } else {
      showListView();
    }
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);

    // Clearing removes items other fragments or the activity added, so only the search menu
    // remains, with its search item forced visible.
    menu.clear();
    inflater.inflate(R.menu.search_menu, menu);
    final MenuItem item = menu.findItem(R.id.actionSearch);
    if (item != null) {
      item.setVisible(true);
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      // Respond to the action bar's Up/Home button
      case android.R.id.home:
        // Up pops the back stack at once; the item counts as handled even when there is no
        // fragment manager.
        if (getFragmentManager() != null) {
          getFragmentManager().popBackStackImmediate();
        }
        return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  protected BaseListFragment createListFragment() {
    final BaseListFragment listFragment = TripListFragment.newInstance(listId);
    // The child is given this fragment's own FragmentManager (getFragmentManager), not its child
    // manager.
    listFragment.setChildFragmentManager(getFragmentManager());
    return listFragment;
  }

  @Override
  protected BaseMapFragment createMapFragment() {
    final BaseMapFragment mapFragment = TripMapFragment.newInstance(listId);
    mapFragment.setFragmentManager(getFragmentManager());
    return mapFragment;
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putBoolean("ARG_SHOW_MAP", isMapShown);
    outState.putString(ARG_LIST_ID, listId);
    outState.putString(ARG_TITLE, title);
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  public void updateToolbar() {
    setTitle(title);
    setSelectedTab(R.color.colorTrip);

    setToolbarTitle(title, true);
    setToolbarMenu(true, R.menu.menu_list, new Toolbar.OnMenuItemClickListener() {
      @Override
      public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
          case R.id.action_list:
            // Each toggle replaces the child with a new instance, built from the current listId,
            // instead of reusing the old one.
            listFragment = createListFragment();
            if (listFragment != null) {
              showListView();
            }
            return true;
          case R.id.action_map:
            mapFragment = createMapFragment();
            if (mapFragment != null) {
              showMapView();
            }
            return true;
        }
        return false;
      }
    });
    // The sub-title is set only when a list fragment exists and the host is a BaseIDMActivity.
    // getResultCount fills the trip_item_count format.
    if (listFragment != null && getActivity() instanceof BaseIDMActivity) {
      ((BaseIDMActivity) getActivity()).setSubToolbarTitle(String.format(getString(R.string.trip_item_count),
          listFragment.getResultCount()));
    }
  }
}
