/*
 * The accommodations tab supplies its menu id and uses AccommodationCategoriesFragment as the root
 * of its child stack.
 */
package com.zallefen.android.ui.tabs;

import androidx.fragment.app.Fragment;

import com.zallefen.android.R;
import com.zallefen.android.ui.tabs.accommodation.AccommodationCategoriesFragment;

public class AccommodationsTabFragment extends MainTabFragment {
    @Override
    public int getMenuId() { return R.id.menu_accommodations; }

    @Override
    protected Fragment createContentFragment() {
        return AccommodationCategoriesFragment.newInstance();
    }
}
