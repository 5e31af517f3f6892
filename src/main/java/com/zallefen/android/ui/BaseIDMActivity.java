/*
 * Common base for the app's activities: it sets up analytics in onCreate and offers helpers for
 * the toolbar, a secondary toolbar, a search field and a colored shadow strip under the toolbar.
 * The view fields are filled only when a subclass binds with ButterKnife after setting its layout.
 * All of them are optional, so each helper checks for null and does nothing when the layout lacks
 * the view.
 */
package com.zallefen.android.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.zallefen.android.R;

public class BaseIDMActivity extends androidx.appcompat.app.AppCompatActivity {
    static {
        // Runs once when the class loads, before any subclass inflates a layout, so compat views
        // can use vector drawables from resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    protected FirebaseAnalytics analytics;

    /**
     * Holds the color resource id last passed to setToolbarShadowColor, not a resolved color. It
     * stays zero until that method is called.
     */
    private int toolbarColor;

    @Nullable @BindView(R.id.toolbar_shadow_wrapper_image)
    protected ImageView gradientBar;
    @Nullable @BindView(R.id.toolbar_shadow_wrapper)
    protected LinearLayout llToolbarShadowWrapper;
    @Nullable @BindView(R.id.subtoolbar)
    protected Toolbar subToolbar;
    @Nullable @BindView(R.id.toolbar)
    protected Toolbar toolbar;

    /**
     * Returns null when there is no toolbar or the toolbar has no search field.
     */
    public EditText getSearchField() {
        EditText editText = null;
        if (toolbar != null)
            editText = toolbar.findViewById(R.id.editTextSearch);
        return editText;
    }

    public int getToolbarColor() {
        return toolbarColor;
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        analytics = FirebaseAnalytics.getInstance(this);
    }

    @Override protected void onResume() {
        super.onResume();
    }

    /**
     * Uses analytics, which is set only in onCreate, so call this after super.onCreate.
     */
    public void trackScreen(String screenName, String className) {
        Bundle bundle = new Bundle();
        bundle.putString("screen_name", screenName);
        bundle.putString("screen_class", className);
        analytics.logEvent("screen_view", bundle);
    }

    /**
     *
     * @param itemId action id
     * @param iconId drawable resource of the icon
     */
    public void setSubToolbarIcon(int itemId, int iconId) {
        if (subToolbar != null && subToolbar.getMenu() != null && subToolbar.getMenu().findItem(itemId) != null) {
            Drawable drawable = ContextCompat.getDrawable(this, iconId);
            subToolbar.getMenu().findItem(itemId).setIcon(drawable);
        }
    }

    public void setSubToolbarTitle(String title) {
        if (subToolbar != null)
            subToolbar.setTitle(title);
    }

    /**
     * color is a resource id and is resolved here. The id is stored even when the layout has no
     * shadow wrapper.
     */
    public void setToolbarShadowColor(int color) {
        toolbarColor = color;
        if (llToolbarShadowWrapper != null)
            llToolbarShadowWrapper.setBackgroundColor(ContextCompat.getColor(this, color));
    }

    /**
     * The menu is cleared first so repeated calls don't stack items. A menuId of zero or less
     * shows the bar with no menu and leaves the click listener as it was.
     */
    public void setupSubToolbar(boolean visible, int menuId, Toolbar.OnMenuItemClickListener listener) {
        if (subToolbar != null) {
            subToolbar.getMenu().clear();
            if (!visible) {
                subToolbar.setVisibility(View.GONE);
                subToolbar.setOnMenuItemClickListener(null);
            } else {
                subToolbar.setVisibility(View.VISIBLE);
                subToolbar.setTitleTextAppearance(this, R.style.SubToolbarTitle);
                subToolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.colorWhite));
                if (menuId > 0) {
                    subToolbar.inflateMenu(menuId);
                    subToolbar.setOnMenuItemClickListener(listener);
                }
            }
        }
    }

    /**
     * Toggles the search container and the edit text separately, since either one may be absent
     * from the toolbar.
     */
    public void setSearchVisible(boolean isVisible) {
        if (toolbar != null) {
            LinearLayout searchView = toolbar.findViewById(R.id.search);
            if (searchView != null) {
                if (isVisible) {
                    searchView.setVisibility(View.VISIBLE);
                } else {
                    searchView.setVisibility(View.GONE);
                }
            }
            EditText editTextSearch = toolbar.findViewById(R.id.editTextSearch);
            if (editTextSearch != null) {
                if (isVisible) {
                    editTextSearch.setVisibility(View.VISIBLE);
                } else {
                    editTextSearch.setVisibility(View.GONE);
                }
            }
        }
    }

}
