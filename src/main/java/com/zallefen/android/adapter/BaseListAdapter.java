/*
 * Base RecyclerView adapter holding an untyped item list and one click listener. Each mutation
 * updates the list and then sends the matching change notification, and subclasses cast items to
 * their own type when binding.
 */
package com.zallefen.android.adapter;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

abstract public class BaseListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * getItems returns this list itself, so changes made through it skip the notifications below.
     */
    private ArrayList<Object> items = new ArrayList<>();
    private OnItemClickListener listener;

    public void add(Object item) {
        this.items.add(item);
        // After the add, the new item sits at size - 1; for example, it is at index 3 when the
        // list grows to 4.
        this.notifyItemInserted(this.items.size() - 1);
    }

    public void addAll(ArrayList<?> items) {
        this.items.addAll(items);
        this.notifyDataSetChanged();
    }

    public void clear() {
        // The size is read before clearing so the removed range covers every old row.
        int size = this.items.size();
        this.items.clear();
        this.notifyItemRangeRemoved(0, size);
    }

    public ArrayList<Object> getItems() {
        return items;
    }

    public OnItemClickListener getListener() {
        return listener;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    public void remove(Object item) {
        // indexOf matches by equals and takes the first equal item; an absent item leaves the list
        // and the views untouched.
        int pos = this.items.indexOf(item);
        if (pos > -1) {
            this.items.remove(pos);
            this.notifyItemRemoved(pos);
        }
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
