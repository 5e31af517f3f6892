/*
 * Loads activity categories from the API into an expandable list and, when a subcategory is
 * tapped, replaces the container with a results fragment for it. onViewCreated clears the shared
 * list, builds the adapter over it and starts loadCategories. The request's result comes back to
 * this fragment as the Retrofit callback, which switches the ViewFlipper to child 1 on success or
 * child 2 on failure, after showing child 0 while loading. A collapsible panel with a rotating
 * toggle sits above the list, the adapter can collapse it too, and a link opens the
 * beacon-category preferences.
 */
package com.zallefen.android.ui.tabs.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.zallefen.android.R;
import com.zallefen.android.adapter.ActivityCategoryAdapter;
import com.zallefen.android.adapter.OnItemClickListener;
import com.zallefen.android.models.ActivityCategory;
import com.zallefen.android.services.ApiProvider;
import com.zallefen.android.ui.BaseFragment;
import com.zallefen.android.ui.BaseIDMActivity;
import com.zallefen.android.ui.PreferencesActivity;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityCategoriesFragment extends BaseFragment
        implements Callback<ActivityCategory.Collection>, OnItemClickListener {

    /**
     * The same list instance is handed to the adapter, so appending to it and notifying the
     * adapter updates the display.
     */
    private ArrayList<ActivityCategory> categories = new ArrayList<>();

    private ViewFlipper viewFlipper;

    /**
     * The most recent request, kept so it can be cancelled on reload or destroy.
     */
    private Call<ActivityCategory.Collection> categoryCall;

    private ActivityCategoryAdapter categoryAdapter;

    public static ActivityCategoriesFragment newInstance() {
        Bundle args = new Bundle();

        ActivityCategoriesFragment fragment = new ActivityCategoriesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Logs a select-content analytics event, then opens the preferences screen with the
     * beacon-category flag. overridePendingTransition(0, 0) turns off the transition animation.
     */
    private void openBeaconCategories(View view) {
        // Analytics
        if (getActivity() != null) {
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "beacons-card");
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "open-beacon-categories");
            FirebaseAnalytics.getInstance(getActivity()).logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
            Intent detailIntent = new Intent(getActivity(), PreferencesActivity.class);
            detailIntent.putExtra("OPEN_BEACON_CATEGORIES", true);
            startActivity(detailIntent);
            getActivity().overridePendingTransition(0, 0);
        }
    }

    private void onRetryClick(View view) {
        loadCategories();
    }

    /**
     * Any request still pending is cancelled first, so only the newest response updates the list;
     * the cancelled call reaches onFailure and returns early.
     */
    private void loadCategories() {
        if (categoryCall != null) {
            categoryCall.cancel();
        }
        viewFlipper.setDisplayedChild(0);
        categoryCall = ApiProvider.getApi().getActivityCategories();
        categoryCall.enqueue(this);
    }

    /**
     * itemData must be a subcategory. The results fragment gets its title, parent id, bitmask and
     * id; for the added "All" entry the id is the string "null".
     */
    @Override
    public void onItemClick(final View view, Object itemData) {
        ActivityCategory.ActivitySubCategory subCat = (ActivityCategory.ActivitySubCategory) itemData;
        String categoryTitle = subCat.getLocalizedTitle();
        if (categories != null && !categories.isEmpty()) {
            // Find parent cat
            for (ActivityCategory cat : categories) {
                if (subCat.getParentId().equals(cat.getId())) {
                    categoryTitle =
                            String.format("%s", subCat.getLocalizedTitle());
                }
            }
        }
        if (getFragmentManager() != null) {
            getFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container, ActivityResultsFragment.newInstance(categoryTitle, subCat.getParentId(),
                            subCat.getBitmask(), subCat.getId(), null, false))
                    .addToBackStack(getClass().getName())
                    .commit();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_activity_categories, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroy() {
        // Cancelling the request stops its callbacks from touching views after the fragment is
        // destroyed.
        if (categoryCall != null) {
            categoryCall.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onFailure(Call<ActivityCategory.Collection> call, Throwable t) {
        // Cancellation from loadCategories or onDestroy ends here without changing the views.
        if (call.isCanceled()) {
            return;
        }
        t.printStackTrace();
        viewFlipper.setDisplayedChild(2);
    }

    /**
     * Each main category gets an extra "All" subcategory at the end, carrying the parent id.
     * Results are appended after any existing items. A failed HTTP response shows the error view,
     * and an empty body still shows the content view.
     */
    @Override
    public void onResponse(Call<ActivityCategory.Collection> call, Response<ActivityCategory.Collection> response) {
        if (response.isSuccessful()) {
            ArrayList<ActivityCategory> listCats = response.body();
            if (listCats != null && !listCats.isEmpty()) {
                // Add an "All" subcategory to each main category
                for (ActivityCategory mainCat : listCats) {
                    // Inserting at index size appends the "All" entry as the last subcategory.
                    int idx = mainCat.getSubCategories().size();
                    ActivityCategory.ActivitySubCategory subCat = new ActivityCategory.ActivitySubCategory("null", mainCat.getId(), getString(R.string.activities_all));
                    mainCat.getSubCategories().add(idx, subCat);
                }
                categories.addAll(listCats);
                // The insert is reported from position 0 for the whole list size, which matches
                // the list only because it starts empty; onViewCreated clears it before each load.
                categoryAdapter.notifyParentRangeInserted(0, categories.size());
            }
            viewFlipper.setDisplayedChild(1);
        } else {
            viewFlipper.setDisplayedChild(2);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ((BaseIDMActivity) getActivity()).trackScreen("Activities", "ActivityCategoriesFragment");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        viewFlipper = view.findViewById(R.id.viewFlipper);
        final View contentPanel = view.findViewById(R.id.contentPanel);
        final View openCloseButton = view.findViewById(R.id.open_close);

        // Rotation -180 marks the panel as collapsed and 0 as expanded; the adapter callback below
        // uses the same convention.
        openCloseButton.setOnClickListener(button -> {
            if (contentPanel.getVisibility() == View.VISIBLE) {
                contentPanel.setVisibility(View.GONE);
                button.animate().rotation(-180f).start();
            } else {
                contentPanel.setVisibility(View.VISIBLE);
                button.animate().rotation(0f).start();
            }
        });
        view.findViewById(R.id.link_to_preferences).setOnClickListener(button -> openBeaconCategories(button));
        // onResponse appends, so the list is emptied before the reload when the view is created
        // again; otherwise the categories would appear twice.
        categories.clear();
        view.findViewById(R.id.buttonRetry).setOnClickListener(button -> onRetryClick(button));
        // The adapter can call this to collapse the panel; it only acts when the panel is visible,
        // so repeated calls leave the rotation unchanged.
        categoryAdapter = new ActivityCategoryAdapter(categories, () -> {
            if (contentPanel.getVisibility() == View.VISIBLE) {
                contentPanel.setVisibility(View.GONE);
                openCloseButton.animate().rotation(-180f).start();
            }
        });
        categoryAdapter.setListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(categoryAdapter);
        loadCategories();
    }

    @Override
    public void updateToolbar() {
        setToolbarTitle(getString(R.string.activities_title), false);
        setSelectedTab(R.color.colorActivities);
        setToolbarMenu(false, R.menu.main_menu, null);
    }
}
