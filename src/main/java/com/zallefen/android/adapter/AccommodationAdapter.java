/*
 * Shows AccommodationCategory items held by BaseListAdapter. Every fifth row, starting at position
 * 0, uses a large layout and the rest use a small one. Both layouts bind through one holder that
 * shows the name, entry count and image. Row clicks go to the shared OnItemClickListener along
 * with the clicked item.
 */
package com.zallefen.android.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import com.zallefen.android.R;
import com.zallefen.android.models.AccommodationCategory;

public class AccommodationAdapter extends BaseListAdapter {

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        View view;

        // Type 1 comes from getItemViewType for positions divisible by 5, and any other value gets
        // the small layout. Both layouts must contain imageView, textView and textViewEntries.
        if (1 == type) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_accommodation_category, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_accommodation_category_small, parent, false);
        }

        return new AccommodationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every item must be an AccommodationCategory or this cast throws.
        AccommodationCategory category = (AccommodationCategory) this.getItems().get(position);
        AccommodationViewHolder castHolder = (AccommodationViewHolder) holder;

        castHolder.titleView.setText(category.getName());

        // The resource string is a format pattern filled with the category's item count.
        castHolder.entriesView.setText(String.format(castHolder.entriesView.getContext().getString(R.string.accommodations_category_entry), category.getItemCount()));
        Picasso.with(castHolder.itemView.getContext()).load(category.getImageUrl()).into(castHolder.imageView);
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0, 5 and 10 give type 1; position 7 gives 7 % 5 = 2, so type 2.
        if (0 == position % 5) {
            return 1;
        } else {
            return 2;
        }
    }

    private class AccommodationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView imageView;
        public TextView titleView;
        private TextView entriesView;

        public AccommodationViewHolder(View itemView) {
            super(itemView);

            this.imageView = itemView.findViewById(R.id.imageView);
            this.titleView = itemView.findViewById(R.id.textView);
            this.entriesView = itemView.findViewById(R.id.textViewEntries);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition returns NO_POSITION while the holder is being removed or not yet
            // laid out, so such clicks are dropped; a null listener drops them too.
            if (AccommodationAdapter.this.getListener() != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                AccommodationAdapter.this.getListener().onItemClick(view, AccommodationAdapter.this.getItems().get(getAdapterPosition()));
            }
        }
    }
}
