/*
 * Pages through POI previews with one TipFragment per page, built from the preview at that
 * position. Each fragment gets the second FragmentManager and click and action listeners that do
 * nothing. clearPois and setPois change the adapter's own list and notify the pager.
 */
package com.zallefen.android.adapter;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.zallefen.android.models.PoiPreview;
import com.zallefen.android.ui.tabs.tips.TipFragment;

import java.util.ArrayList;
import java.util.List;

public class TipsPagerAdapter extends FragmentStatePagerAdapter {

    private List<PoiPreview> pois = new ArrayList<>();
    private FragmentManager fragmentManager;

    /**
     * fm backs the pager's fragment state; fragmentManager is only passed on to each TipFragment.
     */
    public TipsPagerAdapter(FragmentManager fm, FragmentManager fragmentManager) {
        super(fm);
        this.fragmentManager = fragmentManager;
    }

    @Override
    public Fragment getItem(int position) {
        // Both handlers are empty, so taps inside a tip cause no action through this adapter.
        return TipFragment.newInstance(fragmentManager, pois.get(position), new OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object item) {

            }
        }, new OnItemActionListener() {
            @Override
            public void onItemAction(View view, Object sender, int position) {

            }
        });
    }

    @Override
    public int getCount() {
        return pois.size();
    }

    public void clearPois() {
        pois.clear();
        notifyDataSetChanged();
    }

    public void setPois(List<PoiPreview> pois) {
        this.pois.clear();
        // Copies the given previews, so the caller's list can change afterwards without affecting
        // the pager.
        this.pois.addAll(pois);
        notifyDataSetChanged();
    }
}
