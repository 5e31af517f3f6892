/*
 * The activities tab supplies its menu id and uses ActivityCategoriesFragment as the root of its
 * child stack.
 */
package com.zallefen.android.ui.tabs;

import androidx.fragment.app.Fragment;

import com.zallefen.android.R;
import com.zallefen.android.ui.tabs.activities.ActivityCategoriesFragment;

public class ActivitiesTabFragment extends MainTabFragment {
    @Override
    public int getMenuId() { return R.id.menu_activities; }

    @Override
    protected Fragment createContentFragment() {
        return ActivityCategoriesFragment.newInstance();
    }
}
