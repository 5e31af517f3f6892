/*
 * Checks that the backend models read their JSON with a plain Gson, so field names and
 * @SerializedName keys are what count, and that GPX reads through SimpleXML. Each test feeds in a
 * small document and asserts the getters, including values the models compute from what they read.
 */
package com.zallefen.android.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.zallefen.android.App;
import com.zallefen.android.prefs.Language;
import com.zallefen.android.prefs.LocaleMapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.simpleframework.xml.core.Persister;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

/**
 * The backend models as the app reads them with Gson (field names as they stand) and SimpleXML.
 */
@RunWith(RobolectricTestRunner.class)
public class ModelJsonTest {
    /**
     * No type adapters or naming policy, so each key must match a field name or its annotation.
     */
    private final Gson gson = new Gson();

    @Test
    public void namedListsAreCreatedByGson() {
        // Collection types are read straight from a JSON array, with no TypeToken; the category id
        // comes from bitmask, 4 here, and imageURL lands in getImageUrl.
        AccommodationCategory.Collection categories = gson.fromJson(
                "[{\"accoCount\":12,\"bitmask\":4,\"name\":\"Hotels\",\"imageURL\":\"http://x/h.jpg\"}]",
                AccommodationCategory.Collection.class);
        assertEquals(1, categories.size());
        assertEquals(4, categories.get(0).getId());
        assertEquals("http://x/h.jpg", categories.get(0).getImageUrl());

        SearchItem.Collection items = gson.fromJson(
                "[{\"id\":\"a1\",\"typ\":\"activity\",\"name\":\"Lake walk\"}]", SearchItem.Collection.class);
        assertEquals("Lake walk", items.get(0).getName());

        // typeDesc and filterText are maps keyed by language code; with these documents, the en
        // entry is what the localized titles return, both for the category and for its first
        // subtype.
        ActivityCategory.Collection activities = gson.fromJson("[{\"id\":\"7\",\"typeDesc\":{\"en\":\"Hiking\"},"
                + "\"subTypes\":[{\"bitmask\":\"2\",\"mainTypeId\":\"7\",\"filterText\":{\"en\":\"Huts\"}}]}]",
                ActivityCategory.Collection.class);
        assertEquals("Hiking", activities.get(0).getLocalizedTitle());
        assertEquals("Huts", activities.get(0).getChildList().get(0).getLocalizedTitle());
    }

    @Test
    public void pagedPreviewsAndTheirComputedValues() {
        // The page wrapper's paging fields come back as given: page 2 of 3, with seed 7.
        PoiPreview.Collection page = gson.fromJson("{\"currentPage\":2,\"seed\":7,\"totalPages\":3,\"totalResults\":25,"
                + "\"items\":[{\"id\":\"p1\",\"name\":\"Hut\",\"image\":\"http://images.example/i?id=1\",\"latitude\":46.5,\"longitude\":11.3,"
                + "\"category\":{\"category\":\"3sstars\"},"
                + "\"additional\":{\"difficulty\":\"x\",\"distancelength\":\"12.7\",\"distanceduration\":\"1.5\",\"trustyouscore\":\"853,4\"}}]}",
                PoiPreview.Collection.class);
        assertEquals(2, page.getCurrentPage());
        assertEquals(7, page.getSeed());
        assertEquals(3, page.getTotalPages());
        PoiPreview poi = page.getItems().get(0);
        // The image URL already has a query, so the width is appended after &.
        assertEquals("http://images.example/i?id=1&width=300", poi.getImage(300));
        // The category string 3sstars gives rating 3.
        assertEquals(3, poi.getCategory().getRatingNum());
        assertEquals(46.5, poi.getLocation().getLatitude(), 1e-6);
        PoiPreview.Additional additional = poi.getAdditional();
        // Duration 1.5 becomes 5400, which is 1.5 times 3600; length 12.7 becomes 12 with the
        // fraction dropped; difficulty x, not a number, gives -1.
        assertEquals(5400, additional.getDuration());
        assertEquals(12, additional.getLength());
        assertEquals(-1, additional.getDifficulty());
        // From trustyouscore 853,4, the model yields a score of 85 and category 3.
        assertEquals(85, additional.getTrustYouScore());
        assertEquals(3, additional.getTrustYouCategory());
    }

    @Test
    public void accountDataKeepTheirKeys() {
        LoginData login = gson.fromJson("{\"access_token\":\"t\",\"email\":\"a@b.c\",\"first_name\":\"Ann\",\"last_name\":\"Lee\","
                + "\"id\":\"u1\",\"language\":\"de\",\".expires\":\"soon\"}", LoginData.class);
        // Serialising an Account built from LoginData and reading it back checks that the
        // @SerializedName keys agree in both directions.
        Account account = gson.fromJson(gson.toJson(new Account(login)), Account.class);
        assertEquals("a@b.c", account.getEmail());
        assertEquals("Ann", account.getFirstName());
        assertEquals("Lee", account.getLastName());
        // The key .expires, with its leading dot, maps to getExpireDate.
        assertEquals("soon", login.getExpireDate());

        // The alternate key imageURL is accepted when reading.
        Tutorial tutorial = gson.fromJson("{\"title\":\"T\",\"imageURL\":\"http://x/t.png\"}", Tutorial.class);
        assertEquals("http://x/t.png", tutorial.getImageUrl());
    }

    @Test
    public void detailKeysAreReadUnderTheServersNames() {
        // Here accoCategoryId, gpsInfo, themeIds, web_detail_url and contactInfos are the server's
        // keys. distanceDuration arrives as a number, unlike the string in the preview, yet it
        // also gives 5400.
        PoiDetail detail = gson.fromJson("{\"accoCategoryId\":\"4sstars\",\"gpsInfo\":[{\"latitude\":46.4,\"longitude\":11.6}],"
                + "\"themeIds\":[\"Wellness\"],\"web_detail_url\":\"http://x/more\",\"distanceDuration\":1.5,"
                + "\"contactInfos\":{\"phonenumber\":\"+39 0471 000000\"}}", PoiDetail.class);
        assertEquals(4, detail.getRatingNum());
        // The position is compared with a float tolerance, because 46.4f is not exactly 46.4.
        assertEquals(46.4f, detail.getPosition().first, 1e-4);
        assertEquals("Wellness", detail.getThemes().get(0));
        assertEquals("http://x/more", detail.getMoreDetailUriString());
        assertEquals("+39 0471 000000", detail.getPhone());
        assertEquals(5400, detail.getDuration());
    }

    @Test
    public void theLanguageSettingGivesTheAppLanguage() {
        // A null code falls back to SYSTEM, which maps to the JVM's default locale.
        assertEquals(Language.ITALIAN, Language.fromCode("it"));
        assertEquals(Language.SYSTEM, Language.fromCode(null));
        assertEquals(Locale.getDefault(), LocaleMapper.toLocale(Language.SYSTEM));
        // App.getLanguageCode reads the language key of the default SharedPreferences, so writing
        // de there changes its answer.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("language", "de").commit();
        assertEquals("de", App.getLanguageCode());
    }

    @Test
    public void weatherDates() {
        // The date string is kept as given, and getDateFormattet parses it on demand.
        StationData station = gson.fromJson("{\"id\":3,\"date\":\"2026-12-18T00:00:00\",\"cityname\":\"Bozen\",\"maxtemp\":4}",
                StationData.class);
        Calendar calendar = Calendar.getInstance();
        // Parsing and Calendar.getInstance both use the default time zone, so midnight stays on
        // day 18.
        calendar.setTime(station.getDateFormattet());
        assertEquals(18, calendar.get(Calendar.DAY_OF_MONTH));
        assertEquals(3, station.getId());
        // A date in another pattern yields null rather than an exception.
        assertNull(gson.fromJson("{\"date\":\"18.12.2026\"}", StationData.class).getDateFormattet());
    }

    @Test
    public void sharesInOtherStatesAreLeftOut() {
        // Of the two shares, one in state pending and one DECLINED, the constructor keeps only
        // one.
        Tripplaner trip = new Tripplaner("t1", null, null, "Trip", "u1", "a@b.c", "Ann Lee", Arrays.asList(
                new TripplanerShare("u2", "b@b.c", "pending", true, false),
                new TripplanerShare("u3", "c@b.c", "DECLINED", true, false)));
        assertEquals(1, trip.getTripplanerShares().size());
    }

    @Test
    public void gpxTrackPointsAreThinned() throws Exception {
        StringBuilder xml = new StringBuilder("<gpx><trk><trkseg>");
        for (int i = 0; i < 10; i++) {
            // Ten track points, from lat 46.0 to 46.9.
            xml.append("<trkpt lat=\"46.").append(i).append("\" lon=\"11.").append(i).append("\"/>");
        }
        xml.append("</trkseg></trk></gpx>");
        GpxTrack track = new Persister().read(GpxTrack.class, xml.toString());
        assertEquals(10, track.getPoints().size());
        // getPointsLimited(4) thins the ten points to exactly four, while getPoints keeps all of
        // them.
        assertEquals(4, track.getPointsLimited(4).size());
    }
}
