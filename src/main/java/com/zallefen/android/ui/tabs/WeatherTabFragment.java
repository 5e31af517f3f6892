/*
 * The weather tab roots its child stack in WeatherFragment and offers refreshWeatherChildren,
 * which calls refresh on each WeatherFragment among its child fragments.
 */
package com.zallefen.android.ui.tabs;

import androidx.fragment.app.Fragment;

import com.zallefen.android.R;
import com.zallefen.android.ui.tabs.weather.WeatherFragment;

public class WeatherTabFragment extends MainTabFragment {
    @Override
    public int getMenuId() {
        return R.id.menu_weather;
    }

    @Override
    protected Fragment createContentFragment() {
        return WeatherFragment.newInstance();
    }

    public void refreshWeatherChildren() {
        // Only WeatherFragment instances get refresh; children of any other type are skipped.
        for (Fragment childFragment : getChildFragmentManager().getFragments()) {
            if (childFragment instanceof WeatherFragment) {
                ((WeatherFragment)childFragment).refresh();
            }
        }
    }
}
