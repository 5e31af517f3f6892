/*
 * Opens AccountActivity with no type extra for a user already saved in AppPreferences, then checks
 * profile loading, name and password changes, and Apple logout against TestBackend. opened saves
 * the login and queues the profile answer before the activity is built, because the activity
 * requests the profile as soon as it is created, using the stored token. Answers arrive on OkHttp
 * threads, so checks on toasts and stored data go through await, which alternates main-looper
 * idling with short sleeps. Two tests recreate the activity mid-request with delayed answers, to
 * check that late answers are still stored.
 */
package com.zallefen.android.ui.account;

import static com.zallefen.android.ui.account.LoginTest.answerDialogMessage;
import static com.zallefen.android.ui.account.LoginTest.error;
import static com.zallefen.android.ui.account.LoginTest.tap;
import static com.zallefen.android.ui.account.LoginTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.facebook.FacebookSdk;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zallefen.android.Host;
import com.zallefen.android.R;
import com.zallefen.android.TestBackend;
import com.zallefen.android.models.Account;
import com.zallefen.android.prefs.AppPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/** The profile of a logged-in user: shown, names changed, password changed, logout. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * The update endpoint, used by both the failing and the succeeding update below.
     */
    private static final String SETTINGS = "PUT /appservice/api/v1/Account/UserSettings";

    @Before
    public void setUp() throws Exception {
        TestBackend.reset();
        FacebookSdk.setExecutor(LoginTest.FACEBOOK_WORK::add);
        Host.startProviders();
    }

    @Test
    public void theProfileShowsTheServersAccountAndSavesChangedNames() throws Exception {
        AccountActivity activity = open(LoginType.EMAIL);
        RecordedRequest profile = TestBackend.next();
        // The stored token is sent as a Bearer header on the profile request.
        assertEquals("Bearer tok1", profile.getHeader("Authorization"));
        TestBackend.settle();
        // The name shown is the server's "Anna-Maria", not the saved "Anna", so the screen shows
        // the server's account.
        assertEquals("Anna-Maria", text(activity, R.id.account_firstname));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.account_email).getVisibility());
        // For an e-mail login the address is shown and the Facebook logout button is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.btn_logout_fb).getVisibility());

        // The first tap switches to the edit form, and idling lets it appear before its fields are
        // typed into.
        tap(activity, R.id.btn_update_profile);
        ShadowLooper.idleMainLooper();
        type(activity, R.id.profile_firstname, "");
        tap(activity, R.id.btn_update_profile);
        // An empty first name is refused with the not-empty error.
        assertEquals(activity.getString(R.string.validation_not_empty_error), error(activity, R.id.profile_firstname));

        // A 500 on the update must bring up the update failure dialog.
        TestBackend.on(SETTINGS, 500, "{}");
        type(activity, R.id.profile_firstname, "Anne");
        tap(activity, R.id.btn_update_profile);
        TestBackend.next();
        assertEquals(activity.getString(R.string.profile_update_failure_message), answerDialogMessage());

        String anne = "{\"id\":\"u1\",\"email\":\"anna@example.com\",\"first_name\":\"Anne\",\"last_name\":\"Berg\"}";
        // After a successful update, the profile read answers with the new name as well, so a
        // reload also returns Anne.
        TestBackend.on(SETTINGS, 200, anne);
        TestBackend.on("GET /appservice/api/v1/Account/UserSettings", 200, anne);
        tap(activity, R.id.btn_update_profile);
        RecordedRequest update = TestBackend.next();
        JsonObject sent = JsonParser.parseString(update.getBody().readUtf8()).getAsJsonObject();
        assertEquals("Anne", sent.get("first_name").getAsString());
        // The language is sent though it was never typed; "en" matches the saved account.
        assertEquals("en", sent.get("language").getAsString());
        assertEquals("Bearer tok1", update.getHeader("Authorization"));
        // The toast follows the answer, which arrives off the main thread, so it is awaited.
        await(() -> activity.getString(R.string.account_data_changed).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Anne", AppPreferences.getAccount(activity).getFirstName());
        // After saving, the plain account fragment is back in the content area.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content) instanceof AccountFragment);
    }

    @Test
    public void aNameChangeAnsweredAfterTheScreenIsRecreatedIsKept() throws Exception {
        ActivityController<AccountActivity> controller = opened(LoginType.EMAIL);
        String anne = "{\"id\":\"u1\",\"email\":\"anna@example.com\",\"first_name\":\"Anne\",\"last_name\":\"Berg\"}";
        TestBackend.answer(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Only a PUT gets a real answer, delayed 300 ms so that it lands after the
                // recreate; any GET from the new screen gets 500, so "Anne" can only come from the
                // update answer.
                return !"PUT".equals(request.getMethod()) ? new MockResponse().setResponseCode(500)
                        : new MockResponse().setHeader("Content-Type", "application/json").setBody(anne)
                        .setHeadersDelay(300, java.util.concurrent.TimeUnit.MILLISECONDS);
            }
        });
        tap(controller.get(), R.id.btn_update_profile);
        ShadowLooper.idleMainLooper();
        type(controller.get(), R.id.profile_firstname, "Anne");
        tap(controller.get(), R.id.btn_update_profile);
        controller.recreate(); // e.g. the device is turned while the answer is on its way
        // "Anne" in preferences shows that the late answer was still stored after the recreate.
        await(() -> "Anne".equals(AppPreferences.getAccount(controller.get()).getFirstName()));
        TestBackend.settle();
    }

    @Test
    public void theProfileAnsweredAfterTheScreenIsRecreatedIsKept() throws Exception {
        // The login is saved before the activity is built, so its profile request carries a token.
        AppPreferences.saveLogin(TestBackend.context(), LoginType.EMAIL, "anna@example.com", "secret1", "tok1",
                new Account("u1", "anna@example.com", "Anna", "Berg", "en"));
        // Counts requests: only the first, from the screen about to be recreated, gets the delayed
        // profile, and later ones get 500, so "Anna-Maria" in preferences can only come from that
        // first answer.
        java.util.concurrent.atomic.AtomicInteger asked = new java.util.concurrent.atomic.AtomicInteger();
        TestBackend.answer(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return asked.getAndIncrement() > 0 ? new MockResponse().setResponseCode(500)
                        : new MockResponse().setHeader("Content-Type", "application/json").setHeadersDelay(300, java.util.concurrent.TimeUnit.MILLISECONDS)
                        .setBody("{\"id\":\"u1\",\"email\":\"anna@example.com\",\"first_name\":\"Anna-Maria\",\"last_name\":\"Berg\"}");
            }
        });
        ActivityController<AccountActivity> controller = Robolectric.buildActivity(AccountActivity.class).setup();
        controller.recreate(); // the first screen's profile answer arrives after it is gone
        await(() -> "Anna-Maria".equals(AppPreferences.getAccount(controller.get()).getFirstName()));
        TestBackend.settle();
    }

    @Test
    public void changingThePasswordChecksTheOldOneThenLogsInWithTheNewOne() throws Exception {
        AccountActivity activity = open(LoginType.EMAIL);
        tap(activity, R.id.btn_change_password);
        ShadowLooper.idleMainLooper();
        // With the old field empty and a three-character new password, the tap must show both
        // validation errors.
        type(activity, R.id.password_change_new, "abc");
        tap(activity, R.id.btn_change_password);
        assertEquals(activity.getString(R.string.validation_not_empty_error), error(activity, R.id.password_change_old));
        assertEquals(activity.getString(R.string.validation_password_error), error(activity, R.id.password_change_new));

        // A 400 on the change must give the password-change failure dialog.
        TestBackend.on("POST /appservice/api/v1/Account/ChangePassword", 400, "{\"error\":\"Incorrect password.\"}");
        type(activity, R.id.password_change_old, "wrong1");
        type(activity, R.id.password_change_new, "newpass1");
        type(activity, R.id.password_change_new_repeat, "newpass1");
        tap(activity, R.id.btn_change_password);
        // Each next() consumes one recorded request, so the requests before ChangePassword are
        // taken and discarded here.
        while (!TestBackend.next().getPath().endsWith("ChangePassword")) {
            // the profile request of the account screen comes first
        }
        assertEquals(activity.getString(R.string.password_change_failure_message), answerDialogMessage());

        TestBackend.on("POST /appservice/api/v1/Account/ChangePassword", 200, "{\"email\":\"anna@example.com\"}");
        // The re-login answers with tok2, so the stored token shows that the new login replaced
        // the old one.
        TestBackend.on("POST /appservice/token", 200, LoginTest.LOGIN_DATA.replace("tok1", "tok2"));
        type(activity, R.id.password_change_old, "secret1");
        tap(activity, R.id.btn_change_password);
        // The first request after the tap is the change itself, carrying the old and new
        // passwords, and the token request with the new password follows it.
        JsonObject sent = JsonParser.parseString(TestBackend.next().getBody().readUtf8()).getAsJsonObject();
        assertEquals("secret1", sent.get("old_password").getAsString());
        assertEquals("newpass1", sent.get("new_password").getAsString());
        assertEquals("grant_type=password&username=anna%40example.com&password=newpass1", TestBackend.next().getBody().readUtf8());
        await(() -> activity.getString(R.string.password_changed).equals(ShadowToast.getTextOfLatestToast()));
        // The new password is stored for later logins.
        assertEquals("newpass1", AppPreferences.getLoginPassword(activity));
        assertEquals("tok2", AppPreferences.getToken(activity));
    }

    @Test
    public void anAppleAccountLogsOutWithItsOwnButtonAfterConfirming() throws Exception {
        AccountActivity activity = open(LoginType.APPLE);
        // For an Apple login only its own logout button shows, and password change is hidden.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_logout_apple).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_logout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_change_password).getVisibility());

        tap(activity, R.id.btn_logout_apple);
        // Logout first asks for confirmation in an AppCompat AlertDialog, and its positive button
        // confirms.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Confirming clears the account and the login type and closes the screen.
        assertNull(AppPreferences.getAccount(activity));
        assertNull(AppPreferences.getLoginType(activity));
        assertTrue(activity.isFinishing());
    }

    private static AccountActivity open(LoginType type) {
        return opened(type).get();
    }

    /**
     * Saves a login with token tok1 and a first name that differs from the queued profile answer,
     * so a test can tell data shown from the server apart from saved data.
     */
    private static ActivityController<AccountActivity> opened(LoginType type) {
        AppPreferences.saveLogin(TestBackend.context(), type, "anna@example.com", "secret1", "tok1",
                new Account("u1", "anna@example.com", "Anna", "Berg", "en"));
        TestBackend.on("GET /appservice/api/v1/Account/UserSettings", 200,
                "{\"id\":\"u1\",\"email\":\"anna@example.com\",\"first_name\":\"Anna-Maria\",\"last_name\":\"Berg\"}");
        return Robolectric.buildActivity(AccountActivity.class).setup();
    }

    /** Runs main-looper work until the condition holds (answers arrive on OkHttp's threads); 5 s at most. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        // Checks the condition once more, so one that is still false after 100 rounds fails the
        // test.
        assertTrue(condition.getAsBoolean());
    }

    private static String text(AccountActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
