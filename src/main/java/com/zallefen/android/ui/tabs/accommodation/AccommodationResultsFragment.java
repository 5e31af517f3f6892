/*
 * Shows the accommodations of one category, optionally tied to a location, as a list or a map the
 * user can switch between. The options menu adds a filter dialog and a search entry. Filter state
 * lives in fields, and when the dialog is dismissed those fields are copied from it.
 * refreshContent then builds a new list and map fragment from the fields and shows the current
 * mode. computeStarsMask turns the star range fromLevel..toLevel into a bitmask, and the filter
 * icon is tinted with the accommodations colour when a filter is set.
 */
package com.zallefen.android.ui.tabs.accommodation;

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

import com.zallefen.android.R;
import com.zallefen.android.ui.BaseIDMActivity;
import com.zallefen.android.ui.SearchFragment;
import com.zallefen.android.ui.listmap.BaseListFragment;
import com.zallefen.android.ui.listmap.ToggleMapListFragment;
import com.zallefen.android.ui.map.BaseMapFragment;

public class AccommodationResultsFragment extends ToggleMapListFragment implements DialogInterface.OnDismissListener {
    public AccommodationResultsFragment() {}

    /**
     * NO_LABEL is null, so passing it as the location makes list requests send locationId "null".
     */
    public static final String NO_LABEL = null;
    private int categoryId;
    private String title;
    private String location;
    private AccommodationFilterDialog filterDialog;
    private MenuItem filterMenuItem;

    /**
     * computeStarsMask adds entry i-1 for each level i in the selected range; levels run from 1 to
     * 5, one entry each.
     */
    int[] levelsMask = { 14, 112, 1920, 30720, 229376 };
    private int featureFilter = 0;
    private int typeFilter = 0;
    private int themeFilter = 0;

    /**
     * The default range of 1 to 5 covers every level, and updateFilterIcon treats exactly this
     * range as unfiltered.
     */
    private int fromLevel = 1;
    private int toLevel = 5;

    private int selectedThemeCount = 0;

    /**
     * The values go into the arguments Bundle, which onCreate reads back, so they survive when the
     * framework recreates the fragment.
     */
    public static AccommodationResultsFragment newInstance(String title, int categoryId, String location, boolean mapShown) {
        AccommodationResultsFragment f = new AccommodationResultsFragment();
        Bundle args = new Bundle();
        args.putString("ArgTitle", title);
        args.putInt("ArgCategory", categoryId);
        args.putString("ArgLocation", location);
        args.putBoolean("ArgMapShown", mapShown);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title = getArguments().getString("ArgTitle");
        setTitle(title);
        categoryId = getArguments().getInt("ArgCategory", 0);
        location = getArguments().getString("ArgLocation");
        isMapShown = getArguments().getBoolean("ArgMapShown", false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The menu is cleared before search_menu is inflated, so only that menu's items remain.
        menu.clear();
        inflater.inflate(R.menu.search_menu, menu);

        MenuItem item = menu.findItem(R.id.actionSearch);
        if (item != null) {
            item.setVisible(true);
        }

        filterMenuItem = menu.findItem(R.id.actionFilter);
        if (filterMenuItem != null) {
            filterMenuItem.setVisible(true);
        }

        // filterMenuItem is known only once the menu exists, so the icon is also refreshed here,
        // not just in refreshContent and updateToolbar.
        updateFilterIcon();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_tab_child, container, false);
        ButterKnife.bind(this, view);
        setHasOptionsMenu(true);

        // The list and map fragments are rebuilt from the current filters, and isMapShown picks
        // which one is shown.
        initFragments();
        refreshContent();

        return view;
    }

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

    private void updateFilterIcon() {
        // set filter icon depending on whether a filter exists
        if (filterMenuItem != null) {
            // Unfiltered means no feature or type bits and the full 1..5 range, with either no
            // theme or at most one selected theme.
            if (featureFilter == 0 && typeFilter == 0 && fromLevel == 1 && toLevel == 5 && (themeFilter == 0 || selectedThemeCount <= 1)) {

                Drawable drawable = filterMenuItem.getIcon();
                drawable = DrawableCompat.wrap(drawable);
                DrawableCompat.setTint(drawable, getResources().getColor(R.color.colorIconGrey));
                filterMenuItem.setIcon(R.drawable.ic_filter);

            } else {

                Drawable drawable = filterMenuItem.getIcon();
                drawable = DrawableCompat.wrap(drawable);
                DrawableCompat.setTint(drawable, getResources().getColor(R.color.colorAccommodations));
                filterMenuItem.setIcon(drawable);

            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                if (getFragmentManager() != null) {
                    getFragmentManager().popBackStack();
                }
                return true;

            case R.id.actionFilter: {
                // The dialog gets the current filters and this fragment, an OnDismissListener, so
                // onDismiss can read its results back.
                filterDialog = AccommodationFilterDialog.newInstance(featureFilter, typeFilter, themeFilter, fromLevel, toLevel, this, title);
                filterDialog.show(getChildFragmentManager(), "SettingsDialog");
                return true;
            }

            case R.id.actionSearch: {
                getChildFragmentManager().beginTransaction()
                        .replace(R.id.container, SearchFragment.newInstance(1))
                        .addToBackStack(this.getClass().getName())
                        .commit();

                return true;
            }

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void updateResultCount(int count) {
        // This needs an attached BaseIDMActivity; otherwise the count is not shown.
        if (isAdded() && getActivity() instanceof BaseIDMActivity) {
            ((BaseIDMActivity) getActivity()).setSubToolbarTitle(String.format(getString(R.string.accommodations_item_count), count));
        }
    }

    @Override
    public void updateToolbar() {
        setSelectedTab(R.color.colorAccommodations);
        setToolbarTitle(title, true);

        setToolbarMenu(true, R.menu.menu_list, new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_list: {
                        // Each toggle builds a fresh fragment, so the view it switches to uses the
                        // current filters.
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
        // listFragment must already exist, which the refreshContent call in onCreateView ensures;
        // its count is 0 until the list's first non-empty page arrives.
        updateResultCount(listFragment.getResultCount());
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // filterDialog is null if no dialog was opened from this fragment; the fields then stay
        // unchanged, but the content is still rebuilt.
        if (filterDialog != null) {
            featureFilter = filterDialog.getFeatureBitmask();
            typeFilter = filterDialog.getTypeBitmask();

            themeFilter = filterDialog.getThemeBitmask();
            // selectedThemeCount is the number of checked themes, and updateFilterIcon compares it
            // with 1.
            selectedThemeCount = filterDialog.getSelectedThemeCount();

            fromLevel = filterDialog.getCategoryRange()[0];
            toLevel = filterDialog.getCategoryRange()[1];
        }

        filterDialog = null;

        refreshContent();
    }

    @Override
    protected BaseListFragment createListFragment() {
        // The list gets the computed stars mask; the arguments follow
        // AccommodationListFragment.newInstance order: stars, type, feature, category, location,
        // theme.
        BaseListFragment f = AccommodationListFragment.newInstance(computeStarsMask(), typeFilter, featureFilter, categoryId, location, themeFilter);
        f.setChildFragmentManager(getFragmentManager());

        return f;
    }

    @Override
    protected BaseMapFragment createMapFragment() {
        // The map factory takes a different order: category, feature, type, stars mask, location,
        // theme.
        BaseMapFragment f = AccommodationMapFragment.newInstance(categoryId, featureFilter, typeFilter, computeStarsMask(), location, themeFilter);
        f.setFragmentManager(getFragmentManager());

        return f;
    }

    /**
     * The mask starts at 1 and adds one levelsMask entry per level from fromLevel to toLevel.
     * Example: the full range 1..5 gives 1+14+112+1920+30720+229376 = 262143, and the range 2..3
     * gives 1+112+1920 = 2033. Levels outside 1..5 would index outside the array.
     */
    private int computeStarsMask() {
        int starsMask = 1;

        for (int i = fromLevel; i <= toLevel; i++) {
            starsMask += levelsMask[i - 1];
        }

        return starsMask;
    }
}
