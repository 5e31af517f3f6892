/*
 * Tests TripplanerManager, the singleton that runs the account's planner operations on the server
 * and caches planners as JSON in the "tripplaner" preferences file, keyed by planner id. Each
 * operation is a GET with query parameters and a bearer token. It reports onSuccess, onError or,
 * when offline, onCancelled to an OutcomeCallback recorder. Create and rename cache the planner
 * the server returns, delete and leave remove cached planners, and revoke empties the shares;
 * share, accept and decline leave the cache as it was. The cached planners split into owned and
 * shared by owner e-mail, with the favourites first among the owned ones.
 */
package com.zallefen.android.trips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import com.zallefen.android.TestBackend;
import com.zallefen.android.models.Account;
import com.zallefen.android.models.Tripplaner;
import com.zallefen.android.prefs.AppPreferences;
import com.zallefen.android.tripplaner.sync.OutcomeCallback;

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
 * The account's trip planners: each server operation and what it leaves in the "tripplaner" cache.
 */
@RunWith(RobolectricTestRunner.class)
public class TripplanerManagerTest {
    /**
     * Every planner endpoint is registered under GET.
     */
    private static final String API = "GET /appservice/api/v1/Tripplaner/";

    private final BlockingQueue<String> calls = new LinkedBlockingQueue<>();
    private final OutcomeCallback callback = TestBackend.recorder(OutcomeCallback.class, calls);
    private SharedPreferences cache;
    private TripplanerManager manager;

    @Before
    public void setUp() throws Exception {
        TestBackend.reset();
        AppPreferences.setToken(TestBackend.context(), "tok");
        // The account e-mail is mixed-case, so the ownership checks run against owner e-mails of
        // different case.
        AppPreferences.saveAccount(TestBackend.context(), new Account("u1", "Me@Example.org", "Me", "Tester", "en"));
        cache = TestBackend.context().getSharedPreferences("tripplaner", Context.MODE_PRIVATE);
        manager = TripplanerManager.getInstance();
    }

    private static String planner(String id, String name, String owner) {
        // Each planner carries one accepted share, giving revokeShares something to empty.
        return "{\"id\":\"" + id + "\",\"name\":\"" + name + "\",\"ownerEmail\":\"" + owner + "\","
                + "\"tripplanerShares\":[{\"userEmail\":\"friend@example.org\",\"state\":\"ACCEPTED\"}]}";
    }

    private Tripplaner cached(String id, String name, String owner) {
        // Writes the planner straight into the cache and returns the same JSON parsed, as the code
        // under test would read it back.
        cache.edit().putString(id, planner(id, name, owner)).commit();
        return new Gson().fromJson(planner(id, name, owner), Tripplaner.class);
    }

    private static String names(List<Tripplaner> planners) {
        List<String> names = new ArrayList<>();
        for (Tripplaner planner : planners) {
            // Entries read as id:name; the favourites have an empty id, giving ":My favourites".
            names.add(planner.getId() + ":" + planner.getName());
        }
        return names.toString();
    }

    /** The named query values of the app's next request, space-separated. */
    private static String query(String... names) throws InterruptedException {
        RecordedRequest request = TestBackend.next();
        assertEquals("Bearer tok", request.getHeader("Authorization"));
        StringBuilder values = new StringBuilder();
        for (String name : names) {
            // Values are joined with single spaces; a missing parameter appears as "null", because
            // StringBuilder.append writes null that way.
            values.append(values.length() == 0 ? "" : " ").append(request.getRequestUrl().queryParameter(name));
        }
        return values.toString();
    }

    @Test
    public void createCachesThePlannerTheServerReturns() throws Exception {
        TestBackend.on(API + "CreateNewTripplaner", 200, planner("t9", "Alps", "me@example.org"));

        // true means the request was started; offline the same call returns false.
        assertTrue(manager.createTripplaner("Alps", "2024-07-01", "2024-07-08", callback));

        assertEquals("onSuccess", TestBackend.next(calls));
        assertEquals("Alps 2024-07-01 2024-07-08", query("tripplanername", "dateFrom", "dateTo"));
        // The server's answer is cached, and the owned list starts with the favourites entry.
        assertEquals("[:My favourites, t9:Alps]", names(manager.getOwnedTripplaners()));
    }

    @Test
    public void renameCachesTheServerAnswerAndAnErrorLeavesTheCacheAlone() throws Exception {
        Tripplaner alps = cached("t9", "Alps", "me@example.org");
        TestBackend.on(API + "RenameExistingTripplaner", 500, "");
        // A server error reports onError and keeps the cached name Alps.
        manager.renameTripplaner(alps, "Dolomites", callback);
        assertEquals("onError", TestBackend.next(calls));
        assertEquals("[:My favourites, t9:Alps]", names(manager.getOwnedTripplaners()));

        TestBackend.on(API + "RenameExistingTripplaner", 200, planner("t9", "Dolomites", "me@example.org"));
        manager.renameTripplaner(alps, "Dolomites", callback);
        assertEquals("onSuccess", TestBackend.next(calls));
        // Discards the failed rename's request; the old name sent next comes from the passed
        // planner.
        TestBackend.next();
        assertEquals("t9 Alps Dolomites", query("tripplanerid", "oldtripplanername", "newtripplanername"));
        assertEquals("[:My favourites, t9:Dolomites]", names(manager.getOwnedTripplaners()));
    }

    @Test
    public void deleteAndLeaveDropThePlannerAndItsItems() throws Exception {
        Tripplaner own = cached("t9", "Alps", "me@example.org");
        Tripplaner shared = cached("t8", "Lakes", "friend@example.org");
        TripManagerTest.store("t9", "P1");
        assertTrue(TripManager.forTrip("t9").containsPreview("P1"));
        TestBackend.on(API + "DeleteExistingTripplaner", 200, "");
        TestBackend.on(API + "DeleteSharebyUserOnTripplaner", 200, "");

        manager.deleteTripplaner(own, callback);
        assertEquals("onSuccess", TestBackend.next(calls));
        manager.leaveTripplaner(shared, callback);
        assertEquals("onSuccess", TestBackend.next(calls));

        // Requests are read in call order: the delete of t9, then the leave of t8.
        assertEquals("t9", query("tripplanerid"));
        assertEquals("t8", query("tripplanerid"));
        assertTrue(cache.getAll().isEmpty());
        // Deleting t9 also removed the item stored in that trip's file.
        assertFalse(TripManager.forTrip("t9").containsPreview("P1"));
    }

    @Test
    public void revokeSharesEmptiesTheCachedShares() throws Exception {
        TestBackend.on(API + "DeleteSharebyOwnerOnTripplaner", 200, "");

        manager.revokeShares(cached("t9", "Alps", "me@example.org"), callback);

        assertEquals("onSuccess", TestBackend.next(calls));
        assertEquals("t9", query("tripplanerid"));
        // The cached planner is rewritten with an empty share list.
        assertTrue(new Gson().fromJson(cache.getString("t9", null), Tripplaner.class).getTripplanerShares().isEmpty());
    }

    @Test
    public void shareAcceptAndDeclineOnlyAskTheServer() throws Exception {
        Tripplaner alps = cached("t9", "Alps", "me@example.org");
        TestBackend.on(API + "ShareMyTripplaner", 200, "");
        TestBackend.on(API + "AcceptinvitationOnTripplaner", 200, "");
        // The 403 answer makes decline report onError.
        TestBackend.on(API + "DeclineinvitationOnTripplaner", 403, "");

        manager.shareTripplaner(alps, "friend@example.org", callback);
        assertEquals("onSuccess", TestBackend.next(calls));
        manager.acceptInvitation("t7", callback);
        assertEquals("onSuccess", TestBackend.next(calls));
        manager.declineInvitation("t6", callback);
        assertEquals("onError", TestBackend.next(calls));

        assertEquals("t9 friend@example.org", query("tripplanerid", "receiveremail"));
        assertEquals("t7", query("tripplanerid"));
        assertEquals("t6", query("tripplanerid"));
        // Only t9 is left in the cache: accepting t7 and declining t6 cached nothing.
        assertEquals(1, cache.getAll().size());
    }

    @Test
    public void offlineOperationsAreCancelledWithoutARequest() throws Exception {
        TestBackend.setOnline(false);

        // Offline, each operation returns false and reports onCancelled synchronously, with no
        // request and no change to the cache.
        assertFalse(manager.createTripplaner("Alps", "2024-07-01", "2024-07-08", callback));
        assertFalse(manager.deleteTripplaner(cached("t9", "Alps", "me@example.org"), callback));

        assertEquals("[onCancelled, onCancelled]", calls.toString());
        assertTrue(TestBackend.silent());
        assertEquals(1, cache.getAll().size());
    }

    @Test
    public void cachedPlannersSplitIntoOwnedAfterTheFavouritesAndShared() {
        cached("t3", "Lakes", "ME@example.org");
        cached("t2", "Alps", "me@example.org");
        cached("t1", "Huts", "friend@example.org");
        TripManagerTest.store("t1", "P1");
        TripManagerTest.store("t2", "P2");

        assertEquals("[:My favourites, t2:Alps, t3:Lakes]", names(manager.getOwnedTripplaners()));
        assertEquals("[t1:Huts]", names(manager.getSharedTripplaners()));
        assertTrue(manager.isPoiInAnyTrip("P2"));
        // P1 is stored only in the shared planner t1, and that does not count.
        assertFalse(manager.isPoiInAnyTrip("P1"));

        // Signed out, only the favourites remain owned and nothing is shared.
        AppPreferences.clearLogin(TestBackend.context());
        assertEquals("[:My favourites]", names(manager.getOwnedTripplaners()));
        assertTrue(manager.getSharedTripplaners().isEmpty());
    }
}
