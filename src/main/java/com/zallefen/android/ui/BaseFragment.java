/*
 * Base class for screens hosted by a BaseIDMActivity, where subclasses supply updateToolbar and
 * this class restores the shared toolbar when the back stack changes. onCreate registers a
 * back-stack listener on the fragment manager and onDestroy removes it, so the two must stay
 * paired. When the listener fires while this fragment is first in the manager's list, resetToolbar
 * hides search, clears the search text and restores the stored title, and then updateToolbar lets
 * the subclass apply its own settings. Each resume logs a view_item analytics event named after
 * the concrete class.
 */
package com.zallefen.android.ui;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.zallefen.android.R;

public abstract class BaseFragment extends Fragment {

    static {
        // Runs once when the class loads, before any instance exists, so vector drawables
        // referenced from resources, such as the arrow and close icons set on the action bar, can
        // be used by AppCompat on older platform versions.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Last title passed to setTitle or setToolbarTitle; resetToolbar puts it back on the action
     * bar, and it stays null until one of them is called.
     */
    private String title;

    /**
     * Kept so onDestroy can remove it from the fragment manager, which outlives this fragment.
     */
    private FragmentManager.OnBackStackChangedListener backStackListener;

    /**
     * Called right after resetToolbar from the back-stack listener, so subclasses reapply their
     * own toolbar state on top of the base state.
     */
    public abstract void updateToolbar();

    /**
     * Does nothing unless the host is a BaseIDMActivity; otherwise hides search, turns off the up
     * button and clears the search field's text.
     */
    public void resetToolbar() {
        if (getActivity() instanceof BaseIDMActivity) {
            ((BaseIDMActivity) getActivity()).setSearchVisible(false);
            ActionBar actionBar = ((BaseIDMActivity) getActivity()).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(false);
                actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp);
                actionBar.setTitle(title);
            }
            if (((BaseIDMActivity) getActivity()).getSearchField() != null) {
                ((BaseIDMActivity) getActivity()).getSearchField().setText(null);
            }
        }
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getFragmentManager() != null) {
            getFragmentManager().addOnBackStackChangedListener(backStackListener = new FragmentManager.OnBackStackChangedListener() {
                @Override
                public void onBackStackChanged() {
                    // indexOf gives 0 only for the first fragment in the manager's list; any other
                    // position, or -1 when this fragment is not listed, skips the reset.
                    if (getFragmentManager() != null && getFragmentManager().getFragments().indexOf(BaseFragment.this) == 0) {
                        resetToolbar();
                        updateToolbar();
                    }
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        if (getFragmentManager() != null) {
            getFragmentManager().removeOnBackStackChangedListener(backStackListener);
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        Bundle bundle = new Bundle();
        bundle.putString("item_category", "screen");
        bundle.putString("item_name", getClass().getSimpleName());
        // Runs on every resume, and the item name is the concrete subclass's simple name, for
        // example SearchFragment.
        FirebaseAnalytics.getInstance(getContext()).logEvent("view_item", bundle);
    }

    protected void setSelectedTab(int tabId) {
        if (getActivity() instanceof BaseIDMActivity) {
            ((BaseIDMActivity) getActivity()).setToolbarShadowColor(tabId);
        }
    }

    protected void setToolbarTitle(String title, boolean showUpIcon) {
        // The title is stored before the host check, so a later resetToolbar restores it even if
        // the host was not a BaseIDMActivity at this call.
        setTitle(title);
        if (getActivity() instanceof BaseIDMActivity) {
            if (((AppCompatActivity) getActivity()).getSupportActionBar() != null)
                ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(showUpIcon);

            getActivity().setTitle(title);
            ActionBar actionBar = ((BaseIDMActivity) getActivity()).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(title);
            }
        }

    }

    /**
     * Delegates to the host's sub-toolbar; passing false, 0 and null, as SearchFragment does,
     * hides it.
     */
    protected void setToolbarMenu(boolean show, int menuResource, Toolbar.OnMenuItemClickListener listener) {
        if (getActivity() instanceof BaseIDMActivity) {
            ((BaseIDMActivity) getActivity()).setupSubToolbar(show, menuResource, listener);
        }
    }

}
