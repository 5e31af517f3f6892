/*
 * Pager adapter whose pages are fragments appended in order through addFragment. A page's position
 * is its index in the list. Appending does not call notifyDataSetChanged, so a pager already
 * showing this adapter is not told about new pages.
 */
package com.zallefen.android.ui.beaconwizard.pager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class FragmentListAdapter extends FragmentStatePagerAdapter {

    private List<Fragment> fragments = new ArrayList<>();

    public FragmentListAdapter(FragmentManager fm) {
        super(fm);
        fragments.clear();
    }

    // number of pages
    @Override
    public int getCount() {
        return fragments.size();
    }

    // fragment shown on the given page
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    public void addFragment(Fragment fragment) {
        fragments.add(fragment);
    }
}
