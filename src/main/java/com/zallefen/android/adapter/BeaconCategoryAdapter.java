/*
 * Expandable list of beacon categories and sub-categories with on/off switches whose states
 * persist in the AppPreferences beacon map, keyed by localized title. Binding reads the stored
 * state, or checks the switch and writes true when none exists. A parent with several
 * sub-categories shows an arrow and hides its switch, and any other parent shows its switch.
 * Toggling a parent switch logs an analytics event, writes the new value for the parent and each
 * sub-category title, and refreshes those rows. A child switch logs and writes only its own title.
 */
package com.zallefen.android.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.zallefen.android.R;
import com.zallefen.android.models.ActivityCategory;
import com.zallefen.android.prefs.AppPreferences;

import java.util.ArrayList;
import com.bignerdranch.expandablerecyclerview.ChildViewHolder;
import com.bignerdranch.expandablerecyclerview.ExpandableRecyclerAdapter;
import com.bignerdranch.expandablerecyclerview.ParentViewHolder;

import java.util.HashMap;
import java.util.List;

public class BeaconCategoryAdapter extends ExpandableRecyclerAdapter<ActivityCategory, ActivityCategory.ActivitySubCategory, BeaconCategoryAdapter.CategoryViewHolder, BeaconCategoryAdapter.SubCategoryViewHolder> {

    /**
     * Used for every preference read and write and for the analytics instance.
     */
    private Context context;

    public BeaconCategoryAdapter(Context context , List<ActivityCategory> groups) {
        super(groups);
        this.context = context;
    }

    @Override
    public SubCategoryViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        View view;

        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.beacon_category_sub, parent, false);


        return new SubCategoryViewHolder(view);
    }

    @Override
    public CategoryViewHolder onCreateParentViewHolder(ViewGroup parent, int viewType) {
        View view;

        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.beacon_category, parent, false);


        return new CategoryViewHolder(view);
    }

    @Override
    public void onBindChildViewHolder(final SubCategoryViewHolder holder, int parentPosition, int childPosition, ActivityCategory.ActivitySubCategory child) {
        ActivityCategory.ActivitySubCategory subCategory = child;
        holder.titleView.setText(subCategory.getLocalizedTitle());


        // The constructor's listener stays attached, so this setChecked runs onSwitchChanged
        // whenever the recycled switch changes state. The title was set just before, so that
        // handler writes under this row's title.
        if(AppPreferences.containsBeaconMapKey(this.context, subCategory.getLocalizedTitle())){
            holder.switchView.setChecked(AppPreferences.getBeaconEnabled(this.context, subCategory.getLocalizedTitle()));
        } else {
            holder.switchView.setChecked(true);
            setSubCategoryChecked(subCategory.getLocalizedTitle(), true);
        }
    }

    @Override
    public void onBindParentViewHolder(CategoryViewHolder holder, int position, ActivityCategory group) {
        ActivityCategory activityCategory = group;

        // Titles are captured now because the toggle listener set below uses them later to update
        // each child.
        final List<String> subCategories = new ArrayList<>();
        for(ActivityCategory.ActivitySubCategory subCategory : activityCategory.getSubCategories()) {
            subCategories.add(subCategory.getLocalizedTitle());
        }



        holder.subCategoryKey = String.format("%s_%s", activityCategory.getId(), activityCategory.getLocalizedTitle());
        holder.titleView.setText(activityCategory.getLocalizedTitle());
        holder.arrowView.setVisibility(View.VISIBLE);

        // One sub-category or none counts as non-expandable, so the switch is shown on the parent
        // row itself.
        if(activityCategory.getSubCategories().size() > 1) {
            holder.arrowView.setVisibility(View.VISIBLE);
            holder.switchView.setVisibility(View.GONE);
            holder.expandable = true;
        }
        else{
            holder.arrowView.setVisibility(View.GONE);
            holder.switchView.setVisibility(View.VISIBLE);
            holder.expandable = false;
        }

        holder.switchView.setOnCheckedChangeListener(null);
        if(AppPreferences.containsBeaconMapKey(this.context, activityCategory.getLocalizedTitle())){
            holder.switchView.setChecked(AppPreferences.getBeaconEnabled(this.context, activityCategory.getLocalizedTitle()));
        } else {
            holder.switchView.setChecked(true);
            setSubCategoryChecked(activityCategory.getLocalizedTitle(), true);
        }

        // The listener of an earlier bind is removed and this one set after setChecked, so
        // restoring the stored state during bind does not fire a toggle.
        holder.switchView.setOnCheckedChangeListener((compoundButton, checked) ->
                onCategoryToggled(activityCategory, subCategories,position, compoundButton, checked));
    }

    /**
     * Each call reads the whole stored map, replaces one entry and saves the whole map back. Keys
     * are localized titles, so a parent and a child with the same title share one value.
     */
    private void setSubCategoryChecked(String category, boolean checked){
        HashMap<String, Boolean> beaconMap = AppPreferences.getBeaconMap(this.context);
        beaconMap.remove(category);
        beaconMap.put(category, checked);

        AppPreferences.saveBeaconMap(this.context, beaconMap);
    }



    /**
     * The order is: log the event, write the parent's own entry, then write the same value for
     * each sub-category. Each child is refreshed with notifyChildChanged(position, i), so that row
     * rebinds and reads the new stored value. For example, three sub-categories turned off give
     * four writes of false and refresh children 0, 1 and 2.
     */
    private void onCategoryToggled(ActivityCategory category, List<String> subCategories, int position, CompoundButton compoundButton, boolean checked) {
        Bundle analyticsParams = new Bundle();

        analyticsParams.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "beacon-categories");
        analyticsParams.putString(FirebaseAnalytics.Param.ITEM_NAME, String.format("%s: %b", category.getLocalizedTitle(), checked));

        FirebaseAnalytics.getInstance(this.context).logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, analyticsParams);

        String categoryName = category.getLocalizedTitle();
        if (checked) {
            setSubCategoryChecked(categoryName, true);
        } else {
            setSubCategoryChecked(categoryName, false);
        }

        // Toggling a group writes the same value for each of its sub-categories and refreshes
        // child i of that group through notifyChildChanged.
        int i = 0;
        for(String sub : subCategories) {
            setSubCategoryChecked(sub, checked);
            notifyChildChanged(position, i);
            i++;
        }
    }

    public class SubCategoryViewHolder extends ChildViewHolder {

        TextView titleView;
        SwitchCompat switchView;

        SubCategoryViewHolder(View itemView) {
            super(itemView);

            this.titleView = itemView.findViewById(R.id.textView);
            this.switchView = itemView.findViewById(R.id.subCategorySwitch);

            // Set once here and never cleared, so any setChecked on this switch, including during
            // binding, reaches onSwitchChanged.
            this.switchView.setOnCheckedChangeListener((compoundButton, checked) -> this.onSwitchChanged(compoundButton, checked));
        }

        private void onSwitchChanged(CompoundButton compoundButton, boolean checked) {
            Bundle analyticsParams = new Bundle();
            analyticsParams.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "beacon-category");
            // The key written is the text currently in titleView, which binding sets to the
            // localized title.
            analyticsParams.putString(FirebaseAnalytics.Param.ITEM_NAME, String.format("%s: %b", this.titleView.getText().toString(), checked));

            FirebaseAnalytics.getInstance(BeaconCategoryAdapter.this.context).logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, analyticsParams);

            if (checked) {
                setSubCategoryChecked(this.titleView.getText().toString(), true);
            } else {

                setSubCategoryChecked(this.titleView.getText().toString(), false);
            }
        }


    }

    public class CategoryViewHolder extends ParentViewHolder {

        TextView titleView;
        ImageView arrowView;
        SwitchCompat switchView;
        String subCategoryKey;
        /**
         * Set during binding and true only for groups with more than one sub-category.
         */
        boolean expandable;

        CategoryViewHolder(View itemView) {
            super(itemView);

            this.titleView = itemView.findViewById(R.id.textView);
            this.arrowView = itemView.findViewById(R.id.imageViewToggle);
            this.switchView = itemView.findViewById(R.id.switchCompat);

        }

        @Override
        public void onExpansionToggled(boolean expanded) {
            // Only an expanded, expandable group shows the arrow. Every other toggle shows the
            // switch, including collapsing a group that binding showed with its arrow.
            if(expanded && expandable) {
                this.arrowView.setVisibility(View.VISIBLE);
                switchView.setVisibility(View.GONE);
            }
            else {
                this.arrowView.setVisibility(View.GONE);
                switchView.setVisibility(View.VISIBLE);
            }
        }
    }

}
