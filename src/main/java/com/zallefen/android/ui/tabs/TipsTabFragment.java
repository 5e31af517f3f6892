/*
 * The tips tab supplies its menu id and uses TipsFragment as its root content.
 */
package com.zallefen.android.ui.tabs;

import androidx.fragment.app.Fragment;

import com.zallefen.android.R;
import com.zallefen.android.ui.tabs.tips.TipsFragment;

public class TipsTabFragment extends MainTabFragment {
    @Override
    public int getMenuId() { return R.id.menu_tips; }

    @Override
    protected Fragment createContentFragment() {
        return TipsFragment.newInstance();
    }
}
