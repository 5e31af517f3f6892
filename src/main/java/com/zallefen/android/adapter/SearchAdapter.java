/*
 * Shows search items by name and filters them by text. setItems keeps the full list in allItems
 * and shows it. The Filter from getFilter rebuilds the shown list from allItems on every query, so
 * narrowing a query never loses items. Matching is a case-insensitive substring test on the name,
 * and results are published by clearing and refilling the base adapter's list. Row clicks go to
 * the base adapter's listener with the item at the current position.
 */
package com.zallefen.android.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zallefen.android.R;
import com.zallefen.android.models.SearchItem;

import java.util.ArrayList;

/**
 * Adapter for filtered search
 */
public class SearchAdapter extends BaseListAdapter implements Filterable {

    /**
     * Unfiltered source for every query. setItems stores the caller's list reference, so later
     * changes to that list show up in the next filtering.
     */
    private ArrayList<SearchItem> allItems = new ArrayList<>();

    @Override
    public Filter getFilter() {
        // Returns a new filter on each call, bound to this adapter.
        return new SearchFilter(this);
    }

    public ArrayList<SearchItem> getAllItems() {
        return allItems;
    }

    public void setItems(ArrayList<SearchItem> items) {
        this.allItems = items;
        addAll(items);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        //Inflate view
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search, parent, false);
        return new SearchViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        SearchViewHolder searchHolder = (SearchViewHolder) holder;
        SearchItem item = (SearchItem) getItems().get(position);

        searchHolder.nameView.setText(item.getName());
    }

    public class SearchViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView nameView;

        public SearchViewHolder(View itemView) {
            super(itemView);

            nameView = (TextView) itemView.findViewById(R.id.textView);

            // Click listener
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Skips clicks while the position is -1 (RecyclerView.NO_POSITION).
            if (getListener() != null && getAdapterPosition() != -1) {
                getListener().onItemClick(v, getItems().get(getAdapterPosition()));
            }
        }
    }

    public class SearchFilter extends Filter {

        public SearchAdapter adapter;

        public SearchFilter(SearchAdapter adapter) {
            super();
            this.adapter = adapter;
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            ArrayList<SearchItem> filtered = new ArrayList<>();

            // constraint must not be null. An empty query restores all items; other queries are
            // lower-cased and trimmed, so " Lake " matches a name containing "salt lake".
            if (constraint.length() == 0) {
                filtered.addAll(adapter.getAllItems());
            } else {
                String filterPattern = constraint.toString().toLowerCase().trim();

                for (SearchItem item : adapter.getAllItems()) {
                    // Items without a name never match a non-empty query.
                    if (item.getName() != null && item.getName().toLowerCase().contains(filterPattern)) {
                        filtered.add(item);
                    }
                }
            }

            results.values = filtered;
            results.count = filtered.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {

            // An empty result just clears the list. A non-empty one replaces the list and notifies
            // a full data change.
            if (results.count > 0) {
                adapter.clear();
                adapter.addAll((ArrayList<Object>) results.values);
                adapter.notifyDataSetChanged();
            } else {
                adapter.clear();
            }
        }
    }
}
