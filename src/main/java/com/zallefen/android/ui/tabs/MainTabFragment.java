/*
 * Base class for the main tabs. Each tab hosts its own stack of child fragments inside the
 * container FrameLayout, starting from the fragment that createContentFragment returns. When the
 * child back stack changes, the child now in the container redraws the toolbar and the activity's
 * options menu is refreshed. Subclasses supply only the root content fragment and the menu id of
 * their tab.
 */
package com.zallefen.android.ui.tabs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zallefen.android.R;
import com.zallefen.android.ui.BaseFragment;

public abstract class MainTabFragment extends BaseFragment implements FragmentManager.OnBackStackChangedListener {
    @BindView(R.id.container)
    protected FrameLayout container;

    /**
     * Subclasses return the id of the menu entry that belongs to their tab.
     */
    public abstract int getMenuId();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This runs in onCreate rather than onCreateView, so the root content fragment is created
        // once per tab instance and not on every view rebuild. A tab recreated from saved state
        // keeps the child fragments and back stack the framework restored.
        if (savedInstanceState == null) {
            getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.container, createContentFragment())
                .commit();
        }

        getChildFragmentManager().addOnBackStackChangedListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_tab, container, false);
        ButterKnife.bind(this, view);
        setHasOptionsMenu(true);

        return view;
    }

    @Override
    public void updateToolbar() {
        // Only a BaseFragment child takes part; the toolbar is reset before the child applies its
        // own title and menu.
        Fragment fragment = getChildFragmentManager().findFragmentById(R.id.container);
        if (fragment instanceof BaseFragment) {
            BaseFragment baseFragment = (BaseFragment)fragment;
            baseFragment.resetToolbar();
            baseFragment.updateToolbar();

            if (getActivity() != null) {
                getActivity().invalidateOptionsMenu();
            }
        }
    }

    protected abstract Fragment createContentFragment();

    public void popChildBackStack() {
        getChildFragmentManager().popBackStackImmediate();
    }

    public void popChildBackStackToRoot() {
        getChildFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    @Override
    public void onBackStackChanged() {
        updateToolbar();
    }
}
