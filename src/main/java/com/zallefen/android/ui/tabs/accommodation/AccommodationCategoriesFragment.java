/*
 * Shows accommodation categories in a two-column grid, loaded from the API in the app language. A
 * ViewFlipper switches between the loading, content and error children. onViewCreated wires up the
 * retry button, adapter and layout manager and then starts the first load. loadCategories cancels
 * any running call, clears the list and enqueues a new call with this fragment as its callback.
 * Tapping a category hands an AccommodationResultsFragment for that category's name and id to the
 * fragment manager with R.id.container.
 */
package com.zallefen.android.ui.tabs.accommodation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zallefen.android.App;
import com.zallefen.android.R;
import com.zallefen.android.adapter.AccommodationAdapter;
import com.zallefen.android.adapter.OnItemClickListener;
import com.zallefen.android.models.AccommodationCategory;
import com.zallefen.android.services.ApiProvider;
import com.zallefen.android.ui.BaseFragment;
import com.zallefen.android.ui.BaseIDMActivity;
import com.zallefen.android.widget.SpacingItemDecoration;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AccommodationCategoriesFragment extends BaseFragment implements Callback<AccommodationCategory.Collection>, OnItemClickListener {
    public AccommodationCategoriesFragment() {

    }

    private ViewFlipper viewFlipper;
    private RecyclerView recyclerView;

    /**
     * Only the latest request is kept; it is cancelled on reload and in onDestroy, and onFailure
     * ignores cancelled calls, so neither path shows the error view.
     */
    private Call<AccommodationCategory.Collection> categoriesCall;
    private AccommodationAdapter adapter;

    /**
     * The arguments Bundle stays empty because this fragment takes no parameters.
     */
    public static AccommodationCategoriesFragment newInstance() {
        Bundle args = new Bundle();
        AccommodationCategoriesFragment fragment = new AccommodationCategoriesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (categoriesCall != null) {
            categoriesCall.cancel();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        viewFlipper = (ViewFlipper) view.findViewById(R.id.viewFlipper);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);

        View button = view.findViewById(R.id.buttonRetry);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadCategories();
            }
        });

        adapter = new AccommodationAdapter();
        adapter.setListener(this);

        // Example: positions 0, 5 and 10 each fill a whole row, so the grid shows one wide tile,
        // then two rows of two, then another wide tile.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        // every fifth category spans both columns
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (position % 5 == 0)
                    return 2;
                else
                    return 1;
            }
        });

        recyclerView.addItemDecoration(new SpacingItemDecoration(getActivity(), R.dimen.accommodation_categories_spacing));
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // loadCategories uses adapter and viewFlipper, so it must run after both are set above;
        // the retry button calls it again later.
        loadCategories();
    }

    @Override
    public void onItemClick(View view, Object item) {
        // The cast expects the adapter to report only AccommodationCategory items; NO_LABEL passes
        // a null location, and false makes the results start in list mode.
        AccommodationCategory category = (AccommodationCategory) item;
        String title = category.getName();
        if (getFragmentManager() != null) {
            getFragmentManager().beginTransaction()
                    .replace(R.id.container, AccommodationResultsFragment.newInstance(title, category.getId(), AccommodationResultsFragment.NO_LABEL, false))
                    .addToBackStack(getClass().getName())
                    .commit();

        }
    }

    private void loadCategories() {
        // A retry while a request is still running cancels the old call, which then reaches
        // onFailure as cancelled and is ignored, leaving only the new call live.
        if (categoriesCall != null) {
            categoriesCall.cancel();
        }

        adapter.clear();
        // Child 0 stays shown until onResponse switches to child 1 or 2, or onFailure switches to
        // child 2.
        viewFlipper.setDisplayedChild(0);

        categoriesCall = ApiProvider.getApi().getAccommodationCategories(App.getLanguageCode());
        categoriesCall.enqueue(this);
    }

    @Override
    public void onFailure(Call<AccommodationCategory.Collection> call, Throwable t) {
        if (call.isCanceled())
            return;

        t.printStackTrace();
        viewFlipper.setDisplayedChild(2);
    }

    @Override
    public void onResponse(Call<AccommodationCategory.Collection> call, Response<AccommodationCategory.Collection> response) {
        // Only a successful response fills the adapter; any other status shows the error child
        // with its retry button, as onFailure does.
        if (response.isSuccessful()) {
            adapter.addAll(response.body());
            viewFlipper.setDisplayedChild(1);
        } else {
            viewFlipper.setDisplayedChild(2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_accommodation_categories, container, false);
    }

    @Override
    public void updateToolbar() {
        // As the tab's root screen, this passes false to the title and menu setters and gives no
        // item listener, unlike AccommodationResultsFragment.
        setToolbarTitle(getString(R.string.accommodations_title), false);
        setSelectedTab(R.color.colorAccommodations);
        setToolbarMenu(false, R.menu.main_menu, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        ((BaseIDMActivity) getActivity()).trackScreen("AccommodationFilters", "AccomodationCategoriesFragment");
    }
}
