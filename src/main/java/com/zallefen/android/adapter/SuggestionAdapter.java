/*
 * Lists suggestion cards, each with an icon loaded by Picasso, a title, a developer and a
 * description. Tapping a card opens the suggestion's store URI with an ACTION_VIEW intent.
 * setSuggestions copies the given list into the adapter's own list and redraws every row. The
 * context passed at construction goes to every holder for image loading and for starting the
 * activity.
 */
package com.zallefen.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import com.zallefen.android.R;
import com.zallefen.android.models.Suggestion;

import java.util.ArrayList;
import java.util.List;

public class SuggestionAdapter extends RecyclerView.Adapter<SuggestionAdapter.SuggestionViewHolder> {
    private List<Suggestion> suggestions = new ArrayList<>();
    /**
     * Used by holders to load icons and to start the view intent on tap.
     */
    private Context context;

    public SuggestionAdapter(Context context) {
        this.context = context;
    }

    @Override
    public SuggestionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_suggestion, parent, false);
        return new SuggestionViewHolder(v, context);
    }

    @Override
    public void onBindViewHolder(SuggestionViewHolder holder, int position) {
        holder.bind(suggestions.get(position));
    }

    /**
     * Copies the caller's list instead of keeping it, so later changes to that list do not affect
     * the adapter until the next call.
     */
    public void setSuggestions(List<Suggestion> suggestions) {
        this.suggestions.clear();
        this.suggestions.addAll(suggestions);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return suggestions.size();
    }

    public static class SuggestionViewHolder extends RecyclerView.ViewHolder {
        private Context context;
        private Suggestion suggestion;

        public SuggestionViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
        }

        /**
         * Views are looked up again on each bind. The click listener reads the suggestion field
         * when tapped, so a recycled holder opens the suggestion it was most recently bound to.
         */
        public void bind(Suggestion suggestion) {
            this.suggestion = suggestion;
            Picasso.with(context)
                    .load(suggestion.getIconUrl())
                    .into((ImageView) itemView.findViewById(R.id.suggestion_icon));
            ((TextView) itemView.findViewById(R.id.suggestion_title)).setText(suggestion.getTitle());
            ((TextView) itemView.findViewById(R.id.suggestion_developer)).setText(suggestion.getDeveloper());
            ((TextView) itemView.findViewById(R.id.suggestion_description)).setText(suggestion.getDescription());

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, SuggestionViewHolder.this.suggestion.getPlayStoreUri());
                    context.startActivity(intent);
                }
            });
        }
    }
}
