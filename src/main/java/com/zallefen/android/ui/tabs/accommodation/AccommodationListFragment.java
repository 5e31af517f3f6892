/*
 * Pages through accommodations that match a set of filters and appends each page to the
 * RetryListFragment list. The filters and the category arrive as arguments and are read in
 * onCreateView. loadData turns each value into a query string, with 0 or null becoming the literal
 * "null". Each response updates the paging state, the seed sent with the next request and the
 * total count shown in the sub-toolbar. The flipper then moves to the content, error or empty
 * child.
 */
package com.zallefen.android.ui.tabs.accommodation;

import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zallefen.android.App;
import com.zallefen.android.R;
import com.zallefen.android.models.PoiPreview;
import com.zallefen.android.prefs.AppPreferences;
import com.zallefen.android.services.ApiProvider;
import com.zallefen.android.trips.LocationHolder;
import com.zallefen.android.ui.BaseIDMActivity;
import com.zallefen.android.ui.listmap.RetryListFragment;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AccommodationListFragment extends RetryListFragment implements Callback<PoiPreview.Collection> {

    /**
     * seed starts at 0 and is replaced by each response's seed, which loadData sends back with the
     * next page request.
     */
    private int seed = 0;
    /**
     * This is the last total reported by the server, exposed through getResultCount; it stays 0
     * until a non-empty page arrives while the fragment is added.
     */
    private int totalResults = 0;

    private Call<PoiPreview.Collection> call;

    private int categoryId;
    private String location;
    private int featureFilter;
    private int starsFilter;
    private int typeFilter;
    private int themeFilter;

    public static AccommodationListFragment newInstance(int starsFilter, int typeFilter, int featureFilter, int categoryId, String location, int themeFilter) {
        Bundle args = new Bundle();
        args.putInt("ArgCategory", categoryId);
        args.putString("ArgLocation", location);

        args.putInt("ArgFeatureFilter", featureFilter);
        args.putInt("ArgTypeFilter", typeFilter);
        args.putInt("ArgStarsFilter", starsFilter);
        args.putInt("ArgThemeFilter", themeFilter);

        AccommodationListFragment fragment = new AccommodationListFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public int getResultCount() {
        return totalResults;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // Missing keys fall back to 0 or null, and loadData sends those as "null".
        categoryId = getArguments().getInt("ArgCategory", 0);
        location = getArguments().getString("ArgLocation", null);

        featureFilter = getArguments().getInt("ArgFeatureFilter", 0);
        themeFilter = getArguments().getInt("ArgThemeFilter", 0);
        typeFilter = getArguments().getInt("ArgTypeFilter", 0);
        starsFilter = getArguments().getInt("ArgStarsFilter", 0);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView.setBackgroundResource(R.color.colorAccommodationsLight);
    }

    @Override
    public void onDestroy() {
        // The call is cancelled before super.onDestroy; onFailure returns early for cancelled
        // calls, so no flipper change follows.
        if (call != null) {
            call.cancel();
        }

        super.onDestroy();
    }

    @Override
    public void onFailure(Call<PoiPreview.Collection> call, Throwable t) {
        if (call.isCanceled())
            return;

        t.printStackTrace();
        flipper.setDisplayedChild(2);
    }

    @Override
    public void onResponse(Call<PoiPreview.Collection> call, Response<PoiPreview.Collection> response) {
        // loading is cleared before the success check, so even an unsuccessful status lets the
        // next loadData call through.
        loading = false;
        adapter.removeLoadingFooter();

        if (response.isSuccessful()) {

            // pageCount receives the total page count and page the page number the server
            // returned, and loadData compares the two. Example: total 3 and page 3 give 3 >= 3, so
            // no further requests are made.
            pageCount = response.body().getTotalPages();
            page = response.body().getCurrentPage();
            seed = response.body().getSeed();

            if (response.body().getItems() != null && response.body().getItems().size() > 0) {

                int count = response.body().getTotalResults();

                // getString and getActivity need an attached fragment; when it is detached,
                // totalResults is also left unchanged.
                if (isAdded()) {
                    totalResults = count;
                    ((BaseIDMActivity) getActivity()).setSubToolbarTitle(String.format(getString(R.string.accommodations_item_count), count));
                }

                adapter.addAll(response.body().getItems());
                flipper.setDisplayedChild(1);
            } else {
                // Child 3 is shown when a successful page contains no items.
                flipper.setDisplayedChild(3);
            }
        } else {
            // As in onFailure, the error child offers the retry, which starts again from page 1.
            flipper.setDisplayedChild(2);
        }
    }

    @Override
    public void loadData() {
        // This skips while a request is running or once the last page has arrived; pageCount is
        // 0 before the first response, so the first call always passes.
        if (loading || (pageCount > 0 && page >= pageCount))
            return;

        // page is raised before the request, so it names the page being asked for: the
        // first call asks for page 1, and the response then sets it to the server's page.
        page++;
        loading = true;
        adapter.addLoadingFooter();

        LocationHolder locationHolder = LocationHolder.getInstance();
        Location location = locationHolder.getLocation();

        // Without a known location, latitude and longitude are both sent as the string "null".
        String latitude = "null";
        if (location != null) {
            latitude = String.valueOf(locationHolder.getLocation().getLatitude());
        }
        String longitude = "null";
        if (locationHolder.getLocation() != null) {
            longitude = String.valueOf(locationHolder.getLocation().getLongitude());
        }

        String stars =  starsFilter == 0 ? "null" : String.valueOf(starsFilter);
        String type =  typeFilter == 0 ? "null" : String.valueOf(typeFilter);
        String feature =  featureFilter == 0 ? "null" : String.valueOf(featureFilter);
        String themeId =  themeFilter == 0 ? "null" : String.valueOf(themeFilter);
        // The theme filter wins; categoryId fills the theme parameter only when no theme is set.
        // Example: themeFilter 0 with categoryId 12 sends "12", while themeFilter 7 sends "7"
        // whatever the category.
        if (themeId.equals("null")) {
            themeId = categoryId == 0 ? "null" : String.valueOf(categoryId);
        }
        String locationId =  this.location == null ? "null" : this.location;

        // A stored token is sent as "Bearer " followed by the token; without one, the token
        // argument is "null".
        String token = "null";
        if (AppPreferences.getToken(getContext()) != null) {
            token = "Bearer" + " " + AppPreferences.getToken(getContext());
        }

        // The arguments are positional, so their order must match getAccommodations; 24 is passed
        // right after the page number.
        call = ApiProvider.getApi().getAccommodations(
            token,
            App.getLanguageCode(),
            page,
            24,
            stars,
            type,
            feature,
            themeId,
            locationId,
            latitude,
            longitude,
            seed
        );

        call.enqueue(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        ((BaseIDMActivity) getActivity()).trackScreen("AccommodationsOfCategory", "AccommodationListFragment");
    }
}
