/*
 * Supplies a ViewPager with one tutorial page per Tutorial. The constructor builds all page
 * fragments up front, in list order, and getCount and getItem then read that fixed list by
 * position.
 */
package com.zallefen.android.ui.tutorial.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.zallefen.android.models.Tutorial;
import com.zallefen.android.ui.tutorial.TutorialItemFragment;

import java.util.ArrayList;
import java.util.List;

public class TutorialPagerAdapter extends FragmentStatePagerAdapter {

    private List<TutorialItemFragment> items = new ArrayList<>();

    public TutorialPagerAdapter(FragmentManager fragmentManager, List<Tutorial> tutorials) {
        super(fragmentManager);
        items.clear();
        for (Tutorial tutorial : tutorials) {
            items.add(TutorialItemFragment.newInstance(tutorial));
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Fragment getItem(int position) {
        // The position must be in 0..getCount()-1. Every call for the same position returns the
        // same fragment built in the constructor, rather than a new one.
        return items.get(position);
    }

}
