/*
 * Tests TripManager, the per-trip store of POI previews, against TestBackend for trip "t1" and for
 * the favourites under the empty trip id. togglePreview and toggleItem add an absent item and
 * remove a present one, reporting through a TripChangeListener recorder. A trip addition also
 * posts a TripPreviewAddedEvent on MainThreadBus. An add needs a connection; it uploads the item
 * and fetches the server's detailed version. A removal deletes on the server when online and
 * signed in; otherwise it drops the item locally and queues the deletion in AppPreferences.
 * downloadTrip fetches one item's preview and detail by server id.
 */
package com.zallefen.android.trips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.Gson;
import com.squareup.otto.Subscribe;

import com.zallefen.android.App;
import com.zallefen.android.TestBackend;
import com.zallefen.android.events.TripPreviewAddedEvent;
import com.zallefen.android.models.Account;
import com.zallefen.android.models.PoiPreview;
import com.zallefen.android.models.SimpleTripItem;
import com.zallefen.android.prefs.AppPreferences;
import com.zallefen.android.services.MainThreadBus;
import com.zallefen.android.tripplaner.sync.TripChangeListener;
import com.zallefen.android.tripplaner.sync.TripItemCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The items of trip "t1" against the local backend. The listener's calls mean, as the app uses
 * them: onDone, onOffline (an add refused offline) and onFailed.
 */
@RunWith(RobolectricTestRunner.class)
public class TripManagerTest {
    private static final String API = "/appservice/api/v1/Tripplaner/";
    /**
     * Request key of the single-item deletion endpoint.
     */
    private static final String DELETE = "DELETE " + API + "DeleteTripplanerDataSingle2";

    private final BlockingQueue<String> calls = new LinkedBlockingQueue<>();
    /**
     * Assertions expect the listener call name followed by the item id, for example "onDone p1".
     */
    private final TripChangeListener listener = TestBackend.recorder(TripChangeListener.class, calls);
    /**
     * Collects every TripPreviewAddedEvent posted during a test, through the subscriber registered
     * in setUp.
     */
    private final List<Object> events = new ArrayList<>();
    private TripManager trip;

    @Before
    public void setUp() throws Exception {
        TestBackend.reset();
        AppPreferences.setToken(TestBackend.context(), "tok");
        AppPreferences.saveAccount(TestBackend.context(), new Account("u1", "me@example.org", "Me", "Tester", "en"));
        // The server's preview is named "Hut (server)" while local previews are named "Hut", so a
        // test can tell whether the server version replaced the local one.
        TestBackend.on("POST " + API + "GetAllObjectsListDetailed/" + App.getLanguageCode(), 200,
                "[{\"item1\":{\"id\":\"P1\",\"type\":\"activity\",\"name\":\"Hut (server)\"},\"item2\":{\"id\":\"P1\",\"imageGallery\":[]}}]");
        // Otto delivers events to the @Subscribe method by its parameter type, so this anonymous
        // object receives only TripPreviewAddedEvent.
        MainThreadBus.getInstance().register(new Object() {
            @Subscribe
            public void added(TripPreviewAddedEvent event) {
                events.add(event);
            }
        });
        trip = TripManager.forTrip("t1");
    }

    static PoiPreview preview(String id) {
        // Builds the preview through Gson from the same JSON shape the trip files store.
        return new Gson().fromJson("{\"id\":\"" + id + "\",\"type\":\"activity\",\"name\":\"Hut\"}", PoiPreview.class);
    }

    /** Puts a preview into a trip's file as an earlier add left it. */
    static void store(String tripId, String id) {
        // The key is the lower-cased id while the JSON keeps the id as given, for example key "p1"
        // for preview "P1".
        TestBackend.context().getSharedPreferences("trip" + tripId, Context.MODE_PRIVATE).edit()
                .putString(id.toLowerCase(), new Gson().toJson(preview(id))).commit();
    }

    @Test
    public void addOnlineStagesTheItemThenStoresTheServerVersionAndAddsItToTheTrip() throws Exception {
        TestBackend.on("PUT " + API + "PutTripplanerDataExtended", 200, "");

        // The item counts as contained, and the event has been posted, as soon as togglePreview
        // returns, before the listener's onDone is awaited.
        assertTrue(trip.togglePreview(preview("P1"), listener));
        assertTrue(trip.containsPreview("P1"));
        assertTrue(events.get(0) instanceof TripPreviewAddedEvent);

        // The listener reports the lower-cased id.
        assertEquals("onDone p1", TestBackend.next(calls));
        RecordedRequest download = TestBackend.next();
        // The detailed download is recorded before the upload and names the lower-cased id "p1",
        // while the upload below keeps "P1" as given.
        assertEquals("{\"objects\":[{\"objectid\":\"p1\",\"type\":\"activity\"}]}", download.getBody().readUtf8());
        RecordedRequest add = TestBackend.next();
        assertEquals("PUT Bearer tok", add.getMethod() + " " + add.getHeader("Authorization"));
        assertEquals("t1", add.getRequestUrl().queryParameter("tripplanerid"));
        assertEquals("{\"objects\":[{\"objectid\":\"P1\",\"type\":\"activity\"}]}", add.getBody().readUtf8());
        // Once done, the stored preview carries the server's name.
        assertEquals("Hut (server)", trip.getPreviews().get(0).getName());
    }

    @Test
    public void addOfflineIsRefusedAndWritesNothing() throws Exception {
        TestBackend.setOnline(false);

        // An offline add returns false and reports onOffline synchronously, since poll does not
        // wait; nothing is stored, posted or sent.
        assertFalse(trip.togglePreview(preview("P1"), listener));

        assertEquals("onOffline p1", calls.poll());
        assertFalse(trip.containsPreview("P1"));
        assertTrue(events.isEmpty());
        assertTrue(TestBackend.silent());
    }

    @Test
    public void removeOnlineDropsTheItemOnlyWhenTheServerDeletesIt() throws Exception {
        store("t1", "P1");
        TestBackend.on(DELETE, 500, "");
        // When the server refuses the deletion, toggling returns false, reports onFailed and keeps
        // the item.
        assertFalse(trip.togglePreview(preview("P1"), listener));
        assertEquals("onFailed p1", TestBackend.next(calls));
        assertTrue(trip.containsPreview("P1"));

        TestBackend.on(DELETE, 200, "");
        trip.togglePreview(preview("P1"), listener);
        assertEquals("onDone p1", TestBackend.next(calls));
        assertFalse(trip.containsPreview("P1"));
        // Discards the request of the refused attempt, so the next request read is the successful
        // deletion.
        TestBackend.next();
        RecordedRequest delete = TestBackend.next();
        assertEquals("Bearer tok", delete.getHeader("Authorization"));
        HttpUrl url = delete.getRequestUrl();
        assertEquals("p1 activity t1", url.queryParameter("objectid") + " " + url.queryParameter("type") + " " + url.queryParameter("tripplanerid"));
        // changeDate has seven fraction digits, the same shape as the lastChange values in the
        // delete queue.
        assertTrue(url.queryParameter("changeDate").matches("\\d{4}-\\d\\d-\\d\\dT\\d\\d:\\d\\d:\\d\\d\\.\\d{7}"));
    }

    @Test
    public void removeOfflineOrSignedOutGoesIntoTheDeleteQueue() throws Exception {
        store("t1", "P1");
        store("t1", "P2");
        TestBackend.setOnline(false);
        // Offline removal, then signed-out removal: both succeed locally and queue their deletions
        // in order.
        trip.togglePreview(preview("P1"), listener);
        TestBackend.setOnline(true);
        AppPreferences.clearLogin(TestBackend.context());
        trip.togglePreview(preview("P2"), listener);

        // Both onDone calls are already queued without waiting, so these removals report
        // synchronously.
        assertEquals("[onDone p1, onDone p2]", calls.toString());
        assertTrue(trip.getPreviews().isEmpty());
        List<SimpleTripItem> queue = AppPreferences.getTripDeleteQueue(TestBackend.context());
        assertEquals("P1 activity", queue.get(0).getObjectId() + " " + queue.get(0).getType());
        assertEquals("P2", queue.get(1).getObjectId());
        // The queued P2 carries a lastChange stamp set at removal time.
        assertTrue(queue.get(1).getLastChange().startsWith("20"));
        assertTrue(TestBackend.silent());
    }

    @Test
    public void toggleItemTogglesByIdAndKeepsFavouritesOffTheServerList() throws Exception {
        TripManager favourites = TripManager.forTrip("");
        TestBackend.on(DELETE, 200, "");

        // toggleItem works from id and type alone, without a preview object.
        assertTrue(favourites.toggleItem("p1", "activity", listener));
        assertEquals("onDone p1", TestBackend.next(calls));
        assertTrue(favourites.containsPreview("p1"));
        // The add's only request is the detailed download: the next request recorded is the
        // removal's DELETE, so no upload was sent for the favourites.
        assertTrue(TestBackend.next().getPath().contains("GetAllObjectsListDetailed"));

        assertFalse(favourites.toggleItem("p1", "activity", listener));
        assertEquals("onDone p1", TestBackend.next(calls));
        assertFalse(favourites.containsPreview("p1"));
        assertEquals("DELETE", TestBackend.next().getMethod());
        // No added event is posted for the favourites.
        assertTrue(events.isEmpty());
    }

    @Test
    public void downloadTripStoresPreviewAndDetailUnderTheServerId() throws Exception {
        // downloadTrip takes the lower-case server id; the recorder logs onItemSynced together
        // with its arguments, hence startsWith.
        trip.downloadTrip("p1", "activity", TestBackend.recorder(TripItemCallback.class, calls));

        assertTrue(TestBackend.next(calls).startsWith("onItemSynced"));
        assertEquals("t1", TestBackend.next().getRequestUrl().queryParameter("tripplanerid"));
        assertEquals("Hut (server)", trip.getPreviews().get(0).getName());
        // The detail is stored under the requested id "p1" yet holds the server's id "P1".
        assertEquals("P1", TripplanerManager.getInstance().getDetail("p1").getId());
    }

    @Test
    public void downloadTripFailsOnAnErrorAnswerAndDropsTheStagedItemWhenTheServerIsUnreachable() throws Exception {
        // P1 is staged locally so the unreachable case can show that it gets dropped.
        store("t1", "P1");
        TripItemCallback callback = TestBackend.recorder(TripItemCallback.class, calls);
        TestBackend.on("POST " + API + "GetAllObjectsListDetailed/" + App.getLanguageCode(), 500, "");
        trip.downloadTrip("p1", "activity", callback);
        // A server error reports onFailure.
        assertEquals("onFailure", TestBackend.next(calls));

        TestBackend.on("POST " + API + "GetAllObjectsListDetailed/" + App.getLanguageCode(), TestBackend.DISCONNECT, "");
        trip.downloadTrip("p1", "activity", callback);
        assertEquals("onFailure", TestBackend.next(calls));
        // After the dropped connection the staged P1 is gone as well.
        assertFalse(trip.containsPreview("P1"));
    }
}
