/*
 * Expandable list adapter for activity categories and their sub-categories. A parent with several
 * sub-categories shows a toggle and expands when clicked. A parent with exactly one shows an
 * arrow, and binding stores that sub-category in subCategoryMap under the parent's "id_title" key,
 * so a click on the parent sends it straight to the listener. Sub-category rows send their own
 * item to the listener, and collapsing a parent notifies the ExpandListener given at construction.
 */
package com.zallefen.android.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bignerdranch.expandablerecyclerview.ChildViewHolder;
import com.bignerdranch.expandablerecyclerview.ExpandableRecyclerAdapter;
import com.bignerdranch.expandablerecyclerview.ParentViewHolder;
import com.squareup.picasso.Picasso;

import com.zallefen.android.R;
import com.zallefen.android.models.ActivityCategory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityCategoryAdapter extends ExpandableRecyclerAdapter<ActivityCategory, ActivityCategory.ActivitySubCategory, ActivityCategoryAdapter.CategoryViewHolder, ActivityCategoryAdapter.SubCategoryViewHolder> {

    /**
     * Shared by parent and child holders and set after construction through setListener.
     */
    private OnItemClickListener listener;
    /**
     * Filled only during parent binding and keyed by subCategoryKey; nothing in this class removes
     * entries.
     */
    private Map<String, ActivityCategory.ActivitySubCategory> subCategoryMap = new HashMap<>();
    private ExpandListener expandListener;

    public ActivityCategoryAdapter(List<ActivityCategory> groups, ExpandListener expandListener) {
        super(groups);
        this.expandListener = expandListener;
    }

    public OnItemClickListener getListener() {
        return listener;
    }

    @Override
    public SubCategoryViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_activity_category_sub, parent, false);
        return new SubCategoryViewHolder(view);
    }

    @Override
    public CategoryViewHolder onCreateParentViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_activity_category, parent, false);
        return new CategoryViewHolder(view);
    }

    @Override
    public void onBindChildViewHolder(SubCategoryViewHolder holder, int parentPosition, int childPosition, ActivityCategory.ActivitySubCategory item) {
        ActivityCategory.ActivitySubCategory subCategory = item;

        holder.titleView.setText(subCategory.getLocalizedTitle());
    }

    @Override
    public void onBindParentViewHolder(CategoryViewHolder holder, int position, ActivityCategory item) {
        ActivityCategory category = item;

        // Id 7 and title "Hiking" give "7_Hiking". The key is kept on the holder so its click can
        // find the same map entry.
        String key = String.format("%s_%s", category.getId(), category.getLocalizedTitle());
        holder.subCategoryKey = key;

        holder.titleView.setText(category.getLocalizedTitle());

        Picasso.with(holder.itemView.getContext()).load(category.getIconUrl()).into(holder.iconView);

        // More than one sub-category means the toggle is shown, the arrow is hidden and clicks
        // expand the group.
        if (category.getSubCategories().size() > 1) {
            holder.toggleView.setVisibility(View.VISIBLE);
            holder.arrowView.setVisibility(View.GONE);

        } else if (category.getSubCategories().size() == 1) {
            holder.toggleView.setVisibility(View.GONE);
            holder.arrowView.setVisibility(View.VISIBLE);

            // a single sub-category is opened directly when the group is clicked
            this.subCategoryMap.put(key, category.getSubCategories().get(0));
        }
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Receives only collapse events, fired from CategoryViewHolder.onExpansionToggled.
     */
    public interface ExpandListener {
        public void onCollapse();
    }

    public class SubCategoryViewHolder extends ChildViewHolder implements View.OnClickListener {

        public TextView titleView;

        public SubCategoryViewHolder(View itemView) {
            super(itemView);

            this.titleView = itemView.findViewById(R.id.textView);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // -1 means the holder is not currently placed at a child position, so the click is
            // ignored.
            if (ActivityCategoryAdapter.this.getListener() != null && getChildAdapterPosition() != -1) {
                ActivityCategoryAdapter.this.getListener().onItemClick(view, getChild());
            }
        }
    }

    public class CategoryViewHolder extends ParentViewHolder {

        public TextView titleView;
        public ImageView toggleView;
        public String subCategoryKey;
        public ImageView iconView;
        public ImageView arrowView;

        public CategoryViewHolder(View itemView) {
            super(itemView);

            this.iconView = itemView.findViewById(R.id.imageView);
            this.titleView = itemView.findViewById(R.id.textView);
            this.toggleView = itemView.findViewById(R.id.imageViewToggle);
            this.arrowView = itemView.findViewById(R.id.imageViewArrow);
        }

        @Override
        public void onExpansionToggled(boolean expanded) {
            // Expanding swaps in ic_keyboard_arrow_down_gray_24dp. Collapsing first notifies the
            // ExpandListener, if there is one, and then swaps in ic_keyboard_arrow_up_green_24dp.
            if (expanded) {
                this.toggleView.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(this.itemView.getContext(), R.drawable.ic_keyboard_arrow_down_gray_24dp));
            } else {
                if (ActivityCategoryAdapter.this.expandListener != null) {
                    ActivityCategoryAdapter.this.expandListener.onCollapse();
                }

                this.toggleView.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(this.itemView.getContext(), R.drawable.ic_keyboard_arrow_up_green_24dp));
            }
        }

        @Override
        public void onClick(View view) {
            // A gone toggle marks a parent bound with a single sub-category, and its stored
            // sub-category goes to the listener instead of the group expanding. If the map has no
            // entry for this key, the click does nothing.
            if (View.GONE == this.toggleView.getVisibility()) {
                if (!ActivityCategoryAdapter.this.subCategoryMap.isEmpty() && ActivityCategoryAdapter.this.subCategoryMap.containsKey(this.subCategoryKey)) {
                    ActivityCategoryAdapter.this.getListener().onItemClick(view, ActivityCategoryAdapter.this.subCategoryMap.get(this.subCategoryKey));
                }
            } else {
                // With the toggle visible, the click goes to the library's own parent click
                // handling.
                super.onClick(view);
            }
        }
    }
}
