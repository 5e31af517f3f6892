/*
 * Shows one day of mountain weather. newInstance flattens a MountainWeather into the fragment's
 * argument Bundle under fixed "Arg..." keys, and onCreateView reads the same keys back to fill the
 * layout. Because the data lives only in the arguments, the framework can rebuild the page from
 * the Bundle alone. The key strings must match exactly between the two methods. A missing string
 * key reads as null and shows as text such as "null m", and a missing int or long reads as 0.
 */
package com.zallefen.android.ui.tabs.weather;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallefen.android.App;
import com.zallefen.android.R;
import com.zallefen.android.models.MountainWeather;
import com.zallefen.android.ui.BaseFragment;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MountainWeatherFragment extends BaseFragment {

	public MountainWeatherFragment() {}

	/**
	 * today is the day label the caller has already chosen, for example the localized Today or
	 * Tomorrow string, and it is shown before the formatted date.
	 */
	public static MountainWeatherFragment newInstance(MountainWeather mountainWeather, String today) {
		MountainWeatherFragment fragment = new MountainWeatherFragment();
		Bundle args = new Bundle();

		// mountainWeather and its date must be non-null. Only the epoch milliseconds are stored,
		// and onCreateView turns them back into a Date.
		args.putLong("ArgDate", mountainWeather.getDate().getTime());
		args.putString("ArgToday", today);
		args.putString("ArgTitle", mountainWeather.getTitle());
		args.putString("ArgConditions", mountainWeather.getConditions());
		args.putString("ArgDescription", mountainWeather.getWeatherdesc());
		args.putString("ArgZeroLimit", mountainWeather.getZerolimit());
		args.putString("ArgReliability", mountainWeather.getReliability());
		args.putString("ArgSunrise", mountainWeather.getSunrise());
		args.putString("ArgSunset", mountainWeather.getSunset());
		args.putString("ArgMoonrise", mountainWeather.getMoonrise());
		args.putString("ArgMoonset", mountainWeather.getMoonset());
		args.putString("ArgNorthcode", mountainWeather.getNorthcode());
		args.putString("ArgNorthdesc", mountainWeather.getNorthdesc());
		args.putString("ArgSouthcode", mountainWeather.getSouthcode());
		args.putString("ArgSouthdesc", mountainWeather.getSouthdesc());
		// The keys are built from the altitude, so the loop in onCreateView can read each one as
		// "ArgTemp" + altitude.
		args.putInt("ArgTemp1000", mountainWeather.getTemp1000());
		args.putInt("ArgTemp2000", mountainWeather.getTemp2000());
		args.putInt("ArgTemp3000", mountainWeather.getTemp3000());
		args.putInt("ArgTemp4000", mountainWeather.getTemp4000());
		args.putString("ArgWindCode", mountainWeather.getWindcode());
		args.putString("ArgWindDesc", mountainWeather.getWinddesc());

		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.fragment_weather_mountain, container, false);

		// If the key is missing, the value falls back to 0 milliseconds, which formats as the
		// epoch start.
		Long date = getArguments().getLong("ArgDate", 0);

		// The pattern comes from a string resource and the locale from App.getLanguageLocale, so
		// the weekday and month names follow that locale.
		DateFormat dateFormatter = new SimpleDateFormat(getString(R.string.weather_full_date), App.getLanguageLocale());
		String dateString = getArguments().getString("ArgToday") + ", " + dateFormatter.format(new Date(date));
		((TextView) view.findViewById(R.id.txtMountainDate)).setText(dateString);

		// The same title fills two separate text views.
		String title = getArguments().getString("ArgTitle");
		((TextView) view.findViewById(R.id.txtMountainTitle1)).setText(title);
		((TextView) view.findViewById(R.id.txtMountainTitle2)).setText(title);

		String descr = getArguments().getString("ArgDescription");
		((TextView) view.findViewById(R.id.txtMountainText)).setText(descr);

		String zerolimit = getArguments().getString("ArgZeroLimit");
		((TextView) view.findViewById(R.id.txtMountainZero)).setText(zerolimit + " m");

		String reliability = getArguments().getString("ArgReliability");
		((TextView) view.findViewById(R.id.txtMountainReliability)).setText(reliability + " %");

		String sunriseset = getArguments().getString("ArgSunrise") + " / " + getArguments().getString("ArgSunset");
		((TextView) view.findViewById(R.id.txtMountainSunrise)).setText(sunriseset);

		String moonriseset = getArguments().getString("ArgMoonrise") + " / " + getArguments().getString("ArgMoonset");
		((TextView) view.findViewById(R.id.txtMountainMoonrise)).setText(moonriseset);

		String northdesc = getArguments().getString("ArgNorthdesc");
		((TextView) view.findViewById(R.id.txtNorthDescription)).setText(northdesc);

		String southdesc = getArguments().getString("ArgSouthdesc");
		((TextView) view.findViewById(R.id.txtSouthDescription)).setText(southdesc);

		String winddesc = getArguments().getString("ArgWindDesc");
		((TextView) view.findViewById(R.id.txtWindDescription)).setText(winddesc);

		ImageView imgNorth = view.findViewById(R.id.imgNorth);
		String northcode = getArguments().getString("ArgNorthcode");
		// The drawable name is "weather_code_" plus the code, so code 3 looks up weather_code_3.
		// getIdentifier returns 0 when no such drawable exists. getActivity must not be null here.
		int resImgNorthId = getResources().getIdentifier("weather_code_" + northcode, "drawable", getActivity().getPackageName());
		imgNorth.setImageResource(resImgNorthId);

		ImageView imgSouth = view.findViewById(R.id.imgSouth);
		String southcode = getArguments().getString("ArgSouthcode");
		int resImgSouthId = getResources().getIdentifier("weather_code_" + southcode, "drawable", getActivity().getPackageName());
		imgSouth.setImageResource(resImgSouthId);

		// Rows are listed from lowest to highest. altitude starts at 1000 and rises by 1000 per
		// row, so the third row is labelled 3000 m and reads ArgTemp3000.
		int[] levels = {R.id.level1000, R.id.level2000, R.id.level3000, R.id.level4000};
		int altitude = 1000;
		for (int levelId : levels) {
			// Every level row reuses the same child ids, so the lookups are scoped to this row's
			// view and not the whole layout.
			View level = view.findViewById(levelId);

			((TextView) level.findViewById(R.id.txt_mountain_level)).setText(altitude + " m");

			int temp = getArguments().getInt("ArgTemp" + altitude);
			((TextView) level.findViewById(R.id.txt_mountain_temperature)).setText(temp + " \u00B0C");

			altitude += 1000;
		}

		return view;
	}

	/**
	 * The hosting WeatherFragment sets the toolbar in its own updateToolbar, so this page leaves
	 * it as it is.
	 */
	@Override
	public void updateToolbar() {

	}
}
