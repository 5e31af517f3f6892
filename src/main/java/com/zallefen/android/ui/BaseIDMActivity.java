package com.zallefen.android.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.f_2;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.zallefen.android.R;

public class BaseIDMActivity extends androidx.appcompat.app.d_2 {
    static {
        f_2.B(true);
    }

    protected FirebaseAnalytics analytics;

    private int toolbarColor;

    @BindView
    protected ImageView gradientBar;
    @BindView
    protected LinearLayout llToolbarShadowWrapper;
    @BindView
    protected Toolbar subToolbar;
    @BindView
    protected Toolbar toolbar;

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

    public void trackScreen(String screenName, String className) {
        Bundle bundle = new Bundle();
        bundle.putString("screen_name", screenName);
        bundle.putString("screen_class", className);
        analytics.a("screen_view", bundle);
    }

    /**
     *
     * @param itemId action id
     * @param iconId drawable resource of the icon
     */
    public void setSubToolbarIcon(int itemId, int iconId) {
        if (subToolbar != null && subToolbar.getMenu() != null && subToolbar.getMenu().findItem(itemId) != null) {
            Drawable drawable = b.h.e.a.f(this, iconId);
            subToolbar.getMenu().findItem(itemId).setIcon(drawable);
        }
    }

    public void setSubToolbarTitle(String title) {
        if (subToolbar != null)
            subToolbar.setTitle(title);
    }

    public void setToolbarShadowColor(int color) {
        toolbarColor = color;
        if (llToolbarShadowWrapper != null)
            llToolbarShadowWrapper.setBackgroundColor(b.h.e.a.d(this, color));
    }

    public void setupSubToolbar(boolean visible, int menuId, Toolbar.f_2 listener) {
        if (subToolbar != null) {
            subToolbar.getMenu().clear();
            if (!visible) {
                subToolbar.setVisibility(View.GONE);
                subToolbar.setOnMenuItemClickListener(null);
            } else {
                subToolbar.setVisibility(View.VISIBLE);
                subToolbar.L(this, R.style.SubToolbarTitle);
                subToolbar.setTitleTextColor(b.h.e.a.d(this, R.color.colorWhite));
                if (menuId > 0) {
                    subToolbar.x(menuId);
                    subToolbar.setOnMenuItemClickListener(listener);
                }
            }
        }
    }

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
