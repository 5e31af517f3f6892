/*
 * Tests TripSync.syncTrips for trip "t1" and TripPlanerSync.syncTripplaners against TestBackend,
 * checking the order of the requests sent and what the local trip file holds afterwards. setUp
 * signs in with token "tok" and registers success answers for deletion, upload and the detailed
 * download; each test then sets local items and the server's id list through trip(). The
 * first-sync flag in AppPreferences decides whether local-only items are uploaded. A failed
 * upload, no connection or no login changes which requests follow. Requests are read through
 * next(), which also checks each one's trip id query and bearer header.
 */
package com.zallefen.android.tripplaner.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.zallefen.android.App;
import com.zallefen.android.TestBackend;
import com.zallefen.android.models.Account;
import com.zallefen.android.models.PoiPreview;
import com.zallefen.android.models.SimpleTripItem;
import com.zallefen.android.prefs.AppPreferences;
import com.zallefen.android.trips.TripManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import okhttp3.mockwebserver.RecordedRequest;

/**
 * Reconciling trip "t1" with the server: queued deletions first, then local-only items up and
 * server-only items down.
 */
@RunWith(RobolectricTestRunner.class)
public class TripSyncTest {
    /**
     * Prefix that next() strips from the request path, so assertions show only the endpoint name.
     */
    private static final String API = "/appservice/api/v1/Tripplaner/";
    /**
     * Wire and storage JSON of the queued deletion of "d1", shared by the request assertion and
     * the queue assertion below.
     */
    private static final String QUEUED = "{\"objectid\":\"d1\",\"type\":\"activity\",\"lastChange\":\"2024-07-01T10:00:00.0000000\"}";

    private final BlockingQueue<String> calls = new LinkedBlockingQueue<>();
    private final CompletionCallback callback = TestBackend.recorder(CompletionCallback.class, calls);
    private Context context;

    @Before
    public void setUp() throws Exception {
        TestBackend.reset();
        context = TestBackend.context();
        AppPreferences.setToken(context, "tok");
        AppPreferences.saveAccount(context, new Account("u1", "me@example.org", "Me", "Tester", "en"));
        TestBackend.on("POST " + API + "DeleteTripplanerDataList", 200, "");
        TestBackend.on("PUT " + API + "PutTripplanerDataExtended", 200, "");
        // The detailed download answers with item R1 whatever the request asks for, so any item
        // downloaded during a sync ends up stored as R1.
        TestBackend.on("POST " + API + "GetAllObjectsListDetailed/" + App.getLanguageCode(), 200,
                "[{\"item1\":{\"id\":\"R1\",\"type\":\"activity\",\"name\":\"R1\"},\"item2\":{\"imageGallery\":[]}}]");
    }

    /** Stores local items and sets the server's item list. */
    private void trip(String[] local, String remote) {
        // Keys are lower-cased ids while the stored JSON keeps the given case; "tript1" is "trip"
        // followed by the trip id.
        for (String id : local) {
            context.getSharedPreferences("tript1", Context.MODE_PRIVATE).edit()
                    .putString(id.toLowerCase(), "{\"id\":\"" + id + "\",\"type\":\"activity\",\"name\":\"" + id + "\"}").commit();
        }
        // remote is the JSON array the id listing returns, one object per server item with
        // objectid and type.
        TestBackend.on("GET " + API + "GetTripplanerIdsForApp", 200, remote);
    }

    private static String local() {
        List<String> ids = new ArrayList<>();
        // Ids are collected in the order getPreviews returns them, so the expected strings check
        // order as well as content.
        for (PoiPreview preview : TripManager.forTrip("t1").getPreviews()) {
            ids.add(preview.getId());
        }
        return ids.toString();
    }

    /** The next request's method, path after the API prefix, and body. */
    private static String next() throws InterruptedException {
        RecordedRequest request = TestBackend.next();
        // Trip id and bearer token are joined into one string, so a mismatch shows both values at
        // once.
        assertEquals("t1 Bearer tok", request.getRequestUrl().queryParameter("tripplanerid") + " " + request.getHeader("Authorization"));
        // A GET has an empty body, which is why the expected strings for it end in a space.
        return request.getMethod() + " " + request.getRequestUrl().encodedPath().replace(API, "") + " " + request.getBody().readUtf8();
    }

    @Test
    public void firstSyncSendsQueuedDeletionsUploadsLocalOnlyAndDownloadsServerOnlyItems() throws Exception {
        // The server lists "b1" and "R1" while the local file holds "L1" and "B1". The assertions
        // below expect only L1 uploaded and only R1 downloaded, so "b1" and "B1" count as the same
        // item regardless of case.
        trip(new String[]{"L1", "B1"}, "[{\"objectid\":\"b1\",\"type\":\"activity\"},{\"objectid\":\"R1\",\"type\":\"activity\"}]");
        AppPreferences.enqueueTripDeletion(context, new SimpleTripItem("d1", "activity", "2024-07-01T10:00:00.0000000"));

        TripSync.syncTrips(context, callback, "t1");

        assertEquals("onComplete", TestBackend.next(calls));
        // Queued deletions go out before the server's id list is fetched.
        assertEquals("POST DeleteTripplanerDataList {\"objects\":[" + QUEUED + "]}", next());
        assertEquals("GET GetTripplanerIdsForApp ", next());
        assertEquals("PUT PutTripplanerDataExtended {\"objects\":[{\"objectid\":\"L1\",\"type\":\"activity\"}]}", next());
        // Only part of the download body is pinned: it must name R1, the server-only item.
        assertTrue(TestBackend.next().getBody().readUtf8().contains("\"objectid\":\"R1\""));
        assertEquals("[B1, L1, R1]", local());
        assertTrue(AppPreferences.getTripDeleteQueue(context).isEmpty());
        // After a successful sync the delete queue is empty and the first sync counts as done.
        assertTrue(AppPreferences.isTripFirstSyncCompleted(context));
    }

    @Test
    public void withNothingToUploadTheFirstSyncOnlyDownloadsAndCountsAsDone() throws Exception {
        // With no local items no upload request is made, yet the first sync is still marked done.
        trip(new String[0], "[{\"objectid\":\"R1\",\"type\":\"activity\"}]");

        TripSync.syncTrips(context, callback, "t1");

        assertEquals("onComplete", TestBackend.next(calls));
        assertEquals("GET GetTripplanerIdsForApp ", next());
        assertTrue(TestBackend.next().getPath().contains("GetAllObjectsListDetailed"));
        assertEquals("[R1]", local());
        assertTrue(AppPreferences.isTripFirstSyncCompleted(context));
    }

    @Test
    public void afterTheFirstSyncLocalOnlyItemsStayLocal() throws Exception {
        // With the first sync already done, a local-only item stays local and is not uploaded.
        trip(new String[]{"L1"}, "[]");
        AppPreferences.setTripFirstSyncCompleted(context, true);

        TripSync.syncTrips(context, callback, "t1");

        assertEquals("onComplete", TestBackend.next(calls));
        assertEquals("GET GetTripplanerIdsForApp ", next());
        // silent() checks that no request followed the id listing.
        assertTrue(TestBackend.silent());
        assertEquals("[L1]", local());
    }

    @Test
    public void afterTheFirstSyncServerOnlyItemsComeDownAndTheSyncEndsOnce() throws Exception {
        // Here onComplete is read after both requests, and the final null poll proves it was
        // reported only once.
        trip(new String[]{"L1"}, "[{\"objectid\":\"R1\",\"type\":\"activity\"}]");
        AppPreferences.setTripFirstSyncCompleted(context, true);

        TripSync.syncTrips(context, callback, "t1");

        assertEquals("GET GetTripplanerIdsForApp ", next());
        assertTrue(TestBackend.next().getPath().contains("GetAllObjectsListDetailed"));
        assertEquals("onComplete", TestBackend.next(calls));
        assertEquals("[L1, R1]", local());
        assertTrue(TestBackend.silent());
        assertNull(calls.poll());
    }

    @Test
    public void thePlannerSyncEndsOnAnEmptyListAnErrorOrATransportFailure() throws Exception {
        // An empty list, a server error and a dropped connection must each end the planner sync
        // with onComplete.
        for (int code : new int[]{200, 500, TestBackend.DISCONNECT}) {
            TestBackend.on("GET " + API + "GetTripplanerList", code, "[]");
            TripPlanerSync.syncTripplaners(context, callback);
            assertEquals("onComplete", TestBackend.next(calls));
        }
    }

    @Test
    public void aRefusedUploadDownloadsNothingAndLeavesTheFirstSyncToDo() throws Exception {
        trip(new String[]{"L1"}, "[{\"objectid\":\"R1\",\"type\":\"activity\"}]");
        // Replaces setUp's successful upload answer with a server error.
        TestBackend.on("PUT " + API + "PutTripplanerDataExtended", 500, "");

        TripSync.syncTrips(context, callback, "t1");

        assertEquals("GET GetTripplanerIdsForApp ", next());
        assertTrue(next().startsWith("PUT"));
        assertEquals("onComplete", TestBackend.next(calls));
        // After the refused upload no download follows, R1 is not stored and the first-sync flag
        // stays unset.
        assertTrue(TestBackend.silent());
        assertEquals("[L1]", local());
        assertFalse(AppPreferences.isTripFirstSyncCompleted(context));
    }

    @Test
    public void aFailedDeletionKeepsTheQueueAndOfflineOrSignedOutNothingIsSent() throws Exception {
        AppPreferences.enqueueTripDeletion(context, new SimpleTripItem("d1", "activity", "2024-07-01T10:00:00.0000000"));
        TestBackend.on("POST " + API + "DeleteTripplanerDataList", 500, "");
        // A failed deletion request still ends the sync with onComplete.
        TripSync.syncTrips(context, callback, "t1");
        assertTrue(next().startsWith("POST DeleteTripplanerDataList"));
        assertEquals("onComplete", TestBackend.next(calls));

        // The offline run and the signed-out run after it send no request at all, as silent() then
        // checks.
        TestBackend.setOnline(false);
        TripSync.syncTrips(context, callback, "t1");
        TestBackend.setOnline(true);
        AppPreferences.clearLogin(context);
        TripSync.syncTrips(context, callback, "t1");

        assertTrue(TestBackend.silent());
        // The queue still holds exactly the d1 entry, in the same JSON form it was sent in.
        assertEquals("[" + QUEUED + "]", new com.google.gson.Gson().toJson(AppPreferences.getTripDeleteQueue(context)));
    }
}
