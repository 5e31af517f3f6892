/*
 * Search screen that loads search items from the API, shows them in a RecyclerView and filters
 * them as the user types into the host activity's search field. searchType picks the request: 1
 * asks for accommodation items with category, page, radius and count, and any other value asks for
 * activity items, which are also filtered locally by category and subcategory when the type is 0.
 * A ViewFlipper shows child 0 while loading, 1 with results, 2 on an error or failure, and 3 for
 * an empty body. Tapping an item pushes either a results fragment or a details fragment onto the
 * back stack, depending on the item's type.
 */
package com.zallefen.android.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zallefen.android.App;
import com.zallefen.android.R;
import com.zallefen.android.adapter.OnItemClickListener;
import com.zallefen.android.adapter.SearchAdapter;
import com.zallefen.android.models.SearchItem;
import com.zallefen.android.prefs.AppPreferences;
import com.zallefen.android.prefs.AppUtils;
import com.zallefen.android.services.ApiProvider;
import com.zallefen.android.ui.tabs.accommodation.AccommodationResultsFragment;
import com.zallefen.android.ui.tabs.activities.ActivityResultsFragment;
import com.zallefen.android.widget.ListDividerDecoration;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as callback for the API request, as click listener for the adapter and as text watcher on
 * the host's search field.
 */
public class SearchFragment extends BaseFragment implements Callback<SearchItem.Collection>, OnItemClickListener, TextWatcher {
	@BindView(R.id.recyclerView)
	protected RecyclerView mRecyclerView;
	private SearchAdapter resultsAdapter;
	@BindView(R.id.viewFlipper)
	protected ViewFlipper mViewFlipper;
	@BindView(R.id.buttonRetry)
	protected Button buttonRetry;
	/**
	 * Request in flight, if any; it is cancelled before a new load and in onDestroy, and a
	 * cancelled call reaches onFailure, which returns early.
	 */
	private Call<SearchItem.Collection> currentCall;
	private int searchType;
	private String region;
	private String subcategory;
	private String category;
	/**
	 * create fills page, radius and count with String.valueOf, so newInstance leaves each as "0";
	 * loadSearchItems sends them on as they are.
	 */
	private String page;
	private String radius;
	private String count;
	/**
	 * Toolbar color read from the host in onCreateView; it stays 0 for other hosts, and onResume
	 * reapplies only positive values.
	 */
	private int tabId;
	private boolean includeAll = false;

	public SearchFragment() {
		super();
	}

	public static SearchFragment newInstance(int searchType) {
		// Category, region and subcategory stay null, so the local filter in onResponse keeps
		// every item.
		return create(searchType, 0, null, null, null, 0, 0, false);
	}

	/**
	 * Values are written straight to fields rather than to a Bundle of arguments.
	 */
	public static SearchFragment create(int searchType, int page, String category, String region, String subcategory, int radius, int count, boolean includeAll) {
		SearchFragment fragment = new SearchFragment();
		fragment.searchType = searchType;
		fragment.page = String.valueOf(page);
		fragment.category = category;
		fragment.subcategory = subcategory;
		fragment.region = region;
		fragment.count = String.valueOf(count);
		fragment.radius = String.valueOf(radius);
		fragment.includeAll = includeAll;
		return fragment;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// resultsAdapter is created in the same onCreateView that attaches this watcher, so it
		// exists before any text change arrives.
		resultsAdapter.getFilter().filter(s);
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void onItemClick(View view, Object item) {
		SearchItem searchItem = (SearchItem) item;
		// The first five types open a results list, the next three open details, and any other
		// type only hides the keyboard.
		switch (searchItem.getType()) {
			case "mta":
			case "fra":
			case "mun":
			case "reg":
			case "tvs":
				if (searchType == 1) {
					// The count field becomes the results fragment's page argument; with
					// newInstance it is "0", which parses to 0.
					int page = this.count != null ? Integer.parseInt(this.count) : 0;
					if (getFragmentManager() != null) {
						// The location key joins type and id, so type reg with id 5 gives reg5;
						// the back-stack entry lets back and the home button return to this
						// screen.
						getFragmentManager().beginTransaction().replace(R.id.container, AccommodationResultsFragment.newInstance(searchItem.getName(), page, searchItem.getType() + searchItem.getId(), includeAll)).addToBackStack(getClass().getName()).commit();
					}
				} else {
					if (getFragmentManager() != null) {
						getFragmentManager().beginTransaction().replace(R.id.container, ActivityResultsFragment.newInstance(searchItem.getName(), this.category, this.region, this.subcategory, searchItem.getType() + searchItem.getId(), includeAll)).addToBackStack(getClass().getName()).commit();
					}
				}
				break;
			case "acco":
			case "event":
			case "smgpoi":
				if (getFragmentManager() != null && getActivity() instanceof BaseIDMActivity) {
					// Details need the host's toolbar color, so this branch does nothing for any
					// other host.
					getFragmentManager().beginTransaction().replace(R.id.container, DetailsFragment.newInstanceFromSearchItem(searchItem, ((BaseIDMActivity) getActivity()).getToolbarColor())).addToBackStack(getClass().getName()).commit();
				}
				break;
		}
		AppUtils.hideKeyboard(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_search, container, false);
		ButterKnife.bind(this, view);
		// Needed for onCreateOptionsMenu and onOptionsItemSelected to be called, which clear the
		// menu and handle the home button.
		setHasOptionsMenu(true);

		if (getActivity() instanceof BaseIDMActivity) {
			tabId = ((BaseIDMActivity) getActivity()).getToolbarColor();
			if (((BaseIDMActivity) getActivity()).getSearchField() != null) {
				// Dropped first, so a view created again (back from the results) adds no second
				// listener.
				((BaseIDMActivity) getActivity()).getSearchField().removeTextChangedListener(this);
				((BaseIDMActivity) getActivity()).getSearchField().addTextChangedListener(this);
			}
		}

		// A new adapter is built on each view creation, and loadSearchItems below fills it.
		resultsAdapter = new SearchAdapter();
		resultsAdapter.setListener(this);

		if (getContext() != null) {
			Drawable divider = ContextCompat.getDrawable(getContext(), R.drawable.divider_line);
			mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
			mRecyclerView.setHasFixedSize(true);
			mRecyclerView.setAdapter(resultsAdapter);
			mRecyclerView.addItemDecoration(new ListDividerDecoration(divider));
		}
		if (getActivity() != null) {
			// Asks the window to show the soft keyboard so typing can begin in the search field.
			getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		}

		setToolbarMenu(false, 0, null);

		// Each view creation starts a fresh request, cancelling any earlier one still pending.
		loadSearchItems();

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (tabId > 0) {
			setSelectedTab(tabId);
		}
	}

	@Override
	public void updateToolbar() {
		// Turns the home button into a close icon and shows the search field again after
		// BaseFragment's resetToolbar has hidden it.
		setToolbarMenu(false, 0, null);
		if (getActivity() instanceof BaseIDMActivity) {
			androidx.appcompat.app.ActionBar actionBar = ((BaseIDMActivity) getActivity()).getSupportActionBar();
			if (actionBar != null) {
				actionBar.setDisplayHomeAsUpEnabled(true);
				actionBar.setHomeAsUpIndicator(R.drawable.ic_close_black_24dp);
			}
			((BaseIDMActivity) getActivity()).setSearchVisible(true);
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// Clearing removes items added to the shared menu by the activity or other fragments, so
		// this screen shows none.
		menu.clear();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// The close icon set in updateToolbar arrives here and pops the latest back-stack
			// entry.
			case android.R.id.home:
				if (getFragmentManager() != null) {
					getFragmentManager().popBackStack();
				}
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onDestroy() {
		// Cancelling and detaching the watcher stop later responses and typing from reaching a
		// destroyed fragment.
		if (currentCall != null) {
			currentCall.cancel();
		}
		if (getActivity() instanceof BaseIDMActivity && ((BaseIDMActivity) getActivity()).getSearchField() != null) {
			((BaseIDMActivity) getActivity()).getSearchField().removeTextChangedListener(this);
		}
		AppUtils.hideKeyboard(getActivity());
		super.onDestroy();
	}

	@Override
	public void onResponse(Call<SearchItem.Collection> call, Response<SearchItem.Collection> response) {
		// An unsuccessful HTTP response shows the error child with its retry, as a failure does.
		if (response.isSuccessful()) {
			if (response.body() != null) {
				ArrayList<SearchItem> items = response.body();
				// Only searchType 0 is filtered; accommodation and other types are shown as
				// received.
				if (searchType == 0) {
					// Keep items matching the selected category and subcategory; locations pass the category check
					ArrayList<SearchItem> filteredItems = new ArrayList<>();
					for (SearchItem item : items) {
						boolean add = true;
						if (this.category != null) {
							// With category A selected, an item in category B is dropped, while an
							// item in location or with a null category passes.
							if (item.getCategory() != null && !item.getCategory().equals("location")) {
								if (!this.category.equals(item.getCategory())) {
									add = false;
								}
							}
						}
						if (this.subcategory != null) {
							// Items with no subcategory pass; otherwise the subcategory must equal
							// the selected one.
							if (item.getSubcategory() != null) {
								if (!this.subcategory.equals(item.getSubcategory())) {
									add = false;
								}
							}
						}
						if (add) {
							filteredItems.add(item);
						}
					}
					resultsAdapter.setItems(filteredItems);
				} else {
					resultsAdapter.setItems(items);
				}
				mViewFlipper.setDisplayedChild(1);
			} else {
				// A successful response with no body shows the empty child, 3.
				mViewFlipper.setDisplayedChild(3);
			}
		} else {
			mViewFlipper.setDisplayedChild(2);
		}
	}

	@Override
	public void onFailure(Call<SearchItem.Collection> call, Throwable t) {
		// A call cancelled by a new load or by onDestroy leaves the screen unchanged.
		if (call.isCanceled()) {
			return;
		}
		t.printStackTrace();
		mViewFlipper.setDisplayedChild(2);
	}

	@OnClick(R.id.buttonRetry)
	public void onButtonRetryClicked() {
		loadSearchItems();
	}

	/**
	 * Shows the loading child and sends the request chosen by searchType with this fragment as
	 * callback; mViewFlipper must already be bound, as it is after onCreateView or on a retry
	 * click.
	 */
	public void loadSearchItems() {
		if (currentCall != null) {
			currentCall.cancel();
		}
		mViewFlipper.setDisplayedChild(0);
		// Without a saved token the literal text "null" is sent; otherwise the token goes out with
		// a Bearer prefix.
		String authToken = "null";
		if (AppPreferences.getToken(getContext()) != null) {
			authToken = "Bearer " + AppPreferences.getToken(getContext());
		}

		if (searchType == 1) {

			// Each null field is replaced by the text "null", so the request always receives a
			// string for all four values.
			String category = this.category;
			if (category == null) {
				category = "null";
			}
			String page = this.page;
			if (page == null) {
				page = "null";
			}
			String radius = this.radius;
			if (radius == null) {
				radius = "null";
			}
			String count = this.count;
			if (count == null) {
				count = "null";
			}

			currentCall = ApiProvider.getApi().getAccommodationSearchItems(authToken, App.getLanguageCode(), category, page, radius, count);
		} else {
			currentCall = ApiProvider.getApi().getActivitySearchItems(authToken, App.getLanguageCode());
		}
		currentCall.enqueue(this);
	}

}
