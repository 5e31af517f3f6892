/*
 * Adds a loading footer to BaseListAdapter for endless lists. A null entry at the end of the item
 * list stands for a progress row, and addAll removes it before appending new items. Subclasses
 * supply the view holder and binding for real items. onCreateViewHolder inflates the progress
 * footer layout for every other view type, and onBindViewHolder binds only TYPE_ITEM rows, so
 * footer rows are left as inflated.
 */
package com.zallefen.android.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zallefen.android.R;

import java.util.ArrayList;

/**
 * Base Adapter which implements endless scrolling using {@link RecyclerView}
 */
public abstract class EndlessRecyclerAdapter extends BaseListAdapter {

    /**
     * View type codes from getItemViewType: TYPE_ITEM for a non-null entry, TYPE_FILLER for a null
     * entry, and TYPE_FOOTER for a position past the end of the item list.
     */
    public static final int TYPE_ITEM = 1;
    public static final int TYPE_FOOTER = -1;
    public static final int TYPE_FILLER = 2;

    public abstract RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType);

    public abstract void bindItem(RecyclerView.ViewHolder holder, int position);

    @Override
    public void addAll(@NonNull ArrayList<? extends Object> items) {

        // Remove loading footer
        removeLoadingFooter();

        // Add new items
        super.addAll(items);
    }

    /**
     * Removes the trailing null entry if there is one; a list without a footer is left unchanged.
     * The removal is notified at the old last index, which equals the new size.
     */
    public void removeLoadingFooter() {
        if (getItemCount() > 0 && getItems().get(getItemCount() - 1) == null) {
            getItems().remove(getItems().size() - 1);
            notifyItemRemoved(getItems().size());
        }
    }

    /**
     * Appends a null entry unless the last entry is already null, so repeated calls add at most
     * one footer. An empty list also gets one.
     */
    public void addLoadingFooter() {
        if (getItemCount() == 0 || getItems().get(getItemCount() - 1) != null) {
            getItems().add(null);
            notifyItemInserted(getItems().size() - 1);
        }
    }

    @Override
    public int getItemViewType(int position) {

        // position is out of list items and loading footer should not be visible
        if (position > getItems().size() - 1) {
            return TYPE_FOOTER;
        } else {

            // A null entry is the loading footer, anything else is an item
            return getItems().get(position) == null ? TYPE_FILLER : TYPE_ITEM;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if(getItemViewType(position) == TYPE_ITEM) {
            bindItem(holder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Only TYPE_ITEM goes to the subclass; TYPE_FILLER and TYPE_FOOTER both get the progress
        // footer view.
        if(viewType == TYPE_ITEM) {
            return createItemViewHolder(parent, viewType);
        }

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.endless_progress_footer, parent, false);
        return new FooterViewHolder(view);
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }
}
