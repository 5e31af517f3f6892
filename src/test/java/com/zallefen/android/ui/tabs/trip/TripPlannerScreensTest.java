/*
 * Drives the trip planner's overview, dialogs, trip lists and favourites picker through a
 * Robolectric-built MainActivity, and checks both what the screens show and which requests they
 * send. setUp stores a login and installs a dispatcher that answers each Tripplaner action from
 * the answers map, records every request into received, and can block held actions until release
 * is counted down. Each test puts its answers first, opens the overview and then acts through
 * helpers: menu taps a row's options and picks a popup item, dialog, type and press work on the
 * latest AlertDialog, and nextAction takes the next recorded write. rows lays a RecyclerView out
 * so its row views exist before their texts are read, and await idles the main looper until a
 * condition holds.
 */
package com.zallefen.android.ui.tabs.trip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.textfield.TextInputLayout;
import com.zallefen.android.Host;
import com.zallefen.android.R;
import com.zallefen.android.TestBackend;
import com.zallefen.android.models.Account;
import com.zallefen.android.prefs.AppPreferences;
import com.zallefen.android.trips.TripManager;
import com.zallefen.android.ui.DetailsFragment;
import com.zallefen.android.ui.MainActivity;
import com.zallefen.android.ui.dialog.favorites.UpdateFavoriteDialogFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The trip planner's screens driven as a signed-in user (me@example.org) drives them, against a
 * backend that answers each Tripplaner action with a set body and records what it received.
 */
@RunWith(RobolectricTestRunner.class)
public class TripPlannerScreensTest {
    /**
     * The signed-in account's e-mail, used in the trip JSON as owner or share recipient; the shown
     * ownerFullname then starts with its first letter.
     */
    private static final String ME = "me@example.org";
    /**
     * The other party: owner of shared trips and invitations, or recipient of shares of the user's
     * own trips.
     */
    private static final String FRIEND = "friend@example.org";

    /** Answers by "Action tripplanerid" or else by "Action" (absent: "[]"; "!500": that status). */
    private final Map<String, String> answers = new ConcurrentHashMap<>();
    /** "Action query body" of each Tripplaner request received. */
    private final BlockingQueue<String> received = new LinkedBlockingQueue<>();
    /**
     * Set by openOverview and null before it; tests use it to pause, resume or destroy the
     * activity and to deliver new intents.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    /** Actions whose answers the backend holds back until released. */
    private final Set<String> held = ConcurrentHashMap.newKeySet();
    /**
     * A count of one, so a single countDown frees every held request at once, and later held
     * requests no longer wait at all. Each wait is capped at 5 s, so a test that never releases
     * still finishes.
     */
    private final CountDownLatch release = new CountDownLatch(1);

    @Before
    public void setUp() throws Exception {
        TestBackend.reset();
        Host.startProviders();
        AppPreferences.setWizardNeverShow(TestBackend.context(), true);
        // what the login stores
        AppPreferences.setToken(TestBackend.context(), "tok");
        AppPreferences.saveAccount(TestBackend.context(), new Account("u1", ME, "Me", "Tester", "en"));
        // The dispatcher runs on the mock server's thread rather than the main looper, which is
        // why answers, received and held are concurrent collections shared with the test thread.
        TestBackend.answer(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                String path = request.getRequestUrl().encodedPath();
                int at = path.indexOf("/Tripplaner/");
                // Requests outside the Tripplaner path get a 404 and are not recorded in received.
                if (at < 0) {
                    return new MockResponse().setResponseCode(404);
                }
                // The offset 12 skips the characters of "/Tripplaner/", so the first remaining
                // path segment is the action; ".../Tripplaner/GetTripplanerList" yields
                // "GetTripplanerList".
                String action = path.substring(at + 12).split("/")[0];
                String query = request.getRequestUrl().query();
                String body = request.getBody().readUtf8();
                // Recorded as "action query body", with either part left out when empty; "
                // NO-TOKEN" is appended when the Authorization header is not "Bearer tok", except
                // for actions starting with "GetAll". Expected strings without that suffix
                // therefore also prove the token was sent.
                received.add(action + (query == null ? "" : " " + query) + (body.isEmpty() ? "" : " " + body)
                        + ("Bearer tok".equals(request.getHeader("Authorization")) || action.startsWith("GetAll") ? "" : " NO-TOKEN"));
                // The per-trip key is tried first: a GetTripplanerIdsForApp request with
                // tripplanerid=t1 finds "GetTripplanerIdsForApp t1". A request without that
                // parameter looks up "action null", which no test stores, so it falls back to the
                // plain action and then to "[]".
                String answer = answers.getOrDefault(action + " " + request.getRequestUrl().queryParameter("tripplanerid"),
                        answers.getOrDefault(action, "[]"));
                // The request is recorded before it is held, so nextAction already sees it while
                // its answer is still pending; a test can close the screen in that gap.
                if (held.contains(action)) {
                    release.await(5, TimeUnit.SECONDS);
                }
                // "!500" becomes status 500 with an empty body; any answer not starting with "!"
                // is sent with status 200 and the answer as its body.
                int code = answer.startsWith("!") ? Integer.parseInt(answer.substring(1)) : 200;
                return new MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json")
                        .setBody(code == 200 ? answer : "");
            }
        });
    }

    /**
     * Each share is written as "email STATE" and split on one space, so a share without a space
     * throws ArrayIndexOutOfBoundsException. ownerFullname is "Owner " plus the owner's first
     * character, which is why a friend's trip shows "Shared by Owner f". tripplanerData is always
     * empty, and with no shares the share array is empty too.
     */
    private static String trip(String id, String name, String owner, String... shares) {
        StringBuilder list = new StringBuilder();
        for (String share : shares) {
            String[] emailState = share.split(" ");
            // A comma is written before every share except the first, keeping the array valid
            // JSON.
            list.append(list.length() == 0 ? "" : ",").append("{\"userEmail\":\"").append(emailState[0])
                    .append("\",\"state\":\"").append(emailState[1]).append("\"}");
        }
        return "{\"id\":\"" + id + "\",\"name\":\"" + name + "\",\"ownerEmail\":\"" + owner + "\",\"ownerFullname\":\"Owner "
                + owner.charAt(0) + "\",\"tripplanerData\":[],\"tripplanerShares\":[" + list + "]}";
    }

    /**
     * A point of type activity at fixed coordinates; the tests' trip requests are matched against
     * this type.
     */
    private static String item(String id, String name) {
        return "{\"id\":\"" + id + "\",\"type\":\"activity\",\"name\":\"" + name + "\",\"latitude\":46.5,\"longitude\":11.35}";
    }

    /** A POI's detail as the server sends it. */
    private static String detail(String id, String name) {
        return "{\"id\":\"" + id + "\",\"latitude\":46.5,\"longitude\":11.35,\"imageGallery\":[],\"detail\":{\"title\":\"" + name
                + "\",\"baseText\":\"A walk.\"},\"locationInfo\":{\"regionInfo\":{\"name\":\"Bolzano\"}}}";
    }

    /** Stores a POI (with its detail) in the local copy of a trip. */
    private static void storeItem(String tripId, String id, String name) {
        Context context = TestBackend.context();
        // Keys are the lowercased id, and commit writes synchronously, so both entries exist
        // before the activity is built and reads them.
        context.getSharedPreferences("trip" + tripId, Context.MODE_PRIVATE).edit().putString(id.toLowerCase(), item(id, name)).commit();
        // The detail is stored in one shared file for all trips, keyed like the item, so a detail
        // screen opened from the list can find it.
        context.getSharedPreferences("trip-details", Context.MODE_PRIVATE).edit().putString(id.toLowerCase(), detail(id, name)).commit();
    }

    /** Opens the main screen on the trip tab and returns its overview. */
    private TripplanerOverviewFragment openOverview() {
        // setup() takes the activity through create, start and resume. The tab is then selected
        // and the looper idled, so the fragment transaction has finished before the fragment is
        // searched for.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        ((BottomNavigationView) main.findViewById(R.id.bottomNavigation)).setSelectedItemId(R.id.menu_trip);
        ShadowLooper.idleMainLooper();
        return fragment(TripplanerOverviewFragment.class);
    }

    private <T extends Fragment> T fragment(Class<T> type) {
        return fragment(main.getSupportFragmentManager(), type);
    }

    /**
     * Searches depth-first through each fragment's child manager and returns the first match, or
     * null when none is found.
     */
    private static <T extends Fragment> T fragment(FragmentManager manager, Class<T> type) {
        for (Fragment child : manager.getFragments()) {
            // Fragments that are not added are skipped together with their children, so a removed
            // fragment still held by the manager is never returned.
            T found = !child.isAdded() ? null : type.isInstance(child) ? type.cast(child) : fragment(child.getChildFragmentManager(), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps a trip of the overview's own list and returns the view of the trip's item list. */
    private View openTrip(View screen, int row) {
        // Called only for its side effect of laying out the list, so the row view exists before
        // getChildAt; the title view it returns is not used.
        child(screen, R.id.myTrips, row, R.id.title);
        ((RecyclerView) screen.findViewById(R.id.myTrips)).getChildAt(row).performClick();
        ShadowLooper.idleMainLooper();
        return fragment(TripListFragment.class).getView();
    }

    /** Runs the main looper until the condition holds (5 s at most). */
    private static void await(Supplier<Boolean> condition) throws InterruptedException {
        // At most 100 rounds of 50 ms, about 5 s. Background results are posted to the main
        // looper, so each round idles it before testing the condition again.
        for (int i = 0; i < 100 && !condition.get(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        // One last idle, so the assertion sees work posted in the final sleep.
        ShadowLooper.idleMainLooper();
        assertTrue("condition not reached in 5 s", condition.get());
    }

    /** The rows of a trip list as "title|count|state" ("hidden" if the list is not shown). */
    private static String rows(View screen, int listId) {
        return rows(screen, listId, R.id.title, R.id.count, R.id.state);
    }

    private static String itemTitles(View list) {
        return rows(list, R.id.recyclerView, R.id.textViewTitle);
    }

    /** The rows of a list, each as its texts of the given ids joined by "|". */
    private static String rows(View screen, int listId, int... ids) {
        RecyclerView list = screen.findViewById(listId);
        if (list.getVisibility() != View.VISIBLE) {
            return "hidden";
        }
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            StringBuilder texts = new StringBuilder();
            for (int id : ids) {
                texts.append(texts.length() == 0 ? "" : "|").append(text(list.getChildAt(i), id));
            }
            rows.add(texts.toString());
        }
        return rows.toString();
    }

    private static View child(View screen, int listId, int row, int id) {
        // An empty id list only lays the list out and the string is dropped. A hidden list gets no
        // layout, so getChildAt may then return null.
        rows(screen, listId, new int[0]);
        return ((RecyclerView) screen.findViewById(listId)).getChildAt(row).findViewById(id);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Depth-first search returning the first view of the type, the view itself included, or null.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps a row's menu button; returns the popup's items and taps the one titled item, if any. */
    @SuppressWarnings("unchecked")
    private static String menu(View screen, int listId, int row, String item) throws Exception {
        // The popup opened by the options button lives in its own window outside the activity's
        // views. It is found by reading WindowManagerGlobal's private mViews list by reflection
        // and taking the last window added. Its titles come from the adapter's MenuItems and are
        // returned as "[Share, Rename, Delete]". An item not in the popup is not tapped, and the
        // popup stays open.
        child(screen, listId, row, R.id.options).performClick();
        ShadowLooper.idleMainLooper();
        Class<?> global = Class.forName("android.view.WindowManagerGlobal");
        Field field = global.getDeclaredField("mViews");
        field.setAccessible(true);
        // getInstance is static, hence invoke(null).
        List<View> windows = (List<View>) field.get(global.getMethod("getInstance").invoke(null));
        ListView popup = find(windows.get(windows.size() - 1), ListView.class);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < popup.getAdapter().getCount(); i++) {
            titles.add(String.valueOf(((MenuItem) popup.getAdapter().getItem(i)).getTitle()));
        }
        if (titles.contains(item)) {
            // Clicks with a null view, passing the index as both position and id.
            popup.performItemClick(null, titles.indexOf(item), titles.indexOf(item));
            ShadowLooper.idleMainLooper();
        }
        return titles.toString();
    }

    /**
     * Idles first so a dialog posted by the last click is shown. The cast throws if the latest
     * dialog is not an appcompat AlertDialog; a DatePickerDialog, for one, is read through
     * ShadowDialog directly.
     */
    private static AlertDialog dialog() {
        ShadowLooper.idleMainLooper();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String message(AlertDialog dialog) {
        // Reads the standard message TextView from the dialog's decor view; it works only for
        // dialogs built with a message.
        return text(dialog.getWindow().getDecorView(), android.R.id.message);
    }

    private static void type(AlertDialog dialog, int id, String value) {
        ((TextInputLayout) dialog.findViewById(id)).getEditText().setText(value);
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * String.valueOf turns an absent error into the text "null".
     */
    private static String error(AlertDialog dialog, int id) {
        return String.valueOf(((TextInputLayout) dialog.findViewById(id)).getError());
    }

    /**
     * The drawable resource the toggle's image was created from, read through the Robolectric
     * shadow, so it can be compared with the filled and outline heart ids.
     */
    private static int heart(View picker, int row) {
        return shadowOf(((ImageButton) child(picker, R.id.trips, row, R.id.toggle)).getDrawable()).getCreatedFromResId();
    }

    /** The next Tripplaner request received whose action is not one of the syncs' reads. */
    private String nextAction() throws InterruptedException {
        // Polls up to 100 times for 50 ms, idling the looper each round so queued calls can go
        // out. Sync reads are consumed and skipped because resumes and refreshes fire them at
        // unpredictable times; any other request, GetAll reads included, is returned in arrival
        // order.
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            String request = received.poll(50, TimeUnit.MILLISECONDS);
            if (request != null && !request.matches("(GetTripplanerList|GetInvitationsList|GetTripplanerIdsForApp) .*")) {
                return request;
            }
        }
        throw new AssertionError("no request in 5 s");
    }

    @Test
    public void overviewShowsFavouritesOwnAndSharedTripsAndInvitationsAndSyncsOnResume() throws Exception {
        // Lakes is the user's own trip with an accepted share, so its state is "Shared"; Alps is a
        // friend's trip the user accepted; Castles is still pending.
        answers.put("GetTripplanerList", "[" + trip("t1", "Lakes", ME, FRIEND + " ACCEPTED") + "," + trip("t2", "Alps", FRIEND, ME + " ACCEPTED") + "]");
        answers.put("GetInvitationsList", "[" + trip("t3", "Castles", FRIEND, ME + " PENDING") + "]");
        View screen = openOverview().getView();

        // Waits on the shared list, since the lists fill only after the sync's replies arrive.
        await(() -> rows(screen, R.id.sharedTrips).contains("Alps"));
        assertEquals("[My favourites|0 places|, Lakes|0 places|Shared]", rows(screen, R.id.myTrips));
        assertEquals("[Alps|0 places|Shared by Owner f]", rows(screen, R.id.sharedTrips));
        assertEquals("[Castles|Invitation not accepted yet|Shared by Owner f]", rows(screen, R.id.pendingTrips));
        // The sync reads are checked directly in received because nextAction skips them.
        assertTrue(received.contains("GetTripplanerList includeshared=true&useforapp=true"));
        assertTrue(received.contains("GetInvitationsList useforapp=true"));

        // the friend stops sharing Alps and withdraws the invitation: the next resume syncs
        answers.put("GetTripplanerList", "[" + trip("t1", "Lakes", ME, FRIEND + " ACCEPTED") + "]");
        answers.put("GetInvitationsList", "[]");
        // The lists are re-answered first, so the sync started by the resume brings the emptied
        // lists.
        controller.pause().resume();
        await(() -> rows(screen, R.id.sharedTrips).equals("hidden"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.sharedTripsEmpty).getVisibility());
        assertEquals("hidden", rows(screen, R.id.pendingTrips));
        assertEquals(View.GONE, screen.findViewById(R.id.pendingTripsTitle).getVisibility());

        // Lakes' row, showing a trip's picture, is reused for the favourites (no places): the picture goes.
        ImageView thumb = (ImageView) child(screen, R.id.myTrips, 1, R.id.thumb);
        RecyclerView mine = screen.findViewById(R.id.myTrips);
        RecyclerView.ViewHolder row = mine.getChildViewHolder(mine.getChildAt(1));
        thumb.setImageBitmap(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        mine.getAdapter().onBindViewHolder(row, 0);
        assertEquals(R.drawable.placeholder, shadowOf(thumb.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void createATripChecksItsNameTakesTheDatesAndShowsTheNewTrip() throws Exception {
        View screen = openOverview().getView();
        // Answered after the overview opens but before the tap. The create call returns the new
        // trip, and the next list read includes it.
        answers.put("CreateNewTripplaner", trip("t9", "Coast", ME));
        answers.put("GetTripplanerList", "[" + trip("t9", "Coast", ME) + "]");
        screen.findViewById(R.id.fab_add_tripplaner).performClick();
        AlertDialog add = dialog();
        View fields = add.getWindow().getDecorView();
        // Both date fields show "-" until a date is picked.
        assertEquals("- -", text(fields, R.id.from) + " " + text(fields, R.id.to));

        // With an empty name, the positive button sets an error on the name field and leaves the
        // dialog open.
        press(add, AlertDialog.BUTTON_POSITIVE);
        assertEquals("This field must not be empty.", error(add, R.id.name));
        assertTrue(add.isShowing());

        add.findViewById(R.id.from).performClick();
        ShadowLooper.idleMainLooper();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so 6 is July, and the field then shows 10.07.2026.
        picker.updateDate(2026, 6, 10);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // an unset end follows the start
        assertEquals("10.07.2026 10.07.2026", text(fields, R.id.from) + " " + text(fields, R.id.to));
        type(add, R.id.name, "Coast");
        press(add, AlertDialog.BUTTON_POSITIVE);

        // The dates are sent in the same day.month.year form the fields show.
        assertEquals("CreateNewTripplaner tripplanername=Coast&dateFrom=10.07.2026&dateTo=10.07.2026", nextAction());
        TestBackend.settle();
        assertTrue(!add.isShowing());
        await(() -> rows(screen, R.id.myTrips).contains("Coast"));

        // signed out, the button only explains
        AppPreferences.clearLogin(TestBackend.context());
        screen.findViewById(R.id.fab_add_tripplaner).performClick();
        assertEquals("Log in or register to create trips.", message(dialog()));
    }

    @Test
    public void eachItemOfAnOwnTripsMenuStartsItsOwnAction() throws Exception {
        answers.put("GetTripplanerList", "[" + trip("t1", "Lakes", ME, FRIEND + " ACCEPTED") + "]");
        View screen = openOverview().getView();
        await(() -> rows(screen, R.id.myTrips).contains("Lakes"));

        // A trip with an accepted share offers five items; after sharing stops, the same menu
        // offers three.
        assertEquals("[Share, Stop sharing, Rename, Shared with, Delete]", menu(screen, R.id.myTrips, 1, "Share"));
        AlertDialog share = dialog();
        // "nobody" fails the e-mail check, so the dialog shows an error.
        type(share, R.id.email, "nobody");
        press(share, AlertDialog.BUTTON_POSITIVE);
        assertEquals("Please enter a valid e-mail address.", error(share, R.id.email));
        type(share, R.id.email, "new@example.org");
        press(share, AlertDialog.BUTTON_POSITIVE);
        assertEquals("ShareMyTripplaner tripplanerid=t1&receiveremail=new@example.org", nextAction());
        TestBackend.settle();
        assertEquals("The trip was shared.", ShadowToast.getTextOfLatestToast());

        // Answered before the rename, so the sync after it shows the new name while the rename
        // reply also carries it.
        answers.put("GetTripplanerList", "[" + trip("t1", "Lakes 2", ME, FRIEND + " ACCEPTED") + "]");
        answers.put("RenameExistingTripplaner", trip("t1", "Lakes 2", ME, FRIEND + " ACCEPTED"));
        menu(screen, R.id.myTrips, 1, "Rename");
        AlertDialog rename = dialog();
        assertEquals("Lakes", ((TextInputLayout) rename.findViewById(R.id.name)).getEditText().getText().toString());
        type(rename, R.id.name, "Lakes 2");
        press(rename, AlertDialog.BUTTON_POSITIVE);
        // The request carries both the old and the new name.
        assertEquals("RenameExistingTripplaner tripplanerid=t1&oldtripplanername=Lakes&newtripplanername=Lakes 2", nextAction());
        TestBackend.settle();
        await(() -> rows(screen, R.id.myTrips).contains("Lakes 2|"));

        menu(screen, R.id.myTrips, 1, "Shared with");
        assertEquals("This trip is shared with:\n- friend@example.org", message(dialog()));
        press(dialog(), AlertDialog.BUTTON_POSITIVE);

        // The list reply without shares makes the row's state empty after the stop, hence the
        // trailing "|]" awaited below.
        answers.put("GetTripplanerList", "[" + trip("t1", "Lakes 2", ME) + "]");
        menu(screen, R.id.myTrips, 1, "Stop sharing");
        assertEquals("Do you really want to stop sharing this trip?", message(dialog()));
        press(dialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals("DeleteSharebyOwnerOnTripplaner tripplanerid=t1", nextAction());
        TestBackend.settle();
        await(() -> rows(screen, R.id.myTrips).contains("Lakes 2|0 places|]"));
        assertEquals("The trip is no longer shared.", ShadowToast.getTextOfLatestToast());

        // An empty list reply after the delete leaves only the favourites row.
        answers.put("GetTripplanerList", "[]");
        assertEquals("[Share, Rename, Delete]", menu(screen, R.id.myTrips, 1, "Delete"));
        assertEquals("Do you really want to delete the trip \"Lakes 2\"?", message(dialog()));
        press(dialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals("DeleteExistingTripplaner tripplanerid=t1", nextAction());
        TestBackend.settle();
        await(() -> rows(screen, R.id.myTrips).equals("[My favourites|0 places|]"));
        assertEquals("The trip was deleted.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aShareOrDeleteAnsweredAfterTheScreenIsClosedShowsNothing() throws Exception {
        answers.put("GetTripplanerList", "[" + trip("t1", "Lakes", ME) + "]");
        View screen = openOverview().getView();
        await(() -> rows(screen, R.id.myTrips).contains("Lakes"));

        // Both answers are held, and the delete answer is a 500, so neither a success nor a
        // failure may show anything once the screen is gone.
        held.addAll(List.of("ShareMyTripplaner", "DeleteExistingTripplaner"));
        answers.put("DeleteExistingTripplaner", "!500");
        menu(screen, R.id.myTrips, 1, "Share");
        AlertDialog share = dialog();
        type(share, R.id.email, "new@example.org");
        press(share, AlertDialog.BUTTON_POSITIVE);
        assertEquals("ShareMyTripplaner tripplanerid=t1&receiveremail=new@example.org", nextAction());
        menu(screen, R.id.myTrips, 1, "Delete");
        press(dialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals("DeleteExistingTripplaner tripplanerid=t1", nextAction());
        // The activity is destroyed while both answers are still held, and only then are they
        // released.
        controller.pause().stop().destroy();
        release.countDown();
        TestBackend.settle();
        // No toast at all was shown after the answers arrived.
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void leavingASharedTripTellsOfNoConnectionAndServerErrorsThenLeavesIt() throws Exception {
        answers.put("GetTripplanerList", "[" + trip("t2", "Alps", FRIEND, ME + " ACCEPTED") + "]");
        View screen = openOverview().getView();
        await(() -> rows(screen, R.id.sharedTrips).contains("Alps"));

        TestBackend.setOnline(false);
        // A trip shared with the user offers only Delete, which sends
        // DeleteSharebyUserOnTripplaner rather than the owner's delete.
        assertEquals("[Delete]", menu(screen, R.id.sharedTrips, 0, "Delete"));
        press(dialog(), AlertDialog.BUTTON_POSITIVE);
        // While offline, confirming shows the no-connection dialog.
        assertEquals("No internet connection.", message(dialog()));

        TestBackend.setOnline(true);
        answers.put("DeleteSharebyUserOnTripplaner", "!500");
        menu(screen, R.id.sharedTrips, 0, "Delete");
        press(dialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals("DeleteSharebyUserOnTripplaner tripplanerid=t2", nextAction());
        TestBackend.settle();
        // A 500 brings an error dialog, and the trip stays in the shared list.
        await(() -> "Something went wrong. Please try again.".equals(message(dialog())));
        assertTrue(rows(screen, R.id.sharedTrips).contains("Alps"));

        // A reply with status 200 and an empty body counts as success here; the emptied list reply
        // then hides the section.
        answers.put("DeleteSharebyUserOnTripplaner", "");
        answers.put("GetTripplanerList", "[]");
        menu(screen, R.id.sharedTrips, 0, "Delete");
        press(dialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals("DeleteSharebyUserOnTripplaner tripplanerid=t2", nextAction());
        TestBackend.settle();
        await(() -> rows(screen, R.id.sharedTrips).equals("hidden"));
    }

    @Test
    public void anInvitationAcceptedInTheOverviewMovesToSharedTripsAndADeclinedOneGoes() throws Exception {
        answers.put("GetInvitationsList", "[" + trip("t3", "Castles", FRIEND, ME + " PENDING") + "," + trip("t4", "Dunes", FRIEND, ME + " PENDING") + "]");
        View screen = openOverview().getView();
        await(() -> rows(screen, R.id.pendingTrips).contains("Dunes"));

        // Answered before the tap, so the refresh after accepting moves Castles to the shared
        // trips and keeps only Dunes pending.
        answers.put("GetTripplanerList", "[" + trip("t3", "Castles", FRIEND, ME + " ACCEPTED") + "]");
        answers.put("GetInvitationsList", "[" + trip("t4", "Dunes", FRIEND, ME + " PENDING") + "]");
        // Accept sends its request straight away, with no confirmation dialog.
        assertEquals("[Accept, Decline]", menu(screen, R.id.pendingTrips, 0, "Accept"));
        assertEquals("AcceptinvitationOnTripplaner tripplanerid=t3", nextAction());
        TestBackend.settle();
        await(() -> rows(screen, R.id.sharedTrips).contains("Castles"));
        assertEquals("[Dunes|Invitation not accepted yet|Shared by Owner f]", rows(screen, R.id.pendingTrips));

        answers.put("GetInvitationsList", "[]");
        menu(screen, R.id.pendingTrips, 0, "Decline");
        assertEquals("DeclineinvitationOnTripplaner tripplanerid=t4", nextAction());
        TestBackend.settle();
        await(() -> rows(screen, R.id.pendingTrips).equals("hidden"));
    }

    @Test
    public void theInvitationNotificationsDialogAcceptsOrDeclines() throws Exception {
        answers.put("GetInvitationsList", "[" + trip("t3", "Castles", FRIEND, ME + " PENDING") + "," + trip("t4", "Dunes", FRIEND, ME + " PENDING") + "]");
        View screen = openOverview().getView();
        await(() -> rows(screen, R.id.pendingTrips).contains("Dunes"));

        answers.put("GetTripplanerList", "[" + trip("t3", "Castles", FRIEND, ME + " ACCEPTED") + "]");
        answers.put("GetInvitationsList", "[" + trip("t4", "Dunes", FRIEND, ME + " PENDING") + "]");
        // A new intent of group "invitation" opens the accept dialog; listOwner and listName fill
        // its message, and listId is the trip the answer is sent for.
        controller.newIntent(new Intent().putExtra("group", "invitation").putExtra("listId", "t3")
                .putExtra("listOwner", "Friend").putExtra("listName", "Castles"));
        assertEquals("Friend wants to share the trip \"Castles\" with you.", message(dialog()));
        press(dialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals("AcceptinvitationOnTripplaner tripplanerid=t3", nextAction());
        TestBackend.settle();
        await(() -> rows(screen, R.id.sharedTrips).contains("Castles") && !rows(screen, R.id.pendingTrips).contains("Castles"));

        controller.newIntent(new Intent().putExtra("group", "invitation").putExtra("listId", "t4")
                .putExtra("listOwner", "Friend").putExtra("listName", "Dunes"));
        answers.put("GetInvitationsList", "[]");
        // The negative button declines the invitation.
        press(dialog(), AlertDialog.BUTTON_NEGATIVE);
        assertEquals("DeclineinvitationOnTripplaner tripplanerid=t4", nextAction());
        TestBackend.settle();
        await(() -> rows(screen, R.id.pendingTrips).equals("hidden"));
    }

    @Test
    public void aTripListsItsItemsFromTheServerShowsThemOnTheMapAndOpensOne() throws Exception {
        answers.put("GetTripplanerList", "[" + trip("t1", "Lakes", ME) + "]");
        // Only trip t1 gets this id list, through the dispatcher's per-trip key; the detailed
        // reply pairs each item with its detail as item1 and item2.
        answers.put("GetTripplanerIdsForApp t1", "[{\"objectid\":\"P1\",\"type\":\"activity\"}]");
        answers.put("GetAllObjectsListDetailed", "[{\"item1\":" + item("P1", "Lake Walk") + ",\"item2\":" + detail("P1", "Lake Walk") + "}]");
        View screen = openOverview().getView();
        // The overview row says "1 place" in the singular, while the subtoolbar below shows "1
        // places".
        await(() -> rows(screen, R.id.myTrips).contains("Lakes|1 place|"));

        View list = openTrip(screen, 1);
        await(() -> itemTitles(list).equals("[Lake Walk]"));
        Toolbar sub = main.findViewById(R.id.subtoolbar);
        // The activity title is the trip's name, and the subtoolbar title is the place count.
        assertEquals("Lakes 1 places", main.getTitle() + " " + sub.getTitle());

        // The map action shows TripMapFragment and keeps the count; the list action returns to a
        // new list view, whose rows then open DetailsFragment.
        sub.getMenu().performIdentifierAction(R.id.action_map, 0);
        ShadowLooper.idleMainLooper();
        assertTrue(fragment(TripMapFragment.class).isVisible());
        assertEquals("1 places", String.valueOf(sub.getTitle()));

        sub.getMenu().performIdentifierAction(R.id.action_list, 0);
        ShadowLooper.idleMainLooper();
        View again = fragment(TripListFragment.class).getView();
        await(() -> itemTitles(again).equals("[Lake Walk]"));
        ((RecyclerView) again.findViewById(R.id.recyclerView)).getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(fragment(DetailsFragment.class).isVisible());
    }

    @Test
    public void removingAnItemTellsTheServerAndOfflineItIsQueuedForTheNextSync() throws Exception {
        // With the first sync marked complete, the two stored points fill the favourites, the
        // overview's first row.
        AppPreferences.setTripFirstSyncCompleted(TestBackend.context(), true);
        storeItem("", "P1", "Lake Walk");
        storeItem("", "P2", "Old Town");
        View screen = openOverview().getView();
        await(() -> rows(screen, R.id.myTrips).contains("My favourites|2 places|"));
        View list = openTrip(screen, 0);
        await(() -> itemTitles(list).equals("[Lake Walk, Old Town]"));

        child(list, R.id.recyclerView, 0, R.id.buttonTrip).performClick();
        // changeDate is matched loosely because it depends on the time of removal.
        assertTrue(nextAction().matches("DeleteTripplanerDataSingle2 objectid=p1&type=activity&changeDate=.+&tripplanerid="));
        await(() -> itemTitles(list).equals("[Old Town]"));

        // Offline, the removal of the last place still empties the list and the count at once.
        TestBackend.setOnline(false);
        child(list, R.id.recyclerView, 0, R.id.buttonTrip).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("hidden 0 places", itemTitles(list) + " " + ((Toolbar) main.findViewById(R.id.subtoolbar)).getTitle());
        TestBackend.setOnline(true);
        controller.pause().resume();
        // On resume, the queued removal goes out as one list request whose JSON body names P2, and
        // the queue is empty afterwards.
        assertTrue(nextAction().matches("DeleteTripplanerDataList tripplanerid= \\{\"objects\":\\[\\{\"objectid\":\"P2\".*"));
        await(() -> AppPreferences.getTripDeleteQueue(TestBackend.context()).isEmpty());
    }

    @Test
    public void theFavouritesDialogOfADetailMarksTheTripsHoldingItAddsItToAPickedTripAndCreatesTrips() throws Exception {
        AppPreferences.setTripFirstSyncCompleted(TestBackend.context(), true);
        answers.put("GetTripplanerList", "[" + trip("t1", "Lakes", ME) + "]");
        answers.put("GetAllObjectsListDetailed", "[{\"item1\":" + item("P1", "Lake Walk") + ",\"item2\":" + detail("P1", "Lake Walk") + "}]");
        storeItem("", "P1", "Lake Walk");
        View screen = openOverview().getView();
        await(() -> rows(screen, R.id.myTrips).contains("Lakes"));
        View list = openTrip(screen, 0);
        await(() -> itemTitles(list).equals("[Lake Walk]"));

        ((RecyclerView) list.findViewById(R.id.recyclerView)).getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        fragment(DetailsFragment.class).getView().findViewById(R.id.buttonTrip).performClick();
        ShadowLooper.idleMainLooper();
        View picker = fragment(UpdateFavoriteDialogFragment.class).getView();
        // Both rows show "Private"; the filled heart marks the favourites, the only trip that
        // already holds P1.
        assertEquals("[My favourites|Private, Lakes|Private]", rows(picker, R.id.trips, R.id.title, R.id.state));
        assertEquals(R.drawable.ic_heart_filled_28px, heart(picker, 0));
        assertEquals(R.drawable.ic_heart_28px, heart(picker, 1));

        // Creating a trip from the picker adds it to the picker's rows.
        answers.put("CreateNewTripplaner", trip("t9", "Coast", ME));
        picker.findViewById(R.id.add_button).performClick();
        AlertDialog add = dialog();
        type(add, R.id.name, "Coast");
        press(add, AlertDialog.BUTTON_POSITIVE);
        assertTrue(nextAction().startsWith("CreateNewTripplaner tripplanername=Coast&dateFrom="));
        await(() -> rows(picker, R.id.trips, R.id.title).equals("[My favourites, Coast, Lakes]"));

        // Row 2 is now Lakes; tapping its heart fills it before saving.
        child(picker, R.id.trips, 2, R.id.toggle).performClick();
        assertEquals(R.drawable.ic_heart_filled_28px, heart(picker, 2));
        picker.findViewById(R.id.save_button).performClick();
        // Saving first reads t1's objects, then puts P1 into t1. The second pattern ignores letter
        // case.
        assertTrue(nextAction().startsWith("GetAllObjectsListDetailed tripplanerid=t1"));
        assertTrue(nextAction().matches("(?i)PutTripplanerDataExtended tripplanerid=t1 \\{\"objects\":\\[\\{\"objectid\":\"P1\",\"type\":\"activity\".*"));
        // Afterwards the preview of P1 is held both for t1 and for the trip with an empty id.
        assertTrue(TripManager.forTrip("t1").containsPreview("P1") && TripManager.forTrip("").containsPreview("P1"));
    }
}
