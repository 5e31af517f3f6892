/*
 * The trip tab supplies its menu id and uses TripplanerOverviewFragment as the root of its child
 * stack.
 */
package com.zallefen.android.ui.tabs;

import androidx.fragment.app.Fragment;

import com.zallefen.android.R;
import com.zallefen.android.ui.tabs.trip.TripplanerOverviewFragment;

public class TripTabFragment extends MainTabFragment {
    @Override
    public int getMenuId() { return R.id.menu_trip; }

    @Override
    protected Fragment createContentFragment() {
        return TripplanerOverviewFragment.newInstance();
    }
}
