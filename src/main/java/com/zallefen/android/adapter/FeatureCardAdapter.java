/*
 * Adapter for FeatureCard items. Each card shows its title on the color given at construction.
 * Below it, one TextView row per FeatureItem is built at bind time, with a left icon, ellipsized
 * text and an optional click listener.
 */
package com.zallefen.android.adapter;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zallefen.android.R;
import com.zallefen.android.models.FeatureCard;
import com.zallefen.android.models.FeatureItem;

public class FeatureCardAdapter extends BaseListAdapter {

    /**
     * A color int applied to every card's title background.
     */
    private int backgroundColor;

    public FeatureCardAdapter(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;

        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_feature_card, parent, false);

        return new FeatureCardViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FeatureCardViewHolder castHolder = (FeatureCardViewHolder)holder;
        FeatureCard card = (FeatureCard)this.getItems().get(position);

        castHolder.titleView.setText(card.getTitle());
        castHolder.titleView.setBackgroundColor(this.backgroundColor);

        // Holders are recycled, so rows from a previous card are removed first, or each bind would
        // append more rows. A card with no features shows only its title.
        castHolder.contentLayout.removeAllViews();

        for (FeatureItem item : card.getFeatures()) {
            // getResource is used as a drawable resource id.
            Drawable icon = androidx.core.content.ContextCompat.getDrawable(castHolder.itemView.getContext(), item.getResource());

            TextView text = new TextView(castHolder.itemView.getContext());
            // The icon fills only the left slot; the other three slots are null.
            text.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
            text.setCompoundDrawablePadding(
                    castHolder.itemView.getContext().getResources().getDimensionPixelOffset(R.dimen.details_feature_icon_spacing));
            // Text longer than two lines is cut with an ellipsis at the end.
            text.setEllipsize(TextUtils.TruncateAt.END);
            text.setMaxLines(2);
            text.setText(item.getTitle());

            // Rows without a listener are left non-clickable.
            if (null != item.getClickListener()) {
                text.setOnClickListener(item.getClickListener());
            }

            castHolder.contentLayout.addView(text);
        }
    }

    public class FeatureCardViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public ViewGroup contentLayout;

        public FeatureCardViewHolder(View itemView) {
            super(itemView);

            this.titleView = itemView.findViewById(R.id.textViewTitle);
            this.contentLayout = itemView.findViewById(R.id.layoutContent);
        }
    }
}
