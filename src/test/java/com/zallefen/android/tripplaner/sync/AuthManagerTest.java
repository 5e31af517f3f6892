/*
 * Tests AuthManager's silent re-login and logout under Robolectric against TestBackend, whose
 * canned answers are keyed by HTTP method and path. setUp stores an e-mail login with a password
 * and the token "old", so each login test can tell whether the token was replaced. Callback
 * outcomes reach the test through a recorder proxy that queues callback names in calls, read in
 * order with TestBackend.next(calls). Requests the app sent are read back with TestBackend.next().
 */
package com.zallefen.android.tripplaner.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.zallefen.android.TestBackend;
import com.zallefen.android.models.Account;
import com.zallefen.android.models.SimpleTripItem;
import com.zallefen.android.prefs.AppPreferences;
import com.zallefen.android.trips.TripManager;
import com.zallefen.android.ui.account.LoginType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * The silent re-login with the stored e-mail login, and logout.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthManagerTest {
    /**
     * Key for the token endpoint's answer: method and path separated by one space, as in every
     * on() call here.
     */
    private static final String TOKEN = "POST /appservice/token";

    private final BlockingQueue<String> calls = new LinkedBlockingQueue<>();
    /**
     * Every LoginCallback method the code under test calls is recorded by name into calls, so
     * assertions compare plain strings such as "onSuccess".
     */
    private final LoginCallback callback = TestBackend.recorder(LoginCallback.class, calls);
    private Context context;

    @Before
    public void setUp() throws Exception {
        TestBackend.reset();
        context = TestBackend.context();
        // The token "old" is the marker the failure tests check, proving that a failed login
        // leaves the stored token untouched.
        AppPreferences.saveLogin(context, LoginType.EMAIL, "me@example.org", "s3cret", "old",
                new Account("u1", "me@example.org", "Me", "Tester", "en"));
    }

    @Test
    public void loginSendsTheStoredCredentialsAndStoresTheNewToken() throws Exception {
        TestBackend.on(TOKEN, 200, "{\"access_token\":\"new\",\"token_type\":\"bearer\",\"expires_in\":1209599}");

        AuthManager.login(context, callback);

        assertEquals("onSuccess", TestBackend.next(calls));
        assertEquals("new", AppPreferences.getToken(context));
        // The body is form-encoded from the stored login: the @ of the user name goes out as %40,
        // and the fields come as grant_type, username, password.
        assertEquals("grant_type=password&username=me%40example.org&password=s3cret", TestBackend.next().getBody().readUtf8());
    }

    @Test
    public void loginReportsTheIncorrectPasswordTextAsInvalidCredentials() throws Exception {
        // Only a 400 with this exact error text maps to onInvalidCredentials; the next test shows
        // that a 400 with another error text is an ordinary error.
        TestBackend.on(TOKEN, 400, "{\"error\":\"The user name or password is incorrect.\"}");

        AuthManager.login(context, callback);

        assertEquals("onInvalidCredentials", TestBackend.next(calls));
        assertEquals("old", AppPreferences.getToken(context));
    }

    @Test
    public void loginReportsEveryOtherFailureAsAnError() throws Exception {
        // Each row is a status code and a body: a 400 with another error text, a server error, a
        // non-JSON gateway page, and the DISCONNECT case with no body.
        String[][] answers = {
                {"400", "{\"error\":\"unsupported_grant_type\"}"},
                {"500", "{\"Message\":\"An error has occurred.\"}"},
                {"502", "<html>Bad Gateway</html>"},
                {String.valueOf(TestBackend.DISCONNECT), ""}};
        for (String[] answer : answers) {
            TestBackend.on(TOKEN, Integer.parseInt(answer[0]), answer[1]);
            AuthManager.login(context, callback);
            // The body doubles as the assertion message, so a failing row names itself.
            assertEquals(answer[1], "onError", TestBackend.next(calls));
        }
        assertEquals("old", AppPreferences.getToken(context));

        // With no stored login the call fails at once: poll does not wait, so a null result would
        // mean onError had not been reported synchronously.
        AppPreferences.clearLogin(context);
        AuthManager.login(context, callback);
        assertEquals("onError", calls.poll());
    }

    @Test
    public void logoutClearsTheLoginTheFavouritesThePlannersAndTheDeleteQueue() {
        // Items of a trip live in a preferences file named "trip" plus the trip id, so plain
        // "trip" holds the favourites; "tripplaner" is the planner cache.
        context.getSharedPreferences("trip", Context.MODE_PRIVATE).edit().putString("p1", "{\"id\":\"P1\"}").commit();
        context.getSharedPreferences("tripplaner", Context.MODE_PRIVATE).edit().putString("t9", "{\"id\":\"t9\"}").commit();
        AppPreferences.enqueueTripDeletion(context, new SimpleTripItem("p2", "activity", "2024-07-01T10:00:00.0000000"));
        AppPreferences.setTripFirstSyncCompleted(context, true);

        AuthManager.logout(context);

        assertNull(AppPreferences.getLoginType(context));
        assertNull(AppPreferences.getLoginUsername(context));
        assertNull(AppPreferences.getLoginPassword(context));
        assertNull(AppPreferences.getToken(context));
        assertNull(AppPreferences.getAccount(context));
        // The empty trip id addresses the favourites, which were filled above through the "trip"
        // file.
        assertTrue(TripManager.forTrip("").getPreviews().isEmpty());
        assertTrue(context.getSharedPreferences("tripplaner", Context.MODE_PRIVATE).getAll().isEmpty());
        assertTrue(AppPreferences.getTripDeleteQueue(context).isEmpty());
        assertFalse(AppPreferences.isTripFirstSyncCompleted(context));
    }
}
