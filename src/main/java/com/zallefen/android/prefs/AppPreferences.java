/*
 * Keeps app state in the default SharedPreferences through static methods, each of which opens the
 * preferences from the Context it is given. Flags, counters and timestamps use typed getters with
 * a fixed default. Lists and the account are stored as Gson JSON strings, and the beacon maps are
 * stored as org.json JSONObject text. Each queue works as a read-modify-write cycle: an enqueue
 * method reads the stored list, appends to it and writes it back, the matching getter returns the
 * list, and a clear method removes the key. Writes go through apply(), which updates the in-memory
 * values at once, so a later getter in the same process already sees them.
 */
package com.zallefen.android.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import com.zallefen.android.R;
import com.zallefen.android.models.Account;
import com.zallefen.android.models.ActivityCategory;
import com.zallefen.android.models.PoiPreview;
import com.zallefen.android.models.SimpleTripItem;
import com.zallefen.android.models.Tutorial;
import com.zallefen.android.ui.account.LoginType;
import com.zallefen.android.ui.tutorial.TutorialCategory;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Has only static members and no instance state; every value lives in the shared preferences file,
 * so any caller with a Context reads and writes the same data.
 */
public class AppPreferences {

    /**
     * The key constants below are the only link between each setter and its getter, so renaming
     * one orphans data already stored under the old name.
     */
    private static final String BEACON_CATEGORIES_QUEUE = "BEACON_CATEGORIES_QUEUE";
    private static final String LOGIN_TYPE = "LOGIN_TYPE";
    private static final String LOGIN_USERNAME = "LOGIN_USERNAME";
    private static final String LOGIN_PASSWORD = "LOGIN_PASSWORD";
    private static final String TOKEN = "TOKEN";
    private static final String ACCOUNT = "ACCOUNT";
    private static final String TRIP_DELETE_QUEUE = "TRIP_DELETE_QUEUE";
    /**
     * This is a prefix, not a full key; saveTips and getTips append the caller's cache key, so
     * "Tips_" plus "home" is stored as "Tips_home".
     */
    private static final String TIPS = "Tips_";
    private static final String TIPS_REFRESH_UPDATE = "TipsRefreshUpdate";
    private static final String TRIP_FIRST_SYNC_COMPLETED = "TRIP_FIRST_SYNC_COMPLETED";
    /**
     * This is a prefix that gets the TutorialCategory's toString() appended, giving one stored
     * list per category.
     */
    private static final String TUTORIALS = "TUTORIALS_";
    private static final String TUTORIALS_NEVER_SHOW = "TUTORIALS_NEVER_SHOW";
    private static final String WIZARD_NEVER_SHOW = "WIZARD_NEVER_SHOW";

    /**
     * Returns the stored flag for one beacon id from the JSON written by saveBeaconMap, and false
     * when the id is absent, nothing is stored, or parsing fails.
     */
    public static boolean getBeaconEnabled(Context context, String id) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        if (prefs != null) {
            try {
                // The default "{}" makes an unset map parse as an empty object, so the loop runs
                // zero times and the method falls through to false.
                String jsonString = prefs.getString("beaconMap", new JSONObject().toString());
                JSONObject jsonObject = new JSONObject(jsonString);
                Iterator keys = jsonObject.keys();
                while (keys.hasNext()) {
                    String key = (String) keys.next();
                    if (key.equals(id)) {
                        // The value is unboxed as a Boolean; a non-boolean value throws
                        // ClassCastException, which the catch turns into a false result.
                        return (boolean) jsonObject.get(key);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public static boolean isBeaconScanning(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("beaconScanning", false);
    }

    public static boolean isDiscovered(Context context) {
        // Only whether the key exists matters; setDiscovered writes a fixed marker string, and the
        // stored value is never read.
        return PreferenceManager.getDefaultSharedPreferences(context).getString("DISCOVERED", null) != null;
    }

    public static boolean isInZallefen(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("InZallefen", false);
    }

    public static boolean shouldStartMainActivity(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("startMainActivity", false);
    }

    public static boolean isSubscribedToBeacons(Context context) {
        // The default here is true, unlike the weather subscription, so beacon subscription is on
        // until it is explicitly turned off.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("IsSubscribedToBeacons", true);
    }

    public static boolean isSubscribedToWeather(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("IsSubscribedToWeather", false);
    }

    public static void setDiscovered(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("DISCOVERED", "DISCOVERED").apply();
    }

    public static void setToken(Context context, String token) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(TOKEN, token).apply();
    }

    /**
     * Appends to the stored queue instead of replacing it, so calls add up; a queue of 2 plus 3
     * new categories is written back as 5, and duplicates are kept. A null argument makes addAll
     * throw.
     */
    public static void enqueueBeaconCategories(Context context, ArrayList<ActivityCategory> outboundCategories) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        Gson gson = new Gson();

        String queueJson = preferences.getString(BEACON_CATEGORIES_QUEUE, null);
        ArrayList<ActivityCategory> categories = new ArrayList<>();
        if (queueJson != null) {
            // If nothing is stored yet, categories keeps the empty list from the line above, so
            // the first call writes only the new items.
            categories = gson.fromJson(queueJson, new TypeToken<ArrayList<ActivityCategory>>() {}.getType());
        }

        // add categories to queue
        categories.addAll(outboundCategories);

        preferences.edit().putString(BEACON_CATEGORIES_QUEUE, gson.toJson(categories)).apply();
    }

    /**
     * Each field is written with its own editor and apply(), then the account goes through
     * saveAccount; getLoginType later reads the type back with LoginType.valueOf, so the stored
     * text must match a constant name.
     */
    public static void saveLogin(Context context, LoginType type, String username, String password, String token, Account account) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        preferences.edit().putString(LOGIN_TYPE, type.toString()).apply();
        preferences.edit().putString(LOGIN_USERNAME, username).apply();
        preferences.edit().putString(LOGIN_PASSWORD, password).apply();
        preferences.edit().putString(TOKEN, token).apply();
        saveAccount(context, account);
    }

    /**
     * Replaces the whole stored map with the JSON form of beaconMap; the other beacon methods read
     * this text back and iterate its keys.
     */
    public static void saveBeaconMap(Context context, HashMap<String, Boolean> beaconMap) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        if (prefs != null) {
            JSONObject jsonObject = new JSONObject(beaconMap);
            String json = jsonObject.toString();
            SharedPreferences.Editor editor = prefs.edit();
            // The same editor is applied twice; the first apply commits the removal, and the later
            // putString plus apply stores the new JSON under the same key.
            editor.remove("beaconMap").apply();
            editor.putString("beaconMap", json);
            editor.apply();
        }
    }

    public static void setAppStarts(Context context, int count) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("AppStarts", count).apply();
    }

    public static void setAvatarUrl(Context context, String url) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("AVATAR_URL", url).apply();
    }

    /**
     * Stores the beacon times map the same way saveBeaconMap stores the enabled map, under its own
     * key, where getBeaconTimes reads it back.
     */
    public static void saveBeaconTimes(Context context, HashMap<String, Integer> beaconTimesMap) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        if (prefs != null) {
            JSONObject jsonObject = new JSONObject(beaconTimesMap);
            String json = jsonObject.toString();
            SharedPreferences.Editor editor = prefs.edit();
            editor.remove("beaconTimes").apply();
            editor.putString("beaconTimes", json);
            editor.apply();
        }
    }

    public static void setBeaconScanning(Context context, boolean scanning) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("beaconScanning", scanning).apply();
    }

    public static void setFirebaseCache(Context context, long startTime) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("firebaseCache", startTime).apply();
    }

    public static void setGoodbyeImage(Context context, String url, String languageId) {
        // The key is the prefix plus the upper-cased language id, so "de" is stored under
        // "GoodbyeImageDE"; a null languageId throws before anything is written.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("GoodbyeImage" + languageId.toUpperCase(), url).apply();
    }

    public static void setGoodbyeText(Context context, String text, String languageId) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("GoodbyeText" + languageId.toUpperCase(), text).apply();
    }

    public static void setGoodbyeTitle(Context context, String title, String languageId) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("GoodbyeTitle" + languageId.toUpperCase(), title).apply();
    }

    public static void setGoodbyeVideo(Context context, String url, String languageId) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("GoodbyeVideo" + languageId.toUpperCase(), url).apply();
    }

    public static void setInZallefen(Context context, boolean inZallefen) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("InZallefen", inZallefen).apply();
    }

    public static void setLanguageId(Context context, String languageId) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("LanguageId", languageId).apply();
    }

    public static void setRatingDialogTimestamp(Context context, long timestamp) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("RatingDialogTimestamp", timestamp).apply();
    }

    public static void setStartMainActivity(Context context, boolean isStartMainActivity) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("startMainActivity", isStartMainActivity).apply();
    }

    public static void setSubscribedToBeacons(Context context, boolean subscribed) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("IsSubscribedToBeacons", subscribed).apply();
    }

    /**
     * Adds one trip to the stored deletion queue without removing duplicates; getTripDeleteQueue
     * returns the whole list and clearTripDeleteQueue drops it.
     */
    public static void enqueueTripDeletion(Context context, SimpleTripItem item) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        Gson gson = new Gson();

        String deleteTripListJson = preferences.getString(TRIP_DELETE_QUEUE, null);
        List<SimpleTripItem> trips = new ArrayList<>();
        if (deleteTripListJson != null) {
            // A null or empty result from Gson is not checked here; only a missing key gives the
            // fresh empty list.
            trips = gson.fromJson(deleteTripListJson, new TypeToken<List<SimpleTripItem>>() {}.getType());
        }

        // add trip to queue
        trips.add(item);

        preferences.edit().putString(TRIP_DELETE_QUEUE, gson.toJson(trips)).apply();
    }

    public static void setSubscribedToWeather(Context context, boolean subscribed) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("IsSubscribedToWeather", subscribed).apply();
    }

    /**
     * Removes the same login keys that saveLogin writes, plus the account JSON, so getLoginType,
     * getLoginUsername, getLoginPassword, getToken and getAccount all return null afterwards.
     */
    public static void clearLogin(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        preferences.edit().remove(LOGIN_TYPE).apply();
        preferences.edit().remove(LOGIN_USERNAME).apply();
        preferences.edit().remove(LOGIN_PASSWORD).apply();
        preferences.edit().remove(TOKEN).apply();
        preferences.edit().remove(ACCOUNT).apply();
    }

    /**
     * Overwrites any earlier list for the same cache key; tips under other cache keys are left
     * alone.
     */
    public static void saveTips(Context context, String cacheKey, List<PoiPreview> tips) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        String json = new Gson().toJson(tips);

        prefs.edit().putString(TIPS + cacheKey, json).apply();
    }

    public static void clearTripDeleteQueue(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().remove(TRIP_DELETE_QUEUE).apply();
    }

    /**
     * Stores local midnight of the current day instead of the exact time, so shouldRefreshTips can
     * compare whole days.
     */
    public static void markTipsRefreshed(Context context) {
        Date date = new Date();
        date = startOfDay(date);
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(TIPS_REFRESH_UPDATE, date.getTime()).apply();
    }

    /**
     * Returns null when no account is stored; otherwise Gson rebuilds a new Account from the JSON
     * written by saveAccount.
     */
    public static Account getAccount(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        Gson gson = new Gson();
        String json = prefs.getString(ACCOUNT, null);
        if (json == null) {
            return null;
        }
        return gson.fromJson(json, Account.class);
    }

    public static void setTripFirstSyncCompleted(Context context, boolean first) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(TRIP_FIRST_SYNC_COMPLETED, first).apply();
    }

    /**
     * Rebuilds the full enabled map from its stored JSON. It returns an empty map when nothing is
     * stored, and only the entries added before the failure if a value cannot be cast.
     */
    public static HashMap<String, Boolean> getBeaconMap(Context context) {
        HashMap<String, Boolean> beaconMap = new HashMap<>();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        if (prefs != null) {
            try {
                String jsonString = prefs.getString("beaconMap", new JSONObject().toString());
                JSONObject jsonObject = new JSONObject(jsonString);
                Iterator keys = jsonObject.keys();
                while (keys.hasNext()) {
                    String key = (String) keys.next();
                    beaconMap.put(key, (boolean) jsonObject.get(key));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return beaconMap;
    }

    /**
     * Each category has its own stored list, so saving one category does not affect the others.
     */
    public static void saveTutorials(Context context, TutorialCategory category, List<Tutorial> tutorials) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        String json = new Gson().toJson(tutorials);

        prefs.edit().putString(TUTORIALS + category.toString(), json).apply();
    }

    public static int getAppStarts(Context context) {
        // Returns 0 until setAppStarts has been called; this class only stores the count, and
        // callers decide when to increment it.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("AppStarts", 0);
    }

    public static void setTutorialsNeverShow(Context context, boolean neverShow) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(TUTORIALS_NEVER_SHOW, neverShow).apply();
    }

    /**
     * Returns null when no URL is stored; otherwise the stored text is parsed with Uri.parse as it
     * stands.
     */
    public static Uri getAvatarUri(Context context) {
        String url = PreferenceManager.getDefaultSharedPreferences(context).getString("AVATAR_URL", null);
        if (url == null) {
            return null;
        }
        return Uri.parse(url);
    }

    /**
     * Only ever writes true; the shown-flag is per category, and isTutorialShown reads the same
     * composed key.
     */
    public static void setTutorialShown(Context context, TutorialCategory category) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("TUTORIAL_SHOWN_" + category.toString(), true).apply();
    }

    /**
     * Returns a new empty list when the queue key is absent, so callers can iterate without a null
     * check in that case.
     */
    public static ArrayList<ActivityCategory> getBeaconCategoriesQueue(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        Gson gson = new Gson();

        String categoriesJson = prefs.getString(BEACON_CATEGORIES_QUEUE, null);
        if (categoriesJson == null) {
            return new ArrayList<>();
        }

        return gson.fromJson(categoriesJson, new TypeToken<ArrayList<ActivityCategory>>() {}.getType());
    }

    public static void setWelcomeImage(Context context, String url, String languageId) {
        // Uses the same key scheme as the goodbye setters, the prefix plus the upper-cased
        // language id, for example "WelcomeImageDE".
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("WelcomeImage" + languageId.toUpperCase(), url).apply();
    }

    /**
     * Reads back the map written by saveBeaconTimes. An empty map is returned when nothing is
     * stored, and the map built so far is returned if a value fails the int cast.
     */
    public static HashMap<String, Integer> getBeaconTimes(Context context) {
        HashMap<String, Integer> beaconTimesMap = new HashMap<>();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        if (prefs != null) {
            try {
                String jsonString = prefs.getString("beaconTimes", new JSONObject().toString());
                JSONObject jsonObject = new JSONObject(jsonString);
                Iterator keys = jsonObject.keys();
                while (keys.hasNext()) {
                    String key = (String) keys.next();
                    // The value is unboxed as an Integer; a number that org.json parsed as a Long
                    // throws ClassCastException, which ends the loop in the catch below.
                    beaconTimesMap.put(key, (int) jsonObject.get(key));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return beaconTimesMap;
    }

    public static void setWelcomeText(Context context, String text, String languageId) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("WelcomeText" + languageId.toUpperCase(), text).apply();
    }

    public static int getRatingDialogIntervalStarts(Context context) {
        // When the key was never written, the fallback comes from the rating_dialog_starts integer
        // resource, so the default can change without touching stored data.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("RatingDialogIntervalStarts", context.getResources().getInteger(R.integer.rating_dialog_starts));
    }

    public static void setWelcomeTitle(Context context, String title, String languageId) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("WelcomeTitle" + languageId.toUpperCase(), title).apply();
    }

    public static Long getRatingDialogIntervalMillis(Context context) {
        // The fallback is a number of days from resources turned into milliseconds; for 7 days
        // that is 7 × 86,400,000 = 604,800,000 ms.
        return PreferenceManager.getDefaultSharedPreferences(context).getLong("RatingDialogIntervalTime", TimeUnit.DAYS.toMillis(context.getResources().getInteger(R.integer.rating_dialog_interval_days)));
    }

    public static void setWelcomeVideo(Context context, String url, String languageId) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("WelcomeVideo" + languageId.toUpperCase(), url).apply();
    }

    public static long getFirebaseCache(Context context) {
        // Returns 0 when no start time has been stored by setFirebaseCache.
        return PreferenceManager.getDefaultSharedPreferences(context).getLong("firebaseCache", 0L);
    }

    public static void setWizardNeverShow(Context context, boolean neverShow) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(WIZARD_NEVER_SHOW, neverShow).apply();
    }

    public static String getLanguageId(Context context) {
        // Falls back to "de" when no language has been set.
        return PreferenceManager.getDefaultSharedPreferences(context).getString("LanguageId", "de");
    }

    /**
     * Returns true the first time and then at most once per calendar day. A mark made at 23:00 is
     * stored as that day's midnight, so at 00:05 the next day today's midnight is later and the
     * result is true, while a check later on the same day gives false.
     */
    public static boolean shouldRefreshTips(Context context) {
        long last = PreferenceManager.getDefaultSharedPreferences(context).getLong(TIPS_REFRESH_UPDATE, 0L);
        // never refreshed
        if (last == 0L) {
            return true;
        }

        // determine if it is a day later now
        Date date = new Date();
        date = startOfDay(date);
        Date lastDate = new Date(last);
        // The stored value is already midnight, but it is normalized again so the comparison works
        // on whole local days even if the stored time were not midnight.
        lastDate = startOfDay(lastDate);
        return lastDate.before(date);
    }

    public static long getRatingDialogTimestamp(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getLong("RatingDialogTimestamp", 0L);
    }

    public static void saveAccount(Context context, Account account) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        // Gson serializes the account's fields into one JSON string, which getAccount turns back
        // into a new Account object.
        String json = new Gson().toJson(account);

        prefs.edit().putString(ACCOUNT, json).apply();
    }

    public static String getLoginPassword(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(LOGIN_PASSWORD, null);
    }

    public static boolean isTutorialShown(Context context, TutorialCategory category) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("TUTORIAL_SHOWN_" + category.toString(), false);
    }

    public static LoginType getLoginType(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        try {
            // Enum.valueOf throws NullPointerException when the key is absent and
            // IllegalArgumentException for an unknown name; both cases map to null.
            return LoginType.valueOf(prefs.getString(LOGIN_TYPE, null));
        } catch (NullPointerException | IllegalArgumentException e) {
            return null;
        }
    }

    public static String getLoginUsername(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(LOGIN_USERNAME, null);
    }

    public static List<PoiPreview> getTips(Context context, String cacheKey) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        Gson gson = new Gson();

        String tipsJson = prefs.getString(TIPS + cacheKey, null);
        if (tipsJson == null) {
            return new ArrayList<>();
        }

        // Gson needs the TypeToken to rebuild a List of PoiPreview; without it, the elements would
        // not come back as PoiPreview objects.
        return gson.fromJson(tipsJson, new TypeToken<List<PoiPreview>>() {}.getType());
    }

    public static String getToken(Context context) {
        // A null context returns null before the preferences are touched; the other getters in
        // this class have no such check.
        if (context == null) {
            return null;
        }
        return PreferenceManager.getDefaultSharedPreferences(context).getString(TOKEN, null);
    }

    public static List<SimpleTripItem> getTripDeleteQueue(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        Gson gson = new Gson();

        String deleteTripListJson = preferences.getString(TRIP_DELETE_QUEUE, null);
        if (deleteTripListJson == null) {
            return new ArrayList<>();
        }

        // Returns the queue in insertion order, oldest enqueued trip first, as written by
        // enqueueTripDeletion.
        return gson.fromJson(deleteTripListJson, new TypeToken<List<SimpleTripItem>>() {}.getType());
    }

    public static boolean isTripFirstSyncCompleted(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(TRIP_FIRST_SYNC_COMPLETED, false);
    }

    public static List<Tutorial> getTutorials(Context context, TutorialCategory category) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        Gson gson = new Gson();

        String tutorialsJson = prefs.getString(TUTORIALS + category.toString(), null);
        if (tutorialsJson == null) {
            return new ArrayList<>();
        }

        // Returns an empty list when this category was never saved, so callers cannot tell "never
        // saved" from "saved an empty list".
        return gson.fromJson(tutorialsJson, new TypeToken<List<Tutorial>>() {}.getType());
    }

    public static boolean isTutorialsNeverShow(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(TUTORIALS_NEVER_SHOW, false);
    }

    public static boolean isWizardNeverShow(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(WIZARD_NEVER_SHOW, false);
    }

    /**
     * Clears the hour, minute, second and millisecond fields in the default time zone, so any
     * moment in a day gives the same result as that day's midnight.
     */
    private static Date startOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /**
     * Reports only whether the key is present in the stored beacon map, whatever its value; when
     * nothing is stored or parsing fails, the result is false.
     */
    public static boolean containsBeaconMapKey(Context context, String key) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        if (prefs != null) {
            try {
                String jsonString = prefs.getString("beaconMap", new JSONObject().toString());
                JSONObject jsonObject = new JSONObject(jsonString);
                Iterator keys = jsonObject.keys();
                while (keys.hasNext()) {
                    if (((String) keys.next()).equals(key)) {
                        return true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return false;
    }
}
