/*
 * Static Android helpers for notification channels, hiding the soft keyboard, drawing any drawable
 * into a bitmap, distance text, dp-to-pixel conversion and an app language limited to de, it or
 * en. Firebase Messaging topics are named "<topic>_<language>". updateNotificationSubscriptions
 * decides for each topic whether to join the current language's topic, reading channel importance
 * on Android O and later or stored preferences before that. On O and later,
 * createNotificationChannels must run before it.
 */
package com.zallefen.android.prefs;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.inputmethod.InputMethodManager;

import com.google.firebase.messaging.FirebaseMessaging;
import com.zallefen.android.App;
import com.zallefen.android.R;

import java.util.Arrays;
import java.util.List;

public class AppUtils {

	/**
	 * Creates four channels with ids Weather, Beacon, Custom and Download, each with a localized
	 * name and description; updateNotificationSubscriptions looks up two of these ids. Calling
	 * this again with existing ids does not reset an importance the user has changed.
	 */
	public static void createNotificationChannels(Context context) {
		// create notification channels (needed since android oreo)
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationManager manager = (NotificationManager) context.getSystemService(
				Context.NOTIFICATION_SERVICE);
			if (manager != null) {
				// Weather starts at IMPORTANCE_NONE, so on O and later weather topics stay
				// unsubscribed until the user raises this channel's importance.
				NotificationChannel weatherChannel = new NotificationChannel(
					"Weather",
					context.getString(R.string.preferences_weather_messages),
					NotificationManager.IMPORTANCE_NONE);
				weatherChannel.setDescription(
					context.getString(R.string.preferences_weather_messages_description));
				manager.createNotificationChannel(weatherChannel);
				
				NotificationChannel beaconChannel = new NotificationChannel(
					"Beacon",
					context.getString(R.string.preferences_beacon_notifications_messages),
					NotificationManager.IMPORTANCE_DEFAULT);
				
				beaconChannel.setDescription(context.getString(R.string.preferences_beacon_notifications_messages_description));
				manager.createNotificationChannel(beaconChannel);

				NotificationChannel customChannel = new NotificationChannel(
					"Custom",
					context.getString(R.string.preferences_custom_messages),
					NotificationManager.IMPORTANCE_HIGH);
				customChannel.setDescription(context.getString(R.string.preferences_custom_messages_description));
				manager.createNotificationChannel(customChannel);

				NotificationChannel downloadChannel = new NotificationChannel(
					"Download", context.getString(R.string.preferences_download_notification),
					NotificationManager.IMPORTANCE_LOW);
				downloadChannel.setDescription(context.getString(R.string.preferences_download_description));
				manager.createNotificationChannel(downloadChannel);
			}
		}
	}

	public static void hideKeyboard(Activity context) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(
			Activity.INPUT_METHOD_SERVICE);
		if (context.getCurrentFocus() != null) {
			imm.hideSoftInputFromWindow(context.getCurrentFocus().getApplicationWindowToken(), 0);
		}
	}

	/**
	 * Returns the bitmap of a BitmapDrawable that holds one; otherwise renders the drawable into a
	 * new ARGB_8888 bitmap of its intrinsic size.
	 */
	public static Bitmap toBitmap(Drawable drawable) {
		if (drawable instanceof BitmapDrawable) {
			BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
			if (bitmapDrawable.getBitmap() != null) {
				return bitmapDrawable.getBitmap();
			}
		}

		Bitmap bitmap;
		// Drawables without an intrinsic size report -1 or 0; they get a 1x1 bitmap so
		// createBitmap never receives a non-positive size.
		if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
			bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		} else {
			bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
				Bitmap.Config.ARGB_8888);
		}

		Canvas canvas = new Canvas(bitmap);
		// The drawable paints inside its bounds, so setting them to the canvas size stretches it
		// over the whole bitmap.
		drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		drawable.draw(canvas);
		return bitmap;
	}

	/**
	 * Integer division truncates kilometres: 1999 and 1000 both give "1 km", and 999 gives "999
	 * m".
	 */
	public static String formatDistance(int meters) {
		String result;
		if (meters >= 1000) {
			result = String.format("%s km", meters / 1000);
		} else {
			result = String.format("%s m", meters);
		}
		return result;
	}

	public static String getAppLanguage() {
		// Any other code, such as fr, falls back to en after lowercasing, so the topic names built
		// from this end in one of three suffixes.
		String language = App.getLanguageCode().toLowerCase();
		if (language.equals("de")
			|| language.equals("it")
			|| language.equals("en")) {
			return language;
		} else {
			return "en";
		}
	}

	/**
	 * applyDimension multiplies by the display density and the cast truncates: at density 1.5, 3
	 * dp gives 4.5 and returns 4.
	 */
	public static int dpToPx(Resources res, int dp) {
		return (int) TypedValue.applyDimension(
			TypedValue.COMPLEX_UNIT_DIP,
			dp,
			res.getDisplayMetrics());
	}

	private static void switchTopicLanguage(final String topic) {
		String subscribeTopic = topic + "_" + getAppLanguage();
		// once subscribed to the current language, drop the topics of the other languages
		FirebaseMessaging.getInstance().subscribeToTopic(subscribeTopic).addOnCompleteListener(task -> {
			String language = getAppLanguage();
			List<String> toUnsubscribe;
			switch (language) {
				case "de":
					toUnsubscribe = Arrays.asList("it", "en");
					break;
				case "it":
					toUnsubscribe = Arrays.asList("de", "en");
					break;
				case "en":
					toUnsubscribe = Arrays.asList("de", "it");
					break;
				default:
					return;
			}
			unsubscribeTopics(topic, toUnsubscribe);
		});
	}

	private static void unsubscribeTopics(String topic, List<String> languages) {
		for (String language: languages) {
			String unsubscribeTopic = topic + "_" + language;
			FirebaseMessaging.getInstance().unsubscribeFromTopic(unsubscribeTopic);
		}
	}

	/**
	 * On O and later, a topic is wanted when app notifications are enabled and its channel is not
	 * IMPORTANCE_NONE; before O, stored preferences decide. Weather is switched to the current
	 * language or dropped for all three; Beacon is subscribed for the current language when wanted
	 * and otherwise left unchanged.
	 */
	static public void updateNotificationSubscriptions(Context context) {
		if (context == null) {
			return;
		}
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationManager manager = (NotificationManager) context.getSystemService(
				Context.NOTIFICATION_SERVICE);
			// Expects the Weather and Beacon channels to exist already, as created by
			// createNotificationChannels.
			NotificationChannel channel = manager
				.getNotificationChannel("Weather");
			if (manager.areNotificationsEnabled()
				&& channel.getImportance() != NotificationManager.IMPORTANCE_NONE) {
				switchTopicLanguage("Weather");
			} else {
				unsubscribeTopics("Weather",
					Arrays.asList("de", "it", "en"));
			}
			NotificationChannel beaconChannel = manager
				.getNotificationChannel("Beacon");
			if (manager.areNotificationsEnabled()
				&& beaconChannel.getImportance() != NotificationManager.IMPORTANCE_NONE) {
				FirebaseMessaging.getInstance().subscribeToTopic("Beacon" + "_" + getAppLanguage());
			}
		} else {
			// Before O, an unset weather preference counts as off and an unset beacon preference
			// counts as on.
			boolean notifWeather = sharedPrefs.getBoolean(
				"preferences_show_weather_message", false);

			if (notifWeather) {
				switchTopicLanguage("Weather");
			} else {
				unsubscribeTopics("Weather",
					Arrays.asList("de", "it", "en"));
			}

			boolean notifBeacon = sharedPrefs.getBoolean(
				"preferences_show_beacon_notifications", true);
			if (notifBeacon) {
				FirebaseMessaging.getInstance().subscribeToTopic("Beacon" + "_" + getAppLanguage());
			}
		}
	}
}
