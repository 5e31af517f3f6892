/*
 * Exercises the point-of-interest detail screens under Robolectric: DetailsActivity started by
 * intent, and DetailsFragment opened in MainActivity's visible tab or from a beacon notification's
 * extras. Each test scripts backend answers with TestBackend.on and builds the screen. It then
 * waits in request() for the app's own call, idling the main looper so the answer's callback has
 * filled the views before they are read. setUp replaces Picasso's shared instance with one whose
 * downloader records every URL in loads and then fails, so image and static-map loads stay inside
 * the test and can be inspected. Starts of other activities are read from the application's shadow
 * through started().
 */
package com.zallefen.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.firestore.Source;
import com.google.gson.Gson;
import com.squareup.picasso.Downloader;
import com.squareup.picasso.Picasso;
import com.zallefen.android.Host;
import com.zallefen.android.R;
import com.zallefen.android.TestBackend;
import com.zallefen.android.adapter.FeatureCardAdapter;
import com.zallefen.android.models.Account;
import com.zallefen.android.models.FeatureCard;
import com.zallefen.android.models.FeatureItem;
import com.zallefen.android.models.GpxTrack;
import com.zallefen.android.models.PoiPreview;
import com.zallefen.android.prefs.AppPreferences;
import com.zallefen.android.services.FirebaseManager;
import com.zallefen.android.trips.TripManager;
import com.zallefen.android.ui.dialog.favorites.UpdateFavoriteDialogFragment;
import com.zallefen.android.ui.tabs.MainTabFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The detail of a point of interest, as DetailsActivity (tips, trip map) and DetailsFragment
 * (lists, maps, search, beacon notification) show it, with its trip button, links and maps.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailsScreenTest {
    /**
     * Keys in TestBackend's table are method, a space and the path; request() rebuilds the same
     * form from each recorded request to find the matching one.
     */
    private static final String ACCO_PATH = "GET /appservice/api/v1/Accommodation/Localized/en/acco-5";
    private static final String POI_PATH = "GET /appservice/api/v1/Mobile/SmgPoi/Detail/en/smgpoi/poi-2";
    /** As the backend stand-in serves acco-5, with a TrustYou score written with a decimal comma. */
    private static final String ACCO = "{\"id\":\"acco-5\",\"latitude\":46.6521,\"longitude\":11.4123,\"imageGallery\":[],"
            + "\"locationInfo\":{\"regionInfo\":{\"name\":\"Upper Valley\"},\"tvInfo\":{\"name\":\"St. Veit\"}},"
            + "\"accoDetail\":{\"name\":\"Hotel Edelweiss\",\"shortdesc\":\"Quiet house.\",\"city\":\"St. Veit\",\"street\":\"Larchweg 4\","
            + "\"phone\":\"+39 0471 100101\",\"email\":\"info@edelweiss.example\",\"website\":\"https://edelweiss.example\"},"
            + "\"accoCategoryId\":\"4sstars\",\"specialFeaturesIds\":[\"Sauna\"],\"themeIds\":[\"Wellness\"],"
            + "\"trustYouScore\":\"927,4\",\"trustYouResults\":\"356\",\"web_detail_url\":\"https://book.example/acco-5\"}";
    /**
     * Three track points, so the map intent's track must carry three points, the second at
     * latitude 46.7225.
     */
    private static final String GPX = "<?xml version=\"1.0\"?><gpx version=\"1.1\" xmlns=\"http://www.topografix.com/GPX/1/1\"><trk><trkseg>"
            + "<trkpt lat=\"46.7105\" lon=\"11.4630\"/><trkpt lat=\"46.7225\" lon=\"11.4810\"/><trkpt lat=\"46.7001\" lon=\"11.4900\"/></trkseg></trk></gpx>";
    /** An activity with a position and no track, so its map is a static map with a marker. */
    private static final String POI_AT = "{\"id\":\"poi-2\",\"latitude\":46.7105,\"longitude\":11.463,"
            + "\"detail\":{\"title\":\"Lanz high trail\"},\"imageGallery\":[],\"locationInfo\":{}}";
    /** The addresses Picasso was asked to load since setUp. */
    private static final List<String> loads = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        TestBackend.reset();
        Host.startProviders();
        // loads is static and outlives each test instance, so it is emptied here; it is a
        // CopyOnWriteArrayList because Picasso's downloader adds from its own threads while a test
        // may be iterating it.
        loads.clear();
        // Picasso's downloads go nowhere: static maps and images are on outside hosts.
        Field singleton = Picasso.class.getDeclaredField("singleton");
        // The field is private, so reflection is the only way to install this instance as the one
        // Picasso hands out.
        singleton.setAccessible(true);
        // A static field takes null as its target object when set by reflection.
        singleton.set(null, new Picasso.Builder(TestBackend.context()).downloader(new Downloader() {
            @Override
            public Response load(Uri uri, int networkPolicy) throws IOException {
                // The URL is recorded before failing, so even a load that never yields a bitmap
                // leaves its address for the locale test to check.
                loads.add(uri.toString());
                throw new IOException("no outside host here: " + uri);
            }

            @Override
            public void shutdown() {
            }
        }).build());
    }

    /** An activity with a GPX track, climbing data, opening hours, an event date and a suggestion. */
    private static String poi2() {
        // Built at call time because it embeds TestBackend.server().url(...), so the app fetches
        // the GPX from the same server the test scripts. Worked values checked later: difficulty
        // "2" gives 2 of 6 stars, 5.5 hours gives "5 h 30 min", 12400 m gives "12.4 km", and the
        // two gallery images give a pager of two pages.
        return "{\"id\":\"poi-2\",\"latitude\":46.7105,\"longitude\":11.463,"
                + "\"imageGallery\":[{\"imageUrl\":\"https://images.example/a.jpg\"},{\"imageUrl\":\"https://images.example/b.jpg\"}],"
                + "\"locationInfo\":{\"regionInfo\":{\"name\":\"Upper Valley\"},\"tvInfo\":{\"name\":\"Lanz\"}},"
                + "\"detail\":{\"title\":\"Lanz high trail\",\"baseText\":\"Loop via the hut.\"},\"difficulty\":\"2\","
                + "\"distanceDuration\":5.5,\"distanceLength\":12400,\"altitudeSumUp\":820,\"altitudeSumDown\":820,\"altitudeHighestPoint\":2260,"
                + "\"poiProperty\":{\"exposition_str\":\"South\",\"rock_type\":\"Dolomite\",\"steepness_str\":\"steep\"},"
                + "\"gpsTrack\":[{\"type\":\"overview\",\"gpxTrackUrl\":\"" + TestBackend.server().url("/gpx/poi-2.gpx") + "\"}],"
                + "\"eventDate\":[{\"from\":\"2027-01-15T00:00:00\",\"to\":\"2027-01-15T00:00:00\",\"begin\":\"20:00:00\",\"end\":\"22:00:00\"}],"
                + "\"dateBegin\":\"2027-01-15T00:00:00\",\"dateEnd\":\"2027-01-15T00:00:00\","
                + "\"operationSchedule\":[{\"start\":\"2027-05-01T08:00:00\",\"stop\":\"2027-10-31T18:00:00\"}],"
                + "\"suggestion_android\":[{\"title\":\"Trail app\",\"package\":\"com.example.trails\"}],"
                + "\"web_detail_url\":\"https://book.example/poi-2?lang=en\"}";
    }

    private static MainActivity main(Intent intent) {
        // Every MainActivity here is started with EXTRA_LANGUAGE_REFRESHED set; idling afterwards
        // runs the work posted during startup before callers look for fragments.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                intent.putExtra("EXTRA_LANGUAGE_REFRESHED", "y")).setup().get();
        ShadowLooper.idleMainLooper();
        return main;
    }

    /**
     * Searches one level down: the child fragments of each top-level fragment. It returns the
     * first DetailsFragment found, or null when none is shown.
     */
    private static DetailsFragment shownDetails(MainActivity main) {
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            for (Fragment child : tab.getChildFragmentManager().getFragments()) {
                if (child instanceof DetailsFragment) {
                    return (DetailsFragment) child;
                }
            }
        }
        return null;
    }

    /** Opens a list item's detail in the visible tab, as BaseListFragment.onItemClick does. */
    private static DetailsFragment openFromList(MainActivity main, String id, String type) {
        // A preview carrying only id and type, parsed by Gson into the same model class the list
        // items use.
        PoiPreview preview = new Gson().fromJson("{\"id\":\"" + id + "\",\"type\":\"" + type + "\"}", PoiPreview.class);
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            // Only the visible MainTabFragment gets the transaction; addToBackStack lets
            // popBackStack close the detail again, which the timer test relies on.
            if (tab instanceof MainTabFragment && tab.isVisible()) {
                tab.getChildFragmentManager().beginTransaction().replace(R.id.container,
                        DetailsFragment.newInstanceFromPreview(preview, main.getToolbarColor())).addToBackStack(null).commit();
            }
        }
        // commit() only schedules the transaction; idling the main looper runs it, so shownDetails
        // can find the new fragment.
        ShadowLooper.idleMainLooper();
        return shownDetails(main);
    }

    /** Waits for the app's request to methodAndPath (others pass by) and for its answer to land. */
    private static RecordedRequest request(String methodAndPath) throws InterruptedException {
        // The screens make other requests on the way; up to 30 of them are taken and ignored
        // before the test fails with "no" and the wanted path.
        for (int i = 0; i < 30; i++) {
            RecordedRequest request = TestBackend.next();
            // Only the encoded path is compared, so query parameters on the request do not affect
            // the match.
            if ((request.getMethod() + " " + request.getRequestUrl().encodedPath()).equals(methodAndPath)) {
                for (int j = 0; j < 10; j++) { // its answer's callback runs on the main looper
                    // Ten rounds of 30 ms, about 300 ms in all, for the answer to arrive and its
                    // callback to be run by idling the looper.
                    Thread.sleep(30);
                    ShadowLooper.idleMainLooper();
                }
                return request;
            }
        }
        throw new AssertionError("no " + methodAndPath);
    }

    private static List<String> cards(View screen) {
        List<String> cards = new ArrayList<>();
        // Flattens each card into "title | item | item …", the one-line form the assertions
        // compare against.
        for (Object card : ((FeatureCardAdapter) ((RecyclerView) screen.findViewById(R.id.recyclerViewFeatures)).getAdapter()).getItems()) {
            StringBuilder line = new StringBuilder(((FeatureCard) card).getTitle());
            for (FeatureItem item : ((FeatureCard) card).getFeatures()) {
                line.append(" | ").append(item.getTitle());
            }
            cards.add(line.toString());
        }
        return cards;
    }

    /** A tap on a ButterKnife @OnClick view, whose debouncer re-enables taps on the next loop. */
    private static void tap(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    private static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static Intent started(Context activity) {
        // Reads from the application's shadow, so starts from activities and fragments alike show
        // up; each call consumes the next recorded start and returns null when none is left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static DetailsActivity detailsActivity(String type, String id) {
        // A MainActivity is started first only to serve as the context the intent is built from.
        MainActivity main = main(new Intent());
        // What the tips screen (createIntentForPreview) and the trip map (createIntent) start.
        Intent intent = DetailsActivity.createIntentForPreview(main,
                new Gson().fromJson("{\"id\":\"" + id + "\",\"type\":\"" + type + "\"}", PoiPreview.class));
        return Robolectric.buildActivity(DetailsActivity.class, intent).setup().get();
    }

    @Test
    public void accommodationShowsHeaderStarsTrustYouCardsAndMapAndOpensBookingAndMap() throws Exception {
        TestBackend.on(ACCO_PATH, 200, ACCO);
        DetailsActivity details = detailsActivity("acco", "acco-5");
        // Waits until the detail answer has been handled, so the header, cards and buttons below
        // are already filled.
        request(ACCO_PATH);
        View screen = details.getWindow().getDecorView();

        // Child 0 of the flipper is the loaded content, as opposed to child 2, the error view.
        assertEquals(0, ((ViewFlipper) details.findViewById(R.id.viewFlipper)).getDisplayedChild());
        assertEquals("Hotel Edelweiss", text(screen, R.id.textViewTitle));
        assertEquals("Upper Valley, St. Veit", text(screen, R.id.textViewSubtitle));
        RatingBar stars = details.findViewById(R.id.ratingBar);
        // The category id yields four stars out of four, and the superior badge is made visible.
        assertEquals(4, stars.getNumStars());
        assertEquals(4f, stars.getRating(), 0.01f);
        assertEquals(View.VISIBLE, details.findViewById(R.id.imageViewSuperior).getVisibility());
        // The score arrives as the string "927,4" with a decimal comma, and must still end up
        // shown as 93 out of 100.
        assertEquals("93 /100", text(screen, R.id.textViewTrustYouScore));
        assertEquals("356 ratings", text(screen, R.id.textViewTrustYouRatings));
        assertEquals(View.VISIBLE, details.findViewById(R.id.layoutSupport).getVisibility());
        // The contact card joins phone, email, "city, street" and website in that order; the
        // single special feature and theme each make a card of their own.
        assertEquals(List.of("Contact | +39 0471 100101 | info@edelweiss.example | St. Veit, Larchweg 4 | https://edelweiss.example",
                "Highlights | Sauna", "Themes | Wellness"), cards(screen));
        assertEquals("Quiet house.", text(screen, R.id.textViewDescription));

        details.findViewById(R.id.bookingButton).performClick();
        Intent booking = started(details);
        assertEquals(Intent.ACTION_VIEW, booking.getAction());
        // For an accommodation the booking button opens web_detail_url exactly as served, without
        // the stay parameters the activity test below expects.
        assertEquals("https://book.example/acco-5", booking.getDataString());

        details.findViewById(R.id.imageViewMap).performClick();
        Intent map = started(details);
        assertEquals(MapsActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("Hotel Edelweiss", map.getStringExtra("ArgTitle"));
        // Coordinates travel as float extras, hence the comparison within 0.0001.
        assertEquals(46.6521f, map.getFloatExtra("ArgLatitude", 0), 0.0001f);
        assertEquals(11.4123f, map.getFloatExtra("ArgLongitude", 0), 0.0001f);
    }

    @Test
    public void failedLoadShowsRetryWhichLoadsAgain() throws Exception {
        TestBackend.on(ACCO_PATH, TestBackend.DISCONNECT, "");
        DetailsActivity details = detailsActivity("acco", "acco-5");
        request(ACCO_PATH);
        ViewFlipper flipper = details.findViewById(R.id.viewFlipper);
        // The dropped connection leaves the flipper on child 2, the error view with its retry
        // button.
        assertEquals(2, flipper.getDisplayedChild());

        TestBackend.on(ACCO_PATH, 200, ACCO);
        details.findViewById(R.id.buttonRetry).performClick();
        // The tap switches to child 1 at once, before the retried request is answered; only after
        // request() does child 0 with the title appear.
        assertEquals(1, flipper.getDisplayedChild());
        request(ACCO_PATH);
        assertEquals(0, flipper.getDisplayedChild());
        assertEquals("Hotel Edelweiss", text(details.getWindow().getDecorView(), R.id.textViewTitle));
    }

    @Test
    public void activityFromListShowsDifficultyCardsDescriptionTrackAndBookingLink() throws Exception {
        TestBackend.on(POI_PATH, 200, poi2());
        TestBackend.on("GET /gpx/poi-2.gpx", 200, GPX);
        MainActivity main = main(new Intent());
        DetailsFragment details = openFromList(main, "poi-2", "smgpoi");
        request(POI_PATH);
        View screen = details.getView();

        assertEquals("Lanz high trail", text(screen, R.id.textViewTitle));
        // A difficulty of "2" is drawn as 2 stars on a six-star bar.
        assertEquals(6, ((RatingBar) screen.findViewById(R.id.ratingBar)).getNumStars());
        assertEquals(2f, ((RatingBar) screen.findViewById(R.id.ratingBar)).getRating(), 0.01f);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.difficulty).getVisibility());
        // Four cards, in this order: basics, climbing properties from poiProperty, opening hours
        // from operationSchedule, event date from eventDate.
        assertEquals(4, cards(screen).size());
        assertEquals("Basics | 5 h 30 min | 12.4 km | 820 m up | 820 m down | Highest point: 2260 m", cards(screen).get(0));
        assertEquals("Climbing | Exposition: South | Rock type: Dolomite | Steepness: steep", cards(screen).get(1));
        // Only the start of the opening-hours line is fixed, the first day of the schedule as
        // 01.05.2027.
        assertTrue(cards(screen).get(2).startsWith("Opening hours | 01.05.2027 "));
        // From and to fall on the same day, so the event is shown as one date, "On 15.01.2027",
        // with the begin time 20:00.
        assertEquals("Event date | On 15.01.2027 20:00", cards(screen).get(3));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.suggestions).getVisibility());
        assertEquals(2, ((androidx.viewpager.widget.ViewPager) screen.findViewById(R.id.pager)).getAdapter().getCount());

        // The description starts collapsed; the arrow expands it and shows the more-details link.
        TextView description = screen.findViewById(R.id.textViewDescription);
        // Six lines collapsed, 100 after the expand arrow; the more-details button stays GONE
        // until expanded.
        assertEquals(6, description.getMaxLines());
        assertEquals(View.GONE, screen.findViewById(R.id.detailsButton).getVisibility());
        screen.findViewById(R.id.expand_description_button).performClick();
        assertEquals(100, description.getMaxLines());
        screen.findViewById(R.id.detailsButton).performClick();
        // The more-details link opens web_detail_url unchanged, lang=en included.
        assertEquals("https://book.example/poi-2?lang=en", started(main).getDataString());

        // Booking adds the stay: one room for two adults, from now for three days.
        screen.findViewById(R.id.bookingButton).performClick();
        Uri booking = started(main).getData();
        assertEquals("en", booking.getQueryParameter("lang"));
        assertEquals("0-18,18", booking.getQueryParameter("room-param"));
        long arrival = Long.parseLong(booking.getQueryParameter("arrival"));
        // arrival is a millisecond timestamp within one minute of now.
        assertTrue(Math.abs(System.currentTimeMillis() - arrival) < 60_000);
        // Three days are 3 × 86,400,000 = 259,200,000 ms between arrival and departure, accepted
        // within one hour either way.
        assertEquals(3 * 86_400_000L, Long.parseLong(booking.getQueryParameter("departure")) - arrival, 3_600_000L);

        // The GPX track arrives through the XML converter and draws the static map.
        request("GET /gpx/poi-2.gpx");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.imageViewMap).getVisibility());
        screen.findViewById(R.id.imageViewMap).performClick();
        Intent map = started(main);
        // The track reaches MapsActivity as a serializable extra, so its points can be read
        // straight from the intent.
        GpxTrack track = (GpxTrack) map.getSerializableExtra("ArgTrack");
        assertEquals(3, track.getPoints().size());
        assertEquals(46.7225f, track.getPoints().get(1).getLatitude(), 0.0001f);

        // Google's map view never reports ready here: the screen opens and its type picker shows,
        // the drawing (onMapReady/onMapLoaded) and the type buttons need the GoogleMap.
        MapsActivity maps = Robolectric.buildActivity(MapsActivity.class, map).setup().get();
        // tap() rather than performClick, so the second tap at the end is not swallowed; the first
        // tap shows the type popup, the second closes it.
        tap(maps.findViewById(R.id.mapType));
        android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertNotNull(popup.getContentView().findViewById(R.id.type_satellite));
        tap(maps.findViewById(R.id.mapType));
        assertFalse(popup.isShowing());
    }

    @Test
    public void beaconNotificationShowsTheFirestorePoiWhoseContactRowsStartTheirIntents() throws Exception {
        // The beacon service read the document from the server before it notified.
        FirebaseManager.getInstance(TestBackend.context(), TestBackend.context().getString(R.string.firebase_app))
                .getFirestore().collection("pois").document("ZAL-B0001").get(Source.SERVER);
        // Extras as a beacon notification carries them, with the POI id under both ArgId and
        // PoiId; no backend answer is registered for this POI, so its title has to come from the
        // Firestore document read above.
        MainActivity main = main(new Intent().putExtra("group", "beacon").putExtra("ArgType", "smgpoi")
                .putExtra("ArgId", "ZAL-POI-CHURCH").putExtra("PoiId", "ZAL-POI-CHURCH").putExtra("BeaconId", "ZAL-B0001"));
        // No request() wait here: the detail is already filled once main() has idled the looper.
        View screen = shownDetails(main).getView();

        assertEquals("Parish Church of St. Nicholas", text(screen, R.id.textViewTitle));
        assertEquals(0, ((ViewFlipper) screen.findViewById(R.id.viewFlipper)).getDisplayedChild());
        // Showing the detail starts a service with action NOTIFICATION_CLOSED carrying the POI id.
        Intent closed = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("NOTIFICATION_CLOSED", closed.getAction());
        assertEquals("ZAL-POI-CHURCH", closed.getStringExtra("ArgId"));

        // One card: shown as the single-card layout whose rows are tapped.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.viewFeatures).getVisibility());
        ViewGroup rows = screen.findViewById(R.id.layoutContent);
        // One expected start per row of the card, in row order: dial for the phone, sendto for the
        // mail, nothing for the third row, view for the website.
        String[] expected = {Intent.ACTION_DIAL + " tel:+39 0471 000101", Intent.ACTION_SENDTO + " mailto:pfarramt@zallefen.example",
                null, Intent.ACTION_VIEW + " https://www.zallefen.example/church"};
        for (int i = 0; i < expected.length; i++) {
            rows.getChildAt(i).performClick();
            Intent intent = started(main);
            // A row that starts nothing leaves started() returning null, which matches the null
            // entry in expected.
            assertEquals(expected[i], intent == null ? null
                    : intent.getAction() + " " + intent.getData().getScheme() + ":" + intent.getData().getSchemeSpecificPart());
        }
    }

    @Test
    public void beaconPoiMissingFromTheFirestoreCacheLoadsFromTheBackend() throws Exception {
        // As the test's name says, this beacon's POI is missing from the Firestore cache, so the
        // detail has to be answered by the backend.
        TestBackend.on("GET /appservice/api/v1/Mobile/SmgPoi/Detail/en/smgpoi/poi-4", 200,
                "{\"id\":\"poi-4\",\"detail\":{\"title\":\"St. Veit Valley Museum\"},\"imageGallery\":[],\"locationInfo\":{}}");
        DetailsFragment details = shownDetails(main(new Intent().putExtra("group", "beacon").putExtra("ArgType", "smgpoi")
                .putExtra("ArgId", "poi-4").putExtra("PoiId", "poi-4").putExtra("BeaconId", "ZAL-B0003")));
        request("GET /appservice/api/v1/Mobile/SmgPoi/Detail/en/smgpoi/poi-4");
        assertEquals("St. Veit Valley Museum", text(details.getView(), R.id.textViewTitle));
    }

    private static String tripItem(String id) {
        // Answer for the detailed trip list: a single pair whose item1 is the short preview and
        // whose item2 is the full ACCO object.
        return "[{\"item1\":{\"id\":\"" + id + "\",\"type\":\"acco\",\"name\":\"Hotel Edelweiss\"},\"item2\":" + ACCO + "}]";
    }

    @Test
    public void tripButtonAddsToFavouritesAndRemovesAndOfflineAddExplainsItFailed() throws Exception {
        TestBackend.on(ACCO_PATH, 200, ACCO);
        TestBackend.on("POST /appservice/api/v1/Tripplaner/GetAllObjectsListDetailed/en", 200, tripItem("acco-5"));
        DetailsActivity details = detailsActivity("acco", "acco-5");
        request(ACCO_PATH);
        View button = details.findViewById(R.id.buttonTrip);

        // Offline, the tap shows a dialog explaining the failure and leaves the button inactive.
        TestBackend.setOnline(false);
        button.performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(button.isActivated());

        TestBackend.setOnline(true);
        button.performClick();
        // Online, the tap fetches the detailed trip list; afterwards the button is active and the
        // favourites list, trip id "", holds acco-5.
        request("POST /appservice/api/v1/Tripplaner/GetAllObjectsListDetailed/en");
        assertTrue(button.isActivated());
        assertTrue(TripManager.forTrip("").containsPreview("acco-5"));

        // Signed out, a removal is queued for the next sync.
        button.performClick();
        assertFalse(button.isActivated());
        // The removal is kept as one entry in the delete queue stored in preferences, to be sent
        // on the next sync.
        assertEquals(1, AppPreferences.getTripDeleteQueue(details).size());
    }

    @Test
    public void withSeveralOwnedTripsTheChosenTripGetsThePoi() throws Exception {
        // Token and account make the user signed in; the trip t9 stored under "tripplaner" is
        // owned by the account's email, so the dialog offers two rows.
        AppPreferences.setToken(TestBackend.context(), "tok");
        AppPreferences.saveAccount(TestBackend.context(), new Account("u1", "me@example.org", "Me", "Tester", "en"));
        TestBackend.context().getSharedPreferences("tripplaner", Context.MODE_PRIVATE).edit()
                .putString("t9", "{\"id\":\"t9\",\"name\":\"Alps\",\"ownerEmail\":\"me@example.org\",\"tripplanerShares\":[]}").commit();
        TestBackend.on(POI_PATH, 200, poi2());
        TestBackend.on("POST /appservice/api/v1/Tripplaner/GetAllObjectsListDetailed/en", 200, tripItem("poi-2"));
        // The PUT that adds the POI to the chosen trip is answered with an empty 200.
        TestBackend.on("PUT /appservice/api/v1/Tripplaner/PutTripplanerDataExtended", 200, "");
        MainActivity main = main(new Intent());
        DetailsFragment details = openFromList(main, "poi-2", "smgpoi");
        request(POI_PATH);

        details.getView().findViewById(R.id.buttonTrip).performClick();
        // Idling lets the trip dialog fragment be added to the parent fragment manager before it
        // is searched for.
        ShadowLooper.idleMainLooper();
        UpdateFavoriteDialogFragment dialog = (UpdateFavoriteDialogFragment) details.getParentFragmentManager().getFragments().stream()
                .filter(f -> f instanceof UpdateFavoriteDialogFragment).findFirst().get();
        RecyclerView trips = dialog.getView().findViewById(R.id.trips);
        assertEquals(2, trips.getAdapter().getItemCount());
        // Row 0 is the favourites, row 1 the trip "Alps".
        tap(trips.getChildAt(1).findViewById(R.id.toggle));
        dialog.getView().findViewById(R.id.save_button).performClick();

        RecordedRequest add = request("PUT /appservice/api/v1/Tripplaner/PutTripplanerDataExtended");
        // The PUT body names poi-2; afterwards only trip t9 holds it, the favourites do not, and
        // the button is active because the POI is in a trip.
        assertTrue(add.getBody().readUtf8().contains("poi-2"));
        assertTrue(TripManager.forTrip("t9").containsPreview("poi-2"));
        assertFalse(TripManager.forTrip("").containsPreview("poi-2"));
        assertTrue(details.getView().findViewById(R.id.buttonTrip).isActivated());
    }

    @Test
    public void descriptionActivityShowsItsExtrasAndOpensTheMoreInfoLink() {
        // The title, text and more-info URL are passed as extras; the title becomes the action bar
        // title.
        Intent intent = new Intent(TestBackend.context(), DetailsDescriptionActivity.class).putExtra("ArgTitle", "Lanz high trail")
                .putExtra("ArgDetail", "Loop via the hut.").putExtra("ARG_MORE_INFO_URL", "https://book.example/poi-2");
        DetailsDescriptionActivity description = Robolectric.buildActivity(DetailsDescriptionActivity.class, intent).setup().get();
        assertEquals("Lanz high trail", description.getSupportActionBar().getTitle());
        assertEquals("Loop via the hut.", text(description.getWindow().getDecorView(), R.id.textViewDescription));
        tap(description.findViewById(R.id.more_info_button));
        assertEquals("https://book.example/poi-2", started(description).getDataString());
    }

    @Test
    public void serverErrorShowsRetryOnBothScreensAndRetryLoadsAgain() throws Exception {
        TestBackend.on(ACCO_PATH, 500, "");
        DetailsActivity activity = detailsActivity("acco", "acco-5");
        request(ACCO_PATH);
        // The activity shows its error child after a 500, and the fragment below must do the same.
        assertEquals(2, ((ViewFlipper) activity.findViewById(R.id.viewFlipper)).getDisplayedChild());

        TestBackend.on(POI_PATH, 500, "");
        DetailsFragment details = openFromList(main(new Intent()), "poi-2", "smgpoi");
        request(POI_PATH);
        ViewFlipper flipper = details.getView().findViewById(R.id.viewFlipper);
        assertEquals(2, flipper.getDisplayedChild());
        // The retried load gets POI_AT, the plain answer with a position and no track.
        TestBackend.on(POI_PATH, 200, POI_AT);
        tap(details.getView().findViewById(R.id.buttonRetry));
        request(POI_PATH);
        assertEquals(0, flipper.getDisplayedChild());
    }

    @Test
    public void staticMapMarkerKeepsDecimalPointsUnderAGermanLocale() throws Exception {
        // The language preference is fixed to "en" so both screens request the /en/ paths
        // registered below, whatever the default locale is.
        PreferenceManager.getDefaultSharedPreferences(TestBackend.context()).edit().putString("language", "en").commit();
        TestBackend.on(ACCO_PATH, 200, ACCO);
        TestBackend.on(POI_PATH, 200, POI_AT);
        // The previous default is kept so the finally block can restore it for the tests that
        // follow.
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            detailsActivity("acco", "acco-5");
            request(ACCO_PATH);
            openFromList(main(new Intent()), "poi-2", "smgpoi");
            request(POI_PATH);
            // Two distinct marker URLs, one per screen, must have been recorded before the
            // addresses are checked.
            TestBackend.until(() -> loads.stream().filter(url -> url.contains("markers=")).distinct().count() == 2);
            for (String url : loads) {
                // Under Locale.GERMANY a locale-based number format would write commas; each
                // marker URL must keep "46." and "11." with points, between "markers=color:red|"
                // and "&key=".
                assertTrue(url, !url.contains("markers=") || url.matches(".*markers=color:red\\|46\\.\\d+,11\\.\\d+&key=.*"));
            }
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void leavingTheDetailsStopsItsSlideshowTimer() throws Exception {
        TestBackend.on(POI_PATH, 200, POI_AT);
        MainActivity main = main(new Intent());
        // Threads alive before opening the detail, so the slideshow's timer thread can be told
        // apart as a new one.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        DetailsFragment details = openFromList(main, "poi-2", "smgpoi");
        request(POI_PATH);
        Thread timer = Thread.getAllStackTraces().keySet().stream()
                .filter(thread -> thread.getName().startsWith("Timer-") && !before.contains(thread)).findFirst().get();

        // Popping the back stack removes the detail; the timer thread must end within the 2 s
        // join.
        details.getParentFragmentManager().popBackStack();
        ShadowLooper.idleMainLooper();
        timer.join(2000);
        assertFalse(timer.isAlive());
    }
}
